package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.entity.v2015.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.gui.cadastros.CadUsuario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Sessão de teste compartilhada, uma por JVM, aberta pelo próprio programa: pasta de trabalho limpa
 * (a do surefire, ${build.dir}/teste-sagres) com configDB.dat, UG.zip, baseInicial.zip e email.properties
 * de src/main/sagres; o início (Main) abre o Login, que carrega UG.zip na base principal; a UG 201001 é
 * liberada na base principal como a chave de validação a deixaria (2015, mês 1); o Administrador é criado
 * pelo CadUsuario aberto do Login; e o Login cria a base da UG e abre o Principal.
 * Uso: {@code Principal p = SessaoTeste.inicia();} depois Principal.entityManagerFactory e
 * Principal.unidadeGestora (01/2015). Nunca feche o Principal: ele encerra a JVM.
 */
public final class SessaoTeste {

    public static final String UG = "201001", USUARIO = "admin", SENHA = "senha123";
    private static Principal principal;

    private SessaoTeste() {
    }

    /**
     * Synchronized and cached in a static field. The first call builds the whole session and every
     * later call returns the same Principal, so all tests share one UG database. The UG is
     * released first so that the Login offers 201001 when the Administrator is registered and when
     * entering.
     */
    public static synchronized Principal inicia() throws Exception {
        if (principal == null) {
            preparaPasta();
            Login login = abreLogin();
            liberaUG(login, UG);
            clica(login, "jBTCadastroUsuario", null);
            CadUsuario cad = CadUsuario.cadUsuario;
            clica(cad, "jBtNovo", null);
            preenche(cad, "jTFNome", USUARIO, "jPFSenha", SENHA, "jPFConfirmacao", SENHA, "jTFEmail", "admin@teresina.pi.gov.br");
            clica(cad, "jBtSalvar", null);
            clica(cad, "jBtFechar", null);
            principal = entra(login, USUARIO, SENHA);
        }
        return principal;
    }

    /** Limpa a pasta de trabalho (bases, pastas das UGs, arquivo de trava) e copia os arquivos do programa. */
    static void preparaPasta() throws Exception {
        File pasta = new File(System.getProperty("user.dir"));
        // The folder is wiped recursively below; refusing any folder not named teste-sagres keeps
        // a wrong user.dir from deleting other files.
        if (!pasta.getName().equals("teste-sagres")) { // nunca limpar outra pasta
            throw new IllegalStateException("Pasta de trabalho dos testes deve ser .../teste-sagres, não " + pasta);
        }
        File origem = new File(System.getProperty("basedir", "../.."), "src/main/sagres");
        for (File f : pasta.listFiles()) {
            apaga(f);
        }
        for (String nome : new String[]{"configDB.dat", "UG.zip", "baseInicial.zip", "email.properties"}) {
            Files.copy(new File(origem, nome).toPath(), new File(pasta, nome).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Files the program writes under the home folder stay inside the work folder and are wiped
        // with each session.
        System.setProperty("user.home", new File(pasta, "home").getAbsolutePath()); // ~/.sys32/sys322.dll
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a failed delete is
     * ignored.
     */
    private static void apaga(File f) {
        File[] filhos = f.listFiles();
        for (int i = 0; filhos != null && i < filhos.length; i++) {
            apaga(filhos[i]);
        }
        f.delete();
    }

    /** Abre um Login pelo início do programa (Main: new Login, setVisible, conecta). */
    public static Login abreLogin() throws Exception {
        // The snapshot keeps a Login left open by an earlier call from being returned. Main must
        // already show the Login when it returns, since nothing waits here.
        List<Window> antes = Arrays.asList(Window.getWindows());
        Main.main(new String[0]);
        for (Window w : Window.getWindows()) {
            if (w instanceof Login && w.isShowing() && !antes.contains(w)) {
                return (Login) w;
            }
        }
        throw new AssertionError("O Login não abriu.");
    }

    /** Libera a UG na base principal como a chave tipo 01 (CadCodigoUGestora.Validar) e avisa o Login. */
    public static void liberaUG(Login login, String codigoUG) throws Exception {
        // Uses the Login's own EntityManager, then passes the entity to the Login on the EDT.
        // getSingleResult throws unless the code exists exactly once.
        EntityManager em = campo(login, "entityManager");
        em.getTransaction().begin();
        CodigoUGestora c = em.createQuery("from CodigoUGestora where codigoUG = :ug", CodigoUGestora.class)
                .setParameter("ug", codigoUG).getSingleResult();
        c.setLiberada(true);
        c.setAnoInicial((short) 2015);
        c.setMesInicial((short) 1);
        em.getTransaction().commit();
        edt(() -> {
            login.getDado(c);
            return null;
        });
    }

    /** Informa usuário e senha no Login, aperta Entrar e espera o Principal. */
    public static Principal entra(Login login, String usuario, String senha) throws Exception {
        List<Window> antes = Arrays.asList(Window.getWindows());
        preenche(login, "jTFUsuario", usuario, "jPFSenha", senha);
        clica(login, "jBTLogin", null);
        // Polls every 200 ms for up to 180 s, because the first entry creates the UG database. Any
        // dialog showing meanwhile is taken as a login failure.
        for (long fim = System.currentTimeMillis() + 180000; System.currentTimeMillis() < fim; Thread.sleep(200)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Principal && w.isShowing() && !antes.contains(w)) {
                    return (Principal) w;
                }
                if (w instanceof JDialog && w.isShowing()) {
                    throw new AssertionError("Login: " + ((JOptionPane) busca((JDialog) w, JOptionPane.class)).getMessage());
                }
            }
        }
        throw new AssertionError("O Principal não abriu.");
    }

    /** Aperta o botão (campo privado) sem esperar; com resposta, devolve a mensagem do JOptionPane e aperta a resposta. */
    public static String clica(Object tela, String botao, String resposta) throws Exception {
        AbstractButton b = campo(tela, botao);
        // The click uses invokeLater, not invokeAndWait, so a modal dialog opened by the action
        // cannot block this thread; responde closes it from here. The empty edt call afterwards
        // returns only when the queued click has been handled.
        SwingUtilities.invokeLater(b::doClick);
        String mensagem = resposta == null ? null : responde(resposta);
        edt(() -> null); // espera a ação terminar
        return mensagem;
    }

    /** Espera um JOptionPane visível (até 60 s), aperta o botão com o texto dado e devolve a mensagem. */
    public static String responde(String botao) throws Exception {
        for (long fim = System.currentTimeMillis() + 60000; System.currentTimeMillis() < fim; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                JOptionPane op = w instanceof JDialog && w.isShowing() ? (JOptionPane) busca((JDialog) w, JOptionPane.class) : null;
                for (Component c : op == null ? new Component[0] : todos(op)) {
                    if (c instanceof AbstractButton && botao.equals(((AbstractButton) c).getText())) {
                        SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                        // Gives the dialog time to close before the caller goes on.
                        Thread.sleep(300);
                        return String.valueOf(op.getMessage());
                    }
                }
            }
        }
        throw new AssertionError("Nenhum diálogo com o botão " + botao);
    }

    /** Preenche campos de texto (pares nome do campo privado, texto) na EDT. */
    public static void preenche(Object tela, String... camposTextos) throws Exception {
        edt(() -> {
            for (int i = 0; i < camposTextos.length; i += 2) {
                ((JTextComponent) campo(tela, camposTextos[i])).setText(camposTextos[i + 1]);
            }
            return null;
        });
    }

    /**
     * Grava no em (em transação) uma entidade nova com os campos dados (pares nome, valor, postos pelos setters; Integer
     * vira Short e String vira BigDecimal se for o tipo do setter), e com a competência e a UG da sessão se ela os tiver.
     */
    public static <T> T grava(EntityManager em, Class<T> classe, Object... camposValores) throws Exception {
        T o = classe.newInstance();
        UnidadeGestora ug = Principal.unidadeGestora;
        Object[] sessao = {"anoReferencia", ug.getAnoReferencia(), "mesReferencia", ug.getMesReferencia(),
            "unidadeGestora", em.getReference(UnidadeGestora.class, ug.getIdUnidadeGestora())};
        // Session pairs are applied first, so a pair in camposValores for the same property
        // overrides them. A missing setter is skipped only for session pairs. For example,
        // "valor", "10.50" on a BigDecimal setter becomes new BigDecimal("10.50"), and 3 on a
        // Short setter becomes (short) 3.
        for (Object[] v : new Object[][]{sessao, camposValores}) {
            for (int i = 0; i < v.length; i += 2) {
                String nome = "set" + Character.toUpperCase(((String) v[i]).charAt(0)) + ((String) v[i]).substring(1);
                Method set = null;
                for (Method m : classe.getMethods()) {
                    set = m.getName().equals(nome) && m.getParameterCount() == 1 ? m : set;
                }
                if (set == null && v == sessao) {
                    continue;
                } else if (set == null) {
                    throw new NoSuchMethodException(classe.getSimpleName() + "." + nome);
                }
                Object x = v[i + 1];
                Class<?> tipo = set.getParameterTypes()[0];
                set.invoke(o, x instanceof Integer && tipo == Short.class ? (Object) ((Integer) x).shortValue()
                        : x instanceof String && tipo == BigDecimal.class ? new BigDecimal((String) x) : x);
            }
        }
        em.persist(o);
        return o;
    }

    /** O primeiro registro da consulta ("Entidade where ..."). */
    public static <T> T um(EntityManager em, String consulta) {
        // After setMaxResults(1), getSingleResult still throws when nothing matches, so a result
        // is required.
        return (T) em.createQuery("from " + consulta).setMaxResults(1).getSingleResult();
    }

    /** Remove numa transação, na ordem dada, os registros de cada consulta ("from Entidade where ..."). */
    public static void apaga(String... consultas) {
        // One transaction for all queries, in the given order, so dependent rows can be listed
        // before the rows they refer to. An exception skips the commit.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        for (String q : consultas) {
            for (Object o : em.createQuery(q).getResultList()) {
                em.remove(o);
            }
        }
        em.getTransaction().commit();
        em.close();
    }

    /** Abre a tela pelo item de menu do Principal, como o usuário, e espera a tela (singleton) aparecer. */
    public static <T> T abre(String item, Callable<T> tela) throws Exception {
        JMenuBar barra = principal.getJMenuBar();
        for (int m = 0; m < barra.getMenuCount(); m++) {
            for (Component c : barra.getMenu(m).getMenuComponents()) {
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
                    return espera(tela);
                }
            }
        }
        throw new AssertionError("Sem item de menu " + item);
    }

    /** Espera a tela ou o diálogo (singleton) aparecer, até 30 s. */
    public static <T> T espera(Callable<T> tela) throws Exception {
        for (long fim = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fim; Thread.sleep(50)) {
            T t = edt(tela);
            // tela runs on the EDT at each poll. A null result means the singleton is not created
            // yet.
            if (t != null && ((Component) t).isShowing()) {
                return t;
            }
        }
        throw new AssertionError("A tela não abriu.");
    }

    /** Aperta o botão; devolve a mensagem do JOptionPane que ele abrir (fechado com o primeiro botão: OK, Sim), ou null. */
    public static String aperta(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        SwingUtilities.invokeLater(b::doClick);
        String mensagem = null;
        // The loop repeats while any JOptionPane is showing, so chained messages are all closed,
        // but only the first message is returned. The dialog is looked for on the EDT after the
        // queued click, or inside the modal dialog's event loop.
        for (JOptionPane op; (op = edt(SessaoTeste::dialogo)) != null;) { // roda depois do clique ou dentro do diálogo modal
            mensagem = mensagem == null ? String.valueOf(op.getMessage()) : mensagem;
            AbstractButton ok = (AbstractButton) busca(op, AbstractButton.class);
            edt(() -> {
                ok.doClick();
                return null;
            });
        }
        return mensagem;
    }

    /** Aperta o botão (ou link), que não deve dar mensagem, e espera a tela ou o diálogo (singleton) que ele abre. */
    public static <T> T abrePor(Object tela, String botao, Callable<T> singleton) throws Exception {
        String m = aperta(tela, botao);
        if (m != null) {
            throw new AssertionError(m);
        }
        return espera(singleton);
    }

    /** Aperta Salvar: nenhuma mensagem de erro e a de sucesso no campo jTFMensagem. */
    public static void salva(Object tela) throws Exception {
        String m = aperta(tela, "jBtSalvar");
        // Both conditions must hold: no dialog and exactly this text in jTFMensagem.
        if (m != null || !"Transação concluída com sucesso.".equals(texto(tela, "jTFMensagem"))) {
            throw new AssertionError(m != null ? m : texto(tela, "jTFMensagem"));
        }
    }

    private static JOptionPane dialogo() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && busca((JDialog) w, JOptionPane.class) != null) {
                return (JOptionPane) busca((JDialog) w, JOptionPane.class);
            }
        }
        return null;
    }

    /** Texto do rótulo ou do campo. */
    public static String texto(Object tela, String nome) throws Exception {
        return edt(() -> {
            Object c = campo(tela, nome);
            return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
        });
    }

    /** Digita no campo e sai dele (a perda de foco dispara as buscas das telas). */
    public static void digita(Object tela, String nome, String texto) throws Exception {
        edt(() -> {
            JTextComponent c = campo(tela, nome);
            c.setText(texto);
            for (FocusListener l : c.getFocusListeners()) {
                // Calls each listener's focusLost directly, so it works without a focused window.
                // The event has no opposite component.
                l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
    }

    /** Escolhe no combo o primeiro item cujo texto contém o dado. */
    public static void escolhe(Object tela, String combo, String texto) throws Exception {
        edt(() -> {
            JComboBox c = campo(tela, combo);
            for (int i = 0; i < c.getItemCount(); i++) {
                if (String.valueOf(c.getItemAt(i)).contains(texto)) {
                    c.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError(combo + " sem " + texto);
        });
    }

    public static void data(Object tela, String nome, Date data) throws Exception {
        edt(() -> {
            SessaoTeste.<JXDatePicker>campo(tela, nome).setDate(data);
            return null;
        });
    }

    /** Seleciona na tabela a linha do modelo, como o clique do mouse (seleção ajustando, depois final). */
    public static void seleciona(Object tela, String tabela, int linha) throws Exception {
        edt(() -> {
            JTable t = campo(tela, tabela);
            // linha is a model index; it is converted because a sorter may reorder the view.
            // Adjusting true, then false, makes listeners that ignore adjusting events react once.
            int v = t.convertRowIndexToView(linha);
            t.getSelectionModel().setValueIsAdjusting(true);
            t.setRowSelectionInterval(v, v);
            t.getSelectionModel().setValueIsAdjusting(false);
            return null;
        });
    }

    /** Fecha as janelas que não estão na lista (as que o teste abriu), menos um Principal (fechá-lo encerra a JVM). */
    public static void fechaNovas(List<Window> antes) throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (!antes.contains(w) && !(w instanceof Principal)) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    /** Espera o JasperViewer que o programa abre (fora de 'antes'), fecha-o e devolve o relatório; falha com a mensagem de erro mostrada. */
    public static JasperPrint relatorio(List<Window> antes) throws Exception {
        for (long fim = System.currentTimeMillis() + 60000; System.currentTimeMillis() < fim; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isShowing() && !antes.contains(w)) {
                    // The report is read from the viewer's private fields before the window is
                    // disposed.
                    JRViewerController c = campo(campo(w, "viewer"), "viewerContext");
                    SwingUtilities.invokeLater(w::dispose);
                    return c.getJasperPrint();
                }
                // Only dialogs opened after 'antes' count as report errors.
                if (w instanceof JDialog && w.isShowing() && !antes.contains(w) && busca((JDialog) w, JOptionPane.class) != null) {
                    SwingUtilities.invokeLater(w::dispose);
                    throw new AssertionError(String.valueOf(((JOptionPane) busca((JDialog) w, JOptionPane.class)).getMessage()));
                }
            }
        }
        throw new AssertionError("O relatório não abriu.");
    }

    /** Os textos do relatório preenchido. */
    public static List<String> textos(JasperPrint print) {
        List<String> textos = new java.util.ArrayList<String>();
        for (JRPrintPage p : print.getPages()) {
            for (JRPrintElement e : p.getElements()) {
                if (e instanceof JRPrintText) {
                    textos.add(((JRPrintText) e).getFullText());
                }
            }
        }
        return textos;
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        // r[0] holds the result and r[1] an Exception thrown inside; it is rethrown on the calling
        // thread. An Error such as AssertionError is not caught here, so invokeAndWait reports it
        // as InvocationTargetException.
        Object[] r = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                r[1] = e;
            }
        });
        if (r[1] != null) {
            throw (Exception) r[1];
        }
        return (T) r[0];
    }

    /** Campo privado da tela (ou de uma superclasse). */
    public static <T> T campo(Object o, String nome) throws Exception {
        // getDeclaredField sees only the class's own fields. The nearest class wins when a
        // subclass field hides one with the same name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // procura na superclasse
            }
        }
        throw new NoSuchFieldException(nome);
    }

    /** O primeiro componente do tipo dado dentro do contêiner. */
    public static Component busca(Container c, Class<?> tipo) {
        for (Component x : todos(c)) {
            if (tipo.isInstance(x)) {
                return x;
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children, so busca finds the outermost match first.
     */
    private static Component[] todos(Container c) {
        List<Component> l = new java.util.ArrayList<Component>();
        for (Component x : c.getComponents()) {
            l.add(x);
            if (x instanceof Container) {
                l.addAll(Arrays.asList(todos((Container) x)));
            }
        }
        return l.toArray(new Component[0]);
    }
}
