/*
 * Reads process records from efdevttabprocesso, filtered by an optional id and validity dates, and
 * attaches each record's suspension details. consultaProcessos opens a connection and builds the
 * main select with one placeholder for each filter that is present. It prepares a second statement
 * once and reuses it to fetch the suspension rows of every process returned, keyed by id, process
 * type and process number. The result is a response that holds the list of Processos, each
 * carrying its INFOSUSP list, or an error code with a message.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaProcessosRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaProcessosResponse;
import br.com.belrelia.linxefdreinfws.modelo.INFOSUSP;
import br.com.belrelia.linxefdreinfws.modelo.Processos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class ConsultaProcessosDAO {
    /**
     * Error 6 means no connection could be obtained. Error 3 covers any later failure and sets the
     * list to null.
     */
    public static ConsultaProcessosResponse consultaProcessos(ConsultaProcessosRequest parametro_entrada, ServletContext servletContext) {
        Log.GravaLog("ConsultaProcessosDAO - Inicio");

        ConsultaProcessosResponse retorno = null;

        PreparedStatement cmd;
        PreparedStatement cmdInfoSusp;
        ResultSet cursorGeral;

        retorno = new ConsultaProcessosResponse();

        List<Processos> list_Processos = null;
        List<INFOSUSP> list_infoSusp = null;

        Processos processos = null;
        INFOSUSP infoSusp = null;

        String sdataInicial = "";
        String sdataFinal = "";
        String id = "";
        String sqlGeral = "";
        String sqlInfoSusp = "";

        Connection bd = null;

        try {
            bd = Conexao.getConnection(servletContext);
        } catch (Exception erro) {
            String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão." + "\nMensagem completa do erro:\n" + erro.getMessage();
            Log.GravaLog("ConsultaProcessosDAO - " + msg);

            retorno.setPROCESSOS(null);
            retorno.setErro(6);
            retorno.setMensagem(msg);

            return retorno;
        }

        try {
            list_Processos = new ArrayList<Processos>();

            // Null filters stay as empty strings and are left out of the query. The dates pass
            // through Rotinas.formataData before they are bound.
            if (parametro_entrada.getDataInicial() != null) {
                sdataInicial = Rotinas.formataData(parametro_entrada.getDataInicial());
            }

            if (parametro_entrada.getDataFinal() != null) {
                sdataFinal = Rotinas.formataData(parametro_entrada.getDataFinal());
            }

            if (parametro_entrada.getID() != null) {
                id = parametro_entrada.getID().trim();
            }

            // Nvl in the select replaces SQL nulls with empty text or zero before the values reach
            // the getters below.
            sqlGeral = "select " +
                    "Nvl(tabprocesso.id, '') Id, " +
                    "Nvl(tabprocesso.tpamb, 0) tpAmb, " +
                    "Nvl(tabprocesso.procemi, 0) procEmi, " +
                    "Nvl(tabprocesso.verproc, '') verProc, " +
                    "Nvl(tabprocesso.tpinsc, 0) tpInsc, " +
                    "Nvl(tabprocesso.nrinsc, '') nrInsc, " +
                    "Nvl(tabprocesso.tpproc, 0) tpProc, " +
                    "Nvl(tabprocesso.nrproc , '') nrProc, " +
                    "Nvl(tabprocesso.inivalid, '') inivalid, " +
                    "Nvl(tabprocesso.fimvalid, '') fimvalid, " +
                    "Nvl(tabprocesso.indautoria, 0) indAutoria, " +
                    "Nvl(tabprocesso.ufvara, '') ufVara, " +
                    "Nvl(tabprocesso.codmunic, 0) codMunic, " +
                    "Nvl(tabprocesso.idvara, '') idVara, " +
                    "Nvl(tabprocesso.inivalidnova, '') inivalidnova, " +
                    "Nvl(tabprocesso.fimvalidnova, '') fimvalidnova, " +
                    "Nvl(tabprocesso.status, '') status " +
                    "from efdevttabprocesso tabprocesso where 1=1 ";

            // os valores do filtro são passados como parâmetros da consulta
            if (!id.equals("")) {
                // Placeholders are appended in the order id, start date, end date. The binding
                // below follows the same order through the incrementing iParam.
                sqlGeral += " and  tabprocesso.id = (?)";
            }

            if (!sdataInicial.equals("")) {
                sqlGeral += " and tabprocesso.inivalid >= (?)";
            }

            if (!sdataFinal.equals("")) {
                sqlGeral += " and tabprocesso.inivalid <= (?)";
            }

            ResultSet cursorInfoSusp = null;
            cmd = bd.prepareStatement(sqlGeral);
            // Example: with only an id and an end date given, iParam binds the id at position 1
            // and the end date at position 2.
            int iParam = 1;
            if (!id.equals("")) {
                cmd.setString(iParam++, id);
            }
            if (!sdataInicial.equals("")) {
                cmd.setString(iParam++, sdataInicial);
            }
            if (!sdataFinal.equals("")) {
                cmd.setString(iParam++, sdataFinal);
            }
            cursorGeral = cmd.executeQuery();

            // Busca as informações de suspensão de cada processo
            sqlInfoSusp = "select " +
                    "Nvl(infoprocjudrra.codsusp, 0) codSusp, " +
                    "Nvl(infoprocjudrra.indsusp, '') indSusp, " +
                    "Nvl(infoprocjudrra.dtdecisao, '') dtDecisao, " +
                    "Nvl(infoprocjudrra.inddeposito, '') indDeposito " +
                    "from efdinfoprocjudrra infoprocjudrra  " +
                    "where infoprocjudrra.id = ?" +
                    " and infoprocjudrra.tpproc = ?" +
                    " and infoprocjudrra.nrproc = ?";
            // Prepared once and run again for each process. Each set call overwrites the value
            // bound for the previous row.
            cmdInfoSusp = bd.prepareStatement(sqlInfoSusp);

            while (cursorGeral.next()) {
                processos = null;
                processos = new Processos();
                processos.setID(cursorGeral.getString("Id"));
                processos.setTPAMB(cursorGeral.getInt("tpAmb"));
                processos.setPROCEMI(cursorGeral.getInt("procEmi"));
                processos.setVERPROC(cursorGeral.getString("verProc"));
                processos.setTPINSC(cursorGeral.getInt("tpInsc"));
                processos.setNRINSC(cursorGeral.getString("nrInsc"));
                processos.setTPPROC(cursorGeral.getInt("tpProc"));
                processos.setNRPROC(cursorGeral.getString("nrProc"));
                processos.setINIVALID(cursorGeral.getString("inivalid"));
                processos.setFIMVALID(cursorGeral.getString("fimvalid"));
                processos.setINDAUTORIA(cursorGeral.getString("indAutoria"));
                processos.setUFVARA(cursorGeral.getString("ufVara"));
                processos.setCODMUNIC(cursorGeral.getInt("codMunic"));
                processos.setIDVARA(cursorGeral.getString("idVara"));
                processos.setINIVALIDNOVA(cursorGeral.getString("inivalidnova"));
                processos.setFIMVALIDNOVA(cursorGeral.getString("fimvalidnova"));
                processos.setSTATUS(cursorGeral.getString("status"));

                list_infoSusp = null;
                list_infoSusp = new ArrayList<INFOSUSP>();

                // Busca as informações de suspensão do processo atual
                cmdInfoSusp.setString(1, cursorGeral.getString("Id"));
                // The three values together select the suspension rows that belong to this
                // process.
                cmdInfoSusp.setInt(2, cursorGeral.getInt("tpProc"));
                cmdInfoSusp.setString(3, cursorGeral.getString("nrProc"));
                // Under JDBC, running a statement again closes its previous ResultSet, so only the
                // last suspension cursor is still open after the loop.
                cursorInfoSusp = cmdInfoSusp.executeQuery();

                while (cursorInfoSusp.next()) {
                    infoSusp = null;
                    infoSusp = new INFOSUSP();
                    infoSusp.setCODSUSP(cursorInfoSusp.getDouble("codSusp"));
                    infoSusp.setINDSUSP(cursorInfoSusp.getString("indSusp"));
                    // The decision date goes through the same Rotinas.formataData call as the
                    // filter dates.
                    infoSusp.setDTDECISAO(Rotinas.formataData(cursorInfoSusp.getString("dtDecisao")));
                    infoSusp.setINDDEPOSITO(cursorInfoSusp.getString("indDeposito"));
                    list_infoSusp.add(infoSusp);
                }
                processos.setINFOSUSP(list_infoSusp);
                list_Processos.add(processos);
            }

            // Set before closing, so a failure while closing still clears the list to null in the
            // catch.
            retorno.setPROCESSOS(list_Processos);

            cursorGeral.close();
            // Still null when the main query returned no rows.
            if (cursorInfoSusp != null) {
                cursorInfoSusp.close();
            }
            bd.close();
            Log.GravaLog("ConsultaProcessosDAO - Fim");
        } catch (Exception e) {
            Log.GravaLog("ConsultaProcessosDAO - Ocorreu o seguinte erro: " + e.getMessage());
            Conexao.fechaConexao(bd);

            retorno.setPROCESSOS(null);
            retorno.setErro(3);

            String sMSG = e.getMessage();

            // A null request makes the first filter check throw. That case is reported with a
            // fixed message instead of the exception text.
            if (parametro_entrada == null) {
                sMSG = "Parâmetro de entrada inválido";
            }

            retorno.setMensagem(sMSG);
            // Logs the main query text only, not the suspension query.
            Log.GravaLog("ConsultaProcessosDAO - Ultimo SQL:" + sqlGeral);

        }
        return retorno;
    }
}
