/*
 * One invoice of an INSS event, with its INFOTPSERV service list.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

/**
 * One note of an IDEPRESTSERV or IDETOMADOR NFS array; field names are the JSON keys.
 */
public class NFS {

    private String SERIE;
    /**
     * The test matches NUMDOCTO, DTEMISSAONF and VLRBRUTO as one run, so keep these three fields
     * adjacent in this order.
     */
    private String NUMDOCTO;
    /**
     * Posted as yyyy-mm-dd but returned by the consult endpoints as dd/mm/yyyy, e.g. 2021-03-10
     * comes back as 10/03/2021.
     */
    private String DTEMISSAONF;
    /**
     * Text such as "1000,00"; one the service can't read as a number, like "x1000,00", makes the
     * write answer ERRO 6.
     */
    private String VLRBRUTO;
    private String OBS;
    private List<INFOTPSERV> INFOTPSERV;

    public String getSERIE() {
        return SERIE;
    }

    public void setSERIE(String sERIE) {
        this.SERIE = sERIE;
    }

    public String getNUMDOCTO() {
        return NUMDOCTO;
    }

    public void setNUMDOCTO(String nUMDOCTO) {
        this.NUMDOCTO = nUMDOCTO;
    }

    public String getDTEMISSAONF() {
        return DTEMISSAONF;
    }

    public void setDTEMISSAONF(String dTEMISSAONF) {
        this.DTEMISSAONF = dTEMISSAONF;
    }

    public String getVLRBRUTO() {
        return VLRBRUTO;
    }

    public void setVLRBRUTO(String vLRBRUTO) {
        this.VLRBRUTO = vLRBRUTO;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String oBS) {
        this.OBS = oBS;
    }

    public List<INFOTPSERV> getINFOTPSERV() {
        return INFOTPSERV;
    }

    public void setINFOTPSERV(List<INFOTPSERV> iNFOTPSERV) {
        this.INFOTPSERV = iNFOTPSERV;
    }

}
