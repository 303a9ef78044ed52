/*
 * Swing panel that edits the general-registration record (CadastroGeral) of the management unit
 * held in Principal.unidadeGestora, backed by CadastroGeralController and its JPA entity manager.
 * Construction opens a transaction and builds the widgets and two queries. It then loads the
 * unit's first CadastroGeral row, or creates a fresh one, and binds its properties to the form
 * fields through the controller's binding group. FormListener routes button clicks and focus
 * losses to the private handlers: Salvar validates and saves, Atualizar reloads through the same
 * query, and Fechar disposes the panel. The focus handlers null out masked fields whose text
 * matches an empty constant. The static cadCadastroGeral points at the most recently built panel
 * until that panel is closed.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.CadastroGeralController;
import br.gov.pi.tce.sagres.entity.v2015.CadastroGeral;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUF;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Extends TceJPanel, which receives the reference month and year and supplies the pending-change
 * flag, cancelarOperacao, dispose, getJFramePai and the parent-window setters that the handlers
 * below call through super.
 */
public class CadCadastroGeral extends TceJPanel {

	/**
	 * One controller per panel. It owns the entity manager whose transaction the constructors
	 * begin, the binding group filled in getCadastroGeral, and the CadastroGeral instance that
	 * Salvar validates and saves.
	 */
	private CadastroGeralController controller = new CadastroGeralController();
	/**
	 * Receives the error entries written by the three failure branches of
	 * jBtSalvarActionPerformed.
	 */
	private Logger log = Logger.getLogger(CadCadastroGeral.class);
	/**
	 * Built from the unit's description while the field initializers run, right after the
	 * TceJPanel constructor returns. Its logSistema sends each save failure alongside the log4j
	 * entry.
	 */
	private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora
			.getDescricao());

	/**
	 * Refers to the most recently constructed panel. Both constructors set it, and only a
	 * confirmed Fechar sets it back to null before disposing.
	 */
	public static CadCadastroGeral cadCadastroGeral = null;

	/**
	 * Constructor for a panel hosted in a frame. It runs the same steps as the dialog constructor,
	 * except that it calls setJFramePai instead of setjDialogPai.
	 */
	public CadCadastroGeral(JFrame jFramePai) {
		// The reference month and year handed to TceJPanel come from the current unit, or are 0
		// for both when Principal.unidadeGestora is null.
		super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(),
				Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());

		// Outside a GUI builder, Beans.isDesignTime() is false, so a transaction is begun before
		// initComponents creates the queries. The load, reload and save below then run while it is
		// active.
		if (!Beans.isDesignTime())
			controller.getEntityManager().getTransaction().begin();
		// initComponents must come before getCadastroGeral, because that method runs the query and
		// binds to widgets that initComponents creates.
		initComponents();
		cadCadastroGeral = this;
		super.setJFramePai(jFramePai, controller);
		addListenerWindowClosing();
		// getCadastroGeral loads or creates the entity and binds it, and the controller then works
		// on that same instance.
		controller.setCadastroGeral(getCadastroGeral());
		// A null id means no row came back and a new entity was created, so initialize runs only
		// for records not yet stored.
		if (controller.getCadastroGeral().getIdCadastroGeral() == null)
			controller.initialize();
		// Denominação is overwritten with the unit's description as the last step. A loaded record
		// therefore shows the current unit name, and since the bound text field is not editable,
		// this is how its value gets set in this panel.
		controller.getCadastroGeral().setDenominacao(
				Principal.unidadeGestora.getDescricao());
	}

	/**
	 * Constructor for a panel hosted in a dialog. It runs the same sequence as the frame
	 * constructor, with setjDialogPai registering the dialog and the controller as the parent.
	 */
	public CadCadastroGeral(JDialog dialog) {
		super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(),
				Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());

		if (!Beans.isDesignTime())
			controller.getEntityManager().getTransaction().begin();
		initComponents();
		cadCadastroGeral = this;
		super.setjDialogPai(dialog, controller);
		addListenerWindowClosing();
		controller.setCadastroGeral(getCadastroGeral());
		if (controller.getCadastroGeral().getIdCadastroGeral() == null)
			controller.initialize();
		controller.getCadastroGeral().setDenominacao(
				Principal.unidadeGestora.getDescricao());
	}

	/**
	 * Creates the unit and UF queries, all widgets, their masks and listeners, and the
	 * GroupLayouts of the titled inner panel and of this panel. No data binding happens here;
	 * getCadastroGeral does that afterwards.
	 */
	private void initComponents() {

		// UF rows for the state combo, ordered by sigla. In design time both the query and the
		// list are left empty so that no database is touched.
		queryEstado = Beans.isDesignTime() ? null : controller.getEntityManager()
				.createQuery("Select uf from CodigoUF uf order by sigla");
		// ObservableCollections wraps the result so that the JComboBoxBinding built in
		// getCadastroGeral can follow changes to the list.
		listEstado = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(queryEstado.getResultList());

		// Selects the CadastroGeral rows whose unidadeGestora id equals the current unit's id.
		// getCadastroGeral reads its first result, and jBtAtualizarActionPerformed passes it to
		// atualizarObjeto to reload.
		query = Beans.isDesignTime() ? null : controller
				.getEntityManager()
				.createQuery(
						"Select cg from CadastroGeral cg where cg.unidadeGestora.idUnidadeGestora = "
								+ Principal.unidadeGestora
										.getIdUnidadeGestora());

		jBtSalvar = new JButton();
		jBtAtualizar = new JButton();
		jBtNovo = new JButton();
		jBtRemover = new JButton();
		jBtFechar = new JButton();
		jPanel1 = new JPanel();
		jDPDataCriacaoLei = new JXDatePicker();
		jTFDDD = new JFormattedTextField();
		jTFTelefone = new JFormattedTextField();
		jTFCep = new JFormattedTextField();
		jTFCnpj = new JFormattedTextField();
		jTFEndereco = new JTextField();
		jTFDenominacao = new JTextField();
		jTFBairro = new JTextField();
		jTFComplemento = new JTextField();
		noMunicipioLabel = new JLabel();
		nuCepLabel = new JLabel();
		nuRgLabel = new JLabel();
		idCodigoufLabel = new JLabel();
		jTFMunicipio = new JTextField();
		jCBEstado = new JComboBox<CodigoUF>();
		jLabel1 = new JLabel();
		deComplementoLabel = new JLabel();
		nuEnderecoLabel = new JLabel();
		noBairroLabel = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jTFNoLei = new JTextField();
		nuCpfLabel1 = new JLabel();
		noAgentepoliticoLabel = new JLabel();
		jTFMensagem = new JTextField();
		lblMesCompetencia = new JLabel();
		lblAnoCompetencia = new JLabel();
		lblCompetencia = new JLabel();
		barra = new JLabel();

		// A single listener serves all five buttons and the four masked fields, telling sources
		// apart by reference in FormListener.
		FormListener formListener = new FormListener();

		jBtSalvar.setIcon(new ImageIcon(getClass().getResource(
				"/img/salvar.png")));
		// The key underlined in the HTML label text matches the mnemonic set here; the other
		// buttons follow the same pattern.
		jBtSalvar.setMnemonic(KeyEvent.VK_F12);
		jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
		jBtSalvar.addActionListener(formListener);

		jBtAtualizar.setIcon(new ImageIcon(getClass().getResource(
				"/img/atualizar.png")));
		jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
		jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
		// Atualizar, Novo and Remover start disabled, and no code in this class enables them
		// again.
		jBtAtualizar.setEnabled(false);
		jBtAtualizar.addActionListener(formListener);

		jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		jBtNovo.setMnemonic(KeyEvent.VK_F7);
		jBtNovo.setText("<html>Novo - <u>F7</u></html>");
		jBtNovo.setEnabled(false);
		jBtNovo.addActionListener(formListener);

		jBtRemover.setIcon(new ImageIcon(getClass().getResource(
				"/img/remover.png")));
		jBtRemover.setText("Remover");
		jBtRemover.setEnabled(false);
		jBtRemover.addActionListener(formListener);

		jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
		jBtFechar.setMnemonic(KeyEvent.VK_F4);
		jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
		jBtFechar.addActionListener(formListener);

		jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(new Color(0, 0, 0)),
				"Dados da Unidade Gestora"));

		// The date picker shows and parses the law date as day/month/four-digit year.
		jDPDataCriacaoLei.setFormats(new String[] { "dd/MM/yyyy" });

		// MaskFormatter's constructor declares ParseException for a malformed mask. Here the mask
		// is a fixed two-digit one, so the catch only prints the trace and the field keeps its
		// default formatter.
		try {
			jTFDDD.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("##")));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		// Registered so that leaving the DDD field blank clears its value in jTFDDDFocusLost.
		jTFDDD.addFocusListener(formListener);

		try {
			// Eight-digit mask for the phone number, where each # accepts one digit.
			jTFTelefone.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("########")));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		jTFTelefone.addFocusListener(formListener);

		try {
			// Eight-digit mask for the CEP.
			jTFCep.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("########")));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		jTFCep.addFocusListener(formListener);

		try {
			// Fourteen-digit mask for the CNPJ, with no punctuation in the pattern.
			jTFCnpj.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("##############")));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		jTFCnpj.addFocusListener(formListener);

		// Display-only, because the constructors fill the bound denominacao from the unit
		// description.
		jTFDenominacao.setEditable(false);

		noMunicipioLabel.setText("Município:");

		nuCepLabel.setText("Cep:");

		nuRgLabel.setText("Cnpj:");

		idCodigoufLabel.setText("UF:");

		jLabel1.setText("DDD:");

		deComplementoLabel.setText("Comp.:");

		nuEnderecoLabel.setText("Endereço:");

		noBairroLabel.setText("Bairro:");

		jLabel2.setText("Tel.:");

		jLabel3.setText("Lei:");

		nuCpfLabel1.setText("Data Lei:");

		noAgentepoliticoLabel.setText("Denominação");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Horizontally, a trailing-aligned column of labels (Cnpj, Bairro, Endereço, Denominação)
		// is followed by the fields. Further label/field column pairs hold Município/DDD/Tel.,
		// UF/Lei and Comp./Cep/Data Lei, while Denominação spans the full width.
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(nuRgLabel)
														.addComponent(
																noBairroLabel)
														.addComponent(
																nuEnderecoLabel)
														.addComponent(
																noAgentepoliticoLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																jTFDenominacao,
																GroupLayout.DEFAULT_SIZE,
																844,
																Short.MAX_VALUE)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jTFCnpj,
																																GroupLayout.DEFAULT_SIZE,
																																191,
																																Short.MAX_VALUE)
																														.addComponent(
																																jTFBairro,
																																GroupLayout.DEFAULT_SIZE,
																																191,
																																Short.MAX_VALUE))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																noMunicipioLabel)
																														.addComponent(
																																jLabel1))
																										.addGap(12, 12, 12)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addGroup(
																																jPanel1Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jTFDDD,
																																				GroupLayout.PREFERRED_SIZE,
																																				26,
																																				GroupLayout.PREFERRED_SIZE)
																																		.addPreferredGap(
																																				LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				jLabel2)
																																		.addPreferredGap(
																																				LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				jTFTelefone,
																																				GroupLayout.DEFAULT_SIZE,
																																				136,
																																				Short.MAX_VALUE))
																														.addComponent(
																																jTFMunicipio,
																																GroupLayout.PREFERRED_SIZE,
																																161,
																																GroupLayout.PREFERRED_SIZE))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																idCodigoufLabel)
																														.addComponent(
																																jLabel3))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jTFNoLei,
																																GroupLayout.DEFAULT_SIZE,
																																112,
																																Short.MAX_VALUE)
																														.addComponent(
																																jCBEstado,
																																0,
																																112,
																																Short.MAX_VALUE)))
																						.addComponent(
																								jTFEndereco,
																								GroupLayout.PREFERRED_SIZE,
																								527,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								deComplementoLabel)
																						.addComponent(
																								nuCepLabel)
																						.addComponent(
																								nuCpfLabel1))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jTFCep,
																								GroupLayout.DEFAULT_SIZE,
																								210,
																								Short.MAX_VALUE)
																						.addComponent(
																								jTFComplemento,
																								GroupLayout.DEFAULT_SIZE,
																								210,
																								Short.MAX_VALUE)
																						.addComponent(
																								jDPDataCriacaoLei,
																								GroupLayout.DEFAULT_SIZE,
																								210,
																								Short.MAX_VALUE))))
										.addContainerGap()));
		// Vertically, rows hold Denominação, then Endereço and Comp., then
		// Bairro/Município/UF/Cep, then Cnpj/DDD/Tel./Data Lei. The Lei field and the Data Lei
		// label sit in a separate parallel group that starts 98 pixels down.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								noAgentepoliticoLabel,
																								javax.swing.GroupLayout.Alignment.TRAILING,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jTFDenominacao,
																								GroupLayout.PREFERRED_SIZE,
																								24,
																								GroupLayout.PREFERRED_SIZE))
																		.addGap(10,
																				10,
																				10)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(1,
																												1,
																												1)
																										.addComponent(
																												jTFComplemento,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.Alignment.BASELINE)
																										.addComponent(
																												nuEnderecoLabel,
																												GroupLayout.PREFERRED_SIZE,
																												22,
																												GroupLayout.PREFERRED_SIZE)
																										.addComponent(
																												jTFEndereco,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addComponent(
																												deComplementoLabel,
																												GroupLayout.PREFERRED_SIZE,
																												22,
																												GroupLayout.PREFERRED_SIZE)))
																		.addGap(9,
																				9,
																				9)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								noBairroLabel,
																								GroupLayout.PREFERRED_SIZE,
																								27,
																								GroupLayout.PREFERRED_SIZE)
																						.addGroup(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.Alignment.LEADING,
																												false)
																										.addGroup(
																												jPanel1Layout
																														.createSequentialGroup()
																														.addGap(6,
																																6,
																																6)
																														.addComponent(
																																jTFBairro,
																																GroupLayout.PREFERRED_SIZE,
																																GroupLayout.DEFAULT_SIZE,
																																GroupLayout.PREFERRED_SIZE))
																										.addComponent(
																												noMunicipioLabel,
																												GroupLayout.PREFERRED_SIZE,
																												27,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(5,
																												5,
																												5)
																										.addComponent(
																												jTFMunicipio,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.Alignment.BASELINE)
																										.addComponent(
																												idCodigoufLabel,
																												GroupLayout.PREFERRED_SIZE,
																												23,
																												GroupLayout.PREFERRED_SIZE)
																										.addComponent(
																												jCBEstado,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.Alignment.BASELINE,
																												false)
																										.addComponent(
																												nuCepLabel)
																										.addComponent(
																												jTFCep,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING,
																				false)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												nuRgLabel))
																						.addComponent(
																								jTFCnpj,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												jLabel1,
																												GroupLayout.PREFERRED_SIZE,
																												21,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												jTFDDD,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												jLabel2,
																												GroupLayout.PREFERRED_SIZE,
																												21,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												jTFTelefone,
																												GroupLayout.PREFERRED_SIZE,
																												21,
																												GroupLayout.PREFERRED_SIZE))
																						.addComponent(
																								jLabel3,
																								GroupLayout.PREFERRED_SIZE,
																								25,
																								GroupLayout.PREFERRED_SIZE))
																		.addComponent(
																				jDPDataCriacaoLei,
																				GroupLayout.PREFERRED_SIZE,
																				25,
																				GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGap(98,
																				98,
																				98)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGap(4,
																												4,
																												4)
																										.addComponent(
																												jTFNoLei,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addComponent(
																								nuCpfLabel1,
																								GroupLayout.PREFERRED_SIZE,
																								25,
																								GroupLayout.PREFERRED_SIZE))))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Status line that jBtSalvarActionPerformed writes its success or failure message into;
		// the user cannot edit it, and it shows red text.
		jTFMensagem.setEditable(false);
		jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

		// Initial text only; getCadastroGeral binds this label and its year counterpart to
		// mesReferencia and anoReferencia of the record.
		lblMesCompetencia.setText("mes");

		lblAnoCompetencia.setText("ano");

		lblCompetencia.setText("Competência:");

		barra.setText("/");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The titled panel and the status field fill the width. The bottom row has the competence
		// month/year on the left and the buttons on the right, separated by a gap that starts at
		// 188 and can grow.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(jPanel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jTFMensagem, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 942, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(lblCompetencia)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(lblMesCompetencia)
							.addGap(2, 2, 2)
							.addComponent(barra, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblAnoCompetencia)
							.addPreferredGap(ComponentPlacement.RELATED, 188, Short.MAX_VALUE)
							.addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jBtRemover)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		// Gives Novo, Remover, Atualizar and Salvar a common width; Fechar is not linked and keeps
		// its own.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});
		// Stacks the titled panel, the status field and the bottom row, with the buttons
		// baseline-aligned beside the competence labels.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(jBtSalvar)
							.addComponent(jBtAtualizar)
							.addComponent(jBtRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jBtNovo)
							.addComponent(jBtFechar))
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblCompetencia)
							.addComponent(lblMesCompetencia)
							.addComponent(barra)
							.addComponent(lblAnoCompetencia)))
					.addContainerGap())
		);
	}

	/**
	 * Dispatches each event to its handler by comparing the event source with the fields by
	 * reference. Sources not listed are ignored, and focus gains do nothing.
	 */
	private class FormListener implements ActionListener, FocusListener {
		FormListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == jBtSalvar) {
				CadCadastroGeral.this.jBtSalvarActionPerformed(evt);
			} else if (evt.getSource() == jBtAtualizar) {
				CadCadastroGeral.this.jBtAtualizarActionPerformed(evt);
			} else if (evt.getSource() == jBtNovo) {
				CadCadastroGeral.this.jBtNovoActionPerformed(evt);
			} else if (evt.getSource() == jBtRemover) {
				CadCadastroGeral.this.jBtRemoverActionPerformed(evt);
			} else if (evt.getSource() == jBtFechar) {
				CadCadastroGeral.this.jBtFecharActionPerformed(evt);
			}
		}

		public void focusGained(FocusEvent evt) {
		}

		/**
		 * Only the four masked fields registered this listener for focus, so each branch maps one
		 * field to its empty-value handler.
		 */
		public void focusLost(FocusEvent evt) {
			if (evt.getSource() == jTFDDD) {
				CadCadastroGeral.this.jTFDDDFocusLost(evt);
			} else if (evt.getSource() == jTFTelefone) {
				CadCadastroGeral.this.jTFTelefoneFocusLost(evt);
			} else if (evt.getSource() == jTFCep) {
				CadCadastroGeral.this.jTFCepFocusLost(evt);
			} else if (evt.getSource() == jTFCnpj) {
				CadCadastroGeral.this.jTFCnpjFocusLost(evt);
			}
		}
	}

	/**
	 * Reloads the record from the database. The current edits are thrown away only after
	 * cancelarOperacao returns true; otherwise nothing changes.
	 */
	private void jBtAtualizarActionPerformed(ActionEvent evt) {

		if (!super.cancelarOperacao()) {
			return;
		}
		// atualizarObjeto receives the same unit-filtered query as the first load, and its result
		// replaces the controller's entity.
		controller.setCadastroGeral(controller.<CadastroGeral> atualizarObjeto(query));
		// The reloaded record matches the database, so the pending-change flag is cleared.
		super.setAlteracaoPendente(Boolean.FALSE);
	}

	private void jBtRemoverActionPerformed(ActionEvent evt) {

	}

	private void jBtNovoActionPerformed(ActionEvent evt) {

	}

	/**
	 * Validates, saves, and reports the outcome in jTFMensagem. Each failure branch logs to log4j,
	 * sends the exception through mail.logSistema, and shows the generic failure text.
	 */
	private void jBtSalvarActionPerformed(ActionEvent evt) {
		try {
			// validateEntity returns null for a valid entity. Any other string is the error text
			// shown in the dialog, and the method returns without calling salvar.
			String erros = controller.validateEntity();
			if (erros != null) {
				JOptionPane.showMessageDialog(this, erros, "Dados incorretos",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			controller.salvar();
			// Reached only when salvar returns normally, so the pending flag stays raised after
			// any failure.
			super.setAlteracaoPendente(Boolean.FALSE);
			jTFMensagem.setText("Transação concluída com sucesso.");
		} catch (RollbackException rex) {
			rex.printStackTrace();
			controller.getEntityManager().getTransaction().begin();
			controller.setCadastroGeral((CadastroGeral) controller
					.getEntityManager().merge(controller.getCadastroGeral()));
			log.error(
					getClass().getName()
							+ " - metodo jBtSalvarActionPerformed", rex);
			mail.logSistema(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", rex);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		} catch (ConstraintViolationException cve) {
			JOptionPane.showMessageDialog(this,
					"Atenção! Você está duplicando um registro já cadastrado.",
					"Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			log.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", cve);
			mail.logSistema(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", cve);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			e.printStackTrace();
			log.error(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			mail.logSistema(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			jTFMensagem.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Closes only when cancelarOperacao returns true. The static reference is cleared before
	 * dispose, so cadCadastroGeral no longer points at a disposed panel.
	 */
	private void jBtFecharActionPerformed(ActionEvent evt) {
		if (super.cancelarOperacao()) {
			cadCadastroGeral = null;
			super.dispose();
		}
	}

	/**
	 * When the DDD text equals DDD_VAZIO, the value is set to null; the field's value is bound to
	 * the ddd property in getCadastroGeral.
	 */
	private void jTFDDDFocusLost(FocusEvent evt) {
		if (jTFDDD.getText().equals(DDD_VAZIO))
			jTFDDD.setValue(null);
	}

	/**
	 * Same rule for the CNPJ field, compared against CNPJ_VAZIO and bound to cnpj.
	 */
	private void jTFCnpjFocusLost(FocusEvent evt) {
		if (jTFCnpj.getText().equals(CNPJ_VAZIO))
			jTFCnpj.setValue(null);
	}

	/**
	 * Same rule for the phone field, compared against TELEFONE_VAZIO and bound to telefone.
	 */
	private void jTFTelefoneFocusLost(FocusEvent evt) {
		if (jTFTelefone.getText().equals(TELEFONE_VAZIO))
			jTFTelefone.setValue(null);
	}

	/**
	 * Same rule for the CEP field, compared against CEP_VAZIO and bound to cep.
	 */
	private void jTFCepFocusLost(FocusEvent evt) {
		if (jTFCep.getText().equals(CEP_VAZIO))
			jTFCep.setValue(null);
	}

	public void controlaSelecaoMasterTable() {
	}

	// Loads the record of the current unidade gestora (or a new one) and binds it to the form fields.
	private CadastroGeral getCadastroGeral() {
		// The pending flag is raised before loading, and only a successful Salvar or an Atualizar
		// lowers it again.
		super.setAlteracaoPendente(Boolean.TRUE);
		CadastroGeral cg;
		try {
			// setMaxResults(1) limits the load to one row. With no row, get(0) throws
			// IndexOutOfBoundsException, and the catch supplies a new, unsaved CadastroGeral; any
			// other failure of the query ends the same way.
			cg = (CadastroGeral) query.setMaxResults(1).getResultList().get(0);
		} catch (Exception e) {
			cg = new CadastroGeral();
		}
		Binding binding;

		// Each binding is only added to the controller's group here. None of them is active until
		// the group's bind() call at the end.
		binding = controller.makeBinding(cg, "denominacao", jTFDenominacao,
				"text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "endereco", jTFEndereco, "text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "complemento", jTFComplemento,
				"text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "bairro", jTFBairro, "text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "municipio", jTFMunicipio, "text");
		controller.getBindingGroup().addBinding(binding);
		// The combo's item list comes from listEstado with a READ_WRITE strategy. The next binding
		// ties the selected item to the entity's codigoUF.
		JComboBoxBinding jComboBoxBinding = SwingBindings
				.createJComboBoxBinding(
						AutoBinding.UpdateStrategy.READ_WRITE, listEstado,
						jCBEstado);
		controller.getBindingGroup().addBinding(jComboBoxBinding);
		binding = controller.makeBinding(cg, "codigoUF", jCBEstado,
				"selectedItem");
		controller.getBindingGroup().addBinding(binding);
		// The four masked fields bind their value rather than their text. Their focus-lost
		// handlers set that value to null when the text matches the empty constants.
		binding = controller.makeBinding(cg, "cep", jTFCep, "value");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "cnpj", jTFCnpj, "value");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "ddd", jTFDDD, "value");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "telefone", jTFTelefone, "value");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "numeroLeiCriacao", jTFNoLei,
				"text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller.makeBinding(cg, "dataLeiCriacao",
				jDPDataCriacaoLei, "date");
		controller.getBindingGroup().addBinding(binding);
		// The competence labels show the record's reference month and year in place of the "mes"
		// and "ano" placeholders.
		binding = controller.makeBinding(cg, "mesReferencia",
				lblMesCompetencia, "text");
		controller.getBindingGroup().addBinding(binding);
		binding = controller
				.makeBinding(cg, "anoReferencia", lblAnoCompetencia, "text");
		controller.getBindingGroup().addBinding(binding);

		// Activates every binding added above at once, including the combo's item list.
		controller.getBindingGroup().bind();

		return cg;
	}

	/**
	 * Returns the parent frame kept by TceJPanel.
	 */
	public JFrame getJFrame() {
		return super.getJFramePai();
	}

	/**
	 * Unit-filtered CadastroGeral query, created in initComponents and reused by getCadastroGeral
	 * and Atualizar; it is null in design time.
	 */
	private Query query;
	private JButton jBtAtualizar;
	private JButton jBtFechar;
	private JButton jBtNovo;
	private JButton jBtRemover;
	private JButton jBtSalvar;
	private JXDatePicker jDPDataCriacaoLei;
	private JFormattedTextField jTFCep;
	private JFormattedTextField jTFCnpj;
	private JFormattedTextField jTFDDD;
	private JTextField jTFDenominacao;
	private JFormattedTextField jTFTelefone;
	/**
	 * Its items and its selected item are both bound in getCadastroGeral.
	 */
	private JComboBox<CodigoUF> jCBEstado;
	/**
	 * UF query ordered by sigla, used once to fill listEstado.
	 */
	private Query queryEstado;

	/**
	 * Observable list of UFs that backs the state combo, or an empty list in design time.
	 */
	private List<CodigoUF> listEstado;
	private JLabel barra;
	private JLabel deComplementoLabel;
	private JLabel idCodigoufLabel;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JTextField jTFBairro;
	private JTextField jTFComplemento;
	private JTextField jTFEndereco;
	private JTextField jTFMensagem;
	private JTextField jTFMunicipio;
	private JTextField jTFNoLei;
	private JLabel lblAnoCompetencia;
	private JLabel lblCompetencia;
	private JLabel lblMesCompetencia;
	private JLabel noAgentepoliticoLabel;
	private JLabel noBairroLabel;
	private JLabel noMunicipioLabel;
	private JLabel nuCepLabel;
	private JLabel nuCpfLabel1;
	private JLabel nuEnderecoLabel;
	private JLabel nuRgLabel;
}
