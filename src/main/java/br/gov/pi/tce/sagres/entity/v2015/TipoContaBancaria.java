/*
 * Maps the TCE.Tipo_ContaBancaria lookup table that CadastroConta rows refer to. Each row has a
 * database-generated id, a unique short numero and a required descricao of at most 40 characters.
 * The numero and descricao setters report changes through the inherited changeSupport, while the
 * id and list setters only assign. equals and hashCode rely on the id alone, and toString joins
 * numero and descricao.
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
@Table(name = "Tipo_ContaBancaria", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoContaBancaria"})})
@NamedQueries({
    @NamedQuery(name = "TipoContaBancaria.orderByNumero", query = "select e from TipoContaBancaria e order by e.numero ")})
public class TipoContaBancaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoContaBancaria", nullable = false)
    private Short idTipoContaBancaria;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoContaBancaria", nullable = false)
    private Short numero;
    // The limit here is 40 characters, shorter than the 50 used by most of the other lookup
    // entities, and it matches the column length, so validation fails before the insert.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoContaBancaria", nullable = false, length = 40)
    private String descricao;
    // Inverse side owned by CadastroConta.tipoContaBancaria; changing only this list does not
    // change what is stored.
    @OneToMany(mappedBy = "tipoContaBancaria")
    private List<CadastroConta> cadastroContaList;

    public TipoContaBancaria() {
    }

    // Builds an instance holding only the id, which is enough for equals because equality uses
    // nothing else.
    public TipoContaBancaria(Short idTipoContaBancaria) {
        this.idTipoContaBancaria = idTipoContaBancaria;
    }

    public Short getIdTipoContaBancaria() {
        return idTipoContaBancaria;
    }

    public void setIdTipoContaBancaria(Short idTipoContaBancaria) {
        this.idTipoContaBancaria = idTipoContaBancaria;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        Short oldValue = this.numero;
        this.numero = numero;
        // Listeners receive the property name "numero" with the previous and new values, read and
        // assigned in that order.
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

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    @Override
    public int hashCode() {
        // The hash is 0 for a new instance and the id's value once the id is assigned, so an
        // instance added to a HashSet before persisting stays in the bucket for 0 afterwards.
        return getIdTipoContaBancaria() != null ? getIdTipoContaBancaria().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoContaBancaria)) {
            return false;
        }
        TipoContaBancaria other = (TipoContaBancaria) object;
        // Unequal when only this id is null or when the two ids differ; a set own id against a
        // null other id also fails, because Short.equals(null) is false.
        if ((getIdTipoContaBancaria() == null && other.getIdTipoContaBancaria() != null) || (getIdTipoContaBancaria() != null && !this.idTipoContaBancaria.equals(other.getIdTipoContaBancaria()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }
}
