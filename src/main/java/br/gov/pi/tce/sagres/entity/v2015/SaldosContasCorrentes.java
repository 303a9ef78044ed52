/*
 * JPA entity for one monthly current-account balance row, tied to an accounting-account balance
 * (SaldosContasContabeis) and a UnidadeGestora. Most fields carry import annotations giving
 * inicio/fim bounds and a field label, alongside bean-validation limits and column mappings.
 * Setters record the old value, assign, and fire a property change through changeSupport, which is
 * inherited from EntityTCE. inicializaTransientes copies the linked account number into the
 * transient key field. getNamedQuery binds the duplicate-count query declared on the class.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.AtributoSimples;
import br.gov.pi.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The database unique constraint spans only three columns (linked accounting balance,
 * current-account number, month), while the named query below also filters by year and managing
 * unit.
 */
@Entity
@Table(name = "SaldosContasCorrentes", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_SaldoContaContabil", "nu_contaCorrente", "dt_MesReferencia"}) })
@NamedQueries({
    // Returns a count, not rows: any value above zero means a row with the same account number,
    // current-account code, month, year and unit already exists. getNamedQuery binds all five
    // parameters.
    @NamedQuery(
        name = "SaldosContasCorrentes.naoDeveExistir",
        query = "select count(*)"
                + " from SaldosContasCorrentes obj"
                + " where obj.saldosContasContabeis.codigoContaContabil.numeroContaContabil = :numeroContaContabil"
                + " and obj.codigoContaCorrente = :codigoContaCorrente"
                + " and obj.mesReferencia = :mesReferencia"
                + " and obj.anoReferencia = :anoReferencia"
                + " and obj.unidadeGestora = :unidadeGestora") })
public class SaldosContasCorrentes extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Filled by the database on insert (IDENTITY), so it stays null on a new instance until it is
    // persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoContaCorrente", nullable = false)
    private Integer idSaldoContaCorrente;

    // Inclusive bounds: 2000 and 2020 pass validation, 2021 is rejected with this message.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    // Accepts 1 through 13, so 13 is valid here along with the twelve calendar months.
    @Range(min = 1, max = 13, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    @JoinColumn(name = "id_SaldoContaContabil", referencedColumnName = "id_SaldoContaContabil", nullable = true)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCC_CONTA_CONTABIL")
    @MapeamentoIndireto
    private SaldosContasContabeis saldosContasContabeis;

    // Not persisted; holds the accounting account number. Its annotation names
    // SaldosContasContabeis and the path codigoContaContabil.numeroContaContabil, the same path
    // the named query filters on. The bounds of consecutive import fields abut (26 here, 27 on the
    // next field), so widening one field shifts every later bound.
    @Transient
    @AtributoChave(classeAlvo = SaldosContasContabeis.class, inicio = 7, fim = 26,
            mapeamento = "codigoContaContabil.numeroContaContabil", nomeCampo = "Código da conta contábil")
    private String codContaContabil;

    // The import bounds 27 to 56 cover 30 positions, matching both the @Length limit and the
    // column length of 30.
    @NotEmpty(message = "O Número da conta corrente é de preenchimento obrigatório.")
    @Length(max = 30, message = "O Número da conta corrente deve ter no máximo 30 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_contaCorrente", nullable = false, length = 30)
    @AtributoSimples(inicio = 27, fim = 56, nomeCampo = "Código da conta corrente")
    private String codigoContaCorrente;

    // Precision 16 with scale 2 leaves at most 14 digits before the decimal point.
    @NotNull(message = "O valor do saldo inicial é obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_SaldoInicial", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 57, fim = 72, nomeCampo = "Valor do Saldo inicial da Conta corrente no período")
    @Somar
    private BigDecimal saldoInicialContaCorrente;

    // Optional link with no @NotNull. Its single import position (73 to 73) is read as a Short and
    // matched against TipoNatureza.numero.
    @JoinColumn(name = "id_NaturezaSaldoInicial", referencedColumnName = "id_TipoNatureza")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCC_NATUREZA_SALDO_INICIAL")
    @MapeamentoDireto(classeAlvo = TipoNatureza.class, inicio = 73, fim = 73, typeParametroMapeamento = Short.class,
            mapeamento = "numero", nomeCampo = "Tipo natureza do saldo inicial da conta")
    private TipoNatureza tipoNaturezaSaldoInicial;

    @NotNull(message = "O movimento débito no período é obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_debito", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 74, fim = 89, nomeCampo = "Movimento a débito(soma dos débitos no período)")
    @Somar
    private BigDecimal movimentoDebito;

    @NotNull(message = "O movimento crédito no período é obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_credito", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 90, fim = 105, nomeCampo = "Movimento a crédito(soma dos créditos no período)")
    @Somar
    private BigDecimal movimentoCredito;

    @NotNull(message = "O valor do saldo final é obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_SaldoFinal", nullable = false, precision = 16, scale = 2)
    @AtributoSimples(inicio = 106, fim = 121, nomeCampo = "Valor do Saldo final da Conta corrente no período")
    @Somar
    private BigDecimal saldoFinalContaCorrente;

    // Same single-position lookup as the initial nature, at position 122, which sits between the
    // final balance (ends at 121) and the closing credit (starts at 123).
    @JoinColumn(name = "id_NaturezaSaldoFinal", referencedColumnName = "id_TipoNatureza")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCC_NATUREZA_SALDO_FINAL")
    @MapeamentoDireto(classeAlvo = TipoNatureza.class, inicio = 122, fim = 122, typeParametroMapeamento = Short.class,
            mapeamento = "numero", nomeCampo = "Tipo natureza do saldo final da conta")
    private TipoNatureza tipoNaturezaSaldoFinal;

    // Carries no import annotation, unlike the amount fields. It is still required, both by
    // @NotNull and as a parameter of the duplicate-count query.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // These two closing amounts are nullable and use precision 18, unlike the earlier amounts,
    // which are required with precision 16.
    @Basic(optional = true)
    @Column(name = "VL_CREDITOENCERRAMENTO", nullable = true, precision = 18, scale = 2)
    @AtributoSimples(inicio = 123, fim = 138, nomeCampo = "Crédito após encerramento")
    @Somar
    private BigDecimal creditoEncerramento;

    @Basic(optional = true)
    @Column(name = "VL_DEBITOENCERRAMENTO", nullable = true, precision = 18, scale = 2)
    @AtributoSimples(inicio = 139, fim = 154, nomeCampo = "Débito após encerramento")
    @Somar
    private BigDecimal debitoEncerramento;

    public BigDecimal getCreditoEncerramento() {
        return creditoEncerramento;
    }

    // Each property setter reads the previous value before assigning, so the event carries both
    // old and new values; listeners registered on the inherited changeSupport see every change
    // made through these setters.
    public void setCreditoEncerramento(BigDecimal newValue) {
        BigDecimal oldValue = creditoEncerramento;
        this.creditoEncerramento = newValue;
        changeSupport.firePropertyChange("creditoEncerramento", oldValue, newValue);
    }

    public BigDecimal getDebitoEncerramento() {
        return debitoEncerramento;
    }

    public void setDebitoEncerramento(BigDecimal newValue) {
        BigDecimal oldValue = debitoEncerramento;
        this.debitoEncerramento = newValue;
        changeSupport.firePropertyChange("debitoEncerramento", oldValue, newValue);
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public SaldosContasCorrentes() {
    }

    public Integer getIdSaldoContaCorrente() {
        return idSaldoContaCorrente;
    }

    // Unlike the other setters, this one fires no property change event.
    public void setIdSaldoContaCorrente(Integer idSaldoContaCorrente) {
        this.idSaldoContaCorrente = idSaldoContaCorrente;
    }

    public String getCodigoContaCorrente() {
        return codigoContaCorrente;
    }

    public void setCodigoContaCorrente(String newValue) {
        String oldValue = codigoContaCorrente;
        this.codigoContaCorrente = newValue;
        changeSupport.firePropertyChange("codigoContaCorrente", oldValue, newValue);
    }

    public BigDecimal getSaldoInicialContaCorrente() {
        return saldoInicialContaCorrente;
    }

    public void setSaldoInicialContaCorrente(BigDecimal newValue) {
        BigDecimal oldValue = saldoInicialContaCorrente;
        this.saldoInicialContaCorrente = newValue;
        changeSupport.firePropertyChange("saldoInicialContaCorrente", oldValue, newValue);
    }

    public BigDecimal getMovimentoDebito() {
        return movimentoDebito;
    }

    public void setMovimentoDebito(BigDecimal newValue) {
        BigDecimal oldValue = movimentoDebito;
        this.movimentoDebito = newValue;
        changeSupport.firePropertyChange("movimentoDebito", oldValue, newValue);
    }

    public BigDecimal getMovimentoCredito() {
        return movimentoCredito;
    }

    public void setMovimentoCredito(BigDecimal newValue) {
        BigDecimal oldValue = movimentoCredito;
        this.movimentoCredito = newValue;
        changeSupport.firePropertyChange("movimentoCredito", oldValue, newValue);
    }

    public BigDecimal getSaldoFinalContaCorrente() {
        return saldoFinalContaCorrente;
    }

    public void setSaldoFinalContaCorrente(BigDecimal newValue) {
        BigDecimal oldValue = saldoFinalContaCorrente;
        this.saldoFinalContaCorrente = newValue;
        changeSupport.firePropertyChange("saldoFinalContaCorrente", oldValue, newValue);
    }

    public TipoNatureza getTipoNaturezaSaldoFinal() {
        return tipoNaturezaSaldoFinal;
    }

    public void setTipoNaturezaSaldoFinal(TipoNatureza newValue) {
        TipoNatureza oldValue = tipoNaturezaSaldoFinal;
        this.tipoNaturezaSaldoFinal = newValue;
        changeSupport.firePropertyChange("tipoNaturezaSaldoFinal", oldValue, newValue);
    }

    public TipoNatureza getTipoNaturezaSaldoInicial() {
        return tipoNaturezaSaldoInicial;
    }

    public void setTipoNaturezaSaldoInicial(TipoNatureza newValue) {
        TipoNatureza oldValue = tipoNaturezaSaldoInicial;
        this.tipoNaturezaSaldoInicial = newValue;
        changeSupport.firePropertyChange("tipoNaturezaSaldoInicial", oldValue, newValue);
    }

    public String getCodContaContabil() {
        return codContaContabil;
    }

    // Assigns without firing a change event; inicializaTransientes fills this field through this
    // setter.
    public void setCodContaContabil(String codContaContabil) {
        this.codContaContabil = codContaContabil;
    }

    public SaldosContasContabeis getSaldosContasContabeis() {
        return saldosContasContabeis;
    }

    public void setSaldosContasContabeis(SaldosContasContabeis newValue) {
        SaldosContasContabeis oldValue = saldosContasContabeis;
        this.saldosContasContabeis = newValue;
        changeSupport.firePropertyChange("saldosContasContabeis", oldValue, newValue);
    }

    // Copies the account number from the linked accounting balance into the transient field. It
    // does nothing when the link is null, but when the link is set its getCodigoContaContabil()
    // must be non-null. Reading the lazy association may need an open persistence context.
    public void inicializaTransientes() {
        if (saldosContasContabeis != null) {
            this.setCodContaContabil(saldosContasContabeis.getCodigoContaContabil().getNumeroContaContabil());
        }
    }

    // Uses only the current-account code and the month, a subset of the fields equals compares, so
    // objects that are equal always hash alike. Example: code null and month 3 give 29 * (29 * 5 +
    // 0) + 3 = 4208.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 29 * hash + (this.codigoContaCorrente != null ? this.codigoContaCorrente.hashCode() : 0);
        hash = 29 * hash + (this.mesReferencia != null ? this.mesReferencia.hashCode() : 0);
        return hash;
    }

    // Equality rests on month, current-account code and the linked accounting balance. Year,
    // managing unit, id and amounts are ignored.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SaldosContasCorrentes)) {
            return false;
        }
        SaldosContasCorrentes other = (SaldosContasCorrentes) obj;
        // The reference check lets two nulls match. Otherwise equals compares the Short values, so
        // two distinct boxed 12s are still treated as equal.
        if ((this.getMesReferencia() != other.getMesReferencia()) && (this.getMesReferencia() == null || !this.getMesReferencia().equals(other.getMesReferencia()))) {
            return false;
        }
        if ((this.codigoContaCorrente == null) ? (other.codigoContaCorrente != null) : !this.codigoContaCorrente.equals(other.codigoContaCorrente)) {
            return false;
        }
        // The linked balances are compared through SaldosContasContabeis.equals only when this
        // side has a link with a non-null code. Otherwise the objects differ only if the other
        // side has such a link.
        if ((this.getSaldosContasContabeis() != null && this.getSaldosContasContabeis().getCodigoContaContabil() != null) ? !this.getSaldosContasContabeis().equals(other.getSaldosContasContabeis()) : (other.getSaldosContasContabeis() != null && other.getSaldosContasContabeis().getCodigoContaContabil() != null)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Concatenates the linked balance's own toString, which touches the lazy association.
        return "Conta contábil: " + this.getSaldosContasContabeis() + " - Conta corrente: " + this.getCodigoContaCorrente();
    }

    // Casts the argument, so anything other than a SaldosContasCorrentes throws
    // ClassCastException. It needs a linked balance whose codigoContaContabil is non-null. The
    // query is returned with its parameters bound but not executed.
    public Query getNamedQuery(Object obj, EntityManager em) {
        SaldosContasCorrentes entity = (SaldosContasCorrentes) obj;
        Query q = em.createNamedQuery("SaldosContasCorrentes.naoDeveExistir");
        q.setParameter("numeroContaContabil", entity.getSaldosContasContabeis().getCodigoContaContabil().getNumeroContaContabil());
        q.setParameter("codigoContaCorrente", entity.getCodigoContaCorrente());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("unidadeGestora", entity.getUnidadeGestora());
        return q;
    }
}
