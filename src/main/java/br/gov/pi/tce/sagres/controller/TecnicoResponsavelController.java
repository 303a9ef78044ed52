/*
 * Edits one TecnicoResponsavel record: a technician or a company given by name, CPF and CNPJ. The
 * caller sets the entity, calls initialize for a new record, and checks validateEntity before
 * salvar or remover. Persistence goes through this controller's own EntityManager, and salvar
 * commits and then reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.TecnicoResponsavel;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class TecnicoResponsavelController extends ControllerTCE<TecnicoResponsavel> {

    private TecnicoResponsavel tecnicoResponsavel;

    public TecnicoResponsavelController() {
        super(
                Principal.entityManagerFactory.createEntityManager());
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
     * Builds newline-ended messages from the local rules and appends the inherited validator's
     * text. Returns null when there is nothing to report.
     */
    public String validateEntity() {
        String output = "";

        // Fails only when both the company name and the technician name are null or blank.
        // Trimming makes whitespace-only values count as blank, so either name alone is enough.
        if ((tecnicoResponsavel.getNomeEmpresa() == null || tecnicoResponsavel.getNomeEmpresa().trim().equals(""))
                && (tecnicoResponsavel.getNomeTecnicoResponsavel() == null || tecnicoResponsavel.getNomeTecnicoResponsavel().trim().equals(""))) {
            output = "Informe o nome do técnico, ou a razão social da empresa responsável.\n";
        }

        // CPF and CNPJ are optional and checked only when non-empty. They are not trimmed, so a
        // value of spaces still goes to the validator.
        if (tecnicoResponsavel.getCpf() != null && !tecnicoResponsavel.getCpf().equals("")) {
            if (!Utils.isCPFValido(tecnicoResponsavel.getCpf())) {
                output += "O CPF informado é inválido.\n";
            }
        }

        if (tecnicoResponsavel.getCnpj() != null && !tecnicoResponsavel.getCnpj().equals("")) {
            if (!Utils.isCNPJValido(tecnicoResponsavel.getCnpj())) {
                output += "O CNPJ informado é inválido.\n";
            }
        }



        // The inherited message comes after the local ones.
        String hValidator = super.validateEntity(tecnicoResponsavel);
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

        super.getEntityManager().remove(tecnicoResponsavel);
    }

    /**
     * Persists only new records (null id). The commit needs a transaction already active, and
     * begin leaves a new one open for later calls.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (tecnicoResponsavel != null && tecnicoResponsavel.getIdTecnicoResponsavel() == null) {
            getEntityManager().persist(tecnicoResponsavel);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public TecnicoResponsavel getTecnicoResponsavel() {
        return tecnicoResponsavel;
    }

    public void setTecnicoResponsavel(TecnicoResponsavel ap) {
        this.tecnicoResponsavel = ap;
    }


    /**
     * tecnicoResponsavel must be set first. This stamps it with the current unit and its year and
     * month.
     */
    public void initialize() {
        tecnicoResponsavel.setUnidadeGestora(Principal.unidadeGestora);
        tecnicoResponsavel.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        tecnicoResponsavel.setMesReferencia(Principal.unidadeGestora.getMesReferencia());


    }
}
