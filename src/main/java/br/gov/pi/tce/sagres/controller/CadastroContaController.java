/*
 * Edits one account registration record through an EntityManager created per controller.
 * validateEntity refuses changes outside the current reference period and adds bean validation
 * messages, returning null when there are none. salvar persists a record that has no id, then
 * commits and reopens the transaction, which also writes a deletion staged by remover.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CadastroContaController extends ControllerTCE<CadastroConta> {

    private CadastroConta cadastroConta;
    
    public CadastroContaController() {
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

        String output = "";

        // The record's reference month and year must equal the current managing unit's, or the
        // change is refused.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != cadastroConta.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != cadastroConta.getAnoReferencia().intValue())
        {
            output +=  "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(cadastroConta);
        if ((output.equals("")) && (hValidator == null)) {
            return null;
        } else if ((!output.equals("")) && (hValidator == null)) {
            return output;
        } else if ((output.equals("")) && (hValidator != null)) {
            return hValidator;
        } else {
            return (output + hValidator);
        }

    }

    public void remover() {
        super.getEntityManager().remove(cadastroConta);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Records that already have an id are not passed to persist; changes made to a managed
        // instance are written by the commit itself.
        if (cadastroConta != null && cadastroConta.getIdCadastroContas() == null) {
            getEntityManager().persist(cadastroConta);
        }

        // Commit needs an active transaction, and the next begin keeps one open for later edits.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public CadastroConta getCadastroConta() {
        return this.cadastroConta;
    }

    public void setCadastroConta(CadastroConta ge) {
        this.cadastroConta = ge;
    }

    /**
     * Fills only the reference year and month from the current managing unit; the unit itself is
     * not set on this record.
     */
    public void initialize() {
        cadastroConta.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cadastroConta.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
