/*
 * Shows restos a pagar empenhos in a master table, with detail tables for their cancellations,
 * liquidations and payments, plus a summary of totals for the selected empenho. The master list is
 * filled from a JPQL query chosen by the competence combo, and key presses in the search field can
 * narrow it further. Link handlers put the chosen empenho into the shared RestoInscritoController
 * and open modal data dialogs. Most of those dialogs report back through getDado, which reloads
 * the list with the stored query. Selection changes in the master table restyle the detail columns
 * and recompute the summary fields.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RestoInscritoController;
import br.gov.pi.tce.sagres.entity.v2015.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2015.RetencaoResto;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Panel that owns one RestoInscritoController for its whole life. Every dialog it opens receives
 * that controller's current RestoInscrito. The static cadRestoInscrito field points at the live
 * panel from construction until it is closed. Fields inherited from TceJPanel, chiefly mesAtual
 * and anoAtual, drive the competence filter.
 */
public class CadRestoInscrito extends TceJPanel implements ObserverListener {

    /**
     * Shared by every handler. Its current RestoInscrito is the entity that the edit, retention
     * and reversal links act on, and getSelectedLine resets it whenever the master selection
     * settles.
     */
    private RestoInscritoController controller = new RestoInscritoController();
    /**
     * Set to the newest instance in both constructors and set back to null when Fechar is
     * confirmed, so other code can tell whether the panel is open.
     */
    public static CadRestoInscrito cadRestoInscrito = null;
    private JTable cancelamentoRestoTable;
    private CashCellRenderer cashCellRenderer;
    private DateCellRenderer dateRenderer;
    private JButton jBtFechar;
    private JComboBox jCBCompetencia;
    private JComboBox jCBTipoPesquisa;
    private JXHyperlink jHPEditarEstorno;
    private JXHyperlink jHPEditarEstorno1;
    private JXHyperlink jHPEditarLiquidacao;
    private JXHyperlink jHPEditarPagamento;
    private JXHyperlink jHPEstornoLiquidacao;
    private JXHyperlink jHPEstornoPagamento;
    private JXHyperlink jHPNovaLiquidacao;
    private JXHyperlink jHPNovoEstorno;
    private JXHyperlink jHPNovoEstorno1;
    private JXHyperlink jHPNovoPagamento;
    private JXHyperlink jHPRetencao;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPNEstornoEmpenho;
    private JPanel jPNLiquidacao;
    private JPanel jPNPagamento;
    private JPanel jPNRestoInscrito;
    private JPanel jPanel1;
    private JScrollPane jSPMaster;
    private JScrollPane jSPMaster1;
    private JScrollPane jSPMaster3;
    private JScrollPane jSPMaster4;
    private JTextField jTFEmpenhoEstorno;
    private JTextField jTFPesquisaEmpenho;
    private JTextField jTFTotalEmpenhos;
    private JTextField jTFTotalEstornoPag;
    private JTextField jTFTotalPagamento;
    private JTextField jTFTotalRetencao;
    private JTextField jTFValorEmpenho;
    private JTable liquidacaoTable;
    /**
     * Observable at runtime, so the clear and addAll refreshes below reach masterTable through the
     * table binding without rebuilding the model.
     */
    private List<RestoInscrito> listRestoInscrito;
    private JTable masterTable;
    private JTable pagamentoTable;
    /**
     * The last competence query built by jCBCompetenciaActionPerformed. getDado and
     * atualizaListaRestoInscrito rerun it, so refreshes after a dialog ignore any text filter
     * applied through the search field.
     */
    private Query query;
    private BindingGroup bindingGroup;

    public CadRestoInscrito(JFrame jFramePai) {
        // Passes the reference month and year of Principal.unidadeGestora to TceJPanel as ints,
        // which become mesAtual and anoAtual. Without a unidadeGestora both are 0.
        super(Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Beans.isDesignTime is true inside a GUI builder. There the transaction is not started,
        // and initComponents uses an empty list instead of querying.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // The steps after this call depend on the bindings it creates. The column model must
        // already have its four master columns before redefineColunasRestoInscrito calls
        // getColumn(0..3).
        initComponents();

        cadRestoInscrito = this;
        // The static instance is set before the superclass registers the parent frame and
        // controller.
        super.setJFramePai(jFramePai, controller);

        redefineColunasRestoInscrito();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        // The combo is filled before the handler runs because the handler reads its selected
        // index. The handler then reloads the list for that competence, replacing the unfiltered
        // list that initComponents loaded.
        carregaComboCompetencia();
        jCBCompetenciaActionPerformed(null);
        atualizaTotalRestoInscritos();
    }

    /**
     * Same start-up sequence as the JFrame constructor, but the panel is hosted by a JDialog
     * registered through setjDialogPai.
     */
    public CadRestoInscrito(JDialog dialog) {
        super(Principal.unidadeGestora==null?0:(int)Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora==null?0:(int)Principal.unidadeGestora.getAnoReferencia().shortValue());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();

        cadRestoInscrito = this;
        super.setjDialogPai(dialog, controller);

        redefineColunasRestoInscrito();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        carregaComboCompetencia();
        jCBCompetenciaActionPerformed(null);
        atualizaTotalRestoInscritos();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each inner join fetch loads that association in the same query, and because the joins
        // are inner, an empenho missing any of the five associations is left out of the result.
        query = super.getQuery(controller, "RestoInscrito", " inner join fetch entity.relacionamentoFonteRecurso inner join fetch entity.codigoModalidadeDespesa inner join fetch entity.tipoEmpenho inner join fetch entity.codigoSubelemento inner join fetch entity.tipoModalidadeLicitacao", Boolean.TRUE);
        listRestoInscrito = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());

        dateRenderer = new DateCellRenderer();
        cashCellRenderer = new CashCellRenderer();
        jBtFechar = new JButton();
        jPNRestoInscrito = new JPanel();
        jSPMaster = new JScrollPane();
        masterTable = new JTable();
        jLabel1 = new JLabel();
        jTFPesquisaEmpenho = new JTextField();
        jLabel3 = new JLabel();
        jCBCompetencia = new JComboBox<>();
        jTFTotalEmpenhos = new JTextField();
        jHPNovoEstorno1 = new JXHyperlink();
        jHPEditarEstorno1 = new JXHyperlink();
        jLabel9 = new JLabel();
        jCBTipoPesquisa = new JComboBox<>();
        jPNEstornoEmpenho = new JPanel();
        jSPMaster1 = new JScrollPane();
        cancelamentoRestoTable = new JTable();
        jHPEditarEstorno = new JXHyperlink();
        jHPNovoEstorno = new JXHyperlink();
        jPNPagamento = new JPanel();
        jSPMaster3 = new JScrollPane();
        pagamentoTable = new JTable();
        jHPNovoPagamento = new JXHyperlink();
        jHPEditarPagamento = new JXHyperlink();
        jHPRetencao = new JXHyperlink();
        jHPEstornoPagamento = new JXHyperlink();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel8 = new JLabel();
        jTFEmpenhoEstorno = new JTextField();
        jTFTotalPagamento = new JTextField();
        jTFValorEmpenho = new JTextField();
        jTFTotalEstornoPag = new JTextField();
        jLabel10 = new JLabel();
        jTFTotalRetencao = new JTextField();
        jPNLiquidacao = new JPanel();
        jSPMaster4 = new JScrollPane();
        liquidacaoTable = new JTable();
        jHPNovaLiquidacao = new JXHyperlink();
        jHPEditarLiquidacao = new JXHyperlink();
        jHPEstornoLiquidacao = new JXHyperlink();

        FormListener formListener = new FormListener();

        // The date renderer and the cash renderer are shared. The same instances are reused for
        // the Data and Valor columns of all four tables.
        dateRenderer.setLabelFor(dateRenderer);

        cashCellRenderer.setText("cashCellRenderer1");

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic('s');
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPNRestoInscrito.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Empenhos de Restos a Pagar Inscritos"));

        // A row sorter is created, so view row indexes can differ from list indexes. Every lookup
        // into listRestoInscrito therefore goes through convertRowIndexToModel.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // The binding column order fixes the indexes used everywhere else: 0 Ano, 1 No. Empenho, 2
        // Data, 3 Valor. redefineColunasRestoInscrito and the renderer lines below depend on that
        // order.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, listRestoInscrito, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${ano}"));
        columnBinding.setColumnName("Ano");
        columnBinding.setColumnClass(Short.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEmpenho}"));
        columnBinding.setColumnName("No. Empenho");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEmpenho}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEmpenho}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jSPMaster.setViewportView(masterTable);
        masterTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        jLabel1.setText("Localizar:");

        jTFPesquisaEmpenho.addKeyListener(formListener);

        jLabel3.setText("Visualizar:");

        jCBCompetencia.setModel(new DefaultComboBoxModel<>(new String[]{"Todos"}));
        jCBCompetencia.addActionListener(formListener);

        jTFTotalEmpenhos.setEditable(false);
        jTFTotalEmpenhos.setFont(new Font("Dialog", 1, 12));
        jTFTotalEmpenhos.setForeground(new Color(204, 0, 0));
        jTFTotalEmpenhos.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFTotalEmpenhos.setText("R$0,00");

        jHPNovoEstorno1.setForeground(new Color(0, 0, 0));
        jHPNovoEstorno1.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jHPNovoEstorno1.setText("Novo");
        jHPNovoEstorno1.setClickedColor(new Color(0, 0, 0));
        jHPNovoEstorno1.addActionListener(formListener);

        jHPEditarEstorno1.setForeground(new Color(0, 0, 0));
        jHPEditarEstorno1.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        jHPEditarEstorno1.setText("Editar");
        jHPEditarEstorno1.setClickedColor(new Color(0, 0, 0));
        jHPEditarEstorno1.addActionListener(formListener);

        jLabel9.setText("Filtrar por:");

      // getRestricao and jTFPesquisaEmpenhoKeyReleased branch on these indexes: 0 Número, 1 Data,
      // 2 Valor. Reordering the items changes which filter is built.
      jCBTipoPesquisa.setModel(new DefaultComboBoxModel<>(new String[]{"Número", "Data", "Valor"}));

        GroupLayout jPNRestoInscritoLayout = new GroupLayout(jPNRestoInscrito);
        jPNRestoInscrito.setLayout(jPNRestoInscritoLayout);
        jPNRestoInscritoLayout.setHorizontalGroup(
                jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPNRestoInscritoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jSPMaster, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                                .addGroup(jPNRestoInscritoLayout.createSequentialGroup()
                                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel9, GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel1, GroupLayout.Alignment.TRAILING))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jTFPesquisaEmpenho)
                                                .addComponent(jCBTipoPesquisa, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addGroup(jPNRestoInscritoLayout.createSequentialGroup()
                                                        .addComponent(jLabel3)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(jPNRestoInscritoLayout.createSequentialGroup()
                                                        .addComponent(jHPNovoEstorno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(jHPEditarEstorno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                                .addComponent(jTFTotalEmpenhos, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))
                        .addContainerGap())
        );
        jPNRestoInscritoLayout.setVerticalGroup(
                jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPNRestoInscritoLayout.createSequentialGroup()
                        .addComponent(jSPMaster, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTFTotalEmpenhos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel9)
                                .addComponent(jCBTipoPesquisa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3)
                                .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPNRestoInscritoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFPesquisaEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1)
                                .addComponent(jHPEditarEstorno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPNovoEstorno1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        jPNEstornoEmpenho.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Cancelamentos"));

        cancelamentoRestoTable.setAutoCreateRowSorter(true);
        cancelamentoRestoTable.getTableHeader().setReorderingAllowed(false);

        // The detail table follows masterTable.selectedElement. It shows the selected empenho's
        // cancelamentoRestoList and shows no rows while nothing is selected. The payment and
        // liquidation tables below follow the same pattern.
        ELProperty eLProperty = ELProperty.create("${selectedElement.cancelamentoRestoList}");
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, masterTable, eLProperty, cancelamentoRestoTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numero}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${data}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Only the cancellation table gets this binding. It is enabled exactly while the master
        // table has a selected element.
        Binding enabledBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), cancelamentoRestoTable, BeanProperty.create("enabled"));
        bindingGroup.addBinding(enabledBinding);
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jSPMaster1.setViewportView(cancelamentoRestoTable);

        jHPEditarEstorno.setForeground(new Color(0, 0, 0));
        jHPEditarEstorno.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        jHPEditarEstorno.setText("Editar");
        jHPEditarEstorno.setClickedColor(new Color(0, 0, 0));
        jHPEditarEstorno.addActionListener(formListener);

        jHPNovoEstorno.setForeground(new Color(0, 0, 0));
        jHPNovoEstorno.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jHPNovoEstorno.setText("Novo");
        jHPNovoEstorno.setClickedColor(new Color(0, 0, 0));
        jHPNovoEstorno.addActionListener(formListener);

        GroupLayout jPNEstornoEmpenhoLayout = new GroupLayout(jPNEstornoEmpenho);
        jPNEstornoEmpenho.setLayout(jPNEstornoEmpenhoLayout);
        jPNEstornoEmpenhoLayout.setHorizontalGroup(
                jPNEstornoEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNEstornoEmpenhoLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPNEstornoEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, jPNEstornoEmpenhoLayout.createSequentialGroup()
                                        .addComponent(jSPMaster1, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
                                        .addGap(23, 23, 23))
                                .addGroup(GroupLayout.Alignment.TRAILING, jPNEstornoEmpenhoLayout.createSequentialGroup()
                                        .addComponent(jHPNovoEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jHPEditarEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(31, 31, 31)))
                        ));
        jPNEstornoEmpenhoLayout.setVerticalGroup(
                jPNEstornoEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPNEstornoEmpenhoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSPMaster1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPNEstornoEmpenhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jHPEditarEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPNovoEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        jPNPagamento.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Pagamento"));

        pagamentoTable.setAutoCreateRowSorter(true);
        pagamentoTable.getTableHeader().setReorderingAllowed(false);

        eLProperty = ELProperty.create("${selectedElement.pagamentoRestoList}");
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, masterTable, eLProperty, pagamentoTable);
        // Columns are Número, Data and Valor. Valor is the computed somatorioItemPagamentoResto of
        // each payment, the same figure the summary sums into Total Pago.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroParcela}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataPagamento}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${somatorioItemPagamentoResto}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jSPMaster3.setViewportView(pagamentoTable);

        jHPNovoPagamento.setForeground(new Color(0, 0, 0));
        jHPNovoPagamento.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jHPNovoPagamento.setText("Novo");
        jHPNovoPagamento.setClickedColor(new Color(0, 0, 0));
        jHPNovoPagamento.addActionListener(formListener);

        jHPEditarPagamento.setForeground(new Color(0, 0, 0));
        jHPEditarPagamento.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        jHPEditarPagamento.setText("Editar");
        jHPEditarPagamento.setClickedColor(new Color(0, 0, 0));
        jHPEditarPagamento.addActionListener(formListener);

        jHPRetencao.setForeground(new Color(0, 0, 0));
        jHPRetencao.setIcon(new ImageIcon(getClass().getResource("/img/retencao.png"))); // NOI18N
        jHPRetencao.setText("Retenção");
        jHPRetencao.setClickedColor(new Color(0, 0, 0));
        jHPRetencao.addActionListener(formListener);

        jHPEstornoPagamento.setForeground(new Color(0, 0, 0));
        jHPEstornoPagamento.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jHPEstornoPagamento.setText("Estorno");
        jHPEstornoPagamento.setClickedColor(new Color(0, 0, 0));
        jHPEstornoPagamento.addActionListener(formListener);

        GroupLayout jPNPagamentoLayout = new GroupLayout(jPNPagamento);
        jPNPagamento.setLayout(jPNPagamentoLayout);
        jPNPagamentoLayout.setHorizontalGroup(
                jPNPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNPagamentoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPNPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, jPNPagamentoLayout.createSequentialGroup()
                                        .addComponent(jHPNovoPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jHPEditarPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jHPEstornoPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jHPRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jSPMaster3, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE))
                        .addContainerGap())
        );
        jPNPagamentoLayout.setVerticalGroup(
                jPNPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPNPagamentoLayout.createSequentialGroup()
                        .addComponent(jSPMaster3, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPNPagamentoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jHPRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPEstornoPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPEditarPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPNovoPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // Summary panel. atualizaValorTotaisSecundarios fills its five read-only fields from the
        // controller's current empenho.
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Resumo"));

        jLabel2.setText("Total do Empenho:");

        jLabel5.setText("Total Pago:");

        jLabel6.setText("Total Anulado:");

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Total Estorno Pagamento:");

        jTFEmpenhoEstorno.setEditable(false);
        jTFEmpenhoEstorno.setFont(new Font("Dialog", 1, 12));
        jTFEmpenhoEstorno.setForeground(new Color(204, 0, 0));
        jTFEmpenhoEstorno.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFEmpenhoEstorno.setText("R$0,00");

        jTFTotalPagamento.setEditable(false);
        jTFTotalPagamento.setFont(new Font("Dialog", 1, 12));
        jTFTotalPagamento.setForeground(new Color(204, 0, 0));
        jTFTotalPagamento.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFTotalPagamento.setText("R$0,00");

        jTFValorEmpenho.setEditable(false);
        jTFValorEmpenho.setFont(new Font("Dialog", 1, 12));
        jTFValorEmpenho.setForeground(new Color(204, 0, 0));
        jTFValorEmpenho.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFValorEmpenho.setText("R$0,00");

        jTFTotalEstornoPag.setEditable(false);
        jTFTotalEstornoPag.setFont(new Font("Dialog", 1, 12));
        jTFTotalEstornoPag.setForeground(new Color(204, 0, 0));
        jTFTotalEstornoPag.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFTotalEstornoPag.setText("R$0,00");

        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Total Retenção:");

        jTFTotalRetencao.setEditable(false);
        jTFTotalRetencao.setFont(new Font("Dialog", 1, 12));
        jTFTotalRetencao.setForeground(new Color(204, 0, 0));
        jTFTotalRetencao.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFTotalRetencao.setText("R$0,00");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(45, 45, 45)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel5)
                                                .addComponent(jLabel6)
                                                .addComponent(jLabel2)))
                                .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jTFEmpenhoEstorno, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
                                .addComponent(jTFTotalPagamento, GroupLayout.Alignment.LEADING)
                                .addComponent(jTFTotalEstornoPag, GroupLayout.Alignment.LEADING)
                                .addComponent(jTFTotalRetencao, GroupLayout.Alignment.LEADING)
                                .addComponent(jTFValorEmpenho))
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFValorEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFEmpenhoEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFTotalPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel5))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFTotalEstornoPag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel8))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFTotalRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel10))
                        .addContainerGap(17, Short.MAX_VALUE))
        );

        jPNLiquidacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Liquidação"));

        liquidacaoTable.setAutoCreateRowSorter(true);
        liquidacaoTable.getTableHeader().setReorderingAllowed(false);

        eLProperty = ELProperty.create("${selectedElement.liquidacaoRestosList}");
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, masterTable, eLProperty, liquidacaoTable);
        // Unlike the other tables, only the Número column here is explicitly made non-editable.
        // The Data and Valor columns keep the binding's default editability.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroLiquidacao}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataLiquidacao}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorLiquidacao}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jSPMaster4.setViewportView(liquidacaoTable);

        jHPNovaLiquidacao.setForeground(new Color(0, 0, 0));
        jHPNovaLiquidacao.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jHPNovaLiquidacao.setText("Novo");
        jHPNovaLiquidacao.setClickedColor(new Color(0, 0, 0));
        jHPNovaLiquidacao.addActionListener(formListener);

        jHPEditarLiquidacao.setForeground(new Color(0, 0, 0));
        jHPEditarLiquidacao.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        jHPEditarLiquidacao.setText("Editar");
        jHPEditarLiquidacao.setClickedColor(new Color(0, 0, 0));
        jHPEditarLiquidacao.addActionListener(formListener);

        jHPEstornoLiquidacao.setForeground(new Color(0, 0, 0));
        jHPEstornoLiquidacao.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jHPEstornoLiquidacao.setText("Estorno");
        jHPEstornoLiquidacao.setClickedColor(new Color(0, 0, 0));
        jHPEstornoLiquidacao.addActionListener(formListener);

        GroupLayout jPNLiquidacaoLayout = new GroupLayout(jPNLiquidacao);
        jPNLiquidacao.setLayout(jPNLiquidacaoLayout);
        jPNLiquidacaoLayout.setHorizontalGroup(
                jPNLiquidacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNLiquidacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPNLiquidacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jSPMaster4, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, jPNLiquidacaoLayout.createSequentialGroup()
                                        .addComponent(jHPNovaLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jHPEditarLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jHPEstornoLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        jPNLiquidacaoLayout.setVerticalGroup(
                jPNLiquidacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPNLiquidacaoLayout.createSequentialGroup()
                        .addComponent(jSPMaster4, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPNLiquidacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jHPEstornoLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPEditarLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jHPNovaLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jPanel1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(14, 14, 14))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jPNRestoInscrito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jPNPagamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(jPNLiquidacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPNEstornoEmpenho, 0, 359, Short.MAX_VALUE)
                                .addComponent(jBtFechar, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE))
                        .addContainerGap())
        );

        // Gives the master panel and the summary panel the same width so they line up in the left
        // column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jPNRestoInscrito, jPanel1});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jPNEstornoEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jPNLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jPNPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jPNRestoInscrito, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );

        // Binds the group's bindings that are still unbound, which here is the enabled-state
        // binding. The table bindings were bound one by one above.
        bindingGroup.bind();
    }

    /**
     * A single listener for every link, the Fechar button, the competence combo and the search
     * field. It dispatches by comparing the event source by identity.
     */
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtFechar) {
                CadRestoInscrito.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jCBCompetencia) {
                CadRestoInscrito.this.jCBCompetenciaActionPerformed(evt);
            } else if (evt.getSource() == jHPNovoEstorno1) {
                CadRestoInscrito.this.jHPNovoEstorno1ActionPerformed(evt);
            } else if (evt.getSource() == jHPEditarEstorno1) {
                CadRestoInscrito.this.jHPEditarEstorno1ActionPerformed(evt);
            } else if (evt.getSource() == jHPEditarEstorno) {
                CadRestoInscrito.this.jHPEditarEstornoActionPerformed(evt);
            } else if (evt.getSource() == jHPNovoEstorno) {
                CadRestoInscrito.this.jHPNovoEstornoActionPerformed(evt);
            } else if (evt.getSource() == jHPNovoPagamento) {
                CadRestoInscrito.this.jHPNovoPagamentoActionPerformed(evt);
            } else if (evt.getSource() == jHPEditarPagamento) {
                CadRestoInscrito.this.jHPEditarPagamentoActionPerformed(evt);
            } else if (evt.getSource() == jHPRetencao) {
                CadRestoInscrito.this.jHPRetencaoActionPerformed(evt);
            } else if (evt.getSource() == jHPEstornoPagamento) {
                CadRestoInscrito.this.jHPEstornoPagamentoActionPerformed(evt);
            } else if (evt.getSource() == jHPNovaLiquidacao) {
                CadRestoInscrito.this.jHPNovaLiquidacaoActionPerformed(evt);
            } else if (evt.getSource() == jHPEditarLiquidacao) {
                CadRestoInscrito.this.jHPEditarLiquidacaoActionPerformed(evt);
            } else if (evt.getSource() == jHPEstornoLiquidacao) {
                CadRestoInscrito.this.jHPEstornoLiquidacaoActionPerformed(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Only key release is used. By then the field's text already includes the typed character,
         * so the search sees the current value.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFPesquisaEmpenho) {
                CadRestoInscrito.this.jTFPesquisaEmpenhoKeyReleased(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * The panel closes only when cancelarOperacao returns true. Clearing the static instance
     * before dispose lets the next open create a new panel.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadRestoInscrito = null;
            super.dispose();
        }
    }

    /**
     * The evt argument is unused; the constructor calls this with null. It rebuilds the query for
     * the chosen competence, stores it in the query field and replaces the list contents.
     */
    private void jCBCompetenciaActionPerformed(ActionEvent evt) {


        if (jCBCompetencia.getSelectedIndex() > 0) {

            mesAtual = (short) jCBCompetencia.getSelectedIndex();

            query = super.getQuery(controller, "RestoInscrito", " inner join fetch entity.relacionamentoFonteRecurso inner join fetch entity.codigoModalidadeDespesa inner join fetch entity.tipoEmpenho inner join fetch entity.codigoSubelemento inner join fetch entity.tipoModalidadeLicitacao", Boolean.FALSE);

        } else {
            query = super.getQuery(controller, "RestoInscrito", " inner join fetch entity.relacionamentoFonteRecurso inner join fetch entity.codigoModalidadeDespesa inner join fetch entity.tipoEmpenho inner join fetch entity.codigoSubelemento inner join fetch entity.tipoModalidadeLicitacao", Boolean.TRUE);
        }

        // The list is cleared and refilled in place rather than replaced, because masterTable
        // stays bound to this same observable list object.
        Collection data = controller.atualizarLista(query);
        listRestoInscrito.clear();
        listRestoInscrito.addAll(data);
        atualizaTotalRestoInscritos();
    }

    /**
     * Returns the WHERE clause for the current search type. It returns an empty string when a date
     * search has no text, and null when the date text is not yet a complete valid date, which
     * tells the caller to leave the list as it is.
     */
    private String getRestricao() {

        if (jCBTipoPesquisa.getSelectedIndex() == 0) {
            // The :pesquisa parameter is bound by the caller. This branch is used even when the
            // text is empty, and then the whole list matches.
            return "where numeroEmpenho like :pesquisa ";
        } else if (jCBTipoPesquisa.getSelectedIndex() == 1) {
            if (jTFPesquisaEmpenho.getText().equals("")) {
                return "";
            } else if (jTFPesquisaEmpenho.getText().length() >= 10 && Utils.isValidDate(jTFPesquisaEmpenho.getText())) {
                // The date converted by Utils.dataContrario is placed directly in the clause as a
                // range from 00:00:00 to 23:59:59, so every empenho of that day matches whatever
                // its time. No parameter is set for this type.
                return "where dataEmpenho between '" + Utils.dataContrario(jTFPesquisaEmpenho.getText()) + " 00:00:00' "
                        + "and '" + Utils.dataContrario(jTFPesquisaEmpenho.getText()) + " 23:59:59' ";
            } else {
                return null;
            }
        } else {
            // Exact match on the value, with :pesquisa bound by the caller to a BigDecimal.
            return "where valorEmpenho = :pesquisa ";
        }

    }

    /**
     * Runs a new query on every key release, combining getRestricao with the competence. The
     * result goes into a local query and is never stored in the query field, so a later getDado
     * refresh restores the unfiltered competence list.
     */
    private void jTFPesquisaEmpenhoKeyReleased(KeyEvent evt) {

        String restricao = getRestricao();

        // A null restriction means an incomplete date. The method returns before any query, so the
        // table keeps its current rows.
        if (restricao == null) {
            return;
        }

        Query qr = null;

        if (jCBCompetencia.getSelectedIndex() == 0) {
            qr = controller.getEntityManager().createQuery("SELECT entity FROM RestoInscrito entity " + restricao);
        } else {
            // An empty restriction needs its own "where " before the competence terms. Otherwise "
            // and " joins them. For example, Número with month 3 gives "where numeroEmpenho like
            // :pesquisa  and anoReferencia = " followed by anoAtual and " and mesReferencia = 3".
            qr = controller.getEntityManager().createQuery("SELECT entity FROM RestoInscrito entity " + (restricao.equals("") ? "where " : restricao + " and ") + "anoReferencia = " + anoAtual + " and mesReferencia = " + mesAtual);
        }

        // O texto digitado entra como parâmetro, não concatenado na consulta
        if (jCBTipoPesquisa.getSelectedIndex() == 0) {
            // The trailing % makes it a prefix match. Typing "12" finds numbers starting with 12,
            // and empty text becomes "%", which matches every number.
            qr.setParameter("pesquisa", jTFPesquisaEmpenho.getText() + "%");
        } else if (jCBTipoPesquisa.getSelectedIndex() != 1) {
            try {
                // Only plain decimal text parses. "1500.50" works, but "1.500,50" or an empty
                // field throws NumberFormatException, and the search then stops without touching
                // the list.
                qr.setParameter("pesquisa", new BigDecimal(jTFPesquisaEmpenho.getText()));
            } catch (NumberFormatException e) {
                return;
            }
        }

        // Same in-place refresh as the competence handler, followed by a new total of the rows now
        // listed.
        Collection data = controller.atualizarLista(qr);
        listRestoInscrito.clear();
        listRestoInscrito.addAll(data);
        atualizaTotalRestoInscritos();
    }

    /**
     * New cancellation. The selected empenho becomes the controller's entity and is passed to the
     * dialog with a null cancellation, which is the new-record case.
     */
    private void jHPNovoEstornoActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o seu cancelamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Converts the view row to a model row because the table may be sorted. For example, with
        // rows sorted by Valor, view row 0 can be list index 5.
        RestoInscrito entity = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        this.controller.setRestoInscrito(entity);
        this.chamaDadosRestoInscritoEstorno(null, entity);
    }

    /**
     * Only the cancellation selection is checked. The master selection is only read when the
     * controller holds no entity, which after any settled master selection it does, because
     * getSelectedLine sets it.
     */
    private void jHPEditarEstornoActionPerformed(ActionEvent evt) {

        if (cancelamentoRestoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o cancelamento ao qual deseja alterar.", "Cancelamento não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (this.controller.getRestoInscrito() == null) {
            RestoInscrito emp = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            this.controller.setRestoInscrito(emp);
        }
        // The detail table lists the controller entity's cancelamentoRestoList, so its converted
        // row indexes that same list. The dialog then receives the cancellation and the empenho it
        // belongs to.
        CancelamentoResto entity = (CancelamentoResto) this.controller.getRestoInscrito().getCancelamentoRestoList().get(cancelamentoRestoTable.convertRowIndexToModel(cancelamentoRestoTable.getSelectedRow()));
        this.chamaDadosRestoInscritoEstorno(entity, entity.getRestoInscrito());
    }

    /**
     * New payment. The selected empenho becomes the controller's entity, and the dialog receives a
     * new, empty PagamentoResto together with that empenho.
     */
    private void jHPNovoPagamentoActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        RestoInscrito entity = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        this.controller.setRestoInscrito(entity);

        PagamentoResto pagamento = new PagamentoResto();
        pagamento.setRestoInscrito(entity);
        this.chamaDadosPagamento(new PagamentoResto(), entity);
    }

    private void jHPEditarPagamentoActionPerformed(ActionEvent evt) {
        // Editing needs both a master row and a payment row. Otherwise a message is shown and
        // nothing opens.
        if (pagamentoTable.getSelectedRow() != -1 && masterTable.getSelectedRow() != -1) {

            if (this.controller.getRestoInscrito() == null) {
                RestoInscrito emp = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                this.controller.setRestoInscrito(emp);
            }

            // Indexes the controller entity's pagamentoRestoList with the converted payment row,
            // the list that pagamentoTable displays for the selected empenho.
            PagamentoResto entity = (PagamentoResto) this.controller.getRestoInscrito().getPagamentoRestoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));
            this.chamaDadosPagamento(entity, entity.getRestoInscrito());
        } else {

            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja alterar.", "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the retention window for the selected payment. Only one such window is kept, through
     * the static CadRetencaoResto.cadRetencaoResto.
     */
    private void jHPRetencaoActionPerformed(ActionEvent evt) {
        if (pagamentoTable.getSelectedRow() != -1 && masterTable.getSelectedRow() != -1) {

            if (this.controller.getRestoInscrito() == null) {
                RestoInscrito resto = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                this.controller.setRestoInscrito(resto);
            }

            PagamentoResto entity = (PagamentoResto) this.controller.getRestoInscrito().getPagamentoRestoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));

            // An already open retention window is shown and brought to front unchanged. The
            // payment picked here is only passed when a new window is created.
            if (CadRetencaoResto.cadRetencaoResto != null) {
                CadRetencaoResto.cadRetencaoResto.setVisible(true);
                CadRetencaoResto.cadRetencaoResto.getJFrame().toFront();
            } else {
                JFrame frame = new JFrame("Cadastro de Retenção de Restos a Pagar - Sagres 2015");
                // Principal.showJFrame receives the new panel, its frame and this class. The panel
                // gets the controller's empenho and the selected payment.
                Principal.showJFrame(new CadRetencaoResto(this.controller.getRestoInscrito(), frame, entity), frame,this.getClass());
            }
        } else {

            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja lançar a retenção.", "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the payment reversal dialog for the controller's empenho. Unlike the data dialogs, no
     * observer is registered on it, so its outcome does not come back through getDado.
     */
    private void jHPEstornoPagamentoActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno do pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (this.controller.getRestoInscrito() == null) {
            RestoInscrito resto = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            this.controller.setRestoInscrito(resto);
        }

        // An undecorated helper frame is handed to the dialog next to the real parent frame. Every
        // dialog opener in this class follows the same pattern.
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadPagamentoRestoEstorno dialog = new CadPagamentoRestoEstorno(this.controller.getRestoInscrito(), super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setTitle("Cadastro de Estorno de Pagamento de Resto a Pagar - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);

    }

    /**
     * Clears the controller's entity so chamaDadosRestoInscrito opens the empenho dialog with
     * null, the new-record case. The edit handlers then fall back to the master selection, because
     * their null checks now pass.
     */
    private void jHPNovoEstorno1ActionPerformed(ActionEvent evt) {
        this.controller.setRestoInscrito(null);
        this.chamaDadosRestoInscrito();
    }

    /**
     * Edit empenho. It requires a master row and loads that row's entity into the controller
     * before opening the same dialog as Novo.
     */
    private void jHPEditarEstorno1ActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        RestoInscrito entity = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        this.controller.setRestoInscrito(entity);
        this.chamaDadosRestoInscrito();
    }

    /**
     * New liquidation. It passes a null liquidation and the selected empenho, mirroring the
     * new-cancellation handler.
     */
    private void jHPNovaLiquidacaoActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar a liquidação.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        RestoInscrito entity = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        this.controller.setRestoInscrito(entity);
        this.chamaDadosLiquidacaoRestos(null, entity);
    }

    /**
     * Same two-selection rule as payment editing. The liquidation row is converted and used to
     * index the controller entity's liquidacaoRestosList.
     */
    private void jHPEditarLiquidacaoActionPerformed(ActionEvent evt) {
        if (liquidacaoTable.getSelectedRow() != -1 && masterTable.getSelectedRow() != -1) {

            if (this.controller.getRestoInscrito() == null) {
                RestoInscrito emp = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                this.controller.setRestoInscrito(emp);
            }

            LiquidacaoRestos entity = (LiquidacaoRestos) this.controller.getRestoInscrito().getLiquidacaoRestosList().get(liquidacaoTable.convertRowIndexToModel(liquidacaoTable.getSelectedRow()));
            this.chamaDadosLiquidacaoRestos(entity, entity.getRestoInscrito());
        } else {

            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois a liquidação que deseja alterar.", "Liquidação não selecionada...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Liquidation reversal needs only a master row. It acts on the controller's current entity,
     * filling it from the selection when it is null.
     */
    private void jHPEstornoLiquidacaoActionPerformed(ActionEvent evt) {
        if (masterTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno de liquidação.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (this.controller.getRestoInscrito() == null) {
            RestoInscrito resto = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            this.controller.setRestoInscrito(resto);
        }

        this.chamaDadosEstornoLiquidacaoRestos(this.controller.getRestoInscrito());
    }

    /**
     * Like the payment reversal dialog, this dialog gets no observer, so the panel is not
     * refreshed through getDado after it.
     */
    private void chamaDadosEstornoLiquidacaoRestos(RestoInscrito resto) {

        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadLiquidacaoRestosEstorno dialog = new CadLiquidacaoRestosEstorno(resto, super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setTitle("Cadastro de Estorno de Liquidação Restos - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Registers this panel as the dialog's observer, so a saved liquidation comes back through
     * getDado and reloads the list while keeping the selected row.
     */
    private void chamaDadosLiquidacaoRestos(LiquidacaoRestos liq, RestoInscrito resto) {

        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadDadosLiquidacaoRestos dialog = new CadDadosLiquidacaoRestos(liq, resto, super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setObserverListener(this);
        dialog.setTitle("Cadastro de Liquidação - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);
    }

    private void chamaDadosPagamento(PagamentoResto pag, RestoInscrito resto) {

        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadDadosPagamentoResto dialog = new CadDadosPagamentoResto(pag, resto, super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setObserverListener(this);
        dialog.setTitle("Cadastro de Pagamento de Restos - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * A null cancResto means a new cancellation and a non-null one an edit. The panel is
     * registered as observer so getDado refreshes after save.
     */
    private void chamaDadosRestoInscritoEstorno(CancelamentoResto cancResto, RestoInscrito resto) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadDadosCancelamentoResto dialog = new CadDadosCancelamentoResto(cancResto, resto, super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setObserverListener(this);
        dialog.setTitle("Cadastro de Cancelamento de Resto - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Always passes the controller's current entity, which is null after Novo and the selected
     * empenho after Editar. A RestoInscrito reported back triggers a full reload in getDado.
     */
    private void chamaDadosRestoInscrito() {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated(true);

        CadDadosRestoInscrito dialog = new CadDadosRestoInscrito(this.controller.getRestoInscrito(), super.getJFramePai(),jFrame,Boolean.TRUE);
        dialog.setObserverListener(this);
        dialog.setTitle("Cadastro de Empenhos de Restos a Pagar - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);

    }

    /**
     * Sets preferred widths of 40 for Ano and 80 for the other three columns. It also puts one
     * shared MesclarTabelas renderer on Ano and No. Empenho, and the shared date and cash
     * renderers on Data and Valor. It depends on the column order fixed by the master binding.
     */
    private void redefineColunasRestoInscrito() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(80);

        MesclarTabelas mesclar = new MesclarTabelas();
        masterTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        masterTable.getColumnModel().getColumn(1).setCellRenderer(mesclar);
        masterTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        masterTable.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);
    }

    /**
     * All three detail restylers assume the binding order Número, Data, Valor. Each builds a new
     * MesclarTabelas for the Número column and reuses the shared date and cash renderers.
     */
    private void redefineColunasEstorno() {
        cancelamentoRestoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        cancelamentoRestoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        cancelamentoRestoTable.getColumnModel().getColumn(2).setPreferredWidth(80);

        MesclarTabelas mesclar = new MesclarTabelas();
        cancelamentoRestoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        cancelamentoRestoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        cancelamentoRestoTable.getColumnModel().getColumn(2).setCellRenderer(cashCellRenderer);
    }

    private void redefineColunasLiquidacao() {
        liquidacaoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(2).setPreferredWidth(80);

        MesclarTabelas mesclar = new MesclarTabelas();
        liquidacaoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        liquidacaoTable.getColumnModel().getColumn(2).setCellRenderer(cashCellRenderer);
    }

    private void redefineColunasPagamento() {
        pagamentoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(2).setPreferredWidth(80);

        MesclarTabelas mesclar = new MesclarTabelas();
        pagamentoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        pagamentoTable.getColumnModel().getColumn(2).setCellRenderer(cashCellRenderer);
    }

    /**
     * Public, and called once from each constructor. Each call adds another listener, so calling
     * it again would restyle and recompute twice per selection change.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // When the selection is empty the summary fields are left as they were. Only a
                // settled, non-empty selection restyles the detail tables and refreshes the
                // totals.
                if (!lsm.isSelectionEmpty()) {
                    // Checks the column count first because getColumn(0) on a table with no
                    // columns would throw. Each detail table is restyled only once its bound
                    // columns exist.
                    if (cancelamentoRestoTable.getColumnCount() > 0) {
                        redefineColunasEstorno();
                        cancelamentoRestoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (liquidacaoTable.getColumnCount() > 0) {
                        redefineColunasLiquidacao();
                        liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (pagamentoTable.getColumnCount() > 0) {
                        redefineColunasPagamento();
                        pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    // This call also runs getSelectedLine. Every settled selection therefore
                    // replaces the controller's current entity, which is what the edit, retention
                    // and reversal handlers later rely on.
                    atualizaValorTotaisSecundarios();
                }
            }
        });
    }

    /**
     * Exposes the parent frame held by TceJPanel, the same kind of accessor this class calls on
     * the open retention window to bring it to front.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    private void carregaComboCompetencia() {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel<>();

        dcb.addElement("Todos");
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                dcb.addElement("0" + i + "/" + Principal.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + Principal.unidadeGestora.getAnoReferencia());
            }
        }
        jCBCompetencia.setModel(dcb);
        jCBCompetencia.setSelectedItem((mesAtual < 10 ? "0" : "") + mesAtual + "/" + anoAtual);
    }

    /**
     * Observer callback from the data dialogs. A null object is ignored, and the object's type
     * decides how much to refresh. Any type other than the four handled ones does nothing.
     */
    @Override
    public void getDado(Object object) {
        if (object == null) {
            return;
        }
        // A saved empenho reloads the whole list with the stored competence query and updates the
        // total. The master selection is not restored in this branch.
        if (object instanceof RestoInscrito) {
            Collection data = controller.atualizarLista(query);
            listRestoInscrito.clear();
            listRestoInscrito.addAll(data);
            atualizaTotalRestoInscritos();
        } else if (object instanceof CancelamentoResto) {
            // For detail records the list is reloaded while keeping the selected row, the
            // controller's entity is taken from that row again, and the matching detail table is
            // restyled.
            atualizaListaRestoInscrito();
            getSelectedLine();
            redefineColunasEstorno();
        } else if (object instanceof LiquidacaoRestos) {
            atualizaListaRestoInscrito();
            getSelectedLine();
            redefineColunasLiquidacao();
        } else if (object instanceof PagamentoResto) {
            atualizaListaRestoInscrito();
            getSelectedLine();
            redefineColunasPagamento();
        }
    }

    /**
     * Reloads with the stored query and then reselects the same view row index. It expects a row
     * to be selected before the reload, since that index is passed straight to
     * setRowSelectionInterval.
     */
    private void atualizaListaRestoInscrito() {
        int i = masterTable.getSelectedRow();
        Collection data = controller.atualizarLista(query);
        listRestoInscrito.clear();
        listRestoInscrito.addAll(data);
        masterTable.setRowSelectionInterval(i, i);
        atualizaTotalRestoInscritos();

    }

    /**
     * Maps the selected view row to its list index and makes that empenho the controller's current
     * entity. It requires a selection, because getSelectedRow returns -1 otherwise.
     */
    private void getSelectedLine() {
        RestoInscrito emp = listRestoInscrito.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));

        controller.setRestoInscrito(emp);

    }

    /**
     * Sums valorEmpenho over every entity in the list, including rows a sort has moved, and
     * formats the result as Brazilian currency. For example, 1000.00 plus 500.50 becomes something
     * like R$ 1.500,50, and an empty list gives R$ 0,00.
     */
    private String totalRestoInscritos() {
        BigDecimal valor = BigDecimal.ZERO;
        for (RestoInscrito e : listRestoInscrito) {
            valor = valor.add(e.getValorEmpenho());
        }
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }

    private void atualizaTotalRestoInscritos() {
        jTFTotalEmpenhos.setText("Total Empenhado: " + totalRestoInscritos());
    }

    /**
     * Refreshes the controller's entity from the selection and then fills five summary fields from
     * it. These are the empenho value and the sums of payment somatorios, cancellation values,
     * payment reversal values and the retentions of every payment.
     */
    private void atualizaValorTotaisSecundarios() {
        getSelectedLine();
        String total = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(controller.getRestoInscrito().getValorEmpenho());
        jTFValorEmpenho.setText(total);

        BigDecimal valor = BigDecimal.ZERO;

        // Adds each payment's somatorioItemPagamentoResto. For example, two payments of 100.00 and
        // 50.00 show 150,00 in Total Pago.
        for (PagamentoResto p : controller.getRestoInscrito().getPagamentoRestoList()) {
            valor = valor.add(p.getSomatorioItemPagamentoResto());
        }
        total = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        jTFTotalPagamento.setText(total);

        valor = BigDecimal.ZERO;
        for (CancelamentoResto e : controller.getRestoInscrito().getCancelamentoRestoList()) {
            valor = valor.add(e.getValor());
        }
        total = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        jTFEmpenhoEstorno.setText(total);

        valor = BigDecimal.ZERO;
        // Reversals come from the empenho's own pagamentoRestoEstornoList, not from the individual
        // payments.
        for (PagamentoRestoEstorno pre : controller.getRestoInscrito().getPagamentoRestoEstornoList()) {
            valor = valor.add(pre.getValorEstorno());
        }

        total = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        jTFTotalEstornoPag.setText(total);

        valor = BigDecimal.ZERO;
        // Retentions sit under each payment, so both loops are needed. For example, payments with
        // retentions of 10.00 and 5.00, plus 2.50 on another payment, total 17.50.
        for (PagamentoResto p : controller.getRestoInscrito().getPagamentoRestoList()) {
            for (RetencaoResto ret : p.getRetencaoRestoList()) {
                valor = valor.add(ret.getValorRetencao());
            }
        }
        total = total = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        jTFTotalRetencao.setText(total);
    }
}
