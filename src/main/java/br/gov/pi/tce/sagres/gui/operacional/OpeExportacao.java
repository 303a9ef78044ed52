/*
 * Runs the two-stage monthly export for the management unit held in Principal.unidadeGestora and
 * shows its results. "Gerar Informações" starts GerarInformacoesTCE, which validates the data and
 * lists any criticisms in the history tab. Only when that list is empty does processa run an
 * Exportacao into the unit's "Exportar" directory and refill the bound summary table with the
 * per-class results. "Concluir Exportação" starts ConcluirExportacaoTCE, which saves one Cvd row
 * per class, advances the reference month and commits the transaction the panel keeps open on the
 * controller's EntityManager. Both workers report to propertyChange, which tells them apart only
 * by whether gerarInformacoesTCE is null.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pi.tce.sagres.entity.v2015.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2015.Cvd;
import br.gov.pi.tce.sagres.exportacao.Exportacao;
import br.gov.pi.tce.sagres.exportacao.Validador;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Classe filha de TceJPanel. Esta classe herda a estrutura definida
 * na classe TceJPanel.
 *
 */
public class OpeExportacao extends TceJPanel implements PropertyChangeListener {

    /**
     * Its EntityManager runs the summary query and carries the transaction begun in the
     * constructors. The conclude worker commits or rolls back that transaction and always begins a
     * new one afterwards.
     */
    ClasseImportacaoController controller = new ClasseImportacaoController();
    private Logger log = Logger.getLogger(OpeExportacao.class);
    /**
     * Holds the panel that is currently open. The constructors set it; the close button and the
     * window-closing listeners set it back to null. The workers also use it as the parent of their
     * dialogs.
     */
    public static OpeExportacao opeExportacao = null;
    /**
     * Log lines from the last successful processa run. It stays null until then, and
     * imprimirExportacao prints nothing while it is null or empty.
     */
    private List<String> listaLog;
    /**
     * Validation messages from the last generation run. When this list is non-empty, the print
     * button prints these instead of the export log.
     */
    List<String> listaCriticas;

    /**
     * Assigned at the start of processa. The conclude worker returns at once while it is still
     * null, so conclusion needs a prior generation run.
     */
    private Exportacao exportador;
    private Principal principal;
    /**
     * Non-null once generation has been started. propertyChange uses that to decide which worker's
     * progress to read, which is why the conclude handler sets it back to null first.
     */
    private GerarInformacoesTCE gerarInformacoesTCE;
    private ConcluirExportacaoTCE concluirExportacaoTCE;
    private JButton jBTConcluirExportacao;
    private JButton jBTGerarXML;
    private JButton jBTImprimirCVD;
    private JButton jBtFechar;
    private JButton jBtImprimir;
    private JList jLTHistorico;
    private JPanel jPNHistorico;
    private JPanel jPNSumario;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    /**
     * Observable list bound to masterTable. The clear and addAll calls in processa reach the table
     * through the binding, with no explicit model update.
     */
    private List<ClasseExportacao> listClasseExportacao;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private Query query;
    private BindingGroup bindingGroup;

    /**
     * Principal.unidadeGestora must already be set, because its month and year are read before
     * anything else. Outside design time a transaction is begun here without checking whether one
     * is already active.
     */
    public OpeExportacao(JFrame jFramePai, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        // Must run before redefineColunas, which indexes the five columns that the table binding
        // creates here.
        initComponents();
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }

        // armazena a referência do objeto em opeExportacao para
        // garantir
        // que haja apenas uma instância da classe aberta por vez.
        opeExportacao = this;

        // armazena a referencia ao JFrame pai
        super.setJFramePai(jFramePai, controller);

        this.principal = principal;

        redefineColunas();
        controlaSelecaoMasterTable();

        // seta a classe para gerenciar o evento de click no x da jFrame.
        addListenerWindowClosing();
    }

    /**
     * Same setup as the frame constructor, but it begins a transaction only when the EntityManager
     * has none active.
     */
    public OpeExportacao(JDialog dialog, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        initComponents();

        if (!Beans.isDesignTime()
                && !controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }

        // armazena a referência do objeto em opeExportacao para
        // garantir
        // que haja apenas uma instância da classe aberta por vez.
        opeExportacao = this;

        // armazena a referencia ao JDialog pai
        super.setjDialogPai(dialog, controller);

        this.principal = principal;

        redefineColunas();
        controlaSelecaoMasterTable();

        // seta a classe para gerenciar o evento de click no x da janela.
        addListenerWindowClosing();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The query result becomes the initial summary list. At design time there is no query and
        // the list stays empty.
        bindingGroup = new BindingGroup();

        // Loads only classes whose indicadorExportacao is 'S', ordered by nomeClasse. These rows
        // show before any generation run.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM ClasseExportacao g where indicadorExportacao = 'S' order by nomeClasse");
        // Wrapping in an observable list is what lets later changes to the list update the bound
        // table.
        listClasseExportacao = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        jBtImprimir = new JButton();
        jBTConcluirExportacao = new JButton();
        jBtFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPNHistorico = new JPanel();
        jScrollPane1 = new JScrollPane();
        jLTHistorico = new JList<>();
        jPNSumario = new JPanel();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBTGerarXML = new JButton();
        jBTImprimirCVD = new JButton();
        jProgressBar1 = new JProgressBar();

        FormListener formListener = new FormListener();

        jBtImprimir.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/imprimir.png"))); // NOI18N
        jBtImprimir.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        jBtImprimir.setText("Imprimir");
        // Stays disabled until a generation run reaches its end. Then it is enabled whether or not
        // criticisms were found.
        jBtImprimir.setEnabled(false);
        jBtImprimir.addActionListener(formListener);

        jBTConcluirExportacao.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTConcluirExportacao.setMnemonic('t');
        jBTConcluirExportacao.setText("Concluir Exportação");
        // Enabled by the generation worker only when validation returns no criticisms. It is
        // disabled again if processa fails or after a successful conclusion.
        jBTConcluirExportacao.setEnabled(false);
        jBTConcluirExportacao.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic('s');
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jScrollPane1.setViewportView(jLTHistorico);

        GroupLayout jPNHistoricoLayout = new GroupLayout(jPNHistorico);
        jPNHistorico.setLayout(jPNHistoricoLayout);
        jPNHistoricoLayout.setHorizontalGroup(
                jPNHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNHistoricoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 828, Short.MAX_VALUE)
                        .addContainerGap())
        );
        jPNHistoricoLayout.setVerticalGroup(
                jPNHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNHistoricoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                        .addContainerGap())
        );

        jTabbedPane1.addTab("Exportação de Dados", new ImageIcon(((Object) this).getClass().getResource("/img/lancamentos.png")), jPNHistorico); // NOI18N

        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding: Nome and Informações are marked non-editable. Situacao, Registros
        // Lidos and Valor can be edited in the table, and edits are written back to the bound
        // ClasseExportacao objects.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listClasseExportacao, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeClasse}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${situacao}"));
        columnBinding.setColumnName("Situacao");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${registrosLidos}"));
        columnBinding.setColumnName("Registros Lidos");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${informacoes}"));
        columnBinding.setColumnName("Informações");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection only. controlaSelecaoMasterTable adds no selection handling.
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);

        GroupLayout jPNSumarioLayout = new GroupLayout(jPNSumario);
        jPNSumario.setLayout(jPNSumarioLayout);
        jPNSumarioLayout.setHorizontalGroup(
                jPNSumarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNSumarioLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 828, Short.MAX_VALUE)
                        .addContainerGap())
        );
        jPNSumarioLayout.setVerticalGroup(
                jPNSumarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNSumarioLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 335, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Sumário", new ImageIcon(((Object) this).getClass().getResource("/img/graficos.png")), jPNSumario); // NOI18N

        jBTGerarXML.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/graficos.png"))); // NOI18N
        jBTGerarXML.setText("Gerar Informações");
        jBTGerarXML.addActionListener(formListener);

        jBTImprimirCVD.setIcon(new ImageIcon(((Object) this).getClass().getResource("/img/imprimir.png"))); // NOI18N
        jBTImprimirCVD.setText("CVD");
        // Enabled only at the end of a successful conclusion.
        jBTImprimirCVD.setEnabled(false);
        jBTImprimirCVD.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 857, Short.MAX_VALUE)
                                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 857, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jBTGerarXML)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBTConcluirExportacao)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtImprimir)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBTImprimirCVD, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );

        // Gives the conclude and print buttons the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{jBTConcluirExportacao, jBtImprimir});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBTGerarXML)
                                .addComponent(jBTConcluirExportacao)
                                .addComponent(jBtImprimir)
                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBTImprimirCVD))
                        .addContainerGap())
        );

        // Activates the table binding added to the group above.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    // Code for dispatching events from components to event handlers.
    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == OpeExportacao.this.jBtImprimir) {
                OpeExportacao.this.jBtImprimirActionPerformed(evt);
            } else if (evt.getSource() == OpeExportacao.this.jBTConcluirExportacao) {
                OpeExportacao.this.jBTConcluirExportacaoActionPerformed(evt);
            } else if (evt.getSource() == OpeExportacao.this.jBtFechar) {
                OpeExportacao.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == OpeExportacao.this.jBTGerarXML) {
                OpeExportacao.this.jBTGerarXMLActionPerformed(evt);
            } else if (evt.getSource() == OpeExportacao.this.jBTImprimirCVD) {
                OpeExportacao.this.jBTImprimirCVDActionPerformed(evt);
            }
        }
    }

    /**
     * Clears the generation worker before creating this one, so propertyChange reads progress from
     * concluirExportacaoTCE. If the field stayed set, conclusion events would read the finished
     * generation worker's progress of 100.
     */
    private void jBTConcluirExportacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTConcluirExportacaoActionPerformed
        gerarInformacoesTCE = null;
        concluirExportacaoTCE = new OpeExportacao.ConcluirExportacaoTCE();

        concluirExportacaoTCE.addPropertyChangeListener(this);

        concluirExportacaoTCE.execute();
    }//GEN-LAST:event_jBTConcluirExportacaoActionPerformed

    private void jBtFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        // cancelarOperacao comes from TceJPanel; nothing happens unless it returns true. The frame
        // parent is disposed if there is one; otherwise the dialog parent is.
        if (super.cancelarOperacao()) {
            // marca que o formulario foi fechado.
            this.opeExportacao = null;
            // se o formulario possuir frame pai, faco o dispose.
            if (super.getJFramePai() != null) {
                super.getJFramePai().dispose();
            } else if (super.getjDialogPai() != null) {
                super.getjDialogPai().dispose();
            }
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    /**
     * Closes the current reference month. It persists Cvd summary rows and the incremented month
     * in one commit on the panel's transaction.
     */
    class ConcluirExportacaoTCE extends SwingWorker<Void, Void> {

        /*
         * Main task. Executed in background thread.
         */
        @Override
        protected Void doInBackground() throws Exception {

            // Progress 0 makes propertyChange switch the bar to indeterminate mode with a waiting
            // message.
            setProgress(0);
            jBtFechar.setEnabled(false);
            jProgressBar1.setString("Aguarde! Concluindo Exportação...");

            if (exportador == null) {
                return null;
            }

            // Only an answer of 0 continues. Any other answer returns before anything is
            // persisted.
            int resposta = UtilsSagres.perguntar(opeExportacao, "Este processo irá encerrar a competência atual.\nDeseja realmente concluir a exportação?", "Confirma?");
            if (resposta != 0) {
                return null;
            }

            // A class whose situation is null passes this check. The first non-"OK" situation
            // rolls back the transaction, discarding Cvd rows already persisted for earlier
            // classes. For example, with A "OK" then B "ERRO", A's row is persisted and then
            // discarded. The begin that follows keeps a transaction open for the next attempt.
            for (ClasseExportacao c : exportador.getListaTabelas()) {
                if (c.getSituacao() != null && !c.getSituacao().equals("OK")) {
                    JOptionPane.showMessageDialog(opeExportacao, "Atenção! Nem todos os dados foram gerados com sucesso. ", "Dados incorretos...", javax.swing.JOptionPane.ERROR_MESSAGE);
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    return null;
                }
                // Copies the class's summary values and the current month and year into a Cvd.
                // This happens before the month is incremented below.
                Cvd cvd = new Cvd();
                cvd.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
                cvd.setDescricaoTabela(c.getNomeClasse());
                cvd.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
                cvd.setStatusExportacao(c.getSituacao());
                cvd.setStatusInformes(c.getInformacoes());
                cvd.setValorTotal(c.getValor());
                cvd.setNumeroRegistros(c.getRegistrosLidos());
                controller.getEntityManager().persist(cvd);
            }

            // merge returns the managed copy. Reassigning the static field makes the increment on
            // the next line tracked and flushed by the commit.
            Principal.unidadeGestora = controller.getEntityManager().merge(Principal.unidadeGestora);
            // Adds one to the month and leaves the year unchanged, for example 3 becomes 4.
            Principal.unidadeGestora.setMesReferencia((short) (Principal.unidadeGestora.getMesReferencia() + 1));
            // A single commit writes all Cvd rows together with the new month. The immediate begin
            // keeps the panel's rule that a transaction is always open.
            controller.getEntityManager().getTransaction().commit();
            controller.getEntityManager().getTransaction().begin();
            // Shows the new competence in the main window as month/year, for example "4/" followed
            // by the year.
            principal.getJTFCompetencia().setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

            JOptionPane.showMessageDialog(opeExportacao, "Exportação concluída com sucesso!", "Sucesso", javax.swing.JOptionPane.INFORMATION_MESSAGE);

            jProgressBar1.setString("Exportação Concluída.");
            jBtFechar.setEnabled(true);
            setProgress(100);
            // Disabled so the same month cannot be concluded twice. The CVD button becomes
            // available for the month just closed.
            jBTConcluirExportacao.setEnabled(false);
            jBTImprimirCVD.setEnabled(true);

            return null;
        }
    }

    /**
     * Validates the unit's data and, only if no criticisms come back, runs processa to produce the
     * export and refresh the summary.
     */
    class GerarInformacoesTCE extends SwingWorker<Void, Void> {

        /*
         * Main task. Executed in background thread.
         */

        @Override
        protected Void doInBackground() throws Exception {
            // Nothing in this class enables this button again, so each panel generates only once.
            jBTGerarXML.setEnabled(false);
            setProgress(0);
            jBtFechar.setEnabled(false);
            jProgressBar1.setString("Aguarde! Gerando Informações...");
            // Uses the panel's EntityManager, so validation sees the state of the open
            // transaction.
            Validador v = new Validador(controller.getEntityManager(), Principal.unidadeGestora);

            // Replaces the previous criticisms and shows them in the history tab, even when the
            // list is empty.
            listaCriticas = v.validar();
            jLTHistorico.setListData(listaCriticas.toArray());
            // Any criticism blocks both the export and conclusion. With none, conclusion is
            // enabled before processa, and processa disables it again on failure.
            if (listaCriticas.size() > 0) {
                //inconsistencias
                jBTConcluirExportacao.setEnabled(false);
                JOptionPane.showMessageDialog(opeExportacao, "Atenção! Foram identificadas inconsistências nas informações prestadas ao Sagres.\nAntes de efetuar a exportação, corrija estas inconsistencias.", "Inconsistencias...", javax.swing.JOptionPane.ERROR_MESSAGE);
            } else {
                jBTConcluirExportacao.setEnabled(true);
                processa();
            }

            jProgressBar1.setString("Informações geradas.");
            jBtFechar.setEnabled(true);
            setProgress(100);
            // Enabled in both branches. The print handler then picks the report from
            // listaCriticas.
            jBtImprimir.setEnabled(true);

            return null;
        }
    }

    /**
     * A new worker per click, since a SwingWorker runs only once. The field stays non-null
     * afterwards, which propertyChange relies on.
     */
    private void jBTGerarXMLActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTGerarXMLActionPerformed
        gerarInformacoesTCE = new OpeExportacao.GerarInformacoesTCE();

        gerarInformacoesTCE.addPropertyChangeListener(this);

        gerarInformacoesTCE.execute();
    }//GEN-LAST:event_jBTGerarXMLActionPerformed

    private void jBtImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtImprimirActionPerformed
        // Prints criticisms when there are any; otherwise it prints the export log. Each of those
        // methods does nothing when its list is empty.
        if (listaCriticas != null && listaCriticas.size() > 0) {
            imprimirValidacao();
        } else {
            imprimirExportacao();
        }

    }//GEN-LAST:event_jBtImprimirActionPerformed

    private void jBTImprimirCVDActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTImprimirCVDActionPerformed

        // The CVD refers to the month already closed, so month 1 has no previous month in this
        // year to print.
        if (Principal.unidadeGestora.getMesReferencia() == 1) {
            JOptionPane.showMessageDialog(this, "Atenção! O Comprovante de Validação de Dados só poderá ser emitido após o fechamento da primeira competencia.", "Impressão CVD", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Native SQL with the year and month minus one concatenated in. For example, with month 4
        // the report lists the Cvd rows saved for month 3 of the same year.
        String consulta = "SELECT * from tce.Cvd where dt_AnoReferencia = " + Principal.unidadeGestora.getAnoReferencia() + " and dt_MesReferencia = " + (Principal.unidadeGestora.getMesReferencia() - 1);

        // The report is filled from a direct database connection built from Principal's URL and
        // driver, not from the panel's EntityManager.
        ExibeRelThread ExibeRel = new ExibeRelThread("relCvd");

        ExibeRel.exibeRelatorioSimples(consulta, "reports/relCvd", null, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, "usr_tce_sagres", "<DB_PASSWORD>", true);
        ExibeRel.start(jProgressBar1);

    }//GEN-LAST:event_jBTImprimirCVDActionPerformed

    /**
     * Turns each log line into a RelatorioExportacao row and passes the rows as a collection data
     * source. The report receives the unit description as UGESTORA and "month/year" as
     * COMPETENCIA. Failures are only printed.
     */
    private void imprimirExportacao() {
        if (listaLog == null || listaLog.size() == 0) {
            return;
        }
        try {
            Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<>();
            for (String s : listaLog) {
                relatorioExportacao.add(new RelatorioExportacao(s));
            }

            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);

            Map<Object, Object> parametros = new HashMap<>();
            parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
            parametros.put("COMPETENCIA", Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

            ExibeRelThread ExibeRel = new ExibeRelThread("");

            ExibeRel.exibeRelatorioSemConexao(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
            ExibeRel.start(jProgressBar1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same report template and parameters as imprimirExportacao, but filled with the validation
     * criticisms.
     */
    private void imprimirValidacao() {
        if (listaCriticas == null || listaCriticas.size() == 0) {
            return;
        }
        try {
            Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<>();
            for (String s : listaCriticas) {
                relatorioExportacao.add(new RelatorioExportacao(s));
            }

            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);
            Map<Object, Object> parametros = new HashMap<>();
            parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
            parametros.put("COMPETENCIA", Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

            ExibeRelThread ExibeRel = new ExibeRelThread("relProcessamentoExp");

            ExibeRel.exibeRelatorioSemConexao(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
            ExibeRel.start(jProgressBar1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ajusta o tamanho das colunas
     */
    private void redefineColunas() {
        // Indices follow the binding order: Nome, Situacao, Registros Lidos, Valor, Informações.
        // Adding or reordering column bindings means changing these indices too.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(170);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(4).setPreferredWidth(100);

        // One MesclarTabelas instance renders every column of the table.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Receives every property event, state changes included, from whichever worker was started
     * last. Both workers set progress only to 0 and 100. So the bar is indeterminate while work
     * runs and then jumps to full with a completion message.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        int progress = 0;
        // Conclusion leaves gerarInformacoesTCE null, so the else branch reads the conclude
        // worker. Reaching it before either worker exists would dereference null.
        if (gerarInformacoesTCE != null) {
            progress = gerarInformacoesTCE.getProgress();
        } else {
            progress = concluirExportacaoTCE.getProgress();
        }

        if (progress == 0) {
            if (gerarInformacoesTCE != null) {
                jProgressBar1.setString("Aguarde! Gerando Informações...");
            } else {
                jProgressBar1.setString("Aguarde! Exportando Informações...");
            }
            jProgressBar1.setStringPainted(true);
            jProgressBar1.setIndeterminate(true);
        } else {
            jProgressBar1.setIndeterminate(false);
            if (gerarInformacoesTCE != null) {
                jProgressBar1.setString("Concluído! Caso não tenha erros, click em Concluir Exportação");
            } else {
                jProgressBar1.setString("Exportações concluída!");
            }

            jProgressBar1.setValue(progress);
        }

    }

    @Override
    public void addListenerWindowClosing() {
        // verifica se eh frame e separa o "addWindowlisterner"
        if (super.getJFramePai() != null) {
            super.getJFramePai().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    // marca que o formulario foi fechado.
                    opeExportacao = null;
                }
            });
        } else if (super.getjDialogPai() != null) {
            super.getjDialogPai().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    // marca que o formulario foi fechado.
                    opeExportacao = null;
                }
            });
        }
    }

    /**
     * Called by both constructors; adds no selection behaviour.
     */
    public void controlaSelecaoMasterTable() {
    }

    /**
     * @return the jFrame
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Builds an Exportacao with its own new EntityManager from the factory, separate from the
     * controller's transaction. It writes into the unit code, then the directory separator, then
     * "Exportar". On any exception it logs, disables conclusion and shows an error instead of the
     * success message.
     */
    private void processa() {
        try {
            exportador = new Exportacao(
                    Principal.entityManagerFactory.createEntityManager(),
                    new File(Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO + "Exportar"), Principal.unidadeGestora);

            // Start time on standard output, next to the exporter's own progress on the bar.
            System.out.println("\n inicio exportacao: " + new Date());
            exportador.processar(jProgressBar1);
            // Waits until the history list, listaLog and the bound table contents have been
            // replaced on the event thread. Only then does the success dialog appear. The table
            // then shows exportador's classes in place of the initial query result.
            SwingUtilities.invokeAndWait(() -> { // componentes e lista da tabela só na thread de eventos
                jLTHistorico.setListData(exportador.getListaLog().toArray());
                listaLog = exportador.getListaLog();
                listClasseExportacao.clear();
                listClasseExportacao.addAll(exportador.getListaTabelas());
            });

            JOptionPane.showMessageDialog(this, "Dados gerados com sucesso. Para concluir, clique em 'Concluir Exportação'.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(OpeExportacao.class.getName(), ex);
            jBTConcluirExportacao.setEnabled(false);
            JOptionPane.showMessageDialog(this, "Atenção! Nem todos os dados foram gerados com sucesso. ", "Dados incorretos...", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
}
