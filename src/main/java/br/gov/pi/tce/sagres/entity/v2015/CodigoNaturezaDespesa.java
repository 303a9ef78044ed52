/*
 * Maps the expense nature code table. Each nature has a generated id, a short number unique in the
 * table, and a description of up to 60 characters, plus the appropriations that reference it. The
 * named query returns all natures in numeric order. The number and description setters fire
 * changes through the inherited changeSupport, while the id and list setters only assign.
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

@Entity
@Table(name = "Codigo_NaturezaDespesa", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_NatDespesa"})})
@NamedQueries({
    // numero is a Short, so the order is numeric: 3 sorts before 4, and 4 before 10.
    @NamedQuery(name = "CodigoNaturezaDespesa.orderByNumero", query = "select e from CodigoNaturezaDespesa e order by e.numero ")})
public class CodigoNaturezaDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodNatDespesa", nullable = false)
    private Integer idCodNatDespesa;
    // Only non-null is checked; any Short value passes, including zero.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_NatDespesa", nullable = false)
    private Short numero;
    // A 61-character description is rejected with the length message; 60 characters fit the
    // column.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_NatDespesa", nullable = false, length = 60)
    private String descricao;
    // This is the inverse side, owned by Dotacao.codigoNaturezaDespesa. Changing this list alone
    // writes no link to the database.
    @OneToMany(mappedBy = "codigoNaturezaDespesa")
    private List<Dotacao> dotacaoList;

    public CodigoNaturezaDespesa() {
    }

    public CodigoNaturezaDespesa(Integer idCodNatDespesa) {
        this.idCodNatDespesa = idCodNatDespesa;
    }

    public Integer getIdCodNatDespesa() {
        return idCodNatDespesa;
    }

    // The id changes without any event reaching listeners.
    public void setIdCodNatDespesa(Integer idCodNatDespesa) {
        this.idCodNatDespesa = idCodNatDespesa;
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

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public int hashCode() {
        return getIdCodNatDespesa() != null ? getIdCodNatDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoNaturezaDespesa)) {
            return false;
        }
        CodigoNaturezaDespesa other = (CodigoNaturezaDespesa) object;
        // Only the ids are compared, so new CodigoNaturezaDespesa(3) equals the loaded row with id
        // 3, and two objects with null ids are also equal.
        if ((getIdCodNatDespesa() == null && other.getIdCodNatDespesa() != null) || (getIdCodNatDespesa() != null && !this.idCodNatDespesa.equals(other.getIdCodNatDespesa()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null number or description prints as "null" in the concatenated text.
        return getNumero() + " - " + getDescricao();
    }
}
