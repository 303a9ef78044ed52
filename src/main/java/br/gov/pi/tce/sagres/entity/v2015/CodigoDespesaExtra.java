/*
 * Maps the TCE code table of extra-budget expense items, keyed by a generated id and unique on the
 * item code nu_ItemTCE. The named query lists every item ordered by that code. getNumero exposes
 * the same code under a second accessor name. The setters for the code and the description fire
 * property changes through the inherited changeSupport; the id setter does not.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Codigo_DespesaExtra", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_ItemTCE"})})
@NamedQueries({
    // The ordering runs on a string column, so codes compare character by character under the
    // database collation. For example, "100" sorts before "20".
    @NamedQuery(name = "CodigoDespesaExtra.orderByNumero", query = "select e from CodigoDespesaExtra e order by e.codigoItemTCE ")})
public class CodigoDespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodDespesasExtra", nullable = false)
    private Integer idCodDespesasExtra;
    // NotEmpty rejects both null and the empty string. The 8-character limit matches the column
    // length.
    @NotEmpty(message = "O código do item é de preenchimento obrigatório.")
    @Length(max = 8, message = "O código do item deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ItemTCE", nullable = false, length = 8)
    private String codigoItemTCE;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 255, message = "A descrição pode ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ItemTCE", nullable = false, length = 255)
    private String descricaoItemTCE;

    public CodigoDespesaExtra() {
    }

    public CodigoDespesaExtra(Integer idCodDespesasExtra) {
        this.idCodDespesasExtra = idCodDespesasExtra;
    }

    public Integer getIdCodDespesasExtra() {
        return idCodDespesasExtra;
    }

    // This assigns the id without firing a change event, unlike the other two setters.
    public void setIdCodDespesasExtra(Integer idCodDespesasExtra) {
        this.idCodDespesasExtra = idCodDespesasExtra;
    }

    public String getCodigoItemTCE() {
        return codigoItemTCE;
    }

    public void setCodigoItemTCE(String codigoItemTCE) {
        String oldValue = this.codigoItemTCE;
        this.codigoItemTCE = codigoItemTCE;
        changeSupport.firePropertyChange("codigoItemTCE", oldValue, codigoItemTCE);
    }

    /** Chave do mapeamento direto (InicializaMapeamentoDireto). */
    public String getNumero() {
        // This accessor has no field or setter of its own; it returns the same string held in
        // codigoItemTCE.
        return codigoItemTCE;
    }

    public String getDescricaoItemTCE() {
        return descricaoItemTCE;
    }

    public void setDescricaoItemTCE(String descricaoItemTCE) {
        String oldValue = this.descricaoItemTCE;
        this.descricaoItemTCE = descricaoItemTCE;
        changeSupport.firePropertyChange("descricaoItemTCE", oldValue, descricaoItemTCE);
    }

    @Override
    public int hashCode() {
        return getIdCodDespesasExtra() != null ? getIdCodDespesasExtra().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoDespesaExtra)) {
            return false;
        }
        CodigoDespesaExtra other = (CodigoDespesaExtra) object;
        // Only the ids are compared. Two objects with null ids are equal, and a null id never
        // equals an id that is set.
        if ((getIdCodDespesasExtra() == null && other.getIdCodDespesasExtra() != null) || (getIdCodDespesasExtra() != null && !this.idCodDespesasExtra.equals(other.getIdCodDespesasExtra()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // String concatenation turns a missing part into "null". For example, code "01" with no
        // description prints "01 - null".
        return getCodigoItemTCE() + " - " + getDescricaoItemTCE();
    }
}
