/*
 * Validates, saves and removes one RelacionamentoDespesaExtra record, which ties an accounting
 * account and an extra-expense code to a management unit. validateTelaEntity adds a duplicate
 * search and then delegates to validateEntity, which checks only the base rules and the reference
 * period. initialize fills the unit and period from Principal.unidadeGestora. salvar commits and
 * begins a new transaction, so one must already be active.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoDespesaExtraController extends ControllerTCE<RelacionamentoDespesaExtra> {

    private RelacionamentoDespesaExtra relacionamentoDespesaExtra;

    public RelacionamentoDespesaExtraController() {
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

    /**
     * Flow: base validation, then the duplicate search, then validateEntity, which runs the base
     * validation a second time.
     */
    public String validateTelaEntity() {

        String hValidator = super.validateEntity(this.relacionamentoDespesaExtra);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";
        String testeAlteracao = "";

        // For an existing record, its own id is excluded so the record does not match itself.
        if (this.relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() != null) {
            testeAlteracao = " and r.idRelacionamentoDespesaExtra <> " + this.relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() + " ";
        }
        List<RelacionamentoDespesaExtra> lista = null;

        // The search runs only when the account, the unit and the expense code are all set.
        // Otherwise lista stays null and no duplicate is reported.
        if (this.relacionamentoDespesaExtra.getElencoConta() != null
                && this.relacionamentoDespesaExtra.getUnidadeGestora() != null
                && this.relacionamentoDespesaExtra.getCodigoDespesaExtra() != null) {
            // Matches the account number and the TCE item code, both bound, and the unit id, which
            // is concatenated into the text.
            lista = getEntityManager().createQuery("Select r from RelacionamentoDespesaExtra r WHERE "
                    + "elencoConta.numeroContaContabil = :numeroContaContabil " + testeAlteracao
                    + "and r.codigoDespesaExtra.codigoItemTCE = :codigoItemTCE "
                    + "and r.unidadeGestora.idUnidadeGestora = "
                    + this.relacionamentoDespesaExtra.getUnidadeGestora().getIdUnidadeGestora() + " ")
                    .setParameter("numeroContaContabil", this.relacionamentoDespesaExtra.getElencoConta().getNumeroContaContabil())
                    .setParameter("codigoItemTCE", this.relacionamentoDespesaExtra.getCodigoDespesaExtra().getCodigoItemTCE())
                    .getResultList();
        }
        // Only a new record (null id) gets the duplicate message. That message returns at once, so
        // the period check is skipped.
        if (lista != null && !lista.isEmpty() && this.relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() == null) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
            return output;
        }

        return validateEntity();
    }

    public String validateEntity() {
        String hValidator = super.validateEntity(this.relacionamentoDespesaExtra);
        if (hValidator != null) {
            return hValidator;
        }
        String output = "";

        // Record month and year must equal the unit's current ones. For example, 5/2015 fails
        // while the unit is at 6/2015.
        if ((Principal.unidadeGestora.getMesReferencia().intValue() != this.relacionamentoDespesaExtra.getMesReferencia().intValue())
                || (Principal.unidadeGestora.getAnoReferencia().intValue() != this.relacionamentoDespesaExtra.getAnoReferencia().intValue())) {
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
        // Only marks the entity for deletion. The row is deleted at the next commit, for example
        // in salvar.
        super.getEntityManager().remove(this.relacionamentoDespesaExtra);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (this.relacionamentoDespesaExtra != null
                && this.relacionamentoDespesaExtra.getIdRelacionamentoDespesaExtra() == null) {
            getEntityManager().persist(this.relacionamentoDespesaExtra);
        }
        // Commit, then begin again, so the next operation finds an active transaction. A failed
        // commit skips the begin.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public RelacionamentoDespesaExtra getRelacionamentoDespesaExtra() {
        return this.relacionamentoDespesaExtra;
    }

    public void setRelacionamentoDespesaExtra(RelacionamentoDespesaExtra valor) {
        this.relacionamentoDespesaExtra = valor;
    }

    public void initialize() {
        // Links the record to the session's unit and period and starts it with statusLancamento
        // FALSE.
        relacionamentoDespesaExtra.setUnidadeGestora(Principal.unidadeGestora);
        relacionamentoDespesaExtra.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        relacionamentoDespesaExtra.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        relacionamentoDespesaExtra.setStatusLancamento(Boolean.FALSE);
    }
}
