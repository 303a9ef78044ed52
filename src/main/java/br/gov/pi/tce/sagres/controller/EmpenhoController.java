/*
 * Backs an editing screen for Empenho records. Swing components are tied to the current Empenho
 * through one shared BindingGroup. Lookup methods take a typed code, store the matching budget
 * unit, function, subfunction, program or action in a field, and return its description or a "não
 * existente" message. getDotacao and validateEntity read those fields to resolve the single
 * Dotacao that the empenho belongs to, so the lookups must succeed before validation. salvar
 * persists new records, commits, clears the bindings and begins a new transaction, so the entity
 * manager must hold an active transaction whenever salvar runs.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.Acao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2015.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.Empenho;
import br.gov.pi.tce.sagres.entity.v2015.Programa;
import br.gov.pi.tce.sagres.entity.v2015.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2015.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utilssagres.Constantes;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class EmpenhoController extends ControllerTCE<Empenho> {

    /**
     * Record being edited. setEmpenho must supply it before initialize, validateEntity,
     * getDotacao, remover or salvar, since all of them dereference it.
     */
    private Empenho empenho;
    /**
     * Holds every binding added through binding(). bind activates them all and desvincula unbinds
     * and discards them.
     */
    private BindingGroup bindingGroup = new BindingGroup();
    /**
     * Filled by getUnidadeOrcamentaria(String), which sets it to null first, so a failed lookup
     * leaves it null and getDotacao then returns null.
     */
    private UnidadeOrcamentaria unidadeOrcamentaria;
    /**
     * Filled by getFuncao(String), which sets it to null before the lookup.
     */
    private CodigoFuncao codigoFuncao;
    /**
     * This field and the next two are assigned only when their lookup succeeds, so a failed lookup
     * keeps whatever the previous successful one stored.
     */
    private CodigoSubFuncao codigoSubFuncao;
    private Programa programa;
    private Acao acao;

    public EmpenhoController() {
        // Each controller opens its own EntityManager from the application-wide factory held by
        // Principal.
        super(Principal.entityManagerFactory.createEntityManager());
    }

    /**
     * Verifica a existência de entityManager para ser retornado.
     *
     * @return javax.persistence.EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * Atualiza a lista de acordo com a Query
     *
     * @param query
     * @return uma Collection de Empenho
     */
    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public Empenho atualizaEmpenho() {
        // Reloads the current empenho by its id through the base class's atualizarObjeto.
        Query query = super.getEntityManager().createQuery("select e from Empenho e where e.idEmpenhos = :idEmpenhos").setParameter("idEmpenhos", this.empenho.getIdEmpenhos());
        return (Empenho) super.atualizarObjeto(query);
    }

    /**
     * Resolves the Dotacao that matches the current lookups plus the given classificacao. It
     * returns null when any of the five lookup fields or the empenho's fonte-recurso relation is
     * missing. Zero matches and several matches also both yield null, so callers cannot tell these
     * cases apart.
     */
    public Dotacao getDotacao(String classificacao) {

        if (this.unidadeOrcamentaria == null) {
            return null;
        }
        if (this.codigoFuncao == null) {
            return null;
        }
        if (this.codigoSubFuncao == null) {
            return null;
        }
        if (this.programa == null) {
            return null;
        }
        // Both the action and the empenho's fonte-recurso relation are read by the query below.
        // The fonte-recurso supplies codigoFonteRecursoUG.
        if (this.acao == null || this.empenho.getRelacionamentoFonteRecurso() == null) {
            return null;
        }

        Dotacao dotacao;

        try {
            String sql = new StringBuilder().append("Select r From Dotacao r ").append("WHERE r.acao.numero = :numeroAcao ").append("and r.acao.tipoAcao.numero = :numeroTipoAcao ").append("and r.programa.numeroPrograma = :numeroPrograma ").append("and r.codigoSubfuncao.numero = :numeroSubFuncao ").append("and r.codigoFuncao.numero = :numeroFuncao ").append("and r.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria ").append("and r.classificacao = :classificacao ").append("and r.relacionamentoFonteRecurso.codigoFonteRecursoUG = :codigoFonteRecursoUG").toString();

            // The tipo-ação number comes from the empenho, not from the looked-up Acao. Most keys
            // are passed as strings through String.valueOf, while the function and subfunction
            // numbers are passed exactly as their getters return them.
            dotacao = (Dotacao) this.getEntityManager().createQuery(sql)
                    .setParameter("numeroAcao", String.valueOf(this.acao.getNumero()))
                    .setParameter("numeroTipoAcao", String.valueOf(this.empenho.getTipoAcao()))
                    .setParameter("numeroPrograma", String.valueOf(this.programa.getNumeroPrograma()))
                    .setParameter("numeroSubFuncao", this.codigoSubFuncao.getNumero())
                    .setParameter("numeroFuncao", this.codigoFuncao.getNumero())
                    .setParameter("numeroUnidadeOrcamentaria", String.valueOf(this.unidadeOrcamentaria.getNumeroUnidadeOrcamentaria()))
                    .setParameter("classificacao", String.valueOf(classificacao))
                    .setParameter("codigoFonteRecursoUG", String.valueOf(this.empenho.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG()))
                    .getSingleResult();
        } catch (javax.persistence.NoResultException e) {
            dotacao = null;
        } catch (NonUniqueResultException n) {
            dotacao = null;
        }
        return dotacao;
    }

    /**
     * Collects every rule violation into one message string and returns null when there is none.
     * As a side effect it overwrites the empenho's dotacao with the result of
     * getDotacao(classificacao). When that result is null, the duplicate-number and value-limit
     * checks are skipped entirely.
     */
    public String validateEntity(String classificacao) {
        String output = "";
        boolean empenhoNovo = true;
        String testeAlteracao = "";
        // A non-null id means an existing record is being edited. The duplicate query then
        // excludes it, so an empenho with id 42 never clashes with its own number.
        if (empenho.getIdEmpenhos() != null) {
            testeAlteracao = "and r.idEmpenhos <> :idEmpenhos ";
            empenhoNovo = false;
        }
        this.empenho.setDotacao(this.getDotacao(classificacao));

        List<Empenho> lista = null;
        if (this.empenho.getDotacao() != null) {
            String empenhoQuery = "Select r from Empenho r WHERE r.dotacao.idDotacao = :idDotacao " + testeAlteracao + "and r.numeroEmpenho = :numeroEmpenho ";
            System.out.println("######################" + empenhoQuery);
            Query queryEmpenho = this.getEntityManager().createQuery(empenhoQuery)
                    .setParameter("idDotacao", this.empenho.getDotacao().getIdDotacao())
                    .setParameter("numeroEmpenho", String.valueOf(this.empenho.getNumeroEmpenho()));
            // The id parameter is bound only when the exclusion clause was added, because JPA
            // rejects setting a parameter name that the query does not contain.
            if (!empenhoNovo) {
                queryEmpenho.setParameter("idEmpenhos", this.empenho.getIdEmpenhos());
            }
            lista = (List<Empenho>) queryEmpenho.getResultList();
            // The value-limit message is appended before the duplicate-number message, so it
            // appears first in the output.
            output += verificaLimiteValor(this.empenho.getDotacao(), empenhoNovo);
        }

        if (lista != null
                && !lista.isEmpty()) {
            output += "Já existe um empenho com este mesmo número.";
        }

        // The record's reference month and year must both equal the current unidade gestora's.
        // initialize stamps these values, so new records pass this check.
        if (Principal.unidadeGestora.getMesReferencia().intValue() != this.empenho.getMesReferencia().intValue()
                || Principal.unidadeGestora.getAnoReferencia().intValue() != this.empenho.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // A null expense element skips this check. Element "99" is refused on the empenho.
        // Otherwise the dotacao's element must equal the empenho's unless the dotacao itself uses
        // "99": dotacao "39" with empenho "30" is rejected, while dotacao "99" with empenho "30"
        // is accepted.
        if (this.empenho.getCodigoElementoDespesaEmpenho() == null) {
        } else if (this.empenho.getCodigoElementoDespesaEmpenho().getNumero().equals("99")) {
            output += "\nO elemento de despesa do empenho não pode ser '99 - A Classificar'.";
        } else if (this.empenho.getDotacao() != null
                && !this.empenho.getDotacao().getCodigoElementoDespesa().getNumero().equals("99")
                && !this.empenho.getDotacao().getCodigoElementoDespesa().getNumero().equals(this.empenho.getCodigoElementoDespesaEmpenho().getNumero())) {
            output += "\nO elemento de despesa da dotação deve ser igual ao do empenho, caso o empenho seja diferente de '99 - A Classificar'.";
        }
        // A null modality skips the check. Modalities other than 6 and 9 require exactly 10
        // characters, measured before trimming. Modalities 6 and 9 must leave the number blank.
        if (empenho.getTipoModalidadeLicitacao() == null) {
        } else if (empenho.getTipoModalidadeLicitacao().getNumero() != 6 && empenho.getTipoModalidadeLicitacao().getNumero() != 9) {
            if (empenho.getNumeroLicitatorioProcedimento() != null && !empenho.getNumeroLicitatorioProcedimento().trim().equals("") && empenho.getNumeroLicitatorioProcedimento().length() == 10) {
                try {
                    // Only the first five characters must parse as an integer. The character at
                    // index 5 is not examined, and the year is read from index 6 onward.
                    Integer.parseInt(empenho.getNumeroLicitatorioProcedimento().substring(0, 5));
                    int anoLic = Integer.parseInt(empenho.getNumeroLicitatorioProcedimento().substring(6));

                    // Example: "00012/2014" with reference year 2015 gives anoLic 2014, which is
                    // within 2000..2015, so no message is added.
                    if (anoLic > Principal.unidadeGestora.getAnoReferencia().intValue() || anoLic < 2000) {
                        output += "\nO empenho de número " + empenho.getNumeroEmpenho() + " está com um ano inválido para o número de Procedimento Licitatório. ";
                    }
                } catch (NumberFormatException n) {
                    output += "\nO empenho de número " + empenho.getNumeroEmpenho() + " está com um número de processo licitatório no formato inválido. Formato esperado: NNNNN/AAAA. ";
                }
            } else {
                output += "\nO empenho de número " + empenho.getNumeroEmpenho() + " deve ter um número de Procedimento Licitatório no formato NNNNN/AAAA.";
            }
        } else {
            if (empenho.getNumeroLicitatorioProcedimento() != null && !empenho.getNumeroLicitatorioProcedimento().trim().equals("")) {
                output += "\nO empenho de número " + empenho.getNumeroEmpenho() + " U.O. " + " está com um número de processo licitatório inválido para o tipo cadastrado. ";
            }
        }

        // Base-class entity validation. Null means it found nothing.
        String hValidator = super.validateEntity(empenho);

        // Merges the two sources. Each is returned alone when the other is empty, and both are
        // concatenated with no separator between them.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;
    }

    /**
     * True only when the type's number equals Constantes.TIPO_REFORCO. A null type or number gives
     * false.
     */
    public boolean isEmpenhoReforco(TipoEmpenho t) {
        if (t == null || t.getNumero() == null) {
            return false;
        } else {
            return t.getNumero().equals(Constantes.TIPO_REFORCO);
        }

    }

    /**
     * Returns true when any Empenho exists with the same budget unit and the same ano as the
     * current empenho. The budget unit is taken from this.empenho's dotacao, which must therefore
     * be non-null.
     */
    public boolean isEmpenhoReforcoValido(Empenho emp) {
        List<Empenho> lista = null;

        lista = this.getEntityManager().createQuery(new StringBuilder().append("Select r from Empenho r WHERE r.dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria ").append("and r.ano = :ano ").toString())
                .setParameter("numeroUnidadeOrcamentaria", String.valueOf(this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria()))
                .setParameter("ano", this.empenho.getAno())
                .getResultList();

        if ((lista != null) && (!lista.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Projects the dotacao's committed total with this empenho's current value and returns a
     * message if it exceeds valorAtualizado. Example: limit 1000, total used 900 including this
     * empenho's stored 200, new value 250 gives 900 - 200 + 250 = 950, which is accepted. A new
     * value of 350 gives 1050, which is rejected.
     */
    private String verificaLimiteValor(Dotacao dotacao, boolean empenhoNovo) {
        String saida = "";
        BigDecimal valorUtilizado = UtilsSagres.getTotalUtilizado(this.getEntityManager(), dotacao.getIdDotacao());

        // For an existing record, the stored value is removed first so it is not counted twice.
        if (empenhoNovo == false) {
            BigDecimal valorOriginalDesteEmpenho = BigDecimal.ZERO;
            try {
                // Reads the stored value from the database rather than from the edited object. A
                // missing row leaves zero to subtract.
                valorOriginalDesteEmpenho = (BigDecimal) this.getEntityManager().createQuery("select valorEmpenho from Empenho r where r.idEmpenhos = :idEmpenhos").setParameter("idEmpenhos", this.empenho.getIdEmpenhos()).getSingleResult();
            } catch (NoResultException e) {
            }
            valorUtilizado = valorUtilizado.subtract(valorOriginalDesteEmpenho);

        }

        // A null current value adds nothing.
        if (this.empenho.getValorEmpenho() != null) {
            valorUtilizado = valorUtilizado.add(this.empenho.getValorEmpenho());
        }

        if (dotacao.getValorAtualizado().compareTo(valorUtilizado) == -1) {
            saida = "O total empenhado não pode ser maior que o valor atualizado da dotação.\n";
        }
        return saida;
    }

    /**
     * Remove o empenho e desvincula (unbind) o empenho do bindingGroup.
     *
     */
    public void remover() {
        // Only marks the entity for removal in this entity manager. The deletion reaches the
        // database at the next commit, which in this controller happens in salvar.
        super.getEntityManager().remove(this.empenho);
        this.desvincula();
    }

    /**
     * Salva ou atualiza um empenho do banco de dados. Salva o empenho através
     * do entityManager se for um empenho novo. Atualiza o empenho através do
     * entityManager se não for novo. Finaliza com uma desvinculação (desbind)
     * do empenho.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only records without an id are persisted. Existing records are written at commit only if
        // this entity manager already manages them.
        if (this.empenho != null && this.empenho.getIdEmpenhos() == null) {
            getEntityManager().persist(this.empenho);
        }
        // Commit comes before begin so that a new transaction is open for the next edit. If commit
        // throws, the unbinding and the new begin are both skipped.
        this.getEntityManager().getTransaction().commit();
        this.desvincula();
        this.getEntityManager().getTransaction().begin();
    }

    public Empenho getEmpenho() {
        return this.empenho;
    }

    public void setEmpenho(Empenho ge) {
        this.empenho = ge;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public CodigoFuncao getCodigoFuncao() {
        return codigoFuncao;
    }

    public void setCodigoFuncao(CodigoFuncao codigoFuncao) {
        this.codigoFuncao = codigoFuncao;
    }

    public CodigoSubFuncao getCodigoSubFuncao() {
        return codigoSubFuncao;
    }

    public void setCodigoSubFuncao(CodigoSubFuncao codigoSubFuncao) {
        this.codigoSubFuncao = codigoSubFuncao;
    }

    public Programa getPrograma() {
        return programa;
    }

    public void setPrograma(Programa programa) {
        this.programa = programa;
    }

    public Acao getAcao() {
        return acao;
    }

    public void setAcao(Acao acao) {
        this.acao = acao;
    }

    /**
     * Stamps the empenho with the current unidade gestora and its reference month and year, and
     * sets ano to the reference year. The unidade gestora's month and year are exactly what
     * validateEntity compares against.
     */
    public void initialize() {

        empenho.setUnidadeGestora(Principal.unidadeGestora);
        empenho.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        empenho.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        empenho.setAno(Principal.unidadeGestora.getAnoReferencia());
    }

    /**
     * Only the first converter passed is applied. Bindings accumulate in the group until
     * desvincula clears them.
     */
    public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    /**
     * Adiciona todos os elementos ligados.
     */
    public void bind() {
        bindingGroup.bind();
    }

    /**
     * Remove todos os elementos ligados.
     */
    public void desvincula() {
        // For each binding, the whole group is unbound and that binding is then removed. An
        // IllegalArgumentException from removeBinding is ignored.
        if (this.bindingGroup == null) {
            return;
        }
        for (Binding b : bindingGroup.getBindings()) {
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (java.lang.IllegalArgumentException i) {
            }
        }
    }

    /**
     * Any failure, not just an empty result, is reported as "U.O não existente." and leaves the
     * field null.
     */
    public String getUnidadeOrcamentaria(String numero) {
        unidadeOrcamentaria = null;
        try {
            unidadeOrcamentaria = (UnidadeOrcamentaria) this.getEntityManager().createQuery("FROM UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numero").setParameter("numero", numero).getSingleResult();
        } catch (NoResultException nre) {
            return "U.O não existente.";
        } catch (Exception e) {
            return "U.O não existente.";
        }
        return unidadeOrcamentaria.getDescricao();
    }

    /**
     * The code is trimmed and must be digits only before it is written into the query text. For
     * example, " 12 " becomes 12, while "1a" returns the message without running a query.
     */
    public String getFuncao(String numero) {
        codigoFuncao = null;
        try {
            if (numero == null || !numero.trim().matches("\\d+")) {
                return "Função não existente.";
            }
            codigoFuncao = (CodigoFuncao) this.getEntityManager().createQuery("FROM CodigoFuncao where numero = " + numero.trim() + " ").getSingleResult();
        } catch (NoResultException nre) {
            return "Função não existente.";
        } catch (Exception e) {
            return "Função não existente.";
        }
        return codigoFuncao.getDescricao();
    }

    /**
     * Same digit check as getFuncao, but the field is not cleared first.
     */
    public String getSubFuncao(String numero) {
        try {
            if (numero == null || !numero.trim().matches("\\d+")) {
                return "SubFunção não existente.";
            }
            codigoSubFuncao = (CodigoSubFuncao) this.getEntityManager().createQuery("FROM CodigoSubFuncao where numero = " + numero.trim() + " ").getSingleResult();
        } catch (NoResultException nre) {
            return "SubFunção não existente.";
        } catch (Exception e) {
            return "SubFunção não existente.";
        }
        return codigoSubFuncao.getDescricao();
    }

    /**
     * Any exception, including several matches, is reported as "Programa não existente."
     */
    public String getPrograma(String numero) {
        try {
            programa = (Programa) this.getEntityManager().createQuery("FROM Programa where numeroPrograma = :numero").setParameter("numero", numero).getSingleResult();
        } catch (NoResultException nre) {
            return "Programa não existente.";
        } catch (Exception e) {
            return "Programa não existente.";
        }
        return programa.getDescricaoPrograma();
    }

    /**
     * Matches on both the action number and the given action type. A null tipoAcao throws inside
     * the try and is also reported as "Ação não existente."
     */
    public String getAcao(String numero, TipoAcao tipoAcao) {

        try {
            acao = (Acao) this.getEntityManager().createQuery("FROM Acao where numero = :numero AND tipoAcao.numero = :numeroTipoAcao ").setParameter("numero", numero).setParameter("numeroTipoAcao", String.valueOf(tipoAcao.getNumero())).getSingleResult();
        } catch (NoResultException nre) {
            return "Ação não existente.";
        } catch (Exception e) {
            return "Ação não existente.";
        }

        return acao.getDescricao();
    }

    public String validarObrigatoriedadeProcedimentoLicitatorio(Empenho empenho) {
        String retorno = "";
        // Expense element codes for which the licitação number is checked.
        String[] elementos_despesa = {"30", "32", "33", "35", "36", "37", "39", "51", "52", "61", "62"};

        // The number is checked only for a unidade gestora that UtilsSagres.isPrefeitura accepts,
        // with a non-null value whose integer part exceeds 15000 and an element from the list
        // above. intValue truncates, so 15000.99 becomes 15000 and is not checked. In every other
        // case the result is "".
        if (UtilsSagres.isPrefeitura(Principal.unidadeGestora) && empenho.getValorEmpenho() != null && empenho.getValorEmpenho().intValue() > 15000 && empenho.getCodigoElementoDespesaEmpenho() != null && Arrays.asList(elementos_despesa).contains(empenho.getCodigoElementoDespesaEmpenho().getNumero())) {
            retorno = validarNumeroProcedimentoLicitatorio(empenho);
        }
        return retorno;
    }

    /**
     * Returns "" when the number is acceptable, otherwise a single message.
     */
    public String validarNumeroProcedimentoLicitatorio(Empenho empenho) {
        String retorno = "";
        String numeroProcedimento = "";
        int tipoModalidadeLicitacao = 0;

        if (empenho.getNumeroLicitatorioProcedimento() != null) {
            numeroProcedimento = empenho.getNumeroLicitatorioProcedimento().trim();
            // A lone "/" is cleared on the entity, but the local copy stays "/" and is treated as
            // empty further down.
            if (numeroProcedimento.equals("/")) {
                empenho.setNumeroLicitatorioProcedimento("");
            }
        }

        // A null modality counts as 0, which allows an empty number.
        if (empenho.getTipoModalidadeLicitacao() != null) {
            tipoModalidadeLicitacao = empenho.getTipoModalidadeLicitacao().getNumero();
        }
        Integer ano = 0;

        // The year is read only when the trimmed number is exactly 9 characters: "1234/2014" gives
        // 2014. An unparseable year becomes 0 and therefore fails the 1990 check.
        if (numeroProcedimento.length() == 9) {
            try {
                ano = Integer.parseInt(numeroProcedimento.substring(5, 9));
            } catch (NumberFormatException n) {
                ano = 0;
            }
        }

        if (numeroProcedimento.equals("/") || numeroProcedimento.equals("")) {
            if ((tipoModalidadeLicitacao == 0) || (tipoModalidadeLicitacao == 6) || (tipoModalidadeLicitacao == 9)) {
            } else {
                retorno = "Número do Procedimento Licitatório é obrigatório.";
            }
        } else {
            // Numbers shorter than 9 characters are invalid. Numbers longer than 9 characters pass
            // without a year check.
            if (numeroProcedimento.length() < 9) {
                retorno = "Número do Procedimento Licitatório inválido.";
            } else if ((numeroProcedimento.length() == 9) && (ano < 1990)) {
                retorno = "Ano do Procedimento Licitatório inválido.";
            }
        }
        return retorno;
    }
}
