/*
 * Provides a Swing screen for maintaining the links between an accounting account and an
 * extra-revenue code. The screen shows the links in a sorted table, with combo boxes and a
 * checkbox bound to the selected row. Edits, new rows and removals all go into one entity-manager
 * transaction, which the constructor opens. They stay pending until Salvar commits them through
 * the controller or Atualizar reloads the list. A static field holds the open instance so the rest
 * of the application can find it, and it is cleared when the screen closes. The field
 * tipoAlteracao marks a pending removal so that saving skips validation.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.ElencoContaController;
import br.gov.pi.tce.sagres.controller.RelacionamentoReceitaExtraController;
import br.gov.pi.tce.sagres.entity.v2015.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class CadRelacionamentoReceitaExtra extends TceJPanel {

    /**
     * Owns the entity manager whose transaction wraps every edit on this screen; the table, the
     * extra-revenue combo, the search and the save path all use this manager.
     */
    private RelacionamentoReceitaExtraController controller = new RelacionamentoReceitaExtraController();
    /**
     * Supplies a separate entity manager used only to load the accounting accounts for the account
     * combo box.
     */
    private ElencoContaController controllerElencoConta = new ElencoContaController();
    private Logger log = Logger.getLogger(CadRelacionamentoReceitaExtra.class);
    /**
     * Support-mail logger labelled with the current management unit's description, or an empty
     * label when no unit is loaded yet.
     */
    private EmailSuporte mail = new EmailSuporte((Principal.unidadeGestora == null) ? "" : Principal.unidadeGestora.getDescricao());
    /**
     * Points at the most recently built instance and is reset to null when its parent window
     * closes or Fechar succeeds; callers can test it to see whether the screen is open.
     */
    public static CadRelacionamentoReceitaExtra cadRelacionamentoReceitaExtra = null;
    /**
     * Holds "E" while a removal waits for Salvar and "" otherwise; Salvar skips field validation
     * when it is "E".
     */
    private String tipoAlteracao = "";

    /** Creates new form CadRelacionamentoReceitaExtra */
    public CadRelacionamentoReceitaExtra(JFrame jFramePai) {
        // Passes the unit's reference month and year to the base panel, or 0 and 0 when no
        // management unit is loaded.
        super((Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), (Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        // Opens the transaction outside the GUI designer so that later edits, persists and
        // removals accumulate until controller.salvar() runs.
        if (!java.beans.Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // Must run before the steps below, because they use the table and columns it creates.
        initComponents();

        cadRelacionamentoReceitaExtra = this;
        // Registers the parent frame and the controller with the base panel, which
        // redefineColunas, the close listener and Fechar rely on.
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        // Only warns; the screen still opens when no accounting account exists, but the account
        // combo will then be empty.
        if (!dependenciasJaCadastradas(controller, "ElencoConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar os relacionamentos da receita extra, após cadastrar uma conta contábil.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the same screen hosted in a dialog; apart from registering the dialog as parent, it
     * follows the frame constructor step for step.
     */
    public CadRelacionamentoReceitaExtra(JDialog dialog) {
        super((Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), (Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        if (!java.beans.Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();


        cadRelacionamentoReceitaExtra = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        if (!dependenciasJaCadastradas(controller, "ElencoConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar os relacionamentos da receita extra, após cadastrar uma conta contábil.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Collects every binding so that one bind() call at the end of this method activates them
        // together.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Fetch-joins the revenue code and the account, so the table's nested columns read loaded
        // objects and need no extra query per row.
        query = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta");
        // Wraps the results in an observable list, so adding, removing or clearing items updates
        // the bound table with no manual model refresh.
        listRelacionamentoReceitaExtra = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        // Orders accounts by account number, which is also the order the account combo shows.
        queryElencoConta = java.beans.Beans.isDesignTime() ? null : controllerElencoConta.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil");
        listElencoConta = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryElencoConta.getResultList());
        // Loads the extra-revenue codes in item-code order through the main controller's entity
        // manager, so combo choices belong to the same session as the rows being edited.
        queryReceitaExtra = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select ap from CodigoReceitaExtra ap order by codigoItemTCE");
        listReceitaExtra = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryReceitaExtra.getResultList());
        masterScrollPane = new javax.swing.JScrollPane();
        masterTable = new javax.swing.JTable();
        jBtSalvar = new javax.swing.JButton();
        jBtAtualizar = new javax.swing.JButton();
        jBtNovo = new javax.swing.JButton();
        jBtRemover = new javax.swing.JButton();
        jBtFechar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        noMunicipioLabel = new javax.swing.JLabel();
        idEstadocivilLabel = new javax.swing.JLabel();
        jCKSituacao = new javax.swing.JCheckBox();
        jCBElencoConta = new javax.swing.JComboBox();
        jCBReceitaExtra = new JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jLbCompetencia = new javax.swing.JLabel();
        jTFMensagem = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jCBBuscar = new javax.swing.JComboBox();
        jTFBuscar = new javax.swing.JTextField();

        FormListener formListener = new FormListener();

        // Turns on sorting by header click, so view and model row numbers can differ and every
        // index taken from the table has to be converted.
        masterTable.setAutoCreateRowSorter(true);
        // Keeps column 0 fixed as Código, which the selection listener reads by view column index.
        masterTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding over the observable list: each element becomes a row, and the nested
        // EL paths pull their values from the fetched account and revenue code.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listRelacionamentoReceitaExtra, masterTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idRelacionamentoReceitaExtra}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        // All columns are read-only; edits happen only through the combos and checkbox below the
        // table.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("C. Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${elencoConta.descricaoConta}"));
        columnBinding.setColumnName("Descrição Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoReceitaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoReceitaExtra.descricaoItemTCE}"));
        columnBinding.setColumnName("Descrição Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps exactly one selectedElement for the form bindings and for Remover
        // and Salvar.
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // The mnemonics use function keys, whose codes are what the underlined labels show.
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // Enables Remover only while a row is selected, so its handler always finds a selected
        // row.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Associação de Códigos Receita Extra "));

        noMunicipioLabel.setText("Código TCE:");

        idEstadocivilLabel.setText("Conta contábil:");

        jCKSituacao.setText("Recebe Lançamento");
        // Binds the checkbox to the selected row's statusLancamento in both directions; ticking it
        // writes the value straight into the entity.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.statusLancamento}"), jCKSituacao, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        // With no row selected, or when the property cannot be read, the checkbox shows unchecked
        // rather than keeping a stale value.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCKSituacao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Fills the account combo from listElencoConta; because the list is observable, the combo
        // follows changes to it.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listElencoConta, jCBElencoConta);
        bindingGroup.addBinding(jComboBoxBinding);

        // Two-way link between the combo's selection and the selected row's elencoConta, so
        // choosing an account changes the entity that Salvar later persists.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.elencoConta}"), jCBElencoConta, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listReceitaExtra, jCBReceitaExtra);
        bindingGroup.addBinding(jComboBoxBinding);

        // Two-way link between the revenue combo and codigoReceitaExtra of the selected row, like
        // the account combo above.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoReceitaExtra}"), jCBReceitaExtra, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBReceitaExtra, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Unlike the revenue combo's enabled binding, this one is READ only: enablement flows from
        // the table to the combo.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBElencoConta, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Shows the selected row's competence as month/year, for example 3/2015, built from the
        // row's mesReferencia and anoReferencia.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLabel2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLbCompetencia.setText("Competência:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(noMunicipioLabel)
                            .addComponent(idEstadocivilLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jCBElencoConta, 0, 667, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jCBReceitaExtra, 0, 487, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCKSituacao, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jLbCompetencia)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLbCompetencia))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idEstadocivilLabel)
                    .addComponent(jCBElencoConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noMunicipioLabel)
                    .addComponent(jCKSituacao)
                    .addComponent(jCBReceitaExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );

        // The message field is read-only and shown in red; handlers use it to tell the user the
        // next step.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLabel1.setText("Buscar:");

        // The option index picks the filter column in jTFBuscar's handler: 0 filters by account
        // number, 1 by account description.
        jCBBuscar.setModel(new DefaultComboBoxModel<String>(new String[] { "Conta Contábil", "Descrição Conta" }));

        // Filtering runs on key release, so the query sees the text after the keystroke is
        // applied.
        jTFBuscar.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)
                    .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE))
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives Novo, Remover, Atualizar and Salvar the same width; Fechar is left at its own
        // size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates every binding at once after the components and the layout exist.
        bindingGroup.bind();
    }// </editor-fold>                        

    // Variables declaration - do not modify                     
    private javax.swing.JButton jBtAtualizar;
    private javax.swing.JButton jBtFechar;
    private javax.swing.JButton jBtNovo;
    private javax.swing.JButton jBtRemover;
    private javax.swing.JButton jBtSalvar;
    private javax.swing.JComboBox jCBBuscar;
    private javax.swing.JComboBox jCBElencoConta;
    private JComboBox jCBReceitaExtra;
    private javax.swing.JCheckBox jCKSituacao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLbCompetencia;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTFBuscar;
    private javax.swing.JTextField jTFMensagem;
    /**
     * These three list fields hold the observable lists that the table and combos are bound to, so
     * their contents are changed with clear/addAll rather than by assigning a new list.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.ElencoConta> listElencoConta;
    private List<ReceitaExtra> listReceitaExtra;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaExtra> listRelacionamentoReceitaExtra;
    private javax.swing.JScrollPane masterScrollPane;
    private javax.swing.JTable masterTable;
    private javax.swing.JLabel idEstadocivilLabel;
    private javax.swing.JLabel noMunicipioLabel;
    /**
     * Kept so Atualizar can run the same unfiltered query again; the search builds its own query
     * instead.
     */
    private Query query;
    private Query queryElencoConta;
    private Query queryReceitaExtra;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration                   


    // Encaminha os eventos dos componentes para os métodos correspondentes.
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        /**
         * Dispatches on the event source; each button has this one listener, and its handler runs
         * only for the button that fired.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadRelacionamentoReceitaExtra.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadRelacionamentoReceitaExtra.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadRelacionamentoReceitaExtra.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadRelacionamentoReceitaExtra.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadRelacionamentoReceitaExtra.this.jBtFecharActionPerformed(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Only key release on the search field is handled; press and typed events are ignored.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFBuscar) {
                CadRelacionamentoReceitaExtra.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    // CÓDIGOS COM AÇÕES RELACIONADAS AOS BOTÕES, REPASSADOS PARA O CONTROLLER FAZER A OPERAÇÃO.
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // If the base panel's cancelarOperacao returns false, the reload is abandoned and pending
        // edits stay as they are.
        if (!super.cancelarOperacao()) {
            return;
        }
        // Lets the controller run the stored query again and replaces the list contents in place,
        // which keeps the table binding attached to the same list object.
        Collection data = controller.atualizarLista(query);
        listRelacionamentoReceitaExtra.clear();
        listRelacionamentoReceitaExtra.addAll(data);
        // Clears the pending flag and the removal marker, because the reloaded list no longer
        // reflects any unsaved change.
        super.setAlteracaoPendente(Boolean.FALSE);
        tipoAlteracao = "";
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // Converts the selected view row to a model index before indexing the list, because the
        // sorter may show rows in another order; for example, view row 0 may be model row 4.
        RelacionamentoReceitaExtra entity = listRelacionamentoReceitaExtra.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setRelacionamentoReceitaExtra(entity);
        // The controller is asked to remove the entity inside the open transaction; the row then
        // leaves the list, but nothing is committed until Salvar.
        controller.remover();
        listRelacionamentoReceitaExtra.remove(entity);

        super.setAlteracaoPendente(Boolean.TRUE);
        // Marks the pending change as a removal so Salvar skips validation of an entity that is
        // being deleted.
        tipoAlteracao = "E";
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        // Hands a fresh entity to the controller, which initialize() then prepares before the
        // entity is shown as a new row.
        controller.setRelacionamentoReceitaExtra(new RelacionamentoReceitaExtra());
        controller.initialize();
        // Appends to the end of the model; the view index of that row depends on the active sort,
        // hence the conversion before selecting it.
        listRelacionamentoReceitaExtra.add(controller.getRelacionamentoReceitaExtra());
        int row = masterTable.convertRowIndexToView(listRelacionamentoReceitaExtra.size() - 1);
        // Selecting the new row makes it the target of the form bindings. Its Código is still
        // null, so the selection listener keeps the controller's new entity instead of clearing
        // it.
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(Boolean.TRUE);
        // Resets any removal marker so the new entity is validated on Salvar.
        tipoAlteracao = "";
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves whatever the controller holds. If the selection listener cleared it, the selected
     * row's entity is taken as the one being edited. After success or any failure the list is
     * reloaded and the message field reports the outcome.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Null means an existing row was selected last; a new row from Novo leaves its entity
            // in the controller.
            if (controller.getRelacionamentoReceitaExtra() == null) {
                RelacionamentoReceitaExtra entity = listRelacionamentoReceitaExtra.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setRelacionamentoReceitaExtra(entity);
            }
            // Validation of the fields runs only for inserts and edits; a pending removal goes
            // straight to salvar().
            if (!tipoAlteracao.equals("E")) {
                String erros = controller.validateTelaEntity();
                if (erros != null) {
                    // Shows the controller's error text and stops without committing, leaving the
                    // pending changes in place for correction.
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            tipoAlteracao = "";
            controller.salvar();
            // Clears the pending flag before the reload, so the refresh runs with no change
            // recorded as pending.
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (javax.persistence.RollbackException rex) {
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After a rollback, recuperaSessao opens a new transaction and merges the rows back
            // before the list is reloaded.
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            tipoAlteracao = "";
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // The duplicate-record dialog appears only when the cause's class is exactly
            // ConstraintViolationException; a subclass or any other cause just falls through to
            // the generic message.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            tipoAlteracao = "";
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            tipoAlteracao = "";
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes only if the base panel's cancelarOperacao returns true.
        if (super.cancelarOperacao()) {
            // Cleared before disposing so the static reference never points at a closed screen.
            cadRelacionamentoReceitaExtra = null;
            // A frame parent is preferred; the dialog is disposed only when no frame was
            // registered.
            if (super.getJFramePai() != null) {
                super.getJFramePai().dispose();
            } else if (super.getjDialogPai() != null) {
                super.getjDialogPai().dispose();
            }

        }
    }

    // AÇÃO PARA COMPONENTES UTILIZADO PARA FILTRAR INFORMAÇÃO DA MASTERTABLE.
    private void jTFBuscarKeyReleased(KeyEvent evt) {
        // Stays empty when the search text is blank after trimming, so the query then returns
        // every link.
        String condicao = "";
        if (!jTFBuscar.getText().trim().equals("")) {
            if (jCBBuscar.getSelectedIndex() == 0) {
                // Both filters match by prefix through LIKE; the parameter below appends % to the
                // text as typed.
                condicao = "where g.elencoConta.numeroContaContabil like :filtro ";
            } else if (jCBBuscar.getSelectedIndex() == 1) {
                condicao = "where g.elencoConta.descricaoConta like :filtro ";
            }
        }
        // Repeats the base query with its fetch joins, so filtered rows fill the nested columns
        // the same way.
        Query consulta = controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaExtra g inner join fetch g.codigoReceitaExtra inner join fetch g.elencoConta " + condicao);
        if (!condicao.isEmpty()) {
            // Example: typing "1.1" with "Conta Contábil" selected binds "1.1%", matching account
            // numbers that start with 1.1. The untrimmed text is used, so leading spaces stay in
            // the pattern.
            consulta.setParameter("filtro", jTFBuscar.getText() + "%");
        }
        java.util.List<RelacionamentoReceitaExtra> lista = consulta.getResultList();
        // Replaces the rows in place so the table binding stays attached to the same observable
        // list.
        listRelacionamentoReceitaExtra.clear();
        listRelacionamentoReceitaExtra.addAll(lista);
    }

    private void redefineColunas() {
        // The widths follow the binding order: Código, C. Contábil, Descrição Conta, Item TCE,
        // Descrição Item TCE.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(170);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        masterTable.getColumnModel().getColumn(4).setPreferredWidth(170);

        // Uses one MesclarTabelas renderer instance for every column in the model.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Keeps the controller's current entity in line with the selection. When a saved row, one that
     * has a Código, is selected, the controller entity is cleared so Salvar takes it from the
     * table. A new unsaved row has a null Código and leaves the controller untouched.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    return;
                } else {
                    // Reads the id through view coordinates. Column 0 is always Código because
                    // header reordering is off.
                    Integer id = (Integer) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                    // Any change of selection cancels a removal marker, so a later Salvar on
                    // another row is validated.
                    tipoAlteracao = "";
                    if (id != null) {
                        controller.setRelacionamentoReceitaExtra(null);
                    }
                }
            }
        });
    }

    /**
     * Resets the static reference when the user closes the parent window directly rather than
     * through Fechar; only the parent registered through the constructor gets the listener.
     */
    public void addListenerWindowClosing() {
        if (super.getJFramePai() != null) {
            super.getJFramePai().addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    cadRelacionamentoReceitaExtra = null;
                }
            });
        } else if (super.getjDialogPai() != null) {
            super.getjDialogPai().addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    cadRelacionamentoReceitaExtra = null;
                }
            });
        }
    }

    /**
     * Exposes the parent frame registered through the frame constructor.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Rebuilds the session after a rollback: it opens a new transaction and merges each row shown,
     * then puts the managed copies back in the list. The edits that follow are then tracked by the
     * entity manager again.
     */
    private void recuperaSessao() {
        controller.getEntityManager().getTransaction().begin();
        List<RelacionamentoReceitaExtra> merged = new ArrayList<RelacionamentoReceitaExtra>(listRelacionamentoReceitaExtra.size());
        for (RelacionamentoReceitaExtra entity : listRelacionamentoReceitaExtra) {
            // merge returns a managed instance rather than attaching the argument, which is why
            // the returned copies, not the originals, replace the list contents.
            merged.add(controller.getEntityManager().merge(entity));
        }
        listRelacionamentoReceitaExtra.clear();
        listRelacionamentoReceitaExtra.addAll(merged);

    }
}
