package br.gov.pi.tce.sagres.exception;

/**
 * Registro do arquivo de importacao ja existente na base.
 */
public class LinhaDuplicadaException extends Exception {

    public LinhaDuplicadaException(String message) {
        super(message);
    }
}
