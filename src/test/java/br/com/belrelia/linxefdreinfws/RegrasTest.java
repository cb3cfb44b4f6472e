/*
 * Runs checks against a temporary folder laid out like a servlet container:
 * base/webapps/LinxEFDReinfWS, base/config and base/logs. Each test gets a ServletContext proxy
 * whose getRealPath resolves into the webapp folder. Each test also starts with a log open under
 * the operation "teste", which is closed after the test. The checks cover where GetConfig finds
 * config.json, the error results of ValidaUsuarioSenhaDAO when there is no database, nested log
 * operations, compression of old log files, a log that cannot be opened, and two Rotinas helpers.
 * Log state is static and the JNDI factory is a system property, so both must be reset after each
 * test.
 */
package br.com.belrelia.linxefdreinfws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.belrelia.linxefdreinfws.controler.GetConfig;
import br.com.belrelia.linxefdreinfws.dao.ValidaUsuarioSenhaDAO;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rules under the endpoints, in a Tomcat-like folder: base/webapps/LinxEFDReinfWS, base/config, base/logs. */
public class RegrasTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private Path base;
    private ServletContext contexto;

    @Before
    public void abre() throws Exception {
        base = pasta.getRoot().toPath();
        Path webapp = Files.createDirectories(base.resolve("webapps/LinxEFDReinfWS"));
        Files.createDirectories(base.resolve("logs"));
        // Only getRealPath is answered, as the webapp folder plus the requested path; every other
        // ServletContext method gets null.
        contexto = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServletContext.class},
                (proxy, metodo, args) -> metodo.getName().equals("getRealPath") ? webapp + "/" + args[0] : null);
        // Opening "teste" here means later messages show this name, as in "[teste] - depois" and
        // "[teste-segunda] - dentro".
        Log.AbreLog(contexto, "teste");
    }

    @After
    public void fecha() {
        Log.FechaLog();
    }

    private Path config(String pastaConfig, String json) throws Exception {
        Path arquivo = Files.createDirectories(base.resolve(pastaConfig)).resolve("config.json");
        return Files.write(arquivo, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getConfigIgnoraApolloESpressEFicaComOUltimo() throws Exception {
        // The expected result "sisdia" is the last entry that is neither "Apollo" nor "spress ",
        // trimmed and lower-cased. The newline inside the JSON is there to be skipped as
        // whitespace.
        config("config", "[{\"PRODUTO\":\"dealer\"},\n{\"PRODUTO\":\" SisDia \"},{\"PRODUTO\":\"Apollo\"},{\"PRODUTO\":\"spress \"}]");
        assertEquals("sisdia", GetConfig.getConfig(contexto));
    }

    @Test
    public void getConfigCopiaDaPastaAntigaOuFalta() throws Exception {
        // With no config.json in either folder the call must throw FileNotFoundException. Once the
        // file exists in the older webapps/LinxEFDReinf folder, it is expected to be read and
        // copied to base/config.
        try {
            GetConfig.getConfig(contexto);
            fail("sem config.json");
        } catch (FileNotFoundException esperado) {
        }
        config("webapps/LinxEFDReinf", "[{\"PRODUTO\":\"DEALER\"}]");
        assertEquals("dealer", GetConfig.getConfig(contexto));
        assertTrue(Files.exists(base.resolve("config/config.json")));
    }

    @Test
    public void getConfigLeDaPastaAntigaQuandoACopiaFalha() throws Exception {
        // A plain file named "config" blocks creating the config directory. Reading must still
        // succeed from the older folder.
        Files.write(base.resolve("config"), new byte[0]);
        config("webapps/LinxEFDReinf", "[{\"PRODUTO\":\"DEALER\"}]");
        assertEquals("dealer", GetConfig.getConfig(contexto));
    }

    /** JNDI context whose data source refuses every connection, as a database that is down. */
    public static class BancoForaDoAr implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> ambiente) {
            // Every DataSource method throws, getConnection included.
            DataSource ds = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class<?>[] {DataSource.class},
                    (proxy, metodo, args) -> {
                        throw new SQLException("banco fora do ar");
                    });
            // lookup returns the failing data source for any name; other Context methods return
            // null.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                    (proxy, metodo, args) -> metodo.getName().equals("lookup") ? ds : null);
        }
    }

    @Test
    public void validaUsuarioSenhaSemBancoDaErro6() throws Exception {
        // With no JNDI factory set, the lookup itself fails, and the result is still expected to
        // carry ERRO 6.
        config("config", "[{\"PRODUTO\":\"sisdia\"}]");
        String r = new Gson().toJson(ValidaUsuarioSenhaDAO.validaUsuarioSenha("admin", "segredo1", contexto));
        assertTrue(r, r.contains("\"ERRO\":6"));
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, BancoForaDoAr.class.getName());
        try {
            r = new Gson().toJson(ValidaUsuarioSenhaDAO.validaUsuarioSenha("admin", "segredo1", contexto));
        } finally {
            // Cleared in finally so the failing database does not leak into other tests that build
            // an InitialContext.
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
        assertTrue(r, r.contains("\"ERRO\":6") && r.contains("banco fora do ar"));
    }

    @Test
    public void logAninhadoECompactacao() throws Exception {
        // A dated log left from an earlier day is expected to be zipped and then deleted by the
        // time these opens have run.
        Path antigo = Files.write(base.resolve("logs/LinxEFDReinfWS_SISDIA_20200101.log"), "antigo".getBytes());
        // "teste" is still open, so this open is expected to log an error and nest the name as
        // "teste-segunda". The first FechaLog returns to "teste"; the second closes it.
        Log.AbreLog(contexto, "segunda");
        Log.GravaLog("dentro");
        Log.FechaLog();
        Log.GravaLog("depois");
        Log.FechaLog();
        Log.AbreLog(contexto, "outra");
        String hoje = "LinxEFDReinfWS_SISDIA_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        String log = new String(Files.readAllBytes(base.resolve("logs").resolve(hoje)), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("[teste] - ERRO: Operacao [segunda] sendo chamada sem que a operacao anterior [teste]"));
        assertTrue(log, log.contains("[teste-segunda] - dentro") && log.contains("[teste] - depois"));
        assertTrue(log, log.contains("[outra] - INICIO"));
        assertTrue(Files.exists(base.resolve("logs/LinxEFDReinfWS_SISDIA_20200101.log.zip")));
        assertFalse(Files.exists(antigo));
    }

    @Test
    public void logComFalhaNaAbertura() throws Exception {
        Log.FechaLog();

        // getRealPath points below a regular file, so the logs folder cannot be created. The
        // failure is expected to be reported on System.err.
        Path arquivo = Files.write(base.resolve("arquivo"), new byte[0]);
        ServletContext semPasta = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletContext.class}, (proxy, metodo, args) -> metodo.getName().equals("getRealPath") ? arquivo + "/x" : null);
        PrintStream err = System.err;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // System.err is restored in finally, so a failing assertion does not leave the capture in
        // place.
        System.setErr(new PrintStream(saida, true));
        try {
            Log.AbreLog(semPasta, "sem pasta");
            Log.GravaLog("mensagem");
            Log.FechaLog();
        } finally {
            System.setErr(err);
        }
        assertTrue(saida.toString(), saida.toString().contains("Erro na abertura do log"));
    }

    @Test
    public void rotinasSeparaTagXmlEFusoHorario() {
        // The flag set to true is expected to keep the tags around the content of the first
        // matching element.
        assertEquals("<a>x</a>", Rotinas.SeparaTagXml("<a>x</a><b>y</b>", "a", true));
        // The expected shape is a local date and time with a "T" separator and a ±hh:mm offset,
        // for example 2024-01-31T09:05:00-03:00.
        assertTrue(Rotinas.getDataHoraAtualFusoHorarioT(), Rotinas.getDataHoraAtualFusoHorarioT().matches(
                "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}[+-]\\d{2}:\\d{2}"));
    }
}
