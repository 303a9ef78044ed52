/*
 * Maps one budget-update record to the TCE.Atualizacao_Orcamentaria table and carries the values
 * read for it from a fixed-position text row. Persisted fields hold the year, reference month,
 * amount and four required links, while the @Transient fields hold the key codes that the
 * importacao annotations tie to paths on Dotacao, RelacionamentoFonteRecurso and NormaAtualizacao.
 * getNamedQuery builds a count over the four columns of the unique constraint,
 * inicializaTransientes copies those codes back out of loaded associations, and
 * montaIdentificadorRegistro labels a raw row for messages. Setters of persisted fields report
 * each change through the inherited changeSupport.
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
 * The named query counts rows whose dotação, alteration type, funding-source link and norma all
 * equal the given ones; those are the same four columns as the unique constraint, so a count above
 * zero means an insert would break it.
 */
@Entity
@Table(name = "Atualizacao_Orcamentaria", uniqueConstraints = { @UniqueConstraint(columnNames = { "id_NormaAtualizacao", "id_Dotacao", "id_TipoAlteracao", "id_RelacionamentoFonteRecurso" }) }, schema = "TCE")
@NamedQueries(
        @NamedQuery(
                name = "AtualizacaoOrcamentaria.naoDeveExistir",
                query = "select count(*) from AtualizacaoOrcamentaria obj "
                        + "where obj.dotacao = :dotacao and obj.tipoAlteracaoOrcamentaria = :tipoAlteracaoOrcamentaria and obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso and "
                        + "obj.normaAtualizacao = :normaAtualizacao "))
public class AtualizacaoOrcamentaria extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// IDENTITY means the database assigns the value on insert, so it stays null on a new instance
	// until it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_AtualizacaoOrcamentaria", nullable = false)
	private Integer idAtualizacaoOrcamentaria;

	// Validation rejects any year outside 2000 to 2020 inclusive, so 2021 fails with the message
	// given here.
	@Range(
			min = 2000,
			max = 2020, message = "O ano de referência informado é inválido.")	
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	
	// Only months 1 to 12 pass; 0 or 13 fail validation.
	@Range(min = 1, 
			max = 12, 
			message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	
	/**
	 * Ano da atualização orçamentaria
	 */
	@Range(min = 2000, 
			max = 2020, 
			message = "O ano informado é inválido.") 
	@NotNull(message = "O ano deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_Ano", nullable = false)
	@AtributoSimples(inicio=7, fim=10, nomeCampo="Ano da Atualização orçamentária")
	private Short ano;
	
	
	/********** Campos Transientes para Validação **********/
	@Transient   
	@AtributoChave(inicio = 11, fim = 20, classeAlvo = Dotacao.class, mapeamento = "unidadeOrcamentaria.numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
    private String  numeroUnidadeOrcamentaria;

    // Required link whose annotation is @MapeamentoIndireto rather than a position range; the
    // position ranges sit on the transient fields that name Dotacao as classeAlvo.
    @NotNull(message = "A dotação é obrigatória.")
	@JoinColumn(name = "id_Dotacao", referencedColumnName = "id_Dotacao", nullable = false)
    @ManyToOne(optional=false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_A0_DOTACAO")
    @MapeamentoIndireto
	private Dotacao dotacao;
    
    // Positions 21 to 22 on the row are tied to the path codigoFuncao.numero of Dotacao, and
    // inicializaTransientes fills this field back from that same path.
    @Transient
    @AtributoChave(inicio = 21, fim = 22, mapeamento = "codigoFuncao.numero", classeAlvo = Dotacao.class, nomeCampo = "Codigo da função.")
    private Integer numeroFuncao;

    @Transient
    @AtributoChave(inicio = 23, fim = 25, mapeamento = "codigoSubfuncao.numero", classeAlvo = Dotacao.class, nomeCampo = "Codigo da subfunção.")
    private Integer numeroSubfuncao;
    
    @Transient
    @AtributoChave(inicio = 26, fim = 29, classeAlvo = Dotacao.class, mapeamento = "programa.numeroPrograma", nomeCampo = "Codigo do programa")
    private String numeroPrograma;

    @Transient
    @AtributoChave(inicio = 30, fim = 35, mapeamento = "acao.numero", classeAlvo = Dotacao.class, nomeCampo = "Codigo da ação.")
    private String numeroAcao;
    
    // Unlike the other transient codes, this one has a setter that fires a property change and is
    // compared in equals.
    @Transient
    @AtributoChave(inicio = 36, fim = 36, mapeamento = "acao.tipoAcao.numero", classeAlvo = Dotacao.class, nomeCampo = "Número do tipo da ação.")
	private String tipoAcao;

    // Links to the funding source; codigoFonteRecursoUG below carries the code for it (positions
    // 37 to 42, path codigoFonteRecursoUG).
    @NotNull(message = "O relacionamento da fonte de recurso deve ser informado.")
    @JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
    @ManyToOne(optional=false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_AO_RELACIONAMENTO_FONTE_RECURSO")
    @MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
    
    @Transient
    @AtributoChave(inicio = 37, fim = 42, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Codigo Fonte Recurso UG.")
    private String codigoFonteRecursoUG;
    
    // Shares NormaAtualizacao as classeAlvo with numeroNormaAtualizacao, so the two codes sit
    // together on one target; only this one takes part in equals.
    @Transient
	@AtributoChave(inicio = 49, fim = 49, classeAlvo = NormaAtualizacao.class, mapeamento = "tipoNormaAtualizacao.numero", nomeCampo = "Tipo da Norma de Atualizacao")
    private Short tipoNormaAtualizacao;
    
    @Transient
    @AtributoChave(inicio = 50, fim = 58, mapeamento = "numero", classeAlvo = NormaAtualizacao.class, nomeCampo = "Numero da norma de atualizacao.")
    private String numeroNormaAtualizacao;

    // Required link to the norm; its key codes come from the two transient fields above, at
    // positions 49 and 50 to 58.
    @NotNull(message = "A Norma de Atualização é obrigatória.")
    @JoinColumn(name = "id_NormaAtualizacao", referencedColumnName = "id_NormaAtualizacao", nullable = false)
    @ManyToOne(optional=false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_A0_NORMA_ATUALIZACAO")
    @MapeamentoIndireto
    private NormaAtualizacao normaAtualizacao;
    
    // The only association with @MapeamentoDireto: positions 59 to 60 carry a Short that the
    // annotation names against TipoAlteracaoOrcamentaria.numero.
    @NotNull(message = "O tipo da alteração orçamentária é obrigatório.")
    @JoinColumn(name = "id_TipoAlteracao", referencedColumnName = "id_TipoAlteracao", nullable = false)
    @ManyToOne(optional=false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_A0_TIPO_ALTERACAO_ORC")
    @MapeamentoDireto(inicio=59, fim=60, classeAlvo=TipoAlteracaoOrcamentaria.class, typeParametroMapeamento = Short.class, mapeamento="numero", nomeCampo="Tipo de alteração orçamentária")
    private TipoAlteracaoOrcamentaria tipoAlteracaoOrcamentaria;
    
    // Positions 61 to 66 are split over four transient Dotacao codes: category 61, nature 62,
    // modality 63 to 64, element 65 to 66.
    @Transient
    @AtributoChave(inicio = 61, fim = 61, mapeamento = "codigoCategoriaEconomica.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da categoria economica")
    private Short numeroCategoriaEconomica;
    
    @Transient
    @AtributoChave(inicio = 62, fim = 62, mapeamento = "codigoNaturezaDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da natureza de despesa.")
    private Short numeroNaturezaDespesa;
    
    @Transient
    @AtributoChave(inicio = 63, fim = 64, mapeamento = "modalidadeDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da modalidade de despesa.")
    private Short numeroModalidadeDespesa;
    
    @Transient
    @AtributoChave(inicio = 65, fim = 66, mapeamento = "codigoElementoDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero do elemento de despesa.")
    private String numeroElementoDespesa;
    
    // Precision 23 with scale 2 leaves 21 digits before the decimal point; the row range 67 to 82
    // spans 16 positions, and the field is marked @Somar.
    @NotNull(message = "O valor deve ser informado.")
	@Basic(optional = false)
	@Column(name = "vl_Alteracao", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio=67, fim=82, nomeCampo="Valor autorizado")
	@Somar
	private BigDecimal valor;

    // Carries no importacao annotation, so nothing in this class sets it from the row; @NotNull
    // makes validation fail until a caller sets it.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional=false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_A0_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

	// No-argument constructor for JPA; every field starts null, so all @NotNull checks fail until
	// set.
	public AtualizacaoOrcamentaria() {
	}

	// Sets only the key, leaving every required field null.
	public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
	}

	// Parameter order is ano, anoReferencia, mesReferencia, valor, which differs from the order
	// the fields are declared in; the associations stay null.
	public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria, Short dtAno, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlAlteracao) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
		this.ano = dtAno;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.valor = vlAlteracao;
	}

	// Unlike the setters of persisted fields, this one fires no property change.
	public void setIdAtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
		this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
	}

    // Keeps the old value before assigning so listeners on changeSupport get both; the setters
    // below for persisted fields follow the same pattern.
    public void setTipoAcao(String newValue) {
        String oldValue = tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
        RelacionamentoFonteRecurso oldValue = relacionamentoFonteRecurso;
        this.relacionamentoFonteRecurso = newValue;
        changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
    }

	public void setTipoNormaAtualizacao(Short newValue) {
		Short oldValue = tipoNormaAtualizacao;
		this.tipoNormaAtualizacao = newValue;
		changeSupport.firePropertyChange("tipoNormaAtualizacao", oldValue, newValue);
	}

    public void setAno(Short newValue) {
        Short oldValue = ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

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

	public void setValor(BigDecimal newValue) {
		BigDecimal oldValue = valor;
		this.valor = newValue;
		changeSupport.firePropertyChange("valor", oldValue, newValue);
	}

    public void setNormaAtualizacao(NormaAtualizacao newValue) {
        NormaAtualizacao oldValue = normaAtualizacao;
        this.normaAtualizacao = newValue;
        changeSupport.firePropertyChange("normaAtualizacao", oldValue, newValue);
    }

    public void setDotacao(Dotacao newValue) {
        Dotacao oldValue = dotacao;
        this.dotacao = newValue;
        changeSupport.firePropertyChange("dotacao", oldValue, newValue);
	}
    
    public void setTipoAlteracaoOrcamentaria(TipoAlteracaoOrcamentaria newValue) {
        TipoAlteracaoOrcamentaria oldValue = tipoAlteracaoOrcamentaria;
        this.tipoAlteracaoOrcamentaria = newValue;
        changeSupport.firePropertyChange("tipoAlteracaoOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }
    
	// Transient codes from here on use plain getters and setters that fire no event, except
	// setTipoAcao.
	public String getCodigoFonteRecursoUG() {
		return codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}

	public Integer getIdAtualizacaoOrcamentaria() {
		return idAtualizacaoOrcamentaria;
	}

	public Short getAno() {
		return ano;
	}

	public String getTipoAcao() {
		return tipoAcao;
	}

	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	public Short getTipoNormaAtualizacao() {
		return tipoNormaAtualizacao;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}
	
	public Short getMesReferencia() {
		return mesReferencia;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public NormaAtualizacao getNormaAtualizacao() {
		return normaAtualizacao;
	}

	public Dotacao getDotacao() {
		return dotacao;
	}

	public TipoAlteracaoOrcamentaria getTipoAlteracaoOrcamentaria() {
		return tipoAlteracaoOrcamentaria;
	}
	
	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public String getNumeroUnidadeOrcamentaria() {
		return numeroUnidadeOrcamentaria;
	}

	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
	}

	public Integer getNumeroFuncao() {
		return numeroFuncao;
	}

	public void setNumeroFuncao(Integer numeroFuncao) {
		this.numeroFuncao = numeroFuncao;
	}

	public Integer getNumeroSubfuncao() {
		return numeroSubfuncao;
	}

	public void setNumeroSubfuncao(Integer numeroSubfuncao) {
		this.numeroSubfuncao = numeroSubfuncao;
	}

	public String getNumeroPrograma() {
		return numeroPrograma;
	}

	public void setNumeroPrograma(String numeroPrograma) {
		this.numeroPrograma = numeroPrograma;
	}

	public String getNumeroAcao() {
		return numeroAcao;
	}

	public void setNumeroAcao(String numeroAcao) {
		this.numeroAcao = numeroAcao;
	}

	public Short getNumeroCategoriaEconomica() {
		return numeroCategoriaEconomica;
	}

	public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
		this.numeroCategoriaEconomica = numeroCategoriaEconomica;
	}

	public Short getNumeroNaturezaDespesa() {
		return numeroNaturezaDespesa;
	}

	public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
		this.numeroNaturezaDespesa = numeroNaturezaDespesa;
	}

	public Short getNumeroModalidadeDespesa() {
		return numeroModalidadeDespesa;
	}

	public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
		this.numeroModalidadeDespesa = numeroModalidadeDespesa;
	}

	public String getNumeroElementoDespesa() {
		return numeroElementoDespesa;
	}

	public void setNumeroElementoDespesa(String numeroElementoDespesa) {
		this.numeroElementoDespesa = numeroElementoDespesa;
	}

	// Two records are equal when dotacao, tipoAlteracaoOrcamentaria, tipoAcao,
	// relacionamentoFonteRecurso and tipoNormaAtualizacao match; id, ano, valor, normaAtualizacao
	// and unidadeGestora are ignored.
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		final AtualizacaoOrcamentaria other = (AtualizacaoOrcamentaria) obj;

		// The != test passes at once when both are the same reference or both null; otherwise a
		// null on this side or a failed equals returns false, and a null only on the other side
		// reaches equals.
		if ((this.dotacao != other.dotacao) && (this.dotacao == null || !this.dotacao.equals(other.dotacao)))
			return false;
		if ((this.tipoAlteracaoOrcamentaria != other.tipoAlteracaoOrcamentaria) && (this.tipoAlteracaoOrcamentaria == null || !this.tipoAlteracaoOrcamentaria.equals(other.tipoAlteracaoOrcamentaria)))
			return false;
		if ((this.tipoAcao != other.tipoAcao) && (this.tipoAcao == null || !this.tipoAcao.equals(other.tipoAcao)))
			return false;
		if ((this.relacionamentoFonteRecurso != other.relacionamentoFonteRecurso) && (this.relacionamentoFonteRecurso == null || !this.relacionamentoFonteRecurso.equals(other.relacionamentoFonteRecurso)))
			return false;
		if ((this.tipoNormaAtualizacao != other.tipoNormaAtualizacao) && (this.tipoNormaAtualizacao == null || !this.tipoNormaAtualizacao.equals(other.tipoNormaAtualizacao)))
			return false;

		return true;
	}

	public String getNumeroNormaAtualizacao() {
		return numeroNormaAtualizacao;
	}

	public void setNumeroNormaAtualizacao(String numeroNormaAtualizacao) {
		this.numeroNormaAtualizacao = numeroNormaAtualizacao;
	}

	// Uses only dotacao and tipoAlteracaoOrcamentaria, both also compared in equals, so equal
	// records always get equal hashes.
	@Override
	public int hashCode() {
		// With both fields null: 67 * 3 = 201, then 67 * 201 = 13467 is returned.
		int hash = 3;
		
		hash = 67 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
		hash = 67 * hash + (this.tipoAlteracaoOrcamentaria != null ? this.tipoAlteracaoOrcamentaria.hashCode() : 0);
                
		return hash;
	}

    // Needs normaAtualizacao and dotacao non-null, since toString is called on each and a null
    // throws NullPointerException; valor may be null and prints as "null".
    @Override
    public String toString() {
        return "NormaAtualizacao: " + getNormaAtualizacao().toString() + "Dotação: " + getDotacao().toString() + " Valor: R$" + getValor();
    }

    // obj must be an AtualizacaoOrcamentaria, or the cast throws ClassCastException; the caller
    // runs the returned count query and reads the result.
    public Query getNamedQuery(Object obj, EntityManager em) {
        AtualizacaoOrcamentaria entity = (AtualizacaoOrcamentaria)obj;

        Query q = em.createNamedQuery("AtualizacaoOrcamentaria.naoDeveExistir");
        // The four bound parameters match the four columns of the unique constraint.
        q.setParameter("dotacao", entity.getDotacao());
        q.setParameter("tipoAlteracaoOrcamentaria", entity.getTipoAlteracaoOrcamentaria());
        q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());
        q.setParameter("normaAtualizacao", entity.getNormaAtualizacao());

        return q;
    }

    // Rebuilds the transient key codes from the loaded associations, the reverse of the mapping
    // annotations, so a stored record carries the same codes an imported one would.
    public void inicializaTransientes() {
        // Each root association is checked for null, but the objects reached through dotacao are
        // not; a Dotacao with a null unidadeOrcamentaria, acao or any other part throws
        // NullPointerException midway, leaving the earlier codes set.
        if(normaAtualizacao != null) {
            numeroNormaAtualizacao = normaAtualizacao.getNumero();
        }
        if(dotacao != null) {
            // The associations are LAZY, so these calls may load rows from the database and need
            // an open persistence context.
            numeroUnidadeOrcamentaria = dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
            numeroFuncao = dotacao.getCodigoFuncao().getNumero();
            numeroSubfuncao = dotacao.getCodigoSubfuncao().getNumero();
            numeroPrograma = dotacao.getPrograma().getNumeroPrograma();
            numeroAcao = dotacao.getAcao().getNumero();
            tipoAcao = dotacao.getAcao().getTipoAcao().getNumero();
            numeroCategoriaEconomica = dotacao.getCodigoCategoriaEconomica().getNumero();
            numeroNaturezaDespesa = dotacao.getCodigoNaturezaDespesa().getNumero();
            numeroModalidadeDespesa = dotacao.getModalidadeDespesa().getNumero();
            numeroElementoDespesa = dotacao.getCodigoElementoDespesa().getNumero();
        }
        if(relacionamentoFonteRecurso != null) {
            codigoFonteRecursoUG = relacionamentoFonteRecurso.getCodigoFonteRecursoUG();
        }
    }
    
	// Builds a label for a raw row from zero-based substrings: 34 to 42 (8 characters) for the
	// norm, 44 to 50 (6) for the dotação and 42 to 44 (2) for the type.
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Número do NormaAtualizacao " + row.substring(34, 42) + ", Classificação da Dotação " + row.substring(44, 50) + ", Tipo da Atualização " + row.substring(42, 44);
		} catch (Exception ex) {
			return "Linha do Arquivo ["+row+"]";
		}
	}
}
