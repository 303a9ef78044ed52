/*
 * JPA entity for one yearly budget of a managing unit, with its dates and nine-character law
 * numbers, and with revenue forecasts and allocations linked back to it. Most fields carry
 * bean-validation rules and @AtributoSimples character positions that tie them to a fixed-width
 * text row. Most setters report old and new values through the inherited changeSupport. Identity
 * for equals and hashCode rests only on the year, which the table constraint and the named query
 * also treat as the unique key.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoSimples;

import java.io.Serializable;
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint on dt_Ano allows at most one budget row per year, whatever the managing
 * unit.
 */
@Entity
@Table(name = "Orcamento", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"dt_Ano"})})
@NamedQueries({
        // Returns a count rather than entities, so callers compare the number with zero to detect
        // an existing budget for the year.
        @NamedQuery(name = "Orcamento.naoDeveExistir", query = "select count(*) from Orcamento obj where obj.ano = :ano")})
public class Orcamento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Left null until the database identity column assigns it on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Orcamento", nullable = false)
    private Integer idOrcamento;
    // Unlike ano, this field has no @AtributoSimples, so it is not read from a row position here;
    // the range accepts 2000 through 2020 inclusive.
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
    // Positions 7 to 10 span four characters, the same span montaIdentificadorRegistro extracts
    // with substring(6, 10).
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano do orçamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano de vigência da Lei orçamentária")
    private Short ano;
    // Stored as TIMESTAMP, so any time-of-day part of the Date is persisted too.
    @NotNull(message = "A data da aprovação da lei é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_LeiAprovacao", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 11, fim = 18, nomeCampo = "Data de aprovação da LOA")
    private Date dataAprovacaoLei;
    // Positions 19 to 27 span exactly nine characters, matching the Length rule;
    // getAnoNumeroLeiAprovacao relies on that length.
    @NotEmpty(message = "O número da lei de aprovação é de preenchimento obrigatório.")
    @Length(min = 9, max = 9, message = "O número da lei de aprovação deve ter exatamente 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiAprovacao", nullable = false, length = 9)
    @AtributoSimples(inicio = 19, fim = 27, nomeCampo = "Número da Lei orçamentária")
    private String numeroLeiAprovacao;
    @NotNull(message = "A data da lei de diretrizes é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_LeiDiretrizes", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 28, fim = 35, nomeCampo = "Data de aprovação da LDO")
    private Date dataLeiDiretrizes;
    @NotEmpty(message = "O número da lei de diretrizes é de preenchimento obrigatório.")
    @Length(min = 9, max = 9, message = "O número da lei de diretrizes deve ter exatamente 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiDiretrizes", nullable = false, length = 9)
    @AtributoSimples(inicio = 36, fim = 44, nomeCampo = "Número da LDO")
    private String numeroLeiDiretrizes;
    @NotNull(message = "A data de aprovação do PPA é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_AprovacaoPPA", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 45, fim = 52, nomeCampo = "Data de aprovação do PPA")
    private Date dataAprovacaoPPA;
    @NotEmpty(message = "O número do PPA é de preenchimento obrigatório.")
    @Length(min = 9, max = 9, message = "O número do PPA deve ter exatamente 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_PPA", nullable = false, length = 9)
    @AtributoSimples(inicio = 53, fim = 61, nomeCampo = "Número do PPA")
    private String numeroPPA;
    // Loaded lazily, so reading its fields outside an open persistence context may fail; optional
    // = false and @NotNull both require a unit before insert.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ORC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // No cascade here, unlike dotacaoList: persisting or removing a budget does not propagate to
    // its revenue forecasts.
    @OneToMany(mappedBy = "orcamento")
    private List<PrevisaoReceita> previsaoReceitaList;
    // CascadeType.ALL propagates persist, merge, remove and refresh to every allocation in the
    // list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "orcamento")
    private List<Dotacao> dotacaoList;

    // No-argument constructor needed by JPA to instantiate loaded rows.
    public Orcamento() {
    }

    public Orcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    // Assigns fields directly, so no change events fire; the managing unit is not set and must be
    // supplied through setUnidadeGestora.
    public Orcamento(Integer idOrcamento, Short dtAno, Short dtAnoReferencia, Date dtLeiAprovacao,
            Date dtLeiDiretrizes, Short dtMesReferencia, String nuLeiAprovacao, String nuLeiDiretrizes, String nuPPA,
            Date dtAprovacaoPPA) {
        this.idOrcamento = idOrcamento;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataAprovacaoLei = dtLeiAprovacao;
        this.dataLeiDiretrizes = dtLeiDiretrizes;
        this.mesReferencia = dtMesReferencia;
        this.numeroLeiAprovacao = nuLeiAprovacao;
        this.numeroLeiDiretrizes = nuLeiDiretrizes;
        this.numeroPPA = nuPPA;
        this.dataAprovacaoPPA = dtAprovacaoPPA;
    }

    // The old value is captured before overwriting so listeners receive both values.
    public void setDataAprovacaoPPA(Date newValue) {
        Date oldValue = dataAprovacaoPPA;
        this.dataAprovacaoPPA = newValue;
        changeSupport.firePropertyChange("dataAprovacaoPPA", oldValue, newValue);
    }

    public void setNumeroPPA(String newValue) {
        String oldValue = numeroPPA;
        this.numeroPPA = newValue;
        changeSupport.firePropertyChange("numeroPPA", oldValue, newValue);
    }

    // Like the two list setters, this one fires no change event.
    public void setIdOrcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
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

    public void setDataAprovacaoLei(Date newValue) {
        Date oldValue = dataAprovacaoLei;
        this.dataAprovacaoLei = newValue;
        changeSupport.firePropertyChange("dataAprovacaoLei", oldValue, newValue);
    }

    public void setDataLeiDiretrizes(Date newValue) {
        Date oldValue = dataLeiDiretrizes;
        this.dataLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("dataLeiDiretrizes", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroLeiAprovacao(String newValue) {
        String oldValue = numeroLeiAprovacao;
        this.numeroLeiAprovacao = newValue;
        changeSupport.firePropertyChange("numeroLeiAprovacao", oldValue, newValue);
    }

    public void setNumeroLeiDiretrizes(String newValue) {
        String oldValue = numeroLeiDiretrizes;
        this.numeroLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("numeroLeiDiretrizes", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setPrevisaoReceitaList(List<PrevisaoReceita> previsaoReceitaList) {
        this.previsaoReceitaList = previsaoReceitaList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    public Integer getIdOrcamento() {
        return this.idOrcamento;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataAprovacaoLei() {
        return dataAprovacaoLei;
    }

    public Date getDataLeiDiretrizes() {
        return dataLeiDiretrizes;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroLeiAprovacao() {
        return numeroLeiAprovacao;
    }

    public String getNumeroLeiDiretrizes() {
        return numeroLeiDiretrizes;
    }

    public UnidadeGestora getUnidadeGestora() {
        return this.unidadeGestora;
    }

    public List<PrevisaoReceita> getPrevisaoReceitaList() {
        return previsaoReceitaList;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public Date getDataAprovacaoPPA() {
        return dataAprovacaoPPA;
    }

    public String getNumeroPPA() {
        return numeroPPA;
    }

    // Equality uses only ano, so two budgets with different ids but the same year are equal, and
    // two with null years are equal too.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Orcamento other = (Orcamento) obj;
        // The reference check covers the case where both years are null or are the same object;
        // otherwise equals decides.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because only ano feeds the hash; with a null year the result is
        // 19 * 5 + 0 = 95.
        int hash = 5;
        hash = 19 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "Orçamento Ano:" + getAno() + " No. Lei Aprovação: " + getNumeroLeiAprovacao();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // A non-Orcamento argument makes this cast throw ClassCastException.
        Orcamento entity = (Orcamento) obj;
        Query q = em.createNamedQuery("Orcamento.naoDeveExistir");
        // Binds only the year, so the count covers every managing unit.
        q.setParameter("ano", entity.getAno());

        return q;
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        // For a row shorter than ten characters, substring throws and the catch returns the whole
        // row instead; a null row is caught the same way and yields "Linha do Arquivo [null]".
        try {
            return " Id: Ano " + row.substring(6, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // For a nine-character number, substring(5) returns its last four characters; a null number or
    // one shorter than five characters throws.
    public String getAnoNumeroLeiAprovacao() {
        return getNumeroLeiAprovacao().substring(5);
    }

    // Same extraction as getAnoNumeroLeiAprovacao, applied to the guidelines law number.
    public String getAnoNumeroLeiDiretrizes() {
        return getNumeroLeiDiretrizes().substring(5);
    }
}
