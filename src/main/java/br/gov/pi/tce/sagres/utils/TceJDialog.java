package br.gov.pi.tce.sagres.utils;

import java.awt.Frame;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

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
        if (alteracaoPendente && !TceJPanel.descartaAlteracoes(this, controller)) {
            return false;
        }
        alteracaoPendente = false;
        return true;
    }

    /** Combo com as entidades da consulta, de largura fixa (as descrições podem ser longas). */
    protected static JComboBox combo(EntityManager em, String jpql) {
        JComboBox c = new JComboBox(Beans.isDesignTime() ? new Object[0] : em.createQuery(jpql).getResultList().toArray());
        c.setPrototypeDisplayValue("000000 - Descrição de tamanho médio");
        return c;
    }

    /** Uma linha do formulário: o rótulo à direita e os componentes. */
    protected static <T extends JComponent> T adiciona(JPanel painel, String rotulo, T componente, JComponent... outros) {
        painel.add(new JLabel(rotulo, SwingConstants.RIGHT));
        painel.add(componente);
        for (JComponent c : outros) {
            painel.add(c);
        }
        return componente;
    }

    protected void setAlteracaoPendente(boolean alteracaoPendente) {
        this.alteracaoPendente = alteracaoPendente;
    }
}
