/*
 * Request for an INSS taker query, holding a company list, start and end dates and an ID, all
 * exactly as supplied. Values come in through the four-argument constructor or the setters. toJson
 * places each field under its upper-case name, and toString renders them for logging.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaINSSTomadorRequest {

    private List<EMPRESAS> EMPRESAS;
    private String DATAINICIAL;
    private String DATAFINAL;
    private String ID;

    /**
     * Nothing is copied or checked; the list reference and strings are stored directly.
     */
    public ConsultaINSSTomadorRequest(List<EMPRESAS> empresa, String dataInicial, String dataFinal, String id) {
        this.EMPRESAS = empresa;
        this.DATAINICIAL = dataInicial;
        this.DATAFINAL = dataFinal;
        this.ID = id;
    }

    public ConsultaINSSTomadorRequest() {
    }

    public List<EMPRESAS> getEmpresas() {
        return EMPRESAS;
    }
    public void setEmpresas(List<EMPRESAS> empresas) {
        EMPRESAS = empresas;
    }

    public String getDataInicial() {
        return DATAINICIAL;
    }

    public void setDataInicial(String dataInicial) {
        DATAINICIAL = dataInicial;
    }

    public String getDataFinal() {
        return DATAFINAL;
    }

    public void setDataFinal(String dataFinal) {
        DATAFINAL = dataFinal;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // The list goes to put as the same object; with org.json a null list removes the EMPRESAS
        // key, so the JSON then has only the date and ID keys that are set.
        json.put("EMPRESAS", this.EMPRESAS);
        json.put("DATAINICIAL", this.DATAINICIAL);
        json.put("DATAFINAL", this.DATAFINAL);
        // Like the dates, the ID is sent untouched; any check on it must happen elsewhere.
        json.put("ID", this.ID);

        return json;
    }

    @Override
    public String toString() {
        return "ConsultaINSSTomadorRequest [EMPRESAS=" + EMPRESAS + ", DATAINICIAL=" + DATAINICIAL
              + ", DATAFINAL" + DATAFINAL + ", ID=" + ID + "]";
    }

}
