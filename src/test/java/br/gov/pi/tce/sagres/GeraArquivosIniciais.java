/*
 * Builds the working-folder files by reflection. objetos creates entities and fills their declared
 * fields from flat value lists, dat and grava serialize lists into zip entries, and n finds an
 * earlier object by its numero so later tables can reference it. Lists that other tables point at
 * are kept in local variables and must be built before their users. Each zip entry uses its own
 * object stream, so an object referenced from another table is serialized again inside that
 * table's entry as a separate copy.
 */
package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.entity.v2015.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Gera os arquivos que o programa lê da pasta de trabalho (src/main/sagres):
 * configDB.dat (Derby embutido), UG.zip (CodigoUGestora.dat, CodigoUGestoraAdm.dat) e
 * baseInicial.zip (um <Entidade>.dat por tabela de referência: um ObjectOutputStream com
 * os objetos em sequência, lido por Login até EOF). Rodar de novo quando uma entidade mudar:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=br.gov.pi.tce.sagres.GeraArquivosIniciais
 */
public class GeraArquivosIniciais {

    public static void main(String[] args) throws Exception {
        // The first argument, when given, replaces the default folder. Existing files are
        // overwritten because FileOutputStream truncates them.
        File pasta = new File(args.length > 0 ? args[0] : "src/main/sagres");
        // Creates missing parent folders. It returns false when the folder already exists, and
        // that result is not checked.
        pasta.mkdirs();
        gravaConfigDB(new File(pasta, "configDB.dat"));
        gravaUG(new File(pasta, "UG.zip"));
        gravaBaseInicial(new File(pasta, "baseInicial.zip"));
    }

    static void gravaConfigDB(File arquivo) throws Exception {
        // configDB.dat holds exactly one serialized ConfigDB object.
        ConfigDB c = new ConfigDB();
        c.setNomeSGBD("Apache Derby (embutido)");
        c.setUsuario("usr_tce_sagres");
        c.setSenha("usr_tce_sagres");
        c.setBancoEmbutido(true);
        c.setParametrosBancoPrincipal(parametros("jdbc:derby:Sagres2015Desktop;create=true"));
        c.setParametrosBancoUG(parametros("jdbc:derby:{codigoUG}/Banco/Sagres2015_{codigoUG};create=true"));
        // Try-with-resources closes the stream, so the object is flushed to disk before the next
        // file is written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(arquivo))) {
            out.writeObject(c);
        }
    }

    /**
     * The main and per-UG databases share driver, dialect and the hbm2ddl "update" mode; only the
     * connection URL differs.
     */
    private static Map<String, String> parametros(String url) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.url", url);
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect");
        p.put("hibernate.hbm2ddl.auto", "update");
        return p;
    }

    /** Unidades gestoras (nenhuma liberada: a liberação vem da chave de validação). */
    static void gravaUG(File arquivo) throws Exception {
        // The two administration objects are not written as an entry of their own here. They reach
        // UG.zip only inside the CodigoUGestora objects that reference them.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(arquivo))) {
            List<Object> adm = objetos(TipoAdministracao.class, "idTipoAdministracao,descricao", 1, "Administração Direta", 2, "Administração Indireta");
            // Five fields per row, so 25 values give five unidades gestoras. The list is kept so
            // later rows can point at them by index, with ugs.get(0) being the row with id 1.
            List<Object> ugs = dat(z, CodigoUGestora.class, "idCodUGestora,codigoUG,descricao,liberada,tipoAdministracao",
                    1, "201001", "Prefeitura Municipal de Teresina", false, adm.get(0),
                    2, "201002", "Câmara Municipal de Teresina", false, adm.get(0),
                    3, "201010", "Instituto de Previdência dos Servidores de Teresina", false, adm.get(1),
                    4, "202001", "Prefeitura Municipal de Parnaíba", false, adm.get(0),
                    5, "202002", "Câmara Municipal de Parnaíba", false, adm.get(0));
            // No id field is set, and each row references one of the ugs objects. Those objects
            // are serialized again inside this entry.
            dat(z, CodigoUGestoraAdm.class, "numeroUGAdm,descricao,status,codigoUnidadeGestora",
                    "201001", "Prefeitura Municipal de Teresina", true, ugs.get(0),
                    "201101", "Fundo Municipal de Saúde de Teresina", true, ugs.get(0),
                    "201102", "Fundo Municipal de Assistência Social de Teresina", true, ugs.get(0),
                    "201103", "Fundo Municipal de Educação de Teresina", true, ugs.get(0),
                    "201002", "Câmara Municipal de Teresina", true, ugs.get(1),
                    "201010", "Instituto de Previdência dos Servidores de Teresina", true, ugs.get(2),
                    "202001", "Prefeitura Municipal de Parnaíba", true, ugs.get(3),
                    "202101", "Fundo Municipal de Saúde de Parnaíba", true, ugs.get(3),
                    "202002", "Câmara Municipal de Parnaíba", true, ugs.get(4));
        }
    }

    /** Tabelas de referência copiadas para a base de cada UG no primeiro acesso (Login.criaBaseUG). */
    static void gravaBaseInicial(File arquivo) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(arquivo))) {
            // Arquivos de importação, na ordem das dependências; nome do arquivo: <UG><MM><AAAA><NOME>.txt
            Object[] imp = {"Orcamento", 61, "anual", "UnidadeOrcamentaria", 72, "anual/mensal", "Programa", 230, "anual/mensal",
                "Acao", 83, "anual/mensal", "RelacionamentoFonteRecurso", 94, "anual/mensal", "ElencoConta", 466, "anual/mensal",
                "TecnicoResponsavel", 514, "anual/mensal", "Gestor", 36, "anual/mensal", "Ordenador", 36, "anual/mensal",
                "NormaAtualizacao", 37, "anual/mensal", "Dotacao", 102, "anual/mensal", "CadastroConta", 114, "anual/mensal",
                "RelacionamentoReceitaOrcamentaria", 128, "anual/mensal", "RelacionamentoReceitaExtra", 34, "anual/mensal",
                "RelacionamentoDespesaExtra", 34, "anual/mensal", "PrevisaoReceita", 43, "anual", "AtualizacaoOrcamentaria", 82, "mensal",
                "ReceitaOrcamentaria", 46, "mensal", "ReceitaExtra", 57, "mensal", "DespesaExtra", 57, "mensal",
                "TransferenciaRecebida", 41, "mensal", "TransferenciaConcedida", 41, "mensal", "Empenho", 637, "mensal",
                "ReforcoEmpenho", 208, "mensal", "EmpenhoEstorno", 208, "mensal", "Liquidacao", 602, "mensal",
                "LiquidacaoEstorno", 208, "mensal", "Pagamento", 42, "mensal", "ItemPagamento", 114, "mensal", "Retencao", 52, "mensal",
                "PagamentoEstorno", 208, "mensal", "RestoInscrito", 672, "anual", "LiquidacaoRestos", 217, "mensal",
                "LiquidacaoRestosEstorno", 211, "mensal", "PagamentoResto", 45, "mensal", "ItemPagamentoResto", 117, "mensal",
                "RetencaoResto", 55, "mensal", "PagamentoRestoEstorno", 211, "mensal", "CancelamentoResto", 181, "mensal",
                "ConciliacaoBancaria", 214, "mensal", "ContribuicaoPrevidenciaria", 111, "mensal",
                "RemuneracaoAgentesEletivos", 336, "mensal", "RemuneracaoAgentesPoliticos", 186, "mensal",
                "SaldosContasContabeis", 124, "mensal/final anual", "SaldosContasCorrentes", 154, "mensal/final anual",
                "DividaFlutuante", 102, "mensal/final anual", "DividaFundada", 133, "mensal/final anual",
                "DividaFundadaOperacaoCredito", 133, "mensal/final anual", "DividaFundadaOutraOperacao", 164, "mensal/final anual",
                "DividaFundadaOutraOperacaoCredito", 164, "mensal/final anual"};
            // ci gathers the import classes and ce the export classes. ce first gets six
            // export-only names, then one entry per import class, ending with 56 entries.
            List<Object> ci = new ArrayList<Object>(), ce = new ArrayList<Object>();
            for (String c : new String[]{"UnidadeGestora", "AgentePolitico", "Fornecedor", "CadastroGeral", "SaldoMensal", "SaldoInicial"}) {
                ce.addAll(objetos(ClasseExportacao.class, "nomeClasse,indicadorExportacao", c, "S"));
            }
            // Walks the array three values at a time: name, line length, period. For i=0 this
            // gives "Orcamento", 61, "anual", ordemImportacao 1 and file "ORCAMENTO.txt". For i=3
            // it gives "UnidadeOrcamentaria" with order 2. With 50 triples the last order is 50,
            // and the array length must stay a multiple of 3 or imp[i + 2] runs past the end.
            for (int i = 0; i < imp.length; i += 3) {
                ci.addAll(objetos(ClasseImportacao.class, "nome,tamLinha,periodo,ordemImportacao,nomeArquivo,indicadorImportacao",
                        imp[i], imp[i + 1], imp[i + 2], i / 3 + 1, imp[i].toString().toUpperCase() + ".txt", "S"));
                ce.addAll(objetos(ClasseExportacao.class, "nomeClasse,indicadorExportacao", imp[i], "S"));
            }
            // Written only after the loop, because both lists grow on each pass.
            grava(z, "ClasseImportacao.dat", ci);
            grava(z, "ClasseExportacao.dat", ce);
            // dat names the entry after the class's simple name, here "CodigoBanco.dat".
            dat(z, CodigoBanco.class, "numero,nome", "000", "Caixa (sem banco)", "001", "Banco do Brasil S.A.",
                    "104", "Caixa Econômica Federal", "237", "Banco Bradesco S.A.", "341", "Itaú Unibanco S.A.");
            dat(z, CodigoCategoriaEconomica.class, "numero,descricao", 3, "Despesas Correntes", 4, "Despesas de Capital");
            dat(z, CodigoDespesaExtra.class, "codigoItemTCE,descricaoItemTCE", "2001", "INSS retido - repasse",
                    "2002", "IRRF retido - repasse", "2003", "ISS retido - repasse", "2004", "Consignações - repasse");
            // Kept so CodigoSubelemento rows can find their element through n(el, "30") and
            // similar calls.
            List<Object> el = dat(z, CodigoElementoDespesa.class, "idCodElementoDespesa,numero,descricao",
                    11, "11", "Vencimentos e Vantagens Fixas - Pessoal Civil", 13, "13", "Obrigações Patronais",
                    14, "14", "Diárias - Civil", 30, "30", "Material de Consumo",
                    36, "36", "Outros Serviços de Terceiros - Pessoa Física", 39, "39", "Outros Serviços de Terceiros - Pessoa Jurídica",
                    51, "51", "Obras e Instalações", 52, "52", "Equipamentos e Material Permanente", 99, "99", "A Classificar");
            dat(z, CodigoFuncao.class, "numero,descricao", 1, "Legislativa", 4, "Administração", 8, "Assistência Social",
                    9, "Previdência Social", 10, "Saúde", 12, "Educação", 15, "Urbanismo", 28, "Encargos Especiais");
            dat(z, CodigoModalidadeDespesa.class, "numero,descricao", 50, "Transferências a Instituições Privadas sem Fins Lucrativos",
                    71, "Transferências a Consórcios Públicos", 90, "Aplicações Diretas",
                    91, "Aplicação Direta Decorrente de Operação entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos Fiscal e da Seguridade Social",
                    99, "A Definir");
            dat(z, CodigoNaturezaDespesa.class, "numero,descricao", 1, "Pessoal e Encargos Sociais", 2, "Juros e Encargos da Dívida",
                    3, "Outras Despesas Correntes", 4, "Investimentos", 5, "Inversões Financeiras", 6, "Amortização da Dívida");
            dat(z, CodigoReceitaExtra.class, "codigoItemTCE,descricaoItemTCE", "1001", "INSS retido", "1002", "IRRF retido",
                    "1003", "ISS retido", "1004", "Consignações");
            // Built with objetos, not dat, because the parent links are set after creation and
            // before the list is written.
            List<Object> rec = objetos(CodigoReceitaOrcamentaria.class, "idCodRecOrcamentaria,numero,descricao,analitico",
                    1, "1", "Receitas Correntes", false, 2, "11", "Receita Tributária", false,
                    3, "11120200", "Imposto sobre a Propriedade Predial e Territorial Urbana - IPTU", true,
                    4, "17", "Transferências Correntes", false, 5, "1721", "Transferências Intergovernamentais da União", false,
                    6, "17210102", "Cota-Parte do Fundo de Participação dos Municípios - FPM", true,
                    7, "1722", "Transferências Intergovernamentais dos Estados", false,
                    8, "17220101", "Cota-Parte do ICMS", true, 9, "1724", "Transferências Multigovernamentais", false,
                    10, "17240100", "Transferências de Recursos do FUNDEB", true, 11, "9", "Deduções da Receita", false,
                    12, "91517210102", "Dedução de Receita para Formação do FUNDEB - FPM", true,
                    13, "91517220101", "Dedução de Receita para Formação do FUNDEB - ICMS", true);
            // Each earlier row whose number is a prefix overwrites the parent, so the last match
            // wins. For "17210102", the rows "1", "17" and "1721" all match, and the parent ends
            // as "1721". "1" and "9" have no earlier prefix and keep no parent.
            for (Object r : rec) { // pai: a linha anterior mais próxima cujo número é prefixo deste
                for (Object p : rec.subList(0, rec.indexOf(r))) {
                    if (((CodigoReceitaOrcamentaria) r).getNumero().startsWith(((CodigoReceitaOrcamentaria) p).getNumero())) {
                        set(r, "codigoReceitaOrcamentariaPai", p);
                    }
                }
            }
            // Written only after all parent references are set.
            grava(z, "CodigoReceitaOrcamentaria.dat", rec);
            // Four fields per row; for example, 3001 gets the element whose numero is "30".
            dat(z, CodigoSubelemento.class, "idCodSubelemento,numero,descricao,codigoElementoDespesa",
                    3001, "01", "Combustíveis e Lubrificantes Automotivos", n(el, "30"), 3007, "07", "Gêneros de Alimentação", n(el, "30"),
                    3016, "16", "Material de Expediente", n(el, "30"), 3905, "05", "Serviços Técnicos Profissionais", n(el, "39"),
                    3916, "16", "Manutenção e Conservação de Bens Imóveis", n(el, "39"), 9999, "99", "A Classificar", n(el, "99"));
            dat(z, CodigoSubFuncao.class, "numero,descricao", 31, "Ação Legislativa", 122, "Administração Geral",
                    123, "Administração Financeira", 244, "Assistência Comunitária", 272, "Previdência do Regime Estatutário",
                    301, "Atenção Básica", 302, "Assistência Hospitalar e Ambulatorial", 361, "Ensino Fundamental",
                    365, "Educação Infantil", 451, "Infra-Estrutura Urbana", 843, "Serviço da Dívida Interna");
            dat(z, CodigoUF.class, "sigla,descricao", "BA", "Bahia", "CE", "Ceará", "MA", "Maranhão", "PE", "Pernambuco", "PI", "Piauí");
            // Two rows, one per name given.
            dat(z, ControleTabela.class, "nome", "CodigoReceitaOrcamentaria", "PlanoConta");
            dat(z, TipoAcao.class, "numero,descricao", "1", "Projeto", "2", "Atividade", "3", "Operação Especial");
            dat(z, TipoAgentePolitico.class, "numero,descricao", 1, "Prefeito", 2, "Vice-Prefeito", 3, "Secretário Municipal",
                    4, "Vereador", 5, "Presidente da Câmara");
            dat(z, TipoAlteracaoOrcamentaria.class, "numero,descricao", 1, "Crédito Suplementar", 2, "Crédito Especial",
                    3, "Crédito Extraordinário", 11, "Anulação de Dotação", 12, "Redução por Remanejamento ou Transposição");
            dat(z, TipoAtoJuridico.class, "numero,descricao", 1, "Lei", 2, "Decreto", 3, "Portaria", 4, "Resolução");
            dat(z, TipoConciliacao.class, "numero,descricao", 1, "Saldo conforme extrato bancário",
                    2, "Depósitos contabilizados e não creditados pelo banco", 3, "Débitos do banco não contabilizados",
                    4, "Cheques emitidos e não compensados", 5, "Créditos do banco não contabilizados");
            // tc, ts and tcc are kept for the PlanoConta references. n compares with
            // String.valueOf, so n(tc, "1") and n(ts, 1) both match a numero of 1 whether it is
            // stored as a String or a number.
            List<Object> tc = dat(z, TipoConta.class, "idTipoConta,numero,descricao", 1, "1", "Ativo", 2, "2", "Passivo e Patrimônio Líquido",
                    3, "3", "Variações Patrimoniais Diminutivas", 4, "4", "Variações Patrimoniais Aumentativas",
                    5, "5", "Controles da Aprovação do Planejamento e Orçamento", 6, "6", "Controles da Execução do Planejamento e Orçamento",
                    7, "7", "Controles Devedores", 8, "8", "Controles Credores");
            dat(z, TipoContaBancaria.class, "numero,descricao", 1, "Caixa", 2, "Conta Movimento", 3, "Conta Vinculada",
                    4, "Aplicação Financeira");
            List<Object> tcc = dat(z, TipoContaCorrente.class, "idTipoContaCorrente,numero,descricao", 1, 1, "Atributo Financeiro/Permanente",
                    2, 2, "Célula da Despesa", 3, 3, "Célula da Receita", 4, 4, "Consórcios Públicos", 5, 5, "Restos a Pagar",
                    6, 6, "Domicílio Bancário", 7, 7, "Fonte de Recursos", 99, 99, "Sem Conta Corrente");
            dat(z, TipoCredor.class, "numero,descricao", 1, "Pessoa Física", 2, "Pessoa Jurídica", 3, "Outros");
            dat(z, TipoDescentralizacao.class, "descricao", "Centralizada", "Descentralizada");
            dat(z, TipoDocumentoFiscal.class, "numero,descricao", 1, "Nota Fiscal", 2, "Recibo", 3, "Folha de Pagamento",
                    4, "Fatura", 9, "Outros");
            dat(z, TipoEmpenho.class, "numero,descricao", 1, "Ordinário", 2, "Estimativo", 3, "Global");
            dat(z, TipoEstadoCivil.class, "descricao", "Solteiro(a)", "Casado(a)", "Divorciado(a)", "Viúvo(a)");
            dat(z, TipoFonteRecurso.class, "idTipoFonteRecursos,numero,descricao", 1, 1, "Recursos Ordinários",
                    2, 2, "Receitas de Impostos e Transferências - Educação", 3, 3, "Receitas de Impostos e Transferências - Saúde",
                    4, 4, "FUNDEB", 5, 5, "Transferências do SUS", 6, 6, "Convênios");
            dat(z, TipoFonteRecursoOrcamentaria.class, "idTipoFonteRecursoOrc,numero,descricao", 1, 1, "Recursos do Tesouro",
                    2, 2, "Recursos de Outras Fontes");
            dat(z, TipoLancamento.class, "numero,descricao", 1, "Normal", 2, "Estorno");
            dat(z, TipoModalidadeLicitacao.class, "numero,descricao", 1, "Convite", 2, "Tomada de Preços", 3, "Concorrência",
                    4, "Leilão", 5, "Concurso", 6, "Dispensa", 7, "Pregão", 9, "Inexigibilidade");
            dat(z, TipoMovimentoContabil.class, "numero,descricao", 1, "Abertura", 2, "Movimento do Mês", 3, "Encerramento");
            // Written without ids, as objects separate from the administration objects in UG.zip.
            dat(z, TipoAdministracao.class, "descricao", "Administração Direta", "Administração Indireta");
            dat(z, TipoNatureza.class, "numero,descricao", 0, "Nula", 1, "Devedora", 2, "Credora");
            dat(z, TipoReceitaLancada.class, "numero,descricao", 1, "Lançamento", 2, "Estorno");
            dat(z, TipoRegistroDespExtra.class, "numero,descricao", 1, "Registro", 2, "Estorno");
            dat(z, TipoRetencao.class, "numero,descricao", 1, "Contribuição ao RGPS (INSS)", 2, "Imposto de Renda Retido na Fonte",
                    3, "Imposto sobre Serviços (ISS)", 4, "Contribuição ao RPPS", 5, "Consignações Diversas");
            List<Object> ts = dat(z, TipoSistemaContabil.class, "idTipoSistemaContabil,numero,descricao", 1, 1, "Patrimonial",
                    2, 2, "Orçamentário", 3, 3, "Controle");
            dat(z, TipoTecnico.class, "numero,descricao", "1", "Contador", "2", "Controle Interno");
            dat(z, TipoTransferencia.class, "numero,descricao", 1, "Duodécimo", 2, "Aporte ao RPPS", 3, "Outras Transferências");
            dat(z, TipoNormaAtualizacao.class, "numero,descricao", 1, "Lei", 2, "Decreto", 3, "Medida Provisória");
            dat(z, TipoDocumentoBancario.class, "numero,descricao", 1, "Cheque", 2, "Ordem Bancária", 3, "Transferência Eletrônica",
                    4, "Débito Automático", 9, "Outros");
            // Eleven fields per row, so 88 values give eight accounts. A null tipoContaCorrente is
            // stored as null by set.
            dat(z, PlanoConta.class, "idPlanoConta,numeroConta,numeroContaSemPontos,titulo,funcao,st_Saldo,obrigatorio,escriturada,tipoConta,tipoSistemaContabil,tipoContaCorrente",
                    1, "1.0.0.0.0.00.00", "1", "Ativo", "Bens e direitos da entidade.", "D", true, false, n(tc, "1"), n(ts, 1), null,
                    2, "1.1.0.0.0.00.00", "11", "Ativo Circulante", "Ativos realizáveis no curto prazo.", "D", false, false, n(tc, "1"), n(ts, 1), null,
                    3, "1.1.1.0.0.00.00", "111", "Caixa e Equivalentes de Caixa", "Numerário e aplicações de liquidez imediata.", "D", false, false, n(tc, "1"), n(ts, 1), null,
                    4, "1.1.1.1.1.01.00", "1111101", "Caixa", "Numerário em poder da tesouraria.", "D", false, true, n(tc, "1"), n(ts, 1), n(tcc, 1),
                    5, "1.1.1.1.1.19.00", "1111119", "Bancos Conta Movimento - Demais Contas", "Recursos em contas bancárias de movimento.", "D", false, true, n(tc, "1"), n(ts, 1), n(tcc, 6),
                    6, "2.0.0.0.0.00.00", "2", "Passivo e Patrimônio Líquido", "Obrigações e patrimônio líquido da entidade.", "C", true, false, n(tc, "2"), n(ts, 1), null,
                    7, "2.1.8.8.1.01.00", "2188101", "Consignações", "Valores retidos de terceiros a recolher.", "C", false, true, n(tc, "2"), n(ts, 3), n(tcc, 7),
                    8, "6.2.2.1.1.00.00", "62211", "Crédito Disponível", "Dotação ainda não empenhada.", "C", false, true, n(tc, "6"), n(ts, 2), n(tcc, 2));
            // Two fields per row, so six values give three permissions, each pairing a sistema
            // contábil with itself.
            dat(z, LancamentoSistemaPermitido.class, "sistemaLancamento,sistemaLancamentoOutros", n(ts, 1), n(ts, 1),
                    n(ts, 2), n(ts, 2), n(ts, 3), n(ts, 3));
            dat(z, TipoRemuneracao.class, "idTipoRemuneracao,numero,descricao", 1, "1", "Subsídio", 2, "2", "Verba de Representação", 3, "3", "Diárias");
            dat(z, TipoNorma.class, "idTipoNorma,numero,descricao", 1, "1", "Lei", 2, "2", "Resolução", 3, "3", "Decreto Legislativo");
            dat(z, TipoRegimePrevidenciario.class, "idTipoRegimePrevidenciario,numero,descricao", 1, "1", "Regime Geral de Previdência Social",
                    2, "2", "Regime Próprio de Previdência Social");
            dat(z, TipoContribuicao.class, "idTipoContribuicao,numero,descricao", 1, "1", "Patronal", 2, "2", "Servidor");
            dat(z, TipoOperacaoCredito.class, "idTipoOperacaoCredito,numero,descricao", 1, "1", "Operação de Crédito Interna",
                    2, "2", "Operação de Crédito Externa", 3, "3", "Parcelamento de Dívidas");
        }
    }

    /** Cria os objetos da classe c: campos separados por vírgula, valores em sequência, uma linha por objeto. */
    static List<Object> objetos(Class<?> c, String campos, Object... v) throws Exception {
        // Names must match fields declared by c itself, since set uses getDeclaredField; an
        // inherited field throws NoSuchFieldException.
        String[] f = campos.split(",");
        List<Object> l = new ArrayList<Object>();
        // v.length must be a multiple of the field count, or v[i + j] throws. For example,
        // TipoAcao has 2 fields and 6 values, giving 3 objects.
        for (int i = 0; i < v.length; i += f.length) {
            // Needs an accessible no-argument constructor in c.
            Object o = c.newInstance();
            for (int j = 0; j < f.length; j++) {
                set(o, f[j], v[i + j]);
            }
            l.add(o);
        }
        return l;
    }

    static List<Object> dat(ZipOutputStream z, Class<?> c, String campos, Object... v) throws Exception {
        List<Object> l = objetos(c, campos, v);
        // The entry is named after the simple class name, and the list is returned so callers can
        // reference its objects.
        grava(z, c.getSimpleName() + ".dat", l);
        return l;
    }

    /** Uma entrada <nome> no zip com um ObjectOutputStream dos objetos em sequência. */
    static void grava(ZipOutputStream z, String nome, List<Object> l) throws Exception {
        // Serialized into memory first. Closing this ObjectOutputStream closes only the byte
        // buffer; writing directly to z would close the zip stream and end the file.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            for (Object o : l) {
                out.writeObject(o);
            }
        }
        // One entry per call; closeEntry finishes it so the next putNextEntry can start.
        z.putNextEntry(new ZipEntry(nome));
        z.write(b.toByteArray());
        z.closeEntry();
    }

    static void set(Object o, String campo, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(campo);
        f.setAccessible(true);
        // Only Integer values going into Short or Long wrapper fields are converted, so 3 becomes
        // (short) 3. Any other type mismatch makes f.set throw IllegalArgumentException.
        if (v instanceof Integer && f.getType() == Short.class) {
            v = ((Integer) v).shortValue();
        } else if (v instanceof Integer && f.getType() == Long.class) {
            v = ((Integer) v).longValue();
        }
        f.set(o, v);
    }

    /** O objeto da lista com o número dado. */
    static Object n(List<Object> l, Object numero) throws Exception {
        // Linear search that returns the first object whose numero matches as text.
        for (Object o : l) {
            Field f = o.getClass().getDeclaredField("numero");
            f.setAccessible(true);
            if (String.valueOf(f.get(o)).equals(String.valueOf(numero))) {
                return o;
            }
        }
        // The message lists the searched objects to show which lookup failed.
        throw new IllegalArgumentException(numero + " em " + Arrays.toString(l.toArray()));
    }
}
