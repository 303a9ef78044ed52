/*
 * Maps the TCE.Tipo_Conta lookup table that ElencoConta rows point to. Unlike the other lookup
 * entities here, its id is not generated, so the caller supplies it, and numero is a one-character
 * string rather than a short. numero is unique by table constraint, and descricao is required with
 * at most 50 characters. Both setters publish changes through the inherited changeSupport, and
 * equals and hashCode use the id only.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Conta", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoConta"})})
@NamedQueries({
    // Ordering is by the string numero, so it follows character order rather than numeric order.
    @NamedQuery(name = "TipoConta.orderByNumero", query = "select e from TipoConta e order by e.numero ")})
public class TipoConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Has no @GeneratedValue, so the id comes only from setIdTipoConta or the id constructor.
    @Id
    @Basic(optional = false)
    @Column(name = "id_TipoConta", nullable = false)
    private Short idTipoConta;
    // @NotEmpty rejects null and "", and @Length max 1 rejects anything longer, so only a single
    // character is accepted.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 1, message = "O número deve ter no máximo 1 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_TipoConta", nullable = false, length = 1)
    private String numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoConta", nullable = false, length = 50)
    private String descricao;
    @OneToMany(mappedBy = "tipoConta")
    private List<ElencoConta> elencoContaList;

    public TipoConta() {
    }

    public TipoConta(Short idTipoConta) {
        this.idTipoConta = idTipoConta;
    }

    public Short getIdTipoConta() {
        return idTipoConta;
    }

    public void setIdTipoConta(Short idTipoConta) {
        this.idTipoConta = idTipoConta;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldValue = this.numero;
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

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        this.elencoContaList = elencoContaList;
    }

    @Override
    public int hashCode() {
        return getIdTipoConta() != null ? getIdTipoConta().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoConta)) {
            return false;
        }
        TipoConta other = (TipoConta) object;
        // Two instances without an id compare equal; when this id is set, Short.equals decides.
        if ((getIdTipoConta() == null && other.getIdTipoConta() != null) || (getIdTipoConta() != null && !this.idTipoConta.equals(other.getIdTipoConta()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // numero is already a string, so numero "A" with descricao "Abc" prints "A - Abc".
        return getNumero() + " - " + getDescricao();
    }
}
