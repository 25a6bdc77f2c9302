/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.persistence;

import java.io.Serializable;
import java.util.Objects;
import java.util.Date;
import java.util.Vector;

import javax.persistence.*;

@Entity
public class XMLInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum XML_TYPE { NFE, CTE }

	public enum ESTADO_XML { RECEBIDA, VALIDADA, VALIDADA_SEMXML, NAO_VALIDADA, NAO_VALIDADA_SEMXML, CANCELADA, CANCELADA_SEMXML, ERRO_ASSINATURA, XML_ALTERADO }

	@Id
	private String id;
	@Enumerated(EnumType.STRING)
	private XML_TYPE type;
	@Enumerated(EnumType.STRING)
	private ESTADO_XML estado;
	private String cnpjEmitente;
	private String cnpjDestinatario;
	private String cnpjRemetente;
	private int serie;
	private int numero;
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataEmissao;
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataRecebida;
	private String protocolo;
	private String messageSefaz;
	private String subject;
	private String fromEmail;
	@Lob
	private Vector<String> toEmails;
	private String namefile;
	@Lob
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public XML_TYPE getType() {
		return type;
	}

	public void setType(XML_TYPE type) {
		this.type = type;
	}

	public ESTADO_XML getEstado() {
		return estado;
	}

	public void setEstado(ESTADO_XML estado) {
		this.estado = estado;
	}

	public String getCnpjEmitente() {
		return cnpjEmitente;
	}

	public void setCnpjEmitente(String cnpjEmitente) {
		this.cnpjEmitente = cnpjEmitente;
	}

	public String getCnpjDestinatario() {
		return cnpjDestinatario;
	}

	public void setCnpjDestinatario(String cnpjDestinatario) {
		this.cnpjDestinatario = cnpjDestinatario;
	}

	public String getCnpjRemetente() {
		return cnpjRemetente;
	}

	public void setCnpjRemetente(String cnpjRemetente) {
		this.cnpjRemetente = cnpjRemetente;
	}

	public int getSerie() {
		return serie;
	}

	public void setSerie(int serie) {
		this.serie = serie;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Date getDataRecebida() {
		return dataRecebida;
	}

	public void setDataRecebida(Date dataRecebida) {
		this.dataRecebida = dataRecebida;
	}

	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public String getMessageSefaz() {
		return messageSefaz;
	}

	public void setMessageSefaz(String messageSefaz) {
		this.messageSefaz = messageSefaz;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public Vector<String> getToEmails() {
		return toEmails;
	}

	public void setToEmails(Vector<String> toEmails) {
		this.toEmails = toEmails;
	}

	public String getNamefile() {
		return namefile;
	}

	public void setNamefile(String namefile) {
		this.namefile = namefile;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Lists and combos of the client match records by id. */
	@Override
	public boolean equals(Object o) {
		return o instanceof XMLInfo && Objects.equals(id, ((XMLInfo) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
