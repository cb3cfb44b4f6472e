/*
 * Stores the return of an EFD-Reinf batch submission: the batch header, its sent and returned XML,
 * batch-level occurrences, each event with its occurrences and its R-2010 and R-3010 totals, and
 * the period-closing data for events of type 2099. Everything runs on one connection with
 * auto-commit off and is committed only after all writes succeed. On any exception the catch
 * closes the connection and returns error 6 with the exception text. Rows from an earlier save are
 * deleted before new ones are inserted: by batch id for the batch tables, and by batch and event
 * id for each event. Row sequence numbers are local counters, and the totals counters are rebuilt
 * from row counts.
 */
package br.com.belrelia.linxefdreinfws.dao;

import br.com.belrelia.linxefdreinfws.Conexao;
import br.com.belrelia.linxefdreinfws.Log;
import br.com.belrelia.linxefdreinfws.Rotinas;
import br.com.belrelia.linxefdreinfws.modelo.DADOSEVENTORPREST;
import br.com.belrelia.linxefdreinfws.modelo.DADOSEVENTORTOM;
import br.com.belrelia.linxefdreinfws.modelo.DADOSREGISTROOCORRENCIAEVENTO;
import br.com.belrelia.linxefdreinfws.modelo.DADOSREGISTROOCORRENCIALOTE;
import br.com.belrelia.linxefdreinfws.modelo.DADOSRETORNO;
import br.com.belrelia.linxefdreinfws.modelo.EVENTO;
import br.com.belrelia.linxefdreinfws.modelo.Resposta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletContext;

public class GravarRetornoEFDReinfDAO {
  /**
   * param_entrada.getID() is trimmed with no null check inside the second try, so a null id ends
   * up as error 6; a blank id skips all writes and still commits and reports success.
   */
  public static Resposta gravarRetornoEFDReinf( DADOSRETORNO        param_entrada
                                              , ServletContext      servletContext
                                              ) {
    Log.GravaLog("GravarRetornoEFDReinfDAO - Inicio");

    Resposta        resposta = new Resposta();

    String                   sSql   = "";
    // Numbers batch occurrence rows from 1 in list order, counting only the entries actually
    // inserted.
    int                      seqlote = 1;
    // Shared by three sections: it numbers event occurrence rows, and is then reset and reused for
    // the R-2010 and R-3010 total rows.
    int				     seqOcorEvt=1;

    Connection               db     = null;

    try {
      db = Conexao.getConnection(servletContext);
    }catch (Exception erro){
      //Falha na conexão: devolve erro 6 com a mensagem original
      String err = "Não foi possível conectar ao banco, favor verificar dados de conexão.\n"
                 + "Mensagem completa do erro:\n"
                 + erro.getMessage();
      Log.GravaLog("GravarRetornoEFDReinfDAO - "+err);
      resposta.setErro(6);
      resposta.setMensagem(err);
      return resposta;
    }

    try {
      // Plain Statement used only for the column probe on EFDEVTTOTALRTOM; it is closed just
      // before the commit.
      Statement       cmd = db.createStatement();
      // all or nothing: a failure undoes the deletes and inserts already made
      db.setAutoCommit(false);
      ResultSet       cursorAux = null;

      //Grava tabela principal
      if ( !param_entrada.getID().trim().equals("") ){
          // Clears any earlier save of this batch id from the occurrence, XML and batch tables
          // before the header is inserted again.
          sSql = "delete from EFDREGOCORLOTE where idlote = ?";
          Conexao.executa(db, sSql, param_entrada.getID());
        
          sSql = "delete from EFDXml WHERE (IDLOTE = ?)";
          Conexao.executa(db, sSql, param_entrada.getID());
          
          sSql = "delete from EFDLote WHERE (IDLOTE = ?)";
          Conexao.executa(db, sSql, param_entrada.getID());

          String sPerApur = param_entrada.getPERAPUR();
         
          sSql = "insert into EFDLote(IDLOTE, PERAPUR, IDTRANSMISSOR, CDSTATUS, DESCRETORNO) values(?, ?, ?, ?, ?)";
          Conexao.executa(db, sSql, param_entrada.getID(), sPerApur, param_entrada.getIDETRANSMISSOR(),
                  param_entrada.getCDSTATUS(), param_entrada.getDESCRETORNO());
           
          // The XML strings are stored as bytes from String.getBytes(), which uses the JVM's
          // default charset, so the stored encoding follows that setting.
          PreparedStatement    pstmt = db.prepareStatement("insert into EFDXml(IDLOTE,XMLENV,XMLRET)"+
          	                          "values (?, ?, ?)");
          pstmt.setString(1, param_entrada.getID());
          byte[] buff = param_entrada.getXMLENV().getBytes();
          pstmt.setBytes(2, buff);
          buff = param_entrada.getXMLRET().getBytes();
          pstmt.setBytes(3, buff);

          pstmt.executeUpdate();

          if( param_entrada.getDADOSREGISTROOCORRENCIALOTE() != null ){
              for( DADOSREGISTROOCORRENCIALOTE ocorLote : param_entrada.getDADOSREGISTROOCORRENCIALOTE() ){
                  // Entries with both LOCALERROAVISO and CODRESP empty are skipped without using a
                  // number; for entries [filled, empty, filled] the SEQLOTE values are 1 and 2.
                  if( (!ocorLote.getLOCALERROAVISO().equals("")) ||
              		  (!ocorLote.getCODRESP().equals("")) ){
                	  sSql = "insert into EFDREGOCORLOTE(SEQLOTE,IDLOTE,       TPOCORR,   LOCALERROAVISO,  CODRESP, DSCRESP)"
                    	   + "values(?, ?, ?, ?, ?, ?)";
                 
                	  Conexao.executa(db, sSql, seqlote, param_entrada.getID(), ocorLote.getTPOCORR(),
                	          ocorLote.getLOCALERROAVISO(), ocorLote.getCODRESP(), ocorLote.getDSCRESP());
                      seqlote++;
                  }
              }
          }
          if( param_entrada.getEVENTO() != null ){
              for( EVENTO evento : param_entrada.getEVENTO() ){
            	  // Per event, occurrences, the event row and both totals tables are cleared by
            	  // batch and event id before the inserts below.
            	  sSql = "delete from EFDREGOCOREVENTOS where(IDLOTE = ?)" +  " and (IDEVENTO = ?)";
                      Conexao.executa(db, sSql, param_entrada.getID(), evento.getID());
                      
                      sSql = "delete from EFDEVENTOS where(IDLOTE = ?)" +  " and (IDEVENTO = ?)";
                      Conexao.executa(db, sSql, param_entrada.getID(), evento.getID());

                      // os totalizadores do evento gravados antes para o lote dão lugar aos novos
                      sSql = "delete from EFDEVTTOTALRPREST where(IDLOTE = ?)" +  " and (IDEVENTO = ?)";
                      Conexao.executa(db, sSql, param_entrada.getID(), evento.getID());

                      sSql = "delete from EFDEVTTOTALRTOM where(IDLOTE = ?)" +  " and (IDEVENTO = ?)";
                      Conexao.executa(db, sSql, param_entrada.getID(), evento.getID());
            	  
            	  // Grava tabela de evento
		          sSql = "insert into EFDEVENTOS(IDLOTE, IDEVENTO,   TPEV,  IDEV, TPINSC,       NRINSC,   DHPROCESS,  HASH, NRRECIBO,   IDEVTTOTAL, CDRETORNO,   DESCRETORNO,  NROPROTENTR,  NRRECARQBASE, NUMERORECIBO, TPINSCIDEESTAB, NRINSCIDEESTAB)"
		                 + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		          // Seventeen values in the column order of the insert; TPINSCIDEESTAB is
		          // converted to text with String.valueOf.
		          Conexao.executa(db, sSql,
		                   param_entrada.getID() 	// IDLOTE
		                 , evento.getID()       // IDEVENTO
		                 , evento.getTIPOEVENTO()	 // TPEV
		                 , evento.getIDEVENTO()      // IDEV
		                 , evento.getTPINSC()	 // TPINSC
		                 , evento.getNRINSC()      // NRINSC
		                 , evento.getDHPROCESSAMENTO() // DHPROCESS
		                 , evento.getHASH()      // HASH
		                 , evento.getNRRECIBO()   // NRRECIBO
		                 , evento.getIDEVTTOTAL() // IDEVTTOTAL
		                 , evento.getCDRETORNO() // CDRETORNO
		                 , evento.getDESCRETORNO() // DESCRETORNO
		                 , evento.getNROPROTENTR() // NROPROTENTR
		                 , evento.getNRRECARQBASE() // NRRECARQBASE
		                 , evento.getNUMERORECIBO() // NUMERORECIBO
		                 , String.valueOf(evento.getTPINSCIDEESTAB()) // TPINSCIDEESTAB
		                 , evento.getNRINSCIDEESTAB() // NRINSCIDEESTAB
		                 );
		          // Grava tabela de registro de ocorrencia do evento
		          if(evento.getDADOSREGISTROOCORRENCIAEVENTO() != null){
		        	  // seqOcorEvt is not reset before this loop: the first event's occurrences
		        	  // start at 1, while a later event's occurrences continue from the value the
		        	  // R-3010 section of the previous event left behind.
		        	  for(DADOSREGISTROOCORRENCIAEVENTO ocorEvento : evento.getDADOSREGISTROOCORRENCIAEVENTO()  ){
		        		  sSql = "insert into EFDREGOCOREVENTOS(IDLOTE, IDEVENTO,   SEQEVENTO, TPOCORR,  LOCALERROAVISO, CODRESP,       DSCRESP)"
		        	               	   + "values(?, ?, ?, ?, ?, ?, ?)";
		        	      Conexao.executa(db, sSql,
		        	                     param_entrada.getID() // IDLOTE
		        	                   , evento.getID()		// IDEVENTO
		        	                   , seqOcorEvt 					// SEQEVENTO
		        	               	   , ocorEvento.getTIPO() // TPOCORR
		        	               	   , ocorEvento.getLOCALERROAVISO() // LOCALERROAVISO
		        	                   , ocorEvento.getCODIGO() // CODRESP
		        	                   , ocorEvento.getDESCRICAO() // DSCRESP
		        	                   );
			        	  seqOcorEvt++;
		        	  }
		          }
		          
		          //Grava tabela de Evento - R-2010
		          sSql = "select * from EFDEVTTOTALRPREST WHERE IDLOTE = ?";
		          // Counts every R-2010 total already stored for the whole batch, not just this
		          // event, by stepping through the rows; with 3 rows left by earlier events, the
		          // first new row gets SEQLOTE 4.
		          cursorAux = Conexao.prepara(db, sSql, param_entrada.getID()).executeQuery();
		          Log.GravaLog("GravarRetornoEFDReinfDAO - SQL Contador EFDEVTTOTALRPREST:" + sSql.toString());
		          
		          // Próxima sequência = registros já gravados no lote + 1
		          seqOcorEvt=0;
		          while(cursorAux.next()){
		        	  seqOcorEvt++;
		          }
		          // Closing the statement also releases the counting cursor before cursorAux is
		          // reused.
		          cursorAux.getStatement().close();
		          seqOcorEvt++;
		          Log.GravaLog("GravarRetornoEFDReinfDAO - Ocorrencia: " + seqOcorEvt);
		          if(evento.getDADOSEVENTORPREST() != null){
		        	  for(DADOSEVENTORPREST rprest : evento.getDADOSEVENTORPREST()  ){
		        		  sSql = "insert into EFDEVTTOTALRPREST(IDLOTE,            SEQLOTE,           IDEVENTO,          TPINSC,            NRINSC,            VLRTOTALBASERET,   VLRTOTALRETPRINC,  VLRTOTALRETADIC,   VLRTOTALNRETPRINC, VLRTOTALNRETADIC)"
						   		 + "  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		        		  
		        		  // Monetary values pass through Rotinas.trataCasasDecimaisGravar; SEQLOTE
		        		  // is bound here as an int, while the R-3010 insert binds it as a String.
		        		  Conexao.executa(db, sSql,
						   		   param_entrada.getID() // IDLOTE
						   		 , seqOcorEvt // SEQLOTE
						   		 , evento.getID() 			// IDEVENTO
						   		 , rprest.getTPINSC()		// TPINSC
						   		 , rprest.getNRINSC() 		// NRINSC
						   		 , Rotinas.trataCasasDecimaisGravar(rprest.getVLRTOTALBASERET()) 	//VLRTOTALBASERET*
						   		 , Rotinas.trataCasasDecimaisGravar(rprest.getVLRTOTALRETPRINC()) 	//VLRTOTALRETPRINC*
						   		 , Rotinas.trataCasasDecimaisGravar(rprest.getVLRTOTALRETADIC()) 	//VLRTOTALRETADIC*
						   		 , Rotinas.trataCasasDecimaisGravar(rprest.getVLRTOTALNRETPRINC()) 	//VLRTOTALNRETPRINC*
						   		 , Rotinas.trataCasasDecimaisGravar(rprest.getVLRTOTALNRETADIC()) 		//VLRTOTALNRETADIC*
						   		 );
		        		  
		        		  seqOcorEvt++;
		        	  }
		          }
		          
		          // Grava tabela de Evento - R-3010
		          
		          // criando VLRTOTALBASERET 
		          try{
		        	  // Probes for the VLRTOTALBASERET column: if the select fails, the column is
		        	  // added as DECIMAL(14,2) before the R-3010 insert that needs it; the probe
		        	  // runs once per event.
		        	  sSql = "select VLRTOTALBASERET from EFDEVTTOTALRTOM ";
		              cmd.executeQuery(sSql);
		          } catch(Exception ex){
		              sSql = "ALTER TABLE EFDEVTTOTALRTOM  ADD VLRTOTALBASERET DECIMAL(14,2)";
					  cmd.execute(sSql);
		          }
		          
		          // Same batch-wide count as for R-2010, so R-3010 rows continue numbering after
		          // those already stored for the batch.
		          sSql = "select * from EFDEVTTOTALRTOM WHERE IDLOTE = ?";
		          cursorAux = Conexao.prepara(db, sSql, param_entrada.getID()).executeQuery();
		          Log.GravaLog("GravarRetornoEFDReinfDAO - SQL Contador EFDEVTTOTALRTOM:" + sSql.toString());
		          
		          seqOcorEvt=0;
		          while(cursorAux.next()){
		        	  seqOcorEvt++;
		          }
		          cursorAux.getStatement().close();
		          seqOcorEvt++;
		          Log.GravaLog("GravarRetornoEFDReinfDAO - Ocorrencia: " + seqOcorEvt);
		          
		          if(evento.getDADOSEVENTORTOM() != null){
		              for(DADOSEVENTORTOM rtom : evento.getDADOSEVENTORTOM() ){
		            	  sSql = "insert into EFDEVTTOTALRTOM(IDLOTE,            SEQLOTE,           IDEVENTO,          TPINSC,            NRINSC,            CNO,               VLRTOTALBASERET,   CRTOM,             VLRCRTOM,          VLRCRTOMSUSP )" 
						    		 + "     values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			        		  // SEQLOTE and TPINSC are bound as strings here, and the monetary
			        		  // values again go through trataCasasDecimaisGravar.
			        		  Conexao.executa(db, sSql,
						    		   param_entrada.getID() 		// IDLOTE  	
						    		 , String.valueOf(seqOcorEvt)  				// SEQLOTE
						    		 , evento.getID()  			// IDEVENTO
						    		 , String.valueOf(rtom.getTPINSC())  			// TPINSC  
						    		 , rtom.getNRINSC() 			// NRINSC  
						    		 , rtom.getCNO() 				// CNO  
						    		 , Rotinas.trataCasasDecimaisGravar(rtom.getVLRTOTALBASERET()) // VLRTOTALBASERET* 
						    		 , rtom.getCRTOM() 			// CRTOM
						    		 , Rotinas.trataCasasDecimaisGravar(rtom.getVLRCRTOM()) // VLRCRTOM*
						    		 , Rotinas.trataCasasDecimaisGravar(rtom.getVLRCRTOMSUSP()) //VLRCRTOMSUSP
						    		 );
		            	  seqOcorEvt++;
		              }
		          }
		          
		          //grava tabela de fechamento do período (evento 2099)
		          if(evento.getTIPOEVENTO().equals("2099")){
		        	  // Replaces the closing row keyed by the event id; apart from that id, every
		        	  // field comes from the batch-level param_entrada, not from the event.
		        	  sSql = "delete from EFDEVTFECHAEVPER where ID = ?";
		              Conexao.executa(db, sSql, evento.getID());
		              sSql = "insert into EFDEVTFECHAEVPER(ID,       PERAPUR,  NMRESP,   CPFRESP,  TELEFONE, EMAIL,    EVTSERVTM,EVTSERVPR,EVTPGTOS,COMPSEMMOVTO)"
		            	   + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
		              Conexao.executa(db, sSql,
		            	     evento.getID() 			// ID
	                       , param_entrada.getPERAPUR()// PERAPUR
		                   , param_entrada.getNMRESP() // NMRESP
		                   , param_entrada.getCPFRESP()// CPFRESP
		                   , param_entrada.getTELEFONE()// TELEFONE
	                       , param_entrada.getEMAIL()// EMAIL
	                       , param_entrada.getEVTSERVTM()// EVTSERVTM
	                       , param_entrada.getEVTSERVPR()// EVTSERVPR
	                       , param_entrada.getEVTPGTOS()// EVTPGTOS
		                   , param_entrada.getCOMPSEMMOVTO()// COMPSEMMOVTO
		                 );
		          }
              }
          }
      }

      cmd.close();
      // Nothing written above becomes permanent until this commit; an exception before it goes to
      // the catch before any commit is made.
      db.commit();
      db.close();
      resposta.setErro(0);
      resposta.setMensagem("Dados gravados com sucesso!");
      Log.GravaLog("GravarRetornoEFDReinfDAO - Fim");
      return resposta;
    } catch(Exception e){
      // Logs the exception and the last SQL text, closes the connection through
      // Conexao.fechaConexao, and returns code 6 with the exception text.
      Log.GravaLog("GravarRetornoEFDReinfDAO - ERRO: "+ e.toString());
      Log.GravaLog("GravarRetornoEFDReinfDAO - SQL: "+sSql);
      Conexao.fechaConexao(db);
      resposta.setErro(6);
      resposta.setMensagem(e.toString());
      return resposta;
    }
  }
}
