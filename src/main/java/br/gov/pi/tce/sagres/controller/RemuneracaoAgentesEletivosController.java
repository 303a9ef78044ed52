/*
 * Edits one elected-agent remuneration record, created empty in the constructor so that it can be
 * initialized and validated without a setter call. validateEntity runs the base class's generic
 * check, then the VL016 rule set, whose private checks each return either the literal "" or a
 * message ending in a line break. salvar persists new records, commits, and reopens the
 * transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.RemuneracaoAgentesEletivos;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RemuneracaoAgentesEletivosController extends ControllerTCE<RemuneracaoAgentesEletivos> {

	/**
	 * Reassigned by the setter. remover, salvar and validation all act on whatever is held here.
	 */
	private RemuneracaoAgentesEletivos remuneracao;

	public RemuneracaoAgentesEletivosController() {
		super(Principal.entityManagerFactory.createEntityManager());
		remuneracao = new RemuneracaoAgentesEletivos();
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
	 * Returns the generic validation's message if that fails. Otherwise it returns the
	 * concatenated VL016 messages, or null when the list is empty.
	 */
	public String validateEntity() {
		// Chamando o método de validação restritiva genérica
		String hValidator = super.validateEntity(remuneracao);
		if (hValidator != null) {
			return hValidator;
		}

		StringBuilder output = new StringBuilder();
		List<String> listaCriticas = VL016(remuneracao);

		for (String msg : listaCriticas) {
			output.append(msg);
		}

		if ((output.length() == 0) && (hValidator == null)) {
			return null;
		} else if ((output.length() != 0) && (hValidator == null)) {
			return output.toString();
		} else if ((output.length() == 0) && (hValidator != null)) {
			return hValidator;
		} else {
			return output + hValidator;
		}
	}

	/**
	 * Verifica se a remuneração do agente está de acordo com os padrões dos leiautes.
	 * 
	 * @param pRemuneracaoAgentesEletivos
	 *        - <code>RemuneracaoAgentesEletivos</code> - Remuneração de agentes eletivos
	 * @return Lista com os textos das críticas encontradas; vazia se não houver nenhuma.
	 * 
	 */  	
	// VL016 - RemuneracaoAgentesEletivos
	public List<String> VL016(RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
	
		List<String> listaCriticas = new ArrayList<String>();
		
			// The CPF is checked only when it is present and non-blank, so a null or empty CPF
			// passes.
			if ((null != pRemuneracaoAgentesEletivos.getCpf()) && (!pRemuneracaoAgentesEletivos.getCpf().equals("")) && (!Utils.isCPFValido(pRemuneracaoAgentesEletivos.getCpf())))
			{
				listaCriticas.add("O CPF informado é inválido.\n");
			}
			
			// Each check returns the literal "" when it passes, so this comparison detects a
			// message. The check then runs again to add that message.
			if(validarMesCompetencia(pRemuneracaoAgentesEletivos) != ""){
				listaCriticas.add(validarMesCompetencia(pRemuneracaoAgentesEletivos));
			}
			
			if(validarAnoAutorizacao(pRemuneracaoAgentesEletivos) != ""){
				listaCriticas.add(validarAnoAutorizacao(pRemuneracaoAgentesEletivos));
			}
			
			if(validarRemuneracoes(pRemuneracaoAgentesEletivos) != ""){
				listaCriticas.add(validarRemuneracoes(pRemuneracaoAgentesEletivos));
			}
			
			if(validarNumeroNorma(pRemuneracaoAgentesEletivos) != ""){
				listaCriticas.add(validarNumeroNorma(pRemuneracaoAgentesEletivos));
			}
			
			if(validarUgCompetencia13(pRemuneracaoAgentesEletivos) != ""){
				listaCriticas.add(validarUgCompetencia13(pRemuneracaoAgentesEletivos));
			}
	
			return listaCriticas;
	}
	
	/**
	 * Month 13 is accepted only when the current unit is a câmara or prefeitura. Other months, or
	 * a null month, always pass this check.
	 */
	private String validarUgCompetencia13(
			RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
		
		String output = "";
		
		if ((null != pRemuneracaoAgentesEletivos.getMesCompetencia())
				&& ((pRemuneracaoAgentesEletivos.getMesCompetencia().shortValue() == 13))
				&& (!UtilsSagres.isCamara(Principal.unidadeGestora))
				&& (!UtilsSagres.isPrefeitura(Principal.unidadeGestora))
			) 
		{	output = output + "Apenas unidades dos tipos Prefeitura e Câmara podem informar a renumeração do agente político.\n";
		}
		
		return output;
	}

	/**
	 * Months 1 through 13 pass and a null month passes. For example, 0 or 14 produces the message.
	 */
	private String validarMesCompetencia(
			RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
		
		String output = "";
		
		if ((null != pRemuneracaoAgentesEletivos.getMesCompetencia())
				&& ((pRemuneracaoAgentesEletivos.getMesCompetencia().shortValue() < 1) 
						|| (pRemuneracaoAgentesEletivos.getMesCompetencia().shortValue() > 13)))
		{	output = output + "O mês de competência deve estar entre 1 e 13.\n";
		}
		
		return output;
	}
 
	/**
	 * The year must lie between 1900 and the current unit's reference year, both inclusive. A null
	 * year passes.
	 */
	private String validarAnoAutorizacao(
			RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
		
		String output = "";
		if ((null != pRemuneracaoAgentesEletivos.getAnoNormaAutorizativa()) && 
				(!(pRemuneracaoAgentesEletivos.getAnoNormaAutorizativa().shortValue() >= 1900) 
						|| !(pRemuneracaoAgentesEletivos.getAnoNormaAutorizativa().shortValue() <= Principal.unidadeGestora.getAnoReferencia().shortValue()))) {
					output = output + "O ano da norma deve estar entre 1900 e o ano do coletor.\n";
				}
		
		return output;
	}

	/**
	 * Only a value whose intValue is negative, such as -1, produces the message. Zero and null
	 * pass.
	 */
	private String validarRemuneracoes(
			RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
		
		String output = "";
		
		if ((null != pRemuneracaoAgentesEletivos.getRemuneracaoPermitida()) && (pRemuneracaoAgentesEletivos.getRemuneracaoPermitida().intValue() < 0))
        {            
			output = output + "A remuneração permitida deve ser maior que zero.\n";
        }	
		
        return output;
	}

	/**
	 * The year is read from the sixth character on, so "000451990" yields "1990" and passes when
	 * the reference year is at least 1990. With fewer than five characters, substring throws. With
	 * exactly five characters or a non-numeric tail, parsing throws. Both cases produce the format
	 * message instead of the range message.
	 */
	private String validarNumeroNorma(RemuneracaoAgentesEletivos pRemuneracaoAgentesEletivos) {
		
		String output = "";
		
		try {
			if (pRemuneracaoAgentesEletivos.getNumeroNormaAutorizativa() != null)
			{
				
				String subString = pRemuneracaoAgentesEletivos.getNumeroNormaAutorizativa().substring(5);
				if(!(Integer.parseInt(subString) >= 1900) || !(Integer.parseInt(subString) <= Principal.unidadeGestora.getAnoReferencia().shortValue())) {
					
					output = output + "No número da norma autorizativa, ano deve estar entre 1900 e o ano do coletor.\n";
				}

			}
		} catch (StringIndexOutOfBoundsException | NumberFormatException e) {

			output = output + "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
		}
		
		return output;
		
	}

	public void remover() 
	{
		// The removal takes effect only when the next commit runs.
		super.getEntityManager().remove(getRemuneracaoAgentesEletivos());
	}

	public void salvar() throws RollbackException, HibernateException, Exception {
		if ((getRemuneracaoAgentesEletivos() != null) && (getRemuneracaoAgentesEletivos().getIdRemuneracaoAgenteEletivo() == null)) {
			getEntityManager().persist(getRemuneracaoAgentesEletivos());
		}
		// A transaction must already be open. After the commit a new one is started for later
		// calls.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public RemuneracaoAgentesEletivos getRemuneracaoAgentesEletivos() {
		return remuneracao;
	}

	public void setRemuneracaoAgentesEletivos(RemuneracaoAgentesEletivos remuneracao) {
		this.remuneracao = remuneracao;
	}

	/**
	 * Sets the reference month to 13 and the year to the current unit's reference year. The unit
	 * itself is not assigned here.
	 */
	public void initialize() {
		Short mesReferencia = 13; // Default
		remuneracao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		remuneracao.setMesReferencia(mesReferencia);
	}

}
