/*
 * Reads branch companies from the database and returns them as a ListaEmpresaResponse. The query
 * joins cofilial to cipessoa on person type and document number, and each row becomes one
 * DADOSEMPRESAS holding the CNPJ and name. The connection comes from Conexao through the servlet
 * context. A connection failure returns error code 6 with the message. A failure while querying or
 * reading rows returns error code 3 with the exception message and logs the last SQL. On success
 * the error code and message are left untouched. Log.GravaLog records the start, the end and each
 * failure.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.modelo.DADOSEMPRESAS;
import br.com.belrelia.linxefdreinfws.modelo.ListaEmpresaResponse;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class ListaEmpresaDAO {

    public static ListaEmpresaResponse listaempresas(ServletContext servletContext) {

        Log.GravaLog("ListaEmpresaDAO - Inicio");

        ListaEmpresaResponse retorno = null;

        retorno                                     = new ListaEmpresaResponse();
        List<DADOSEMPRESAS> list_dadosempresas      = null;
        Connection bd;
        try {
            bd = Conexao.getConnection(servletContext);

        } catch (Exception erro) {

            String msg = ("Não foi possível conectar ao banco, favor verificar dados de conexão.\nMensagem completa do erro:\n" + erro.getMessage());

            Log.GravaLog("ListaEmpresaDAO - " + msg);

            // The list is set to null so that a caller checking the error sees no partial data
            // alongside it.
            retorno.setDADOSEMPRESAS(null);
            retorno.setErro(6);
            retorno.setMensagem(msg);

            return retorno;
        }

        String sqlGeral = "";

        try {

            // The list is created before the query runs, so a query with no rows yields an empty
            // list rather than null.
            list_dadosempresas      = new ArrayList<DADOSEMPRESAS>();

            Statement cmd           = bd.createStatement();

            // The join matches on both tppessoa and cgccpf, and the condition cgccpf > 0 drops
            // rows whose number is zero or negative.
            sqlGeral= "select fil.cgccpf as filialnrocgc, pes.nomeguerra as filialnom, pes.dtfundacao as parsisdatvalidade from cofilial fil, cipessoa pes "
                      + "    where fil.tppessoa = pes.tppessoa"
                      + "   and fil.cgccpf     = pes.cgccpf"
                      + " and fil.cgccpf > 0 ";

            ResultSet cursorGeral = cmd.executeQuery(sqlGeral);

            while (cursorGeral.next()) {

                DADOSEMPRESAS dadosempresas  = null;

                dadosempresas  = new DADOSEMPRESAS();
                // Both values are read as strings by column alias, so a NULL in the database
                // becomes a null field in DADOSEMPRESAS.
                dadosempresas.setCNPJ(cursorGeral.getString("filialnrocgc"));
                dadosempresas.setDES_EMPRESA(cursorGeral.getString("filialnom"));

                list_dadosempresas.add(dadosempresas);
            }

            // Seta os dados de retorno
            retorno.setDADOSEMPRESAS(list_dadosempresas);

            cursorGeral.close();
            cmd.close();
            bd.close();
            Log.GravaLog("ListaEmpresaDAO - Fim");
            return retorno;

        } catch (Exception e) {
            Log.GravaLog("ListaEmpresaDAO - Ocorreu o seguinte erro: " + e.getMessage());
            Conexao.fechaConexao(bd);
            retorno.setDADOSEMPRESAS(null);
            // Code 3 marks a failure after connecting, while code 6 above marks a failure to
            // connect at all.
            retorno.setErro(3);
            String sMSG = e.getMessage();
            retorno.setMensagem(sMSG);

            // The SQL text is logged after the error so the failing statement can be rerun by
            // hand.
            Log.GravaLog("ListaEmpresaDAO - Ultimo SQL:" + sqlGeral);
        }

        return retorno;
    }
}
