/*
 * Maps the function code table. Each function has a generated id, an integer number unique in the
 * table, and a description of up to 60 characters, plus the appropriations that reference it. The
 * named query returns all functions in numeric order of that number. The number and description
 * setters notify listeners through the inherited changeSupport.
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
@Table(name = "Codigo_Funcao", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_Funcao"})})
@NamedQueries({
    // numero is an Integer here, so the order is numeric: 4 sorts before 10. This differs from the
    // string-numbered code tables.
    @NamedQuery(name = "CodigoFuncao.orderByNumero", query = "select e from CodigoFuncao e order by e.numero ")})
public class CodigoFuncao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodFuncao", nullable = false)
    private Integer idCodFuncao;
    // Only non-null is checked and there is no range, so zero or a negative number passes
    // validation.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Funcao", nullable = false)
    private Integer numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Funcao", nullable = false, length = 60)
    private String descricao;
    // This is the inverse side, owned by the codigoFuncao field of Dotacao. Adding an
    // appropriation to this list alone does not link it.
    @OneToMany(mappedBy = "codigoFuncao")
    private List<Dotacao> dotacaoList;

    public CodigoFuncao() {
    }

    public CodigoFuncao(Integer idCodFuncao) {
        this.idCodFuncao = idCodFuncao;
    }

    public Integer getIdCodFuncao() {
        return idCodFuncao;
    }

    // This is a plain assignment with no change event for the id.
    public void setIdCodFuncao(Integer idCodFuncao) {
        this.idCodFuncao = idCodFuncao;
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
        return getIdCodFuncao() != null ? getIdCodFuncao().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoFuncao)) {
            return false;
        }
        CodigoFuncao other = (CodigoFuncao) object;
        // Only the ids are compared, so an object built with new CodigoFuncao(7) equals the loaded
        // row with id 7. Two objects with null ids also compare equal.
        if ((getIdCodFuncao() == null && other.getIdCodFuncao() != null) || (getIdCodFuncao() != null && !this.idCodFuncao.equals(other.getIdCodFuncao()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The Integer number prints without padding, so number 4 shows as "4 - " followed by the
        // description.
        return getNumero() + " - " + getDescricao();
    }
}
