/*
 * Drives the expense screens end to end against the test session's database. Class setup seeds one
 * budget allocation of 10000.00 with its unit, program, action, source, payer, supplier and bank
 * account in a single transaction. Each test then persists or types a commitment numbered 77xxxx
 * and works one dialog reached from CadEmpenho, reading the open dialog from its static singleton
 * field. Assertions compare the message the helpers return and rows read back through fresh
 * EntityManagers. Windows a test opens are closed after it, so tests share the seeded rows but not
 * screens, and class teardown deletes the seeded rows, dependents first.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.*;
import static org.junit.Assert.*;

/**
 * Execução da despesa (J13-J18): CadEmpenho aberto pelo menu Execução do Principal da sessão de teste, e os
 * diálogos que ela abre. Os registros que só a importação cria (U.O. 0277000001, programa 7701, ação 770001,
 * fonte 770001, dotação 339030 de R$ 10.000,00, ordenador, fornecedor, conta; empenhos 77....) são gravados
 * na competência da sessão e apagados ao fim.
 */
public class CadEmpenhoTest {

    /**
     * JPQL path fragment ending at the seeded action; prefixed with "empenho." or
     * "pagamento.empenho." it scopes queries and deletions to rows hanging off the seeded
     * allocation.
     */
    private static final String DOTACAO = "dotacao.acao.numero = '770001'";
    /**
     * Competence year and month of the session's unit, read once in setup; dia() and teardown
     * depend on them.
     */
    private static short ano, mes;
    /**
     * True only when setup had to create the year's Orcamento, so teardown removes it only in that
     * case.
     */
    private static boolean criouOrcamento;
    /**
     * Windows already open when JUnit builds the instance, which it does per test method; fecha()
     * closes every window not in this snapshot.
     */
    private final List<Window> antes = Arrays.asList(Window.getWindows());

    @BeforeClass
    public static void apoio() throws Exception {
        SessaoTeste.inicia();
        ano = Principal.unidadeGestora.getAnoReferencia();
        mes = Principal.unidadeGestora.getMesReferencia();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        List<Orcamento> orcamentos = em.createQuery("from Orcamento where ano = " + ano, Orcamento.class).getResultList();
        // Reuses the year's existing Orcamento if any, otherwise creates one; the assignment
        // inside the condition records which case happened.
        Orcamento or = (criouOrcamento = orcamentos.isEmpty()) ? grava(em, Orcamento.class, "ano", ano, "dataAprovacaoLei", dia(1),
                "numeroLeiAprovacao", "000012014", "dataLeiDiretrizes", dia(1), "numeroLeiDiretrizes", "000022014", "dataAprovacaoPPA", dia(1),
                "numeroPPA", "000032014") : orcamentos.get(0);
        // The administrative unit whose number equals the session unit's code; the unit and the
        // bank account below hang off it.
        UnidadeGestoraAdm adm = um(em, "UnidadeGestoraAdm where numeroUGAdm = '" + Principal.unidadeGestora.getCodigoUG() + "'");
        UnidadeOrcamentaria uo = grava(em, UnidadeOrcamentaria.class, "numeroUnidadeOrcamentaria", "0277000001", "descricao", "Gabinete 77",
                "unidadeGestoraAdm", adm);
        RelacionamentoFonteRecurso f = grava(em, RelacionamentoFonteRecurso.class, "codigoFonteRecursoUG", "770001",
                "denominacaoFonteRecurso", "Fonte Empenho 77", "codigoFonteRecursoTCE", um(em, "TipoFonteRecurso where numero = 1"));
        // Both the budgeted and the updated value are 10000.00; regrasDoEmpenho exceeds this limit
        // with 20.000,00.
        grava(em, Dotacao.class, "ano", ano, "orcamento", or, "unidadeOrcamentaria", uo, "relacionamentoFonteRecurso", f,
                "programa", grava(em, Programa.class, "numeroPrograma", "7701", "descricaoPrograma", "Gestão 77", "descricaoObjetivo", "Manter"),
                "acao", grava(em, Acao.class, "numero", "770001", "descricao", "Manutenção 77", "tipoAcao", um(em, "TipoAcao where numero = '1'")),
                "codigoFuncao", um(em, "CodigoFuncao where numero = 4"), "codigoSubfuncao", um(em, "CodigoSubFuncao where numero = 122"),
                "codigoCategoriaEconomica", um(em, "CodigoCategoriaEconomica where numero = 3"),
                "codigoNaturezaDespesa", um(em, "CodigoNaturezaDespesa where numero = 3"), "modalidadeDespesa", um(em, "CodigoModalidadeDespesa where numero = 90"),
                "codigoElementoDespesa", um(em, "CodigoElementoDespesa where numero = '30'"), "classificacao", "339030",
                "valorOrcado", "10000.00", "valorAtualizado", "10000.00", "valorUtilizado", "0");
        AgentePolitico ap = grava(em, AgentePolitico.class, "cpf", "52998224725", "nome", "Ordenador 77");
        // The payer starts on day 1 of the competence month, before the commitments dated day 10.
        grava(em, Ordenador.class, "agentePolitico", ap, "unidadeOrcamentaria", uo, "dataInicio", dia(1));
        grava(em, Fornecedor.class, "cpfCnpj", "12345678000195", "nome", "Posto 77", "codigoUF", um(em, "CodigoUF where sigla = 'PI'"),
                "tipoCredor", um(em, "TipoCredor where numero = 2"));
        grava(em, CadastroConta.class, "numeroConta", "77001", "numeroAgencia", "0077", "descricao", "Conta 77", "unidadeGestoraAdm", adm,
                "codigoBanco", um(em, "CodigoBanco where numero = '001'"), "tipoContaBancaria", um(em, "TipoContaBancaria where numero = 2"));
        // One commit for all seed rows.
        em.getTransaction().commit();
        em.close();
    }

    @AfterClass
    public static void apagaApoio() {
        // Suffix selecting rows whose commitment belongs to the seeded allocation.
        String e = " where empenho." + DOTACAO;
        // Deletions run from dependents to the rows they reference: retentions, payment and
        // liquidation rows, commitment estornos and reinforcements, commitments, then payer,
        // supplier, account, allocation, action, program, source and unit. When the Orcamento was
        // reused, year -1 is queried instead, so the one found in setup is not targeted.
        apaga("from Retencao where pagamento.empenho." + DOTACAO, "from PagamentoEstorno" + e, "from Pagamento" + e,
                "from LiquidacaoEstorno" + e, "from Liquidacao" + e, "from EmpenhoEstorno" + e, "from ReforcoEmpenho" + e,
                "from Empenho where " + DOTACAO, "from Ordenador where agentePolitico.nome = 'Ordenador 77'",
                "from AgentePolitico where nome = 'Ordenador 77'", "from Fornecedor where nome = 'Posto 77'",
                "from CadastroConta where descricao = 'Conta 77'", "from Dotacao where acao.numero = '770001'", "from Acao where numero = '770001'",
                "from Programa where numeroPrograma = '7701'", "from RelacionamentoFonteRecurso where codigoFonteRecursoUG = '770001'",
                "from UnidadeOrcamentaria where numeroUnidadeOrcamentaria = '0277000001'", "from Orcamento where ano = " + (criouOrcamento ? ano : -1));
    }

    /** Fecha só as janelas que o teste abriu (a tela, os diálogos, a retenção). */
    @After
    public void fecha() throws Exception {
        // Closes only windows opened during this test.
        fechaNovas(antes);
        // Clears the static retention dialog reference so a later test reads the dialog it opens
        // itself.
        CadRetencao.cadRetencao = null;
    }

    /** J13: lança um empenho pelo diálogo, altera-o e o remove. */
    @Test
    public void lancaAlteraERemoveEmpenho() throws Exception {
        // Opens the screen by its menu label and returns the instance from its static field.
        CadEmpenho tela = abre("Empenhos", () -> CadEmpenho.cadEmpenho);
        // Clicks the link and returns the dialog that click publishes in its static field.
        CadDadosEmpenho d = abrePor(tela, "jHPNovoEstorno1", () -> CadDadosEmpenho.cadDadosEmpenho);
        aperta(d, "jBtNovo");
        // Picking the source and typing the codes makes the dialog resolve and show the unit and
        // action names, checked below.
        preencheEmpenho(d, "770001", "400,00");
        assertEquals("Gabinete 77", texto(d, "jLbUO"));
        assertEquals("Manutenção 77", texto(d, "jLbAcao"));
        salva(d);
        aperta(d, "jBtFechar");
        // Reads the saved commitment back with its allocation and supplier fetched, so both are
        // usable after the EntityManager closes.
        Empenho e = empenho("770001");
        assertEquals("Posto 77", e.getFornecedor().getNome());
        assertEquals("339030", e.getDotacao().getClassificacao());

        // Reopening through the edit link after selecting the row loads the saved values into the
        // form.
        d = abrePor(selecionaEmpenho(tela, "770001"), "jHPEditarEstorno1", () -> CadDadosEmpenho.cadDadosEmpenho);
        assertEquals("770001", texto(d, "jTFNumEmpenho"));
        assertEquals("0277000001", texto(d, "jTFUO"));
        assertEquals("339030", texto(d, "jTFClassificacao"));
        assertEquals("Administração Geral", texto(d, "jLbSubfuncao"));
        digita(d, "jTFValorEmpenho", "450,00");
        salva(d);
        aperta(d, "jBtFechar");
        // compareTo ignores scale, so 450 matches a stored 450.00 where equals would not.
        assertEquals(0, new BigDecimal("450").compareTo(empenho("770001").getValorEmpenho()));

        d = abrePor(selecionaEmpenho(tela, "770001"), "jHPEditarEstorno1", () -> CadDadosEmpenho.cadDadosEmpenho);
        aperta(d, "jBtRemover");
        salva(d);
        aperta(d, "jBtFechar");
        assertNull(empenho("770001"));
        // -1 from linha means the commitment is gone from the screen's list too.
        assertEquals(-1, linha(tela, "770001"));
    }

    /** Regras do empenho: dotação não encontrada, campos vazios, limite da dotação, número único, procedimento licitatório. */
    @Test
    public void regrasDoEmpenho() throws Exception {
        // Persisting 770100 first makes the later save with the same number hit the duplicate
        // rule.
        persisteEmpenho("770100");
        CadEmpenho tela = abre("Empenhos", () -> CadEmpenho.cadEmpenho);
        CadDadosEmpenho d = abrePor(tela, "jHPNovoEstorno1", () -> CadDadosEmpenho.cadDadosEmpenho);
        aperta(d, "jBtNovo");
        // With an empty form, several rule messages come back joined in one string.
        String m = aperta(d, "jBtSalvar");
        assertTrue(m, m.contains("não foi possível encontrar a dotação"));
        assertTrue(m, m.contains("O tipo de licitação é de preenchimento obrigatório."));
        assertTrue(m, m.contains("O Código do Elemento de Despesa do Empenho é de preenchimento obrigatório."));

        // 20.000,00 exceeds the allocation's updated 10000.00, and the number repeats 770100.
        preencheEmpenho(d, "770100", "20.000,00");
        // A unit code that does not exist makes the allocation lookup fail and sets the unit
        // label.
        digita(d, "jTFUO", "0277000009");
        assertTrue(aperta(d, "jBtSalvar").contains("não foi possível encontrar a dotação"));
        assertEquals("U.O não existente.", texto(d, "jLbUO"));
        digita(d, "jTFUO", "0277000001");
        m = aperta(d, "jBtSalvar");
        assertTrue(m, m.startsWith("O total empenhado não pode ser maior que o valor atualizado da dotação.\n"));
        assertTrue(m, m.contains("Já existe um empenho com este mesmo número."));

        // 100,00 fits the allocation and 770101 is new, leaving only the bidding-procedure rule.
        digita(d, "jTFValorEmpenho", "100,00");
        digita(d, "jTFNumEmpenho", "770101");
        // Choosing Convite requires a procedure number; the seeded commitments use Dispensa.
        escolhe(d, "jCBModalidade", "1 - Convite");
        assertEquals("\nO empenho de número 770101 deve ter um número de Procedimento Licitatório no formato NNNNN/AAAA.", aperta(d, "jBtSalvar"));
        // Builds the number in NNNNN/AAAA form with last year, e.g. ano 2015 gives "00012/2014".
        digita(d, "jTFProcLicitatorio", "00012/" + (ano - 1));
        salva(d);
        assertNotNull(empenho("770101"));
    }

    /** J14: reforço de empenho, que não pode ter data anterior à do empenho. */
    @Test
    public void reforcaEmpenho() throws Exception {
        // The persisted commitment is dated day 10 with value 100.00.
        CadEmpenho tela = abreCom(persisteEmpenho("770200"));
        CadDadosReforcoEmpenho d = abrePor(tela, "jHPNovoReforco", () -> CadDadosReforcoEmpenho.cadDadosEmpenhoEstorno);
        aperta(d, "jBtNovo");
        preenche(d, "jTFNumReforco", "1", "jTFValorReforco", "50,00", "jTFDescricao", "Reforço");
        // Day 5 precedes the commitment's day 10 and is refused; day 15 is then accepted.
        data(d, "jDPDataReforco", dia(5));
        assertTrue(aperta(d, "jBtSalvar").startsWith("Não é permitido que a data do Reforço"));
        data(d, "jDPDataReforco", dia(15));
        salva(d);
        aperta(d, "jBtFechar");
        assertEquals(1, SessaoTeste.<JTable>campo(tela, "reforcoTable").getRowCount());
    }

    /** J15: anulação (estorno) do empenho, limitada ao valor empenhado, e a sua exclusão. */
    @Test
    public void anulaEmpenho() throws Exception {
        CadEmpenho tela = abreCom(persisteEmpenho("770300"));
        CadDadosEmpenhoEstorno d = abrePor(tela, "jHPNovoEstorno", () -> CadDadosEmpenhoEstorno.cadDadosEmpenhoEstorno);
        aperta(d, "jBtNovo");
        preenche(d, "jTFNumEstorno", "1", "jTFValorEstorno", "150,00", "jTFDescricao", "Anulação");
        data(d, "jDPDataEstorno", dia(15));
        // 150,00 exceeds the commitment's 100.00; 30,00 then fits.
        assertEquals("O valor total estornado é maior que o valor do empenho.\n", aperta(d, "jBtSalvar"));
        preenche(d, "jTFValorEstorno", "30,00");
        salva(d);
        aperta(d, "jBtFechar");
        JTable estornos = campo(tela, "estornoTable");
        assertEquals(1, estornos.getRowCount());
        // The currency text may use a non-breaking space after R$, so it is normalised before
        // comparing.
        assertEquals("R$ 30,00", texto(tela, "jTFEmpenhoEstorno").replace('\u00a0', ' '));

        // The row must be selected before the edit link knows which estorno to load.
        seleciona(tela, "estornoTable", 0);
        d = abrePor(tela, "jHPEditarEstorno", () -> CadDadosEmpenhoEstorno.cadDadosEmpenhoEstorno);
        aperta(d, "jBtRemover");
        salva(d);
        aperta(d, "jBtFechar");
        assertEquals(0, estornos.getRowCount());
    }

    /** J16: liquidação (até o saldo do empenho) e o seu estorno (até o total liquidado). */
    @Test
    public void liquidaEEstorna() throws Exception {
        CadEmpenho tela = abreCom(persisteEmpenho("770400"));
        CadDadosLiquidacao d = abrePor(tela, "jHPNovoLiquidacao", () -> CadDadosLiquidacao.cadDadosLiquidacao);
        aperta(d, "jBtNovo");
        assertEquals("770400", texto(d, "jTFEmpenho"));
        // Saving without a number fails on the required liquidation number.
        assertTrue(aperta(d, "jBtSalvar").contains("O número da liquidação é de preenchimento obrigatório."));
        preenche(d, "jTFNumLiquidacao", "1", "jTFValorLiquidacao", "120,00", "jTFNumDocumento", "123", "jTAHistorico", "Liquidação");
        escolhe(d, "jCBRelacionamentoFonteRecurso", "770001");
        escolhe(d, "jCBTipoDocumento", "Nota Fiscal");
        data(d, "jDPDataLiquidacao", dia(15));
        // 120,00 exceeds the 100.00 balance with no estornos; 80,00 is then accepted.
        assertEquals("O valor total liquidado é maior que o saldo entre o empenho e o total estornado.\n", aperta(d, "jBtSalvar"));
        preenche(d, "jTFValorLiquidacao", "80,00");
        salva(d);
        aperta(d, "jBtFechar");
        assertEquals(1, SessaoTeste.<JTable>campo(tela, "liquidacaoTable").getRowCount());
        assertEquals("R$ 80,00", texto(tela, "jTFTotalLiquidacao").replace('\u00a0', ' '));

        CadLiquidacaoEstorno e = abrePor(tela, "jHPEstornoLiquidacao", () -> CadLiquidacaoEstorno.cadLiquidacaoEstorno);
        aperta(e, "jBtNovo");
        preenche(e, "jTFNumEstorno", "1", "jTFValor", "90,00", "jTADescricao", "Estorno da liquidação");
        data(e, "jDPDataEstorno", dia(20));
        // 90,00 exceeds the 80,00 liquidated; 20,00 is then accepted.
        assertEquals("O valor total estornado é maior que o valor total liquidado.\n", aperta(e, "jBtSalvar"));
        preenche(e, "jTFValor", "20,00");
        salva(e);
        assertEquals(1, SessaoTeste.<List>campo(e, "listLiquidacaoEstorno").size());
    }

    /** J17: pagamento (no mês da competência) com itens em cheque e débito, e estorno até o valor pago. */
    @Test
    public void pagaEEstorna() throws Exception {
        CadEmpenho tela = abreCom(persisteEmpenho("770500"));
        CadDadosPagamento d = abrePor(tela, "jHPNovoPagamento", () -> CadDadosPagamento.cadDadosPagamento);
        aperta(d, "jBtNovo");
        preenche(d, "jTFNumParcela", "1");
        assertEquals("A data de pagamento é de preenchimento obrigatório.", aperta(d, "jBtSalvar"));
        // Month not adjusted, so the date falls in the next month: mes 1 gives month index 1, 2
        // February. With mes 12 the lenient calendar rolls to 2 January of the next year.
        data(d, "jDPDataPagamento", new GregorianCalendar(ano, mes, 2).getTime()); // mês seguinte
        assertEquals("\nO mês do pagamento deverá ser o mesmo da competência atual.", aperta(d, "jBtSalvar"));
        data(d, "jDPDataPagamento", dia(20));
        // The payment header is saved before items are added to it.
        salva(d);

        item(d, "0000001", "60,00");
        // An item without cheque or debit number is refused.
        assertEquals("Deve ser informado o número do cheque emitido ou número do documento de débito.", aperta(d, "jBtSalvarItem"));
        preenche(d, "jTFNumCheque", "123456");
        // null means the click raised no message dialog.
        assertNull(aperta(d, "jBtSalvarItem"));
        assertEquals("60,00", texto(d, "jTFValorPagamento"));
        item(d, "0000002", "10,00");
        preenche(d, "jTFNumDebito", "98765");
        assertNull(aperta(d, "jBtSalvarItem"));
        // The displayed total sums the items: 60,00 + 10,00 = 70,00.
        assertEquals("70,00", texto(d, "jTFValorPagamento"));
        // Removing the second item leaves one item of 60,00, the value the table shows below.
        seleciona(d, "itemPagamentoTable", 1);
        assertNull(aperta(d, "jBtRemoverItem"));
        assertEquals(1, SessaoTeste.<List>campo(d, "listItemPagamento").size());
        aperta(d, "jBtFechar");
        JTable pagamentos = campo(tela, "pagamentoTable");
        assertEquals(1, pagamentos.getRowCount());
        // Column 2 of the payment table's model holds the paid value as a BigDecimal.
        assertEquals(0, new BigDecimal("60").compareTo((BigDecimal) pagamentos.getModel().getValueAt(0, 2)));

        CadPagamentoEstorno e = abrePor(tela, "jHPEstornoPagamento", () -> CadPagamentoEstorno.cadPagamentoEstorno);
        aperta(e, "jBtNovo");
        preenche(e, "jTFNumEstorno", "1", "jTFValor", "70,00", "jTADescricao", "Estorno do pagamento");
        data(e, "jDPDataEstorno", dia(25));
        // 70,00 exceeds the 60,00 paid; 15,00 is then accepted.
        assertEquals("O valor total estornado é maior que o valor total pago para este empenho.\n", aperta(e, "jBtSalvar"));
        preenche(e, "jTFValor", "15,00");
        salva(e);
        assertEquals(1, SessaoTeste.<List>campo(e, "listPagamentoEstorno").size());
    }

    /**
     * Starts a new item in the payment dialog and fills everything but the cheque or debit number,
     * which each caller sets itself.
     */
    private static void item(CadDadosPagamento d, String sequencial, String valor) throws Exception {
        aperta(d, "jBtNovoItem");
        preenche(d, "jTFNumSequencial", sequencial, "jTFValorItem", valor);
        escolhe(d, "jCBContaBancaria", "Conta 77");
        escolhe(d, "jCBRelacionamentoFonteRecurso", "770001");
    }

    /** J18: retenção sobre um pagamento: um tipo por pagamento. */
    @Test
    public void retencaoDoPagamento() throws Exception {
        Empenho emp = persisteEmpenho("770600");
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // The payment and its item are written directly. em.find loads the commitment into this
        // EntityManager so the new payment references it there.
        grava(em, ItemPagamento.class, "pagamento", grava(em, Pagamento.class, "empenho", em.find(Empenho.class, emp.getIdEmpenhos()),
                "numeroParcela", "1", "dataPagamento", dia(20)), "numeroSequencialPagamento", "0000001", "valorPagamento", "50.00",
                "numeroCheque", "111111", "cadastroConta", um(em, "CadastroConta where descricao = 'Conta 77'"),
                "relacionamentoFonteRecurso", emp.getRelacionamentoFonteRecurso());
        em.getTransaction().commit();
        CadEmpenho tela = abreCom(emp);
        // The retention link acts on the selected payment row.
        seleciona(tela, "pagamentoTable", 0);
        CadRetencao t = abrePor(tela, "jHPRetencao", () -> CadRetencao.cadRetencao);
        retencao(t, "5,00");
        salva(t);
        assertEquals(1, SessaoTeste.<List>campo(t, "listRetencao").size());
        retencao(t, "2,00");
        // A second retention of the same type on the same payment is refused.
        assertTrue(aperta(t, "jBtSalvar").contains("Já existe uma retenção com este mesmo tipo para este pagamento."));
        // Only the first retention reached the database.
        assertEquals(1L, em.createQuery("select count(r) from Retencao r where r.pagamento.empenho.numeroEmpenho = '770600'").getSingleResult());
        em.close();
    }

    /**
     * Starts a retention of type "1 - " for the seeded commitment's revenue entry with the given
     * value.
     */
    private static void retencao(CadRetencao t, String valor) throws Exception {
        aperta(t, "jBtNovo");
        escolhe(t, "jCBTipoReceitaLancada", "1 - ");
        escolhe(t, "jCBReceitaOrcamentaria", "770600");
        preenche(t, "jTFValor", valor);
    }

    // ---- apoio ----

    private static Date dia(int dia) {
        // GregorianCalendar months are zero-based, hence mes - 1: with mes 3, dia(10) is 10 March
        // of ano.
        return new GregorianCalendar(ano, mes - 1, dia).getTime();
    }

    /**
     * Persists a commitment on the seeded allocation, with its source and element copied from the
     * allocation, worth 100.00 and dated day 10. It commits and returns the detached entity, whose
     * number and id callers use.
     */
    private static Empenho persisteEmpenho(String numero) throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        Dotacao d = um(em, "Dotacao where acao.numero = '770001'");
        Empenho e = grava(em, Empenho.class, "ano", ano, "dotacao", d, "relacionamentoFonteRecurso", d.getRelacionamentoFonteRecurso(),
                "codigoElementoDespesaEmpenho", d.getCodigoElementoDespesa(), "ordenador", um(em, "Ordenador where agentePolitico.nome = 'Ordenador 77'"),
                "fornecedor", um(em, "Fornecedor where nome = 'Posto 77'"), "codigoSubelemento", um(em, "CodigoSubelemento where idCodSubelemento = 3001"),
                "tipoModalidadeLicitacao", um(em, "TipoModalidadeLicitacao where numero = 6"), "tipoEmpenho", um(em, "TipoEmpenho where numero = 1"),
                "numeroEmpenho", numero, "dataEmpenho", dia(10), "valorEmpenho", "100.00", "historico", "Aquisição de combustível");
        em.getTransaction().commit();
        em.close();
        return e;
    }

    /**
     * Returns the seeded allocation's commitment with this number, or null when none exists.
     */
    private static Empenho empenho(String numero) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        try {
            List<Empenho> l = em.createQuery("select e from Empenho e join fetch e.dotacao join fetch e.fornecedor where e.numeroEmpenho = '"
                    + numero + "' and e." + DOTACAO, Empenho.class).getResultList();
            return l.isEmpty() ? null : l.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * Fills the commitment form as a user would: combos that drive the lookups first, then the
     * typed fields, then the remaining combos and the date.
     */
    private static void preencheEmpenho(CadDadosEmpenho d, String numero, String valor) throws Exception {
        escolhe(d, "jCBTipoAcao", "1 - ");
        escolhe(d, "jCBFonte", "770001");
        String[] campos = {"jTFUO", "0277000001", "jTFFuncao", "4", "jTFSubfuncao", "122", "jTFPrograma", "7701", "jTFAcao", "770001",
            "jTFClassificacao", "339030", "jTFNumEmpenho", numero, "jTFValorEmpenho", valor, "jTAHistorico", "Aquisição de combustível"};
        // The arrays alternate field name and value, so the index steps by 2.
        for (int i = 0; i < campos.length; i += 2) {
            digita(d, campos[i], campos[i + 1]);
        }
        String[] combos = {"jCBTipoEmpenho", "1 - ", "jCBElemento", "30 - ", "jCBSubelemento", "Combustíveis", "jCBFornecedor", "Posto 77",
            "jCBOrdenador", "Ordenador 77", "jCBModalidade", "6 - Dispensa"};
        for (int i = 0; i < combos.length; i += 2) {
            escolhe(d, combos[i], combos[i + 1]);
        }
        data(d, "jDPDataEmpenho", dia(10));
    }

    /** Abre a tela pelo menu e seleciona o empenho. */
    private static CadEmpenho abreCom(Empenho e) throws Exception {
        return selecionaEmpenho(abre("Empenhos", () -> CadEmpenho.cadEmpenho), e.getNumeroEmpenho());
    }

    /**
     * Fails the test if the number is not in the screen's list, otherwise selects that row in the
     * master table.
     */
    private static CadEmpenho selecionaEmpenho(CadEmpenho tela, String numero) throws Exception {
        int i = linha(tela, numero);
        assertTrue("empenho não listado: " + numero, i >= 0);
        seleciona(tela, "masterTable", i);
        return tela;
    }

    /**
     * Searches the screen's backing list, not the JTable, by commitment number; -1 when absent.
     */
    private static int linha(CadEmpenho tela, String numero) throws Exception {
        List<Empenho> l = campo(tela, "listEmpenho");
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getNumeroEmpenho().equals(numero)) {
                return i;
            }
        }
        return -1;
    }
}
