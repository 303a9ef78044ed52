/*
 * Maps TCE.Tipo_OperacaoCredito to a JPA entity whose id the caller assigns, with a unique
 * two-character textual number and a description of at most 50 characters, listed in text order by
 * the named query. equals compares the number while hashCode is built from the id. Only
 * description changes are reported through the inherited changeSupport.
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
@Table(name = "Tipo_OperacaoCredito", schema = "TCE", uniqueConstraints = {
	@UniqueConstraint(columnNames = {"nu_TipoOperacaoCredito"})
})
@NamedQueries({
	@NamedQuery(name = "TipoOperacaoCredito.orderByNumero", query = "select e from TipoOperacaoCredito e order by numero ")
})
public class TipoOperacaoCredito extends EntityTCE implements Serializable {
    
        private static final long serialVersionUID = 1L;
    
	// The id is not generated, so it must be set before persisting, typically through the one- or
	// two-argument constructor.
	@Id
	@Basic(optional = false)
	@Column(name = "id_TipoOperacaoCredito", nullable = false)
        private Short idTipoOperacaoCredito;
        
	// Only null is rejected here, so an empty string passes this check.
	@NotNull( message = "O número é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "nu_TipoOperacaoCredito", nullable = false, length = 2)        
        private String numero;
        
	@NotEmpty( message = "A descrição é um campo de preenchimento obrigatório.")
	@Length( max = 50, message = "A descrição pode ter no máximo 50 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_TipoOperacaoCredito", nullable = false, length = 50)
	private String descricao;

	public TipoOperacaoCredito() {
	}

	public TipoOperacaoCredito(Short idTipoOperacaoCredito) {
		this.idTipoOperacaoCredito = idTipoOperacaoCredito;
	}

	// Leaves numero null, which affects equals because equals compares numero.
	public TipoOperacaoCredito(Short idTipoOperacaoCredito, String deTipoOperacaoCredito) {
		this.idTipoOperacaoCredito = idTipoOperacaoCredito;
		this.descricao = deTipoOperacaoCredito;
	}

	public Short getIdTipoOperacaoCredito() {
		return idTipoOperacaoCredito;
	}

	public void setIdTipoOperacaoCredito(Short idTipoOperacaoCredito) {
		this.idTipoOperacaoCredito = idTipoOperacaoCredito;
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
		// Sends the old and new description to listeners. The id and number setters fire nothing.
		changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Id 5 gives 5 and a null id gives 0. numero plays no part here.
		hash += (getIdTipoOperacaoCredito() != null ? getIdTipoOperacaoCredito().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof TipoOperacaoCredito)) {
			return false;
		}
		TipoOperacaoCredito other = (TipoOperacaoCredito) object;
		// Compares numero, not the id. Two null numbers match, and otherwise the strings must be
		// equal, so "01" and "1" differ.
		if (this.getNumero() == null ? other.getNumero() != null : !this.getNumero().equals(other.getNumero())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}

}
