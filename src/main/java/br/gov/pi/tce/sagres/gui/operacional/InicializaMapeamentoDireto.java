/*
 * Loads lookup tables on a background thread and indexes each one by its number. For every class
 * in entidadeMapDireto, run fetches the rows of the named query '<simple class
 * name>.orderByNumero'. It stores in matriz that class mapped to a number-to-entity map, built by
 * calling getNumero through reflection. concluido becomes true only after all classes are loaded,
 * so callers start the thread, wait until getConcluido returns true, and only then read getMatriz.
 * Before run starts, getMatriz returns null.
 */
package br.gov.pi.tce.sagres.gui.operacional;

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
import br.gov.pi.tce.sagres.entity.v2015.PlanoConta;
import br.gov.pi.tce.sagres.entity.v2015.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2015.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2015.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.v2015.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2015.TipoConta;
import br.gov.pi.tce.sagres.entity.v2015.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.v2015.TipoContaCorrente;
import br.gov.pi.tce.sagres.entity.v2015.TipoContribuicao;
import br.gov.pi.tce.sagres.entity.v2015.TipoCredor;
import br.gov.pi.tce.sagres.entity.v2015.TipoDocumentoBancario;
import br.gov.pi.tce.sagres.entity.v2015.TipoDocumentoFiscal;
import br.gov.pi.tce.sagres.entity.v2015.TipoEmpenho;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * Runs as its own thread, so the EntityManager passed in is used from that thread while run is
 * active.
 */
class InicializaMapeamentoDireto extends Thread {

    /**
     * Keyed by entity class; each value maps the result of getNumero to the entity that returned
     * it. A fresh map is built on every call to run.
     */
    private Map<Class, Map<Object, Object>> matriz = null;
    private EntityManager em = null;
    /**
     * Declared volatile so a thread polling getConcluido sees the final true; because it is
     * written after matriz is filled, a reader that sees true also sees the filled matriz.
     */
    private volatile boolean concluido = false;
    private Logger log = Logger.getLogger(InicializaMapeamentoDireto.class);

    /**
     * <b>IMPORTANTE!</b>
     *
     * Incluir todas as entidades que implementam o metodo de mapeamento direto.
     *
     * Como implementar o mapeamento direto das entidades?
     *      * 1 - A entidade deve possuir o metodo "getNumero".
     *                Se o numero for repetido, deve ser implementado um estrategia para garantir que e chave seja unica
     *      * 2 - Criar a NameQuery para a classe. Ex: CodigoCredor.orderByNumero
     *          No NamedQuery abaixo, e construida uma string substituindo o nome da classe.
     */
    Class[] entidadeMapDireto = {
        TipoAcao.class,
        TipoAlteracaoOrcamentaria.class,
        TipoAtoJuridico.class,
        TipoAgentePolitico.class,
        TipoConta.class,
        TipoContaCorrente.class,
        TipoContaBancaria.class,
        TipoConciliacao.class,
        TipoContribuicao.class,
        TipoCredor.class,
        TipoDocumentoFiscal.class,
        TipoEmpenho.class,
        TipoNormaAtualizacao.class,
        TipoDocumentoBancario.class,
        TipoFonteRecurso.class,
        TipoLancamento.class,
        TipoModalidadeLicitacao.class,
        TipoMovimentoContabil.class,
        TipoNatureza.class,
        TipoNorma.class,
        TipoOperacaoCredito.class,
        TipoReceitaLancada.class,
        TipoRetencao.class,
        TipoRegistroDespExtra.class,
        TipoRegimePrevidenciario.class,
        TipoRemuneracao.class,
        TipoSistemaContabil.class,
        TipoTecnico.class,
        TipoTransferencia.class,
        CodigoCategoriaEconomica.class,
        CodigoDespesaExtra.class,
        CodigoElementoDespesa.class,
        CodigoFuncao.class,
        CodigoModalidadeDespesa.class,
        CodigoNaturezaDespesa.class,
        CodigoReceitaExtra.class,
        CodigoSubelemento.class,
        CodigoSubFuncao.class,
        CodigoBanco.class,
        CodigoReceitaOrcamentaria.class,
        PlanoConta.class
    };

    public InicializaMapeamentoDireto(EntityManager em) {
        this.em = em;
    }

    private List pegaLista(String namedQuery) {
        return em.createNamedQuery(namedQuery).getResultList();
    }

    @Override
    public void run() {
        // matriz is created before the null check, so with a null EntityManager getMatriz returns
        // an empty map while concluido stays false.
        matriz = new HashMap<Class, Map<Object, Object>>();

        if (em == null) {
            throw new IllegalArgumentException("O atributo EntityManager da classe InicializaMapeamentoDireto não pode ser nulo.");
        }

        // An exception from any class, such as the IllegalArgumentException JPA raises for an
        // undefined named query, ends run here, so later classes stay unloaded and concluido stays
        // false.
        for (int i = 0; i < entidadeMapDireto.length; i++) {
            setNumero(entidadeMapDireto[i]);
        }
        this.concluido = true;
    }

    /**
     * Monta o mapa numero -> entidade da classe informada, seguindo o padrao
     * de mapeamento direto pelo atributo NUMERO.
     *
     * Para utilizar o mapeamento direto faco o seguinte:
     *
     * identificar a chave da query. Ex.: CodigoCredor.orderByNumero
     * identificar a classe que sera utilizada. Ex.: CodigoCredor.class
     */
    private void setNumero(Class classe) {

        // The query name is built from the simple class name; for example, TipoAcao.class gives
        // 'TipoAcao.orderByNumero'.
        final List lista = pegaLista(classe.getSimpleName() + ".orderByNumero");
        final Map<Object, Object> resultado = new HashMap<Object, Object>();

        // Entities are taken in the order the query returns them; if two share a number, the later
        // one replaces the earlier one in resultado.
        for (Object o : lista) {
            try {
                // getNumero is looked up on classe for each row; when it is missing, every row
                // logs the error and the class ends up with an empty map.
                final Method metodoGet = classe.getMethod("getNumero");
                // A failure reading one row is reported and that row is left out, while the rest
                // of the list is still mapped.
                resultado.put(metodoGet.invoke(o), o);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            } catch (NoSuchMethodException ex) {
                log.error("Erro ao obter o número da classe retornada pela consulta. Verifique a documentação no cabeçalho da classe para implementar este padrao de mapeamento direto.", ex);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        // The map is stored even when it is empty, so every listed class gets a key in matriz once
        // its query has run.
        matriz.put(classe, resultado);
    }

    /**
     * Retorna o Map que possui todos os objetos selecionados.
     */
    public Map<Class, Map<Object, Object>> getMatriz() {
        // Returns the map field itself while it is being filled, so it may be partial until
        // getConcluido returns true.
        return this.matriz;
    }

    /**
     * Metodo que verifica se acabou a execucao da Thread.
     */
    public boolean getConcluido() {
        return this.concluido;
    }
}
