/*
 * Result of a taxpayer query: an error code, a message and a list of Contribuinte held in DADOS.
 * It is filled either through the setters or through the three-argument constructor.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaContribuinteResponse {
    
    /**
     * ERRO is boxed while getErro returns int, so set it through setErro or the full constructor
     * before reading it; unboxing a null throws NullPointerException.
     */
    private Integer ERRO;
    private String MENSAGEM;
    private List<Contribuinte> DADOS;

    public int getErro() {
        return ERRO;
    }

    public void setErro(int erro) {
        this.ERRO = erro;
    }

    public String getMensagem() {
        return MENSAGEM;
    }

    public void setMensagem(String mensagem) {
        this.MENSAGEM = mensagem;
    }

    public List<Contribuinte> getContribuinte() {
        return DADOS;
    }

    /**
     * The given list is stored by reference, so later changes to it show in this response.
     */
    public void setListaContribuinte(List<Contribuinte> list_Contribuinte) {
        this.DADOS = list_Contribuinte;
    }

    /**
     * Construtor da classe
     * @param erro
     * @param mensagem
     * @param pContribuinte
     */
    public ConsultaContribuinteResponse(int erro, String mensagem, List<Contribuinte> pContribuinte) {
        this.ERRO = erro ;
        this.MENSAGEM = mensagem ;
        this.DADOS = pContribuinte ;
    }

    /**
     * Construtor vazio
     */
    public ConsultaContribuinteResponse() {
    }

}
