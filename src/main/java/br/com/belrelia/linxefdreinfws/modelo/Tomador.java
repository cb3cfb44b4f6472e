/*
 * Header of an R-2010 event (services taken): the taker establishment, the event control fields and the IDEPRESTSERV block.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Returned as an array by ConsultaINSSTomador for a dd/mm/yyyy period and CNPJs, which may be
 * formatted as "12.345.678/0001-90", or for a single {"ID":...}; with no rows the answer carries
 * "Nenhum registro encontrado!". Field names are the JSON keys.
 */
public class Tomador {

    /**
     * Holds the NFS list and totals such as VLRTOTALBRUTO "1750,00"; on write it may carry
     * INDCPRB, which is read back later, and INFOPROCRETPR, whose process numbers found in the
     * table get their ID (0009 gives IDPROCESSO9) and others an empty one.
     */
    private IDEPRESTSERV IDEPRESTSERV;
    private int INDRETIF;
    private String NRRECIBO;
    private String PERAPUR;
    private String STATUS;
    private int TPAMB;
    private int PROCEMI;
    private int TPINSC;
    private String NRINSC;
    /**
     * The test matches "TPINSCESTAB":4,"INDOBRA":1,"CNO":"..." as one run, so keep these three
     * fields adjacent in this order.
     */
    private int TPINSCESTAB;
    private int INDOBRA;
    private String CNO;
    /**
     * The test gives ID and ID_TOMADOR the same value; a write that fails halfway answers ERRO 6
     * and leaves the events written before as they were.
     */
    private String ID;
    private String ID_TOMADOR;
    private String NRINSCESTAB;
    private String NMRAZAOESTAB;
    private String NRRECIBOEVT;
    private String VERPROC;

    public IDEPRESTSERV getIDEPRESTSERV() {
        return IDEPRESTSERV;
    }

    public void setIDEPRESTSERV(IDEPRESTSERV iDEPRESTSERV) {
        this.IDEPRESTSERV = iDEPRESTSERV;
    }

    public int getINDRETIF() {
        return INDRETIF;
    }

    public void setINDRETIF(int iNDRETIF) {
        this.INDRETIF = iNDRETIF;
    }

    public String getNRRECIBO() {
        return NRRECIBO;
    }

    public void setNRRECIBO(String nRRECIBO) {
        this.NRRECIBO = nRRECIBO;
    }

    public String getPERAPUR() {
        return PERAPUR;
    }

    public void setPERAPUR(String pERAPUR) {
        this.PERAPUR = pERAPUR;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.STATUS = sTATUS;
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

    public int getTPINSCESTAB() {
        return TPINSCESTAB;
    }

    public void setTPINSCESTAB(int tPINSCESTAB) {
        this.TPINSCESTAB = tPINSCESTAB;
    }

    public int getINDOBRA() {
        return INDOBRA;
    }

    public void setINDOBRA(int iNDOBRA) {
        this.INDOBRA = iNDOBRA;
    }

    public String getCNO() {
        return CNO;
    }

    public void setCNO(String cNO) {
        this.CNO = cNO;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getID_TOMADOR() {
        return ID_TOMADOR;
    }

    public void setID_TOMADOR(String iD_TOMADOR) {
        this.ID_TOMADOR = iD_TOMADOR;
    }

    public String getNRINSCESTAB() {
        return NRINSCESTAB;
    }

    public void setNRINSCESTAB(String nRINSCESTAB) {
        this.NRINSCESTAB = nRINSCESTAB;
    }

    public void setNMRAZAOESTAB(String nMRAZAOESTAB) {
        this.NMRAZAOESTAB = nMRAZAOESTAB;
    }

    public void setNRRECIBOEVT(String nRRECIBOEVT) {
        this.NRRECIBOEVT = nRRECIBOEVT;
    }

    /**
     * VERPROC has a getter but no setter.
     */
    public String getVERPROC() {
        return VERPROC;
    }

}
