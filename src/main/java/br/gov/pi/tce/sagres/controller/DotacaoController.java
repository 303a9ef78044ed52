/*
 * Manages a single Dotacao through a validate, save or remove cycle, and recomputes the derived
 * amounts of every Dotacao in bulk. The record is set with setDotacao, filled by initialize when
 * new, checked by validateEntity and then stored by salvar or deleted by remover. The managing
 * unit and open reference month and year all come from Principal.unidadeGestora. Each commit is
 * followed at once by a new begin, so the controller's EntityManager keeps a transaction open
 * between calls.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2015.Dotacao;
import br.gov.pi.tce.sagres.entity.v2015.Orcamento;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DotacaoController extends ControllerTCE<Dotacao> {

    /**
     * The record that the validation, save, remove and initialize methods work on. It must be set
     * through setDotacao before any of them runs, because each one dereferences it.
     */
    private Dotacao dotacao;

    public DotacaoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }


    /**
     * Returns null when all checks pass, and otherwise the collected messages. The duplicate check
     * looks for another Dotacao with the same action, program, function, subfunction, economic
     * category, expense nature, modality, element, budget unit, managing unit and fund-source
     * code. The period check compares this record's month and year with the open period. The last
     * check is the inherited annotation check.
     */
    public String validateEntity() {
        String output = "";
        String testeAlteracao = "";
        //Na alteração tenho que desconsiderar o próprio registro sendo alterado
        if (this.dotacao.getIdDotacao() != null) {
            testeAlteracao = "and r.idDotacao <> " + this.dotacao.getIdDotacao() + " ";
        }
        //Query para validar registro duplicado
        String query = "Select r from Dotacao r WHERE " +
                "r.acao.numero = :numeroAcao " +
                testeAlteracao +
                "and r.programa.numeroPrograma = :numeroPrograma " +
                "and r.codigoSubfuncao.numero = " + dotacao.getCodigoSubfuncao().getNumero() + " " +
                "and r.codigoFuncao.numero = " + dotacao.getCodigoFuncao().getNumero() + " " +
                "and r.codigoCategoriaEconomica.numero = " + dotacao.getCodigoCategoriaEconomica().getNumero() + " " +
                "and r.codigoNaturezaDespesa.numero = " + dotacao.getCodigoNaturezaDespesa().getNumero() + " " +
                "and r.modalidadeDespesa.numero = " + dotacao.getModalidadeDespesa().getNumero() + " " +
                "and r.codigoElementoDespesa.numero = :numeroElementoDespesa " +
                "and r.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria " +
                "and r.unidadeGestora.idUnidadeGestora = " + dotacao.getUnidadeGestora().getIdUnidadeGestora() + " " +
                "and r.relacionamentoFonteRecurso.codigoFonteRecursoUG = :codigoFonteRecursoUG ";
        System.out.println("############################## " + query);
        List<Dotacao> lista = getEntityManager().createQuery(query)
                .setParameter("numeroAcao", dotacao.getAcao().getNumero())
                .setParameter("numeroPrograma", dotacao.getPrograma().getNumeroPrograma())
                .setParameter("numeroElementoDespesa", dotacao.getCodigoElementoDespesa().getNumero())
                .setParameter("numeroUnidadeOrcamentaria", dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria())
                .setParameter("codigoFonteRecursoUG", dotacao.getRelacionamentoFonteRecurso().getCodigoFonteRecursoUG())
                .getResultList();
        // Any row returned counts as a duplicate. Because the record's own id is excluded above,
        // editing a saved record without changing its key fields does not flag it against itself.
        if (lista != null && !lista.isEmpty()) {
            output = "Atenção! Já existe uma dotação com esta mesma Ação, Programa, Função, SubFunção, UnidadeOrçamentária, Classificação e Relacionamento Fonte Recurso.";
        }
        //Valida se o registro está sendo digitado na competência aberta
        if (Principal.unidadeGestora.getMesReferencia().intValue() != dotacao.getMesReferencia().intValue() ||
                Principal.unidadeGestora.getAnoReferencia().intValue() != dotacao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        //Validação de preenchimento dos campos obrigatórios (de acordo com a anotação de banco de dados)
        String hValidator = super.validateEntity(dotacao);

        // Either message source alone is returned as it is. Both together are concatenated with no
        // separator, and null is returned only when neither produced text.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    /**
     * Recomputes valorAtualizado before the removal. The commit is followed at once by begin so
     * that the next save or removal finds an active transaction.
     */
    public void remover() throws RollbackException, HibernateException, Exception {
        processaValorAtualizado();
        super.getEntityManager().remove(dotacao);
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Only a new record (null id) is persisted, and its valorAtualizado starts equal to
     * valorOrcado. An existing record is not persisted again, so its edits reach the database
     * through this commit only if this EntityManager manages it.
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (dotacao.getIdDotacao() == null) {
            dotacao.setValorAtualizado(dotacao.getValorOrcado());
            getEntityManager().persist(dotacao);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Dotacao getDotacao() {
        return dotacao;
    }

    public void setDotacao(Dotacao dotacao) {
        this.dotacao = dotacao;
    }

    /**
     * Fills a new record from the open period: managing unit, reference year and month, ano equal
     * to that year, and valorUtilizado zero. It must run after setDotacao. The budget is left null
     * when none is found.
     */
    public void initialize() {
        this.dotacao.setUnidadeGestora(Principal.unidadeGestora);
        this.dotacao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        this.dotacao.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        this.dotacao.setAno(this.dotacao.getAnoReferencia());
        this.dotacao.setValorUtilizado(BigDecimal.ZERO);


        try {
            Orcamento orcamento = getOrcamentoAtual();
            this.dotacao.setOrcamento(orcamento);
        } catch (Exception e) {
            this.dotacao.setOrcamento(null);
        }
    }

    /**
     * getSingleResult throws when no Orcamento has this year or when more than one has it, and
     * both cases return null here.
     */
    public Orcamento getOrcamentoAtual() {
        Orcamento orcamento;
        try {
            orcamento = (Orcamento) getEntityManager()
                    .createQuery("Select o from Orcamento o where o.ano = " + Principal.unidadeGestora.getAnoReferencia())
                    .getSingleResult();
        } catch (Exception e) {
            orcamento = null;
        }
        return orcamento;
    }

    /**
     * Adds this record's updates from every year, subtracting those of type 11 or 12, and sets
     * valorAtualizado to valorOrcado plus that total. Example: valorOrcado 1000, a type 5 update
     * of 200 and a type 11 update of 50 give 1000 + 200 - 50 = 1150. If the query throws, the list
     * stays null and valorAtualizado is left as it was.
     */
    private void processaValorAtualizado() {
        BigDecimal totalAtualizacaoOrcamentaria = BigDecimal.ZERO;
        List<AtualizacaoOrcamentaria> atualizacaoOrcamentarias = null;
        try {
            atualizacaoOrcamentarias = (List<AtualizacaoOrcamentaria>) getEntityManager()
                    .createQuery("SELECT a FROM AtualizacaoOrcamentaria a WHERE a.dotacao = :dotacao")
                    .setParameter("dotacao", this.dotacao)
                    .getResultList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (atualizacaoOrcamentarias != null) {
            for (AtualizacaoOrcamentaria a : atualizacaoOrcamentarias) {
                if (a.getTipoAlteracaoOrcamentaria().getNumero() == 11 || a.getTipoAlteracaoOrcamentaria().getNumero() == 12) {
                    totalAtualizacaoOrcamentaria = totalAtualizacaoOrcamentaria.subtract(a.getValor());
                } else {
                    totalAtualizacaoOrcamentaria = totalAtualizacaoOrcamentaria.add(a.getValor());
                }
            }
            BigDecimal valorAtualizado = BigDecimal.ZERO;
            valorAtualizado = valorAtualizado.add(totalAtualizacaoOrcamentaria);
            valorAtualizado = valorAtualizado.add(this.dotacao.getValorOrcado());
            this.dotacao.setValorAtualizado(valorAtualizado);
        }
    }

    /**
     * Recomputes the amounts of every Dotacao in one transaction. A transaction that is already
     * active is rolled back first, which discards its uncommitted changes, so the commit below
     * writes only these recalculations.
     */
    public void atualizaValoresDotacao() {
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();

        List<Dotacao> lista = getEntityManager()
                .createQuery("From Dotacao")
                .getResultList();

        for (Dotacao d : lista) {
            d.setValorUtilizado(getValorUtilizado(d));
            // Unlike processaValorAtualizado, only updates of the current reference year are
            // counted here.
            d.setValorAtualizado(d.getValorOrcado().add(getValorAtualizado(d)));
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Nets two aggregate queries for the current reference year: the sum of update types other
     * than 11 and 12, minus the sum of types 11 and 12. A SUM over no rows yields null, which
     * becomes zero. Example: additions of 300 and 100 with a type 12 update of 150 give 400 - 150
     * = 250.
     */
    private BigDecimal getValorAtualizado(Dotacao d) {
        //Primeira parte: os que somam
        BigDecimal valoresPositivos = BigDecimal.ZERO;
        String strValorAtualizado = "select sum(valor) " +
                "From AtualizacaoOrcamentaria r " +
                " where r.dotacao.idDotacao = " + d.getIdDotacao().intValue() + " " +
                "and r.anoReferencia = " + Principal.unidadeGestora.getAnoReferencia().intValue() + " " +
                "and r.tipoAlteracaoOrcamentaria.numero not in (11,12)";
        try {
            valoresPositivos = (BigDecimal) getEntityManager().createQuery(strValorAtualizado).getSingleResult();
            if (valoresPositivos == null) {
                valoresPositivos = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            valoresPositivos = BigDecimal.ZERO;
        }

        //Segunda parte: os que subtraem (tipos de alteração 11 e 12)
        BigDecimal valoresNegativos = BigDecimal.ZERO;
        String strValorAtualizadoNegativo = "select sum(valor) " +
                "From AtualizacaoOrcamentaria r " +
                " where r.dotacao.idDotacao = " + d.getIdDotacao().intValue() + " " +
                "and r.anoReferencia = " + Principal.unidadeGestora.getAnoReferencia().intValue() + " " +
                "and r.tipoAlteracaoOrcamentaria.numero in (11,12)";
        try {
            valoresNegativos = (BigDecimal) getEntityManager().createQuery(strValorAtualizadoNegativo).getSingleResult();
            if (valoresNegativos == null) {
                valoresNegativos = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            valoresNegativos = BigDecimal.ZERO;
        }
        return valoresPositivos.subtract(valoresNegativos);
    }

    /**
     * The sum of d's Empenho values for the current reference year, minus the sum of their
     * EmpenhoEstorno values, with an empty sum counting as zero. Example: 500 + 200 committed and
     * 100 reversed give 600.
     */
    private BigDecimal getValorUtilizado(Dotacao d) {
        BigDecimal totalEstorno = BigDecimal.ZERO;
        String strTotalEstorno = "select sum(valorEstorno) " +
                "From EmpenhoEstorno r " +
                " where r.empenho.dotacao.idDotacao = " + d.getIdDotacao().intValue() + " " +
                "and r.anoReferencia =  " + Principal.unidadeGestora.getAnoReferencia().intValue();
        try {
            totalEstorno = (BigDecimal) getEntityManager().createQuery(strTotalEstorno).getSingleResult();
            if (totalEstorno == null) {
                totalEstorno = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            totalEstorno = BigDecimal.ZERO;
        }

        BigDecimal totalEmpenhado = BigDecimal.ZERO;
        String strTotalEmpenhado = "select sum(valorEmpenho) " +
                "From Empenho r " +
                " where r.dotacao.idDotacao = " + d.getIdDotacao().intValue() + " " +
                "and r.anoReferencia =  " + Principal.unidadeGestora.getAnoReferencia().intValue();
        try {
            totalEmpenhado = (BigDecimal) getEntityManager().createQuery(strTotalEmpenhado).getSingleResult();
            if (totalEmpenhado == null) {
                totalEmpenhado = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            totalEmpenhado = BigDecimal.ZERO;
        }
        return totalEmpenhado.subtract(totalEstorno);
    }
}
