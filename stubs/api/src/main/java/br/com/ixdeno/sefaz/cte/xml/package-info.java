/*
 * Stand-in for the SEFAZ library's CT-e bindings (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
@XmlSchema(namespace = "http://www.portalfiscal.inf.br/cte", elementFormDefault = XmlNsForm.QUALIFIED)
package br.com.ixdeno.sefaz.cte.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
