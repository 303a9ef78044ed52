/*
 * Maps TCE.Tipo_NormaAtualizacao to a JPA entity with a database-generated id, a unique required
 * numeric code and a description of at most 40 characters, read in numeric order through the named
 * query. It declares no constructors, so instances come from the implicit no-argument constructor
 * and the setters. Equality and hashing use the id only.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_NormaAtualizacao", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_TipoNormaAtualizacao"})
})
@NamedQueries({
	@NamedQuery(name = "TipoNormaAtualizacao.orderByNumero", query = "select e from TipoNormaAtualizacao e order by numero ")
})
public class TipoNormaAtualizacao extends EntityTCE implements Serializable {
        private static final long serialVersionUID = 1L;
    
	// The database assigns this on insert, so a new instance has a null id and a hashCode of 0
	// until its row exists.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoNormaAtualizacao", nullable = false)
        private Short idTipoNormaAtualizacao;
        
	@NotNull(message = "O número é de preenchimento obrigatório.")        
	@Basic(optional = false)
	@Column(name = "nu_TipoNormaAtualizacao", nullable = false)        
        private Short numero;
	
	// The 40-character validator limit matches the column length declared below.
	@NotEmpty( message = "A descrição é um campo de preenchimento obrigatório.")
	@Length( max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoNormaAtualizacao", nullable = false, length = 40)
	private String descricao;

    public Short getIdTipoNormaAtualizacao() {
        return idTipoNormaAtualizacao;
    }

    public void setIdTipoNormaAtualizacao(Short idTipoNormaAtualizacao) {
        this.idTipoNormaAtualizacao = idTipoNormaAtualizacao;
    }

    public String getDescricao() {
        return descricao;
    }

    // Assigns directly. Unlike the description setters of the other entities here, it fires no
    // property change.
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        this.numero = numero;
    }
    
    @Override
	public int hashCode() {
		int hash = 0;
		// A Short id of 12 hashes to 12, and a null id gives 0.
		hash += (getIdTipoNormaAtualizacao() != null ? getIdTipoNormaAtualizacao().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TipoNormaAtualizacao)) {
			return false;
		}
		TipoNormaAtualizacao other = (TipoNormaAtualizacao) object;
		// Rejects a null id compared against a set one, and rejects unequal ids. Two null ids
		// count as equal.
		if ((this.getIdTipoNormaAtualizacao() == null && other.getIdTipoNormaAtualizacao() != null) || (this.getIdTipoNormaAtualizacao() != null && !this.getIdTipoNormaAtualizacao().equals(other.getIdTipoNormaAtualizacao()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The number comes first: 2 and "Revogação" print "2 - Revogação".
		return getNumero() + " - " + getDescricao();
	}
}
