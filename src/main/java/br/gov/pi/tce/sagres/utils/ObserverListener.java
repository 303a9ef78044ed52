package br.gov.pi.tce.sagres.utils;

/**
 * Recebe o objeto salvo/fechado por um dialogo para a tela chamadora se atualizar.
 */
public interface ObserverListener {

    /**
     * Typed as Object, so one listener can take any dialog's result.
     */
    void getDado(Object objeto);
}
