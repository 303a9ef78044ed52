/*
 * Edits the monthly account balances (SaldoMensal) of one month together with the bank
 * reconciliation entries (ConciliacaoBancaria) of whichever balance is selected, as a master table
 * over a detail table. Beans Binding ties each table to an observable list and each form field to
 * the selected row, so typing in a field writes straight into the selected entity. Selecting a
 * master row reloads the detail list through a query on the reconciliation controller's
 * EntityManager. Each side has its own controller whose transaction is opened at construction and
 * kept open. Changes stay pending until Salvar writes them and reloads the lists.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.ConciliacaoBancariaController;
import br.gov.pi.tce.sagres.controller.SaldoMensalController;
import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.v2015.SaldoMensal;
import br.gov.pi.tce.sagres.entity.v2015.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoDocumentoBancario;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * The superclass supplies the mesAtual and anoAtual fields, the pending-change flag set through
 * setAlteracaoPendente, and the cancelarOperacao check. Every refresh, add, remove, close and
 * month-step handler below passes that check before it acts; the two save handlers do not call it.
 */
public class CadSaldoMensalConciliacao extends TceJPanel {
    //Controllers

    private SaldoMensalController controllerSaldoMensal = new SaldoMensalController();
    /**
     * Controller for the detail side; its EntityManager loads, removes and saves reconciliation
     * entries, separately from the balance controller's EntityManager.
     */
    private ConciliacaoBancariaController controllerConciliacaoBancariaController = new ConciliacaoBancariaController();
    private Logger log = Logger.getLogger(CadSaldoMensalConciliacao.class);
    /**
     * Each of the three catch branches in the two save handlers reports the exception both to the
     * log above and through this object.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Set to the newest instance in both constructors and reset to null only when the panel is
     * closed through the Fechar button.
     */
    public static CadSaldoMensalConciliacao cadSaldoMensalConciliacao = null;
    /**
     * One converter instance is shared by the two value text fields, the balance value and the
     * reconciliation value, to turn the bound BigDecimal into text and back.
     */
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Installed on the Valor column of the detail table; being a CashCellRenderer, it makes
     * redefineColunas skip that column.
     */
    private CashCellRenderer cashCellRendererConciliacao;
    /**
     * Installed on the Valor column of the master table, for the same reason as the renderer
     * above.
     */
    private CashCellRenderer cashCellRendererSaldoMensal;
    private JButton jBTMesAnterior;
    private JButton jBTMesPosterior;
    private JButton jBtAtualizar;
    private JButton jBtAtualizarCB;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtNovoCB;
    private JButton jBtRemover;
    private JButton jBtRemoverCB;
    private JButton jBtSalvar;
    private JButton jBtSalvarCB;
    private JComboBox jCBCodigoBanco;
    private JComboBox jCBNaturezaValor;
    private JComboBox jCBTipoDocumento;
    private JXDatePicker jDPDataConciliacao;
    private JLabel jLBCompetencia;
    private JLabel jLValorConciliado;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jSPMaster;
    private JScrollPane jSPSlaveConciliacao;
    private JSeparator jSeparator1;
    private JTextField jTFCheque;
    private JTextField jTFDescCB;
    private JTextField jTFLancamento;
    private JTextField jTFMensagem;
    private JTextField jTFValor;
    private JTextField jTFValorConciliacao;
    private JTextField jTFValores;
    private JLabel labelNoDoc;
    private JLabel labelTipoDocumentoBancario;
    /**
     * Holds only the entries of the currently selected balance. Handlers replace its contents with
     * clear and addAll rather than assigning a new list, because the detail table binding is tied
     * to this very instance.
     */
    private List<ConciliacaoBancaria> listConciliacaoBancaria;
    private List<CadastroConta> listContaBancaria;
    /**
     * Observable list behind the master table; like the detail list, its contents are swapped in
     * place so that the table binding keeps working.
     */
    private List<SaldoMensal> listSaldoMensal;
    private List<TipoConciliacao> listTipoConciliacao;
    private List<TipoDocumentoBancario> listTipoDocumentosBancarios;
    private JTable masterTableSaldoMensal;
    private JLabel noMunicipioLabel4;
    /**
     * Balance query for the current competência; the month-step handlers rebuild it after mesAtual
     * changes, and the Atualizar handler re-runs it.
     */
    private Query query;
    /**
     * Replaced by preparaQueryConciliacao with a query filtered on the selected balance's id
     * before each reload of the detail list.
     */
    private Query queryConciliacaoBancaria;
    private Query queryContaBancaria;
    private Query queryTipoConciliacao;
    private Query queryTipoDocumentoBancario;
    private JTable slaveTableConciliacao;
    /**
     * Collects every binding created in initComponents; the auto bindings take effect only when
     * the group is bound at the end of that method.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration

    public CadSaldoMensalConciliacao(JFrame jFramePai) {
        // When Principal.unidadeGestora is null, month and year 0 are passed to the superclass
        // instead of the reference period.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(),
                Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        // Both transactions are begun before initComponents runs its queries and stay open for the
        // life of the panel; excluirConciliacoes and the recovery methods begin them again after a
        // commit or a rollback.
        controllerSaldoMensal.getEntityManager().getTransaction().begin();
        controllerConciliacaoBancariaController.getEntityManager().getTransaction().begin();
        initComponents();
        cadSaldoMensalConciliacao = this;
        // Hands the parent frame and the balance controller to the superclass; the second
        // constructor does the same with a dialog.
        super.setJFramePai(jFramePai, controllerSaldoMensal);
        addListenerWindowClosing();
        // Must follow initComponents: the column widths and renderers need the columns that the
        // table bindings create there.
        redefineColunas();
        // Registers the master selection listener that keeps the detail list and the balance
        // controller in step with the selected row.
        controlaSelecaoMasterTable();

        // The check only warns; the panel is still built and shown when no bank account exists.
        if (!super.dependenciasJaCadastradas(controllerSaldoMensal, "CadastroConta")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\npelo menos uma conta bancária.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
        // Fills the totals field from the balances loaded by initComponents.
        sumarizaValores();
    }

    /**
     * Same steps as the frame constructor, except that the parent passed to the superclass is a
     * dialog.
     */
    public CadSaldoMensalConciliacao(JDialog dialog) {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(),
                Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        controllerSaldoMensal.getEntityManager().getTransaction().begin();
        controllerConciliacaoBancariaController.getEntityManager().getTransaction().begin();
        initComponents();
        cadSaldoMensalConciliacao = this;
        super.setjDialogPai(dialog, controllerSaldoMensal);
        addListenerWindowClosing();
        redefineColunas();
        controlaSelecaoMasterTable();

        if (!super.dependenciasJaCadastradas(controllerSaldoMensal, "CadastroConta")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\npelo menos uma conta bancária.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
        sumarizaValores();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Result fills the master list; the join fetch loads each balance's account together with
        // it, since the table shows the account number and title.
        query = super.getQuery(controllerSaldoMensal, "SaldoMensal",
                " inner join fetch entity.cadastroConta ", Boolean.FALSE);
        // In a GUI design tool the lists are left empty, so no query runs there.
        listSaldoMensal = Beans.isDesignTime() ? Collections.<SaldoMensal>emptyList() : ObservableCollections.observableList(query.getResultList());
        // Accounts for the account combo box, fetched with their bank, account type and, through a
        // left join, their elenco so that accounts without one are still listed; ordered by
        // description.
        queryContaBancaria = controllerSaldoMensal.getEntityManager().createQuery("SELECT g FROM CadastroConta g inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria order by g.descricao");
        listContaBancaria = Beans.isDesignTime() ? Collections.<CadastroConta>emptyList() : ObservableCollections.observableList(queryContaBancaria.getResultList());
        queryTipoConciliacao = Beans.isDesignTime() ? null : controllerSaldoMensal.getEntityManager().createQuery("SELECT tc FROM TipoConciliacao tc order by numero");
        listTipoConciliacao = Beans.isDesignTime() ? Collections.<TipoConciliacao>emptyList() : ObservableCollections.observableList(queryTipoConciliacao.getResultList());
        // The query runs only so the detail binding receives an observable list instance; clearing
        // it right after leaves the detail table empty until a balance is selected.
        queryConciliacaoBancaria = Beans.isDesignTime() ? null : controllerSaldoMensal.getEntityManager().createQuery("Select c from ConciliacaoBancaria c inner join fetch c.saldoMensal inner join fetch c.tipoConciliacao ");
        listConciliacaoBancaria = Beans.isDesignTime() ? Collections.<ConciliacaoBancaria>emptyList() : ObservableCollections.observableList(queryConciliacaoBancaria.getResultList());
        listConciliacaoBancaria.clear();

        cashCellRendererSaldoMensal = new CashCellRenderer();
        cashCellRendererConciliacao = new CashCellRenderer();

        queryTipoDocumentoBancario = Beans.isDesignTime() ? null : controllerSaldoMensal.getEntityManager().createQuery("SELECT tdc FROM TipoDocumentoBancario tdc order by numero");
        listTipoDocumentosBancarios = Beans.isDesignTime() ? Collections.<TipoDocumentoBancario>emptyList() : ObservableCollections.observableList(queryTipoDocumentoBancario.getResultList());

        jSPMaster = new JScrollPane();
        masterTableSaldoMensal = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        noMunicipioLabel4 = new JLabel();
        jCBCodigoBanco = new JComboBox();
        jTFValor = new JTextField();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jSPSlaveConciliacao = new JScrollPane();
        slaveTableConciliacao = new JTable();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jTFDescCB = new JTextField();
        jLabel4 = new JLabel();
        jTFLancamento = new JTextField();
        jLabel5 = new JLabel();
        jDPDataConciliacao = new JXDatePicker();
        // The date picker shows and parses dates as day/month/four-digit year.
        jDPDataConciliacao.setFormats(new String[]{"dd/MM/yyyy"});
        labelNoDoc = new JLabel();
        jTFCheque = new JTextField();
        jLabel8 = new JLabel();
        jTFValorConciliacao = new JTextField();
        labelTipoDocumentoBancario = new JLabel();
        jCBTipoDocumento = new JComboBox();
        jLabel7 = new JLabel();
        jCBNaturezaValor = new JComboBox();
        jBtNovoCB = new JButton();
        jBtRemoverCB = new JButton();
        jBtAtualizarCB = new JButton();
        jBtSalvarCB = new JButton();
        jLValorConciliado = new JLabel();
        jLBCompetencia = new JLabel();
        jBTMesPosterior = new JButton();
        jBTMesAnterior = new JButton();
        jTFValores = new JTextField();
        jTFMensagem = new JTextField();

        FormListener formListener = new FormListener();

        cashCellRendererSaldoMensal.setText("cashCellRenderer1");
        cashCellRendererConciliacao.setText("cashCellRenderer1");

        setPreferredSize(new Dimension(747, 688));

        // With a row sorter, view and model row indexes differ once the user sorts, so every
        // handler converts with convertRowIndexToModel or convertRowIndexToView before touching
        // the list.
        masterTableSaldoMensal.setAutoCreateRowSorter(true);
        masterTableSaldoMensal.getTableHeader().setReorderingAllowed(false);

        // Each list element becomes one row; the five column bindings below define columns 0 to 4,
        // in the order redefineColunas and the renderer calls rely on.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listSaldoMensal, masterTableSaldoMensal);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idSaldoMensal}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cadastroConta.numeroConta}"));
        columnBinding.setColumnName("Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cadastroConta.descricao}"));
        columnBinding.setColumnName("Título da Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorSaldo}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        // The EL joins month and year with a slash and no padding, so mesReferencia 3 shows as
        // "3/" followed by the year, while the competência label pads the month to "03".
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mesReferencia}${\"/\"}${anoReferencia}"));
        columnBinding.setColumnName("Mês/Ano");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound at once rather than with the group at the end, so the columns exist when
        // getColumn(3) is called a few lines below; without that the lookup would fail.
        jTableBinding.bind();
        jSPMaster.setViewportView(masterTableSaldoMensal);
        masterTableSaldoMensal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 3 is the Valor column; the cash renderer must be in place before redefineColunas,
        // which gives every other column the merging renderer.
        masterTableSaldoMensal.getColumnModel().getColumn(3).setCellRenderer(cashCellRendererSaldoMensal);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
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
        // Remover is enabled only while a master row is selected, which keeps getSelectedRow from
        // returning -1 in its handler.
        Binding binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Saldo Mensal"));

        jLabel1.setText("Valor R$:");

        noMunicipioLabel4.setText("Conta Bancária:");

        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listContaBancaria, jCBCodigoBanco);
        bindingGroup.addBinding(jComboBoxBinding);
        // READ_WRITE in both directions: selecting a row shows its account, and picking another
        // account in the combo writes it into the selected balance.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement.cadastroConta}"), jCBCodigoBanco, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jCBCodigoBanco, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        // The converter turns valorSaldo into text for the field and the edited text back into the
        // balance's value.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement.valorSaldo}"), jTFValor, BeanProperty.create("text"));
        binding15.setConverter(converterValor);
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jTFValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        // Key releases in this field reach jTFValorKeyReleased through the shared FormListener.
        jTFValor.addKeyListener(formListener);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(noMunicipioLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBCodigoBanco, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFValor, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(noMunicipioLabel4)
                .addComponent(jCBCodigoBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1))
                .addGap(71, 71, 71))
                );

        jLabel2.setText("Conciliação Bancária");

        slaveTableConciliacao.setAutoCreateRowSorter(true);
        slaveTableConciliacao.getTableHeader().setReorderingAllowed(false);

        // Detail table bound to the reconciliation list; it shows sequence number, nature
        // description and value.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listConciliacaoBancaria, slaveTableConciliacao);
        // Unlike the other two detail columns, this one is not set non-editable.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroSequencial}"));
        columnBinding.setColumnName("Lançamento");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoConciliacao.descricao}"));
        columnBinding.setColumnName("Natureza");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // The whole detail table is disabled while no balance is selected.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), slaveTableConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        slaveTableConciliacao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jSPSlaveConciliacao.setViewportView(slaveTableConciliacao);

        slaveTableConciliacao.getColumnModel().getColumn(2).setCellRenderer(cashCellRendererConciliacao);

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Conciliação Bancária"));

        jLabel3.setText("Descrição:");
        // From here on each detail field gets two bindings: one to a property of the selected
        // reconciliation entry, one enabling the field only while such an entry is selected.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.descricao}"), jTFDescCB, BeanProperty.create("text"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jTFDescCB, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        jLabel4.setText("No. Lançamento:");
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.numeroSequencial}"), jTFLancamento, BeanProperty.create("text"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jTFLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        jLabel5.setText("Data:");
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.data}"), jDPDataConciliacao, BeanProperty.create("date"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jDPDataConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        labelNoDoc.setText("No. Documento:");
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.numeroDocumento}"), jTFCheque, BeanProperty.create("text"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jTFCheque, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        jLabel8.setText("Valor R$:");
        // The value field reuses the same converter as the balance value field, so both accept and
        // show amounts in one format.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.valor}"), jTFValorConciliacao, BeanProperty.create("text"));
        binding15.setConverter(converterValor);
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jTFValorConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jTFValorConciliacao.addKeyListener(formListener);

        labelTipoDocumentoBancario.setText("Tipo de Documento Bancário:");

        // Document type choices come from the lookup list loaded in initComponents; the selection
        // writes into the entry's tipoDocumentoBancario.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoDocumentosBancarios, jCBTipoDocumento);
        bindingGroup.addBinding(jComboBoxBinding);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.tipoDocumentoBancario}"), jCBTipoDocumento, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jCBTipoDocumento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        jLabel7.setText("Natureza do valor:");

        // Natureza choices are the TipoConciliacao rows ordered by numero; that numero decides in
        // sumarizaValores whether an entry adds to, subtracts from or is left out of the
        // reconciled total.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoConciliacao, jCBNaturezaValor);
        bindingGroup.addBinding(jComboBoxBinding);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement.tipoConciliacao}"), jCBNaturezaValor, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding15);
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jCBNaturezaValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel4)
                .addComponent(jLabel3)
                .addComponent(labelTipoDocumentoBancario))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(jTFLancamento, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 205, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jDPDataConciliacao, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                .addComponent(jTFDescCB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jCBTipoDocumento, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelNoDoc)
                .addGap(10, 10, 10)
                .addComponent(jTFCheque, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(50, 50, 50)
                .addComponent(jLabel7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCBNaturezaValor, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addComponent(jLabel8).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFValorConciliacao, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)))
                .addContainerGap())
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTFDescCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jTFLancamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jDPDataConciliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelTipoDocumentoBancario)
                .addComponent(jCBTipoDocumento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTFCheque, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelNoDoc))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTFValorConciliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7)
                .addComponent(jLabel8)
                .addComponent(jCBNaturezaValor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(13, Short.MAX_VALUE))
                );
        jBtNovoCB.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovoCB.setMnemonic('N');
        jBtNovoCB.setText("Novo");
        // New, Atualizar and Salvar on the detail side depend on a master selection, because a new
        // entry is attached to the selected balance.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jBtNovoCB, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jBtNovoCB.addActionListener(formListener);

        jBtRemoverCB.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemoverCB.setText("Remover");
        // Removing a detail entry needs a detail row to be selected instead.
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, slaveTableConciliacao, ELProperty.create("${selectedElement != null}"), jBtRemoverCB, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jBtRemoverCB.addActionListener(formListener);

        jBtAtualizarCB.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizarCB.setMnemonic('A');
        jBtAtualizarCB.setText("Atualizar");
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jBtAtualizarCB, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jBtAtualizarCB.addActionListener(formListener);

        jBtSalvarCB.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvarCB.setMnemonic('S');
        jBtSalvarCB.setText("Salvar");
        binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTableSaldoMensal, ELProperty.create("${selectedElement != null}"), jBtSalvarCB, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding15);
        jBtSalvarCB.addActionListener(formListener);

        jLValorConciliado.setFont(new Font("Dialog", 1, 15)); // NOI18N
        jLValorConciliado.setText("Valor Conciliado:");

        jLBCompetencia.setFont(new Font("Dialog", 1, 15)); // NOI18N
        // Months below 10 get a leading zero: mesAtual 3 shows as "03/" followed by anoAtual,
        // mesAtual 11 as "11/" followed by anoAtual.
        jLBCompetencia.setText((mesAtual < 10 ? "0" + mesAtual : mesAtual) + "/" + anoAtual);

        jBTMesPosterior.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png"))); // NOI18N
        jBTMesPosterior.addActionListener(formListener);

        jBTMesAnterior.setIcon(new ImageIcon(getClass().getResource("/img/setaesquerda.png"))); // NOI18N
        jBTMesAnterior.addActionListener(formListener);

        // Read-only field where sumarizaValores writes the three totals.
        jTFValores.setEditable(false);
        jTFValores.setForeground(new Color(255, 0, 51));

        // Read-only field for the status hints written by the master handlers.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));
        jTFMensagem.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(jPanel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLValorConciliado, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                .addComponent(jBTMesAnterior)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLBCompetencia)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBTMesPosterior))
                .addComponent(jSPMaster, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE))
                .addComponent(jSPSlaveConciliacao, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addComponent(jPanel2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTFValores, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jBtNovoCB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtRemoverCB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtAtualizarCB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtSalvarCB)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE))
                .addContainerGap())
                );

        // Gives the five detail-side buttons and Fechar the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizarCB, jBtFechar, jBtNovoCB, jBtRemoverCB, jBtSalvarCB});

        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPMaster, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(jBTMesPosterior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBTMesAnterior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLBCompetencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLValorConciliado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jBtSalvar)
                .addComponent(jBtAtualizar)
                .addComponent(jBtRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtNovo))
                .addGap(1, 1, 1)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSPSlaveConciliacao, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jTFValores, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jBtNovoCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtRemoverCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtAtualizarCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtSalvarCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtFechar))
                .addContainerGap())
                );

        // Activates all auto bindings added to the group, including the enabled flags and the form
        // field links.
        bindingGroup.bind();
    }

    // Code for dispatching events from components to event handlers.
    private class FormListener implements ActionListener, KeyListener {
        /**
         * Single listener for all buttons and both value fields, registered in initComponents.
         */
        FormListener() {}
        /**
         * Dispatches on the event source by identity, so only components registered in
         * initComponents reach a handler.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadSaldoMensalConciliacao.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadSaldoMensalConciliacao.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadSaldoMensalConciliacao.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadSaldoMensalConciliacao.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadSaldoMensalConciliacao.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jBtNovoCB) {
                CadSaldoMensalConciliacao.this.jBtNovoCBActionPerformed(evt);
            } else if (evt.getSource() == jBtRemoverCB) {
                CadSaldoMensalConciliacao.this.jBtRemoverCBActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizarCB) {
                CadSaldoMensalConciliacao.this.jBtAtualizarCBActionPerformed(evt);
            } else if (evt.getSource() == jBtSalvarCB) {
                CadSaldoMensalConciliacao.this.jBtSalvarCBActionPerformed(evt);
            } else if (evt.getSource() == jBTMesPosterior) {
                CadSaldoMensalConciliacao.this.jBTMesPosteriorActionPerformed(evt);
            } else if (evt.getSource() == jBTMesAnterior) {
                CadSaldoMensalConciliacao.this.jBTMesAnteriorActionPerformed(evt);
            } else if (evt.getSource() == jTFMensagem) {
                CadSaldoMensalConciliacao.this.jTFMensagemActionPerformed(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {}

        /**
         * Only key releases in the two value fields are handled; pressed and typed events are
         * ignored.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFValor) {
                CadSaldoMensalConciliacao.this.jTFValorKeyReleased(evt);
            } else if (evt.getSource() == jTFValorConciliacao) {
                CadSaldoMensalConciliacao.this.jTFValorConciliacaoKeyReleased(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {}
    }

    /**
     * Reloads the balances of the current competência, discarding any staged change, and also
     * serves as the refresh step after saves and month changes.
     */
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtAtualizarActionPerformed
        if (!super.cancelarOperacao()) {
            return;
        }
        // Runs the current query through the controller; the list contents are then replaced in
        // place, which keeps the master table binding valid.
        Collection data = controllerSaldoMensal.atualizarLista(query);
        listSaldoMensal.clear();
        listSaldoMensal.addAll(data);
        // After the reload nothing is pending any more, so the flag is cleared before the totals
        // are recomputed.
        super.setAlteracaoPendente(Boolean.FALSE);
        sumarizaValores();
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir clique 'Remover'.");
    }//GEN-LAST:event_jBtAtualizarActionPerformed

    /**
     * Stages removal of the selected balance; it is written only when Salvar runs.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }

        // The selected view row is mapped to the model index so the right entity is removed even
        // when the table is sorted.
        SaldoMensal entity = listSaldoMensal.get(masterTableSaldoMensal.convertRowIndexToModel(masterTableSaldoMensal.getSelectedRow()));

        // The detail list holds the entries of the selected balance, loaded by the selection
        // listener, so a non-empty list means this balance still has reconciliation entries.
        if (listConciliacaoBancaria != null && listConciliacaoBancaria.size() > 0) {
            String[] opcoes = {"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(this,
                    "Atenção! Este lançamento de Saldo Mensal possui lançamentos\nde Conciliação Contábil. Para excluí-lo, você deve excluir primeiro estes lançamentos.\nDeseja excluí-los agora?",
                    "Excluir...",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    "Não");
            if (resp != JOptionPane.YES_OPTION) {
                return;
            }
            // The entries are deleted and committed through the reconciliation EntityManager
            // before the balance is removed.
            excluirConciliacoes();
            // The balance belongs to the other EntityManager, which does not see the deletions
            // committed by the first one until the entity is reloaded from the database.
            controllerSaldoMensal.getEntityManager().refresh(entity);
        }

        controllerSaldoMensal.setSaldoMensal(entity);
        // The controller stages the removal; the list removal below only updates the table.
        controllerSaldoMensal.remover();
        listSaldoMensal.remove(entity);
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * Adds a new empty balance, selects it and marks the form as pending until Salvar or
     * Atualizar.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        if (!cancelarOperacao()) {
            return;
        }
        controllerSaldoMensal.setSaldoMensal(new SaldoMensal());

        controllerSaldoMensal.initialize();

        // The new entity is the last element of the list, so its model index is size minus one,
        // converted to a view index for selection.
        listSaldoMensal.add(controllerSaldoMensal.getSaldoMensal());
        int row = masterTableSaldoMensal.convertRowIndexToView(listSaldoMensal.size() - 1);
        // Selecting the row fires the selection listener; when the new balance's idSaldoMensal is
        // still null, that listener sets the controller's balance to null and clears the detail
        // list.
        masterTableSaldoMensal.setRowSelectionInterval(row, row);
        masterTableSaldoMensal.scrollRectToVisible(masterTableSaldoMensal.getCellRect(row, 0, true));
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * Writes the staged balance changes through the controller and reloads, or shows validation
     * errors and leaves everything pending.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        try {
            // When the selection listener has cleared the controller's balance, for instance after
            // Novo, the entity is taken from the selected row instead.
            if (controllerSaldoMensal.getSaldoMensal() == null) {
                SaldoMensal entity = listSaldoMensal.get(masterTableSaldoMensal.convertRowIndexToModel(masterTableSaldoMensal.getSelectedRow()));
                controllerSaldoMensal.setSaldoMensal(entity);
            }
            // validateEntity returns the error text, or null when the entity passes.
            String erros = controllerSaldoMensal.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            } else {
                controllerSaldoMensal.salvar();
                // The flag is cleared before the refresh call, which begins with the inherited
                // cancelarOperacao check.
                super.setAlteracaoPendente(Boolean.FALSE);
                jBtAtualizarActionPerformed(null);
                jTFMensagem.setText("Transação concluída com sucesso. Para lançar conciliações bancárias selecione o saldo mensal e clique em 'Novo'.");
            }
        } catch (RollbackException rex) {
            // RollbackException extends PersistenceException, so this branch must come before the
            // more general one to be reached.
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // After a failed commit, a new transaction is begun and the listed balances are merged
            // back into the EntityManager before reloading.
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // The duplicate warning shows only when the cause's class is exactly Hibernate's
            // ConstraintViolationException; other causes just reload and report.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure discards the pending state and reloads, so the table returns to
            // what the database holds.
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }//GEN-LAST:event_jBtSalvarActionPerformed

    /**
     * Closes only when cancelarOperacao allows it, and then clears the static instance reference.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        if (super.cancelarOperacao()) {
            cadSaldoMensalConciliacao = null;
            super.dispose();
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    /**
     * Adds an empty reconciliation entry to the selected balance and selects it in the detail
     * table.
     */
    private void jBtNovoCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtNovoCBActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        if (!cancelarOperacao()) {
            return;
        }

        controllerConciliacaoBancariaController.setConciliacaoBancaria(new ConciliacaoBancaria());
        controllerConciliacaoBancariaController.initialize();
        // The new entry is linked to the balance the selection listener put on the master
        // controller.
        controllerConciliacaoBancariaController.getConciliacaoBancaria().setSaldoMensal(controllerSaldoMensal.getSaldoMensal());

        listConciliacaoBancaria.add(controllerConciliacaoBancariaController.getConciliacaoBancaria());
        // As in the master table, the new entry is the last list element, and its index is
        // converted to the sorted view index.
        int row = slaveTableConciliacao.convertRowIndexToView(listConciliacaoBancaria.size() - 1);
        slaveTableConciliacao.setRowSelectionInterval(row, row);
        slaveTableConciliacao.scrollRectToVisible(slaveTableConciliacao.getCellRect(row, 0, true));
        super.setAlteracaoPendente(Boolean.TRUE);
    }//GEN-LAST:event_jBtNovoCBActionPerformed

    /**
     * Stages removal of the selected reconciliation entry through its controller; the write
     * happens when the detail Salvar runs.
     */
    private void jBtRemoverCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtRemoverCBActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }

        // The view row is converted to the model index so the sorted detail table removes the
        // right entry.
        ConciliacaoBancaria entity = listConciliacaoBancaria.get(slaveTableConciliacao.convertRowIndexToModel(slaveTableConciliacao.getSelectedRow()));
        controllerConciliacaoBancariaController.setConciliacaoBancaria(entity);
        controllerConciliacaoBancariaController.remover();
        listConciliacaoBancaria.remove(entity);
        super.setAlteracaoPendente(Boolean.TRUE);
    }//GEN-LAST:event_jBtRemoverCBActionPerformed

    /**
     * Reloads the entries of the selected balance from the database, discarding staged detail
     * changes.
     */
    private void jBtAtualizarCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtAtualizarCBActionPerformed
        if (!super.cancelarOperacao()) {
            return;
        }
        // With no balance on the controller there is nothing to filter on, so the list is only
        // emptied; preparaQueryConciliacao needs a balance.
        if (controllerSaldoMensal.getSaldoMensal() == null) {
            listConciliacaoBancaria.clear();
            return;
        }
        // The query is rebuilt because the selected balance may have changed since the last load.
        preparaQueryConciliacao();
        Collection data = controllerConciliacaoBancariaController.atualizarLista(queryConciliacaoBancaria);
        listConciliacaoBancaria.clear();
        listConciliacaoBancaria.addAll(data);
        super.setAlteracaoPendente(Boolean.FALSE);
    }//GEN-LAST:event_jBtAtualizarCBActionPerformed

    /**
     * Validates and saves the reconciliation entry through its controller, then reloads the detail
     * list.
     */
    private void jBtSalvarCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtSalvarCBActionPerformed
        if (competenciaInvalida()) {
            return;
        }
        try {
            // When the controller holds no entry, the selected detail row is used.
            if (controllerConciliacaoBancariaController.getConciliacaoBancaria() == null) {
                ConciliacaoBancaria entity = listConciliacaoBancaria.get(slaveTableConciliacao.convertRowIndexToModel(slaveTableConciliacao.getSelectedRow()));
                controllerConciliacaoBancariaController.setConciliacaoBancaria(entity);
            }
            String erros = controllerConciliacaoBancariaController.validateEntity();

            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            } else {
                controllerConciliacaoBancariaController.salvar();
                super.setAlteracaoPendente(Boolean.FALSE);
                jBtAtualizarCBActionPerformed(null);
            }
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarCBActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarCBActionPerformed", rex);
            // Same recovery as on the master side: begin a new transaction and merge the listed
            // entries back in before reloading.
            recuperaSessaoConciliacao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarCBActionPerformed(null);
        } catch (PersistenceException cve) {
            // Same exact-class test on the cause as in the master save; only a Hibernate
            // constraint violation produces the duplicate warning.
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarCBActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
        } catch (Exception e) {
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarCBActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
        }
    }//GEN-LAST:event_jBtSalvarCBActionPerformed

    /**
     * Steps the competência forward one month within the same year; December is the upper bound
     * and the year is never changed.
     */
    private void jBTMesPosteriorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBTMesPosteriorActionPerformed
        // At month 12 the click is ignored, so mesAtual never goes past 12.
        if (mesAtual == 12) {
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        mesAtual++;
        // The query is rebuilt after mesAtual changes, then re-run by the refresh call, and the
        // label is updated last.
        query = super.getQuery(controllerSaldoMensal, "SaldoMensal", " inner join fetch entity.cadastroConta ", Boolean.FALSE);
        jBtAtualizarActionPerformed(null);

        jLBCompetencia.setText((mesAtual < 10 ? "0" + mesAtual : mesAtual) + "/" + anoAtual);
    }//GEN-LAST:event_jBTMesPosteriorActionPerformed

    /**
     * Steps back one month; at month 1 the click is ignored, so mesAtual never goes below 1.
     */
    private void jBTMesAnteriorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBTMesAnteriorActionPerformed
        if (mesAtual == 1) {
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        mesAtual--;
        query = super.getQuery(controllerSaldoMensal, "SaldoMensal", " inner join fetch entity.cadastroConta ", Boolean.FALSE);
        jBtAtualizarActionPerformed(null);

        jLBCompetencia.setText((mesAtual < 10 ? "0" + mesAtual : mesAtual) + "/" + anoAtual);
    }//GEN-LAST:event_jBTMesAnteriorActionPerformed

    /**
     * On each key release in the balance value field, a new CashCellRenderer is installed on the
     * master Valor column.
     */
    private void jTFValorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTFValorKeyReleased
        masterTableSaldoMensal.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }//GEN-LAST:event_jTFValorKeyReleased

    /**
     * Same for the reconciliation value field and the detail Valor column, column 2.
     */
    private void jTFValorConciliacaoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTFValorConciliacaoKeyReleased
        slaveTableConciliacao.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());
    }//GEN-LAST:event_jTFValorConciliacaoKeyReleased

    private void jTFMensagemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTFMensagemActionPerformed
    }//GEN-LAST:event_jTFMensagemActionPerformed

    /**
     * Sets the master column widths, in column order Código, Conta, Título, Valor and Mês/Ano, and
     * gives every non-currency column of both tables the merging renderer.
     */
    private void redefineColunas() {
        masterTableSaldoMensal.getColumnModel().getColumn(0).setPreferredWidth(40);
        masterTableSaldoMensal.getColumnModel().getColumn(1).setPreferredWidth(100);
        masterTableSaldoMensal.getColumnModel().getColumn(2).setPreferredWidth(200);
        masterTableSaldoMensal.getColumnModel().getColumn(3).setPreferredWidth(100);
        masterTableSaldoMensal.getColumnModel().getColumn(4).setPreferredWidth(80);

        // One MesclarTabelas instance serves every column of both tables that has no
        // CashCellRenderer, so the Valor columns keep the renderers set in initComponents.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTableSaldoMensal.getModel().getColumnCount(); i++) {
            if (!(masterTableSaldoMensal.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                masterTableSaldoMensal.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }

        // The detail table goes through the same loop over its columns.
        if (slaveTableConciliacao.getModel() != null) {
            for (int i = 0; i < slaveTableConciliacao.getModel().getColumnCount(); i++) {
                if (!(slaveTableConciliacao.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                    slaveTableConciliacao.getColumnModel().getColumn(i).setCellRenderer(mesclar);
                }
            }
        }
    }

    /**
     * Returns the parent frame stored by the superclass; when the panel was built with a dialog,
     * that value comes from the superclass.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Public so that it can be called again, but each call adds another listener to the same
     * selection model.
     */
    public void controlaSelecaoMasterTable() {
        ListSelectionModel rowSM = masterTableSaldoMensal.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change is handled, so one click triggers one
                // reload and not one per intermediate step.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // An empty selection leaves the detail list and the controller's balance as they
                // were.
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    // getValueAt takes a view row, and column 0 is the Código column, because
                    // column reordering is disabled.
                    Integer codigo = (Integer) masterTableSaldoMensal.getValueAt(masterTableSaldoMensal.getSelectedRow(), 0);
                    // A null id marks a balance not yet saved; it can have no stored entries, so
                    // the detail list is emptied and the controller's balance cleared.
                    if (codigo == null) {
                        controllerSaldoMensal.setSaldoMensal(null);
                        listConciliacaoBancaria.clear();
                        somaConciliacao();
                    } else {
                        // For a saved balance, the entity is fetched through the model index and
                        // set on the master controller before the detail query is built from its
                        // id.
                        SaldoMensal entity = listSaldoMensal.get(masterTableSaldoMensal.convertRowIndexToModel(masterTableSaldoMensal.getSelectedRow()));
                        controllerSaldoMensal.setSaldoMensal(entity);
                        preparaQueryConciliacao();
                        listConciliacaoBancaria.clear();
                        // The query result is copied into the existing bound list; the list itself
                        // is not replaced.
                        listConciliacaoBancaria.addAll(ObservableCollections.observableList(queryConciliacaoBancaria.getResultList()));
                        somaConciliacao();
                    }
                }
            }
        });
    }

    /**
     * Sums the value of every loaded entry whatever its type: entries of 100.00 and 50.00 show as
     * a conciliated value of 150.00 in Brazilian currency format, and an empty list shows 0.
     */
    private void somaConciliacao() {
        BigDecimal valorConciliacao = new BigDecimal(0);
        for (ConciliacaoBancaria c : listConciliacaoBancaria) {
            valorConciliacao = valorConciliacao.add(c.getValor());
        }
        jLValorConciliado.setText("Valor Conciliado: " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valorConciliacao));
    }

    /**
     * Builds a query on the reconciliation EntityManager filtered by the selected balance's
     * idSaldoMensal; the master controller must hold a balance when this is called.
     */
    private void preparaQueryConciliacao() {
        queryConciliacaoBancaria = controllerConciliacaoBancariaController.getEntityManager().createQuery("Select c from ConciliacaoBancaria c where saldoMensal.idSaldoMensal = " + controllerSaldoMensal.getSaldoMensal().getIdSaldoMensal());
    }

    /**
     * Deletes every entry in the detail list; they were loaded by this EntityManager in the
     * selection listener, so they are managed there and can be removed.
     */
    private void excluirConciliacoes() {
        for (ConciliacaoBancaria c : listConciliacaoBancaria) {
            controllerConciliacaoBancariaController.getEntityManager().remove(c);
        }
        // The deletion is committed immediately, and a new transaction is begun so the
        // EntityManager has an active transaction again, as after construction.
        controllerConciliacaoBancariaController.getEntityManager().getTransaction().commit();
        controllerConciliacaoBancariaController.getEntityManager().getTransaction().begin();
    }

    /**
     * Guards every add, remove and save handler; refresh, close and month steps do not call it.
     */
    private boolean competenciaInvalida() {
        // The superclass compares against the year and month of Principal.unidadeGestora; a true
        // result means editing is refused and the error dialog below is shown.
        boolean output = super.foraCompetenciaAtual(Principal.unidadeGestora.getAnoReferencia(), Principal.unidadeGestora.getMesReferencia());
        if (output) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está fora da competência atual e não pode inserir registros.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return output;
    }

    /**
     * Begins a new transaction after a failed commit and replaces the master list with the copies
     * returned by merge.
     */
    private void recuperaSessao() {
        controllerSaldoMensal.getEntityManager().getTransaction().begin();
        List<SaldoMensal> merged = new ArrayList<SaldoMensal>(listSaldoMensal.size());
        for (SaldoMensal saldo : listSaldoMensal) {
            // merge returns the managed instance, so the list is refilled with those results
            // rather than the objects passed in.
            merged.add(controllerSaldoMensal.getEntityManager().merge(saldo));
        }
        listSaldoMensal.clear();
        listSaldoMensal.addAll(merged);
    }

    /**
     * Same recovery for the detail side on the reconciliation controller's EntityManager.
     */
    private void recuperaSessaoConciliacao() {
        controllerConciliacaoBancariaController.getEntityManager().getTransaction().begin();
        List<ConciliacaoBancaria> merged = new ArrayList<ConciliacaoBancaria>(listConciliacaoBancaria.size());
        for (ConciliacaoBancaria conciliacao : listConciliacaoBancaria) {
            merged.add(controllerConciliacaoBancariaController.getEntityManager().merge(conciliacao));
        }
        listConciliacaoBancaria.clear();
        listConciliacaoBancaria.addAll(merged);
    }

    /**
     * Builds the three totals from the loaded balances and each balance's own
     * conciliacaoBancariaList, which can hold more than the detail list, which shows only the
     * selected balance.
     */
    private void sumarizaValores() {
        BigDecimal totalSaldoMensal = BigDecimal.ZERO;
        BigDecimal totalConciliacao = BigDecimal.ZERO;
        BigDecimal saldoConciliacao = BigDecimal.ZERO;
        for (SaldoMensal s : listSaldoMensal) {
            totalSaldoMensal = totalSaldoMensal.add(s.getValorSaldo());
            for (ConciliacaoBancaria c : s.getConciliacaoBancariaList()) {
                // Entries whose type numero is 2 or 3 add to the reconciled total, 4 or 5
                // subtract, and any other numero is left out; for a balance of 1000 with a type 2
                // entry of 200 and a type 4 entry of 50, the reconciled total becomes 150.
                if (c.getTipoConciliacao().getNumero() == 2 || c.getTipoConciliacao().getNumero() == 3) {
                    totalConciliacao = totalConciliacao.add(c.getValor());
                } else if (c.getTipoConciliacao().getNumero() == 4 || c.getTipoConciliacao().getNumero() == 5) {
                    totalConciliacao = totalConciliacao.subtract(c.getValor());
                }
            }
            // Recomputed on each pass from both running totals, so after the loop it equals their
            // sum: balances 1000 and 500 with a reconciled total of 120 give 1620; with no
            // balances it stays zero.
            saldoConciliacao = totalSaldoMensal.add(totalConciliacao);
        }
        // All three amounts are formatted as Brazilian currency in one line of the read-only
        // totals field.
        jTFValores.setText("Total Saldo Mensal: " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(totalSaldoMensal)
                + "  Total Conciliado: " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(totalConciliacao)
                + "  Total Saldo Conciliado: " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(saldoConciliacao));
    }
}
