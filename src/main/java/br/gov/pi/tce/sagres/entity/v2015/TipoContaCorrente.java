/*
 * Maps one row of the TCE.Tipo_ContaCorrente lookup table to a JPA entity with a short id that the
 * application assigns, a required short number and a description of up to 50 characters. Callers
 * list the rows through the named query, which orders them by number. ElencoConta rows point back
 * here through the inverse one-to-many list. Identity in equals and hashCode rests only on the id,
 * while toString shows the number and the description.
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
 * The id has no generator, so the application must set idTipoContaCorrente before persisting. The
 * unique constraint on nu_TipoContaCorrente stops two rows from sharing one number.
 */
@Entity
@Table(name = "Tipo_ContaCorrente", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoContaCorrente"})})
@NamedQueries({
		@NamedQuery(name = "TipoContaCorrente.orderByNumero", 
					query = "select e from TipoContaCorrente e order by numero ")})
public class TipoContaCorrente extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoContaCorrente", nullable = false)
	private Short idTipoContaCorrente;
	@NotNull(message = "O número é de preenchimento obrigatório.") 	
	@Basic(optional = false)
	@Column(name = "nu_TipoContaCorrente", nullable = false)
	private Short numero;
	@Basic(optional = false)
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Column(name = "de_TipoContaCorrente", nullable = false, length = 50)
	private String descricao;
	// This is the inverse side of the association: ElencoConta.tipoContaCorrente owns the foreign
	// key, so adding to this list alone writes nothing to the database.
	@OneToMany(mappedBy = "tipoContaCorrente")
	private List<ElencoConta> elencoContaCorrenteList;

	public TipoContaCorrente() {
	}

	public TipoContaCorrente(Short idTipoContaCorrente) {
		this.idTipoContaCorrente = idTipoContaCorrente;
	}

	// This constructor leaves numero null, so validation fails with the number message until
	// setNumero is called.
	public TipoContaCorrente(Short idTipoContaCorrente, String deTipoContaCorrente) {
		this.idTipoContaCorrente = idTipoContaCorrente;
		this.descricao = deTipoContaCorrente;
	}

	public Short getIdTipoContaCorrente() {
		return this.idTipoContaCorrente;
	}

	public void setIdTipoContaCorrente(Short idTipoContaCorrente) {
		this.idTipoContaCorrente = idTipoContaCorrente;
	}

	public Short getNumero() {
		return numero;
	}

	public void setNumero(Short numero) {
		this.numero = numero;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(String descricao) {
		String oldDescricao = this.descricao;
		this.descricao = descricao;
		// Notifies listeners on the changeSupport inherited from EntityTCE, passing the previous
		// description and then the new one.
		this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<ElencoConta> getElencoContaCorrenteList() {
		return elencoContaCorrenteList;
	}

	public void setElencoContaCorrenteList(List<ElencoConta> elencoContaCorrenteList) {
		this.elencoContaCorrenteList = elencoContaCorrenteList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A Short hashes to its own value, so id 7 gives hash 7 and a null id gives 0, in step
		// with equals, which also looks only at the id.
		hash += (getIdTipoContaCorrente() != null ? getIdTipoContaCorrente().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (object == null) {
			return false;
		}
		if (!(object instanceof TipoContaCorrente)) {
			return false;
		}
		TipoContaCorrente other = (TipoContaCorrente) object;
		// Two instances with null ids pass this check and compare equal; otherwise the ids must be
		// equal by value.
		if ((this.getIdTipoContaCorrente() == null && other.getIdTipoContaCorrente() != null) || (this.getIdTipoContaCorrente() != null && !this.idTipoContaCorrente.equals(other.idTipoContaCorrente))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
