/*
 * R-5001 totals of a services-rendered event, as returned for an event.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Read-only view of the services-rendered totals. The class declares getters but no setter or
 * constructor. Each getter returns whatever its field holds, which is 0 for TPINSC and null for
 * the Strings if the field was never filled.
 */
public class DADOSEVENTORPREST {

    private int TPINSC;
    private String NRINSC;
    /**
     * The totals are Strings, not numbers. A value such as "1500,00" comes back as that exact
     * text, and no sum is checked against VLRTOTALBASERET.
     */
    private String VLRTOTALBASERET;
    private String VLRTOTALRETPRINC;
    private String VLRTOTALRETADIC;
    private String VLRTOTALNRETPRINC;
    private String VLRTOTALNRETADIC;

    public int getTPINSC() {
        return TPINSC;
    }

    public String getNRINSC() {
        return NRINSC;
    }

    public String getVLRTOTALBASERET() {
        return VLRTOTALBASERET;
    }

    public String getVLRTOTALRETPRINC() {
        return VLRTOTALRETPRINC;
    }

    public String getVLRTOTALRETADIC() {
        return VLRTOTALRETADIC;
    }

    public String getVLRTOTALNRETPRINC() {
        return VLRTOTALNRETPRINC;
    }

    public String getVLRTOTALNRETADIC() {
        return VLRTOTALNRETADIC;
    }

}
