/*
 * Maps one liquidation of an inscribed remainder (RestoInscrito) for a given
 * RelacionamentoFonteRecurso onto TCE.LiquidacaoRestos, with validation and row-position
 * annotations for a fixed-width line. Stored identity rests on restoInscrito,
 * relacionamentoFonteRecurso and numeroLiquidacao: the unique constraint and the naoDeveExistir
 * query built by getNamedQuery both use this triple. In-memory equality instead uses the transient
 * ano, numeroEmpenho and codigoFonteRecursoUG together with numeroLiquidacao and dataLiquidacao.
 * inicializaTransientes copies those transient keys from the two loaded associations. Only
 * setAnoReferencia and setMesReferencia report changes through changeSupport; every other setter
 * just assigns.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "LiquidacaoRestos", schema = "TCE", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "id_RestosInscritos",
				"id_RelacionamentoFonteRecurso", "nu_Liquidacao" }) })
@NamedQueries({
		// The three named parameters match the three columns of the unique constraint, so the
		// count reports rows that already hold this combination.
		@NamedQuery(name = "LiquidacaoRestos.naoDeveExistir", query = "select count(*) from LiquidacaoRestos obj where obj.restoInscrito = :restoInscrito "
				+ "and obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso"
				+ " and obj.numeroLiquidacao = :numeroLiquidacao") })
public class LiquidacaoRestos extends EntityTCE implements
		Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_liquidacaoRestos", nullable = false)
	private Integer idLiquidacaoRestos;

	// Accepts years 2000 through 2020 inclusive; mesReferencia below accepts 1 through 12.
	@Range(min=2000,max=2020,message="O ano de referência informado é inválido.")
	@NotNull(message="O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	
	@Range(min=1,max=12,message="O mês informado é inválido.")
	@NotNull(message="O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	
	// The transient RestoInscrito keys are not stored here: ano takes positions 7 to 10,
	// unidadeOrcamentaria 11 to 20 and numeroEmpenho 21 to 30, each with the RestoInscrito
	// property path named in mapeamento.
	@Transient
	@AtributoChave(inicio=7,fim=10, mapeamento="ano", classeAlvo=RestoInscrito.class, nomeCampo="Ano do Empenho")
	private Short ano;
	
	@Transient
	@AtributoChave(inicio=11,fim=20, mapeamento="unidadeOrcamentaria", classeAlvo=RestoInscrito.class, nomeCampo="Unidade Orcamentaria do Empenho")
	private String unidadeOrcamentaria;
	
	@Transient
	@AtributoChave(inicio=21,fim=30, mapeamento="numeroEmpenho", classeAlvo=RestoInscrito.class, nomeCampo="Número do Empenho")
	private String numeroEmpenho;
	
	// Held as an Integer, so equals compares numeric values rather than the text as it appears in
	// the row.
	@NotNull(message="O número da liquidação é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_Liquidacao", nullable = false)
	@AtributoSimples(inicio=31,fim=37, nomeCampo="Número da liquidação")
	private Integer numeroLiquidacao;
	
	@NotNull(message="A data da liquidação é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Liquidacao", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio=38,fim=45, nomeCampo="Data da liquidação")
	private Date dataLiquidacao;
	
	// The column holds 16 digits in total, 2 of them after the decimal point, which is fewer than
	// the estorno value column.
	@NotNull(message="O valor da liquidação é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Liquidacao", nullable = false, precision = 16, scale = 2)
	@AtributoSimples(inicio=46,fim=61, nomeCampo="Valor da liquidação")
	@Somar
	private BigDecimal valorLiquidacao;
	
	// Fetched lazily and given no positions of its own; the transient codigoFonteRecursoUG below
	// (positions 62 to 67, path codigoFonteRecursoUG) carries its key.
	@NotNull(message="Relacionamento da Fonte de recursos é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY, targetEntity = RelacionamentoFonteRecurso.class)
	@ForeignKey(name = "FK_LIQUIDACAO_RESTOS_RELACIONAMENTO_FONTE_RECURSO")
	@MapeamentoIndireto
	private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
	
	@Transient
	@AtributoChave(inicio=62, fim=67, classeAlvo=RelacionamentoFonteRecurso.class, mapeamento="codigoFonteRecursoUG", nomeCampo="Codigo Fonte Recurso UG.")
	private String codigoFonteRecursoUG;
	
	// The span from 68 to 217 covers 150 positions counting both ends, the same as the column
	// length and the @Length limit.
	@NotEmpty(message="O histórico é de preenchimento obrigatório.")
	@Length(max=150, message="O histórico deve ter no máximo 150 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Historico", nullable = false, length = 150)
	@AtributoSimples(inicio=68,fim=217, nomeCampo="Histórico da liquidação")
	private String historico;
	
    // Lazy as well; toString and inicializaTransientes both read through it, which may trigger a
    // load.
    @NotNull(message="O resto inscrito é de preenchimento obrigatório.")
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LIQUIDACAO_RESTOS_RESTOSINSCRITOS")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @MapeamentoIndireto
    private RestoInscrito restoInscrito;
    
    // inicializaTransientes never sets unidadeOrcamentaria, so after a load it stays null unless a
    // caller assigns it.
    public String getUnidadeOrcamentaria()
	{
		return unidadeOrcamentaria;
	}

	public void setUnidadeOrcamentaria(String unidadeOrcamentaria)
	{
		this.unidadeOrcamentaria = unidadeOrcamentaria;
	}
    
	// JPA needs this no-argument constructor to build instances from loaded rows.
	public LiquidacaoRestos() {
	}

	public LiquidacaoRestos(Integer idLiquidacaoRestos) {
		this.idLiquidacaoRestos = idLiquidacaoRestos;
	}

	public RestoInscrito getRestoInscrito() {
		return restoInscrito;
	}

	public void setRestoInscrito(RestoInscrito restoInscrito) {
		this.restoInscrito = restoInscrito;
	}

	/**
	 * @return the idLiquidacaoRestos
	 */
	public Integer getIdLiquidacaoRestos() {
		return idLiquidacaoRestos;
	}

	/**
	 * @param idLiquidacaoRestos
	 *            the idLiquidacaoRestos to set
	 */
	public void setIdLiquidacaoRestos(Integer idLiquidacaoRestos) {
		this.idLiquidacaoRestos = idLiquidacaoRestos;
	}

	/**
	 * @return the ano
	 */
	public Short getAno() {
		return ano;
	}

	/**
	 * @param ano
	 *            the ano to set
	 */
	public void setAno(Short ano) {
		this.ano = ano;
	}

	/**
	 * @return the numeroEmpenho
	 */
	public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	/**
	 * @param numeroEmpenho
	 *            the numeroEmpenho to set
	 */
	public void setNumeroEmpenho(String numeroEmpenho) {
		this.numeroEmpenho = numeroEmpenho;
	}
	/**
	 * @return the anoReferencia
	 */
	public Short getAnoReferencia()
	{
		return anoReferencia;
	}

	/**
	 * @param newValue the anoReferencia to set
	 */
	public void setAnoReferencia(Short newValue)
	{
		// Unlike the other setters in this class, this one and setMesReferencia pass the old and
		// new values to changeSupport.
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	/**
	 * @return the mesReferencia
	 */
	public Short getMesReferencia()
	{
		return mesReferencia;
	}

	/**
	 * @param newValue the mesReferencia to set
	 */
	public void setMesReferencia(Short newValue)
	{
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	/**
	 * @return the numeroLiquidacao
	 */
	public Integer getNumeroLiquidacao() {
		return numeroLiquidacao;
	}

	/**
	 * @param numeroLiquidacao
	 *            the numeroLiquidacao to set
	 */
	public void setNumeroLiquidacao(Integer numeroLiquidacao) {
		this.numeroLiquidacao = numeroLiquidacao;
	}

	/**
	 * @return the dataLiquidacao
	 */
	public Date getDataLiquidacao() {
		return dataLiquidacao;
	}

	/**
	 * @param dataLiquidacao
	 *            the dataLiquidacao to set
	 */
	public void setDataLiquidacao(Date dataLiquidacao) {
		this.dataLiquidacao = dataLiquidacao;
	}

	public BigDecimal getValorLiquidacao() {
		return valorLiquidacao;
	}

	public void setValorLiquidacao(BigDecimal valorLiquidacao) {
		this.valorLiquidacao = valorLiquidacao;
	}

	/**
	 * @return the relacionamentoFonteRecurso
	 */
	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	/**
	 * @param relacionamentoFonteRecurso
	 *            the relacionamentoFonteRecurso to set
	 */
	public void setRelacionamentoFonteRecurso(
			RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}

	/**
	 * @return the historico
	 */
	public String getHistorico() {
		return historico;
	}

	/**
	 * @param historico
	 *            the historico to set
	 */
	public void setHistorico(String historico) {
		this.historico = historico;
	}
	
	public String getCodigoFonteRecursoUG()
    {
		return codigoFonteRecursoUG;
    }

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG)
	{
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}
	/**
	 * Usa os campos ano, numero empenho, numero liquidacao, data liquidação e codigo fonte recurso unidade gestora.
	 */
	@Override
	public int hashCode()
	{
		// The int arithmetic wraps: with every field null the products run 581, 48223, 4002509 and
		// 332208247, then overflow to 1803480725. Setting a transient field after the object goes
		// into a hash set changes its hash.
		int hash = 7;
		hash = 83 * hash + (this.ano != null ? this.ano.hashCode() : 0);
		hash = 83 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
		hash = 83 * hash + (this.numeroLiquidacao != null ? this.numeroLiquidacao.hashCode() : 0);
		hash = 83 * hash + (this.dataLiquidacao != null ? this.dataLiquidacao.hashCode() : 0);
		hash = 83 * hash + (this.codigoFonteRecursoUG != null ? this.codigoFonteRecursoUG.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final LiquidacaoRestos other = (LiquidacaoRestos) obj;
		// None of the association fields take part, so two rows for different restoInscrito values
		// with matching transient keys, number and date compare equal, and entities whose
		// transient fields were never filled compare only on number and date.
		if (this.getAno() != other.getAno() && (this.getAno() == null || !this.getAno().equals(other.getAno())))
		{
			return false;
		}
		if ((this.getNumeroEmpenho() == null) ? (other.getNumeroEmpenho() != null) : !this.getNumeroEmpenho().equals(other.getNumeroEmpenho()))
		{
			return false;
		}
		if ((this.getNumeroLiquidacao() == null) ? (other.getNumeroLiquidacao() != null) : !this.getNumeroLiquidacao().equals(other.getNumeroLiquidacao()))
		{
			return false;
		}
		if (this.getDataLiquidacao() != other.getDataLiquidacao() && (this.getDataLiquidacao() == null || !this.getDataLiquidacao().equals(other.getDataLiquidacao())))
		{
			return false;
		}
		if (this.getCodigoFonteRecursoUG() != other.getCodigoFonteRecursoUG() && (this.getCodigoFonteRecursoUG() == null || !this.getCodigoFonteRecursoUG().equals(other.getCodigoFonteRecursoUG())))
		{
			return false;
		}
		return true;
	}
	
	public void inicializaTransientes()
	{
		// Each association is checked on its own, so a missing one leaves only its own transient
		// keys untouched.
		if(this.relacionamentoFonteRecurso != null)
		{			
			this.setCodigoFonteRecursoUG(this.relacionamentoFonteRecurso.getCodigoFonteRecursoUG());
		}
		if(this.restoInscrito != null)
		{
			this.setAno(this.restoInscrito.getAno());
			this.setNumeroEmpenho(this.restoInscrito.getNumeroEmpenho());
		}
	}

	public Query getNamedQuery(Object obj, EntityManager em)
	{
		// Casts the argument, so any other type throws ClassCastException. The parameters are
		// named, so the order of the setParameter calls does not matter.
		LiquidacaoRestos entity = (LiquidacaoRestos) obj;
		Query q = em.createNamedQuery("LiquidacaoRestos.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroLiquidacao", entity.getNumeroLiquidacao());
        q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());
        return q;
	}
	
	@Override
	public String toString()
	{
		// Needs restoInscrito to be set; with it null this throws NullPointerException instead of
		// returning text.
		return "No. Empenho: " + this.getRestoInscrito().getNumeroEmpenho() + " No. Liquidação: " + this.getNumeroLiquidacao();
	}
}
