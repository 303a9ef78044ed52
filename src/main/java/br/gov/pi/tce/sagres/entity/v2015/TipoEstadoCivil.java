/*
 * Maps TCE.Tipo_Estado_Civil to a JPA entity holding only a database-generated id and a
 * description of at most 20 characters, with no number column, unique constraint or named query.
 * Description changes are announced through the changeSupport inherited from EntityTCE, and
 * equality rests on the id alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Estado_Civil", schema = "TCE")
public class TipoEstadoCivil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert, so it is null on a new instance until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoEstadoCivil", nullable = false)
    private Short idTipoEstadoCivil;
    /**
     * NotEmpty rejects null and the empty string, and Length caps the text at 20 to match the
     * column.
     */
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoEstadoCivil", nullable = false, length = 20)
    private String descricao;

    public TipoEstadoCivil() {
    }

    public TipoEstadoCivil(Short idTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
    }

    public TipoEstadoCivil(Short idTipoEstadoCivil, String deTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
        this.descricao = deTipoEstadoCivil;
    }

    public Short getIdTipoEstadoCivil() {
        return idTipoEstadoCivil;
    }

    public void setIdTipoEstadoCivil(Short idTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        // The old value is captured before the assignment so that listeners receive both the old
        // and the new description.
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Equal ids give equal hashes: id 2 hashes to 2, and null hashes to 0.
        hash += (getIdTipoEstadoCivil() != null ? getIdTipoEstadoCivil().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoEstadoCivil)) {
            return false;
        }
        TipoEstadoCivil other = (TipoEstadoCivil) object;
        // Compares ids by value, and two instances whose ids are both null are treated as equal.
        if ((this.getIdTipoEstadoCivil() == null && other.getIdTipoEstadoCivil() != null) || (this.getIdTipoEstadoCivil() != null && !this.idTipoEstadoCivil.equals(other.idTipoEstadoCivil))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the bare description, or null if it was never set.
        return this.getDescricao();
    }
    
}
