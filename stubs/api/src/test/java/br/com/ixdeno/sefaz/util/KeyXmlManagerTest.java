package br.com.ixdeno.sefaz.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The access-key fields that the lists, dialogs and Consulta por chave show and decide on. */
public class KeyXmlManagerTest {

	private static final String NFE = "35261233333333000191550010000001011123456780";
	private static final String CTE = "35261244444444000191570010000003011123456789";

	@Test
	public void readsModelSerieAndNumberWithOrWithoutPrefix() {
		KeyXmlManager bare = new KeyXmlManager(NFE);
		assertEquals("55", bare.getModelo());
		assertEquals("1", bare.getSerie());
		assertEquals("101", bare.getNumeroNota());
		KeyXmlManager cte = new KeyXmlManager("CTe" + CTE);
		assertEquals("57", cte.getModelo());
		assertEquals("301", cte.getNumeroNota());
		assertEquals("101", new KeyXmlManager("NFe" + NFE).getNumeroNota());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAKeyOfFewerDigits() {
		new KeyXmlManager(NFE.substring(1));
	}
}
