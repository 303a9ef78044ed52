/*
 * Swing dialog for one payment (parcela) of an empenho and for its payment items. Two controllers
 * work side by side, each with a transaction begun in the constructor: PagamentoController handles
 * the parcela number and date, and ItemPagamentoController handles the items listed in the table
 * and edited below it. The payment value is not typed in. carregaItens recomputes it as the sum of
 * the loaded items and also decides whether item editing is enabled, which happens only for a
 * saved payment not marked for removal. A payment removal waits for Salvar, while saving or
 * removing an item acts at once. Closing rolls back both transactions and notifies the
 * ObserverListener with a blank Pagamento.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.ItemPagamentoController;
import br.gov.pi.tce.sagres.controller.PagamentoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamento;
import br.gov.pi.tce.sagres.entity.v2015.Pagamento;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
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
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Pagamento (parcela) de um empenho e os seus itens (conta pagadora, cheque ou
 * débito, valor), aberto por CadEmpenho. Os itens são lançados depois de salvo o pagamento.
 */
@SuppressWarnings({"serial", "unchecked"})
public class CadDadosPagamento extends TceJDialog {

    // The payment controller's EntityManager holds a transaction for the dialog's life. The header
    // entity is merged into it.
    private PagamentoController controller = new PagamentoController();
    // Its EntityManager also has a transaction begun in the constructor, and it backs the item
    // combos and the item query.
    private ItemPagamentoController controllerItem = new ItemPagamentoController();
    private Logger log = Logger.getLogger(CadDadosPagamento.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private ObserverListener listener;
    // True between Remover and the next Salvar. It sends Salvar down the deletion branch and keeps
    // item editing disabled.
    private boolean excluir;
    public static CadDadosPagamento cadDadosPagamento = null;
    private Empenho empenho;
    // The payment bound to the header fields; its id decides whether items are loaded and whether
    // they can be edited.
    private Pagamento pagamento;
    // Observable list behind the item table's binding, so the clear and addAll calls in
    // carregaItens show up in the table.
    private List<ItemPagamento> listItemPagamento;
    // Built once in initComponents and reused with a new idPagamento parameter on each reload.
    private Query queryItemPagamento;

    /** owner: tela chamadora (CadEmpenho), atualizada pelo ObserverListener ao fechar. */
    public CadDadosPagamento(Pagamento pag, JFrame jFramePai, Frame parent, boolean modal, CadEmpenho owner) {
        // In design time neither transaction is begun, so the dialog can be instantiated without a
        // database.
        super(parent, modal);
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
            controllerItem.getEntityManager().getTransaction().begin();
        }
        // pag must not be null. Its empenho is read before the components are built, and it later
        // ties new payments and items to that empenho.
        this.empenho = pag.getEmpenho();
        initComponents();
        cadDadosPagamento = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        // An unsaved pag (null id) is not used itself: a new Pagamento is bound and the header
        // stays disabled until Novo. A saved pag is merged into this dialog's EntityManager, that
        // managed copy is bound, and the parcela number is locked.
        if (pag.getIdPagamentos() == null) {
            pagamento = getPagamento(null);
            setEnableComponents(false);
        } else {
            pag = controller.getEntityManager().merge(pag);
            controller.setPagamento(pag);
            pagamento = getPagamento(pag);
            jTFNumParcela.setEnabled(false);
        }
        jTFEmpenho.setText(empenho.getNumeroEmpenho());
        // Runs last because it needs pagamento and the table. For an unsaved payment it shows an
        // empty list, a total of zero and disabled item controls.
        carregaItens();
    }

    private void initComponents() {
        jTFEmpenho = new JTextField(10);
        jTFEmpenho.setEditable(false);
        jTFNumParcela = new JTextField();
        jDPDataPagamento = new JXDatePicker();
        jDPDataPagamento.setFormats(new String[]{"dd/MM/yyyy"});
        jTFValorPagamento = new JTextField();
        // Read-only because carregaItens writes the item total here.
        jTFValorPagamento.setEditable(false);
        jTFNumSequencial = new JTextField();
        jTFValorItem = new JTextField();
        jCBContaBancaria = combo(controllerItem.getEntityManager(), "SELECT g FROM CadastroConta g order by g.descricao");
        jCBRelacionamentoFonteRecurso = combo(controllerItem.getEntityManager(), "SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG");
        jTFNumCheque = new JTextField();
        jTFNumDebito = new JTextField();
        jTFMensagem = new JTextField();
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        jPanel1 = new JPanel(new GridLayout(0, 4, 5, 3));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Pagamento"));
        adiciona(jPanel1, "Empenho:", jTFEmpenho);
        adiciona(jPanel1, "No. Parcela:", jTFNumParcela);
        adiciona(jPanel1, "Data:", jDPDataPagamento);
        adiciona(jPanel1, "Valor:", jTFValorPagamento);

        // Items of one payment, ordered by their sequential number; the parameter is set on each
        // reload.
        queryItemPagamento = controllerItem.getEntityManager().createQuery("SELECT i FROM ItemPagamento i WHERE i.pagamento.idPagamentos = :idPagamento order by i.numeroSequencialPagamento");
        listItemPagamento = ObservableCollections.observableList(new ArrayList<ItemPagamento>());
        itemPagamentoTable = new JTable();
        itemPagamentoTable.getTableHeader().setReorderingAllowed(false);
        // With the READ strategy the table only mirrors the list. Items are edited through the
        // fields below it.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listItemPagamento, itemPagamentoTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroSequencialPagamento}"));
        columnBinding.setColumnName("Número");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cadastroConta}"));
        columnBinding.setColumnName("Conta");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorPagamento}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        jTableBinding.bind();
        itemPagamentoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column index 2 is Valor, so it gets the currency renderer, matching the BigDecimal
        // column class set above.
        itemPagamentoTable.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());
        // Must run after the table exists, because it registers the selection listener on it.
        controlaSelecaoMasterTable();
        JScrollPane jSPItens = new JScrollPane(itemPagamentoTable);
        jSPItens.setPreferredSize(new Dimension(600, 110));

        JPanel jPanelItem = new JPanel(new GridLayout(0, 4, 5, 3));
        adiciona(jPanelItem, "No. Sequencial:", jTFNumSequencial);
        adiciona(jPanelItem, "Valor: R$", jTFValorItem);
        adiciona(jPanelItem, "Conta Pagadora:", jCBContaBancaria);
        adiciona(jPanelItem, "Rel. Fonte de Recurso:", jCBRelacionamentoFonteRecurso);
        adiciona(jPanelItem, "No. Cheque:", jTFNumCheque);
        adiciona(jPanelItem, "No. Débito Aut.:", jTFNumDebito);
        jBtNovoItem = botao("/img/novo.png", "Novo Item", 0);
        jBtSalvarItem = botao("/img/salvar.png", "Salvar Item", 0);
        jBtRemoverItem = botao("/img/remover.png", "Remover Item", 0);
        JPanel jPanelBotoesItem = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 5));
        for (JButton b : new JButton[]{jBtNovoItem, jBtSalvarItem, jBtRemoverItem}) {
            jPanelBotoesItem.add(b);
        }
        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Itens do Pagamento"));
        jPanel2.add(jSPItens, BorderLayout.NORTH);
        jPanel2.add(jPanelItem);
        jPanel2.add(jPanelBotoesItem, BorderLayout.SOUTH);

        jBtNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        jBtRemover = botao("/img/remover.png", "Remover", 0);
        jBtSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        jBtFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel jPanelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 5));
        for (JButton b : new JButton[]{jBtNovo, jBtRemover, jBtSalvar, jBtFechar}) {
            jPanelBotoes.add(b);
        }

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        for (JComponent c : new JComponent[]{jPanel1, jPanel2, jTFMensagem, jPanelBotoes}) {
            getContentPane().add(c);
        }
        pack();
        setLocationRelativeTo(null);
    }

    // Same routing pattern as the header buttons, extended to the item buttons. Any source not
    // matched before falls through to Remover Item.
    private JButton botao(String icone, String texto, int tecla) {
        JButton b = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        b.setMnemonic(tecla);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object o = evt.getSource();
                if (o == jBtNovo) {
                    jBtNovoActionPerformed(evt);
                } else if (o == jBtRemover) {
                    jBtRemoverActionPerformed(evt);
                } else if (o == jBtSalvar) {
                    jBtSalvarActionPerformed(evt);
                } else if (o == jBtFechar) {
                    jBtFecharActionPerformed(evt);
                } else if (o == jBtNovoItem) {
                    jBtNovoItemActionPerformed(evt);
                } else if (o == jBtSalvarItem) {
                    jBtSalvarItemActionPerformed(evt);
                } else {
                    jBtRemoverItemActionPerformed(evt);
                }
            }
        });
        return b;
    }

    // Binds a new Pagamento tied to the empenho, sets it on the controller and reloads the items.
    // With no id, the list empties, the total shows zero and the item controls turn off. excluir
    // is cleared in case a removal was pending.
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        if (controller.getPagamento() != null) {
            controller.desvincula();
        }
        pagamento = getPagamento(null);
        pagamento.setEmpenho(empenho);
        controller.setPagamento(pagamento);
        controller.initialize();
        carregaItens();
        excluir = false;
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    // Only a saved payment (non-null id) can be removed. The removal is marked pending, and
    // excluir makes the next Salvar finish it.
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (controller.getPagamento() == null || controller.getPagamento().getIdPagamentos() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um pagamento na lista da tela principal.", "Pagamento não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        excluir = true;
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    // In the deletion branch, validation is skipped and salvarTransacao runs. A new transaction is
    // then begun on the same EntityManager, and a blank Pagamento replaces the removed one.
    // Otherwise the payment is validated and saved. carregaItens runs in both cases: after a
    // deletion the list empties and item editing locks, and after a save that leaves the payment
    // with an id the item controls open.
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            if (controller.getPagamento() == null) {
                return;
            }
            if (excluir) {
                controller.salvarTransacao();
                controller.getEntityManager().getTransaction().begin();
                controller.setPagamento(null);
                pagamento = getPagamento(null);
                excluir = false;
            } else {
                String erros = controller.validateEntity();
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                controller.salvar();
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            setEnableComponents(false);
            carregaItens();
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            // JPA leaves no active transaction after a RollbackException, so one is begun again.
            // The pagamento field is kept as it was.
            controller.getEntityManager().getTransaction().begin();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            fecha();
            dispose();
        }
    }

    // Unbinds both controllers and rolls back both transactions. Both rollbacks share one try, so
    // a RollbackException from the first skips the second. listener must have been set through
    // setObserverListener, and it receives a blank Pagamento.
    private void fecha() {
        cadDadosPagamento = null;
        controller.desvincula();
        controllerItem.desvincula();
        try {
            controller.getEntityManager().getTransaction().rollback();
            controllerItem.getEntityManager().getTransaction().rollback();
        } catch (RollbackException r) {
        }
        listener.getDado(new Pagamento());
    }

    // Starts item work with iniciarTransacao, then builds a new item linked to the current
    // pagamento and to Principal.unidadeGestora. clearSelection fires the table listener with row
    // -1, which returns early, so no selected row is rebound over the new item. The old bindings
    // are released before the new item is bound.
    private void jBtNovoItemActionPerformed(ActionEvent evt) {
        controllerItem.iniciarTransacao();
        ItemPagamento item = new ItemPagamento();
        controllerItem.setItemPagamento(item);
        controllerItem.initialize(empenho);
        item.setPagamento(pagamento);
        item.setUnidadeGestora(Principal.unidadeGestora);
        itemPagamentoTable.clearSelection();
        controllerItem.desvincula();
        bindItem(item);
        jTFMensagem.setText("Preencha os dados do item e clique em 'Salvar Item'.");
    }

    // Needs a current item, which exists only after Novo Item or a table selection, because
    // carregaItens sets it back to null. After saving, carregaItens reloads the list, updates the
    // total and clears the item form. Any failure reopens the item transaction through
    // iniciarTransacao.
    private void jBtSalvarItemActionPerformed(ActionEvent evt) {
        try {
            if (controllerItem.getItemPagamento() == null) {
                return;
            }
            String erros = controllerItem.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controllerItem.salvar();
            carregaItens();
            jTFMensagem.setText("Item de pagamento salvo com sucesso.");
        } catch (Exception e) {
            controllerItem.iniciarTransacao();
            log.error(this.getClass().getName() + " - metodo jBtSalvarItemActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarItemActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    // Requires both a selected row and a current item. Unlike a payment removal, the item removal
    // is completed at once by salvarTransacao, and then the list and total reload.
    private void jBtRemoverItemActionPerformed(ActionEvent evt) {
        if (itemPagamentoTable.getSelectedRow() == -1 || controllerItem.getItemPagamento() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um item na lista para removê-lo.", "Item de pagamento não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            controllerItem.remover();
            controllerItem.salvarTransacao();
            carregaItens();
            jTFMensagem.setText("Item de pagamento removido.");
        } catch (Exception e) {
            controllerItem.iniciarTransacao();
            log.error(this.getClass().getName() + " - metodo jBtRemoverItemActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtRemoverItemActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    //RECARREGA OS ITENS DO PAGAMENTO E O SEU VALOR TOTAL
    private void carregaItens() {
        // Only a saved payment has items to query, so an unsaved one leaves the list empty. For
        // example, items of 100.00 and 50.50 give a total of 150.50, which converterValor formats
        // into the read-only value field; with no items the total is zero.
        listItemPagamento.clear();
        if (pagamento.getIdPagamentos() != null) {
            listItemPagamento.addAll(controllerItem.atualizarLista(queryItemPagamento.setParameter("idPagamento", pagamento.getIdPagamentos())));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (ItemPagamento i : listItemPagamento) {
            total = total.add(i.getValorPagamento());
        }
        jTFValorPagamento.setText(converterValor.convertForward(total));
        // The form is rebound to a blank item and the controller holds no item, so Salvar Item
        // does nothing until Novo Item or a row selection.
        controllerItem.desvincula();
        controllerItem.setItemPagamento(null);
        bindItem(new ItemPagamento());
        // Item inputs and buttons are enabled only for a saved payment not pending deletion. An id
        // of 7 with excluir false enables them, while a null id or excluir true disables them.
        boolean salvo = pagamento.getIdPagamentos() != null && !excluir;
        for (JComponent c : new JComponent[]{jTFNumSequencial, jTFValorItem, jCBContaBancaria, jCBRelacionamentoFonteRecurso, jTFNumCheque,
                    jTFNumDebito, jBtNovoItem, jBtSalvarItem, jBtRemoverItem}) {
            c.setEnabled(salvo);
        }
    }

    // Links each item field to a component, with valorPagamento converted through converterValor,
    // and then activates the bindings. Every caller calls desvincula on controllerItem first.
    private void bindItem(ItemPagamento item) {
        controllerItem.binding(item, "numeroSequencialPagamento", jTFNumSequencial, "text");
        controllerItem.binding(item, "valorPagamento", jTFValorItem, "text", converterValor);
        controllerItem.binding(item, "cadastroConta", jCBContaBancaria, "selectedItem");
        controllerItem.binding(item, "relacionamentoFonteRecurso", jCBRelacionamentoFonteRecurso, "selectedItem");
        controllerItem.binding(item, "numeroCheque", jTFNumCheque, "text");
        controllerItem.binding(item, "numeroDebitoAutomatico", jTFNumDebito, "text");
        controllerItem.bind();
    }

    //AO SELECIONAR UM ITEM NA TABELA, LIGA OS SEUS DADOS AOS CAMPOS PARA EDIÇÃO
    public void controlaSelecaoMasterTable() {
        itemPagamentoTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores adjusting events and an empty selection; the empty case also covers the
                // clearSelection call in Novo Item.
                if (e.getValueIsAdjusting() || itemPagamentoTable.getSelectedRow() == -1) {
                    return;
                }
                // The view row is converted to a model index before the list is read, so the right
                // item is picked even when view and model order differ.
                ItemPagamento item = listItemPagamento.get(itemPagamentoTable.convertRowIndexToModel(itemPagamentoTable.getSelectedRow()));
                controllerItem.desvincula();
                controllerItem.setItemPagamento(item);
                bindItem(item);
            }
        });
    }

    public void addListenerWindowClosing() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                fecha();
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // Only the parcela number and date are bound. The value field shows the item total instead. An
    // existing pag is bound after desvincula.
    private Pagamento getPagamento(Pagamento pag) {
        if (pag == null) {
            pag = new Pagamento();
        } else {
            controller.desvincula();
        }
        controller.binding(pag, "numeroParcela", jTFNumParcela, "text");
        controller.binding(pag, "dataPagamento", jDPDataPagamento, "date");
        controller.bind();
        return pag;
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    // Covers only the header fields; carregaItens switches the item controls.
    private void setEnableComponents(boolean valor) {
        jTFNumParcela.setEnabled(valor);
        jDPDataPagamento.setEnabled(valor);
    }

    private JTable itemPagamentoTable;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtNovoItem;
    private JButton jBtRemover;
    private JButton jBtRemoverItem;
    private JButton jBtSalvar;
    private JButton jBtSalvarItem;
    private JComboBox jCBContaBancaria;
    private JComboBox jCBRelacionamentoFonteRecurso;
    private JXDatePicker jDPDataPagamento;
    private JPanel jPanel1;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumCheque;
    private JTextField jTFNumDebito;
    private JTextField jTFNumParcela;
    private JTextField jTFNumSequencial;
    private JTextField jTFValorItem;
    private JTextField jTFValorPagamento;
}
