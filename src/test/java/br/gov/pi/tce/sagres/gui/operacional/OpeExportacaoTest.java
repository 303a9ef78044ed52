/*
 * Drives the Validation and Export screens of the session's main window and the Validador class,
 * checking their messages, criticism lists, generated files and printed reports. Each test creates
 * its own database rows, opening screens through the Operations menu and reading private fields
 * through SessaoTeste helpers. Everything a test persists goes into registros, and the @After
 * method removes it and disposes the windows that were opened. The export test also moves the
 * shared unit to the next period, so it puts the month, the UG object and the competence field
 * back in a finally block.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.exportacao.Exportacao;
import br.gov.pi.tce.sagres.exportacao.Validador;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.lingala.zip4j.ZipFile;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.*;
import static org.junit.Assert.*;

/**
 * J32 Validação e J33 Exportação pelas telas abertas no menu Operações do Principal da sessão
 * (UG 201001, uma prefeitura, 01/2015). A exportação avança a competência da UG compartilhada
 * por todos os testes da JVM: o teste a devolve a 01/2015 e apaga as linhas do CVD que gravou.
 */
public class OpeExportacaoTest {

    /**
     * Set once per class and shared by every test, so each test must leave its screens and its
     * competence as it found them.
     */
    private static Principal principal;
    /**
     * JUnit 4 builds a new instance for each test method, so this list holds only the current
     * test's rows, in the order they will be deleted.
     */
    private final List<Object> registros = new ArrayList<Object>();

    @BeforeClass
    public static void sessao() throws Exception {
        principal = SessaoTeste.inicia();
    }

    @After
    public void limpa() throws Exception {
        // Report viewers and both operation screens are closed through edt before the static
        // screen fields are cleared, so the next test does not read a disposed frame.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer) {
                    w.dispose();
                }
            }
            if (OpeValidacao.opeValidacao != null) {
                OpeValidacao.opeValidacao.getJFrame().dispose();
            }
            if (OpeExportacao.opeExportacao != null) {
                OpeExportacao.opeExportacao.getJFrame().dispose();
            }
            return null;
        });
        OpeValidacao.opeValidacao = null;
        OpeExportacao.opeExportacao = null;
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Rows were persisted by other EntityManagers and are detached here, so each is merged
        // before remove; deletion follows list order, which is why dependent rows are inserted at
        // the front.
        for (Object o : registros) {
            em.remove(em.merge(o));
        }
        em.getTransaction().commit();
    }

    /** J32: o Orçamento de ano errado aparece na lista, na contagem e no relatório de processamento. */
    @Test
    public void validaMes() throws Exception {
        Orcamento o = new Orcamento();
        o.setAnoReferencia((short) 2015);
        o.setMesReferencia((short) 1);
        // Year 2014 against reference year 2015 is what makes the validator report the invalid
        // budget year.
        o.setAno((short) 2014);
        o.setDataAprovacaoLei(new Date());
        o.setNumeroLeiAprovacao("000122014");
        o.setDataLeiDiretrizes(new Date());
        o.setNumeroLeiDiretrizes("000082014");
        o.setDataAprovacaoPPA(new Date());
        o.setNumeroPPA("000152013");
        o.setUnidadeGestora(Principal.unidadeGestora);
        grava(o);
        menu("Validação");
        OpeValidacao tela = OpeValidacao.opeValidacao;
        // clica answers the dialog with OK and returns its text, which must open with the
        // inconsistency warning.
        assertTrue(clica(tela, "jBTValidar", "OK").startsWith("Atenção! Foram identificadas inconsistências"));
        List<String> criticas = campo(tela, "listaCriticas");
        String erro = "O ano do orçamento é inválido. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.";
        assertTrue(criticas.contains(erro));
        // The counter label must match the list size exactly, so any extra criticism only changes
        // both numbers together.
        assertEquals("Total de Inconsistências: " + criticas.size(), SessaoTeste.<javax.swing.JLabel>campo(tela, "jLInconsistencias").getText());
        // Windows are captured before printing so relatorio can pick out the report window that
        // printing adds.
        List<Window> antes = Arrays.asList(Window.getWindows());
        clica(tela, "jBtImprimir", null);
        assertTrue(textos(relatorio(antes)).contains(erro));
    }

    /** Regras do Validador: prefeitura (código terminado em 001) com menos de 10 empenhos; o mês 13 não as cobra. */
    @Test
    public void validadorPrefeituraEMes13() throws Exception {
        String regra = "Toda prefeitura deve conter ao menos 10 (dez) lançamentos de Empenho dentro do mês. Para corrigir acesse Informes >> Empenhos.";
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // The session unit's code ends in 001 and has fewer than 10 commitments, so the rule is
        // expected against the real data.
        assertTrue(new Validador(em, Principal.unidadeGestora).validar().contains(regra));
        // An unsaved unit carrying only code, year, month 13 and initial month is enough for
        // Validador to skip the prefecture rule.
        UnidadeGestora m13 = new UnidadeGestora();
        m13.setCodigoUG("201001");
        m13.setAnoReferencia((short) 2015);
        m13.setMesReferencia((short) 13);
        m13.setMesInicial((short) 1);
        assertFalse(new Validador(em, m13).validar().contains(regra));
    }

    /** Saldo final da conta contábil na Validação: Devedora = inicial + débito - crédito, Credora = inicial + crédito - débito. */
    @Test
    public void validadorSaldoContaContabil() throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        TipoNatureza devedora = um(em, "TipoNatureza where numero = 1");
        TipoNatureza credora = um(em, "TipoNatureza where numero = 2");
        // Rows are nature, initial, debit, credit and stored final balance. Debit nature: 100 + 30
        // - 50 = 80, which matches. Credit nature: 5000 + 2500 - 1000 = 6500, which matches. The
        // third row stores 120 where 80 is expected.
        Object[][] saldos = {{devedora, "100", "30", "50", "80"}, {credora, "5000", "1000", "2500", "6500"}, {devedora, "100", "30", "50", "120"}};
        em.getTransaction().begin();
        for (int i = 0; i < 3; i++) {
            Object[] s = saldos[i];
            ElencoConta conta = SessaoTeste.grava(em, ElencoConta.class, "ano", 2015, "numeroContaContabil", "99999990" + i, "descricaoConta", "Conta " + i,
                    "contaReduzida", "9990" + i, "descricaoFuncao", "Teste", "statusSaldo", "1", "statusEscriturada", true, "nivel", 9,
                    "tipoSistemaContabil", um(em, "TipoSistemaContabil"), "tipoConta", um(em, "TipoConta"), "tipoContaCorrente", um(em, "TipoContaCorrente"));
            registros.add(conta);
            // Inserted at index 0 so each balance is deleted before the account it references.
            registros.add(0, SessaoTeste.grava(em, SaldosContasContabeis.class, "codigoContaContabil", conta, "naturezaSaldoInicial", s[0],
                    "naturezaSaldoFinal", s[0], "saldoInicialContaContabil", s[1], "movimentoDebito", s[2], "movimentoCredito", s[3], "saldoFinalContaContabil", s[4]));
        }
        em.getTransaction().commit();
        String criticas = new Validador(em, Principal.unidadeGestora).validar().toString();
        for (int i = 0; i < 3; i++) {
            // Only account 999999902 must be reported; the leading space keeps one account number
            // from matching inside a longer one.
            assertEquals(criticas, i == 2, criticas.contains(" 99999990" + i + " diverge do valor esperado"));
        }
    }

    /** J33: gera os arquivos, conclui (linhas do CVD gravadas, competência 02) e imprime o CVD. */
    @Test
    public void exportaMes() throws Exception {
        UnidadeGestora ug = Principal.unidadeGestora;
        SaldoMensal sm = new SaldoMensal();
        sm.setAnoReferencia((short) 2015);
        sm.setMesReferencia((short) 1);
        sm.setValorSaldo(new BigDecimal("123.45"));
        sm.setUnidadeGestora(ug);
        sm.setCadastroConta(Principal.entityManagerFactory.createEntityManager()
                .createQuery("from CadastroConta where numeroConta = '000000000000'", CadastroConta.class).getSingleResult());
        grava(sm);
        menu("Exportação");
        OpeExportacao tela = OpeExportacao.opeExportacao;
        AbstractButton concluir = campo(tela, "jBTConcluirExportacao");
        // a prefeitura sem os lançamentos mínimos tem críticas: lista e não deixa concluir
        assertTrue(clica(tela, "jBTGerarXML", "OK").startsWith("Atenção! Foram identificadas inconsistências"));
        assertFalse(SessaoTeste.<List<String>>campo(tela, "listaCriticas").isEmpty());
        assertFalse(concluir.isEnabled());
        // sem críticas a tela gera os arquivos (processa) e libera Concluir
        Method processa = OpeExportacao.class.getDeclaredMethod("processa");
        processa.setAccessible(true);
        Runnable gera = () -> {
            try {
                processa.invoke(tela);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        // sem a pasta Exportar a geração falha: avisa e Concluir, já liberado pela tarefa, volta a ficar desabilitado
        File pasta = new File("201001" + File.separator + "Exportar");
        File fora = new File("201001" + File.separator + "Exportar.fora");
        assertTrue(pasta.renameTo(fora));
        try {
            edt(() -> {
                // Conclude is enabled first so the assertion proves the failure path disables it
                // again.
                concluir.setEnabled(true);
                return null;
            });
            // Generation runs on its own thread so this thread is free to answer its message with
            // responde.
            new Thread(gera).start();
            assertEquals("Atenção! Nem todos os dados foram gerados com sucesso. ", responde("OK"));
            assertFalse(concluir.isEnabled());
        } finally {
            assertTrue(fora.renameTo(pasta));
        }
        new Thread(gera).start();
        assertTrue(responde("OK").startsWith("Dados gerados com sucesso."));
        // Conclude is re-enabled by hand because the generation run ended while the criticisms
        // still exist.
        edt(() -> {
            concluir.setEnabled(true);
            return null;
        });
        Exportacao exp = campo(tela, "exportador");
        // Every exported table must report the status OK.
        for (ClasseExportacao c : exp.getListaTabelas()) {
            assertEquals(c.getNomeClasse(), "OK", c.getSituacao());
        }
        // The archive name joins the unit code, month 01 and year 2015.
        File zip = new File(pasta, "201001012015BM.zip");
        assertTrue(new File(pasta, "201001012015ResumoEOF.pdf").length() > 0);
        assertFalse("cópia sem senha", new File(pasta, "dados.zip").exists());
        File dir = Files.createTempDirectory("exportacao").toFile();
        // The protected outer archive holds dados.zip, which holds arquivos.zip and hash.txt.
        new ZipFile(zip, "<ZIP_PASSWORD>".toCharArray()).extractAll(dir.getPath());
        new ZipFile(new File(dir, "dados.zip")).extractAll(dir.getPath());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(dir, "arquivos.zip").toPath()));
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits
        // so leading zeros match the stored hash.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), new String(Files.readAllBytes(new File(dir, "hash.txt").toPath())).trim());
        new ZipFile(new File(dir, "arquivos.zip")).extractAll(dir.getPath());
        // a conta (relação LAZY aninhada) sai como a entidade, não como o proxy do Hibernate
        String xml = new String(Files.readAllBytes(new File(dir, "SaldoMensal.xml").toPath()), "ISO-8859-1");
        assertTrue(xml, xml.contains("<valorSaldo>123.45</valorSaldo>") && xml.contains("<numero>000</numero>") && !xml.contains("Proxy"));
        try {
            // The confirmation dialog is answered Sim, and responde then closes the success
            // message.
            assertTrue(clica(tela, "jBTConcluirExportacao", "Sim").startsWith("Este processo irá encerrar a competência atual."));
            assertEquals("Exportação concluída com sucesso!", responde("OK"));
            assertEquals("2/2015", principal.getJTFCompetencia().getText());
            assertEquals(2, (short) Principal.entityManagerFactory.createEntityManager().createQuery("select u.mesReferencia from UnidadeGestora u where u.idUnidadeGestora = "
                    + ug.getIdUnidadeGestora(), Short.class).getSingleResult());
            // Concluding writes one CVD row for each exported table.
            assertEquals(exp.getListaTabelas().size(), cvds());
            List<Window> antes = Arrays.asList(Window.getWindows());
            clica(tela, "jBTImprimirCVD", null);
            String cvd = textos(relatorio(antes)).toString();
            assertTrue(cvd, cvd.contains("Competência: 1/2015") && cvd.contains("SaldoMensal, 1, R$\u00a0123,45, OK"));
        } finally {
            // Runs even when an assertion fails, because the unit's month is shared by every test
            // in the JVM.
            EntityManager r = Principal.entityManagerFactory.createEntityManager();
            r.getTransaction().begin();
            r.createQuery("delete from Cvd where anoReferencia = 2015 and mesReferencia = 1").executeUpdate();
            r.createQuery("update UnidadeGestora set mesReferencia = 1 where idUnidadeGestora = " + ug.getIdUnidadeGestora()).executeUpdate();
            r.getTransaction().commit();
            // The UG object captured at the start is restored, since concluding moved the unit to
            // the next period.
            Principal.unidadeGestora = ug;
            edt(() -> {
                principal.getJTFCompetencia().setText("1/2015");
                return null;
            });
        }
    }

    /**
     * Each persist gets its own EntityManager and transaction, and the row is recorded for removal
     * in limpa.
     */
    private void grava(Object o) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        em.persist(o);
        em.getTransaction().commit();
        registros.add(o);
    }

    /**
     * Counts only CVD rows for 01/2015, the period that exportaMes concludes and then deletes in
     * its finally block.
     */
    private static long cvds() {
        return Principal.entityManagerFactory.createEntityManager()
                .createQuery("select count(c) from Cvd c where c.anoReferencia = 2015 and c.mesReferencia = 1", Long.class).getSingleResult();
    }

    /** Abre a tela pelo item do menu Operações do Principal. */
    private static void menu(String item) throws Exception {
        edt(() -> {
            // Menu index 2 must be Operations; a missing item fails the test with an
            // AssertionError instead of doing nothing.
            JMenu m = principal.getJMenuBar().getMenu(2);
            for (int i = 0; i < m.getItemCount(); i++) {
                JMenuItem it = m.getItem(i);
                if (it.getText().equals(item)) {
                    it.doClick();
                    return null;
                }
            }
            throw new AssertionError("sem o item " + item);
        });
    }
}
