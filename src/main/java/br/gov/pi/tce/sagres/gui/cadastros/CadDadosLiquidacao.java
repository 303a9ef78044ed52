/*
 * Swing dialog for entering or editing the liquidação of one empenho, together with its fiscal
 * document data. Each form field is bound to a Liquidacao property through the
 * LiquidacaoController. Edits run inside a transaction on the controller's EntityManager, which
 * the constructor begins and fecha rolls back. Novo and Remover only change the bound entity and
 * mark a pending change; Salvar validates it and hands it to controller.salvar. Closing, by the
 * Fechar button or the window's close box, clears the static cadDadosLiquidacao reference and
 * reports a blank Liquidacao to the registered ObserverListener.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.LiquidacaoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.Liquidacao;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Lançamento da liquidação de um empenho, com o documento fiscal (aberto por CadEmpenho).
 */
@SuppressWarnings({"serial", "unchecked"})
public class CadDadosLiquidacao extends TceJDialog {

    // Its EntityManager holds the transaction that stays open for the dialog's life, and the combo
    // queries in initComponents are given this same EntityManager.
    private LiquidacaoController controller = new LiquidacaoController();
    private Logger log = Logger.getLogger(CadDadosLiquidacao.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private ObserverListener listener;
    // Static, so it refers to the most recently built instance; the constructor sets it to this
    // and fecha sets it back to null.
    public static CadDadosLiquidacao cadDadosLiquidacao = null;
    private final Empenho empenho;
    // The Liquidacao currently bound to the form; Novo replaces it, and a failed save replaces it
    // with a merged copy.
    private Liquidacao liquidacao;

    // In design time (Beans.isDesignTime) no transaction is begun, so the dialog can be
    // instantiated without a database. initComponents has to run before getLiquidacao, because the
    // bindings need the components to exist.
    public CadDadosLiquidacao(Liquidacao liq, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadDadosLiquidacao = this;
        this.empenho = empenho;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        if (liq != null) {
            // merge returns a managed copy attached to this dialog's EntityManager, and that copy
            // is the one given to the controller and bound. The number field is locked for an
            // existing record.
            liq = controller.getEntityManager().merge(liq);
            controller.setLiquidacao(liq);
            jTFNumLiquidacao.setEnabled(false);
        } else {
            // With nothing to edit, every input stays disabled until Novo is pressed.
            setEnableComponents(false);
        }
        // For a null liq this binds a new Liquidacao without passing it to the controller. For an
        // existing one it rebinds the merged instance.
        liquidacao = getLiquidacao(liq);
        jTFEmpenho.setText(empenho.getNumeroEmpenho());
    }

    private void initComponents() {
        jTFEmpenho = new JTextField();
        jTFEmpenho.setEditable(false);
        jTFNumLiquidacao = new JTextField();
        jDPDataLiquidacao = new JXDatePicker();
        jDPDataLiquidacao.setFormats(new String[]{"dd/MM/yyyy"});
        jTFValorLiquidacao = new JTextField();
        // Both combos are filled by JPQL queries on the controller's EntityManager, and the order
        // by clause fixes the order shown.
        jCBRelacionamentoFonteRecurso = combo(controller.getEntityManager(), "SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG");
        jCBTipoDocumento = combo(controller.getEntityManager(), "SELECT g FROM TipoDocumentoFiscal g order by g.numero");
        jTFNumDocumento = new JTextField();
        jTFSerieDocumento = new JTextField();
        jTFUfDocumento = new JTextField();
        jTAHistorico = new JTextArea(3, 40);
        jTAHistorico.setLineWrap(true);
        jTFMensagem = new JTextField();
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // In GridLayout, 0 rows means rows grow with the number of components, with four
        // components per row.
        jPanel1 = new JPanel(new GridLayout(0, 4, 5, 3));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Liquidação"));
        adiciona(jPanel1, "Empenho:", jTFEmpenho);
        adiciona(jPanel1, "No. Liquidação:", jTFNumLiquidacao);
        adiciona(jPanel1, "Data:", jDPDataLiquidacao);
        adiciona(jPanel1, "Valor: R$", jTFValorLiquidacao);
        adiciona(jPanel1, "Rel. Fonte de Recurso:", jCBRelacionamentoFonteRecurso);
        adiciona(jPanel1, "Tipo Documento:", jCBTipoDocumento);
        adiciona(jPanel1, "No. Documento:", jTFNumDocumento);
        adiciona(jPanel1, "Série:", jTFSerieDocumento);
        adiciona(jPanel1, "UF:", jTFUfDocumento);

        JPanel jPanelHistorico = new JPanel(new BorderLayout());
        jPanelHistorico.setBorder(BorderFactory.createTitledBorder("Histórico"));
        jPanelHistorico.add(new JScrollPane(jTAHistorico));

        // The key is set as the button mnemonic. Remover passes 0, which sets no mnemonic.
        jBtNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        jBtRemover = botao("/img/remover.png", "Remover", 0);
        jBtSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        jBtFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel jPanelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 5));
        for (JButton b : new JButton[]{jBtNovo, jBtRemover, jBtSalvar, jBtFechar}) {
            jPanelBotoes.add(b);
        }

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        for (JComponent c : new JComponent[]{jPanel1, jPanelHistorico, jTFMensagem, jPanelBotoes}) {
            getContentPane().add(c);
        }
        pack();
        setLocationRelativeTo(null);
    }

    // Builds a button with an icon loaded from the classpath and attaches one routing listener, so
    // the event source picks the handler. Any source other than Novo, Remover or Salvar falls
    // through to Fechar.
    private JButton botao(String icone, String texto, int tecla) {
        JButton b = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        b.setMnemonic(tecla);
        b.addActionListener(new ActionListener() {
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

    // Stops if cancelarOperacao returns false. The controller's current entity is unbound first,
    // and then a new Liquidacao is bound, set on the controller and initialized with this empenho.
    // The change is marked pending, so it is written only when Salvar runs.
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        if (controller.getLiquidacao() != null) {
            controller.desvincula();
        }
        liquidacao = getLiquidacao(null);
        controller.setLiquidacao(liquidacao);
        controller.initialize(empenho);
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    // Needs a liquidação on the controller. After controller.remover the change is marked pending,
    // and the message sends the user to Salvar to carry out the deletion.
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (controller.getLiquidacao() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione uma liquidação na lista da tela principal.", "Liquidação não selecionada...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    // validateEntity returns null when the entity passes, or otherwise the error text shown to the
    // user. After salvar succeeds, the pending flag is cleared and the inputs are locked again.
    // The RollbackException and ConstraintViolationException handlers must precede the general
    // Exception handler, because Java requires subclass handlers to come first.
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            if (controller.getLiquidacao() == null) {
                return;
            }
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(false);
            setEnableComponents(false);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            // JPA leaves no active transaction after a RollbackException, so one is begun again to
            // keep the dialog's open transaction. The Liquidacao is merged back so that the field
            // refers to a managed instance.
            controller.getEntityManager().getTransaction().begin();
            liquidacao = controller.getEntityManager().merge(liquidacao);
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

    // fecha is called here directly, because dispose does not fire windowClosing.
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            fecha();
            dispose();
        }
    }

    // Shared by the Fechar button and the close box. The rollback discards anything not saved, and
    // a RollbackException from it is ignored. listener must have been set through
    // setObserverListener, since it is dereferenced here to receive a new, empty Liquidacao.
    private void fecha() {
        cadDadosLiquidacao = null;
        controller.desvincula();
        try {
            controller.getEntityManager().getTransaction().rollback();
        } catch (RollbackException r) {
        }
        listener.getDado(new Liquidacao());
    }

    // jTFEmpenho is not in this list and stays read-only at all times.
    private void setEnableComponents(boolean valor) {
        for (JComponent c : new JComponent[]{jTFNumLiquidacao, jDPDataLiquidacao, jTFValorLiquidacao, jCBRelacionamentoFonteRecurso,
                    jCBTipoDocumento, jTFNumDocumento, jTFSerieDocumento, jTFUfDocumento, jTAHistorico}) {
            c.setEnabled(valor);
        }
    }

    public void controlaSelecaoMasterTable() {
    }

    // The close box goes through fecha without calling cancelarOperacao, and DISPOSE_ON_CLOSE then
    // disposes the dialog.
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

    // Binds liq to the form, or a new Liquidacao when liq is null. For an existing liq, desvincula
    // runs before the new pairs are registered. Each binding call pairs an entity property with a
    // component property, and valorLiquidacao is converted through converterValor. bind() then
    // activates the pairs, and the method returns the bound instance.
    private Liquidacao getLiquidacao(Liquidacao liq) {
        if (liq == null) {
            liq = new Liquidacao();
        } else {
            controller.desvincula();
        }
        controller.binding(liq, "numeroLiquidacao", jTFNumLiquidacao, "text");
        controller.binding(liq, "dataLiquidacao", jDPDataLiquidacao, "date");
        controller.binding(liq, "valorLiquidacao", jTFValorLiquidacao, "text", converterValor);
        controller.binding(liq, "relacionamentoFonteRecurso", jCBRelacionamentoFonteRecurso, "selectedItem");
        controller.binding(liq, "tipoDocumento", jCBTipoDocumento, "selectedItem");
        controller.binding(liq, "numeroDocumento", jTFNumDocumento, "text");
        controller.binding(liq, "numeroSerieDocumento", jTFSerieDocumento, "text");
        controller.binding(liq, "ufDocumento", jTFUfDocumento, "text");
        controller.binding(liq, "historico", jTAHistorico, "text");
        controller.bind();
        return liq;
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBRelacionamentoFonteRecurso;
    private JComboBox jCBTipoDocumento;
    private JXDatePicker jDPDataLiquidacao;
    private JPanel jPanel1;
    private JTextArea jTAHistorico;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumDocumento;
    private JTextField jTFNumLiquidacao;
    private JTextField jTFSerieDocumento;
    private JTextField jTFUfDocumento;
    private JTextField jTFValorLiquidacao;
}
