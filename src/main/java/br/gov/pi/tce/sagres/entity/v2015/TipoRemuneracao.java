/*
 * Maps the TCE.Tipo_Remuneracao lookup table to a JPA entity with an assigned Short id, a text
 * number code of up to two characters and a description of up to 50. Validation annotations guard
 * number and description, and the named query lists rows ordered by number. equals and hashCode
 * use only the id, while setDescricao also notifies listeners on the inherited changeSupport.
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
 * numero is a String, so the named query sorts as text: '10' precedes '2' unless codes are
 * zero-padded.
 */
@Entity
@Table(name = "Tipo_Remuneracao", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoRemuneracao" }) })
@NamedQueries({ @NamedQuery(name = "TipoRemuneracao.orderByNumero", query = "select e from TipoRemuneracao e order by numero ") })
public class TipoRemuneracao extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// Without a generator the id has to be set by the caller before persisting.
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoRemuneracao", nullable = false)
	private Short idTipoRemuneracao;
	// An empty string passes @NotNull, whereas descricao rejects it through @NotEmpty.
	@NotNull(message="O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoRemuneracao", nullable = false, length = 2)
	private String numero;
	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=50,message="A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoRemuneracao", nullable = false, length = 50)
	private String descricao;

	public TipoRemuneracao() {
	}

	public TipoRemuneracao(Short idTipoRemuneracao) {
		this.idTipoRemuneracao = idTipoRemuneracao;
	}

	// Bypasses setDescricao, so no change event is raised.
	public TipoRemuneracao(Short idTipoRemuneracao, String deTipoRemuneracao) {
		this.idTipoRemuneracao = idTipoRemuneracao;
		this.descricao = deTipoRemuneracao;
	}

	public Short getIdTipoRemuneracao() {
		return idTipoRemuneracao;
	}

	public void setIdTipoRemuneracao(Short idTipoRemuneracao) {
		this.idTipoRemuneracao = idTipoRemuneracao;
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
		// Fires a 'descricao' event carrying the previous and new values.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0; id 4 hashes to 4.
		hash += (getIdTipoRemuneracao() != null ? getIdTipoRemuneracao().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoRemuneracao)) {
			return false;
		}
		TipoRemuneracao other = (TipoRemuneracao) object;
		// Two instances whose ids are both null compare equal; otherwise the ids must both be set
		// and equal.
		if ((this.getIdTipoRemuneracao() == null && other.getIdTipoRemuneracao() != null)
				|| (this.getIdTipoRemuneracao() != null && !this.getIdTipoRemuneracao().equals(
						other.getIdTipoRemuneracao()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {		
		// Prints 'numero - descricao', for example '1 - Abc', with 'null' for an unset field.
		return this.getNumero()+" - "+this.getDescricao();
	}

}
