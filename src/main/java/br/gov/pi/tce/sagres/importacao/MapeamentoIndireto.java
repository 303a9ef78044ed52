/*
 * Runtime-retained field annotation with one flag, geraIncosistencia, which is true unless a use
 * sets it otherwise.
 */
package br.gov.pi.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Entidade localizada pelos campos @AtributoChave. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapeamentoIndireto {

    boolean geraIncosistencia() default true;
}
