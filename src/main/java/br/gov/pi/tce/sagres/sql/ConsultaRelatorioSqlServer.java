/*
 * Holds the SQL Server text of the revenue report queries. Each query sums amounts from the tce
 * revenue tables and labels each row by the first characters of its revenue code. One query is a
 * fixed constant covering every period. The two methods first turn their month and year arguments
 * into plain integer text through inteiro, then splice those values into a fresh query string. The
 * caller gets back only the SQL text and runs it elsewhere.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * Consulta relatorio banco de dados SQL Server
 * 
 */
public final class ConsultaRelatorioSqlServer extends ConsultaRelatorio {

	/**
	 * Forecast query with no parameters, so it covers every unit, month and year in
	 * tce.PREVISAORECEITA. It sums VL_PREVISTO per unit name, reference month, reference year and
	 * revenue code. The CASE reads the code's first two characters as a category; for example code
	 * '1112...' has prefix '11' and gets 'Receitas Tributárias'. Any code starting with '9' falls
	 * to the last branch through a one-character test. A prefix with no branch, such as '18',
	 * yields a null descricao. The joins are LEFT, so a forecast row with no matching
	 * relationship, code or unit still counts, but its grouping columns are null.
	 */
	public static final String RELATORIO_RECEITA_PREVISTA = "select "
			+ "ug.DE_UGESTORA, "
			+ "prevRec.DT_MESREFERENCIA, "
			+ "prevRec.DT_ANOREFERENCIA, "
			+ "substring(codReceita.NU_RECEITAORCTCE,1,2) as prefixo, "
			+ "codReceita.NU_RECEITAORCTCE as codigo, "
			+ "codReceita.DE_RECEITAORCTCE as subItemDesc, "
			+ "(case when substring(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' "

			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' "
			+ "when substring(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' "

			+ "when substring(codReceita.NU_RECEITAORCTCE,1,1) = '9' then 'Dedução de Receitas'"
			+ "end) as descricao, "
			+ "sum(prevRec.VL_PREVISTO) valor "
			+ "from tce.PREVISAORECEITA prevRec "
			+ "LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA "
			+ "LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "
			+ "LEFT join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA "
			+ "group by ug.DE_UGESTORA, "
			+ "prevRec.DT_MESREFERENCIA, "
			+ "prevRec.DT_ANOREFERENCIA, "
			+ "substring(codReceita.NU_RECEITAORCTCE,1,2), "
			+ "codReceita.NU_RECEITAORCTCE, "
			+ "codReceita.DE_RECEITAORCTCE";

	/**
	 * Builds the collected-revenue query for one month and year. Each row is a revenue code and
	 * unit, with the month's launched amount minus the month's reversals for that same code and
	 * unit. Both arguments pass through inteiro before use, so non-numeric text throws
	 * NumberFormatException here and no query is built.
	 */
	public static final String getReceitaArrecadada(String mes, String ano) {
	// Normalizes the month before it is concatenated into the WHERE clauses; for example " 03"
	// becomes "3". A null stays null.
	mes = inteiro(mes);
	// Same normalization for the year, for example "2019 " becomes "2019". Both values are spliced
	// into the text twice, once in each subquery.
	ano = inteiro(ano);
	// The outer select reads from two derived tables. noMes sums VL_LANCAMENTOORC for entries
	// whose TIPO_RECEITA_LANCADA number is 1, per code prefix, label, description, code, unit and
	// the relationship's month and year. noMesEstorno sums entries whose type number is 2, per
	// prefix, description, code and unit. The type test in each WHERE removes rows where the left
	// joins found no entry, because a null trl column never equals 1 or 2. The outer valor
	// replaces a missing side with 0.00 before subtracting. For example 1000.00 launched and
	// 150.00 reversed gives 850.00, and 1000.00 with no reversal row gives 1000.00. The join back
	// is on code and unit name only. Rows come out ordered by code.
	String consulta =	"select noMes.ug_des as DE_UGESTORA, " +
						"noMes.mes as DT_MESREFERENCIA, " +
						"noMes.ano as DT_ANOREFERENCIA, " +
						"noMes.prefixoNoMes as prefixo, " +
						"noMes.subItem as subItemDesc, " +
						"noMes.descricaoNoMes as descricao, " +
						"noMes.codigo as codigo, " +
						"(case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)-" +
						"(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end)" +
						" as valor " +
					"from " +
  			   			"(select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, " +
  			   			"cro.DE_RECEITAORCTCE as subItem," +
  			   			"cro.NU_RECEITAORCTCE as codigo, " +
  			   			"ug.DE_UGESTORA as ug_des, " +
  			   			"relRecOrc.DT_MESREFERENCIA as mes, " +
  			   			"relRecOrc.DT_ANOREFERENCIA as ano, " +
  			   			"(case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tributária' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'" + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' " +
  			   			"end) as descricaoNoMes, " +
  			   			"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes " +
  			   			"from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc " +
  			   			"left join tce.RECEITAORCAMENTARIA recOrcamentaria " +
  			   			"on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
  			   			"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA " +
  			   			"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA " +
  			   			"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA " +
  			   			"where (trl.NU_TIPORECEITALANCADA = 1) and " +
  			   			"(recOrcamentaria.DT_ANOREFERENCIA = " + ano + " or recOrcamentaria.DT_ANOREFERENCIA is null) and " +
  			   			"(recOrcamentaria.DT_MESREFERENCIA = " + mes + " or recOrcamentaria.DT_MESREFERENCIA is null) " +
  			   			"group by SUBSTRING(cro.NU_RECEITAORCTCE,1,2), " +
  			   			"(case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'" + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' " + 
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' " +
  			   			"when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' " + 
  			   			"end), " +
  			   			"cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA,relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA) noMes " +
  			   			"left join " +
  			   				"(select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,cro.DE_RECEITAORCTCE as descricao,cro.NU_RECEITAORCTCE as codigo,ug.DE_UGESTORA as ug_des," +
  			   				"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes " +
  			   				"from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc left join tce.RECEITAORCAMENTARIA recOrcamentaria " +
  			   				"on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
  			   				"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA " + 
  			   				"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA " + 
  			   				"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA " +
  			   				"where (trl.NU_TIPORECEITALANCADA = 2) and (recOrcamentaria.DT_ANOREFERENCIA = " + ano + " or recOrcamentaria.DT_ANOREFERENCIA is null) and " +
  			   					"(recOrcamentaria.DT_MESREFERENCIA = " + mes + " or recOrcamentaria.DT_MESREFERENCIA is null) group by " +
  			   					"SUBSTRING(cro.NU_RECEITAORCTCE,1,2), cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA) noMesEstorno " +
  			   			"on(noMesEstorno.codigo = noMes.codigo and noMesEstorno.ug_des = noMes.ug_des) order by noMes.codigo";
	
	// A new string is built on every call, because the month and year are part of the text rather
	// than bound parameters.
	return consulta;
	}
	
	/**
	 * Turns a numeric string into the decimal text of the int it holds. Only digits, with an
	 * optional leading minus sign from parseInt, can then reach the SQL built by the two query
	 * methods.
	 */
	private static String inteiro(String valor) {
		// Trims first, because Integer.parseInt rejects surrounding spaces. String.valueOf then
		// drops leading zeros, so "007" becomes "7". Empty, blank or non-numeric input, or a value
		// beyond int range, throws NumberFormatException. Null skips parsing and is returned as
		// null.
		return valor == null ? null : String.valueOf(Integer.parseInt(valor.trim()));
	}
	
	/**
	 * Builds a query that compares one month with the year to date, grouping by the first two
	 * characters of the relationship's NU_RECORCAMENTARIAUG instead of the TCE revenue code. No
	 * entry-type filter is applied, so all entries in the period are summed together. Non-numeric
	 * month or year text throws NumberFormatException from inteiro before any SQL is built.
	 */
	public static final String getReceitaArrecadadaDespEmpenhada(String mes, String ano) {
		// Normalized month, used as an equality test in noMes and as an upper bound in ateMes.
		mes = inteiro(mes);
		// Normalized year, applied as an equality filter in both subqueries.
		ano = inteiro(ano);
		// noMes sums VL_LANCAMENTOORC for entries whose reference year equals ano and whose month
		// equals mes. ateMes sums entries for the same year with month up to and including mes, so
		// mes 3 covers months 1 to 3. Both subqueries group by prefix plus the same CASE label,
		// and the label depends only on the prefix, so each gives one row per prefix. In this
		// mapping '71' reads 'Receita Tributária', '21' reads 'Operações de Crédito', and both
		// '91' and '97' read 'Dedução de Receitas Correntes'. Unlisted prefixes keep their row
		// with a null label. The inner join keeps only entries linked to a relationship. The left
		// join on prefix keeps every month row, so a prefix with entries only in earlier months
		// does not appear. select * returns prefixoNoMes, descricaoNoMes, valorNoMes,
		// prefixoAteMes and valorAteMes, ordered by prefix.
		String sql = "select * " +
				"from (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, " +
			   			"(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end) " +
			   			"as descricaoNoMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes " +
			   			"from tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc " +
			   			"on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
			   			"where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA = " + mes + " " +
			   			"group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), " +
			   			"(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end)) as noMes " +
			   		"left join " +
			   			"(select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes " +
			   			"from tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc " +
			   			"on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
			   			"where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA <= " + mes + " " +
			   			"group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), " +
			   			"(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " + 
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
			   			"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end)) as ateMes " +
			   			"on prefixoNoMes = prefixoAteMes " +
			   			"order by prefixonomes";
		// Returns the finished text; the caller runs it and reads the five columns by the aliases
		// set in the subqueries.
		return sql;
	}
}
