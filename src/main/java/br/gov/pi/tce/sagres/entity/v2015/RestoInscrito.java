/*
 * Persists one budget-commitment row in the TCE schema, identified by a generated id and kept
 * unique by budget unit, year and commitment number. Each scalar field carries an
 * `@AtributoSimples` start/end pair. Each association is paired with transient key fields carrying
 * `@AtributoChave` positions, a target class and a property path. Most setters report the old and
 * new value through the inherited `changeSupport`. Setting the classification also sets three
 * fields derived from it, and `inicializaTransientes` copies the numbers of loaded associations
 * back into the transient key fields. `getNamedQuery` counts rows sharing the unique triple, and
 * `montaIdentificadorRegistro` labels a raw input line for messages.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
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
 * The unique constraint covers the same three values the named query filters on: budget unit, year
 * and commitment number. The query returns a count rather than rows.
 */
@Entity
@Table(name = "RestoInscrito", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = { "nu_UnOrcamentaria", "dt_Ano", "nu_Empenho" })})
@NamedQueries(@NamedQuery(
		name = "RestoInscrito.naoDeveExistir", 
		query = "select count(*) from RestoInscrito obj where obj.ano = :ano and obj.numeroEmpenho = :numeroEmpenho and obj.unidadeOrcamentaria = :unidadeOrcamentaria"))
public class RestoInscrito extends EntityTCE implements
		Serializable {

	private static final long serialVersionUID = 1L;
	// Fields

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_RestosInscritos", nullable = false)
	private Integer idRestosInscritos;
	// Unlike the fields below, the reference year and month carry no position annotation, so they
	// are not taken from the input line. They are only checked against the ranges 2000 to 2020 and
	// 1 to 12.
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@NotNull(message = "O ano de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;
	@Range(min = 1, max = 12, message = "O mês informado é inválido.")
	@NotNull(message = "O mês de referência deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short 	mesReferencia;
	// The start/end pair matches `montaIdentificadorRegistro` when read as one-based inclusive
	// positions. Positions 7 to 10 are the same characters as `row.substring(6, 10)`.
	@Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
	@NotNull(message = "O ano deve ser informado.")
	@Basic(optional = false)
	@Column(name = "dt_Ano", nullable = false)
	@AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano de emissão do empenho.")
	private Short ano;
	// Positions 11 to 20 span exactly 10 characters, which agrees with the exact length of 10 that
	// validation demands. This value is also the third member of the unique triple.
	@NotEmpty(message = "O número da unidade orçametária é de preenchimento obrigatório.")
	@Length(min = 10, max = 10, message = "O número da unidade orçametária deve ter exatamente 10 caracteres.")	
	@Basic(optional = false)
	@Column(name = "nu_UnOrcamentaria", nullable = false)
	@AtributoSimples(inicio = 11, fim = 20, nomeCampo = "Número da Unidade Orçamentária.")
	private String 	unidadeOrcamentaria;
	// Function and subfunction are stored as `Short` although they come from character ranges 21
	// to 22 and 23 to 25.
	@NotNull(message = "O número da função é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_CodFuncao", nullable = false)
	@AtributoSimples(inicio = 21, fim = 22, nomeCampo = "Número da função do Resto Inscrito.")
	private Short numeroCodigoFuncao;
	@NotNull(message = "O número da subfunção é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_CodSubfuncao", nullable = false)
	@AtributoSimples(inicio = 23, fim = 25, nomeCampo = "Número da subfunção do Resto Inscrito.")
	private Short 	numeroCodigoSubfuncao;
	// Program code and action code fill positions 26 to 29 and 30 to 35. Their `@Length` maxima of
	// 4 and 6 equal those widths.
	@NotEmpty(message = "O número do programa é de preenchimento obrigatório.")
	@Length(max = 4, message = "O número do programa deve ter no máximo 4 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Programa", nullable = false, length = 4)
	@AtributoSimples(inicio = 26, fim = 29, nomeCampo = "Código do Programa")
	private String numeroPrograma;	
	@NotEmpty(message = "O número da ação é de preenchimento obrigatório.")
	@Length(max = 6, message = "O número da ação deve ter no máximo 6 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Acao", nullable = false, length = 6)
	@AtributoSimples(inicio = 30, fim = 35, nomeCampo = "Código da Ação (Proj. / Ativ. / Op. Esp.)")
	private String 	numeroAcao;
        // This association is not read from a position itself. The transient `numeroTipoAcao`
        // below holds position 36 with `classeAlvo` `TipoAcao` and mapeamento `numero`.
        // `inicializaTransientes` copies `tipoAcao.getNumero()` back into that field.
        @NotNull(message = "O tipo da ação deve ser informado.")
	@JoinColumn(name = "id_Tipo_Acao", referencedColumnName = "id_Tipo_Acao", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_TIPO_ACAO")
	@MapeamentoIndireto
	private TipoAcao tipoAcao;
	// Transient, so never persisted. It exists only to carry the lookup key for `tipoAcao`.
	@Transient
	@AtributoChave(inicio = 36, fim = 36, classeAlvo = TipoAcao.class, mapeamento = "numero", nomeCampo = "Identificação da Ação")
	private String numeroTipoAcao;	
	// Positions 43 to 48 cover the same characters as economic category (43), nature of expense
	// (44), modality key (45 to 46) and element (47 to 48). `setNumeroClassificacao` derives
	// category, nature and element from this value in the same way.
	@NotEmpty(message = "O número da classificação é de preenchimento obrigatório.")
	@Length(max = 6, message = "O número da classificação deve ter no máximo 6 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_classificacao", nullable = false, length = 6)
	@AtributoSimples(inicio = 43, fim = 48, nomeCampo = "Classificação do empenho.")
	private String numeroClassificacao;
	// Category and nature are single characters stored as `Short`. Besides being read directly,
	// they are overwritten whenever a six-character classification is set.
	@NotNull(message = "O número da categoria econômica é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_CatEconomica", nullable = false)
	@AtributoSimples(inicio = 43, fim = 43, nomeCampo = "Número da categoria economica do Resto Inscrito.")
	private Short numeroCategoriaEconomica;
	@NotNull(message = "A natureza da despesa é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_NatDespesa", nullable = false)
	@AtributoSimples(inicio = 44, fim = 44, nomeCampo = "Número da natureza de despesa do Resto Inscrito.")
	private Short numeroNaturezaDespesa;
	// Resolved through the transient `numeroCodModDespesa` key at positions 45 to 46, which sit
	// inside the classification range.
	@NotNull(message = "A modalidade de despesa é de preenchimento obrigatório.")
        @JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
        @ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_COD_MOD_DESPESA")
        @MapeamentoIndireto
	private CodigoModalidadeDespesa   codigoModalidadeDespesa;
	@Transient
        @AtributoChave(inicio = 45, fim = 46, classeAlvo = CodigoModalidadeDespesa.class, mapeamento = "numero", nomeCampo = "Codigo Modalidade Despesa")	
	private Short numeroCodModDespesa;
	// The element number shares positions 47 to 48 with `numeroElementoDespesaSubelemento`. The
	// same two characters therefore feed both this column and the subelement lookup.
	@NotEmpty(message = "O número do elemento é de preenchimento obrigatório.")
	@Length(max = 2, message = "O número do elemento deve ter no máximo 2 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Elemento", nullable = false, length = 2)
	@AtributoSimples(inicio = 47, fim = 48, nomeCampo = "Número do elemento de despesa.")
	private String numeroElemento;
   	// The subelement is looked up with two transient keys: the element number at 47 to 48, matched
   	// against the path `codigoElementoDespesa.numero`, and the subelement number at 49 to 51,
   	// matched against `numero`.
   	@NotNull(message = "O subelemento é de preenchimento obrigatório.")
        @JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
        @ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_COD_SUB_ELEMENTO")
        @MapeamentoIndireto
    	private CodigoSubelemento codigoSubelemento;
	// The mapeamento here is a dotted path through the target's own element association, not a
	// direct property.
	@Transient
        @AtributoChave(inicio = 47, fim = 48, mapeamento = "codigoElementoDespesa.numero", classeAlvo = CodigoSubelemento.class, nomeCampo = "Numero do elemento de despesa.")
        private String numeroElementoDespesaSubelemento;	
	@Transient
        @AtributoChave(inicio = 49, fim = 51, classeAlvo = CodigoSubelemento.class, mapeamento = "numero", nomeCampo = "Codigo de subelemento")
        private String numeroSubElemento;

  	// Resolved through the transient `numeroModLicitacao` key at positions 52 to 53.
  	@NotNull(message = "O tipo de modalidade da licitação é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_MOD_LICITACAO")
   	@MapeamentoIndireto
	private TipoModalidadeLicitacao tipoModalidadeLicitacao;
	@Transient
        @AtributoChave(classeAlvo = TipoModalidadeLicitacao.class, inicio = 52, fim = 53, mapeamento = "numero", nomeCampo = "Código do tipo licitação.")        
        private Short numeroModLicitacao;

	// Positions 54 to 63 give ten characters, matching the column length of 10. `equals`,
	// `hashCode`, `toString` and the duplicate-count query all use this value.
	@NotEmpty(message = "O número do empenho é de preenchimento obrigatório.")
	@Length(max = 10, message = "O número do empenho deve ter no máximo 10 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Empenho", nullable = false, length = 10)
	@AtributoSimples(inicio = 54, fim = 63, nomeCampo = "Número do empenho")
	private String numeroEmpenho;
	
	// Resolved through the one-character transient key `numeroTipoEmpenho` at position 64.
	@NotNull(message = "O tipo de empenho é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_TIPO_EMPENHO")
        @MapeamentoIndireto
	private TipoEmpenho 			  tipoEmpenho;
	@Transient
        @AtributoChave(inicio = 64, fim = 64, classeAlvo = TipoEmpenho.class, mapeamento = "numero", nomeCampo = "Tipo de empenho")	
	private Short				  numeroTipoEmpenho;
	
	// Eight positions, 65 to 72, are read into a `Date`, and the value is stored with `TIMESTAMP`
	// precision.
	@NotNull(message = "A data do empenho é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Empenho", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@AtributoSimples(inicio = 65, fim = 72, nomeCampo = "Data de emissão do empenho")	
	private Date dataEmpenho;
	// Sixteen positions, 73 to 88, are read into a `BigDecimal` stored with 23 digits of precision
	// and 2 decimals. It is the only field here marked `@Somar`.
	@NotNull(message = "O valor do empenho é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 73, fim = 88, nomeCampo = "Valor empenhado")
	@Somar
	private BigDecimal valorEmpenho;
	// Positions 89 to 598 span 510 characters, equal to the column length of 510.
	@NotEmpty(message = "O histórico é de preenchimento obrigatório.")
	@Length(max = 1000, message = "O histórico deve ter no máximo 510 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Historico", nullable = false, length = 510)
	@AtributoSimples(inicio = 89, fim = 598, nomeCampo = "Histórico do empenho")
	private String 	historico;
	// Fourteen positions, 599 to 612, match the 14-character limit. `setFornecedor` also
	// overwrites this value with the supplier's `cpfCnpj`.
	@NotEmpty(message = "O CNPJ do credor é de preenchimento obrigatório.")
	@Length(max = 14, message = "O CNPJ do credor deve ter no máximo 14 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Credor", nullable = false, length = 14)
	@AtributoSimples(inicio = 599, fim = 612, nomeCampo = "Número documento Credor.")
	private String 	numeroCredor;
	// Resolved through the transient `codigoFonteRecursoUG` key at positions 613 to 618, matched
	// against the target property of the same name.
	@NotNull(message = "O relacionamento da fonte do recurso é de preenchimento obrigatório.")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_RIN_RELACIONAMENTO_FONTE_RECURSO")
	@JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
	@MapeamentoIndireto
	private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
	// `inicializaTransientes` assigns this field directly rather than through its setter.
	@Transient
        @AtributoChave(inicio = 613, fim = 618, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Codigo Fonte Recurso UG.")
        private String codigoFonteRecursoUG;
	// Processed and unprocessed values take the sixteen-position slots 619 to 634 and 635 to 650,
	// with the same precision and scale as the commitment value.
	@NotNull(message = "O valor processado é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Processado", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 619, fim = 634, nomeCampo = "Valor processado")
	private BigDecimal valorProcessado;
	@NotNull(message = "O valor não processado é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_NaoProcessado", nullable = false, precision = 23, scale = 2)
	@AtributoSimples(inicio = 635, fim = 650, nomeCampo = "Valor não processado")
	private BigDecimal valorNaoProcessado;
	// Positions 651 to 661 give eleven characters, matching the 11-character limit.
	@NotEmpty(message = "O CPF do ordenador é de preenchimento obrigatório.")
	@Length(max = 11, message = "O CPF do ordenador deve ter no máximo 11 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_CPFOrdenador", nullable = false, length = 11)
	@AtributoSimples(inicio = 651, fim = 661, nomeCampo = "CPF do Ordenador")
	private String 	 cpfOrdenador;


	// Campos opcionais
	@Length(max = 15, message = "O número do procedimento licitatório deve ter no máximo 15 caracteres.")
	@Column(name = "nu_LicitatorioProcedimento", length = 15)
	@AtributoSimples(inicio = 662, fim = 670, nomeCampo = "Valor processado")
	private String 	numeroLicitatorioProcedimento = "";
        // Although it follows the optional-fields marker, this association is required by both
        // `@NotNull` and `optional = false`. Its key is read from positions 671 to 672.
        @NotNull(message = "O código de elemento de despesa é de preenchimento obrigatório.")
        @ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_COD_ELEMENTO_DESP")
	@JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
        @MapeamentoIndireto
	private CodigoElementoDespesa codigoElementoDespesa;
	@Transient
        @AtributoChave(inicio = 671, fim = 672, classeAlvo = CodigoElementoDespesa.class, mapeamento = "numero", nomeCampo = "Código do Elemento de Despesa.")
        private String codElemDespesaEmpenho;
	// Unlike the other associations, the managing unit has neither a position annotation nor
	// `@MapeamentoIndireto`.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
        @ForeignKey(name = "FK_RIN_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// Relacionamentos
	@OneToMany(mappedBy = "restoInscrito")
	private List<CancelamentoResto> cancelamentoRestoList;
	// These collections are the inverse side (`mappedBy` `restoInscrito`). Under JPA, the child
	// entities own the foreign key, so changing only these lists does not change the stored links.
	@OneToMany(mappedBy = "restoInscrito")
	private List<PagamentoResto> pagamentoRestoList;
	@OneToMany(mappedBy = "restoInscrito")
	private List<PagamentoRestoEstorno> pagamentoRestoEstornoList;
	@OneToMany(mappedBy = "restoInscrito")
	private List<LiquidacaoRestos> liquidacaoRestosList;	
	
	// Transient and never persisted. Setting it copies the supplier document number into
	// `numeroCredor`.
	@Transient
	private Fornecedor fornecedor;

	// JPA needs a no-argument constructor to instantiate loaded rows.
	public RestoInscrito() {
	}

	// Sets only the id. All other fields stay null apart from the empty-string default of
	// `numeroLicitatorioProcedimento`.
	public RestoInscrito(Integer idRestosInscritos) {
		this.idRestosInscritos = idRestosInscritos;
	}

	// Assigns fields directly, so no change events fire and the classification is not split into
	// category, nature and element. Action type, modality, subelement, bidding type, element,
	// managing unit and the transient keys are left unset.
	public RestoInscrito(Integer idRestosInscritos, String deHistorico,
			Short dtAno, Short dtAnoReferencia, Date dtEmpenho,
			Short dtMesReferencia,
			RelacionamentoFonteRecurso idRelacionamentoFonteRecurso,
			String idUnOrcamentaria, String nuAcao, Short nuCatEconomica,
			String nuClassificacao, Short nuCodFuncao, Short nuCodSubfuncao,
			String nuCPFOrdenador, String nuCredor, String nuElemento,
			String nuEmpenho, Short nuNatDespesa, String nuPrograma,
			TipoEmpenho tpEmpenho, BigDecimal vlEmpenho,
			BigDecimal vlNaoProcessado, BigDecimal vlProcessado) {
		this.idRestosInscritos = idRestosInscritos;
		this.historico = deHistorico;
		this.ano = dtAno;
		this.anoReferencia = dtAnoReferencia;
		this.dataEmpenho = dtEmpenho;
		this.mesReferencia = dtMesReferencia;
		this.relacionamentoFonteRecurso = idRelacionamentoFonteRecurso;
		this.unidadeOrcamentaria = idUnOrcamentaria;
		this.numeroAcao = nuAcao;
		this.numeroCategoriaEconomica = nuCatEconomica;
		this.numeroClassificacao = nuClassificacao;
		this.numeroCodigoFuncao = nuCodFuncao;
		this.numeroCodigoSubfuncao = nuCodSubfuncao;
		this.cpfOrdenador = nuCPFOrdenador;
		this.numeroCredor = nuCredor;
		this.numeroElemento = nuElemento;
		this.numeroEmpenho = nuEmpenho;
		this.numeroNaturezaDespesa = nuNatDespesa;
		this.numeroPrograma = nuPrograma;
		this.tipoEmpenho = tpEmpenho;
		this.valorEmpenho = vlEmpenho;
		this.valorNaoProcessado = vlNaoProcessado;
		this.valorProcessado = vlProcessado;
	}

	public Integer getIdRestosInscritos() {
		return this.idRestosInscritos;
	}

	public String getHistorico() {
		return this.historico;
	}


	public Short getAno() {
		return this.ano;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Date getDataEmpenho() {
		return this.dataEmpenho;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
		return relacionamentoFonteRecurso;
	}

	// This getter/setter pair works on the transient fonte key. The setter assigns directly,
	// without firing a change event.
	public String getCodigoFonteRecursoUG() {
		return codigoFonteRecursoUG;
	}

	public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
		this.codigoFonteRecursoUG = codigoFonteRecursoUG;
	}	
	
	public String getUnidadeOrcamentaria() {
		return unidadeOrcamentaria;
	}

	public String getNumeroAcao() {
		return numeroAcao;
	}

	public Short getNumeroCategoriaEconomica() {
		return numeroCategoriaEconomica;
	}

	public String getNumeroClassificacao() {
		return numeroClassificacao;
	}

	public Short getNumeroCodigoFuncao() {
		return numeroCodigoFuncao;
	}

	public Short getNumeroCodigoSubfuncao() {
		return numeroCodigoSubfuncao;
	}

	public String getCpfOrdenador() {
		return cpfOrdenador;
	}

	public String getNumeroCredor() {
		return numeroCredor;
	}

	public String getNumeroElemento() {
		return numeroElemento;
	}

	public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	public String getNumeroLicitatorioProcedimento() {
		return numeroLicitatorioProcedimento;
	}

	public CodigoElementoDespesa getCodigoElementoDespesa() {
		return codigoElementoDespesa;
	}

	public Short getNumeroNaturezaDespesa() {
		return numeroNaturezaDespesa;
	}

	public String getNumeroPrograma() {
		return numeroPrograma;
	}

	public TipoEmpenho getTipoEmpenho() {
		return tipoEmpenho;
	}

	public BigDecimal getValorEmpenho() {
		return valorEmpenho;
	}

	public BigDecimal getValorNaoProcessado() {
		return valorNaoProcessado;
	}

	public BigDecimal getValorProcessado() {
		return valorProcessado;
	}

	public TipoModalidadeLicitacao getTipoModalidadeLicitacao() {
		return tipoModalidadeLicitacao;
	}

	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	public List<CancelamentoResto> getCancelamentoRestoList() {
		return cancelamentoRestoList;
	}

	public List<PagamentoResto> getPagamentoRestoList() {
		return pagamentoRestoList;
	}

	public List<LiquidacaoRestos> getLiquidacaoRestosList() {
		return liquidacaoRestosList;
	}

	public List<PagamentoRestoEstorno> getPagamentoRestoEstornoList() {
		return pagamentoRestoEstornoList;
	}

	public TipoAcao getTipoAcao() {
		return tipoAcao;
	}

	// Unlike the other persistent setters, the id setter fires no change event.
	public void setIdRestosInscritos(Integer newValue) {
		this.idRestosInscritos = newValue;
	}

	// The old value is captured before assignment so the event carries both values. The other
	// persistent setters repeat this capture, assign, fire order.
	public void setTipoAcao(TipoAcao newValue) {
		TipoAcao oldValue = tipoAcao;
		tipoAcao = newValue;
		changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
	}

	public void setHistorico(String newValue) {
		String oldValue = historico;
		historico = newValue;
		changeSupport.firePropertyChange("historico", oldValue, newValue);
	}

	public void setAno(Short newValue) {
		Short oldValue = ano;
		ano = newValue;
		changeSupport.firePropertyChange("ano", oldValue, newValue);
	}

	public void setAnoReferencia(Short newValue) {
		Short oldValue = anoReferencia;
		anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
	}

	public void setDataEmpenho(Date newValue) {
		Date oldValue = dataEmpenho;
		dataEmpenho = newValue;
		changeSupport.firePropertyChange("dataEmpenho", oldValue, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = mesReferencia;
		mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
		RelacionamentoFonteRecurso oldValue = relacionamentoFonteRecurso;
		relacionamentoFonteRecurso = newValue;
		changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
	}

	public void setUnidadeOrcamentaria(String newValue) {
		String oldValue = unidadeOrcamentaria;
	       	unidadeOrcamentaria = newValue;
		changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
	}

	public void setNumeroAcao(String newValue) {
		String oldValue = numeroAcao;
		numeroAcao = newValue;
		changeSupport.firePropertyChange("numeroAcao", oldValue, newValue);
	}

	public void setNumeroCategoriaEconomica(Short newValue) {
		Short oldValue = numeroCategoriaEconomica;
		numeroCategoriaEconomica = newValue;
		changeSupport.firePropertyChange("numeroCategoriaEconomica", oldValue,
				newValue);
	}

	// Fires the classification event first. Only afterwards does it derive the dependent fields,
	// each through its own setter, so each fires its own event.
	public void setNumeroClassificacao(String newValue) {
		String   oldValue;
		oldValue = numeroClassificacao;
		numeroClassificacao = newValue;		
		changeSupport.firePropertyChange("numeroClassificacao",
				oldValue,
				newValue);
		// Deriva categoria econômica, natureza da despesa e elemento da classificação
	        if (this.numeroClassificacao != null && this.numeroClassificacao.trim().length()==6) {
			// Example: `"319011"` yields category 3 from index 0, nature 1 from index 1, and
			// element `"11"` from index 4 onward. A non-digit at index 0 or 1 makes `parseShort`
			// throw `NumberFormatException` after the classification is already stored.
			setNumeroCategoriaEconomica(Short.parseShort(this.numeroClassificacao.substring(0,1)));
			setNumeroNaturezaDespesa(Short.parseShort(this.numeroClassificacao.substring(1,2)));
			// `substring(4)` takes everything from index 4, which is two characters when the raw
			// string is exactly six long.
			setNumeroElemento(this.numeroClassificacao.substring(4));
		}
	}

	public void setNumeroCodigoFuncao(Short newValue) {
		Short oldValue = numeroCodigoFuncao;
		numeroCodigoFuncao = newValue;
		changeSupport.firePropertyChange("numeroCodigoFuncao", oldValue,
				newValue);
	}

	public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
		CodigoElementoDespesa oldValue = codigoElementoDespesa;
		codigoElementoDespesa = newValue;
		changeSupport.firePropertyChange("codigoElementoDespesa", oldValue,
				newValue);
	}

	public void setNumeroCodigoSubfuncao(Short newValue) {
		Short oldValue = numeroCodigoSubfuncao;
		numeroCodigoSubfuncao = newValue;
		changeSupport.firePropertyChange("numeroCodigoSubfuncao", oldValue,
				newValue);
	}

	public void setCpfOrdenador(String newValue) {
		String oldValue = cpfOrdenador;
		cpfOrdenador = newValue;
		changeSupport.firePropertyChange("cpfOrdenador", oldValue, newValue);
	}

	public void setNumeroCredor(String newValue) {
		String oldValue = numeroCredor;
		numeroCredor = newValue;
		changeSupport.firePropertyChange("numeroCredor", oldValue, newValue);
	}

	public void setNumeroElemento(String newValue) {
		String oldValue = numeroElemento;
		numeroElemento = newValue;
		changeSupport.firePropertyChange("numeroElemento", oldValue, newValue);
	}

	public void setNumeroEmpenho(String newValue) {
		String oldValue = numeroEmpenho;
		numeroEmpenho = newValue;
		changeSupport.firePropertyChange("numeroEmpenho", oldValue, newValue);
	}

	public void setNumeroLicitatorioProcedimento(String newValue) {
		String oldValue = numeroLicitatorioProcedimento;
		numeroLicitatorioProcedimento = newValue;
		changeSupport.firePropertyChange("numeroLicitatorioProcedimento",
				oldValue, newValue);
	}

	public void setNumeroNaturezaDespesa(Short newValue) {
		Short oldValue = numeroNaturezaDespesa;
		numeroNaturezaDespesa = newValue;
		changeSupport.firePropertyChange("numeroNaturezaDespesa", oldValue,
				newValue);
	}

	public void setNumeroPrograma(String newValue) {
		String oldValue = numeroPrograma;
		numeroPrograma = newValue;
		changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
	}

	public void setTipoEmpenho(TipoEmpenho newValue) {
		TipoEmpenho oldValue = tipoEmpenho;
		tipoEmpenho = newValue;
		changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
	}

	public void setValorEmpenho(BigDecimal newValue) {
		BigDecimal oldValue = valorEmpenho;
		valorEmpenho = newValue;
		changeSupport.firePropertyChange("valorEmpenho", oldValue, newValue);
	}

	public void setValorNaoProcessado(BigDecimal newValue) {
		BigDecimal oldValue = valorNaoProcessado;
		valorNaoProcessado = newValue;
		changeSupport
				.firePropertyChange("valorNaoProcessado", oldValue, newValue);
	}

	public void setValorProcessado(BigDecimal newValue) {
		BigDecimal oldValue = valorProcessado;
		valorProcessado = newValue;
		changeSupport.firePropertyChange("valorProcessado", oldValue, newValue);
	}

	public void setTipoModalidadeLicitacao(TipoModalidadeLicitacao newValue) {
		TipoModalidadeLicitacao oldValue = tipoModalidadeLicitacao;
		tipoModalidadeLicitacao = newValue;
		changeSupport.firePropertyChange("tipoModalidadeLicitacao", oldValue,
				newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = unidadeGestora;
		unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	public void setCancelamentoRestoList(List<CancelamentoResto> newValue) {
		List<CancelamentoResto> oldValue = this.cancelamentoRestoList;
		this.cancelamentoRestoList = newValue;
		changeSupport.firePropertyChange("cancelamentoRestoList", oldValue,
				newValue);
	}

	public void setPagamentoRestoList(List<PagamentoResto> newValue) {
		List<PagamentoResto> oldValue = this.pagamentoRestoList;
		this.pagamentoRestoList = newValue;
		changeSupport.firePropertyChange("pagamentoRestoList", oldValue,
				newValue);
	}

	public void setLiquidacaoRestosList(List<LiquidacaoRestos> newValue) {
		List<LiquidacaoRestos> oldValue = this.liquidacaoRestosList;
		this.liquidacaoRestosList = newValue;
		changeSupport.firePropertyChange("liquidacaoRestosList", oldValue,
				newValue);
	}

	public void setPagamentoRestoEstornoList(
			List<PagamentoRestoEstorno> newValue) {
		List<PagamentoRestoEstorno> oldValue = this.pagamentoRestoEstornoList;
		this.pagamentoRestoEstornoList = newValue;
		changeSupport.firePropertyChange("pagamentoRestoEstornoList", oldValue,
				newValue);
	}

	public Fornecedor getFornecedor() {
		return this.fornecedor;
	}

	// The supplier event fires before the credor update, which then fires its own event. A null
	// supplier clears this field but leaves `numeroCredor` unchanged.
	public void setFornecedor(Fornecedor newValue) {
		Fornecedor oldValue = this.fornecedor;
		this.fornecedor = newValue;
		changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
		if (fornecedor != null) {
			setNumeroCredor(fornecedor.getCpfCnpj());
		}
	}

	public CodigoModalidadeDespesa getCodigoModalidadeDespesa() {
		return codigoModalidadeDespesa;
	}

	public void setCodigoModalidadeDespesa(CodigoModalidadeDespesa newValue) {
		CodigoModalidadeDespesa oldValue = this.codigoModalidadeDespesa;
		this.codigoModalidadeDespesa = newValue;
		changeSupport.firePropertyChange("codigoModalidadeDespesa", oldValue,
				newValue);
	}
	
	public CodigoSubelemento getCodigoSubelemento() {
		return codigoSubelemento;
	}

	public void setCodigoSubelemento(CodigoSubelemento newValue) {
		CodigoSubelemento oldValue = this.codigoSubelemento;
		this.codigoSubelemento = newValue;
		changeSupport.firePropertyChange("codigoSubelemento", oldValue,
				newValue);
	}

	// The transient-key accessors from here down assign directly and fire no change events.
	// `inicializaTransientes` fills them from the loaded associations.
	public String getNumeroSubElemento() {
		return numeroSubElemento;
	}

	public void setNumeroSubElemento(String numeroSubElemento) {
		this.numeroSubElemento = numeroSubElemento;
	}

	public String getNumeroElementoDespesaSubelemento() {
		return numeroElementoDespesaSubelemento;
	}

	public void setNumeroElementoDespesaSubelemento(String numeroElementoDespesaSubelemento) {
		this.numeroElementoDespesaSubelemento = numeroElementoDespesaSubelemento;
	}

	public String getCodElemDespesaEmpenho() {
		return codElemDespesaEmpenho;
	}

	public void setCodElemDespesaEmpenho(String codElemDespesaEmpenho) {
		this.codElemDespesaEmpenho = codElemDespesaEmpenho;
	}

	public Short getNumeroCodModDespesa() {
		return numeroCodModDespesa;
	}

	public void setNumeroCodModDespesa(Short numeroCodModDespesa) {
		this.numeroCodModDespesa = numeroCodModDespesa;
	}

	public Short getNumeroModLicitacao() {
		return numeroModLicitacao;
	}

	public void setNumeroModLicitacao(Short numeroModLicitacao) {
		this.numeroModLicitacao = numeroModLicitacao;
	}

	public String getNumeroTipoAcao() {
		return numeroTipoAcao;
	}

	public void setNumeroTipoAcao(String numeroTipoAcao) {
		this.numeroTipoAcao = numeroTipoAcao;
	}

	public Short getNumeroTipoEmpenho() {
		return numeroTipoEmpenho;
	}

	public void setNumeroTipoEmpenho(Short numeroTipoEmpenho) {
		this.numeroTipoEmpenho = numeroTipoEmpenho;
	}
       
	// Two instances are equal when their classes match exactly and both year and commitment number
	// are equal. Null counts as equal to null, and the budget unit and id are not compared.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RestoInscrito other = (RestoInscrito) obj;
		// The reference comparison short-circuits identical or both-null years. Otherwise it falls
		// back to `equals`, and a null on this side means unequal.
		if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
			return false;
		}
		if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields `equals` compares, so equal objects get equal hashes. With
		// both null, the result is 79 × (79 × 5) = 31205.
		int hash = 5;
		hash = 79 * hash + (this.ano != null ? this.ano.hashCode() : 0);
		hash = 79 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
		return hash;
	}

        @Override
	public String toString() {
		// Prints null for a missing number or year.
		return "No. Empenho: " + this.getNumeroEmpenho() + " Ano: " + this.getAno();
	}

	// Builds the count query from the given object rather than from `this`. Passing anything other
	// than a `RestoInscrito` throws `ClassCastException`. The three parameters match the unique
	// constraint.
	public Query getNamedQuery(Object obj, EntityManager em) {
		RestoInscrito entity = (RestoInscrito) obj;
		Query q = em.createNamedQuery("RestoInscrito.naoDeveExistir");
		q.setParameter("ano", entity.getAno());
		q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());
		q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
		return q;
	}
	
	// Copies the `numero` of each loaded association into its transient key field, so those fields
	// mirror the stored associations. Because the associations are lazy, they must be loadable
	// when this runs. Null associations leave their keys untouched.
	public void inicializaTransientes() {
        	//inicializa os objetos associados
		if (codigoSubelemento != null) {
			this.numeroSubElemento = codigoSubelemento.getNumero();
			// Assumes a loaded subelement always has an element. If its
			// `getCodigoElementoDespesa()` returned null, this line would throw
			// `NullPointerException`.
			this.numeroElementoDespesaSubelemento = codigoSubelemento.getCodigoElementoDespesa().getNumero();
		}
		if (tipoAcao != null) {
		    setNumeroTipoAcao(tipoAcao.getNumero());
		}
		if (codigoModalidadeDespesa != null) {
		    setNumeroCodModDespesa(codigoModalidadeDespesa.getNumero());
		}
		if (tipoModalidadeLicitacao != null) {
		    setNumeroModLicitacao(tipoModalidadeLicitacao.getNumero());
		}
		if (tipoEmpenho != null) {
		    setNumeroTipoEmpenho(tipoEmpenho.getNumero());
		}   
		if (codigoElementoDespesa != null) {
		    setCodElemDespesaEmpenho(codigoElementoDespesa.getNumero());
		}
 		// Assigns the field directly, so unlike the keys above no setter is involved.
 		if (relacionamentoFonteRecurso != null)
			codigoFonteRecursoUG = relacionamentoFonteRecurso.getCodigoFonteRecursoUG();

	}

    // Builds a label for messages from a raw line: characters 10 to 14 for the unit, 56 to 62 for
    // the commitment number and 6 to 9 for the year (zero-based).
    public  String montaIdentificadorRegistro(String row) { 
        try {
            // These zero-based substrings fall within the one-based ranges of
            // `unidadeOrcamentaria` (11 to 20), `numeroEmpenho` (54 to 63) and `ano` (7 to 10).
            // The unit and commitment number are therefore only partial.
            return  " Id: U.O " + row.substring(10,15)+", Número Empenho " + row.substring(56, 63)  + ", Ano " + row.substring(6, 10);
        }
        catch (Exception ex) {
            // Any failure, such as a line shorter than 63 characters or a null line, falls back to
            // quoting the whole line. A null line prints as `[null]`.
            return "Linha do Arquivo ["+row+"]";
        }
        
    }

}
