/*
 * A process that suspends the additional retention.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Holder for one process entry of the additional retention. The value and the process number are
 * Strings, and the suspension code is a double.
 */
public class INFOPROCRETAD {

    private int TPPROCRETADIC;
    private String NRPROCRETADIC;
    /**
     * As a double, CODSUSPADIC keeps no text form. Source text "0001" reads back as 1.0, and
     * setting 0 cannot be told apart from never setting it.
     */
    private double CODSUSPADIC;
    /**
     * VALORADIC is kept as text, with no parsing or rounding.
     */
    private String VALORADIC;

    public int getTPPROCRETADIC() {
        return TPPROCRETADIC;
    }

    public void setTPPROCRETADIC(int tPPROCRETADIC) {
        this.TPPROCRETADIC = tPPROCRETADIC;
    }

    public String getNRPROCRETADIC() {
        return NRPROCRETADIC;
    }

    public void setNRPROCRETADIC(String nRPROCRETADIC) {
        this.NRPROCRETADIC = nRPROCRETADIC;
    }

    public double getCODSUSPADIC() {
        return CODSUSPADIC;
    }

    public void setCODSUSPADIC(double cODSUSPADIC) {
        this.CODSUSPADIC = cODSUSPADIC;
    }

    public String getVALORADIC() {
        return VALORADIC;
    }

    public void setVALORADIC(String vALORADIC) {
        this.VALORADIC = vALORADIC;
    }

}
