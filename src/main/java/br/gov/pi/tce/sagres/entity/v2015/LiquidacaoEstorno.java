/*
 * Maps one reversal of a liquidation, tied to an Empenho, onto the TCE.LiquidacaoEstorno table,
 * with validation rules and AtributoSimples/AtributoChave start and end positions for the fields
 * of a fixed-width row. The pair of empenho and numeroEstorno identifies a record everywhere here:
 * the unique constraint, the naoDeveExistir query, equals/hashCode and montaIdentificadorRegistro.
 * Three transient fields hold the Empenho's ano, budget-unit number and empenho number;
 * inicializaTransientes refills them from a loaded empenho. Setters of persisted fields other than
 * the id report old and new values through the inherited changeSupport.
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

/**
 * Tabela de LiquidacaoEstorno no Sagres-TCE.
 *
 */
@Entity
@Table(name = "LiquidacaoEstorno", schema = "TCE", uniqueConstraints = 
{
	@UniqueConstraint(columnNames = 
	{
		"id_Empenho",
		"nu_Estorno"
	})
})
@NamedQueries(
{
	// Counts rows that already hold the same empenho and estorno number, the same pair the unique
	// constraint covers; getNamedQuery binds both parameters from the instance it is given.
	@NamedQuery(name = "LiquidacaoEstorno.naoDeveExistir", 
				query = "select count(*) "
						+ "from LiquidacaoEstorno obj "
						+ "where obj.empenho = :empenho "
						+   "and obj.numeroEstorno = :numeroEstorno")
})

public class LiquidacaoEstorno extends EntityTCE implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_LiquidacaoEstorno", nullable = false)
	private Integer				idLiquidacaoEstorno;

	// Accepts years 2000 through 2020 inclusive, and the next field accepts months 1 through 12;
	// neither field carries a row-position annotation.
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
	
	// Fetched lazily, so reading through it may load the Empenho; it has no positions of its own,
	// and the three transient fields below carry the row positions and Empenho property paths
	// (classeAlvo Empenho) that go with it.
	@NotNull(message = "O empenho é de preenchimento obrigatório.")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_LES_EMPENHO")
	@JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
	@MapeamentoIndireto
	private Empenho empenho;
	
	// The transient fields are not stored in this table: ano takes positions 7 to 10 with path
	// ano, numeroUnidadeOrcamentaria takes 11 to 20 with path
	// dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria, and numeroEmpenho takes 21 to 27.
	@Transient
	@AtributoChave(inicio=7, fim=10, mapeamento="ano", classeAlvo=Empenho.class, nomeCampo="Ano do Empenho")
	private Short ano;
	
	@Transient
	@AtributoChave(inicio=11, fim=20, mapeamento="dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo=Empenho.class, nomeCampo="Unidade Orcamentária do Empenho")
	private String numeroUnidadeOrcamentaria;
	
	@Transient
	@AtributoChave(inicio=21,fim=27, mapeamento="numeroEmpenho", classeAlvo=Empenho.class, nomeCampo="Número do Empenho")
	private String numeroEmpenho;
	
	// Positions 28 to 34 are the same numbers that montaIdentificadorRegistro passes to substring
	// for the estorno number.
	@NotNull(message = "O número do estorno é de preenchimento obrigatório.")
	@Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Estorno", nullable = false, length = 7)
	@AtributoSimples(inicio=28, fim=34, nomeCampo="Número do estorno")
	private String	numeroEstorno;
	
	@NotNull(message = "A data de estorno é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_EstornoLiquida", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio=35, fim=42, nomeCampo="Data do estorno")
	private Date dataEstorno;
	
	// The column holds 23 digits in total, 2 of them after the decimal point.
	@NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_EstornoLiquida", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio=43 ,fim=58, nomeCampo="Valor estornado")
	@Somar
	private BigDecimal valorEstorno;

	@NotEmpty(message = "A descrição é de preenchimento obrigatório.")
	@Length(max=1000, message = "A descrição deve ter no máximo 1000 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_LiquidacaoEstorno", nullable = false, length=1000)
	@AtributoSimples(inicio=59, fim=208, nomeCampo="Histórico do estorno")
	private String descricao;

	// JPA needs this no-argument constructor to build instances from loaded rows.
	public LiquidacaoEstorno()
	{}

	public LiquidacaoEstorno(Integer idLiquidacaoEstorno)
	{
		this.idLiquidacaoEstorno = idLiquidacaoEstorno;
	}

	// Assigns fields directly, so no change events fire. The parameter order (description, year,
	// date, month, empenho, number, value) differs from the field order, so check the positions
	// when calling.
	public LiquidacaoEstorno(Integer idLiquidacaoEstorno, String deLiquidacaoEstorno, Short dtAnoReferencia, Date dtEstornoLiquida, Short dtMesReferencia, Empenho idEmpenho, String nuEstorno, BigDecimal vlEstornoLiquida)
	{
		this.idLiquidacaoEstorno = idLiquidacaoEstorno;
		this.descricao = deLiquidacaoEstorno;
		this.anoReferencia = dtAnoReferencia;
		this.dataEstorno = dtEstornoLiquida;
		this.mesReferencia = dtMesReferencia;
		this.empenho = idEmpenho;
		this.numeroEstorno = nuEstorno;
		this.valorEstorno = vlEstornoLiquida;
	}

	public Integer getIdLiquidacaoEstorno()
	{
		return idLiquidacaoEstorno;
	}

	public String getDescricao()
	{
		return descricao;
	}

	public Short getAnoReferencia()
	{
		return anoReferencia;
	}

	public Date getDataEstorno()
	{
		return dataEstorno;
	}

	public Short getMesReferencia()
	{
		return mesReferencia;
	}

	public Empenho getEmpenho()
	{
		return empenho;
	}

	public String getNumeroEstorno()
	{
		return numeroEstorno;
	}

	public BigDecimal getValorEstorno()
	{
		return valorEstorno;
	}

	public void setIdLiquidacaoEstorno(Integer idLiquidacaoEstorno)
	{
		this.idLiquidacaoEstorno = idLiquidacaoEstorno;
	}

	// Each of these setters keeps the previous value so that listeners on changeSupport receive
	// both the old and the new value under the field's name.
	public void setDescricao(String newValue)
	{
		String oldValue = this.descricao;
		this.descricao = newValue;
		changeSupport.firePropertyChange("descricao", oldValue, newValue);
	}

	public void setAnoReferencia(Short newValue)
	{
		Short oldValue = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setDataEstorno(Date newValue)
	{
		Date oldValue = this.dataEstorno;
		this.dataEstorno = newValue;
		changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue)
	{
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setEmpenho(Empenho newValue)
	{
		Empenho oldValue = this.empenho;
		this.empenho = newValue;
		changeSupport.firePropertyChange("empenho", oldValue, newValue);
	}

	public void setNumeroEstorno(String newValue)
	{
		String oldValue = this.numeroEstorno;
		this.numeroEstorno = newValue;
		changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
	}

	public void setValorEstorno(BigDecimal newValue)
	{
		BigDecimal oldValue = this.valorEstorno;
		this.valorEstorno = newValue;
		changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
	}
	
	public String getNumeroEmpenho()
	{
		return numeroEmpenho;
	}

	public Short getAno()
	{
		return ano;
	}

	public String getNumeroUnidadeOrcamentaria()
	{
		return numeroUnidadeOrcamentaria;
	}

	// The transient setters only assign a value and fire no change event.
	public void setNumeroEmpenho(String numeroEmpenho)
	{
		this.numeroEmpenho = numeroEmpenho;
	}

	public void setAno(Short ano)
	{
		this.ano = ano;
	}

	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria)
	{
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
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
		final LiquidacaoEstorno other = (LiquidacaoEstorno) obj;
		// Two nulls count as equal. Otherwise the comparison relies on Empenho.equals, and the
		// getClass check above means only objects of exactly this runtime class can match.
		if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho)))
		{
			return false;
		}
		if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// With both fields null the result is 97*5=485, then 97*485=47045; a non-null field adds
		// its own hash at its step.
		int hash = 5;
		hash = 97 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
		hash = 97 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
		return hash;
	}
	
	@Override
	public String toString()
	{
		// Returns descricao unchanged, which is null while it is unset.
		return this.getDescricao();
	}

	public Query getNamedQuery(Object obj, EntityManager em)
	{
		// Casts the argument, so any other type throws ClassCastException; the parameters come
		// from that argument, not from this instance.
		LiquidacaoEstorno entity = (LiquidacaoEstorno) obj;
		Query q = em.createNamedQuery("LiquidacaoEstorno.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        return q;
	}
	
	public void inicializaTransientes()
	{
		// Does nothing without an empenho, which leaves the transient fields as they were.
		if(this.empenho != null)
		{
			numeroEmpenho = this.empenho.getNumeroEmpenho();
			ano = this.empenho.getAno();
			// Follows empenho, then dotacao, then unidadeOrcamentaria, the same path as the
			// mapeamento on numeroUnidadeOrcamentaria; a null dotacao or unit along the way throws
			// NullPointerException.
			numeroUnidadeOrcamentaria = this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
		}
	}
	
	public String montaIdentificadorRegistro(String row)
	{
		try
		{
			// substring's end index is exclusive, so this reads indices 21–26 and 28–33; a row
			// only 30 characters long fails at substring(28, 34) and falls through to the catch.
			return " Id: Número do empenho " + row.substring(21, 27) + ", Número do estorno " + row.substring(28, 34);
		}
		catch (Exception ex)
		{
			// Catches any exception, including a null row, which prints as "Linha do Arquivo
			// [null]".
			return "Linha do Arquivo [" + row + "]";
		}
	}
	
	
}
