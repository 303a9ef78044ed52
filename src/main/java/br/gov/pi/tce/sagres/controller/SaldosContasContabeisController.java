/*
 * Edits one SaldosContasContabeis record, an accounting account balance for one month, against the
 * competence held in Principal.unidadeGestora. validateEntity runs the inherited validator first
 * and then the rule set in VL014_ValidarSaldosContasContabeis. Those rules cover the current
 * competence, month-13 access, continuity with the previous month's final balance, closing values
 * in months 12 and 13, and the arithmetic tying the opening balance, movements and final balance
 * together. salvar commits the transaction that is already open and begins a new one, so a delete
 * from remover or validarExclusao's go-ahead only reaches the database at the next salvar.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.SaldosContasContabeis;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldosContasContabeisController extends ControllerTCE<SaldosContasContabeis> {

    private SaldosContasContabeis saldosContasContabeis;

    public SaldosContasContabeisController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    /**
     * Only marks the entity for deletion. The delete is written when salvar commits.
     */
    public void remover() {
        super.getEntityManager().remove(saldosContasContabeis);
    }

    /**
     * Persists only records with no id yet. Edits to managed records are flushed by the commit,
     * and begin keeps a transaction open for the next call.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (saldosContasContabeis != null && saldosContasContabeis.getIdSaldoContaContabil() == null) {
            getEntityManager().persist(saldosContasContabeis);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Returns early with the inherited message. Otherwise validateEntity runs, and it starts by
     * repeating the inherited check.
     */
    public String validateTelaEntity() {
        String hValidator = super.validateEntity(saldosContasContabeis);
        if (hValidator != null) {
            return hValidator;
        }
        return validateEntity();
    }

    /**
     * Returns null when valid. Otherwise the messages are concatenated in the order VL014 produced
     * them; the messages that need separation begin with a newline.
     */
    public String validateEntity() {
        String hValidator = super.validateEntity(saldosContasContabeis);
        if (hValidator != null) {
            return hValidator;
        }
        StringBuilder output = new StringBuilder();

        List<String> listaCriticas = VL014_ValidarSaldosContasContabeis(saldosContasContabeis);
        for (String msg : listaCriticas) {
            output.append(msg);
        }
        if (output.length() == 0 && hValidator == null) {
            return null;
        } else if (output.length() != 0 && hValidator == null) {
            return output.toString();
        } else if (output.length() != 0 && hValidator != null) {
            return hValidator;
        } else {
            return output.append(hValidator).toString();
        }
    }

    /**
     * Returns one message per broken rule, and an empty list means the record is valid. It can
     * modify the argument: outside months 12 and 13 it clears the closing debit and credit.
     */
    public List<String> VL014_ValidarSaldosContasContabeis(SaldosContasContabeis pSaldosContasContabeis) {
        List<String> listaCriticas = new ArrayList<String>();

        // Only records of the unit's current month and year may be changed.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != pSaldosContasContabeis.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != pSaldosContasContabeis.getAnoReferencia().intValue()) {
            listaCriticas.add("Não é permitido alterar um registro fora da competência atual.");
        }

        // Month 13 is accepted only for units that UtilsSagres.isPrefeitura reports as Prefeitura.
        if (Principal.unidadeGestora.getMesReferencia().intValue() == 13 && !UtilsSagres.isPrefeitura(Principal.unidadeGestora)) {
            listaCriticas.add("Apenas unidades do tipo Prefeitura podem informar Saldo de conta contábil na competência atual");
        }

        // The continuity check covers months 2 through 13 and is skipped when
        // UtilsSagres.isMesInicial holds for the unit.
        if (Principal.unidadeGestora.getMesReferencia().intValue() >= 2) {
            if (Principal.unidadeGestora.getMesReferencia().intValue() <= 13 && !UtilsSagres.isMesInicial(Principal.unidadeGestora)) {

                /**
                 * Nova competência selecionada. Será informado o saldo inicial
                 * e o saldo final da conta contábil na competência que está
                 * sendo fechada. O saldo inicial da conta contábil na
                 * competência em que está sendo fechada deverá ser igual ao
                 * saldo final da mesma conta na competência imediatamente
                 * anterior.
                 *
                 * Choque de saldo se não bater.
                 */
                int mes = (Principal.unidadeGestora.getMesReferencia().shortValue() - 1);

                // Loads the same account's record for the previous month of the same year and
                // unit. For example, current month 5 gives mes 4. The month is joined into the
                // query text, and the other values are bound as parameters.
                List<SaldosContasContabeis> lista = getEntityManager().createQuery("SELECT g FROM SaldosContasContabeis g WHERE g.mesReferencia = " + mes
                        + " and g.codigoContaContabil.numeroContaContabil = :numeroContaContabil"
                        + " and g.anoReferencia = :anoReferencia and g.unidadeGestora = :unidadeGestora")
                        .setParameter("numeroContaContabil", pSaldosContasContabeis.getCodigoContaContabil().getNumeroContaContabil())
                        .setParameter("anoReferencia", Principal.unidadeGestora.getAnoReferencia())
                        .setParameter("unidadeGestora", Principal.unidadeGestora)
                        .getResultList();
                if (lista != null && lista.size() > 0) {
                    // Compares against the last row returned. The query has no ordering, so if
                    // there are several rows the one used follows the database's return order.
                    int count = lista.size() - 1;
                    // BigDecimal.compareTo ignores scale, so 10.0 and 10.00 count as equal. In
                    // month 13 the comparison is skipped even though the previous record was
                    // loaded.
                    if (pSaldosContasContabeis.getSaldoInicialContaContabil().compareTo(lista.get(count).getSaldoFinalContaContabil()) != 0 && Principal.unidadeGestora.getMesReferencia().intValue() != 13) {
                        listaCriticas.add("Saldo inicial da Conta Contábil " + pSaldosContasContabeis + " deve ser igual ao saldo final da Conta Contábil do mês anterior.");
                    }
                }
            }
        }

        int competenciaAtual = Principal.unidadeGestora.getMesReferencia().shortValue();

        // In months 12 and 13 both closing values must be given. A zero counts as given; only null
        // is rejected.
        if (competenciaAtual == 12 || competenciaAtual == 13) {
            if (pSaldosContasContabeis.getDebitoEncerramento() == null) {
                listaCriticas.add("Para a competência atual, é obrigatório informar o valor do débito após o encerramento.");
            }
            if (pSaldosContasContabeis.getCreditoEncerramento() == null) {
                listaCriticas.add("Para a competência atual, é obrigatório informar o valor do crédito após o encerramento.");
            }
        } else {
            //Removendo valores informados indevidamente:
            pSaldosContasContabeis.setDebitoEncerramento(null);
            pSaldosContasContabeis.setCreditoEncerramento(null);
        }

        /**
         * Campos SaldoInicial, SaldoFinal, movimentoDebito, MovimentoCredit não
         * pode ser null
         */
        BigDecimal saldoInicial = pSaldosContasContabeis.getSaldoInicialContaContabil();
        BigDecimal saldoFinal = pSaldosContasContabeis.getSaldoFinalContaContabil();
        BigDecimal naturezSaldoInicial = BigDecimal.ZERO;
        BigDecimal naturezaSaldoFinal = BigDecimal.ZERO;
        BigDecimal MC = pSaldosContasContabeis.getMovimentoCredito();
        BigDecimal MD = pSaldosContasContabeis.getMovimentoDebito();

        // If any of the four amounts is null, one message is added and the nature, arithmetic and
        // account checks are all skipped.
        if (saldoInicial == null
                || saldoFinal == null
                || MC == null
                || MD == null) {
            listaCriticas.add("\nVerifique os valores informados.");
        } else {
            /**
             * Campos Natureza do Saldo Inicial, Natureza do Saldo Final não
             * pode ser null
             */
            if (pSaldosContasContabeis.getNaturezaSaldoInicial() == null
                    || pSaldosContasContabeis.getNaturezaSaldoFinal() == null) {
                listaCriticas.add("\nInforme a Natureza do Saldo Inicial e Final.");
            } else {
                // teste de valore de saldoFinalContaContabil
                if (pSaldosContasContabeis.getNaturezaSaldoInicial() != null
                        || pSaldosContasContabeis.getNaturezaSaldoFinal() != null) {
                    // Gives each balance a sign of +1 or -1 from its nature number. The opening
                    // balance is positive only for number 2, and the final balance is negative
                    // only for number 1.
                    if (pSaldosContasContabeis.getNaturezaSaldoInicial().getNumero().shortValue() == 2) {
                        naturezSaldoInicial = BigDecimal.ONE;
                    } else {
                        naturezSaldoInicial = new BigDecimal("-1");
                    }
                    if (pSaldosContasContabeis.getNaturezaSaldoFinal().getNumero().shortValue() == 1) {
                        naturezaSaldoFinal = new BigDecimal("-1");
                    } else {
                        naturezaSaldoFinal = BigDecimal.ONE;
                    }
                    // The rule checked is final×signFinal = initial×signInitial + credit − debit.
                    // Example with both nature numbers 2: initial 100, credit 30, debit 10 gives
                    // 100 + 20 = 120, so a final balance of 120 passes and 119 fails.
                    BigDecimal valorFinal = saldoFinal.multiply(naturezaSaldoFinal);
                    BigDecimal valorInicial = saldoInicial.multiply(naturezSaldoInicial).add((MC.subtract(MD)));

                    if (valorFinal.compareTo(valorInicial) != 0) {
                        listaCriticas.add("\nO Saldo final da conta contábil " + pSaldosContasContabeis + " diverge do valor esperado, verifique "
                                + "se o saldo final, saldo inicial, movimento de débito e movimento de crédito estão corretos.");
                    }
                }

                // Teste de analiticidade para o CodigoContaContabil
                if (pSaldosContasContabeis.getCodigoContaContabil() == null
                        || pSaldosContasContabeis.getCodigoContaContabil().getStatusEscriturada().equals(Boolean.FALSE)) {
                    listaCriticas.add("\nA conta contábil " + pSaldosContasContabeis + " é do tipo analítica. Não é permitido informar saldo para conta contábil não escriturada (Sintética)");
                }
            }
        }
        return listaCriticas;
    }

    public SaldosContasContabeis getSaldosContasContabeis() {
        return saldosContasContabeis;
    }

    public void setSaldosContasContabeis(SaldosContasContabeis saldosContasContabeis) {
        this.saldosContasContabeis = saldosContasContabeis;
    }

    /**
     * Returns an empty list when deletion is allowed. The query matches this record's id only when
     * its stored month or year differs from the current competence, so any row found blocks the
     * delete.
     */
    public List<String> validarExclusao() {
        List<String> listaCriticas = new ArrayList<String>();
        List lista = getEntityManager().createQuery("Select c from SaldosContasContabeis c WHERE c.idSaldoContaContabil = :id"
                + " AND (c.mesReferencia <> :mes OR c.anoReferencia <> :ano)")
                .setParameter("id", saldosContasContabeis.getIdSaldoContaContabil())
                .setParameter("mes", Principal.unidadeGestora.getMesReferencia())
                .setParameter("ano", Principal.unidadeGestora.getAnoReferencia()).getResultList();
        if (lista != null && !lista.isEmpty()) {
            listaCriticas.add("Não é permitido excluir um registro de outra competência.");
        }

        return listaCriticas;
    }

    /**
     * saldosContasContabeis must be set first. This stamps it with the current unit, year and
     * month, which lets the competence rule pass.
     */
    public void initialize() {
        saldosContasContabeis.setUnidadeGestora(Principal.unidadeGestora);
        saldosContasContabeis.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        saldosContasContabeis.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
