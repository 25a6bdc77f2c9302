/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.*;

@Entity
public class OpClientLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue
	private Long id;
	private String login;
	private String keyxml;
	private String status;
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateUpdate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getKeyxml() {
		return keyxml;
	}

	public void setKeyxml(String keyxml) {
		this.keyxml = keyxml;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(Date dateUpdate) {
		this.dateUpdate = dateUpdate;
	}
}
