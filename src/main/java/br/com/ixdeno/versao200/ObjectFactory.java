package br.com.ixdeno.versao200;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the NF-e 2.00 bindings: the root element NFe unmarshals to a JAXBElement of TNFe.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _NFe_QNAME = new QName("http://www.portalfiscal.inf.br/nfe", "NFe");

	public ObjectFactory() {
	}

	public TNFe createTNFe() {
		return new TNFe();
	}

	@XmlElementDecl(namespace = "http://www.portalfiscal.inf.br/nfe", name = "NFe")
	public JAXBElement<TNFe> createNFe(TNFe value) {
		return new JAXBElement<TNFe>(_NFe_QNAME, TNFe.class, null, value);
	}
}
