/*
 * A modal Swing dialog for creating, editing or deleting one payment (PagamentoResto) of a
 * RestoInscrito, with a table of that payment's items. The constructor opens an entity-manager
 * transaction outside design time and builds the widgets. It binds the payment's fields to the
 * text fields and date picker through the controller, and for an existing payment it merges it and
 * shows the sum of its items. Novo and Remover only stage work in the controller and flag a
 * pending change; Salvar validates, persists, reloads the items and refreshes the sum. Item
 * creation and editing open a child dialog that reports back through getDado, and both close paths
 * unbind, roll back the open transaction and notify the registered listener with an empty
 * PagamentoResto.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.PagamentoRestoController;
import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2015.TipoFonteRecurso;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 *
 * Classe para inclusão, alteração ou exclusão de dados referentes aos pagamentos
 * de cada parcela de restos a pagar. As informações são: data de pagamento e número da parcela.
 */
@SuppressWarnings({"ResultOfObjectAllocationIgnored", "serial"})
public class CadDadosPagamentoResto extends TceJDialog implements ObserverListener {

    // Owns the entity manager, the current PagamentoResto and the field bindings; every query,
    // bind, save and rollback in this dialog goes through it.
    private PagamentoRestoController controller = new PagamentoRestoController();
    private Logger log = Logger.getLogger(CadDadosPagamentoResto.class);
    // Built once from Principal.unidadeGestora's description; each catch block in
    // jBtSalvarActionPerformed uses it to report the failure alongside the log.
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private RestoInscrito restoInscrito;
    private ObserverListener listener;
    // Set to false by Novo and true by Remover; on Salvar it selects salvarTransacao for a staged
    // deletion and salvar otherwise.
    private boolean excluir;
    // Points at the most recently constructed dialog and is reset to null on both close paths,
    // Fechar and the window close button.
    public static CadDadosPagamentoResto cadDadosPagamentoResto = null;
    private CashCellRenderer cashCellRenderer;
    private JTable itemPagamentoRestoTable;
    private JButton jBtAtualizar2;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtNovoItemPagamento;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataPagamento;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JScrollPane jSPMaster3;
    private JTextField jTFMensagem;
    private JTextField jTFNumParcela;
    private JTextField jTFRestoInscrito;
    private JTextField jTFValorPagamentoResto;
    private List<CadastroConta> listContaBancaria;
    // Observable list bound to itemPagamentoRestoTable, so getDado refreshes the rows by clearing
    // and refilling this same list instead of replacing it.
    private List<ItemPagamentoResto> listItemPagamentoResto;
    private List<TipoFonteRecurso> listTipoFonteRecurso;
    // The payment whose fields are currently bound; it must be non-null before initComponents
    // runs, because the item query reads its id.
    private PagamentoResto pagamentoResto;
    private Query queryContaBancaria;
    // Parameterized with the payment id at the moment it is built; it is rebuilt after each
    // successful save, and getDado reuses whichever query is current.
    private Query queryItemPagamentoResto;
    private Query queryTipoFonteRecurso;
    private BindingGroup bindingGroup;

    // Receives the payment to edit (or null for none), its RestoInscrito, the main frame handed to
    // TceJDialog, and the Swing parent and modality.
    public CadDadosPagamentoResto(PagamentoResto pag, RestoInscrito resto, JFrame jFramePai, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The transaction stays open for the dialog's lifetime: both close paths roll it back, and
        // the RollbackException handler in Salvar begins it again.
        if (!java.beans.Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // A fresh PagamentoResto stands in when pag is null, so initComponents can build the item
        // query; its id is then null, and the query gets a null parameter.
        this.pagamentoResto = pag != null ? pag : new PagamentoResto();
        initComponents();
        cadDadosPagamentoResto = this;
        this.restoInscrito = resto;
        // Binding happens only after initComponents has created the fields; with a non-null pag,
        // getPagamentoResto first drops any earlier bindings.
        pagamentoResto = getPagamentoResto(pag);
        super.setJFramePai(jFramePai, controller);

        addListenerWindowClosing();

        // No payment, or one whose id is null or 0, counts as new: the fields stay disabled until
        // the user clicks Novo.
        if( pag == null || pag.getIdPagamentosRestos() == null || pag.getIdPagamentosRestos() == 0) {
            this.setEnableComponents(false);
        } else {
            // merge returns the instance managed by this dialog's entity manager; that copy is
            // rebound and handed to the controller so later saves act on it.
            pag = controller.getEntityManager().merge(pag);
            pagamentoResto = getPagamentoResto(pag);
            controller.setPagamentoResto(pagamentoResto);

            // For an existing payment the parcel number and value are locked, while the date
            // picker and the new-item button keep their default enabled state.
            jTFNumParcela.setEnabled(false);
            jTFValorPagamentoResto.setEnabled(false);
            // exibe o somatório dos itens de pagamento já cadastrados
            jTFValorPagamentoResto.setText( pagamentoResto.getSomatorioItemPagamentoResto().toString() );
        }
    }

    // Loads the lookup lists and payment items from the database, creates every widget, binds the
    // item table, lays out the form and centres the dialog.
    @SuppressWarnings({"UnusedAssignment", "unchecked"})
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Outside design time the lists come from JPQL queries wrapped as observable lists; in the
        // GUI designer they are empty lists and no query runs.
        queryTipoFonteRecurso = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM TipoFonteRecurso g");
        listTipoFonteRecurso = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryTipoFonteRecurso.getResultList());
        queryContaBancaria = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CadastroConta g");
        listContaBancaria = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryContaBancaria.getResultList());
        pagamentoResto = pagamentoResto;
        // Example: with a payment id of 5, only items whose pagamentoResto.id equals 5 are loaded
        // into the table.
        queryItemPagamentoResto = controller.getEntityManager().createQuery("SELECT i FROM ItemPagamentoResto i WHERE i.pagamentoResto.id = :idPagamento").setParameter("idPagamento", pagamentoResto.getIdPagamentosRestos());
        listItemPagamentoResto = ObservableCollections.observableList(queryItemPagamentoResto.getResultList());
        cashCellRenderer = new CashCellRenderer();
        jPanel1 = new JPanel();
        jDPDataPagamento = new JXDatePicker();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTFNumParcela = new JTextField();
        jLabel5 = new JLabel();
        jTFRestoInscrito = new JTextField();
        jSPMaster3 = new JScrollPane();
        itemPagamentoRestoTable = new JTable();
        jLabel1 = new JLabel();
        jBtNovoItemPagamento = new JButton();
        jBtAtualizar2 = new JButton();
        jTFValorPagamentoResto = new JTextField();
        jLabel6 = new JLabel();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jTFMensagem = new JTextField();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();

        cashCellRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setFocusable(false);
        setMinimumSize(new Dimension(815, 420));

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Pagamento de Restos a Pagar"));

        jDPDataPagamento.setFormats(new String[] {"dd/MM/yyyy"});

        jLabel3.setText("Data:");

        jLabel4.setText("No. Parcela:");

        jLabel5.setText("Empenho:");

        jTFRestoInscrito.setEditable(false);

        // Because a row sorter is enabled, view row indices can differ from list indices;
        // jBtAtualizar2ActionPerformed converts them before reading the list.
        itemPagamentoRestoTable.setAutoCreateRowSorter(true);
        itemPagamentoRestoTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        itemPagamentoRestoTable.setMaximumSize(new Dimension(200, 300));
        itemPagamentoRestoTable.setMinimumSize(new Dimension(200, 300));
        itemPagamentoRestoTable.getTableHeader().setReorderingAllowed(false);

        // Both columns are marked non-editable, so even with READ_WRITE the table only displays
        // the number and value of each item.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listItemPagamentoResto, itemPagamentoRestoTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroSequencialPagamento}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorPagamento}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jSPMaster3.setViewportView(itemPagamentoRestoTable);
        // Column widths are set after bind(), because the binding supplies the table model and
        // only then do columns 0 and 1 exist in the column model.
        itemPagamentoRestoTable.getColumnModel().getColumn(0).setMinWidth(150);
        itemPagamentoRestoTable.getColumnModel().getColumn(0).setPreferredWidth(170);
        itemPagamentoRestoTable.getColumnModel().getColumn(0).setMaxWidth(170);
        itemPagamentoRestoTable.getColumnModel().getColumn(1).setResizable(false);
        itemPagamentoRestoTable.getColumnModel().getColumn(1).setPreferredWidth(531);
        // Values in the second column are BigDecimal amounts and are drawn by the shared
        // CashCellRenderer.
        itemPagamentoRestoTable.getColumnModel().getColumn(1).setCellRenderer(cashCellRenderer);

        jLabel1.setFont(new Font("Arial", 1, 16));
        jLabel1.setText("Item de Pagamento");

        jBtNovoItemPagamento.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovoItemPagamento.setMnemonic('v');
        jBtNovoItemPagamento.setText("<html>Novo - <u>F7</u></html>");
        jBtNovoItemPagamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtNovoItemPagamentoActionPerformed(evt);
            }
        });

        jBtAtualizar2.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
        jBtAtualizar2.setMnemonic('t');
        jBtAtualizar2.setText("<html>Editar - <u>F5</u></html>");
        jBtAtualizar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtAtualizar2ActionPerformed(evt);
            }
        });

        jTFValorPagamentoResto.setEditable(false);

        jLabel6.setText("Valor:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSPMaster3, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5))
                            .addGap(14, 14, 14)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jTFRestoInscrito, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(jTFNumParcela, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(jLabel3)
                                    .addGap(20, 20, 20)
                                    .addComponent(jDPDataPagamento, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                                    .addGap(174, 174, 174)
                                    .addComponent(jLabel6)
                                    .addGap(14, 14, 14)
                                    .addComponent(jTFValorPagamentoResto, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(jBtNovoItemPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(10, 10, 10)
                                    .addComponent(jBtAtualizar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGap(0, 464, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap(16, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(jTFRestoInscrito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel6)
                            .addComponent(jTFValorPagamentoResto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(jTFNumParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jDPDataPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3)))
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSPMaster3, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jBtAtualizar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jBtNovoItemPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(7, 7, 7))
        );

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovo.setMnemonic('v');
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic('s');
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jBtRemover)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFMensagem))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jBtRemover)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(26, 26, 26))
        );

        bindingGroup.bind();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 754x418 window; on a 1366x768 screen, for example, x is (1366-754)/2 = 306 and
        // y is (768-418)/2 = 175.
        setBounds((screenSize.width - 754) / 2, (screenSize.height - 418) / 2, 754, 418);
    }

    // Starts a new payment for the same RestoInscrito; it does nothing when cancelarOperacao
    // returns false, which leaves any pending change untouched.
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        this.setEnableComponents(true);
        if (controller.getPagamentoResto() != null) {
            // The old bindings are removed here because getPagamentoResto(null) builds a new
            // entity without calling desvincula itself.
            controller.desvincula();
        }

        pagamentoResto = getPagamentoResto(null);
        controller.setPagamentoResto(pagamentoResto);

        // The controller prepares the new payment for this RestoInscrito; nothing is saved until
        // Salvar.
        controller.initialize(this.restoInscrito);
        this.excluir = false;
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    // Stages deletion of the controller's current payment; the record is removed only when Salvar
    // runs with excluir set.
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        /* verifica se registro selecionado */
        if (controller.getPagamentoResto() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um estorno na lista da tela principal.", "Estorno não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }

        // Only the controller's remover is called here, and excluir makes the next Salvar take the
        // salvarTransacao path.
        controller.remover();
        this.excluir = true;
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    // Returns at once when no payment is loaded in the controller, whether after a Novo or from
    // the constructor.
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            if (controller.getPagamentoResto() == null) {
                return;
            }

            // Unbinds and rebinds the same instance, then hands it to the controller, so the
            // entity carries the latest field values before validation.
            controller.setPagamentoResto(getPagamentoResto(pagamentoResto));

            String erros = null;
            // The deletion prompt written by Remover is the signal to skip validation; any other
            // message text runs validateEntity, and a null result means the data is valid.
            if( !jTFMensagem.getText().equals("Clique em 'Salvar' para efetivar a Exclusão.") ) {
                erros = controller.validateEntity();
            }
            if (erros == null) {
                if (this.excluir) {
                    controller.salvarTransacao();
                } else {
                    controller.salvar();
                }
                // After success, the pending flag is cleared and the fields are disabled;
                // setEnableComponents still enables the new-item button when the payment now has
                // an id.
                super.setAlteracaoPendente(Boolean.FALSE);
                this.setEnableComponents(false);

                // Rebuilt with the id the payment has after saving, so both the refresh below and
                // later getDado calls load the items of the saved record.
                queryItemPagamentoResto = controller.getEntityManager().createQuery("SELECT i FROM ItemPagamentoResto i WHERE i.pagamentoResto.id = :idPagamento").setParameter("idPagamento", pagamentoResto.getIdPagamentosRestos());

                jTFMensagem.setText("Transação concluída com sucesso.");

                // The items reloaded from the database replace the entity's list before the sum is
                // recomputed for the value field.
                pagamentoResto.setItemPagamentoRestoList( queryItemPagamentoResto.getResultList() );
                jTFValorPagamentoResto.setText( pagamentoResto.getSomatorioItemPagamentoResto().toString() );

            } else {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (RollbackException rex) {
            rex.printStackTrace();
            // The transaction is begun again so the dialog still has an active one for a retry and
            // for the rollback when it closes.
            controller.getEntityManager().getTransaction().begin();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {
            // A constraint violation is reported to the user as an attempt to save a duplicate
            // record.
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    // Closes only when cancelarOperacao returns true; setObserverListener must have been called
    // first, because listener is dereferenced here.
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadDadosPagamentoResto = null;
            controller.desvincula();
            try{
                // Any work still uncommitted in the dialog's transaction is discarded; a
                // RollbackException raised during the rollback is ignored so that closing
                // continues.
                controller.getEntityManager().getTransaction().rollback();
            } catch (RollbackException r){
            }
            // The empty PagamentoResto tells the observer that the dialog closed; disposal
            // follows.
            listener.getDado(new PagamentoResto());
            this.dispose();
        }
    }

    private void jBtNovoItemPagamentoActionPerformed(ActionEvent evt) {
        // Opens the item dialog with a blank ItemPagamentoResto attached to the current payment.
        chamaItemPagamento( new ItemPagamentoResto(), pagamentoResto );
        if( !cancelarOperacao() ) {
            return;
        }
    }

    // An undecorated JFrame serves as the child dialog's Swing parent; this dialog is registered
    // as its observer, so the child reports saved items through getDado.
    private void chamaItemPagamento(ItemPagamentoResto itemPagamento, PagamentoResto pag) {
        JFrame jFrame = new JFrame();
        jFrame.setUndecorated( true );

        CadDadosItemPagamentoResto dialog = new CadDadosItemPagamentoResto(itemPagamento, pag, this.getJFramePai(), jFrame, Boolean.TRUE, this);
        dialog.setObserverListener(this);
        dialog.setTitle("Cadastro de Item de Pagamento de Resto - Sagres 2015");
        dialog.setVisible(Boolean.TRUE);
    }

    private void jBtAtualizar2ActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when no row is selected, and editing then stops with an error
        // message.
        if(itemPagamentoRestoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um item na lista para editar o pagamento.", "Item de pagamento não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The view index is converted to a model index because of the row sorter; for example,
        // after sorting by value, view row 0 may be list element 2.
        ItemPagamentoResto itemPagamentoResto = listItemPagamentoResto.get( this.itemPagamentoRestoTable.convertRowIndexToModel(this.itemPagamentoRestoTable.getSelectedRow()) );
        this.chamaItemPagamento(itemPagamentoResto, pagamentoResto);
        if( !cancelarOperacao() ) {
            return;
        }
    }

    public void controlaSelecaoMasterTable() {
    }

    // Repeats the Fechar cleanup for the window close button without asking cancelarOperacao;
    // DISPOSE_ON_CLOSE does the disposal, so dispose is not called here.
    public void addListenerWindowClosing() {
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                cadDadosPagamentoResto = null;
                controller.desvincula();
                try{
                    controller.getEntityManager().getTransaction().rollback();
                } catch (RollbackException r){
                }
                listener.getDado(new PagamentoResto());
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // Binds the payment's sum, commitment number, payment date and parcel number to their widgets,
    // activates the bindings with controller.bind and returns the bound entity.
    private PagamentoResto getPagamentoResto(PagamentoResto pagResto ) {
        if (pagResto == null) {
            pagResto = new PagamentoResto();
        } else {
            // For an existing entity the previous bindings are dropped first, so no widget is
            // bound twice; with null, a new entity is created and the caller is expected to have
            // unbound.
            controller.desvincula();
        }

        controller.binding(pagResto, "pagamentoResto.getSomatorioItemPagamentoResto", jTFValorPagamentoResto, "text");
        controller.binding(pagResto, "restoInscrito.numeroEmpenho", jTFRestoInscrito, "text");
        controller.binding(pagResto, "dataPagamento", jDPDataPagamento, "date");
        controller.binding(pagResto, "numeroParcela", jTFNumParcela, "text");

        controller.bind();

        return pagResto;
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    // The valor argument sets the data fields only; the new-item button follows the payment id
    // instead, since items need a saved parent.
    private void setEnableComponents(boolean valor) {
        jDPDataPagamento.setEnabled(valor);
        jTFNumParcela.setEnabled(valor);
        jTFValorPagamentoResto.setEnabled(valor);

        // Não habilita o botão para adicionar um novo item de pagamento caso  não haja
        // um pagamento relacionado
        if( pagamentoResto.getIdPagamentosRestos() != null && pagamentoResto.getIdPagamentosRestos() != 0 ){
            jBtNovoItemPagamento.setEnabled(true);
        } else {
            jBtNovoItemPagamento.setEnabled(false);
        }

    }

    // Called by the item dialog; a null argument and any object that is not an ItemPagamentoResto
    // are ignored.
    @Override
    @SuppressWarnings("unchecked")
    public void getDado(Object object) {
        if( object == null )
            return;

        if (object instanceof ItemPagamentoResto) {
            // The controller reruns the current item query; the bound list is cleared and refilled
            // in place, so the table binding sees the new rows.
            Collection data = controller.atualizarLista(queryItemPagamentoResto);
            this.listItemPagamentoResto.clear();
            this.listItemPagamentoResto.addAll(data);
        }
    }

}
