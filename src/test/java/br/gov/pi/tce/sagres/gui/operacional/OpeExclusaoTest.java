/*
 * Tests the data-exclusion screen and the database backup and compaction items, all reached
 * through the menu bar of the main window, for the session's current reference month. Tests that
 * need imported data insert a funding-source row for that month, open OpeExclusao through its menu
 * item with an operation index chosen in its combo, press execute and answer the dialogs through
 * SessaoTeste. Each then checks what remains in the database, the session's month, or the backup
 * folder.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.*;
import br.gov.pi.tce.sagres.gui.Principal;

import java.io.File;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * J34 Exclusão e J35 manutenção da base, pelos itens do menu Operações do Principal, na competência da sessão.
 */
public class OpeExclusaoTest {

    private static Principal principal;
    /**
     * Raised after each use, so successive calls to fonteDoMes insert the UG codes 980000, 980001,
     * and so on, across all tests of the class.
     */
    private static int fontes;

    @BeforeClass
    public static void sessao() throws Exception {
        principal = SessaoTeste.inicia();
    }

    /** Excluir dados importados: somem os registros do mês; ficam o fornecedor e a conta Caixa padrão. */
    @Test
    public void excluiImportadosDoMes() throws Exception {
        Integer fonte = fonteDoMes();
        OpeExclusao tela = abre(1);
        // "Sim" answers the confirmation, whose text must start with "Tem certeza"; the success
        // dialog that follows is answered with OK.
        assertTrue(SessaoTeste.clica(tela, "jBTExecutar", "Sim").startsWith("Tem certeza"));
        assertEquals("Arquivos excluídos com sucesso.", SessaoTeste.responde("OK"));
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        assertNull(em.find(RelacionamentoFonteRecurso.class, fonte));
        // The default supplier and the default cash account must each still exist exactly once
        // after the month is cleared.
        assertEquals(1L, em.createQuery("select count(*) from Fornecedor where cpfCnpj = '00000000000000'").getSingleResult());
        assertEquals(1L, em.createQuery("select count(*) from CadastroConta where numeroConta = '000000000000'").getSingleResult());
        em.close();
    }

    /** Mês já exportado (linhas no CVD): a exclusão é recusada e nada é apagado. */
    @Test
    public void recusaMesExportado() throws Exception {
        Integer fonte = fonteDoMes();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // A Cvd row for the session's month marks that month as exported; the finally block
        // removes it, so it does not outlive this test.
        Cvd cvd = new Cvd();
        cvd.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        cvd.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        em.persist(cvd);
        em.getTransaction().commit();
        try {
            assertTrue(SessaoTeste.clica(abre(1), "jBTExecutar", "OK").contains("já foi encerrada"));
            assertNotNull(em.find(RelacionamentoFonteRecurso.class, fonte));
        } finally {
            em.getTransaction().begin();
            em.remove(cvd);
            em.getTransaction().commit();
            em.close();
        }
    }

    /** Retorno de competência: a chave passa pelo decodificador, que a recusa; não há backup nem retorno. */
    @Test
    public void retornoDeCompetenciaRecusaAChave() throws Exception {
        File chave = File.createTempFile("chave", ".dat");
        File backup = new File(Principal.unidadeGestora.getCodigoUG(), "Backup");
        // list() returns null when the folder does not exist, and that case counts as zero
        // backups.
        int backups = backup.list() == null ? 0 : backup.list().length;
        Short mes = Principal.unidadeGestora.getMesReferencia();
        OpeExclusao tela = abre(2);
        // The key file is a new, empty temporary file, and the screen is expected to refuse it.
        SessaoTeste.preenche(tela, "jTFValidar", chave.getPath());
        assertTrue(SessaoTeste.clica(tela, "jBTExecutar", "OK").contains("Verifique se a chave é válida"));
        assertEquals(mes, Principal.unidadeGestora.getMesReferencia());
        assertEquals(backups, backup.list() == null ? 0 : backup.list().length);
    }

    /** J35 e backup: os itens do menu compactam a base (Derby) e gravam o zip da base em <UG>/Backup. */
    @Test
    public void backupECompactacaoDaBase() throws Exception {
        assertTrue(menu("Backup da Base de Dados", "OK").startsWith("Backup gravado"));
        // new File with a relative parent resolves against the working directory, so the folder is
        // <codigoUG>/Backup there.
        assertTrue(new File(Principal.unidadeGestora.getCodigoUG(), "Backup").list().length > 0);
        assertEquals("Base de dados compactada.", menu("Compactar Base de Dados", "OK"));
    }

    /** Um registro importado (fonte de recurso) na competência atual. */
    private static Integer fonteDoMes() {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        RelacionamentoFonteRecurso f = new RelacionamentoFonteRecurso();
        f.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        f.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        f.setCodigoFonteRecursoUG("98000" + fontes++);
        f.setDenominacaoFonteRecurso("Fonte importada");
        f.setCodigoFonteRecursoTCE((TipoFonteRecurso) em.createQuery("from TipoFonteRecurso").setMaxResults(1).getSingleResult());
        f.setUnidadeGestora(em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()));
        em.persist(f);
        em.getTransaction().commit();
        em.close();
        // The generated id is read after the commit, from the persisted object.
        return f.getIdRelacionamentoFonteRecurso();
    }

    private static OpeExclusao abre(int operacao) throws Exception {
        // Without an answer, menu waits for no dialog; the static OpeExclusao.opeExclusao then
        // holds the opened screen, and the index selects the operation (1 for exclusion, 2 for the
        // return of the period, in these tests).
        assertNull(menu("Exclusão de Dados", null));
        SessaoTeste.edt(() -> {
            ((JComboBox) SessaoTeste.campo(OpeExclusao.opeExclusao, "jCBOperacao")).setSelectedIndex(operacao);
            return null;
        });
        return OpeExclusao.opeExclusao;
    }

    /** Aperta o item do menu do Principal; com resposta, devolve a mensagem mostrada. */
    private static String menu(String item, String resposta) throws Exception {
        JMenuBar barra = principal.getJMenuBar();
        for (int m = 0; m < barra.getMenuCount(); m++) {
            JMenu menu = barra.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (item.equals(menu.getItem(i).getText())) {
                    // The click is queued with invokeLater so the test thread can answer any modal
                    // dialog with SessaoTeste.responde.
                    SwingUtilities.invokeLater(menu.getItem(i)::doClick);
                    String mensagem = resposta == null ? null : SessaoTeste.responde(resposta);
                    SessaoTeste.edt(() -> null);
                    return mensagem;
                }
            }
        }
        throw new AssertionError("Item de menu inexistente: " + item);
    }
}
