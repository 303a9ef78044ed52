/*
 * Validates and saves one LiquidacaoRestosEstorno, the reversal of a liquidation of a
 * RestoInscrito, using its own EntityManager. validateEntity builds its result in this order: a
 * year check made only when editing, testeValor comparing reversed and liquidated totals,
 * testeTemLiquidacao looking for a repeated number, the VL013 value and month checks, and the
 * inherited validator. salvar persists new records, commits and begins the next transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestosEstorno;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LiquidacaoRestosEstornoController extends ControllerTCE<LiquidacaoRestosEstorno> {

  /**
   * The reversal being edited. It must have a resto inscrito, a value and a date before
   * validateEntity, because those are read without null checks.
   */
  private LiquidacaoRestosEstorno liquidacaoRestosEstorno;

  public LiquidacaoRestosEstornoController() {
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
    // The year check runs only for a record that already exists. A new record gets its year from
    // initialize.
    if (liquidacaoRestosEstorno.getIdLiquidacaoRestosEstorno() != null) {
      testeAlteracao = "and r.idLiquidacaoRestosEstorno <> " + liquidacaoRestosEstorno.getIdLiquidacaoRestosEstorno() + " ";
      if (Principal.unidadeGestora.getAnoReferencia().intValue() != liquidacaoRestosEstorno.getAnoReferencia().intValue()) {
        output += "\nNão é permitido alterar um registro fora da competência atual.";
      }
    }
    // Each helper returns either an empty string or a message that ends with a newline.
    output += testeValor(testeAlteracao);
    output += testeTemLiquidacao(testeAlteracao);
    // The VL013 messages are added after the others, with a newline between each when output
    // already has text.
    List<String> listaCriticas = VL013(liquidacaoRestosEstorno);
    for (String msg : listaCriticas) {
      if (!output.equals("")) {
        output += "\n";
      }
      output += msg;
    }
    // Returns null when nothing was found; otherwise returns the collected messages joined with
    // the inherited validator's text.
    String hValidator = super.validateEntity(liquidacaoRestosEstorno); // verifica os dados low-level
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
   * Reads the date and value without null checks, so both must be set. An estorno dated in May
   * gives getMonth() 4 + 1 = 5, which must equal mesReferencia; a value of 0 fails the check.
   */
  public List<String> VL013(LiquidacaoRestosEstorno pLiquidacaoRestosEstorno) {
    int mes = pLiquidacaoRestosEstorno.getDataEstorno().getMonth() + 1;
    List<String> listaCriticas = new ArrayList<>();
    if (pLiquidacaoRestosEstorno.getValorEstorno().compareTo(new BigDecimal(0)) <= 0) {
      listaCriticas.add("\nO valor do estorno de liquidação deve ser maior que zero.");
    }
    if (mes != Principal.unidadeGestora.getMesReferencia().intValue()) {
      listaCriticas.add("\nO mês do estorno de liquidação deve ser o mesmo da competência atual.");
    }
    return listaCriticas;
  }

  /**
   * Example: other reversals sum to 80 and this one is 40, giving 120. If the resto inscrito's
   * liquidated total is 100, the message is returned; at exactly 120 it passes.
   */
  private String testeValor(String testeAlteracao) {
    String output = "";
    java.math.BigDecimal totalEstornado = null;
    try {
      // With no other reversals for this resto inscrito, NoResultException leaves the total null,
      // and it then becomes zero.
      totalEstornado
              = (java.math.BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) "
                      + "From LiquidacaoRestosEstorno r "
                      + "where r.restoInscrito.idRestosInscritos = " + liquidacaoRestosEstorno.getRestoInscrito().getIdRestosInscritos() + testeAlteracao
                      + " group by r.restoInscrito.numeroEmpenho").getSingleResult();
    } catch (NoResultException nre) {
    }
    if (totalEstornado == null) {
      totalEstornado = new java.math.BigDecimal(java.math.BigInteger.ZERO);
    }
    // The value is added without a null check, so a reversal without a value fails here.
    totalEstornado = totalEstornado.add(liquidacaoRestosEstorno.getValorEstorno());
    if (totalEstornado.compareTo(UtilsSagres.getTotalRestoInscritoLiquidado(getEntityManager(),
                                                                            liquidacaoRestosEstorno.getRestoInscrito().getIdRestosInscritos().intValue(),
                                                                            Principal.unidadeGestora.getAnoReferencia())) > 0) {
      output = "O valor total estornado é maior que o valor total liquidado.\n";
    }
    return output;
  }

  private String testeTemLiquidacao(String testeAlteracao) {
    String output = "";
    List<LiquidacaoRestosEstorno> lista = null;
    if (liquidacaoRestosEstorno.getRestoInscrito() != null) {
      // The number goes in as a parameter; the search is limited to the same resto inscrito and
      // leaves out the record being edited.
      lista = getEntityManager().createQuery("Select r from LiquidacaoRestosEstorno r WHERE r.restoInscrito.idRestosInscritos = " + liquidacaoRestosEstorno.getRestoInscrito().getIdRestosInscritos() + " " + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ")
              .setParameter("numeroEstorno", liquidacaoRestosEstorno.getNumeroEstorno()).getResultList();
    }
    if (lista != null && !lista.isEmpty()) { // já existe um estorno para o mesmo resto inscrito com o mesmo número
      output += "Já existe um estorno de liquidação restos para o empenho selecionado com este mesmo número.\n";
    }
    return output;
  }

  /**
   * The removal is written only when salvar next commits.
   */
  public void remover() {
    super.getEntityManager().remove(liquidacaoRestosEstorno);
  }

  public void salvar() throws RollbackException, HibernateException, Exception {
    if (liquidacaoRestosEstorno != null && liquidacaoRestosEstorno.getIdLiquidacaoRestosEstorno() == null) {
      this.getEntityManager().persist(liquidacaoRestosEstorno);
    }
    // Commit writes any pending persist or remove; the new transaction begun next keeps one active
    // for later saves.
    getEntityManager().getTransaction().commit();
    getEntityManager().getTransaction().begin();
  }

  public LiquidacaoRestosEstorno getLiquidacaoRestosEstorno() {
    return liquidacaoRestosEstorno;
  }

  public void setLiquidacaoRestosEstorno(LiquidacaoRestosEstorno liquidacaoRestosEstorno) {
    this.liquidacaoRestosEstorno = liquidacaoRestosEstorno;
  }

  /**
   * Takes year and month from the current unit and links the resto inscrito that every check
   * filters on.
   */
  public void initialize(RestoInscrito restoInscrito) {
    liquidacaoRestosEstorno.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
    liquidacaoRestosEstorno.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    liquidacaoRestosEstorno.setRestoInscrito(restoInscrito);
  }
}
