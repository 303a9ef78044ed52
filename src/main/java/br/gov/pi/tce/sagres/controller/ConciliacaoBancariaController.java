/*
 * Edits one ConciliacaoBancaria on its own EntityManager from Principal.entityManagerFactory, with
 * list reloading and bean validation delegated to ControllerTCE. initialize stamps a new record
 * with the current unidade gestora and its competence. validateEntity later checks against that
 * same month and year, and reports any record whose month or year differs from it.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ConciliacaoBancariaController extends ControllerTCE<ConciliacaoBancaria> {

	private ConciliacaoBancaria conciliacaoBancaria;

	public ConciliacaoBancariaController() {
		super(Principal.entityManagerFactory.createEntityManager());
	}

	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}
	
	public String validateEntity(){
		String output = "";
		
		// Month and year must both equal the current competence: a record for month 3 checked
		// while the unit is in month 4 gets the message even when the year matches.
		if (Principal.unidadeGestora.getMesReferencia() != conciliacaoBancaria.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia() != conciliacaoBancaria.getAnoReferencia().intValue()){
			output += "Não é permitido alterar um registro fora da competência atual.";
		} 
		
		String hValidator = super.validateEntity(this.conciliacaoBancaria);
		
		// Null means valid; otherwise the competence message comes first, followed by whatever
		// ControllerTCE's validation reported.
		if (output.equals("") && hValidator == null)
			return null;
		else if (!output.equals("") && hValidator == null)
			return output;
		else if (output.equals("") && hValidator != null)
			return hValidator;
		else
			return output + hValidator;
				
	}

	public void remover() {
		super.getEntityManager().remove(conciliacaoBancaria);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception{
	
		// só salva automaticamente os objetos novos
		if (this.conciliacaoBancaria != null && this.conciliacaoBancaria.getIdConBancaria() == null)
			getEntityManager().persist(this.conciliacaoBancaria);
		
		// The commit writes new and edited managed records alike, and beginning again straight
		// away keeps a transaction active for the next save or remove.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	/**
	 * @return the conciliacaoBancaria
	 */
	public ConciliacaoBancaria getConciliacaoBancaria() {
		return conciliacaoBancaria;
	}

	/**
	 * @param ge
	 *            the conciliacaoBancaria to set
	 */
	public void setConciliacaoBancaria(ConciliacaoBancaria ge) {
		this.conciliacaoBancaria = ge;

	}
	
	public void initialize(){
		this.conciliacaoBancaria.setUnidadeGestora(Principal.unidadeGestora);
		this.conciliacaoBancaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		this.conciliacaoBancaria.setMesReferencia(Principal.unidadeGestora.getMesReferencia());		
	}
}
