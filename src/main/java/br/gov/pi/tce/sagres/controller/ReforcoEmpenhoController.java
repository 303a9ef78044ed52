/*
 * Validates, saves and removes one ReforcoEmpenho record and keeps a Beans Binding group that ties
 * entity properties to Swing components. Screens register bindings with binding, activate them
 * with bind and have them dropped by desvincula, which salvar and remover call. Validation joins
 * the vl002 messages with a duplicate-number check and appends the base-class validation. salvar
 * commits and begins a new transaction, so one must already be active.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.ReforcoEmpenho;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class ReforcoEmpenhoController extends ControllerTCE<ReforcoEmpenho> {

    private ReforcoEmpenho reforcoEmpenho;
    /**
     * Collects every binding made through binding(). Nothing in it is active until bind() is
     * called.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public ReforcoEmpenhoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(javax.persistence.Query query) {
        return super.atualizarLista(query);
    }

    public ReforcoEmpenho atualizaLiquidacao() {
        // Reloads the current record by its id, which is concatenated into the query, and requires
        // reforcoEmpenho to be set.
        javax.persistence.Query query = super.getEntityManager().createQuery("select e from ReforcoEmpenho e where e.idReforcoEmpenho = " + this.reforcoEmpenho.getIdReforcoEmpenho());
        return (ReforcoEmpenho) super.atualizarObjeto(query);
    }

    public String validateEntity() {
        String output = "";
        String testeAlteracao = "";
        // When editing, the record's own id is excluded from the duplicate search. For example, id
        // 7 adds "and r.idReforcoEmpenho <> 7 ", so an unchanged record does not match itself.
        if (this.reforcoEmpenho.getIdReforcoEmpenho() != null) {
            testeAlteracao = "and r.idReforcoEmpenho <> " + this.reforcoEmpenho.getIdReforcoEmpenho() + " ";
        }
        // Messages are joined with "\n", with none before the first.
        List<String> listaCriticas = vl002_ValidacaoReforcoEmpenho(this.reforcoEmpenho);
        for (String msg : listaCriticas) {
            if (!output.equals("")) {
                output += "\n";
            }
            output += msg;
        }
        List<ReforcoEmpenho> lista =null;
        // The duplicate query runs only when an empenho is set. It matches the same empenho id and
        // numeroReforco, and it applies to edits as well as inserts.
        if (this.reforcoEmpenho.getEmpenho() != null){
            lista = getEntityManager().createQuery("Select r from ReforcoEmpenho r WHERE "
                    + "r.empenho.idEmpenhos = " + this.reforcoEmpenho.getEmpenho().getIdEmpenhos() + " " + testeAlteracao
                    + "and r.numeroReforco= " + this.reforcoEmpenho.getNumeroReforco() + " ").getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "\nAtenção! Já existe um reforço para o empenho selecionado com este mesmo número.";
        }
        // Base validation runs last here, so its message is appended directly after this
        // controller's messages, with no separator.
        String hValidator = super.validateEntity(this.reforcoEmpenho);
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
        // The entity is only marked for deletion. The database is not changed until the next
        // commit.
        super.getEntityManager().remove(this.reforcoEmpenho);
        desvincula();
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (this.reforcoEmpenho != null
                && this.reforcoEmpenho.getIdReforcoEmpenho() == null) {
            getEntityManager().persist(this.reforcoEmpenho);
        }
        // Bindings are dropped only after a successful commit. If commit throws, they stay and no
        // new transaction is begun.
        getEntityManager().getTransaction().commit();
        desvincula();
        getEntityManager().getTransaction().begin();
    }

    public ReforcoEmpenho getReforcoEmpenho() {
        return this.reforcoEmpenho;
    }

    public void setReforcoEmpenho(ReforcoEmpenho re) {
        this.reforcoEmpenho = re;
    }

    public void initialize(Empenho empenho) {
        this.reforcoEmpenho.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        this.reforcoEmpenho.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        // The empenho passed in is the one the duplicate check and the date check compare against.
        this.reforcoEmpenho.setEmpenho(empenho);
    }

    public void binding(Object objectSource, String propertySource, java.awt.Component componentTarget, String propertyTarget, Converter... converter) {
        // Only the first converter, if any, is applied; further converters are ignored.
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);

        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }

        this.bindingGroup.addBinding(binding);
    }

    public void bind() {
        this.bindingGroup.bind();
    }

    public void desvincula() {
        if (this.bindingGroup == null) {
            return;
        }
        // The whole group is unbound before each removal. Once the loop ends, the group holds no
        // bindings, so a later binding/bind cycle starts empty.
        for (Binding b : this.bindingGroup.getBindings()) {
            this.bindingGroup.unbind();
            try {
                this.bindingGroup.removeBinding(b);
            } catch (IllegalArgumentException i) {
                //não faz nada pois tenta remover o mesmo objeto mais de uma vez.
            }
        }

    }

    /**
     * Returns an empty list when the record passes. Each message names the record through its
     * toString so it can be found in a combined report.
     */
    public List<String> vl002_ValidacaoReforcoEmpenho(ReforcoEmpenho p) {
        List<String> listaCriticas = new ArrayList<String>();

        // The check is skipped when either the reinforcement date or the empenho is missing. A
        // reinforcement dated the same day as the empenho passes.
        if (p.getDataReforco() != null && p.getEmpenho() != null && p.getDataReforco().compareTo(p.getEmpenho().getDataEmpenho()) < 0) {
            listaCriticas.add("Não é permitido que a data do Reforço " +p.toString()+" seja menor que a data do Empenho"+p.getEmpenho().toString()+".");
        }

        if ((Principal.unidadeGestora.getMesReferencia().intValue() != p.getMesReferencia().intValue()) || (Principal.unidadeGestora.getAnoReferencia().intValue() != p.getAnoReferencia().intValue())) {
            listaCriticas.add("Não é permitido alterar um registro fora da competência atual. Reforço: " + p.toString());
        }

        if (p.getDataReforco() != null) {
            // Formats the reinforcement date as a two-digit month in the default time zone. For
            // example, a date in March gives "03", which parses to 3 and fails when mesReferencia
            // is 4.
            int mes = Integer.parseInt(new SimpleDateFormat("MM").format(p.getDataReforco()));
            if (mes != p.getMesReferencia().intValue()) {
                listaCriticas.add("O mês do reforço " +p.toString() + " deve ser o mesmo da competência atual.");
            }
        }

        // BigDecimal compareTo ignores scale, so 0.00 counts as zero and is rejected.
        if (p.getValorReforco() == null || p.getValorReforco().compareTo(new BigDecimal(0)) <= 0) {
            listaCriticas.add("O valor do reforço " +p.toString() + " deve ser maior que zero.");
        }

        // Only null or an empty string is rejected; text made only of spaces passes.
        if (p.getHistorico() == null || p.getHistorico().isEmpty()) {
            listaCriticas.add("O historico do reforço " +p.toString() + " deve ser informado.");
        }

        return listaCriticas;
    }
}
