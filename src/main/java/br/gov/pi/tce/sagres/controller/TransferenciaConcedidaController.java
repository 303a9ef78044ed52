/*
 * Edits one TransferenciaConcedida, a transfer from one unit to another, against the competence in
 * Principal.unidadeGestora. validateTelaEntity adds a duplicate search on top of validateEntity.
 * validateEntity checks that the two units differ and that the record belongs to the current month
 * and year. salvar persists new records, commits the open transaction and begins another, and a
 * remover call only takes effect at that commit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.TransferenciaConcedida;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 *
 * <p/>
 * <b>Classe:</b><p/> TransferenciaConcedidaController
 * <p/>
 * <b>Descrição:</b><p/> Classe que herda de ControllerTCE implementando
 * os métodos que salvam, editam e excluem objetos do banco de dados.
 * <p/>
 */
public class TransferenciaConcedidaController extends ControllerTCE<TransferenciaConcedida> {

    private TransferenciaConcedida transferencia;

    public TransferenciaConcedidaController() {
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

    public void remover() {
        super.getEntityManager().remove(transferencia);
    }

    /**
     * New records (null id) are persisted. Changes to existing managed records and pending
     * removals are written by the commit.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (transferencia != null && transferencia.getIdTransferenciaConcedida() == null) {
            getEntityManager().persist(transferencia);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Runs the inherited validator, then the duplicate search, then validateEntity. The transfer
     * type, both units and relacionamentoFonteRecurso must be non-null, or building the query
     * fails.
     */
    public String validateTelaEntity() {
        String hValidator = super.validateEntity(transferencia);
        if (hValidator != null) {
            return hValidator;
        }
        String output = "";
        String testeAlteracao = "";
        // When editing, this excludes the record itself so that saving it unchanged is not
        // reported as a duplicate.
        if (transferencia.getIdTransferenciaConcedida() != null) {
            testeAlteracao = " and tr.idTransferenciaConcedida <> " + transferencia.getIdTransferenciaConcedida() + " ";
        }
        // A duplicate has the same type, sender, receiver, resource code, year and month. The
        // type, id, year and month are joined into the text, and the unit numbers and resource
        // code are bound as parameters.
        String query = "Select tr FROM TransferenciaConcedida tr  where tr.tipoTransferencia.numero = "
                + transferencia.getTipoTransferencia().getNumero()
                + " and tr.unidadeGestoraTransferidora.numeroUGAdm = :numeroUGTransferidora"
                + " and tr.unidadeGestoraBeneficiada.numeroUGAdm = :numeroUGBeneficiada"
                + " and tr.relacionamentoFonteRecurso.codigoFonteRecursoUG = :codigoFonteRecursoUG"
                + testeAlteracao
                + " and tr.anoReferencia = " + transferencia.getAnoReferencia()
                + " and tr.mesReferencia = " + transferencia.getMesReferencia();
        List<TransferenciaConcedida> lista = getEntityManager().createQuery(query)
                .setParameter("numeroUGTransferidora", transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm())
                .setParameter("numeroUGBeneficiada", transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm())
                .setParameter("codigoFonteRecursoUG", transferencia.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG())
                .getResultList();
        // A duplicate is returned on its own, without the competence and same-unit checks.
        if (lista != null && !lista.isEmpty()) {
            output = "Atenção! Já existe uma tranferência concedida com os mesmos dados.\n";
            return output;
        }
        return validateEntity();
    }

    /**
     * Returns early with the inherited message. Otherwise it checks that sender and receiver
     * differ by numeroUGAdm and that month and year match the current competence.
     */
    public String validateEntity() {
        String hValidator = super.validateEntity(transferencia);
        if (hValidator != null) {
            return hValidator;
        }
        String output = "";
        String numUGB = transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm();
        String numUGT = transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm();

        // Compared with String.equals, so numUGT must not be null.
        if (numUGT.equals(numUGB)) {
            output += "Unidade beneficente igual a transferidora.\n";
        }
        if (Principal.unidadeGestora.getMesReferencia().intValue() != transferencia.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != transferencia.getAnoReferencia().intValue()) {
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }
        // Because of the early return, hValidator is null at this point and only the local text
        // decides the result.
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

    /**
     * transferencia must be set first. This stamps it with the current unit and its year and month
     * so the competence check accepts it.
     */
    public void initialize() {
        transferencia.setUnidadeGestora(Principal.unidadeGestora);
        transferencia.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        transferencia.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    public TransferenciaConcedida getTransferencia() {
        return transferencia;
    }

    public void setTransferencia(TransferenciaConcedida transferencia) {
        this.transferencia = transferencia;
    }
}
