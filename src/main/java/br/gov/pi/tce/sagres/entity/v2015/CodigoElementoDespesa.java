/*
 * Maps the expense element code table. Each element has a two-character number, unique across the
 * table, and a description. Each element also exposes the subelements and appropriations that
 * point back to it. The id is not generated, so it must be set before persisting. The number and
 * description setters fire changes through the inherited changeSupport, while the id and list
 * setters assign without firing.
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
@Table(name = "Codigo_ElementoDespesa", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_ElementoDespesa"})})
@NamedQueries({
    // numero is a string, so the order is textual. Zero-padded numbers such as "01" and "02" sort
    // as expected, but an unpadded "9" would sort after "10".
    @NamedQuery(name = "CodigoElementoDespesa.orderByNumero", query = "select e from CodigoElementoDespesa e order by e.numero ")})
public class CodigoElementoDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // There is no generation strategy, so the caller must supply the id before persisting.
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodElementoDespesa", nullable = false)
    private Integer idCodElementoDespesa;
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 2, message = "O número deve ter no máximo 2 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ElementoDespesa", nullable = false, length = 2)
    private String numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição pode ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ElementoDespesa", nullable = false, length = 150)
    private String descricao;
    // This is the inverse side, owned by the codigoElementoDespesa field of CodigoSubelemento.
    // Changing only this list writes no foreign key; the subelement's own field is what links the
    // two.
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<CodigoSubelemento> codigoSubelementoList;
    // The same inverse rule applies to Dotacao. Neither list declares an order, so element order
    // follows whatever the query returns.
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<Dotacao> dotacaoList;

    public CodigoElementoDespesa() {
    }

    public CodigoElementoDespesa(Integer idCodElementoDespesa) {
        this.idCodElementoDespesa = idCodElementoDespesa;
    }

    public Integer getIdCodElementoDespesa() {
        return idCodElementoDespesa;
    }

    public void setIdCodElementoDespesa(Integer idCodElementoDespesa) {
        this.idCodElementoDespesa = idCodElementoDespesa;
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

    public List<CodigoSubelemento> getCodigoSubelementoList() {
        return codigoSubelementoList;
    }

    public void setCodigoSubelementoList(List<CodigoSubelemento> codigoSubelementoList) {
        this.codigoSubelementoList = codigoSubelementoList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public int hashCode() {
        return getIdCodElementoDespesa() != null ? getIdCodElementoDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoElementoDespesa)) {
            return false;
        }
        CodigoElementoDespesa other = (CodigoElementoDespesa) object;
        // Only the ids are compared, so an object built with new CodigoElementoDespesa(3) equals
        // the loaded row with id 3, whatever its number and description.
        if ((getIdCodElementoDespesa() == null && other.getIdCodElementoDespesa() != null) || (getIdCodElementoDespesa() != null && !this.idCodElementoDespesa.equals(other.getIdCodElementoDespesa()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For example, number "31" with description "Material" prints "31 - Material". A missing
        // part prints as "null".
        return getNumero() + " - " + getDescricao();
    }
}
