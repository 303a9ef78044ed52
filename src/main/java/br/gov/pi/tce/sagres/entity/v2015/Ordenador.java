/*
 * Maps one row of the TCE.Ordenador table, linking an agente político to a unidade orçamentária
 * and a unidade gestora for a reference year and month, with a required start date and an optional
 * end date. Persistent setters report each change through the changeSupport inherited from
 * EntityTCE. The transient cpf, numeroUnidadeOrcamentaria, dataVigencia and tipoData fields carry
 * the values whose fixed positions are declared with inicio and fim. inicializaTransientes copies
 * cpf and the unit number back from the loaded relations, getNamedQuery binds the pair covered by
 * the unique constraint, and montaIdentificadorRegistro labels a raw input row for messages.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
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
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint covers the pair of agente político and unidade orçamentária regardless of
 * year, month or dates, and the naoDeveExistir query counts rows for exactly that pair, so a
 * non-zero count means the pair is already stored.
 */
@Entity
@Table(name = "Ordenador", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_AgentePolitico", "id_UnOrcamentaria"})})
@NamedQueries({
    @NamedQuery(name = "Ordenador.naoDeveExistir", query = "select count(*) from Ordenador obj "
    + "where obj.agentePolitico = :agentePolitico and obj.unidadeOrcamentaria = :unidadeOrcamentaria")
})
public class Ordenador extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Ordenador", nullable = false)
    private Integer idOrdenador;
    // Validation accepts reference years 2000 through 2020 inclusive and rejects null.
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
    // Fetched lazily, so reading its fields outside an open persistence context can fail; toString
    // and inicializaTransientes both read it.
    @NotNull(message = "O agente político é de preenchimento obrigatório.")
    @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_AGENTE_POLITICO")
    @JoinColumn(name = "id_AgentePolitico", referencedColumnName = "id_AgentesPoliticos", nullable = false)
    @MapeamentoIndireto
    private AgentePolitico agentePolitico;
    // Not persisted; positions 7 to 17 give an 11-character span, matched against the cpf property
    // of AgentePolitico, and inicializaTransientes fills it from agentePolitico.
    @Transient
    @AtributoChave(inicio = 7, fim = 17, classeAlvo = AgentePolitico.class, mapeamento = "cpf", nomeCampo = "Cpf do agente politico ordenador de despesas.")
    private String cpf;
    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_UN_ORCAMENTARIA")
    @MapeamentoIndireto
    private UnidadeOrcamentaria unidadeOrcamentaria;
    // Positions 18 to 27, ten characters, matched against numeroUnidadeOrcamentaria of
    // UnidadeOrcamentaria.
    @Transient
    @AtributoChave(inicio = 18, fim = 27, classeAlvo = UnidadeOrcamentaria.class, mapeamento = "numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
    private String numeroUnidadeOrcamentaria;
    // Positions 28 to 35, eight characters; it has no column, and this class never copies it into
    // dataInicio or dataFinal.
    @Transient
    @AtributoSimples(inicio = 28, fim = 35, nomeCampo = "")
    private Date dataVigencia;
    // A single character at position 36; like dataVigencia it is not stored.
    @Transient
    @AtributoSimples(inicio = 36, fim = 36, nomeCampo = "")
    private String tipoData;
    // The only date without @NotNull, so it may stay null.
    @Column(name = "dt_final")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;
    @NotNull(message = "A data inicial é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_inicio", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicio;
    // Boolean kept in a column of length 1; its setter fires a change event, but equals and
    // hashCode ignore it.
    @Column(name = "st_situacao", length = 1)
    private Boolean statusSituacao;
    // Required like the other two relations, but it is not part of the unique constraint, equals
    // or hashCode, and has no transient key field.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name = "FK_ORN_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side of Empenho.ordenador, so replacing this list through setEmpenhoList changes no
    // foreign key; JPA writes the link only from the Empenho side.
    @OneToMany(mappedBy = "ordenador")
    private List<Empenho> empenhoList;

    public Ordenador() {
    }

    public Ordenador(Integer idOrdenador) {
        this.idOrdenador = idOrdenador;
    }

    // Sets neither unidadeOrcamentaria nor unidadeGestora, so an instance built here fails their
    // @NotNull checks until both setters are called.
    public Ordenador(Integer idOrdenador, Short dtAnoReferencia, Date dtFinal, Date dtInicio, Short dtMesReferencia,
        AgentePolitico idAgentePolitico) {
        this.idOrdenador = idOrdenador;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataFinal = dtFinal;
        this.dataInicio = dtInicio;
        this.agentePolitico = idAgentePolitico;

    }

    // Unlike the persistent setters below, the id, list and transient setters fire no change
    // event.
    public void setIdOrdenador(Integer idOrdenador) {
        this.idOrdenador = idOrdenador;
    }

    // Stores the new value first and then reports the old and new values under the property name
    // through the inherited changeSupport; the other persistent setters follow the same order.
    public void setAnoReferencia(Short anoReferencia) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setDataFinal(Date dataFinal) {
        Date oldDataFinal = this.dataFinal;
        this.dataFinal = dataFinal;
        changeSupport.firePropertyChange("dataFinal", oldDataFinal, dataFinal);
    }

    public void setDataInicio(Date dataInicio) {
        Date oldDataInicio = this.dataInicio;
        this.dataInicio = dataInicio;
        changeSupport.firePropertyChange("dataInicio", oldDataInicio, dataInicio);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public void setAgentePolitico(AgentePolitico agentePolitico) {
        AgentePolitico oldAgentePolitico = this.agentePolitico;
        this.agentePolitico = agentePolitico;
        changeSupport.firePropertyChange("agentePolitico", oldAgentePolitico, agentePolitico);
    }

    public void setStatusSituacao(Boolean statusSituacao) {
        Boolean oldStatusSituacao = this.statusSituacao;
        this.statusSituacao = statusSituacao;
        changeSupport.firePropertyChange("statusSituacao", oldStatusSituacao, statusSituacao);
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria unidadeOrcamentaria) {
        UnidadeOrcamentaria oldUnidadeOrcamentaria = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = unidadeOrcamentaria;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldUnidadeOrcamentaria, unidadeOrcamentaria);
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        UnidadeGestora oldUnidadeGestora = this.unidadeGestora;
        this.unidadeGestora = unidadeGestora;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, unidadeGestora);
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public Integer getIdOrdenador() {
        return idOrdenador;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public Boolean getStatusSituacao() {
        return statusSituacao;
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

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public Date getDataVigencia() {
        return dataVigencia;
    }

    public void setDataVigencia(Date dataVigencia) {
        this.dataVigencia = dataVigencia;
    }

    public String getTipoData() {
        return tipoData;
    }

    public void setTipoData(String tipoData) {
        this.tipoData = tipoData;
    }

    // Equality uses the two dates and both relations, not idOrdenador, so two unsaved instances
    // with matching values are equal, and so can a saved and an unsaved copy be.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Ordenador other = (Ordenador) obj;
        // The != test short-circuits when both references are the same object or both null;
        // otherwise a null on this side means unequal.
        if (this.dataFinal != other.dataFinal && (this.dataFinal == null || !this.dataFinal.equals(other.dataFinal))) {
            return false;
        }
        if (this.dataInicio != other.dataInicio && (this.dataInicio == null || !this.dataInicio.equals(other.dataInicio))) {
            return false;
        }
        if (this.agentePolitico != other.agentePolitico && (this.agentePolitico == null || !this.agentePolitico.equals(other.agentePolitico))) {
            return false;
        }
        if (this.unidadeOrcamentaria != other.unidadeOrcamentaria && (this.unidadeOrcamentaria == null || !this.unidadeOrcamentaria.equals(other.unidadeOrcamentaria))) {
            return false;
        }
        return true;
    }

    // Combines the same four fields as equals, with seed 7, multiplier 29 and 0 for null, so equal
    // objects hash alike; changing any of them while the object is held in a HashSet or as a
    // HashMap key leaves it under its old hash.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + (this.dataFinal != null ? this.dataFinal.hashCode() : 0);
        hash = 29 * hash + (this.dataInicio != null ? this.dataInicio.hashCode() : 0);
        hash = 29 * hash + (this.agentePolitico != null ? this.agentePolitico.hashCode() : 0);
        hash = 29 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    // Requires agentePolitico to be set, and reading its nome may initialize the lazy relation.
    @Override
    public String toString() {
        return getAgentePolitico().getNome();
    }

    // Binds the relations of obj, not of this; obj must be an Ordenador or the cast throws
    // ClassCastException, and the caller runs the returned count query.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Ordenador entity = (Ordenador) obj;
        Query q = em.createNamedQuery("Ordenador.naoDeveExistir");
        q.setParameter("agentePolitico", entity.getAgentePolitico());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        return q;
    }

    // Copies the key values back from the loaded relations, so an entity read from the database
    // carries the same cpf and unit number an imported row would; a null relation leaves its field
    // unchanged, and dataVigencia and tipoData are not filled.
    public void inicializaTransientes() {
        if (this.agentePolitico != null) {
            this.cpf = this.agentePolitico.getCpf();
        }
        if (this.unidadeOrcamentaria != null) {
            this.numeroUnidadeOrcamentaria = this.unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }

    }

    // Offsets are 0-based and end-exclusive: substring(6, 17) is positions 7 to 17, substring(27,
    // 35) positions 28 to 35 and substring(17, 27) positions 18 to 27, the spans declared on cpf,
    // dataVigencia and numeroUnidadeOrcamentaria; a row shorter than 35 characters makes substring
    // throw.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Cpf do Agente Político "
                + row.substring(6, 17)
                + ", data de início/fim "
                + row.substring(27, 35)
                + ", U.O "
                + row.substring(17, 27);
        } catch (Exception ex) {
            // Any exception, including one from a null row, falls back to echoing the whole row,
            // and a null row prints as null.
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
