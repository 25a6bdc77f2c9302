/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;

import javax.persistence.*;

@Entity
public class Emails implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue
	private Long id;
	private String emailid;
	private String usuario;
	private String senha;
	private String servidorpop3;
	private String protocolo;
	private String inboxname;
	private boolean sslconnection;
	private boolean deleteemail;
	private boolean autenticador;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmailid() {
		return emailid;
	}

	public void setEmailid(String emailid) {
		this.emailid = emailid;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getServidorpop3() {
		return servidorpop3;
	}

	public void setServidorpop3(String servidorpop3) {
		this.servidorpop3 = servidorpop3;
	}

	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public String getInboxname() {
		return inboxname;
	}

	public void setInboxname(String inboxname) {
		this.inboxname = inboxname;
	}

	public boolean isSslconnection() {
		return sslconnection;
	}

	public void setSslconnection(boolean sslconnection) {
		this.sslconnection = sslconnection;
	}

	public boolean isDeleteemail() {
		return deleteemail;
	}

	public void setDeleteemail(boolean deleteemail) {
		this.deleteemail = deleteemail;
	}

	public boolean isAutenticador() {
		return autenticador;
	}

	public void setAutenticador(boolean autenticador) {
		this.autenticador = autenticador;
	}
}
