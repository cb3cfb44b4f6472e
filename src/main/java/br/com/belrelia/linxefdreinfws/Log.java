/*
 * Keeps one static, process-wide pair of append-mode daily log files, one under the application's
 * real path and one in a logs directory two levels above it, and stamps every message into both
 * with a timestamp and the current operation name. AbreLog must run before GravaLog, because the
 * writers are only created there, and FechaLog ends the operation. A second operation opened while
 * one is active only gets a nested label, and its FechaLog leaves the files open for the outer
 * one. Opening also zips and deletes earlier daily files.
 */
package br.com.belrelia.linxefdreinfws;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;

public class Log {
	private static PrintWriter gravarLog;
	private static FileWriter arq;
	/**
	 * Today's file name; ListDir uses it to skip the file currently being written.
	 */
	private static String nomeArq;
	/**
	 * Name of the operation that opened the files; empty means no operation is active.
	 */
	private static String operacao = "";
	/**
	 * Name of an operation that called AbreLog while operacao was still open; while it is
	 * non-empty, FechaLog does not close the files.
	 */
	private static String segunda_operacao = "";

	private static PrintWriter gravarLog_tomcat;
	private static FileWriter arq_tomcat;
	
	public static final String versao = "1.11.37 - 05/03/2021";
	private static final String path_log = "../../logs";
	private static final String arq_ini = "LinxEFDReinfWS_SISDIA_";
	
	public static String getVersaoLog() {
		String retorno;
		retorno = "LinxEFDReinfWS v" + versao;
		return retorno;
	}
		
	public static void AbreLog(ServletContext servletContext, String operacaoLog) {
		// A different operation arriving while one is open only gets a nested label. For example,
		// with operacao A open, AbreLog B logs an error and sets segunda_operacao to B. A first
		// call, or a repeat of the same name, passes on.
		if (!(operacao.equals("")) & (!(operacao.equals(operacaoLog)))) {
			Log.GravaLog("ERRO: " +
					"Operacao [" + operacaoLog + "] sendo chamada sem que a operacao anterior [" + operacao + "] tenha sido encerrada");
			segunda_operacao = operacaoLog;
			return;
		}
		segunda_operacao = "";
				
		String pathPro, pathLog;
		pathPro = servletContext.getRealPath("");
		pathLog = servletContext.getRealPath("/") + path_log;
		
		if (segunda_operacao.length() == 0) {			
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Date data_log = new Date();
			// One file per day, made of the arq_ini prefix plus yyyyMMdd, so every open on the
			// same day appends to the same file.
			nomeArq = arq_ini + dateFormat.format(data_log) + ".log";
			operacao = operacaoLog;
			
			try {
				if (gravarLog != null) {
					gravarLog.close();
				}
				Path path = Paths.get(pathPro);
				if (!Files.exists(path)) {
					Files.createDirectory(path);
				}
				String caminhoPro = path.resolve(nomeArq).toString();
				arq = new FileWriter(caminhoPro, true);
				gravarLog = new PrintWriter(arq, true /*auto-flush*/);
				gravarLog.println("");
				gravarLog.flush();
	        } catch (Exception e) {
	        	String mensagem = "Erro na abertura do log";
	        	if (e.getMessage() != null) {
	        		mensagem = mensagem + ": " + e.getMessage();
	        	}
                // Without its file the message goes to the container's error output, and the
                // operation's messages to a writer in memory.
                System.err.println(Rotinas.getDateTime() + " - " + mensagem);
                gravarLog = new PrintWriter(new StringWriter());
	        }
			
			try {			
				if (gravarLog_tomcat != null) {
					gravarLog_tomcat.close();
				}
				Path path = Paths.get(pathLog);
				if (!Files.exists(path)) {
					Files.createDirectory(path);
				}
				String caminhoPro = path.resolve(nomeArq).toString();
				arq_tomcat = new FileWriter(caminhoPro, true);
				gravarLog_tomcat = new PrintWriter(arq_tomcat, true /*auto-flush*/);
			} catch (Exception e) {
				String mensagem = "Erro na abertura do log";
	        	if (e.getMessage() != null) {
	        		mensagem = mensagem + ": " + e.getMessage();
	        	}
				System.err.println(Rotinas.getDateTime() + " - " + mensagem);
				gravarLog_tomcat = new PrintWriter(new StringWriter());
			}
		}
		
		/* Log com o ambiente */
		try {
       		GravaLog("INICIO");
       		GravaLog("---------------------------");
			GravaLog(getVersaoLog());
   			GravaLog("Java version -> " + System.getProperty("java.version"));
       		GravaLog("Tomcat version -> " + servletContext.getServerInfo());
    		GravaLog("Tomcat path -> " + servletContext.getRealPath(""));
			GravaLog("---------------------------");
    	} catch (Exception e) {
    		GravaLog("Erro no log: " + e.getMessage());
		}

		// Archives the other daily files in both directories; a failure there is logged and does
		// not abort the open.
		try {
			ListDir(pathPro);
			ListDir(pathLog);
        } catch (Exception e) {
        	GravaLog("Erro ao zipar: " + e.getMessage());
        }
	}

	public static void FechaLog() {
		try {
			Log.GravaLog("FIM");
			// Only the outer operation clears operacao and closes the files. FIM is written before
			// this, so it still carries the operation prefix.
			if (segunda_operacao.length() == 0) {
				operacao = "";
				gravarLog.close();
				arq.close();
			}
		} catch (Exception e) {
			gravarLog.println(Rotinas.getDateTime() + " - " + "Erro no fechamento do Log: " + e.getMessage());
		}		
		// A nested close just drops the nested label and leaves both writers open for the outer
		// operation.
		if (segunda_operacao.length() > 0) {
			segunda_operacao = "";			
		} else {
			try {
				gravarLog_tomcat.close();
				arq_tomcat.close();
			} catch (Exception e) {
				gravarLog_tomcat.println(Rotinas.getDateTime() + " - " + "Erro no fechamento do Log: " + e.getMessage());
			}
		}
	}

	public static void GravaLog(String mensagem) {
		// For example, operacao X with nested Y gives "[X-Y] - msg", and the timestamp from
		// Rotinas.getDateTime is then put in front.
		if (operacao.length() > 0) {
			if (segunda_operacao.length() > 0) {
				mensagem = "[" + operacao + "-" + segunda_operacao + "] - " + mensagem;				
			} else {
				mensagem = "[" + operacao + "] - " + mensagem;
			} 
		}
		
		gravarLog.println(Rotinas.getDateTime() + " - " + mensagem);
		gravarLog.flush();
		gravarLog_tomcat.println(Rotinas.getDateTime() + " - " + mensagem);
		gravarLog_tomcat.flush();
	}
	
	private static void ListDir(String directoryName) {
		File directory = new File(directoryName);
		// lista os arquivos
		File[] fList = directory.listFiles();	
		for (File file : fList) {
			if (file.isFile()) {
				if (!(file.getName().equals(nomeArq))) {
					if (file.getName().startsWith(arq_ini)) {
						if (getFileExtension(file).equals("log")) {
							String nomeArq = file.getAbsolutePath();
							Runtime runtime = Runtime.getRuntime();
							// ZipLog reads the whole file into memory, so files not smaller than
							// the free heap are left in place and only reported. A source file is
							// deleted only after its zip was written without an exception.
							if (file.length() < runtime.freeMemory()) {
							    GravaLog("Zipando -> " + nomeArq);
							    if (ZipLog(nomeArq)) {
								    GravaLog("Deletando -> " + nomeArq);
									if (!file.delete()) {
										GravaLog("Erro ao deletar -> " + nomeArq);
									}							        	
							    } else {
									GravaLog("Erro ao zipar -> " + nomeArq);
							    }
								
							} else {
								GravaLog("Arquivo " + nomeArq + " não foi compactado. Tamanho " + Long.toString(file.length()) + " memoria livre " + Long.toString(runtime.freeMemory()));
							}
						}					
					}
				}
			}
		}
	}

	private static String getFileExtension(File file) {
		String fileName = file.getName();
		// Returns the text after the last dot, so "x.log" gives "log". A name with no dot, or with
		// only a leading dot, gives "".
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		} else {
			return "";
		}
	}

	/**
	 * Writes "<absolute path>.zip" holding one entry named after the file, replacing any existing
	 * zip of that name, and returns false on any exception.
	 */
	private static boolean ZipLog(String NomeArqLog) {
		boolean bRetorno = true;
		try {
			    File file = new File(NomeArqLog);
			    String zipFileName = file.getAbsolutePath().concat(".zip");
			    FileOutputStream fos = new FileOutputStream(zipFileName);
			    ZipOutputStream zos = new ZipOutputStream(fos);

			    zos.putNextEntry(new ZipEntry(file.getName()));

			    byte[] bytes = Files.readAllBytes(Paths.get(NomeArqLog));
			    zos.write(bytes, 0, bytes.length);
			    zos.closeEntry();
			    zos.close(); 
	       } catch (Exception ex) {
	            bRetorno = false;
	       }

	       return bRetorno;	       
	}
	
}
