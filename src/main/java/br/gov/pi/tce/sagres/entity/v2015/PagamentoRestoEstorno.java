/*
 * Holds one reversal of a payment of a RestoInscrito as a JPA entity that is filled from a
 * fixed-width text row: each imported field's inicio/fim pair marks its span in the row. The three
 * transient key fields (ano, unidadeOrcamentaria, numeroEmpenho) carry the row's reference to the
 * RestoInscrito, which has no span of its own. getNamedQuery, the unique constraint, equals and
 * hashCode all use the same pair, restoInscrito plus numeroEstorno, as the record's identity. Most
 * setters fire property-change events through the inherited changeSupport. inicializaTransientes
 * copies the key fields back from a loaded RestoInscrito, because they are not stored.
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
 * PagamentoRestoEstorno representa os Estornos de Pagamentos de Restos. Sua
 * chave de unicidade é composta pelo número do estorno e seu empenho original
 * (codigo da unidade orçamentária e número do empenho ).
 */
@Entity
@Table(name = "PagamentoRestoEstorno", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_Estorno"})})
@NamedQueries({
    // Counts rows with the same RestoInscrito and reversal number, the same pair as the unique
    // constraint, so a count above zero means the record already exists.
    @NamedQuery(name = "PagamentoRestoEstorno.naoDeveExistir", query = "select count(*) from PagamentoRestoEstorno obj where obj.restoInscrito = :restoInscrito"
            + " and obj.numeroEstorno = :numeroEstorno")
})
public class PagamentoRestoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentoRestosEstorno", nullable = false)
    private Integer idPagamentoRestosEstorno;
    // Only years 2000 through 2020 pass validation; anything else, or null, is rejected with these
    // messages.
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
    // Lazy and required, and marked MapeamentoIndireto rather than given a span: the three
    // transient AtributoChave fields below hold the key that identifies the RestoInscrito.
    @NotNull(message = "O resto é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGA_RESTO_INSCRITO")
    @MapeamentoIndireto
    private RestoInscrito restoInscrito;
    //Para montar o campo formatado do Resto
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano", classeAlvo = RestoInscrito.class, nomeCampo = "Ano do Empenho")
    private Short ano;
    // Span 11–20 of the row, the same characters that montaIdentificadorRegistro reads with
    // substring(10, 20), which shows inicio/fim are 1-based and inclusive.
    @Transient
    @AtributoChave(inicio = 11, fim = 20, mapeamento = "unidadeOrcamentaria", classeAlvo = RestoInscrito.class, nomeCampo = "Unidade Orcamentaria do Empenho")
    private String unidadeOrcamentaria;
    // Span 21–30, ten characters, mapped to numeroEmpenho on RestoInscrito.
    @Transient
    @AtributoChave(inicio = 21, fim = 30, mapeamento = "numeroEmpenho", classeAlvo = RestoInscrito.class, nomeCampo = "Número do Empenho")
    private String numeroEmpenho;

    // The span 31–37 holds 37 − 31 + 1 = 7 characters, which matches the length limit and the
    // column size.
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Column(name = "nu_Estorno", length = 7)
    @AtributoSimples(inicio = 31,fim = 37,nomeCampo = "Número do estorno")
    private String numeroEstorno;
    // Eight characters, 38–45, become a Date that is stored as a timestamp.
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 38,fim = 45,nomeCampo = "Data do Estorno")
    private Date dataEstorno;
    // Sixteen characters, 46–61, stored with two decimal places; the value is also marked with
    // Somar.
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Column(name = "vl_Estorno", precision = 23, scale = 2)
    @AtributoSimples(inicio = 46,fim = 61,nomeCampo = "Valor do estorno")
    @Somar
    private BigDecimal valorEstorno;
    // The span 62–211 is 211 − 62 + 1 = 150 characters, exactly the maximum length, so a
    // full-width field always fits.
    @NotEmpty(message = "A descrição é de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 150)
    @AtributoSimples(inicio = 62,fim = 211, nomeCampo = "Descrição do Estorno de Pagamento de Resto.")
    private String descricao;
    // Inverse side, owned by RetencaoResto.pagamentoRestoEstorno; changing this list does not
    // write the foreign key.
    @OneToMany(mappedBy = "pagamentoRestoEstorno")
    private List<RetencaoResto> retencaoRestoList;

    public PagamentoRestoEstorno() {
    }

    public PagamentoRestoEstorno(Integer idPagamentoRestosEstorno) {
        this.idPagamentoRestosEstorno = idPagamentoRestosEstorno;
    }

    // Leaves restoInscrito, numeroEstorno and valorEstorno null, so the result fails the not-null
    // validation until they are set.
    public PagamentoRestoEstorno(Integer idPagamentoRestosEstorno, String deEstorno, Short dtAnoReferencia, Date dtEstorno, Short dtMesReferencia) {
        this.idPagamentoRestosEstorno = idPagamentoRestosEstorno;
        this.descricao = deEstorno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEstorno = dtEstorno;
        this.mesReferencia = dtMesReferencia;
    }

    public Integer getIdPagamentoRestosEstorno() {
        return idPagamentoRestosEstorno;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataEstorno() {
        return dataEstorno;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    // Assigns directly with no property-change event, unlike the other persistent setters.
    public void setIdPagamentoRestosEstorno(Integer newValue) {
        idPagamentoRestosEstorno = newValue;
    }

    // Keeps the old value before assigning so that listeners receive both the old and the new
    // value; the setters below follow the same pattern.
    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = dataEstorno;
        dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = numeroEstorno;
        numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = valorEstorno;
        valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = restoInscrito;
        restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public void setRetencaoRestoList(List<RetencaoResto> newValue) {
        List<RetencaoResto> oldValue = retencaoRestoList;
        retencaoRestoList = newValue;
        changeSupport.firePropertyChange("retencaoRestoList", oldValue, newValue);
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    // The transient key setters fire no events.
    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    // Identity is the pair (numeroEstorno, restoInscrito), not the generated id, so two unsaved
    // instances with the same pair are equal. The getClass check makes an instance of any other
    // class, subclasses included, unequal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PagamentoRestoEstorno other = (PagamentoRestoEstorno) obj;
        if ((this.numeroEstorno == null) ? (other.numeroEstorno != null) : !this.numeroEstorno.equals(other.numeroEstorno)) {
            return false;
        }
        // Passes when both references are the same object or both are null; otherwise it defers to
        // RestoInscrito.equals.
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
            return false;
        }
        return true;
    }

    // Uses the same two fields as equals; with both fields null the result is 11 * (11 * 5 + 0) +
    // 0 = 605.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 11 * hash + (this.numeroEstorno != null ? this.numeroEstorno.hashCode() : 0);
        hash = 11 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns the description as it is, which may be null.
        return getDescricao();
    }

    // The argument must be a PagamentoRestoEstorno, or the cast throws ClassCastException; the
    // parameters are bound from that argument, not from this instance.
    public Query getNamedQuery(Object obj, EntityManager em) {
        PagamentoRestoEstorno entity = (PagamentoRestoEstorno) obj;
        Query q = em.createNamedQuery("PagamentoRestoEstorno.naoDeveExistir");
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroEstorno", entity.getNumeroEstorno());
        return q;
    }

    // Does nothing when restoInscrito is null, so the transient fields keep their earlier values;
    // otherwise reading the lazy association may load it.
    public void inicializaTransientes() {
        //Montar campos não persistentes
        if (this.restoInscrito != null) {
            numeroEmpenho = this.restoInscrito.getNumeroEmpenho();
            this.ano = this.restoInscrito.getAno();
            unidadeOrcamentaria = this.restoInscrito.getUnidadeOrcamentaria();
        }
    }

    // Labels a row for messages. For a row of at least 37 characters, substring(10, 20), (20, 30)
    // and (30, 37) return characters 11–20, 21–30 and 31–37.
    public String montaIdentificadorRegistro(String row) {
        try {
            return (" Código da Unidade Orçamentária "
                    + row.substring(10, 20) + ", Número do Empenho de Origem "
                    + row.substring(20, 30) + ", Número do Estorno "
                    + row.substring(30, 37));
        } catch (Exception ex) {
            // A row shorter than 37 characters throws StringIndexOutOfBoundsException and a null
            // row throws NullPointerException; both end here, and a null row shows as "Linha do
            // Arquivo [null]".
            return ("Linha do Arquivo [" + row + "]");
        }
    }
}
