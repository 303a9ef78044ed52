/*
 * A Swing dialog that creates, edits or deletes one ReforcoEmpenho belonging to a given Empenho,
 * with all persistence going through a single ReforcoEmpenhoController. The constructor begins a
 * transaction on the controller's EntityManager and binds the entity's properties to the form
 * fields. New and Remove stage a change and set the pending-change flag. Save validates and calls
 * controller.salvar, restarting the transaction if it rolls back. Closing by button or by the
 * window rolls the open transaction back, clears the static dialog reference and hands the
 * ObserverListener a new EmpenhoEstorno.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.ReforcoEmpenhoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.ReforcoEmpenho;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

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
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

@SuppressWarnings("serial")
public class CadDadosReforcoEmpenho extends TceJDialog {

    /**
     * Owns the EntityManager and the transaction that every action in this dialog shares: the
     * constructor begins it, a failed save begins a new one, and both close paths roll it back.
     */
    private ReforcoEmpenhoController controller = new ReforcoEmpenhoController();
    private Logger log = Logger.getLogger(CadDadosReforcoEmpenho.class);
    /**
     * Built from Principal.unidadeGestora at construction time, so that static must already be set
     * when the dialog is created; used to report save failures.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Passed to the valorReforco binding so the amount converts to and from the text field.
     */
    private ConverterValor converterValor = new ConverterValor();
    /**
     * The parent Empenho; it is handed to controller.initialize whenever a new record is started.
     */
    private Empenho empenho;
    /**
     * Set through setObserverListener; both close paths call getDado on it, so it must be assigned
     * before the dialog can be closed.
     */
    private ObserverListener listener;
    /**
     * Points at the dialog currently open; the constructor assigns it and both close paths reset
     * it to null.
     */
    public static CadDadosReforcoEmpenho cadDadosEmpenhoEstorno = null;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataReforco;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JTextField jTFDescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumReforco;
    private JTextField jTFValorReforco;
    /**
     * The entity currently bound to the form fields; getEmpenhoEstorno replaces it and a failed
     * save re-merges it.
     */
    private ReforcoEmpenho reforcoEmpenho;

    /**
     * Creates new form CadDadosReforcoEmpenho
     *
     * @param empenho
     * @param empReforco
     * @param jFramePai
     * @param parent
     * @param modal
     */
    public CadDadosReforcoEmpenho(ReforcoEmpenho empReforco, Empenho empenho, JFrame jFramePai, Frame parent, boolean modal) {
        // A null empReforco opens the form empty and disabled until New is pressed; otherwise that
        // record is loaded for editing.
        super(parent, modal);

        // Skipped at design time so a GUI builder can instantiate the form without a database; at
        // run time the transaction must be open before the merge below.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }

        // Components must exist before setJFramePai and the bindings made in getEmpenhoEstorno
        // reference them.
        initComponents();

        cadDadosEmpenhoEstorno = this;
        this.empenho = empenho;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();

        // An existing record is merged into this dialog's EntityManager so that edits are tracked
        // by the open transaction; the number field is locked so the record's number cannot be
        // edited.
        if (empReforco != null) {
            empReforco = controller.getEntityManager().merge(empReforco);
            controller.setReforcoEmpenho(empReforco);
            jTFNumReforco.setEnabled(false);
        } else {
            setEnableComponents(false);
        }
        // Replaces the placeholder entity created in initComponents with the merged record, or
        // with a new one when none was given, and binds it to the fields.
        reforcoEmpenho = getEmpenhoEstorno(empReforco);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Placeholder only; the constructor overwrites it immediately after this method returns.
        reforcoEmpenho = new br.gov.pi.tce.sagres.entity.v2015.ReforcoEmpenho();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTFValorReforco = new JTextField();
        jDPDataReforco = new JXDatePicker();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTFNumReforco = new JTextField();
        jLabel2 = new JLabel();
        jTFDescricao = new JTextField();
        jLabel5 = new JLabel();
        jTFEmpenho = new JTextField();
        jTFMensagem = new JTextField();

        // Disposing still fires windowClosing, so the listener added in addListenerWindowClosing
        // runs cleanup on a title-bar close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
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

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Reforço do Empenho"));

        jLabel1.setText("Valor: R$");

        jDPDataReforco.setFormats("dd/MM/yyyy");

        jLabel3.setText("Data:");

        jLabel4.setText("Número:");

        jLabel2.setText("Descrição:");

        jLabel5.setText("Empenho:");

        // Read-only; its text comes from the empenho.numeroEmpenho binding rather than from user
        // input.
        jTFEmpenho.setEditable(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel5, Alignment.TRAILING)
                                                        .addComponent(jLabel4, Alignment.TRAILING)
                                                        .addComponent(jLabel2, Alignment.TRAILING))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                .addComponent(jTFNumReforco, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(jLabel1)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(jTFValorReforco, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(jLabel3)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(jDPDataReforco, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(jTFEmpenho, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(75, 75, 75)
                                                .addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel5)
                                        .addComponent(jTFEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel4)
                                        .addComponent(jTFValorReforco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel3)
                                        .addComponent(jDPDataReforco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jTFNumReforco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jTFDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Status line in red text, written by each action to tell the user what to do next or how
        // the last operation ended.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jBtRemover)
                                                .addGap(18, 18, 18)
                                                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED, 153, Short.MAX_VALUE)
                                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jBtRemover)
                                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(15, Short.MAX_VALUE))
        );

        // Centres the fixed 657x247 window: on a 1920x1080 screen x = (1920-657)/2 = 631 and y =
        // (1080-247)/2 = 416 with integer division.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 657) / 2, (screenSize.height - 247) / 2, 657, 247);
    }

    /**
     * Starts a blank record for the dialog's Empenho; nothing is persisted until Save.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        // A false result from the inherited check abandons the action and leaves the current
        // record and bindings untouched.
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        // getEmpenhoEstorno(null) does not call desvincula itself, so the previous record is
        // unlinked here before the new one is bound.
        if (controller.getReforcoEmpenho() != null) {
            controller.desvincula();
        }
        reforcoEmpenho = getEmpenhoEstorno(null);
        // The controller must hold the new entity before initialize(empenho) is called on it.
        controller.setReforcoEmpenho(reforcoEmpenho);
        controller.initialize(empenho);
        super.setAlteracaoPendente(true);
        this.jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    /**
     * Only stages the deletion; the record disappears from the database when Save succeeds.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        // Without a loaded record there is nothing to remove, so the user is told to pick one from
        // the main screen's list.
        if (controller.getReforcoEmpenho() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um reforço na lista da tela principal.", "Reforço não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        // Marked pending so that a later New or Close goes through cancelarOperacao before
        // discarding the staged removal.
        controller.remover();
        super.setAlteracaoPendente(true);
        this.jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Persists whatever New, Remove or field edits have staged in the controller.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // With no record loaded there is nothing to save, and the click is ignored without a
            // message.
            if (controller.getReforcoEmpenho() == null) {
                return;
            }

            // A non-null string means validation failed; it is shown as is and salvar is never
            // called.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.salvar();
            // After a successful save the fields are disabled and the pending flag is cleared, so
            // the user must press New for another record.
            super.setAlteracaoPendente(false);
            setEnableComponents(false);
            this.jTFMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            rex.printStackTrace();
            controller.getEntityManager().getTransaction().begin();
            reforcoEmpenho = controller.getEntityManager().merge(reforcoEmpenho);

            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            this.jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            this.jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            log.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only if cancelarOperacao allows it; the cleanup matches the windowClosing handler,
     * with dispose added.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            CadDadosReforcoEmpenho.cadDadosEmpenhoEstorno = null;
            controller.desvincula();
            // Discards anything left uncommitted; a RollbackException thrown here is ignored so
            // the dialog still closes.
            try {
                controller.getEntityManager().getTransaction().rollback();
            } catch (RollbackException r) {
            }
            // Passes a new EmpenhoEstorno to the listener as the close notification; no data from
            // this dialog is sent.
            listener.getDado(new EmpenhoEstorno());
            this.dispose();
        }
    }

    /**
     * Deliberately does nothing; it returns at once.
     */
    public void controlaSelecaoMasterTable() {
        return;
    }

    /**
     * Registered from the constructor. Unlike the Close button, this path does not ask
     * cancelarOperacao first, so pending changes are rolled back without a prompt.
     */
    public void addListenerWindowClosing() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                CadDadosReforcoEmpenho.cadDadosEmpenhoEstorno = null;
                controller.desvincula();
                try {
                    controller.getEntityManager().getTransaction().rollback();
                } catch (RollbackException r) {
                }
                listener.getDado(new EmpenhoEstorno());
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Returns the entity to bind, creating a new one when emp is null. For an existing entity,
     * desvincula runs before the new bindings are made.
     */
    private ReforcoEmpenho getEmpenhoEstorno(ReforcoEmpenho emp) {
        if (emp == null) {
            emp = new ReforcoEmpenho();
        } else {
            controller.desvincula();
        }

        // Path binding through the entity's empenho, so the read-only field shows the parent's
        // number.
        controller.binding(emp, "empenho.numeroEmpenho", jTFEmpenho, "text");
        // The only binding that uses a converter; the other four bind their properties directly.
        controller.binding(emp, "valorReforco", jTFValorReforco, "text", converterValor);
        controller.binding(emp, "dataReforco", jDPDataReforco, "date");
        controller.binding(emp, "numeroReforco", jTFNumReforco, "text");
        controller.binding(emp, "historico", jTFDescricao, "text");
        // Called once, after all five bindings are registered.
        controller.bind();

        return emp;
    }

    /**
     * Must be called before the dialog is closed, since both close paths call getDado on the
     * listener.
     */
    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles only the four editable inputs; jTFEmpenho and the status line stay read-only either
     * way.
     */
    private void setEnableComponents(boolean valor) {
        jTFNumReforco.setEnabled(valor);
        jTFDescricao.setEnabled(valor);
        jTFValorReforco.setEnabled(valor);
        jDPDataReforco.setEnabled(valor);
    }
}
