/*
 * Manages one RestoInscrito record being edited in a Swing form: it holds the record, checks it
 * against the database and the current unit's reference year, persists it in the entity manager's
 * open transaction and ties form components to its properties through a BindingGroup.
 * setRestoInscrito must run before validateEntity, initialize, salvar, remover or
 * carregaModalidadeDespesa, because each dereferences the held record. salvar commits and then
 * begins a new transaction, so a transaction has to be active whenever it is called. getFuncao and
 * getSubFuncao look up codes and keep the found entities in fields that their getters expose.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2015.TipoEmpenho;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;
import br.gov.pi.tce.sagres.utilssagres.Constantes;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class RestoInscritoController extends ControllerTCE<RestoInscrito> {

	private RestoInscrito restoInscrito;
	private BindingGroup bindingGroup = new BindingGroup();
	private CodigoFuncao codigoFuncao;
	private CodigoSubFuncao codigoSubFuncao;

	public RestoInscritoController() {
		// Each controller opens its own EntityManager from the shared factory, so the entities it
		// loads and persists are managed only by this instance.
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

	public RestoInscrito atualizaRestoInscrito() {
		// Reloads the held record by its id through the inherited atualizarObjeto, so the held
		// record must be set and already have an id.
		Query query = super.getEntityManager().createQuery("select e from RestoInscrito e where e.idRestosInscritos = " + restoInscrito.getIdRestosInscritos());
		return (RestoInscrito) super.atualizarObjeto(query);
	}

	/**
	 * Gathers every local rule violation into one message string, then joins it with the inherited
	 * validation result; null means the record passed every check.
	 */
	public String validateEntity() {
		String testeAlteracao = "";
		String output = "";

		if (restoInscrito.getIdRestosInscritos() != null) {
			// When the record already exists, this clause keeps the duplicate query from matching
			// the record's own row.
			testeAlteracao = "and r.idRestosInscritos <> " + restoInscrito.getIdRestosInscritos() + " ";
		}

		List<RestoInscrito> lista = null;
		// The duplicate check runs only when the budget unit, commitment number and year are all
		// filled; otherwise lista stays null and no duplicate message is produced.
		if (restoInscrito.getUnidadeOrcamentaria() != null 
				&& restoInscrito.getNumeroEmpenho() != null
				&& restoInscrito.getAno() != null) {
			lista = getEntityManager()
					.createQuery(
							new StringBuilder()
							.append("Select r from RestoInscrito r WHERE r.unidadeOrcamentaria = :unidadeOrcamentaria ")
							.append(testeAlteracao).append("and r.numeroEmpenho = :numeroEmpenho ")
							.append("and r.ano = ")
							.append(restoInscrito.getAno()).append(" ")
							.toString())
					.setParameter("unidadeOrcamentaria", String.valueOf(restoInscrito.getUnidadeOrcamentaria()))
					.setParameter("numeroEmpenho", String.valueOf(restoInscrito.getNumeroEmpenho()))
					.getResultList();
		}
		if (lista != null && !lista.isEmpty()) {
			output = "Já existe um lançamento com este mesmo número para esta U.O.\n";
		}
		
		
		if (restoInscrito.getCpfOrdenador() != null && !restoInscrito.getCpfOrdenador().equals("")) {
			if (!Utils.isCPFValido(restoInscrito.getCpfOrdenador())) {
				output += "O CPF do Ordenador informado é inválido.\n";
			}
		}
		
		// Element number "99" combined with an expense element code whose number is also "99" is
		// rejected.
		if (restoInscrito.getNumeroElemento() != null) {
			if (restoInscrito.getNumeroElemento().equals("99") && 
				restoInscrito.getCodigoElementoDespesa() != null &&
				restoInscrito.getCodigoElementoDespesa().getNumero().equals("99") ) {
				output += "O Código Elemento Despesa não pode ser A Classificar.\n";
			}
		}

		if (restoInscrito.getNumeroElemento() != null ) {
			// Any other element number must match the chosen expense element code, e.g. element
			// "31" with code "39" adds the message; the check is skipped when no code is chosen.
			if (!restoInscrito.getNumeroElemento().equals("99") &&
				restoInscrito.getCodigoElementoDespesa() != null &&
				!restoInscrito.getNumeroElemento().equals(restoInscrito.getCodigoElementoDespesa().getNumero()) ) {
				output += "O Elemento de Despesa tem que ser igual ao Código Elemento Despesa.\n";
			}
		}
		
		// Only years strictly before the current unit's reference year pass: with reference year
		// N, year N or later adds the message.
		if (restoInscrito.getAno() != null && restoInscrito.getAno().shortValue() >= Principal.unidadeGestora.getAnoReferencia().shortValue()) {
			output += "O ano deve ser inferior ao ano atual.\n";
		}
	
		// BigDecimal.compareTo returns 1 only when the sum is strictly greater, e.g. processed 60
		// plus not processed 50 against a commitment of 100 fails, while a sum of exactly 100
		// passes; any null among the three skips the check.
		if (restoInscrito.getValorNaoProcessado() != null &&
			restoInscrito.getValorProcessado() != null &&
			restoInscrito.getValorEmpenho() != null &&
			restoInscrito.getValorNaoProcessado().add(restoInscrito.getValorProcessado()).compareTo(restoInscrito.getValorEmpenho()) == 1) {
			output += "O somatório do valor processado com o valor não processado, não deve ultrapassar o valor do empenho.\n";
		}

		String hValidator =  super.validateEntity(restoInscrito);
		
		// Local messages come first and the inherited result is appended after them when both
		// exist.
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
	
	public boolean isEmpenhoReforco(TipoEmpenho t) {
		// A null type or a type without a number counts as not a reinforcement.
		return t != null && t.getNumero() != null && t.getNumero().equals(Constantes.TIPO_REFORCO);
	}
	
	public void remover() {
		// remove only schedules the deletion; it reaches the database at the next commit in
		// salvar.
		super.getEntityManager().remove(restoInscrito);
		desvincula();
	}
	
	public void salvar() throws RollbackException, HibernateException, Exception {
		// Only a record without an id is persisted; changes to an already managed record are
		// written by the commit itself.
		if (restoInscrito != null && restoInscrito.getIdRestosInscritos() == null) {
			getEntityManager().persist(restoInscrito);
		}
		// If the commit throws, the bindings stay in place and no new transaction is begun.
		getEntityManager().getTransaction().commit();
		desvincula();
		getEntityManager().getTransaction().begin();
	}


	public RestoInscrito getRestoInscrito() {
		return restoInscrito;
	}

	public void setRestoInscrito(RestoInscrito ge) {
		this.restoInscrito = ge;
		if (this.restoInscrito != null) {
			// Every time a record is set, its fornecedor is replaced by the supplier whose cpfCnpj
			// equals the creditor number, or by null when none matches.
			this.restoInscrito.setFornecedor(getFornecedor());
		}
	}
	
	private Fornecedor getFornecedor() {
		if (restoInscrito.getNumeroCredor() == null) {
			return null;
		}
		
		try {
			Fornecedor f = (Fornecedor) getEntityManager().createQuery("From Fornecedor f where cpfCnpj = :cpfCnpj ").setParameter("cpfCnpj", String.valueOf(restoInscrito.getNumeroCredor())).getSingleResult();
			return f;
		} catch (NoResultException n) {
			return null;
		}
	}
	
	public CodigoFuncao getCodigoFuncao() {
		return codigoFuncao;
	}

	public void setCodigoFuncao(CodigoFuncao codigoFuncao) {
		this.codigoFuncao = codigoFuncao;
	}

	public CodigoSubFuncao getCodigoSubFuncao() {
		return codigoSubFuncao;
	}

	public void setCodigoSubFuncao(CodigoSubFuncao codigoSubFuncao) {
		this.codigoSubFuncao = codigoSubFuncao;
	}

	/**
	 * Stamps the record with the current unit and its reference year and month.
	 */
	public void initialize() {
		restoInscrito.setUnidadeGestora(Principal.unidadeGestora);
		restoInscrito.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		restoInscrito.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
	}

	public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
		Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
		// Only the first converter is applied; any further ones are ignored.
		if (converter != null && converter.length > 0) {
			binding.setConverter(converter[0]);
		}
		bindingGroup.addBinding(binding);
	}

	/**
	 * Activates every binding added so far, so it belongs after the binding calls.
	 */
	public void bind() {
		bindingGroup.bind();
	}

	public void desvincula() {
		if (bindingGroup == null) {
			return;
		}
		// Unbinds the group and removes each binding, ignoring IllegalArgumentException from
		// removeBinding.
		for (Binding b : bindingGroup.getBindings()) {
			bindingGroup.unbind();
			try {
				bindingGroup.removeBinding(b);
			} catch (IllegalArgumentException i) {
			}
		}
	}
	
	public String getFuncao(String numero) {
		try {
			// A non-numeric input or a missing code returns the message and leaves codigoFuncao
			// holding its previous value.
			codigoFuncao = (CodigoFuncao) getEntityManager().createQuery("FROM CodigoFuncao where numero = :numero ").setParameter("numero", Integer.valueOf(numero)).getSingleResult();
		}catch (NoResultException nre) {
			return "Função não existente.";
		}catch (Exception e) {
			return "Função não existente.";
		}
		return codigoFuncao.getDescricao();
	}
	
	public String getSubFuncao(String numero) {
		try {
			// Same lookup as getFuncao, but for sub-functions and codigoSubFuncao.
			codigoSubFuncao = (CodigoSubFuncao) getEntityManager().createQuery("FROM CodigoSubFuncao where numero = :numero ").setParameter("numero", Integer.valueOf(numero)).getSingleResult();
		}catch (NoResultException nre) {
			return "SubFunção não existente.";
		}catch (Exception e) {
			return "SubFunção não existente.";
		}
		return codigoSubFuncao.getDescricao();
	}
	
	public void carregaModalidadeDespesa() {
		// Only a 6-character classification is used: its characters at positions 3 and 4 become
		// the modality number, e.g. "339039" gives "90", read as 90; when nothing matches, the
		// current modality stays unchanged.
		if (restoInscrito.getNumeroClassificacao() != null && restoInscrito.getNumeroClassificacao().length() == 6) {
			CodigoModalidadeDespesa codigoModalidadeDespesa = null;
			try {
				// a modalidade corresponde ao 3º e 4º dígitos da classificação
				codigoModalidadeDespesa = (CodigoModalidadeDespesa) getEntityManager().createQuery("From CodigoModalidadeDespesa where numero = :numero").setParameter("numero", Short.valueOf(restoInscrito.getNumeroClassificacao().substring(2, 4))).getSingleResult();
				restoInscrito.setCodigoModalidadeDespesa(codigoModalidadeDespesa);
			} catch (NoResultException n) {
				;
			}
		}
	}
	
}
