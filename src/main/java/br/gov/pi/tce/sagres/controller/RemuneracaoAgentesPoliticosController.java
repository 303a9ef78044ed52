/*
 * Wraps one political-agent remuneration record around an EntityManager supplied by the caller.
 * validateEntity runs only the base class's generic validation and passes on its message, or null
 * when it passes. salvar persists the record when it has no id, then commits and reopens the
 * transaction, so a transaction must be open beforehand.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RemuneracaoAgentesPoliticos;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RemuneracaoAgentesPoliticosController extends ControllerTCE<RemuneracaoAgentesPoliticos> {

	/**
	 * Starts as a new empty record from the constructor. The setter replaces it, and remover and
	 * salvar act on whatever is held.
	 */
	RemuneracaoAgentesPoliticos remuneracao;
	
	public RemuneracaoAgentesPoliticosController(
			EntityManager entityManager) {
		super(entityManager);
		remuneracao = new RemuneracaoAgentesPoliticos();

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

	public String validateEntity() {
		String output = "";
		// Chamando o método de validação restritiva genérica
		String hValidator = super.validateEntity(remuneracao);
		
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
		// The deletion reaches the database only at the next commit, such as the one in salvar.
		super.getEntityManager().remove(remuneracao);
	}

	public void salvar() throws RollbackException, HibernateException, Exception {
		if ((remuneracao != null) && (remuneracao.getIdRemuneracaoAgentePolitico() == null)) {
			getEntityManager().persist(remuneracao);
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public RemuneracaoAgentesPoliticos getRemuneracaoAgentesPoliticos() {
		return remuneracao;
	}

	public void setRemuneracaoAgentesPoliticos(
			RemuneracaoAgentesPoliticos remuneracao) {
		this.remuneracao = remuneracao;
	}
}
