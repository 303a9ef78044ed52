/*
 * Maps the TCE.Tipo_Retencao table to a JPA entity with a database-generated id, a numeric number
 * code and a description of up to 60 characters. It also exposes two inverse lists, the Retencao
 * and RetencaoResto rows that refer to it. Validation checks number and description, the named
 * query returns rows ordered by number, and equality depends solely on the id. Description changes
 * are reported through the inherited changeSupport.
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

/**
 * Ordering a Short column, the named query sorts numerically, so 3 precedes 12.
 */
@Entity
@Table(name = "Tipo_Retencao", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "nu_TipoRetencao" }) })
@NamedQueries({ @NamedQuery(name = "TipoRetencao.orderByNumero", query = "select e from TipoRetencao e order by numero ") })
public class TipoRetencao extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// The database assigns the id on insert, so a new instance hashes to 0 until saved and to its
	// id afterwards; keep that in mind for hash-based collections.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoRetencao", nullable = false)
	private Short idTipoRetencao;
	@NotNull(message="O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoRetencao", nullable = false)
	private Short numero;
	// Unlike its sibling lookup tables, this description allows 60 characters, matching the column
	// length.
	@NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
	@Length(max=60,message="A descrição pode ter no máximo 60 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoRetencao", nullable = false, length = 60)
	private String descricao;
	// Both lists are inverse sides keyed by the tipoRetencao field of their element types; the
	// foreign keys are written from those fields, not from these lists, and the lists load lazily
	// by JPA default.
	@OneToMany(mappedBy = "tipoRetencao")
	private List<RetencaoResto> retencaoRestoList;
	@OneToMany(mappedBy = "tipoRetencao")
	private List<Retencao> retencaoList;

	public TipoRetencao() {
	}

	public TipoRetencao(Short idTipoRetencao) {
		this.idTipoRetencao = idTipoRetencao;
	}

	// Sets descricao without firing the change event that setDescricao raises.
	public TipoRetencao(Short idTipoRetencao, String deTipoRetencao) {
		this.idTipoRetencao = idTipoRetencao;
		this.descricao = deTipoRetencao;
	}

	public Short getIdTipoRetencao() {
		return idTipoRetencao;
	}

	public void setIdTipoRetencao(Short idTipoRetencao) {
		this.idTipoRetencao = idTipoRetencao;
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
		// Listeners receive the old and new description; no other setter notifies.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<RetencaoResto> getRetencaoRestoList() {
		return retencaoRestoList;
	}

	public void setRetencaoRestoList(List<RetencaoResto> retencaoRestoList) {
		this.retencaoRestoList = retencaoRestoList;
	}

	public List<Retencao> getRetencaoList() {
		return retencaoList;
	}

	public void setRetencaoList(List<Retencao> retencaoList) {
		this.retencaoList = retencaoList;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id gives 0, id 9 gives 9.
		hash += (getIdTipoRetencao() != null ? getIdTipoRetencao().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoRetencao)) {
			return false;
		}
		TipoRetencao other = (TipoRetencao) object;
		// Unequal when only one id is null or when set ids differ; two unsaved instances with null
		// ids are treated as equal.
		if ((this.getIdTipoRetencao() == null && other.getIdTipoRetencao() != null)
				|| (this.getIdTipoRetencao() != null && !this.idTipoRetencao.equals(other.idTipoRetencao))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// numero 2 and descricao 'Abc' give '2 - Abc'; unset values print as 'null'.
		return this.getNumero()+" - "+this.getDescricao();
	}

}
