/*
 * Brings the year's stored monthly balances up to the requested month, then loads every account
 * with its monthly debit and credit sums and prior-month balances through one native query. It
 * builds a map of DemAnalitico rows keyed by trimmed account number. Monthly movements of each
 * analytic account are rolled up into the synthetic accounts whose numbers are its prefixes, found
 * by direct prefix or by zero-padded prefix depending on whether account numbers differ in length.
 * Totals come only from analytic accounts, so rolled-up amounts are not counted twice. The result
 * is an array holding the map's values and six totals, or null if any step throws.
 */
package br.gov.pi.tce.sagres.gui.reports;

import br.gov.pi.tce.sagres.exportacao.GeraSaldoAnterior;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utilssagres.DemAnalitico;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

class VerificaCorrigeElencoContas extends Thread {
	/**
	 * Used for the balance check, the GeraSaldoAnterior updates and the report query; the
	 * constructor ensures it is not null.
	 */
	private EntityManager entityManager;
	private Logger log = Logger.getLogger(RelDemAnalitico.class);
	/**
	 * Construtor padrão.
	 * 
	 * @param em
	 *            Um EntityManager pré-criado.
	 */
	public VerificaCorrigeElencoContas( EntityManager em ) {
		// Rejecting null here lets geraListaContas use the field without checking it again.
		if( em == null ) {
			throw new IllegalArgumentException( "Não é permitido informar um 'entityManager' null." );
		}
		entityManager = em;
	}
	
	/*
	 * Atualiza os saldos do ano e monta a lista de contas com os totais
	 * anteriores, mensais e finais de débito e crédito.
	 */
	public Object[] geraListaContas(int mes, int ano) {
		// Keyed by trimmed account number; the prefix lookups below can only find accounts already
		// put here by earlier rows.
		Map<String, DemAnalitico> listaDemAnalitico= new HashMap<String, DemAnalitico>();
		List lista =null;
		BigDecimal totalSaldoAnteCredito;
		BigDecimal totalSaldoAnteDebito;
		BigDecimal totalSaldoMensalCredito;
		BigDecimal totalSaldoMensalDebito ;
		BigDecimal totalSaldoTotalCredito ;
		BigDecimal totalSaldoTotalDebito ;

		// All six totals start at zero, so an empty account list yields zero totals rather than
		// nulls.
		totalSaldoAnteDebito = BigDecimal.ZERO;
		totalSaldoAnteCredito = BigDecimal.ZERO;
		totalSaldoMensalDebito = BigDecimal.ZERO;
		totalSaldoMensalCredito = BigDecimal.ZERO;
		totalSaldoTotalDebito = BigDecimal.ZERO;
		totalSaldoTotalCredito = BigDecimal.ZERO;
		
		try {
			GeraSaldoAnterior geraSaldoAnterior = new GeraSaldoAnterior(this.entityManager);

			try {
				// Finds the last month of the year that already has stored analytic balances; max
				// yields null when the year has none.
				String queryVerificadora = "Select max(sca.mesReferencia) from SaldoContabilAnalitico sca where sca.anoReferencia = "
						+ ano;

				Short resultadoQueryVerificadora = (Short) entityManager
						.createQuery(queryVerificadora).getSingleResult();

				// -1 marks a year with no stored balances.
				int breakMes = resultadoQueryVerificadora == null ? -1
						: resultadoQueryVerificadora;

				if (breakMes >= 0) {
					// Closes each month strictly between the last stored one and the requested
					// one: with breakMes 3 and mes 6, months 4 and 5 are closed. When breakMes is
					// already mes - 1 or later, nothing runs.
					for (int i = breakMes + 1; i < mes; i++) {
						geraSaldoAnterior.fechamentoSaldoMensal(i, ano);
					}
				} else {
					// With no balances stored for the year, the previous balances are recalculated
					// for the requested month instead.
					geraSaldoAnterior.recalculaSaldoAnterior(mes, ano);
				}

			} catch (NoResultException e) {
				// Only this exception is handled here, so the report query below still runs
				// afterwards.
				geraSaldoAnterior.gravaSaldoDezembro(ano);
				e.printStackTrace();
				// Entra aqui quando NÃO TIVER valores para o ano inteiro.
			}

			String query;

			// Both branches select seven columns in the same order, which the loops below read by
			// index: account number, description, monthly debit sum, monthly credit sum, prior
			// debit balance, prior credit balance and ST_ESCRITURADA. Nature 1 is debit and 2 is
			// credit, monthly sums count only movement type 2, and prior balances come from month
			// mes - 1 of the same year.
			if (Login.configDB.isBancoEmbutido()) {
				query = "Select "
						+ "NU_CONTACONTABIL, "
						+ "de_ContaContabil, "
						+ "("
						+ "select "
						+ "sum(VL_LANCAMENTO) "
						+ "from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento on "
						+ "tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where tipoMovimento.nu_MovimentoContabil = 2 "
						+ "and lanc.DT_ANOREFERENCIA = "
						+ ano
						+ " and lanc.DT_MESREFERENCIA = "
						+ mes
						+ " "
						+ "and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS"
						+ ") as valorDebitoMensal, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento on "
						+ "tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 2 and lanc.DT_ANOREFERENCIA = "
						+ ano
						+ " and lanc.DT_MESREFERENCIA = "
						+ mes
						+ " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo "
						+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
						+ "where saldo.dt_anoreferencia = "
						+ ano
						+ " and saldo.DT_MESREFERENCIA = "
						+ mes
						+ " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, "
						+ "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = "
						+ ano
						+ " and saldo.DT_MESREFERENCIA = "
						+ mes
						+ " - 1 and tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, "
						+ "elencoConta.ST_ESCRITURADA "
						+ "From TCE.ElencoConta elencoConta order by NU_CONTACONTABIL asc";
				
			} else {
				query = "Select NU_CONTACONTABIL, "
						+ "de_ContaContabil, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento on "
						+ "tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where tipoMovimento.nu_MovimentoContabil = 2 "
						+ "and lanc.DT_ANOREFERENCIA = "
						+ ano
						+ " and lanc.DT_MESREFERENCIA = "
						+ mes
						+ " "
						+ "and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil tipoMovimento on "
						+ "tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 2 and lanc.DT_ANOREFERENCIA = "
						+ ano
						+ " and lanc.DT_MESREFERENCIA = "
						+ mes
						+ " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo "
						+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
						+ "where saldo.dt_anoreferencia = "
						+ ano
						+ " and saldo.DT_MESREFERENCIA = "
						+ mes
						+ " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, "
						+ "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = "
						+ ano
						+ " and saldo.DT_MESREFERENCIA = "
						+ mes
						+ " - 1 and tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, "
						+ "elencoConta.ST_ESCRITURADA "
						+ "From TCE.ElencoConta elencoConta order by NU_CONTACONTABIL asc";
			}

			// Each row is an Object[]. Ascending order by account number puts a shorter or
			// zero-padded parent before its children, and the roll-up depends on that order.
			lista = entityManager.createNativeQuery(query).getResultList();

			// *** Verifica qual a maior conta e se todas contas tem o padrão
			// correspondente ***
			Iterator verificaTam = lista.iterator();
			Object[] object;
			int maiorTam = 0, tamObjAtual;
			boolean temZeroADireita = false;

			// Trace with trimmed lengths 5, 5, 7: the second 5 matches, the 7 differs from 5 and
			// sets temZeroADireita, and maiorTam ends at 7.
			while (verificaTam.hasNext()) {
				object = (Object[]) verificaTam.next();
				tamObjAtual = ((String) object[0]).trim().length();
				if ((maiorTam != 0) && (maiorTam != tamObjAtual)) {
					temZeroADireita = true;
				}
				if (maiorTam < tamObjAtual) {
					maiorTam = tamObjAtual;
				}
			}
			Iterator it = lista.iterator();

			// Preenche o Map.
			while (it.hasNext()) {
				object = (Object[]) it.next();
				String conta = ((String) object[0]).trim();

				// Column 6 becomes 1 only when it is Boolean.TRUE; any other value, including
				// null, gives 0.
				DemAnalitico demAnaliticoAtual = new DemAnalitico(conta,
						(String) object[1], (BigDecimal) object[2],
						(BigDecimal) object[3], (BigDecimal) object[4],
						(BigDecimal) object[5], Short.valueOf((short) (Boolean.TRUE.equals(object[6]) ? 1 : 0)), // ST_ESCRITURADA é boolean
								null);
				// A later row with the same trimmed number would replace this entry.
				listaDemAnalitico.put(conta, demAnaliticoAtual);

				// cria saldo e soma os crédito e débito mensais nos rastros
				// das contas analíticas.
				if (demAnaliticoAtual.getAnalitica() == 1) {
					
						// Percorre as contas correspondentes aos prefixos da conta atual.
						for (int i = 0; i < conta.length(); i++) {
							// Each pass looks up one prefix of the current account; a prefix that
							// is not in the map is skipped.
							DemAnalitico d = null;
							
							// For account 1120000 with maiorTam 7 in the padded mode, positions 0
							// and 1 look up 1000000 and 1100000, position 2 looks up 1120000
							// itself, and the zero positions are skipped.
							if (temZeroADireita) {
								// Contas de tamanhos diferentes: busca o prefixo diretamente.
								d = listaDemAnalitico.get(conta.substring(0, i + 1));
							} else {
								// Verifica se o caracter atual é 0 se for pula para o proximo.
								if(conta.charAt(i) == '0'){
									continue;
								}
								// completa o prefixo com zeros até o maior tamanho.
								d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0, i + 1), maiorTam,"0"));

							}
							if (d == null)
								continue;

							// Only synthetic entries (analitica 0) receive the current account's
							// monthly credit and debit.
							if (d.getAnalitica() == 0) {
								d.setValorCreditoMensal(d
										.getValorCreditoMensal().add(
												demAnaliticoAtual
														.getValorCreditoMensal()));

								d.setValorDebitoMensal(d
										.getValorDebitoMensal().add(
												demAnaliticoAtual
														.getValorDebitoMensal()));
								
							} else {
								// Another analytic account on the prefix path is passed over.
								// Reaching the current account itself ends the walk, because its
								// own entry is among the lookups.
								if(!d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil()))
									continue;
								break;
							}
						}

						// Os totais são somados uma vez para cada conta analítica.
						totalSaldoAnteDebito = totalSaldoAnteDebito
								.add(demAnaliticoAtual
										.getValorDebitoSaldoAnterior());
						totalSaldoAnteCredito = totalSaldoAnteCredito
								.add(demAnaliticoAtual
										.getValorCreditoSaldoAnterior());

						totalSaldoMensalDebito = totalSaldoMensalDebito
								.add(demAnaliticoAtual
										.getValorDebitoMensal());
						totalSaldoMensalCredito = totalSaldoMensalCredito
								.add(demAnaliticoAtual
										.getValorCreditoMensal());

						// Net balance with credit counted as positive: 100 prior credit, 40 prior
						// debit, 10 monthly credit and 90 monthly debit give 100 - 40 + 10 - 90 =
						// -20.
						BigDecimal total = (demAnaliticoAtual
								.getValorCreditoSaldoAnterior()
								.subtract(
										demAnaliticoAtual
												.getValorDebitoSaldoAnterior()))
								.add(demAnaliticoAtual
										.getValorCreditoMensal())
								.subtract(
										demAnaliticoAtual
												.getValorDebitoMensal());

						// A negative net adds its absolute value to the debit total, and zero or a
						// positive net goes to the credit total. With -20, the debit total grows
						// by 20.
						if (total.compareTo(BigDecimal.ZERO) < 0) {
							totalSaldoTotalDebito = totalSaldoTotalDebito
									.add(total.negate());
						} else {
							totalSaldoTotalCredito = totalSaldoTotalCredito
									.add(total);
						}
				}
			}
			
		// Callers read positions by index. Position 0 is the map's values view, in HashMap order
		// rather than account order. Positions 1 to 6 are prior debit, prior credit, monthly
		// debit, monthly credit, final debit and final credit.
		Object[] retorno = { listaDemAnalitico.values(), totalSaldoAnteDebito,
					totalSaldoAnteCredito, totalSaldoMensalDebito,
					totalSaldoMensalCredito, totalSaldoTotalDebito,
					totalSaldoTotalCredito };
			
		return retorno;
		} catch (Exception e) {
			// Any exception, including a failing query, is logged and the method falls through to
			// return null.
			log.error("Método run da classe VerificaCorrigeElencoContas.", e);
			e.printStackTrace();
		}
		return null;
	}
	
	
}
