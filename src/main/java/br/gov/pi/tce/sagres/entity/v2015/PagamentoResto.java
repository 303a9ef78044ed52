/*
 * Maps one payment installment that settles a RestoInscrito to the TCE.PagamentoResto table. The
 * key is the pair of restoInscrito and installment number: the unique constraint, equals, hashCode
 * and the duplicate-count named query all use this pair. Fixed-column annotations place the
 * installment number and payment date in an import line. Three transient fields (year, budget
 * unit, empenho number) are mapped onto RestoInscrito properties, and inicializaTransientes copies
 * them back from a loaded restoInscrito. Retentions and payment items hang off this entity through
 * two one-to-many lists that removal cascades to, and getSomatorioItemPagamentoResto totals the
 * items' payment values.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * <br> Tabela para controlar a baixa dos restos a pagar.
 */
@Entity
@Table(name = "PagamentoResto", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_ParcelaRestos"}))
@NamedQueries(
        @NamedQuery(name = "PagamentoResto.naoDeveExistir", query = "select count(*) from PagamentoResto obj where obj.restoInscrito = :restoInscrito and obj.numeroParcela = :numeroParcela")
)
public class PagamentoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L; 

    // id_PagamentosRestos [id_PagamentosRestos] INT IDENTITY(1,1) NOT NULL PRIMARY KEY
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentosRestos", nullable = false)
    private Integer idPagamentosRestos;
   
    // dt_AnoReferencia [dt_AnoReferencia smallint] not null
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // dt_MesReferencia [dt_MesReferencia smallint] not null
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    
    // Transient key part for columns 7-10, the span montaIdentificadorRegistro reads as
    // substring(6, 10); loaded rows leave it null until inicializaTransientes runs.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = RestoInscrito.class, nomeCampo = "Ano do Empenho")
    private Short ano;
    
    // id_RestosInscritos [id_RestosInscritos] INT NOT NULL
    @NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_RESTO_INSCRITO")
    @MapeamentoIndireto
    private RestoInscrito restoInscrito;
      
    // Maps straight onto the RestoInscrito property unidadeOrcamentaria, so inicializaTransientes
    // reads it back with a single getter and no chain of links.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "unidadeOrcamentaria", classeAlvo = RestoInscrito.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String unidadeOrcamentaria;
    
    // Columns 21-30 give ten characters here, ending just before the installment number at column
    // 31; montaIdentificadorRegistro reads the same span as substring(20, 30).
    @Transient
    @AtributoChave(inicio = 21, fim = 30, mapeamento = "numeroEmpenho", classeAlvo = RestoInscrito.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;

    // nu_ParcelaRestos not null
    @NotEmpty(message = "O número da parcela é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ParcelaRestos", nullable = false, length = 7)
    @AtributoSimples(inicio = 31, fim = 37, nomeCampo = "Número da parcela do pagamento")
    private String numeroParcela;

    // dt_Pagamento not null
    @NotNull(message = "A data do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Pagamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 38, fim = 45, nomeCampo = "Data do Pagamento")
    private Date dataPagamento;   
    
    // Inverse side, because each RetencaoResto's pagamentoResto field owns the foreign key, so
    // editing this list alone does not relink rows. Removing this payment also removes its
    // retentions, and with no fetch type given the list loads lazily.
    @OneToMany(mappedBy = "pagamentoResto", cascade = CascadeType.REMOVE)
    private List<RetencaoResto> retencaoRestoList;
    
    // Loaded together with every PagamentoResto, so getSomatorioItemPagamentoResto has the items
    // at hand; removing the payment removes its items too.
    @OneToMany(mappedBy = "pagamentoResto", cascade = CascadeType.REMOVE, fetch = FetchType.EAGER)
    private List<ItemPagamentoResto> itemPagamentoRestoList;

    // No-argument constructor that JPA needs to instantiate rows it loads.
    public PagamentoResto() {
    }

    // Sets only the identifier; restoInscrito stays null, so toString cannot be used on such an
    // instance until it is set.
    public PagamentoResto(Integer idPagamentosRestos) {
        this.idPagamentosRestos = idPagamentosRestos;
    }

    // Sets the identifier, reference year and month, payment date and installment number;
    // restoInscrito and both lists stay null.
    public PagamentoResto(Integer idPagamentosRestos, Short dtAnoReferencia, Short dtMesReferencia, Date dtPagamento, String nuParcelaRestos, BigDecimal vlPagamento) {
        this.idPagamentosRestos = idPagamentosRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataPagamento = dtPagamento;
        this.numeroParcela = nuParcelaRestos;
    }

    public Integer getIdPagamentosRestos() {
        return idPagamentosRestos;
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

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    // Unlike the persistent setters that follow, the identifier setter fires no property change
    // event.
    public void setIdPagamentosRestos(Integer newValue) {
        this.idPagamentosRestos = newValue;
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

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    // Replaces the list reference and fires a change event. Since this is the inverse side, the
    // swap alone does not change which retentions the database links to this payment.
    public void setRetencaoRestoList(List<RetencaoResto> newValue) {
        List<RetencaoResto> oldValue = this.retencaoRestoList;
        this.retencaoRestoList = newValue;
        changeSupport.firePropertyChange("retencaoRestoList", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    // The transient setters fire no change event and leave restoInscrito as it is.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    // Equality rests on numeroParcela plus restoInscrito, with nulls matching nulls, and ignores
    // idPagamentosRestos, so an unsaved instance equals a stored one with the same key.
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PagamentoResto other = (PagamentoResto) obj;
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
            return false;
        }
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    // Combines the same two fields as equals with multiplier 31; with both null the result is 31 *
    // (31 * 5) = 4805.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 31 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
        hash = 31 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    // Reads the empenho number through the linked RestoInscrito, so restoInscrito must be set
    // before calling.
    @Override
    public String toString() {
        return "No. Empenho: " + this.getRestoInscrito().getNumeroEmpenho() + " No. Parcela: " + this.getNumeroParcela();
    }
    
    // The cast requires a PagamentoResto argument. Its restoInscrito and installment number are
    // bound into the count query, and a result above zero means that key pair is already stored.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {

        PagamentoResto entity = (PagamentoResto) obj;
        Query q = em.createNamedQuery("PagamentoResto.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroParcela", entity.getNumeroParcela());

        return q;
    }

    // With no restoInscrito the three fields keep their current values; since the link is fetched
    // lazily, these getters may need the persistence context still open.
    @Override
    public void inicializaTransientes() {
        if (restoInscrito != null) {
            numeroEmpenho = restoInscrito.getNumeroEmpenho();
            ano = restoInscrito.getAno();
            unidadeOrcamentaria = restoInscrito.getUnidadeOrcamentaria();
        }
    }

    // Labels a raw line by empenho number (columns 21-30), installment number (31-37) and year
    // (7-10). A row shorter than 37 characters, or a null one, makes the call throw, and the catch
    // falls back to echoing the line in brackets.
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do empenho " + row.substring(20, 30) + ", Número da parcela " + row.substring(30, 37) + ", Ano " + row.substring(6, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    public List<ItemPagamentoResto> getItemPagamentoRestoList() {
        return itemPagamentoRestoList;
    }

    // Plain setter with no change event, unlike setRetencaoRestoList.
    public void setItemPagamentoRestoList(List<ItemPagamentoResto> itemPagamentoRestoList) {
        this.itemPagamentoRestoList = itemPagamentoRestoList;
    }
    
    // Adds up valorPagamento across the items, skipping null values; a null or empty list gives
    // BigDecimal.ZERO. For items of 10.00, null and 5.50 the result is 15.50, because
    // BigDecimal.add keeps the larger scale of its operands.
    public BigDecimal getSomatorioItemPagamentoResto() {
        BigDecimal somatorio = BigDecimal.ZERO;
        
        if (itemPagamentoRestoList != null) {            
            for (ItemPagamentoResto itemPgtoResto : itemPagamentoRestoList) {
                if (itemPgtoResto.getValorPagamento() != null) {
                    somatorio = somatorio.add(itemPgtoResto.getValorPagamento());
                }
            }
        }
        
        return somatorio;
    }
}
