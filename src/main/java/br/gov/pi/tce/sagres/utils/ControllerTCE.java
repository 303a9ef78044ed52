/*
 * Base for screen controllers built around one EntityManager, which is replaced from
 * Principal.entityManagerFactory whenever it is null or closed. List reloads discard any pending
 * transaction, open a new one and refresh each result from the database. Validation uses one Bean
 * Validation factory shared by every instance, and makeBinding ties a bean property to a Swing
 * component.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Base dos controllers: guarda o EntityManager da tela (sem abrir transacao).
 */
public class ControllerTCE<T> {

    /**
     * Built lazily on the first validateEntity call and shared by all controllers.
     */
    private static ValidatorFactory factory;
    private EntityManager entityManager;

    public ControllerTCE(EntityManager em) {
        this.entityManager = em;
    }

    /** Verifica a existencia de entityManager para ser retornado. */
    public EntityManager getEntityManager() {
        if (entityManager == null || !entityManager.isOpen()) {
            entityManager = Principal.entityManagerFactory.createEntityManager();
        }
        return entityManager;
    }

    /** Atualiza a lista de acordo com a Query (descarta alteracoes nao salvas). */
    public Collection atualizarLista(Query query) {
        // Rolling back drops unsaved changes, so the begin below does not meet an already active
        // transaction; the new transaction stays open after return.
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        List lista = query.getResultList();
        for (Object o : lista) {
            // Refresh reloads each entity's state from the database over any cached version; each
            // result must be managed by this EntityManager.
            getEntityManager().refresh(o);
        }
        return lista;
    }

    public Object atualizarObjeto(Query query) {
        Object o = query.getSingleResult();
        getEntityManager().refresh(o);
        return o;
    }

    /** Retorna null quando valida; senao as mensagens de validacao, uma por linha. */
    protected String validateEntity(T entity) {
        if (factory == null) {
            factory = Validation.buildDefaultValidatorFactory();
        }
        StringBuilder sb = new StringBuilder();
        for (ConstraintViolation<T> v : factory.getValidator().validate(entity)) {
            sb.append(sb.length() == 0 ? "" : "\n").append(v.getMessage());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public Binding makeBinding(Object source, String sourceProperty, Component target, String targetProperty) {
        // The source property is wrapped as EL, so "nome" becomes "${nome}"; the binding is
        // returned without being bound here.
        return Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, source,
                ELProperty.create("${" + sourceProperty + "}"), target, BeanProperty.create(targetProperty));
    }
}
