/*
 * Lets the user list, create, remove and save the liquidation reversals (LiquidacaoEstorno) of one
 * Empenho, and holds that Empenho for the life of the dialog. The constructor begins a transaction
 * on the controller's EntityManager and then builds the UI. initComponents loads the Empenho's
 * rows into an observable list that drives the table, and binds the detail fields to the table's
 * selected element, so edits there change that entity directly. Novo and Remover change the list
 * and mark a pending change. Salvar validates and saves the controller's current entity, then
 * reloads through Atualizar, and on failure it logs, emails and reloads. A static field points at
 * the open dialog and is cleared when the dialog or its parent frame closes.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.LiquidacaoEstornoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Dialog built on TceJDialog, whose setJFramePai, cancelarOperacao and setAlteracaoPendente handle
 * the parent frame and the pending-change prompt; one controller here serves the query, the table
 * rows and every save.
 */
public class CadLiquidacaoEstorno extends TceJDialog {

    /**
     * One controller for the dialog's whole life: its EntityManager runs the query, merges rows
     * and saves, so the table rows stay tied to that same manager.
     */
    private LiquidacaoEstornoController controller = new LiquidacaoEstornoController();
    private Logger log = Logger.getLogger(CadLiquidacaoEstorno.class);
    /**
     * Built when the dialog is constructed, from Principal.unidadeGestora's description, so that
     * static must already be set; the three failure branches of Salvar use it to report
     * exceptions.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    /**
     * The Empenho whose reversals are shown; the constructor ensures it is non-null and it never
     * changes afterwards.
     */
    private Empenho empenho;
    /**
     * Static handle to the open dialog: set at the end of construction and reset to null by Fechar
     * or by closing the parent frame.
     */
    public static CadLiquidacaoEstorno cadLiquidacaoEstorno = null;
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
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jSPmaster;
    private JScrollPane jScrollPane1;
    private JTextArea jTADescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumEstorno;
    private JTextField jTFValor;
    /**
     * Observable list backing the table binding, so add, remove and clear on it are what update
     * the table rows.
     */
    private List<LiquidacaoEstorno> listLiquidacaoEstorno;
    private JTable masterTable;
    /**
     * Kept so that Atualizar can run the same selection again through controller.atualizarLista.
     */
    private Query query;
    private BindingGroup bindingGroup;

    /**
     * Rejects a null Empenho before anything else, since the query text reads its id; the
     * transaction must begin before initComponents runs the query, and the column setup must run
     * after the table binding has created its columns.
     */
    public CadLiquidacaoEstorno(Empenho emp, JFrame jFramePai, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        if (emp == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }
        this.empenho = emp;
        controller.getEntityManager().getTransaction().begin();
        initComponents();
        // Published only after the components exist, so code that reads the static field gets a
        // fully built dialog.
        cadLiquidacaoEstorno = this;
        super.setJFramePai(jFramePai, controller);
        // Must follow initComponents: columns 1 and 3 already carry their own renderers there, and
        // redefineColunas skips exactly those two.
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    /**
     * Builds the query and list, the table and detail bindings and the layout; bindingGroup.bind()
     * near the end turns all the bindings on together, once every target component exists.
     */
    private void initComponents() {
        this.bindingGroup = new BindingGroup();

         // In a GUI builder (design time) no EntityManager is touched. Otherwise the Empenho id is
         // placed in the JPQL text, so only this Empenho's reversals are returned, and the fetch
         // join loads each row's empenho with it.
         this.query = java.beans.Beans.isDesignTime() ? null : this.controller.getEntityManager().createQuery("SELECT g FROM LiquidacaoEstorno g inner join fetch g.empenho WHERE g.empenho.idEmpenhos = " + this.empenho.getIdEmpenhos());
         // Wrapping the result in an observable list is what lets the table binding see later adds
         // and removes; at design time an empty list is used instead.
         this.listLiquidacaoEstorno = java.beans.Beans.isDesignTime() ? java.util.Collections.<LiquidacaoEstorno>emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(this.query.getResultList());
        this.dateRenderer = new br.gov.pi.tce.sagres.utils.DateCellRenderer();
        this.cashCellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        this.jSPmaster = new JScrollPane();
        this.masterTable = new JTable();
        this.jBtNovo = new JButton();
        this.jBtRemover = new JButton();
        this.jBtAtualizar = new JButton();
        this.jBtSalvar = new JButton();
        this.jBtFechar = new JButton();
        this.jPanel1 = new JPanel();
        this.jTFEmpenho = new JTextField();
        this.jLabel1 = new JLabel();
        this.jTFValor = new JTextField();
        this.idEstadocivilLabel = new JLabel();
        this.jTFNumEstorno = new JTextField();
        this.jLabel7 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel9 = new JLabel();
        this.jDPDataEstorno = new JXDatePicker();
        this.jScrollPane1 = new JScrollPane();
        this.jTADescricao = new JTextArea();
        this.jTFMensagem = new JTextField();

        this.dateRenderer.setText("dateCellRenderer1");
        this.cashCellRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        
        // With a row sorter, view rows can differ from list positions, so the handlers below
        // convert indices with convertRowIndexToModel and convertRowIndexToView.
        this.masterTable.setAutoCreateRowSorter(true);
        this.masterTable.getTableHeader().setReorderingAllowed(false);

        // Column order is fixed here as number (0), date (1), empenho (2) and value (3); the
        // renderer, width and selection code address columns by these indices. No column is
        // editable; values are changed through the detail panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.listLiquidacaoEstorno, this.masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empenho}"));
        columnBinding.setColumnName("Empenho");
        columnBinding.setColumnClass(Empenho.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor Estorno");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        this.bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // 0 is ListSelectionModel.SINGLE_SELECTION, so selectedElement always refers to at most
        // one entity.
        this.masterTable.setSelectionMode(0);
        this.jSPmaster.setViewportView(this.masterTable);
        // renderiza datas
        masterTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        // renderiza coluna dos valores monetários
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        this.jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        this.jBtNovo.setMnemonic('v');
        this.jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        this.jBtNovo.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        this.jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        this.jBtRemover.setText("Remover");
        this.jBtRemover.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        this.jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        this.jBtAtualizar.setMnemonic('t');
        this.jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        this.jBtAtualizar.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jBtAtualizarActionPerformed(evt);
            }
        });

        this.jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        this.jBtSalvar.setMnemonic('{');
        this.jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        this.jBtSalvar.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        this.jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        this.jBtFechar.setMnemonic('s');
        this.jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        this.jBtFechar.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        this.jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno da Liquidação"));

        // Read-only, because every row belongs to the dialog's single Empenho; unlike the other
        // fields it has no enabled binding.
        this.jTFEmpenho.setEditable(false);

        // The detail bindings follow masterTable.selectedElement. Because they are READ_WRITE,
        // typing in a field writes into the selected LiquidacaoEstorno, the same object the
        // controller later validates and saves.
        Binding binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement.empenho.numeroEmpenho}"), this.jTFEmpenho, BeanProperty.create("text"));
        this.bindingGroup.addBinding(binding12);

        this.jLabel1.setText("Valor: R$");

        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement.valorEstorno}"), this.jTFValor, BeanProperty.create("text"));
        // converterValor converts between the entity's value and the field's text in both
        // directions.
        binding12.setConverter(converterValor);
        this.bindingGroup.addBinding(binding12);
        // Each editable field's enabled state is bound to "selectedElement != null", so with no
        // row selected the number, value, date and description fields are disabled.
        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement != null}"), this.jTFValor, BeanProperty.create("enabled"));
        this.bindingGroup.addBinding(binding12);

        // Every key release installs a fresh renderer on the value column so the table shows the
        // edited value formatted.
        this.jTFValor.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                jTFValorKeyReleased(evt);
            }
        });

        this.idEstadocivilLabel.setText("No. Estorno:");

        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement.numeroEstorno}"), this.jTFNumEstorno, BeanProperty.create("text"));
        this.bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement != null}"), this.jTFNumEstorno, BeanProperty.create("enabled"));
        this.bindingGroup.addBinding(binding12);

        this.jLabel7.setText("Descrição:");

        this.jLabel6.setText("Data:");

        this.jLabel9.setText("Empenho:");

        this.jDPDataEstorno.setFormats(new String[]{"dd/MM/yyyy"});
        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement.dataEstorno}"), this.jDPDataEstorno, BeanProperty.create("date"));
        this.bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement != null}"), this.jDPDataEstorno, BeanProperty.create("enabled"));
        this.bindingGroup.addBinding(binding12);

        this.jDPDataEstorno.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent evt) {
                jDPDataEstornoActionPerformed(evt);
            }
        });

        this.jTADescricao.setColumns(20);
        this.jTADescricao.setLineWrap(true);
        this.jTADescricao.setRows(5);
        this.jTADescricao.setWrapStyleWord(true);

        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement.descricao}"), this.jTADescricao, BeanProperty.create("text"));
        this.bindingGroup.addBinding(binding12);
        binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, ELProperty.create("${selectedElement != null}"), this.jTADescricao, BeanProperty.create("enabled"));
        this.bindingGroup.addBinding(binding12);

        this.jScrollPane1.setViewportView(this.jTADescricao);

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel7).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.jLabel9).addComponent(this.jLabel6))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jScrollPane1, -1, 609, 32767).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.jDPDataEstorno, GroupLayout.Alignment.LEADING, -1, 245, 32767).addComponent(this.jTFEmpenho, -1, 245, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.idEstadocivilLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTFNumEstorno, -2, 115, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTFValor, -2, 128, -2))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jTFValor, -2, -1, -2).addComponent(this.jLabel1).addComponent(this.jLabel9).addComponent(this.jTFEmpenho, -1, 24, 32767).addComponent(this.idEstadocivilLabel).addComponent(this.jTFNumEstorno)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jLabel6, -1, -1, 32767).addComponent(this.jDPDataEstorno, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel7).addComponent(this.jScrollPane1, -2, -1, -2)).addContainerGap()));

        // Read-only status line in red; every handler writes its outcome or next-step hint here.
        this.jTFMensagem.setEditable(false);
        this.jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jSPmaster, -1, 693, 32767).addGroup(layout.createSequentialGroup().addComponent(this.jBtNovo, -2, 123, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jBtRemover, -2, 114, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jBtAtualizar, -1, 194, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtSalvar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtFechar, -2, -1, -2)).addComponent(this.jPanel1, -1, -1, 32767).addComponent(this.jTFMensagem, -1, 693, 32767)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jSPmaster, -2, 127, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTFMensagem, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanel1, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(this.jBtNovo, -2, -1, -2).addComponent(this.jBtRemover).addComponent(this.jBtAtualizar, -2, -1, -2).addComponent(this.jBtFechar, -2, -1, -2).addComponent(this.jBtSalvar, -2, -1, -2)).addContainerGap()));

        // Turns on all the detail bindings at once, now that every bound component exists.
        this.bindingGroup.bind();

        pack();

        // Centres the dialog on screen, for example a 1920x1080 screen and a 720x500 dialog give
        // location (600, 290).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }


    /**
     * Returns at once if the base dialog's cancelarOperacao returns false. The new entity is given
     * to the controller, initialised with this Empenho and added to the list, so it is both the
     * controller's current entity and the new table row; nothing is stored until Salvar.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if(!cancelarOperacao()) { return; }
        this.controller.setLiquidacaoEstorno(new LiquidacaoEstorno());
        this.controller.initialize(this.empenho);
        listLiquidacaoEstorno.add(this.controller.getLiquidacaoEstorno());
        // The new entity is at the last model index, but sorting may show it elsewhere, for
        // example model index 3 shown at view row 0 when sorted by date descending; selecting that
        // view row points the detail fields at it.
        int row = masterTable.convertRowIndexToView(listLiquidacaoEstorno.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }


    /**
     * A selection of -1 means no row is chosen, so nothing happens. The selected view row is
     * mapped to the list position so the entity shown is the one passed to controller.remover
     * before it leaves the list.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
       if(!super.cancelarOperacao()) { return; }
        if (masterTable.getSelectedRow() < 0) { return; }
        LiquidacaoEstorno entity = listLiquidacaoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        this.controller.setLiquidacaoEstorno(entity);
        this.controller.remover();
        listLiquidacaoEstorno.remove(entity);
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }


    /**
     * Runs the query again through the controller and replaces the list's contents in place with
     * clear and addAll, so the table binding keeps the same list. It also clears the pending flag,
     * and Salvar calls it after every attempt.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if(!super.cancelarOperacao()) { return; }
        Collection data = this.controller.atualizarLista(query);
        listLiquidacaoEstorno.clear();
        listLiquidacaoEstorno.addAll(data);
        super.setAlteracaoPendente(false);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Works on the controller's current entity. The selection listener sets it to null when
     * another row is picked, and in that case the entity of the selected row is used.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
      try {
        if(this.controller.getLiquidacaoEstorno()==null){
            LiquidacaoEstorno entity = listLiquidacaoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            this.controller.setLiquidacaoEstorno(entity);
        }
        // validateEntity returns null when the entity is valid; otherwise its text is shown in an
        // error dialog (0 is ERROR_MESSAGE) and nothing is saved.
        String erros = controller.validateEntity();
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", 0);
            return;
        }
        this.controller.salvar();
        super.setAlteracaoPendente(false);
        // Atualizar writes its own hint into the status line, so the success text has to be set
        // after it.
        jBtAtualizarActionPerformed(null);
        jTFMensagem.setText("Transação concluída com sucesso.");
      } catch (RollbackException rex) {
        log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
        mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
        recuperaSessao();
        super.setAlteracaoPendente(false);
        jBtAtualizarActionPerformed(null);
        jTFMensagem.setText("Não foi possível efetivar operação.");
      } catch (PersistenceException cve) {
        // The duplicate warning appears only when the direct cause is exactly Hibernate's
        // ConstraintViolationException (class equality, not instanceof); other causes only get the
        // status text.
        if(cve.getCause().getClass().equals(ConstraintViolationException.class)) {
          JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
        }
        super.setAlteracaoPendente(false);
        jBtAtualizarActionPerformed(null);
        log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
        mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
        jTFMensagem.setText("Não foi possível efetivar operação.");
      } catch (Exception e) {
        super.setAlteracaoPendente(false);
        jBtAtualizarActionPerformed(null);
        log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
        mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
        jTFMensagem.setText("Não foi possível efetivar operação.");
      }
    }


    /**
     * If cancelarOperacao returns false the dialog stays open; otherwise the static handle is
     * cleared before dispose.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if(!super.cancelarOperacao()) { return; }
        cadLiquidacaoEstorno = null;
        this.dispose();
    }

    /**
     * Each date change installs a new DateCellRenderer on column 1, so the date column is drawn
     * again; since it is still a DateCellRenderer, redefineColunas would still skip it.
     */
    private void jDPDataEstornoActionPerformed(ActionEvent evt) {
        masterTable.getColumnModel().getColumn(1).setCellRenderer(new  br.gov.pi.tce.sagres.utils.DateCellRenderer());
    }

    private void jTFValorKeyReleased(KeyEvent evt) {
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new  br.gov.pi.tce.sagres.utils.CashCellRenderer());
    }

    /**
     * Define a largura de cada coluna da tabela conforme um valor pré especificado.
     */
    private void redefineColunas() {
        // Especifica a largura
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        // Preferred widths in binding order: number 80, date 80, empenho 250, value 90, 500 in
        // all; the table's auto-resize mode may stretch them to fill the view.
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(90);
        MesclarTabelas mesclar = new MesclarTabelas();
        
        // Columns without the date or cash renderer (here 0 and 2) all share one MesclarTabelas
        // instance. This relies on columns 1 and 3 having been given their renderers in
        // initComponents.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            if (!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof br.gov.pi.tce.sagres.utils.DateCellRenderer) &&
                !(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof br.gov.pi.tce.sagres.utils.CashCellRenderer)) {
                // Mescla as tabelas 
                masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }
     /**
      * Makes an easy interface to watch selection on table
      */
    public void controlaSelecaoMasterTable() {
        // Keeps the controller's current entity in step with what the user selects, so that Salvar
        // does not act on a different row than the one shown.
        ListSelectionModel rowSM = masterTable.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener() {


            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events during a drag, so the check runs once for the final
                // selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // verifica se o registro realmente selecionado pelo usuário,
                    // evitando conflito entre entityManager quando a entidade
                    // selecionada for diferente da setada para a controller.                   
                    String numero = (String) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                    // getValueAt takes a view row, so numero is the number of the row as shown.
                    // For example, if the controller holds estorno "12" and the user selects "15",
                    // the controller's entity becomes null and Salvar takes row "15". An entity
                    // whose number is still null, such as a fresh Novo row, is kept whatever the
                    // selection.
                    if (controller.getLiquidacaoEstorno() != null && controller.getLiquidacaoEstorno().getNumeroEstorno() != null) {
                        if (!controller.getLiquidacaoEstorno().getNumeroEstorno().equals(numero)) {
                            controller.setLiquidacaoEstorno(null);
                        }
                    }
                } 
            }
        });
    }

    /**
     * Clears the static handle when the parent frame starts closing, even if the dialog never went
     * through Fechar. A new listener is added on each construction.
     */
    public void addListenerWindowClosing() {
        super.getJFramePai().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                cadLiquidacaoEstorno = null;
            }
        });
    }

    /**
     * Returns the parent frame given at construction, as stored by the base dialog.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Recupera o estado da sessão do EntityManager
     */
    private void recuperaSessao() {
        // Runs only after a RollbackException: it begins a new transaction, then merges each
        // listed entity into the EntityManager.
        this.controller.getEntityManager().getTransaction().begin();
        // The returned managed instances are collected in the list's order, replacing the old
        // objects one for one.
        List<LiquidacaoEstorno> merged = new ArrayList<LiquidacaoEstorno>(listLiquidacaoEstorno.size());
        for (LiquidacaoEstorno liquidacaoEstorno : listLiquidacaoEstorno) {
            merged.add(controller.getEntityManager().merge(liquidacaoEstorno));
        }
        // Refilled in place, not replaced, so the table binding keeps observing the same list.
        listLiquidacaoEstorno.clear();
        listLiquidacaoEstorno.addAll(merged);
    }
}
