/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.remote;

import java.io.Serializable;

public class CNPJData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cnpj;
	private String xName;

	public CNPJData(String cnpj, String xName) {
		this.cnpj = cnpj;
		this.xName = xName;
	}

	public String getCnpj() {
		return cnpj;
	}

	public String getXName() {
		return xName;
	}
}
