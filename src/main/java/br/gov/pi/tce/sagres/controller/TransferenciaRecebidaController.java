/*
 * Keeps one TransferenciaRecebida being edited and validates and saves it through an EntityManager
 * made from Principal's factory. validateTelaEntity runs the base validator first. It then runs a
 * JPQL query for another record with the same transfer type, sending unit, receiving unit, fund
 * source code, year and month. Only when no such record exists does it go on to validateEntity,
 * which checks that the two units differ and that the record's month and year match
 * Principal.unidadeGestora. salvar commits and at once begins a new transaction, so the manager
 * must already hold an active transaction each time it is called.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.TransferenciaRecebida;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class TransferenciaRecebidaController extends ControllerTCE<TransferenciaRecebida> {
    /**
     * The entity every action works on; setTransferencia must be called before validating, saving,
     * removing or initialize, or they throw NullPointerException.
     */
    private TransferenciaRecebida transferencia;

    public TransferenciaRecebidaController() {
        // Each controller instance gets its own EntityManager, so entities loaded here are managed
        // only by this manager.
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

    public void remover() {
        // Only marks the entity for deletion; the row goes away when the transaction is committed,
        // for example by salvar.
        super.getEntityManager().remove(transferencia);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only new entities, with no id, are persisted; an existing one loaded by this manager is
        // already managed, so the commit flushes its edits.
        if (transferencia != null && transferencia.getIdTransferenciaRecebida() == null) {
            getEntityManager().persist(transferencia);
        }
        getEntityManager().getTransaction().commit();
        // Reopens a transaction at once so later queries, remover and the next salvar run inside
        // one.
        getEntityManager().getTransaction().begin();
    }

    public String validateTelaEntity() {

        // Errors from the base validator are returned at once, before the duplicate query runs.
        String hValidator = super.validateEntity(this.transferencia);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";
        String testeAlteracao = "";

        List<TransferenciaRecebida> lista = null;
        // When editing, the record's own id is excluded so it does not match itself; for id 15 the
        // clause is " and tr.idTransferenciaRecebida <> 15 ".
        if (transferencia.getIdTransferenciaRecebida() != null) {
            testeAlteracao = " and tr.idTransferenciaRecebida <> " + this.transferencia.getIdTransferenciaRecebida() + " ";
        }
        String query = "Select tr FROM "
                + "TransferenciaRecebida tr "
                + " where tr.tipoTransferencia.numero = " + this.transferencia.getTipoTransferencia().getNumero()
                + " and tr.unidadeGestoraTransferidora.numeroUGAdm = :numeroUGTransferidora"
                + " and tr.unidadeGestoraBeneficiada.numeroUGAdm = :numeroUGBeneficiada"
                + " and tr.relacionamentoFonteRecurso.codigoFonteRecursoUG = :codigoFonteRecursoUG"
                + testeAlteracao
                + " and tr.anoReferencia = " + this.transferencia.getAnoReferencia()
                + " and tr.mesReferencia = " + this.transferencia.getMesReferencia();
        lista = getEntityManager()
                .createQuery(query)
                .setParameter("numeroUGTransferidora", this.transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm())
                .setParameter("numeroUGBeneficiada", this.transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm())
                .setParameter("codigoFonteRecursoUG", this.transferencia.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG())
                .getResultList();
        // A match returns only the duplicate warning; no match hands over to validateEntity, which
        // runs the base validator a second time and then the field rules.
        if (lista != null && !lista.isEmpty()) {
            output = "Atenção! Já existe uma tranferência recebida com os mesmos dados.\n";
        } else {
            return validateEntity();
        }
        return output;
    }

    /**
     * Valida a entidade.
     */
    public String validateEntity() {

        String hValidator = super.validateEntity(this.transferencia);
        if (hValidator != null) {
            return hValidator;
        }

        String output = "";

        // Both units and their numeroUGAdm must be set, since equals is called on the transferring
        // unit's number.
        String numUGB = transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm();
        String numUGT = transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm();
        if (numUGT.equals(numUGB)) {
            output += "Unidade beneficente igual a transferidora.\n";
        }

        // The record must belong to the open period. For example, if Principal's period is 3/2015
        // and the record's is 2/2015, the month differs and the message is added.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != this.transferencia.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != this.transferencia.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        // A non-null hValidator has already returned above, so this gives null when no rule failed
        // and the collected messages otherwise.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;
    }

    /**
     * inicializa as entidades.
     */
    public void initialize() {
        // Copies the unit and period from Principal, so a record set up here passes the period
        // check in validateEntity.
        this.transferencia.setUnidadeGestora(Principal.unidadeGestora);
        this.transferencia.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        this.transferencia.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * @return the transferencia
     */
    public TransferenciaRecebida getTransferencia() {
        return transferencia;
    }

    /**
     * @param transferencia the transferencia to set
     */
    public void setTransferencia(TransferenciaRecebida transferencia) {
        this.transferencia = transferencia;
    }
}
