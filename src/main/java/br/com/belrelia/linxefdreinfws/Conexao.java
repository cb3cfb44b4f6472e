/*
 * Hands out JDBC connections from a container-managed DataSource found through JNDI under
 * java:comp/env/jdbc/ plus the instance name GetConfig returns. Each attempt is written through
 * Log, so Log.AbreLog has to have opened the writers first.
 */
package br.com.belrelia.linxefdreinfws;

import br.com.belrelia.linxefdreinfws.controler.GetConfig;

import java.sql.Connection;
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
			}catch (Exception e){
				e.printStackTrace();
				Log.GravaLog("Conexao - Exception: " + e.getMessage());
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

}
