/*
 * Filter of a return query: an event type and/or an event ID.
 */
package br.com.belrelia.linxefdreinfws.modelo;

public class TIPOEVENTOS {

    private String TIPOEVENTO;
    private String IDEVENTO;

    public String getTIPOEVENTO() {
        return TIPOEVENTO;
    }

    public String getIDEVENTO() {
        return IDEVENTO;
    }

}
