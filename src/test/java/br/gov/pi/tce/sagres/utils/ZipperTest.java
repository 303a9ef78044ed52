/*
 * Builds a plain zip holding one XML file, then wraps it in a password-protected zip with
 * Zipper.addPasswordAndClose. The test checks that extraction fails with no password or a wrong
 * one, and that the right password extracts the inner zip. Zipper.descompacta then restores the
 * original XML content from the inner zip.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipComSenhaSoAbreComASenhaCerta() throws Exception {
        File xml = tmp.newFile("Empenho.xml");
        Files.write(xml.toPath(), "<empenho/>".getBytes("UTF-8"));
        File dados = new File(tmp.getRoot(), "dados.zip");
        Zipper zipper = new Zipper();
        zipper.criarZip(dados, new File[]{xml});
        // The inner zip is closed before it is wrapped.
        zipper.fecharZip();
        String bm = new File(tmp.getRoot(), "201001012015BM.zip").getPath();
        zipper.addPasswordAndClose(bm, dados.getPath(), "segredo");

        assertTrue(new ZipFile(bm).isEncrypted());
        // A missing or wrong password must each throw ZipException, and each attempt extracts into
        // a fresh folder.
        for (char[] senha : Arrays.asList(null, "errada".toCharArray())) {
            try {
                new ZipFile(bm, senha).extractAll(tmp.newFolder().getPath());
                fail("abriu sem a senha certa");
            } catch (ZipException esperado) {
            }
        }
        File saida = tmp.newFolder("ok");
        // Extraction yields the inner file under its own name, dados.zip, which the next line
        // unpacks.
        new ZipFile(bm, "segredo".toCharArray()).extractAll(saida.getPath());
        // The destination is given with a trailing separator.
        new Zipper().descompacta(new File(saida, "dados.zip"), saida.getPath() + File.separator);
        assertEquals("<empenho/>", new String(Files.readAllBytes(new File(saida, "Empenho.xml").toPath()), "UTF-8"));
    }
}
