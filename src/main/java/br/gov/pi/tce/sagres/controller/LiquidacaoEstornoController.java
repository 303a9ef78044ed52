/*
 * Validates and saves one LiquidacaoEstorno, the reversal of liquidated amounts on an Empenho,
 * using its own EntityManager. validateEntity gathers messages in a fixed order: testeValor
 * compares the reversed total with the total liquidated, testeTemLiquidacao looks for a repeated
 * reversal number, then come the competência check and the inherited validator. salvar persists
 * new records, commits the open transaction and begins the next one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LiquidacaoEstornoController extends ControllerTCE<LiquidacaoEstorno> {

  /**
   * The reversal being edited. setLiquidacaoEstorno and initialize must run before validation.
   */
  private LiquidacaoEstorno liquidacaoEstorno;

  public LiquidacaoEstornoController() {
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

  /**
   * Returns null when nothing is wrong; otherwise returns all the messages joined together.
   */
  public String validateEntity() {
    String testeAlteracao = "";
    // When editing, this clause leaves the record out of both queries, so its old value and number
    // are not counted against itself.
    if (liquidacaoEstorno.getIdLiquidacaoEstorno() != null) {
      testeAlteracao = "and r.idLiquidacaoEstorno <> " + liquidacaoEstorno.getIdLiquidacaoEstorno() + " ";
    }
    String output = "";
    // testeValor reads the empenho without a null check, so the empenho must be set before
    // validating.
    output += testeValor(testeAlteracao);
    output += testeTemLiquidacao(testeAlteracao);
    if (Principal.unidadeGestora.getMesReferencia().intValue() != liquidacaoEstorno.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != liquidacaoEstorno.getAnoReferencia().intValue()) {
      output += "\nNão é permitido alterar um registro fora da competência atual.";
    }
    String hValidator = super.validateEntity(liquidacaoEstorno); // verifica os dados low-level
    if (output.equals("") && hValidator == null) {
      return null;
    } else if (!output.equals("") && hValidator == null) {
      return output;
    } else if (output.equals("") && hValidator != null) {
      return hValidator;
    }

    return output + hValidator;
  }

  /**
   * Example: earlier reversals total 100 and this one is 50, giving 150. If the empenho's
   * liquidated total is 120, the message is returned.
   */
  private String testeValor(String testeAlteracao) {
    String output = "";
    java.math.BigDecimal totalEstornado = null;
    try {
      // When the empenho has no other reversals, NoResultException is swallowed and the total
      // stays null until the check below.
      totalEstornado
              = (java.math.BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) "
                      + "From LiquidacaoEstorno r "
                      + "where r.empenho.idEmpenhos = " + liquidacaoEstorno.getEmpenho().getIdEmpenhos() + testeAlteracao
                      + " group by r.empenho.numeroEmpenho").getSingleResult();
    } catch (NoResultException nre) {
    }
    if (totalEstornado == null) {
      totalEstornado = new java.math.BigDecimal(java.math.BigInteger.ZERO);
    }
    // A null value adds nothing, so only the earlier reversals are compared.
    if (liquidacaoEstorno.getValorEstorno() != null) {
      totalEstornado = totalEstornado.add(liquidacaoEstorno.getValorEstorno());
    }
    // compareTo > 0 means only a total strictly above the liquidated amount fails; equal totals
    // pass.
    if (totalEstornado.compareTo(UtilsSagres.getTotalEmpenhoLiquidado(getEntityManager(),
                                                                      liquidacaoEstorno.getEmpenho().getIdEmpenhos().intValue(),
                                                                      Principal.unidadeGestora.getAnoReferencia())) > 0) {
      output = "O valor total estornado é maior que o valor total liquidado.\n";
    }
    return output;
  }

  private String testeTemLiquidacao(String testeAlteracao) {
    String output = "";
    List<LiquidacaoEstorno> lista = null;
    if (liquidacaoEstorno.getEmpenho() != null) {
      // The number is bound as a query parameter; the empenho id and the edit clause are put into
      // the query text.
      lista = getEntityManager().createQuery("Select r from LiquidacaoEstorno r WHERE r.empenho.idEmpenhos = " + liquidacaoEstorno.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ")
              .setParameter("numeroEstorno", liquidacaoEstorno.getNumeroEstorno()).getResultList();
    }
    if (lista != null && !lista.isEmpty()) { // já existe um estorno para o mesmo empenho com o mesmo número
      output += "Já existe um estorno de liquidação para o empenho selecionado com este mesmo número.\n";
    }
    return output;
  }

  /**
   * No commit happens here; the removal is written at the next commit in salvar.
   */
  public void remover() {
    super.getEntityManager().remove(liquidacaoEstorno);
  }

  public void salvar() throws RollbackException, HibernateException, Exception {
    if (liquidacaoEstorno != null && liquidacaoEstorno.getIdLiquidacaoEstorno() == null) {
      this.getEntityManager().persist(liquidacaoEstorno);
    }
    // A new transaction is begun right after the commit, so later edits and salvar calls find one
    // active.
    getEntityManager().getTransaction().commit();
    getEntityManager().getTransaction().begin();
  }

  public LiquidacaoEstorno getLiquidacaoEstorno() {
    return liquidacaoEstorno;
  }

  public void setLiquidacaoEstorno(LiquidacaoEstorno liquidacaoEstorno) {
    this.liquidacaoEstorno = liquidacaoEstorno;
  }

  /**
   * Takes year and month from the current unit, so a new reversal matches the competência check.
   */
  public void initialize(Empenho emp) {
    liquidacaoEstorno.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
    liquidacaoEstorno.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    liquidacaoEstorno.setEmpenho(emp);
  }
}
