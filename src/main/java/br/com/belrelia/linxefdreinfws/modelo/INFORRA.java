/*
 * RRA (accumulated income) process data of a payment.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one RRA process block. It carries process data, court data, the month count,
 * expenses and a lawyer list. Several fields have only a setter in this class. Int fields read 0
 * and the others read null until they are set.
 */
public class INFORRA {

    /**
     * TPPROCRRA and INDAUTORIA are ints. They read 0 when unset, and their setters throw on a null
     * Integer during unboxing.
     */
    private int TPPROCRRA;
    private String NRPROCRRA;
    private String CODSUSP;
    private String INDSUSP;
    /**
     * DTDECISAO and INDDEPOSITO are free-text Strings. No format is enforced.
     */
    private String DTDECISAO;
    private String INDDEPOSITO;
    private String UFVARA;
    /**
     * CODMUNIC is an int, so a code written as "0123" would be stored as 123.
     */
    private int CODMUNIC;
    private String IDVARA;
    private int INDAUTORIA;
    private String NATRRA;
    /**
     * QTDMESESRRA is an int with no range check. Zero and negative counts are accepted unchanged.
     */
    private int QTDMESESRRA;
    private String VLRDESPCUSTAS;
    /**
     * VLRDESPADVOGADOS is a String and is not derived from the IDEADVOGADO list.
     */
    private String VLRDESPADVOGADOS;
    /**
     * Null until setIDEADVOGADO is called. The setter keeps the caller's reference, so later
     * changes to that list show through getIDEADVOGADO.
     */
    private List<IDEADVOGADO> IDEADVOGADO;

    public int getTPPROCRRA() {
        return TPPROCRRA;
    }

    public void setTPPROCRRA(int tPPROCRRA) {
        this.TPPROCRRA = tPPROCRRA;
    }

    public String getNRPROCRRA() {
        return NRPROCRRA;
    }

    public void setNRPROCRRA(String nRPROCRRA) {
        this.NRPROCRRA = nRPROCRRA;
    }

    public String getCODSUSP() {
        return CODSUSP;
    }

    public void setCODSUSP(String cODSUSP) {
        this.CODSUSP = cODSUSP;
    }

    public String getINDSUSP() {
        return INDSUSP;
    }

    public void setINDSUSP(String iNDSUSP) {
        this.INDSUSP = iNDSUSP;
    }

    public String getDTDECISAO() {
        return DTDECISAO;
    }

    public void setDTDECISAO(String dTDECISAO) {
        this.DTDECISAO = dTDECISAO;
    }

    public String getINDDEPOSITO() {
        return INDDEPOSITO;
    }

    public void setINDDEPOSITO(String iNDDEPOSITO) {
        this.INDDEPOSITO = iNDDEPOSITO;
    }

    public void setUFVARA(String uFVARA) {
        this.UFVARA = uFVARA;
    }

    public void setCODMUNIC(int cODMUNIC) {
        this.CODMUNIC = cODMUNIC;
    }

    public void setIDVARA(String iDVARA) {
        this.IDVARA = iDVARA;
    }

    public void setINDAUTORIA(int iNDAUTORIA) {
        this.INDAUTORIA = iNDAUTORIA;
    }

    public void setNATRRA(String nATRRA) {
        this.NATRRA = nATRRA;
    }

    public void setQTDMESESRRA(int qTDMESESRRA) {
        this.QTDMESESRRA = qTDMESESRRA;
    }

    public void setVLRDESPCUSTAS(String vLRDESPCUSTAS) {
        this.VLRDESPCUSTAS = vLRDESPCUSTAS;
    }

    public void setVLRDESPADVOGADOS(String vLRDESPADVOGADOS) {
        this.VLRDESPADVOGADOS = vLRDESPADVOGADOS;
    }

    public List<IDEADVOGADO> getIDEADVOGADO() {
        return IDEADVOGADO;
    }

    public void setIDEADVOGADO(List<IDEADVOGADO> iDEADVOGADO) {
        this.IDEADVOGADO = iDEADVOGADO;
    }

}
