/*
 * Maps one row of TCE.Tipo_Contribuicao to a JPA entity whose id the application assigns, with a
 * number held as text in a two-character column and a required description. Rows are listed
 * through the named query ordered by number. Equality and hashing use only the id, and toString
 * joins the number and the description.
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
@Table(name = "Tipo_Contribuicao",schema="TCE",
		uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoContribuicao"})})
@NamedQueries({
		@NamedQuery(name = "TipoContribuicao.orderByNumero", 
					query = "select e from TipoContribuicao e order by numero ")})
public class TipoContribuicao extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;	
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoContribuicao", nullable = false)
	private Short idTipoContribuicao;
	// NotNull still lets an empty string through. Because the number is a String, the named query
	// orders it as text, so "10" comes before "9".
	@NotNull(message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoContribuicao", nullable = false, length = 2)
	private String numero;
	// Validation rejects descriptions longer than 50 characters even though the column is declared
	// with length 80.
	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoContribuicao", nullable = false, length = 80)
	private String descricao;
	
	public TipoContribuicao() {
	}
	public TipoContribuicao(Short idTipoContribuicao) {
		this.idTipoContribuicao = idTipoContribuicao;
	}
	public TipoContribuicao(Short idTipoContribuicao, String deTipoContribuicao) {
		this.idTipoContribuicao = idTipoContribuicao;
		this.descricao = deTipoContribuicao;
	}
	public Short getIdTipoContribuicao() {
		return idTipoContribuicao;
	}
	public void setIdTipoContribuicao(Short idTipoContribuicao) {
		this.idTipoContribuicao = idTipoContribuicao;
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
		// Fires a descricao change event on the inherited changeSupport, carrying the old and the
		// new value.
		this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (getIdTipoContribuicao() != null ? getIdTipoContribuicao().hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof TipoContribuicao)) {
			return false;
		}
		TipoContribuicao other = (TipoContribuicao)object;
		// Equal ids by value mean equal entities; two unsaved instances with null ids also compare
		// equal.
		if ((this.getIdTipoContribuicao() == null && other.getIdTipoContribuicao() != null) || (this.getIdTipoContribuicao() != null && !this.idTipoContribuicao.equals(other.idTipoContribuicao))) {
			return false;
		}
		return true;
	}
	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
