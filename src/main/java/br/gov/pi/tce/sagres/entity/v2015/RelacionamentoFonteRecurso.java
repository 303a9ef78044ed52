/*
 * Maps a TCE-schema row that links a managing unit's own revenue-source code and description to a
 * TipoFonteRecurso and a UnidadeGestora for a reference year and month. Import annotations tie the
 * code, the description and the source-type key to character positions of an input record. The
 * source-type key sits in a transient Short, and inicializaTransientes copies it back from the
 * loaded association. Setters for mapped properties report each change through the inherited
 * changeSupport. getNamedQuery builds a count query on codigoFonteRecursoUG, the same column the
 * table declares unique.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on nu_FonteRecursoUG allows one row per UG source code in the whole table,
 * whatever the unit, year or month.
 */
@Entity
@Table(name = "RelacionamentoFonteRecurso", schema = "TCE", uniqueConstraints = {@javax.persistence.UniqueConstraint(columnNames = {"nu_FonteRecursoUG"})})
@NamedQueries({
    // Counts existing rows with the given codigoFonteRecursoUG, so a result above zero means that
    // code is already stored; getNamedQuery fills the parameter.
    @NamedQuery(name = "RelacionamentoFonteRecurso.naoDeveExistir", query = "select count(*) from RelacionamentoFonteRecurso obj "
            + "where obj.codigoFonteRecursoUG = :codigoFonteRecursoUG")
})
public class RelacionamentoFonteRecurso extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// The value is generated by the database identity column, so it stays null until the entity is
	// persisted and flushed.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RelacionamentoFonteRecurso", nullable = false)
	private Integer idRelacionamentoFonteRecurso;
	// Bean Validation rejects a null year and any year outside 2000 to 2020 inclusive, with the
	// Portuguese messages shown.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	// The import reads this code from positions 7 to 12 of the record, a span of six characters
	// that matches the column length of 6.
	@NotEmpty(message = "O número da fonte de recurso da UG é de preenchimento obrigatório.")
	@Length(max = 6, message = "O número da fonte de recurso da UG deve ter no máximo 6 caracteres.")
	@Basic(optional = false)
        @AtributoSimples( inicio = 7, fim = 12, nomeCampo = "Código da Fonte de Recurso utilizada pela unidade gestora" )
	@Column(name = "nu_FonteRecursoUG", nullable = false, length = 6)
	private String codigoFonteRecursoUG;
	// The import reads positions 13 to 92, a span of 80 characters matching the column length,
	// while validation also requires at least 5 characters.
	@NotEmpty(message = "A descrição da fonte de recurso é de preenchimento obrigatório.")
	@Length(min = 5, max = 80, message = "A denominação da fonte de recurso deve ter entre 5 e 80 caracteres.")
	@Basic(optional = false)
        @AtributoSimples (inicio = 13, fim = 92, nomeCampo = "Denominação da Fonte de Recurso")
	@Column(name = "de_FonteRecursoUG", nullable = false, length = 80)
	private String denominacaoFonteRecurso;
	// Required, lazily loaded association. MapeamentoIndireto marks that it is not read straight
	// from the record but reached through the transient numeroFonteRecurso key.
	@NotNull(message = "O código da fonte de recurso do TCE é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos", nullable = false)
	@ManyToOne(optional = false,fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_COD_TCE")
        @MapeamentoIndireto
	private TipoFonteRecurso codigoFonteRecursoTCE;
        
        // Not persisted. It holds the two-character key from positions 93 to 94, which
        // AtributoChave names as matching the numero property of TipoFonteRecurso.
        @AtributoChave(inicio = 93, fim = 94, classeAlvo = TipoFonteRecurso.class, 
                mapeamento = "numero", nomeCampo = "Tipo Fonte recurso." )
        @Transient
        private Short numeroFonteRecurso;
        
	// Required, lazily loaded owning unit with no import annotation, so it must be set by code
	// outside the record mapping.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
        @ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RLF_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public RelacionamentoFonteRecurso() {
	}

	public RelacionamentoFonteRecurso(Integer idRelacionamentoFonteRecurso) {
		this.idRelacionamentoFonteRecurso = idRelacionamentoFonteRecurso;
	}

	// Sets the description, year and month but leaves the code, source type and unit null, so the
	// object fails validation until those are set.
	public RelacionamentoFonteRecurso(Integer idRelacionamentoFonteRecurso,
			String denominacaoFonteRecurso, Short dtAnoReferencia,
			Short dtMesReferencia) {
		this.idRelacionamentoFonteRecurso = idRelacionamentoFonteRecurso;
		this.denominacaoFonteRecurso = denominacaoFonteRecurso;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
	}

	/**
         * @return codigoFonteRecursoTCE
         */
	public TipoFonteRecurso getCodigoFonteRecursoTCE() {
		return this.codigoFonteRecursoTCE;
	}

	// Each property setter keeps the previous value before assigning, so the changeSupport
	// listeners receive both old and new values.
	public void setCodigoFonteRecursoTCE(TipoFonteRecurso newValue) {
		TipoFonteRecurso tipoAntigo = codigoFonteRecursoTCE;
		this.codigoFonteRecursoTCE = newValue;
		changeSupport.firePropertyChange("codigoFonteRecursoTCE", tipoAntigo,
				newValue);
	}

	/**
         * @return codigoFonteRecursoUG
         */
	public String getCodigoFonteRecursoUG() {
		return this.codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String newValue) {
		String tipoAntigo = codigoFonteRecursoUG;
		this.codigoFonteRecursoUG = newValue;
		changeSupport.firePropertyChange("codigoFonteRecursoUG", tipoAntigo,
				newValue);
	}

	/**
         * @return denominacaoFonteRecurso
         */
	public String getDenominacaoFonteRecurso() {
		return this.denominacaoFonteRecurso;
	}

	public void setDenominacaoFonteRecurso(String newValue) {
		String tipoAntigo = denominacaoFonteRecurso;
		this.denominacaoFonteRecurso = newValue;
		changeSupport.firePropertyChange("denominacaoFonteRecurso",
				tipoAntigo, newValue);
	}

	public Integer getIdRelacionamentoFonteRecurso() {
		return idRelacionamentoFonteRecurso;
	}

	// Unlike the other setters, the identifier setter fires no property change.
	public void setIdRelacionamentoFonteRecurso(Integer novo) {
		this.idRelacionamentoFonteRecurso = novo;
	}

	/**
         * @return anoReferencia
         */
	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public void setAnoReferencia(Short newValue) {
		Short tipoAntigo = anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", tipoAntigo,
				newValue);
	}

	/**
         * @return mesReferencia
         */
	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public void setMesReferencia(Short newValue) {
		Short tipoAntigo = mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", tipoAntigo,
				newValue);
	}

	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora tipoAntigo = unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", tipoAntigo,
				newValue);
	}

    public Short getNumeroFonteRecurso() {
        return numeroFonteRecurso;
    }

    // This setter fires a change event, so listeners also hear when inicializaTransientes fills
    // the key.
    public void setNumeroFonteRecurso(Short newValue) {
        Short numeroAntigo = numeroFonteRecurso;
        this.numeroFonteRecurso = newValue;
        changeSupport.firePropertyChange("numeroFonteRecurso", numeroAntigo, newValue);
    }
    
    

    // Two instances are equal only when both identifiers are null or have the same shortValue, and
    // both UG codes are null or equal strings; other fields are ignored.
    @Override
	public boolean equals(Object obj) {
        if (!(obj instanceof RelacionamentoFonteRecurso)) {
            return false;
        }
        RelacionamentoFonteRecurso other = (RelacionamentoFonteRecurso) obj;
        if (this.getIdRelacionamentoFonteRecurso() == null) {
            if (other.getIdRelacionamentoFonteRecurso() != null) {
                return false;
            }
        } else if (other.getIdRelacionamentoFonteRecurso() == null
                || this.getIdRelacionamentoFonteRecurso().shortValue() != other.getIdRelacionamentoFonteRecurso().shortValue()) {
            return false;
        }
        if (this.getCodigoFonteRecursoUG() == null) {
            if (other.getCodigoFonteRecursoUG() != null) {
                return false;
            }
        } else if (!this.getCodigoFonteRecursoUG().equals(other.getCodigoFonteRecursoUG())) {
            return false;
        }
        return true;
    }

    // Combines the same two fields that equals compares. For example, with a null code and a null
    // id the result is 43 * (43 * 3 + 0) + 0 = 5547.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 43 * hash + (this.codigoFonteRecursoUG != null ? this.codigoFonteRecursoUG.hashCode() : 0);
        hash = 43 * hash + (this.idRelacionamentoFonteRecurso != null ? this.idRelacionamentoFonteRecurso.shortValue() : 0);
        return hash;
    }

    // Casts obj to this type, so any other argument raises ClassCastException. The caller runs the
    // returned query; it is not executed here.
    public Query getNamedQuery(Object obj, EntityManager em) {
        RelacionamentoFonteRecurso entity = (RelacionamentoFonteRecurso) obj;
        Query q = em.createNamedQuery("RelacionamentoFonteRecurso.naoDeveExistir");
        q.setParameter("codigoFonteRecursoUG", entity.getCodigoFonteRecursoUG());
        return q;
    }

    // Joins the UG code and the description with " - "; either part prints as "null" when it is
    // unset.
    @Override
    public String toString() {
        return this.codigoFonteRecursoUG + " - " + this.denominacaoFonteRecurso;
    }

	// Restores the transient key after the entity is loaded; because the association is lazy,
	// reading getNumero may load TipoFonteRecurso, and nothing changes when the association is
	// null.
	public void inicializaTransientes() {
                if ( this.codigoFonteRecursoTCE != null ) {
                    this.setNumeroFonteRecurso( this.codigoFonteRecursoTCE.getNumero());
                }
    }
    
    

}
