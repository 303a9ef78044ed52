/*
 * A Swing dialog that lists, creates, edits and deletes the payment reversals tied to one
 * RestoInscrito record. Outside design time, the constructor opens a transaction on the
 * controller's entity manager and leaves it open. It then loads that record's reversals into an
 * observable list that feeds a table. The selected row drives the edit fields through Beans
 * Binding. New and Remove change both the list and the controller's current entity. Save validates
 * and persists through the controller, and every outcome reloads the list through the Refresh
 * handler. Failed saves are also logged and mailed to support.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.PagamentoRestoEstornoController;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Leans on the TceJDialog base for setJFramePai, getJFramePai, cancelarOperacao and
 * setAlteracaoPendente. Every button handler except Save returns early when cancelarOperacao
 * yields false.
 */
public class CadPagamentoRestoEstorno extends TceJDialog {

    /**
     * Holds the entity manager used for the query and transactions, and the current
     * PagamentoRestoEstorno. Save, Remove and the selection listener all read or replace that
     * entity.
     */
    private PagamentoRestoEstornoController controller = new PagamentoRestoEstornoController();
    private Logger log = Logger.getLogger(CadPagamentoRestoEstorno.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Fixed for the dialog's lifetime: its id filters the query, and it is passed to
     * controller.initialize for each new entry.
     */
    private RestoInscrito restoInscrito;
    /**
     * Static handle to the live dialog. The constructor sets it, and it is reset to null by the
     * Close button and when the parent frame is closing.
     */
    public static CadPagamentoRestoEstorno cadPagamentoRestoEstorno = null;
    private CashCellRenderer cashCellRenderer;
    private DateCellRenderer dateRenderer;
    private JLabel idEstadocivilLabel;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataEstorno;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JLabel jLbCompetencia;
    private JPanel jPanel1;
    private JScrollPane jSPmaster;
    private JScrollPane jScrollPane1;
    private JTextArea jTADescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumEstorno;
    private JTextField jTFValor;
    /**
     * Observable, so the JTableBinding sees add, remove and clear calls and redraws rows. It must
     * be changed in place and never replaced, or the table stays bound to the old list.
     */
    private List<PagamentoRestoEstorno> listPagamentoRestoEstorno;
    private JTable masterTable;
    /**
     * Kept so Refresh can rerun the same query; null at design time.
     */
    private Query query;
    private BindingGroup bindingGroup;

    /**
     * Rejects a null record with IllegalArgumentException before any transaction is opened or
     * component built.
     */
    public CadPagamentoRestoEstorno(RestoInscrito resto, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);

        if (resto == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }

        restoInscrito = resto;

        // The transaction begins here, before initComponents runs the query on the same entity
        // manager; recuperaSessao begins a new one after a rollback.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();		
		cadPagamentoRestoEstorno = this;
        super.setJFramePai(jFramePai, controller);
		// Must follow initComponents: it needs the four bound columns and the date and cash
		// renderers installed there, and getColumn(3) would fail on an empty column model.
		redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    /**
     * Builds the query and list, binds table columns and edit fields to the list and selection,
     * lays out the panels, and centres the window.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The record's id is appended to the JPQL text. The inner join fetch loads each row's
        // restoInscrito together with it, which the Empenho column and field display.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery(
                "SELECT g FROM PagamentoRestoEstorno g inner join fetch g.restoInscrito WHERE g.restoInscrito.idRestosInscritos = " + restoInscrito.getIdRestosInscritos());
        // Design time gets an empty immutable list. Otherwise the query runs here, once, and its
        // results are wrapped so bindings observe later changes.
        listPagamentoRestoEstorno = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        dateRenderer = new DateCellRenderer();
        cashCellRenderer = new CashCellRenderer();
        jSPmaster = new JScrollPane();
        masterTable = new JTable();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtAtualizar = new JButton();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jTFEmpenho = new JTextField();
        jLabel1 = new JLabel();
        jTFValor = new JTextField();
        idEstadocivilLabel = new JLabel();
        jTFNumEstorno = new JTextField();
        jLabel7 = new JLabel();
        jLabel6 = new JLabel();
        jLabel9 = new JLabel();
        jDPDataEstorno = new JXDatePicker();
        jScrollPane1 = new JScrollPane();
        jTADescricao = new JTextArea();
        jLabel2 = new JLabel();
        jLbCompetencia = new JLabel();
        jTFMensagem = new JTextField();

        dateRenderer.setText("dateCellRenderer1");
        cashCellRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // All four columns are set non-editable, so values change only through the fields below,
        // which write to the selected element.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listPagamentoRestoEstorno, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${restoInscrito}"));
        columnBinding.setColumnName("Empenho");
        columnBinding.setColumnClass(RestoInscrito.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor Estorno");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        // The table binding is bound on its own, ahead of bindingGroup.bind, so its columns exist
        // before renderers are assigned to indexes 1 and 3.
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection matters: the field bindings follow one selectedElement, and the
        // handlers read one getSelectedRow.
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jSPmaster.setViewportView(masterTable);
        // Indexes 1 and 3 are the Data and Valor Estorno columns in the order they were added.
        // redefineColunas relies on these renderers to leave those columns alone.
        masterTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBtAtualizarActionPerformed(evt);
            }
        });

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno de Pagamentos"));

        jTFEmpenho.setEditable(false);

        // The field is non-editable, so this READ_WRITE binding only ever shows the selected row's
        // empenho number.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.restoInscrito.numeroEmpenho}"), jTFEmpenho, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel1.setText("Valor: R$");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.valorEstorno}"), jTFValor, BeanProperty.create("text"));
        // converterValor converts between the entity's value and the field text in both
        // directions.
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);
        // Each "selectedElement != null" binding enables its field only while a row is selected,
        // so edits always have a target entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                masterTable, ELProperty.create("${selectedElement != null}"),
                jTFValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Releasing a key in the value field reinstalls a fresh cash renderer on column 3.
        jTFValor.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                jTFValorKeyReleased(evt);
            }
        });

        idEstadocivilLabel.setText("No. Estorno:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                masterTable, ELProperty.create("${selectedElement.numeroEstorno}"),
                jTFNumEstorno, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                masterTable, ELProperty.create("${selectedElement != null}"),
                jTFNumEstorno, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jLabel7.setText("Descrição:");

        jLabel6.setText("Data:");

        jLabel9.setText("Empenho:");

        // The picker parses and shows dates as day/month/four-digit year.
        jDPDataEstorno.setFormats(new String[]{"dd/MM/yyyy"});
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.dataEstorno}"), jDPDataEstorno, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                masterTable, ELProperty.create("${selectedElement != null}"),
                jDPDataEstorno, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jDPDataEstorno.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jDPDataEstornoActionPerformed(evt);
            }
        });

        jTADescricao.setColumns(20);
        jTADescricao.setLineWrap(true);
        jTADescricao.setRows(5);
        jTADescricao.setWrapStyleWord(true);

        binding = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.descricao}"), jTADescricao,
                BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                masterTable, ELProperty.create("${selectedElement != null}"),
                jTADescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jScrollPane1.setViewportView(jTADescricao);

        // Shows the selected row's mesReferencia and anoReferencia joined by a slash, next to the
        // Competência label.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLabel2, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLbCompetencia.setText("Competência:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel7)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel9)
                .addComponent(jLabel6)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jDPDataEstorno, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                .addComponent(jTFEmpenho, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(idEstadocivilLabel)
                .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTFNumEstorno)
                .addComponent(jTFValor, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(151, 151, 151)
                .addComponent(jLabel2))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(jLbCompetencia)))
                .addGap(9, 9, 9)))
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel9)
                .addComponent(jTFEmpenho, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addComponent(idEstadocivilLabel)
                .addComponent(jTFNumEstorno))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jDPDataEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1)
                .addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jLabel2)
                .addComponent(jLbCompetencia))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel7)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        // Read-only status line in red; each handler overwrites it with the next step to take.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSPmaster, GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
                .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBtAtualizar, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPmaster, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBtRemover)
                .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
                );

        // Activates every auto binding added to the group; it must come after all fields and the
        // table exist.
        bindingGroup.bind();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Centres a 730 by 432 window: on a 1366 by 768 screen, x = (1366 - 730) / 2 = 318 and y =
        // (768 - 432) / 2 = 168.
        setBounds((screenSize.width - 730) / 2, (screenSize.height - 432) / 2, 730, 432);
    }

    /**
     * Adds a fresh entity, initialized for this record, to the list, and makes it the controller's
     * current entity and the selected row.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed

        if (!cancelarOperacao()) {
            return;
        }

        controller.setPagamentoRestoEstorno(new PagamentoRestoEstorno());
        controller.initialize(restoInscrito);

        // The new row goes to the end of the model. Because the auto row sorter may place it
        // elsewhere, its index is converted to view order: with three rows the model index is 3,
        // but a sorted view might show it at row 0.
        listPagamentoRestoEstorno.add(controller.getPagamentoRestoEstorno());
        int row = masterTable.convertRowIndexToView(listPagamentoRestoEstorno.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));

        // Marks unsaved work; Refresh discards it and Save persists it.
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * Removal is only staged: the entity is passed to controller.remover and dropped from the
     * list, but nothing is final until Save runs.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed

        if (!super.cancelarOperacao()) {
            return;
        }

        // Nothing selected, nothing to remove
        if (masterTable.getSelectedRow() < 0) {
            return;
        }

        // The selected view row is converted to a model index so sorting cannot pick the wrong
        // entity.
        PagamentoRestoEstorno entity = listPagamentoRestoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setPagamentoRestoEstorno(entity);
        controller.remover();
        listPagamentoRestoEstorno.remove(entity);

        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * Reloads rows via controller.atualizarLista with the stored query and discards staged changes
     * by clearing the pending flag.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtAtualizarActionPerformed

        if (!super.cancelarOperacao()) {
            return;
        }

        Collection data = controller.atualizarLista(query);
        // Clear and addAll keep the same observable list instance, so the table binding stays
        // attached.
        listPagamentoRestoEstorno.clear();
        listPagamentoRestoEstorno.addAll(data);

        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }//GEN-LAST:event_jBtAtualizarActionPerformed

    /**
     * Persists the controller's current entity. Whatever the outcome, the flag is cleared and the
     * list reloaded.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed

        try {
            // When the selection listener has dropped the current entity, the selected row becomes
            // the one to save. With no row selected, this lookup throws and lands in the last
            // catch.
            if (controller.getPagamentoRestoEstorno() == null) {
                PagamentoRestoEstorno entity = listPagamentoRestoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setPagamentoRestoEstorno(entity);
            }

            // validateEntity returns null when valid; otherwise its message is shown and nothing
            // is saved, with the pending flag left as it was.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.salvar();
            // The flag is cleared before the reload because the Refresh handler returns early
            // whenever cancelarOperacao returns false.
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            // Set after the reload, since the reload writes its own hint to the same field.
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Only an exact ConstraintViolationException class on the cause shows the duplicate
            // warning; other persistence errors are just logged, mailed and reloaded.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }

    }//GEN-LAST:event_jBtSalvarActionPerformed

    /**
     * The dialog is disposed and the static handle cleared only when cancelarOperacao returns
     * true.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        if (super.cancelarOperacao()) {
		cadPagamentoRestoEstorno = null;		
            this.dispose();
        }


    }//GEN-LAST:event_jBtFecharActionPerformed

    /**
     * Any action on the date picker reinstalls a new DateCellRenderer on column 1.
     */
    private void jDPDataEstornoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDPDataEstornoActionPerformed
        masterTable.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
    }//GEN-LAST:event_jDPDataEstornoActionPerformed

    private void jTFValorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTFValorKeyReleased
        // A new renderer is created on every key release in the value field.
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }//GEN-LAST:event_jTFValorKeyReleased

	/**
	 * Sets preferred widths, then gives MesclarTabelas to each column whose renderer is neither
	 * date nor cash. An unset renderer is null, and null fails both instanceof tests, so columns 0
	 * and 2 receive it.
	 */
	private void redefineColunas(){
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(90);
		
		MesclarTabelas mesclar = new MesclarTabelas();
		for(int i=0;i<masterTable.getModel().getColumnCount();i++){
			if(!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof DateCellRenderer) && !(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)){
				masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);				
			}	
		}
	}
	
    /**
     * Keeps the controller's current entity in step with the selection: if the entity has a number
     * that differs from the selected row's, it is dropped so Save takes the row.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a selection change is still in progress.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // getValueAt takes view indexes, so no conversion is needed; column 0 is the
                    // estorno number, declared with String class.
                    String numero = (String) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                    // Example: the controller holds estorno "10" and the user selects the row
                    // showing "12", so the entity is cleared and Save loads row "12". An entity
                    // whose number is still null, such as a fresh one, is kept.
                    if (controller.getPagamentoRestoEstorno() != null && controller.getPagamentoRestoEstorno().getNumeroEstorno() != null && !controller.getPagamentoRestoEstorno().getNumeroEstorno().equals(numero)) {
                        controller.setPagamentoRestoEstorno(null);
                    }
                }
            }
        });
    }
 
 
    /**
     * Registered on the parent frame, not the dialog, so closing the parent also clears the static
     * handle; each construction adds another listener.
     */
    public void addListenerWindowClosing() {
        super.getJFramePai().addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                cadPagamentoRestoEstorno = null;
            }
        });
    }
 
    public JFrame getJFrame() {
        return super.getJFramePai();
     }
	
    /**
     * Opens a new transaction and merges each listed entity, then refills the list in place with
     * the merged instances merge returns, in the same order.
     */
    private void recuperaSessao() {
        controller.getEntityManager().getTransaction().begin();
        List<PagamentoRestoEstorno> merged = new ArrayList<PagamentoRestoEstorno>(listPagamentoRestoEstorno.size());
        for (PagamentoRestoEstorno pagamento : listPagamentoRestoEstorno) {
            merged.add(controller.getEntityManager().merge(pagamento));
        }
        listPagamentoRestoEstorno.clear();
        listPagamentoRestoEstorno.addAll(merged);
    }
	
}
