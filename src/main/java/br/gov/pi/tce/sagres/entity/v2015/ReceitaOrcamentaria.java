/*
 * Maps one budget-revenue posting of an administrative managing unit, for a given year and month,
 * to the TCE.ReceitaOrcamentaria table. Each posting links to four reference entities: the revenue
 * relationship, the posted revenue type, the managing unit and the funding-source relationship.
 * Each of those four links has a transient key field whose annotation gives a position range and
 * the property of the target class it maps to. inicializaTransientes fills those key fields back
 * from loaded links. getNamedQuery builds a count over the same six values as the unique
 * constraint, and montaIdentificadorRegistro labels a raw row for messages.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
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
 * Entidade que registra as receitas orcamentarias conforme tipo.
 * 
 * @see TipoReceitaLancada
 */
@Entity
@Table(name = "ReceitaOrcamentaria", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = {
		"id_RelReceitaOrcamentaria", "id_TipoReceitaLancada", "dt_AnoReferencia", "dt_MesReferencia",
		"id_UGestoraAdm", "id_RelacionamentoFonteRecurso" }) })
@NamedQueries(value = {
		@NamedQuery(name = "ReceitaOrcamentaria.naoDeveExistir", query = "select count(*) from ReceitaOrcamentaria obj "
				+ "where obj.relacionamentoReceitaOrcamentaria = :relRecOrcamentaria "
				+ "and obj.tipoReceitaLancada = :tipoReceita " + "and obj.anoReferencia = :anoReferencia "
				+ "and obj.mesReferencia = :mesReferencia " + "AND obj.unidadeGestoraAdm = :unidadeGestoraAdm "
				+ "and obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso") })
public class ReceitaOrcamentaria extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled by the database identity column. It takes no part in equals or hashCode, so two
	// instances with the same business values are equal whether or not either has been saved.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RecOrcamentaria", nullable = false)
	private Integer idRecOrcamentaria;

	// Bean Validation accepts only 2000 through 2020; any other year, or null, fails with the
	// message shown.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	// Accepts months 1 through 12 only; null fails the NotNull check.
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;

	// Required lazily loaded link. Together with the other three links, year and month, it forms
	// the unique key declared on the table.
	@NotNull(message = "O código da receita é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ORM_REL_RECEITA_ORC")
	@MapeamentoIndireto
	private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;

	// Not persisted. The annotation ties positions 7 to 17 of a row to the
	// numeroReceitaOrcamentariaUG property of RelacionamentoReceitaOrcamentaria, and
	// inicializaTransientes copies that property back after loading.
	@Transient
	@AtributoChave(inicio = 7, fim = 17, mapeamento = "numeroReceitaOrcamentariaUG", classeAlvo = RelacionamentoReceitaOrcamentaria.class, nomeCampo = "Numero da receita Orcamentaria UG")
	private String numeroReceitaOrcamentariaUG;

	@NotNull(message = "Tipo receita lancada é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoReceitaLancada", referencedColumnName = "id_TipoReceitaLancada", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_Receita_Orcamentaria_TIPO_RECEITA_LANCADA")
	@MapeamentoIndireto
	private TipoReceitaLancada tipoReceitaLancada;

	// Not persisted. It holds the single position 18, which maps to the numero property of
	// TipoReceitaLancada.
	@Transient
	@AtributoChave(classeAlvo = TipoReceitaLancada.class, inicio = 18, fim = 18, mapeamento = "numero", nomeCampo = "Código do tipo de receita lançada.")
	private Short tipoRegistro;

	// Stored with precision 23 and scale 2. It is the one mapped value left out of equals and
	// hashCode, so two postings that differ only in amount are equal.
	@NotNull(message = "O valor é de preenchimento obrigatório.")
	@Column(name = "vl_LancamentoOrc", precision = 23, scale = 2)
	@AtributoSimples(inicio = 19, fim = 34, nomeCampo = "Valor mensal lançado")
	@Somar
	private BigDecimal valorLancamento;

	// Paired with the transient numeroUGAdm field below.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_ORM_UN_GESTORAADM")
	@MapeamentoIndireto
	private UnidadeGestoraAdm unidadeGestoraAdm;

	// Not persisted. Positions 35 to 40 map to numeroUGAdm of UnidadeGestoraAdm.
	@Transient
	@AtributoChave(inicio = 35, fim = 40, mapeamento = "numeroUGAdm", classeAlvo = UnidadeGestoraAdm.class, nomeCampo = "Número da Unidade Gestora")
	private String numeroUGAdm;

	@NotNull(message = "Relacionamento Fonte de recursos é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_Receita_Orcamentaria_RELACIONAMENTO_FONTE_RECURSO")
	@MapeamentoIndireto
	private RelacionamentoFonteRecurso relacionamentoFonteRecurso;

	// Not persisted. Positions 41 to 46 map to codigoFonteRecursoUG of RelacionamentoFonteRecurso.
	@Transient
	@AtributoChave(inicio = 41, fim = 46, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Codigo Fonte Recurso UG.")
	private String codigoFonteRecursoUG;

	public ReceitaOrcamentaria() {
	}

	public ReceitaOrcamentaria(Integer idRecOrcamentaria) {
		this.idRecOrcamentaria = idRecOrcamentaria;
	}

	// The primitive month is boxed into the Short field. The revenue relationship, revenue type,
	// managing unit and amount stay null, so the instance fails the NotNull checks until they are
	// set.
	public ReceitaOrcamentaria(Integer idRecOrcamentaria, Short dtAnoReferencia, short dtMesReferencia,
			RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.idRecOrcamentaria = idRecOrcamentaria;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}

	// Unlike the setters for year, month, amount and three of the links, this one fires no
	// property change.
	public void setIdRecOrcamentaria(Integer newValue) {
		this.idRecOrcamentaria = newValue;
	}

	// Reads the old value before assigning it so that changeSupport can pass both old and new
	// values to listeners.
	public void setAnoReferencia(Short newValue) {
		Short oldValue = anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setValorLancamento(BigDecimal newValue) {
		java.math.BigDecimal oldValue = valorLancamento;
		this.valorLancamento = newValue;
		changeSupport.firePropertyChange("valorLancamento", oldValue, newValue);
	}

	// Fires under the field's own name, which matches the getter, so listeners can bind by
	// property name.
	public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
		RelacionamentoReceitaOrcamentaria oldValue = relacionamentoReceitaOrcamentaria;
		this.relacionamentoReceitaOrcamentaria = newValue;
		changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
	}

	public void setTipoReceitaLancada(TipoReceitaLancada newValue) {
		TipoReceitaLancada oldValue = tipoReceitaLancada;
		this.tipoReceitaLancada = newValue;
		changeSupport.firePropertyChange("tipoReceitaLancada", oldValue, newValue);
	}

	public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
		UnidadeGestoraAdm oldValue = unidadeGestoraAdm;
		this.unidadeGestoraAdm = newValue;
		changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
	}

	public Integer getIdRecOrcamentaria() {
		return idRecOrcamentaria;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public BigDecimal getValorLancamento() {
		return valorLancamento;
	}

	public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
		return this.relacionamentoReceitaOrcamentaria;
	}

	public TipoReceitaLancada getTipoReceitaLancada() {
		return this.tipoReceitaLancada;
	}

	public UnidadeGestoraAdm getUnidadeGestoraAdm() {
		return this.unidadeGestoraAdm;
	}

	public String getNumeroReceitaOrcamentariaUG() {
		return numeroReceitaOrcamentariaUG;
	}

	public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
		this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
	}

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public void setNumeroUGAdm(String numeroUGAdm) {
		this.numeroUGAdm = numeroUGAdm;
	}

	public String getCodigoFonteRecursoUG() {
		return codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}

	public Short getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(Short tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	// Two instances are equal when they have the same class and their year, month and all four
	// links are pairwise equal, with null matching only null. The id and the amount are ignored,
	// so the result follows the six columns of the unique constraint.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final ReceitaOrcamentaria other = (ReceitaOrcamentaria) obj;
		// Every check uses the same null-safe pattern: if this side is null the other must also be
		// null, and otherwise this side's equals decides.
		if (this.getAnoReferencia() == null ? other.getAnoReferencia() != null
				: !this.getAnoReferencia().equals(other.getAnoReferencia())) {
			return false;
		}
		if (this.getMesReferencia() == null ? other.getMesReferencia() != null
				: !this.getMesReferencia().equals(other.getMesReferencia())) {
			return false;
		}
		if (this.getRelacionamentoReceitaOrcamentaria() == null ? other.getRelacionamentoReceitaOrcamentaria() != null
				: !this.getRelacionamentoReceitaOrcamentaria().equals(other.getRelacionamentoReceitaOrcamentaria())) {
			return false;
		}
		if (this.getTipoReceitaLancada() == null ? other.getTipoReceitaLancada() != null
				: !this.getTipoReceitaLancada().equals(other.getTipoReceitaLancada())) {
			return false;
		}
		if (this.getRelacionamentoFonteRecurso() == null ? other.getRelacionamentoFonteRecurso() != null
				: !this.getRelacionamentoFonteRecurso().equals(other.getRelacionamentoFonteRecurso())) {
			return false;
		}
		if (this.getUnidadeGestoraAdm() == null ? other.getUnidadeGestoraAdm() != null
				: !this.getUnidadeGestoraAdm().equals(other.getUnidadeGestoraAdm())) {
			return false;
		}
		return true;
	}

	// Combines only year, month, the revenue relationship and the revenue type. Because equals
	// checks these fields and more, equal objects still get equal hashes.
	@Override
	public int hashCode() {
		// Starts at 7 and multiplies by 11 before adding each field. With all four fields null the
		// result is 7 × 11^4 = 102487.
		int hash = 7;
		hash = 11 * hash + (this.anoReferencia != null ? this.anoReferencia.hashCode() : 0);
		hash = 11 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
		hash = 11 * hash
				+ (this.relacionamentoReceitaOrcamentaria != null ? this.relacionamentoReceitaOrcamentaria.hashCode() : 0);
		hash = 11 * hash + (this.tipoReceitaLancada != null ? this.tipoReceitaLancada.hashCode() : 0);
		return hash;
	}

	// Requires relacionamentoReceitaOrcamentaria to be set; if it is null, this call throws
	// NullPointerException.
	@Override
	public String toString() {
		return this.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG();
	}

	// The argument is cast to ReceitaOrcamentaria, so any other type throws ClassCastException.
	// The query is only built here, not run. It counts existing rows that share all six values
	// bound below.
	public Query getNamedQuery(Object obj, EntityManager em) {
		ReceitaOrcamentaria entity = (ReceitaOrcamentaria) obj;
		Query q = em.createNamedQuery("ReceitaOrcamentaria.naoDeveExistir");
		q.setParameter("relRecOrcamentaria", entity.getRelacionamentoReceitaOrcamentaria());
		q.setParameter("tipoReceita", entity.getTipoReceitaLancada());
		q.setParameter("anoReferencia", entity.getAnoReferencia());
		q.setParameter("mesReferencia", entity.getMesReferencia());
		q.setParameter("unidadeGestoraAdm", entity.getUnidadeGestoraAdm());
		q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());
		return q;
	}

	// Works in the reverse direction from the import mapping: it copies each loaded link's key
	// property into its transient field. Links that are null are skipped, so their key fields keep
	// whatever value they held before.
	public void inicializaTransientes() {
		if (unidadeGestoraAdm != null) {
			this.setNumeroUGAdm(this.unidadeGestoraAdm.getNumeroUGAdm());
		}
		if (relacionamentoReceitaOrcamentaria != null) {
			// Assigns the field directly, while the other three branches call setters. None of
			// those transient setters fires an event, so the effect is the same.
			this.numeroReceitaOrcamentariaUG = relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG();
		}
		if (relacionamentoFonteRecurso != null) {
			this.setCodigoFonteRecursoUG(relacionamentoFonteRecurso.getCodigoFonteRecursoUG());
		}
		if (tipoReceitaLancada != null) {
			this.setTipoRegistro(tipoReceitaLancada.getNumero());
		}

	}

	// Builds a short label for a raw row from the characters at zero-based indexes 6 to 14 and the
	// one at index 15. A row of 16 or more characters yields both substrings. A shorter row, or a
	// null row, throws, and the catch turns that into the fallback.
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número da Receita Orc. da U.G " + row.substring(6, 15) + ", Tipo da receita "
					+ row.substring(15, 16);
		} catch (Exception ex) {
			// Fallback that echoes the whole row; a null row gives "Linha do Arquivo [null]".
			return "Linha do Arquivo [" + row + "]";
		}
	}

	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	// Fires no property change, unlike the setters for the other three links.
	public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
		this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
	}

}
