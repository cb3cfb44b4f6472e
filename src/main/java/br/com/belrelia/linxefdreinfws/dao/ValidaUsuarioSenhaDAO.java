/*
 * Checks a login against the causuari table and, when the password matches, runs a schema and data
 * adjustment on the same database. validaUsuarioSenha upper-cases the user name and reads that
 * user's stored password and master flag. It encrypts the typed password with FCriptogr, keeps at
 * most eight characters, and compares. On a match it calls AjustaTabela, which gets its own
 * connection from Conexao. AjustaTabela probes tables and columns, adds any that are missing,
 * fills in missing idservico values, and deletes duplicated efdnfs rows that no event references,
 * first writing each removed row to Log as an insert statement.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;
import br.com.belrelia.sisdia.FCriptogr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletContext;

/**
 * 
 * <h1>ValidaUsuarioSenhaDAO</h1> ValidaUsuarioSenhaDAO Efetua a validação de login
 * em uma base de dados informix com a tabela de causuari.
 *
 */
public class ValidaUsuarioSenhaDAO {

	/**
	 * AjustaTabela, caso seja necessario é criado Atributo de controle nas
	 * tabelas Novas utilizadas pelo gerador e sao removidos os registros
	 * duplicados da efdnfs.
	 * @throws Exception 
	 *
	 */
	public static void AjustaTabela(ServletContext servletContext) throws Exception {
		// sql always holds the text of the statement last built, so the catch at the end of the
		// cleanup can log the statement that failed; contador counts rows read from a cursor.
		String sql = null;
		int contador = 0;
		Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - Inicio");
		Connection bd = Conexao.getConnection(servletContext);
		// Separate statements keep the outer cursors open while other queries run, because
		// re-executing a JDBC Statement closes the ResultSet it returned before. cmd serves the
		// probes and DDL, cmdEfdNfs the duplicate-key cursor, and cmdAux the idservico backfill
		// cursor.
		Statement cmd = bd.createStatement();
		Statement cmdEfdNfs = bd.createStatement();
		Statement cmdAux = bd.createStatement();
		PreparedStatement cmdPrep = null;

		ResultSet cursorEfdNfs = null;
		ResultSet cursorEfdNfsAux = null;
		ResultSet cursorEfdNfsId = null;
		ResultSet cursorBackup = null;
		ResultSet cursorContador = null;
		ResultSet cursorAux = null;

		ResultSet crOcorEventos = null;

		// idvara passa a ter 4 digitos
		try {
			// Reads the declared length of idvara from the Informix catalog, finding the table's
			// tabid through systables. The result of next() is not checked, so if no catalog row
			// exists getInt throws and the outer catch logs the message.
			sql = "select collength from  syscolumns where tabid in (select tabid from systables where tabname = 'efdevttabprocesso')" +
	    		  "and colname = 'idvara'";
	    	crOcorEventos = cmd.executeQuery(sql);
			crOcorEventos.next();  
			// Only a length of 2 triggers the widening to varchar(4); any other length leaves the
			// column untouched, so running this again after the change does nothing.
			if(crOcorEventos.getInt("collength") == 2) {				
				try {
					sql = "ALTER table efdevttabprocesso modify idVara varchar(4)";
					cmd.execute(sql);
				}catch(Exception e) {
					String msg = "Erro ao criar o atributo 'idVara' na tabela 'efdevttabprocesso'. "
							+ "Favor verificar mensagem de erro: " + e.getMessage();
					Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
				}
			}
		}catch(Exception e) {
			String msg = "Erro ao criar o atributo 'idVara' na tabela 'efdevttabprocesso'. "
					+ "Favor verificar mensagem de erro: " + e.getMessage();
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
		}
		// Cada bloco testa a coluna e, se a consulta falhar, cria a coluna
		try {			
			sql = "SELECT cno FROM efdevttotalrtom ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "ALTER table efdevttotalrtom ADD cno varchar(12) default ''";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'cno' na tabela 'efdevttotalrtom'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		try {			
			sql = "SELECT tpinscideestab FROM efdeventos ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	// Both columns are added in one try. If the first ALTER fails, the second is never
	    	// attempted. If only the second fails, tpinscideestab now exists, so later probes
	    	// succeed and nrinscideestab is not attempted again.
	    	try {
	    		sql = "ALTER table efdeventos ADD tpinscideestab integer default 0";
			    cmd.execute(sql);
			    sql = "ALTER table efdeventos ADD nrinscideestab varchar(14) default '' ";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar os atributos 'tpinscideestab' e 'nrinscideestab' na tabela 'efdeventos'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
				
		try {			
			sql = "SELECT status FROM efdevtservtom ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "ALTER table efdevtservtom ADD status varchar(1) default ''";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'status' na tabela 'efdevtservtom'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }

		try {			
			sql = "SELECT status FROM efdevtservprest ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "ALTER table efdevtservprest ADD status varchar(1) default ''";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'status' na tabela 'efdevtservprest'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		try {			
			sql = "select efdevtservtom.indobra from efdevtservtom ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "alter table efdevtservtom add indobra smallint ";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'indobra' na tabela 'efdevtservtom'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		try {			
			sql = "select efdevtservtom.cno from efdevtservtom ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "alter table efdevtservtom add cno char(14) default ''";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'cno' na tabela 'efdevtservtom'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		//XML
		try {			
			// Creates efdxml with idlote as both primary key and foreign key to efdlote, giving at
			// most one XML pair per lote; the create only succeeds where efdlote already exists.
			sql = "SELECT * FROM efdxml ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		sql = "create table 'informix'.efdxml(" + 
						" idlote   varchar(36)         not null," + 
						" xmlenv   text," + 
						" xmlret   text," + 
						" foreign key (idlote) references 'informix'.efdlote " + 
							"constraint 'informix'.fkefdlote_idlote, " + 
						"primary key (idlote) constraint 'informix'.pk_efdxml" + 
					")";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar a tabela 'efdxml'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		try {			
			sql = "SELECT seq FROM efdinfotpserv ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		// The three steps must run in this order. seq is added with default 1, so existing
	    		// rows get seq 1. The old key is dropped and rebuilt with seq, letting rows with
	    		// the same document and service type coexist when their seq differs. If the drop
	    		// or rebuild fails, seq already exists, so the probe succeeds next time and the
	    		// key steps are not retried.
	    		sql = "ALTER table efdinfotpserv ADD seq integer default 1 before tpinsc";
			    cmd.execute(sql);
			    sql = "ALTER table efdinfotpserv DROP CONSTRAINT pk_efdinfotpserv";
			    cmd.execute(sql);
			    sql = "ALTER table efdinfotpserv  ADD  CONSTRAINT ( PRIMARY KEY (id,seq,tpinsc,nrinsc,serie,numdocto,tpservico)  CONSTRAINT pk_efdinfotpserv);";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'seq' na tabela 'efdinfotpserv'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
				
		try {			
			sql = "SELECT idservico FROM efdinfotpserv ";
		    cmd.execute(sql);
	    } catch (Exception e) {	
	    	try {
	    		// idservico is added with no default, so existing rows hold null, and those are
	    		// the rows the backfill below selects.
	    		sql = "ALTER table efdinfotpserv ADD idservico integer before tpservico";
			    cmd.execute(sql);
	    	}catch(Exception e1) {
	    		String msg = "Erro ao criar o atributo 'idservico' na tabela 'efdinfotpserv'. "
						+ "Favor verificar mensagem de erro: " + e1.getMessage();
				Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + msg);
	    	}	
	    }
		
		// Preenche o idservico ainda nulo a partir das notas de servico
		sql =" SELECT cnnfserv.id_servico \tAS id_servico,\t\t\t\t"
		   + "        efdinfotpserv.id    \tAS id,\t\t\t\t\t\t"
		   + "        efdinfotpserv.seq   \tAS seq,\t\t\t\t\t\t"
		   + "        efdinfotpserv.nrinsc \tAS nrinsc,\t\t\t\t\t"
		   + "        efdinfotpserv.serie  \tAS serie,\t\t\t\t\t"
		   + "        efdinfotpserv.numdocto\tAS numdocto\t\t\t\t\t"
		   + "   FROM efdinfotpserv, cnnfcapa, cnnfserv\t\t\t\t\t"
		   + "  WHERE efdinfotpserv.idservico is null\t\t\t\t\t"
		   + "    AND efdinfotpserv.numdocto = cnnfcapa.nronota    \t\t"
		   + "    AND efdinfotpserv.serie    = cnnfcapa.serienf   \t\t"
		   + "    AND cnnfserv.id_nfcapa \t= cnnfcapa.id_nfcapa\t\t"
		   + "    AND cnnfserv.valoritem \t= efdinfotpserv.vlrBaseRet \t";
		
		// The backfill is outside any try, so a failure here leaves AjustaTabela with an
		// exception. The query matches efdinfotpserv to cnnfcapa by numdocto = nronota and serie =
		// serienf, then to the cnnfserv item whose valoritem equals vlrBaseRet.
		cursorAux = cmdAux.executeQuery(sql);
		while (cursorAux.next()) {
			// tpinsc and tpservico are not in the WHERE, so every row sharing id, seq, nrinsc,
			// serie and numdocto gets the same idservico. When several cnnfserv items match one
			// row, the updates run in turn and the last one read stays.
			sql = "UPDATE efdinfotpserv " 
				+ " SET idservico  = ?"
				+ " WHERE id       = ?"
				+ "   AND seq      = ?"
				+ "   AND nrinsc   = ?"
				+ "   AND serie    = ?"
				+ "   AND numdocto = ?";
			cmdPrep = bd.prepareStatement(sql);
			cmdPrep.setInt(1, cursorAux.getInt("id_servico"));
			cmdPrep.setString(2, cursorAux.getString("id"));
			cmdPrep.setInt(3, cursorAux.getInt("seq"));
			cmdPrep.setString(4, cursorAux.getString("nrinsc"));
			cmdPrep.setString(5, cursorAux.getString("serie"));
			cmdPrep.setInt(6, cursorAux.getInt("numdocto"));
			cmdPrep.execute();
			cmdPrep.close();
		}

		try {
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - BACKUP LIMPEZA - Inicio");
			// Finds document keys (tpinsc, nrinsc, numdocto, serie) that occur more than once in
			// efdnfs; only those keys go through the cleanup below.
			sql = " SELECT distinct tpinsc, nrinsc, numdocto, serie, count(*) ";
			sql += " FROM efdnfs ";
			sql += " GROUP BY tpinsc, nrinsc, numdocto, serie ";
			sql += " HAVING COUNT(*) > 1 ";

			cursorEfdNfs = cmdEfdNfs.executeQuery(sql);
			while (cursorEfdNfs.next()) {

				// Within one duplicated key, groups by the first 31 characters of id (position 5
				// in the GROUP BY) and keeps only prefixes that occur once. Example: three rows
				// where two ids share the same first 31 characters give one prefix with count 2,
				// which is skipped, and one with count 1, which goes on.
				sql = " SELECT distinct tpinsc, nrinsc, numdocto, serie, substr(id, 1, 31) AS id, count(*) ";
				sql += "   FROM efdnfs ";
				sql += "  WHERE numdocto = ?";
				sql += "    AND serie    = ?";
				sql += "    AND tpinsc   = ?";
				sql += "    AND nrinsc   = ?";
				sql += " GROUP BY tpinsc, nrinsc, numdocto, serie, 5 ";
				sql += " HAVING COUNT(*) = 1 ";

				PreparedStatement cmdNfsAux = bd.prepareStatement(sql);
				// numdocto and nrinsc are bound as doubles, serie as a string and tpinsc as an
				// int, always read from the outer duplicate-key cursor.
				cmdNfsAux.setDouble(1, cursorEfdNfs.getDouble("numdocto"));
				cmdNfsAux.setString(2, cursorEfdNfs.getString("serie"));
				cmdNfsAux.setInt(3, cursorEfdNfs.getInt("tpinsc"));
				cmdNfsAux.setDouble(4, cursorEfdNfs.getDouble("nrinsc"));
				cursorEfdNfsAux = cmdNfsAux.executeQuery();
				while (cursorEfdNfsAux.next()) {

					sql = " SELECT id ";
					sql += "   FROM efdnfs ";
					sql += "  WHERE numdocto = ?";
					sql += "    AND serie    = ?";
					sql += "    AND tpinsc   = ?";
					sql += "    AND nrinsc   = ?";
					sql += "    AND substr(id ,1,31) = ?";
					// Maps the unique 31-character prefix back to the full id stored in efdnfs.
					PreparedStatement cmdNfsId = bd.prepareStatement(sql);
					cmdNfsId.setDouble(1, cursorEfdNfs.getDouble("numdocto"));
					cmdNfsId.setString(2, cursorEfdNfs.getString("serie"));
					cmdNfsId.setInt(3, cursorEfdNfs.getInt("tpinsc"));
					cmdNfsId.setDouble(4, cursorEfdNfs.getDouble("nrinsc"));
					cmdNfsId.setString(5, cursorEfdNfsAux.getString("id"));
					cursorEfdNfsId = cmdNfsId.executeQuery();
					while (cursorEfdNfsId.next()) {

						// Counts efdeventos rows whose idevento equals this efdnfs id; the row is
						// deleted only when the count is 0, so an efdnfs row tied to an event is
						// kept.
						sql = " SELECT idevento  \t";
						sql += "   FROM efdeventos ";
						sql += "  WHERE idevento = ?";
						cmdPrep = bd.prepareStatement(sql);
						cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
						cursorContador = cmdPrep.executeQuery();
						contador = 0;
						while (cursorContador.next()) {
							contador = contador + 1;
						}
						cmdPrep.close();
						if (contador <= 0) {

							// Before the delete, each matching row is written to the log as an
							// insert statement built from getString values. A null column shows up
							// as the text null, and numeric columns appear without quotes.
							sql = " SELECT *";
							sql += " FROM efdnfs ";
							sql += "  WHERE id \t\t= ?";
							sql += "    AND numdocto \t= ?";
							sql += "    AND serie    \t= ?";
							sql += "    AND tpinsc    \t= ?";
							sql += "    AND nrinsc   \t= ?";

							cmdPrep = bd.prepareStatement(sql);
							cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
							cmdPrep.setDouble(2, cursorEfdNfs.getDouble("numdocto"));
							cmdPrep.setString(3, cursorEfdNfs.getString("serie"));
							cmdPrep.setInt(4, cursorEfdNfs.getInt("tpinsc"));
							cmdPrep.setDouble(5, cursorEfdNfs.getDouble("nrinsc"));
							cursorBackup = cmdPrep.executeQuery();
							while (cursorBackup.next()) {

								Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - insert into efdnfs values ('" + cursorBackup.getString("id") + "',"
														 +	cursorBackup.getString("tpinsc") + ","
														 + "'" + cursorBackup.getString("nrinsc") + "'," 
														 + "'" + cursorBackup.getString("serie") + "'," 
														 + "'" + cursorBackup.getString("numdocto") + "'," 
														 + "'" + cursorBackup.getString("dtemissaonf") + "'," 
														 +       cursorBackup.getString("vlrbruto") + "," 
														 + "'" + cursorBackup.getString("obs") + "');");
							}
							cmdPrep.close();
							//EXCLUI A EFDNFS									
							sql = " DELETE FROM EFDNFS ";
							// Deletes only the row with this full id under the duplicated key;
							// rows with the same key but other ids stay.
							sql += "  WHERE id \t\t= ?";
							sql += "    AND numdocto \t= ?";
							sql += "    AND serie    \t= ?";
							sql += "    AND tpinsc    \t= ?";
							sql += "    AND nrinsc   \t= ?";
							cmdPrep = bd.prepareStatement(sql);
							cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
							cmdPrep.setDouble(2, cursorEfdNfs.getDouble("numdocto"));
							cmdPrep.setString(3, cursorEfdNfs.getString("serie"));
							cmdPrep.setInt(4, cursorEfdNfs.getInt("tpinsc"));
							cmdPrep.setDouble(5, cursorEfdNfs.getDouble("nrinsc"));
							cmdPrep.execute();
							cmdPrep.close();

							// Counts efdnfs rows that still have this id under any document key.
							// The dependent tables are cleared only when none remain, so data
							// another key still uses is not removed.
							sql = " SELECT *  \t";
							sql += "   FROM efdnfs ";
							sql += "  WHERE id = ?";
							cmdPrep = bd.prepareStatement(sql);
							cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
							cursorContador = cmdPrep.executeQuery();
							contador = 0;
							while (cursorContador.next()) {
								contador = contador + 1;
							}
							cmdPrep.close();

							if (contador == 0) {

								// Each dependent table is logged as insert statements and then
								// deleted by id, in the same order: efdevtservtom,
								// efdevtservprest, efdideprestservtom, then efdinfotpserv.
								sql = "SELECT * FROM efdevtservtom " 
										+ "WHERE id = ?";

								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cursorBackup = cmdPrep.executeQuery();
								while (cursorBackup.next()) {
									Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - insert into efdevtservtom values ('" + cursorBackup.getString("id") + "'," 
											+	cursorBackup.getString("indretif") + ","
											+ "'" + cursorBackup.getString("nrrecibo") + "'," 
											+ "'" + cursorBackup.getString("perapur") + "'," 
											+	cursorBackup.getString("tpamb") + ","
											+ cursorBackup.getString("procemi") + ","
											+ "'" + cursorBackup.getString("verproc") + "'," 
											+	cursorBackup.getString("tpinsc") + ","
											+ "'" + cursorBackup.getString("nrinsc") + "'," 
											+ cursorBackup.getString("tpinscestab") + ","  
											+ "'" + cursorBackup.getString("nrinscestab") + "');" );
								}
								cmdPrep.close();

								sql = "SELECT * FROM efdevtservprest WHERE id = ?";

								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cursorBackup = cmdPrep.executeQuery();
								while (cursorBackup.next()) {
									Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - insert into efdevtservprest values ('" + cursorBackup.getString("id") + "'," 
											+	cursorBackup.getString("indretif") + ","
											+ "'" + cursorBackup.getString("nrrecibo") + "'," 
											+ "'" + cursorBackup.getString("perapur") + "'," 
											+	cursorBackup.getString("tpamb") + ","
											+ cursorBackup.getString("procemi") + ","
											+ "'" + cursorBackup.getString("verproc") + "'," 
											+	cursorBackup.getString("tpinsc") + ","
											+ "'" + cursorBackup.getString("nrinsc") + "'," 
											+ cursorBackup.getString("tpinscestabprest") + ","  
											+ "'" + cursorBackup.getString("nrinscestabprest") + "');"  );

								}

								cmdPrep.close();

								sql = "SELECT * FROM efdideprestservtom WHERE id = ?";

								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cursorBackup = cmdPrep.executeQuery();
								while (cursorBackup.next()) {
									Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - insert into efdideprestservtom values ('" + cursorBackup.getString("id") + "',"
											+	cursorBackup.getString("tpinsc") + ","
											+ "'" + cursorBackup.getString("nrinsc") + "'," 
											+       cursorBackup.getString("vlrtotalbruto") + "," 
											+       cursorBackup.getString("vlrtotalbaseret") + "," 
											+       cursorBackup.getString("vlrtotalretprinc") + "," 
											+       cursorBackup.getString("vlrtotalretadic") + "," 
											+       cursorBackup.getString("vlrtotalnretprinc") + "," 
											+       cursorBackup.getString("vlrtotalnretadic") + "," 
											+       cursorBackup.getString("indcprb") + "," 
											+       cursorBackup.getString("tprendimento") + "," 
											+ "'" + cursorBackup.getString("formatributacao") + "'," 
											+       cursorBackup.getString("vlrpgto") + "," 
											+       cursorBackup.getString("vlrret") + ");" );
								}
								cmdPrep.close();

								// efdinfotpserv is also filtered by numdocto, serie and nrinsc;
								// here numdocto is bound as an int, while the efdnfs statements
								// above bind it as a double.
								sql = " SELECT * FROM efdinfotpserv " 
										+ " WHERE id \t     = ?"
										+ "   AND numdocto = ?"
										+ "   AND serie    = ?"
										+ "   AND nrinsc   = ?";
								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cmdPrep.setInt(2, cursorEfdNfs.getInt("numdocto"));
								cmdPrep.setString(3, cursorEfdNfs.getString("serie"));
								cmdPrep.setDouble(4, cursorEfdNfs.getDouble("nrinsc"));
								cursorBackup = cmdPrep.executeQuery();
								while (cursorBackup.next()) {

									Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - insert into efdinfotpserv values ('" + cursorBackup.getString("id") + "'," 
											+	cursorBackup.getString("seq") + ","
											+	cursorBackup.getString("tpinsc") + ","
											+ "'" + cursorBackup.getString("nrinsc") + "'," 
											+ "'" + cursorBackup.getString("serie") + "'," 
											+ "'" + cursorBackup.getString("numdocto") + "'," 
											+	cursorBackup.getString("tpservico") + ","
											+ cursorBackup.getString("vlrbaseret") + ","
											+ cursorBackup.getString("vlrretencao") + ","
											+ cursorBackup.getString("vlrretsub") + ","
											+ cursorBackup.getString("vlrnretprinc") + ","
											+ cursorBackup.getString("vlrservicos15") + ","
											+ cursorBackup.getString("vlrservicos20") + ","
											+ cursorBackup.getString("vlrservicos25") + ","
											+ cursorBackup.getString("vlradicional") + "," 
											+ cursorBackup.getString("vlrnretadic") + ");");								
								}

								cmdPrep.close();

								sql = "DELETE FROM efdevtservtom WHERE id = ?";
								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cmdPrep.execute();
								cmdPrep.close();

								sql = "DELETE FROM efdevtservprest WHERE id = ?";
								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cmdPrep.execute();
								cmdPrep.close();

								sql = "DELETE FROM efdideprestservtom WHERE id = ?";
								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cmdPrep.execute();
								cmdPrep.close();

								// Only efdinfotpserv rows for this document are deleted; the other
								// three dependent tables are cleared for the id as a whole.
								sql = " DELETE FROM efdinfotpserv ";
								sql += "  WHERE id \t\t= ?";
								sql += "    AND numdocto \t= ?";
								sql += "    AND serie    \t= ?";
								sql += "    AND nrinsc   \t= ?";
								cmdPrep = bd.prepareStatement(sql);
								cmdPrep.setString(1, cursorEfdNfsId.getString("id"));
								cmdPrep.setInt(2, cursorEfdNfs.getInt("numdocto"));
								cmdPrep.setString(3, cursorEfdNfs.getString("serie"));
								cmdPrep.setDouble(4, cursorEfdNfs.getDouble("nrinsc"));
								cmdPrep.execute();
								cmdPrep.close();
							}
						}
					}
					cmdNfsId.close();
				}
				cmdNfsAux.close();
			}
			
			// Runs only if the whole duplicate cleanup finished, because it sits in the same try.
			// Events with cdretorno '1' and a non-empty nrrecarqbase are set to '0'.
			sql = "update efdeventos set cdretorno = '0' " 
					+ "WHERE cdretorno = '1' " 
					+ "  AND not nrrecarqbase = ''";
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - " + sql);
			cmd.execute(sql);

			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - BACKUP LIMPEZA - Fim");
		}catch(Exception e1) {
			// Any exception in the cleanup stops it at that point and is logged together with the
			// SQL that failed. The method then goes on to close the connection instead of
			// throwing.
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - Erro ao apagar registros duplicados ");
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - ERRO: " + e1.toString());
			Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - SQL: " + sql);
		}
		
		bd.close();

		Log.GravaLog("ValidaUsuarioSenhaDAO - AjustaTabela - Fim");
	}
	/**
	 * Faz a validacao do Login efetuado pelo Usuario no banco de dados.
	 * 
	 * @param psUsuario
	 * @param psSenha
	 * @return Resposta resposta
	 */
	public static Resposta validaUsuarioSenha(String psUsuario, String psSenha, ServletContext servletContext) {

		// Returns erro 0 with a success message after a match, or erro 4 with the same text
		// whether the user is missing or the password differs. Any exception, including one thrown
		// by AjustaTabela, gives erro 6 with the exception text.
		Log.GravaLog("ValidaUsuarioSenhaDAO - Inicio");
		Resposta resposta = new Resposta();
		// Converte em letras Maiusculas
		psUsuario = psUsuario.toUpperCase();

		// The lookup compares usuario with the upper-cased name, so a user is found only if stored
		// in upper case. A null psUsuario throws before the try is entered.
		String sql = "SELECT senha,        superusuario as master ";
		sql += "  FROM causuari ";
		sql += " WHERE usuario = ?";

		try {

			Connection bd = Conexao.getConnection(servletContext);
			PreparedStatement cmd = bd.prepareStatement(sql);
			cmd.setString(1, psUsuario);
			ResultSet cursor = cmd.executeQuery();

			if (cursor.next()) {
				String senhaUsuario = cursor.getString("senha");
				String usuarioMaster = cursor.getString("master");
				String SenhaCripto, msg = "";
				FCriptogr c = new FCriptogr();

				// Criptografa a senha para fazer a comparacao
				SenhaCripto = c.cripto(psSenha, "C");

				// Only the first eight characters of the encrypted text are compared. For example,
				// a 12-character result is cut to 8, while a result of 8 or fewer is used as is.
				if (SenhaCripto.length() > 8) {
					SenhaCripto = SenhaCripto.substring(0, 8);
				}

				// equals is exact. A null stored senha throws here and ends in the catch with erro
				// 6.
				if (senhaUsuario.equals(SenhaCripto)) {
					// The master and ordinary branches set the same response and both call
					// AjustaTabela after closing the login connection. The master branch returns
					// early, so it skips the "Fim" log line.
					if (usuarioMaster.trim().toUpperCase().equals("S")) {
						cursor.close();
						bd.close();
						resposta.setErro(0);
						resposta.setMensagem("Login Efetuado com sucesso!");
						// If AjustaTabela throws, the catch below replaces the success response
						// with erro 6, so a correct login can still be reported as a failure.
						AjustaTabela(servletContext);
						return resposta;
					}

					cursor.close();
					bd.close();
					resposta.setErro(0);
					resposta.setMensagem("Login Efetuado com sucesso!");
					AjustaTabela(servletContext);
					Log.GravaLog("ValidaUsuarioSenhaDAO - Fim");
				} else {
					// Wrong password: erro 4, with the same message as an unknown user, so the
					// caller cannot tell the two cases apart.
					resposta.setErro(4);
					resposta.setMensagem("Usuário ou Senha inválida!");
					msg = "Usuário ou Senha inválida!";
					Log.GravaLog("ValidaUsuarioSenhaDAO - " + msg);
					bd.close();
				}
			} else {
				// No causuari row for the name: the same erro 4 and message as a wrong password.
				bd.close();
				resposta.setErro(4);
				resposta.setMensagem("Usuário ou Senha inválida!");
			}
		} catch (Exception e) {

			// The message always says the connection failed, but this catch receives any exception
			// from the lookup, the comparison or AjustaTabela.
			String msg = "Erro ao conectar a base de dados. Favor verificar mensagem de erro: " + e.getMessage();
			Log.GravaLog("ValidaUsuarioSenhaDAO - " + msg);
			resposta.setErro(6);
			resposta.setMensagem(msg);
		}
		return resposta;
	}
}
