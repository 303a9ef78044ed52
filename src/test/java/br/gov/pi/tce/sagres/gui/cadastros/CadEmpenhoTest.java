package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Execução da despesa (J13-J18) pelas telas reais: CadEmpenho e os diálogos que ela abre.
 * Base Derby temporária com a dotação (U.O. 0000000001, função 4, subfunção 122, programa 0001,
 * ação 1/000001, classificação 339030, fonte 000001) de R$ 1.000,00.
 */
public class CadEmpenhoTest {

    private static EntityManagerFactory emf;
    private static int numero;

    @BeforeClass
    public static void base() throws Exception {
        File pasta = Files.createTempDirectory("empenho").toFile();
        Map<String, String> p = new HashMap<>();
        p.put("hibernate.connection.url", "jdbc:derby:" + pasta + "/db;create=true");
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect");
        p.put("hibernate.hbm2ddl.auto", "update");
        emf = Persistence.createEntityManagerFactory("SagresPU", p);
        Principal.entityManagerFactory = emf;
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        UnidadeGestora ug = new UnidadeGestora();
        ug.setAnoReferencia((short) 2015);
        ug.setMesReferencia((short) 1);
        ug.setDescricao("Câmara Teste");
        ug.setCodigoUG("123002");
        em.persist(ug);
        TipoEmpenho te = new TipoEmpenho();
        te.setNumero((short) 1);
        te.setDescricao("Ordinário");
        TipoAcao ta = new TipoAcao();
        ta.setNumero("1");
        ta.setDescricao("Projeto");
        TipoModalidadeLicitacao convite = new TipoModalidadeLicitacao();
        convite.setNumero((short) 1);
        convite.setDescricao("Convite");
        TipoModalidadeLicitacao dispensa = new TipoModalidadeLicitacao();
        dispensa.setNumero((short) 6);
        dispensa.setDescricao("Dispensa");
        CodigoElementoDespesa ed = new CodigoElementoDespesa();
        ed.setIdCodElementoDespesa(30);
        ed.setNumero("30");
        ed.setDescricao("Material de Consumo");
        CodigoSubelemento se = new CodigoSubelemento();
        se.setIdCodSubelemento(1);
        se.setNumero("001");
        se.setDescricao("Combustíveis");
        se.setCodigoElementoDespesa(ed);
        CodigoCategoriaEconomica ce = new CodigoCategoriaEconomica();
        ce.setNumero((short) 3);
        ce.setDescricao("Despesas Correntes");
        CodigoNaturezaDespesa nd = new CodigoNaturezaDespesa();
        nd.setNumero((short) 3);
        nd.setDescricao("Outras Despesas Correntes");
        CodigoModalidadeDespesa md = new CodigoModalidadeDespesa();
        md.setNumero((short) 90);
        md.setDescricao("Aplicações Diretas");
        CodigoFuncao f = new CodigoFuncao();
        f.setNumero(4);
        f.setDescricao("Administração");
        CodigoSubFuncao sf = new CodigoSubFuncao();
        sf.setNumero(122);
        sf.setDescricao("Administração Geral");
        TipoFonteRecurso tf = new TipoFonteRecurso();
        tf.setIdTipoFonteRecursos((short) 1);
        tf.setNumero((short) 1);
        tf.setDescricao("Recursos Ordinários");
        RelacionamentoFonteRecurso rf = new RelacionamentoFonteRecurso();
        rf.setAnoReferencia((short) 2015);
        rf.setMesReferencia((short) 1);
        rf.setCodigoFonteRecursoUG("000001");
        rf.setDenominacaoFonteRecurso("Recursos Próprios");
        rf.setCodigoFonteRecursoTCE(tf);
        rf.setUnidadeGestora(ug);
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setDescricao("Administração Direta");
        adm.setNumeroUGAdm("000001");
        adm.setStatus(true);
        adm.setUnidadeGestora(ug);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setAnoReferencia((short) 2015);
        uo.setMesReferencia((short) 1);
        uo.setNumeroUnidadeOrcamentaria("0000000001");
        uo.setDescricao("Gabinete");
        uo.setUnidadeGestoraAdm(adm);
        Programa pr = new Programa();
        pr.setAnoReferencia((short) 2015);
        pr.setMesReferencia((short) 1);
        pr.setNumeroPrograma("0001");
        pr.setDescricaoPrograma("Gestão");
        pr.setDescricaoObjetivo("Manter a gestão");
        pr.setUnidadeGestora(ug);
        Acao ac = new Acao();
        ac.setAnoReferencia((short) 2015);
        ac.setMesReferencia((short) 1);
        ac.setNumero("000001");
        ac.setDescricao("Manutenção");
        ac.setTipoAcao(ta);
        ac.setUnidadeGestora(ug);
        Orcamento or = new Orcamento();
        or.setAnoReferencia((short) 2015);
        or.setMesReferencia((short) 1);
        or.setAno((short) 2015);
        or.setDataAprovacaoLei(dia(1));
        or.setNumeroLeiAprovacao("0001/2014");
        or.setDataLeiDiretrizes(dia(1));
        or.setNumeroLeiDiretrizes("0002/2014");
        or.setDataAprovacaoPPA(dia(1));
        or.setNumeroPPA("0003/2014");
        or.setUnidadeGestora(ug);
        Dotacao d = new Dotacao();
        d.setAnoReferencia((short) 2015);
        d.setMesReferencia((short) 1);
        d.setAno((short) 2015);
        d.setOrcamento(or);
        d.setUnidadeOrcamentaria(uo);
        d.setCodigoFuncao(f);
        d.setCodigoSubfuncao(sf);
        d.setPrograma(pr);
        d.setAcao(ac);
        d.setRelacionamentoFonteRecurso(rf);
        d.setCodigoCategoriaEconomica(ce);
        d.setCodigoNaturezaDespesa(nd);
        d.setModalidadeDespesa(md);
        d.setCodigoElementoDespesa(ed);
        d.setClassificacao("339030");
        d.setValorOrcado(new BigDecimal("1000.00"));
        d.setValorAtualizado(new BigDecimal("1000.00"));
        d.setValorUtilizado(BigDecimal.ZERO);
        d.setUnidadeGestora(ug);
        AgentePolitico ap = new AgentePolitico();
        ap.setAnoReferencia((short) 2015);
        ap.setMesReferencia((short) 1);
        ap.setCpf("52998224725");
        ap.setNome("Ordenador Teste");
        ap.setUnidadeGestora(ug);
        Ordenador od = new Ordenador();
        od.setAnoReferencia((short) 2015);
        od.setMesReferencia((short) 1);
        od.setAgentePolitico(ap);
        od.setUnidadeOrcamentaria(uo);
        od.setDataInicio(dia(1));
        od.setUnidadeGestora(ug);
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoCredor tc = new TipoCredor();
        tc.setNumero((short) 2);
        tc.setDescricao("Pessoa Jurídica");
        Fornecedor fo = new Fornecedor();
        fo.setAnoReferencia((short) 2015);
        fo.setMesReferencia((short) 1);
        fo.setCpfCnpj("12345678000195");
        fo.setNome("Posto Teste");
        fo.setCodigoUF(uf);
        fo.setTipoCredor(tc);
        fo.setUnidadeGestora(ug);
        CodigoBanco b = new CodigoBanco();
        b.setNumero("001");
        b.setNome("Banco do Brasil");
        TipoContaBancaria tcb = new TipoContaBancaria();
        tcb.setNumero((short) 1);
        tcb.setDescricao("Movimento");
        CadastroConta cc = new CadastroConta();
        cc.setAnoReferencia((short) 2015);
        cc.setMesReferencia((short) 1);
        cc.setNumeroConta("12345");
        cc.setNumeroAgencia("1234");
        cc.setDescricao("Conta Movimento");
        cc.setCodigoBanco(b);
        cc.setTipoContaBancaria(tcb);
        cc.setUnidadeGestoraAdm(adm);
        TipoRetencao tr = new TipoRetencao();
        tr.setNumero((short) 1);
        tr.setDescricao("INSS");
        TipoDocumentoFiscal df = new TipoDocumentoFiscal();
        df.setNumero(1);
        df.setDescricao("Nota Fiscal");
        for (Object o : new Object[]{te, ta, convite, dispensa, ed, se, ce, nd, md, f, sf, tf, rf, adm, uo, pr, ac, or, d, ap, od,
                    uf, tc, fo, b, tcb, cc, tr, df}) {
            em.persist(o);
        }
        em.getTransaction().commit();
        em.close();
        Principal.unidadeGestora = ug;
    }

    @After
    public void fecha() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        CadEmpenho.cadEmpenho = null;
        CadRetencao.cadRetencao = null;
        CadDadosEmpenho.cadDadosEmpenho = null;
        CadDadosLiquidacao.cadDadosLiquidacao = null;
        CadDadosPagamento.cadDadosPagamento = null;
        CadPagamentoEstorno.cadPagamentoEstorno = null;
    }

    /** J13: lança um empenho pela tela e depois o altera. */
    @Test
    public void lancaEAlteraEmpenho() throws Exception {
        CadEmpenho tela = abreTela();
        clica(tela, "jHPNovoEstorno1");
        CadDadosEmpenho d = espera(() -> CadDadosEmpenho.cadDadosEmpenho);
        clica(d, "jBtNovo");
        preencheEmpenho(d, "NE0001", "400,00");
        assertEquals("Gabinete", texto(d, "jLbUO"));
        assertEquals("Manutenção", texto(d, "jLbAcao"));
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));
        clica(d, "jBtFechar");
        Empenho e = numero(tela, "NE0001");
        assertEquals("Posto Teste", e.getFornecedor().getNome());
        assertEquals("339030", e.getDotacao().getClassificacao());

        seleciona(tela, e);
        clica(tela, "jHPEditarEstorno1");
        d = espera(() -> CadDadosEmpenho.cadDadosEmpenho);
        assertEquals("NE0001", texto(d, "jTFNumEmpenho"));
        assertEquals("0000000001", texto(d, "jTFUO"));
        assertEquals("339030", texto(d, "jTFClassificacao"));
        assertEquals("Administração Geral", texto(d, "jLbSubfuncao"));
        digita(d, "jTFValorEmpenho", "450,00");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        e = numero(tela, "NE0001");
        assertEquals(0, new BigDecimal("450").compareTo(e.getValorEmpenho()));

        seleciona(tela, e);
        clica(tela, "jHPEditarEstorno1");
        d = espera(() -> CadDadosEmpenho.cadDadosEmpenho);
        clica(d, "jBtRemover");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        assertNull(numero(tela, "NE0001"));
    }

    private static Empenho numero(CadEmpenho tela, String numero) {
        for (Object o : lista(tela, "listEmpenho")) {
            if (((Empenho) o).getNumeroEmpenho().equals(numero)) {
                return (Empenho) o;
            }
        }
        return null;
    }

    /** Regras do empenho: dotação não encontrada, campos vazios, limite da dotação, número único, procedimento licitatório. */
    @Test
    public void regrasDoEmpenho() throws Exception {
        persisteEmpenho("NE0100", "100.00");
        CadEmpenho tela = abreTela();
        clica(tela, "jHPNovoEstorno1");
        CadDadosEmpenho d = espera(() -> CadDadosEmpenho.cadDadosEmpenho);
        clica(d, "jBtNovo");
        String m = mensagem(d, "jBtSalvar");
        assertTrue(m, m.contains("não foi possível encontrar a dotação"));
        assertTrue(m, m.contains("O tipo de licitação é de preenchimento obrigatório."));
        assertTrue(m, m.contains("O Código do Elemento de Despesa do Empenho é de preenchimento obrigatório."));

        preencheEmpenho(d, "NE0100", "2.000,00");
        digita(d, "jTFUO", "0000000009");
        assertTrue(mensagem(d, "jBtSalvar").contains("não foi possível encontrar a dotação"));
        assertEquals("U.O não existente.", texto(d, "jLbUO"));
        digita(d, "jTFUO", "0000000001");
        m = mensagem(d, "jBtSalvar");
        assertTrue(m, m.startsWith("O total empenhado não pode ser maior que o valor atualizado da dotação.\n"));
        assertTrue(m, m.contains("Já existe um empenho com este mesmo número."));

        digita(d, "jTFValorEmpenho", "100,00");
        digita(d, "jTFNumEmpenho", "NE0101");
        edt(() -> ((JComboBox) campo(d, "jCBModalidade")).setSelectedIndex(0));
        assertEquals("\nO empenho de número NE0101 deve ter um número de Procedimento Licitatório no formato NNNNN/AAAA.", mensagem(d, "jBtSalvar"));
        digita(d, "jTFProcLicitatorio", "00012/2014");
        assertNull(mensagem(d, "jBtSalvar"));
    }

    /** J14: reforço de empenho, que não pode ter data anterior à do empenho. */
    @Test
    public void reforcaEmpenho() throws Exception {
        CadEmpenho tela = abreTelaCom(persisteEmpenho("NE0200", "100.00"));
        clica(tela, "jHPNovoReforco");
        CadDadosReforcoEmpenho d = espera(() -> CadDadosReforcoEmpenho.cadDadosEmpenhoEstorno);
        clica(d, "jBtNovo");
        digita(d, "jTFNumReforco", "1");
        digita(d, "jTFValorReforco", "50,00");
        data(d, "jDPDataReforco", 5);
        digita(d, "jTFDescricao", "Reforço");
        assertTrue(mensagem(d, "jBtSalvar").startsWith("Não é permitido que a data do Reforço"));
        data(d, "jDPDataReforco", 15);
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));
        clica(d, "jBtFechar");
        assertEquals(1, ((JTable) campo(tela, "reforcoTable")).getRowCount());
    }

    /** J15: anulação (estorno) do empenho, limitada ao valor empenhado, e a sua exclusão. */
    @Test
    public void anulaEmpenho() throws Exception {
        CadEmpenho tela = abreTelaCom(persisteEmpenho("NE0300", "100.00"));
        clica(tela, "jHPNovoEstorno");
        CadDadosEmpenhoEstorno d = espera(() -> CadDadosEmpenhoEstorno.cadDadosEmpenhoEstorno);
        clica(d, "jBtNovo");
        digita(d, "jTFNumEstorno", "1");
        digita(d, "jTFValorEstorno", "150,00");
        data(d, "jDPDataEstorno", 15);
        digita(d, "jTFDescricao", "Anulação");
        assertEquals("O valor total estornado é maior que o valor do empenho.\n", mensagem(d, "jBtSalvar"));
        digita(d, "jTFValorEstorno", "30,00");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        JTable estornos = (JTable) campo(tela, "estornoTable");
        assertEquals(1, estornos.getRowCount());
        assertEquals("R$ 30,00", texto(tela, "jTFEmpenhoEstorno").replace('\u00a0', ' '));

        seleciona(tela, "estornoTable", 0);
        clica(tela, "jHPEditarEstorno");
        d = espera(() -> CadDadosEmpenhoEstorno.cadDadosEmpenhoEstorno);
        clica(d, "jBtRemover");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        assertEquals(0, estornos.getRowCount());
    }

    /** J16: liquidação (até o saldo do empenho) e o seu estorno (até o total liquidado). */
    @Test
    public void liquidaEEstorna() throws Exception {
        CadEmpenho tela = abreTelaCom(persisteEmpenho("NE0400", "100.00"));
        clica(tela, "jHPNovoLiquidacao");
        CadDadosLiquidacao d = espera(() -> CadDadosLiquidacao.cadDadosLiquidacao);
        clica(d, "jBtNovo");
        assertEquals("NE0400", texto(d, "jTFEmpenho"));
        assertTrue(mensagem(d, "jBtSalvar").contains("O número da liquidação é de preenchimento obrigatório."));
        digita(d, "jTFNumLiquidacao", "1");
        digita(d, "jTFValorLiquidacao", "120,00");
        escolhe(d, "jCBRelacionamentoFonteRecurso");
        data(d, "jDPDataLiquidacao", 15);
        escolhe(d, "jCBTipoDocumento");
        digita(d, "jTFNumDocumento", "123");
        digita(d, "jTAHistorico", "Liquidação");
        assertEquals("O valor total liquidado é maior que o saldo entre o empenho e o total estornado.\n", mensagem(d, "jBtSalvar"));
        digita(d, "jTFValorLiquidacao", "80,00");
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));
        clica(d, "jBtFechar");
        assertEquals(1, ((JTable) campo(tela, "liquidacaoTable")).getRowCount());
        assertEquals("R$ 80,00", texto(tela, "jTFTotalLiquidacao").replace('\u00a0', ' '));

        clica(tela, "jHPEstornoLiquidacao");
        CadLiquidacaoEstorno e = espera(() -> CadLiquidacaoEstorno.cadLiquidacaoEstorno);
        clica(e, "jBtNovo");
        digita(e, "jTFNumEstorno", "1");
        digita(e, "jTFValor", "90,00");
        data(e, "jDPDataEstorno", 20);
        digita(e, "jTADescricao", "Estorno da liquidação");
        assertEquals("O valor total estornado é maior que o valor total liquidado.\n", mensagem(e, "jBtSalvar"));
        digita(e, "jTFValor", "20,00");
        assertNull(mensagem(e, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(e, "jTFMensagem"));
        assertEquals(1, lista(e, "listLiquidacaoEstorno").size());
    }

    /** J17: pagamento (parcela no mês da competência) com item em cheque, e estorno até o valor pago. */
    @Test
    public void pagaEEstorna() throws Exception {
        CadEmpenho tela = abreTelaCom(persisteEmpenho("NE0500", "100.00"));
        clica(tela, "jHPNovoPagamento");
        CadDadosPagamento d = espera(() -> CadDadosPagamento.cadDadosPagamento);
        clica(d, "jBtNovo");
        digita(d, "jTFNumParcela", "1");
        assertEquals("A data de pagamento é de preenchimento obrigatório.", mensagem(d, "jBtSalvar"));
        edt(() -> ((JXDatePicker) campo(d, "jDPDataPagamento")).setDate(new GregorianCalendar(2015, 1, 2).getTime()));
        assertEquals("\nO mês do pagamento deverá ser o mesmo da competência atual.", mensagem(d, "jBtSalvar"));
        data(d, "jDPDataPagamento", 20);
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));

        clica(d, "jBtNovoItem");
        digita(d, "jTFNumSequencial", "0000001");
        digita(d, "jTFValorItem", "60,00");
        escolhe(d, "jCBContaBancaria");
        escolhe(d, "jCBRelacionamentoFonteRecurso");
        assertEquals("Deve ser informado o número do cheque emitido ou número do documento de débito.", mensagem(d, "jBtSalvarItem"));
        digita(d, "jTFNumCheque", "123456");
        assertNull(mensagem(d, "jBtSalvarItem"));
        assertEquals("60,00", texto(d, "jTFValorPagamento"));
        clica(d, "jBtNovoItem");
        digita(d, "jTFNumSequencial", "0000002");
        digita(d, "jTFValorItem", "10,00");
        escolhe(d, "jCBContaBancaria");
        escolhe(d, "jCBRelacionamentoFonteRecurso");
        digita(d, "jTFNumDebito", "98765");
        assertNull(mensagem(d, "jBtSalvarItem"));
        assertEquals("70,00", texto(d, "jTFValorPagamento"));
        seleciona(d, "itemPagamentoTable", 1);
        assertNull(mensagem(d, "jBtRemoverItem"));
        assertEquals(1, lista(d, "listItemPagamento").size());
        clica(d, "jBtFechar");
        JTable pagamentos = (JTable) campo(tela, "pagamentoTable");
        assertEquals(1, pagamentos.getRowCount());
        assertEquals(0, new BigDecimal("60").compareTo((BigDecimal) pagamentos.getModel().getValueAt(0, 2)));

        clica(tela, "jHPEstornoPagamento");
        CadPagamentoEstorno e = espera(() -> CadPagamentoEstorno.cadPagamentoEstorno);
        clica(e, "jBtNovo");
        digita(e, "jTFNumEstorno", "1");
        digita(e, "jTFValor", "70,00");
        data(e, "jDPDataEstorno", 25);
        digita(e, "jTADescricao", "Estorno do pagamento");
        assertEquals("O valor total estornado é maior que o valor total pago para este empenho.\n", mensagem(e, "jBtSalvar"));
        digita(e, "jTFValor", "15,00");
        assertNull(mensagem(e, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(e, "jTFMensagem"));
        assertEquals(1, lista(e, "listPagamentoEstorno").size());
    }

    /** J18: retenção sobre um pagamento: tipo único por pagamento. */
    @Test
    public void retencaoDoPagamento() throws Exception {
        Empenho emp = persisteEmpenho("NE0600", "100.00");
        persistePagamento(emp);
        CadEmpenho tela = abreTelaCom(emp);
        seleciona(tela, "pagamentoTable", 0);
        clica(tela, "jHPRetencao");
        CadRetencao t = espera(() -> CadRetencao.cadRetencao);
        clica(t, "jBtNovo");
        escolhe(t, "jCBTipoReceitaLancada");
        escolhe(t, "jCBReceitaOrcamentaria");
        digita(t, "jTFValor", "5,00");
        assertNull(mensagem(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        assertEquals(1, lista(t, "listRetencao").size());
        clica(t, "jBtNovo");
        escolhe(t, "jCBTipoReceitaLancada");
        escolhe(t, "jCBReceitaOrcamentaria");
        digita(t, "jTFValor", "2,00");
        assertTrue(mensagem(t, "jBtSalvar").contains("Já existe uma retenção com este mesmo tipo para este pagamento."));
        EntityManager em = emf.createEntityManager();
        assertEquals(1L, em.createQuery("select count(r) from Retencao r").getSingleResult());
        em.close();
    }

    // ---- dados ----

    private static Empenho persisteEmpenho(String num, String valor) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Empenho e = new Empenho();
        e.setUnidadeGestora(em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()));
        e.setAnoReferencia((short) 2015);
        e.setMesReferencia((short) 1);
        e.setAno((short) 2015);
        e.setDotacao(primeiro(em, Dotacao.class));
        e.setOrdenador(primeiro(em, Ordenador.class));
        e.setFornecedor(primeiro(em, Fornecedor.class));
        e.setCodigoSubelemento(primeiro(em, CodigoSubelemento.class));
        e.setCodigoElementoDespesaEmpenho(primeiro(em, CodigoElementoDespesa.class));
        e.setTipoModalidadeLicitacao((TipoModalidadeLicitacao) em.createQuery("from TipoModalidadeLicitacao where numero = 6").getSingleResult());
        e.setTipoEmpenho(primeiro(em, TipoEmpenho.class));
        e.setRelacionamentoFonteRecurso(primeiro(em, RelacionamentoFonteRecurso.class));
        e.setNumeroEmpenho(num);
        e.setDataEmpenho(dia(10));
        e.setValorEmpenho(new BigDecimal(valor));
        e.setHistorico("Aquisição de combustível");
        em.persist(e);
        em.getTransaction().commit();
        em.close();
        return e;
    }

    private static void persistePagamento(Empenho e) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Pagamento p = new Pagamento();
        p.setAnoReferencia((short) 2015);
        p.setMesReferencia((short) 1);
        p.setEmpenho(em.find(Empenho.class, e.getIdEmpenhos()));
        p.setNumeroParcela("1");
        p.setDataPagamento(dia(20));
        em.persist(p);
        ItemPagamento i = new ItemPagamento();
        i.setAnoReferencia((short) 2015);
        i.setMesReferencia((short) 1);
        i.setPagamento(p);
        i.setUnidadeGestora(p.getEmpenho().getUnidadeGestora());
        i.setNumeroSequencialPagamento("0000001");
        i.setValorPagamento(new BigDecimal("50.00"));
        i.setNumeroCheque("111111");
        i.setCadastroConta(primeiro(em, CadastroConta.class));
        i.setRelacionamentoFonteRecurso(primeiro(em, RelacionamentoFonteRecurso.class));
        em.persist(i);
        em.getTransaction().commit();
        em.close();
    }

    private static <T> T primeiro(EntityManager em, Class<T> c) {
        return em.createQuery("select e from " + c.getSimpleName() + " e", c).setMaxResults(1).getSingleResult();
    }

    private static Date dia(int diaDeJaneiro) {
        return new GregorianCalendar(2015, 0, diaDeJaneiro).getTime();
    }

    private static void preencheEmpenho(CadDadosEmpenho d, String num, String valor) throws Exception {
        String[][] campos = {{"jTFUO", "0000000001"}, {"jTFFuncao", "4"}, {"jTFSubfuncao", "122"}, {"jTFPrograma", "0001"},
            {"jTFAcao", "000001"}, {"jTFClassificacao", "339030"}, {"jTFNumEmpenho", num}, {"jTFValorEmpenho", valor},
            {"jTAHistorico", "Aquisição de combustível"}};
        for (String[] c : campos) {
            digita(d, c[0], c[1]);
        }
        for (String c : new String[]{"jCBTipoAcao", "jCBFonte", "jCBTipoEmpenho", "jCBElemento", "jCBSubelemento", "jCBFornecedor",
                    "jCBOrdenador"}) {
            escolhe(d, c);
        }
        edt(() -> ((JComboBox) campo(d, "jCBModalidade")).setSelectedIndex(1));
        data(d, "jDPDataEmpenho", 10);
    }

    // ---- tela ----

    private CadEmpenho abreTela() throws Exception {
        return edt(() -> {
            JFrame frame = new JFrame("Empenhos - Sagres 2015");
            CadEmpenho t = new CadEmpenho(frame);
            Principal.showJFrame(t, frame, getClass());
            return t;
        });
    }

    /** Abre a tela e seleciona o empenho informado na lista. */
    private CadEmpenho abreTelaCom(Empenho e) throws Exception {
        return seleciona(abreTela(), e);
    }

    private CadEmpenho seleciona(CadEmpenho tela, Empenho e) throws Exception {
        List l = lista(tela, "listEmpenho");
        for (int i = 0; i < l.size(); i++) {
            if (((Empenho) l.get(i)).getIdEmpenhos().equals(e.getIdEmpenhos())) {
                JTable t = (JTable) campo(tela, "masterTable");
                int linha = t.convertRowIndexToView(i);
                edt(() -> t.setRowSelectionInterval(linha, linha));
                return tela;
            }
        }
        throw new AssertionError("empenho não listado: " + e.getNumeroEmpenho());
    }

    private static Object campo(Object tela, String nome) {
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return f.get(tela);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("campo inexistente: " + nome);
    }

    private static List lista(Object tela, String nome) {
        return (List) campo(tela, nome);
    }

    private static String texto(Object tela, String nome) throws Exception {
        Object c = campo(tela, nome);
        return edt(() -> c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText());
    }

    /** Digita no campo e sai dele (dispara a localização por perda de foco). */
    private static void digita(Object tela, String nome, String texto) throws Exception {
        JTextComponent c = (JTextComponent) campo(tela, nome);
        edt(() -> {
            c.setText(texto);
            for (java.awt.event.FocusListener l : c.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(c, java.awt.event.FocusEvent.FOCUS_LOST));
            }
        });
    }

    private static void data(Object tela, String nome, int diaDeJaneiro) throws Exception {
        JXDatePicker c = (JXDatePicker) campo(tela, nome);
        edt(() -> c.setDate(dia(diaDeJaneiro)));
    }

    private static void escolhe(Object tela, String nome) throws Exception {
        JComboBox c = (JComboBox) campo(tela, nome);
        edt(() -> c.setSelectedIndex(0));
    }

    private static void seleciona(Object tela, String nome, int linha) throws Exception {
        JTable t = (JTable) campo(tela, nome);
        edt(() -> t.setRowSelectionInterval(linha, linha));
    }

    /** Clica (sem bloquear em diálogos modais) e espera a fila de eventos; falha se surgir mensagem. */
    private static void clica(Object tela, String botao) throws Exception {
        String m = mensagem(tela, botao, 300);
        assertNull("mensagem inesperada: " + m, m);
    }

    /** Clica e devolve a mensagem do JOptionPane que surgir (fechando-o), ou null. */
    private static String mensagem(Object tela, String botao) throws Exception {
        return mensagem(tela, botao, 1500);
    }

    private static String mensagem(Object tela, String botao, long esperaMs) throws Exception {
        AbstractButton b = (AbstractButton) campo(tela, botao);
        SwingUtilities.invokeLater(b::doClick);
        long fim = System.currentTimeMillis() + esperaMs;
        do {
            JOptionPane p = edt(CadEmpenhoTest::optionPane);
            if (p != null) {
                String m = String.valueOf(p.getMessage());
                edt(() -> SwingUtilities.getWindowAncestor(p).dispose());
                return m;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < fim);
        return null;
    }

    private static JOptionPane optionPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane p = procura(((JDialog) w).getContentPane());
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static JOptionPane procura(Container c) {
        for (Component f : c.getComponents()) {
            JOptionPane p = f instanceof JOptionPane ? (JOptionPane) f : f instanceof Container ? procura((Container) f) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Espera o diálogo/tela aberto pelo clique aparecer na tela. */
    private static <T extends Component> T espera(Callable<T> singleton) throws Exception {
        long fim = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fim) {
            T t = edt(singleton);
            if (t != null && t.isShowing()) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("a tela não abriu");
    }

    private static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception x) {
                e[0] = x;
            }
        });
        if (e[0] != null) {
            throw e[0];
        }
        return (T) r[0];
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
