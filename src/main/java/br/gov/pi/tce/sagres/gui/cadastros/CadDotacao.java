/*
 * Swing panel for creating, editing, searching and removing budget allocations (Dotacao), all
 * through one DotacaoController and its entity manager. Each constructor opens a transaction,
 * loads the allocations and every lookup list with JPQL queries, and wires Beans Binding so that
 * the table's selected row drives the form: each combo box and text field reads from, and writes
 * back to, one property of the selected Dotacao. FormListener routes button and key events to
 * handlers that first consult the base TceJPanel through cancelarOperacao, then call the
 * controller to save or remove, and then reload the observable list in place. The controller's
 * current Dotacao is shared with the table selection: picking a saved row clears it so Salvar uses
 * the selected row, while Novo leaves its fresh entity in the controller. Failures are logged,
 * sent through EmailSuporte and followed by a reload; a new transaction is begun on every removal
 * failure and on a save rollback.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.DotacaoController;
import br.gov.pi.tce.sagres.entity.v2015.Acao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2015.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.Programa;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Editing screen for allocations, built on TceJPanel, which receives the reference month and year,
 * the parent window and the controller. Nearly all state lives in listDotacao and the bindings
 * that connect it to masterTable and the form fields.
 */
public class CadDotacao extends TceJPanel {

    /**
     * Owns the entity manager used by every query, merge and transaction in this panel, and holds
     * the Dotacao that Salvar and Remover act on.
     */
    private DotacaoController controller = new DotacaoController();
    private Logger log = Logger.getLogger(CadDotacao.class);
    /**
     * Built when the instance is initialised, using the description of Principal.unidadeGestora.
     * It receives every exception caught in the save and remove handlers through logSistema.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Static handle to the most recently built panel. Each constructor assigns it and Fechar
     * resets it to null, so it stays non-null only while a panel is open.
     */
    public static CadDotacao cadDotacao = null;

    /**
     * Converter attached to the binding between jTFValor and valorOrcado, so the typed text and
     * the stored amount are translated in both directions.
     */
    private ConverterValor converterValor = new ConverterValor();

    /**
     * Creates new form
     */
    public CadDotacao(final javax.swing.JFrame jFramePai) throws Exception {
        // When no managing unit is loaded, month and year fall back to 0 instead of dereferencing
        // null.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        // The transaction is opened before initComponents runs its queries. The error handlers
        // below begin it again whenever a failure has rolled it back.
        controller.getEntityManager().getTransaction().begin();
        // Creates the components, the lists and every binding. It must come before redefineColunas
        // and controlaSelecaoMasterTable, because the table columns and the selection model are
        // only populated once the table binding is bound.
        initComponents();
        // Assigning through this still writes the static field, so the last panel constructed
        // replaces any earlier reference.
        this.cadDotacao = this;
        // Passes the parent frame and the shared controller to the base class, which the base uses
        // for window handling and the dependency checks below.
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        // Registered after the table and bindings exist, so closing the window goes through the
        // base class handling, not a bare dispose.
        addListenerWindowClosing();
        // Each name is checked separately through the base class. Any single missing dependency is
        // enough to show the warning.
        if (!super.dependenciasJaCadastradas(controller, "Acao")
                || !super.dependenciasJaCadastradas(controller, "Programa")
                || !super.dependenciasJaCadastradas(controller, "Orcamento")
                || !super.dependenciasJaCadastradas(controller, "RelacionamentoFonteRecusro")
                || !super.dependenciasJaCadastradas(controller, "UnidadeOrcamentaria"))
        {
            // This warning only informs the user; construction continues and the panel can still
            // open.
            JOptionPane.showMessageDialog(
                    this,
                    "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "no mínimo uma Ação, um Orçamento, um Relacionamento Fonte de Recurso,\n"
                    + " um Programa e uma Unidade Orçamentária.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }
        // The one blocking check: without a current-year budget, new allocations would have no
        // Orcamento to attach to.
        if (controller.getOrcamentoAtual() == null) {
            JOptionPane.showMessageDialog(
                    this,
                    "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "o orçamento do ano atual.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);

            // Aborts construction, so the caller receives the exception and no usable panel. The
            // transaction begun above was already opened when this is thrown.
            throw new Exception("Não é possível acessar a dotação antes de cadastrar um orçamento para o ano atual.");
        }
    }

    /**
     * Same setup as the frame constructor, but the panel is attached to a dialog through
     * setjDialogPai. Its dependency check lists four entity names instead of five, and the warning
     * text is changed to match.
     */
    public CadDotacao(javax.swing.JDialog dialog) throws Exception {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());
        controller.getEntityManager().getTransaction().begin();
        initComponents();
        this.cadDotacao = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        if (!super.dependenciasJaCadastradas(controller, "Acao")
                || !super.dependenciasJaCadastradas(controller, "Programa")
                || !super.dependenciasJaCadastradas(controller, "Orcamento")
                || !super.dependenciasJaCadastradas(controller, "UnidadeOrcamentaria")) {
            JOptionPane.showMessageDialog(
                    this,
                    "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "no mínimo uma Ação, um Orçamento, um Programa e uma Unidade Orçamentária.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }
        // As in the frame constructor, a missing current budget is the only condition that stops
        // the panel from being created.
        if (controller.getOrcamentoAtual() == null) {
            JOptionPane.showMessageDialog(
                    this,
                    "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "o orçamento do ano atual.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);

            throw new Exception("Não é possível acessar a dotação antes de cadastrar um orçamento para o ano atual.");
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects every binding created below so that all of them can be activated together at
        // the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Inner join fetch loads all eleven associations in one query, so any allocation lacking
        // one of them is left out of the list. Ordering by idDotacao descending puts the highest
        // ids at the top of the model.
        query = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM Dotacao g  inner join fetch g.modalidadeDespesa inner join fetch g.acao inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoElementoDespesa inner join fetch g.codigoFuncao inner join fetch g.codigoNaturezaDespesa inner join fetch g.codigoSubfuncao inner join fetch g.orcamento inner join fetch g.programa inner join fetch g.relacionamentoFonteRecurso inner join fetch g.unidadeOrcamentaria order by g.idDotacao desc");
        // Wrapping the result in an observable list lets the table binding see adds, removes and
        // clears, so the handlers can change rows by editing this list alone. In design mode an
        // empty list stands in for the database.
        listDotacao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        // Each lookup query below feeds one combo box. Its ORDER BY decides the order of the
        // entries in the drop-down, for example unidades by numeroUnidadeOrcamentaria.
        queryUnOrcamentaria = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM UnidadeOrcamentaria g order by numeroUnidadeOrcamentaria");
        listUnOrcamentaria = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryUnOrcamentaria.getResultList());
        queryPrograma = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM Programa g order by numeroPrograma");
        listPrograma = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryPrograma.getResultList());
        queryAcao = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM Acao g order by numero");
        listAcao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryAcao.getResultList());
        queryFuncao = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoFuncao g order by numero");
        listFuncao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryFuncao.getResultList());
        querySubFuncao = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoSubFuncao g order by numero");
        listSubFuncao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(querySubFuncao.getResultList());
        queryCategoriaEconomica = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoCategoriaEconomica g order by numero");
        listCategoriaEconomica = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryCategoriaEconomica.getResultList());
        queryNaturezaDespesa = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoNaturezaDespesa g order by numero");
        listNaturezaDespesa = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryNaturezaDespesa.getResultList());
        queryModalidadeDespesa = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoModalidadeDespesa g order by numero");
        listModalidadeDespesa = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryModalidadeDespesa.getResultList());
        queryElementoDespesa = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM CodigoElementoDespesa g order by numero");
        listElementoDespesa = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryElementoDespesa.getResultList());
        cashCellRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        // Fonte de recurso relationships are ordered by their denomination instead of by a number,
        // unlike the other lookup lists.
        queryRelacionamentoFonteRecurso = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoFonteRecurso g order by denominacaoFonteRecurso");
        listRelacionamentoFonteRecurso = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryRelacionamentoFonteRecurso.getResultList());
        masterScrollPane = new javax.swing.JScrollPane();
        masterTable = new javax.swing.JTable();
        jBtSalvar = new javax.swing.JButton();
        jBtAtualizar = new javax.swing.JButton();
        jBtNovo = new javax.swing.JButton();
        jBtRemover = new javax.swing.JButton();
        jBtFechar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        noMunicipioLabel = new javax.swing.JLabel();
        noMunicipioLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jCBUnidadeOrcamentaria = new javax.swing.JComboBox<UnidadeOrcamentaria>();
        jCBPrograma = new javax.swing.JComboBox<Programa>();
        jLabel1 = new javax.swing.JLabel();
        jCBAcao = new javax.swing.JComboBox<Acao>();
        jLabel3 = new javax.swing.JLabel();
        jCBFuncao = new javax.swing.JComboBox<CodigoFuncao>();
        jLabel4 = new javax.swing.JLabel();
        jCBSubFuncao = new javax.swing.JComboBox<CodigoSubFuncao>();
        jLabel5 = new javax.swing.JLabel();
        jCBCatEconomica = new javax.swing.JComboBox<CodigoCategoriaEconomica>();
        jLabel6 = new javax.swing.JLabel();
        jCBNatDespesa = new javax.swing.JComboBox<CodigoNaturezaDespesa>();
        jLabel7 = new javax.swing.JLabel();
        jCBModalidadeDespesa = new javax.swing.JComboBox<CodigoModalidadeDespesa>();
        jLabel8 = new javax.swing.JLabel();
        jCBElementoDespesa = new javax.swing.JComboBox<CodigoElementoDespesa>();
        jTFClassificacao = new javax.swing.JTextField();
        noMunicipioLabel2 = new javax.swing.JLabel();
        jTFValor = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jTFOrcamento = new javax.swing.JTextField();
        labeRelacionamentoFonteRecurso = new javax.swing.JLabel();
        jCBRelacionamentoFonteRecurso = new javax.swing.JComboBox<RelacionamentoFonteRecurso>();
        jLbCompetencia = new javax.swing.JLabel();
        jLbMesAnoCompetencia = new javax.swing.JLabel();
        jTFMensagem = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        jCBBuscar = new javax.swing.JComboBox<String>();
        jTFBuscar = new javax.swing.JTextField();

        FormListener formListener = new FormListener();

        cashCellRenderer.setText("cashCellRenderer1");

        // The automatic row sorter lets users reorder the view, so every handler translates
        // between view and model row indexes before it touches listDotacao.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE table binding over listDotacao. The columns are marked read-only, so editing
        // happens only in the form fields that are bound to selectedElement.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listDotacao, masterTable);
        // The first column holds idDotacao. The selection listener reads it to tell saved rows
        // (non-null id) from the row just added by Novo (null id).
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${idDotacao}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidadeOrcamentaria.numeroUnidadeOrcamentaria}"));
        columnBinding.setColumnName("UO");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${programa.numeroPrograma}"));
        columnBinding.setColumnName("Programa");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${acao.numero}"));
        columnBinding.setColumnName("Ação");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoFuncao.numero}"));
        columnBinding.setColumnName("Função");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoSubfuncao.numero}"));
        columnBinding.setColumnName("SubFunção");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigoCategoriaEconomica.numero}${\".\"}${codigoNaturezaDespesa.numero}${\".\"}${modalidadeDespesa.numero}${\".\"}${codigoElementoDespesa.numero}"));
        columnBinding.setColumnName("Item");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorOrcado}"));
        columnBinding.setColumnName("Valor - R$");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound individually, ahead of the group, so the columns exist when the next lines
        // configure the model and set the renderer on column 7.
        jTableBinding.bind();
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);
        // The column count stays zero when the binding produced no columns, and then the renderer
        // cannot be set on index 7.
        if (masterTable.getColumnModel().getColumnCount() > 0) {
            // The money renderer set here is why redefineColunas skips this column when it applies
            // MesclarTabelas to the others.
            masterTable.getColumnModel().getColumn(7).setCellRenderer(cashCellRenderer);
        }

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // Each action button gets a function-key mnemonic that matches the key underlined in its
        // HTML label.
        jBtSalvar.setMnemonic( KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic( KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic( KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // Remover is enabled only while a table row is selected. That keeps getSelectedRow from
        // returning -1 in the remove handler when it is used through the button.
        org.jdesktop.beansbinding.Binding binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic( KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Dotação"));

        noMunicipioLabel.setText("Item de Despesa:");

        noMunicipioLabel1.setText("U.O.:");

        jLabel2.setText("Programa:");

        // Fills the drop-down from listUnOrcamentaria. The next binding then ties the chosen item
        // to the selected allocation's unidadeOrcamentaria.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listUnOrcamentaria, jCBUnidadeOrcamentaria);
        bindingGroup.addBinding(jComboBoxBinding);
        // READ_WRITE on selectedItem: picking an entry writes it directly into the selected
        // Dotacao, with no separate copy step at save time.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeOrcamentaria}"), jCBUnidadeOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        // Every form field gets the same enabled binding, so the form is inactive until a row is
        // selected or created with Novo.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBUnidadeOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listPrograma, jCBPrograma);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.programa}"), jCBPrograma, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBPrograma, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel1.setText("Ação:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listAcao, jCBAcao);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.acao}"), jCBAcao, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBAcao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel3.setText("Função:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listFuncao, jCBFuncao);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoFuncao}"), jCBFuncao, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBFuncao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel4.setText("SubFunção:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listSubFuncao, jCBSubFuncao);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoSubfuncao}"), jCBSubFuncao, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBSubFuncao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel5.setText("Categoria Econômica:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listCategoriaEconomica, jCBCatEconomica);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoCategoriaEconomica}"), jCBCatEconomica, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBCatEconomica, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel6.setText("Natureza de Despesa:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listNaturezaDespesa, jCBNatDespesa);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoNaturezaDespesa}"), jCBNatDespesa, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBNatDespesa, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel7.setText("Modalidade:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listModalidadeDespesa, jCBModalidadeDespesa);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.modalidadeDespesa}"), jCBModalidadeDespesa, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBModalidadeDespesa, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        jLabel8.setText("Elemento de Despesa:");

        jCBElementoDespesa.setToolTipText(getToolTipElementoDespesa());

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listElementoDespesa, jCBElementoDespesa);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoElementoDespesa}"), jCBElementoDespesa, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBElementoDespesa, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        // Same four codes as the Item column, but with no separator. The example above gives
        // "339030", which Salvar copies into classificacao and the Item de Despesa search later
        // matches by prefix.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigoCategoriaEconomica.numero}${selectedElement.codigoNaturezaDespesa.numero}${selectedElement.modalidadeDespesa.numero}${selectedElement.codigoElementoDespesa.numero}"), jTFClassificacao, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jTFClassificacao, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);

        noMunicipioLabel2.setText("Valor R$:");

        // The amount field edits valorOrcado of the selected row through converterValor. For a new
        // row, Salvar also copies this amount into valorAtualizado.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorOrcado}"), jTFValor, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding23.setConverter(converterValor);
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jTFValor, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);
        // Each key release in the amount field goes to jTFValorKeyReleased, which replaces the
        // renderer of the value column.
        jTFValor.addKeyListener(formListener);

        jLabel9.setText("Orçamento:");

        jTFOrcamento.setEditable(false);
        // Read-only summary of the allocation's budget: the literal "Orçamento Ano: ", the budget
        // year, " No. Lei Aprovação: " and the law number, joined in that order.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${\"Orçamento Ano: \"}${selectedElement.orcamento.ano}${\" No. Lei Aprovação: \"}${selectedElement.orcamento.numeroLeiAprovacao}"), jTFOrcamento, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding23);

        labeRelacionamentoFonteRecurso.setText("Rel.Fonte de Recurso:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listRelacionamentoFonteRecurso, jCBRelacionamentoFonteRecurso);
        bindingGroup.addBinding(jComboBoxBinding);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.relacionamentoFonteRecurso}"), jCBRelacionamentoFonteRecurso, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding23);
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBRelacionamentoFonteRecurso, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding23);
        // Routes combo selections to jCBRelacionamentoFonteRecursoActionPerformed, whose body is
        // empty.
        jCBRelacionamentoFonteRecurso.addActionListener(formListener);

        jLbCompetencia.setText("Competência:");

        // Shows the selected allocation's competence as month, a slash, then year, taken from its
        // mesReferencia and anoReferencia.
        binding23 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbMesAnoCompetencia, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding23);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel9)
                            .addComponent(jLabel4)
                            .addComponent(jLabel1)
                            .addComponent(noMunicipioLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(jCBSubFuncao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jCBFuncao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jCBAcao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jCBUnidadeOrcamentaria, 0, 274, Short.MAX_VALUE)
                                            .addComponent(jCBPrograma, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel5)
                                            .addComponent(jLabel6)
                                            .addComponent(jLabel7)
                                            .addComponent(jLabel8)
                                            .addComponent(noMunicipioLabel)))
                                    .addComponent(labeRelacionamentoFonteRecurso))
                                .addGap(14, 14, 14)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jCBRelacionamentoFonteRecurso, 0, 421, Short.MAX_VALUE)
                                    .addComponent(jCBCatEconomica, 0, 421, Short.MAX_VALUE)
                                    .addComponent(jCBNatDespesa, 0, 421, Short.MAX_VALUE)
                                    .addComponent(jCBModalidadeDespesa, 0, 421, Short.MAX_VALUE)
                                    .addComponent(jCBElementoDespesa, GroupLayout.Alignment.TRAILING, 0, 421, Short.MAX_VALUE)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jTFClassificacao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(noMunicipioLabel2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFValor, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE))))
                            .addComponent(jTFOrcamento, GroupLayout.DEFAULT_SIZE, 820, Short.MAX_VALUE)))
                    .addComponent(jLbMesAnoCompetencia, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(772, Short.MAX_VALUE)
                .addComponent(jLbCompetencia)
                .addGap(72, 72, 72))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLbMesAnoCompetencia)
                    .addComponent(jLbCompetencia))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(jTFOrcamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noMunicipioLabel1)
                    .addComponent(jCBUnidadeOrcamentaria, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jCBCatEconomica, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(jCBPrograma, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jCBAcao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jCBFuncao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(jCBSubFuncao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel6)
                            .addComponent(jCBNatDespesa, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel7)
                            .addComponent(jCBModalidadeDespesa, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(jCBElementoDespesa, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(noMunicipioLabel)
                            .addComponent(jTFClassificacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(noMunicipioLabel2)
                            .addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labeRelacionamentoFonteRecurso)
                    .addComponent(jCBRelacionamentoFonteRecurso, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Status line in red, written by the handlers to tell the user what to do next or how the
        // last operation ended.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLabel10.setText("Buscar:");

        // The position of each option is significant: jTFBuscarKeyReleased picks its WHERE clause
        // by selected index 0 to 4 in exactly this order.
        jCBBuscar.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "U.O", "Programa", "Ação", "Função", "Item de Despesa" }));

        // Enter in the search field reaches jTFBuscarActionPerformed, whose body is empty.
        // Filtering happens through the key listener registered next.
        jTFBuscar.addActionListener(formListener);

        // Every key release re-runs the search query, so the table is filtered as the user types.
        jTFBuscar.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
                            .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel10)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(112, 112, 112)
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

        // Gives Atualizar, Novo, Remover and Salvar the same width; Fechar is left out of the
        // group.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates the combo, field and enabled bindings. Until this runs, selecting a row would
        // not fill the form.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A single listener for all the form's actions and key events, which decides what to call by
     * comparing the event source with each component.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {
        FormListener() {}
        /**
         * Only the first matching source is dispatched; events from any other component fall
         * through and are ignored.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadDotacao.this.jBtSalvarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtAtualizar) {
                CadDotacao.this.jBtAtualizarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtNovo) {
                CadDotacao.this.jBtNovoActionPerformed(evt);
            }
            else if (evt.getSource() == jBtRemover) {
                CadDotacao.this.jBtRemoverActionPerformed(evt);
            }
            else if (evt.getSource() == jBtFechar) {
                CadDotacao.this.jBtFecharActionPerformed(evt);
            }
            else if (evt.getSource() == jCBRelacionamentoFonteRecurso) {
                CadDotacao.this.jCBRelacionamentoFonteRecursoActionPerformed(evt);
            }
            else if (evt.getSource() == jTFBuscar) {
                CadDotacao.this.jTFBuscarActionPerformed(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        /**
         * Key releases matter for only two fields: the amount field, which resets the money
         * renderer, and the search field, which re-runs the filter.
         */
        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == jTFValor) {
                CadDotacao.this.jTFValorKeyReleased(evt);
            }
            else if (evt.getSource() == jTFBuscar) {
                CadDotacao.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * The handlers below also call this method with a null event to reload the table, and it never
     * reads the event.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        // The base class decides whether to continue when an edit is marked pending. When it
        // returns false, the list is left untouched.
        if (!super.cancelarOperacao()) {
            return;
        }
        // Clearing and refilling the same observable list, instead of assigning a new one, keeps
        // the table and combo bindings attached. It also drops any search filter, because the base
        // query is run again.
        listDotacao.clear();
        listDotacao.addAll(query.getResultList());
        // Reloading discards unsaved rows, so the pending-edit flag is cleared to match.
        super.setAlteracaoPendente(false);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Removes the selected allocation after confirmation. Every outcome ends with a reload, so the
     * table always shows what the database holds.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // The first option is "Sim", so a response of 0 means confirm. "Não" is the default, and
        // closing the dialog returns -1, which does nothing.
        Object[] opcoes = {"Sim", "Não"};
        int resp = JOptionPane.showOptionDialog(this,
                "Deseja realmente excluir esta dotação?", "Excluir Dotação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                opcoes,
                "Não");
        if (resp == 0) {
            try {
                // Converts the selected view row to its model index before reading listDotacao,
                // because the sorter may have reordered the rows.
                Dotacao entity = listDotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                // The entity is placed in the controller, and the controller's remove call deletes
                // it; the removal does not depend on which Dotacao the controller held before.
                controller.setDotacao(entity);
                controller.remover();
                // The row is dropped from the list first; the reload that follows then replaces
                // the whole list with fresh query results.
                listDotacao.remove(entity);
                jBtAtualizarActionPerformed(null);
                jTFMensagem.setText("Transação concluída com sucesso.");
            }
            catch (javax.persistence.RollbackException rex) {
                // In this branch the failure is reported to the user as pending entries existing
                // for this allocation. This catch must precede the PersistenceException one,
                // because RollbackException is a subclass of it.
                JOptionPane.showMessageDialog(this,
                        "Existem lançamentos pendentes para esta dotação.",
                        "Remoçao de Dotação",
                        JOptionPane.ERROR_MESSAGE);
                super.setAlteracaoPendente(false);
                log.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", rex);
                mail.logSistema(getClass().getName() + " - metodo jBtRemoverActionPerformed", rex);
                // A new transaction is begun before reloading, so later saves and removals again
                // have one open.
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                jTFMensagem.setText("Não foi possível efetivar operação.");
            }
            catch (PersistenceException cve) {
                // Compares the cause's class exactly, so only Hibernate's
                // ConstraintViolationException itself, and not a subclass, produces the
                // duplication warning.
                if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                    JOptionPane.showMessageDialog(
                            this,
                            "Atenção! Você está duplicando um registro já cadastrado.",
                            "Duplicação não permitida...",
                            JOptionPane.ERROR_MESSAGE);
                }
                // The flag is cleared before the reload so that the cancelarOperacao check at the
                // start of jBtAtualizarActionPerformed runs with no edit marked pending.
                super.setAlteracaoPendente(false);
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                log.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", cve);

                mail.logSistema(getClass().getName() + " - metodo jBtRemoverActionPerformed", cve);
                jTFMensagem.setText("Não foi possível efetivar operação.");
            }
            catch (Exception e) {
                // Any other failure gets the same recovery as the persistence branch but shows no
                // dialog, only the status-line message.
                super.setAlteracaoPendente(false);
                controller.getEntityManager().getTransaction().begin();
                jBtAtualizarActionPerformed(null);
                log.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);

                mail.logSistema(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                jTFMensagem.setText("Não foi possível efetivar operação.");
            }
        }
    }

    /**
     * Starts a new allocation. The entity is added to the table and selected, so the bound form
     * fields edit it directly.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        // The controller keeps this new entity. Because its id is null, selecting its row below
        // does not make the selection listener clear it.
        controller.setDotacao(new br.gov.pi.tce.sagres.entity.v2015.Dotacao());
        // Called after setDotacao so that the controller's initialisation applies to the entity
        // just created.
        controller.initialize();
        // Appended at the end of the model list, below the existing rows that the query ordered by
        // descending id.
        listDotacao.add(controller.getDotacao());
        // The last model index is mapped to its view row, because the sorter may show the new row
        // somewhere other than the bottom.
        int row = masterTable.convertRowIndexToView(listDotacao.size() - 1);
        // Selecting the row fires the bindings, which enable the form and point every field at the
        // new entity.
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        // Marks the edit as pending so that Atualizar, Remover, Novo and Fechar first go through
        // cancelarOperacao.
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Saves the allocation held by the controller, or the selected row if there is none. It then
     * validates, persists and reloads, and shows the outcome on the status line.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        try {

            // Null here means the user selected an existing row, since the selection listener
            // clears the controller for any row with an id. If no row is selected, getSelectedRow
            // returns -1, and the lookup fails into the generic catch below.
            if (controller.getDotacao() == null) {
                Dotacao entity = listDotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setDotacao(entity);
            }
            // The classification is copied from the bound text field at save time. For the example
            // codes, it stores "339030".
            controller.getDotacao().setClassificacao(jTFClassificacao.getText());
            // A null id marks an allocation never persisted, the only case in which the updated
            // value is seeded from the budgeted value.
            if (controller.getDotacao().getIdDotacao() == null) {
                controller.getDotacao().setValorAtualizado(controller.getDotacao().getValorOrcado());
            }
            // Validation runs after both derived fields are set, so it sees the values that would
            // be persisted. A non-null result is the message shown to the user, and nothing is
            // saved.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(
                        this,
                        erros,
                        "Dados incorretos",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(false);
            // Reloading after a successful save refreshes the ids and the fetched associations of
            // every row from the database.
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        }
        catch (javax.persistence.RollbackException rex) {
            rex.printStackTrace();
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Begins a new transaction and swaps the list for managed copies before the reload
            // that follows.
            recuperaSessao();
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
        catch (PersistenceException cve) {
            cve.printStackTrace();
            // As in the remove handler, only an exact ConstraintViolationException cause produces
            // the duplication dialog; other causes just log and reload.
            if (cve.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(
                        this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            // Unlike the rollback branch, this path begins no new transaction before reloading.
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);

            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
        catch (Exception e) {
            e.printStackTrace();
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when the base class allows it. The static reference is cleared first, so nothing
     * keeps pointing at a disposed panel.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (super.cancelarOperacao()) {
            this.cadDotacao = null;
            super.dispose();
        }
    }

    /**
     * Runs on every key release in the amount field, whatever the key.
     */
    private void jTFValorKeyReleased(java.awt.event.KeyEvent evt) {
        // Installs a fresh CashCellRenderer on the value column, index 7, each time, replacing the
        // instance set in initComponents.
        masterTable.getColumnModel().getColumn(7).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Re-filters the table on each key release, building a WHERE clause from the option selected
     * in jCBBuscar and the text typed.
     */
    private void jTFBuscarKeyReleased(java.awt.event.KeyEvent evt) {
        // Empty text leaves both variables at their defaults, so the query returns all allocations
        // and clearing the field restores the full list.
        String condicao = "";
        String busca = null;
        if (!jTFBuscar.getText().trim().equals("")) {
            // Index 0 is "U.O". Text "12" becomes the parameter "12%", matching every unit number
            // that starts with 12.
            if (jCBBuscar.getSelectedIndex() == 0) {
                condicao = "where g.unidadeOrcamentaria.numeroUnidadeOrcamentaria like :busca ";
                // The typed text is sent as a bound parameter, not placed in the query string, and
                // the trailing % turns the match into a prefix search.
                busca = jTFBuscar.getText() + "%";
            }
            else if (jCBBuscar.getSelectedIndex() == 1) {
                condicao = "where g.programa.numeroPrograma like :busca ";
                busca = jTFBuscar.getText() + "%";
            }
            else if (jCBBuscar.getSelectedIndex() == 2) {
                condicao = "where g.acao.numero like :busca ";
                busca = jTFBuscar.getText() + "%";
            }
            else if (jCBBuscar.getSelectedIndex() == 3) {
                // only a plain integer may be placed in the query text
                if (!jTFBuscar.getText().trim().matches("-?\\d+")) {
                    return;
                }
                // Function numbers are compared for equality, not by prefix, and no parameter is
                // set, so busca stays null.
                condicao = "where g.codigoFuncao.numero = " + jTFBuscar.getText().trim() + " ";
            }
            else if (jCBBuscar.getSelectedIndex() == 4) {
                // Searches the stored classificacao, so "3390" matches "339030" and every other
                // item starting with those four digits.
                condicao = "where g.classificacao like :busca ";
                busca = jTFBuscar.getText() + "%";
            }
        }
        // Same fetch joins and ordering as the main query, plus the optional condition. The
        // relacionamentoFonteRecurso join is the one fetch the main query has that this one lacks.
        javax.persistence.Query consulta = controller.getEntityManager().createQuery("SELECT g FROM Dotacao g  inner join fetch g.modalidadeDespesa inner join fetch g.acao inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoElementoDespesa inner join fetch g.codigoFuncao inner join fetch g.codigoNaturezaDespesa inner join fetch g.codigoSubfuncao inner join fetch g.orcamento inner join fetch g.programa inner join fetch g.unidadeOrcamentaria " + condicao + " order by g.idDotacao desc");
        // Only the prefix branches leave busca set, so the parameter is bound exactly when the
        // condition names :busca.
        if (busca != null) {
            consulta.setParameter("busca", busca);
        }
        List<Dotacao> lista = consulta.getResultList();
        // Filling the existing observable list in place keeps the table binding attached, the same
        // way the reload does.
        listDotacao.clear();
        listDotacao.addAll(lista);
    }

    private void jTFBuscarActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jCBRelacionamentoFonteRecursoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Runs once, after the table binding has created its eight columns, and assumes they are in
     * the order of the column bindings.
     */
    private void redefineColunas() {
        // Every column starts at a preferred width of 50; the layout then spreads any extra width
        // across them.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(50); // Id
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(50); // Uo
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(50); // Programa
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(50); // Ação
        masterTable.getColumnModel().getColumn(4).setPreferredWidth(50); // Função
        masterTable.getColumnModel().getColumn(5).setPreferredWidth(50); // SubFunção
        masterTable.getColumnModel().getColumn(6).setPreferredWidth(50);// Item
        masterTable.getColumnModel().getColumn(7).setPreferredWidth(50);// Valor

        // One MesclarTabelas instance is shared as the renderer of every column it covers.
        MesclarTabelas mesclar = new MesclarTabelas();
        // Loops over the model's column count and indexes the column model with it, which holds
        // while no column is hidden or removed.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            // Skips the column that already uses the money renderer, so the value column keeps its
            // formatting.
            if (!(masterTable.getColumnModel().getColumn(i).getCellRenderer() instanceof br.gov.pi.tce.sagres.utils.CashCellRenderer)) {
                masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Keeps the controller's current Dotacao in step with the table selection, which Salvar relies
     * on when it decides which entity to save.
     */
    public void controlaSelecaoMasterTable() {

        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Ignores intermediate events while a selection is still changing and reacts only
                // to the final one.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Reads column 0 of the selected view row. That column holds idDotacao, which
                    // is null only for a row added with Novo and not yet saved.
                    Integer id = (Integer) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                    if (id != null) {
                        // Clearing the controller makes Salvar take the selected row from the
                        // table, so switching from a new row to a saved one drops the new entity
                        // from the controller.
                        controller.setDotacao(null);
                    }
                }
            }
        });
    }

    /**
     * Exposes the parent frame stored in the base class.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Returns the description of the selected expense element, or an empty string when the combo
     * is absent, has no selection, or holds another type.
     */
    private String getToolTipElementoDespesa() {
        if (jCBElementoDespesa != null && jCBElementoDespesa.getSelectedItem() != null && jCBElementoDespesa.getSelectedItem() instanceof CodigoElementoDespesa) {
            return ((CodigoElementoDespesa) jCBElementoDespesa.getSelectedItem()).getDescricao();
        }
        return "";
    }

    /**
     * Returns the denomination of the selected funding-source relationship, with the same
     * empty-string fallback for a missing or mistyped selection.
     */
    private String getToolTipRelacionamentoFonteRecurso() {
        if (jCBRelacionamentoFonteRecurso != null && jCBRelacionamentoFonteRecurso.getSelectedItem() != null && jCBRelacionamentoFonteRecurso.getSelectedItem() instanceof RelacionamentoFonteRecurso) {
            return ((RelacionamentoFonteRecurso) jCBRelacionamentoFonteRecurso.getSelectedItem()).getDenominacaoFonteRecurso();
        }
        return "";
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private br.gov.pi.tce.sagres.utils.CashCellRenderer cashCellRenderer;
    private javax.swing.JButton jBtAtualizar;
    private javax.swing.JButton jBtFechar;
    private javax.swing.JButton jBtNovo;
    private javax.swing.JButton jBtRemover;
    private javax.swing.JButton jBtSalvar;
    private javax.swing.JComboBox<Acao> jCBAcao;
    private javax.swing.JComboBox<String> jCBBuscar;
    private javax.swing.JComboBox<CodigoCategoriaEconomica> jCBCatEconomica;
    private javax.swing.JComboBox<CodigoElementoDespesa> jCBElementoDespesa;
    private javax.swing.JComboBox<CodigoFuncao> jCBFuncao;
    private javax.swing.JComboBox<CodigoModalidadeDespesa> jCBModalidadeDespesa;
    private javax.swing.JComboBox<CodigoNaturezaDespesa> jCBNatDespesa;
    private javax.swing.JComboBox<Programa> jCBPrograma;
    private javax.swing.JComboBox<RelacionamentoFonteRecurso> jCBRelacionamentoFonteRecurso;
    private javax.swing.JComboBox<CodigoSubFuncao> jCBSubFuncao;
    private javax.swing.JComboBox<UnidadeOrcamentaria> jCBUnidadeOrcamentaria;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLbCompetencia;
    private javax.swing.JLabel jLbMesAnoCompetencia;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTFBuscar;
    private javax.swing.JTextField jTFClassificacao;
    private javax.swing.JTextField jTFMensagem;
    private javax.swing.JTextField jTFOrcamento;
    private javax.swing.JTextField jTFValor;
    /**
     * Each lookup list is filled once, in initComponents, and is not reloaded by Atualizar or the
     * search, so its options stay as loaded when the panel opened.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.Acao> listAcao;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoCategoriaEconomica> listCategoriaEconomica;
    /**
     * Backing list of the table and the source of selectedElement for every form binding. All
     * handlers change the rows by editing this list in place.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.Dotacao> listDotacao;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoElementoDespesa> listElementoDespesa;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao> listFuncao;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa> listModalidadeDespesa;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoNaturezaDespesa> listNaturezaDespesa;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.Programa> listPrograma;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso> listRelacionamentoFonteRecurso;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao> listSubFuncao;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria> listUnOrcamentaria;
    private javax.swing.JScrollPane masterScrollPane;
    /**
     * Its selection decides which allocation the form edits, whether Remover is enabled, and which
     * row Salvar takes when the controller is empty.
     */
    private javax.swing.JTable masterTable;
    private javax.swing.JLabel noMunicipioLabel;
    private javax.swing.JLabel noMunicipioLabel1;
    private javax.swing.JLabel noMunicipioLabel2;
    private javax.swing.JLabel labeRelacionamentoFonteRecurso;
    /**
     * Base query kept for reuse: Atualizar runs it again to reload every allocation with no
     * filter.
     */
    private javax.persistence.Query query;
    private javax.persistence.Query queryAcao;
    private javax.persistence.Query queryCategoriaEconomica;
    private javax.persistence.Query queryElementoDespesa;
    private javax.persistence.Query queryFuncao;
    private javax.persistence.Query queryModalidadeDespesa;
    private javax.persistence.Query queryNaturezaDespesa;
    private javax.persistence.Query queryPrograma;
    private javax.persistence.Query queryRelacionamentoFonteRecurso;
    private javax.persistence.Query querySubFuncao;
    private javax.persistence.Query queryUnOrcamentaria;
    /**
     * Holds every binding of the panel, including the table binding, which is added to the group
     * but bound on its own earlier.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    private void recuperaSessao() {
        // A new transaction is begun first, so that the merges below and later edits have one open
        // after a rollback.
        controller.getEntityManager().getTransaction().begin();
        // Sized to the current list, since it receives exactly one merged entity per row.
        List<Dotacao> merged = new ArrayList<>(listDotacao.size());
        // merge returns a managed instance for each row, and the list is rebuilt from these
        // results rather than from the originals.
        for (Dotacao dotacao : listDotacao) {
            merged.add(controller.getEntityManager().merge(dotacao));
        }
        // The merged copies replace the old entries in the same order, in place, so the bindings
        // stay attached to the same list.
        listDotacao.clear();
        listDotacao.addAll(merged);
    }
}
