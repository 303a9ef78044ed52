/*
 * Maps one bank reconciliation entry of a monthly account balance to the TCE.ConciliacaoBancaria
 * table, and its field annotations record where each value sits in a line of an imported text
 * file. Persisted columns carry Bean Validation constraints. The transient fields hold key values
 * (account number, account type, year and month) that are matched against the SaldoMensal
 * properties named in their annotations, and inicializaTransientes fills them back from a linked
 * SaldoMensal. Setters of persisted fields report changes through the inherited changeSupport.
 * equals, hashCode and the naoDeveExistir query all treat saldoMensal plus numeroSequencial as the
 * entry's identity.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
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

/**
 * ConciliacaoBancaria Classe mapeada tipo Entity.
 */
@Entity
@Table(name = "ConciliacaoBancaria", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "id_SaldoMensal", "nu_Sequencial", "id_TipoDocumentoBancario" }) })
@NamedQueries({ @NamedQuery(name = "ConciliacaoBancaria.naoDeveExistir", query = "select count(*) from ConciliacaoBancaria obj where obj.saldoMensal = :saldoMensal and obj.numeroSequencial = :numeroSequencial") })
public class ConciliacaoBancaria extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// Identity key produced by the database on insert, so it stays null until the entity is
	// persisted; equals and hashCode ignore it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_ConBancaria", nullable = false)
	private Integer idConBancaria;
	// Years 2000 to 2020 inclusive pass validation. This field has no import annotation, so it is
	// set only by a constructor or the setter.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	// Months 1 to 12 pass; zero or 13 fail with the message below.
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	// Importação do Saldo mensal
	@NotNull(message = "O saldo mensal deve ser informado.")
	@JoinColumn(name = "id_SaldoMensal", referencedColumnName = "id_SaldoMensal", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_SALDO_MENSAL")
	@MapeamentoIndireto
	private SaldoMensal saldoMensal;
	// Transient fields are never stored. This year field and the month field below carry positions
	// 0 to 0 instead of a character range; inicializaTransientes fills both from the linked
	// SaldoMensal.
	@Transient
	@AtributoChave(inicio = 0, fim = 0, classeAlvo = SaldoMensal.class, mapeamento = "anoReferencia", nomeCampo = "Ano de referencia do Saldo Mensal")
	private Short anoSaldoMensal;
	@Transient
	@AtributoChave(inicio = 0, fim = 0, classeAlvo = SaldoMensal.class, mapeamento = "mesReferencia", nomeCampo = "Mes de referencia do Saldo Mensal")
	private Short mesSaldoMensal;
	// Characters 7 to 18 (12 characters) hold the account number. montaIdentificadorRegistro reads
	// the same span as substring(6, 18), so these positions are 1-based and inclusive.
	@Transient
	@AtributoChave(inicio = 7, fim = 18, classeAlvo = SaldoMensal.class, mapeamento = "cadastroConta.numeroConta", nomeCampo = "Numero da conta")
	private String numeroConta;
	// Positions 19 to 26 give eight digits. This value and saldoMensal form the identity used by
	// equals, hashCode and the named query; the table's unique constraint adds
	// tipoDocumentoBancario to that pair.
	@NotNull(message = "O número sequencial deve ser informado.")
	@Basic(optional = false)
	@Column(name = "nu_Sequencial", nullable = false)
	@AtributoSimples(inicio = 19, fim = 26, nomeCampo = "Nº seqüencial")
	private Integer numeroSequencial;
	// Importação do Tipo de Conciliação
	@NotNull(message = "O tipo de conciliação deve ser informado.")
	@JoinColumn(name = "id_TipoConciliacao", referencedColumnName = "id_TipoConciliacao", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_TIPO_CONCILIACAO")
	@MapeamentoDireto(classeAlvo = TipoConciliacao.class, inicio = 27, fim = 27, mapeamento = "numero", typeParametroMapeamento = Short.class, nomeCampo = "Código do tipo de conciliacao")
	private TipoConciliacao tipoConciliacao;
	// Positions 28 to 177 span exactly 150 characters, which matches both @Length and the column
	// length.
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Conciliacao", nullable = false, length = 150)
	@AtributoSimples(inicio = 28, fim = 177, nomeCampo = "Descrição sobre o valor conciliado")
	private String descricao;
	// Eight characters, positions 178 to 185; TemporalType.DATE keeps only the date part in the
	// column.
	@NotNull(message = "A data é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Conciliacao", nullable = false)
	@Temporal(TemporalType.DATE)
	@AtributoSimples(inicio = 178, fim = 185, nomeCampo = "Data do fato conciliado")
	private Date data;
	// Positions 186 to 196 are 11 characters, the same as the length limit.
	@NotNull(message = "O número do documento é obrigatório.")
	@Length(max = 11, message = "O número do documento deve ter no máximo 11 caracteres.")
	@Column(name = "nu_Doc", length = 11, nullable = false)
	@AtributoSimples(inicio = 186, fim = 196, nomeCampo = "Nº do documento")
	private String numeroDocumento;
	// Positions 197 to 212 give 16 characters; the column holds up to 23 digits, 2 of them after
	// the decimal point.
	@NotNull(message = "O valor deve ser informado.")
	@Basic(optional = false)
	@Column(name = "vl_Conciliado", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 197, fim = 212, nomeCampo = "Valor conciliado")
	@Somar
	private BigDecimal valor;
	// A single character at position 213 is matched with cadastroConta.tipoContaBancaria.numero;
	// montaIdentificadorRegistro reads it as substring(212, 213).
	@Transient
	@AtributoChave(inicio = 213, fim = 213, classeAlvo = SaldoMensal.class, mapeamento = "cadastroConta.tipoContaBancaria.numero", nomeCampo = "Numero do tipo de conta bancária")
	private Short tipoContaBancaria;
	// Importação do Tipo de Documento Bancário
	@NotNull(message = "O tipo de documento bancário deve ser informado.")
	@JoinColumn(name = "id_TipoDocumentoBancario", referencedColumnName = "id_TipoDocumentoBancario", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@ForeignKey(name = "FK_CB_TIPO_DOCUMENTO_BANCARIO")
	@MapeamentoDireto(classeAlvo = TipoDocumentoBancario.class, inicio = 214, fim = 214, mapeamento = "numero", typeParametroMapeamento = Short.class, nomeCampo = "Tipo de documento bancário")
	private TipoDocumentoBancario tipoDocumentoBancario;
	// Unidade Gestora não é importada do arquivo
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_CB_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// JPA needs a no-argument constructor to build entities; every field starts null.
	public ConciliacaoBancaria() {
	}

	public ConciliacaoBancaria(Integer idConBancaria) {
		this.idConBancaria = idConBancaria;
	}

	// Assigns fields directly, so no property change events fire. The four relations stay null and
	// must be set before the @NotNull checks can pass.
	public ConciliacaoBancaria(Integer idConBancaria, String deConciliacao, Short dtAnoReferencia, Date dtConciliacao, Short dtMesReferencia, Integer nuSequencial, BigDecimal vlConciliado) {
		this.idConBancaria = idConBancaria;
		this.descricao = deConciliacao;
		this.anoReferencia = dtAnoReferencia;
		this.data = dtConciliacao;
		this.mesReferencia = dtMesReferencia;
		this.numeroSequencial = nuSequencial;
		this.valor = vlConciliado;
	}

	// Unlike the other persisted setters, this one fires no change event.
	public void setIdConBancaria(Integer idConBancaria) {
		this.idConBancaria = idConBancaria;
	}

	// Each persisted setter keeps the old value before assigning, so firePropertyChange gets both.
	// PropertyChangeSupport sends no event when old and new are equal and non-null.
	public void setDescricao(String newValue) {
		String oldValue = this.descricao;
		this.descricao = newValue;
		changeSupport.firePropertyChange("descricao", oldValue, newValue);
	}

	public void setAnoReferencia(Short newValue) {
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setData(Date newValue) {
		Date oldValue = this.data;
		this.data = newValue;
		changeSupport.firePropertyChange("data", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setNumeroDocumento(String newValue) {
		String oldValue = this.numeroDocumento;
		this.numeroDocumento = newValue;
		changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
	}

	public void setNumeroSequencial(Integer newValue) {
		Integer oldValue = this.numeroSequencial;
		this.numeroSequencial = newValue;
		changeSupport.firePropertyChange("numeroSequencial", oldValue, newValue);
	}

	public void setValor(BigDecimal newValue) {
		BigDecimal oldValue = this.valor;
		this.valor = newValue;
		changeSupport.firePropertyChange("valor", oldValue, newValue);
	}

	public void setSaldoMensal(SaldoMensal newValue) {
		SaldoMensal oldValue = this.saldoMensal;
		this.saldoMensal = newValue;
		changeSupport.firePropertyChange("saldoMensal", oldValue, newValue);
	}

	public void setTipoConciliacao(TipoConciliacao newValue) {
		TipoConciliacao oldValue = this.tipoConciliacao;
		this.tipoConciliacao = newValue;
		changeSupport.firePropertyChange("tipoConciliacao", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public TipoDocumentoBancario getTipoDocumentoBancario() {
		return this.tipoDocumentoBancario;
	}

	public void setTipoDocumentoBancario(TipoDocumentoBancario newValue) {
		TipoDocumentoBancario oldValue = this.tipoDocumentoBancario;
		this.tipoDocumentoBancario = newValue;
		changeSupport.firePropertyChange("tipoDocumentoBancario", oldValue, newValue);
	}

	public Integer getIdConBancaria() {
		return idConBancaria;
	}

	public String getDescricao() {
		return descricao;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Date getData() {
		return data;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public Integer getNumeroSequencial() {
		return numeroSequencial;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public SaldoMensal getSaldoMensal() {
		return saldoMensal;
	}

	public TipoConciliacao getTipoConciliacao() {
		return tipoConciliacao;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public String getNumeroConta() {
		return numeroConta;
	}

	// Setters of transient fields assign directly without change events.
	public void setNumeroConta(String numeroConta) {
		this.numeroConta = numeroConta;
	}

	public Short getTipoContaBancaria() {
		return tipoContaBancaria;
	}

	public void setTipoContaBancaria(Short tipoContaBancaria) {
		this.tipoContaBancaria = tipoContaBancaria;
	}

	public Short getAnoSaldoMensal() {
		return anoSaldoMensal;
	}

	public void setAnoSaldoMensal(Short anoSaldoMensal) {
		this.anoSaldoMensal = anoSaldoMensal;
	}

	public Short getMesSaldoMensal() {
		return mesSaldoMensal;
	}

	public void setMesSaldoMensal(Short mesSaldoMensal) {
		this.mesSaldoMensal = mesSaldoMensal;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// getClass equality makes an instance of any subclass compare unequal, even when it has
		// the same key values.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final ConciliacaoBancaria other = (ConciliacaoBancaria) obj;
		// The != test passes when both sides are the same object or both null. Otherwise a null
		// here, or values that differ by equals, make the entries different.
		if (this.numeroSequencial != other.numeroSequencial && (this.numeroSequencial == null || !this.numeroSequencial.equals(other.numeroSequencial))) {
			return false;
		}
		// The same rule is applied to saldoMensal, delegating to SaldoMensal.equals.
		if (this.saldoMensal != other.saldoMensal && (this.saldoMensal == null || !this.saldoMensal.equals(other.saldoMensal))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, with seed 7 and multiplier 73, and null counts as
		// 0. With both null: 73 * (73 * 7) = 37303.
		int hash = 7;
		hash = 73 * hash + (this.numeroSequencial != null ? this.numeroSequencial.hashCode() : 0);
		hash = 73 * hash + (this.saldoMensal != null ? this.saldoMensal.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// With a null description, the result is null when no account is reachable, or begins with
		// "null" when one is.
		String retorno = this.getDescricao();
		// Both null checks guard the chained call; the account description is appended only when
		// saldoMensal and its cadastroConta exist.
		if (this.getSaldoMensal() != null && this.getSaldoMensal().getCadastroConta() != null) {
			retorno = retorno + " - " + this.getSaldoMensal().getCadastroConta().getDescricao();
		}
		return retorno;
	}

	/**
	 * Retorna a query que será utilizada para verificação da existência da entidade no sistema
	 * 
	 * @param obj
	 *            - entidade que contém os parâmetros que serão usados na query.
	 * @param em
	 *            - Entity Manager utilizado para criar a query.
	 * @return - Query que deverá ser utilizada para validar a entidade.
	 */
	public Query getNamedQuery(Object obj, EntityManager em) {
		// Any argument of another type throws ClassCastException. The query counts rows by
		// saldoMensal and numeroSequencial only; tipoDocumentoBancario is not bound.
		ConciliacaoBancaria entity = (ConciliacaoBancaria) obj;
		Query q = em.createNamedQuery("ConciliacaoBancaria.naoDeveExistir");
		q.setParameter("saldoMensal", entity.getSaldoMensal());
		q.setParameter("numeroSequencial", entity.getNumeroSequencial());
		return q;
	}

	/**
	 * Inicializa os atributos marcados como transient a partir do saldo mensal.
	 */
	public void inicializaTransientes() {
		// Copia as informações da conta bancária e do saldo mensal
		if (this.saldoMensal != null) {
			// Once saldoMensal is set, cadastroConta and its tipoContaBancaria must be non-null or
			// a NullPointerException follows. Under LAZY fetch these reads may load the balance
			// from the database.
			this.numeroConta = this.saldoMensal.getCadastroConta().getNumeroConta();
			this.tipoContaBancaria = this.saldoMensal.getCadastroConta().getTipoContaBancaria().getNumero();
			this.anoSaldoMensal = this.saldoMensal.getAnoReferencia();
			this.mesSaldoMensal = this.saldoMensal.getMesReferencia();
		}
	}

	// Builds a readable label for one raw line for messages, reading account number, account type
	// and sequence number from the positions given in the field annotations.
	public String montaIdentificadorRegistro(String row) {
		try {
			// Offsets are zero-based with an exclusive end, so substring(18, 26) covers positions
			// 19 to 26.
			return " Id: Número conta bancária " + row.substring(6, 18) + ", Tipo da conta " + row.substring(212, 213) + ", Número sequencial " + row.substring(18, 26);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}

}
