/*
 * Maps one payment installment of an empenho in the TCE.Pagamento table, with reference year and
 * month, installment number and payment date. The transient ano, numeroUnidadeOrcamentaria and
 * numeroEmpenho fields hold the fixed-position key that identifies the empenho, and
 * inicializaTransientes fills them back from the linked empenho and its dotação. getNamedQuery
 * uses these fields to count existing payments with the same empenho, installment and unit.
 * getRetencao and getSomatorioItemPagamento total the related retenções and items on every call.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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

@Entity
@Table(name = "Pagamento", schema = "TCE")
@NamedQueries({
    // Joins the empenho to its dotação and unidade orçamentária so the count can also filter on
    // the unit number; a payment is counted only when empenho, numeroParcela and that number all
    // match.
    @NamedQuery(name = "Pagamento.naoDeveExistir", query = "select count(*) from Pagamento obj join "
    + "obj.empenho em join em.dotacao do join do.unidadeOrcamentaria uo where obj.empenho = :empenho and obj.numeroParcela = "
    + ":numeroParcela and uo.numeroUnidadeOrcamentaria = :numUO") })
public class Pagamento extends EntityTCE implements Serializable {

    private BigDecimal retencao = new BigDecimal(2);

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Pagamentos", nullable = false)
    private Integer idPagamentos;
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
    // Positions 7 to 10, four characters, matched against Empenho.ano.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = Empenho.class, nomeCampo = "Ano do Empenho")
    private Short ano;
    // Positions 11 to 20, ten characters; the mapeamento path is the same chain of getters that
    // inicializaTransientes walks.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeAlvo = Empenho.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String numeroUnidadeOrcamentaria;
    // Lazily fetched; toString, inicializaTransientes and getNamedQuery all read through it.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_EMPENHO")
    @MapeamentoIndireto
    private Empenho empenho;
    // Positions 21 to 27, seven characters, matched against Empenho.numeroEmpenho.
    @Transient
    @AtributoChave(inicio = 21, fim = 27, mapeamento = "numeroEmpenho", classeAlvo = Empenho.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;
    // Positions 28 to 34 give seven characters, the same limit set by @Length and by the column
    // length; validation also rejects null and the empty string.
    @NotEmpty(message = "O número da parcela do pagamento é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Parcela", nullable = false, length = 7)
    @AtributoSimples(inicio = 28, fim = 34, nomeCampo = "Número da parcela do pagamento")
    private String numeroParcela;
    // Positions 35 to 42, eight characters; the value is stored with its time of day.
    @NotNull(message = "A data de pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Pagamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 35, fim = 42, nomeCampo = "Data do pagamento")
    private Date dataPagamento;
    // Inverse side with no cascade; getRetencao sums its values.
    @OneToMany(mappedBy = "pagamento")
    private List<Retencao> retencaoList;
    // Eager with cascading removal, so loading a Pagamento loads its items, and removing it
    // through the EntityManager removes them as well.
    @OneToMany(mappedBy = "pagamento", cascade = CascadeType.REMOVE, fetch = FetchType.EAGER)
    private List<ItemPagamento> itemPagamentoList;
    @Transient
    private BigDecimal somatorioItemPagamento;

    public Pagamento() {
    }

    public Pagamento(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }

    public Pagamento(Integer idPagamentos, Short dtAnoReferencia, Short dtMesReferencia, Date dtPagamento,
        String nuParcela, BigDecimal vlPagamento) {
        this.idPagamentos = idPagamentos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataPagamento = dtPagamento;
        this.numeroParcela = nuParcela;
    }

    public Integer getIdPagamentos() {
        return idPagamentos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public Empenho getEmpenho() {
        return empenho;
    }

    public void setIdPagamentos(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }

    // Each persistent setter stores the value and then reports the old and new values through the
    // inherited changeSupport; the id and transient setters do not.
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

    public void setDataPagamento(Date newValue) {
        Date oldValue = this.dataPagamento;
        this.dataPagamento = newValue;
        changeSupport.firePropertyChange("dataPagamento", oldValue, newValue);
    }

    public void setNumeroParcela(String newValue) {
        String oldValue = this.numeroParcela;
        this.numeroParcela = newValue;
        changeSupport.firePropertyChange("numeroParcela", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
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

    // Equality rests only on numeroParcela and empenho, with two nulls counting as equal; the id
    // and the dates are ignored.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pagamento other = (Pagamento) obj;
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
            return false;
        }
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        return true;
    }

    // Hashes the same two fields as equals, with seed 5 and multiplier 23, so changing either
    // while the object is in a hashed collection leaves it under its old hash.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
        hash = 23 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        return hash;
    }

    // Requires empenho to be set.
    @Override
    public String toString() {
        return "Empenho: " + getEmpenho().getNumeroEmpenho() + " Parcela: " + getNumeroParcela();
    }

    // Refreshes this instance's transient fields first, so when obj is this, numUO comes from the
    // current empenho's dotação; obj must be a Pagamento or the cast throws.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Pagamento entity = (Pagamento) obj;
        inicializaTransientes();
        Query q = em.createNamedQuery("Pagamento.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroParcela", entity.getNumeroParcela());
        q.setParameter("numUO", entity.getNumeroUnidadeOrcamentaria());
        return q;
    }

    // Once empenho is set, its dotação and that dotação's unidade orçamentária must be non-null,
    // since the chain is dereferenced without checks; with no empenho the three fields keep their
    // values.
    public void inicializaTransientes() {
        if (this.empenho != null) {
            this.numeroEmpenho = this.empenho.getNumeroEmpenho();
            this.ano = this.empenho.getAno();
            this.numeroUnidadeOrcamentaria = this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    // substring(20, 27) covers positions 21 to 27 and substring(27, 34) positions 28 to 34, the
    // spans of numeroEmpenho and numeroParcela; a row shorter than 34 characters throws and falls
    // back to printing the whole row.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número Empenho "
                + row.substring(20, 27)
                + ", Número da parcela "
                + row.substring(27, 34);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // Sums valorRetencao over retencaoList on each call; a null or empty list gives ZERO, and two
    // retenções of 10.00 and 2.50 give 12.50.
    public BigDecimal getRetencao() {
        BigDecimal valor = BigDecimal.ZERO;
        if (this.getRetencaoList() != null && this.getRetencaoList().size() > 0) {

            for (Retencao r : this.getRetencaoList()) {
                valor = valor.add(r.getValorRetencao());
            }
        }
        return valor;
    }

    public void setRetencao(BigDecimal retencao) {
        this.retencao = retencao;
    }

    // Recomputed from itemPagamentoList on each call, skipping null values, so items of 100.00,
    // null and 50.00 total 150.00; a null list gives ZERO.
    public BigDecimal getSomatorioItemPagamento() {
        BigDecimal somatorio = BigDecimal.ZERO;
        if (this.itemPagamentoList != null) {
            for (ItemPagamento itemPgto : this.itemPagamentoList) {
                if (itemPgto.getValorPagamento() != null) {
                    somatorio = somatorio.add(itemPgto.getValorPagamento());
                }
            }
        }
        return somatorio;
    }

    public void setSomatorioItemPagamento(BigDecimal somatorio) {
        this.somatorioItemPagamento = somatorio;
    }

    public List<ItemPagamento> getItemPagamentoList() {
        return itemPagamentoList;
    }

    public void setItemPagamentoList(List<ItemPagamento> itemPagamentoList) {
        this.itemPagamentoList = itemPagamentoList;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }

}
