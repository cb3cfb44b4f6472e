/*
 * Finds and reads a JSON configuration file and returns the one product name it selects from it.
 * getConfig derives an official config folder two levels above the web application's real path and
 * creates that folder when it is absent. If the file is not there, it looks for it in a legacy
 * folder beside the application and copies it across. The file is then read whole, parsed by Gson
 * into a list of Config entries and reduced to a single lower-cased product name. An empty string
 * means no entry passed the filter or the file could not be opened.
 */
package br.com.belrelia.linxefdreinfws.controler;

import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.modelo.Config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class GetConfig {
    /**
     * Shared file name, used for both the official and the legacy location.
     */
    private static String arqConfig = "config.json";

    public static String getConfig(ServletContext servletContext) throws IOException {
        String sRetorno = "";

        Path path_webapps = Paths.get(servletContext.getRealPath("/"));

        // sobe duas pastas a partir da pasta da aplicação
        Path path_oficial = path_webapps.getRoot();

        // Rebuilds the path from the root using every name except the last two. Example: the real
        // path /opt/srv/webapps/app has four names, so the loop keeps opt and srv, and the config
        // folder becomes /opt/srv/config.
        for (int i = 0; i < (path_webapps.getNameCount() - 2); i++) {
            path_oficial = path_oficial.resolve(path_webapps.getName(i));
        }

        Path path_oficial_config = path_oficial.resolve("config");
        // A failed folder creation is only logged, so a later copy or read on that folder fails
        // instead.
        if (!Files.exists(path_oficial_config)) {
            try {
                Files.createDirectory(path_oficial_config);
            } catch (IOException e) {
                Log.GravaLog("GetConfig - ERRO: Não foi possível criar a pasta de config. " + e.getMessage());
            }
        }

        String Config_oficial = path_oficial_config.resolve(arqConfig).toString();
        // verifica se o config está na estrutura oficial
        if (!new File(Config_oficial).exists()) {
            Log.GravaLog("GetConfig - WARNING: Favor copiar o arquivo " + arqConfig + " para a pasta: " + path_oficial_config.toString());

            // Não está na estrutura oficial
            // verifica se existe config na estrutura antiga pasta "LinxEFDReinf"
            Path path_oficial_atual = path_webapps.resolve("../LinxEFDReinf");
            String Config_atual = path_oficial_atual.resolve(arqConfig).toString();
            // When the file is in neither place, the method ends by throwing rather than by
            // returning an empty string.
            if (!new File(Config_atual).exists()) {
                Log.GravaLog("GetConfig - ERRO: Config " + arqConfig + " não encontrado em: " + path_oficial_atual.toString());
                throw new FileNotFoundException("\nERRO: Config " + arqConfig + " não encontrado em: " + path_oficial_atual.toString());
            } else {
                // está na estrutura antiga, faz o processo de copiar para estrutura oficial.

                // COPIA O config para a estrutura nova
                try {
                    Files.copy(path_oficial_atual.resolve(arqConfig), path_oficial_config.resolve(arqConfig));
                } catch (IOException e) {
                    Log.GravaLog("GetConfig - WARNING: Não foi possível copiar o arquivo " + Config_atual + " para " + Config_oficial);
                    Config_oficial = Config_atual;
                }
            }
        }

        try {
            StringBuilder records = new StringBuilder();

            // Abre o arquivo de config para leitura
            BufferedReader arqConfig = new BufferedReader(new FileReader(Config_oficial));

            String line;

            // Lines are joined with no separator, which Gson accepts because line breaks between
            // JSON tokens are only whitespace.
            while ((line = arqConfig.readLine()) != null) {
                records.append(line);
            }
            arqConfig.close();

            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<Config>>() {
            }.getType();
            List<Config> objJson = gson.fromJson(records.toString(), collectionType);
            // An empty file parses to null, which holds no entry.
            if (objJson == null) {
                objJson = new ArrayList<Config>();
            }

            // Each entry whose trimmed, lower-cased product is not one of the two excluded names
            // overwrites sRetorno, so the last such entry in file order wins.
            for (Config obj : objJson) {
                // Ignora os produtos apollo e spress
                if (!obj.getPRODUTO().trim().toLowerCase().equals("apollo") && !obj.getPRODUTO().trim().toLowerCase().equals("spress")) {
                    sRetorno = obj.getPRODUTO().trim().toLowerCase();
                }
            }
        } catch (FileNotFoundException e) {
            // Only a missing or unopenable file is caught here. Other read or parse errors
            // propagate to the caller.
            Log.GravaLog("GetConfig - ERRO: Leitura do Config \"config.json\" : " + e.getMessage());
        }
        return sRetorno;
    }
}
