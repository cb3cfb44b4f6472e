/*
 * Taker block of an R-2020 event: the taker, its invoices, process lists and totals.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * Mutable holder for one taker block. It holds the taker's inscription, its invoices, the process
 * lists for principal and additional retention, and the totals. Each list field stays null until
 * its setter is called, and each setter keeps the reference it receives.
 */
public class IDETOMADOR {

    /**
     * NRINSCTOMADOR is a String, but TPINSCTOMADOR is an int that reads 0 when unset.
     */
    private String NRINSCTOMADOR;
    /**
     * TPINSCTOMADOR and NMRAZAOTOMADOR have setters but no getters in this class.
     */
    private int TPINSCTOMADOR;
    private String NMRAZAOTOMADOR;
    /**
     * Null until setNFS runs. The totals below are not computed from these invoices.
     */
    private List<NFS> NFS;
    private List<INFOPROCRETPR> INFOPROCRETPR;
    private List<INFOPROCRETAD> INFOPROCRETAD;
    /**
     * The totals are Strings stored as given. This class does no arithmetic or cross-checking
     * between VLRTOTALBRUTO, VLRTOTALBASERET and the retention values.
     */
    private String VLRTOTALBRUTO;
    private String VLRTOTALBASERET;
    private String VLRTOTALRETPRINC;
    private String VLRTOTALRETADIC;
    private String VLRTOTALNRETPRINC;
    private String VLRTOTALNRETADIC;

    public String getNRINSCTOMADOR() {
        return NRINSCTOMADOR;
    }

    public void setNRINSCTOMADOR(String nRINSCTOMADOR) {
        this.NRINSCTOMADOR = nRINSCTOMADOR;
    }

    /**
     * A null Integer passed here throws on unboxing before the field is set.
     */
    public void setTPINSCTOMADOR(int tPINSCTOMADOR) {
        this.TPINSCTOMADOR = tPINSCTOMADOR;
    }

    public void setNMRAZAOTOMADOR(String nMRAZAOTOMADOR) {
        this.NMRAZAOTOMADOR = nMRAZAOTOMADOR;
    }

    public List<NFS> getNFS() {
        return NFS;
    }

    /**
     * Keeps the caller's list reference, so changes made later to that list are seen through
     * getNFS.
     */
    public void setNFS(List<NFS> nFS) {
        this.NFS = nFS;
    }

    public List<INFOPROCRETPR> getINFOPROCRETPR() {
        return INFOPROCRETPR;
    }

    public void setINFOPROCRETPR(List<INFOPROCRETPR> iNFOPROCRETPR) {
        this.INFOPROCRETPR = iNFOPROCRETPR;
    }

    public List<INFOPROCRETAD> getINFOPROCRETAD() {
        return INFOPROCRETAD;
    }

    public void setINFOPROCRETAD(List<INFOPROCRETAD> iNFOPROCRETAD) {
        this.INFOPROCRETAD = iNFOPROCRETAD;
    }

    public String getVLRTOTALBRUTO() {
        return VLRTOTALBRUTO;
    }

    public void setVLRTOTALBRUTO(String vLRTOTALBRUTO) {
        this.VLRTOTALBRUTO = vLRTOTALBRUTO;
    }

    public String getVLRTOTALBASERET() {
        return VLRTOTALBASERET;
    }

    public void setVLRTOTALBASERET(String vLRTOTALBASERET) {
        this.VLRTOTALBASERET = vLRTOTALBASERET;
    }

    public String getVLRTOTALRETPRINC() {
        return VLRTOTALRETPRINC;
    }

    public void setVLRTOTALRETPRINC(String vLRTOTALRETPRINC) {
        this.VLRTOTALRETPRINC = vLRTOTALRETPRINC;
    }

    public String getVLRTOTALRETADIC() {
        return VLRTOTALRETADIC;
    }

    public void setVLRTOTALRETADIC(String vLRTOTALRETADIC) {
        this.VLRTOTALRETADIC = vLRTOTALRETADIC;
    }

    public String getVLRTOTALNRETPRINC() {
        return VLRTOTALNRETPRINC;
    }

    public void setVLRTOTALNRETPRINC(String vLRTOTALNRETPRINC) {
        this.VLRTOTALNRETPRINC = vLRTOTALNRETPRINC;
    }

    public String getVLRTOTALNRETADIC() {
        return VLRTOTALNRETADIC;
    }

    public void setVLRTOTALNRETADIC(String vLRTOTALNRETADIC) {
        this.VLRTOTALNRETADIC = vLRTOTALNRETADIC;
    }

}
