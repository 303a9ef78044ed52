/*
 * Maps rows of TCE.Tipo_MovimentoContabil to a JPA entity that holds a database-generated id, a
 * required number the table keeps unique, and a description of at most 50 characters. The named
 * query lists every row sorted by that number. Equality and hashing look only at the id, and only
 * description changes are reported through the changeSupport inherited from EntityTCE.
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
@Table(name = "Tipo_MovimentoContabil", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_MovimentoContabil"})
})
@NamedQueries({
	// Sorts on the mapped numero field, so callers get rows in the numeric order of
	// nu_MovimentoContabil.
	@NamedQuery(name = "TipoMovimentoContabil.orderByNumero", query = "select e from TipoMovimentoContabil e order by numero")
})
public class TipoMovimentoContabil extends EntityTCE implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// The identity column fills this on insert, so a new instance keeps a null id until its row is
	// inserted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoMovimentoContabil", nullable = false)
	private Short idTipoMovimentoContabil;
	
	@NotNull(message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_MovimentoContabil", nullable = false)
	private Short numero;
	
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_MovimentoContabil", nullable = false, length = 50)
	private String descricao;

	public TipoMovimentoContabil() {
	}

	public TipoMovimentoContabil(Short idTipoMovimentoContabil) {
		this.idTipoMovimentoContabil = idTipoMovimentoContabil;
	}

	// Sets the id and description only, and numero stays null. The description is assigned
	// directly, so no change event fires.
	public TipoMovimentoContabil(Short idTipoMovimentoContabil, String deMovimentoContabil) {
		this.idTipoMovimentoContabil = idTipoMovimentoContabil;
		this.descricao = deMovimentoContabil;
	}

	public Short getIdTipoMovimentoContabil() {
		return idTipoMovimentoContabil;
	}

	public void setIdTipoMovimentoContabil(Short idTipoMovimentoContabil) {
		this.idTipoMovimentoContabil = idTipoMovimentoContabil;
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
		// Passes the previous and new values so listeners see both. setNumero and the id setter
		// send no such event.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Short.hashCode is the numeric value, so id 7 hashes to 7 and a null id hashes to 0.
		// equals also looks only at the id.
		hash += (getIdTipoMovimentoContabil() != null ? getIdTipoMovimentoContabil().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TipoMovimentoContabil)) {
			return false;
		}
		TipoMovimentoContabil other = (TipoMovimentoContabil) object;
		// Rejects when only this id is null or when the ids differ. Null never reaches here
		// because instanceof already failed, and two instances whose ids are both null fall
		// through to true.
		if ((this.getIdTipoMovimentoContabil() == null && other.getIdTipoMovimentoContabil() != null) || (this.getIdTipoMovimentoContabil() != null && !this.idTipoMovimentoContabil.equals(other.idTipoMovimentoContabil))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Joins number and description: 3 and "Crédito" give "3 - Crédito", and a null part prints
		// as "null".
		return getNumero() + " - " + getDescricao();
	}

}
