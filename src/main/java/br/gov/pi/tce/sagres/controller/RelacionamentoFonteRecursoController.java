/*
 * Validates, saves and removes one RelacionamentoFonteRecurso record, which links a UG
 * resource-source code to the current management unit. validateEntity runs the base rules, a
 * duplicate search on codigoFonteRecursoUG and the reference-period check. validarExclusao tells
 * whether the stored record belongs to the current period. remover and salvar each commit
 * immediately and begin a new transaction, so one must already be active.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoFonteRecursoController extends ControllerTCE<RelacionamentoFonteRecurso> {

    /**
     * The record being edited; it must be set before any validation, save or removal.
     */
    private RelacionamentoFonteRecurso relacionamentoFonteRecurso;

    public RelacionamentoFonteRecursoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public String validateEntity() {
        String hValidator = super.validateEntity(this.relacionamentoFonteRecurso);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";

        String query = "";

        if (this.relacionamentoFonteRecurso != null) {
            // The duplicate search runs only for a non-empty denominacao of at most 80 characters.
            // An 81-character name skips it.
            if (this.relacionamentoFonteRecurso.getDenominacaoFonteRecurso() != null && !this.relacionamentoFonteRecurso.getDenominacaoFonteRecurso().isEmpty()) {
                if (this.relacionamentoFonteRecurso.getDenominacaoFonteRecurso().length() <= 80) {
                    // Matches on codigoFonteRecursoUG alone, with no unit or period filter.
                    query = "Select r from RelacionamentoFonteRecurso r WHERE "
                            + "codigoFonteRecursoUG = :codigoFonteRecursoUG ";
                    List<RelacionamentoFonteRecurso> lista = getEntityManager().createQuery(query)
                            .setParameter("codigoFonteRecursoUG", this.relacionamentoFonteRecurso.getCodigoFonteRecursoUG())
                            .getResultList();
                    // Only a new record (null id) is reported, because an edited record would
                    // match its own code.
                    if (lista != null && !lista.isEmpty() && this.relacionamentoFonteRecurso.getIdRelacionamentoFonteRecurso() == null) {
                        output = "Atenção! Você está tentando inserir um relacionamento com o mesmo código UG já existente.";
                    }
                }
            }
        }

        // Record month and year must equal Principal.unidadeGestora's. For example, a record at
        // 12/2014 fails while the unit is at 1/2015.
        if ((Principal.unidadeGestora.getMesReferencia().intValue() != this.relacionamentoFonteRecurso.getMesReferencia().intValue())
                || (Principal.unidadeGestora.getAnoReferencia().intValue() != this.relacionamentoFonteRecurso.getAnoReferencia().intValue())) {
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
        // Unlike the sibling controllers, removal is committed here at once, followed by a new
        // transaction.
        super.getEntityManager().remove(this.relacionamentoFonteRecurso);
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Returns an empty string when removal is allowed, or a message starting with "\n" when the
     * record's month or year differs from the unit's current ones.
     */
    public String validarExclusao() {
        String output = "";
        List<RelacionamentoFonteRecurso> lista = getEntityManager().createQuery(
                "Select r from RelacionamentoFonteRecurso r WHERE "
                + "r.idRelacionamentoFonteRecurso = :id AND (r.mesReferencia <> :mes OR r.anoReferencia <> :ano)")
                .setParameter("id", this.relacionamentoFonteRecurso.getIdRelacionamentoFonteRecurso())
                .setParameter("mes", Principal.unidadeGestora.getMesReferencia())
                .setParameter("ano", Principal.unidadeGestora.getAnoReferencia())
                .getResultList();
        if (lista != null && !lista.isEmpty()) {
            output += "\nNão é permitido excluir um registro de outra competência.";
        }
        return output;
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted. A managed existing record is written by the
        // commit.
        if (this.relacionamentoFonteRecurso != null && this.relacionamentoFonteRecurso.getIdRelacionamentoFonteRecurso() == null) {
            getEntityManager().persist(relacionamentoFonteRecurso);
        }
        // Commit, then begin again, so remover and the next salvar find an active transaction.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public RelacionamentoFonteRecurso getRelacionamentoFonteRecurso() {
        return relacionamentoFonteRecurso;
    }

    public void setRelacionamentoFonteRecurso(RelacionamentoFonteRecurso novo) {
        this.relacionamentoFonteRecurso = novo;
    }

    @Override
    public Collection atualizarLista(javax.persistence.Query query) {
        return super.atualizarLista(query);
    }

    public void initialize() {
        // Fills in the session's unit and its current period, so a new record passes the period
        // check.
        relacionamentoFonteRecurso.setUnidadeGestora(Principal.unidadeGestora);
        relacionamentoFonteRecurso.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        relacionamentoFonteRecurso.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
