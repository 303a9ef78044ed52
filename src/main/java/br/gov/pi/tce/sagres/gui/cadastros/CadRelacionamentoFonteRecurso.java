/*
 * A Swing panel for keeping RelacionamentoFonteRecurso records, each pairing a TipoFonteRecurso
 * (shown as a TCE code and description) with a code and description typed in for the UG. On
 * construction it begins a transaction on the controller's EntityManager and loads both entity
 * types into observable lists. Beans binding then ties the table's selected row to the detail
 * fields, so typing in a field writes straight into the selected entity object. Novo and Remover
 * change the list and the controller's current entity and raise the base panel's pending-change
 * flag, which Salvar and Atualizar clear after writing or re-reading the data. A search field
 * re-queries on each key release, and failures are logged, sent through EmailSuporte and followed
 * by a reload of the list.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RelacionamentoFonteRecursoController;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2015.TipoFonteRecurso;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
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
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Both constructors store the newest instance in the static cadRelacionamentoFonteRecurso field,
 * and the Fechar handler sets it back to null when the panel is disposed.
 */
@SuppressWarnings("serial")
public class CadRelacionamentoFonteRecurso extends TceJPanel
{

    /**
     * Owns the EntityManager and the current entity; every query, validation, removal and save in
     * this panel goes through it, so its current entity decides what Salvar writes.
     */
    private RelacionamentoFonteRecursoController controller = new RelacionamentoFonteRecursoController();
    private Logger log = Logger.getLogger(CadRelacionamentoFonteRecurso.class);
    /**
     * Runs during construction, before the constructor body, and reads getDescricao from
     * Principal.unidadeGestora; the resulting sender receives the exceptions caught by the remove
     * and save handlers.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora
            .getDescricao());
    /**
     * Holds the most recently built instance; written in both constructors and reset to null only
     * by the Fechar handler.
     */
    public static CadRelacionamentoFonteRecurso cadRelacionamentoFonteRecurso = null;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLbCompetencia;
    private JLabel jLbVlCompetencia;
    private JPanel jPanel1;
    private JTextField jTFBuscar;
    private JTextField jTFCodigoUG;
    private JTextField jTFDescricaoUG;
    private JTextField jTFMensagem;
    /**
     * Bound to masterTable as its row source; handlers clear and refill this same list object
     * instead of assigning a new one, because the table binding keeps watching the instance it was
     * given in initComponents.
     */
    private List<RelacionamentoFonteRecurso> listRelacionamentoFonteRecurso;
    /**
     * Source of the TCE code choices in jComboBox1; loaded once in initComponents and not reloaded
     * by Atualizar or the search.
     */
    private List<TipoFonteRecurso> listTipoFonteRecurso;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private JLabel noMunicipioLabel;
    private JLabel noMunicipioLabel1;
    private JLabel noMunicipioLabel2;
    /**
     * Kept so Atualizar can hand the same unfiltered query to controller.atualizarLista; the
     * search builds its own query and leaves this one untouched.
     */
    private Query query;
    private Query queryTipoFonteRecurso;
    /**
     * Collects every binding made in initComponents so they can all be activated by the single
     * bind call at its end.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the panel hosted in a frame; the base class receives the month and year of reference
     * from Principal.unidadeGestora, or 0 and 0 when no unit is set.
     */
    public CadRelacionamentoFonteRecurso(JFrame jFramePai)
    {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora
                .getMesReferencia().intValue(),
                Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora
                        .getAnoReferencia().intValue());
        // Begins the transaction the whole editing session runs inside; skipped inside a GUI
        // builder, where java.beans reports design time and no database work should run.
        if (!java.beans.Beans.isDesignTime())
        {
            controller.getEntityManager().getTransaction().begin();
        }
        // Has to come before redefineColunas and controlaSelecaoMasterTable, since both work on
        // masterTable, which initComponents creates and binds.
        initComponents();
        this.cadRelacionamentoFonteRecurso = this;
        // Hands the host frame and the controller to the base panel, which uses them in its own
        // methods such as cancelarOperacao and dispose.
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /**
     * Same construction order as the frame constructor, except that the host is a dialog passed to
     * setjDialogPai.
     */
    public CadRelacionamentoFonteRecurso(JDialog dialog)
    {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora
                .getMesReferencia().intValue(),
                Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora
                        .getAnoReferencia().intValue());
        if (!java.beans.Beans.isDesignTime())
        {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        this.cadRelacionamentoFonteRecurso = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents()
    {

        // Created first because every binding below is added to this group before the single bind
        // call at the end of the method.
        bindingGroup = new BindingGroup();

        // Selects every RelacionamentoFonteRecurso with no filter or ordering; in design time no
        // query is made and the list below becomes an empty immutable list.
        query = java.beans.Beans.isDesignTime() ? null : controller
                .getEntityManager().createQuery(
                        "SELECT g FROM RelacionamentoFonteRecurso g ");
        // Wrapping the result in an observable list lets the JTableBinding see add, remove and
        // clear calls and redraw the table without any explicit model updates.
        listRelacionamentoFonteRecurso = java.beans.Beans.isDesignTime() ? Collections
                .emptyList() : ObservableCollections.observableList(query
                .getResultList());
        // Loads every TipoFonteRecurso as the full set of options for the TCE code combo box.
        queryTipoFonteRecurso = java.beans.Beans.isDesignTime() ? null :
                controller.getEntityManager().createQuery(
                        "SELECT g FROM TipoFonteRecurso g ");
        listTipoFonteRecurso = java.beans.Beans.isDesignTime() ? Collections
                .emptyList() : ObservableCollections.observableList(queryTipoFonteRecurso
                .getResultList());

        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jTFCodigoUG = new JTextField();
        noMunicipioLabel1 = new JLabel();
        jTFDescricaoUG = new JTextField();
        noMunicipioLabel = new JLabel();
        noMunicipioLabel2 = new JLabel();
        jLbCompetencia = new JLabel();
        jLbVlCompetencia = new JLabel();
        jComboBox1 = new JComboBox<TipoFonteRecurso>();
        jTFMensagem = new JTextField();
        jLabel1 = new JLabel();
        jCBBuscar = new JComboBox();
        jTFBuscar = new JTextField();
        
        FormListener formListener = new FormListener();

        // With a row sorter the view row order can differ from the list order, which is why the
        // handlers convert between view and model indexes before touching the list.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // Each element of the list becomes one table row; the four column bindings below fix the
        // column order used by redefineColunas and by the selection listener's read of column 0.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings
                .createJTableBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        listRelacionamentoFonteRecurso, masterTable);
        // Column 0 follows the nested numero of the related TipoFonteRecurso; its column class is
        // Short, which the selection listener relies on when it casts the cell value.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding
                .addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoFonteRecursoTCE.numero}"));
        columnBinding.setColumnName("C\u00f3digo TCE");
        columnBinding.setColumnClass(Short.class);
        // All four columns are read-only in the table; edits are made only through the detail
        // fields, which are bound to the same selected entity.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding
                .addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoFonteRecursoTCE.descricao}"));
        columnBinding.setColumnName("Descri\u00e7\u00e3o TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding
                .addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoFonteRecursoUG}"));
        columnBinding.setColumnName("C\u00f3digo UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding
                .addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${denominacaoFonteRecurso}"));
        columnBinding.setColumnName("Descri\u00e7\u00e3o UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps getSelectedRow meaningful for the remove, save and selection
        // handlers, which all act on one row.
        masterTable
                .setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);

        // Icons are loaded from the classpath root under /img; getResource returns null if the
        // image is missing, and the ImageIcon constructor would then fail.
        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // Read-only binding: Remover is enabled only while the table has a selected row, so its
        // handler normally finds a valid selected index.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement != null}"),
                        jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(
                javax.swing.BorderFactory
                        .createLineBorder(new java.awt.Color(0, 0, 0)),
                "Associa\u00e7\u00e3o de C\u00f3digos de Fonte Recuso"));

        // Two-way binding of the UG code field to the selected entity's codigoFonteRecursoUG; with
        // no selection the field is emptied, and typing writes into the entity held in the list.
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement.codigoFonteRecursoUG}"),
                        jTFCodigoUG,
                        org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        
        // The UG code field is enabled only while the selected entity's
        // idRelacionamentoFonteRecurso is null, so a record that already carries an id keeps its
        // UG code in this form.
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                		org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement.idRelacionamentoFonteRecurso == null}"),
                        jTFCodigoUG, 
                        org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        
        bindingGroup.addBinding(binding);
        
        jTFCodigoUG.addActionListener(formListener);

        noMunicipioLabel1.setText("C\u00f3digo UG:");

        // Two-way binding of the UG description field to the selected entity's
        // denominacaoFonteRecurso, updated whenever the selection moves.
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement.denominacaoFonteRecurso}"),
                        jTFDescricaoUG,
                        org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        
        // The description field stays enabled for any selected row, new or stored, unlike the code
        // field above.
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                		org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                		masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement != null}"),
                        jTFDescricaoUG,
                        org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);  
        
        
        jTFDescricaoUG.addActionListener(formListener);

        noMunicipioLabel.setText("C\u00f3digo TCE:");

        noMunicipioLabel2.setText("Descri\u00e7\u00e3o:");

        jLbCompetencia.setText("Compet\u00eancia:");

        // The label text is an EL template joining month and year with a slash, so an entity with
        // month 3 and year 2015 shows "3/2015".
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
                        jLbVlCompetencia,
                        org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Fills the combo box with the loaded TipoFonteRecurso objects; the items are the entities
        // themselves, so their own string form is what the user sees.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings
                .createJComboBoxBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        listTipoFonteRecurso, jComboBox1);
        bindingGroup.addBinding(jComboBoxBinding);
        
        // Two-way binding between the combo's selected item and the selected entity's
        // codigoFonteRecursoTCE; choosing an option sets the entity's TCE type, which the table's
        // first two columns then show.
        binding = org.jdesktop.beansbinding.Bindings
                .createAutoBinding(
                        org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                        masterTable,
                        org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoFonteRecursoTCE}"),
                        jComboBox1,
                        org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        
        // Enables the TCE combo box only while a row is selected, matching the description field
        // and the Remover button.
        binding = org.jdesktop.beansbinding.Bindings
		        .createAutoBinding(
		        		org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
		        		masterTable,
		                org.jdesktop.beansbinding.ELProperty
		                        .create("${selectedElement != null}"),
		                jComboBox1,
		                org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        
        binding = org.jdesktop.beansbinding.Bindings
		        .createAutoBinding(
		        		org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ,
		        		masterTable,
		                org.jdesktop.beansbinding.ELProperty
		                        .create("${selectedElement != null}"),
		                jComboBox1,
		                org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        
        // Detail panel layout: the competence label pair on top, the TCE label and combo box below
        // it, then the UG code and description fields on one line.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(
                        		GroupLayout.Alignment.LEADING)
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
                                                                                noMunicipioLabel1)
                                                                        .addPreferredGap(
                                                                        		LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(
                                                                                jTFCodigoUG,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                99,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(
                                                                                5,
                                                                                5,
                                                                                5)
                                                                        .addComponent(
                                                                                noMunicipioLabel2)
                                                                        .addGap(
                                                                                18,
                                                                                18,
                                                                                18)
                                                                        .addComponent(
                                                                                jTFDescricaoUG,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                514,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                noMunicipioLabel)
                                                                        .addPreferredGap(
                                                                        		LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                        		GroupLayout.Alignment.LEADING)
                                                                                        .addGroup(
                                                                                        		GroupLayout.Alignment.TRAILING,
                                                                                                jPanel1Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addComponent(
                                                                                                                jLbCompetencia)
                                                                                                        .addPreferredGap(
                                                                                                        		LayoutStyle.ComponentPlacement.RELATED)
                                                                                                        .addComponent(
                                                                                                                jLbVlCompetencia,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                67,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                        .addComponent(
                                                                                                jComboBox1,
                                                                                                0,
                                                                                                687,
                                                                                                Short.MAX_VALUE)))).addGap(
                                16, 16, 16)));
        // Vertical order is competence, TCE combo and UG fields; each row group is
        // baseline-aligned, and leftover height is placed below the last row.
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(
                        		GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                        		GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addComponent(
                                                                jLbVlCompetencia,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jLbCompetencia,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                23,
                                                                Short.MAX_VALUE))
                                        .addPreferredGap(
                                        		LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                        		GroupLayout.Alignment.BASELINE)
                                                        .addComponent(
                                                                noMunicipioLabel)
                                                        .addComponent(
                                                                jComboBox1,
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
                                                                noMunicipioLabel1)
                                                        .addComponent(
                                                                jTFCodigoUG,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                jTFDescricaoUG,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                noMunicipioLabel2))
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

        // Read-only, red status line; every handler writes its outcome or the next step for the
        // user here.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLabel1.setText("Buscar:");

        // The order of these options is significant: jTFBuscarKeyReleased picks its filter by the
        // selected index, 0 for TCE code, 1 for TCE description and 2 for UG code.
        jCBBuscar.setModel(new DefaultComboBoxModel<String>(new String[] {
                "C\u00f3digo TCE", "Descri\u00e7\u00e3o TCE", "C\u00f3digo UG" }));
        jCBBuscar.addActionListener(formListener);
        
        // The search runs from keyReleased, so it sees the field text after the key has changed
        // it, and it reruns on every release.
        jTFBuscar.addKeyListener(formListener);
        
        // Main layout from top to bottom: table, status line, search row, detail panel and the
        // button row.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
        		GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                        		GroupLayout.Alignment.LEADING)
                                                .addComponent(
                                                        jPanel1,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(
                                                        jTFMensagem,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        787,
                                                        Short.MAX_VALUE)
                                                .addComponent(
                                                        masterScrollPane,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        787,
                                                        Short.MAX_VALUE)
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(
                                                                        jLabel1)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jCBBuscar,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jTFBuscar,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        647,
                                                                        Short.MAX_VALUE))
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(
                                                                        jBtNovo,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtRemover)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtAtualizar,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtSalvar,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                		LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtFechar,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()));
        // 0 is the horizontal axis constant, so these four buttons share one width; Fechar is not
        // included and keeps its own width.
        layout.linkSize(0, new Component[] { jBtAtualizar, jBtNovo, jBtRemover,
                jBtSalvar });

        // The table scroll pane is fixed at 132 pixels high, and any extra height goes to the gap
        // below the buttons.
        layout.setVerticalGroup(layout.createParallelGroup(
        		GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(masterScrollPane,
                                        GroupLayout.PREFERRED_SIZE, 132,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                		LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFMensagem,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                		LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(
                                        		GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabel1)
                                                .addComponent(jCBBuscar,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jTFBuscar,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(
                                		LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel1,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                		LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(
                                        layout.createParallelGroup(
                                        		GroupLayout.Alignment.BASELINE)
                                                .addComponent(jBtSalvar,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(
                                                        jBtAtualizar,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtRemover)
                                                .addComponent(jBtNovo,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtFechar,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(20, Short.MAX_VALUE)));

        jPanel1.getAccessibleContext().setAccessibleName(
                "Associa\u00e7\u00e3o de C\u00f3digos de Relacionamento Fonte Recurso");

        // Activating the group at the end makes the detail fields, the combo box and the Remover
        // button follow the current selection from here on.
        bindingGroup.bind();
        
        
    }

    /**
     * One listener for the whole form: it compares the event source with each component and calls
     * the matching handler method.
     */
    private class FormListener implements ActionListener, KeyListener
    {
        FormListener()
        {
        }

        /**
         * The source check relies on object identity, so each component must be the same instance
         * registered with addActionListener in initComponents.
         */
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == jBtSalvar)
            {
                jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar)
            {
                jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo)
            {
                jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover)
            {
                jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar)
            {
                jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jTFCodigoUG)
            {
                jTFCodigoUGActionPerformed(evt);
            } else if (evt.getSource() == jTFDescricaoUG)
            {
                jTFDescricaoUGActionPerformed(evt);
            } else if (evt.getSource() == jCBBuscar)
            {
                jCBBuscarActionPerformed(evt);
            }
        }

		public void keyPressed(KeyEvent evt) { }

		/**
		 * Only key releases in jTFBuscar trigger work; presses and typed events are ignored.
		 */
		public void keyReleased(KeyEvent evt) 
        {
			if (evt.getSource() == jTFBuscar)
	        {
				jTFBuscarKeyReleased(evt);
	        } 
		}

		public void keyTyped(KeyEvent evt) { }
    }

    /**
     * Reloads the list from the database, throwing away unsaved edits; cancelarOperacao from the
     * base panel is asked first, and a false answer leaves everything as it is. Other handlers
     * call this with a null event, which is never read.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt)
    {
        if (!super.cancelarOperacao())
        {
            return;
        }
        // The same list object is cleared and refilled so the table binding, which watches this
        // instance, shows the new rows.
        Collection data = controller.atualizarLista(query);
        listRelacionamentoFonteRecurso.clear();
        listRelacionamentoFonteRecurso.addAll(data);
        // The list now matches the database, so no change is pending.
        super.setAlteracaoPendente(false);
        jTFMensagem
                .setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Removal is staged: the entity is dropped through the controller and from the list, but the
     * status text tells the user that Salvar makes it final and Atualizar undoes it.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt)
    {
        if (!super.cancelarOperacao())
        {
            return;
        }
        // The first option, "Sim", is index 0; choosing "Não" gives 1 and closing the dialog gives
        // -1, and only 0 goes on to remove.
        String[] opcoes = { "Sim", "N\u00e3o" };
        int resp = JOptionPane.showOptionDialog(this,
                "Deseja realmente excluir esta dota\u00e7\u00e3o?",
                "Excluir Dota\u00e7\u00e3o", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, "N\u00e3o");
        if (resp == 0)
        {
            try
            {
                // The selected view row is mapped to the model index because the sorter may show
                // rows in another order; with a sorted table, view row 0 may be list element 5.
                RelacionamentoFonteRecurso entity = listRelacionamentoFonteRecurso
                		.get(masterTable
                                .convertRowIndexToModel(masterTable
                                        .getSelectedRow()));
                controller.setRelacionamentoFonteRecurso(entity);
                // validarExclusao runs before remover, and any exception it throws reaches the
                // catch below, so the list is left unchanged when removal is refused.
                controller.validarExclusao();
                controller.remover();
                listRelacionamentoFonteRecurso.remove(entity);
                super.setAlteracaoPendente(true);
                jTFMensagem
                        .setText("Clique em 'Salvar' para efetivar a exclus\u00e3o, ou clique em 'Atualizar' para cancelar.");
            } catch (Exception e)
            {
                // After a failure the flag is cleared, a new transaction is begun and the list is
                // reloaded, so the form returns to the stored data within a transaction.
                super.setAlteracaoPendente(false);
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                log.error(this.getClass().getName()
                        + " - metodo jBtRemoverActionPerformed", e);
                mail.logSistema(this.getClass().getName()
                        + " - metodo jBtRemoverActionPerformed", e);
                jTFMensagem.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");
            }
        }
    }

    /**
     * Adds a blank entity as the controller's current record and selects it so the bound detail
     * fields can be filled in; the record stays in memory until Salvar.
     */
    private void jBtNovoActionPerformed(ActionEvent evt)
    {
        if (!cancelarOperacao())
        {
            return;
        }
        controller.setRelacionamentoFonteRecurso(new RelacionamentoFonteRecurso());
        // initialize is called on the controller after the new entity is set, so it acts on that
        // new record before it is added to the list.
        controller.initialize();
        listRelacionamentoFonteRecurso
                .add(controller.getRelacionamentoFonteRecurso());
        // The new element sits at the last model index but may be shown elsewhere under sorting;
        // with 10 rows it is model index 10, and the view index is looked up before selecting and
        // scrolling to it.
        int row = masterTable.convertRowIndexToView(listRelacionamentoFonteRecurso.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(true);
        jTFMensagem
                .setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the controller's current entity, falling back to the selected table row when the
     * controller holds none, as happens after the selection listener clears it.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt)
    {
        try
        {
            if (controller.getRelacionamentoFonteRecurso() == null)
            {
                // With no row selected getSelectedRow gives -1, which the conversion rejects with
                // an exception handled by the generic catch at the end.
                RelacionamentoFonteRecurso entity = listRelacionamentoFonteRecurso
                        .get(masterTable
                                .convertRowIndexToModel(masterTable
                                        .getSelectedRow()));
                controller.setRelacionamentoFonteRecurso(entity);
            }
            // validateEntity returns null when the entity is acceptable, otherwise a message that
            // is shown; returning here keeps the pending flag and the user's input so the fields
            // can be corrected.
            String erros = controller.validateEntity();
            if (erros != null)
            {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(false);
            // After a successful save the list is reloaded so the table shows the stored rows,
            // including any values the database assigned.
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transa\u00e7\u00e3o conclu\u00edda com sucesso.");
        } catch (javax.persistence.RollbackException rex)
        {
            log.error(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", rex);
            // recuperaSessao begins a new transaction and re-attaches the listed entities before
            // the list is reloaded and the user is told the operation failed.
            recuperaSessao();
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");
        } catch (javax.persistence.PersistenceException cve)
        {
            // Only a Hibernate ConstraintViolationException as the direct cause gets the
            // duplicate-record dialog; any other cause shows just the general message in the
            // status line.
            if (cve.getCause().getClass()
                    .equals(org.hibernate.exception.ConstraintViolationException.class))
            {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Aten\u00e7\u00e3o! Voc\u00ea est\u00e1 duplicando um registro j\u00e1 cadastrado.",
                                "Duplica\u00e7\u00e3o n\u00e3o permitida...",
                                JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");

        } catch (Exception e)
        {
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("N\u00e3o foi poss\u00edvel efetivar opera\u00e7\u00e3o.");
        }
    }

    /**
     * Closes the panel only when cancelarOperacao from the base panel allows it, then clears the
     * static instance reference and calls the base panel's dispose.
     */
    private void jBtFecharActionPerformed(ActionEvent evt)
    {
        if (super.cancelarOperacao())
        {
            this.cadRelacionamentoFonteRecurso = null;
            this.dispose();
        }
    }

    /**
     * Builds a JPQL condition from the search text and the chosen field and reloads the list.
     * Blank text leaves the condition empty, so every row returns. It skips cancelarOperacao and
     * leaves the pending flag as it is, so unsaved rows in the list are replaced by the query
     * result.
     */
    private void jTFBuscarKeyReleased(KeyEvent evt) {
    	String condicao = "";
    	String valor = null;
		// The emptiness test uses trimmed text, while the LIKE branches below use the text as
		// typed, spaces included.
		if (!jTFBuscar.getText().trim().equals("")) 
		{
			// Index 0 is the TCE code; text such as "12" gives "where
			// g.codigoFonteRecursoTCE.numero = 12", and text like "12a" matches nothing, so the
			// condition stays empty and all rows are listed.
			if (jCBBuscar.getSelectedIndex() == 0)
			{
				// only numeric input is placed in the query text
				if (jTFBuscar.getText().trim().matches("-?\\d+"))
				{
					condicao = "where g.codigoFonteRecursoTCE.numero = "+jTFBuscar.getText().trim()+" ";
				}
			} else if (jCBBuscar.getSelectedIndex() == 1)
			{
				// Prefix search on the TCE description: typing "Rec" binds :valor to "Rec%",
				// matching descriptions that start with "Rec".
				condicao = "where g.codigoFonteRecursoTCE.descricao   like :valor ";
				valor = jTFBuscar.getText() + "%";
			} else if (jCBBuscar.getSelectedIndex() == 2)
			{
				// Prefix search on the UG code in the same way, binding :valor to the typed text
				// followed by %.
				condicao = "where g.codigoFonteRecursoUG   like :valor ";
				valor = jTFBuscar.getText() + "%";
			}
							
		}
		// A new query is built on each key release; the parameter is set only when a LIKE
		// condition was chosen, since the numeric and empty conditions have no :valor.
		Query consulta = controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoFonteRecurso g " + condicao);
		if (valor != null)
		{
			consulta.setParameter("valor", valor);
		}
		List<RelacionamentoFonteRecurso> lista = consulta.getResultList();
		
		// Refills the bound list in place so the table shows only the matching rows.
		listRelacionamentoFonteRecurso.clear();
		listRelacionamentoFonteRecurso.addAll(lista);
	}
    
    /**
     * These empty handlers are the dispatch targets FormListener calls for the two text fields and
     * the search combo box, so those events do nothing.
     */
    private void jTFCodigoUGActionPerformed(ActionEvent evt) {}
    
    private void jCBBuscarActionPerformed(ActionEvent evt) {}
    
    private void jTFDescricaoUGActionPerformed(ActionEvent evt) {}
    
    /**
     * Metodo redefine o tamanho e cor das colunas do masterTable
     */
    private void redefineColunas()
    {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(150);

        // One MesclarTabelas renderer instance is shared by every column.
        MesclarTabelas mesclar = new MesclarTabelas();

        // Uses the model's column count, four here; since all bound columns are shown and
        // reordering is off, each model column has a matching entry in the column model.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++)
        {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Método utilizado para controlar ação disparada para seleção de uma
     * determinada linha da tabela
     */
    public void controlaSelecaoMasterTable()
    {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events during a mouse drag are skipped, and only the final
                // selection is handled.
                if (e.getValueIsAdjusting())
                    return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty())
                {

                    // getValueAt takes view indexes, so this reads the first shown column of the
                    // selected row, which is cast to Short because that column's class is Short.
                    Short codUG = (Short) masterTable.getValueAt(masterTable
                            .getSelectedRow(), 0);

                    // With no current entity nothing is done; otherwise the entity is dropped when
                    // its codigoFonteRecursoUG is null or not equal to the value read above.
                    if (controller.getRelacionamentoFonteRecurso() != null)
                    {
                        if (controller.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG() == null
                                || (controller.getRelacionamentoFonteRecurso()
                                        .getCodigoFonteRecursoUG() != null && !controller
                                        .getRelacionamentoFonteRecurso()
                                        .getCodigoFonteRecursoUG().equals(codUG)))
                        {
                            controller.setRelacionamentoFonteRecurso(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives callers the host frame that was passed to the base panel; for a panel built with the
     * dialog constructor this returns whatever the base panel holds.
     */
    public JFrame getJFrame()
    {
        return super.getJFramePai();
    }

    /**
     * Called after a RollbackException: begins a new transaction and merges each listed entity
     * into the EntityManager, then refills the list with the managed copies that merge returns,
     * keeping the original order.
     */
    private void recuperaSessao()
    {
        controller.getEntityManager().getTransaction().begin();
        List<RelacionamentoFonteRecurso> merged = new ArrayList<RelacionamentoFonteRecurso>(
                listRelacionamentoFonteRecurso.size());
        for (RelacionamentoFonteRecurso dotacao : listRelacionamentoFonteRecurso)
        {
            merged.add(controller.getEntityManager().merge(dotacao));
        }
        listRelacionamentoFonteRecurso.clear();
        listRelacionamentoFonteRecurso.addAll(merged);
    }
}
