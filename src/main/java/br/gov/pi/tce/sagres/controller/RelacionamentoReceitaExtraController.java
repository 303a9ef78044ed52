/*
 * Edits one receita-extra relationship record held in a field. Callers set the record, call
 * initialize, check it with validateTelaEntity, then call salvar or remover. Validation runs the
 * base class's generic check, a duplicate search over account number, revenue code and unit, and a
 * check that the record belongs to the current competence. salvar expects a transaction to be open
 * already on this instance's own EntityManager.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaExtraController extends ControllerTCE<RelacionamentoReceitaExtra> {

	/**
	 * The record being edited. initialize, the validators, remover and salvar all read it, so it
	 * must be set first.
	 */
	private RelacionamentoReceitaExtra relacionamentoReceitaExtra;
	
	
	/**
	 * Construtor  
	 */
	public RelacionamentoReceitaExtraController() {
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
	 * Returns null when the record passes, otherwise the message to show. A non-null result from
	 * the generic validation is returned before any query runs.
	 */
	public String validateTelaEntity() {
		String hValidator = super.validateEntity(relacionamentoReceitaExtra);
		if (hValidator != null) {
			return hValidator;
		}
		
		String output = "";
		
		String testeAlteracao = "";
		// When editing, the record's own id is excluded so that it is not counted as its own
		// duplicate.
		if(relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra()!=null){
			testeAlteracao = " and r.idRelacionamentoReceitaExtra <> " + relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra() +" ";
		}
		
		List<RelacionamentoReceitaExtra> lista = null;
		
		// The search runs only when account, unit and revenue code are all set. Otherwise lista
		// stays null and no duplicate is reported.
		if(relacionamentoReceitaExtra.getElencoConta() != null && relacionamentoReceitaExtra.getUnidadeGestora() != null 
				&& relacionamentoReceitaExtra.getCodigoReceitaExtra() != null  ){
			lista= getEntityManager().createQuery(new StringBuilder()
					.append("Select r from RelacionamentoReceitaExtra r WHERE elencoConta.numeroContaContabil = :numeroContaContabil ")
					.append(testeAlteracao)
					.append("and r.codigoReceitaExtra.codigoItemTCE = :codigoItemTCE ")
					.append("and r.unidadeGestora.idUnidadeGestora = ")
					.append(relacionamentoReceitaExtra.getUnidadeGestora().getIdUnidadeGestora())
					.append(" ")
					.toString())
					.setParameter("numeroContaContabil", relacionamentoReceitaExtra.getElencoConta().getNumeroContaContabil())
					.setParameter("codigoItemTCE", relacionamentoReceitaExtra.getCodigoReceitaExtra().getCodigoItemTCE())
					.getResultList();
		}
		
	    // A match blocks only new records, whose id is null. For an existing record the flow
	    // always goes on to validateEntity.
	    if(lista != null && !lista.isEmpty() && relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra() == null) {
		    output = "Atenção! Você está tentando repetir um ítem já existente.";
		    return output;
	    } else {
	    	return validateEntity();
	    }
	}
	
	
	public String validateEntity() {
		// Chamando o método de validação restritiva genérica
		String hValidator = super.validateEntity(relacionamentoReceitaExtra);	
		if(hValidator != null){
			return hValidator;
		}
		
		String output = "";
		
		// Month and year must equal those of Principal.unidadeGestora. For example, a record of
		// month 3 fails while the unit is at month 4, even within the same year.
		if (Principal.unidadeGestora.getMesReferencia().intValue() != relacionamentoReceitaExtra.getMesReferencia().intValue() ||
			Principal.unidadeGestora.getAnoReferencia().intValue() != relacionamentoReceitaExtra.getAnoReferencia().intValue())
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

	
	/**
	 * This only marks the record for deletion. The delete reaches the database on the next commit,
	 * such as the one in salvar.
	 */
	public void remover() {
	  super.getEntityManager().remove(relacionamentoReceitaExtra);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		// A record without an id is new and is persisted. An existing managed record needs no
		// call, because the commit flushes its changes.
		if ((this.relacionamentoReceitaExtra != null)  && (this.relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra() == null)) {
			getEntityManager().persist(relacionamentoReceitaExtra);
		}
		getEntityManager().getTransaction().commit();
		// A transaction is reopened right after the commit so that later remover and salvar calls
		// run inside one.
		getEntityManager().getTransaction().begin();	
	}

	public RelacionamentoReceitaExtra getRelacionamentoReceitaExtra() {
		return relacionamentoReceitaExtra;
	}	

	public void setRelacionamentoReceitaExtra(RelacionamentoReceitaExtra valor) {
		this.relacionamentoReceitaExtra = valor;
	}
	
	
	/**
	 * The record must already be set. It is stamped with the current unit and that unit's
	 * reference year and month, and its launch status is set to false.
	 */
	public void initialize() {		
		relacionamentoReceitaExtra.setUnidadeGestora(Principal.unidadeGestora);
		relacionamentoReceitaExtra.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		relacionamentoReceitaExtra.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		relacionamentoReceitaExtra.setStatusLancamento(false);
	}

}
