/*
 * Base for screens hosted in a JFrame or JDialog, holding the current month and year, the host
 * window and a ControllerTCE whose EntityManager transaction is rolled back when the host closes.
 * The two-argument setJFramePai and setjDialogPai register that rollback through desfazAoFechar,
 * which TceJDialog also calls. cancelarOperacao asks the user through descartaAlteracoes only
 * after setAlteracaoPendente(true); on Yes it rolls back and begins a new transaction, so the
 * controller can keep editing. getQuery builds JPQL filtered by the current period, and
 * dependenciasJaCadastradas counts rows of a named entity.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.metamodel.EntityType;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base das telas (JPanel) exibidas em um JFrame ou JDialog.
 */
public abstract class TceJPanel extends JPanel {

    /**
     * Blank values of 2, 8, 8 and 14 spaces, the widths of empty DDD, phone, CEP and CNPJ values.
     */
    protected static final String DDD_VAZIO = "  ";
    protected static final String TELEFONE_VAZIO = "        ";
    protected static final String CEP_VAZIO = "        ";
    protected static final String CNPJ_VAZIO = "              ";
    private static Logger log = Logger.getLogger(TceJPanel.class);
    /**
     * The current period, set once in the constructor and used by getQuery and
     * foraCompetenciaAtual.
     */
    protected short mesAtual;
    protected short anoAtual;
    private JFrame jFramePai;
    private JDialog jDialogPai;
    /**
     * Stays null unless a two-argument setter ran; rollback then leaves every transaction alone.
     */
    private ControllerTCE<?> controller;
    private boolean alteracaoPendente;

    /**
     * The int arguments are narrowed by cast, so values outside the short range wrap.
     */
    public TceJPanel(int mes, int ano) {
        this.mesAtual = (short) mes;
        this.anoAtual = (short) ano;
    }

    public abstract void controlaSelecaoMasterTable();

    public abstract JFrame getJFrame();

    protected void setJFramePai(JFrame jFramePai) {
        this.jFramePai = jFramePai;
    }

    /**
     * Each call adds another windowClosed listener; the rollback's isActive check keeps repeated
     * listeners from failing.
     */
    protected void setJFramePai(JFrame jFramePai, ControllerTCE<?> c) {
        this.jFramePai = jFramePai;
        this.controller = c;
        desfazAoFechar(jFramePai, c);
    }

    protected void setjDialogPai(JDialog jDialogPai) {
        this.jDialogPai = jDialogPai;
    }

    protected void setjDialogPai(JDialog jDialogPai, ControllerTCE<?> c) {
        this.jDialogPai = jDialogPai;
        this.controller = c;
        desfazAoFechar(jDialogPai, c);
    }

    public JFrame getJFramePai() {
        return jFramePai;
    }

    public JDialog getjDialogPai() {
        return jDialogPai;
    }

    /** Fecha a janela (JFrame ou JDialog) que hospeda a tela. */
    public void dispose() {
        // The frame wins when both hosts are set; with neither set, nothing is closed.
        if (jFramePai != null) {
            jFramePai.dispose();
        } else if (jDialogPai != null) {
            jDialogPai.dispose();
        }
    }

    /** Padrao: ao fechar a janela desfaz a transacao pendente. */
    public void addListenerWindowClosing() {
        Window w = jFramePai != null ? jFramePai : jDialogPai;
        if (w != null) {
            w.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    // Reads the controller field when the event fires, so a controller set after
                    // registration is used; windowClosed may roll back again, which the isActive
                    // check tolerates.
                    rollback(controller);
                }
            });
        }
    }

    protected boolean cancelarOperacao() {
        // If the user declines, the flag stays set and the caller must abort its cancel.
        if (alteracaoPendente && !descartaAlteracoes(this, controller)) {
            return false;
        }
        alteracaoPendente = false;
        return true;
    }

    protected void setAlteracaoPendente(boolean alteracaoPendente) {
        this.alteracaoPendente = alteracaoPendente;
    }

    /** SELECT entity FROM entidade entity joins [WHERE competencia atual]; todas = sem filtro de mes. */
    protected Query getQuery(ControllerTCE<?> c, String entidade, String joins, Boolean todas) {
        // todas is unboxed into the boolean overload, so a null value throws NullPointerException.
        return getQuery(c, entidade, joins, "", todas);
    }

    protected Query getQuery(ControllerTCE<?> c, String entidade, String joins, String condicao, boolean todas) {
        // With todas false and condicao "entity.x = 1", the WHERE becomes the year and month
        // equalities joined with "AND entity.x = 1"; with todas true and a blank condicao, no
        // WHERE is emitted.
        String where = todas ? "" : "entity.anoReferencia = " + anoAtual + " AND entity.mesReferencia = " + mesAtual;
        if (condicao != null && condicao.trim().length() > 0) {
            where += (where.length() > 0 ? " AND " : "") + condicao;
        }
        // entidade, joins and condicao are concatenated verbatim; joins follows the alias "entity"
        // directly.
        return c.getEntityManager().createQuery("SELECT entity FROM " + entidade + " entity " + joins
                + (where.length() > 0 ? " WHERE " + where : ""));
    }

    /** Verdadeiro se ha ao menos um registro da entidade (ou se o nome nao e de uma entidade). */
    protected boolean dependenciasJaCadastradas(ControllerTCE<?> c, String entidade) {
        // The count query runs only for a name matching a metamodel entity; unknown names and any
        // exception fall through to true.
        try {
            EntityManager em = c.getEntityManager();
            for (EntityType<?> t : em.getMetamodel().getEntities()) {
                if (t.getName().equals(entidade)) {
                    return ((Number) em.createQuery("SELECT COUNT(e) FROM " + entidade + " e").getSingleResult()).longValue() > 0;
                }
            }
            log.warn("Entidade desconhecida: " + entidade);
        } catch (Exception e) {
            log.error("Erro ao verificar dependências de " + entidade, e);
        }
        return true;
    }

    protected boolean foraCompetenciaAtual(Short ano, Short mes) {
        // The Short arguments are unboxed, so null throws NullPointerException.
        return ano.shortValue() != anoAtual || mes.shortValue() != mesAtual;
    }

    /** Pergunta se as alterações pendentes são descartadas; se sim, desfaz e reabre a transação do controller. */
    static boolean descartaAlteracoes(Component pai, ControllerTCE<?> c) {
        // Any answer other than Yes, including closing the prompt, keeps the pending changes.
        if (JOptionPane.showConfirmDialog(pai, "Existem alterações não salvas. Deseja descartá-las?",
                "Cancelar operação", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        if (c != null) {
            // A new transaction is begun after the rollback so later edits through the controller
            // have an active transaction.
            rollback(c);
            c.getEntityManager().getTransaction().begin();
        }
        return true;
    }

    static void rollback(ControllerTCE<?> c) {
        try {
            // Failures are only logged, so closing a window never propagates a rollback error.
            if (c != null && c.getEntityManager().getTransaction().isActive()) {
                c.getEntityManager().getTransaction().rollback();
            }
        } catch (Exception e) {
            log.warn("Erro ao desfazer transação", e);
        }
    }

    static void desfazAoFechar(Window w, final ControllerTCE<?> c) {
        if (w != null) {
            w.addWindowListener(new WindowAdapter() {

                // windowClosed fires after dispose, so dispose() above also triggers this
                // rollback.
                @Override
                public void windowClosed(WindowEvent evt) {
                    rollback(c);
                }
            });
        }
    }
}
