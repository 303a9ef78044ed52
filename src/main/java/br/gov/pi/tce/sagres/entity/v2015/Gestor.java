/*
 * JPA entity that links an AgentePolitico to a UnidadeGestora and a UnidadeOrcamentaria for a
 * reference year and month, with start and optional end dates. Transient fields carry the
 * fixed-width positions of an import line through AtributoChave and AtributoSimples, and
 * inicializaTransientes fills them back from the loaded associations. Setters of persisted fields
 * fire property-change events through the inherited changeSupport, while setters of transient
 * fields fire none. The agent and budget-unit pair is the record's identity: the unique
 * constraint, the count query bound by getNamedQuery, and equals/hashCode all use it.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;

import java.io.Serializable;
import java.text.SimpleDateFormat;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Gestor", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_AgentesPoliticos", "id_UnOrcamentaria"})})
@NamedQueries({
  // Counts rows with the same agent and budget unit; getNamedQuery binds both parameters and the
  // caller runs the query.
  @NamedQuery(name = "Gestor.naoDeveExistir", query = "select count(*) from Gestor obj where obj.agentePolitico = :agentePolitico and obj.unidadeOrcamentaria = :unidadeOrcamentaria")
})
public class Gestor extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "id_Gestor", nullable = false)
  private Integer idGestor;
  // Inclusive bounds: 2000 and 2020 pass validation, 2021 fails with the message below.
  @Range(min = 2000L, max = 2020L, message = "O ano de referência informado é inválido.")
  @NotNull(message = "O ano de referência deve ser informado.")
  @Basic(optional = false)
  @Column(name = "dt_AnoReferencia", nullable = false)
  private Short anoReferencia;
  @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
  @NotNull(message = "O mês de referência deve ser informado.")
  @Basic(optional = false)
  @Column(name = "dt_MesReferencia", nullable = false)
  private Short mesReferencia;
  @NotNull(message = "O agente político é de preenchimento obrigatório.")
  @JoinColumn(name = "id_AgentesPoliticos", referencedColumnName = "id_AgentesPoliticos", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.LAZY)
  @ForeignKey(name = "FK_GES_AGENTE_POLITICO")
  @MapeamentoIndireto
  private AgentePolitico agentePolitico;
  // Not persisted; the annotation ties positions 7 to 17 of the import line to the cpf property of
  // AgentePolitico.
  @Transient
  @AtributoChave(inicio = 7, fim = 17, classeAlvo = AgentePolitico.class, mapeamento = "cpf", nomeCampo = "Cpf do agente politico ordenador de despesas.")
  private String cpf;
  // Eight positions, 18 to 25, are read as a date; tipoData takes the single position 26. Neither
  // field is stored.
  @Transient
  @AtributoSimples(inicio = 18, fim = 25, nomeCampo = "")
  private Date dataVigencia;
  @Transient
  @AtributoSimples(inicio = 26, fim = 26, nomeCampo = "")
  private String tipoData;
  // No NotNull here, so a record may have no end date, unlike dataInicio.
  @Column(name = "dt_final")
  @Temporal(TemporalType.TIMESTAMP)
  private Date dataFinal;
  @NotNull(message = "A data inicial é de preenchimento obrigatório.")
  @Basic(optional = false)
  @Column(name = "dt_inicio", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date dataInicio;
  // A Boolean mapped to a one-character column; null is allowed.
  @Column(name = "st_Situacao", length = 1)
  private Boolean statusSituacao;
  @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
  @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.LAZY)
  @ForeignKey(name = "FK_GES_UN_GESTORA")
  private UnidadeGestora unidadeGestora;
  @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
  @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.LAZY)
  @ForeignKey(name = "FK_GES_UNIDADE_ORCAMENTARIA")
  @MapeamentoIndireto
  private UnidadeOrcamentaria unidadeOrcamentaria;
  // Transient key, positions 27 to 36, matched against numeroUnidadeOrcamentaria of
  // UnidadeOrcamentaria.
  @Transient
  @AtributoChave(inicio = 27, fim = 36, classeAlvo = UnidadeOrcamentaria.class, mapeamento = "numeroUnidadeOrcamentaria", nomeCampo = "Número da unidade orçamentária")
  private String numeroUnidadeOrcamentaria;

  public Gestor() {
  }

  public Gestor(Integer idGestor) {
    this.idGestor = idGestor;
  }

  // Assigns fields directly, so no change events fire; associations and transient keys stay null.
  public Gestor(Integer idGestor, Short dtAnoReferencia, Date dtFinal, Date dtInicio, Short dtMesReferencia) {
    this.idGestor = idGestor;
    this.anoReferencia = dtAnoReferencia;
    this.dataFinal = dtFinal;
    this.dataInicio = dtInicio;
    this.mesReferencia = dtMesReferencia;
  }

  public void setIdGestor(Integer idGestor) {
    this.idGestor = idGestor;
  }

  // Keeps the old value before assigning so listeners on changeSupport receive both old and new
  // values; the other persisted setters follow the same order.
  public void setAnoReferencia(Short newValue) {
    Short oldValue = anoReferencia;
    this.anoReferencia = newValue;
    changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
  }

  public void setDataFinal(Date dataFinal) {
    Date oldDataFinal = this.dataFinal;
    this.dataFinal = dataFinal;
    this.changeSupport.firePropertyChange("dataFinal", oldDataFinal, dataFinal);
  }

  public void setDataInicio(Date dataInicio) {
    Date oldDataInicio = this.dataInicio;
    this.dataInicio = dataInicio;
    this.changeSupport.firePropertyChange("dataInicio", oldDataInicio, dataInicio);
  }

  public void setMesReferencia(Short newValue) {
    Short oldValue = mesReferencia;
    this.mesReferencia = newValue;
    changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
  }

  public void setStatusSituacao(Boolean statusSituacao) {
    Boolean oldStatusSituacao = this.statusSituacao;
    this.statusSituacao = statusSituacao;
    this.changeSupport.firePropertyChange("statusSituacao", oldStatusSituacao, statusSituacao);
  }

  public void setAgentePolitico(AgentePolitico agentePolitico) {
    AgentePolitico oldAgentePolitico = this.agentePolitico;
    this.agentePolitico = agentePolitico;
    this.changeSupport.firePropertyChange("agentePolitico", oldAgentePolitico, agentePolitico);
  }

  public void setUnidadeGestora(UnidadeGestora newValue) {
    UnidadeGestora oldUnidadeGestora = unidadeGestora;
    this.unidadeGestora = newValue;
    changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, newValue);
  }

  public Integer getIdGestor() {
    return idGestor;
  }

  public Short getAnoReferencia() {
    return this.anoReferencia;
  }

  public Date getDataFinal() {
    return dataFinal;
  }

  public Date getDataInicio() {
    return dataInicio;
  }

  public Short getMesReferencia() {
    return this.mesReferencia;
  }

  public Boolean getStatusSituacao() {
    return statusSituacao;
  }

  public AgentePolitico getAgentePolitico() {
    return this.agentePolitico;
  }

  public UnidadeGestora getUnidadeGestora() {
    return this.unidadeGestora;
  }

  public String getCpf() {
    return cpf;
  }

  // Transient setters assign without firing change events.
  public void setCpf(String cpf) {
    this.cpf = cpf;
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

  public UnidadeOrcamentaria getUnidadeOrcamentaria() {
    return unidadeOrcamentaria;
  }

  public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
    UnidadeOrcamentaria oldValue = this.unidadeOrcamentaria;
    this.unidadeOrcamentaria = newValue;
    this.changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
  }

  public String getNumeroUnidadeOrcamentaria() {
    return numeroUnidadeOrcamentaria;
  }

  public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
    this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
  }

  // Only the agent and budget-unit ids decide equality; the id and the dates do not. An
  // association that is null on this side is not compared.
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Gestor other = (Gestor) obj;
    // This first test returns before the next branch would dereference an association that exists
    // here but is null on the other object.
    if ((this.getAgentePolitico() != null && other.getAgentePolitico() == null) || (this.getUnidadeOrcamentaria() != null && other.getUnidadeOrcamentaria() == null)) {
      return false;
    } else if ((this.getAgentePolitico() != null && !this.getAgentePolitico().getIdAgentePolitico().equals(other.getAgentePolitico().getIdAgentePolitico()))
      || (this.getUnidadeOrcamentaria() != null && !this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria().equals(other.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria()))) {
      return false;
    }
    return true;
  }

  // Uses the same two ids as equals, starting at 7 with multiplier 89, and a null association or
  // id adds 0. With both null: 89 * (89 * 7 + 0) + 0 = 55447.
  @Override
  public int hashCode() {
    int hash = 7;
    hash = 89 * hash + (this.getAgentePolitico() != null && this.getAgentePolitico().getIdAgentePolitico() != null ? this.getAgentePolitico().getIdAgentePolitico().hashCode() : 0);
    hash = 89 * hash + (this.getUnidadeOrcamentaria() != null && this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria() != null ? this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria().hashCode() : 0);
    return hash;
  }

  @Override
  public String toString() {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe. A missing
    // start date or agent prints as empty text.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    return " Data Início: " + (getDataInicio() != null ? sdf.format(getDataInicio()) : "") + " Agente: " + (getAgentePolitico() != null ? getAgentePolitico().getNome() : "");
  }

  // The argument is cast to Gestor, so any other type throws ClassCastException before the query
  // is built.
  public Query getNamedQuery(Object obj, EntityManager em) {
    Gestor entity = (Gestor) obj;
    Query q = em.createNamedQuery("Gestor.naoDeveExistir");
    q.setParameter("agentePolitico", entity.getAgentePolitico());
    q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
    return q;
  }

  // Copies the budget-unit number and the agent's cpf from the associations into the transient key
  // fields, so the keys are set from stored data and not only from a parsed line. Neither step
  // fires a change event for those fields.
  public void inicializaTransientes() {
    if (getUnidadeOrcamentaria() != null) {
      setNumeroUnidadeOrcamentaria(getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria());
    }
    if (agentePolitico != null) {
      this.cpf = agentePolitico.getCpf();
    }
  }

  public String montaIdentificadorRegistro(String linhaArquivo) {
    try {
      // substring(6, 17) takes 11 characters for the cpf, and substring(17, 25) takes 8 for the
      // date. A line shorter than 25 characters throws and falls through.
      return " Id: Cpf do Agente Político " + linhaArquivo.substring(6, 17) + ", data de início/fim " + linhaArquivo.substring(17, 25);
    } catch (Exception ex) {
      // Linha curta ou nula: identifica pela linha inteira
    }
    // With a null line, concatenation gives "Linha do Arquivo [null]".
    return "Linha do Arquivo [" + linhaArquivo + "]";
  }

}
