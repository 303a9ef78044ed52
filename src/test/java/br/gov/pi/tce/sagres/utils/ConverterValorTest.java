/*
 * Checks that ConverterValor turns a BigDecimal into Brazilian-style text, with a dot between
 * thousands and a comma before the decimals, turns such text back into a number, and refuses
 * malformed text with IllegalArgumentException.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import org.junit.Test;

public class ConverterValorTest {

    private final ConverterValor c = new ConverterValor();

    @Test
    public void idaEVoltaNoFormatoBrasileiro() {
        // The value 1234567.8 is expected back with two decimals, as "1.234.567,80".
        assertEquals("1.234.567,80", c.convertForward(new BigDecimal("1234567.8")));
        assertEquals("-0,05", c.convertForward(new BigDecimal("-0.05")));
        // compareTo is used because BigDecimal.equals also compares scale, so 1234567.80 and
        // 1234567.8 would differ.
        assertEquals(0, new BigDecimal("1234567.80").compareTo(c.convertReverse("1.234.567,80")));
        assertEquals(0, new BigDecimal("1234.5").compareTo(c.convertReverse(" 1234,5 ")));
        // Blank text parses to null, not to zero.
        assertNull(c.convertReverse("  "));
    }

    @Test
    public void textoInvalidoERecusado() {
        // fail throws AssertionError, which the catch below does not take, so an accepted string
        // still fails the test.
        for (String s : new String[]{"12a", "1234.56", "1,2,3", "abc", "1.23,4"}) {
            try {
                c.convertReverse(s);
                fail("aceitou " + s);
            } catch (IllegalArgumentException esperado) {
            }
        }
    }
}
