/*
 * One occurrence registered for an event of a batch.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Plain holder for one event occurrence. Each field has its own get/set pair, with no validation
 * and no link to the other occurrence fields.
 */
public class DADOSREGISTROOCORRENCIAEVENTO {

    /**
     * TIPO is an int, so an unset occurrence reads 0 rather than null. A null Integer passed to
     * setTIPO throws on unboxing.
     */
    private int TIPO;
    private String LOCALERROAVISO;
    /**
     * CODIGO and DESCRICAO are Strings stored as given. The code keeps any leading zeros.
     */
    private String CODIGO;
    private String DESCRICAO;

    public int getTIPO() {
        return TIPO;
    }

    public void setTIPO(int tIPO) {
        this.TIPO = tIPO;
    }

    public String getLOCALERROAVISO() {
        return LOCALERROAVISO;
    }

    public void setLOCALERROAVISO(String lOCALERROAVISO) {
        this.LOCALERROAVISO = lOCALERROAVISO;
    }

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String cODIGO) {
        this.CODIGO = cODIGO;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String dESCRICAO) {
        this.DESCRICAO = dESCRICAO;
    }

}
