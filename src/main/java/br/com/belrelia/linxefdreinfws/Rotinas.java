/*
 * Stateless static helpers for the service: current date and time strings, pt-BR number
 * formatting, conversions between date layouts, CPF/CNPJ masking, text extraction of XML element
 * values and incrementing the sequence at the end of an ID. Every formatter is created per call,
 * so no formatter instance is shared between threads. Several helpers report failures through
 * Log.GravaLog, which needs the log opened by Log.AbreLog.
 */
package br.com.belrelia.linxefdreinfws;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Rotinas {
	public static String getDateTime() {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date data = new Date();
		return dateFormat.format(data);
	}

	public static String getAnoMesAtual() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
	   	return formatador.format(data);
	}
					
	/**
	 * Uses pt-BR symbols with the pattern #0.00, so the decimal separator is a comma and no
	 * currency sign or grouping appears. Values are truncated toward zero, so 1234.567 gives
	 * "1234,56" and -1.239 gives "-1,23". pdValor must not be null.
	 */
	public static String formataCasasDecimais(BigDecimal pdValor){
		//formata ponto flutuante
		Locale BRAZIL = new Locale("pt", "BR");
		NumberFormat df = NumberFormat.getCurrencyInstance(BRAZIL);
		DecimalFormat dc  = (DecimalFormat) df ;
		
		dc.applyPattern("#0.00");		
		// equals also compares scale, so only an unscaled zero takes this shortcut; 0.00 falls
		// through and formats to the same "0,00".
		if(pdValor.equals(new BigDecimal(0))){
			return "0,00";
		}
		else {
			//substitui ponto por virgula			
			return df.format(pdValor.setScale(2, BigDecimal.ROUND_DOWN));
							
		}		
	}
		
	/**
	 * Null or empty becomes "0" and every comma becomes a dot, so "12,50" gives "12.50".
	 */
	public static String trataCasasDecimaisGravar(String psValor){
		if(psValor == null){
			psValor = "0";	
		} else if(psValor.equals("")){
			psValor = "0";	
		}
		String retorno = psValor;
		// substitui virgula por ponto				
		retorno = retorno.replace(",",".");				
		return retorno;		
	}
	
	public static String trataDataGravar(String psData){
		//trata data
		try {
			// Slashed dd/mm/yyyy becomes dd.mm.yyyy and dashed yyyy-mm-dd is reordered to
			// dd.mm.yyyy. An eight-character yyyymmdd becomes dd/mm/yyyy with slashes, and
			// anything else is returned unchanged.
			if(psData.contains("/")){
				return psData.replace("/", ".");
			}else if(psData.contains("-")){
				return psData.substring(8,10) + "." + psData.substring(5,7) + "." + psData.substring(0,4);
			}else if((psData.contains("-")) || (psData.contains("/"))){
				return psData;
			}
			else if(psData.length() == 8){
				//formata data
				//yyyymmdd -> dd/mm/yyyy
				return psData.substring(6,8) + "/" + psData.substring(4,6) + "/" + psData.substring(0,4);
			}
			else {
				return psData;
			}
		} catch (Exception e)
		{
			// A null input, or a dashed string shorter than ten characters, ends up here: it is
			// logged and "" is returned.
			Log.GravaLog("formataData() " + psData);
			Log.GravaLog("\nErro" + e.getMessage());
			return "";
		}
	}
	
	/**
	 * Toggles between layouts: slashed dd/mm/yyyy input yields yyyy-mm-dd and dashed input yields
	 * dd/mm/yyyy. formataData2 does the same but also logs failures, while this one returns ""
	 * silently.
	 */
	public static String formataData(String psData){
		//trata data
		try {
			if(psData.contains("/")){
				//formata data
				//dd/mm/yyyy -> yyyy-mm-dd 
				return psData.substring(6,10) + "-" + psData.substring(3,5) + "-" + psData.substring(0,2);
			}else if(psData.contains("-")){
				//formata data
				//yyyy-mm-dd -> dd/mm/yyyy
				return psData.substring(8,10) + "/" + psData.substring(5,7) + "/" + psData.substring(0,4);
			}
			else {
				return psData;
			}			
		} catch (Exception e)
		{
			return "";
		}
	}
	
	public static String formataData2(String psData){
		//trata data
		try {
			if(psData.contains("/")){
				//formata data
				//dd/mm/yyyy -> yyyy-mm-dd 
				return psData.substring(6,10) + "-" + psData.substring(3,5) + "-" + psData.substring(0,2);
			}else if(psData.contains("-")){
				//formata data
				//yyyy-mm-dd -> dd/mm/yyyy
				return psData.substring(8,10) + "/" + psData.substring(5,7) + "/" + psData.substring(0,4);
			}
			else {
				return psData;
			}			
		} catch (Exception e)
		{
			Log.GravaLog("formataData2() " + psData);
			Log.GravaLog("\nErro" + e.getMessage());
			return "";
		}
	}
		
	public static String getDataServidor(java.sql.Statement cmd){
		String data = "";
		// rdb$database is the single-row system table of Firebird/InterBase. Month and day are
		// left-padded to two digits, so the result is yyyymmdd. An SQLException leaves "" as the
		// result.
		String sql = "select extract(year from current_date) || lpad(extract(month from current_date), 2,0) || lpad(extract(day from current_date), 2,0) data from rdb$database";

		java.sql.ResultSet cursor;
		try{
			cursor = cmd.executeQuery(sql);
			while(cursor.next()){
				data = cursor.getString("data");
			}
		}catch(java.sql.SQLException e){
			e.printStackTrace();
		}		
		return data;
	}
	
	/**
	 * Masks by length after trimming. Eleven characters are masked as a CPF, so 12345678901 gives
	 * 123.456.789-01, and ten get a leading zero first. Fourteen are masked as a CNPJ, so
	 * 12345678000195 gives 12.345.678/0001-95, and fifteen drop the first character. Other lengths
	 * come back trimmed and unmasked.
	 */
	public static String formataCPFCNPJ(String valor){
		String retorno = "";
		// A null input ends up as "": it is replaced by "" before trimming and then falls into the
		// unmasked branch.
		if (valor == null) {
			retorno = valor;
			valor = "";
		}
		valor = valor.trim();
		try{
			if(valor.length() <= 11) {
				if(valor.length() == 11) {
					String b1,b2,b3,b4;
					b1=valor.substring(0,3);
					b2=valor.substring(3,6);
					b3=valor.substring(6,9);
					b4=valor.substring(9,11);
					retorno = b1+"." + b2+"." + b3+"-" +b4;		
				} else if(valor.length() == 10) {
					valor = "0" + valor;
					String b1,b2,b3,b4;
					b1=valor.substring(0,3);
					b2=valor.substring(3,6);
					b3=valor.substring(6,9);
					b4=valor.substring(9,11);
					retorno = b1+"." + b2+"." + b3+"-" +b4;
				} else {
					retorno = valor;					
				}
			} else {
				if (valor.length() == 14) {
					String b1,b2,b3,b4,b5;
					b1=valor.substring(0,2);
					b2=valor.substring(2,5);
					b3=valor.substring(5,8);
					b4=valor.substring(8,12);
					b5=valor.substring(12,14);
					retorno = b1+"." + b2+"." + b3+"/" + b4+"-" +b5;
				} else if (valor.length() == 15) {
					String b1,b2,b3,b4,b5;
					b1=valor.substring(1,3);
					b2=valor.substring(3,6);
					b3=valor.substring(6,9);
					b4=valor.substring(9,13);
					b5=valor.substring(13,15);
					retorno = b1+"." + b2+"." + b3+"/" + b4+"-" +b5;
				} else {
					retorno = valor;					
				}
			}
		}catch (Exception e) {
			Log.GravaLog("Valor " + valor);
			Log.GravaLog("\nErro"+e.getMessage());
		}
		return retorno;
	}
	
	/**
	 * Plain text search rather than parsing. The value runs from one character past the first
	 * occurrence of the tag name (past the >) to one before the first /tag. For example,
	 * "<a>x</a>" with tag a gives from 3 and to 4, so "x". The opening tag must carry no
	 * attributes, and a missing close tag returns "".
	 */
	public static String getTagValue(String xml, String tag) {
		// "/" + tag
		String closeTag = "/" + tag; 		
		int from = xml.indexOf(tag);
		from += tag.length()+1/*to skip the '>' closing the opening tag*/;
		int to = xml.indexOf(closeTag) - 1;
		if (from >= 0 && to >=0) {
			String value = xml.substring(from, to);
			return value;
		} else {
			return "";
		}
	}
	
	public static String SeparaTagXml(String Texto, String Chave) {
		return SeparaTagXml(Texto, Chave, false);
	}
	
	public static Boolean funStringTemValor(String psDado) {
		if(psDado == null) {
			return false;
		} else if(psDado.equals("")) {
			return false;
		} else {
			return true;
		}
	}
		
	/**
	 * With MantemChave the whole element is returned, tags included. It starts one before the key
	 * (the <) and ends three characters past the key in the close tag, so "<r><a>x</a></r>" with a
	 * gives substring(3, 11) = "<a>x</a>". A key or close tag not found retries with the ns2: prefix.
	 */
	public static String SeparaTagXml(String Texto, String Chave, Boolean MantemChave) {
		Integer PosIni = 0;
		Integer PosFim = 0;
		String sRetorno = "";

		if (Texto == null) {
			return "";
		}
		
		if (MantemChave) {
			PosIni =  Texto.indexOf(Chave) - 1;
			PosFim =  Texto.indexOf("</" + Chave) + Chave.length() + 3;

			if (PosIni == -1 || PosFim == Chave.length() + 2) {
				PosIni =  Texto.indexOf("ns2:" + Chave) - 1;
				PosFim =  Texto.indexOf("</ns2:" + Chave) + Chave.length() + 3;				
			}
			if (PosIni > -1) {
				sRetorno = Texto.substring(PosIni, PosFim);
			}
		} else {			
			sRetorno = getTagValue(Texto, Chave);
			// Without MantemChave only the inner text is returned, retrying with the ns2: prefix
			// when nothing is found.
			if (sRetorno == "") {
				sRetorno = getTagValue(Texto, "ns2:" + Chave);
			}
		}
		
		return sRetorno;		
	}
	
	/**
	 * pSeparador is a regular expression, as in String.split, and pPosicao is zero-based, so
	 * "a;b;c", 1, ";" gives "b". A position past the last field throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String SeparaCampos(String pLinha, int pPosicao, String pSeparador){
		String[] array = new String[pPosicao];
		array = pLinha.split(pSeparador);
		return array[pPosicao];		
	}
	
	public static String AcertaString(String pCampo) {
		if (pCampo == null) {
			return "";
		} else {
			return pCampo;
		}
	}
	
	//yyyy-mm-ddThh24:mi:ss-03:00
	public static String getDataHoraAtualFusoHorarioT() {
		Date data = new Date();		
		// Z appends the zone offset as a sign and four digits, and the space is swapped for T,
		// giving yyyy-MM-ddTHH:mm:ss followed by that offset, with a colon put before its minutes.
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
	   	String retorno = formatador.format(data).replace(" ", "T");
	   	retorno = retorno.substring(0, retorno.length() - 2) + ":" + retorno.substring(retorno.length() - 2);
	   	return retorno;
	}
	
	public static String getDataHoraAtualFusoHorario() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
	   	String retorno = formatador.format(data);
	   	return retorno;
	}
	
	public static String getDataHoraAtual() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	   	String retorno = formatador.format(data);
	   	return retorno;
	}
	
	public static String getDataHoraAtualT() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	   	String retorno = formatador.format(data).replace(" ", "T");
	   	return retorno;
	}

	public static String getDataAtualyyyymmdd() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	   	String retorno = formatador.format(data);
	   	return retorno;
	}
	
	public static String getHoraAtualHHmmss() {
		Date data = new Date();		
		SimpleDateFormat formatador = new SimpleDateFormat("HHmmss", Locale.getDefault());
	   	String retorno = formatador.format(data);
	   	return retorno;
	}
	
	public static String funSeNuloRetornaVazio(String psValor) {
		if(psValor == null){
			return "";
		}
		else{
			return psValor.trim();
		}		
	}	

	// incrementa a sequencia de 5 digitos (posicoes 31 a 36) do ID
	public static String funGeraID(String psValor) {
		String retorno;
		
		// psValor must have at least 36 characters, with digits at indexes 31 to 35; for example,
		// a suffix of 00042 becomes 00043. Characters after index 35 are dropped, and 99999 grows
		// to the six-digit 100000, because padding only applies below five digits.
		int iSeq = Integer.parseInt(psValor.substring(31, 36)) + 1;
		String temp = String.valueOf(iSeq);
		int j = 0; 
		while((j<5)&&(temp.length() <= 4)) {
			temp = '0'+temp;
			j++;
		}
		retorno = psValor.substring(0,31) + temp;
		return retorno; 
	}	
}
