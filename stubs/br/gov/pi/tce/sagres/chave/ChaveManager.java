/*
 * STAND-IN for the court's (TCE-PI) validation-key decoder. The key format and
 * cipher are not part of the source tree, so this licence check always refuses:
 * it accepts no key file and never returns an IChave.
 */
package br.gov.pi.tce.sagres.chave;

import java.io.File;
import java.io.FileNotFoundException;

public class ChaveManager {

    public IChave decArquivo(String caminhoArquivo) throws Exception {
        if (caminhoArquivo == null || !new File(caminhoArquivo).isFile()) {
            throw new FileNotFoundException(caminhoArquivo);
        }
        throw new IllegalArgumentException("Chave de validação inválida.");
    }
}
