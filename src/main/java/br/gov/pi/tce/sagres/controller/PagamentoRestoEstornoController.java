/*
 * Validates, saves and removes reversals of restos payments, one PagamentoRestoEstorno at a time
 * held in a field, through an EntityManager created for this controller. validateEntity first runs
 * the amount check and the duplicate-number check, each of which returns text ending in a line
 * break or an empty string. It then adds the competência check and the superclass bean validation
 * messages, and returns null when none apply. salvar persists only new records, then commits and
 * immediately begins a new transaction. A record that is already managed by this manager has its
 * changes written by that commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * *************************************************************************
 *
 * controller responsivel pela validacao e persistencia do estorno de pagamento de restos
 *
 *************************************************************************
 */
public class PagamentoRestoEstornoController extends ControllerTCE<PagamentoRestoEstorno> {

    /**
     * Entity being edited; setPagamentoRestoEstorno must be called before validation, initialize,
     * salvar or remover.
     */
    private PagamentoRestoEstorno pagamentoRestoEstorno;

    public PagamentoRestoEstornoController() {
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

    // VALIDACAO
    public String validateEntity() {
        // Holds a clause excluding the record itself when editing, shared by both queries so
        // neither the amount sum nor the duplicate search counts the record being changed.
        String testeAlteracao = "";

        if (pagamentoRestoEstorno.getIdPagamentoRestosEstorno() != null) {
            testeAlteracao = "and r.idPagamentoRestosEstorno <> " + pagamentoRestoEstorno.getIdPagamentoRestosEstorno() + " ";
        }

        String output = "";

        output += testeValor(testeAlteracao);

        output += testeTemLiquidacao(testeAlteracao);

        if (Principal.unidadeGestora.getMesReferencia().intValue() != pagamentoRestoEstorno.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != pagamentoRestoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // Bean validation messages from the superclass, or null when the entity passes.
        String hValidator = super.validateEntity(pagamentoRestoEstorno);

        // Returns null only when no check produced text; otherwise returns whichever messages
        // exist, joined directly when both do.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    /**
     * Sums earlier reversals for the same RestoInscrito, adds this one's value and compares the
     * total with the empenho value; RestoInscrito must be set here.
     */
    private String testeValor(String testeAlteracao) {

        String output = "";

        BigDecimal totalEstornado = null;

        try {
            // With group by, an empenho with no other reversals yields no row, so getSingleResult
            // throws NoResultException instead of returning a null sum.
            totalEstornado = (BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) From PagamentoRestoEstorno r where r.restoInscrito.idRestosInscritos = "
                    + pagamentoRestoEstorno.getRestoInscrito().getIdRestosInscritos() + " "
                    + testeAlteracao
                    + " group by r.restoInscrito.idRestosInscritos").getSingleResult();
        } catch (NoResultException nre) {
            // nenhum estorno anterior para o empenho
        }

        // Treats the no-row case as a total of zero.
        if (totalEstornado == null) {
            totalEstornado = new BigDecimal(BigInteger.ZERO);

        }

        // A missing reversal value counts as zero. Example: earlier reversals 300, this one 250,
        // empenho 500; 550 exceeds 500 and the message is returned.
        totalEstornado = totalEstornado.add(pagamentoRestoEstorno.getValorEstorno() != null ? pagamentoRestoEstorno.getValorEstorno() : BigDecimal.ZERO);

        // Only a strictly greater total fails, so reversing exactly the empenho value is allowed.
        if (totalEstornado.compareTo(pagamentoRestoEstorno.getRestoInscrito().getValorEmpenho()) > 0) {
            output = "O valor total estornado é maior que o valor do empenho.\n";
        }

        return output;
    }

    /**
     * Looks for another reversal of the same RestoInscrito with the same numeroEstorno; with no
     * RestoInscrito the query is skipped and no message is produced.
     */
    private String testeTemLiquidacao(String testeAlteracao) {

        String output = "";

        List<PagamentoRestoEstorno> lista = null;
        if (pagamentoRestoEstorno.getRestoInscrito() != null) {

            lista = getEntityManager().createQuery(
                    "Select r from PagamentoRestoEstorno r WHERE r.restoInscrito.idRestosInscritos = " + pagamentoRestoEstorno.getRestoInscrito().getIdRestosInscritos() + " "
                    + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ")
                    .setParameter("numeroEstorno", pagamentoRestoEstorno.getNumeroEstorno()).getResultList();
        }

        if (lista != null && !lista.isEmpty()) {
            output = output + "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
        }
        
        return output;
    }

    // REMOCAO
    public void remover() {

        // The removal is only written when the transaction is next committed, for example by
        // salvar.
        super.getEntityManager().remove(pagamentoRestoEstorno);
    }

    // SALVA
    public void salvar() throws RollbackException, HibernateException, Exception {

        // Only a record without an id is persisted; an existing record is not merged here, so it
        // must already be managed by this manager for its changes to be committed.
        if (pagamentoRestoEstorno != null && pagamentoRestoEstorno.getIdPagamentoRestosEstorno() == null) {

            getEntityManager().persist(pagamentoRestoEstorno);

        }
        // Requires an open transaction on this manager; a new one is begun right after so later
        // operations have one.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public PagamentoRestoEstorno getPagamentoRestoEstorno() {

        return pagamentoRestoEstorno;
    }

    public void setPagamentoRestoEstorno(PagamentoRestoEstorno ge) {

        pagamentoRestoEstorno = ge;
    }

    // CODIGO AUXILIAR
    public void initialize(RestoInscrito emp) {

        // Stamping the current reference year and month lets a new record pass the competência
        // check.
        pagamentoRestoEstorno.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        pagamentoRestoEstorno.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        pagamentoRestoEstorno.setRestoInscrito(emp);
    }

}
