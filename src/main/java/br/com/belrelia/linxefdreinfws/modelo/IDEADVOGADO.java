/*
 * One lawyer of a process and the amount paid to him.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Holder for one lawyer entry: an int inscription type, an inscription number and a value, each
 * stored unchanged.
 */
public class IDEADVOGADO {

    /**
     * Reads 0 until it is set. A null Integer passed to the setter throws on unboxing.
     */
    private int TPINSCADVOGADO;
    private String NRINSCADVOGADO;
    /**
     * The value is a String, so "1.000,00" and "1000.00" are both stored as given, without
     * parsing.
     */
    private String VLRADVOGADO;

    public int getTPINSCADVOGADO() {
        return TPINSCADVOGADO;
    }

    public void setTPINSCADVOGADO(int tPINSCADVOGADO) {
        this.TPINSCADVOGADO = tPINSCADVOGADO;
    }

    public String getNRINSCADVOGADO() {
        return NRINSCADVOGADO;
    }

    public void setNRINSCADVOGADO(String nRINSCADVOGADO) {
        this.NRINSCADVOGADO = nRINSCADVOGADO;
    }

    public String getVLRADVOGADO() {
        return VLRADVOGADO;
    }

    public void setVLRADVOGADO(String vLRADVOGADO) {
        this.VLRADVOGADO = vLRADVOGADO;
    }

}
