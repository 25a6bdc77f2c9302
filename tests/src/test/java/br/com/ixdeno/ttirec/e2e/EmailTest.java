/*
 * A browser test of the e-mail accounts dialog. It adds an account under a name made unique by
 * nanoTime, checks that the account is still listed after the dialog is closed and opened again,
 * and then removes it. input finds a form field by where it sits next to its label, not by its
 * markup.
 */
package br.com.ixdeno.ttirec.e2e;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Contas de e-mail. */
public class EmailTest {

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
	public void accountIsAddedListedAfterReopenAndRemoved() {
		String conta = "caixa" + System.nanoTime();
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
		openDialog();
		input(ui, "Nome da conta").sendKeys(conta);
		// This first Adicionar has only a name and no server type, which brings up the server-type
		// warning.
		ui.click("Adicionar");
		ui.waitText("Selecione o tipo servidor");
		ui.click("OK");
		WebElement tipo = input(ui, "Tipo servidor");
		tipo.click();
		// Clicking the combo and pressing Down twice moves its selection two entries down the
		// list.
		tipo.sendKeys(Keys.DOWN, Keys.DOWN);
		input(ui, "Nome servidor").sendKeys("pop.localhost");
		input(ui, "Usuario").sendKeys("recebe");
		input(ui, "Senha").sendKeys("x");
		input(ui, "Nome Caixa").sendKeys("INBOX");
		ui.click("Adicionar");
		ui.waitText("Email salvado com sucesso");
		ui.click("OK");
		ui.find(conta);
		// Closes the dialog through the focusable div that follows its title.
		ui.driver().findElement(By.xpath("//div[normalize-space(text())='Gerenciamento de contas de e-mail']/following-sibling::div[@tabindex]")).click();
		openDialog();
		ui.click(conta);
		ui.click("Remover");
		// Removal is confirmed by the account name disappearing, within 10 s.
		new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).until(d -> !ui.hasText(conta));
	}

	private void openDialog() {
		ui.click("Arquivo");
		ui.click("Gerenciamento de contas de E-mail");
		ui.waitText("Dados da Conta");
	}

	/** The nearest input on the right of the label. */
	private static WebElement input(TTIRec ui, String label) {
		Point at = ui.find(label).getLocation();
		WebElement best = null;
		for (WebElement input : ui.driver().findElements(By.tagName("input"))) {
			Point p = input.getLocation();
			// An input counts as beside the label when it is shown, lies within 15 px of the
			// label's y and to the right of it. The leftmost such input wins. If none matches,
			// null is returned.
			if (input.isDisplayed() && Math.abs(p.y - at.y) < 15 && p.x > at.x && (best == null || p.x < best.getLocation().x)) {
				best = input;
			}
		}
		return best;
	}
}
