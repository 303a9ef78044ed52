/*
 * Keeps one Gestor and lets the caller set it, fill its managing unit, year and month from the
 * current unit, validate it, save it or remove it. Each controller has its own entity manager, and
 * salvar commits the open transaction and then begins a new one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Gestor;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class GestorController extends ControllerTCE<Gestor> {

    private Gestor gestor;

    public GestorController() {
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
     * This class adds no checks of its own, so output stays empty and the result is the base
     * validation message, or null when there is none.
     */
    public String validateEntity() {
        String output = "";

        String hValidator = super.validateEntity(gestor);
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
        super.getEntityManager().remove(gestor);
    }

    /**
     * persist runs only for a Gestor without an id; a managed one is written when the transaction
     * commits, and a new transaction then begins.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (gestor != null && gestor.getIdGestor() == null) {
            getEntityManager().persist(gestor);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Gestor getGestor() {
        return gestor;
    }

    public void setGestor(Gestor ge) {
        this.gestor = ge;
    }

    /**
     * Needs Principal.unidadeGestora to be non-null, and copies its unit, month and year onto the
     * Gestor.
     */
    public void initialize() {
        gestor.setUnidadeGestora(Principal.unidadeGestora);
        gestor.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        gestor.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
