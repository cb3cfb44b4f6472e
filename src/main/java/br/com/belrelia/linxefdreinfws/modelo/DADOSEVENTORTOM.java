/*
 * R-5001 totals of a services-taken event, as returned for an event.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Read-only view of the services-taken totals. There are getters only, so the fields read 0 or
 * null unless they were given values by means other than these methods.
 */
public class DADOSEVENTORTOM {

    private int TPINSC;
    private String NRINSC;
    /**
     * CNO may stay null, in which case getCNO returns null.
     */
    private String CNO;
    private String VLRTOTALBASERET;
    /**
     * CRTOM is a String. Its value is not linked to VLRCRTOM or VLRCRTOMSUSP by this class.
     */
    private String CRTOM;
    private String VLRCRTOM;
    private String VLRCRTOMSUSP;

    public int getTPINSC() {
        return TPINSC;
    }

    public String getNRINSC() {
        return NRINSC;
    }

    public String getCNO() {
        return CNO;
    }

    public String getVLRTOTALBASERET() {
        return VLRTOTALBASERET;
    }

    public String getCRTOM() {
        return CRTOM;
    }

    public String getVLRCRTOM() {
        return VLRCRTOM;
    }

    public String getVLRCRTOMSUSP() {
        return VLRCRTOMSUSP;
    }

}
