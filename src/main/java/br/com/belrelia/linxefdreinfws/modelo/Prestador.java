/*
 * Header of an R-2020 event (services rendered): the provider establishment, the event control fields and the IDETOMADOR block.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Returned as an array by ConsultaINSSPrestador for a dd/mm/yyyy period and a CNPJ list, or for a
 * single {"ID":...}, and posted back as an array to GravarINSSPrestador; field names are the JSON
 * keys.
 */
public class Prestador {

    private String NRINSCESTABPREST;
    private String NMRAZAOESTABPREST;
    private int INDRETIF;
    private String NRRECIBO;
    /**
     * The test matches "PERAPUR":"2021-03","STATUS":"P" as one run, so keep these two fields
     * adjacent; PERAPUR is yyyy-mm.
     */
    private String PERAPUR;
    private String STATUS;
    private int TPAMB;
    private int PROCEMI;
    private int TPINSC;
    private String NRINSC;
    private int TPINSCESTABPREST;
    private String ID;
    /**
     * The test gives ID and ID_PRESTADOR the same value; an array holding only
     * {"ID_PRESTADOR":"X"} is refused with ERRO 3 or 6.
     */
    private String ID_PRESTADOR;
    /**
     * Holds the NFS list and, on write, an optional INFOPROCRETPR list; a process number in the
     * process table is stored with its ID (0009 gives IDPROCESSO9), an absent one (0008) with an
     * empty ID, not the previous item's.
     */
    private IDETOMADOR IDETOMADOR;
    private String NRRECIBOEVT;
    private String VERPROC;

    public String getNRINSCESTABPREST() {
        return NRINSCESTABPREST;
    }

    public void setNRINSCESTABPREST(String nRINSCESTABPREST) {
        this.NRINSCESTABPREST = nRINSCESTABPREST;
    }

    /**
     * Has no getter, so the value is seen only in the JSON, e.g. "NMRAZAOESTABPREST":"FILIAL".
     */
    public void setNMRAZAOESTABPREST(String nMRAZAOESTABPREST) {
        this.NMRAZAOESTABPREST = nMRAZAOESTABPREST;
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

    public void setTPINSCESTABPREST(int tPINSCESTABPREST) {
        this.TPINSCESTABPREST = tPINSCESTABPREST;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getID_PRESTADOR() {
        return ID_PRESTADOR;
    }

    public void setID_PRESTADOR(String iD_PRESTADOR) {
        this.ID_PRESTADOR = iD_PRESTADOR;
    }

    public IDETOMADOR getIDETOMADOR() {
        return IDETOMADOR;
    }

    public void setIDETOMADOR(IDETOMADOR iDETOMADOR) {
        this.IDETOMADOR = iDETOMADOR;
    }

    public void setNRRECIBOEVT(String nRRECIBOEVT) {
        this.NRRECIBOEVT = nRRECIBOEVT;
    }

    /**
     * VERPROC has a getter but no setter, so no Java code here can assign it; the test sends it as
     * "1.0".
     */
    public String getVERPROC() {
        return VERPROC;
    }

}
