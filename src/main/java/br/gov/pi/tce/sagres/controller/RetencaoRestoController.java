/*
 * Manages one RetencaoResto withholding tied to a PagamentoResto: it holds the record, validates
 * it and persists it in the entity manager's open transaction. Validation first checks that this
 * withholding plus the others on the same payment do not exceed the payment's item total, then
 * rejects a duplicate type on the same payment and a reference period different from the current
 * unit's, and finally appends the inherited validation. salvar commits and begins a new
 * transaction. setRetencaoResto must be called before the other methods that use the record.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.RetencaoResto;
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

public class RetencaoRestoController extends ControllerTCE<RetencaoResto> {

	private RetencaoResto retencaoResto;

	public RetencaoRestoController() {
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
		String testeAlteracao = "";
		String output = "";

		if (retencaoResto.getIdRetencaoRestos() != null) {
			// For an existing record, this clause keeps both the sum and the duplicate query from
			// counting its own row.
			testeAlteracao = "and r.idRetencaoRestos <> " + retencaoResto.getIdRetencaoRestos() + " ";
		}

		// The value check runs first, so its message, when present, opens the output and ends with
		// a newline.
		output = testeRestricaoValor(testeAlteracao);

		List<RetencaoResto> lista = null;
		// A duplicate means the same rest payment id and the same withholding type number.
		if (retencaoResto.getPagamentoResto() != null && retencaoResto.getTipoRetencao() != null) {
			lista = getEntityManager()
					.createQuery(
							new StringBuilder()
							.append("Select r from RetencaoResto r WHERE r.pagamentoResto.idPagamentosRestos = ")
							.append(retencaoResto.getPagamentoResto().getIdPagamentosRestos())
							.append(" ").append(testeAlteracao)
							.append("and r.tipoRetencao.numero = ")
							.append(retencaoResto.getTipoRetencao().getNumero())
							.append(" ")
							.toString()).getResultList();
		}
		// Reported only for a record not yet saved.
		if (lista != null && !lista.isEmpty() && retencaoResto.getIdRetencaoRestos() == null) {
			output += "Já existe uma retenção com este mesmo tipo para este pagamento.";
		}

		if (Principal.unidadeGestora.getMesReferencia().intValue() != retencaoResto.getMesReferencia().intValue() ||
			Principal.unidadeGestora.getAnoReferencia().intValue() != retencaoResto.getAnoReferencia().intValue()) {
			output += "\nNão é permitido alterar um registro fora da competência atual.";
		}


		// Returns null when everything passes; otherwise the local messages come first and the
		// inherited text follows.
		String hValidator =  super.validateEntity(retencaoResto);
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
		// The deletion takes effect at salvar's commit.
		super.getEntityManager().remove(retencaoResto);
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		// Only new records are persisted; managed ones are written at commit.
		if (retencaoResto != null && retencaoResto.getIdRetencaoRestos() == null) {
			getEntityManager().persist(retencaoResto);
		}
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public RetencaoResto getRetencaoResto() {
		return retencaoResto;
	}

	public void setRetencaoResto(RetencaoResto ge) {
		this.retencaoResto = ge;
	}

	/**
	 * Sets only the reference period and key from the current unit, without the unit itself; a
	 * null payment keeps the current one.
	 */
	public void initialize(PagamentoResto pagResto) {
		retencaoResto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		retencaoResto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		retencaoResto.setNumeroChave("");
		if (pagResto != null) {
			this.retencaoResto.setPagamentoResto(pagResto);
		}
	}

	/**
	 * Adds this withholding to the sum of the others on the same payment and compares the total
	 * with the payment's item sum; for example, 30 already withheld plus 25 against a payment of
	 * 50 gives 55 and adds the message.
	 */
	private String testeRestricaoValor(String testeAlteracao) {
		String output = "";
		// Without a payment there is nothing to compare, so the check passes.
		if (retencaoResto.getPagamentoResto() == null) {
			return output;
		}
		BigDecimal totalRetido = null;
		try {
			totalRetido = (BigDecimal) getEntityManager().createQuery("select sum(valorRetencao) From RetencaoResto r where r.pagamentoResto.idPagamentosRestos = " + retencaoResto.getPagamentoResto().getIdPagamentosRestos()+testeAlteracao+" group by r.pagamentoResto.idPagamentosRestos").getSingleResult();
		}catch (NoResultException nre) {
			// sem retenções anteriores: total considerado zero
		}
		// No rows, caught as NoResultException, or a null sum both count as zero already withheld.
		if (totalRetido == null) totalRetido = BigDecimal.ZERO;
		// A withholding without a value is not checked.
		if (retencaoResto.getValorRetencao() != null) {
			totalRetido = totalRetido.add(retencaoResto.getValorRetencao());
			if (totalRetido.compareTo(retencaoResto.getPagamentoResto().getSomatorioItemPagamentoResto()) > 0) {
				output = "O valor total retido é maior que o valor do pagamento.\n";
			}
		}
		return output;
	}

}
