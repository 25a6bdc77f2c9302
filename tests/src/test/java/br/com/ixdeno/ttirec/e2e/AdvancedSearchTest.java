package br.com.ixdeno.ttirec.e2e;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Busca Avancada (IntegratorTableView). */
public class AdvancedSearchTest {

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
	public void criteriaListExactlyTheMatchingNFe() throws Exception {
		long now = System.currentTimeMillis();
		String emit = String.format("%014d", now), other = String.format("%014d", now + 1), none = String.format("%014d", now + 2);
		// two NF-e of the emitter and one that has it as recipient only
		received("nfe-autorizada.xml", "35261233333333000191550010000001011482136710", "33333333000191", emit, "", "");
		received("nfe-sem-protocolo.xml", "35261233333333000191550010000001031156023848", "33333333000191", emit, "", "");
		received("nfe-cancelada.xml", "35261255555555000191550020000002021739201585", "55555555000191", other, "22222222000191", emit);
		openWithEmit();
		expand("Ide");
		criterion("Emit_CNPJ", emit);
		listed(emit, 2);
		ui.find("1 - 101");
		ui.find("1 - 103");

		ui.click("Busca Avancada");
		criterion("Ide_NNF", "103");
		listed(emit, 1);
		ui.find("1 - 103");

		ui.click("Busca Avancada");
		ui.click("Ide [Ide_NNF 'igual' 103]");
		ui.click("Remover Criterio");
		listed(emit, 2);

		ui.click("Busca Avancada");
		ui.click("Emit [Emit_CNPJ 'igual' " + emit + "]");
		ui.click("Remover Criterio");
		criterion("Emit_CNPJ", none);
		ui.click("Procurar");
		ui.waitText("Nenuma mensagem encontrada");
	}

	/** The label file (C:\map.txt) names the tree's fields; the mapping file (C:\mapping.txt) gives a field's column. */
	@Test
	public void mappedFieldsShowTheirLabelAndColumn() throws Exception {
		File map = new File("bundle/target/runtime/C:\\map.txt"), mapping = new File("bundle/target/runtime/C:\\mapping.txt");
		try {
			Files.write(map.toPath(), "Emit_XNome=Razao Social do Emitente\n".getBytes(StandardCharsets.UTF_8));
			Files.write(mapping.toPath(), "EMIT_RAZAO=TNFe$InfNFe$Emit#getXNome\n".getBytes(StandardCharsets.UTF_8));
			openWithEmit();
			ui.click("Razao Social do Emitente");
			WebElement valor = ui.find("Valor").findElement(By.xpath("following::input[1]"));
			new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).until(d -> "EMIT_RAZAO".equals(valor.getAttribute("value")));
		} finally {
			map.delete();
			mapping.delete();
		}
	}

	/** The sample with the CNPJs replaced (the emitter's also in its key), dropped in the inbox and received. */
	private static void received(String sample, String key, String cnpj, String newcnpj, String cnpj2, String newcnpj2) throws Exception {
		String xml = TTIRec.sample(sample).replace(cnpj, newcnpj);
		if (!cnpj2.isEmpty()) {
			xml = xml.replace(cnpj2, newcnpj2);
		}
		TTIRec.receive(xml, key.replace(cnpj, newcnpj) + ".xml");
	}

	/** Logs in as admin and opens Busca Avancada with the NF-e's Emit node expanded. */
	private void openWithEmit() throws Exception {
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
		ui.click("Opera\u00e7\u00f5es");
		ui.click("Busca Avan\u00e7ada");
		expand("br_com_ixdeno_versao200_TNFe_InfNFe");
		expand("Emit");
	}

	private void expand(String node) throws Exception {
		ui.find(node).findElement(By.xpath("preceding-sibling::div[2]")).click();
		Thread.sleep(500);
	}

	/** The tree's field selected, its value typed, the criterion added. */
	private void criterion(String field, String value) throws Exception {
		ui.click(field);
		WebElement campo = ui.find("Campo").findElement(By.xpath("following::input[1]"));
		new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).until(d -> field.equals(campo.getAttribute("value")));
		ui.find("Valor").findElement(By.xpath("following::input[1]")).sendKeys(value);
		ui.click("Adicionar Criterio");
	}

	/** Searches and waits for the NF-e list to show exactly n rows of the emitter. */
	private void listed(String cnpj, int n) {
		ui.click("Procurar");
		new WebDriverWait(ui.driver(), Duration.ofSeconds(10)).until(d -> {
			int rows = 0;
			for (WebElement e : d.findElements(By.xpath("//div[starts-with(text(), '" + cnpj + "')]"))) {
				rows += e.isDisplayed() ? 1 : 0;
			}
			return rows == n;
		});
	}
}
