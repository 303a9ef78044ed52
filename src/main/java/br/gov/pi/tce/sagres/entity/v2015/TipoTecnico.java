/*
 * Maps the TCE.Tipo_Tecnico table to a JPA entity with a database-generated id, a description of
 * up to 30 characters, a one-character number code and the TecnicoResponsavel rows that refer to
 * it. Bean Validation checks number and description, and the named query lists rows ordered by
 * number. Identity for equals and hashCode comes only from the id, and description changes are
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Unlike the other lookup tables, no unique constraint is declared on the number column, so
 * repeated codes are not rejected by this mapping.
 */
@Entity
@Table(name = "Tipo_Tecnico", schema = "TCE")
@NamedQueries({ @NamedQuery(name = "TipoTecnico.orderByNumero", query = "select e from TipoTecnico e order by numero") })
public class TipoTecnico extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// The id stays null until the row is inserted, so a new instance's hash moves from 0 to its id
	// at that point.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoTecnico", nullable = false)
	private Short idTipoTecnico;
	// The 30-character limit matches the column length, so validation rejects longer text before
	// the database would.
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 30, message = "A descrição pode ter no máximo 30 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoTecnico", nullable = false, length = 30)
	private String descricao;
	// @NotEmpty together with a maximum of 1 means the number must be exactly one character, such
	// as '1'.
	@NotEmpty(message = "O número é de preenchimento obrigatório.")
	@Length(max = 1, message = "O número deve ter apenas 1 caracter.")
	@Basic(optional = false)
	@Column(name = "nu_tipoTecnico", nullable = false, length = 1)
	private String numero;
	// Inverse side owned by the tipoTecnico field of TecnicoResponsavel; the foreign key is
	// written from there, and the list loads lazily by JPA default.
	@OneToMany(mappedBy = "tipoTecnico")
	private List<TecnicoResponsavel> tecnicoResponsavelList;

	public TipoTecnico() {
	}

	public TipoTecnico(Short idTipoTecnico) {
		this.idTipoTecnico = idTipoTecnico;
	}

	// Sets descricao directly, skipping the change event.
	public TipoTecnico(Short idTipoTecnico, String deTipoTecnico) {
		this.idTipoTecnico = idTipoTecnico;
		this.descricao = deTipoTecnico;
	}

	public Short getIdTipoTecnico() {
		return idTipoTecnico;
	}

	public void setIdTipoTecnico(Short idTipoTecnico) {
		this.idTipoTecnico = idTipoTecnico;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		String oldDescricao = this.descricao;
		this.descricao = descricao;
		// Listeners receive the previous and new description.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<TecnicoResponsavel> getTecnicoResponsavelList() {
		return tecnicoResponsavelList;
	}

	public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
		this.tecnicoResponsavelList = tecnicoResponsavelList;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0; id 2 hashes to 2.
		hash += (getIdTipoTecnico() != null ? getIdTipoTecnico().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoTecnico)) {
			return false;
		}
		TipoTecnico other = (TipoTecnico) object;
		// Two instances with null ids are equal; otherwise both ids must be set and match.
		if ((this.getIdTipoTecnico() == null && other.getIdTipoTecnico() != null)
				|| (this.getIdTipoTecnico() != null && !this.idTipoTecnico.equals(other.idTipoTecnico))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// numero 'A' and descricao 'Abc' give 'A - Abc'; unset fields print as 'null'.
		return this.getNumero() + " - " + this.getDescricao();
	}
}
