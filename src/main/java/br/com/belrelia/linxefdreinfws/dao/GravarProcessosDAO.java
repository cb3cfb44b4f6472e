/*
 * Saves one process record from a Processos object into efdevttabprocesso and then rewrites its
 * suspension rows in efdinfoprocjudrra. It returns a Resposta with code 0 on success, or code 6
 * with the error text if the connection or any statement fails. A select on the id decides whether
 * an insert or an update is built. In both branches the SQL text and the bind-value list grow
 * together, so each placeholder lines up with the value at the same position. Optional columns are
 * added only when they have a value. The connection is opened here and closed on both the success
 * path and the error path.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.INFOSUSP;
import br.com.belrelia.linxefdreinfws.modelo.Processos;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

public class GravarProcessosDAO {
  /**
   * param.getID() is trimmed without a null check inside the second try, so a null id throws and
   * is reported as error 6 rather than escaping the method.
   */
  public static Resposta gravarProcessos( Processos             param
                                        , ServletContext        servletContext
                                        ) {
    Log.GravaLog("GravarProcessosDAO - Inicio");

    Resposta         resposta = new Resposta();

    String                   psData = "";          //Data para ser utilzada em vários lugares
    // Declared outside the try so the catch can log the last statement that was attempted.
    String                   sSql   = "";

    // Declared outside the try blocks so the error path can still close it through
    // Conexao.fechaConexao.
    Connection               bd     = null;

    try {
      bd = Conexao.getConnection(servletContext);
    }catch (Exception erro) {
      //Falha na conexão: devolve erro 6 com a mensagem original
      String err = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                 + "Mensagem completa do erro:\n"
                 + erro.getMessage();
             
      Log.GravaLog("GravarProcessosDAO - "+err);
      resposta.setErro(6);
      resposta.setMensagem(err);
      return resposta;
    }

    try {
      // Stays null when the id is blank: the whole block is then skipped, nothing is written, and
      // the method still reports success; the null check before the final close relies on this.
      ResultSet  cursor = null;

      //----------------------------------------------------------------------------
      //D D ///////////////////////////////////////////////////////////////////////
      //D D //          Atualiza ou Insere a tabela de processos            //////
      //D D  ///////////////////////////////////////////////////////////////////////
      //----------------------------------------------------------------------------
      /* Antes de realizar o INSERT, verifica a EXISTENCIA de registro com chave primária
         existente */
      if( !param.getID().trim().equals("") ){
        sSql = "select id from   efdevttabprocesso where id = ?";
        cursor = Conexao.prepara(bd, sSql, param.getID()).executeQuery();
        // Bind values in exactly the order the ? marks are appended to sSql; adding a column means
        // adding its value at the matching position.
        List<Object> valores = new ArrayList<Object>();

        // No row for this id means an insert; an existing row means an update of every column
        // except id.
        if( !cursor.next() ){
          sSql = "insert into  efdevttabprocesso(id, tpamb, procemi, verproc, tpinsc, nrinsc, tpproc,"
               + "nrproc, inivalid, fimvalid, ";

          // indautoria is left out of the column list when empty; the matching ? and value are
          // added further down under the same condition.
          if( !param.getINDAUTORIA().equals("") )
            sSql += "indautoria, ";

          sSql += "ufvara, codmunic, idvara, inivalidnova, fimvalidnova, status" +
                  " ) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ";
          // The first ten values match the ten placeholders already written (id through fimvalid),
          // giving 16 placeholders in all, or 17 with indautoria.
          valores.addAll(Arrays.asList(param.getID(), param.getTPAMB(), param.getPROCEMI(), param.getVERPROC(),
                  param.getTPINSC(), param.getNRINSC(), param.getTPPROC(), param.getNRPROC(), param.getINIVALID(),
                  param.getFIMVALID()));
          if( !param.getINDAUTORIA().equals("")) {
            sSql += "?, ";
            valores.add(param.getINDAUTORIA());
          }
          sSql += "?, ?, ?, ?, ?, ?)";
          valores.addAll(Arrays.asList(param.getUFVARA(), param.getCODMUNIC(), param.getIDVARA(),
                  param.getINIVALIDNOVA(), param.getFIMVALIDNOVA(), param.getSTATUS()));
        }
        else {
          // Values are bound in column order, and the id goes last because it fills the where
          // clause.
          sSql = "update  efdevttabprocesso set  tpamb \t = ? , "
               + " procemi  = ? , "
               + " verproc  = ? , "
               + " tpinsc   = ?, "
               + " nrinsc   = ?, "
               + " tpproc   = ?, "
               + " nrproc   = ?, "
               + " inivalid = ?, "
               + " fimvalid = ?,  ";
          valores.addAll(Arrays.asList(param.getTPAMB(), param.getPROCEMI(), param.getVERPROC(), param.getTPINSC(),
                  param.getNRINSC(), param.getTPPROC(), param.getNRPROC(), param.getINIVALID(), param.getFIMVALID()));
          if( !param.getINDAUTORIA().equals("") ) {
            sSql += " indautoria = ?, ";
            valores.add(param.getINDAUTORIA());
          }
          // status is set only when Rotinas.funStringTemValor accepts it; otherwise the stored
          // status is kept, unlike the insert, which always writes it.
          if( Rotinas.funStringTemValor(param.getSTATUS())) {
            sSql += " status      = ?, ";
            valores.add(param.getSTATUS());
          }
          sSql += " ufvara       = ?, "
              + " codmunic     = ?, "
              + " idvara       = ?, "
              + " inivalidnova = ?, "
              + " fimvalidnova = ? "
              + " where  (id = ?) ";
          valores.addAll(Arrays.asList(param.getUFVARA(), param.getCODMUNIC(), param.getIDVARA(),
                  param.getINIVALIDNOVA(), param.getFIMVALIDNOVA(), param.getID()));
        }
        // Closes the existence check's statement before the write; the variable cursor keeps
        // referring to it.
        cursor.getStatement().close();

        Conexao.executa(bd, sSql, valores.toArray());

        // Removes every suspension row for this id, tpproc and nrproc, so the incoming INFOSUSP
        // list fully replaces what was stored.
        sSql = "delete from efdinfoprocjudrra where (id = ?) and "
             + "(tpproc = ?) and "
             + "(nrproc = ?) ";
        Conexao.executa(bd, sSql, param.getID(), param.getTPPROC(), param.getNRPROC());

        for( INFOSUSP item : param.getINFOSUSP() ){
          sSql = "select id from efdinfoprocjudrra where (id = ?) and "
                + "(tpproc = ?) and "
                + "(nrproc = ?) and "
                + "(codsusp = ?)";
          // Because the rows were just deleted, this select finds a row only when an earlier item
          // in the same list had the same codsusp; that later item then takes the update path and
          // overwrites it.
          cursor = Conexao.prepara(bd, sSql, param.getID(), param.getTPPROC(), param.getNRPROC(), item.getCODSUSP()).executeQuery();

          // Converte a data de dd/mm/aaaa para aaaammdd
          psData = Rotinas.trataDataGravar(item.getDTDECISAO());
          // Takes characters 6-9 (year), 3-4 (month) and 0-1 (day) of a dd/mm/aaaa string, giving
          // aaaammdd; a shorter non-blank result would throw here and become error 6.
          if(!psData.trim().equals("")){
              psData = psData.substring(6,10)+psData.substring(3,5)+psData.substring(0,2);
          }
          // sem data, grava null
          String sDecisao = null;
          // A null DTDECISAO or a blank converted value binds dtdecisao as null.
          if ( (item.getDTDECISAO()!=null)&&(!psData.trim().equals(""))) {
              sDecisao = psData;
          }

          if( !cursor.next() ){
            sSql = "insert into efdinfoprocjudrra(id, tpproc, nrproc, codsusp, indsusp, dtdecisao, inddeposito"+
                   " ) values(?, ?, ?, ?, ?, ?, ?)";
            // CODSUSP is bound as an int, here and in the update's where clause.
            Conexao.executa(bd, sSql, param.getID(), param.getTPPROC(), param.getNRPROC(), (int) item.getCODSUSP(),
                    item.getINDSUSP(), sDecisao, item.getINDDEPOSITO());
          }else{
            sSql = "update efdinfoprocjudrra set indsusp = ?, dtdecisao = ?"
                        + ",inddeposito = ?"
                        + "where  (id = ?) and "
                        + "(tpproc = ?) and "
                        + "(nrproc = ?) and "
                        + "(codsusp = ?)";
            Conexao.executa(bd, sSql, item.getINDSUSP(), sDecisao, item.getINDDEPOSITO(), param.getID(),
                    param.getTPPROC(), param.getNRPROC(), (int) item.getCODSUSP());
          }
          // Closes each item's select statement before the next iteration reassigns cursor.
          cursor.getStatement().close();
        }
      }

      if( cursor != null )
        cursor.close();
      bd.close();

      resposta.setErro(0);
      resposta.setMensagem("Dados gravados com sucesso!");
      Log.GravaLog("GravarProcessosDAO - Fim");
      return resposta;
    } catch(Exception e) {
      // Logs the exception and the last SQL text, closes the connection, and returns code 6 with
      // the exception text as the message.
      Log.GravaLog("GravarProcessosDAO - ERRO: "+ e.toString());
      Log.GravaLog("GravarProcessosDAO - SQL: "+sSql);
      Conexao.fechaConexao(bd);
      resposta.setErro(6);
      resposta.setMensagem(e.toString());
      return resposta;
    }
  }

}
