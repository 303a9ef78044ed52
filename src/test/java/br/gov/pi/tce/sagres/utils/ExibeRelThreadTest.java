/*
 * Exercises ExibeRelThread against the JasperReports templates under /reports. The tests compile
 * every template, and fill one from an in-memory collection. They fill another from SQL on an
 * embedded Derby database and export a summary PDF. They also check that the columns of each
 * report query cover the fields its template declares. Each Derby database and the PDF live in a
 * temporary folder that is discarded after each test.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.sql.ConsultaRelatorio;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorioDerby;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Persistence;

import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ExibeRelThreadTest {

    /**
     * This driver class name is handed to the ExibeRelThread methods, which open their own
     * connections from a URL.
     */
    private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /**
     * Only the first page is scanned, and getPages().get(0) throws if the fill produced no pages.
     * Because callers use contains, a text must match a whole element exactly.
     */
    private static List<String> textos(JasperPrint print) {
        List<String> textos = new ArrayList<>();
        for (JRPrintElement e : print.getPages().get(0).getElements()) {
            if (e instanceof JRPrintText) {
                textos.add(((JRPrintText) e).getFullText());
            }
        }
        return textos;
    }

    @Test
    public void todosOsRelatoriosCompilam() throws Exception {
        // Building a File from the resource URI works only when /reports is a folder on disk.
        // Inside a jar, the File constructor rejects the URI.
        File[] jrxml = new File(getClass().getResource("/reports").toURI()).listFiles();
        int compilados = 0;
        for (File f : jrxml) {
            if (f.getName().endsWith(".jrxml")) {
                assertNotNull(f.getName(), JasperCompileManager.compileReport(f.getPath()));
                compilados++;
            }
        }
        // The lower bound keeps an empty or missing set of templates from passing through a loop
        // that checks nothing.
        assertTrue(compilados >= 18);
    }

    @Test
    public void relatorioDeProcessamentoComColecao() throws Exception {
        Map<Object, Object> parametros = new HashMap<>();
        parametros.put("UGESTORA", "PREFEITURA TESTE");
        parametros.put("COMPETENCIA", "3/2015");
        ExibeRelThread rel = new ExibeRelThread("relProcessamentoExp");
        rel.exibeRelatorioSemConexao(new ColecaoDataSource(Arrays.asList(new RelatorioExportacao("Linha 1 importada"),
                new RelatorioExportacao("MSG 14: código não encontrado"))), "reports/relProcessamentoExp", parametros, true);
        List<String> textos = textos(rel.preencher());
        assertTrue(textos.toString(), textos.contains("MSG 14: código não encontrado"));
        // The header joins UGESTORA and COMPETENCIA with two spaces before "Competência:".
        assertTrue(textos.toString(), textos.contains("PREFEITURA TESTE  Competência: 3/2015"));
    }

    @Test
    public void relatorioPorSqlEResumoEmPdf() throws Exception {
        // create=true makes Derby create the database in the temporary folder on the first
        // connection.
        String url = "jdbc:derby:" + new File(pasta.getRoot(), "db").getPath() + ";create=true";
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // Derby creates the TCE schema implicitly with the table.
            st.execute("create table TCE.CVD (ID_CVD int, DE_TABELA varchar(50), DT_MESREFERENCIA smallint, DT_ANOREFERENCIA smallint, "
                    + "NU_REGISTROS int, ST_EXPORTACAO varchar(10), DE_INFORMES varchar(200), VL_TOTAL varchar(20))");
            // The single row has month 2 and year 2015, which the report query below selects.
            st.execute("insert into TCE.CVD values (1, 'Empenho', 2, 2015, 7, 'OK', '', '1.500,00')");
        }
        ExibeRelThread cvd = new ExibeRelThread("relCvd");
        // Unquoted identifiers are upper-cased by Derby, so tce.Cvd and dt_AnoReferencia resolve
        // to TCE.CVD and DT_ANOREFERENCIA.
        cvd.exibeRelatorioSimples("SELECT * from tce.Cvd where dt_AnoReferencia = 2015 and dt_MesReferencia = 2",
                "reports/relCvd", null, url, DRIVER, "usr_tce_sagres", "x", true);
        List<String> textos = textos(cvd.preencher());
        assertTrue(textos.toString(), textos.contains("Empenho"));
        assertTrue(textos.toString(), textos.contains("Competência: 2/2015"));

        Map parametros = new HashMap();
        parametros.put("CODIGOHASH", "abc123");
        // VALOR is typed as decimal(19,2) but is null in every row, so the summary template must
        // fill with null values. The output folder is passed with a trailing separator, and the
        // file name is appended to it.
        new ExibeRelThread("ResumoRemessa").gerarResumoRemessa("select DE_TABELA as DESCRICAO, NU_REGISTROS as QUANTIDADE, "
                + "cast(null as decimal(19,2)) as VALOR from tce.CVD", "reports/resumoRemessa", parametros, url, DRIVER,
                "usr_tce_sagres", "x", pasta.getRoot().getPath() + File.separator, "ResumoEOF.pdf");
        byte[] pdf = Files.readAllBytes(new File(pasta.getRoot(), "ResumoEOF.pdf").toPath());
        // A PDF starts with the bytes "%PDF". ISO-8859-1 maps each byte to one character, so the
        // check is byte-exact.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    /** As consultas de RelGeral rodam no Derby (tabelas das entidades) e trazem os campos de cada relatório. */
    @Test
    public void consultasDosRelatoriosNoDerby() throws Exception {
        String url = "jdbc:derby:" + new File(pasta.getRoot(), "ug").getPath() + ";create=true";
        Map<String, String> p = new HashMap<>();
        p.put("hibernate.connection.url", url);
        p.put("hibernate.connection.driver_class", DRIVER);
        // The factory is closed at once. Opening it against the new database is its only purpose
        // here, before the raw queries run.
        Persistence.createEntityManagerFactory("SagresPU", p).close();
        String m = "01", a = "2015";
        // Each pair holds a template name and its query. The two resumoRemessa cases pass "1" and
        // "13" as the month instead of m.
        String[][] casos = {{"relReceitaOrcamentaria", ConsultaRelatorio.getReceitaOrcamentaria(m, a)},
            {"relDemonstrativoDespesaPagaFonteRecurso", ConsultaRelatorio.getDemonstrativoDespesaPagaFonteRecurso(m, a)},
            {"relRelacaoEmpenhos", ConsultaRelatorio.getRelacaoDeEmpenhos(m, a)},
            {"relDemonstrativoAtualizacaoOrcamentaria", ConsultaRelatorio.getDemAtualizacaoOrcamentaria(m, a)},
            {"relDespesaEmpenhadaPagaNoMes", ConsultaRelatorio.getDemonDespesaEmpenhadaPagaNoMes(m, a)},
            {"relRestosPagar", ConsultaRelatorio.getRelRestosPagar(m, a)},
            {"relDemonExecucaoDespesaOrcamentaria", ConsultaRelatorio.getDemonExecucaoDaDespesaOrcamentaria(m, a)},
            {"relReceitaArrecDespEmpenhada", ConsultaRelatorio.getRecArrecadadaDespEmpenhada(m, a)},
            {"resumoRemessa", ConsultaRelatorio.getResumoReceita("1", a)},
            {"resumoRemessa13", ConsultaRelatorio.getResumoReceita13("13", a)},
            {"relReceitaArrecadada", ConsultaRelatorioDerby.getReceitaArrecadada(m, a)},
            {"relReceitaPrevista", ConsultaRelatorioDerby.RELATORIO_RECEITA_PREVISTA},
            {"relCvd", "SELECT * from tce.Cvd where dt_AnoReferencia = 2015 and dt_MesReferencia = 1"}};
        try (Connection con = DriverManager.getConnection(url)) {
            for (String[] c : casos) {
                // Only the result metadata is read, so the tables may be empty. The Statement is
                // closed with the connection.
                ResultSetMetaData md = con.createStatement().executeQuery(c[1]).getMetaData();
                Set<String> colunas = new HashSet<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Labels are upper-cased, as are the field names below, so the match ignores
                    // case on both sides.
                    colunas.add(md.getColumnLabel(i).toUpperCase());
                }
                for (JRField f : JRXmlLoader.load(getClass().getResourceAsStream("/reports/" + c[0] + ".jrxml")).getFields()) {
                    // Every template field must appear as a query column. Extra columns are
                    // allowed.
                    assertTrue(c[0] + "." + f.getName(), colunas.contains(f.getName().toUpperCase()));
                }
            }
        }
        Map parametros = new HashMap();
        parametros.put("ANO", 2015);
        parametros.put("MES", 1);
        ExibeRelThread rel = new ExibeRelThread("RelReceitaArrecDespEmpenhada");
        // No SQL is passed here. ANO and MES go in as Integers, unlike the String month and year
        // used above.
        rel.exibeRelatorioTabelas("reports/relRecArrecadadaDespEmpenhada", parametros, url, DRIVER, "usr_tce_sagres", "usr_tce_sagres");
        // Even over empty tables, the fill is expected to produce exactly one page.
        assertEquals(1, rel.preencher().getPages().size());
    }
}
