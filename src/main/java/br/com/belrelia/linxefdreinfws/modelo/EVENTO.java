/*
 * One event of a batch return, with its occurrences and totals.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one event of a batch return. It carries identification, processing result,
 * receipt numbers and three child lists: occurrences, services-rendered totals and services-taken
 * totals. Most scalar fields have get/set pairs that store values unchanged. The int fields read 0
 * and the rest read null until they are set.
 */
public class EVENTO {

    private String ID;
    /**
     * TIPOEVENTO is a String, so the getter returns the event type exactly as it was set. Compare
     * it as text.
     */
    private String TIPOEVENTO;
    private String IDEVENTO;
    /**
     * TPINSC and TPINSCIDEESTAB are separate ints, as are NRINSC and NRINSCIDEESTAB. Setting the
     * main pair does not fill the establishment pair.
     */
    private int TPINSC;
    private String NRINSC;
    /**
     * DHPROCESSAMENTO is free text. No timestamp format is parsed or checked.
     */
    private String DHPROCESSAMENTO;
    private String HASH;
    /**
     * CDRETORNO is a String code. Compare it as text, for example "0" versus "00".
     */
    private String CDRETORNO;
    private String DESCRETORNO;
    private String IDEVTTOTAL;
    /**
     * NRRECIBO, NRRECARQBASE, NROPROTENTR and NUMERORECIBO are four independent Strings. Setting
     * one never updates another, so code that reads a receipt must pick the field it was written
     * to.
     */
    private String NRRECIBO;
    private String NRRECARQBASE;
    private String NROPROTENTR;
    private String NUMERORECIBO;
    private int TPINSCIDEESTAB;
    private String NRINSCIDEESTAB;
    /**
     * Null until setDADOSREGISTROOCORRENCIAEVENTO runs. The setter shares the caller's list
     * instead of copying it.
     */
    private List<DADOSREGISTROOCORRENCIAEVENTO> DADOSREGISTROOCORRENCIAEVENTO;
    /**
     * DADOSEVENTORPREST and DADOSEVENTORTOM have getters only. Each reads null unless filled by
     * means other than the methods shown here.
     */
    private List<DADOSEVENTORPREST> DADOSEVENTORPREST;
    private List<DADOSEVENTORTOM> DADOSEVENTORTOM;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getTIPOEVENTO() {
        return TIPOEVENTO;
    }

    public void setTIPOEVENTO(String tIPOEVENTO) {
        this.TIPOEVENTO = tIPOEVENTO;
    }

    public String getIDEVENTO() {
        return IDEVENTO;
    }

    public void setIDEVENTO(String iDEVENTO) {
        this.IDEVENTO = iDEVENTO;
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

    public String getDHPROCESSAMENTO() {
        return DHPROCESSAMENTO;
    }

    public void setDHPROCESSAMENTO(String dHPROCESSAMENTO) {
        this.DHPROCESSAMENTO = dHPROCESSAMENTO;
    }

    public String getHASH() {
        return HASH;
    }

    public void setHASH(String hASH) {
        this.HASH = hASH;
    }

    public String getCDRETORNO() {
        return CDRETORNO;
    }

    public void setCDRETORNO(String cDRETORNO) {
        this.CDRETORNO = cDRETORNO;
    }

    public String getDESCRETORNO() {
        return DESCRETORNO;
    }

    public void setDESCRETORNO(String dESCRETORNO) {
        this.DESCRETORNO = dESCRETORNO;
    }

    public String getIDEVTTOTAL() {
        return IDEVTTOTAL;
    }

    public void setIDEVTTOTAL(String iDEVTTOTAL) {
        this.IDEVTTOTAL = iDEVTTOTAL;
    }

    public String getNRRECIBO() {
        return NRRECIBO;
    }

    public void setNRRECIBO(String nRRECIBO) {
        this.NRRECIBO = nRRECIBO;
    }

    public String getNRRECARQBASE() {
        return NRRECARQBASE;
    }

    public void setNRRECARQBASE(String nRRECARQBASE) {
        this.NRRECARQBASE = nRRECARQBASE;
    }

    public String getNROPROTENTR() {
        return NROPROTENTR;
    }

    public void setNROPROTENTR(String nROPROTENTR) {
        this.NROPROTENTR = nROPROTENTR;
    }

    public String getNUMERORECIBO() {
        return NUMERORECIBO;
    }

    public void setNUMERORECIBO(String nUMERORECIBO) {
        this.NUMERORECIBO = nUMERORECIBO;
    }

    public int getTPINSCIDEESTAB() {
        return TPINSCIDEESTAB;
    }

    public void setTPINSCIDEESTAB(int tPINSCIDEESTAB) {
        this.TPINSCIDEESTAB = tPINSCIDEESTAB;
    }

    public String getNRINSCIDEESTAB() {
        return NRINSCIDEESTAB;
    }

    public void setNRINSCIDEESTAB(String nRINSCIDEESTAB) {
        this.NRINSCIDEESTAB = nRINSCIDEESTAB;
    }

    /**
     * Returns the stored list reference, so changes the caller makes to it also change this event.
     */
    public List<DADOSREGISTROOCORRENCIAEVENTO> getDADOSREGISTROOCORRENCIAEVENTO() {
        return DADOSREGISTROOCORRENCIAEVENTO;
    }

    public void setDADOSREGISTROOCORRENCIAEVENTO(List<DADOSREGISTROOCORRENCIAEVENTO> dADOSREGISTROOCORRENCIAEVENTO) {
        this.DADOSREGISTROOCORRENCIAEVENTO = dADOSREGISTROOCORRENCIAEVENTO;
    }

    /**
     * May return null as well as an empty list, because no setter or initializer assigns this
     * field.
     */
    public List<DADOSEVENTORPREST> getDADOSEVENTORPREST() {
        return DADOSEVENTORPREST;
    }

    /**
     * Like getDADOSEVENTORPREST, this can return null, so check before iterating.
     */
    public List<DADOSEVENTORTOM> getDADOSEVENTORTOM() {
        return DADOSEVENTORTOM;
    }

}
