/*
 * JPA entity for one accounting account's balances and movements in a reference month, stored in
 * TCE.SaldosContasContabeis. The import annotations tie each value to a column range of a
 * fixed-width input line. The account itself comes in as text in the transient codContaContabil,
 * keyed against ElencoConta by its account number, while the persisted link is
 * codigoContaContabil. inicializaTransientes copies that link back into the text field. Every
 * setter except the id setter reports old and new values through changeSupport, which EntityTCE
 * provides. getNamedQuery builds a count query that looks for another row with the same month and
 * account number.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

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
 * The unique constraint allows one row per account id and month. The named query counts rows
 * matching on the account number rather than the id.
 */
@Entity
@Table(name = "SaldosContasContabeis", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "id_ElencoContas", "dt_MesReferencia" })
})
@NamedQueries({
    @NamedQuery(name = "SaldosContasContabeis.naoDeveExistir", query = "select count(*) from SaldosContasContabeis obj where "
	    + "obj.mesReferencia = :mesReferencia "
	    + "and obj.codigoContaContabil.numeroContaContabil = :numeroContaContabil ")
})
public class SaldosContasContabeis
	extends EntityTCE
	implements Serializable {

	private static final long	serialVersionUID	= 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_SaldoContaContabil", nullable = false)
	private Integer				idSaldoContaContabil;

	// Accepts only years 2000 to 2020. Unlike the amount fields, it has no import position.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short				anoReferencia;

	// The range allows 13 as well as the twelve calendar month values.
	@Range(min = 1, max = 13, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short				mesReferencia;

	// Required and loaded lazily. The relationship carries no column range itself; the key text at
	// positions 7 to 26 is held in codContaContabil.
	@JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
	@ManyToOne(optional = false,  fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_SL_CONTA_CONTABIL")
	@MapeamentoIndireto
	private ElencoConta			codigoContaContabil;

	// Not persisted. The annotation names ElencoConta and its numeroContaContabil property as the
	// target of this key text.
	@Transient
	@AtributoChave(classeAlvo = ElencoConta.class,inicio = 7, fim = 26, mapeamento = "numeroContaContabil", nomeCampo = "Código da conta contábil")
	private String				codContaContabil;

	// The positions form one back-to-back layout: initial balance 27 to 42, its natureza at 43,
	// debit 44 to 59, credit 60 to 75, final balance 76 to 91, its natureza at 92, closing debit
	// 93 to 108 and closing credit 109 to 124. This column uses precision 16, while the other
	// amount columns use 18.
	@NotNull(message = "O valor do saldo inicial é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_SaldoInicial", nullable = false, precision = 16, scale = 2)
	@AtributoSimples(inicio = 27, fim = 42, nomeCampo = "Valor do Saldo inicial da Conta contábil no período")
	@Somar
	private BigDecimal			saldoInicialContaContabil;

	// Optional relationship. The single character at position 43 is read as a Short and matched
	// against TipoNatureza.numero.
	@JoinColumn(name = "id_TipoNaturezaInicio", referencedColumnName = "id_TipoNatureza")
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_TP_NATUREZA_SALDO_INICIAL")
	@MapeamentoDireto(classeAlvo = TipoNatureza.class, inicio = 43, fim = 43, typeParametroMapeamento = Short.class,  mapeamento = "numero",nomeCampo = "Natureza do saldo inicial da conta contábil")
	private TipoNatureza		naturezaSaldoInicial;

	@NotNull(message = "O movimento a débito é obrigatório.")
	@Basic(optional = false)
	@Column(name = "mvto_debito", nullable = false, precision = 16, scale = 2)
	@AtributoSimples(inicio = 44, fim = 59, nomeCampo = "Movimento a débito(soma dos débitos no período)")
	@Somar
	private BigDecimal			movimentoDebito;

	@NotNull(message = "O movimento a crédito é obrigatório.")
	@Basic(optional = false)
	@Column(name = "mvto_credito", nullable = false, precision = 18, scale = 2)
	@AtributoSimples(inicio = 60, fim = 75, nomeCampo = "Movimento a crédito(soma dos créditos no período)")
	@Somar
	private BigDecimal			movimentoCredito;

	@NotNull(message = "O valor do saldo final é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_SaldoFinal", nullable = false, precision = 18, scale = 2)
	@AtributoSimples(inicio = 76, fim = 91, nomeCampo = "Valor do Saldo final da Conta contabil no período")
	@Somar
	private BigDecimal			saldoFinalContaContabil;

	// Same scheme as the initial natureza, read from position 92.
	@JoinColumn(name = "id_TipoNaturezaFinal", referencedColumnName = "id_TipoNatureza")
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_TP_NATUREZA_SALDO_FINAL")
	@MapeamentoDireto(classeAlvo = TipoNatureza.class, inicio = 92, fim = 92, typeParametroMapeamento = Short.class,  mapeamento = "numero",nomeCampo = "Natureza do saldo final da conta contábil")
	private TipoNatureza		naturezaSaldoFinal;

	// Has no import position, yet validation still requires it to be set.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_SC_UN_GESTORA")
	private UnidadeGestora		unidadeGestora;

	
	// Nullable, unlike the four main amounts. It sits after debitoEncerramento in the line layout
	// even though it is declared first here.
	@Basic(optional = true)
	@Column(name = "VL_CREDITOENCERRAMENTO", nullable = true, precision = 18, scale = 2)
	@AtributoSimples(inicio = 109, fim = 124, nomeCampo = "Crédito após encerramento")
	@Somar
	private BigDecimal			creditoEncerramento;

	@Basic(optional = true)
	@Column(name = "VL_DEBITOENCERRAMENTO", nullable = true, precision = 18, scale = 2)
	@AtributoSimples(inicio = 93, fim = 108, nomeCampo = "Débito após encerramento")
	@Somar
	private BigDecimal			debitoEncerramento;
    
    


	public ElencoConta getCodigoContaContabil() {
		return codigoContaContabil;
	}

	// Assigns first and then fires the event with both values, so listeners see the new state. The
	// other firing setters follow this same pattern.
	public void setCodigoContaContabil(ElencoConta newValue) {
		ElencoConta oldValue = this.codigoContaContabil;
		this.codigoContaContabil = newValue;
		this.changeSupport.firePropertyChange("codigoContaContabil", oldValue, newValue);
	}

	public String getCodContaContabil() {
		return codContaContabil;
	}

	public void setCodContaContabil(String newValue) {
		String oldValue = this.codContaContabil;
		this.codContaContabil = newValue;
		this.changeSupport.firePropertyChange("codContaContabil", oldValue, newValue);
	}

       
	public Integer getIdSaldoContaContabil() {
		return idSaldoContaContabil;
	}

	// The only setter that fires no property change event.
	public void setIdSaldoContaContabil(Integer idSaldoContaContabil) {
		this.idSaldoContaContabil = idSaldoContaContabil;
	}

	public BigDecimal getMovimentoCredito() {
		return movimentoCredito;
	}

	public void setMovimentoCredito(BigDecimal newValue) {
		BigDecimal oldValue = this.movimentoCredito;
		this.movimentoCredito = newValue;
		this.changeSupport.firePropertyChange("movimentoCredito", oldValue, newValue);
	}

	public BigDecimal getMovimentoDebito() {
		return movimentoDebito;
	}

	public void setMovimentoDebito(BigDecimal newValue) {
		BigDecimal oldValue = this.movimentoDebito;
		this.movimentoDebito = newValue;
		this.changeSupport.firePropertyChange("movimentoDebito", oldValue, newValue);
	}

	public TipoNatureza getNaturezaSaldoFinal() {
		return naturezaSaldoFinal;
	}

	public void setNaturezaSaldoFinal(TipoNatureza newValue) {
		TipoNatureza oldValue = this.naturezaSaldoFinal;
		this.naturezaSaldoFinal = newValue;
		this.changeSupport.firePropertyChange("naturezaSaldoFinal", oldValue, newValue);
	}

	public TipoNatureza getNaturezaSaldoInicial() {
		return naturezaSaldoInicial;
	}

	public void setNaturezaSaldoInicial(TipoNatureza newValue) {
		TipoNatureza oldValue = this.naturezaSaldoInicial;
		this.naturezaSaldoInicial = newValue;
		this.changeSupport.firePropertyChange("naturezaSaldoInicial", oldValue, newValue);
	}

	public BigDecimal getSaldoFinalContaContabil() {
		return saldoFinalContaContabil;
	}

	public void setSaldoFinalContaContabil(BigDecimal newValue) {
		BigDecimal oldValue = this.saldoFinalContaContabil;
		this.saldoFinalContaContabil = newValue;
		this.changeSupport.firePropertyChange("saldoFinalContaContabil", oldValue, newValue);
	}

	public BigDecimal getSaldoInicialContaContabil() {
		return saldoInicialContaContabil;
	}

	public void setSaldoInicialContaContabil(BigDecimal newValue) {
		BigDecimal oldValue = this.saldoInicialContaContabil;
		this.saldoInicialContaContabil = newValue;
		this.changeSupport.firePropertyChange("saldoInicialContaContabil", oldValue, newValue);
	}
	
	public BigDecimal getCreditoEncerramento() {
		return creditoEncerramento;
	}

	public void setCreditoEncerramento(BigDecimal newValue) {
		BigDecimal oldValue = this.creditoEncerramento;
		this.creditoEncerramento = newValue;
		this.changeSupport.firePropertyChange("creditoEncerramento", oldValue, newValue);
	}
	
	public BigDecimal getDebitoEncerramento() {
		return debitoEncerramento;
	}

	public void setDebitoEncerramento(BigDecimal newValue) {
		BigDecimal oldValue = this.debitoEncerramento;
		this.debitoEncerramento = newValue;
		this.changeSupport.firePropertyChange("debitoEncerramento", oldValue, newValue);
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public void setAnoReferencia(Short newValue) {
		final Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		final Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	
	
	public void setUnidadeGestora(UnidadeGestora newValue) {
		final UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	// Equality depends only on the month and the account. The year, the amounts and the unidade
	// gestora are ignored.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (!(obj instanceof SaldosContasContabeis)) { return false; }

		final SaldosContasContabeis other = (SaldosContasContabeis) obj;

		// The reference check covers both-null and same-object cases. For example, this month null
		// and other month 5 returns false. This month 5 and other month null fails equals and
		// returns false.
		if (this.getMesReferencia() != other.getMesReferencia() && (this.getMesReferencia() == null || !this.getMesReferencia().equals(other.getMesReferencia())))
			return false;

		// If this account has a number, the two accounts are compared with ElencoConta.equals.
		// Otherwise the two entities differ only when the other has an account with a number. So
		// two rows of the same month, both lacking an account number, are equal.
		if (this.getCodigoContaContabil() != null && this.getCodigoContaContabil().getNumeroContaContabil() != null ? !this.getCodigoContaContabil().equals(other.getCodigoContaContabil()) : (other.getCodigoContaContabil() != null && other.getCodigoContaContabil().getNumeroContaContabil() != null))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Only the account feeds the hash. With no account the result is 23 * 3 = 69.
		int hash = 3;

		hash = 23 * hash + (this.codigoContaContabil != null ? this.codigoContaContabil.hashCode() : 0);

		return hash;
	}

	@Override
	public String toString() {
		// Returns the account number, which can itself be null. Returns null when no account is
		// set.
		if (this.getCodigoContaContabil() != null) { return this.getCodigoContaContabil().getNumeroContaContabil(); }

		return null;
	}

	// Casts obj without checking, so a different type throws ClassCastException. An entity without
	// an account fails with NullPointerException at the number lookup. The query is returned
	// unexecuted, and it yields a row count for the caller.
	public Query getNamedQuery(Object obj, EntityManager em) {
		final SaldosContasContabeis entity = (SaldosContasContabeis) obj;

		final Query q = em.createNamedQuery("SaldosContasContabeis.naoDeveExistir");
		q.setParameter("mesReferencia", entity.getMesReferencia());
		q.setParameter("numeroContaContabil", entity.getCodigoContaContabil().getNumeroContaContabil());

		return q;
	}

	// Rebuilds the transient key text from the persisted account, firing a change event for
	// codContaContabil. It does nothing when no account is linked.
	public void inicializaTransientes() {
		if (codigoContaContabil != null) {
			this.setCodContaContabil(codigoContaContabil.getNumeroContaContabil());
		}
	}

}
