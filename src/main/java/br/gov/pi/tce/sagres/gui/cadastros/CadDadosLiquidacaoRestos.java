/*
 * Provides a modal Swing dialog for creating, editing and removing one liquidation of an inscribed
 * remainder (a LiquidacaoRestos tied to a RestoInscrito). The constructor begins a transaction on
 * the controller's entity manager, and that transaction stays open for the whole life of the
 * dialog. Novo, Remover and Salvar all work inside it, while Fechar or closing the window rolls
 * back whatever was not saved. Form fields are bound to the current entity through
 * controller.binding followed by controller.bind, and getLiquidacaoRestos rebuilds those bindings
 * whenever the entity is replaced. A static field holds the open instance until it closes, and on
 * close the registered ObserverListener receives a new empty LiquidacaoRestos.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.LiquidacaoRestosController;
import br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJDialog;

import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Relies on TceJDialog for the parent frame, the pending-change flag (setAlteracaoPendente) and
 * cancelarOperacao, whose false result makes Novo, Remover and Fechar stop without acting.
 */
public class CadDadosLiquidacaoRestos extends TceJDialog {

	/**
	 * Each dialog builds its own controller, so the transaction begun in the constructor and the
	 * entity being edited belong to this dialog alone.
	 */
	private LiquidacaoRestosController controller = new LiquidacaoRestosController();

	/**
	 * Used only in the three error branches of the save handler, always together with mail.
	 */
	private Logger log = Logger.getLogger(CadDadosLiquidacao.class);

	/**
	 * Reads Principal.unidadeGestora during field initialisation, so that static must be non-null
	 * before the dialog is constructed, or a NullPointerException is thrown.
	 */
	private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());

	/**
	 * Set through setObserverListener; both close paths call listener.getDado without a null
	 * check, so it must be set before the user can close the dialog.
	 */
	private ObserverListener listener;

	/**
	 * Passed only to the valorLiquidacao binding, converting between the text field's string and
	 * the entity's value.
	 */
	private ConverterValor converterValor = new ConverterValor();

	/**
	 * Set at the end of construction and cleared by both close paths, so a non-null value means a
	 * dialog of this kind is currently open.
	 */
	public static CadDadosLiquidacaoRestos cadDadosLiquidacaoRestos = null;

	/**
	 * The remainder every new liquidation is created for; Novo hands it to controller.initialize
	 * and copies its numeroEmpenho into the empenho field.
	 */
	private final RestoInscrito resto;

	/**
	 * Creates new form CadDadosLiquidacaoRestos
	 */
	public CadDadosLiquidacaoRestos(LiquidacaoRestos liq, RestoInscrito resto, JFrame jFramePai, java.awt.Frame parent, boolean modal) {
		// The superclass constructor must run first; everything below depends on the dialog
		// already existing.
		super(parent, modal);
		// Utilizado aqui para que não entrem aqui ao compilar as telas
		if (!java.beans.Beans.isDesignTime()) {
			// Skipped at design time, where no entity manager is available. It is begun before
			// initComponents, so the query for the fonte list also runs inside this dialog's
			// transaction.
			controller.getEntityManager().getTransaction().begin();
		}
		initComponents();

		// Registered only after the components exist, so callers reaching the dialog through the
		// static never see it half built.
		cadDadosLiquidacaoRestos = this;
		this.resto = resto;
		// Hands the parent frame and this dialog's controller to the base dialog.
		super.setJFramePai(jFramePai, controller);
		addListenerWindowClosing();
		// An existing liquidation is merged so that the managed copy returned by merge, not the
		// caller's object, is the one edited and saved. Its number field is locked; with no
		// liquidation, every input stays disabled until Novo.
		if (liq != null) {
			liq = controller.getEntityManager().merge(liq);
			controller.setLiquidacaoRestos(liq);
			jTFNumLiquidacao.setEnabled(false);
		} else {
			setEnableComponents(false);
		}
		// Replaces the placeholder entity made in initComponents with the merged entity, or with a
		// new empty one when liq is null, and binds the form to it.
		liquidacaoRestos = getLiquidacaoRestos(liq);
	}

	/**
	 * Creates the components, loads the fonte list for the combo, lays out the panel and buttons,
	 * activates bindingGroup, then packs and centers. It must run before getLiquidacaoRestos,
	 * because those bindings target the components created here.
	 */
	private void initComponents() {

		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

		liquidacaoRestos = new br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos();
		// At design time there is no entity manager, so no query is built and the combo list is
		// empty; otherwise every RelacionamentoFonteRecurso is loaded, ordered by
		// codigoFonteRecursoUG.
		queryRelacionamentoFonteRecurso = java.beans.Beans.isDesignTime() ? null
				: controller.getEntityManager().createQuery("SELECT g FROM RelacionamentoFonteRecurso g order by g.codigoFonteRecursoUG");
		listRelacionamentoFonteRecurso = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryRelacionamentoFonteRecurso
				.getResultList();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jTFValorLiquidacao = new javax.swing.JTextField();
		jDPDataLiquidacao = new org.jdesktop.swingx.JXDatePicker();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jTFNumLiquidacao = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		jTFEmpenho = new javax.swing.JTextField();
		labelHistorico = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTAHistorico = new javax.swing.JTextArea();
		jLblRelacionamentoFonteRecurso = new javax.swing.JLabel();
		jCBRelacionamentoFonteRecurso = new javax.swing.JComboBox<>();
		jLbCompetencia = new javax.swing.JLabel();
		jLbMesCompetencia = new javax.swing.JLabel();
		jLbBarra = new javax.swing.JLabel();
		jLbAnoCompetencia = new javax.swing.JLabel();
		jTFMensagem = new javax.swing.JTextField();
		jBtNovo = new javax.swing.JButton();
		jBtRemover = new javax.swing.JButton();
		jBtSalvar = new javax.swing.JButton();
		jBtFechar = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
				"Dados da Liquidação"));

		jLabel1.setText("Valor: R$");

		jDPDataLiquidacao.setFormats(new String[] { "dd/MM/yyyy" });

		jLabel3.setText("Data:");

		jLabel4.setText("No. Liquidação:");

		jLabel5.setText("Empenho:");

		jTFEmpenho.setEditable(false);
		jTFEmpenho.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTFEmpenhoActionPerformed(evt);
			}
		});

		labelHistorico.setText("Histórico:");

		jTAHistorico.setColumns(20);
		jTAHistorico.setRows(5);
		jScrollPane1.setViewportView(jTAHistorico);

		jLblRelacionamentoFonteRecurso.setText("Rel. Fonte de Recurso:");

		// Makes the list loaded above the combo's items; which item is selected is bound to the
		// entity separately, in getLiquidacaoRestos.
		org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listRelacionamentoFonteRecurso, jCBRelacionamentoFonteRecurso);
		bindingGroup.addBinding(jComboBoxBinding);

		jCBRelacionamentoFonteRecurso.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBRelacionamentoFonteRecursoActionPerformed(evt);
			}
		});

		jLbCompetencia.setText("Competência:");

		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, jPanel1,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLbMesCompetencia,
				org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		jLbBarra.setText("/");

		jLbAnoCompetencia.setText("A");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel1Layout
												.createParallelGroup(Alignment.LEADING)
												.addGroup(
														jPanel1Layout.createSequentialGroup().addComponent(jLblRelacionamentoFonteRecurso)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(jCBRelacionamentoFonteRecurso, 0, 479, Short.MAX_VALUE))
												.addGroup(
														jPanel1Layout.createSequentialGroup().addComponent(labelHistorico)
																.addPreferredGap(ComponentPlacement.UNRELATED)
																.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE))
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addGroup(
																		jPanel1Layout
																				.createParallelGroup(Alignment.TRAILING, false)
																				.addGroup(
																						GroupLayout.Alignment.LEADING,
																						jPanel1Layout.createSequentialGroup().addComponent(jLabel5)
																								.addPreferredGap(ComponentPlacement.UNRELATED)
																								.addComponent(jTFEmpenho))
																				.addGroup(
																						GroupLayout.Alignment.LEADING,
																						jPanel1Layout
																								.createSequentialGroup()
																								.addComponent(jLabel4)
																								.addGap(14, 14, 14)
																								.addComponent(jTFNumLiquidacao, GroupLayout.PREFERRED_SIZE,
																										116, GroupLayout.PREFERRED_SIZE).addGap(13, 13, 13)
																								.addComponent(jLabel1).addPreferredGap(ComponentPlacement.RELATED)
																								.addComponent(jTFValorLiquidacao, GroupLayout.PREFERRED_SIZE,
																										124, GroupLayout.PREFERRED_SIZE)))
																.addPreferredGap(ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
																.addGroup(
																		jPanel1Layout
																				.createParallelGroup(Alignment.TRAILING)
																				.addGroup(
																						jPanel1Layout
																								.createSequentialGroup()
																								.addComponent(jLabel3)
																								.addPreferredGap(ComponentPlacement.RELATED)
																								.addComponent(jDPDataLiquidacao, GroupLayout.PREFERRED_SIZE,
																										150, GroupLayout.PREFERRED_SIZE))
																				.addGroup(
																						jPanel1Layout
																								.createSequentialGroup()
																								.addComponent(jLbCompetencia)
																								.addPreferredGap(ComponentPlacement.UNRELATED)
																								.addComponent(jLbMesCompetencia)
																								.addPreferredGap(ComponentPlacement.RELATED)
																								.addComponent(jLbBarra).addPreferredGap(ComponentPlacement.RELATED)
																								.addComponent(jLbAnoCompetencia)))))
								.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel1Layout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(jTFEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel5).addComponent(jLbCompetencia).addComponent(jLbMesCompetencia).addComponent(jLbBarra)
										.addComponent(jLbAnoCompetencia)).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(jTFNumLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel3)
										.addComponent(jDPDataLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel4).addComponent(jLabel1)
										.addComponent(jTFValorLiquidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(jLblRelacionamentoFonteRecurso)
										.addComponent(jCBRelacionamentoFonteRecurso, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(Alignment.LEADING)
										.addGroup(
												jPanel1Layout.createSequentialGroup().addComponent(labelHistorico).addGap(97, 97, 97)).addComponent(
												jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addContainerGap()));

		// Read-only red status line that each handler overwrites with instructions or with the
		// outcome of the operation.
		jTFMensagem.setEditable(false);
		jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));
		jTFMensagem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTFMensagemActionPerformed(evt);
			}
		});

		jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png")));
		jBtNovo.setMnemonic(java.awt.event.KeyEvent.VK_F7);
		jBtNovo.setText("<html>Novo - <u>F7</u></html>");
		jBtNovo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtNovoActionPerformed(evt);
			}
		});

		jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
		jBtRemover.setText("Remover");
		jBtRemover.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtRemoverActionPerformed(evt);
			}
		});

		jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png")));
		jBtSalvar.setMnemonic(java.awt.event.KeyEvent.VK_F12);
		jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
		jBtSalvar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtSalvarActionPerformed(evt);
			}
		});

		jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
		jBtFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
		jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
		jBtFechar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtFecharActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(Alignment.LEADING)
										.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)
										.addGroup(
												layout.createSequentialGroup().addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jBtRemover).addGap(18, 18, 18)
														.addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.RELATED, 156, Short.MAX_VALUE)
														.addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(Alignment.BASELINE, false)
										.addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jBtRemover)
										.addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Activates only the bindings in bindingGroup (the combo items and the label); entity
		// bindings are activated later by controller.bind.
		bindingGroup.bind();

		// Packs to preferred sizes before centering; passing null to setLocationRelativeTo centers
		// the dialog on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	private void jTFEmpenhoActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jCBRelacionamentoFonteRecursoActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jTFMensagemActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Starts a new liquidation for resto, discarding the current one once cancelarOperacao agrees.
	 */
	private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
		if (!cancelarOperacao())
			return;

		setEnableComponents(true);
		// getLiquidacaoRestos(null) does not call desvincula, so the previous entity is released
		// here explicitly before a fresh one is bound.
		if (controller.getLiquidacaoRestos() != null)
			controller.desvincula();

		liquidacaoRestos = getLiquidacaoRestos(null);
		controller.setLiquidacaoRestos(liquidacaoRestos);
		controller.initialize(resto);
		// Writes the empenho number straight into the read-only field, so it shows resto's number
		// whatever the entity holds.
		jTFEmpenho.setText(resto.getNumeroEmpenho());
		// Marks the work as pending, so a later Novo or Fechar goes through cancelarOperacao
		// before discarding it.
		super.setAlteracaoPendente(true);
		jTFMensagem.setText("Preencha os campos e clique em 'Salvar'.");
	}

	/**
	 * Stages deletion of the loaded liquidation; nothing is committed until Salvar. With no entity
	 * in the controller it only shows an error.
	 */
	private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
		if (controller.getLiquidacaoRestos() == null) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um estorno na lista da tela principal.", "Estorno não selecionado...",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!super.cancelarOperacao())
			return;

		controller.remover();
		// The removal is only pending at this point, so the flag makes closing or starting a new
		// entry ask first.
		super.setAlteracaoPendente(true);
		jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
	}

	/**
	 * Validates and saves the controller's entity, reporting the outcome in the status line; a
	 * null entity makes the handler return silently.
	 */
	private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
		try {

			if (controller.getLiquidacaoRestos() == null)
				return;

			// validateEntity returns null when the entity is valid; any other value is shown to
			// the user as the error text, and saving is skipped.
			String erros = controller.validateEntity();
			if (erros != null) {
				JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}
			controller.salvar();

			// After a successful save the pending flag is cleared and the inputs are disabled, so
			// further editing starts again from Novo.
			super.setAlteracaoPendente(false);

			setEnableComponents(false);

			jTFMensagem.setText("Transação concluída com sucesso.");

		} catch (RollbackException rex) {
			rex.printStackTrace();
			controller.getEntityManager().getTransaction().begin();
			liquidacaoRestos = controller.getEntityManager().merge(liquidacaoRestos);
			log.error(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", rex);
			mail.logSistema(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", rex);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		} catch (ConstraintViolationException cve) {
			JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...",
					JOptionPane.ERROR_MESSAGE);
			log.error(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", cve);
			mail.logSistema(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", cve);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			e.printStackTrace();
			log.error(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", e);
			mail.logSistema(this.getClass().getName() + " - metodo " + "jBtSalvarActionPerformed", e);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		}

	}

	/**
	 * Closes only after cancelarOperacao agrees. It clears the static handle, releases the entity,
	 * rolls back the dialog's transaction so unsaved changes are dropped, and notifies the
	 * listener with an empty entity.
	 */
	private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
		if (super.cancelarOperacao()) {
			cadDadosLiquidacaoRestos = null;
			controller.desvincula();
			try {
				// A RollbackException from the rollback is ignored, so closing always proceeds to
				// the listener call and dispose.
				controller.getEntityManager().getTransaction().rollback();
			} catch (RollbackException r) {
			}
			listener.getDado(new LiquidacaoRestos());
			// dispose fires windowClosed, not windowClosing, so the closing listener's rollback
			// does not run a second time here.
			dispose();
		}
	}

	/**
	 * Toggles only the editable inputs; the empenho and message fields are always read-only and
	 * are left alone.
	 */
	private void setEnableComponents(boolean valor) {
		jCBRelacionamentoFonteRecurso.setEnabled(valor);
		jTFNumLiquidacao.setEnabled(valor);
		jTFValorLiquidacao.setEnabled(valor);
		jDPDataLiquidacao.setEnabled(valor);
		jTAHistorico.setEnabled(valor);
	}

	public void controlaSelecaoMasterTable() {

	}

	/**
	 * Handles the window's close control with the same cleanup as Fechar, but without calling
	 * cancelarOperacao, so pending changes are rolled back with no prompt. DISPOSE_ON_CLOSE then
	 * disposes the dialog.
	 */
	public void addListenerWindowClosing() {
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				CadDadosLiquidacaoRestos.cadDadosLiquidacaoRestos = null;
				controller.desvincula();
				try {
					controller.getEntityManager().getTransaction().rollback();
				} catch (RollbackException r) {
				}
				listener.getDado(new LiquidacaoRestos());
			}
		});
	}

	public JFrame getJFrame() {
		return super.getJFramePai();
	}

	/**
	 * Returns the open instance, or null when none has been constructed or the last one was
	 * closed.
	 */
	public static CadDadosLiquidacaoRestos getCadDadosLiquidacaoRestos() {
		return cadDadosLiquidacaoRestos;
	}

	/**
	 * Overwrites the static handle directly; the close paths set it back to null regardless of
	 * what is stored here.
	 */
	public static void setCadDadosLiquidacaoRestos(CadDadosLiquidacaoRestos cadDadosLiquidacaoRestos) {
		CadDadosLiquidacaoRestos.cadDadosLiquidacaoRestos = cadDadosLiquidacaoRestos;
	}

	/**
	 * Binds every form field to liq, or to a new entity when liq is null, then activates the
	 * bindings. For an existing entity it calls desvincula first, and it returns the same object
	 * it bound.
	 */
	public LiquidacaoRestos getLiquidacaoRestos(LiquidacaoRestos liq) {
		if (liq == null) {
			liq = new LiquidacaoRestos();
		} else {
			controller.desvincula();
		}
		// The empenho field follows restoInscrito.numeroEmpenho, so it reflects whichever
		// remainder the bound entity points to.
		controller.binding(liq, "restoInscrito.numeroEmpenho", jTFEmpenho, "text");
		// The value is converted through converterValor; the other fields bind directly to their
		// component properties.
		controller.binding(liq, "valorLiquidacao", jTFValorLiquidacao, "text", converterValor);
		controller.binding(liq, "dataLiquidacao", jDPDataLiquidacao, "date");
		controller.binding(liq, "numeroLiquidacao", jTFNumLiquidacao, "text");
		controller.binding(liq, "relacionamentoFonteRecurso", jCBRelacionamentoFonteRecurso, "selectedItem");
		controller.binding(liq, "historico", jTAHistorico, "text");

		// Month and year of competência are shown in two separate labels joined by the fixed "/"
		// label.
		controller.binding(liq, "mesReferencia", jLbMesCompetencia, "text");
		controller.binding(liq, "anoReferencia", jLbAnoCompetencia, "text");

		// Without this call the bindings above stay inactive and the form neither shows nor
		// updates the entity.
		controller.bind();
		return liq;
	}

	/**
	 * Replaces the field only; it does not rebind the form or change the controller's entity,
	 * which getLiquidacaoRestos and controller.setLiquidacaoRestos do.
	 */
	public void setLiquidacaoRestos(LiquidacaoRestos liquidacaoRestos) {
		this.liquidacaoRestos = liquidacaoRestos;
	}

	/**
	 * Must be called before the dialog can be closed, since both close paths call getDado on this
	 * listener.
	 */
	public void setObserverListener(ObserverListener listener) {
		this.listener = listener;
	}

	// Variables declaration - do not modify
	private javax.swing.JButton jBtFechar;
	private javax.swing.JButton jBtNovo;
	private javax.swing.JButton jBtRemover;
	private javax.swing.JButton jBtSalvar;
	private javax.swing.JComboBox jCBRelacionamentoFonteRecurso;
	private org.jdesktop.swingx.JXDatePicker jDPDataLiquidacao;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLbAnoCompetencia;
	private javax.swing.JLabel jLbBarra;
	private javax.swing.JLabel jLbCompetencia;
	private javax.swing.JLabel jLbMesCompetencia;
	private javax.swing.JLabel jLblRelacionamentoFonteRecurso;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTAHistorico;
	private javax.swing.JTextField jTFEmpenho;
	private javax.swing.JTextField jTFMensagem;
	private javax.swing.JTextField jTFNumLiquidacao;
	private javax.swing.JTextField jTFValorLiquidacao;
	private javax.swing.JLabel labelHistorico;
	/**
	 * The entity most recently bound to the form; the save handler's rollback branch re-merges
	 * this object.
	 */
	private br.gov.pi.tce.sagres.entity.v2015.LiquidacaoRestos liquidacaoRestos;
	/**
	 * Items of the fonte combo, loaded once in initComponents and not reloaded afterwards.
	 */
	private java.util.List<br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso> listRelacionamentoFonteRecurso;
	private javax.persistence.Query queryRelacionamentoFonteRecurso;
	/**
	 * Holds only the combo-list and label bindings; entity bindings are managed by the controller.
	 */
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
