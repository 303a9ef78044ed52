/*
 * JPA entity for TCE.SaldoInicial: the opening balance of one CadastroConta account for a
 * reference year and month, tied to a required UnidadeGestora. The unique constraint on account,
 * year and month allows one balance per account per period: a second row for March 2015 on the
 * same account is rejected on insert, while one for April is accepted. Every setter fires a
 * property-change event through the inherited changeSupport. Bean validation enforces the year
 * range, the month range and the required fields. Equality uses the generated key only.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.Somar;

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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "SaldoInicial", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_CadastroContas", "dt_AnoReferencia", "dt_MesReferencia"})})
public class SaldoInicial extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoInicial", nullable = false)
    private Integer idSaldoInicial;

    // Valid years run from 2000 to 2020 inclusive. The value is also part of the unique key.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Valid months run from 1 to 12; together with the year and account, the month identifies the
    // row.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Lazy and required. toString reads its description, so the account must be loaded, or still
    // loadable, when toString is called.
    @NotNull(message = "A conta bancária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SIN_CADASTRO_CONTA")
    private CadastroConta cadastroConta;

    // Precision 23 and scale 2 allow up to 21 integer digits and 2 decimals, e.g. 1500.75. Among
    // these entities, only this field carries the Somar annotation from the import package.
    @NotNull(message = "O valor do saldo deve ser informado.")
    @Basic(optional = false)
    @Column(name = "vl_Saldo", nullable = false, precision = 23, scale = 2)
    @Somar
    private BigDecimal valorSaldo;

    // Required lazy link to the managing unit. It is not part of the unique key, so two units
    // cannot each hold a balance for the same account and period.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SIN_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public SaldoInicial() {
    }

    public SaldoInicial(Integer idSaldoInicial) {
        this.idSaldoInicial = idSaldoInicial;
    }

    public Integer getIdSaldoInicial() {
        return idSaldoInicial;
    }

    public void setIdSaldoInicial(Integer newValue) {
        Integer oldValue = this.idSaldoInicial;
        this.idSaldoInicial = newValue;
        changeSupport.firePropertyChange("idSaldoInicial", oldValue, newValue);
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

    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue = this.cadastroConta;
        this.cadastroConta = newValue;
        changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
    }

    public BigDecimal getValorSaldo() {
        return valorSaldo;
    }

    public void setValorSaldo(BigDecimal newValue) {
        BigDecimal oldValue = this.valorSaldo;
        this.valorSaldo = newValue;
        changeSupport.firePropertyChange("valorSaldo", oldValue, newValue);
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
        // Null ids hash to 0; set ids use their own hash.
        return getIdSaldoInicial() != null ? getIdSaldoInicial().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SaldoInicial)) {
            return false;
        }
        SaldoInicial other = (SaldoInicial) object;
        // Two null ids compare equal, one null id against a set one does not, and set ids compare
        // by value.
        if ((getIdSaldoInicial() == null && other.getIdSaldoInicial() != null) || (getIdSaldoInicial() != null && !this.idSaldoInicial.equals(other.getIdSaldoInicial()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds "description - month/year", e.g. description "X", month 3 and year 2015 give "X -
        // 3/2015". With no account it returns an empty string rather than throwing.
        return cadastroConta != null ? cadastroConta.getDescricao() + " - " + mesReferencia + "/" + anoReferencia : "";
    }
}
