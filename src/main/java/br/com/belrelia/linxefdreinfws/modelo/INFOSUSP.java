/*
 * One suspension of a process (efdinfoprocjudrra).
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * One element of a Processos INFOSUSP list, with field names as the JSON keys; DTDECISAO travels
 * as dd/mm/yyyy, e.g. "05/03/2021", or as an empty string.
 */
public class INFOSUSP {

    /**
     * A double, so CODSUSP 5 sent to GravarProcessos comes back from ConsultaProcessos as 5.0,
     * which the integration test matches.
     */
    private double CODSUSP;
    private String INDSUSP;
    private String DTDECISAO;
    private String INDDEPOSITO;

    public double getCODSUSP() {
        return CODSUSP;
    }

    public void setCODSUSP(double cODSUSP) {
        this.CODSUSP = cODSUSP;
    }

    public String getINDSUSP() {
        return INDSUSP;
    }

    public void setINDSUSP(String iNDSUSP) {
        this.INDSUSP = iNDSUSP;
    }

    public String getDTDECISAO() {
        return DTDECISAO;
    }

    public void setDTDECISAO(String dTDECISAO) {
        this.DTDECISAO = dTDECISAO;
    }

    public String getINDDEPOSITO() {
        return INDDEPOSITO;
    }

    public void setINDDEPOSITO(String iNDDEPOSITO) {
        this.INDDEPOSITO = iNDDEPOSITO;
    }

}
