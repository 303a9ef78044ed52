/*
 * Backs the editing screen for EmpenhoEstorno records, each tied to an Empenho. initialize stamps
 * the current reference month and year and attaches the empenho. validateEntity then sums the
 * stored estornos of that empenho with this one, rejects a total above the empenho's value or a
 * repeated estorno number, and enforces the current reference period. salvar persists new records,
 * commits, clears the shared bindings and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.EmpenhoEstorno;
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

public class EmpenhoEstornoController extends ControllerTCE<EmpenhoEstorno> {

    /**
     * Record being edited. It must be set, with its empenho attached, before validateEntity runs,
     * because that method dereferences both.
     */
    private EmpenhoEstorno empenhoEstorno;
    /**
     * Collects the bindings created by binding() until desvincula clears them.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public EmpenhoEstornoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    /**
     * Verifica a existência de entityManager para ser retornado.
     *
     * @return javax.persistence.EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * Atualiza a lista de acordo com a Query
     *
     * @param query
     * @return uma Collection de EmpenhoEstorno
     */
    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public EmpenhoEstorno atualizaEmpenhoEstorno() {
        Query query = super.getEntityManager().createQuery("select e from EmpenhoEstorno e where e.idEmpenhoEstorno = :idEmpenhoEstorno").setParameter("idEmpenhoEstorno", this.empenhoEstorno.getIdEmpenhoEstorno());
        return (EmpenhoEstorno) super.atualizarObjeto(query);
    }

    /**
     * Returns null when nothing is wrong, otherwise the collected messages followed by the
     * base-class validation text.
     */
    public String validateEntity() {
        String output = "";

        String testeAlteracao = "";
        // When editing, the record's own stored row is excluded from both the sum and the
        // duplicate-number query, so its old value is not added to the new one.
        if (this.empenhoEstorno.getIdEmpenhoEstorno() != null) {
            testeAlteracao = "and r.idEmpenhoEstorno <> :idEmpenhoEstorno ";
        }

        BigDecimal totalEstorno = null;
        try {
            // Grouping by the empenho yields one row when any other estorno exists. No rows raises
            // NoResultException, which leaves the total null, and null is treated as zero below.
            Query queryTotal = this.getEntityManager().createQuery("select sum(valorEstorno) From EmpenhoEstorno r where r.empenho.idEmpenhos = :idEmpenhos " + testeAlteracao + " group by r.empenho.numeroEmpenho")
                    .setParameter("idEmpenhos", this.empenhoEstorno.getEmpenho().getIdEmpenhos());
            if (this.empenhoEstorno.getIdEmpenhoEstorno() != null) {
                queryTotal.setParameter("idEmpenhoEstorno", this.empenhoEstorno.getIdEmpenhoEstorno());
            }
            totalEstorno = (BigDecimal) queryTotal.getSingleResult();
        } catch (NoResultException nre) {
        }
        if (totalEstorno == null) {
            totalEstorno = new BigDecimal(BigInteger.ZERO);
        }
        // Example: empenho value 1000, other estornos 300 and 500, this estorno 250 gives 1050,
        // which exceeds 1000 and is rejected.
        if (this.empenhoEstorno.getValorEstorno() != null) {
            totalEstorno = totalEstorno.add(this.empenhoEstorno.getValorEstorno());
        }

        // The empenho's valorEmpenho must be non-null for this comparison.
        if (totalEstorno.compareTo(this.empenhoEstorno.getEmpenho().getValorEmpenho()) > 0) {
            output = "O valor total estornado é maior que o valor do empenho.\n";
        }

        List<EmpenhoEstorno> lista = null;
        if (this.empenhoEstorno.getEmpenho() != null) {
            // Estorno numbers must be unique within one empenho. The excluded-id parameter is
            // bound only when its clause is present.
            Query queryLista = this.getEntityManager().createQuery("Select r from EmpenhoEstorno r WHERE r.empenho.idEmpenhos = :idEmpenhos " + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ")
                    .setParameter("idEmpenhos", this.empenhoEstorno.getEmpenho().getIdEmpenhos())
                    .setParameter("numeroEstorno", String.valueOf(this.empenhoEstorno.getNumeroEstorno()));
            if (this.empenhoEstorno.getIdEmpenhoEstorno() != null) {
                queryLista.setParameter("idEmpenhoEstorno", this.empenhoEstorno.getIdEmpenhoEstorno());
            }
            lista = (List<EmpenhoEstorno>) queryLista.getResultList();
        }

        if (lista != null
                && !lista.isEmpty()) {
            output += "Atenção! Já existe um estorno para o empenho selecionado com este mesmo número.";
        }

        // Compares against the reference month and year that initialize stamps from the current
        // unidade gestora.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != this.empenhoEstorno.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != this.empenhoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(empenhoEstorno);

        // An empty output together with a null base-class result means the record is valid.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;
    }

    /**
     * Remove o EmpenhoEstorno e desvincula (unbind) o empenhoEstorno do
     * bindingGroup.
     *
     */
    public void remover() {
        // The removal takes effect in the database only at the next commit, which in this
        // controller happens in salvar.
        super.getEntityManager().remove(this.empenhoEstorno);
        this.desvincula();
    }

    /**
     * Salva ou atualiza um empenhoEstorno do banco de dados. Salva o
     * empenhoEstorno através do entityManager se for um empenhoEstorno novo.
     * Atualiza o empenhoEstorno através do entityManager se não for novo.
     * Finaliza com uma desvinculação (desbind) do empenhoEstorno.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only records without an id are persisted. Changes to existing records go out at commit
        // if this entity manager manages them.
        if (this.empenhoEstorno != null && this.empenhoEstorno.getIdEmpenhoEstorno() == null) {
            getEntityManager().persist(this.empenhoEstorno);
        }
        // Commit comes before begin so that a transaction is always open for the next edit. If
        // commit throws, the bindings stay in place.
        this.getEntityManager().getTransaction().commit();
        this.desvincula();
        this.getEntityManager().getTransaction().begin();
    }

    public EmpenhoEstorno getEmpenhoEstorno() {
        return this.empenhoEstorno;
    }

    public void setEmpenhoEstorno(EmpenhoEstorno ge) {
        this.empenhoEstorno = ge;
    }

    /**
     * Must run before validateEntity, which reads the attached empenho and the stamped reference
     * period.
     */
    public void initialize(Empenho empenho) {
        empenhoEstorno.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        empenhoEstorno.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        empenhoEstorno.setEmpenho(empenho);
    }

    public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
        // Only the first converter passed is used.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    /**
     * Adiciona todos os elementos ligados.
     */
    public void bind() {
        bindingGroup.bind();
    }

    /**
     * Remove todos os elementos ligados.
     */
    public void desvincula() {
        if (this.bindingGroup == null) {
            return;
        }
        // Unbinds the whole group on every pass and removes each binding, ignoring an
        // IllegalArgumentException from removeBinding.
        for (Binding b : bindingGroup.getBindings()) {
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (java.lang.IllegalArgumentException i) {
            }
        }
    }
}
