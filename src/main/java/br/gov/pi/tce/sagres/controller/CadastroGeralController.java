/*
 * Edits one general registration record and exposes a binding group for a form to use.
 * validateEntity checks the CNPJ when one is given and then runs bean validation, with no
 * reference-period rule. salvar persists a record without an id, commits, and reopens the
 * transaction. initialize stamps the current managing unit and its reference year and month.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CadastroGeral;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class CadastroGeralController extends ControllerTCE<CadastroGeral> {

    private CadastroGeral cadastroGeral;
    
    /**
     * Created with the controller and handed out through getBindingGroup; nothing in this class
     * binds or unbinds it.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public CadastroGeralController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public BindingGroup getBindingGroup() {
        return bindingGroup;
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
     * Narrows the parent's result to this entity type; the query must yield a CadastroGeral or the
     * cast throws.
     */
    @Override
    public CadastroGeral atualizarObjeto(Query query) {
        return (CadastroGeral) super.atualizarObjeto(query);
    }

    public String validateEntity() {

        // With no record set there is nothing to check, and null is returned, the same value as a
        // clean validation.
        if (cadastroGeral == null) return null;

        String output = "";
        
        // Only a filled-in CNPJ is checked; a null or empty one passes to bean validation.
        if (cadastroGeral.getCnpj() != null) {
            if (!cadastroGeral.getCnpj().equals("")) {
                if (!Utils.isCNPJValido(cadastroGeral.getCnpj())) {
                    output +=  "O CNPJ informado é inválido.\n";
                }
            }
        }

        String hValidator = super.validateEntity(cadastroGeral);
        if ((output.equals("")) && (hValidator == null)) {
            return null;
        } else if ((!output.equals("")) && (hValidator == null)) {
            return output;
        } else if ((output.equals("")) && (hValidator != null)) {
            return hValidator;
        } else {
            return (output + hValidator);
        }
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (cadastroGeral != null && cadastroGeral.getIdCadastroGeral() == null) {
            getEntityManager().persist(cadastroGeral);
        }

        // The commit writes changes to records already managed as well as the one just persisted,
        // and begin reopens the transaction.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public CadastroGeral getCadastroGeral() {
        return this.cadastroGeral;
    }

    public void setCadastroGeral(CadastroGeral ap) {
        this.cadastroGeral = ap;
    }

    public void initialize() {
        cadastroGeral.setUnidadeGestora(Principal.unidadeGestora);
        cadastroGeral.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cadastroGeral.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

}
