/*
 * Maintains Acao records in a Swing panel. A sortable table lists every Acao loaded together with
 * its TipoAcao, and a form below it edits whichever row is selected, through Beans Binding. Work
 * runs on the AcaoController's EntityManager, whose transaction is begun at construction. Novo and
 * Remover change the bound list and flag a pending change, Salvar validates and persists through
 * the controller, and Atualizar reloads the list and clears the flag. The search field rebuilds
 * the list from a filtered query on each key release, and a selection listener drops the
 * controller's current Acao when another row is selected.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.AcaoController;
import br.gov.pi.tce.sagres.entity.v2015.Acao;
import br.gov.pi.tce.sagres.entity.v2015.TipoAcao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConverterFormataNumero;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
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
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The table and the form share listAcao. The controller holds the Acao that Salvar writes, which
 * may be null until Salvar takes it from the selected row.
 */
public class CadAcao extends TceJPanel {

    private AcaoController controller = new AcaoController();
    private Logger log = Logger.getLogger(CadAcao.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    
    /**
     * Set by both constructors and cleared by Fechar, so it refers to the most recently built
     * panel that has not been closed through Fechar.
     */
    public static CadAcao cadAcao = null;
    /**
     * Used only on the binding between the selected row's numero and the code field; it is built
     * with the argument 6.
     */
    private ConverterFormataNumero converterFormataNumero = new ConverterFormataNumero( 6 ); 
    private JLabel idEstadocivilLabel;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jCBTipoAtoJuridico;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTFBuscar;
    private JTextField jTFCodigo;
    private JTextField jTFDescricao;
    private JTextField jTFMensagem;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoCompetencia;
    /**
     * Observable list behind the table binding. Handlers change its contents in place with clear
     * and addAll and never assign a new list, because the table binding watches this list object.
     */
    private List<Acao> listAcao;
    /**
     * Items of the type combo, loaded once in initComponents ordered by numero; Atualizar does not
     * reload them.
     */
    private List<TipoAcao> listTipoAcao;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private JLabel noMunicipioLabel;
    private JLabel noMunicipioLabel1;
    /**
     * Unfiltered base query that Atualizar reruns through the controller; the search builds its
     * own query instead.
     */
    private Query query;
    private Query queryTipoAcao;
    private BindingGroup bindingGroup;
    /*
    Construtor para formulario JFrame
    */
    public CadAcao(JFrame jFramePai) {
    	// Passes the managing unit's reference month and year to the superclass, or 0 for both
    	// when no unit is set.
    	super(Principal.unidadeGestora==null?0:Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora==null?0:Principal.unidadeGestora.getAnoReferencia());

    	// Skipped in GUI builder design mode. At run time a transaction is begun on the
    	// controller's EntityManager before any query runs, and recuperaSessao begins a new one
    	// when it is no longer active.
    	if ( !java.beans.Beans.isDesignTime() ) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // Published only after all components and bindings exist.
        cadAcao = this;
        super.setJFramePai( jFramePai, controller );

        // Must follow initComponents, because the three columns exist only after the table binding
        // is bound.
        redefineColunas();

        // Installs the listener that keeps the controller's Acao in step with the selected row.
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }


    /*
    Construtor para formularios JDialog
    */
    public CadAcao( JDialog dialog ) {
    	// Follows the same sequence as the frame constructor; only the parent registration
    	// differs.
    	super(Principal.unidadeGestora==null?0:Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora==null?0:Principal.unidadeGestora.getAnoReferencia());

    	if ( !java.beans.Beans.isDesignTime() ) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadAcao = this;
        super.setjDialogPai( dialog, controller );

        redefineColunas();

        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }


    /**
     * Builds the queries, lists, widgets, bindings and layout. In design mode both lists are empty
     * and no query is created. Every binding joins bindingGroup and is bound by the final bind
     * call, except the table binding, which is bound at once.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // The fetch join loads each Acao's TipoAcao in the same query, which the Tipo column
        // displays. Rows are ordered by description.
        query = java.beans.Beans.isDesignTime() ? null:controller.getEntityManager().createQuery("SELECT a FROM Acao a inner join fetch a.tipoAcao order by a.descricao");
        // Wrapping the result makes additions, removals and clears on listAcao show up in the
        // table.
        listAcao = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        queryTipoAcao = java.beans.Beans.isDesignTime() ? null:controller.getEntityManager().createQuery("Select ap from TipoAcao ap order by numero");
        listTipoAcao = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryTipoAcao.getResultList());
        jBtNovo = new JButton();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jCBTipoAtoJuridico = new JComboBox();
        noMunicipioLabel = new JLabel();
        noMunicipioLabel1 = new JLabel();
        idEstadocivilLabel = new JLabel();
        jTFCodigo = new JTextField();
        jTFDescricao = new JTextField();
                lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jTFMensagem = new JTextField();
        jLabel1 = new JLabel();
        jCBBuscar = new JComboBox();
        jTFBuscar = new JTextField();

        FormListener formListener = new FormListener();

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        // Header clicks sort only the view and leave listAcao's order unchanged, so handlers
        // convert between view and model row indexes. Because column reordering is off, view
        // column 0 is always the code column that the selection listener reads.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // All three columns are read-only, so values change only through the form fields that are
        // bound to the selected element.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listAcao, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numero}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricao}"));
        columnBinding.setColumnName("Descrição");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoAcao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(TipoAcao.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow returns the one selected
        // row, or -1 when nothing is selected.
        masterTable.setSelectionMode(0);
        masterScrollPane.setViewportView(masterTable);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");

        // Remover is enabled only while a row is selected, so its handler normally sees a valid
        // selected row.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Ação (Projeto / Atividade / Op. Especial)"));

        // The combo's items come from listTipoAcao.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoAcao, jCBTipoAtoJuridico);
        bindingGroup.addBinding(jComboBoxBinding);

        // Choosing a type writes it straight into the selected Acao. Selecting another row shows
        // that row's type.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.tipoAcao}"), jCBTipoAtoJuridico, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // The combo, like the code and description fields below it, is enabled only while a row is
        // selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCBTipoAtoJuridico, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCBTipoAtoJuridico, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        noMunicipioLabel.setText("Código:");

        noMunicipioLabel1.setText("Descrição:");

        idEstadocivilLabel.setText("Tipo:");

        // The code field shows the selected Acao's numero, converted by converterFormataNumero in
        // both directions.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.numero}"), jTFCodigo, BeanProperty.create("text"));
        binding.setConverter(converterFormataNumero);
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFCodigo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.descricao}"), jTFDescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFDescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        lblCompetencia.setText("Competência: ");

        // Shows the selected Acao's reference month and year joined by a slash.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblMesAnoCompetencia, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

                GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(noMunicipioLabel1)
                            .addComponent(noMunicipioLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(idEstadocivilLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCBTipoAtoJuridico, 0, 585, Short.MAX_VALUE))
                            .addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addComponent(lblCompetencia)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lblMesAnoCompetencia)
                                        .addGap(83, 83, 83))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(4, 4, 4)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(lblCompetencia)
                                    .addComponent(lblMesAnoCompetencia))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noMunicipioLabel)
                    .addComponent(idEstadocivilLabel)
                    .addComponent(jCBTipoAtoJuridico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noMunicipioLabel1)
                    .addComponent(jTFDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(20, Short.MAX_VALUE))
        );

        // A read-only red status line; each handler writes the user's next step or the outcome
        // here.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));
        jTFMensagem.addActionListener(formListener);

        jLabel1.setText("Buscar:");

        // Index 0 is Código and 1 is Descrição. jTFBuscarKeyReleased relies on this order to
        // choose the column to filter.
        jCBBuscar.setModel(new DefaultComboBoxModel( new String[] { "Código", "Descrição" }));

        // Only a key listener is attached, so the search runs on every key release, including keys
        // that do not change the text.
        jTFBuscar.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
                .addContainerGap(10, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
                .addContainerGap(10, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(81, 81, 81)
                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtRemover)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(101, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Gives the Atualizar, Remover and Salvar buttons equal width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Binds every binding in the group that is not yet bound, which brings the form fields,
        // the enabled states and the combo to life.
        bindingGroup.bind();
    }


    /**
     * A single listener serves the buttons, the status field and the search field, dispatching by
     * event source. Events from any other source are ignored.
     */
    private class FormListener implements ActionListener, KeyListener {
        FormListener() {}
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadAcao.this.jBtSalvarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtAtualizar) {
                CadAcao.this.jBtAtualizarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtRemover) {
                CadAcao.this.jBtRemoverActionPerformed(evt);
            }
            else if (evt.getSource() == jBtFechar) {
                CadAcao.this.jBtFecharActionPerformed(evt);
            }
            else if (evt.getSource() == jTFMensagem) {
                CadAcao.this.jTFMensagemActionPerformed(evt);
            }
            else if (evt.getSource() == jBtNovo) {
                CadAcao.this.jBtNovoActionPerformed(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Key release is used because the field already contains the typed character by then.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFBuscar) {
                CadAcao.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Reloads listAcao from the base query through the controller, which drops the search filter
     * and any unsaved rows from the list. Salvar also calls this with a null event, which is never
     * read. It returns early, with no change, when cancelarOperacao yields false.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtAtualizarActionPerformed

        if( !super.cancelarOperacao() ) return;
        Collection data = controller.atualizarLista( query );
        // Replaces the contents in place so the table binding sees the change.
        listAcao.clear();
        listAcao.addAll( data );

        // The reloaded list matches storage, so nothing is pending any more.
        super.setAlteracaoPendente( Boolean.FALSE );
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }//GEN-LAST:event_jBtAtualizarActionPerformed

    /**
     * Returns early when cancelarOperacao yields false. Otherwise it hands the selected Acao to
     * the controller for removal and takes it out of the list.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed
        if( !super.cancelarOperacao() ) return;
    	
        // Converts the view row to a list index, since sorting can reorder rows. For example, in a
        // ten-row list sorted so that the last loaded Acao shows first, view row 0 maps to index
        // 9.
        Acao entity = listAcao.get( masterTable.convertRowIndexToModel( masterTable.getSelectedRow() ) );

        controller.setAcao(entity);
        // The status text asks the user to confirm with Salvar or cancel with Atualizar. The row
        // also leaves the list so the table no longer shows it.
        controller.remover();
        listAcao.remove( entity );

        super.setAlteracaoPendente( Boolean.TRUE );
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * Creates a fresh Acao through the controller, appends it to the list, and selects it so that
     * the form edits it.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed
        if( !cancelarOperacao() ) return;
    	
        // The Acao is given to the controller before initialize runs, and it is appended last to
        // listAcao.
        controller.setAcao( new Acao() );
        controller.initialize();
        listAcao.add( controller.getAcao() );

        // The new Acao is at list index size-1, but sorting may show it elsewhere. For example, in
        // a five-row list sorted by description, index 5 may be view row 0. Selecting the row
        // fires the selection listener, and the scroll makes the row visible.
        int row = masterTable.convertRowIndexToView( listAcao.size() - 1 );
        masterTable.setRowSelectionInterval( row, row );
        masterTable.scrollRectToVisible( masterTable.getCellRect( row, 0, Boolean.TRUE ) );

        super.setAlteracaoPendente( Boolean.TRUE );
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * Chooses the Acao to save, validates it, persists it and reloads. Each failure path logs the
     * error, reports it through the support mailer, clears the pending flag and calls the reload
     * handler.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed
        try {
            // The controller's Acao is null when the selection listener dropped it; the entity of
            // the selected row is used instead.
            if ( controller.getAcao() == null ) {
                Acao entity = listAcao.get( masterTable.convertRowIndexToModel( masterTable.getSelectedRow() ) );
                controller.setAcao(entity);
            }

            // A non-null result is the error text. The dialog and early return leave the pending
            // state and the list as they are, so the user can correct the fields.
            String erros = controller.validateEntity();
            if( erros != null ) {
        		JOptionPane.showMessageDialog( this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE );
        		return;
        	}

            controller.salvar();

            super.setAlteracaoPendente( Boolean.FALSE );
            // The flag is cleared before the reload because the reload starts with
            // cancelarOperacao and returns early when that yields false. The success text is set
            // afterwards because the reload overwrites the status line.
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");

        } catch (javax.persistence.RollbackException rex) {
        	// RollbackException extends PersistenceException, so this clause must stay ahead of
        	// the next one. After a rollback the listed entities are detached, so recuperaSessao
        	// begins a transaction and merges them before the reload.
        	log.error( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex );
            mail.logSistema( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex );
        	
            recuperaSessao();
            super.setAlteracaoPendente( Boolean.FALSE );
            jBtAtualizarActionPerformed(null);

            jTFMensagem.setText("Não foi possível efetivar operação.");
            
        } catch (PersistenceException cve) {
            // The duplicate dialog appears only when the direct cause is exactly Hibernate's
            // ConstraintViolationException. Other persistence errors get only the status text.
            if ( cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class ) ) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);

            }
            super.setAlteracaoPendente( Boolean.FALSE );
            jBtAtualizarActionPerformed(null);
        	log.error( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve );
            mail.logSistema( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve );

            jTFMensagem.setText("Não foi possível efetivar operação.");
            
        } catch (Exception e) {
            // Any other failure receives the same reset, reload, logging and status text.
            super.setAlteracaoPendente( Boolean.FALSE );
            jBtAtualizarActionPerformed(null);
        	log.error( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e );
            mail.logSistema( this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e );

            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }//GEN-LAST:event_jBtSalvarActionPerformed

    private void jBtFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        // Closes only when cancelarOperacao allows it, and clears the static reference before
        // disposing.
        if( super.cancelarOperacao() ){
        	cadAcao=null;
        	super.dispose();
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    private void jTFMensagemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTFMensagemActionPerformed
    }//GEN-LAST:event_jTFMensagemActionPerformed

    /**
     * Text that is blank or only whitespace runs the query with no where clause and lists every
     * Acao. Otherwise it matches by prefix on numero or descricao, depending on the combo. For
     * example, typing Ma with Descrição selected binds Ma% to the parameter. The text is bound as
     * typed, without trimming.
     */
    private void jTFBuscarKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTFBuscarKeyReleased
        String condicao = "";
        boolean filtrar = !jTFBuscar.getText().trim().equals("");
        if ( filtrar ) {
            if ( jCBBuscar.getSelectedIndex() == 0 ) {
                condicao = " where a.numero like :busca ";
            }
            else {
                condicao = " where a.descricao like :busca ";
            }
        }

        // The clause is always one of two fixed strings, and the typed text enters the query only
        // as a parameter value.
        Query consulta = controller.getEntityManager().createQuery("SELECT a FROM Acao a inner join fetch a.tipoAcao " + condicao + " order by a.descricao");
        if ( filtrar ) {
            consulta.setParameter("busca", jTFBuscar.getText() + "%");
        }
        List<Acao> lista = consulta.getResultList();
        // Replaces the list in place. The pending flag and the controller's Acao are left
        // untouched.
        listAcao.clear();
        listAcao.addAll( lista );

    }//GEN-LAST:event_jTFBuscarKeyReleased



    /**
     * Sets widths of 40, 400 and 160 for code, description and type, then gives every model column
     * the same MesclarTabelas renderer.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(400);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(160);

        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Drops the controller's Acao when the newly selected row shows a different code, so that
     * Salvar then takes the entity from the selected row.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    // Skips intermediate events while a selection is still changing; only the
                    // final selection is handled.
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    //no rows are selected
                } else {

                    // Reads view column 0, which is always the code column because column
                    // reordering is off.
                    String codig = (String) masterTable.getValueAt( masterTable.getSelectedRow(), 0);

                    // descarta a acao do controller quando a linha selecionada e outra
                    if ( controller.getAcao() != null ) {
                        // Drops the held Acao when its numero is null or differs from the selected
                        // code. For example, holding numero 10 and selecting a row that shows 20
                        // sets it to null, while reselecting the row that shows 10 keeps it.
                        if ( controller.getAcao().getNumero() == null || ( controller.getAcao().getNumero() != null && !controller.getAcao().getNumero().equals( codig ) ) ) {
                            controller.setAcao(null);
                        }
                    }
                }
            }
        });
    }

    
    public JFrame getJFrame(){
    	// Returns the parent frame registered through setJFramePai.
    	return super.getJFramePai();
    }

    /**
     * Begins a transaction if none is active, then swaps every entity in listAcao for a managed
     * copy.
     */
    private void recuperaSessao() {
        if ( !controller.getEntityManager().getTransaction().isActive() ) {
            controller.getEntityManager().getTransaction().begin();
        }

        List<Acao> merged = new ArrayList<Acao>(listAcao.size());
        for (Acao a : listAcao){
        	// merge returns the managed instance rather than attaching the argument, so the list
        	// is rebuilt from the returned copies.
        	merged.add(controller.getEntityManager().merge(a));
        }

        listAcao.clear(); listAcao.addAll(merged);
    }

}
