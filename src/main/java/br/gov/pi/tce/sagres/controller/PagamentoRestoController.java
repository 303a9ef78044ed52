/*
 * Validates, saves and removes one PagamentoResto held in a field, using its own EntityManager
 * from Principal's factory, and keeps a group of Beans Binding links between that entity and Swing
 * components. A caller sets the entity and calls initialize to stamp the current reference year
 * and month and attach the RestoInscrito. It then registers bindings with binding and activates
 * them with bind. validateEntity returns null when the record may be saved, otherwise the messages
 * to show. salvar then persists or merges and commits through salvarTransacao, which also drops
 * every binding and opens the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

/**
 * *************************************************************************
 * 
 *  controller responsivel por realizar a conexão do bindgin entre o Pagamento Restos
 *  
 * 
 *************************************************************************
 */
public class PagamentoRestoController extends ControllerTCE<PagamentoResto> {

    /**
     * Entity being edited; every method except the constructor and the accessors dereferences it,
     * so setPagamentoResto must be called before them.
     */
    private PagamentoResto pagamentoResto;
    /**
     * Collects the bindings added by binding(); it is created with the controller, and none of
     * them is active until bind() is called.
     */
    private BindingGroup bindingGroup = new BindingGroup();

   

    /**
     * Each controller instance gets its own EntityManager, so entities it loads or persists are
     * managed only by this manager.
     */
    public PagamentoRestoController() {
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
     * Re-reads the current entity from the database by its id through the superclass, so it needs
     * a record that has already been saved.
     */
    public PagamentoResto atualizaPagamentoResto() {

        Query query = super.getEntityManager().createQuery("select e from PagamentoResto e where e.idPagamentosRestos = " + pagamentoResto.getIdPagamentosRestos());

        return (PagamentoResto) super.atualizarObjeto(query);
    }

    /**
     * Runs the duplicate-parcel check, the competência check and the payment-month check, then
     * appends bean validation messages from the superclass; null means nothing was found.
     */
    public String validateEntity() {

        String output = "";
        String testeAlteracao = "";

        // When editing a saved record, this clause keeps the record itself out of the duplicate
        // search, so it is not reported as its own duplicate.
        if (pagamentoResto.getIdPagamentosRestos() != null) {
            testeAlteracao = "and r.idPagamentosRestos <> " + pagamentoResto.getIdPagamentosRestos() + " ";
        }

        List<PagamentoResto> lista = null;
        // Without a RestoInscrito the duplicate query is skipped and lista stays null, so no
        // duplicate message is produced.
        if (pagamentoResto.getRestoInscrito() != null) {

            lista = getEntityManager().createQuery(
                    "Select r from PagamentoResto r WHERE r.restoInscrito.idRestosInscritos = " + pagamentoResto.getRestoInscrito().getIdRestosInscritos() + " "
                    + testeAlteracao + "and r.numeroParcela = :numeroParcela ")
                    .setParameter("numeroParcela", pagamentoResto.getNumeroParcela()).getResultList();
        }

        if (lista != null && !lista.isEmpty()) {
            output += "Atenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela";
        }


        // intValue compares the wrapper values rather than object identity; a record whose month
        // or year differs from Principal.unidadeGestora's reference cannot be saved.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != pagamentoResto.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != pagamentoResto.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        Calendar calendar = Calendar.getInstance();
        // With no payment date, the first day of the reference month is used instead;
        // GregorianCalendar months start at zero, hence the minus one, so this case always passes
        // the next check.
        calendar.setTime(pagamentoResto.getDataPagamento() != null ? pagamentoResto.getDataPagamento() : new java.util.GregorianCalendar(pagamentoResto.getAnoReferencia(), pagamentoResto.getMesReferencia() - 1, 1).getTime());

        // Calendar.MONTH is zero-based, hence the plus one; for reference month 3, a payment in
        // month 4 of the same year gives 4 ≠ 3 and adds the message.
        if (calendar.get(Calendar.YEAR) != pagamentoResto.getAnoReferencia().shortValue()
                || ((calendar.get(Calendar.YEAR) == pagamentoResto.getAnoReferencia().shortValue()) && ((calendar.get(Calendar.MONTH) + 1) != pagamentoResto.getMesReferencia().intValue()))) {
            output += "\nO mês do pagamento deverá ser o mesmo da competência atual.";
        }

        // Bean validation result from the superclass, null when the entity has no constraint
        // violations.
        String hValidator = super.validateEntity(pagamentoResto);

        // Returns null only when both sources are empty; if both hold messages they are joined
        // with no separator between them.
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

        // The removal is only written when the manager's transaction is next committed, for
        // example by salvarTransacao.
        super.getEntityManager().remove(pagamentoResto);

        desvincula();
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        // A null id marks a new record, which is persisted; a record with an id is merged into
        // this manager.
        if (pagamentoResto != null && pagamentoResto.getIdPagamentosRestos() == null) {

            getEntityManager().persist(pagamentoResto);

        } else {
            getEntityManager().merge(pagamentoResto);
    }

     salvarTransacao();

    }

    public void salvarTransacao() throws RollbackException, HibernateException, Exception {
    	
    	// Requires a transaction already open on this manager; the commit writes persisted, merged
    	// and removed entities.
    	getEntityManager().getTransaction().commit();
    	
    	// Unbinding after the commit removes every binding from the group, so the screen must
    	// register its bindings again before the next bind().
    	desvincula();
    	
    	// Opens the next transaction so that later remove, persist or merge calls have one to
    	// join.
    	getEntityManager().getTransaction().begin();
    }

    public PagamentoResto getPagamentoResto() {

        return pagamentoResto;
    }

    public void setPagamentoResto(PagamentoResto ge) {

        pagamentoResto = ge;
    }

    // CODIGO AUXILIAR
    public void initialize(RestoInscrito empenho) {

        // Copying the current reference year and month means a new record passes the competência
        // check in validateEntity.
        pagamentoResto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        pagamentoResto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        pagamentoResto.setRestoInscrito(empenho);
    }

    // BINDGIN
    public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {

        // The superclass builds the binding between the source property and the component
        // property.
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);

        // Only the first converter passed is applied; any further ones are ignored.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }

        bindingGroup.addBinding(binding);
    }

    public void bind() {

        // Activates every binding collected so far.
        bindingGroup.bind();
    }

    public void desvincula() {

        if (bindingGroup == null) {
            return;
        }

        for (Binding b : bindingGroup.getBindings()) {
            // Unbinds the whole group on each pass before the binding is removed from it.
            bindingGroup.unbind();

            // An IllegalArgumentException from removing a binding that is no longer in the group
            // is ignored, so the loop carries on.
            try {
                bindingGroup.removeBinding(b);

            } catch (IllegalArgumentException i) {
                // binding ja removido do grupo
            }
        }
    }


}
