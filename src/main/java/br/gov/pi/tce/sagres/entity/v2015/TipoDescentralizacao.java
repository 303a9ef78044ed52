/*
 * Maps one row of TCE.Tipo_Descentralizacao to a JPA entity with a database-generated id and a
 * required description of up to 40 characters. CodigoUGestora rows point to it through the inverse
 * codigoUnidadeGestoraList. It has no number field and no named query, so toString returns just
 * the description. Equality and hashing rest on the id alone.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * No unique constraint is declared, so two rows may share a description.
 */
@Entity
@Table(name = "Tipo_Descentralizacao", schema = "TCE")
public class TipoDescentralizacao extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDescentralizacao", nullable = false)
    private Short idTipoDescentralizacao;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Descentralizacao", nullable = false, length = 40)
    private String descricao;
    /**
     * This is the inverse side, owned by CodigoUGestora.tipoDescentralizacao; the foreign key is
     * written from that side.
     */
    @OneToMany(mappedBy = "tipoDescentralizacao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoDescentralizacao() {
    }

    public TipoDescentralizacao(Short idTipoDescentralizacao) {
        this.idTipoDescentralizacao = idTipoDescentralizacao;
    }

    /**
     * Sets the id and the description, which together with the list make up all of this entity's
     * state.
     */
    public TipoDescentralizacao(Short idTipoDescentralizacao, String deDescentralizacao) {
        this.idTipoDescentralizacao = idTipoDescentralizacao;
        this.descricao = deDescentralizacao;
    }

    public Short getIdTipoDescentralizacao() {
        return idTipoDescentralizacao;
    }

    public void setIdTipoDescentralizacao(Short idTipoDescentralizacao) {
        this.idTipoDescentralizacao = idTipoDescentralizacao;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // Publishes the change through the changeSupport inherited from EntityTCE, passing the
        // prior value first.
        this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Until the insert assigns an id, every instance hashes to 0.
        hash += (getIdTipoDescentralizacao() != null ? getIdTipoDescentralizacao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are
        // not set
        if (!(object instanceof TipoDescentralizacao)) {
            return false;
        }
        TipoDescentralizacao other = (TipoDescentralizacao) object;
        // Two instances still waiting for a generated id both have null ids, and so they compare
        // equal.
        if ((this.getIdTipoDescentralizacao() == null && other.getIdTipoDescentralizacao() != null)
                || (this.getIdTipoDescentralizacao() != null && !this.idTipoDescentralizacao.equals(other.idTipoDescentralizacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getDescricao();
    }

}
