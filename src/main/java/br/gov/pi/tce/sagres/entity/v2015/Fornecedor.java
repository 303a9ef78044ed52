/*
 * JPA entity for TCE.Fornecedor: a supplier record keyed by a generated id and kept unique by its
 * CPF/CNPJ column. Each row carries a reference year and month and three required lazy links to
 * CodigoUF, TipoCredor and UnidadeGestora. Bean validation checks all of these before anything is
 * written. Every setter, including the one for the id, fires a property-change event with old and
 * new values through the inherited changeSupport. Equality and hashing rest on the id alone, not
 * on cpfCnpj.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Fornecedor (credor) do empenho, identificado pelo CPF/CNPJ (CPF alinhado a direita em 14 posicoes).
 */
@Entity
@Table(name = "Fornecedor", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_CpfCnpj"})})
public class Fornecedor extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Fornecedores", nullable = false)
    private Integer idFornecedor;

    // Accepts 2000 through 2020 inclusive: 2015 passes, and 2021 fails with the message above. A
    // null value is caught separately by @NotNull.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Accepts 1 through 12, so 0 or 13 fail. Both reference fields are Short, so callers pass
    // values such as (short) 3.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Up to 14 characters. The unique constraint covers the whole table, ignoring year, month and
    // unidade gestora, so registering the same document for a second unit collides on insert.
    @NotEmpty(message = "O CPF/CNPJ é de preenchimento obrigatório.")
    @Length(max = 14, message = "O CPF/CNPJ deve ter no máximo 14 dígitos.")
    @Basic(optional = false)
    @Column(name = "nu_CpfCnpj", nullable = false, length = 14)
    private String cpfCnpj;

    @NotEmpty(message = "O nome é de preenchimento obrigatório.")
    @Length(max = 100, message = "O nome deve ter no máximo 100 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Fornecedor", nullable = false, length = 100)
    private String nome;

    // Optional free-text city name, kept apart from the required UF link.
    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Column(name = "no_Municipio", length = 60)
    private String municipio;

    // Each of the three links is lazy and is required twice over, by @NotNull and optional =
    // false. Reading one after its persistence context has closed can raise Hibernate's
    // lazy-initialization error.
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_COD_UF")
    private CodigoUF codigoUF;

    @NotNull(message = "O tipo de credor é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoCredor", referencedColumnName = "id_TipoCredor", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_TIPO_CREDOR")
    private TipoCredor tipoCredor;

    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Fornecedor() {
    }

    public Fornecedor(Integer idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public Integer getIdFornecedor() {
        return idFornecedor;
    }

    // Fires for the key as well. firePropertyChange stays silent when the old and new values are
    // equal and non-null, e.g. setting 5 over 5.
    public void setIdFornecedor(Integer newValue) {
        Integer oldValue = this.idFornecedor;
        this.idFornecedor = newValue;
        changeSupport.firePropertyChange("idFornecedor", oldValue, newValue);
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String newValue) {
        String oldValue = this.cpfCnpj;
        this.cpfCnpj = newValue;
        changeSupport.firePropertyChange("cpfCnpj", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String newValue) {
        String oldValue = this.municipio;
        this.municipio = newValue;
        changeSupport.firePropertyChange("municipio", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = this.codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public TipoCredor getTipoCredor() {
        return tipoCredor;
    }

    public void setTipoCredor(TipoCredor newValue) {
        TipoCredor oldValue = this.tipoCredor;
        this.tipoCredor = newValue;
        changeSupport.firePropertyChange("tipoCredor", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // A null id gives 0, so all unsaved suppliers land in one hash bucket.
        return getIdFornecedor() != null ? getIdFornecedor().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Fornecedor)) {
            return false;
        }
        Fornecedor other = (Fornecedor) object;
        // Compares ids only: two suppliers with the same cpfCnpj but different ids are unequal,
        // and two unsaved ones are equal.
        if ((getIdFornecedor() == null && other.getIdFornecedor() != null) || (getIdFornecedor() != null && !this.idFornecedor.equals(other.getIdFornecedor()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the nome only, which is null when unset.
        return getNome();
    }
}
