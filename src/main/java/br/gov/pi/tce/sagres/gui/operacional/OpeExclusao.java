/*
 * Provides a screen that either deletes the current competence's imported data or moves the
 * competence back to an earlier month, authorised by a key file. The constructor begins a
 * transaction on the controller's entity manager, and each operation that commits begins a new one
 * at once, so one transaction is open for the panel's whole life. The Executar button picks the
 * action from the combo index: 1 runs excluirImportacoes and 2 runs retornoDeCompetencia. The
 * return path reads the key, validates it against Principal.unidadeGestora, makes a backup,
 * deletes data and lowers the global reference month. Both paths build JPQL delete strings from
 * the ClasseImportacao rows flagged 'S'.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2015.Cvd;
import br.gov.pi.tce.sagres.entity.v2015.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2015.Fornecedor;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Extends TceJPanel, which receives the month and year from the shared Principal.unidadeGestora
 * and, through setJFramePai, the parent frame and the controller.
 */
public class OpeExclusao extends TceJPanel{

    /**
     * Its entity manager runs every query and delete here, and from the constructor on it normally
     * holds an active transaction that each method commits and reopens.
     */
    ClasseImportacaoController controller = new ClasseImportacaoController(); 
    
    private Logger log = Logger.getLogger(OpeExportacao.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());

    /**
     * Static handle to the open panel; set in the constructor and reset to null when Fechar
     * succeeds or the parent window closes.
     */
    public static OpeExclusao opeExclusao = null;
    
    /**
     * Used only to refresh the main window's competence field after a successful return.
     */
    private Principal principal;
    private javax.swing.JButton jBTExecutar;
    private javax.swing.JButton jBTFechar;
    private javax.swing.JButton jBTLocalizar;
    private javax.swing.JComboBox jCBOperacao;
    private javax.swing.JLabel jLBChave;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTFValidar;

    /**
     * initComponents must run first because visualizarValidacao touches the key widgets it
     * creates.
     */
    public OpeExclusao(JFrame jFramePai, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        
        // Opened here so the operations can call commit and then begin again without first
        // checking for an active transaction.
        controller.getEntityManager().getTransaction().begin();
        
        opeExclusao = this;        
        this.principal = principal;
        // Must come before addListenerWindowClosing, which reads the parent frame set here.
        super.setJFramePai(jFramePai, controller);        
        addListenerWindowClosing();
        visualizarValidacao(false); //Apenas visualiza os controles de numero da chave, quando opcao for retorno de competencia.
    }

    /**
     * Builds the widgets and the GroupLayout; the combo entry order fixes the indexes that the
     * Executar and combo handlers test.
     */
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jCBOperacao = new javax.swing.JComboBox<>();
        jBTExecutar = new javax.swing.JButton();
        jBTFechar = new javax.swing.JButton();
        jLBChave = new javax.swing.JLabel();
        jTFValidar = new javax.swing.JTextField();
        jBTLocalizar = new javax.swing.JButton();

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lixeira.png"))); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // Index 0 is a blank choice that Executar rejects, index 1 deletes imports and index 2
        // returns to an earlier competence.
        jCBOperacao.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{" ", "Excluir dados Importados", "Retornar a Competência Anterior"}));
        jCBOperacao.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBOperacaoActionPerformed(evt);
            }
        });

        jBTExecutar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");
        jBTExecutar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBTFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        jLBChave.setText("Chave para retorno:");

        // The path cannot be typed in; it is filled only through the Localizar file chooser.
        jTFValidar.setEditable(false);
        jTFValidar.setEnabled(false);

        jBTLocalizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        jBTLocalizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        // Puts the combo on top, then the key label, field and search button, and the two buttons
        // at the trailing edge.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCBOperacao, 0, 435, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jBTExecutar, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBTFechar, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLBChave)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFValidar, javax.swing.GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBTLocalizar)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBOperacao, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLBChave)
                            .addComponent(jTFValidar, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBTLocalizar)
                        .addGap(18, 18, 18)))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBTFechar, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBTExecutar, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Places the icon label to the left of the options panel, which takes all remaining width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    private void jBTFecharActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes only when the superclass's cancelarOperacao returns true; otherwise the panel and
        // its static handle stay as they are.
        if (super.cancelarOperacao()) {
            opeExclusao = null;
            super.getJFramePai().dispose();
        }
    }

    private void jBTExecutarActionPerformed(java.awt.event.ActionEvent evt) {

        // Dispatches on the combo index set up in initComponents; the blank entry at index 0 only
        // shows an error.
        if (jCBOperacao.getSelectedIndex() == 1) {
            excluirImportacoes();
        } else if (jCBOperacao.getSelectedIndex() == 2) {
            retornoDeCompetencia();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...", JOptionPane.ERROR_MESSAGE);
        }   
    }

    /**
     * Lets the user pick one .dat key file; on cancel the previous path stays in the field.
     */
    private void jBTLocalizarActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            jTFValidar.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void jCBOperacaoActionPerformed(java.awt.event.ActionEvent evt) {
        //Ativa o botao só quando a operação for a de retorno de competencia
        visualizarValidacao(jCBOperacao.getSelectedIndex() == 2);
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Clears only the static handle; the transaction is neither committed nor rolled back here.
     */
    @Override
    public void addListenerWindowClosing() {
        super.getJFramePai().addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                opeExclusao = null;
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }
    
    /**
     * Shows or hides the label, path field and search button together; they are visible only for
     * the return option.
     */
    private void visualizarValidacao(boolean visualizar) {
        jLBChave.setVisible(visualizar);
        jTFValidar.setVisible(visualizar);
        jBTLocalizar.setVisible(visualizar);        
    }
    
    /**
     * Treats the competence as closed when any Cvd row exists for the current month and year; an
     * empty result gives false.
     */
    private boolean mesJaFechou() {
        List<Cvd> lista = controller.getEntityManager().createQuery("From Cvd where mesReferencia = " + Principal.unidadeGestora.getMesReferencia() + " and anoReferencia = " + Principal.unidadeGestora.getAnoReferencia()).getResultList();
        return (lista != null && lista.size() != 0);
    }
    
    
    /*
     * Apaga dados importados da competencia atual.
     * 
     */
    private void excluirImportacoes(){
        
        // Stops before asking anything, so nothing is changed once the competence is closed.
        if (mesJaFechou()) {
            JOptionPane.showMessageDialog(this, "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.", "Operação ilegal...", JOptionPane.ERROR_MESSAGE);
            return;
        }
                    
        // Any answer other than 0 aborts before any data is touched.
        int resp = UtilsSagres.perguntar(this, "Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", "Excluir dados...");
        if (resp != 0)
            return;
        
        // This call commits by itself, so the cleared links stay saved even if a later delete
        // fails and is rolled back.
        removeVinculoElencoContaCadastroConta();
        
        // Sorted by ordemImportacao descending, so tables are emptied in the reverse of their
        // import order.
        List<ClasseImportacao> lista = controller.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
        
        // Declared outside the loop so that the error dialog can name the table whose delete
        // failed.
        String nomeClasse = "";

        try {
            for (ClasseImportacao c : lista) {

                nomeClasse = c.getNome();
                String condicao = "";
                
                // An unknown name throws ClassNotFoundException, which the catch below handles
                // like any other failure, undoing all deletes of this run.
                Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2015." + c.getNome());
                
                // For Fornecedor and CadastroConta, rows whose key is the all-zero value are kept.
                if (classe.equals(Fornecedor.class))
                    condicao = " and cpfCnpj <> '00000000000000' ";
                else if (classe.equals(CadastroConta.class)){
                      condicao = " and numeroConta <> '000000000000' ";                    
                }
                
                // The current month is passed as both the first and the last month, so the range
                // covers only the current competence: month 5 gives between 5 and 5.
                apagaTabelaImportacao(c.getNome(), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia(), condicao);
            }
            // Commits every table's delete at once and reopens the transaction for the panel's
            // later work.
            controller.getEntityManager().getTransaction().commit();
            controller.getEntityManager().getTransaction().begin();
            
            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Houve um erro ao excluir os dados da tabela relativa aos dados de '" + nomeClasse + "'. ", "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
            // Undoes the deletes of this run, but not the link removal that was committed before
            // the loop.
            controller.getEntityManager().getTransaction().rollback();
            log.error(this.getClass().getName() + " - metodo excluirImportacoes", e);
            e.printStackTrace();
        } finally{
            // Makes sure a transaction is active after a rollback, so the next operation can
            // commit.
            if (! controller.getEntityManager().getTransaction().isActive()){
                controller.getEntityManager().getTransaction().begin();
            }
        }
        
    }
    
    
    /*
     * Metodo generico para _apagar_ dados de tabela.
     * 
     */
    private void apagaTabelaImportacao(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception{
        // getDeclaredField sees only fields declared on the class itself, not inherited ones; an
        // entity without anoReferencia is skipped without any delete.
        try { Class.forName("br.gov.pi.tce.sagres.entity.v2015." + nomeEntidade).getDeclaredField("anoReferencia"); } catch (NoSuchFieldException semCompetencia) { return; } // como Exportacao.temMesAno
        // A bulk delete run directly in the database; for mesInicial 3, mesFinal 3 the filter is
        // mesReferencia between 3 and 3, followed by the extra condition text.
        this.controller.getEntityManager().createQuery("delete from " + nomeEntidade + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal + condicao).executeUpdate();            
    }
    
    /*
     * Apaga tabelas de importacao, do mes inicial ate o mes final.
     */
    private void apagaTabelaImportacao(List<ClasseImportacao> listaTabelas, String mesInicial, Short mesFinal, Short ano) throws Exception{
                
        // Here mesInicial is the string from the key, pasted into the query as it is, and a
        // failure on one table ends the loop with the remaining tables left as they were.
        for (ClasseImportacao c : listaTabelas) {
            try {
                
                String condicao = "";
                Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2015." + c.getNome());
                // Entities without a directly declared anoReferencia field are skipped.
                try { classe.getDeclaredField("anoReferencia"); } catch (NoSuchFieldException semCompetencia) { continue; }
                
                if (classe.equals(Fornecedor.class))
                    condicao = " and cpfCnpj <> '00000000000000' ";
                
                else if (classe.equals(ElencoConta.class)){
                    // Only this overload protects ElencoConta, keeping rows with that one account
                    // number.
                    condicao = " and numeroContaContabil <> '11101001000000' ";                    
                }    
                
                else if (classe.equals(CadastroConta.class)){
                      condicao = " and numeroConta <> '000000000000' ";                    
                }
                
                // With a return month of "03" and a current month of 6, the filter is between 03
                // and 6, so months 3 to 6 are all deleted, including the destination month itself.
                this.controller.getEntityManager().createQuery("delete from " + c.getNome() + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal + condicao).executeUpdate();
                
            } catch (ClassNotFoundException cnf) {
                log.error("Erro ao apagar os dados da classe " + c.getNome(), cnf);
                throw new Exception("Não foi possível encontrar uma das classes.\n" + cnf.getMessage());
            }
        }
    }
    
    
    /*
     * Metodo responsavel por excluir todos os dados a partir do mes em questao.
     * 
     */
    private void retornoDeCompetencia() {
        
        try {            
            // Errors from reading the key reach the catch blocks below according to their type.
            IChave chave = validaChave();
            String ano = chave.getAno();
            String mesOrigem = chave.getMesCompetencia();
            String mesDestino = chave.getMesRetorno();            
            
            // Runs before the confirmation and the backup, so an invalid key changes nothing.
            if (!validaDadosRetornoChave(chave))
                return;        
            
            String texto = "Tem certeza que deseja retornar para a competência de "  + mesDestino + "/" + ano + ".\nTodos os registros entre a " +
                           "competência de " + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia() +
                           " até a competência atual serão excluídos. Continuar?";
            
            // Any answer other than 0 aborts before the backup and the deletes.
            int resp = UtilsSagres.perguntar(this, texto, "Excluir dados...");
            if (resp != 0)
                return;

            // Runs before any delete; a failure here lands in the ZipException or IOException
            // handler with the data untouched.
            Backup.compactarBase(); //CRIA O BACKUP ANTES DE REALIZAR VARIAS EXCLUSOES...

            // The same query and reverse import order as the plain deletion.
            List<ClasseImportacao> lista = controller.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
                        
            //Como a opcao de retornar compentencia será somente nas classes que 
            //sao de importacao (Indicador_importacao = 'S' na tabela "classe_importacao" )
            //a informacao de mes destino(chave.getMesRetorno()) será igual ao mes inicial e mes origem será igual ao mes final.
            apagaTabelaImportacao(lista, chave.getMesRetorno(), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());             

            // The merge makes the shared unit a managed entity of this entity manager, so the
            // month set on the next line is written at commit; the static field now holds the
            // managed copy.
            Principal.unidadeGestora = controller.getEntityManager().merge(Principal.unidadeGestora);
            // The key's month is trimmed before parsing, since the validation also trims it.
            Principal.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));
            
            log.warn("#                                              ");
            log.warn("# Estorno de Competência concluido com sucesso.");
            log.warn("#                                              ");
            log.warn("# Mês Origem:" + mesOrigem + " Ano: " + ano + " Mês Destino: " + mesDestino);                    
            log.warn("# Data/Hora: " + new Date() + " Codigo UG: " + Principal.unidadeGestora.getCodigoUG());
            log.warn("#                                               ");
            
            // The deletes and the new reference month are committed together, so on any earlier
            // failure neither is saved.
            controller.getEntityManager().getTransaction().commit();//REALIZO O COMMIT AQUI E ATUALIZO O NUMERO DA COMPETENCIA. FOI O ULTIMO A SER REALIZADO...
            controller.getEntityManager().getTransaction().begin();
            
            // Shows the lowered competence as month/year in the main window.
            principal.getJTFCompetencia().setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
            
        } catch (FileNotFoundException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo da chave de importação.", "Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
            return;
            
        } catch (ZipException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            return;
        
        } catch (IOException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            return;
        
        } catch (Exception ex) {
            // Rolls back only when a transaction is active, then begins a new one; the backup made
            // earlier is kept.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            controller.getEntityManager().getTransaction().begin();
            ex.printStackTrace();
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.", "Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }   //final do metodo
    
    //Valida os dados necessario para realizar o retorno de competencia...
    private boolean validaDadosRetornoChave(IChave chave){
        if (!chave.getUg().equals(Principal.unidadeGestora.getCodigoUG())){//Código da UG
            JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade Gestora atual.", "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (! chave.getTipoChave().trim().equals("02")){//Tipo de chave. Deve ser "02"
            JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.", "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A non-numeric month throws NumberFormatException, which reaches the generic handler in
        // retornoDeCompetencia.
        int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());
        // With a key month of "06", the current month must be 6 and the key year must equal the
        // current year as text.
        if (!(chave.getAno().trim().equals(String.valueOf(Principal.unidadeGestora.getAnoReferencia())) && mesTmp == Principal.unidadeGestora.getMesReferencia())){//competencia atual        
            JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.", "Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (chave.getMesCompetencia().trim().equals("01")){ //Se for competencia 01 não existe competencia inferior. 
            JOptionPane.showMessageDialog(this, "Atenção! Não existe competência anterior a 01/" + Principal.unidadeGestora.getAnoReferencia() + ".", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        } else{
            int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
            int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
            // With key month 6, a return month of 4 passes, while 6 or 7 is refused.
            if (mesOrigem <= mesDestino){
                JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        
        return true;
    }
    
    
    //Retorna a chave lida do arquivo informado na tela.
    private IChave validaChave() throws FileNotFoundException, IOException, Exception {
        // The path is passed on as it is, empty included, and ChaveManager decides what to do with
        // it.
        String nomeArquivo = jTFValidar.getText();
        
        ChaveManager chaveManager = new ChaveManager();
        
        return chaveManager.decArquivo(nomeArquivo);
    }
    
    /*
     * Remove vinculo existente entre elenco conta e cadastro conta,
     * quando a conta do cadastro conta é 000000000000 - Conta bancaria inexistente.
     *   
     */
    private void removeVinculoElencoContaCadastroConta(){
        // Opens a transaction only when none is active, so the commit below always has one to
        // commit.
        if (!controller.getEntityManager().getTransaction().isActive()){
            controller.getEntityManager().getTransaction().begin();
        }
        // Finds the CadastroConta rows whose account number is all zeros, the value the method
        // comment calls a nonexistent bank account.
        Iterator it = controller.getEntityManager().createQuery("From CadastroConta where numeroConta = '000000000000'").getResultList().iterator();
        
        // Changes to these managed entities are written to the database at the commit below.
        while (it.hasNext()){
            ((CadastroConta)it.next()).setElencoConta(null);
        }
        
        // Commits at once and reopens a transaction so that excluirImportacoes can go on with its
        // deletes.
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }
    
    
}
