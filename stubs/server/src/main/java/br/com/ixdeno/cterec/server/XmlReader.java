/*
 * Stand-in for the TTIRec server (outside code): reads an XMLInfo from an NF-e (NFe, nfeProc) or
 * CT-e (CTe, cteProc) XML with DOM, and registers its companies.
 */
package br.com.ixdeno.cterec.server;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;

final class XmlReader {

	private XmlReader() {
	}

	static XMLInfo read(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(file);
		boolean nfe = first(doc, "infCte") == null;
		String tipo = nfe ? "NF-e" : "CT-e";
		Element inf = first(doc, nfe ? "infNFe" : "infCte");
		Element ide = child(inf, "ide");
		Element emit = child(inf, "emit");
		Element dest = child(inf, "dest");
		Element rem = child(inf, "rem");

		XMLInfo info = new XMLInfo();
		info.setId(inf.getAttribute("Id"));
		info.setType(nfe ? XMLInfo.XML_TYPE.NFE : XMLInfo.XML_TYPE.CTE);
		info.setCnpjEmitente(text(emit, "CNPJ"));
		info.setCnpjDestinatario(text(dest, "CNPJ"));
		info.setCnpjRemetente(text(rem, "CNPJ"));
		info.setSerie(Integer.parseInt(text(ide, "serie")));
		info.setNumero(Integer.parseInt(text(ide, nfe ? "nNF" : "nCT")));
		String emissao = text(ide, "dEmi") != null ? text(ide, "dEmi") : text(ide, "dhEmi");
		info.setDataEmissao(emissao.length() == 10 ? date(LocalDate.parse(emissao).atStartOfDay())
				: date(LocalDateTime.parse(emissao.substring(0, 19))));
		info.setDataRecebida(new Date());

		Element prot = first(doc, "infProt");
		if (prot == null) {
			info.setEstado(XMLInfo.ESTADO_XML.RECEBIDA);
		} else {
			String cStat = text(prot, "cStat");
			// "number timestamp", as the client's table reads it
			info.setProtocolo(text(prot, "nProt") + " " + text(prot, "dhRecbto"));
			info.setMessageSefaz(cStat + " - " + text(prot, "xMotivo"));
			if ("100".equals(cStat)) {
				info.setEstado(XMLInfo.ESTADO_XML.VALIDADA);
			} else if ("101".equals(cStat) || "135".equals(cStat) || "151".equals(cStat)) {
				info.setEstado(XMLInfo.ESTADO_XML.CANCELADA);
			} else {
				info.setEstado(XMLInfo.ESTADO_XML.NAO_VALIDADA);
			}
		}

		// How the document arrived: the inbox plays the mailbox.
		info.setSubject(tipo + " " + info.getSerie() + "-" + info.getNumero());
		info.setFromEmail(text(emit, "email") != null ? text(emit, "email") : info.getCnpjEmitente() + "@localhost");
		Vector<String> to = new Vector<String>();
		to.add(text(dest, "email") != null ? text(dest, "email") : info.getCnpjDestinatario() + "@localhost");
		info.setToEmails(to);
		info.setNamefile(file.getName());
		info.setMessage(tipo + " " + info.getId().substring(3) + " emitida por " + text(emit, "xNome") + " ("
				+ info.getCnpjEmitente() + ")");

		register(info.getCnpjEmitente(), text(emit, "xNome"), Empresa.TIPO_EMPRESA.EMITENTE);
		register(info.getCnpjDestinatario(), text(dest, "xNome"), Empresa.TIPO_EMPRESA.DESTINATARIO);
		register(info.getCnpjRemetente(), text(rem, "xNome"), Empresa.TIPO_EMPRESA.REMITENTE);
		return info;
	}

	/** Stores the company with this CNPJ and type unless it is known. */
	static void register(String cnpj, String nome, Empresa.TIPO_EMPRESA tipo) {
		if (cnpj == null || !Store.list("SELECT e FROM Empresa e WHERE e.cnpj = ?1 AND e.tipo = ?2", cnpj, tipo).isEmpty()) {
			return;
		}
		Empresa e = new Empresa();
		e.setCnpj(cnpj);
		e.setNome(nome != null ? nome : cnpj);
		e.setTipo(tipo);
		Store.save(e);
	}

	private static Element first(Document doc, String name) {
		return (Element) doc.getElementsByTagNameNS("*", name).item(0);
	}

	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}

	private static Date date(LocalDateTime time) {
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}
}
