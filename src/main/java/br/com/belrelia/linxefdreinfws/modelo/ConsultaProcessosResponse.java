/*
 * Result of a processes query: an error code, a message and a list of Processos kept in DADOS,
 * filled by setters or by the three-argument constructor.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaProcessosResponse {


    /**
     * ERRO is an Integer but getErro returns int, so getErro throws NullPointerException until
     * setErro or the full constructor has stored a value.
     */
    private Integer ERRO;
    private String MENSAGEM;
    private List<Processos> DADOS;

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

    public List<Processos> getPROCESSOS() {
        return DADOS;
    }

    /**
     * The setter keeps the caller's list reference rather than a copy.
     */
    public void setPROCESSOS(List<Processos> pROCESSOS) {
        DADOS = pROCESSOS;
    }

    /**
     * Construtor da classe
     * @param erro
     * @param mensagem
     * @param pROCESSOS
     */
    public ConsultaProcessosResponse(int erro, String mensagem, List<Processos> pROCESSOS) {
        this.ERRO = erro ;
        this.MENSAGEM = mensagem ;
        this.DADOS = pROCESSOS ;
    }
    
    public ConsultaProcessosResponse() {
    }


}
