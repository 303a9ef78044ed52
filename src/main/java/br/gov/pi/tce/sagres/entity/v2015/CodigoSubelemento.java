/*
 * JPA entity for TCE.Codigo_Subelemento: a lookup of subelement codes. Each code belongs to one
 * CodigoElementoDespesa and is referenced from Empenho. The key id_CodSubelemento is not
 * generated, so the caller must set it, through the constructor or setIdCodSubelemento, before
 * persisting. The numero is a text code of up to three characters and is unique only together with
 * its parent element. The setters for numero, descricao and the parent element fire
 * property-change events through the inherited changeSupport; equals and hashCode use the key
 * alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Subelemento de despesa (chave natural: numero + elemento de despesa).
 */
@Entity
@Table(name = "Codigo_Subelemento", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_Subelemento", "id_CodElementoDespesa"})})
@NamedQueries({
    // Orders by the text numero, so this is string order: "10" sorts before "9" unless codes are
    // zero-padded, as in "009".
    @NamedQuery(name = "CodigoSubelemento.orderByNumero", query = "select e from CodigoSubelemento e order by e.numero ")})
public class CodigoSubelemento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // This key has no @GeneratedValue. It must be assigned before persist, and reusing an id that
    // already exists collides with the stored row.
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodSubelemento", nullable = false)
    private Integer idCodSubelemento;
    // Validated as non-empty and at most 3 characters, e.g. "001" passes and "0001" is rejected
    // before it reaches the 3-character column.
    @NotEmpty(message = "O número é de preenchimento obrigatório.")
    @Length(max = 3, message = "O número deve ter no máximo 3 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Subelemento", nullable = false, length = 3)
    private String numero;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição pode ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Subelemento", nullable = false, length = 150)
    private String descricao;
    // Loaded eagerly with each subelement, so the element is reachable even after the persistence
    // context closes. The unique constraint pairs this column with nu_Subelemento, so the same
    // numero may repeat under different elements.
    @NotNull(message = "O elemento de despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_SUB_COD_ELEMENTO_DESPESA")
    private CodigoElementoDespesa codigoElementoDespesa;
    // Inverse side owned by the codigoSubelemento field on Empenho; changes made only to this list
    // are not persisted.
    @OneToMany(mappedBy = "codigoSubelemento")
    private List<Empenho> empenhoList;

    public CodigoSubelemento() {
    }

    public CodigoSubelemento(Integer idCodSubelemento) {
        this.idCodSubelemento = idCodSubelemento;
    }

    public Integer getIdCodSubelemento() {
        return idCodSubelemento;
    }

    public void setIdCodSubelemento(Integer idCodSubelemento) {
        this.idCodSubelemento = idCodSubelemento;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        String oldValue = this.numero;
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

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    public void setCodigoElementoDespesa(CodigoElementoDespesa codigoElementoDespesa) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesa;
        this.codigoElementoDespesa = codigoElementoDespesa;
        changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, codigoElementoDespesa);
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    @Override
    public int hashCode() {
        // Every unsaved instance hashes to 0; saved ones use their id's hash.
        return getIdCodSubelemento() != null ? getIdCodSubelemento().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoSubelemento)) {
            return false;
        }
        CodigoSubelemento other = (CodigoSubelemento) object;
        // False when exactly one id is null or when the ids differ; two null ids count as equal.
        if ((getIdCodSubelemento() == null && other.getIdCodSubelemento() != null) || (getIdCodSubelemento() != null && !this.idCodSubelemento.equals(other.getIdCodSubelemento()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns "numero - descricao", e.g. "001 - X", or "null" in place of any unset part.
        return getNumero() + " - " + getDescricao();
    }
}
