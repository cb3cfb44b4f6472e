/*
 * Result of an other-taxes query: an error code, a message and a list of OutrosImpostos.
 */
package br.com.belrelia.linxefdreinfws.modelo;

import java.util.List;

public class ConsultaOutrosImpostosResponse {

    private Integer ERRO;
    private String MENSAGEM;
    private List<OutrosImpostos> OUTROSIMPOSTOS;

	/**
	 * Unlike sibling responses, the getter returns Integer, so an unset code reads as null instead
	 * of throwing on unboxing.
	 */
	public Integer getERRO() {
		return ERRO;
	}

	public void setERRO(int eRRO) {
		this.ERRO = eRRO;
	}

	public String getMENSAGEM() {
		return MENSAGEM;
	}

	public void setMENSAGEM(String mENSAGEM) {
		this.MENSAGEM = mENSAGEM;
	}

	public List<OutrosImpostos> getOUTROSIMPOSTOS() {
		return OUTROSIMPOSTOS;
	}

	public void setOUTROSIMPOSTOS(List<OutrosImpostos> oUTROSIMPOSTOS) {
		this.OUTROSIMPOSTOS = oUTROSIMPOSTOS;
	}

	public ConsultaOutrosImpostosResponse() {
		super();
	}

	/**
	 * Taking Integer here means a null error code can be stored directly through the constructor.
	 */
	public ConsultaOutrosImpostosResponse(Integer eRRO, String mENSAGEM, List<OutrosImpostos> oUTROSIMPOSTOS) {
		super();
		this.ERRO = eRRO;
		this.MENSAGEM = mENSAGEM;
		this.OUTROSIMPOSTOS = oUTROSIMPOSTOS;
	}





}
