/*
 * Imports fixed-width SAGRES text files into JPA entities, one entity class for each
 * ClasseImportacao row that the unit's reference month selects. processar walks that list in
 * order. For each class, carregaListaFields sorts its annotated fields, and importaTabela reads
 * the matching file line by line, filling a fresh instance from plain fields, from lookups in the
 * preloaded matriz, from database queries on key fields, and from the shared unit/month/year
 * setters; gravar then validates the instance, checks for duplicates and persists it. Per-row
 * state (current line, line number, current object, key parameters) lives in fields that every
 * helper reads, so the helpers must run in this order, one line at a time. Problems go into
 * listaInconsistencia, and in paused mode a dialog lets the user continue or abort.
 */
package br.gov.pi.tce.sagres.importacao;

import br.gov.pi.tce.sagres.entity.v2015.Acao;
import br.gov.pi.tce.sagres.entity.v2015.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2015.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2015.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.DespesaExtra;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.Gestor;
import br.gov.pi.tce.sagres.entity.v2015.Orcamento;
import br.gov.pi.tce.sagres.entity.v2015.Ordenador;
import br.gov.pi.tce.sagres.entity.v2015.Programa;
import br.gov.pi.tce.sagres.entity.v2015.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2015.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.SaldoMensal;
import br.gov.pi.tce.sagres.entity.v2015.SaldosContasContabeis;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.exception.LinhaDuplicadaException;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.gui.operacional.FileScanner;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * One instance serves one whole import run: the log, the inconsistency list, listaReceitasTCE and
 * the extra-revenue/expense line lists keep growing across files, while valorTemp, linhasLidas and
 * numLinha are reset for each file.
 */
public class Importador {

    /**
     * log4j logger for stack traces; the user-facing messages go to listaLog instead.
     */
    private Logger log = Logger.getLogger(Importador.class);
    private EntityManager entityManager; //Gerenciador de entidades(hibernate)
    private File diretorioImportacao; //Diretorio com os arquivos do SAGRES que serao importados
    private List<String> listaLog; //Guardo a mensagens de logs que devem ser mostradas na tela
    private List<String> listaInconsistencia; //Guarda as lista de erros encontrados durante a importacao
    private boolean importarComPausa; //Indica o modo da importacao(prosseguir com erros ou importar normalmente)
    private List<ClasseImportacao> listaTabelas; //Lista contendo informacoes das tabelas/entidades que serao importadas
    private UnidadeGestora unidadeGestora; //Unidade Gestora do municipio
    /**
     * Reset to zero when each file is opened and formatted as pt-BR currency into the table's
     * value when the file ends.
     */
    private BigDecimal valorTemp = BigDecimal.ZERO; //Variavel para calcular o valor total lancado de alguns arquivos
    /**
     * Amount of the current DespesaExtra/ReceitaExtra row of type "2". validarChaves sets it, and
     * atualizarValores subtracts it from valorTemp; it is reset to zero whenever the line or its
     * key repeats.
     */
    private BigDecimal valorDoEstorno = BigDecimal.ZERO;
    private Component component; //Componente necessario para gerar os JOptionPane's corretamente
    private boolean abortar; //true quando a importacao devera ser cancelada
    private boolean ignorarErros = false; //true sempre que o usuario escolher prosseguir com erros
    private List<String> linhasLidas;//Registros duplicados
    /**
     * Every DespesaExtra line seen in this run, never cleared, so a repeated line adds nothing to
     * the total even in a later file.
     */
    private List<String> linhasLidasDespesas = new ArrayList<String>();
    /**
     * Same as linhasLidasDespesas, for ReceitaExtra lines.
     */
    private List<String> linhasLidasReceitas = new ArrayList<String>();
    /**
     * Composite keys built by validarChaves from DespesaExtra lines. A key that repeats
     * contributes nothing to valorTemp.
     */
    private List<String> chavesDespesas = new ArrayList<String>();
    /**
     * Composite keys built by validarChaves from ReceitaExtra lines.
     */
    private List<String> chavesReceitas = new ArrayList<String>();
    /**
     * RelacionamentoReceitaOrcamentaria rows whose revenue number does not start with "9".
     * ReceitaOrcamentaria and PrevisaoReceita rows only add to the total when their code appears
     * here, so those tables must be imported after this one.
     */
    private List<RelacionamentoReceitaOrcamentaria> listaReceitasTCE = new ArrayList<RelacionamentoReceitaOrcamentaria>();
    //Listas sao criadas de acordo com o tipo de campo que a tabela possui
    private ArrayList<Field> camposSemMap;
    /**
     * Fields marked MapeamentoDireto, resolved by an in-memory lookup in matriz.
     */
    private ArrayList<Field> camposMapDireto;
    /**
     * Fields marked MapeamentoIndireto, resolved by a database query built from the key fields.
     */
    private ArrayList<Field> camposMapIndireto;
    /**
     * Fields marked AtributoChave; they are never set on the object, they only supply query
     * conditions for indirect mappings.
     */
    private ArrayList<Field> camposChave;
    /**
     * Built once and reused by validateEntity for every row.
     */
    private ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
    /**
     * Outer key is the target entity class; the inner map goes from the value converted from the
     * file (see setValorMapDireto) to the entity instance to assign.
     */
    private Map<Class, Map<Object, Object>> matriz = new HashMap<Class, Map<Object, Object>>(); //Contem todos os valores das tabelas usadas no mapeamento direto
    private ClasseImportacao classeImportacao; //Tabela atual que esta sendo processada
    private String linhaAtualDoProcessamento; //Texto contendo toda a linha do registro a ser inserido
    /**
     * Also used by montaIdentificadorRegistro, so it must hold an instance of the current class
     * before any message about the row is built.
     */
    private Object objetoAtual; //Referencia para o ultimo objeto criado pelo processo de importacao
    private int numLinha; //Numero da linha atual que esta sendo processada no arquivo
    private boolean verificarDuplicidade; //Determina se o processo de importacao devera verificar a existencia de duplicidade no arquivo
    /**
     * Filled by geraListaCamposChave and read by getEntity, so the two must run back to back for
     * the same target class.
     */
    private Map<String, Object> valoresCamposChave = new HashMap<String, Object>(); //Valores textuais das condicoes geradas em geraListaCamposChave

    /**
     * Builds the table list first, from the parameter, since the unidadeGestora field is not yet
     * assigned at that point. The last argument is stored as verificarDuplicidade. When it is
     * true, identical lines in a file are skipped and rows already in the database are quietly not
     * persisted; when it is false, only the classes listed in importaTabela are checked against
     * the database, and a match raises LinhaDuplicadaException.
     */
    public Importador(boolean importarComPausa, EntityManager em, File dirImportacao, UnidadeGestora unidadeGestora,
            Component component, Map<Class, Map<Object, Object>> matriz, boolean ignorarDuplicidade) {
        this.entityManager = em; //Conexao corrente do sistema
        this.diretorioImportacao = dirImportacao; //Diretorio com arquivos que serao importados pelo processo
        listaLog = new ArrayList<String>(); //Iniciando lista de logs
        listaInconsistencia = new ArrayList<String>(); //Iniciando lista de inconsistencia
        this.importarComPausa = importarComPausa; //Informa se a importacao vai parar caso ocorram erros ou nao
        listaTabelas = getClassesImportacao(unidadeGestora); //Pesquisando classes que serao importadas
        this.unidadeGestora = unidadeGestora; //Unidade gestora corrente
        this.component = component; //Componente que o JOptionPane ira utilizar
        this.matriz = matriz; //Valores para mapeamento
        this.verificarDuplicidade = ignorarDuplicidade; //Deve verificar duplicidade dos registro do arquivo
        linhasLidas = new ArrayList<String>(); //Lista para gerenciar registros duplicados
    }

    /**
     * Runs the whole import: it resets the run flags, then for each selected table loads its
     * entity class, classifies its fields and imports its file, stopping as soon as the abort flag
     * is set.
     */
    public void processar(JProgressBar jPBWait) throws Exception {
        //Percorrendo lista de classes que serao importadas
        try {
            // Reset so that a second call on the same instance starts with prompts enabled and
            // without the abort state of the previous run.
            this.numLinha = 0;
            ignorarErros = false;
            setAbortar(false);
            for (ClasseImportacao c : getListaTabelas()) {
                classeImportacao = c;
                log("#################################################");
                log("Iniciando processo com a classe " + classeImportacao.getNome());
                // The table name must match a class in the entity package exactly; if it does not,
                // ClassNotFoundException ends the whole run through the first catch.
                Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2015." + classeImportacao.getNome());
                System.out.println("\n inicio processo da classe " + classe.getSimpleName() + " " + new java.util.Date());

                if (classeImportacao.getPeriodo().equals("anual/mensal")
                        || classeImportacao.getPeriodo().equals("mensal")
                        || classeImportacao.getPeriodo().equals("mensal/final anual")
                        || classeImportacao.getPeriodo().equals("final anual")) {

                } else if (classeImportacao.getPeriodo().equals("anual")) {
                    if ((unidadeGestora.getMesReferencia() != unidadeGestora.getMesInicial()
                            || unidadeGestora.getAnoReferencia() != unidadeGestora.getAnoInicial())
                            && unidadeGestora.getMesReferencia().shortValue() == 1) {
                    }
                }
                // Must come before importaTabela, because every setaCampos method iterates the
                // lists built here for the current class.
                carregaListaFields(classe);
                importaTabela(jPBWait);
                System.out.println("\n fim processo da classe " + classe.getSimpleName() + " " + new java.util.Date());
                log("#################################################");
                //Interrompe o processo caso a importacao tenha sido abortada
                if (isAbortar()) {
                    break;
                }
            }

        } catch (ClassNotFoundException ex) {
            log("Erro ao encontrar classe.");
            log.error(getClass().getName() + " - metodo processar", ex);
            entityManager.getTransaction().rollback();
        } catch (Exception ex) {
            ex.printStackTrace();
            entityManager.getTransaction().rollback();
            throw ex;
        }
    }

    /**
     * Imports one file into the class of classeImportacao. It opens the file, and for each
     * non-blank line builds an object, sets its fields, updates the running total and persists it.
     * Errors are reported per row, the persistence context is flushed every thousand lines, and
     * the table's row count, status and total are recorded at the end.
     */
    private void importaTabela(JProgressBar jPBWait) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {

        // For these class names, gravar checks the database for an existing row even when
        // verificarDuplicidade is false, and a PersistenceException on their rows is reported as a
        // duplicate rather than a data inconsistency.
        List<String> listaClasses = new ArrayList<String>();
        listaClasses.add("Empenho");
        listaClasses.add("EmpenhoEstorno");
        listaClasses.add("EmpenhoReforco");
        listaClasses.add("Liquidacao");
        listaClasses.add("Pagamento");

        FileScanner arqTexto;
        Class classe;

        String mesTmp = "";
        // Two-digit month for the file name: 3 becomes "03", while 11 stays "11".
        if (unidadeGestora.getMesReferencia().intValue() > 9) {
            mesTmp = String.valueOf(unidadeGestora.getMesReferencia().intValue());
        } else {
            mesTmp = "0" + String.valueOf(unidadeGestora.getMesReferencia().intValue());
        }
        String caminhoDiretotio = diretorioImportacao + Principal.SEPARADOR_DIRETORIO;
        // Runs before the file is opened, so an upper-case extension on disk is already lower case
        // when the name below is looked up.
        this.renomearExtensaoPraMinusculoDosArquivosDeImportacao(caminhoDiretotio);

        //Abrindo Arquivo, montando o objeto que sera gravado e inicializando variaveis de controle.
        try {
            // The name is the unit code, the padded month, the reference year and the table's file
            // suffix concatenated; for month 3 the part after the code is "03" followed by the
            // year.
            arqTexto = new FileScanner(new File(diretorioImportacao + Principal.SEPARADOR_DIRETORIO
                    + unidadeGestora.getCodigoUG() + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo()), "UTF-8");
            classe = Class.forName("br.gov.pi.tce.sagres.entity.v2015." + classeImportacao.getNome());
            valorTemp = BigDecimal.ZERO;
            // Cleared for each file, so duplicate-line detection in the loop only compares lines
            // within the same file.
            linhasLidas.clear();
            objetoAtual = null;
            log("Abrindo arquivo " + classeImportacao.getNomeArquivo());
        } catch (FileNotFoundException f) {
            log("Arquivo " + unidadeGestora.getCodigoUG() + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo() + " não encontrado.");
            listaInconsistencia.add("Arquivo " + unidadeGestora.getCodigoUG() + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo() + " não encontrado.");
            log.error(getClass().getName() + " - metodo importaTabela", f);
            classeImportacao.setRegistrosLidos(0);
            classeImportacao.setSituacao("Erro");
            classeImportacao.setValor("R$ 0,00");
            if (importarComPausa && !ignorarErros) {
                setAbortar(!deveProsseguir("Arquivo " + classeImportacao.getNomeArquivo() + " não encontrado."));
            }
            return;
        }
        // Primes the first line; each branch of the loop reads the next line itself before any
        // continue, because continue skips the read at the bottom.
        if (arqTexto.hasNext()) {
            linhaAtualDoProcessamento = arqTexto.nextLine();
        } else {
            linhaAtualDoProcessamento = null;
        }
        //Enquanto houver linhas para processar
        while (linhaAtualDoProcessamento != null && !isAbortar()) {
            // Blank or whitespace-only lines are skipped without updating numLinha or creating an
            // object.
            if (linhaAtualDoProcessamento.trim().equals("")) {

                if (arqTexto.hasNext()) {
                    linhaAtualDoProcessamento = arqTexto.nextLine();
                } else {
                    linhaAtualDoProcessamento = null;
                }
                continue;
            }
            // Only in duplicate-check mode: a line whose exact text already appeared in this file
            // is dropped silently, so no inconsistency is recorded for it.
            if (verificarDuplicidade) {
                if (linhasLidas.contains(linhaAtualDoProcessamento)) {
                    if (arqTexto.hasNext()) {
                        linhaAtualDoProcessamento = arqTexto.nextLine();
                    } else {
                        linhaAtualDoProcessamento = null;
                    }
                    continue;
                } else {
                    linhasLidas.add(linhaAtualDoProcessamento);
                }
            }

            // Taken from the scanner so that messages refer to the physical line in the file,
            // blank lines included.
            numLinha = arqTexto.getLinhaAtual();
            // Requires an accessible no-argument constructor; for Gestor and Ordenador the
            // instance is replaced inside their import methods.
            objetoAtual = classe.newInstance();

            try {
                // Gestor and Ordenador rows are parsed by hand-written methods at fixed positions
                // instead of the annotated fields, and may close an existing period instead of
                // creating a record.
                if (classe.equals(Gestor.class)) {
                    importaGestor();
                    if (arqTexto.hasNext()) {
                        linhaAtualDoProcessamento = arqTexto.nextLine();
                    } else {
                        linhaAtualDoProcessamento = null;
                    }
                    continue;
                }
                if (classe.equals(Ordenador.class)) {
                    importaOrdenador();
                    if (arqTexto.hasNext()) {
                        linhaAtualDoProcessamento = arqTexto.nextLine();
                    } else {
                        linhaAtualDoProcessamento = null;
                    }
                    continue;
                }
                // The order matters. Plain fields come first, since they fill valorDoEstorno for
                // extra revenue/expenses. Direct mappings set the type objects that
                // atualizarValores reads, and setDadosBasicos throws if the class lacks
                // setAnoReferencia or setMesReferencia, which fails the row here.
                setaCamposSemMapeamento(classe);
                setaCamposComMapDireto(classe);
                setaCamposComMapIndireto(classe);
                setDadosBasicos(classe);
                atualizarValores();
                // Collects the revenue relationships only after all their fields are set, since
                // the filter reads the mapped revenue code.
                carregaListaReceitaTCE(objetoAtual, classe);
                //Empenho , EmpenhoEstorno , EmpenhoReforco ,Liquidacao ,Pagamento
                gravar(objetoAtual, classe, listaClasses); //Pode lencar LinhaDuplicadaException
            } catch (EntityExistsException ex) {
                ex.printStackTrace();
                lancaInconsistencia("MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento),
                        ex, "MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), " - metodo importaTabela");
            } catch (PersistenceException h) {
                h.printStackTrace();
                // A database constraint violation, or any persistence failure on an
                // Empenho/EmpenhoEstorno/EmpenhoReforco/Liquidacao/Pagamento row, is reported as
                // MSG 2 (duplicate); anything else becomes MSG 3.
                if ((h.getCause() != null && h.getCause().getClass().equals(ConstraintViolationException.class))
                        || listaClasses.contains(objetoAtual.getClass().getSimpleName())) {
                    lancaInconsistencia("MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), h,
                            "MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), " - metodo importaTabela");
                } else {
                    lancaInconsistencia("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), h, "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. \n"
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), " - metodo importaTabela");
                }
            } catch (LinhaDuplicadaException ld) {
                ld.printStackTrace();
                lancaInconsistencia("MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento),
                        ld, "MSG 2: Há um registro duplicado." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), " - metodo importaTabela");
            } catch (Exception ex) {
                ex.printStackTrace();
                lancaInconsistencia("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), ex, "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), " - metodo importaTabela");
            }
            if (arqTexto.hasNext()) {

                linhaAtualDoProcessamento = arqTexto.nextLine();
            } else {
                linhaAtualDoProcessamento = null;
            }

            if (numLinha % 1000 == 0) {
                jPBWait.setString("Importando arquivo <<" + classeImportacao.getNomeArquivo() + ">> " + numLinha
                        + " registros lidos.");
                jPBWait.repaint();
                // flush(ClasseImportacao) already flushes and clears; flush() clears once more.
                flush(classeImportacao);
                flush();
            }
        }
        // Writes the rows left since the last multiple of 1000; flush skips this when the run was
        // aborted.
        flush(classeImportacao);
        // The scanner's line counter, which is not the number of rows persisted.
        classeImportacao.setRegistrosLidos(arqTexto.getLinhaAtual());
        classeImportacao.setSituacao("OK");

        numLinha = 0;
        // Formats with the pt-BR currency pattern, so a total of 1234.5 is stored as "R$
        // 1.234,50".
        classeImportacao.setValor(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valorTemp));
        arqTexto.close();
    }

    /**
     * Applies the reversal amount after the row's objects are mapped. When the ReceitaExtra's
     * revenue type id, or the DespesaExtra's update type id, is 2, valorDoEstorno is subtracted
     * from the file total. For example, a total of 500,00 and a reversal of 50,00 leave 450,00.
     */
    private void atualizarValores() {
        String classe = objetoAtual.getClass().getSimpleName();
        if (classe.equals("ReceitaExtra")) {
            ReceitaExtra receita = (ReceitaExtra) objetoAtual;
            if (receita.getTipoReceitaLancada().getIdTipoReceitaLancada().shortValue() == 2) {
                valorTemp = valorTemp.subtract(valorDoEstorno);
            }
        }
        if (classe.equals("DespesaExtra")) {
            DespesaExtra despesa = (DespesaExtra) objetoAtual;
            if (despesa.getTipoDespesaExtra().getIdAtualizacaoDespExtra().shortValue() == 2) {
                valorTemp = valorTemp.subtract(valorDoEstorno);
            }
        }
    }

    /**
     * Keeps each imported RelacionamentoReceitaOrcamentaria whose revenue number does not start
     * with "9", for later matching in calularReceitas. The list is never cleared during the run.
     */
    private void carregaListaReceitaTCE(Object objeto, Class classe) {
        if (classe.getSimpleName().equals("RelacionamentoReceitaOrcamentaria")) {
            RelacionamentoReceitaOrcamentaria receitaTCE = (RelacionamentoReceitaOrcamentaria) objeto;
            if (!receitaTCE.getCodigoReceitaOrcamentaria().getNumero().startsWith("9")) {
                listaReceitasTCE.add(receitaTCE);
            }
        }
    }

    /**
     * Records the message, logs the exception with the method tag, and asks the user only while
     * prompts are still enabled in paused mode and no abort has happened. The user's answer
     * becomes the abort flag.
     */
    private void lancaInconsistencia(String mensagemInconsistencia, Exception ex, String mensagemProsseguir, String metodoErro) {
        listaInconsistencia.add(mensagemInconsistencia);
        log.error(getClass().getName() + metodoErro, ex);
        if (!ignorarErros && importarComPausa && !isAbortar()) {
            setAbortar(!deveProsseguir(mensagemProsseguir));
        }
    }

    /**
     * Lower-cases the extension of every file in the directory. Any failure, including a null
     * listing for a missing directory, is printed and ignored.
     */
    public void renomearExtensaoPraMinusculoDosArquivosDeImportacao(String diretorio) {
        try {
            //O caminho que está o diretório dos arquivos:

            File f = new File(diretorio);

            //Colocando todos os arquivos do diretóro numa lista:
            File[] listFiles = f.listFiles();
            for (File file : listFiles) {
                // For "ABC.TXT" the extension is "TXT" and the base keeps its dot, "ABC.", giving
                // "ABC.txt". A name without a dot gives an empty base and the whole name lowered.
                String extensao = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                extensao = extensao.toLowerCase();

                //Pegando somente o nome do arquivo, retirando a extensao:
                String novoNomeArquivo = file.getName().substring(0, file.getName().lastIndexOf(".") + 1);

                //Renomeando arquivo com a extensao em minusculo:
                file.renameTo(new File(diretorio + novoNomeArquivo + extensao));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes pending changes and detaches all managed entities, unless the run is aborted. A
     * failure can prompt the user, and then clears the context while the transaction is active, so
     * the failed inserts are dropped.
     */
    private void flush(ClasseImportacao classeImportacao) {
        try {
            if (!isAbortar()) {
                entityManager.flush();
                entityManager.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!ignorarErros && importarComPausa && !isAbortar()) {
                setAbortar(!deveProsseguir("MSG 3: Não foi possível gravar " + classeImportacao.getNome() + ". Este erro pode ter sido provocado por erros ocorridos anteriormente."));
            }

            try {
                if (entityManager.getTransaction().isActive()) {
                    entityManager.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sorts the class's own declared fields, not inherited ones, into the four lists. The else-if
     * chain puts a field with several annotations only in the first matching list, in the order
     * simple, direct, indirect, key.
     */
    private void carregaListaFields(Class classe) {
        //Iniciando listas
        camposSemMap = new ArrayList();
        camposMapDireto = new ArrayList();
        camposMapIndireto = new ArrayList();
        camposChave = new ArrayList();

        //Organizando campos de acordo com o tipo de anotacao
        for (Field campo : classe.getDeclaredFields()) {
            if (campo.isAnnotationPresent(AtributoSimples.class)) {
                camposSemMap.add(campo);
            } else if (campo.isAnnotationPresent(MapeamentoDireto.class)) {
                camposMapDireto.add(campo);
            } else if (campo.isAnnotationPresent(MapeamentoIndireto.class)) {
                camposMapIndireto.add(campo);
            } else if (campo.isAnnotationPresent(AtributoChave.class)) {
                camposChave.add(campo);
            }
        }
    }

    /**
     * Parses a manager row at fixed 0-based positions: CPF at 6-17, date (ddMMyyyy) at 17-25, type
     * at 25 and budget unit at 26-36. Type "1" opens a new Gestor period; any other type closes
     * the newest open period for that CPF.
     */
    private void importaGestor() throws LinhaDuplicadaException {
        objetoAtual = new Gestor();
        // Verifica se o cpf existe
        String cpf = linhaAtualDoProcessamento.substring(6, 17);
        AgentePolitico ag = null;
        try {
            ag = (AgentePolitico) entityManager.createQuery("From AgentePolitico where cpf = :cpf")
                    .setParameter("cpf", cpf).getSingleResult();
        } catch (NoResultException e) {
            listaInconsistencia.add("MSG 4: Não foi possível encontrar o campo Agente Politico." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
        }
        Date data = null;
        String valor = linhaAtualDoProcessamento.substring(17, 25);
        try {
            data = new SimpleDateFormat("ddMMyyyy").parse(valor);
        } catch (ParseException p) {
            listaInconsistencia.add("MSG 5: Erro ao converter valor de campo "
                    + "Data inicio/fim para o formato de data." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
            log.error(getClass().getName() + " - metodo converteValor", p);
            // A bad date records MSG 5 and drops the row, since both opening and closing need it.
            return;
        }
        String codigoUO = linhaAtualDoProcessamento.substring(26, 36);
        UnidadeOrcamentaria uo = null;
        try {
            uo = (UnidadeOrcamentaria) entityManager.createQuery("From UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numero")
                    .setParameter("numero", codigoUO).getSingleResult();

        } catch (NoResultException e) {
            listaInconsistencia.add("MSG 8: Não foi possível encontrar a Unidade Orcamentaria. " + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
        }

        ((Gestor) objetoAtual).setMesReferencia(unidadeGestora.getMesReferencia());
        ((Gestor) objetoAtual).setAnoReferencia(unidadeGestora.getAnoReferencia());
        ((Gestor) objetoAtual).setUnidadeGestora(unidadeGestora);
        ((Gestor) objetoAtual).setAgentePolitico(ag);
        ((Gestor) objetoAtual).setUnidadeOrcamentaria(uo);
        String tipo = linhaAtualDoProcessamento.substring(25, 26);
        if (tipo.equals("1")) {
            ((Gestor) objetoAtual).setStatusSituacao(true);
            ((Gestor) objetoAtual).setDataInicio(data);
            // An empty class list means the database duplicate check runs only when
            // verificarDuplicidade is set.
            gravar(objetoAtual, Gestor.class, new ArrayList<String>());
        } else {
            List<Gestor> list = entityManager.createQuery("From Gestor g ").getResultList();
            // Takes the open period (no final date) with the highest id for this CPF, regardless
            // of budget unit.
            list = entityManager.createQuery("From Gestor g where g.agentePolitico.cpf = :cpf "
                    + "and g.dataFinal is null order by g.idGestor desc").setParameter("cpf", cpf).getResultList();

            if (!list.isEmpty()) {
                Gestor gestor = list.get(0);
                // The Gestor comes from the query and is managed, so the final date is written at
                // the next flush without a persist call.
                gestor.setDataFinal(data);
            }

        }
    }

    /**
     * Parses an authorizing-officer row: CPF at 6-17, budget unit at 17-27, date at 27-35 and type
     * at 35. Type "1" persists a new open Ordenador; other types set the final date on the open
     * one matching both CPF and unit.
     */
    private void importaOrdenador() throws LinhaDuplicadaException {
        objetoAtual = new Ordenador();
        // Verifica se o cpf existe
        String cpf = linhaAtualDoProcessamento.substring(6, 17);
        AgentePolitico ag = null;
        try {
            ag = (AgentePolitico) entityManager.createQuery("From AgentePolitico where cpf = :cpf")
                    .setParameter("cpf", cpf).getSingleResult();
        } catch (NoResultException e) {
            listaInconsistencia.add("MSG 7: Não foi possível encontrar o campo Agente Politico."
                    + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));

        }

        // The unit position differs from the Gestor layout, where the unit sits after the type
        // character.
        String codigoUO = linhaAtualDoProcessamento.substring(17, 27);
        UnidadeOrcamentaria uo = null;
        try {
            uo = (UnidadeOrcamentaria) entityManager.createQuery("From UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numero")
                    .setParameter("numero", codigoUO).getSingleResult();

        } catch (NoResultException e) {
            listaInconsistencia.add("MSG 8: Não foi possível encontrar a Unidade Orcamentaria. " + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
        }
        Date data = null;
        String valor = linhaAtualDoProcessamento.substring(27, 35);
        try {
            data = new SimpleDateFormat("ddMMyyyy").parse(valor);
        } catch (ParseException p) {
            listaInconsistencia.add("MSG 9: Erro ao converter o valor do campo "
                    + "Data de inicio/fim de vigência do Ordenador " + " para o formato de data." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
            log.error(getClass().getName() + " - metodo converteValor", p);
            return;
        }
        ((Ordenador) objetoAtual).setMesReferencia(unidadeGestora.getMesReferencia());
        ((Ordenador) objetoAtual).setAnoReferencia(unidadeGestora.getAnoReferencia());
        ((Ordenador) objetoAtual).setUnidadeGestora(unidadeGestora);
        ((Ordenador) objetoAtual).setAgentePolitico(ag);
        ((Ordenador) objetoAtual).setUnidadeOrcamentaria(uo);
        String tipo = linhaAtualDoProcessamento.substring(35, 36);
        if (tipo.equals("1")) {
            ((Ordenador) objetoAtual).setStatusSituacao(true);
            ((Ordenador) objetoAtual).setDataInicio(data);
            gravar(objetoAtual, Ordenador.class, new ArrayList<String>());
        } else {

            // Replaces objetoAtual with the managed open record, so setDataFinal below changes the
            // stored row.
            try {
                objetoAtual = (Ordenador) entityManager.createQuery("From Ordenador o where o.agentePolitico.cpf = :cpf "
                        + "and o.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numero "
                        + "and o.dataFinal is null")
                        .setParameter("cpf", cpf)
                        .setParameter("numero", uo.getNumeroUnidadeOrcamentaria())
                        .getSingleResult();
            } catch (NoResultException nre) {
                listaInconsistencia.add("MSG 4: Não foi possível encontrar o Agente Politico. "
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));

            } catch (NonUniqueResultException n) {
                lancaInconsistencia("MSG 10: O Ordenador com o CPF = " + cpf + " e cuja a data final "
                        + "do período esteja em aberto, na linha " + numLinha + " tabela Ordenador já existe.",
                        n, "MSG 10: O Ordenador com o CPF = " + cpf + " e cuja a data final do período\n"
                        + "esteja em aberto, na linha " + numLinha + " tabela Ordenador já existe.", "importaOrdenador");
            }
            ((Ordenador) objetoAtual).setDataFinal(data);

        }
    }

    private void setaCamposSemMapeamento(Class classe) {
        String valorTexto;
        Object valor;
        AtributoSimples anotacaoCampo = null;
        //setando campos que nAo estao mapeados
        for (Field campo : camposSemMap) {
            try {
                anotacaoCampo = campo.getAnnotation(AtributoSimples.class);
                //buscando as posicoes do campo
                valorTexto = linhaAtualDoProcessamento.substring(anotacaoCampo.inicio() - 1, anotacaoCampo.fim());
                // A conversion failure yields null plus an inconsistency, and null is still passed
                // to the setter.
                valor = converteValor(valorTexto, campo.getType(), campo.getName());
                set(objetoAtual, campo, valor, classe); //Pode lancar exception

                //checar se devera ser calculado o valor total da tabela
                try {
                    if (campo.getAnnotation(Somar.class) != null && valor instanceof BigDecimal) {
                        if (classe.getSimpleName().equals("DespesaExtra") || classe.getSimpleName().equals("ReceitaExtra")) {
                            calcularDiferenca(classe, valor);
                        } else if (classe.getSimpleName().equals("ReceitaOrcamentaria")) {
                            calularReceitas(classe, campo);

                        } else if (classe.getSimpleName().equals("PrevisaoReceita")) {
                            calularReceitas(classe, campo);
                        } else {
                            valorTemp = valorTemp.add((BigDecimal) valor); //Somando valor
                        }
                    }
                } catch (Exception ignorar) {
                }
            } catch (IndexOutOfBoundsException ex) {
                listaInconsistencia.add("MSG 11: Erro ao acessar o campo "
                        + anotacaoCampo.nomeCampo() + " nas posições ("
                        + (anotacaoCampo.inicio() - 1) + ","
                        + anotacaoCampo.fim() + ")."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                log.error(getClass().getName() + " - metodo setaCamposSemMapeamento."
                        + "Erro ao acessar o campo "
                        + anotacaoCampo.nomeCampo() + " nas posições ("
                        + (anotacaoCampo.inicio() - 1) + ","
                        + anotacaoCampo.fim() + ") ."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento), ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("MSG 12: Erro ao acessar o campo "
                            + anotacaoCampo.nomeCampo() + " nas posições ("
                            + (anotacaoCampo.inicio() - 1) + ","
                            + anotacaoCampo.fim() + ") "
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                }
            } catch (Exception ex) {
                log("MSG 13: Erro ao tentar inserir o campo " + anotacaoCampo.nomeCampo() + "."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                log.error(getClass().getName() + " - metodo setaCamposSemMapeamento", ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("MSG 13: Erro ao tentar inserir o campo " + anotacaoCampo.nomeCampo() + "."
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                }
            }
        }
    }

    /**
     * Adds budget revenue to the file total only for codes found in listaReceitasTCE. Matching
     * entries are added once each, so a code listed twice counts twice.
     */
    private void calularReceitas(Class classe, Field campo) {
        BigDecimal valorEstorno = new BigDecimal(0);
        if (classe.getSimpleName().equals("ReceitaOrcamentaria")) {
            // ReceitaOrcamentaria layout: code at 6-17, type at 17 and value at 19-34.
            String valorReceita = linhaAtualDoProcessamento.substring(19, 34);
            String codigoReceita = linhaAtualDoProcessamento.substring(6, 17);
            String tipoReceita = linhaAtualDoProcessamento.substring(17, 18);
            // Type "1" adds to the total; any other type is collected as a reversal. For one
            // match, 100,00 of type "1" adds 100,00, and 100,00 of type "2" subtracts 100,00.
            for (int i = 0; i < listaReceitasTCE.size(); i++) {
                if (listaReceitasTCE.get(i).getNumeroReceitaOrcamentariaUG().equals(codigoReceita)) {
                    if (tipoReceita.equals("1")) {
                        Object valor = converteValor(valorReceita, campo.getType(), campo.getName());
                        valorTemp = valorTemp.add((BigDecimal) valor);
                    } else {
                        Object valor = converteValor(valorReceita, campo.getType(), campo.getName());
                        valorEstorno = valorEstorno.add((BigDecimal) valor);
                    }
                }
            }
            valorTemp = valorTemp.subtract(valorEstorno);
        } else if (classe.getSimpleName().equals("PrevisaoReceita")) {
            // PrevisaoReceita layout: code at 10-21 and value at 21-37, always added.
            String valorReceita = linhaAtualDoProcessamento.substring(21, 37);
            String codigoReceita = linhaAtualDoProcessamento.substring(10, 21);
            for (int i = 0; i < listaReceitasTCE.size(); i++) {
                if (listaReceitasTCE.get(i).getNumeroReceitaOrcamentariaUG().equals(codigoReceita)) {
                    Object valor = converteValor(valorReceita, campo.getType(), campo.getName());
                    valorTemp = valorTemp.add((BigDecimal) valor);
                }
            }
        }
    }

    /**
     * Handles an extra expense or revenue line only the first time its exact text appears in the
     * run. A repeated line zeroes valorDoEstorno so that atualizarValores subtracts nothing for
     * it.
     */
    private void calcularDiferenca(Class classe, Object valor) {
        if (classe.getSimpleName().equals("DespesaExtra")) {
            if (!linhasLidasDespesas.contains(linhaAtualDoProcessamento)) {
                linhasLidasDespesas.add(linhaAtualDoProcessamento);
                validarChaves(chavesDespesas, linhaAtualDoProcessamento, valor);
            } else {
                valorDoEstorno = BigDecimal.ZERO;
            }
        }
        if (classe.getSimpleName().equals("ReceitaExtra")) {
            if (!linhasLidasReceitas.contains(linhaAtualDoProcessamento)) {
                linhasLidasReceitas.add(linhaAtualDoProcessamento);
                validarChaves(chavesReceitas, linhaAtualDoProcessamento, valor);
            } else {
                valorDoEstorno = BigDecimal.ZERO;
            }
        }
    }

    /**
     * Builds a key from the line's characters 6-26, 26, 43-49 and 49-57. A new key either adds the
     * value to the total or, for type "2" at position 26, keeps it as the reversal to subtract; a
     * repeated key zeroes the reversal.
     */
    private void validarChaves(List<String> chaves, String linha, Object valor) {
        String chave = "";
        chave += linha.substring(6, 26);
        chave += linha.substring(26, 27);
        chave += linha.substring(43, 49);
        chave += linha.substring(49, 57);

        if (!chaves.contains(chave)) {
            chaves.add(chave);
            String tipo = linhaAtualDoProcessamento.substring(26, 27);

            // The value is not added here; atualizarValores subtracts it only when the mapped type
            // id is 2.
            if (tipo.equals("2")) {
                valorDoEstorno = (BigDecimal) valor;
            } else {
                valorTemp = valorTemp.add((BigDecimal) valor);
            }
        } else {
            valorDoEstorno = BigDecimal.ZERO;
        }
    }

    /**
     * Resolves each MapeamentoDireto field through matriz. Any failure logs and may prompt, then
     * rethrows, so importaTabela reports the row as MSG 3 and does not persist it.
     */
    private void setaCamposComMapDireto(Class classe) throws ParseException, Exception {
        MapeamentoDireto anotacaoCampo;
        String valorTexto; //Valor contido no arquivo
        Class targetEntity; //Classe alvo do mapeamento
        for (Field campo : camposMapDireto) {
            try {
                anotacaoCampo = campo.getAnnotation(MapeamentoDireto.class);
                valorTexto = linhaAtualDoProcessamento.substring(anotacaoCampo.inicio() - 1, anotacaoCampo.fim());
                targetEntity = anotacaoCampo.classeAlvo();
                setValorMapDireto(targetEntity, anotacaoCampo, valorTexto, campo, classe); //Pode lancar Exception, Exception
            } catch (Exception ex) {
                log("Erro ao tentar inserir o campo " + campo.getName() + "."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                log.error(getClass().getName() + " - metodo setaCamposComMapDireto", ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("Erro ao tentar inserir o campo " + campo.getName() + "."
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                }
                throw new Exception("Erro ao setar valor no objeto " + classe.getName() + "." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
            }
        }
    }

    /**
     * Converts the slice with the annotation's parameter type and uses the result as the key into
     * the target class's map. A missing map throws; a missing entry leaves the field unset and
     * records MSG 14 only when the annotation asks for it.
     */
    private void setValorMapDireto(Class targetEntity, MapeamentoDireto anotacaoCampo, String valorTexto, Field campo, Class classe) throws Exception {
        Object valor = null;
        Map<Object, Object> resultado = matriz.get(targetEntity);
        if (resultado == null) {
            throw new IllegalArgumentException("Não foi possível encontrar a lista das tabelas de " + targetEntity.getSimpleName());
        }
        // The key's type must match the map's keys; for example "007" converted as Integer becomes
        // 7 and only finds an entry keyed by 7.
        Object valorProcurado = converteValor(valorTexto, anotacaoCampo.typeParametroMapeamento(), campo.getName());
        valor = resultado.get(valorProcurado);

        if (valor != null) {
            set(objetoAtual, campo, valor, classe);
        } else if (anotacaoCampo.geraIncosistencia()) {
            listaInconsistencia.add("MSG 14: Não foi possível encontrar o campo " + campo.getName()
                    + " cujo valor é [" + valorTexto + "]." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
        }
    }

    /**
     * Resolves each MapeamentoIndireto field with a database query on the key fields aimed at the
     * field's type. Errors are logged and may prompt, but are not rethrown, so the row continues
     * with that field unset.
     */
    private void setaCamposComMapIndireto(Class classe) {
        for (Field campo : camposMapIndireto) {
            MapeamentoIndireto anotacao = campo.getAnnotation(MapeamentoIndireto.class);
            Object valor;
            try {
                Class targetEntity = campo.getType(); //Obtendo classe mapeada
                // Must come right before getEntity, which reads the named parameters this call
                // stores in valoresCamposChave.
                List<String> listaCamposValores = geraListaCamposChave(targetEntity); //Obtendo lista de condicoes
                valor = getEntity(targetEntity, listaCamposValores); //Consultando banco de dados
                if (valor != null) {
                    set(objetoAtual, campo, valor, classe); //Pode lancar Exception
                } else {
                    // In AtualizacaoOrcamentaria only, a Dotacao that does not exist yet is
                    // created from the line instead of being reported.
                    if (campo.getType().equals(Dotacao.class) && classe.equals(AtualizacaoOrcamentaria.class)) {
                        valor = criarDotacao(linhaAtualDoProcessamento);
                        if (valor != null) {
                            set(objetoAtual, campo, valor, classe); //Pode lancar Exception
                        }
                    }
                }
                if (valor == null && anotacao.geraIncosistencia()) {//Gerando incosistencia quando nao for encontrado o valor procurado
                    listaInconsistencia.add("Não foi possível encontrar o campo " + campo.getName() + "." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!ignorarErros) {
                    log("Erro ao inserir valor de campo com mapeamento indireto da classe " + classe.getSimpleName() + "."
                            + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                    log.error(getClass().getName() + " - metodo setaCamposComMapIndireto", ex);
                    if (!ignorarErros && importarComPausa && !isAbortar()) {
                        setAbortar(!deveProsseguir("Erro ao inserir valor." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                    }
                }
            }
        }
    }

    /**
     * Calls the JavaBean setter instead of writing the field. The field "valorPago" calls
     * setValorPago with a parameter of exactly the field's type. All reflection errors become a
     * plain Exception naming the class.
     */
    private void set(Object objeto, Field campo, Object valor, Class classe) throws Exception {
        String nomeDoMetodo = "set" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1);
        try {
            classe.getMethod(nomeDoMetodo, campo.getType()).invoke(objeto, valor);
        } catch (IllegalAccessException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (IllegalArgumentException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (InvocationTargetException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (NoSuchMethodException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (SecurityException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        }
    }

    /**
     * Converts a trimmed slice to the requested type. Empty text gives null, and parse errors
     * record an MSG 15/16 inconsistency and return null. A type not handled below, or a Boolean
     * other than S/1/N/0, records MSG 16 and throws IllegalArgumentException.
     */
    private Object converteValor(String valor, Class classeCampo, String nomeCampo) {
        valor = valor.trim();
        if (valor.equalsIgnoreCase("")) {
            return null;
        }
        if (classeCampo.equals(String.class)) {
            return valor;
        }
        if (classeCampo.equals(Integer.class)) {
            try {
                return (new Integer(Integer.parseInt(valor)));
            } catch (NumberFormatException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico. "
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo converteValor", p);
                return null;
            }
        }
        if (classeCampo.equals(Long.class)) {
            try {
                return (new Long(Long.parseLong(valor)));
            } catch (NumberFormatException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico. "
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo converteValor", p);
                return null;
            }
        }
        //Conversao do Tipo Valor
        if (classeCampo.equals(BigDecimal.class)) {
            //Os campos valorAtualizado e valorUtilizado dispensam a virgula como separador decimal
            if (!nomeCampo.equalsIgnoreCase("valorAtualizado") && !nomeCampo.equalsIgnoreCase("ValorUtilizado")) {
                // Values other than valorAtualizado and valorUtilizado (case-insensitive) must
                // contain a comma; "1234" is rejected and "1234,00" accepted.
                Pattern padrao = Pattern.compile(".*,.*"); //Verifica se o campo tem vírgula na sua composição
                Matcher virgula = padrao.matcher(valor);
                if (!virgula.matches()) {
                    listaInconsistencia.add("MSG 15: Erro ao converter valor de campo "
                            + nomeCampo + " para o formato valor (a vírgula como separador de decimal é obrigatória)." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento));
                    log.error(getClass().getName() + " - metodo converteValor");
                    return null;
                }
            }
            // pt-BR uses "." for grouping and "," for decimals, so "1.234,56" parses to 1234.56.
            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("pt", "BR"));
            df.setMinimumFractionDigits(2);
            Number number = null;
            try {
                number = df.parse(valor);
            } catch (ParseException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo converteValor", p);
                return null;
            }
            // The number goes through double and is rounded to two decimals, half down.
            return (new BigDecimal(number.doubleValue())).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        }
        if (classeCampo.equals(Date.class)) {
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
            try {
                return formatter.parse(valor);
            } catch (ParseException p) {
                listaInconsistencia.add("MSG 16: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato de data." + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo converteValor", p);
                return null;
            }
        }
        if (classeCampo.equals(Short.class)) {
            try {
                return new Short(Short.parseShort(valor));
            } catch (NumberFormatException n) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numérico."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo converteValor", n);
                return null;
            }
        }
        if (classeCampo.equals(Boolean.class)) {
            if (valor.equals("S") || valor.equals("1")) {
                return true;
            }
            if (valor.equals("N") || valor.equals("0")) {
                return false;
            }
        }
        listaInconsistencia.add("MSG 16: Erro causado por tipo de dado desconhecido pela aplicação. Tipo encontrado: "
                + classeCampo.getSimpleName() + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
        throw new IllegalArgumentException("O Tipo de dado do campo " + nomeCampo + " não foi tratado.");
    }

    /**
     * Runs "From Entity where ..." with the conditions joined by "and", binds the string
     * parameters from valoresCamposChave, and returns the single match, or null when there are
     * none or several.
     */
    private Object getEntity(Class targetEntity, List<String> listaCamposValores) {
        try {
            StringBuilder consulta = new StringBuilder("");
            for (String s : listaCamposValores) {
                // For conditions "a = :chave0 " and "b = 5 " the clause is "where a = :chave0 and
                // b = 5 ".
                consulta.append(consulta.toString().equals("") ? "where " : "and ");
                consulta.append(s);
            }

            // Only active authorizing officers are matched.
            if (targetEntity.equals(Ordenador.class)) {
                consulta.append(" and statusSituacao = true ");
            }
            // Account balances are restricted to the reference month of the application-wide unit
            // in Principal, not the constructor's unit.
            if (targetEntity.equals(SaldosContasContabeis.class)) {
                consulta.append(" and mesReferencia = ");
                consulta.append(Principal.unidadeGestora.getMesReferencia());
            }
            Query query = null;
            query = entityManager.createQuery("From " + targetEntity.getSimpleName() + " " + consulta.toString());
            if (query == null) {
                return null;
            }
            for (Map.Entry<String, Object> parametro : valoresCamposChave.entrySet()) {
                query.setParameter(parametro.getKey(), parametro.getValue());
            }
            return query.getSingleResult();
        } catch (NoResultException ex) {
            return null;
        } catch (NonUniqueResultException ex) {
            return null;
        }
    }

    /**
     * Chooses the tables for the reference month and drops RelacionamentoReceitaExtra and
     * RelacionamentoDespesaExtra. Each query keeps only tables flagged 'S' and orders them by
     * ordemImportacao.
     */
    private List<ClasseImportacao> getClassesImportacao(UnidadeGestora unidadeGestora) {
        int mesReferencia = unidadeGestora.getMesReferencia().shortValue();
        int mesInicial = unidadeGestora.getMesInicial().shortValue();
        int anoReferencia = unidadeGestora.getAnoReferencia().shortValue();
        int anoInicial = unidadeGestora.getAnoInicial().shortValue();
        boolean prefeitura = UtilsSagres.isPrefeitura(unidadeGestora);
        List<ClasseImportacao> lista = null;

        // The first month of the year, or the unit's first month of reporting, imports everything
        // but "final anual". With reference and initial month both 5 in the initial year, month 5
        // gets the annual tables too.
        if (mesReferencia == 1 || (mesReferencia == mesInicial && anoReferencia == anoInicial)) {
            //anual/mensal, mensal, anual e mensal/final anual
            lista = entityManager.createQuery("FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND "
                    + "(periodo = 'anual/mensal' OR periodo = 'mensal' OR periodo = 'anual' OR periodo = 'mensal/final anual') order by ordemImportacao asc").getResultList();
        } else {
            // Months 2 to 12 that are not the unit's first month get only the monthly periods.
            if (mesReferencia >= 2 && mesReferencia <= 12) {
                //anual/mensal, mensal e mensal/final anual
                lista = entityManager.createQuery("FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND "
                        + "(periodo = 'anual/mensal' OR periodo = 'mensal' OR "
                        + "periodo = 'mensal/final anual') order by ordemImportacao asc").getResultList();
            }
            // Quando é final do ano, a unidade que não é prefeitura NÃO importa
            // SaldosContasContabeis e SaldosContasCorrentes
            else {
                //final anual e mensal/final anual
                if (prefeitura) {
                    lista = entityManager.createQuery("FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND "
                            + "(periodo = 'final anual' OR periodo = 'mensal/final anual') order by ordemImportacao asc").getResultList();
                } else {
                    // Any other month value is treated as year end; units that are not prefeituras
                    // skip the two balance tables there.
                    lista = entityManager.createQuery("FROM ClasseImportacao WHERE indicadorImportacao = 'S' AND "
                            + "(periodo = 'final anual' OR periodo = 'mensal/final anual') AND (nome <> 'SaldosContasContabeis' AND nome <> 'SaldosContasCorrentes') order by ordemImportacao asc").getResultList();
                }
            }

        }

        List<ClasseImportacao> novaLista = new ArrayList<ClasseImportacao>();

        for (ClasseImportacao c : lista) {
            if (c.getNome().equals("RelacionamentoReceitaExtra") || c.getNome().equals("RelacionamentoDespesaExtra")) {
                continue;
            }
            novaLista.add(c);
        }

        return novaLista;
    }

    /**
     * Formats a numeric key value for inlining into a query; strings are instead bound as
     * parameters in geraListaCamposChave.
     */
    private String getColuna(Class classe, String coluna) {
        if (classe.equals(String.class)) {//Se for string adiciono aspas para não ocorrer erros
            coluna = "'" + coluna.replace("'", "''") + "'";
        } else {
            // Strips one leading zero and nothing more: "007" becomes "07", "0" stays "0". Other
            // values are trimmed.
            if (coluna.substring(0, 1).equals("0") && coluna.length() > 1) {
                coluna = coluna.substring(1);
            } else {
                coluna = coluna.trim();
            }
            // Only optionally signed integers or decimals with a dot pass; anything else throws,
            // which fails the indirect mapping for the row.
            if (!coluna.trim().matches("[+-]?\\d+(\\.\\d+)?")) {
                throw new IllegalArgumentException("Valor numérico inválido: [" + coluna + "]");
            }
        }
        return coluna;
    }

    /**
     * Builds the conditions for one target class from the key fields aimed at it, and rebuilds
     * valoresCamposChave from scratch. A short line records an inconsistency and leaves that
     * condition out, so the query has fewer restrictions.
     */
    private List<String> geraListaCamposChave(Class classeAlvo) {
        List<String> listaCondicoes = new ArrayList<String>(); //Verificar se deve ser usado Set
        valoresCamposChave.clear();
        for (Field field : camposChave) {
            AtributoChave atributoChave = null;
            try {
                atributoChave = field.getAnnotation(AtributoChave.class);
                if (atributoChave.classeAlvo().equals(classeAlvo)) {
                    String valor = "";
                    // For SaldoMensal the year and month keys come from the application-wide unit
                    // in Principal, not from the line.
                    if (classeAlvo.equals(SaldoMensal.class)
                            && (field.getName().equals("anoSaldoMensal") || field.getName().equals("mesSaldoMensal"))) {
                        //Mes e ano vem da unidade gestora informada, nao da linha do arquivo
                        if (field.getName().equals("anoSaldoMensal")) {
                            valor = String.valueOf(Principal.unidadeGestora.getAnoReferencia());
                        } else {
                            valor = String.valueOf(Principal.unidadeGestora.getMesReferencia());
                        }
                    } else {
                        valor = linhaAtualDoProcessamento.substring(atributoChave.inicio() - 1, atributoChave.fim());
                    }


                    String chave = atributoChave.mapeamento();
                    // String keys become numbered parameters: the first one is "campo = :chave0 "
                    // with its value in the map. Other types are inlined after getColuna.
                    if (field.getType().equals(String.class)) {
                        String parametro = "chave" + valoresCamposChave.size();
                        valoresCamposChave.put(parametro, valor);
                        listaCondicoes.add(chave + " = :" + parametro + " ");
                    } else {
                        valor = getColuna(field.getType(), valor);
                        listaCondicoes.add(chave + " = " + valor + " ");
                    }
                }
            } catch (IndexOutOfBoundsException i) {
                listaInconsistencia.add("Erro ao acessar os caracteres nas posições ("
                        + (atributoChave.inicio() - 1) + ","
                        + atributoChave.fim() + ")."
                        + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
                log.error(getClass().getName() + " - metodo geraListaCamposChave", i);
            }
        }
        return listaCondicoes;
    }

    /**
     * Validates the object and records each violation as an inconsistency without persisting.
     * Otherwise it optionally asks the entity's own getNamedQuery for a count of matching rows and
     * persists only when that count is zero.
     */
    private void gravar(Object objeto, Class classe, List<String> listaClasses) throws LinhaDuplicadaException {

        if (listaClasses == null) {
            listaClasses = new ArrayList<String>();
        }
        //Cria a lista de validação resultado
        List<String> erros = validateEntity(objeto);
        //Havendo erros de validação, o registro não é gravado
        if (erros != null) {
            for (String s : erros) {
                listaInconsistencia.add("Inconsistência no arquivo " + objeto.getClass().getSimpleName() + " " + s + " na linha " + numLinha);
            }
        } else {
            //verifica se existem registros de acordo com a chave
            //as consultas de verificação estão nos métodos getNamedQuery de cada classe
            if (verificarDuplicidade || (listaClasses.contains(objeto.getClass().getSimpleName()) && !verificarDuplicidade)) {

                Query query = null;
                try {
                    //reflexão para chamar o método getNamedQuery da classe
                    Method getNamedQuery = classe.getMethod("getNamedQuery", Object.class, EntityManager.class);
                    query = (Query) getNamedQuery.invoke(objeto, objeto, entityManager);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
                Long count = new Long(0);
                try {
                    if (query != null) {
                        count = (Long) query.getSingleResult();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = new Long(0);
                }
                //checando se o registro já existe
                if (count.intValue() > 0) {
                    if (!verificarDuplicidade) {
                        throw new LinhaDuplicadaException("Linha duplicada.");
                    }
                    return;
                }
            }

            // Persisting only queues the insert; it is written at the next flush every thousand
            // lines or at file end.
            entityManager.persist(objeto);
        }

    }

    public List<String> getListaLog() {
        return listaLog;
    }

    public void setListaLog(List<String> listaLog) {
        this.listaLog = listaLog;
    }

    public List<String> getListaInconsistencia() {
        return listaInconsistencia;
    }

    public void setListaInconsistencia(List<String> listaInconsistencia) {
        this.listaInconsistencia = listaInconsistencia;
    }

    /**
     * Reads the same importarComPausa flag that enables the Prosseguir/Abortar dialogs.
     */
    public boolean isSimulacao() {
        return importarComPausa;
    }

    public void setSimulacao(boolean simulacao) {
        this.importarComPausa = simulacao;
    }

    public List<ClasseImportacao> getListaTabelas() {
        return listaTabelas;
    }

    public void setListaTabelas(List<ClasseImportacao> listaTabelas) {
        this.listaTabelas = listaTabelas;
    }

    /**
     * Sets the unit, when the class has setUnidadeGestora, and the reference year and month from
     * the constructor's unit. A class without the year or month setter makes getMethod throw
     * NoSuchMethodException straight out, failing the row.
     */
    private void setDadosBasicos(Class classe) throws Exception {
        Method setUnidadeGestora = null;
        try {
            setUnidadeGestora = classe.getMethod("setUnidadeGestora", UnidadeGestora.class);
        } catch (NoSuchMethodException n) {
            //Não faz nada
        }
        Method setAnoReferencia = classe.getMethod("setAnoReferencia", Short.class);
        Method setMesReferencia = classe.getMethod("setMesReferencia", Short.class);
        try {
            if (setUnidadeGestora != null) {
                setUnidadeGestora.invoke(objetoAtual, unidadeGestora);
            }
            setAnoReferencia.invoke(objetoAtual, unidadeGestora.getAnoReferencia());
            setMesReferencia.invoke(objetoAtual, unidadeGestora.getMesReferencia());
        } catch (IllegalAccessException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName()
                    + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
        } catch (IllegalArgumentException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName()
                    + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
        } catch (InvocationTargetException ex) {
            log.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName()
                    + montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString()));
        }
    }

    /**
     * Adds to the screen log list shown to the user, not to log4j.
     */
    private void log(String log) {
        this.listaLog.add(log);
    }

    /**
     * Validates with the default Bean Validation group and collects only the messages. It returns
     * null, not an empty list, when there are no violations, which is what gravar tests for.
     */
    protected List<String> validateEntity(Object t) {
        List<String> erros = new ArrayList<String>();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(t, new Class[0]);
        for (Iterator it = constraintViolations.iterator(); it.hasNext();) {
            ConstraintViolation violation = (ConstraintViolation) it.next();
            erros.add(violation.getMessage());
        }
        return erros.isEmpty() ? null : erros;
    }

    private boolean deveProsseguir(String mensagem) {
        String[] opcoes = new String[]{"Prosseguir", "Abortar"};
        if (this.abortar) {
            return true;
        }
        // "Prosseguir" is the first option and maps to YES_OPTION; "Abortar", the default, and
        // closing the dialog count as not continuing.
        int resp = JOptionPane.showOptionDialog(component, mensagem + "\nDeseja ignorar este erro e prosseguir?",
                "Prosseguir processando...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, "Abortar");
        // Once the user continues, ignorarErros stays true and no further dialogs appear until
        // processar runs again.
        ignorarErros = (resp == JOptionPane.YES_OPTION);
        return (resp == JOptionPane.YES_OPTION);
    }

    public boolean isAbortar() {
        return abortar;
    }

    /**
     * Public so that code outside the loop can stop it; importaTabela checks the flag before each
     * line and processar after each table.
     */
    public void setAbortar(boolean abortar) {
        this.abortar = abortar;
    }

    /**
     * Builds and persists a new Dotacao from an AtualizacaoOrcamentaria line with all values zero.
     * Each component comes from a single-result lookup on a fixed slice, e.g. function at 20-22,
     * subfunction at 22-25, program at 25-29. A missing component records a line-specific
     * inconsistency and rethrows.
     */
    private Dotacao criarDotacao(String linha) throws Exception {
        Dotacao dotacao = new Dotacao();
        dotacao.setAno(unidadeGestora.getAnoReferencia());
        dotacao.setMesReferencia(unidadeGestora.getMesReferencia());
        dotacao.setAnoReferencia(unidadeGestora.getAnoReferencia());
        dotacao.setUnidadeGestora(unidadeGestora);

        try {
            // The budget for the reference year must exist; the year is inlined as a number.
            Orcamento orc = (Orcamento) getObject("Orcamento", "ano = " + unidadeGestora.getAnoReferencia());
            dotacao.setOrcamento(orc);

            UnidadeOrcamentaria uo = (UnidadeOrcamentaria) getObject("UnidadeOrcamentaria",
                    "numeroUnidadeOrcamentaria = :p0", linha.substring(10, 20));
            dotacao.setUnidadeOrcamentaria(uo);

            // Numeric codes are parsed with Integer.parseInt, so "04" queries numero = 4;
            // non-digits throw NumberFormatException, which the generic catch reports.
            CodigoFuncao f = (CodigoFuncao) getObject("CodigoFuncao",
                    "numero = " + Integer.parseInt(linha.substring(20, 22)) + " ");
            dotacao.setCodigoFuncao(f);

            CodigoSubFuncao sf = (CodigoSubFuncao) getObject("CodigoSubFuncao",
                    "numero = " + Integer.parseInt(linha.substring(22, 25)) + " ");
            dotacao.setCodigoSubfuncao(sf);

            Programa p = (Programa) getObject("Programa",
                    "numeroPrograma = :p0 ", linha.substring(25, 29));
            dotacao.setPrograma(p);

            Acao a = (Acao) getObject("Acao", "numero = :p0 "
                    + "and tipoAcao.numero = :p1 ", linha.substring(29, 35), linha.substring(35, 36));
            dotacao.setAcao(a);

            RelacionamentoFonteRecurso relacionamentoFonteRecurso = (RelacionamentoFonteRecurso) getObject("RelacionamentoFonteRecurso",
                    "codigoFonteRecursoUG = :p0 ", linha.substring(36, 42));
            dotacao.setRelacionamentoFonteRecurso(relacionamentoFonteRecurso);

            CodigoCategoriaEconomica cat = (CodigoCategoriaEconomica) getObject("CodigoCategoriaEconomica",
                    "numero = " + Integer.parseInt(linha.substring(60, 61)) + " ");
            dotacao.setCodigoCategoriaEconomica(cat);

            CodigoElementoDespesa elemento = (CodigoElementoDespesa) getObject("CodigoElementoDespesa",
                    "numero = :p0 ", linha.substring(64, 66));
            dotacao.setCodigoElementoDespesa(elemento);

            CodigoNaturezaDespesa natureza = (CodigoNaturezaDespesa) getObject("CodigoNaturezaDespesa",
                    "numero = " + Integer.parseInt(linha.substring(61, 62)) + " ");
            dotacao.setCodigoNaturezaDespesa(natureza);

            CodigoModalidadeDespesa modalidade = (CodigoModalidadeDespesa) getObject("CodigoModalidadeDespesa",
                    "numero = " + Integer.parseInt(linha.substring(62, 64)) + " ");
            dotacao.setModalidadeDespesa(modalidade);

            // Classification text comes straight from characters 44-50, without any lookup.
            dotacao.setClassificacao(linha.substring(44, 50));

            // Valores da nova dotação iniciados com zero
            dotacao.setValorOrcado(BigDecimal.ZERO);
            dotacao.setValorAtualizado(BigDecimal.ZERO);
            dotacao.setValorUtilizado(BigDecimal.ZERO);

            // Persisted here so that the AtualizacaoOrcamentaria can reference it when it is
            // persisted later.
            entityManager.persist(dotacao);
        } catch (NoResultException n) {
            listaInconsistencia.add("No arquivo de atualização orçamentária, na linha " + numLinha + ", possui uma dotação não cadastrada. "
                    + "O sistema ao tentar cadastrar esta dotação encontrou um erro, pois um dos campos que compõe esta dotação não existe.");
            throw n;

        } catch (Exception e) {
            listaInconsistencia.add("No arquivo de atualização orçamentária, na linha " + numLinha + ", possui uma dotação não cadastrada. "
                    + "O sistema ao tentar cadastrar esta dotação encontrou um erro, verifique se os campos informados estão corretos.");
            throw e;
        }
        return dotacao;
    }

    /**
     * The condition is inlined as given; getSingleResult throws when there is not exactly one
     * match.
     */
    private Object getObject(String entidade, String condicao) {
        return entityManager.createQuery("From " + entidade + " where " + condicao).getSingleResult();
    }

    /**
     * Parameters are bound by position as :p0, :p1 and so on, so the condition must use those
     * names in the same order as the arguments.
     */
    private Object getObject(String entidade, String condicao, Object... parametros) {
        Query query = entityManager.createQuery("From " + entidade + " where " + condicao);
        for (int i = 0; i < parametros.length; i++) {
            query.setParameter("p" + i, parametros[i]);
        }
        return query.getSingleResult();
    }

    /**
     * Returns the 0-based slice in brackets, or " não identificado(a)" when the line is null or
     * too short.
     */
    private String getAtributo(int inicio, int fim) {
        try {
            return "[" + linhaAtualDoProcessamento.substring(inicio, fim) + "]";
        } catch (Exception e) {
            return " não identificado(a)";
        }
    }

    /**
     * Prefixes the message with the line number and file name, then appends the entity's own
     * montaIdentificadorRegistro(String) text. When that method is absent, method stays null and
     * the invoke fails into the last catch, appending the raw line followed by "<4>".
     */
    private String montaIdentificadorRegistro(Object o, String row) {
        Class targetClass = o.getClass();
        Method method = null;
        String linhaEArquivo = " Linha: " + this.numLinha + " do arquivo: " + classeImportacao.getNomeArquivo() + " ";
        try {
            method = targetClass.getMethod("montaIdentificadorRegistro", String.class);
        } catch (NoSuchMethodException ex) {
            //Se não houver o método específico, esta exceção será lançada
            System.out.println("NoSuchMethodException");
        } catch (SecurityException ex) {
            System.out.println("SecurityException");
        }
        // The markers <1> to <4> tell which reflection failure made it fall back to the raw line.
        try {
            linhaEArquivo += (String) method.invoke(o, row);
        } catch (IllegalAccessException ex) {
            log.error("Erro ", ex);
            linhaEArquivo += row + "<1>";
            System.out.println("IllegalAccessException");
        } catch (IllegalArgumentException ex) {
            log.error("Erro ", ex);
            linhaEArquivo += row + "<2>";
            System.out.println("IllegalArgumentException");
        } catch (InvocationTargetException ex) {
            log.error("Erro ", ex);
            linhaEArquivo += row + "<3>";
            System.out.println("InvocationTargetException");
        } catch (Exception ex) {
            log.error("Erro ", ex);
            linhaEArquivo += row + "<4>";
            System.out.println("Exception");

        }
        return linhaEArquivo;
    }

    /**
     * Only detaches; without a preceding entityManager.flush(), changes still pending are not
     * written.
     */
    public void flush() {
        entityManager.clear();
    }

}
