/*
 * Converts between BigDecimal and pt-BR text with two decimals, e.g. 1234.5 to "1.234,50"; text is
 * checked against VALOR_PT_BR before parsing, and blank text maps to null.
 */
package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

import org.jdesktop.beansbinding.Converter;

/**
 * BigDecimal <-> texto no formato brasileiro (1.234,56).
 */
public class ConverterValor extends Converter<BigDecimal, String> {

    private static final String VALOR_PT_BR = "-?(\\d{1,3}(\\.\\d{3})+|\\d+)(,\\d+)?";

    /**
     * A new format is built per call, so no DecimalFormat instance is shared between threads;
     * parsing yields BigDecimal, which keeps decimals exact.
     */
    static DecimalFormat getFormato() {
        DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        df.setParseBigDecimal(true);
        return df;
    }

    static String formatar(Number valor) {
        return getFormato().format(valor);
    }

    @Override
    public String convertForward(BigDecimal value) {
        return value == null ? "" : formatar(value);
    }

    @Override
    public BigDecimal convertReverse(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String s = value.trim();
        // Accepts "1.234,56", "1234,5" or "-7", but rejects "1.23" because dot groups must have
        // three digits.
        if (!s.matches(VALOR_PT_BR)) {
            throw new IllegalArgumentException("Valor inválido: " + value);
        }
        return (BigDecimal) getFormato().parse(s, new ParsePosition(0));
    }
}
