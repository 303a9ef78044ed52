/*
 * Maps TCE.Tipo_Norma to a JPA entity whose id is assigned by the caller, with a two-character
 * textual number the table keeps unique and a description of at most 50 characters. The named
 * query returns rows sorted by that text. Equality and hashing rest on the id, and description
 * changes are reported through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Norma", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_TipoNorma"})
})
@NamedQueries({
	// numero is a String, so rows sort as text: "10" comes before "2".
	@NamedQuery(name = "TipoNorma.orderByNumero", query = "select e from TipoNorma e order by numero ")
})
public class TipoNorma extends EntityTCE implements Serializable {
    
        private static final long serialVersionUID = 1L;
    
	// There is no generation strategy, so the id must be set before the entity is persisted, for
	// example through the one-argument constructor.
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoNorma", nullable = false)
        private Short idTipoNorma;
        
	// @NotNull rejects only null, so an empty string passes. No validator here checks the length,
	// though the column is declared with length 2.
	@NotNull(message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoNorma", nullable = false, length = 2)        
        private String numero;
        
	@NotEmpty( message = "A descrição é um campo de preenchimento obrigatório.")
	@Length( max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoNorma", nullable = false, length = 50)
	private String descricao;

	public TipoNorma() {
	}

	public TipoNorma(Short idTipoNorma) {
		this.idTipoNorma = idTipoNorma;
	}

	// Sets the id and description without firing a change event, and leaves numero null.
	public TipoNorma(Short idTipoNorma, String deTipoNorma) {
		this.idTipoNorma = idTipoNorma;
		this.descricao = deTipoNorma;
	}

	public Short getIdTipoNorma() {
		return idTipoNorma;
	}

	public void setIdTipoNorma(Short idTipoNorma) {
		this.idTipoNorma = idTipoNorma;
	}

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		String oldDescricao = this.descricao;
		this.descricao = descricao;
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (getIdTipoNorma() != null ? getIdTipoNorma().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TipoNorma)) {
			return false;
		}
		TipoNorma other = (TipoNorma) object;
		// Two instances with null ids are equal, and a set id must match the other by value.
		if ((this.getIdTipoNorma() == null && other.getIdTipoNorma() != null) || (this.getIdTipoNorma() != null && !this.getIdTipoNorma().equals(other.getIdTipoNorma()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// "01" and "Lei" give "01 - Lei".
		return getNumero() + " - " + getDescricao();
	}

}
