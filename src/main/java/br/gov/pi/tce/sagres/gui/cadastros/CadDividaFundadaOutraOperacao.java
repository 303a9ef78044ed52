/*
 * Swing panel for listing, creating, editing and removing DividaFundadaOutraOperacao records
 * through the EntityManager that the controller holds. Each constructor opens a transaction first.
 * initComponents then loads every entity with a JPQL query into an observable list. That list
 * drives masterTable, and the form fields are bound READ_WRITE to the table's selected element, so
 * typing edits the entity in place. FormListener routes button, field and search events to the
 * handlers. Novo and Remover change the list and mark a pending change, Salvar validates the
 * current entity and calls controller.salvar, and Atualizar reloads the list and clears the
 * pending flag. Failed saves or removals log the error, send it through EmailSuporte and reload
 * the list.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.DividaFundadaOutraOperacaoController;
import br.gov.pi.tce.sagres.entity.v2015.DividaFundadaOutraOperacao;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * The base class receives the reference month and year, the host window and the controller. It
 * also supplies cancelarOperacao and setAlteracaoPendente, which every handler uses to guard and
 * flag unsaved edits.
 */
public class CadDividaFundadaOutraOperacao extends TceJPanel {

    /**
     * Shared by the whole panel: its EntityManager runs the list and search queries and the
     * transactions, and it holds the current entity that Salvar validates and Remover deletes.
     */
    private DividaFundadaOutraOperacaoController controller = new DividaFundadaOutraOperacaoController();
    private Logger log = org.apache.log4j.Logger.getLogger(CadDividaFundadaOutraOperacao.class);
    /**
     * Principal.unidadeGestora must be set before the panel is constructed, because this
     * initializer reads its description with no null check.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Points to the most recently constructed panel, since both constructors assign it.
     * jBtFecharActionPerformed sets it back to null when the host window closes.
     */
    public static CadDividaFundadaOutraOperacao cadDividaFundadaOutraOp = null;
    /**
     * Converts between the entity's monetary values and the text shown in the saldoAnterior,
     * baixaExercicio and inscricaoExercicio fields.
     */
    private ConverterValor converterValor = new ConverterValor();

    /**
     * Builds the panel for hosting inside a frame. The month and year come from
     * Principal.unidadeGestora, or are 0 and 0 when no unit is set.
     */
    public CadDividaFundadaOutraOperacao(JFrame jFramePai) {
        super((Principal.unidadeGestora == null) ? 0 : (int) Principal.unidadeGestora.getMesReferencia().shortValue(), (Principal.unidadeGestora == null) ? 0 : (int) Principal.unidadeGestora.getAnoReferencia().shortValue());

        // The transaction stays open for the panel's lifetime, so that Novo, Remover and Salvar
        // work inside it. The GUI builder's design-time mode skips it because there is no database
        // there.
        if (Beans.isDesignTime() == false) {
            controller.getEntityManager().getTransaction().begin();
        }
        // initComponents must run first: redefineColunas and controlaSelecaoMasterTable both use
        // masterTable and its columns, which are only created and bound there.
        initComponents();
        cadDividaFundadaOutraOp = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        this.redefineColunas();
        controlaSelecaoMasterTable();
    }

    /**
     * Same setup order as the frame constructor, but hosted in a dialog, and the transaction is
     * begun without the design-time check.
     */
    public CadDividaFundadaOutraOperacao(JDialog dialog) {
        super((Principal.unidadeGestora == null) ? 0 : (int) Principal.unidadeGestora.getMesReferencia().shortValue(), (Principal.unidadeGestora == null) ? 0 : (int) Principal.unidadeGestora.getAnoReferencia().shortValue());
        controller.getEntityManager().getTransaction().begin();
        initComponents();
        cadDividaFundadaOutraOp = this;
        super.setjDialogPai(dialog, controller);          
        addListenerWindowClosing();
        this.redefineColunas();
        controlaSelecaoMasterTable();
    }

    /**
     * Creates the components, binds the list to the table and the selected element to the form
     * fields, lays everything out, and finally activates the binding group.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Kept in a field and reused: Atualizar passes it to controller.atualizarLista, and an
        // empty search box reruns it to show every record again.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM DividaFundadaOutraOperacao g");
        // The list is observable so the table binding notices add, remove and clear calls.
        // Handlers therefore change its contents in place and never assign a new list.
        listDividaFundadaOutraOperacao = Beans.isDesignTime() ? Collections.<DividaFundadaOutraOperacao>emptyList() : ObservableCollections.observableList(query.getResultList());

        cashCellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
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
        jLAnoDemonstrativo = new JLabel();
        jLbCompetencia = new JLabel();
        jLDescricaoCredorDivida = new JLabel();
        jLNumeroLeiAutorizativa = new JLabel();
        jLSaldoAnterior = new JLabel();
        jLBaixaExercicio = new JLabel();
        jLNumeroContrato = new JLabel();
        jLDataLeiAutorizativa = new JLabel();
        jLInscricaoExercicio = new JLabel();
        jLbMesAnoCompetencia = new JLabel();
        jTFSaldoAnterior = new JTextField();
        jTFNumeroLeiAutorizativa = new JTextField();
        jTFBaixaExercicio = new JTextField();
        jTFInscricaoExercicio = new JTextField();
        jDPDataLeiAutorizativa = new JXDatePicker();
        jTFNumeroContrato = new JTextField();
        jTFAnoDemonstrativo = new JTextField();
        jTFDescricaoCredorDivida = new JTextField();
        jTFMensagem = new JTextField();
        jLbBuscar = new JLabel();
        jCBBuscar = new JComboBox();
        jTFBuscar = new JTextField();

        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");

        jScrollPane1.setViewportView(jTextPane1);

        // Sorting makes view row indexes differ from list indexes. For that reason, the handlers
        // convert with convertRowIndexToModel and convertRowIndexToView before indexing the list
        // or selecting a row.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // Three columns bound to entity properties. Column 0 is the name (descricaoCredorDivida),
        // which the selection listener reads, column 1 is the law number, and column 2 is the
        // BigDecimal inscricaoExercicio.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listDividaFundadaOutraOperacao, masterTable, "");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricaoCredorDivida}"));
        columnBinding.setColumnName("Nome da Entidade");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroLeiAutorizativa}"));
        columnBinding.setColumnName("No. Lei Autorizativa");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${inscricaoExercicio}"));
        columnBinding.setColumnName("Insc. Exercicio");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterScrollPane.setViewportView(masterTable);

        // Single selection keeps selectedElement, which every field binding below depends on,
        // referring to exactly one entity.
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        // Setting the cash renderer before redefineColunas runs matters, because that method skips
        // columns that already use CashCellRenderer and gives every other column the
        // MesclarTabelas renderer.
        masterTable.getColumnModel().getColumn(2).setCellRenderer(cashCellRenderer);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each keyboard shortcut is also shown underlined in the HTML caption, for example F12 for
        // Salvar.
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
        // Remover is enabled only while a row is selected, so its handler normally has a valid
        // selected row to convert.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Dívida Fundada Outra Operação Crédito"));
        jPanel1.setPreferredSize(new Dimension(300, 135));

        jLAnoDemonstrativo.setText("Ano:");

        jLbCompetencia.setText("Competência:");

        jLDescricaoCredorDivida.setText("Nome ou Razão Social:");

        jLNumeroLeiAutorizativa.setText("No. Lei Autorizativa:");

        jLSaldoAnterior.setText("Saldo Anterior:");

        jLBaixaExercicio.setText("Baixa no Exercício:");

        jLNumeroContrato.setText("No. Contrato:");

        jLDataLeiAutorizativa.setText("Data da Lei Autorizativa:");

        jLInscricaoExercicio.setText("Insc. no Exercício:");

        // Shows the selected entity's competence as month/year. For example, mesReferencia 3 and
        // anoReferencia 2015 display as "3/2015". With no selection the label has no entity to
        // read from.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbMesAnoCompetencia, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Editing this text writes back through ConverterValor into saldoAnterior on whichever
        // entity is currently selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.saldoAnterior}"), jTFSaldoAnterior, BeanProperty.create("text"));
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);

        // Each field is paired with an enabled binding on "selectedElement != null", so nothing
        // can be typed into the form while no row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFSaldoAnterior, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jTFSaldoAnterior.addActionListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.numeroLeiAutorizativa}"), jTFNumeroLeiAutorizativa, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFNumeroLeiAutorizativa, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.baixaExercicio}"), jTFBaixaExercicio, BeanProperty.create("text"));
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFBaixaExercicio, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.inscricaoExercicio}"), jTFInscricaoExercicio, BeanProperty.create("text"));
        binding.setConverter(converterValor);
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFInscricaoExercicio, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jTFInscricaoExercicio.addActionListener(formListener);

        // The date picker parses and displays dates as day/month/year, for example 05/03/2015.
        jDPDataLeiAutorizativa.setFormats(new String[]{"dd/MM/yyyy"});

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.dataLeiAutorizativa}"), jDPDataLeiAutorizativa, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jDPDataLeiAutorizativa, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jDPDataLeiAutorizativa.addActionListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.numeroContrato}"), jTFNumeroContrato, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFNumeroContrato, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jTFNumeroContrato.addActionListener(formListener);

        // The year field has no converter. Salvar explicitly sets anoDemonstrativo to null when
        // this text is empty or only whitespace.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.anoDemonstrativo}"), jTFAnoDemonstrativo, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFAnoDemonstrativo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.descricaoCredorDivida}"), jTFDescricaoCredorDivida, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), jTFDescricaoCredorDivida, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The bordered form: competence label on top, then the year, contract and law row, the
        // creditor name row, and the three monetary fields on the bottom row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLbCompetencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLbMesAnoCompetencia, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLAnoDemonstrativo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFAnoDemonstrativo, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 626, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jLSaldoAnterior)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTFSaldoAnterior, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLInscricaoExercicio)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTFInscricaoExercicio, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLBaixaExercicio)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jTFBaixaExercicio, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jLDescricaoCredorDivida)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTFDescricaoCredorDivida, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(jLNumeroContrato)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTFNumeroContrato, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jLNumeroLeiAutorizativa)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTFNumeroLeiAutorizativa, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLDataLeiAutorizativa)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jDPDataLeiAutorizativa, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)))
                .addGap(9, 9, 9))))
        );

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLbMesAnoCompetencia, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLbCompetencia))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLAnoDemonstrativo)
                        .addComponent(jTFAnoDemonstrativo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(31, 31, 31)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLNumeroContrato)
                            .addComponent(jTFNumeroContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLNumeroLeiAutorizativa)
                            .addComponent(jTFNumeroLeiAutorizativa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLDataLeiAutorizativa)
                            .addComponent(jDPDataLeiAutorizativa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLDescricaoCredorDivida)
                    .addComponent(jTFDescricaoCredorDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLSaldoAnterior)
                    .addComponent(jTFSaldoAnterior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLInscricaoExercicio)
                    .addComponent(jTFInscricaoExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBaixaExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLBaixaExercicio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Read-only red status line that the handlers use to tell the user the next step or report
        // a failed operation.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLbBuscar.setText("Buscar:");

        // The option order is significant: jTFBuscarKeyReleased maps index 0 to
        // descricaoCredorDivida and index 1 to numeroLeiAutorizativa.
        jCBBuscar.setModel(new DefaultComboBoxModel(new String[] { "Nome da Entidade", "No. Lei Autorizativa" }));
        jCBBuscar.addActionListener(formListener);

        // The search reruns on every key release in the box, so the table filters as the user
        // types.
        jTFBuscar.addKeyListener(formListener);

        // The outer layout stacks the table, the status line, the search row, the form panel and
        // the button row from top to bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, 0, 751, Short.MAX_VALUE)
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE)
                    .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLbBuscar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jBtRemover)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jBtFechar, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives Atualizar, Novo, Remover and Salvar the same width. Fechar is not linked and
        // stretches to fill the rest of the row.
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
                    .addComponent(jLbBuscar)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates every binding added to the group. The table binding was already bound directly
        // after its columns were added.
        bindingGroup.bind();
    }

    /**
     * One listener serves all components and picks the handler by comparing the event source with
     * each field, so a newly wired component also needs a branch here.
     */
    private class FormListener implements ActionListener, KeyListener   {
        FormListener() {}
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadDividaFundadaOutraOperacao.this.jBtSalvarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtAtualizar) {
                CadDividaFundadaOutraOperacao.this.jBtAtualizarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtNovo) {
                CadDividaFundadaOutraOperacao.this.jBtNovoActionPerformed(evt);
            }
            else if (evt.getSource() == jBtRemover) {
                CadDividaFundadaOutraOperacao.this.jBtRemoverActionPerformed(evt);
            }
            else if (evt.getSource() == jBtFechar) {
                CadDividaFundadaOutraOperacao.this.jBtFecharActionPerformed(evt);
            }
            else if (evt.getSource() == jTFSaldoAnterior) {
                CadDividaFundadaOutraOperacao.this.jTFSaldoAnteriorActionPerformed(evt);
            }
            else if (evt.getSource() == jTFInscricaoExercicio) {
                CadDividaFundadaOutraOperacao.this.jTFInscricaoExercicioActionPerformed(evt);
            }
            else if (evt.getSource() == jDPDataLeiAutorizativa) {
                CadDividaFundadaOutraOperacao.this.jDPDataLeiAutorizativaActionPerformed(evt);
            }
            else if (evt.getSource() == jTFNumeroContrato) {
                CadDividaFundadaOutraOperacao.this.jTFNumeroContratoActionPerformed(evt);
            }
            else if (evt.getSource() == jCBBuscar) {
                CadDividaFundadaOutraOperacao.this.jCBBuscarActionPerformed(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFBuscar) {
                CadDividaFundadaOutraOperacao.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Reloads all records and drops unsaved edits, but only when the base class's cancelarOperacao
     * lets the current operation be discarded. It is also called with a null event after saves and
     * in error paths, and it overwrites the status line, so callers set their own message
     * afterwards.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        Collection data = controller.atualizarLista(query);
        // Clearing and refilling the same list object, rather than replacing it, keeps the table
        // binding attached to it.
        listDividaFundadaOutraOperacao.clear();
        listDividaFundadaOutraOperacao.addAll(data);

        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Asks for confirmation, with "Não" as the default option. It then deletes the selected entity
     * through the controller and removes it from the list. The status text tells the user that
     * Salvar makes the removal effective and Atualizar cancels it.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        Object[] opcoes = {"Sim", "Não"};
        int resp = JOptionPane.showOptionDialog(this, "Deseja realmente excluir esta dotação?", "Excluir Dotação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Não");
        if (resp == JOptionPane.YES_OPTION) {
            try {
                // The selected view row is mapped to a list index first, because with sorting
                // active row 0 on screen may be any element of the list.
                DividaFundadaOutraOperacao entity = listDividaFundadaOutraOperacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setDividaFundada(entity);
                controller.remover();
                listDividaFundadaOutraOperacao.remove(entity);
                super.setAlteracaoPendente(Boolean.TRUE);
                jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
            } catch (Exception e) {
                super.setAlteracaoPendente(Boolean.FALSE);
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                log.error(this.getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                mail.logSistema(this.getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                jTFMensagem.setText("Não foi possível efetivar operação.");
            }
        }
    }

    /**
     * Adds a fresh entity, prepared by controller.initialize, at the end of the list and selects
     * it so the bound fields edit it. While column 0 of the new row stays null, the selection
     * listener leaves this entity in the controller.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        controller.setDividaFundada(new DividaFundadaOutraOperacao());

        controller.initialize();

        listDividaFundadaOutraOperacao.add(controller.getDividaFundada());
        // The new element's list index is size minus one. For example, with five records it is
        // index 5, and with sorting active it may appear at view row 0, so the row is converted
        // before it is selected and scrolled into view.
        int row = masterTable.convertRowIndexToView(listDividaFundadaOutraOperacao.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the controller's current entity. That is the new one from Novo, or else the selected
     * row when the selection listener has cleared the controller's entity. If validateEntity
     * returns any text, it is shown and the save stops, leaving the edit pending.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // The entity is null after the user selects an existing row whose name is non-null, so
            // the selected row becomes the entity to save.
            if (controller.getDividaFundada() == null) {
                DividaFundadaOutraOperacao entity = listDividaFundadaOutraOperacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setDividaFundada(entity);
            }

            if (jTFAnoDemonstrativo.getText() == null || jTFAnoDemonstrativo.getText().trim().isEmpty()) {
                controller.getDividaFundada().setAnoDemonstrativo(null);
            }
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.salvar();

            super.setAlteracaoPendente(Boolean.FALSE);
            // The reload replaces the list with fresh query results, so the success message is set
            // after it to keep it from being overwritten.
            this.jBtAtualizarActionPerformed(null);
            
            jTFMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Matches the cause's exact class, not subclasses, and only then shows the
            // duplicate-record dialog. Every other persistence failure gets only the status
            // message.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setAlteracaoPendente(Boolean.FALSE);
            this.jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when cancelarOperacao allows it. It clears the static instance reference, then
     * disposes the frame if one is set, otherwise the dialog.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadDividaFundadaOutraOp = null;
            if (super.getJFramePai() != null) {
                super.getJFramePai().dispose();
            } else if (super.getjDialogPai() != null) {
                super.getjDialogPai().dispose();
            }
        }
    }

    /**
     * Filters by prefix on the field chosen in the combo box. For example, typing "Ban" with index
     * 0 selected binds "Ban%" and keeps records whose descricaoCredorDivida starts with "Ban".
     * Blank or whitespace-only text reruns the full query instead.
     */
    private void jTFBuscarKeyReleased(KeyEvent evt) {
        String condicao = "";
        List<DividaFundadaOutraOperacao> lista = new ArrayList<DividaFundadaOutraOperacao>();
        if (!jTFBuscar.getText().trim().equals("")) {
            if (jCBBuscar.getSelectedIndex() == 0) {
                condicao = " where g.descricaoCredorDivida like :busca ";
            } else if (jCBBuscar.getSelectedIndex() == 1) {
                condicao = " where g.numeroLeiAutorizativa like :busca ";
            }
            Query consulta = controller.getEntityManager().createQuery("SELECT g FROM DividaFundadaOutraOperacao g " + condicao);
            if (!condicao.isEmpty()) {
                // The parameter uses the text as typed, without trimming, so leading spaces are
                // part of the prefix. It is only set when a where clause was chosen, since a query
                // without ":busca" has no such parameter.
                consulta.setParameter("busca", jTFBuscar.getText() + "%");
            }
            lista = consulta.getResultList();
        } else {
            lista = query.getResultList();
        }
        // Replaces the contents in place so the bound table shows the new results.
        listDividaFundadaOutraOperacao.clear();
        listDividaFundadaOutraOperacao.addAll(lista);        
    }

    private void jCBBuscarActionPerformed(ActionEvent evt) {
    }

    private void jTFSaldoAnteriorActionPerformed(ActionEvent evt) {
    }

    private void jTFInscricaoExercicioActionPerformed(ActionEvent evt) {
    }

    private void jDPDataLeiAutorizativaActionPerformed(ActionEvent evt) {
    }

    private void jTFNumeroContratoActionPerformed(ActionEvent evt) {
    }

    /**
     * Gives all three columns the same preferred width of 40. Every column without a
     * CashCellRenderer gets the shared MesclarTabelas renderer, which with these bindings means
     * columns 0 and 1.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(40);

        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            if (!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Returns the frame the base class stored for this panel through the frame constructor.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * After each final selection change, clears the controller's entity when the selected row has
     * a non-null name in column 0, so that Salvar then saves the row the user picked.
     */
    public void controlaSelecaoMasterTable() {
        //pega o objeto para controle da seleção
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        //ação ao mudar a seleção
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                //se a seleção ainda está sendo ajustado
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {

                    // getValueAt takes view coordinates, so the view index from getSelectedRow is
                    // used here without conversion. The cast holds because column 0 is bound as a
                    // String.
                    String codigo = (String) (masterTable.getValueAt(masterTable.getSelectedRow(), 0));
                    if (codigo != null) {
                        controller.setDividaFundada(null);
                    }
                }
            }
        });
    }

    /**
     * Used after a rollback: it begins a new transaction first, because merges must run inside
     * one. It then replaces every listed entity with the managed copy returned by merge, keeping
     * their order.
     */
    private void recuperaSessao() {
        controller.getEntityManager().getTransaction().begin();
        List<DividaFundadaOutraOperacao> merged = new ArrayList<DividaFundadaOutraOperacao>(listDividaFundadaOutraOperacao.size());
        for (DividaFundadaOutraOperacao divida : listDividaFundadaOutraOperacao) {
            merged.add(controller.getEntityManager().merge(divida));
        }
        listDividaFundadaOutraOperacao.clear();
        listDividaFundadaOutraOperacao.addAll(merged);
    }
    // Variables declaration - do not modify                     
    private List<DividaFundadaOutraOperacao> listDividaFundadaOutraOperacao;
    /**
     * The full-list JPQL query built in initComponents, or null at design time.
     */
    private Query query;
    private br.gov.pi.tce.sagres.utils.CashCellRenderer cashCellRenderer;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JXDatePicker jDPDataLeiAutorizativa;
    private JLabel jLAnoDemonstrativo;
    private JLabel jLBaixaExercicio;
    private JLabel jLDataLeiAutorizativa;
    private JLabel jLDescricaoCredorDivida;
    private JLabel jLInscricaoExercicio;
    private JLabel jLNumeroContrato;
    private JLabel jLNumeroLeiAutorizativa;
    private JLabel jLSaldoAnterior;
    private JLabel jLbBuscar;
    private JLabel jLbCompetencia;
    private JLabel jLbMesAnoCompetencia;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField jTFAnoDemonstrativo;
    private JTextField jTFBaixaExercicio;
    private JTextField jTFBuscar;
    private JTextField jTFDescricaoCredorDivida;
    private JTextField jTFInscricaoExercicio;
    private JTextField jTFMensagem;
    private JTextField jTFNumeroContrato;
    private JTextField jTFNumeroLeiAutorizativa;
    private JTextField jTFSaldoAnterior;
    private JTextField jTFValor1;
    private JTextPane jTextPane1;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * Holds the table binding, the enabled bindings and all selected-element field bindings, which
     * are activated together at the end of initComponents.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration                   
}
