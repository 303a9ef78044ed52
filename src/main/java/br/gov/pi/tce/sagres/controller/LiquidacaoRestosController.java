/*
 * Manages one LiquidacaoRestos, a liquidation recorded against a RestoInscrito, with its own
 * EntityManager and a BindingGroup that links it to Swing components. validateEntity checks that
 * the liquidation date falls in the current reference month, that the value is positive, that no
 * other liquidation of the same resto inscrito has the same number, and that the reference year
 * matches. VL012 repeats the date and value checks for any record passed in and returns them as a
 * list instead of one string. salvar commits and reopens the transaction.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class LiquidacaoRestosController extends ControllerTCE<LiquidacaoRestos> {

  /**
   * The record being edited. Set it before calling initialize, binding or validateEntity.
   */
  private LiquidacaoRestos liquidacaoRestos;
  private BindingGroup bindingGroup = new BindingGroup();

  public LiquidacaoRestosController() {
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
   * The removal is written only at the next commit; unlike salvar, this does not unbind.
   */
  public void remover() {
    super.getEntityManager().remove(liquidacaoRestos);
  }

  public void salvar() throws RollbackException, HibernateException, Exception {
    // A record that already has an id is not persisted again; its changes go out at commit.
    if (liquidacaoRestos != null && liquidacaoRestos.getIdLiquidacaoRestos() == null) {
      this.getEntityManager().persist(liquidacaoRestos);
    }
    getEntityManager().getTransaction().commit();
    getEntityManager().getTransaction().begin();
  }

  public LiquidacaoRestos getLiquidacaoRestos() {
    return liquidacaoRestos;
  }

  public void setLiquidacaoRestos(LiquidacaoRestos liquidacaoRestos) {
    this.liquidacaoRestos = liquidacaoRestos;
  }

  /**
   * Sets year and month from the current unit and links the resto inscrito that the duplicate
   * search filters on.
   */
  public void initialize(RestoInscrito restoInscrito) {
    liquidacaoRestos.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
    liquidacaoRestos.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    liquidacaoRestos.setRestoInscrito(restoInscrito);
  }

  /**
   * Only converter[0] is applied when converters are given.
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
   * Once done, the group holds no bindings, so binding() must be called again before bind().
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

  public String validateEntity() {
    String output = "";
    String testeAlteracao = "";
    // getDataLiquidacao is a java.util.Date, whose getMonth is zero-based, so 1 is added. A date
    // in March gives 2 + 1 = 3, which must equal mesReferencia. A null date also gets the message.
    if (liquidacaoRestos.getDataLiquidacao() == null ||
            (liquidacaoRestos.getDataLiquidacao().getMonth() + 1) != Principal.unidadeGestora.getMesReferencia().intValue()) {
      output += "O mês da liquidação deve ser o mesmo da competência atual.\n";
    }
    // Null, zero and negative values are all rejected.
    if (liquidacaoRestos.getValorLiquidacao() == null || liquidacaoRestos.getValorLiquidacao().compareTo(new BigDecimal(0)) <= 0) {
      output += "O valor líquido deve ser maior que zero.\n";
    }
    // When editing, the record itself is left out of the duplicate search.
    if (liquidacaoRestos.getIdLiquidacaoRestos() != null) {
      testeAlteracao = "and r.idLiquidacaoRestos <> " + liquidacaoRestos.getIdLiquidacaoRestos() + " ";
    }
    List<LiquidacaoRestos> lista = null;
    if (liquidacaoRestos.getRestoInscrito() != null) {
      // If no resto inscrito is set, the search is skipped and the list stays null.
      lista = getEntityManager().createQuery("Select r from LiquidacaoRestos r WHERE r.restoInscrito.idRestosInscritos = " + liquidacaoRestos.getRestoInscrito().getIdRestosInscritos() + " " + testeAlteracao + "and r.numeroLiquidacao = " + liquidacaoRestos.getNumeroLiquidacao()).getResultList();
    }
    if (lista != null && !lista.isEmpty()) { // já existe uma liquidação para o mesmo resto inscrito com o mesmo número
      output += "Atenção! Já existe uma liquidação para o empenho selecionado com este mesmo número.\n";
    }
    // Only the year is compared here; the month is checked through the liquidation date above.
    if (Principal.unidadeGestora.getAnoReferencia().intValue() != liquidacaoRestos.getAnoReferencia().intValue()) {
      output += "Não é permitido alterar um registro fora da competência atual.\n";
    }
    String hValidator = super.validateEntity(liquidacaoRestos); // verifica os dados low-level
    // Example: if the value is zero and hValidator is null, only the value message is returned.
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
   * Works on the record passed in, not on the field, and does not query the database. An empty
   * list means both checks passed; each message includes the record's toString.
   */
  public List<String> VL012(LiquidacaoRestos pLiquidacaoRestos) {
    List<String> listaCriticas = new ArrayList<>();
    if (pLiquidacaoRestos.getDataLiquidacao() == null ||
            (pLiquidacaoRestos.getDataLiquidacao().getMonth() + 1) != Principal.unidadeGestora.getMesReferencia().intValue()) {
      listaCriticas.add("O mês da liquidação (" + pLiquidacaoRestos.toString() + ") deve ser o mesmo da competência atual.");
    }
    if (pLiquidacaoRestos.getValorLiquidacao() == null || pLiquidacaoRestos.getValorLiquidacao().compareTo(new java.math.BigDecimal(0)) <= 0) {
      listaCriticas.add("O valor da liquidação (" + pLiquidacaoRestos.toString() + ") líquido deve ser maior que zero.");
    }
    return listaCriticas;
  }
}
