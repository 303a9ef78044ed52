/*
 * Maps one withholding taken from a payment to the TCE.Retencao table and to an import line. The
 * line identifies the payment through four transient key fields (empenho year, budget unit,
 * empenho number and instalment), whose @AtributoChave paths lead through Pagamento, and names the
 * withholding type by a two-character code matched against TipoRetencao.numero. A payment and a
 * withholding type may be paired only once: the unique constraint enforces it and the
 * naoDeveExistir query that getNamedQuery prepares checks it. Setters of stored fields other than
 * the id report changes through the inherited changeSupport, and inicializaTransientes rebuilds
 * the key fields from a loaded payment.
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

@Entity
@Table(name = "Retencao", schema = "TCE",
        uniqueConstraints = {@UniqueConstraint(columnNames = {"id_Pagamentos", "id_TipoRetencao"})})
@NamedQueries({
    // Counts rows that already hold this payment and withholding type, the same pair as the unique
    // constraint; getNamedQuery binds both parameters from an entity.
    @NamedQuery(name = "Retencao.naoDeveExistir", query =
    "select count(*) from Retencao obj "
    + "where obj.pagamento = :pagamento "
    + "and obj.tipoRetencao = :tipoRetencao")
})
public class Retencao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Filled by an identity column and null before insert; equals relies on it alone.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Retencao", nullable = false)
    private Integer idRetencao;
    // Has no position annotation, so it is not read from the line; it must be set before
    // validation, and only 2000 to 2020 pass.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Also absent from the line mapping; it must be set, and only months 1 to 12 pass.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Positions 7 to 10 hold the empenho year, matched against the payment's empenho.ano; together
    // with the next two key fields and numeroParcela it selects one Pagamento.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "empenho.ano", classeAlvo = Pagamento.class, nomeCampo = "Ano do Empenho")
    private Short ano;
    // Ten characters at positions 11 to 20, followed through empenho.dotacao.unidadeOrcamentaria
    // to the budget unit number.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "empenho.dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Pagamento.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String numeroUnidadeOrcamentaria;
    // Positions 21 to 27, the same slice montaIdentificadorRegistro reads with substring(20, 27):
    // the 1-based inclusive positions become a 0-based start and an exclusive end.
    @Transient
    @AtributoChave(inicio = 21, fim = 27, mapeamento = "empenho.numeroEmpenho", classeAlvo = Pagamento.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;
    // Required and lazily loaded; the line never carries its id, only the transient key values
    // that lead to it.
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Pagamentos", referencedColumnName = "id_Pagamentos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RETENCAO_PAGAMENTO")
    @MapeamentoIndireto
    private Pagamento pagamento;
    // Positions 28 to 34, read in montaIdentificadorRegistro as substring(27, 34), matched against
    // the payment's numeroParcela.
    @Transient
    @AtributoChave(inicio = 28, fim = 34, mapeamento = "numeroParcela", classeAlvo = Pagamento.class, nomeCampo = "Número da parcela de pagamento")
    private String numeroParcela;
    // Sixteen characters at positions 35 to 50; precision 23 with scale 2 allows up to 21 digits
    // before the decimal point.
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Retencao", nullable = false, scale = 2, precision = 23)
    @AtributoSimples(inicio = 35, fim = 50, nomeCampo = "Valor da retenção")
    @Somar
    private BigDecimal valorRetencao;
    // Unlike the payment, this association is mapped directly from positions 51 to 52, with the
    // code taken as a Short before it is matched against TipoRetencao.numero.
    @NotNull(message = "O tipo de retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", referencedColumnName = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_TIPO_RETENCAO")
    @MapeamentoDireto(classeAlvo = TipoRetencao.class, inicio = 51, fim = 52, mapeamento = "numero", nomeCampo = "Código do tipo de retenção.", typeParametroMapeamento = Short.class)
    private TipoRetencao tipoRetencao;
    // Optional link to a payment reversal; toString uses it when no payment is set.
    @JoinColumn(name = "id_PagamentoEstorno", referencedColumnName = "id_PagamentoEstorno")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_PAG_ESTORNO")
    private PagamentoEstorno pagamentoEstorno;
    // Required, but it has no position on the line.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RAO_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Retencao() {
    }

    public Retencao(Integer idRetencao) {
        this.idRetencao = idRetencao;
    }

    // Assigns the fields directly, so, unlike the setters, it fires no property change events.
    public Retencao(Integer idRetencao, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlRetencao) {
        this.idRetencao = idRetencao;
        anoReferencia = dtAnoReferencia;
        mesReferencia = dtMesReferencia;
        valorRetencao = vlRetencao;
    }

    public Integer getIdRetencao() {
        return idRetencao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValorRetencao() {
        return valorRetencao;
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    public TipoRetencao getTipoRetencao() {
        return tipoRetencao;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public PagamentoEstorno getPagamentoEstorno() {
        return pagamentoEstorno;
    }

    public void setIdRetencao(Integer idRetencao) {
        this.idRetencao = idRetencao;
    }

    // Keeps the old value before assigning so the event carries both; every setter below that
    // calls changeSupport follows the same order.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValorRetencao(BigDecimal newValue) {
        BigDecimal oldValue = valorRetencao;
        valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }

    public void setPagamento(Pagamento newValue) {
        Pagamento oldValue = pagamento;
        pagamento = newValue;
        changeSupport.firePropertyChange("pagamento", oldValue, newValue);
    }

    public void setTipoRetencao(TipoRetencao newValue) {
        TipoRetencao oldValue = tipoRetencao;
        tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setPagamentoEstorno(PagamentoEstorno newValue) {
        PagamentoEstorno oldValue = pagamentoEstorno;
        pagamentoEstorno = newValue;
        changeSupport.firePropertyChange("pagamentoEstorno", oldValue, newValue);
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(String numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Retencao other = (Retencao) obj;
        // Only when both ids are present are they compared; if either is null the result is false.
        if (this.getIdRetencao() != null && other.getIdRetencao() != null) {
            return this.getIdRetencao().equals(other.getIdRetencao());
        }

        return false;
    }

    // Built from the payment and withholding type, the unique pair, with seed 7 and factor 37;
    // with both null the result is 7 × 37 × 37 = 9583.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + (this.pagamento != null ? this.pagamento.hashCode() : 0);
        hash = 37 * hash + (this.tipoRetencao != null ? this.tipoRetencao.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // The payment takes priority; the reversal's text is used only when no payment is set.
        if (this.getPagamento() != null) {
            return "Ref. ao pagamento: " + this.getPagamento().toString();
        }

        return "Ref. ao Estorno do pagamento: " + this.getPagamentoEstorno().toString();
    }

    // Casts obj to Retencao, so any other type raises ClassCastException; the query is returned
    // without being executed.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Retencao entity = (Retencao) obj;
        Query q = em.createNamedQuery("Retencao.naoDeveExistir");
        q.setParameter("pagamento", entity.getPagamento());
        q.setParameter("tipoRetencao", entity.getTipoRetencao());
        return q;
    }

    // Walks from the loaded payment through its empenho, dotacao and budget unit to rebuild the
    // four key values an import line would supply; pagamento is lazily fetched, so these reads can
    // trigger loading.
    @Override
    public void inicializaTransientes() {
        if (this.pagamento != null) {
            this.numeroParcela = this.pagamento.getNumeroParcela();
            this.numeroEmpenho = this.pagamento.getEmpenho().getNumeroEmpenho();
            this.ano = this.pagamento.getEmpenho().getAno();
            this.numeroUnidadeOrcamentaria = this.pagamento.getEmpenho().getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    // For a line of 52 characters or more, substring(20, 27), (27, 34) and (50, 52) take positions
    // 21 to 27, 28 to 34 and 51 to 52. A shorter line makes substring throw and the whole line is
    // returned instead, and a null row gives "Linha do Arquivo [null]".
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do empenho " + row.substring(20, 27) + ", número da parcela " + row.substring(27, 34) + ", Tipo da retenção " + row.substring(50, 52);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
