/*
 * Browser tests of the Extractor XML and Relatorios views that check which documents the downloads
 * contain. Each test gets a fresh session whose downloads Chrome saves into a temporary directory,
 * and a 14-digit supplier CNPJ, emit, unique to the test. drop rewrites a sample so that emit
 * issues it to a given recipient with a given number. The tests then choose recipients and the
 * supplier in the page and export. download picks up each file, and zipEntries or rows reads it,
 * so that exactly the expected keys can be asserted.
 */
package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.cterec.persistence.Usuario;

/** Extrator XML (with Processar Planilha) and Relatorios: the downloads and their selection rules. */
public class ExtractorReportsTest {

	/**
	 * A recipient as the lists show it, "CNPJ: name".
	 */
	private static final String COMERCIO = "11111111000191: TTI Comercio Ltda";

	private TTIRec ui;
	private File downloads;
	private String emit;

	@Before
	public void open() throws Exception {
		ui = TTIRec.open();
		// Browser.setDownloadBehavior makes Chrome save downloads to this directory without
		// asking; the cast means the test needs a ChromeDriver.
		downloads = Files.createTempDirectory("downloads").toFile();
		((ChromeDriver) ui.driver()).executeCdpCommand("Browser.setDownloadBehavior",
				Map.of("behavior", "allow", "downloadPath", downloads.getAbsolutePath()));
		// a supplier of this test only: no other test's documents match it
		emit = String.format("9%013d", System.nanoTime() % 10000000000000L);
	}

	@After
	public void close() {
		ui.shot(getClass().getSimpleName());
		ui.close();
	}

	@Test
	public void extractorZipsTheMatchingXmlAndFillsTheSpreadsheet() throws Exception {
		// Only this NF-e goes to the chosen recipient. The second has another recipient and the
		// third is a CT-e, so the zip must hold just this key.
		String key = drop("nfe-autorizada.xml", "11111111000191", 1);
		drop("nfe-autorizada.xml", "22222222000191", 2);
		drop("cte-autorizado.xml", "11111111000191", 3);
		ui.login("admin", "admin123");
		openView("Extractor XML", "Receptoras Selecionadas");
		new Actions(ui.driver()).doubleClick(ui.find(COMERCIO)).perform();
		chooseSupplier();
		ui.click("Extrair");
		ui.waitText("Arquivo Zipado com os XML gerado com sucesso");
		assertEquals(Set.of("NFe" + key + ".xml"), zipEntries(download(".zip")));
		ui.click("OK");

		// The spreadsheet to upload holds one cell, the key of the first NF-e.
		File xls = new File("tests/target/planilha.xls");
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			book.createSheet().createRow(0).createCell(0).setCellValue(key);
			book.write(out);
		}
		ui.driver().findElement(By.cssSelector("input[type=file]")).sendKeys(xls.getAbsolutePath());
		ui.click("Processar Planilha");
		ui.waitText("File uploaded");
		ui.click("OK");
		// With a null header every row is kept. Row 0 of the processed file must name the supplier
		// and the recipient and give the state VALIDADA.
		List<String> row = rows(download("PROCESSADO_planilha.xls"), null).get(0);
		assertTrue(row.toString(), row.containsAll(List.of(emit, "11111111000191", "VALIDADA")));
	}

	@Test
	public void extractorTodasTakesEveryRecipientAndAnEmptyPeriodFindsNothing() throws Exception {
		String comercio = drop("nfe-autorizada.xml", "11111111000191", 1);
		String logistica = drop("nfe-autorizada.xml", "22222222000191", 2);
		ui.login("admin", "admin123");
		openView("Extractor XML", "Receptoras Selecionadas");
		new Actions(ui.driver()).doubleClick(ui.find("Todas")).perform();
		chooseSupplier();
		ui.click("Extrair");
		ui.waitText("Arquivo Zipado com os XML gerado com sucesso");
		assertEquals(Set.of("NFe" + comercio + ".xml", "NFe" + logistica + ".xml"), zipEntries(download(".zip")));
		ui.click("OK");

		new Actions(ui.driver()).doubleClick(ui.find("Todas")).perform();
		// Typing 2000 into both year fields sets a period before any document was received, so
		// nothing is found.
		period("2000");
		ui.click("Extrair");
		ui.waitText("Nenhum XML encontrado para a consulta");
	}

	@Test
	public void reportsListAndCountTheMatchingNFe() throws Exception {
		String validada = drop("nfe-autorizada.xml", "11111111000191", 1);
		// The sample without a protocol is listed too, so the report covers both the received and
		// the validated NF-e.
		String recebida = drop("nfe-sem-protocolo.xml", "11111111000191", 2);
		drop("nfe-autorizada.xml", "22222222000191", 3);
		ui.login("admin", "admin123");
		openView("Relatorios", "Receptoras Selecionados");
		drag(COMERCIO);
		chooseSupplier();
		ui.click("Gerar Relatorio");
		Set<String> keys = new TreeSet<String>();
		for (List<String> row : rows(download("relatorio.xls"), "Serie")) {
			// The third cell of each report row holds the key.
			keys.add(row.get(2));
		}
		assertEquals(Set.of(validada, recebida), keys);

		// one validated NF-e of the supplier for the recipient: per day, then in all
		String today = String.format("%1$td/%1$tm/%1$tY", Calendar.getInstance());
		pick("NF-e com XML recebido", "Quantidade de NF-e validadas detalhada");
		ui.click("Gerar Relatorio");
		assertEquals(List.of(List.of("11111111000191", "TTI Comercio Ltda", emit, "Fornecedor " + emit, today, "1"),
				List.of("Total", "", "", "", "", "1")), rows(download("relatorio.xls"), "CNPJ Destinatario"));
		pick("Quantidade de NF-e validadas detalhada", "Quantidade de NF-e validadas");
		ui.click("Gerar Relatorio");
		assertEquals(List.of("11111111000191", "TTI Comercio Ltda", emit, "Fornecedor " + emit, "1"),
				rows(download("relatorio.xls"), "CNPJ Destinatario").get(0));
	}

	@Test
	public void reportsTodasTakesTheUsersRecipientsAndAnEmptyPeriodFindsNothing() throws Exception {
		String login = "rel" + emit;
		Usuario user = new Usuario();
		user.setId(login);
		user.setLogin(login);
		user.setNome("Relatorios " + emit);
		user.setSenha("rel123");
		user.setCnpjs(new String[] { "11111111000191" });
		user.setProp(new Hashtable<String, String>(Map.of("relatorios", "true")));
		((TTIRecManager) LocateRegistry.getRegistry("localhost").lookup("ttirec")).saveUser(user);
		String comercio = drop("nfe-autorizada.xml", "11111111000191", 1);
		drop("nfe-autorizada.xml", "22222222000191", 2);
		ui.login(login, "rel123");
		ui.waitText("Receptoras Selecionados");
		drag("Todas");
		chooseSupplier();
		ui.click("Gerar Relatorio");
		List<List<String>> rows = rows(download("relatorio.xls"), "Serie");
		assertEquals(1, rows.size());
		assertEquals(comercio, rows.get(0).get(2));

		period("2000");
		ui.click("Gerar Relatorio");
		ui.waitText("Nenhuma NFe-e encontrado para gerar relatorio");
	}

	@Test
	public void reportsKeepACompanyDroppedAmongTheSuppliers() throws Exception {
		drop("nfe-autorizada.xml", "11111111000191", 1);
		ui.login("admin", "admin123");
		openView("Relatorios", "Receptoras Selecionados");
		drag(COMERCIO, "Fornecedores Selecionados");
		chooseSupplier();
		// Two matches: the company stays in the recipients' list and also shows among the
		// suppliers.
		assertEquals(2, ui.driver().findElements(By.xpath("//div[text()='" + COMERCIO + "']")).size());
	}

	/** A copy of the sample from this test's supplier to dest, number n; received once the inbox took it. */
	private String drop(String sample, String dest, int n) throws Exception {
		String xml = TTIRec.sample(sample);
		// Matches the Id attribute: three characters, then the 44-digit key. Only the first match
		// is used. find must succeed, or group throws IllegalStateException.
		Matcher id = Pattern.compile("Id=\"...(\\d{44})\"").matcher(xml);
		id.find();
		String old = id.group(1);
		// Rebuilds the key from slices of the old one. Characters 0-5 are kept, 6-19 become emit,
		// 20-24 are kept, 25-33 become n padded to 9 digits (1 gives 000000001) and 34-43 are
		// kept, so the length stays 44.
		String key = old.substring(0, 6) + emit + old.substring(20, 25) + String.format("%09d", n) + old.substring(34);
		// Characters 6-19 of the old key are the issuer's CNPJ, so replacing that CNPJ element
		// makes emit the issuer. Both sample issuer names become "Fornecedor " + emit, which
		// chooseSupplier searches for. The recipient CNPJ is replaced last.
		xml = xml.replace(old, key).replace("<CNPJ>" + old.substring(6, 20) + "</CNPJ>", "<CNPJ>" + emit + "</CNPJ>")
				.replace("Fornecedor Alfa S.A.", "Fornecedor " + emit).replace("Transportadora Beta Ltda", "Fornecedor " + emit)
				.replace("<CNPJ>11111111000191</CNPJ>", "<CNPJ>" + dest + "</CNPJ>");
		TTIRec.receive(xml, key + ".xml");
		return key;
	}

	private void openView(String entry, String text) {
		ui.waitText("Arquivo");
		ui.click("Arquivo");
		ui.click(entry);
		ui.waitText(text);
	}

	/** Procurar Empresas: this test's supplier, found by name and chosen with a double click. */
	private void chooseSupplier() {
		ui.click("Procurar Empresas");
		ui.waitText("Razão Social");
		List<WebElement> inputs = ui.driver().findElements(By.tagName("input"));
		// The last input on the page is taken to be the search dialog's name field.
		inputs.get(inputs.size() - 1).sendKeys("Fornecedor " + emit);
		ui.click("Buscar");
		new Actions(ui.driver()).doubleClick(ui.find(emit)).perform();
		// Waits until the chosen supplier shows as "CNPJ: name".
		ui.find(emit + ": Fornecedor " + emit);
	}

	/** Drags an entry of the recipients' list to the selected recipients (Relatorios); waits until it shows there. */
	private void drag(String entry) {
		drag(entry, "Receptoras Selecionados");
	}

	/** Drags an entry of the recipients' list to the list below the label (Relatorios); waits until it shows there. */
	private void drag(String entry, String label) {
		// The small first move starts the drag. The drop point is 100 px below the centre of the
		// label.
		new Actions(ui.driver()).clickAndHold(ui.find(entry)).moveByOffset(50, 5)
				.moveToElement(ui.find(label), 0, 100).release().perform();
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20))
				.until(d -> d.findElements(By.xpath("//div[text()='" + entry + "']")).size() == 2);
	}

	/** Both dates of the period in that year (typed into the year field). */
	private void period(String year) {
		List<WebElement> years = new ArrayList<WebElement>();
		// The visible divs showing the current year are the year fields of both dates. They are
		// collected before any typing changes their text.
		for (WebElement e : ui.driver().findElements(By.xpath("//div[text()='" + Calendar.getInstance().get(Calendar.YEAR) + "']"))) {
			if (e.isDisplayed()) {
				years.add(e);
			}
		}
		for (WebElement e : years) {
			new Actions(ui.driver()).click(e).sendKeys(year).perform();
		}
	}

	/** Chooses item in the read-only combo showing current (opened again if a window that opens meanwhile closes its list). */
	private void pick(String current, String item) {
		// The outer wait repeats the whole open-and-find cycle for up to 30 s. Timeouts of the 3 s
		// inner wait are ignored, so that they lead to another try.
		new WebDriverWait(ui.driver(), Duration.ofSeconds(30)).ignoring(TimeoutException.class).until(d -> {
			ui.settle();
			for (WebElement e : d.findElements(By.tagName("input"))) {
				// Clicking the input that shows the current item opens the combo's list.
				if (e.isDisplayed() && current.equals(e.getAttribute("value"))) {
					e.click();
				}
			}
			// the shown entry: a hidden copy of the text may stand before it (the page measures texts with it)
			return new WebDriverWait(d, Duration.ofSeconds(3)).until(w -> {
				for (WebElement e : w.findElements(By.xpath("//div[normalize-space(translate(text(), '\u00a0', ' '))='" + item + "']"))) {
					if (e.isDisplayed()) {
						return e;
					}
				}
				return null;
			});
		}).click();
		ui.settle();
	}

	/** The next file the browser downloaded whose name ends with suffix (read, then deleted). */
	private byte[] download(String suffix) throws Exception {
		// Polls the directory 200 times with 100 ms between tries. The 300 ms sleep gives the file
		// time to be written completely before it is read.
		for (int i = 0; i < 200; i++) {
			for (File f : downloads.listFiles()) {
				if (f.getName().endsWith(suffix)) {
					Thread.sleep(300);
					byte[] bytes = Files.readAllBytes(f.toPath());
					// The file is deleted so that a later download with the same suffix, such as
					// relatorio.xls, is not mistaken for this one.
					f.delete();
					return bytes;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing downloaded: " + suffix);
	}

	private static Set<String> zipEntries(byte[] zip) throws Exception {
		Set<String> names = new TreeSet<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		return names;
	}

	/** The rows of the spreadsheet's first sheet below the row that starts with header (all rows: header null). */
	private static List<List<String>> rows(byte[] xls, String header) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
			for (Row row : book.getSheetAt(0)) {
				List<String> cells = new ArrayList<String>();
				for (Cell cell : row) {
					cells.add(cell.getStringCellValue());
				}
				// Reaching the header row drops every row collected above it. header is then set
				// to null, so no later row can match it; with a null header from the start, all
				// rows are kept.
				if (cells.get(0).equals(header)) {
					rows.clear();
					header = null;
				} else {
					rows.add(cells);
				}
			}
		}
		return rows;
	}
}
