/*
 * Builds a ConsultaOutrosImpostosResponse from four variants of one SQL query over tnfcanfen rows
 * and turns each result row into an OutrosImpostos object. Each object holds nested establishment,
 * payment, RRA, judicial-process and lawyer data. consultaOutrosImpostos opens the connection,
 * builds the request filters and creates the Statement cmd. For each variant it stores the result
 * in cursorGeral and calls processaConsulta, which reads that cursor, runs child queries on new
 * Statements of cmd's connection and appends to list_impostos. These static fields are the only
 * link between the two methods, so list_impostos must be created and cmd and cursorGeral assigned
 * before processaConsulta runs.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaOutrosImpostosRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaOutrosImpostosResponse;
import br.com.belrelia.linxefdreinfws.modelo.EMPRESAS;
import br.com.belrelia.linxefdreinfws.modelo.IDEADVOGADO;
import br.com.belrelia.linxefdreinfws.modelo.IDEESTAB;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCJUD;
import br.com.belrelia.linxefdreinfws.modelo.INFORRA;
import br.com.belrelia.linxefdreinfws.modelo.OutrosImpostos;
import br.com.belrelia.linxefdreinfws.modelo.PGTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * All state is kept in static fields, shared by every run of processaConsulta within one call;
 * consultaOutrosImpostos is synchronized, so no two calls use them at once.
 */
public class ConsultaOutrosImpostosDAO {

	
	/**
	 * Assigned by consultaOutrosImpostos to the result of each of the four main queries just
	 * before processaConsulta reads it, then read forward to the end.
	 */
	static ResultSet cursorGeral = null;
	/**
	 * cursorInforra and cursorProcjud are closed at the end of consultaOutrosImpostos only when
	 * non-null, which is why processaConsulta resets them to null before deciding whether to run
	 * their queries.
	 */
	static ResultSet cursorInforra = null;
	static ResultSet cursorAdvogado = null;
	static ResultSet cursorProcjud = null;
	/**
	 * One Statement, created in consultaOutrosImpostos, runs the four main queries. Each child query
	 * of processaConsulta runs on a Statement of its own, so it does not close the cursor it reads.
	 */
	static Statement cmd;
	
	
	/**
	 * Scratch objects rebuilt for each row. Only list_impostos keeps results across rows and
	 * across the four query variants.
	 */
	static OutrosImpostos impostos;
	/**
	 * Created fresh at the start of each consultaOutrosImpostos call, appended to by every
	 * processaConsulta run and handed to the response as is.
	 */
	static List<OutrosImpostos> list_impostos;
	
	static IDEESTAB ideestab;
	static List<IDEESTAB> list_ideestab;
	
	static PGTO pgto;
	static List<PGTO> list_pgto;
	
	/**
	 * inforra/list_inforra hold rows of the idtipproc = 2 query; procjud/list_procjud hold rows of
	 * the idtipproc = 1 query. list_advogado is reused for the lawyers of whichever of the two is
	 * being built.
	 */
	static INFORRA inforra;
	static List<INFORRA> list_inforra;
	
	static INFOPROCJUD procjud;
	static List<INFOPROCJUD> list_procjud;
	
	static IDEADVOGADO advogado;
	static List<IDEADVOGADO> list_advogado;

	
	
	/**
	 * Percorre o cursorGeral e acrescenta em list_impostos um registro por linha,
	 * com estabelecimento, pagamento, RRA, processos judiciais e advogados.
	 */
	private static void processaConsulta() throws SQLException {
		
		Log.GravaLog("ConsultaOutrosImpostosDAO - Inicio");
		
		String sqlInforra = "";
		String sqlAdvogado = "";
		String sqlProcjud = "";
		
		try {
			
			// Reads cursorGeral forward once. After this loop the cursor is at its end, so the
			// caller must run a new query before the next call.
			while (cursorGeral.next()) {
				
				//***************
				//IDEOUTROSIMPOSTOS
				//***************
				impostos = null;
				// A new object is needed on every row because the previous one is already inside
				// list_impostos. Reusing it would overwrite that entry.
				impostos = new OutrosImpostos();
				
				// "id" is the query's alias for pgtoPfpj.ID, while ID_OUTROS_IMPOSTOS is pgto.ID.
				// The two come from different joined tables and can differ or be empty
				// independently.
				impostos.setID(cursorGeral.getString("id").trim());

				impostos.setID_OUTROS_IMPOSTOS(cursorGeral.getString("ID_OUTROS_IMPOSTOS").trim());
				// getInt returns 0 for SQL NULL under JDBC, so integer fields missing in the
				// database arrive here as 0.
				impostos.setINDRETIF(cursorGeral.getInt("indretif"));
				impostos.setNRRECIBO(cursorGeral.getString("nrrecibo").trim());
				impostos.setPERAPUR(cursorGeral.getString("perapur").trim());
				impostos.setTPAMB(cursorGeral.getInt("tpamb"));
				impostos.setPROCEMI(cursorGeral.getInt("procemi"));
				impostos.setVERPROC(cursorGeral.getString("verproc").trim());
				impostos.setTPINSC(cursorGeral.getInt("tpinsc"));
				impostos.setNRINSC(cursorGeral.getString("nrinsc").trim());
				impostos.setCODPGTO(cursorGeral.getInt("codpgto"));
				impostos.setTPINSCBENEF(cursorGeral.getInt("tpinscbenef"));
				impostos.setNRINSCBENEF(cursorGeral.getString("nrinscbenef").trim());
				impostos.setNMRAZAOBENEF(cursorGeral.getString("nmrazaobenef").trim());
				impostos.setPAISRESID(cursorGeral.getString("paisresid").trim());
				impostos.setDSCLOGRAD(cursorGeral.getString("dsclograd").trim());
				impostos.setNRLOGRAD(cursorGeral.getString("nrlograd").trim());
				impostos.setCOMPLEM(cursorGeral.getString("complem").trim());
				impostos.setBAIRRO(cursorGeral.getString("bairro").trim());
				impostos.setCIDADE(cursorGeral.getString("cidade").trim());
				impostos.setCODPOSTAL(cursorGeral.getString("codpostal").trim());
				impostos.setINDNIF(cursorGeral.getInt("indnif"));
				impostos.setNIFBENEF(cursorGeral.getString("nifbenef").trim());
				impostos.setRELFONTEPAGAD(cursorGeral.getString("relfontepagad").trim());
				impostos.setDTLAUDO(cursorGeral.getString("dtlaudo").trim());

				//***************
				//IDEESTAB
				//***************
				ideestab = null;
				// Each row gets its own one-element establishment list. Nothing is merged across
				// rows, even when two rows share the same establishment.
				ideestab = new IDEESTAB();
				list_ideestab = null;
				list_ideestab = new ArrayList<IDEESTAB>();

				// tpinscServTom and nrinscServtom come from pServT when it joined. Otherwise the
				// query derives them from the supplier's jur or fis row.
				ideestab.setTPINSC(cursorGeral.getInt("tpinscServTom"));
				ideestab.setNRINSC(cursorGeral.getString("nrinscServtom").trim());
				ideestab.setNMRAZAOESTAB(cursorGeral.getString("nmrazaoestab").trim());
				ideestab.setTPRENDIMENTO(cursorGeral.getInt("tprendimento"));
				ideestab.setFORMATRIBUTACAO(cursorGeral.getString("formatributacao").trim());
				// The query wraps vlrpgto and vlrret in nvl(...,0), so a row without a joined
				// pServT still passes a BigDecimal zero here rather than null.
				ideestab.setVLRPGTO(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrpgto")));
				ideestab.setVLRRET(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrret")));
				
				//***************
				//PGTOS
				//***************
				pgto = null;
				pgto = new PGTO();
				list_pgto = null;
				list_pgto = new ArrayList<PGTO>();
				
				// dtpgto arrives as '' when no pgtoPfpj row joined. It is passed through
				// Rotinas.formataData like the request dates.
				pgto.setDTPGTO(Rotinas.formataData(cursorGeral.getString("dtpgto")));
				pgto.setINDSUSPEXIG(cursorGeral.getString("indsuspexig").trim());
				pgto.setVLRRENDTRIBUTAVEL(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrrendtributavel")));
				pgto.setVLRIRRF(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrirrf")));
				pgto.setVLRCOMPANOCALEND(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrcompanocalend")));
				pgto.setVLRCOMPANOANT(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrcompanoant")));
				pgto.setVLRDEPJUDICIAL(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrdepjudicial")));
				// The query renames pgtoPfpj.VLRRET to vlrretPfPj because pServT.VLRRET is already
				// selected as vlrret. Using "vlrret" here would store the establishment value in
				// the payment.
				pgto.setVLRRET(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrretPfPj")));
				
				//***************
				//INFORRA
				//***************				
				cursorInforra = null;
				// Child RRA and judicial-process queries run only when a pgtoPfpj row supplied an
				// id. Rows without one end with a PGTO that has neither list set.
				if (!cursorGeral.getString("id").equals("")) {
					
					// Selects efdideprestservtomproc rows with idtipproc = 2 whose idinsc shares
					// its first 31 characters with this id. The RRA join also requires
					// VLRDESPCUSTAS > 0, so when that value is zero the RRA columns are null and
					// the nvl defaults apply. The id must have at least 31 characters: a shorter
					// one makes substring throw StringIndexOutOfBoundsException. That exception is
					// not an SQLException, so it leaves this method and reaches the caller's
					// catch, which reports ERRO 3.
					sqlInforra = "select RRA.id,"
							+ "nvl(RRA.tpproc, 0) tpProcRRA, "
							+ "nvl(RRA.nrproc, '') nrProcRRA, "
							+ "nvl(RRA.codsusp, '') codSuspRRA, "
							+ "nvl(RRA.indsusp, '') indSuspRRA, "
							+ "nvl(RRA.dtdecisao, '') dtDecisaoRRA, "
							+ "nvl(RRA.inddeposito, '') indDepositoRRA, "
							+ "nvl(tabProc.ufvara, '') ufVara, "
							+ "nvl(tabProc.codmunic, 0) codMunic, "
							+ "nvl(tabProc.idvara, '') idVara, "
							+ "nvl(tabProc.indautoria, 0) indAutoria, "
							+ "nvl(PrestServTom.natrra, 0) natrra, "
							+ "nvl(PrestServTom.QTDMESESRRA, 0) qtdmesesrra, "
							+ "nvl(PrestServTom.VLRDESPCUSTAS, 0) vlrdespcustasRRA, "
							+ "nvl(PrestServTom.VLRDESPADVOGADOS, 0) vlrdespadvogadosRRA "
						+ "from efdideprestservtomproc PrestServTom "
					+ "\tleft join efdevttabprocesso tabProc on "
					+ "            tabProc.id = PrestServTom.idproc and "
					+ "            tabProc.tpproc = PrestServTom.tpproc and "
					+ "            tabProc.nrproc =  PrestServTom.nrproc "
					+ " "
					+ "\tleft join efdinfoprocjudrra RRA on "
					+ "            RRA.id = tabProc.id and "
					+ "            RRA.tpproc = tabProc.tpproc and "
					+ "            RRA.nrproc = tabProc.nrproc and "
					+ "            PrestServTom.VLRDESPCUSTAS > 0 "
				+ "where PrestServTom.idtipproc = 2 and "
				+ "\t\t(substring(PrestServTom.idinsc from 1 for 31) "
				+ "LIKE '" + cursorGeral.getString("id").substring(0, 31) + "%')";
					
					cursorInforra = null;
					cursorInforra = cmd.getConnection().createStatement().executeQuery(sqlInforra);	
					
					Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Inforra: " + sqlInforra);
					
					// Left null until the first row arrives. An empty result therefore leaves
					// list_inforra null and pgto without INFORRA.
					list_inforra = null;
					while (cursorInforra.next()) {
						
						if (list_inforra == null) {
							list_inforra = new ArrayList<INFORRA>();
						}
						
						inforra = null;
							inforra = new INFORRA();
							inforra.setTPPROCRRA(cursorInforra.getInt("tpProcRRA"));
							inforra.setNRPROCRRA(cursorInforra.getString("nrProcRRA").trim());
							inforra.setCODSUSP(cursorInforra.getString("codSuspRRA").trim());
							inforra.setINDSUSP(cursorInforra.getString("indSuspRRA").trim());
							inforra.setDTDECISAO(cursorInforra.getString("dtDecisaoRRA").trim());
							inforra.setINDDEPOSITO(cursorInforra.getString("indDepositoRRA").trim());
							inforra.setUFVARA(cursorInforra.getString("ufVara").trim());
							inforra.setCODMUNIC(cursorInforra.getInt("codMunic"));
							inforra.setIDVARA(cursorInforra.getString("idVara").trim());
							inforra.setINDAUTORIA(cursorInforra.getInt("indAutoria"));
							// natrra is read as a string even though its nvl default in the query
							// is the number 0.
							inforra.setNATRRA(cursorInforra.getString("natrra").trim());
							inforra.setQTDMESESRRA(cursorInforra.getInt("qtdmesesrra"));
							inforra.setVLRDESPCUSTAS(Rotinas.formataCasasDecimais(cursorInforra.getBigDecimal("vlrdespcustasRRA")));
							inforra.setVLRDESPADVOGADOS(Rotinas.formataCasasDecimais(cursorInforra.getBigDecimal("vlrdespadvogadosRRA")));
						
						
							//***************
							//ADVOGADO
							//***************
							
							list_advogado = null;
							// Finds the lawyers of this RRA row by id, tpproc and nrproc. The id
							// is read as an int and placed inside quotes, and every quote in
							// nrproc is doubled. For example, a process number O'1 becomes the
							// literal 'O''1'.
							sqlAdvogado = "select nvl(advogado.TPINSCADVOGADO, 0) tpinscadvogado, "
									+ "nvl(advogado.NRINSCADVOGADO,'') nrinscadvogado, "
									+ "nvl(advogado.VLRADVOGADO,'0') vlradvogado "
									+ "from efdideAdvogado advogado "
								+ "where  advogado.id = '" + cursorInforra.getInt("id") + "' and "
								+ "       advogado.tpproc = " + cursorInforra.getInt("tpProcRRA") + " and "
								+ "       advogado.nrproc = '" + 
								cursorInforra.getString("nrProcRRA").trim().replace("'", "''") + "'";
							
							
							cursorAdvogado = null;							
							// Runs once per RRA row, so the number of lawyer queries grows with
							// the number of RRA rows found for each main row.
							cursorAdvogado = cmd.getConnection().createStatement().executeQuery(sqlAdvogado);
							
							while(cursorAdvogado.next()) {				
								if (list_advogado == null) {
									list_advogado = new ArrayList<IDEADVOGADO>();
								}
								advogado = null;
								advogado = new IDEADVOGADO();
								advogado.setTPINSCADVOGADO(cursorAdvogado.getInt("tpinscadvogado"));
								advogado.setNRINSCADVOGADO(cursorAdvogado.getString("nrinscadvogado").trim());
								advogado.setVLRADVOGADO(Rotinas.formataCasasDecimais(cursorAdvogado.getBigDecimal("vlradvogado")));
								
								list_advogado.add(advogado);
							}
							// An empty lawyer result leaves IDEADVOGADO unset on this RRA entry
							// instead of assigning an empty list.
							if (list_advogado != null && list_advogado.size() >0) 
								inforra.setIDEADVOGADO(list_advogado);

					
							if (inforra != null) {
								list_inforra.add(inforra);
							}
					}
					
					//***************
					//INFOPROCJUD
					//***************
					
					cursorProcjud = null;
					// This test repeats the enclosing one, so it holds whenever this point is
					// reached.
					if (!cursorGeral.getString("id").equals("")) {
						list_procjud = null;
					
						// Same joins and 31-character prefix match as the RRA query, but for
						// idtipproc = 1. It selects INDORIGEMRECURSOS and CNPJORIGEMRECURSOS in
						// place of natrra and qtdmesesrra, so the column aliases differ between
						// the two result sets.
						sqlProcjud = "select RRA.id, nvl(RRA.tpproc, 0) tpProcRRA, nvl(RRA.nrproc, '') nrProcRRA, nvl(RRA.codsusp, '') codSuspRRA, "
							+ "nvl(RRA.indsusp, '') indSuspRRA, nvl(RRA.dtdecisao, '') dtDecisaoRRA, nvl(RRA.inddeposito, '') indDepositoRRA, "
							+ "nvl(tabProc.ufvara, '') ufVara, nvl(tabProc.codmunic, 0) codMunic, nvl(tabProc.idvara, '') idVara, nvl(tabProc.indautoria, 0) indAutoria, "
							+ "nvl(PrestServTom.INDORIGEMRECURSOS, 0) origrecursos, nvl(PrestServTom.VLRDESPCUSTAS, 0) vlrdespcustasRRA, "
							+ "nvl(PrestServTom.VLRDESPADVOGADOS, 0) vlrdespadvogadosRRA, nvl(PrestServTom.CNPJORIGEMRECURSOS, 0) cnpjorigrecursos "
							+ "from efdideprestservtomproc PrestServTom "
							+ "\tleft join efdevttabprocesso tabProc on "
							+ "            tabProc.id = PrestServTom.idproc and "
							+ "            tabProc.tpproc = PrestServTom.tpproc and "  
							+ "            tabProc.nrproc =  PrestServTom.nrproc  " 
							+ "\tleft join efdinfoprocjudrra RRA on "
							+ "            RRA.id = tabProc.id and "
							+ "            RRA.tpproc = tabProc.tpproc and "    
							+ "            RRA.nrproc = tabProc.nrproc and "    
							+ "            PrestServTom.VLRDESPCUSTAS > 0 "
							+ "where PrestServTom.idtipproc = 1 and "
							+ "\t\t(substring(PrestServTom.idinsc from 1 for 31) "
							+ "LIKE '" + cursorGeral.getString("id").substring(0, 31) + "%')";
				
						cursorProcjud = cmd.getConnection().createStatement().executeQuery(sqlProcjud);	
						Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Processo Judicial: " + sqlProcjud);
						
						while (cursorProcjud.next()) {
	
						procjud = null;
							procjud = new INFOPROCJUD();
							
							// Created lazily, as with list_inforra, so no rows means pgto gets no
							// INFOPROCJUD.
							if (list_procjud == null) {
								list_procjud = new ArrayList<INFOPROCJUD>();
							}
							
							procjud.setTPPROCJUD(cursorProcjud.getInt("tpProcRRA"));
							procjud.setNRPROCJUD(cursorProcjud.getString("nrProcRRA").trim());
							procjud.setCODSUSP(cursorProcjud.getString("codSuspRRA").trim());
							procjud.setINDSUSP(cursorProcjud.getString("indSuspRRA").trim());
							procjud.setDTDECISAO(cursorProcjud.getString("dtDecisaoRRA"));
							procjud.setINDDEPOSITO(cursorProcjud.getString("indDepositoRRA").trim());
							procjud.setUFVARA(cursorProcjud.getString("ufVara").trim());
							procjud.setCODMUNIC(cursorProcjud.getInt("codMunic"));
							procjud.setIDVARA(cursorProcjud.getString("idVara").trim());
							procjud.setINDAUTORIA(cursorProcjud.getInt("indAutoria"));
							procjud.setINDORIGEMRECURSOS(cursorProcjud.getInt("origrecursos"));
							procjud.setVLRDESPCUSTAS(Rotinas.formataCasasDecimais(cursorProcjud.getBigDecimal("vlrdespcustasRRA")));
							procjud.setVLRDESPADVOGADOS(Rotinas.formataCasasDecimais(cursorProcjud.getBigDecimal("vlrdespadvogadosRRA")));
							procjud.setCNPJORIGEMRECURSOS(cursorProcjud.getString("cnpjorigrecursos").trim());
							
							//***************
							//ADVOGADO - PROCESSO JUDICIAL
							//***************
							
							list_advogado = null;
							// Same lawyer lookup as for RRA entries, keyed on this
							// judicial-process row's id, tpproc and nrproc, with quotes in nrproc
							// doubled.
							sqlAdvogado = "select nvl(advogado.TPINSCADVOGADO, 0) tpinscadvogado, "
									+ "nvl(advogado.NRINSCADVOGADO,'') nrinscadvogado, "
									+ "nvl(advogado.VLRADVOGADO,'0') vlradvogado "
									+ "from efdideAdvogado advogado "
								+ "where  advogado.id = '" + cursorProcjud.getInt("id") + "' and "
								+ "       advogado.tpproc = " + cursorProcjud.getInt("tpProcRRA") + " and "
								+ "       advogado.nrproc = '" + 
								cursorProcjud.getString("nrProcRRA").trim().replace("'", "''") + "'";
							
							
							cursorAdvogado = null;							
							cursorAdvogado = cmd.getConnection().createStatement().executeQuery(sqlAdvogado);
							
							while(cursorAdvogado.next()) {				
								if (list_advogado == null) {
									list_advogado = new ArrayList<IDEADVOGADO>();
								}
								advogado = null;
								advogado = new IDEADVOGADO();
								advogado.setTPINSCADVOGADO(cursorAdvogado.getInt("tpinscadvogado"));
								advogado.setNRINSCADVOGADO(cursorAdvogado.getString("nrinscadvogado").trim());
								advogado.setVLRADVOGADO(Rotinas.formataCasasDecimais(cursorAdvogado.getBigDecimal("vlradvogado")));
								
								list_advogado.add(advogado);
							}
							// A process with no lawyers keeps IDEADVOGADO unset rather than
							// holding an empty list.
							if (list_advogado != null && list_advogado.size() >0) 
								procjud.setIDEADVOGADO(list_advogado);
						
							if (procjud != null) {
								list_procjud.add(procjud);
							}
						
						}
						
					}
					
					// Empty child lists are never attached, so consumers see these properties as
					// unset whenever a child query returned nothing.
					if (list_inforra != null)
						if (list_inforra.size() > 0) {
							pgto.setINFORRA(list_inforra);
						}
					
					if (list_procjud != null)
						if (list_procjud.size() > 0) {
							pgto.setINFOPROCJUD(list_procjud);
						}
											
				}
	
				// pgto was created earlier in this iteration and is never reset to null, so
				// list_pgto and list_ideestab each end with exactly one element. Every
				// OutrosImpostos therefore carries one IDEESTAB holding one PGTO.
				if (pgto != null) {
					list_pgto.add(pgto);
				}
				
				if (list_pgto.size() >0) 
					ideestab.setPGTO(list_pgto);
				
				if (ideestab != null) {
					list_ideestab.add(ideestab);
				}
				if (list_ideestab.size() >0) {
					impostos.setIDEESTAB(list_ideestab);
				}
				// Rows from all four query variants go into the same list in the order the
				// variants run. A tnfcanfen row matched by two variants appears twice.
				list_impostos.add(impostos);
				
				
			}
			Log.GravaLog("ConsultaOutrosImpostosDAO - Fim");
			
		} catch (SQLException e) {
			// An SQLException ends reading at the failing row and goes on to the caller, which
			// reports ERRO 3.
			e.printStackTrace();
			throw e;
		}
		
	}
	
    /**
     * On success the response carries every row from the four variants. A connection failure
     * returns ERRO 6, and any later exception returns ERRO 3. In both error cases OUTROSIMPOSTOS
     * is null.
     */
    public static synchronized ConsultaOutrosImpostosResponse consultaOutrosImpostos(
    		ConsultaOutrosImpostosRequest param_entrada, ServletContext servletContext) {
    	
    	ConsultaOutrosImpostosResponse retorno = null;
    	retorno = new ConsultaOutrosImpostosResponse();
    	
    	// Declared outside the try blocks so the catch can log the text of the last main query
    	// that was built.
    	String sqlGeral = "";	    
	    String sqlGeralCampos = "";
	    String sqlGeralComplementoWhere = "";
	    String sqlGeralTabelas = "";    
	    String filiaisCNPJ = "";
	    String filialCNPJ_Aux = "";	    
	    String dataInicial = "";
	    String dataFinal = "";
	    String iD = "";
    	
    	
		Connection bd = null;	
		try {			
			// Any exception from opening the connection is reported as ERRO 6, with the driver's
			// message appended, before any SQL is built.
			bd = Conexao.getConnection(servletContext);
		}catch(Exception erro) {
			
			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n" +
			             "Mensagem completa do erro:\n" +
			             erro.getMessage();
			Log.GravaLog("ConsultaOutrosImpostosDAO - " + msg);
			retorno.setOUTROSIMPOSTOS(null);
			retorno.setERRO(6);
			retorno.setMENSAGEM(msg);
			return retorno;
		}
		try {
			
			// Replaces the list of any earlier call, since the field is static.
			list_impostos = new ArrayList<OutrosImpostos>();	
			

		    // A null request date leaves the string empty, and the matching filter is then left
		    // out of the WHERE clause.
		    if (param_entrada.getDATAINICIAL() != null) dataInicial = Rotinas.formataData(param_entrada.getDATAINICIAL());
		    if (param_entrada.getDATAFINAL() != null) dataFinal = Rotinas.formataData(param_entrada.getDATAFINAL());
		    if (param_entrada.getID() != null) iD = param_entrada.getID().trim();
			    		    
		    // Every company with a non-empty CNPJ adds one numeric value to an IN list. If
		    // param_entrada itself is null, the earlier getDATAINICIAL call has already thrown and
		    // the catch reports it.
		    for(EMPRESAS d : param_entrada.getEMPRPESAS()) {
		    	if (d.getCNPJ() != null && !d.getCNPJ().equals(""))
		    	{
		    		filialCNPJ_Aux = d.getCNPJ().replace(".", "");    		
		    		filialCNPJ_Aux = filialCNPJ_Aux.replace("/", "");
		    		filialCNPJ_Aux = filialCNPJ_Aux.replace("-", "");
		    		filialCNPJ_Aux = filialCNPJ_Aux.trim();	
		    		// Dots, slashes and hyphens are stripped and quotes doubled. For example,
		    		// "1.2/3-4" becomes "1234" and adds " cast('1234' as float)," to the list.
		    		filiaisCNPJ += " cast('"+filialCNPJ_Aux.replace("'", "''")+"' as float)," ;
		    	}
		    }
		    
		    filiaisCNPJ = filiaisCNPJ.trim();
		    // Drops the trailing comma left by the last entry. Two companies 1 and 2 end as
		    // "cast('1' as float), cast('2' as float)".
		    if (!filiaisCNPJ.equals("")) filiaisCNPJ = filiaisCNPJ.substring(0, filiaisCNPJ.length()-1);  
		    // Both sides are cast to float, so a stored number and a cleaned request value match
		    // regardless of formatting characters or leading zeros.
		    if (!filiaisCNPJ.equals("")) sqlGeralComplementoWhere += " and cast(filial.filialnrocgc as float) in ("+filiaisCNPJ+")";
		    
		    // Emission values are compared with the request dates in the form produced by
		    // Rotinas.formataData. The bounds are inclusive on both ends.
		    if (!dataInicial.equals("")) sqlGeralComplementoWhere += " and canfen.canfendatemissao >= ('"+dataInicial.replace("'", "''")+"')";  
		    if (!dataFinal.equals("")) sqlGeralComplementoWhere += " and canfen.canfendatemissao <= ('"+dataFinal.replace("'", "''")+"')";    
		    // Keeps rows whose pgto.id is at most the given id. Under SQL rules a row where pgto
		    // did not join has a null pgto.id, fails the comparison and is dropped whenever an ID
		    // is given.
		    if (!iD.equals("")) sqlGeralComplementoWhere += " and pgto.id <= ('"+iD.replace("'", "''")+"')";  
		    		    
			// Created after the filters are built. Every statement from here on, including the
			// child queries in processaConsulta, runs on it.
			cmd = bd.createStatement();
			// The later replaceAll calls look for the exact texts "canfen.canfenvlrirrf" and
			// "1708" in this string to switch variants. Rewriting either text here would stop the
			// swap. In this first form, vlrirrf falls back to canfenvlrirrf and codpgto defaults
			// to 1708. perapur falls back to characters 1–4 and 5–6 of canfendatemissao joined by
			// '-'. tpinsc falls back to 1 when the supplier has a jur row and 2 otherwise.
			sqlGeralCampos = "Select"+
					" nvl(canfen.filialcod, '') filialcod,"+
					" canfen.canfendesserie,"+
					" canfen.canfennum,"+
					" canfen.fornecnro,"+
					" nvl(pgtoPfpj.ID, '') id,"+
					" nvl(pgto.ID, '') ID_OUTROS_IMPOSTOS,"+
					" nvl(pgto.INDRETIF, 0) indretif,"+
					" nvl(pgto.NRRECIBO, ' ') nrrecibo, "+
					" case when pgto.PERAPUR is null then substring(canfen.canfendatemissao from 1 for 4) || '-' || substring(canfen.canfendatemissao from 5 for 2) else pgto.PERAPUR end perapur,"+
					" nvl(pgto.TPAMB, 0) tpamb, "+
					" nvl(pgto.PROCEMI, 0) procemi,"+
					" nvl(pgto.VERPROC, '') verproc, "+
					" case"+
					"    when pgto.TPINSC is null then"+
					"     case"+
					"        when not jur.forjurnrocgc is null then"+
					"        1 "+
					"      else"+
					"        2"+
					"     end"+
					"    else"+
					"     nvl(pgto.TPINSC, 1) end tpinsc,"+
					" case"+
					"    when pgto.NRINSC is null then"+
					"     case"+
					"        when not jur.forjurnrocgc is null then"+
					"        cast(nvl(Lpad(jur.forjurnrocgc, 15, '0'),0) as decimal(14,0)) "+
					"      else"+
					"        cast(nvl(Lpad(fis.forfisnrocpf, 12, '0'),0) as decimal(11,0))"+
					"     end"+
					"    else"+
					"     nvl(pgto.NRINSC, '') end NRINSC,"+
					" nvl(pgto.CODPGTO, 1708) codpgto,"+
					" nvl(pgto.TPINSCBENEF, 1) tpinscbenef,"+
					" case when pgto.NRINSCBENEF is null then cast(filial.filialnrocgc as decimal(14,0)) else cast(pgto.NRINSCBENEF as decimal(14,0)) end nrinscbenef,"+
					" case when pgto.NMRAZAOBENEF is null then filial.filialnom else nvl(pgto.NMRAZAOBENEF, ' ') end nmrazaobenef,"+
					" nvl(pgto.PAISRESID, '') paisresid,"+
					" nvl(pgto.DSCLOGRAD, '') dsclograd,"+
					" nvl(pgto.NRLOGRAD, '') nrlograd,"+
					" nvl(pgto.COMPLEM, '') complem,"+
					" nvl(pgto.BAIRRO, '') bairro,"+
					" nvl(pgto.CIDADE, '') cidade,"+
					" nvl(pgto.CODPOSTAL, '')codpostal,"+
					" nvl(pgto.INDNIF, 0) indnif,"+
					" nvl(pgto.NIFBENEF, '') nifbenef,"+
					" nvl(pgto.RELFONTEPAGAD, '') relfontepagad,"+
					" nvl(pgto.DTLAUDO, '') dtlaudo,"+
					" case"+
					"    when pServT.TPINSC is null then" +
					"     case" +
					"        when not jur.forjurnrocgc is null then"+
					"        1 " +
					"      else" +
					"        2"+ 
					"     end"+
					"    else"+
					"     nvl(pServT.TPINSC, 1) end tpinscServTom,"+
					" case"+
					"    when pServT.NRINSC is null then"+
					"     case"+ 
					"        when not jur.forjurnrocgc is null then"+
					"        cast(nvl(Lpad(jur.forjurnrocgc, 15, '0'),0) as decimal(14,0)) "+
					"      else"+ 
					"        cast(nvl(Lpad(fis.forfisnrocpf, 12, '0'),0) as decimal(11,0))"+
					"     end"+
					"    else"+
					"     nvl(pServT.NRINSC, '') end nrinscServtom,"+
					" fornec.fornecnomrazao nmrazaoestab,"+
					" nvl(pServT.TPRENDIMENTO, 0) tprendimento,"+
					" nvl(pServT.FORMATRIBUTACAO, '') formatributacao,"+
					" nvl(pServT.VLRPGTO, 0) vlrpgto,"+
					" nvl(pServT.VLRRET, 0) vlrret,"+
					" nvl(pgtoPfpj.DTPGTO,'') dtpgto, "+
					" nvl(pgtoPfpj.INDSUSPEXIG,'') indsuspexig,"+
					" nvl(pgtoPfpj.VLRRENDTRIBUTAVEL, 0) vlrrendtributavel,"+
					" nvl(pgtoPfpj.VLRIRRF, canfen.canfenvlrirrf) vlrirrf,"+
					" nvl(pgtoPfpj.VLRCOMPANOCALEND, 0) vlrcompanocalend,"+
					" nvl(pgtoPfpj.VLRCOMPANOANT, 0) vlrcompanoant,"+
					" nvl(pgtoPfpj.VLRDEPJUDICIAL, 0) vlrdepjudicial,"+
					" nvl(pgtoPfpj.VLRRET, 0) vlrretPfPj ";
					
			// pgto is matched to the supplier by comparing its nrinsc with forjurnrocgc, or with
			// forfisnrocpf when there is no jur row, all as decimal(14,0). pServT joins on
			// pgto.id, and pgtoPfpj on the first 31 characters of id plus tpinsc and nrinsc.
			// Because every join is a left join, each tnfcanfen row that passes the WHERE clause
			// yields at least one result row even with no EFD data.
			sqlGeralTabelas = " from tnfcanfen canfen "+
				  "  left join tglfilial filial on"+
				  "        filial.filialcod = canfen.filialcod "+
				  "  left join tglfornec fornec on fornec.fornecnro = canfen.fornecnro "+
				  "  left join tglforjur jur on  jur.fornecnro = canfen.fornecnro "+ 
				  "  left join tglforfis fis on  fis.fornecnro = canfen.fornecnro "+ 
				  "  left join EFDevtPgtosDivs pgto on"+
				  "        cast(nvl(Lpad(pgto.nrinsc, 15, '0'),0) as decimal(14,0)) = cast("+
				  "        (case"+
				  "            when not jur.forjurnrocgc is null then"+
				  "                jur.forjurnrocgc "+
				  "            else"+
				  "                 fis.forfisnrocpf"+
				  "        end) as decimal(14,0))"+
				  "   left join EFDidePrestServTom pServT on"+
				  "    pServT.id = pgto.id "+
				  "  left join efdpgtopfpj pgtoPfpj on"+
				  "    (substring(pgtoPfpj.id from 1 for 31) LIKE (substring(pServT.id from 1 for 31))) and"+
				  "    pgtoPfpj.tpinsc = pServT.tpinsc and"+
				  "    pgtoPfpj.nrinsc = pServT.nrinsc"+
				  "   left join efdnfs nfs on"+
				  "    nfs.nrinsc = case"+ 
				  "         when not jur.forjurnrocgc is null then"+
				  "              substr(lpad(jur.forjurnrocgc, 15, '0'), 2, 15)"+
				  "         else"+
				  "              substr(lpad(fis.forfisnrocpf, 12, '0'), 2, 12)"+
				  "         end and"+ 
				  "    nfs.serie = canfen.canfendesserie and"+ 
				  "    nfs.numdocto = canfen.canfennum ";	
					
			// Variant 1 takes rows with no retained values and positive canfenvlrservicos, for
			// suppliers with a tnffoimcs row in force on the emission date. A null or non-positive
			// end date means the range is open up to the current date.
			sqlGeral = sqlGeralCampos + 
			"" + sqlGeralTabelas +
			"where  canfen.canfenvlrpisrf = 0 "+
			"   and canfen.canfenvlrcofinsrf = 0 "+
			"   and canfen.canfenvlrcsllrf = 0 "+
			"   and canfen.canfenvlrirrf = 0 "+
			"   and canfen.canfenvlrservicos > 0 "+
			"   and ( "+
			"            exists (select * "+
			"                    from tnffoimcs tmcs "+
			"                    where tmcs.fornecnro = canfen.fornecnro "+ 
			"                          and canfen.canfendatemissao between tmcs.foimcsdatinivig and "+
			"                                                            ( "+
			"                                                              case "+
			"                                                                when nvl(tmcs.foimcsdatfinvig, 0) > 0 then "+
			"                                                                  tmcs.foimcsdatfinvig "+
			"                                                                else "+
			"                                                                  extract(year from current_date) || "+
			"                                                                  lpad(extract(month from current_date), 2, 0) || "+
			"                                                                  lpad(extract(day from current_date), 2, 0) "+
			"                                                              end "+
			"                                                            ) "+
			"                    ) "+
			"      ) "+
			"   and canfen.tabsitcod <> 17 "+
			"   and canfen.canfenidtlivro = 'S' "+
			"   and canfen.canfenidtefetivada = 'E' ";
		      
		    // Each filter piece starts with " and", so it can be appended directly after the fixed
		    // conditions.
		    if (!sqlGeralComplementoWhere.equals("")) sqlGeral+= sqlGeralComplementoWhere;      
		          
		    Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Geral - 1 | CodPag 1708 - Atributo canfen.CanFenVlrIRRF | verifica tabela tnffoimcs |: " + sqlGeral); 
		    cursorGeral = cmd.executeQuery(sqlGeral);
		    processaConsulta();
		    
			// Switches to variant 2: the vlrirrf fallback becomes the sum of the three other
			// retained values, and the codpgto default becomes 5952. replaceAll treats the pattern
			// as a regex, where '.' matches any character, so the literal text still matches. The
			// replacement contains no '$' or '\', so it is inserted as written.
			sqlGeralCampos = sqlGeralCampos.replaceAll("canfen.canfenvlrirrf", "canfen.canfenvlrpisrf + canfen.canfenvlrcofinsrf + canfen.canfenvlrcsllrf");
			sqlGeralCampos = sqlGeralCampos.replaceAll("1708", "5952");
			
			// Variant 2 also requires all retained values to be zero, but checks tcmfocrpc
			// instead, needing PIS or COFINS flagged 'S' in force on the emission date. A supplier
			// in both tables has its rows returned by variants 1 and 2.
			sqlGeral = sqlGeralCampos + 
			"" + sqlGeralTabelas +
			"where  canfen.canfenvlrpisrf = 0 "+
			"   and canfen.canfenvlrcofinsrf = 0 "+
			"   and canfen.canfenvlrcsllrf = 0 "+
			"   and canfen.canfenvlrirrf = 0 "+
			"   and canfen.canfenvlrservicos > 0 "+
			"   and ( "+
			"          ( "+
			"              exists( "+
			"                     select * "+
			"                      from tcmfocrpc trpc "+
			"                      where trpc.fornecnro = canfen.fornecnro and (trpc.focrpcidtpis = 'S' or trpc.focrpcidtcofins = 'S') "+
			"                            and canfen.canfendatemissao between trpc.focrpcdatinivig and "+
			"                                                              ( "+
			"                                                                case "+
			"                                                                  when nvl(trpc.focrpcdatfimvig, 0) > 0 then "+
			"                                                                    trpc.focrpcdatfimvig "+
			"                                                                  else "+
			"                                                                    extract(year from current_date) || "+
			"                                                                    lpad(extract(month from current_date), 2, 0) || "+
			"                                                                    lpad(extract(day from current_date), 2, 0) "+
			"                                                                end "+
			"                                                              ) "+
			"                     ) "+
			"          ) "+
			"      ) "+
			"   and canfen.tabsitcod <> 17 "+
			"   and canfen.canfenidtlivro = 'S' "+
			"   and canfen.canfenidtefetivada = 'E' ";
	      
			if (!sqlGeralComplementoWhere.equals("")) sqlGeral+= sqlGeralComplementoWhere;
		    Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Geral - 2 | CodPag 5952 - Atributos Somados canfen.CanFenVlrpisrf + canfen.canfenvlrcofinsrf + canfen.canfenvlrcsllrf | verifica tabela tcmfocrpc |: " + sqlGeral);
		    
		    
		    cursorGeral = cmd.executeQuery(sqlGeral);
		    processaConsulta();
		    
			// substituição literal: a expressão contém "+", que em replaceAll seria interpretado como regex
			sqlGeralCampos = sqlGeralCampos.replace("canfen.canfenvlrpisrf + canfen.canfenvlrcofinsrf + canfen.canfenvlrcsllrf", "canfen.canfenvlrirrf");
			// Restores the 1708 default. Without undoing both replacements, variant 3 would report
			// the summed value under codpgto 5952.
			sqlGeralCampos = sqlGeralCampos.replaceAll("5952", "1708");
			
			// Variant 3 needs no supplier table check; any row with canfenvlrirrf > 0 qualifies.
			sqlGeral = sqlGeralCampos + 
			"" + sqlGeralTabelas +
			"where canfen.canfenvlrirrf > 0 "+			
			"   and canfen.canfenvlrservicos > 0 "+
			"   and canfen.tabsitcod <> 17 "+
			"   and canfen.canfenidtlivro = 'S' "+
			"   and canfen.canfenidtefetivada = 'E' ";
	      
		    if (!sqlGeralComplementoWhere.equals("")) sqlGeral+= sqlGeralComplementoWhere;
		    Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Geral - 3 | CodPag 1708 - Atributo canfen.canfenvlrirrf | verifica canfen.canfenvlrirrf > 0 |: " + sqlGeral);
		    
		    cursorGeral = cmd.executeQuery(sqlGeral);
		    processaConsulta();

			// The same swap as before variant 2 is applied again, because variant 3 left the
			// columns in their first form.
			sqlGeralCampos = sqlGeralCampos.replaceAll("canfen.canfenvlrirrf", "canfen.canfenvlrpisrf + canfen.canfenvlrcofinsrf + canfen.canfenvlrcsllrf");
			sqlGeralCampos = sqlGeralCampos.replaceAll("1708", "5952");
			
			// Variant 4 takes rows with any of the three other retained values above zero. A row
			// that also has canfenvlrirrf > 0 is returned by both variants 3 and 4.
			sqlGeral = sqlGeralCampos + 
			"" + sqlGeralTabelas +
			"where (canfen.canfenvlrpisrf > 0 or canfen.canfenvlrcofinsrf > 0 or canfen.canfenvlrcsllrf > 0 )"+			
			"   and canfen.canfenvlrservicos > 0 "+
			"   and canfen.tabsitcod <> 17 "+
			"   and canfen.canfenidtlivro = 'S' "+
			"   and canfen.canfenidtefetivada = 'E' ";			
			
			if (!sqlGeralComplementoWhere.equals("")) sqlGeral+= sqlGeralComplementoWhere;
		    Log.GravaLog("ConsultaOutrosImpostosDAO - SQL Geral - 4 | CodPag 5952 - Atributos somados canfen.canfenvlrpisrf + canfen.canfenvlrcofinsrf + canfen.canfenvlrcsllrf "+
		    			"| verifica (canfen.canfenvlrpisrf > 0 or canfen.canfenvlrcofinsrf > 0 or canfen.canfenvlrcsllrf > 0 ) |: " + sqlGeral);
		    cursorGeral = cmd.executeQuery(sqlGeral);
		    processaConsulta();
		
		    // Set only after all four variants have run, so it holds their combined rows.
		    retorno.setOUTROSIMPOSTOS(list_impostos);	

		    // Only the last main cursor is still open here. The earlier ones were replaced when
		    // cmd ran each new query.
		    cursorGeral.close();
		    if (cursorInforra != null) cursorInforra.close();
		    if (cursorProcjud != null) cursorProcjud.close();
		    cmd.close();
		    bd.close();
			
		} catch (Exception e) {
			// Any exception from filter building, the four queries or the non-SQL errors escaping
			// processaConsulta lands here.
			Log.GravaLog("ConsultaOutrosImpostosDAO - Ocorreu o seguinte erro: " +  e.getMessage());
			Conexao.fechaConexao(bd);
		
			retorno.setOUTROSIMPOSTOS(null);
			retorno.setERRO(3);
			String sMSG = e.getMessage();
			// A null request first shows up as an exception with an unhelpful message, so that
			// message is replaced with a fixed one.
			if (param_entrada == null) sMSG = "Parâmetro de entrada inválido";
			retorno.setMENSAGEM(sMSG);
			// Logs the last main query built. An error in a child query is not reflected in this
			// text.
			Log.GravaLog("ConsultaOutrosImpostosDAO - Ultimo SQL:" + sqlGeral);	
			
		}
		
    	return retorno;
    }

}
