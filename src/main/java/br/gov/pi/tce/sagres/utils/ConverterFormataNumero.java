/*
 * Pads digit-only codes with leading zeros, the same way in both binding directions.
 */
package br.gov.pi.tce.sagres.utils;

import org.jdesktop.beansbinding.Converter;

/**
 * Completa codigos numericos com zeros a esquerda ate o numero de digitos.
 */
public class ConverterFormataNumero extends Converter<String, String> {

    private int digitos;

    public ConverterFormataNumero(int digitos) {
        this.digitos = digitos;
    }

    private String formata(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        // Anything that is not all digits, including an empty string, is returned untouched and
        // untrimmed; digit strings come back trimmed.
        if (!s.matches("\\d+")) {
            return value;
        }
        StringBuilder sb = new StringBuilder(s);
        // With digitos 5, "42" becomes "00042"; a code that is already as long or longer stays as
        // is.
        while (sb.length() < digitos) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    @Override
    public String convertForward(String value) {
        return formata(value);
    }

    @Override
    public String convertReverse(String value) {
        return formata(value);
    }
}
