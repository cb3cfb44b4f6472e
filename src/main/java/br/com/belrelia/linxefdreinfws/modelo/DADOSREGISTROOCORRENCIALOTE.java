/*
 * One occurrence registered for a whole batch.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Plain holder for one batch occurrence. Its fields mirror the event occurrence, but under
 * different names (TPOCORR, CODRESP, DSCRESP), so the two types cannot be used in each other's
 * place.
 */
public class DADOSREGISTROOCORRENCIALOTE {

    /**
     * TPOCORR reads 0 until it is set. A null Integer given to setTPOCORR throws on unboxing.
     */
    private int TPOCORR;
    private String LOCALERROAVISO;
    /**
     * CODRESP is kept as a String, so a code such as "0001" keeps its leading zeros.
     */
    private String CODRESP;
    private String DSCRESP;

    public int getTPOCORR() {
        return TPOCORR;
    }

    public void setTPOCORR(int tPOCORR) {
        this.TPOCORR = tPOCORR;
    }

    public String getLOCALERROAVISO() {
        return LOCALERROAVISO;
    }

    public void setLOCALERROAVISO(String lOCALERROAVISO) {
        this.LOCALERROAVISO = lOCALERROAVISO;
    }

    public String getCODRESP() {
        return CODRESP;
    }

    public void setCODRESP(String cODRESP) {
        this.CODRESP = cODRESP;
    }

    public String getDSCRESP() {
        return DSCRESP;
    }

    public void setDSCRESP(String dSCRESP) {
        this.DSCRESP = dSCRESP;
    }

}
