/*
 * Maps the TCE.Tipo_AlteracaoOrcamentaria lookup table that AtualizacaoOrcamentaria rows point to.
 * It has a database-generated id in id_TipoAlteracao, a unique short numero and a required
 * descricao of at most 60 characters. Changes to numero and descricao are announced through the
 * inherited changeSupport, while the id and list setters only assign. Equality and hashing follow
 * the id only.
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
@Table(name = "Tipo_AlteracaoOrcamentaria", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_TipoAlteracao"})})
@NamedQueries({
    // Lists all rows ordered by numero ascending, compared as short values, so 2 comes before 10.
    @NamedQuery(name = "TipoAlteracaoOrcamentaria.orderByNumero", query = "select e from TipoAlteracaoOrcamentaria e order by e.numero ")})
public class TipoAlteracaoOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAlteracao", nullable = false)
    private Short idTipoAlteracao;
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoAlteracao", nullable = false)
    private Short numero;
    // @NotEmpty rejects both null and the empty string, and @Length matches the 60-character
    // column, so validation fails before the database would.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 60, message = "A descrição pode ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoAlteracao", nullable = false, length = 60)
    private String descricao;
    // Filled from the tipoAlteracaoOrcamentaria field of AtualizacaoOrcamentaria; this side is not
    // the owner, so edits made here alone are not saved.
    @OneToMany(mappedBy = "tipoAlteracaoOrcamentaria")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public TipoAlteracaoOrcamentaria() {
    }

    // Carries only the id and leaves numero and descricao null.
    public TipoAlteracaoOrcamentaria(Short idTipoAlteracao) {
        this.idTipoAlteracao = idTipoAlteracao;
    }

    public Short getIdTipoAlteracao() {
        return idTipoAlteracao;
    }

    public void setIdTipoAlteracao(Short idTipoAlteracao) {
        this.idTipoAlteracao = idTipoAlteracao;
    }

    public Short getNumero() {
        return numero;
    }

    // The old value is read before assigning so the event carries both values; for example,
    // changing 1 to 2 fires "numero" from 1 to 2.
    public void setNumero(Short numero) {
        Short oldValue = this.numero;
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

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    @Override
    public int hashCode() {
        return getIdTipoAlteracao() != null ? getIdTipoAlteracao().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoAlteracaoOrcamentaria)) {
            return false;
        }
        TipoAlteracaoOrcamentaria other = (TipoAlteracaoOrcamentaria) object;
        // Ids that are both null count as equal; one null id, or two set ids that differ, count as
        // unequal.
        if ((getIdTipoAlteracao() == null && other.getIdTipoAlteracao() != null) || (getIdTipoAlteracao() != null && !this.idTipoAlteracao.equals(other.getIdTipoAlteracao()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints numero and descricao joined by " - ", with "null" for any unset field.
        return getNumero() + " - " + getDescricao();
    }
}
