/*
 * Carries the start date, end date and ID of a processes query as strings. It is built by the
 * three-argument constructor or the setters, and can be rendered as a JSONObject or a log string.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaProcessosRequest {

    private String DATAINICIAL;
    private String DATAFINAL;
    private String ID;

    /**
     * Values are stored as received, with no trimming or date parsing.
     */
    public ConsultaProcessosRequest(String dataInicial, String dataFinal, String id) {
        this.DATAINICIAL = dataInicial;
        this.DATAFINAL = dataFinal;
        this.ID = id;
    }

    public ConsultaProcessosRequest() {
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

    /**
     * Requisição Json
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // Keys are the upper-case field names; org.json removes a key whose value is null, so
        // unset fields are missing from the JSON rather than present as null.
        json.put("DATAINICIAL", this.DATAINICIAL);
        json.put("DATAFINAL", this.DATAFINAL);
        json.put("ID", this.ID);

        return json;
    }

    @Override
    public String toString() {
        return "ConsultaProcessosRequest [DATAINICIAL=" + DATAINICIAL + ", DATAFINAL=" + DATAFINAL + ", ID=" + ID + "]";
    }

}
