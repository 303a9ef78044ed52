/*
 * Builds SQL report query strings over revenue tables in the tce schema: one fixed query for
 * forecast revenue and two methods that splice a month and year into queries for collected
 * revenue. Each query labels revenue by the first two characters of a revenue code, using a CASE
 * that maps the listed prefixes to category names and leaves any other prefix null. Both methods
 * pass their month and year through numeroReferencia before concatenation. As a result, the
 * inserted values are always integer literals, and bad input fails in Java before any SQL text
 * exists. Nothing is executed here; callers receive plain strings.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * Declared final with only static members, so callers use it through the class name and it adds no
 * instance state to ConsultaRelatorio.
 */
public final class ConsultaRelatorioDerby extends ConsultaRelatorio {

	/**
	 * Sums VL_PREVISTO per management unit description, reference month and year, and revenue
	 * code, with no date filter, so every period in PREVISAORECEITA is returned. The category
	 * label is computed from the same substr that is grouped, so it adds no extra split. For
	 * example, a code starting 17 gives 'Transferências Correntes', while a prefix such as 18
	 * matches no WHEN and yields a null descricao. The joins are left joins, so forecast rows
	 * without a matching relationship, code or unit keep their value but get null columns and are
	 * grouped together per month and year.
	 */
	public static final String RELATORIO_RECEITA_PREVISTA =
	"select "
		+"ug.DE_UGESTORA, "
		+"prevRec.DT_MESREFERENCIA, "
		+"prevRec.DT_ANOREFERENCIA, "
		+"substr(codReceita.NU_RECEITAORCTCE,1,2) as prefixo, "
		+"codReceita.NU_RECEITAORCTCE as codigo, "
		+"codReceita.DE_RECEITAORCTCE as subItemDesc, "
		+"(case "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '90' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' "
		+"when substr(codReceita.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' "
		+"end) as descricao, "
		+"sum(prevRec.VL_PREVISTO) valor "
		+"from "
		+"tce.PREVISAORECEITA prevRec "
		+"LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA "
		+"LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "
		+"LEFT join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA "
		+"group by "
		+"ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA, "
		+"substr(codReceita.NU_RECEITAORCTCE,1,2), codReceita.NU_RECEITAORCTCE, codReceita.DE_RECEITAORCTCE";
	
	// Collected revenue (launch type 1) minus reversals (launch type 2) for the given month and year.
	public static final String getReceitaArrecadada(String mes, String ano){
		
		// noMes sums type 1 launch values per code, unit description and relationship month and
		// year, while noMesEstorno sums type 2 values per code and unit. The outer select
		// subtracts the second from the first, reading nulls as 0.00. For example, 1,500.00
		// collected and 200.00 reversed for one code and unit gives 1,300.00, or 1,500.00 with no
		// reversal row. The equality tests on trl drop launches with no type match, and the 'is
		// null' branches keep launches lacking a reference year or month. A code with only
		// reversals is absent because noMes is the left side, and null codes or units never match
		// in the ON clause.
		return 
			"select "
				+"noMes.ug_des as DE_UGESTORA, "
				+"noMes.mes as DT_MESREFERENCIA, "
				+"noMes.ano as DT_ANOREFERENCIA, "
				+"noMes.prefixoNoMes as prefixo, "
				+"noMes.subItem as subItemDesc, "
				+"noMes.descricaoNoMes as descricao, "
				+"noMes.codigo as codigo, "				
				+"(case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)-(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end) as valor "
				+"from ("
				+"select "
					+"substr(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, "
					+"cro.DE_RECEITAORCTCE as subItem,"
					+"cro.NU_RECEITAORCTCE as codigo, "
					+"ug.DE_UGESTORA as ug_des, "
					+"relRecOrc.DT_MESREFERENCIA as mes, "
					+"relRecOrc.DT_ANOREFERENCIA as ano, "
					+"(case "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tributária' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'"
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '20' or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' " 
					+	"end) as descricaoNoMes, " 
					+"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes "
					+"from "
					+"tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc "
					+"left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
					+"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "
					+"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "
					+"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA "
					+"where (trl.NU_TIPORECEITALANCADA = 1) and "
					+"(recOrcamentaria.DT_ANOREFERENCIA = "+numeroReferencia(ano)+" or recOrcamentaria.DT_ANOREFERENCIA is null) "
					+"and (recOrcamentaria.DT_MESREFERENCIA = "+numeroReferencia(mes)+" or recOrcamentaria.DT_MESREFERENCIA is null) "
					+"group by "
					+"substr(cro.NU_RECEITAORCTCE,1,2), "
					+"(case "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'"
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '20' or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' "
					+		"when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' "
					+		"end" 
					+"), "
					+"cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA,relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA"
					+") noMes left join "
	
					+"(select "
					+"substr(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,"
					+"cro.DE_RECEITAORCTCE as descricao,"
					+"cro.NU_RECEITAORCTCE as codigo,"
					+"ug.DE_UGESTORA as ug_des, "
					+"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes "
					+"from "
					+"tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc "
					+"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA "
					+"left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
					+"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "
					+"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "
					+"where (trl.NU_TIPORECEITALANCADA = 2) and " 
					+"(recOrcamentaria.DT_ANOREFERENCIA = "+numeroReferencia(ano)+" or recOrcamentaria.DT_ANOREFERENCIA is null) "
					+"and (recOrcamentaria.DT_MESREFERENCIA = "+numeroReferencia(mes)+" or recOrcamentaria.DT_MESREFERENCIA is null) "
					+"group by "
					+"substr(cro.NU_RECEITAORCTCE,1,2), "
					+"cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA) noMesEstorno "
					+"on(noMesEstorno.codigo = noMes.codigo and noMesEstorno.ug_des = noMes.ug_des) "
				+"order by noMes.codigo"; 

	}
	
	/**
	 * Turns a month or year string into the int that is pasted into the SQL text, trimming
	 * surrounding whitespace first so " 07 " becomes 7. Integer.parseInt throws
	 * NumberFormatException for empty, non-numeric or out-of-int-range text, and a null argument
	 * throws NullPointerException at trim, so the query builders fail before returning any string.
	 * No range check is made, so a month such as 0 or 13 is passed into the query unchanged.
	 */
	private static int numeroReferencia(String valor){
		// parseInt accepts leading zeros and a leading plus sign, so "03" and "+3" both give 3,
		// and the SQL receives the bare digits without quotes.
		return Integer.parseInt(valor.trim());
	}
	
	// Revenue per category (2-digit prefix) in the month and up to the month.
	public static final String getReceitaArrecadadaDespEmpenhada(String mes, String ano){
		
		// noMes sums VL_LANCAMENTOORC per two-character prefix of the relationship's
		// NU_RECORCAMENTARIAUG for exactly the given month and year. ateMes sums the same values
		// for every month up to and including the given one in that year, and the two are joined
		// on prefix. For example, with mes "3", prefix 17 with 100.00 in January and 50.00 in
		// March gives valorNoMes 50.00 and valorAteMes 150.00. No launch type filter applies, so
		// all types are added together. Prefixes with earlier launches but none in the month drop
		// out, since noMes is the left side.
		return 
			"select " +
			  "* " +
			  "from (select " +
			  "substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, " +
			  "(case " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' " +
              "end) as descricaoNoMes, " +
              "sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes " +
              "from tce.RECEITAORCAMENTARIA recOrcamentaria " +
              "inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +      
              "where recOrcamentaria.DT_ANOREFERENCIA = " + numeroReferencia(ano) + " and recOrcamentaria.DT_MESREFERENCIA = " + numeroReferencia(mes) + " " +
              "group by " +
              "substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2), " +  
              "(case " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' " +
              "end)" +
               ") as noMes " +

			  "left join (select " +
			  "substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, " +
			  "sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes " +
			  "from tce.RECEITAORCAMENTARIA recOrcamentaria " +
			  "inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
			  "where recOrcamentaria.DT_ANOREFERENCIA = " + numeroReferencia(ano) + " and recOrcamentaria.DT_MESREFERENCIA <= " + numeroReferencia(mes) + " " +
			  "group by " +
			  "substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2), " +
			  "(case " +
			  "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' " +
			  "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' " +
			  "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' " +
			  "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'" +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' " +
              "when substr(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' " +
              "end)" +
              ") as ateMes " + "on prefixoNoMes = prefixoAteMes " +
              "order by prefixonomes";
				
	}
	
}
