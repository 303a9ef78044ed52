/*
 * Compacts every exported table of the TCE schema in Derby. Each ClasseExportacao row names an
 * entity class in br.gov.pi.tce.sagres.entity.v2015. The upper-cased @Table name of that class
 * goes to SYSCS_UTIL.SYSCS_COMPRESS_TABLE, and each table runs in its own transaction.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.entity.v2015.ClasseExportacao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Table;

public class ManutencaoDerbyDB {

    public static void vacuum(EntityManager em) {
	if (em == null) {
	    throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
	}

	List<ClasseExportacao> listaTabelas =
		em.createQuery("From ClasseExportacao").getResultList();

	String sqlVacuum = "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', '{TABELA}', 0)";

	EntityTransaction et = em.getTransaction();

	for (ClasseExportacao tb : listaTabelas) {
	    try {
		et.begin();

		em.createNativeQuery(
			sqlVacuum.replace("{TABELA}", Class.forName("br.gov.pi.tce.sagres.entity.v2015." + tb.getNomeClasse()).getAnnotation(Table.class).name().toUpperCase())).executeUpdate(); // nome da tabela, nem sempre o da classe

		et.commit();
	    } catch (Exception ex) {
		// A failure, such as an unknown class name or a class without @Table, rolls back only that
		// table's transaction, and the loop goes on.
		et.rollback();
		ex.printStackTrace();
	    }
	}
    }
}
