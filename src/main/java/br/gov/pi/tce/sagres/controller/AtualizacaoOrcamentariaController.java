/*
 * Records budget updates against a dotação and keeps that dotação's updated value in step with
 * them. A new update applies its value on save. An edited update first has its stored value
 * reversed and then the current value applied, and a removed one has its stored value reversed
 * before the delete. Types 11 and 12 subtract from the dotação while every other type adds, and
 * reversal does the opposite. setNormaAtualizacao must be called before initialize, which copies
 * the norm and its type number into the record.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.NormaAtualizacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AtualizacaoOrcamentariaController extends ControllerTCE<AtualizacaoOrcamentaria> {

    private AtualizacaoOrcamentaria atualizacaoOrcamentaria;
    private NormaAtualizacao normaAtualizacao;

    public AtualizacaoOrcamentariaController() {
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

        if (Principal.unidadeGestora.getMesReferencia().intValue() != atualizacaoOrcamentaria.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != atualizacaoOrcamentaria.getAnoReferencia().intValue())
        {
            output +=  "Não é permitido alterar um registro fora da competência atual.";
        }

        // Fills the fields derived from the dotação before bean validation runs, so those fields
        // are validated too.
        carregarDadosDotacao(atualizacaoOrcamentaria);

        String hValidator = super.validateEntity(atualizacaoOrcamentaria);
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

    /**
     * Without a dotação the derived fields are left untouched; with one, its action must be set,
     * because its number is read.
     */
    public void carregarDadosDotacao(AtualizacaoOrcamentaria at){
        Dotacao dotacao = at.getDotacao();
        if (dotacao != null) {
            at.setRelacionamentoFonteRecurso(dotacao.getRelacionamentoFonteRecurso());
            at.setNumeroAcao(dotacao.getAcao().getNumero());
        }
    }

    public void remover() {
        // Reversal runs before remove, while the stored row can still be read by id; the dotação
        // change and the deletion are written together at the next commit.
        estornaValorGravado();
        super.getEntityManager().remove(atualizacaoOrcamentaria);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        if (atualizacaoOrcamentaria != null && atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria() == null) {
            getEntityManager().persist(atualizacaoOrcamentaria);
        } else {
            // For an existing record the stored effect is undone first, so the net change is new
            // minus old. A dotação at 1100 holding an old add of 100 goes to 1000 and then to 1150
            // for a new add of 150.
            estornaValorGravado();
        }

        //realizando o cálculo do valorDotacao
        atualizaValorDotacao();

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public AtualizacaoOrcamentaria getAtualizacaoOrcamentaria() {
        return this.atualizacaoOrcamentaria;
    }

    public void setAtualizacaoOrcamentaria(AtualizacaoOrcamentaria value) {
        this.atualizacaoOrcamentaria = value;
    }

    public void initialize() {
        atualizacaoOrcamentaria.setUnidadeGestora(Principal.unidadeGestora);
        atualizacaoOrcamentaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        atualizacaoOrcamentaria.setAno(Principal.unidadeGestora.getAnoReferencia());
        atualizacaoOrcamentaria.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        atualizacaoOrcamentaria.setNormaAtualizacao(normaAtualizacao);
        atualizacaoOrcamentaria.setTipoNormaAtualizacao(normaAtualizacao.getTipoNormaAtualizacao().getNumero());
    }

    public NormaAtualizacao getNormaAtualizacao() {
        return normaAtualizacao;
    }

    public void setNormaAtualizacao(NormaAtualizacao normaAtualizacao) {
        this.normaAtualizacao = normaAtualizacao;
    }

    /**
     * Applies this update's value to its dotação, then points the update at the managed instance
     * returned by merge.
     */
    private void atualizaValorDotacao() {
        Dotacao dotacao = atualizacaoOrcamentaria.getDotacao();
        if (atualizacaoOrcamentaria.getTipoAlteracaoOrcamentaria().getNumero() == 11 ||
                atualizacaoOrcamentaria.getTipoAlteracaoOrcamentaria().getNumero() == 12) {
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().subtract(atualizacaoOrcamentaria.getValor()));
        } else {
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().add(atualizacaoOrcamentaria.getValor()));
        }
        atualizacaoOrcamentaria.setDotacao(getEntityManager().merge(dotacao));
    }

    /**
     * COMMIT flush mode stops pending in-memory edits from being flushed before the query, so the
     * type and value read are the ones stored. getSingleResult throws when no row has this id, so
     * the record must already be saved.
     */
    private void estornaValorGravado() {
        Query query = getEntityManager().createQuery("select a.dotacao, a.tipoAlteracaoOrcamentaria.numero, a.valor from AtualizacaoOrcamentaria a where a.idAtualizacaoOrcamentaria = :id");
        query.setParameter("id", atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria());
        query.setFlushMode(FlushModeType.COMMIT);
        Object[] gravado = (Object[]) query.getSingleResult();
        Dotacao dotacao = (Dotacao) gravado[0];
        int tipo = ((Number) gravado[1]).intValue();
        BigDecimal valor = (BigDecimal) gravado[2];
        if (tipo == 11 || tipo == 12) {
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().add(valor));
        } else {
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().subtract(valor));
        }
        getEntityManager().merge(dotacao);
    }
    
}
