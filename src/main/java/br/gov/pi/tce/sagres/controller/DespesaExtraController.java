/*
 * Edits one DespesaExtra on its own EntityManager and validates it in layers. validateTelaEntity
 * stops at the first failing stage: first ControllerTCE bean validation, then a query for another
 * item with the same code, administrative unit, expense type, ledger account and competence, then
 * validateEntity's check that the record belongs to the current competence of
 * Principal.unidadeGestora. initialize copies that competence into a new record, and salvar
 * commits and reopens a transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DespesaExtra;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DespesaExtraController extends ControllerTCE<DespesaExtra> {

	private DespesaExtra despesaExtra;

	public DespesaExtraController() {
		super(Principal.entityManagerFactory.createEntityManager());
	}

	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}
	
	public String validateTelaEntity(){
		String hValidator = super.validateEntity(despesaExtra);
		
		if (hValidator != null)
			return hValidator;
		
		String output = "";
			
		String testeAlteracao = "";
		
		// Excluding the record's own id lets an edited item be saved without matching itself.
		if (despesaExtra.getIdDespesaExtra()!=null){
			testeAlteracao = " and r.idDespesaExtra <> " + despesaExtra.getIdDespesaExtra() +" ";
		}
		
		// tipoDespesaExtra, codigoDespesaExtra, unidadeGestoraAdm and elencoConta are all
		// dereferenced here, so all four must be set before this method is called.
		List<DespesaExtra> lista = getEntityManager().createQuery("Select r from DespesaExtra r WHERE r.codigoDespesaExtra.codigoItemTCE = :codigoItemTCE " + 
				"and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm " + 
				"and r.tipoDespesaExtra.numero = " + despesaExtra.getTipoDespesaExtra().getNumero() +" " + 
				"and r.elencoConta.numeroContaContabil = :numeroContaContabil " + 
				testeAlteracao +
				"and r.anoReferencia = " + despesaExtra.getAnoReferencia() + " " + 
				"and r.mesReferencia = " + despesaExtra.getMesReferencia())
				.setParameter("codigoItemTCE", despesaExtra.getCodigoDespesaExtra().getCodigoItemTCE())
				.setParameter("numeroUGAdm", despesaExtra.getUnidadeGestoraAdm().getNumeroUGAdm())
				.setParameter("numeroContaContabil", despesaExtra.getElencoConta().getNumeroContaContabil())
				.getResultList();

		if (lista != null && !lista.isEmpty()) {
			// A duplicate returns only this warning, without the competence check.
			output = "Atenção! Você está tentando repetir um ítem de despesa que já existente nesta competência.";
			return output;
		}
		
		return validateEntity();
	}


	public String validateEntity() {
		String hValidator = super.validateEntity(this.despesaExtra);
		
		if (hValidator != null)
			return hValidator;
		
		String output = "";

		// Past the early return hValidator is null, so this method yields either null or the
		// competence message, which starts with a line break.
		if (Principal.unidadeGestora.getMesReferencia() != despesaExtra.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia() != despesaExtra.getAnoReferencia().intValue()){
			output += "\nNão é permitido alterar um registro fora da competência atual.";
		} 
		
		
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
		// Only schedules deletion; it reaches the database at the next commit in salvar.
		getEntityManager().remove(despesaExtra);
	}

	public void salvar() throws RollbackException, HibernateException, Exception {

		// só salva automaticamente os objetos novos
		if (despesaExtra != null && despesaExtra.getIdDespesaExtra() == null)
			getEntityManager().persist(despesaExtra);
		
		// The commit flushes edits to managed records too, and the immediate begin keeps a
		// transaction open for later calls.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	/**
	 * @return the despesaExtra
	 */
	public DespesaExtra getDespesaExtra() {
		return despesaExtra;
	}

	/**
	 * @param entity
	 *            the despesaExtra to set
	 */
	public void setDespesaExtra(DespesaExtra entity) {
		this.despesaExtra = entity;

	}
	
	public void initialize(){
		despesaExtra.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		despesaExtra.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
	}
}
