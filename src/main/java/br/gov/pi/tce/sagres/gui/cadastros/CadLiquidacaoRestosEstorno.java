/*
 * Swing dialog for creating, removing and saving reversal entries (LiquidacaoRestosEstorno) that
 * belong to the one RestoInscrito passed to the constructor. The constructor begins a transaction
 * on the controller's EntityManager, then initComponents runs a query that loads that resto's
 * entries into an observable list bound to masterTable. The detail fields are bound both ways to
 * the table's selected element, so typing in them edits the selected entity directly. Novo and
 * Remover change the list and set the pending-change flag; Salvar validates and saves through the
 * controller, then reloads the list through the Atualizar handler. The controller's current entity
 * is shared state: Novo and Remover set it, the selection listener clears it when another row is
 * picked, and Salvar falls back to the selected row when it is null.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import br.gov.pi.tce.sagres.controller.LiquidacaoRestosEstornoController;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestosEstorno;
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
import javax.swing.GroupLayout.Alignment;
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
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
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
 * Relies on TceJDialog for the pending-change flag set through setAlteracaoPendente and for the
 * cancelarOperacao guard, which the Novo, Remover, Atualizar and Fechar handlers check first,
 * returning early when it answers false.
 */
public class CadLiquidacaoRestosEstorno extends TceJDialog {

    /**
     * Shared by every handler: its EntityManager supplies the transaction begun in the
     * constructor, the list query and the merges in recuperaSessao, and it holds the entity that
     * Salvar validates and saves.
     */
    private LiquidacaoRestosEstornoController controller = new LiquidacaoRestosEstornoController();
    private Logger log = Logger.getLogger(CadLiquidacaoEstorno.class);
    /**
     * Reads Principal.unidadeGestora during field initialization, so that static must already be
     * set before this dialog is constructed.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Points at the dialog currently open; the constructor sets it, and it is set back to null by
     * Fechar and when the parent frame is closing.
     */
    public static CadLiquidacaoRestosEstorno cadLiquidacaoRestosEstorno = null;
    /**
     * Parent of every entry shown; its id filters the query, and it is handed to
     * controller.initialize for each new entry.
     */
    private RestoInscrito restoInscrito;
    private ConverterValor converterValor = new ConverterValor();
    private CashCellRenderer cashCellRenderer;
    private DateCellRenderer dateRenderer;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataEstorno;
    private JLabel jLBData;
    private JLabel jLBDescricao;
    private JLabel jLBEmpenho;
    private JLabel jLBValor;
    private JLabel jLBnumeroEstorno;
    private JLabel jLabel2;
    private JLabel jLbCompetencia;
    private JLabel jLbMesCompetencia;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTADescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumEstorno;
    private JTextField jTFValor;
    /**
     * Observable list watched by the table binding, so add, remove, clear and addAll show up as
     * table rows. Its indexes are model indexes, which differ from view rows once the user sorts
     * the table.
     */
    private List<LiquidacaoRestosEstorno> listLiquidacaoRestosEstorno;
    private JTable masterTable;
    /**
     * Kept so Atualizar can run the same filtered query again through controller.atualizarLista.
     */
    private Query queryLiquidacaoRestosEstorno;
    private BindingGroup bindingGroup;

    /**
     * resto must not be null. Order matters: initComponents needs restoInscrito to build the
     * query, and masterTable must exist before redefineColunas and the selection listener.
     * setJFramePai must come before addListenerWindowClosing, which reads the parent frame back.
     */
    public CadLiquidacaoRestosEstorno(final RestoInscrito resto, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);

        // Checked before anything else because initComponents builds the query from this object's
        // id.
        if (resto == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }

        this.restoInscrito = resto;
        // The GUI builder creates the dialog at design time without a database, so the transaction
        // is only begun at run time.
        if (!Beans.isDesignTime()) {
            this.controller.getEntityManager().getTransaction().begin();
        }

        initComponents();
        cadLiquidacaoRestosEstorno = this;
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The join fetch loads each entry's RestoInscrito in the same query, and both the Resto
        // Inscrito column and the Empenho field read that association. At design time no query is
        // built.
        queryLiquidacaoRestosEstorno = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM LiquidacaoRestosEstorno g inner join fetch g.restoInscrito WHERE g.restoInscrito.idRestosInscritos = " +  restoInscrito.getIdRestosInscritos());
        // Wrapping the result in an observable list is what lets the JTableBinding follow later
        // changes to the list.
        listLiquidacaoRestosEstorno = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryLiquidacaoRestosEstorno.getResultList());

        dateRenderer = new DateCellRenderer();
        cashCellRenderer = new CashCellRenderer();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtAtualizar = new JButton();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLBValor = new JLabel();
        jTFValor = new JTextField();
        jLBnumeroEstorno = new JLabel();
        jTFNumEstorno = new JTextField();
        jLBDescricao = new JLabel();
        jLBData = new JLabel();
        jLBEmpenho = new JLabel();
        jDPDataEstorno = new JXDatePicker();
        jScrollPane1 = new JScrollPane();
        jTADescricao = new JTextArea();
        jTFEmpenho = new JTextField();
        jLbCompetencia = new JLabel();
        jLabel2 = new JLabel();
        jLbMesCompetencia = new JLabel();
        jTFMensagem = new JTextField();
        jScrollPane2 = new JScrollPane();
        masterTable = new JTable();

        dateRenderer.setText("dateCellRenderer1");

        cashCellRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtAtualizarActionPerformed(evt);
            }
        });

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno da Liquidação"));

        jLBValor.setText("Valor: R$");

        // Two-way binding of the selected entity's valorEstorno to the text field, with
        // converterValor converting between the stored value and the text shown. The enabled
        // binding below turns the field off while no row is selected.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.valorEstorno}"), jTFValor, BeanProperty.create("text"));
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Each key release puts a new CashCellRenderer on column 3 (Valor Estorno), so the row
        // being edited is drawn with the money formatting again.
        jTFValor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTFValorKeyReleased(evt);
            }
        });

        jLBnumeroEstorno.setText("No. Estorno:");

        // No converter is set here, so numeroEstorno moves between the entity and the text field
        // through the binding's default conversion.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.numeroEstorno}"), jTFNumEstorno, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFNumEstorno, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jTFNumEstorno.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTFNumEstornoActionPerformed(evt);
            }
        });

        jLBDescricao.setText("Descrição:");

        jLBData.setText("Data:");

        jLBEmpenho.setText("Empenho:");

        // The date picker displays and parses dates as day/month/year, for example 05/03/2021.
        jDPDataEstorno.setFormats(new String[] {"dd/MM/yyyy"});
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.dataEstorno}"), jDPDataEstorno, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jDPDataEstorno, BeanProperty.create("enabled"));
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

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.historico}"), jTADescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTADescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jScrollPane1.setViewportView(jTADescricao);

        // The field cannot be edited, so the READ_WRITE binding below only displays the resto's
        // numeroEmpenho.
        jTFEmpenho.setEditable(false);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.restoInscrito.numeroEmpenho}"), jTFEmpenho, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLbCompetencia.setText("Competência:");

        // Builds the label text from two properties, for example month 3 and year 2021 give
        // "3/2021". The label has no editing, so this binding only ever reads.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbMesCompetencia, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLBDescricao)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLBEmpenho)
                        .addComponent(jLBData)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jDPDataEstorno, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                            .addComponent(jTFEmpenho, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLBnumeroEstorno)
                            .addComponent(jLBValor))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jTFValor, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                            .addComponent(jTFNumEstorno, Alignment.TRAILING))
                        .addGap(18, 18, 18)
                        .addComponent(jLbCompetencia)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLbMesCompetencia, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLBnumeroEstorno)
                                .addComponent(jTFNumEstorno)
                                .addComponent(jLbCompetencia)
                                .addComponent(jLbMesCompetencia, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLBEmpenho)
                                .addComponent(jTFEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLBData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jDPDataEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLBValor)
                            .addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                        .addGap(43, 43, 43)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLBDescricao)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        // Only one row can be selected, so one entity feeds the detail bindings. Auto row sorting
        // means view rows and list indexes can differ, which is why the handlers convert between
        // them.
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        masterTable.setAutoCreateRowSorter(true);
        // Column reordering is turned off, so view column 0 stays Numero Estorno, the column the
        // selection listener reads.
        masterTable.getTableHeader().setReorderingAllowed(false);

        // The order in which columns are bound fixes their indexes: 0 numero, 1 data, 2 resto, 3
        // valor. The renderer calls below and redefineColunas use these indexes.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, listLiquidacaoRestosEstorno, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("Numero Estorno");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data Estorno");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${restoInscrito}"));
        columnBinding.setColumnName("Resto Inscrito");
        columnBinding.setColumnClass(RestoInscrito.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor Estorno");
        columnBinding.setColumnClass(BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(masterTable);

        // These renderers go on by index, so they must follow the binding order above: date for
        // column 1 and money for column 3.
        masterTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 693, Short.MAX_VALUE)
                    .addComponent(jTFMensagem, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 693, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jBtAtualizar, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Binds every detail binding added above at once, after the table binding has been bound,
        // so the fields follow the selection from the start.
        bindingGroup.bind();

        pack();

        // Centers the packed dialog on the screen. For example, a 1366x768 screen and a 720x500
        // dialog give a location of (323, 134).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds a blank entry and selects it so the bound fields edit it. The entry stays unsaved until
     * Salvar, and Atualizar discards it.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed
        if (!cancelarOperacao()) {
            return;
        }

        this.controller.setLiquidacaoRestosEstorno(new LiquidacaoRestosEstorno());
        // initialize receives the dialog's RestoInscrito along with the fresh entity just set on
        // the controller.
        this.controller.initialize(this.restoInscrito);

        listLiquidacaoRestosEstorno.add(this.controller.getLiquidacaoRestosEstorno());
        // The new entry goes at the end of the list (model index size-1). With a sort active its
        // view row can be elsewhere; with 3 entries sorted descending it may appear as view row 0,
        // so the index is converted before selecting.
        int row = masterTable.convertRowIndexToView(listLiquidacaoRestosEstorno.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, TRUE));
        // Marks unsaved work so the cancelarOperacao guard on the other actions is consulted about
        // it.
        super.setAlteracaoPendente(TRUE);

        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * The guard runs before the selection check, and with no row selected nothing happens. The
     * removal goes through the controller first, then the row is dropped from the bound list, and
     * it only takes effect when Salvar is used.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed
        if (!super.cancelarOperacao()) {
            return;
        }

        if (masterTable.getSelectedRow() < 0) {
            return;
        }

        // The selected view row is converted to a model index because sorting can reorder the
        // rows.
        LiquidacaoRestosEstorno entity = listLiquidacaoRestosEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));

        this.controller.setLiquidacaoRestosEstorno(entity);
        this.controller.remover();

        listLiquidacaoRestosEstorno.remove(entity);
        super.setAlteracaoPendente(TRUE);

        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * Discards unsaved edits by re-running the query and replacing the list's contents in place.
     * clear plus addAll keeps the same list instance the table is bound to. Salvar also calls this
     * with a null event after it has cleared the pending flag.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtAtualizarActionPerformed

        if (!super.cancelarOperacao()) {
            return;
        }

        Collection data = controller.atualizarLista(queryLiquidacaoRestosEstorno);
        listLiquidacaoRestosEstorno.clear();
        listLiquidacaoRestosEstorno.addAll(data);
        super.setAlteracaoPendente(FALSE);

        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");

    }//GEN-LAST:event_jBtAtualizarActionPerformed

    /**
     * Saves the current entity through the controller. On success or on any failure the pending
     * flag is cleared and the list is reloaded through the Atualizar handler.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed
        try {
            // The controller's entity is null when the selection listener has cleared it, so the
            // selected row is used instead. With no row selected this lookup throws, and the
            // generic catch below handles it.
            if (this.controller.getLiquidacaoRestosEstorno() == null) {
                LiquidacaoRestosEstorno entity = listLiquidacaoRestosEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                this.controller.setLiquidacaoRestosEstorno(entity);
            }

            // A non-null result is the validation message. It is shown and the method returns
            // without saving, leaving the pending flag and the list as they were.
            String erros = this.controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            this.controller.salvar();
            // The flag is cleared before the refresh runs, and the success text is written after
            // it, because the refresh overwrites jTFMensagem with its own text.
            super.setAlteracaoPendente(FALSE);
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            recuperaSessao();
            super.setAlteracaoPendente(FALSE);
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Matches the exact class of the cause, not subclasses. Only a Hibernate
            // ConstraintViolationException gets the duplicate-record dialog, and every other cause
            // only gets the status text.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(FALSE);
            this.jBtAtualizarActionPerformed(null);

            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);

            jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            super.setAlteracaoPendente(FALSE);
            this.jBtAtualizarActionPerformed(null);

            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");

        }

    }//GEN-LAST:event_jBtSalvarActionPerformed

    /**
     * Closes only when the guard agrees, clearing the static reference first so it no longer
     * points at a disposed dialog.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        if (super.cancelarOperacao()) {
            cadLiquidacaoRestosEstorno = null;
            dispose();
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    private void jTFValorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTFValorKeyReleased
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }//GEN-LAST:event_jTFValorKeyReleased

    /**
     * Each date change puts a new DateCellRenderer on column 1 (Data Estorno), so the edited row
     * is redrawn with the date format.
     */
    private void jDPDataEstornoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDPDataEstornoActionPerformed
        masterTable.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
    }//GEN-LAST:event_jDPDataEstornoActionPerformed

    private void jTFNumEstornoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTFNumEstornoActionPerformed
    }//GEN-LAST:event_jTFNumEstornoActionPerformed

    /**
     * Sets preferred widths by column index, then gives MesclarTabelas to every column not already
     * using the date or money renderer. With the renderers set in initComponents, the 4 columns
     * give columns 0 and 2 MesclarTabelas, while 1 and 3 keep theirs.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(90);

        MesclarTabelas mesclar = new MesclarTabelas();
        // Loops over the model's column count, which matches the column model here because no
        // columns are hidden or added.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            if (!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof DateCellRenderer) && !(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Keeps the controller's entity in step with the selection, so Salvar works on the row the
     * user picked.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag or click in progress and acts only on
                // the settled selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // If the controller holds an entity with a numero that does not equal the
                    // selected row's column-0 text, that entity is dropped. For example, holding
                    // numero 5 and then selecting the row showing 7 clears it, and Salvar then
                    // reads row 7. An entity with a null numero is kept.
                    if (controller.getLiquidacaoRestosEstorno() != null && controller.getLiquidacaoRestosEstorno().getNumeroEstorno() != null && !controller.getLiquidacaoRestosEstorno().getNumeroEstorno().equals(masterTable.getValueAt(masterTable.getSelectedRow(), 0).toString())) {
                        controller.setLiquidacaoRestosEstorno(null);
                    }
                }
            }
        });
    }

    /**
     * Uses the parent frame set through setJFramePai, so it must be called after that. Closing the
     * parent frame clears the static reference to this dialog.
     */
    public void addListenerWindowClosing() {
        super.getJFramePai().addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                cadLiquidacaoRestosEstorno = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Used after a RollbackException. It begins a new transaction, then replaces every listed
     * entity with the managed copy that merge returns. The contents are swapped in place so the
     * table binding keeps the same list, and Salvar then reloads the list from the database.
     */
    private void recuperaSessao() {
        controller.getEntityManager().getTransaction().begin();
        List<LiquidacaoRestosEstorno> merged = new ArrayList<LiquidacaoRestosEstorno>(listLiquidacaoRestosEstorno.size());
        for (LiquidacaoRestosEstorno liquidacao : listLiquidacaoRestosEstorno) {
            merged.add(controller.getEntityManager().merge(liquidacao));
        }
        listLiquidacaoRestosEstorno.clear();
        listLiquidacaoRestosEstorno.addAll(merged);
    }
}
