/*
 * Hands out JDBC connections from a container-managed DataSource found through JNDI under
 * java:comp/env/jdbc/ plus the instance name GetConfig returns. Each attempt is written through
 * Log, so Log.AbreLog has to have opened the writers first.
 */
package br.com.belrelia.linxefdreinfws;

import br.com.belrelia.linxefdreinfws.controler.GetConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

public class Conexao {
	
	public static Connection getConnection(ServletContext servletContext) throws Exception {
		String instancia = GetConfig.getConfig(servletContext);
		
		// A blank configured instance falls back to the sisdia data source.
		if (instancia.trim().equals("")) {
			instancia = "sisdia";
		}
		
		Connection con = null;
		try {
			InitialContext context;
			context = new InitialContext();
			DataSource ds = (DataSource) context.lookup("java:comp/env/jdbc/" + instancia);
			
			Log.GravaLog("Conexao - Tentando...");
			try{				
				con = ds.getConnection();
				Log.GravaLog("Conexao - Ok");
			}catch (java.sql.SQLException erro){
				erro.printStackTrace();
				Log.GravaLog("Conexao - SQLException: " + erro.getErrorCode() + " - " + erro.getMessage());
				throw new Exception(erro.getMessage(), erro);
			}catch (Exception e){
				e.printStackTrace();
				Log.GravaLog("Conexao - Exception: " + e.getMessage());
				throw e;
			}
			// Read-uncommitted isolation lets queries on this connection see rows other
			// transactions have not committed yet. An SQLException raised here is rethrown as a
			// plain Exception, while a naming failure from the lookup propagates unchanged.
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			return con;
		} catch (SQLException error) {
			throw new Exception("Connection error");
		}
	}

	// Prepares sql with its values bound in order: a text or null with setString, which the
	// database converts to the column's type, any other value with setObject.
	public static PreparedStatement prepara(Connection con, String sql, Object... valores) throws SQLException {
		PreparedStatement cmd = con.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++) {
			if (valores[i] == null || valores[i] instanceof String) {
				cmd.setString(i + 1, (String) valores[i]);
			} else {
				cmd.setObject(i + 1, valores[i]);
			}
		}
		return cmd;
	}

	public static void executa(Connection con, String sql, Object... valores) throws SQLException {
		PreparedStatement cmd = prepara(con, sql, valores);
		cmd.execute();
		cmd.close();
	}

	// Closes the connection on a failure path, undoing first what an open transaction wrote; the
	// pool closes its statements and cursors with it.
	public static void fechaConexao(Connection con) {
		try {
			if (con != null) {
				try {
					if (!con.getAutoCommit()) {
						con.rollback();
					}
				} finally {
					con.close();
				}
			}
		} catch (SQLException erro) {
			Log.GravaLog("Conexao - SQLException: " + erro.getErrorCode() + " - " + erro.getMessage());
		}
	}

}
