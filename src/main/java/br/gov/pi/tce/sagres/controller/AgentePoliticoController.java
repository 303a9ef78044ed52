/*
 * Edits one political agent record held in a field, using an EntityManager created per controller
 * from the shared factory. initialize stamps a new record with the current managing unit and
 * reference period. validateEntity combines CPF and period checks with bean validation and returns
 * null when nothing is wrong. salvar persists a record that has no id, then commits and reopens
 * the transaction, and that commit also writes any removal staged by remover.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.AgentePolitico;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AgentePoliticoController extends ControllerTCE<AgentePolitico> {

    private AgentePolitico agentePolitico;

    public AgentePoliticoController() {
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

        // The CPF is checked only when filled in; a null or empty CPF passes this step and is left
        // to bean validation.
        if (agentePolitico.getCpf() != null) {
            if (!agentePolitico.getCpf().equals("")) {
                if (!Utils.isCPFValido(agentePolitico.getCpf())) {
                    output = "O CPF informado é inválido.\n";
                }
            }
        }

        // The record's reference month and year must equal those of the current managing unit.
        // Otherwise a refusal is appended after any CPF message.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != agentePolitico.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != agentePolitico.getAnoReferencia().intValue())
        {
            output +=  "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // Local messages come before the bean validation message when both exist; with neither,
        // the result is null.
        String hValidator = super.validateEntity(agentePolitico);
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
        super.getEntityManager().remove(agentePolitico);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        if (agentePolitico != null && agentePolitico.getIdAgentePolitico() == null) {
            getEntityManager().persist(agentePolitico);
        }

        // Commit needs an active transaction; the immediate begin keeps one open for the next
        // edit.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public AgentePolitico getAgentePolitico() {
        return this.agentePolitico;
    }

    public void setAgentePolitico(AgentePolitico ap) {
        this.agentePolitico = ap;
    }

    public void initialize() {
        agentePolitico.setUnidadeGestora(Principal.unidadeGestora);
        agentePolitico.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        agentePolitico.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

}
