/*
 * Maps TCE.Tipo_Receita_Lancada to a JPA entity with a database-generated id, a unique required
 * numeric code and a description of at most 40 characters, listed by code through the named query.
 * It is the inverse side of the tipoReceitaLancada links held by ReceitaOrcamentaria and
 * ReceitaExtra, exposed as two lists. Equality and hashing depend only on the id, and only
 * description changes are reported through the inherited changeSupport.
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
@Table(name = "Tipo_Receita_Lancada", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_TipoReceitaLancada"})
})
@NamedQueries({
	@NamedQuery(name = "TipoReceitaLancada.orderByNumero", query = "select e from TipoReceitaLancada e order by numero ")
})
public class TipoReceitaLancada extends EntityTCE implements Serializable {
        
    private static final long serialVersionUID = 1L;
    
	// Filled by the identity column on insert, so a new instance hashes to 0 until its row exists.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoReceitaLancada", nullable = false)
        private Short idTipoReceitaLancada;
        
	@NotNull(message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoReceitaLancada", nullable = false)        
        private Short numero;
        
	@NotEmpty( message = "A descrição é um campo de preenchimento obrigatório.")
	@Length( max = 40,  message = "A descrição pode ter no máximo 40 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoReceitaLancada", nullable = false, length = 40)
	private String descricao;
	// Inverse side: ReceitaOrcamentaria.tipoReceitaLancada owns the foreign key, so edits made
	// only to this list are not persisted.
	@OneToMany(mappedBy = "tipoReceitaLancada")
	private List<ReceitaOrcamentaria> receitaOrcamentariaList;
	// ReceitaExtra works the same way through its own tipoReceitaLancada field, and the two lists
	// are filled independently.
	@OneToMany(mappedBy = "tipoReceitaLancada")
	private List<ReceitaExtra> receitaExtraList;

	public TipoReceitaLancada() {
	}

	public TipoReceitaLancada(Short idTipoReceitaLancada) {
		this.idTipoReceitaLancada = idTipoReceitaLancada;
	}

	// Sets the id and description with no change event, and leaves numero and both lists null.
	public TipoReceitaLancada(Short idTipoReceitaLancada, String deTipoReceitaLancada) {
		this.idTipoReceitaLancada = idTipoReceitaLancada;
		this.descricao = deTipoReceitaLancada;
	}

	public Short getIdTipoReceitaLancada() {
		return idTipoReceitaLancada;
	}

	public void setIdTipoReceitaLancada(Short idTipoReceitaLancada) {
		this.idTipoReceitaLancada = idTipoReceitaLancada;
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
		// Listeners receive the old and new description. The other setters change their fields
		// silently.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
		return receitaOrcamentariaList;
	}

	public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
		this.receitaOrcamentariaList = receitaOrcamentariaList;
	}

	public List<ReceitaExtra> getReceitaExtraList() {
		return receitaExtraList;
	}

	public void setReceitaExtraList(List<ReceitaExtra> receitaExtraList) {
		this.receitaExtraList = receitaExtraList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Id 9 hashes to 9 and a null id to 0, following the same id that equals checks.
		hash += (getIdTipoReceitaLancada() != null ? getIdTipoReceitaLancada().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TipoReceitaLancada)) {
			return false;
		}
		TipoReceitaLancada other = (TipoReceitaLancada) object;
		// There are three rejections: only this id is null, only the other id is null, or both are
		// set with different values. The middle test keeps shortValue() from being called on a
		// null. Comparing primitives makes two separate Short objects holding 300 equal, and two
		// null ids still end in true.
		if ((this.getIdTipoReceitaLancada() == null && other.getIdTipoReceitaLancada() != null) 
                    || (this.getIdTipoReceitaLancada() != null && other.getIdTipoReceitaLancada() == null)
                    || (this.getIdTipoReceitaLancada() != null && this.idTipoReceitaLancada.shortValue() != other.idTipoReceitaLancada.shortValue())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// 1 and "Lançada" give "1 - Lançada", and a null part prints as "null".
		return getNumero() + " - " + getDescricao();
	}

}
