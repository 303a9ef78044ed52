/*
 * Maps one budget allocation row of table TCE.Dotacao to JPA, and annotates its fields with the
 * ranges an importer reads from a text record. Associations marked @MapeamentoIndireto have no
 * range of their own; each is paired with a transient key field whose @AtributoChave names the
 * target class and property. @MapeamentoDireto fields carry their own range, target class and
 * lookup property. After loading, inicializaTransientes copies those keys back from the
 * associations into the transient fields. The ten classification associations form the identity
 * used by the unique constraint, the Dotacao.naoDeveExistir count query that getNamedQuery binds,
 * equals and hashCode.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint and the naoDeveExistir query cover the same ten foreign keys that equals
 * and hashCode compare. Year, month, values and unidadeGestora are outside them, so two rows that
 * differ only in those fields still collide.
 */
@Entity
@Table(name = "Dotacao", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "id_CodCatEconomica", "id_CodNatDespesa", "id_ModalidadeDespesa",
                "id_CodElementoDespesa", "id_Programa", "id_UnOrcamentaria", "id_CodFuncao", "id_CodSubfuncao", "id_Acao",
                "id_RelacionamentoFonteRecurso" }) })
@NamedQueries({ @NamedQuery(name = "Dotacao.naoDeveExistir", query = "select count(*) from Dotacao obj where "
        + "obj.codigoCategoriaEconomica = :codigoCategoriaEconomica and "
        + "obj.codigoNaturezaDespesa = :codigoNaturezaDespesa and " + "obj.modalidadeDespesa = :modalidadeDespesa and "
        + "obj.codigoElementoDespesa = :codigoElementoDespesa and " + "obj.programa = :programa and "
        + "obj.unidadeOrcamentaria = :unidadeOrcamentaria and " + "obj.codigoFuncao = :codigoFuncao and "
        + "obj.codigoSubfuncao = :codigoSubfuncao and " + "obj.relacionamentoFonteRecurso = :relacionamentoFonteRecurso and "
        + "obj.acao = :acao") })
public class Dotacao extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    // Identity value generated by the database on insert. equals and hashCode ignore it, so an
    // unsaved instance compares equal to a stored one with the same ten classification
    // associations.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Dotacao", nullable = false)
    private Integer idDotacao;

    // Reference year and month have no import range, unlike ano, so other code must set them
    // before validation passes. The year must fall within 2000 to 2020 inclusive and the month
    // within 1 to 12.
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

    // Takes range 7 to 10, the same range anoOrcamento uses, so the allocation year and the key
    // used to find the Orcamento come from one four-character field.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano da dotação.")
    private Short ano;

    // Has no range of its own; the transient anoOrcamento below carries its key, naming Orcamento
    // as the target and ano as the property to match.
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ORCAMENTO")
    @MapeamentoIndireto
    private Orcamento orcamento;

    // Transient, so never stored. It only carries the year from the record to the Orcamento
    // lookup, and inicializaTransientes refills it from orcamento after loading.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, classeAlvo = Orcamento.class, mapeamento = "ano", nomeCampo = "Ano do orçamento")
    private Short anoOrcamento;

    // Found through the transient numeroUnidadeOrcamentaria. toString dereferences this
    // association with no null check, so it must be set before an instance is printed.
    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UNID_ORCAMENTARIA")
    @MapeamentoIndireto
    private UnidadeOrcamentaria unidadeOrcamentaria;

    // Ten characters, 11 to 20, matched against UnidadeOrcamentaria.numeroUnidadeOrcamentaria.
    // montaIdentificadorRegistro reads the same span as substring(10, 20).
    @Transient
    @AtributoChave(inicio = 11, fim = 20, classeAlvo = UnidadeOrcamentaria.class, mapeamento = "numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
    private String numeroUnidadeOrcamentaria;

    // The two characters at 21 to 22 are typed as Integer for the lookup on CodigoFuncao.numero.
    // The subfunction below uses three characters, 23 to 25, with the same type.
    @NotNull(message = "A função é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodFuncao", referencedColumnName = "id_CodFuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_FUNCAO")
    @MapeamentoDireto(classeAlvo = CodigoFuncao.class, inicio = 21, fim = 22, typeParametroMapeamento = Integer.class, mapeamento = "numero", nomeCampo = "Código da função")
    private CodigoFuncao codigoFuncao;

    @NotNull(message = "A subfunção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubfuncao", referencedColumnName = "id_CodSubfuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_SUB_FUNCAO")
    @MapeamentoDireto(classeAlvo = CodigoSubFuncao.class, inicio = 23, fim = 25, typeParametroMapeamento = Integer.class, mapeamento = "numero", nomeCampo = "Código da subfunção")
    private CodigoSubFuncao codigoSubfuncao;

    // Identified by the transient numeroPrograma at 26 to 29, which is matched against
    // Programa.numeroPrograma.
    @NotNull(message = "O programa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Programa", referencedColumnName = "id_Programa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_PROGRAMA")
    @MapeamentoIndireto
    private Programa programa;

    @Transient
    @AtributoChave(inicio = 26, fim = 29, classeAlvo = Programa.class, mapeamento = "numeroPrograma", nomeCampo = "Codigo do programa")
    private String numeroPrograma;

    // Needs two transient keys to be identified: numero at 30 to 35, and tipoAcao at 36, which is
    // matched through the nested path tipoAcao.numero of Acao.
    @NotNull(message = "A ação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Acao", referencedColumnName = "id_Acao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ACAO")
    @MapeamentoIndireto
    private Acao acao;

    // Despite its generic name, this holds the Acao number. inicializaTransientes refills it from
    // acao.getNumero().
    @Transient
    @AtributoChave(inicio = 30, fim = 35, classeAlvo = Acao.class, mapeamento = "numero", nomeCampo = "Codigo da Ação")
    private String numero;

    // A single character, since its range starts and ends at 36. Unlike the other transient keys,
    // its setter fires a property change event.
    @Transient
    @AtributoChave(inicio = 36, fim = 36, classeAlvo = Acao.class, mapeamento = "tipoAcao.numero", nomeCampo = "Tipo da Ação")
    private String tipoAcao;

    // Found through the transient codigoFonteRecursoUG at 37 to 42. Range 43 to 48 is not mapped
    // by any field here.
    @NotNull(message = "O relacionamento da fonte de recurso deve ser informado.")
    @JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_RELACIONAMENTO_FONTE_RECURSO")
    @MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;

    @Transient
    @AtributoChave(inicio = 37, fim = 42, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Codigo Fonte Recurso UG.")
    private String codigoFonteRecursoUG;

    // Categoria, natureza, modalidade and elemento take 49, 50, 51 to 52 and 53 to 54. Together
    // these are exactly the 49 to 54 range of classificacao, so the six-character classification
    // holds these four codes side by side. The first three are typed Short for their lookups.
    @NotNull(message = "A categoria econômica é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodCatEconomica", referencedColumnName = "id_CodCatEconomica", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_CATEG_ECONOMICA")
    @MapeamentoDireto(inicio = 49, fim = 49, classeAlvo = CodigoCategoriaEconomica.class, typeParametroMapeamento = Short.class, mapeamento = "numero", nomeCampo = "Código da categoria econômica")
    private CodigoCategoriaEconomica codigoCategoriaEconomica;

    @NotNull(message = "A natureza da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodNatDespesa", referencedColumnName = "id_CodNatDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_NATUREZA_DESPESA")
    @MapeamentoDireto(classeAlvo = CodigoNaturezaDespesa.class, inicio = 50, fim = 50, typeParametroMapeamento = Short.class, mapeamento = "numero", nomeCampo = "Código da natureza de despesa")
    private CodigoNaturezaDespesa codigoNaturezaDespesa;

    @NotNull(message = "A modalidade de despesa é obrigatória.")
    @JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_MODALIDADE_DESPESA")
    @MapeamentoDireto(inicio = 51, fim = 52, classeAlvo = CodigoModalidadeDespesa.class, typeParametroMapeamento = Short.class, mapeamento = "numero", nomeCampo = "Código da modalidade de despesa")
    private CodigoModalidadeDespesa modalidadeDespesa;

    // Unlike the three codes before it, the element code is matched as a String rather than a
    // Short.
    @NotNull(message = "O elemento da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ELEMENTO_DESPESA")
    @MapeamentoDireto(classeAlvo = CodigoElementoDespesa.class, inicio = 53, fim = 54, typeParametroMapeamento = String.class, mapeamento = "numero", nomeCampo = "Código do elemento de despesa")
    private CodigoElementoDespesa codigoElementoDespesa;

    // The length limit of 6 equals the width of range 49 to 54. @NotEmpty rejects an empty string
    // as well as null.
    @Length(max = 6, message = "A classificação deve ter no máximo 6 caracteres.")
    @NotEmpty(message = "A classificação é um campo de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Classificacao", nullable = false, length = 6)
    @AtributoSimples(inicio = 49, fim = 54, nomeCampo = "Classificação da Dotação.")
    private String classificacao;

    // Sixteen characters, 55 to 70, stored with precision 23 and scale 2. This is the only value
    // field carrying @Somar.
    @NotNull(message = "O valor orçado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Orcado", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 55, fim = 70, nomeCampo = "Valor Fixado na Lei Orçamentária")
    @Somar
    private BigDecimal valorOrcado;

    // Takes the next sixteen characters, 71 to 86. valorUtilizado follows at 87 to 102, so a
    // record supplying every range here is at least 102 characters long.
    @NotNull(message = "O valor atualizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_atualizado", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 71, fim = 86, nomeCampo = "Valor Atualizado")
    private BigDecimal valorAtualizado;

    @NotNull(message = "O valor utilizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Utilizado", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 87, fim = 102, nomeCampo = "Valor Utilizado")
    private BigDecimal valorUtilizado;

    // Has no import annotation and is outside the unique constraint, the query, equals and
    // hashCode. It must be assigned by other code and does not distinguish one allocation from
    // another.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side of the dotacao property on Empenho. JPA persists only the owning side, so
    // replacing this list alone does not change stored links; the same applies to
    // atualizacaoOrcamentariaList.
    @OneToMany(mappedBy = "dotacao")
    private List<Empenho> empenhoList;

    @OneToMany(mappedBy = "dotacao")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    // A plain assignment with no change event, like the other transient key setters except
    // setTipoAcao.
    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public String getCodigoFonteRecursoUG() {
        return codigoFonteRecursoUG;
    }

    public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
        this.codigoFonteRecursoUG = codigoFonteRecursoUG;
    }

    // Needed by JPA, which instantiates entities reflectively through a no-argument constructor.
    public Dotacao() {
    }

    public Dotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Assigns fields directly, so no property change events fire. Of the ten identity associations
    // only modalidadeDespesa is set; equals then compares the other nine as nulls.
    public Dotacao(Integer idDotacao, Short dtAno, Short dtMesReferencia, CodigoModalidadeDespesa idModalidadeDespesa,
            String nuClassificacao, BigDecimal vlAtualizado, BigDecimal vlOrcado, BigDecimal vlUtilizado) {
        this.idDotacao = idDotacao;
        this.ano = dtAno;
        this.mesReferencia = dtMesReferencia;
        this.modalidadeDespesa = idModalidadeDespesa;
        this.classificacao = nuClassificacao;
        this.valorAtualizado = vlAtualizado;
        this.valorOrcado = vlOrcado;
        this.valorUtilizado = vlUtilizado;
    }

    public Integer getIdDotacao() {
        return idDotacao;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public CodigoModalidadeDespesa getModalidadeDespesa() {
        return modalidadeDespesa;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public BigDecimal getValorAtualizado() {
        return valorAtualizado;
    }

    public BigDecimal getValorOrcado() {
        return valorOrcado;
    }

    public BigDecimal getValorUtilizado() {
        return valorUtilizado;
    }

    public Acao getAcao() {
        return acao;
    }

    public CodigoCategoriaEconomica getCodigoCategoriaEconomica() {
        return codigoCategoriaEconomica;
    }

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    public CodigoFuncao getCodigoFuncao() {
        return codigoFuncao;
    }

    public CodigoNaturezaDespesa getCodigoNaturezaDespesa() {
        return codigoNaturezaDespesa;
    }

    public CodigoSubFuncao getCodigoSubfuncao() {
        return codigoSubfuncao;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public Programa getPrograma() {
        return programa;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    // The identifier setter fires no change event, unlike the other persistent scalar setters.
    public void setIdDotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Each event-firing setter follows this pattern: read the old value, assign, then fire with
    // both values. Listeners therefore already see the new value in the field.
    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        this.changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setModalidadeDespesa(CodigoModalidadeDespesa newValue) {
        CodigoModalidadeDespesa oldValue = this.modalidadeDespesa;
        this.modalidadeDespesa = newValue;
        this.changeSupport.firePropertyChange("modalidadeDespesa", oldValue, newValue);
    }

    public void setClassificacao(String newValue) {
        String oldValue = this.classificacao;
        this.classificacao = newValue;
        this.changeSupport.firePropertyChange("classificacao", oldValue, newValue);
    }

    public void setValorAtualizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorAtualizado;
        this.valorAtualizado = newValue;
        this.changeSupport.firePropertyChange("valorAtualizado", oldValue, newValue);
    }

    public void setValorOrcado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorOrcado;
        this.valorOrcado = newValue;
        this.changeSupport.firePropertyChange("valorOrcado", oldValue, newValue);
    }

    public void setValorUtilizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorUtilizado;
        this.valorUtilizado = newValue;
        this.changeSupport.firePropertyChange("valorUtilizado", oldValue, newValue);
    }

    public void setAcao(Acao newValue) {
        Acao oldValue = this.acao;
        this.acao = newValue;
        this.changeSupport.firePropertyChange("acao", oldValue, newValue);
    }

    public void setCodigoCategoriaEconomica(CodigoCategoriaEconomica newValue) {
        CodigoCategoriaEconomica oldValue = this.codigoCategoriaEconomica;
        this.codigoCategoriaEconomica = newValue;
        this.changeSupport.firePropertyChange("codigoCategoriaEconomica", oldValue, newValue);
    }

    public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesa;
        this.codigoElementoDespesa = newValue;
        this.changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, newValue);
    }

    public void setCodigoFuncao(CodigoFuncao newValue) {
        CodigoFuncao oldValue = this.codigoFuncao;
        this.codigoFuncao = newValue;
        this.changeSupport.firePropertyChange("codigoFuncao", oldValue, newValue);
    }

    public void setCodigoNaturezaDespesa(CodigoNaturezaDespesa newValue) {
        CodigoNaturezaDespesa oldValue = this.codigoNaturezaDespesa;
        this.codigoNaturezaDespesa = newValue;
        this.changeSupport.firePropertyChange("codigoNaturezaDespesa", oldValue, newValue);
    }

    public void setCodigoSubfuncao(CodigoSubFuncao newValue) {
        CodigoSubFuncao oldValue = this.codigoSubfuncao;
        this.codigoSubfuncao = newValue;
        this.changeSupport.firePropertyChange("codigoSubfuncao", oldValue, newValue);
    }

    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        this.changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public void setPrograma(Programa newValue) {
        Programa oldValue = this.programa;
        this.programa = newValue;
        this.changeSupport.firePropertyChange("programa", oldValue, newValue);
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
        UnidadeOrcamentaria oldValue = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        this.changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Replaces the list reference without firing an event or updating the dotacao property on each
    // Empenho.
    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Short getAnoOrcamento() {
        return anoOrcamento;
    }

    public void setAnoOrcamento(Short anoOrcamento) {
        this.anoOrcamento = anoOrcamento;
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return relacionamentoFonteRecurso;
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
        RelacionamentoFonteRecurso oldValue = this.relacionamentoFonteRecurso;
        this.relacionamentoFonteRecurso = newValue;
        this.changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
    }

    public String getTipoAcao() {
        return tipoAcao;
    }

    public void setTipoAcao(String newValue) {
        String oldValue = this.tipoAcao;
        this.tipoAcao = newValue;
        this.changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    // Compares only the ten classification associations and never the id or the values. The
    // getClass check means any subclass instance is never equal to a plain Dotacao, or the
    // reverse.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Dotacao other = (Dotacao) obj;
        // Each test returns false only when the references differ and either this side is null or
        // the delegated equals fails. Two nulls count as equal; a null here against a non-null
        // there does not.
        if (this.modalidadeDespesa != other.modalidadeDespesa && (this.modalidadeDespesa == null || !this.modalidadeDespesa.equals(other.modalidadeDespesa))) {
            return false;
        }

        if (this.acao != other.acao && (this.acao == null || !this.acao.equals(other.acao))) {
            return false;
        }

        if (this.codigoCategoriaEconomica != other.codigoCategoriaEconomica && (this.codigoCategoriaEconomica == null || !this.codigoCategoriaEconomica
                .equals(other.codigoCategoriaEconomica))) {
            return false;
        }

        if (this.codigoElementoDespesa != other.codigoElementoDespesa && (this.codigoElementoDespesa == null || !this.codigoElementoDespesa
                .equals(other.codigoElementoDespesa))) {
            return false;
        }

        if (this.codigoFuncao != other.codigoFuncao && (this.codigoFuncao == null || !this.codigoFuncao.equals(other.codigoFuncao))) {
            return false;
        }

        if (this.codigoNaturezaDespesa != other.codigoNaturezaDespesa && (this.codigoNaturezaDespesa == null || !this.codigoNaturezaDespesa
                .equals(other.codigoNaturezaDespesa))) {
            return false;
        }

        if (this.codigoSubfuncao != other.codigoSubfuncao && (this.codigoSubfuncao == null || !this.codigoSubfuncao.equals(other.codigoSubfuncao))) {
            return false;
        }

        if (this.programa != other.programa && (this.programa == null || !this.programa.equals(other.programa))) {
            return false;
        }

        if (this.unidadeOrcamentaria != other.unidadeOrcamentaria
                && (this.unidadeOrcamentaria == null || !this.unidadeOrcamentaria.equals(other.unidadeOrcamentaria))) {
            return false;
        }

        if (this.relacionamentoFonteRecurso != other.relacionamentoFonteRecurso
                && (this.relacionamentoFonteRecurso == null || !this.relacionamentoFonteRecurso.equals(other.relacionamentoFonteRecurso))) {
            return false;
        }
        return true;
    }

    // Folds the same ten fields in the same order as equals, starting from 3, multiplying by 71 at
    // each step and adding 0 for a null. If only modalidadeDespesa is set, with hash h, the result
    // is (213 + h) * 71^9, wrapped to int.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + (this.modalidadeDespesa != null ? this.modalidadeDespesa.hashCode() : 0);
        hash = 71 * hash + (this.acao != null ? this.acao.hashCode() : 0);
        hash = 71 * hash + (this.codigoCategoriaEconomica != null ? this.codigoCategoriaEconomica.hashCode() : 0);
        hash = 71 * hash + (this.codigoElementoDespesa != null ? this.codigoElementoDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoFuncao != null ? this.codigoFuncao.hashCode() : 0);
        hash = 71 * hash + (this.codigoNaturezaDespesa != null ? this.codigoNaturezaDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoSubfuncao != null ? this.codigoSubfuncao.hashCode() : 0);
        hash = 71 * hash + (this.programa != null ? this.programa.hashCode() : 0);
        hash = 71 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        hash = 71 * hash + (this.relacionamentoFonteRecurso != null ? this.relacionamentoFonteRecurso.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Touches the lazy unidadeOrcamentaria association to read getDescricao, and throws
        // NullPointerException when it is null.
        return "U.O.: " + this.getUnidadeOrcamentaria().getDescricao() + " Classificação: " + this.getClassificacao();
    }

    // Binds the ten identity associations of the argument, not of this, to the naoDeveExistir
    // count. The argument must be a Dotacao or the cast throws ClassCastException. A count above
    // zero means a row with the same key already exists.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Dotacao entity = (Dotacao) obj;
        Query q = em.createNamedQuery("Dotacao.naoDeveExistir");
        q.setParameter("codigoCategoriaEconomica", entity.getCodigoCategoriaEconomica());
        q.setParameter("codigoNaturezaDespesa", entity.getCodigoNaturezaDespesa());
        q.setParameter("modalidadeDespesa", entity.getModalidadeDespesa());
        q.setParameter("codigoElementoDespesa", entity.getCodigoElementoDespesa());
        q.setParameter("programa", entity.getPrograma());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        q.setParameter("codigoFuncao", entity.getCodigoFuncao());
        q.setParameter("codigoSubfuncao", entity.getCodigoSubfuncao());
        q.setParameter("relacionamentoFonteRecurso", entity.getRelacionamentoFonteRecurso());
        q.setParameter("acao", entity.getAcao());
        return q;
    }

    // Reverses the import lookup by filling the transient keys from associations that are already
    // set, so they read as if parsed from a record. It writes fields directly, so no events fire,
    // and a null association leaves its key unchanged.
    public void inicializaTransientes() {
        if (acao != null) {
            numero = acao.getNumero();
            // getTipoAcao() is not null-checked, so an Acao without a type throws
            // NullPointerException here, after numero has already been assigned.
            tipoAcao = acao.getTipoAcao().getNumero();
        }

        if (orcamento != null) {
            // Only anoOrcamento is refilled; ano keeps its own value, although import fills both
            // from range 7 to 10.
            anoOrcamento = orcamento.getAno();
        }

        if (programa != null) {
            numeroPrograma = programa.getNumeroPrograma();
        }

        if (unidadeOrcamentaria != null) {
            numeroUnidadeOrcamentaria = unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }

        if (relacionamentoFonteRecurso != null) {
            codigoFonteRecursoUG = relacionamentoFonteRecurso.getCodigoFonteRecursoUG();
        }
    }

    // Builds a readable key from a raw record, using zero-based substrings of the ranges the
    // annotations declare. For example, substring(10, 20) covers positions 11 to 20 of
    // numeroUnidadeOrcamentaria, and substring(48, 54) covers classificacao at 49 to 54.
    public String montaIdentificadorRegistro(String row) {
        try {
            // The pieces follow display order, not record order, so Programa (25, 29) and Ação
            // (29, 35) come before Função (20, 22) and Subfunção (22, 25).
            return " Id: U.O " + row.substring(10, 20) + ", Programa " + row.substring(25, 29) + ", Ação " + row.substring(29, 35) + ", Função "
                    + row.substring(20, 22) + ", Subfunção " + row.substring(22, 25) + ", Classificação " + row.substring(48, 54);
        } catch (Exception ex) {
            // Any failure falls back to the whole row. A row shorter than 54 characters throws
            // StringIndexOutOfBoundsException, and a null row throws NullPointerException and
            // yields "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
