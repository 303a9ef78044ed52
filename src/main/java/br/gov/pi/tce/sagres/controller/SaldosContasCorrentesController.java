/*
 * Manages one current-account balance record (SaldosContasCorrentes) for an editing screen: it
 * checks the record against business rules, then saves or removes it through an EntityManager
 * owned by this controller. Callers set the record with setSaldosContasCorrentes before any other
 * call, since every method reads that field; initialize then stamps it with the reference unit,
 * year and month. validateEntity runs VL015, which collects messages from six rule methods. The
 * sixth rule splits the account code into fields according to the account type and checks each
 * field against the reference tables with existence queries. The year and month used by the rules
 * are read from the shared Principal.unidadeGestora.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2015.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2015.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasCorrentes;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldosContasCorrentesController extends ControllerTCE<SaldosContasCorrentes> {

    /**
     * Record being edited, shared by saving, removal, validation, deletion checks and initialize;
     * it must be set before any of them is called, or they fail on null.
     */
    private SaldosContasCorrentes saldosContasCorrentes;
    /**
     * Lowest year consultarAnoValido accepts; years below it get a critique.
     */
    private final int ANO_BASE_NUMERO = 1900;

    /**
     * Each controller opens its own EntityManager from the application-wide factory, so its
     * transaction is separate from those of other controllers.
     */
    public SaldosContasCorrentesController() {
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
     * Only marks the record for removal in the open transaction; under JPA the delete is written
     * when that transaction is committed, for example by salvar.
     */
    public void remover() {
        super.getEntityManager().remove(saldosContasCorrentes);
    }

    /**
     * A transaction must already be active, because commit is called without a begin first.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted, so a new record is inserted once; changes to
        // an already managed record are written by the commit.
        if (saldosContasCorrentes != null && saldosContasCorrentes.getIdSaldoContaCorrente() == null) {
            getEntityManager().persist(saldosContasCorrentes);
        }
        // Committing and at once beginning a new transaction leaves a transaction open, which the
        // next salvar or remover relies on.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Runs the generic entity validation and, if it passes, the full rule set through
     * validateEntity, which repeats the generic check before running VL015.
     */
    public String validateTelaEntity() {
        String hValidator = super.validateEntity(saldosContasCorrentes);
        if (hValidator != null) {
            return hValidator;
        }
        return validateEntity();
    }

    public String validateEntity() {
        // A message from the generic validation is returned on its own, and the business rules are
        // then skipped.
        String hValidator = super.validateEntity(saldosContasCorrentes);
        if (hValidator != null) {
            return hValidator;
        }

        // Joins every rule message with a newline, so three failed rules give one string of three
        // lines.
        StringBuilder output = new StringBuilder();
        List<String> listaCriticas = VL015(saldosContasCorrentes);
        for (String msg : listaCriticas) {
            if (output.length() > 0) {
                output.append("\n");
            }
            output.append(msg);
        }
        // hValidator is null at this point, so the method returns null when no rule failed and the
        // joined messages otherwise.
        if (output.length() == 0 && hValidator == null) {
            return null;
        } else if (output.length() != 0 && hValidator == null) {
            return output.toString();
        } else if (output.length() != 0 && hValidator != null) {
            return hValidator;
        } else {
            return output.append(hValidator).toString();
        }
    }

    /**
     * Runs the six rules in a fixed order and concatenates their message lists; a rule that passes
     * adds nothing, so an empty list means the record is accepted.
     */
    public List<String> VL015(SaldosContasCorrentes pSaldosContasCorrentes) {
        List<String> listaCriticas = new ArrayList<String>();
        listaCriticas.addAll(validacao01(pSaldosContasCorrentes, Principal.unidadeGestora.getMesReferencia()));
        listaCriticas.addAll(validacao02(pSaldosContasCorrentes));
        listaCriticas.addAll(validacao03(pSaldosContasCorrentes, Principal.unidadeGestora.getMesReferencia()));
        listaCriticas.addAll(validacao04(Principal.unidadeGestora.getMesReferencia()));
        listaCriticas.addAll(validacao05(pSaldosContasCorrentes, Principal.unidadeGestora.getMesReferencia()));
        listaCriticas.addAll(validacao06(pSaldosContasCorrentes, pSaldosContasCorrentes.getCodigoContaCorrente()));
        return listaCriticas;
    }

    /**
     * Existence check: the query selects a constant, and an empty result means the bank branch
     * number is not registered. The value is bound as text, so it must match the stored number
     * exactly, including any leading zeros.
     */
    private List<String> consultarAgencia(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CadastroConta> listaAgenciaConta = getEntityManager().createQuery("SELECT 1 FROM CadastroConta g WHERE g.numeroAgencia = :numeroAgencia")
                .setParameter("numeroAgencia", subString).getResultList();
        if (listaAgenciaConta != null && listaAgenciaConta.isEmpty()) {
            listaCriticas.add("AgÃªncia BancÃ¡ria (" + subString + ") nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    private List<String> consultarNumeroContaBancaria(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CadastroConta> listaAgenciaConta = getEntityManager().createQuery("SELECT 1 FROM CadastroConta g WHERE g.numeroConta = :numeroConta")
                .setParameter("numeroConta", subString).getResultList();
        if (listaAgenciaConta != null && listaAgenciaConta.isEmpty()) {
            listaCriticas.add("Conta BancÃ¡ria (" + subString + ") nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    private List<String> consultarCategoriaEconomica(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        // The code is parsed to an int before the query, so "05" and "5" find the same row; text
        // that is not a number throws NumberFormatException, which the calling validators catch
        // and turn into a critique.
        List<CodigoCategoriaEconomica> listaCategoriaEconomica = getEntityManager().createQuery("SELECT 1 FROM CodigoCategoriaEconomica g WHERE g.numero = " + Integer.parseInt(subString)).getResultList();
        if (listaCategoriaEconomica != null && listaCategoriaEconomica.isEmpty()) {
            listaCriticas.add("Categoria (" + subString + ") EconÃ´mica nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    private List<String> consultarElementoDespesa(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CodigoElementoDespesa> listaElemento = getEntityManager().createQuery("SELECT 1 FROM CodigoElementoDespesa g WHERE g.numero = :numero")
                .setParameter("numero", subString).getResultList();
        if (listaElemento != null && listaElemento.isEmpty()) {
            listaCriticas.add("Modalidade (" + subString + ") nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    private List<String> consultarAnoValido(String subString) {

        List<String> listaCriticas = new ArrayList<String>();
        try {
            // A year is valid from 1900 up to, but not including, the reference year: with
            // reference year 2015, "2014" passes while "2015" and "1899" get a critique. In month
            // 13 any numeric year passes.
            int ano_ = Integer.parseInt(subString);
            if ((ano_ < ANO_BASE_NUMERO || ano_ >= Principal.unidadeGestora.getAnoReferencia()) && Principal.unidadeGestora.getMesReferencia() != 13) {
                listaCriticas.add("Ano do Empenho invÃ¡lido.");
            }
        } catch (NumberFormatException ex) {
            listaCriticas.add("Ano do Empenho invÃ¡lido.");
        }

        return listaCriticas;
    }

    private List<String> consultarFuncao(String subString) throws NumberFormatException {
        List<String> listaCriticas = new ArrayList<String>();
        // Integer.valueOf throws NumberFormatException on text that is not a number; the declared
        // throws lets callers handle it.
        List<CodigoFuncao> listaFuncao = getEntityManager().createQuery("SELECT 1 FROM CodigoFuncao WHERE NU_FUNCAO = " + Integer.valueOf(subString)).getResultList();
        if (listaFuncao != null && listaFuncao.isEmpty()) {
            listaCriticas.add("FunÃ§Ã£o (" + subString + ") nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    private List<String> consultarModalidadeDespesa(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CodigoModalidadeDespesa> listaModalidade = getEntityManager().createQuery("SELECT 1 FROM CodigoModalidadeDespesa g WHERE g.numero = " + Integer.parseInt(subString)).getResultList();
        if (listaModalidade != null && listaModalidade.isEmpty()) {
            listaCriticas.add("Modalidade (" + subString + ") nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    private List<String> consultarNaturezaDespesa(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CodigoNaturezaDespesa> listaNatureza = getEntityManager().createQuery("SELECT 1 FROM CodigoNaturezaDespesa g WHERE g.numero = " + Integer.parseInt(subString)).getResultList();
        if (listaNatureza != null && listaNatureza.isEmpty()) {
            listaCriticas.add("Grupo de Natureza (" + subString + ") nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    private List<String> consultarReceitaOrcamentaria(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        // The revenue code is trimmed before the lookup and in the message, so padding spaces in
        // the fixed-width field do not make it fail.
        List<CodigoReceitaOrcamentaria> listaReceitaOrcamentaria = getEntityManager().createQuery("SELECT 1 FROM RelacionamentoReceitaOrcamentaria g WHERE g.numeroReceitaOrcamentariaUG = :numeroReceita")
                .setParameter("numeroReceita", subString.trim()).getResultList();
        if (listaReceitaOrcamentaria != null && listaReceitaOrcamentaria.isEmpty()) {
            listaCriticas.add("Relacionamento Receita OrÃ§amentÃ¡ria (" + subString.trim() + ") nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    private List<String> consultarRelacionamentoFonteRecurso(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        // The funding source code is bound as text, so it must match the stored value exactly.
        List<RelacionamentoFonteRecurso> listaRelFonteRecurso = getEntityManager().createQuery("SELECT 1 FROM RelacionamentoFonteRecurso g WHERE g.codigoFonteRecursoUG = :codigoFonte")
                .setParameter("codigoFonte", subString).getResultList();
        if (listaRelFonteRecurso != null && listaRelFonteRecurso.isEmpty()) {
            listaCriticas.add("Relacionamento Fonte Recurso (" + subString + ") nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    private List<String> consultarSubFuncao(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        List<CodigoSubFuncao> listaSubFuncao = getEntityManager().createQuery("SELECT 1 FROM CodigoSubFuncao g WHERE g.numero = " + Integer.parseInt(subString)).getResultList();
        if (listaSubFuncao != null && listaSubFuncao.isEmpty()) {
            listaCriticas.add("SubFunÃ§Ã£o (" + subString + ") nÃ£o encontrada.");
        }
        return listaCriticas;
    }

    /**
     * Validação 1: atualmente não gera nenhuma crítica.
     *
     * @param mes
     */
    private List<String> validacao01(SaldosContasCorrentes pSaldosContasCorrentes, int mes) {
        List<String> listaCriticas = new ArrayList<String>();
        return listaCriticas;
    }

    /**
     * Validação 2 Criticar o saldo final da conta corrente de acordo com a natureza e os valores de débito e crédito da mesma conta.
     *
     * @param pSaldos
     */
    private List<String> validacao02(SaldosContasCorrentes pSaldos) {
        List<String> listaCriticas = new ArrayList<String>();

        BigDecimal saldoInicial = pSaldos.getSaldoInicialContaCorrente();
        BigDecimal saldoFinal = pSaldos.getSaldoFinalContaCorrente();

        // Signed factors: a nature whose number is 1 turns the balance negative, any other nature
        // keeps it positive.
        BigDecimal naturezSaldoInicial = BigDecimal.ONE;
        BigDecimal naturezaSaldoFinal = BigDecimal.ONE;

        BigDecimal Mc = pSaldos.getMovimentoCredito();
        BigDecimal Md = pSaldos.getMovimentoDebito();
        // Every amount must be present before the arithmetic; a missing one gives a single general
        // critique and the balance check is skipped.
        if (saldoInicial == null || saldoFinal == null || Mc == null || Md == null) {
            listaCriticas.add("Verifique os valores informados.");
        } else if (pSaldos.getTipoNaturezaSaldoInicial() == null || pSaldos.getTipoNaturezaSaldoFinal() == null) {
            listaCriticas.add("Informe a Natureza do Saldo Inicial e Final.");
        } else {
            if (pSaldos.getTipoNaturezaSaldoInicial().getNumero() == 1) {
                naturezSaldoInicial = new BigDecimal("-1");
            }
            if (pSaldos.getTipoNaturezaSaldoFinal().getNumero() == 1) {
                naturezaSaldoFinal = new BigDecimal("-1");
            }
            // Expected balance = signed opening balance + credits − debits. Example: opening 100
            // with nature 1 gives −100; credits 50 and debits 20 give −100 + 30 = −70; a closing
            // balance of 70 with nature 1 gives −70, so they match and no critique is added.
            BigDecimal valorFinal = saldoFinal.multiply(naturezaSaldoFinal);
            BigDecimal valorInicial = (saldoInicial.multiply(naturezSaldoInicial)).add(Mc.subtract(Md));

            // compareTo ignores scale, so 70.0 and 70.00 count as equal, where equals would not.
            if (valorFinal.compareTo(valorInicial) != 0) {
                listaCriticas.add("O Saldo final da conta corrente diverge do valor esperado, verifique se o saldo final, saldo inicial, movimento de dÃ©bito e movimento de crÃ©dito estÃ£o corretos");
            }
        }
        return listaCriticas;
    }

    /**
     * Validação 3 Criticar se na competência atual, após a identificação do saldo da conta corrente existem informações do saldo após o encerramento.
     *
     * @param mes
     */
    private List<String> validacao03(SaldosContasCorrentes pSaldosContasCorrentes, int mes) {
        List<String> listaCriticas = new ArrayList<String>();

        // Only months 12 and 13 require the debit and credit after closing; in other months these
        // values may stay empty.
        if (mes == 12 || mes == 13) {
            if (pSaldosContasCorrentes.getDebitoEncerramento() == null) {
                listaCriticas.add("Para a competÃªncia atual, Ã© obrigatÃ³rio informar o valor do dÃ©bito apÃ³s o encerramento.");
            }

            if (pSaldosContasCorrentes.getCreditoEncerramento() == null) {
                listaCriticas.add("Para a competÃªncia atual, Ã© obrigatÃ³rio informar o valor do crÃ©dito apÃ³s o encerramento.");
            }
        }
        return listaCriticas;
    }

    /**
     * Validação 4 Criticar se, na competência 13, a unidade gestora não for do tipo PREFEITURA.
     *
     * @param mes
     */
    private List<String> validacao04(int mes) {
        List<String> listaCriticas = new ArrayList<String>();
        // Month 13 is accepted only for prefecture units, as decided by UtilsSagres.isPrefeitura
        // on the shared unit.
        if (mes == 13) {
            if (!UtilsSagres.isPrefeitura(Principal.unidadeGestora)) {
                listaCriticas.add("Apenas unidades do tipo Prefeitura podem informar Saldo de conta corrente na competÃªncia atual");
            }
        }
        return listaCriticas;
    }

    /**
     * Validação 5 Criticar se o saldo inicial da conta corrente é igual ao saldo final da mesma conta da competência anterior.
     *
     * @param mes
     */
    private List<String> validacao05(SaldosContasCorrentes pSaldosContasCorrentes, int mes) {
        List<String> listaCriticas = new ArrayList<String>();

        // Runs for months 2 to 13 unless the unit is in its initial month, since there is no
        // earlier month to compare with.
        if (mes >= 2 && mes <= 13 && !UtilsSagres.isMesInicial(Principal.unidadeGestora)) {
            // Decrements only the local copy, so the query looks at the month before: month 13
            // looks at month 12, month 5 at month 4.
            mes--;
            String query = "SELECT g FROM SaldosContasCorrentes g WHERE g.mesReferencia = " + String.valueOf(mes) + " and g.saldosContasContabeis.codigoContaContabil.numeroContaContabil = :numeroContaContabil"
                    + " and g.codigoContaCorrente = :codigoContaCorrente";
            // Finds the previous month's record with the same ledger account number and
            // current-account code; the code is bound as text.
            List<SaldosContasCorrentes> lista = (List<SaldosContasCorrentes>) getEntityManager().createQuery(query)
                    .setParameter("numeroContaContabil", pSaldosContasCorrentes.getSaldosContasContabeis().getCodigoContaContabil().getNumeroContaContabil())
                    .setParameter("codigoContaCorrente", String.valueOf(pSaldosContasCorrentes.getCodigoContaCorrente()))
                    .getResultList();
            if (lista != null && lista.size() > 0) {
                // When several rows match, the last one in the returned list gives the closing
                // balance that is compared.
                int count = lista.size() - 1;
                // Example: previous closing balance 250.00 and current opening balance 240.00 give
                // a critique; the check is skipped when the record's own month is 13.
                if (pSaldosContasCorrentes.getSaldoInicialContaCorrente().compareTo(lista.get(count).getSaldoFinalContaCorrente()) != 0 && pSaldosContasCorrentes.getMesReferencia() != 13) {
                    listaCriticas.add("Saldo inicial da Conta Corrente deve ser igual ao saldo final da Conta Corrente do mÃªs anterior");
                }
            }
        }
        return listaCriticas;
    }

    /**
     * Validação 6 Criticar o número da conta corrente de acordo com a identificação da conta contábil do saldo.
     *
     * @param valorCampo
     */
    private List<String> validacao06(SaldosContasCorrentes pSaldosContasCorrentes, String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();

        // A null or empty code gets one critique and no format check.
        if (valorCampo == null || valorCampo.equals("")) {
            listaCriticas.add("Informe o valor da conta corrente");
        } else {
            // The expected format is chosen by the current-account type of the record's ledger
            // account; types 1 to 7 and 99 have their own validator, and any other number gets a
            // critique.
            int tipoContaCorrente = pSaldosContasCorrentes.getSaldosContasContabeis().getCodigoContaContabil().getTipoContaCorrente().getNumero();
            switch (tipoContaCorrente) {
                case 1:
                    listaCriticas.addAll(validarAtributoFinanceiro(valorCampo));
                    break;
                case 2:
                    listaCriticas.addAll(validarCelulaDespesa(valorCampo));
                    break;
                case 3:
                    listaCriticas.addAll(validarCelulaReceita(valorCampo));
                    break;
                case 4:
                    listaCriticas.addAll(validarConsorciosPublicos(valorCampo));
                    break;
                case 5:
                    listaCriticas.addAll(validarRestoAPagar(valorCampo));
                    break;
                case 6:
                    listaCriticas.addAll(validarDomicilioBancario(valorCampo));
                    break;
                case 7:
                    listaCriticas.addAll(validarFonteRecurso(valorCampo));
                    break;
                case 99:
                    listaCriticas.addAll(validarSemContaCorrente(valorCampo));
                    break;
                default:
                    listaCriticas.add("Numero Conta Corrente fora da validaÃ§Ã£o");
                    break;
            }
        }
        return listaCriticas;
    }

    private List<String> validarAtributoFinanceiro(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        if (valorCampo.length() < 1) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } else {
            // The code must be exactly "1" or "2"; "01" or "1 " are refused.
            if (!valorCampo.equals("1") && !valorCampo.equals("2")) {
                listaCriticas.add("Digite 1-Financeiro ou 2-Permanente");
            }
        }
        return listaCriticas;
    }

    private List<String> validarCelulaDespesa(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            String[] valores;
            // Two layouts are accepted: fields separated by dots, or one fixed-width string cut at
            // set positions.
            if (valorCampo.contains(".")) {
                valores = valorCampo.split("[.]");
            } else {
                // Fixed layout of 17 characters: function 2, subfunction 3, category 1, nature 1,
                // modality 2, element 2, funding source 6. Example: "12345678901234567" gives
                // "12", "345", "6", "7", "89", "01", "234567". Characters after the 17th are
                // ignored.
                valores = new String[10];
                valores[0] = valorCampo.substring(0, 2);
                valores[1] = valorCampo.substring(2, 5);
                valores[2] = valorCampo.substring(5, 6);
                valores[3] = valorCampo.substring(6, 7);
                valores[4] = valorCampo.substring(7, 9);
                valores[5] = valorCampo.substring(9, 11);
                valores[6] = valorCampo.substring(11, 17);
            }
            listaCriticas.addAll(consultarFuncao(valores[0]));
            listaCriticas.addAll(consultarSubFuncao(valores[1]));
            listaCriticas.addAll(consultarCategoriaEconomica(valores[2]));
            listaCriticas.addAll(consultarNaturezaDespesa(valores[3]));
            listaCriticas.addAll(consultarModalidadeDespesa(valores[4]));
            listaCriticas.addAll(consultarElementoDespesa(valores[5]));
            listaCriticas.addAll(consultarRelacionamentoFonteRecurso(valores[6]));

        } catch (ArrayIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (NumberFormatException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        }

        return listaCriticas;
    }

    private List<String> validarCelulaReceita(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            String[] valores;
            // Two fields only: revenue code and funding source.
            if (valorCampo.contains(".")) {
                valores = valorCampo.split("[.]");
            } else {
                // Fixed layout of 17 characters: revenue code 11 and funding source 6. Neither
                // lookup parses numbers, so no NumberFormatException is handled here.
                valores = new String[10];
                valores[0] = valorCampo.substring(0, 11);
                valores[1] = valorCampo.substring(11, 17);
            }
            listaCriticas.addAll(consultarReceitaOrcamentaria(valores[0]));
            listaCriticas.addAll(consultarRelacionamentoFonteRecurso(valores[1]));

        } catch (ArrayIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        }
        return listaCriticas;
    }

    private List<String> validarConsorciosPublicos(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            String[] valores;
            if (valorCampo.contains(".")) {
                valores = valorCampo.split("[.]");
            } else {
                // Fixed layout of 25 characters: a 3-character prefix that is not checked, type 1,
                // year 4, function 2, subfunction 3, category 1, nature 1, modality 2, element 2,
                // funding source 6.
                valores = new String[10];
                valores[0] = valorCampo.substring(0, 3);
                valores[1] = valorCampo.substring(3, 4);
                valores[2] = valorCampo.substring(4, 8);
                valores[3] = valorCampo.substring(8, 10);
                valores[4] = valorCampo.substring(10, 13);
                valores[5] = valorCampo.substring(13, 14);
                valores[6] = valorCampo.substring(14, 15);
                valores[7] = valorCampo.substring(15, 17);
                valores[8] = valorCampo.substring(17, 19);
                valores[9] = valorCampo.substring(19, 25);

            }

            // Type 1 requires the year "0000". Any other type, valid or not, has the year checked
            // as an expense year, so a bad type can give two critiques.
            listaCriticas.addAll(validarTipoConsorcio(valores[1]));
            if (valores[1].equals("1")) {
                if (!valores[2].equals("0000")) {
                    listaCriticas.add("Ano do Empenho nÃ£o encontrado.");
                }
            } else {
                listaCriticas.addAll(consultarAnoValido(valores[2]));
            }
            
            // The remaining fields are checked with the same lookups as the expense cell, shifted
            // three positions to the right.
            listaCriticas.addAll(consultarFuncao(valores[3]));
            listaCriticas.addAll(consultarSubFuncao(valores[4]));
            listaCriticas.addAll(consultarCategoriaEconomica(valores[5]));
            listaCriticas.addAll(consultarNaturezaDespesa(valores[6]));
            listaCriticas.addAll(consultarModalidadeDespesa(valores[7]));
            listaCriticas.addAll(consultarElementoDespesa(valores[8]));
            listaCriticas.addAll(consultarRelacionamentoFonteRecurso(valores[9]));

        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (NumberFormatException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        }
        return listaCriticas;
    }

    private List<String> validarTipoConsorcio(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        if (!subString.equals("1") && !subString.equals("2")) {
            listaCriticas.add("Digite 1 \u00e2\u20ac\u201c Recursos do Exerc\u00c3\u00adcio / 2 \u00e2\u20ac\u201c Restos a pagar");
        }
        return listaCriticas;
    }

    private List<String> validarRestoAPagar(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            String[] valores;
            if (valorCampo.contains(".")) {
                valores = valorCampo.split("[.]");
            } else {
                // Same 17-character layout as the expense cell, followed by a 4-character year at
                // positions 17 to 21, 21 characters in all. The year is checked last with
                // consultarAnoValido.
                valores = new String[10];
                valores[0] = valorCampo.substring(0, 2);
                valores[1] = valorCampo.substring(2, 5);
                valores[2] = valorCampo.substring(5, 6);
                valores[3] = valorCampo.substring(6, 7);
                valores[4] = valorCampo.substring(7, 9);
                valores[5] = valorCampo.substring(9, 11);
                valores[6] = valorCampo.substring(11, 17);
                valores[7] = valorCampo.substring(17, 21);
            }
            listaCriticas.addAll(consultarFuncao(valores[0]));
            listaCriticas.addAll(consultarSubFuncao(valores[1]));
            listaCriticas.addAll(consultarCategoriaEconomica(valores[2]));
            listaCriticas.addAll(consultarNaturezaDespesa(valores[3]));
            listaCriticas.addAll(consultarModalidadeDespesa(valores[4]));
            listaCriticas.addAll(consultarElementoDespesa(valores[5]));
            listaCriticas.addAll(consultarRelacionamentoFonteRecurso(valores[6]));
            listaCriticas.addAll(consultarAnoValido(valores[7]));
        } catch (ArrayIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (NumberFormatException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        }
        return listaCriticas;
    }

    private List<String> validarDomicilioBancario(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            String[] valores;
            if (valorCampo.contains(".")) {
                valores = valorCampo.split("[.]");
            } else {
                // Fixed layout of 22 characters: bank 3, branch 6, account number 12, and one
                // final character that must be 1 or 2. All lookups bind text, so leading zeros
                // must match the stored values.
                valores = new String[10];
                valores[0] = valorCampo.substring(0, 3);
                valores[1] = valorCampo.substring(3, 9);
                valores[2] = valorCampo.substring(9, 21);
                valores[3] = valorCampo.substring(21, 22);
            }
            listaCriticas.addAll(consultarBanco(valores[0]));
            listaCriticas.addAll(consultarAgencia(valores[1]));
            listaCriticas.addAll(consultarNumeroContaBancaria(valores[2]));
            listaCriticas.addAll(validarAtributoFinanceiro(valores[3]));
        } catch (ArrayIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Digite um nÃºmero de conta corrente vÃ¡lido");
        }
        return listaCriticas;
    }

    private List<String> validarFonteRecurso(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        try {
            // The whole code is looked up as one funding source, with no splitting.
            listaCriticas.addAll(consultarRelacionamentoFonteRecurso(valorCampo));
        } catch (StringIndexOutOfBoundsException erro) {
            listaCriticas.add("Relacionamento Fonte Recurso nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    private List<String> validarSemContaCorrente(String valorCampo) {
        List<String> listaCriticas = new ArrayList<String>();
        // Accounts without a current account must carry exactly the code "99".
        if (!valorCampo.equals("99")) {
            listaCriticas.add("Para saldo sem conta corrente, digite o valor 99.");
        }
        return listaCriticas;
    }

    private List<String> consultarBanco(String subString) {
        List<String> listaCriticas = new ArrayList<String>();
        // The bank code is bound as text, so "1" does not match "001" if the stored value has
        // zeros.
        List<CodigoBanco> listaBanco = getEntityManager().createQuery("SELECT 1 FROM CodigoBanco g WHERE g.numero = :numero")
                .setParameter("numero", subString).getResultList();
        if (listaBanco != null && listaBanco.isEmpty()) {
            listaCriticas.add("CÃ³digo do Banco nÃ£o encontrado.");
        }
        return listaCriticas;
    }

    public SaldosContasCorrentes getSaldosContasCorrentes() {
        return saldosContasCorrentes;
    }

    public void setSaldosContasCorrentes(SaldosContasCorrentes saldosContasCorrentes) {
        this.saldosContasCorrentes = saldosContasCorrentes;
    }

    /**
     * Requires a record that has an id; a row found with that id in a month other than the current
     * reference month means it belongs to another period and cannot be deleted.
     */
    public List<String> validarExclusao() {
        List<String> listaCriticas = new ArrayList<>();
        // The reference month is written into the query text with intValue, so getMesReferencia
        // must not return null.
        List<SaldosContasCorrentes> lista = getEntityManager().createQuery("Select c from SaldosContasCorrentes c WHERE "
                + "c.idSaldoContaCorrente = :id AND "
                + "c.mesReferencia <> " + Principal.unidadeGestora.getMesReferencia().intValue())
                .setParameter("id", saldosContasCorrentes.getIdSaldoContaCorrente())
                .getResultList();

        if (lista != null && !lista.isEmpty()) {
            listaCriticas.add("NÃ£o Ã© permitido excluir um registro de outra competÃªncia.");
        }
        return listaCriticas;
    }

    /**
     * Stamps the record with the shared unit and its reference year and month; the month set here
     * is the one validacao05 compares against 13.
     */
    public void initialize() {
        saldosContasCorrentes.setUnidadeGestora(Principal.unidadeGestora);
        saldosContasCorrentes.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        saldosContasCorrentes.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
