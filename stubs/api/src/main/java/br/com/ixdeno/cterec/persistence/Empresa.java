/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.*;

@Entity
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum TIPO_EMPRESA { EMITENTE, DESTINATARIO, REMITENTE }

	@Id @GeneratedValue
	private Long id;
	private String cnpj;
	private String nome;
	@Enumerated(EnumType.STRING)
	private TIPO_EMPRESA tipo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public TIPO_EMPRESA getTipo() {
		return tipo;
	}

	public void setTipo(TIPO_EMPRESA tipo) {
		this.tipo = tipo;
	}

	/** Lists and combos of the client match records by cnpj. */
	@Override
	public boolean equals(Object o) {
		return o instanceof Empresa && Objects.equals(cnpj, ((Empresa) o).cnpj);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(cnpj);
	}
}
