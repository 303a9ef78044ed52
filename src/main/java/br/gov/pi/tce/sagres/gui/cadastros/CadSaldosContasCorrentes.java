/*
 * Implements a Swing register screen that lists current-account balance records
 * (SaldosContasCorrentes), edits the selected one and saves, removes or re-reads it through a
 * SaldosContasCorrentesController. Each constructor opens the controller's EntityManager
 * transaction, builds the components, and binds the master table and the detail fields to an
 * observable list loaded by JPQL queries. Edits made in the detail fields write straight into the
 * selected entity. The button handlers add or remove entities in that same list, and Salvar hands
 * the pending work to the controller. The tipoAlteracao flag and the controller's current entity
 * connect Remover, the row-selection listener and Salvar, so the order of these calls matters. The
 * search box replaces the list contents with the results of a query built from the chosen search
 * mode.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.SaldosContasCorrentesController;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasContabeis;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasCorrentes;
import br.gov.pi.tce.sagres.entity.v2015.TipoNatureza;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Panel for a single screen: the pending-change flag, cancelarOperacao, the parent window and the
 * dependency check come from TceJPanel, and this class only calls them.
 */
public class CadSaldosContasCorrentes extends TceJPanel {

    /**
     * Owns the EntityManager used for every query and merge on this screen and holds the entity
     * that Salvar validates and saves; the constructors begin its transaction before any data is
     * loaded.
     */
    private SaldosContasCorrentesController controller = new SaldosContasCorrentesController();
    private Logger log = Logger.getLogger(CadSaldosContasCorrentes.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());    
    /**
     * Static handle to the open instance: each constructor sets it and Fechar sets it back to
     * null.
     */
    public static CadSaldosContasCorrentes cadSaldosCorrentes = null;
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Either "" or "E"; Remover sets "E" so that the next Salvar skips field validation for the
     * deleted entity. Novo, Atualizar, Salvar and any new row selection reset it to "".
     */
    private String tipoAlteracao = "";
    private CashCellRenderer cashCellRenderer;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jCBElencoConta;
    private JComboBox jCbTipoNaturezaSldFinal;
    private JComboBox jCbTipoNaturezaSldInicial;
    private JLabel jLContaContabil;
    private JLabel jLCreditoAposEncerramento;
    private JLabel jLDebitoAposEncerramento;
    private JLabel jLMovimentoCredito;
    private JLabel jLMovimentoDebito;
    private JLabel jLNaturezaSaldoFinal;
    private JLabel jLNaturezaSaldoInicial;
    private JLabel jLNumeroContaCorrente;
    private JLabel jLSaldoFinal;
    private JLabel jLSaldoInicial;
    private JLabel jLabel2;
    private JLabel jLbCompetencia;
    private JLabel jLbVlCompetencia;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField jTFBuscar;
    private JTextField jTFCreditoAposEncerramento;
    private JTextField jTFDebitoAposEncerramento;
    private JTextField jTFMensagem;
    private JTextField jTFMovimentoCredito;
    private JTextField jTFMovimentoDebito;
    private JTextField jTFNumeroContaCorrente;
    private JTextField jTFSaldoFinal;
    private JTextField jTFSaldoInicial;
    private JTextField jTFValor1;
    private JTextPane jTextPane1;
    /**
     * Observable lists filled by the three queries below; only listSaldosCorrentes is replaced at
     * runtime, by Atualizar, the search and recuperaSessao.
     */
    private List<SaldosContasContabeis> listSaldosContasContabeis;
    private List<SaldosContasCorrentes> listSaldosCorrentes;
    private List<TipoNatureza> listTipoNatureza;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * Base query for all SaldosContasCorrentes; Atualizar hands it back to the controller to
     * reload the table.
     */
    private Query query;
    private Query querySaldosContasContabeis;
    private Query queryTipoNatureza;
    private BindingGroup bindingGroup;    

    public CadSaldosContasCorrentes(javax.swing.JFrame jFramePai) {
        // Month and year of reference are passed as 0 when Principal.unidadeGestora is null, and
        // otherwise are cast from its getters.
        super(Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getAnoReferencia());
     // Outside a GUI builder, a transaction is opened right away so that the following Novo,
     // Remover and field edits build up in it until Salvar; at design time no database is touched.
     if (!Beans.isDesignTime()) {
      controller.getEntityManager().getTransaction().begin();
     }
     // Components and bindings must exist before the calls below, which register the parent,
     // change table columns and attach the selection listener.
     initComponents();
     cadSaldosCorrentes = this;
     super.setJFramePai(jFramePai, controller);
     addListenerWindowClosing();
     // Must run after initComponents, because it keeps the CashCellRenderer already set on columns
     // 3 to 6 and replaces only the others.
     redefineColunas();
     controlaSelecaoMasterTable();
     // The dependency check only shows a warning: the screen is still built and usable when it
     // fails.
     if (!super.dependenciasJaCadastradas(controller, "CadastroSaldosCorrentes")) {
      JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\npelo menos uma conta bancária.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
     }
    }

    /**
     * Same setup as the frame constructor, but with a dialog as parent and "CadastroConta" as the
     * dependency key passed to the check.
     */
    public CadSaldosContasCorrentes(JDialog jDialog) {
        super(Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getAnoReferencia());
     if (!Beans.isDesignTime()) {
      controller.getEntityManager().getTransaction().begin();
     }
     initComponents();
     cadSaldosCorrentes = this;
     super.setjDialogPai(jDialog, controller);
     addListenerWindowClosing();
     redefineColunas();
     controlaSelecaoMasterTable();
     if (!dependenciasJaCadastradas(controller, "CadastroConta")) {
         JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\npelo menos uma conta bancária.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
     }
    }

    /**
     * Loads the three lists, builds the table and its column bindings, binds every detail field to
     * the selected row, then lays out the panel; bindingGroup.bind() at the end activates the
     * group.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Reads all records once at construction; later reloads go through
        // controller.atualizarLista with this same query.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM SaldosContasCorrentes g");
// Wrapping the results in an observable list lets clear, add and remove on listSaldosCorrentes
// update the bound table with no further calls.
listSaldosCorrentes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
cashCellRenderer = new CashCellRenderer();
    jScrollPane1 = new JScrollPane();
    jTextPane1 = new JTextPane();
    jTFValor1 = new JTextField();
    // Kinds of balance nature, ordered by numero, used as the items of both nature combo boxes.
    queryTipoNatureza = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT tcc FROM TipoNatureza tcc order by numero");
listTipoNatureza = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryTipoNatureza.getResultList());
// Accounting-balance records, ordered by account number, used as the items of the Conta Contábil
// combo.
querySaldosContasContabeis = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select scc from SaldosContasContabeis scc order by codigoContaContabil.numeroContaContabil");
listSaldosContasContabeis = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(querySaldosContasContabeis.getResultList());
masterScrollPane = new JScrollPane();
    masterTable = new JTable();
    jBtSalvar = new JButton();
    jBtAtualizar = new JButton();
    jBtNovo = new JButton();
    jBtRemover = new JButton();
    jBtFechar = new JButton();
    jPanel1 = new JPanel();
    jLbCompetencia = new JLabel();
    jLbVlCompetencia = new JLabel();
    jLSaldoInicial = new JLabel();
    jLSaldoFinal = new JLabel();
    jLMovimentoDebito = new JLabel();
    jLMovimentoCredito = new JLabel();
    jLNaturezaSaldoInicial = new JLabel();
    jLNaturezaSaldoFinal = new JLabel();
    jLContaContabil = new JLabel();
    jLNumeroContaCorrente = new JLabel();
    jTFSaldoInicial = new JTextField();
    jTFSaldoFinal = new JTextField();
    jTFMovimentoDebito = new JTextField();
    jTFMovimentoCredito = new JTextField();
    jTFNumeroContaCorrente = new JTextField();
    jCbTipoNaturezaSldInicial = new JComboBox<>();
    jCbTipoNaturezaSldFinal = new JComboBox<>();
    jCBElencoConta = new JComboBox<>();
    jLDebitoAposEncerramento = new JLabel();
    jTFDebitoAposEncerramento = new JTextField();
    jLCreditoAposEncerramento = new JLabel();
    jTFCreditoAposEncerramento = new JTextField();
    jTFMensagem = new JTextField();
    jLabel2 = new JLabel();
    jCBBuscar = new JComboBox<>();
    jTFBuscar = new JTextField();

    FormListener formListener = this.new FormListener();

    cashCellRenderer.setText("cashCellRenderer1");

    jScrollPane1.setViewportView(jTextPane1);
 // With a row sorter installed, view row indexes can differ from list indexes; this is why
 // Remover, Salvar and Novo convert between them.
 masterTable.setAutoCreateRowSorter(true);
 // Column reordering is disabled, so the fixed indexes used below and in redefineColunas (3 to 6
 // for money, 0 for the month) always point at the same columns.
 masterTable.getTableHeader().setReorderingAllowed(false);
// Seven read-only columns over listSaldosCorrentes: month, accounting account number,
// current-account code, opening balance, debit, credit and closing balance, at indexes 0 to 6.
JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listSaldosCorrentes, masterTable);
JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mesReferencia}"));
columnBinding.setColumnName("Mês");
    columnBinding.setColumnClass(Short.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${saldosContasContabeis.codigoContaContabil.numeroContaContabil}"));
columnBinding.setColumnName("Conta Contábil");
    columnBinding.setColumnClass(String.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoContaCorrente}"));
columnBinding.setColumnName("Conta Corrente");
    columnBinding.setColumnClass(String.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${saldoInicialContaCorrente}"));
columnBinding.setColumnName("Saldo Inicial");
    columnBinding.setColumnClass(BigDecimal.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${movimentoDebito}"));
columnBinding.setColumnName("Débito");
    columnBinding.setColumnClass(BigDecimal.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${movimentoCredito}"));
columnBinding.setColumnName("Crédito");
    columnBinding.setColumnClass(BigDecimal.class);
    columnBinding.setEditable(false);
    columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${saldoFinalContaCorrente}"));
columnBinding.setColumnName("Saldo Final");
    columnBinding.setColumnClass(BigDecimal.class);
    columnBinding.setEditable(false);
    bindingGroup.addBinding(jTableBinding);
    jTableBinding.bind();
    masterScrollPane.setViewportView(masterTable);
 masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 // Columns 3 to 6 hold BigDecimal amounts and share one CashCellRenderer instance.
 masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);
 masterTable.getColumnModel().getColumn(4).setCellRenderer(cashCellRenderer);
 masterTable.getColumnModel().getColumn(5).setCellRenderer(cashCellRenderer);
 masterTable.getColumnModel().getColumn(6).setCellRenderer(cashCellRenderer);

    jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
    // Function-key mnemonics: F12 saves, F5 refreshes, F7 creates and F4 closes, as the underlined
    // button labels show; Remover has no mnemonic.
    jBtSalvar.setMnemonic(KeyEvent.VK_F12);
    jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
    jBtSalvar.addActionListener(formListener);

    jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
    jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
    jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
    jBtAtualizar.addActionListener(formListener);

    jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
    jBtNovo.setMnemonic(KeyEvent.VK_F7);
    jBtNovo.setText("<html>Novo - <u>F7</u></html>");
    jBtNovo.addActionListener(formListener);

    jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
    jBtRemover.setText("Remover");
 // Remover is enabled only while a row is selected.
 Binding binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 jBtRemover.addActionListener(formListener);

    jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
    jBtFechar.setMnemonic(KeyEvent.VK_F4);
    jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
    jBtFechar.addActionListener(formListener);

    jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Saldos Contábeis"));
    jPanel1.setPreferredSize(new Dimension(300, 135));

    jLbCompetencia.setText("Competência:");

 // The competence label joins the selected row's month and year with a slash, e.g. month 3 shows
 // as "3/" followed by the year, and is empty with no selection.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbVlCompetencia, BeanProperty.create("text"));
 bindingGroup.addBinding(binding21);

    jLSaldoInicial.setText("Saldo Inicial:");

    jLSaldoFinal.setText("Saldo Final:");

    jLMovimentoDebito.setText("Débito:");

    jLMovimentoCredito.setText("Crédito:");

    jLNaturezaSaldoInicial.setText("Natureza Saldo Inicial:");

    jLNaturezaSaldoFinal.setText("Natureza Saldo Final:");

    jLContaContabil.setText("Conta Contábil:");

    jLNumeroContaCorrente.setText("Número:");

 // The four amount fields pass through converterValor between the entity value and the text; typed
 // text is written back into the selected entity when the binding syncs.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.saldoInicialContaCorrente}"), jTFSaldoInicial, BeanProperty.create("text"));
 binding21.setConverter(converterValor);
 bindingGroup.addBinding(binding21);

 // Each editable field also has an enabled binding on selectedElement != null, so the detail panel
 // is locked while no row is selected.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFSaldoInicial, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.saldoFinalContaCorrente}"), jTFSaldoFinal, BeanProperty.create("text"));
 binding21.setConverter(converterValor);
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFSaldoFinal, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.movimentoDebito}"), jTFMovimentoDebito, BeanProperty.create("text"));
 binding21.setConverter(converterValor);
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFMovimentoDebito, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.movimentoCredito}"), jTFMovimentoCredito, BeanProperty.create("text"));
 binding21.setConverter(converterValor);
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFMovimentoCredito, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 // The current-account code is bound as plain text with no converter.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.codigoContaCorrente}"), jTFNumeroContaCorrente, BeanProperty.create("text"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFNumeroContaCorrente, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 // The combo items come from listTipoNatureza; the next binding then ties the selected item to the
 // entity's opening-balance nature in both directions.
 JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoNatureza, jCbTipoNaturezaSldInicial);
 bindingGroup.addBinding(jComboBoxBinding);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.tipoNaturezaSaldoInicial}"), jCbTipoNaturezaSldInicial, BeanProperty.create("selectedItem"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCbTipoNaturezaSldInicial, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 // Routed through FormListener to a handler with an empty body, so choosing a nature has no effect
 // beyond the binding.
 jCbTipoNaturezaSldInicial.addActionListener(formListener);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCbTipoNaturezaSldInicial, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoNatureza, jCbTipoNaturezaSldFinal);
 bindingGroup.addBinding(jComboBoxBinding);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.tipoNaturezaSaldoFinal}"), jCbTipoNaturezaSldFinal, BeanProperty.create("selectedItem"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCbTipoNaturezaSldFinal, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCbTipoNaturezaSldInicial, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listSaldosContasContabeis, jCBElencoConta);
 bindingGroup.addBinding(jComboBoxBinding);

 // Choosing an item writes the SaldosContasContabeis reference into the selected entity; that
 // entity's account number is what table column 1 displays.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.saldosContasContabeis}"), jCBElencoConta, BeanProperty.create("selectedItem"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCBElencoConta, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCBElencoConta, BeanProperty.create("enabled"));
 bindingGroup.addBinding(binding21);

    jLDebitoAposEncerramento.setText("Débito após encerramento:");

 // The two after-closing amounts are bound as text with no converter and no enabled binding, so
 // these fields stay editable with no row selected.
 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.debitoEncerramento}"), jTFDebitoAposEncerramento, BeanProperty.create("text"));
 bindingGroup.addBinding(binding21);

    jLCreditoAposEncerramento.setText("Crédito após encerramento:");

 binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.creditoEncerramento}"), jTFCreditoAposEncerramento, BeanProperty.create("text"));
 bindingGroup.addBinding(binding21);

    // Detail panel layout: competence on top, then number and account, then the four amounts, then
    // the two natures, then the after-closing amounts.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
     jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
       .addGroup(jPanel1Layout.createSequentialGroup()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
          .addComponent(jLbCompetencia)
          .addGap(18, 18, 18)
          .addComponent(jLbVlCompetencia, GroupLayout.PREFERRED_SIZE,67,GroupLayout.PREFERRED_SIZE))
         .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
           .addComponent(jLNaturezaSaldoInicial)
           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
           .addComponent(jCbTipoNaturezaSldInicial,0,221,Short.MAX_VALUE)
           .addGap(41, 41, 41)
           .addComponent(jLNaturezaSaldoFinal)
           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
           .addComponent(jCbTipoNaturezaSldFinal,GroupLayout.PREFERRED_SIZE,327,GroupLayout.PREFERRED_SIZE))
          .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
           .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
             .addComponent(jLNumeroContaCorrente)
             .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
             .addComponent(jTFNumeroContaCorrente))
            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
             .addComponent(jLSaldoInicial)
             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
             .addComponent(jTFSaldoInicial,GroupLayout.PREFERRED_SIZE,104,GroupLayout.PREFERRED_SIZE)
             .addGap(18, 18, 18)
             .addComponent(jLMovimentoDebito)))
           .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
             .addGap(8, 8, 8)
             .addComponent(jTFMovimentoDebito,GroupLayout.PREFERRED_SIZE,121,GroupLayout.PREFERRED_SIZE)
             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
             .addComponent(jLMovimentoCredito)
             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
             .addComponent(jTFMovimentoCredito,GroupLayout.PREFERRED_SIZE,123,GroupLayout.PREFERRED_SIZE)
             .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
             .addComponent(jLSaldoFinal)
             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
             .addComponent(jTFSaldoFinal,GroupLayout.DEFAULT_SIZE,223,Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
             .addGap(18, 18, 18)
             .addComponent(jLContaContabil)
             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
             .addComponent(jCBElencoConta,0,494,Short.MAX_VALUE))))))
       .addGap(20, 20, 20))
      .addGroup(jPanel1Layout.createSequentialGroup()
       .addComponent(jLDebitoAposEncerramento)
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addComponent(jTFDebitoAposEncerramento,GroupLayout.PREFERRED_SIZE,100,GroupLayout.PREFERRED_SIZE)
       .addGap(18, 18, 18)
       .addComponent(jLCreditoAposEncerramento)
       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
       .addComponent(jTFCreditoAposEncerramento,GroupLayout.PREFERRED_SIZE,100,GroupLayout.PREFERRED_SIZE)
       .addContainerGap(340, Short.MAX_VALUE))))
    );
    // Vertical order of the rows listed for the horizontal group, each row aligned on its text
    // baseline.
    jPanel1Layout.setVerticalGroup(
     jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(jPanel1Layout.createSequentialGroup()
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
       .addComponent(jLbVlCompetencia,GroupLayout.DEFAULT_SIZE,14,Short.MAX_VALUE)
       .addComponent(jLbCompetencia))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
       .addComponent(jLNumeroContaCorrente)
       .addComponent(jTFNumeroContaCorrente,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jLContaContabil)
       .addComponent(jCBElencoConta,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
      .addGap(11, 11, 11)
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
       .addComponent(jLSaldoInicial)
       .addComponent(jTFSaldoInicial,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jLMovimentoDebito)
       .addComponent(jTFMovimentoDebito,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jLMovimentoCredito)
       .addComponent(jTFMovimentoCredito,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jTFSaldoFinal,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jLSaldoFinal))
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
       .addComponent(jLNaturezaSaldoInicial)
       .addComponent(jCbTipoNaturezaSldInicial,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jCbTipoNaturezaSldFinal,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jLNaturezaSaldoFinal))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
       .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jLDebitoAposEncerramento)
        .addComponent(jTFDebitoAposEncerramento,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
       .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jLCreditoAposEncerramento)
        .addComponent(jTFCreditoAposEncerramento,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)))
      .addGap(17, 17, 17))
    );

    // Read-only status line in red; each handler writes its next-step hint or its result here.
    jTFMensagem.setEditable(false);
    jTFMensagem.setForeground(new Color(255, 0, 0));

    jLabel2.setText("Buscar:");

    // The item index chooses the search mode in jTFBuscarKeyReleased: 0 searches by month, 1 by
    // accounting account prefix, 2 by exact current-account code.
    jCBBuscar.setModel(new DefaultComboBoxModel<>(new String[] { "Mês", "Conta Contábil", "Conta Corrente" }));
    jCBBuscar.addActionListener(formListener);

    // A search runs on every key release in the box, not only on Enter.
    jTFBuscar.addKeyListener(formListener);

    // Outer layout from top to bottom: table, status line, search row, detail panel, button row.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
     layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
      .addContainerGap()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
       .addComponent(jPanel1, GroupLayout.Alignment.LEADING,0,852,Short.MAX_VALUE)
       .addComponent(jTFMensagem, GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,852,Short.MAX_VALUE)
       .addComponent(masterScrollPane, GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,852,Short.MAX_VALUE)
       .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
        .addComponent(jLabel2)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jCBBuscar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jTFBuscar,GroupLayout.DEFAULT_SIZE,706,Short.MAX_VALUE))
       .addGroup(layout.createSequentialGroup()
        .addComponent(jBtNovo,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jBtRemover)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jBtAtualizar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jBtSalvar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jBtFechar,GroupLayout.DEFAULT_SIZE,336,Short.MAX_VALUE)))
      .addContainerGap())
    );

    // Gives Novo, Remover, Atualizar and Salvar the same width; Fechar takes the remaining stretch
    // of the row.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

    layout.setVerticalGroup(
     layout.createParallelGroup(GroupLayout.Alignment.LEADING)
     .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(masterScrollPane,GroupLayout.PREFERRED_SIZE,132,GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jTFMensagem,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
       .addComponent(jLabel2)
       .addComponent(jCBBuscar,GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE)
       .addComponent(jTFBuscar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jPanel1,GroupLayout.PREFERRED_SIZE,166,GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
       .addComponent(jBtFechar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jBtSalvar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jBtAtualizar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
       .addComponent(jBtRemover)
       .addComponent(jBtNovo,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
      .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Binds each binding in the group not yet bound; from here on, selecting a row fills the
    // detail fields and edits flow back into the entity.
    bindingGroup.bind();
} 

/**
 * Single listener for all buttons and combos and for the search field; it routes each event to the
 * matching handler by comparing the event source.
 */
private class FormListener implements ActionListener, KeyListener {
 FormListener() {}
 public void actionPerformed(ActionEvent evt) {
  if (evt.getSource() == jBtSalvar) {
   CadSaldosContasCorrentes.this.jBtSalvarActionPerformed(evt);
  } else if (evt.getSource() == jBtAtualizar) {
   CadSaldosContasCorrentes.this.jBtAtualizarActionPerformed(evt);
  } else if (evt.getSource() == jBtNovo) {
   CadSaldosContasCorrentes.this.jBtNovoActionPerformed(evt);
  } else if (evt.getSource() == jBtRemover) {
   CadSaldosContasCorrentes.this.jBtRemoverActionPerformed(evt);
  } else if (evt.getSource() == jBtFechar) {
   CadSaldosContasCorrentes.this.jBtFecharActionPerformed(evt);
  } else if (evt.getSource() == jCbTipoNaturezaSldInicial) {
   CadSaldosContasCorrentes.this.jCbTipoNaturezaSldInicialActionPerformed(evt);
  } else if (evt.getSource() == jCBBuscar) {
   CadSaldosContasCorrentes.this.jCBBuscarActionPerformed(evt);
  }
 }

 /**
  * Key presses and typed characters are ignored; only key release triggers the search.
  */
 public void keyPressed(KeyEvent evt) {
 }

 public void keyReleased(KeyEvent evt) {
  if (evt.getSource() == jTFBuscar) {
   CadSaldosContasCorrentes.this.jTFBuscarKeyReleased(evt);
  }
 }

 public void keyTyped(KeyEvent evt) {
 }
}

/**
 * When cancelarOperacao returns false the refresh is abandoned and the list keeps its current
 * contents.
 */
private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {
  if(!cancelarOperacao()) {
    return;
  }
  
  // The controller re-runs the base query; the list contents are then replaced in place so the
  // table binding keeps the same observable list.
  Collection data = this.controller.atualizarLista(this.query);
  listSaldosCorrentes.clear();
  listSaldosCorrentes.addAll(data);
  this.setAlteracaoPendente(false);
  this.tipoAlteracao = "";
  this.jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
}

/**
 * Marks the selected record as deleted without committing: the controller validates and removes
 * it, and the change takes effect only when Salvar is pressed.
 */
private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
  if(!cancelarOperacao()) {
    return;
  }
  
  // Relies on a selected row, which the enabled binding on Remover ensures; the view index is
  // mapped to the list index because the table may be sorted.
  SaldosContasCorrentes entity = listSaldosCorrentes.get(
                                                        this.masterTable.convertRowIndexToModel(
                                                          this.masterTable.getSelectedRow()
                                                        )
                                                      );
  controller.setSaldosContasCorrentes(entity);
  controller.validarExclusao();
  controller.remover();
  // Taken out of the observable list so the row disappears from the table right away, before
  // anything is committed.
  listSaldosCorrentes.remove(entity);
  this.setAlteracaoPendente(true);
  // Tells Salvar to skip validateTelaEntity, since the entity is being deleted.
  this.tipoAlteracao = "E";
  this.jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
}

/**
 * Adds a blank entity prepared by controller.initialize to the list and selects it, so the bound
 * detail fields edit it at once.
 */
private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
  if(!cancelarOperacao()) {
    return;
  }
  
  controller.setSaldosContasCorrentes(new SaldosContasCorrentes());
  controller.initialize();
  listSaldosCorrentes.add(controller.getSaldosContasCorrentes());
  // The new entity sits at the last list index; it is converted to its view row because an active
  // sort can place it elsewhere in the table.
  int row = masterTable.convertRowIndexToView(listSaldosCorrentes.size() - 1);
  masterTable.setRowSelectionInterval(row,row);
  masterTable.scrollRectToVisible(masterTable.getCellRect(row,0,true));
  this.setAlteracaoPendente(true);
  this.tipoAlteracao = "";
  this.jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");  
}

/**
 * Saves the controller's current entity, or the selected row when the controller holds none, then
 * reloads the table; every failure path clears the pending state and reloads as well.
 */
private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
  try {
    // The selection listener clears the controller's entity whenever the selected row has a
    // non-null month, so after choosing an existing row the entity to save is taken from the table
    // here.
    if(controller.getSaldosContasCorrentes() == null) {
      SaldosContasCorrentes entity = listSaldosCorrentes.get(
                                                              this.masterTable.convertRowIndexToModel(
                                                                this.masterTable.getSelectedRow()
                                                              )
                                                            );
      controller.setSaldosContasCorrentes(entity);
    }
    
    // Field validation runs for inserts and edits only; a non-null result is the error text shown
    // to the user, and nothing is saved in that case.
    if(!this.tipoAlteracao.equals("E")) {
      String erros = controller.validateTelaEntity();
      if(erros != null) {
        JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    
    this.tipoAlteracao = "";
    this.controller.salvar();
    // The pending flag is cleared before calling the refresh handler, which itself begins with
    // cancelarOperacao.
    this.setAlteracaoPendente(false);
    jBtAtualizarActionPerformed(null);
    // Set after the refresh because jBtAtualizarActionPerformed overwrites the status line with
    // its own hint.
    this.jTFMensagem.setText("Transação concluída com sucesso.");  
  } catch(RollbackException rex) {
    if(rex.getCause().getClass().equals(ConstraintViolationException.class)) {
      JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
    }
    log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
    mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
    // The session is rebuilt with a new transaction and merged entities before the reload, so the
    // screen can keep working after the rollback.
    recuperaSessao();
    this.setAlteracaoPendente(false);
    this.tipoAlteracao = "";
    jBtAtualizarActionPerformed(null);
    this.jTFMensagem.setText("Não foi possível efetivar operação.");  
  } catch(PersistenceException cve) {
    if(cve.getCause().getClass().equals(ConstraintViolationException.class)) {
      JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
    }
    this.setAlteracaoPendente(false);
    this.tipoAlteracao = "";
    jBtAtualizarActionPerformed(null);
    log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
    mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
    this.jTFMensagem.setText("Não foi possível efetivar operação.");
  } catch(Exception e) {
    this.setAlteracaoPendente(false);
    this.tipoAlteracao = "";
    jBtAtualizarActionPerformed(null);
    log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
    mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
    this.jTFMensagem.setText("Não foi possível efetivar operação.");
  }
}
  
 /**
  * Opens a new transaction and replaces each list entry with the managed instance returned by
  * merge, so the bound table and detail fields then edit entities attached to the current session.
  */
 private void recuperaSessao() {
   controller.getEntityManager().getTransaction().begin();
   List<SaldosContasCorrentes> merged = new ArrayList<SaldosContasCorrentes>(listSaldosCorrentes.size());
   for(SaldosContasCorrentes saldo : listSaldosCorrentes) {
     merged.add(controller.getEntityManager().merge(saldo));
   }
   // Cleared and refilled in place, not reassigned, so the table binding keeps observing the same
   // list.
   listSaldosCorrentes.clear();
   listSaldosCorrentes.addAll(merged);
 } 
  
/**
 * Closes only when cancelarOperacao returns true, and clears the static handle before disposing
 * the panel.
 */
private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {  
  if(super.cancelarOperacao()) {
    cadSaldosCorrentes = null;
    super.dispose();
  }
}

/**
 * Rebuilds the table contents from a query chosen by jCBBuscar; blank or whitespace-only text
 * leaves lista empty, so the table is emptied rather than reset to all records.
 */
private void jTFBuscarKeyReleased(java.awt.event.KeyEvent evt) {
    String condicao = "";
    String condicaoInnerJoin = "";
    List<SaldosContasCorrentes> lista = new ArrayList<SaldosContasCorrentes>();
    if (!this.jTFBuscar.getText().trim().equals("")) { 
      if (this.jCBBuscar.getSelectedIndex() == 0) {
        // only plain digits are accepted as the month, so the text cannot alter the query
        String mes = this.jTFBuscar.getText().trim();
        // Text such as "3" becomes "where g.mesReferencia = 3"; text such as "3a" fails the
        // pattern and yields an empty result.
        if (mes.matches("\\d+")) {
          condicao = " where g.mesReferencia = " + mes + " ";
          lista = controller.getEntityManager().createQuery("SELECT g FROM SaldosContasCorrentes g " + condicao).getResultList();
        }
      } else if (this.jCBBuscar.getSelectedIndex() == 1) {
        // Prefix match on the accounting account number with single quotes doubled, e.g. "1.1"
        // becomes like '1.1%'; getQuery builds the query around the alias "entity" with a fetch
        // join.
        condicaoInnerJoin = "entity.saldosContasContabeis.codigoContaContabil.numeroContaContabil like '" + this.jTFBuscar.getText().replace("'", "''") + "%' ";
        lista = super.getQuery(controller, "SaldosContasCorrentes", " inner join fetch entity.saldosContasContabeis ", condicaoInnerJoin, false).getResultList();
      } else {
        // Exact match on the current-account code, with the untrimmed text passed as a bound
        // parameter.
        condicao = " where g.codigoContaCorrente = :codigo";      
        lista = controller.getEntityManager().createQuery("SELECT g FROM SaldosContasCorrentes g " + condicao).setParameter("codigo", this.jTFBuscar.getText()).getResultList();
      }        
    }
    // Results replace the list contents in place, so the bound table shows only the matches.
    listSaldosCorrentes.clear();
    listSaldosCorrentes.addAll(lista);
  }                                         

  /**
   * Selecting a search mode does nothing by itself; the new mode takes effect on the next key
   * release in the search box.
   */
  private void jCBBuscarActionPerformed(java.awt.event.ActionEvent evt) {
  } 
  
  private void jCbTipoNaturezaSldInicialActionPerformed(java.awt.event.ActionEvent evt) {
  }  
  
  /**
   * Sets a preferred width of 40 on columns 0 to 5, leaving column 6 at its default, then gives a
   * MesclarTabelas renderer to every column without a CashCellRenderer, which means columns 0 to
   * 2.
   */
  private void redefineColunas() {
    masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
    masterTable.getColumnModel().getColumn(1).setPreferredWidth(40);
    masterTable.getColumnModel().getColumn(2).setPreferredWidth(40);
    masterTable.getColumnModel().getColumn(3).setPreferredWidth(40);
    masterTable.getColumnModel().getColumn(4).setPreferredWidth(40);
    masterTable.getColumnModel().getColumn(5).setPreferredWidth(40);

    MesclarTabelas mesclar = new MesclarTabelas();
    // Uses the model column count as column-model indexes, which match because reordering is
    // disabled and every bound column is shown.
    for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
      if (masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer) {
        continue;
      } else {
        masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
      }
    }
  }    
  
  /**
   * Parent frame given to the frame constructor through setJFramePai.
   */
  public javax.swing.JFrame getJFrame() {
    return super.getJFramePai();
  }
  
  /*Método que altera alterações pendentes na saída de uma linha da master quando
   é alterada.*/
  public void controlaSelecaoMasterTable() {
    //Get the row selection model from the table
    ListSelectionModel rowSM = masterTable.getSelectionModel();    
    //Add a listener to be notified when the selection
    //changes.
    rowSM.addListSelectionListener(new ListSelectionListener() {
      // Runs on each change of table selection and keeps the controller's current entity in step
      // with the row the user picks.
      public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while a selection is still being dragged, so the
        // work below runs once per final selection.
        if (e.getValueIsAdjusting()) {
          return;
        }
        //Get the selection model.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
          // Any new selection resets tipoAlteracao, so a Salvar made after choosing another row
          // validates the fields even if Remover was used before.
          tipoAlteracao = ""; 
          // Column 0 holds the month as a Short; the value is read through the view row, which
          // getValueAt expects.
          Short codigo = (Short)masterTable.getValueAt(masterTable.getSelectedRow(),0);
          // A row with a month is treated as an existing record: the controller's entity is
          // cleared so Salvar takes the selected row, while a row with a null month leaves the
          // controller's current entity in place.
          if(codigo != null) {
            controller.setSaldosContasCorrentes(null);
          }
        }
      }
    });
  }    
}
