/*
 * Validates CPF and CNPJ check digits, and parses or reorders strict dd/MM/yyyy dates.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Validacoes de CPF/CNPJ (digitos verificadores) e datas dd/MM/yyyy.
 */
public class Utils {

    /**
     * For check digit d, digit i uses PESOS_CNPJ[i + 13 - d]: d = 12 starts at index 1
     * (5,4,3,2,9..2), d = 13 uses all 13 weights from 6.
     */
    private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean isCPFValido(String cpf) {
        // Repeated-digit strings are rejected up front because their check digits can pass the
        // arithmetic.
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        for (int d = 9; d <= 10; d++) {
            int soma = 0;
            for (int i = 0; i < d; i++) {
                // Weights run from d + 1 down to 2: 10..2 for the first check digit, 11..2 for the
                // second.
                soma += (cpf.charAt(i) - '0') * (d + 1 - i);
            }
            // soma % 11 of 0 or 1 gives 11 or 10, mapped to 0; a remainder of 4 gives 7.
            int dv = 11 - soma % 11;
            if ((dv >= 10 ? 0 : dv) != cpf.charAt(d) - '0') {
                return false;
            }
        }
        return true;
    }

    public static boolean isCNPJValido(String cnpj) {
        if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
            return false;
        }
        for (int d = 12; d <= 13; d++) {
            int soma = 0;
            for (int i = 0; i < d; i++) {
                soma += (cnpj.charAt(i) - '0') * PESOS_CNPJ[i + 13 - d];
            }
            int dv = 11 - soma % 11;
            if ((dv >= 10 ? 0 : dv) != cnpj.charAt(d) - '0') {
                return false;
            }
        }
        return true;
    }

    /** Data estrita no formato dd/MM/yyyy. */
    public static boolean isValidDate(String data) {
        // The regex forces two-digit day and month and a four-digit year; the non-lenient parse
        // then rejects impossible days and months.
        return data != null && data.matches("\\d{2}/\\d{2}/\\d{4}") && string2Date(data) != null;
    }

    /** dd/MM/yyyy -> yyyy-MM-dd. */
    public static String dataContrario(String data) {
        // Assumes an already validated string; shorter input throws
        // StringIndexOutOfBoundsException.
        return data.substring(6, 10) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2);
    }

    /** dd/MM/yyyy -> Date (null se invalida). */
    public static Date string2Date(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setLenient(false);
        try {
            return sdf.parse(data);
        } catch (ParseException e) {
            return null;
        }
    }
}
