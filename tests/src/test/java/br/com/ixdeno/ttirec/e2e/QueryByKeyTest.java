/*
 * Drives the key-query screen in a browser, end to end. Documents with fresh keys are first
 * dropped in the server's inbox. The test then types keys into the one visible input and checks
 * the listed rows, the rejection for an unknown key, and what a double click on each row opens.
 * The second test unexports the server's remote manager while a key is queried, then restores it.
 */
package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Consulta por chave (QueryNFeView). */
public class QueryByKeyTest {

	private TTIRec ui;

	@Before
	public void open() throws Exception {
		ui = TTIRec.open();
	}

	@After
	public void close() {
		ui.shot(getClass().getSimpleName());
		ui.close();
	}

	@Test
	public void typedKeysAreQueriedListedAndOpened() throws Exception {
		// The last nine digits of the current milliseconds, zero-padded. Appended to a 35-digit
		// prefix they make a 44-digit key that is new on each run.
		String unique = String.format("%09d", System.currentTimeMillis() % 1000000000L);
		String nfe = received("nfe-autorizada.xml", "35261233333333000191550010000001011482136710", "35261233333333000191550010000001011" + unique);
		String cte = received("cte-autorizado.xml", "35261244444444000191570010000003011620485178", "35261244444444000191570010000003011" + unique);
		String unknown = "35261233333333000191550010000009991" + unique;
		ui.login("barras", "barras123");
		ui.waitText("Chave XML");

		// 43 digits, one short of a key. No row may appear, and the field keeps what was typed.
		type(nfe.substring(0, 43));
		// Leaves time for a query to show if one were wrongly started.
		Thread.sleep(2000);
		assertFalse(ui.hasText("NFe" + nfe));
		assertEquals(nfe.substring(0, 43), key().getAttribute("value"));
		// Cleared, or the full key would be appended after the 43 digits.
		key().clear();
		type(nfe);
		ui.waitText("NFe" + nfe);
		// the query's row shows its date and hour on the 24-hour clock
		String hora = new SimpleDateFormat("dd/MM/yyyy HH:").format(new Date());
		String row = ui.find("NFe" + nfe).findElement(By.xpath("..")).getText();
		assertTrue(row, row.contains(hora));
		type(cte);
		ui.waitText("CTe" + cte);
		type(unknown);
		ui.waitText("NFe" + unknown);
		ui.waitText("217 - Rejeicao: NF-e nao consta na base de dados da SEFAZ");

		doubleClick("NFe" + unknown);
		ui.waitText("Esta chave n\u00e3o possui XML recebido");
		ui.click("OK");
		Thread.sleep(1000); // the closing dialog takes the first click of a double click
		doubleClick("NFe" + nfe);
		ui.waitText("Detalhes da NF-e");
		ui.click("Consulta por chave");
		doubleClick("CTe" + cte);
		ui.waitText("Detalhes do CT-e");
	}

	@Test
	public void aQueryTheServerFailsShowsItsErrorAndKeepsTheKey() throws Exception {
		String nfe = String.format("35261233333333000191550010000009981%09d", System.currentTimeMillis() % 1000000000L);
		ui.login("barras", "barras123");
		ui.waitText("Chave XML");
		// Taken down only after login, so that only the query fails. The finally block restores
		// the server for the tests that follow.
		Remote remote = TTIRec.serverDown();
		try {
			type(nfe);
			ui.waitText("Problema na consulta da chave no servidor");
			assertEquals(nfe, key().getAttribute("value"));
		} finally {
			TTIRec.serverBack(remote);
		}
	}

	/** The sample with its key replaced, dropped in the inbox; returns the new key once received. */
	private static String received(String sample, String key, String newkey) throws Exception {
		TTIRec.receive(TTIRec.sample(sample).replace(key, newkey), newkey + ".xml");
		return newkey;
	}

	private WebElement key() {
		// The first displayed input is taken as the key field. The method throws if none is shown.
		for (WebElement e : ui.driver().findElements(By.tagName("input"))) {
			if (e.isDisplayed()) {
				return e;
			}
		}
		throw new IllegalStateException("no key field");
	}

	private void type(String digits) {
		key().sendKeys(digits);
	}

	private void doubleClick(String text) {
		new Actions(ui.driver()).doubleClick(ui.find(text)).perform();
	}
}
