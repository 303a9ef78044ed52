/*
 * Tests the login window against the test session: startup loading of gestora units, the unit
 * registration dialog rejecting a key file, user registration gated by the administrator login,
 * and entry creating or reusing the unit's database. Each test gets a Principal and a Login from
 * the SessaoTeste helpers in @Before, drives the controls by field name, and checks the dialog
 * messages the helpers return. It also reads the database through `um` or fresh EntityManagers,
 * and the Login is disposed after each test.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadCodigoUGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadUsuario;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static br.gov.pi.tce.sagres.SessaoTeste.*;
import static org.junit.Assert.*;

/** J1-J4: início, cadastro de UG, usuários e entrada, pelo Login real sobre a sessão de teste. */
public class LoginTest {

    /**
     * Principal returned by SessaoTeste.inicia(); j4 compares it with the one a second login
     * produces.
     */
    private Principal principal;
    private Login login;

    @Before
    public void abre() throws Exception {
        principal = SessaoTeste.inicia();
        login = abreLogin();
    }

    @After
    public void fecha() throws Exception {
        login.dispose(); // fechar pelo "Sair" encerraria a JVM
    }

    /**
     * Runs one JPQL query in its own EntityManager, closed in finally, so it reads the committed
     * state after the UI's actions rather than an entity already held in memory. The query must
     * yield exactly one row; getSingleResult throws otherwise.
     */
    private Object um(String jpql) {
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        try {
            return em.createQuery(jpql).getSingleResult();
        } finally {
            em.close();
        }
    }

    @Test
    public void j1InicioCarregaUGzip() throws Exception {
        // The expected text is the Login's initial prompt, before any button is pressed.
        assertEquals("Informe seu usuário e senha.", ((JTextField) campo(login, "jTFMensagem")).getText());
        JComboBox combo = campo(login, "jCBCodigoUGestora");
        assertEquals(1, combo.getItemCount()); // só a liberada
        assertEquals(UG, ((CodigoUGestora) combo.getItemAt(0)).getCodigoUG());
        assertEquals(5L, um("select count(c) from CodigoUGestora c")); // de UG.zip, uma vez só
        assertEquals(9L, um("select count(c) from CodigoUGestoraAdm c"));
        // Shows that administrative unit 201002 is linked to gestora unit 201002 after loading.
        assertEquals("201002", um("select a.codigoUnidadeGestora.codigoUG from CodigoUGestoraAdm a where a.numeroUGAdm = '201002'"));
        // After startup the .dat file must be absent and UG.zip present.
        assertFalse(new File("CodigoUGestora.dat").exists());
        assertTrue(new File("UG.zip").exists());
    }

    @Test
    public void j2CadastroDeUGRecusaChave() throws Exception {
        // The null third argument means no dialog answer is expected from this click.
        clica(login, "jBTCadUGestora", null);
        CadCodigoUGestora cad = CadCodigoUGestora.cadCodigoUGestora;
        List<CodigoUGestora> lista = campo(cad, "listCodigoUGestora");
        // The registration list starts with only the unit the session works with.
        assertEquals(1, lista.size());
        assertEquals(UG, lista.get(0).getCodigoUG());
        clica(cad, "jBtNovo", null);
        assertTrue(((JTextField) campo(cad, "jTFValidar")).isEnabled());
        File chave = File.createTempFile("chave", ".dat");
        // Writes a fixed key text to a temporary file whose path is typed into the validation
        // field; the dialog must report the key as invalid and leave the list at one entry.
        Files.write(chave.toPath(), "201001012015".getBytes());
        preenche(cad, "jTFValidar", chave.getPath());
        assertEquals("A chave informada não é válida.", clica(cad, "jBTValidar", "OK"));
        assertEquals(1, lista.size());
        // Answers the discard prompt with the look and feel's own Yes label from UIManager, so the
        // button is found whatever the locale.
        assertEquals("Existem alterações não salvas. Deseja descartá-las?", clica(cad, "jBtFechar", UIManager.getString("OptionPane.yesButtonText")));
        // Closing the dialog clears its static instance field, which later code uses to detect an
        // open dialog.
        assertNull(CadCodigoUGestora.cadCodigoUGestora);
        assertEquals(1L, um("select count(c) from CodigoUGestora c where c.liberada = true"));
        assertEquals(1, ((JComboBox) campo(login, "jCBCodigoUGestora")).getItemCount());
    }

    @Test
    public void j3UsuariosPeloAdministrador() throws Exception {
        // The session user must belong to the session unit with the Administrador level.
        assertEquals(UG + " Administrador", um("select concat(u.unidadeGestora.codigoUG, ' ', u.nivel) from Usuario u where u.nome = '" + USUARIO + "'"));

        // Sem o login do Administrador, o Login não abre o cadastro.
        assertEquals("Atenção! Usuário e/ou senha inválido.", clica(login, "jBTCadastroUsuario", "OK"));
        assertEquals("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.",
                ((JTextField) campo(login, "jTFMensagem")).getText());
        assertNull(CadUsuario.cadUsuario);

        // With the administrator's credentials the same button opens CadUsuario instead of the
        // error dialog.
        preenche(login, "jTFUsuario", USUARIO, "jPFSenha", SENHA);
        clica(login, "jBTCadastroUsuario", null);
        CadUsuario cad = CadUsuario.cadUsuario;
        // O banco recusa o usuário vazio: a transação é desfeita e a lista recarregada, sem o usuário no EntityManager do Login.
        clica(cad, "jBtNovo", null);
        // A blank new user is refused with this message.
        assertEquals("Atenção! Não foi possível salvar o usuário.", clica(cad, "jBtSalvar", "OK"));
        clica(cad, "jBtNovo", null);
        preenche(cad, "jTFNome", "maria", "jPFSenha", "abc123", "jPFConfirmacao", "abc124", "jTFEmail", "maria@teresina.pi.gov.br");
        // The confirmation "abc124" differs from "abc123", so the save is refused with a message
        // ending in a newline and nothing reaches the database, as the next line checks.
        assertEquals("A senha digitada e sua confirmação não conferem.\n", clica(cad, "jBtSalvar", "OK"));
        assertEquals(0L, um("select count(u) from Usuario u where u.nome = 'maria'"));
        preenche(cad, "jPFConfirmacao", "abc123");
        clica(cad, "jBtSalvar", null);
        // A user created through the dialog gets the "Usuário" level, not Administrador.
        assertEquals("Usuário", um("select u.nivel from Usuario u where u.nome = 'maria'"));
        clica(cad, "jBtFechar", null);
        assertNull(CadUsuario.cadUsuario);
        // The message field is cleared first, so the assertion below proves this click wrote the
        // text again.
        preenche(login, "jTFUsuario", "maria", "jPFSenha", "abc123", "jTFMensagem", "");
        clica(login, "jBTCadastroUsuario", null); // aceita a senha; não é Administrador
        assertEquals("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.", ((JTextField) campo(login, "jTFMensagem")).getText());
    }

    @Test
    public void j4EntradaCriaBaseDaUG() throws Exception {
        // O primeiro acesso (na sessão) criou a base da UG com as tabelas iniciais e as pastas.
        assertEquals("1/2015", principal.getJTFCompetencia().getText());
        // Principal's own factory points at the unit's database, not the one Login uses.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        String[] contagens = {"UnidadeGestora u where u.codigoUG = '201001' and u.mesInicial = 1 and u.anoInicial = 2015", "UnidadeGestoraAdm u",
            "ClasseImportacao c", "ClasseExportacao c", "CodigoFuncao c", "CodigoSubelemento c", "PlanoConta p",
            "Fornecedor f where f.cpfCnpj = '00000000000000' and f.tipoCredor.numero = 3 and f.codigoUF.sigla = 'PE'",
            "CadastroConta c where c.descricao = 'Caixa' and c.codigoBanco.numero = '000' and c.unidadeGestoraAdm.numeroUGAdm = '201001'",
            "VersaoBanco v where v.numero = '1.0'"};
        // Expected counts, in the same order as `contagens`; the two arrays must keep equal
        // length.
        long[] esperado = {1, 4, 50, 56, 8, 6, 8, 1, 1, 1};
        for (int i = 0; i < contagens.length; i++) {
            // The query fragment is the assertion message, so a failure names the table and filter
            // that differ.
            assertEquals(contagens[i], esperado[i], em.createQuery("select count(*) from " + contagens[i]).getSingleResult());
        }
        em.close();
        for (String pasta : new String[]{"Banco", "Backup", "Importar", "Exportar"}) {
            // Each folder is resolved under a directory named after the unit code.
            assertTrue(pasta, new File(UG + "/" + pasta).isDirectory());
        }

        preenche(login, "jTFUsuario", USUARIO, "jPFSenha", "errada");
        // A wrong password keeps the Login on screen, which the next line checks.
        assertEquals("Atenção! Usuário e/ou senha inválido.", clica(login, "jBTLogin", "OK"));
        assertTrue(login.isShowing());

        // Segunda entrada: usa a base existente, sem repetir os dados iniciais.
        Principal outro = entra(login, USUARIO, SENHA);
        // A successful login builds a new Principal rather than reusing the session's.
        assertNotSame(principal, outro);
        assertEquals("201001 - Prefeitura Municipal de Teresina", ((JTextField) campo(outro, "jTFUnidadeGestora")).getText());
        em = Principal.entityManagerFactory.createEntityManager();
        // Counts staying at 1 show the second entry did not insert the initial data again.
        assertEquals(1L, em.createQuery("select count(*) from Fornecedor f where f.cpfCnpj = '00000000000000'").getSingleResult());
        assertEquals(1L, em.createQuery("select count(*) from UnidadeGestora u").getSingleResult());
        em.close();
    }
}
