/*
 * JPA entity for table TCE.PagamentoResto_Item, where each row is one payment item that belongs to
 * a PagamentoResto and is debited from a CadastroConta under a RelacionamentoFonteRecurso.
 * Persisted fields carry @AtributoSimples with start and end positions (inicio, fim) in a
 * fixed-width record. Transient fields carry @AtributoChave, which adds a mapping path on a target
 * class, so the three @MapeamentoIndireto associations can be found from their key values.
 * inicializaTransientes does the reverse: it copies those key values back from associations that
 * are already loaded. getNamedQuery builds a count over the same pair of columns as the table's
 * unique constraint.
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
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * ItemPagamentoResto entity.
 * 
 */
@Entity
@Table(name = "PagamentoResto_Item", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = { "id_PagamentosRestos", "nu_SequencialPagamento" }))
@NamedQueries(@NamedQuery(name = "ItemPagamentoResto.naoDeveExistir", query = "select count(*) from ItemPagamentoResto obj where obj.pagamentoResto = :pagamentoResto and obj.numeroSequencialPagamento = :numeroSequencialPagamento"))
public class ItemPagamentoResto extends EntityTCE implements Serializable {

    // Fields

    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null on a new, unsaved item.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentosRestoItem", nullable = false)
    private Integer idPagamentosRestoItem;
    // Both bounds are inclusive, so 2000 and 2020 pass validation and 2021 fails with this
    // message.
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

    // Not stored in this table. Positions 7 to 10 give four characters for the year, which is
    // matched against restoInscrito.ano on PagamentoResto.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "restoInscrito.ano", classeAlvo = PagamentoResto.class, nomeCampo = "Ano do Empenho")
    private Short ano;

    // This field, ano, numeroEmpenho and numeroParcela are the four key attributes aimed at
    // PagamentoResto; their values together pick the pagamentoResto association.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "restoInscrito.unidadeOrcamentaria", classeAlvo = PagamentoResto.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String unidadeOrcamentaria;

    @Transient
    @AtributoChave(inicio = 21, fim = 30, mapeamento = "restoInscrito.numeroEmpenho", classeAlvo = PagamentoResto.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;

    @Transient
    @AtributoChave(inicio = 31, fim = 37, mapeamento = "numeroParcela", classeAlvo = PagamentoResto.class, nomeCampo = "Número da Parcela")
    private String numeroParcela;

    // Stored with 23 digits of precision and 2 decimal places. Positions 38 to 53 give a
    // 16-character field, and it is the only field here marked @Somar.
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 38, fim = 53, nomeCampo = "Valor do pagamento")
    @Somar
    private BigDecimal valorPagamento;

    // This field and numeroTipoContaBancaria are the two key attributes aimed at CadastroConta,
    // matched through numeroConta and tipoContaBancaria.numero to pick cadastroConta.
    @Transient
    @AtributoChave(inicio = 54, fim = 65, mapeamento = "numeroConta", classeAlvo = CadastroConta.class, nomeCampo = "Nº da conta para débito")
    private String numeroContaDebito;

    // The @Length limit, the column length and the position span agree when both ends are counted:
    // 66 to 71 is six characters. The same holds for the next three fields: 72 to 82 is 11, 83 to
    // 85 is 3 and 86 to 91 is 6.
    @Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
    @Column(name = "nu_Chequepag", length = 6)
    @AtributoSimples(inicio = 66, fim = 71, nomeCampo = "Nº do cheque emitido")
    private String numeroCheque;

    @Length(max = 11, message = "O número do débito automático deve ter no máximo 11 caracteres.")
    @Column(name = "nu_DebAut", length = 11)
    @AtributoSimples(inicio = 72, fim = 82, nomeCampo = "Nº do doc. De débito automático")
    private String numeroDebitoAutomatico;

    @Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    @Column(name = "nu_BancoRec", length = 3)
    @AtributoSimples(inicio = 83, fim = 85, nomeCampo = "Código do banco para crédito em conta")
    private String numeroBanco;

    @Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    @Column(name = "nu_AgenciaRec", length = 6)
    @AtributoSimples(inicio = 86, fim = 91, nomeCampo = "Código da agencia para crédito em conta")
    private String numeroAgencia;

    // Positions 92 to 103 span twelve characters, matching the 12-character limit. None of these
    // bank fields is required.
    @Length(max = 12, message = "O número da conta de recebimento deve ter no máximo 12 caracteres.")
    @Column(name = "nu_ContaRec", length = 12)
    @AtributoSimples(inicio = 92, fim = 103, nomeCampo = "Nº da conta para crédito")
    private String numeroContaRecebimento;

    // Six characters, 104 to 109, matched against codigoFonteRecursoUG to choose
    // relacionamentoFonteRecurso.
    @Transient
    @AtributoChave(inicio = 104, fim = 109, mapeamento = "codigoFonteRecursoUG", classeAlvo = RelacionamentoFonteRecurso.class, nomeCampo = "Relacionamento da Fonte de Recurso")
    private String numeroRelacionamentoFonteRecursos;

    // A single character at position 110 is held as a Short and matched against the account type
    // number on CadastroConta.
    @Transient
    @AtributoChave(inicio = 110, fim = 110, mapeamento = "tipoContaBancaria.numero", classeAlvo = CadastroConta.class, nomeCampo = "Tipo da Conta Bancária")
    private Short numeroTipoContaBancaria;

    // Not marked optional = false in @ManyToOne, but @NotNull and the non-nullable join column
    // still require it. Loaded lazily.
    @NotNull(message = "O Relacionamento de Fonte de Recurso é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ITEMPAGAMENTO_RELACIONAMENTO_FONTE_RECURSO")
    @MapeamentoIndireto
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;

    // Its join column is half of the unique constraint, together with nu_SequencialPagamento.
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_PagamentosRestos", referencedColumnName = "id_PagamentosRestos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_PAGAMENTO_RESTO")
    @MapeamentoIndireto
    private PagamentoResto pagamentoResto;

    // Required and loaded lazily. inicializaTransientes reads its numeroConta and account type
    // number.
    @NotNull(message = "A conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_CADASTRO_CONTA")
    @MapeamentoIndireto
    private CadastroConta cadastroConta;

    // The pattern requires exactly seven digits, so "0000042" passes while "42" and "00000-1"
    // fail. Positions 111 to 117 span the same seven characters. Within one pagamentoResto, each
    // value may occur only once.
    @NotEmpty(message = "O sequencial do pagamento é de preenchimento obrigatório.")
    @Length(max = 7, message = "O sequencial do pagamento deve ter no máximo 7 caracteres.")
    @Pattern(regexp = "([0-9]{7})", message = "O número sequencial do pagamento deve ser composto por 7 números sem uso de sinais.")
    @Basic(optional = false)
    @Column(name = "nu_SequencialPagamento", nullable = false, length = 7)
    @AtributoSimples(inicio = 111, fim = 117, nomeCampo = "Número sequencial do pagamento")
    private String numeroSequencialPagamento;

    // Property accessors

    public Short getAnoReferencia() {
        // Holds the reference year of the item, which the validation limits to 2000 through 2020.
        return this.anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public CadastroConta getCadastroConta() {
        return this.cadastroConta;
    }

    public void setCadastroConta(CadastroConta cadastroConta) {
        this.cadastroConta = cadastroConta;
    }

    public Integer getIdPagamentosRestoItem() {
        return this.idPagamentosRestoItem;
    }

    public void setIdPagamentosRestoItem(Integer idPagamentosRestoItem) {
        this.idPagamentosRestoItem = idPagamentosRestoItem;
    }

    public Short getMesReferencia() {
        return this.mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getNumeroAgencia() {
        return this.numeroAgencia;
    }

    public void setNumeroAgencia(String numeroAgencia) {
        this.numeroAgencia = numeroAgencia;
    }

    public String getNumeroBanco() {
        return this.numeroBanco;
    }

    public void setNumeroBanco(String numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public String getNumeroCheque() {
        return this.numeroCheque;
    }

    public void setNumeroCheque(String numeroCheque) {
        this.numeroCheque = numeroCheque;
    }

    public String getNumeroContaRecebimento() {
        return this.numeroContaRecebimento;
    }

    public void setNumeroContaRecebimento(String numeroContaRecebimento) {
        this.numeroContaRecebimento = numeroContaRecebimento;
    }

    public String getNumeroDebitoAutomatico() {
        return this.numeroDebitoAutomatico;
    }

    public void setNumeroDebitoAutomatico(String numeroDebitoAutomatico) {
        this.numeroDebitoAutomatico = numeroDebitoAutomatico;
    }

    public String getNumeroSequencialPagamento() {
        return this.numeroSequencialPagamento;
    }

    public void setNumeroSequencialPagamento(String numeroSequencialPagamento) {
        this.numeroSequencialPagamento = numeroSequencialPagamento;
    }

    public PagamentoResto getPagamentoResto() {
        return this.pagamentoResto;
    }

    public void setPagamentoResto(PagamentoResto pagamentoResto) {
        this.pagamentoResto = pagamentoResto;
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return this.relacionamentoFonteRecurso;
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso relacionamentoFonteRecurso) {
        this.relacionamentoFonteRecurso = relacionamentoFonteRecurso;
    }

    public BigDecimal getValorPagamento() {
        return this.valorPagamento;
    }

    public void setValorPagamento(BigDecimal valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroContaDebito() {
        return numeroContaDebito;
    }

    public void setNumeroContaDebito(String numeroContaDebito) {
        this.numeroContaDebito = numeroContaDebito;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(String numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public Short getNumeroTipoContaBancaria() {
        return numeroTipoContaBancaria;
    }

    public void setNumeroTipoContaBancaria(Short numeroTipoContaBancaria) {
        this.numeroTipoContaBancaria = numeroTipoContaBancaria;
    }

    public String getNumeroRelacionamentoFonteRecursos() {
        return numeroRelacionamentoFonteRecursos;
    }

    public void setNumeroRelacionamentoFonteRecursos(String numeroRelacionamentoFonteRecursos) {
        this.numeroRelacionamentoFonteRecursos = numeroRelacionamentoFonteRecursos;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    // Rebuilds the transient key fields from whichever associations are set. A null association
    // leaves its fields unchanged. Because the associations are lazy, they must be loadable when
    // this runs, which in practice means inside an open persistence context.
    public void inicializaTransientes() {

        // The debit account number and the account type both come from cadastroConta. The type is
        // read through getTipoContaBancaria().
        if (cadastroConta != null) {
            this.numeroContaDebito = cadastroConta.getNumeroConta();
            this.numeroTipoContaBancaria = cadastroConta.getTipoContaBancaria().getNumero();
        }

        if (relacionamentoFonteRecurso != null) {
            this.numeroRelacionamentoFonteRecursos = relacionamentoFonteRecurso.getCodigoFonteRecursoUG();
        }

        // ano and numeroParcela come from pagamentoResto itself. The budget unit and commitment
        // number sit one level deeper, on its restoInscrito.
        if (pagamentoResto != null) {
            this.ano = pagamentoResto.getAno();
            this.numeroParcela = pagamentoResto.getNumeroParcela();

            // When restoInscrito is null, unidadeOrcamentaria and numeroEmpenho keep whatever
            // values they had before.
            if (pagamentoResto.getRestoInscrito() != null) {
                this.unidadeOrcamentaria = pagamentoResto.getRestoInscrito().getUnidadeOrcamentaria();
                this.numeroEmpenho = pagamentoResto.getRestoInscrito().getNumeroEmpenho();
            }
        }

    }

    // Reads through the associations rather than the transient fields, so it works before
    // inicializaTransientes runs.
    @Override
    public String toString() {

        // These locals shadow the fields of the same name. With no pagamentoResto the result is
        // "Empenho null, Parcela: null e Sequencial: 0000042" for sequencial 0000042.
        String numeroParcela = null;
        String numeroEmpenho = null;

        if (getPagamentoResto() != null) {
            numeroParcela = this.getPagamentoResto().getNumeroParcela();
        }

        if (getPagamentoResto() != null && this.getPagamentoResto().getRestoInscrito() != null) {
            numeroEmpenho = this.getPagamentoResto().getRestoInscrito().getNumeroEmpenho();
        }

        return "Empenho " + numeroEmpenho + ", Parcela: " + numeroParcela + " e Sequencial: " + this.getNumeroSequencialPagamento();
    }

    // Takes the entity as Object and casts it, so any argument that is not an ItemPagamentoResto
    // throws ClassCastException. The count query is only built and bound here, not run; a count
    // above zero means another row already has this pagamentoResto and sequencial pair.
    public Query getNamedQuery(Object obj, EntityManager em) {

        ItemPagamentoResto entity = (ItemPagamentoResto) obj;
        Query q = em.createNamedQuery("ItemPagamentoResto.naoDeveExistir");
        // The entity itself is bound, so the comparison uses the association's identity, which the
        // unique constraint also covers.
        q.setParameter("pagamentoResto", entity.getPagamentoResto());
        q.setParameter("numeroSequencialPagamento", entity.getNumeroSequencialPagamento());

        return q;
    }

}
