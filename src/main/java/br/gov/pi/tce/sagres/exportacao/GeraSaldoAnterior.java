/*
 * Builds and stores closing balances per chart account in the SALDOCONTABILANALITICO table,
 * through one shared EntityManager. geraSaldoDezembro and geraListaContas read per-account debit
 * and credit sums with native SQL, add each analytic account's sums into the synthetic accounts
 * that group it, and return the accounts. gravaSaldoDezembro and fechamentoSaldoMensal turn those
 * accounts into one balance row each, with a debit or credit nature. The month-0 rows written by
 * gravaSaldoDezembro are what month 1 reads as its previous balance, and each month reads the
 * month before, so recalculaSaldoAnterior clears the table and rebuilds the months in ascending
 * order. Every public method rolls back any transaction already active on the EntityManager before
 * its own work.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.entity.v2015.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2015.SaldoContabilAnalitico;
import br.gov.pi.tce.sagres.entity.v2015.TipoNatureza;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utilssagres.DemAnalitico;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class GeraSaldoAnterior {
	
	private Logger log = Logger.getLogger(GeraSaldoAnterior.class);
	/**
	 * Used both for the native SQL reads and for persisting the balance entities; the writing
	 * methods begin and commit its single transaction.
	 */
	EntityManager entityManager;
	
	public GeraSaldoAnterior(EntityManager entityManager) {
		super();
		this.entityManager = entityManager;
	}

	/**
	 * Returns one DemAnalitico per account for month mes of year ano. Each carries that month's
	 * debit and credit sums (movement type 2) and the debit and credit balances stored for month
	 * mes - 1, with analytic sums rolled up into synthetic accounts. Returns null if the query or
	 * the aggregation throws.
	 */
	private Collection<DemAnalitico> geraListaContas(int mes, int ano){
		Map<String, DemAnalitico> listaDemAnalitico = new HashMap<String, DemAnalitico>();
		List lista = null;
		try {
			
			String query;
			// Both query variants return the same eight columns in the same order; only the
			// padding and concatenation syntax differ between the embedded database and the other
			// server.
			if(Login.configDB.isBancoEmbutido()){

				// Column 0 is the account number padded with spaces and cut to 20 characters, so
				// order by 1 puts a prefix such as 1 before 11. NU_TIPONATUREZA 1 selects debit
				// rows and 2 selects credit rows, the same codes getTipoNatureza uses. The
				// previous balance comes from month mes - 1, which for mes 1 is the month-0 row
				// that gravaSaldoDezembro writes.
				query = "Select substr(rtrim(NU_CONTACONTABIL) || char('              ', 20),1,20) as NU_CONTACONTABIL,"
						+ " de_ContaContabil, (select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
						+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner "
						+ "join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
						+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = "
						+ "lanc.id_TipoMovimentoContabil where tipoMovimento.nu_MovimentoContabil = 2 and "
						+ "lancamento.DT_ANOREFERENCIA = " + ano + " " + "and lancamento.DT_MESREFERENCIA = " + mes 
						+ " and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) "
						+ "as valorDebitoMensal, (select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
						+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner "
						+ "join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
						+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = "
						+ "lanc.id_TipoMovimentoContabil where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = " + ano
						+ " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and "
						+ "lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = " + ano + " and "
						+ "saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = "
						+ "elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, (select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO "
						+ "saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where "
						+ "saldo.dt_anoreferencia = " + ano + " and saldo.DT_MESREFERENCIA = " + mes + " - 1 and "
						+ "tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as "
						+ "valorCreditoAnterior, elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL From TCE.ElencoConta elencoConta "
																		+ "order by 1 asc";
				
			} else {
				query = "Select substring(NU_CONTACONTABIL+'              ',1,20) as NU_CONTACONTABIL, de_ContaContabil, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo "
						+ "on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil "
						+ "tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = " + ano + " and "
						+ "lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = "
						+ "elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, (select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM "
						+ "lancamento inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join "
						+ "tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join "
						+ "tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = "
						+ "lanc.id_TipoMovimentoContabil where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = " + ano
						+ " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and "
						+ "lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = saldo.id_tiponatureza where saldo.dt_anoreferencia = " + ano + " and "
						+ "saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = "
						+ "elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, (select saldo.VL_SALDO from "
						+ "tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = "
						+ "saldo.id_tiponatureza where saldo.dt_anoreferencia = " + ano + " and saldo.DT_MESREFERENCIA = " + mes
						+ " - 1 and tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as "
						+ "valorCreditoAnterior, elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL "
						+ "From TCE.ElencoConta elencoConta "
						+ "order by 1 asc";
			}	
			// Each row is an Object[] in select-list order: 0 padded number, 1 description, 2 and
			// 3 monthly debit and credit, 4 and 5 previous debit and credit, 6 the escriturada
			// flag, 7 the raw number.
			lista = this.entityManager.createNativeQuery(query).getResultList();
			// contas de tamanhos diferentes indicam numeração sem zeros à direita
			Iterator verificaTam = lista.iterator();
			// The first pass finds the longest trimmed number and whether lengths vary. An empty
			// result leaves maiorTam at 0, and the second pass then does nothing.
			int maiorTam = 0;
			boolean temZeroADireita = false;
			while(verificaTam.hasNext()) {
				Object[] object = (Object[]) verificaTam.next();
				int tamObjAtual = ((String)object[0]).trim().length();
				// Each length is compared against the running maximum, so the flag turns true as
				// soon as any row differs in length from an earlier one. It stays false only when
				// every number has the same length.
				if(maiorTam != 0 && maiorTam != tamObjAtual)
					temZeroADireita = true;
				if(maiorTam < tamObjAtual)
		            maiorTam = tamObjAtual;
			}
			
			// The second pass relies on the ascending order: for digit numbers, every grouping
			// account found below sorts before its members and is already in the map when they
			// arrive.
			Iterator it = lista.iterator();
			while (it.hasNext()) {
				Object[] object = (Object[]) it.next();
				String conta = ((String)object[0]).trim();
				// Any value other than Boolean.TRUE in column 6, null included, makes the account
				// synthetic (0). An account with the same trimmed number as an earlier row
				// replaces that row in the map.
				DemAnalitico demAnaliticoAtual = new DemAnalitico(conta,(String)object[1],(BigDecimal)object[2],(BigDecimal)object[3],
						(BigDecimal)object[4],(BigDecimal)object[5],Short.valueOf((short) (Boolean.TRUE.equals(object[6]) ? 1 : 0)),(String)object[7]);
				listaDemAnalitico.put(conta, demAnaliticoAtual);
				
				// soma os valores da conta analítica nas contas sintéticas que a agrupam
				if(demAnaliticoAtual.getAnalitica() == 1) {
					// Walks the prefixes of the number from length 1 upward, adding the analytic
					// account's monthly sums into every synthetic account found. Only analytic
					// accounts are added this way, so a total never passes through an intermediate
					// synthetic account and is never counted twice.
					for(int i = 0; i < conta.length(); i++) {
						DemAnalitico d = null;
						// When lengths vary, the grouping account of a prefix is the prefix
						// itself; for 1213 the keys are 1, 12, 121 and 1213.
						if(temZeroADireita)
							d = listaDemAnalitico.get(conta.substring(0, i+1));
						else {
							// When lengths are equal, grouping accounts are prefixes right-padded
							// with zeros, and a position holding 0 is skipped because it gives the
							// same key as the previous prefix. For 1210 with maiorTam 4 the keys
							// are 1000, 1200 and 1210, the last being the account itself.
							if(conta.charAt(i) == '0')
								continue;
							d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0, i+1), maiorTam, "0"));
						}
						
						// Prefixes with no account are ignored. An analytic account other than the
						// current one is neither summed nor ends the walk, while reaching the
						// current account's own entry ends it.
						if(d != null) {
							if(d.getAnalitica() == 0) {
								// Only the monthly debit and credit are rolled up; the previous
								// balances of synthetic accounts stay as read from the table.
								d.setValorCreditoMensal(d.getValorCreditoMensal().add(demAnaliticoAtual.getValorCreditoMensal()));
								d.setValorDebitoMensal(d.getValorDebitoMensal().add(demAnaliticoAtual.getValorDebitoMensal()));
							} else if(d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil()))
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("Método run da classe VerificaCorrigeElencoContas.",e);
			e.printStackTrace();
			return null;
		}
		
		
		// These are HashMap values, so callers get the accounts in no particular order.
		return listaDemAnalitico.values();
	}
	
	/**
	 * Same shape as geraListaContas, but for the opening balance of year ano. It sums movement
	 * type 1 entries whose header is in month 1 and carries no previous balance. Returns null if
	 * anything throws.
	 */
	private Collection<DemAnalitico> geraSaldoDezembro(int ano) {
		Map<String,DemAnalitico> listaDemAnalitico = new HashMap<String,DemAnalitico>();
		List lista = null;
		try {
			
			String query;
			if(Login.configDB.isBancoEmbutido()) {
				// Six columns: padded number, description, debit and credit sums, escriturada
				// flag, and the raw number aliased contaTransiente, which gravaSaldoDezembro uses
				// to find the ElencoConta.
				query = "Select substr(rtrim(NU_CONTACONTABIL) || char('              ', 20),1,20) as NU_CONTACONTABIL, de_ContaContabil, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil "
						+ "tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = " + ano
						+ " and lanc.DT_MESREFERENCIA = 1 and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) "
						+ "as valorDebitoMensal, (select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA "
						+ "tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil "
						+ "tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = " + ano + " and lanc.DT_MESREFERENCIA = 1 and "
						+ "tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL as contaTransiente From TCE.ElencoConta elencoConta order by "
						+ " 1 asc";
				
			} else {
				query = "Select substring(NU_CONTACONTABIL+'              ',1,20) as NU_CONTACONTABIL,de_ContaContabil, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil "
						+ "tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = " + ano + " and lanc.DT_MESREFERENCIA = 1 and "
						+ "tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "
						+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento inner join tce.TIPO_NATUREZA tipo on "
						+ "tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA inner join tce.lancamentocontabil lanc on "
						+ "lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil inner join tce.Tipo_MovimentoContabil "
						+ "tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil where "
						+ "tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = " + ano + " and lanc.DT_MESREFERENCIA = 1 and "
						+ "tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
						+ "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL as contaTransiente "
						+ "From TCE.ElencoConta elencoConta "
						+ "order by 1 asc";
			}
	
			lista = this.entityManager.createNativeQuery(query).getResultList();
			// contas de tamanhos diferentes indicam numeração sem zeros à direita
			Iterator verificaTam = lista.iterator();
			int maiorTam = 0;
			boolean temZeroADireita = false;
			while(verificaTam.hasNext()) {
				Object[] object = (Object[]) verificaTam.next();
				int tamObjAtual = ((String)object[0]).trim().length();
				if(maiorTam != 0 && maiorTam != tamObjAtual)
					temZeroADireita = true;
				if(maiorTam < tamObjAtual)
		            maiorTam = tamObjAtual;
			}
			
			Iterator it = lista.iterator();
			while (it.hasNext()) {
				Object[] object = (Object[]) it.next();
				String conta = ((String)object[0]).trim();
				// The two previous-balance arguments are null here. The flag is column 4 and the
				// raw number is column 5, one position earlier than in geraListaContas.
				DemAnalitico demAnaliticoAtual = new DemAnalitico(conta,(String)object[1],(BigDecimal)object[2],
						(BigDecimal)object[3],null,null,Short.valueOf((short) (Boolean.TRUE.equals(object[4]) ? 1 : 0)),(String)object[5]);
				listaDemAnalitico.put(conta, demAnaliticoAtual);
	
				// soma os valores da conta analítica nas contas sintéticas que a agrupam
				if(demAnaliticoAtual.getAnalitica() == 1) {
					for(int i = 0; i < conta.length(); i++) {
						DemAnalitico d = null;
						if(temZeroADireita)
							d = listaDemAnalitico.get(conta.substring(0, i+1));
						else {
							if(conta.charAt(i) == '0')
								continue;
							d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0, i+1), maiorTam, "0"));
						}
						
						if(d != null) {
							if(d.getAnalitica() == 0) {
								d.setValorCreditoMensal(d.getValorCreditoMensal().add(demAnaliticoAtual.getValorCreditoMensal()));
								d.setValorDebitoMensal(d.getValorDebitoMensal().add(demAnaliticoAtual.getValorDebitoMensal()));
							} else if(d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil()))
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("Método run da classe VerificaCorrigeElencoContas.",e);
			e.printStackTrace();
			return null;
		}
		
		return listaDemAnalitico.values();
	}
	
	/**
	 * Writes the opening balances of year ano as month-0 rows in one transaction, committed after
	 * every account has been persisted.
	 */
	public void gravaSaldoDezembro(int ano) {
		if(this.entityManager.getTransaction().isActive()) {
			this.entityManager.getTransaction().rollback();
		}
		this.entityManager.getTransaction().begin();
		Collection<DemAnalitico> listaSaldo = geraSaldoDezembro(ano);
		Iterator<DemAnalitico> it = listaSaldo.iterator();
		while (it.hasNext()) {
			DemAnalitico demAnaliticoAtual = it.next();
			SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
			saldo.setAnoReferencia((short) ano);
			saldo.setMesReferencia((short) 0);
			// getSingleResult throws if no account or more than one account has this number, and
			// the transaction is then left uncommitted.
			ElencoConta elencoConta = (ElencoConta) this.entityManager.createQuery("From ElencoConta where numeroContaContabil = :numeroConta")
					.setParameter("numeroConta", demAnaliticoAtual.getNumeroContaTransiente()).getSingleResult();
			saldo.setElencoConta(elencoConta);
			// The net is credit minus debit, stored as a positive amount with its nature. Credit
			// 100 and debit 250 give -150, stored as D 150; a zero net is stored as C 0.
			BigDecimal total = demAnaliticoAtual.getValorCreditoMensal().subtract(demAnaliticoAtual.getValorDebitoMensal());
			if(total.compareTo(BigDecimal.ZERO) < 0) {
				saldo.setTipoNatureza(getTipoNatureza("D"));
				saldo.setValorLancamento(total.negate());
			} else {
				saldo.setTipoNatureza(getTipoNatureza("C"));
				saldo.setValorLancamento(total);
			}
			this.entityManager.persist(saldo);
		}
		this.entityManager.getTransaction().commit();
	}
	
	/**
	 * Reports whether any balance row exists for the given month and year; month 0 holds the
	 * opening balance.
	 */
	public boolean existeSaldo(int mesRef, int anoRef) {
		if(this.entityManager.getTransaction().isActive()) {
			this.entityManager.getTransaction().rollback();
		}
		// Counting distinct months under a filter on a single month gives 0 or 1.
		Integer totalReg = (Integer) this.entityManager.createNativeQuery("SELECT COUNT(DISTINCT SCA.DT_MESREFERENCIA) FROM TCE.SALDOCONTABILANALITICO SCA WHERE " +
				"SCA.DT_MESREFERENCIA=:mesRef AND SCA.DT_ANOREFERENCIA=:anoRef")
				.setParameter("mesRef", mesRef).setParameter("anoRef", anoRef).getSingleResult();
		return (totalReg > 0);
	}
	
	/**
	 * Counts the distinct months with balance rows in the year, month-0 opening rows included, so
	 * an opening balance plus a closed January gives 2.
	 */
	public int totalMesesLancados(int anoRef) {
		if(this.entityManager.getTransaction().isActive()) {
			this.entityManager.getTransaction().rollback();
		}
		Integer totalMeses = (Integer) this.entityManager.createNativeQuery("SELECT COUNT(DISTINCT SCA.DT_MESREFERENCIA) FROM TCE.SALDOCONTABILANALITICO SCA WHERE " +
				"SCA.DT_ANOREFERENCIA=:anoRef").setParameter("anoRef", anoRef).getSingleResult();
		// Falls back to 0 when the count comes back null.
		if(totalMeses == null)
			totalMeses = 0;
		return totalMeses;
	}
	
	/**
	 * Deletes every balance row of every year, not only those of one year.
	 */
	public void apagaSaldoAnterior() {
		if(this.entityManager.getTransaction().isActive()) {
			this.entityManager.getTransaction().rollback();
		}
		this.entityManager.getTransaction().begin();
		this.entityManager.createNativeQuery("DELETE FROM TCE.SALDOCONTABILANALITICO").executeUpdate();
		this.entityManager.getTransaction().commit();
	}
	
	/**
	 * Order matters because each monthly close reads the rows of the month before. With mesAtual 4
	 * this writes month 0 and then closes months 1, 2 and 3; with mesAtual 1 or less only month 0
	 * is written. Each step commits its own transaction, so a failure partway leaves the earlier
	 * months stored.
	 */
	public void recalculaSaldoAnterior(int mesAtual, int ano) {
		apagaSaldoAnterior();
		gravaSaldoDezembro(ano);
		for(int i = 1; i < mesAtual; i++) {
			fechamentoSaldoMensal(i,ano);
		}
	}
	
	/**
	 * Writes the closing balance of month mes for every account as one row with that month number,
	 * using the previous balance and monthly movement from geraListaContas. All rows commit
	 * together.
	 */
	public void fechamentoSaldoMensal(int mes, int ano) {
		if(this.entityManager.getTransaction().isActive()) {
			this.entityManager.getTransaction().rollback();
		}
		this.entityManager.getTransaction().begin();		
			Collection<DemAnalitico> listaSaldo = geraListaContas(mes, ano);
			Iterator<DemAnalitico> it = listaSaldo.iterator();
			while (it.hasNext()) {
				DemAnalitico demAnaliticoAtual = it.next();
				SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
				saldo.setAnoReferencia((short) ano);
				saldo.setMesReferencia((short) mes);
				// When no ElencoConta matches, the NoResultException is swallowed and the row is
				// persisted without an account.
				ElencoConta elencoConta = null;
				try {
					String query = "Select e From ElencoConta e where e.numeroContaContabil = :numeroConta";
					elencoConta = (ElencoConta) this.entityManager.createQuery(query)
							.setParameter("numeroConta", demAnaliticoAtual.getNumeroContaContabil()).getSingleResult();
					saldo.setElencoConta(elencoConta);
				} catch (NoResultException nre){}
				// Previous balance on the debit side (credit zero, debit non-zero): closing =
				// previous debit + monthly debit - monthly credit, and a positive result is stored
				// as D. For 500 + 100 - 700 = -100 the row is C 100.
				if (demAnaliticoAtual.getValorCreditoSaldoAnterior().compareTo(BigDecimal.ZERO) == 0 && demAnaliticoAtual.getValorDebitoSaldoAnterior().compareTo(BigDecimal.ZERO) != 0) {
					BigDecimal total = demAnaliticoAtual.getValorDebitoSaldoAnterior().add(demAnaliticoAtual.getValorDebitoMensal()).subtract(demAnaliticoAtual.getValorCreditoMensal());
					if(total.compareTo(BigDecimal.ZERO) > 0) {
						saldo.setTipoNatureza(getTipoNatureza("D"));
						saldo.setValorLancamento(total);
					} else {
						saldo.setTipoNatureza(getTipoNatureza("C"));
						saldo.setValorLancamento(total.negate());
					}
				}
				// Previous balance on the credit side, or no previous balance: closing = previous
				// credit - monthly debit + monthly credit. For example, 300 - 50 + 20 = 270 is
				// stored as C 270, and a negative result is stored as D. This branch never follows
				// the one above, whose condition needs a non-zero previous debit.
				if (demAnaliticoAtual.getValorDebitoSaldoAnterior().compareTo(BigDecimal.ZERO) == 0) {
					BigDecimal total = demAnaliticoAtual.getValorCreditoSaldoAnterior().subtract(demAnaliticoAtual.getValorDebitoMensal()).add(demAnaliticoAtual.getValorCreditoMensal());
					if(total.compareTo(BigDecimal.ZERO) < 0) {
						saldo.setTipoNatureza(getTipoNatureza("D"));
						saldo.setValorLancamento(total.negate());
					} else {
						saldo.setTipoNatureza(getTipoNatureza("C"));
						saldo.setValorLancamento(total);
					}
				}
				this.entityManager.persist(saldo);
			}
		this.entityManager.getTransaction().commit();
	}
	
	/**
	 * Maps D to natureza number 1 and any other string to 2, the same codes the native queries use
	 * for debit and credit, then loads that TipoNatureza. It runs once per persisted row.
	 */
	private TipoNatureza getTipoNatureza(String tipo) {		
		Short numero;
		if(tipo.equals("D"))
			numero = 1;
		else 
			numero = 2;
		return (TipoNatureza) this.entityManager.createQuery("FROM TipoNatureza where numero = " + numero).getSingleResult();
	}
	
}
