/*
 * Manages one Orcamento (budget) record for the current unidade gestora in Principal, using an
 * EntityManager of its own. The caller sets the record first and may call initialize to stamp it
 * with the unit and reference period. validateEntity then checks the year and the competence, and
 * salvar commits the work and reopens a transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Orcamento;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class OrcamentoController extends ControllerTCE<Orcamento> {

    /**
     * The budget being edited; it must be set before initialize or validateEntity.
     */
    private Orcamento orcamento;

    public OrcamentoController() {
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
     * Returns null when all checks pass; otherwise it returns the joined messages, with bean
     * validation text appended last.
     */
    public String validateEntity() {
        //retorno das mensagens de erro por campo
        String output = "";

        //verificando se já foi cadastrado o orcamento para o ano
        if (orcamento.getIdOrcamento() == null) {
            List<Orcamento> lista = getEntityManager().createQuery(
                    "Select r from Orcamento r WHERE r.ano = "
                    + orcamento.getAno()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                // This assignment replaces output rather than appending to it, but output is still
                // empty at this point.
                output = "Atenção! Já existe um orçamento para " + orcamento.getAno() + ".";
            }
        }

        // verificando o mes e ano de referencia do registro
        if (Principal.unidadeGestora.getMesReferencia().intValue() != orcamento
                .getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != orcamento
                .getAnoReferencia().intValue()) {
            // The leading newline separates this message from the year message when both apply.
            output += "\nNão é permitido alterar um registro fora da "
                    + "competência atual.";
        }

        String hValidator = super.validateEntity(orcamento);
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
        super.getEntityManager().remove(orcamento);
    }

    /**
     * M[etodo que salva o registro no banco de dados.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted; a stored budget is written by the commit only
        // if this manager tracks it.
        if ((orcamento != null) && (orcamento.getIdOrcamento() == null)) {
            getEntityManager().persist(orcamento);
        }

        getEntityManager().getTransaction().commit();
        // The new transaction keeps remover and later saves inside an open transaction.
        getEntityManager().getTransaction().begin();
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Orcamento orcamento) {
        this.orcamento = orcamento;
    }

    /**
     * M[etodo que inicializa a entidade.
     */
    public void initialize() {
        orcamento.setUnidadeGestora(Principal.unidadeGestora);
        orcamento.setAnoReferencia(Principal.unidadeGestora
                .getAnoReferencia());
        // The budget year is not set here, so it must come from the form before validation.
        orcamento.setMesReferencia(Principal.unidadeGestora
                .getMesReferencia());
    }
}
