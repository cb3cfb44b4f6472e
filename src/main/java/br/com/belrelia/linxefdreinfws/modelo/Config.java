/*
 * Holds two text settings, PRODUTO and URL, with plain getters and setters that do no checking.
 */
package br.com.belrelia.linxefdreinfws.modelo;

public class Config {
    
    private String PRODUTO;
    private String URL;

    public String getPRODUTO() {
        return PRODUTO;
    }

    public void setPRODUTO(String pRODUTO) {
        PRODUTO = pRODUTO;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

}
