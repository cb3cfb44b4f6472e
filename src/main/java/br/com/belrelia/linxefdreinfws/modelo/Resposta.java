/*
 * Plain answer of the service: an error code (0 means success) and a message.
 */
package br.com.belrelia.linxefdreinfws.modelo;

public class Resposta {

    private Integer ERRO;
    private String MENSAGEM;

    public void setErro(int erro) {
        this.ERRO = erro;
    }

    public void setMensagem(String mensagem) {
        this.MENSAGEM = mensagem;
    }

}
