/*
 * Manages one SaldoInicial record: it holds it, validates it and persists it in the entity
 * manager's open transaction. Validation accepts the record only when its reference month and year
 * match the current unit's, then adds the inherited entity validation. salvar commits and
 * immediately begins a new transaction, so the controller always keeps one active. setSaldoInicial
 * must be called before initialize, validateEntity, salvar or remover, since each uses the held
 * record.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.SaldoInicial;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldoInicialController extends ControllerTCE<SaldoInicial> {

	private SaldoInicial saldoInicial;

	public SaldoInicialController() {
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
	 * Returns null when both the period check and the inherited validation pass, otherwise their
	 * messages joined in that order.
	 */
	public String validateEntity() {
		String output = "";
				
		if (Principal.unidadeGestora.getMesReferencia().intValue() != saldoInicial.getMesReferencia().intValue() ||
				Principal.unidadeGestora.getAnoReferencia().intValue() != saldoInicial.getAnoReferencia().intValue()) {
			output += "Não é permitido alterar um registro fora da competência atual.";
		}
		
		String hValidator =  super.validateEntity(saldoInicial);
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
		// The deletion reaches the database at the next salvar commit.
		super.getEntityManager().remove(saldoInicial);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		// Only a balance without an id is persisted; managed ones are saved by the commit.
		if (saldoInicial != null && saldoInicial.getIdSaldoInicial() == null) {
			getEntityManager().persist(saldoInicial);
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}
	
	public SaldoInicial getSaldoInicial() {
		return saldoInicial;
	}
	
	public void setSaldoInicial(SaldoInicial ge) {
		this.saldoInicial = ge;
	}
	
	/**
	 * Stamps the balance with the current unit and its reference year and month.
	 */
	public void initialize() {
		saldoInicial.setUnidadeGestora(Principal.unidadeGestora);
		saldoInicial.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		saldoInicial.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
	}
	
}
