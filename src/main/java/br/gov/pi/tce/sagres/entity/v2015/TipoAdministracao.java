/*
 * Maps administration types to TCE.Tipo_Administracao as a generated id plus a required
 * description of up to 40 characters. It also lists the CodigoUGestora rows that point to it
 * through their tipoAdministracao field. Only setDescricao reports its change through the
 * inherited changeSupport. equals and hashCode rely on the id alone, and toString returns the
 * description.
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

@Entity
@Table(name = "Tipo_Administracao", schema = "TCE")
public class TipoAdministracao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAdministracao", nullable = false)
    private Short idTipoAdministracao;
    /**
     * Non-empty and at most 40 characters, checked by validation and matched by the column length.
     */
    @Basic(optional = false)
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")    
    @Column(name = "de_TipoAdministracao", nullable = false, length = 40)
    private String descricao;
    /**
     * Inverse side owned by CodigoUGestora.tipoAdministracao, so the stored link is changed from
     * that side.
     */
    @OneToMany(mappedBy = "tipoAdministracao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoAdministracao() {
    }

    public TipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    /**
     * Sets id and description only; the list stays null until it is loaded or assigned.
     */
    public TipoAdministracao(Short idTipoAdministracao, String deTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
        this.descricao = deTipoAdministracao;
    }

    public Short getIdTipoAdministracao() {
        return idTipoAdministracao;
    }

    public void setIdTipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        // Unsaved entities hash to 0; once the id is assigned, the hash becomes that Short's hash.
        int hash = 0;
        hash += (getIdTipoAdministracao() != null ? getIdTipoAdministracao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoAdministracao)) {
            return false;
        }
        TipoAdministracao other = (TipoAdministracao) object;
        // Both ids null means equal; an id of 2 equals only another 2.
        if ((this.getIdTipoAdministracao() == null && other.getIdTipoAdministracao() != null) || (this.getIdTipoAdministracao() != null && !this.idTipoAdministracao.equals(other.idTipoAdministracao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null when no description is set, so callers printing it get the text null unless
        // they check first.
        return getDescricao();
    }
    
}
