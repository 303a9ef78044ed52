/*
 * Exports one XML file per entity class flagged for export, zips them, stores an MD5 of that zip
 * in a hash file, and wraps both in a password-protected archive named after the managing unit's
 * code, month and year. The constructor loads the ClasseExportacao list and opens a transaction.
 * processar then walks the list, and for each class exportarClasse resolves the entity by name,
 * queries its rows, fills transient fields by reflection, tells XStream which fields to skip and
 * writes the XML. Each ClasseExportacao is updated in place with status, row count and summed
 * value, while user messages collect in listaLog. The progress-bar variant also builds a PDF
 * summary that needs codigoHash, so geraHash must run before gerarResumoRemessa.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.entity.v2015.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2015.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2015.EntityTCE;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2015.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2015.RetencaoResto;
import br.gov.pi.tce.sagres.entity.v2015.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.importacao.ArquivoTexto;
import br.gov.pi.tce.sagres.importacao.AtributoChave;
import br.gov.pi.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pi.tce.sagres.importacao.Somar;
import br.gov.pi.tce.sagres.sql.ConsultaRelatorio;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.OperadorRC4;
import br.gov.pi.tce.sagres.utils.Zipper;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.hibernate.converter.HibernateProxyConverter;
import com.thoughtworks.xstream.hibernate.mapper.HibernateMapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Transient;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Each instance is bound to one output directory and one UnidadeGestora, and reuses a single
 * XStream across all classes. Aliases and omitted fields registered for one class therefore stay
 * in effect for every later class in the same run.
 */
public class Exportacao {

    private EntityManager entityManager;
    private File diretorioExportacao;
    /**
     * User-facing messages in the order they were produced; entries made only of spaces act as
     * blank spacer lines.
     */
    private List<String> listaLog;
    /**
     * Loaded once in the constructor; exportarClasse writes situacao, registrosLidos, valor and
     * informacoes back into these same objects.
     */
    private List<ClasseExportacao> listaTabelas;
    private XStream xStream;
    private UnidadeGestora unidadeGestora;
    /**
     * Chosen once from os.name: "/" only when the upper-cased name contains LINUX, a backslash for
     * every other system. It is used only for the per-class XML paths, while other paths use the
     * file.separator property.
     */
    private final String SEPARADOR_DIRETORIO = (System.getProperty("os.name").toUpperCase().contains("LINUX") ? "/" : "\\");
    private Logger log = Logger.getLogger(Exportacao.class);
    /**
     * Null until geraHash succeeds; gerarResumoRemessa passes it to the report as CODIGOHASH.
     */
    private String codigoHash;

    public Exportacao(EntityManager em, File diretorioExportacao, UnidadeGestora unidadeGestora) {
        // relações LAZY aninhadas chegam como proxies do Hibernate: grava a entidade real, com o nome dela
        this.xStream = new XStream() {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                return new HibernateMapper(next);
            }
        };
        // Works together with the HibernateMapper above, so proxy instances are serialized through
        // the proxied entity rather than the proxy class.
        xStream.registerConverter(new HibernateProxyConverter());
        this.entityManager = em;
        this.diretorioExportacao = diretorioExportacao;
        this.listaLog = new ArrayList();
        // Runs before the transaction check below, using the entityManager assigned on the
        // previous line.
        this.listaTabelas = getClassesExportacao();
        this.unidadeGestora = unidadeGestora;
        // A transaction left active by earlier work is rolled back and its pending changes
        // discarded, so the export starts in a fresh one.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        this.entityManager.getTransaction().begin();
    }

    /**
     * Builds an absolute path prefix from the directory, a separator, the unit code, a two-digit
     * month and the year. For example, code 123, month 3 and year 2015 give <dir>/123032015, while
     * month 13 stays as 13.
     */
    private String getCaminhoENomeParcialArquivo() {
        String retorno = diretorioExportacao.getAbsolutePath();
        retorno = retorno + System.getProperty("file.separator");
        retorno = retorno + this.unidadeGestora.getCodigoUG();
        if (this.unidadeGestora.getMesReferencia() > 9) {
            retorno = retorno + this.unidadeGestora.getMesReferencia();
        } else {
            retorno = retorno + "0" + this.unidadeGestora.getMesReferencia();
        }
        retorno = retorno + this.unidadeGestora.getAnoReferencia();
        return retorno;
    }

    /**
     * Runs the same pipeline as the progress-bar variant but produces no summary report. Classes
     * whose export returned no file are simply left out of the zip.
     */
    public void processar() throws Exception {
        List<File> arquivos = new ArrayList();
        for (ClasseExportacao c : getListaTabelas()) {
            System.out.print(c.getNomeClasse());
            log("   ");
            log("Gerando arquivo " + c.getNomeClasse() + ".xml");
            File file = exportarClasse(c);
            if (file != null) {
                arquivos.add(file);
            }
        }
        // compacta deletes the individual XML files once the zip is written; on failure the files
        // are deleted and null is returned.
        File arquivoCompactado = compactar(arquivos);
        File arquivoHash = geraHash(arquivoCompactado);
        Zipper zip = new Zipper();
        // Intermediate archive holding the inner zip and hash.txt; it is the input for the
        // password-protected copy built below.
        File dados = new File(this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");

        File[] files = {arquivoCompactado, arquivoHash};

        try {
            zip.criarZip(dados, files);
            zip.fecharZip();
            // The final name repeats the code, two-digit month and year pattern of
            // getCaminhoENomeParcialArquivo with the suffix BM.zip, for example 123032015BM.zip.
            zip.addPasswordAndClose(this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator")
                    + this.unidadeGestora.getCodigoUG() + (this.unidadeGestora.getMesReferencia() > 9 ? this.unidadeGestora.getMesReferencia() : "0" + this.unidadeGestora.getMesReferencia()) + this.unidadeGestora.getAnoReferencia() + "BM.zip", dados.getAbsolutePath(), "<ZIP_PASSWORD>");
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            // The caught exception is replaced by one with an empty message; the explanation for
            // the user is in listaLog.
            throw new Exception("");
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        }
        // Removes the temporary inner zip and hash file only after the outer archive has been
        // produced.
        arquivoHash.delete();
        arquivoCompactado.delete();
    }

    /**
     * Same flow as processar(), but it also shows each class name on the progress bar and writes
     * the PDF summary.
     */
    public void processar(JProgressBar jPBWait) throws Exception {
        List<File> arquivos = new ArrayList();
        for (ClasseExportacao c : getListaTabelas()) {
            System.out.print("Exportando dados <<" + c.getNomeClasse());
            // The bar's text is replaced on every iteration, so it always shows the class
            // currently being exported.
            jPBWait.setString("Exportando dados <<" + c.getNomeClasse() + ">>");
            jPBWait.repaint();
            log("   ");
            log("Gerando arquivo " + c.getNomeClasse() + ".xml");
            File file = exportarClasse(c);
            if (file != null) {
                arquivos.add(file);
            }
        }

        File arquivoCompactado = compactar(arquivos);
        File arquivoHash = geraHash(arquivoCompactado);
        // Must come after geraHash, because the report reads codigoHash set there.
        gerarResumoRemessa(this.getCaminhoENomeParcialArquivo());

        Zipper zip = new Zipper();
        File dados = new File(this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");

        File[] files = {arquivoCompactado, arquivoHash};

        try {
            zip.criarZip(dados, files);
            zip.fecharZip();
            zip.addPasswordAndClose(this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator")
                    + this.unidadeGestora.getCodigoUG() + (this.unidadeGestora.getMesReferencia() > 9 ? this.unidadeGestora.getMesReferencia() : "0" + this.unidadeGestora.getMesReferencia()) + this.unidadeGestora.getAnoReferencia() + "BM.zip", dados.getAbsolutePath(), "<ZIP_PASSWORD>");
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            throw new Exception("");
        }
        arquivoHash.delete();
        arquivoCompactado.delete();
    }

    /**
     * Writes the XML string unchanged to <dir>/<NomeClasse>.xml as ISO-8859-1 bytes, where
     * String.getBytes replaces characters outside that charset. On IOException it logs to log4j
     * and returns null, so the caller gets no file.
     */
    private File criptografarArquivos(ClasseExportacao classeExportacao, String xml) {
        try {
            File file = new File(this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + classeExportacao.getNomeClasse() + ".xml");
            FileOutputStream fs = new FileOutputStream(file);
            // encoding do arquivo ISO-8859-1
            byte[] arquivo = xml.getBytes("ISO-8859-1");
            fs.write(arquivo);
            fs.flush();
            fs.close();
            return file;
        } catch (IOException ex) {
            log.error("Erro ao abrir arquivo " + classeExportacao.getNomeClasse() + ".xml", ex);
        }
        return null;
    }

    /**
     * Wraps compacta so that the callers never see the exceptions. On either failure it logs the
     * same user message, deletes the XML files and returns null.
     */
    private File compactar(List<File> arquivos) {
        try {
            return compacta(arquivos, this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator"));
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            apagarArquivos(arquivos);
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            apagarArquivos(arquivos);
        }
        return null;
    }

    /**
     * Reads the whole zip into memory, digests it with MD5 and turns the digest into 32 lowercase
     * hex characters. The text is stored in codigoHash and written to hash.txt in the export
     * directory, whose File is returned; on failure the method returns null.
     */
    private File geraHash(File arquivoZip) {
        try {
            File saida = new File(this.diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "hash.txt");
            byte[] arq = OperadorRC4.getBytesFromFile(arquivoZip);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultado = md5.digest(arq);
            String hash = converteMd5(resultado);
            setCodigoHash(hash);
            ArquivoTexto arqTexto = new ArquivoTexto(saida);
            arqTexto.gravar(hash);
            return saida;
        } catch (NoSuchAlgorithmException ex) {

        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo Hash com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
        }
        return null;
    }

    /**
     * The loop runs exactly 16 times, matching the 16-byte length of an MD5 digest, and each byte
     * becomes two hex characters.
     */
    private String converteMd5(byte[] codigo) {
        String hexDigits = "0123456789abcdef";
        StringBuffer sbuffer = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            /* O byte possui um range de valores de -128
             * até +127. Para realizarmos a conversão
             * do MD5 bruto em Hexa, precisamos dos valores
             * de 0 até 255, por isso aplicamos a máscara
             * 0xFF ao byte obtido.
             */
            int j = codigo[i] & 0xFF;
            // High nibble first, then low nibble: a byte of -1 masks to 255 and gives "ff", and a
            // byte of 10 gives "0a".
            sbuffer.append(hexDigits.charAt(j / 16));
            sbuffer.append(hexDigits.charAt(j % 16));
        }
        return String.valueOf(sbuffer);
    }

    /**
     * Always writes <path>arquivos.zip. The source files are deleted only after criarZip returns
     * normally; if it throws, deletion is left to compactar.
     */
    private File compacta(List<File> arquivos, String path) throws ZipException, IOException {
        Zipper zip = new Zipper();
        File arquivoCompactado = new File(path + "arquivos.zip");
        zip.criarZip(arquivoCompactado, arquivos);
        apagarArquivos(arquivos);
        return arquivoCompactado;
    }

    private void apagarArquivos(List<File> arquivos) {
        for (File f : arquivos) {
            f.delete();
        }
    }

    /**
     * Returns the written XML file, or null when the class name cannot be resolved or the XML
     * could not be written. The ClasseExportacao is marked OK with its row count and summed value,
     * or ERRO when serialization fails.
     */
    private File exportarClasse(ClasseExportacao classeExportacao) {
        File output = null;
        try {
            // The stored name must be a simple class name inside the entity.v2015 package,
            // otherwise ClassNotFoundException leaves this item's status untouched.
            Class classe = Class.forName("br.gov.pi.tce.sagres.entity.v2015." + classeExportacao.getNomeClasse());
            List<Object> listaObjetos = listaObjetos(classe);
            // A null list and an empty list produce the same "sem registros" message.
            if (listaObjetos == null || listaObjetos.isEmpty()) {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
            } else {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
            }
            try {
                System.out.println("inicializarTransientesTransiente: " + classe.getName());
                // Transients are filled before serialization so that values computed by
                // inicializaTransientes are included in the XML.
                inicializarTransientes(classe, listaObjetos);

                // Makes the list elements use the simple class name as their XML tag instead of
                // the fully qualified name.
                xStream.alias(classe.getSimpleName(), Class.forName(classe.getName()));

                System.out.println("omiteAtributosDesnecessarios: " + classe.getName());

                // Must be called before toXML, because XStream applies the omitted fields while it
                // serializes.
                omiteAtributosDesnecessarios(xStream, classe);

                output = criptografarArquivos(classeExportacao, xStream.toXML(listaObjetos));

                classeExportacao.setSituacao("OK");
                classeExportacao.setRegistrosLidos(listaObjetos.size());
                // getValor runs its own sum query, separate from the list above.
                classeExportacao.setValor(getValor(classe));
                if (listaObjetos.isEmpty()) {
                    classeExportacao.setInformacoes("Nada a Informar");
                } else {
                    classeExportacao.setInformacoes("");
                }
            } catch (Exception e) {
                log.error("Erro ao exportar a classe " + classeExportacao.getNomeClasse(), e);
                log("    >>Não foi possível gerar o arquivo " + classeExportacao.getNomeClasse() + ".xml");
                classeExportacao.setSituacao("ERRO");
            }
        } catch (ClassNotFoundException ex) {
            log.error("Erro na classe: " + getClass().getName() + " ao "
                    + "processar a classe " + classeExportacao.getNomeClasse(), ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Looks only at fields declared directly on the class, not inherited ones. The presence of
     * anoReferencia alone makes callers filter by both year and month.
     */
    private boolean temMesAno(Class classe) {
        try {
            classe.getDeclaredField("anoReferencia");
            return true;
        } catch (NoSuchFieldException n) {
            return false;
        }
    }

    private String getValor(Class classe) {
        String campoValor = "";
        for (Field f : classe.getDeclaredFields()) {
            if (f.getAnnotation(Somar.class) != null) {
                campoValor = f.getName();
                break;
            }
        }
        if (campoValor.equals("")) {
            return "-   ";
        } else {
            BigDecimal valor = BigDecimal.ZERO;
            try {
                if (temMesAno(classe)) {
                    // The cast expects the summed field to be of type BigDecimal.
                    valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName()
                            + " where anoReferencia = " + this.unidadeGestora.getAnoReferencia()
                            + " and mesReferencia = " + this.unidadeGestora.getMesReferencia()).getSingleResult();
                } else {
                    valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName()).getSingleResult();
                }
            } catch (NoResultException e) {
                // Se der null aqui tudo bem.
            }
            if (valor == null) {
                return "R$ 0,00";
            } else {
                return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
            }
        }
    }

    private String montaCarregamentoEager(Class classe) {
        String saida = "";
        for (Field f : classe.getDeclaredFields()) {
            if (f.isAnnotationPresent(ManyToOne.class)) {
                JoinColumn m = f.getAnnotation(JoinColumn.class);
                if (m.nullable()) {
                    saida += " left join fetch e." + f.getName() + " ";
                } else {
                    saida += " inner join fetch e." + f.getName() + " ";
                }
            }
        }
        return saida;
    }

    /**
     * Restarts the transaction before every class, so each class is read in its own fresh
     * transaction. The alias e must match the one used by montaCarregamentoEager.
     */
    private List<Object> listaObjetos(Class classe) {
        if (this.entityManager.getTransaction().isActive()) {
            this.entityManager.getTransaction().rollback();
        }
        this.entityManager.getTransaction().begin();
        if (temMesAno(classe)) {
            // Year and month values are placed directly into the query text as numbers taken from
            // the UnidadeGestora.
            return this.entityManager.createQuery("From " + classe.getSimpleName() + " e " + montaCarregamentoEager(classe) + " where e.anoReferencia = " + this.unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + this.unidadeGestora.getMesReferencia()).getResultList();
        }
        return this.entityManager.createQuery("From " + classe.getSimpleName() + " e " + montaCarregamentoEager(classe)).getResultList();
    }

    public List<ClasseExportacao> getListaTabelas() {
        return listaTabelas;
    }

    public void setListaTabelas(List<ClasseExportacao> lista) {
        this.listaTabelas = lista;
    }

    public List<String> getListaLog() {
        return listaLog;
    }

    public void setListaLog(List<String> listaLog) {
        this.listaLog = listaLog;
    }

    /**
     * Only rows with indicadorExportacao 'S' are returned, ordered by id descending, and processar
     * exports the classes in that order.
     */
    private List<ClasseExportacao> getClassesExportacao() {
        List<ClasseExportacao> lista = this.entityManager.createQuery("From ClasseExportacao where indicadorExportacao = 'S' order by id desc").getResultList();
        return lista;
    }

    /**
     * Adds to the user-visible listaLog, which is separate from the log4j field of the same name.
     */
    private void log(String log) {
        this.listaLog.add(log);
    }

    /**
     * Registers XStream omissions for this class and recurses into any field whose type is another
     * entity.v2015 class. Nested objects are then serialized with the same rules. Only a direct
     * reference to the same class stops the recursion.
     */
    private void omiteAtributosDesnecessarios(XStream xStream, Class classe) throws ClassNotFoundException {
        // changeSupport is declared on the EntityTCE base, so it is omitted there once for all
        // subclasses.
        xStream.omitField(EntityTCE.class, "changeSupport");
        xStream.omitField(classe, "serialVersionUID");
        for (Field f : classe.getDeclaredFields()) {
            // Prints a trace only; it has no effect on what is omitted.
            if (f.getName().equals("cpfOrdenador")) {
                System.out.print("cpfOrdenador");
            }
            // Omitted are list fields, @ManyToOne fields also marked @MapeamentoIndireto, and
            // fixed class-specific fields, including the self-typed fields of
            // CodigoReceitaOrcamentaria and ElencoConta.
            if (f.getType().equals(List.class)
                    || (f.getAnnotation(ManyToOne.class) != null && f.getAnnotation(MapeamentoIndireto.class) != null)
                    || (classe.equals(UnidadeOrcamentaria.class) && (f.getType().equals(TecnicoResponsavel.class) || f.getType().equals(UnidadeGestoraAdm.class)))
                    || ((classe.equals(RetencaoResto.class)) && (f.getType().equals(PagamentoResto.class) || f.getType().equals(PagamentoRestoEstorno.class)))
                    || (classe.equals(CadastroConta.class) && f.getName().equals("colunaInutilizada"))
                    || (classe.equals(CodigoReceitaOrcamentaria.class) && f.getType().equals(CodigoReceitaOrcamentaria.class))
                    || (classe.equals(ElencoConta.class) && f.getType().equals(ElencoConta.class))) {
                xStream.omitField(classe, f.getName());
            } else {
                if (f.getType().getName().startsWith("br.gov.pi.tce.sagres.entity.v2015")
                        && !f.getType().equals(classe)) {
                    Class clazz = f.getType();
                    omiteAtributosDesnecessarios(xStream, clazz);
                }
            }
        }
    }

    /**
     * Runs only when the class has a public no-argument inicializaTransientes method; otherwise it
     * returns without touching the objects. For each object the key-linked entities are prepared
     * first, and then the object's own method runs. A failure on one object is printed and the
     * loop moves on.
     */
    private void inicializarTransientes(Class classe, List<Object> listaObjetos) {
        Method method;
        try {
            method = classe.getMethod("inicializaTransientes");
        } catch (NoSuchMethodException ex) {
            return;
        } catch (SecurityException ex) {
            return;
        }
        for (Object o : listaObjetos) {
            try {
                tratarEntidadesTransientesAtributoChave(classe, o);

                method.invoke(o);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void tratarEntidadesTransientesAtributoChave(Class classe, Object o) {
        for (Field campo : classe.getDeclaredFields()) {
            Class classeAlvo = null;
            AtributoChave anotacaoCampo = obterAnotacaoTransienteAtributoChave(campo);
            if (anotacaoCampo != null) {
                classeAlvo = anotacaoCampo.classeAlvo();
                if (!classeAlvo.equals(void.class)) {
                    for (Field campotransiente : classe.getDeclaredFields()) {
                        // Class.toString yields "class " plus the name for classes, so stripping
                        // that prefix allows comparison with getName.
                        if (campotransiente.getType().toString().replace("class ", "").equals(classeAlvo.getName())) {
                            if (!inicializaEntidadeTransiente(classe, classeAlvo, o, campotransiente)) {
                                tratarEntidadesTransientesAtributoChave(classeAlvo, obterValorCampo(classe, o, campotransiente));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the getter named after the field by JavaBean rules, so field conta calls getConta. It
     * returns null on any failure, including a missing getter.
     */
    private Object obterValorCampo(Class classe, Object o, Field campo) {
        try {
            Method metodoGet = classe.getMethod("get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1));
            return metodoGet.invoke(o);
        } catch (Exception ex) {
            return null;
        }
    }

    private AtributoChave obterAnotacaoTransienteAtributoChave(Field campo) {
        AtributoChave anotacaoCampo = null;
        if (campo.isAnnotationPresent(Transient.class) && campo.isAnnotationPresent(AtributoChave.class)) {
            try {
                anotacaoCampo = (AtributoChave) campo.getAnnotation(AtributoChave.class);
            } catch (Exception ex) {
                System.out.print(ex.getMessage());
            }
        }
        return anotacaoCampo;
    }

    private boolean camposTransientesAtributoChaveEstaoAlimentados(Class classe, Object o) {
        boolean camposTransientesEstaoAlimentados = true;
        for (Field campo : classe.getDeclaredFields()) {
            Annotation anotacao = obterAnotacaoTransienteAtributoChave(campo);
            if (anotacao != null) {
                Method metodoGetClasse;
                try {
                    metodoGetClasse = classe.getMethod("get" + campo.getName().substring(0, 1).toUpperCase()
                            + campo.getName().substring(1));
                    Object objetoGet = metodoGetClasse.invoke(o);
                    camposTransientesEstaoAlimentados = camposTransientesEstaoAlimentados && !(objetoGet == null);
                } catch (NoSuchMethodException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (SecurityException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (IllegalAccessException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (IllegalArgumentException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (InvocationTargetException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (Exception ex) {
                    camposTransientesEstaoAlimentados = false;
                }
            }
        }
        return camposTransientesEstaoAlimentados;
    }

    /**
     * Gets the referenced object through its getter, runs its inicializaTransientes, and reports
     * whether its key transients are now filled. Any exception returns true, which stops further
     * recursion. This includes a null reference, where the invoke call fails.
     */
    private boolean inicializaEntidadeTransiente(Class classe, Class classeAlvo, Object o, Field campo) {
        try {
            Method metodoGetClasse = classe.getMethod("get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1));
            Object objetoClasseAlvo = metodoGetClasse.invoke(o);
            Method metodoIniTransientesClasseAlvo = classeAlvo.getMethod("inicializaTransientes");
            metodoIniTransientesClasseAlvo.invoke(objetoClasseAlvo);
            return camposTransientesAtributoChaveEstaoAlimentados(classeAlvo, objetoClasseAlvo);
        } catch (NoSuchMethodException ex) {
            return true;
        } catch (SecurityException ex) {
            return true;
        } catch (IllegalAccessException ex) {
            return true;
        } catch (IllegalArgumentException ex) {
            return true;
        } catch (InvocationTargetException ex) {
            return true;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * @return the codigoHash
     */
    public String getCodigoHash() {
        return codigoHash;
    }

    /**
     * @param codigoHash the codigoHash to set
     */
    public void setCodigoHash(String codigoHash) {
        this.codigoHash = codigoHash;
    }

    /**
     * Month 13 selects a separate report template and query; all other months use the regular
     * ones. The PDF is written as ResumoEOF.pdf, with the location taken from
     * getCaminhoENomeParcialArquivo.
     */
    private void gerarResumoRemessa(String caminho) {
        String mes = this.unidadeGestora.getMesReferencia().toString();
        String ano = this.unidadeGestora.getAnoReferencia().toString();
        String nomeArquivoJasper;
        String consulta;
        if (this.unidadeGestora.getMesReferencia() == 13) {
            nomeArquivoJasper = "resumoRemessa13";
            consulta = ConsultaRelatorio.getResumoReceita13(mes, ano);
        } else {
            nomeArquivoJasper = "resumoRemessa";
            consulta = ConsultaRelatorio.getResumoReceita(mes, ano);
        }
        Map parameters = new HashMap();
        // codigoHash must already be set by geraHash, otherwise the report receives null.
        parameters.put("CODIGOHASH", codigoHash);
        parameters.put("NOMEMESREFERENCIA", this.unidadeGestora.getNomeDoMesReferencia());
        parameters.put("ANOREFERENCIA", this.unidadeGestora.getAnoReferencia().toString());
        parameters.put("UNIDADEGESTORA", this.unidadeGestora.getDescricao());
        ExibeRelThread exibeRel = new ExibeRelThread("ResumoRemessa");
        exibeRel.gerarResumoRemessa(consulta, "reports/" + nomeArquivoJasper, parameters,
                Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, "usr_tce_sagres", "<DB_PASSWORD>", caminho, "ResumoEOF.pdf");
    }
}
