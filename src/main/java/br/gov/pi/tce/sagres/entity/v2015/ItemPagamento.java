/*
 * Maps one payment item, a row of TCE.Pagamento_Item, to and from a fixed-width text line. Each
 * persisted or transient field carries its inclusive 1-based character span (inicio to fim).
 * Transient key fields hold the row's values that identify the related Pagamento, CadastroConta
 * and RelacionamentoFonteRecurso, through a property path on that class. Going the other way,
 * inicializaTransientes fills those key fields back from loaded associations. getNamedQuery builds
 * a count that mirrors the unique pair of payment and sequential number. Persisted setters publish
 * property-change events through the inherited changeSupport.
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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows one row per (id_pagamentos, nu_SequencialPagamento) pair, so two
 * items of the same payment must differ in their sequential number.
 */
@Entity
@Table(name = "Pagamento_Item", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"id_pagamentos", "nu_SequencialPagamento"})
})
@NamedQueries({
    // Counts items sharing both the payment and the sequential number, the same pair the table's
    // unique constraint covers; getNamedQuery binds both parameters.
    @NamedQuery(name="ItemPagamento.naoDeveExistir", query="select count(*) from ItemPagamento obj where obj.pagamento = :pagamento and obj.numeroSequencialPagamento = :numeroSequencialPagamento")
})
public class ItemPagamento extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Generated by the database identity column, so it stays null until the entity is persisted
    // and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentoItem", nullable = false)
    private Integer idPagamentoItem;
    
    // Validation accepts only 2000 through 2020 inclusive, so a year such as 2021 is rejected with
    // this message before it reaches the column.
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
    
    // Transient: the four-character slice at positions 7 to 10 is matched against empenho.ano on
    // Pagamento to find the parent payment, and is never stored in this table.
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "empenho.ano", classeAlvo = Pagamento.class, nomeCampo = "Ano do Empenho")
    @Transient
    private Short ano;
    
    // Together with ano, numeroEmpenho and numeroParcela, this ten-character slice forms the
    // path-based key used to locate the Pagamento.
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "empenho.dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Pagamento.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    @Transient
    private String numeroUnidadeOrcamentaria;
    
    @AtributoChave(inicio = 21, fim = 27, mapeamento = "empenho.numeroEmpenho", classeAlvo = Pagamento.class, nomeCampo = "Número do Empenho")
    @Transient
    private String numeroEmpenho;

    // Also the only field compared by equals and hashCode; read from the row on import, or copied
    // from pagamento by inicializaTransientes.
    @AtributoChave(inicio = 28, fim = 34, mapeamento = "numeroParcela", classeAlvo = Pagamento.class, nomeCampo = "Parcela do pagamento")
    @Transient
    private String numeroParcela;
    
    // Sixteen characters, positions 35 to 50; the column keeps two decimals within 23 digits of
    // precision, leaving 21 digits before the point.
    @AtributoSimples(inicio = 35, fim = 50, nomeCampo = "Valor do pagamento")
    @Somar
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorPagamento;
    
    // Has no span of its own; it is reached indirectly through the transient key fields whose
    // classeAlvo is Pagamento.
    @JoinColumn(name = "id_Pagamentos", referencedColumnName = "id_Pagamentos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ITEMPAGAMENTO_PAGAMENTO")
    @MapeamentoIndireto
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    private Pagamento pagamento;
    
    // Resolved through numeroContaDebito and tipoContaBancaria, the two transient keys that target
    // CadastroConta.
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = true)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_CADASTRO_CONTA")
    @MapeamentoIndireto
    @NotNull(message = "A conta bancária pagadora é de preenchimento obrigatório.")
    private CadastroConta cadastroConta;
    
    // Twelve characters, positions 51 to 62, compared with numeroConta on CadastroConta.
    @AtributoChave(inicio = 51, fim = 62, classeAlvo = CadastroConta.class, mapeamento = "numeroConta", nomeCampo = "Numero da conta")
    @Transient
    private String numeroContaDebito;
    
    // The spans here and below are contiguous: cheque 63 to 68, debit document 69 to 79, bank 80
    // to 82, branch 83 to 88 and credit account 89 to 100; each Length limit equals its span
    // width.
    @AtributoSimples(inicio = 63, fim = 68, nomeCampo = "N° do cheque emitido")
    @Column(name = "nu_ChequePag", length = 6)
    @Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
    private String numeroCheque;
    
    @AtributoSimples(inicio = 69, fim = 79, nomeCampo = "Nº do doc. De débito automático")
    @Column(name = "nu_DebAut", length = 11)
    @Length(max = 11, message = "O número da conta deve ter no máximo 11 caracteres.")
    private String numeroDebitoAutomatico;
    
    @AtributoSimples(inicio = 80, fim = 82, nomeCampo = "Código do banco para crédito em conta")
    @Column(name = "nu_BancoRec", length = 3)
    @Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    private String numeroBanco;
    
    @AtributoSimples(inicio = 83, fim = 88, nomeCampo = "Código da agência para crédito em conta")
    @Column(name = "nu_AgenciaRec", length = 6)
    @Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    private String numeroAgencia;
    
    @AtributoSimples(inicio = 89, fim = 100, nomeCampo = "Nº da conta bancária para crédito")
    @Column(name = "nu_ContaRec", length = 12)
    @Length(max = 12, message = "O número da conta deve ter no máximo 12 caracteres.")
    private String numeroConta;
    
    // Resolved from codigoFonteRecursoUG, the six-character slice at positions 101 to 106.
    @JoinColumn(name = "id_RelacionamentoFonteRecurso", referencedColumnName = "id_RelacionamentoFonteRecurso", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_RELACIONAMENTO_FONTE_RECURSO")
    @MapeamentoIndireto
    @NotNull(message = "O relacionamento da fonte de Recurso é de preenchimento obrigatório.")
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;
    
    @AtributoChave(inicio = 101, fim = 106, classeAlvo = RelacionamentoFonteRecurso.class, mapeamento = "codigoFonteRecursoUG", nomeCampo = "Relacionamento de Fonte do recurso.")
    @Transient
    private String codigoFonteRecursoUG;
    
    // A single character at position 107, matched against tipoContaBancaria.numero on
    // CadastroConta; it narrows the account lookup together with numeroContaDebito.
    @AtributoChave(inicio = 107, fim = 107, classeAlvo = CadastroConta.class, mapeamento = "tipoContaBancaria.numero", nomeCampo = "Numero do tipo de conta bancária")
    @Transient
    private Short tipoContaBancaria;
    
    // Exactly seven digits are required: "0000123" passes, while "123" or "00-0123" fail the
    // pattern even though they satisfy Length.
    @AtributoSimples(inicio = 108, fim = 114, nomeCampo = "Número Sequencial do Pagamento")
    @Basic(optional = false)
    @Column(name = "nu_SequencialPagamento", nullable = false, length = 7)
    @Length(max = 7, message = "O número sequencial do pagamento deve ter no máximo 7 caracteres.")
    @NotEmpty(message = "O número sequencial do pagamento é de preenchimento obrigatório.")
    @Pattern(regexp = "([0-9]{7})", message = "O número sequencial do pagamento deve ser composto por 7 números sem uso de sinais.")
    private String numeroSequencialPagamento;
    
    // Carries no span or indirect-mapping annotation, so it must be set with setUnidadeGestora
    // before validation, where NotNull would otherwise reject the item.
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_UNIDADE_GESTORA")
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    private UnidadeGestora unidadeGestora;
    
    public ItemPagamento() {

    }

    // Assigns only the reference year and month, the parcel number and the value; every
    // association remains null.
    public ItemPagamento(Integer idPagamentos, Short dtAnoReferencia, Short dtMesReferencia,
            Date dtPagamento, String nuParcela, BigDecimal vlPagamento) {
        anoReferencia = dtAnoReferencia;
        mesReferencia = dtMesReferencia;
        numeroParcela = nuParcela;
        valorPagamento = vlPagamento;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public String getNumeroDebitoAutomatico() {
        return numeroDebitoAutomatico;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return relacionamentoFonteRecurso;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public String getCodigoFonteRecursoUG() {
        return codigoFonteRecursoUG;
    }

    public void setCodigoFonteRecursoUG(String codigoFonteRecursoUG) {
        this.codigoFonteRecursoUG = codigoFonteRecursoUG;
    }

    public String getNumeroSequencialPagamento() {
        return numeroSequencialPagamento;
    }

    // Persisted properties fire a change event with old and new values after assignment, while
    // setters of the transient key fields assign without notifying listeners.
    public void setNumeroSequencialPagamento(String newValue) {
        String oldValue = this.numeroSequencialPagamento;
        this.numeroSequencialPagamento = newValue;
        changeSupport.firePropertyChange("numeroSequencialPagamento", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public void setNumeroBanco(String newValue) {
        String oldValue = this.numeroBanco;
        this.numeroBanco = newValue;
        changeSupport.firePropertyChange("numeroBanco", oldValue, newValue);
    }

    public void setNumeroCheque(String newValue) {
        String oldValue = this.numeroCheque;
        this.numeroCheque = newValue;
        changeSupport.firePropertyChange("numeroCheque", oldValue, newValue);
    }

    public void setNumeroConta(String newValue) {
        String oldValue = this.numeroConta;
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta", oldValue, newValue);
    }

    public void setNumeroDebitoAutomatico(String newValue) {
        String oldValue = this.numeroDebitoAutomatico;
        this.numeroDebitoAutomatico = newValue;
        changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, newValue);
    }

    public void setValorPagamento(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPagamento;
        this.valorPagamento = newValue;
        changeSupport.firePropertyChange("valorPagamento", oldValue, newValue);
    }

    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue = this.cadastroConta;
        this.cadastroConta = newValue;
        changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso newValue) {
        RelacionamentoFonteRecurso oldValue = this.relacionamentoFonteRecurso;
        this.relacionamentoFonteRecurso = newValue;
        changeSupport.firePropertyChange("relacionamentoFonteRecurso", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Accessors for the transient import keys; their values exist only in memory and are lost when
    // the entity is reloaded unless inicializaTransientes runs again.
    public Short getAno() {
        return ano;        
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public String getNumeroContaDebito() {
        return numeroContaDebito;
    }

    public void setNumeroContaDebito(String numeroContaDebito) {
        this.numeroContaDebito = numeroContaDebito;
    }

    public Short getTipoContaBancaria() {
        return tipoContaBancaria;
    }

    public void setTipoContaBancaria(Short tipoContaBancaria) {
        this.tipoContaBancaria = tipoContaBancaria;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ItemPagamento other = (ItemPagamento) obj;
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        String numeroParcela = null;
        String numeroEmpenho = null;

        if (getPagamento() != null) {
            numeroParcela = getPagamento().getNumeroParcela();
        }
        if (getPagamento() != null && getPagamento().getEmpenho() != null) {
            numeroEmpenho = getPagamento().getEmpenho().getNumeroEmpenho();
        }
        
        return "Empenho " + numeroEmpenho + ", Parcela: " + numeroParcela
                + " e Sequencial: " + getNumeroSequencialPagamento();
    }
    
    // Uses the passed object rather than this, so obj must be an ItemPagamento or the cast throws
    // ClassCastException. The caller receives the query unexecuted and decides what the count
    // means.
    public Query getNamedQuery(Object obj, EntityManager em) {
        ItemPagamento entity = (ItemPagamento) obj;
        Query q = em.createNamedQuery("ItemPagamento.naoDeveExistir");
        q.setParameter("pagamento", entity.getPagamento());
        q.setParameter("numeroSequencialPagamento", entity.getNumeroSequencialPagamento());
        return q;
    }
    
    // Rebuilds the transient key fields from the loaded associations, for example so a stored item
    // exposes the same keys an imported line would carry. Each block is skipped when its
    // association is null.
    public void inicializaTransientes() {
        if (this.cadastroConta != null) {
            this.numeroContaDebito = this.cadastroConta.getNumeroConta();
            // Expects the account's tipoContaBancaria to be set; a null one makes this line throw
            // NullPointerException.
            this.tipoContaBancaria = this.cadastroConta.getTipoContaBancaria().getNumero();
        }

        if (this.pagamento != null) {
            this.ano = this.pagamento.getAno();
            this.numeroParcela = this.pagamento.getNumeroParcela();
            // The unit and commitment numbers are copied only when the whole chain down to a
            // non-null unit number exists; otherwise both keep their previous values.
            if (this.pagamento.getEmpenho() != null) {
                if (this.pagamento.getEmpenho().getDotacao() != null) {
                    if (this.pagamento.getEmpenho().getDotacao().getUnidadeOrcamentaria() != null) {
                        if (this.pagamento.getEmpenho().getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() != null) {
                            this.numeroUnidadeOrcamentaria = this.pagamento.getEmpenho().getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
                            this.numeroEmpenho = this.pagamento.getEmpenho().getNumeroEmpenho();
                        }
                    }
                }
            }
        }
        // Uses the setter, though it only assigns, to mirror the fonte code stored on the
        // relationship.
        if (relacionamentoFonteRecurso != null) {
            setCodigoFonteRecursoUG(relacionamentoFonteRecurso.getCodigoFonteRecursoUG());
        }
    }

    // Zero-based substring bounds match the 1-based inclusive spans: substring(20, 27) is
    // positions 21 to 27 (numeroEmpenho), and substring(27, 34) is positions 28 to 34
    // (numeroParcela).
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número Empenho " + row.substring(20, 27)
                    + ", Número da parcela "+ row.substring(27, 34);
        } catch (Exception ex) {
            // Reached when the row is shorter than 34 characters or null; a null row yields "Linha
            // do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(String numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public Integer getIdPagamentoItem() {
        return idPagamentoItem;
    }

    public void setIdPagamentoItem(Integer idPagamentoItem) {
        this.idPagamentoItem = idPagamentoItem;
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    public void setPagamento(Pagamento pagamento) {
        this.pagamento = pagamento;
    }

}
