/*
 * Manages one Pagamento (payment) record and the Swing bindings that tie it to form components.
 * validateEntity checks parcel uniqueness per empenho, the competence and the payment month.
 * salvar and remover change the record through the controller's EntityManager and then call
 * desvincula to release the bindings. Unlike the default behaviour, atualizarLista discards any
 * pending transaction and reloads the listed entities from the database.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Pagamento;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.math.BigDecimal;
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

public class PagamentoController extends ControllerTCE<Pagamento> {

    private Pagamento pagamento;
    /**
     * Holds the bindings collected by binding(); bind activates them all and desvincula tears them
     * down.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public PagamentoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        // Rolling back discards uncommitted changes made through this manager before the list is
        // reloaded, and a fresh transaction is then begun.
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            // Each entity is merged into this manager and refreshed, so its fields reflect the
            // database rather than stale in-memory edits.
            getEntityManager().refresh(getEntityManager().merge(entity));
        }
        return data;
    }

    public Pagamento atualizaPagamento() {
        Query query = super.getEntityManager().createQuery(
                "select e from Pagamento e where e.idPagamentos = " +
                pagamento.getIdPagamentos());
        // Reloads the current payment by its id through the parent's atualizarObjeto.
        return (Pagamento) super.atualizarObjeto(query);
    }

    public String validateEntity() {
        // retorno das mensagens de erro por campo
        String output = "";
        String testeAlteracao = "";
        if (pagamento.getIdPagamentos() != null) {
            testeAlteracao = "and r.idPagamentos <> " + pagamento.getIdPagamentos() + " ";
        }

        // This assignment sets the starting value of output before the checks below add to it.
        output = testeRestricaoValor(testeAlteracao);

        // valida se o empenho ja tem pagamento
        List<Pagamento> lista = null;
        if (pagamento.getEmpenho() != null) {
            // A payment conflicts with another one of the same empenho and the same numeroParcela.
            // The current record is excluded when it is being edited.
            lista = getEntityManager().createQuery(
                    "Select r from Pagamento r WHERE r.empenho.idEmpenhos = "
                    + pagamento.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao + "and r.numeroParcela = :numeroParcela ")
                    .setParameter("numeroParcela", pagamento.getNumeroParcela()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "Atenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela e número sequencial.";
        }

        // verificando o mes e ano de referencia do registro
        if (Principal.unidadeGestora.getMesReferencia().intValue() != pagamento.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != pagamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // Verifica a conpetencia da entidade
        Calendar calendar = Calendar.getInstance();
        // Without a payment date, the first day of the reference month is used, so the month check
        // passes. Calendar months start at zero, hence the minus one here and the plus one below.
        calendar.setTime(pagamento.getDataPagamento() != null ? pagamento.getDataPagamento() : new java.util.GregorianCalendar(pagamento.getAnoReferencia(), pagamento.getMesReferencia() - 1, 1).getTime());
        // The test fails when the year differs or the month differs. For example, with reference
        // month 3, a payment dated in month 4 of the same year gives MONTH 3, plus one is 4, and
        // the message is added.
        if (!(calendar.get(Calendar.YEAR) == pagamento.getAnoReferencia().shortValue())
                || ((calendar.get(Calendar.YEAR) == pagamento.getAnoReferencia().shortValue())
                && (calendar.get(Calendar.MONTH) + 1) != pagamento.getMesReferencia().intValue())) {
            output += "\nO mês do pagamento deverá ser o mesmo da competência atual.";
        }

        String hValidator = super.validateEntity(pagamento);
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

    public void remover() {
        // Merging first allows a detached payment to be removed; the field then points at the
        // managed copy.
        pagamento = (Pagamento) super.getEntityManager().merge(pagamento);
        super.getEntityManager().remove(pagamento);
        desvincula();
    }

    public void salvarTransacao() {
        // Commits without starting a new transaction, unlike salvar.
        getEntityManager().getTransaction().commit();
    }

    public void salvar() throws RollbackException,
            HibernateException, Exception {
        if ((pagamento != null) && (pagamento.getIdPagamentos() == null)) {
            getEntityManager().persist(pagamento);
        }
        getEntityManager().getTransaction().commit();
        // Bindings are released between the commit and the new begin, so the form no longer
        // updates the saved payment.
        desvincula();
        getEntityManager().getTransaction().begin();

    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    public void setPagamento(Pagamento pagamento) {
        this.pagamento = pagamento;
    }

    public void initialize() {
        pagamento.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        pagamento.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    public void binding(Object objectSource, String propertySource, Component
            componentTarget, String propertyTarget, Converter... converter) {
        Binding binding;
        binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
        // Only the first converter is applied; any further ones are ignored.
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
        for (Binding b : bindingGroup.getBindings()) {
            // Each pass unbinds the whole group before removing one binding; an
            // IllegalArgumentException from the removal is swallowed.
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (java.lang.IllegalArgumentException i) {
            }
        }
    }

    private String testeRestricaoValor(String testeAlteracao) {
        String output = "";
        BigDecimal totalPago = null;

        // Returns an empty string, so it adds no message to validateEntity.
        return output;
    }
}
