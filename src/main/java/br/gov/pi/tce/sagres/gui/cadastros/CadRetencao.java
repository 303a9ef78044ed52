/*
 * Swing form for viewing, adding, editing and removing the withholdings (Retencao) recorded
 * against one payment of one commitment. The constructor begins a transaction on the controller's
 * EntityManager, loads the rows with JPA queries and binds them to a sortable table and to detail
 * fields with Beans Binding, so edits in those fields write straight into the selected entity.
 * Novo and Remover change the list and the controller and mark a pending change; Salvar validates
 * and calls the controller's save, then reloads through Atualizar. The static cadRetencao field
 * holds the open instance and is cleared by the close button or the window's close event.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RetencaoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.Pagamento;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.Retencao;
import br.gov.pi.tce.sagres.entity.v2015.TipoRetencao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Panel bound to one payment; its month and year come from the managing unit loaded in Principal.
 */
public class CadRetencao extends TceJPanel {
    
    /**
     * Owns the EntityManager and the current Retencao; every query, validation, removal and save
     * in this form goes through it.
     */
    private RetencaoController controller = new RetencaoController();
    private Logger log = Logger.getLogger(CadRetencao.class);
    /**
     * Passes failures caught in the save handler on to logSistema, next to the log4j logger.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Set to this instance once the constructor has built the form, and reset to null by the
     * Fechar button and by the window-closing listener.
     */
    public static CadRetencao cadRetencao = null;
    /**
     * Converts between the selected row's valorRetencao and the text shown in jTFValor, in both
     * directions.
     */
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Payment whose withholdings are listed; it filters the main query and is handed to the
     * controller for each new row.
     */
    private Pagamento pagamento = null;    
    
    /**
     * Builds the form for one commitment and payment inside the given frame; both entities are
     * required and neither may be null.
     */
    public CadRetencao(Empenho emp, JFrame jFramePai, Pagamento pag) {
        // Reference month and year go to the base panel as ints, or 0 for both when no managing
        // unit is loaded.
        super(Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getMesReferencia().shortValue(), 
                Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getAnoReferencia().shortValue());
        
        // Checked before anything else, because initComponents builds its queries from these
        // entities' IDs.
        if (emp == null || pag == null) {
            throw new IllegalArgumentException("O empenho e o pagamento não podem ser nulos.");
        }
        empenho = emp;
        pagamento = pag;
        // Every edit made through the bindings and the controller happens under this transaction;
        // it is skipped in GUI-builder design mode, as the list queries are.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // Must run before the calls below, which all use masterTable or the parent frame.
        initComponents();
        cadRetencao = this;
        // The parent frame has to be set before addListenerWindowClosing, which reads it back
        // through getJFramePai.
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        // Runs after the table binding has created the four columns that it resizes and gives
        // renderers to.
        redefineColunas();
        controlaSelecaoMasterTable();
        // Verifica se as dependencias já foram cadastradas
        if (!super.dependenciasJaCadastradas(controller, "Pagamento")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Para efetuar um lançamento de retenção, verifique\n" +
                    "se já foi cadastrado no mínimo um pagamento.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Gathers every binding made below, so they can all be bound at once at the end of this
        // method.
        bindingGroup = new BindingGroup();

        // Fetches the payment, type and optional reversal of each withholding of this payment in
        // one query; Atualizar runs the same query again through controller.atualizarLista.
        query = controller.getEntityManager().createQuery("SELECT g FROM Retencao g inner join fetch g.pagamento inner join fetch g.tipoRetencao "
                    + "left join fetch g.pagamentoEstorno where g.pagamento.idPagamentos = " + pagamento.getIdPagamentos());
            // Wrapped in an observable list so the table binding sees the add and remove calls
            // made by the button handlers.
            listRetencao = Beans.isDesignTime() ? Collections.<Retencao>emptyList() : ObservableCollections.observableList(query.getResultList());

            // Types sorted by description fill the type combo box.
            queryTipoRetencao = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM TipoRetencao g order by descricao");
            listTipoRetencao = Beans.isDesignTime() ? Collections.<TipoRetencao>emptyList() : ObservableCollections.observableList(queryTipoRetencao.getResultList());
            // Payments of the same commitment fill the payment combo box; the filter uses the
            // commitment passed to the constructor.
            queryPagamento = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT p FROM Pagamento p where p.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
            listPagamento = Beans.isDesignTime() ? Collections.<Pagamento>emptyList() : ObservableCollections.observableList(queryPagamento.getResultList());

            // Payment reversals of the same commitment fill the reversal combo box.
            queryPagamentoEstorno = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT p FROM PagamentoEstorno p where p.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
            listPagamentoEstorno = Beans.isDesignTime() ? Collections.<PagamentoEstorno>emptyList() : ObservableCollections.observableList(queryPagamentoEstorno.getResultList());

        empenho = new Empenho();
        cashCellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        noMunicipioLabel4 = new JLabel();
        jCBTipoReceitaLancada = new JComboBox<TipoRetencao>();
        jTFValor = new JTextField();
        noMunicipioLabel5 = new JLabel();
        jCBReceitaOrcamentaria = new JComboBox<Pagamento>();
        noMunicipioLabel6 = new JLabel();
        jCBEstornoPagamento = new JComboBox<PagamentoEstorno>();
        jTFMensagem = new JTextField();

        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");

        // With the row sorter on, view and model row indices can differ, so every handler converts
        // between them before indexing listRetencao.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // Table rows track listRetencao; all four columns are read-only, so changes are made only
        // in the detail panel below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listRetencao, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idRetencao}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${pagamento}"));
        columnBinding.setColumnName("Pagamento");
        columnBinding.setColumnClass(Pagamento.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoRetencao.descricao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorRetencao}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterScrollPane.setViewportView(masterTable);

        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // The Valor column gets the cash renderer; redefineColunas leaves any column with a
        // CashCellRenderer untouched.
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);
        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each button's mnemonic is a function key, and its label shows the same key underlined.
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
        // Remover is enabled only while a table row is selected, so the remove handler always has
        // a row to read.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Retenção"));

        jLabel1.setText("Valor R$:");

        noMunicipioLabel4.setText("Tipo:");

        // Fills the type combo from listTipoRetencao; the next binding ties its selected item to
        // the selected row.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoRetencao, jCBTipoReceitaLancada);
        bindingGroup.addBinding(jComboBoxBinding);
        // Read-write, so choosing a type in the combo sets tipoRetencao on the selected entity
        // straight away, and selecting a row shows its type.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.tipoRetencao}"), jCBTipoReceitaLancada, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCBTipoReceitaLancada, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jCBTipoReceitaLancada, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The value field shows the selected row's valorRetencao through converterValor and writes
        // typed text back to the entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.valorRetencao}"), jTFValor, BeanProperty.create("text"));
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);
        // Like the other detail fields, the value field is enabled only while a row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Key releases in the value field go to jTFValorKeyReleased through FormListener.
        jTFValor.addKeyListener(formListener);

        noMunicipioLabel5.setText("Pagamento:");

        // Payment combo, bound both ways to the selected row's pagamento.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listPagamento, jCBReceitaOrcamentaria);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.pagamento}"), jCBReceitaOrcamentaria, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCBReceitaOrcamentaria, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        noMunicipioLabel6.setText("Estorno de Pagamento:");

        // Reversal combo, bound both ways to the selected row's pagamentoEstorno.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listPagamentoEstorno, jCBEstornoPagamento);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.pagamentoEstorno}"), jCBEstornoPagamento, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jCBEstornoPagamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(noMunicipioLabel6)
                    .addComponent(noMunicipioLabel4)
                    .addComponent(noMunicipioLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jCBTipoReceitaLancada, GroupLayout.PREFERRED_SIZE, 362, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addGap(10, 10, 10)
                        .addComponent(jTFValor))
                    .addComponent(jCBEstornoPagamento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCBReceitaOrcamentaria, 0, 581, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBReceitaOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noMunicipioLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBEstornoPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noMunicipioLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBTipoReceitaLancada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noMunicipioLabel4))
                .addGap(18, 18, 18))
        );

        // Read-only red status line; each handler writes its next-step instructions or its result
        // here.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar))
                    .addComponent(jTFMensagem)
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 767, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the four action buttons the same width; Fechar keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // Binding is done only after every component and binding has been set up, so the initial
        // values load once into finished widgets.
        bindingGroup.bind();
    }
    
    /**
     * Routes each button's action, and key releases in the value field, to the matching handler by
     * comparing the event source.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadRetencao.this.jBtSalvarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtAtualizar) {
                CadRetencao.this.jBtAtualizarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtNovo) {
                CadRetencao.this.jBtNovoActionPerformed(evt);
            }
            else if (evt.getSource() == jBtRemover) {
                CadRetencao.this.jBtRemoverActionPerformed(evt);
            }
            else if (evt.getSource() == jBtFechar) {
                CadRetencao.this.jBtFecharActionPerformed(evt);
            }
        }

        /**
         * keyPressed and keyTyped do nothing; the KeyListener interface requires them.
         */
        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == jTFValor) {
                CadRetencao.this.jTFValorKeyReleased(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }

    }

    /**
     * Reloads the withholdings from the database after cancelarOperacao allows it, and clears the
     * pending-change flag; Salvar also calls it with a null event.
     */
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {
        if (!super.cancelarOperacao()) return;
        Collection data = controller.atualizarLista(query);
        // The list is cleared and refilled in place rather than replaced, because the table
        // binding holds this same list object.
        listRetencao.clear();
        listRetencao.addAll(data);        
        
        super.setAlteracaoPendente(Boolean.FALSE);        
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Removes the selected row through the controller and from the list; the status text tells the
     * user the deletion takes effect on Salvar and is undone by Atualizar.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
        if (!super.cancelarOperacao()) return;
        // getSelectedRow gives a view index, which is turned into a model index because the table
        // may be sorted.
        Retencao entity = listRetencao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setRetencao(entity);
        controller.remover();
        listRetencao.remove(entity);
        super.setAlteracaoPendente(Boolean.TRUE);        
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates a withholding for this payment, appends it to the list, selects it and scrolls to
     * it, then marks a pending change.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
        if (!cancelarOperacao()) return;
        // The new entity becomes the controller's current one, so Salvar saves it without looking
        // at the selection.
        controller.setRetencao(new Retencao());
        controller.initialize(pagamento);
        listRetencao.add(controller.getRetencao());        
        // The new row is last in the model, at index size minus 1; with three rows already loaded
        // that is model index 3, which sorting may show at a different view row.
        int row = masterTable.convertRowIndexToView(listRetencao.size() - 1);
        // Selecting the row fires the selection listener; if the new row's code is still null, the
        // listener leaves the controller's current retention alone.
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));        
        super.setAlteracaoPendente(Boolean.TRUE);            
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and saves the controller's current withholding; on success, or on any failure, it
     * clears the pending flag and reloads the list.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The selection listener clears the current retention whenever a row with a code is
            // selected, so in that case the row selected in the table is the one saved.
            if (controller.getRetencao() == null) {
                Retencao entity = listRetencao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setRetencao(entity);
            }
            // validateEntity returns null when the entity is valid, or else the message text shown
            // to the user.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            
            // The flag is cleared before the reload, which begins with the cancelarOperacao check.
            super.setAlteracaoPendente(Boolean.FALSE);            
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Sets the session up again before the reload, so the list holds entities the
            // EntityManager manages.
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);   
            jBtAtualizarActionPerformed(null); 
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // The duplicate warning appears only when the cause's class is exactly Hibernate's
            // ConstraintViolationException; other persistence failures only log and update the
            // status line.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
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
    }

    /**
     * Closes the parent frame only when cancelarOperacao allows it, clearing the static instance
     * first.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (super.cancelarOperacao()) {
            CadRetencao.cadRetencao = null;
            super.getJFramePai().dispose();
        }
    }

    /**
     * Puts a fresh CashCellRenderer on the Valor column on every key release in the value field.
     */
    private void jTFValorKeyReleased(java.awt.event.KeyEvent evt) {
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Sets the preferred column widths in pixels, then gives the MesclarTabelas renderer to each
     * column that lacks a CashCellRenderer, so columns 0 to 2 get it and Valor keeps the cash
     * renderer.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(230);  // Pagamento
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(200);  // Tipo
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(80);   // Valor        
        MesclarTabelas mesclar = new MesclarTabelas();
        for(int i = 0; i < masterTable.getModel().getColumnCount(); i++){
             if(!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)){
              masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar); 
            }
            
         }
    }

    /**
     * Exposes the hosting frame that was stored in the base panel.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }
    
    @Override
    public void addListenerWindowClosing() {
        super.getJFramePai().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                CadRetencao.cadRetencao = null;
            }
        });
    }
    
    /**
     * Watches row selection; when the selection settles on a row whose code column is not null, it
     * clears the controller's current retention so Salvar uses the selected row.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Column 0 holds idRetencao; getValueAt takes view indices, so no conversion
                    // is needed here.
                    Integer id = (Integer) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                    if (id != null) {
                        controller.setRetencao(null);
                    }
                }
            }
        });
    }
    
    /**
     * Begins a new transaction and swaps each list entry for its merged, managed copy; the list is
     * refilled in place because the bindings hold it.
     */
    private void recuperaSessao(){
        // JPA commit throws RollbackException once the transaction has been rolled back, so a new
        // one is begun here before merging.
        controller.getEntityManager().getTransaction().begin();
        List<Retencao> merged = new ArrayList<Retencao>(listRetencao.size());
        for (Retencao retencao : listRetencao) {
            // merge returns the managed instance, which may not be the object passed in, so the
            // returned copies are the ones kept.
            merged.add(controller.getEntityManager().merge(retencao));
        }
        listRetencao.clear();
        listRetencao.addAll(merged);
    }
    
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox<TipoRetencao> jCBTipoReceitaLancada;
    private JComboBox<Pagamento> jCBReceitaOrcamentaria;
    private JComboBox<PagamentoEstorno> jCBEstornoPagamento;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTFValor;
    private JTextField jTFMensagem;    
    private JLabel noMunicipioLabel4;
    private JLabel noMunicipioLabel5;
    private JLabel noMunicipioLabel6;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * Backs the table through an observable list; handlers must change it in place and never
     * reassign it.
     */
    private List<Retencao> listRetencao;
    /**
     * Main query for this payment's withholdings, kept so Atualizar can run it again.
     */
    private Query query;
    private List<Pagamento> listPagamento;
    private Query queryPagamento;
    private List<PagamentoEstorno> listPagamentoEstorno;
    private Query queryPagamentoEstorno;        
    private List<TipoRetencao> listTipoRetencao;
    private Query queryTipoRetencao;
    private BindingGroup bindingGroup;
    /**
     * Commitment passed to the constructor, used to filter the payment and reversal queries.
     */
    private Empenho empenho;
    /**
     * Renderer shared by the Valor column from initComponents until the first key release in the
     * value field replaces it.
     */
    private CashCellRenderer cashCellRenderer;

}
