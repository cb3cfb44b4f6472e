/*
 * One process of the R-1070 table (efdevttabprocesso) with its suspension list.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Posted to GravarProcessos and returned by ConsultaProcessos for an {"ID":...} body; field names
 * are the JSON keys.
 */
public class Processos {

    /**
     * Writing again with a stored ID replaces that process rather than adding one: the test posts
     * NRPROC "0002'A" twice under one ID and counts a single row. A body with only ID set is
     * refused with ERRO 3 or 6.
     */
    private String ID;
    private int TPAMB;
    private int PROCEMI;
    private String VERPROC;
    private int TPINSC;
    private String NRINSC;
    private int TPPROC;
    /**
     * Stored verbatim, quote included, on insert and on update, e.g. "0002'A".
     */
    private String NRPROC;
    /**
     * INIVALID is yyyy-mm, e.g. "2021-03"; FIMVALID and the NOVA pair may be empty strings.
     */
    private String INIVALID;
    private String FIMVALID;
    private String INDAUTORIA;
    private String UFVARA;
    /**
     * An int, e.g. 3550308; like the other int fields it reads 0 when never set.
     */
    private int CODMUNIC;
    private String IDVARA;
    private String INIVALIDNOVA;
    private String FIMVALIDNOVA;
    private String STATUS;
    /**
     * Each INFOSUSP item is returned with CODSUSP as a double, so 5 comes back as 5.0, and an
     * empty DTDECISAO comes back empty.
     */
    private List<INFOSUSP> INFOSUSP;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public int getTPAMB() {
        return TPAMB;
    }

    public void setTPAMB(int tPAMB) {
        this.TPAMB = tPAMB;
    }

    public int getPROCEMI() {
        return PROCEMI;
    }

    public void setPROCEMI(int pROCEMI) {
        this.PROCEMI = pROCEMI;
    }

    public String getVERPROC() {
        return VERPROC;
    }

    public void setVERPROC(String vERPROC) {
        this.VERPROC = vERPROC;
    }

    public int getTPINSC() {
        return TPINSC;
    }

    public void setTPINSC(int tPINSC) {
        this.TPINSC = tPINSC;
    }

    public String getNRINSC() {
        return NRINSC;
    }

    public void setNRINSC(String nRINSC) {
        this.NRINSC = nRINSC;
    }

    public int getTPPROC() {
        return TPPROC;
    }

    public void setTPPROC(int tPPROC) {
        this.TPPROC = tPPROC;
    }

    public String getNRPROC() {
        return NRPROC;
    }

    public void setNRPROC(String nRPROC) {
        this.NRPROC = nRPROC;
    }

    public String getINIVALID() {
        return INIVALID;
    }

    public void setINIVALID(String iNIVALID) {
        this.INIVALID = iNIVALID;
    }

    public String getFIMVALID() {
        return FIMVALID;
    }

    public void setFIMVALID(String fIMVALID) {
        this.FIMVALID = fIMVALID;
    }

    public String getINDAUTORIA() {
        return INDAUTORIA;
    }

    public void setINDAUTORIA(String iNDAUTORIA) {
        this.INDAUTORIA = iNDAUTORIA;
    }

    public String getUFVARA() {
        return UFVARA;
    }

    public void setUFVARA(String uFVARA) {
        this.UFVARA = uFVARA;
    }

    public int getCODMUNIC() {
        return CODMUNIC;
    }

    public void setCODMUNIC(int cODMUNIC) {
        this.CODMUNIC = cODMUNIC;
    }

    public String getIDVARA() {
        return IDVARA;
    }

    public void setIDVARA(String iDVARA) {
        this.IDVARA = iDVARA;
    }

    public String getINIVALIDNOVA() {
        return INIVALIDNOVA;
    }

    public void setINIVALIDNOVA(String iNIVALIDNOVA) {
        this.INIVALIDNOVA = iNIVALIDNOVA;
    }

    public String getFIMVALIDNOVA() {
        return FIMVALIDNOVA;
    }

    public void setFIMVALIDNOVA(String fIMVALIDNOVA) {
        this.FIMVALIDNOVA = fIMVALIDNOVA;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.STATUS = sTATUS;
    }

    public List<INFOSUSP> getINFOSUSP() {
        return INFOSUSP;
    }

    public void setINFOSUSP(List<INFOSUSP> iNFOSUSP) {
        this.INFOSUSP = iNFOSUSP;
    }

}
