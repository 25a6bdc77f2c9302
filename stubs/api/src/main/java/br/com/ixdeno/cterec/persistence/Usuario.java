/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;
import java.util.Hashtable;

import javax.persistence.*;

@Entity
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String login;
	private String nome;
	private String senha;
	@Lob
	private String[] cnpjs;
	@Lob
	private Hashtable<String, String> prop;
	private String defaultaccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String[] getCnpjs() {
		return cnpjs;
	}

	public void setCnpjs(String[] cnpjs) {
		this.cnpjs = cnpjs;
	}

	public Hashtable<String, String> getProp() {
		return prop;
	}

	public void setProp(Hashtable<String, String> prop) {
		this.prop = prop;
	}

	public String getDefaultaccount() {
		return defaultaccount;
	}

	public void setDefaultaccount(String defaultaccount) {
		this.defaultaccount = defaultaccount;
	}
}
