/*
 * Maps the TCE.Tipo_RegimePrevidenciario lookup table to a JPA entity with an assigned Short id, a
 * text number code of up to two characters and a description of up to 50. Bean Validation checks
 * number and description before they reach the database, and the named query lists every row
 * ordered by number. Equality and hashing rest on the id alone, and description changes go through
 * setDescricao, which raises a change event on the inherited changeSupport.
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

/**
 * The unique constraint on nu_TipoRegimePrevidenciario is emitted when the schema is generated
 * from these mappings. Because numero is a String, the named query sorts it as text, so '10' comes
 * before '2' unless codes are zero-padded.
 */
@Entity
@Table(name = "Tipo_RegimePrevidenciario", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoRegimePrevidenciario" }) })
@NamedQueries({ @NamedQuery(name = "TipoRegimePrevidenciario.orderByNumero", query = "select e from TipoRegimePrevidenciario e order by numero ") })
public class TipoRegimePrevidenciario extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// No generator is declared, so the id must be assigned, for example through one of the id
	// constructors, before the entity is persisted.
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoRegimePrevidenciario", nullable = false)
	private Short idTipoRegimePrevidenciario;
	// @NotNull still accepts an empty string here, unlike the @NotEmpty check on descricao.
	@NotNull(message="O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoRegimePrevidenciario", nullable = false, length = 2)
	private String numero;
	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=50,message="A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoRegimePrevidenciario", nullable = false, length = 50)
	private String descricao;

	public TipoRegimePrevidenciario() {
	}

	public TipoRegimePrevidenciario(Short idTipoRegimePrevidenciario) {
		this.idTipoRegimePrevidenciario = idTipoRegimePrevidenciario;
	}

	// Assigns descricao directly, so no change event is raised as it would be through
	// setDescricao.
	public TipoRegimePrevidenciario(Short idTipoRegimePrevidenciario, String deTipoRegimePrevidenciario) {
		this.idTipoRegimePrevidenciario = idTipoRegimePrevidenciario;
		this.descricao = deTipoRegimePrevidenciario;
	}

	public Short getIdTipoRegimePrevidenciario() {
		return idTipoRegimePrevidenciario;
	}

	public void setIdTipoRegimePrevidenciario(Short idTipoRegimePrevidenciario) {
		this.idTipoRegimePrevidenciario = idTipoRegimePrevidenciario;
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
		// Listeners receive the old and new description; the other setters raise no event.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, otherwise the Short's own hash, so id 3 gives 3.
		hash += (getIdTipoRegimePrevidenciario() != null ? getIdTipoRegimePrevidenciario().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoRegimePrevidenciario)) {
			return false;
		}
		TipoRegimePrevidenciario other = (TipoRegimePrevidenciario) object;
		// True only when both ids are non-null and equal, so an instance whose id is unset is
		// equal to nothing, itself included.
		if (((this.getIdTipoRegimePrevidenciario() != null) && (other.getIdTipoRegimePrevidenciario() != null))
				&& (this.idTipoRegimePrevidenciario.equals(other.idTipoRegimePrevidenciario)))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		// numero '1' and descricao 'Abc' give '1 - Abc'; an unset field prints as 'null'.
		return this.getNumero()+" - "+this.getDescricao();
	}

}
