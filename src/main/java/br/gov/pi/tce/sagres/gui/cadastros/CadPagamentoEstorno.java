/*
 * Edits the payment reversals (PagamentoEstorno) of one Empenho in a dialog. A table lists the
 * reversals loaded for that empenho, and the detail fields below it are bound to whichever row is
 * selected. The constructor begins a transaction on the controller's entity manager before the
 * list is loaded. Novo, Remover and Atualizar change the list and the controller's current entity,
 * while Salvar validates and persists that entity and then reloads the list. A selection listener
 * clears the controller's current entity when the user moves to another reversal, so Salvar falls
 * back to the selected row, and the static cadPagamentoEstorno refers to the open dialog until it
 * is closed.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.PagamentoEstornoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Estornos de pagamento de um empenho (aberto por CadEmpenho).
 */
@SuppressWarnings({"serial", "unchecked"})
public class CadPagamentoEstorno extends TceJDialog {

    // Holds the entity manager, the current PagamentoEstorno and the validate, save and remove
    // operations that the button handlers call; setJFramePai in the constructor also passes it to
    // the superclass.
    private PagamentoEstornoController controller = new PagamentoEstornoController();
    private Logger log = Logger.getLogger(CadPagamentoEstorno.class);
    // Receives, through logSistema, the same errors that jBtSalvarActionPerformed writes to the
    // logger.
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    // Fixed for the dialog's whole life; its id filters the table query, and it is passed to
    // controller.initialize for each new reversal.
    private Empenho empenho;
    // Refers to the dialog currently open; it is assigned at the end of construction and reset to
    // null both by jBtFecharActionPerformed and by the windowClosing listener.
    public static CadPagamentoEstorno cadPagamentoEstorno = null;

    public CadPagamentoEstorno(Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        // A null empenho is rejected before any transaction is begun, because the query in
        // initComponents reads its id.
        if (emp == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }
        empenho = emp;
        // Outside the GUI builder the transaction is begun before initComponents, so the entity
        // manager already has an active transaction when the list is loaded and edited.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // initComponents must run first, because redefineColunas and controlaSelecaoMasterTable
        // work on the table it creates.
        initComponents();
        cadPagamentoEstorno = this;
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The empenho id is concatenated into the JPQL text, and the fetch join loads each
        // reversal's empenho with it, which the Empenho column and the jTFEmpenho binding read.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery(
                "SELECT g FROM PagamentoEstorno g inner join fetch g.empenho WHERE g.empenho.idEmpenhos = " + empenho.getIdEmpenhos());
        // The observable list notifies the table binding, so the handlers' adds and removes show
        // in the table without rebuilding it.
        listPagamentoEstorno = Beans.isDesignTime() ? Collections.<PagamentoEstorno>emptyList() : ObservableCollections.observableList(query.getResultList());
        masterTable = new JTable();
        jTFEmpenho = new JTextField();
        jTFEmpenho.setEditable(false);
        jTFNumEstorno = new JTextField();
        jTFValor = new JTextField();
        jDPDataEstorno = new JXDatePicker();
        jDPDataEstorno.setFormats(new String[]{"dd/MM/yyyy"});
        jTADescricao = new JTextArea(3, 40);
        jTADescricao.setLineWrap(true);
        jTADescricao.setWrapStyleWord(true);
        jLbCompetencia = new JLabel();
        jTFMensagem = new JTextField();
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);
        // The binding is READ_WRITE, but every column below is set non-editable, so values change
        // only through the detail fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listPagamentoEstorno, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empenho}"));
        columnBinding.setColumnName("Empenho");
        columnBinding.setColumnClass(Empenho.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor Estorno");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane jSPmaster = new JScrollPane(masterTable);
        jSPmaster.setPreferredSize(new Dimension(700, 150));

        // The empenho field only displays its value and gets no enabled binding; the other four
        // fields are disabled while no row is selected.
        liga("empenho.numeroEmpenho", jTFEmpenho, "text", false);
        liga("numeroEstorno", jTFNumEstorno, "text", true);
        // The returned value binding gets ConverterValor, which converts between the valorEstorno
        // value and the field's text.
        liga("valorEstorno", jTFValor, "text", true).setConverter(converterValor);
        liga("dataEstorno", jDPDataEstorno, "date", true);
        liga("descricao", jTADescricao, "text", true);
        // Competência shows the selected reversal's month and year joined by a slash: for example,
        // mesReferencia 3 and anoReferencia 2015 give 3/2015.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbCompetencia, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel1 = new JPanel(new GridLayout(0, 4, 5, 3));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno de Pagamentos"));
        adiciona(jPanel1, "Empenho:", jTFEmpenho);
        adiciona(jPanel1, "No. Estorno:", jTFNumEstorno);
        adiciona(jPanel1, "Data:", jDPDataEstorno);
        adiciona(jPanel1, "Valor: R$", jTFValor);
        adiciona(jPanel1, "Competência:", jLbCompetencia);
        JPanel jPanelDescricao = new JPanel(new BorderLayout());
        jPanelDescricao.setBorder(BorderFactory.createTitledBorder("Descrição"));
        jPanelDescricao.add(new JScrollPane(jTADescricao));

        // A key code of 0, as passed for Remover, leaves that button without a mnemonic.
        jBtNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        jBtRemover = botao("/img/remover.png", "Remover", 0);
        jBtAtualizar = botao("/img/atualizar.png", "<html>Atualizar - <u>F5</u></html>", KeyEvent.VK_F5);
        jBtSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        jBtFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel jPanelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
        for (JButton b : new JButton[]{jBtNovo, jBtRemover, jBtAtualizar, jBtSalvar, jBtFechar}) {
            jPanelBotoes.add(b);
        }

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        for (JComponent c : new JComponent[]{jSPmaster, jPanel1, jPanelDescricao, jTFMensagem, jPanelBotoes}) {
            getContentPane().add(c);
        }
        // bind is called only after every binding has been added to the group, since a binding
        // added after this call would not be bound.
        bindingGroup.bind();
        pack();
        setLocationRelativeTo(null);
    }

    //LIGA O CAMPO AO ESTORNO SELECIONADO NA TABELA (HABILITADO SÓ COM SELEÇÃO)
    private Binding liga(String propriedade, JComponent campo, String alvo, boolean habilita) {
        // Returns the value binding, not the enabled one, so a caller can attach a converter, as
        // initComponents does for valorEstorno. For example, liga("descricao", jTADescricao,
        // "text", true) binds ${selectedElement.descricao} to the area's text and makes the area
        // enabled only while a row is selected.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement." + propriedade + "}"), campo, BeanProperty.create(alvo));
        bindingGroup.addBinding(binding);
        if (habilita) {
            bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        }
        return binding;
    }

    // Every button gets its own listener with the same dispatch on the event source; any source
    // that is not one of the first four buttons falls through to Fechar.
    private JButton botao(String icone, String texto, int tecla) {
        JButton b = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        b.setMnemonic(tecla);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object o = evt.getSource();
                // The comparisons run at click time, when the jBt fields have already been
                // assigned, even though the listener is created before botao returns.
                if (o == jBtNovo) {
                    jBtNovoActionPerformed(evt);
                } else if (o == jBtRemover) {
                    jBtRemoverActionPerformed(evt);
                } else if (o == jBtAtualizar) {
                    jBtAtualizarActionPerformed(evt);
                } else if (o == jBtSalvar) {
                    jBtSalvarActionPerformed(evt);
                } else {
                    jBtFecharActionPerformed(evt);
                }
            }
        });
        return b;
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // When cancelarOperacao from the superclass returns false, the action is abandoned and
        // nothing changes.
        if (!cancelarOperacao()) {
            return;
        }
        // The new entity becomes the controller's current one first, so that initialize can tie it
        // to this dialog's empenho before it enters the table.
        controller.setPagamentoEstorno(new PagamentoEstorno());
        controller.initialize(empenho);
        listPagamentoEstorno.add(controller.getPagamentoEstorno());
        // The entity was appended at the end of the model list, but sorting can move it: with 5
        // reversals sorted by date, model index 5 may be view row 0, so the index is converted
        // before selecting.
        int row = masterTable.convertRowIndexToView(listPagamentoEstorno.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        // Marks unsaved work; Salvar and Atualizar clear the mark again.
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // Without a selected row there is nothing to remove.
        if (masterTable.getSelectedRow() < 0) {
            return;
        }
        // The view row is converted to a model index because the table may be sorted by a column
        // header.
        PagamentoEstorno entity = listPagamentoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setPagamentoEstorno(entity);
        // The entity is made current before remover is called; the message below says the deletion
        // takes effect on Salvar, and Atualizar reloads the list to undo it.
        controller.remover();
        listPagamentoEstorno.remove(entity);
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // Reloads through the controller with the query built in initComponents, then refills the
        // same list in place so the table binding stays attached to it.
        Collection data = controller.atualizarLista(query);
        listPagamentoEstorno.clear();
        listPagamentoEstorno.addAll(data);
        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // The current entity is null here when the selection listener cleared it, and the
            // selected row is then the one saved; with neither a current entity nor a selection,
            // nothing happens.
            if (controller.getPagamentoEstorno() == null) {
                if (masterTable.getSelectedRow() < 0) {
                    return;
                }
                controller.setPagamentoEstorno(listPagamentoEstorno.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow())));
            }
            // validateEntity returns null for a valid entity and otherwise the error text; in that
            // case nothing is saved and pending work stays marked.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(Boolean.FALSE);
            // Reloading after the save shows the stored state; it is passed null because the
            // handler does not use its event.
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // recuperaSessao runs before the reload, so the list entities are reattached inside a
            // new transaction.
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // The duplicate warning appears only when the cause is exactly
            // ConstraintViolationException, not a subclass of it; every PersistenceException still
            // clears pending state and reloads the list.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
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

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadPagamentoEstorno = null;
            dispose();
        }
    }

    private void redefineColunas() {
        // Column indexes follow the binding order in initComponents (0 number, 1 date, 2 empenho,
        // 3 value), and header reordering is disabled, so they stay fixed.
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        MesclarTabelas mesclar = new MesclarTabelas();
        // A single MesclarTabelas instance renders both column 0 and column 2.
        masterTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        masterTable.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
        masterTable.getColumnModel().getColumn(2).setCellRenderer(mesclar);
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    public void controlaSelecaoMasterTable() {
        masterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores events fired while the selection is still adjusting, and events that
                // leave no row selected.
                if (e.getValueIsAdjusting() || masterTable.getSelectedRow() < 0) {
                    return;
                }
                // Column 0 holds numeroEstorno; the row index stays in view coordinates, which is
                // what getValueAt expects.
                String numero = (String) masterTable.getValueAt(masterTable.getSelectedRow(), 0);
                // The controller keeps its entity when that entity has no number yet, or when the
                // selected row has the same number; otherwise the entity is cleared so Salvar uses
                // the selected row. For example, with current number 10 and a selected row
                // numbered 12, it becomes null.
                if (controller.getPagamentoEstorno() != null && controller.getPagamentoEstorno().getNumeroEstorno() != null && !controller.getPagamentoEstorno().getNumeroEstorno().equals(numero)) {
                    controller.setPagamentoEstorno(null);
                }
            }
        });
    }

    public void addListenerWindowClosing() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing from the title bar clears the static reference just as Fechar does.
                cadPagamentoEstorno = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    private void recuperaSessao() {
        // A RollbackException means the earlier transaction was rolled back, so a new one is begun
        // before the merges.
        controller.getEntityManager().getTransaction().begin();
        List<PagamentoEstorno> merged = new ArrayList<PagamentoEstorno>(listPagamentoEstorno.size());
        for (PagamentoEstorno p : listPagamentoEstorno) {
            // merge returns the managed instance for each entity, and these instances replace the
            // originals in the list.
            merged.add(controller.getEntityManager().merge(p));
        }
        listPagamentoEstorno.clear();
        // Clearing and refilling the same observable list keeps the table binding attached.
        listPagamentoEstorno.addAll(merged);
    }

    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataEstorno;
    private JLabel jLbCompetencia;
    private JPanel jPanel1;
    private JTextArea jTADescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumEstorno;
    private JTextField jTFValor;
    // The list is bound to masterTable; after initComponents, the handlers and recuperaSessao only
    // change it in place.
    private List<PagamentoEstorno> listPagamentoEstorno;
    private JTable masterTable;
    // The query is built once in initComponents and reused by Atualizar to reload this empenho's
    // reversals.
    private Query query;
    private BindingGroup bindingGroup;
}
