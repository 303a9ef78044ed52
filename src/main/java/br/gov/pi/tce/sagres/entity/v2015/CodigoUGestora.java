/*
 * JPA entity for the Codigo_UGestora table in the TCE schema, keyed by an integer id that the
 * caller assigns because no generator is declared. Bean Validation limits the description, the
 * six-character code and the serial, with Portuguese messages. Most setters store the new value
 * and then report old and new through the inherited changeSupport, so registered listeners see
 * edits. The list of CodigoUGestoraAdm rows is the inverse side of their codigoUnidadeGestora
 * link. equals and hashCode depend only on the id.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_UGestora", schema = "TCE")
public class CodigoUGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodUGestora", nullable = false)
    private Integer idCodUGestora;

    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "de_UGestora", length = 80)
    private String descricao;

    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;

    @Length(max = 15, message = "O número serial deve ter no máximo 15 caracteres.")
    @Column(name = "nu_Serial", length = 15)
    private String serial;

    /**
     * Nullable Boolean in a one-character column, so it can hold true, false or null.
     */
    @Column(name = "st_Situacao", length = 1)
    private Boolean liberada;

    @Column(name = "dt_anoInicial")
    private Short anoInicial;

    @Column(name = "dt_mesInicial")
    private Short mesInicial;

    /**
     * Optional many-to-one with default JPA fetching; a null value leaves id_TipoAdministracao
     * empty.
     */
    @JoinColumn(name = "id_TipoAdministracao", referencedColumnName = "id_TipoAdministracao")
    @ManyToOne()
    @ForeignKey(name="FK_CUG_TIPO_ADM")
    private TipoAdministracao tipoAdministracao;

    @JoinColumn(name = "id_TipoDescentralizacao", referencedColumnName = "id_TipoDescentralizacao")
    @ManyToOne()
    @ForeignKey(name="FK_CUG_TIPO_DESCENTRALIZACAO")
    private TipoDescentralizacao tipoDescentralizacao;

    /**
     * mappedBy makes CodigoUGestoraAdm.codigoUnidadeGestora the owning side, so adding to or
     * removing from this list alone does not change the foreign key in the database.
     */
    @OneToMany(mappedBy = "codigoUnidadeGestora")
    private List<CodigoUGestoraAdm> unidadeGestoraAdmList;
    
    @Column(name = "UUID", length = 60)
    private String uuid;
    
    @Column(name = "dt_mesReferencia")
    private Short mesReferencia;

    /**
     * No-argument constructor, as JPA requires for entities.
     */
    public CodigoUGestora() {
    }

    public CodigoUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public void setIdCodUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // The event fires after the assignment, so a listener that reads getDescricao sees the new
        // value.
        this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public void setCodigoUG(String newValue) {
        String oldValue = this.codigoUG;
        this.codigoUG = newValue;
        this.changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String newValue) {
        String oldValue = this.serial;
        this.serial = newValue;
        this.changeSupport.firePropertyChange("serial", oldValue, newValue);
    }

    public Boolean getLiberada() {
        return liberada;
    }

    public void setLiberada(Boolean newValue) {
        Boolean oldValue = this.liberada;
        this.liberada = newValue;
        this.changeSupport.firePropertyChange("liberada", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    public void setAnoInicial(Short newValue) {
        Short oldValue = this.anoInicial;
        this.anoInicial = newValue;
        this.changeSupport.firePropertyChange("anoInicial", oldValue, newValue);
    }

    public void setMesInicial(Short newValue) {
        Short oldValue = this.mesInicial;
        this.mesInicial = newValue;
        this.changeSupport.firePropertyChange("mesInicial", oldValue, newValue);
    }

    public TipoAdministracao getTipoAdministracao() {
        return tipoAdministracao;
    }

    public void setTipoAdministracao(TipoAdministracao tipoAdministracao) {
        TipoAdministracao oldTipoAdministracao = this.tipoAdministracao;
        this.tipoAdministracao = tipoAdministracao;
        this.changeSupport.firePropertyChange("tipoAdministracao", oldTipoAdministracao, tipoAdministracao);
    }

    public TipoDescentralizacao getTipoDescentralizacao() {
        return tipoDescentralizacao;
    }

    public void setTipoDescentralizacao(TipoDescentralizacao tipoDescentralizacao) {
        TipoDescentralizacao oldTipoDescentralizacao = this.tipoDescentralizacao;
        this.tipoDescentralizacao = tipoDescentralizacao;
        this.changeSupport.firePropertyChange("tipoDescentralizacao", oldTipoDescentralizacao, tipoDescentralizacao);
    }

    public List<CodigoUGestoraAdm> getUnidadeGestoraAdmList() {
        return unidadeGestoraAdmList;
    }

    /**
     * Unlike the other relation setters, this one fires no property-change event.
     */
    public void setUnidadeGestoraAdmList(List<CodigoUGestoraAdm> unidadeGestoraAdmList) {
        this.unidadeGestoraAdmList = unidadeGestoraAdmList;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Stores the value without notifying changeSupport; setMesReferencia below does the same.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the id, so every instance without an id hashes to 0 and the hash changes once
        // an id is set.
        hash += (getIdCodUGestora() != null ? getIdCodUGestora().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoUGestora)) {
            return false;
        }
        CodigoUGestora other = (CodigoUGestora) object;
        // Returns false when only this id is null or when both ids are set and differ, so two
        // instances whose ids are both null compare equal. Example: ids 5 and 5 give true; null
        // and 7 give false.
        if ((this.getIdCodUGestora() == null && other.getIdCodUGestora() != null) || 
            (this.getIdCodUGestora() != null && !this.idCodUGestora.equals(other.idCodUGestora))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the description as-is, so it is null when no description has been set.
        return this.getDescricao();
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }
}
