/*
 * Carries the start date, end date and ID of a taxpayer query as plain strings, and can render
 * them as a JSON object or a log string. No parsing or format check is done on the dates; they
 * pass through exactly as set.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaContribuinteRequest {

    private String DATAINICIAL;
    private String DATAFINAL;
    private String ID;

    public String getDATAINICIAL() {
        return DATAINICIAL;
    }

    public void setDATAINICIAL(String dATAINICIAL) {
        DATAINICIAL = dATAINICIAL;
    }

    public String getDATAFINAL() {
        return DATAFINAL;
    }

    public void setDATAFINAL(String dATAFINAL) {
        DATAFINAL = dATAFINAL;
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

        // Each key matches its field name in upper case; with org.json, putting a null value
        // removes the key, so an unset field is absent from the JSON rather than written as null.
        json.put("DATAINICIAL", this.DATAINICIAL);
        json.put("DATAFINAL", this.DATAFINAL);
        json.put("ID", this.ID);

        return json;
    }

    @Override
    public String toString() {
        return "ConsultaContribuinteRequest [DATAINICIAL=" + DATAINICIAL + ", DATAFINAL=" + DATAFINAL + ", ID="
                + ID + "]";
    }

}
