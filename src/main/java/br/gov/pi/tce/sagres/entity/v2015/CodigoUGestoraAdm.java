/*
 * JPA entity for the Codigo_UGestoraAdm table in the TCE schema, with a database-generated id and
 * required description, code, status and parent CodigoUGestora. Every setter except the id setter
 * reports the change through the inherited changeSupport. This side owns the id_CodUGestora
 * foreign key behind the parent's unidadeGestoraAdmList. equals and hashCode depend only on the
 * id, and toString joins the code and the description.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_UGestoraAdm", schema = "TCE")
public class CodigoUGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY means the database assigns the id on insert, so it stays null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestoraAdm", nullable = false)
    private Integer idCodUGestora;

    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
    private String descricao;

    @NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
    private String numeroUGAdm;

    @NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_CodUGestoraAdm", nullable = false, length = 1)
    private Boolean status;
    
        
    /**
     * Required and eagerly fetched, so loading a row also loads its CodigoUGestora; this field
     * writes the foreign key.
     */
    @NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name="FK_UGA_COD_UGESTORA")
    private CodigoUGestora codigoUnidadeGestora;
    
    public CodigoUGestoraAdm() {
    }

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public Boolean getStatus() {
        return status;
    }

    public CodigoUGestora getCodigoUnidadeGestora() {
        return codigoUnidadeGestora;
    }

    /**
     * Plain assignment with no change event, unlike the other setters.
     */
    public void setIdCodUGestora(Integer newValue) {
        this.idCodUGestora = newValue;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        this.changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setNumeroUGAdm(String newValue) {
        String oldValue = this.numeroUGAdm;
        this.numeroUGAdm = newValue;
        this.changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
    }

    public void setStatus(Boolean newValue) {
        Boolean oldValue = this.status;
        this.status = newValue;
        this.changeSupport.firePropertyChange("status", oldValue, newValue);
    }

    public void setCodigoUnidadeGestora(CodigoUGestora newValue) {
        CodigoUGestora oldValue = this.codigoUnidadeGestora;
        this.codigoUnidadeGestora = newValue;
        this.changeSupport.firePropertyChange("codigoUnidadeGestora", oldValue, newValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals one of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CodigoUGestoraAdm other = (CodigoUGestoraAdm) obj;
        // The reference check lets two null ids pass as equal; otherwise a null id here, or a
        // different value, returns false. Example: 3 and 3 give true, null and 3 give false.
        if (this.idCodUGestora != other.idCodUGestora && (this.idCodUGestora == null || !this.idCodUGestora.equals(other.idCodUGestora))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Gives 0 while the id is null and a different hash once the database assigns the id on
        // insert.
        hash += (this.idCodUGestora != null ? this.idCodUGestora.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, giving for example "null -
        // null" on a new instance.
        return this.getNumeroUGAdm() + " - " + this.getDescricao();
    }
}
