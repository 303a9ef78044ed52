package br.gov.pi.tce.sagres.chave;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// A verificacao de licenca continua valendo: nenhuma chave e aceita.
public class ChaveManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(expected = FileNotFoundException.class)
    public void arquivoInexistente() throws Exception {
        new ChaveManager().decArquivo(new File(tmp.getRoot(), "nao-existe.dat").getPath());
    }

    @Test(expected = IllegalArgumentException.class)
    public void qualquerArquivoExistenteERecusado() throws Exception {
        File f = tmp.newFile("chave.dat");
        Files.write(f.toPath(), "201001 01 2015 01".getBytes("UTF-8"));
        new ChaveManager().decArquivo(f.getPath());
    }
}
