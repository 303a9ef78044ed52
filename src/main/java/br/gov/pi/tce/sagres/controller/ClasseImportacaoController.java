/*
 * A minimal controller for import class records. Validation is the parent's bean validation alone,
 * with no reference-period rule. salvar persists only a record without an id and then commits and
 * reopens the transaction, and initialize sets no fields.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ClasseImportacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ClasseImportacaoController extends ControllerTCE<ClasseImportacao> {

    private ClasseImportacao classeImportacao;
    
    public ClasseImportacaoController() {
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
        // The parent's result passes through unchanged; as elsewhere, null means nothing was
        // reported.
        return super.validateEntity(classeImportacao);
    }

    public void remover() {
        // The deletion takes effect at the next commit, which salvar performs.
        super.getEntityManager().remove(classeImportacao);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (classeImportacao != null && classeImportacao.getId() == null) {
            getEntityManager().persist(classeImportacao);
        }

        // The commit needs an active transaction, and the begin right after leaves one open for
        // the next edit.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public ClasseImportacao getClasseImportacao() {
        return this.classeImportacao;
    }

    public void setClasseImportacao(ClasseImportacao ci) {
        this.classeImportacao = ci;
    }

    public void initialize() {
    }
}
