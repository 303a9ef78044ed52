/*
 * Maps the TCE.Tipo_SistemaContabil table to a JPA entity with an assigned Short id, a numeric
 * number code, a description of up to 50 characters and the ElencoConta rows that refer to it.
 * Validation annotations check number and description before persistence, and the named query
 * lists rows ordered by number. equals and hashCode look only at the id, and setDescricao notifies
 * listeners on the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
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
 * The unique number column is enforced when the schema is generated from this mapping; as a Short
 * it sorts numerically in the named query.
 */
@Entity
@Table(name = "Tipo_SistemaContabil", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoSistemaContabil" }) })
@NamedQueries({ @NamedQuery(name = "TipoSistemaContabil.orderByNumero", query = "select e from TipoSistemaContabil e order by numero ") })
public class TipoSistemaContabil extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// No generator is declared, so callers must supply the id before the entity is persisted.
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoSistemaContabil", nullable = false)
	private Short idTipoSistemaContabil;
	@NotNull(message="O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoSistemaContabil", nullable = false)
	private Short numero;
	// The description column is named de_SistemaContabil, without the Tipo prefix used by the
	// other columns.
	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=50,message="A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_SistemaContabil", nullable = false, length = 50)
	private String descricao;
	// Inverse side owned by the tipoSistemaContabil field of ElencoConta; only changes made on
	// that side reach the foreign key, and the list is loaded lazily by JPA default.
	@OneToMany(mappedBy = "tipoSistemaContabil")
	private List<ElencoConta> elencoContaList;

	public TipoSistemaContabil() {
	}

	public TipoSistemaContabil(Short idTipoSistemaContabil) {
		this.idTipoSistemaContabil = idTipoSistemaContabil;
	}

	// Assigns descricao directly, so no change event fires.
	public TipoSistemaContabil(Short idTipoSistemaContabil, String deSistemaContabil) {
		this.idTipoSistemaContabil = idTipoSistemaContabil;
		this.descricao = deSistemaContabil;
	}

	public Short getIdTipoSistemaContabil() {
		return idTipoSistemaContabil;
	}

	public void setIdTipoSistemaContabil(Short idTipoSistemaContabil) {
		this.idTipoSistemaContabil = idTipoSistemaContabil;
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
		// Sends the old and new description to registered listeners.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<ElencoConta> getElencoContaList() {
		return elencoContaList;
	}

	public void setElencoContaList(List<ElencoConta> elencoContaList) {
		this.elencoContaList = elencoContaList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id yields 0; id 1 yields 1.
		hash += (getIdTipoSistemaContabil() != null ? getIdTipoSistemaContabil().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoSistemaContabil)) {
			return false;
		}
		TipoSistemaContabil other = (TipoSistemaContabil) object;
		// Both ids null counts as equal; otherwise both must be set and equal.
		if ((this.getIdTipoSistemaContabil() == null && other.getIdTipoSistemaContabil() != null)
				|| (this.getIdTipoSistemaContabil() != null && !this.idTipoSistemaContabil
						.equals(other.idTipoSistemaContabil))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// numero 1 and descricao 'Abc' give '1 - Abc'; an unset field prints as 'null'.
		return this.getNumero()+" - "+this.getDescricao();
	}

}
