/*
 * Validates, saves and removes one ReceitaExtra held in a field, using its own EntityManager from
 * Principal's factory. validateTelaEntity runs bean validation first and stops at its messages. It
 * then searches for another entry with the same item code, administrative UG, ledger account, tipo
 * de receita lançada, year and month, and returns only the duplicate message if one exists. If
 * there is none, it passes to validateEntity, which repeats bean validation and checks the current
 * competência. salvar persists new records, then commits and begins the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ReceitaExtra;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaExtraController extends ControllerTCE<ReceitaExtra> {

    /**
     * Entity being edited; it must be set before validation, initialize, salvar or remover.
     */
    private ReceitaExtra receitaExtra;

    public ReceitaExtraController() {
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
    public String validateTelaEntity() {
        // Constraint violations are returned alone, before any query runs, so the later query can
        // rely on the fields it reads.
        String hValidator = super.validateEntity(receitaExtra);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";
        String testeAlteracao = "";

        // When editing, the record itself is left out of the duplicate search.
        if (receitaExtra.getIdReceitaExtra() != null) {
            testeAlteracao = " and r.idReceitaExtra <> " + receitaExtra.getIdReceitaExtra() + " ";
        }

        // The item code, UG number and account number are bound as parameters, while tipo, year
        // and month are concatenated; all of these references must be set.
        String sql = new StringBuilder().
                append("Select r from ReceitaExtra r WHERE codigoReceitaExtra.codigoItemTCE = :codigoItemTCE ").append(testeAlteracao).
                append("and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm ").
                append("and r.elencoConta.numeroContaContabil = :numeroContaContabil ").
                append("and r.tipoReceitaLancada.numero = ").append(receitaExtra.getTipoReceitaLancada().getNumero()).append(" ").
                append("and r.anoReferencia = ").append(receitaExtra.getAnoReferencia()).append(" ").
                append("and r.mesReferencia = ").append(receitaExtra.getMesReferencia()).toString();

        List<ReceitaExtra> lista = getEntityManager().createQuery(sql)
                .setParameter("codigoItemTCE", receitaExtra.getCodigoReceitaExtra().getCodigoItemTCE())
                .setParameter("numeroUGAdm", receitaExtra.getUnidadeGestoraAdm().getNumeroUGAdm())
                .setParameter("numeroContaContabil", receitaExtra.getElencoConta().getNumeroContaContabil())
                .getResultList();

        // A duplicate ends validation with this single message; the competência check is not run.
        if (lista != null && !lista.isEmpty()) {
            output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
            return output;
        }

        // Reached only when no duplicate exists; validateEntity runs bean validation again and
        // then the competência check.
        return validateEntity();
    }

    public String validateEntity() {
        // Returns early on constraint violations, so past this point hValidator is null and the
        // result is either null or the competência message.
        String hValidator = super.validateEntity(receitaExtra);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";

        // The record's month and year must match the current reference of
        // Principal.unidadeGestora.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != receitaExtra.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != receitaExtra.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    // REMOCAO
    public void remover() {
        // The removal is written only when the transaction is next committed.
        getEntityManager().remove(receitaExtra);
    }

    // SALVA
    public void salvar() throws RollbackException, HibernateException, Exception {

        // Only records without an id are persisted; edits to managed records are written by the
        // commit.
        if (receitaExtra != null && receitaExtra.getIdReceitaExtra() == null) {
            getEntityManager().persist(receitaExtra);
        }

        // Commits the open transaction and begins the next one.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ReceitaExtra getReceitaExtra() {
        return receitaExtra;
    }

    public void setReceitaExtra(ReceitaExtra entity) {
        receitaExtra = entity;
    }

    // CODIGO AUXILIAR
    public void initialize() {
        // Stamping the current reference year and month lets a new record pass the competência
        // check in validateEntity.
        receitaExtra.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        receitaExtra.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
