/*
 * Edits one ElencoConta and links ElencoConta records to PlanoConta entries. The record is set
 * with setElencoConta, given defaults by initialize, checked by validateEntity and then stored by
 * salvar or deleted by remover. validateEntity combines a period check, the rules of
 * vl001_ValidacaoElencoContas and the inherited annotation check. associaPlanoConta works in bulk:
 * it matches the unlinked accounts of the open period to PlanoConta by account number, with
 * leading and trailing zeros stripped.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2015.PlanoConta;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ElencoContaController extends ControllerTCE<ElencoConta> {

    private ElencoConta elencoConta;

    public ElencoContaController() {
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
     * Returns null when no check fails, and otherwise the messages joined by newlines, with the
     * annotation check's text last.
     */
    public String validateEntity() {
        String output = "";
        if (Principal.unidadeGestora.getMesReferencia().intValue() != this.elencoConta.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != this.elencoConta.getAnoReferencia().intValue()) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }
        List<String> listaCriticas = vl001_ValidacaoElencoContas(elencoConta);
        for (String msg : listaCriticas) {
            if (!output.equals("")) {
                output += "\n";
            }
            output += msg;
        }
        //Validação de preenchimento dos campos obrigatórios (de acordo com a anotação de banco de dados)
        String hValidator = super.validateEntity(this.elencoConta);

        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            // When hValidator is present but empty, it is appended without a newline.
            if (output.equals("") || hValidator.isEmpty()) {
                return output + hValidator;
            } else {
                return output + "\n" + hValidator;
            }
        }
    }

    /**
     * Returns one message for each broken rule, and an empty list when all of them hold. First, a
     * linked PlanoConta that is not escriturada must not be paired with statusEscriturada true.
     * Second, an account without PlanoConta needs a parent; unless the account is at level 5, that
     * parent's PlanoConta, when present, must be escriturada. Third, a saved record cannot be its
     * own parent, compared by id.
     */
    public List<String> vl001_ValidacaoElencoContas(ElencoConta elenco) {
        List<String> listaCriticas = new ArrayList<String>();
        //criticando para verificar se o plano de conta tem conta sintética e se o filho de contas só poderá ser analitica;
        if (elenco.getPlanoConta() != null) { // SE EXISTIR CONTA PCASP ASSOCIADA DE ELENCO CONTAS
            if (!elenco.getPlanoConta().getEscriturada() && elenco.getStatusEscriturada()) { // SE CONTA É SINTETICA E DE ELENCO CONTAS TAMBEM
                listaCriticas.add("O plano de conta " + elenco.toString() + " possue a conta PCASP sintética e de elenco contas não.");
            }
        }

        //não pode está sem plano de conta e também sem conta de filho;
        if (elenco.getPlanoConta() == null) { // SE NÃO EXISTIR PLANO PCASP ASSOCIADO DE ELENCO CONTAS
            if (elenco.getElencoContaPai() == null) { // SE NÃO EXISTIR PLANO ELENCO CONTAS DE NIVEL SUPERIOR
                listaCriticas.add("O elenco conta para o plano de conta " + elenco.toString() + " não possui conta PCASP e nem uma conta de nível superior.");
            } else { //SE EXISTIR PLANO ELENCO CONTAS DE NIVEL SUPERIOR
                ElencoConta elencoContaSuperior = elenco.getElencoContaPai();
                if (elencoContaSuperior.getPlanoConta() != null) { // SE EXISTIR PLANO CONTAS ASSOCIADO DA CONTA DE NIVEL SUPERIOR
                    if (elenco.getNivel() != 5) { // SE NÃO FOR NIVEL 5 (ANALITICA) TEM QUE POSSUIR A CONTA PCASP DO TIPO ANALITICA
                        if (!elencoContaSuperior.getPlanoConta().getEscriturada()) {
                            listaCriticas.add("A conta de nivel superior " + elencoContaSuperior.toString() + " para o plano de conta " + elenco.toString() + " não possui sua conta PCASP do tipo Analítica.");
                        }
                    }
                }
            }
        }

        //TESTE DE CONTA PAI IGUAL A CRIANÇA ou NULL
        if (elenco.getIdElencoContas() != null && elenco.getElencoContaPai() != null) {
            if (elenco.getIdElencoContas().equals(elenco.getElencoContaPai().getIdElencoContas())) {
                listaCriticas.add("O elenco conta pai para o plano de conta " + elenco.toString() + " não pode ser igual ao plano conta.");
            }
        }
        return listaCriticas;
    }

    /**
     * Only marks the record for removal. The change reaches the database at the next commit, such
     * as the one in salvar.
     */
    public void remover() {
        super.getEntityManager().remove(elencoConta);
    }

    /**
     * Persists only a new record (null id), then commits and begins again so that a transaction
     * stays open. With a null elencoConta it still commits any pending work.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        //Salvando o registro
        if (elencoConta != null) {
            if (this.elencoConta.getIdElencoContas() == null) {
                getEntityManager().persist(elencoConta);
            }
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public void setElencoConta(ElencoConta elencoConta) {
        this.elencoConta = elencoConta;
    }

    /**
     * Defaults for a new record: the managing unit and period of Principal.unidadeGestora, and
     * statusEscriturada false.
     */
    public void initialize() {
        this.elencoConta.setUnidadeGestora(Principal.unidadeGestora);
        this.elencoConta.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        this.elencoConta.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        this.elencoConta.setStatusEscriturada(Boolean.FALSE);
    }

    public void associaContaPai() {

    }

    // Associa as Contas que têm um número associado a um plano de conta, seja analitica ou sintetica da conta contabil
    public void associaPlanoConta() {
        // A transaction that is already active is rolled back first, so only the links made below
        // are committed.
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        List<ElencoConta> listElencoConta = getEntityManager()
                .createQuery("From ElencoConta r "
                        + " where r.planoConta = null "
                        + " and r.numeroContaContabil != null"
                        + " and r.anoReferencia = " + Principal.unidadeGestora.getAnoReferencia().intValue()
                        + " and r.mesReferencia = " + Principal.unidadeGestora.getMesReferencia())
                .getResultList();
        for (ElencoConta ec : listElencoConta) {
            if (ec.getNumeroContaContabil() != null && !ec.getNumeroContaContabil().isEmpty()) {
                try {
                    // Leading and trailing zeros are removed so the number can match
                    // numeroContaSemPontos. For example, 0311010000 becomes 31101.
                    String numeroContaContabil = retornaSemZeroEsquerda(ec.getNumeroContaContabil());
                    while (numeroContaContabil.startsWith("0")) {
                        numeroContaContabil = numeroContaContabil.substring(1);
                    }
                    while (numeroContaContabil.endsWith("0")) {
                        numeroContaContabil = numeroContaContabil.substring(0, numeroContaContabil.length() - 1);
                    }
                    List<PlanoConta> listPlanoConta = getEntityManager()
                            .createQuery("From PlanoConta pc "
                                    + " where pc.numeroContaSemPontos = :numeroContaSemPontos")
                            .setParameter("numeroContaSemPontos", numeroContaContabil)
                            .getResultList();
                    // When several PlanoConta share the number, the first one returned is linked.
                    // When there is none, the account stays unlinked.
                    if (listPlanoConta != null && !listPlanoConta.isEmpty() && listPlanoConta.size() > 0) {
                        ec.setPlanoConta(listPlanoConta.get(0));
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
            }
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * True only when the linked PlanoConta's numeroContaSemPontos equals numeroContaContabil
     * exactly. An account linked after zero trimming, such as 311010000 to 31101, therefore yields
     * false.
     */
    public Boolean associacaoPcasp() {
        Boolean retorno = false;
        if (elencoConta.getPlanoConta() != null) {
            if (elencoConta.getNumeroContaContabil().equals(elencoConta.getPlanoConta().getNumeroContaSemPontos())) {
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Returns x from its first non-zero character onward and keeps trailing zeros. For example,
     * 00450 gives 450.
     */
    private String retornaSemZeroEsquerda(String x) {
        String temp = "";
        for (int i = 0; i < x.length(); i++) {
            if (!x.substring(i, i + 1).equals("0")) {
                temp += x.substring(i, x.length());
                break;
            }
        }
        return temp;
    }
}
