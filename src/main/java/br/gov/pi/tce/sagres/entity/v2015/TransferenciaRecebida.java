/*
 * Persists one monthly transfer received by a managing unit, and describes the fixed-width text
 * row it is imported from. Positional annotations on the transient code fields and on the amount
 * give the character span of the row that feeds each value. The transient codes stand for the
 * associated entities, and inicializaTransientes copies them back from loaded associations. The
 * seven-column unique key, equals and hashCode all use the same fields, while getNamedQuery counts
 * matches over six of them and montaIdentificadorRegistro labels a raw row for messages.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;
import br.gov.pi.tce.sagres.importacao.UGMapeamentoIndireto;

import java.io.Serializable;
import java.math.BigDecimal;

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
import org.hibernate.validator.constraints.Range;

/**
 * The unique key spans seven columns: transfer type, owning unit, year, month, transferring unit,
 * beneficiary unit and resource-source link. equals and hashCode compare exactly these fields. The
 * named query leaves out id_UGestora, so it counts rows that match on the other six whatever their
 * owning unit.
 */
@Entity
@Table(name = "TransferenciaRecebida", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "id_TipoTransferencia", "id_UGestora", "dt_AnoReferencia", "dt_MesReferencia", "id_UGestoraTransferidora", "id_UGestoraBeneficiada","id_RelacionamentoFonteRecurso" }) })
@NamedQueries(value = { @NamedQuery(name = "TransferenciaRecebida.naoDeveExistir", query = "SELECT count(*) from TransferenciaRecebida obj WHERE obj.unidadeGestoraTransferidora = :unidadeGestoraTransferidora AND obj.unidadeGestoraBeneficiada = :unidadeGestoraBeneficiada  AND obj.tipoTransferencia = :tipoTransferencia and obj.anoReferencia = :anoReferencia and obj.mesReferencia = :mesReferencia and obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso") })
public class TransferenciaRecebida extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// The database assigns the key on insert, so it is null before the entity is persisted. equals
	// and hashCode ignore it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TransferenciaRecebida", nullable = false)
	private Integer idTransferenciaRecebida;
	
	// Accepts 2000 to 2020 inclusive, so a year such as 2021 fails validation with this message.
	@Range(min = 2000L, max = 2020L, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
    
    // Only 1 to 12 passes validation, and 0 or 13 is rejected.
    @Range(min = 1L, max = 12L,message = "O mês informado é inválido.") 
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    
	// No positional annotation is attached here, unlike the other associations, so this unit must
	// come from the constructor or the setter.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TR_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    
    // Joins on id_UGestoraAdm of UnidadeGestoraAdm and is fetched eagerly, so it is loaded
    // together with the row.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraBeneficiada", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TR_UNIDADE_GESTORA_BENEFICIADA")
    @MapeamentoIndireto
    @UGMapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraBeneficiada;
    
    // Reads characters 7 to 12, six in all. numeroUGAdm is the same property that
    // inicializaTransientes reads back from the beneficiary unit.
    @Transient
    @AtributoChave(inicio = 7, fim = 12, mapeamento = "numeroUGAdm", classeAlvo = UnidadeGestoraAdm.class, nomeCampo = "unidadeGestoraBeneficiada")
	private String numeroBeneficiadaUG;
    
    // Unlike the beneficiary, this joins on id_CodUGestoraAdm and targets CodigoUGestoraAdm.
    @NotNull(message = "A Unidade Gestora transferidora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraTransferidora", referencedColumnName = "id_CodUGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TR_UNIDADE_GESTORA_TRANSFERIDORA")
    @MapeamentoIndireto
    private CodigoUGestoraAdm unidadeGestoraTransferidora;
    
    // Covers characters 13 to 18, the same span that montaIdentificadorRegistro prints with
    // substring(12, 18).
    @Transient
    @AtributoChave(inicio = 13, fim = 18, mapeamento = "numeroUGAdm", classeAlvo = CodigoUGestoraAdm.class, nomeCampo = "unidadeGestoraTransferidora")
	private String numeroTransferidoraUG;
    
    // The mapping does not set optional = false, but @NotNull and the non-nullable column still
    // require a value.
    @NotNull(message = "O Tipo de Transferência é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoTransferencia", referencedColumnName = "id_TipoTransferencia", nullable = false)
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name="FK_TRANSFERENCIA_RECEBIDA_TIPO_TRANSFERENCIA")
	@MapeamentoIndireto
	private TipoTransferencia tipoTransferencia;
    
    // A single character at position 19, held as a Short.
    @Transient
	@AtributoChave(classeAlvo = TipoTransferencia.class, inicio = 19, fim = 19, mapeamento = "numero", nomeCampo = "Número do Tipo de transferência")
	private Short numeroTipoTransferencia;

    // Characters 20 to 35 give 16 characters. Precision 23 with scale 2 allows up to 21 digits
    // before the decimal point.
    @NotNull(message = "O valor mensal recebido é de preenchimento obrigatório.") 
    @Basic(optional = false)
    @Column(name = "vl_mensalRecebido", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 20, fim = 35, nomeCampo = "Valor Mensal Recebido") 
    @Somar
    private BigDecimal valorMensalRecebido;
    
    @NotNull(message = "O Relacionamento da fonte de recurso é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name="FK_TRANSFERENCIA_RECEBIDA_RELACIONAMENTO_FONTE_RECURSO")
	@MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
    
    // Six characters at positions 36 to 41, matched on codigoFonteRecursoUG, the same property
    // inicializaTransientes copies back.
    @Transient
	@AtributoChave(inicio = 36, fim = 41, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Relacionamento de Fonte do recurso.")
	private String codigoFonteRecursoUG;

	// A no-argument constructor that the persistence provider can use to instantiate loaded rows.
	public TransferenciaRecebida() {
	}

	// Leaves the id, both administrative units and all transient codes null. The object fails the
	// @NotNull checks until the beneficiary and transferring units are set.
	public TransferenciaRecebida(final Short anoReferencia, final Short mesReferencia, final UnidadeGestora unidadeGestora, final TipoTransferencia tipoTransferencia, final RelacionamentoFonteRecurso relacionamentoFonteRecurso, final BigDecimal valorMensalRecebido) {
		this.anoReferencia = anoReferencia;
		this.mesReferencia = mesReferencia;
		this.unidadeGestora = unidadeGestora;
		this.tipoTransferencia = tipoTransferencia;
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
		this.valorMensalRecebido = valorMensalRecebido;
	}

	public Integer getIdTransferenciaRecebida() {
		return idTransferenciaRecebida;
	}

	public void setIdTransferenciaRecebida(Integer idTransferenciaRecebida) {
		this.idTransferenciaRecebida = idTransferenciaRecebida;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(Short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	// Plain assignment with no change event, unlike the setters for type, amount, beneficiary and
	// transferring unit.
	public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

	public TipoTransferencia getTipoTransferencia() {
		return tipoTransferencia;
	}

	// Keeps the previous value so that listeners on the inherited changeSupport receive both the
	// old and the new value.
	public void setTipoTransferencia(TipoTransferencia newValue) {
		TipoTransferencia oldValue = tipoTransferencia;
		tipoTransferencia = newValue;
		changeSupport.firePropertyChange("tipoTransferencia", oldValue, newValue);
	}

	public BigDecimal getValorMensalRecebido() {
		return valorMensalRecebido;
	}

	public void setValorMensalRecebido(BigDecimal newValue) {
		BigDecimal oldValue = valorMensalRecebido;
		valorMensalRecebido = newValue;
		changeSupport.firePropertyChange("valorMensalRecebido", oldValue, newValue);
	}

	public String getNumeroBeneficiadaUG() {
		return numeroBeneficiadaUG;
	}

	public void setNumeroBeneficiadaUG(String numeroBeneficiadaUG) {
		this.numeroBeneficiadaUG = numeroBeneficiadaUG;
	}

	public String getNumeroTransferidoraUG() {
		return numeroTransferidoraUG;
	}

	public void setNumeroTransferidoraUG(String numeroTransferidoraUG) {
		this.numeroTransferidoraUG = numeroTransferidoraUG;
	}

	public UnidadeGestoraAdm getUnidadeGestoraBeneficiada() {
		return unidadeGestoraBeneficiada;
	}

	public void setUnidadeGestoraBeneficiada(UnidadeGestoraAdm newValue) {
		UnidadeGestoraAdm oldValue = unidadeGestoraBeneficiada;
		unidadeGestoraBeneficiada = newValue;
		changeSupport.firePropertyChange("unidadeGestoraBeneficiada", oldValue, newValue);
	}

	public CodigoUGestoraAdm getUnidadeGestoraTransferidora() {
		return unidadeGestoraTransferidora;
	}

	public void setUnidadeGestoraTransferidora(CodigoUGestoraAdm newValue) {
		CodigoUGestoraAdm oldValue = unidadeGestoraTransferidora;
		unidadeGestoraTransferidora = newValue;
		changeSupport.firePropertyChange("unidadeGestoraTransferidora", oldValue, newValue);
	}

	public String getCodigoFonteRecursoUG() {
		return codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}

	public Short getNumeroTipoTransferencia() {
		return numeroTipoTransferencia;
	}

	public void setNumeroTipoTransferencia(Short numeroTipoTransferencia) {
		this.numeroTipoTransferencia = numeroTipoTransferencia;
	}

	// Rebuilds the transient key fields from the associations, the reverse of the positional
	// mapping, so a loaded entity exposes the same codes an imported row would carry.
	@Override
	public void inicializaTransientes() {
		
		// A missing association is skipped and leaves the corresponding transient field at its
		// current value, instead of throwing.
		if(unidadeGestoraTransferidora != null)
			setNumeroTransferidoraUG(unidadeGestoraTransferidora.getNumeroUGAdm());		
		
		if(unidadeGestoraBeneficiada != null)
			setNumeroBeneficiadaUG(unidadeGestoraBeneficiada.getNumeroUGAdm());

		if(tipoTransferencia != null)
			setNumeroTipoTransferencia(tipoTransferencia.getNumero());

		if(relacionamentoFonteRecurso != null)
			setCodigoFonteRecursoUG(relacionamentoFonteRecurso.getCodigoFonteRecursoUG());		
		
	}

	@Override
	public boolean equals(Object obj) {
		// Equality ignores the id, the amount and the transient codes. Two rows with the same
		// seven key fields are equal even if their amounts differ.
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TransferenciaRecebida other = (TransferenciaRecebida) obj;
		// Each check is null-safe: two nulls count as equal, and a single null makes the objects
		// differ.
		if ((getUnidadeGestora() == null) ? (other.getUnidadeGestora() != null) : !getUnidadeGestora().equals(other.getUnidadeGestora())) {
			return false;
		}
		if ((getTipoTransferencia() == null) ? (other.getTipoTransferencia() != null) : !getTipoTransferencia().equals(other.getTipoTransferencia())) {
			return false;
		}
		if ((getAnoReferencia() == null) ? (other.getAnoReferencia() != null) : !getAnoReferencia().equals(other.getAnoReferencia())) {
			return false;
		}
		if ((getMesReferencia() == null) ? (other.getMesReferencia() != null) : !getMesReferencia().equals(other.getMesReferencia())) {
			return false;
		}
		if ((getUnidadeGestoraTransferidora() == null) ? (other.getUnidadeGestoraTransferidora() != null) : !getUnidadeGestoraTransferidora().equals(other.getUnidadeGestoraTransferidora())) {
			return false;
		}
		if ((getUnidadeGestoraBeneficiada() == null) ? (other.getUnidadeGestoraBeneficiada() != null) : !getUnidadeGestoraBeneficiada().equals(other.getUnidadeGestoraBeneficiada())) {
			return false;
		}
		if ((getRelacionamentoFonteRecurso() == null) ? (other.getRelacionamentoFonteRecurso() != null) : !getRelacionamentoFonteRecurso().equals(other.getRelacionamentoFonteRecurso())) {
			return false;
		}
		return true;
	}	

	// Uses the same seven fields as equals, so equal objects hash alike. With all fields null, the
	// first two steps give 7*53=371 and then 371*53=19663, and later steps wrap on int overflow.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + (getUnidadeGestora() != null ? getUnidadeGestora().hashCode() : 0);
		hash = 53 * hash + (getTipoTransferencia() != null ? getTipoTransferencia().hashCode() : 0);
		hash = 53 * hash + (getAnoReferencia() != null ? getAnoReferencia().hashCode() : 0);
		hash = 53 * hash + (getMesReferencia() != null ? getMesReferencia().hashCode() : 0);
		hash = 53 * hash + (getUnidadeGestoraTransferidora() != null ? getUnidadeGestoraTransferidora().hashCode() : 0);
		hash = 53 * hash + (getUnidadeGestoraBeneficiada() != null ? getUnidadeGestoraBeneficiada().hashCode() : 0);
		hash = 53 * hash + (getRelacionamentoFonteRecurso() != null ? getRelacionamentoFonteRecurso().hashCode() : 0);
		return hash;
	}

	// Prepares the count query without executing it, and the caller runs it. The owning unit and
	// the amount take no part in the match.
	@Override
	public Query getNamedQuery(Object obj, EntityManager em) {

		// An argument of any other type throws ClassCastException.
		TransferenciaRecebida entity = (TransferenciaRecebida)obj;
		
		Query q = em.createNamedQuery("TransferenciaRecebida.naoDeveExistir");

		q.setParameter("unidadeGestoraTransferidora", entity.getUnidadeGestoraTransferidora());
		q.setParameter("unidadeGestoraBeneficiada", entity.getUnidadeGestoraBeneficiada());
		q.setParameter("tipoTransferencia", entity.getTipoTransferencia());
		q.setParameter("anoReferencia", entity.getAnoReferencia());
		q.setParameter("mesReferencia", entity.getMesReferencia());
		q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());

		return q;
	}

	@Override
    public String montaIdentificadorRegistro(String row) {
		
		try{          
			// substring(12, 18) takes characters 13 to 18, substring(18, 19) takes character 19,
			// and substring(20, 35) takes characters 21 to 35 of the row.
			return " Unidade Transferidora: "+ row.substring(12, 18) + 
			       " Id: Tipo Transferência" +row.substring(18, 19) +
			       " Valor Recebido: "+ row.substring(20, 35) ; 
		}catch (Exception ex) {
			// A row shorter than 35 characters raises StringIndexOutOfBoundsException, and a null
			// row raises NullPointerException. Either way the whole row is echoed, and for null it
			// prints as "null".
			return "Linha do Arquivo ["+row+"]";
		}
	}

	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	// Like setUnidadeGestora, this assignment fires no change event.
	public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}	
}
