package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.*;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import javax.mail.internet.MimeMessage;
import org.junit.Rule;
import org.junit.Test;

// Sem email.properties na pasta de trabalho do teste: valem os padroes (localhost:3025).
public class EmailSuporteTest {

    @Rule
    public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

    private MimeMessage recebe() {
        assertTrue("e-mail nao chegou", smtp.waitForIncomingEmail(10000, 1));
        return smtp.getReceivedMessages()[0];
    }

    @Test
    public void recuperacaoDeSenhaChegaAoUsuario() throws Exception {
        new EmailSuporte("joao@ug.pi.gov.br", "Recuperação de Senha do Usuário joao")
                .solicitarSenhaPerdida("201001 - Prefeitura", "joao", "s3nh@");
        MimeMessage m = recebe();
        assertEquals("joao@ug.pi.gov.br", m.getAllRecipients()[0].toString());
        assertEquals("sagres@localhost", m.getFrom()[0].toString());
        assertEquals("Recuperação de Senha do Usuário joao", m.getSubject());
        String corpo = GreenMailUtil.getBody(m);
        assertTrue(corpo, corpo.contains("201001 - Prefeitura") && corpo.contains("joao") && corpo.contains("s3nh@"));
    }

    @Test
    public void usuarioSemEmailPedidoVaiAoSuporte() throws Exception {
        new EmailSuporte("", "Recuperação").solicitarSenhaPerdida("201001", "maria", "x");
        assertEquals("suporte@localhost", recebe().getAllRecipients()[0].toString());
    }

    @Test
    public void logDeErroChegaAoSuporteComPilha() throws Exception {
        new EmailSuporte("Prefeitura de Teresina").logSistema("CadAcao - metodo jBtSalvarActionPerformed",
                new IllegalStateException("falhou ao salvar"));
        MimeMessage m = recebe();
        assertEquals("suporte@localhost", m.getAllRecipients()[0].toString());
        assertTrue(m.getSubject(), m.getSubject().contains("Prefeitura de Teresina"));
        String corpo = m.getContent().toString();
        assertTrue(corpo, corpo.contains("Prefeitura de Teresina") && corpo.contains("CadAcao - metodo jBtSalvarActionPerformed")
                && corpo.contains("java.lang.IllegalStateException: falhou ao salvar")
                && corpo.contains("at br.gov.pi.tce.sagres.utils.EmailSuporteTest.logDeErroChegaAoSuporteComPilha"));
    }
}
