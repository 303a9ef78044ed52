/*
 * Edits one budget-revenue relationship record through its own EntityManager. Callers set the
 * record and call initialize, then validateEntity, then salvar or remover. Validation collects a
 * duplicate-number message and an out-of-competence message together, rather than stopping at the
 * first one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaOrcamentariaController extends ControllerTCE<RelacionamentoReceitaOrcamentaria> {

	private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
	
	
	/**
	 * Construtor  
	 */
	public RelacionamentoReceitaOrcamentariaController() {
		super(Principal.entityManagerFactory.createEntityManager());
	}
	
	@Override
	public EntityManager getEntityManager() {
		return super.getEntityManager(); 
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}

	/**
	 * Returns null when nothing fails. When both checks fail, the two texts are joined by a line
	 * break, for example the duplicate text followed by the competence text. A failing generic
	 * validation returns its own message before the query runs.
	 */
	public String validateEntity() {
		// Chamando o método de validação restritiva genérica
		String hValidator = super.validateEntity(relacionamentoReceitaOrcamentaria);	
		if(hValidator != null){
			return hValidator;
		}		
		
		// A duplicate is a record of the same unit with the same revenue number. unidadeGestora
		// must be set, as initialize does.
		List<RelacionamentoReceitaOrcamentaria> lista = getEntityManager().createQuery(new StringBuilder()
																	.append("Select r from RelacionamentoReceitaOrcamentaria r WHERE ")
																	.append("numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG ")
																	.append("and r.unidadeGestora.idUnidadeGestora = ")
																	.append(relacionamentoReceitaOrcamentaria.getUnidadeGestora().getIdUnidadeGestora())
																	.append(" ")
																	.toString())
																	.setParameter("numeroReceitaOrcamentariaUG", relacionamentoReceitaOrcamentaria.getNumeroReceitaOrcamentariaUG())
																	.getResultList();
		String output = "";
	    // Only new records (null id) are flagged. When editing, the query finds the record itself,
	    // but that match is ignored.
	    if(lista != null && !lista.isEmpty() && relacionamentoReceitaOrcamentaria.getIdRelReceitaOrcamentaria() == null) {
		    output = "Atenção! Você está tentando repetir um ítem já existente.";
	    }
		
		// The record's month and year must match those of Principal.unidadeGestora; any difference
		// adds the message.
		if (Principal.unidadeGestora.getMesReferencia().intValue() != relacionamentoReceitaOrcamentaria.getMesReferencia().intValue() ||
			Principal.unidadeGestora.getAnoReferencia().intValue() != relacionamentoReceitaOrcamentaria.getAnoReferencia().intValue())
		{		
			output = output + "\nNão é permitido alterar um registro fora da competência atual.";
		}
		
		if(output.equals("") && hValidator == null){
			return null;
		}else if(!output.equals("") && hValidator == null){
			return output;
		}else if(output.equals("") && hValidator != null){
			return hValidator;
		}else{	
			return output + hValidator;
		}
	}

	
	public void remover() {
	  super.getEntityManager().remove(relacionamentoReceitaOrcamentaria);
	}
	
	/**
	 * Only a record without an id is persisted. The commit then writes new and changed records and
	 * any pending removal, and a new transaction is opened for the next call.
	 */
	public void salvar() throws RollbackException, HibernateException, Exception {
		if ((this.relacionamentoReceitaOrcamentaria != null)  && (this.relacionamentoReceitaOrcamentaria.getIdRelReceitaOrcamentaria() == null)) {
			getEntityManager().persist(relacionamentoReceitaOrcamentaria);
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();	
		
	}

	public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
		return relacionamentoReceitaOrcamentaria;
	}	

	public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria valor) {
		this.relacionamentoReceitaOrcamentaria = valor;
	}
	
	
	/**
	 * The record must already be set. It receives the current unit, the unit's reference year and
	 * month, and a false launch status.
	 */
	public void initialize() {		
		relacionamentoReceitaOrcamentaria.setUnidadeGestora(Principal.unidadeGestora);
		relacionamentoReceitaOrcamentaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		relacionamentoReceitaOrcamentaria.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		relacionamentoReceitaOrcamentaria.setStatusLancamento(false);
	}

}
