/*
 * Exercises the restos a pagar screens end to end. Each test opens CadRestoInscrito through
 * SessaoTeste's menu helper, drives the dialogs it opens through their named fields and buttons,
 * and checks either the messages a save returns or what reaches the database. The class setup
 * stores a fonte and a bank account that the dialogs must be able to pick. Most tests seed their
 * own resto with persisteResto, each under a distinct U.O. and empenho number, so the tests don't
 * collide. The after-test hook closes only windows that appeared during the test, and the class
 * teardown deletes the rows tied to the 0266 U.O. prefix plus the support fonte and account.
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
 * Restos a pagar (J19-J23): CadRestoInscrito aberto pelo menu Execução do Principal da sessão de teste, e os
 * diálogos que ela abre. A fonte 660001 e a conta que só a importação cria, e os restos (U.O. 0266...) do ano
 * anterior ao da competência da sessão, são apagados ao fim.
 */
public class CadRestoInscritoTest {

    /**
     * JPQL condition shared by the teardown queries; each entity it is appended to reaches its
     * resto through a restoInscrito association.
     */
    private static final String RESTO = "restoInscrito.unidadeOrcamentaria like '0266%'";
    /**
     * Competence year and month of the session's unidade gestora, read once in apoio; dia builds
     * dates in that month, and restos are recorded in ano - 1.
     */
    private static short ano, mes;
    /**
     * JUnit 4 builds a new instance per test method, so this snapshot holds the windows already
     * open before each test, and fecha closes only those added since.
     */
    private final List<Window> antes = Arrays.asList(Window.getWindows());

    @BeforeClass
    public static void apoio() throws Exception {
        // The session must be started before Principal's static unidadeGestora and
        // entityManagerFactory are read below.
        SessaoTeste.inicia();
        ano = Principal.unidadeGestora.getAnoReferencia();
        mes = Principal.unidadeGestora.getMesReferencia();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Fonte 660001 is tied to the TCE fonte type number 1; persisteResto, preencheResto and
        // the item and liquidation combos all pick it by this code.
        grava(em, RelacionamentoFonteRecurso.class, "codigoFonteRecursoUG", "660001", "denominacaoFonteRecurso", "Fonte Restos 66",
                "codigoFonteRecursoTCE", um(em, "TipoFonteRecurso where numero = 1"));
        // Bank account "Conta 66" sits under the UG adm whose number equals the session's UG code,
        // so the payment item dialog can list it; the teardown finds it by this description.
        grava(em, CadastroConta.class, "numeroConta", "66001", "numeroAgencia", "0066", "descricao", "Conta 66",
                "unidadeGestoraAdm", um(em, "UnidadeGestoraAdm where numeroUGAdm = '" + Principal.unidadeGestora.getCodigoUG() + "'"),
                "codigoBanco", um(em, "CodigoBanco where numero = '001'"), "tipoContaBancaria", um(em, "TipoContaBancaria where numero = 2"));
        em.getTransaction().commit();
        em.close();
    }

    @AfterClass
    public static void apagaApoio() {
        String r = " where " + RESTO;
        // Deletion runs from dependents to what they reference: the retention reaches the resto
        // through its payment, the other movements point at the resto, and the resto points at
        // fonte 660001, so the resto goes before the fonte and the account.
        apaga("from RetencaoResto where pagamentoResto." + RESTO, "from PagamentoRestoEstorno" + r, "from PagamentoResto" + r,
                "from LiquidacaoRestosEstorno" + r, "from LiquidacaoRestos" + r, "from CancelamentoResto" + r,
                "from RestoInscrito where unidadeOrcamentaria like '0266%'", "from CadastroConta where descricao = 'Conta 66'",
                "from RelacionamentoFonteRecurso where codigoFonteRecursoUG = '660001'");
    }

    /** Fecha só as janelas que o teste abriu (a tela, os diálogos, a retenção). */
    @After
    public void fecha() throws Exception {
        fechaNovas(antes);
        // Clears the static reference that the supplier in retencaoDoPagamento reads, so it cannot
        // still point at the disposed dialog in a later test.
        CadRetencaoResto.cadRetencaoResto = null;
    }

    /** J19: registra um resto pelo diálogo e depois o altera. */
    @Test
    public void registraEAlteraResto() throws Exception {
        // The supplier reads the static field the screen sets, which lets the helper hand back the
        // instance the menu opened.
        CadRestoInscrito tela = abre("Restos a Pagar", () -> CadRestoInscrito.cadRestoInscrito);
        CadDadosRestoInscrito d = abrePor(tela, "jHPNovoEstorno1", () -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        // Typed with year ano - 1, the year regrasDoResto shows the dialog accepts; no resto
        // numbered 660001 is seeded beforehand, so no duplicate is hit.
        preencheResto(d, ano - 1, "0266000001", "660001");
        // Function code 4, typed by preencheResto, is expected to fill this label with its
        // description.
        assertEquals("Administração", texto(d, "jLbFuncao"));
        salva(d);
        aperta(d, "jBtFechar");

        // Reopens the saved resto by empenho number with the edit button; the fields come back
        // from the stored record.
        d = abrePor(selecionaResto(tela, "660001"), "jHPEditarEstorno1", () -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        assertEquals("660001", texto(d, "jTFNumEmpenho"));
        assertEquals("Administração Geral", texto(d, "jLbSubFuncao"));
        // Only the empenho value changes, from 1.000,00 to 1.200,00, and the check below reads it
        // back from the database.
        digita(d, "jTFValorEmpenho", "1.200,00");
        salva(d);
        aperta(d, "jBtFechar");
        // A fresh EntityManager, so the query sees what the dialog committed rather than a cached
        // copy.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        RestoInscrito r = um(em, "RestoInscrito where numeroEmpenho = '660001' and unidadeOrcamentaria = '0266000001'");
        // compareTo ignores scale, so a stored 1200.00 still matches 1200, which equals would
        // reject.
        assertEquals(0, new BigDecimal("1200").compareTo(r.getValorEmpenho()));
        // The test expects the stored expense modality number to be 90 after the edit.
        assertEquals(90, r.getCodigoModalidadeDespesa().getNumero().intValue());
        em.close();
    }

    /** Regras do cadastro de resto: ano anterior ao da competência, número único por U.O., valores. */
    @Test
    public void regrasDoResto() throws Exception {
        // Stores a resto for U.O. 0266000002 in year ano - 1, so the duplicate rule has something
        // to hit.
        persisteResto("0266000002", "660002");
        CadRestoInscrito tela = abre("Restos a Pagar", () -> CadRestoInscrito.cadRestoInscrito);
        CadDadosRestoInscrito d = abrePor(tela, "jHPNovoEstorno1", () -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        // Same U.O. and number but year ano; with processado 900 plus não processado 400 against
        // an empenho of 1.000, the year and value messages are expected together.
        preencheResto(d, ano, "0266000002", "660002");
        digita(d, "jTFValorProcessado", "900,00");
        String m = aperta(d, "jBtSalvar");
        assertTrue(m, m.contains("O ano deve ser inferior ao ano atual."));
        // The stored twin is from ano - 1, so with year ano the test expects no duplicate message.
        assertFalse(m, m.contains("Já existe um lançamento"));
        assertTrue(m, m.contains("não deve ultrapassar o valor do empenho"));
        // With the year moved to ano - 1 and processado to 600 (600 + 400 = 1.000), the duplicate
        // message is expected to be the only complaint left.
        digita(d, "jTFAno", "" + (ano - 1));
        digita(d, "jTFValorProcessado", "600,00");
        assertEquals("Já existe um lançamento com este mesmo número para esta U.O.\n", aperta(d, "jBtSalvar"));
    }

    /** J20: liquida um resto e estorna parte da liquidação (não mais que o liquidado). */
    @Test
    public void liquidaEEstorna() throws Exception {
        // Seeds an empenho of 1.000 and selects it; the dialogs below act on that selected resto.
        CadRestoInscrito tela = abreCom(persisteResto("0266000003", "660003"));
        CadDadosLiquidacaoRestos d = abrePor(tela, "jHPNovaLiquidacao", () -> CadDadosLiquidacaoRestos.cadDadosLiquidacaoRestos);
        aperta(d, "jBtNovo");
        preenche(d, "jTFNumLiquidacao", "1", "jTFValorLiquidacao", "300,00", "jTAHistorico", "Liquidação do resto");
        // Day 15 of the competence month, built by dia from ano and mes.
        data(d, "jDPDataLiquidacao", dia(15));
        escolhe(d, "jCBRelacionamentoFonteRecurso", "660001");
        salva(d);
        aperta(d, "jBtFechar");
        // The liquidation grid of the resto shows the one just saved.
        assertEquals(1, SessaoTeste.<JTable>campo(tela, "liquidacaoTable").getRowCount());

        CadLiquidacaoRestosEstorno e = abrePor(tela, "jHPEstornoLiquidacao", () -> CadLiquidacaoRestosEstorno.cadLiquidacaoRestosEstorno);
        aperta(e, "jBtNovo");
        preenche(e, "jTFNumEstorno", "1", "jTFValor", "400,00", "jTADescricao", "Estorno parcial");
        data(e, "jDPDataEstorno", dia(20));
        // Only 300 was liquidated, so an estorno of 400 is refused; the retry with 100 stays
        // within it.
        assertEquals("O valor total estornado é maior que o valor total liquidado.\n", aperta(e, "jBtSalvar"));
        preenche(e, "jTFValor", "100,00");
        salva(e);
        // The dialog's own list, read by field name, holds the single estorno saved.
        assertEquals(1, SessaoTeste.<List>campo(e, "listLiquidacaoRestosEstorno").size());
    }

    /** J21: paga um resto em itens (cheque/débito, sequencial único), remove um item e estorna o pagamento. */
    @Test
    public void pagaEmItensEEstorna() throws Exception {
        CadRestoInscrito tela = abreCom(persisteResto("0266000004", "660004"));
        CadDadosPagamentoResto d = abrePor(tela, "jHPNovoPagamento", () -> CadDadosPagamentoResto.cadDadosPagamentoResto);
        aperta(d, "jBtNovo");
        // The payment header (date and parcel 1) is saved before any item is added, since the item
        // dialog opens from it.
        data(d, "jDPDataPagamento", dia(20));
        preenche(d, "jTFNumParcela", "1");
        salva(d);

        CadDadosItemPagamentoResto i = abrePor(d, "jBtNovoItemPagamento", () -> CadDadosItemPagamentoResto.cadDadosItemPagamentoResto);
        // The item dialog shows the parcel number of the payment it was opened from.
        assertEquals("1", texto(i, "jTFPagamento"));
        item(i, "0000001", "200,00");
        // Sequential, value, account and fonte are not enough on their own: a cheque or debit
        // document number is required.
        assertEquals("Deve ser informado o número do cheque emitido ou número do documento de débito.", aperta(i, "jBtSalvar"));
        preenche(i, "jTFCheque", "123456");
        salva(i);
        // A second item with the same sequential 0000001, this time with a debit number, hits the
        // uniqueness rule within one payment.
        aperta(i, "jBtNovo");
        item(i, "0000001", "100,00");
        preenche(i, "jTFDebito", "98765");
        String m = aperta(i, "jBtSalvar");
        assertTrue(m, m.contains("Já existe um item de pagamento para o pagamento selecionado com este mesmo número sequencial."));
        // Changing only the sequential to 0000002 lets the same item be saved.
        preenche(i, "jTFSequencial", "0000002");
        salva(i);
        aperta(i, "jBtFechar");
        assertEquals(2, SessaoTeste.<List>campo(d, "listItemPagamentoResto").size());

        // Takes the first row without assuming which of the two items the grid puts there.
        seleciona(d, "itemPagamentoRestoTable", 0);
        i = abrePor(d, "jBtAtualizar2", () -> CadDadosItemPagamentoResto.cadDadosItemPagamentoResto);
        assertTrue(Arrays.asList("0000001", "0000002").contains(texto(i, "jTFSequencial")));
        // The removal takes effect only when the dialog saves, after which the list drops from 2
        // to 1.
        aperta(i, "jBtRemover");
        salva(i);
        aperta(i, "jBtFechar");
        assertEquals(1, SessaoTeste.<List>campo(d, "listItemPagamentoResto").size());
        aperta(d, "jBtFechar");
        // Still one payment: removing an item does not remove its payment.
        assertEquals(1, SessaoTeste.<JTable>campo(tela, "pagamentoTable").getRowCount());

        CadPagamentoRestoEstorno e = abrePor(tela, "jHPEstornoPagamento", () -> CadPagamentoRestoEstorno.cadPagamentoRestoEstorno);
        aperta(e, "jBtNovo");
        // Estorno of 50 against the payment whose remaining item is either 200 or 100.
        preenche(e, "jTFNumEstorno", "1", "jTFValor", "50,00", "jTADescricao", "Estorno de pagamento");
        data(e, "jDPDataEstorno", dia(25));
        salva(e);
    }

    /**
     * Fills the fields both items share: sequential, value, the seeded "Conta 66" and fonte
     * 660001.
     */
    private static void item(CadDadosItemPagamentoResto i, String sequencial, String valor) throws Exception {
        preenche(i, "jTFSequencial", sequencial, "jTFValor", valor);
        escolhe(i, "jCBCadastroConta", "Conta 66");
        escolhe(i, "jCBRelacionamentoFonteRecurso", "660001");
    }

    /** J22: cancela parte de um resto (não mais que o empenho) e desfaz o cancelamento. */
    @Test
    public void cancelaEDesfaz() throws Exception {
        CadRestoInscrito tela = abreCom(persisteResto("0266000005", "660005"));
        // On this screen jHPNovoEstorno opens the cancellation dialog, while jHPNovoEstorno1 opens
        // the resto dialog.
        CadDadosCancelamentoResto d = abrePor(tela, "jHPNovoEstorno", () -> CadDadosCancelamentoResto.cadDadosCancelamentoResto);
        aperta(d, "jBtNovo");
        preenche(d, "jTFNumEstorno", "1", "jTFValorEstorno", "1.500,00", "jTFDescricao", "Cancelamento parcial");
        data(d, "jDPDataEstorno", dia(10));
        // 1.500 exceeds the seeded empenho of 1.000, so the save is refused; 250 then passes.
        assertEquals("O valor total cancelado é maior que o valor do empenho.\n", aperta(d, "jBtSalvar"));
        preenche(d, "jTFValorEstorno", "250,00");
        salva(d);
        aperta(d, "jBtFechar");
        // Kept as a reference so the same table instance can be checked after the removal below.
        JTable cancelamentos = campo(tela, "cancelamentoRestoTable");
        assertEquals(1, cancelamentos.getRowCount());

        seleciona(tela, "cancelamentoRestoTable", 0);
        // The edit button opens the selected cancellation, and its number 1 shows the right record
        // was loaded.
        d = abrePor(tela, "jHPEditarEstorno", () -> CadDadosCancelamentoResto.cadDadosCancelamentoResto);
        assertEquals("1", texto(d, "jTFNumEstorno"));
        aperta(d, "jBtRemover");
        salva(d);
        aperta(d, "jBtFechar");
        // The table read earlier is empty once the removal is saved.
        assertEquals(0, cancelamentos.getRowCount());
    }

    /** J23: retenção sobre um pagamento de resto: limite do valor pago, exclusão, um tipo por pagamento. */
    @Test
    public void retencaoDoPagamento() throws Exception {
        // The payment and its item are written straight to the database instead of through the
        // dialogs.
        RestoInscrito r = persisteResto("0266000006", "660006");
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // r came from an EntityManager that is already closed, so em.find loads a managed copy for
        // the payment to reference. grava returns the entity it stored, and that payment becomes
        // the item's parent. The item pays 500,00 by cheque from Conta 66, using the resto's own
        // fonte.
        grava(em, ItemPagamentoResto.class, "pagamentoResto", grava(em, PagamentoResto.class, "restoInscrito", em.find(RestoInscrito.class,
                r.getIdRestosInscritos()), "numeroParcela", "1", "dataPagamento", dia(20)), "numeroSequencialPagamento", "0000001",
                "valorPagamento", "500.00", "numeroCheque", "111111", "cadastroConta", um(em, "CadastroConta where descricao = 'Conta 66'"),
                "relacionamentoFonteRecurso", r.getRelacionamentoFonteRecurso());
        // em stays open because the count queries below reuse it.
        em.getTransaction().commit();
        CadRestoInscrito tela = abreCom(r);
        seleciona(tela, "pagamentoTable", 0);
        CadRetencaoResto t = abrePor(tela, "jHPRetencao", () -> CadRetencaoResto.cadRetencaoResto);
        retencao(t, "600,00");
        // The payment is 500, so a retention of 600 is refused; 50 is then accepted.
        assertEquals("O valor total retido é maior que o valor do pagamento.\n", aperta(t, "jBtSalvar"));
        preenche(t, "jTFValor", "50,00");
        salva(t);
        assertEquals(1, SessaoTeste.<List>campo(t, "listRetencaoResto").size());

        // Counts retentions over all payments of empenho 660006; the result is a Long, hence the
        // 0L and 1L below.
        String conta = "select count(r) from RetencaoResto r where r.pagamentoResto.restoInscrito.numeroEmpenho = '660006'";
        seleciona(t, "masterTable", 0);
        aperta(t, "jBtRemover");
        // The removal is written only on save, after which both the dialog list and the database
        // count are empty.
        salva(t);
        assertEquals(0, SessaoTeste.<List>campo(t, "listRetencaoResto").size());
        assertEquals(0L, em.createQuery(conta).getSingleResult());

        retencao(t, "50,00");
        salva(t);
        // A second retention of type 1 on the same payment is expected to be refused even at
        // 10,00, and the count stays at 1.
        retencao(t, "10,00");
        assertTrue(aperta(t, "jBtSalvar").contains("Já existe uma retenção com este mesmo tipo para este pagamento."));
        assertEquals(1L, em.createQuery(conta).getSingleResult());
        em.close();

        // o total de retenções do resto é o dos seus pagamentos, não o de todas as retenções do mês
        persisteResto("0266000007", "660007");
        // Closing both windows makes abreCom open a new screen whose totals are loaded after the
        // changes above.
        aperta(t, "jBtFechar");
        aperta(tela, "jBtFechar");
        // Replacing the non-breaking space keeps the comparison independent of which space the
        // currency format emits.
        assertEquals("R$ 50,00", texto(abreCom(r), "jTFTotalRetencao").replace('\u00a0', ' '));
        // cadRestoInscrito is the screen abreCom just opened; selecting 660007 there must show no
        // retention.
        assertEquals("R$ 0,00", texto(selecionaResto(CadRestoInscrito.cadRestoInscrito, "660007"), "jTFTotalRetencao").replace('\u00a0', ' '));
    }

    private static void retencao(CadRetencaoResto t, String valor) throws Exception {
        aperta(t, "jBtNovo");
        // Picks the first retention type whose text contains "1 - ".
        escolhe(t, "jCBTipoRetencao", "1 - ");
        preenche(t, "jTFValor", valor);
    }

    // ---- apoio ----

    private static Date dia(int dia) {
        // Calendar months start at 0, hence mes - 1: with mes 3, dia(20) is 20 March of ano.
        return new GregorianCalendar(ano, mes - 1, dia).getTime();
    }

    /**
     * Seeds a resto of year ano - 1 with the values preencheResto types: an empenho of 1.000,00,
     * split as processado 600,00 plus não processado 400,00. It uses fonte 660001 and an empenho
     * date of 10 May of ano - 1, since month 4 counts from 0.
     */
    private static RestoInscrito persisteResto(String uo, String numero) throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // grava returns the stored entity; retencaoDoPagamento later looks it up by its id.
        RestoInscrito r = grava(em, RestoInscrito.class, "ano", ano - 1, "unidadeOrcamentaria", uo, "numeroEmpenho", numero,
                "numeroCodigoFuncao", 4, "numeroCodigoSubfuncao", 122, "numeroPrograma", "0001", "numeroAcao", "000001",
                "tipoAcao", um(em, "TipoAcao where numero = '1'"), "numeroClassificacao", "339030",
                "codigoModalidadeDespesa", um(em, "CodigoModalidadeDespesa where numero = 90"),
                "codigoElementoDespesa", um(em, "CodigoElementoDespesa where numero = '30'"),
                "codigoSubelemento", um(em, "CodigoSubelemento where idCodSubelemento = 3001"),
                "tipoModalidadeLicitacao", um(em, "TipoModalidadeLicitacao where numero = 6"), "tipoEmpenho", um(em, "TipoEmpenho where numero = 1"),
                "relacionamentoFonteRecurso", um(em, "RelacionamentoFonteRecurso where codigoFonteRecursoUG = '660001'"),
                "dataEmpenho", new GregorianCalendar(ano - 1, 4, 10).getTime(), "valorEmpenho", "1000.00", "valorProcessado", "600.00",
                "valorNaoProcessado", "400.00", "historico", "Aquisição de combustível", "numeroCredor", "11222333000181", "cpfOrdenador", "52998224725");
        em.getTransaction().commit();
        em.close();
        return r;
    }

    /**
     * The ano parameter hides the static field, so the empenho date below falls on 10 May of the
     * year before the one typed: ano - 2 when the caller passes ano - 1.
     */
    private static void preencheResto(CadDadosRestoInscrito d, int ano, String uo, String numero) throws Exception {
        String[] campos = {"jTFAno", "" + ano, "jTFNumEmpenho", numero, "jTFUnidadeOrcamentaria", uo, "jTFFuncao", "4", "jTFSubFuncao", "122",
            "jTFPrograma", "0001", "jTFAcao", "000001", "jTFClassificacao", "339030", "jTFValorEmpenho", "1.000,00", "jTFValorProcessado", "600,00",
            "jTFValorNaoProcessado", "400,00", "jTFCredor", "11222333000181", "jTFCpfOrdenador", "52998224725", "jTAHistorico", "Aquisição de combustível"};
        // campos holds pairs of field name and value, hence the step of 2.
        for (int i = 0; i < campos.length; i += 2) {
            digita(d, campos[i], campos[i + 1]);
        }
        // Pairs of combo name and a fragment of the item text; the first item containing the
        // fragment is taken.
        String[] combos = {"jCBTipoEmpenho", "1 - ", "jCBTipoAcao", "1 - ", "jCBElementoDespesa", "30 - ", "jCBSubelemento", "Combustíveis",
            "jCBModalidadeLicitacao", "6 - Dispensa", "jCBRelacionamentoFonteRecurso", "660001"};
        for (int i = 0; i < combos.length; i += 2) {
            escolhe(d, combos[i], combos[i + 1]);
        }
        data(d, "jDPDataEmpenho", new GregorianCalendar(ano - 1, 4, 10).getTime());
    }

    /** Abre a tela pelo menu e seleciona o resto. */
    private static CadRestoInscrito abreCom(RestoInscrito r) throws Exception {
        return selecionaResto(abre("Restos a Pagar", () -> CadRestoInscrito.cadRestoInscrito), r.getNumeroEmpenho());
    }

    /**
     * Assumes row i of masterTable shows element i of listRestoInscrito; a number not in the list
     * fails the test with an AssertionError naming it.
     */
    private static CadRestoInscrito selecionaResto(CadRestoInscrito tela, String numero) throws Exception {
        List<RestoInscrito> l = campo(tela, "listRestoInscrito");
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getNumeroEmpenho().equals(numero)) {
                seleciona(tela, "masterTable", i);
                return tela;
            }
        }
        throw new AssertionError("resto não listado: " + numero);
    }
}
