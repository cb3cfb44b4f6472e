/*
 * Builds the answer to an EFD-Reinf return query by reading lots from the database and nesting
 * under each lot its lot occurrences, its events and each event's occurrences.
 * consultarRetornoEFDReinf builds the lot query and then runs three child queries per row, and
 * funWhereEventosParam gives both the lot query and the per-lot events query the same inscription
 * and event filter. Each nesting level runs on its own Statement from one shared connection. A
 * failed connection returns error 6 and any later failure returns error 3, both with a null
 * contributor list.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultarRetornoEFDReinfRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultarRetornoEFDReinfResponse;
import br.com.belrelia.linxefdreinfws.modelo.DADOSREGISTROOCORRENCIAEVENTO;
import br.com.belrelia.linxefdreinfws.modelo.DADOSREGISTROOCORRENCIALOTE;
import br.com.belrelia.linxefdreinfws.modelo.DADOSRETORNO;
import br.com.belrelia.linxefdreinfws.modelo.EVENTO;
import br.com.belrelia.linxefdreinfws.modelo.TIPOEVENTOS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class ConsultarRetornoEFDReinfDAO {

    /**
     * Runs one lot query, then for each lot one lot-occurrence query and one events query, and for
     * each event one event-occurrence query. So a call with L lots and E events in all runs 1 + 2L
     * + E queries. param_entrada must be non-null: a null fails at its first getter inside the
     * main try and ends in the catch below.
     */
    public static ConsultarRetornoEFDReinfResponse consultarRetornoEFDReinf(ConsultarRetornoEFDReinfRequest param_entrada, ServletContext servletContext) {

        Log.GravaLog("ConsultaRetornoEFDReinfDAO - Inicio");

        ConsultarRetornoEFDReinfResponse retorno = null;
        retorno = new ConsultarRetornoEFDReinfResponse();
        List<DADOSRETORNO> list_DadosContribuinte = null;
        List<DADOSREGISTROOCORRENCIALOTE> list_ocorrenciaLote = null;
        List<EVENTO> list_evento = null;
        List<DADOSREGISTROOCORRENCIAEVENTO> list_ocorrenciaEvento = null;
        
        String sSql = "";
        
        Connection bd = null;
        
        // A connection failure returns at once with error 6, before any statement exists, so the
        // catch below never sees a null connection from this step.
        try {
            bd = Conexao.getConnection(servletContext);
        } catch (Exception erro) {
            String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                    + "Mensagem completa do erro:\n" + erro.getMessage();
            Log.GravaLog("ConsultarRetornoEFDReinfDAO - "+msg);
            retorno.setContribuinte(null);
            retorno.setErro(6);
            retorno.setMensagem(msg);
            return retorno; 
        }
        try{

            list_DadosContribuinte = new ArrayList<>();
            
            
            // JDBC closes a statement's open ResultSet when that statement executes again, so each
            // nesting level needs its own Statement. Otherwise running a child query would close
            // the cursor of the loop above it.
            Statement cmdGeral = bd.createStatement();
            Statement cmdOcorLote = bd.createStatement();
            Statement cmdEventos = bd.createStatement();
            Statement cmdOcorEventos = bd.createStatement();

             //retorna os parâmetros do lote
            sSql = "select distinct " +
                    "nvl(lote.idlote, '') Id, nvl(lote.perapur, '') perapur, " +
                    "nvl(lote.idtransmissor,'') idtransmissor, nvl(lote.cdstatus,'') cdstatus, " +
                    "nvl(lote.descretorno,'') descretorno,nvl(fechaevper.nmresp,'') nmresp, " +
                    "nvl(fechaevper.cpfresp,'') cpfresp, nvl(fechaevper.telefone,'') telefone, " +
                    "nvl(fechaevper.email,'') email, nvl(fechaevper.evtservtm,'') evtservtm, " +
                    "nvl(fechaevper.evtservpr,'') evtservpr, nvl(fechaevper.evtpgtos,'') evtpgtos, " +
                    "nvl(fechaevper.compsemmovto,'') compsemmovto ";
            
            // With an inscription or event filter, lots are reached through efdeventos so the
            // filter can test event columns. Distinct folds the repeated rows this join gives: a
            // lot with three matching events yields three identical lot rows and comes back once,
            // given one fechaevper row.
            if (Rotinas.funStringTemValor(param_entrada.getNRINSC()) || 
                    param_entrada.getTIPOEVENTOS() != null){
                sSql += " from efdeventos eventos " +
                        "   inner join efdlote lote on" +
                        "       eventos.idlote = lote.idlote ";
            }else{
                sSql += " from efdlote lote ";
            }
            
            // The left join keeps lots that have no closing record. "where 1 = 1" lets every later
            // filter be appended starting with " and".
            sSql += " left join EFDEVTFECHAEVPER fechaevper on "
                + "   fechaevper.id = lote.idlote "
                
                + " where 1 = 1 ";
            
            // filtra pelo período de apuração, aceitando também lotes sem período
            if (Rotinas.funStringTemValor(param_entrada.getPERAPUR())) {
                // The period is quote-doubled before it is placed in the literal. The or-group is
                // closed by the parenthesis on the next line.
                sSql += " and (lote.perapur = '" + funEscapaAspas(param_entrada.getPERAPUR()) + "'";
                sSql += " or " + " lote.perapur is null or lote.perapur = '')";
            }            
            
            if (Rotinas.funStringTemValor(param_entrada.getNRINSC()) || 
                    param_entrada.getTIPOEVENTOS() != null){
                
                // This needs the same condition as the from clause above, because the fragment
                // refers to the alias eventos, which only exists in the joined form.
                sSql += funWhereEventosParam (param_entrada);
            }
            
            Log.GravaLog("ConsultaRetornoEFDReinfDAO - "+sSql);
            
            // Each lot row becomes one DADOSRETORNO. Its Id is read again below to key the three
            // child queries.
            ResultSet cursorGeral = cmdGeral.executeQuery(sSql);
            while (cursorGeral.next())
           {
                DADOSRETORNO contribuinte = null;
                contribuinte = new DADOSRETORNO();
                contribuinte.setID(cursorGeral.getString("Id"));
                contribuinte.setPERAPUR(cursorGeral.getString("perapur"));
                contribuinte.setIDETRANSMISSOR(cursorGeral.getString("idtransmissor"));  
                contribuinte.setCDSTATUS(cursorGeral.getString("cdstatus"));
                contribuinte.setDESCRETORNO(cursorGeral.getString("descretorno"));
                contribuinte.setNMRESP(cursorGeral.getString("nmresp"));
                contribuinte.setCPFRESP(cursorGeral.getString("cpfresp"));
                contribuinte.setTELEFONE(cursorGeral.getString("telefone"));
                contribuinte.setEMAIL(cursorGeral.getString("email"));
                contribuinte.setEVTSERVTM(cursorGeral.getString("evtservtm"));
                contribuinte.setEVTSERVPR(cursorGeral.getString("evtservpr"));
                contribuinte.setEVTPGTOS(cursorGeral.getString("evtpgtos"));
                contribuinte.setCOMPSEMMOVTO(cursorGeral.getString("compsemmovto"));
                
                //retorna as ocorrencias do lote
                sSql = "select nvl(ocorlote.tpocorr,'0') tpocorr, nvl(ocorlote.localerroaviso,'') localerroaviso, " +
                        "nvl(ocorlote.codresp,'') codresp, nvl(ocorlote.dscresp,'') dscresp " +
                        " from efdregocorlote ocorlote " +  
                " where ocorlote.idlote = ('" + cursorGeral.getString("Id") + "')";
                
                // Executing on cmdOcorLote closes the previous lot's occurrence cursor, but
                // cursorGeral stays open because it belongs to cmdGeral.
                ResultSet crOcorLote = cmdOcorLote.executeQuery(sSql);
                
                // Each lot gets a new list, so lots never share occurrence lists.
                list_ocorrenciaLote = null;
                list_ocorrenciaLote = new ArrayList<>();

                
                while (crOcorLote.next()){
                    // registro ocorrencia do lote
                    DADOSREGISTROOCORRENCIALOTE ocorrenciaLote = null;
                    ocorrenciaLote = new DADOSREGISTROOCORRENCIALOTE();
                    
                    // tpocorr is read as an int, and nvl gives '0' when it is missing, so such a
                    // row reads as 0.
                    ocorrenciaLote.setTPOCORR(crOcorLote.getInt("tpocorr"));
                    ocorrenciaLote.setLOCALERROAVISO(crOcorLote.getString("localerroaviso"));
                    ocorrenciaLote.setCODRESP(crOcorLote.getString("codresp"));
                    ocorrenciaLote.setDSCRESP(crOcorLote.getString("dscresp"));
                    
                    list_ocorrenciaLote.add(ocorrenciaLote);
                    
                }

                contribuinte.setDADOSREGISTROOCORRENCIALOTE(list_ocorrenciaLote);
                
                //retorna os eventos do lote
                sSql = "select nvl(eventos.idevento,'') idevento, nvl(eventos.tpev,'') tpev, " +
                        "nvl(eventos.idev,'') idev, nvl(eventos.tpinsc,'0') tpinsc, nvl(eventos.nrinsc,'') nrinsc, " +
                        "nvl(eventos.dhprocess,'') dhprocess, nvl(eventos.hash,'') hash, nvl(eventos.nrrecibo,'') nrrecibo, " +
                        "nvl(eventos.idevttotal,'') idevttotal, nvl(eventos.cdretorno,'') cdretorno, nvl(eventos.descretorno,'') descretorno, " +
                        "nvl(eventos.nrrecarqbase,'') nrrecarqbase, nvl(eventos.nroprotentr,'') nroprotentr, nvl(eventos.numerorecibo,'') numerorecibo, " +
                        "nvl(eventos.tpinscideestab,'') tpinscideestab, nvl(eventos.nrinscideestab,'') nrinscideestab " + 
                        " from efdeventos eventos " +
                        "           where eventos.idlote = ('" + cursorGeral.getString("Id") + "')";
                
                // The events list repeats the request's filter, so a lot shows only the events
                // that made it match. With no filter, every event of the lot is listed.
                sSql += funWhereEventosParam (param_entrada);

                ResultSet crEventos = cmdEventos.executeQuery(sSql);
                
                list_evento = null;
                list_evento = new ArrayList<>();
                
                 // Each event row becomes one EVENTO with its own list of occurrences.
                 while (crEventos.next())
                {
                    // dados sobre o evento
                    EVENTO evento = null;
                    evento = new EVENTO();
                    
                    evento.setID(crEventos.getString("idevento"));
                    evento.setTIPOEVENTO(crEventos.getString("tpev"));
                    evento.setIDEVENTO(crEventos.getString("idev"));
                    // tpinsc defaults to '0' through nvl, so getInt reads a number for rows
                    // without an inscription type.
                    evento.setTPINSC(crEventos.getInt("tpinsc"));
                    evento.setNRINSC(crEventos.getString("nrinsc"));
                    evento.setDHPROCESSAMENTO(crEventos.getString("dhprocess"));
                    evento.setHASH(crEventos.getString("hash"));
                    evento.setCDRETORNO(crEventos.getString("cdretorno"));
                    evento.setDESCRETORNO(crEventos.getString("descretorno"));
                    evento.setIDEVTTOTAL(crEventos.getString("idevttotal"));
                    evento.setNRRECIBO(crEventos.getString("nrrecibo"));
                    evento.setNRRECARQBASE(crEventos.getString("nrrecarqbase"));
                    evento.setNROPROTENTR(crEventos.getString("nroprotentr"));
                    evento.setNUMERORECIBO(crEventos.getString("numerorecibo"));
                    evento.setTPINSCIDEESTAB(crEventos.getInt("tpinscideestab"));
                    evento.setNRINSCIDEESTAB(crEventos.getString("nrinscideestab"));
                    
                    // retorna as ocorrencias do evento
                    sSql = "select nvl(ocoreventos.tpocorr,'0') tpocorrocoreventos, nvl(ocoreventos.localerroaviso,'') localerroavisoocoreventos, " +
                            "nvl(ocoreventos.codresp,'') codrespocoreventos, " +
                            "nvl(ocoreventos.dscresp,'') dscrespocoreventos " +
                            " from efdregocoreventos ocoreventos " +
                            " where ocoreventos.idlote = '" + cursorGeral.getString("Id")+"'" +
                            "   and ocoreventos.idevento = '" + crEventos.getString("idevento") + "'";
                    
                    // Occurrences are keyed by both lot id and event id. An event id alone would
                    // mix in occurrences of the same event id from other lots.
                    ResultSet crOcorEventos = cmdOcorEventos.executeQuery(sSql);
                    
                    // A new list per event keeps the occurrences of different events apart.
                    list_ocorrenciaEvento = null;
                    list_ocorrenciaEvento = new ArrayList<>();
                    while (crOcorEventos.next()){
                        //registro de ocorrencia do evento
                        DADOSREGISTROOCORRENCIAEVENTO ocorrenciaEvento = null;
                        ocorrenciaEvento = new DADOSREGISTROOCORRENCIAEVENTO();
                        
                        ocorrenciaEvento.setTIPO(crOcorEventos.getInt("tpocorrocoreventos"));
                        ocorrenciaEvento.setLOCALERROAVISO(crOcorEventos.getString("localerroavisoocoreventos"));
                        ocorrenciaEvento.setCODIGO(crOcorEventos.getString("codrespocoreventos"));
                        ocorrenciaEvento.setDESCRICAO(crOcorEventos.getString("dscrespocoreventos"));
                        
                        list_ocorrenciaEvento.add(ocorrenciaEvento);
                        
                    }
                    evento.setDADOSREGISTROOCORRENCIAEVENTO(list_ocorrenciaEvento);
 
                    list_evento.add(evento);
                }
 
                contribuinte.setEVENTO(list_evento);
                
                // Lots are added in the order the lot query returns them, which sets no ORDER BY.
                list_DadosContribuinte.add(contribuinte);

            }
            // With no matching lot, the contributor list is empty rather than null. Only the error
            // paths set it to null.
            retorno.setContribuinte(list_DadosContribuinte);
            
            cursorGeral.close();
            bd.close();
            
            Log.GravaLog("ConsultaRetornoEFDReinfDAO - Fim");

            return retorno;
        
        } catch (Exception e) {
            // Any SQL failure, or a null request, lands here. Error 3 tells these apart from the
            // connection failure, which gives error 6.
            Log.GravaLog("ConsultaRetornoEFDReinfDAO - Ocorreu o seguinte erro: "+e.getMessage());
            Conexao.fechaConexao(bd);
            retorno.setContribuinte(null);
            retorno.setErro(3);

            String sMSG = e.getMessage();
            // A null request fails at its first getter, and its exception message is replaced here
            // with a readable one.
            if (param_entrada == null) sMSG = "Parâmetro de entrada inválido";

            retorno.setMensagem(sMSG);
            
            // sSql holds the last query built before the failure, so this logs the query that was
            // running or about to run.
            Log.GravaLog("ConsultaRetornoEFDReinfDAO - Ultimo SQL:" + sSql);
            
            return retorno;
            
        }        
                    
    }
        
    /**
     * Returns "" when there is no filter, or else a fragment starting with " and " that tests the
     * alias eventos. NRINSC must match exactly, and the TIPOEVENTOS entries are or-ed. Example:
     * entries {type "X-10"} and {type "Y-20", id "ID1"} give " and ((eventos.tpev = 'X10') or
     * ((eventos.tpev = 'Y20') and (eventos.idevento = 'ID1'))) ".
     */
    private static String funWhereEventosParam (ConsultarRetornoEFDReinfRequest param_entrada) {
        // define os filtros por inscrição e por tipo/id dos eventos
        
        String sSql = "";
        
        if (Rotinas.funStringTemValor(param_entrada.getNRINSC())) {
            sSql += " and eventos.nrinsc = '" + funEscapaAspas(param_entrada.getNRINSC()) + "'";
        }
        
        if (param_entrada.getTIPOEVENTOS() != null) {
            
            String sSQLAux = "";
            String tipoEventoAux = "";
            String sSQLtipoEvento = "";
            String sSQLidEvento = "";
            sSQLAux = "";


            // An entry whose type and id are both null or blank adds nothing. An empty list, or a
            // list of only such entries, adds no event clause.
            for (TIPOEVENTOS even : param_entrada.getTIPOEVENTOS()) {
                if(        ((even.getTIPOEVENTO() != null && !even.getTIPOEVENTO().trim().equals("")) 
                        || (even.getIDEVENTO() != null && !even.getIDEVENTO().trim().equals(""))) ){


                    // These are reset per entry, so a type or id from an earlier entry never
                    // carries into the next condition.
                    sSQLtipoEvento = "";
                    sSQLidEvento = "";

                    // " or " goes in only when a condition already exists, so the group never
                    // starts with "or".
                    if (!sSQLAux.trim().equals("")){
                        sSQLAux += " or ";
                    }
                    
                    if (even.getTIPOEVENTO() != null && !even.getTIPOEVENTO().trim().equals("")){
                        // The type loses every '.', '/' and '-' before comparison, so "X-1.0" is
                        // compared to tpev as "X10".
                        tipoEventoAux = even.getTIPOEVENTO().replace(".", "");
                        tipoEventoAux = tipoEventoAux.replace("/", "");
                        tipoEventoAux = tipoEventoAux.replace("-", "");
                        tipoEventoAux = tipoEventoAux.trim();
                        sSQLtipoEvento = "(eventos.tpev = '" + funEscapaAspas(tipoEventoAux) + "')";
                    }

                    if (even.getIDEVENTO() != null && !even.getIDEVENTO().trim().equals("")){
                        sSQLidEvento = "(eventos.idevento = '" + funEscapaAspas(even.getIDEVENTO()) + "')";
                    }
   
                    // An entry with both type and id must match both, while an entry with just one
                    // matches on that one alone.
                    if (!sSQLtipoEvento.trim().equals("") && !sSQLidEvento.trim().equals("")){
                        sSQLAux += "(" + sSQLtipoEvento + " and " + sSQLidEvento + ")";
                    }else{
                        if (!sSQLtipoEvento.trim().equals("")){
                            sSQLAux += sSQLtipoEvento;
                        }else{
                            if (!sSQLidEvento.trim().equals("")){
                                sSQLAux += sSQLidEvento;
                            }
                        }
                    }
                    
                }                
                
            }

            // When no entry produced a condition, no "and ()" is appended, which would be invalid
            // SQL.
            if (!sSQLAux.trim().equals("")){
                sSql += " and (" + sSQLAux + ") ";
            }

            return sSql;
            
        }
        return sSql;
    }

    // duplica as aspas simples para que o valor não encerre o literal SQL
    private static String funEscapaAspas(Object valor) {
        // Doubling quotes keeps a value inside its literal: "d'agua" becomes "d''agua".
        // String.valueOf turns a null into the text "null", which is then written as that text.
        return String.valueOf(valor).replace("'", "''");
    }
        
}
