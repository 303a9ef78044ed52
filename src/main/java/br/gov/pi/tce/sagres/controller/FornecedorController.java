/*
 * Keeps one supplier (Fornecedor) and saves, validates or removes it through an entity manager
 * that each controller takes from the shared factory. The caller sets the supplier with
 * setFornecedor, may fill its managing unit, year and month with initialize, checks it with
 * validateEntity, and then calls salvar or remover. Validation combines a duplicate CPF/CNPJ
 * lookup and a check-digit test with the base class validation into one message, or null when
 * nothing is wrong. salvar commits the active transaction and at once begins another, so the
 * caller must already have a transaction open.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Fornecedor;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class FornecedorController extends ControllerTCE<Fornecedor> {

    /**
     * Set this with setFornecedor before calling validateEntity, initialize, remover or
     * possuiEmpenho, because each of them reads it directly.
     */
    private Fornecedor fornecedor;

    public FornecedorController() {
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
        String output = "";

        String testeAlteracao = "";
        // An existing supplier leaves out its own row, so its unchanged CPF/CNPJ is not reported
        // as a duplicate; id 7, for example, appends "and r.idFornecedor <> 7".
        if (fornecedor.getIdFornecedor() != null) {
            testeAlteracao = "and r.idFornecedor <> " + fornecedor.getIdFornecedor() + " ";
        }

        List<Fornecedor> lista = null;
        // With no CPF/CNPJ there is no lookup, and lista stays null, so no duplicate message is
        // added.
        if (fornecedor.getCpfCnpj() != null) {
            lista = getEntityManager().createQuery("Select r from Fornecedor r WHERE r.cpfCnpj = :cpfCnpj "
                + testeAlteracao).setParameter("cpfCnpj", fornecedor.getCpfCnpj()).getResultList();
        }

        if (lista != null && !lista.isEmpty()) {
            output = "Já existe um fornecedor com este mesmo número de CPF/CNPJ\n";
        }

        // The length sets the rule: 11 characters are checked as a CPF, 14 as a CNPJ, and any
        // other length, such as 12, gets the generic message. An empty value skips this block.
        if (fornecedor.getCpfCnpj() != null && !fornecedor.getCpfCnpj().equals("")) {

            if (fornecedor.getCpfCnpj().length() == 11) {
                if (!Utils.isCPFValido(fornecedor.getCpfCnpj())) {
                    output += "O CPF informado é inválido.\n";
                }
            } else if (fornecedor.getCpfCnpj().length() == 14) {
                if (!Utils.isCNPJValido(fornecedor.getCpfCnpj())) {
                    output += "O CNPJ informado é inválido.\n";
                }
            } else if (fornecedor.getCpfCnpj().length() != 14 && fornecedor.getCpfCnpj().length() != 11) {
                output += "O CPF/CNPJ informado é inválido.\n";
            }
        }

        // Returns null only when both checks pass; otherwise this class's messages come first,
        // followed by the base validation text.
        String hValidator = super.validateEntity(fornecedor);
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
        super.getEntityManager().remove(fornecedor);
    }

    /**
     * Only a supplier with no id is persisted; changes to an already managed one are written by
     * the commit.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (fornecedor != null && fornecedor.getIdFornecedor() == null) {
            getEntityManager().persist(fornecedor);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Fornecedor entity) {
        this.fornecedor = entity;
    }

    /**
     * Principal.unidadeGestora must be set, because the supplier takes its unit and its reference
     * month and year from it.
     */
    public void initialize() {
        fornecedor.setUnidadeGestora(Principal.unidadeGestora);
        fornecedor.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        fornecedor.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * Matches commitments by the supplier's CPF/CNPJ, not by the supplier row, so a commitment
     * under another row with the same document also counts. Any count whose text is not "0"
     * returns true.
     */
    public boolean possuiEmpenho() {
        Query q = super.getEntityManager().createQuery(
                "select count(*) from Empenho obj where obj.fornecedor.cpfCnpj = :cpfCnpj").setParameter("cpfCnpj",
                    fornecedor.getCpfCnpj());
        if (q.getSingleResult() != null && !"0".equalsIgnoreCase(q.getSingleResult().toString())) {
            return true;
        }
        return false;
    }
}
