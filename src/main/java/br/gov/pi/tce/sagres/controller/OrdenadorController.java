/*
 * Manages one Ordenador record for the current unidade gestora in Principal. It sets the record's
 * unit and reference period, validates it, and persists or removes it through its own
 * EntityManager. salvar commits and then immediately begins a new transaction, so later calls
 * again run inside one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Ordenador;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class OrdenadorController extends ControllerTCE<Ordenador> {

    /**
     * The record being edited; it must be set before initialize.
     */
    private Ordenador ordenador;

    public OrdenadorController() {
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
        // retorno das mensagens de erro por campo
        String output = "";

        // No custom check adds to output, so the result is exactly what super.validateEntity
        // returns: null when valid, its messages otherwise.
        String hValidator = super.validateEntity(ordenador);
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
     * M[etodo que remove registro do banco de dados.
     */
    public void remover() {
        // The removal is written at the next commit on this manager, such as the one in salvar.
        super.getEntityManager().remove(ordenador);
    }

    /**
     * M[etodo que salva o registro no banco de dados.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if ((ordenador != null)
                && (ordenador.getIdOrdenador() == null)) {
            // Only a record without an id is persisted; a stored one is written by the commit only
            // if this manager tracks it.
            getEntityManager().persist(ordenador);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Ordenador getOrdenador() {
        return ordenador;
    }

    public void setOrdenador(Ordenador ordenador) {
        this.ordenador = ordenador;
    }

    /**
     * M[etodo que inicializa a entidade.
     */
    public void initialize() {
        ordenador.setUnidadeGestora(Principal.unidadeGestora);
        ordenador
                .setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        // Month and year are copied from the unit's current reference period.
        ordenador
                .setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
