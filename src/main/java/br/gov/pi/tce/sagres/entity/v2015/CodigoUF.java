/*
 * JPA entity for TCE.Codigo_UF: a state lookup identified by a unique two-character sigla, with an
 * optional description of up to 30 characters. AgentePolitico, Fornecedor and TecnicoResponsavel
 * rows point here, and the three lists expose those references from the non-owning side. The
 * database generates the key. The sigla and descricao setters notify listeners through the
 * inherited changeSupport. toString returns just the sigla.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_UF", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"sg_UF"})})
public class CodigoUF extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodigoUF", nullable = false)
    private Integer idCodigoUF;
    // Required and capped at 2 characters. The table keeps it unique, so inserting a second row
    // with the same sigla is rejected.
    @NotEmpty(message = "A sigla é de preenchimento obrigatório.")
    @Length(max = 2, message = "A sigla deve ter no máximo 2 caracteres.")
    @Basic(optional = false)
    @Column(name = "sg_UF", nullable = false, length = 2)
    private String sigla;
    // Unlike sigla, it has no @NotEmpty and no nullable = false, so it may be null or empty, but
    // never longer than 30 characters.
    @Length(max = 30, message = "A descrição pode ter no máximo 30 caracteres.")
    @Column(name = "de_UF", length = 30)
    private String descricao;
    // All three lists are inverse sides mapped by a codigoUF field on the other entity; only that
    // field decides the stored link, and editing these lists alone writes nothing.
    @OneToMany(mappedBy = "codigoUF")
    private List<AgentePolitico> agentePoliticoList;
    @OneToMany(mappedBy = "codigoUF")
    private List<Fornecedor> fornecedorList;
    @OneToMany(mappedBy = "codigoUF")
    private List<TecnicoResponsavel> tecnicoResponsavelList;

    public CodigoUF() {
    }

    public CodigoUF(Integer idCodigoUF) {
        this.idCodigoUF = idCodigoUF;
    }

    public Integer getIdCodigoUF() {
        return idCodigoUF;
    }

    public void setIdCodigoUF(Integer idCodigoUF) {
        this.idCodigoUF = idCodigoUF;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        String oldValue = this.sigla;
        this.sigla = sigla;
        changeSupport.firePropertyChange("sigla", oldValue, sigla);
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

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    @Override
    public int hashCode() {
        // Null id gives 0, so every unsaved instance shares one hash value.
        return getIdCodigoUF() != null ? getIdCodigoUF().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoUF)) {
            return false;
        }
        CodigoUF other = (CodigoUF) object;
        // Key-based equality: two unsaved instances (both ids null) are equal, while a saved and
        // an unsaved one are not.
        if ((getIdCodigoUF() == null && other.getIdCodigoUF() != null) || (getIdCodigoUF() != null && !this.idCodigoUF.equals(other.getIdCodigoUF()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the sigla alone, so the result is null while sigla is unset.
        return getSigla();
    }
}
