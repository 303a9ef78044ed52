/*
 * Catalog of reconciliation types in TCE.Tipo_Conciliacao, each with a required unique number and
 * a required description of up to 60 characters. Each type also holds the list of
 * ConciliacaoBancaria rows that point to it. The number and description setters fire property
 * changes through the inherited changeSupport, and equals and hashCode use only the generated
 * Short id.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The unique constraint on nu_TipoConciliacao forbids two types with the same number.
 */
@Entity
@Table(name = "Tipo_Conciliacao", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoConciliacao"})})
@NamedQueries({
    // Sorts by the number, which is a Short column, so the order is numeric: 2 comes before 10.
    @NamedQuery(name = "TipoConciliacao.orderByNumero", query = "select e from TipoConciliacao e order by e.numero ")})
public class TipoConciliacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoConciliacao", nullable = false)
    private Short idTipoConciliacao;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoConciliacao", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoConciliacao", nullable = false, length = 60)
    private String descricao;
    // This is the inverse side of the relation owned by ConciliacaoBancaria.tipoConciliacao, so
    // changing this list does not change the stored links.
    @OneToMany(mappedBy = "tipoConciliacao")
    private List<ConciliacaoBancaria> conciliacaoBancariaList;

    public TipoConciliacao() {
    }

    public TipoConciliacao(Short idTipoConciliacao) {
        this.idTipoConciliacao = idTipoConciliacao;
    }

    public Short getIdTipoConciliacao() {
        return idTipoConciliacao;
    }

    // This setter fires no property change, unlike the number and description setters.
    public void setIdTipoConciliacao(Short idTipoConciliacao) {
        this.idTipoConciliacao = idTipoConciliacao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        Short oldValue = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldValue, numero);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldValue = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldValue, descricao);
    }

    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }

    public void setConciliacaoBancariaList(List<ConciliacaoBancaria> conciliacaoBancariaList) {
        // A plain assignment with no property change notification.
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }

    @Override
    public int hashCode() {
        // The hash comes from the id alone, so it is 0 until the entity is persisted.
        return getIdTipoConciliacao() != null ? getIdTipoConciliacao().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoConciliacao)) {
            return false;
        }
        TipoConciliacao other = (TipoConciliacao) object;
        // Instances whose ids are both null count as equal. Otherwise only equal ids make them
        // equal.
        if ((getIdTipoConciliacao() == null && other.getIdTipoConciliacao() != null) || (getIdTipoConciliacao() != null && !this.idTipoConciliacao.equals(other.getIdTipoConciliacao()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints as "number - description", for example "1 - Saldo bancário". A null field prints
        // as "null".
        return getNumero() + " - " + getDescricao();
    }
}
