/*
 * One EFD-Reinf batch return: batch data, the closing (R-2099) fields, the XML sent and received, the batch occurrences and its events.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one batch return. Most fields have a get/set pair that stores values
 * unchanged, with no validation. The two lists hold the batch occurrences and the events, and both
 * stay null until their setters run.
 */
public class DADOSRETORNO {

    private String ID;
    /**
     * PERAPUR is free text. No period format is checked here.
     */
    private String PERAPUR;
    private String IDETRANSMISSOR;
    /**
     * CDSTATUS is a String, not a number. Compare it as text, since "0" and "00" are different
     * values here.
     */
    private String CDSTATUS;
    private String DESCRETORNO;
    private String NMRESP;
    private String CPFRESP;
    private String TELEFONE;
    private String EMAIL;
    /**
     * EVTSERVTM, EVTSERVPR, EVTPGTOS and COMPSEMMOVTO are each kept as a String, whatever values
     * they carry. This class does not check that they agree with the EVENTO list.
     */
    private String EVTSERVTM;
    private String EVTSERVPR;
    private String EVTPGTOS;
    private String COMPSEMMOVTO;
    /**
     * Null until setDADOSREGISTROOCORRENCIALOTE is called. Code that iterates the getter's result
     * must handle null as well as an empty list.
     */
    private List<DADOSREGISTROOCORRENCIALOTE> DADOSREGISTROOCORRENCIALOTE;
    /**
     * Null until setEVENTO is called. The list may be empty, and nothing here stops the same
     * EVENTO from appearing twice.
     */
    private List<EVENTO> EVENTO;
    /**
     * XMLENV and XMLRET have getters but no setters. They read null unless filled by means other
     * than the methods shown here.
     */
    private String XMLENV;
    private String XMLRET;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getPERAPUR() {
        return PERAPUR;
    }

    public void setPERAPUR(String pERAPUR) {
        this.PERAPUR = pERAPUR;
    }

    public String getIDETRANSMISSOR() {
        return IDETRANSMISSOR;
    }

    public void setIDETRANSMISSOR(String iDETRANSMISSOR) {
        this.IDETRANSMISSOR = iDETRANSMISSOR;
    }

    public String getCDSTATUS() {
        return CDSTATUS;
    }

    public void setCDSTATUS(String cDSTATUS) {
        this.CDSTATUS = cDSTATUS;
    }

    public String getDESCRETORNO() {
        return DESCRETORNO;
    }

    public void setDESCRETORNO(String dESCRETORNO) {
        this.DESCRETORNO = dESCRETORNO;
    }

    public String getNMRESP() {
        return NMRESP;
    }

    public void setNMRESP(String nMRESP) {
        this.NMRESP = nMRESP;
    }

    public String getCPFRESP() {
        return CPFRESP;
    }

    public void setCPFRESP(String cPFRESP) {
        this.CPFRESP = cPFRESP;
    }

    public String getTELEFONE() {
        return TELEFONE;
    }

    public void setTELEFONE(String tELEFONE) {
        this.TELEFONE = tELEFONE;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String eMAIL) {
        this.EMAIL = eMAIL;
    }

    public String getEVTSERVTM() {
        return EVTSERVTM;
    }

    public void setEVTSERVTM(String eVTSERVTM) {
        this.EVTSERVTM = eVTSERVTM;
    }

    public String getEVTSERVPR() {
        return EVTSERVPR;
    }

    public void setEVTSERVPR(String eVTSERVPR) {
        this.EVTSERVPR = eVTSERVPR;
    }

    public String getEVTPGTOS() {
        return EVTPGTOS;
    }

    public void setEVTPGTOS(String eVTPGTOS) {
        this.EVTPGTOS = eVTPGTOS;
    }

    public String getCOMPSEMMOVTO() {
        return COMPSEMMOVTO;
    }

    public void setCOMPSEMMOVTO(String cOMPSEMMOVTO) {
        this.COMPSEMMOVTO = cOMPSEMMOVTO;
    }

    public List<DADOSREGISTROOCORRENCIALOTE> getDADOSREGISTROOCORRENCIALOTE() {
        return DADOSREGISTROOCORRENCIALOTE;
    }

    /**
     * Stores the caller's list reference itself, not a copy. Adding to or removing from that list
     * later changes what getDADOSREGISTROOCORRENCIALOTE returns.
     */
    public void setDADOSREGISTROOCORRENCIALOTE(List<DADOSREGISTROOCORRENCIALOTE> dADOSREGISTROOCORRENCIALOTE) {
        this.DADOSREGISTROOCORRENCIALOTE = dADOSREGISTROOCORRENCIALOTE;
    }

    public List<EVENTO> getEVENTO() {
        return EVENTO;
    }

    /**
     * Keeps the given list reference. The caller and this object share one list, so changes made
     * through either side are seen by both.
     */
    public void setEVENTO(List<EVENTO> eVENTO) {
        this.EVENTO = eVENTO;
    }

    public String getXMLENV() {
        return XMLENV;
    }

    public String getXMLRET() {
        return XMLRET;
    }

}
