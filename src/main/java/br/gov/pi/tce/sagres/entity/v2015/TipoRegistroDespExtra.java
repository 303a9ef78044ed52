/*
 * Maps the TCE.Tipo_Registro_DespExtra table to a JPA entity with a database-generated id, a
 * numeric number code, a description of up to 50 characters and the DespesaExtra rows that refer
 * to it. Validation annotations check number and description, and the named query returns all rows
 * ordered by number. equals and hashCode depend only on the id, and description changes are
 * announced through the inherited changeSupport.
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

/**
 * numero is a Short, so the named query orders numerically and 2 precedes 10.
 */
@Entity
@Table(name = "Tipo_Registro_DespExtra", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = {"nu_RegistroDespExtra"})})
@NamedQueries({@NamedQuery(name = "TipoRegistroDespExtra.orderByNumero", query = "select e from TipoRegistroDespExtra e order by numero ")})
public class TipoRegistroDespExtra extends EntityTCE implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// IDENTITY leaves the id null until the row is inserted, so a new instance hashes to 0 before
	// saving and to its id afterwards; an instance kept in a hash-based collection across the
	// insert can no longer be found by lookup there.
	@Id    
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
    @Column(name = "id_AtualizacaoDespExtra", nullable = false)
    private Short idAtualizacaoDespExtra;
	@NotNull(message="O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_RegistroDespExtra", nullable = false)
	private Short numero;
	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=50,message="A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
    @Column(name = "de_AtualizacaoDespExtra", nullable = false, length = 50)
    private String descricao;
    // Inverse side of the relation owned by the tipoDespesaExtra field of DespesaExtra: the
    // foreign key is written from that side, so adding to this list alone stores nothing, and by
    // JPA default the list is loaded lazily.
    @OneToMany(mappedBy = "tipoDespesaExtra")
    private List<DespesaExtra> despesaExtraList;

    public TipoRegistroDespExtra() {
    }

    public TipoRegistroDespExtra(Short idAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
    }

    // Sets descricao without raising a change event.
    public TipoRegistroDespExtra(Short idAtualizacaoDespExtra, String deAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
        this.descricao = deAtualizacaoDespExtra;
    }

    public Short getIdAtualizacaoDespExtra() {
        return idAtualizacaoDespExtra;
    }

    public void setIdAtualizacaoDespExtra(Short idAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
    }

    public Short getNumero() {
		return numero;
	}

	public void setNumero(Short numero) {
		this.numero = numero;
	}

	public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
    	String oldDescricao = this.descricao;
        this.descricao = descricao;
        // Listeners get the old and new description; setNumero and the id setter raise no event.
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<DespesaExtra> getDespesaExtraList() {
        return despesaExtraList;
    }

    public void setDespesaExtraList(List<DespesaExtra> despesaExtraList) {
        this.despesaExtraList = despesaExtraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0; id 12 gives 12.
        hash += (getIdAtualizacaoDespExtra() != null ? getIdAtualizacaoDespExtra().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoRegistroDespExtra)) {
            return false;
        }
        TipoRegistroDespExtra other = (TipoRegistroDespExtra) object;
        // False when exactly one id is null or both are set and differ; two instances with null
        // ids count as equal whatever their number and description.
        if ((this.getIdAtualizacaoDespExtra() == null && other.getIdAtualizacaoDespExtra() != null) || (this.getIdAtualizacaoDespExtra() != null && !this.idAtualizacaoDespExtra.equals(other.idAtualizacaoDespExtra))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // numero 5 and descricao 'Abc' give '5 - Abc'; unset fields print as 'null'.
        return this.getNumero() + " - " + this.getDescricao();
    }
}
