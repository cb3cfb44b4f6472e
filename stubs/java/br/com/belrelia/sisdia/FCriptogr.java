/*
 * STAND-IN for the product's password cipher (br.com.belrelia.sisdia.FCriptogr), an outside
 * library that is not available here. It is not the product's algorithm: it only gives
 * ValidaUsuarioSenhaDAO a real, deterministic and reversible transformation of the password, so
 * that the value stored in causuari.senha can be produced with it and compared at login.
 */
package br.com.belrelia.sisdia;

public class FCriptogr {

    /**
     * Mode "C" enciphers, any other mode deciphers: every character is shifted, inside the
     * printable range 33..126, by a key that depends on its position.
     */
    public String cripto(String texto, String modo) {
        int sentido = "C".equals(modo) ? 1 : -1;
        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) {
            int c = texto.charAt(i) - 33;
            int chave = (7 * i + 11) % 94;
            retorno.append((char) (33 + Math.floorMod(c + sentido * chave, 94)));
        }
        return retorno.toString();
    }
}
