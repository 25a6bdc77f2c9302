package br.com.ixdeno.versao200.consulta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Tipo Nota Fiscal Eletronica as the consulta messages carry it; its content is not bound here
 * (the NF-e itself is read through br.com.ixdeno.versao200.TNFe).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNFe")
public class TNFe {
}
