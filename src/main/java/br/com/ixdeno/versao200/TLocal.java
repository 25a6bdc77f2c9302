package br.com.ixdeno.versao200;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Tipo Dados do Local de Retirada ou Entrega; not bound (the advanced search tree leaves it out).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TLocal")
public class TLocal {
}
