/*
 * Shows a Swing panel where the user picks a competência of the gestora unit's reference year,
 * then opens one fixed report in a background thread. The constructor builds the widgets, stores
 * this panel in a static field, registers a closing listener on the parent frame and fills the
 * combo. Visualizar turns the selection into a new parameter map. It passes the map, with a report
 * path chosen by database type, to ExibeRelThread, which drives the progress bar. Fechar and
 * window closing both clear the static field.
 */
package br.gov.pi.tce.sagres.gui.reports;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

public class RelReceitaArrecDespEmpenhada extends TceJPanel {

    /**
     * Holds the latest instance, set by the constructor and reset to null by Fechar or by the
     * window closing.
     */
    public static RelReceitaArrecDespEmpenhada relReceitaArrecDespEmpenhada = null;

    private JButton jBVisualizar;
    private JButton jBtFechar;
    private JComboBox jCBCompetencia;
    private JProgressBar jPBGeraRelt;
    private JPanel jPanel1;

    /**
     * setJFramePai must come before addListenerWindowClosing, which attaches to that frame, and
     * initComponents before carregaComboCompetencia, which fills the combo it creates.
     * Principal.unidadeGestora must already be set for the super call.
     */
    public RelReceitaArrecDespEmpenhada(JFrame jFramePai) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        RelReceitaArrecDespEmpenhada.relReceitaArrecDespEmpenhada = this;
        super.setJFramePai(jFramePai);
        addListenerWindowClosing();
        carregaComboCompetencia();

    }

    /**
     * Creates the competência combo in a titled panel, the progress bar used during report
     * generation, and the Visualizar and Fechar buttons with their handlers.
     */
    private void initComponents() {
        jBtFechar = new JButton();
        jBVisualizar = new JButton();
        jPanel1 = new JPanel();
        jCBCompetencia = new JComboBox<>();
        jPBGeraRelt = new JProgressBar();

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jBVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png"))); // NOI18N
        jBVisualizar.setMnemonic('V');
        jBVisualizar.setText("Visualizar");
        jBVisualizar.setFocusable(false);
        jBVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBVisualizarActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Informe a Competência"));
        jCBCompetencia.setFont(new Font("Dialog", 0, 18)); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(78, 78, 78)
                .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(93, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(jBVisualizar, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPBGeraRelt, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPBGeraRelt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBVisualizar))
                .addContainerGap())
        );
    }

    /**
     * The static field is cleared here because dispose does not fire windowClosing, so the
     * listener below would not reset it.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        relReceitaArrecDespEmpenhada = null;
        super.getJFramePai().dispose();

    }

    private void jBVisualizarActionPerformed(ActionEvent evt) {
        // Splits an MM/yyyy item; for 07/2024, MES becomes the Integer 7 and ANO 2024. Month 13
        // has no special handling here and is passed as MES 13.
        String competencia = (String) jCBCompetencia.getSelectedItem();
        String mes = competencia.substring(0, 2);
        String ano = competencia.substring(3);
        // A new map is built on each click, so no entry carries over between clicks; the report
        // gets MES and ANO as Integers and UGESTORA as the unit's description.
        Map parametros = new HashMap();
        parametros.put("ANO", Integer.parseInt(ano));
        parametros.put("MES", Integer.parseInt(mes));
        parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
        parametros.put("SUBREPORT_DIR", ""); // dir dos subrelatorios

        ExibeRelThread exibeRel = new ExibeRelThread("RelReceitaArrecDespEmpenhada");
        // The embedded-database flag chooses between two report files, the second ending in Sql.
        // exibeRelatorioTabelas gets no SQL string, only the report path, parameters and
        // connection data.
        if (Login.configDB.isBancoEmbutido()) {
            exibeRel.exibeRelatorioTabelas("reports/relRecArrecadadaDespEmpenhada", parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, "usr_tce_sagres", "usr_tce_sagres");
            exibeRel.start(jPBGeraRelt);
        } else {
            exibeRel.exibeRelatorioTabelas("reports/relRecArrecadadaDespEmpenhadaSql", parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, "usr_tce_sagres", "usr_tce_sagres");
            exibeRel.start(jPBGeraRelt);
        }

    }

    public void controlaSelecaoMasterTable() {
    }

    @Override
    public void addListenerWindowClosing() {
        // Resets the static reference when the user closes the window, which needs the parent
        // frame set before this is called.
        super.getJFramePai().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                relReceitaArrecDespEmpenhada = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    private void carregaComboCompetencia() {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel();
        // Thirteen entries, 01 to 13, over the reference year. Zero-padding below 10 keeps the
        // month in the first two characters, as the substring calls in jBVisualizarActionPerformed
        // expect.
        for (int i = 1; i <= 13; i++) {
            if (i < 10) {
                dcb.addElement("0" + i + "/" + Principal.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + Principal.unidadeGestora.getAnoReferencia());
            }
        }
        jCBCompetencia.setModel(dcb);

    }
}
