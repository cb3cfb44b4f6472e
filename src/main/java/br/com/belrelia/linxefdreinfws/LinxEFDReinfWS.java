/*
 * Serves the EFD-Reinf data operations as a JAX-RS resource; each endpoint takes the request body
 * as a raw JSON string and returns its answer as a JSON string built with Gson. Every endpoint
 * runs the same steps: open the Log under its operation name with the injected ServletContext,
 * record the input, deserialize it into a model type, call a DAO that gets the same
 * ServletContext, serialize the result, and close the Log. Failures come back inside the answer as
 * an erro code: 2 for exceptions, 1 for empty input or a failed deletion, 9 for an unreadable
 * user, and 0 for success.
 */
package br.com.belrelia.linxefdreinfws;

import br.com.belrelia.linxefdreinfws.dao.ConsultaContribuinteDAO;
import br.com.belrelia.linxefdreinfws.dao.ConsultaINSSPrestadorDAO;
import br.com.belrelia.linxefdreinfws.dao.ConsultaINSSTomadorDAO;
import br.com.belrelia.linxefdreinfws.dao.ConsultaOutrosImpostosDAO;
import br.com.belrelia.linxefdreinfws.dao.ConsultaProcessosDAO;
import br.com.belrelia.linxefdreinfws.dao.ConsultarRetornoEFDReinfDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarContribuinteDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarINSSPrestadorDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarINSSTomadorDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarOutrosImpostosDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarProcessosDAO;
import br.com.belrelia.linxefdreinfws.dao.GravarRetornoEFDReinfDAO;
import br.com.belrelia.linxefdreinfws.dao.ListaEmpresaDAO;
import br.com.belrelia.linxefdreinfws.dao.ValidaUsuarioSenhaDAO;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaContribuinteRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaContribuinteResponse;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSPrestadorRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSPrestadorResponse;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSTomadorRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaINSSTomadorResponse;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaOutrosImpostosRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaOutrosImpostosResponse;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaProcessosRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultaProcessosResponse;
import br.com.belrelia.linxefdreinfws.modelo.ConsultarRetornoEFDReinfRequest;
import br.com.belrelia.linxefdreinfws.modelo.ConsultarRetornoEFDReinfResponse;
import br.com.belrelia.linxefdreinfws.modelo.Contribuinte;
import br.com.belrelia.linxefdreinfws.modelo.DADOSRETORNO;
import br.com.belrelia.linxefdreinfws.modelo.ListaEmpresaResponse;
import br.com.belrelia.linxefdreinfws.modelo.OutrosImpostos;
import br.com.belrelia.linxefdreinfws.modelo.Prestador;
import br.com.belrelia.linxefdreinfws.modelo.Processos;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;
import br.com.belrelia.linxefdreinfws.modelo.Tomador;
import br.com.belrelia.linxefdreinfws.modelo.ValidaUsuarioSenhaRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/")
public class LinxEFDReinfWS {

    /**
     * Injected by the JAX-RS runtime and handed to Log.AbreLog and to every DAO call, so every
     * endpoint relies on the container having filled it before the method runs.
     */
    @Context
    ServletContext servletContext;

    /**
     * Plain-text answer to a GET on the root, usable as a liveness check; it puts a fixed product
     * label in front of the same Log.versao value that getVersao returns alone.
     */
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String version() {
        return "Linx DMS EFD-Reinf - v" + Log.versao;
    }
    
    

    /**
     * Returns only the version value, without the label, for callers that want to compare
     * versions.
     */
    @GET
    @Path("/getVersao")
    @Produces(MediaType.TEXT_PLAIN)
    public String getVersao() {
        return Log.versao;
    }

    /**
     * Checks a user and password pair and always answers with a Resposta: 2 when the body is not
     * valid JSON or the DAO throws, 9 when no request object could be read, 1 when the password is
     * null or empty, and otherwise the DAO's own Resposta unchanged. Unlike the other endpoints,
     * it never writes the body to the log because the body carries the password.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ValidaUsuarioSenha")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ValidaUsuarioSenha(String psParam) {
        // Filled only on the local error paths; a successful DAO call returns its own Resposta
        // instead.
        Resposta resposta = new Resposta();

        // Opens the log under the operation name; every return below must reach Log.FechaLog,
        // either through the finally or through an explicit call.
        Log.AbreLog(servletContext, "ValidaUsuarioSenha");
        // O parâmetro não é registrado pois contém a senha.
        Log.GravaLog("LinxEFDReinfWS: ");

        // One Gson instance is reused for parsing and for every answer below.
        Gson gson = new Gson();

        //Desserializando Objeto
        ValidaUsuarioSenhaRequest objJson = null;
        // This parse sits outside the try/finally that closes the log, which is why its catch
        // closes the log itself before returning; without that call the log opened above would
        // stay open.
        try {
            objJson = gson.fromJson(psParam, ValidaUsuarioSenhaRequest.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.GravaLog("LinxEFDReinfWS - ERRO(Serialização json):" + e.getMessage());

            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            gson = new Gson();
            Log.FechaLog();
            return gson.toJson(resposta);
        }
        try {
            String psUsuario = "";
            String psSenha = "";

            // When the body is empty or the JSON literal null, Gson yields a null object, so this
            // getter throws a NullPointerException. That case is reported as erro 9 with a generic
            // invalid-credentials message instead of the exception text, and the return still
            // passes through the finally, so the log is closed.
            try {
                psUsuario = objJson.getUsuario();
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());
                resposta.setErro(9);
                resposta.setMensagem("Usuário ou Senha inválido(a)!");
                return gson.toJson(resposta);
            }

            // Only the password is tested for emptiness; an empty user name still reaches the DAO.
            psSenha = objJson.getSenha();

            // Runs after the user read, so a missing request object is reported as erro 9 before
            // this erro 1 case; for example, a body with a user and an empty password gets erro 1
            // and never reaches the DAO.
            if (psSenha == null || psSenha.equals("")) {
                resposta.setErro(1);
                resposta.setMensagem("Parâmetro de entrada vazio");
                return gson.toJson(resposta);
            }

            // The DAO's Resposta is serialized as it is, so its erro and mensagem alone decide
            // what the caller sees.
            Resposta validacao = ValidaUsuarioSenhaDAO.validaUsuarioSenha(psUsuario, psSenha, servletContext);
            return gson.toJson(validacao);
        } catch (Exception e) {
            // Any other exception, including one thrown by the DAO, becomes erro 2 carrying the
            // exception message.
            Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            return gson.toJson(resposta);
        } finally {
            Log.FechaLog();
        }
    }

    /**
     * Passes the body straight to ConsultaINSSTomadorDAO.verificaSeNoMesTeveExclusaoTomador as a
     * string, without parsing it here, and serializes the Tomador list it returns. Success gives a
     * JSON array, while an exception gives a Resposta object with erro 2, so the caller must
     * handle two JSON shapes.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/VerificaSeExisteExclusaoTom")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String VerificaSeExisteExclusaoDeEventoTom(String psParam) {
        String retorno;
        Log.AbreLog(servletContext, "VerificaSeExisteExclusaoTom");

        Log.GravaLog("LinxEFDReinfWS - Verifica se existe exclusão de evento no mes: " + psParam);

        try {

            Gson gson = new Gson();

            List<Tomador> listaDeTomador = new ConsultaINSSTomadorDAO().verificaSeNoMesTeveExclusaoTomador(psParam, servletContext);

            // A null list from the DAO is serialized by Gson as the JSON literal null.
            retorno = gson.toJson(listaDeTomador);
            return retorno;

        } catch (Exception e) {

            Log.GravaLog("LinxEFDReinfWS - Erro no catch do WS: " + e.getMessage());
            // Tratando exceção. 
            Resposta resposta = new Resposta();
            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            return new Gson().toJson(resposta);

        } finally {

            Log.FechaLog();
        }

    }

    /**
     * Same flow as the tomador variant, using ConsultaINSSPrestadorDAO and Prestador records: the
     * body is passed unparsed, success gives a bare JSON array and an exception gives a Resposta
     * with erro 2.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/VerificaSeExisteExclusaoPrest")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String VerificaSeExisteExclusaoDeEventoPrest(String psParam) {
        String retorno;
        Log.AbreLog(servletContext, "VerificaSeExisteExclusaoPrest");

        Log.GravaLog("LinxEFDReinfWS - Verifica se existe exclusão de evento no mes: " + psParam);

        try {

            Gson gson = new Gson();

            List<Prestador> listaDePrestador = new ConsultaINSSPrestadorDAO().verificaSeNoMesTeveExclusaoPrestador(psParam, servletContext);

            retorno = gson.toJson(listaDePrestador);
            return retorno;

        } catch (Exception e) {

            Log.GravaLog("LinxEFDReinfWS - Erro no catch do WS: " + e.getMessage());
            // Tratando exceção. 
            Resposta resposta = new Resposta();
            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            return new Gson().toJson(resposta);
        } finally {

            Log.FechaLog();
        }
    }

    /**
     * Queries tomador records, and the answer takes one of four shapes: a bare JSON array of
     * TOMADOR entries when the DAO returns rows; the response object with erro 0, the no-records
     * message and TOMADOR null when the list is empty; the DAO's object unchanged when its list is
     * null; and an empty string when the DAO itself returns null.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultaINSSTomador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ConsultaINSSTomador(String psParam) {
        // Created up front so that the parse catch and the DAO catch have an object to fill even
        // when the DAO call never assigned one.
        ConsultaINSSTomadorResponse resposta = new ConsultaINSSTomadorResponse();
        // Starts empty and stays the returned body when the DAO yields null, because none of the
        // branches below assigns it then.
        String retorno = "";
        Log.AbreLog(servletContext, "ConsultaINSSTomador");
        Log.GravaLog("LinxEFDReinfWS - psParam: " + psParam);
        Gson gson = new Gson();

        try {

            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<ConsultaINSSTomadorRequest>() {
            }.getType();

            // Desserializando Json e devolvendo para Objeto.
            ConsultaINSSTomadorRequest objJson = null;
            try {
                // With a TypeToken of a class that has no type parameters, this behaves like
                // passing the class itself. An empty body yields null, which is passed to the DAO
                // without a check.
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                // Criando Objeto com Mensagem de retorno.          
                resposta = ConsultaINSSTomadorDAO.consultaINSSTomador(objJson, servletContext);

                // The null checks run from the outside in, so size() is only called on a list that
                // exists.
                if (resposta != null) {
                    if (resposta.getTOMADOR() != null) {
                        // Verificando se Tomador contem dados.

                        if (resposta.getTOMADOR().size() > 0) {
                            // Rows found: the caller gets only the list, serialized as a JSON
                            // array; for example two records give [{...},{...}] with no erro or
                            // mensagem field around them.
                            resposta.setErro(0);
                            resposta.setMensagem(null);
                            // Transformando Objeto para Json e devolvendo Json.

                            retorno = gson.toJson(resposta.getTOMADOR());
                        } else {
                            // The empty list is set to null so that the serialized wrapper leaves
                            // out the TOMADOR field, since Gson skips null fields by default,
                            // leaving erro 0 and the message.
                            resposta.setErro(0);
                            resposta.setMensagem("Nenhum registro encontrado!");
                            resposta.setTOMADOR(null);
                            retorno = gson.toJson(resposta);

                        }

                    } else {

                        // A null list means the DAO built no rows; its object, with any erro and
                        // mensagem it set, is sent as it is.
                        retorno = gson.toJson(resposta);
                    }
                }
                // Logs exactly the body returned, which is empty when the DAO returned null.
                Log.GravaLog("LinxEFDReinfWS - retorno: " + retorno);

            } catch (Exception e) {

                // When the DAO call throws, resposta is still the object created at the top, so
                // these setters work on it; clearing TOMADOR makes the error answer carry only
                // erro 2 and the message.
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());
                resposta.setTOMADOR(null);
                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);

            }
        } finally {

            // Runs on every path, including the early returns inside the catch blocks, so each
            // AbreLog above is matched by one FechaLog.
            Log.FechaLog();

        }

        return retorno;
    }

    /**
     * Saves a batch of tomador records sent as a JSON array and returns the DAO's Resposta
     * serialized as an object, or erro 2 with the exception message when parsing or the DAO fails.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarINSSTomador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarINSSTomador(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";
        Log.AbreLog(servletContext, "GravarINSSTomador");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        try {

            // A TypeToken is needed here: with List.class Gson would build a list of generic maps
            // instead of Tomador objects, because the element type is erased at run time.
            java.lang.reflect.Type collectionType = new TypeToken<List<Tomador>>() {
            }.getType();

            // Desserializando Json e devolvendo para Objeto. 
            List<Tomador> objJson = null;

            try {
                // A JSON object where an array is expected makes Gson throw, which ends in the
                // catch as erro 2; an empty body gives a null list that is passed to the DAO.
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {

                // The returned Resposta replaces the local one; if the DAO throws, the local
                // object created at the top is used for the error answer.
                resposta = GravarINSSTomadorDAO.gravarINSSTomador(objJson, servletContext);

                retorno = gson.toJson(resposta);

                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retorno);

            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }

        // Reached only on the success path, because every failure has already returned from inside
        // a catch.
        return retorno;
    }

    /**
     * Prestador counterpart of ConsultaINSSTomador with the same four answer shapes: a bare
     * PRESTADOR array, the wrapper with the no-records message, the DAO's wrapper when its list is
     * null, or an empty body when the DAO returns null.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultaINSSPrestador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ConsultaINSSPrestador(String psParam) {
        ConsultaINSSPrestadorResponse resposta = new ConsultaINSSPrestadorResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ConsultaINSSPrestador");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        try {

            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<ConsultaINSSPrestadorRequest>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto.
            ConsultaINSSPrestadorRequest objJson = null;

            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                // Criando Objeto com Mensagem de retorno.

                resposta = ConsultaINSSPrestadorDAO.consultaINSSPrestador(objJson, servletContext);

                if (resposta != null) {
                    if (resposta.getPRESTADOR() != null) {
                        // Verificando se Prestador contem dados.

                        if (resposta.getPRESTADOR().size() > 0) {
                            resposta.setErro(0);
                            resposta.setMensagem(null);
                            // Transformando Objeto para Json e devolvendo Json.

                            retorno = gson.toJson(resposta.getPRESTADOR());

                        } else {
                            resposta.setErro(0);
                            resposta.setMensagem("Nenhum registro encontrado!");
                            resposta.setPRESTADOR(null);
                            retorno = gson.toJson(resposta);
                        }

                    } else {
                        retorno = gson.toJson(resposta);
                    }

                }

                // Logs the body returned to the caller, not the parsed request.
                Log.GravaLog("LinxEFDReinfWS - objJson: " + retorno);

            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setPRESTADOR(null);

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Prestador counterpart of GravarINSSTomador: the body must be a JSON array of Prestador
     * records, and the answer is the DAO's Resposta, or erro 2 on any exception.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarINSSPrestador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarINSSPrestador(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";

        Log.AbreLog(servletContext, "GravarINSSPrestador");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        try {
            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<List<Prestador>>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto. 
            List<Prestador> objJson = null;

            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {

                resposta = GravarINSSPrestadorDAO.gravarINSSPrestador(objJson, servletContext);
                retorno = gson.toJson(resposta);
                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retorno);

            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Looks up Contribuinte entries through ConsultarRetornoEFDReinfDAO and answers with a bare
     * Contribuinte array when rows exist. Otherwise it answers with the
     * ConsultarRetornoEFDReinfResponse wrapper, choosing among the same four cases as the INSS
     * queries.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultarRetornoEFDReinf")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ConsultarRetornoEFDReinf(String psParam) {
        ConsultarRetornoEFDReinfResponse resposta = new ConsultarRetornoEFDReinfResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ConsultarRetornoEFDReinf");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        try {

            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<ConsultarRetornoEFDReinfRequest>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto.
            ConsultarRetornoEFDReinfRequest objJson = null;

            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                // The DAO result replaces the wrapper built above; when it is null, every check
                // below is skipped and retorno stays empty.
                resposta = ConsultarRetornoEFDReinfDAO.consultarRetornoEFDReinf(objJson, servletContext);
                if (resposta != null) {
                    if (resposta.getContribuinte() != null) {
                        // Verificando se Contribuinte contem dados.

                        if (resposta.getContribuinte().size() > 0) {
                            resposta.setErro(0);
                            resposta.setMensagem(null);
                            retorno = gson.toJson(resposta.getContribuinte());
                            
                        } else {
                            resposta.setErro(0);
                            resposta.setMensagem("Nenhum registro encontrado!");
                            resposta.setContribuinte(null);
                            retorno = gson.toJson(resposta);
                        }

                    } else {
                        retorno = gson.toJson(resposta);
                    }
                }
                
                // The log gets the whole wrapper, serialized apart from the answer, so it shows
                // erro, mensagem and the list even when the caller received only the array; a null
                // DAO result is logged as the literal null.
                String retornoLog = gson.toJson(resposta);
                
                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retornoLog);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setContribuinte(null);

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Asks GravarINSSTomadorDAO to delete the event described by a single Tomador object, and
     * turns its boolean into a Resposta: erro 0 with a success message for true, erro 1 for false,
     * and erro 2 when the body cannot be parsed.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/excluirEventoTomador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String excluirTomador(String psParam) {
        Log.AbreLog(servletContext, "excluirEventoTomador");
        Log.GravaLog("LinxEFDReinfWS - Exclusão Evento: " + psParam);
        // The event type written here is fixed text; nothing from the request feeds it.
        Log.GravaLog("LinxEFDReinfWS - Tipo: R-2010");

        try {

            // A body of exactly verificaMetodo is a probe: it returns an empty body after the log
            // lines above, without parsing or touching the DAO.
            if (psParam.equals("verificaMetodo")) {
                return "";
            }

            Resposta resposta = new Resposta();
            Gson gson = new Gson();
            Tomador objJson = null;
            try {
                objJson = gson.fromJson(psParam, Tomador.class);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            // No catch surrounds this call, so an exception from the DAO leaves the method without
            // producing a Resposta; the finally still closes the log.
            boolean resultado = new GravarINSSTomadorDAO().excluirTomador(objJson, servletContext);
            if (resultado) {
                // Criando Objeto com Mensagem de retorno.    
                resposta.setErro(0);
                resposta.setMensagem("Sucesso ao excluir");
                Log.GravaLog("LinxEFDReinfWS - Sucesso ao excluir");
                return gson.toJson(resposta);

            } else {

                // Criando Objeto com Mensagem de retorno.    
                resposta.setErro(1);
                resposta.setMensagem("Erro ao Excluir");
                Log.GravaLog("LinxEFDReinfWS - Erro ao Excluir");
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }

    }

    /**
     * Prestador counterpart of excluirTomador, with the same probe value, the same erro 0, 1 and 2
     * mapping and the same uncaught DAO exceptions; it parses a single Prestador and calls
     * GravarINSSPrestadorDAO.excluirPrestador.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/excluirEventoPrestador")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String excluirPrestador(String psParam) {
        Log.AbreLog(servletContext, "excluirEventoPrestador");
        Log.GravaLog("LinxEFDReinfWS - Exclusão Evento: " + psParam);
        Log.GravaLog("LinxEFDReinfWS - Tipo: R-2010");

        try {

            if (psParam.equals("verificaMetodo")) {
                return "";
            }

            Resposta resposta = new Resposta();
            Gson gson = new Gson();
            Prestador objJson = null;
            try {
                objJson = gson.fromJson(psParam, Prestador.class);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            // Uses a DAO instance, whereas the save endpoint calls the static gravarINSSPrestador
            // on the same class.
            boolean resultado = new GravarINSSPrestadorDAO().excluirPrestador(objJson, servletContext);
            if (resultado) {
                // Criando Objeto com Mensagem de retorno.    
                resposta.setErro(0);
                resposta.setMensagem("Sucesso ao excluir");

                Log.GravaLog("LinxEFDReinfWS - Sucesso ao excluir");
                return gson.toJson(resposta);

            } else {

                // Criando Objeto com Mensagem de retorno.    
                resposta.setErro(1);
                resposta.setMensagem("Erro ao Excluir");

                Log.GravaLog("LinxEFDReinfWS - Erro ao Excluir");
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }
    }

    /**
     * Queries Processos records through ConsultaProcessosDAO with the same answer shapes as the
     * other queries: a bare PROCESSOS array, the wrapper with the no-records message and PROCESSOS
     * null, the DAO's wrapper when its list is null, or an empty body when the DAO returns null.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultaProcessos")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ConsultaProcessos(String psParam) {
        ConsultaProcessosResponse resposta = new ConsultaProcessosResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ConsultaProcessos");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        try {

            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<ConsultaProcessosRequest>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto.
            ConsultaProcessosRequest objJson = null;

            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                resposta = ConsultaProcessosDAO.consultaProcessos(objJson, servletContext);
                if (resposta != null) {
                    if (resposta.getPROCESSOS() != null) {
                        // Verificando se Processos contem dados.

                        if (resposta.getPROCESSOS().size() > 0) {
                            resposta.setErro(0);
                            resposta.setMensagem(null);
                            retorno = gson.toJson(resposta.getPROCESSOS());
                            
                        } else {
                            resposta.setErro(0);
                            resposta.setMensagem("Nenhum registro encontrado!");
                            resposta.setPROCESSOS(null);
                            retorno = gson.toJson(resposta);
                        }

                    } else {
                        retorno = gson.toJson(resposta);
                    }
                }
                // The log always gets the full wrapper, serialized apart from the body sent back.
                String retornoLog = gson.toJson(resposta);
                
                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retornoLog);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setPROCESSOS(null);
                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Saves one Processos object, parsed directly by class because it has no type parameters, and
     * returns the DAO's Resposta. Unlike the other save endpoints, the successful answer is not
     * written to the log.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarProcessos")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarProcessos(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";

        Log.AbreLog(servletContext, "GravarProcessos");
        Log.GravaLog("LinxEFDReinfWS: " + psParam);
        Gson gson = new Gson();

        //Desserializando Objeto
        Processos objJson = null;

        // The parse sits inside the try/finally, so its early return still closes the log.
        try {
            try {
                objJson = gson.fromJson(psParam, Processos.class);
            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);

                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                resposta = GravarProcessosDAO.gravarProcessos(objJson, servletContext);
                retorno = gson.toJson(resposta);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * GET with no body that lists companies from ListaEmpresaDAO: a bare DADOSEMPRESAS array when
     * it has entries, the wrapper with the no-records message when it is empty, the DAO's wrapper
     * when the list is null, and an empty body when the DAO returns null. There is no parse step,
     * so erro 2 can only come from the DAO or from serialization.
     */
    @GET
    // Informar sómente o nome do Método.
    @Path("/ListaEmpresa")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ListaEmpresa() {
        ListaEmpresaResponse resposta = new ListaEmpresaResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ListaEmpresa");

        Log.GravaLog("LinxEFDReinfWS: ");

        Gson gson = new Gson();

        try {
            // The DAO receives only the servlet context; nothing from the request narrows the
            // list.
            resposta = ListaEmpresaDAO.listaempresas(servletContext);
            if (resposta != null) {
                if (resposta.getDADOSEMPRESAS() != null) {
                    // Verificando se a lista de empresas contem dados.

                    if (resposta.getDADOSEMPRESAS().size() > 0) {
                        resposta.setErro(0);
                        resposta.setMensagem(null);
                        retorno = gson.toJson(resposta.getDADOSEMPRESAS());
                        
                    } else {
                        resposta.setErro(0);
                        resposta.setMensagem("Nenhum registro encontrado!");
                        resposta.setDADOSEMPRESAS(null);
                        retorno = gson.toJson(resposta);
                    }

                } else {
                    retorno = gson.toJson(resposta);
                }
            }
            
            String retornoLog = gson.toJson(resposta);
            
            Log.GravaLog("LinxEFDReinfWS - Retorno: " + retornoLog);
        } catch (Exception e) {
            Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

            resposta.setDADOSEMPRESAS(null);
            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            return gson.toJson(resposta);
        } finally {

            Log.FechaLog();
        }

        return retorno;
    }

    /**
     * Saves the DADOSRETORNO object sent in the body through GravarRetornoEFDReinfDAO and returns
     * the DAO's Resposta, or erro 2 when parsing or the DAO throws.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarRetornoEFDReinf")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarRetornoEFDReinf(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";
        Log.AbreLog(servletContext, "GravarRetornoEFDReinf");
        Log.GravaLog("LinxEFDReinfWS: " + psParam);
        Gson gson = new Gson();

        try {
            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<DADOSRETORNO>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto.

            DADOSRETORNO objJson = null;

            try {
                // An empty body yields a null DADOSRETORNO, which the DAO receives unchecked.
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                resposta = GravarRetornoEFDReinfDAO.gravarRetornoEFDReinf(objJson, servletContext);

                retorno = gson.toJson(resposta);

                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retorno);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Looks up Contribuinte entries for a ConsultaContribuinteRequest and answers with a bare
     * array when rows exist, or otherwise with the ConsultaContribuinteResponse wrapper.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultaContribuinte")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ConsultaContribuinte(String psParam) {
        ConsultaContribuinteResponse resposta = new ConsultaContribuinteResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ConsultaContribuinte");

        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        // Desserializando Json e devolvendo para Objeto. 
        ConsultaContribuinteRequest objJson = null;

        // This parse is outside the try/finally, so its catch closes the log explicitly before
        // returning; without that call the log opened above would stay open.
        try {
            objJson = gson.fromJson(psParam, ConsultaContribuinteRequest.class);

        } catch (Exception e) {
            e.printStackTrace();

            Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            Log.FechaLog();
            return gson.toJson(resposta);
        }

        try {

            // Passes the parsed request, which is null for an empty body, together with the
            // servlet context.
            resposta = ConsultaContribuinteDAO.consultaContribuinte(objJson, servletContext);
            if (resposta != null) {
                if (resposta.getContribuinte() != null) {
                    // Verificando se Contribuinte contem dados.

                    if (resposta.getContribuinte().size() > 0) {
                        resposta.setErro(0);
                        resposta.setMensagem(null);
                        // Transformando Objeto para Json e devolvendo Json.

                        retorno = gson.toJson(resposta.getContribuinte());

                    } else {

                        // Empty result: the caller gets the wrapper with erro 0 and the no-records
                        // message instead of an empty array.
                        resposta.setErro(0);
                        resposta.setMensagem("Nenhum registro encontrado!");
                        resposta.setListaContribuinte(null);
                        retorno = gson.toJson(resposta);

                    }

                } else {
                    retorno = gson.toJson(resposta);
                }
            }
            
            String retornoLog = gson.toJson(resposta);
            

            Log.GravaLog("LinxEFDReinfWSRetorno: " + retornoLog);
        } catch (Exception e) {
            Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

            resposta.setListaContribuinte(null);
            resposta.setErro(2);
            resposta.setMensagem(e.getMessage());
            return gson.toJson(resposta);
        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Saves one Contribuinte parsed directly by class and returns the DAO's Resposta; the parse
     * and the DAO call both report exceptions as erro 2, and the surrounding try/finally closes
     * the log on every path.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarContribuinte")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarContribuinte(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";

        Log.AbreLog(servletContext, "GravarContribuinte");
        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        Gson gson = new Gson();

        //Desserializando Objeto
        Contribuinte objJson = null;

        try {
            try {
                objJson = gson.fromJson(psParam, Contribuinte.class);
            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);

                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {

                resposta = GravarContribuinteDAO.gravarContribuinte(objJson, servletContext);

                retorno = gson.toJson(resposta);

                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retorno);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Saves one OutrosImpostos object through GravarOutrosImpostosDAO and returns its Resposta;
     * any parse or DAO exception becomes erro 2.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/GravarOutrosImpostos")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String GravarOutrosImpostos(String psParam) {
        Resposta resposta = new Resposta();
        String retorno = "";

        Log.AbreLog(servletContext, "GravarOutrosImpostos");
        Log.GravaLog("LinxEFDReinfWS: " + psParam);
        Gson gson = new Gson();

        try {
            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<OutrosImpostos>() {
            }.getType();
            // Desserializando Json e devolvendo para Objeto.
            OutrosImpostos objJson = null;

            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                resposta = GravarOutrosImpostosDAO.gravarOutrosImpostos(objJson, servletContext);

                retorno = gson.toJson(resposta);

                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retorno);
            } catch (Exception e) {
                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setErro(2);
                resposta.setMensagem(e.getMessage());
                return gson.toJson(resposta);
            }
        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Queries OutrosImpostos records with the same answer shapes as the other queries. Its
     * response type exposes setERRO and setMENSAGEM instead of setErro and setMensagem, so code
     * copied from the other queries must switch to these setter names.
     */
    @POST
    // Informar sómente o nome do Método.
    @Path("/ConsultaOutrosImpostos")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String consultaOutrosImpostos(String psParam) {
        ConsultaOutrosImpostosResponse resposta = new ConsultaOutrosImpostosResponse();
        String retorno = "";

        Log.AbreLog(servletContext, "ConsultaOutrosImpostos");

        Log.GravaLog("LinxEFDReinfWS:" + psParam);

        Gson gson = new Gson();

        try {
            // Informando o tipo do objeto para o Gson. Devido havar pesquisa entre gerícies é necessário pois o Generics se perde em tempo de execução.
            java.lang.reflect.Type collectionType = new TypeToken<ConsultaOutrosImpostosRequest>() {
            }.getType();

            // Desserializando Json e devolvendo para Objeto.
            ConsultaOutrosImpostosRequest objJson = null;
            try {
                objJson = gson.fromJson(psParam, collectionType);

            } catch (Exception e) {
                e.printStackTrace();

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());
                resposta.setERRO(2);

                resposta.setMENSAGEM(e.getMessage());
                return gson.toJson(resposta);
            }

            try {
                resposta = ConsultaOutrosImpostosDAO.consultaOutrosImpostos(objJson, servletContext);
                if (resposta != null) {
                    if (resposta.getOUTROSIMPOSTOS() != null) {
                        // Verificando se resposta contem dados.

                        if (resposta.getOUTROSIMPOSTOS().size() > 0) {

                            resposta.setERRO(0);
                            resposta.setMENSAGEM(null);
                            retorno = gson.toJson(resposta.getOUTROSIMPOSTOS());

                        } else {
                            resposta.setERRO(0);
                            resposta.setMENSAGEM("Nenhum registro encontrado!");
                            resposta.setOUTROSIMPOSTOS(null);
                            retorno = gson.toJson(resposta);

                        }

                    } else {
                        retorno = gson.toJson(resposta);
                    }
                }
                String retornoLog = gson.toJson(resposta);

                Log.GravaLog("LinxEFDReinfWS - Retorno: " + retornoLog);
            } catch (Exception e) {

                Log.GravaLog("LinxEFDReinfWS - ERRO: " + e.getMessage());

                resposta.setOUTROSIMPOSTOS(null);
                resposta.setERRO(2);
                resposta.setMENSAGEM(e.getMessage());
                return gson.toJson(resposta);
            }

        } finally {

            Log.FechaLog();
        }
        return retorno;
    }

    /**
     * Always answers erro 0 with an empty message; the input is only logged and no DAO is called.
     * Gson writes an empty string, unlike a null, so the answer carries both the code and the
     * message fields.
     */
    @GET
    // Informar sómente o nome do Método.
    @Path("/ListaParametroNota")
    // informar sómente o tipo de midia. Ex: Json, XML
    @Produces(MediaType.APPLICATION_JSON)
    public String ListaParametroNota(String psParam) {
        Log.AbreLog(servletContext, "ListaParametroNota");
        Log.GravaLog("LinxEFDReinfWS: " + psParam);

        try {
            Resposta resposta = new Resposta();

            Gson gson = new Gson();

            // Criando Objeto com Mensagem de retorno.    
            resposta.setErro(0);
            resposta.setMensagem("");

            return gson.toJson(resposta);

        } finally {

            Log.FechaLog();
        }
    }

}
