/*
 * Holds one SaldoMensal at a time. A caller sets it, calls initialize for a new record, checks
 * validateEntity, then calls salvar or remover. All work goes through an EntityManager created for
 * this controller. Validation combines three checks: a query for a duplicate in the same
 * competence, a comparison with the current competence kept in Principal.unidadeGestora, and the
 * inherited validator.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.SaldoMensal;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldoMensalController extends ControllerTCE<SaldoMensal> {

    private SaldoMensal saldoMensal;

    public SaldoMensalController() {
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
     * Returns the combined messages, or null when every check passes. When the account is null the
     * duplicate query is skipped and lista stays null. Otherwise agency and account are bound as
     * parameters, while account type, year and month are joined into the query text.
     */
    public String validateEntity() {
        List lista = saldoMensal.getCadastroConta() == null ? null : getEntityManager().createQuery("Select sm from SaldoMensal sm WHERE sm.cadastroConta.numeroAgencia = :numeroAgencia "
                + "and sm.cadastroConta.numeroConta = :numeroConta "
                + "and sm.cadastroConta.tipoContaBancaria.numero = " + saldoMensal.getCadastroConta().getTipoContaBancaria().getNumero() + " "
                + "and sm.anoReferencia = " + saldoMensal.getAnoReferencia() + " "
                + "and sm.mesReferencia = " + saldoMensal.getMesReferencia())
                .setParameter("numeroAgencia", saldoMensal.getCadastroConta().getNumeroAgencia())
                .setParameter("numeroConta", saldoMensal.getCadastroConta().getNumeroConta())
                .getResultList();
        String output = "";

        // A match only counts for a new record (null id). An existing record finds itself in the
        // query, so editing it still passes.
        if (lista != null && !lista.isEmpty()
                && saldoMensal.getIdSaldoMensal() == null) {
            output = "Atenção! Você está tentando cadastrar um saldo para uma conta que já possui lançamento nesta competência.";
        }

        if(Principal.unidadeGestora.getMesReferencia().intValue() != saldoMensal.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != saldoMensal.getAnoReferencia().intValue()){
                    output = output + "\nNão é permitido alterar um registro fora da competência atual.";
                }
        
        
        // The messages are joined with no separator, so the inherited text directly follows the
        // local text.
        String hValidator = super.validateEntity(saldoMensal);
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else{
            return output + hValidator;
        }
    }

    public void remover() {

        super.getEntityManager().remove(saldoMensal);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only new entities are persisted. Changes to an entity already managed by this manager
        // are written by the commit.
        if (saldoMensal != null && saldoMensal.getIdSaldoMensal() == null) {
            getEntityManager().persist(saldoMensal);
        }
        // A transaction must already be active here. Commit writes any pending persist, change or
        // remove, and begin reopens a transaction for the next save or remove.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public SaldoMensal getSaldoMensal() {
        return saldoMensal;
    }

    public void setSaldoMensal(SaldoMensal saldoMensal) {
        this.saldoMensal = saldoMensal;
    }

    /**
     * saldoMensal must be set first. This stamps it with the current unit and that unit's year and
     * month, which is what the competence check expects.
     */
    public void initialize() {
        saldoMensal.setUnidadeGestora(Principal.unidadeGestora);
        saldoMensal.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        saldoMensal.setMesReferencia(Principal.unidadeGestora.getMesReferencia());


    }
}
