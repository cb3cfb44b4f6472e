/*
 * Loads contributor registration records from the database and returns them in a response that
 * holds either a list or an error code. consultaContribuinte opens a connection and asks
 * funSqlSelecionaDadosContribuinte to build the select for the request's optional filters. It then
 * binds the values from funParametrosContribuinte and maps each row into a Contribuinte. The SQL
 * builder first counts the rows in efdevtinfocontri that match the same filters. Depending on that
 * count, the final query reads that table directly or reads the branch table cofilial left-joined
 * to it. Both helpers must test the same three filters in the same order, because placeholders and
 * values are matched by position.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaContribuinteRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaContribuinteResponse;
import br.com.belrelia.linxefdreinfws.modelo.Contribuinte;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class ConsultaContribuinteDAO {
 /**
  * Returns error 6 with a null list when no connection can be obtained. Returns error 3 with the
  * exception message when building, running or reading the query fails. On success the error field
  * keeps whatever default the response object has.
  */
 public static ConsultaContribuinteResponse consultaContribuinte(ConsultaContribuinteRequest parametro_entrada, ServletContext servletContext) {
        Log.GravaLog("ConsultaContribuinteDAO - Inicio");

        ConsultaContribuinteResponse retorno = null;

        PreparedStatement cmd;
        ResultSet cursor;

        List<Contribuinte> list_Contribuinte = null;

        Contribuinte contribuinte = null;

        Connection bd = null;

        try {
            bd = Conexao.getConnection(servletContext);
        } catch (Exception erro) {
            String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão." + "\nMensagem completa do erro:\n" + erro.getMessage();
            Log.GravaLog("ConsultaContribuinteDAO - " + msg);

            retorno = new ConsultaContribuinteResponse();
            retorno.setListaContribuinte(null);
            retorno.setErro(6);
            retorno.setMensagem(msg);

            return retorno;
        }

        // Created before the try so that the catch block below has an object to fill in.
        retorno = new ConsultaContribuinteResponse();

        try {
            list_Contribuinte = new ArrayList<Contribuinte>();
            // The builder runs its count query on this same connection before this statement is
            // prepared. If the builder fails, it returns an empty string, preparing that fails
            // here, and the call ends in error 3.
            cmd = bd.prepareStatement(funSqlSelecionaDadosContribuinte(parametro_entrada, servletContext, bd));
            // Values come in the order start date, end date, id, which matches the order of the
            // placeholders in the where clause. Null or empty filters are skipped in both places.
            List<String> parametros = funParametrosContribuinte(parametro_entrada);
            for (int i = 0; i < parametros.size(); i++) {
                cmd.setString(i + 1, parametros.get(i));
            }
            cursor = cmd.executeQuery();
            // Builds one Contribuinte per row, in c.id order. Nulls in most text columns become
            // empty strings through Rotinas.funSeNuloRetornaVazio. Integer columns use getInt,
            // which yields 0 for SQL NULL.
            while (cursor.next()) {
                contribuinte = null;

                contribuinte = new Contribuinte();
                contribuinte.setID(Rotinas.funSeNuloRetornaVazio(cursor.getString("Id")));
                contribuinte.setTPAMB(Rotinas.funSeNuloRetornaVazio(cursor.getString("TPAMB")));
                contribuinte.setPROCEMI(cursor.getInt("PROCEMI"));
                contribuinte.setVERPROC(Rotinas.funSeNuloRetornaVazio(cursor.getString("VERPROC")));
                contribuinte.setTPINSC(cursor.getInt("TPINSC"));
                /*Caso o NRINSC ou o FONEFIXO estejam vazios, as informações do CNPJ e do telefone são buscadas
                  a partir do cadastro da filial. */
                contribuinte.setNRINSC((Rotinas.funSeNuloRetornaVazio(cursor.getString("NRINSC"))).equals("") ? cursor.getString("filialnrocgc") : cursor.getString("NRINSC"));

                contribuinte.setINIVALID(Rotinas.funSeNuloRetornaVazio(cursor.getString("INIVALID")));
                contribuinte.setFIMVALID(Rotinas.funSeNuloRetornaVazio(cursor.getString("FIMVALID")));
                contribuinte.setCLASSTRIB(Rotinas.funSeNuloRetornaVazio(cursor.getString("CLASSTRIB")));
                contribuinte.setINDESCRITURACAO(cursor.getInt("INDESCRITURACAO"));
                contribuinte.setINDDESONERACAO(cursor.getInt("INDDESONERACAO"));
                contribuinte.setINDACORDOISENMULTA(cursor.getInt("INDACORDOISENMULTA"));
                contribuinte.setINDSITPJ(cursor.getInt("INDSITPJ"));
                contribuinte.setNMCTT(Rotinas.funSeNuloRetornaVazio(cursor.getString("NMCTT")));
                contribuinte.setCPFCTT(Rotinas.funSeNuloRetornaVazio(cursor.getString("CPFCTT")));

                // As with NRINSC above, an empty value falls back to a branch column. When
                // efdevtinfocontri had matching rows, those branch columns are casts of fifteen
                // spaces, so the fallback gives blanks. When it had none, filialnrocgc holds the
                // branch cgccpf and filialnrotelefone is an empty literal.
                contribuinte.setFONEFIXO((Rotinas.funSeNuloRetornaVazio(cursor.getString("FONEFIXO"))).equals("") ? cursor.getString("filialnrotelefone") : cursor.getString("FONEFIXO"));
                contribuinte.setFONECEL(Rotinas.funSeNuloRetornaVazio(cursor.getString("FONECEL")));
                contribuinte.setEMAILCTT(Rotinas.funSeNuloRetornaVazio(cursor.getString("EMAILCTT")));

                contribuinte.setCNPJSOFTHOUSE(Rotinas.funSeNuloRetornaVazio(cursor.getString("CNPJSOFTHOUSE")));
                contribuinte.setNMRAZAO(Rotinas.funSeNuloRetornaVazio(cursor.getString("NMRAZAO")));
                contribuinte.setNMCONT(Rotinas.funSeNuloRetornaVazio(cursor.getString("NMCONT")));
                contribuinte.setTELEFONE(Rotinas.funSeNuloRetornaVazio(cursor.getString("TELEFONE")));
                contribuinte.setEMAIL(Rotinas.funSeNuloRetornaVazio(cursor.getString("EMAIL")));
                contribuinte.setIDEEFR(Rotinas.funSeNuloRetornaVazio(cursor.getString("IDEEFR")));
                contribuinte.setCNPJEFR(Rotinas.funSeNuloRetornaVazio(cursor.getString("CNPJEFR")));
                contribuinte.setURL(Rotinas.funSeNuloRetornaVazio(cursor.getString("URL")));
                contribuinte.setCERTIFICADO(Rotinas.funSeNuloRetornaVazio(cursor.getString("CERTIFICADO")));
                contribuinte.setSENHA(Rotinas.funSeNuloRetornaVazio(cursor.getString("SENHA")));
                contribuinte.setVERSAO(Rotinas.funSeNuloRetornaVazio(cursor.getString("VERSAO")));
                contribuinte.setSTATUS(Rotinas.funSeNuloRetornaVazio(cursor.getString("STATUS")));
                contribuinte.setINIVALIDNOVA(Rotinas.funSeNuloRetornaVazio(cursor.getString("INIVALIDNOVA")));
                contribuinte.setFIMVALIDNOVA(Rotinas.funSeNuloRetornaVazio(cursor.getString("FIMVALIDNOVA")));
                list_Contribuinte.add(contribuinte);
            }
            // The list is set before the cursor and connection are closed, so a failure while
            // closing still replaces it with null in the catch.
            retorno.setListaContribuinte(list_Contribuinte);
            cursor.close();
            bd.close();
            Log.GravaLog("ConsultaContribuinteDAO - Fim");
        } catch (Exception e) {
            Conexao.fechaConexao(bd);
            retorno.setErro(3);
            retorno.setMensagem(e.getMessage());
            retorno.setListaContribuinte(null);
        }
        return retorno;
    }

    // FUNÇÕES===================================================================================================================================================
    private static List<String> funParametrosContribuinte(ConsultaContribuinteRequest param) {
        // Collects the filter values to bind in the fixed order start date, end date, id, skipping
        // any that are null or empty.
        List<String> lista = new ArrayList<String>();
        if (param.getDATAINICIAL() != null && !param.getDATAINICIAL().equals("")) {
            lista.add(param.getDATAINICIAL());
        }
        if (param.getDATAFINAL() != null && !param.getDATAFINAL().equals("")) {
            lista.add(param.getDATAFINAL());
        }
        if (param.getID() != null && !param.getID().equals("")) {
            lista.add(param.getID());
        }
        return lista;
    }

    /**
     * Builds the final select text. Along the way it runs a count query on the given connection to
     * choose between the two FROM forms. On any exception it logs the partial SQL and returns an
     * empty string.
     */
    private static String funSqlSelecionaDadosContribuinte(ConsultaContribuinteRequest param, ServletContext servletContext, Connection bd) {
        String sWhere;
        Boolean bTemParam;
        String sSql = "";
        PreparedStatement cmd;
        ResultSet cursor;
        Boolean validaExistenciaContri = false;

        try {
            bTemParam = false;
            validaExistenciaContri = false;
            // The always-true predicate lets every filter be appended with a leading "and".
            sWhere = " where 1=1 ";

            // os valores do filtro são passados como parâmetros da consulta
            if (param.getDATAINICIAL() != null && !param.getDATAINICIAL().equals("")) {
                sWhere += " and c.inivalid >= ?";
                bTemParam = true;
            }

            if (param.getDATAFINAL() != null && !param.getDATAFINAL().equals("")) {
                sWhere += " and c.inivalid <= ?";
                bTemParam = true;
            }

            if (param.getID() != null && !param.getID().equals("")) {
                sWhere += " and c.id = ?";
                bTemParam = true;
            }

            // Select só validando se possui dados na tabela efdevtinfocontri
            sSql = "select count(id) as QuantReg from efdevtinfocontri c " + sWhere;

            // The count uses the same where text and the same bound values as the final query, so
            // both see the same filtered rows.
            cmd = bd.prepareStatement(sSql);
            List<String> parametros = funParametrosContribuinte(param);
            for (int i = 0; i < parametros.size(); i++) {
                cmd.setString(i + 1, parametros.get(i));
            }
            cursor = cmd.executeQuery();

            // Select retornando todos os dados
            sSql = "select "
                    + " c.id, "
                    + "  c.tpamb, "
                    + "  c.procemi, "
                    + "  c.verproc, "
                    + "  c.tpinsc, "
                    + "  c.nrinsc, "
                    + "  c.inivalid, "
                    + "  c.fimvalid, "
                    + "  NVL(c.classtrib,'99') as classtrib, "
                    + "  NVL(c.indescrituracao,1) as indescrituracao, "
                    + "  c.inddesoneracao, "
                    + "  c.indacordoisenmulta, "
                    + "  c.indsitpj, "
                    + "  c.nmctt, "
                    + "  c.cpfctt, "
                    + "  c.fonefixo, "
                    + "  c.fonecel, "
                    + "  c.emailctt, "
                    + "  c.cnpjsofthouse, "
                    + "  c.nmrazao, "
                    + "  c.nmcont, "
                    + "  c.telefone, "
                    + "  c.email, "
                    + "  c.ideefr, "
                    + "  c.cnpjefr, "
                    + " c.url, "
                    + "c.certificado, "
                    + "c.senha , "
                    + "  c.versao, "
                    + "  c.status, "
                    + "c.inivalidnova, "
                    + "c.fimvalidnova, ";

            // Example: if two rows match the filters, QuantReg is 2, the contributor table is read
            // directly and the branch columns are blank placeholders. If the count is 0, every
            // branch row is returned, with any contributor columns joined on its document number.
            if (cursor.next() && cursor.getInt("QuantReg") > 0) {
                validaExistenciaContri = true;
                sSql += " cast('               ' as varchar(15)) as filialnrocgc, "
                        + " cast('               ' as varchar(15)) as filialnrotelefone "
                        + " from efdevtinfocontri c ";
            } else {
                // Sem registros na tabela efdevtinfocontri, os dados vêm do cadastro da filial
                sSql += "  f.cgccpf as filialnrocgc, "
                        + " '' AS filialnrotelefone "
                        + " from cofilial f "
                        + " left join "
                        + " efdevtinfocontri c on "
                        + "       f.cgccpf   = c.nrinsc    ";
            }
            cursor.close();
            cmd.close();

            //Após conferir se há registros na tabela efdevtinfocontri, faz-se o processo para montar o complemento do select
            sSql += sWhere;

            if (validaExistenciaContri) {
                // Keeps only the row with the highest id for each inscription number. For
                // instance, ids 5 and 9 with the same nrinsc yield only the row with id 9.
                sSql += " and c.id in (select max(id) from efdevtinfocontri group by nrinsc) ";
            }

            sSql += " order by c.id";

            Log.GravaLog("ConsultaContribuinteDAO - Consulta Contribuinte: " + sSql);
            // The chosen FROM form and the filters can be checked in the log line written just
            // before.
            return sSql;
        } catch (Exception e) {
            Log.GravaLog("ConsultaContribuinteDAO - Erro funSqlSelecionaDadosContribuinte(): " + e.toString());
            Log.GravaLog("ConsultaContribuinteDAO - sql: " + sSql);
        }
        // Reached only after an exception, and the caller then tries to prepare this empty
        // statement.
        return "";
    }
}
