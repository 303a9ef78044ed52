/*
 * Persists reversals of liquidations tied to a RestoInscrito in table TCE.LiquidacaoRestosEstorno,
 * and uses import annotations to declare which character positions of an input line fill each
 * field. Three @Transient key fields (ano, unidadeOrcamentaria, numeroEmpenho) hold values read
 * from the line and name RestoInscrito as their target class, while the persisted restoInscrito
 * link declares no positions. inicializaTransientes refills ano and numeroEmpenho from a linked
 * RestoInscrito, and equals and hashCode depend on those two fields plus numeroEstorno and
 * dataEstorno. getNamedQuery builds a count over the same pair of columns as the table's unique
 * constraint. Most setters report old and new values to the inherited changeSupport.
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
 *
 *  Estorno da liquidação de restos a pagar.
 */
@Entity
@Table(name = "LiquidacaoRestosEstorno"
        ,schema="TCE"
		,uniqueConstraints = @UniqueConstraint(columnNames={"id_RestosInscritos", "nu_Estorno"}) 
        )
@NamedQueries({
	// Counts rows that share the restoInscrito and numeroEstorno pair, the same two columns as the
	// unique constraint above, so a count above zero means that pair is already stored.
	@NamedQuery(name = "LiquidacaoRestosEstorno.naoDeveExistir", query = "select count(*) from LiquidacaoRestosEstorno obj"
			    	+ " where obj.restoInscrito = :restoInscrito "
			    	+ " and obj.numeroEstorno = :numeroEstorno" )
    })
public class LiquidacaoRestosEstorno extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null on new instances until
    // persisted unless the one-argument constructor sets it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_liquidacaoRestosEstorno", nullable = false)
    private Integer idLiquidacaoRestosEstorno;
    // Accepted range is 2000 to 2020 inclusive, and no import positions are declared, so other
    // code must set it before validation can pass.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Valid months are 1 to 12, and like anoReferencia it has no import positions.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Not persisted: positions 7 to 10, four positions counted inclusively, give the year matched
    // against RestoInscrito's ano property, and JPA leaves it null on loaded rows until
    // inicializaTransientes copies it.
    @Transient
	@AtributoChave(inicio=7, fim=10, mapeamento="ano", classeAlvo=RestoInscrito.class, nomeCampo="Ano do Empenho")
	private Short ano;
	// Not persisted: positions 21 to 30 (ten characters) are matched against RestoInscrito's
	// numeroEmpenho and, like ano, feed equals and hashCode.
	@Transient
	@AtributoChave(inicio=21, fim=30, mapeamento="numeroEmpenho", classeAlvo=RestoInscrito.class, nomeCampo="Número do Empenho")
	private String numeroEmpenho;
    // Positions 31 to 37 span seven characters, the same as the @Length and column limits, so a
    // full-width value fits exactly.
    @NotEmpty(message = "O número do estorno da liquidação é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno da liquidação deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    @AtributoSimples(inicio=31, fim=37, nomeCampo="Número do estorno da liquidação")
    private String numeroEstorno;
    // Positions 38 to 45 (eight characters), stored with date and time precision.
    @NotNull(message = "A data do estorno da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio=38, fim=45, nomeCampo="Data do estorno")
    private Date dataEstorno;
    // Positions 46 to 61 span sixteen characters, matching the column precision of 16 digits with
    // 2 after the decimal point; it is also marked @Somar for the importer.
    @NotNull(message = "O valor do estorno da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Estorno", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio=46, fim=61, nomeCampo="Valor do estorno")
    @Somar
    private BigDecimal valorEstorno;
    // Positions 62 to 211 span 150 characters, the same maximum the @Length check enforces.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Historico", nullable = false, length=1000)
    @AtributoSimples(inicio=62, fim=211, nomeCampo="Histórico do estorno")
    private String historico;
    // Required, lazily loaded link whose column is half of the unique constraint. It declares no
    // line positions of its own, unlike the @AtributoChave fields, which name RestoInscrito as
    // classeAlvo.
    @NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_LRE_RESTOINSCRITO")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @MapeamentoIndireto
    private RestoInscrito restoInscrito;
    /**
     * Unidade orçamentária usada como parte da chave de busca do RestoInscrito.
     */
    @Transient
	@AtributoChave(inicio=11, fim=20, mapeamento="unidadeOrcamentaria", classeAlvo=RestoInscrito.class, nomeCampo="Unidade Orcamentaria do Empenho")
	private String unidadeOrcamentaria;

    public LiquidacaoRestosEstorno() {
    }

    public LiquidacaoRestosEstorno(Integer idLiquidacaoRestosEstorno) {
        this.idLiquidacaoRestosEstorno = idLiquidacaoRestosEstorno;
    }

    public Short getAno() {
		return ano;
	}

	// Plain assignment with no change event, unlike most setters here; inicializaTransientes calls
	// it.
	public void setAno(Short ano) {
		this.ano = ano;
	}

	public Short getAnoReferencia() {
        return anoReferencia;
    }

    // Captures the previous value before assigning, so the change event carries both the old and
    // the new value.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Date getDataEstorno() {
        return dataEstorno;
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = dataEstorno;
        dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String newValue) {
        String oldValue = historico;
        historico = newValue;
        changeSupport.firePropertyChange("historico", oldValue, newValue);
    }

    public Integer getIdLiquidacaoRestosEstorno() {
        return idLiquidacaoRestosEstorno;
    }

    public void setIdLiquidacaoRestosEstorno(Integer idLiquidacaoRestosEstorno) {
        this.idLiquidacaoRestosEstorno = idLiquidacaoRestosEstorno;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	// Fires a change event, so listeners see the copy that inicializaTransientes makes into this
	// field but not the one it makes into ano.
	public void setNumeroEmpenho(String newValue) {
		String oldValue = this.numeroEmpenho;
		this.numeroEmpenho = newValue;
        changeSupport.firePropertyChange("numeroEmpenho", oldValue, newValue);
	}

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = numeroEstorno;
        numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = restoInscrito;
        restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public String getUnidadeOrcamentaria() {
		return unidadeOrcamentaria;
	}

	// No change event is fired, and inicializaTransientes does not refill this field, so it stays
	// null on loaded rows.
	public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
		this.unidadeOrcamentaria = unidadeOrcamentaria;
	}

	public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = valorEstorno;
        valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    // Copies ano and numeroEmpenho from the linked RestoInscrito back into the transient fields.
    // When restoInscrito is null both fields keep their current values, and unidadeOrcamentaria is
    // not touched here.
    @Override
    public void inicializaTransientes() {
        if (restoInscrito != null) {
			setAno(restoInscrito.getAno());
			setNumeroEmpenho(restoInscrito.getNumeroEmpenho());
		}
    }

	// Equal only for the same runtime class and matching ano, numeroEmpenho, numeroEstorno and
	// dataEstorno, with two nulls counting as a match; id, restoInscrito and amounts are ignored,
	// so loaded rows whose transient fields were never initialised compare on numeroEstorno and
	// dataEstorno alone.
	@Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final LiquidacaoRestosEstorno other = (LiquidacaoRestosEstorno) obj;
        // The != test short-circuits when both references are identical, including both null;
        // otherwise a null this.ano fails and a non-null one defers to Short.equals.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
            return false;
        }
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        // Date.equals compares millisecond instants, so two reversals on the same day at different
        // times are unequal.
        if (this.dataEstorno != other.dataEstorno && (this.dataEstorno == null || !this.dataEstorno.equals(other.dataEstorno))) {
            return false;
        }
        return true;
    }

    // Combines the same four fields as equals, so equal objects hash equally. With all four null
    // the result is 5 multiplied by 83 four times, 237291605.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 83 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        hash = 83 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
        hash = 83 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        hash = 83 * hash + (this.dataEstorno != null ? this.dataEstorno.hashCode() : 0);
        return hash;
    }
    
   // The cast requires a LiquidacaoRestosEstorno. It binds that entity's restoInscrito and
   // numeroEstorno into the count query, which the caller then runs.
   @Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		LiquidacaoRestosEstorno entity = (LiquidacaoRestosEstorno) obj;
		Query q = em.createNamedQuery("LiquidacaoRestosEstorno.naoDeveExistir");
		q.setParameter("restoInscrito", entity.getRestoInscrito());
		q.setParameter("numeroEstorno", entity.getNumeroEstorno());
		return q;
	}

	// Reads the empenho number from the linked RestoInscrito rather than from the transient field,
	// so it needs restoInscrito to be set.
	@Override
	public String toString() {
		return "No. Empenho: "+getRestoInscrito().getNumeroEmpenho()+" No. Estorno: " + getNumeroEstorno();
	}
	
}
