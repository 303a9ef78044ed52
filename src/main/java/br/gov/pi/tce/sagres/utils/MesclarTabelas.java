/*
 * Stripes table rows: even rows keep the table background and odd rows take a light blue, while
 * selected rows keep the selection color set by the parent renderer.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderizador com linhas de cores alternadas.
 */
public class MesclarTabelas extends DefaultTableCellRenderer {

    private static final Color COR_LINHA_PAR = new Color(232, 238, 247);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // Set on every call because one renderer component is reused for all cells.
            c.setBackground(row % 2 == 0 ? table.getBackground() : COR_LINHA_PAR);
        }
        return c;
    }
}
