/*
 * Request for an other-taxes query: a company list, start and end dates and an ID, all held as
 * given. It is filled by the four-argument constructor or by the setters. Unlike its sibling
 * requests, it has no toJson or toString, so any conversion to JSON or text happens outside it.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaOutrosImpostosRequest {

    private List<EMPRESAS> EMPRESAS;
    private String DATAINICIAL;
    private String DATAFINAL;
    private String ID;

    /**
     * Returns the stored list itself, so changes made through the result affect this request.
     */
    public List<EMPRESAS> getEMPRPESAS() {
        return EMPRESAS;
    }
    public void setEMPRESAS(List<EMPRESAS> eMPRESAS) {
        EMPRESAS = eMPRESAS;
    }
    public String getDATAINICIAL() {
        return DATAINICIAL;
    }
    public void setDATAINICIAL(String dATAINICIAL) {
        DATAINICIAL = dATAINICIAL;
    }
    public String getDATAFINAL() {
        return DATAFINAL;
    }
    public void setDATAFINAL(String dATAFINAL) {
        DATAFINAL = dATAFINAL;
    }
    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    /**
     * Construtor da classe
     * @param eMPRESAS
     * @param dATAINICIAL
     * @param dATAFINAL
     * @param iD
     */
    public ConsultaOutrosImpostosRequest(List<EMPRESAS> eMPRESAS, String dATAINICIAL, String dATAFINAL, String iD) {
        // The constructor assigns every field without checks or copies; the list reference is
        // shared with the caller.
        this.EMPRESAS = eMPRESAS;
        this.DATAINICIAL = dATAINICIAL;
        this.DATAFINAL = dATAFINAL;
        this.ID = iD;
    }


    /**
     * With the empty constructor every field stays null until its setter is called.
     */
    public ConsultaOutrosImpostosRequest() {
    }



}
