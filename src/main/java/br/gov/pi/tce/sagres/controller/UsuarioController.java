/*
 * Manages one Usuario through an EntityManager and a CodigoUGestora that are both handed in by the
 * caller. atualizarLista rolls back the current transaction, opens a new one, runs the query and
 * refreshes each result, so the list shows database state and any unsaved edits are lost.
 * validateEntity collects several messages: password mismatch, another user with the same name in
 * the same unit (excluding itself), and Bean Validation violations. It returns null when there are
 * none. salvar commits and reopens a transaction, and initialize assigns the stored CodigoUGestora
 * to the user.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2015.Usuario;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.HibernateException;

@SuppressWarnings("unchecked")
public class UsuarioController {

    private Usuario usuario;
    private EntityManager entityManager;
    private CodigoUGestora codigoUGestora;

    public UsuarioController(EntityManager entityManager,CodigoUGestora codigoUGestora) {
        this.entityManager = entityManager;
        this.codigoUGestora = codigoUGestora;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }



    public Collection atualizarLista(Query query) {
       // Rolling back discards pending changes in this manager; it needs an active transaction,
       // which salvar and this method always leave open.
       getEntityManager().getTransaction().rollback();
       getEntityManager().getTransaction().begin();
       Collection data = query.getResultList();
       for(Object entity : data) {
           // refresh overwrites each entity's cached state with the values currently in the
           // database.
           getEntityManager().refresh(entity);
       }
       return data;
    }


    public void remover() {
        getEntityManager().remove(usuario);
    }


    public String validateEntity(String confirmacaoSenha) {
        String erros = "";
        // Exact, case-sensitive comparison; getSenha must not be null here.
        if (!usuario.getSenha().equals(confirmacaoSenha)) {
            erros = "A senha digitada e sua confirmação não conferem.\n";
        }

        String testeAlteracao = "";
        if (usuario.getIdUsuarios() != null) {
            testeAlteracao = "and r.idUsuarios <> " + this.usuario.getIdUsuarios() + " ";
        }

        List<Usuario> lista = null;
        // VERIFICA SE JÁ EXISTE UM REGISTRO COM OS MESMOS DADOS.
        if (usuario.getUnidadeGestora() != null) {
            lista = getEntityManager().createQuery("from Usuario r "
                    + "where r.unidadeGestora.idCodUGestora = " + this.usuario.getUnidadeGestora().getIdCodUGestora() + " " + testeAlteracao + " "
                    + "and r.nome = :nome")
                    .setParameter("nome", this.usuario.getNome()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                erros += "Atenção! Já existe um usuário com este mesmo nome.\n";
            }
        }
        // A new ValidatorFactory is built on every call to check the annotations on Usuario.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Usuario>> constraintViolations = validator.validate(this.usuario);

        for(Iterator it = constraintViolations.iterator(); it.hasNext();) {
            // A newline is added before each violation after the first message. A password
            // mismatch, which already ends in "\n", plus one violation gives "...conferem.\n\n"
            // followed by that violation's message.
            if (!erros.equals("")) {
                erros += "\n";
            }
            erros += ((ConstraintViolation) it.next()).getMessage();
        }
        // Empty text becomes null, so null means the user is valid.
        return erros.equals("") ? null : erros;
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (usuario != null && usuario.getIdUsuarios() == null) {
            getEntityManager().persist(usuario);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * @param ge the usuario to set
     */
    public void setUsuario(Usuario ge) {
        this.usuario = ge;
    }

    /**
     * inicializa as entidades utilizadas.
     */
    public void initialize() {
        this.usuario.setUnidadeGestora(this.getCodigoUGestora());

    }

    /**
     * @return the codigoUGestora
     */
    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    /**
     * @param codigoUGestora the codigoUGestora to set
     */
    public void setCodigoUGestora(CodigoUGestora codigoUGestora) {
        this.codigoUGestora = codigoUGestora;
    }
}
