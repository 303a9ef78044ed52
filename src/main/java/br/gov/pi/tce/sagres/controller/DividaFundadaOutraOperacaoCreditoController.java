/*
 * Validates and saves one DividaFundadaOutraOperacaoCredito, using a record and entity manager
 * that the caller passes to the constructor. validateEntity runs the inherited validator and then,
 * only for a record with no id yet, rejects it when any record for the same year already exists.
 * salvar persists a new record, commits the transaction that must already be open, and begins
 * another.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DividaFlutuante;
import br.gov.pi.tce.sagres.entity.v2015.DividaFundadaOutraOperacaoCredito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DividaFundadaOutraOperacaoCreditoController extends ControllerTCE<DividaFundadaOutraOperacaoCredito> {
    
    private DividaFundadaOutraOperacaoCredito dividaFundada;
    
    /**
     * The caller supplies and keeps ownership of the entity manager, including its transaction
     * state. That manager must have a transaction active before salvar is called.
     */
    public DividaFundadaOutraOperacaoCreditoController(DividaFundadaOutraOperacaoCredito dividaFundada, EntityManager entityManager) {
        super(entityManager);
        this.dividaFundada = dividaFundada;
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
        
        
        // A non-null message from the inherited validator ends validation at once.
        String hValidator = super.validateEntity(dividaFundada); 
        
        if (hValidator != null) {
            return hValidator; 
        }
        
        String output = "";
        List<DividaFlutuante> lista;
        
        // Only a new record (null id) is checked, so editing a saved record never produces the
        // duplicate message. Any existing row whose ano equals this record's demonstration year
        // counts as a clash. For example, if a row for 2015 exists, a new record for 2015 is
        // reported with the year in the text.
        if (dividaFundada.getIdDividaFundadaOutraOPCredito() == null) {
            lista = getEntityManager().createQuery("Select d from DividaFundadaOutraOperacaoCredito d WHERE d.ano = " + dividaFundada.getAnoDemonstrativo()).getResultList();
            if (!(lista == null || lista.isEmpty())) {
                output = "Atenção! Já existe uma divida fundada outra opção de crédito para " + dividaFundada.getAnoDemonstrativo() + ".";
            }
        }
        
        // hValidator is always null here, so the result is null when there is no duplicate and the
        // duplicate message otherwise.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        else if (!output.equals("") && hValidator == null) {
            return output;
        }
        else if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        else {
            return output + hValidator;
        }
    }
    
    public void remover() {
        // Only schedules the removal. It reaches the database when salvar commits.
        super.getEntityManager().remove(dividaFundada);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        
        // Only a record without an id is persisted. An existing record is saved by the commit only
        // if the supplied entity manager manages it.
        if (dividaFundada != null && dividaFundada.getIdDividaFundadaOutraOPCredito() == null) {
            this.getEntityManager().persist(dividaFundada);
        }
        
        // If commit throws, the begin is skipped and no new transaction is opened.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public DividaFundadaOutraOperacaoCredito getDividaFundada() {
        return dividaFundada;
    }

    public void setDividaFundada(DividaFundadaOutraOperacaoCredito divida) {
        this.dividaFundada = divida;
    }
    
}
