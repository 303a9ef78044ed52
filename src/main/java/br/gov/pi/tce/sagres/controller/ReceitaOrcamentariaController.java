/*
 * Validates, inserts, removes and saves one ReceitaOrcamentaria record held in a field, through an
 * EntityManager that the constructor opens from the shared factory in Principal. A screen sets the
 * record with setReceitaOrcamentaria and calls initialize to copy the current reference month and
 * year into it. It then calls validateEntity and, on a null result, salvar. salvar commits the
 * open transaction and begins the next one, so a transaction must already be active when remover
 * or salvar runs.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaOrcamentariaController extends ControllerTCE<ReceitaOrcamentaria> {

    /**
     * The record being edited. validateEntity, remover, salvar and initialize all dereference it,
     * so it must be set first.
     */
    private ReceitaOrcamentaria receitaOrcamentaria;

    public ReceitaOrcamentariaController() {
        // Each controller opens its own EntityManager, so entities loaded through another
        // controller are not managed here.
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(javax.persistence.Query query) {
        return super.atualizarLista(query);
    }

    public String validateEntity() {
        // A non-null base-class message is returned on its own, before the duplicate query runs.
        String hValidator = super.validateEntity(receitaOrcamentaria);
        if (hValidator != null) {
            return hValidator;
        }
        // Searches for the same revenue UG number, management unit, tipoReceitaLancada, resource
        // source code, year and month. Three values are bound parameters and three are
        // concatenated into the text. Every related object read here must be non-null.
        List<ReceitaOrcamentaria> lista = getEntityManager().createQuery(
                "Select r from ReceitaOrcamentaria r WHERE "
                + "relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG"
                + " and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm"
                + " and r.tipoReceitaLancada.numero = " + receitaOrcamentaria.getTipoReceitaLancada().getNumero()
                + " and r.relacionamentoFonteRecurso.codigoFonteRecursoUG = :codigoFonteRecursoUG"
                + " and r.anoReferencia = " + receitaOrcamentaria.getAnoReferencia()
                + " and r.mesReferencia = " + receitaOrcamentaria.getMesReferencia())
                .setParameter("numeroReceitaOrcamentariaUG",
                        receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG())
                .setParameter("numeroUGAdm", receitaOrcamentaria.getUnidadeGestoraAdm().getNumeroUGAdm())
                .setParameter("codigoFonteRecursoUG",
                        receitaOrcamentaria.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG())
                .getResultList();
        String output = "";
        // Only a new record (null id) is reported as a duplicate. An edited record also matches
        // itself, so it is not flagged.
        if (lista != null && !lista.isEmpty() && receitaOrcamentaria.getIdRecOrcamentaria() == null) {
            output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
        }

        // Messages are appended with no separator, so two failures come out as back-to-back
        // sentences. A value of 0.00 fails and 0.01 passes.
        if (receitaOrcamentaria.getValorLancamento() == null || receitaOrcamentaria.getValorLancamento().doubleValue() <= 0.0) {
            output += "O valor do lançamento tem que ser maior que zero.";
        }

        if (receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria().getElencoConta().getStatusEscriturada() == false) {
            output += "Só são permitidos relacionamentos para contas escrituradas.";
        }

        if (receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().isAnalitico() == false) {
            output += "O código da receita deve estar associado a um código de receita orçamentária do tipo analítico na tabela do TCE.";
        }

        // Integers are compared by intValue. For example, a unit at 3/2015 rejects a record for
        // 2/2015 or 3/2014.
        if ((Principal.unidadeGestora.getMesReferencia().intValue() != receitaOrcamentaria.getMesReferencia().intValue())
                || (Principal.unidadeGestora.getAnoReferencia().intValue() != receitaOrcamentaria.getAnoReferencia().intValue())) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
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

    public void remover() {
        // Only marks the managed entity for deletion. The row is deleted at the next commit, for
        // example in salvar.
        getEntityManager().remove(this.receitaOrcamentaria);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted. An already managed record is written by the
        // commit with its changes.
        if (this.receitaOrcamentaria != null && this.receitaOrcamentaria.getIdRecOrcamentaria() == null) {
            getEntityManager().persist(receitaOrcamentaria);
        }
        // Commit and then begin again, so the controller always holds an active transaction. If
        // the commit throws, no new transaction is begun.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ReceitaOrcamentaria getReceitaOrcamentaria() {
        return receitaOrcamentaria;
    }

    public void setReceitaOrcamentaria(ReceitaOrcamentaria entity) {
        this.receitaOrcamentaria = entity;
    }

    public void initialize() {
        // Stamps the record with the unit's current period, so a new record passes the period
        // check in validateEntity.
        receitaOrcamentaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        receitaOrcamentaria.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
