/*
 * Edits one empenho inside one entity-manager transaction. The constructor opens that transaction
 * and it stays open for the dialog's whole life. getEmpenho binds the entity's properties to the
 * form fields, and localizaDotacao turns the typed budget codes into descriptions whenever a code
 * field loses focus or the action type changes. Novo and Remover only stage a change and mark it
 * pending; Salvar validates it (unless it is a removal) and commits it through the controller.
 * Closing by button or by window runs fecha, which rolls back whatever was not saved and notifies
 * the observer with an empty Empenho.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.EmpenhoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.TipoAcao;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Lançamento de empenho (aberto por CadEmpenho). A dotação é localizada pelos
 * códigos de U.O., função, subfunção, programa, ação, classificação e fonte.
 */
@SuppressWarnings({"serial", "unchecked"})
public class CadDadosEmpenho extends TceJDialog {

    // Owns the entity manager whose transaction spans the whole dialog; the combo queries, merge,
    // bindings, lookups and saves all go through this one controller.
    private EmpenhoController controller = new EmpenhoController();
    private Logger log = Logger.getLogger(CadDadosEmpenho.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private ObserverListener listener;
    // True after Remover, which makes Salvar skip validation and commit the staged removal; only
    // Novo sets it back to false.
    private boolean excluir;
    // Refers to the open dialog from the end of initComponents in the constructor until fecha sets
    // it back to null.
    public static CadDadosEmpenho cadDadosEmpenho = null;
    // The entity currently bound to the form; Salvar passes it to the bidding-procedure check.
    private Empenho empenho;

    // The transaction is begun before anything else because the merge below, the later commit and
    // the rollback in fecha all run on it. With emp given, its managed copy becomes the
    // controller's empenho and is bound. With null, the fields are disabled and a blank Empenho is
    // bound but is not passed to controller.setEmpenho here.
    public CadDadosEmpenho(Empenho emp, JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadDadosEmpenho = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        if (emp != null) {
            // merge returns the instance managed by this dialog's entity manager, so later edits
            // and the commit act on that copy rather than on the caller's object.
            emp = controller.getEntityManager().merge(emp);
            emp.inicializaTransientes();
            controller.setEmpenho(emp);
            // Selecting the action type fires the combo's listener, so localizaDotacao already
            // runs here with the controller holding the empenho. Classificação has no binding, so
            // its text is copied by hand on the next line.
            jCBTipoAcao.setSelectedItem(emp.getDotacao().getAcao().getTipoAcao());
            jTFClassificacao.setText(emp.getDotacao().getClassificacao());
        } else {
            setEnableComponents(false);
        }
        // Binds the fields to the managed copy; for an existing empenho, getEmpenho first drops
        // any bindings already in place.
        empenho = getEmpenho(emp);
        // Fills the description labels for the codes just loaded, or blanks them when there is no
        // empenho.
        localizaDotacao();
    }

    private void initComponents() {
        jTFUO = new JTextField(10);
        jTFFuncao = new JTextField();
        jTFSubfuncao = new JTextField();
        jTFPrograma = new JTextField();
        jTFAcao = new JTextField();
        jTFClassificacao = new JTextField();
        // Each combo is built from the dialog's entity manager and a JPQL query that fixes the
        // item order; only the Ordenador query has no order clause.
        jCBTipoAcao = combo(controller.getEntityManager(), "SELECT g FROM TipoAcao g order by g.numero");
        jCBFonte = combo(controller.getEntityManager(), "SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG");
        jLbUO = new JLabel();
        jLbFuncao = new JLabel();
        jLbSubfuncao = new JLabel();
        jLbPrograma = new JLabel();
        jLbAcao = new JLabel();
        jTFNumEmpenho = new JTextField();
        jDPDataEmpenho = new JXDatePicker();
        jDPDataEmpenho.setFormats(new String[]{"dd/MM/yyyy"});
        jCBTipoEmpenho = combo(controller.getEntityManager(), "SELECT g FROM TipoEmpenho g order by g.numero");
        jTFValorEmpenho = new JTextField();
        jCBElemento = combo(controller.getEntityManager(), "SELECT g FROM CodigoElementoDespesa g order by g.numero");
        jCBSubelemento = combo(controller.getEntityManager(), "SELECT g FROM CodigoSubelemento g order by g.numero");
        jCBFornecedor = combo(controller.getEntityManager(), "SELECT g FROM Fornecedor g order by g.nome");
        jCBOrdenador = combo(controller.getEntityManager(), "SELECT g FROM Ordenador g");
        jCBModalidade = combo(controller.getEntityManager(), "SELECT g FROM TipoModalidadeLicitacao g order by g.numero");
        jTFProcLicitatorio = new JTextField();
        jTAHistorico = new JTextArea(3, 40);
        jTAHistorico.setLineWrap(true);
        jTFMensagem = new JTextField();
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // One shared listener re-resolves the dotação when any of the five code fields loses
        // focus; Classificação and Fonte are not looked up, so they get no listener.
        FocusAdapter localiza = new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                localizaDotacao();
            }
        };
        for (JTextField t : new JTextField[]{jTFUO, jTFFuncao, jTFSubfuncao, jTFPrograma, jTFAcao}) {
            t.addFocusListener(localiza);
        }
        // A change of action type also re-resolves, because the ação lookup depends on the
        // selected type as well as on the code.
        jCBTipoAcao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                localizaDotacao();
            }
        });

        // Three columns per row: the caption, the input and the label where localizaDotacao writes
        // the resolved description; rows with nothing to resolve get an empty JLabel so the grid
        // stays aligned.
        jPanelDotacao = new JPanel(new GridLayout(0, 3, 5, 3));
        jPanelDotacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dotação"));
        adiciona(jPanelDotacao, "U.O.:", jTFUO, jLbUO);
        adiciona(jPanelDotacao, "Função:", jTFFuncao, jLbFuncao);
        adiciona(jPanelDotacao, "Subfunção:", jTFSubfuncao, jLbSubfuncao);
        adiciona(jPanelDotacao, "Programa:", jTFPrograma, jLbPrograma);
        adiciona(jPanelDotacao, "Tipo da Ação:", jCBTipoAcao, new JLabel());
        adiciona(jPanelDotacao, "Ação:", jTFAcao, jLbAcao);
        adiciona(jPanelDotacao, "Classificação:", jTFClassificacao, new JLabel());
        adiciona(jPanelDotacao, "Fonte de Recurso:", jCBFonte, new JLabel());

        // Zero rows lets the grid grow as fields are added, while the column count stays at four.
        jPanel1 = new JPanel(new GridLayout(0, 4, 5, 3));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Empenho"));
        adiciona(jPanel1, "No. Empenho:", jTFNumEmpenho);
        adiciona(jPanel1, "Data:", jDPDataEmpenho);
        adiciona(jPanel1, "Tipo:", jCBTipoEmpenho);
        adiciona(jPanel1, "Valor: R$", jTFValorEmpenho);
        adiciona(jPanel1, "Elemento Desp.:", jCBElemento);
        adiciona(jPanel1, "Subelemento:", jCBSubelemento);
        adiciona(jPanel1, "Fornecedor:", jCBFornecedor);
        adiciona(jPanel1, "Ordenador:", jCBOrdenador);
        adiciona(jPanel1, "Modalidade Lic.:", jCBModalidade);
        adiciona(jPanel1, "Proc. Licitatório:", jTFProcLicitatorio);

        JPanel jPanelHistorico = new JPanel(new BorderLayout());
        jPanelHistorico.setBorder(BorderFactory.createTitledBorder("Histórico"));
        jPanelHistorico.add(new JScrollPane(jTAHistorico));

        // The key code becomes the button's mnemonic; Remover passes 0, which is
        // KeyEvent.VK_UNDEFINED, so it gets no mnemonic.
        jBtNovo = botao("/img/novo.png", "<html>Novo - <u>F7</u></html>", KeyEvent.VK_F7);
        jBtRemover = botao("/img/remover.png", "Remover", 0);
        jBtSalvar = botao("/img/salvar.png", "<html>Salvar- <u>F12</u></html>", KeyEvent.VK_F12);
        jBtFechar = botao("/img/sair.png", "<html>Fechar - <u>F4</u></html>", KeyEvent.VK_F4);
        JPanel jPanelBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT, 18, 5));
        for (JButton b : new JButton[]{jBtNovo, jBtRemover, jBtSalvar, jBtFechar}) {
            jPanelBotoes.add(b);
        }

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // The Y-axis BoxLayout stacks the dotação panel, the data panel, the history, the message
        // line and the buttons top to bottom in this order.
        for (JComponent c : new JComponent[]{jPanelDotacao, jPanel1, jPanelHistorico, jTFMensagem, jPanelBotoes}) {
            getContentPane().add(c);
        }
        pack();
        setLocationRelativeTo(null);
    }

    // Every button gets a listener that dispatches on the event source. The fields are compared at
    // click time, when all four are already assigned, and any source other than Novo, Remover or
    // Salvar is handled as Fechar.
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

    // When cancelarOperacao returns false, the current edit is left untouched. The previous
    // empenho's bindings are removed before a fresh one is bound, so the fields stop writing into
    // it.
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        if (controller.getEmpenho() != null) {
            controller.desvincula();
        }
        empenho = getEmpenho(null);
        controller.setEmpenho(empenho);
        controller.initialize();
        // Classificação has no binding and must be cleared by hand; localizaDotacao then resets
        // the labels to match the empty codes.
        jTFClassificacao.setText("");
        localizaDotacao();
        excluir = false;
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    // Only an empenho that already has an id can be removed. The removal is staged here and takes
    // effect only when Salvar commits it.
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (controller.getEmpenho() == null || controller.getEmpenho().getIdEmpenhos() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista da tela principal.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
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

    // Nothing happens while the controller holds no empenho. For an insert or edit, the codes are
    // resolved again so that validation sees the current field text even if no focus change has
    // triggered the lookup.
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            if (controller.getEmpenho() == null) {
                return;
            }
            if (!excluir) {
                localizaDotacao();
                // Classificação is validated from the trimmed field text because it has no
                // binding. The procurement check runs only when this first validation passes, and
                // its empty-string result is turned into null, meaning no errors.
                String erros = controller.validateEntity(jTFClassificacao.getText().trim());
                if (erros == null) {
                    erros = controller.validarObrigatoriedadeProcedimentoLicitatorio(empenho);
                    erros = erros.equals("") ? null : erros;
                }
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Commits the staged insert, update or removal; on success the form is locked until
            // Novo is pressed.
            controller.salvar();
            super.setAlteracaoPendente(Boolean.FALSE);
            setEnableComponents(false);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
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

    // Closes only when cancelarOperacao allows it. dispose does not fire windowClosing, so fecha
    // runs once whether the dialog is closed here or by the window's close button.
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            fecha();
            dispose();
        }
    }

    // Clears the static reference, drops the bindings and rolls back the dialog's transaction,
    // discarding anything not saved; a RollbackException from the rollback is ignored. The
    // observer then receives an empty Empenho, so setObserverListener must have been called before
    // the dialog closes.
    private void fecha() {
        cadDadosEmpenho = null;
        controller.desvincula();
        try {
            controller.getEntityManager().getTransaction().rollback();
        } catch (RollbackException r) {
        }
        listener.getDado(new Empenho());
    }

    //LOCALIZA U.O., FUNÇÃO, SUBFUNÇÃO, PROGRAMA E AÇÃO PELOS CÓDIGOS DIGITADOS
    private void localizaDotacao() {
        // The controller's stored unidade orçamentária, função, subfunção, programa and ação are
        // cleared first so that a failed lookup cannot leave a match from earlier codes. They are
        // cleared even when there is no empenho.
        controller.setUnidadeOrcamentaria(null);
        controller.setCodigoFuncao(null);
        controller.setCodigoSubFuncao(null);
        controller.setPrograma(null);
        controller.setAcao(null);
        TipoAcao tipoAcao = (TipoAcao) jCBTipoAcao.getSelectedItem();
        // Without an empenho, the labels keep whatever text they already had.
        if (controller.getEmpenho() == null) {
            return;
        }
        // The combo has no binding, so the entity receives only the selected type's number, or
        // null when nothing is selected.
        controller.getEmpenho().setTipoAcao(tipoAcao == null ? null : tipoAcao.getNumero());
        jLbUO.setText(controller.getUnidadeOrcamentaria(jTFUO.getText().trim()));
        // Função and subfunção codes are passed untrimmed, unlike the other codes.
        jLbFuncao.setText(controller.getFuncao(jTFFuncao.getText()));
        jLbSubfuncao.setText(controller.getSubFuncao(jTFSubfuncao.getText()));
        jLbPrograma.setText(controller.getPrograma(jTFPrograma.getText().trim()));
        // The ação lookup receives the selected TipoAcao together with the trimmed code.
        jLbAcao.setText(controller.getAcao(jTFAcao.getText().trim(), tipoAcao));
    }

    public void controlaSelecaoMasterTable() {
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

    // With emp null, a new Empenho is created and bound. For an existing one, desvincula first
    // removes the current bindings so that the fields do not stay tied to the earlier entity. Each
    // binding links an entity property to a component property, bind activates them all, and the
    // same object is returned.
    private Empenho getEmpenho(Empenho emp) {
        if (emp == null) {
            emp = new Empenho();
        } else {
            controller.desvincula();
        }
        controller.binding(emp, "numeroUnidadeOrcamentaria", jTFUO, "text");
        controller.binding(emp, "numeroFuncao", jTFFuncao, "text");
        controller.binding(emp, "numeroSubfuncao", jTFSubfuncao, "text");
        controller.binding(emp, "numeroPrograma", jTFPrograma, "text");
        controller.binding(emp, "numeroAcao", jTFAcao, "text");
        controller.binding(emp, "relacionamentoFonteRecurso", jCBFonte, "selectedItem");
        controller.binding(emp, "numeroEmpenho", jTFNumEmpenho, "text");
        controller.binding(emp, "dataEmpenho", jDPDataEmpenho, "date");
        controller.binding(emp, "tipoEmpenho", jCBTipoEmpenho, "selectedItem");
        // The value field passes through converterValor between the field text and the entity's
        // valorEmpenho property.
        controller.binding(emp, "valorEmpenho", jTFValorEmpenho, "text", converterValor);
        controller.binding(emp, "codigoElementoDespesaEmpenho", jCBElemento, "selectedItem");
        controller.binding(emp, "codigoSubelemento", jCBSubelemento, "selectedItem");
        controller.binding(emp, "fornecedor", jCBFornecedor, "selectedItem");
        controller.binding(emp, "ordenador", jCBOrdenador, "selectedItem");
        controller.binding(emp, "tipoModalidadeLicitacao", jCBModalidade, "selectedItem");
        controller.binding(emp, "numeroLicitatorioProcedimento", jTFProcLicitatorio, "text");
        controller.binding(emp, "historico", jTAHistorico, "text");
        controller.bind();
        return emp;
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    // The message line and the buttons are left out, so messages and actions stay available while
    // the form is locked.
    private void setEnableComponents(boolean valor) {
        for (JComponent c : new JComponent[]{jTFUO, jTFFuncao, jTFSubfuncao, jTFPrograma, jCBTipoAcao, jTFAcao, jTFClassificacao, jCBFonte,
                    jTFNumEmpenho, jDPDataEmpenho, jCBTipoEmpenho, jTFValorEmpenho, jCBElemento, jCBSubelemento, jCBFornecedor,
                    jCBOrdenador, jCBModalidade, jTFProcLicitatorio, jTAHistorico}) {
            c.setEnabled(valor);
        }
    }

    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBElemento;
    private JComboBox jCBFonte;
    private JComboBox jCBFornecedor;
    private JComboBox jCBModalidade;
    private JComboBox jCBOrdenador;
    private JComboBox jCBSubelemento;
    private JComboBox jCBTipoAcao;
    private JComboBox jCBTipoEmpenho;
    private JXDatePicker jDPDataEmpenho;
    private JLabel jLbAcao;
    private JLabel jLbFuncao;
    private JLabel jLbPrograma;
    private JLabel jLbSubfuncao;
    private JLabel jLbUO;
    private JPanel jPanel1;
    private JPanel jPanelDotacao;
    private JTextArea jTAHistorico;
    private JTextField jTFAcao;
    private JTextField jTFClassificacao;
    private JTextField jTFFuncao;
    private JTextField jTFMensagem;
    private JTextField jTFNumEmpenho;
    private JTextField jTFProcLicitatorio;
    private JTextField jTFPrograma;
    private JTextField jTFSubfuncao;
    private JTextField jTFUO;
    private JTextField jTFValorEmpenho;
}
