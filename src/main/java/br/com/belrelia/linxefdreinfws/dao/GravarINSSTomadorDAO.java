/*
 * Writes records for a list of Tomador objects into the EFD tables, replacing whatever rows they
 * had. For each Tomador with a non-blank ID it deletes and then reinserts, in order: the event
 * row, the provider row, each invoice with its service lines, and the principal and additional
 * process rows, looking up each process ID in EFDevtTabProcesso along the way. All of these
 * statements share one Statement on a connection with auto-commit off, and a single commit at the
 * end covers the whole list. A second method rewrites the status of one event row.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETAD;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETPR;
import br.com.belrelia.linxefdreinfws.modelo.INFOTPSERV;
import br.com.belrelia.linxefdreinfws.modelo.NFS;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;
import br.com.belrelia.linxefdreinfws.modelo.Tomador;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.servlet.ServletContext;

public class GravarINSSTomadorDAO {

	// Escapa aspas simples para uso seguro dentro de literais SQL
	private static String aspas(Object valor) {
		// String.valueOf turns a null reference into the text null, so a null field is stored as
		// the quoted string 'null', not SQL NULL. Each single quote is doubled, so O'Neil becomes
		// O''Neil.
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * Returns a Resposta with erro 0 when every Tomador was written and committed. It returns erro
	 * 6 when the connection fails or any statement or getter throws. A null list or a null
	 * ID_TOMADOR throws inside the try and so also ends as erro 6.
	 */
	public static Resposta gravarINSSTomador(List<Tomador> parametro_entrada, ServletContext servletContext) {
		Log.GravaLog("GravarINSSTomadorDAO - Inicio");
		Resposta resposta = new Resposta();
		String sqlConsulta = "";
		String sqlEFDevtServTom = "";
		String sqlEFDidePrestServTom = "";
		String sqlEFDnfs = "";
		String sqlEFDinfoTpServ = "";
		String sIDPROC = "";
		String sqlEFDidePrestServTomProc = "";
		// Holds the statement text assigned before most executes, so the catch can log which SQL
		// was running when the exception hit.
		String SQLdoErro = "";
		Connection bd = null;
		try {
			// A connection failure returns here, before any transaction has started, with erro 6
			// and the driver message appended.
			bd = Conexao.getConnection(servletContext);
		} catch (Exception erro) {
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
					+ "Mensagem completa do erro:\n" + erro.getMessage();
			Log.GravaLog("GravarINSSTomadorDAO - " + msg);
			resposta.setErro(6);
			resposta.setMensagem(msg);
			return resposta;
		}

		try {
			// all or nothing: a failure undoes the deletes and inserts already made
			bd.setAutoCommit(false);
			// One Statement serves every delete, insert and lookup below. Each lookup cursor is
			// closed before the Statement runs its next command.
			Statement cmd = bd.createStatement();
			ResultSet cursor = null;
			for (Tomador t : parametro_entrada) {
				// A Tomador whose ID is blank after trimming is skipped entirely and none of its
				// rows are touched.
				if (!t.getID_TOMADOR().trim().equals("")) {
					// Deleting before inserting turns each write into a replace, so sending the
					// same ID again overwrites the earlier data instead of duplicating it.
					sqlConsulta = "delete from EFDevtServTom WHERE (ID = '" + aspas(t.getID_TOMADOR()) + "')";
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
					cmd.execute(sqlConsulta);
					String sDataAnoMes = t.getPERAPUR();
					if (!sDataAnoMes.equals("")) {
						// Keeps only the first seven characters, so a value shaped YYYY-MM-DD is
						// stored as YYYY-MM. A non-empty value shorter than seven characters
						// throws and the whole call ends in the catch.
						sDataAnoMes = sDataAnoMes.substring(0, 7);
					}
					// The numeric fields (INDRETIF, TPAMB, PROCEMI, TPINSC, TPINSCESTAB, INDOBRA)
					// go in unquoted, so their string form must already be a valid SQL number. A
					// null CNO is written as an empty string.
					sqlEFDevtServTom = "insert into EFDevtServTom(ID, INDRETIF, NRRECIBO, PERAPUR, TPAMB, PROCEMI, VERPROC,"
							+ " TPINSC, NRINSC, TPINSCESTAB, NRINSCESTAB, STATUS, INDOBRA, CNO)" + " values('"
							+ aspas(t.getID_TOMADOR()) + "', " + t.getINDRETIF() + ", " + "'" + aspas(t.getNRRECIBO()) + "', " + "'"
							+ aspas(sDataAnoMes) + "', " + t.getTPAMB() + "," + t.getPROCEMI() + "," + "'" + aspas(t.getVERPROC())
							+ "'," + t.getTPINSC() + "," + "'" + aspas(t.getNRINSC()) + "', " + t.getTPINSCESTAB() + ","
							+ "'" + aspas(t.getNRINSCESTAB()) + "', " + "'" + aspas(t.getSTATUS()) + "', " + t.getINDOBRA() + "," + "'" + aspas(t.getCNO() == null ? "" : t.getCNO()) + "'" + ")";
					SQLdoErro = sqlEFDevtServTom;
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDevtServTom.trim());
					cmd.execute(sqlEFDevtServTom);

					// Provider rows are keyed by the Tomador ID, a TPINSC fixed at 1 and the
					// provider's CNPJ in NRINSC.
					sqlConsulta = "delete from EFDidePrestServTom WHERE (ID = '" + aspas(t.getID_TOMADOR()) + "') AND "
							+ "\t   (TPINSC = " + 1 + " ) AND " + "      (NRINSC = '"
							+ aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "')";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
					cmd.execute(sqlConsulta);
					sqlEFDidePrestServTom = "insert into EFDidePrestServTom" + " (ID, TPINSC, NRINSC, "
							+ "VLRTOTALBRUTO, VLRTOTALBASERET, VLRTOTALRETPRINC, VLRTOTALRETADIC, "
							+ "VLRTOTALNRETPRINC," + "VLRTOTALNRETADIC, INDCPRB)" + "values " + "('"
							+ aspas(t.getID_TOMADOR()) + "'," + 1 + ", " + "'" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) 
							+ "',"
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALBRUTO()) + ", "
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALBASERET()) + ", "
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALRETPRINC()) + ", "
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALRETADIC()) + ", "
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALNRETPRINC()) + ", "
							+ Rotinas.trataCasasDecimaisGravar(t.getIDEPRESTSERV().getVLRTOTALNRETADIC()) + ", "
							+ t.getIDEPRESTSERV().getINDCPRB() + ")";
					SQLdoErro = sqlEFDidePrestServTom;
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDidePrestServTom.trim());
					cmd.execute(sqlEFDidePrestServTom);
					
					
					// Handles each invoice of the provider in list order. Its old service lines
					// and invoice row are removed first, matched by Tomador ID, provider CNPJ,
					// trimmed series and document number.
					for (NFS nfs : t.getIDEPRESTSERV().getNFS()) {
						sqlConsulta = "delete from EFDinfoTpServ WHERE (id = '"
								+ aspas(t.getID_TOMADOR()) + "') AND " + "      (TPINSC = "
								+ 1 + ") AND " + "      (NRINSC = '" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR())
								+ "') AND " + "      (SERIE = '" + aspas(nfs.getSERIE().trim()) + "') AND "
								+ "      (NUMDOCTO = '" + aspas(nfs.getNUMDOCTO()) + "') ";
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
						cmd.execute(sqlConsulta);
						
						
						sqlConsulta = "delete from EFDnfs WHERE (id = '" + aspas(t.getID_TOMADOR())
								+ "') AND " + "\t   (TPINSC = " + 1 + ") AND "
								+ "      (NRINSC = '" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) 
								+ "') AND " + "\t   (SERIE = '" + aspas(nfs.getSERIE().trim()) 
								+ "') AND " + "      (NUMDOCTO = '" + aspas(nfs.getNUMDOCTO()) + "')";
						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
						cmd.execute(sqlConsulta);
						// Starts as the unquoted SQL keyword null, so an invoice with an empty
						// emission date is stored as NULL.
						String sData = "null";
						if (!nfs.getDTEMISSAONF().equals("")) {
							// Reads the formatted text by position: characters 6 to 9 become the
							// year, 3 to 4 the month and 0 to 1 the day. A DD/MM/YYYY value
							// therefore becomes the quoted literal 'YYYY-MM-DD'.
							sData = Rotinas.formataData2(nfs.getDTEMISSAONF());
							sData = "'" + sData.substring(6, 10) + "-" + sData.substring(3, 5) + "-"
							+ sData.substring(0, 2) + "'";
						}

						sqlEFDnfs = "insert into EFDnfs (" 
								+ "ID, TPINSC, NRINSC, SERIE, NUMDOCTO, DTEMISSAONF, VLRBRUTO, OBS"
								+ ")" + "values " + "('" + aspas(t.getID())
								+ "'," + 1 + ", " + "'" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR())
								+ "'," + "'" + aspas(nfs.getSERIE().trim()) + "'," + "'"
								+ aspas(nfs.getNUMDOCTO()) + "'," + sData
								+ "," + Rotinas.trataCasasDecimaisGravar(nfs.getVLRBRUTO()) + "," + "'" + aspas(nfs.getOBS()) + "'"
								+ ")";
						SQLdoErro = sqlEFDnfs;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDnfs.trim());
						cmd.execute(sqlEFDnfs);
						
						// The sequence restarts for every invoice, so an invoice with two service
						// items gets SEQ 1 and SEQ 2 in list order.
						int lSeq = 1;
						
						
						for (INFOTPSERV item : nfs.getINFOTPSERV()) {
							sqlEFDinfoTpServ = "insert into EFDinfoTpServ("
									+ "ID, SEQ, TPINSC, NRINSC, SERIE, NUMDOCTO, IDSERVICO, TPSERVICO, VLRBASERET,"
									+ " VLRRETENCAO, VLRRETSUB, VLRNRETPRINC, VLRSERVICOS15, VLRSERVICOS20, VLRSERVICOS25,"
									+ " VLRADICIONAL, VLRNRETADIC" + ")" + "values " + "('" + aspas(t.getID())
									+ "'," + lSeq + ", " + 1
									+ ", " + "'" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "'," + "'"
									+ aspas(nfs.getSERIE().trim()) + "'," + "'" + aspas(nfs.getNUMDOCTO()) + "'," + "'"
									+ aspas(item.getIDSERVICO()) + "'," + item.getTPSERVICO() 
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRBASERET()) 
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRRETENCAO())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRRETSUB())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRNRETPRINC())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS15())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS20())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS25())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRADICIONAL())
									+ "," + Rotinas.trataCasasDecimaisGravar(item.getVLRNRETADIC()) 
									+ ")";
							SQLdoErro = sqlEFDinfoTpServ;
							Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDinfoTpServ.trim());
							cmd.execute(sqlEFDinfoTpServ);
							lSeq++;
						}
					}

					// Principal and additional process rows share one table and are told apart by
					// IDTIPPROC, 1 for principal and 2 for additional. Each kind is cleared
					// separately before its own list is reinserted.
					sqlConsulta = "delete from EFDidePrestServTomProc WHERE (IDINSC = '"
							+ aspas(t.getID_TOMADOR()) + "') AND " + "\t   (TPINSC = " + 1 + ") AND "
							+ "      (NRINSC = '" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "') AND "
							+ "      (IDTIPPROC = 1)";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
					cmd.execute(sqlConsulta);

					for (INFOPROCRETPR vPrincipal : t.getIDEPRESTSERV().getINFOPROCRETPR()) {

						// Looks up the registered process by type and number. Only the first
						// matching row's ID is used.
						sqlConsulta = "select ID from EFDevtTabProcesso "
								+ "\t   WHERE (TPPROC = " + vPrincipal.getTPPROCRETPRINC() + " ) AND "
								+ "\t\t\t (NRPROC = '" + aspas(vPrincipal.getNRPROCRETPRINC()) + "') ";

						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
						// The reset matters because a lookup that finds nothing must store an
						// empty IDPROC rather than the ID left over from the previous item.
						sIDPROC = "";
						cursor = cmd.executeQuery(sqlConsulta);
						if (cursor.next()) {
							sIDPROC = cursor.getString("ID");

						}
						cursor.close();

						// The same CODSUSPPRINC value fills both CODSUSP and CODSUSPPROC, and the
						// amount goes to VALORPRINC with IDTIPPROC 1.
						sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc(" 
								+ " IDINSC, "
								+ "     TPINSC, " 
								+ "     NRINSC, " 
								+ "     CODSUSP," 
								+ "     IDPROC, " 
								+ "     TPPROC, "
								+ "     NRPROC, " 
								+ "     CODSUSPPROC," 
								+ " IDTIPPROC," 
								+ "   VALORPRINC" + "    " + ") " + "values (" + "  "
								+ "'" + aspas(t.getID_TOMADOR()) + "', " 
								+ "1, " 
								+ "'" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "'," 
								+ vPrincipal.getCODSUSPPRINC() + ","
								+ "'" + aspas(sIDPROC) + "'," 
								+ vPrincipal.getTPPROCRETPRINC() + "," 
								+ "'" + aspas(vPrincipal.getNRPROCRETPRINC()) + "'," 
								+ vPrincipal.getCODSUSPPRINC() + "," 
								+ "1, " + Rotinas.trataCasasDecimaisGravar(vPrincipal.getVALORPRINC()) 
								+ ")";
						SQLdoErro = sqlEFDidePrestServTomProc;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDidePrestServTomProc.trim());
						cmd.execute(sqlEFDidePrestServTomProc);
					}

					sqlConsulta = "delete from EFDidePrestServTomProc WHERE (IDINSC = '"
							+ aspas(t.getID_TOMADOR()) + "') AND " + "\t   (TPINSC = " + 1 + ") AND "
							+ "      (NRINSC = '" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "') AND "
							+ "      (IDTIPPROC = 2)";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
					cmd.execute(sqlConsulta);

					for (INFOPROCRETAD vAdicional : t.getIDEPRESTSERV().getINFOPROCRETAD()) {

						sqlConsulta = "select ID from EFDevtTabProcesso "
								+ "\t   WHERE (TPPROC = " + vAdicional.getTPPROCRETADIC() + " ) AND "
								+ "\t\t\t (NRPROC = '" + aspas(vAdicional.getNRPROCRETADIC()) + "') ";

						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlConsulta.trim());
						sIDPROC = "";
						cursor = cmd.executeQuery(sqlConsulta);
						if (cursor.next()) {
							sIDPROC = cursor.getString("ID");

						}
						cursor.close();
						// Mirrors the principal insert, but the amount goes to valoradic and
						// IDTIPPROC is 2.
						sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc(" 
								+ " IDINSC, " 
								+ "     TPINSC, "
								+ "     NRINSC, " 
								+ "     CODSUSP,"
								+ "     IDPROC, "
								+ "     TPPROC, " 
								+ "     NRPROC, " 
								+ "     CODSUSPPROC,"
								+ " IDTIPPROC,"
								+ "   valoradic" 
								+ "    " + ") " 
								+ "values (" + "  " + "'"
								+ aspas(t.getID_TOMADOR()) + "', " 
								+ "1, " 
								+ "'" + aspas(t.getIDEPRESTSERV().getCNPJPRESTADOR()) + "',"
								+ vAdicional.getCODSUSPADIC() + "," 
								+ "'" + aspas(sIDPROC) + "'," 
								+ vAdicional.getTPPROCRETADIC() + "," 
								+ "'" + aspas(vAdicional.getNRPROCRETADIC()) + "'," 
								+ vAdicional.getCODSUSPADIC() + "," + "2, "
								+ Rotinas.trataCasasDecimaisGravar(vAdicional.getVALORADIC()) + ")";
						SQLdoErro = sqlEFDidePrestServTomProc;
						Log.GravaLog("GravarINSSTomadorDAO - SQL: " + sqlEFDidePrestServTomProc.trim());
						cmd.execute(sqlEFDidePrestServTomProc);
					}
				}
			}

			// Commits only after every Tomador in the list has been processed, so no partial list
			// is ever committed by this path.
			bd.commit();
			bd.close();
			resposta.setErro(0);
			resposta.setMensagem("Dados gravados com sucesso!");
			Log.GravaLog("GravarINSSTomadorDAO - Fim");
			return resposta;
		} catch (Exception e) {
			Log.GravaLog("GravarINSSTomadorDAO - ERRO: " + e.getMessage());
			Log.GravaLog("GravarINSSTomadorDAO - SQL:" + SQLdoErro);
			Conexao.fechaConexao(bd);
			resposta.setErro(6);
			resposta.setMensagem(e.getMessage());
			return resposta;
		}
	}

	/**
	 * Sets the status column of the event row whose ID equals the Tomador's getID() to its STATUS
	 * value; no row is deleted. It returns false when any exception occurs and true otherwise. If
	 * connecting failed, bd stays null, createStatement throws, and the catch turns that into
	 * false.
	 */
	public boolean excluirTomador(Tomador id, ServletContext sc) {
		Resposta resposta = new Resposta();
		Connection bd = null;
		try {
			bd = Conexao.getConnection(sc);
		} catch (Exception erro) {
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"+ "Mensagem completa do erro:\n" + erro.getMessage();
			Log.GravaLog("GravarINSSTomadorDAO - " + msg);
			resposta.setErro(6);
			resposta.setMensagem(msg);
		}
		try {
			Statement st = bd.createStatement();
			String query = null;
			query = "update efdevtservtom set status = '" + aspas(id.getSTATUS()) + "' where id = '" + aspas(id.getID()) + "' ";
			Log.GravaLog("GravarINSSTomadorDAO - SQL: " + query.trim());
			st.execute(query);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is closed on both the true and the false path; a failure while
			// closing is only printed and does not change the result.
			try {
				if (bd != null) {
					bd.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
