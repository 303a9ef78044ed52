/*
 * Edits one remainder payment item (ItemPagamentoResto) whose fields are bound to Swing components
 * through a Beans Binding group. Screens open a transaction with iniciarTransacao, register and
 * bind the fields, then call validateEntity before salvar or remover. Validation also rejects a
 * new item whose sequential number is already used within its parent payment. salvarTransacao
 * commits, drops every binding and begins a new transaction, so bindings must be created again for
 * the next edit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamentoResto;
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

public class ItemPagamentoRestoController extends ControllerTCE<ItemPagamentoResto> {

    /**
     * Starts as a fresh item, so initialize and binding can be used before setItemPagamentoResto
     * is called.
     */
    private ItemPagamentoResto itemPagamentoResto = new ItemPagamentoResto();
    /**
     * Holds the component bindings for the current item; bind activates them and desvincula
     * removes them.
     */
    private BindingGroup bindingGroup;

    public ItemPagamentoRestoController() {
        super(Principal.entityManagerFactory.createEntityManager());

        bindingGroup = new BindingGroup();
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * Rolls back any pending work, then opens a new transaction so the query and the merge and
     * refresh calls run inside it. Each result is merged and then refreshed from the database.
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
     * Looks up the current item by idPagamentosRestoItem, which is placed directly in the query
     * text, and then passes the query to the base atualizarObjeto.
     */
    public ItemPagamentoResto atualizaItemPagamento() {

        Query query =
            super.getEntityManager().createQuery(
                "select e from ItemPagamentoResto e where e.idPagamentosRestoItem = "
                + itemPagamentoResto.getIdPagamentosRestoItem());

        return (ItemPagamentoResto) super.atualizarObjeto(query);
    }

    /**
     * Gathers every failed rule into one message, or returns null when everything passes.
     */
    public String validateEntity() {
        String output = "";
        List<ItemPagamentoResto> listaItemPagamento = null;
        // Only new items, whose id is null or 0, are checked for duplicates, and getPagamentoResto
        // must not be null. If payment 10 already has an item with sequential number 2, adding
        // another number 2 under payment 10 gets the warning.
        if (itemPagamentoResto.getIdPagamentosRestoItem() == null || itemPagamentoResto.getIdPagamentosRestoItem() == 0) {
            listaItemPagamento =
                getEntityManager().createQuery(
                    "Select r from ItemPagamentoResto r WHERE r.pagamentoResto.idPagamentosRestos = "
                    + itemPagamentoResto.getPagamentoResto().getIdPagamentosRestos() + " and "
                    + "r.numeroSequencialPagamento = :numeroSequencialPagamento ")
                    .setParameter("numeroSequencialPagamento", itemPagamentoResto.getNumeroSequencialPagamento())
                    .getResultList();
            if (listaItemPagamento != null && !listaItemPagamento.isEmpty()) {
                output +=
                    "\nAtenção! Já existe um item de pagamento para o pagamento selecionado com este mesmo número sequencial.";
            }
        }
        // Either a cheque number or an automatic debit document number must be given.
        if (itemPagamentoResto.getNumeroCheque() == null && itemPagamentoResto.getNumeroDebitoAutomatico() == null) {
            output += "Deve ser informado o número do cheque emitido ou número do documento de débito.";
        }
        // A missing value is not reported here; a value that is present must be above zero, so
        // 0.00 or -5 is refused.
        if (itemPagamentoResto.getValorPagamento() != null) {
            if (itemPagamentoResto.getValorPagamento().doubleValue() <= 0.0) {
                output += "\nO valor do item de pagamento deve ser maior que zero.";
            }
        }
   
        // The item's month and year must both be set, as initialize does, and must match the
        // current unit's, so an item from an earlier month cannot be changed.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != itemPagamentoResto.getMesReferencia().intValue() ||
        	Principal.unidadeGestora.getAnoReferencia().intValue() != itemPagamentoResto.getAnoReferencia().intValue()) {
        	output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // When both sides report problems, the base validation text follows this class's messages.
        String hValidator = super.validateEntity(itemPagamentoResto);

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
     * merge first gives a managed instance, so a detached item can still be removed. The delete is
     * only written at the next commit.
     */
    public void remover() {
        super.getEntityManager().remove(super.getEntityManager().merge(itemPagamentoResto));
        desvincula();
    }

    /**
     * A new item, with no id, is persisted. An item with an id is merged so its edits reach the
     * managed copy. Both then commit through salvarTransacao.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (itemPagamentoResto != null && itemPagamentoResto.getIdPagamentosRestoItem() == null) {
            getEntityManager().persist(itemPagamentoResto);
        } else {
            getEntityManager().merge(itemPagamentoResto);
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

    public ItemPagamentoResto getItemPagamentoResto() {
        return itemPagamentoResto;
    }

    public void setItemPagamentoResto(ItemPagamentoResto ge) {
        this.itemPagamentoResto = ge;
    }

    /**
     * Sets only the reference month and year from the current unit.
     */
    public void initialize(Empenho empenho) {
        itemPagamentoResto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        itemPagamentoResto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * Of any converters passed in, only the first is set on the binding.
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
     * For each binding, the group is unbound and that binding is removed; an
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
