/*
 * Swing login window that connects to a main database of UGs and users and, on login, opens or
 * creates the selected UG's own database before handing it to Principal. conecta must run after
 * construction: it builds the shared factory, binds the install to the main database through
 * matching UUIDs in VERSAOBANCO and a lock file, fills the UG combo, advances the stored version
 * and merges UG.zip into the main tables. The Entrar handler checks credentials, seeds a new UG
 * database from baseInicial.zip, checks the UG/main UUID pairing, opens Principal and closes the
 * main factory. State passes between steps through entityManager, usuario, the UUID fields and the
 * static configDB.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2015.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2015.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2015.CodigoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2015.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2015.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubelemento;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2015.ConfigDB;
import br.gov.pi.tce.sagres.entity.v2015.ControleTabela;
import br.gov.pi.tce.sagres.entity.v2015.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2015.LancamentoSistemaPermitido;
import br.gov.pi.tce.sagres.entity.v2015.PlanoConta;
import br.gov.pi.tce.sagres.entity.v2015.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2015.TipoAdministracao;
import br.gov.pi.tce.sagres.entity.v2015.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2015.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.v2015.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoConta;
import br.gov.pi.tce.sagres.entity.v2015.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.v2015.TipoContaCorrente;
import br.gov.pi.tce.sagres.entity.v2015.TipoContribuicao;
import br.gov.pi.tce.sagres.entity.v2015.TipoCredor;
import br.gov.pi.tce.sagres.entity.v2015.TipoDescentralizacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoDocumentoBancario;
import br.gov.pi.tce.sagres.entity.v2015.TipoDocumentoFiscal;
import br.gov.pi.tce.sagres.entity.v2015.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2015.TipoEstadoCivil;
import br.gov.pi.tce.sagres.entity.v2015.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2015.TipoLancamento;
import br.gov.pi.tce.sagres.entity.v2015.TipoModalidadeLicitacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.entity.v2015.TipoNatureza;
import br.gov.pi.tce.sagres.entity.v2015.TipoNorma;
import br.gov.pi.tce.sagres.entity.v2015.TipoNormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoOperacaoCredito;
import br.gov.pi.tce.sagres.entity.v2015.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2015.TipoRegimePrevidenciario;
import br.gov.pi.tce.sagres.entity.v2015.TipoRegistroDespExtra;
import br.gov.pi.tce.sagres.entity.v2015.TipoRemuneracao;
import br.gov.pi.tce.sagres.entity.v2015.TipoRetencao;
import br.gov.pi.tce.sagres.entity.v2015.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2015.TipoTecnico;
import br.gov.pi.tce.sagres.entity.v2015.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2015.Usuario;
import br.gov.pi.tce.sagres.entity.v2015.VersaoBanco;
import br.gov.pi.tce.sagres.gui.cadastros.CadCodigoUGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadUsuario;
import br.gov.pi.tce.sagres.gui.operacional.AtualizarUniqueConstraint;
import br.gov.pi.tce.sagres.importacao.ArquivoTexto;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ManipulaBD;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.Zipper;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Also registered as ObserverListener of the UG registration window, so getDado reloads the combo
 * after that window reports a CodigoUGestora.
 */
public class Login extends javax.swing.JFrame implements ObserverListener {

    /**
     * Archive in the working directory holding CodigoUGestora.dat and CodigoUGestoraAdm.dat; it is
     * unpacked next to itself, and the extracted .dat files are deleted once they have been read
     * to the end.
     */
    private final String NOME_ARQUIVO_UG_ZIP = "UG.zip";
    /**
     * Archive in the working directory holding one serialized .dat file per reference table;
     * unpacked by importarTabelasIniciais when a UG database is seeded for the first time.
     */
    private final String NOME_ARQUIVO_BASE_INICIAL_ZIP = "baseInicial.zip";
    /**
     * Within this class these credentials are read only by verificarCriarBaseSQLServer, for the
     * JDBC connection to the server's master database; the Hibernate connections take theirs from
     * configDB.
     */
    public static final String USUARIO_BANCO = "usr_tce_sagres";
    public static final String SENHA_BANCO = "DB_PASSWORD_PLACEHOLDER";
    public static final String NOME_BANCO = "Sagres2015";
    /**
     * Overwritten as a side effect by loginValido, getSenhaUsuario and getEmailUsuario with the
     * row matching the typed name; it keeps its previous value when a lookup finds nothing.
     */
    private Usuario usuario;
    private Logger log = Logger.getLogger(Login.class);
    /**
     * Factory for the main database, created in conecta with persistence unit startSagresPU; a
     * successful login closes it after opening Principal, and the Sair button closes it before
     * exiting.
     */
    public static EntityManagerFactory entityManagerFactory;
    /**
     * Main-database manager used by most queries here; it is null until conecta runs, and a
     * successful login replaces it with a fresh one just before the factory is closed.
     */
    EntityManager entityManager;
    /**
     * Read from configDB.dat by the constructor; carregaPropriedades and conectaBaseUG rewrite the
     * hibernate.connection.url entries of its parameter maps in place, so later readers see the
     * substituted URLs.
     */
    public static ConfigDB configDB;
    /**
     * Result of verificaUUIDBasePrincipal, set during conecta.
     */
    private boolean dbMainOK = false;
    /**
     * Result of verificaUUIDBaseUG, set during login.
     */
    private boolean dbUGOk = false;
    /**
     * Copy of the UG URL template taken on the first conectaBaseUG call, before that call
     * overwrites the map entry with a concrete URL.
     */
    private String urlModeloUG = null;
    /**
     * UUID column of the main database's VERSAOBANCO row.
     */
    private UUID uuidDBMain = null;
    /**
     * UUID_MAIN column of the same main-database row; a bound install has it equal to uuidDBMain.
     */
    private UUID uuidDBMain2 = null;
    /**
     * UUID read from the lock file sys322.dll in the .sys32 folder under the user's home.
     */
    private UUID uuidDBMainFile = null;
    /**
     * UUID stored on the selected UG's CODIGO_UGESTORA row in the main database; must equal
     * uuidDBUG.
     */
    private UUID uuidDBMainUG = null;
    /**
     * UUID column of VERSAOBANCO in the UG database.
     */
    private UUID uuidDBUG = null;
    /**
     * UUID_MAIN column of VERSAOBANCO in the UG database; must equal uuidDBMain.
     */
    private UUID uuidDBUGMain = null;
    /**
     * UG rows reread from the main database at the end of importarAtualizacaoUG, ordered by
     * descricao.
     */
    private List<CodigoUGestora> listaUgsPrincipais = new ArrayList<CodigoUGestora>();
    /**
     * CodigoUGestoraAdm objects read from the unpacked CodigoUGestoraAdm.dat; preencheListaUgsAdm
     * appends without clearing, so each call adds to what earlier calls left.
     */
    private List<CodigoUGestoraAdm> listaUgsAdm = new ArrayList<CodigoUGestoraAdm>();
    
    
    /**
     * Folds CODIGO_UGESTORA rows that share an NU_UGESTORA into the lowest id. Example: ids 4 and
     * 9 for one number move USUARIO and CODIGO_UGESTORAADM references from 9 to 4, then row 9 is
     * deleted. Only the MIN and MAX of a group are touched, so a group with ids 4, 7 and 9 keeps
     * row 7. It uses native SQL only and runs inside the transaction opened by
     * verificaAtualizacaoBancoPrincipal.
     */
    private void limparDuplicidade() {
    	try {
    		String sqlFormat1 = "UPDATE TCE.USUARIO SET ID_UGESTORA = %d WHERE ID_UGESTORA = %d";
            String sqlFormat2 = "UPDATE TCE.CODIGO_UGESTORAADM SET ID_CODUGESTORA = %d WHERE ID_CODUGESTORA = %d";
            
            
            // Each result row is an Object[] of {mini, maxi}; numbers with a single row are
            // excluded by the HAVING clause.
            List lista = entityManager
                    .createNativeQuery(" SELECT MIN(ID_CODUGESTORA) AS mini , MAX(ID_CODUGESTORA) AS maxi " +
                            " FROM TCE.CODIGO_UGESTORA GROUP BY NU_UGESTORA HAVING COUNT(NU_UGESTORA) > 1")
                    .getResultList();


                for (Object o : lista) {

                    Object l[] = (Object[]) o;

                    // References are repointed before the DELETE, so no USUARIO or
                    // CODIGO_UGESTORAADM row is left referring to the removed id.
                    entityManager
                            .createNativeQuery(String.format(sqlFormat1, l[0], l[1]))
                            .executeUpdate();
                    entityManager
                            .createNativeQuery(String.format(sqlFormat2, l[0], l[1]))
                            .executeUpdate();
                    entityManager
                            .createNativeQuery("DELETE FROM TCE.CODIGO_UGESTORA WHERE ID_CODUGESTORA  = " + l[1])
                            .executeUpdate();

                }

            

        } catch (Exception e) {

        	// A failure is logged and the caller's transaction is rolled back, which also discards
        	// the version row inserted just before this call.
        	log.error("Verificando atualização banco principal: " , e);
        	e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }
    
    /**
     * Key listener the constructor attaches to the user name field; only F11 is singled out.
     */
    private class KeyEvents implements KeyListener {

        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_F11:
                    if(dbMainOK && dbUGOk || !jTFUsuario.getText().equals("")){
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Builds the form and loads configDB but opens no database: entityManager stays null until
     * conecta is called, and the button handlers query it. When isBancoEmbutido is false the {ip}
     * and {port} placeholders are filled from client.properties before any URL is used.
     */
    public Login() {
        initComponents();
        setLocationRelativeTo(null);
        // Must come before carregaPropriedades, which writes into configDB.
        configDB = getConfigDB();
        if (!configDB.isBancoEmbutido()) {
            carregaPropriedades();
        }
        jTFUsuario.addKeyListener(new KeyEvents());
    }

    /**
     * Deserializes the ConfigDB object stored in configDB.dat in the working directory. Returns
     * null after a dialog when the file is missing, and null after logging when it cannot be read
     * or its class is unknown.
     */
    private ConfigDB getConfigDB() {
        File arquivo = new File("configDB.dat");
        FileInputStream fis;
        ObjectInputStream ois;
        try {
            fis = new FileInputStream(arquivo);
            ois = new ObjectInputStream(fis);

            return (ConfigDB) ois.readObject();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível encontrar o arquivo 'configDB.dat'\n" + "para a configuração do banco de dados.",
                    "Arquivo não encontrado...",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (IOException ex) {
            log.error("Capturando configuração do banco: ", ex);
            return null;
        } catch (ClassNotFoundException ex) {
            log.error("Capturando configuração do banco: ", ex);
            return null;
        }
    }

    /**
     * Reads client.properties line by line, keeps the text after the fixed-width prefix of lines
     * starting with ip and port, and substitutes it into both URL templates. Example: the line
     * ip=dbhost gives dbhost through substring(3), and port=1433 gives 1433 through substring(5).
     * A later matching line overwrites an earlier one; a missing key leaves an empty string, so
     * its placeholder is replaced by nothing.
     */
    private void carregaPropriedades() {
        try {
            ArquivoTexto arquivoTexto = new ArquivoTexto(new File("client.properties"));
            arquivoTexto.abrir();
            String ip = "";
            String port = "";
            String linha = arquivoTexto.nextLine();
            for (; linha != null;) {
                // The prefix lengths assume exactly one separator character after the key, as in
                // ip=value.
                if (linha.startsWith("ip")) {
                    ip = linha.substring(3);
                } else if (linha.startsWith("port")) {
                    port = linha.substring(5);
                }
                linha = arquivoTexto.nextLine();
            }
            // Both the main and the UG URL receive the same host and port; any {codigoUG}
            // placeholder in the UG URL is left for conectaBaseUG.
            String value = (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoPrincipal().put("hibernate.connection.url", value);
            value = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoUG().put("hibernate.connection.url", value);
            arquivoTexto.fechar();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível ler o arquivo client.properties com as propriedades do banco de dados.",
                    "Arquivo não encontrado...",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        } catch (IOException ex) {
            log.error("Capturando propriedades: ", ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTFUsuario = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jBTCadastroUsuario = new javax.swing.JButton();
        jPFSenha = new javax.swing.JPasswordField();
        jBTRecuperarSenha = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jBTLogin = new javax.swing.JButton();
        jBTFechar = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jCBCodigoUGestora = new javax.swing.JComboBox<>();
        jBTCadUGestora = new javax.swing.JButton();
        jTFMensagem = new javax.swing.JTextField();

        // Closing the window from the title bar ends the JVM directly, without the manager and
        // factory cleanup done by the Sair button.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Login - Sagres 2015");
        // Icons load from /img on the classpath; getResource returns null for a missing resource
        // and building the ImageIcon then fails, so these files must be packaged with the
        // application.
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados de Acesso"));

        jLabel1.setText("Usuário:");

        jLabel2.setText("Senha:");

        jBTCadastroUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/add.png"))); 
        jBTCadastroUsuario.setText("Novo Usuário");
        jBTCadastroUsuario.setFocusable(false);
        jBTCadastroUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTCadastroUsuarioActionPerformed(evt);
            }
        });

        // Pressing Enter in the password field runs the same login as the Entrar button.
        jPFSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	jPFSenhaActionPerformed(evt);
            }
        });

        jBTRecuperarSenha.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/E-mail 1.png"))); 
        jBTRecuperarSenha.setText("Recuperar Senha");
        jBTRecuperarSenha.setFocusable(false);
        jBTRecuperarSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	jBTRecuperarSenhaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jBTCadastroUsuario)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBTRecuperarSenha, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jPFSenha, javax.swing.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                            .addComponent(jTFUsuario, javax.swing.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFUsuario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jPFSenha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jBTRecuperarSenha, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBTCadastroUsuario, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Ações"));

        jBTLogin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/login.png"))); 
        jBTLogin.setText("Entrar");
        jBTLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTLoginActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sairLogin.png"))); 
        jBTFechar.setText("Sair");
        jBTFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jBTLogin, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, javax.swing.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBTLogin, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBTFechar))
                .addGap(29, 29, 29))
        );

        jLabel3.setText("Unidade Gestora:");

        jBTCadUGestora.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lancamentos.png"))); 
        jBTCadUGestora.setToolTipText("Clique aqui para adicionar uma unidade gestora.");
        jBTCadUGestora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTCadUGestoraActionPerformed(evt);
            }
        });

        // Read-only status line; the handlers write progress texts and hints here and call
        // repaint.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(204, 0, 0));
        jTFMensagem.setText("Inicializando...");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTFMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBCodigoUGestora, 0, 623, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBTCadUGestora, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(jCBCodigoUGestora, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jBTCadUGestora, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * Runs the whole login: validate credentials in the main database, optionally divert to the
     * user form to add an e-mail, open the UG database, create and seed it on first access, run
     * the unique-constraint updates for versions 1.0 to 1.6, check the UUID pairing, then open
     * Principal and release the main factory. It runs on the event thread, so the dialogs it shows
     * block until answered.
     */
    private void jBTLoginActionPerformed(java.awt.event.ActionEvent evt) {

        jTFMensagem.setText("Verificando usuário e senha... Aguarde!");
        jTFMensagem.repaint();

        if (loginValido()) {

            // getEmailUsuario repeats the lookup by name only and reloads usuario; an empty string
            // covers both a missing e-mail and an unknown user.
            if (getEmailUsuario().equals("")) {
                String[] opcoes = {"Sim", "Não"};
                int resp = -1;
                resp = JOptionPane.showOptionDialog(null, "O seu usuário não possui e-mail cadastrado no sistema Sagres.\n"
                        + "É importante cadastrar um e-mail válido pois em caso de perda da\n"
                        + "sua senha de acesso, a mesma poderá ser encaminhada para este e-mail.\n\n"
                        + "Deseja atualizar o seu cadastro e incluir um e-mail válido?",
                        "Atenção!!!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Sim");
                // Accepting leaves the login flow and opens the user form instead; the user must
                // press Entrar again afterwards.
                if (resp == JOptionPane.YES_OPTION) {
                    jBTCadastroUsuarioActionPerformed(evt);
                    return;
                }
            }

            jTFMensagem.setText("Conectando na base de dados da UG... Aguarde!");
            jTFMensagem.repaint();
            // conectaBaseUG returns null only when the combo holds no CodigoUGestora, so the
            // instanceof test in the non-null branch repeats a check already passed.
            EntityManagerFactory emf = conectaBaseUG();
            CodigoUGestora codigoUGestora;
            if (emf != null) {
                Object obj = jCBCodigoUGestora.getSelectedItem();
                codigoUGestora = null;
                if (obj instanceof CodigoUGestora) {
                    codigoUGestora = (CodigoUGestora) obj;
                } else {
                    jTFUsuario.requestFocus();
                    return; //Verificar o tratamento desses casos.
                }
            } else {
                // Without a UG selection the main factory is closed and this window disposed.
                entityManagerFactory.close();
                dispose();
                return;
            }

            // Manager on the UG database, used for the setup and checks below; Principal receives
            // the factory emf, not this manager.
            EntityManager em = emf.createEntityManager();

            // First access means the UG database has no UnidadeGestora with this code. criaBaseUG
            // seeds it in one transaction and, on failure, has already shown a dialog and rolled
            // back, so login stops here; the folder tree is created only after a successful seed.
            if(primeiroAcessoUG(codigoUGestora.getCodigoUG(),em)){
                jTFMensagem.setText("Cadastrando dados iniciais... Isto pode demorar alguns instantes!");
                jTFMensagem.repaint();
                if (criaBaseUG(codigoUGestora, em) == false) {
                    jTFUsuario.requestFocus();
                    return;
                }else{
                    criarEstrutura(codigoUGestora);
                }
            }

            // Version of the UG database, not the main one; a database just seeded by criaBaseUG
            // reads 1.0 through gravaPrimeiraVersao.
            VersaoBanco versaoBanco = retornaVersaoBancoUG(em);

            AtualizarUniqueConstraint atualizarUniqueConstraint = new AtualizarUniqueConstraint();

            if(versaoBanco != null){
                // Versions 1.0 through 1.6 get the unique-constraint updates in this fixed order,
                // with the constraint deletion last; a null version or any other number skips
                // them. Example: a UG database created just above reads 1.0 and takes this branch.
                if(versaoBanco.getNumero().equals("1.0") || versaoBanco.getNumero().equals("1.1") ||
                   versaoBanco.getNumero().equals("1.2") || versaoBanco.getNumero().equals("1.3") ||
                   versaoBanco.getNumero().equals("1.4") || versaoBanco.getNumero().equals("1.5") || versaoBanco.getNumero().equals("1.6")){

                    atualizarUniqueConstraint.atualizaDespesaExtra(em);
                    atualizarUniqueConstraint.atualizaReceitaExtra(em);
                    atualizarUniqueConstraint.atualizaRelReceitaOrcamentaria(em);
                    atualizarUniqueConstraint.deletaUniqueConstraint(em);

                }
            }

            // Returns null after a dialog when no UnidadeGestora has this code.
            UnidadeGestora ug = pesquisaUnidadeGestora(codigoUGestora.getCodigoUG(), em);

            // A fresh manager replaces entityManager, and emPrinc is a second one on the same main
            // factory; the UUID check writes the UG's UUID through emPrinc.
            entityManager = entityManagerFactory.createEntityManager();
            EntityManager emPrinc = entityManagerFactory.createEntityManager();

            // Depends on conecta having run, because it compares against uuidDBMain set by
            // verificaUUIDBasePrincipal.
            dbUGOk = verificaUUIDBaseUG(emPrinc, em, codigoUGestora);

            Principal principal;

            // Principal takes the UG factory, so the main factory can be closed next.
            principal = new Principal(emf, ug, usuario.getNome());

            principal.setVisible(true);

            // The static factory is closed here; any later use of entityManagerFactory finds it
            // closed.
            entityManagerFactory.close();

            dispose();

        } else {
            // Reached when loginValido returns false, after it has shown the invalid-credentials
            // dialog.
            jTFMensagem.setText("Informe seu usuário e senha. Em caso de perda da senha de acesso, clique no botão \"Recuperar Senha\".");
            jTFMensagem.repaint();
            jTFUsuario.requestFocus();
        }

    }

    /**
     * Closes the main manager when one exists, then the static factory, and exits with status 0.
     */
    private void jBTFecharActionPerformed(java.awt.event.ActionEvent evt) {
        //Finaliza o programa fechando a base de dados.
    	if (entityManager != null) {
    		entityManager.close();
    	}
        entityManagerFactory.close();
        System.exit(0);
    }

    /**
     * Keeps a single UG registration window through the static CadCodigoUGestora.cadCodigoUGestora
     * field: when it is non-null that window is shown and brought to front; otherwise a new one is
     * built over the main entityManager with this window as its observer, so getDado reloads the
     * combo after a save.
     */
    private void jBTCadUGestoraActionPerformed(java.awt.event.ActionEvent evt) {
        //Caso não exista uma instância aberta do cadastro de UG abre um nova,
        //caso contrário, traz a instância existente para frente.
        if (CadCodigoUGestora.cadCodigoUGestora != null) {
            CadCodigoUGestora.cadCodigoUGestora.setVisible(true);
            CadCodigoUGestora.cadCodigoUGestora.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Unidade Gestora - Sagres 2015");
            CadCodigoUGestora cadCodigoUGestora = new CadCodigoUGestora(frame, entityManager);
            cadCodigoUGestora.setObserverListener(this);
            Principal.showJFrame(cadCodigoUGestora, frame, getClass());            
        }
    }

    /**
     * Opens the user form for the selected UG behind a gate: if the UG already has an
     * Administrador user, the typed credentials must be valid and belong to an Administrador. A UG
     * with no administrator skips the gate, so its first user can be registered without logging
     * in. Nothing happens when no UG is selected.
     */
    private void jBTCadastroUsuarioActionPerformed(java.awt.event.ActionEvent evt) {

        Object obj = jCBCodigoUGestora.getSelectedItem();
        if (!(obj instanceof CodigoUGestora)) {
            return;
        }
        // ugPossuiAdministrador is evaluated first, and loginValido, which shows a dialog on bad
        // credentials and reloads usuario, runs only when an administrator exists. Example: valid
        // credentials of a user whose nivel is not Administrador pass loginValido but fail the
        // nivel test, so the message is shown.
        if (ugPossuiAdministrador((CodigoUGestora) obj) && (!loginValido() || (usuario != null && !usuario.getNivel().equals("Administrador")))) {
            jTFMensagem.setText("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.");

            return;
        }
        // A single CadUsuario window is kept through its static field, as with the UG form.
        if (CadUsuario.cadUsuario != null) {
            CadUsuario.cadUsuario.setVisible(true);
            CadUsuario.cadUsuario.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Usuário - Sagres 2015");
            Principal.showJFrame(new CadUsuario(frame, entityManager, (CodigoUGestora) obj), frame, getClass());

        }

    }
    
    /**
     * The null event is never read by the login handler, nor by jBTCadastroUsuarioActionPerformed,
     * which the login handler may call.
     */
    private void jPFSenhaActionPerformed(java.awt.event.ActionEvent evt) {
    	jBTLoginActionPerformed(null);
    }
    
    /**
     * Looks up the typed user's e-mail and stored password in the selected UG and hands both, with
     * the UG and user name, to EmailSuporte.solicitarSenhaPerdida. The dialog for a missing e-mail
     * does not stop the flow: the request is still built, with an empty address. Each lookup
     * reloads usuario.
     */
    private void jBTRecuperarSenhaActionPerformed(java.awt.event.ActionEvent evt) {
    	String emailUsuario = getEmailUsuario();
    	if(emailUsuario.equals("")){
    		 JOptionPane.showMessageDialog(this,
    				 jTFUsuario.getText()+" o(a) sr(a) "+" não possui um e-mail cadastrado no sistema Sagres-Desktop!!!\n\n"+
    				            "Caso deseje prosseguir com a recuperação dos seus dados de acesso, será enviado \n" +
    				            "um e-mail para o TCE-PE notificando o seu pedido de recuperação de senha.\n" +
    				            "Em seguida entre em contato com o setor de informática do TCE-PE, informe o nome do\n" +
    				            "usuário, a Unidade Gestora e um endereço de e-mail válido para o qual a senha possa\n"+
    				            "ser encaminhada.",    	
                         "Pedido de Recuperação de Senha - Sagres",
                         JOptionPane.ERROR_MESSAGE);
    	}
    	
    	// The subject combines the user name, the combo item's toString and
    	// Principal.VERSAO_SAGRES.
    	EmailSuporte email = new EmailSuporte(emailUsuario, "Processo de Recuperação de Senha do Usuário "+jTFUsuario.getText()+
    			                              " da Unidade Gestora "+jCBCodigoUGestora.getSelectedItem().toString()+"-Sagres Desktop - v"+Principal.VERSAO_SAGRES);
    	email.solicitarSenhaPerdida(jCBCodigoUGestora.getSelectedItem().toString(), jTFUsuario.getText(), getSenhaUsuario());
    }

    /**
     * Looks in the UG database, not the main one, for a UnidadeGestora with this code; true when
     * none exists. A query failure goes through registraLog and counts as not first access, so
     * seeding is skipped.
     */
    private boolean primeiroAcessoUG(String codigoUG, EntityManager em){
        try {
            List<CodigoUGestora> lista = em.createQuery("From UnidadeGestora where codigoUG = '"+codigoUG+"'").getResultList();
            return lista == null || lista.isEmpty();
        } catch (Exception e) {
            registraLog(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Matches the typed name and password exactly against the Usuario rows of the selected UG and
     * stores the match in usuario. No match shows a dialog and returns false; more than one match
     * throws NonUniqueResultException, which is not caught here.
     */
    private boolean loginValido() {
        Object obj = jCBCodigoUGestora.getSelectedItem();
        if ((obj != null) && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;
            try {
                // Name and password are bound parameters; the UG id is concatenated into the query
                // as a number.
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and senha = :senha "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", jTFUsuario.getText())
                        .setParameter("senha", String.valueOf(jPFSenha.getPassword()))
                        .getSingleResult();
            } catch (NoResultException n) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Usuário e/ou senha inválido.",
                        "Dados inválidos...", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }        
        return true;
    }

    /**
     * Returns the stored password of the user with the typed name in the selected UG, or an empty
     * string when the user is unknown (after a dialog) or has no password. Side effect: usuario is
     * replaced by the row found.
     */
    private String getSenhaUsuario() {
        Object obj = jCBCodigoUGestora.getSelectedItem();
        if ((obj != null) && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;
            try {
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", jTFUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException n) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe",
                        JOptionPane.ERROR_MESSAGE);
                return "";

            }
        }
        Object senhaUsuario = usuario.getSenha();
        if (senhaUsuario != null) {
            return senhaUsuario.toString();
        }else{
        	return "";
        }
        
    }
    
    /**
     * Same lookup as getSenhaUsuario, returning the e-mail instead; callers cannot tell an unknown
     * user from one without e-mail, since both give an empty string.
     */
    private String getEmailUsuario() {
        Object obj = jCBCodigoUGestora.getSelectedItem();
        if ((obj != null) && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;
            try {
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", jTFUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException n) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe",
                        JOptionPane.ERROR_MESSAGE);
                return "";

            }
        }
        Object emailUsuario = usuario.getEmail();
        if (emailUsuario != null) {
            return emailUsuario.toString();
        }else{
        	return "";
        }
        
        
    }

    /**
     * Logs the exception under the class name and the given method label, then shows a generic
     * database-connection dialog; it neither rethrows nor rolls back.
     */
    private void registraLog(Exception e, String metodo) {
        log.error(getClass().getName() + " - metodo " + metodo, e);
        JOptionPane.showMessageDialog(this, "Atenção! Um erro ao conectar com o banco de dados impediu\n"
                + "o sistema de verificar sua base de dados. Entre em contato o suporte técnico.", "Erro...", JOptionPane.ERROR_MESSAGE);

    }

    /**
     * Fills the UG combo with the main database's CodigoUGestora rows marked liberada. When none
     * is liberada it tries the first-access import instead, which acts only if the table is
     * entirely empty; the combo is not refilled after that import here.
     */
    private void carregaComboUGLiberada(){
        jTFMensagem.setText("Listando Unidades Gestoras autorizadas... Aguarde!");
        jTFMensagem.repaint();
        List<CodigoUGestora> lista = entityManager.createQuery("From CodigoUGestora where liberada = true").getResultList();
        if(lista != null && !lista.isEmpty()){
            // A new model replaces the old one, so repeated calls from getDado do not duplicate
            // entries.
            DefaultComboBoxModel dcb = new DefaultComboBoxModel();
            for(CodigoUGestora c : lista)
                dcb.addElement(c);

            jCBCodigoUGestora.setModel(dcb);
        }else{
            verificaPrimeiroAcesso();
        }
    }
    
    
    /**
     * Repeats the liberada query only to choose the hint: log in when at least one UG is released,
     * otherwise add one with the button to the right.
     */
    private void carregaMensagem() {
        jTFMensagem.setText("Listando Unidades Gestoras autorizadas... Aguarde!");
        jTFMensagem.repaint();
        List<CodigoUGestora> lista = entityManager.createQuery("From CodigoUGestora where liberada = true").getResultList();
        if (lista != null && !lista.isEmpty()) {
           jTFMensagem.setText("Informe seu usuário e senha.");
            jTFMensagem.repaint();
        } else {
            jTFMensagem.setText("Clique no ícone à direita para adicionar a Unidade Gestora.");
            jTFMensagem.repaint();
        }
    }


    /**
     * Enables or disables every input and button together; disabling shows Aguarde... in the user
     * field and enabling clears it, so a name typed before is lost.
     */
    private void habDesabilita(boolean valor){
        if(!valor)
            jTFUsuario.setText("Aguarde...");
        else
            jTFUsuario.setText("");

        jTFUsuario.setEnabled(valor);
        jPFSenha.setEnabled(valor);
        jBTCadastroUsuario.setEnabled(valor);
        jBTLogin.setEnabled(valor);
        jBTFechar.setEnabled(valor);
        jBTCadUGestora.setEnabled(valor);
        jCBCodigoUGestora.setEnabled(valor);
        jBTRecuperarSenha.setEnabled(valor);
    }

    /**
     * Opens the main database and prepares the window; must be called after construction, since
     * the constructor connects nothing. Order matters: factory and entityManager first, then the
     * UUID check that sets uuidDBMain for the later login, the combo fill with its possible
     * first-access import, the version steps, the hint, and the UG.zip merge. Any exception is
     * logged with a dialog, and finally re-enables the controls even then.
     */
    public void conecta() {
        try {
            habDesabilita(false);
            jTFMensagem.setText("Conectando à base de dados principal... Aguarde!");
            jTFMensagem.repaint();
            
            System.out.println("\n conectando ..." + new Date());
            
            
            // When isBancoEmbutido is true the factory is opened directly; otherwise the SQL
            // Server database Sagres2015Desktop is created first if absent.
            if (configDB.isBancoEmbutido()) {
                
                entityManagerFactory = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            } else {
                    

                verificarCriarBaseSQLServer("Sagres2015Desktop", (String)configDB.getParametrosBancoPrincipal().get("hibernate.connection.url"),
                        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.driver_class"));
                                
                entityManagerFactory = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            }
                    
            System.out.println("\n conectado ..." + new Date());
                        
            entityManager = entityManagerFactory.createEntityManager();
            

            System.out.println("\n Verificando integridade da base ..." + new Date());
            // Sets uuidDBMain, uuidDBMain2 and uuidDBMainFile, which verificaUUIDBaseUG relies on
            // at login.
            dbMainOK = verificaUUIDBasePrincipal(entityManager);
            carregaComboUGLiberada();
            
            System.out.println("\nVerificando versão do banco ..." + new Date());
            // Runs after carregaComboUGLiberada, so a first-access import has already committed
            // before this version transaction begins.
            verificaAtualizacaoBancoPrincipal();
            carregaMensagem();

            // Runs after verificaAtualizacaoBancoPrincipal, so the number stored when conecta
            // finishes is 1.9 whatever that step left.
            atualizaSistemaVersao1_9();

            System.out.println("\nAtualizando Unidades Gestoras Principais ..." + new Date());
            // Runs on every connection; only UG and UGAdm entries not yet present are persisted.
            importarAtualizacaoUG();
            
           


        } catch (Exception e) {
        	e.printStackTrace();
            registraLog(e, "Conecta da tela de Login");
        } finally {
            habDesabilita(true);
            jTFUsuario.requestFocus();
        }
    }

    /**
     * Returns the lock directory .sys32 under the user's home, creating it when missing, or an
     * empty string when it cannot be created.
     */
    private String getDiretorioLock(){
        String diretorio = System.getProperty("user.home") + "/.sys32";
        File dir = new File(diretorio);
        if(!dir.exists())
            if(!dir.mkdir())
                return "";
        return diretorio;
    }

    /**
     * Replaces the file with one holding the UUID's text form. Any existing file is deleted first;
     * returns true only when the new content was written, so a null UUID leaves no file and
     * returns false.
     */
    private boolean setUUIDFile(String fileName, UUID uuid){
        File arquivo = new File(fileName);
        if(arquivo.exists())
            arquivo.delete();
        if(!arquivo.exists() && uuid != null){
            try{
                FileWriter fw = new FileWriter(arquivo);
                fw.write(uuid.toString());
                fw.close();
                return true;
            }catch(Exception ex){
                log.error("", ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Parses the first line of the file as a UUID; null when the file is missing, empty,
     * unreadable or not a valid UUID string.
     */
    private UUID getUUIDFile(String fileName){
        File arquivo = new File(fileName);
        if(arquivo.exists()){
            try{
                FileReader fr = new FileReader(arquivo);
                BufferedReader br = new BufferedReader(fr);
                String sUUID = br.readLine();
                br.close();
                fr.close();
                if(sUUID == null)
                    return null;
                return UUID.fromString(sUUID);
            }catch(Exception ex){
                log.error("", ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Reads VERSAOBANCO.UUID through the given manager. DISTINCT makes several rows sharing one
     * value a single result; no rows, differing values or a malformed string all give null after
     * logging.
     */
    private UUID getUUIDVersaoBanco(EntityManager em){
        try{
            String uuid = (String)em.createNativeQuery("SELECT DISTINCT UUID FROM TCE.VERSAOBANCO").getSingleResult();
            return uuid != null ? UUID.fromString(uuid) : null;
        }catch(Exception ex){
            log.error(ex);
            return null;
        }
    }

    /**
     * Same as getUUIDVersaoBanco, for the UUID_MAIN column.
     */
    private UUID getUUIDVersaoBancoMain(EntityManager em){
        try{
            String uuid = (String)em.createNativeQuery("SELECT DISTINCT UUID_MAIN FROM TCE.VERSAOBANCO").getSingleResult();
            return uuid != null ? UUID.fromString(uuid) : null;
        }catch(Exception ex){
            log.error(ex);
            return null;
        }
    }

    /**
     * Writes the UUID to every VERSAOBANCO row in its own transaction. If the manager already has
     * an active transaction, begin throws and the catch then rolls back that outer transaction. A
     * null uuid also ends in the catch.
     */
    private void setUUIDVersaoBanco(EntityManager em, UUID uuid){
        EntityTransaction t = em.getTransaction();
        try{
            t.begin();
            em.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID=:UUID").setParameter("UUID", uuid.toString()).executeUpdate();
            t.commit();
        }catch(Exception ex){
            log.error(ex);
            t.rollback();
        }
    }

    /**
     * Same as setUUIDVersaoBanco, for UUID_MAIN.
     */
    private void setUUIDVersaoBancoMain(EntityManager em, UUID uuid){
        EntityTransaction t = em.getTransaction();
        try{
            t.begin();
            em.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID_MAIN=:UUID").setParameter("UUID", uuid.toString()).executeUpdate();
            t.commit();
        }catch(Exception ex){
            log.error(ex);
            t.rollback();
        }
    }

    /**
     * Stores the UUID on the main-database CODIGO_UGESTORA row whose NU_UGESTORA equals the UG
     * code; the CodigoUGestora object passed in is not updated.
     */
    private void setUUIDUGestora(EntityManager em, CodigoUGestora o, UUID uuid){
        EntityTransaction t = em.getTransaction();
        try{
            t.begin();
            em.createNativeQuery("UPDATE TCE.CODIGO_UGESTORA SET UUID=:UUID WHERE NU_UGESTORA=:NUG")
              .setParameter("NUG", o.getCodigoUG())
              .setParameter("UUID", uuid.toString())
              .executeUpdate();
            t.commit();
        }catch(Exception ex){
            log.error(ex);
            t.rollback();
        }
    }

    /**
     * Decides whether this install is bound to the main database by comparing VERSAOBANCO.UUID,
     * VERSAOBANCO.UUID_MAIN and the lock file. All three UUID fields are left holding what was
     * read or generated, for the later UG check.
     */
    private boolean verificaUUIDBasePrincipal(EntityManager emMain){
        String diretorio = getDiretorioLock();
        String nomeArquivo = "sys322.dll";
        String arquivoLck = diretorio + "/" +nomeArquivo;
        File arquivo = new File(arquivoLck);
        boolean arquivoExiste = arquivo.exists();
        // Here first access means the main CodigoUGestora table is empty; conecta calls this
        // before carregaComboUGLiberada can import into it.
        boolean primAcesso = primeiroAcesso();

        uuidDBMain = getUUIDVersaoBanco(emMain);
        uuidDBMain2 = getUUIDVersaoBancoMain(emMain);
        uuidDBMainFile = getUUIDFile(arquivoLck);

        // New binding: a fresh random UUID goes to both columns and the file when the UG table is
        // empty and no file exists, or when neither column holds a value and no file exists.
        if((primAcesso && !arquivoExiste) || (!primAcesso && uuidDBMain == null && uuidDBMain2 == null && !arquivoExiste)){
            uuidDBMain = UUID.randomUUID();
            uuidDBMain2 = uuidDBMain;
            uuidDBMainFile = uuidDBMain;

            setUUIDVersaoBanco(emMain, uuidDBMain);
            setUUIDVersaoBancoMain(emMain, uuidDBMain);
            setUUIDFile(arquivoLck, uuidDBMain);

            return true;
        }else if(!primAcesso && arquivoExiste)
            if(uuidDBMain != null && uuidDBMain2 != null && uuidDBMainFile != null){
                return uuidDBMain.equals(uuidDBMain2) && uuidDBMain2.equals(uuidDBMainFile);
            }else
                return false;
        else if(!configDB.isBancoEmbutido()){ //recria o arquivo de controle a partir do UUID da base.
           if(uuidDBMain != null && uuidDBMain2 != null && !arquivoExiste){
                uuidDBMainFile = uuidDBMain;
                setUUIDFile(arquivoLck, uuidDBMain);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the pairing between the main database and a UG database: the UG database's UUID_MAIN
     * must equal uuidDBMain, and the UUID on the UG's main row must equal the UG database's UUID.
     * em is the main-database manager and emUG the UG-database one.
     */
    private boolean verificaUUIDBaseUG(EntityManager em, EntityManager emUG, CodigoUGestora obj) {
        uuidDBMainUG = obj.getUuid() != null ? UUID.fromString(obj.getUuid()) : null;
        uuidDBUG = getUUIDVersaoBanco(emUG);
        uuidDBUGMain = getUUIDVersaoBancoMain(emUG);

        // First pairing: when the main UUID is known and all three UG-side values are null, a new
        // UUID is written to the UG database and to the UG's main row, and UUID_MAIN is set to the
        // main UUID.
        if (uuidDBMain != null && uuidDBMainUG == null && uuidDBUG == null && uuidDBUGMain == null) {
            uuidDBUG = UUID.randomUUID();
            uuidDBMainUG = uuidDBUG;
            uuidDBUGMain = uuidDBMain;
            setUUIDVersaoBanco(emUG, uuidDBUG);
            setUUIDVersaoBancoMain(emUG, uuidDBUGMain);
            setUUIDUGestora(em, obj, uuidDBUG);
            return true;
        }
        // A null uuidDBMain or uuidDBMainUG makes equals throw, which is caught and reported as
        // false; a null argument simply compares unequal.
        try {
            return  uuidDBMain.equals(uuidDBUGMain) && uuidDBMainUG.equals(uuidDBUG);
        } catch (Exception ex) {
            log.error("Verificando base UG: ", ex);
            return false;
        }
    }

    /**
     * Imports UG.zip only when the main CodigoUGestora table has no rows at all.
     */
    private void verificaPrimeiroAcesso() {
        if (primeiroAcesso()) {
            importarDadosIniciais();
        }
    }

    /**
     * Unpacks UG.zip and loads both files into the main database in one transaction: first each
     * CodigoUGestora, preceded by its TipoAdministracao and TipoDescentralizacao when no row has
     * the same descricao, then each CodigoUGestoraAdm with its id cleared. The commit happens only
     * at the end of the second file; any exception rolls the whole import back.
     */
    private void importarDadosIniciais() {
        jTFMensagem.setText("Este é seu primeiro acesso... Aguarde!");
        jTFMensagem.repaint();
        File arqCompactado = new File(NOME_ARQUIVO_UG_ZIP);
        File arquivoSelecionado = null;
        try {
            // Directory part of the archive's absolute path, taken as the text before the file
            // name, with every backslash then doubled. Example: /app/UG.zip gives /app/.
            String diretorioDoArquivoCompactado = arqCompactado.getAbsolutePath().substring(0, arqCompactado.getAbsolutePath().indexOf(arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado.replace("\\", "\\\\");
            Zipper zip = new Zipper();
            zip.descompacta(arqCompactado, diretorioDoArquivoCompactado);
            arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestora.dat");
            FileInputStream fis = new FileInputStream(arquivoSelecionado);
            ObjectInputStream ois = new ObjectInputStream(fis);
            entityManager.getTransaction().begin();
            jTFMensagem.setText("Carregando a base... Aguarde!");
            jTFMensagem.repaint();

            // Reading ends only through EOFException: the outer EOF branch switches to the UGAdm
            // file, and its inner loop leaves the method by return at that file's EOF.
            while (true) {
                CodigoUGestora codigoUGestora = null;
                try {
                    codigoUGestora = (CodigoUGestora) ois.readObject();
                    // The description is quoted into the query text; when no row matches, the
                    // type's id and back-reference list are cleared so persist inserts it as a new
                    // row.
                    if (codigoUGestora.getTipoAdministracao() != null && !isEntidadeExiste("TipoAdministracao", "descricao", "'" + codigoUGestora.getTipoAdministracao().getDescricao() + "'")) {
                        codigoUGestora.getTipoAdministracao().setIdTipoAdministracao(null);
                        codigoUGestora.getTipoAdministracao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(codigoUGestora.getTipoAdministracao());
                    }
                    if (codigoUGestora.getTipoDescentralizacao() != null && !isEntidadeExiste("TipoDescentralizacao", "descricao", "'" + codigoUGestora.getTipoDescentralizacao().getDescricao() + "'")) {
                        codigoUGestora.getTipoDescentralizacao().setIdTipoDescentralizacao(null);
                        codigoUGestora.getTipoDescentralizacao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(codigoUGestora.getTipoDescentralizacao());
                    }
                } catch (EOFException e) {
                    // The first file is closed and deleted; the transaction stays open across both
                    // files.
                    fis.close();
                    ois.close();
                    arquivoSelecionado.delete();
                    arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestoraAdm.dat");
                    fis = new FileInputStream(arquivoSelecionado);
                    ois = new ObjectInputStream(fis);

                    while (true) {
                        CodigoUGestoraAdm codigoUGestoraAdm = null;
                        try {
                            codigoUGestoraAdm = (CodigoUGestoraAdm) ois.readObject();
                            // The id is cleared so persist assigns a new one; the referenced
                            // CodigoUGestora is left as read from the file.
                            codigoUGestoraAdm.setIdCodUGestora(null);
                        } catch (EOFException e1) {
                            entityManager.getTransaction().commit();
                            fis.close();
                            ois.close();
                            arquivoSelecionado.delete();
                            return;
                        }
                        entityManager.persist(codigoUGestoraAdm);
                    }
                }
                // Reached only after a successful read, since the EOF branch never falls through
                // to here.
                entityManager.persist(codigoUGestora);
            }
        } catch (Exception e) {
        	log.error("Importando dados iniciais: ", e);
        	e.printStackTrace();
            // The rollback discards rows from both files; extracted files are not deleted on this
            // path.
            entityManager.getTransaction().rollback();
        }

    }

    /**
     * Steps the main database's version through a chain of if-tests, each raising it one step, so
     * one pass carries any value from 1.1 up to 1.11. Example: 1.4 becomes 1.5, then 1.6, and on
     * through 1.10 to 1.11. The first VersaoBanco row is a managed entity, so the commit saves the
     * change. An empty table gets a native insert of 1.0 and the duplicate cleanup; 1.0 matches no
     * test.
     */
    private void verificaAtualizacaoBancoPrincipal() {
        try {
            entityManager.getTransaction().begin();
            List<VersaoBanco> listaVersao = entityManager.createQuery("From VersaoBanco").getResultList();
            VersaoBanco versaoBanco;
            // Only the first row returned is used; the query has no ORDER BY.
            if (listaVersao.size() > 0) {
                versaoBanco = listaVersao.get(0);
            } else {
                versaoBanco = new VersaoBanco();
                versaoBanco.setNumero("1.0");
                versaoBanco.setDescricao("Instalação do Sistema.");
                entityManager.createNativeQuery("INSERT INTO TCE.VERSAOBANCO(NU_VERSAO, DE_VERSAO) VALUES (:NUM , :DESC)")
                        .setParameter("NUM", versaoBanco.getNumero())
                        .setParameter("DESC", versaoBanco.getDescricao())
                        .executeUpdate();
                // versaoBanco here is a new unmanaged object holding the inserted values, so
                // changes to it would not be saved; none of the tests below matches 1.0 anyway.
                limparDuplicidade();
            }
            if (versaoBanco.getNumero().equals("1.1")) {
                versaoBanco.setNumero("1.2");
                versaoBanco.setDescricao("Atualização do sistema.");
            }
            if (versaoBanco.getNumero().equals("1.2")) {
                versaoBanco.setNumero("1.3");
                versaoBanco.setDescricao("Atualização do sistema.");
            }
            if (versaoBanco.getNumero().equals("1.3")) {
                versaoBanco.setNumero("1.4");
                versaoBanco.setDescricao("Atualização do sistema.");
            }
            if (versaoBanco.getNumero().equals("1.4")) {
                versaoBanco.setNumero("1.5");
                versaoBanco.setDescricao("Atualização do sistema.");
            }
            if (versaoBanco.getNumero().equals("1.5")) {
                versaoBanco.setNumero("1.6");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            if (versaoBanco.getNumero().equals("1.6")) {
                versaoBanco.setNumero("1.7");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            if (versaoBanco.getNumero().equals("1.7")) {
                versaoBanco.setNumero("1.8");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            if (versaoBanco.getNumero().equals("1.8")) {
                versaoBanco.setNumero("1.9");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            if(versaoBanco.getNumero().equals("1.9")){
                versaoBanco.setNumero("1.10");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            if(versaoBanco.getNumero().equals("1.10")){
                versaoBanco.setNumero("1.11");
                versaoBanco.setDescricao("Atualização do sistema.");
            }

            entityManager.getTransaction().commit();
        } catch (Exception e) {
            log.error("Verificando atualização banco principal: ", e);
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }


    /**
     * Sets the stored version to 1.10 through atualizaVersaoBanco.
     */
    private void atualizaSistemaVersao1_10(){
        atualizaVersaoBanco("1.10");
    }


    /**
     * Sets the stored version to 1.9; conecta calls it on every connection.
     */
    private void atualizaSistemaVersao1_9(){
        atualizaVersaoBanco("1.9");
    }
    
    
    

    /**
     * Overwrites the number and description of the first VersaoBanco row, or inserts one natively
     * when the table is empty, in its own transaction. persist on the already-managed row has no
     * effect of its own; the commit saves the change. Errors are logged and rolled back.
     */
    private void atualizaVersaoBanco(String versao){
        try {
            entityManager.getTransaction().begin();
            VersaoBanco versaoBanco;
            List<VersaoBanco> listaVersao = entityManager.createQuery("From VersaoBanco").getResultList();
            if (listaVersao.size() > 0) {
                versaoBanco = listaVersao.get(0);
                versaoBanco.setNumero(versao);
                versaoBanco.setDescricao("Atualização do Sistema.");
                entityManager.persist(versaoBanco);
            } else {
                versaoBanco = new VersaoBanco();
                versaoBanco.setNumero(versao);
                versaoBanco.setDescricao("Atualização do Sistema.");
                entityManager.createNativeQuery("INSERT INTO TCE.VERSAOBANCO(NU_VERSAO, DE_VERSAO) VALUES (:NUM , :DESC)")
                        .setParameter("NUM", versaoBanco.getNumero())
                        .setParameter("DESC", versaoBanco.getDescricao())
                        .executeUpdate();
            }
            entityManager.getTransaction().commit();

        } catch (Exception e) {
            log.error("Verificando atualização banco principal: ", e);
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Deletes every CODIGO_UGESTORAADM row through a separate ManipulaBD JDBC connection opened
     * with the given credentials, outside any JPA transaction. Errors are printed; finally closes
     * the statement and disconnects, ignoring any error there, including a null stm after a failed
     * connection.
     */
    private void removerUnidadesGestoras(String usuario, String senha, String url, String driver){
        ManipulaBD mbd = null;
        Statement stm = null;
        try{
            mbd = new ManipulaBD(usuario, senha, url, driver);
            stm = mbd.getConnection().createStatement();

            mbd.executeUpdate("DELETE FROM TCE.CODIGO_UGESTORAADM");

        }catch(SQLException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            try{
                stm.close();
                mbd.desconecta();
            }catch(SQLException ex){

            }catch(Exception ex){

            }
        }
    }

    /**
     * Unpacks UG.zip and persists each CodigoUGestoraAdm from CodigoUGestoraAdm.dat whose
     * numeroUGAdm is not yet in the main database, attaching it to the row buscarCodigoUGestora
     * finds. It begins and commits no transaction itself; the extracted file is deleted at EOF.
     */
    private void importarAtualizacaoUGAdm(){
        File arqCompactado = new File(NOME_ARQUIVO_UG_ZIP);
        File arquivoSelecionado = null;

        try{
            String diretorioDoArquivoCompactado = arqCompactado.getAbsolutePath().substring(0, arqCompactado.getAbsolutePath().indexOf(arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado.replace("\\", "\\\\");
            Zipper zip = new Zipper();
            zip.descompacta(arqCompactado, diretorioDoArquivoCompactado);
            arquivoSelecionado = new File(diretorioDoArquivoCompactado+"CodigoUGestoraAdm.dat");

            FileInputStream fis = new FileInputStream(arquivoSelecionado);
            ObjectInputStream ois = new ObjectInputStream(fis);

            while(true){
                CodigoUGestoraAdm codigoUGestoraAdm = null;

                try{
                    codigoUGestoraAdm = (CodigoUGestoraAdm)ois.readObject();
                    if(!existeCodigoUgAdm(codigoUGestoraAdm.getNumeroUGAdm(), entityManager)){
                        codigoUGestoraAdm.setCodigoUnidadeGestora(buscarCodigoUGestora(codigoUGestoraAdm.getCodigoUnidadeGestora().getCodigoUG(), entityManager));
                        codigoUGestoraAdm.setIdCodUGestora(null);
                        entityManager.persist(codigoUGestoraAdm);
                    }
                }catch(EOFException e){
                    fis.close();
                    ois.close();
                    arquivoSelecionado.delete();
                    return;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Native delete of every CODIGO_UGESTORAADM row through entityManager; errors are printed and
     * logged.
     */
    private void removeUGAdministrativa(){
        try{
            entityManager.createNativeQuery("DELETE FROM TCE.CODIGO_UGESTORAADM").executeUpdate();
        }catch(Exception ex){
            ex.printStackTrace();
            log.error("Removendo UG Administrativa", ex);
        }
    }

    /**
     * True when a CodigoUGestoraAdm with this numeroUGAdm exists under any UG. More than one match
     * throws NonUniqueResultException, which is not caught here.
     */
    private boolean existeCodigoUgAdm(String numeroUGAdm, EntityManager em){
        boolean existeCodigoUgAdm = false;
        try{
            CodigoUGestoraAdm codigoUGestoraAdm = (CodigoUGestoraAdm)em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = '"+numeroUGAdm+"'").getSingleResult();
            existeCodigoUgAdm = true;
        }catch(NoResultException e){
            existeCodigoUgAdm = false;
        }
        return existeCodigoUgAdm;
    }

    /**
     * Finds the CodigoUGestora whose codigoUG equals the given number; when none matches, retries
     * with its first three characters plus 001. Example: 123456 with no exact match is retried as
     * 123001. A missing fallback row throws NoResultException to the caller, and a number shorter
     * than three characters makes substring throw.
     */
    private CodigoUGestora buscarCodigoUGestora(String numeroUGAdm, EntityManager em){
        CodigoUGestora codigoUGestora = null;
        try{
            codigoUGestora = (CodigoUGestora)em.createQuery("From CodigoUGestora where codigoUG = '"+numeroUGAdm+"'").getSingleResult();
        }catch(NoResultException e){
            String numeroUG = numeroUGAdm.substring(0, 3) + "001";
            codigoUGestora = (CodigoUGestora)em.createQuery("From CodigoUGestora where codigoUG = '"+numeroUG+"'").getSingleResult();
        }
        return codigoUGestora;
    }

    /**
     * Builds HQL from an entity name, a field and an already-formatted value, as in
     * isEntidadeExiste("TipoAdministracao", "descricao", "'X'"); callers must add the quotes for
     * text values. True when at least one row matches.
     */
    private boolean isEntidadeExiste(String entidade, String campo, String valor) {
        List lista = entityManager.createQuery("From " + entidade + " where " + campo + " = " + valor + " ").getResultList();
        return lista != null && lista.size() > 0;
    }

    /**
     * First access means the main CodigoUGestora table has no rows, liberada or not. A query
     * failure goes through registraLog and counts as not first access.
     */
    private boolean primeiroAcesso() {
        try {
            List<CodigoUGestora> lista = entityManager.createQuery("From CodigoUGestora").getResultList();
            return lista == null || lista.isEmpty();
        } catch (Exception e) {
            registraLog(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Callback from the UG registration window; a CodigoUGestora payload reloads the combo and
     * refocuses the user field, while null and other objects are ignored.
     */
    @Override
    public void getDado(Object object) {
        if (object != null && object instanceof CodigoUGestora) {
            carregaComboUGLiberada();
            jTFUsuario.requestFocus();
        }
    }

    /**
     * Creates, relative to the working directory, a folder named after the UG code with Banco,
     * Backup, Importar and Exportar subfolders, skipping those that exist. mkdir reports failure
     * by returning false, so the dialog appears only for thrown exceptions such as a
     * SecurityException.
     */
    private void criarEstrutura(CodigoUGestora codigoUGestora) {
        try{

            File diretorio = new File(codigoUGestora.getCodigoUG());

            if (!diretorio.exists())
                diretorio.mkdir();

            File dirBanco = new File(diretorio, "Banco");

            if (!dirBanco.exists()) {
                dirBanco.mkdir();
            }

            File dirBackup = new File(diretorio, "Backup");

            if (!dirBackup.exists()) {
                dirBackup.mkdir();
            }

            File dirImportar = new File(diretorio, "Importar");

            if (!dirImportar.exists()) {
                dirImportar.mkdir();
            }

            File dirExportar = new File(diretorio, "Exportar");

            if (!dirExportar.exists()) {
                dirExportar.mkdir();
            }

        }catch(Exception ex){
            JOptionPane.showMessageDialog(this,
                    "Não foi possível criar os diretórios do sistema, entre em contato com o TCE para maiores informações.",
                    "Erro ao criar diretórios...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the UG database URL by substituting {codigoUG} into the saved template, publishes it
     * and the driver on Principal's static fields, creates the SQL Server database
     * Sagres2015_<code> when isBancoEmbutido is false, and opens a factory for persistence unit
     * SagresPU. Example: code 123456 gives the database name Sagres2015_123456. Returns null when
     * the combo holds no CodigoUGestora.
     */
    private EntityManagerFactory conectaBaseUG(){
        Object obj = jCBCodigoUGestora.getSelectedItem();
        if ((obj != null) && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;
            File diretorio = new File(codigoUGestora.getCodigoUG());
            // The UG folder and its Banco subfolder are created before the factory is opened.
            verificaDiretorioUG(diretorio);
            // The template must be saved before the put below; without the copy, a second UG
            // selection would find the placeholder already replaced by the first code.
            if (urlModeloUG == null) {
                urlModeloUG = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
            }
            String url = urlModeloUG.replace("{codigoUG}", codigoUGestora.getCodigoUG());
            configDB.getParametrosBancoUG().put("hibernate.connection.url", url);
            Principal.URL_BANCO_UG = url;
            Principal.DRIVER_BANCO = (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class");
            if (!configDB.isBancoEmbutido()) {
                verificarCriarBaseSQLServer("Sagres2015_" + codigoUGestora.getCodigoUG(), (String)configDB.getParametrosBancoUG().get("hibernate.connection.url")
                        , (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            }            
            return Persistence.createEntityManagerFactory("SagresPU", configDB.getParametrosBancoUG());
        }
        return null;
    }

    /**
     * Seeds a new UG database in one transaction on em. The order is required: UnidadeGestora
     * first; gravaUGsAdm creates the UnidadeGestoraAdm that the default account later looks up by
     * UG code; importarTabelasIniciais loads the CodigoUF, TipoCredor, CodigoBanco and
     * TipoContaBancaria rows that the default supplier and account query. Any exception shows a
     * dialog, rolls back and returns false.
     */
    private boolean criaBaseUG(CodigoUGestora codigoUGestora, EntityManager em) {
        try{
            em.getTransaction().begin();


            UnidadeGestora unidadeGestora = new UnidadeGestora();

            unidadeGestora.setCodigoUG(codigoUGestora.getCodigoUG());
            unidadeGestora.setDescricao(codigoUGestora.getDescricao());
            // The reference month and year start at the UG's initial month and year.
            unidadeGestora.setMesReferencia(codigoUGestora.getMesInicial());
            unidadeGestora.setAnoReferencia(codigoUGestora.getAnoInicial());
            unidadeGestora.setAnoInicial(codigoUGestora.getAnoInicial());
            unidadeGestora.setMesInicial(codigoUGestora.getMesInicial());
            unidadeGestora.setStatusCE("0");

            em.persist(unidadeGestora);

            gravaUGsAdm(unidadeGestora, em);
            importarTabelasIniciais(em);
            gravaFornecedorPadrao(em, unidadeGestora);
            gravaContaBancariaPadrao(em, unidadeGestora);
            gravaPrimeiraVersao(em);

            // Sets the derby.user and derby.database.readOnlyAccessUsers database properties,
            // registering SAGRESCONSULTA as a user with read-only access, inside the same
            // transaction as the seed.
            em.createNativeQuery("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.SAGRESCONSULTA', 'SAGRESCONSULTA')")
                    .executeUpdate();

            em.createNativeQuery("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.readOnlyAccessUsers', 'SAGRESCONSULTA')")
                    .executeUpdate();

            em.getTransaction().commit();

        }catch(HibernateException h){
        	h.printStackTrace();
        	JOptionPane.showMessageDialog(this,
                    "Não foi possível carregar as tabelas iniciais do sistema.\n"
                    + "Contate o Departamento de informática do TCE.",
                    "Erro ao inicializar",
                    JOptionPane.ERROR_MESSAGE);
            em.getTransaction().rollback();
            return false;
        }catch(Exception ex){
            JOptionPane.showMessageDialog(this,
                    "Não foi possível carregar as tabelas iniciais do sistema.\n"
                    + "Contate o Departamento de informática do TCE.",
                    "Erro ao inicializar",
                    JOptionPane.ERROR_MESSAGE);
            em.getTransaction().rollback();
            return false;
        }
        return true;
    }

    /**
     * Unpacks baseInicial.zip and imports each reference table file through importaEntidade in a
     * fixed order. TipoConta and TipoSistemaContabil, whose ids inicializa keeps, are imported
     * before PlanoConta, which refers to them. A missing or unreadable file is logged inside
     * importaEntidade and the next one is still tried.
     */
    private void importarTabelasIniciais(EntityManager em) {
        File arqCompactado = new File(NOME_ARQUIVO_BASE_INICIAL_ZIP);
        try {
            String diretorioDoArquivoCompactado = arqCompactado.getAbsolutePath().substring(0, arqCompactado.getAbsolutePath().indexOf(arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado.replace("\\", "\\\\");
            Zipper zip = new Zipper();
            zip.descompacta(arqCompactado, diretorioDoArquivoCompactado);
            importaEntidade(diretorioDoArquivoCompactado + "ClasseImportacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "ClasseExportacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoBanco.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoCategoriaEconomica.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoDespesaExtra.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoElementoDespesa.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoFuncao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoModalidadeDespesa.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoNaturezaDespesa.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoReceitaExtra.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoReceitaOrcamentaria.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoSubelemento.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoSubFuncao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "CodigoUF.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "ControleTabela.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoAcao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoAgentePolitico.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoAlteracaoOrcamentaria.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoAtoJuridico.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoConciliacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoConta.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoContaBancaria.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoContaCorrente.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoCredor.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoDescentralizacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoDocumentoFiscal.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoEmpenho.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoEstadoCivil.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoFonteRecurso.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoFonteRecursoOrcamentaria.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoLancamento.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoModalidadeLicitacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoMovimentoContabil.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoAdministracao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoNatureza.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoReceitaLancada.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoRegistroDespExtra.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoRetencao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoSistemaContabil.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoTecnico.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoTransferencia.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoNormaAtualizacao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoDocumentoBancario.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "PlanoConta.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "LancamentoSistemaPermitido.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoRemuneracao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoNorma.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoRegimePrevidenciario.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoContribuicao.dat", em);
            importaEntidade(diretorioDoArquivoCompactado + "TipoOperacaoCredito.dat", em);

        } catch (Exception e) {
        	log.error("Importando tabelas iniciais: ", e);
        	e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
        
    }

    /**
     * Prepares a deserialized reference object for insertion into the UG database: for most types
     * the id is cleared so persist assigns a new one, and back-reference lists are cleared so the
     * serialized collections are not carried along. CodigoElementoDespesa,
     * CodigoReceitaOrcamentaria, CodigoSubelemento, TipoConta and TipoSistemaContabil keep their
     * ids and only lose lists; PlanoConta clears the lists of its TipoConta and
     * TipoSistemaContabil; the grouped types, TipoFonteRecurso and types with no branch are
     * persisted as read.
     */
    private void inicializa(Object obj, EntityManager em){
        if(obj instanceof ClasseImportacao){
            ((ClasseImportacao) obj).setId(null);
        }
        else if(obj instanceof ClasseExportacao){
            ((ClasseExportacao) obj).setId(null);
        }        
        else if(obj instanceof TipoNormaAtualizacao){
            ((TipoNormaAtualizacao) obj).setIdTipoNormaAtualizacao(null);
        }
        else if(obj instanceof TipoDocumentoBancario){
            ((TipoDocumentoBancario) obj).setIdTipoDocumentoBancario(null);
        }
        else if(obj instanceof CodigoBanco){
            ((CodigoBanco) obj).setIdBanco(null);
            ((CodigoBanco) obj).setCadastroContaList(null);
        }else if(obj instanceof CodigoCategoriaEconomica){
            ((CodigoCategoriaEconomica) obj).setIdCodCatEconomica(null);
            ((CodigoCategoriaEconomica) obj).setDotacaoList(null);
        }else if(obj instanceof CodigoDespesaExtra){
            ((CodigoDespesaExtra) obj).setIdCodDespesasExtra(null);
        }else if(obj instanceof CodigoElementoDespesa){
            ((CodigoElementoDespesa) obj).setCodigoSubelementoList(null);
            ((CodigoElementoDespesa) obj).setDotacaoList(null);
        }else if(obj instanceof CodigoFuncao){
            ((CodigoFuncao) obj).setIdCodFuncao(null);
            ((CodigoFuncao) obj).setDotacaoList(null);
        }else if(obj instanceof ControleTabela){
            ((ControleTabela) obj).setId(null);
        }else if(obj instanceof CodigoModalidadeDespesa){
            ((CodigoModalidadeDespesa) obj).setIdModalidadeDespesa(null);
        }else if(obj instanceof CodigoNaturezaDespesa){
            ((CodigoNaturezaDespesa) obj).setIdCodNatDespesa(null);
            ((CodigoNaturezaDespesa) obj).setDotacaoList(null);
        }else if(obj instanceof CodigoReceitaExtra){
            ((CodigoReceitaExtra) obj).setIdCodReceitaExtra(null);
        }else if(obj instanceof TipoMovimentoContabil){
            ((TipoMovimentoContabil) obj).setIdTipoMovimentoContabil(null);
        }else if(obj instanceof CodigoReceitaOrcamentaria){
            ((CodigoReceitaOrcamentaria) obj).setRelacionamentoReceitaOrcamentariaList(null);
        }else if(obj instanceof CodigoSubelemento){
            ((CodigoSubelemento) obj).setEmpenhoList(null);
        }else if(obj instanceof CodigoSubFuncao){
            ((CodigoSubFuncao) obj).setIdCodSubfuncao(null);
            ((CodigoSubFuncao) obj).setDotacaoList(null);
        }else if(obj instanceof CodigoUF){
            ((CodigoUF) obj).setIdCodigoUF(null);
            ((CodigoUF) obj).setAgentePoliticoList(null);
            ((CodigoUF) obj).setFornecedorList(null);
            ((CodigoUF) obj).setTecnicoResponsavelList(null);
        }else if(obj instanceof TipoAcao){
            ((TipoAcao) obj).setIdTipoAcao(null);
            ((TipoAcao) obj).setAcaoList(null);
        }else if(obj instanceof TipoAdministracao){
            ((TipoAdministracao) obj).setIdTipoAdministracao(null);
            ((TipoAdministracao) obj).setCodigoUnidadeGestoraList(null);
        }else if(obj instanceof TipoAgentePolitico){
            ((TipoAgentePolitico) obj).setIdTipoAgentePolitico(null);
            ((TipoAgentePolitico) obj).setAgentePoliticoList(null);
        }else if(obj instanceof TipoAlteracaoOrcamentaria){
            ((TipoAlteracaoOrcamentaria) obj).setIdTipoAlteracao(null);
            ((TipoAlteracaoOrcamentaria) obj).setAtualizacaoOrcamentariaList(null);
        }else if(obj instanceof TipoAtoJuridico){
            ((TipoAtoJuridico) obj).setIdTipoAtoJuridico(null);
        }else if(obj instanceof TipoConciliacao){
            ((TipoConciliacao) obj).setIdTipoConciliacao(null);
            ((TipoConciliacao) obj).setConciliacaoBancariaList(null);
        }else if(obj instanceof TipoConta){
            ((TipoConta) obj).setElencoContaList(null);
        }else if(obj instanceof TipoContaBancaria){
            ((TipoContaBancaria) obj).setIdTipoContaBancaria(null);
            ((TipoContaBancaria) obj).setCadastroContaList(null);
        }else if(obj instanceof TipoContaCorrente
        		|| obj instanceof TipoRemuneracao
        		|| obj instanceof TipoNorma
        		|| obj instanceof TipoRegimePrevidenciario
        		|| obj instanceof TipoContribuicao
        		|| obj instanceof TipoOperacaoCredito){
        	// persistidos como lidos do arquivo
        }
        else if(obj instanceof PlanoConta){
            ((PlanoConta) obj).getTipoConta().setElencoContaList(null);
            ((PlanoConta) obj).getTipoSistemaContabil().setElencoContaList(null);
        }
        else if(obj instanceof TipoCredor){
            ((TipoCredor) obj).setIdTipoCredor(null);
            ((TipoCredor) obj).setFornecedorList(null);
        }else if(obj instanceof TipoDescentralizacao){
            ((TipoDescentralizacao) obj).setIdTipoDescentralizacao(null);
            ((TipoDescentralizacao) obj).setCodigoUnidadeGestoraList(null);
        }else if(obj instanceof TipoDocumentoFiscal){
            ((TipoDocumentoFiscal) obj).setIdTipoDocumento(null);
            ((TipoDocumentoFiscal) obj).setLiquidacaoList(null);
        }else if(obj instanceof TipoEmpenho){
            ((TipoEmpenho) obj).setIdTipoEmpenho(null);
            ((TipoEmpenho) obj).setEmpenhoList(null);
        }else if(obj instanceof TipoEstadoCivil){
            ((TipoEstadoCivil) obj).setIdTipoEstadoCivil(null);
        }else if(obj instanceof TipoFonteRecurso){
            // persistido como lido do arquivo
        }else if(obj instanceof TipoLancamento){
            ((TipoLancamento) obj).setIdTipoLancamento(null);
        }else if(obj instanceof TipoModalidadeLicitacao){
            ((TipoModalidadeLicitacao) obj).setIdTipoModalidadeLicitacao(null);
            ((TipoModalidadeLicitacao) obj).setEmpenhoList(null);
            ((TipoModalidadeLicitacao) obj).setRestoInscritoList(null);
        }else if(obj instanceof TipoNatureza){
            ((TipoNatureza) obj).setIdTipoNatureza(null);
        }else if(obj instanceof TipoReceitaLancada){
            ((TipoReceitaLancada) obj).setIdTipoReceitaLancada(null);
            ((TipoReceitaLancada) obj).setReceitaExtraList(null);
            ((TipoReceitaLancada) obj).setReceitaOrcamentariaList(null);
        }else if(obj instanceof TipoRegistroDespExtra){
            ((TipoRegistroDespExtra) obj).setIdAtualizacaoDespExtra(null);
            ((TipoRegistroDespExtra) obj).setDespesaExtraList(null);
        }else if(obj instanceof TipoRetencao){
            ((TipoRetencao) obj).setIdTipoRetencao(null);
            ((TipoRetencao) obj).setRetencaoList(null);
            ((TipoRetencao) obj).setRetencaoRestoList(null);
        }else if(obj instanceof TipoSistemaContabil){
            ((TipoSistemaContabil) obj).setElencoContaList(null);
        }else if(obj instanceof TipoTransferencia){
            ((TipoTransferencia) obj).setIdTipoTransferencia(null);
        }else if(obj instanceof TipoTecnico){
            ((TipoTecnico) obj).setIdTipoTecnico(null);
            ((TipoTecnico) obj).setTecnicoResponsavelList(null);
        }else if(obj instanceof LancamentoSistemaPermitido){
            ((LancamentoSistemaPermitido) obj).setIdLancamentoSistemaPermitido(null);
        }
    }

    /**
     * Persists every object serialized in one file after inicializa prepares it, flushing at EOF
     * so the rows reach the database inside the caller's transaction before the next table is
     * read. Errors other than EOF are logged and swallowed, leaving the file's earlier objects
     * persisted. The file is deleted in finally on every path.
     */
    private void importaEntidade(String arquivo, EntityManager em) {
        File arquivoSelecionado = null;
        try {
            arquivoSelecionado = new File(arquivo);
            FileInputStream fis = new FileInputStream(arquivoSelecionado);
            ObjectInputStream ois = new ObjectInputStream(fis);
            while (true) {
                Object obj = null;
                try {
                    obj = ois.readObject();
                    inicializa(obj, em);
                } catch (EOFException e) {
                    ois.close();
                    fis.close();
                    em.flush();
                    return;
                }
                // Reached only after a successful read and inicializa; the EOF branch returns
                // before it.
                em.persist(obj);
            }
        } catch (FileNotFoundException f) {
        	log.error("Importando entidades: ", f);
        	f.printStackTrace();
        } catch (IOException i) {
        	log.error("Importando entidades: ", i);
        	i.printStackTrace();
        } catch (ClassNotFoundException c) {
        	log.error("Importando entidades: ", c);
        	c.printStackTrace();
        } finally {
            if (arquivoSelecionado != null) {
                arquivoSelecionado.delete();
            }
        }
    }

    /**
     * Loads the UnidadeGestora with this code from the given database; no match shows a dialog and
     * returns null, while duplicates throw NonUniqueResultException to the caller.
     */
    private UnidadeGestora pesquisaUnidadeGestora(String codigoUG, EntityManager em) {
        try {
            UnidadeGestora ug = (UnidadeGestora) em.createQuery("From UnidadeGestora where codigoUG = '" + codigoUG + "'").getSingleResult();
            return ug;
        } catch (NoResultException n) {
            n.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Não foi encontrada nenhuma Unidade Gestora com o código pesquisado.",
                    "Código não encontrado...", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Creates the UG folder and its Banco subfolder when missing; mkdir results are ignored.
     */
    private void verificaDiretorioUG(File diretorio) {
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        File dirBanco = new File(diretorio, "Banco");

        if (!dirBanco.exists()) {
            dirBanco.mkdir();
        }
    }

    /**
     * Adds the UG's default supplier, named Folha de Pagamento (Fornecedor Padrão), dated at the
     * UG's reference month and year, with municipality Recife, UF PE and credor type 3. Both
     * lookups need the reference tables imported earlier in criaBaseUG; a missing row throws
     * NoResultException, which makes criaBaseUG roll back.
     */
    private void gravaFornecedorPadrao(EntityManager em, UnidadeGestora ug) {
        if (em == null || ug == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados no parametros devem ser instancias não nulas. Método: gravaFornecedorPadrao Classe: Login.java");
        }

        Fornecedor fornecedor = new Fornecedor();
        fornecedor.setAnoReferencia(ug.getAnoReferencia());
        fornecedor.setMesReferencia(ug.getMesReferencia());
        fornecedor.setUnidadeGestora(ug);
        fornecedor.setNome("Folha de Pagamento (Fornecedor Padrão)");
        fornecedor.setMunicipio("Recife");
        CodigoUF codigoUF = (CodigoUF) em.createQuery("From CodigoUF where sigla = 'PE'").getSingleResult();
        TipoCredor tipoCredor = (TipoCredor) em.createQuery("From TipoCredor where numero = 3").getSingleResult();
        fornecedor.setCodigoUF(codigoUF);
        fornecedor.setTipoCredor(tipoCredor);
        fornecedor.setCpfCnpj("00000000000000");

        em.persist(fornecedor);
    }

    /**
     * Adds the default Caixa account with bank 000, TipoContaBancaria number 1, placeholder agency
     * and account numbers, and the UnidadeGestoraAdm whose numeroUGAdm equals the UG code, created
     * earlier by gravaUGsAdm. getSingleResult throws NoResultException when a row is absent, which
     * criaBaseUG catches and rolls back.
     */
    private void gravaContaBancariaPadrao(EntityManager em, UnidadeGestora ug) throws Exception {
        if (em == null || ug == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados no parametros devem ser instancias não nulas. Método: gravaContaBancariaPadrao Classe: Login.java");
        }

        CadastroConta cadastroConta = new CadastroConta();

        cadastroConta.setAnoReferencia(ug.getAnoReferencia());
        cadastroConta.setMesReferencia(ug.getMesReferencia());
        cadastroConta.setDescricao("Caixa");
        cadastroConta.setNumeroAgencia("000000");
        cadastroConta.setNumeroConta("000000000000");

        CodigoBanco codigoBanco = (CodigoBanco) em.createQuery("From CodigoBanco where numero = '000'").getSingleResult();

        if (codigoBanco == null) {
            throw new Exception("Não foi possível encontrar o banco da conta bancária padrão do sistema.\n"
                    + "Contate o departamento de informática do TCE.");
        }

        TipoContaBancaria tipoContaBancaria = (TipoContaBancaria) em.createQuery("From TipoContaBancaria where numero = 1").getSingleResult();

        if (tipoContaBancaria == null) {
            throw new Exception("Não foi possível encontrar o tipo da conta bancária padrão do sistema.\n"
                    + "Contate o departamento de informática do TCE.");
        }

        cadastroConta.setTipoContaBancaria(tipoContaBancaria);
        cadastroConta.setCodigoBanco(codigoBanco);
        cadastroConta.setUnidadeGestoraAdm((UnidadeGestoraAdm) em.createQuery("From UnidadeGestoraAdm where numeroUGAdm = '" + ug.getCodigoUG() + "'").getSingleResult());
        em.persist(cadastroConta);
    }

    /**
     * Marks a newly seeded UG database as version 1.0, one of the values the login handler tests
     * before running the unique-constraint updates.
     */
    private void gravaPrimeiraVersao(EntityManager em) {
        VersaoBanco versaoBanco = new VersaoBanco();
        versaoBanco.setNumero("1.0");
        versaoBanco.setDescricao("Instalação do Sistema.");
        em.persist(versaoBanco);
    }

    /**
     * Copies the UG's administrative entries from the main database, read through the field
     * entityManager, into the UG database through em. The first loop creates one UnidadeGestoraAdm
     * per CodigoUGestoraAdm, linked to the new UnidadeGestora. The second query, a like without
     * wildcards, returns the same rows; each is merged with a copy of its CodigoUGestora, keeping
     * the main-database ids.
     */
    private void gravaUGsAdm(UnidadeGestora unidadeGestora, EntityManager em) throws Exception {

        List<CodigoUGestoraAdm> lista = entityManager.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = '" + unidadeGestora.getCodigoUG() + "'").getResultList();
        for (CodigoUGestoraAdm c : lista) {
            UnidadeGestoraAdm unidadeGestoraAdm = new UnidadeGestoraAdm();
            unidadeGestoraAdm.setDescricao(c.getDescricao());
            unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
            unidadeGestoraAdm.setStatus(c.getStatus());
            unidadeGestoraAdm.setUnidadeGestora(unidadeGestora);
            em.persist(unidadeGestoraAdm);
        }
        List<CodigoUGestoraAdm> lista2 = entityManager.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG like '" + unidadeGestora.getCodigoUG() + "'").getResultList();
        for (CodigoUGestoraAdm c : lista2) {
            CodigoUGestoraAdm unidadeGestoraAdm = new CodigoUGestoraAdm();
            unidadeGestoraAdm.setDescricao(c.getDescricao());
            unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
            unidadeGestoraAdm.setStatus(c.getStatus());
            unidadeGestoraAdm.setCodigoUnidadeGestora(c.getCodigoUnidadeGestora());
            unidadeGestoraAdm.setIdCodUGestora(c.getIdCodUGestora());

            CodigoUGestora codigoUGestora = new CodigoUGestora();
            codigoUGestora.setCodigoUG(c.getCodigoUnidadeGestora().getCodigoUG());
            codigoUGestora.setDescricao(c.getCodigoUnidadeGestora().getDescricao());
            codigoUGestora.setLiberada(c.getCodigoUnidadeGestora().getLiberada());
            codigoUGestora.setMesReferencia(c.getCodigoUnidadeGestora().getMesReferencia());
            codigoUGestora.setAnoInicial(c.getCodigoUnidadeGestora().getAnoInicial());
            codigoUGestora.setIdCodUGestora(c.getCodigoUnidadeGestora().getIdCodUGestora());
            codigoUGestora.setSerial(c.getCodigoUnidadeGestora().getSerial());

            // The CodigoUGestora copy is merged before the UGAdm entry that refers to it by the
            // same id.
            em.merge(codigoUGestora);
            em.merge(unidadeGestoraAdm);
        }
    }

    /**
     * True when the main database holds at least one Usuario with nivel Administrador for this UG
     * code; a query failure counts as no administrator, which opens the user form without the
     * credential gate.
     */
    private boolean ugPossuiAdministrador(CodigoUGestora ug) {

        List lista = null;
        try {
            lista = entityManager.createQuery("From Usuario where nivel = 'Administrador' and unidadeGestora.codigoUG = '" + ug.getCodigoUG() + "'").getResultList();
        } catch (Exception e) {
            lista = null;
        }

        if (lista != null && !lista.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Connects to the master database on the same server and, when sys.databases has no row named
     * nomeBase, creates that database and a TCE schema inside it. Example: a URL ending in
     * databaseName=Sagres2015_123456 becomes one ending in databaseName=master. Errors are printed
     * and not rethrown.
     */
    private void verificarCriarBaseSQLServer(String nomeBase, String url, String driver) {

        String urlTmp = url;
        // 13 is the length of databaseName=, so the cut keeps the key and drops its value and
        // anything after it.
        url = url.substring(0, url.indexOf("databaseName=") + 13);
        url = url + "master";
        ManipulaBD mBD;
        try {
            mBD = new ManipulaBD(USUARIO_BANCO, SENHA_BANCO, url, driver);
            mBD.consulta("select name from sys.databases where name = '" + nomeBase + "'");
            if (!mBD.getRs().next()) {
                mBD.criaBase_Tabela("create database [" + nomeBase + "]");
                mBD.desconecta();
                url = urlTmp;
                // Reconnects with the original URL so the schema is created inside the new
                // database rather than in master.
                mBD = new ManipulaBD(USUARIO_BANCO, SENHA_BANCO, url, driver);
                mBD.criaBase_Tabela("create schema TCE");
                mBD.desconecta();
            }

        } catch (SQLServerException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
    
    /**
     * Merges UG.zip into the main database in one transaction on every connection. Each
     * CodigoUGestora is persisted only when its codigoUG is absent, after its TipoAdministracao is
     * added when no row has that descricao. At EOF of the UG file all UGs are reread, all UGAdm
     * entries from the second file are loaded into listaUgsAdm, and each UG's missing entries are
     * persisted; commit, stream closing and file deletion happen on that path only.
     */
    private void importarAtualizacaoUG() {
        File arqCompactado = new File(NOME_ARQUIVO_UG_ZIP);
        File arquivoSelecionado = null;
        try {
            entityManager.getTransaction().begin();
            String diretorioDoArquivoCompactado = arqCompactado.getAbsolutePath().substring(0, arqCompactado.getAbsolutePath().indexOf(arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado.replace("\\", "\\\\");
            Zipper zip = new Zipper();
            zip.descompacta(arqCompactado, diretorioDoArquivoCompactado);
            arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestora.dat");
            FileInputStream fis = new FileInputStream(arquivoSelecionado);
            ObjectInputStream ois = new ObjectInputStream(fis);

            File arquivoSelecionadoUgAdm = new File(diretorioDoArquivoCompactado + "CodigoUGestoraAdm.dat");
            FileInputStream fisUgAdm = new FileInputStream(arquivoSelecionadoUgAdm);
            ObjectInputStream oisUgAdm = new ObjectInputStream(fisUgAdm);
            

            while (true) {
                CodigoUGestora codigoUGestora = null;
                try {
                    codigoUGestora = (CodigoUGestora) ois.readObject();
                        // A UG without TipoAdministracao throws here; the generic catch below
                        // prints it, and the UG is still checked and persisted at the end of the
                        // loop body.
                        if (!isEntidadeExiste("TipoAdministracao", "descricao", "'" + codigoUGestora.getTipoAdministracao().getDescricao() + "'")) {
                            codigoUGestora.getTipoAdministracao().setIdTipoAdministracao(null);
                            codigoUGestora.getTipoAdministracao().setCodigoUnidadeGestoraList(null);
                            entityManager.persist(codigoUGestora.getTipoAdministracao());
                        }
                } catch (EOFException e) {
                	// Rereading from the database returns both existing rows and those persisted
                	// in this pass, because the query flushes pending inserts first.
                	listaUgsPrincipais = pesquisaUGsPrincipais(entityManager);
                    System.out.println("\nAtualizando Unidades Gestoras Administradas ..." + new Date());
                	preencheListaUgsAdm(oisUgAdm);
                	for (CodigoUGestora ugPrincipal : listaUgsPrincipais) {
                		List<CodigoUGestoraAdm> listUgsAdmPorPrincipal = new ArrayList<>();
                		listUgsAdmPorPrincipal = procuraUGsAdmPorPrincipal(ugPrincipal);
                		if (listUgsAdmPorPrincipal != null && !listUgsAdmPorPrincipal.isEmpty()) {
	                		for (CodigoUGestoraAdm codigoUGestoraAdm : listUgsAdmPorPrincipal) {
		                		// Existence is tested per UG, so the same numeroUGAdm may exist
		                		// under different UGs.
		                		if (!existeCodigoUgAdm(codigoUGestoraAdm.getNumeroUGAdm(), ugPrincipal, entityManager)) {
		                			CodigoUGestoraAdm codUgAdm = new CodigoUGestoraAdm();
		                			codUgAdm.setDescricao(codigoUGestoraAdm.getDescricao());
		                			codUgAdm.setNumeroUGAdm(codigoUGestoraAdm.getNumeroUGAdm());
		                			codUgAdm.setStatus(codigoUGestoraAdm.getStatus());
		                			// Linked to the UG row read from the database, not to the
		                			// object deserialized from the file.
		                			codUgAdm.setCodigoUnidadeGestora(ugPrincipal);
		                			entityManager.persist(codUgAdm);
		                		}
		                	}                		 		
                		}
                	}
                    entityManager.getTransaction().commit();
                    
                    fisUgAdm.close();
                    fis.close();
                    ois.close();
                    oisUgAdm.close();
                    arquivoSelecionado.delete();
                    arquivoSelecionadoUgAdm.delete();
                    return;
                }
                catch (Exception e) {
                	e.printStackTrace();
                }
                // Only new codes are inserted; an existing UG row is left as it is.
                if (!isEntidadeExiste("CodigoUGestora", "codigoUG", "'" + codigoUGestora.getCodigoUG() + "'")) {
                    entityManager.persist(codigoUGestora);                	
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	entityManager.getTransaction().rollback();
        }

    }
    
    /**
     * Like the two-argument overload, but limited to entries whose codigoUnidadeGestora is the
     * given UG's id.
     */
    private boolean existeCodigoUgAdm(String numeroUGAdm, CodigoUGestora ugPrincipal, EntityManager em){
        boolean existeCodigoUgAdm = false;
        try{
            CodigoUGestoraAdm codigoUGestoraAdm = (CodigoUGestoraAdm)em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = '"+numeroUGAdm+"' AND codigoUnidadeGestora = "+ugPrincipal.getIdCodUGestora()).getSingleResult();
            existeCodigoUgAdm = true;
        }catch(NoResultException e){
            existeCodigoUgAdm = false;
        }
        return existeCodigoUgAdm;
    }
    
    /**
     * Returns every CodigoUGestora visible through the given manager, ordered by descricao; an
     * empty list when there are none.
     */
    public List<CodigoUGestora> pesquisaUGsPrincipais(EntityManager em){
		List<CodigoUGestora> listaRetorno = new ArrayList<CodigoUGestora>(); 
		try{
			listaRetorno = em.createQuery("From CodigoUGestora ORDER BY descricao").getResultList();
		}
		catch(NoResultException e){
			
		}
		return listaRetorno;
	}
    
    /**
     * Linear filter of listaUgsAdm by the code of each entry's CodigoUGestora; with m UGs and n
     * entries, the caller's loop makes m times n comparisons.
     */
    private List<CodigoUGestoraAdm> procuraUGsAdmPorPrincipal(CodigoUGestora ugPrincipal){
    	List<CodigoUGestoraAdm> listaUgAdmRetorno = new ArrayList<CodigoUGestoraAdm>();
    	if (listaUgsAdm != null && !listaUgsAdm.isEmpty()) {
    		for (CodigoUGestoraAdm codigoUGestoraAdm : listaUgsAdm) {
    			if (codigoUGestoraAdm.getCodigoUnidadeGestora().getCodigoUG().equals(ugPrincipal.getCodigoUG())) {
    				listaUgAdmRetorno.add(codigoUGestoraAdm);
    			}
    		}
    	}
    	return listaUgAdmRetorno;
    }
    
    /**
     * Appends objects until the first exception of any kind, EOF included; a corrupt or wrongly
     * typed object ends the list early without any message.
     */
    private void preencheListaUgsAdm(ObjectInputStream ois) {
    	try {
	    	while (true) {
				CodigoUGestoraAdm codigoUGestoraAdm = (CodigoUGestoraAdm) ois.readObject();
				listaUgsAdm.add(codigoUGestoraAdm);
	    	}
    	}
    	catch (Exception e) {
			return;
		}
    }
    
    /**
     * Returns the first VersaoBanco row of the given database, or null when the table is empty.
     */
    private VersaoBanco retornaVersaoBancoUG(EntityManager em){
		VersaoBanco versaoBanco = null;
		try {
			List listaVersao = em.createQuery("FROM VersaoBanco").getResultList();
			if (listaVersao.size() > 0) {
				versaoBanco = (VersaoBanco) listaVersao.get(0);
			} 
		} catch (NoResultException e) {
			
		}
		
		return versaoBanco;
	}

    // Variables declaration
    private javax.swing.JButton jBTCadUGestora;
    private javax.swing.JButton jBTCadastroUsuario;
    private javax.swing.JButton jBTFechar;
    private javax.swing.JButton jBTLogin;
    private javax.swing.JButton jBTRecuperarSenha;
    /**
     * Holds CodigoUGestora items once carregaComboUGLiberada sets a model; before that the
     * selection is null and the handlers that need a UG return early.
     */
    private javax.swing.JComboBox jCBCodigoUGestora;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * getPassword returns a char array, turned into a String for the query in loginValido.
     */
    private javax.swing.JPasswordField jPFSenha;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTFMensagem;
    /**
     * Its text is the lookup key for login, e-mail lookup and password recovery.
     */
    private javax.swing.JTextField jTFUsuario;
    // End of variables declaration
}
