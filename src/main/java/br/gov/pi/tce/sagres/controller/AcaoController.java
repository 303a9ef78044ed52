/*
 * Edits one action record held in a field, through an EntityManager this controller creates from
 * the shared factory. The screen sets the record with setAcao, and initialize stamps a new record
 * with the current managing unit and its reference month and year. validateEntity gathers local
 * and bean validation messages, and salvar persists and commits. A transaction stays open between
 * saves, so the deletion staged by remover is written at the next commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Acao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AcaoController extends ControllerTCE<Acao> {

    private Acao acao;

    public AcaoController() {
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

        // Duplicates are searched only for records without an id, so an edited action keeps its
        // number unchecked. A match needs the same number, action type and managing unit.
        if (acao.getIdAcao() == null) {
            List<Acao> lista = getEntityManager().createQuery("Select r from Acao r WHERE r.numero = :numero " +
                    "AND r.tipoAcao.idTipoAcao = " + acao.getTipoAcao().getIdTipoAcao() + " " +
                    "AND r.unidadeGestora.idUnidadeGestora = " + acao.getUnidadeGestora().getIdUnidadeGestora())
                    .setParameter("numero", acao.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Já existe uma ação com o mesmo número e tipo.";

            }
        }

        // A record may change only in the reference month and year open for the current managing
        // unit; a record of month 3 is refused while month 4 is open.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != acao.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != acao.getAnoReferencia().intValue())
        {
            output +=  "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // Null means neither the local checks nor bean validation found anything; otherwise the
        // non-empty parts are joined, local messages first.
        String hValidator = super.validateEntity(acao);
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

    public void remover() {
        super.getEntityManager().remove(acao);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        if (acao != null && acao.getIdAcao() == null) {
            getEntityManager().persist(acao);
        }

        // Commit needs the transaction begun earlier to be active, and beginning a new one right
        // away leaves the EntityManager ready for the next change.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public Acao getAcao() {
        return this.acao;
    }

    public void setAcao(Acao ge) {
        this.acao = ge;
    }

    public void initialize() {
        acao.setUnidadeGestora(Principal.unidadeGestora);
        acao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        acao.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

}
