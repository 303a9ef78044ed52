/*
 * Maps TCE.Tipo_Modalidade_Licitacao to a JPA entity with a database-generated id, a unique short
 * number and a description of at most 40 characters. Two inverse one-to-many collections expose
 * the Empenho and RestoInscrito rows that point at this type, each through its own
 * tipoModalidadeLicitacao field. Only the description setter notifies listeners through the
 * changeSupport inherited from EntityTCE, and equals and hashCode compare the id alone.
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
@Table(name = "Tipo_Modalidade_Licitacao", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_TipoModalidadeLicitacao"})})

@NamedQueries({
    // Lists all rows sorted by numero in ascending order.
    @NamedQuery(name = "TipoModalidadeLicitacao.orderByNumero", query = "select e from TipoModalidadeLicitacao e order by numero ")})
public class TipoModalidadeLicitacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database generates this on insert, so it is null until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoModalidadeLicitacao", nullable = false)
    private Short idTipoModalidadeLicitacao;
    // The constraint on nu_TipoModalidadeLicitacao makes the number unique per table, but only the
    // database checks it.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoModalidadeLicitacao", nullable = false)
    private Short numero;
    // Up to 40 characters, the same width as the column.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoModalidadeLicitacao", nullable = false, length = 40)
    private String descricao;
    // Mapped by the tipoModalidadeLicitacao field of Empenho, which holds the foreign key, so
    // changes made only to this list are not written.
    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<Empenho> empenhoList;
    // Same arrangement for RestoInscrito, whose own tipoModalidadeLicitacao field owns the link.
    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<RestoInscrito> restoInscritoList;

    public TipoModalidadeLicitacao() {
    }

    public TipoModalidadeLicitacao(Short idTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
    }

    // Leaves numero unset, so NotNull fails until a number is given.
    public TipoModalidadeLicitacao(Short idTipoModalidadeLicitacao, String deTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
        this.descricao = deTipoModalidadeLicitacao;
    }

    public Short getIdTipoModalidadeLicitacao() {
        return idTipoModalidadeLicitacao;
    }

    public void setIdTipoModalidadeLicitacao(Short idTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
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
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public List<RestoInscrito> getRestoInscritoList() {
        return restoInscritoList;
    }

    public void setRestoInscritoList(List<RestoInscrito> restoInscritoList) {
        this.restoInscritoList = restoInscritoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id 12 hashes to 12, and a null id hashes to 0.
        hash += (getIdTipoModalidadeLicitacao() != null ? getIdTipoModalidadeLicitacao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoModalidadeLicitacao)) {
            return false;
        }
        TipoModalidadeLicitacao other = (TipoModalidadeLicitacao) object;
        // Ids that match by value, or two null ids, make the objects equal; a null id on one side
        // only does not.
        if ((this.getIdTipoModalidadeLicitacao() == null && other.getIdTipoModalidadeLicitacao() != null) || (this.getIdTipoModalidadeLicitacao() != null && !this.idTipoModalidadeLicitacao.equals(other.idTipoModalidadeLicitacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the number and description joined by " - ", for example "2 - ABC".
        return getNumero() + " - " + getDescricao();
    }


}
