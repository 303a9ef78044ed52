/*
 * Maps a liquidation (payment settlement) record to the TCE.Liquidacao table and also describes
 * where each value sits in a fixed-width import line. AtributoSimples fields are stored as read,
 * while the transient AtributoChave fields hold codes that are matched against fields of Empenho,
 * TipoDocumentoFiscal or RelacionamentoFonteRecurso, the three associations marked
 * MapeamentoIndireto. inicializaTransientes goes the other way, copying those codes back from
 * loaded associations, and getNamedQuery relies on it before building a duplicate-count query.
 * Most persistent setters report changes through the changeSupport inherited from EntityTCE.
 * equals and hashCode use only numeroLiquidacao and empenho.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Positions in the import annotations are 1-based and inclusive: montaIdentificadorRegistro reads
 * the Número do Empenho span 21–27 as substring(20,27), which is seven characters.
 */
@Entity
@Table(name = "Liquidacao", schema = "TCE")
@NamedQueries({
    // Counts liquidations with the same empenho, number and date whose empenho's dotação belongs
    // to the budget unit given as numUO. The joins through dotacao and unidadeOrcamentaria exist
    // only to reach that unit number.
    @NamedQuery(name = "Liquidacao.naoDeveExistir", query = "select count(*) from Liquidacao obj join obj.empenho em join em.dotacao do join do.unidadeOrcamentaria uo where obj.empenho = :empenho and obj.numeroLiquidacao = :numeroLiquidacao and obj.dataLiquidacao = :dataLiquidacao and uo.numeroUnidadeOrcamentaria = :numUO")
})
public class Liquidacao extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// Filled by the database identity column on insert, so it stays null on new instances until
	// they are persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_Liquidacao", nullable = false)
	private Integer idLiquidacao;
	// Validation accepts only reference years 2000 through 2020 inclusive.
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
	// Four characters, positions 7–10, compared with Empenho's ano when the line is resolved.
	@Transient
	@AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = Empenho.class, nomeCampo="Ano do Empenho")
	private Short ano;	
	// Ten characters, positions 11–20, compared with a nested path on Empenho that runs through
	// its dotação to the budget unit number.
	@Transient
	@AtributoChave(inicio = 11, fim = 20, mapeamento = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Empenho.class, nomeCampo="Unidade Orcamentaria do Empenho")
	private String numeroUnidadeOrcamentaria;	
	// Required link, never null once valid; its key values come from the transient ano,
	// numeroUnidadeOrcamentaria and numeroEmpenho fields.
	@NotNull(message = "O empenho é de preenchimento obrigatório.")                                                                                         
	@JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_LQI_EMPENHO")
	@MapeamentoIndireto
	private Empenho empenho;
	// Seven characters, positions 21–27; also read directly by montaIdentificadorRegistro.
	@Transient
	@AtributoChave(inicio = 21, fim = 27, mapeamento = "numeroEmpenho", classeAlvo = Empenho.class, nomeCampo="Número do Empenho")
	private String numeroEmpenho;	
	// Positions 28–34 (seven characters); with empenho it forms the identity used by equals and
	// hashCode.
	@NotNull(message = "O número da liquidação é de preenchimento obrigatório.")     
	@Basic(optional = false)   
	@Column(name = "nu_Liquidacao", nullable = false)
	@AtributoSimples(inicio = 28, fim = 34, nomeCampo = "Número da liquidação")	
	private Integer numeroLiquidacao;
	// Eight characters, positions 35–42, stored as a full timestamp.
	@NotNull(message = "A data de liquidação é de preenchimento obrigatório.")	
	@Basic(optional = false)	
	@Column(name = "dt_Liquida", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio = 35, fim = 42, nomeCampo = "Data da liquidação")	
	private Date dataLiquidacao;
	// Sixteen characters, positions 43–58; stored with two decimal places in a 23-digit column,
	// and marked Somar.
	@NotNull(message = "O valor da liquidação é de preenchimento obrigatório.")       
	@Column(name = "vl_Liquida", precision = 23, scale = 2)
	@AtributoSimples(inicio = 43, fim = 58, nomeCampo = "Valor da liquidação")	
	@Somar
	private BigDecimal valorLiquidacao;	
	// Optional link, with no nullable or optional restriction, resolved from the one-character
	// code in numeroTipoDocumento.
	@JoinColumn(name = "id_TipoDocumento", referencedColumnName = "id_TipoDocumento")
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_LQI_TIPO_DOC_FISCAL")
	@MapeamentoIndireto	
	private TipoDocumentoFiscal tipoDocumento;
	// A single character at position 59, matched against TipoDocumentoFiscal's numero.
	@Transient
	@AtributoChave( classeAlvo = TipoDocumentoFiscal.class, 
					inicio = 59, 
					fim = 59, 
					mapeamento = "numero",
					nomeCampo="Número do Tipo de Documento Fiscal")
	private Integer numeroTipoDocumento;
	// Positions 60–79 give exactly 20 characters, matching the column and validation limit.
	@Length(max = 20, message = "O número do documento deve ter no máximo 20 caracteres.")
	@Column(name = "nu_Documento", nullable = true, length = 20)
	@AtributoSimples(inicio = 60, fim = 79, nomeCampo = "Número do Documento")		
	private String numeroDocumento;
	// The column and validation allow 50 characters, but positions 80–84 supply at most five.
	@Length(max = 50, message = "O número de série do documento deve ter no máximo 50 caracteres.")	
	@Column(name = "nu_serieDocumento", length = 50)
	@AtributoSimples(inicio = 80, fim = 84, nomeCampo = "Serio do documento")		
	private String numeroSerieDocumento;
	// Two characters, positions 85–86.
	@Length(max = 2, message = "A UF do documento deve ter exatamente 2 caracteres.")
	@Column(name = "uf_documento", length = 2)	
	@AtributoSimples(inicio = 85, fim = 86, nomeCampo = "UF do documento")		
	private String ufDocumento;
	// Positions 87–596 span 510 characters, the same as the column length; NotEmpty rejects both
	// null and an empty string.
	@NotEmpty(message = "O histórico da liquidação é de preenchimento obrigatório.")          
	@Length(max = 510, message = "O histórico da liquidação deve ter no máximo 510 caracteres.")
	@Basic(optional = false)	
	@Column(name = "de_Historico", nullable = false, length = 510)
	@AtributoSimples(inicio = 87, fim = 596, nomeCampo = "Histórico da Liquidação")		
	private String historico;
	// Required, but it has no import position, so it must be set by other code before validation.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")     
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_LQI_UN_GESTORA")
	private UnidadeGestora unidadeGestora;
	// Resolved from the six-character code at positions 597–602, the last span of the line.
	@JoinColumn(	name = "id_RelacionamentoFonteRecurso", 
					referencedColumnName = "id_RelacionamentoFonteRecurso",                    
					nullable = true)
	@ManyToOne(optional = false, fetch = FetchType.LAZY, targetEntity = RelacionamentoFonteRecurso.class)
	@ForeignKey(name = "FK_LIQ_FONTE_RECURSO")
	@MapeamentoIndireto
	private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
	// Read from positions 597–602 and matched against RelacionamentoFonteRecurso's
	// codigoFonteRecursoUG.
	@Transient
	@AtributoChave( inicio = 597, 
					fim = 602, 
					classeAlvo = RelacionamentoFonteRecurso.class, 
					mapeamento = "codigoFonteRecursoUG",
					nomeCampo="Codigo Fonte Recurso UG."
					)
	private String codigoFonteRecursoUG;
	
	// No-argument constructor required by JPA to instantiate the entity.
	public Liquidacao() {
	}

	public Liquidacao(Integer idLiquidacao) {
		this.idLiquidacao = idLiquidacao;
	}

	// Assigns fields directly, so no change events fire; numeroEmpenho only fills the transient
	// key and leaves empenho null.
	public Liquidacao(	Integer idLiquidacao,
						Short dtAnoReferencia,
						Date dtLiquida,
						Short dtMesReferencia,
						String nuDocumento,
						String numeroEmpenho,
						Integer nuLiquidacao,
						RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.idLiquidacao = idLiquidacao;
		this.anoReferencia = dtAnoReferencia;
		this.dataLiquidacao = dtLiquida;
		this.mesReferencia = dtMesReferencia;
		this.numeroDocumento = nuDocumento;
		this.numeroEmpenho = numeroEmpenho;
		this.numeroLiquidacao = nuLiquidacao;
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}

	public Integer getIdLiquidacao() {
		return idLiquidacao;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Date getDataLiquidacao() {
		return dataLiquidacao;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public Integer getNumeroLiquidacao() {
		return numeroLiquidacao;
	}

	public String getNumeroSerieDocumento() {
		return numeroSerieDocumento;
	}

	public String getUfDocumento() {
		return ufDocumento;
	}

	public BigDecimal getValorLiquidacao() {
		return valorLiquidacao;
	}

	public Empenho getEmpenho() {
		return empenho;
	}	

	public TipoDocumentoFiscal getTipoDocumento() {
		return tipoDocumento;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public void setIdLiquidacao(Integer idLiquidacao) {
		this.idLiquidacao = idLiquidacao;
	}

	// Stores the new value first, then fires "anoReferencia" with the old and new values so
	// listeners see the updated state; the other persistent setters follow the same order.
	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setDataLiquidacao(Date newValue) {
		Date oldValue = this.dataLiquidacao;
		this.dataLiquidacao = newValue;
		this.changeSupport.firePropertyChange("dataLiquidacao", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setNumeroDocumento(String newValue) {
		String oldValue = this.numeroDocumento;
		this.numeroDocumento = newValue;
		this.changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
	}

	public void setNumeroLiquidacao(Integer newValue) {
		Integer oldValue = this.numeroLiquidacao;
		this.numeroLiquidacao = newValue;
		this.changeSupport.firePropertyChange("numeroLiquidacao", oldValue, newValue);
	}

	public void setNumeroSerieDocumento(String newValue) {
		String oldValue = this.numeroSerieDocumento;
		this.numeroSerieDocumento = newValue;
		this.changeSupport.firePropertyChange("numeroSerieDocumento", oldValue, newValue);
	}

	public void setUfDocumento(String newValue) {
		String oldValue = this.ufDocumento;
		this.ufDocumento = newValue;
		this.changeSupport.firePropertyChange("ufDocumento", oldValue, newValue);
	}

	public void setValorLiquidacao(BigDecimal newValue) {
		BigDecimal oldValue = this.valorLiquidacao;
		this.valorLiquidacao = newValue;
		this.changeSupport.firePropertyChange("valorLiquidacao", oldValue, newValue);
	}	

	// Fires "empenho" so listeners learn of the new link; the transient key fields are not updated
	// until inicializaTransientes runs.
	public void setEmpenho(Empenho newValue) {
		Empenho mmEmpenhos = this.empenho;
		this.empenho = newValue;
		this.changeSupport.firePropertyChange("empenho", mmEmpenhos, newValue);
	}

	public void setTipoDocumento(TipoDocumentoFiscal newValue) {
		TipoDocumentoFiscal oldValue = this.tipoDocumento;
		this.tipoDocumento = newValue;
		this.changeSupport.firePropertyChange("tipoDocumento",oldValue,newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	} 
	
	public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	// Transient setters such as this one fire no change event.
	public void setNumeroEmpenho( String numeroEmpenho) {
		this.numeroEmpenho = numeroEmpenho;
	}

	public String getHistorico() {
		return historico;
	}

	// Unlike most persistent setters, this one fires no change event.
	public void setHistorico(String historico) {
		this.historico = historico;
	}


	public Short getAno() {
		return ano;
	}


	public void setAno(Short ano) {
		this.ano = ano;
	}


	public String getNumeroUnidadeOrcamentaria() {
		return numeroUnidadeOrcamentaria;
	}


	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
	}

	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	// Fires no change event, and codigoFonteRecursoUG is left as it was.
	public void setRelacionamentoFonteRecurso(
			RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}

	public String getCodigoFonteRecursoUG() {
		return codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}

	

	public Integer getNumeroTipoDocumento() {
		return numeroTipoDocumento;
	}

	public void setNumeroTipoDocumento(Integer numeroTipoDocumento) {
		this.numeroTipoDocumento = numeroTipoDocumento;
	}

	// Equality ignores idLiquidacao, so an unsaved copy with the same number and empenho equals a
	// persisted one; instances of subclasses never match.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Liquidacao other = (Liquidacao) obj;
		// The reference check lets both-null pass; when only one side is null, or the values
		// differ, the result is false. For example, null against 5 returns false, while 5 against
		// 5 falls through to the empenho check.
		if (this.numeroLiquidacao != other.numeroLiquidacao				                                                    && (this.numeroLiquidacao == null || !this.numeroLiquidacao.equals(other.numeroLiquidacao))) {
			return false;
		}
		// Same null rule as above, with the comparison delegated to Empenho.equals.
		if (this.empenho != other.empenho						                                                                && (this.empenho == null || !this.empenho.equals(other.empenho))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal objects share a hash; with both
		// null the result is 67 * (67 * 7) = 31423.
		int hash = 7;
		hash = 67 * hash + (this.numeroLiquidacao != null ? this.numeroLiquidacao.hashCode() : 0);
		hash = 67 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
		return hash;
	}

	// Reads the empenho number from the association, so empenho must be set before this is called.
	@Override
	public String toString() {
		return "No. Liquidação: " + getNumeroLiquidacao()
				+ " No. Empenho: " + getEmpenho().getNumeroEmpenho();
	}

	@Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		// Throws ClassCastException when obj is not a Liquidacao.
		final Liquidacao entity = (Liquidacao) obj;		
		// Refreshes this instance's transient fields; the query parameters are then read from the
		// passed entity, including numUO from its transient numeroUnidadeOrcamentaria.
		this.inicializaTransientes();
		final Query q = em.createNamedQuery("Liquidacao.naoDeveExistir");
		q.setParameter("empenho",entity.getEmpenho());
		q.setParameter("numeroLiquidacao",entity.getNumeroLiquidacao());
		q.setParameter("dataLiquidacao",entity.getDataLiquidacao());
		q.setParameter("numUO", entity.getNumeroUnidadeOrcamentaria());
		return q;
	}
	
	/**
	 * Inicializa campos que não são persistidos no banco de dados
	 */
	public void inicializaTransientes(){
		// Following empenho, and below it dotação and budget unit, may load lazy associations, so
		// an open persistence context is needed; dotação and its budget unit must be non-null.
		if ( this.empenho != null){
			this.numeroEmpenho = this.empenho.getNumeroEmpenho();
			this.ano = this.empenho.getAno();
			this.numeroUnidadeOrcamentaria = this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
		}
		if ( this.relacionamentoFonteRecurso != null){
			// Goes through the setter, but codigoFonteRecursoUG's setter fires no event.
			this.setCodigoFonteRecursoUG(relacionamentoFonteRecurso.getCodigoFonteRecursoUG());
		}
		// Leaves numeroTipoDocumento as it was when no document type is linked.
		if (this.tipoDocumento != null){
			this.setNumeroTipoDocumento(this.tipoDocumento.getNumero());
		}
	}	
	
	// Labels an import line by its empenho and liquidation number spans. A line shorter than 34
	// characters makes substring throw, so the whole line is returned instead; a null row gives
	// "Linha do Arquivo [null]".
	@Override
	public String montaIdentificadorRegistro(String row){
		try{
			return " Id: Número do Empenho "+row.substring(20,27)+
			", Número da liquidação "+row.substring(27,34);
		}catch(Exception ex){
			return "Linha do Arquivo ["+row+"]";
		}
	}	
	
}
