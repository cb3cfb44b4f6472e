/*
 * Result of an EFD-Reinf return query: an error code, a message and a list of DADOSRETORNO held in
 * DADOS, read and written through getContribuinte and setContribuinte.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultarRetornoEFDReinfResponse {

    private Integer ERRO;
    private String MENSAGEM;
    private List<DADOSRETORNO> DADOS ;

    /**
     * ERRO is boxed while this getter returns int, so calling it before any code is stored throws
     * NullPointerException.
     */
    public int getErro() {
        return ERRO;
    }

    public void setErro(int erro) {
        ERRO = erro;
    }

    public String getMensagem() {
        return MENSAGEM;
    }

    public void setMensagem(String mensagem) {
        MENSAGEM = mensagem;
    }

    public List<DADOSRETORNO> getContribuinte() {
        return DADOS;
    }

    public void setContribuinte(List<DADOSRETORNO> contribuinte) {
        this.DADOS = contribuinte;
    }

    /**
     * Construtor vazio
     */
    public ConsultarRetornoEFDReinfResponse() {
    }

    /**
     * Construtor da classe
     * @param eRRO
     * @param mensagem
     * @param dADOS
     */
    public ConsultarRetornoEFDReinfResponse(Integer eRRO, String mensagem, List<DADOSRETORNO> dADOS) {
        // The constructor takes an Integer, so a null code can be stored here, and getErro then
        // throws when it unboxes it.
        ERRO = eRRO;
        MENSAGEM = mensagem;
        DADOS = dADOS;
    }


}
