/*
 * Request for an EFD-Reinf return query, holding PERAPUR, a list of TIPOEVENTOS and NRINSC. It has
 * three constructors, and each leaves any field it does not take as null until its setter is
 * called.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultarRetornoEFDReinfRequest {
    
    private String PERAPUR;
    private List<TIPOEVENTOS> TIPOEVENTOS ;
    private String NRINSC;

    /**
     * Stores the event list, PERAPUR and NRINSC as given; the list reference is kept, not copied.
     */
    public ConsultarRetornoEFDReinfRequest(List<TIPOEVENTOS> tipoevento, String perapur, String nrinsc, String idevento) {

        this.TIPOEVENTOS = tipoevento;
        this.PERAPUR = perapur;
        this.NRINSC = nrinsc;

    }

    public List<TIPOEVENTOS> getTIPOEVENTOS() {
        return TIPOEVENTOS;
    }

    public void setTIPOEVENTOS(List<TIPOEVENTOS> tipoeventos) {
        TIPOEVENTOS = tipoeventos;
    }

    public String getNRINSC () {
        return NRINSC;
    }

    public void setNRINSC (String nRINSC) {
        NRINSC = nRINSC;
    }

    public String getPERAPUR() {
        return PERAPUR;
    }

    public void setPERAPUR (String pERAPUR) {
        PERAPUR = pERAPUR;
    }

    /**
     * Construtor da classe
     * @param pERAPUR
     */

    public ConsultarRetornoEFDReinfRequest(String pERAPUR) {
        this.PERAPUR = pERAPUR ;
    }

    public  ConsultarRetornoEFDReinfRequest () {
    }

}
