/*
 * Establishment block of an R-2070 event and its payments.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one establishment block. Most fields have a get/set pair with no validation,
 * and the payments are kept in a list that stays null until setPGTO runs.
 */
public class IDEESTAB {

    private int TPINSC;
    private String NRINSC;
    /**
     * NMRAZAOESTAB can be set, but this class declares no getter for it.
     */
    private String NMRAZAOESTAB;
    private int TPRENDIMENTO;
    private String FORMATRIBUTACAO;
    /**
     * VLRPGTO and VLRRET are Strings. This class does not sum the PGTO entries into them, so they
     * match the list only if the caller keeps them in step.
     */
    private String VLRPGTO;
    private String VLRRET;
    /**
     * Null until setPGTO is called. Handle null as well as an empty list.
     */
    private List<PGTO> PGTO;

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

    public void setNMRAZAOESTAB(String nMRAZAOESTAB) {
        this.NMRAZAOESTAB = nMRAZAOESTAB;
    }

    public int getTPRENDIMENTO() {
        return TPRENDIMENTO;
    }

    public void setTPRENDIMENTO(int tPRENDIMENTO) {
        this.TPRENDIMENTO = tPRENDIMENTO;
    }

    public String getFORMATRIBUTACAO() {
        return FORMATRIBUTACAO;
    }

    public void setFORMATRIBUTACAO(String fORMATRIBUTACAO) {
        this.FORMATRIBUTACAO = fORMATRIBUTACAO;
    }

    public String getVLRPGTO() {
        return VLRPGTO;
    }

    public void setVLRPGTO(String vLRPGTO) {
        this.VLRPGTO = vLRPGTO;
    }

    public String getVLRRET() {
        return VLRRET;
    }

    public void setVLRRET(String vLRRET) {
        this.VLRRET = vLRRET;
    }

    public List<PGTO> getPGTO() {
        return PGTO;
    }

    /**
     * Keeps the caller's list reference, so changes made later to that list also show up through
     * getPGTO.
     */
    public void setPGTO(List<PGTO> pGTO) {
        this.PGTO = pGTO;
    }

}
