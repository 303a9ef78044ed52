/*
 * Runs an in-memory SMTP server for each test and checks the mail the application sends to it. The
 * first test drives the Login window's password recovery twice. The first time is for a user who
 * has an e-mail address. The second is for a freshly persisted user who has none, whose request is
 * expected to go to support. The second test calls EmailSuporte.logSistema directly and expects
 * the exception's full stack trace in the body.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.*;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import br.gov.pi.tce.sagres.SessaoTeste;
import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2015.Usuario;
import br.gov.pi.tce.sagres.gui.Login;
import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;
import org.junit.Rule;
import org.junit.Test;

// O email.properties da pasta de trabalho dos testes aponta para esta máquina (localhost:3025).
public class EmailSuporteTest {

    /**
     * The rule starts a new server before each test and stops it after, so the received-message
     * count starts from zero in every test.
     */
    @Rule
    public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

    /**
     * Waits up to 10 seconds until at least n messages have arrived, counted from the start of the
     * test, and returns the nth (1-based). A timeout fails the assertion with the message shown.
     */
    private MimeMessage recebe(int n) {
        assertTrue("e-mail nao chegou", smtp.waitForIncomingEmail(10000, n));
        return smtp.getReceivedMessages()[n - 1];
    }

    @Test
    public void recuperarSenhaPeloLogin() throws Exception {
        SessaoTeste.inicia();
        Login login = SessaoTeste.abreLogin();
        try {
            SessaoTeste.preenche(login, "jTFUsuario", SessaoTeste.USUARIO);
            SessaoTeste.clica(login, "jBTRecuperarSenha", null);
            MimeMessage m = recebe(1);
            assertEquals("admin@teresina.pi.gov.br", m.getAllRecipients()[0].toString());
            assertEquals("sagres@localhost", m.getFrom()[0].toString());
            assertTrue(m.getSubject(), m.getSubject().startsWith("Processo de Recuperação de Senha do Usuário admin da Unidade Gestora Prefeitura Municipal de Teresina"));
            String corpo = GreenMailUtil.getBody(m);
            // The body must carry the unit's name and the session user's password as plain text.
            assertTrue(corpo, corpo.contains("Prefeitura Municipal de Teresina") && corpo.contains(SessaoTeste.SENHA));

            // usuário sem e-mail: a mensagem do Login, e o pedido vai ao suporte
            EntityManager em = SessaoTeste.campo(login, "entityManager");
            // The user is given no e-mail on purpose. getSingleResult throws if unit code 201001
            // is missing or found twice.
            Usuario u = new Usuario();
            u.setNome("semEmail");
            u.setSenha("x1");
            u.setNivel("Usuário");
            u.setUnidadeGestora(em.createQuery("from CodigoUGestora where codigoUG = '201001'", CodigoUGestora.class).getSingleResult());
            // The user is committed through the Login window's own EntityManager, so the lookup
            // behind the next click finds it.
            em.getTransaction().begin();
            em.persist(u);
            em.getTransaction().commit();
            SessaoTeste.preenche(login, "jTFUsuario", "semEmail");
            assertTrue(SessaoTeste.clica(login, "jBTRecuperarSenha", "OK").contains("não possui um e-mail cadastrado"));
            // This is the second message of the test, so the wait asks for 2.
            assertEquals("suporte@localhost", recebe(2).getAllRecipients()[0].toString());
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            login.dispose();
        }
    }

    @Test
    public void logDeErroChegaAoSuporteComPilha() throws Exception {
        new EmailSuporte("Prefeitura de Teresina").logSistema("CadAcao - metodo jBtSalvarActionPerformed",
                new IllegalStateException("falhou ao salvar"));
        MimeMessage m = recebe(1);
        assertEquals("suporte@localhost", m.getAllRecipients()[0].toString());
        assertTrue(m.getSubject(), m.getSubject().contains("Prefeitura de Teresina"));
        String corpo = m.getContent().toString();
        // The line naming this test method proves that the body holds the stack trace and not only
        // the exception message.
        assertTrue(corpo, corpo.contains("Prefeitura de Teresina") && corpo.contains("CadAcao - metodo jBtSalvarActionPerformed")
                && corpo.contains("java.lang.IllegalStateException: falhou ao salvar")
                && corpo.contains("at br.gov.pi.tce.sagres.utils.EmailSuporteTest.logDeErroChegaAoSuporteComPilha"));
    }
}
