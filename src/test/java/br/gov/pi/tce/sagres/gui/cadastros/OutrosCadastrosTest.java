/*
 * Drives the cadastro screens reached from the first menu of Principal. Each test opens a screen
 * by its menu text, types into named fields on the Swing event thread through edt, and clicks
 * buttons while answering any JOptionPane that follows. It then checks the returned message, the
 * status field and the entity's row count in the database. The class setup stores, in one
 * transaction, a unidade orçamentária, an agente político, a bank account, a chart account and its
 * balance for January 2015, which later tests pick from combos by description. Most tests remove
 * what they saved through the screen itself, so the final count matches the count taken at the
 * start.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.GregorianCalendar;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.campo;
import static br.gov.pi.tce.sagres.SessaoTeste.edt;
import static org.junit.Assert.*;

/**
 * J24-J30: os cadastros abertos pelo menu Cadastros do Principal (sessão do SessaoTeste), pelas telas reais.
 */
public class OutrosCadastrosTest {

    /**
     * Set from SessaoTeste.inicia; abre reads its menu bar.
     */
    private static Principal principal;

    @BeforeClass
    public static void base() throws Exception {
        principal = SessaoTeste.inicia();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // registros que só a importação cria: unidade orçamentária, agente político, conta bancária, conta contábil e o seu saldo
        UnidadeGestora ug = em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora());
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        // Competence January 2015, matching the dates the data helper builds.
        uo.setAnoReferencia((short) 2015);
        uo.setMesReferencia((short) 1);
        uo.setNumeroUnidadeOrcamentaria("0000009901");
        uo.setDescricao("Gabinete Outros");
        // um takes whatever UnidadeGestoraAdm row the query returns first; the bank account below
        // reuses the same one.
        uo.setUnidadeGestoraAdm(um(em, "UnidadeGestoraAdm"));
        AgentePolitico ap = new AgentePolitico();
        ap.setAnoReferencia((short) 2015);
        ap.setMesReferencia((short) 1);
        ap.setCpf("98765432100");
        ap.setNome("Presidente Outros");
        ap.setUnidadeGestora(ug);
        CadastroConta cc = new CadastroConta();
        cc.setAnoReferencia((short) 2015);
        cc.setMesReferencia((short) 1);
        cc.setNumeroConta("99001");
        cc.setNumeroAgencia("0029");
        cc.setDescricao("Conta Outros");
        cc.setCodigoBanco(um(em, "CodigoBanco"));
        cc.setTipoContaBancaria(um(em, "TipoContaBancaria"));
        cc.setUnidadeGestoraAdm(uo.getUnidadeGestoraAdm());
        ElencoConta ec = new ElencoConta();
        ec.setAnoReferencia((short) 2015);
        ec.setMesReferencia((short) 1);
        ec.setAno((short) 2015);
        ec.setNumeroContaContabil("111119901");
        ec.setDescricaoConta("Caixa Outros");
        ec.setContaReduzida("9901");
        ec.setDescricaoFuncao("Caixa");
        ec.setStatusSaldo("1");
        ec.setStatusEscriturada(true);
        ec.setNivel((short) 9);
        ec.setTipoSistemaContabil(um(em, "TipoSistemaContabil"));
        ec.setTipoConta(um(em, "TipoConta"));
        // Queried by number 1 rather than with um, which would take any row.
        ec.setTipoContaCorrente((TipoContaCorrente) em.createQuery("select t from TipoContaCorrente t where t.numero = 1").getSingleResult());
        ec.setUnidadeGestora(ug);
        SaldosContasContabeis sc = new SaldosContasContabeis();
        sc.setAnoReferencia((short) 2015);
        sc.setMesReferencia((short) 1);
        sc.setCodigoContaContabil(ec);
        sc.setSaldoInicialContaContabil(BigDecimal.ZERO);
        sc.setMovimentoDebito(BigDecimal.ZERO);
        sc.setMovimentoCredito(BigDecimal.ZERO);
        sc.setSaldoFinalContaContabil(BigDecimal.ZERO);
        sc.setUnidadeGestora(ug);
        // All five are persisted in one transaction, and the saldo references the conta contábil
        // persisted just before it.
        for (Object o : new Object[]{uo, ap, cc, ec, sc}) {
            em.persist(o);
        }
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Takes one row of the entity with no ordering, so with several rows any of them may come
     * back, and an empty table makes getSingleResult throw NoResultException. The cast to T is
     * unchecked and fails only where the caller uses the value.
     */
    private static <T> T um(EntityManager em, String entidade) {
        return (T) em.createQuery("select e from " + entidade + " e").setMaxResults(1).getSingleResult();
    }

    @After
    public void fecha() throws Exception {
        // Runs on the event thread and closes the frames carrying the title suffix abre looks for,
        // so a later test does not find a screen left open by this one.
        edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.getTitle().endsWith(" - Sagres 2015")) {
                    f.dispose();
                }
            }
            return null;
        });
    }

    /** J24: gestor (agente político numa unidade orçamentária): obrigatórios, inclusão, duplicação e exclusão. */
    @Test
    public void gestor() throws Exception {
        // Counts are compared before and after, so the test holds even when the table already has
        // rows.
        long antes = conta("Gestor");
        CadGestor t = abre("Gestores");
        // A second click on the same menu item is expected to bring back the same content pane,
        // which the static cadGestor also holds.
        assertSame(t, abre("Gestores")); // a tela já aberta é reaproveitada
        assertSame(t, CadGestor.cadGestor);
        clica(t, "jBtNovo");
        // Saving an empty new record returns one message that lists both missing fields.
        String m = clica(t, "jBtSalvar");
        assertTrue(m, m.contains("O agente político é de preenchimento obrigatório."));
        assertTrue(m, m.contains("A data inicial é de preenchimento obrigatório."));
        preencheGestor(t);
        // null means no dialog appeared, that is, the save went through.
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        assertEquals(antes + 1, conta("Gestor"));
        // The same agente político, unidade and date again, so the save is refused as a duplicate
        // and the count stays one above the start.
        preencheGestor(t);
        assertEquals("Atenção! Você está duplicando um registro já cadastrado.", clica(t, "jBtSalvar"));
        assertEquals(antes + 1, conta("Gestor"));
        // Removing a gestor is expected to show no confirmation dialog.
        removeESalva(t, "Presidente Outros", false);
        assertEquals(antes, conta("Gestor"));
    }

    private void preencheGestor(CadGestor t) throws Exception {
        clica(t, "jBtNovo");
        escolhe(t, "jCBAgentePolitico", "Presidente Outros");
        escolhe(t, "jCBUnidadeOrcamentaria", "Gabinete Outros");
        // Day 2 of January 2015; data always builds dates in that month.
        data(t, "jDPDataInicial", 2);
    }

    /** J25: cadastro geral da unidade: UF obrigatória, CNPJ válido, gravação. */
    @Test
    public void cadastroGeral() throws Exception {
        CadCadastroGeral t = abre("Cadastro Geral");
        // The denomination is expected to come from the session's unidade gestora.
        assertEquals(Principal.unidadeGestora.getDescricao(), texto(t, "jTFDenominacao"));
        digita(t, "jTFEndereco", "Rua A");
        // With the address typed but no state chosen, the UF message comes alone.
        assertEquals("A UF é de preenchimento obrigatório.", clica(t, "jBtSalvar"));
        escolhe(t, "jCBEstado", "PI");
        // The test expects this CNPJ to fail validation and the one set after it to pass.
        cnpj(t, "12345678000100");
        assertEquals("O CNPJ informado é inválido.\n", clica(t, "jBtSalvar"));
        cnpj(t, "12345678000195");
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        // CadastroGeral is read with um, which relies on the row just saved being the one
        // returned.
        CadastroGeral cg = um(Principal.entityManagerFactory.createEntityManager(), "CadastroGeral");
        assertEquals("Rua A", cg.getEndereco());
        assertEquals("12345678000195", cg.getCnpj());
        assertEquals("PI", cg.getCodigoUF().getSigla());
    }

    private void cnpj(CadCadastroGeral t, String cnpj) throws Exception {
        JFormattedTextField c = campo(t, "jTFCnpj");
        // setValue, not setText, puts the value straight into the formatted field instead of
        // leaving uncommitted text.
        edt(() -> {
            c.setValue(cnpj);
            return null;
        });
    }

    /** J26: dívida fundada, outras operações: obrigatórios, formato NNNNNAAAA, ano, duplicação e exclusão. */
    @Test
    public void dividaFundadaOutraOperacao() throws Exception {
        long antes = conta("DividaFundadaOutraOperacao");
        CadDividaFundadaOutraOperacao t = abre("Dívida Fundada - Outras Operações");
        clica(t, "jBtNovo");
        String m = clica(t, "jBtSalvar");
        assertTrue(m, m.contains("O número da lei autorizativa deve ser informado."));
        preencheDivida(t);
        // 12014 has five digits, not the nine of NNNNNAAAA, and 2014 differs from the collector
        // year; both messages are expected in one reply.
        digita(t, "jTFNumeroLeiAutorizativa", "12014");
        digita(t, "jTFAnoDemonstrativo", "2014");
        m = clica(t, "jBtSalvar");
        assertTrue(m, m.contains("O ano do demonstrativo deve ser igual ao ano do coletor."));
        assertTrue(m, m.contains("O formato do número da lei autorizativa é NNNNNAAAA."));
        // Refills with year 2015 and law number 990012014, nine digits ending in the year 2014.
        preencheDivida(t);
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        assertEquals(antes + 1, conta("DividaFundadaOutraOperacao"));
        clica(t, "jBtNovo");
        preencheDivida(t);
        // A new record with the same data is refused as a duplicate; Atualizar then drops the
        // unsaved new row before the removal.
        assertTrue(clica(t, "jBtSalvar").startsWith("Já existe uma dívida fundada com o mesmo ano"));
        clica(t, "jBtAtualizar");
        // Removing a dívida asks for confirmation, which clica answers with the first button.
        removeESalva(t, "Banco Credor Outros", true);
        assertEquals(antes, conta("DividaFundadaOutraOperacao"));
    }

    private void preencheDivida(CadDividaFundadaOutraOperacao t) throws Exception {
        digita(t, "jTFAnoDemonstrativo", "2015");
        digita(t, "jTFNumeroLeiAutorizativa", "990012014");
        data(t, "jDPDataLeiAutorizativa", 2);
        digita(t, "jTFNumeroContrato", "990022014");
        digita(t, "jTFDescricaoCredorDivida", "Banco Credor Outros");
        digita(t, "jTFSaldoAnterior", "1.000,00");
        digita(t, "jTFInscricaoExercicio", "0,00");
        digita(t, "jTFBaixaExercicio", "100,00");
    }

    /** J27: relacionamento da conta contábil com o código de receita extra do TCE, sem repetição. */
    @Test
    public void receitaExtra() throws Exception {
        long antes = conta("RelacionamentoReceitaExtra");
        CadRelacionamentoReceitaExtra t = abre("Receita Extra");
        clica(t, "jBtNovo");
        assertTrue(clica(t, "jBtSalvar").contains("A conta contábil é de preenchimento obrigatório."));
        // Picks the conta contábil seeded in base and the receita extra item containing 1001.
        escolhe(t, "jCBElencoConta", "111119901");
        escolhe(t, "jCBReceitaExtra", "1001");
        assertNull(clica(t, "jBtSalvar"));
        assertEquals(antes + 1, conta("RelacionamentoReceitaExtra"));
        clica(t, "jBtNovo");
        escolhe(t, "jCBElencoConta", "111119901");
        escolhe(t, "jCBReceitaExtra", "1001");
        // Saving the same pair twice is refused as a repeated item.
        assertEquals("Atenção! Você está tentando repetir um ítem já existente.", clica(t, "jBtSalvar"));
        clica(t, "jBtAtualizar");
        removeESalva(t, "111119901", false);
        assertEquals(antes, conta("RelacionamentoReceitaExtra"));
    }

    /** J28: remuneração de agente eletivo: CPF, ano da norma e gravação. */
    @Test
    public void remuneracaoAgentesEletivos() throws Exception {
        long antes = conta("RemuneracaoAgentesEletivos");
        CadRemuneracaoAgentesEletivos t = abre("Remuneração de Agentes Eletivos");
        clica(t, "jBtNovo");
        assertTrue(clica(t, "jBtSalvar").contains("O CPF é de preenchimento obrigatório."));
        digita(t, "jTFNomeAgentePolítico", "Vereador Outros");
        // The test expects this CPF to be rejected and 98765432100 to be accepted.
        digita(t, "jTFCpf", "98765432101");
        digita(t, "jTFCargo", "Vereador");
        digita(t, "jTFMes", "1");
        digita(t, "jTFAnoNorma", "2014");
        // The last four digits carry the year: 2016 is expected to fall outside 1900 to the
        // collector year, while 000012014 below passes.
        digita(t, "jTFNumeroNormaAutorizativa", "000012016");
        escolhe(t, "jCBTipoNorma", "Lei");
        escolhe(t, "jCBTipoRemuneracao", "Subsídio");
        digita(t, "jTFRemuneracaoPermitida", "6.000,00");
        digita(t, "jTFRemuneracaoPercebida", "5.000,00");
        digita(t, "jTAHistorico", "Subsídio de janeiro");
        assertEquals("O CPF informado é inválido.\nNo número da norma autorizativa, ano deve estar entre 1900 e o ano do coletor.\n",
                clica(t, "jBtSalvar"));
        digita(t, "jTFCpf", "98765432100");
        digita(t, "jTFNumeroNormaAutorizativa", "000012014");
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        RemuneracaoAgentesEletivos r = (RemuneracaoAgentesEletivos) em.createQuery(
                "select r from RemuneracaoAgentesEletivos r where r.nomeAgentePolitico = 'Vereador Outros'").getSingleResult();
        // compareTo ignores scale, so a stored 5000.00 equals 5000.
        assertEquals(0, new BigDecimal("5000").compareTo(r.getRemuneracaoPercebida()));
        // um clique em outra linha não apaga a pendência do Novo: Atualizar pergunta antes de descartá-lo
        clica(t, "jBtNovo");
        seleciona(t, "masterTable", "Vereador Outros");
        // clica answers the question with the first button, Sim, so the pending new row is
        // discarded before the removal.
        assertEquals("Existem alterações não salvas. Deseja descartá-las?", clica(t, "jBtAtualizar"));
        removeESalva(t, "Vereador Outros", true);
        assertEquals(antes, conta("RemuneracaoAgentesEletivos"));
    }

    /** J29: saldo mensal da conta bancária, conciliações e as somas da tela. */
    @Test
    public void saldoMensalConciliacao() throws Exception {
        long antes = conta("SaldoMensal");
        CadSaldoMensalConciliacao t = abre("Saldo Mensal e Conciliação Bancária");
        clica(t, "jBtNovo");
        String m = clica(t, "jBtSalvar");
        // Both missing fields are listed in one message.
        assertTrue(m, m.contains("A conta bancária é de preenchimento obrigatório."));
        assertTrue(m, m.contains("O valor do saldo deve ser informado."));
        escolhe(t, "jCBCodigoBanco", "Conta Outros");
        digita(t, "jTFValor", "1.000,00");
        assertNull(clica(t, "jBtSalvar"));
        assertEquals(antes + 1, conta("SaldoMensal"));
        clica(t, "jBtNovo");
        escolhe(t, "jCBCodigoBanco", "Conta Outros");
        digita(t, "jTFValor", "5,00");
        // A second saldo for the same account in the competence is refused.
        assertTrue(clica(t, "jBtSalvar").startsWith("Atenção! Você está tentando cadastrar um saldo para uma conta que já possui lançamento"));
        clica(t, "jBtAtualizar");
        // Conciliations are added to the saldo selected in this table.
        seleciona(t, "masterTableSaldoMensal", "Conta Outros");
        // Two conciliations: 300,00 with nature 2 and 50,00 with nature 4.
        concilia(t, 1, "2 - ", "300,00");
        concilia(t, 2, "4 - ", "50,00");
        clica(t, "jBtAtualizar");
        // The summary format is always checked; the amounts are checked only when this is the sole
        // saldo.
        assertTrue(texto(t, "jTFValores").replace('\u00a0', ' ').startsWith("Total Saldo Mensal: R$ "));
        if (antes == 0) { // só esta conta na competência: os totais são os dela (depósitos 2 e 3 somam, cheques 4 e 5 subtraem)
            // Worked: conciliated 300 - 50 = 250, and conciliated saldo 1.000 + 250 = 1.250.
            assertEquals("Total Saldo Mensal: R$ 1.000,00  Total Conciliado: R$ 250,00  Total Saldo Conciliado: R$ 1.250,00",
                    texto(t, "jTFValores").replace('\u00a0', ' '));
        }
        seleciona(t, "masterTableSaldoMensal", "Conta Outros");
        // The selected account's label adds both conciliations without sign, 300 + 50 = 350,
        // unlike the signed total above.
        assertEquals("Valor Conciliado: R$ 350,00", texto(t, "jLValorConciliado").replace('\u00a0', ' '));
        clica(t, "jBtNovo");
        clica(t, "jBtRemover"); // a linha nova não leva as conciliações da conta selecionada antes
        clica(t, "jBtAtualizar");
        seleciona(t, "masterTableSaldoMensal", "Conta Outros");
        assertEquals("Valor Conciliado: R$ 350,00", texto(t, "jLValorConciliado").replace('\u00a0', ' '));
        // Removing a saldo that has conciliations raises a warning, answered with the first
        // button; the removal then saves with no message and the count returns to its start.
        assertTrue(clica(t, "jBtRemover").startsWith("Atenção! Este lançamento de Saldo Mensal possui lançamentos"));
        assertNull(clica(t, "jBtSalvar"));
        assertEquals(antes, conta("SaldoMensal"));
    }

    /**
     * Each conciliation is dated 31 January 2015 with cheque number "85000" followed by the entry
     * number; a null reply means it saved.
     */
    private void concilia(CadSaldoMensalConciliacao t, int lancamento, String natureza, String valor) throws Exception {
        clica(t, "jBtNovoCB");
        digita(t, "jTFDescCB", "Lançamento não compensado");
        digita(t, "jTFLancamento", "" + lancamento);
        data(t, "jDPDataConciliacao", 31);
        digita(t, "jTFCheque", "85000" + lancamento);
        digita(t, "jTFValorConciliacao", valor);
        escolhe(t, "jCBTipoDocumento", "Cheque");
        escolhe(t, "jCBNaturezaValor", natureza);
        assertNull(clica(t, "jBtSalvarCB"));
    }

    /** J30: saldo de conta corrente: conferência do saldo final (Devedora: inicial + débito - crédito) e do número da conta corrente; busca por conta contábil. */
    @Test
    public void saldosContasCorrentes() throws Exception {
        // Counts before and after instead of assuming an empty table.
        long antes = conta("SaldosContasCorrentes");
        CadSaldosContasCorrentes t = abre("Saldos de Contas Correntes");
        clica(t, "jBtNovo");
        escolhe(t, "jCBElencoConta", "111119901");
        digita(t, "jTFNumeroContaCorrente", "3");
        digita(t, "jTFSaldoInicial", "100,00");
        digita(t, "jTFMovimentoDebito", "30,00");
        digita(t, "jTFMovimentoCredito", "50,00");
        digita(t, "jTFSaldoFinal", "120,00");
        escolhe(t, "jCbTipoNaturezaSldInicial", "Devedora");
        escolhe(t, "jCbTipoNaturezaSldFinal", "Devedora");
        String m = clica(t, "jBtSalvar");
        // For a Devedora account the expected final balance is 100 + 30 - 50 = 80, so 120 is
        // refused. The message also ends with the hint for the conta corrente number, which 3 does
        // not satisfy.
        assertTrue(m, m.startsWith("O Saldo final da conta corrente diverge do valor esperado"));
        assertTrue(m, m.endsWith("\nDigite 1-Financeiro ou 2-Permanente"));
        // Both fixes at once: saldo final 80,00 and conta corrente 1.
        digita(t, "jTFSaldoFinal", "80,00");
        digita(t, "jTFNumeroContaCorrente", "1");
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
        assertEquals(antes + 1, conta("SaldosContasCorrentes"));
        assertEquals(1, busca(t, "111119901"));
        // "9" occurs inside 111119901, yet the filter is expected to show no rows for it.
        assertEquals(0, busca(t, "9"));
        clica(t, "jBtAtualizar");
        removeESalva(t, "111119901", false);
        assertEquals(antes, conta("SaldosContasCorrentes"));
    }

    /** Filtra a lista pela conta contábil na caixa Buscar da tela; devolve o número de linhas. */
    private static int busca(Object t, String texto) throws Exception {
        // Sets the search column before the text is typed.
        escolhe(t, "jCBBuscar", "Conta Contábil");
        digita(t, "jTFBuscar", texto);
        JTextComponent c = campo(t, "jTFBuscar");
        return edt(() -> {
            // setText raises no key events, so keyReleased is sent straight to the field's
            // listeners, where the filtering is expected to run. The row count is read in the same
            // event-thread call, after the listeners return.
            for (KeyListener l : c.getKeyListeners()) {
                l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, 0, 'x'));
            }
            return ((JTable) campo(t, "masterTable")).getRowCount();
        });
    }

    // ---- apoio ----

    private static long conta(String entidade) {
        // A new EntityManager per count sees committed rows, and the finally closes it even if the
        // query fails.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        try {
            return (Long) em.createQuery("select count(e) from " + entidade + " e").getSingleResult();
        } finally {
            em.close();
        }
    }

    /** Seleciona a linha com o texto na masterTable, remove (com ou sem confirmação) e salva. */
    private static void removeESalva(Object t, String linha, boolean confirma) throws Exception {
        seleciona(t, "masterTable", linha);
        // confirma says whether removal should raise a dialog; clica returns non-null exactly when
        // one appeared.
        assertEquals(confirma, clica(t, "jBtRemover") != null);
        assertNull(clica(t, "jBtSalvar"));
        assertEquals("Transação concluída com sucesso.", texto(t, "jTFMensagem"));
    }

    /** Abre a tela pelo menu Cadastros do Principal. */
    private static <T> T abre(String item) throws Exception {
        // Menu index 0 is taken to be the Cadastros menu.
        JMenu menu = principal.getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).getText().equals(item)) {
                // The menu item itself is clicked (null name), and opening a screen must raise no
                // dialog.
                assertNull(clica(menu.getItem(i), null));
                for (Frame f : Frame.getFrames()) {
                    // The screen is found as a showing frame titled with the item text plus " -
                    // Sagres 2015", and its content pane is returned as the screen object; the
                    // cast to T is unchecked.
                    if (f.isShowing() && f.getTitle().equals(item + " - Sagres 2015")) {
                        return (T) ((JFrame) f).getContentPane();
                    }
                }
            }
        }
        // Reached when no item has that text, or when no matching frame is showing after the
        // click.
        throw new AssertionError("tela não aberta: " + item);
    }

    private static String texto(Object tela, String nome) throws Exception {
        Object c = campo(tela, nome);
        // Read on the event thread; anything other than a JLabel is taken to be a text component.
        return edt(() -> c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText());
    }

    private static void digita(Object tela, String nome, String texto) throws Exception {
        JTextComponent c = campo(tela, nome);
        edt(() -> {
            c.setText(texto);
            return null;
        });
    }

    private static void data(Object tela, String nome, int diaDeJaneiro) throws Exception {
        JXDatePicker c = campo(tela, nome);
        edt(() -> {
            // Month 0 is January, so every date this class types falls in January 2015.
            c.setDate(new GregorianCalendar(2015, 0, diaDeJaneiro).getTime());
            return null;
        });
    }

    /** Escolhe no combo o primeiro item cujo texto contém o dado. */
    private static void escolhe(Object tela, String nome, String texto) throws Exception {
        JComboBox c = campo(tela, nome);
        edt(() -> {
            for (int i = 0; i < c.getItemCount(); i++) {
                // String.valueOf also copes with null items; the first item that matches wins, so
                // fragments must be specific enough.
                if (String.valueOf(c.getItemAt(i)).contains(texto)) {
                    c.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError(nome + " sem " + texto);
        });
    }

    /** Seleciona a primeira linha da tabela com uma célula que contém o texto. */
    private static void seleciona(Object tela, String nome, String texto) throws Exception {
        JTable t = campo(tela, nome);
        edt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                for (int j = 0; j < t.getColumnCount(); j++) {
                    // Any cell in a row may hold the text; the first such row is selected.
                    if (String.valueOf(t.getValueAt(i, j)).contains(texto)) {
                        t.setRowSelectionInterval(i, i);
                        return null;
                    }
                }
            }
            throw new AssertionError(nome + " sem " + texto);
        });
    }

    /**
     * Clica no botão (campo da tela, ou o próprio botão se o nome é null); devolve a mensagem do primeiro
     * JOptionPane que surgir, respondendo cada um com o primeiro botão (OK, Sim), ou null.
     */
    private static String clica(Object tela, String botao) throws Exception {
        // With a null name, the object passed in is itself the button, as when abre passes a menu
        // item.
        AbstractButton b = botao == null ? (AbstractButton) tela : campo(tela, botao);
        // The click is queued rather than run here, because a modal dialog it opens would block
        // the calling thread until closed.
        SwingUtilities.invokeLater(b::doClick);
        String mensagem = null;
        JOptionPane p;
        // cada volta roda depois do clique, ou dentro do diálogo modal que ele abriu
        while ((p = edt(OutrosCadastrosTest::optionPane)) != null) {
            // Only the first message is kept; later dialogs, such as a notice after a
            // confirmation, are answered but not reported.
            mensagem = mensagem == null ? String.valueOf(p.getMessage()) : mensagem;
            JOptionPane q = p;
            edt(() -> {
                ((AbstractButton) SessaoTeste.busca(q, AbstractButton.class)).doClick();
                return null;
            });
        }
        return mensagem;
    }

    /**
     * Scans every window for a showing JDialog that holds a JOptionPane, and returns null when
     * there is none.
     */
    private static JOptionPane optionPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane p = (JOptionPane) SessaoTeste.busca((JDialog) w, JOptionPane.class);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
