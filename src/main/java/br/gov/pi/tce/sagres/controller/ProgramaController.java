/*
 * Validates, saves and removes one Programa held in a field, using its own EntityManager from
 * Principal's factory. For a new programa, validateEntity refuses a programa number already used
 * in the same unidade gestora. It then checks the current competência and appends bean validation
 * messages. salvar persists new records, then commits and begins the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Programa;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * *************************************************************************
 * 
 *  controller responsivel pela validacao e persistencia da entidade programa
 *  
 * 
 *************************************************************************
 */
public class ProgramaController extends ControllerTCE<Programa> {

    /**
     * Entity being edited; it must be set before the other methods run.
     */
    private Programa programa;

    public ProgramaController() {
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

    // VALIDACOES
    public String validateEntity() {

        String output = "";

        // Only new records are checked for a repeated number, so editing an existing programa
        // never reports itself as a duplicate.
        if (programa.getIdPrograma() == null) {
            // The number is searched within the programa's own unidade gestora, which must be set,
            // as initialize does.
            List<Programa> lista = getEntityManager().createQuery(
                    new StringBuilder().append("Select r from Programa r WHERE r.numeroPrograma = :numeroPrograma ").append("and r.unidadeGestora.idUnidadeGestora = ").append(programa.getUnidadeGestora().getIdUnidadeGestora()).toString())
                    .setParameter("numeroPrograma", programa.getNumeroPrograma()).getResultList();

            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o número deste programa.";
            }
        }

        // The record's month and year must equal the current reference of
        // Principal.unidadeGestora, compared as int values.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != programa.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != programa.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(programa);

        // Returns null only when both the local checks and bean validation are clear.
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

        // The removal takes effect at the next commit.
        super.getEntityManager().remove(programa);
    }

    // SALVA
    public void salvar() throws RollbackException, HibernateException, Exception {

        // New records are persisted; edits to managed ones are written by the commit.
        if (programa != null && programa.getIdPrograma() == null) {

            getEntityManager().persist(programa);

        }
        // Commits the open transaction and begins a new one right away.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Programa getPrograma() {

        return programa;
    }

    public void setPrograma(Programa ge) {
        programa = ge;
    }

    // CODIGO AUXILIAR
    public void initialize() {

        // Attaching Principal.unidadeGestora scopes the duplicate-number check to the current
        // unidade gestora.
        programa.setUnidadeGestora(Principal.unidadeGestora);
        programa.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        programa.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
