/*
 * JPA entity for the TCE.Codigo_SubFuncao table: a lookup of numbered subfunction codes, each with
 * a description, that Dotacao rows point to. The database assigns the identity key on insert. The
 * nu_SubFuncao column is unique, so a second row with the same numero is rejected by the table.
 * The numero and descricao setters report changes through the changeSupport inherited from
 * EntityTCE, so listeners registered there see those edits; the id and list setters fire nothing.
 * Equality and hashing rest only on the generated key.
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
@Table(name = "Codigo_SubFuncao", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_SubFuncao"})})
@NamedQueries({
    // Sorts every row by numero in ascending order, with no filter. Because numero is an Integer
    // here, 9 comes before 10.
    @NamedQuery(name = "CodigoSubFuncao.orderByNumero", query = "select e from CodigoSubFuncao e order by e.numero ")})
public class CodigoSubFuncao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodSubfuncao", nullable = false)
    private Integer idCodSubfuncao;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_SubFuncao", nullable = false)
    private Integer numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição pode ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_SubFuncao", nullable = false, length = 80)
    private String descricao;
    // Inverse side: the codigoSubfuncao field on Dotacao owns the foreign key, so adding to or
    // removing from this list alone is never written to the database.
    @OneToMany(mappedBy = "codigoSubfuncao")
    private List<Dotacao> dotacaoList;

    public CodigoSubFuncao() {
    }

    public CodigoSubFuncao(Integer idCodSubfuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
    }

    public Integer getIdCodSubfuncao() {
        return idCodSubfuncao;
    }

    public void setIdCodSubfuncao(Integer idCodSubfuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        Integer oldValue = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldValue, numero);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        String oldValue = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldValue, descricao);
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    @Override
    public int hashCode() {
        // All unsaved instances (null id) hash to 0, which keeps this consistent with equals
        // treating two null ids as equal.
        return getIdCodSubfuncao() != null ? getIdCodSubfuncao().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoSubFuncao)) {
            return false;
        }
        CodigoSubFuncao other = (CodigoSubFuncao) object;
        // Returns false when exactly one side has a null id or when both ids are set and differ;
        // two instances with null ids count as equal.
        if ((getIdCodSubfuncao() == null && other.getIdCodSubfuncao() != null) || (getIdCodSubfuncao() != null && !this.idCodSubfuncao.equals(other.getIdCodSubfuncao()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Joins numero and descricao with " - ", e.g. numero 122 and descricao "X" give "122 - X".
        // Unset fields appear as "null".
        return getNumero() + " - " + getDescricao();
    }
}
