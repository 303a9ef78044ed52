/*
 * Maps one row of TCE.Tipo_Documento_Bancario to a JPA entity with a database-generated id, a
 * required unique number and a description of up to 40 characters. It declares no constructors, so
 * only the implicit no-argument one exists and fields are filled through setters. Equality and
 * hashing use the id, and toString joins the number and the description.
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
@Table(name = "Tipo_Documento_Bancario", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoDocumentoBancario"})})
@NamedQueries({
		// Returns every bank document type in ascending numero order.
		@NamedQuery(name = "TipoDocumentoBancario.orderByNumero", 
					query = "select e from TipoDocumentoBancario e order by numero ")})
public class TipoDocumentoBancario extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoDocumentoBancario", nullable = false)
	private Short idTipoDocumentoBancario;
	@NotNull (message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoDocumentoBancario", nullable = false)
	private Short numero;
	@NotEmpty (message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoDocumentoBancario", nullable = false, length = 40)
	private String descricao;

	public Short getIdTipoDocumentoBancario() {
		return idTipoDocumentoBancario;
	}

	public void setIdTipoDocumentoBancario(Short idTipoDocumentoBancario) {
		this.idTipoDocumentoBancario = idTipoDocumentoBancario;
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

	// Assigns the value directly without firing a change event on the inherited changeSupport, so
	// property listeners are not told of a new description.
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A Short id of 12 hashes to 12; before the insert assigns an id, the hash is 0.
		hash += (getIdTipoDocumentoBancario() != null ? getIdTipoDocumentoBancario().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TipoDocumentoBancario)) {
			return false;
		}
		TipoDocumentoBancario other = (TipoDocumentoBancario) object;
		// Ids are compared by value. A null argument already failed the instanceof test above, and
		// two null ids compare equal.
		if ((this.getIdTipoDocumentoBancario() == null && other.getIdTipoDocumentoBancario() != null) || (this.getIdTipoDocumentoBancario() != null && !this.idTipoDocumentoBancario.equals(other.idTipoDocumentoBancario))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
