/*
 * Manages one PagamentoEstorno (payment reversal) tied to an empenho. initialize takes the empenho
 * and sets the reference period. validateEntity checks that the reversals do not exceed what was
 * paid on that empenho, that the reversal number is unique for it, and that the record is in the
 * current competence. Then salvar commits and reopens the transaction on the controller's own
 * EntityManager.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class PagamentoEstornoController extends
        ControllerTCE<PagamentoEstorno> {

    /**
     * The reversal being edited; its empenho must be set before validateEntity, which testeValor
     * reads without a null check.
     */
    private PagamentoEstorno pagamentoEstorno;

    public PagamentoEstornoController() {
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

    public String validateEntity() {
        // PARA ALTERACAO
        String testeAlteracao = "";
        if (pagamentoEstorno.getIdPagamentoEstorno() != null) {
            // When editing, the record's own id is left out of the sum and duplicate queries so
            // that it is not counted twice or matched against itself.
            testeAlteracao = "and r.idPagamentoEstorno <> "
                    + pagamentoEstorno.getIdPagamentoEstorno() + " ";
        }
        // retorno das mensagens de erro por campo
        String output = "";

        // Each helper ends its message with a newline, so their messages stay on separate lines in
        // the joined result.
        output += testeValor(testeAlteracao);
        output += testeTemLiquidacao(testeAlteracao);

        // verificando o mes e ano de referencia do registro
        if (Principal.unidadeGestora.getMesReferencia().intValue() != pagamentoEstorno.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != pagamentoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(pagamentoEstorno);
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    /**
     * Adds this reversal's value to the sum of the empenho's other reversals and compares it with
     * the paid total from UtilsSagres. For example, other reversals of 300 plus this one of 250
     * give 550, which fails when 500 was paid; a total equal to the paid amount passes.
     */
    private String testeValor(String testeAlteracao) {
        String output = "";
        BigDecimal totalEstornoPagamento = null;
        try {
            totalEstornoPagamento = (BigDecimal) getEntityManager()
                    .createQuery(
                            "select sum(valorEstorno) "
                            + "From PagamentoEstorno r where r.empenho.idEmpenhos = "
                            + pagamentoEstorno.getEmpenho().getIdEmpenhos()
                            + testeAlteracao + " group by r.empenho.numeroEmpenho")
                    .getSingleResult();
        } catch (NoResultException nre) {
        }

        if (totalEstornoPagamento == null) {
            // A missing total counts as zero, so a first reversal is compared on its own value.
            totalEstornoPagamento = new BigDecimal(BigInteger.ZERO);
        }

        totalEstornoPagamento = totalEstornoPagamento.add(pagamentoEstorno.getValorEstorno());

        if (totalEstornoPagamento.compareTo(UtilsSagres.getTotalEmpenhoPagamentoRetencao(
                getEntityManager(), pagamentoEstorno.getEmpenho().getIdEmpenhos().intValue(),
                Principal.unidadeGestora.getAnoReferencia())) > 0) {
            output = "O valor total estornado é maior que o valor total pago para este empenho.\n";
        }
        return output;
    }

    /**
     * Despite its name, this method only checks whether another reversal of the same empenho
     * already uses this numeroEstorno.
     */
    private String testeTemLiquidacao(String testeAlteracao) {
        String output = "";
        List<PagamentoEstorno> lista = null;
        // Without an empenho the query is skipped and no message is added.
        if (pagamentoEstorno.getEmpenho() != null) {
            lista = getEntityManager().createQuery(
                    "Select r from PagamentoEstorno r WHERE r.empenho.idEmpenhos = "
                    + pagamentoEstorno.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ")
                    .setParameter("numeroEstorno", pagamentoEstorno.getNumeroEstorno()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
        }
        return output;
    }

    public void remover() {
        // The deletion is written at the next commit on this manager, such as the one in salvar.
        super.getEntityManager().remove(pagamentoEstorno);
    }

    public void salvar() throws RollbackException,
            HibernateException, Exception {
        if ((pagamentoEstorno != null)
                && (pagamentoEstorno.getIdPagamentoEstorno() == null)) {
            // Only a new reversal (with no id) is persisted; a stored one is written by the commit
            // only if this manager tracks it.
            getEntityManager().persist(pagamentoEstorno);
        }
        getEntityManager().getTransaction().commit();
        // The new transaction keeps later remove and persist calls inside an open transaction.
        getEntityManager().getTransaction().begin();
    }

    public PagamentoEstorno getPagamentoEstorno() {
        return pagamentoEstorno;
    }

    public void setPagamentoEstorno(PagamentoEstorno pagamentoEstorno) {
        this.pagamentoEstorno = pagamentoEstorno;
    }

    public void initialize(Empenho emp) {
        pagamentoEstorno.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        pagamentoEstorno.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        // The empenho is set here because validateEntity reads it without a null check.
        pagamentoEstorno.setEmpenho(emp);
    }
}
