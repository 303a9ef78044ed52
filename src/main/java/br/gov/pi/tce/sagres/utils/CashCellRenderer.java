/*
 * Right-aligned table renderer for amounts that keeps the striping of MesclarTabelas and shows
 * numbers in the pt-BR pattern, e.g. 1234.5 as "1.234,50".
 */
package br.gov.pi.tce.sagres.utils;

import javax.swing.SwingConstants;

/**
 * Colunas de valores monetarios: #.##0,00 alinhado a direita.
 */
public class CashCellRenderer extends MesclarTabelas {

    public CashCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? ConverterValor.formatar((Number) value) : (value == null ? "" : value.toString()));
    }
}
