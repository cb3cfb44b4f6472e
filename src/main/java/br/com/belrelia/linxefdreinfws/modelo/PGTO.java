/*
 * One payment of an R-2070 establishment, with its RRA and judicial process lists.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * One payment in an IDEESTAB PGTO list; field names are the JSON keys and the amounts are text
 * with a decimal comma, e.g. VLRIRRF "15,00".
 */
public class PGTO {

    /**
     * Posted as yyyy-mm-dd and returned as dd/mm/yyyy, so 2021-03-06 reads back as 06/03/2021.
     */
    private String DTPGTO;
    private String INDSUSPEXIG;
    private String VLRRENDTRIBUTAVEL;
    private String VLRIRRF;
    private String VLRCOMPANOCALEND;
    private String VLRCOMPANOANT;
    private String VLRDEPJUDICIAL;
    private String VLRRET;
    /**
     * Each INFORRA item has its own DTDECISAO: one sent as "" is stored with no date, whatever the
     * payment or the item before it had, and its IDEADVOGADO entries are written to
     * efdideadvogado, e.g. one with VLRADVOGADO "50,00".
     */
    private List<INFORRA> INFORRA;
    /**
     * Items name their process by NRPROCJUD; one found in the process table is stored with that
     * process's ID, e.g. 0009 with IDPROCESSO9.
     */
    private List<INFOPROCJUD> INFOPROCJUD;

    public String getDTPGTO() {
        return DTPGTO;
    }

    public void setDTPGTO(String dTPGTO) {
        this.DTPGTO = dTPGTO;
    }

    public String getINDSUSPEXIG() {
        return INDSUSPEXIG;
    }

    public void setINDSUSPEXIG(String iNDSUSPEXIG) {
        this.INDSUSPEXIG = iNDSUSPEXIG;
    }

    public String getVLRRENDTRIBUTAVEL() {
        return VLRRENDTRIBUTAVEL;
    }

    public void setVLRRENDTRIBUTAVEL(String vLRRENDTRIBUTAVEL) {
        this.VLRRENDTRIBUTAVEL = vLRRENDTRIBUTAVEL;
    }

    public String getVLRIRRF() {
        return VLRIRRF;
    }

    public void setVLRIRRF(String vLRIRRF) {
        this.VLRIRRF = vLRIRRF;
    }

    public String getVLRCOMPANOCALEND() {
        return VLRCOMPANOCALEND;
    }

    public void setVLRCOMPANOCALEND(String vLRCOMPANOCALEND) {
        this.VLRCOMPANOCALEND = vLRCOMPANOCALEND;
    }

    public String getVLRCOMPANOANT() {
        return VLRCOMPANOANT;
    }

    public void setVLRCOMPANOANT(String vLRCOMPANOANT) {
        this.VLRCOMPANOANT = vLRCOMPANOANT;
    }

    public String getVLRDEPJUDICIAL() {
        return VLRDEPJUDICIAL;
    }

    public void setVLRDEPJUDICIAL(String vLRDEPJUDICIAL) {
        this.VLRDEPJUDICIAL = vLRDEPJUDICIAL;
    }

    public String getVLRRET() {
        return VLRRET;
    }

    public void setVLRRET(String vLRRET) {
        this.VLRRET = vLRRET;
    }

    public List<INFORRA> getINFORRA() {
        return INFORRA;
    }

    public void setINFORRA(List<INFORRA> iNFORRA) {
        this.INFORRA = iNFORRA;
    }

    public List<INFOPROCJUD> getINFOPROCJUD() {
        return INFOPROCJUD;
    }

    public void setINFOPROCJUD(List<INFOPROCJUD> iNFOPROCJUD) {
        this.INFOPROCJUD = iNFOPROCJUD;
    }

}
