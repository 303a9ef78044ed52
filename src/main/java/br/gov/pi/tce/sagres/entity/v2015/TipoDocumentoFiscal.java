/*
 * Maps one row of TCE.Tipo_DocumentoFiscal to a JPA entity with a database-generated Integer id, a
 * required unique Integer number and a description of up to 50 characters. Liquidacao rows point
 * to it through the inverse liquidacaoList, and the named query lists the types by number.
 * Equality and hashing rest on the id, while toString shows only the description.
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
@Table(name = "Tipo_DocumentoFiscal", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoDocumento"})})
@NamedQueries({
		@NamedQuery(name = "TipoDocumentoFiscal.orderByNumero", 
					query = "select e from TipoDocumentoFiscal e order by numero ")})
public class TipoDocumentoFiscal extends EntityTCE implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_TipoDocumento", nullable = false)
	private Integer idTipoDocumento;
	@Basic(optional = false)
	@NotNull (message = "O número é um campo de preenchimento obrigatório.")
	@Column(name = "nu_TipoDocumento", nullable = false)
	private Integer numero;
	@NotEmpty (message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoDocumento", nullable = false, length = 50)
	private String descricao;
	// Liquidacao.tipoDocumento owns this relation: the relation is persisted from that side, and
	// this list is loaded from it.
	@OneToMany(mappedBy = "tipoDocumento")
	private List<Liquidacao> liquidacaoList;

	public TipoDocumentoFiscal() {
	}

	public TipoDocumentoFiscal(Integer idTipoDocumento) {
		this.idTipoDocumento = idTipoDocumento;
	}

	// This constructor leaves numero null, so the NotNull check rejects the entity until setNumero
	// supplies a number.
	public TipoDocumentoFiscal(Integer idTipoDocumento, String deTipoDocumento) {
		this.idTipoDocumento = idTipoDocumento;
		this.descricao = deTipoDocumento;
	}

	public Integer getIdTipoDocumento() {
		return this.idTipoDocumento;
	}

	public void setIdTipoDocumento(Integer idTipoDocumento) {
		this.idTipoDocumento = idTipoDocumento;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(String descricao) {
		String oldDescricao = this.descricao;
		this.descricao = descricao;
		// Sends the old and the new description to listeners registered on the inherited
		// changeSupport.
		this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	public List<Liquidacao> getLiquidacaoList() {
		return liquidacaoList;
	}

	public void setLiquidacaoList(List<Liquidacao> liquidacaoList) {
		this.liquidacaoList = liquidacaoList;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Integer.hashCode is the value itself, so id 40 gives 40; an unsaved instance gives 0.
		hash += (getIdTipoDocumento() != null ? getIdTipoDocumento().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TipoDocumentoFiscal)) {
			return false;
		}
		TipoDocumentoFiscal other = (TipoDocumentoFiscal) object;
		// Two null ids count as equal, so instances not yet inserted all compare equal to each
		// other.
		if ((this.getIdTipoDocumento() == null && other.getIdTipoDocumento() != null) || (this.getIdTipoDocumento() != null && !this.idTipoDocumento.equals(other.idTipoDocumento))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Only the description appears, unlike the sibling types that put the number in front of
		// it.
		return getDescricao();
	}

}
