/*
 * Runtime field annotation carrying a column span, a target class, a parameter type, a mapping
 * name and a field name; geraIncosistencia is true when omitted.
 */
package br.gov.pi.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Campo mapeado para uma tabela de codigos pelo seu numero. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapeamentoDireto {

    int inicio();

    int fim();

    Class<?> classeAlvo();

    Class<?> typeParametroMapeamento();

    String mapeamento();

    String nomeCampo();

    boolean geraIncosistencia() default true;
}
