/*
 * One service type of an invoice and its retention amounts.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * One element of an NFS INFOTPSERV list; field names are the JSON keys, and the setters store
 * whatever they get without checking it.
 */
public class INFOTPSERV {

    /**
     * An int, so a service type that was never set reads as 0 rather than null.
     */
    private int TPSERVICO;
    /**
     * The VLR fields hold amounts as text with a comma for decimals, such as "99,00", yet reach
     * the database as numbers: the test finds vlrretencao = 220 in efdinfotpserv for IDTOMADOR1,
     * so nothing in this class catches a malformed amount.
     */
    private String VLRBASERET;
    private String VLRRETENCAO;
    private String VLRRETSUB;
    private String VLRNRETPRINC;
    private String VLRSERVICOS15;
    private String VLRSERVICOS20;
    private String VLRSERVICOS25;
    private String VLRADICIONAL;
    private String VLRNRETADIC;
    /**
     * IDSERVICO and DESCSERVICO are plain text; DESCSERVICO has a setter and no getter, so Java
     * code can set it but not read it back.
     */
    private String IDSERVICO;
    private String DESCSERVICO;

    public int getTPSERVICO() {
        return TPSERVICO;
    }

    public void setTPSERVICO(int tPSERVICO) {
        this.TPSERVICO = tPSERVICO;
    }

    public String getVLRBASERET() {
        return VLRBASERET;
    }

    public void setVLRBASERET(String vLRBASERET) {
        this.VLRBASERET = vLRBASERET;
    }

    public String getVLRRETENCAO() {
        return VLRRETENCAO;
    }

    public void setVLRRETENCAO(String vLRRETENCAO) {
        this.VLRRETENCAO = vLRRETENCAO;
    }

    public String getVLRRETSUB() {
        return VLRRETSUB;
    }

    public void setVLRRETSUB(String vLRRETSUB) {
        this.VLRRETSUB = vLRRETSUB;
    }

    public String getVLRNRETPRINC() {
        return VLRNRETPRINC;
    }

    public void setVLRNRETPRINC(String vLRNRETPRINC) {
        this.VLRNRETPRINC = vLRNRETPRINC;
    }

    public String getVLRSERVICOS15() {
        return VLRSERVICOS15;
    }

    public void setVLRSERVICOS15(String vLRSERVICOS15) {
        this.VLRSERVICOS15 = vLRSERVICOS15;
    }

    public String getVLRSERVICOS20() {
        return VLRSERVICOS20;
    }

    public void setVLRSERVICOS20(String vLRSERVICOS20) {
        this.VLRSERVICOS20 = vLRSERVICOS20;
    }

    public String getVLRSERVICOS25() {
        return VLRSERVICOS25;
    }

    public void setVLRSERVICOS25(String vLRSERVICOS25) {
        this.VLRSERVICOS25 = vLRSERVICOS25;
    }

    public String getVLRADICIONAL() {
        return VLRADICIONAL;
    }

    public void setVLRADICIONAL(String vLRADICIONAL) {
        this.VLRADICIONAL = vLRADICIONAL;
    }

    public String getVLRNRETADIC() {
        return VLRNRETADIC;
    }

    public void setVLRNRETADIC(String vLRNRETADIC) {
        this.VLRNRETADIC = vLRNRETADIC;
    }

    public String getIDSERVICO() {
        return IDSERVICO;
    }

    public void setIDSERVICO(String iDSERVICO) {
        this.IDSERVICO = iDSERVICO;
    }

    public void setDESCSERVICO(String dESCSERVICO) {
        this.DESCSERVICO = dESCSERVICO;
    }

}
