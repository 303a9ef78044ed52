package br.gov.pi.tce.sagres.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import org.apache.log4j.Logger;

/**
 * E-mail do Sagres: recuperacao de senha e relatorio de erros ao suporte.
 * Servidor, remetente e suporte vem de email.properties na pasta de trabalho
 * (chaves mail.smtp.*, mail.from, mail.suporte); sem o arquivo, localhost:3025.
 * O envio e feito em segundo plano; falhas sao apenas registradas no log.
 */
public class EmailSuporte {

    private static final Logger log = Logger.getLogger(EmailSuporte.class);
    private String origem;
    private String destinatario;
    private String assunto;

    public EmailSuporte(String origem) {
        this.origem = origem;
    }

    public EmailSuporte(String destinatario, String assunto) {
        this.destinatario = destinatario;
        this.assunto = assunto;
    }

    public void solicitarSenhaPerdida(String ug, String usuario, String senha) {
        envia(destinatario, assunto, "Recuperação de senha do Sagres Desktop\n\nUnidade Gestora: " + ug
                + "\nUsuário: " + usuario + "\nSenha: " + senha + "\n");
    }

    public void logSistema(String onde, Exception e) {
        StringWriter pilha = new StringWriter();
        e.printStackTrace(new PrintWriter(pilha));
        envia(null, "Erro no Sagres Desktop - " + origem,
                "Unidade Gestora: " + origem + "\nOnde: " + onde + "\n\n" + pilha);
    }

    // sem destinatario (usuario sem e-mail, ou log de erro) a mensagem vai ao suporte
    private void envia(final String para, final String titulo, final String texto) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Properties p = new Properties();
                    p.setProperty("mail.smtp.host", "localhost");
                    p.setProperty("mail.smtp.port", "3025");
                    p.setProperty("mail.from", "sagres@localhost");
                    p.setProperty("mail.suporte", "suporte@localhost");
                    try (InputStream in = new FileInputStream("email.properties")) {
                        p.load(in);
                    } catch (java.io.FileNotFoundException semArquivo) {
                        // usa os valores padrao
                    }
                    MimeMessage msg = new MimeMessage(Session.getInstance(p));
                    msg.setFrom();
                    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(
                            para == null || para.trim().isEmpty() ? p.getProperty("mail.suporte") : para));
                    msg.setSubject(titulo, "UTF-8");
                    msg.setText(texto, "UTF-8");
                    Transport.send(msg, p.getProperty("mail.smtp.user"), p.getProperty("mail.smtp.password"));
                } catch (Exception ex) {
                    log.error("Falha ao enviar e-mail: " + titulo, ex);
                }
            }
        }, "EmailSuporte");
        t.setDaemon(true);
        t.start();
    }
}
