/*
 * Manages one NormaAtualizacao record for the unidade gestora held in Principal. initialize stamps
 * the record with that unit and its reference month and year, validateEntity checks it, and salvar
 * or remover apply it through an EntityManager created in the constructor. The caller must pass
 * the record to setNormaAtualizacao before initialize or validateEntity, since both read that
 * field without a null check. salvar commits the open transaction and begins a new one, so the
 * next change again runs inside a transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.NormaAtualizacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class NormaAtualizacaoController extends ControllerTCE<NormaAtualizacao> {

    /**
     * The record being edited; it is null until setNormaAtualizacao is called.
     */
    private NormaAtualizacao normaAtualizacao;

    public NormaAtualizacaoController() {
        // Each controller gets its own EntityManager from the shared factory, so the entities it
        // loads are managed apart from those of other controllers.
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
     * Returns null when every check passes; otherwise it returns the competence message, then the
     * duplicate message, then the output of super.validateEntity, joined with no separator.
     */
    public String validateEntity() {
        // retorno das mensagens de erro por campo
        String output = "";

        // verificando o mes e ano de referencia do registro
        if (Principal.unidadeGestora.getMesReferencia().intValue() != normaAtualizacao
                .getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != normaAtualizacao
                .getAnoReferencia().intValue()) {
            // Month and year must both equal the unit's current reference. For example, a record
            // of month 3 is rejected while the unit is at month 4 of the same year.
            output += "Não é permitido alterar um registro fora da "
                    + "competência atual.";
        }

        // verificando se j[a existe
        String testeAlteracao = "";
        // When editing a stored record, its own id is left out of the duplicate search so that it
        // does not match itself.
        if (normaAtualizacao.getIdNormaAtualizacao() != null) {
            testeAlteracao = "and r.idNormaAtualizacao <> "
                    + normaAtualizacao.getIdNormaAtualizacao() + " ";
        }

        List<NormaAtualizacao> lista = null;
        // The search runs only when the type and number are both set. Otherwise lista stays null
        // and no duplicate message is added.
        if ((normaAtualizacao != null) && (normaAtualizacao.getTipoNormaAtualizacao() != null) && (normaAtualizacao.getNumero() != null)) {
            lista = getEntityManager().createQuery(
                    "Select r from NormaAtualizacao r WHERE r.numero = :numero "
                    + testeAlteracao + "and r.ano = "
                    + normaAtualizacao.getAno() + " and "
                    + "r.tipoNormaAtualizacao = "
                    + normaAtualizacao.getTipoNormaAtualizacao().getIdTipoNormaAtualizacao())
                    .setParameter("numero", normaAtualizacao.getNumero()).
                    getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "Já existe uma Norma de Atualização com mesmo número, ano e tipo.";
        }

        // Custom messages come first and the bean validation text is appended. Null is returned
        // only when both are empty.
        String hValidator = super.validateEntity(normaAtualizacao);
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
     * M[etodo que remove registro do banco de dados.
     */
    public void remover() {
        // Nothing is committed here; the deletion reaches the database at the next commit on this
        // manager, such as the one in salvar.
        super.getEntityManager().remove(normaAtualizacao);
    }

    /**
     * M[etodo que salva o registro no banco de dados.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if ((normaAtualizacao != null)
                && (normaAtualizacao.getIdNormaAtualizacao() == null)) {
            // Only a record without an id is persisted. A record that already has an id is written
            // by the commit only if this manager tracks it.
            getEntityManager().persist(normaAtualizacao);
        }

        getEntityManager().getTransaction().commit();
        // A new transaction is opened right after the commit so that later remove or persist calls
        // run inside one.
        getEntityManager().getTransaction().begin();
    }

    public NormaAtualizacao getNormaAtualizacao() {
        return normaAtualizacao;
    }

    public void setNormaAtualizacao(NormaAtualizacao normaAtualizacao) {
        this.normaAtualizacao = normaAtualizacao;
    }

    /**
     * M[etodo que inicializa a entidade.
     */
    public void initialize() {
        normaAtualizacao.setUnidadeGestora(Principal.unidadeGestora);
        normaAtualizacao
                .setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        // Besides the reference period, the norm's own year also defaults to the reference year.
        normaAtualizacao.setAno(Principal.unidadeGestora.getAnoReferencia());
        normaAtualizacao
                .setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
