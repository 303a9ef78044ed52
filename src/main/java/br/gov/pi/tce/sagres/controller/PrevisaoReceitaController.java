/*
 * Validates, saves and removes one PrevisaoReceita held in a field, using its own EntityManager
 * from Principal's factory. validateEntity searches for another forecast with the same receita
 * number, administrative UG number, reference year and month. It then checks the forecast value,
 * whether the linked receita code is analytic, and whether the record is in the current
 * competência, and appends bean validation messages. salvar persists new records, commits and
 * begins the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.PrevisaoReceita;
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
 * controller responsivel pela validacao e persistencia da PrevisaoReceita
 *
 *************************************************************************
 */
public class PrevisaoReceitaController extends ControllerTCE<PrevisaoReceita> {

    /**
     * Entity being edited; it must be set before validateEntity, initialize, salvar or remover are
     * called.
     */
    private PrevisaoReceita previsaoReceita;

    public PrevisaoReceitaController() {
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

        // The receita number and UG number are bound as parameters while year and month are
        // concatenated; the query needs the receita relationship and the administrative UG to be
        // set.
        List<PrevisaoReceita> lista = getEntityManager().createQuery(
                new StringBuilder().append("Select r from PrevisaoReceita r WHERE relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG ").append(" and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm").append(" and r.anoReferencia = ").append(previsaoReceita.getAnoReferencia()).append(" ").append(" and r.mesReferencia = ").append(previsaoReceita.getMesReferencia()).toString())
                .setParameter("numeroReceitaOrcamentariaUG", previsaoReceita.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG())
                .setParameter("numeroUGAdm", previsaoReceita.getUnidadeGestoraAdm().getNumeroUGAdm()).getResultList();

        String output = "";

        // The duplicate message applies only to a new record, since an existing one would match
        // itself in this search.
        if (lista != null && !lista.isEmpty() && previsaoReceita.getIdPrevisaoReceita() == null) {
            output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
        }

        // A null value counts as failing, and so does zero or any negative amount.
        if (previsaoReceita.getValorPrevisto() == null || previsaoReceita.getValorPrevisto().doubleValue() <= 0) {
            output += "O valor previsto deve ser maior que 0 (zero)";
        }
        
        // Requires the relationship to reach a receita orçamentária code; non-analytic codes are
        // refused.
        if (!previsaoReceita.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().isAnalitico()) {
            output += "O código da receita deve estar associado a um código de receita orçamentária do tipo analítico na tabela do TCE";
        }


        if (Principal.unidadeGestora.getMesReferencia().intValue() != previsaoReceita.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != previsaoReceita.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }


        String hValidator = super.validateEntity(previsaoReceita);

        // Returns null only when nothing was found; otherwise the local messages, the bean
        // validation messages, or both joined together.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    public void remover() {

        // Takes effect only when the transaction is next committed.
        getEntityManager().remove(previsaoReceita);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        // Only new records are persisted; changes to a record this manager already manages are
        // written by the commit below.
        if (previsaoReceita != null && previsaoReceita.getIdPrevisaoReceita() == null) {

            getEntityManager().persist(previsaoReceita);

        }

        // Commits the open transaction and begins another so later operations have one to join.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public PrevisaoReceita getPrevisaoReceita() {

        return previsaoReceita;
    }

    public void setPrevisaoReceita(PrevisaoReceita entity) {

        previsaoReceita = entity;
    }

    public void initialize() {

        // Sets both the reference year and ano to the current reference year, so a new forecast
        // passes the competência check.
        previsaoReceita.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        previsaoReceita.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        previsaoReceita.setAno(Principal.unidadeGestora.getAnoReferencia());
    }
}
