/*
 * Maps a persisted link between an ElencoConta account and a CodigoDespesaExtra code, which also
 * belongs to an UnidadeGestora. The table forbids the same account and code pair twice. On import,
 * the transient numeroContaContabil key from the row identifies the account, and the code is
 * looked up from its own row span. equals, hashCode and the named count query all use that same
 * pair.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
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
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint and the named query both cover only the account and code pair. The same
 * pair under a different unidadeGestora still counts as existing.
 */
@Entity
@Table(name = "RelacionamentoDespesaExtra", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {
	"id_ElencoContas", "id_CodDespesasExtra"}))
@NamedQueries(
@NamedQuery(name = "RelacionamentoDespesaExtra.naoDeveExistir",
		query = "select count(*) from RelacionamentoDespesaExtra obj where obj.elencoConta = :elencoConta "
		+ "and obj.codigoDespesaExtra = :codigoDespesaExtra "))
public class RelacionamentoDespesaExtra extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RelacionamentoDespesaExtra", nullable = false)
	private Integer idRelacionamentoDespesaExtra;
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
	// Starts as true for new instances; the four-argument constructor can overwrite it, including
	// with null, which validation then rejects.
	@NotNull(message = "O status do lançamento é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "st_Lancamento", length = 1)
	private Boolean statusLancamento = true;
	@NotNull(message = "A conta contábil é de preenchimento obrigatório.")
	@JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_RDX_ELENCO_CONTA")
	@MapeamentoIndireto
	private ElencoConta elencoConta;
	// Positions 7..26 give a 20-character account number, which is matched against
	// numeroContaContabil of ElencoConta.
	@AtributoChave(inicio = 7, fim = 26, classeAlvo = ElencoConta.class, mapeamento = "numeroContaContabil", nomeCampo = "Número da conta contabil.")
	@Transient
	private String numeroContaContabil;
	// Positions 27..34 (8 characters) are read as a String and matched against codigoItemTCE of
	// CodigoDespesaExtra to fill this relation.
	@NotNull(message = "A tipo da despesa extra é de preenchimento obrigatório.")
	@JoinColumn(name = "id_CodDespesasExtra", referencedColumnName = "id_CodDespesasExtra", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_RDX_COD_DESP_EXTRA")
	@MapeamentoDireto(inicio = 27, fim = 34, classeAlvo = CodigoDespesaExtra.class, typeParametroMapeamento = String.class, mapeamento = "codigoItemTCE", nomeCampo = "Código da despesa orçamentária da portaria STN, com a qual está relacionada")
	private CodigoDespesaExtra codigoDespesaExtra;

	// Carries no import annotation, so it must be assigned through setUnidadeGestora before
	// validation to satisfy @NotNull.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_RDX_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// JPA needs this no-argument constructor to instantiate loaded rows.
	public RelacionamentoDespesaExtra() {
	}

	public RelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra) {
		this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
	}

	// Sets only the scalar columns; all three relations stay null until their setters are called.
	public RelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra, Short dtAnoReferencia, Short dtMesReferencia, Boolean stLancamento) {
		this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.statusLancamento = stLancamento;
	}

	public void setIdRelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra) {
		this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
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

	// Fires after assigning, so listeners receive the previous and current values.
	public void setStatusLancamento(Boolean newValue) {
		Boolean oldValue = this.statusLancamento;
		this.statusLancamento = newValue;
		changeSupport.firePropertyChange("statusLancamento", oldValue, newValue);
	}

	public void setCodigoDespesaExtra(CodigoDespesaExtra newValue) {
		CodigoDespesaExtra oldValue = this.codigoDespesaExtra;
		this.codigoDespesaExtra = newValue;
		changeSupport.firePropertyChange("codigoDespesaExtra", oldValue, newValue);
	}

	public void setElencoConta(ElencoConta newValue) {
		ElencoConta oldValue = this.elencoConta;
		this.elencoConta = newValue;
		changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public Integer getIdRelacionamentoDespesaExtra() {
		return idRelacionamentoDespesaExtra;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public Boolean getStatusLancamento() {
		return statusLancamento;
	}

	public CodigoDespesaExtra getCodigoDespesaExtra() {
		return codigoDespesaExtra;
	}

	public ElencoConta getElencoConta() {
		return elencoConta;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public String getNumeroContaContabil() {
		return numeroContaContabil;
	}

	public void setNumeroContaContabil(String numeroContaContabil) {
		this.numeroContaContabil = numeroContaContabil;
	}

	// The instanceof test accepts subclasses. Comparison goes through the getters and uses only
	// the account and code pair, mirroring the unique constraint; the id, dates, status and
	// unidadeGestora are ignored.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RelacionamentoDespesaExtra)) {
			return false;
		}
		RelacionamentoDespesaExtra other = (RelacionamentoDespesaExtra) obj;
		if ((this.getElencoConta() == null) ? (other.getElencoConta() != null) : !this.getElencoConta().equals(other.getElencoConta())) {
			return false;
		}
		if ((this.getCodigoDespesaExtra() == null) ? (other.getCodigoDespesaExtra() != null) : !this.getCodigoDespesaExtra().equals(other.getCodigoDespesaExtra())) {
			return false;
		}
		return true;
	}

	// Reads the same two fields directly. With both null the result is 7*83*83 = 48223.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 83 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
		hash = 83 * hash + (this.codigoDespesaExtra != null ? this.codigoDespesaExtra.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Needs both codigoDespesaExtra and elencoConta to be non-null, since their getters are
		// called unchecked.
		return "Cód. TCE: " + getCodigoDespesaExtra().getCodigoItemTCE() + " - C. Contábil: " + getElencoConta().getNumeroContaContabil() + " - " + getElencoConta().getDescricaoConta();
	}

	// Binds the two relations of the passed entity directly; unlike the transient key, they need
	// no refresh first.
	@Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		RelacionamentoDespesaExtra entity = (RelacionamentoDespesaExtra) obj;
		Query q = em.createNamedQuery("RelacionamentoDespesaExtra.naoDeveExistir");
		q.setParameter("elencoConta", entity.getElencoConta());
		q.setParameter("codigoDespesaExtra", entity.getCodigoDespesaExtra());
		return q;
	}

	// A null elencoConta leaves numeroContaContabil at whatever value it already held.
	public void inicializaTransientes() {
		if (this.elencoConta != null) {
			this.numeroContaContabil = elencoConta.getNumeroContaContabil();
		}
	}

	// substring(6, 26) returns 1-based positions 7..26, the same span as numeroContaContabil. Any
	// exception, such as a row shorter than 26 characters, falls back to echoing the raw row.
	@Override
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número da Conta Contábil " + row.substring(6, 26);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
