/*
 * Maps a persisted reinforcement record tied to one Empenho, filled from fixed-position columns of
 * an imported text row through the AtributoChave and AtributoSimples annotations. The three
 * transient key fields (ano, numeroUnidadeOrcamentaria, numeroEmpenho) hold row values that
 * identify the parent Empenho, while empenho holds the resolved relation. inicializaTransientes
 * copies those keys back from a loaded empenho, and getNamedQuery calls it before binding the
 * count query. Several setters report changes through the inherited changeSupport.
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
 * Counts rows with the same empenho, reinforcement number and unit number. The unit number is
 * reached through the empenho's dotacao, so the inner joins skip any empenho that lacks a dotacao
 * or unit.
 */
@Entity
@Table(name = "EmpenhoReforco", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "ReforcoEmpenho.naoDeveExistir",
		query = "select count(*) "
		+ "from ReforcoEmpenho obj "
		+ "join obj.empenho em "
		+ "join em.dotacao do "
		+ "join do.unidadeOrcamentaria uo "
		+ "where obj.empenho = :empenho and obj.numeroReforco = :numeroReforco "
		+ "and uo.numeroUnidadeOrcamentaria = :numUO"))
public class ReforcoEmpenho extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_empenhoReforco", nullable = false)
	private Integer idReforcoEmpenho;
	/**
	 * Bean Validation rejects years outside 2000..2020, so a value of 2021 fails even though the
	 * column would accept it.
	 */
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
	/**
	 * Transient, so it is never stored. It is read from row positions 7 to 10 and matched against
	 * the ano of Empenho.
	 */
	@AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = Empenho.class, nomeCampo = "Ano do Empenho")
	@Transient
	private Short ano;
	/**
	 * The mapping path walks Empenho to dotacao, then unidadeOrcamentaria, then
	 * numeroUnidadeOrcamentaria.
	 */
	@AtributoChave(inicio = 11, fim = 20, mapeamento = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Empenho.class, nomeCampo = "Unidade Orcamentaria do Empenho")
	@Transient
	private String numeroUnidadeOrcamentaria;
	/**
	 * Carries no row positions of its own; the AtributoChave fields that name Empenho as
	 * classeAlvo carry the row values for it. Because the fetch is lazy, reading its properties in
	 * toString or inicializaTransientes may load it from the database.
	 */
	@NotNull(message = "O empenho é de preenchimento obrigatório.")
	@JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_REFORCO_EMPENHO")
	@MapeamentoIndireto
	private Empenho empenho;
	@AtributoChave(inicio = 21, fim = 27, mapeamento = "numeroEmpenho", classeAlvo = Empenho.class, nomeCampo = "Número do Empenho")
	@Transient
	private String numeroEmpenho;
	@NotNull(message = "O número da reforço é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_Reforco", nullable = false)
	@AtributoSimples(inicio = 28, fim = 34, nomeCampo = "Número dO Reforço")
	private Integer numeroReforco;
	@NotNull(message = "A data de reforço é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Reforco", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio = 35, fim = 42, nomeCampo = "Data da reforço")
	private Date dataReforco;
	/**
	 * JPA leaves this column nullable, but validation still requires a value. Precision 23 with
	 * scale 2 leaves 21 digits before the decimal point.
	 */
	@NotNull(message = "O valor de reforço é de preenchimento obrigatório.")
	@Column(name = "vl_Reforco", precision = 23, scale = 2)
	@AtributoSimples(inicio = 43, fim = 58, nomeCampo = "Valor do Reforço")
    @Somar
	private BigDecimal valorReforco;
	@NotEmpty(message = "O histórico do reforço é de preenchimento obrigatório.")
	@Length(max = 150, message = "O histórico do reforço deve ter no máximo 150 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Reforco", nullable = false, length = 150)
	@AtributoSimples(inicio = 59, fim = 208, nomeCampo = "Histórico do Reforço")
	private String historico;

	public Short getAno() {
		return ano;
	}

	public void setAno(Short ano) {
		this.ano = ano;
	}

	public Integer getIdReforcoEmpenho() {
		return idReforcoEmpenho;
	}

	public void setIdReforcoEmpenho(Integer idReforcoEmpenho) {
		this.idReforcoEmpenho = idReforcoEmpenho;
	}

	public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	public void setNumeroEmpenho(String numeroEmpenho) {
		this.numeroEmpenho = numeroEmpenho;
	}

	public BigDecimal getValorReforco() {
		return valorReforco;
	}

	public void setValorReforco(BigDecimal valorReforco) {
		this.valorReforco = valorReforco;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Empenho getEmpenho() {
		return empenho;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public Integer getNumeroReforco() {
		return numeroReforco;
	}

	public String getNumeroUnidadeOrcamentaria() {
		return numeroUnidadeOrcamentaria;
	}

	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
	}

	public String getHistorico() {
		return historico;
	}

	/**
	 * Assigns first and then fires with the old and new values, so listeners see the updated
	 * state. The plain setters such as setDataReforco and setValorReforco notify no one.
	 */
	public void setHistorico(String newValue) {
		String oldValue = this.historico;
		this.historico = newValue;
		changeSupport.firePropertyChange("historico", oldValue, newValue);
	}

	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setNumeroReforco(Integer newValue) {
		Integer oldValue = this.numeroReforco;
		this.numeroReforco = newValue;
		changeSupport.firePropertyChange("numeroReforco", oldValue, newValue);
	}

	public void setEmpenho(Empenho newValue) {
		Empenho oldValue = this.empenho;
		this.empenho = newValue;
		changeSupport.firePropertyChange("empenho", oldValue, newValue);
	}

	public Date getDataReforco() {
		return dataReforco;
	}

	public void setDataReforco(Date dataReforco) {
		this.dataReforco = dataReforco;
	}

	/**
	 * Identity is the pair numeroReforco plus empenho; the id, dates, value and historico are
	 * ignored. The exact getClass match means a subclass instance is never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReforcoEmpenho other = (ReforcoEmpenho) obj;
		// The reference check handles both-null and same-object cases; otherwise a null on this
		// side means unequal.
		if (this.numeroReforco != other.numeroReforco && (this.numeroReforco == null || !this.numeroReforco.equals(other.numeroReforco))) {
			return false;
		}
		if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same two fields as equals. With both null the result is 7*67*67 = 31423.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 67 * hash + (this.numeroReforco != null ? this.numeroReforco.hashCode() : 0);
		hash = 67 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Requires a non-null empenho, because getNumeroEmpenho is called on it without a check.
		return "No. Reforço: " + this.getNumeroReforco() + " No. Empenho: " + this.getEmpenho().getNumeroEmpenho();
	}

	/**
	 * Refreshes the transient fields of this instance, then binds the three parameters from the
	 * passed entity. Any obj that is not a ReforcoEmpenho throws ClassCastException.
	 */
	@Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		ReforcoEmpenho entity = (ReforcoEmpenho) obj;
		inicializaTransientes();
		Query q = em.createNamedQuery("ReforcoEmpenho.naoDeveExistir");
		q.setParameter("empenho", entity.getEmpenho());
		q.setParameter("numeroReforco", entity.getNumeroReforco());
		q.setParameter("numUO", entity.getNumeroUnidadeOrcamentaria());
		return q;
	}

	@Override
	public void inicializaTransientes() {
		// With no empenho the transients keep whatever the row import set. Otherwise the dotacao
		// and unidadeOrcamentaria chain must both be non-null.
		if (this.empenho != null) {
			this.numeroEmpenho = empenho.getNumeroEmpenho();
			this.ano = empenho.getAno();
			this.numeroUnidadeOrcamentaria = empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
		}
	}

	/**
	 * substring(20, 27) covers 1-based positions 21..27, the numeroEmpenho span, and substring(27,
	 * 34) covers 28..34, the numeroReforco span. A row shorter than 34 characters, or a null row,
	 * throws and is caught, and the fallback echoes the raw row.
	 */
	@Override
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número do Empenho " + row.substring(20, 27) + ", Número da Reforço " + row.substring(27, 34);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
