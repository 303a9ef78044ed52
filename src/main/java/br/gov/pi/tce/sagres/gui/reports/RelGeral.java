/*
 * Shows a Swing panel where the user picks a competência, then opens a report in a background
 * thread. Each competência is a month of the gestora unit's reference year, plus a thirteenth
 * entry. The constructors build the widgets, store this panel in a static field, hook the parent
 * frame's closing and fill the combo. On Visualizar the handler splits the selection into month
 * and year. It then either adds month/year filters to the stored SQL or, depending on especial,
 * swaps placeholders or takes a ready query from a builder while filling the parameter map. The
 * result goes to ExibeRelThread, which drives the progress bar.
 */
package br.gov.pi.tce.sagres.gui.reports;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorio;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorioDerby;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorioSqlServer;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

public class RelGeral extends TceJPanel {

    /**
     * Points at the most recently built panel, since both constructors overwrite it. It is reset
     * to null by the Fechar button and by the parent window closing.
     */
    public static RelGeral relGeral = null;

    private String nomeRelatorio;
    /**
     * Caller's parameter map, kept by reference. The especial branches write MES_REFERENCIA,
     * ANO_REFERENCIA and sometimes UNIDADEGESTORA into it, so those entries stay in the caller's
     * map and remain from one click to the next.
     */
    private Map parametros;
    /**
     * Base SQL for the generic path and the RestosPagar branch. Each click edits a local copy, so
     * filters added for one competência never pile up in this field.
     */
    private String query;
    /**
     * Column names written verbatim into the generated WHERE clause, compared with the selected
     * year and month.
     */
    private String atributoAno;
    private String atributoMes;
    /**
     * Selects the branch of jBVisualizarActionPerformed that builds the query; null means the
     * generic WHERE injection. Values are matched with case-sensitive equals.
     */
    private String especial;

    private JButton jBVisualizar;
    private JButton jBtFechar;
    private JComboBox jCBCompetencia;
    private JProgressBar jPBGeraRelt;
    private JPanel jPanel1;

    /**
     * Order matters here. setJFramePai must run before addListenerWindowClosing, which attaches to
     * that frame. initComponents must run before carregaComboCompetencia, which sets the model of
     * the combo it creates. The super call needs Principal.unidadeGestora to be set already.
     */
    public RelGeral(JFrame jFramePai, String nomeRelatorio, Map parametrosRelatorio, String query, String atributoAno, String atributoMes) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        RelGeral.relGeral = this;
        super.setJFramePai(jFramePai);
        addListenerWindowClosing();
        carregaComboCompetencia();
        this.nomeRelatorio = nomeRelatorio;
        this.parametros = parametrosRelatorio;
        this.query = query;
        this.atributoMes = atributoMes;
        this.atributoAno = atributoAno;
        especial = null;
    }

    /**
     * Same setup as the six-argument constructor, but keeps especial so clicks go to one of the
     * special query branches.
     */
    public RelGeral(JFrame jFramePai, String nomeRelatorio, Map parametrosRelatorio, String query, String atributoAno, String atributoMes, String especial) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        RelGeral.relGeral = this;
        super.setJFramePai(jFramePai);
        addListenerWindowClosing();
        carregaComboCompetencia();
        this.nomeRelatorio = nomeRelatorio;
        this.parametros = parametrosRelatorio;
        this.query = query;
        this.atributoMes = atributoMes;
        this.atributoAno = atributoAno;
        this.especial = especial;
    }

    /**
     * Builds the combo inside a titled panel, the progress bar handed to ExibeRelThread, and the
     * two buttons wired to their handlers.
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
                .addContainerGap(111, Short.MAX_VALUE))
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
                .addComponent(jBVisualizar, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPBGeraRelt, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPBGeraRelt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBVisualizar))
                .addContainerGap())
        );
    }

    /**
     * Clears the static reference before disposing the parent frame, because dispose does not fire
     * windowClosing and so the closing listener would not reset it.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        relGeral = null;
        super.getJFramePai().dispose();

    }

    private void jBVisualizarActionPerformed(ActionEvent evt) {
        // Items are always MM/yyyy with a two-digit month, so for 03/2024 mes is "03" and ano is
        // "2024".
        String competencia = (String) jCBCompetencia.getSelectedItem();
        String mes = competencia.substring(0, 2);
        String ano = competencia.substring(3);
        String consulta = query, especial = this.especial, nomeRelatorio = this.nomeRelatorio; // o mês 13 não fica valendo para as próximas escolhas
        // The thirteenth competência always switches to the resumoRemessa13 report and query,
        // whatever especial the panel was built with.
        if (mes.equals("13")) {
            especial = "resumoRemessa13";
            nomeRelatorio = "resumoRemessa13";
        }
        // Generic path: splice the month and year conditions into the base SQL. The WHERE test
        // only finds the three spellings shown, each with surrounding spaces.
        if (especial == null) {
            int i = consulta.indexOf(" where ");  // verifica se existe where na query
            if (i == -1) {
                i = consulta.indexOf(" WHERE ");
            }
            if (i == -1) {
                i = consulta.indexOf(" Where ");
            }
            // If a WHERE was found, the whole query is uppercased and every WHERE gets the month
            // and year conditions in front, joined by AND. For example, with columns MES and ANO,
            // WHERE X = 1 becomes WHERE MES = 03 AND ANO = 2024 AND X = 1.
            if (i == -1) {
                // adiciona where na query para pegar a competencia informada
                int group = consulta.toUpperCase().indexOf(" GROUP BY ");   // verifica se o sql possui group by
                // The query is uppercased and every GROUP BY is replaced. With columns MES and ANO
                // and 03/2024, SELECT A FROM T GROUP BY A becomes SELECT A FROM T WHERE MES = 03
                // AND ANO = 2024 GROUP BY A, with the month keeping its leading zero.
                if (group != -1) {
                    // adiciona where a sql antes do group by
                    consulta = consulta.toUpperCase().replaceAll("GROUP BY", " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + " GROUP BY ");
                } else {
                    // Only tried when there is no GROUP BY, so a query with both gets its filter
                    // before GROUP BY.
                    int order = consulta.toUpperCase().indexOf(" ORDER BY ");   // verifica se o sql possui order by
                    if (order != -1) {
                        // adiciona where a sql antes do order by
                        consulta = consulta.toUpperCase().replaceAll("ORDER BY", " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + " ORDER BY ");
                    } else // adiciona where no final a sql
                    {
                        // Neither clause is present, so the filter is appended at the end. Unlike
                        // the other branches, this keeps the query's original letter case.
                        consulta = consulta + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano;
                    }
                }
            } else {
                // se ja existe where adiciona o mes e ano na condicao existente
                consulta = consulta.toUpperCase().replaceAll("WHERE", " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + " AND ");
            }
        } else if (especial.equals("RestosPagar")) {
            // The query must contain __MES_ATUAL__ and __ANO_ATUAL__ in any letter case; they
            // become the raw mes and ano strings, and the result comes back uppercased.
            consulta = subsParametro(consulta, "__MES_ATUAL__", mes);
            consulta = subsParametro(consulta, "__ANO_ATUAL__", ano);
        } else if (especial.equals("relReceitaOrcamentaria")) {
            // These branches store month and year as Integer, so "03" becomes 3. They take a
            // complete query from a ConsultaRelatorio builder and ignore query.
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getReceitaOrcamentaria(mes, ano);
        } else if (especial.equals("relDemonstrativoDespesaPagaFonteRecurso")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getDemonstrativoDespesaPagaFonteRecurso(mes, ano);
        } else if (especial.equals("relRelacaoEmpenhos")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getRelacaoDeEmpenhos(mes, ano);
        } else if (especial.equals("relDemonstrativoAtualizacaoOrcamentaria")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getDemAtualizacaoOrcamentaria(mes, ano);
        } else if (especial.equals("relDespesaEmpenhadaPagaNoMes")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getDemonDespesaEmpenhadaPagaNoMes(mes, ano);
        } else if (especial.equals("relRestosPagar")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getRelRestosPagar(mes, ano);
        } else if (especial.equals("relDemonExecucaoDespesaOrcamentaria")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getDemonExecucaoDaDespesaOrcamentaria(mes, ano);
        } else if (especial.equals("relResumoRemessa")) {
            // The two remessa branches store month and year as unparsed Strings such as "13" and
            // "2024", plus the gestora unit's description.
            parametros.put("MES_REFERENCIA", mes);
            parametros.put("ANO_REFERENCIA", ano);
            parametros.put("UNIDADEGESTORA", Principal.unidadeGestora.getDescricao());
            consulta = ConsultaRelatorio.getResumoReceita(mes, ano);            
        } else if(especial.equals("resumoRemessa13")){
            parametros.put("MES_REFERENCIA", mes);
            parametros.put("ANO_REFERENCIA", ano);
            parametros.put("UNIDADEGESTORA", Principal.unidadeGestora.getDescricao());
            consulta =  ConsultaRelatorio.getResumoReceita13(mes, ano);
            
        }
        else if (especial.equals("RelReceitaArrecDespEmpenhada")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            // This report and the next pick the Derby or SQL Server builder depending on whether
            // the embedded database is configured.
            if (Login.configDB.isBancoEmbutido()) {
                consulta = ConsultaRelatorioDerby.getReceitaArrecadadaDespEmpenhada(mes, ano);
            } else {
                consulta = ConsultaRelatorioSqlServer.getReceitaArrecadadaDespEmpenhada(mes, ano);
            }
        } else if (especial.equals("relReceitaArrecadada")) {
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            if (Login.configDB.isBancoEmbutido()) {
                consulta = ConsultaRelatorioDerby.getReceitaArrecadada(mes, ano);
            } else {
                consulta = ConsultaRelatorioSqlServer.getReceitaArrecadada(mes, ano);
            }
        } else if (especial.equals("relReceitaArrecDespEmpenhada")) {
            // equals is case-sensitive, so this lowercase key is separate from
            // RelReceitaArrecDespEmpenhada above and uses a different builder. An especial that
            // matches no branch leaves consulta equal to query.
            parametros.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametros.put("ANO_REFERENCIA", Integer.parseInt(ano));
            consulta = ConsultaRelatorio.getRecArrecadadaDespEmpenhada(mes, ano);
        }
        // A new thread object is made for each click. It receives the query, the report path under
        // reports/, the parameters, the application database URL and driver, and fixed
        // credentials; start binds it to the progress bar.
        ExibeRelThread exibeRel = new ExibeRelThread("ExibeRelThread");
        exibeRel.exibeRelatorioSimples(consulta, "reports/" + nomeRelatorio, parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, "usr_tce_sagres", "usr_tce_sagres", false);
        exibeRel.start(jPBGeraRelt);

    }

    public void controlaSelecaoMasterTable() {
    }

    @Override
    public void addListenerWindowClosing() {
        // Resets the static reference when the user closes the window; the frame must already be
        // set, which is why the constructors call setJFramePai first.
        super.getJFramePai().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                relGeral = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // carrega as competencias na combo (meses do ano)
    private void carregaComboCompetencia() {
        // Entries run from 01 to 13 over the reference year. Zero-padding months below 10 keeps
        // the month in the first two characters, which substring(0, 2) and substring(3) in
        // jBVisualizarActionPerformed depend on.
        DefaultComboBoxModel dcb = new DefaultComboBoxModel();
        for (int i = 1; i <= 13; i++) {
            if (i < 10) {
                dcb.addElement("0" + i + "/" + Principal.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + Principal.unidadeGestora.getAnoReferencia());
            }
        }
        jCBCompetencia.setModel(dcb);
    }

    // substitui o nome do parametro pelo valor na consulta sql
    private String subsParametro(String consulta, String nomeParametro, String parametro) {
        // Both the query and the placeholder name are uppercased, so the name matches in any case
        // but the whole returned query is uppercase. replaceAll reads the name as a regular
        // expression, which is literal for letters and underscores.
        return consulta.toUpperCase().replaceAll(nomeParametro.toUpperCase(), parametro);
    }
}
