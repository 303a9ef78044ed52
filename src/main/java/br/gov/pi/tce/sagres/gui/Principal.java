/*
 * Opens the main Swing window after login and routes each menu choice to a screen. The constructor
 * stores the entity manager factory and the unidade gestora in public static fields, then builds
 * the read-only header and four menus. Each menu item sends its label to abreTela, whose switch
 * opens the matching cadastro, operation or report in a new JFrame through showJFrame. Most
 * screens are kept single by checking a static reference on the screen class through aberta.
 * Labels without a case fall to abreRelGeral, which looks them up in RELATORIOS, and closing this
 * window closes the factory and ends the JVM.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.v2015.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadAcao;
import br.gov.pi.tce.sagres.gui.cadastros.CadAtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pi.tce.sagres.gui.cadastros.CadDividaFundadaOutraOperacao;
import br.gov.pi.tce.sagres.gui.cadastros.CadDotacao;
import br.gov.pi.tce.sagres.gui.cadastros.CadEmpenho;
import br.gov.pi.tce.sagres.gui.cadastros.CadGestor;
import br.gov.pi.tce.sagres.gui.cadastros.CadPrograma;
import br.gov.pi.tce.sagres.gui.cadastros.CadRelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.gui.cadastros.CadRelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.cadastros.CadRemuneracaoAgentesEletivos;
import br.gov.pi.tce.sagres.gui.cadastros.CadRestoInscrito;
import br.gov.pi.tce.sagres.gui.cadastros.CadSaldoMensalConciliacao;
import br.gov.pi.tce.sagres.gui.cadastros.CadSaldosContasCorrentes;
import br.gov.pi.tce.sagres.gui.cadastros.CadUnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.operacional.Backup;
import br.gov.pi.tce.sagres.gui.operacional.ManutencaoDerbyDB;
import br.gov.pi.tce.sagres.gui.operacional.OpeExclusao;
import br.gov.pi.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pi.tce.sagres.gui.operacional.OpeImportacao;
import br.gov.pi.tce.sagres.gui.operacional.OpeValidacao;
import br.gov.pi.tce.sagres.gui.reports.RelDemAnalitico;
import br.gov.pi.tce.sagres.gui.reports.RelGeral;
import br.gov.pi.tce.sagres.gui.reports.RelReceitaArrecDespEmpenhada;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorioDerby;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorioSqlServer;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Janela principal: mostra a unidade gestora, o usuário e a competência, e abre
 * pelo menu cada cadastro, operação e relatório.
 */
public class Principal extends JFrame {

    /**
     * Shown in the window title, which gives "Sagres Desktop 2015 - v2015.1".
     */
    public static final String VERSAO_SAGRES = "2015.1";
    public static final String SEPARADOR_DIRETORIO = File.separator;
    /**
     * Public and static, and overwritten by every Principal constructor; abreTela reads the
     * factory and the unit's year, month, code and description from these fields.
     */
    public static UnidadeGestora unidadeGestora;
    public static EntityManagerFactory entityManagerFactory;
    public static String URL_BANCO_UG;
    public static String DRIVER_BANCO;
    private Logger log = Logger.getLogger(Principal.class);

    /**
     * The statics are set before initComponents creates any menu item, so abreTela sees this
     * login's factory and unit. A null ug leaves the unit and competência fields blank; otherwise
     * the competência is the month and year joined by a slash, such as 3/2015 for month 3 and year
     * 2015.
     */
    public Principal(EntityManagerFactory emf, UnidadeGestora ug, String nomeUsuario) {
        entityManagerFactory = emf;
        unidadeGestora = ug;
        initComponents();
        jTFUnidadeGestora.setText(ug == null ? "" : ug.getCodigoUG() + " - " + ug.getDescricao());
        jTFUsuario.setText(nomeUsuario);
        jTFCompetencia.setText(ug == null ? "" : ug.getMesReferencia() + "/" + ug.getAnoReferencia());
    }

    private void initComponents() {
        setTitle("Sagres Desktop 2015 - v" + VERSAO_SAGRES);
        // DISPOSE_ON_CLOSE makes closing dispose the frame, which fires the windowClosed handler
        // below. That handler closes the factory only if it is still open, because closing a
        // closed factory throws IllegalStateException, and then exits the JVM, which takes every
        // screen opened from this menu with it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
                    entityManagerFactory.close();
                }
                System.exit(0);
            }
        });
        jTFUnidadeGestora = campo(40);
        jTFUsuario = campo(15);
        jTFCompetencia = campo(7);
        // Three label/field rows in two columns with 4-pixel gaps, docked at the top.
        JPanel dados = new JPanel(new GridLayout(3, 2, 4, 4));
        dados.add(new JLabel("Unidade Gestora:"));
        dados.add(jTFUnidadeGestora);
        dados.add(new JLabel("Usuário:"));
        dados.add(jTFUsuario);
        dados.add(new JLabel("Competência:"));
        dados.add(jTFCompetencia);
        getContentPane().add(dados, BorderLayout.NORTH);

        jMenuBar = new JMenuBar();
        jMenuCadastros = new JMenu("Cadastros");
        jMenuExecucao = new JMenu("Execução");
        jMenuOperacoes = new JMenu("Operações");
        jMenuRelatorios = new JMenu("Relatórios");
        jMenuBar.add(jMenuCadastros);
        jMenuBar.add(jMenuExecucao);
        jMenuBar.add(jMenuOperacoes);
        jMenuBar.add(jMenuRelatorios);
        setJMenuBar(jMenuBar);
        // Itens de menu: o texto do item é o comando tratado em abreTela.
        adicionaItem(jMenuCadastros, "Unidades Orçamentárias");
        adicionaItem(jMenuCadastros, "Programas");
        adicionaItem(jMenuCadastros, "Ações");
        adicionaItem(jMenuCadastros, "Fontes de Recurso");
        adicionaItem(jMenuCadastros, "Dotações");
        adicionaItem(jMenuCadastros, "Atualização Orçamentária");
        adicionaItem(jMenuCadastros, "Gestores");
        adicionaItem(jMenuCadastros, "Cadastro Geral");
        adicionaItem(jMenuCadastros, "Dívida Fundada - Outras Operações");
        adicionaItem(jMenuCadastros, "Receita Extra");
        adicionaItem(jMenuCadastros, "Remuneração de Agentes Eletivos");
        adicionaItem(jMenuCadastros, "Saldo Mensal e Conciliação Bancária");
        adicionaItem(jMenuCadastros, "Saldos de Contas Correntes");
        adicionaItem(jMenuExecucao, "Empenhos");
        adicionaItem(jMenuExecucao, "Restos a Pagar");
        adicionaItem(jMenuOperacoes, "Importação");
        adicionaItem(jMenuOperacoes, "Validação");
        adicionaItem(jMenuOperacoes, "Exportação");
        adicionaItem(jMenuOperacoes, "Exclusão de Dados");
        adicionaItem(jMenuOperacoes, "Backup da Base de Dados");
        adicionaItem(jMenuOperacoes, "Compactar Base de Dados");
        // Report labels from RELATORIOS are added before the two dedicated reports. A label here
        // must not match any switch case in abreTela, or that case would run instead of RelGeral.
        for (String[] r : RELATORIOS) {
            adicionaItem(jMenuRelatorios, r[0]);
        }
        adicionaItem(jMenuRelatorios, "Receita Arrecadada e Despesa Empenhada");
        adicionaItem(jMenuRelatorios, "Demonstrativo Analítico");
        pack();
        // setSize after pack replaces the packed size with a fixed 800 by 600, and the null
        // location centres the window on the screen.
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void adicionaItem(JMenu menu, String texto) {
        JMenuItem item = new JMenuItem(texto);
        // A JMenuItem with no explicit action command reports its text, so the label itself is the
        // key abreTela switches on; renaming an item means renaming its case as well.
        item.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                abreTela(e.getActionCommand());
            }
        });
        menu.add(item);
    }

    /**
     * Abre a tela do item de menu, ou traz para frente a que já está aberta.
     */
    private void abreTela(String tela) {
        try {
            // A fresh frame is built on every call, even when an existing screen is only brought
            // to front, and such an unused frame is never shown. Its title is what abreRelGeral
            // compares to find a report that is already open.
            JFrame frame = new JFrame(tela + " - Sagres 2015");
            // Labels with no case here, including all those from RELATORIOS, go to the default
            // branch.
            switch (tela) {
                case "Gestores":
                    if (!aberta(CadGestor.cadGestor)) {
                        showJFrame(new CadGestor(frame), frame, getClass());
                    }
                    break;
                case "Cadastro Geral":
                    if (!aberta(CadCadastroGeral.cadCadastroGeral)) {
                        showJFrame(new CadCadastroGeral(frame), frame, getClass());
                    }
                    break;
                case "Dívida Fundada - Outras Operações":
                    if (!aberta(CadDividaFundadaOutraOperacao.cadDividaFundadaOutraOp)) {
                        showJFrame(new CadDividaFundadaOutraOperacao(frame), frame, getClass());
                    }
                    break;
                case "Receita Extra":
                    if (!aberta(CadRelacionamentoReceitaExtra.cadRelacionamentoReceitaExtra)) {
                        showJFrame(new CadRelacionamentoReceitaExtra(frame), frame, getClass());
                    }
                    break;
                case "Remuneração de Agentes Eletivos":
                    if (!aberta(CadRemuneracaoAgentesEletivos.cadAgentesEletivos)) {
                        showJFrame(new CadRemuneracaoAgentesEletivos(frame), frame, getClass());
                    }
                    break;
                case "Saldo Mensal e Conciliação Bancária":
                    if (!aberta(CadSaldoMensalConciliacao.cadSaldoMensalConciliacao)) {
                        showJFrame(new CadSaldoMensalConciliacao(frame), frame, getClass());
                    }
                    break;
                case "Saldos de Contas Correntes":
                    if (!aberta(CadSaldosContasCorrentes.cadSaldosCorrentes)) {
                        showJFrame(new CadSaldosContasCorrentes(frame), frame, getClass());
                    }
                    break;
                case "Unidades Orçamentárias":
                    if (!aberta(CadUnidadeOrcamentaria.cadUnidadeOrcamentaria)) {
                        showJFrame(new CadUnidadeOrcamentaria(frame), frame, getClass());
                    }
                    break;
                case "Programas":
                    if (!aberta(CadPrograma.cadPrograma)) {
                        showJFrame(new CadPrograma(frame), frame, getClass());
                    }
                    break;
                case "Ações":
                    if (!aberta(CadAcao.cadAcao)) {
                        showJFrame(new CadAcao(frame), frame, getClass());
                    }
                    break;
                case "Fontes de Recurso":
                    if (!aberta(CadRelacionamentoFonteRecurso.cadRelacionamentoFonteRecurso)) {
                        showJFrame(new CadRelacionamentoFonteRecurso(frame), frame, getClass());
                    }
                    break;
                case "Dotações":
                    if (!aberta(CadDotacao.cadDotacao)) {
                        showJFrame(new CadDotacao(frame), frame, getClass());
                    }
                    break;
                case "Atualização Orçamentária":
                    // This screen is a window of its own rather than a panel placed in a frame, so
                    // it is checked directly instead of through aberta.
                    if (CadAtualizacaoOrcamentaria.cadAtualizacaoOrcamentaria != null && CadAtualizacaoOrcamentaria.cadAtualizacaoOrcamentaria.isDisplayable()) {
                        CadAtualizacaoOrcamentaria.cadAtualizacaoOrcamentaria.toFront();
                        break;
                    }
                    // escolhe uma das normas de atualizacao da competencia atual
                    EntityManager emNormas = entityManagerFactory.createEntityManager();
                    // JOIN FETCH loads each norm's tipoNormaAtualizacao before the entity manager
                    // is closed on the next line, so the detached norms can still be shown in the
                    // combo. The filter is the year and month of unidadeGestora, written into the
                    // query text.
                    JComboBox normas = new JComboBox(emNormas.createQuery("SELECT n FROM NormaAtualizacao n JOIN FETCH n.tipoNormaAtualizacao WHERE n.anoReferencia = "
                            + unidadeGestora.getAnoReferencia() + " AND n.mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList().toArray());
                    emNormas.close();
                    // Nothing opens on Cancel or when the competência has no norms, since the
                    // selection is then null. Otherwise the chosen norm is passed along with this
                    // window, twice, and false.
                    if (JOptionPane.showConfirmDialog(this, normas, "Norma de Atualização", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION && normas.getSelectedItem() != null) {
                        new CadAtualizacaoOrcamentaria((NormaAtualizacao) normas.getSelectedItem(), this, this, false).setVisible(true);
                    }
                    break;
                case "Validação":
                    if (!aberta(OpeValidacao.opeValidacao)) {
                        showJFrame(new OpeValidacao(frame), frame, getClass());
                    }
                    break;
                case "Exportação":
                    if (!aberta(OpeExportacao.opeExportacao)) {
                        showJFrame(new OpeExportacao(frame, this), frame, getClass());
                    }
                    break;
                case "Importação":
                    if (!aberta(OpeImportacao.opeImportacao)) {
                        showJFrame(new OpeImportacao(frame), frame, getClass());
                    }
                    break;
                case "Empenhos":
                    if (!aberta(CadEmpenho.cadEmpenho)) {
                        showJFrame(new CadEmpenho(frame), frame, getClass());
                    }
                    break;
                case "Restos a Pagar":
                    if (!aberta(CadRestoInscrito.cadRestoInscrito)) {
                        showJFrame(new CadRestoInscrito(frame), frame, getClass());
                    }
                    break;
                case "Exclusão de Dados":
                    if (!aberta(OpeExclusao.opeExclusao)) {
                        showJFrame(new OpeExclusao(frame, this), frame, getClass());
                    }
                    break;
                case "Backup da Base de Dados":
                    // The message builds the folder name from the unit code and the platform
                    // separator; for example, code 123 on Windows gives 123\Backup.
                    Backup.compactarBase();
                    JOptionPane.showMessageDialog(this, "Backup gravado na pasta " + unidadeGestora.getCodigoUG() + SEPARADOR_DIRETORIO + "Backup.", "Backup", JOptionPane.INFORMATION_MESSAGE);
                    break;
                case "Compactar Base de Dados":
                    // Compacting runs only on the embedded database; for any other configuration a
                    // warning is shown and nothing else happens.
                    if (!Login.configDB.isBancoEmbutido()) {
                        JOptionPane.showMessageDialog(this, "Disponível apenas para o banco de dados embutido.", tela, JOptionPane.WARNING_MESSAGE);
                        break;
                    }
                    // The entity manager is created just for the vacuum call and closed after it.
                    EntityManager emVacuum = entityManagerFactory.createEntityManager();
                    ManutencaoDerbyDB.vacuum(emVacuum);
                    emVacuum.close();
                    JOptionPane.showMessageDialog(this, "Base de dados compactada.", tela, JOptionPane.INFORMATION_MESSAGE);
                    break;
                case "Receita Arrecadada e Despesa Empenhada":
                    if (!aberta(RelReceitaArrecDespEmpenhada.relReceitaArrecDespEmpenhada)) {
                        showJFrame(new RelReceitaArrecDespEmpenhada(frame), frame, getClass());
                    }
                    break;
                case "Demonstrativo Analítico":
                    if (!aberta(RelDemAnalitico.relDemAnalitico)) {
                        showJFrame(new RelDemAnalitico(frame), frame, getClass());
                    }
                    break;
                default:
                    // Labels that are also absent from RELATORIOS end here without any window or
                    // message.
                    abreRelGeral(frame, tela);
                    break;
            }
        } catch (Exception e) {
            // Any failure while opening, such as a null unidadeGestora or a failed query, is
            // logged with the label and shown in a dialog instead of escaping the menu event.
            log.error("Principal - abreTela " + tela, e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir a tela " + tela + ".", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Relatórios de RelGeral: texto do item de menu, relatório (reports/<nome>) e 'especial' (null: consulta filtrada pela competência).
    private static final String[][] RELATORIOS = {
        {"Receita Prevista", "relReceitaPrevista", null},
        {"Receita Orçamentária", "relReceitaOrcamentaria", "relReceitaOrcamentaria"},
        {"Receita Arrecadada", "relReceitaArrecadada", "relReceitaArrecadada"},
        {"Receita Arrecadada por Categoria", "relReceitaArrecDespEmpenhadaPrefixo", "RelReceitaArrecDespEmpenhada"},
        {"Receita Arrecadada x Despesa Empenhada", "relReceitaArrecDespEmpenhada", "relReceitaArrecDespEmpenhada"},
        {"Demonstrativo da Atualização Orçamentária", "relDemonstrativoAtualizacaoOrcamentaria", "relDemonstrativoAtualizacaoOrcamentaria"},
        {"Execução da Despesa Orçamentária", "relDemonExecucaoDespesaOrcamentaria", "relDemonExecucaoDespesaOrcamentaria"},
        {"Relação de Empenhos", "relRelacaoEmpenhos", "relRelacaoEmpenhos"},
        {"Despesa Empenhada e Paga no Mês", "relDespesaEmpenhadaPagaNoMes", "relDespesaEmpenhadaPagaNoMes"},
        {"Despesa Paga por Fonte de Recurso", "relDemonstrativoDespesaPagaFonteRecurso", "relDemonstrativoDespesaPagaFonteRecurso"},
        {"Relatório de Restos a Pagar", "relRestosPagar", "relRestosPagar"},
        {"Resumo da Remessa", "resumoRemessa", "relResumoRemessa"}};

    /**
     * Abre RelGeral com o relatório do item de menu, ou traz para frente a tela desse relatório já aberta.
     */
    private void abreRelGeral(JFrame frame, String tela) {
        // Only one RelGeral is tracked, so an open report is reused only when its title equals the
        // new frame's title, meaning the same label; a different report opens a new window.
        if (RelGeral.relGeral != null && RelGeral.relGeral.getJFrame().isDisplayable() && RelGeral.relGeral.getJFrame().getTitle().equals(frame.getTitle())) {
            RelGeral.relGeral.getJFrame().toFront();
            return;
        }
        // The loop does not stop at a match, so labels in RELATORIOS must stay unique, or one
        // click would fill the same frame twice.
        for (String[] r : RELATORIOS) {
            if (r[0].equals(tela)) {
                // UGESTORA carries the unit description to every report.
                Map parametros = new HashMap();
                parametros.put("UGESTORA", unidadeGestora.getDescricao());
                // A non-null third column selects the constructor that takes that name with three
                // nulls. Receita Prevista is the only row with null there, and it gets the receita
                // prevista query for the current database instead (Derby when embedded, SQL Server
                // otherwise), plus the year and month columns to filter on. For example, Relação
                // de Empenhos builds RelGeral(frame, "relRelacaoEmpenhos", parametros, null, null,
                // null, "relRelacaoEmpenhos").
                showJFrame(r[2] != null ? new RelGeral(frame, r[1], parametros, null, null, null, r[2])
                        : new RelGeral(frame, r[1], parametros, Login.configDB.isBancoEmbutido() ? ConsultaRelatorioDerby.RELATORIO_RECEITA_PREVISTA
                                : ConsultaRelatorioSqlServer.RELATORIO_RECEITA_PREVISTA, "prevRec.DT_ANOREFERENCIA", "prevRec.DT_MESREFERENCIA"), frame, getClass());
            }
        }
    }

    /**
     * A disposed frame is no longer displayable, so a screen the user closed counts as not open
     * and is rebuilt; a null reference also gives false.
     */
    private boolean aberta(TceJPanel tela) {
        if (tela != null && tela.getJFrame().isDisplayable()) {
            tela.getJFrame().toFront();
            return true;
        }
        return false;
    }

    private JTextField campo(int colunas) {
        JTextField campo = new JTextField(colunas);
        campo.setEditable(false);
        return campo;
    }

    /**
     * Exposes the read-only competência field of the header.
     */
    public JTextField getJTFCompetencia() {
        return jTFCompetencia;
    }

    /**
     * Mostra na janela informada o painel de uma tela, já ligado a ela.
     */
    public static void showJFrame(JPanel panel, JFrame frame, Class<?> caller) {
        // The content pane is set before pack so the frame is sized to the panel, and centring
        // comes after pack so it uses that final size; making the frame visible comes last.
        frame.setContentPane(panel);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The icon is an absolute classpath resource looked up through the caller's class; when it
        // is absent, getResource returns null and the frame keeps the default icon.
        URL icone = caller.getResource("/img/iconeTCE.jpg");
        if (icone != null) {
            frame.setIconImage(new ImageIcon(icone).getImage());
        }
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private JTextField jTFUnidadeGestora;
    private JTextField jTFUsuario;
    private JTextField jTFCompetencia;
    private JMenuBar jMenuBar;
    private JMenu jMenuCadastros;
    private JMenu jMenuExecucao;
    private JMenu jMenuOperacoes;
    private JMenu jMenuRelatorios;
}
