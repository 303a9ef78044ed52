/*
 * Manages one Liquidacao (a liquidation recorded against an Empenho) through a JPA EntityManager
 * owned by this controller, and links its properties to Swing components through a BindingGroup.
 * The usual order is setLiquidacao, initialize with the Empenho, binding for each field, then
 * bind. Before saving, validateEntity checks the liquidated total against the empenho, looks for a
 * repeated number and checks the current competência from Principal.unidadeGestora. salvar commits
 * the entity manager's open transaction and begins a new one, so a transaction must already be
 * active when it runs. Both salvar and remover end by unbinding the form.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.Liquidacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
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

public class LiquidacaoController extends ControllerTCE<Liquidacao> {

  /**
   * The record being edited. Almost every method reads it, so setLiquidacao must be called first
   * or those methods throw NullPointerException.
   */
  private Liquidacao liquidacao;
  /**
   * Holds the bindings added by binding(); bind() activates them all at once and desvincula()
   * takes them off again.
   */
  private BindingGroup bindingGroup = new BindingGroup();

  public LiquidacaoController() {
    // Each controller gets its own EntityManager from the shared factory, so only this controller
    // manages the entities it loads.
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

  public Liquidacao atualizaLiquidacao() {
    // Reloads the current record by its id through the inherited atualizarObjeto. The record must
    // already have an id.
    Query query = super.getEntityManager().createQuery("select e from Liquidacao e where e.idLiquidacao = " + liquidacao.getIdLiquidacao());
    return (Liquidacao) super.atualizarObjeto(query);
  }

  /**
   * Returns null when every check passes; otherwise returns the messages joined together.
   */
  public String validateEntity() {
    String output = "";
    String testeAlteracao = "";
    // When an existing record is edited, this clause leaves the record out of the sum and the
    // duplicate search. Without it, its stored value would be counted along with its new value.
    if (liquidacao.getIdLiquidacao() != null) {
      testeAlteracao = "and r.idLiquidacao <> " + liquidacao.getIdLiquidacao() + " ";
    }

    java.math.BigDecimal totalLiquidado = null;
    try {
      // Sums the other liquidations of the same empenho. If there are no rows, getSingleResult
      // throws NoResultException, which is swallowed and leaves the total null. The empenho must
      // be set before this point, because it is read here.
      totalLiquidado
              = (java.math.BigDecimal) getEntityManager().createQuery("select sum(valorLiquidacao) "
                      + "From Liquidacao r "
                      + "where r.empenho.idEmpenhos = " + liquidacao.getEmpenho().getIdEmpenhos() + testeAlteracao
                      + " group by r.empenho.numeroEmpenho").getSingleResult();
      if (totalLiquidado == null) {
        totalLiquidado = java.math.BigDecimal.ZERO;
      }
    } catch (NoResultException nre) {
    }

    // Example: other liquidations sum to 300 and this one is 200, so 500 is passed to the balance
    // check.
    if (totalLiquidado == null) {
      totalLiquidado = new java.math.BigDecimal(java.math.BigInteger.ZERO);
    }

    if (liquidacao.getValorLiquidacao() != null) {
      totalLiquidado = totalLiquidado.add(liquidacao.getValorLiquidacao());
    }
    // The helper gets the new total, the empenho's value and id, and the reference year. When it
    // returns true, the balance message is added.
    if (UtilsSagres.isSaldoEmpenhoMenor(totalLiquidado,
                                        liquidacao.getEmpenho().getValorEmpenho(),
                                        getEntityManager(),
                                        liquidacao.getEmpenho().getIdEmpenhos(),
                                        Principal.unidadeGestora.getAnoReferencia())) {
      output = "O valor total liquidado é maior que o saldo entre o empenho e o total estornado.\n";
    }
    List<Liquidacao> lista = null;
    if (liquidacao.getEmpenho() != null) {
      // A repeated numeroLiquidacao counts only within the same empenho.
      lista = getEntityManager().createQuery("Select r from Liquidacao r WHERE r.empenho.idEmpenhos = " + liquidacao.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + "and r.numeroLiquidacao = " + liquidacao.getNumeroLiquidacao() + " ").getResultList();
    }
    if (lista != null && !lista.isEmpty()) { // já existe uma liquidação para o mesmo empenho com o mesmo número
      output += "Atenção! Já existe uma liquidação para o empenho selecionado com este mesmo número.";
    }
    // The record's month and year must both match the current competência. They are compared as
    // ints, not as boxed objects.
    if (Principal.unidadeGestora.getMesReferencia().intValue() != liquidacao.getMesReferencia().intValue() || Principal.unidadeGestora.getAnoReferencia().intValue() != liquidacao.getAnoReferencia().intValue()) {
      output += "\nNão é permitido alterar um registro fora da competência atual.";
    }

    String hValidator = super.validateEntity(liquidacao); // verifica os dados low-level
    // Example: if output holds the balance message and hValidator is null, only the balance
    // message is returned.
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
   * The removal is written only when the transaction is later committed, for example by salvar.
   */
  public void remover() {
    super.getEntityManager().remove(liquidacao);
    desvincula();
  }

  public void salvar() throws RollbackException, HibernateException, Exception {
    // Only a new record (null id) is persisted. A record that already has an id is expected to be
    // managed already, so commit writes its changes.
    if (liquidacao != null && liquidacao.getIdLiquidacao() == null) {
      this.getEntityManager().persist(liquidacao);
    }
    getEntityManager().getTransaction().commit();
    desvincula();
    getEntityManager().getTransaction().begin();
  }

  public Liquidacao getLiquidacao() {
    return liquidacao;
  }

  public void setLiquidacao(Liquidacao liquidacao) {
    this.liquidacao = liquidacao;
  }

  /**
   * Copies the current unit, year and month, so a new record passes the competência check in
   * validateEntity.
   */
  public void initialize(Empenho empenho) {
    liquidacao.setUnidadeGestora(Principal.unidadeGestora);
    liquidacao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
    liquidacao.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    liquidacao.setEmpenho(empenho);
  }

  /**
   * Only the first converter passed is used; any others are ignored.
   */
  public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
    Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
    if (converter != null && converter.length > 0) {
      binding.setConverter(converter[0]);
    }
    bindingGroup.addBinding(binding);
  }

  public void bind() {
    bindingGroup.bind();
  }

  /**
   * After this, bind() has nothing to activate until binding() adds bindings again.
   */
  public void desvincula() {
    if (bindingGroup == null) {
      return;
    }
    for (Binding b : bindingGroup.getBindings()) {
      bindingGroup.unbind();
      try {
        bindingGroup.removeBinding(b);      // remove componentes de um binding específico
      } catch (IllegalArgumentException i) {
      } // problema de Binding destruído, mas que não impede o sistema de funcionar
    }
  }
}
