/*
 * Maps one row of TCE.Tipo_Credor to a JPA entity whose id the database generates on insert, with
 * a required number and a description of up to 40 characters. Fornecedor rows reference it through
 * the inverse fornecedorList, and the named query lists the types by number. Here equals and
 * hashCode use the number and the description, not the id, so two rows with the same pair are
 * equal whatever their ids.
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
@Table(name = "Tipo_Credor", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoCredor"})})
@NamedQueries({
        @NamedQuery(name = "TipoCredor.orderByNumero", query = "select e from TipoCredor e order by numero")})
public class TipoCredor extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves the id null until the insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoCredor", nullable = false)
    private Short idTipoCredor;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoCredor", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoCredor", nullable = false, length = 40)
    private String descricao;
    // Fornecedor.tipoCredor owns this relation, so changes made only to this list are not
    // persisted.
    @OneToMany(mappedBy = "tipoCredor")
    private List<Fornecedor> fornecedorList;

    public TipoCredor() {
    }

    public TipoCredor(Short idTipoCredor) {
        this.idTipoCredor = idTipoCredor;
    }

    public TipoCredor(Short idTipoCredor, String deTipoCredor) {
        this.idTipoCredor = idTipoCredor;
        this.descricao = deTipoCredor;
    }

    public Short getIdTipoCredor() {
        return idTipoCredor;
    }

    public void setIdTipoCredor(Short idTipoCredor) {
        this.idTipoCredor = idTipoCredor;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        this.numero = numero;
    }

    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of any subclass is never equal to a plain
        // TipoCredor.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TipoCredor other = (TipoCredor) obj;
        // The reference test passes for the same Short object or when both are null; otherwise the
        // values must match through equals.
        if (this.numero != other.numero && (this.numero == null || !this.numero.equals(other.numero))) {
            return false;
        }
        if ((this.descricao == null) ? (other.descricao != null) : !this.descricao.equals(other.descricao)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Changing numero or descricao changes the hash, so these must not be altered while the
        // instance sits in a HashSet or is a HashMap key.
        int hash = 3;
        // With numero 2 and a null descricao, hash goes 73*3+2 = 221, then 73*221+0 = 16133.
        hash = 73 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        hash = 73 * hash + (this.descricao != null ? this.descricao.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }
}
