/*
 * Edits one cancellation of an inscribed remainder and keeps the form's bindings for it in a
 * group. validateEntity requires the cancelled total for the remainder, this record included, to
 * stay within the empenho value. It also rejects a repeated number for the same remainder and any
 * change outside the current reference period. salvar and remover drop the bindings through
 * desvincula once the record is saved or removed.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class CancelamentoRestoController extends ControllerTCE<CancelamentoResto> {
    
    private CancelamentoResto cancelamentoResto;
    
    /**
     * Collects the bindings made by binding; bind applies them all, and desvincula tears them down
     * after save or removal.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public CancelamentoRestoController() {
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
     * Reloads the current record by its id through atualizarObjeto, so the record must already
     * have an id.
     */
    public CancelamentoResto atualizaCancelamentoResto() {
        Query query = super.getEntityManager().createQuery("select e from CancelamentoResto e where e.idCancelamentoRestos = " + cancelamentoResto.getIdCancelamentoRestos());
        return (CancelamentoResto) super.atualizarObjeto(query);
    }

    public String validateEntity() {

        String output = "";

        // When editing, this clause leaves the record itself out of the sum and the duplicate
        // search, so its stored value is not counted next to its new value.
        String testeAlteracao = "";
        if (cancelamentoResto.getIdCancelamentoRestos() != null) {
            testeAlteracao = "and r.idCancelamentoRestos <> " + cancelamentoResto.getIdCancelamentoRestos() + " ";
        }
        
        BigDecimal totalEstorno = null;
        // With no other cancellations the grouped query returns no row, so the NoResultException
        // is caught and the total falls back to zero below.
        try {
            totalEstorno = (BigDecimal) getEntityManager().createQuery("select sum(valor) " +
                    "From CancelamentoResto r where r.restoInscrito.idRestosInscritos = " + cancelamentoResto.getRestoInscrito().getIdRestosInscritos() + testeAlteracao +
                    " group by r.restoInscrito.idRestosInscritos").getSingleResult();
        } catch (NoResultException nre) {

        }

        if (totalEstorno == null) {
            totalEstorno = new BigDecimal(BigInteger.ZERO);
        }

        // For an empenho of 500 with 300 already cancelled and 250 here, the total is 550, which
        // is reported. A total of exactly 500 passes because only a larger total is refused.
        totalEstorno = totalEstorno.add(cancelamentoResto.getValor());

        if (totalEstorno.compareTo(cancelamentoResto.getRestoInscrito().getValorEmpenho()) > 0) {
            output = "O valor total cancelado é maior que o valor do empenho.\n";
        }

        List<CancelamentoResto> lista = null;
        if (cancelamentoResto.getRestoInscrito() != null) {
            // Searches for another cancellation of the same remainder carrying this number, with
            // the record itself excluded when editing.
            lista = getEntityManager().createQuery("Select r from CancelamentoResto r WHERE r.restoInscrito.idRestosInscritos = " + cancelamentoResto.getRestoInscrito().getIdRestosInscritos() + " " +
                        testeAlteracao +
                        "and r.numero = :numero ")
                    .setParameter("numero", cancelamentoResto.getNumero()).getResultList();
        }

        if (lista != null && (!lista.isEmpty())) {
            output += "Atenção! Já existe um estorno para o empenho selecionado com este mesmo número.";
        }

        // The refusal is appended after any earlier messages when the record's month or year
        // differs from the current managing unit's.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != cancelamentoResto.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != cancelamentoResto.getAnoReferencia().intValue())
        {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(cancelamentoResto);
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

    /**
     * The delete is written at the next commit, but the bindings are dropped now so the form stops
     * tracking the removed record.
     */
    public void remover() {
        super.getEntityManager().remove(cancelamentoResto);
        
        desvincula();
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        if (cancelamentoResto != null && cancelamentoResto.getIdCancelamentoRestos() == null) {
            getEntityManager().persist(cancelamentoResto);
        }

        // Bindings are dropped only after the commit returns; if commit throws, they stay in place
        // and no new transaction is begun.
        getEntityManager().getTransaction().commit();
        
        desvincula();
        
        getEntityManager().getTransaction().begin();

    }

    public CancelamentoResto getCancelamentoResto() {
        return this.cancelamentoResto;
    }

    public void setCancelamentoResto(CancelamentoResto ge) {
        this.cancelamentoResto = ge;
    }

    public void initialize(RestoInscrito restoInscrito) {
        cancelamentoResto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cancelamentoResto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        cancelamentoResto.setRestoInscrito(restoInscrito);
    }

    /**
     * Only the first converter is applied; any others are ignored, and with none the binding keeps
     * its default conversion.
     */
    public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    public void bind() {
        bindingGroup.bind();
    }

    public void desvincula() {

        if (bindingGroup == null) {
            return;
        }

        // Each pass unbinds the whole group and then removes one binding from it, so the group is
        // left unbound after the loop.
        for (Binding b : bindingGroup.getBindings()) {
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (IllegalArgumentException i) {
                // binding que não pertence mais ao grupo é ignorado
            }
        }
    }

}
