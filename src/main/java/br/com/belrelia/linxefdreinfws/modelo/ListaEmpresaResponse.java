/*
 * Result of the company list: an error code, a message and the DADOSEMPRESAS list.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ListaEmpresaResponse {

    private List<DADOSEMPRESAS> DADOSEMPRESAS;
    private Integer ERRO;
    private String MENSAGEM;

    public List<DADOSEMPRESAS> getDADOSEMPRESAS() {
        return DADOSEMPRESAS;
    }

    public void setDADOSEMPRESAS(List<DADOSEMPRESAS> dADOSEMPRESAS) {
        this.DADOSEMPRESAS = dADOSEMPRESAS;
    }

    public void setErro(int erro) {
        this.ERRO = erro;
    }

    public void setMensagem(String mensagem) {
        this.MENSAGEM = mensagem;
    }

}
