/*
 * Runs a set of consistency checks on the accounting data stored through JPA for one management
 * unit and one reference month. The result is a list of Portuguese messages (críticas); problems
 * are reported as messages, not exceptions. Validador is built with an EntityManager and the
 * reference UnidadeGestora, whose year, month, initial month and code scope the queries and
 * comparisons. validar calls each private validator in a fixed sequence and concatenates what they
 * return. Validators either query an entity with JPQL and check fields inline, or hand each record
 * to a controller's rule. The empenho and resto checks first load aggregate sums with one native
 * SQL query, then look up each record's row in a map keyed by id.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.controller.ContribuicaoPrevidenciariaController;
import br.gov.pi.tce.sagres.controller.DividaFundadaController;
import br.gov.pi.tce.sagres.controller.DividaFundadaOutraOperacaoController;
import br.gov.pi.tce.sagres.controller.ElencoContaController;
import br.gov.pi.tce.sagres.controller.EmpenhoController;
import br.gov.pi.tce.sagres.controller.LiquidacaoRestosController;
import br.gov.pi.tce.sagres.controller.LiquidacaoRestosEstornoController;
import br.gov.pi.tce.sagres.controller.ReforcoEmpenhoController;
import br.gov.pi.tce.sagres.controller.RemuneracaoAgentesEletivosController;
import br.gov.pi.tce.sagres.controller.RetencaoController;
import br.gov.pi.tce.sagres.controller.SaldosContasContabeisController;
import br.gov.pi.tce.sagres.controller.SaldosContasCorrentesController;
import br.gov.pi.tce.sagres.entity.v2015.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2015.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.v2015.ContribuicaoPrevidenciaria;
import br.gov.pi.tce.sagres.entity.v2015.DespesaExtra;
import br.gov.pi.tce.sagres.entity.v2015.DividaFundada;
import br.gov.pi.tce.sagres.entity.v2015.DividaFundadaOutraOperacao;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamento;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.Liquidacao;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestosEstorno;
import br.gov.pi.tce.sagres.entity.v2015.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2015.Orcamento;
import br.gov.pi.tce.sagres.entity.v2015.Ordenador;
import br.gov.pi.tce.sagres.entity.v2015.Pagamento;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.PlanoConta;
import br.gov.pi.tce.sagres.entity.v2015.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.v2015.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2015.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.ReforcoEmpenho;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.RemuneracaoAgentesEletivos;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2015.Retencao;
import br.gov.pi.tce.sagres.entity.v2015.SaldoInicial;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasContabeis;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasCorrentes;
import br.gov.pi.tce.sagres.entity.v2015.TransferenciaConcedida;
import br.gov.pi.tce.sagres.entity.v2015.TransferenciaRecebida;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.utils.Utils;
import br.gov.pi.tce.sagres.utilssagres.Constantes;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;

/**
 * Keeps one EntityManager and one reference unit for its whole life. Each call to validar reruns
 * every query, so its messages reflect the database at the moment of the call; nothing is cached
 * between calls.
 */
public class Validador {

	/**
	 * Persistence context used by the validators here for both JPQL and native SQL. Controllers
	 * created inside some validators use their own getEntityManager instead of this one.
	 */
	private EntityManager em;
	/**
	 * Source of anoReferencia, mesReferencia, mesInicial and codigoUG. Almost every query below
	 * concatenates its year and month into the filter, and many checks compare record dates
	 * against them.
	 */
	private UnidadeGestora ugPadrao;

	public Validador(EntityManager em, UnidadeGestora ug) {
		this.em = em;
		this.ugPadrao = ug;
		// The fields are assigned before these checks, but a null argument still aborts
		// construction with IllegalArgumentException, so any Validador that exists holds a
		// non-null em and ugPadrao.
		if (em == null) {
			throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
		}
		if (ug == null) {
			throw new IllegalArgumentException("A unidade gestora não pode ser nula.");
		}
	}

	public List<String> validar() {

		// Collects the messages of every validator; an empty list at the end means the month
		// passed all checks.
		List<String> listaCriticas = new ArrayList<String>();

		// Each validator builds and returns its own new list, so the order of these calls only
		// sets the order of the messages. An exception a validator does not catch itself
		// propagates out of validar and discards everything gathered so far.
		listaCriticas.addAll(validarReceitaOrcamentaria());
		// Progress is traced on standard output after each validator, which helps locate the
		// validator that threw when a run stops early.
		System.out.println("validarReceitaOrcamentaria-Ok");
		listaCriticas.addAll(validarReceitaExtra());
		System.out.println("validarReceitaExtra-Ok");
		listaCriticas.addAll(validarDespesaExtra());
		System.out.println("validarDespesaExtra-Ok");
		listaCriticas.addAll(validarSaldoMensal());
		System.out.println("validarSaldoMensal-Ok");
		listaCriticas.addAll(validarEmpenho());
		System.out.println("validarEmpenho-Ok");
		listaCriticas.addAll(validarLiquidacao());
		System.out.println("validarLiquidacao-Ok");
		listaCriticas.addAll(validarEstornoEmpenho());
		System.out.println("validarEstornoEmpenho-Ok");
		listaCriticas.addAll(validarEstornoLiquidacao());
		System.out.println("validarEstornoLiquidacao-Ok");
		listaCriticas.addAll(validarPagamento());
		System.out.println("validarPagamento-Ok");
		listaCriticas.addAll(validarItemPagamento());
		System.out.println("validarItemPagamento-Ok");
		listaCriticas.addAll(validarPagamentoRestos());
		System.out.println("validarPagamentoRestos-Ok");
		listaCriticas.addAll(validarItemPagamentoRestos());
		System.out.println("validarPagamentoRestos-Ok");
		listaCriticas.addAll(validarCadastroConta());
		System.out.println("validarCadastroConta-Ok");
		listaCriticas.addAll(validarRelReceitaOrcamentaria());
		System.out.println("validarRelReceitaOrcamentaria-Ok");
		listaCriticas.addAll(validarRelReceitaExtra());
		System.out.println("validarRelReceitaExtra-Ok");
		listaCriticas.addAll(validarRelDespesaExtra());
		System.out.println("validarRelDespesaExtra-Ok");
		listaCriticas.addAll(validarOrcamento());
		System.out.println("validarOrcamento-Ok");
		listaCriticas.addAll(validarReceitaPrevista());
		System.out.println("validarReceitaPrevista-Ok");
		listaCriticas.addAll(validarUnidadeOrcamentaria());
		System.out.println("validarUnidadeOrcamentaria-Ok");
		listaCriticas.addAll(validarDotacao());
		System.out.println("validarDotacao-Ok");
		listaCriticas.addAll(validarAtualizacaoOrcamentaria());
		System.out.println("validarAtualizacaoOrcamentaria-Ok");
		listaCriticas.addAll(validarNormaAtualizacao());
		System.out.println("validarNormaAtualizacao-Ok");
		listaCriticas.addAll(validarConciliacaoBancaria());
		System.out.println("validarConciliacaoBancaria-Ok");
		listaCriticas.addAll(validarSaldoInicial());
		System.out.println("validarSaldoInicial-Ok");
		listaCriticas.addAll(validarRestoInscrito());
		System.out.println("validarRestoInscrito-Ok");
		listaCriticas.addAll(validarElencoConta());
		System.out.println("validarElencoConta-Ok");
		listaCriticas.addAll(validarCancelamentoResto());
		System.out.println("validarCancelamentoResto-Ok");
		listaCriticas.addAll(validarOrdenador());
		System.out.println("validarOrdenador-Ok");
		listaCriticas.addAll(validarTransferenciaRecebida());
		System.out.println("validarTransferenciaRecebida-Ok");
		listaCriticas.addAll(validarTransferenciaConcedida());
		System.out.println("validarTransferenciaConcedida-Ok");
		listaCriticas.addAll(validarReforcoEmpenho());
		System.out.println("validarReforcoEmpenho-Ok");
		listaCriticas.addAll(validarFornecedor());
		System.out.println("validarFornecedor-Ok");
		System.out.println("validarSaldoContaContabil-Ok");
		listaCriticas.addAll(validarRelacionamentoFonteRecurso());
		System.out.println("validarRelacionamentoFonteRecurso-Ok");
		listaCriticas.addAll(validarLiquidacaoRestos());
		System.out.println("validarLiquidacaoRestos-Ok");
		listaCriticas.addAll(validarLiquidacaoRestosEstorno());
		System.out.println("validarLiquidacaoRestosEstorno-Ok");
		listaCriticas.addAll(validarSaldoContasContabeis());
		System.out.println("validarSaldoContasContabeis-Ok");
		listaCriticas.addAll(validarSaldoContasCorrentes());
		System.out.println("validarSaldoContasCorrentes-Ok");

		// These last four calls hand each record of the month to a controller rule (VL016 to
		// VL019) instead of checking fields inline.
		listaCriticas.addAll(validarRemuneracaoAgentesEletivos());
		System.out.println("validarRemuneracaoAgentesEletivos-Ok");
		listaCriticas.addAll(validarContribuicaoPrevidenciaria());
		System.out.println("validarContribuicaoPrevidenciaria-Ok");
		listaCriticas.addAll(validarDividaFundada());
		System.out.println("validarDividaFundada-Ok");
		listaCriticas.addAll(validarDividaFundadaOutraOperacao());
		System.out.println("validarDividaFundadaFundadaOutraOperacao-Ok");

		return listaCriticas;
	}

	/**
	 * Loads the DividaFundadaOutraOperacao rows of the reference year and month and passes each to
	 * the controller's VL019 rule, appending whatever messages it returns. A month with no rows
	 * yields an empty list and no critique.
	 */
	private List<String> validarDividaFundadaOutraOperacao() {
		List<String> listaCriticas = new ArrayList<String>();
		DividaFundadaOutraOperacaoController controller = new DividaFundadaOutraOperacaoController();
		List resultados = em.createQuery("From DividaFundadaOutraOperacao where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			DividaFundadaOutraOperacao temp = (DividaFundadaOutraOperacao) iterator.next();
			// Messages are appended as the controller returns them, without a header naming the
			// record.
			listaCriticas.addAll(controller.VL019(temp));

		}
		return listaCriticas;
	}

	/**
	 * Same pattern as the method above: each DividaFundada of the reference year and month goes
	 * through VL018, and the messages are concatenated in query order.
	 */
	private List<String> validarDividaFundada() {
		List<String> listaCriticas = new ArrayList<String>();
		DividaFundadaController controller = new DividaFundadaController();
		List resultados = em.createQuery("From DividaFundada where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			DividaFundada temp = (DividaFundada) iterator.next();
			listaCriticas.addAll(controller.VL018(temp));

		}
		return listaCriticas;
	}

	/**
	 * Each ContribuicaoPrevidenciaria of the reference year and month is passed to the
	 * controller's VL017 rule; an empty month yields no critique.
	 */
	private List<String> validarContribuicaoPrevidenciaria() {
		List<String> listaCriticas = new ArrayList<String>();
		ContribuicaoPrevidenciariaController controller = new ContribuicaoPrevidenciariaController();
		List resultados = em.createQuery("From ContribuicaoPrevidenciaria where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ContribuicaoPrevidenciaria temp = (ContribuicaoPrevidenciaria) iterator.next();
			listaCriticas.addAll(controller.VL017(temp));

		}
		return listaCriticas;
	}

	/**
	 * Each RemuneracaoAgentesEletivos of the reference year and month is passed to VL016, and the
	 * messages are concatenated.
	 */
	private List<String> validarRemuneracaoAgentesEletivos() {
		List<String> listaCriticas = new ArrayList<String>();
		RemuneracaoAgentesEletivosController controller = new RemuneracaoAgentesEletivosController();
		List resultados = em.createQuery("From RemuneracaoAgentesEletivos where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			RemuneracaoAgentesEletivos temp = (RemuneracaoAgentesEletivos) iterator.next();
			listaCriticas.addAll(controller.VL016(temp));

		}
		return listaCriticas;
	}

	/**
	 * Runs only when the unit code ends in "001" (for example a code such as 123001); every other
	 * unit gets an empty list. For those units an empty month is itself a critique. Each record
	 * that fails contributes a header line with its toString followed by the controller's
	 * messages.
	 */
	private List<String> validarSaldoContasCorrentes() {
		List<String> listaCriticas = new ArrayList<String>();
		// The last three characters of codigoUG decide whether this check applies; a code shorter
		// than three characters makes substring throw.
		if (ugPadrao.getCodigoUG().substring(ugPadrao.getCodigoUG().length() - 3).equals("001")) {
			SaldosContasCorrentesController controller = new SaldosContasCorrentesController();
			List resultados = em.createQuery("From SaldosContasCorrentes where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
			if (resultados.size() > 0) {
				for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
					SaldosContasCorrentes temp = (SaldosContasCorrentes) iterator.next();
					List<String> criticasSaldo = controller.VL015(temp);
					// The controller result is tested first, so the header line is added only for
					// records that actually have problems.
					if (criticasSaldo.size() > 0) {
						listaCriticas.add("Erro no saldo de conta corrente (" + temp.toString() + "): ");
						listaCriticas.addAll(controller.VL015(temp));
					}
				}
			} else {
				listaCriticas.add("Não foi informado nenhum saldo de conta corrente para o mês de referência.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Uses the same "001" suffix gate as the current-account balances. Here the controller's
	 * messages are appended without a header line, and a month with no SaldosContasContabeis rows
	 * gives one critique.
	 */
	private List<String> validarSaldoContasContabeis() {
		List<String> listaCriticas = new ArrayList<String>();
		if (ugPadrao.getCodigoUG().substring(ugPadrao.getCodigoUG().length() - 3).equals("001")) {
			SaldosContasContabeisController controller = new SaldosContasContabeisController();
			List resultados = em.createQuery("From SaldosContasContabeis where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
			if (resultados.size() > 0) {
				for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
					SaldosContasContabeis temp = (SaldosContasContabeis) iterator.next();
					listaCriticas.addAll(controller.VL014_ValidarSaldosContasContabeis(temp));
				}
			} else {
				listaCriticas.add("Não foi informado nenhum saldo de conta contábil para o mês de referência.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Each LiquidacaoRestosEstorno of the reference year and month goes through the controller's
	 * VL013 rule, and the messages are concatenated.
	 */
	private List<String> validarLiquidacaoRestosEstorno() {
		List<String> listaCriticas = new ArrayList<String>();
		LiquidacaoRestosEstornoController controller = new LiquidacaoRestosEstornoController();
		List resultados = em.createQuery("From LiquidacaoRestosEstorno where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			LiquidacaoRestosEstorno temp = (LiquidacaoRestosEstorno) iterator.next();
			listaCriticas.addAll(controller.VL013(temp));
		}
		return listaCriticas;
	}

	/**
	 * Each LiquidacaoRestos of the reference year and month goes through the controller's VL012
	 * rule, and the messages are concatenated.
	 */
	private List<String> validarLiquidacaoRestos() {
		List<String> listaCriticas = new ArrayList<String>();
		LiquidacaoRestosController controller = new LiquidacaoRestosController();
		List resultados = em.createQuery("From LiquidacaoRestos where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			LiquidacaoRestos temp = (LiquidacaoRestos) iterator.next();
			listaCriticas.addAll(controller.VL012(temp));
		}
		return listaCriticas;
	}

	private List<String> validarRelacionamentoFonteRecurso() {
		List<String> listaCriticas = new ArrayList<String>();

		return listaCriticas;
	}

	/**
	 * Checks the document of each supplier of the month according to the creditor type.
	 * Individuals (PF) get a CPF check and companies (PJ) a CNPJ check. Any other type number
	 * passes unchecked.
	 */
	private List<String> validarFornecedor() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From Fornecedor where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Fornecedor r = (Fornecedor) iterator.next();
			// The type is compared with equals on its number, so a supplier without tipoCredor, or
			// whose numero is null, throws instead of being skipped.
			if (r.getTipoCredor().getNumero().equals(Constantes.FORNECEDOR_TIPO_PF)) {
				try {
					// The CPF is read as the eleven characters from index 3 to 13 of the cpfCnpj
					// field. For example, a 14-character field with three leading padding
					// characters yields its last eleven characters.
					if (!Utils.isCPFValido(r.getCpfCnpj().substring(3, 14))) {
						listaCriticas.add("CPF do Fornecedor (" + r.toString() + ") é inválido.");
					}
				} catch (Exception e) {
					listaCriticas.add("CPF do Fornecedor (" + r.toString() + ") não está preenchido corretamente no arquivo intermediário.");
				}
			} else if (r.getTipoCredor().getNumero().equals(Constantes.FORNECEDOR_TIPO_PJ)) {
				// For companies the whole field is passed unchanged. There is no try block on this
				// branch, so an exception from it propagates out of validar.
				if (!Utils.isCNPJValido(r.getCpfCnpj())) {
					listaCriticas.add("CNPJ do Fornecedor (" + r.toString() + ") é inválido.");
				}
			}
		}
		return listaCriticas;
	}

	/**
	 * Flags each cancellation of a resto whose date falls outside the reference month; the year of
	 * the date is not compared.
	 */
	private List<String> validarCancelamentoResto() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From CancelamentoResto where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			CancelamentoResto r = (CancelamentoResto) iterator.next();
			// Formatting the date with "MM" gives "01" to "12", which parses to 1 to 12. For
			// example, a date of 10 March gives 3, which passes only when mesReferencia is 3. A
			// null date throws here.
			int mesCanc = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getData()));
			if (mesCanc != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("O cancelamento de resto de empenho " + r.toString()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Runs three groups of checks on the chart of accounts. First it reports mandatory PCASP
	 * accounts missing from the elenco. Then each elenco account of the month gets the controller
	 * rule, a digits-only check and rules about its parent. Last come global counts of level-1,
	 * analytic and synthetic accounts.
	 */
	private List<String> validarElencoConta() {
		List<String> listaCriticas = new ArrayList<String>();
		// Nine-digit prefixes of accounts whose parent must sit at level 3 instead of exactly one
		// level above; this applies only to numbers longer than nine digits.
		final List<String> listaContas5Nivel = Arrays.asList("215030000", "215040000","215050000","232010000",
															 "232020000","232030000","232040000","232050000",
															 "325010000","344010000","354010000","355010000",
															 "356010000","359010000","364010000","365010000",
															 "381010000","381020000","381030000","381040000",
															 "381050000","382010000","382020000","382030000",
															 "382040000","382050000","383010000","383020000",
															 "383030000","383040000","383050000","395010000",
															 "422010000","423010000","424010000","444010000",
															 "449010000","454010000","455010000","456010000",
															 "458010000","459010000","464010000","491010000");
		final ElencoContaController controller = new ElencoContaController();
		final List<ElencoConta> resultados = em.createQuery("From ElencoConta where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();

		// Uses the controller's own entity manager. It finds each PlanoConta marked obrigatorio
		// that no ElencoConta of any year or month references, and each one becomes a separate
		// critique.
		final List<PlanoConta> planoContas = controller.getEntityManager().createQuery("FROM PlanoConta p WHERE p.obrigatorio = true AND p.idPlanoConta not in (SELECT e.planoConta.idPlanoConta FROM ElencoConta e  WHERE e.planoConta IS NOT NULL) ").getResultList();
		if (!planoContas.isEmpty()) {
            for (final PlanoConta planoConta : planoContas) {
                listaCriticas.add("A conta PCASP " + planoConta.toString() + " não existe no elenco de contas.");
            }
        }
		
		// Unlike the PlanoConta check above, these checks cover only the elenco accounts of the
		// reference year and month.
		for (ElencoConta r : resultados) {
			listaCriticas.addAll(controller.vl001_ValidacaoElencoContas(r));

			// The pattern accepts zero to twenty digits, and matches() requires the whole string
			// to fit. An empty number therefore passes, while "2.1.1" or "-211" is reported.
			final Pattern p = Pattern.compile("([0-9]{0,20})");
			final Matcher m = p.matcher(r.getNumeroContaContabil());
			if (!m.matches()) {
				listaCriticas.add("A conta contábil " + r.getNumeroContaContabil() + " deve possuir apenas números, e não deve ter sinais. " + "Para corrigir acesse Informes >> Elenco Contas.");
			}

			// Parent rules run only when a parent exists, so top-level accounts skip all of them.
			if (r.getElencoContaPai() != null) {
				// A parent whose statusEscriturada is true is reported, because the parent of any
				// account must be synthetic.
				if (r.getElencoContaPai().getStatusEscriturada()) {
					listaCriticas.add("A conta contábil " + r.getNumeroContaContabil() + " possui uma conta de nível superior que não é sintética. " + "Para corrigir acesse Informes >> Elenco Contas.");
				}
				String numContaContabilSemZerosIniciais = "";
				// A number that starts with "0" is parsed as a Long and printed back, which drops
				// the leading zeros so the prefix lookup can also match the stripped form. For
				// example, "0215030000001" becomes "215030000001", whose first nine digits
				// "215030000" are in the list.
				if(r.getNumeroContaContabil().substring(0, 1).equals("0")){
					Long retiraZerosIniciais = Long.parseLong(r.getNumeroContaContabil());
					numContaContabilSemZerosIniciais = Long.toString(retiraZerosIniciais);
				}else{
					numContaContabilSemZerosIniciais = "123456789"; //Garantindo n exista no listaContas5Nivel 
				}
				// Numbers longer than nine characters whose raw or zero-stripped prefix is listed
				// must have a level-3 parent. Every other account needs a parent exactly one level
				// up; for example, an account at nivel 5 needs a parent at nivel 4.
				if (r.getNumeroContaContabil().length() > 9 && ( listaContas5Nivel.contains(r.getNumeroContaContabil().substring(0, 9)) ||  listaContas5Nivel.contains(numContaContabilSemZerosIniciais.substring(0, 9)) ) ) {
					if(r.getElencoContaPai().getNivel() != 3){
						listaCriticas.add("A conta de nível superior da conta contábil " + r.getNumeroContaContabil() + " deve ser do terceiro nível. " + "Para corrigir acesse Informes >> Elenco Contas.");
					}
				} else{
					if ((r.getNivel()-1) != r.getElencoContaPai().getNivel()) {
						listaCriticas.add("A conta de nível superior da conta contábil " + r.getNumeroContaContabil() + " deve ser um nível acima do nível da mesma. " + "Para corrigir acesse Informes >> Elenco Contas.");
					}
				}
				// Only the first character of the two numbers is compared. A child "21101" under
				// parent "2110" passes, while the same child under a parent starting with "3" is
				// reported.
				if (!r.getElencoContaPai().getNumeroContaContabil().substring(0, 1).equals(r.getNumeroContaContabil().substring(0, 1))) {
					listaCriticas.add("A conta de nível superior da conta contábil " + r.getNumeroContaContabil() + " deve ter uma parte comum ao número da mesma. " + "Para corrigir acesse Informes >> Elenco Contas.");
				}
			}
		}

		// These counts cover every ElencoConta row regardless of year or month. statusEscriturada
		// true is counted as analytic and false as synthetic.
		try {
			Long numAnaliticas = (Long) em.createQuery("select count(*) From ElencoConta where statusEscriturada = true").getSingleResult();
			Long numSinteticas = (Long) em.createQuery("select count(*) From ElencoConta where statusEscriturada = false").getSingleResult();
			Long numContaNivelUm = (Long) em.createQuery("select count(*) From ElencoConta where nivel = 1").getSingleResult();

			// Each zero count is a separate critique. For example, an elenco holding only
			// synthetic accounts gets the "no analytic account" message and no other from this
			// block.
			if (numContaNivelUm != null && numContaNivelUm == 0) {
				listaCriticas.add("Não foi encontrado no sistema nenhuma conta contábil de nível 1. Para corrigir acesse Informes >> Elenco Contas.");
			}
			if (numAnaliticas != null && numAnaliticas == 0) {
				listaCriticas.add("Não foi encontrado no sistema nenhuma conta contábil analítica. Para corrigir acesse Informes >> Elenco Contas.");
			}
			if (numSinteticas != null && numSinteticas == 0) {
				listaCriticas.add("Não foi encontrado no sistema nenhuma conta contábil sintética. Para corrigir acesse Informes >> Elenco Contas.");
			}
		} catch (NonUniqueResultException n) {
			n.printStackTrace();
		} catch (NoResultException n) {
			n.printStackTrace();
		}
		return listaCriticas;
	}

	/**
	 * For each resto inscrito of the month, checks that its year is earlier than the reference
	 * year, that its history has at least 50 characters and that its value is positive. It then
	 * compares its payments and cancellations with its value. The aggregate sums for every resto
	 * of the reference year come from one native query before the loop.
	 */
	private List<String> validarRestoInscrito() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From RestoInscrito where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		// Columns by index: 0 reference year, 1 resto id, 2 sum of paid items, 3 sum of payment
		// reversals, 4 sum of cancellations. Each total is matched on the same resto id and year.
		// A SUM over no rows is NULL, which verificarValoresRestoInscrito turns into zero.
		List<Object[]> validacoes = em.createNativeQuery("SELECT RI.DT_ANOREFERENCIA, RI.ID_RESTOSINSCRITOS, " + 
														" (SELECT SUM(IPR.VL_PAGAMENTO) " + 
														" 	FROM TCE.PAGAMENTORESTO PR " + 
														" 		INNER JOIN TCE.PAGAMENTORESTO_ITEM IPR " + 
														"	 		ON PR.ID_PAGAMENTOSRESTOS = IPR.ID_PAGAMENTOSRESTOS " + 
														"	WHERE PR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS " + 
														"	  AND PR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA" + 
														"	 ) TOTALPAGORESTO, " + 
														" (SELECT SUM(PRE.VL_ESTORNO) FROM TCE.PAGAMENTORESTOESTORNO PRE" +
														"	WHERE PRE.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS" + 
														"	  AND PRE.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA" + 
														" ) TOTALESTORNOPAGORESTO, " + 
														" (SELECT SUM(CR.VL_CANCELRESTO) From TCE.CANCELAMENTORESTO CR" +
														"	WHERE CR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS" + 
														"	  AND CR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA" + 
														"	 ) TOTALESTORNORESTO" +
														" FROM TCE.RESTOINSCRITO RI WHERE RI.DT_ANOREFERENCIA=:DT_ANOREFERENCIA"
														).setParameter("DT_ANOREFERENCIA", ugPadrao.getAnoReferencia())
														 .getResultList();
		// Rows are keyed by column 1, the resto id, so the loop below can find each resto's totals
		// without another query.
		Map<Integer,Object[]> hMapValidacoes = new HashMap<Integer,Object[]>();
		for (Object[] oValidacao : validacoes) {
			hMapValidacoes.put((Integer)oValidacao[1],oValidacao);
		}
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			RestoInscrito r = (RestoInscrito) iterator.next();

			// For example, with reference year 2015 a resto of 2014 or earlier passes, while one
			// of 2015 is reported.
			if (r.getAno() >= ugPadrao.getAnoReferencia()) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " se refere a um ano igual ou superior ao ano vigente. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
			// A history of 49 characters or fewer is reported; exactly 50 passes. A null history
			// throws here.
			if (r.getHistorico().length() < 50) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ter mais que 50 caracteres. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
			// compareTo(ZERO) < 1 is true for zero and for negative values, so only strictly
			// positive values pass.
			if (r.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ser superior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
			

			// When no aggregate row exists for this id, null is passed, and the called method
			// treats every total as zero.
			listaCriticas.addAll(verificarValoresRestoInscrito(r,hMapValidacoes.get(r.getIdRestosInscritos()))); // verificar
																		// valores
																		// de
																		// resto
																		// inscriro
			// com a soma de RestoInscrito + PagamentoResto

		}
		return listaCriticas;
	}

	/**
	 * Because the query already keeps only rows of the reference month, every initial balance is
	 * reported whenever the reference month differs from mesInicial; in the initial month none is.
	 */
	private List<String> validarSaldoInicial() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From SaldoInicial where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			SaldoInicial r = (SaldoInicial) iterator.next();

			if (r.getMesReferencia().intValue() != ugPadrao.getMesInicial().intValue()) {
				listaCriticas.add("O saldo inicial da conta " + r.getCadastroConta().getNumeroConta() + " está fora do mês de início da prestação de contas. "
						+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Reconciliation type 1 must have a value of exactly zero, and every other type must be
	 * strictly positive. compareTo ignores scale, so 0.00 counts as zero.
	 */
	private List<String> validarConciliacaoBancaria() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From ConciliacaoBancaria where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ConciliacaoBancaria r = (ConciliacaoBancaria) iterator.next();

			if (r.getTipoConciliacao().getNumero().intValue() == 1 && r.getValor().compareTo(BigDecimal.ZERO) != 0) {
				listaCriticas.add("O valor da conciliação bancária " + r.toString()
						+ " do tipo 'Saldo conforme extrato bancário' não deve ser diferente de 0 (Zero). "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			} else if (r.getTipoConciliacao().getNumero().intValue() != 1 && r.getValor().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O valor da conciliação bancária " + r.toString()
						+ " deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}
		}
		return listaCriticas;
	}

	/**
	 * For each norm of the month, checks the year field, the year embedded in the norm number, the
	 * year embedded in the authorising law number, and the year of the norm date. The year field
	 * must be between 1900 and the reference year, and the embedded years and the date year must
	 * not be below 1900.
	 */
	private List<String> validarNormaAtualizacao() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From NormaAtualizacao where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			NormaAtualizacao r = (NormaAtualizacao) iterator.next();

			// Ano
			if (r.getAno() > ugPadrao.getAnoReferencia()) {
				listaCriticas.add("O ano da Norma Atualizacao " + r.toString()
						+ " não deve ser superior ao ano vigente. "
						+ "Para corrigir acesse Informes >> Norma Atualizacao / Atualização Orçamentária.");
			}
			if (r.getAno() < 1900) {
				listaCriticas.add("O ano da Norma de Atualizacao " + r.toString()
						+ " deve ser maior que 1900. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}

			// Número
			int anoTeste = 0;
			// The year is read from character index 5 onward. A nine-character number "000122013"
			// yields "2013". If parsing fails, anoTeste stays 0, so the below-1900 check further
			// down adds a second critique.
			try {
				anoTeste = Integer.parseInt(r.getNumero().substring(5));
			} catch (NumberFormatException e) {
				listaCriticas.add("O número da Norma Atualizacao " + r.toString()
						+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012013. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}
			if (anoTeste > ugPadrao.getAnoReferencia()) {
				listaCriticas.add("O número da Norma Atualizacao " + r.toString()
						+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012013. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}
			if (anoTeste < 1900) {
				listaCriticas.add("O ano do número da Norma de Atualização " + r.toString()
						+ " deve ser maior que 1900. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}

			// Número da lei que autorizou
			try {
				// If this parse fails, anoTeste keeps the year taken from the norm number above,
				// so the range checks that follow test that value. A value shorter than five
				// characters throws out of the method, since only NumberFormatException is caught.
				anoTeste = Integer.parseInt(r.getNumeroLeiAutorizou().substring(5));
			} catch (NumberFormatException e) {
				listaCriticas.add("O número da lei que autorizou a Norma de Atualizacao " + r.toString()
						+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012013 "
						+ "Para corrigir acesse Informes >> NormaAtualização / Atualização Orçamentária.");
			}
			if (anoTeste > ugPadrao.getAnoReferencia()) {
				listaCriticas.add("O número da lei que autorizou a Norma de Atualizacao " + r.toString()
						+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012013 "
						+ "Para corrigir acesse Informes >> NormaAtualização / Atualização Orçamentária.");
			}
			if (anoTeste < 1900) {
				listaCriticas.add("O ano da lei número da lei que autorizou a Norma de Atualizacao " + r.toString()
						+ " deve ser maior que 1900. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}

			// Data
			int ano = Integer.parseInt((new SimpleDateFormat("yyyy")).format(r.getData()));
			if (ano < 1900) {
				listaCriticas.add("O ano da data da Norma de Atualização " + r.toString()
						+ ") tem que ser maior que 1900. "
						+ "Para corrigir acesse Informes >> Norma Atualização / Atualização Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Every budget update of the month must carry exactly the reference year; intValue comparison
	 * avoids comparing Integer references.
	 */
	private List<String> validarAtualizacaoOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From AtualizacaoOrcamentaria where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			AtualizacaoOrcamentaria r = (AtualizacaoOrcamentaria) iterator.next();

			if (r.getAno().intValue() != ugPadrao.getAnoReferencia().intValue()) {
				listaCriticas.add("O ano da Atualização Orçamentária " + r.toString()
						+ " deve ser o ano vigente. "
						+ "Para corrigir acesse Informes >> NormaAtualizacao / Atualização Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * A dotação must carry the reference year and must not be negative; a value of zero passes.
	 */
	private List<String> validarDotacao() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From Dotacao where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Dotacao r = (Dotacao) iterator.next();

			if (r.getAno().intValue() != ugPadrao.getAnoReferencia().intValue()) {
				listaCriticas.add("O ano da Dotação deve ser o ano vigente. Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}
			if (r.getValorOrcado().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas.add("A Dotação do item de despesa " + r.getClassificacao() + " possui um valor inferior a 0 (Zero). Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Requires at least one unidade orçamentária of the year, but only when the reference month is
	 * the initial month; in any other month an empty list is returned. The query filters by year
	 * only.
	 */
	private List<String> validarUnidadeOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From UnidadeOrcamentaria where anoReferencia = " + ugPadrao.getAnoReferencia()).getResultList();

		if (ugPadrao.getMesReferencia().intValue() == ugPadrao.getMesInicial().intValue() && resultados.isEmpty()) {
			listaCriticas.add("No mês inicial da prestação de contas é obrigatório que haja cadastro de unidades orçamentárias. Para corrigir acesse Informes >> Orçamento >> Unidade Orçamentária.");
		}

		return listaCriticas;
	}

	/**
	 * Each revenue forecast of the month must be strictly positive and tied to an analytic revenue
	 * code. A forecast without a relationship throws here instead of being reported.
	 */
	private List<String> validarReceitaPrevista() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From PrevisaoReceita where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			PrevisaoReceita r = (PrevisaoReceita) iterator.next();

			if (r.getValorPrevisto().compareTo(BigDecimal.ZERO) <= 0) {
				listaCriticas.add("Na receita fixada " + r.getRelacionamentoReceitaOrcamentaria().toString()
						+ " o valor deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}
			if (!r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().isAnalitico()) {
				listaCriticas.add("A receita fixada " + r.toString()
						+ " deve estar associado a um"
						+ " código de receita orçamentária do tipo analítico na tabela do TCE. Para corrigir acesse Informes >> Orçamento >> Receita Fixada.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Loads every Orcamento row without a year or month filter, so budgets of other years are
	 * checked against the current reference year too.
	 */
	private List<String> validarOrcamento() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From Orcamento ").getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Orcamento r = (Orcamento) iterator.next();

			// A budget is accepted only when its mesReferencia equals the initial month of the
			// accounting period.
			if (ugPadrao.getMesInicial().intValue() != r.getMesReferencia()) {
				listaCriticas.add("O orçamento só pode ser cadastrado no mês inicial da prestação de contas. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}
			// For usual four-digit years, comparing with shortValue gives the same result as
			// intValue; for example, 2015 against 2015 passes.
			if (r.getAno().intValue() != ugPadrao.getAnoReferencia().shortValue()) {
				listaCriticas.add("O ano do orçamento é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The lower bound is 31 December of the reference year minus two, for example
			// 31/12/2013 for 2015. The upper bound is the current clock. An approval date outside
			// that range is reported.
			Date anoAnterior = Utils.string2Date("31/12/" + (ugPadrao.getAnoReferencia() - 2));
			if (r.getDataAprovacaoLei().getTime() > (new Date()).getTime() || r.getDataAprovacaoLei().getTime() < anoAnterior.getTime()) {
				listaCriticas.add("A data de aprovação da LOA é inválida. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// The whole field is parsed as an int. "2014" passes with reference year 2015,
				// "2016" is reported as too late, and non-numeric text gives the invalid-number
				// critique.
				int anoLei = Integer.parseInt(r.getAnoNumeroLeiAprovacao());

				if (anoLei > ugPadrao.getAnoReferencia()) {
					listaCriticas.add("O ano da LOA é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException n) {
				listaCriticas.add("O número da LOA é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			} catch (StringIndexOutOfBoundsException s) {
				listaCriticas.add("O número da LOA é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The LDO date only has to be no later than now; it has no lower bound, unlike the LOA
			// date.
			if (r.getDataLeiDiretrizes().getTime() > (new Date()).getTime()) {
				listaCriticas.add("A data da LDO deve ser anterior à data atual. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// Same parsing as the LOA year: a numeric value above the reference year is
				// reported, and a non-numeric one gives the invalid-number critique.
				int anoLDO = Integer.parseInt(r.getAnoNumeroLeiDiretrizes());

				if (anoLDO > ugPadrao.getAnoReferencia()) {
					listaCriticas.add("O ano da LDO deve ser inferior ou igual ao ano vigente. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException n) {
				listaCriticas.add("O número da LDO é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			} catch (StringIndexOutOfBoundsException s) {
				listaCriticas.add("O número da LDO é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Loads every Ordenador regardless of year or month. A start year before 2000 is reported; the
	 * end date is optional and is checked only when present.
	 */
	private List<String> validarOrdenador() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From Ordenador ").getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Ordenador r = (Ordenador) iterator.next();

			int anoInicio = Integer.parseInt((new SimpleDateFormat("yyyy")).format(r.getDataInicio()));
			if (anoInicio < 2000) {
				listaCriticas.add("O ordenador " + r.toString() + " está com um ano inválido para a data de início.");
			}
			if (r.getDataFinal() != null) {
				int anoFinal = Integer.parseInt((new SimpleDateFormat("yyyy")).format(r.getDataFinal()));
				if (anoFinal < 2000) {
					listaCriticas.add("O ordenador " + r.toString() + " está com um ano inválido para a data final.");
				}
			}

		}
		return listaCriticas;
	}

	/**
	 * Each despesa extra relationship of the month must point to an escriturada account; a missing
	 * ElencoConta throws here.
	 */
	private List<String> validarRelDespesaExtra() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From RelacionamentoDespesaExtra where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			RelacionamentoDespesaExtra r = (RelacionamentoDespesaExtra) iterator.next();
			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas.add("A conta contábil do despesa extra de número contábil " + r.getElencoConta().getNumeroContaContabil() + " deve ser escriturada. "
						+ "Para corrigir acesse Informes >> Relacionar Códigos >> Receita Despesa - Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Each receita extra relationship of the month must point to an escriturada account; the
	 * number in the message identifies the account.
	 */
	private List<String> validarRelReceitaExtra() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From RelacionamentoReceitaExtra where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			RelacionamentoReceitaExtra r = (RelacionamentoReceitaExtra) iterator.next();
			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas.add("A conta contábil da receita extra de número contábil " + r.getElencoConta().getNumeroContaContabil() + " deve ser escriturada. "
						+ "Para corrigir acesse Informes >> Relacionar Códigos >> Receita Extra - Orçamentária.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Each revenue relationship of the month needs a description of at least five characters and
	 * an escriturada account; both checks run, so one record can give two messages.
	 */
	private List<String> validarRelReceitaOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From RelacionamentoReceitaOrcamentaria where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			RelacionamentoReceitaOrcamentaria r = (RelacionamentoReceitaOrcamentaria) iterator.next();

			if (r.getDescricaoReceitaOrcamentariaUG().length() < 5) {
				listaCriticas.add("A descrição da receita orçamentária de código " + r.getNumeroReceitaOrcamentariaUG() + " deve ter no mínimo 5 caracteres. "
						+ "Para corrigir acesse Informes >> Associação Códigos TCE -> UG.");
			}

			if (!r.getElencoConta().getStatusEscriturada()) {
				listaCriticas.add("A conta contábil da receita orçamentária de código " + r.getNumeroReceitaOrcamentariaUG() + " deve ser escriturada. "
						+ "Para corrigir acesse Informes >> Associação Códigos TCE -> UG.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Checks the registered bank accounts regardless of year or month. There must be exactly one
	 * cash account. Each account needs a valid 12-character number and an escriturada ledger
	 * account. Accounts registered in the initial month also need an initial balance.
	 */
	private List<String> validarCadastroConta() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From CadastroConta ").getResultList();

		// deve haver apenas uma conta caixa
		Long tmp = new Long(0);
		try {
			// Accounts whose bank number is '000' are counted as cash accounts. A failed query is
			// treated as zero, which yields the "at least one" critique; two or more give the
			// "only one" critique.
			tmp = (Long) em.createQuery("select count(*) from CadastroConta where codigoBanco.numero = '000'").getSingleResult();
		} catch (Exception ignorar) {
			tmp = new Long(0);

		}
		if (tmp == 0) {
			listaCriticas.add("Deve haver pelo menos uma conta caixa cadastrada no sistema. Para corrigir acesse Informes >> Contas Bancárias.");
		} else if (tmp > 1) {
			listaCriticas.add("Deve haver apenas uma conta caixa cadastrada no sistema. Para corrigir acesse Informes >> Contas Bancárias.");
		}

		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			CadastroConta r = (CadastroConta) iterator.next();

			// The all-zero number is reserved for the account described exactly "Caixa"; equals is
			// case-sensitive, so "caixa" is reported.
			if (r.getNumeroConta().equals("000000000000") && !r.getDescricao().equals("Caixa")) {
				listaCriticas.add("Apenas a conta bancária 'Caixa' pode ter o número da conta igual a 0 (Zero). Para corrigir acesse Informes >> Contas Bancárias.");
			}

			if (r.getElencoConta() == null) {
				listaCriticas.add("A conta bancária '" + r.getNumeroConta() + "' não possui uma conta contábil associada. "
						+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}
			// The number must be exactly twelve ASCII letters or digits. "00000012345X" passes,
			// while "12345-6" or an 11-character value is reported.
			Pattern p = Pattern.compile("[0-9A-Za-z]{12}");
			Matcher m = p.matcher(r.getNumeroConta());
			if (!m.matches()) {
				listaCriticas.add("A conta bancária '" + r.getNumeroConta() + "' Não possui número válido."
						+ " A conta bancária deve ter 12 caracteres "
						+ "sendo permitido apenas números e letras e preenchido "
						+ "com zeros a esquerda. Ex.: 00000012345X. "
						+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// The null guard stops an account without a ledger account from throwing; that case is
			// already reported just above.
			if (r.getElencoConta() != null && !r.getElencoConta().getStatusEscriturada()) {
				listaCriticas.add("A conta contábil usada na conta bancária de número " + r.getNumeroConta() + " deve ser escriturada. "
						+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// Only accounts registered in the initial month need a SaldoInicial row. That row may
			// be of any year or month, and a failing query is reported the same way as a missing
			// row.
			if (r.getMesReferencia().intValue() == ugPadrao.getMesInicial()) {
				try {
					List lista = em.createQuery("FROM SaldoInicial where cadastroConta.idCadastroContas = " + r.getIdCadastroContas()).getResultList();
					if (lista == null || lista.isEmpty()) {
						listaCriticas.add("A conta bancária de número " + r.getNumeroConta() + " não possui um saldo inicial no mês de início "
								+ "de prestação de contas. "
								+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
					}
				} catch (Exception nre) {
					listaCriticas.add("A conta bancária de número " + r.getNumeroConta() + " não possui um saldo inicial no mês de início "
							+ "de prestação de contas. "
							+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
				}
			}
		}
		return listaCriticas;
	}

	/**
	 * Each resto payment of the month must be dated in the reference month. The date month is
	 * compared both with the unit's month and with the record's own mesReferencia.
	 */
	private List<String> validarPagamentoRestos() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From PagamentoResto where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			PagamentoResto r = (PagamentoResto) iterator.next();

			int mesPagamento = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataPagamento()));
			if (mesPagamento != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("O pagamento de resto cuja parcela é No. " + r.getNumeroParcela() + " ref. ao resto inscrito No. " + r.getRestoInscrito().getNumeroEmpenho()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(r.getDataPagamento());
			// Calendar.MONTH counts from 0, hence the +1; a payment dated in March gives 2 + 1 =
			// 3. Because the query filters on the same month, this mostly repeats the check above
			// with a different message.
			if (calendar.get(Calendar.MONTH) + 1 != r.getMesReferencia()) {
				listaCriticas.add("\nO mês do pagamento de resto deverá ser o mesmo da competência atual. Para corrigir acesse Informes >> Restos a Pagar.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Each resto payment item of the month must have a positive value, when one is set, and at
	 * least one of a cheque number or an automatic debit number.
	 */
	private List<String> validarItemPagamentoRestos() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From ItemPagamentoResto where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ItemPagamentoResto r = (ItemPagamentoResto) iterator.next();

			// A null value skips this check. The comparison uses doubleValue, so 0.00 is reported
			// as not greater than zero.
			if (r.getValorPagamento() != null && r.getValorPagamento().doubleValue() <= 0) {
				listaCriticas.add("O valor do item de pagamento de resto (" + r.toString() + ") deve ser maior que zero.");
			}

			// The item passes when either number is non-null and non-empty; a value made only of
			// spaces counts as filled.
			if ((r.getNumeroCheque() == null || r.getNumeroCheque().isEmpty())
					&& (r.getNumeroDebitoAutomatico() == null || r.getNumeroDebitoAutomatico().isEmpty())) {
				listaCriticas.add("Deve ser informado o número do cheque emitido ou número do documento de débito do pagamento de resto (" + r.toString() + ")");
			}
		}
		return listaCriticas;
	}

	/**
	 * Checks the payments of the month: a minimum count for prefeituras, then each payment's date
	 * against its empenho, the month of its date, and its item total.
	 */
	private List<String> validarPagamento() {
		List<String> listaCriticas = new ArrayList<String>();

		// Month 13 skips the check entirely and returns an empty list.
		if (ugPadrao.getMesReferencia() == 13) { // pular validacao no mes 13
			return listaCriticas;
		}
		List resultados = em.createQuery("From Pagamento where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		// This unbraced if governs the next if, so the 30-payment minimum applies only to
		// prefeituras; for example, 29 payments give one critique. Other units go straight to the
		// per-payment checks.
		if(UtilsSagres.isPrefeitura(ugPadrao))
		if (resultados.size() < 30) {
			listaCriticas.add("Toda prefeitura deve conter ao menos 30 (trinta) lançamentos de Pagamento dentro do mês. Para corrigir acesse Informes >> Empenhos.");
		}
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Pagamento r = (Pagamento) iterator.next();

			// Comparing milliseconds means a payment on the same day but at an earlier time than
			// the empenho is also reported.
			if (r.getDataPagamento().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas.add("A data do pagamento de parcela No. " + r.getNumeroParcela() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesPagamento = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataPagamento()));
			if (mesPagamento != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("O pagamento de parcela No. " + r.getNumeroParcela() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// A negative item total is reported; a total of exactly zero passes.
			if (r.getSomatorioItemPagamento().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas.add("O pagamento de parcela No. " + r.getNumeroParcela() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está com valor inferior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Each payment item of the month may be zero, unlike resto items, but not negative, and it
	 * needs a cheque or debit document number.
	 */
	private List<String> validarItemPagamento() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From ItemPagamento where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ItemPagamento r = (ItemPagamento) iterator.next();

			if (r.getValorPagamento() != null && r.getValorPagamento().doubleValue() < 0) {
				listaCriticas.add("O valor do item de pagamento (" + r.toString() + ") deve ser maior ou igual a zero.");
			}

			if ((r.getNumeroCheque() == null || r.getNumeroCheque().isEmpty())
					&& (r.getNumeroDebitoAutomatico() == null || r.getNumeroDebitoAutomatico().isEmpty())) {
				listaCriticas.add("Deve ser informado o número do cheque emitido ou número do documento de débito do item de pagamento (" + r.toString() + ")");
			}
		}
		return listaCriticas;
	}

	/**
	 * Each liquidation reversal of the month must be dated on or after its empenho, fall in the
	 * reference month, be strictly positive and have a non-blank description.
	 */
	private List<String> validarEstornoLiquidacao() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From LiquidacaoEstorno where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			LiquidacaoEstorno r = (LiquidacaoEstorno) iterator.next();

			if (r.getDataEstorno().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas.add("A data do estorno de liquidação No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesEstorno = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataEstorno()));
			if (mesEstorno != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("O estorno de liquidação No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// compareTo(ZERO) < 1 reports both zero and negative reversals.
			if (r.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O estorno de liquidação No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está com valor igual ou inferior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// The description is trimmed first, so one made only of spaces is reported; a null
			// description throws.
			if (r.getDescricao().trim().equals("")) {
				listaCriticas.add("O estorno de liquidação No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " possui está com a descrição em branco. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Each empenho reversal of the month gets the same four rules as liquidation reversals: date
	 * not before the empenho, reference month, strictly positive value, non-blank description.
	 */
	private List<String> validarEstornoEmpenho() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From EmpenhoEstorno where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			EmpenhoEstorno r = (EmpenhoEstorno) iterator.next();

			if (r.getDataEstorno().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas.add("A data do estorno No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesEstorno = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataEstorno()));
			if (mesEstorno != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está com valor igual ou inferior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getDescricao().trim().equals("")) {
				listaCriticas.add("O estorno No. " + r.getNumeroEstorno() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " possui está com a descrição em branco. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Each liquidation of the month must be dated on or after its empenho, fall in the reference
	 * month and be strictly positive. Document type 1 also needs a UF and a document number.
	 */
	private List<String> validarLiquidacao() {
		List<String> listaCriticas = new ArrayList<String>();
		List resultados = em.createQuery("From Liquidacao where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Liquidacao r = (Liquidacao) iterator.next();

			if (r.getDataLiquidacao().getTime() < r.getEmpenho().getDataEmpenho().getTime()) {
				listaCriticas.add("A data da liquidação No. " + r.getNumeroLiquidacao() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			int mesLiquidacao = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataLiquidacao()));
			if (mesLiquidacao != ugPadrao.getMesReferencia().intValue()) {
				listaCriticas.add("A liquidação No. " + r.getNumeroLiquidacao() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorLiquidacao().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("A liquidação No. " + r.getNumeroLiquidacao() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " está com valor igual ou inferior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// Only tipoDocumento number 1 requires both fields, and either field being null or
			// blank is reported. Other document types skip this check.
			if (r.getTipoDocumento().getNumero().intValue() == 1 && (r.getUfDocumento() == null || r.getUfDocumento().trim().equals("") || r.getNumeroDocumento() == null || r.getNumeroDocumento().trim().equals(""))) {
				listaCriticas.add("A liquidação No. " + r.getNumeroLiquidacao() + " ref. ao empenho No. " + r.getEmpenho().getNumeroEmpenho()
						+ " possui No. de Documento/UF inválidos. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

		}
		return listaCriticas;
	}

	/**
	 * Checks the empenhos of the month one by one, then checks value balances for every empenho
	 * touched this month. Balances use native SQL sums through verificarValoresEmpenho, and
	 * empenhos dated in the reference month are also recomputed from their in-memory lists. Month
	 * 13 returns no critiques.
	 */
	private List<String> validarEmpenho() {
		List<String> listaCriticas = new ArrayList<String>();
		
		if (ugPadrao.getMesReferencia() == 13) { // pular validacao no mes 13
			return listaCriticas;
		}
		// The empenhos created in the reference year and month are loaded into a set.
		Set<Empenho> resultados = new HashSet<Empenho>(em.createQuery("From Empenho where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList());
		
		// As with payments, the unbraced if limits the ten-empenho minimum to prefeituras.
		if(UtilsSagres.isPrefeitura(ugPadrao))
		if (resultados.size() < 10) {
			listaCriticas.add("Toda prefeitura deve conter ao menos 10 (dez) lançamentos de Empenho dentro do mês. Para corrigir acesse Informes >> Empenhos.");
		}
		// Adds empenhos from earlier months that had a reversal, reinforcement, liquidation,
		// liquidation reversal, payment item, payment reversal or withholding in this month, so
		// their balances are rechecked too.
		Set<Empenho> empenhosTodasReferencias = new HashSet<Empenho>(resultados);
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.empenho FROM EmpenhoEstorno o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia() + " and o.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList()); 
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.empenho FROM ReforcoEmpenho o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia()+ " and o.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.empenho FROM Liquidacao o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia()+ " and o.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.empenho FROM LiquidacaoEstorno o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia()+ " and o.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.pagamento.empenho FROM ItemPagamento o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia() + " and o.pagamento.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.empenho FROM PagamentoEstorno o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia()+ " and o.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		empenhosTodasReferencias.addAll(em.createQuery("SELECT o.pagamento.empenho FROM Retencao o WHERE o.anoReferencia = " + ugPadrao.getAnoReferencia() + " and o.mesReferencia = " + ugPadrao.getMesReferencia()+ " and o.pagamento.empenho.mesReferencia <> " + ugPadrao.getMesReferencia()).getResultList());
		// These ids feed the IN list of the native query below.
		List<Integer> idsEmpenhos = new ArrayList<Integer>();
		for (Empenho empenho : empenhosTodasReferencias) {
			idsEmpenhos.add(empenho.getIdEmpenhos());
		}
		List<Object[]> validaEmpenho = new ArrayList<Object[]>();
		// With no ids the native query is not run, and the map stays empty.
		if(!idsEmpenhos.isEmpty()){
			// Columns by index: 0 id, 1 number, 2 sum of reversals, 3 sum of liquidations, 4 sum
			// of liquidation reversals, 5 sum of payment items, 6 sum of payment reversals, 7 sum
			// of reinforcements, 8 month, 9 year. Each sum is over the empenho's reference year,
			// and a sum over no rows is NULL.
			validaEmpenho = em.createNativeQuery(" SELECT EMP.ID_EMPENHOS, EMP.NU_EMPENHO, "+
					"       (SELECT SUM(EES.VL_ESTORNO) FROM TCE.EMPENHOESTORNO EES  "+
					"         WHERE EES.ID_EMPENHO = EMP.ID_EMPENHOS AND EES.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNO,"+
					"       (SELECT SUM(LIQ.VL_LIQUIDA) FROM TCE.LIQUIDACAO LIQ "+
					"         WHERE LIQ.ID_EMPENHOS=EMP.ID_EMPENHOS AND LIQ.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_LIQUIDACAO,"+
					"       (SELECT SUM(LQE.VL_ESTORNOLIQUIDA)"+
					"	      FROM TCE.LIQUIDACAOESTORNO LQE"+
					"     	 WHERE LQE.ID_EMPENHO=EMP.ID_EMPENHOS AND LQE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNOLIQUIDA,"+
					"       (SELECT SUM(I.VL_PAGAMENTO)"+
					"	      FROM TCE.PAGAMENTO PAG INNER JOIN TCE.PAGAMENTO_ITEM I ON PAG.ID_PAGAMENTOS = I.ID_PAGAMENTOS"+
					"         WHERE PAG.ID_EMPENHOS=EMP.ID_EMPENHOS AND PAG.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_PAGAMENTO,"+
					"       (SELECT SUM(PGE.VL_ESTORNOPAGAMENTO)"+
					"	      FROM TCE.PAGAMENTOESTORNO PGE"+
					"	     WHERE PGE.ID_EMPENHO=EMP.ID_EMPENHOS AND PGE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA ) SUM_VALOR_ESTORNOPAGAMENTO,"+
					"       (SELECT SUM(EMR.VL_REFORCO)"+
					"	      FROM TCE.EMPENHOREFORCO EMR"+
					"	     WHERE EMR.ID_EMPENHOS=EMP.ID_EMPENHOS AND EMR.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA ) SUM_VALOR_REFORCO,"+
				    "       EMP.DT_MESREFERENCIA, EMP.DT_ANOREFERENCIA "+
					"   FROM TCE.EMPENHO EMP"+
	                "  WHERE EMP.id_Empenhos in (:IDS) ").setParameter("IDS", idsEmpenhos).getResultList();
		}
		// Keyed by column 0, the empenho id, which is what the second loop looks up.
		Map<Integer,Object[]> hValidaEmpenho = new HashMap<Integer,Object[]>();
		for (Object[] oValidacao : validaEmpenho) {
			hValidaEmpenho.put((Integer)oValidacao[0],oValidacao);
		}
		
		// Created once and reused for every empenho in the loop.
		final EmpenhoController empenhoController = new EmpenhoController();
		
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			Empenho r = (Empenho) iterator.next();
			// The controller returns an empty string when the empenho is fine; any other text is
			// embedded in the critique.
			final String mensagem = empenhoController.validarObrigatoriedadeProcedimentoLicitatorio(r);
			if (!mensagem.equals("")) {
				listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. " +  r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() +" possui a seguinte inconsistência: "+mensagem+" Para corrigir acesse Informes >> Empenhos.");
			}
			
			// Element of expense number "99" is refused outright.
			if(r.getCodigoElementoDespesaEmpenho().getNumero().equals("99")){
				listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. " +  r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " não pode ter o elemento de despesa do empenho '99 - A Classificar'" + " Para corrigir acesse Informes >> Empenhos.");
			}
			
			if (r.getAno().intValue() != ugPadrao.getAnoReferencia().intValue()) {
				listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. "+ r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " não pertence ao ano atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// The month of the empenho date must equal the reference month; for example, a date of
			// 28 February fails in March.
			int mesEmpenho = Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataEmpenho()));
			if (mesEmpenho != ugPadrao.getMesReferencia()) {
				listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. " +  r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+" não pertence ao mês atual. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			// Modalidades 6 and 9 must leave the procedure number empty. Every other modalidade
			// needs a number in the NNNNN/AAAA form.
			if(r.getTipoModalidadeLicitacao().getNumero() != 6 && r.getTipoModalidadeLicitacao().getNumero() != 9){
				// After removing every "/", exactly nine characters must remain. For example,
				// "00012/2015" becomes "000122015" and passes this step.
				if (r.getNumeroLicitatorioProcedimento() == null || r.getNumeroLicitatorioProcedimento().trim().equals("") || r.getNumeroLicitatorioProcedimento().replace("/","").length()!=9) {
					listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " deve ter um número de Procedimento Licitatório no formato NNNNN/AAAA. "
							+ "Para corrigir acesse Informes >> Empenhos.");
				}
				else{
					try{ 
						// The parse only tests that the first five characters are numeric; its
						// result is discarded.
						Integer.parseInt(r.getNumeroLicitatorioProcedimento().substring(0, 5));
						// From index 5 onward the slash is removed and the rest is the year.
						// "00012/2015" gives "/2015", then 2015, which must lie between 2000 and
						// the reference year.
						int anoLic = Integer.parseInt(r.getNumeroLicitatorioProcedimento().substring(5).replace("/", ""));
						if(anoLic > ugPadrao.getAnoReferencia() || anoLic < 2000){
							listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " está com um ano inválido para o número de Procedimento Licitatório. " + "Para corrigir acesse Informes >> Empenhos.");
						}
					}catch (NumberFormatException n) {
						listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " está com um número de processo licitatório no formato inválido. Formato esperado: NNNNN/AAAA. Para corrigir acesse Informes >> Empenhos.");
					}
				}
			}else{
				// For modalidades 6 and 9, any non-null, non-empty value is reported, including
				// one made only of spaces.
				if(r.getNumeroLicitatorioProcedimento() != null && !r.getNumeroLicitatorioProcedimento().equals("")){
					listaCriticas.add("O empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " está com um número de processo licitatório inválido para o tipo cadastrado. "+"Para corrigir acesse Informes >> Empenhos.");
				}
			}

			// A history shorter than 50 characters is reported; a null history throws.
			if (r.getHistorico().length()<50) {
				listaCriticas.add("O histórico do empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " possui uma descrição inferior a 50 caracteres. "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}

			if (r.getValorEmpenho().compareTo(BigDecimal.ZERO) <= 0) {
				listaCriticas.add("O valor do empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ " deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse Informes >> Empenhos.");
			}
		}
		// Runs over the month's empenhos plus the earlier ones touched this month, checking
		// balances first from the native sums.
		for (Iterator iterator = empenhosTodasReferencias.iterator(); iterator.hasNext();) {
			Empenho r = (Empenho) iterator.next();

			// verificarValoresEmpenho reads the reinforcement column outside any try block, so the
			// row looked up here must exist.
			listaCriticas.addAll(verificarValoresEmpenho(r,hValidaEmpenho.get(r.getIdEmpenhos())));

			// The running totals start from the empenho value; t2 will hold the net liquidated
			// amount and t3 the net paid amount plus withholdings.
			BigDecimal saldoEmpenho = r.getValorEmpenho();
			BigDecimal t2 = new BigDecimal(0);
			BigDecimal t3 = new BigDecimal(0);
			BigDecimal totalReforco = null, totalLiquidacao = null, totalPagamento = null, totalAnulacao = null, totalAnulacaoLiquidacao = null, totalAnulacaoPagamento = null, totalRetencao = new BigDecimal(0);

			// The in-memory recomputation runs only for empenhos of the reference year dated in
			// the reference month. Earlier-month empenhos get only the native-sum check above.
			if (r.getAno().intValue() == ugPadrao.getAnoReferencia().intValue()
					&& Integer.parseInt((new SimpleDateFormat("MM")).format(r.getDataEmpenho())) == ugPadrao.getMesReferencia()) {

				// Each list is summed only when non-empty. Reinforcements are added to the balance
				// and reversals subtracted.
				if (r.getEmpenhoReforcoList() != null && !r.getEmpenhoReforcoList().isEmpty()) {
					totalReforco = new BigDecimal(0);
					for (ReforcoEmpenho e : r.getEmpenhoReforcoList()) {
						totalReforco = totalReforco.add(e.getValorReforco());
					}
					saldoEmpenho = saldoEmpenho.add(totalReforco);
				}
				if (r.getEmpenhoEstornoList() != null && !r.getEmpenhoEstornoList().isEmpty()) {
					totalAnulacao = new BigDecimal(0);
					for (EmpenhoEstorno e : r.getEmpenhoEstornoList()) {
						totalAnulacao = totalAnulacao.add(e.getValorEstorno());
					}
					saldoEmpenho = saldoEmpenho.subtract(totalAnulacao);

				}
				// Liquidations minus liquidation reversals give t2.
				if (r.getLiquidacaoList() != null && !r.getLiquidacaoList().isEmpty()) {
					totalLiquidacao = new BigDecimal(0);
					for (Liquidacao e : r.getLiquidacaoList()) {
						totalLiquidacao = totalLiquidacao.add(e.getValorLiquidacao());
					}
					t2 = t2.add(totalLiquidacao);
				}
				if (r.getLiquidacaoEstornoList() != null && !r.getLiquidacaoEstornoList().isEmpty()) {
					totalAnulacaoLiquidacao = new BigDecimal(0);
					for (LiquidacaoEstorno e : r.getLiquidacaoEstornoList()) {
						totalAnulacaoLiquidacao = totalAnulacaoLiquidacao.add(e.getValorEstorno());
					}
					t2 = t2.subtract(totalAnulacaoLiquidacao);
				}
				// Payment item totals minus payment reversals give t3, before withholdings.
				if (r.getPagamentoList() != null && !r.getPagamentoList().isEmpty()) {
					totalPagamento = new BigDecimal(0);
					for (Pagamento e : r.getPagamentoList()) {
						totalPagamento = totalPagamento.add(e.getSomatorioItemPagamento());
					}
					t3 = t3.add(totalPagamento);
				}
				if (r.getPagamentoEstornoList() != null && !r.getPagamentoEstornoList().isEmpty()) {
					totalAnulacaoPagamento = new BigDecimal(0);
					for (PagamentoEstorno e : r.getPagamentoEstornoList()) {
						totalAnulacaoPagamento = totalAnulacaoPagamento.add(e.getValorEstorno());
					}
					t3 = t3.subtract(totalAnulacaoPagamento);
				}

				// CALCULANDO loop retencao
				RetencaoController retencaoController = new RetencaoController();
				// Withholdings are matched by the empenho's own reference month and year and by
				// both its number and its id.
				List<Retencao> lista = retencaoController.getEntityManager().createQuery("SELECT r FROM Retencao r WHERE r.mesReferencia = :mesReferencia and r.anoReferencia = :anoReferencia and r.pagamento.empenho.numeroEmpenho = :numeroEmpenho and r.pagamento.empenho.idEmpenhos = :idEmpenhos ").setParameter("mesReferencia", r.getMesReferencia()).setParameter("anoReferencia", r.getAno()).setParameter("numeroEmpenho", r.getNumeroEmpenho()).setParameter("idEmpenhos", r.getIdEmpenhos()).getResultList();
				for (Retencao e : lista) {
					totalRetencao = totalRetencao.add(e.getValorRetencao());
				}
				// Withholdings count as paid. For example, value 1000, reinforcement 200 and
				// reversal 100 leave a balance of 1100. A liquidation of 900 passes, but payments
				// of 800 plus a withholding of 150 give t3 = 950 > 900, which is reported.
				t3 = t3.add(totalRetencao);

				// Only strictly smaller values are reported; equal balance and liquidation pass.
				if (saldoEmpenho.compareTo(t2) < 0) {
					listaCriticas.add("O valor do empenho de número "+r.getNumeroEmpenho() +" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()+ "deve ser maior ou igual que o valor liquidado");
				}
				if (t2.compareTo(t3) < 0) {
					listaCriticas.add("O valor liquidado do empenho de número "+r.getNumeroEmpenho()+" U.O. "+r.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() +" deve ser maior ou igual ao valor pago");
				}
			}
		}
		return listaCriticas;
	}

	/**
	 * Requires at least one SALDOMENSAL row in the reference year and month for every registered
	 * bank account. Accounts are loaded without a year filter. Month 13 returns an empty list.
	 */
	private List<String> validarSaldoMensal() {
		List<String> listaCriticas = new ArrayList<String>();
		if (ugPadrao.getMesReferencia() == 13) { // pular validacao no mes 13
			return listaCriticas;
		}
		List resultados = em.createQuery("From CadastroConta ").getResultList();

		// Groups the month's monthly balances by account and counts them; accounts with no rows
		// simply have no row here.
		List<Object[]> listaSaldoMensal = em.createNativeQuery(" SELECT SM.ID_CADASTROCONTAS, "+ 
													"		  COUNT(*) CONTAGEM "+
													"  FROM TCE.SALDOMENSAL SM WHERE SM.DT_ANOREFERENCIA="+ugPadrao.getAnoReferencia()+
													"   AND SM.DT_MESREFERENCIA="+ugPadrao.getMesReferencia()+
													" GROUP BY SM.ID_CADASTROCONTAS ").getResultList();

		Map<Integer,Object[]> hMapSaldoMensal = new HashMap<Integer,Object[]>();
		for (Object[] oSaldoMensal : listaSaldoMensal) {
			// A row whose id does not cast to Integer is printed and skipped, and its account is
			// then reported below as having no balance.
			try {
				hMapSaldoMensal.put((Integer)oSaldoMensal[0],oSaldoMensal);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			CadastroConta r = (CadastroConta) iterator.next();
			Object[] oSaldoMensal = hMapSaldoMensal.get(r.getIdCadastroContas());
			// An account is reported when it has no row in the map or a count below one.
			if(oSaldoMensal == null || (Integer)oSaldoMensal[1] < 1){
				listaCriticas.add("Não há nenhum lançamento de saldo mensal para a conta bancária " + r.getNumeroConta() + " da agência " + r.getNumeroAgencia() + " " + "do banco " + r.getCodigoBanco().getNumero() + " dentro deste mês. " + "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}
		}
		return listaCriticas;
	}

	/**
	 * Each despesa extra of the month must be strictly positive. The month's total despesa extra
	 * must also be at least the net amount paid on restos, which is resto payment items minus
	 * resto payment reversals.
	 */
	private List<String> validarDespesaExtra() {
		List<String> listaCriticas = new ArrayList<String>();

		List resultados = em.createQuery("From DespesaExtra where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			DespesaExtra r = (DespesaExtra) iterator.next();

			if (r.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("Não é permitido nos lançamentos de Despesa Extra, valores zerados ou negativos. Código despesa: " + r.getIdDespesaExtra() + "Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Despesa.");
			}
		}

		// buscar o valor de despesa extra total no mes
		BigDecimal totalDespesaExtra = BigDecimal.ZERO;
		BigDecimal totalPagamentosRestos = BigDecimal.ZERO;
		BigDecimal totalPagamentosRestosEstorno = BigDecimal.ZERO;
		BigDecimal saldoPagamentosRestos = BigDecimal.ZERO;
		// Each sum runs in its own try block. A failing query leaves its total at zero, and a SUM
		// over no rows, which returns null, is also turned into zero.
		try {
			totalDespesaExtra = (BigDecimal) em
					.createQuery("select sum(valorLancamentoExtra) From DespesaExtra r  where r.anoReferencia =  " + ugPadrao.getAnoReferencia() + " and r.mesReferencia =  " + ugPadrao.getMesReferencia()).getSingleResult();

			if (totalDespesaExtra == null) {
				totalDespesaExtra = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
		}

		// buscar o valor somatorio de pagamento de restos no mes
		try {
			totalPagamentosRestos = (BigDecimal) em
					.createQuery("select sum(valorPagamento) From ItemPagamentoResto r  where r.anoReferencia =  " + ugPadrao.getAnoReferencia() + " and r.mesReferencia =  " + ugPadrao.getMesReferencia()).getSingleResult();

			if (totalPagamentosRestos == null) {
				totalPagamentosRestos = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
		}

		// buscar o valor somatorio de estorno de pagamento de restos no mes
		try {
			totalPagamentosRestosEstorno = (BigDecimal) em
					.createQuery("select sum(valorEstorno) From PagamentoRestoEstorno r  where r.anoReferencia =  " + ugPadrao.getAnoReferencia() + " and r.mesReferencia =  " + ugPadrao.getMesReferencia())
					.getSingleResult();

			if (totalPagamentosRestosEstorno == null) {
				totalPagamentosRestosEstorno = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
		}

		// buscar saldo de pagamentos restos estorno
		saldoPagamentosRestos = totalPagamentosRestos.subtract(totalPagamentosRestosEstorno);

		// BigDecimal.compareTo returns -1 only when the total is smaller. For example, restos paid
		// 500 with reversals of 100 leave 400, so despesa extra of 350 is reported and 400 passes.
		if (totalDespesaExtra.compareTo(saldoPagamentosRestos) == -1) {
			listaCriticas.add("O somatório de despesa extra não pode ser inferior ao saldo dos pagamentos de restos de empenhos dentro do mês. Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Despesa.");
		}

		return listaCriticas;
	}

	/**
	 * Each receita extra of the month must be strictly positive; compareTo < 1 reports zero and
	 * negative values.
	 */
	private List<String> validarReceitaExtra() {
		List<String> listaCriticas = new ArrayList<String>();

		List resultados = em.createQuery("From ReceitaExtra where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ReceitaExtra r = (ReceitaExtra) iterator.next();

			if (r.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("Não é permitido nos lançamentos de Receita Extra, valores zerados ou negativos. Para corrigir acesse Informes >> Movimento Extra-Orçamentário >> Lançamento de Receita.");
			}
		}
		return listaCriticas;

	}

	/**
	 * Checks each receita orçamentária of the month for a positive value, an escriturada account
	 * and an analytic revenue code. For prefeituras it also notes which required revenue codes
	 * appeared at least once. Month 13 returns no critiques.
	 */
	private List<String> validarReceitaOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();

		// Each flag starts TRUE, meaning its revenue code has not yet been seen this month.
		Boolean teste1 = Boolean.TRUE;
		Boolean teste2 = Boolean.TRUE;
		Boolean teste3 = Boolean.TRUE;
		Boolean teste4 = Boolean.TRUE;
		Boolean teste5 = Boolean.TRUE;
		if (ugPadrao.getMesReferencia() == 13) { // pular validacao no mes 13
			return listaCriticas;
		}
		List resultados = em.createQuery("From ReceitaOrcamentaria where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			ReceitaOrcamentaria r = (ReceitaOrcamentaria) iterator.next();

			// Zero and negative values are both reported, and the record's toString identifies it.
			if (r.getValorLancamento().compareTo(BigDecimal.ZERO) <= 0) {
				listaCriticas.add("Não é permitido nos lançamentos de Receita Orçamentária, valores zerados ou negativos. Erro na receita: " + r.toString());
			}
			if (!r.getRelacionamentoReceitaOrcamentaria().getElencoConta().getStatusEscriturada()) {
				listaCriticas.add("Não é permitido lançamentos de Receita Orçamentária para contas contábeis não escrituradas. Erro na receita: " + r.toString());
			}
			if (!r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().isAnalitico()) {
				listaCriticas.add("Não é permitido lançamentos de Receita Orçamentária para receitas do tipo sintético na tabela do TCE. Erro na receita: " + r.toString());
			}
			// Code tracking happens only for prefeituras; other units never clear the flags, but
			// the report below is also limited to prefeituras.
			if(UtilsSagres.isPrefeitura(ugPadrao)){
				if(teste1){
					// Once a code is seen, its flag turns false and stays false, so a single
					// launch of that code is enough.
					if(r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals("17210102")){
						teste1 = Boolean.FALSE;
					}
				}
				if(teste2){
					if(r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals("17220101")){
						teste2 = Boolean.FALSE;
					}
				}
				if(teste3){
					if(r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals("17240100")){
						teste3 = Boolean.FALSE;
					}
				}
				if(teste4){
					if(r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals("91517210102")){
						teste4 = Boolean.FALSE;
					}
				}
				if(teste5){
					if(r.getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals("91517220101")){
						teste5 = false;
					}
				}
			}
		}

		/**
		 * VALIDANDO SE TEM ESSAS QUATRO RECEITAS SOMENTE PARA PREFEITURAS
		 */
		
		if (UtilsSagres.isPrefeitura(ugPadrao)) {
			// An empty month gives a single critique instead of one for each missing code.
			if (resultados.isEmpty()) {
				listaCriticas.add("Toda prefeitura deve conter ao menos um lançamento de Receita Orçamentária dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
			} else {
			
				if (teste1) {
					listaCriticas.add("Toda prefeitura deve conter ao menos um lançamento da Receita: FPM (código 17210102) dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
				}
				if (teste2) {
					listaCriticas.add("Toda prefeitura deve conter ao menos um lançamento da Receita: ICMS (código 17220101) dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
				}
				if (teste4) {
					listaCriticas.add("Toda prefeitura deve conter ao menos um lançamento da Receita: Dedução do FPM para o FUNDEB (código 91517210102) dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
				}
				if (teste5) {
					listaCriticas.add("Toda prefeitura deve conter ao menos um lançamento da Receita: Dedução do FPM para o ICMS (código 91517220101) dentro do mês. Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
				}
			}

		}
		return listaCriticas;

	}

	/**
	 * Compares a resto's totals from the native query row. The net payment, items paid minus
	 * payment reversals, must not be negative. It must also not exceed the resto value minus its
	 * cancellations.
	 */
	private List<String> verificarValoresRestoInscrito(RestoInscrito resto,Object[] o) {
		List<String> listaCriticas = new ArrayList<String>();

		BigDecimal totalPagoResto = BigDecimal.ZERO;
		
		// The values are only printed here; the index accesses are wrapped so a null or short row
		// does not stop the check.
		try{
			System.out.print("o[0]" + o[0]);
			System.out.print("o[1]" + o[1]);
			System.out.print("o[2]" + o[2]);
			System.out.print("o[3]" + o[3]);
			System.out.println("o[4]" + o[4]);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		

		// Each column is read inside a try block, so a null row or a null SUM gives zero for that
		// total.
		try {
			 totalPagoResto = (BigDecimal) o[2];
			if (totalPagoResto == null) {
				totalPagoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalPagoResto = BigDecimal.ZERO;
		}

		BigDecimal totalEstornoPagoResto = BigDecimal.ZERO;
		try {
			totalEstornoPagoResto = (BigDecimal) o[3];
			if (totalEstornoPagoResto == null) {
				totalEstornoPagoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalEstornoPagoResto = BigDecimal.ZERO;
		}

		// Net paid amount. For example, 800 paid with 50 reversed gives 750.
		BigDecimal saldoPagamento = totalPagoResto.subtract(totalEstornoPagoResto);

		// SALDO DO PAGAMENTO NAO PODE SER MENOR QUE ZERO
		if (saldoPagamento.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho() + " possui um valor de estorno de pagamento superior ao valor de pago.");
		}

		BigDecimal totalEstornoResto = BigDecimal.ZERO;
		try {

			totalEstornoResto = (BigDecimal) o[4];

			if (totalEstornoResto == null) {
				totalEstornoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalEstornoResto = BigDecimal.ZERO;
		}

		// Remaining resto value. For example, a value of 1000 with 300 cancelled leaves 700.
		BigDecimal saldoResto = resto.getValorEmpenho().subtract(totalEstornoResto);

		// SALDO DO PAGAMENTO NAO PODE SER MAIOR QUE O SALDO DO RESTO
		if (saldoPagamento.compareTo(saldoResto) == 1) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho() + " possui um valor pago superior ao valor do empenhado.");
		}
		return listaCriticas;
	}
	private List<String> verificarValoresRestoInscrito(RestoInscrito resto) {
		List<String> listaCriticas = new ArrayList<String>();

		BigDecimal totalPagoResto = BigDecimal.ZERO;
		try {
			totalPagoResto = (BigDecimal) em.createQuery("select sum(valorPagamento) From PagamentoResto r  where r.restoInscrito.idRestosInscritos = " + resto.getIdRestosInscritos() + " and r.anoReferencia = " + ugPadrao.getAnoReferencia()).getSingleResult();
			if (totalPagoResto == null) {
				totalPagoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalPagoResto = BigDecimal.ZERO;
		}
		System.out.print("totalPagoResto" + "/");

		BigDecimal totalEstornoPagoResto = BigDecimal.ZERO;
		try {
			totalEstornoPagoResto = (BigDecimal) em.createQuery("select sum(valorEstorno) From PagamentoRestoEstorno r  where r.restoInscrito.idRestosInscritos = " + resto.getIdRestosInscritos() + " and r.anoReferencia = " + ugPadrao.getAnoReferencia()).getSingleResult();
			if (totalEstornoPagoResto == null) {
				totalEstornoPagoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalEstornoPagoResto = BigDecimal.ZERO;
		}
		
		System.out.print("totalEstornoPagoResto" + "/");
		BigDecimal saldoPagamento = totalPagoResto.subtract(totalEstornoPagoResto);
		

		// SALDO DO PAGAMENTO NAO PODE SER MENOR QUE ZERO
		if (saldoPagamento.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho() + " possui um valor de estorno de pagamento superior ao valor de pago.");
		}

		BigDecimal totalEstornoResto = BigDecimal.ZERO;
		try {

			totalEstornoResto = (BigDecimal) em.createQuery("select sum(valor) From CancelamentoResto r  where r.restoInscrito.idRestosInscritos = " + resto.getIdRestosInscritos() + " and r.anoReferencia = " + ugPadrao.getAnoReferencia()).getSingleResult();
			if (totalEstornoResto == null) {
				totalEstornoResto = BigDecimal.ZERO;
			}

		} catch (Exception ignorar) {
			totalEstornoResto = BigDecimal.ZERO;
		}
		System.out.print("totalEstornoResto" + "*" + "\n");

		BigDecimal saldoResto = resto.getValorEmpenho().subtract(totalEstornoResto);

		// SALDO DO PAGAMENTO NAO PODE SER MAIOR QUE O SALDO DO RESTO
		if (saldoPagamento.compareTo(saldoResto) == 1) {
			listaCriticas.add("O resto de empenho de número " + resto.getNumeroEmpenho() + " possui um valor pago superior ao valor do empenhado.");
		}
		return listaCriticas;
	}

	/**
	 * Checks an empenho's balances from its native query row. The value plus reinforcements minus
	 * reversals must not be negative. The net liquidated amount must not exceed that balance, and
	 * the net paid amount must not exceed the net liquidated amount.
	 */
	private List<String> verificarValoresEmpenho(Empenho empenho,Object[] o) {
		List<String> listaCriticas = new ArrayList<String>();
		
		// soma tudo que foi estornado do empenho
		BigDecimal totalEstornado = BigDecimal.ZERO;
		// Reading inside a try block turns a missing or null reversal sum into zero.
		try {
			totalEstornado = (BigDecimal) o[2];
			if (totalEstornado == null) {
				totalEstornado = BigDecimal.ZERO;
			}

		} catch (Exception ex) {}

		//verificar se tem reforço de empenho
		BigDecimal totalValorReforco =  (BigDecimal) o[7];
		if (totalValorReforco == null) {
			totalValorReforco = BigDecimal.ZERO;
		}
		//somar o reforço ao empenho e retirar o total de estorno
		BigDecimal saldoEmpenho = empenho.getValorEmpenho().add(totalValorReforco).subtract(totalEstornado);

		// SALDO DO EMPENHO NAO PODE SER MENOR QUE ZERO
		if (saldoEmpenho.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O valor total estornado ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao valor do empenho.");
		}

		// soma tudo que foi liquidado do empenho
		BigDecimal totalLiquidado = BigDecimal.ZERO;
		try {
			totalLiquidado = (BigDecimal) o[3];
			
			if (totalLiquidado == null) {
				totalLiquidado = BigDecimal.ZERO;
			}

		} catch (Exception ex) {}
		// verificar estorno em liquidação

		// soma tudo que foi estornado liquidacao
		BigDecimal totalEstornoLiquidacao = BigDecimal.ZERO;
		
		try {
			totalEstornoLiquidacao = (BigDecimal) o[4];
			if (totalEstornoLiquidacao == null) {
				totalEstornoLiquidacao = BigDecimal.ZERO;
			}
		} catch (Exception ex) {}

		// total real liquidacao
		BigDecimal saldoLiquidado = totalLiquidado.subtract(totalEstornoLiquidacao);

		// o saldo do empenho tem que ser maior ou igual ao saldo de liquidacao
		if (saldoEmpenho.compareTo(saldoLiquidado) < 0) {
			listaCriticas.add("O valor total liquidado ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao saldo do empenho.");
		}

		// soma tudo que foi pago
		BigDecimal totalPago = BigDecimal.ZERO;
		try {
			totalPago = (BigDecimal) o[5];
			if (totalPago == null) {
				totalPago = BigDecimal.ZERO;
			}

		} catch (Exception ex) {}

		// soma tudo que foi estornado do pagamento
		BigDecimal totalEstornoPagamento = BigDecimal.ZERO;

		try {
			totalEstornoPagamento = (BigDecimal) o[6];
			if (totalEstornoPagamento == null) {
				totalEstornoPagamento = BigDecimal.ZERO;
			}
		} catch (Exception ex) {}

		// Net paid amount. For example, 900 paid with 20 reversed gives 880, which is above 850
		// and so is reported.
		BigDecimal saldoPago = totalPago.subtract(totalEstornoPagamento);

		// o saldo de liquidacao tem que ser maior ou igual ao saldo de pagamento
		if (saldoLiquidado.compareTo(saldoPago) < 0) {
			listaCriticas.add("O valor total pago ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao saldo de liquidação.");
		}
		return listaCriticas;
	}
	private List<String> verificarValoresEmpenho(Empenho empenho) {
		List<String> listaCriticas = new ArrayList<String>();

		// soma tudo que foi estornado do empenho
		BigDecimal totalEstornado = UtilsSagres.getTotalEmpenhoEstornado(em,empenho.getIdEmpenhos(),ugPadrao.getAnoReferencia());

		// SALDO DO EMPENHO NAO PODE SER MENOR QUE ZERO
		BigDecimal saldoEmpenho = empenho.getValorEmpenho().subtract(totalEstornado);
		if (saldoEmpenho.compareTo(BigDecimal.ZERO) < 0) {
			listaCriticas.add("O valor total estornado ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao valor do empenho.");
		}

		// soma tudo que foi liquidado do empenho
		BigDecimal totalLiquidado = UtilsSagres.getTotalEmpenhoLiquidado(em,empenho.getIdEmpenhos(),ugPadrao.getAnoReferencia());


		// verificar estorno em liquidação

		// soma tudo que foi estornado liquidacao
		BigDecimal totalEstornoLiquidacao = BigDecimal.ZERO;
		try {
			totalEstornoLiquidacao = (BigDecimal) em.createQuery("select sum(valorEstorno) From LiquidacaoEstorno r  where r.empenho.idEmpenhos = " + empenho.getIdEmpenhos() + " and r.anoReferencia = " + ugPadrao.getAnoReferencia() + " group by r.empenho.numeroEmpenho").getSingleResult();
			if (totalEstornoLiquidacao == null) {
				totalEstornoLiquidacao = BigDecimal.ZERO;
			}
		} catch (Exception ignorar) {
		}

		// total real liquidacao
		BigDecimal saldoLiquidado = totalLiquidado.subtract(totalEstornoLiquidacao);

		// o saldo do empenho tem que ser maior ou igual ao saldo de liquidacao
		if (saldoEmpenho.compareTo(saldoLiquidado) < 0) {
			listaCriticas.add("O valor total liquidado ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao saldo do empenho.");
		}

		// soma tudo que foi pago
		BigDecimal totalPago = UtilsSagres.getTotalEmpenhoPago(em,empenho.getIdEmpenhos(),ugPadrao.getAnoReferencia());

		// soma tudo que foi estornado do pagamento
		BigDecimal totalEstornoPagamento = UtilsSagres.getTotalEmpenhoPagoEstornado(em,empenho.getIdEmpenhos(),ugPadrao.getAnoReferencia());

		BigDecimal saldoPago = totalPago.subtract(totalEstornoPagamento);

		// o saldo de liquidacao tem que ser maior ou igual ao saldo de pagamento
		if (saldoLiquidado.compareTo(saldoPago) < 0) {
			listaCriticas.add("O valor total pago ref. ao empenho No. " + empenho.getNumeroEmpenho() + " é superior ao saldo de liquidação.");
		}

		return listaCriticas;
	}
	
	/*
	 * Método para realizar validações nas transferências recebidas
	 */
    private List<String> validarTransferenciaRecebida(){
    	
    	// Checks each received transfer of the month. The transferring and beneficiary units must
    	// differ, and the beneficiary must be this unit.
    	List<String> inconsistencia = new ArrayList<String>();
    	
    	StringBuilder queryTransferencia = new StringBuilder();
    	
    	// The query is built by appending the reference year and month to a JPQL string.
    	queryTransferencia.append("from TransferenciaRecebida where anoReferencia = ");
    	queryTransferencia.append(ugPadrao.getAnoReferencia());
    	queryTransferencia.append(" and mesReferencia = ");
    	queryTransferencia.append(ugPadrao.getMesReferencia());
    	
    	String query = queryTransferencia.toString();
    	
    	List<TransferenciaRecebida> recebida = em.createQuery(query).getResultList();
    	
    	for(TransferenciaRecebida transferecia : recebida){
    		
    		UnidadeGestoraAdm beneficiada = transferecia.getUnidadeGestoraBeneficiada();
    		CodigoUGestoraAdm transferidora = transferecia.getUnidadeGestoraTransferidora();
    		
    		StringBuilder dadosInconsistes = new StringBuilder();
    		
    		// Units are compared by their numeroUGAdm text. Equal numbers produce a message that
    		// ends with a line break.
    		if(transferidora.getNumeroUGAdm().equals(beneficiada.getNumeroUGAdm())){
    			dadosInconsistes.append("No arquivo TransferênciaRecebida a ");
    			dadosInconsistes.append("unidade gestora beneficente: ");
    			dadosInconsistes.append(beneficiada.getNumeroUGAdm());
    			dadosInconsistes.append("igual a unidade transferidora: ");
    			dadosInconsistes.append(transferidora.getNumeroUGAdm());
    			dadosInconsistes.append("\n");
    			inconsistencia.add(dadosInconsistes.toString());
    			
    		}
    		
    		// The beneficiary number must equal codigoUG exactly; a different format of the same
    		// code is reported.
    		if(!ugPadrao.getCodigoUG().equals(beneficiada.getNumeroUGAdm())){
    			
    			inconsistencia.add("No arquivo TransferênciaRecebida a unidade gestora beneficiada não pode ser diferente da unidade gestora que está enviando o movimento do Sagres: " + ugPadrao.getCodigoUG());
    		}
    	}
    	
    	return inconsistencia;
    } 
	
    /*
     * Método para realizar validações nas transferências concedidas
     */
    private List<String> validarTransferenciaConcedida(){
    	
    	// Checks each granted transfer of the month. The units must differ, and the transferring
    	// unit must be this unit.
    	List<String> inconsistencia = new ArrayList<String>();
    	
    	StringBuilder queryTransferencia = new StringBuilder();
    	
    	queryTransferencia.append("from TransferenciaConcedida where anoReferencia = ");
    	queryTransferencia.append(ugPadrao.getAnoReferencia());
    	queryTransferencia.append(" and mesReferencia = ");
    	queryTransferencia.append(ugPadrao.getMesReferencia());
    	
    	String query = queryTransferencia.toString();
    	
    	List<TransferenciaConcedida> concedida = em.createQuery(query).getResultList();
    	
    	for(TransferenciaConcedida transferenciaConcedida: concedida){
    		
    		CodigoUGestoraAdm beneficiada = transferenciaConcedida.getUnidadeGestoraBeneficiada();
    		UnidadeGestoraAdm transferidora = transferenciaConcedida.getUnidadeGestoraTransferidora();
    		
    		StringBuilder dadosInconsistes = new StringBuilder();
    		
    		// The same equality test as for received transfers, with the roles of the two entity
    		// types swapped.
    		if(transferidora.getNumeroUGAdm().equals(beneficiada.getNumeroUGAdm())){
    			dadosInconsistes.append("No arquivo TransferênciaConcedida a ");
    			dadosInconsistes.append("unidade gestora beneficente: ");
    			dadosInconsistes.append(beneficiada.getNumeroUGAdm());
    			dadosInconsistes.append(" igual a unidade transferidora: ");
    			dadosInconsistes.append(transferidora.getNumeroUGAdm());
    			dadosInconsistes.append("\n");
    			inconsistencia.add(dadosInconsistes.toString());
    			
    		}
    		
    		// Here it is the transferring unit, not the beneficiary, that must match codigoUG.
    		if(!transferidora.getNumeroUGAdm().equals(ugPadrao.getCodigoUG())){
    			
    			inconsistencia.add("No arquivo TransferênciaConcedida a unidade gestora transferidora não pode ser diferente da unidade gestora que está enviado o movimento do Sagres: "  + ugPadrao.getCodigoUG());
    		}
    	}
    	
    	return inconsistencia;
    } 
    
    // Reforço de Empenho
    private List<String> validarReforcoEmpenho() {
        final List<String> listaCriticas = new ArrayList<String>();
        final ReforcoEmpenhoController controller = new ReforcoEmpenhoController();
        // Each reinforcement of the reference year and month goes through the controller's vl002
        // rule, and the messages are concatenated in query order.
        final List<ReforcoEmpenho> resultados = em.createQuery("From ReforcoEmpenho where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();

        for (final ReforcoEmpenho r : resultados) {
            listaCriticas.addAll(controller.vl002_ValidacaoReforcoEmpenho(r));
        }
        return listaCriticas;
    }
    
    private List<String> validarSaldosContaContabil() {
		List<String> listaCriticas = new ArrayList<String>();

		SaldosContasContabeisController controller = new SaldosContasContabeisController();
		List resultados = em.createQuery("From SaldosContasContabeis where anoReferencia = " + ugPadrao.getAnoReferencia() + " and mesReferencia = " + ugPadrao.getMesReferencia()).getResultList();
		for (Iterator iterator = resultados.iterator(); iterator.hasNext();) {
			SaldosContasContabeis r = (SaldosContasContabeis) iterator.next();

			listaCriticas.addAll(controller.VL014_ValidarSaldosContasContabeis(r));

		}
		ElencoContaController eccc = new ElencoContaController();
		List<ElencoConta> listaElencoConta = eccc.getEntityManager().createQuery("SELECT EC FROM ElencoConta EC WHERE EC.statusEscriturada = true AND EC.mesReferencia = :MES1 AND EC.idElencoContas NOT IN (  SELECT DISTINCT(SCC.codigoContaContabil.idElencoContas)  FROM SaldosContasContabeis SCC  WHERE SCC.mesReferencia = :MES2 )").setParameter("MES1", ugPadrao.getMesReferencia()).setParameter("MES2", ugPadrao.getMesReferencia()).getResultList();
		if(listaElencoConta != null && !listaElencoConta.isEmpty()){
			
			for (ElencoConta x : listaElencoConta) {
				listaCriticas.add("A Contas Contábel "+x.toString()+" escrituradas não tem Saldo Conta Contábil.");
			}
		}
		SaldosContasContabeisController sccc = new SaldosContasContabeisController();
		List<SaldosContasContabeis> listaSaldosContasContabeis = sccc.getEntityManager().createQuery("SELECT SC FROM SaldosContasContabeis SC JOIN SC.codigoContaContabil ec  JOIN ec.tipoConta TCC  WHERE ec.mesReferencia = :MES AND TCC.numero = :TP_CC AND SC.movimentoDebito != ( SELECT SUM(scc.movimentoDebito)  FROM SaldosContasCorrentes scc  where scc.saldosContasContabeis.idSaldoContaContabil = SC.idSaldoContaContabil)").setParameter("MES", ugPadrao.getMesReferencia()).setParameter("TP_CC", "99").getResultList();
		if(!listaSaldosContasContabeis.isEmpty()){
			for (SaldosContasContabeis scc :  listaSaldosContasContabeis) {
				listaCriticas.add("O movimento de débito do saldo da conta contábil " + scc.toString()+" não é igual a soma do movimento a débito dos saldos de corrente associado a esta conta contábil");
			}
		}
		listaSaldosContasContabeis = sccc.getEntityManager().createQuery("SELECT SC FROM SaldosContasContabeis SC JOIN SC.codigoContaContabil ec  JOIN ec.tipoConta TCC  WHERE ec.mesReferencia = :MES AND TCC.numero = :TP_CC AND SC.movimentoCredito != ( SELECT SUM(scc.movimentoCredito)  FROM SaldosContasCorrentes scc  where scc.saldosContasContabeis.idSaldoContaContabil = SC.idSaldoContaContabil)").setParameter("MES", ugPadrao.getMesReferencia()).setParameter("TP_CC", "99").getResultList();
		if(!listaSaldosContasContabeis.isEmpty()){
			for (SaldosContasContabeis scc :  listaSaldosContasContabeis) {
				listaCriticas.add("O movimento de crédito do saldo da conta contábil " + scc.toString()+" não é igual a soma do movimento a crédito dos saldos de corrente associado a esta conta contábil");
			}
		}
		return listaCriticas;
	}
    
}
