/*
 * A Swing screen for creating, editing and removing Gestor records. Each record links an agente
 * político and a unidade orçamentária, with start and end dates and an active flag. A JPQL query
 * fills an observable list that Beans Binding shows in the master table, and the form fields are
 * bound to the selected row, so edits go straight into the entity objects. Novo and Remover only
 * change the list and mark a pending change inside the transaction opened at construction. Salvar
 * validates and persists through GestorController and then reloads, and Atualizar discards pending
 * work by reloading. Shared state is the controller's current Gestor, which the row-selection
 * listener clears for saved rows, and the static cadGestor reference.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.GestorController;
import br.gov.pi.tce.sagres.entity.v2015.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2015.Gestor;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingx.JXDatePicker;

public class CadGestor extends TceJPanel {

    /**
     * Holds the EntityManager whose transaction spans the screen's lifetime and the current Gestor
     * that jBtSalvarActionPerformed validates and saves.
     */
    private GestorController controller = new GestorController();
    private Logger log = Logger.getLogger(CadGestor.class);
    /**
     * Used to report persistence failures from jBtSalvarActionPerformed along with the log entry.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Points to the open instance; each constructor sets it, and closing through Fechar or the
     * window's close box sets it back to null.
     */
    public static CadGestor cadGestor = null;
    private JLabel idEstadocivilLabel;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBAgentePolitico;
    private JComboBox jCBUnidadeOrcamentaria;
    private JCheckBox jCKSituacao;
    private JXDatePicker jDPDataFinal;
    private JXDatePicker jDPDataInicial;
    private JPanel jPanel1;
    private JTextField jTFMensagem;
    private JLabel labelUnidadeOrcamentaria;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoRef;
    private List<AgentePolitico> listAgentePolitico;
    /**
     * Observable list behind the master table; code below replaces its contents rather than the
     * list itself, because the table binding tracks this one instance.
     */
    private List<Gestor> listGestor;
    private List<UnidadeOrcamentaria> listUnidadeOrcamentario;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private JLabel noMunicipioLabel;
    private JLabel noMunicipioLabel1;
    /**
     * Kept as a field because jBtAtualizarActionPerformed re-runs it on every reload.
     */
    private Query query;
    private Query queryAgentePolitico;
    private Query queryUnidadeOrcamentaria;
    private BindingGroup bindingGroup;

    /**
     * Construtor usado quando o painel é exibido dentro de um JFrame.
     *
     * @param jFramePai - Janela que hospeda o painel.
     */
    public CadGestor(JFrame jFramePai) {
        // When no unidade gestora is loaded, the reference month and year passed to the superclass
        // are both 0.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        // The transaction is skipped in the GUI designer, where no database is available, and
        // otherwise stays open while the user edits bound entities.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // Must follow initComponents; the calls below depend on the table and its columns
        // existing.
        this.cadGestor = this;
        // The parent must be set before addListenerWindowClosing, which looks it up to attach the
        // close listener; with no parent set, no listener is added.
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

        // Only warns: the screen still opens when no AgentePolitico exists, but its combo box will
        // have nothing to choose.
        if (!dependenciasJaCadastradas(controller, "AgentePolitico")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Só será possível cadastrar um gestor, após cadastrar um Agente Político.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same setup as the frame constructor, but the panel is hosted in a dialog, which the close
     * handling then disposes.
     */
    public CadGestor(JDialog dialog) {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        this.cadGestor = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

        if (!dependenciasJaCadastradas(controller, "AgentePolitico")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Só será possível cadastrar um gestor, após cadastrar um Agente Político.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // The fetch join loads each Gestor's agentePolitico in the same query for the name column;
        // as an inner join it leaves out any Gestor with no agente político.
        query = controller.getEntityManager().createQuery("SELECT g FROM Gestor g inner join fetch g.agentePolitico");
        // The observable wrapper notifies the table binding of add, remove and clear, so list
        // changes show up in the table without extra refresh calls.
        listGestor = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        // Agents are sorted by name and units by description, which sets the order of the two
        // combo boxes.
        queryAgentePolitico = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select ap from AgentePolitico ap order by nome");
        listAgentePolitico = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(queryAgentePolitico.getResultList());
        queryUnidadeOrcamentaria = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select uni from UnidadeOrcamentaria uni order by uni.descricao");
        listUnidadeOrcamentario = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(queryUnidadeOrcamentaria.getResultList());

        this.masterScrollPane = new JScrollPane();
        this.masterTable = new JTable();
        this.jBtSalvar = new JButton();
        this.jBtAtualizar = new JButton();
        this.jBtNovo = new JButton();
        this.jBtRemover = new JButton();
        this.jBtFechar = new JButton();
        this.jPanel1 = new JPanel();
        this.jDPDataFinal = new org.jdesktop.swingx.JXDatePicker();
        // Shows and parses dates as day/month/year, for example 05/03/2015.
        this.jDPDataFinal.setFormats(new String[] { "dd/MM/yyyy" });
        // Ties the picker to the selected row's dataFinal, so choosing a date writes into that
        // Gestor.
        org.jdesktop.beansbinding.Binding binding = controller.makeBinding(this.masterTable, "selectedElement.dataFinal", this.jDPDataFinal, "date");
        bindingGroup.addBinding(binding);
        this.jDPDataInicial = new org.jdesktop.swingx.JXDatePicker();
        this.jDPDataInicial.setFormats(new String[] { "dd/MM/yyyy" });
        binding = controller.makeBinding(this.masterTable, "selectedElement.dataInicio", this.jDPDataInicial, "date");
        bindingGroup.addBinding(binding);
        this.jCBAgentePolitico = new JComboBox();
        this.noMunicipioLabel = new JLabel();
        this.jCKSituacao = new JCheckBox();
        this.noMunicipioLabel1 = new JLabel();
        this.idEstadocivilLabel = new JLabel();
        labelUnidadeOrcamentaria = new JLabel();
        jCBUnidadeOrcamentaria = new JComboBox();
        lblCompetencia = new JLabel();
        lblMesAnoRef = new JLabel();
        this.jTFMensagem = new JTextField();
        FormListener formListener = new FormListener();

        // Once sorting is on, view rows and list indexes can differ; this is why the handlers
        // convert between them.
        this.masterTable.setAutoCreateRowSorter(true);
        // Columns are fixed in place because the code refers to them by position, for example
        // column 0 as the Integer Código in the selection listener.
        this.masterTable.getTableHeader().setReorderingAllowed(false);

        // None of the three columns can be edited in place; changes are made only through the form
        // fields below the table.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listGestor, this.masterTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idGestor}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${agentePolitico.nome}"));
        columnBinding.setColumnName("Agente Político");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);

        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidadeOrcamentaria.descricao}"));
        columnBinding.setColumnName("Unidade Orçamentaria");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);

        bindingGroup.addBinding(jTableBinding);
        // Bound right away so the table already has its columns when the next lines reach into the
        // column model.
        jTableBinding.bind();
        this.masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.masterScrollPane.setViewportView(this.masterTable);

        this.masterTable.getColumnModel().getColumn(1).setResizable(false);
        this.masterTable.getColumnModel().getColumn(2).setResizable(false);

        this.jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        this.jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        this.jBtSalvar.setText("<html>Salvar- <u>F12</u></html>"); // NOI18N
        this.jBtSalvar.addActionListener(formListener);

        this.jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        this.jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        this.jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>"); // NOI18N
        this.jBtAtualizar.addActionListener(formListener);

        this.jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        this.jBtNovo.setMnemonic(KeyEvent.VK_F7);
        this.jBtNovo.setText("<html>Novo - <u>F7</u></html>"); // NOI18N
        this.jBtNovo.addActionListener(formListener);

        this.jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        this.jBtRemover.setText("Remover"); // NOI18N

        // Remover is enabled only while a row is selected, so jBtRemoverActionPerformed always has
        // a selected row to convert.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        this.jBtRemover.addActionListener(formListener);

        this.jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        this.jBtFechar.setMnemonic(KeyEvent.VK_F4);
        this.jBtFechar.setText("<html>Fechar - <u>F4</u></html>"); // NOI18N
        this.jBtFechar.addActionListener(formListener);

        this.jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Gestor"));

        org.jdesktop.swingbinding.JComboBoxBinding listAgentePoliticoBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this.listAgentePolitico, this.jCBAgentePolitico);
        bindingGroup.addBinding(listAgentePoliticoBinding);
        // Two-way binding: picking an agent writes it into the selected Gestor, and selecting a
        // row shows that Gestor's agent.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.agentePolitico}"), this.jCBAgentePolitico, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // With no row selected, the combo is disabled so nothing can be written into a missing
        // element.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCBAgentePolitico, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        this.noMunicipioLabel.setText("Data Inicial:"); // NOI18N

        this.jCKSituacao.setText("Ativo"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.statusSituacao}"), this.jCKSituacao, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        // A null statusSituacao, or no selection at all, shows as an unchecked box instead of
        // leaving the previous state.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        this.noMunicipioLabel1.setText("Data Final:"); // NOI18N

        this.idEstadocivilLabel.setText("Agente Político:"); // NOI18N

        labelUnidadeOrcamentaria.setText("Unidade Orçamentária:"); // NOI18N

        // The variable is reused here to hold the binding that fills the unidade orçamentária
        // combo.
        listAgentePoliticoBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this.listUnidadeOrcamentario, this.jCBUnidadeOrcamentaria);
        bindingGroup.addBinding(listAgentePoliticoBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this.masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeOrcamentaria}"), this.jCBUnidadeOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        Binding bindingUO = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, this.masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), this.jCBUnidadeOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(bindingUO);

        lblCompetencia.setText("Competência:");

        // Shows the selected row's competence as month/year, for example 3/2015 for mesReferencia
        // 3 and anoReferencia 2015.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblMesAnoRef, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(labelUnidadeOrcamentaria).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jCBUnidadeOrcamentaria, 0, 628, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGap(36, 36, 36).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.idEstadocivilLabel).addComponent(this.noMunicipioLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jCBAgentePolitico, 0, 628, Short.MAX_VALUE).addGroup(jPanel1Layout.createSequentialGroup().addComponent(this.jDPDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(37, 37, 37).addComponent(this.noMunicipioLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jDPDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(this.jCKSituacao))))).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblMesAnoRef).addGap(56, 56, 56))))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblCompetencia).addComponent(lblMesAnoRef)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelUnidadeOrcamentaria).addComponent(jCBUnidadeOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jCBAgentePolitico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.idEstadocivilLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.noMunicipioLabel).addComponent(this.noMunicipioLabel1).addComponent(this.jDPDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.jCKSituacao).addComponent(this.jDPDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // Read-only line that shows the next step or the outcome of each action.
        this.jTFMensagem.setEditable(false);
        this.jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.masterScrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(this.jTFMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(this.jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );

        // Novo, Remover, Atualizar and Salvar get the same width; Fechar keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { this.jBtAtualizar, this.jBtNovo, this.jBtRemover, this.jBtSalvar });

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.masterScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.jBtRemover).addComponent(this.jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Turns on every binding added to the group that is not yet active.
        bindingGroup.bind();
    }

// Code for dispatching events from components to event handlers.
    private class FormListener implements ActionListener {

        FormListener() {
        }

        /**
         * Dispatches by comparing the event source with each button instance; a source matching
         * none of them is ignored.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == CadGestor.this.jBtSalvar) {
                CadGestor.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == CadGestor.this.jBtAtualizar) {
                CadGestor.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == CadGestor.this.jBtNovo) {
                CadGestor.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == CadGestor.this.jBtRemover) {
                CadGestor.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == CadGestor.this.jBtFechar) {
                CadGestor.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /**
     * Discards pending changes by reloading from the database; save paths clear the pending flag
     * before calling it, so its confirmation check then sees no pending change.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        // A false return from the superclass check means the user chose to keep the pending
        // changes, so nothing is reloaded.
        if (!super.cancelarOperacao()) {
            return;
        }
        Collection data = controller.atualizarLista(query);
        // The list's contents are replaced, not the list itself, so the table binding keeps
        // watching the same instance.
        listGestor.clear();
        listGestor.addAll(data);
        super.setAlteracaoPendente(false);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * The Remover button's enabled binding guarantees a selected row when this runs.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }

        // The selected view row is mapped to the list index; for example, with the table sorted by
        // name, view row 0 may be list index 4.
        Gestor entity = listGestor.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setGestor(entity);
        // Removal is only staged in the open transaction and takes effect on Salvar; Atualizar
        // reloads and drops it.
        controller.remover();
        listGestor.remove(entity);
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Adds an empty Gestor to the end of the list and selects it so the bound form fields edit it.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        // The new entity becomes the controller's current Gestor, which jBtSalvarActionPerformed
        // saves while it is still set.
        controller.setGestor(new Gestor());
        controller.initialize();
        listGestor.add(controller.getGestor());
        //posiciona e seleciona a nova linha adicionada
        int row = masterTable.convertRowIndexToView(listGestor.size() - 1);
        // Selecting the row fires the selection listener; if its Código is still null, the
        // listener leaves the controller's current Gestor in place.
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves either the Gestor set by Novo or, when none is set, the Gestor in the selected row.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            //se a master table está selecionada, então modifica determinado objeto
            if (controller.getGestor() == null) {
                Gestor entity = listGestor.get(
                        masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setGestor(entity);
            }

            // A null result means the entity is valid; any other result is the message shown to
            // the user, and the edits stay pending.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this,
                        erros,
                        "Dados incorretos",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.salvar();
            super.setAlteracaoPendente(false);
            // Reloads so the table shows the stored state, including values assigned on save.
            this.jBtAtualizarActionPerformed(null);

            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After a rollback the transaction is no longer active; a new one is opened and the
            // listed entities are re-attached before reloading.
            recuperaSessao();
            super.setAlteracaoPendente(false);
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (PersistenceException cve) {
            // Uses an exact class match, so only a cause of Hibernate's
            // ConstraintViolationException itself, not a subclass, shows the duplicate warning;
            // other persistence failures get just the status message.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(false);
            this.jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            setAlteracaoPendente(false);
            this.jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only if the superclass check allows it, and clears the static instance first. The
     * frame parent takes precedence; the dialog is disposed only when there is no frame.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadGestor = null;
            if (super.getJFramePai() != null) {
                super.getJFramePai().dispose();
            } else {
                if (super.getjDialogPai() != null) {
                    super.getjDialogPai().dispose();
                }
            }
        }
    }

    /**
     * Sets widths of 40, 360 and 260 for Código, Agente Político and Unidade Orçamentária, then
     * puts one MesclarTabelas renderer instance on every column.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(360);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(260);

        MesclarTabelas mesclar = new MesclarTabelas();

        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);

        }
    }

    /**
     * Keeps the controller's current Gestor in step with the selection so Salvar knows what to
     * save.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while the selection is still changing, such as
                // during a mouse drag, and acts only on the final one.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Reads the Código column of the selected view row; this depends on column 0
                    // staying in place.
                    Integer id = (Integer) masterTable.getValueAt(
                            masterTable.getSelectedRow(), 0);
                    if (id != null) {
                        // A non-null Código marks a saved row, so the controller's Gestor is
                        // cleared and Salvar takes the selected row instead; a new row with a null
                        // Código keeps the entity set by Novo.
                        controller.setGestor(null);
                    }
                }
            }
        });
    }

    /**
     * Closing the window's close box only clears the static instance; unlike Fechar, it runs no
     * confirmation check.
     */
    @Override
    public void addListenerWindowClosing() {
        if (super.getJFramePai() != null) {
            super.getJFramePai().addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    cadGestor = null;
                }
            });
        } else {
            if (super.getjDialogPai() != null) {
                super.getjDialogPai().addWindowListener(new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        cadGestor = null;
                    }
                });
            }
        }
    }

    /**
     * Returns the frame parent from the superclass; the dialog constructor sets a dialog parent
     * instead.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // reabre a transação e reanexa os gestores da lista ao contexto de persistência
    private void recuperaSessao() {
        // The transaction must be active again before the entities are merged and before later
        // saves.
        controller.getEntityManager().getTransaction().begin();
        List<Gestor> merged = new ArrayList<Gestor>(listGestor.size());
        for (Gestor gestor : listGestor) {
            // JPA merge returns a managed copy and leaves its argument as it was, so the returned
            // instances are collected and replace the list contents.
            merged.add(controller.getEntityManager().merge(gestor));
        }
        listGestor.clear();
        listGestor.addAll(merged);
    }
}
