/*
 * Result of an INSS provider query: an error code, a message and a list of Prestador kept in
 * DADOS. It can be filled field by field or all at once by the three-argument constructor.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaINSSPrestadorResponse {

    /**
     * ERRO is an Integer but getErro returns int, so read it only after setErro or the full
     * constructor has run, or unboxing null throws NullPointerException.
     */
    private Integer ERRO;
    private String MENSAGEM;
    private List<Prestador> DADOS;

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

    public List<Prestador> getPRESTADOR() {
        return DADOS;
    }

    /**
     * The list is assigned by reference; it is not copied.
     */
    public void setPRESTADOR(List<Prestador> pRESTADOR) {
        this.DADOS = pRESTADOR;
    }

    /**
     * Construtor da classe
     *
     * @param erro
     * @param mensagem
     * @param pRESTADOR
     */

    public ConsultaINSSPrestadorResponse(int erro, String mensagem, List<Prestador> pRESTADOR) {
        this.ERRO = erro;
        this.MENSAGEM = mensagem;
        this.DADOS = pRESTADOR;
    }
    /**
     * Construtor vazio
     */
    public ConsultaINSSPrestadorResponse() {
    }

}
