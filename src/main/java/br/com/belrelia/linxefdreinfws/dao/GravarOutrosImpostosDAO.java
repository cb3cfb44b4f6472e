/*
 * Saves one OutrosImpostos record and its nested children into a set of EFD tables in a single
 * JDBC transaction, replacing earlier rows by deleting them before each insert. The method opens a
 * connection through Conexao, writes the header row, then walks IDEESTAB, PGTO, INFORRA or
 * INFOPROCJUD, and IDEADVOGADO in that nesting, binding every value through Conexao.executa or
 * Conexao.prepara. Dates pass through Rotinas.trataDataGravar and amounts through
 * Rotinas.trataCasasDecimaisGravar before binding. The result is a Resposta with erro 0 after
 * commit or erro 6 on any failure, and each failure is logged.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.IDEADVOGADO;
import br.com.belrelia.linxefdreinfws.modelo.IDEESTAB;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCJUD;
import br.com.belrelia.linxefdreinfws.modelo.INFORRA;
import br.com.belrelia.linxefdreinfws.modelo.OutrosImpostos;
import br.com.belrelia.linxefdreinfws.modelo.PGTO;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.servlet.ServletContext;

/**
 * Has no fields: each call opens its own connection, so no state is shared between calls.
 */
public class GravarOutrosImpostosDAO {

	/**
	 * Preconditions: param_entrada and every string getter it reads must be non-null, because
	 * .trim() and .equals() are called on them directly, and ID_OUTROS_IMPOSTOS needs at least 31
	 * characters once an IDEESTAB is present.
	 */
	public static Resposta gravarOutrosImpostos(OutrosImpostos param_entrada, ServletContext servletContext) {

		// Grava o log de Entrada
		Log.GravaLog("GravarOutrosImpostosDAO - Inicio");
				
		// Variaveis de Apoio
		Resposta resposta = new Resposta();
		String sqlConsulta = "";
		String sqlEFDevtPgtosDivs = "";
		String sqlEFDidePrestServTom = "";
		String sqlEFDPgtoPFPJ = "";
		String sqlEFDinfoProcJudRRA = "";
		String sqlEFDidePrestServTomProc = "";
		String sqlEFDideAdvogado = "";
		// Date buffer reused across levels; null is bound when no date was given.
		String sData = null;
		// Holds the text of the statement last assigned before a failure, so the catch block can
		// log which SQL was running.
		String SQLdoErro = "";
		String sIDPROC = "";

		Connection db = null;
		try {
			db = Conexao.getConnection(servletContext);
		} catch (Exception erro) {
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n" + "Mensagem completa do erro:\n" + erro.getMessage();
			
			Log.GravaLog("GravarOutrosImpostosDAO - " + msg);
			
			// Code 6 is also returned for statement failures, so only the message tells a
			// connection failure apart from a write failure.
			resposta.setErro(6);
			resposta.setMensagem(msg);
			return resposta;
		}

		try {
			ResultSet cursor = null;
			// all or nothing: a failure undoes the deletes and inserts already made
			db.setAutoCommit(false);

			// ==========================================
			// CRITICAS NA GRAVACAO DO PRESTADOR
			// ==========================================
			if (!param_entrada.getID_OUTROS_IMPOSTOS().trim().isEmpty()) {

				// Trata Data
				if (param_entrada.getDTLAUDO() != null && !param_entrada.getDTLAUDO().equals("")) {
					// sData stays null when DTLAUDO is null or empty, so that column is stored as
					// null.
					sData = Rotinas.trataDataGravar(param_entrada.getDTLAUDO());
				} 
				
				// Removing any earlier header row with this id lets the insert below act as a
				// replace.
				sqlConsulta = "delete from EFDevtPgtosDivs " + "where id = ?";

				SQLdoErro = sqlConsulta;
				Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS());

				sqlEFDevtPgtosDivs = "insert into EFDevtPgtosDivs(ID, INDRETIF, NRRECIBO, PERAPUR, TPAMB, PROCEMI, VERPROC, "+
						"TPINSC, NRINSC, CODPGTO, TPINSCBENEF, NRINSCBENEF, NMRAZAOBENEF, PAISRESID, "+
						"DSCLOGRAD, NRLOGRAD, COMPLEM, BAIRRO, CIDADE, CODPOSTAL, INDNIF, NIFBENEF, RELFONTEPAGAD, DTLAUDO" +
						" ) " +				
						"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
				SQLdoErro = sqlEFDevtPgtosDivs;

				// Numeric fields are bound as text through String.valueOf and text fields are
				// trimmed; sData is last, matching DTLAUDO as the 24th placeholder.
				Conexao.executa(db, sqlEFDevtPgtosDivs,
						param_entrada.getID_OUTROS_IMPOSTOS().trim(),
						String.valueOf(param_entrada.getINDRETIF()),
						param_entrada.getNRRECIBO().trim(),
						param_entrada.getPERAPUR().trim(),
						String.valueOf(param_entrada.getTPAMB()),
						String.valueOf(param_entrada.getPROCEMI()),
						param_entrada.getVERPROC().trim(),
						String.valueOf(param_entrada.getTPINSC()),
						param_entrada.getNRINSC().trim(),
						String.valueOf(param_entrada.getCODPGTO()),
						String.valueOf(param_entrada.getTPINSCBENEF()),
						param_entrada.getNRINSCBENEF().trim(),
						param_entrada.getNMRAZAOBENEF().trim(),
						param_entrada.getPAISRESID().trim(),
						param_entrada.getDSCLOGRAD().trim(),
						param_entrada.getNRLOGRAD().trim(),
						param_entrada.getCOMPLEM().trim(),
						param_entrada.getBAIRRO().trim(),
						param_entrada.getCIDADE().trim(),
						param_entrada.getCODPOSTAL().trim(),
						String.valueOf(param_entrada.getINDNIF()),
						param_entrada.getNIFBENEF().trim(),
						param_entrada.getRELFONTEPAGAD().trim(),
						sData);

				for (IDEESTAB itemIDEESTAB: param_entrada.getIDEESTAB()) {
					
					// TPINSC is the literal 1 written into the SQL text here, in the matching
					// insert and in EFDidePrestServTomProc, while EFDPgtoPFPJ takes TPINSC from
					// the item.
					sqlConsulta = "delete from EFDidePrestServTom " + 
							      "WHERE (ID = ?) AND " + 
							      "\t   (TPINSC = "  + 1   + " ) AND " + 
							      "      (NRINSC = ?)";

					SQLdoErro = sqlConsulta;

					Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS( ), itemIDEESTAB.getNRINSC());

					sqlEFDidePrestServTom = "insert into EFDidePrestServTom(ID, TPINSC, NRINSC, TPRENDIMENTO, FORMATRIBUTACAO, "+
							"VLRPGTO, VLRRET )"+
							"values(?," + 1 + ", ?, ?, ?, ?, ?)";

					SQLdoErro = sqlEFDidePrestServTom;

					Conexao.executa(db, sqlEFDidePrestServTom, param_entrada.getID_OUTROS_IMPOSTOS(),
							itemIDEESTAB.getNRINSC().trim(),
							String.valueOf(itemIDEESTAB.getTPRENDIMENTO()),
							itemIDEESTAB.getFORMATRIBUTACAO(),
							Rotinas.trataCasasDecimaisGravar(itemIDEESTAB.getVLRPGTO()),
							Rotinas.trataCasasDecimaisGravar(itemIDEESTAB.getVLRRET()));

					sqlConsulta = "delete from EFDidePrestServTomProc " + 
					          	  "WHERE (IDINSC like ?) AND " + 
					          	  "\t   (TPINSC = "  + 1   + ") AND " + 
					          	  "      (NRINSC = ?) AND " + 
					          	  "      (IDTIPPROC = 3)";
					
					SQLdoErro = sqlConsulta;

					// Prefix match: the first 31 characters of the id plus "%" form a LIKE
					// pattern, so every row whose IDINSC starts with those 31 characters is
					// removed for this establishment; an id shorter than 31 throws
					// StringIndexOutOfBoundsException and ends in the catch block.
					Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS().substring(0,31) + "%", itemIDEESTAB.getNRINSC());
					
					sqlConsulta = "delete from EFDPgtoPFPJ " + 
						          "WHERE (ID like ?) AND " + 
						          "\t   (TPINSC = "  + 1   + ") AND " + 
						          "      (NRINSC = ?)";
					
					SQLdoErro = sqlConsulta;

					// Payment rows for this establishment are cleared once, before the PGTO loop,
					// so the inserts below need no per-row delete; a later IDEESTAB with the same
					// NRINSC clears what an earlier one wrote.
					Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS().substring(0,31) + "%", itemIDEESTAB.getNRINSC());

					for(PGTO itemPGTO: itemIDEESTAB.getPGTO()) {

						// Reset so a previous payment's date is not carried into this row.
						sData = null;

						// Trata Data
						if (itemPGTO.getDTPGTO() != null && !itemPGTO.getDTPGTO().equals("")) {
							sData = Rotinas.trataDataGravar(itemPGTO.getDTPGTO());
						} 

						sqlEFDPgtoPFPJ = "insert into EFDPgtoPFPJ(ID, TPINSC, NRINSC, DTPGTO, INDSUSPEXIG, "+
							"VLRRENDTRIBUTAVEL, VLRIRRF, VLRCOMPANOCALEND,"+
							"VLRCOMPANOANT, VLRDEPJUDICIAL, VLRRET )"+
							"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

						SQLdoErro = sqlEFDPgtoPFPJ;

						// The ID column here is bound from getID(), untrimmed, while the other
						// tables use ID_OUTROS_IMPOSTOS.
						Conexao.executa(db, sqlEFDPgtoPFPJ, param_entrada.getID(),
							String.valueOf(itemIDEESTAB.getTPINSC()),
							itemIDEESTAB.getNRINSC().trim(),
							sData,
							itemPGTO.getINDSUSPEXIG().trim(),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRRENDTRIBUTAVEL()),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRIRRF()),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRCOMPANOCALEND()),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRCOMPANOANT()),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRDEPJUDICIAL()),
							Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRRET()));

						// ==========================================
						// INFORRA
						// ==========================================
						for(INFORRA itemINFORRA: itemPGTO.getINFORRA()) {
							// Trata Data
							sData = null;
							// Only an empty string leaves the date null; a null DTDECISAO throws
							// NullPointerException and the whole save ends in the catch block with
							// erro 6.
							if (itemINFORRA.getDTDECISAO().equals("")==false) {
								sData = Rotinas.trataDataGravar(itemINFORRA.getDTDECISAO());
							} 

							sqlConsulta = "select ID from EFDevtTabProcesso " +
									"\t   WHERE (TPPROC = ? ) AND " + 
									"\t\t\t " + "(NRPROC = ?) ";
							
							SQLdoErro = sqlConsulta;

							sIDPROC = "";
							// Looks up the process row by type and number; sIDPROC stays empty
							// when no row matches.
							cursor = Conexao.prepara(db, sqlConsulta, itemINFORRA.getTPPROCRRA( ), itemINFORRA.getNRPROCRRA()).executeQuery();

							if (cursor.next()) {							
								sIDPROC = cursor.getString("ID");
							}
							// Closing the statement also closes this result set, so each loop pass
							// releases what it prepared.
							cursor.getStatement().close();

							sqlConsulta = "delete from EFDinfoProcJudRRA " + 
							              " where id = ? and " + 
								          "TPPROC = ?" +
								          " and NRPROC = ? and " + 
								          "CODSUSP = ?";

							// The delete matches all four key columns, so the insert that follows
							// replaces only the same process and suspension code.
							Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS( ),
									String.valueOf(itemINFORRA.getTPPROCRRA( )), itemINFORRA.getNRPROCRRA( ), itemINFORRA.getCODSUSP( ));	


							sqlEFDinfoProcJudRRA = "insert into EFDinfoProcJudRRA(ID, TPPROC, NRPROC, CODSUSP, "+
								"INDSUSP, DTDECISAO, INDDEPOSITO )"+
								"values(?, ?, ?, ?, ?, ?, ?)";

							SQLdoErro = sqlEFDinfoProcJudRRA;

							Conexao.executa(db, sqlEFDinfoProcJudRRA, param_entrada.getID_OUTROS_IMPOSTOS().trim( ),
								String.valueOf(itemINFORRA.getTPPROCRRA( )),
								itemINFORRA.getNRPROCRRA().trim( ),
								itemINFORRA.getCODSUSP().trim( ),
								itemINFORRA.getINDSUSP().trim( ),
								sData,
								itemINFORRA.getINDDEPOSITO( ));

							// Each lawyer is deleted by id, process and registration before
							// insert, so sending the same lawyer twice leaves one row.
							for(IDEADVOGADO itemIDEADVOGADO: itemINFORRA.getIDEADVOGADO()) {
								sqlConsulta = "delete from EFDideAdvogado " +
								          "where id = ? and " + 
								          "TPPROC = ?" + 
								          " and NRPROC = ? and " + 
								          "TPINSCADVOGADO = ? and " + 
								          "NRINSCADVOGADO = ?";

								SQLdoErro = sqlConsulta;

								Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS(), String.valueOf(itemINFORRA.getTPPROCRRA( )),
										itemINFORRA.getNRPROCRRA( ), String.valueOf(itemIDEADVOGADO.getTPINSCADVOGADO( )),
										itemIDEADVOGADO.getNRINSCADVOGADO( ));

								sqlEFDideAdvogado = "insert into EFDideAdvogado(ID, TPPROC, NRPROC, TPINSCADVOGADO, "+
									"NRINSCADVOGADO, VLRADVOGADO )"+
									"values(?, ?, ?, ?, ?, ?)";

								SQLdoErro = sqlEFDideAdvogado;

								Conexao.executa(db, sqlEFDideAdvogado, param_entrada.getID_OUTROS_IMPOSTOS( ),
									String.valueOf(itemINFORRA.getTPPROCRRA( )),
									itemINFORRA.getNRPROCRRA().trim( ),
									String.valueOf(itemIDEADVOGADO.getTPINSCADVOGADO( )),
									itemIDEADVOGADO.getNRINSCADVOGADO().trim( ),
									Rotinas.trataCasasDecimaisGravar(itemIDEADVOGADO.getVLRADVOGADO()));
							}							
						}

						// ==========================================
						// INFOPROCJUD
						// ==========================================
						for(INFOPROCJUD itemINFOPROCJUD: itemPGTO.getINFOPROCJUD()) {
							// Trata Data
							sData = null;
							// Only a value containing a hyphen is converted; any other value,
							// including an empty one, leaves DTDECISAO null, and a null value
							// throws.
							if (itemINFOPROCJUD.getDTDECISAO().contains("-") ) {
								sData = Rotinas.trataDataGravar(itemINFOPROCJUD.getDTDECISAO());
							} 

							sqlConsulta = "select ID from EFDevtTabProcesso " +
									"\t   WHERE (TPPROC = ? ) AND " + 
									"\t\t\t " + "(NRPROC = ?) ";
							
							SQLdoErro = sqlConsulta;

							sIDPROC = "";
							// TPPROCJUD is passed to prepara as is, unlike the INFORRA lookup,
							// which uses the getter's value directly as well.
							cursor = Conexao.prepara(db, sqlConsulta, itemINFOPROCJUD.getTPPROCJUD( ), itemINFOPROCJUD.getNRPROCJUD()).executeQuery();

							if (cursor.next()) {							
								sIDPROC = cursor.getString("ID");
							}
							cursor.getStatement().close();


							// No delete precedes this insert, because rows with IDTIPPROC 3 for
							// this id prefix and establishment were removed before the PGTO loop.
							sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc("+ 
								" IDINSC,      TPINSC,      NRINSC,      CODSUSP,     " + 
								"IDPROC,      TPPROC,      NRPROC,      IDTIPPROC,   VALORPRINC "+
								"   ) values (  ?, "+ 
								"1, ?, ?, ?, ?, ?, 3, ?)";

							SQLdoErro = sqlEFDidePrestServTomProc;

							// sIDPROC fills IDPROC and is an empty string when the process lookup
							// found nothing.
							Conexao.executa(db, sqlEFDidePrestServTomProc, param_entrada.getID_OUTROS_IMPOSTOS( ),
								itemIDEESTAB.getNRINSC().trim( ),
								itemINFOPROCJUD.getCODSUSP().trim( ),
								sIDPROC,
								itemINFOPROCJUD.getTPPROCJUD( ),
								itemINFOPROCJUD.getNRPROCJUD().trim( ),
								Rotinas.trataCasasDecimaisGravar(itemINFOPROCJUD.getVLRDESPADVOGADOS()));
							
							// The same delete-then-insert used for INFORRA lawyers, keyed by the
							// judicial process type and number.
							for( IDEADVOGADO itemIDEADVOGADO : itemINFOPROCJUD.getIDEADVOGADO()) {
								sqlConsulta = "delete from EFDideAdvogado " +
								          "where id = ? and " + 
								          "TPPROC = ?" + 
								          " and NRPROC = ? and " + 
								          "TPINSCADVOGADO = ? and " + 
								          "NRINSCADVOGADO = ?";

								SQLdoErro = sqlConsulta;

								Conexao.executa(db, sqlConsulta, param_entrada.getID_OUTROS_IMPOSTOS(), String.valueOf(itemINFOPROCJUD.getTPPROCJUD( )),
										itemINFOPROCJUD.getNRPROCJUD( ), String.valueOf(itemIDEADVOGADO.getTPINSCADVOGADO( )),
										itemIDEADVOGADO.getNRINSCADVOGADO( ));

								sqlEFDideAdvogado = "insert into EFDideAdvogado(ID, TPPROC, NRPROC, TPINSCADVOGADO, "+
									"NRINSCADVOGADO, VLRADVOGADO )"+
									"values(?, ?, ?, ?, ?, ?)";

								SQLdoErro = sqlEFDideAdvogado;

								Conexao.executa(db, sqlEFDideAdvogado, param_entrada.getID_OUTROS_IMPOSTOS( ),
									String.valueOf(itemINFOPROCJUD.getTPPROCJUD( )),
									itemINFOPROCJUD.getNRPROCJUD().trim( ),
									String.valueOf(itemIDEADVOGADO.getTPINSCADVOGADO( )),
									itemIDEADVOGADO.getNRINSCADVOGADO().trim( ),
									Rotinas.trataCasasDecimaisGravar(itemIDEADVOGADO.getVLRADVOGADO()));
								
							}							
						}
					}
				}
			}

			// Commit runs only after every nested write has succeeded.
			db.commit();
			db.close();

			resposta.setErro(0);
			resposta.setMensagem("Dados gravados com sucesso!");
			Log.GravaLog("GravarOutrosImpostosDAO - Fim");

			return resposta;

		} catch (Exception e) {
			// Runtime exceptions from null getters or a short id arrive here along with SQL
			// errors, and each gets the same erro 6.
			Log.GravaLog("GravarOutrosImpostosDAO - ERRO: " + e.getMessage());
			Log.GravaLog("GravarOutrosImpostosDAO - SQL:" + SQLdoErro);
			// The connection is handed to Conexao.fechaConexao, as the success path does not reach
			// its own close.
			Conexao.fechaConexao(db);
			resposta.setErro(6);
			resposta.setMensagem(e.getMessage());
			return resposta;
		}
	}
}
