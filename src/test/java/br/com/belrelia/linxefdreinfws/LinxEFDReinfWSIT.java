package br.com.belrelia.linxefdreinfws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.belrelia.sisdia.FCriptogr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** Endpoints of the war in the Tomcat that the build starts, on the PostgreSQL of db/create.sh and dados.sql. */
public class LinxEFDReinfWSIT {

    private static final String BASE = "http://localhost:8080/LinxEFDReinfWS/rest/";

    private static Connection banco() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("db.host", "localhost") + ":"
                + System.getProperty("db.port", "5432") + "/" + System.getProperty("db.name", "sisdia"),
                System.getProperty("db.user", "sisdia"), System.getProperty("db.password", "sisdia"));
    }

    @BeforeClass
    public static void dados() throws Exception {
        try (Connection bd = banco(); Statement st = bd.createStatement();
                Scanner sc = new Scanner(LinxEFDReinfWSIT.class.getResourceAsStream("/dados.sql"), "UTF-8")) {
            st.execute(sc.useDelimiter("\\A").next());
            String senha = new FCriptogr().cripto("segredo1", "C").substring(0, 8).replace("'", "''");
            st.execute("insert into causuari values ('ADMIN', '" + senha + "', 'S')");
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

    /** Rows of a query made events of 2021-03 with IDs prefixo0, prefixo1..., invoice dates as yyyy-mm-dd. */
    private static String comoEventos(JsonArray linhas, String campoId, String bloco, String prefixo) {
        for (int i = 0; i < linhas.size(); i++) {
            JsonObject evento = linhas.get(i).getAsJsonObject();
            evento.addProperty("ID", prefixo + i);
            evento.addProperty(campoId, prefixo + i);
            evento.addProperty("PERAPUR", "2021-03");
            evento.addProperty("STATUS", "P");
            evento.addProperty("VERPROC", "1.0");
            for (JsonElement nota : evento.getAsJsonObject(bloco).getAsJsonArray("NFS")) {
                String d = nota.getAsJsonObject().get("DTEMISSAONF").getAsString();
                nota.getAsJsonObject().addProperty("DTEMISSAONF", d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2));
            }
        }
        return linhas.toString();
    }

    private static int conta(String sql) throws Exception {
        try (Connection bd = banco(); ResultSet rs = bd.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void versoes() throws Exception {
        assertEquals("Linx DMS EFD-Reinf - v1.11.37 - 05/03/2021", chama("GET", "", null));
        assertEquals("1.11.37 - 05/03/2021", chama("GET", "getVersao", null));
    }

    @Test
    public void validaUsuarioSenha() throws Exception {
        // More failed logins of each kind than the pool (maxTotal 20) holds, then a good one
        for (int i = 0; i < 42; i++) {
            String usuario = i % 2 == 0 ? "admin" : "ninguem";
            assertTrue(chama("POST", "ValidaUsuarioSenha", "{\"USUARIO\":\"" + usuario + "\",\"SENHA\":\"errada\"}").contains("\"ERRO\":4"));
        }
        assertTrue(chama("POST", "ValidaUsuarioSenha", "{\"USUARIO\":\"admin\",\"SENHA\":\"segredo1\"}").contains("\"ERRO\":0"));
        // AjustaTabela removed the untransmitted copy of the duplicated note with its event and reset cdretorno
        assertEquals(0, conta("select count(*) from efdevtservtom where id = 'IDDUPLICADAPENDENTE'"));
        assertEquals(1, conta("select count(*) from efdnfs where id = 'IDDUPLICADAENVIADA'"));
        assertEquals(1, conta("select count(*) from efdeventos where idevento = 'IDDUPLICADAENVIADA' and cdretorno = '0'"));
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
        // a value with a quote is written as it is, on insert and on update
        for (int i = 0; i < 2; i++) {
            assertTrue(chama("POST", "GravarProcessos", String.format(proc, "0002'A")).contains("\"ERRO\":0"));
        }
        assertEquals(1, conta("select count(*) from efdevttabprocesso where nrproc = '0002''A'"));
    }

    @Test
    public void listaParametroNota() throws Exception {
        assertEquals("{\"ERRO\":0,\"MENSAGEM\":\"\"}", chama("GET", "ListaParametroNota", null));
    }

    @Test
    public void consultaEGravaINSSTomador() throws Exception {
        String periodo = "{\"DATAINICIAL\":\"%s/2021\",\"DATAFINAL\":\"31/03/2021\",\"EMPRESAS\":[{\"CNPJ\":\"12.345.678/0001-90\"}]}";
        JsonArray tomadores = JsonParser.parseString(chama("POST", "ConsultaINSSTomador", String.format(periodo, "01/03"))).getAsJsonArray();
        assertEquals(2, tomadores.size());
        String a = tomadores.get(0).toString(), b = tomadores.get(1).toString();
        assertTrue(a, a.contains("\"NUMDOCTO\":\"501\"") && a.contains("\"OBS\":\" PRIMEIRA NOTA\"") && a.contains("\"NUMDOCTO\":\"502\""));
        assertTrue(a, a.contains("\"VLRTOTALBRUTO\":\"1750,00\"") && a.contains("\"VLRTOTALRETPRINC\":\"192,50\""));
        assertTrue(b, b.contains("\"NMRAZAOPRESTADOR\":\"PRESTADOR B\"") && b.contains("\"TPINSCESTAB\":4,\"INDOBRA\":1,\"CNO\":\"12345678901234\""));
        assertTrue(chama("POST", "ConsultaINSSTomador", String.format(periodo, "21/03")).contains("Nenhum registro encontrado!"));

        tomadores.get(0).getAsJsonObject().getAsJsonObject("IDEPRESTSERV").addProperty("INDCPRB", 1);
        tomadores.get(0).getAsJsonObject().getAsJsonObject("IDEPRESTSERV").add("INFOPROCRETPR", JsonParser.parseString(
                "[{\"TPPROCRETPRINC\":1,\"NRPROCRETPRINC\":\"0009\",\"CODSUSPPRINC\":1,\"VALORPRINC\":\"1,00\"},"
                + "{\"TPPROCRETPRINC\":1,\"NRPROCRETPRINC\":\"0008\",\"CODSUSPPRINC\":2,\"VALORPRINC\":\"2,00\"}]"));
        String eventos = comoEventos(tomadores, "ID_TOMADOR", "IDEPRESTSERV", "IDTOMADOR");
        String r = chama("POST", "GravarINSSTomador", eventos);
        assertTrue(r, r.contains("\"ERRO\":0"));
        // a process that is not in the table is written with no process id, not the one before it
        assertEquals(1, conta("select count(*) from efdideprestservtomproc where idinsc = 'IDTOMADOR0' and nrproc = '0009' and idproc = 'IDPROCESSO9'"));
        assertEquals(1, conta("select count(*) from efdideprestservtomproc where idinsc = 'IDTOMADOR0' and nrproc = '0008' and idproc = ''"));
        // a write that fails halfway leaves the events written before as they were
        r = chama("POST", "GravarINSSTomador", eventos.replace("\"VLRBRUTO\":\"", "\"VLRBRUTO\":\"x"));
        assertTrue(r, r.contains("\"ERRO\":6"));
        assertEquals(2, conta("select count(*) from efdnfs where id = 'IDTOMADOR0'"));
        r = chama("POST", "ConsultaINSSTomador", String.format(periodo, "01/03"));
        assertTrue(r, r.contains("\"INDCPRB\":1"));
        r = chama("POST", "ConsultaINSSTomador", "{\"ID\":\"IDTOMADOR0\"}");
        assertTrue(r, r.contains("\"NUMDOCTO\":\"501\",\"DTEMISSAONF\":\"10/03/2021\",\"VLRBRUTO\":\"1000,00\""));
        assertTrue(r, r.contains("\"NUMDOCTO\":\"502\"") && r.contains("\"STATUS\":\"P\""));
        assertEquals(1, conta("select count(*) from efdinfotpserv where id = 'IDTOMADOR1' and vlrretencao = 220"));
    }

    @Test
    public void consultaEGravaINSSPrestador() throws Exception {
        JsonArray prestadores = JsonParser.parseString(chama("POST", "ConsultaINSSPrestador", "{\"DATAINICIAL\":\"01/03/2021\","
                + "\"DATAFINAL\":\"31/03/2021\",\"EMPRESAS\":[{\"CNPJ\":\"12345678000190\"},{\"CNPJ\":\"12345678000271\"}]}")).getAsJsonArray();
        assertEquals(2, prestadores.size());
        String a = prestadores.get(0).toString(), b = prestadores.get(1).toString();
        assertTrue(a, a.contains("\"NMRAZAOESTABPREST\":\"FILIAL\"") && a.contains("\"NUMDOCTO\":\"9\"") && a.contains("\"VLRTOTALRETPRINC\":\"44,00\""));
        assertTrue(b, b.contains("\"NMRAZAOTOMADOR\":\"PRESTADOR B\"") && b.contains("\"NUMDOCTO\":\"78\"") && b.contains("\"VLRRETENCAO\":\"99,00\""));

        prestadores.get(0).getAsJsonObject().getAsJsonObject("IDETOMADOR").add("INFOPROCRETPR", JsonParser.parseString(
                "[{\"TPPROCRETPRINC\":1,\"NRPROCRETPRINC\":\"0009\",\"CODSUSPPRINC\":1,\"VALORPRINC\":\"1,00\"},"
                + "{\"TPPROCRETPRINC\":1,\"NRPROCRETPRINC\":\"0008\",\"CODSUSPPRINC\":2,\"VALORPRINC\":\"2,00\"}]"));
        String eventos = comoEventos(prestadores, "ID_PRESTADOR", "IDETOMADOR", "IDPRESTADOR");
        String r = chama("POST", "GravarINSSPrestador", eventos);
        assertTrue(r, r.contains("\"ERRO\":0"));
        assertEquals(1, conta("select count(*) from efdideprestservtomproc where idinsc = 'IDPRESTADOR0' and nrproc = '0009' and idproc = 'IDPROCESSO9'"));
        assertEquals(1, conta("select count(*) from efdideprestservtomproc where idinsc = 'IDPRESTADOR0' and nrproc = '0008' and idproc = ''"));
        r = chama("POST", "GravarINSSPrestador", eventos.replace("\"VLRBRUTO\":\"", "\"VLRBRUTO\":\"x"));
        assertTrue(r, r.contains("\"ERRO\":6"));
        assertEquals(1, conta("select count(*) from efdnfs where id = 'IDPRESTADOR0'"));
        r = chama("POST", "ConsultaINSSPrestador", "{\"ID\":\"IDPRESTADOR0\"}");
        assertTrue(r, r.contains("\"PERAPUR\":\"2021-03\",\"STATUS\":\"P\"") && r.contains("\"ID_PRESTADOR\":\"IDPRESTADOR0\""));
        assertTrue(r, r.contains("\"NUMDOCTO\":\"9\",\"DTEMISSAONF\":\"25/03/2021\",\"VLRBRUTO\":\"400,00\""));
    }

    @Test
    public void excluiEventosEVerificaExclusao() throws Exception {
        assertTrue(chama("POST", "excluirEventoTomador", "{\"ID\":\"IDEXCLUSAOTOM\",\"STATUS\":\"E\"}").contains("\"ERRO\":0"));
        assertTrue(chama("POST", "excluirEventoPrestador", "{\"ID\":\"IDEXCLUSAOPREST\",\"STATUS\":\"E\"}").contains("\"ERRO\":0"));
        String r = chama("POST", "VerificaSeExisteExclusaoTom", "2021-02");
        assertTrue(r, r.contains("\"STATUS\":\"E\"") && r.contains("\"ID\":\"IDEXCLUSAOTOM\",\"NRRECIBOEVT\":\"1.1.0000000000000000001\""));
        r = chama("POST", "VerificaSeExisteExclusaoPrest", "2021-02");
        assertTrue(r, r.contains("\"STATUS\":\"E\"") && r.contains("\"ID\":\"IDEXCLUSAOPREST\",\"NRRECIBOEVT\":\"1.1.0000000000000000002\""));
        // an event row that can't be read answers an error instead of an empty body
        r = chama("POST", "VerificaSeExisteExclusaoPrest", "2021-01");
        assertTrue(r, r.contains("\"ERRO\":2"));
    }

    @Test
    public void gravaEConsultaRetorno() throws Exception {
        String evento = "{\"ID\":\"IDRETORNO%1$s\",\"TIPOEVENTO\":\"%1$s\",\"IDEVENTO\":\"IDRETORNO%1$s\",\"TPINSC\":1,"
                + "\"NRINSC\":\"12345678\",\"DHPROCESSAMENTO\":\"2021-04-01 10:00:00\",\"HASH\":\"H\",\"CDRETORNO\":\"0\","
                + "\"DESCRETORNO\":\"SUCESSO\",\"IDEVTTOTAL\":\"T\",\"NRRECIBO\":\"R%1$s\",\"NRRECARQBASE\":\"B%1$s\",\"NROPROTENTR\":\"P\","
                + "\"NUMERORECIBO\":\"R%1$s\",\"TPINSCIDEESTAB\":1,\"NRINSCIDEESTAB\":\"12345678000190\",%2$s}";
        String lote = "{\"ID\":\"LOTE1\",\"PERAPUR\":\"2021-03\",\"IDETRANSMISSOR\":\"12345678000190\",\"CDSTATUS\":\"2\","
                + "\"DESCRETORNO\":\"PROCESSADO, VER O EVENTO 'R-2010'\",\"XMLENV\":\"<envio/>\",\"XMLRET\":\"<retorno/>\",\"DADOSREGISTROOCORRENCIALOTE\":"
                + "[{\"TPOCORR\":2,\"LOCALERROAVISO\":\"lote\",\"CODRESP\":\"MS0030\",\"DSCRESP\":\"AVISO\"}],\"EVENTO\":["
                + String.format(evento, "2010", "\"DADOSREGISTROOCORRENCIAEVENTO\":[{\"TIPO\":2,\"LOCALERROAVISO\":\"evt\","
                        + "\"CODIGO\":\"MS0031\",\"DESCRICAO\":\"AVISO EVENTO\"}],\"DADOSEVENTORTOM\":[{\"TPINSC\":1,\"NRINSC\":"
                        + "\"12345678000190\",\"CNO\":\"\",\"VLRTOTALBASERET\":\"1750,00\",\"CRTOM\":\"1162\",\"VLRCRTOM\":\"192,50\","
                        + "\"VLRCRTOMSUSP\":\"0,00\"}]") + ","
                + String.format(evento, "2020", "\"DADOSEVENTORPREST\":[{\"TPINSC\":1,\"NRINSC\":\"12345678000271\","
                        + "\"VLRTOTALBASERET\":\"400,00\",\"VLRTOTALRETPRINC\":\"44,00\",\"VLRTOTALRETADIC\":\"0,00\","
                        + "\"VLRTOTALNRETPRINC\":\"0,00\",\"VLRTOTALNRETADIC\":\"0,00\"}]") + "]}";
        // the same return recorded again replaces the lot's rows; one that fails halfway keeps them
        assertTrue(chama("POST", "GravarRetornoEFDReinf", lote).contains("\"ERRO\":0"));
        assertTrue(chama("POST", "GravarRetornoEFDReinf", lote).contains("\"ERRO\":0"));
        assertTrue(chama("POST", "GravarRetornoEFDReinf", lote.replace("\"VLRTOTALRETPRINC\":\"", "\"VLRTOTALRETPRINC\":\"x")).contains("\"ERRO\":6"));
        assertEquals(1, conta("select count(*) from efdevttotalrtom where idevento = 'IDRETORNO2010' and vlrcrtom = 192.50"));
        assertEquals(1, conta("select count(*) from efdevttotalrprest where idevento = 'IDRETORNO2020' and vlrtotalretprinc = 44"));
        assertEquals(1, conta("select count(*) from efdlote where descretorno = 'PROCESSADO, VER O EVENTO ''R-2010'''"));
        assertEquals(2, conta("select count(*) from efdeventos where idlote = 'LOTE1'"));
        String r = chama("POST", "ConsultarRetornoEFDReinf", "{\"PERAPUR\":\"2021-03\",\"NRINSC\":\"12345678\","
                + "\"TIPOEVENTOS\":[{\"TIPOEVENTO\":\"2010\"},{\"TIPOEVENTO\":\"2020\"}]}");
        assertTrue(r, r.contains("\"ID\":\"LOTE1\"") && r.contains("\"CODRESP\":\"MS0030\"") && r.contains("\"CODIGO\":\"MS0031\""));
        assertTrue(r, r.contains("\"NRRECIBO\":\"R2010\",\"NRRECARQBASE\":\"B2010\"") && r.contains("\"NRRECIBO\":\"R2020\""));
    }

    @Test
    public void gravaEConsultaContribuinte() throws Exception {
        String contribuinte = "{\"ID\":\"IDCONTRI%s\",\"TPAMB\":\"2\",\"PROCEMI\":1,\"VERPROC\":\"1.0\",\"TPINSC\":1,\"NRINSC\":\"%s\","
                + "\"INIVALID\":\"2021-01\",\"FIMVALID\":\"\",\"CLASSTRIB\":\"99\",\"INDESCRITURACAO\":1,\"INDDESONERACAO\":0,"
                + "\"INDACORDOISENMULTA\":0,\"INDSITPJ\":0,\"NMCTT\":\"JOSE\",\"CPFCTT\":\"12345678909\",\"FONEFIXO\":\"1133334444\","
                + "\"FONECEL\":\"\",\"EMAILCTT\":\"j@x.com\",\"CNPJSOFTHOUSE\":\"99888777000166\",\"NMRAZAO\":\"SOFT\",\"NMCONT\":\"ANA\","
                + "\"TELEFONE\":\"113\",\"EMAIL\":\"a@x.com\",\"IDEEFR\":\"N\",\"CNPJEFR\":\"\",\"URL\":\" https://reinf/ \","
                + "\"CERTIFICADO\":\"CERT\",\"SENHA\":\"s3nha\",\"VERSAO\":\"1.04\",\"STATUS\":\"%s\",\"INIVALIDNOVA\":\"\",\"FIMVALIDNOVA\":\"\"}";
        assertTrue(chama("POST", "GravarContribuinte", String.format(contribuinte, "1", "12345678", "P")).contains("\"ERRO\":0"));
        assertTrue(chama("POST", "GravarContribuinte", String.format(contribuinte, "2", "12345678", "P")).contains("\"ERRO\":0"));
        assertTrue(chama("POST", "GravarContribuinte", String.format(contribuinte, "2", "12345678", "A")).contains("\"ERRO\":0"));
        assertTrue(chama("POST", "GravarContribuinte", String.format(contribuinte, "3", "99999999", "P")).contains("\"ERRO\":1"));
        String r = chama("POST", "ConsultaContribuinte", "{\"ID\":\"IDCONTRI2\"}");
        assertTrue(r, r.contains("\"ID\":\"IDCONTRI2\"") && r.contains("\"URL\":\"https://reinf/\"") && r.contains("\"STATUS\":\"A\""));
        r = chama("POST", "ConsultaContribuinte", "{}");
        assertTrue(r, r.contains("\"ID\":\"IDCONTRI2\"") && !r.contains("IDCONTRI1") && !r.contains("IDCONTRI3"));
    }

    @Test
    public void consultaEGravaOutrosImpostos() throws Exception {
        String periodo = "{\"DATAINICIAL\":\"20210301\",\"DATAFINAL\":\"20210331\",\"EMPRESAS\":[{\"CNPJ\":\"12.345.678/0001-90\"}]}";
        JsonArray impostos = JsonParser.parseString(chama("POST", "ConsultaOutrosImpostos", periodo)).getAsJsonArray();
        assertEquals(3, impostos.size());
        String r = impostos.toString();
        assertTrue(r, r.contains("\"NRINSC\":\"55666777000188\",\"CODPGTO\":1708") && r.contains("\"VLRIRRF\":\"15,00\""));
        assertTrue(r, r.contains("\"NRINSC\":\"12345678909\",\"CODPGTO\":5952") && r.contains("\"VLRIRRF\":\"23,25\""));

        JsonObject imposto = impostos.get(1).getAsJsonObject();
        imposto.addProperty("ID", "ID1123456780000002021030500000000001");
        imposto.addProperty("ID_OUTROS_IMPOSTOS", "ID1123456780000002021030500000000001");
        imposto.addProperty("CIDADE", "SANTA BARBARA D'OESTE");
        JsonObject pgto = imposto.getAsJsonArray("IDEESTAB").get(0).getAsJsonObject().getAsJsonArray("PGTO").get(0).getAsJsonObject();
        pgto.addProperty("DTPGTO", "2021-03-06");
        pgto.add("INFORRA", JsonParser.parseString("[{\"TPPROCRRA\":1,\"NRPROCRRA\":\"0001\",\"CODSUSP\":\"5\",\"INDSUSP\":\"01\","
                + "\"DTDECISAO\":\"02/03/2021\",\"INDDEPOSITO\":\"N\",\"IDEADVOGADO\":[{\"TPINSCADVOGADO\":2,"
                + "\"NRINSCADVOGADO\":\"12345678909\",\"VLRADVOGADO\":\"50,00\"}]},{\"TPPROCRRA\":1,\"NRPROCRRA\":\"0007\","
                + "\"CODSUSP\":\"6\",\"INDSUSP\":\"01\",\"DTDECISAO\":\"\",\"INDDEPOSITO\":\"N\",\"IDEADVOGADO\":[]}]"));
        pgto.add("INFOPROCJUD", JsonParser.parseString("[{\"TPPROCJUD\":1,\"NRPROCJUD\":\"0009\",\"CODSUSP\":\"1\",\"DTDECISAO\":\"\","
                + "\"VLRDESPADVOGADOS\":\"0\",\"IDEADVOGADO\":[]},{\"TPPROCJUD\":1,\"NRPROCJUD\":\"0006\",\"CODSUSP\":\"2\","
                + "\"DTDECISAO\":\"\",\"VLRDESPADVOGADOS\":\"0\",\"IDEADVOGADO\":[]}]"));
        assertTrue(chama("POST", "GravarOutrosImpostos", imposto.toString()).contains("\"ERRO\":0"));
        assertEquals(1, conta("select count(*) from efdideadvogado where nrinscadvogado = '12345678909' and vlradvogado = 50"));
        // an item with no decision date has none, whatever the payment or the item before it had
        assertEquals(1, conta("select count(*) from efdinfoprocjudrra where nrproc = '0007' and dtdecisao is null"));
        assertEquals(1, conta("select count(*) from efdideprestservtomproc where idinsc like 'ID11234567800000%' and nrproc = '0009' and idproc = 'IDPROCESSO9'"));
        r = chama("POST", "ConsultaOutrosImpostos", periodo);
        assertTrue(r, r.contains("\"ID_OUTROS_IMPOSTOS\":\"ID1123456780000002021030500000000001\"") && r.contains("\"CIDADE\":\"SANTA BARBARA D\\u0027OESTE\""));
        assertTrue(r, r.contains("\"DTPGTO\":\"06/03/2021\"") && r.contains("\"NRINSC\":\"12345678909\",\"CODPGTO\":5952"));
    }

    @Test
    public void errosDevolvemAConexao() throws Exception {
        // each failure after connecting, more times than the pool (maxTotal 20) holds
        String[][] falhas = {{"ConsultaProcessos", "null"}, {"ConsultarRetornoEFDReinf", "null"}, {"ConsultaContribuinte", "null"},
            {"ConsultaINSSTomador", "null"}, {"ConsultaOutrosImpostos", "null"}, {"GravarINSSTomador", "[{\"ID_TOMADOR\":\"X\"}]"},
            {"GravarINSSPrestador", "[{\"ID_PRESTADOR\":\"X\"}]"}, {"GravarContribuinte", "{\"ID\":\"X\",\"NRINSC\":\"12345678\"}"},
            {"GravarRetornoEFDReinf", "{\"ID\":\"X\"}"}, {"GravarOutrosImpostos", "{\"ID_OUTROS_IMPOSTOS\":\"X\"}"},
            {"GravarProcessos", "{\"ID\":\"X\"}"}};
        for (String[] falha : falhas) {
            for (int i = 0; i < 21; i++) {
                assertTrue(falha[0], chama("POST", falha[0], falha[1]).matches(".*\"ERRO\":[36].*"));
            }
            assertTrue(falha[0], chama("GET", "ListaEmpresa", null).contains("EMPRESA MATRIZ"));
        }
    }
}
