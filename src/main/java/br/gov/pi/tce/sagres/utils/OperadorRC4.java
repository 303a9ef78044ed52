package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Utilitario de arquivos usado na geracao do hash da exportacao.
 */
public class OperadorRC4 {

    public static byte[] getBytesFromFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
