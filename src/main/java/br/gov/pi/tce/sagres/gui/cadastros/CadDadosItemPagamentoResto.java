/*
 * Edits one payment item (cheque or debit) of a PagamentoResto inside a controller transaction
 * that the constructor opens and that stays open until the dialog closes. An item without an id
 * goes through novoItem. Otherwise the controller refreshes the item and getItemPagamentoResto
 * binds it to the fields. Remover stages a removal that Salvar commits; for an insert or edit,
 * Salvar validates first and then saves. Closing rolls back whatever was not saved and hands the
 * observer an empty item.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.ItemPagamentoRestoController;
import br.gov.pi.tce.sagres.entity.v2015.ItemPagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Cadastro de um item (cheque ou débito) do pagamento de um resto a pagar.
 */
public class CadDadosItemPagamentoResto extends TceJDialog {

    /**
     * Holds the transaction and the field bindings that every action of the dialog uses.
     */
    private ItemPagamentoRestoController controller = new ItemPagamentoRestoController();
    private Logger log = Logger.getLogger(CadDadosItemPagamentoResto.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private ObserverListener listener;
    /**
     * Set in the constructor to the open dialog and cleared by fecha.
     */
    public static CadDadosItemPagamentoResto cadDadosItemPagamentoResto = null;
    /**
     * Parent payment: its parcel number is shown, and each new item is attached to it.
     */
    private PagamentoResto pagamentoResto;
    /**
     * True between Remover and a successful Salvar, which sends Salvar to the commit without
     * validation.
     */
    private boolean excluir;

    /**
     * item must not be null; it counts as new when its id is null. pagamentoResto is assigned
     * before initComponents because that method reads its parcel number. An existing item has its
     * sequential number field locked.
     */
    public CadDadosItemPagamentoResto(ItemPagamentoResto item, PagamentoResto pag, JFrame jFramePai, java.awt.Frame parent, boolean modal, CadDadosPagamentoResto owner) {
        super(parent, modal);
        if (!Beans.isDesignTime()) {
            controller.iniciarTransacao();
        }
        pagamentoResto = pag;
        initComponents();
        cadDadosItemPagamentoResto = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        if (item.getIdPagamentosRestoItem() == null) {
            novoItem(item);
        } else {
            controller.setItemPagamentoResto(item);
            // The item returned by atualizaItemPagamento is the one bound to the fields and stored
            // back in the controller, replacing the one passed in.
            controller.setItemPagamentoResto(getItemPagamentoResto(controller.atualizaItemPagamento()));
            jTFSequencial.setEnabled(false);
        }
    }

    private void initComponents() {
        // adiciona returns the component it adds, so each field is created, placed and stored in
        // one step.
        jPanel1 = new JPanel(new GridLayout(0, 4, 6, 4));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Item de Pagamento"));
        jTFPagamento = adiciona(jPanel1, "Parcela:", new JTextField());
        jTFSequencial = adiciona(jPanel1, "No. Sequencial:", new JTextField());
        jTFValor = adiciona(jPanel1, "Valor: R$", new JTextField());
        jCBCadastroConta = adiciona(jPanel1, "Conta:", combo(controller.getEntityManager(), "SELECT g FROM CadastroConta g order by g.descricao"));
        jTFCheque = adiciona(jPanel1, "No. Cheque:", new JTextField());
        jTFDebito = adiciona(jPanel1, "No. Débito Automático:", new JTextField());
        jCBRelacionamentoFonteRecurso = adiciona(jPanel1, "Fonte de Recurso:", combo(controller.getEntityManager(), "SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG"));
        jTFBanco = adiciona(jPanel1, "Banco (crédito):", new JTextField());
        jTFAgencia = adiciona(jPanel1, "Agência (crédito):", new JTextField());
        jTFContaRecebimento = adiciona(jPanel1, "Conta (crédito):", new JTextField());
        jTFMensagem = new JTextField();
        jBtNovo = botao("<html>Novo - <u>F7</u></html>", "/img/novo.png");
        jBtRemover = botao("Remover", "/img/remover.png");
        jBtSalvar = botao("<html>Salvar- <u>F12</u></html>", "/img/salvar.png");
        jBtFechar = botao("<html>Fechar - <u>F4</u></html>", "/img/sair.png");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The parcel field is read-only and shows the parent payment's parcel number.
        jTFPagamento.setEditable(false);
        jTFPagamento.setText(pagamentoResto.getNumeroParcela());
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));
        JPanel botoes = new JPanel();
        botoes.add(jBtNovo);
        botoes.add(jBtRemover);
        botoes.add(jBtSalvar);
        botoes.add(jBtFechar);
        JPanel sul = new JPanel(new BorderLayout());
        sul.add(jTFMensagem, BorderLayout.NORTH);
        sul.add(botoes, BorderLayout.SOUTH);
        // The content pane's default BorderLayout puts the data panel in the centre and, at the
        // bottom, the message line above the buttons.
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(sul, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Every button gets a listener that dispatches on the event source, and any source other than
     * Novo, Remover or Salvar is handled as Fechar. Unlike other dialogs, no mnemonics are set
     * here.
     */
    private JButton botao(String texto, String icone) {
        JButton b = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == jBtNovo) {
                    jBtNovoActionPerformed(evt);
                } else if (evt.getSource() == jBtRemover) {
                    jBtRemoverActionPerformed(evt);
                } else if (evt.getSource() == jBtSalvar) {
                    jBtSalvarActionPerformed(evt);
                } else {
                    jBtFecharActionPerformed(evt);
                }
            }
        });
        return b;
    }

    /**
     * Shared by the constructor and Novo. The old bindings are dropped and the parent payment is
     * attached before the new item is bound. Enabling every field also unlocks the sequential
     * number that the constructor locks for existing items.
     */
    private void novoItem(ItemPagamentoResto item) {
        controller.desvincula();
        controller.setItemPagamentoResto(item);
        controller.initialize(null);
        item.setPagamentoResto(pagamentoResto);
        getItemPagamentoResto(item);
        setEnableComponents(true);
        excluir = false;
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // Novo replaces the item only when cancelarOperacao allows it.
        if (cancelarOperacao()) {
            novoItem(new ItemPagamentoResto());
        }
    }

    /**
     * controller.remover acts on the item the controller currently holds; the removal takes effect
     * only when Salvar commits it.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        excluir = true;
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // A staged removal is committed without validation; otherwise validateEntity must
            // return null before salvar runs.
            if (excluir) {
                controller.salvarTransacao();
            } else {
                String erros = controller.validateEntity();
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                controller.salvar();
            }
            // Resetting excluir keeps the next Salvar from being treated as another removal.
            excluir = false;
            super.setAlteracaoPendente(false);
            setEnableComponents(false);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            controller.iniciarTransacao();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * dispose does not fire windowClosing, so fecha runs once whether the dialog is closed here or
     * by the window's close button.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            fecha();
            dispose();
        }
    }

    /**
     * Rolls back everything not saved, and any RuntimeException from the rollback, such as when no
     * transaction is active, is ignored. The listener then receives an empty item, so
     * setObserverListener must have been called before closing.
     */
    private void fecha() {
        cadDadosItemPagamentoResto = null;
        controller.desvincula();
        try {
            controller.getEntityManager().getTransaction().rollback();
        } catch (RuntimeException r) {
        }
        listener.getDado(new ItemPagamentoResto());
    }

    public void controlaSelecaoMasterTable() {
    }

    public void addListenerWindowClosing() {
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fecha();
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Always removes the current bindings first, so the fields stop writing into the previous
     * item. It then binds this item, with the value converted through converterValor, and returns
     * the same object.
     */
    private ItemPagamentoResto getItemPagamentoResto(ItemPagamentoResto item) {
        controller.desvincula();
        controller.binding(item, "numeroSequencialPagamento", jTFSequencial, "text");
        controller.binding(item, "valorPagamento", jTFValor, "text", converterValor);
        controller.binding(item, "cadastroConta", jCBCadastroConta, "selectedItem");
        controller.binding(item, "numeroCheque", jTFCheque, "text");
        controller.binding(item, "numeroDebitoAutomatico", jTFDebito, "text");
        controller.binding(item, "relacionamentoFonteRecurso", jCBRelacionamentoFonteRecurso, "selectedItem");
        controller.binding(item, "numeroBanco", jTFBanco, "text");
        controller.binding(item, "numeroAgencia", jTFAgencia, "text");
        controller.binding(item, "numeroContaRecebimento", jTFContaRecebimento, "text");
        controller.bind();
        return item;
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles every component inside the data panel, including the read-only parcel field, but not
     * the message line or the buttons.
     */
    private void setEnableComponents(boolean valor) {
        for (Component c : jPanel1.getComponents()) {
            c.setEnabled(valor);
        }
    }

    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBCadastroConta;
    private JComboBox jCBRelacionamentoFonteRecurso;
    private JPanel jPanel1;
    private JTextField jTFAgencia;
    private JTextField jTFBanco;
    private JTextField jTFCheque;
    private JTextField jTFContaRecebimento;
    private JTextField jTFDebito;
    private JTextField jTFMensagem;
    private JTextField jTFPagamento;
    private JTextField jTFSequencial;
    private JTextField jTFValor;
}
