/*
 * Maps a row of TCE.Codigo_Banco: a unique code of up to three characters and a name of up to 55.
 * It exposes the CadastroConta rows that point to it through the inverse side of their relation.
 * Setters for the key, the name and the number report changes to the inherited changeSupport, and
 * equality rests on the generated id.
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_Banco", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_Banco"})})
@NamedQueries({
    // Because numero is a String, the ordering is lexical: "10" sorts before "9" unless codes are
    // padded to the same width.
    @NamedQuery(name = "CodigoBanco.orderByNumero", query = "select e from CodigoBanco e order by numero ")
})
public class CodigoBanco extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Banco", nullable = false)
    private Integer idBanco;
    // Only an upper bound of 3 is checked here. @NotEmpty rejects null and "", and the unique
    // constraint rejects a second row with the same code.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 3, message = "O número deve ter exatamente 3 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Banco", nullable = false, length = 3)
    private String numero;
    @NotEmpty(message = "O nome é de preenchimento obrigatório.")
    @Length(max = 55, message = "O nome deve ter no máximo 55 caracteres.")
    @Column(name = "nm_Banco", length = 55, nullable = false)
    private String nome;
    // mappedBy makes CadastroConta.codigoBanco the owning side, so adding to this list alone
    // changes nothing in the database.
    @OneToMany(mappedBy = "codigoBanco")
    private List<CadastroConta> cadastroContaList;

    public CodigoBanco() {
    }

    public CodigoBanco(Integer idBanco) {
        this.idBanco = idBanco;
    }

    public CodigoBanco(Integer idBanco, String nuBanco) {
        this.idBanco = idBanco;
        this.numero = nuBanco;
    }

    public Integer getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Integer idBanco) {
        Integer oldIdBanco = this.idBanco;
        this.idBanco = idBanco;
        changeSupport.firePropertyChange("idBanco", oldIdBanco, idBanco);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        String oldNmBanco = this.nome;
        this.nome = nome;
        changeSupport.firePropertyChange("nome", oldNmBanco, nome);
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldNuBanco = this.numero;
        this.numero = numero;
        changeSupport.firePropertyChange("numero", oldNuBanco, numero);
    }

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    // Unlike the other setters, this one only assigns the list and fires no change event.
    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    // A null id gives 0, so all unsaved instances share one hash bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdBanco() != null ? getIdBanco().hashCode() : 0);
        return hash;
    }

    // instanceof lets subclasses compare equal and returns false for null.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CodigoBanco)) {
            return false;
        }
        CodigoBanco other = (CodigoBanco) object;
        // A null id on this side is equal only to another null id. A non-null id is compared with
        // equals, so two unsaved instances are equal.
        if (this.getIdBanco() == null && other.getIdBanco() != null || this.getIdBanco() != null && !this.idBanco.equals(other.idBanco)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // With both fields unset, this prints "null - null".
        return this.getNumero() + " - " + this.getNome();
    }
}
