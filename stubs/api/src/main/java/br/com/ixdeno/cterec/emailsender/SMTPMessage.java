/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.emailsender;

import br.com.ixdeno.cterec.persistence.XMLInfo;

import java.io.Serializable;
import java.util.Vector;

public class SMTPMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Vector<String> tos;
	private Vector<String> ccs;
	private String subject;
	private String message;
	private XMLInfo xmlInfo;

	public Vector<String> getTos() {
		return tos;
	}

	public void setTos(Vector<String> tos) {
		this.tos = tos;
	}

	public Vector<String> getCcs() {
		return ccs;
	}

	public void setCcs(Vector<String> ccs) {
		this.ccs = ccs;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public XMLInfo getXmlInfo() {
		return xmlInfo;
	}

	public void setXmlInfo(XMLInfo xmlInfo) {
		this.xmlInfo = xmlInfo;
	}
}
