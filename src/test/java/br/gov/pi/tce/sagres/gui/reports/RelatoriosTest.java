/*
 * Builds fixtures once for the class: a synthetic account and its analytic child, a source, an
 * Orcamento and three accounting entries in month 01. For months 11 and 12 it adds a revenue
 * relationship with a forecast and a collected amount. Everything is committed in one transaction.
 * Each test opens a report screen by menu text through abre, then picks a competence and presses
 * Visualizar through visualiza. It checks the texts of the JasperPrint shown in the viewer.
 * apagaLancamentos deletes only the entries and balance tables; the other fixtures stay.
 */
package br.gov.pi.tce.sagres.gui.reports;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * J36-J38 pelos itens do menu Relatórios do Principal: a competência é escolhida na tela e o relatório
 * preenchido é lido no visualizador que ela abre. Receitas gravadas nos meses 11 e 12 (que outros testes
 * não usam) nas receitas 25900011 e 25900012; lançamentos contábeis no mês 01.
 */
public class RelatoriosTest {

    private static Principal principal;
    /**
     * The session UG's reference year as text, used to build competences such as "12/" + ano.
     */
    private static String ano;

    @BeforeClass
    public static void dados() throws Exception {
        principal = SessaoTeste.inicia();
        ano = String.valueOf(Principal.unidadeGestora.getAnoReferencia());
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // The UG is reloaded in this EntityManager, so every fixture references a managed
        // instance.
        UnidadeGestora ug = em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora());
        // The administering UG whose number equals the UG code. It must exist exactly once.
        UnidadeGestoraAdm adm = (UnidadeGestoraAdm) em.createQuery("from UnidadeGestoraAdm where numeroUGAdm = '" + ug.getCodigoUG() + "'").getSingleResult();
        // A level 1 synthetic account that is not escriturada, and the level 2 analytic account
        // beneath it. All revenue and entries use the analytic one.
        ElencoConta sintetica = conta(em, ug, "99000000000000", false, null);
        ElencoConta analitica = conta(em, ug, "99100000000000", true, sintetica);
        RelacionamentoFonteRecurso fonte = new RelacionamentoFonteRecurso();
        fonte.setAnoReferencia(ug.getAnoReferencia());
        fonte.setMesReferencia((short) 11);
        fonte.setCodigoFonteRecursoUG("990011");
        fonte.setDenominacaoFonteRecurso("Fonte dos relatórios");
        // The first source type the query returns, whichever it is.
        fonte.setCodigoFonteRecursoTCE((TipoFonteRecurso) em.createQuery("from TipoFonteRecurso").setMaxResults(1).getSingleResult());
        fonte.setUnidadeGestora(ug);
        em.persist(fonte);
        Orcamento orc = new Orcamento();
        orc.setAno((short) 2020);
        orc.setAnoReferencia(ug.getAnoReferencia());
        orc.setMesReferencia((short) 11);
        orc.setDataAprovacaoLei(new Date());
        orc.setDataLeiDiretrizes(new Date());
        orc.setDataAprovacaoPPA(new Date());
        orc.setNumeroLeiAprovacao("000012020");
        orc.setNumeroLeiDiretrizes("000022020");
        orc.setNumeroPPA("000032020");
        orc.setUnidadeGestora(ug);
        em.persist(orc);
        // 100,00 in month 11 plus 40,00 in month 12 gives the 140,00 year-to-date total that
        // receitaPorCategoria checks.
        for (int mes = 11; mes <= 12; mes++) { // receita 259000<mês>: prevista 1.000,00 / 300,00, arrecadada 100,00 / 40,00
            RelacionamentoReceitaOrcamentaria rel = new RelacionamentoReceitaOrcamentaria();
            rel.setAnoReferencia(ug.getAnoReferencia());
            rel.setMesReferencia((short) mes);
            // "259000" + mes produces 25900011 and 25900012.
            rel.setNumeroReceitaOrcamentariaUG("259000" + mes);
            rel.setDescricaoReceitaOrcamentariaUG("Outras receitas de capital");
            rel.setCodigoReceitaOrcamentaria((CodigoReceitaOrcamentaria) em.createQuery("from CodigoReceitaOrcamentaria").setMaxResults(1).getSingleResult());
            rel.setElencoConta(analitica);
            rel.setUnidadeGestora(ug);
            em.persist(rel);
            PrevisaoReceita prev = new PrevisaoReceita();
            prev.setAno((short) 2020);
            prev.setAnoReferencia(ug.getAnoReferencia());
            prev.setMesReferencia((short) mes);
            prev.setValorPrevisto(new BigDecimal(mes == 11 ? "1000" : "300"));
            prev.setOrcamento(orc);
            prev.setRelacionamentoReceitaOrcamentaria(rel);
            prev.setUnidadeGestoraAdm(adm);
            em.persist(prev);
            ReceitaOrcamentaria r = new ReceitaOrcamentaria();
            r.setAnoReferencia(ug.getAnoReferencia());
            r.setMesReferencia((short) mes);
            r.setValorLancamento(new BigDecimal(mes == 11 ? "100" : "40"));
            r.setRelacionamentoReceitaOrcamentaria(rel);
            r.setRelacionamentoFonteRecurso(fonte);
            // Revenue type numero 1, found through porNumero.
            r.setTipoReceitaLancada((TipoReceitaLancada) porNumero(em, "TipoReceitaLancada", 1));
            r.setUnidadeGestoraAdm(adm);
            em.persist(r);
        }
        // mês 01: abertura de 500,00 a débito; no mês 250,00 a débito e 50,00 a crédito
        lancamento(em, analitica, 1, 1, "500");
        lancamento(em, analitica, 2, 1, "250");
        lancamento(em, analitica, 2, 2, "50");
        // One commit for all fixtures.
        em.getTransaction().commit();
        em.close();
    }

    /** Os saldos gravados pelo demonstrativo apontam para o elenco: apagados para não prender a exclusão do mês. */
    @AfterClass
    public static void apagaLancamentos() {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Items are deleted before the entries they belong to. Each bulk delete clears its whole
        // table, not only the rows made here.
        for (String e : new String[]{"LancamentoContabilItem", "LancamentoContabil", "SaldoContabilAnalitico"}) {
            em.createQuery("delete from " + e).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Both accounts are month 11 of the reference year. The reduced code is the first three
     * digits: 990 for the synthetic account, 991 for the analytic one.
     */
    private static ElencoConta conta(EntityManager em, UnidadeGestora ug, String numero, boolean analitica, ElencoConta pai) {
        ElencoConta c = new ElencoConta();
        c.setAno(ug.getAnoReferencia());
        c.setAnoReferencia(ug.getAnoReferencia());
        c.setMesReferencia((short) 11);
        c.setNumeroContaContabil(numero);
        c.setDescricaoConta(analitica ? "Conta analítica" : "Conta sintética");
        c.setContaReduzida(numero.substring(0, 3));
        c.setDescricaoFuncao("Teste");
        c.setStatusSaldo("1");
        c.setStatusEscriturada(analitica);
        c.setNivel((short) (analitica ? 2 : 1));
        c.setElencoContaPai(pai);
        // Passes the value with quotes, so the query compares numero with the text '1'. The other
        // lookups compare numbers.
        c.setTipoConta((TipoConta) porNumero(em, "TipoConta", "'1'"));
        c.setTipoSistemaContabil((TipoSistemaContabil) porNumero(em, "TipoSistemaContabil", 1));
        c.setTipoContaCorrente((TipoContaCorrente) porNumero(em, "TipoContaCorrente", 1));
        c.setUnidadeGestora(ug);
        em.persist(c);
        return c;
    }

    /**
     * Creates a month 01 entry with one item on the given account. movimento and natureza select
     * their types by numero.
     */
    private static void lancamento(EntityManager em, ElencoConta conta, int movimento, int natureza, String valor) {
        LancamentoContabil l = new LancamentoContabil();
        l.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        l.setMesReferencia((short) 1);
        l.setTipoMovimentoContabil((TipoMovimentoContabil) porNumero(em, "TipoMovimentoContabil", movimento));
        em.persist(l);
        LancamentoContabilItem i = new LancamentoContabilItem();
        i.setLancamentoContabil(l);
        i.setElencoConta(conta);
        i.setTipoNatureza((TipoNatureza) porNumero(em, "TipoNatureza", natureza));
        i.setValorLancamento(new BigDecimal(valor));
        em.persist(i);
    }

    private static Object porNumero(EntityManager em, String entidade, Object numero) {
        // numero is placed in the JPQL exactly as given. getSingleResult needs exactly one
        // matching row.
        return em.createQuery("from " + entidade + " where numero = " + numero).getSingleResult();
    }

    /** J36: relatório especial de RelGeral, só com a receita da competência escolhida. */
    @Test
    public void receitaOrcamentariaDaCompetencia() throws Exception {
        List<String> t = SessaoTeste.textos(visualiza(abre("Receita Orçamentária"), "12/" + ano));
        // Competence 12 must show only receita 25900012 with its 40,00. Month 11's code must be
        // absent.
        assertTrue(t.toString(), t.contains("25900012") && t.contains("40,00") && !t.contains("25900011"));
    }

    /** Competência 13: vira o resumo da remessa do exercício; a escolha seguinte volta ao relatório do menu. */
    @Test
    public void competencia13MostraOResumoAnual() throws Exception {
        Object tela = abre("Receita Orçamentária");
        // On the same screen, competence 13 must produce the report named resumoRemessa13. A later
        // competence 12 must bring back relReceitaOrcamentaria.
        assertEquals("resumoRemessa13", visualiza(tela, "13/2015").getName());
        assertEquals("relReceitaOrcamentaria", visualiza(tela, "12/" + ano).getName());
    }

    /** Consulta sem 'especial' (receita prevista): RelGeral acrescenta o filtro da competência antes do GROUP BY. */
    @Test
    public void consultaFiltradaPelaCompetencia() throws Exception {
        List<String> t = SessaoTeste.textos(visualiza(abre("Receita Prevista"), "12/" + ano));
        // Only month 12's forecast of 300,00 may appear. Month 11's 1.000,00 must be absent.
        assertTrue(t.toString(), t.contains("300,00") && !t.contains("1.000,00"));
    }

    /** 'RelReceitaArrecDespEmpenhada' (consulta do Derby): receita por categoria no mês e até o mês. */
    @Test
    public void receitaPorCategoria() throws Exception {
        List<String> t = SessaoTeste.textos(visualiza(abre("Receita Arrecadada por Categoria"), "12/" + ano));
        // 40,00 is month 12 alone. 140,00 is months 11 and 12 together.
        assertTrue(t.toString(), t.contains("Outras Receitas de Capital") && t.contains("40,00") && t.contains("140,00"));
    }

    /** J37: receita arrecadada e despesa empenhada, consulta do próprio relatório com ANO e MES. */
    @Test
    public void receitaArrecadadaDespesaEmpenhada() throws Exception {
        List<String> t = SessaoTeste.textos(visualiza(abre("Receita Arrecadada e Despesa Empenhada"), "12/" + ano));
        // Checks the collected value and the competence line, which is searched in the list's
        // string form.
        assertTrue(t.toString(), t.contains("Receita Arrecadada") && t.contains("40,00") && t.toString().contains("Competência: 12/" + ano));
    }

    /** J38: demonstrativo analítico do mês 01 com saldo anterior (abertura) e movimento do mês. */
    @Test
    public void demonstrativoAnalitico() throws Exception {
        List<String> t = SessaoTeste.textos(visualiza(abre("Demonstrativo Analítico"), "01/" + ano));
        // Position of the analytic account number among the report texts.
        int i = t.indexOf("99100000000000");
        assertTrue(t.toString(), i >= 0);
        // The four texts starting two positions after the number must be 500,00, 0,00, 250,00 and
        // 50,00. These carry the opening debit, the month's debit and the month's credit written
        // by dados.
        assertEquals(Arrays.asList("500,00", "0,00", "250,00", "50,00"), t.subList(i + 2, i + 6));
    }

    /** Abre a tela do item de menu do Principal e devolve-a. */
    static Object abre(final String item) throws Exception {
        // Searches every menu and clicks the first item with the exact text. It returns the static
        // instance of the screen class expected for that item, and RelGeral for any other item.
        return SessaoTeste.edt(() -> {
            JMenuBar barra = principal.getJMenuBar();
            for (int m = 0; m < barra.getMenuCount(); m++) {
                JMenu menu = barra.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    if (item.equals(menu.getItem(i).getText())) {
                        menu.getItem(i).doClick();
                        return item.equals("Demonstrativo Analítico") ? RelDemAnalitico.relDemAnalitico
                                : item.equals("Receita Arrecadada e Despesa Empenhada") ? RelReceitaArrecDespEmpenhada.relReceitaArrecDespEmpenhada : RelGeral.relGeral;
                    }
                }
            }
            throw new AssertionError("Item de menu inexistente: " + item);
        });
    }

    /** Escolhe a competência, aperta Visualizar e devolve o relatório do visualizador aberto (que fecha). */
    static JasperPrint visualiza(Object tela, String competencia) throws Exception {
        // Windows present before the click, so relatorio can find the new viewer.
        List<Window> antes = Arrays.asList(Window.getWindows());
        // Selection happens on the event thread. The combo must hold the competence string; a
        // non-editable JComboBox ignores items it does not list.
        SessaoTeste.edt(() -> {
            ((JComboBox) SessaoTeste.campo(tela, "jCBCompetencia")).setSelectedItem(competencia);
            return null;
        });
        SessaoTeste.clica(tela, "jBVisualizar", null);
        return SessaoTeste.relatorio(antes);
    }
}
