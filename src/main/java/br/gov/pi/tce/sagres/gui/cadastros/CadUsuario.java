/*
 * A panel lists one management unit's users in a sortable table and edits the selected row in
 * detail fields tied to it through Beans Binding. The constructor builds UsuarioController on the
 * caller's entity manager and unit and begins a transaction if none is active. It builds the table
 * and detail bindings, then registers a rollback on frame close, the cell renderers, the selection
 * listener and the close listener, in that order. Novo and Remover change the observable list in
 * place. Salvar validates and saves through the controller, then reloads the list through the
 * Atualizar handler.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.UsuarioController;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2015.Usuario;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Cadastro dos usuários de uma unidade gestora (base principal), aberto pelo Login.
 */
public class CadUsuario extends TceJPanel {

    private UsuarioController controller;
    private Logger log = Logger.getLogger(CadUsuario.class);
    private EmailSuporte mail = new EmailSuporte("Cadastro de Usuário");
    /**
     * Holds the open panel and is cleared when its frame closes or Fechar disposes it.
     */
    public static CadUsuario cadUsuario = null;

    public CadUsuario(JFrame jFramePai, EntityManager entityManager, CodigoUGestora codigoUGestora) {
        super(0, 0);
        controller = new UsuarioController(entityManager, codigoUGestora);
        // The entity manager comes from the caller and may already have a transaction running, so
        // one is begun only when none is active.
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadUsuario = this;
        // Must run before addListenerWindowClosing, which reads the parent frame set here.
        setJFramePai(jFramePai);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Filters to the given unit's users, ordered by name. The query is kept in a field so
        // Atualizar can run it again.
        query = controller.getEntityManager().createQuery("SELECT u FROM Usuario u where u.unidadeGestora.idCodUGestora = "
                + controller.getCodigoUGestora().getIdCodUGestora() + " order by u.nome");
        // An observable list lets adds and removes made by the handlers show up in the bound table
        // at once.
        listUsuario = ObservableCollections.observableList(query.getResultList());
        masterTable = new JTable();
        jTFNome = new JTextField(15);
        jPFSenha = new JPasswordField(15);
        jPFConfirmacao = new JPasswordField(15);
        jCBNivel = new JComboBox(new String[]{"Administrador", "Usuário"});
        jTFEmail = new JTextField(30);
        jBtNovo = botao("<html>Novo - <u>F7</u></html>", "/img/novo.png", KeyEvent.VK_F7);
        // A mnemonic of 0 gives this button no shortcut key.
        jBtRemover = botao("Remover", "/img/remover.png", 0);
        jBtAtualizar = botao("<html>Atualizar - <u>F5</u></html>", "/img/atualizar.png", KeyEvent.VK_F5);
        jBtSalvar = botao("<html>Salvar - <u>F12</u></html>", "/img/salvar.png", KeyEvent.VK_F12);
        jBtFechar = botao("<html>Fechar - <u>F4</u></html>", "/img/sair.png", KeyEvent.VK_F4);
        // Stays disabled until the selection listener sees a selected row.
        jBtRemover.setEnabled(false);

        // Sorting makes view rows differ from list positions, which is why the handlers convert
        // row indexes before indexing listUsuario.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);
        // The table columns are read-only; editing happens in the detail fields bound to the
        // selected row.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listUsuario, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Usuário");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nivel}"));
        columnBinding.setColumnName("Nível");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${email}"));
        columnBinding.setColumnName("E-mail");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane masterScrollPane = new JScrollPane(masterTable);
        masterScrollPane.setPreferredSize(new Dimension(600, 130));

        detalhe(jTFNome, "nome", "text");
        // The password field is bound to senha, while the confirmation field is not bound and is
        // only compared in validateEntity on save.
        detalhe(jPFSenha, "senha", "text");
        detalhe(jCBNivel, "nivel", "selectedItem");
        detalhe(jTFEmail, "email", "text");

        JPanel jPanel1 = new JPanel(new GridLayout(5, 2, 4, 4));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "Dados do Usuário da UG " + controller.getCodigoUGestora()));
        jPanel1.add(new JLabel("Usuário:"));
        jPanel1.add(jTFNome);
        jPanel1.add(new JLabel("Senha:"));
        jPanel1.add(jPFSenha);
        jPanel1.add(new JLabel("Confirmação da senha:"));
        jPanel1.add(jPFConfirmacao);
        jPanel1.add(new JLabel("Nível:"));
        jPanel1.add(jCBNivel);
        jPanel1.add(new JLabel("E-mail:"));
        jPanel1.add(jTFEmail);
        JPanel botoes = new JPanel();
        botoes.add(jBtNovo);
        botoes.add(jBtRemover);
        botoes.add(jBtAtualizar);
        botoes.add(jBtSalvar);
        botoes.add(jBtFechar);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(masterScrollPane);
        add(jPanel1);
        add(botoes);
        // Activated once, after every table and detail binding has been added to the group.
        bindingGroup.bind();
    }

    private JButton botao(String texto, String icone, int mnemonico) {
        JButton botao = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        botao.setMnemonic(mnemonico);
        botao.addActionListener(formListener);
        return botao;
    }

    /**
     * Adds two bindings per field. A read-write binding ties the field to the selected row's
     * property, e.g. "nome" gives ${selectedElement.nome}. A read-only binding enables the field
     * only while a row is selected.
     */
    private void detalhe(java.awt.Component campo, String propriedade, String alvo) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable,
                ELProperty.create("${selectedElement." + propriedade + "}"), campo, BeanProperty.create(alvo)));
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable,
                ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
    }

    /**
     * As a field initializer, this runs before the constructor body, so it is already set when
     * initComponents passes it to each button.
     */
    private ActionListener formListener = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                jBtFecharActionPerformed(evt);
            }
        }
    };

    /**
     * Reloads the list through the controller after cancelarOperacao allows discarding. The
     * contents are replaced in place so the table binding keeps the same list. The confirmation
     * field, which is not bound, is cleared by hand.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.setUsuario(null);
        Collection data = controller.atualizarLista(query);
        listUsuario.clear();
        listUsuario.addAll(data);
        jPFConfirmacao.setText("");
        super.setAlteracaoPendente(Boolean.FALSE);
    }

    private void jBtRemoverActionPerformed(ActionEvent evt) {
        // Assumes a selected row, which the selection listener guarantees by enabling Remover only
        // then. The row is converted from view to list index before lookup.
        Usuario entity = listUsuario.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setUsuario(entity);
        controller.remover();
        listUsuario.remove(entity);
        masterTable.clearSelection();
        // Flags a pending change so the next discard goes through cancelarOperacao.
        super.setAlteracaoPendente(Boolean.TRUE);
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        Usuario usuario = new Usuario();
        usuario.setSenha("");
        // O primeiro usuário da unidade gestora é o seu Administrador.
        usuario.setNivel(listUsuario.isEmpty() ? "Administrador" : "Usuário");
        controller.setUsuario(usuario);
        controller.initialize();
        listUsuario.add(usuario);
        // The new user is the last list element. Its index is converted to the sorted view row so
        // the right row gets selected and scrolled to.
        int row = masterTable.convertRowIndexToView(listUsuario.size() - 1);
        // Selecting the row fires the selection listener. The controller keeps the new user
        // because its id is still null.
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        jTFNome.requestFocus();
        super.setAlteracaoPendente(Boolean.TRUE);
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // When no user is current, for example after a reload, the selected row becomes the
            // one saved.
            if (controller.getUsuario() == null && masterTable.getSelectedRow() >= 0) {
                controller.setUsuario(listUsuario.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow())));
            }
            // Validation runs only for a user still in the list. A user dropped by Remover is not
            // in it any more, so a save that completes a removal skips validation.
            if (controller.getUsuario() != null && listUsuario.contains(controller.getUsuario())) {
                String erros = controller.validateEntity(String.valueOf(jPFConfirmacao.getPassword()));
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados inválidos...", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            controller.salvar();
            controller.setUsuario(null);
            super.setAlteracaoPendente(Boolean.FALSE);
            // Reloads from the database so the table shows the saved state, with new ids.
            jBtAtualizarActionPerformed(null);
        } catch (PersistenceException pe) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", pe);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", pe);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível salvar o usuário.", "Erro ao salvar...", JOptionPane.ERROR_MESSAGE);
            // A failed save can leave no active transaction; one is begun again before the list
            // reload discards the unsaved edits.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
        } catch (Exception e) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadUsuario = null;
            // Disposing the frame fires the windowClosed listener from setJFramePai, which rolls
            // back the open transaction.
            super.getJFramePai().dispose();
        }
    }

    private void redefineColunas() {
        MesclarTabelas mesclar = new MesclarTabelas();
        // Applies one shared MesclarTabelas renderer to every column the table model has.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Keeps the controller's current user in step with the selection, ignoring intermediate
     * adjusting events. The user is switched only when the current one is null or already
     * persisted. For example, after Novo the unsaved user with a null id stays current even if
     * another row is clicked, so Salvar still targets it.
     */
    public void controlaSelecaoMasterTable() {
        masterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    jBtRemover.setEnabled(masterTable.getSelectedRow() >= 0);
                    Usuario selecionado = masterTable.getSelectedRow() < 0 ? null
                            : listUsuario.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                    if (controller.getUsuario() != selecionado && (controller.getUsuario() == null || controller.getUsuario().getIdUsuarios() != null)) {
                        controller.setUsuario(selecionado);
                    }
                }
            }
        });
    }

    @Override
    public void addListenerWindowClosing() {
        // Covers closing from the title bar, where Fechar's handler does not run.
        super.getJFramePai().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                cadUsuario = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    @Override
    protected void setJFramePai(JFrame frame) {
        super.setJFramePai(frame);
        // Rolls back on every frame close, whether through dispose or the title bar. Errors are
        // ignored, such as rollback with no active transaction.
        getJFramePai().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                cadUsuario = null;
                try {
                    controller.getEntityManager().getTransaction().rollback();
                } catch (Exception e) {
                }
            }
        });
    }

    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBNivel;
    private JPasswordField jPFConfirmacao;
    private JPasswordField jPFSenha;
    private JTextField jTFEmail;
    private JTextField jTFNome;
    private List<Usuario> listUsuario;
    private JTable masterTable;
    private Query query;
    private BindingGroup bindingGroup;
}
