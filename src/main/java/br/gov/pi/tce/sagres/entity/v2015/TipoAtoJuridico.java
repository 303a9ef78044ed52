/*
 * Maps the TCE.Tipo_AtoJuridico lookup table, with a database-generated id, a unique short numero
 * and a required descricao of up to 50 characters. Unlike the other lookup entities here, it keeps
 * no list of the rows that refer to it. Edits to numero and descricao are published through the
 * inherited changeSupport, and identity rests on the id alone.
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
@Table(name = "Tipo_AtoJuridico", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoAtoJuridico"})})
@NamedQueries({
    // Selects every row ordered by numero ascending; the unique constraint on nu_TipoAtoJuridico
    // means no two rows tie.
    @NamedQuery(name = "TipoAtoJuridico.orderByNumero", query = "select e from TipoAtoJuridico e order by e.numero ")})
public class TipoAtoJuridico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAtoJuridico", nullable = false)
    private Short idTipoAtoJuridico;
    // @NotNull rejects only null, so any short from -32768 to 32767 passes, including zero and
    // negative values.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoAtoJuridico", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoAtoJuridico", nullable = false, length = 50)
    private String descricao;

    public TipoAtoJuridico() {
    }

    public TipoAtoJuridico(Short idTipoAtoJuridico) {
        this.idTipoAtoJuridico = idTipoAtoJuridico;
    }

    public Short getIdTipoAtoJuridico() {
        return idTipoAtoJuridico;
    }

    public void setIdTipoAtoJuridico(Short idTipoAtoJuridico) {
        this.idTipoAtoJuridico = idTipoAtoJuridico;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        Short oldValue = this.numero;
        this.numero = numero;
        // Fired after the field is assigned, so a listener that reads the entity already sees the
        // new numero.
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
        // Zero until the generated id exists, then the id's value; for example, id 12 gives 12.
        return getIdTipoAtoJuridico() != null ? getIdTipoAtoJuridico().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoAtoJuridico)) {
            return false;
        }
        TipoAtoJuridico other = (TipoAtoJuridico) object;
        // Ids that are both null fall through to true; otherwise the ids must be equal by value
        // for a true result.
        if ((getIdTipoAtoJuridico() == null && other.getIdTipoAtoJuridico() != null) || (getIdTipoAtoJuridico() != null && !this.idTipoAtoJuridico.equals(other.getIdTipoAtoJuridico()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }
}
