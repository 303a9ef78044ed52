/*
 * Maps one revenue forecast row of the TCE schema. Each row holds a reference year and month, a
 * forecast amount, and required links to a budget (Orcamento), a revenue relationship and an
 * administrative management unit. Persisted fields carry fixed positions for an import line. Three
 * transient fields hold the key values for the linked rows, and inicializaTransientes copies those
 * keys back from links that are already loaded. Equality rests on the ids of the revenue
 * relationship and the management unit, and getNamedQuery builds a count of forecasts that share
 * the same revenue relationship.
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

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows one forecast per pair of revenue relationship and administrative
 * unit. The named query counts by relationship alone, so a forecast for a different unit with the
 * same relationship also gives a count above zero.
 */
@Entity
@Table(name = "PrevisaoReceita", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_RelReceitaOrcamentaria", "id_UGestoraAdm"})})
@NamedQueries(@NamedQuery(name = "PrevisaoReceita.naoDeveExistir", query = "select count(*) from PrevisaoReceita obj where obj.relacionamentoReceitaOrcamentaria = :relRecOrcamentaria"))
public class PrevisaoReceita extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this value, so it stays null on a new instance until
    // the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PrevisaoReceita", nullable = false)
    private Integer idPrevisaoReceita;
    // Budget law year, accepted only from 2000 to 2020 inclusive. Positions 7 to 10, counted
    // inclusively, span four positions, which fits a four-digit year.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @AtributoSimples(inicio = 7, fim = 10, nomeCampo = "Ano da Lei Orçamentária")
    private Short ano;
    // Reference year and month have no import positions here. Because of NotNull, validation fails
    // unless other code sets them. The month accepts 1 to 12.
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
    // Up to 23 digits with 2 after the decimal point. Positions 22 to 37, counted inclusively,
    // span 16 positions of the line.
    @NotNull(message = "O valor previsto é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Previsto", nullable = false, precision = 23, scale = 2)
    @AtributoSimples(inicio = 22, fim = 37, nomeCampo = "Valor previsto do orçamento")
    @Somar
    private BigDecimal valorPrevisto;
    // Required and fetched lazily. The budget has no positions of its own; its lookup key is the
    // transient anoOrcamento below.
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_ORCAMENTO")
    @MapeamentoIndireto
    private Orcamento orcamento;
    // Not persisted. It uses the same positions 7 to 10 as ano and names Orcamento and its ano
    // property as target, so the budget key and the forecast year come from one slice of the line.
    @Transient
    @AtributoChave(inicio = 7, fim = 10, mapeamento = "ano",
            classeAlvo = Orcamento.class,
            nomeCampo = "Ano da lei orçamentaria.")
    private Short anoOrcamento;
    // Required and fetched lazily. Its key is the transient numeroReceitaOrcamentariaUG, which
    // takes positions 11 to 21 (eleven positions) and targets the same-named property of
    // RelacionamentoReceitaOrcamentaria.
    @NotNull(message = "O relacionamento da receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_REL_RECEITA_ORC")
    @MapeamentoIndireto
    private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
    @Transient
    @AtributoChave(inicio = 11, fim = 21, mapeamento = "numeroReceitaOrcamentariaUG",
            classeAlvo = RelacionamentoReceitaOrcamentaria.class,
            nomeCampo = "Número da receita Orcamentaria UG")
    private String numeroReceitaOrcamentariaUG;
    // Required and fetched lazily. Its key is the transient numeroUGAdm, which takes positions 38
    // to 43 (six positions) and targets the numeroUGAdm property of UnidadeGestoraAdm.
    @NotNull(message = "A Unidade Gestora Administrativa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PVC_UN_GESTORA_ADM")
    @MapeamentoIndireto
    private UnidadeGestoraAdm unidadeGestoraAdm;
    @Transient
    @AtributoChave(inicio = 38, fim = 43, mapeamento = "numeroUGAdm",
            classeAlvo = UnidadeGestoraAdm.class,
            nomeCampo = "Número da Unidade Gestora Administrativa")
    private String numeroUGAdm;

    // JPA needs this no-argument constructor to build instances it loads from the database.
    public PrevisaoReceita() {
    }

    public PrevisaoReceita(Integer idPrevisaoReceita) {
        this.idPrevisaoReceita = idPrevisaoReceita;
    }

    // Assigns fields directly instead of calling the setters, so no property change events fire,
    // and all three links stay null.
    public PrevisaoReceita(Integer idPrevisaoReceita, Short dtAno, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlPrevisto) {
        this.idPrevisaoReceita = idPrevisaoReceita;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valorPrevisto = vlPrevisto;
    }

    public Integer getIdPrevisaoReceita() {
        return idPrevisaoReceita;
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

    public BigDecimal getValorPrevisto() {
        return valorPrevisto;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
        return relacionamentoReceitaOrcamentaria;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setIdPrevisaoReceita(Integer newValue) {
        this.idPrevisaoReceita = newValue;
    }

    // Each setter of a persisted field keeps the old value so the inherited changeSupport can
    // report the old and new values. The id setter and the transient-key setters below assign
    // without reporting.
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

    public void setValorPrevisto(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPrevisto;
        this.valorPrevisto = newValue;
        this.changeSupport.firePropertyChange("valorPrevisto", oldValue, newValue);
    }

    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        this.changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
        RelacionamentoReceitaOrcamentaria oldValue = this.relacionamentoReceitaOrcamentaria;
        this.relacionamentoReceitaOrcamentaria = newValue;
        this.changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        this.changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public Short getAnoOrcamento() {
        return anoOrcamento;
    }

    public void setAnoOrcamento(Short anoOrcamento) {
        this.anoOrcamento = anoOrcamento;
    }

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    public void setNumeroReceitaOrcamentariaUG(String numeroReceitaOrcamentariaUG) {
        this.numeroReceitaOrcamentariaUG = numeroReceitaOrcamentariaUG;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUG) {
        this.numeroUGAdm = numeroUG;
    }

    // Returns false when this forecast has a relationship or unit that the other lacks, or when
    // the linked ids differ. A link that is null on this side is not compared, so a forecast with
    // both links null equals every PrevisaoReceita. Year, month and amount never take part.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PrevisaoReceita other = (PrevisaoReceita) obj;
        if ((this.getRelacionamentoReceitaOrcamentaria() != null && other.getRelacionamentoReceitaOrcamentaria() == null)
                || (this.getUnidadeGestoraAdm() != null && other.getUnidadeGestoraAdm() == null)
                || (this.getRelacionamentoReceitaOrcamentaria() != null && !this.getRelacionamentoReceitaOrcamentaria().getIdRelReceitaOrcamentaria().equals(other.getRelacionamentoReceitaOrcamentaria().getIdRelReceitaOrcamentaria()))
                || (this.getUnidadeGestoraAdm() != null && !this.getUnidadeGestoraAdm().getIdUGestoraAdm().equals(other.getUnidadeGestoraAdm().getIdUGestoraAdm()))) {
            return false;
        }
        return true;
    }

    // Hashes only the revenue relationship, so forecasts that differ only by unit fall in the same
    // bucket. With no relationship the result is 41 * 7 + 0 = 287.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + (this.relacionamentoReceitaOrcamentaria != null ? this.relacionamentoReceitaOrcamentaria.hashCode() : 0);
        return hash;
    }

    // Uses the linked relationship's number when the link exists, and otherwise the transient key.
    // When both are absent, String.valueOf returns the text "null".
    @Override
    public String toString() {
        if (getRelacionamentoReceitaOrcamentaria() == null) {
            return String.valueOf(numeroReceitaOrcamentariaUG);
        }
        return getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG();
    }

    // Casting obj throws ClassCastException for any other type. The relationship entity is bound
    // as the parameter, and the query is returned without being run.
    public Query getNamedQuery(Object obj, EntityManager em) {
        PrevisaoReceita entity;
        entity = (PrevisaoReceita) obj;
        Query q;
        q = em.createNamedQuery("PrevisaoReceita.naoDeveExistir");
        q.setParameter("relRecOrcamentaria", entity.getRelacionamentoReceitaOrcamentaria());
        return q;
    }

    // Copies each key only when its link is non-null, so a null link leaves whatever key value was
    // already there. Reading a lazy link here may trigger its loading.
    public void inicializaTransientes() {
        if (orcamento != null) {
            this.anoOrcamento = orcamento.getAno();
        }
        if (this.unidadeGestoraAdm != null) {
            this.setNumeroUGAdm(unidadeGestoraAdm.getNumeroUGAdm());
        }
        if (this.relacionamentoReceitaOrcamentaria != null) {
            this.numeroReceitaOrcamentariaUG = this.relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG();
        }
    }

    // Labels the record with the nine characters at zero-based indexes 10 to 18. A null row, or a
    // row shorter than 19 characters, throws inside the try, and the catch quotes the whole row
    // instead, e.g. "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Código da receita orç. prevista " + row.substring(10, 19);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
