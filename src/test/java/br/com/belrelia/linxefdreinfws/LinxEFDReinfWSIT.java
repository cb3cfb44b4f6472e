package br.com.belrelia.linxefdreinfws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.belrelia.sisdia.FCriptogr;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** Endpoints of the war in the Tomcat that the build starts, on the PostgreSQL of db/create.sh. */
public class LinxEFDReinfWSIT {

    private static final String BASE = "http://localhost:8080/LinxEFDReinfWS/rest/";

    private static Connection banco() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("db.host", "localhost") + ":"
                + System.getProperty("db.port", "5432") + "/" + System.getProperty("db.name", "sisdia"),
                System.getProperty("db.user", "sisdia"), System.getProperty("db.password", "sisdia"));
    }

    @BeforeClass
    public static void dados() throws Exception {
        try (Connection bd = banco(); Statement st = bd.createStatement()) {
            st.execute("delete from causuari");
            st.execute("delete from cofilial");
            st.execute("delete from cipessoa");
            st.execute("delete from efdevttabprocesso");
            st.execute("delete from efdinfoprocjudrra");
            String senha = new FCriptogr().cripto("segredo1", "C").substring(0, 8).replace("'", "''");
            st.execute("insert into causuari values ('ADMIN', '" + senha + "', 'S')");
            st.execute("insert into cofilial values (1, '1', 12345678000190, 'MATRIZ'), (2, '1', 12345678000271, 'FILIAL')");
            st.execute("insert into cipessoa values ('1', 12345678000190, 'EMPRESA MATRIZ', null),"
                    + " ('1', 12345678000271, 'EMPRESA FILIAL', null)");
        }
    }

    private static String chama(String metodo, String caminho, String corpo) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(BASE + caminho).openConnection();
        con.setRequestMethod(metodo);
        if (corpo != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = con.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.hasNext() ? sc.next() : "";
        }
    }

    @Test
    public void versoes() throws Exception {
        assertEquals("Linx DMS EFD-Reinf - v1.11.37 - 05/03/2021", chama("GET", "", null));
        assertEquals("1.11.37 - 05/03/2021", chama("GET", "getVersao", null));
    }

    @Test
    public void validaUsuarioSenha() throws Exception {
        assertTrue(chama("POST", "ValidaUsuarioSenha", "{\"USUARIO\":\"admin\",\"SENHA\":\"segredo1\"}").contains("\"ERRO\":0"));
        assertTrue(chama("POST", "ValidaUsuarioSenha", "{\"USUARIO\":\"admin\",\"SENHA\":\"errada\"}").contains("\"ERRO\":4"));
        assertTrue(chama("POST", "ValidaUsuarioSenha", "{}").contains("\"ERRO\":1"));
        assertTrue(chama("POST", "ValidaUsuarioSenha", "{nao e json").contains("\"ERRO\":2"));
    }

    @Test
    public void listaEmpresa() throws Exception {
        String r = chama("GET", "ListaEmpresa", null);
        assertTrue(r, r.contains("\"CNPJ\":\"12345678000190\",\"DES_EMPRESA\":\"EMPRESA MATRIZ\""));
        assertTrue(r, r.contains("\"CNPJ\":\"12345678000271\",\"DES_EMPRESA\":\"EMPRESA FILIAL\""));
    }

    @Test
    public void gravaEConsultaProcessos() throws Exception {
        String proc = "{\"ID\":\"ID1123456780000002021030500000000001\",\"TPAMB\":2,\"PROCEMI\":1,\"VERPROC\":\"1.0\","
                + "\"TPINSC\":1,\"NRINSC\":\"12345678\",\"TPPROC\":1,\"NRPROC\":\"%s\",\"INIVALID\":\"2021-03\","
                + "\"FIMVALID\":\"\",\"INDAUTORIA\":\"1\",\"UFVARA\":\"SP\",\"CODMUNIC\":3550308,\"IDVARA\":\"12\","
                + "\"INIVALIDNOVA\":\"\",\"FIMVALIDNOVA\":\"\",\"STATUS\":\"A\",\"INFOSUSP\":[{\"CODSUSP\":5,"
                + "\"INDSUSP\":\"01\",\"DTDECISAO\":\"05/03/2021\",\"INDDEPOSITO\":\"N\"},{\"CODSUSP\":6,"
                + "\"INDSUSP\":\"02\",\"DTDECISAO\":\"\",\"INDDEPOSITO\":\"S\"}]}";
        assertTrue(chama("POST", "GravarProcessos", String.format(proc, "0001")).contains("\"ERRO\":0"));
        String r = chama("POST", "ConsultaProcessos", "{\"ID\":\"ID1123456780000002021030500000000001\"}");
        assertTrue(r, r.contains("\"NRPROC\":\"0001\""));
        assertTrue(r, r.contains("\"CODSUSP\":5.0,\"INDSUSP\":\"01\",\"DTDECISAO\":\"05/03/2021\""));
        assertTrue(r, r.contains("\"CODSUSP\":6.0,\"INDSUSP\":\"02\",\"DTDECISAO\":\"\""));
    }
}
