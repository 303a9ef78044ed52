/*
 * Writes fixed-width text files into <UG>/Importar, each named from the UG code, 012015 and the
 * file name. The import then runs either through the Importação screen or through Importador
 * directly. importaMesPelaTela first imports with a bad PROGRAMA line and checks that it is
 * listed, reported and not saved. It then rewrites the file, imports again, incorporates and
 * checks the committed rows. ramosDoMapeamento runs Importador in a transaction it rolls back, so
 * none of its 92-coded rows persist. apaga deletes the 91-coded rows and the 2015 Orcamento that
 * incorporation commits.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.importacao.Importador;

import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.*;
import static org.junit.Assert.*;

/**
 * J31 Importação: um mês feito à mão (UG 201001 da sessão, 01/2015) importado pela tela do menu
 * Operações, com o relatório de processamento; e os ramos do Importador em que ela se apoia.
 * Os arquivos são gravados em <UG>/Importar; o que o teste incorpora é apagado ao fim.
 */
public class OpeImportacaoTest {

    /**
     * Set once in sessao and shared by both tests.
     */
    private static Principal principal;

    @BeforeClass
    public static void sessao() throws Exception {
        principal = SessaoTeste.inicia();
    }

    @After
    public void apaga() throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Dotacao rows come first because they reference the programs removed later. The 91 and
        // 0291 prefixes match the codes importaMesPelaTela writes.
        for (String q : new String[]{"Dotacao where programa.numeroPrograma like '91%'", "Acao where numero like '91%'",
            "Programa where numeroPrograma like '91%'", "RelacionamentoFonteRecurso where codigoFonteRecursoUG like '91%'",
            "UnidadeOrcamentaria where numeroUnidadeOrcamentaria like '0291%'", "Orcamento where ano = 2015"}) {
            // Rows are loaded and removed one at a time through the EntityManager, not with a bulk
            // delete.
            for (Object o : em.createQuery("from " + q).getResultList()) {
                em.remove(o);
            }
        }
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void importaMesPelaTela() throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // Every file name the import lists is written first with no lines. The files written below
        // then replace their empty copies.
        for (Object c : em.createQuery("select nomeArquivo from ClasseImportacao").getResultList()) {
            escreve((String) c);
        }
        escreve("ORCAMENTO.txt", "2015151220140001220143006201400008201420122013000152013");
        // Unit code, a 50-character description, then the administering UG code. escreve adds a
        // second UG code at the front of each line.
        escreve("UNIDADEORCAMENTARIA.txt", "0291000001" + pad("Gabinete do Prefeito", 50) + UG, "0291000002" + pad("Secretaria de Saude", 50) + UG);
        // Program code, a 70-character name and a 150-character objective.
        String[] programas = {"9101" + pad("Administracao Geral", 70) + pad("Manter a administracao", 150),
            "9102" + pad("Saude Basica", 70) + pad("Cuidar da saude", 150)};
        escreve("PROGRAMA.txt", programas[0], programas[1], "9103" + pad("Linha curta", 70) + "Sem objetivo");
        // Action code, a 70-character name and action type 2.
        escreve("ACAO.txt", "910001" + pad("Manutencao do gabinete", 70) + "2", "910002" + pad("Atencao basica", 70) + "2");
        // Source code, an 80-character name and the TCE source number. The last check finds
        // "Recursos do SUS" under number 5 with UG code 910002.
        escreve("RELACIONAMENTOFONTERECURSO.txt", "910001" + pad("Recursos Ordinarios", 80) + "01", "910002" + pad("Recursos do SUS", 80) + "05");
        // Values 1500,00 and 2500,50 use a comma as the decimal mark. Together they make the
        // 4.000,50 checked after incorporation.
        escreve("DOTACAO.txt", dotacao("0291000001", "04122", "9101", "910001", "0000000001500,00"),
                dotacao("0291000002", "10301", "9102", "910002", "0000000002500,50"));
        // Clicks every item titled Importação in the third menu and does not stop at the first
        // one.
        edt(() -> {
            JMenu m = principal.getJMenuBar().getMenu(2);
            for (int i = 0; i < m.getItemCount(); i++) {
                if (m.getItem(i).getText().equals("Importação")) {
                    m.getItem(i).doClick();
                }
            }
            return null;
        });
        OpeImportacao tela = OpeImportacao.opeImportacao;
        try {
            // A linha curta de PROGRAMA.txt: pergunta se prossegue, é listada e nada é gravado.
            assertTrue(importa(tela, "Prosseguir").startsWith("MSG 12: Erro ao acessar o campo Descrição do Objetivo do Programa"));
            assertFalse(SessaoTeste.<AbstractButton>campo(tela, "jBTIncorporar").isEnabled());
            List<String> inconsistencias = campo(tela, "listaInconsistencia");
            assertEquals(inconsistencias.toString(), 2, inconsistencias.size()); // e o objetivo vazio
            assertTrue(inconsistencias.get(0).startsWith("MSG 11: Erro ao acessar o campo Descrição do Objetivo do Programa "
                    + "nas posições (80,230). Linha: 3 do arquivo: PROGRAMA.txt"));
            // The printed inconsistency report must contain every entry of the screen's list.
            assertTrue(relatorio(tela, "Lista de Inconsistências").containsAll(inconsistencias));
            assertEquals(0L, em.createQuery("select count(p) from Programa p where p.numeroPrograma like '91%'").getSingleResult());

            // PROGRAMA.txt is rewritten with only the two valid lines. The second read asks no
            // question, so importa returns null.
            escreve("PROGRAMA.txt", programas);
            assertNull(importa(tela, null));
            assertEquals("Importação concluída com sucesso.", clica(tela, "jBTIncorporar", "OK"));
            // Blocks until the worker that runs after incorporation finishes, so the stored values
            // checked below include its recalculation.
            SessaoTeste.<SwingWorker>campo(tela, "executaPosIncorporacao").get();
            for (ClasseImportacao c : SessaoTeste.<List<ClasseImportacao>>campo(tela, "listClasseImportacao")) {
                assertEquals(c.getNome(), "OK", c.getSituacao());
                if (c.getNome().equals("Dotacao")) {
                    assertEquals(2, c.getRegistrosLidos().intValue());
                    // 1500,00 + 2500,50 = 4.000,50. The non-breaking space from currency
                    // formatting is replaced before comparing.
                    assertEquals("R$ 4.000,50", c.getValor().replace('\u00a0', ' '));
                }
            }
            assertTrue(SessaoTeste.<List<String>>campo(tela, "listaHistorico").contains("Abrindo arquivo DOTACAO.txt"));
        } finally {
            // Disposed in finally, so a failed assertion does not leave the screen open for other
            // tests.
            edt(() -> {
                tela.getJFrame().dispose();
                return null;
            });
        }
        // Checked after the screen is closed: programs 9101 and 9102 were committed.
        assertEquals(2L, em.createQuery("select count(p) from Programa p where p.numeroPrograma like '91%'").getSingleResult());
        assertEquals("Recursos do SUS", em.createQuery("select r.denominacaoFonteRecurso from RelacionamentoFonteRecurso r "
                + "where r.codigoFonteRecursoTCE.numero = 5 and r.codigoFonteRecursoUG = '910002'").getSingleResult());
        Dotacao d = em.createQuery("from Dotacao d where d.programa.numeroPrograma = '9102'", Dotacao.class).getSingleResult();
        assertEquals("Secretaria de Saude", d.getUnidadeOrcamentaria().getDescricao());
        assertEquals(UG, d.getUnidadeOrcamentaria().getUnidadeGestoraAdm().getNumeroUGAdm());
        // 301 is the last three digits of the 10301 passed to dotacao for program 9102.
        assertEquals(301, d.getCodigoSubfuncao().getNumero().intValue());
        assertEquals(new BigDecimal("2500.50"), d.getValorAtualizado()); // recalculado após incorporar
        em.close();
    }

    /** Mapeamento direto e indireto, referência ausente, soma, valor sem vírgula e linha duplicada. */
    @Test
    public void ramosDoMapeamento() throws Exception {
        escreve("T_ACAO.txt", "920001" + pad("Acao de tipo valido", 70) + "1", "920002" + pad("Acao de tipo inexistente", 70) + "9");
        // The second unit names administering UG 999999, which is not found.
        escreve("T_UNIDADE.txt", "0292000001" + pad("Unidade com UG adm", 50) + UG, "0292000002" + pad("Unidade sem UG adm", 50) + "999999");
        escreve("T_DIVIDA.txt", divida("000012014", "0000000001500,00"), divida("000022014", "0000000002500,50"),
                divida("000032014", "0000000000000300"));
        String programa = "9201" + pad("Programa repetido", 70) + pad("Objetivo", 150);
        escreve("T_PROGRAMA.txt", programa, programa);
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // Pairs are read in order, which fixes the list indexes: DividaFundadaOutraOperacao is at
        // index 2.
        Importador imp = importador(em, false, "Acao", "T_ACAO.txt", "UnidadeOrcamentaria", "T_UNIDADE.txt",
                "DividaFundadaOutraOperacao", "T_DIVIDA.txt", "Programa", "T_PROGRAMA.txt");
        for (String m : new String[]{"MSG 14: Não foi possível encontrar o campo tipoAcao cujo valor é [9]. Linha: 2 do arquivo: T_ACAO.txt",
            "Não foi possível encontrar o campo unidadeGestoraAdm. Linha: 2 do arquivo: T_UNIDADE.txt",
            "MSG 15: Erro ao converter valor de campo saldoAnterior para o formato valor (a vírgula como separador de decimal é obrigatória). Linha: 3",
            "MSG 2: Há um registro duplicado. Linha: 2 do arquivo: T_PROGRAMA.txt"}) {
            // Each expected message must appear in the string form of the inconsistency list,
            // which is also shown on failure.
            assertTrue(m + " em " + imp.getListaInconsistencia(), imp.getListaInconsistencia().toString().contains(m));
        }
        // Read back through the same EntityManager while its transaction is still open.
        assertEquals("1", ((Acao) em.createQuery("from Acao where numero = '920001'").getSingleResult()).getTipoAcao().getNumero());
        assertEquals(UG, ((UnidadeOrcamentaria) em.createQuery("from UnidadeOrcamentaria where numeroUnidadeOrcamentaria = '0292000001'")
                .getSingleResult()).getUnidadeGestoraAdm().getNumeroUGAdm());
        assertEquals("R$ 4.000,50", imp.getListaTabelas().get(2).getValor().replace('\u00a0', ' '));
        // Discards everything imported above, so none of it reaches the database.
        em.getTransaction().rollback();

        // Com "Ignorar Registros Duplicados" a linha repetida é pulada sem inconsistência.
        imp = importador(em, true, "Programa", "T_PROGRAMA.txt");
        assertEquals(new ArrayList<String>(), imp.getListaInconsistencia());
        // Only one row for 9201, even though the file has two.
        assertEquals(1L, em.createQuery("select count(p) from Programa p where p.numeroPrograma = '9201'").getSingleResult());
        em.getTransaction().rollback();
        em.close();
    }

    /** Roda o Importador (sem pausa) sobre os pares classe/arquivo, numa transação que fica aberta. */
    private static Importador importador(EntityManager em, boolean ignorarDuplicados, String... classes) throws Exception {
        // The direct mapping matrix is built before the transaction starts and is passed to
        // Importador. The transaction is left open, so the caller must commit or roll back.
        InicializaMapeamentoDireto mapas = new InicializaMapeamentoDireto(em);
        mapas.run();
        em.getTransaction().begin();
        em.setFlushMode(FlushModeType.COMMIT);
        Importador imp = new Importador(false, em, pasta(), Principal.unidadeGestora, null, mapas.getMatriz(), ignorarDuplicados);
        List<ClasseImportacao> lista = new ArrayList<ClasseImportacao>();
        // Arguments are read as class-name and file-name pairs. Each entry is a monthly class.
        for (int i = 0; i < classes.length; i += 2) {
            ClasseImportacao c = new ClasseImportacao();
            c.setNome(classes[i]);
            c.setNomeArquivo(classes[i + 1]);
            c.setPeriodo("mensal");
            lista.add(c);
        }
        imp.setListaTabelas(lista);
        // The progress bar is never shown. It exists only because processar takes one.
        imp.processar(new JProgressBar());
        return imp;
    }

    /** Aperta "Importar Dados", confirma e espera a leitura; devolve a pergunta feita nela, respondida com resposta. */
    private static String importa(OpeImportacao tela, String resposta) throws Exception {
        // The earlier worker is kept so the wait below does not accept a worker from a previous
        // import.
        Object anterior = campo(tela, "tarefa");
        assertTrue(clica(tela, "jBtImportarDados", "Sim").startsWith("O processo de importação irá ler todos os dados"));
        // With a null answer no mid-read question is expected, and null is returned.
        String pergunta = resposta == null ? null : responde(resposta);
        // Polls every 50 ms until the screen's tarefa is a worker other than the earlier one and
        // has finished. t starts as null, so the loop sleeps at least once.
        for (SwingWorker t = null; t == null || t == anterior || !t.isDone(); t = campo(tela, "tarefa")) {
            Thread.sleep(50);
        }
        return pergunta;
    }

    /** Imprime o relatório escolhido e devolve os textos do visualizador aberto (que é fechado). */
    private static List<String> relatorio(OpeImportacao tela, String escolha) throws Exception {
        // Windows present before printing, so the viewer opened by this print can be told apart.
        List<Window> antes = Arrays.asList(Window.getWindows());
        clica(tela, "jBtImprimir", escolha);
        return textos(SessaoTeste.relatorio(antes));
    }

    private static String dotacao(String uo, String funcao, String programa, String acao, String valor) {
        // Builds one fixed-width dotação line. The value must be 16 characters with a comma
        // decimal mark, as in 0000000001500,00.
        return "2015" + uo + funcao + programa + acao + "2" + acao + "000000339030" + valor + "0000000000000,000000000000000,00";
    }

    private static String divida(String lei, String saldoAnterior) {
        // Builds one debt line: law number, a fixed block, an 80-character creditor name, then the
        // previous balance under test.
        return "2015" + lei + "01022014000000001" + pad("Banco Credor", 80) + saldoAnterior + "0000000000000,000000000000000,00";
    }

    private static String pad(String s, int n) {
        // Left-justifies and pads with spaces to n characters. For example, pad("Linha curta", 70)
        // gives 11 characters plus 59 spaces. Longer strings are not cut.
        return String.format("%-" + n + "s", s);
    }

    private static File pasta() {
        // Relative to the working directory. The folder must already exist, because Files.write
        // does not create directories.
        return new File(UG + Principal.SEPARADOR_DIRETORIO + "Importar");
    }

    /** Grava <UG>012015<nome> com as linhas, cada uma precedida do código da UG. */
    private static void escreve(String nome, String... linhas) throws Exception {
        // Each line gets the UG code prepended. With no lines the result is an empty file.
        List<String> l = new ArrayList<String>();
        for (String s : linhas) {
            l.add(UG + s);
        }
        // Written as UTF-8. Files.write replaces any existing file of the same name.
        Files.write(new File(pasta(), UG + "012015" + nome).toPath(), l, StandardCharsets.UTF_8);
    }
}
