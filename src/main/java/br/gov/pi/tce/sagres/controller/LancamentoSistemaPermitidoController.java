/*
 * Stores which pairs of system posting types may be used together, and answers whether a given
 * pair is allowed. One permission entity is held for saving or removal through this controller's
 * own entity manager. salvar commits the open transaction and then begins another, so a
 * transaction must already be active. checarPermissao reads the permission rows in either order of
 * the pair.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.LancamentoSistemaPermitido;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LancamentoSistemaPermitidoController extends ControllerTCE<LancamentoSistemaPermitido> {

    private LancamentoSistemaPermitido lancamentoPermitido;

    public LancamentoSistemaPermitidoController() {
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
     * remove needs an entity managed by this controller's entity manager; a detached one makes JPA
     * throw IllegalArgumentException.
     */
    public void remover() {
        getEntityManager().remove(lancamentoPermitido);
    }

    /**
     * Only a permission with no id is persisted before the commit, and a new transaction is then
     * begun.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if ((lancamentoPermitido != null) && (lancamentoPermitido.getIdLancamentoSistemaPermitido() == null)) {
            getEntityManager().persist(lancamentoPermitido);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }
    
    /**
     * The pair is tried first in the given order and then reversed, so checarPermissao(3, 5) is
     * true when only the row (5, 3) exists. It returns false only when both queries come back
     * empty.
     */
    public boolean checarPermissao(int lancamento1, int lancamento2){
    
        String consulta = "select l from LancamentoSistemaPermitido l where sistemaLancamento = " + lancamento1 + " and " +
                           " sistemaLancamentoOutros = " + lancamento2;
        
        String consulta2 = "select l from LancamentoSistemaPermitido l where sistemaLancamento = " + lancamento2 + " and " +
                           " sistemaLancamentoOutros = " + lancamento1;
        
         List<LancamentoSistemaPermitido> lista = getEntityManager().createQuery(consulta).getResultList();
         
         if (lista.isEmpty()){
             lista = getEntityManager().createQuery(consulta2).getResultList();
         }
         
         if (lista.isEmpty()){
             return false;
         }
         
         return true;
        
    }

    /**
     * Returns the held permission; the setter below replaces it.
     */
    public LancamentoSistemaPermitido getDespesaExtra() {
        return lancamentoPermitido;
    }

    public void setDespesaExtra(LancamentoSistemaPermitido entity) {
        this.lancamentoPermitido = entity;
    }

    public void initialize() {
    }  
}
