/*
 * Taxpayer data of the R-1000 event (efdevtinfocontri).
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Mutable holder for the taxpayer record, with no constructor other than the default one and no
 * validation or derived values. Each private field is reached only through its own get/set pair,
 * and each setter stores its argument unchanged. A new instance reads 0 for each int field and
 * null for each String field until the matching setter runs. So a caller cannot tell an int field
 * that was never set from one that was set to 0.
 */
public class Contribuinte {

    private String ID;
    /**
     * TPAMB is kept as a String, while PROCEMI and TPINSC are ints. The getter returns the text
     * exactly as it was set, with no trimming, parsing or range check.
     */
    private String TPAMB;
    /**
     * PROCEMI, TPINSC and the four IND int fields are primitives, so they can never hold null.
     * Passing a null Integer to one of their setters throws a NullPointerException while it is
     * unboxed, before the field is touched.
     */
    private int PROCEMI;
    private String VERPROC;
    private int TPINSC;
    private String NRINSC;
    /**
     * INIVALID and FIMVALID are plain Strings. No date format is checked, and nothing makes the
     * start come before the end. For example, setting INIVALID to "2019-13" and FIMVALID to an
     * empty string is accepted as is.
     */
    private String INIVALID;
    private String FIMVALID;
    private String CLASSTRIB;
    private int INDESCRITURACAO;
    private int INDDESONERACAO;
    private int INDACORDOISENMULTA;
    private int INDSITPJ;
    private String NMCTT;
    /**
     * CPFCTT and the phone and e-mail fields that follow are free text. Digits, masks and
     * separators are kept exactly as given.
     */
    private String CPFCTT;
    private String FONEFIXO;
    private String FONECEL;
    private String EMAILCTT;
    private String CNPJSOFTHOUSE;
    private String NMRAZAO;
    private String NMCONT;
    private String TELEFONE;
    private String EMAIL;
    private String IDEEFR;
    private String CNPJEFR;
    private String URL;
    /**
     * CERTIFICADO and SENHA are ordinary String fields like the rest. Their getters return the
     * same reference that was set, and this class neither masks nor clears them.
     */
    private String CERTIFICADO;
    private String SENHA;
    private String VERSAO;
    /**
     * STATUS accepts any String, including null. No transition between values is enforced here.
     */
    private String STATUS;
    /**
     * INIVALIDNOVA and FIMVALIDNOVA are independent of INIVALID and FIMVALID. Setting one pair
     * never changes or copies into the other, so callers that need both periods must set each pair
     * themselves.
     */
    private String INIVALIDNOVA;
    private String FIMVALIDNOVA;

    /**
     * Returns the stored reference, or null when setID has not been called.
     */
    public String getID() {
        return ID;
    }

    /**
     * Overwrites any earlier ID with no check for null, empty or repeated values. The last call
     * wins.
     */
    public void setID(String iD) {
        this.ID = iD;
    }

    public String getTPAMB() {
        return TPAMB;
    }

    public void setTPAMB(String tPAMB) {
        this.TPAMB = tPAMB;
    }

    /**
     * Returns 0 for an instance whose setPROCEMI was never called.
     */
    public int getPROCEMI() {
        return PROCEMI;
    }

    public void setPROCEMI(int pROCEMI) {
        this.PROCEMI = pROCEMI;
    }

    public String getVERPROC() {
        return VERPROC;
    }

    public void setVERPROC(String vERPROC) {
        this.VERPROC = vERPROC;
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

    public String getINIVALID() {
        return INIVALID;
    }

    public void setINIVALID(String iNIVALID) {
        this.INIVALID = iNIVALID;
    }

    public String getFIMVALID() {
        return FIMVALID;
    }

    public void setFIMVALID(String fIMVALID) {
        this.FIMVALID = fIMVALID;
    }

    public String getCLASSTRIB() {
        return CLASSTRIB;
    }

    public void setCLASSTRIB(String cLASSTRIB) {
        this.CLASSTRIB = cLASSTRIB;
    }

    public int getINDESCRITURACAO() {
        return INDESCRITURACAO;
    }

    public void setINDESCRITURACAO(int iNDESCRITURACAO) {
        this.INDESCRITURACAO = iNDESCRITURACAO;
    }

    public int getINDDESONERACAO() {
        return INDDESONERACAO;
    }

    public void setINDDESONERACAO(int iNDDESONERACAO) {
        this.INDDESONERACAO = iNDDESONERACAO;
    }

    public int getINDACORDOISENMULTA() {
        return INDACORDOISENMULTA;
    }

    public void setINDACORDOISENMULTA(int iNDACORDOISENMULTA) {
        this.INDACORDOISENMULTA = iNDACORDOISENMULTA;
    }

    public int getINDSITPJ() {
        return INDSITPJ;
    }

    public void setINDSITPJ(int iNDSITPJ) {
        this.INDSITPJ = iNDSITPJ;
    }

    public String getNMCTT() {
        return NMCTT;
    }

    public void setNMCTT(String nMCTT) {
        this.NMCTT = nMCTT;
    }

    public String getCPFCTT() {
        return CPFCTT;
    }

    public void setCPFCTT(String cPFCTT) {
        this.CPFCTT = cPFCTT;
    }

    public String getFONEFIXO() {
        return FONEFIXO;
    }

    public void setFONEFIXO(String fONEFIXO) {
        this.FONEFIXO = fONEFIXO;
    }

    public String getFONECEL() {
        return FONECEL;
    }

    public void setFONECEL(String fONECEL) {
        this.FONECEL = fONECEL;
    }

    public String getEMAILCTT() {
        return EMAILCTT;
    }

    public void setEMAILCTT(String eMAILCTT) {
        this.EMAILCTT = eMAILCTT;
    }

    public String getCNPJSOFTHOUSE() {
        return CNPJSOFTHOUSE;
    }

    public void setCNPJSOFTHOUSE(String cNPJSOFTHOUSE) {
        this.CNPJSOFTHOUSE = cNPJSOFTHOUSE;
    }

    public String getNMRAZAO() {
        return NMRAZAO;
    }

    public void setNMRAZAO(String nMRAZAO) {
        this.NMRAZAO = nMRAZAO;
    }

    public String getNMCONT() {
        return NMCONT;
    }

    public void setNMCONT(String nMCONT) {
        this.NMCONT = nMCONT;
    }

    public String getTELEFONE() {
        return TELEFONE;
    }

    public void setTELEFONE(String tELEFONE) {
        this.TELEFONE = tELEFONE;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String eMAIL) {
        this.EMAIL = eMAIL;
    }

    public String getIDEEFR() {
        return IDEEFR;
    }

    public void setIDEEFR(String iDEEFR) {
        this.IDEEFR = iDEEFR;
    }

    public String getCNPJEFR() {
        return CNPJEFR;
    }

    public void setCNPJEFR(String cNPJEFR) {
        this.CNPJEFR = cNPJEFR;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        this.URL = uRL;
    }

    public String getCERTIFICADO() {
        return CERTIFICADO;
    }

    public void setCERTIFICADO(String cERTIFICADO) {
        this.CERTIFICADO = cERTIFICADO;
    }

    public String getSENHA() {
        return SENHA;
    }

    public void setSENHA(String sENHA) {
        this.SENHA = sENHA;
    }

    public String getVERSAO() {
        return VERSAO;
    }

    public void setVERSAO(String vERSAO) {
        this.VERSAO = vERSAO;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.STATUS = sTATUS;
    }

    public String getINIVALIDNOVA() {
        return INIVALIDNOVA;
    }

    public void setINIVALIDNOVA(String iNIVALIDNOVA) {
        this.INIVALIDNOVA = iNIVALIDNOVA;
    }

    public String getFIMVALIDNOVA() {
        return FIMVALIDNOVA;
    }

    public void setFIMVALIDNOVA(String fIMVALIDNOVA) {
        this.FIMVALIDNOVA = fIMVALIDNOVA;
    }

}
