/*
 * Keeps one UnidadeOrcamentaria being edited and validates and saves it through its own
 * EntityManager made from Principal's factory. validateEntity checks new records only for another
 * one with the same numeroUnidadeOrcamentaria under the same administrative gestora id. It then
 * always runs the base validator and merges both results into one message, or null. salvar
 * persists a new entity, commits, and begins a fresh transaction, so an active transaction must
 * exist before each call. initialize copies only the year and month from Principal.unidadeGestora.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class UnidadeOrcamentariaController extends ControllerTCE<UnidadeOrcamentaria> {

    private UnidadeOrcamentaria unidadeOrcamentaria;

    public UnidadeOrcamentariaController() {
        super(Principal.entityManagerFactory.createEntityManager());

    }

  
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);   }


    public String validateEntity() {
        String normal = "";
        // The duplicate check runs only for new entities; when editing an existing one it is
        // skipped.
        if (this.unidadeOrcamentaria.getIdUnidadeOrcamentaria() == null) {
            List<br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria> lista = getEntityManager()
                    .createQuery("Select r from UnidadeOrcamentaria r WHERE r.numeroUnidadeOrcamentaria = :numero "
                    + "and r.unidadeGestoraAdm.idUGestoraAdm = " + this.unidadeOrcamentaria.getUnidadeGestoraAdm().getIdUGestoraAdm())
                    .setParameter("numero", this.unidadeOrcamentaria.getNumeroUnidadeOrcamentaria()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                normal = "Atenção! Você não pode repetir o número desta unidade orçamentária.";
            }
        }
        String hValidator = super.validateEntity(this.unidadeOrcamentaria);
        // Merges the two results. Null means valid. With both present, the texts are joined with
        // no separator, for example "Atenção! ... orçamentária." directly followed by the
        // validator's message.
        if (normal.equals("") && hValidator == null) {
            return null;
        } else if (!normal.equals("") && hValidator == null) {
            return normal;
        } else if (normal.equals("") && hValidator != null) {
            return hValidator;
        }
        return normal + hValidator;
    }
    
    public void remover() {
        super.getEntityManager().remove(this.unidadeOrcamentaria);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only entities with no id are persisted; edits to a managed entity are written by the
        // commit.
        if (this.unidadeOrcamentaria != null && this.unidadeOrcamentaria.getIdUnidadeOrcamentaria() == null) {
            getEntityManager().persist(this.unidadeOrcamentaria);
        }
        getEntityManager().getTransaction().commit();
        // Begins a new transaction right away so the next query, remover or salvar runs inside
        // one.
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the unidadeOrcamentaria
     */
    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    /**
     * @param ge the unidadeOrcamentaria to set
     */
    public void setUnidadeOrcamentaria(UnidadeOrcamentaria ge) {
        this.unidadeOrcamentaria = ge;
    }

    /**
     * inicializa as entidades utilizadas.
     */
    public void initialize() {
        this.unidadeOrcamentaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        this.unidadeOrcamentaria.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

}
