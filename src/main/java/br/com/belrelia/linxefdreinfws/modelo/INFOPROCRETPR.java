/*
 * A process that suspends the principal retention.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Holder for one process entry of the principal retention. It mirrors INFOPROCRETAD under its own
 * field names, so entries of the two types are not interchangeable.
 */
public class INFOPROCRETPR {

    private int TPPROCRETPRINC;
    private String NRPROCRETPRINC;
    /**
     * CODSUSPPRINC is a double. Text such as "0001" reads back as 1.0, and 0.0 is also the value
     * of an instance where it was never set.
     */
    private double CODSUSPPRINC;
    /**
     * VALORPRINC is kept exactly as the String given.
     */
    private String VALORPRINC;

    public int getTPPROCRETPRINC() {
        return TPPROCRETPRINC;
    }

    public void setTPPROCRETPRINC(int tPPROCRETPRINC) {
        this.TPPROCRETPRINC = tPPROCRETPRINC;
    }

    public String getNRPROCRETPRINC() {
        return NRPROCRETPRINC;
    }

    public void setNRPROCRETPRINC(String nRPROCRETPRINC) {
        this.NRPROCRETPRINC = nRPROCRETPRINC;
    }

    public double getCODSUSPPRINC() {
        return CODSUSPPRINC;
    }

    public void setCODSUSPPRINC(double cODSUSPPRINC) {
        this.CODSUSPPRINC = cODSUSPPRINC;
    }

    public String getVALORPRINC() {
        return VALORPRINC;
    }

    public void setVALORPRINC(String vALORPRINC) {
        this.VALORPRINC = vALORPRINC;
    }

}
