/*
 * Swing panel that imports data files for the current unidade gestora in two steps, reading first
 * and committing later, on one JPA EntityManager owned by the controller. The constructors open a
 * transaction, load the file classes that apply to the reference month, and start the
 * direct-mapping thread. "Importar Dados" runs the Tarefa worker, which reads the files into a
 * fresh transaction with COMMIT flush mode and refreshes the summary table, history list and
 * inconsistency list. Incorporar is enabled only after a read with no abort and no
 * inconsistencies; it commits, then runs ExecutaPosIncorporacao. Closing the panel rolls back any
 * active transaction, and propertyChange drives the progress bar for whichever worker is current.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pi.tce.sagres.controller.DotacaoController;
import br.gov.pi.tce.sagres.controller.ElencoContaController;
import br.gov.pi.tce.sagres.entity.v2015.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.importacao.Importador;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Classe para Importação de arquivos.
 */
public class OpeImportacao extends TceJPanel implements PropertyChangeListener {

	/**
	 * Owns the EntityManager shared by the query, the mapping thread, the Importador and every
	 * transaction begin, commit and rollback in this panel.
	 */
	ClasseImportacaoController controller = new ClasseImportacaoController();
	private Logger log = Logger.getLogger(OpeImportacao.class);
	private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
	/**
	 * Built from the controller's EntityManager and started only after carregarTabelas has run;
	 * Tarefa reads its matriz when it builds the Importador.
	 */
	private InicializaMapeamentoDireto inicializaMapeamentoDireto;
	/**
	 * Copies of the last Importador's inconsistency messages and log, refilled on the event thread
	 * after each read and used only by the print options.
	 */
	private List<String> listaInconsistencia = new ArrayList<String>();
	private List<String> listaHistorico = new ArrayList<String>();
	
	/**
	 * Set to the newest instance by both constructors and cleared when the panel closes; Tarefa
	 * passes it to the Importador.
	 */
	public static OpeImportacao opeImportacao = null;
	/**
	 * Non-null while the read worker is current; jBTIncorporarActionPerformed sets it to null,
	 * which makes propertyChange follow executaPosIncorporacao instead.
	 */
	private Tarefa tarefa;
	private ExecutaPosIncorporacao executaPosIncorporacao;

	/** Creates new form OpeImportacao */
	public OpeImportacao(JDialog dialog) {

		// Both constructors run the same steps and differ only in whether a dialog or a frame is
		// registered as the parent.
		super(Principal.unidadeGestora.getMesReferencia().shortValue(),
				Principal.unidadeGestora.getAnoReferencia().shortValue());
		initComponents();

		// At design time there is no EntityManager to use, so the transaction is opened only at
		// runtime; it stays open until a read, a close or an incorporation ends it.
		if (Beans.isDesignTime() == false) {
			controller.getEntityManager().getTransaction().begin();
		}
		opeImportacao = this;
		// The parent must be registered before addListenerWindowClosing runs, since that method
		// checks which parent is set.
		super.setjDialogPai(dialog, controller);

		this.inicializaMapeamentoDireto = new InicializaMapeamentoDireto(controller.getEntityManager());

		// Replaces the rows loaded by the query in initComponents with the month-filtered list;
		// because the list is observable and bound, the table follows.
		listClasseImportacao.clear();
		listClasseImportacao.addAll(carregarTabelas(Principal.unidadeGestora));
		this.inicializaMapeamentoDireto.start(); // depois da consulta: o EntityManager não é de uso concorrente
		// Runs after initComponents has bound the five columns, since it addresses column indexes
		// 0 to 4.
		redefineColunas();
		this.controlaSelecaoMasterTable();
		addListenerWindowClosing();
	}

	/** Creates new form OpeImportacao */
	public OpeImportacao(JFrame jFramePai) {

		super(Principal.unidadeGestora.getMesReferencia().shortValue(),
				Principal.unidadeGestora.getAnoReferencia().shortValue());
		initComponents();

		if (Beans.isDesignTime() == false) {
			controller.getEntityManager().getTransaction().begin();
		}
		opeImportacao = this;
		// Registers the frame as parent; addListenerWindowClosing and the close button check the
		// frame before the dialog.
		super.setJFramePai(jFramePai, controller);
		this.inicializaMapeamentoDireto = new InicializaMapeamentoDireto(controller.getEntityManager());
		listClasseImportacao.clear();
		listClasseImportacao.addAll(carregarTabelas(Principal.unidadeGestora));
		this.inicializaMapeamentoDireto.start(); // depois da consulta: o EntityManager não é de uso concorrente
		redefineColunas();
		this.controlaSelecaoMasterTable();
		addListenerWindowClosing();
	}

	private void initComponents() {

		bindingGroup = new BindingGroup();

		// Initial content only: every ClasseImportacao flagged 'S', ordered by ordemImportacao,
		// replaced shortly after by carregarTabelas.
		query = Beans.isDesignTime() ? null
				: controller.getEntityManager()
						.createQuery("SELECT g FROM ClasseImportacao g where g.indicadorImportacao = 'S' order by ordemImportacao");
		// Wrapping in an observable list lets clear and addAll on listClasseImportacao refresh the
		// bound table without rebinding.
		listClasseImportacao = Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(query.getResultList());
		jBtImprimir = new JButton();
		jBtImportarDados = new JButton();
		jBtFechar = new JButton();
		jTabbedPane1 = new JTabbedPane();
		jPNSumario = new JPanel();
		masterScrollPane = new JScrollPane();
		masterTable = new JTable();
		jPNHistorico = new JPanel();
		jScrollPane1 = new JScrollPane();
		jLTHistorico = new JList<>();
		jPNInconsistencia = new JPanel();
		jScrollPane2 = new JScrollPane();
		jLTInconsistencia = new JList<>();
		jCBImportarComPausa = new JCheckBox();
		jBTIncorporar = new JButton();
		jProgressBar1 = new JProgressBar();
		jCBIgnorarDuplicidade = new JCheckBox();

		FormListener formListener = new FormListener();

		jBtImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png"))); // NOI18N
		jBtImprimir.setMnemonic(KeyEvent.VK_F12);
		jBtImprimir.setText("Imprimir");
		jBtImprimir.addActionListener(formListener);

		jBtImportarDados.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
		jBtImportarDados.setMnemonic(116);
		jBtImportarDados.setText("Importar Dados");
		jBtImportarDados.addActionListener(formListener);

		jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
		jBtFechar.setMnemonic(KeyEvent.VK_F4);
		jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
		jBtFechar.addActionListener(formListener);

		masterTable.setAutoCreateRowSorter(true);
		masterTable.getTableHeader().setReorderingAllowed(false);

		// Five bound columns, each set non-editable, so the table shows ordemImportacao,
		// nomeArquivo, situacao, registrosLidos and valor of each entry.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, listClasseImportacao,
				masterTable);
		JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${ordemImportacao}"));
		columnBinding.setColumnName("Ordem");
		columnBinding.setColumnClass(Long.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeArquivo}"));
		columnBinding.setColumnName("Nome do Arquivo");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${situacao}"));
		columnBinding.setColumnName("Situação");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${registrosLidos}"));
		columnBinding.setColumnName("Registros");
		columnBinding.setColumnClass(Integer.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
		columnBinding.setColumnName("Valor");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		masterScrollPane.setViewportView(masterTable);

		GroupLayout jPNSumarioLayout = new GroupLayout(jPNSumario);
		jPNSumario.setLayout(jPNSumarioLayout);
		jPNSumarioLayout
				.setHorizontalGroup(jPNSumarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 790, Short.MAX_VALUE)
						.addGroup(jPNSumarioLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(
										jPNSumarioLayout
												.createSequentialGroup()
												.addContainerGap()
												.addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 766,
														GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		jPNSumarioLayout.setVerticalGroup(jPNSumarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 355,
				Short.MAX_VALUE)
				.addGroup(jPNSumarioLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, jPNSumarioLayout.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 335, GroupLayout.PREFERRED_SIZE)
								.addContainerGap())));

		jTabbedPane1.addTab("Sumário", new ImageIcon(getClass().getResource("/img/graficos.png")), jPNSumario);

		jScrollPane1.setViewportView(jLTHistorico);

		GroupLayout jPNHistoricoLayout = new GroupLayout(jPNHistorico);
		jPNHistorico.setLayout(jPNHistoricoLayout);
		jPNHistoricoLayout.setHorizontalGroup(jPNHistoricoLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE)));
		jPNHistoricoLayout.setVerticalGroup(jPNHistoricoLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap()));

		jTabbedPane1.addTab("Histórico", new ImageIcon(getClass().getResource("/img/lancamentos.png")), jPNHistorico);

		jScrollPane2.setViewportView(jLTInconsistencia);

		GroupLayout jPNInconsistenciaLayout = new GroupLayout(jPNInconsistencia);
		jPNInconsistencia.setLayout(jPNInconsistenciaLayout);
		jPNInconsistenciaLayout.setHorizontalGroup(jPNInconsistenciaLayout.createParallelGroup(Alignment.LEADING).addGroup(
				jPNInconsistenciaLayout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 766, Short.MAX_VALUE).addContainerGap()));
		jPNInconsistenciaLayout.setVerticalGroup(jPNInconsistenciaLayout.createParallelGroup(Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				jPNInconsistenciaLayout.createSequentialGroup().addContainerGap()
						.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap()));

		jTabbedPane1.addTab("Inconsistências", new ImageIcon(getClass().getResource("/img/remover.png")), jPNInconsistencia);

		// Read by Tarefa and passed as the Importador's first argument; it starts selected.
		jCBImportarComPausa.setSelected(true);
		jCBImportarComPausa.setText("Importar com pausa");

		jBTIncorporar.setIcon(new ImageIcon(getClass().getResource("/img/incorporar.png"))); // NOI18N
		jBTIncorporar.setText("Incorporar");
		// Stays disabled until a read finishes with no abort and no inconsistencies.
		jBTIncorporar.setEnabled(false);
		jBTIncorporar.addActionListener(formListener);

		jProgressBar1.setString("Aguarde! Processando...");

		jCBIgnorarDuplicidade.setText("Ignorar Registros Duplicados");
		// Its state is passed as the Importador's last argument when a read starts.
		jCBIgnorarDuplicidade
				.setToolTipText("Escolher esta opção, fará com que o sistema antes de inserir, verifique se a informação já existe, e caso sim, ignore a informação.");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(Alignment.TRAILING)
												.addGroup(
														Alignment.LEADING,
														layout.createSequentialGroup()
																.addComponent(jCBImportarComPausa)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jBtImportarDados)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jBTIncorporar, GroupLayout.PREFERRED_SIZE, 154,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jBtImprimir)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addComponent(jTabbedPane1, Alignment.LEADING)
												.addGroup(
														Alignment.LEADING,
														layout.createSequentialGroup().addComponent(jCBIgnorarDuplicidade)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 586,
																		Short.MAX_VALUE))).addContainerGap()));

		// Gives Importar Dados and Imprimir the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jBtImportarDados, jBtImprimir });

		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.TRAILING)
												.addComponent(jCBIgnorarDuplicidade)
												.addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 32,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE).addComponent(jBtImprimir)
												.addComponent(jBtImportarDados).addComponent(jBTIncorporar)
												.addComponent(jCBImportarComPausa)).addContainerGap()));

		// Activates the group, including the table binding, so listClasseImportacao is shown from
		// here on.
		bindingGroup.bind();
	}

	// Variables declaration - do not modify
	private List<ClasseImportacao> listClasseImportacao;
	private Query query;
	private JButton jBtFechar;
	private JButton jBtImportarDados;
	private JButton jBtImprimir;
	private JButton jBTIncorporar;
	private JCheckBox jCBImportarComPausa;
	private JCheckBox jCBIgnorarDuplicidade;
	private JList jLTHistorico;
	private JList jLTInconsistencia;
	private JPanel jPNSumario;
	private JPanel jPNHistorico;
	private JPanel jPNInconsistencia;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTabbedPane jTabbedPane1;
	private JScrollPane masterScrollPane;
	private JTable masterTable;
	private BindingGroup bindingGroup;
	private JProgressBar jProgressBar1;

	// End of variables declaration

	private class FormListener implements ActionListener {

		/**
		 * Routes each button event to its handler by comparing the event source with the four
		 * buttons; any other source is ignored.
		 */
		FormListener() {
		}

		public void actionPerformed(ActionEvent evt) {

			if (evt.getSource() == jBtImprimir) {
				jBtImprimirActionPerformed(evt);
			}
			else if (evt.getSource() == jBtImportarDados) {
				jBtImportarDadosActionPerformed(evt);
			}
			else if (evt.getSource() == jBtFechar) {
				jBtFecharActionPerformed(evt);
			}
			else if (evt.getSource() == jBTIncorporar) {
				jBTIncorporarActionPerformed(evt);
			}
		}
	}

	/**
	 * Waits for the mapping thread, asks the user to confirm, then starts a new Tarefa with this
	 * panel listening to its progress.
	 */
	private void jBtImportarDadosActionPerformed(ActionEvent evt) {
		try {
			// aguarda no máximo quarenta segundos o processo de mapeamento
			// acabar
			// para então validar os arquivos e prosseguir.
			int numTentativas = 0;
			// Polls every 200 ms up to 200 times, so it waits at most 200 × 200 ms = 40 s; after
			// that it goes on even if mapping is not finished.
			while ((this.inicializaMapeamentoDireto.getConcluido() == false) && (numTentativas < 200)) {
				Thread.sleep(200);
				numTentativas++;
			}
			// The default answer is "Não", and any result other than YES_OPTION, including closing
			// the dialog, cancels the read.
			String[] opcoes = { "Sim", "Não" };
			int resp = JOptionPane
					.showOptionDialog(
							this,
							"O processo de importação irá ler todos os dados contidos nos arquivos,\ne somente após clicar em 'Incorporar' os dados serão gravados.\nDeseja efetuar a leitura dos dados agora?",
							"Efetuar leitura dos dados...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes,
							"Não");
			if (resp != JOptionPane.YES_OPTION) {
				return;
			}

			// A SwingWorker runs only once, so each click creates a new Tarefa.
			tarefa = new Tarefa();
			tarefa.addPropertyChangeListener(this);
			tarefa.execute();
		}
		catch (Exception ex) {
			log.error(OpeImportacao.class.getName(), ex);
		}
	}

	/**
	 * Acts only when the superclass's cancelarOperacao returns true; then discards uncommitted
	 * work and disposes the parent window.
	 */
	private void jBtFecharActionPerformed(ActionEvent evt) {
		if (super.cancelarOperacao()) {
			if (controller.getEntityManager().getTransaction().isActive()) {
				controller.getEntityManager().getTransaction().rollback();
				// Tarefa switches the flush mode to COMMIT, so it is put back to AUTO after the
				// rollback.
				controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
			}
			opeImportacao = null;
			// Same precedence as addListenerWindowClosing: the frame if set, otherwise the dialog.
			if (super.getJFramePai() != null) {
				super.getJFramePai().dispose();
			}
			else if (super.getjDialogPai() != null) {
				super.getjDialogPai().dispose();
			}
		}
	}

	private void jBtImprimirActionPerformed(ActionEvent evt) {

		String[] opcoes = { "Lista de Inconsistências", "Histórico" };

		// YES_OPTION maps to the first option, "Lista de Inconsistências"; every other result,
		// including closing the dialog, prints the history.
		int resp = JOptionPane
				.showOptionDialog(this, "O que você deseja imprimir?", "Selecione o relatório...",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Lista de Inconsistências");

		if (resp == JOptionPane.YES_OPTION) {
			imprimirInconsistencias();
		}
		else {
			imprimirHistorico();
		}
	}

	/**
	 * Commits the transaction the last Tarefa filled, then starts the follow-up worker; a commit
	 * failure leaves that worker unstarted.
	 */
	private void jBTIncorporarActionPerformed(ActionEvent evt) {
		try {
			controller.getEntityManager().getTransaction().commit();
			// Restores AUTO flush, which Tarefa changed to COMMIT when it began the transaction.
			controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
			super.setAlteracaoPendente(false);
			// Clearing tarefa before execute matters: propertyChange picks the worker to read from
			// by testing tarefa for null.
			tarefa = null;
			// Thread para o processamento pós incorporação
			executaPosIncorporacao = new ExecutaPosIncorporacao();

			// associa o listener para o controle da barra de progresso
			executaPosIncorporacao.addPropertyChangeListener(this);
			executaPosIncorporacao.execute();
			// Shown as soon as the worker starts, not after it finishes; its own errors come later
			// from its done method.
			JOptionPane.showMessageDialog(this, "Importação concluída com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (PersistenceException e) {
			e.printStackTrace();
			log.error("\n\n Erro ao efetuar commit da importação.", e);
			JOptionPane
					.showMessageDialog(
							this,
							"Não foi possível concluir a importação dos dados.\nVerifique o log do sistema e entre em contato com o Departamento de Informática do TCE.",
							"Erro...", JOptionPane.ERROR_MESSAGE);
			// Re-enables closing, so the user can leave after a failed commit.
			jBtFechar.setEnabled(true);
		}
	}

	/**
	 * Widths 70, 190, 80, 80 and 100 apply to Ordem, Nome do Arquivo, Situação, Registros and
	 * Valor in that order.
	 */
	private void redefineColunas() {
		this.masterTable.getColumnModel().getColumn(0).setPreferredWidth(70);
		this.masterTable.getColumnModel().getColumn(1).setPreferredWidth(190);
		this.masterTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		this.masterTable.getColumnModel().getColumn(3).setPreferredWidth(80);
		this.masterTable.getColumnModel().getColumn(4).setPreferredWidth(100);

		// One MesclarTabelas instance renders every column of the model.
		MesclarTabelas mesclar = new MesclarTabelas();

		for (int i = 0; i < this.masterTable.getModel().getColumnCount(); i++) {
			this.masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
		}
	}

	/**
	 * Adds to the frame, or else the dialog, a window-closing handler that clears the static
	 * instance and rolls back any active transaction, restoring AUTO flush.
	 */
	public void addListenerWindowClosing() {

		if (super.getJFramePai() != null) {
			super.getJFramePai().addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent evt) {
					opeImportacao = null;
					if (controller.getEntityManager().getTransaction().isActive()) {
						controller.getEntityManager().getTransaction().rollback();
						controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
					}
				}
			});
		}
		else if (super.getjDialogPai() != null) {
			super.getjDialogPai().addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent evt) {
					opeImportacao = null;
					if (controller.getEntityManager().getTransaction().isActive()) {
						controller.getEntityManager().getTransaction().rollback();
						controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
					}
				}
			});
		}
	}

	/**
	 * Returns the frame parent, which is null when the panel was built with a dialog.
	 */
	public JFrame getJFrame() {
		return super.getJFramePai();
	}

	/**
	 * Receives property events from both workers, including their state changes; only the current
	 * worker's progress value is read.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		int progress = 0;
		// Tarefa has priority while it is set; after incorporation it is null and
		// executaPosIncorporacao is read.
		if (tarefa != null) {
			progress = tarefa.getProgress();
		}
		else {
			progress = executaPosIncorporacao.getProgress();
		}

		// Progress 0 shows an indeterminate bar with a waiting text chosen by the current worker.
		if (progress == 0) {
			if (tarefa != null) {
				jProgressBar1.setString("Aguarde! Processando...");
			}
			else {
				jProgressBar1.setString("Aguarde! Executando processo pós incorporação...");
			}
			jProgressBar1.setStringPainted(true);
			jProgressBar1.setIndeterminate(true);
		}
		else {
			// Any non-zero progress, in practice the final 100, switches to a determinate bar with
			// a completion text for the current worker.
			jProgressBar1.setIndeterminate(false);
			if (tarefa != null) {
				jProgressBar1.setString("Concluído! Caso não tenha erros/inconsistências clique em Incorporar.");
			}
			else {
				jProgressBar1.setString("Importação concluída!");
			}
			jProgressBar1.setValue(progress);
		}
	}

	/**
	 * Runs the dotação update and then the plan-of-accounts association in the background after a
	 * successful commit.
	 */
	class ExecutaPosIncorporacao extends SwingWorker<Void, Void> {
		@Override
		protected Void doInBackground() throws Exception {

			// Disables closing while the follow-up runs; it is re-enabled at the end or in done on
			// failure.
			setProgress(0);
			jBtFechar.setEnabled(false);
			DotacaoController dotacaoController = new DotacaoController();
			jProgressBar1.setString("Aguarde! Processando informações pós importação...");
			try {
				// Each step logs and rethrows, so a failure here skips associaPlanoConta and ends
				// the worker with the exception.
				dotacaoController.atualizaValoresDotacao();
			}
			catch (Exception ex) {
				log.error(OpeImportacao.class.getName(), ex);
				throw ex;
			}

			ElencoContaController elencoContaController = new ElencoContaController();
			try {
				elencoContaController.associaPlanoConta();
			}
			catch (Exception ex) {
				log.error(OpeImportacao.class.getName(), ex);
				throw ex;
			}

			jProgressBar1.setString("Processo terminado.");
			jBtFechar.setEnabled(true);
			setProgress(100);
			// Reached only when both steps succeed; both action buttons stay disabled, so the same
			// data cannot be read or incorporated again from this panel.
			jBTIncorporar.setEnabled(false);
			jBtImportarDados.setEnabled(false);
			return null;
		}

		/**
		 * Beeps, then calls get, which rethrows any exception from doInBackground wrapped in an
		 * ExecutionException, turning it into an error dialog.
		 */
		public void done() {
			Toolkit.getDefaultToolkit().beep();
			try {
				get();
			}
			catch (Exception ex) {
				jBtFechar.setEnabled(true);
				JOptionPane.showMessageDialog(OpeImportacao.this,
						"Não foi possível concluir o processamento pós importação.\nVerifique o log do sistema e entre em contato com o Departamento de Informática do TCE.",
						"Erro...", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Reads the import files into a new transaction and, on the event thread, publishes the
	 * results to the table and both lists.
	 */
	class Tarefa extends SwingWorker<Void, Void> {
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() {
			setProgress(0);
			try {
				try {
					// Drops any transaction still active, such as the one opened by the
					// constructor or a previous read, so begin below starts clean; rollback errors
					// are ignored.
					if (controller.getEntityManager().getTransaction().isActive()) {
						controller.getEntityManager().getTransaction().rollback();
					}
				}
				catch (PersistenceException ignorar) {

				}

				// The folder is relative: the unidade gestora code, the separator, then
				// "Importar".
				File diretorioImportacao = new File(Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO
						+ "Importar");

				// COMMIT flush mode keeps the read entities out of the database until the
				// Incorporar commit.
				controller.getEntityManager().getTransaction().begin();
				controller.getEntityManager().setFlushMode(FlushModeType.COMMIT);

				// Arguments are, in order, the pause option, the shared EntityManager, the folder,
				// the unidade gestora, this panel, the mapping matrix and the duplicate option.
				Importador importador = new Importador(jCBImportarComPausa.isSelected(), controller.getEntityManager(),
						diretorioImportacao, Principal.unidadeGestora, opeImportacao,
						inicializaMapeamentoDireto.getMatriz(), jCBIgnorarDuplicidade.isSelected());
				log.warn("                                                 ");
				log.warn("Início do Processo de Importação: " + new Date());
				importador.processar(jProgressBar1);
				log.warn("                                                 ");
				log.warn("Fim do Processo de Importação: " + new Date());
				// Both conditions must hold to keep the transaction for incorporation; an abort or
				// even one inconsistency rolls it back.
				if ((importador.isAbortar() == false) && (importador.getListaInconsistencia().isEmpty())) {
					setAlteracaoPendente(true);
					SwingUtilities.invokeAndWait(() -> jBTIncorporar.setEnabled(true));
				}
				else {
					// Undoes the read and restores AUTO flush, leaving Incorporar disabled.
					controller.getEntityManager().getTransaction().rollback();
					controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
				}
				SwingUtilities.invokeAndWait(() -> { // componentes e lista da tabela só na thread de eventos
					jLTHistorico.setListData(importador.getListaLog().toArray());
					jLTInconsistencia.setListData(importador.getListaInconsistencia().toArray());

					listaInconsistencia.clear();
					listaInconsistencia.addAll(importador.getListaInconsistencia());

					listaHistorico.clear();
					listaHistorico.addAll(importador.getListaLog());

					listClasseImportacao.clear();
					listClasseImportacao.addAll(importador.getListaTabelas());
				});

			}
			catch (Exception ex) {
				log.error(OpeImportacao.class.getName(), ex);
			}
			// Runs even after an exception was logged, so the bar reaches 100 and shows the
			// completion text in either case.
			setProgress(100);
			return null;
		}

		/*
		 * Executed in event dispatching thread
		 */
		public void done() {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Picks the file classes to import for the reference month, each flagged 'S' and ordered by
	 * ordemImportacao.
	 */
	private List<ClasseImportacao> carregarTabelas(UnidadeGestora unidadeGestora) {

		int mesReferencia = unidadeGestora.getMesReferencia().shortValue();
		int mesInicial = unidadeGestora.getMesInicial().shortValue();
		int anoReferencia = unidadeGestora.getAnoReferencia().shortValue();
		int anoInicial = unidadeGestora.getAnoInicial().shortValue();
		int i = 1;

		// verifica se é prefeitura ou não
		boolean prefeitura = UtilsSagres.isPrefeitura(unidadeGestora);

		List<ClasseImportacao> lista;
		// January, or the unit's starting month and year, loads every period type; for example
		// month 5 with mesInicial 5 in anoInicial loads all of them.
		if ((mesReferencia == 1) || ((mesReferencia == mesInicial) && (anoReferencia == anoInicial))) {
			// No mês inicial ou no mês de Janeiro, carrega todas as tabelas.
			lista =
					controller
							.getEntityManager()
							.createQuery(
									"FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND (periodo = 'anual/mensal' OR periodo = 'mensal' OR periodo = 'anual' OR periodo = 'mensal/final anual') order by ordemImportacao asc")
							.getResultList();
		}
		else if ((mesReferencia >= 2) && (mesReferencia <= 12)) {
			// Nos demais meses, somente as mensais.
			lista =
					controller
							.getEntityManager()
							.createQuery(
									"FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND (periodo = 'anual/mensal' OR periodo = 'mensal' OR periodo = 'mensal/final anual') order by ordemImportacao asc")
							.getResultList();
		}
		else {
			// Reached for months outside 1 to 12, where only final-annual types load;
			// non-prefeitura units also skip SaldosContasContabeis and SaldosContasCorrentes.
			if (prefeitura == false) {
				// Para o caso do Estado, não carrega os arquivos finais anuais de SaldosContasContabeis e SaldosContasCorrentes.
				lista =
						controller
								.getEntityManager()
								.createQuery(
										"FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND (periodo = 'final anual' OR periodo = 'mensal/final anual') AND (nome <> 'SaldosContasContabeis' AND nome <> 'SaldosContasCorrentes') order by ordemImportacao asc")
								.getResultList();
			}
			else {
				// No último mês, carrega somente as tabelas finais anuais.
				lista =
						controller
								.getEntityManager()
								.createQuery(
										"FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND (periodo = 'final anual' OR periodo = 'mensal/final anual') order by ordemImportacao asc")
								.getResultList();
			}
			// Only in this branch, the stored orders are replaced by 1, 2, 3… in query order;
			// orders 4, 9, 15 become 1, 2, 3.
			for (ClasseImportacao classeImportacao : lista) {
				classeImportacao.setOrdemImportacao((long) i);
				i++;
			}
		}

		return lista;
	}

	public void controlaSelecaoMasterTable() {
	}

	/**
	 * Imprime o histórico da importação.
	 */
	private void imprimirHistorico() {
		imprimirGenerico(listaHistorico);
	}

	/**
	 * Imprime a lista de inconsistências da importação.
	 */
	private void imprimirInconsistencias() {
		imprimirGenerico(listaInconsistencia);
	}

	/**
	 * Imprime a lista de mensagens informada.
	 */
	private void imprimirGenerico(List<String> lista) {
		// Returns without a report when there is nothing to print, such as before any read.
		if ((lista == null) || (lista.size() == 0)) {
			return;
		}
		try {
			Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<RelatorioExportacao>();

			for (String s : lista) {
				relatorioExportacao.add(new RelatorioExportacao(s));
			}

			// Each message becomes one RelatorioExportacao row in the collection the report is
			// filled from.
			ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);
			Map<Object, Object> parametros = new HashMap<Object, Object>();
			// COMPETENCIA is the reference month, a slash, then the reference year.
			parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
			parametros.put(
					"COMPETENCIA",
					Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

			// Builds the relProcessamentoExp report from the in-memory collection and shows it,
			// with jProgressBar1 passed to the report thread; exceptions are only printed.
			ExibeRelThread ExibeRel = new ExibeRelThread("relProcessamentoExp");
			ExibeRel.exibeRelatorioSemConexao(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
			ExibeRel.start(jProgressBar1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
