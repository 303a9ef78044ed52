package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadEmpenho;
import br.gov.pi.tce.sagres.gui.cadastros.CadRestoInscrito;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.persistence.EntityManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Janela principal: mostra a unidade gestora, o usuário e a competência, e abre
 * pelo menu cada cadastro, operação e relatório.
 */
public class Principal extends JFrame {

    public static final String VERSAO_SAGRES = "2015.1";
    public static final String SEPARADOR_DIRETORIO = File.separator;
    public static UnidadeGestora unidadeGestora;
    public static EntityManagerFactory entityManagerFactory;
    public static String URL_BANCO_UG;
    public static String DRIVER_BANCO;
    private Logger log = Logger.getLogger(Principal.class);

    public Principal(EntityManagerFactory emf, UnidadeGestora ug, String nomeUsuario) {
        entityManagerFactory = emf;
        unidadeGestora = ug;
        initComponents();
        jTFUnidadeGestora.setText(ug == null ? "" : ug.getCodigoUG() + " - " + ug.getDescricao());
        jTFUsuario.setText(nomeUsuario);
        jTFCompetencia.setText(ug == null ? "" : ug.getMesReferencia() + "/" + ug.getAnoReferencia());
    }

    private void initComponents() {
        setTitle("Sagres Desktop 2015 - v" + VERSAO_SAGRES);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
                    entityManagerFactory.close();
                }
                System.exit(0);
            }
        });
        jTFUnidadeGestora = campo(40);
        jTFUsuario = campo(15);
        jTFCompetencia = campo(7);
        JPanel dados = new JPanel(new GridLayout(3, 2, 4, 4));
        dados.add(new JLabel("Unidade Gestora:"));
        dados.add(jTFUnidadeGestora);
        dados.add(new JLabel("Usuário:"));
        dados.add(jTFUsuario);
        dados.add(new JLabel("Competência:"));
        dados.add(jTFCompetencia);
        getContentPane().add(dados, BorderLayout.NORTH);

        jMenuBar = new JMenuBar();
        jMenuCadastros = new JMenu("Cadastros");
        jMenuExecucao = new JMenu("Execução");
        jMenuOperacoes = new JMenu("Operações");
        jMenuRelatorios = new JMenu("Relatórios");
        jMenuBar.add(jMenuCadastros);
        jMenuBar.add(jMenuExecucao);
        jMenuBar.add(jMenuOperacoes);
        jMenuBar.add(jMenuRelatorios);
        setJMenuBar(jMenuBar);
        // Itens de menu: o texto do item é o comando tratado em abreTela.
        adicionaItem(jMenuExecucao, "Empenhos");
        adicionaItem(jMenuExecucao, "Restos a Pagar");
        pack();
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void adicionaItem(JMenu menu, String texto) {
        JMenuItem item = new JMenuItem(texto);
        item.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                abreTela(e.getActionCommand());
            }
        });
        menu.add(item);
    }

    /**
     * Abre a tela do item de menu, ou traz para frente a que já está aberta.
     */
    private void abreTela(String tela) {
        try {
            JFrame frame = new JFrame(tela + " - Sagres 2015");
            switch (tela) {
                case "Empenhos":
                    if (CadEmpenho.cadEmpenho != null && CadEmpenho.cadEmpenho.getJFrame().isDisplayable()) {
                        CadEmpenho.cadEmpenho.getJFrame().toFront();
                    } else {
                        showJFrame(new CadEmpenho(frame), frame, getClass());
                    }
                    break;
                case "Restos a Pagar":
                    if (CadRestoInscrito.cadRestoInscrito != null && CadRestoInscrito.cadRestoInscrito.getJFrame().isDisplayable()) {
                        CadRestoInscrito.cadRestoInscrito.getJFrame().toFront();
                    } else {
                        showJFrame(new CadRestoInscrito(frame), frame, getClass());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log.error("Principal - abreTela " + tela, e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir a tela " + tela + ".", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    private JTextField campo(int colunas) {
        JTextField campo = new JTextField(colunas);
        campo.setEditable(false);
        return campo;
    }

    public JTextField getJTFCompetencia() {
        return jTFCompetencia;
    }

    /**
     * Mostra na janela informada o painel de uma tela, já ligado a ela.
     */
    public static void showJFrame(JPanel panel, JFrame frame, Class<?> caller) {
        frame.setContentPane(panel);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        URL icone = caller.getResource("/img/iconeTCE.jpg");
        if (icone != null) {
            frame.setIconImage(new ImageIcon(icone).getImage());
        }
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private JTextField jTFUnidadeGestora;
    private JTextField jTFUsuario;
    private JTextField jTFCompetencia;
    private JMenuBar jMenuBar;
    private JMenu jMenuCadastros;
    private JMenu jMenuExecucao;
    private JMenu jMenuOperacoes;
    private JMenu jMenuRelatorios;
}
