/*
 * Maps the TCE.Tipo_AgentePolitico lookup table that AgentePolitico rows point to. Each row has a
 * database-generated id, a unique short numero and a required descricao of up to 50 characters.
 * The numero and descricao setters publish each change through the inherited changeSupport, while
 * the id and list setters only assign. equals and hashCode depend on the id alone, and toString
 * joins numero and descricao.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_AgentePolitico", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoAgentePolitico"})})
@NamedQueries({
    @NamedQuery(name = "TipoAgentePolitico.orderByNumero", query = "select e from TipoAgentePolitico e order by e.numero ")})
public class TipoAgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // With IDENTITY the id is null on a new instance until its insert is flushed, so hashCode and
    // equals change at that moment.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAgentePolitico", nullable = false)
    private Short idTipoAgentePolitico;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoAgentePolitico", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoAgentePolitico", nullable = false, length = 50)
    private String descricao;
    // Inverse side of the link owned by AgentePolitico.tipoAgentePolitico: adding to this list
    // alone writes nothing, because the link is stored from the AgentePolitico side.
    @OneToMany(mappedBy = "tipoAgentePolitico")
    private List<AgentePolitico> agentePoliticoList;

    public TipoAgentePolitico() {
    }

    public TipoAgentePolitico(Short idTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
    }

    public Short getIdTipoAgentePolitico() {
        return idTipoAgentePolitico;
    }

    public void setIdTipoAgentePolitico(Short idTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        Short oldValue = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldValue, numero);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldValue = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldValue, descricao);
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }

    @Override
    public int hashCode() {
        // Gives 0 while the id is null; after that a Short hashes to its own value, so id 7 hashes
        // to 7.
        return getIdTipoAgentePolitico() != null ? getIdTipoAgentePolitico().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoAgentePolitico)) {
            return false;
        }
        TipoAgentePolitico other = (TipoAgentePolitico) object;
        // Returns false when only this id is null, or when this id is set and differs from the
        // other. When both ids are null the check falls through and the two compare equal.
        if ((getIdTipoAgentePolitico() == null && other.getIdTipoAgentePolitico() != null) || (getIdTipoAgentePolitico() != null && !this.idTipoAgentePolitico.equals(other.getIdTipoAgentePolitico()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so numero 3 with descricao "Abc" gives "3 - Abc", and an
        // instance built from an id only gives "null - null".
        return getNumero() + " - " + getDescricao();
    }
}
