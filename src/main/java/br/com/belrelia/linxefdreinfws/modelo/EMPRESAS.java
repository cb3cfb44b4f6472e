/*
 * One company of a request, identified by its CNPJ, masked or not.
 */
package br.com.belrelia.linxefdreinfws.modelo;

public class EMPRESAS {

    private String CNPJ;

    public String getCNPJ() {
        return CNPJ;
    }

}
