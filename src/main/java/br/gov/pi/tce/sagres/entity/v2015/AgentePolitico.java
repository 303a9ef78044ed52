/*
 * Maps one political agent per CPF to the TCE.AgentePolitico table. Each agent has a reference
 * year and month, an optional state code and agent type, and a required managing unit. Each setter
 * stores the new value and then fires a property change through changeSupport, which is inherited
 * from EntityTCE, so bound listeners receive both the old and the new value. Identity in equals
 * and hashCode rests only on the generated id.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Agente politico (gestor/ordenador de despesas), identificado pelo CPF.
 */
@Entity
@Table(name = "AgentePolitico", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_CPF"})})
public class AgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // The database identity column fills this on insert, so the id stays null on a new object
    // until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AgentesPoliticos", nullable = false)
    private Integer idAgentePolitico;

    // Bean Validation accepts years from 2000 to 2020 inclusive. A year of 2021 is rejected with
    // the range message below, and a null year is rejected with the NotNull message.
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

    // The table-level unique constraint on nu_CPF allows one row per CPF across all years and
    // months. The same CPF with a different reference period cannot be stored as a second row.
    @NotEmpty(message = "O CPF é de preenchimento obrigatório.")
    @Length(max = 11, message = "O CPF deve ter no máximo 11 dígitos.")
    @Basic(optional = false)
    @Column(name = "nu_CPF", nullable = false, length = 11)
    private String cpf;

    @NotEmpty(message = "O nome é de preenchimento obrigatório.")
    @Length(max = 60, message = "O nome deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_AgentePolitico", nullable = false, length = 60)
    private String nome;

    // This link is lazy and nullable, so the state code may be absent. Reading it from a detached
    // object may need an open persistence context.
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_COD_UF")
    private CodigoUF codigoUF;

    @JoinColumn(name = "id_TipoAgentePolitico", referencedColumnName = "id_TipoAgentePolitico", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_TIPO_AGENTE_POLITICO")
    private TipoAgentePolitico tipoAgentePolitico;

    // Unlike the two lazy links above, this one is required twice: by validation and by the
    // non-null join column.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public AgentePolitico() {
    }

    public AgentePolitico(Integer idAgentePolitico) {
        this.idAgentePolitico = idAgentePolitico;
    }

    public Integer getIdAgentePolitico() {
        return idAgentePolitico;
    }

    public void setIdAgentePolitico(Integer newValue) {
        Integer oldValue = this.idAgentePolitico;
        this.idAgentePolitico = newValue;
        // The event fires after the assignment, so a listener that reads the bean during the event
        // already sees the new id.
        changeSupport.firePropertyChange("idAgentePolitico", oldValue, newValue);
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String newValue) {
        String oldValue = this.cpf;
        this.cpf = newValue;
        changeSupport.firePropertyChange("cpf", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = this.codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public TipoAgentePolitico getTipoAgentePolitico() {
        return tipoAgentePolitico;
    }

    public void setTipoAgentePolitico(TipoAgentePolitico newValue) {
        TipoAgentePolitico oldValue = this.tipoAgentePolitico;
        this.tipoAgentePolitico = newValue;
        changeSupport.firePropertyChange("tipoAgentePolitico", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return getIdAgentePolitico() != null ? getIdAgentePolitico().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AgentePolitico)) {
            return false;
        }
        AgentePolitico other = (AgentePolitico) object;
        // This returns false in two cases: this id is null while the other is set, or this id is
        // set and differs from the other. Two objects that both have null ids fall through to
        // true. A saved object compared with an unsaved one gives false.
        if ((getIdAgentePolitico() == null && other.getIdAgentePolitico() != null) || (getIdAgentePolitico() != null && !this.idAgentePolitico.equals(other.getIdAgentePolitico()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the name is shown, so an agent with no name yields null here.
        return getNome();
    }
}
