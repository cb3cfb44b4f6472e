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
import java.sql.Statement;

import javax.servlet.ServletContext;

public class GravarOutrosImpostosDAO {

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
		String sData = null;
		String SQLdoErro = "";
		String sIDPROC = "";

		Connection db = null;
		try {
			db = Conexao.getConnection(servletContext);
		} catch (Exception erro) {
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n" + "Mensagem completa do erro:\n" + erro.getMessage();
			
			Log.GravaLog("GravarOutrosImpostosDAO - " + msg);
			
			resposta.setErro(6);
			resposta.setMensagem(msg);
			return resposta;
		}

		try {
			Statement cmd = db.createStatement();
			ResultSet cursor = null;

			// ==========================================
			// CRITICAS NA GRAVACAO DO PRESTADOR
			// ==========================================
			if (!param_entrada.getID_OUTROS_IMPOSTOS().trim().isEmpty()) {

				// Trata Data
				if (param_entrada.getDTLAUDO() != null && !param_entrada.getDTLAUDO().equals("")) {
					sData = "'" + Rotinas.trataDataGravar(param_entrada.getDTLAUDO()) + "'";
				} 
				
				sqlConsulta = "delete from EFDevtPgtosDivs " + "where id = '" + param_entrada.getID_OUTROS_IMPOSTOS() + "'";

				SQLdoErro = sqlConsulta;
				cmd.execute(sqlConsulta);

				sqlEFDevtPgtosDivs = "insert into EFDevtPgtosDivs(ID, INDRETIF, NRRECIBO, PERAPUR, TPAMB, PROCEMI, VERPROC, "+
						"TPINSC, NRINSC, CODPGTO, TPINSCBENEF, NRINSCBENEF, NMRAZAOBENEF, PAISRESID, "+
						"DSCLOGRAD, NRLOGRAD, COMPLEM, BAIRRO, CIDADE, CODPOSTAL, INDNIF, NIFBENEF, RELFONTEPAGAD, DTLAUDO" +
						" ) " +				
						"values('" + param_entrada.getID_OUTROS_IMPOSTOS().trim() + "'," +
						"'" + param_entrada.getINDRETIF() + "'," +
						"'" + param_entrada.getNRRECIBO().trim() + "'," +
						"'" + param_entrada.getPERAPUR().trim() + "'," +
						"'" + param_entrada.getTPAMB() + "'," +
						"'" + param_entrada.getPROCEMI() +  "',"+ 
						"'" + param_entrada.getVERPROC().trim() + "'," +
						"'" + param_entrada.getTPINSC() + "'," +
						"'" + param_entrada.getNRINSC().trim() + "'," +
						"'" + param_entrada.getCODPGTO() + "'," +
						"'" + param_entrada.getTPINSCBENEF() + "'," +
						"'" + param_entrada.getNRINSCBENEF().trim() + "'," +
						"'" + param_entrada.getNMRAZAOBENEF().trim() + "'," +
						"'" + param_entrada.getPAISRESID().trim() + "'," +
						"'" + param_entrada.getDSCLOGRAD().trim() +"',"+
						"'" + param_entrada.getNRLOGRAD().trim() +"',"+
						"'" + param_entrada.getCOMPLEM().trim() +"',"+
						"'" + param_entrada.getBAIRRO().trim() +"',"+
						"'" + param_entrada.getCIDADE().trim() +"',"+
						"'" + param_entrada.getCODPOSTAL().trim() + "'," +
						"'" + param_entrada.getINDNIF() + "'," +
						"'" + param_entrada.getNIFBENEF().trim() + "'," +
						"'" + param_entrada.getRELFONTEPAGAD().trim() + "'," +
						sData + ")";
				
				SQLdoErro = sqlEFDevtPgtosDivs;

				cmd.execute(sqlEFDevtPgtosDivs);

				for (IDEESTAB itemIDEESTAB: param_entrada.getIDEESTAB()) {
					
					sqlConsulta = "delete from EFDidePrestServTom " + 
							      "WHERE (ID = '" + param_entrada.getID_OUTROS_IMPOSTOS( ) + "') AND " + 
							      "\t   (TPINSC = "  + 1   + " ) AND " + 
							      "      (NRINSC = '" + itemIDEESTAB.getNRINSC() + "')";

					SQLdoErro = sqlConsulta;

					cmd.execute(sqlConsulta);

					sqlEFDidePrestServTom = "insert into EFDidePrestServTom(ID, TPINSC, NRINSC, TPRENDIMENTO, FORMATRIBUTACAO, "+
							"VLRPGTO, VLRRET )"+
							"values('" + param_entrada.getID_OUTROS_IMPOSTOS() + "'," + 1 + ","+
							"'" + itemIDEESTAB.getNRINSC().trim() + "',"+
							"'" + itemIDEESTAB.getTPRENDIMENTO() + "',"+
							"'" + itemIDEESTAB.getFORMATRIBUTACAO() + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemIDEESTAB.getVLRPGTO()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemIDEESTAB.getVLRRET()) + "'"+
							")";

					SQLdoErro = sqlEFDidePrestServTom;

					cmd.execute(sqlEFDidePrestServTom);

					sqlConsulta = "delete from EFDidePrestServTomProc " + 
					          	  "WHERE (IDINSC like '" + param_entrada.getID_OUTROS_IMPOSTOS().substring(0,31) + "%') AND " + 
					          	  "\t   (TPINSC = "  + 1   + ") AND " + 
					          	  "      (NRINSC = '" + itemIDEESTAB.getNRINSC() + "') AND " + 
					          	  "      (IDTIPPROC = 3)";
					
					SQLdoErro = sqlConsulta;

					cmd.execute(sqlConsulta);
					
					sqlConsulta = "delete from EFDPgtoPFPJ " + 
						          "WHERE (ID like '" + param_entrada.getID_OUTROS_IMPOSTOS().substring(0,31) + "%') AND " + 
						          "\t   (TPINSC = "  + 1   + ") AND " + 
						          "      (NRINSC = '" + itemIDEESTAB.getNRINSC() + "')";
					
					SQLdoErro = sqlConsulta;

					cmd.execute(sqlConsulta);

					for(PGTO itemPGTO: itemIDEESTAB.getPGTO()) {

						sData = null;

						// Trata Data
						if (itemPGTO.getDTPGTO() != null && !itemPGTO.getDTPGTO().equals("")) {
							sData = "'" + Rotinas.trataDataGravar(itemPGTO.getDTPGTO()) + "'";
						} 

						sqlEFDPgtoPFPJ = "insert into EFDPgtoPFPJ(ID, TPINSC, NRINSC, DTPGTO, INDSUSPEXIG, "+
							"VLRRENDTRIBUTAVEL, VLRIRRF, VLRCOMPANOCALEND,"+
							"VLRCOMPANOANT, VLRDEPJUDICIAL, VLRRET )"+
							"values('" + param_entrada.getID() + "',"+
							"'" + itemIDEESTAB.getTPINSC() + "',"+
							"'" + itemIDEESTAB.getNRINSC().trim() + "',"+
							sData + "," +							
							"'" + itemPGTO.getINDSUSPEXIG().trim() + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRRENDTRIBUTAVEL()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRIRRF()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRCOMPANOCALEND()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRCOMPANOANT()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRDEPJUDICIAL()) + "',"+
							"'" + Rotinas.trataCasasDecimaisGravar(itemPGTO.getVLRRET()) + "'"+
							")";

						SQLdoErro = sqlEFDPgtoPFPJ;

						cmd.execute(sqlEFDPgtoPFPJ);

						// ==========================================
						// INFORRA
						// ==========================================
						for(INFORRA itemINFORRA: itemPGTO.getINFORRA()) {
							// Trata Data
							if (itemINFORRA.getDTDECISAO().equals("")==false) {
								sData = "'" + Rotinas.trataDataGravar(itemINFORRA.getDTDECISAO()) + "'";
							} 

							sqlConsulta = "select ID from EFDevtTabProcesso " +
									"\t   WHERE (TPPROC = " + itemINFORRA.getTPPROCRRA( ) + " ) AND " + 
									"\t\t\t " + "(NRPROC = '" + itemINFORRA.getNRPROCRRA() + "') ";
							
							SQLdoErro = sqlConsulta;

							cursor = cmd.executeQuery(sqlConsulta);

							if (cursor.next()) {							
								sIDPROC = cursor.getString("ID");
							}
							cursor.close();

							sqlConsulta = "delete from EFDinfoProcJudRRA " + 
							              " where id = '" + param_entrada.getID_OUTROS_IMPOSTOS( ) + "' and " + 
								          "TPPROC = '" + itemINFORRA.getTPPROCRRA( ) + "'" +
								          " and NRPROC = '" + itemINFORRA.getNRPROCRRA( ) + "' and " + 
								          "CODSUSP = '" + itemINFORRA.getCODSUSP( ) + "'";

							cmd.execute(sqlConsulta);	


							sqlEFDinfoProcJudRRA = "insert into EFDinfoProcJudRRA(ID, TPPROC, NRPROC, CODSUSP, "+
								"INDSUSP, DTDECISAO, INDDEPOSITO )"+
								"values('" + param_entrada.getID_OUTROS_IMPOSTOS().trim( ) + "'," + 
								"'" + itemINFORRA.getTPPROCRRA( ) + "',"+
								"'" + itemINFORRA.getNRPROCRRA().trim( ) + "',"+
								"'" + itemINFORRA.getCODSUSP().trim( ) + "',"+
								"'" + itemINFORRA.getINDSUSP().trim( ) + "',"+
								sData +"," +
								"'" + itemINFORRA.getINDDEPOSITO( ) + "'"+
								")";

							SQLdoErro = sqlEFDinfoProcJudRRA;

							cmd.execute(sqlEFDinfoProcJudRRA);

							for(IDEADVOGADO itemIDEADVOGADO: itemINFORRA.getIDEADVOGADO()) {
								sqlConsulta = "delete from EFDideAdvogado " +
								          "where id = '" + param_entrada.getID_OUTROS_IMPOSTOS() + "' and " + 
								          "TPPROC = '" + itemINFORRA.getTPPROCRRA( ) + "'" + 
								          " and NRPROC = '" + itemINFORRA.getNRPROCRRA( ) + "' and " + 
								          "TPINSCADVOGADO = '" + itemIDEADVOGADO.getTPINSCADVOGADO( ) + "' and " + 
								          "NRINSCADVOGADO = '" + itemIDEADVOGADO.getNRINSCADVOGADO( ) + "'";

								SQLdoErro = sqlConsulta;

								cmd.execute(sqlConsulta);

								sqlEFDideAdvogado = "insert into EFDideAdvogado(ID, TPPROC, NRPROC, TPINSCADVOGADO, "+
									"NRINSCADVOGADO, VLRADVOGADO )"+
									"values('" + param_entrada.getID_OUTROS_IMPOSTOS( ) + "',"+ 
									"'" + itemINFORRA.getTPPROCRRA( ) + "',"+ 
									"'" + itemINFORRA.getNRPROCRRA().trim( ) + "'," +
									"'" + itemIDEADVOGADO.getTPINSCADVOGADO( ) + "'," +
									"'" + itemIDEADVOGADO.getNRINSCADVOGADO().trim( ) + "',"+
									"'" + Rotinas.trataCasasDecimaisGravar(itemIDEADVOGADO.getVLRADVOGADO()) + "'"+
									")";

								SQLdoErro = sqlEFDideAdvogado;

								cmd.execute(sqlEFDideAdvogado);
							}							
						}

						// ==========================================
						// INFOPROCJUD
						// ==========================================
						for(INFOPROCJUD itemINFOPROCJUD: itemPGTO.getINFOPROCJUD()) {
							// Trata Data
							if (itemINFOPROCJUD.getDTDECISAO().contains("-") ) {
								sData = "'" + Rotinas.trataDataGravar(itemINFOPROCJUD.getDTDECISAO()) + "'";
							} 

							sqlConsulta = "select ID from EFDevtTabProcesso " +
									"\t   WHERE (TPPROC = " + itemINFOPROCJUD.getTPPROCJUD( ) + " ) AND " + 
									"\t\t\t " + "(NRPROC = '" + itemINFOPROCJUD.getNRPROCJUD() + "') ";
							
							SQLdoErro = sqlConsulta;

							cursor = cmd.executeQuery(sqlConsulta);

							if (cursor.next()) {							
								sIDPROC = cursor.getString("ID");
							}
							cursor.close();


							sqlEFDidePrestServTomProc = "insert into EFDidePrestServTomProc("+ 
								" IDINSC,      TPINSC,      NRINSC,      CODSUSP,     " + 
								"IDPROC,      TPPROC,      NRPROC,      IDTIPPROC,   VALORPRINC "+
								"   ) values (  '" + param_entrada.getID_OUTROS_IMPOSTOS( ) + "', "+ 
								"1," +						
								"'" + itemIDEESTAB.getNRINSC().trim( ) + "',"+
								itemINFOPROCJUD.getCODSUSP().trim( ) + ","+
								"'" + sIDPROC + "',"+ 
								itemINFOPROCJUD.getTPPROCJUD( ) +","+
								"'" + itemINFOPROCJUD.getNRPROCJUD().trim( ) + "'," +							
								"3, "+ Rotinas.trataCasasDecimaisGravar(itemINFOPROCJUD.getVLRDESPADVOGADOS())+")";

							SQLdoErro = sqlEFDidePrestServTomProc;

							cmd.execute(sqlEFDidePrestServTomProc);
							
							for( IDEADVOGADO itemIDEADVOGADO : itemINFOPROCJUD.getIDEADVOGADO()) {
								sqlConsulta = "delete from EFDideAdvogado " +
								          "where id = '" + param_entrada.getID_OUTROS_IMPOSTOS() + "' and " + 
								          "TPPROC = '" + itemINFOPROCJUD.getTPPROCJUD( ) + "'" + 
								          " and NRPROC = '" + itemINFOPROCJUD.getNRPROCJUD( ) + "' and " + 
								          "TPINSCADVOGADO = '" + itemIDEADVOGADO.getTPINSCADVOGADO( ) + "' and " + 
								          "NRINSCADVOGADO = '" + itemIDEADVOGADO.getNRINSCADVOGADO( ) + "'";

								SQLdoErro = sqlConsulta;

								cmd.execute(sqlConsulta);

								sqlEFDideAdvogado = "insert into EFDideAdvogado(ID, TPPROC, NRPROC, TPINSCADVOGADO, "+
									"NRINSCADVOGADO, VLRADVOGADO )"+
									"values('" + param_entrada.getID_OUTROS_IMPOSTOS( ) + "',"+ 
									"'" + itemINFOPROCJUD.getTPPROCJUD( ) + "',"+ 
									"'" + itemINFOPROCJUD.getNRPROCJUD().trim( ) + "'," +
									"'" + itemIDEADVOGADO.getTPINSCADVOGADO( ) + "'," +
									"'" + itemIDEADVOGADO.getNRINSCADVOGADO().trim( ) + "',"+
									"'" + Rotinas.trataCasasDecimaisGravar(itemIDEADVOGADO.getVLRADVOGADO()) + "'"+
									")";

								SQLdoErro = sqlEFDideAdvogado;

								cmd.execute(sqlEFDideAdvogado);
								
							}							
						}
					}
				}
			}

			cmd.close();
			db.close();

			resposta.setErro(0);
			resposta.setMensagem("Dados gravados com sucesso!");
			Log.GravaLog("GravarOutrosImpostosDAO - Fim");

			return resposta;

		} catch (Exception e) {
			Log.GravaLog("GravarOutrosImpostosDAO - ERRO: " + e.getMessage());
			Log.GravaLog("GravarOutrosImpostosDAO - SQL:" + SQLdoErro);
			resposta.setErro(6);
			resposta.setMensagem(e.getMessage());
			return resposta;
		}
	}
}
