/*
 * Computes money totals for empenhos, dotações and restos inscritos by running JPQL sum queries
 * through the EntityManager the caller passes in, and adds small dialog and UnidadeGestora checks.
 * Each total method builds its query by joining the ids into the text and returns zero when the
 * sum is null or when any exception is thrown, such as getSingleResult finding no row.
 * getTotalEmpenhoPagamentoRetencao and isSaldoEmpenhoMenor build on these totals, so each of them
 * runs more than one query. No state is kept between calls.
 */
package br.gov.pi.tce.sagres.utilssagres;

import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;

import java.awt.Component;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

public class UtilsSagres {

	
	
    /**
     * Sums valorEstorno of the EmpenhoEstorno rows for one empenho and year. When no row matches,
     * getSingleResult throws, the empty catch swallows it and the result stays zero.
     */
    public static BigDecimal getTotalEmpenhoEstornado(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalEstorno = BigDecimal.ZERO;

        try {
            totalEstorno = (BigDecimal) em.createQuery("select sum(valorEstorno) " + "From EmpenhoEstorno r "
                    + " where r.empenho.idEmpenhos = " + idEmpenho + " and r.anoReferencia =  " + anoReferencia
                    + " group by r.empenho.numeroEmpenho").getSingleResult();
            // A SQL sum over values that are all null gives null, so this turns it into zero.
            if (totalEstorno == null) {
                totalEstorno = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalEstorno;
    }

    /**
     * Gives the net amount used from a dotação: the sum of its empenhos minus the sum of their
     * estornos, across all years. For example, empenhos of 1000 and 500 with an estorno of 200
     * give 1300.
     */
    public static BigDecimal getTotalUtilizado(EntityManager em, int idDotacao) {
        BigDecimal totalEmpenhado = BigDecimal.ZERO;
        
        try {
            totalEmpenhado = (BigDecimal) em.createQuery("select sum(valorEmpenho) "
                    + "From Empenho r "
                    + "where r.dotacao.idDotacao = "
                    + idDotacao + " "
                    + " group by r.dotacao.idDotacao").getSingleResult();
            if (totalEmpenhado == null) {
                totalEmpenhado = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        
        //tem que descontar a anulacao (estorno)
        BigDecimal totalEstornado = BigDecimal.ZERO;
        // This query runs on its own, so if it fails the estorno stays zero and the method returns
        // the gross empenho total.
        try {
            totalEstornado = (BigDecimal) em.createQuery("select sum(valorEstorno) " +
                    "from EmpenhoEstorno r "
                    + "where r.empenho.dotacao.idDotacao = "
                    + idDotacao + " "
                    + "group by r.empenho.dotacao.idDotacao").getSingleResult();
            if (totalEstornado == null) {
                totalEstornado = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }

        return totalEmpenhado.subtract(totalEstornado);
    }

    /**
     * Same pattern as the estorno total, summing valorLiquidacao from Liquidacao for one empenho
     * and year.
     */
    public static BigDecimal getTotalEmpenhoLiquidado(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalLiquidado = BigDecimal.ZERO;

        try {
            totalLiquidado = (BigDecimal) em.createQuery(
                    "select sum(valorLiquidacao) "
                    + "From Liquidacao r "
                    + " where r.empenho.idEmpenhos = "
                    + idEmpenho
                    + " and r.anoReferencia =  "
                    + anoReferencia
                    + " group by r.empenho.numeroEmpenho").getSingleResult();
            if (totalLiquidado == null) {
                totalLiquidado = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalLiquidado;
    }

    /**
     * Same pattern over LiquidacaoRestos, keyed by the resto inscrito instead of an empenho.
     */
    public static BigDecimal getTotalRestoInscritoLiquidado(EntityManager em, int idRestosInscritos, Short anoReferencia) {
        BigDecimal totalLiquidado = BigDecimal.ZERO;

        try {
            totalLiquidado = (BigDecimal) em.createQuery(
                    "select sum(valorLiquidacao) "
                    + "From LiquidacaoRestos r "
                    + " where r.restoInscrito.idRestosInscritos = "
                    + idRestosInscritos
                    + " and r.anoReferencia =  "
                    + anoReferencia
                    + " group by r.restoInscrito.numeroEmpenho").getSingleResult();
            if (totalLiquidado == null) {
                totalLiquidado = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalLiquidado;
    }

    /**
     * Retenções are reached through their pagamento's empenho, so only retenções linked to a
     * pagamento of this empenho are counted.
     */
    public static BigDecimal getTotalEmpenhoRetencao(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalRetencao = BigDecimal.ZERO;

        try {
            totalRetencao = (BigDecimal) em.createQuery(
                    "select sum(valorRetencao) "
                    + "From Retencao r "
                    + " where r.pagamento.empenho.idEmpenhos = "
                    + idEmpenho
                    + " and r.anoReferencia =  "
                    + anoReferencia
                    + " group by r.pagamento.empenho.numeroEmpenho").getSingleResult();
            if (totalRetencao == null) {
                totalRetencao = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalRetencao;
    }

    /**
     * Adds the paid total to the retained total, each from its own query. For example, 800 paid
     * and 50 retained give 850.
     */
    public static BigDecimal getTotalEmpenhoPagamentoRetencao(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalPagamento = BigDecimal.ZERO;
        BigDecimal totalRetencao = BigDecimal.ZERO;
        BigDecimal totalPagamentoRetencao = BigDecimal.ZERO;

        totalPagamento = getTotalEmpenhoPago(em, idEmpenho, anoReferencia);
        totalRetencao = getTotalEmpenhoRetencao(em, idEmpenho, anoReferencia);
        totalPagamentoRetencao = totalPagamento.add(totalRetencao);
        return totalPagamentoRetencao;
    }

    /**
     * Sums valorEstorno from PagamentoEstorno for one empenho and year, zero when nothing matches.
     */
    public static BigDecimal getTotalEmpenhoPagoEstornado(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalPago = BigDecimal.ZERO;

        try {
            totalPago = (BigDecimal) em.createQuery("select sum(valorEstorno) " + "From PagamentoEstorno r "
                    + " where r.empenho.idEmpenhos = " + idEmpenho + " and r.anoReferencia =  " + anoReferencia
                    + " group by r.empenho.numeroEmpenho").getSingleResult();
            if (totalPago == null) {
                totalPago = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalPago;
    }

    /**
     * Joins ItemPagamento to Pagamento through the id equality in the where clause, so the total
     * comes from item amounts, with the year filter applied to the pagamento.
     */
    public static BigDecimal getTotalEmpenhoPago(EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal totalPago = BigDecimal.ZERO;

        try {
            totalPago = (BigDecimal) em.createQuery(
                    "select sum(i.valorPagamento) "
                    + "From ItemPagamento i, Pagamento r "
                    + " where r.empenho.idEmpenhos = "
                    + idEmpenho + " and r.idPagamentos = i.pagamento.idPagamentos"
                    + " and r.anoReferencia =  "
                    + anoReferencia
                    + " group by r.empenho.numeroEmpenho").getSingleResult();
            if (totalPago == null) {
                totalPago = BigDecimal.ZERO;
            }
        } catch (Exception e) {
        }
        return totalPago;
    }

    /**
     * True when totalLiquidado is greater than the empenho's value minus its estornos. For
     * example, value 1000, estornos 300 and liquidado 800 give a saldo of 700, and 800 > 700
     * returns true. BigDecimal.compareTo ignores scale, so 700.0 and 700.00 are equal here.
     */
    public static boolean isSaldoEmpenhoMenor(BigDecimal totalLiquidado, BigDecimal valorEmpenho, EntityManager em, int idEmpenho, Short anoReferencia) {
        BigDecimal saldoEmpenho = BigDecimal.ZERO;
        saldoEmpenho = valorEmpenho.subtract(UtilsSagres.getTotalEmpenhoEstornado(em, idEmpenho, anoReferencia));
        return (totalLiquidado.compareTo(saldoEmpenho) == 1);
    }

    /**
     * Returns the chosen option's index: 0 for "Sim", 1 for "Não", or JOptionPane.CLOSED_OPTION
     * (-1) if the dialog is closed. "Não" is the preselected button.
     */
    public static int perguntar(Component component, String texto, String barraTitulo) {
            String[] opcoes = {"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(component, texto, barraTitulo,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, "Não");
            return resp;
    }
    
    /**
     * Checks only the end of codigoUG; a null ug or code throws NullPointerException.
     */
    public static boolean isPrefeitura(UnidadeGestora ug) {
        return ug.getCodigoUG().endsWith("001");
    }

    public static boolean isCamara(UnidadeGestora ug) {
        return ug.getCodigoUG().endsWith("002");
    }
    
    /**
     * Unboxes both months with intValue so their numbers are compared, not object references; a
     * null month throws NullPointerException.
     */
    public static boolean isMesInicial(UnidadeGestora pUnidadeGestora)
    {
        return (pUnidadeGestora.getMesReferencia().intValue() == pUnidadeGestora.getMesInicial().intValue());
    }

    
    
}
