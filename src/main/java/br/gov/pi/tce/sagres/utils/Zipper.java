package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.gui.Login;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Compactacao (zip4j). A ZipException do zip4j 2.x ja e uma IOException.
 */
public class Zipper {

    private ZipFile zipFile;

    /** Cria um zip completo (fechado) com os arquivos/pastas informados. */
    public void criarZip(File destino, List<File> arquivos) throws IOException {
        fecharZip();
        destino.delete();
        zipFile = new ZipFile(destino);
        for (File f : arquivos) {
            if (f.isDirectory()) {
                zipFile.addFolder(f);
            } else {
                zipFile.addFile(f);
            }
        }
        fecharZip();
    }

    public void criarZip(File destino, File[] arquivos) throws IOException {
        criarZip(destino, Arrays.asList(arquivos));
    }

    public void fecharZip() throws IOException {
        if (zipFile != null) {
            zipFile.close();
            zipFile = null;
        }
    }

    /** Cria destinoComSenha contendo o arquivo origem criptografado com a senha, e apaga a origem. */
    public void addPasswordAndClose(String destinoComSenha, String origem, String senha) throws IOException {
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new File(destinoComSenha).delete();
        ZipFile z = new ZipFile(destinoComSenha, senha.toCharArray());
        try {
            z.addFile(new File(origem), p);
        } finally {
            z.close();
        }
        new File(origem).delete();
    }

    /** Extrai o zip em diretorioDestino (zip com senha usa a senha do configDB.dat). */
    public void descompacta(File zip, String diretorioDestino) throws IOException {
        ZipFile z = new ZipFile(zip);
        try {
            if (z.isEncrypted() && Login.configDB != null) {
                z.setPassword(Login.configDB.getSenhaArquivoZip());
            }
            z.extractAll(diretorioDestino);
        } finally {
            z.close();
        }
    }
}
