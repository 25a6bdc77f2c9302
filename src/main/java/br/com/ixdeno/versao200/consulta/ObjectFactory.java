package br.com.ixdeno.versao200.consulta;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the consulta bindings.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public TNFe createTNFe() {
		return new TNFe();
	}
}
