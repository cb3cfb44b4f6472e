/*
 * Writes a list of Prestador objects into five EFD tables over JDBC, and updates the status of one
 * provider row. gravarINSSPrestador opens one connection and turns off auto-commit. For each
 * provider it deletes and then re-inserts its main row, its service-taker totals, each invoice
 * with its numbered service lines, and its principal and additional process rows, so sending the
 * same data again replaces it instead of adding to it. Every statement is built by string
 * concatenation, with escapaAspas applied to text values, and is logged before it runs. The
 * outcome goes back to the caller as a Resposta with code 0 or 6.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETAD;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETPR;
import br.com.belrelia.linxefdreinfws.modelo.INFOTPSERV;
import br.com.belrelia.linxefdreinfws.modelo.NFS;
import br.com.belrelia.linxefdreinfws.modelo.Prestador;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * Holds no fields, and each method opens and closes its own connection, so nothing is shared
 * between calls.
 */
public class GravarINSSPrestadorDAO {

	// Duplica as aspas simples para que o valor possa ser usado dentro de um literal SQL
	private static String escapaAspas(Object valor) {
		// String.valueOf turns a null into the text null, so a null value is stored as that word.
		// For example, d'agua becomes d''agua, which the database reads back as d'agua.
		return String.valueOf(valor).replace("'", "''");
	}

	// Gravar os registros na base de dado
	public static Resposta gravarINSSPrestador(List<Prestador> parametro_entrada, ServletContext servletContext) {

		// Returns code 6 with the exception message if the connection or any statement fails.
		// Returns code 0 only after one commit that covers every provider in the list.
		Log.GravaLog("GravarINSSPrestadorDAO - Inicio");
		Resposta resposta = new Resposta();
		String sqlConsulta = "";
		String sqlefdevtservprest = "";
		String sqlEFDidePrestServTom = "";
		String sqlEFDnfs = "";
		String sqlEFDinfoTpServ = "";
		String sIDPROC = "";
		String sqlEFDidePrestServTomProc = "";
		// Set to each SQL string just before it runs, so the catch block can log the statement
		// that was executing when the failure happened.
		String SQLdoErro = "";

		Connection bd = null;

		try {
			bd = Conexao.getConnection(servletContext);

		} catch (Exception erro) {
			// A connection failure returns here, before any write is attempted.
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\nMensagem completa do erro:\n" + erro.getMessage();
			Log.GravaLog("GravarINSSPrestadorDAO - " + msg);
			resposta.setErro(6);
			resposta.setMensagem(msg);
			return resposta;
		}
		try {

			// all or nothing: a failure undoes the deletes and inserts already made
			bd.setAutoCommit(false);
			// One Statement is reused for every delete, insert and select in the loop. Under JDBC,
			// running a new statement on it also closes any ResultSet it still has open.
			java.sql.Statement cmd = bd.createStatement();
			ResultSet cursor = null;

			for (Prestador t : parametro_entrada) {

				// Entries whose ID is blank after trimming are skipped and write nothing.
				if (!t.getID_PRESTADOR().trim().equals("")) {

					// efdevtservPrest - Principal
					sqlConsulta = "delete from efdevtservprest WHERE (ID = '" + escapaAspas(t.getID_PRESTADOR()) + "')";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
					// Removing the provider's main row first lets a resend of the same ID replace
					// it instead of adding a second row.
					cmd.execute(sqlConsulta);

					String sDataAnoMes = t.getPERAPUR();
					if (!sDataAnoMes.equals("")) {
						// Keeps the first seven characters, so a period given as YYYY-MM-DD is
						// stored as YYYY-MM. A non-empty value shorter than seven characters
						// throws, and control goes to the catch block.
						sDataAnoMes = sDataAnoMes.substring(0, 7);
					}

					// INDRETIF, TPAMB, PROCEMI and TPINSC are concatenated without quotes, so they
					// must already be numeric text. TPINSCESTABPREST is always written as 1.
					sqlefdevtservprest = "insert into efdevtservprest(ID, INDRETIF, NRRECIBO, PERAPUR, TPAMB, PROCEMI, VERPROC, TPINSC, NRINSC, TPINSCESTABPREST, NRINSCESTABPREST, STATUS)" +
							" values('" + escapaAspas(t.getID_PRESTADOR()) + "', " +
							t.getINDRETIF() + ", " +
							"'" + escapaAspas(t.getNRRECIBO()) + "', " +
							"'" + escapaAspas(sDataAnoMes) + "', " +
							t.getTPAMB() + "," +
							t.getPROCEMI() + "," +
							"'" + escapaAspas(t.getVERPROC()) + "'," +
							t.getTPINSC() + "," +
							"'" + escapaAspas(t.getNRINSC()) + "', " +
							"1," + "'" + escapaAspas(t.getNRINSCESTABPREST()) + "'," + "'" + escapaAspas(t.getSTATUS()) + "'" +
							")";

					SQLdoErro = sqlefdevtservprest;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlefdevtservprest.trim());
					cmd.execute(sqlefdevtservprest);

					// EFDidePrestServTom
					sqlConsulta = "delete from EFDidePrestServTom WHERE (ID = '" + escapaAspas(t.getID_PRESTADOR()) + "') AND " +
							"\t   (TPINSC = " + 1 + " ) AND " +
							"      (NRINSC = '" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "')";

					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
					// The totals row is keyed by provider ID, a fixed TPINSC of 1 and the taker's
					// NRINSC. Every child table below reuses this same key.
					cmd.execute(sqlConsulta);

					sqlEFDidePrestServTom = "insert into EFDidePrestServTom (ID, TPINSC, NRINSC, VLRTOTALBRUTO, VLRTOTALBASERET, VLRTOTALRETPRINC, VLRTOTALRETADIC, VLRTOTALNRETPRINC,VLRTOTALNRETADIC)" +
							"values ('" + escapaAspas(t.getID_PRESTADOR()) + "'," +
							1 + ", " +
							"'" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "'," +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALBRUTO()) + ", " +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALBASERET()) + ", " +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALRETPRINC()) + ", " +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALRETADIC()) + ", " +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALNRETPRINC()) + ", " +
							Rotinas.trataCasasDecimaisGravar(t.getIDETOMADOR().getVLRTOTALNRETADIC()) +
							")";

					SQLdoErro = sqlEFDidePrestServTom;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlEFDidePrestServTom.trim());
					cmd.execute(sqlEFDidePrestServTom);

					// Each invoice is cleared and rewritten on its own, identified by the taker
					// key plus SERIE and NUMDOCTO.
					for (NFS nfs : t.getIDETOMADOR().getNFS()) {

						//EFDinfoTpServ
						sqlConsulta = "delete from EFDinfoTpServ WHERE (id = '" + escapaAspas(t.getID_PRESTADOR()) + "') AND " +
								"      (TPINSC = " + 1 + ") AND " +
								"      (NRINSC = '" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "') AND " +
								"      (SERIE = '" + escapaAspas(nfs.getSERIE().trim()) + "') AND " +
								"      (NUMDOCTO = '" + escapaAspas(nfs.getNUMDOCTO()) + "') ";
						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
						// The invoice's service lines are removed before the invoice row itself.
						// Both are matched on the trimmed SERIE so the key agrees with what gets
						// inserted.
						cmd.execute(sqlConsulta);

						sqlConsulta = "delete from EFDnfs WHERE (id = '" + escapaAspas(t.getID_PRESTADOR()) + "') AND " +
								"\t   (TPINSC = " + 1 + ") AND " +
								"      (NRINSC = '" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "') AND " +
								"\t   (SERIE = '" + escapaAspas(nfs.getSERIE().trim()) + "') AND " +
								"      (NUMDOCTO = '" + escapaAspas(nfs.getNUMDOCTO()) + "')";

						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
						cmd.execute(sqlConsulta);

						// Stays the unquoted SQL word null when no emission date is given, so
						// DTEMISSAONF is written as NULL.
						String sData = "null";

						if (!nfs.getDTEMISSAONF().equals("")) {
							sData = Rotinas.formataData2(nfs.getDTEMISSAONF());
							// Reads characters 0-1, 3-4 and 6-9 of the formatted text as day,
							// month and year and reassembles them. For example, DD/MM/YYYY becomes
							// the quoted literal 'YYYY-MM-DD'.
							sData = "'" + sData.substring(6, 10) + "-" + sData.substring(3, 5) + "-" + sData.substring(0, 2) + "'";
						}

						//EFDnfs
						sqlEFDnfs = "insert into EFDnfs (ID, TPINSC, NRINSC, SERIE, NUMDOCTO, DTEMISSAONF, VLRBRUTO, OBS)" +
								"values ('" + escapaAspas(t.getID_PRESTADOR()) + "'," +
								1 + ", " +
								"'" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "'," +
								"'" + escapaAspas(nfs.getSERIE().trim()) + "'," +
								"'" + escapaAspas(nfs.getNUMDOCTO()) + "'," +
								sData + "," +
								Rotinas.trataCasasDecimaisGravar(nfs.getVLRBRUTO()) + "," +
								"'" + escapaAspas(nfs.getOBS()) + "'" +
								")";
						SQLdoErro = sqlEFDnfs;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlEFDnfs.trim());
						cmd.execute(sqlEFDnfs);

						// Restarts at 1 for each invoice, so an invoice with three service items
						// gets SEQ 1, 2 and 3.
						int lSeq = 1;
						for (INFOTPSERV item : nfs.getINFOTPSERV()) {
                            sqlEFDinfoTpServ = "insert into EFDinfoTpServ(ID, SEQ, TPINSC, NRINSC, SERIE, NUMDOCTO, IDSERVICO, TPSERVICO, VLRBASERET, VLRRETENCAO, VLRRETSUB, VLRNRETPRINC, VLRSERVICOS15, VLRSERVICOS20, VLRSERVICOS25, VLRADICIONAL, VLRNRETADIC)" +
                                    "values ('" + escapaAspas(t.getID_PRESTADOR()) + "'," +
                                    lSeq + "," +
                                    1 + ", " +
                                    "'" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "'," +
                                    "'" + escapaAspas(nfs.getSERIE().trim()) + "'," +
                                    "'" + escapaAspas(nfs.getNUMDOCTO()) + "'," +
                                    "'" + escapaAspas(item.getIDSERVICO()) + "'," +
                                    item.getTPSERVICO() + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRBASERET()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRRETENCAO()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRRETSUB()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRNRETPRINC()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS15()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS20()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRSERVICOS25()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRADICIONAL()) + "," +
                                    Rotinas.trataCasasDecimaisGravar(item.getVLRNRETADIC()) +
                                    ")";
							SQLdoErro = sqlEFDinfoTpServ;
							Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlEFDinfoTpServ.trim());
							cmd.execute(sqlEFDinfoTpServ);

							lSeq++;
						}

					}
					// EFDidePrestServTomProc

					sqlConsulta = "delete from EFDidePrestServTomProc WHERE (IDINSC = '" + escapaAspas(t.getID_PRESTADOR()) + "') AND " +
							"\t   (TPINSC = " + 1 + ") AND " +
							"      (NRINSC = '" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "') AND " +
							"      (IDTIPPROC = 1)";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
					// Only principal process rows (IDTIPPROC 1) are cleared here. Additional rows
					// (IDTIPPROC 2) are cleared separately, just before their own loop.
					cmd.execute(sqlConsulta);

					for (INFOPROCRETPR vPrincipal : t.getIDETOMADOR().getINFOPROCRETPR()) {

						sqlConsulta = "select ID from EFDevtTabProcesso " +
								"\t   WHERE (TPPROC = " + vPrincipal.getTPPROCRETPRINC() + " ) AND " +
								"\t\t\t (NRPROC = '" + escapaAspas(vPrincipal.getNRPROCRETPRINC()) + "') ";
						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
						sIDPROC = "";
						cursor = cmd.executeQuery(sqlConsulta);

						// Takes the first matching process ID. If there is no match, sIDPROC stays
						// empty and an empty string is stored in IDPROC.
						if (cursor.next()) {
							sIDPROC = cursor.getString("ID");
						}
						cursor.close();

						// CODSUSPPRINC fills both CODSUSP and CODSUSPPROC. The amount goes to
						// VALORPRINC, and IDTIPPROC is fixed at 1.
						sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc(" +
								" IDINSC,      TPINSC,      NRINSC,      CODSUSP,     IDPROC,      TPPROC,      NRPROC,      CODSUSPPROC, IDTIPPROC,   VALORPRINC    ) values (  '" +
								escapaAspas(t.getID_PRESTADOR()) + "', " +
								"1, " +
								"'" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "'," +
								vPrincipal.getCODSUSPPRINC() + "," +
								"'" + escapaAspas(sIDPROC) + "'," +
								vPrincipal.getTPPROCRETPRINC() + "," +
								"'" + escapaAspas(vPrincipal.getNRPROCRETPRINC()) + "'," +
								vPrincipal.getCODSUSPPRINC() + "," +
								"1, " +
								Rotinas.trataCasasDecimaisGravar(vPrincipal.getVALORPRINC()) + ")";

						SQLdoErro = sqlEFDidePrestServTomProc;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlEFDidePrestServTomProc.trim());
						cmd.execute(sqlEFDidePrestServTomProc);
					}

					sqlConsulta = "delete from EFDidePrestServTomProc WHERE (IDINSC = '" + escapaAspas(t.getID_PRESTADOR()) + "') AND " +
							"\t   (TPINSC = " + 1 + ") AND " +
							"      (NRINSC = '" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "') AND " +
							"      (IDTIPPROC = 2)";
					SQLdoErro = sqlConsulta;
					Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
					// Clearing IDTIPPROC 2 here leaves the principal rows just inserted above
					// untouched.
					cmd.execute(sqlConsulta);

					for (INFOPROCRETAD vAdicional : t.getIDETOMADOR().getINFOPROCRETAD()) {

						sqlConsulta = "select ID from EFDevtTabProcesso " +
								"\t   WHERE (TPPROC = " + vAdicional.getTPPROCRETADIC() + " ) AND " +
								"\t\t\t (NRPROC = '" + escapaAspas(vAdicional.getNRPROCRETADIC()) + "') ";
						SQLdoErro = sqlConsulta;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlConsulta.trim());
						sIDPROC = "";
						cursor = cmd.executeQuery(sqlConsulta);

						// As in the principal loop, the first match is used, and an empty ID is
						// stored when nothing matches.
						if (cursor.next()) {
							sIDPROC = cursor.getString("ID");
						}
						cursor.close();

						// CODSUSPADIC fills both suspension columns, the amount goes to valoradic,
						// and IDTIPPROC is fixed at 2.
						sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc(" +
								" IDINSC,      TPINSC,      NRINSC,      CODSUSP,     IDPROC,      TPPROC,      NRPROC,      CODSUSPPROC, IDTIPPROC,   valoradic    ) values (  '" +
								escapaAspas(t.getID_PRESTADOR()) + "', " +
								"1, " +
								"'" + escapaAspas(t.getIDETOMADOR().getNRINSCTOMADOR()) + "'," +
								vAdicional.getCODSUSPADIC() + "," +
								"'" + escapaAspas(sIDPROC) + "'," +
								vAdicional.getTPPROCRETADIC() + "," +
								"'" + escapaAspas(vAdicional.getNRPROCRETADIC()) + "'," +
								vAdicional.getCODSUSPADIC() + "," +
								"2, " +
								Rotinas.trataCasasDecimaisGravar(vAdicional.getVALORADIC()) + ")";

						SQLdoErro = sqlEFDidePrestServTomProc;
						Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + sqlEFDidePrestServTomProc.trim());
						cmd.execute(sqlEFDidePrestServTomProc);
					}

				}
			}

			// A single commit covers every provider in the list.
			bd.commit();
			bd.close();
			resposta.setErro(0);
			resposta.setMensagem("Dados gravados com sucesso!");
			Log.GravaLog("GravarINSSPrestadorDAO - Fim");
			return resposta;
		} catch (Exception e) {
			// Logs the exception message and the last SQL recorded, closes the connection through
			// Conexao.fechaConexao, and returns code 6.
			Log.GravaLog("GravarINSSPrestadorDAO - ERRO: " + e.getMessage());
			Log.GravaLog("GravarINSSPrestadorDAO - SQL:" + SQLdoErro);
			Conexao.fechaConexao(bd);
			resposta.setErro(6);
			resposta.setMensagem(e.getMessage());
			return resposta;
		}
	}

	/**
	 * Despite the name, this does not delete anything: it sets the status column of the
	 * efdevtservprest row whose id matches the given Prestador's ID to that object's STATUS.
	 * Returns true once the update runs without an exception, even if no row matched, and false on
	 * any exception.
	 */
	public boolean excluirPrestador(Prestador id, ServletContext sc) {
		Resposta resposta = new Resposta();

		Connection bd = null;

		try {
			bd = Conexao.getConnection(sc);

		} catch (Exception erro) {
			// After a connection failure the method carries on with bd null, so createStatement
			// throws, the catch prints the trace, and the method returns false.
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\nMensagem completa do erro:\n" + erro.getMessage();
			Log.GravaLog("GravarINSSPrestadorDAO - " + msg);
			resposta.setErro(6);
			resposta.setMensagem(msg);
		}

		try {

			java.sql.Statement st = bd.createStatement();
			String query = null;

			query = "update efdevtservprest set status = '" + escapaAspas(id.getSTATUS()) + "' where id = '" + escapaAspas(id.getID()) + "' ";
			Log.GravaLog("GravarINSSPrestadorDAO - SQL: " + query.trim());
			st.execute(query);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the connection on both the success path and the failure path.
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
