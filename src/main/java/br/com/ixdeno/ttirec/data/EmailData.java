/*
 * Mutable bean for one e-mail account row. The setters store values as given, with no checks or
 * conversion, so null and empty text pass through unchanged. The id is the only field that is not
 * text.
 */
package br.com.ixdeno.ttirec.data;

/**
 * One row of the e-mail accounts table; the values are kept as the text shown.
 */
public class EmailData {

	/**
	 * A boxed Long, so a row that has not been given an id holds null rather than zero.
	 */
	private Long id;
	private String name;
	private String password;
	private String type;
	private String server;
	private String user;
	private String empresa;
	private String nomecaixa;
	/**
	 * Stored as text like the other columns; nothing here parses it into a flag or a number.
	 */
	private String apagar;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public String getNomecaixa() {
		return nomecaixa;
	}

	public void setNomecaixa(String nomecaixa) {
		this.nomecaixa = nomecaixa;
	}

	public String getApagar() {
		return apagar;
	}

	public void setApagar(String apagar) {
		this.apagar = apagar;
	}
}
