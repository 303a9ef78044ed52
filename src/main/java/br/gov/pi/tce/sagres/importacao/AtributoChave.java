package br.gov.pi.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Parte da chave usada para localizar a entidade de um campo @MapeamentoIndireto. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AtributoChave {

    int inicio();

    int fim();

    String mapeamento();

    Class<?> classeAlvo() default void.class;

    String nomeCampo();
}
