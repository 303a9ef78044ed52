/*
 * Edits one ContribuicaoPrevidenciaria and checks it before saving. validateEntity joins three
 * sources of messages in order: a query for another record with the same regime, contribution
 * type, month of competence and rate; the VL017 rules, run field by field; and the bean validation
 * of ControllerTCE. Each VL017 rule skips a null field and returns either the empty literal or
 * text to append. initialize fixes the record at month 13 of the current unit's year. salvar
 * commits on the controller's own EntityManager and reopens a transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ContribuicaoPrevidenciaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ContribuicaoPrevidenciariaController extends ControllerTCE<ContribuicaoPrevidenciaria>{

	private ContribuicaoPrevidenciaria contribuicaoPrevidenciaria;

	public ContribuicaoPrevidenciariaController() {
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
		List<ContribuicaoPrevidenciaria> lista = null;
				
		String testeAlteracao = "";
		
		// When editing, the record's own id is excluded so it is not counted as its own duplicate.
		if (contribuicaoPrevidenciaria.getIdContribuicaoPrevidenciaria()!=null){
			testeAlteracao = "and cp.idContribuicaoPrevidenciaria <> " + contribuicaoPrevidenciaria.getIdContribuicaoPrevidenciaria() +" ";
		}
		
		// The query only runs when all four compared fields are set; otherwise lista stays null
		// and no duplicate is reported.
		if (this.contribuicaoPrevidenciaria.getTipoRegimePrevidenciario() != null &&
				this.contribuicaoPrevidenciaria.getTipoContribuicao() != null &&
				this.contribuicaoPrevidenciaria.getMesCompetencia() != null &&
				this.contribuicaoPrevidenciaria.getAliquota() != null){

		// The descriptions are bound as parameters while the id, month and rate are written into
		// the JPQL text; records match by the descriptions of their regime and contribution type,
		// not by entity identity.
		lista = getEntityManager().createQuery("Select cp from ContribuicaoPrevidenciaria cp WHERE cp.tipoRegimePrevidenciario.descricao = :descricaoRegime " +
				testeAlteracao +
				"and cp.tipoContribuicao.descricao = :descricaoContribuicao " + 
				"and cp.mesCompetencia = " + contribuicaoPrevidenciaria.getMesCompetencia() + " " + 
				"and cp.aliquota = " + contribuicaoPrevidenciaria.getAliquota())
				.setParameter("descricaoRegime", contribuicaoPrevidenciaria.getTipoRegimePrevidenciario().getDescricao())
				.setParameter("descricaoContribuicao", contribuicaoPrevidenciaria.getTipoContribuicao().getDescricao())
				.getResultList();
		}
		
		if (lista != null && !lista.isEmpty()){
			output = "Já existe uma contribuição com o mesmo tipo de regime previdenciário, tipo de contribuição e alíquota.\n";
		}
		
		//Validações de crítica da VL017
		List<String> listaCriticas = VL017(contribuicaoPrevidenciaria); 
		// Each VL017 message carries its own line break, so the messages are concatenated without
		// separators.
		for (String msg : listaCriticas) {
			output = output+ msg;
		}
		
		
		String hValidator = super.validateEntity(contribuicaoPrevidenciaria);
		
		// Returns null when nothing failed; otherwise the duplicate and VL017 messages come first,
		// then ControllerTCE's validation text.
		if (output.equals("") && hValidator == null)
			return null;
		else if (!output.equals("") && hValidator == null)
			return output;
		else if (output.equals("") && hValidator != null)
			return hValidator;
		else
			return output + hValidator;
				
	}
	
	/**
	 * Runs the nine field rules in a fixed order and collects the non-empty results. A rule that
	 * reports is called a second time to fetch its text, which gives the same result because each
	 * rule only reads the entity.
	 */
	public List<String> VL017(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		List<String> listaCriticas = new ArrayList<String>();
		
		// Each rule returns the literal "" unchanged when nothing is wrong and a newly
		// concatenated string otherwise, so the reference comparison separates the two cases.
		if (validarMesCompetencia(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarMesCompetencia(pContribuicaoPrevidenciaria));
		}
		
		if (validarAliquota(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarAliquota(pContribuicaoPrevidenciaria));
		}
		
		if (validarBaseCalculo(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarBaseCalculo(pContribuicaoPrevidenciaria));
		}
		
		if (validarValorRetido(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarValorRetido(pContribuicaoPrevidenciaria));
		}
		
		if (validarValorContabilizado(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarValorContabilizado(pContribuicaoPrevidenciaria));
		}
		
		if (validarValorBeneficios(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarValorBeneficios(pContribuicaoPrevidenciaria));
		}
		
		if (validarValorRecolhido(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarValorRecolhido(pContribuicaoPrevidenciaria));
		}
		
		if (validarDataVencimento(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarDataVencimento(pContribuicaoPrevidenciaria));
		}
		
		if (validarDataRepasse(pContribuicaoPrevidenciaria) != "") {
			listaCriticas.add(validarDataRepasse(pContribuicaoPrevidenciaria));
		}
		
		return listaCriticas;
		
	}
	
	/**
	 * Valor de mesCompetencia >= 1 e <= 13.
	 */
	private String validarMesCompetencia(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getMesCompetencia() != null){
			// Month 13 is accepted, matching the value initialize assigns; 0 or 14 produce the
			// message.
			if (pContribuicaoPrevidenciaria.getMesCompetencia() < 1 || pContribuicaoPrevidenciaria.getMesCompetencia() > 13){
				output += "O mês de competência deve estar entre 1 e 13.\n";
			}	
		}
		return output;
	}
	
	/**
	 * Valor da alíquota não pode passar de 100
	 */
	private String validarAliquota(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getAliquota() != null){
			// intValue truncates, so a rate of 100.5 passes as 100 while 101 fails.
			if (pContribuicaoPrevidenciaria.getAliquota().intValue() > 100){
				output += "\nO valor da Alíquota deve ser menor que 100";
			}	
		}
		return output;
	}
	
	/**
	 * Valor da base de cálculo deve ser > 0
	 */
	private String validarBaseCalculo(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getValorBaseCalculo() != null){
			// compareTo is used instead of equals so that 0 and 0.00, which differ in scale, both
			// count as zero.
			if (pContribuicaoPrevidenciaria.getValorBaseCalculo().compareTo(new BigDecimal(0)) <= 0){
				output += "\nO valor da base de cálculo deve ser maior que 0";
			}	
		}
		return output;
	}
	
	/**
	 * Valor retido deve ser maior ou igual 0
	 */
	private String validarValorRetido(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getValorRetido() != null){
			// Zero is allowed here, unlike the base de cálculo, which must be strictly positive.
			if (pContribuicaoPrevidenciaria.getValorRetido().compareTo(new BigDecimal(0)) < 0){
				output += "\nO valor retido deve ser maior ou igual 0";
			}	
		}
		return output;
	}

	/**
	 * Valor contabilizado deve ser maior ou igual a 0.
	 */
	private String validarValorContabilizado(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getValorContabilizado() != null){
			if (pContribuicaoPrevidenciaria.getValorContabilizado().compareTo(new BigDecimal(0)) < 0){
				output += "\nO valor contabilizado deve ser maior ou igual a 0";
			}	
		}
		return output;
	}
	
	/**
	 * Valor de benefícios pagos diretamente deve ser maior ou igual 0
	 */
	private String validarValorBeneficios(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getValorBenPgDir() != null){
			// A negative amount of benefits paid directly produces the message, while null and
			// zero pass.
			if (pContribuicaoPrevidenciaria.getValorBenPgDir().compareTo(new BigDecimal(0)) < 0){
				output += "\nO valor recolhido do cálculo deve ser maior ou igual a 0";
			}	
		}
		return output;
	}
	
	/**
	 * Valor recolhido deve ser maior ou igual 0
	 */
	private String validarValorRecolhido(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		
		if (pContribuicaoPrevidenciaria.getValorRecolhido() != null){
			if (pContribuicaoPrevidenciaria.getValorRecolhido().compareTo(new BigDecimal(0)) < 0){
				output += "\nO valor recolhido do cálculo deve ser maior ou igual a 0";
			}	
		}
		return output;
	}
	
	/**
	 * Ano de vencimento deve ser >= ano do coletor
	 */
	private String validarDataVencimento(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		SimpleDateFormat formatarAno = new SimpleDateFormat("yyyy");
		
		if (pContribuicaoPrevidenciaria.getDataVencimento() != null){
			// The due date's year is formatted with "yyyy" and compared to anoReferencia. A due
			// date in the year before the reference year fails; any month of the reference year
			// passes.
			if (Short.parseShort(formatarAno.format(pContribuicaoPrevidenciaria.getDataVencimento())) < pContribuicaoPrevidenciaria.getAnoReferencia()){
				output += "\nA data de vencimento deve ter ano maior ou igual ao ano do coletor.";
			}	
		}
		return output;
	}
	
	/**
	 * Ano de repasse deve ser >= ano do coletor;
	 * se valor recolhido > 0 então a data de repasse deve ser informada.
	 */
	private String validarDataRepasse(ContribuicaoPrevidenciaria pContribuicaoPrevidenciaria) {
		String output = "";
		SimpleDateFormat formatarAno = new SimpleDateFormat("yyyy");
		
		if (pContribuicaoPrevidenciaria.getDataRepasse() != null){
			// Same year rule as for the due date, applied to the last transfer date.
			if (Short.parseShort(formatarAno.format(pContribuicaoPrevidenciaria.getDataRepasse())) < pContribuicaoPrevidenciaria.getAnoReferencia()){
				output += "\nA data de último repasse deve ter ano maior ou igual ao ano do coletor.";
			}	
		}
		
		// A positive valor recolhido requires a transfer date; a zero or null amount needs none.
		if (pContribuicaoPrevidenciaria.getValorRecolhido() != null){
			if (pContribuicaoPrevidenciaria.getValorRecolhido().compareTo(new BigDecimal(0)) > 0){
				if (pContribuicaoPrevidenciaria.getDataRepasse()== null){
					output += "\nA data do último repasse deve ser informada";
				}
			}	
		}
		
		return output;
	}

	
	public void remover() {
		// Only schedules deletion; the row is removed at the next commit, such as the one in
		// salvar.
		super.getEntityManager().remove(contribuicaoPrevidenciaria);
	}

	
	public void salvar() throws RollbackException, HibernateException, Exception{
	
		// só salva automaticamente os objetos novos
		if (this.contribuicaoPrevidenciaria != null && this.contribuicaoPrevidenciaria.getIdContribuicaoPrevidenciaria() == null){
			getEntityManager().persist(this.contribuicaoPrevidenciaria);
		}
		
		// Committing also flushes edits to already managed records, and the new transaction keeps
		// the manager ready for the next operation.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}


	public ContribuicaoPrevidenciaria getContribuicaoPrevidenciaria() {
		return contribuicaoPrevidenciaria;
	}


	public void setContribuicaoPrevidenciaria(
			ContribuicaoPrevidenciaria contribuicaoPrevidenciaria) {
		this.contribuicaoPrevidenciaria = contribuicaoPrevidenciaria;
	}

	
	/**
	 * Must be called after setContribuicaoPrevidenciaria, because it writes into the held record;
	 * the year is copied from Principal.unidadeGestora.
	 */
	public void initialize(){
		Short mesReferencia = 13;
		
		//Seta o mes de referencia como 13
		this.contribuicaoPrevidenciaria.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		this.contribuicaoPrevidenciaria.setMesReferencia(mesReferencia);		
	}
}
