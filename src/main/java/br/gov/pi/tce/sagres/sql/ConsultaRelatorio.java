/*
 * Builds the SQL text for the report queries as plain strings, embedding month and year as
 * integers parsed from the given text. Each builder filters its tables through competencia, using
 * "=" for a single month and "<=" for the running total from month 1 up to the given month within
 * the year. The receipt queries share VALOR_RECEITA and FROM_RECEITA, and the summary joins one
 * item query per record type with union all.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * Consultas SQL dos relatórios (RelGeral e resumo da remessa). Os nomes das
 * colunas (aliases) são os campos dos relatórios em reports/. SQL válido no
 * Derby e no SQL Server.
 */
public class ConsultaRelatorio {

    /** Restos a pagar (RelGeral "RestosPagar"): __MES_ATUAL__ e __ANO_ATUAL__ são trocados pela competência. */
    public static final String RESTOS_PAGAR = "select r.NU_EMPENHO as NUMERO, r.DT_ANO as ANO, r.DT_EMPENHO as DATA, "
            + "r.VL_PROCESSADO as PROCESSADO, r.VL_NAOPROCESSADO as NAOPROCESSADO, "
            + "coalesce((select sum(i.VL_PAGAMENTO) from tce.PAGAMENTORESTO_ITEM i inner join tce.PAGAMENTORESTO p "
            + "on p.ID_PAGAMENTOSRESTOS = i.ID_PAGAMENTOSRESTOS where p.ID_RESTOSINSCRITOS = r.ID_RESTOSINSCRITOS "
            + "and i.DT_ANOREFERENCIA = __ANO_ATUAL__ and i.DT_MESREFERENCIA <= __MES_ATUAL__), 0) as PAGO, "
            + "coalesce((select sum(c.VL_CANCELRESTO) from tce.CANCELAMENTORESTO c where c.ID_RESTOSINSCRITOS = r.ID_RESTOSINSCRITOS "
            + "and c.DT_ANOREFERENCIA = __ANO_ATUAL__ and c.DT_MESREFERENCIA <= __MES_ATUAL__), 0) as CANCELADO "
            + "from tce.RESTOINSCRITO r where r.DT_ANOREFERENCIA = __ANO_ATUAL__ and r.DT_MESREFERENCIA <= __MES_ATUAL__ "
            + "order by r.DT_ANO, r.NU_EMPENHO";

    /**
     * Trims and parses to int, so " 03" gives 3 and only digits reach the SQL text; a non-numeric
     * or empty value throws NumberFormatException before any query is built.
     */
    private static int numero(String valor) {
        return Integer.parseInt(valor.trim());
    }

    // condição de competência de uma tabela: mês exato ou acumulado no ano
    private static String competencia(String alias, String operador, String mes, String ano) {
        // Example: competencia("ro", "<=", "3", ano) gives "ro.DT_ANOREFERENCIA = <ano> and
        // ro.DT_MESREFERENCIA <= 3"; the alias must match the one given to the table in the
        // surrounding query.
        return alias + ".DT_ANOREFERENCIA = " + numero(ano) + " and " + alias + ".DT_MESREFERENCIA " + operador + " " + numero(mes);
    }

    // receita lançada (tipo 1) menos estornos (tipo 2)
    private static final String VALOR_RECEITA = "sum(case when trl.NU_TIPORECEITALANCADA = 2 then -ro.VL_LANCAMENTOORC "
            + "else ro.VL_LANCAMENTOORC end)";
    /**
     * The left join keeps receipt rows that have no launch type. Their type is null, so the case
     * in VALOR_RECEITA falls to else and counts them as positive. The leading and trailing spaces
     * let the fragment sit directly between the select list and the next join or where.
     */
    private static final String FROM_RECEITA = " from tce.RECEITAORCAMENTARIA ro left join tce.TIPO_RECEITA_LANCADA trl "
            + "on trl.ID_TIPORECEITALANCADA = ro.ID_TIPORECEITALANCADA ";

    /**
     * Receipt of the month grouped by the unit's receipt code and description, with estornos
     * subtracted through VALOR_RECEITA; rows without a matching RELACIONAMENTORECEITAORCAMENTARIA
     * are dropped by the inner join.
     */
    public static String getReceitaOrcamentaria(String mes, String ano) {
        return "select rro.NU_RECORCAMENTARIAUG as CODIGO, rro.DE_RECEITAORCUG as DESCRICAO, " + VALOR_RECEITA + " as VALOR"
                + FROM_RECEITA + "inner join tce.RELACIONAMENTORECEITAORCAMENTARIA rro "
                + "on rro.ID_RELRECEITAORCAMENTARIA = ro.ID_RELRECEITAORCAMENTARIA where " + competencia("ro", "=", mes, ano)
                + " group by rro.NU_RECORCAMENTARIAUG, rro.DE_RECEITAORCUG order by rro.NU_RECORCAMENTARIAUG";
    }

    public static String getDemonstrativoDespesaPagaFonteRecurso(String mes, String ano) {
        return "select f.NU_FONTERECURSOUG as CODIGO, f.DE_FONTERECURSOUG as DESCRICAO, sum(i.VL_PAGAMENTO) as VALOR "
                + "from tce.PAGAMENTO_ITEM i inner join tce.RELACIONAMENTOFONTERECURSO f "
                + "on f.ID_RELACIONAMENTOFONTERECURSO = i.ID_RELACIONAMENTOFONTERECURSO where " + competencia("i", "=", mes, ano)
                + " group by f.NU_FONTERECURSOUG, f.DE_FONTERECURSOUG order by f.NU_FONTERECURSOUG";
    }

    /**
     * Commitments of the month; the left join keeps a commitment without a dotação, leaving
     * DOTACAO null.
     */
    public static String getRelacaoDeEmpenhos(String mes, String ano) {
        return "select e.NU_EMPENHO as NUMERO, e.DT_EMPENHO as DATA, d.NU_CLASSIFICACAO as DOTACAO, "
                + "e.DE_HISTORICO as HISTORICO, e.VL_EMPENHO as VALOR from tce.EMPENHO e "
                + "left join tce.DOTACAO d on d.ID_DOTACAO = e.ID_DOTACAO where " + competencia("e", "=", mes, ano)
                + " order by e.NU_EMPENHO";
    }

    /**
     * Budget changes of the month with their norm and dotação; both left joins keep the change row
     * when either is missing.
     */
    public static String getDemAtualizacaoOrcamentaria(String mes, String ano) {
        return "select n.NU_NUMERO as NORMA, n.DT_DATA as DATA, d.NU_CLASSIFICACAO as DOTACAO, a.VL_ALTERACAO as VALOR "
                + "from tce.ATUALIZACAO_ORCAMENTARIA a left join tce.NORMAATUALIZACAO n "
                + "on n.ID_NORMAATUALIZACAO = a.ID_NORMAATUALIZACAO left join tce.DOTACAO d on d.ID_DOTACAO = a.ID_DOTACAO where "
                + competencia("a", "=", mes, ano) + " order by n.NU_NUMERO, d.NU_CLASSIFICACAO";
    }

    /**
     * For each commitment of the month, PAGO sums only payment items of that same month, so
     * payments made in later months are not counted; coalesce turns no payment into 0.
     */
    public static String getDemonDespesaEmpenhadaPagaNoMes(String mes, String ano) {
        return "select e.NU_EMPENHO as NUMERO, e.DT_EMPENHO as DATA, e.VL_EMPENHO as EMPENHADO, "
                + "coalesce((select sum(i.VL_PAGAMENTO) from tce.PAGAMENTO_ITEM i inner join tce.PAGAMENTO p "
                + "on p.ID_PAGAMENTOS = i.ID_PAGAMENTOS where p.ID_EMPENHOS = e.ID_EMPENHOS and "
                + competencia("i", "=", mes, ano) + "), 0) as PAGO from tce.EMPENHO e where " + competencia("e", "=", mes, ano)
                + " order by e.NU_EMPENHO";
    }

    /**
     * Fills the RESTOS_PAGAR placeholders with the parsed numbers, e.g. mes "03" becomes 3; every
     * occurrence is replaced, including those inside the PAGO and CANCELADO subqueries.
     */
    public static String getRelRestosPagar(String mes, String ano) {
        return RESTOS_PAGAR.replace("__MES_ATUAL__", String.valueOf(numero(mes)))
                .replace("__ANO_ATUAL__", String.valueOf(numero(ano)));
    }

    /**
     * Every subquery and the outer filter use "<=", so EMPENHADO, LIQUIDADO and PAGO are
     * year-to-date totals per dotação; liquidations and payments reach the dotação through their
     * commitment.
     */
    public static String getDemonExecucaoDaDespesaOrcamentaria(String mes, String ano) {
        return "select d.NU_CLASSIFICACAO as DOTACAO, d.VL_ORCADO as ORCADO, d.VL_ATUALIZADO as ATUALIZADO, "
                + "coalesce((select sum(e.VL_EMPENHO) from tce.EMPENHO e where e.ID_DOTACAO = d.ID_DOTACAO and "
                + competencia("e", "<=", mes, ano) + "), 0) as EMPENHADO, "
                + "coalesce((select sum(l.VL_LIQUIDA) from tce.LIQUIDACAO l inner join tce.EMPENHO e "
                + "on e.ID_EMPENHOS = l.ID_EMPENHOS where e.ID_DOTACAO = d.ID_DOTACAO and "
                + competencia("l", "<=", mes, ano) + "), 0) as LIQUIDADO, "
                + "coalesce((select sum(i.VL_PAGAMENTO) from tce.PAGAMENTO_ITEM i inner join tce.PAGAMENTO p "
                + "on p.ID_PAGAMENTOS = i.ID_PAGAMENTOS inner join tce.EMPENHO e on e.ID_EMPENHOS = p.ID_EMPENHOS "
                + "where e.ID_DOTACAO = d.ID_DOTACAO and " + competencia("i", "<=", mes, ano) + "), 0) as PAGO "
                + "from tce.DOTACAO d where " + competencia("d", "<=", mes, ano) + " order by d.NU_CLASSIFICACAO";
    }

    /** Resumo da remessa do mês: quantidade e valor dos principais registros. */
    public static String getResumoReceita(String mes, String ano) {
        return resumo("=", mes, ano);
    }

    /** Resumo da remessa do mês 13: acumulado do exercício. */
    public static String getResumoReceita13(String mes, String ano) {
        return resumo("<=", mes, ano);
    }

    /**
     * Six selects joined with union all, one per record type; order by 1 sorts on the ORDEM
     * column, so the lines come out 1 to 6 whatever order the database returns.
     */
    private static String resumo(String op, String mes, String ano) {
        return item(1, "Receita Orçamentária", "VL_LANCAMENTOORC", "RECEITAORCAMENTARIA", op, mes, ano)
                + " union all " + item(2, "Receita Extraorçamentária", "VL_LANCAMENTOEXTRA", "RECEITAEXTRA", op, mes, ano)
                + " union all " + item(3, "Despesa Empenhada", "VL_EMPENHO", "EMPENHO", op, mes, ano)
                + " union all " + item(4, "Despesa Liquidada", "VL_LIQUIDA", "LIQUIDACAO", op, mes, ano)
                + " union all " + item(5, "Despesa Paga", "VL_PAGAMENTO", "PAGAMENTO_ITEM", op, mes, ano)
                + " union all " + item(6, "Despesa Extraorçamentária", "VL_LANCAMENTOEXTRA", "DESPESAEXTRA", op, mes, ano)
                + " order by 1";
    }

    /**
     * count(*) counts the rows that pass the filter, and coalesce gives 0 instead of null when
     * there are none, so each type still yields one row. The table is aliased t so that
     * competencia can target it.
     */
    private static String item(int ordem, String descricao, String valor, String tabela, String op, String mes, String ano) {
        return "select " + ordem + " as ORDEM, '" + descricao + "' as DESCRICAO, count(*) as QUANTIDADE, coalesce(sum(t."
                + valor + "), 0) as VALOR from tce." + tabela + " t where " + competencia("t", op, mes, ano);
    }

    /** Receita arrecadada e despesa empenhada no mês e até o mês. */
    public static String getRecArrecadadaDespEmpenhada(String mes, String ano) {
        // The outer filter takes months 1 to m. VALORNOMES sums only rows whose month equals m,
        // while VALORATEMES sums all of them: with mes "3", months 1, 2 and 3 feed VALORATEMES and
        // only month 3 feeds VALORNOMES.
        int m = numero(mes);
        return "select 'Receita Arrecadada' as DESCRICAO, coalesce(sum(case when ro.DT_MESREFERENCIA = " + m
                + " then (case when trl.NU_TIPORECEITALANCADA = 2 then -ro.VL_LANCAMENTOORC else ro.VL_LANCAMENTOORC end) end), 0)"
                + " as VALORNOMES, coalesce(" + VALOR_RECEITA + ", 0) as VALORATEMES" + FROM_RECEITA + "where "
                + competencia("ro", "<=", mes, ano) + " union all select 'Despesa Empenhada' as DESCRICAO, coalesce(sum(case when "
                + "e.DT_MESREFERENCIA = " + m + " then e.VL_EMPENHO end), 0) as VALORNOMES, coalesce(sum(e.VL_EMPENHO), 0) as VALORATEMES "
                + "from tce.EMPENHO e where " + competencia("e", "<=", mes, ano);
    }
}
