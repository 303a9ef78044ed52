/*
 * Edits one DividaFlutuante, the entity handed to the constructor or set later through
 * setDividaFlutuante, on a new EntityManager from Principal.entityManagerFactory. validateEntity
 * reports a second record for the same year, but only when the entity is new, and then adds
 * ControllerTCE's bean validation. salvar persists new records and commits.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DividaFlutuante;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DividaFlutuanteController extends ControllerTCE<DividaFlutuante> {

	private DividaFlutuante dividaFlutuante;

	public DividaFlutuanteController(DividaFlutuante dividaFlutuante,
			EntityManager entityManager) {
		super(Principal.entityManagerFactory.createEntityManager());
		this.dividaFlutuante = dividaFlutuante;
	}

	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}
	
	public String validateEntity(){
		String output = "";
		
		// Only new records are checked, so editing an existing debt never reports a year clash.
		if (dividaFlutuante.getIdDividaFlutuante() == null){
			// Any DividaFlutuante whose ano equals this record's anoDemonstrativo counts,
			// regardless of unit or month; the year is written into the JPQL text.
			List<DividaFlutuante> lista = getEntityManager().createQuery("Select d from DividaFlutuante d WHERE d.ano = " + dividaFlutuante.getAnoDemonstrativo()).getResultList();
			
			if (lista != null && !lista.isEmpty())
				output = "Atenção! Já existe uma divida flutuante para " + dividaFlutuante.getAnoDemonstrativo() + ".";
				
		}
		
		String hValidator = super.validateEntity(dividaFlutuante);
		
		// Null means valid; the duplicate warning precedes ControllerTCE's text when both are
		// present.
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
		super.getEntityManager().remove(this.dividaFlutuante);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception{
	
		// só salva automaticamente os objetos novos
		if (this.dividaFlutuante != null && this.dividaFlutuante.getIdDividaFlutuante() == null)
			getEntityManager().persist(this.dividaFlutuante);
		
		// Commits new and edited records alike and begins a new transaction so the manager stays
		// ready.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public DividaFlutuante getDividaFlutuante() {
		return dividaFlutuante;
	}

	public void setDividaFlutuante(DividaFlutuante divida) {
		this.dividaFlutuante = divida;
	}

}
