/*
 * Records the balance of one bank account (CadastroConta) for a reference month and year of a
 * management unit, stored in TCE.SaldoMensal. The year, month, account, value and management unit
 * are all required, and validation limits the year to 2000–2020 and the month to 1–12. Every
 * setter except the one for the reconciliation list fires a property change through the inherited
 * changeSupport. equals and hashCode compare by the generated id alone.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows only one balance per account per reference year and month. A second
 * row for the same account in 03/2015, for example, is refused by the database.
 */
@Entity
@Table(name = "SaldoMensal", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_CadastroContas", "dt_AnoReferencia", "dt_MesReferencia"})})
public class SaldoMensal extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoMensal", nullable = false)
    private Integer idSaldoMensal;

    // Validation accepts the years 2000 through 2020 inclusive, so 2021 fails with this message.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Only months 1 to 12 pass validation. A 0 or a 13 is reported as an invalid month.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    // Loaded lazily, so the account's data may be fetched only when first read, for example by
    // toString calling getDescricao.
    @NotNull(message = "A conta bancária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SMS_CADASTRO_CONTA")
    private CadastroConta cadastroConta;

    // Stored with 23 digits of precision and 2 decimal places, so amounts are kept to the cent.
    @NotNull(message = "O valor do saldo deve ser informado.")
    @Basic(optional = false)
    @Column(name = "vl_Saldo", nullable = false, precision = 23, scale = 2)
    @Somar
    private BigDecimal valorSaldo;

    // Also loaded lazily and required. The foreign key name ties it to the management unit table.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SMS_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // This is the inverse side of the relation owned by ConciliacaoBancaria.saldoMensal, so
    // changing this list alone does not change the stored links.
    @OneToMany(mappedBy = "saldoMensal")
    private List<ConciliacaoBancaria> conciliacaoBancariaList;

    public SaldoMensal() {
    }

    public SaldoMensal(Integer idSaldoMensal) {
        this.idSaldoMensal = idSaldoMensal;
    }

    public Integer getIdSaldoMensal() {
        return idSaldoMensal;
    }

    public void setIdSaldoMensal(Integer newValue) {
        Integer oldValue = this.idSaldoMensal;
        this.idSaldoMensal = newValue;
        changeSupport.firePropertyChange("idSaldoMensal", oldValue, newValue);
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

    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }

    // A plain assignment with no property change, so bound views are not notified when the list is
    // replaced.
    public void setConciliacaoBancariaList(List<ConciliacaoBancaria> conciliacaoBancariaList) {
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }

    @Override
    public int hashCode() {
        // The hash comes from the id alone, so it is 0 while the entity is unsaved.
        return getIdSaldoMensal() != null ? getIdSaldoMensal().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SaldoMensal)) {
            return false;
        }
        SaldoMensal other = (SaldoMensal) object;
        // Instances whose ids are both null count as equal. Otherwise the ids must be equal,
        // whatever the account or month.
        if ((getIdSaldoMensal() == null && other.getIdSaldoMensal() != null) || (getIdSaldoMensal() != null && !this.idSaldoMensal.equals(other.getIdSaldoMensal()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the account description plus the competency, for example "Conta Movimento -
        // 3/2015" for month 3 of 2015. With no account it returns an empty string, even when the
        // month and year are set.
        return cadastroConta != null ? cadastroConta.getDescricao() + " - " + mesReferencia + "/" + anoReferencia : "";
    }
}
