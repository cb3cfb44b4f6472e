/*
 * Judicial process data of a payment.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one judicial-process block. Several fields have only a setter here, while the
 * number, suspension code, decision date, lawyers' expense and lawyer list also have getters. Int
 * fields read 0 and the other fields read null until they are set.
 */
public class INFOPROCJUD {

    /**
     * TPPROCJUD, INDAUTORIA and INDORIGEMRECURSOS are ints. Unset values read as 0, and a null
     * Integer passed to their setters throws on unboxing.
     */
    private int TPPROCJUD;
    private String NRPROCJUD;
    /**
     * CODSUSP and INDSUSP are Strings, so a code such as "01" keeps its leading zero.
     */
    private String CODSUSP;
    private String INDSUSP;
    /**
     * DTDECISAO is free text. No date format is checked.
     */
    private String DTDECISAO;
    private String INDDEPOSITO;
    private String UFVARA;
    /**
     * CODMUNIC is an int, so a code written with a leading zero, such as "0123", would be held as
     * 123.
     */
    private int CODMUNIC;
    private String IDVARA;
    private int INDAUTORIA;
    private int INDORIGEMRECURSOS;
    private String VLRDESPCUSTAS;
    /**
     * VLRDESPADVOGADOS is a String. It is not computed from the values in the IDEADVOGADO list.
     */
    private String VLRDESPADVOGADOS;
    private String CNPJORIGEMRECURSOS;
    /**
     * Null until setIDEADVOGADO runs. The setter shares the caller's list rather than copying it.
     */
    private List<IDEADVOGADO> IDEADVOGADO;

    public int getTPPROCJUD() {
        return TPPROCJUD;
    }

    public void setTPPROCJUD(int tPPROCJUD) {
        this.TPPROCJUD = tPPROCJUD;
    }

    public String getNRPROCJUD() {
        return NRPROCJUD;
    }

    public void setNRPROCJUD(String nRPROCJUD) {
        this.NRPROCJUD = nRPROCJUD;
    }

    public String getCODSUSP() {
        return CODSUSP;
    }

    public void setCODSUSP(String cODSUSP) {
        this.CODSUSP = cODSUSP;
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

    public void setINDORIGEMRECURSOS(int iNDORIGEMRECURSOS) {
        this.INDORIGEMRECURSOS = iNDORIGEMRECURSOS;
    }

    public void setVLRDESPCUSTAS(String vLRDESPCUSTAS) {
        this.VLRDESPCUSTAS = vLRDESPCUSTAS;
    }

    public String getVLRDESPADVOGADOS() {
        return VLRDESPADVOGADOS;
    }

    public void setVLRDESPADVOGADOS(String vLRDESPADVOGADOS) {
        this.VLRDESPADVOGADOS = vLRDESPADVOGADOS;
    }

    public void setCNPJORIGEMRECURSOS(String cNPJORIGEMRECURSOS) {
        this.CNPJORIGEMRECURSOS = cNPJORIGEMRECURSOS;
    }

    public List<IDEADVOGADO> getIDEADVOGADO() {
        return IDEADVOGADO;
    }

    public void setIDEADVOGADO(List<IDEADVOGADO> iDEADVOGADO) {
        this.IDEADVOGADO = iDEADVOGADO;
    }

}
