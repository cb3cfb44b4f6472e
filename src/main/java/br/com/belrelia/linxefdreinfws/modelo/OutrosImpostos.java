/*
 * Header of an R-2070 event (other payments): beneficiary data and the IDEESTAB list.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Returned as an array by ConsultaOutrosImpostos for a yyyymmdd period and a CNPJ list, which may
 * be formatted as "12.345.678/0001-90", and posted back one object at a time to
 * GravarOutrosImpostos; field names are the JSON keys.
 */
public class OutrosImpostos {

    /**
     * The test writes the same value into ID and ID_OUTROS_IMPOSTOS, and the later consult returns
     * it under ID_OUTROS_IMPOSTOS.
     */
    private String ID;
    /**
     * A body holding only ID_OUTROS_IMPOSTOS, with nothing else set, is refused with ERRO 3 or 6.
     */
    private String ID_OUTROS_IMPOSTOS;
    /**
     * Like the other int fields here, INDRETIF reads 0 when never set, so a missing value and 0
     * look alike to any caller.
     */
    private int INDRETIF;
    private String NRRECIBO;
    private String PERAPUR;
    private int TPAMB;
    private int PROCEMI;
    private String VERPROC;
    private int TPINSC;
    /**
     * The test matches NRINSC and CODPGTO as one run, e.g.
     * "NRINSC":"55666777000188","CODPGTO":1708, so NRINSC must stay directly before CODPGTO.
     */
    private String NRINSC;
    private int CODPGTO;
    private int TPINSCBENEF;
    private String NRINSCBENEF;
    private String NMRAZAOBENEF;
    private String PAISRESID;
    private String DSCLOGRAD;
    private String NRLOGRAD;
    private String COMPLEM;
    private String BAIRRO;
    private String CIDADE;
    private String CODPOSTAL;
    private int INDNIF;
    private String NIFBENEF;
    private String RELFONTEPAGAD;
    private String DTLAUDO;
    /**
     * Each IDEESTAB holds a PGTO list; the test edits IDEESTAB[0].PGTO[0], adding its INFORRA and
     * INFOPROCJUD lists, before writing the object back.
     */
    private List<IDEESTAB> IDEESTAB;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getID_OUTROS_IMPOSTOS() {
        return ID_OUTROS_IMPOSTOS;
    }

    public void setID_OUTROS_IMPOSTOS(String iD_OUTROS_IMPOSTOS) {
        this.ID_OUTROS_IMPOSTOS = iD_OUTROS_IMPOSTOS;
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

    public int getCODPGTO() {
        return CODPGTO;
    }

    public void setCODPGTO(int cODPGTO) {
        this.CODPGTO = cODPGTO;
    }

    public int getTPINSCBENEF() {
        return TPINSCBENEF;
    }

    public void setTPINSCBENEF(int tPINSCBENEF) {
        this.TPINSCBENEF = tPINSCBENEF;
    }

    public String getNRINSCBENEF() {
        return NRINSCBENEF;
    }

    public void setNRINSCBENEF(String nRINSCBENEF) {
        this.NRINSCBENEF = nRINSCBENEF;
    }

    public String getNMRAZAOBENEF() {
        return NMRAZAOBENEF;
    }

    public void setNMRAZAOBENEF(String nMRAZAOBENEF) {
        this.NMRAZAOBENEF = nMRAZAOBENEF;
    }

    public String getPAISRESID() {
        return PAISRESID;
    }

    public void setPAISRESID(String pAISRESID) {
        this.PAISRESID = pAISRESID;
    }

    public String getDSCLOGRAD() {
        return DSCLOGRAD;
    }

    public void setDSCLOGRAD(String dSCLOGRAD) {
        this.DSCLOGRAD = dSCLOGRAD;
    }

    public String getNRLOGRAD() {
        return NRLOGRAD;
    }

    public void setNRLOGRAD(String nRLOGRAD) {
        this.NRLOGRAD = nRLOGRAD;
    }

    public String getCOMPLEM() {
        return COMPLEM;
    }

    public void setCOMPLEM(String cOMPLEM) {
        this.COMPLEM = cOMPLEM;
    }

    public String getBAIRRO() {
        return BAIRRO;
    }

    public void setBAIRRO(String bAIRRO) {
        this.BAIRRO = bAIRRO;
    }

    public String getCIDADE() {
        return CIDADE;
    }

    public void setCIDADE(String cIDADE) {
        this.CIDADE = cIDADE;
    }

    public String getCODPOSTAL() {
        return CODPOSTAL;
    }

    public void setCODPOSTAL(String cODPOSTAL) {
        this.CODPOSTAL = cODPOSTAL;
    }

    public int getINDNIF() {
        return INDNIF;
    }

    public void setINDNIF(int iNDNIF) {
        this.INDNIF = iNDNIF;
    }

    public String getNIFBENEF() {
        return NIFBENEF;
    }

    public void setNIFBENEF(String nIFBENEF) {
        this.NIFBENEF = nIFBENEF;
    }

    public String getRELFONTEPAGAD() {
        return RELFONTEPAGAD;
    }

    public void setRELFONTEPAGAD(String rELFONTEPAGAD) {
        this.RELFONTEPAGAD = rELFONTEPAGAD;
    }

    public String getDTLAUDO() {
        return DTLAUDO;
    }

    public void setDTLAUDO(String dTLAUDO) {
        this.DTLAUDO = dTLAUDO;
    }

    public List<IDEESTAB> getIDEESTAB() {
        return IDEESTAB;
    }

    public void setIDEESTAB(List<IDEESTAB> iDEESTAB) {
        this.IDEESTAB = iDEESTAB;
    }

}
