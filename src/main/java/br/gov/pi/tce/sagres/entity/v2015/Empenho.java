/*
 * Maps an empenho record in the TCE schema for JPA and Bean Validation, and fills it from
 * fixed-width text rows. Persistent columns carry @AtributoSimples column ranges. Each required
 * association is found through transient key fields marked @AtributoChave, whose mapeamento names
 * a property path on the target class. inicializaTransientes works the other way: it copies those
 * keys back out of loaded associations. getNamedQuery calls it before it builds the
 * duplicate-count query from the UO number, year and empenho number. Persistent setters report
 * changes through the inherited changeSupport, and two helpers total the linked payments and
 * payment reversals.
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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Stored in TCE.Empenho. The date and amount columns are read straight from the row, while the
 * associations are matched through the transient key fields that sit next to each one.
 */
@Entity
@Table(name = "Empenho", schema = "TCE")
@NamedQueries({
    // Counts stored empenhos whose dotação belongs to the unidade orçamentária numbered :numUO and
    // that share :ano and :numeroEmpenho. The inner joins mean an empenho without a dotação or UO
    // is never counted, and the same number in another UO or another year gives zero.
    @NamedQuery(name = "Empenho.naoDeveExistir",
            query = "select count(*) from Empenho obj "
            + "join obj.dotacao do "
            + "join do.unidadeOrcamentaria uo where uo.numeroUnidadeOrcamentaria = :numUO and obj.ano = :ano and obj.numeroEmpenho = :numeroEmpenho")
})
public class Empenho extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key filled by the database identity column on insert, so it stays null on a new
    // instance until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Empenhos", nullable = false)
    private Integer idEmpenhos;
    // Unlike ano, reference year and month carry no column range of the text row. Validation still
    // requires both, limited to 2000–2020 and 1–12.
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Range(min = 1, max = 12, message = "O mês de referência informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Read from row columns 7 to 10, four characters. montaIdentificadorRegistro reads the same
    // span as substring(6, 10), which shows the ranges are 1-based and inclusive. Together with
    // numeroEmpenho and dotacao it forms the key used by equals and hashCode.
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano de Emissão do Empenho")
    private Short ano;
    // Required and lazily loaded. It has no column of its own and is matched through the two
    // Ordenador keys, numeroUOOrdenador and cpfOrdenador.
    @NotNull(message = "O ordenador é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Ordenador", referencedColumnName = "id_Ordenador", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_ORDENADOR")
    @MapeamentoIndireto
    private Ordenador ordenador;
    // Columns 11 to 20 also feed numeroUnidadeOrcamentaria, so one UO number in the row keys both
    // the ordenador lookup and the dotação lookup.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, classeAlvo = Ordenador.class, mapeamento = "unidadeOrcamentaria.numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
    private String numeroUOOrdenador;
    // Matched through ten Dotacao keys: UO 11–20, função 21–22, subfunção 23–25, programa 26–29,
    // ação 30–35, tipo de ação 36, categoria 43, natureza 44, modalidade 45–46 and elemento 47–48.
    // The validation message asks the user to check exactly those codes when no dotação is set.
    @NotNull(message = "Verifique se foi digitado corretamente os códigos da U.O, Ação, Programa,\n"
            + "Função, Subfunção, Elemento de Despesa e Fonte Recurso, pois não foi possível encontrar a dotação.")
    @JoinColumn(name = "id_Dotacao", referencedColumnName = "id_Dotacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_DOTACAO")
    @MapeamentoIndireto
    private Dotacao dotacao;
    // Each mapeamento is a property path on Dotacao. inicializaTransientes walks the same paths,
    // for example getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria(), to refill these keys
    // from a loaded dotação.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, classeAlvo = Dotacao.class, mapeamento = "unidadeOrcamentaria.numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
    private String numeroUnidadeOrcamentaria;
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
    // When inicio equals fim the key is a single column, here column 36.
    @Transient
    @AtributoChave(inicio = 36, fim = 36, classeAlvo = Dotacao.class, mapeamento = "acao.tipoAcao.numero", nomeCampo = "Tipo da Ação")
    private String tipoAcao;
    // Columns 43 to 48 hold the categoria, natureza, modalidade and elemento keys in a row.
    // montaIdentificadorRegistro prints that same span as the dotação classification.
    @Transient
    @AtributoChave(inicio = 43, fim = 43, mapeamento = "codigoCategoriaEconomica.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da categoria economica")
    private Short numeroCategoriaEconomica;
    @Transient
    @AtributoChave(inicio = 44, fim = 44, mapeamento = "codigoNaturezaDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da natureza de despesa.")
    private Short numeroNaturezaDespesa;
    @Transient
    @AtributoChave(inicio = 45, fim = 46, mapeamento = "modalidadeDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero da modalidade de despesa.")
    private Short numeroModalidadeDespesa;
    // Eagerly fetched, unlike most associations here. It is matched on CodigoSubelemento through
    // numeroSubElemento (columns 49–51) and numeroElementoDespesaSubelemento (columns 636–637).
    @NotNull(message = "O subelemento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_EMH_COD_SUB_ELEMENTO")
    @MapeamentoIndireto
    private CodigoSubelemento codigoSubelemento;
    // Columns 636 to 637 are read twice: here for the subelemento lookup, and by
    // numeroCodElemDespEmpenho for codigoElementoDespesaEmpenho. Both associations are therefore
    // matched by the same two-character element code. The dotação uses columns 47–48 instead.
    @Transient
    @AtributoChave(inicio = 636, fim = 637, mapeamento = "codigoElementoDespesa.numero", classeAlvo = CodigoSubelemento.class, nomeCampo = "Numero do elemento de despesa.")
    private String numeroElementoDespesaSubelemento;
    @Transient
    @AtributoChave(inicio = 47, fim = 48, mapeamento = "codigoElementoDespesa.numero", classeAlvo = Dotacao.class, nomeCampo = "Numero do elemento de despesa.")
    private String numeroElementoDespesa;
    @Transient
    @AtributoChave(inicio = 49, fim = 51, classeAlvo = CodigoSubelemento.class, mapeamento = "numero", nomeCampo = "Codigo de subelemento")
    private String numeroSubElemento;
    // Matched on TipoModalidadeLicitacao.numero through modalidadeLicitacao, columns 52–53.
    @NotNull(message = "O tipo de licitação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_MODALIDADE_LIC")
    @MapeamentoIndireto
    private TipoModalidadeLicitacao tipoModalidadeLicitacao;
    @Transient
    @AtributoChave(inicio = 52, fim = 53, classeAlvo = TipoModalidadeLicitacao.class, mapeamento = "numero", nomeCampo = "Tipo de Licitacao.")
    private Short modalidadeLicitacao;
    // Columns 54 to 60 give seven characters, which matches the Length limit and the column length
    // of 7. The value is part of the equality key and of the duplicate-count query.
    @NotEmpty(message = "O No. do Empenho é de preenchimento obrigatório.")
    @Length(max = 7, message = "O No. do Empenho deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Empenho", nullable = false, length = 7)
    @AtributoSimples(inicio = 54, fim = 60, nomeCampo = "Número do empenho")
    private String numeroEmpenho;
    // Matched on TipoEmpenho.numero through numeroTipoEmpenho, the single column 61.
    @NotNull(message = "O tipo de empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_EMPENHO")
    @MapeamentoIndireto
    private TipoEmpenho tipoEmpenho;
    @Transient
    @AtributoChave(inicio = 61, fim = 61, classeAlvo = TipoEmpenho.class, mapeamento = "numero", nomeCampo = "Tipo de elemento.")
    private Short numeroTipoEmpenho;
    // Eight characters from columns 62 to 69, stored as a TIMESTAMP.
    @NotNull(message = "A data é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Empenho", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 62, fim = 69, nomeCampo = "Data de emissão do empenho")
    private Date dataEmpenho;
    // Sixteen characters from columns 70 to 85, stored with precision 23 and scale 2.
    // getValorPagamento and getValorEstornoPagamento total the linked rows' own amounts and never
    // read this value.
    @NotNull(message = "O valor do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 70, fim = 85, nomeCampo = "Valor empenhado")
    @Somar
    private BigDecimal valorEmpenho;
    // Columns 86 to 595 span exactly 510 characters, the same as the Length limit and the column
    // length.
    @NotEmpty(message = "O histórico é de preenchimento obrigatório.")
    @Length(max = 510, message = "O histórico deve ter no máximo 510 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Historico", nullable = false, length = 510)
    @AtributoSimples(inicio = 86, fim = 595, nomeCampo = "Histórico do empenho")
    private String historico;
    // Eagerly fetched. It is matched on Fornecedor.cpfCnpj through the fourteen characters in
    // columns 596–609.
    @NotNull(message = "O fornecedor é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Fornecedores", referencedColumnName = "id_Fornecedores", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_EMH_FORNECEDOR")
    @MapeamentoIndireto
    private Fornecedor fornecedor;
    @Transient
    @AtributoChave(inicio = 596, fim = 609, mapeamento = "cpfCnpj", classeAlvo = Fornecedor.class, nomeCampo = "Cpf/cnpj do Fornecedor")
    private String cpfCnpj;
    // Optional. The row supplies nine characters, columns 610 to 618, while the column allows up
    // to 15.
    @Length(max = 15, message = "O No. do Procedimento Licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcedimento", length = 15)
    @AtributoSimples(inicio = 610, fim = 618, nomeCampo = "Nº do Procedimento Licitação ref. a despesa")
    private String numeroLicitatorioProcedimento;
    // Matched on RelacionamentoFonteRecurso.codigoFonteRecursoUG through the six characters in
    // columns 619–624.
    @NotNull(message = "O relacionamento da fonte de recurso é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_FONTE_REC_ORC")
    @MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
    @Transient
    @AtributoChave(inicio = 619, fim = 624, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Codigo Fonte Recurso UG.")
    private String codigoFonteRecursoUG;
    // Eleven characters, columns 625 to 635, matched through Ordenador.agentePolitico.cpf.
    // inicializaTransientes refills it from getOrdenador().getCpf().
    @Transient
    @AtributoChave(inicio = 625, fim = 635, classeAlvo = Ordenador.class, mapeamento = "agentePolitico.cpf", nomeCampo = "Cpf do Ordenador.")
    private String cpfOrdenador;
    // Matched on CodigoElementoDespesa.numero through numeroCodElemDespEmpenho, columns 636–637.
    @NotNull(message = "O Código do Elemento de Despesa do Empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_COD_ELEMENTO_DESPESA")
    @MapeamentoIndireto
    private CodigoElementoDespesa codigoElementoDespesaEmpenho;
    @Transient
    @AtributoChave(inicio = 636, fim = 637, mapeamento = "numero", classeAlvo = CodigoElementoDespesa.class, nomeCampo = "Código do Elemento de Despesa do Empenho")
    private String numeroCodElemDespEmpenho;
    // Required, but it has no @MapeamentoIndireto and no key columns, so the row annotations here
    // give no way to fill it. It must be set directly before validation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side of each child's empenho reference. Replacing or editing these lists does not
    // change the stored foreign keys, which follow the child's own field. pagamentoList and
    // pagamentoEstornoList are the lists summed by the two total helpers.
    @OneToMany(mappedBy = "empenho")
    private List<Liquidacao> liquidacaoList;
    @OneToMany(mappedBy = "empenho")
    private List<Pagamento> pagamentoList;
    @OneToMany(mappedBy = "empenho")
    private List<EmpenhoEstorno> empenhoEstornoList;
    @OneToMany(mappedBy = "empenho")
    private List<LiquidacaoEstorno> liquidacaoEstornoList;
    @OneToMany(mappedBy = "empenho")
    private List<PagamentoEstorno> pagamentoEstornoList;
    @OneToMany(mappedBy = "empenho")
    private List<ReforcoEmpenho> empenhoReforcoList;
    // Not persisted, and not part of equals or hashCode.
    @Transient
    private Pagamento pagamento;

    public Empenho() {}

    // Leaves every other field null, so the instance fails validation until the rest is filled.
    public Empenho(Integer idEmpenhos) {
        this.idEmpenhos = idEmpenhos;
    }

    // Assigns fields directly, so no property change is fired. Dotação, fornecedor, ordenador and
    // the other required associations stay null. idFonteRecurso is the RelacionamentoFonteRecurso
    // object itself, not a numeric id.
    public Empenho(Integer idEmpenhos, String deHistorico, Short dtAno, Short dtAnoReferencia, Date dtEmpenho, Short dtMesReferencia, RelacionamentoFonteRecurso idFonteRecurso, String nuEmpenho, BigDecimal vlEmpenho) {
        this.idEmpenhos = idEmpenhos;
        this.historico = deHistorico;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEmpenho = dtEmpenho;
        this.mesReferencia = dtMesReferencia;
        this.relacionamentoFonteRecurso = idFonteRecurso;
        this.numeroEmpenho = nuEmpenho;
        this.valorEmpenho = vlEmpenho;
    }

    // Each persistent setter saves the old value first, so that changeSupport can report the old
    // and new values under the property name.
    public void setIdEmpenhos(Integer newValue) {
        Integer oldValue = this.idEmpenhos;
        this.idEmpenhos = newValue;
        changeSupport.firePropertyChange("idEmpenhos", oldValue, newValue);
    }

    public void setHistorico(String newValue) {
        String oldHistorico = this.historico;
        this.historico = newValue;
        changeSupport.firePropertyChange("historico", oldHistorico, newValue);
    }

    public void setAno(Short newValue) {
        Short oldAno = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldAno, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, newValue);
    }

    public void setDataEmpenho(Date newValue) {
        Date oldDataEmpenho = this.dataEmpenho;
        this.dataEmpenho = newValue;
        changeSupport.firePropertyChange("dataEmpenho", oldDataEmpenho, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroEmpenho(String newValue) {
        String oldNumeroEmpenho = this.numeroEmpenho;
        this.numeroEmpenho = newValue;
        changeSupport.firePropertyChange("numeroEmpenho", oldNumeroEmpenho, newValue);
    }

    public void setNumeroLicitatorioProcedimento(String newValue) {
        String oldValue = this.numeroLicitatorioProcedimento;
        this.numeroLicitatorioProcedimento = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcedimento", oldValue, newValue);
    }

    public void setValorEmpenho(BigDecimal newValue) {
        BigDecimal oldValorEmpenho = this.valorEmpenho;
        this.valorEmpenho = newValue;
        changeSupport.firePropertyChange("valorEmpenho", oldValorEmpenho, newValue);
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
        RelacionamentoFonteRecurso oldValue = this.relacionamentoFonteRecurso;
        this.relacionamentoFonteRecurso = newValue;
        changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
    }

    public void setCodigoSubelemento(CodigoSubelemento newValue) {
        CodigoSubelemento oldValue = this.codigoSubelemento;
        this.codigoSubelemento = newValue;
        changeSupport.firePropertyChange("codigoSubelemento", oldValue, newValue);
    }

    public void setDotacao(Dotacao newValue) {
        Dotacao oldValue = this.dotacao;
        this.dotacao = newValue;
        changeSupport.firePropertyChange("dotacao", oldValue, newValue);
    }

    public void setFornecedor(Fornecedor newValue) {
        Fornecedor oldValue = this.fornecedor;
        this.fornecedor = newValue;
        changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
    }

    public void setOrdenador(Ordenador newValue) {
        Ordenador oldValue = this.ordenador;
        this.ordenador = newValue;
        changeSupport.firePropertyChange("ordenador", oldValue, newValue);
    }

    public void setTipoEmpenho(TipoEmpenho newValue) {
        TipoEmpenho oldValue = this.tipoEmpenho;
        this.tipoEmpenho = newValue;
        changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
    }

    public void setTipoModalidadeLicitacao(TipoModalidadeLicitacao newValue) {
        TipoModalidadeLicitacao oldValue = this.tipoModalidadeLicitacao;
        this.tipoModalidadeLicitacao = newValue;
        changeSupport.firePropertyChange("tipoModalidadeLicitacao", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // List setters fire the same change event. They only replace the list reference and leave each
    // child's empenho field as it is.
    public void setLiquidacaoList(List<Liquidacao> newValue) {
        List<Liquidacao> oldValue = this.liquidacaoList;
        this.liquidacaoList = newValue;
        changeSupport.firePropertyChange("liquidacaoList", oldValue, newValue);
    }

    public void setPagamentoList(List<Pagamento> newValue) {
        List<Pagamento> oldValue = this.pagamentoList;
        this.pagamentoList = newValue;
        changeSupport.firePropertyChange("pagamentoList", oldValue, newValue);
    }

    public void setCodigoElementoDespesaEmpenho(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesaEmpenho;
        this.codigoElementoDespesaEmpenho = newValue;
        changeSupport.firePropertyChange("codigoElementoDespesaEmpenho", oldValue, newValue);
    }

    public CodigoElementoDespesa getCodigoElementoDespesaEmpenho() {
        return codigoElementoDespesaEmpenho;
    }

    public Integer getIdEmpenhos() {
        return idEmpenhos;
    }

    public String getHistorico() {
        return historico;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataEmpenho() {
        return dataEmpenho;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public String getNumeroLicitatorioProcedimento() {
        return numeroLicitatorioProcedimento;
    }

    public BigDecimal getValorEmpenho() {
        return valorEmpenho;
    }

    public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public List<Pagamento> getPagamentoList() {
        return pagamentoList;
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return relacionamentoFonteRecurso;
    }

    public CodigoSubelemento getCodigoSubelemento() {
        return codigoSubelemento;
    }

    public Dotacao getDotacao() {
        return dotacao;
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public Ordenador getOrdenador() {
        return ordenador;
    }

    public TipoEmpenho getTipoEmpenho() {
        return tipoEmpenho;
    }

    public TipoModalidadeLicitacao getTipoModalidadeLicitacao() {
        return tipoModalidadeLicitacao;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<EmpenhoEstorno> getEmpenhoEstornoList() {
        return empenhoEstornoList;
    }

    public void setEmpenhoEstornoList(List<EmpenhoEstorno> newValue) {
        List<EmpenhoEstorno> oldValue = this.empenhoEstornoList;
        this.empenhoEstornoList = newValue;
        changeSupport.firePropertyChange("empenhoEstornoList", oldValue, newValue);
    }

    public void setEmpenhoReforcoList(List<ReforcoEmpenho> newValue) {
        List<ReforcoEmpenho> oldValue = this.empenhoReforcoList;
        this.empenhoReforcoList = newValue;
        changeSupport.firePropertyChange("empenhoReforcoList", oldValue, newValue);
    }

    public List<LiquidacaoEstorno> getLiquidacaoEstornoList() {
        return liquidacaoEstornoList;
    }

    // Unlike the setters above, this one and setPagamentoEstornoList assign without firing a
    // change event.
    public void setLiquidacaoEstornoList(List<LiquidacaoEstorno> liquidacaoEstornoList) {
        this.liquidacaoEstornoList = liquidacaoEstornoList;
    }

    public List<ReforcoEmpenho> getEmpenhoReforcoList() {
        return empenhoReforcoList;
    }

    public List<PagamentoEstorno> getPagamentoEstornoList() {
        return pagamentoEstornoList;
    }

    public void setPagamentoEstornoList(List<PagamentoEstorno> pagamentoEstornoList) {
        this.pagamentoEstornoList = pagamentoEstornoList;
    }

    public Short getNumeroCategoriaEconomica() {
        return numeroCategoriaEconomica;
    }

    public Short getNumeroNaturezaDespesa() {
        return numeroNaturezaDespesa;
    }

    public Short getNumeroModalidadeDespesa() {
        return numeroModalidadeDespesa;
    }

    public String getNumeroElementoDespesa() {
        return numeroElementoDespesa;
    }

    // Setters for the transient key fields assign directly without a change event.
    // inicializaTransientes overwrites these fields from the associations whenever it runs.
    public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
        this.numeroCategoriaEconomica = numeroCategoriaEconomica;
    }

    public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
        this.numeroNaturezaDespesa = numeroNaturezaDespesa;
    }

    public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
        this.numeroModalidadeDespesa = numeroModalidadeDespesa;
    }

    public void setNumeroElementoDespesa(String numeroElementoDespesa) {
        this.numeroElementoDespesa = numeroElementoDespesa;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getCpfOrdenador() {
        return cpfOrdenador;
    }

    public void setCpfOrdenador(String cpfOrdenador) {
        this.cpfOrdenador = cpfOrdenador;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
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

    public String getNumeroAcao() {
        return numeroAcao;
    }

    public void setNumeroAcao(String numeroAcao) {
        this.numeroAcao = numeroAcao;
    }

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

    public String getNumeroUOOrdenador() {
        return numeroUOOrdenador;
    }

    public void setNumeroUOOrdenador(String numeroUOOrdenador) {
        this.numeroUOOrdenador = numeroUOOrdenador;
    }

    public String getTipoAcao() {
        return tipoAcao;
    }

    public void setTipoAcao(String tipoAcao) {
        this.tipoAcao = tipoAcao;
    }

    public String getCodigoFonteRecursoUG() {
        return codigoFonteRecursoUG;
    }

    public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
        this.codigoFonteRecursoUG = codigoFonteRecursoUG;
    }

    public Short getModalidadeLicitacao() {
        return modalidadeLicitacao;
    }

    public void setModalidadeLicitacao(Short modalidadeLicitacao) {
        this.modalidadeLicitacao = modalidadeLicitacao;
    }

    public String getNumeroCodElemDespEmpenho() {
        return numeroCodElemDespEmpenho;
    }

    public void setNumeroCodElemDespEmpenho(String numeroCodElemDespEmpenho) {
        this.numeroCodElemDespEmpenho = numeroCodElemDespEmpenho;
    }

    public Short getNumeroTipoEmpenho() {
        return numeroTipoEmpenho;
    }

    public void setNumeroTipoEmpenho(Short numeroTipoEmpenho) {
        this.numeroTipoEmpenho = numeroTipoEmpenho;
    }

    // Equality uses ano, numeroEmpenho and dotacao only. Because the generated id is ignored, an
    // unsaved instance can equal a stored one with the same year, number and dotação. The getClass
    // check means an instance of a subclass never equals a plain Empenho.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Empenho other = (Empenho) obj;
        // The reference check covers the same object and the both-null case. Otherwise a null ano
        // on this side means unequal, and if it is not null Short.equals decides.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
            return false;
        }
        // Delegates to Dotacao.equals, so two empenhos with equal year and number under different
        // dotações are distinct.
        if (this.dotacao != other.dotacao && (this.dotacao == null || !this.dotacao.equals(other.dotacao))) {
            return false;
        }
        return true;
    }

    // Uses the same three fields as equals, so equal objects hash alike. Example: ano 2015 with
    // null number and null dotação gives 53*3+2015 = 2174, then 53*2174 = 115222, then 53*115222 =
    // 6106766.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        hash = 53 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
        hash = 53 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "Empenho: " + this.getNumeroEmpenho() + " Ano:" + this.getAno();
    }

    // Casts obj to Empenho, so any other type throws ClassCastException. The three parameters are
    // read from the passed entity. The query yields the count of stored rows with that UO number,
    // year and empenho number.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Empenho entity = (Empenho) obj;

        // Refreshes this instance's transient keys from its associations. When obj is this
        // instance, numeroUnidadeOrcamentaria is filled from the dotação just before it is bound
        // as numUO.
        this.inicializaTransientes();

        Query q = em.createNamedQuery("Empenho.naoDeveExistir");
        q.setParameter("numUO", entity.getNumeroUnidadeOrcamentaria());
        q.setParameter("ano", entity.getAno());
        q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());

        return q;
    }

    // Copies key values out of the loaded associations into the transient fields, the reverse of
    // matching them from a row. Only the top-level association is checked for null in each block.
    // dotacao, ordenador and most others are LAZY, so they must be loadable when this runs.
    public void inicializaTransientes() {
        if (this.getFornecedor() != null) {
            this.cpfCnpj = this.getFornecedor().getCpfCnpj();
        }

        if (this.getDotacao() != null) {
            // Nested parts such as the UO, função, programa or ação are dereferenced without
            // checks. A dotação missing any of them throws NullPointerException and leaves the
            // later blocks unrun.
            this.numeroUnidadeOrcamentaria = this.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
            this.numeroFuncao = this.getDotacao().getCodigoFuncao().getNumero();
            this.numeroSubfuncao = this.getDotacao().getCodigoSubfuncao().getNumero();
            this.numeroPrograma = this.getDotacao().getPrograma().getNumeroPrograma();
            this.numeroAcao = this.getDotacao().getAcao().getNumero();
            this.tipoAcao = this.getDotacao().getAcao().getTipoAcao().getNumero();
            this.numeroCategoriaEconomica = this.getDotacao().getCodigoCategoriaEconomica().getNumero();
            this.numeroNaturezaDespesa = this.getDotacao().getCodigoNaturezaDespesa().getNumero();
            this.numeroModalidadeDespesa = this.getDotacao().getModalidadeDespesa().getNumero();
            this.numeroElementoDespesa = this.getDotacao().getCodigoElementoDespesa().getNumero();
        }

        if (this.getCodigoSubelemento() != null) {
            this.numeroSubElemento = this.getCodigoSubelemento().getNumero();
            // The subelemento's own elemento de despesa fills numeroElementoDespesaSubelemento,
            // which is separate from the dotação's numeroElementoDespesa set above.
            this.numeroElementoDespesaSubelemento = this.getCodigoSubelemento().getCodigoElementoDespesa().getNumero();
        }

        if (this.getOrdenador() != null) {
            this.cpfOrdenador = this.getOrdenador().getCpf();
            // The ordenador's unidade orçamentária must be set, or this line throws
            // NullPointerException.
            this.numeroUOOrdenador = this.getOrdenador().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }

        if (this.getTipoModalidadeLicitacao() != null) {
            // These blocks write through setters. For transient fields those setters only assign,
            // so the effect is the same as the direct writes above.
            this.setModalidadeLicitacao(this.getTipoModalidadeLicitacao().getNumero());
        }

        if (this.getCodigoElementoDespesaEmpenho() != null) {
            this.setNumeroCodElemDespEmpenho(this.getCodigoElementoDespesaEmpenho().getNumero());
        }

        if (this.getTipoEmpenho() != null) {
            this.setNumeroTipoEmpenho(this.getTipoEmpenho().getNumero());
        }

        if (this.getRelacionamentoFonteRecurso() != null) {
            this.setCodigoFonteRecursoUG(this.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG());
        }

    }

    // Builds a label from fixed columns of a row, using 0-based substring bounds that are one
    // below each 1-based inicio. For example, substring(53, 60) is columns 54–60, the empenho
    // number, and substring(42, 48) is columns 43–48.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número Empenho " + row.substring(53, 60)
                    + ", Ano " + row.substring(6, 10)
                    + ", Classificação da Dotação " + row.substring(42, 48);
        } catch (Exception ex) {
            // A row shorter than 60 characters throws StringIndexOutOfBoundsException, and a null
            // row throws NullPointerException. Either falls back to the whole row, which gives
            // "Linha do Arquivo [null]" for null.
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // Adds getSomatorioItemPagamento of each linked Pagamento, starting from ZERO. An empty list
    // returns ZERO, and payments of 100.00 and 50.50 return 150.50.
    public BigDecimal getValorPagamento() {

        BigDecimal valor = BigDecimal.ZERO;

        // A null list, or a Pagamento whose total is null, throws NullPointerException, because
        // BigDecimal.add does not accept null.
        for (Pagamento pg : getPagamentoList()) {
            valor = valor.add(pg.getSomatorioItemPagamento());
        }

        return valor;

    }
    
    // Same pattern over the payment reversals, adding getValorEstorno of each one. An empty list
    // gives ZERO, and a null list or null amount throws NullPointerException.
    public BigDecimal getValorEstornoPagamento(){
        
        BigDecimal valor = BigDecimal.ZERO;

        for (PagamentoEstorno pe : getPagamentoEstornoList()) {
            valor = valor.add(pe.getValorEstorno());
        }

        return valor;
        
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

}
