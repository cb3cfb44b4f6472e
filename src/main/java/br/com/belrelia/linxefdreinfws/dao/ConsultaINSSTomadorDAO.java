/*
 * Builds the data for INSS withheld on services taken: which branches took services from which
 * providers, with their invoices, service types, totals and process references, read from the
 * database through a connection from Conexao. The static query method works in one of two modes.
 * Without an ID, it reads distinct branch/provider pairs, runs a parameterised invoice query for
 * each pair, and splits the invoices into one Tomador per run of equal indObra/CNO, with
 * per-invoice service, observation and process lookups. With an ID, it rebuilds one stored event
 * and its invoices. The instance method lists the stored events of one period with their event
 * receipt numbers.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSTomadorRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSTomadorResponse;
import br.com.belrelia.linxefdreinfws.modelo.EMPRESAS;
import br.com.belrelia.linxefdreinfws.modelo.IDEPRESTSERV;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETAD;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETPR;
import br.com.belrelia.linxefdreinfws.modelo.INFOTPSERV;
import br.com.belrelia.linxefdreinfws.modelo.NFS;
import br.com.belrelia.linxefdreinfws.modelo.Tomador;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * Stateless holder of the queries; every call opens and closes its own connection, so calls share
 * no state.
 */
public class ConsultaINSSTomadorDAO {

	/**
	 * Always returns a response object, never null: on connection failure it carries error 6 and
	 * the driver message, and on any later exception it carries error 3 with a null TOMADOR list.
	 * On success TOMADOR holds one entry per provider and obra group (no ID) or exactly one entry
	 * (ID given).
	 */
	public static ConsultaINSSTomadorResponse consultaINSSTomador(ConsultaINSSTomadorRequest parametro_entrada, ServletContext servletContext) throws SQLException {

		Log.GravaLog("ConsultaINSSTomadorDAO - Inicio");

		ConsultaINSSTomadorResponse						retorno						= null;
		Tomador											tomador						= null;
		IDEPRESTSERV									prestadorServico			= null;					
		List<Tomador> 									list_Tomador 				= null;
		List<NFS> 										list_nfs 					= null;
		NFS												nfs							= null;
		List<INFOTPSERV>								list_infoTpServico			= null;
		INFOTPSERV										infoTpServico 				= null;
		List<INFOPROCRETPR> 							list_infoProcRetPrincipal 	= null;
		INFOPROCRETPR 									infoProcRetPrincipal 		= null;
		List<INFOPROCRETAD> 							list_infoProcRetAdicional 	= null;
		INFOPROCRETAD 									infoProcRetAdicional 		= null;

		// Created before connecting so the connection-failure path below can fill in and return
		// the same object.
		retorno = new ConsultaINSSTomadorResponse();

		// Each accepted CNPJ appends one placeholder here and one value to listaCNPJ in the same
		// order; the binding loops rely on that pairing.
		String 					filiaisCNPJ 		= "";
		String 					filialCNPJ_Aux 		= "";
		List<String> 			listaCNPJ 			= new ArrayList<String>();
		String 					dataInicial 		= "";
		String 					dataFinal 			= "";
		String 					id 					= "";
		// Stays empty unless a start date is given; when empty, the period clause and its
		// parameter are both left out.
		String 					perPur 				= "";
		String					sqlGeral			= "";
		String 					sqlNotas 			= "";
		String 					sqlBuscaOBS 		= "";
		String 					ObservacaoNota 		= "";
		String 					sqlInfoTpServico 	= "";
		String 					sqlValorPrincipal 	= "";
		String 					sqlValorAdicional 	= "";

		Connection 		bd 							= null;
		Statement 		cmd 						= null;
		PreparedStatement cmdNotas 					= null;
		PreparedStatement cmdInfoTpServico			= null;
		Statement 		cmdObs 						= null;
		PreparedStatement cmdPrincAdic 				= null;
		ResultSet 		cursorGeral 				= null;
		ResultSet 		cursorNotas 				= null;
		ResultSet 		cursorBuscaOBS 				= null;
		ResultSet 		cursorInfoTpServico			= null;
		ResultSet 		cursorValorPrincipal		= null;
		ResultSet 		cursorValorAdicional		= null;

		// Running totals for the current obra group; reset each time the invoice loop starts a new
		// group.
		BigDecimal 		vlrTotalBruto  				= new BigDecimal(0);
		BigDecimal 		vlrTotalBaseRet  			= new BigDecimal(0);
		BigDecimal 		vlrTotalRetPrinc  			= new BigDecimal(0);
		BigDecimal 		vlrTotalRetAdic  			= new BigDecimal(0);
		BigDecimal 		vlrTotalNRetPrinc  			= new BigDecimal(0);
		BigDecimal 		vlrTotalNRetAdic  			= new BigDecimal(0);

		String 			id_inscricao				= "";
		String 			filial 						= "";
		String 			serienf 					= "";
		String 			id_nota 					= ""; 
		// Only used to log the final list as JSON.
		Gson 			gson 						= new Gson();
		int 			id_nfcapa 					= 0;
		int 			nronota 					= 0;
		long 			cgccpf 						= 0;

		// Conexao em si!
		try {

			Log.GravaLog("ConsultaINSSTomadorDAO - Conectando ao banco");

			// Any exception here, not just SQLException, ends the call with error 6 before any
			// query is built.
			bd = Conexao.getConnection(servletContext);

			Log.GravaLog("ConsultaINSSTomadorDAO - Conectado");

		} catch (Exception erro) {

			String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n" + 
					"Mensagem completa do erro:\n" + erro.getMessage();

			Log.GravaLog("ConsultaINSSTomadorDAO - " + msg);

			retorno.setTOMADOR(null);
			retorno.setErro(6);
			retorno.setMensagem(msg);
			return retorno;
		}

		// Verifica se a tabela cnnfretf tem a coluna baseinss; bancos antigos não a têm
		// e a consulta gera exception de coluna não existente

		ResultSet 		crOcorEventos = null;
		// Decides which base-value expression the service query uses. Only an exception from the
		// probe sets it false, so an empty cnnfretf table still counts as having the column. Any
		// other failure of the probe, such as a closed connection, also reads as false.
		boolean 		temBaseInss   = false;

		try {
			Statement cmdTeste = bd.createStatement();
			String sqlTeste = "select baseinss from cnnfretf";
			crOcorEventos = cmdTeste.executeQuery(sqlTeste);
			crOcorEventos.next();
			temBaseInss = true;
		} catch (Exception e) {
			temBaseInss = false;
		}

		// Every exception raised from here on, including those from building the SQL, is turned
		// into an error-3 response by the catch at the end.
		try {			

			list_Tomador = new ArrayList<Tomador>();

			// Tem Data Inicial?
			if (parametro_entrada.getDataInicial() != null) {
				// The first seven characters of the formatted start date become the period; if
				// formataData returns a shorter string, substring throws and the call ends with
				// error 3.
				dataInicial = Rotinas.formataData(parametro_entrada.getDataInicial());
				
				// O PerPur (ano/mes) vem apenas da data inicial
				perPur = dataInicial.substring(0,7);

			}

			// Tem Data Final?
			if (parametro_entrada.getDataFinal() != null) {
				dataFinal = Rotinas.formataData(parametro_entrada.getDataFinal());
				
			}

			// Retificar?
			if (parametro_entrada.getID() != null) {
				// A non-empty ID switches the method to the branch that rebuilds a stored event.
				id = parametro_entrada.getID();		
			}

			// Tem Filial(ais)?
			if (parametro_entrada.getEmpresas() != null) {

				// varre todas as Filiais que vieram no Parâmetros de Entrada
				for (EMPRESAS empresa : parametro_entrada.getEmpresas()) {

					// Null or empty CNPJs are skipped, so they add neither a placeholder nor a
					// bound value.
					if (empresa.getCNPJ() != null && !empresa.getCNPJ().equals("")) {					

						// Vamos tirar os "." "/" e "-" do CNPJ
						filialCNPJ_Aux = empresa.getCNPJ().replace(".", "");
						// Together with the dot removal, turns a masked CNPJ such as
						// 12.345.678/0001-90 into 12345678000190.
						filialCNPJ_Aux = filialCNPJ_Aux.replace("/", "");
						filialCNPJ_Aux = filialCNPJ_Aux.replace("-", "");

						filialCNPJ_Aux = filialCNPJ_Aux.trim();

						// Each value is later bound as a string into a cast(? as float)
						// placeholder, so the database compares it with filial.cgccpf as a number.
						listaCNPJ.add(filialCNPJ_Aux);

						// Vamos colocar no where do SQL o(s) CNPJ(s) da(s) Filial(is)
						filiaisCNPJ = filiaisCNPJ + " cast(? as float)" + ",";

					}
				}
			}

			// Tem ",' no final ?
			filiaisCNPJ = filiaisCNPJ.trim();

			// Guard needed because substring(0, -1) on an empty string would throw. Example: two
			// CNPJs give "cast(? as float), cast(? as float)," which becomes the list without its
			// last comma.
			if (!filiaisCNPJ.equals("")) {
				filiaisCNPJ = filiaisCNPJ.substring(0, filiaisCNPJ.length() - 1);
			}

			// SQL para Busca de Notas (apenas notas com valor de INSS)

			/*
			 * Quando a nota ainda não está em efdnfs, usa os dados de cnnfcapa
			 * (p.ex. dtEmissaoNF recebe cnnfcapa.dtnota)
			 * */

			sqlNotas = " SELECT nfcapa.filial, " +
							"                                                             nfcapa.id_nfcapa, " +
							" 						                                      endere.cgccpf, " +
							"                                                             NVL(nfs.id,'')                           AS id, " +
							"                                                             NVL(nfs.serie,nfcapa.serienf)            AS serienf, " +
							"                                                             NVL(nfs.numdocto,nfcapa.nronota)         AS nronota, " +
							" 						                                      NVL(nfs.dtemissaonf,nfcapa.dtnota)       AS dtEmissaoNF, " +
							" 						                                      NVL(nfs.vlrbruto,nfcapa.maoobraext+nfcapa.maoobraint) AS vlrBruto, " +
							"                                                             NVL(nfs.obs,'')                          AS obs, " +
							" 					 			                                  NVL(servtom.indretif,0) 		         AS indRetif, " +
							" 								                                  NVL(servtom.nrrecibo,'') 		         AS nrRecibo, " +
							" 				             				                      NVL(servtom.perapur,'') 		         AS perApur, " +
							" 								                                  NVL(servtom.status,'') 		         AS status, " +
							"							 								      NVL(servtom.tpamb,0) 			         AS tpAmb, " +
							" 								                                  NVL(servtom.procemi,0) 		         AS procEmi, " +
							" 								                                  NVL(servtom.verproc,'') 		         AS verProc, " +
							" 								                                  NVL(servtom.tpinsc,0)          		 AS tpInsc, " +
							" 								                                  NVL(servtom.nrinsc,'') 		         AS nrInsc, " +
							" 								                                  NVL(servtom.tpinscestab,1)      		 AS tpInscEstab, " +
							" 								                                  NVL(servtom.nrinscestab,'') 		 AS nrInscEstab, " +
							" 													              NVL(prestservtom.indcprb,0.00)           AS indCPRB, " +
							" 								                                  NVL(servtom.indobra, cnnfobra.tipo_obra) AS indObra, " +
							" 								                                  NVL(servtom.cno, cnnfobra.cei_cno)       AS cno " +

							" 	                         FROM cnnfcapa nfcapa " +
							" 				    			  " +
							" 	    				    LEFT JOIN cttransa transa ON transa.transacao  = nfcapa.transacao " +
							" 	     				    LEFT JOIN cofilial filial ON filial.filial     = nfcapa.filial " +
							" 	     				    LEFT JOIN ciendere endere ON endere.nro_endere = nfcapa.nro_endere " +
							" 	     				    LEFT JOIN cnnfobra        ON cnnfobra.id_nfcapa = nfcapa.id_nfcapa " +
							" 	     				    LEFT JOIN efdnfs nfs      ON nfs.nrinsc         = " +
							"                                                               lpad (endere.cgccpf,14,'0') " +
							"   	                                              AND nfs.serie         = nfcapa.serienf   " +
							"   	                                              AND nfs.numdocto      = nfcapa.nronota   " +
							"                               LEFT JOIN efdevtservtom servtom " +
							"			 				  						 						  	 " +
							"  				     				               ON servtom.id      = nfs.id	" +		
							"						 											  	" ;

			// Filtra o período de apuração apenas quando informado
			if(!perPur.trim().equals("")){
				// This clause is appended before the next JOIN, so it lands in the ON clause of
				// the efdevtservtom join. It narrows which event row is joined; it does not drop
				// invoices, and an invoice whose event has another period still comes back with
				// the NVL defaults. Its placeholder is the first one in the statement, which is
				// why it is bound first.
				sqlNotas += " AND servtom.perapur = ? ";
			} 

			// The WHERE that follows keeps only invoices whose cnnfretf lines sum to a positive
			// valorinss (the inner count returns a row only when the HAVING holds). Its next two
			// placeholders are branch then provider document. The last condition keeps either the
			// newest efdnfs id for the series/number/provider, or invoices with no efdnfs row at
			// all, so each invoice yields at most one efdnfs match.
			sqlNotas += 	"        LEFT JOIN efdideprestservtom prestservtom " + 
							"			 												  	" +
							"               ON prestservtom.id = nfs.id " +		
							"						 										  	" ;

			// Pega o último registro da nota em efdnfs, ou a nota ainda sem registro
			sqlNotas += 	"  WHERE ((select count(*)                                                  " +
							"            from cnnfretf                                                  " +
							"           where nfcapa.id_nfcapa = id_nfcapa                              " +
							"          having sum(valorinss) > 0) > 0 )                                 " +			
							"   AND nfcapa.filial        = ?                                            " +
							"   AND transa.mvtotransacao = 'E'                                          " +
							"   AND nfcapa.cancelada     = 'N'                                          " +
							"   AND endere.cgccpf        = ?                                            " + 
							"	AND (nfs.id in (SELECT max(id) FROM efdnfs 								 " +
							"			  		WHERE nrinsc   = lpad(endere.cgccpf,14,'0') 			 " +
							"					  AND serie    = nfcapa.serienf 						 " +
							"					  AND numdocto = nfcapa.nronota)					 " +
				            "        OR																	 " +
							"					(SELECT count(*)										 " +
							"				       FROM efdnfs											 " +
							"					  WHERE nrinsc   = lpad(endere.cgccpf,14,'0')			 " +
        					"            			AND serie    = nfcapa.serienf						 " +
							"						AND numdocto = nfcapa.nronota) = 0 )				 " ; 

			// SQL para Busca dos Tomadores/Prestadores
			sqlGeral = " SELECT DISTINCT         nfcapa.filial, " + 
							" 		                 lpad (filial.cgccpf,14,0)  AS nrInscEstab, " + 
							"  					     filial.apelido 			AS NMRAZAOESTAB, " + 
							"                      lpad (endere.cgccpf,14,0)  AS cgccpf, " + 
							" 					 pessoa.nomeguerra 			AS nomeguerra " + 
							"				FROM cnnfcapa nfcapa " + 
							" 				  LEFT JOIN cofilial filial     ON filial.filial     = nfcapa.filial " +
							"  				  LEFT JOIN cttransa transa     ON transa.transacao  = nfcapa.transacao " + 				    								  
							" 				  LEFT JOIN ciendere endere     ON endere.nro_endere = nfcapa.nro_endere " + 
							" 				  LEFT JOIN cipessoa pessoa     ON pessoa.cgccpf     = endere.cgccpf " +
							"                                                AND pessoa.tppessoa   = endere.tppessoa " +
							"   WHERE ((select count(*)                                                 " +
							"            from cnnfretf                                                  " +
							"           where nfcapa.id_nfcapa = id_nfcapa                              " +
							"          having sum(valorinss) > 0) > 0 )                                         " +			
							"   AND transa.mvtotransacao = 'E' " + 
							" 	AND nfcapa.cancelada     = 'N' " + 
							" 	AND pessoa.tppessoa      = '2' " + 
														" ";

			// Tem Filial(ais) Informada(s) nos Parâmetros de Entrada ? 
			if (!filiaisCNPJ.equals("")) {

				// The branch filter goes into both the provider query and the invoice query, so
				// both carry one placeholder per CNPJ after their fixed ones. The provider query
				// selects distinct branch/provider pairs for entry transactions that are not
				// cancelled, with tppessoa '2' and positive INSS, and pads both documents to 14
				// digits.
				sqlGeral += "  and filial.cgccpf  in (" + filiaisCNPJ + ")";

				sqlNotas += "  and filial.cgccpf  in (" + filiaisCNPJ + ")";

			}

			// Data Inicial Informada no Parâmetros Entrada ?
			if (!dataInicial.equals("")) {

				// Dates are bound as formatted strings, and the same optional pair goes into both
				// queries, in the same order after the CNPJs.
				sqlGeral += "  and nfcapa.dtnota >= (?)";

				sqlNotas += "  and nfcapa.dtnota >= (?)";

			}

			// Data Final Informada no Parâmetros Entrada ?
			if (!dataFinal.equals("")) {

				sqlGeral += "  and nfcapa.dtnota <= (?)";

				sqlNotas += "  and nfcapa.dtnota <= (?)";

			}

			// Ordena por indObra e CNO para agrupar as notas de cada obra
			sqlNotas += " order by indObra, cno, dtEmissaoNF, nronota ";

			// Retificar ?
			Log.GravaLog("ConsultaINSSTomadorDAO - Id: " + id);
			// Generation mode. The invoice query is ordered by indObra and CNO first, so invoices
			// of the same obra come back next to each other; the grouping in the loop below
			// depends on that order.
			if (id.equals("")) {
				sqlGeral += " order by cgccpf ";

				Log.GravaLog("ConsultaINSSTomadorDAO - SQLGeral: " + sqlGeral);
				Log.GravaLog("ConsultaINSSTomadorDAO - SQLNotas: " + sqlNotas);

				try {
					// Binding order: CNPJs first, then start date, then end date, matching the
					// order in which the clauses were appended.
					PreparedStatement cmdGeralFiltro = bd.prepareStatement(sqlGeral);
					int idxGeral = 1;
					for (String cnpj : listaCNPJ) {
						cmdGeralFiltro.setString(idxGeral++, cnpj);
					}
					if (!dataInicial.equals("")) {
						cmdGeralFiltro.setString(idxGeral++, dataInicial);
					}
					if (!dataFinal.equals("")) {
						cmdGeralFiltro.setString(idxGeral++, dataFinal);
					}
					cmd = cmdGeralFiltro;
					// cmdObs runs the observation lookups, and cmdNotas is prepared once and
					// rebound for each provider row.
					cmdObs = bd.createStatement();
					cmdNotas = bd.prepareStatement(sqlNotas);
					cursorGeral = cmdGeralFiltro.executeQuery();
				} catch (Exception e) {
					Log.GravaLog("ConsultaINSSTomadorDAO - e.getMessage: " + e.getMessage());
					// Rethrown so the outer catch turns it into an error-3 response.
					throw e;
				}

				Log.GravaLog("ConsultaINSSTomadorDAO - Abrindo cursorGeral");

				// One pass per distinct branch/provider pair. Each pair yields at least one
				// Tomador, and one more per extra obra group among its invoices.
				while (cursorGeral.next()) {

					tomador = null;
					Log.GravaLog("");
					Log.GravaLog("ConsultaINSSTomadorDAO - Prestador CNPJ/CPF: " + cursorGeral.getString("cgccpf"));

					tomador 					= new Tomador();
					
					filial 						= cursorGeral.getString("filial");
					// Read as a long, so the leading zeros added by lpad are not part of the value
					// bound to endere.cgccpf.
					cgccpf 						= cursorGeral.getLong("cgccpf");					
										
					prestadorServico 			= null;					
					// Fresh provider object and invoice list for each pair, so invoices never
					// carry over between providers.
					prestadorServico 			= new IDEPRESTSERV();
					list_nfs 					= null;
					list_nfs 					= new ArrayList<NFS>();
											

					// Executando SQL de Busca das Notas...
					int idxNotas = 1;
					// Parameter order must match the invoice SQL: optional period, branch,
					// provider document, CNPJ list, optional start date, optional end date.
					if (!perPur.trim().equals("")) {
						cmdNotas.setString(idxNotas++, perPur.trim());
					}
					cmdNotas.setString	(idxNotas++, filial);
					cmdNotas.setLong	(idxNotas++, cgccpf);
					for (String cnpj : listaCNPJ) {
						cmdNotas.setString(idxNotas++, cnpj);
					}
					if (!dataInicial.equals("")) {
						cmdNotas.setString(idxNotas++, dataInicial);
					}
					if (!dataFinal.equals("")) {
						cmdNotas.setString(idxNotas++, dataFinal);
					}
					
					/*
					 * Guarda indObra e CNO da nota anterior para
					 * separar as notas de cada obra em tomadores diferentes
					 */
					int 		indObra_Atu = 0;					
					// -1 marks that no group has started yet; getInt returns 0 for a NULL indObra,
					// so 0 cannot serve as that marker.
					int 		indObra_Ant = -1;
					String 		cno_Atu 	= "";
					String 		cno_Ant 	= "";
					
										
					// Re-executing cmdNotas closes the ResultSet it returned for the previous
					// provider.
					id_inscricao = "";
					cursorNotas = cmdNotas.executeQuery();					
					
					// Iniciando while para montar resposta(s) Request
					while (cursorNotas.next()) {

						// Atribui o ID da Inscrição de cada Nota Fiscal
						id_inscricao = cursorNotas.getString("id");
						
						indObra_Atu = cursorNotas.getInt("indObra");						
						// A NULL CNO becomes "", so invoices without a CNO compare equal to each
						// other when groups are split.
						cno_Atu 	= cursorNotas.getString("cno") == null ? "" : cursorNotas.getString("cno");
						
						Log.GravaLog("ConsultaINSSTomadorDAO - Nota IDNfCapa = " + cursorNotas.getInt("id_nfcapa") +
								" - IndObra = " + indObra_Atu + " - CNO = " + cno_Atu.trim() + 
								" - Dt. Emissao = " + cursorNotas.getDate("dtEmissaoNF") + " - Nro. Nota = " + cursorNotas.getInt("nronota"));  

						// Primeira nota ou mudança de obra (indObra/CNO): inicia um novo grupo
						if (indObra_Ant == -1 || indObra_Ant != indObra_Atu || !cno_Ant.equals(cno_Atu)) {
							
							// Reached on the first invoice and on every change of indObra or CNO.
							// Example: invoices with (0,""), (0,""), (1,"X") give one group of two
							// invoices and a second group of one.
							Log.GravaLog("ConsultaINSSTomadorDAO - Dados obra anterior - indObra = " + indObra_Ant + " - cno = " + cno_Ant.trim());
							
							// Skipped on the first invoice, since nothing has been collected yet.
							if(indObra_Ant != -1) {
								// Fecha o grupo anterior e adiciona na lista de tomadores
								prestadorServico.setNFS(list_nfs);
								
								tomador.setIDEPRESTSERV(prestadorServico);
								// The finished group is added as its own Tomador, with its own
								// invoice list and provider object.
								list_Tomador.add(tomador);
								
								// Re-instanciando as variaveis							
								list_nfs 					= null;
								list_nfs 					= new ArrayList<NFS>();
								
								tomador 					= null;					
								tomador 					= new Tomador();
								
								prestadorServico 			= null;					
								prestadorServico			= new IDEPRESTSERV();
							}
							
							// Re-instancia os valores acumuladores
							vlrTotalBruto  				= new BigDecimal(0);
							vlrTotalBaseRet  			= new BigDecimal(0);
							vlrTotalRetPrinc  			= new BigDecimal(0);
							vlrTotalRetAdic  			= new BigDecimal(0);
							vlrTotalNRetPrinc  			= new BigDecimal(0);
							vlrTotalNRetAdic  			= new BigDecimal(0);
							
							// Salva os dados atuais para quando mudar de grupo
							indObra_Ant 				= indObra_Atu;
							cno_Ant 					= cno_Atu;							
							
						}						
						
						// Dados sobrescritos a cada nota do grupo
						tomador.setINDRETIF			(cursorNotas.getInt			("indRetif"));
						// These header fields are overwritten by each invoice, so a group keeps
						// the values of its last invoice.
						tomador.setNRRECIBO			(cursorNotas.getString		("nrRecibo"));
						tomador.setPERAPUR			(cursorNotas.getString		("perApur"));
						tomador.setSTATUS			(cursorNotas.getString		("status"));
						tomador.setTPAMB			(cursorNotas.getInt			("tpAmb"));
						tomador.setPROCEMI			(cursorNotas.getInt			("procEmi"));							
						tomador.setTPINSC			(cursorNotas.getInt			("tpInsc"));							
						tomador.setNRINSC			(cursorNotas.getString		("nrInsc"));
						
						// Both comparisons are always evaluated; indObra 1 or 2 yields
						// establishment type 4, and any other value, including 0 for NULL, yields
						// 1.
						if (indObra_Atu == 1 | indObra_Atu == 2) {
							tomador.setTPINSCESTAB(4);
						} else {
							tomador.setTPINSCESTAB(1);
						}

						tomador.setINDOBRA			(indObra_Atu);
						tomador.setCNO				(cno_Atu);
						tomador.setID				(cursorNotas.getString		("id"));
						// Both IDs take the efdnfs id of the current invoice, which is the empty
						// default when the invoice has no efdnfs row.
						tomador.setID_TOMADOR		(cursorNotas.getString		("id"));

						// Gross value of the invoice, either the stored efdnfs value or the sum of
						// the two labour columns from cnnfcapa.
						vlrTotalBruto = vlrTotalBruto	 	.add(cursorNotas.getBigDecimal	("vlrBruto"));

						nfs = null;
						nfs = new NFS();

						nfs.setSERIE				(cursorNotas.getString		("serienf"));
						nfs.setNUMDOCTO				(cursorNotas.getString		("nronota"));
						nfs.setDTEMISSAONF			(Rotinas.formataData		(cursorNotas.getString("dtEmissaoNF")));
						nfs.setVLRBRUTO				(Rotinas.formataCasasDecimais(cursorNotas.getBigDecimal("vlrBruto")));

						// Verificar se nota já tem preenchido o campo <obs> da NFS em EFDNFS ou se consultará direto em CNNFCOME
						id_nfcapa = cursorNotas.getInt("id_nfcapa");

						// Cleared for each invoice so observation text never leaks from one
						// invoice to the next.
						ObservacaoNota = "";
						
						// Analisando se tem campo OBS Preenchido
						if (!cursorNotas.getString("obs").equals("")) {
							
							// se sim, usa ele
							nfs.setOBS(cursorNotas.getString("obs"));
							
						} else { 
							
							// Se não, busca a Obs da Nota Fiscal
							if (id_nfcapa != 0) {
								
								// id_nfcapa is an int, so it is concatenated into the SQL as a
								// number. Every cnnfcome row is appended with a leading space:
								// rows "A" and "B" give " A B".
								sqlBuscaOBS = " SELECT cnnfcome.observacao AS obs" +
											  "    FROM cnnfcome  " +
										      "					  WHERE cnnfcome.id_nfcapa = 		" + id_nfcapa;
								
								// Re-executing cmdObs closes the ResultSet it returned for the
								// previous invoice.
								cursorBuscaOBS = cmdObs.executeQuery(sqlBuscaOBS);
								
								while (cursorBuscaOBS.next()) {
									ObservacaoNota += " " + cursorBuscaOBS.getString("obs").trim();																					
								}
							}

							// E adiciona a Obs a Nota Fiscal
							nfs.setOBS (ObservacaoNota);
						}

						// Executando SQL de Busca dos Serviços...
						//	Se cnnfretf tiver o campo baseinss usa ele, senão soma o valor de cnnfserv
						
						list_infoTpServico = null;
						list_infoTpServico = new ArrayList<INFOTPSERV>();
						
						// Dados da nota usados na consulta dos serviços
						filial 		= cursorNotas.getString("filial");
						// These values of the current invoice feed the service query. The filial
						// and cgccpf variables now hold the invoice's values, which match the
						// provider row because the invoice query filtered on them.
						serienf 	= cursorNotas.getString("serienf");
						nronota 	= cursorNotas.getInt	("nronota");
						cgccpf 		= cursorNotas.getLong	("cgccpf");	
						id_nota		= cursorNotas.getString ("id");						
						
						// For each service, the stored efdinfotpserv base wins when it is
						// positive. Otherwise the base comes from the invoice lines, using the
						// expression chosen below.
						sqlInfoTpServico = " SELECT 		 NVL(infotpserv.idservico, serv.id_servico)   AS idservico," +
														"        serv.descrservico                                AS descservico," +
														"        NVL(infotpserv.tpservico,0)                      AS tpServico, " +                       																	
											"        CASE 									 						" +
											"        	   WHEN not infotpserv.vlrbaseret is null and      " +
									        "                   infotpserv.vlrbaseret > 0 then               " +
									        "                   NVL(infotpserv.vlrbaseret, 0) 				" +
									        "           ELSE                                                 " ;
						
						if (temBaseInss) { 
							
							// Uses each line's baseinss when positive, else its item value.
							// Example: lines with baseinss 100 and baseinss 0 with item value 50
							// give 150.
							sqlInfoTpServico += "        		SUM(CASE								     " +
												"				      WHEN NOT retf.baseinss IS NULL AND    " +
										        "                         retf.baseinss > 0 				   " +
										        "				      	THEN NVL(retf.baseinss, 0)	       " +
											    "                     ELSE                                " +           
										        "                       NVL(serv.valoritem,0)            " +	
										        "                  END)								       " ;	
							
						} else {											
							
							// Used when cnnfretf has no baseinss column; the base is the plain sum
							// of the item values.
							sqlInfoTpServico += "               SUM(NVL(serv.valoritem,0)) ";	
						}
						
						// The withholding follows the same rule: the stored value when positive,
						// else the summed valorinss of the lines. The remaining amounts are sums
						// of the stored efdinfotpserv columns.
						sqlInfoTpServico += "    	 END AS vlrBaseRet, 									 " +					
											"        CASE 									 						" +
									     	 "      	      	      	WHEN NOT infotpserv.vlrretencao IS NULL AND   " +
											 "		    						infotpserv.vlrretencao > 0                 " +                          
											 "                              then NVL(infotpserv.vlrretencao, 0)   " +                       																	
									      	 "      	      	      	ELSE SUM(NVL(retf.valorinss, 0)) 				 " +
			 								 "		     	    		  	  " +
									      	 "      	      	    END AS vlrRetencao," +
									      		
									      	 "                      SUM(NVL(infotpserv.vlrretsub,0))                 AS vlrRetSub, " +	          
									      	 "                      SUM(NVL(infotpserv.vlrnretprinc,0))              AS vlrNRetPrinc, " +	      
									      	 "                      SUM(NVL(infotpserv.vlrservicos15,0))             AS vlrServicos15, " + 	          
									      	 "                      SUM(NVL(infotpserv.vlrservicos20,0))             AS vlrServicos20, " +  	          
									      	 "                      SUM(NVL(infotpserv.vlrservicos25,0))             AS vlrServicos25, " +				         
									      	 "                      SUM(NVL(infotpserv.vlradicional,0))              AS vlrAdicional, " + 	  
									      	 "                      SUM(NVL(infotpserv.vlrnretadic,0))               AS vlrNRetAdic " +          				                  

									      	 "    	   FROM cnnfcapa nfcapa                                                       " +		             
									      	 "    		     LEFT JOIN cnnfserv serv   ON serv.id_nfcapa   = nfcapa.id_nfcapa      " +
									          "   		     LEFT JOIN cnnfretf retf   ON retf.id_nfcapa   = serv.id_nfcapa        " +
									          "   		                              AND retf.nrolinha    = serv.nrolinha         " + 	        
									      	 "    		     LEFT JOIN ciendere endere ON endere.nro_endere = nfcapa.nro_endere    " +
									     	 "         LEFT JOIN efdinfotpserv infotpserv ON infotpserv.nrinsc   = endere.cgccpf	 " +
									     	 " 	                                          AND infotpserv.serie    = nfcapa.serienf	 " + 
									     	 " 	                                          AND infotpserv.numdocto = nfcapa.nronota  " +						    
									     	 "					   						   AND infotpserv.idservico = serv.id_servico" + 
									     	 "	 WHERE nfcapa.filial  = ?" +
											 "	 AND nfcapa.serienf = ?" +
											 "	 AND nfcapa.nronota = ?" +
									  		 "	 AND endere.cgccpf  = ?";
												    					      				      
						// Only for invoices with an efdnfs id. This condition sits in the WHERE
						// clause, so rows without a matching efdinfotpserv record drop out.
						if(id_nota != null && !id_nota.equals(""))
							sqlInfoTpServico += "	 AND infotpserv.id = ?" ;

						// GROUP BY 1 refers to the first selected column, the idservico
						// expression.
						sqlInfoTpServico += "  GROUP BY 1, descrservico, tpServico, vlrBaseRet, vlrRetencao			              ";

						// Buscar os Tipos de Serviços das Notas
						Log.GravaLog("ConsultaINSSTomadorDAO - SQLServico: " + sqlInfoTpServico);

						// The SQL text is rebuilt for each invoice, since the id clause depends on
						// the invoice. The previous statement is closed first, which also closes
						// its ResultSet.
						if (cmdInfoTpServico != null)
							cmdInfoTpServico.close();
						cmdInfoTpServico = bd.prepareStatement(sqlInfoTpServico);
						int idxServico = 1;
						// Bound in placeholder order: branch, series, number, provider document,
						// then the efdnfs id only when that clause was added.
						cmdInfoTpServico.setString(idxServico++, filial);
						cmdInfoTpServico.setString(idxServico++, serienf);
						cmdInfoTpServico.setInt(idxServico++, nronota);
						cmdInfoTpServico.setLong(idxServico++, cgccpf);
						if(id_nota != null && !id_nota.equals(""))
							cmdInfoTpServico.setString(idxServico++, id_nota);

						cursorInfoTpServico = cmdInfoTpServico.executeQuery();

						while (cursorInfoTpServico.next()) {

							// The totals keep growing across all invoices of the current group,
							// because they are reset only when a group starts.
							vlrTotalBaseRet = vlrTotalBaseRet.add(cursorInfoTpServico.getBigDecimal("vlrBaseRet"));
							vlrTotalRetPrinc = vlrTotalRetPrinc.add(cursorInfoTpServico.getBigDecimal("vlrRetencao"));
							vlrTotalRetAdic = vlrTotalRetAdic.add(cursorInfoTpServico.getBigDecimal("vlrAdicional"));
							vlrTotalNRetPrinc = vlrTotalNRetPrinc.add(cursorInfoTpServico.getBigDecimal("vlrNRetPrinc"));
							vlrTotalNRetAdic = vlrTotalNRetAdic.add(cursorInfoTpServico.getBigDecimal("vlrNRetAdic"));

							infoTpServico = null;
							infoTpServico = new INFOTPSERV();

							// Each amount is passed through Rotinas.formataCasasDecimais before it
							// is stored on the service entry.
							infoTpServico.setTPSERVICO			(cursorInfoTpServico.getInt			("tpServico"));
							infoTpServico.setVLRBASERET			(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrBaseRet")));
							infoTpServico.setVLRRETENCAO		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrRetencao")));
							infoTpServico.setVLRRETSUB			(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrRetSub")));
							infoTpServico.setVLRNRETPRINC		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrNRetPrinc")));
							infoTpServico.setVLRSERVICOS15		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrServicos15")));
							infoTpServico.setVLRSERVICOS20		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrServicos20")));
							infoTpServico.setVLRSERVICOS25		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrServicos25")));
							infoTpServico.setVLRADICIONAL		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrAdicional")));
							infoTpServico.setVLRNRETADIC		(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal	("vlrNRetAdic")));
							infoTpServico.setIDSERVICO			(cursorInfoTpServico.getString	  ("idservico"));
							infoTpServico.setDESCSERVICO		(cursorInfoTpServico.getString	  ("descservico"));

							list_infoTpServico.add(infoTpServico);
						}

						nfs.setINFOTPSERV(list_infoTpServico);
						// The invoice is added to the group's list only after its services are
						// attached.
						list_nfs.add(nfs);
						
						// Establishment number and name come from the current provider row, so
						// they are the same for every group of that provider.
						tomador.setNRINSCESTAB		(cursorGeral.getString		("nrInscEstab"));
						tomador.setNMRAZAOESTAB		(cursorGeral.getString		("NMRAZAOESTAB"));

						prestadorServico = null;
						// A new provider object is made for every invoice. The one left after the
						// group's last invoice, with that group's running totals, is the one
						// attached when the group closes.
						prestadorServico = new IDEPRESTSERV();
						prestadorServico.setCNPJPRESTADOR		(cursorGeral.getString		("cgccpf"));
						prestadorServico.setNMRAZAOPRESTADOR	(cursorGeral.getString		("nomeguerra"));
						prestadorServico.setINDCPRB			(cursorNotas.getInt			("indCPRB"));

						list_infoProcRetPrincipal = null;
						list_infoProcRetPrincipal = new ArrayList<INFOPROCRETPR>();
						cursorValorPrincipal = null;

						// Process lookups run only for invoices with an efdnfs id; otherwise both
						// process lists stay empty.
						if (!id_inscricao.equals("")) {

							// Buscar os Valores Principais dos Tipos de Serviços
							sqlValorPrincipal = " SELECT NVL(PrestServTom.tpproc, 0)    AS tpProcRetPrinc," 
												+" 	   NVL(PrestServTom.nrproc, '')   AS nrProcRetPrinc" 
												+" 	  ,NVL(PrestServTom.codsusp, '')  AS codSuspPrinc " 
												+"    ,NVL(PrestServTom.valorprinc, 0) AS valorPrinc " 
												+"      FROM efdideprestservtomproc PrestServTom "									
												+"         WHERE PrestServTom.IDINSC    = ? "													/* Id da inscrição do Serviço Tomado */
												+"           AND PrestServTom.TPINSC    = 1 "																		/* CNPJ */
												+"           AND PrestServTom.NRINSC    = ? " 
												+"           AND PrestServTom.IDTIPPROC = 1"																			/* Valor Principal */;

							Log.GravaLog("ConsultaINSSTomadorDAO - sqlValorPrincipal: " + sqlValorPrincipal);

							if (cmdPrincAdic != null)
								cmdPrincAdic.close();
							// cmdPrincAdic is shared by the principal and additional lookups, so
							// it is closed before each re-prepare.
							cmdPrincAdic = bd.prepareStatement(sqlValorPrincipal);
							cmdPrincAdic.setString(1, id_inscricao);
							// The document is bound as the text of the long value, without
							// padding. Example: 1234567000190 is bound as "1234567000190", not
							// with a leading zero.
							cmdPrincAdic.setString(2, String.valueOf(cgccpf));

							cursorValorPrincipal = cmdPrincAdic.executeQuery();

							while (cursorValorPrincipal.next()) {

								infoProcRetPrincipal = null;
								infoProcRetPrincipal = new INFOPROCRETPR();

								infoProcRetPrincipal.setTPPROCRETPRINC	(cursorValorPrincipal.getInt("tpProcRetPrinc"));
								infoProcRetPrincipal.setNRPROCRETPRINC	(cursorValorPrincipal.getString("nrProcRetPrinc"));
								infoProcRetPrincipal.setCODSUSPPRINC	(cursorValorPrincipal.getDouble("codSuspPrinc"));
								infoProcRetPrincipal.setVALORPRINC		(Rotinas.formataCasasDecimais(cursorValorPrincipal.getBigDecimal("valorPrinc")));

								list_infoProcRetPrincipal.add(infoProcRetPrincipal);
							}
						}

						list_infoProcRetAdicional = null;
						list_infoProcRetAdicional = new ArrayList<INFOPROCRETAD>();
						cursorValorAdicional = null;

						if (!id_inscricao.equals("")) {

							// Buscar os Valores Adicionais dos Tipos de Serviços
							sqlValorAdicional =  " SELECT NVL(PrestServTom.tpproc, 0)    AS tpProcRetAdic," 
												+"      	   NVL(PrestServTom.nrproc, '')   AS nrProcRetAdic" 
												+"      	  ,NVL(PrestServTom.codsusp, '')  AS codSuspAdic " 
												+"              ,NVL(PrestServTom.valoradic, 0) AS valorAdic " 
												+"		   FROM efdideprestservtomproc PrestServTom " 									
												+"				  WHERE PrestServTom.IDINSC 	= ? "													/* Id da inscrição do Serviço Tomado */
												+"			         AND PrestServTom.TPINSC    = 1 " 	 															/* CNPJ */
												+"					 AND PrestServTom.NRINSC    = ? " 
												+"		             AND PrestServTom.IDTIPPROC = 2"																		/* Valor Adicional */;

							Log.GravaLog("ConsultaINSSTomadorDAO - sqlValorAdicional: " + sqlValorAdicional);

							if (cmdPrincAdic != null)
								cmdPrincAdic.close();
							// Same statement variable as the principal lookup; the parameters are
							// the inscription id and the unpadded document, as above.
							cmdPrincAdic = bd.prepareStatement(sqlValorAdicional);
							cmdPrincAdic.setString(1, id_inscricao);
							cmdPrincAdic.setString(2, String.valueOf(cgccpf));

							cursorValorAdicional = cmdPrincAdic.executeQuery();

							while (cursorValorAdicional.next()) {

								infoProcRetAdicional = null;
								infoProcRetAdicional = new INFOPROCRETAD();

								infoProcRetAdicional.setTPPROCRETADIC	(cursorValorAdicional.getInt		("tpProcRetAdic"));
								infoProcRetAdicional.setNRPROCRETADIC	(cursorValorAdicional.getString		("nrProcRetAdic"));
								infoProcRetAdicional.setCODSUSPADIC		(cursorValorAdicional.getDouble		("codSuspAdic"));
								infoProcRetAdicional.setVALORADIC			(Rotinas.formataCasasDecimais(cursorValorAdicional.getBigDecimal	("valorAdic")));
								list_infoProcRetAdicional.add(infoProcRetAdicional);
							}
						}

						// Set after every invoice, so after the group's last invoice they hold the
						// totals of all invoices in that group.
						prestadorServico.setINFOPROCRETPR(list_infoProcRetPrincipal);
						prestadorServico.setINFOPROCRETAD(list_infoProcRetAdicional);
						prestadorServico.setVLRTOTALBRUTO		(Rotinas.formataCasasDecimais(vlrTotalBruto));
						prestadorServico.setVLRTOTALBASERET		(Rotinas.formataCasasDecimais(vlrTotalBaseRet));
						prestadorServico.setVLRTOTALRETPRINC	(Rotinas.formataCasasDecimais(vlrTotalRetPrinc));
						prestadorServico.setVLRTOTALRETADIC		(Rotinas.formataCasasDecimais(vlrTotalRetAdic));
						prestadorServico.setVLRTOTALNRETPRINC	(Rotinas.formataCasasDecimais(vlrTotalNRetPrinc));
						prestadorServico.setVLRTOTALNRETADIC	(Rotinas.formataCasasDecimais(vlrTotalNRetAdic));
					}
					
					// Adiciona o último grupo de notas do prestador
					prestadorServico.setNFS(list_nfs);
					// Closes the provider's last group. A provider with no invoices still gets a
					// Tomador, with an empty invoice list and no totals.
					tomador.setIDEPRESTSERV(prestadorServico);
					
					list_Tomador.add(tomador);

				}
				
			} else {
				// Se veio ID na chave primária

				// SQL Para cenario de Retificação
				sqlGeral =      "select efdevtservtom.id,efdevtservtom.status,efdevtservtom.id, efdevtservtom.tpinscestab, efdevtservtom.nrinscestab, \r\n" + 
								"       efdevtservtom.indobra, efdevtservtom.cno, filial.apelido, efdideprestservtom.nrinsc, pessoa.nomeguerra, notas.serie, \r\n" + 
								"       notas.numdocto, notas.dtemissaonf, notas.vlrbruto\r\n" + 
								"from efdevtservtom\r\n" + 
								"left join efdideprestservtom on efdevtservtom.id = efdideprestservtom.id\r\n" + 
								"left join cipessoa pessoa on (efdideprestservtom.nrinsc = pessoa.cgccpf\r\n" + 
								"                              and pessoa.tppessoa = '2')\r\n" + 
								"left join cofilial filial on efdevtservtom.nrinscestab = filial.cgccpf\r\n" + 
								"left join efdnfs notas on (efdevtservtom.id = notas.id)\r\n" + 
								"where efdevtservtom.id = ?";

				Log.GravaLog("ConsultaINSSTomadorDAO - SQLGeral (tabelas Reinf): " + sqlGeral);

				// Rectification mode. It reads a single stored event, with one row per linked
				// invoice.
				PreparedStatement cmdGeral = bd.prepareStatement(sqlGeral);
				cmdGeral.setString(1, id);
				cursorGeral = cmdGeral.executeQuery();

				tomador = null;
				// A single Tomador is built for the whole event.
				tomador = new Tomador();

				prestadorServico = null;
				prestadorServico = new IDEPRESTSERV();
				list_nfs = null;
				list_nfs = new ArrayList<NFS>();

				Log.GravaLog("ConsultaINSSTomadorDAO - Abrindo cursorGeral (tabelas Reinf)");

				// Header fields are filled from the first row only, where the ID is still null.
				// Each row, including the first, adds one invoice.
				while (cursorGeral.next()) {

					// Dados do Tomador do Servico, + Prestador
					if (tomador.getID() == null) {
						tomador.setID					(cursorGeral.getString("id"));
						// Control fields are set to fixed defaults rather than read from the
						// event.
						tomador.setINDRETIF 			(0);
						tomador.setNRRECIBO 			("");
						tomador.setPERAPUR				("");
						tomador.setTPAMB				(0);
						tomador.setPROCEMI				(0);
						tomador.setTPINSC				(0);
						tomador.setNRINSC				("");
						tomador.setSTATUS				(cursorGeral.getString("status"));
						tomador.setTPINSCESTAB			(cursorGeral.getInt("tpinscestab"));
						tomador.setNRINSCESTAB			(cursorGeral.getString("nrinscestab"));
						tomador.setNMRAZAOESTAB			(cursorGeral.getString("apelido"));
						tomador.setINDOBRA				(cursorGeral.getInt  ("indobra"));
						tomador.setCNO					(cursorGeral.getString("cno"));
						
						prestadorServico.setCNPJPRESTADOR(cursorGeral.getString("nrinsc"));
						prestadorServico.setNMRAZAOPRESTADOR(cursorGeral.getString("nomeguerra"));
						
					}
					// Notas Fiscais do evento
					nfs = null;
					nfs = new NFS();
					nfs.setSERIE				(cursorGeral.getString("serie"));
					nfs.setNUMDOCTO				(cursorGeral.getString("numdocto"));
					// JDBC column labels are matched case-insensitively, so dtEmissaoNF and
					// vlrBruto read the dtemissaonf and vlrbruto columns.
					nfs.setDTEMISSAONF			(Rotinas.formataData(cursorGeral.getString("dtEmissaoNF")));
					nfs.setVLRBRUTO				(Rotinas.formataCasasDecimais(cursorGeral.getBigDecimal("vlrBruto")));

					// Adicionando Nota Fiscal na Lista de Notas fiscais
					list_nfs.add(nfs);
				}

				// Adiciona o IDEPRESTSERV apenas após ler todas as notas
				prestadorServico.setNFS(list_nfs);
				tomador.setIDEPRESTSERV(prestadorServico);
		        // Added even when the ID matches no row; the Tomador then has a null ID and an
		        // empty invoice list. No service or total data is filled in this mode.
		        list_Tomador.add(tomador);
			}
			
			retorno.setTOMADOR(list_Tomador);

			// The whole result is serialised to JSON just to be logged.
			Log.GravaLog("ConsultaINSSTomadorDAO - list_Tomador: " + gson.toJson((list_Tomador)));

			// Fechando cursor e conexão do banco de dados
			cursorGeral.close();
			
			if(cursorNotas != null)
				cursorNotas.close();
			
			if (cursorInfoTpServico != null)
				cursorInfoTpServico.close();
			
			if (cursorBuscaOBS != null)
				cursorBuscaOBS.close();
			
			if (cursorValorPrincipal != null)				
				cursorValorPrincipal.close();
			
			if (cursorValorPrincipal != null)
				cursorValorAdicional.close();
			
			// The connection is closed only on this success path.
			bd.close();

			Log.GravaLog("ConsultaINSSTomadorDAO - Fim");

		} catch (Exception e) {
		
			Log.GravaLog("ConsultaINSSTomadorDAO - " +
					          "Ocorreu o seguinte erro: " + e.getMessage());
			Conexao.fechaConexao(bd);

			retorno.setTOMADOR(null);
			retorno.setErro(3);
			String sMSG = e.getMessage();
			// A null request fails with a NullPointerException at its first use; that message is
			// replaced with a readable one.
			if (parametro_entrada == null) {
				sMSG = "Parâmetro de entrada inválido";
			}
			retorno.setMensagem(sMSG);

			// Salvando último SQL rodado em caso de erro
			Log.GravaLog("ConsultaINSSTomadorDAO - Ultimo SQL:" + sqlGeral);

			return retorno;
		}
		return retorno;
	}
	
	/**
	 * Unlike the method above, this is an instance method. It returns the events of one period,
	 * each with its event receipt number from efdeventos. It gives an empty list when there are
	 * none, and null when connecting or querying fails.
	 */
	public List<Tomador> verificaSeNoMesTeveExclusaoTomador(String data, ServletContext servletContext) throws SQLException {
		
		Connection 				bd 				= null;
		ResultSet 				resultado 		= null;
		String query = " select  efdevtservtom.id "
					  +",efdevtservtom.indretif "
					  +" ,efdevtservtom.nrrecibo "
					  +" ,efdevtservtom.perapur "
					  +" ,efdevtservtom.status "
					  +" ,efdeventos.nrrecarqbase"
					  +" FROM efdevtservtom join efdeventos on ( efdevtservtom.id = efdeventos.idevento ) "
					  + " where  efdevtservtom.perapur = ?";



				String sqlFinal = query.replaceAll("\n", "");

				try {

					// On failure bd stays null, and the method returns before the try whose
					// finally would close it.
					bd = Conexao.getConnection(servletContext);

				} catch (Exception erro) {

					String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n" + 
							"Mensagem completa do erro:\n" + erro.getMessage();

					Log.GravaLog("ConsultaINSSTomadorDAO - " + msg);

					return null;
				}

				try {
					PreparedStatement cmd = bd.prepareStatement(sqlFinal);
					cmd.setString(1, data);
					resultado = cmd.executeQuery();

					List<Tomador> listTomador = new ArrayList<Tomador>();

					while (resultado.next()) {

						Tomador tom = new Tomador();

						tom.setID(resultado.getString("id"));
						// indretif is read as text and parsed, so a NULL or non-numeric value
						// raises NumberFormatException. That is not an SQLException, so it skips
						// the catch and leaves the method after the finally closes the connection.
						tom.setINDRETIF(Integer.parseInt(resultado.getString("indretif")));
						tom.setNRRECIBO(resultado.getString("nrrecibo"));
						tom.setPERAPUR(resultado.getString("perapur"));
						tom.setSTATUS(resultado.getString("status"));
						// The receipt of the efdeventos row is kept apart from the event's own
						// nrrecibo.
						tom.setNRRECIBOEVT(resultado.getString("nrrecarqbase"));
						listTomador.add(tom);
					}
					
					return listTomador;

				} catch (SQLException e) {
					Log.GravaLog("ConsultaINSSTomadorDAO - Erro no catch do DAO: " + e.getMessage() );

					Log.GravaLog("ConsultaINSSTomadorDAO - " +
							          "Log TOMADOR: " + e.getMessage());
					e.printStackTrace();
					return null;
				} finally {
					// Runs on success, on an SQLException and on any other exception, so the
					// connection opened above is always closed once the query has been attempted.
					bd.close();
				}
	}
}
