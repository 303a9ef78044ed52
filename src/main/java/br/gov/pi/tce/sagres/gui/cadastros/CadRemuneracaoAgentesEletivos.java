/*
 * A Swing form for keeping remuneration records of elected agents, backed by JPA entities that it
 * loads, edits, removes and saves through a controller. A master table shows one observable list
 * of records, and the detail fields below it are two-way bound to the table's selected element, so
 * typing writes straight into the selected entity. The controller's entity manager holds a
 * transaction that a constructor opens and that stays open across edits. New and Remove change the
 * list and mark changes as pending, Save commits them, and Refresh reloads the list from the
 * database. The controller also tracks the record to save, and the selection listener and the Save
 * handler coordinate it between them.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RemuneracaoAgentesEletivosController;
import br.gov.pi.tce.sagres.entity.v2015.RemuneracaoAgentesEletivos;
import br.gov.pi.tce.sagres.entity.v2015.TipoNorma;
import br.gov.pi.tce.sagres.entity.v2015.TipoRemuneracao;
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
import javax.swing.JTextArea;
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
 * The superclass receives the reference month and year and the host window, and it supplies the
 * pending-change flag and the cancelarOperacao guard that every button handler checks first.
 */
public class CadRemuneracaoAgentesEletivos extends TceJPanel {

    /**
     * Every query, removal and save goes through this controller's entity manager. The controller
     * also holds the current record, which the New handler sets, the selection listener clears and
     * the Save handler reads.
     */
    private RemuneracaoAgentesEletivosController controller = new RemuneracaoAgentesEletivosController();
    private Logger log = Logger.getLogger(CadRemuneracaoAgentesEletivos.class);
    /**
     * Field initializers run right after the super call, so this line dereferences
     * Principal.unidadeGestora and requires it to be set whenever the panel is built, even though
     * the super arguments allow for null.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Holds the most recently built panel, so other code can reach the open form; each constructor
     * assigns it and the Close handler resets it to null.
     */
    public static CadRemuneracaoAgentesEletivos cadAgentesEletivos = null;

    /**
     * One converter instance handles both remuneration text fields, turning the entity's amounts
     * into text and back.
     */
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Renders column 3 of the master table; redefineColunas recognises this renderer type and
     * leaves that column alone.
     */
    private CashCellRenderer cashCellRenderer;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBTipoNorma;
    private JComboBox jCBTipoRemuneracao;
    private JLabel jLbAnoNorma;
    private JLabel jLbCargo;
    private JLabel jLbCompetencia;
    private JLabel jLbCpf;
    private JLabel jLbHistorico;
    private JLabel jLbMes;
    private JLabel jLbMesAnoCompetencia;
    private JLabel jLbNomeAgentePolitico;
    private JLabel jLbNumeroNormaAutorizativa;
    private JLabel jLbRemuneracaoPercebida;
    private JLabel jLbRemuneracaoPermitida;
    private JLabel jLbTipoNorma;
    private JLabel jLbTipoRemuneracao;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTAHistorico;
    private JTextField jTFAnoNorma;
    private JTextField jTFCargo;
    private JTextField jTFCpf;
    private JTextField jTFMensagem;
    private JTextField jTFMes;
    private JTextField jTFNomeAgentePolítico;
    private JTextField jTFNumeroNormaAutorizativa;
    private JTextField jTFRemuneracaoPercebida;
    private JTextField jTFRemuneracaoPermitida;
    private JTextField jTFValor1;
    private JTextPane jTextPane1;
    /**
     * Backs the master table; every refresh, addition and removal changes this same list in place,
     * so the table binding keeps following it.
     */
    private List<RemuneracaoAgentesEletivos> listRemuneracaoAgentes;
    private List<TipoNorma> listTipoNorma;
    private List<TipoRemuneracao> listTipoRemuneracao;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * Built once in initComponents and passed back to the controller on every refresh, so the list
     * always reloads with this same JPQL.
     */
    private Query query;
    private Query queryTipoNorma;
    private Query queryTipoRemuneracao;
    /**
     * Collects every binding of the form so that all of them are activated together at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the form for a frame host. The transaction opens before initComponents because the
     * field bindings write into managed entities. redefineColunas must follow initComponents,
     * since the table columns exist only after the table binding is bound. The listener is
     * attached last, so the selections made while building do not reach it.
     */
    public CadRemuneracaoAgentesEletivos(JFrame jFramePai) {
        // Passes the unit's reference month and year, or 0 for both when no unit is set.
        super(Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getMesReferencia(),
                Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getAnoReferencia());
        // In a GUI builder at design time there is no entity manager to use, so no transaction is
        // opened.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadAgentesEletivos = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        redefineColunas();
        controlaSelecaoMasterTable();

    }

    /**
     * Same build sequence as the frame constructor, but the form is registered with a dialog host,
     * and the transaction is opened without the design-time check.
     */
    public CadRemuneracaoAgentesEletivos(JDialog dialog) {
        super(Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getMesReferencia(),
                Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getAnoReferencia());
        controller.getEntityManager().getTransaction().begin();
        initComponents();
        cadAgentesEletivos = this;
        super.setjDialogPai(dialog, controller);
        addListenerWindowClosing();
        redefineColunas();
        controlaSelecaoMasterTable();

    }

    /**
     * Runs the queries and fills the three lists, then creates the components, binds the table,
     * wires the buttons and fields, declares the bindings and lays out the panels. Binding the
     * whole group comes last, so every component exists before a binding touches it.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each query is null at design time, and each list below checks the same flag before
        // running its query, so no query is run without an entity manager.
        query = Beans.isDesignTime() ? null : controller
                .getEntityManager()
                .createQuery("SELECT g FROM RemuneracaoAgentesEletivos g");
        queryTipoNorma = Beans.isDesignTime() ? null : controller
                .getEntityManager().createQuery("SELECT tn FROM TipoNorma tn order by numero");
        queryTipoRemuneracao = Beans.isDesignTime() ? null : controller
                .getEntityManager()
                .createQuery("SELECT tr FROM TipoRemuneracao tr order by numero");

        // Wrapping the result in an observable list lets the JTableBinding add and remove rows
        // when the list changes, instead of showing a frozen snapshot.
        listRemuneracaoAgentes = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections
                .observableList(query.getResultList());

        // The norm types are used as a plain result list, without the observable wrapper used for
        // the other two lists.
        listTipoNorma = Beans.isDesignTime() ? Collections.emptyList()
                : (List<TipoNorma>) queryTipoNorma.getResultList();

        listTipoRemuneracao = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections
                .observableList(queryTipoRemuneracao.getResultList());
        cashCellRenderer = new CashCellRenderer();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jTFValor1 = new JTextField();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLbAnoNorma = new JLabel();
        jLbCargo = new JLabel();
        jLbCompetencia = new JLabel();
        jLbCpf = new JLabel();
        jLbHistorico = new JLabel();
        jLbMes = new JLabel();
        jLbMesAnoCompetencia = new JLabel();
        jLbNomeAgentePolitico = new JLabel();
        jLbNumeroNormaAutorizativa = new JLabel();
        jLbRemuneracaoPercebida = new JLabel();
        jLbRemuneracaoPermitida = new JLabel();
        jLbTipoNorma = new JLabel();
        jLbTipoRemuneracao = new JLabel();
        jTFAnoNorma = new JTextField();
        jTFCargo = new JTextField();
        jTFCpf = new JTextField();
        jTFMes = new JTextField();
        jTFNomeAgentePolítico = new JTextField();
        jTFRemuneracaoPercebida = new JTextField();
        jTFRemuneracaoPermitida = new JTextField();
        jTFNumeroNormaAutorizativa = new JTextField();
        jCBTipoNorma = new JComboBox<TipoNorma>();
        jCBTipoRemuneracao = new JComboBox<TipoRemuneracao>();
        jScrollPane2 = new JScrollPane();
        jTAHistorico = new JTextArea();
        jTFMensagem = new JTextField();
        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");
        jScrollPane1.setViewportView(jTextPane1);
        // With the automatic row sorter, a view row can differ from its model row once the user
        // sorts. The Remove, Save and New handlers therefore convert between view and model
        // indices before using the list.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);
        // The column bindings below are added in this order: name, CPF, month, perceived
        // remuneration. These become model columns 0 to 3, which the renderer setup,
        // redefineColunas and the selection listener address by number.
        JTableBinding jTableBinding = SwingBindings
                .createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE,
                listRemuneracaoAgentes,
                masterTable, "");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeAgentePolitico}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cpf}"));
        columnBinding.setColumnName("CPF");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mesCompetencia}"));
        columnBinding.setColumnName("Mês");
        columnBinding.setColumnClass(Short.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remuneracaoPercebida}"));
        columnBinding.setColumnName("Remuneração Percebida");
        columnBinding.setColumnClass(BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);
        // The table binding is bound here, ahead of the group, so that the column model already
        // has its four columns when column 3 gets its renderer a few lines down.
        jTableBinding.bind();
        masterScrollPane.setViewportView(masterTable);
        // Single selection makes getSelectedRow name the one record that Remove deletes and that
        // Save falls back to.
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 3, the perceived remuneration as a BigDecimal, is shown through the currency
        // renderer.
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each button's label underlines its function key to match the mnemonic set here; all
        // buttons go through the same FormListener.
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
        // One-way binding: Remove is enabled only while the table has a selected element, so the
        // Remove handler normally runs with a selected row.
        Binding binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ, masterTable,
                ELProperty.create("${selectedElement != null}"), jBtRemover,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(new Color(0, 0, 0)), "Agentes Eletivos"));
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 135));

        jLbAnoNorma.setText("Ano da Norma Autorizativa:");

        jLbCargo.setText("Cargo:");

        jLbCompetencia.setText("Competência:");

        jLbCpf.setText("CPF:");

        jLbHistorico.setText("Histórico:");

        jLbMes.setText("Mês:");

        // Shows the selected record's reference month and year joined by a slash. For example,
        // mesReferencia 3 shows as "3/" followed by the year. With no selection the label has no
        // value to show.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
                jLbMesAnoCompetencia, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        jLbNomeAgentePolitico.setText("Nome:");

        jLbNumeroNormaAutorizativa.setText("No. Norma Autorizativa:");

        jLbRemuneracaoPercebida.setText("Remuneração Percebida:");

        jLbRemuneracaoPermitida.setText("Remuneração Permitida:");

        jLbTipoNorma.setText("Norma:");

        jLbTipoRemuneracao.setText("Tipo de Remuneração:");

        // Each detail field follows this pattern. A READ_WRITE text binding connects the field to
        // one property of selectedElement, and a second binding enables the field only while a row
        // is selected. Edits go straight into the managed entity, so they stay pending in the open
        // transaction until Save commits them or Refresh replaces the list.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.anoNormaAutorizativa}"),
                jTFAnoNorma, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jTFAnoNorma,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jTFAnoNorma.addActionListener(formListener);

        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.cargo}"), jTFCargo,
                BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jTFCargo,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);

        // The CPF is shown and edited as plain text, with no converter, and column 1 of the table
        // shows the same property.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.cpf}"), jTFCpf, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jTFCpf, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jTFCpf.addActionListener(formListener);

        // The competence month is a Short in the table column. This text binding has no converter,
        // unlike the two amount fields.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                 ELProperty.create("${selectedElement.mesCompetencia}"),
                jTFMes, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jTFMes,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jTFMes.addActionListener(formListener);

        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.nomeAgentePolitico}"),
                jTFNomeAgentePolítico, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jTFNomeAgentePolítico, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);

        // Text typed here is converted by converterValor into the entity's remuneracaoPercebida,
        // the same value column 3 shows with the currency renderer.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.remuneracaoPercebida}"),
                jTFRemuneracaoPercebida, BeanProperty.create("text"));
        binding8.setConverter(converterValor);
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jTFRemuneracaoPercebida, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);

        // Same conversion as the perceived amount, applied to the permitted remuneration.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.remuneracaoPermitida}"),
                jTFRemuneracaoPermitida, BeanProperty.create("text"));
        binding8.setConverter(converterValor);
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jTFRemuneracaoPermitida, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jTFRemuneracaoPermitida.addActionListener(formListener);

        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.numeroNormaAutorizativa}"),
                jTFNumeroNormaAutorizativa, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jTFNumeroNormaAutorizativa, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jTFNumeroNormaAutorizativa.addActionListener(formListener);

        // The combo's items come from listTipoNorma, and its selectedItem is bound to the record's
        // tipoNorma. Both come from the controller's entity manager, so within one persistence
        // context a record's norm type is the same instance as one of the items and is shown as
        // selected.
        JComboBoxBinding jComboBoxBinding = SwingBindings
                .createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE,
                listTipoNorma, jCBTipoNorma);
        bindingGroup.addBinding(jComboBoxBinding);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.tipoNorma}"), jCBTipoNorma,
                BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jCBTipoNorma,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jCBTipoNorma.addActionListener(formListener);

        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jCBTipoRemuneracao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        // Same pattern as the norm combo: items come from listTipoRemuneracao, and the selection
        // writes the record's tipoRemuneracao.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE,
                listTipoRemuneracao, jCBTipoRemuneracao);
        bindingGroup.addBinding(jComboBoxBinding);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.tipoRemuneracao}"),
                jCBTipoRemuneracao, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jCBTipoRemuneracao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jCBTipoRemuneracao.addActionListener(formListener);

        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ, masterTable,
                ELProperty.create("${selectedElement != null}"),
                jCBTipoRemuneracao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);

        jTAHistorico.setColumns(20);
        jTAHistorico.setRows(5);
        // The history text area is bound like the other fields; jScrollPane2 wraps it so longer
        // text scrolls inside the fixed layout.
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement.historico}"),
                jTAHistorico, BeanProperty.create("text"));
        bindingGroup.addBinding(binding8);
        binding8 = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement != null}"), jTAHistorico,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        jScrollPane2.setViewportView(jTAHistorico);

        // Lays out the detail panel in rows: competence label, month, name with CPF, post with
        // remuneration type, permitted with perceived amount, the norm fields, then history. The
        // vertical groups below use baseline alignment so each row's labels line up with their
        // fields.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.LEADING)
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbNomeAgentePolitico)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFNomeAgentePolítico,
                GroupLayout.PREFERRED_SIZE,
                400,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLbCpf)
                .addGap(10, 10, 10)
                .addComponent(
                jTFCpf,
                GroupLayout.DEFAULT_SIZE,
                233,
                Short.MAX_VALUE))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbAnoNorma)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFAnoNorma,
                GroupLayout.PREFERRED_SIZE,
                65,
                GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(
                jLbTipoNorma)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jCBTipoNorma,
                0, 173,
                Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(
                jLbNumeroNormaAutorizativa)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFNumeroNormaAutorizativa,
                GroupLayout.PREFERRED_SIZE,
                141,
                GroupLayout.PREFERRED_SIZE))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.LEADING,
                false)
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbCargo)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFCargo,
                GroupLayout.PREFERRED_SIZE,
                311,
                GroupLayout.PREFERRED_SIZE))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbRemuneracaoPermitida)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFRemuneracaoPermitida)))
                .addGap(18, 18, 18)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.LEADING)
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbTipoRemuneracao)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jCBTipoRemuneracao,
                0, 233,
                Short.MAX_VALUE))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbRemuneracaoPercebida)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jTFRemuneracaoPercebida,
                GroupLayout.DEFAULT_SIZE,
                221,
                Short.MAX_VALUE))))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbHistorico)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jScrollPane2,
                GroupLayout.DEFAULT_SIZE,
                662,
                Short.MAX_VALUE))
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbMes)
                .addGap(10, 10, 10)
                .addComponent(
                jTFMes,
                GroupLayout.PREFERRED_SIZE,
                65,
                GroupLayout.PREFERRED_SIZE))
                .addGroup(
                GroupLayout.Alignment.TRAILING,
                jPanel1Layout
                .createSequentialGroup()
                .addComponent(
                jLbCompetencia)
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(
                jLbMesAnoCompetencia,
                GroupLayout.PREFERRED_SIZE,
                69,
                GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.TRAILING)
                .addComponent(
                jLbMesAnoCompetencia,
                GroupLayout.PREFERRED_SIZE,
                20,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(jLbCompetencia))
                .addGap(11, 11, 11)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.BASELINE)
                .addComponent(
                jTFMes,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbMes))
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.BASELINE)
                .addComponent(
                jLbNomeAgentePolitico)
                .addComponent(
                jTFNomeAgentePolítico,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jTFCpf,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbCpf))
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.BASELINE)
                .addComponent(
                jLbCargo)
                .addComponent(
                jTFCargo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbTipoRemuneracao)
                .addComponent(
                jCBTipoRemuneracao,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.BASELINE)
                .addComponent(
                jLbRemuneracaoPermitida)
                .addComponent(
                jTFRemuneracaoPermitida,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbRemuneracaoPercebida)
                .addComponent(
                jTFRemuneracaoPercebida,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.BASELINE)
                .addComponent(
                jLbAnoNorma)
                .addComponent(
                jTFAnoNorma,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbTipoNorma)
                .addComponent(
                jCBTipoNorma,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                jLbNumeroNormaAutorizativa)
                .addComponent(
                jTFNumeroNormaAutorizativa,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(
                jPanel1Layout
                .createParallelGroup(
                GroupLayout.Alignment.LEADING)
                .addComponent(
                jLbHistorico)
                .addComponent(
                jScrollPane2,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15,
                Short.MAX_VALUE)));

        // Read-only red status line. Each handler writes its next-step hint or result here.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        // Stacks the master table, the status line, the detail panel and the button row. The table
        // has a fixed preferred height, while the detail panel and Close take up extra space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, 0, 741, Short.MAX_VALUE)
                    .addComponent(masterScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                    .addComponent(jTFMensagem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the four action buttons one common width; Close is left out and stretches to fill
        // the row.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Activates every binding in the group at once, after all components and the table's
        // column setup are in place.
        bindingGroup.bind();
    }

    /**
     * One listener serves all buttons, fields and combos, and dispatches each event by comparing
     * its source with each component.
     */
    private class FormListener implements ActionListener {

        FormListener() {
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadRemuneracaoAgentesEletivos.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadRemuneracaoAgentesEletivos.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadRemuneracaoAgentesEletivos.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadRemuneracaoAgentesEletivos.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadRemuneracaoAgentesEletivos.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jTFAnoNorma) {
                CadRemuneracaoAgentesEletivos.this.jTFAnoNormaActionPerformed(evt);
            } else if (evt.getSource() == jTFCpf) {
                CadRemuneracaoAgentesEletivos.this.jTFCpfActionPerformed(evt);
            } else if (evt.getSource() == jTFMes) {
                CadRemuneracaoAgentesEletivos.this.jTFMesActionPerformed(evt);
            } else if (evt.getSource() == jTFRemuneracaoPermitida) {
                CadRemuneracaoAgentesEletivos.this.jTFRemuneracaoPermitidaActionPerformed(evt);
            } else if (evt.getSource() == jTFNumeroNormaAutorizativa) {
                CadRemuneracaoAgentesEletivos.this.jTFNumeroNormaAutorizativaActionPerformed(evt);
            } else if (evt.getSource() == jCBTipoNorma) {
                CadRemuneracaoAgentesEletivos.this.jCBTipoNormaActionPerformed(evt);
            } else if (evt.getSource() == jCBTipoRemuneracao) {
                CadRemuneracaoAgentesEletivos.this.jCBTipoRemuneracaoActionPerformed(evt);
            }
        }
    }

    /**
     * Reloads the list from the database, unless cancelarOperacao returns false. The contents are
     * replaced in place with clear and addAll, so the table binding keeps watching the same list
     * object. The Save and Remove handlers also call this with a null event after finishing or
     * failing, which discards unsaved edits in the view.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        Collection data = controller.atualizarLista(query);
        listRemuneracaoAgentes.clear();
        listRemuneracaoAgentes.addAll(data);
        // The list now matches the database again, so no change is pending.
        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, "
                + "selecione o item e clique 'Remover'.");

    }

    /**
     * Asks for confirmation; "Sim" is option index 0, so only that answer deletes. The record is
     * removed through the controller and dropped from the list. The pending flag is set because
     * the deletion becomes final only when Save commits the transaction.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        Object[] opcoes = {"Sim", "Não"};
        int resp = JOptionPane.showOptionDialog(this,
                "Deseja realmente excluir esta dotação?",
                "Excluir Dotação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, "Não");

        if (resp == 0) {
            try {
                // The selected view row is converted to its model index before reading the list;
                // without this a sorted table would delete the wrong record. For example, view row
                // 0 under a name sort may be model row 4.
                RemuneracaoAgentesEletivos entity = this.listRemuneracaoAgentes.get(masterTable.convertRowIndexToModel(this.masterTable.getSelectedRow()));
                controller.setRemuneracaoAgentesEletivos(entity);
                controller.remover();
                this.listRemuneracaoAgentes.remove(entity);
                super.setAlteracaoPendente(Boolean.TRUE);
                jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, "
                        + "ou clique em 'Atualizar' para cancelar.");

            } catch (Exception e) {
                super.setAlteracaoPendente(Boolean.FALSE);
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                log.error(getClass().getName() + " - metodo jBtRemoverActionPerformed",
                        e);
                mail.logSistema(getClass().getName() + " - metodo jBtRemoverActionPerformed",
                        e);
                jTFMensagem.setText("Não foi possível efetivar operação.");

            }
        }
    }

    /**
     * Creates a blank record, lets the controller prepare it and appends it to the list, which
     * adds a table row through the binding. The appended model index is size minus 1, converted to
     * a view index because the sorter may place the row elsewhere. For example, a sixth record is
     * model row 5, but it may show as view row 0. The row is then selected and scrolled into view.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {

        if (!cancelarOperacao()) {
            return;

        }
        this.controller.setRemuneracaoAgentesEletivos(new RemuneracaoAgentesEletivos());
        this.controller.initialize();
        this.listRemuneracaoAgentes.add(controller.getRemuneracaoAgentesEletivos());
        int row = this.masterTable.convertRowIndexToView(this.listRemuneracaoAgentes.size() - 1);
        // Selecting the row fires the selection listener, which clears the controller's record
        // only when the row's name column has a value. Otherwise the controller keeps the new
        // record.
        this.masterTable.setRowSelectionInterval(row, row);
        this.masterTable.scrollRectToVisible(this.masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. "
                + "Para cancelar, clique em 'Atualizar'.");

    }

    /**
     * Saves the controller's current record. If the selection listener has cleared it, the
     * selected table row is used instead. validateEntity returns null when the record is valid and
     * otherwise an error message, which is shown without saving. After a successful save the list
     * is reloaded.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {

            // Null here means a row with a name was selected after the last New, so the selected
            // row, converted to its model index, becomes the record to save.
            if (this.controller.getRemuneracaoAgentesEletivos() == null) {
                RemuneracaoAgentesEletivos entity = this.listRemuneracaoAgentes.get(masterTable.convertRowIndexToModel(this.masterTable.getSelectedRow()));
                controller.setRemuneracaoAgentesEletivos(entity);
            }
            String erros = this.controller.validateEntity();

            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros,
                        "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.controller.salvar();
            super.setAlteracaoPendente(Boolean.FALSE);
            // Clearing the pending flag first lets the reload run as a plain refresh rather than
            // as the discarding of pending changes.
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    rex);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    rex);
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (javax.persistence.PersistenceException cve) {
            if (cve.getCause() != null
                    && cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    cve);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    e);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    e);
            jTFMensagem.setText("Não foi possível efetivar operação.");

        }
    }

    /**
     * Closes the form only if cancelarOperacao returns true. The static reference is cleared and
     * the host window is disposed; a frame host is checked before a dialog host.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadAgentesEletivos = null;
            if (super.getJFramePai() != null) {
                super.getJFramePai().dispose();
            } else if (super.getjDialogPai() != null) {
                super.getjDialogPai().dispose();
            }
        }
    }

    private void jTFAnoNormaActionPerformed(ActionEvent evt) {
    }

    private void jTFRemuneracaoPermitidaActionPerformed(ActionEvent evt) {
    }

    private void jTFNumeroNormaAutorizativaActionPerformed(ActionEvent evt) {
    }

    private void jTFCpfActionPerformed(ActionEvent evt) {
    }

    private void jCBTipoRemuneracaoActionPerformed(ActionEvent evt) {
    }

    private void jCBTipoNormaActionPerformed(ActionEvent evt) {
    }

    private void jTFMesActionPerformed(ActionEvent evt) {
    }

    /**
     * Gives each of the four columns a preferred width of 40. Every column whose renderer is not a
     * CashCellRenderer then gets the MesclarTabelas renderer. This must run after initComponents,
     * so that column 3 already carries the currency renderer and is skipped. The loop reads the
     * model's column count, which matches the auto-created column model.
     */
    private void redefineColunas() {

        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(40);

        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(40);

        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            if (!(this.masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                this.masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }

    }


    /**
     * @return the jFrame
     */
    public JFrame getJFrame() {
        // Returns the frame registered through setJFramePai by the frame constructor.
        return super.getJFramePai();
    }

    /**
     * Listens for changes to the table selection so that a row the user picks becomes the record
     * Save falls back to.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips events fired while the selection is still changing, so the logic runs once
                // per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    // Column 0 holds nomeAgentePolitico, which is bound as a String, so the cast
                    // holds. getValueAt takes a view row, which matches getSelectedRow.
                    String codigo = (String) masterTable.getValueAt(
                            masterTable.getSelectedRow(), 0);
                    // A selected row whose name is set clears the controller's record, so the next
                    // Save takes the selected row. A row with no name, such as one just added by
                    // New, leaves the controller's record in place.
                    if (codigo != null) {
                        controller.setRemuneracaoAgentesEletivos(null);
                    }
                }
            }
        });
    }


    /**
     * Opens a new transaction after a rollback and merges each record in the list into the entity
     * manager. merge returns the managed instance, which may be a different object, so the list is
     * refilled with those returned instances. The bound fields then edit entities the entity
     * manager tracks again.
     */
    private void recuperaSessao() {
      controller.getEntityManager().getTransaction().begin();
      List<RemuneracaoAgentesEletivos> merged = new ArrayList<RemuneracaoAgentesEletivos>(listRemuneracaoAgentes.size());

      for (RemuneracaoAgentesEletivos remuneracao : listRemuneracaoAgentes)
        merged.add(controller.getEntityManager().merge(remuneracao));
      listRemuneracaoAgentes.clear();
      listRemuneracaoAgentes.addAll(merged);
    }
}
