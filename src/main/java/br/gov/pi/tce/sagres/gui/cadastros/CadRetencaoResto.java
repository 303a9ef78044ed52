/*
 * Edits the retentions (RetencaoResto) recorded against one payment of a resto a pagar, in a panel
 * shown inside a parent frame. The constructor begins a transaction, reloads the given payment
 * through the controller's entity manager, and builds a table of its retentions with detail fields
 * bound to the selected row. The payment and estorno combo boxes list the entries of the same
 * RestoInscrito. Novo, Remover, Atualizar and Salvar work on the observable list and on the
 * controller's current entity, and a selection listener clears that entity when a row with a
 * Código is selected. The static cadRetencaoResto refers to the open panel until Fechar runs or
 * the parent frame is closed.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.controller.RetencaoRestoController;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2015.RetencaoResto;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ConverterValor;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Cadastro das retenções do pagamento de um resto a pagar.
 */
public class CadRetencaoResto extends TceJPanel {

    /**
     * Owns the entity manager used by every query here, along with the current RetencaoResto and
     * its validate, save and remove operations.
     */
    private RetencaoRestoController controller = new RetencaoRestoController();
    private Logger log = Logger.getLogger(CadRetencaoResto.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Refers to the open panel; it is assigned in the constructor and reset to null by Fechar and
     * by the frame's windowClosing listener.
     */
    public static CadRetencaoResto cadRetencaoResto = null;
    private ConverterValor converterValor = new ConverterValor();
    /**
     * Its id filters the combo box queries built by lista, so it must be set before initComponents
     * runs.
     */
    private RestoInscrito restoInscrito;
    /**
     * The payment as reloaded through the controller's entity manager; its id filters the table
     * query, and it is passed to controller.initialize for each new retention.
     */
    private PagamentoResto pagamentoResto;

    public CadRetencaoResto(RestoInscrito resto, JFrame jFramePai, PagamentoResto pag) {
        // Passes the unidade gestora's reference month and year to the superclass, or 0 for each
        // when no unidade gestora is set.
        super(Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora == null ? 0 : (int) Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Both arguments are checked before the entity manager is touched.
        if (resto == null || pag == null) {
            throw new IllegalArgumentException("O empenho e o pagamento não podem ser nulos.");
        }
        restoInscrito = resto;
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        // The payment is looked up by id in this controller's entity manager, so the instance used
        // here and in new retentions belongs to that persistence context, not to the caller's.
        pagamentoResto = controller.getEntityManager().find(PagamentoResto.class, pag.getIdPagamentosRestos());
        // initComponents reads restoInscrito and pagamentoResto. setJFramePai must come before
        // addListenerWindowClosing, which registers on the frame returned by getJFramePai.
        initComponents();
        cadRetencaoResto = this;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        redefineColunas();
        controlaSelecaoMasterTable();
        // The warning is shown only after the panel is fully built, and the panel stays usable
        // even when the check fails.
        if (!super.dependenciasJaCadastradas(controller, "PagamentoResto")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para efetuar um lançamento de retenção, verifique\n"
                    + "se já foi cadastrado no mínimo um pagamento.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Fetch joins load each retention's payment and type with it; the estorno uses a left
        // join, so retentions without an estorno are still returned. The payment id is appended to
        // the JPQL text.
        query = controller.getEntityManager().createQuery("SELECT g FROM RetencaoResto g inner join fetch g.pagamentoResto inner join fetch g.tipoRetencao "
                + "left join fetch g.pagamentoRestoEstorno where g.pagamentoResto.idPagamentosRestos = " + pagamentoResto.getIdPagamentosRestos());
        listRetencaoResto = ObservableCollections.observableList(query.getResultList());
        masterTable = new JTable();
        jPanel1 = new JPanel(new GridLayout(0, 2, 6, 4));
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Retenção"));
        // campo adds the fields to the two-column grid in call order, so these four calls set the
        // field order; masterTable and jPanel1 must already exist, because campo binds to the
        // table and adds to the panel.
        jCBPagamento = campo("Pagamento:", "pagamentoResto", lista("SELECT p FROM PagamentoResto p where p.restoInscrito.idRestosInscritos = "));
        jCBEstornoPagamento = campo("Estorno de Pagamento:", "pagamentoRestoEstorno", lista("SELECT p FROM PagamentoRestoEstorno p where p.restoInscrito.idRestosInscritos = "));
        // Retention types are loaded once, ordered by description; Atualizar reloads only the
        // table list, never the combo boxes.
        jCBTipoRetencao = campo("Tipo:", "tipoRetencao", new JComboBox(controller.getEntityManager().createQuery("SELECT g FROM TipoRetencao g order by descricao").getResultList().toArray()));
        jTFValor = campo("Valor R$:", "valorRetencao", new JTextField());
        jTFMensagem = new JTextField();
        jBtNovo = botao("<html>Novo - <u>F7</u></html>", "/img/novo.png");
        jBtRemover = botao("Remover", "/img/remover.png");
        jBtAtualizar = botao("<html>Atualizar - <u>F5</u></html>", "/img/atualizar.png");
        jBtSalvar = botao("<html>Salvar- <u>F12</u></html>", "/img/salvar.png");
        jBtFechar = botao("<html>Fechar - <u>F4</u></html>", "/img/sair.png");

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, listRetencaoResto, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idRetencaoRestos}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${pagamentoResto}"));
        columnBinding.setColumnName("Pagamento");
        columnBinding.setColumnClass(PagamentoResto.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoRetencao.descricao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorRetencao}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Remover is enabled only while a row is selected, and jBtRemoverActionPerformed depends
        // on this to have a valid selected row.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled")));
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        JScrollPane masterScrollPane = new JScrollPane(masterTable);
        masterScrollPane.setPreferredSize(new java.awt.Dimension(767, 132));
        JPanel botoes = new JPanel();
        botoes.add(jBtNovo);
        botoes.add(jBtRemover);
        botoes.add(jBtAtualizar);
        botoes.add(jBtSalvar);
        botoes.add(jBtFechar);
        JPanel detalhe = new JPanel(new BorderLayout(4, 4));
        detalhe.add(jTFMensagem, BorderLayout.NORTH);
        detalhe.add(jPanel1, BorderLayout.CENTER);
        detalhe.add(botoes, BorderLayout.SOUTH);
        setLayout(new BorderLayout(4, 4));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(masterScrollPane, BorderLayout.CENTER);
        add(detalhe, BorderLayout.SOUTH);
        // bind runs after every binding, including those added by campo, has been put in the
        // group.
        bindingGroup.bind();
    }

    private JComboBox lista(String consulta) {
        // Appends the RestoInscrito id to the given JPQL, so each query passed in must end with
        // the comparison: with id 12, '... idRestosInscritos = ' becomes '... idRestosInscritos =
        // 12'. The results become the combo box items and are loaded once.
        return new JComboBox(controller.getEntityManager().createQuery(consulta + restoInscrito.getIdRestosInscritos()).getResultList().toArray());
    }

    /** Campo do detalhe ligado ao elemento selecionado na tabela. */
    private <T extends JComponent> T campo(String rotulo, String propriedade, T componente) {
        // The label is added before its component, so in the two-column grid each label sits to
        // the left of its field.
        jPanel1.add(new JLabel(rotulo, JLabel.RIGHT));
        jPanel1.add(componente);
        // The bound property depends on the component: text for a JTextField, and selectedItem for
        // anything else, which here means the JComboBox fields.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, masterTable, ELProperty.create("${selectedElement." + propriedade + "}"),
                componente, BeanProperty.create(componente instanceof JTextField ? "text" : "selectedItem"));
        // Only the value field is a JTextField here, so it is the only one that gets
        // ConverterValor.
        if (componente instanceof JTextField) {
            binding.setConverter(converterValor);
        }
        bindingGroup.addBinding(binding);
        // This binding is READ only: the enabled state follows the selection and is never written
        // back.
        bindingGroup.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), componente, BeanProperty.create("enabled")));
        return componente;
    }

    private JButton botao(String texto, String icone) {
        JButton b = new JButton(texto, new ImageIcon(getClass().getResource(icone)));
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Dispatches on the event source; a source that is not one of the first four
                // buttons falls through to Fechar.
                if (evt.getSource() == jBtNovo) {
                    jBtNovoActionPerformed(evt);
                } else if (evt.getSource() == jBtRemover) {
                    jBtRemoverActionPerformed(evt);
                } else if (evt.getSource() == jBtAtualizar) {
                    jBtAtualizarActionPerformed(evt);
                } else if (evt.getSource() == jBtSalvar) {
                    jBtSalvarActionPerformed(evt);
                } else {
                    jBtFecharActionPerformed(evt);
                }
            }
        });
        return b;
    }

    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // Reloads with the query from initComponents and refills the same list, so the table
        // binding stays attached.
        Collection data = controller.atualizarLista(query);
        listRetencaoResto.clear();
        listRetencaoResto.addAll(data);
        super.setAlteracaoPendente(false);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // The view row is converted to a model index because the table may be sorted by a column
        // header.
        RetencaoResto entity = listRetencaoResto.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setRetencaoResto(entity);
        // The entity is made current before remover is called; the deletion takes effect on
        // Salvar, and Atualizar reloads the list to undo it.
        controller.remover();
        listRetencaoResto.remove(entity);
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (!cancelarOperacao()) {
            return;
        }
        controller.setRetencaoResto(new RetencaoResto());
        // initialize ties the new retention to the payment reloaded in the constructor.
        controller.initialize(pagamentoResto);
        listRetencaoResto.add(controller.getRetencaoResto());
        // The new entity sits last in the model list; converting finds its view row under sorting,
        // so model index 4 out of 5 retentions may be view row 0.
        int row = masterTable.convertRowIndexToView(listRetencaoResto.size() - 1);
        masterTable.setRowSelectionInterval(row, row);
        masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
        super.setAlteracaoPendente(true);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // A null current entity means the selection listener cleared it, so the selected row
            // is the one saved.
            if (controller.getRetencaoResto() == null) {
                controller.setRetencaoResto(listRetencaoResto.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow())));
            }
            // A non-null result is the error text; the entity is not saved, and pending work stays
            // marked.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            controller.salvar();
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Begins a new transaction and reattaches the list entities before the reload.
            recuperaSessao();
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // instanceof also matches subclasses of ConstraintViolationException as the cause.
            if (cve.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setAlteracaoPendente(false);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadRetencaoResto = null;
            // Disposes the parent frame, since the panel lives inside it; dispose does not fire
            // windowClosing, so the static reference is reset beforehand.
            super.getJFramePai().dispose();
        }
    }

    private void redefineColunas() {
        // Indexes follow the column bindings (0 Código, 1 Pagamento, 2 Tipo, 3 Valor), and header
        // reordering is disabled, so they do not move.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(230);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(80);
        MesclarTabelas mesclar = new MesclarTabelas();
        // One MesclarTabelas instance renders columns 0 through 2, and column 3 gets the cash
        // renderer.
        for (int i = 0; i < 3; i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
        masterTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    @Override
    public void addListenerWindowClosing() {
        // Registers on the parent frame, so closing that frame's window clears the static
        // reference; setJFramePai must already have run.
        super.getJFramePai().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                cadRetencaoResto = null;
            }
        });
    }

    public void controlaSelecaoMasterTable() {
        masterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips events fired while the selection is adjusting, and events that leave
                // nothing selected.
                if (e.getValueIsAdjusting() || masterTable.getSelectedRow() == -1) {
                    return;
                }
                // A row with a non-null Código clears the controller's current entity, so Salvar
                // takes the selected row; a row whose Código is null leaves the current entity in
                // place.
                if (masterTable.getValueAt(masterTable.getSelectedRow(), 0) != null) {
                    controller.setRetencaoResto(null);
                }
            }
        });
    }

    private void recuperaSessao() {
        // A RollbackException means the previous transaction was rolled back, so a new one is
        // begun before merging.
        controller.getEntityManager().getTransaction().begin();
        List<RetencaoResto> merged = new ArrayList<RetencaoResto>(listRetencaoResto.size());
        for (RetencaoResto retencao : listRetencaoResto) {
            // merge returns managed instances, which replace the originals in the same observable
            // list.
            merged.add(controller.getEntityManager().merge(retencao));
        }
        listRetencaoResto.clear();
        listRetencaoResto.addAll(merged);
    }

    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBEstornoPagamento;
    private JComboBox jCBPagamento;
    private JComboBox jCBTipoRetencao;
    private JPanel jPanel1;
    private JTextField jTFMensagem;
    private JTextField jTFValor;
    private JTable masterTable;
    /**
     * The list is bound to masterTable and is changed only in place after initComponents.
     */
    private List<RetencaoResto> listRetencaoResto;
    /**
     * The query is built once in initComponents and reused by Atualizar to reload this payment's
     * retentions.
     */
    private Query query;
    private BindingGroup bindingGroup;
}
