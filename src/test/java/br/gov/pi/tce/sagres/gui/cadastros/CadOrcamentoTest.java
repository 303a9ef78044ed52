/*
 * Drives the budget registration screens through the test session's main window. Each test opens a
 * screen from the menu, fills its fields and combos, and saves. It checks the row count with a
 * JPQL query, selects the row in the screen's table, removes it, and checks that the count is back
 * to zero. Class setup persists the records the screens reference and the duplicate checks collide
 * with, and class teardown deletes them with bulk deletes, children before parents. After each
 * test, windows opened by the test are disposed and the screens' static singleton fields are
 * cleared. The helpers that touch Swing components run their work inside edt calls.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.*;
import static org.junit.Assert.*;

/**
 * Orçamento (J7-J12): cada cadastro aberto pelo menu Cadastros do Principal da sessão de teste, com um
 * registro incluído, conferido na base e removido; e as mensagens de campo vazio/errado e de duplicação.
 * Os registros de apoio (código 88...) e o Orçamento/NormaAtualizacao, que só a importação cria, vêm de
 * {@link #apoio()} e são apagados ao fim.
 */
public class CadOrcamentoTest {

    /**
     * Main window returned by SessaoTeste.inicia. abre walks its menu bar, and fecha disposes the
     * showing windows whose owner is this window.
     */
    private static Principal principal;
    /**
     * True only when apoio had to persist an Orcamento for the year. apaga deletes the year's
     * Orcamento only in that case, so a budget that already existed is left in place.
     */
    private static boolean criouOrcamento;
    /**
     * Reference year and month of the session's management unit. They are copied into every
     * support record and used in the Orcamento lookup and delete.
     */
    private static short ano, mes;

    @BeforeClass
    public static void apoio() throws Exception {
        // The session must be started before Principal.unidadeGestora and
        // Principal.entityManagerFactory are read below.
        principal = SessaoTeste.inicia();
        ano = Principal.unidadeGestora.getAnoReferencia();
        mes = Principal.unidadeGestora.getMesReferencia();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // The unit is loaded through this EntityManager so that the entities persisted below
        // reference a managed instance of it.
        UnidadeGestora ug = em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora());
        // The year is concatenated into the query. When several budgets exist for the year, the
        // first one returned is reused.
        List<Orcamento> orcamentos = em.createQuery("from Orcamento where ano = " + ano, Orcamento.class).getResultList();
        Orcamento or = orcamentos.isEmpty() ? new Orcamento() : orcamentos.get(0);
        // The assignment inside the condition records whether a new budget is being created, and
        // that flag drives the delete in apaga.
        if (criouOrcamento = orcamentos.isEmpty()) {
            or.setAnoReferencia(ano);
            or.setMesReferencia(mes);
            or.setAno(ano);
            or.setDataAprovacaoLei(new Date());
            or.setNumeroLeiAprovacao("000012014");
            or.setDataLeiDiretrizes(new Date());
            or.setNumeroLeiDiretrizes("000022014");
            or.setDataAprovacaoPPA(new Date());
            or.setNumeroPPA("000032014");
            or.setUnidadeGestora(ug);
            em.persist(or);
        }
        // The norm number 880012015 is the key used by apaga, by the tests' count queries and by
        // abreAtualizacao when it picks the norm in the dialog.
        NormaAtualizacao n = new NormaAtualizacao();
        n.setAno(ano);
        n.setNumero("880012015");
        n.setNumeroLeiAutorizou("880022015");
        n.setData(new Date());
        // primeiro takes the type with the lowest numero, so the support records depend on each
        // lookup table having at least one row.
        n.setTipoNormaAtualizacao(primeiro(em, TipoNormaAtualizacao.class));
        n.setAnoReferencia(ano);
        n.setMesReferencia(mes);
        n.setUnidadeGestora(ug);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setAnoReferencia(ano);
        uo.setMesReferencia(mes);
        // The 0288 prefix matches apaga's like pattern. preencheDotacao picks this unit by its
        // number, and preencheAtualizacao picks the allocation by this description.
        uo.setNumeroUnidadeOrcamentaria("0288000009");
        uo.setDescricao("Unidade Apoio");
        // getSingleResult throws when no UnidadeGestoraAdm, or more than one, matches the unit's
        // code.
        uo.setUnidadeGestoraAdm(em.createQuery("from UnidadeGestoraAdm where numeroUGAdm = '" + ug.getCodigoUG() + "'", UnidadeGestoraAdm.class).getSingleResult());
        Programa p = new Programa();
        p.setAnoReferencia(ano);
        p.setMesReferencia(mes);
        // Program, action and source numbers start with 88 so that apaga's like '88%' deletes them
        // along with anything the tests left behind.
        p.setNumeroPrograma("8809");
        p.setDescricaoPrograma("Programa Apoio");
        p.setDescricaoObjetivo("Objetivo Apoio");
        p.setUnidadeGestora(ug);
        Acao a = new Acao();
        a.setAnoReferencia(ano);
        a.setMesReferencia(mes);
        a.setNumero("880009");
        a.setDescricao("Acao Apoio");
        a.setTipoAcao(primeiro(em, TipoAcao.class));
        a.setUnidadeGestora(ug);
        RelacionamentoFonteRecurso f = new RelacionamentoFonteRecurso();
        f.setAnoReferencia(ano);
        f.setMesReferencia(mes);
        f.setCodigoFonteRecursoUG("880009");
        f.setDenominacaoFonteRecurso("Fonte Apoio");
        f.setCodigoFonteRecursoTCE(primeiro(em, TipoFonteRecurso.class));
        f.setUnidadeGestora(ug);
        // The allocation ties all the support records together. Its valorAtualizado of 1000.00 is
        // the value the atualizacaoOrcamentaria test reads back through conta, as 1000 on a clean
        // run.
        Dotacao d = new Dotacao();
        d.setAnoReferencia(ano);
        d.setMesReferencia(mes);
        d.setAno(ano);
        d.setOrcamento(or);
        d.setUnidadeOrcamentaria(uo);
        d.setPrograma(p);
        d.setAcao(a);
        d.setRelacionamentoFonteRecurso(f);
        // The classifiers are the first rows by numero. The new allocation in the dotacao test
        // differs from this one only by choosing subfunction 122.
        d.setCodigoFuncao(primeiro(em, CodigoFuncao.class));
        d.setCodigoSubfuncao(primeiro(em, CodigoSubFuncao.class));
        d.setCodigoCategoriaEconomica(primeiro(em, CodigoCategoriaEconomica.class));
        d.setCodigoNaturezaDespesa(primeiro(em, CodigoNaturezaDespesa.class));
        d.setModalidadeDespesa(primeiro(em, CodigoModalidadeDespesa.class));
        d.setCodigoElementoDespesa(primeiro(em, CodigoElementoDespesa.class));
        d.setClassificacao("319011");
        d.setValorOrcado(new BigDecimal("1000.00"));
        d.setValorAtualizado(new BigDecimal("1000.00"));
        d.setValorUtilizado(BigDecimal.ZERO);
        d.setUnidadeGestora(ug);
        // All six records go into the same transaction as the budget persisted above, so they are
        // committed together or not at all.
        for (Object o : new Object[]{n, uo, p, a, f, d}) {
            em.persist(o);
        }
        em.getTransaction().commit();
        em.close();
    }

    /**
     * The JPQL entity name comes from getSimpleName, so the entity name must equal the class's
     * simple name and the entity must have a numero attribute. When the table is empty,
     * getSingleResult throws NoResultException.
     */
    private static <T> T primeiro(EntityManager em, Class<T> c) {
        return em.createQuery("from " + c.getSimpleName() + " order by numero", c).setMaxResults(1).getSingleResult();
    }

    @AfterClass
    public static void apaga() throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Updates are deleted before their norm, allocations before the program they point to, and
        // the program, action, source and unit before the norm. The budget comes last and is
        // deleted only if apoio created it. The allocation delete also covers rows the dotacao
        // test left, since those rows use program 8809.
        for (String q : new String[]{"delete from AtualizacaoOrcamentaria where normaAtualizacao.id in (select n.id from NormaAtualizacao n where n.numero = '880012015')",
            "delete from Dotacao where programa.id in (select p.id from Programa p where p.numeroPrograma like '88%')",
            "delete from Programa where numeroPrograma like '88%'", "delete from Acao where numero like '88%'",
            "delete from RelacionamentoFonteRecurso where codigoFonteRecursoUG like '88%'",
            "delete from UnidadeOrcamentaria where numeroUnidadeOrcamentaria like '0288%'",
            "delete from NormaAtualizacao where numero = '880012015'", criouOrcamento ? "delete from Orcamento where ano = " + ano : null}) {
            // The null entry stands for the budget delete that is skipped when the budget already
            // existed.
            if (q != null) {
                em.createQuery(q).executeUpdate();
            }
        }
        em.getTransaction().commit();
        em.close();
    }

    @After
    public void fecha() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                // The main window, the login window and ownerless dialogs are kept. Showing
                // windows owned by principal, and ownerless windows that are not dialogs, are
                // disposed.
                if (!(w instanceof br.gov.pi.tce.sagres.gui.Principal) && w.isShowing() && (w.getOwner() == principal || w.getOwner() == null && !(w instanceof JDialog)
                        && !(w instanceof br.gov.pi.tce.sagres.gui.Login))) {
                    w.dispose();
                }
            }
            return null;
        });
        // abre polls these static fields. Clearing them keeps the next test from finding this
        // test's disposed screen.
        CadUnidadeOrcamentaria.cadUnidadeOrcamentaria = null;
        CadPrograma.cadPrograma = null;
        CadAcao.cadAcao = null;
        CadRelacionamentoFonteRecurso.cadRelacionamentoFonteRecurso = null;
        CadDotacao.cadDotacao = null;
        CadAtualizacaoOrcamentaria.cadAtualizacaoOrcamentaria = null;
    }

    /** J7, com a busca por código. */
    @Test
    public void unidadeOrcamentaria() throws Exception {
        CadUnidadeOrcamentaria t = abre("Unidades Orçamentárias", () -> CadUnidadeOrcamentaria.cadUnidadeOrcamentaria);
        clica(t, "jBtNovo", null);
        preenche(t, "jTFCodigo", "0288000001", "jTFDescricao", "Unidade Teste");
        escolhe(t, "jCBUnidadeGestora", "201001");
        // With no confirmation answer, salvaERemove clicks Save after Remove so that the removal
        // is written.
        salvaERemove(t, "listUnidadeOrcamentaria", texto("0288000001 - Unidade Teste"), null,
                "select count(u) from UnidadeOrcamentaria u where u.numeroUnidadeOrcamentaria = '0288000001'", () -> {
                    // The prefix 028800000 matches both the new unit 0288000001 and the support
                    // unit 0288000009, so the filtered list should hold exactly 2 entries.
                    preenche(t, "jTFBuscar", "028800000");
                    edt(() -> {
                        JTextField b = campo(t, "jTFBuscar");
                        // A synthetic key release follows the text set by preenche, because the
                        // search is expected to run on key release.
                        b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
                        return null;
                    });
                    assertEquals(2, ((List) campo(t, "listUnidadeOrcamentaria")).size());
                });
    }

    /** J8 */
    @Test
    public void programa() throws Exception {
        CadPrograma t = abre("Programas", () -> CadPrograma.cadPrograma);
        clica(t, "jBtNovo", null);
        preenche(t, "jTFCodigo", "8801", "jTFDescricao", "Programa Teste", "jTFDescricao1", "Objetivo Teste");
        salvaERemove(t, "listPrograma", texto("8801 - Programa Teste"), null, "select count(p) from Programa p where p.numeroPrograma = '8801'", null);
    }

    /** J9 */
    @Test
    public void acao() throws Exception {
        CadAcao t = abre("Ações", () -> CadAcao.cadAcao);
        clica(t, "jBtNovo", null);
        preenche(t, "jTFCodigo", "880001", "jTFDescricao", "Acao Teste");
        // A null text makes escolhe pick the first item of the combo.
        escolhe(t, "jCBTipoAtoJuridico", null);
        salvaERemove(t, "listAcao", texto("880001 - Acao Teste"), null, "select count(a) from Acao a where a.numero = '880001'", null);
    }

    /** J10: a remoção pede confirmação e já grava. */
    @Test
    public void fonteDeRecurso() throws Exception {
        CadRelacionamentoFonteRecurso t = abre("Fontes de Recurso", () -> CadRelacionamentoFonteRecurso.cadRelacionamentoFonteRecurso);
        clica(t, "jBtNovo", null);
        preenche(t, "jTFCodigoUG", "880001", "jTFDescricaoUG", "Fonte Teste");
        escolhe(t, "jComboBox1", null);
        // The answer Sim confirms the removal dialog. Because this screen writes on removal,
        // salvaERemove does not click Save afterwards.
        salvaERemove(t, "listRelacionamentoFonteRecurso", texto("880001 - Fonte Teste"), "Sim",
                "select count(f) from RelacionamentoFonteRecurso f where f.codigoFonteRecursoUG = '880001'", null);
    }

    /** J11: a remoção pede confirmação e já grava. */
    @Test
    public void dotacao() throws Exception {
        CadDotacao t = abre("Dotações", () -> CadDotacao.cadDotacao);
        clica(t, "jBtNovo", null);
        preencheDotacao(t, "1.500,00");
        // Choosing subfunction 122 instead of the first item keeps the allocation from matching
        // the support one. camposVaziosEDuplicados shows that going back to the first item
        // triggers the duplicate message.
        escolhe(t, "jCBSubFuncao", "122");
        salvaERemove(t, "listDotacao", o -> ((Dotacao) o).getCodigoSubfuncao().getNumero() == 122, "Sim",
                "select count(d) from Dotacao d where d.programa.numeroPrograma = '8809' and d.codigoSubfuncao.numero = 122", null);
    }

    /** J12: a norma é escolhida num diálogo do Principal; salvar soma o valor ao atualizado da dotação, editar troca o valor e remover o estorna. */
    @Test
    public void atualizacaoOrcamentaria() throws Exception {
        String q = "select count(a) from AtualizacaoOrcamentaria a where a.normaAtualizacao.numero = '880012015'";
        String v = "select d.valorAtualizado from Dotacao d where d.programa.numeroPrograma = '8809'";
        // conta truncates the BigDecimal sum to a long, so 1000.00 is read as 1000.
        long n = conta(q), valor = conta(v);
        CadAtualizacaoOrcamentaria t = abreAtualizacao();
        clica(t, "jBtNovo", null);
        // Type "2 - " with a value of 100,00, written with a decimal comma, is expected to add 100
        // to the allocation's updated value.
        preencheAtualizacao(t, "2 - ", "100,00");
        // The count query is rewritten to subtract the rows present before the test. For example,
        // with n=3, four rows read as 1, so salvaERemove's checks for 1 and 0 only see this test's
        // row. The predicate looks for 150 because the extra step edits the value to 150 before
        // the removal.
        salvaERemove(t, "listAtualizacaoOrcamentaria", o -> ((AtualizacaoOrcamentaria) o).getValor().intValue() == 150, null, q.replace("count(a)", "count(a) - " + n), () -> {
            // Saving added the update to the allocation, for example 1000 becomes 1100.
            assertEquals(valor + 100, conta(v));
            seleciona(t, "listAtualizacaoOrcamentaria", o -> ((AtualizacaoOrcamentaria) o).getValor().intValue() == 100);
            preenche(t, "jTFValor", "150,00");
            salva(t);
            // The total is valor+150 and not valor+250, so editing replaces the earlier amount
            // instead of adding to it.
            assertEquals(valor + 150, conta(v));
        });
        // Removing the update takes its 150 back off, restoring the value read at the start.
        assertEquals(valor, conta(v));
    }

    /** As mensagens das telas: campo vazio ou errado e registro duplicado (contra os registros de apoio). */
    @Test
    public void camposVaziosEDuplicados() throws Exception {
        CadUnidadeOrcamentaria uo = abre("Unidades Orçamentárias", () -> CadUnidadeOrcamentaria.cadUnidadeOrcamentaria);
        clica(uo, "jBtNovo", null);
        // "12A" has three characters, so the length rule fires before any duplicate check.
        preenche(uo, "jTFCodigo", "12A", "jTFDescricao", "Unidade Apoio");
        escolhe(uo, "jCBUnidadeGestora", "201001");
        assertEquals("O código da unidade orçametária deve ter exatamente 10 caracteres.", mensagem(uo));
        preenche(uo, "jTFCodigo", "288000009");
        assertEquals("Atenção! Você não pode repetir o número desta unidade orçamentária.", mensagem(uo));

        CadPrograma p = abre("Programas", () -> CadPrograma.cadPrograma);
        clica(p, "jBtNovo", null);
        // Saving an empty new program returns both required-field messages in one text.
        String m = mensagem(p);
        assertTrue(m, m.contains("O número do programa é de preenchimento obrigatório.") && m.contains("A descrição do programa é de preenchimento obrigatório."));
        // 8809 is the support program's number, so a new program with that number must be
        // rejected.
        preenche(p, "jTFCodigo", "8809", "jTFDescricao", "Outro", "jTFDescricao1", "Outro");
        assertEquals("Atenção! Você não pode repetir o número deste programa.", mensagem(p));

        CadAcao a = abre("Ações", () -> CadAcao.cadAcao);
        clica(a, "jBtNovo", null);
        // Picking the first action type lets number 880009 match the support action, which also
        // took the first type by numero.
        escolhe(a, "jCBTipoAtoJuridico", null);
        assertTrue(mensagem(a).contains("O número da ação é de preenchimento obrigatório."));
        preenche(a, "jTFCodigo", "880009", "jTFDescricao", "Outra");
        assertEquals("Atenção! Já existe uma ação com o mesmo número e tipo.", mensagem(a));

        CadRelacionamentoFonteRecurso f = abre("Fontes de Recurso", () -> CadRelacionamentoFonteRecurso.cadRelacionamentoFonteRecurso);
        clica(f, "jBtNovo", null);
        escolhe(f, "jComboBox1", null);
        // "Font" has four characters, one short of the 5 to 80 range in the message.
        preenche(f, "jTFCodigoUG", "880009", "jTFDescricaoUG", "Font");
        assertEquals("A denominação da fonte de recurso deve ter entre 5 e 80 caracteres.", mensagem(f));
        preenche(f, "jTFDescricaoUG", "Outra fonte");
        assertEquals("Atenção! Você está tentando inserir um relacionamento com o mesmo código UG já existente.", mensagem(f));

        CadDotacao d = abre("Dotações", () -> CadDotacao.cadDotacao);
        clica(d, "jBtNovo", null);
        preencheDotacao(d, "");
        escolhe(d, "jCBSubFuncao", "122");
        m = mensagem(d);
        // With the value empty, only the required-field message is expected, with no duplicate
        // warning mixed in.
        assertTrue(m, m.contains("O valor orçado é de preenchimento obrigatório.") && !m.contains("Atenção"));
        // Going back to the first subfunction makes every classifier equal to the support
        // allocation, which triggers the duplicate message.
        escolhe(d, "jCBSubFuncao", null);
        preenche(d, "jTFValor", "5,00");
        assertTrue(mensagem(d).startsWith("Atenção! Já existe uma dotação com esta mesma Ação, Programa"));

        String q = "select count(a) from AtualizacaoOrcamentaria a where a.normaAtualizacao.numero = '880012015'";
        long n = conta(q);
        CadAtualizacaoOrcamentaria ao = abreAtualizacao();
        clica(ao, "jBtNovo", null);
        // The first attempt has an empty value, so the required-value message is expected before
        // anything is saved.
        preencheAtualizacao(ao, "1 - ", "");
        assertEquals("O valor deve ser informado.", mensagem(ao));
        preenche(ao, "jTFValor", "10,00");
        salva(ao);
        clica(ao, "jBtNovo", null);
        // A second update with the same type and allocation is rejected even though its value
        // differs. The count therefore rises by exactly one, from the save at 303, and apaga
        // deletes that row by the norm number.
        preencheAtualizacao(ao, "1 - ", "20,00");
        assertEquals("Atenção! Você está duplicando um registro já cadastrado.", mensagem(ao));
        assertEquals(n + 1, conta(q));
    }

    private static void preencheDotacao(CadDotacao t, String valor) throws Exception {
        // Selects the unit, program, action and source created in apoio. The six classifier combos
        // get their first items, and the value may be left empty to test the required-field rule.
        escolhe(t, "jCBUnidadeOrcamentaria", "0288000009");
        escolhe(t, "jCBPrograma", "8809");
        escolhe(t, "jCBAcao", "880009");
        escolhe(t, "jCBRelacionamentoFonteRecurso", "880009");
        for (String c : new String[]{"jCBFuncao", "jCBSubFuncao", "jCBCatEconomica", "jCBNatDespesa", "jCBModalidadeDespesa", "jCBElementoDespesa"}) {
            escolhe(t, c, null);
        }
        preenche(t, "jTFValor", valor);
    }

    private static void preencheAtualizacao(CadAtualizacaoOrcamentaria t, String tipo, String valor) throws Exception {
        // The allocation is picked by the support unit's description, which its combo text is
        // expected to contain.
        escolhe(t, "jCBDotacao", "Unidade Apoio");
        escolhe(t, "jCBTipoAlteracaoOrcamentaria", tipo);
        preenche(t, "jTFValor", valor);
    }

    /** Salva o novo registro, confere-o na base, seleciona-o, remove e salva (se não gravou ao remover). */
    private static void salvaERemove(Object t, String lista, Predicate<Object> registro, String confirma, String conta, Passo extra) throws Exception {
        // salva fails the test on any error dialog, so the count check below only runs after a
        // reported success.
        salva(t);
        // The query must count exactly one row, the record just saved.
        assertEquals(1L, conta(conta));
        if (extra != null) {
            extra.run();
        }
        // The registro predicate locates the record in the screen's list, and seleciona selects
        // the matching table row.
        seleciona(t, lista, registro);
        clica(t, "jBtRemover", confirma);
        // Screens that ask for confirmation write the removal at once. The others keep it pending
        // until Save.
        if (confirma == null) {
            clica(t, "jBtSalvar", null);
        }
        assertEquals(0L, conta(conta));
    }

    /**
     * Works like Runnable but may throw checked exceptions, so extra steps can call the throwing
     * helpers.
     */
    interface Passo {
        void run() throws Exception;
    }

    private static Predicate<Object> texto(String texto) {
        // Matches on the toString text, for example "0288000001 - Unidade Teste".
        return o -> o.toString().contains(texto);
    }

    /** Salva e confere a mensagem de sucesso; uma mensagem de erro (JOptionPane) falha o teste. */
    private static void salva(Object t) throws Exception {
        clica(t, "jBtSalvar", null);
        // Any showing dialog that holds a JOptionPane after Save is treated as an error. It is
        // dismissed with OK, and the test fails with the text responde returns.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && busca((JDialog) w, JOptionPane.class) != null) {
                fail(responde("OK"));
            }
        }
        // Success is read from the screen's message field, not from a dialog.
        assertEquals("Transação concluída com sucesso.", ((JTextField) campo(t, "jTFMensagem")).getText());
    }

    /**
     * Clicks Save with OK as the answer for the dialog and returns the text that clica yields,
     * which the tests compare against the validation messages.
     */
    private static String mensagem(Object tela) throws Exception {
        return clica(tela, "jBtSalvar", "OK");
    }

    private static long conta(String q) {
        // A new EntityManager on each call reads the committed state that the screens wrote,
        // without the cache of another context. It is closed in the finally block even when the
        // query fails.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        try {
            // The Number cast accepts both the Long counts and BigDecimal values such as
            // valorAtualizado, which longValue truncates, so 1000.50 would read as 1000.
            return ((Number) em.createQuery(q).getSingleResult()).longValue();
        } finally {
            em.close();
        }
    }

    /** Clica o item do menu do Principal e espera a tela (singleton). */
    private static <T> T abre(String item, Callable<T> tela) throws Exception {
        // Only the direct components of each top-level menu are scanned, so an item inside a
        // submenu is reported as missing.
        for (int i = 0; i < principal.getJMenuBar().getMenuCount(); i++) {
            JMenu m = principal.getJMenuBar().getMenu(i);
            for (Component c : m.getMenuComponents()) {
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    // The click is queued with invokeLater so the test thread is not held if the
                    // action opens a modal dialog, such as the norm chooser that abreAtualizacao
                    // answers from another thread.
                    SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
                    // Polls every 100 ms for up to 30 s until the screen's singleton field holds a
                    // component that is showing.
                    for (long fim = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fim; Thread.sleep(100)) {
                        T t = edt(tela);
                        if (t != null && ((Component) t).isShowing()) {
                            return t;
                        }
                    }
                    throw new AssertionError("A tela " + item + " não abriu.");
                }
            }
        }
        throw new AssertionError("Sem item de menu " + item);
    }

    /** Abre a Atualização Orçamentária escolhendo a norma de apoio no diálogo do Principal. */
    private static CadAtualizacaoOrcamentaria abreAtualizacao() throws Exception {
        // The helper thread is started before the menu click because the click opens the norm
        // dialog that must be answered while abre is polling. It picks the combo item containing
        // 880012015 and answers OK. If no dialog appears within 30 s, it ends without answering.
        Thread escolhe = new Thread(() -> {
            try {
                for (long fim = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fim; Thread.sleep(100)) {
                    for (Window w : Window.getWindows()) {
                        JOptionPane op = w instanceof JDialog && w.isShowing() ? (JOptionPane) busca((JDialog) w, JOptionPane.class) : null;
                        if (op != null) {
                            edt(() -> {
                                JComboBox c = (JComboBox) busca(op, JComboBox.class);
                                // If several items match, the loop leaves the last matching item
                                // selected.
                                for (int i = 0; i < c.getItemCount(); i++) {
                                    if (c.getItemAt(i).toString().contains("880012015")) {
                                        c.setSelectedIndex(i);
                                    }
                                }
                                return null;
                            });
                            responde("OK");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        escolhe.start();
        CadAtualizacaoOrcamentaria t = abre("Atualização Orçamentária", () -> CadAtualizacaoOrcamentaria.cadAtualizacaoOrcamentaria);
        // join waits for the norm to be chosen before the screen's state is checked.
        escolhe.join();
        // Confirms that the chosen norm reached the screen's controller, so the updates saved
        // later belong to the support norm.
        assertEquals("880012015", ((NormaAtualizacao) campo(campo(t, "controller"), "normaAtualizacao")).getNumero());
        return t;
    }

    /** Escolhe no combo o primeiro item cujo texto contém o dado (ou o primeiro item). */
    private static void escolhe(Object tela, String combo, String texto) throws Exception {
        edt(() -> {
            JComboBox c = campo(tela, combo);
            for (int i = 0; i < c.getItemCount(); i++) {
                // A null text picks index 0. An empty combo, or one with no matching item, raises
                // an AssertionError.
                if (texto == null || c.getItemAt(i).toString().contains(texto)) {
                    c.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError(combo + " sem " + texto);
        });
    }

    /** Seleciona na tabela a linha do registro. */
    private static void seleciona(Object tela, String lista, Predicate<Object> registro) throws Exception {
        edt(() -> {
            List<?> l = campo(tela, lista);
            JTable tabela = campo(tela, "masterTable");
            for (int i = 0; i < l.size(); i++) {
                Object o = l.get(i);
                if (registro.test(o)) {
                    // The list position is taken as the model row and mapped to the row shown
                    // after any sorting before it is selected.
                    int v = tabela.convertRowIndexToView(i);
                    tabela.setRowSelectionInterval(v, v);
                    return null;
                }
            }
            throw new AssertionError(lista + " sem o registro");
        });
    }
}
