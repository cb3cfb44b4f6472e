/*
 * Result of an INSS taker query: an error code, a message and a list of Tomador kept in DADOS, set
 * through setters or the three-argument constructor.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaINSSTomadorResponse {

    /**
     * ERRO is boxed but getErro returns int, so getErro on an instance from the empty constructor
     * throws NullPointerException until setErro is called.
     */
    private Integer ERRO;
    private String MENSAGEM;
    private List<Tomador> DADOS;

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

    public List<Tomador> getTOMADOR() {
        return DADOS;
    }

    public void setTOMADOR(List<Tomador> tOMADOR) {
        this.DADOS = tOMADOR;
    }

    /**
     * Construtor da classe
     *
     * @param erro
     * @param mensagem
     * @param tOMADOR
     */

    public ConsultaINSSTomadorResponse(int erro, String mensagem, List<Tomador> tOMADOR) {
        this.ERRO = erro;
        this.MENSAGEM = mensagem;
        this.DADOS = tOMADOR;
    }
    /**
     * Construtor vazio
     */
    public ConsultaINSSTomadorResponse() {
    }

}
