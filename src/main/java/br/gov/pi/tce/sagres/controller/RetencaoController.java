/*
 * Manages one Retencao withholding tied to a Pagamento: it holds the record, validates it and
 * persists it in the entity manager's open transaction. Validation rejects a second withholding of
 * the same type on the same payment and any record whose reference month or year differs from the
 * current unit's, then appends the inherited entity validation. salvar commits and immediately
 * begins a new transaction, so the next edit always has an active one. setRetencao must be called
 * before initialize, validateEntity, salvar or remover, because each dereferences the held record.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Pagamento;
import br.gov.pi.tce.sagres.entity.v2015.Retencao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RetencaoController extends ControllerTCE<Retencao> {

	private Retencao retencao;

	public RetencaoController() {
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
	 * Returns null when no rule fails; otherwise returns the local messages followed by the
	 * inherited validation text.
	 */
	public String validateEntity() {
		String testeAlteracao = "";
		String output = "";

		if (retencao.getIdRetencao() != null) {
			// For an existing record, this clause excludes its own row from the duplicate search.
			testeAlteracao = "and r.idRetencao <> " + retencao.getIdRetencao() + " ";
		}

		List<Retencao> lista = null;
		// A duplicate means the same payment id and the same withholding type number; without
		// both, lista stays null.
		if (retencao.getPagamento() != null && retencao.getTipoRetencao() != null) {
			lista = getEntityManager()
					.createQuery(
							new StringBuilder()
							.append("Select r from Retencao r WHERE r.pagamento.idPagamentos = ")
							.append(retencao.getPagamento().getIdPagamentos())
							.append(" ").append(testeAlteracao)
							.append("and r.tipoRetencao.numero = ")
							.append(retencao.getTipoRetencao().getNumero())
							.append(" ")
							.toString()).getResultList();
		}
		// The duplicate message is reported only for a record that has not been saved yet.
		if (lista != null && !lista.isEmpty() && retencao.getIdRetencao() == null) {
			output = "Atenção! Já existe uma retenção com este mesmo tipo para este pagamento.";
		}

		if (Principal.unidadeGestora.getMesReferencia().intValue() != retencao.getMesReferencia().intValue() ||
			Principal.unidadeGestora.getAnoReferencia().intValue() != retencao.getAnoReferencia().intValue()) {
			// The leading newline separates this message from the duplicate message when both
			// occur.
			output += "\nNão é permitido alterar um registro fora da competência atual.";
		}

		String hValidator =  super.validateEntity(retencao);
		if(output.equals("") && hValidator == null){
			return null;
		}else if(!output.equals("") && hValidator == null){
			return output;
		}else if(output.equals("") && hValidator != null){
			return hValidator;
		}else{
			return output+hValidator;
		}
		
	}
	

	public void remover() {
		// The deletion reaches the database only when salvar commits.
		super.getEntityManager().remove(retencao);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		// Only new records are persisted; managed records are written by the commit.
		if (retencao != null && retencao.getIdRetencao() == null) {
			getEntityManager().persist(retencao);
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public Retencao getRetencao() {
		return retencao;
	}

	public void setRetencao(Retencao ge) {
		this.retencao = ge;
	}

	/**
	 * Stamps the withholding with the current unit and its reference period; a null payment leaves
	 * the existing one in place.
	 */
	public void initialize(Pagamento pag) {
		retencao.setUnidadeGestora(Principal.unidadeGestora);
		retencao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		retencao.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		if (pag != null) {
			this.retencao.setPagamento(pag);
		}
	}
	
	private String testeRestricaoValor(String testeAlteracao) {
		String output = "";
		BigDecimal totalRetido = null;
		try {
			totalRetido = (BigDecimal) getEntityManager().createQuery("select sum(valorRetencao) From Retencao r where r.pagamento.idPagamentos = " + retencao.getPagamento().getIdPagamentos()+testeAlteracao+" group by r.pagamento.idPagamentos").getSingleResult();
		}catch (NoResultException nre) {
			// sem retenções anteriores: total considerado zero
		}
		if (totalRetido == null) totalRetido = BigDecimal.ZERO;
		if (retencao.getValorRetencao() != null) {
			totalRetido = totalRetido.add(retencao.getValorRetencao());
			if (totalRetido.compareTo(retencao.getPagamento().getSomatorioItemPagamento()) == 1) {
				output = "O valor total retido é maior que o valor do pagamento.\n";
			}
		}
		return output;
	}

}
