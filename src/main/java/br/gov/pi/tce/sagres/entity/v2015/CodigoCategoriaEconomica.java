/*
 * Maps a row of TCE.Codigo_CategoriaEconomica: a unique numeric code and a description of up to 25
 * characters. It lists the Dotacao rows that reference it through the inverse side of their
 * relation. Its setters assign directly and fire no change events through the inherited
 * changeSupport, and equality rests on the generated id.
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
@Table(name = "Codigo_CategoriaEconomica", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"NU_catEconomica"})})
@NamedQueries({
    // numero is a Short, so the ordering is numeric: 2 comes before 10.
    @NamedQuery(name = "CodigoCategoriaEconomica.orderByNumero", query = "select e from CodigoCategoriaEconomica e order by numero ")
})
public class CodigoCategoriaEconomica extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodCatEconomica", nullable = false)
    private Short idCodCatEconomica;
    // Only null is rejected, and there is no range check. The unique constraint on NU_catEconomica
    // rejects duplicate numbers at insert time.
    @NotNull(message = "O número da categoria econômica é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "NU_catEconomica", nullable = false)
    private Short numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 25, message = "A descrição deve ter no máximo 25 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CatEconomica", nullable = false, length = 25)
    private String descricao;
    // mappedBy makes Dotacao.codigoCategoriaEconomica the owning side, so changing this list alone
    // writes nothing.
    @OneToMany(mappedBy = "codigoCategoriaEconomica")
    private List<Dotacao> dotacaoList;

    public CodigoCategoriaEconomica() {
    }

    public CodigoCategoriaEconomica(Short idCodCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
    }

    // numero stays null, so the object fails @NotNull validation until setNumero is called.
    public CodigoCategoriaEconomica(Short idCodCatEconomica, String deCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
        this.descricao = deCatEconomica;
    }

    public Short getIdCodCatEconomica() {
        return idCodCatEconomica;
    }

    public void setIdCodCatEconomica(Short idCodCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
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
        this.descricao = descricao;
    }

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    // A null id gives 0, which keeps the hash consistent with equals, where unsaved instances
    // compare equal.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdCodCatEconomica() != null ? getIdCodCatEconomica().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CodigoCategoriaEconomica)) {
            return false;
        }
        CodigoCategoriaEconomica other = (CodigoCategoriaEconomica) object;
        // A null id on this side is equal only to another null id. Otherwise the ids are compared
        // with equals, and instanceof above lets subclass instances match.
        if (this.getIdCodCatEconomica() == null && other.getIdCodCatEconomica() != null || this.getIdCodCatEconomica() != null && !this.idCodCatEconomica.equals(other.idCodCatEconomica)) {
            return false;
        }
        return true;
    }

    // With both fields unset, this prints "null - null".
    @Override
    public String toString() {
        return this.getNumero() + " - " + this.getDescricao();
    }
}
