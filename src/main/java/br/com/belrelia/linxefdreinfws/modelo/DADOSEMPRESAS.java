/*
 * One company of the company list: CNPJ and name.
 */
package br.com.belrelia.linxefdreinfws.modelo;

public class DADOSEMPRESAS {

    private String CNPJ;
    private String DES_EMPRESA;

    public void setCNPJ(String cNPJ) {
        this.CNPJ = cNPJ;
    }

    public void setDES_EMPRESA(String dES_EMPRESA) {
        this.DES_EMPRESA = dES_EMPRESA;
    }

}
