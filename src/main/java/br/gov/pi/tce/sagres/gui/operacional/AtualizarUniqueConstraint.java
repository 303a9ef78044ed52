/*
 * Replaces or removes the unique constraints of several tables in the TCE schema of a Derby
 * database. Each method first asks the Derby system catalogs, through the given EntityManager, for
 * the names of the unique constraints (type 'U') on one table. It then sends ALTER TABLE
 * statements through a ManipulaBD built from the user, password, connection URL and driver class
 * held in Login.configDB, and commits. The four atualiza methods swap the first unique constraint
 * found for a named one over a fixed column list, while deletaUniqueConstraint drops every unique
 * constraint on five tables. Errors are printed and not rethrown, so callers cannot tell whether a
 * change took place.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class AtualizarUniqueConstraint {

    /**
     * Only the first name the catalog query returns is used, so a table with two unique
     * constraints keeps the other one; if none exists, obj is null and the method does nothing, so
     * no UNIQUE_DESPESA is added either.
     */
    public void atualizaDespesaExtra(final EntityManager em) {

        final Object obj = em.createNativeQuery(
	    "SELECT \n" +
		    "    C.CONSTRAINTNAME\n" +
		    "FROM \n" +
		    "    SYS.SYSCONSTRAINTS C, \n" +
		    "    SYS.SYSSCHEMAS S,\n" +
		    "    SYS.SYSTABLES T\n" +
		    "WHERE \n" +
		    "    C.SCHEMAID = S.SCHEMAID \n" +
		    "AND C.TABLEID = T.TABLEID \n" +
		    "AND S.SCHEMANAME = 'TCE' \n" +
		    "AND C.\"TYPE\" = 'U'\n" +
		    "AND T.TABLENAME = 'DESPESAEXTRA'")
	    .getResultList().stream().findFirst().orElse(null);

        if (obj != null) {
	    final String constraintname = String.valueOf(obj);
	    try {
		ManipulaBD mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
		// The drop runs before the add, so when UNIQUE_DESPESA is the only unique constraint, a
		// second run finds it, drops it and creates it again over the same columns.
		mBD.executeUpdate(
			"ALTER TABLE TCE.DESPESAEXTRA DROP CONSTRAINT " + constraintname);
		mBD.executeUpdate(
			"ALTER TABLE TCE.DESPESAEXTRA ADD CONSTRAINT UNIQUE_DESPESA UNIQUE \n" +
				"(ID_CODDESPESASEXTRA, DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_ELENCOCONTAS, ID_ATUALIZACAODESPEXTRA,ID_UGESTORAADM)");
		// The commit is skipped if either statement throws, and the exception is only printed.
		mBD.commit();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
        }
    }

    /**
     * Same steps as atualizaDespesaExtra, here for RECEITAEXTRA; the new UNIQUE_RECEITA key takes
     * ID_TIPORECEITALANCADA where the expense table's key has ID_ATUALIZACAODESPEXTRA.
     */
    public void atualizaReceitaExtra(final EntityManager em) {

        final Object obj = em.createNativeQuery(
	    "SELECT \n" +
		    "    C.CONSTRAINTNAME\n" +
		    "FROM \n" +
		    "    SYS.SYSCONSTRAINTS C, \n" +
		    "    SYS.SYSSCHEMAS S,\n" +
		    "    SYS.SYSTABLES T\n" +
		    "WHERE \n" +
		    "    C.SCHEMAID = S.SCHEMAID \n" +
		    "AND C.TABLEID = T.TABLEID \n" +
		    "AND S.SCHEMANAME = 'TCE' \n" +
		    "AND C.\"TYPE\" = 'U'\n" +
		    "AND T.TABLENAME = 'RECEITAEXTRA'")
	    .getResultList().stream().findFirst().orElse(null);

        if (obj != null) {
	    final String constraintname = String.valueOf(obj);
	    try {
		ManipulaBD mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
		mBD.executeUpdate(
			"ALTER TABLE TCE.RECEITAEXTRA DROP CONSTRAINT " + constraintname);
		mBD.executeUpdate(
			"ALTER TABLE TCE.RECEITAEXTRA ADD CONSTRAINT UNIQUE_RECEITA UNIQUE \n" +
				"(ID_CODRECEITAEXTRA, DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_ELENCOCONTAS, ID_TIPORECEITALANCADA,ID_UGESTORAADM)");
		mBD.commit();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
        }
    }
    

    /**
     * Same steps for EMPENHOESTORNO; the new UNIQUE_EMPENHOESTORNO key has only three columns:
     * ID_EMPENHOESTORNO, NU_ESTORNO and DT_ESTORNO.
     */
    public void atualizaEmpenhoEstorno(final EntityManager em) {

        final Object obj = em.createNativeQuery(
	    "SELECT \n" +
		    "    C.CONSTRAINTNAME\n" +
		    "FROM \n" +
		    "    SYS.SYSCONSTRAINTS C, \n" +
		    "    SYS.SYSSCHEMAS S,\n" +
		    "    SYS.SYSTABLES T\n" +
		    "WHERE \n" +
		    "    C.SCHEMAID = S.SCHEMAID \n" +
		    "AND C.TABLEID = T.TABLEID \n" +
		    "AND S.SCHEMANAME = 'TCE' \n" +
		    "AND C.\"TYPE\" = 'U'\n" +
		    "AND T.TABLENAME = 'EMPENHOESTORNO'")
	    .getResultList().stream().findFirst().orElse(null);

        if (obj != null) {
	    final String constraintname = String.valueOf(obj);
	    try {
		ManipulaBD mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
		mBD.executeUpdate(
			"ALTER TABLE TCE.EMPENHOESTORNO DROP CONSTRAINT " + constraintname);
		mBD.executeUpdate(
			"ALTER TABLE TCE.EMPENHOESTORNO ADD CONSTRAINT UNIQUE_EMPENHOESTORNO UNIQUE \n" +
				"(ID_EMPENHOESTORNO, NU_ESTORNO, DT_ESTORNO)");
		mBD.commit();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
        }
    }

    /**
     * Same steps for RELACIONAMENTORECEITAORCAMENTARIA, whose new key is the pair
     * NU_RECORCAMENTARIAUG and ID_ELENCOCONTAS.
     */
    public void atualizaRelReceitaOrcamentaria(EntityManager em) {

	final Object obj = em.createNativeQuery(
		"SELECT \n" +
			"    C.CONSTRAINTNAME\n" +
			"FROM \n" +
			"    SYS.SYSCONSTRAINTS C, \n" +
			"    SYS.SYSSCHEMAS S,\n" +
			"    SYS.SYSTABLES T\n" +
			"WHERE \n" +
			"    C.SCHEMAID = S.SCHEMAID \n" +
			"AND C.TABLEID = T.TABLEID \n" +
			"AND S.SCHEMANAME = 'TCE' \n" +
			"AND C.\"TYPE\" = 'U'\n" +
			"AND T.TABLENAME = 'RELACIONAMENTORECEITAORCAMENTARIA'")
		.getResultList().stream().findFirst().orElse(null);

	if (obj != null) {
	    final String constraintname = String.valueOf(obj);
	    try {
		ManipulaBD mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
		mBD.executeUpdate(
			"ALTER TABLE TCE.RELACIONAMENTORECEITAORCAMENTARIA DROP CONSTRAINT " + constraintname);
		mBD.executeUpdate(
			"ALTER TABLE TCE.RELACIONAMENTORECEITAORCAMENTARIA ADD CONSTRAINT UNIQUE_RELRECEITAORCAMENTARIA UNIQUE \n" +
				"(NU_RECORCAMENTARIAUG, ID_ELENCOCONTAS)");
		mBD.commit();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }

    /**
     * Drops every unique constraint on the five listed tables and adds none back, unlike the
     * atualiza methods, which put one named constraint in place of the one they drop.
     */
    public void deletaUniqueConstraint(final EntityManager em) {
	List<String> listaClasses = new ArrayList<String>();
	listaClasses.add("EMPENHO");
	listaClasses.add("EMPENHOESTORNO");
	listaClasses.add("EMPENHOREFORCO");
	listaClasses.add("LIQUIDACAO");
	listaClasses.add("PAGAMENTO");

	for (String classe : listaClasses) {
	    List listObj = null;

	    try{
		// The table name is pasted into the query text, so each entry in listaClasses must match
		// the catalog's upper-case TABLENAME exactly.
		listObj = em.createNativeQuery(
			"SELECT \n" +
				"    C.CONSTRAINTNAME\n" +
				"FROM \n" +
				"    SYS.SYSCONSTRAINTS C, \n" +
				"    SYS.SYSSCHEMAS S,\n" +
				"    SYS.SYSTABLES T\n" +
				"WHERE \n" +
				"    C.SCHEMAID = S.SCHEMAID \n" +
				"AND C.TABLEID = T.TABLEID \n" +
				"AND S.SCHEMANAME = 'TCE' \n" +
				"AND C.\"TYPE\" = 'U' \n" +
				"AND T.TABLENAME = '" + classe + "'")
			.getResultList();
	    }catch (Exception e) {
		// A failed lookup leaves listObj null, so that table is skipped and the loop goes on to
		// the next one.
		e.printStackTrace();
	    }

	    if (listObj != null && !listObj.isEmpty()) {

		for (Object obj: listObj) {

		    final String constraintname = String.valueOf(obj);

		    try {
			// Each constraint gets its own ManipulaBD and commit, so a failed drop is printed and
			// the remaining constraints are still dropped.
			ManipulaBD mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"), (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
			mBD.executeUpdate(
				"ALTER TABLE TCE." + classe + " DROP CONSTRAINT " + constraintname
			);
			mBD.commit();
		    } catch (Exception ex) {
			ex.printStackTrace();
		    }
		}
	    }
	}
    }
}
