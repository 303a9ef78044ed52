/*
 * A Swing dialog that creates, edits or deletes one reversal record (EmpenhoEstorno) belonging to
 * one Empenho. Edits go through property bindings, inside a persistence transaction that the
 * dialog opens and keeps for its whole lifetime. The constructor begins that transaction and
 * builds the widgets. It then binds the form either to the record passed in, merged into the
 * controller's EntityManager, or to a fresh unsaved one. Novo and Remover change the controller's
 * record and flag pending work, while Salvar validates and saves it; a rolled-back save begins a
 * new transaction. Both close paths roll the transaction back, clear the static reference and send
 * an empty EmpenhoEstorno to the ObserverListener.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.EmpenhoEstornoController;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.EmpenhoEstorno;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Pending-work tracking (setAlteracaoPendente, cancelarOperacao) and the parent JFrame link come
 * from TceJDialog.
 */
public class CadDadosEmpenhoEstorno extends TceJDialog {

    /**
     * Holds the EntityManager whose transaction spans the dialog, plus the current record and its
     * bindings; every handler works through it.
     */
    private EmpenhoEstornoController controller = new EmpenhoEstornoController();
    private Logger log = Logger.getLogger(CadDadosEmpenhoEstorno.class);
    /**
     * Built during construction, so Principal.unidadeGestora must already be set, or creating the
     * dialog throws a NullPointerException.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Used only by the valorEstorno binding, to convert between the text field and the value
     * property.
     */
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Parent empenho, passed to controller.initialize each time Novo starts a record.
     */
    private Empenho empenho;
    /**
     * Used without a null check on both close paths, so setObserverListener must be called before
     * the dialog can be closed.
     */
    private ObserverListener listener;
    /**
     * Assigned the newest instance by the constructor and reset to null by Fechar and by the
     * window close handler.
     */
    public static CadDadosEmpenhoEstorno cadDadosEmpenhoEstorno = null;
    /**
     * Entity currently bound to the form; replaced by Novo and re-merged after a rolled-back save.
     */
    private EmpenhoEstorno empenhoEstorno;

    ///////////////////////////CONSTRUTOR///////////////////      
    public CadDadosEmpenhoEstorno(EmpenhoEstorno empEstorno, 
                                  Empenho empenho, 
                                  JFrame jFramePai, 
                                  Frame parent, 
                                  boolean modal) {
        super(parent, modal);
        // Beans.isDesignTime is true inside a GUI builder, where no transaction is opened; at run
        // time this transaction stays open for the dialog's edits until a close path rolls it
        // back.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();

        // Assigned through this to a static field, so constructing a second dialog overwrites the
        // reference to the first.
        this.cadDadosEmpenhoEstorno = this;        
        this.empenho = empenho;

        // Stores the owning JFrame and the controller in TceJDialog; getJFrame reads the frame
        // back.
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();

        // merge returns a managed copy, and that copy, not the argument, is handed to the
        // controller and bound. The number field is then locked for an existing record.
        if (empEstorno != null) {
            empEstorno = controller.getEntityManager().merge(empEstorno);
            controller.setEmpenhoEstorno(empEstorno);
            jTFNumEstorno.setEnabled(false);
        } else {
            // With no record, the inputs stay disabled until Novo enables them.
            setEnableComponents(false);
        }

        // With a null argument a new entity is bound but the controller holds no record, so Salvar
        // returns at once and Remover shows an error until Novo is pressed.
        empenhoEstorno = getEmpenhoEstorno(empEstorno);
    }
    
    ////////////////////METODOS GERADOS PELA PALETA//////////////////////////////////
    private void initComponents() {
        // Placeholder only; the constructor replaces it with the bound entity.
        empenhoEstorno = new EmpenhoEstorno();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTFValorEstorno = new JTextField();
        jDPDataEstorno = new JXDatePicker();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTFNumEstorno = new JTextField();
        jLabel2 = new JLabel();
        jTFDescricao = new JTextField();
        jLabel5 = new JLabel();
        jTFEmpenho = new JTextField();
        jTFMensagem = new JTextField();

        // For the window's close control, the windowClosing listener added by
        // addListenerWindowClosing runs first, then the dialog is disposed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        jBtNovo.setIcon(new ImageIcon(this.getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        jBtRemover.setIcon(new ImageIcon(this.getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jBtSalvar.setIcon(new ImageIcon(this.getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(this.getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno do Empenho"));

        jLabel1.setText("Valor: R$");

        // The picker parses and shows dates as two-digit day, two-digit month and four-digit year.
        jDPDataEstorno.setFormats(new String[]{"dd/MM/yyyy"});

        jLabel3.setText("Data:");

        jLabel4.setText("Número:");

        jLabel2.setText("Descrição:");

        jLabel5.setText("Empenho:");

        // Filled only through the empenho.numeroEmpenho binding; the user cannot type here.
        jTFEmpenho.setEditable(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel5, GroupLayout.Alignment.TRAILING).addComponent(jLabel4, GroupLayout.Alignment.TRAILING).addComponent(jLabel2, GroupLayout.Alignment.TRAILING)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jTFNumEstorno, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTFValorEstorno, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jDPDataEstorno, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)).addComponent(jTFEmpenho, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE))).addGroup(jPanel1Layout.createSequentialGroup().addGap(75, 75, 75).addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE))).addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel5).addComponent(jTFEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel4).addComponent(jTFValorEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1).addComponent(jLabel3).addComponent(jDPDataEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jTFNumEstorno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jTFDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Status line for handler feedback, read-only and shown in red.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jBtRemover).addGap(18, 18, 18).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 153, Short.MAX_VALUE).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtRemover).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(15, Short.MAX_VALUE))
        );

        // Centres the 657x247 dialog; on a 1366x768 screen, x=(1366-657)/2=354 and
        // y=(768-247)/2=260.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-657)/2, (screenSize.height-247)/2, 657, 247);
    }

    /**
     * Runs only if cancelarOperacao returns true. It then unbinds any held record, binds a fresh
     * entity, registers it with the controller and hands the parent empenho to
     * controller.initialize.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        setEnableComponents(true);
        // desvincula is called here only when a record is held, because getEmpenhoEstorno(null)
        // does not call it.
        if (controller.getEmpenhoEstorno() != null) {
            controller.desvincula();
        }
        
        empenhoEstorno = getEmpenhoEstorno(null);
        // The controller must receive the new entity before initialize is called with the parent
        // empenho.
        controller.setEmpenhoEstorno(empenhoEstorno);
        controller.initialize(empenho);
        // Flags pending work in TceJDialog; only a successful Salvar clears the flag again.
        super.setAlteracaoPendente(Boolean.TRUE);                
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");        
    }

    /**
     * Stages deletion of the controller's record and flags it pending; the status message tells
     * the user that Salvar completes it.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        // Checked before cancelarOperacao, so the user is not asked to discard work when there is
        // nothing to remove.
        if (controller.getEmpenhoEstorno() == null) {
            JOptionPane.showMessageDialog(
                    this, 
                    "Atenção! Selecione um estorno na lista da tela principal.", 
                    "Estorno não selecionado...", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Validates and saves the controller's record, then clears the pending flag and locks the
     * inputs. Failures are logged, mailed to support and shown in the status line, not rethrown.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // With no record held, meaning none was opened and Novo was not pressed, the click is
            // ignored silently.
            if (controller.getEmpenhoEstorno() == null) {
                return;
            }

            // validateEntity returns null when the record is valid; otherwise it returns the text
            // shown to the user, and nothing is saved.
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
            super.setAlteracaoPendente(Boolean.FALSE);
            setEnableComponents(false);
            jTFMensagem.setText("Transação concluída com sucesso.");                        
        } catch (RollbackException rex) {
            rex.printStackTrace();
            // A rollback ends the transaction, so a new one is begun and the form's entity is
            // merged back in; without this, later edits and saves would have no active
            // transaction.
            controller.getEntityManager().getTransaction().begin();
            empenhoEstorno = controller.getEntityManager().merge(empenhoEstorno);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {            
            JOptionPane.showMessageDialog(this, 
                    "Atenção! Você está duplicando um registro já cadastrado.", 
                    "Duplicação não permitida...", 
                    JOptionPane.ERROR_MESSAGE);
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

    /**
     * Closes only if cancelarOperacao returns true. It clears the static reference, unbinds,
     * discards uncommitted work by rolling back, notifies the listener and disposes.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadDadosEmpenhoEstorno = null;
            controller.desvincula();
            // A RollbackException from rollback is ignored, so the listener is still notified and
            // the dialog still disposed.
            try {
                controller.getEntityManager().getTransaction().rollback();
            } catch (RollbackException r) {
            }
            // Sends a new, empty EmpenhoEstorno, not the record that was being edited.
            listener.getDado(new EmpenhoEstorno());
            dispose();
        }
    }

    public void controlaSelecaoMasterTable() {
        
    }

    ///////////FUNCIONALIDADES///////////////////
    public void addListenerWindowClosing() {
        // Same cleanup as Fechar, for the window's close control, but without asking
        // cancelarOperacao. Each call adds another listener, so it is called once, from the
        // constructor.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                cadDadosEmpenhoEstorno = null;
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
     * Creates a new entity when emp is null, otherwise first calls controller.desvincula. It then
     * registers the five field bindings, calls bind once after all of them and returns the bound
     * instance.
     */
    private EmpenhoEstorno getEmpenhoEstorno(EmpenhoEstorno emp) {
        if (emp == null) {
            emp = new EmpenhoEstorno();
        } else {
            controller.desvincula();
        }
        // Nested path: the read-only field shows the number of the Empenho that the record refers
        // to.
        controller.binding(emp, "empenho.numeroEmpenho", jTFEmpenho, "text");
        // Only the value passes through converterValor; the other fields bind their text or date
        // property directly.
        controller.binding(emp, "valorEstorno", jTFValorEstorno, "text", converterValor);
        controller.binding(emp, "dataEstorno", jDPDataEstorno, "date");
        controller.binding(emp, "numeroEstorno", jTFNumEstorno, "text");
        controller.binding(emp, "descricao", jTFDescricao, "text");
        controller.bind();
        return emp;
    }

    /**
     * Must be called before the dialog is closed, because both close paths call the listener.
     */
    public void setObserverListener(ObserverListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles only the four editable inputs; jTFEmpenho stays read-only and the buttons are never
     * disabled.
     */
    private void setEnableComponents(boolean valor) {
        jTFNumEstorno.setEnabled(valor);
        jTFDescricao.setEnabled(valor);
        jTFValorEstorno.setEnabled(valor);
        jDPDataEstorno.setEnabled(valor);
    }
    
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JXDatePicker jDPDataEstorno;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JTextField jTFDescricao;
    private JTextField jTFEmpenho;
    private JTextField jTFMensagem;
    private JTextField jTFNumEstorno;
    private JTextField jTFValorEstorno;
}
