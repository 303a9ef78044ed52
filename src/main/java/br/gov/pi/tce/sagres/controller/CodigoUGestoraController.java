/*
 * Holds one CodigoUGestora for editing and drives its persistence through a caller-supplied
 * EntityManager. salvar and atualizarLista each expect an active transaction and leave a fresh one
 * begun, so the caller must open the first one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CodigoUGestoraController{
	
	private CodigoUGestora codigoUGestora;
	private EntityManager entityManager;
	
	public CodigoUGestoraController(EntityManager entityManager){
		this.entityManager = entityManager;
	}
	
	public EntityManager getEntityManager(){
		return this.entityManager;
	}

	public Collection atualizarLista(Query query) {
		// Rolling back drops uncommitted edits so the reloaded entities reflect the database; JPA
		// throws here if no transaction is active.
		getEntityManager().getTransaction().rollback();
		getEntityManager().getTransaction().begin();
		Collection data = query.getResultList();
		for (Object entity : data) {
			getEntityManager().refresh(entity);
		}
		return data;
	}

	public void remover() {
		// Only marks the entity for deletion; the row goes at the next commit, as in salvar.
		getEntityManager().remove(codigoUGestora);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		if (codigoUGestora != null && codigoUGestora.getIdCodUGestora() == null)
			getEntityManager().persist(codigoUGestora);
		// The commit also writes changes to entities already managed, so edited records need no
		// persist call.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}
	
	/**
	 * @return the codigoUGestora
	 */
	public CodigoUGestora getCodigoUGestora() {
		return codigoUGestora;
	}

	/**
	 * @param ge
	 *            the CodigoUGestora to set
	 */
	public void setCodigoUGestora(CodigoUGestora ge) {
		this.codigoUGestora = ge;

	}
	
	public void carregaCodigoUGestora(String codigoUG){
		try {
			// Cleared first so a failed lookup leaves null rather than the previously loaded
			// record.
			this.codigoUGestora = null;
			this.codigoUGestora = (CodigoUGestora) getEntityManager().createQuery("From CodigoUGestora where codigoUG = :codigoUG and liberada = false")
					.setParameter("codigoUG", codigoUG)
					.getSingleResult();
		} catch (NoResultException n) {
			// no match: codigoUGestora stays null
		}
		catch (NonUniqueResultException n) {
			// ambiguous match: codigoUGestora stays null
		}
	}

}
