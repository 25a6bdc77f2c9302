/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.*;

@Entity
public class XMLLogHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue
	private Long id;
	private String keyxml;
	@Temporal(TemporalType.TIMESTAMP)
	private Date date;
	@Enumerated(EnumType.STRING)
	private XMLInfo.ESTADO_XML estado;
	private String fileName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKeyxml() {
		return keyxml;
	}

	public void setKeyxml(String keyxml) {
		this.keyxml = keyxml;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public XMLInfo.ESTADO_XML getEstado() {
		return estado;
	}

	public void setEstado(XMLInfo.ESTADO_XML estado) {
		this.estado = estado;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
