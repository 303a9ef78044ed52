/*
 * Maps TCE.Tipo_Natureza to a JPA entity with a database-generated id, a unique required number
 * and a description of at most 20 characters. It is also the inverse side of two links from
 * SaldosContasContabeis, one for the opening-balance nature and one for the closing one, each
 * exposed as a list. Equality and hashing use only the id, and only description changes are
 * reported through the inherited changeSupport.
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
@Table(name = "Tipo_Natureza", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_TipoNatureza"})
})
@NamedQueries({
	@NamedQuery(name = "TipoNatureza.orderByNumero", query = "select e from TipoNatureza e order by numero ")
})
public class TipoNatureza extends EntityTCE implements Serializable {
    
        private static final long serialVersionUID = 1L;
    
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoNatureza", nullable = false)        
        private Short idTipoNatureza;
        
	@NotNull(message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoNatureza", nullable = false)        
        private Short numero;
	
	// Both validator limits match the column length of 20, so a longer description fails
	// validation with this message.
	@NotEmpty( message = "A descrição é um campo de preenchimento obrigatório.")
	@Length( max = 20, message = "A descrição pode ter no máximo 20 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoNatureza", nullable = false, length = 20)
	private String descricao;
	// Inverse side: SaldosContasContabeis.naturezaSaldoInicial owns the foreign key, so changing
	// only this list writes nothing to the database, and the owning field must be set instead.
	@OneToMany(mappedBy = "naturezaSaldoInicial")
	private List<SaldosContasContabeis> naturezaSaldoInicialList;
	// The closing balance works the same way through naturezaSaldoFinal. One SaldosContasContabeis
	// row appears in both lists when both of its fields point at this instance.
	@OneToMany(mappedBy = "naturezaSaldoFinal")
	private List<SaldosContasContabeis> naturezaSaldoFinalList;

	public TipoNatureza() {
	}

	public TipoNatureza(Short idTipoNatureza) {
		this.idTipoNatureza = idTipoNatureza;
	}

	// Sets the id and description without firing a change event, and leaves numero and both lists
	// null.
	public TipoNatureza(Short idTipoNatureza, String deTipoNatureza) {
		this.idTipoNatureza = idTipoNatureza;
		this.descricao = deTipoNatureza;
	}

	public Short getIdTipoNatureza() {
		return idTipoNatureza;
	}

	public void setIdTipoNatureza(Short idTipoNatureza) {
		this.idTipoNatureza = idTipoNatureza;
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
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<SaldosContasContabeis> getNaturezaSaldoFinalList() {
		return naturezaSaldoFinalList;
	}

	public void setNaturezaSaldoFinalList(List<SaldosContasContabeis> naturezaSaldoFinalList) {
		this.naturezaSaldoFinalList = naturezaSaldoFinalList;
	}

	public List<SaldosContasContabeis> getNaturezaSaldoInicialList() {
		return naturezaSaldoInicialList;
	}

	public void setNaturezaSaldoInicialList(List<SaldosContasContabeis> naturezaSaldoInicialList) {
		this.naturezaSaldoInicialList = naturezaSaldoInicialList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Id 4 hashes to 4 and a null id to 0, so instances that equals accepts share a hash.
		hash += (getIdTipoNatureza() != null ? getIdTipoNatureza().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof TipoNatureza)) {
			return false;
		}
		TipoNatureza other = (TipoNatureza) object;
		// A null id equals only another null id. Otherwise the ids must match by value, so 4 and 4
		// are equal.
		if ((this.getIdTipoNatureza() == null && other.getIdTipoNatureza() != null) || (this.getIdTipoNatureza() != null && !this.getIdTipoNatureza().equals(other.getIdTipoNatureza()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
