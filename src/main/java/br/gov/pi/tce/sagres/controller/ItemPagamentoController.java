/*
 * Edits one payment item (ItemPagamento) whose fields are bound to Swing components through a
 * Beans Binding group. Screens call iniciarTransacao, register bindings with binding, call bind,
 * and then call validateEntity before salvar or remover. salvarTransacao commits, drops every
 * binding and begins a new transaction, so the form must bind again before the next edit.
 * atualizarLista and iniciarTransacao roll back any open transaction first, which discards unsaved
 * changes.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamento;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class ItemPagamentoController extends ControllerTCE<ItemPagamento> {

    /**
     * Starts as a fresh item, so initialize and binding can be used before setItemPagamento is
     * called.
     */
    private ItemPagamento itemPagamento = new ItemPagamento();
    /**
     * Collects the component bindings for the current item; bind activates them all, and
     * desvincula tears them down.
     */
    private BindingGroup bindingGroup;

    public ItemPagamentoController() {
        super(Principal.entityManagerFactory.createEntityManager());

        bindingGroup = new BindingGroup();
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * Rolls back any pending work, then opens a new transaction so the query and the merge and
     * refresh calls run inside it. Each result is merged and then refreshed, which reloads its
     * state from the database.
     */
    @Override
    public Collection atualizarLista(Query query) {

        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();

        for (Object entity : data) {
            entity = getEntityManager().merge(entity);
            getEntityManager().refresh(entity);
        }
        return data;
    }

    /**
     * Looks up the current item by its id, which is placed directly in the JPQL text, and then
     * hands the query to the base atualizarObjeto.
     */
    public ItemPagamento atualizaItemPagamento() {

        Query query =
            super.getEntityManager().createQuery(
                "select e from ItemPagamento e where e.idPagamentoItem = " + itemPagamento.getIdPagamentoItem());

        return (ItemPagamento) super.atualizarObjeto(query);
    }

    /**
     * Gathers every failed rule into one message: a cheque number or an automatic debit document
     * is required, a value that is present must be above zero, and the item must belong to the
     * current reference period.
     */
    public String validateEntity() {
        String output = "";
        List<ItemPagamento> listaItemPagamento = null;
        if (itemPagamento.getNumeroCheque() == null && itemPagamento.getNumeroDebitoAutomatico() == null) {
            output += "Deve ser informado o número do cheque emitido ou número do documento de débito.";
        }
        if (itemPagamento.getValorPagamento() != null) {
            if (itemPagamento.getValorPagamento().doubleValue() <= 0.0) {
                output += "\nO valor do item de pagamento deve ser maior que zero.";
            }
        }

        if (listaItemPagamento != null && !listaItemPagamento.isEmpty()) {
            output +=
                "\nAtenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela e número sequencial.";
        }
        
        // The item's month and year must both be set, as initialize does. With the unit at month 4
        // and the item at month 3, the edit is refused.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != itemPagamento.getMesReferencia().intValue() ||
        	Principal.unidadeGestora.getAnoReferencia().intValue() != itemPagamento.getAnoReferencia().intValue()) {
        	output += "\nNão é permitido alterar um registro fora da competência atual.";
        }


        // Returns null only when both checks pass; otherwise this class's messages come first,
        // followed by the base validation text.
        String hValidator = super.validateEntity(itemPagamento);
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
     * merge first gives a managed instance, so a detached item can still be removed. The delete
     * takes effect at the next commit.
     */
    public void remover() {
        super.getEntityManager().remove(super.getEntityManager().merge(itemPagamento));
        desvincula();
    }

    /**
     * A new item is persisted. An item that has an id is merged, which copies its state onto the
     * managed instance. Both then commit through salvarTransacao.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (itemPagamento != null && itemPagamento.getIdPagamentoItem() == null) {
            getEntityManager().persist(itemPagamento);
        } else {
            getEntityManager().merge(itemPagamento);
        }

        salvarTransacao();
    }

    /**
     * The bindings are dropped only after the commit succeeds; if commit throws, they stay
     * attached and no new transaction is begun.
     */
    public void salvarTransacao() throws RollbackException, HibernateException, Exception {
        getEntityManager().getTransaction().commit();
        desvincula();
        getEntityManager().getTransaction().begin();
    }

    public ItemPagamento getItemPagamento() {
        return itemPagamento;
    }

    public void setItemPagamento(ItemPagamento ge) {
        this.itemPagamento = ge;
    }

    /**
     * Sets only the reference month and year from the current unit.
     */
    public void initialize(Empenho empenho) {
        itemPagamento.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        itemPagamento.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * Only the first converter is applied; any others are ignored.
     */
    public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget,
        Converter... converter) {
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    public void bind() {
        bindingGroup.bind();
    }

    /**
     * For each binding, the whole group is unbound and that binding is removed; an
     * IllegalArgumentException from the removal is ignored.
     */
    public void desvincula() {
        if (bindingGroup == null) {
            return;
        }

        for (Binding b : bindingGroup.getBindings()) {
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (IllegalArgumentException i) {

            }
        }
    }

    /**
     * Always ends with a fresh transaction; an active one is rolled back first, so its unsaved
     * changes are lost.
     */
    public void iniciarTransacao() {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        } else {
            getEntityManager().getTransaction().rollback();
            getEntityManager().getTransaction().begin();
        }
    }
}
