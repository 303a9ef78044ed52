/*
 * Persistent balance of one ElencoConta for a reference month and year, with an optional
 * TipoNatureza, stored in TCE.SaldoContabilAnalitico. The table allows one row per year, month and
 * ElencoConta. Equality and hashing compare field values rather than the generated id, so two
 * unsaved instances can be equal. No validation annotations and no property change events are
 * used; setters assign directly.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.math.BigDecimal;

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

import org.hibernate.annotations.ForeignKey;

/**
 * The unique constraint covers year, month and account but not TipoNatureza, while equals and
 * hashCode also compare tipoNatureza.
 */
@Entity
@Table(name = "SaldoContabilAnalitico", schema = "TCE",
        uniqueConstraints = @UniqueConstraint(columnNames = {"dt_AnoReferencia", "dt_MesReferencia", "id_ElencoConta"}))
public class SaldoContabilAnalitico implements Serializable {

    private static final long serialVersionUID = 1L;

    // Fields
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoContabil", nullable = false)
    private Integer idSaldoContabil;

    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    @JoinColumn(name = "id_ElencoConta", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCA_ELENCO_CONTA")
    private ElencoConta elencoConta;

    // Held as valorLancamento but stored in column vl_saldo, with up to 21 digits before the two
    // decimal places.
    @Column(name = "vl_saldo", precision = 23, scale = 2)
    private BigDecimal valorLancamento;

    // Optional relation with no nullable = false, so a balance may be saved without a
    // TipoNatureza.
    @JoinColumn(name = "id_TipoNatureza", referencedColumnName = "id_TipoNatureza")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCA_TIPO_NATUREZA")
    private TipoNatureza tipoNatureza;

    // Constructors

    /** default constructor */
    public SaldoContabilAnalitico() {
    }

    public Integer getIdSaldoContabil() {
        return idSaldoContabil;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public BigDecimal getValorLancamento() {
        return valorLancamento;
    }

    public TipoNatureza getTipoNatureza() {
        return tipoNatureza;
    }

    public void setIdSaldoContabil(Integer idSaldoContabil) {
        this.idSaldoContabil = idSaldoContabil;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public void setElencoConta(ElencoConta elencoConta) {
        this.elencoConta = elencoConta;
    }

    public void setValorLancamento(BigDecimal valorLancamento) {
        this.valorLancamento = valorLancamento;
    }

    public void setTipoNatureza(TipoNatureza tipoNatureza) {
        this.tipoNatureza = tipoNatureza;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SaldoContabilAnalitico other = (SaldoContabilAnalitico) obj;
        // Each check is null-safe: != on the boxed Short first compares references, so 2015 boxed
        // twice passes to equals, which decides; a null here against a non-null there returns
        // false.
        if( this.getAnoReferencia() != other.getAnoReferencia() &&
                (this.getAnoReferencia() == null || !this.anoReferencia.equals( other.anoReferencia ) ) ) {
			return false;
		}
        if( this.getMesReferencia() != other.getMesReferencia() &&
                (this.getMesReferencia() == null || !this.mesReferencia.equals( other.mesReferencia ) ) ) {
			return false;
		}
        // Delegates to ElencoConta's own equals; both relations are lazy, so comparing may trigger
        // loading.
        if( this.getElencoConta() != other.getElencoConta() &&
                (this.getElencoConta() == null || !this.elencoConta.equals( other.elencoConta ) ) ) {
			return false;
		}
        if( this.getTipoNatureza() != other.getTipoNatureza() &&
                (this.getTipoNatureza() == null || !this.tipoNatureza.equals( other.tipoNatureza ) ) ) {
			return false;
		}
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal objects get equal hashes; all null
        // gives 7, 427, 26047, 1588867, then 96920887.
        int hash = 7;
        hash = 61 * hash
                + (this.getAnoReferencia() != null ? this.getAnoReferencia()
                        .hashCode() : 0);
        hash = 61 * hash
        + (this.getMesReferencia() != null ? this.getMesReferencia()
                .hashCode() : 0);
        hash = 61 * hash
        + (this.getElencoConta() != null ? this.getElencoConta()
                .hashCode() : 0);
        hash = 61 * hash
                + (this.getTipoNatureza() != null ? this.getTipoNatureza()
                        .hashCode() : 0);
        return hash;
    }

    @Override
    public String toString(){
        // Throws NullPointerException when elencoConta is null, and may load the lazy relation to
        // read its account number.
        return "Conta: " + this.getElencoConta().getNumeroContaContabil() + " Comp.: " + this.getMesReferencia() + "/" + this.getAnoReferencia();
    }
}
