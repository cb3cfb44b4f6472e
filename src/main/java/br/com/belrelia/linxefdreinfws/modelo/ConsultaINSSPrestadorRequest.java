/*
 * Request for an INSS provider query: a list of EMPRESAS plus start date, end date and ID, all
 * kept as given. It is filled by the four-argument constructor or by the setters. toJson builds a
 * JSONObject keyed by the upper-case field names, and toString renders the fields for logging.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaINSSPrestadorRequest {

    private List<EMPRESAS> EMPRESAS;
    private String DATAINICIAL;
    private String DATAFINAL;
    private String ID;

    /**
     * The company list is kept by reference, not copied, so a caller that later changes it also
     * changes this request.
     */
    public ConsultaINSSPrestadorRequest(List<EMPRESAS> empresa, String dataInicial, String dataFinal, String id) {
        this.EMPRESAS = empresa;
        this.DATAINICIAL = dataInicial;
        this.DATAFINAL = dataFinal;
        this.ID = id;
    }

    public ConsultaINSSPrestadorRequest() {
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

        // The list object is handed to put unchanged; if it is null, org.json drops the EMPRESAS
        // key instead of writing a null.
        json.put("EMPRESAS", this.EMPRESAS);
        json.put("DATAINICIAL", this.DATAINICIAL);
        json.put("DATAFINAL", this.DATAFINAL);
        // Dates and ID are strings with no validation here, so any format the caller sends reaches
        // the JSON as is.
        json.put("ID", this.ID);

        return json;
    }

    @Override
    public String toString() {
        return "ConsultaINSSTomadorRequest [EMPRESAS=" + EMPRESAS + ", DATAINICIAL=" + DATAINICIAL
              + ", DATAFINAL" + DATAFINAL + ", ID=" + ID + "]";
    }

}
