/*
 * Builds a response that lists each service provider found on non-cancelled invoices with a
 * positive summed valorinss, together with that provider's invoices, the service rows of each
 * invoice, the process records tied to its registration, and running totals. consultaINSSPrestador
 * opens one connection and builds two SQL texts whose filters depend on which request fields are
 * set. It runs the provider query and, for each provider row, rebinds and reruns the invoice
 * query. For each invoice it may read observation lines and always reads service rows; for each
 * provider it then reads two process queries. verificaSeNoMesTeveExclusaoPrestador is a separate
 * lookup of event rows for one period.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSPrestadorRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSPrestadorResponse;
import br.com.belrelia.linxefdreinfws.modelo.EMPRESAS;
import br.com.belrelia.linxefdreinfws.modelo.IDETOMADOR;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETAD;
import br.com.belrelia.linxefdreinfws.modelo.INFOPROCRETPR;
import br.com.belrelia.linxefdreinfws.modelo.INFOTPSERV;
import br.com.belrelia.linxefdreinfws.modelo.NFS;
import br.com.belrelia.linxefdreinfws.modelo.Prestador;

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
 * Holds no fields, so nothing is shared between calls; each method opens and closes its own
 * connection.
 */
public class ConsultaINSSPrestadorDAO {

    /**
     * Returns a response that is never null: on success PRESTADOR holds one Prestador per row of
     * the provider query, and on failure PRESTADOR is null with Erro set to 6 (no connection) or 3
     * (any other exception) and Mensagem set. SQLException escapes only if bd.close() in the catch
     * block throws. A null request throws inside the try and ends as error 3.
     */
    public static ConsultaINSSPrestadorResponse consultaINSSPrestador(ConsultaINSSPrestadorRequest parametro_entrada,
            ServletContext servletContext) throws SQLException {

        Log.GravaLog("ConsultaINSSPrestadorDAO - Inicio");

        // Created before connecting so that the connection-failure path also has an object to fill
        // and return.
        ConsultaINSSPrestadorResponse retorno = null;

        //informacoes da consulta
        retorno = new ConsultaINSSPrestadorResponse();
        
        //listas para resposta
        List<Prestador> list_Prestador = null;
        // These lists are replaced with new instances per provider (invoices, process lists) or
        // per invoice (services), so objects already attached to earlier providers keep their own
        // lists.
        List<NFS> list_nfs = null;
        List<INFOTPSERV> list_infoTpServico = null;
        List<INFOPROCRETPR> list_infoProcRetPrincipal = null;
        List<INFOPROCRETAD> list_infoProcRetAdicional = null;

        // Accumulates a comma-separated list of cast literals for an IN clause; it stays empty
        // when no company in the request has a non-empty CNPJ, and then no branch filter is added.
        String filiaisCNPJ = "";
        String filialCNPJ_Aux = "";
        String dataInicial = "";
        String dataFinal = "";
        String id = "";
        // Empty unless a start date is given; when set it adds an extra placeholder to the invoice
        // query and is bound first there.
        String perPur = "";

        // Declared outside the try so the catch block can still log the provider SQL text after a
        // failure.
        String sqlGeral = "";
        String sqlNotas = "";
        String sqlBuscaOBS = "";
        String ObservacaoNota = "";
        String sqlInfoTpServico = "";
        String sqlValorPrincipal = "";
        String sqlValorAdicional = "";

        //Conecta na base de dados
        Connection bd = null;
        try {
            // A connection failure returns at once with error code 6; no SQL is built and nothing
            // needs closing.
            bd = Conexao.getConnection(servletContext);
        } catch (Exception erro) {
            String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                    + "Mensagem completa do erro:\n" + erro.getMessage();
            Log.GravaLog("ConsultaINSSPrestadorDAO - " + msg);
            retorno.setPRESTADOR(null);
            retorno.setErro(6);
            retorno.setMensagem(msg);
            return retorno;
        }

        ResultSet cursorGeral = null;                //cursor geral
        ResultSet cursorNotas = null;                //(1) cursor das nfs
        ResultSet cursorBuscaOBS = null;             //(1) cursor de busca de observações (n_nfs)
        ResultSet cursorInfoTpServico = null;        //(2) cursor dos serviços
        ResultSet cursorValorPrincipal = null;       //(2) cursor dos valores principal
        ResultSet cursorValorAdicional = null;       //(2) cursor dos valores adicional

        // These starting values are replaced at the top of each provider iteration, so totals
        // never carry over from one provider to the next.
        BigDecimal vlrTotalBruto = new BigDecimal(0);
        BigDecimal vlrTotalBaseRet = new BigDecimal(0);
        BigDecimal vlrTotalRetPrinc = new BigDecimal(0);
        BigDecimal vlrTotalRetAdic = new BigDecimal(0);
        BigDecimal vlrTotalNRetPrinc = new BigDecimal(0);
        BigDecimal vlrTotalNRetAdic = new BigDecimal(0);

        // id_inscricao keeps the id from the last invoice row read and is the key for both process
        // queries. cgccpf holds the provider registration as a number for binding.
        String id_inscricao = "";
        String filial = "";
        String serienf = "";
        String id_nota = "";
        int id_nfcapa = 0;
        int nronota = 0;
        long cgccpf = 0;

        try {

            list_Prestador = new ArrayList();

            // A null date leaves the string empty, which drops both the date filter and its
            // placeholder from the SQL, so the binding code stays in step. The first seven
            // characters of the formatted start date become perPur; a formatted date shorter than
            // that throws and ends as error 3.
            if (parametro_entrada.getDataInicial() != null) {
                dataInicial = Rotinas.formataData(parametro_entrada.getDataInicial());

                //pega o período de apuração a partir da data inicial
                perPur = dataInicial.substring(0, 7);
                Log.GravaLog("ConsultaINSSPrestadorDAO - perPur: " + perPur);
            }

            if (parametro_entrada.getDataFinal() != null) {
                dataFinal = Rotinas.formataData(parametro_entrada.getDataFinal());
            }

            // A null ID leaves id empty, so no id filter is added to the invoice query.
            if (parametro_entrada.getID() != null) {
                id = parametro_entrada.getID();
            }

            //pego os parâmetros e monto a clausula where
            if (parametro_entrada.getEmpresas() != null) {
                // Each CNPJ is reduced to its digits, then wrapped for a numeric comparison. For
                // example "11.222.333/0001-44" becomes "11222333000144", which appends "
                // cast('11222333000144' as float),". Null or empty CNPJs are skipped.
                for (EMPRESAS d : parametro_entrada.getEmpresas()) {

                    if (d.getCNPJ() != null && !d.getCNPJ().equals("")) {
                        filialCNPJ_Aux = d.getCNPJ().replace(".", "");
                        filialCNPJ_Aux = filialCNPJ_Aux.replace("/", "");
                        filialCNPJ_Aux = filialCNPJ_Aux.replace("-", "");
                        filialCNPJ_Aux = filialCNPJ_Aux.trim();
                        //escapa aspas simples do literal SQL
                        filialCNPJ_Aux = filialCNPJ_Aux.replace("'", "''");
                        filiaisCNPJ += " cast('" + filialCNPJ_Aux + "' as float),";
                    }
                }
            }

            // Trimming drops the leading space of the first entry, and the substring then removes
            // the trailing comma. For example " cast('1' as float), cast('2' as float)," becomes
            // "cast('1' as float), cast('2' as float)".
            filiaisCNPJ = filiaisCNPJ.trim();

            if (!filiaisCNPJ.equals("")) {
                filiaisCNPJ = filiaisCNPJ.substring(0, filiaisCNPJ.length() - 1);
            }

            //pego as notas 
            sqlNotas = " SELECT nfcapa.filial, "
                    + "                            nfcapa.id_nfcapa, "
                    + "                 \t     endere.cgccpf, "
                    + "                 \t     NVL(nfs.id,'')                      AS id, "
                    + "                 \t     NVL(nfs.serie,nfcapa.serienf)       AS serienf, "
                    + "                            NVL(nfs.numdocto,nfcapa.nronota)    AS nronota, "
                    + "                 \t     NVL(nfs.dtemissaonf,nfcapa.dtnota)  AS dtEmissaoNF, "
                    + "                 \t     NVL(nfs.vlrbruto,nfcapa.maoobraext + nfcapa.maoobraint) AS vlrBruto, "
                    + "                 \t     NVL(nfs.obs,'')                     AS obs, "
                    + "                 \t     NVL(servprest.indretif,0)         	AS indRetif,  "
                    + "                 \t\t\t\t     NVL(servprest.nrrecibo,'')        	AS nrRecibo,  "
                    + "                 \t\t\t\t     NVL(servprest.perapur,'')         	AS perApur,   "
                    + "                 \t\t\t\t     NVL(servprest.status,'')         	AS status,   "
                    + "                 \t\t\t\t     NVL(servprest.tpamb,0)            	AS tpAmb,     "
                    + "                 \t\t\t\t     NVL(servprest.procemi,0)          	AS procEmi,   "
                    + "                 \t\t\t\t     NVL(servprest.verproc,'')         	AS verProc,   "
                    + "                 \t\t\t\t     NVL(servprest.tpinsc,0)           	AS tpInsc,    "
                    + "                 \t\t\t\t     NVL(servprest.nrinsc,'')          	AS nrInsc,    "
                    + "                 \t\t\t\t     NVL(prestservtom.indcprb,0.00)      AS indCPRB    "
                    + " 		\t\t\t   FROM cnnfcapa nfcapa "
                    + "                \t\t "
                    + "                 \t     LEFT JOIN cttransa transa ON transa.transacao  = nfcapa.transacao  "
                    + "                 \t     LEFT JOIN cofilial filial ON filial.filial     = nfcapa.filial     "
                    + "                 \t     LEFT JOIN ciendere endere ON endere.nro_endere = nfcapa.nro_endere "
                    + "                 \t     LEFT JOIN efdnfs nfs      ON nfs.nrinsc        = "
                    + "                                                        lpad (endere.cgccpf,14,'0')           "
                    + "                 \t                              AND nfs.serie         = nfcapa.serienf    "
                    + "                 \t                              AND nfs.numdocto      = nfcapa.nronota    "
                    + "                         "
                    + "                 LEFT JOIN efdevtservprest servprest "
                    + "\t\t\t\t\t\t\t  \t               ON servprest.id    = nfs.id"
                    + " \t\t\t\t\t\t  \t";

            //restringe o evento ao período de apuração
            if (!perPur.trim().equals("")) {
                // Appended directly after the ON clause of the event join, so the period becomes
                // part of that join condition. Events from other periods are then not joined: the
                // invoice row is kept and its event columns fall back to the NVL defaults. Because
                // this is the first placeholder in the text, perPur must be bound first.
                sqlNotas += " AND servprest.perapur = ? ";
            }

            // The WHERE clause keeps invoices whose cnnfretf rows sum to a positive valorinss, for
            // the given branch and provider (bound in that order), with transaction flag 'S' and
            // cancelada 'N'. Of several efdnfs rows for the same registration, series and number,
            // only the one with the highest id passes; invoices with no efdnfs row pass through
            // the count = 0 branch. lpad pads the numeric registration to 14 characters, for
            // example 123 becomes "00000000000123", so it can match nrinsc.
            sqlNotas += "        LEFT JOIN efdideprestservtom prestservtom "
                    + "\t\t\t\t\t\t  \t               ON prestservtom.id = nfs.id "
                    + "\t\t\t\t\t\t\t  \t"
                    + "  WHERE ((select count(*)                                                 "
                    + "            from cnnfretf                                                 "
                    + "           where nfcapa.id_nfcapa = id_nfcapa                             "
                    + "          having sum(valorinss) > 0) > 0 )                                "
                    + "   AND nfcapa.filial        = ?                                           "
                    + "   AND transa.mvtotransacao = 'S'                                         "
                    + "   AND nfcapa.cancelada     = 'N'                                         "
                    + "   AND endere.cgccpf        = ?                                           "
                    + "	AND (nfs.id in (SELECT max(id) FROM efdnfs 							"
                    + "															"
                    + "				  	  		WHERE nrinsc   = lpad(endere.cgccpf,14,'0') "
                    + "             	 AND serie    = nfcapa.serienf 		"
                    + "             	 AND numdocto = nfcapa.nronota)		"
                    + "			OR														"
                    + "				(SELECT count(*)									"
                    + "			       FROM efdnfs										"
                    + "				  WHERE nrinsc = lpad(endere.cgccpf,14,'0')			"
                    + "            		    AND serie = nfcapa.serienf						"
                    + "				  		AND numdocto = nfcapa.nronota)	= 0 )			";

            //pega os prestadores de serviço
            sqlGeral = " SELECT DISTINCT "
                    + "                         nfcapa.filial, "
                    + " "
                    + "                 \t     lpad (filial.cgccpf,14,0)  AS nrInscEstab, "
                    + "                 \t     filial.apelido \t\t\tAS NMRAZAOESTAB, "
                    + "                         lpad (endere.cgccpf,14,0)  AS cgccpf, "
                    + "                 \t     pessoa.nomeguerra \t\t\tAS nomeguerra "
                    + "                \t"
                    + "                         FROM cnnfcapa nfcapa "
                    + " "
                    + "                 \t  LEFT JOIN cofilial filial     ON filial.filial     = nfcapa.filial     "
                    + "                      LEFT JOIN cttransa transa     ON transa.transacao  = nfcapa.transacao  "
                    + "                 \t  LEFT JOIN ciendere endere     ON endere.nro_endere = nfcapa.nro_endere "
                    + "                 \t  LEFT JOIN cipessoa pessoa     ON pessoa.cgccpf     = endere.cgccpf"
                    + "                                                       AND pessoa.tppessoa   = endere.tppessoa     "
                    + " "
                    + "                         WHERE ((select count(*)                                                               "
                    + "                                   from cnnfretf                                                              "
                    + "                                  where nfcapa.id_nfcapa = id_nfcapa                                         "
                    + "                                 having sum(valorinss) > 0) > 0 )                                             "
                    + "                             AND transa.mvtotransacao = 'S'                                                   "
                    + "                             AND nfcapa.cancelada     = 'N'                                                   "
                    + "     						AND pessoa.tppessoa      = '2' 												"
                    + " ";

            // The provider query selects distinct branch/provider pairs with pessoa.tppessoa '2',
            // padding both registrations to 14 characters. Both queries receive the branch and
            // date filters in the same order, so their placeholders line up with the binding code
            // below. The branch list is inlined as literals and adds no placeholder.
            if (!filiaisCNPJ.equals("")) {
                sqlGeral += "  and filial.cgccpf  in (" + filiaisCNPJ + ")";
                sqlNotas += "  and filial.cgccpf  in (" + filiaisCNPJ + ")";
            }

            if (!dataInicial.equals("")) {
                sqlGeral += "  and nfcapa.dtnota >= (?)";
                sqlNotas += "  and nfcapa.dtnota >= (?)";
            }

            if (!dataFinal.equals("")) {
                sqlGeral += "  and nfcapa.dtnota <= (?)";
                sqlNotas += "  and nfcapa.dtnota <= (?)";
            }

            // The id filter applies to the invoice query only; it compares the event id and adds
            // the last placeholder.
            if (!id.equals("")) {
                sqlNotas += "  and servprest.id = (?) ";
            }

            //ordenação
            sqlGeral += " order by cgccpf ";

            // Both texts are now complete. The ordering clause was appended after every filter,
            // since ORDER BY has to close the provider query.
            Log.GravaLog("ConsultaINSSPrestadorDAO - SQLGeral: " + sqlGeral);
            Log.GravaLog("ConsultaINSSPrestadorDAO - SQLNotas: " + sqlNotas);

            //executa a query de prestadores de serviço
            PreparedStatement cmd = bd.prepareStatement(sqlGeral);

            // Shared by the two process queries; it is closed before each re-prepare, so at most
            // one is open at a time.
            PreparedStatement cmdPrincAdic = null;

            // The invoice query text does not change between providers, so it is prepared once and
            // only its parameters are rebound in the loop.
            PreparedStatement cmdNotas = bd.prepareStatement(sqlNotas);
            PreparedStatement cmdInfoTpServico = null;
            // Plain statement for the observation lookup. Each executeQuery on it closes the
            // ResultSet it returned before, as JDBC requires for a Statement.
            Statement cmdObs = bd.createStatement();
            // The provider query has placeholders only for the dates. With both dates set, 1 is
            // the start date and 2 is the end date; with only an end date, that date takes index
            // 1.
            int paramGeral = 1;
            if (!dataInicial.equals("")) {
                cmd.setString(paramGeral++, dataInicial);
            }
            if (!dataFinal.equals("")) {
                cmd.setString(paramGeral++, dataFinal);
            }
            cursorGeral = cmd.executeQuery();

            //Criando objetos
            while (cursorGeral.next()) {

                //inicializando totalizadores
                vlrTotalBruto = new BigDecimal(0);
                // Provider-level totals, rebuilt for each provider and added to from every invoice
                // and service row below.
                vlrTotalBaseRet = new BigDecimal(0);
                vlrTotalRetPrinc = new BigDecimal(0);
                vlrTotalRetAdic = new BigDecimal(0);
                vlrTotalNRetPrinc = new BigDecimal(0);
                vlrTotalNRetAdic = new BigDecimal(0);

                //inicializando o cabeçalho da declaração
                Prestador prestador = null;

                // The header takes the branch registration and name from the provider row. The
                // event fields are filled later from the invoice rows.
                prestador = new Prestador();
                prestador.setNRINSCESTABPREST(cursorGeral.getString("nrInscEstab"));
                prestador.setNMRAZAOESTABPREST(cursorGeral.getString("NMRAZAOESTAB"));

                IDETOMADOR prestadorServico = null;
                prestadorServico = new IDETOMADOR();

                prestadorServico.setNRINSCTOMADOR(cursorGeral.getString("cgccpf"));
                // The inscription type is fixed at 1 for every provider.
                prestadorServico.setTPINSCTOMADOR(1);
                prestadorServico.setNMRAZAOTOMADOR(cursorGeral.getString("nomeguerra"));

                list_nfs = null;
                list_nfs = new ArrayList();

                filial = cursorGeral.getString("filial");
                // The branch and provider registration from this row are the keys that select this
                // provider's invoices.
                cgccpf = cursorGeral.getLong("cgccpf");

                Log.GravaLog("ConsultaINSSPrestadorDAO - filial: " + filial);
                Log.GravaLog("ConsultaINSSPrestadorDAO - cgccpf: " + cgccpf);

                // The bind order follows the placeholder order in sqlNotas: perPur (join), branch,
                // provider, start date, end date, id. For example, with a start date and an id but
                // no end date, the indexes are 1 perPur, 2 branch, 3 provider, 4 start date, 5 id.
                int paramNotas = 1;
                if (!perPur.trim().equals("")) {
                    cmdNotas.setString(paramNotas++, perPur.trim());
                }
                cmdNotas.setString(paramNotas++, filial);
                cmdNotas.setLong(paramNotas++, cgccpf);
                if (!dataInicial.equals("")) {
                    cmdNotas.setString(paramNotas++, dataInicial);
                }
                if (!dataFinal.equals("")) {
                    cmdNotas.setString(paramNotas++, dataFinal);
                }
                if (!id.equals("")) {
                    cmdNotas.setString(paramNotas++, id);
                }

                // Re-executing the same PreparedStatement closes the previous provider's
                // cursorNotas under JDBC rules. A provider with no invoice row keeps no id.
                id_inscricao = "";
                cursorNotas = cmdNotas.executeQuery();

                //Buscando valores das notas
                while (cursorNotas.next()) {
                    // These header fields are overwritten by every invoice row, so the Prestador
                    // ends up with the values of the last invoice returned.
                    prestador.setINDRETIF(cursorNotas.getInt("indRetif"));
                    prestador.setNRRECIBO(cursorNotas.getString("nrRecibo"));
                    prestador.setPERAPUR(cursorNotas.getString("perApur"));
                    prestador.setSTATUS(cursorNotas.getString("status"));
                    prestador.setTPAMB(cursorNotas.getInt("tpAmb"));
                    prestador.setPROCEMI(cursorNotas.getInt("procEmi"));
                    prestador.setTPINSC(cursorNotas.getInt("tpInsc"));
                    prestador.setNRINSC(cursorNotas.getString("nrInsc"));
                    prestador.setTPINSCESTABPREST(1);
                    prestador.setID(cursorNotas.getString("id"));
                    prestador.setID_PRESTADOR(cursorNotas.getString("id"));

                    // Remembered for the process queries after the loop; an empty id skips them.
                    id_inscricao = cursorNotas.getString("id");

                    // The gross total adds the unformatted value, which is the NVL of the efdnfs
                    // amount or the two labour amounts of the invoice.
                    vlrTotalBruto = vlrTotalBruto.add(cursorNotas.getBigDecimal("vlrBruto"));

                    NFS nfs = null;

                    nfs = new NFS();
                    nfs.setSERIE(cursorNotas.getString("serienf"));
                    nfs.setNUMDOCTO(cursorNotas.getString("nronota"));
                    nfs.setDTEMISSAONF(Rotinas.formataData(cursorNotas.getString("dtEmissaoNF")));
                    nfs.setVLRBRUTO(Rotinas.formataCasasDecimais(cursorNotas.getBigDecimal("vlrBruto")));

                    id_nfcapa = cursorNotas.getInt("id_nfcapa");
                    ObservacaoNota = "";

                    // A non-empty stored observation is used as is. Otherwise all cnnfcome lines
                    // for the invoice are concatenated, each trimmed and preceded by a space; for
                    // example "A " and " B" give " A B".
                    if (!cursorNotas.getString("obs").equals("")) {
                        nfs.setOBS(cursorNotas.getString("obs"));
                    } else {

                        // With id_nfcapa 0 no lookup is made, and OBS is set to the empty string.
                        if (id_nfcapa != 0) {
                            sqlBuscaOBS = " SELECT cnnfcome.observacao AS obs " +
                                    "   FROM cnnfcome  " +
                                    " 				  WHERE cnnfcome.id_nfcapa = " +
                                    " 		" + id_nfcapa;
                            cursorBuscaOBS = cmdObs.executeQuery(sqlBuscaOBS);
                            while (cursorBuscaOBS.next()) {
                                ObservacaoNota = ObservacaoNota + " " + cursorBuscaOBS.getString("obs").trim();
                            }
                        }

                        nfs.setOBS(ObservacaoNota);
                    }

                    //pega os serviços associados a nota
                    list_infoTpServico = null;
                    list_infoTpServico = new ArrayList();

                    // The keys for the service query come from this invoice row. serienf and
                    // nronota are the efdnfs values when present, otherwise the invoice's own.
                    filial = cursorNotas.getString("filial");
                    serienf = cursorNotas.getString("serienf");
                    nronota = cursorNotas.getInt("nronota");
                    cgccpf = cursorNotas.getLong("cgccpf");
                    id_nota = cursorNotas.getString("id");

                    // Reads only the lowest-numbered service line (min nrolinha) of the invoice.
                    // Base and retention come from efdinfotpserv when stored; otherwise they are
                    // the sums of the item value and of the matching cnnfretf valorinss. The other
                    // amounts are summed from efdinfotpserv with a default of 0. For example, with
                    // no efdinfotpserv row, an item value of 100 and valorinss of 11, the row
                    // gives vlrBaseRet 100, vlrRetencao 11 and zeros elsewhere.
                    sqlInfoTpServico = " SELECT " +                                               
                            "		 			 NVL(infotpserv.idservico, serv.id_servico) 	  AS idservico,"
                            + "				         serv.descrservico 														  AS descservico,"
                            + "			        NVL(infotpserv.tpservico,0)                      AS tpServico,           "
                            + "       			 CASE 																							"
                            + "      		 		WHEN infotpserv.vlrbaseret is null then sum(NVL(serv.valoritem,0))    	"
                            + "      		 		ELSE NVL(infotpserv.vlrbaseret, 0) 											"
                            + "			   	     END vlrBaseRet, 																"
                            + "       			 CASE 																							"
                            + "      		 		WHEN infotpserv.vlrretencao is null then sum(NVL(retf.valorinss,0))    	"
                            + "      		 		ELSE NVL(infotpserv.vlrretencao, 0) 											"
                            + "			   	     END vlrRetencao, 																"
                            + "						 SUM(NVL(infotpserv.vlrretsub,0))                 AS vlrRetSub,           "
                            + "						 SUM(NVL(infotpserv.vlrnretprinc,0))              AS vlrNRetPrinc,        "
                            + "						 SUM(NVL(infotpserv.vlrservicos15,0))             AS vlrServicos15,       "
                            + "						 SUM(NVL(infotpserv.vlrservicos20,0))             AS vlrServicos20,       "
                            + "						 SUM(NVL(infotpserv.vlrservicos25,0))             AS vlrServicos25,       "
                            + "						 SUM(NVL(infotpserv.vlradicional,0))              AS vlrAdicional,        "
                            + "						 SUM(NVL(infotpserv.vlrnretadic,0))               AS vlrNRetAdic          "
                            + "						 																"
                            + "			   FROM cnnfcapa nfcapa                                                          "
                            + "			 		 "
                            + "			     LEFT JOIN cnnfserv serv   ON serv.id_nfcapa   = nfcapa.id_nfcapa         "
                            + "			     								and serv.nrolinha in(SELECT min(cnnfserv.nrolinha)										"
                            + "			     											   FROM cnnfserv 												"
                            + "														LEFT JOIN ciendere endere ON endere.nro_endere = nfcapa.nro_endere      "
                            + "														LEFT JOIN efdinfotpserv infotpserv ON infotpserv.nrinsc = endere.cgccpf"
                            + "			     										AND infotpserv.serie = nfcapa.serienf									"
                            + "													AND infotpserv.numdocto = nfcapa.nronota								"
                            + "													AND infotpserv.idservico = serv.id_servico								"
                            + "													   WHERE cnnfserv.id_nfcapa = nfcapa.id_nfcapa 								"
                            + "				)                                                                       "
                            + "		     LEFT JOIN cnnfretf retf   ON retf.id_nfcapa    = serv.id_nfcapa           "
                            + "		                               AND retf.nrolinha     = serv.nrolinha            "
                            + "		     LEFT JOIN ciendere endere ON endere.nro_endere = nfcapa.nro_endere       "
                            + "			 LEFT JOIN efdinfotpserv infotpserv ON infotpserv.nrinsc   = endere.cgccpf"
                            + "	                                          AND infotpserv.serie    = nfcapa.serienf"
                            + "	                                          AND infotpserv.numdocto = nfcapa.nronota "
                            + "											  	  AND infotpserv.idservico = serv.id_servico   "
                            + "  WHERE nfcapa.filial  = ? "
                            + "    AND nfcapa.serienf = ? "
                            + "    AND nfcapa.nronota = ? "
                            + "    AND endere.cgccpf  = ? ";
                            
                    //filtra pelo id da nota, quando houver
                    if ((id_nota != null) && !id_nota.equals("")) {
                        // This adds a fifth placeholder only when the invoice has an efdnfs id.
                        // Because it filters on a left-joined column, service rows without a
                        // matching efdinfotpserv id are then excluded.
                        sqlInfoTpServico += "    AND infotpserv.id = ? ";
                    }

                    // Grouping by the non-aggregated output columns lets the SUM columns aggregate
                    // around them.
                    sqlInfoTpServico += "  GROUP BY 1, descrservico, tpServico, vlrBaseRet, vlrRetencao"
                            + " ";

                    Log.GravaLog("ConsultaINSSPrestadorDAO - SQLServico: " + sqlInfoTpServico);

                    //faz a consulta de informações genéricas
                    if (cmdInfoTpServico != null) {
                        cmdInfoTpServico.close();
                    }
                    cmdInfoTpServico = bd.prepareStatement(sqlInfoTpServico);
                    // Binds branch, series, number and provider in text order, then the id only
                    // when the filter was added.
                    int paramServico = 1;
                    cmdInfoTpServico.setString(paramServico++, filial);
                    cmdInfoTpServico.setString(paramServico++, serienf);
                    cmdInfoTpServico.setInt(paramServico++, nronota);
                    cmdInfoTpServico.setLong(paramServico++, cgccpf);
                    if ((id_nota != null) && !id_nota.equals("")) {
                        cmdInfoTpServico.setString(paramServico++, id_nota);
                    }
                    cursorInfoTpServico = cmdInfoTpServico.executeQuery();

                    // These totals run across all invoices of the current provider, not just this
                    // invoice, and are reset only at the next provider.
                    while (cursorInfoTpServico.next()) {
                        vlrTotalBaseRet = vlrTotalBaseRet.add(cursorInfoTpServico.getBigDecimal("vlrBaseRet"));
                        vlrTotalRetPrinc = vlrTotalRetPrinc.add(cursorInfoTpServico.getBigDecimal("vlrRetencao"));
                        vlrTotalRetAdic = vlrTotalRetAdic.add(cursorInfoTpServico.getBigDecimal("vlrAdicional"));
                        vlrTotalNRetPrinc = vlrTotalNRetPrinc.add(cursorInfoTpServico.getBigDecimal("vlrNRetPrinc"));
                        vlrTotalNRetAdic = vlrTotalNRetAdic.add(cursorInfoTpServico.getBigDecimal("vlrNRetAdic"));

                        INFOTPSERV infoTpServico = null;

                        infoTpServico = new INFOTPSERV();
                        infoTpServico.setTPSERVICO(cursorInfoTpServico.getInt("tpServico"));

                        //vlrBaseRet
                        infoTpServico.setVLRBASERET(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrBaseRet")));
                        infoTpServico.setVLRRETENCAO(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrRetencao")));
                        infoTpServico.setVLRRETSUB(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrRetSub")));
                        infoTpServico.setVLRNRETPRINC(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrNRetPrinc")));
                        infoTpServico.setVLRSERVICOS15(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrServicos15")));
                        infoTpServico.setVLRSERVICOS20(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrServicos20")));
                        infoTpServico.setVLRSERVICOS25(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrServicos25")));
                        infoTpServico.setVLRADICIONAL(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrAdicional")));
                        infoTpServico.setVLRNRETADIC(Rotinas.formataCasasDecimais(cursorInfoTpServico.getBigDecimal("vlrNRetAdic")));
                        infoTpServico.setIDSERVICO(cursorInfoTpServico.getString("idservico"));
                        infoTpServico.setDESCSERVICO(cursorInfoTpServico.getString("descservico"));

                        list_infoTpServico.add(infoTpServico);
                    }

                    //Fim Preencher serviços
                    nfs.setINFOTPSERV(list_infoTpServico);
                    list_nfs.add(nfs);
                }
                //Fim PreencherNotas

                //PreencherProcessos
                list_infoProcRetPrincipal = null;
                // The process lists are rebuilt per provider and stay empty when no event id was
                // found.
                list_infoProcRetPrincipal = new ArrayList();
                cursorValorPrincipal = null;

                // IDTIPPROC 1 selects principal records and 2 selects additional ones. The NRINSC
                // parameter is the provider number as unpadded text, for example 123 becomes
                // "123", not the 14-character form used in other queries.
                if (!id_inscricao.equals("")) {
                sqlValorPrincipal = " SELECT NVL(PrestServTom.tpproc, 0)     AS tpProcRetPrinc, "
                        + " 		 NVL(PrestServTom.nrproc, '')    AS nrProcRetPrinc, "
                        + " 		 NVL(PrestServTom.codsusp, '')   AS codSuspPrinc, "
                        + "  		 NVL(PrestServTom.valorprinc, 0) AS valorPrinc "
                        + "        FROM efdideprestservtomproc PrestServTom "
                        + "        WHERE PrestServTom.IDINSC    = ? "
                        + "     AND PrestServTom.TPINSC    = 1                      "
                        + "     AND PrestServTom.NRINSC    = ?   		  "
                        + "     AND PrestServTom.IDTIPPROC = 1                      ";

                    Log.GravaLog("ConsultaINSSPrestadorDAO - sqlValorPrincipal: " + sqlValorPrincipal);

                    //faz a consulta de informações genéricas
                    if (cmdPrincAdic != null) {
                        cmdPrincAdic.close();
                    }
                    // Any statement left open from an earlier provider or query is closed before
                    // this one is prepared.
                    cmdPrincAdic = bd.prepareStatement(sqlValorPrincipal);
                    cmdPrincAdic.setString(1, id_inscricao);
                    cmdPrincAdic.setString(2, String.valueOf(cgccpf));
                    cursorValorPrincipal = cmdPrincAdic.executeQuery();

                    while (cursorValorPrincipal.next()) {
                        INFOPROCRETPR infoProcRetPrincipal = null;
                        infoProcRetPrincipal = new INFOPROCRETPR();

                        infoProcRetPrincipal.setTPPROCRETPRINC(cursorValorPrincipal.getInt("tpProcRetPrinc"));
                        infoProcRetPrincipal.setNRPROCRETPRINC(cursorValorPrincipal.getString("nrProcRetPrinc"));
                        // The suspension code is read as a double from a column whose default is a
                        // text literal.
                        infoProcRetPrincipal.setCODSUSPPRINC(cursorValorPrincipal.getDouble("codSuspPrinc"));

                        //VALORPRINC
                        infoProcRetPrincipal.setVALORPRINC(Rotinas.formataCasasDecimais(cursorValorPrincipal.getBigDecimal("valorPrinc")));

                        list_infoProcRetPrincipal.add(infoProcRetPrincipal);
                    }
                }
                //PreencherAdicionais

                list_infoProcRetAdicional = null;
                list_infoProcRetAdicional = new ArrayList();

                cursorValorAdicional = null;

                // Same keys as the principal query. Only the IDTIPPROC value and the value column
                // differ.
                if (!id_inscricao.equals("")) {
                    sqlValorAdicional = " SELECT NVL(PrestServTom.tpproc, 0)    AS tpProcRetAdic, "
                            + " 	        NVL(PrestServTom.nrproc, '')   AS nrProcRetAdic, "
                            + " 	        NVL(PrestServTom.codsusp, '')  AS codSuspAdic, "
                            + " 	        NVL(PrestServTom.valoradic, 0) AS valorAdic "
                            + " 		   FROM efdideprestservtomproc PrestServTom "
                            + " 				 WHERE PrestServTom.IDINSC 	= ?"
                            + " 	   AND PrestServTom.TPINSC    = 1 "
                            + " 	   AND PrestServTom.NRINSC    = ? "
                            + " 	   AND PrestServTom.IDTIPPROC = 2";
                    Log.GravaLog("ConsultaINSSPrestadorDAO - sqlValorAdicional: " + sqlValorAdicional);
                    //faz a consulta de informações genéricas
                    if (cmdPrincAdic != null) {
                        cmdPrincAdic.close();
                    }
                    cmdPrincAdic = bd.prepareStatement(sqlValorAdicional);
                    cmdPrincAdic.setString(1, id_inscricao);
                    cmdPrincAdic.setString(2, String.valueOf(cgccpf));
                    cursorValorAdicional = cmdPrincAdic.executeQuery();

                    while (cursorValorAdicional.next()) {
                        INFOPROCRETAD infoProcRetAdicional = null;
                        infoProcRetAdicional = new INFOPROCRETAD();

                        infoProcRetAdicional.setTPPROCRETADIC(cursorValorAdicional.getInt("tpProcRetAdic"));
                        infoProcRetAdicional.setNRPROCRETADIC(cursorValorAdicional.getString("nrProcRetAdic"));
                        infoProcRetAdicional.setCODSUSPADIC(cursorValorAdicional.getDouble("codSuspAdic"));
                        infoProcRetAdicional.setVALORADIC(Rotinas.formataCasasDecimais(cursorValorAdicional.getBigDecimal("valorAdic")));

                        list_infoProcRetAdicional.add(infoProcRetAdicional);
                    }
                }

                // The provider's invoices and process lists are attached to the tomador block, and
                // the block is then attached to the header.
                prestadorServico.setNFS(list_nfs);
                prestadorServico.setINFOPROCRETPR(list_infoProcRetPrincipal);
                prestadorServico.setINFOPROCRETAD(list_infoProcRetAdicional);

                // Totals are formatted only once, after all invoices and services of the provider
                // have been added.
                prestadorServico.setVLRTOTALBRUTO(Rotinas.formataCasasDecimais(vlrTotalBruto));
                prestadorServico.setVLRTOTALBASERET(Rotinas.formataCasasDecimais(vlrTotalBaseRet));
                prestadorServico.setVLRTOTALRETPRINC(Rotinas.formataCasasDecimais(vlrTotalRetPrinc));
                prestadorServico.setVLRTOTALRETADIC(Rotinas.formataCasasDecimais(vlrTotalRetAdic));
                prestadorServico.setVLRTOTALNRETPRINC(Rotinas.formataCasasDecimais(vlrTotalNRetPrinc));
                prestadorServico.setVLRTOTALNRETADIC(Rotinas.formataCasasDecimais(vlrTotalNRetAdic));

                prestador.setIDETOMADOR(prestadorServico);
                list_Prestador.add(prestador);
            }
            //Preenchendo a variável para retorno
            retorno.setPRESTADOR(list_Prestador);

            // Closes the outer cursor and whichever inner cursors were opened last; earlier ones
            // were closed when their statements were re-executed or closed.
            cursorGeral.close();
            if (cursorBuscaOBS != null) {
                cursorBuscaOBS.close();
            }
            if (cursorInfoTpServico != null) {
                cursorInfoTpServico.close();
            }
            if (cursorValorPrincipal != null) {
                cursorValorPrincipal.close();
            }
            if (cursorValorPrincipal != null) {
                cursorValorAdicional.close();
            }

            // Closing the connection also releases the statements prepared on it.
            bd.close();

            Log.GravaLog("ConsultaINSSPrestadorDAO - Fim");
            return retorno;

        } catch (Exception e) {

            // The connection is open here, because a failed connect returned before this try. A
            // failure in this close propagates as SQLException instead of an error response.
            bd.close();
            Log.GravaLog("ConsultaINSSPrestadorDAO - Ocorreu o seguinte erro: " + e.getMessage());
            retorno.setPRESTADOR(null);
            retorno.setErro(3);
            String sMSG = e.getMessage();
            // With a null request the exception message is replaced by a fixed text, since the
            // failure came from reading the request.
            if (parametro_entrada == null) {
                sMSG = "Parâmetro de entrada inválido";
            }
            retorno.setMensagem(sMSG);

            // Only the provider SQL is logged here; the invoice SQL was logged earlier if the
            // failure came after that point.
            Log.GravaLog("ConsultaINSSPrestadorDAO - Ultimo SQL:" + sqlGeral);

        }

        // Reached only through the catch block; the success path returns inside the try.
        return retorno;
    }

    /**
     * Lists the event rows stored for one period, joined to efdeventos to read the base receipt
     * number, one Prestador per row in query order. Returns null when the connection cannot be
     * opened or the query throws SQLException. A non-numeric indretif makes parseInt throw
     * NumberFormatException, which propagates after the finally block closes the connection.
     */
    public List<Prestador> verificaSeNoMesTeveExclusaoPrestador(String data, ServletContext servletContext) throws SQLException {

        Connection bd = null;
        ResultSet resultado = null;

        String query = " select  efdevtservprest.id "
                + " ,efdevtservprest.indretif  "
                + " ,efdevtservprest.nrrecibo  "
                + " ,efdevtservprest.perapur  "
                + " ,efdevtservprest.status  "
                + " ,efdeventos.nrrecarqbase"
                + " FROM efdevtservprest join efdeventos on ( efdevtservprest.id = efdeventos.idevento ) "
                + " where  efdevtservprest.perapur = ?";

        // Removes line breaks from the query text before it is prepared.
        String sqlFinal = query.replaceAll("\n", "");

        try {
            bd = Conexao.getConnection(servletContext);
        } catch (Exception erro) {
            String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                    + "Mensagem completa do erro:\n" + erro.getMessage();
            Log.GravaLog("ConsultaINSSPrestadorDAO - " + msg);
            return null;
        }

        try {
            PreparedStatement cmd = bd.prepareStatement(sqlFinal);
            // The period is compared as text with perapur, so it must have the same form as the
            // stored value.
            cmd.setString(1, data);
            resultado = cmd.executeQuery();

            List<Prestador> listPrestador = new ArrayList();

            while (resultado.next()) {

                Prestador prest = new Prestador();

                prest.setID(resultado.getString("id"));
                // indretif is read as text and parsed, so a null value throws instead of
                // defaulting to 0.
                prest.setINDRETIF(Integer.parseInt(resultado.getString("indretif")));
                prest.setNRRECIBO(resultado.getString("nrrecibo"));
                prest.setPERAPUR(resultado.getString("perapur"));
                prest.setSTATUS(resultado.getString("status"));
                // The base receipt from efdeventos goes into its own field, separate from the
                // event's own receipt number.
                prest.setNRRECIBOEVT(resultado.getString("nrrecarqbase"));

                listPrestador.add(prest);
            }

            return listPrestador;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.GravaLog("ConsultaINSSPrestadorDAO - log PRESTADOR : " + e.getMessage());

        } finally {
            // Runs on both the success and error paths; bd is non-null here because a failed
            // connect returned earlier.
            bd.close();
        }

        // Reached only after an SQLException is caught and logged.
        return null;
    }
}
