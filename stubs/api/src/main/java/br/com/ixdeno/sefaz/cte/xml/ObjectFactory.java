/*
 * Stand-in for the SEFAZ library's CT-e bindings (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.cte.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The root element CTe unmarshals to a JAXBElement of TCTe.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _CTe_QNAME = new QName("http://www.portalfiscal.inf.br/cte", "CTe");

	public ObjectFactory() {
	}

	public TCTe createTCTe() {
		return new TCTe();
	}

	@XmlElementDecl(namespace = "http://www.portalfiscal.inf.br/cte", name = "CTe")
	public JAXBElement<TCTe> createCTe(TCTe value) {
		return new JAXBElement<TCTe>(_CTe_QNAME, TCTe.class, null, value);
	}
}
