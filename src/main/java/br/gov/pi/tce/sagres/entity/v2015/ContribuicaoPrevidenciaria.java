/*
 * Maps one social-security contribution per competence month, regime type, contribution type and
 * rate to the TCE.ContribuicaoPrevidenciaria table, and tags each imported column with the
 * inicio/fim range where it is read. Most setters report changes through the inherited
 * changeSupport, so listeners receive both the old and the new value. Uniqueness is expressed
 * three times and the three must stay in step: the table's unique constraint, the naoDeveExistir
 * count query filled by getNamedQuery, and equals. All three use mesCompetencia,
 * tipoRegimePrevidenciario, tipoContribuicao and aliquota, while hashCode uses only the first
 * three.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint names database columns, not fields, so renaming a join column or the
 * aliquota column means updating this list and the JPQL query below.
 */
@Entity
@Table(name = "ContribuicaoPrevidenciaria", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = { "mesCompetencia",
        "id_TipoRegimePrevidenciario", "id_TipoContribuicao", "aliquota" }))
@NamedQueries(@NamedQuery(name = "ContribuicaoPrevidenciaria.naoDeveExistir", query = "select count(*) from ContribuicaoPrevidenciaria obj "
        + "where obj.mesCompetencia = :mesCompetencia and obj.tipoRegimePrevidenciario = "
        + ":tipoRegimePrevidenciario and obj.tipoContribuicao = :tipoContribuicao and obj.aliquota = :aliquota"))
public class ContribuicaoPrevidenciaria extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// Assigned by the database on insert (IDENTITY), so it stays null until the entity is
	// persisted and flushed.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_ContribuicaoPrevidenciaria", nullable = false)
	private Integer idContribuicaoPrevidenciaria;

	// Validation accepts 1 to 13 inclusive, so 13 passes the Range check. The import range 7–8
	// gives this field two positions.
	@Range(min = 1, max = 13, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de competência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "mesCompetencia", nullable = false)
	@AtributoSimples(inicio = 7, fim = 8, nomeCampo = "Mês de competência")
	private Short mesCompetencia;
	
	// Unlike mesCompetencia, this field and mesReferencia carry no import annotation, so the
	// inicio/fim ranges never cover them and they have to be set through their setters.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	@Range(min = 1, max = 13, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;

	// EAGER fetch loads the regime type together with every contribution. The import reads one
	// position (9 to 9) and resolves it to a TipoRegimePrevidenciario through the "numero" mapping
	// with a String parameter.
	@NotNull(message = "O tipo de regime previdenciário é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoRegimePrevidenciario", referencedColumnName = "id_TipoRegimePrevidenciario", nullable = true)
	@ManyToOne(fetch = FetchType.EAGER)
	@ForeignKey(name = "FK_TP_REGIME_PREVIDENCIARIO")
	@MapeamentoDireto(classeAlvo = TipoRegimePrevidenciario.class, 
        inicio = 9,
        fim = 9,
        mapeamento = "numero",
        typeParametroMapeamento = String.class,
        nomeCampo = "Tipo de regime previdenciario")
	private TipoRegimePrevidenciario tipoRegimePrevidenciario;

	// Reads position 10 the same way the regime type reads position 9, so the two single-position
	// ranges sit side by side.
	@NotNull(message = "O tipo de contribuição é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoContribuicao", referencedColumnName = "id_TipoContribuicao", nullable = true)
	@ManyToOne(fetch = FetchType.EAGER)
	@ForeignKey(name = "FK_TP_CONTRIBUICAO")
	@MapeamentoDireto(classeAlvo = TipoContribuicao.class, 
        inicio = 10,
        fim = 10,
        mapeamento = "numero",
        typeParametroMapeamento = String.class,
        nomeCampo = "Tipo de contribuição")
	private TipoContribuicao tipoContribuicao;

	// The rate takes positions 11–15. The column keeps two decimal places, so a value such as 8.5
	// is stored as 8.50.
	@NotNull(message = "A aliquota é obrigatória.")
	@Basic(optional = false)
	@Column(name = "aliquota", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 11, fim = 15, nomeCampo = "Aliquota(%)")
	private BigDecimal aliquota;

	// Each of the five money fields spans 16 positions (16–31, 32–47, 48–63, 64–79, 80–95). The
	// ranges run on without gaps, so widening one means shifting every later range.
	@NotNull(message = "O valor da base de cálculo é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_baseCalculo", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 16, fim = 31, nomeCampo = "Valor da base de cálculo")
	private BigDecimal valorBaseCalculo;

	@NotNull(message = "O valor retido é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_retido", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 32, fim = 47, nomeCampo = "Valor retido")
	private BigDecimal valorRetido;

	@NotNull(message = "O valor contabilizado é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_contabilizado", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 48, fim = 63, nomeCampo = "Valor contabilizado")
	private BigDecimal valorContabilizado;

	@NotNull(message = "O valor dos benefícios pagos diretamente é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_benPgDiretamente", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 64, fim = 79, nomeCampo = "Valor dos benefícios pagos diretamente")
	private BigDecimal valorBenPgDir;

	@NotNull(message = "O valor recolhido é obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_recolhido", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 80, fim = 95, nomeCampo = "Valor recolhido")
	private BigDecimal valorRecolhido;

	// Both dates take eight positions, 96–103 and 104–111. The repasse date ends the last range
	// declared in this class.
	@NotNull(message = "A data do vencimento é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_vencimento", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio = 96, fim = 103, nomeCampo = "Data do vencimento")
	private Date dataVencimento;

	@NotNull(message = "A data do repasse é de preenchimento obrigatório.")
	@Basic(optional = true)
	@Column(name = "dt_repasse", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio = 104, fim = 111, nomeCampo = "Data do repasse")
	private Date dataRepasse;

	public ContribuicaoPrevidenciaria() {
	}

	// Sets only the key. Validation would reject such an instance until the required fields are
	// filled.
	public ContribuicaoPrevidenciaria(Integer idContribuicaoPrevidenciaria) {
		this.idContribuicaoPrevidenciaria = idContribuicaoPrevidenciaria;
	}

	// Fills the key and three of the four uniqueness fields. aliquota stays null, so equals treats
	// two such instances as equal only when neither has a rate.
	public ContribuicaoPrevidenciaria(Integer idContribuicaoPrevidenciaria, Short mesCompetencia, TipoRegimePrevidenciario tipoRegimePrevidenciario,
			TipoContribuicao tipoContribuicao) {
		this.idContribuicaoPrevidenciaria = idContribuicaoPrevidenciaria;
		this.mesCompetencia = mesCompetencia;
		this.tipoRegimePrevidenciario = tipoRegimePrevidenciario;
		this.tipoContribuicao = tipoContribuicao;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	// Unlike most setters here, this one and setDataRepasse assign directly and fire no
	// property-change event.
	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public Date getDataRepasse() {
		return dataRepasse;
	}

	public void setDataRepasse(Date dataRepasse) {
		this.dataRepasse = dataRepasse;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date newValue) {
		// The previous value is captured before assignment so the event carries both values.
		// Reading it afterwards would report the new value twice.
		Date oldValue = dataVencimento;
		dataVencimento = newValue;
		changeSupport.firePropertyChange("dataVencimento", oldValue, newValue);
	}

	public Integer getIdContribuicaoPrevidenciaria() {
		return idContribuicaoPrevidenciaria;
	}

	public void setIdContribuicaoPrevidenciaria(Integer idContribuicaoPrevidenciaria) {
		this.idContribuicaoPrevidenciaria = idContribuicaoPrevidenciaria;
	}

	public Short getMesCompetencia() {
		return mesCompetencia;
	}

	public void setMesCompetencia(Short newValue) {
		Short oldValue = mesCompetencia;
		mesCompetencia = newValue;
		changeSupport.firePropertyChange("mesCompetencia", oldValue, newValue);
	}

	public TipoContribuicao getTipoContribuicao() {
		return tipoContribuicao;
	}

	public void setTipoContribuicao(TipoContribuicao newValue) {
		TipoContribuicao oldValue = tipoContribuicao;
		tipoContribuicao = newValue;
		changeSupport.firePropertyChange("tipoContribuicao", oldValue, newValue);
	}

	public TipoRegimePrevidenciario getTipoRegimePrevidenciario() {
		return tipoRegimePrevidenciario;
	}

	public void setTipoRegimePrevidenciario(TipoRegimePrevidenciario newValue) {
		TipoRegimePrevidenciario oldValue = tipoRegimePrevidenciario;
		tipoRegimePrevidenciario = newValue;
		changeSupport.firePropertyChange("tipoRegimePrevidenciario", oldValue, newValue);
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal newValue) {
		BigDecimal oldValue = valorBaseCalculo;
		valorBaseCalculo = newValue;
		changeSupport.firePropertyChange("valorBaseCalculo", oldValue, newValue);
	}

	public BigDecimal getValorBenPgDir() {
		return valorBenPgDir;
	}

	public void setValorBenPgDir(BigDecimal newValue) {
		BigDecimal oldValue = valorBenPgDir;
		valorBenPgDir = newValue;
		changeSupport.firePropertyChange("valorBenPgDir", oldValue, newValue);
	}

	public BigDecimal getValorContabilizado() {
		return valorContabilizado;
	}

	public void setValorContabilizado(BigDecimal newValue) {
		BigDecimal oldValue = valorContabilizado;
		valorContabilizado = newValue;
		changeSupport.firePropertyChange("valorContabilizado", oldValue, newValue);
	}

	public BigDecimal getValorRecolhido() {
		return valorRecolhido;
	}

	public void setValorRecolhido(BigDecimal newValue) {
		BigDecimal oldValue = valorRecolhido;
		valorRecolhido = newValue;
		changeSupport.firePropertyChange("valorRecolhido", oldValue, newValue);
	}

	public BigDecimal getValorRetido() {
		return valorRetido;
	}

	public void setValorRetido(BigDecimal newValue) {
		BigDecimal oldValue = valorRetido;
		valorRetido = newValue;
		changeSupport.firePropertyChange("valorRetido", oldValue, newValue);
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(Short newValue) {
		Short oldValue = anoReferencia;
		anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = mesReferencia;
		mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ContribuicaoPrevidenciaria)) {
			return false;
		}
		ContribuicaoPrevidenciaria other = (ContribuicaoPrevidenciaria) obj;
		// Each field check passes when both sides are the same reference, which includes both
		// null. It also passes when both are non-null and equals() holds. When one side is null
		// and the other is not, the objects are unequal. The id is never compared, so two rows
		// with different ids but the same four fields are equal.
		if ((this.getMesCompetencia() != other.getMesCompetencia() && (this.getMesCompetencia() == null || other.getMesCompetencia() == null
				|| !this.getMesCompetencia().equals(other.getMesCompetencia())))) {
			return false;
		}

		if (this.getTipoRegimePrevidenciario() != other.getTipoRegimePrevidenciario()
				&& (this.getTipoRegimePrevidenciario() == null || other.getTipoRegimePrevidenciario() == null
						|| !this.getTipoRegimePrevidenciario().equals(other.getTipoRegimePrevidenciario()))) {
			return false;
		}

		if (this.getTipoContribuicao() != other.getTipoContribuicao()
				&& (this.getTipoContribuicao() == null || other.getTipoContribuicao() == null
						|| !this.getTipoContribuicao().equals(other.getTipoContribuicao()))) {
			return false;
		}

		// BigDecimal.equals also compares scale, so an aliquota of 8.0 and one of 8.00 make the
		// objects unequal. The database column rounds both to 8.00.
		if ((this.getAliquota() != other.getAliquota() && (this.getAliquota() == null || other.getAliquota() == null
				|| !this.getAliquota().equals(other.getAliquota())))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Leaving aliquota out is consistent with equals, because objects that equals accepts
		// always share these three fields. Example: when all three are null, the hash is 7·47 =
		// 329, then 329·47 = 15463, then 15463·47 = 726761. With mesCompetencia = 3 the first step
		// gives 332 and the result is 733388.
		int hash = 7;
		hash = 47 * hash + (this.mesCompetencia != null ? this.mesCompetencia.hashCode() : 0);
		hash = 47 * hash + (this.tipoRegimePrevidenciario != null ? this.tipoRegimePrevidenciario.hashCode() : 0);
		hash = 47 * hash + (this.tipoContribuicao != null ? this.tipoContribuicao.hashCode() : 0);
		return hash;
	}
	
	// Reads its values from obj, not from this, and casts it without a check, so any other type
	// throws ClassCastException. The query returns the number of stored rows that share all four
	// unique-constraint fields with obj.
	public Query getNamedQuery(Object obj, EntityManager em) {
    	ContribuicaoPrevidenciaria entity = (ContribuicaoPrevidenciaria) obj;
		Query q = em.createNamedQuery("ContribuicaoPrevidenciaria.naoDeveExistir");
		q.setParameter("mesCompetencia", entity.getMesCompetencia());
		q.setParameter("tipoRegimePrevidenciario", entity.getTipoRegimePrevidenciario());
		q.setParameter("tipoContribuicao", entity.getTipoContribuicao());
		q.setParameter("aliquota", entity.getAliquota());
		return q;
	}
}
