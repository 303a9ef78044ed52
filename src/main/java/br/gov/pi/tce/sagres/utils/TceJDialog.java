package br.gov.pi.tce.sagres.utils;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base dos dialogos de cadastro (CadDados*, estornos...).
 */
public abstract class TceJDialog extends JDialog {

    private JFrame jFramePai;
    private ControllerTCE<?> controller;
    private boolean alteracaoPendente;

    public TceJDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public abstract void controlaSelecaoMasterTable();

    public abstract JFrame getJFrame();

    /** jFramePai = janela da tela chamadora; ao fechar este dialogo desfaz a transacao pendente. */
    protected void setJFramePai(JFrame jFramePai, ControllerTCE<?> c) {
        this.jFramePai = jFramePai;
        this.controller = c;
        TceJPanel.desfazAoFechar(this, c);
    }

    public JFrame getJFramePai() {
        return jFramePai;
    }

    protected boolean cancelarOperacao() {
        if (alteracaoPendente) {
            if (JOptionPane.showConfirmDialog(this, "Existem alterações não salvas. Deseja descartá-las?",
                    "Cancelar operação", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
            if (controller != null) {
                TceJPanel.rollback(controller);
                controller.getEntityManager().getTransaction().begin();
            }
            alteracaoPendente = false;
        }
        return true;
    }

    protected void setAlteracaoPendente(boolean alteracaoPendente) {
        this.alteracaoPendente = alteracaoPendente;
    }
}
