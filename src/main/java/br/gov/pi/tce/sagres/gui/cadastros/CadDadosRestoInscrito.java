/*
 * A dialog edits one RestoInscrito record through RestoInscritoController and keeps one
 * entity-manager transaction open from construction until the record is saved or the dialog
 * closes. The constructor either refreshes and binds the record it is given, or starts a blank
 * record through the same path as the Novo button. getRestoInscrito binds each form field to an
 * entity property. Novo, Remover and Salvar then act on the controller's current record, and
 * Salvar validates before saving. Closing through the Fechar button or the window's close control
 * runs fecha, which rolls back the open transaction, unbinds the record and sends an empty
 * RestoInscrito to the observer.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RestoInscritoController;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Cadastro dos dados de um empenho de resto a pagar inscrito.
 */
public class CadDadosRestoInscrito extends TceJDialog {

    /**
     * Owns the entity manager whose transaction is begun in the constructor and rolled back in
     * fecha; the combo queries in initComponents also run through it.
     */
    private RestoInscritoController controller = new RestoInscritoController();
    private Logger log = Logger.getLogger(CadDadosRestoInscrito.class);
    /**
     * Built from Principal.unidadeGestora at construction, so that static must already be set when
     * the dialog is created.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private ConverterValor converterValor = new ConverterValor();
    private ObserverListener listener;
    /**
     * Points at the open dialog from the constructor until fecha clears it, so other code can
     * reach the live instance.
     */
    public static CadDadosRestoInscrito cadDadosRestoInscrito = null;
    /**
     * The entity currently bound to the form fields; replaced each time getRestoInscrito runs.
     */
    private RestoInscrito restoInscrito;

    public CadDadosRestoInscrito(RestoInscrito resto, JFrame jFramePai, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Skipped in a GUI builder's design mode so the form can be instantiated without a
        // database transaction.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadDadosRestoInscrito = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        if (resto != null) {
            controller.setRestoInscrito(resto);
            // The record is stored first so atualizaRestoInscrito can work on it; its result then
            // replaces it, and the form binds to that refreshed instance rather than the caller's
            // object.
            controller.setRestoInscrito(controller.atualizaRestoInscrito());
            restoInscrito = getRestoInscrito(controller.getRestoInscrito());
            atualizaDescricoes();
        } else {
            // A null record goes through the Novo handler with no event, including its
            // cancelarOperacao check and the pending-change flag it sets.
            jBtNovoActionPerformed(null);
        }
    }

    private void initComponents() {
        // Zero rows with four columns lets the grid grow row by row, filling four cells left to
        // right in the order components are added below.
        jPanel1 = new JPanel(new GridLayout(0, 4, 6, 4));
        jLbCompetencia = new JLabel();
        jTFAno = adiciona(jPanel1, "Ano:", new JTextField());
        jTFNumEmpenho = adiciona(jPanel1, "No. Empenho:", new JTextField());
        jTFUnidadeOrcamentaria = adiciona(jPanel1, "Unid. Orçamentária:", new JTextField());
        jCBTipoEmpenho = adiciona(jPanel1, "Tipo de Empenho:", combo(controller.getEntityManager(), "SELECT g FROM TipoEmpenho g order by g.numero"));
        jTFFuncao = adiciona(jPanel1, "Função:", new JTextField());
        // The unlabeled slot shows the description of the typed function code, filled by
        // atualizaDescricoes.
        jLbFuncao = adiciona(jPanel1, "", new JLabel());
        jTFSubFuncao = adiciona(jPanel1, "SubFunção:", new JTextField());
        jLbSubFuncao = adiciona(jPanel1, "", new JLabel());
        jTFPrograma = adiciona(jPanel1, "Programa:", new JTextField());
        jTFAcao = adiciona(jPanel1, "Ação:", new JTextField());
        jCBTipoAcao = adiciona(jPanel1, "Tipo da Ação:", combo(controller.getEntityManager(), "SELECT g FROM TipoAcao g order by g.numero"));
        jTFClassificacao = adiciona(jPanel1, "Classificação:", new JTextField());
        jCBElementoDespesa = adiciona(jPanel1, "Elemento de Despesa:", combo(controller.getEntityManager(), "SELECT g FROM CodigoElementoDespesa g order by g.numero"));
        jCBSubelemento = adiciona(jPanel1, "Subelemento:", combo(controller.getEntityManager(), "SELECT g FROM CodigoSubelemento g order by g.numero"));
        jCBModalidadeLicitacao = adiciona(jPanel1, "Modalidade Licitação:", combo(controller.getEntityManager(), "SELECT g FROM TipoModalidadeLicitacao g order by g.numero"));
        jTFProcedimentoLicitatorio = adiciona(jPanel1, "No. Proc. Licitatório:", new JTextField());
        jDPDataEmpenho = adiciona(jPanel1, "Data:", new JXDatePicker());
        jTFValorEmpenho = adiciona(jPanel1, "Valor: R$", new JTextField());
        jTFValorProcessado = adiciona(jPanel1, "Valor Processado: R$", new JTextField());
        jTFValorNaoProcessado = adiciona(jPanel1, "Valor Não Processado: R$", new JTextField());
        jTFCredor = adiciona(jPanel1, "CPF/CNPJ Credor:", new JTextField());
        jTFNomeCredor = adiciona(jPanel1, "Credor:", new JTextField());
        jTFCpfOrdenador = adiciona(jPanel1, "CPF Ordenador:", new JTextField());
        jCBRelacionamentoFonteRecurso = adiciona(jPanel1, "Fonte de Recurso:", combo(controller.getEntityManager(), "SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG"));
        jTAHistorico = new JTextArea(4, 20);
        jTFMensagem = new JTextField();
        jBtNovo = botao("<html>Novo - <u>F7</u></html>", "/img/novo.png");
        jBtRemover = botao("Remover", "/img/remover.png");
        jBtSalvar = botao("<html>Salvar- <u>F12</u></html>", "/img/salvar.png");
        jBtFechar = botao("<html>Fechar - <u>F4</u></html>", "/img/sair.png");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Dates are typed and shown as day/month/year, e.g. 05/03/2015.
        jDPDataEmpenho.setFormats(new String[]{"dd/MM/yyyy"});
        // Read-only because it is bound to fornecedor.nome, a value reached through the record and
        // not typed here.
        jTFNomeCredor.setEditable(false);
        // Leaving the function or subfunction field refreshes both description labels from the
        // codes just typed.
        FocusAdapter descricoes = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                atualizaDescricoes();
            }
        };
        jTFFuncao.addFocusListener(descricoes);
        jTFSubFuncao.addFocusListener(descricoes);
        jTAHistorico.setLineWrap(true);
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 51, 51));

        JPanel dados = new JPanel(new BorderLayout(4, 4));
        dados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Empenho de Restos a Pagar"));
        dados.add(jLbCompetencia, BorderLayout.NORTH);
        dados.add(jPanel1, BorderLayout.CENTER);
        JPanel historico = new JPanel(new BorderLayout());
        historico.add(new JLabel("Histórico:"), BorderLayout.NORTH);
        historico.add(new JScrollPane(jTAHistorico), BorderLayout.CENTER);
        historico.add(jTFMensagem, BorderLayout.SOUTH);
        dados.add(historico, BorderLayout.SOUTH);
        JPanel botoes = new JPanel();
        botoes.add(jBtNovo);
        botoes.add(jBtRemover);
        botoes.add(jBtSalvar);
        botoes.add(jBtFechar);
        getContentPane().add(dados, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private JButton botao(String texto, String icone) {
        // Every button shares one listener that dispatches by event source. The comparisons run at
        // click time, when all four button fields are assigned. Any source other than Novo,
        // Remover or Salvar falls through to Fechar.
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
     * Starts a blank record only after cancelarOperacao allows pending changes to be discarded. It
     * then re-enables the fields, unbinds the previous record, binds a fresh one and lets the
     * controller initialize it.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        // getRestoInscrito(null) does not unbind, so the old record's bindings are dropped here.
        // Without this, both records would stay tied to the same fields.
        if (controller.getRestoInscrito() != null) {
            controller.desvincula();
        }
        restoInscrito = getRestoInscrito(null);
        controller.setRestoInscrito(restoInscrito);
        controller.initialize();
        // Set again after controller.initialize() so the label shows the reference month and year
        // as they stand after initialization, not as they were at binding.
        jLbCompetencia.setText("Competência: " + restoInscrito.getMesReferencia() + "/" + restoInscrito.getAnoReferencia());
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    /**
     * Only marks the current record for removal in the controller. The message tells the user the
     * deletion takes effect through Salvar.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // The expense modality is loaded before validation so validateEntity checks the
            // complete record. validateEntity returns null when the record is valid and message
            // text otherwise.
            controller.carregaModalidadeDespesa();
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(false);
            // After a successful save the fields are locked until Novo re-enables them.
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
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        // dispose() fires windowClosed, not windowClosing, so fecha runs once here and not again
        // through the window listener.
        if (super.cancelarOperacao()) {
            fecha();
            dispose();
        }
    }

    /**
     * Tears down the editing session. The static reference is cleared, bindings are dropped and
     * the transaction is rolled back. A RuntimeException from rollback, such as one raised with no
     * active transaction, is ignored. setObserverListener must have been called before this runs,
     * because the listener is then sent an empty RestoInscrito.
     */
    private void fecha() {
        cadDadosRestoInscrito = null;
        controller.desvincula();
        try {
            controller.getEntityManager().getTransaction().rollback();
        } catch (RuntimeException r) {
        }
        listener.getDado(new RestoInscrito());
    }

    public void controlaSelecaoMasterTable() {
    }

    public void addListenerWindowClosing() {
        // The window's close control runs fecha with no cancelarOperacao check; DISPOSE_ON_CLOSE
        // then disposes the dialog.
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
     * Returns the entity bound to the form. A null argument creates a new entity. A non-null one
     * first has the controller's previous bindings removed. All bindings are registered one by one
     * and then activated together by bind().
     */
    private RestoInscrito getRestoInscrito(RestoInscrito resto) {
        if (resto == null) {
            resto = new RestoInscrito();
        } else {
            controller.desvincula();
        }
        controller.binding(resto, "ano", jTFAno, "text");
        controller.binding(resto, "numeroEmpenho", jTFNumEmpenho, "text");
        controller.binding(resto, "unidadeOrcamentaria", jTFUnidadeOrcamentaria, "text");
        controller.binding(resto, "tipoEmpenho", jCBTipoEmpenho, "selectedItem");
        controller.binding(resto, "numeroCodigoFuncao", jTFFuncao, "text");
        controller.binding(resto, "numeroCodigoSubfuncao", jTFSubFuncao, "text");
        controller.binding(resto, "numeroPrograma", jTFPrograma, "text");
        controller.binding(resto, "numeroAcao", jTFAcao, "text");
        controller.binding(resto, "tipoAcao", jCBTipoAcao, "selectedItem");
        controller.binding(resto, "numeroClassificacao", jTFClassificacao, "text");
        controller.binding(resto, "codigoElementoDespesa", jCBElementoDespesa, "selectedItem");
        controller.binding(resto, "codigoSubelemento", jCBSubelemento, "selectedItem");
        controller.binding(resto, "tipoModalidadeLicitacao", jCBModalidadeLicitacao, "selectedItem");
        controller.binding(resto, "numeroLicitatorioProcedimento", jTFProcedimentoLicitatorio, "text");
        controller.binding(resto, "dataEmpenho", jDPDataEmpenho, "date");
        // The three amount fields pass through converterValor, which converts between field text
        // and the entity's value on each transfer.
        controller.binding(resto, "valorEmpenho", jTFValorEmpenho, "text", converterValor);
        controller.binding(resto, "valorProcessado", jTFValorProcessado, "text", converterValor);
        controller.binding(resto, "valorNaoProcessado", jTFValorNaoProcessado, "text", converterValor);
        controller.binding(resto, "numeroCredor", jTFCredor, "text");
        controller.binding(resto, "fornecedor.nome", jTFNomeCredor, "text");
        controller.binding(resto, "cpfOrdenador", jTFCpfOrdenador, "text");
        controller.binding(resto, "relacionamentoFonteRecurso", jCBRelacionamentoFonteRecurso, "selectedItem");
        controller.binding(resto, "historico", jTAHistorico, "text");
        controller.bind();
        jLbCompetencia.setText("Competência: " + resto.getMesReferencia() + "/" + resto.getAnoReferencia());
        return resto;
    }

    private void atualizaDescricoes() {
        // Looks up descriptions by whatever code text is currently typed, so it works before the
        // record is saved.
        jLbFuncao.setText(controller.getFuncao(jTFFuncao.getText()));
        jLbSubFuncao.setText(controller.getSubFuncao(jTFSubFuncao.getText()));
    }

    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles every component inside jPanel1, labels included, plus the history area. The message
     * field and buttons stay as they are.
     */
    private void setEnableComponents(boolean valor) {
        for (Component c : jPanel1.getComponents()) {
            c.setEnabled(valor);
        }
        jTAHistorico.setEnabled(valor);
    }

    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBElementoDespesa;
    private JComboBox jCBModalidadeLicitacao;
    private JComboBox jCBRelacionamentoFonteRecurso;
    private JComboBox jCBSubelemento;
    private JComboBox jCBTipoAcao;
    private JComboBox jCBTipoEmpenho;
    private JXDatePicker jDPDataEmpenho;
    private JLabel jLbCompetencia;
    private JLabel jLbFuncao;
    private JLabel jLbSubFuncao;
    private JPanel jPanel1;
    private JTextArea jTAHistorico;
    private JTextField jTFAcao;
    private JTextField jTFAno;
    private JTextField jTFClassificacao;
    private JTextField jTFCpfOrdenador;
    private JTextField jTFCredor;
    private JTextField jTFFuncao;
    private JTextField jTFMensagem;
    private JTextField jTFNomeCredor;
    private JTextField jTFNumEmpenho;
    private JTextField jTFPrograma;
    private JTextField jTFProcedimentoLicitatorio;
    private JTextField jTFSubFuncao;
    private JTextField jTFUnidadeOrcamentaria;
    private JTextField jTFValorEmpenho;
    private JTextField jTFValorNaoProcessado;
    private JTextField jTFValorProcessado;
}
