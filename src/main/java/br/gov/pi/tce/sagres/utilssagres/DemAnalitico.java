/*
 * Holds one account line of the analytic statement: account number, description, monthly debit and
 * credit, previous-balance debit and credit, the analitica flag and a second account number. The
 * constructor turns null amounts into zero so the values can be summed without null checks. Only
 * the two monthly amounts have setters, so callers can replace them after construction while the
 * previous-balance amounts stay fixed.
 */
package br.gov.pi.tce.sagres.utilssagres;

import java.math.BigDecimal;

/**
 * Linha do demonstrativo analítico (balancete) por conta contábil, usada pelo
 * relatório reports/relDemAnalitico e no cálculo dos saldos.
 */
public class DemAnalitico {

    private String numeroContaContabil;
    private String descricao;
    private BigDecimal valorDebitoMensal;
    private BigDecimal valorCreditoMensal;
    private BigDecimal valorDebitoSaldoAnterior;
    private BigDecimal valorCreditoSaldoAnterior;
    /**
     * Stored as given, possibly null, unlike the amounts.
     */
    private Short analitica;
    private String numeroContaTransiente;

    public DemAnalitico(String numeroContaContabil, String descricao, BigDecimal valorDebitoMensal,
            BigDecimal valorCreditoMensal, BigDecimal valorDebitoSaldoAnterior, BigDecimal valorCreditoSaldoAnterior,
            Short analitica, String numeroContaTransiente) {
        this.numeroContaContabil = numeroContaContabil;
        this.descricao = descricao;
        // Only the constructor substitutes zero; the setters below accept null and would
        // reintroduce it.
        this.valorDebitoMensal = zeroSeNulo(valorDebitoMensal);
        this.valorCreditoMensal = zeroSeNulo(valorCreditoMensal);
        this.valorDebitoSaldoAnterior = zeroSeNulo(valorDebitoSaldoAnterior);
        this.valorCreditoSaldoAnterior = zeroSeNulo(valorCreditoSaldoAnterior);
        this.analitica = analitica;
        this.numeroContaTransiente = numeroContaTransiente;
    }

    /**
     * Returns the same instance when non-null, otherwise the shared BigDecimal.ZERO.
     */
    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValorDebitoMensal() {
        return valorDebitoMensal;
    }

    /**
     * No null guard here, unlike the constructor, so passing null leaves a null amount for later
     * sums.
     */
    public void setValorDebitoMensal(BigDecimal valorDebitoMensal) {
        this.valorDebitoMensal = valorDebitoMensal;
    }

    public BigDecimal getValorCreditoMensal() {
        return valorCreditoMensal;
    }

    public void setValorCreditoMensal(BigDecimal valorCreditoMensal) {
        this.valorCreditoMensal = valorCreditoMensal;
    }

    public BigDecimal getValorDebitoSaldoAnterior() {
        return valorDebitoSaldoAnterior;
    }

    public BigDecimal getValorCreditoSaldoAnterior() {
        return valorCreditoSaldoAnterior;
    }

    public Short getAnalitica() {
        return analitica;
    }

    public String getNumeroContaTransiente() {
        return numeroContaTransiente;
    }
}
