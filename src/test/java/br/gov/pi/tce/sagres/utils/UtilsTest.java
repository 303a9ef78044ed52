/*
 * Checks the CPF and CNPJ validators, which take bare digit strings and check the check digits,
 * and the dd/MM/yyyy date helpers. These test validity, reordering to yyyy-MM-dd and parsing to a
 * Date, with null for an impossible date.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

public class UtilsTest {

    @Test
    public void validaCpfCnpjEDatas() {
        assertTrue(Utils.isCPFValido("52998224725"));
        // Only the last check digit differs from the valid CPF above.
        assertFalse(Utils.isCPFValido("52998224724"));   // digito errado
        assertFalse(Utils.isCPFValido("11111111111"));   // repetidos
        // The same valid digits with punctuation are rejected, so only bare digits pass.
        assertFalse(Utils.isCPFValido("529.982.247-25"));
        assertFalse(Utils.isCPFValido(null));

        assertTrue(Utils.isCNPJValido("11222333000181"));
        assertFalse(Utils.isCNPJValido("11222333000182"));
        assertFalse(Utils.isCNPJValido("00000000000000"));
        // Thirteen digits, one short of a CNPJ, are rejected.
        assertFalse(Utils.isCNPJValido("1122233300018"));

        assertTrue(Utils.isValidDate("29/02/2016"));
        // 2015 is not a leap year and 2016 is, so only the 2016 date is accepted.
        assertFalse(Utils.isValidDate("29/02/2015"));
        assertFalse(Utils.isValidDate("31/04/2015"));
        assertFalse(Utils.isValidDate("1/2/2015xx"));
        assertEquals("2015-03-07", Utils.dataContrario("07/03/2015"));

        Calendar c = Calendar.getInstance();
        c.setTime(Utils.string2Date("31/12/2013"));
        assertEquals(2013, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        // Day 32 must give null rather than rolling over into January 2014.
        assertNull(Utils.string2Date("32/12/2013"));
    }
}
