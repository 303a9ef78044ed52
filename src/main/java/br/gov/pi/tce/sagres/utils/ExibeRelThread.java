/*
 * Fills a JasperReports report and shows it in a viewer from a worker thread, or exports it
 * synchronously to PDF. A caller first stores the inputs with one of the exibe* methods, then
 * calls start or start(barra); run fills through preencher and opens the viewer on the event
 * thread, while an optional progress bar signals the work. preencher prefers a stored data source,
 * then a SQL result set, then the report's own query over a new JDBC connection.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;

/**
 * Gera e exibe um relatório JasperReports fora da thread da tela. O relatório é
 * "reports/<nome>" (sem extensão): o .jrxml do classpath é compilado na hora;
 * se não houver, usa o .jasper. Os dados vêm de uma coleção, de uma consulta SQL
 * ou da consulta do próprio relatório.
 */
public class ExibeRelThread extends Thread {

    private static final Logger log = Logger.getLogger(ExibeRelThread.class);
    /**
     * When null, the report runs its own query on the connection; only exibeRelatorioSimples sets
     * it.
     */
    private String sql;
    private String relatorio;
    private Map parametros;
    private String url;
    private String driver;
    private String usuario;
    private String senha;
    /**
     * When not null, it takes precedence over the connection fields in preencher.
     */
    private JRDataSource dataSource;
    private JProgressBar barra;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    // O último parâmetro (boolean) dos métodos exibe* não é usado: fechar o
    // visualizador nunca encerra o programa.
    public void exibeRelatorioSimples(String sql, String relatorio, Map parametros, String url, String driver,
            String usuario, String senha, boolean flag) {
        exibeRelatorioTabelas(relatorio, parametros, url, driver, usuario, senha);
        this.sql = sql;
    }

    public void exibeRelatorioTabelas(String relatorio, Map parametros, String url, String driver, String usuario,
            String senha) {
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
    }

    public void exibeRelatorioSemConexao(ColecaoDataSource dataSource, String relatorio, Map parametros, boolean flag) {
        this.dataSource = dataSource;
        this.relatorio = relatorio;
        this.parametros = parametros;
    }

    /** Gera o relatório em PDF no arquivo caminho + arquivo (síncrono). */
    public void gerarResumoRemessa(String sql, String relatorio, Map parametros, String url, String driver,
            String usuario, String senha, String caminho, String arquivo) {
        // Stores the inputs the same way as the viewer path, then fills on the calling thread.
        // caminho is concatenated directly with arquivo, so it must end with a separator, as in
        // "rel/" plus "resumo.pdf". Failures are logged, not thrown.
        exibeRelatorioSimples(sql, relatorio, parametros, url, driver, usuario, senha, false);
        try {
            JasperExportManager.exportReportToPdfFile(preencher(), caminho + arquivo);
        } catch (Exception e) {
            log.error("Erro ao gerar o resumo da remessa " + caminho + arquivo, e);
        }
    }

    public void start(JProgressBar barra) {
        // Stored before start so that run can find the bar on the new thread.
        this.barra = barra;
        start();
    }

    @Override
    public void run() {
        progresso(true);
        try {
            final JasperPrint print = preencher();
            // The viewer is created on the event thread because Swing components are not meant to
            // be built from this worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    new JasperViewer(print, false).setVisible(true);
                }
            });
        } catch (Exception e) {
            log.error("Erro ao gerar o relatório " + relatorio, e);
            JOptionPane.showMessageDialog(null, "Não foi possível gerar o relatório.\n" + e.getMessage(),
                    "Relatório", JOptionPane.ERROR_MESSAGE);
        } finally {
            // In finally so the bar is reset even when filling fails.
            progresso(false);
        }
    }

    /** Preenche o relatório com os dados informados. */
    public JasperPrint preencher() throws Exception {
        JasperReport jasper = carregar(relatorio);
        // Copies the raw map into a String-keyed map, turning any non-String key into its text;
        // REPORT_LOCALE is then set to pt-BR, replacing any value the caller passed.
        Map<String, Object> p = new HashMap<>();
        if (parametros != null) {
            for (Object o : parametros.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                p.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        p.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
        if (dataSource != null) {
            return JasperFillManager.fillReport(jasper, p, dataSource);
        }
        Class.forName(driver);
        // try-with-resources closes the connection only after fillReport returns, which matters
        // because the result set data source is read during the fill.
        try (Connection con = DriverManager.getConnection(url, usuario, senha)) {
            if (sql == null) {
                return JasperFillManager.fillReport(jasper, p, con);
            }
            return JasperFillManager.fillReport(jasper, p,
                    new JRResultSetDataSource(con.createStatement().executeQuery(sql)));
        }
    }

    private static JasperReport carregar(String relatorio) throws Exception {
        // The leading slash resolves the name from the classpath root; a .jrxml wins over the
        // .jasper and is compiled on every call.
        try (InputStream jrxml = ExibeRelThread.class.getResourceAsStream("/" + relatorio + ".jrxml")) {
            if (jrxml != null) {
                return JasperCompileManager.compileReport(jrxml);
            }
        }
        try (InputStream jasper = ExibeRelThread.class.getResourceAsStream("/" + relatorio + ".jasper")) {
            if (jasper == null) {
                throw new JRException("Relatório não encontrado: " + relatorio);
            }
            return (JasperReport) JRLoader.loadObject(jasper);
        }
    }

    private void progresso(final boolean gerando) {
        // Without a bar, as in gerarResumoRemessa, the progress calls do nothing.
        if (barra == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                barra.setIndeterminate(gerando);
                barra.setStringPainted(gerando);
                barra.setString(gerando ? "Gerando relatório..." : "");
            }
        });
    }
}
