package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.server.Store;

/** Usuarios (Configuracao do Sistema), and how a login's permissions and CNPJs are read. */
public class UsuariosTest {

	private static final String[] MENU = { "Consulta NF-e", "Consulta CT-e", "Configuracao do Sistema", "Consulta por chave",
			"Gerenciamento de contas de E-mail", "Extractor XML", "Relatorios" };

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
	public void userIsSavedFoundEditedAndRemoved() throws Exception {
		String login = "u" + System.nanoTime();
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
		ui.click("Arquivo");
		ui.click("Configuracao do Sistema");
		type(ui, "Login", login);
		type(ui, "Nome", "Fulano " + login);
		type(ui, "Senha", "s1");
		check(ui, "11111111000191: TTI Comercio Ltda");
		check(ui, "22222222000191: TTI Logistica Ltda");
		ui.click("Consulta CT-e");
		ui.click("Salvar");
		ui.waitText("Usuario salvo: " + login);
		ui.click("OK");
		// a name longer than the server keeps: the save fails and is not reported as done
		type(ui, "Nome", String.join("", Collections.nCopies(50, "Fulano")));
		ui.click("Salvar");
		ui.find("OK");
		assertFalse(ui.hasText("Usuario salvo: " + login));
		ui.click("OK");

		ui.click("Novo");
		ui.click("Procurar");
		ui.find("Sair");
		type(ui, "Login", login.substring(1, 8));
		type(ui, "Nome", "ano " + login.substring(0, 6));
		last(ui, "Procurar").click();
		new Actions(ui.driver()).doubleClick(last(ui, login)).perform();
		ui.click("Procurar");
		ui.find("Sair");
		type(ui, "Login", "nenhum" + login);
		last(ui, "Procurar").click();
		ui.waitText("Usuario nao encontrado");
		ui.click("OK");
		ui.click("Sair");
		type(ui, "Senha", "s2");
		ui.click("Salvar");
		ui.waitText("Usuario salvo: " + login);
		ui.click("OK");

		TTIRec other = TTIRec.open();
		other.login(login, "s1");
		other.waitText("Senha incorreta");
		other.click("OK");
		other.login(login, "s2");
		other.waitText("Empresa Transportadora");
		onlyMenuEntry(other, "Consulta CT-e");
		other.close();

		ui.click("Remover");
		ui.waitText("Usuario removido: " + login);
		ui.click("OK");
		ui.click("Remover");
		ui.waitText("Usuario nao encontrado no cadastro do TTIRec");
		other = TTIRec.open();
		other.login(login, "s2");
		other.waitText("Usuario nao encontrado no cadastro do TTIRec");
		other.close();
	}

	/** LoginView and ClientSession: "false" grants nothing, and only the login's CNPJs are listed and searched. */
	@Test
	public void permissionsAndCnpjsOfTheLoginAreWhatItSees() throws Exception {
		String login = "r" + System.nanoTime();
		int numero = (int) (System.nanoTime() % 90000000) + 10000000;
		receive("11111111000191", numero);
		receive("22222222000191", numero + 1);
		Usuario user = new Usuario();
		user.setId(login);
		user.setLogin(login);
		user.setNome("Regra " + login);
		user.setSenha("s");
		user.setCnpjs(new String[] { "22222222000191" });
		Hashtable<String, String> prop = new Hashtable<String, String>();
		prop.put("nfe", "true");
		prop.put("cte", "false");
		prop.put("users", "false");
		user.setProp(prop);
		Store.save(user);

		ui.login(login, "s");
		ui.waitText(String.valueOf(numero + 1));
		assertFalse(ui.hasText(String.valueOf(numero)));
		input(ui, "Empresa Receptora").click();
		ui.find("22222222000191: TTI Logistica Ltda");
		assertFalse(ui.hasText("11111111000191: TTI Comercio Ltda"));
		onlyMenuEntry(ui, "Consulta NF-e");
	}

	/** Opens Arquivo and checks that its only entry is the one of the perspective shown (whose tab has the same text). */
	private static void onlyMenuEntry(TTIRec ui, String entry) {
		ui.click("Arquivo");
		new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).until(d -> all(ui, entry).size() > 1);
		for (String e : MENU) {
			assertEquals(e, e.equals(entry), ui.hasText(e));
		}
	}

	/** Drops a copy of the authorized NF-e sample for recipient cnpj with number numero; returns once received. */
	private static void receive(String cnpj, int numero) throws Exception {
		String key = String.format("3526123333333300019155001%09d1482136710", numero);
		TTIRec.receive(TTIRec.sample("nfe-autorizada.xml")
				.replace("35261233333333000191550010000001011482136710", key).replace("<nNF>101</nNF>", "<nNF>" + numero + "</nNF>")
				.replace("<CNPJ>11111111000191</CNPJ>", "<CNPJ>" + cnpj + "</CNPJ>"), key + ".xml");
	}

	/** The last visible element whose own text is text: the one in the topmost window. */
	private static WebElement last(TTIRec ui, String text) {
		ui.find(text);
		List<WebElement> found = all(ui, text);
		return found.get(found.size() - 1);
	}

	private static List<WebElement> all(TTIRec ui, String text) {
		List<WebElement> found = new ArrayList<WebElement>();
		for (WebElement e : ui.driver().findElements(By.xpath("//*[normalize-space(text())='" + text + "']"))) {
			if (e.isDisplayed()) {
				found.add(e);
			}
		}
		return found;
	}

	/** Types text into the input of the label. */
	private static void type(TTIRec ui, String label, String text) {
		WebElement input = input(ui, label);
		input.clear();
		input.sendKeys(text);
	}

	/** The nearest input on the right of the last visible label that has one (dialogs come and go meanwhile). */
	private static WebElement input(TTIRec ui, String label) {
		return new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).ignoring(StaleElementReferenceException.class).until(d -> {
			List<WebElement> labels = all(ui, label);
			Collections.reverse(labels);
			for (WebElement l : labels) {
				Point at = l.getLocation();
				WebElement best = null;
				for (WebElement input : d.findElements(By.tagName("input"))) {
					Point p = input.getLocation();
					if (input.isDisplayed() && Math.abs(p.y - at.y) < 15 && p.x > at.x && (best == null || p.x < best.getLocation().x)) {
						best = input;
					}
				}
				if (best != null) {
					return best;
				}
			}
			return null;
		});
	}

	/** Clicks the check box on the left of a table item's text. */
	private static void check(TTIRec ui, String item) {
		WebElement e = ui.find(item);
		new Actions(ui.driver()).moveToElement(e, -e.getSize().width / 2 - 14, 0).click().perform();
	}
}
