/*
 * Maps the expense modality code table. Each modality has a generated id, a short number unique in
 * the table, and a description of up to 150 characters; there are no related collections. The
 * named query lists modalities in numeric order. The number and description setters fire changes
 * through the inherited changeSupport, while the id setter only assigns.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_ModalidadeDespesa", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_ModalidadeDespesa"})})
@NamedQueries({
    // The number is a Short column, so the order is numeric: 5 sorts before 50, and 50 before 90.
    @NamedQuery(name = "CodigoModalidadeDespesa.orderByNumero", query = "select e from CodigoModalidadeDespesa e order by e.numero ")})
public class CodigoModalidadeDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ModalidadeDespesa", nullable = false)
    private Integer idModalidadeDespesa;
    // Only non-null is checked. The value must fit a Short, from -32768 to 32767.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_ModalidadeDespesa", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição pode ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ModalidadeDespesa", nullable = false, length = 150)
    private String descricao;

    public CodigoModalidadeDespesa() {
    }

    // Sets only the id. Because equals compares ids alone, the result equals the stored row with
    // that id.
    public CodigoModalidadeDespesa(Integer idModalidadeDespesa) {
        this.idModalidadeDespesa = idModalidadeDespesa;
    }

    public Integer getIdModalidadeDespesa() {
        return idModalidadeDespesa;
    }

    public void setIdModalidadeDespesa(Integer idModalidadeDespesa) {
        this.idModalidadeDespesa = idModalidadeDespesa;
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

    @Override
    public int hashCode() {
        return getIdModalidadeDespesa() != null ? getIdModalidadeDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoModalidadeDespesa)) {
            return false;
        }
        CodigoModalidadeDespesa other = (CodigoModalidadeDespesa) object;
        // An id that is set must match the other id. Two objects with null ids are treated as
        // equal.
        if ((getIdModalidadeDespesa() == null && other.getIdModalidadeDespesa() != null) || (getIdModalidadeDespesa() != null && !this.idModalidadeDespesa.equals(other.getIdModalidadeDespesa()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The Short prints without leading zeros, so 90 shows as "90 - " followed by the
        // description.
        return getNumero() + " - " + getDescricao();
    }
}
