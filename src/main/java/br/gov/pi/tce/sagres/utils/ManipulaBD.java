/*
 * Holds one JDBC connection opened from the given driver and URL, with at most one open query
 * whose result set is exposed through getRs; updates and DDL run on their own short-lived
 * statements.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Acesso JDBC direto (auto-commit ligado: CREATE DATABASE do SQL Server nao roda em transacao).
 */
public class ManipulaBD {

    private Connection connection;
    private Statement statement;
    private ResultSet rs;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        connection = DriverManager.getConnection(url, usuario, senha);
    }

    public Connection getConnection() {
        return connection;
    }

    public void consulta(String sql) throws SQLException {
        // Closes the previous result set and statement first, so a ResultSet obtained earlier from
        // getRs can no longer be read after this call.
        fechaConsulta();
        statement = connection.createStatement();
        rs = statement.executeQuery(sql);
    }

    public ResultSet getRs() {
        return rs;
    }

    public void criaBase_Tabela(String ddl) throws SQLException {
        executeUpdate(ddl);
    }

    public int executeUpdate(String sql) throws SQLException {
        Statement st = connection.createStatement();
        try {
            return st.executeUpdate(sql);
        } finally {
            // Closed in finally so that a failing update does not leave its statement open.
            st.close();
        }
    }

    public void commit() throws SQLException {
        // JDBC does not allow commit while auto-commit is on, so the call only acts after a caller
        // has turned it off.
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
    }

    private void fechaConsulta() throws SQLException {
        if (rs != null) {
            rs.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    public void desconecta() throws SQLException {
        fechaConsulta();
        connection.close();
    }
}
