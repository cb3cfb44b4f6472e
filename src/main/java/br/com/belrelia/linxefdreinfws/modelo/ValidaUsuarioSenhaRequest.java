/*
 * Login request: user and password.
 */
package br.com.belrelia.linxefdreinfws.modelo;

/**
 * Read from {"USUARIO":...,"SENHA":...}; the test logs in as lowercase "admin" against the stored
 * ADMIN user.
 */
public class ValidaUsuarioSenhaRequest {

    private String USUARIO;
    private String SENHA;

    public String getUsuario() {
        return USUARIO;
    }

    public String getSenha() {
        return SENHA;
    }

}
