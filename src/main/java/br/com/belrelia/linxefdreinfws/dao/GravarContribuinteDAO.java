/*
 * Saves one contributor record in efdevtinfocontri, inserting it when its ID is not present and
 * updating every column when it is. A non-blank inscription number must first appear within some
 * filial's cgccpf, or the call stops with error 1 and writes nothing. A blank ID skips the write
 * and still answers error 0 with the success message. Connection and later failures both answer
 * error 6, and the log masks the password literal in the failed SQL.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.modelo.Contribuinte;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletContext;

public class GravarContribuinteDAO {

    /**
     * param and param.getID() must be non-null. A null ID fails at its trim and ends in the catch
     * with error 6.
     */
    public static Resposta gravarContribuinte(Contribuinte param, ServletContext servletContext) {
        Resposta resposta = new Resposta();
        Log.GravaLog("GravarContribuinteDAO - Inicio");
        String sSql = "";
        String cgccpfString = "";
        String NroInscString = "";
        String sSenha = "";
        Connection bd = null;
        try {
            // The inner try returns error 6 at once on a connection failure, and the outer try
            // catches everything after that.
            try {
                bd = Conexao.getConnection(servletContext);
            } catch (Exception erro) {
                String msg = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                        + "Mensagem completa do erro:\n" + erro.getMessage();
                Log.GravaLog("GravarContribuinteDAO - "+msg);
                resposta.setErro(6);
                resposta.setMensagem(msg);
                return resposta;
            }
            
            Statement cmd = bd.createStatement();
            ResultSet cursor = null;

            // A null or blank NRINSC skips the filial check entirely.
            if ( param.getNRINSC() != null && !param.getNRINSC().trim().equals("")) {
                // a inscrição informada deve pertencer a uma filial cadastrada

                sSql = "select lpad(cgccpf,14,0) as cgccpf from cofilial";

                // Every filial's cgccpf is read left-padded with zeros to 14 characters, so
                // shorter stored numbers gain leading zeros before the match.
                cursor = cmd.executeQuery(sSql);

                boolean teste = false;
                
                while (cursor.next()) {
                    cgccpfString = cursor.getString("cgccpf");
                    NroInscString = param.getNRINSC().trim();
                    // The match is containment, not equality. An eight-digit "12345678" matches
                    // "12345678000199", as would any run of digits inside some padded cgccpf.
                    if (cgccpfString.indexOf(NroInscString) >= 0) {
                        teste = true;
                        break;
                    }
                }

                // The connection is closed before this early return, since no write follows.
                if (!teste) {
                    bd.close();
                    resposta.setErro(1);
                    resposta.setMensagem("Número Inscrição Contribuinte não corresponde à uma Empresa cadastrada na base de dados.");
                    return resposta;
                }

            }
            
            
            // A blank ID skips both the lookup and the write, and the method goes straight to the
            // success answer.
            if ( !param.getID().trim().equals("")) {
                sSql = "select id from efdevtinfocontri where id = '" + funEscapaAspas(param.getID()) + "'";
                cursor = cmd.executeQuery(sSql);

                // The password is escaped once and kept in sSenha, so the catch can find and mask
                // that same literal in the logged SQL.
                sSenha = funEscapaAspas(param.getSENHA());

                // The lookup's result picks the statement: no row means insert and an existing row
                // means update by ID.
                if ( !cursor.next()) {
                    // Numeric fields go in unquoted, so their getters must render as numbers,
                    // while text fields are quoted and escaped. URL is trimmed first, so a null
                    // URL throws and ends in the catch.
                    sSql = "insert into efdevtinfocontri(id, tpamb, procemi, verproc, tpinsc, nrinsc, inivalid, fimvalid, "
                            + "classtrib, indescrituracao, inddesoneracao, indacordoisenmulta, indsitpj, nmctt, cpfctt, "
                            + "fonefixo, fonecel, emailctt, cnpjsofthouse, nmrazao, nmcont, telefone, email, ideefr, cnpjefr, "
                            + "url, certificado, senha , "
                            + " versao, inivalidnova, fimvalidnova, status ) values('" +
                            funEscapaAspas(param.getID()) + "', " +
                            param.getTPAMB() + "," +
                            param.getPROCEMI() + ",'" +
                            funEscapaAspas(param.getVERPROC()) + "'," +
                            param.getTPINSC() + ",'" +
                            funEscapaAspas(param.getNRINSC()) + "', '" +
                            funEscapaAspas(param.getINIVALID()) + "','" +
                            funEscapaAspas(param.getFIMVALID()) + "','" +
                            funEscapaAspas(param.getCLASSTRIB()) + "'," +
                            param.getINDESCRITURACAO() + "," +
                            param.getINDDESONERACAO() + "," +
                            param.getINDACORDOISENMULTA() + "," +
                            param.getINDSITPJ() + ",'" +
                            funEscapaAspas(param.getNMCTT()) + "','" +
                            funEscapaAspas(param.getCPFCTT()) + "','" +
                            funEscapaAspas(param.getFONEFIXO()) + "','" +
                            funEscapaAspas(param.getFONECEL()) + "','" +
                            funEscapaAspas(param.getEMAILCTT()) + "','" +
                            funEscapaAspas(param.getCNPJSOFTHOUSE()) + "','" +
                            funEscapaAspas(param.getNMRAZAO()) + "','" +
                            funEscapaAspas(param.getNMCONT()) + "','" +
                            funEscapaAspas(param.getTELEFONE()) + "','" +
                            funEscapaAspas(param.getEMAIL()) + "','" +
                            funEscapaAspas(param.getIDEEFR()) + "','" +
                            funEscapaAspas(param.getCNPJEFR()) + "','" +
                            funEscapaAspas(param.getURL().trim()) + "','" +                            
                            funEscapaAspas(param.getCERTIFICADO()) + "','" +
                            sSenha + "','" +
                            funEscapaAspas(param.getVERSAO()) + "','" +
                            funEscapaAspas(param.getINIVALIDNOVA()) + "','" +
                            funEscapaAspas(param.getFIMVALIDNOVA()) + "','" +
                            funEscapaAspas(param.getSTATUS()) +"')";

                }else{
                    // The update rewrites every column, SENHA included, so blank request fields
                    // overwrite stored values.
                    sSql = "update efdevtinfocontri set" + 
                    " TPAMB = "+param.getTPAMB()+" , "+
                    " PROCEMI = "+param.getPROCEMI()+" , "+
                    " VERPROC = '"+funEscapaAspas(param.getVERPROC())+"' , "+
                    " TPINSC = "+param.getTPINSC()+", "+
                    " NRINSC = '"+funEscapaAspas(param.getNRINSC())+"', "+
                    " INIVALID = '"+funEscapaAspas(param.getINIVALID())+"'," +
                    " FIMVALID = '"+funEscapaAspas(param.getFIMVALID())+"'," + 
                    " CLASSTRIB = '"+funEscapaAspas(param.getCLASSTRIB())+"'," +
                    " INDESCRITURACAO = "+param.getINDESCRITURACAO()+"," +
                    " INDDESONERACAO = "+param.getINDDESONERACAO()+"," +
                    " INDACORDOISENMULTA = "+param.getINDACORDOISENMULTA()+"," +
                    " INDSITPJ = "+param.getINDSITPJ()+"," +
                    " NMCTT = '"+funEscapaAspas(param.getNMCTT())+"'," +
                    " CPFCTT = '"+funEscapaAspas(param.getCPFCTT())+"'," +
                    " FONEFIXO = '"+funEscapaAspas(param.getFONEFIXO())+"'," +
                    " FONECEL = '"+funEscapaAspas(param.getFONECEL())+"'," +
                    " EMAILCTT = '"+funEscapaAspas(param.getEMAILCTT())+"'," +
                    " CNPJSOFTHOUSE = '"+funEscapaAspas(param.getCNPJSOFTHOUSE())+"'," +
                    " NMRAZAO = '"+funEscapaAspas(param.getNMRAZAO())+"'," +
                    " NMCONT = '"+funEscapaAspas(param.getNMCONT())+"'," +
                    " TELEFONE = '"+funEscapaAspas(param.getTELEFONE())+"'," +
                    " EMAIL = '"+funEscapaAspas(param.getEMAIL())+"'," +
                    " IDEEFR = '"+funEscapaAspas(param.getIDEEFR())+"'," +
                    " CNPJEFR = '"+funEscapaAspas(param.getCNPJEFR())+"'," +
                    " URL = '"+funEscapaAspas(param.getURL().trim())+"'," +
                    " CERTIFICADO = '"+funEscapaAspas(param.getCERTIFICADO())+"',"+
                    " SENHA = '"+sSenha+"'," +
                    " VERSAO = '"+funEscapaAspas(param.getVERSAO())+"'," +
                    " INIVALIDNOVA = '"+funEscapaAspas(param.getINIVALIDNOVA())+"'," +
                    " FIMVALIDNOVA = '"+funEscapaAspas(param.getFIMVALIDNOVA())+"'," +
                    " STATUS = '"+funEscapaAspas(param.getSTATUS())+"'"+
                    " where (ID = '"+funEscapaAspas(param.getID())+"')";
                }

                cmd.execute(sSql);

            }
            
            // cursor is still null when both NRINSC and ID are blank, because no query ran.
            if (cursor != null) {
                cursor.close();
            }
            bd.close();
            
            resposta.setErro(0);
            resposta.setMensagem("Dados gravados com sucesso!");
            
            Log.GravaLog("GravarContribuinteDAO - Fim");
            return resposta;            
        } catch (Exception e) {
            Log.GravaLog("GravarContribuinteDAO - ERRO: "+e.getMessage());
            Conexao.fechaConexao(bd);
            // a senha não deve ir para o log
            Log.GravaLog("GravarContribuinteDAO - SQL: "+(sSenha.equals("") ? sSql : sSql.replace("'" + sSenha + "'", "'****'")));
            // Failures after connecting also get error 6, so callers cannot tell them from a
            // connection failure by the code alone.
            resposta.setErro(6);
            resposta.setMensagem(e.getMessage());

        }       
        return resposta;

    }

    // duplica as aspas simples para que o valor não encerre o literal SQL
    private static String funEscapaAspas(Object valor) {
        // This matches the escaping in ConsultarRetornoEFDReinfDAO: "d'agua" becomes "d''agua",
        // and a null becomes the text "null".
        return String.valueOf(valor).replace("'", "''");
    }

}
