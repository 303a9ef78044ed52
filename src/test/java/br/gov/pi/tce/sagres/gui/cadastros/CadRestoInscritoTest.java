package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
 * Restos a pagar (J19-J23) pelas telas reais: CadRestoInscrito e os diálogos que ela abre.
 */
public class CadRestoInscritoTest {

    private static EntityManagerFactory emf;
    private static int sequencia;

    @BeforeClass
    public static void base() throws Exception {
        File pasta = Files.createTempDirectory("restos").toFile();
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
        ug.setDescricao("Prefeitura Teste");
        ug.setCodigoUG("123456");
        em.persist(ug);
        TipoEmpenho te = new TipoEmpenho();
        te.setNumero((short) 1);
        te.setDescricao("Ordinário");
        TipoAcao ta = new TipoAcao();
        ta.setNumero("1");
        ta.setDescricao("Projeto");
        TipoModalidadeLicitacao ml = new TipoModalidadeLicitacao();
        ml.setNumero((short) 1);
        ml.setDescricao("Convite");
        CodigoElementoDespesa ed = new CodigoElementoDespesa();
        ed.setIdCodElementoDespesa(30);
        ed.setNumero("30");
        ed.setDescricao("Material de Consumo");
        CodigoSubelemento se = new CodigoSubelemento();
        se.setIdCodSubelemento(1);
        se.setNumero("001");
        se.setDescricao("Combustíveis");
        se.setCodigoElementoDespesa(ed);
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
        CodigoBanco b = new CodigoBanco();
        b.setNumero("001");
        b.setNome("Banco do Brasil");
        TipoContaBancaria tcb = new TipoContaBancaria();
        tcb.setNumero((short) 1);
        tcb.setDescricao("Movimento");
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setDescricao("Administração Direta");
        adm.setNumeroUGAdm("000001");
        adm.setStatus(true);
        adm.setUnidadeGestora(ug);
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
        for (Object o : new Object[]{te, ta, ml, ed, se, md, f, sf, tf, rf, b, tcb, adm, cc, tr}) {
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
        CadRestoInscrito.cadRestoInscrito = null;
        CadRetencaoResto.cadRetencaoResto = null;
        CadDadosRestoInscrito.cadDadosRestoInscrito = null;
        CadDadosItemPagamentoResto.cadDadosItemPagamentoResto = null;
    }

    /** J19: registra um resto pela tela e depois o altera. */
    @Test
    public void registraEAlteraResto() throws Exception {
        CadRestoInscrito tela = abreTela();
        clica(tela, "jHPNovoEstorno1");
        CadDadosRestoInscrito d = espera(() -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        preencheResto(d, "2014", "0000000001", "NE001");
        digita(d, "jTFFuncao", "4");
        perdeFoco(d, "jTFFuncao");
        assertEquals("Administração", texto(d, "jLbFuncao"));
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));
        clica(d, "jBtFechar");
        List<RestoInscrito> restos = lista(tela, "listRestoInscrito");
        int linha = -1;
        for (int i = 0; i < restos.size(); i++) {
            linha = "NE001".equals(restos.get(i).getNumeroEmpenho()) ? i : linha;
        }
        assertTrue("resto salvo não listado", linha >= 0);

        seleciona(tela, "masterTable", ((JTable) campo(tela, "masterTable")).convertRowIndexToView(linha));
        clica(tela, "jHPEditarEstorno1");
        d = espera(() -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        assertEquals("NE001", texto(d, "jTFNumEmpenho"));
        assertEquals("Administração Geral", texto(d, "jLbSubFuncao"));
        digita(d, "jTFValorEmpenho", "1.200,00");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        RestoInscrito r = restos.get(linha);
        assertEquals(0, new BigDecimal("1200").compareTo(r.getValorEmpenho()));
        assertEquals(90, r.getCodigoModalidadeDespesa().getNumero().intValue());
    }

    /** Regras do cadastro de resto: ano anterior à competência, número único por U.O., valores. */
    @Test
    public void regrasDoResto() throws Exception {
        persisteResto("0000000002", "NE002");
        CadRestoInscrito tela = abreTela();
        clica(tela, "jHPNovoEstorno1");
        CadDadosRestoInscrito d = espera(() -> CadDadosRestoInscrito.cadDadosRestoInscrito);
        preencheResto(d, "2015", "0000000002", "NE002");
        digita(d, "jTFValorProcessado", "900,00");
        String m = mensagem(d, "jBtSalvar");
        assertTrue(m, m.contains("O ano deve ser inferior ao ano atual."));
        assertFalse(m, m.contains("Já existe um lançamento"));
        assertTrue(m, m.contains("não deve ultrapassar o valor do empenho"));
        digita(d, "jTFAno", "2014");
        digita(d, "jTFValorProcessado", "600,00");
        m = mensagem(d, "jBtSalvar");
        assertEquals("Já existe um lançamento com este mesmo número para esta U.O.\n", m);
    }

    /** J20: liquida um resto e estorna parte da liquidação. */
    @Test
    public void liquidaEEstorna() throws Exception {
        CadRestoInscrito tela = abreTelaCom(persisteResto("0000000003", "NE003"));
        clica(tela, "jHPNovaLiquidacao");
        CadDadosLiquidacaoRestos d = espera(() -> CadDadosLiquidacaoRestos.cadDadosLiquidacaoRestos);
        clica(d, "jBtNovo");
        digita(d, "jTFNumLiquidacao", "1");
        digita(d, "jTFValorLiquidacao", "300,00");
        data(d, "jDPDataLiquidacao", 15);
        escolhe(d, "jCBRelacionamentoFonteRecurso");
        digita(d, "jTAHistorico", "Liquidação do resto");
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));
        clica(d, "jBtFechar");
        assertEquals(1, ((JTable) campo(tela, "liquidacaoTable")).getRowCount());

        clica(tela, "jHPEstornoLiquidacao");
        CadLiquidacaoRestosEstorno e = espera(() -> CadLiquidacaoRestosEstorno.cadLiquidacaoRestosEstorno);
        clica(e, "jBtNovo");
        digita(e, "jTFNumEstorno", "1");
        digita(e, "jTFValor", "400,00");
        data(e, "jDPDataEstorno", 20);
        digita(e, "jTADescricao", "Estorno parcial");
        assertEquals("O valor total estornado é maior que o valor total liquidado.\n", mensagem(e, "jBtSalvar"));
        digita(e, "jTFValor", "100,00");
        assertNull(mensagem(e, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(e, "jTFMensagem"));
        assertEquals(1, lista(e, "listLiquidacaoRestosEstorno").size());
    }

    /** J21: paga um resto em itens (cheque/débito), remove um item e estorna o pagamento. */
    @Test
    public void pagaEmItensEEstorna() throws Exception {
        CadRestoInscrito tela = abreTelaCom(persisteResto("0000000004", "NE004"));
        clica(tela, "jHPNovoPagamento");
        CadDadosPagamentoResto d = espera(() -> CadDadosPagamentoResto.cadDadosPagamentoResto);
        clica(d, "jBtNovo");
        data(d, "jDPDataPagamento", 20);
        digita(d, "jTFNumParcela", "1");
        assertNull(mensagem(d, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(d, "jTFMensagem"));

        clica(d, "jBtNovoItemPagamento");
        CadDadosItemPagamentoResto i = espera(() -> CadDadosItemPagamentoResto.cadDadosItemPagamentoResto);
        assertEquals("1", texto(i, "jTFPagamento"));
        digita(i, "jTFSequencial", "0000001");
        digita(i, "jTFValor", "200,00");
        escolhe(i, "jCBCadastroConta");
        escolhe(i, "jCBRelacionamentoFonteRecurso");
        assertEquals("Deve ser informado o número do cheque emitido ou número do documento de débito.", mensagem(i, "jBtSalvar"));
        digita(i, "jTFCheque", "123456");
        assertNull(mensagem(i, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(i, "jTFMensagem"));
        clica(i, "jBtNovo");
        digita(i, "jTFSequencial", "0000001");
        digita(i, "jTFValor", "100,00");
        escolhe(i, "jCBCadastroConta");
        escolhe(i, "jCBRelacionamentoFonteRecurso");
        digita(i, "jTFDebito", "98765");
        String m = mensagem(i, "jBtSalvar");
        assertTrue(m, m.contains("Já existe um item de pagamento para o pagamento selecionado com este mesmo número sequencial."));
        digita(i, "jTFSequencial", "0000002");
        assertNull(mensagem(i, "jBtSalvar"));
        clica(i, "jBtFechar");
        assertEquals(2, lista(d, "listItemPagamentoResto").size());

        seleciona(d, "itemPagamentoRestoTable", 0);
        clica(d, "jBtAtualizar2");
        i = espera(() -> CadDadosItemPagamentoResto.cadDadosItemPagamentoResto);
        String sequencial = texto(i, "jTFSequencial");
        assertTrue(sequencial, sequencial.equals("0000001") || sequencial.equals("0000002"));
        clica(i, "jBtRemover");
        assertNull(mensagem(i, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(i, "jTFMensagem"));
        clica(i, "jBtFechar");
        assertEquals(1, lista(d, "listItemPagamentoResto").size());
        clica(d, "jBtFechar");
        assertEquals(1, ((JTable) campo(tela, "pagamentoTable")).getRowCount());

        clica(tela, "jHPEstornoPagamento");
        CadPagamentoRestoEstorno e = espera(() -> CadPagamentoRestoEstorno.cadPagamentoRestoEstorno);
        clica(e, "jBtNovo");
        digita(e, "jTFNumEstorno", "1");
        digita(e, "jTFValor", "50,00");
        data(e, "jDPDataEstorno", 25);
        digita(e, "jTADescricao", "Estorno de pagamento");
        assertNull(mensagem(e, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(e, "jTFMensagem"));
    }

    /** J22: cancela parte de um resto (não mais que o empenho) e desfaz o cancelamento. */
    @Test
    public void cancelaEDesfaz() throws Exception {
        CadRestoInscrito tela = abreTelaCom(persisteResto("0000000005", "NE005"));
        clica(tela, "jHPNovoEstorno");
        CadDadosCancelamentoResto d = espera(() -> CadDadosCancelamentoResto.cadDadosCancelamentoResto);
        clica(d, "jBtNovo");
        digita(d, "jTFNumEstorno", "1");
        digita(d, "jTFValorEstorno", "1.500,00");
        data(d, "jDPDataEstorno", 10);
        digita(d, "jTFDescricao", "Cancelamento parcial");
        assertEquals("O valor total cancelado é maior que o valor do empenho.\n", mensagem(d, "jBtSalvar"));
        digita(d, "jTFValorEstorno", "250,00");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        JTable cancelamentos = (JTable) campo(tela, "cancelamentoRestoTable");
        assertEquals(1, cancelamentos.getRowCount());

        seleciona(tela, "cancelamentoRestoTable", 0);
        clica(tela, "jHPEditarEstorno");
        d = espera(() -> CadDadosCancelamentoResto.cadDadosCancelamentoResto);
        assertEquals("1", texto(d, "jTFNumEstorno"));
        clica(d, "jBtRemover");
        assertNull(mensagem(d, "jBtSalvar"));
        clica(d, "jBtFechar");
        assertEquals(0, cancelamentos.getRowCount());
    }

    /** J23: retenção sobre um pagamento de resto: limite do valor pago, tipo único, exclusão. */
    @Test
    public void retencaoDoPagamento() throws Exception {
        RestoInscrito r = persisteResto("0000000006", "NE006");
        persistePagamento(r);
        CadRestoInscrito tela = abreTelaCom(r);
        seleciona(tela, "pagamentoTable", 0);
        clica(tela, "jHPRetencao");
        CadRetencaoResto t = espera(() -> CadRetencaoResto.cadRetencaoResto);
        assertTrue(t.getJFrame().isShowing());
        clica(t, "jBtNovo");
        escolhe(t, "jCBTipoRetencao");
        digita(t, "jTFValor", "600,00");
        assertEquals("O valor total retido é maior que o valor do pagamento.\n", mensagem(t, "jBtSalvar"));
        digita(t, "jTFValor", "50,00");
        assertNull(mensagem(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        assertEquals(1, lista(t, "listRetencaoResto").size());

        seleciona(t, "masterTable", 0);
        clica(t, "jBtRemover");
        assertNull(mensagem(t, "jBtSalvar"));
        assertEquals(0, lista(t, "listRetencaoResto").size());
        assertEquals(0L, contaRetencoes());

        clica(t, "jBtNovo");
        escolhe(t, "jCBTipoRetencao");
        digita(t, "jTFValor", "50,00");
        assertNull(mensagem(t, "jBtSalvar"));
        clica(t, "jBtNovo");
        escolhe(t, "jCBTipoRetencao");
        digita(t, "jTFValor", "10,00");
        assertTrue(mensagem(t, "jBtSalvar").contains("Já existe uma retenção com este mesmo tipo para este pagamento."));
        assertEquals(1L, contaRetencoes());
    }

    private static Object contaRetencoes() {
        EntityManager em = emf.createEntityManager();
        try {
            return em.createQuery("select count(r) from RetencaoResto r").getSingleResult();
        } finally {
            em.close();
        }
    }

    // ---- dados ----

    private static RestoInscrito persisteResto(String uo, String numero) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        RestoInscrito r = new RestoInscrito();
        r.setUnidadeGestora(em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()));
        r.setAnoReferencia((short) 2015);
        r.setMesReferencia((short) 1);
        r.setAno((short) 2014);
        r.setUnidadeOrcamentaria(uo);
        r.setNumeroEmpenho(numero);
        r.setNumeroCodigoFuncao((short) 4);
        r.setNumeroCodigoSubfuncao((short) 122);
        r.setNumeroPrograma("0001");
        r.setNumeroAcao("000001");
        r.setTipoAcao(primeiro(em, TipoAcao.class));
        r.setNumeroClassificacao("339030");
        r.setCodigoModalidadeDespesa(primeiro(em, CodigoModalidadeDespesa.class));
        r.setCodigoElementoDespesa(primeiro(em, CodigoElementoDespesa.class));
        r.setCodigoSubelemento(primeiro(em, CodigoSubelemento.class));
        r.setTipoModalidadeLicitacao(primeiro(em, TipoModalidadeLicitacao.class));
        r.setTipoEmpenho(primeiro(em, TipoEmpenho.class));
        r.setRelacionamentoFonteRecurso(primeiro(em, RelacionamentoFonteRecurso.class));
        r.setDataEmpenho(dia(2014, 5, 10));
        r.setValorEmpenho(new BigDecimal("1000.00"));
        r.setValorProcessado(new BigDecimal("600.00"));
        r.setValorNaoProcessado(new BigDecimal("400.00"));
        r.setHistorico("Aquisição de combustível");
        r.setNumeroCredor("12345678000195");
        r.setCpfOrdenador("52998224725");
        em.persist(r);
        em.getTransaction().commit();
        em.close();
        return r;
    }

    private static void persistePagamento(RestoInscrito r) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        PagamentoResto p = new PagamentoResto();
        p.setAnoReferencia((short) 2015);
        p.setMesReferencia((short) 1);
        p.setRestoInscrito(em.find(RestoInscrito.class, r.getIdRestosInscritos()));
        p.setNumeroParcela("1");
        p.setDataPagamento(dia(2015, 1, 20));
        em.persist(p);
        ItemPagamentoResto i = new ItemPagamentoResto();
        i.setAnoReferencia((short) 2015);
        i.setMesReferencia((short) 1);
        i.setPagamentoResto(p);
        i.setNumeroSequencialPagamento("0000001");
        i.setValorPagamento(new BigDecimal("500.00"));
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

    private static Date dia(int ano, int mes, int dia) {
        return new GregorianCalendar(ano, mes - 1, dia).getTime();
    }

    private void preencheResto(CadDadosRestoInscrito d, String ano, String uo, String numero) throws Exception {
        digita(d, "jTFAno", ano);
        digita(d, "jTFNumEmpenho", numero);
        digita(d, "jTFUnidadeOrcamentaria", uo);
        digita(d, "jTFFuncao", "4");
        digita(d, "jTFSubFuncao", "122");
        digita(d, "jTFPrograma", "0001");
        digita(d, "jTFAcao", "000001");
        digita(d, "jTFClassificacao", "339030");
        digita(d, "jTFValorEmpenho", "1.000,00");
        digita(d, "jTFValorProcessado", "600,00");
        digita(d, "jTFValorNaoProcessado", "400,00");
        digita(d, "jTFCredor", "12345678000195");
        digita(d, "jTFCpfOrdenador", "52998224725");
        digita(d, "jTAHistorico", "Aquisição de combustível");
        edt(() -> ((JXDatePicker) campo(d, "jDPDataEmpenho")).setDate(dia(2014, 5, 10)));
        for (String c : new String[]{"jCBTipoEmpenho", "jCBTipoAcao", "jCBElementoDespesa", "jCBSubelemento", "jCBModalidadeLicitacao", "jCBRelacionamentoFonteRecurso"}) {
            escolhe(d, c);
        }
    }

    // ---- tela ----

    private CadRestoInscrito abreTela() throws Exception {
        return edt(() -> {
            JFrame frame = new JFrame("Restos a Pagar - Sagres 2015");
            CadRestoInscrito t = new CadRestoInscrito(frame);
            Principal.showJFrame(t, frame, getClass());
            return t;
        });
    }

    /** Abre a tela e seleciona o resto informado na lista. */
    private CadRestoInscrito abreTelaCom(RestoInscrito r) throws Exception {
        CadRestoInscrito tela = abreTela();
        List l = lista(tela, "listRestoInscrito");
        for (int i = 0; i < l.size(); i++) {
            if (((RestoInscrito) l.get(i)).getIdRestosInscritos().equals(r.getIdRestosInscritos())) {
                JTable t = (JTable) campo(tela, "masterTable");
                seleciona(tela, "masterTable", t.convertRowIndexToView(i));
                return tela;
            }
        }
        throw new AssertionError("resto não listado: " + r.getNumeroEmpenho());
    }

    private static Object campo(Object tela, String nome) {
        try {
            for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(nome);
                    f.setAccessible(true);
                    return f.get(tela);
                } catch (NoSuchFieldException e) {
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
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

    private static void digita(Object tela, String nome, String texto) throws Exception {
        JTextComponent c = (JTextComponent) campo(tela, nome);
        edt(() -> c.setText(texto));
    }

    private static void data(Object tela, String nome, int diaDeJaneiro) throws Exception {
        JXDatePicker c = (JXDatePicker) campo(tela, nome);
        edt(() -> c.setDate(dia(2015, 1, diaDeJaneiro)));
    }

    private static void escolhe(Object tela, String nome) throws Exception {
        JComboBox c = (JComboBox) campo(tela, nome);
        edt(() -> c.setSelectedIndex(0));
    }

    private static void seleciona(Object tela, String nome, int linha) throws Exception {
        JTable t = (JTable) campo(tela, nome);
        edt(() -> { // como o clique do mouse: seleção "ajustando" e depois final
            t.getSelectionModel().setValueIsAdjusting(true);
            t.setRowSelectionInterval(linha, linha);
            t.getSelectionModel().setValueIsAdjusting(false);
        });
    }

    private static void perdeFoco(Object tela, String nome) throws Exception {
        Component c = (Component) campo(tela, nome);
        edt(() -> {
            for (FocusListener l : c.getFocusListeners()) {
                l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
            }
        });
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
            edt(() -> null);
            JOptionPane p = edt(CadRestoInscritoTest::optionPane);
            if (p != null) {
                String m = String.valueOf(p.getMessage());
                edt(() -> {
                    SwingUtilities.getWindowAncestor(p).dispose();
                    return null;
                });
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
            if (f instanceof JOptionPane) {
                return (JOptionPane) f;
            }
            if (f instanceof Container && procura((Container) f) != null) {
                return procura((Container) f);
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
