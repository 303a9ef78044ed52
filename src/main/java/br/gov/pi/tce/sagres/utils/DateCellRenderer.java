/*
 * Centered table renderer for dates that keeps the striping of MesclarTabelas; a Date shows as
 * dd/MM/yyyy, null as empty text and other values via toString.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;

/**
 * Colunas de datas: dd/MM/yyyy.
 */
public class DateCellRenderer extends MesclarTabelas {

    public DateCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Date ? new SimpleDateFormat("dd/MM/yyyy").format((Date) value) : (value == null ? "" : value.toString()));
    }
}
