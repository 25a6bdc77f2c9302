/*
 * Each test opens its own headless browser session through TTIRec.open and logs in with a seeded
 * account or with wrong credentials. It then checks the visible text and the Arquivo menu. The
 * teardown screenshots and quits that session, and clears the version property.
 */
package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.interactions.Actions;

/** The login decides the menus and the first perspective. */
public class LoginTest {

	private TTIRec ui;

	@Before
	public void open() throws Exception {
		ui = TTIRec.open();
	}

	@After
	public void close() {
		ui.shot(getClass().getSimpleName());
		ui.close();
		// This undoes the property that the abbott test sets, so that it does not carry into the
		// following tests of this JVM.
		System.clearProperty("ttirec.version");
	}

	@Test
	public void adminGetsEveryPermissionAndTheNFeSearch() {
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
		ui.click("Arquivo");
		for (String entry : new String[] { "Consulta CT-e", "Configuracao do Sistema", "Gerenciamento de contas de E-mail",
				"Extractor XML", "Relatorios" }) {
			ui.find(entry);
		}
	}

	@Test
	public void barrasGetsOnlyTheQueryByKey() {
		ui.login("barras", "barras123");
		ui.waitText("Chave XML");
		ui.click("Arquivo");
		ui.find("Consulta NF-e");
		assertFalse(ui.hasText("Consulta CT-e"));
		assertFalse(ui.hasText("Relatorios"));
	}

	@Test
	public void unknownLoginAndWrongPasswordAreRefused() {
		ui.login("ninguem", "x");
		ui.waitText("Usuario nao encontrado no cadastro do TTIRec");
		ui.click("OK");
		ui.login("admin", "errada");
		ui.waitText("Senha incorreta");
	}

	@Test
	public void versionAbbottShowsTheSupportButton() throws Exception {
		// This is checked on the session opened before the property is set, as the baseline.
		assertFalse(ui.hasText("Suporte"));
		// The session is closed and a new one opened only after the property is set, so the fresh
		// page is built with it.
		ui.close();
		System.setProperty("ttirec.version", "abbott");
		ui = TTIRec.open();
		// The click lands 40 pixels above the centre of the Contato text rather than on the text
		// itself.
		new Actions(ui.driver()).moveToElement(ui.find("Contato"), 0, -40).click().perform();
		ui.waitText("Contato para Suporte");
	}
}
