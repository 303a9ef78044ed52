/*
 * Persists the catalogue of transfer types in TCE.Tipo_Transferencia, each row holding a generated
 * id, a required number and a description of at most 40 characters. The number is unique in the
 * table and is the only value equals and hashCode use, so two instances with the same number are
 * the same type whatever their ids or descriptions. The named query lists every type sorted by
 * that number.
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
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Transferencia"
        , schema = "TCE"
        , uniqueConstraints = {
            @UniqueConstraint(columnNames = {"nu_TipoTransferencia"})})
@NamedQueries({
    // Sorts on the entity property numero, which JPQL resolves to the nu_TipoTransferencia column.
    @NamedQuery(name = "TipoTransferencia.orderByNumero", query = "select e from TipoTransferencia e order by numero ")
})
public class TipoTransferencia
        extends EntityTCE
        implements Serializable {

    private static final long serialVersionUID = 1L;
    // Filled from the identity column on insert, so it stays null on a new instance until it is
    // persisted; it takes no part in equals or hashCode.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoTransferencia"
            , nullable = false)
    private Short idTipoTransferencia;
    // Business key of the type: the unique constraint, validation and the column all require it,
    // and equals, hashCode and the prefix of toString use it.
    @NotNull(message = "O número é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_TipoTransferencia"
            , nullable = false)
    private Short numero;
    // NotEmpty rejects both null and the empty string, and Length matches the column length, so a
    // 41-character value fails validation with the message above.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_TipoTransferencia"
            , nullable = false
            , length = 40)
    private String descricao;

    public TipoTransferencia() {
    }

    public TipoTransferencia(Short idTipoTransferencia) {
        this.idTipoTransferencia = idTipoTransferencia;
    }

    // Leaves numero null, so an instance built here equals any other instance whose numero is also
    // null until setNumero is called.
    public TipoTransferencia(Short idTipoTransferencia
            , String deTipoTransferencia) {
        this.idTipoTransferencia = idTipoTransferencia;
        this.descricao = deTipoTransferencia;
    }

    //<editor-fold defaultstate="collapsed" desc="Gets e Sets.">
    public Short getIdTipoTransferencia() {
        return idTipoTransferencia;
    }

    public void setIdTipoTransferencia(Short idTipoTransferencia) {
        this.idTipoTransferencia = idTipoTransferencia;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short numero) {
        this.numero = numero;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Hashs, Equals e ToString.">
    @Override
    public int hashCode() {
        // Starts at 123 and adds numero's hash, or 123 again when numero is null: numero 5 gives
        // 123 + 5 = 128, and null gives 246. Equal objects share numero, so they always hash
        // alike.
        int hash = 123;
        hash += this.getNumero() != null ? this.getNumero().hashCode() : 123;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null and true for subclasses, so null needs no separate check
        // and a subclass instance can be equal.
        if (!(object instanceof TipoTransferencia)) return false;
        TipoTransferencia other = (TipoTransferencia) object;
        // Returns false when exactly one numero is null or when both are set and differ; two null
        // numbers fall through and count as equal.
        if (this.getNumero() == null && other.getNumero() != null || this.getNumero() != null && other.getNumero() == null || this.getNumero() != null && !this.getNumero().equals(other.getNumero())) return false;
        return true;
    }

    @Override
    public String toString() {
        // numero 5 with descricao "Obras" gives "5 - Obras"; a missing value prints as the text
        // null.
        return this.getNumero() + " - " + this.getDescricao();
    }
    //</editor-fold>
}
