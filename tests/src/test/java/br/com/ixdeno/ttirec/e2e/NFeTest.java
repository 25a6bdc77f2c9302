/*
 * Drives the Consulta NF-e screen as admin against documents that each test writes into the
 * server's inbox with drop, giving each its own serie and number so rows can be told apart.
 * Searches are checked through search, which clicks Procurar and compares the sorted "serie -
 * numero" texts on the page, while field, type and choose locate widgets by the text of their
 * label. Some tests change stored records directly through Store, or read server fields by
 * reflection, to set states, dates or the captcha code. The outage test takes the server's remote
 * object offline and restores it in a finally block.
 */
package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLInfo.ESTADO_XML;
import br.com.ixdeno.cterec.server.Sefaz;
import br.com.ixdeno.cterec.server.Store;

/** Consulta NF-e, its row menu, the reports of the listed rows and the push. */
public class NFeTest {

	@Rule
	public TestName name = new TestName();

	private TTIRec ui;

	@Before
	public void open() throws Exception {
		ui = TTIRec.open();
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
	}

	@After
	public void close() {
		// The method name is part of the file name, so each test keeps its own screenshot instead
		// of overwriting one per class.
		ui.shot(getClass().getSimpleName() + "-" + name.getMethodName());
		ui.close();
	}

	@Test
	public void searchBySupplierFromMaisEmpresasAndSerie() throws Exception {
		drop("nfe-autorizada.xml", 871, 1, null);
		drop("nfe-cancelada.xml", 871, 2, null);
		ui.click("Mais Empresas...");
		type("CNPJ/CPF", "55555555000191");
		ui.click("Buscar");
		ui.find("Fornecedor Gama Ltda");
		ui.click("Limpar");
		type("Razão Social", "alfa");
		ui.click("Buscar");
		ui.click("Fornecedor Alfa S.A.");
		ui.click("Selecionar");
		// Selecting in the dialog fills the input asynchronously, so this polls up to 20 seconds
		// for the "CNPJ: name" value.
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20))
				.until(d -> "33333333000191: Fornecedor Alfa S.A.".equals(field("Empresa Fornecedora").findElement(By.tagName("input")).getAttribute("value")));
		type("Serie", "871");
		search("[871 - 1]");
		// With the start number at 2, the only row found before, number 1, falls below the range.
		type("Numero Inicial", "2");
		ui.click("Procurar");
		ui.waitText("Nenhuma nota encontrada");
	}

	@Test
	public void eachFilterAndStatusNarrowsTheSearch() throws Exception {
		ESTADO_XML[] states = { ESTADO_XML.RECEBIDA, ESTADO_XML.NAO_VALIDADA, ESTADO_XML.NAO_VALIDADA_SEMXML,
				ESTADO_XML.CANCELADA, ESTADO_XML.CANCELADA_SEMXML, ESTADO_XML.VALIDADA, ESTADO_XML.VALIDADA_SEMXML };
		for (int i = 0; i < states.length; i++) {
			// Drop i gets number i+1 and state states[i]; even i uses the authorised sample and
			// odd i the cancelled one, so numbers 2, 4 and 6 come from nfe-cancelada.xml.
			drop(i % 2 == 0 ? "nfe-autorizada.xml" : "nfe-cancelada.xml", 872, i + 1, states[i]);
		}
		// Number 8 is dated 400 days back, before the day a year ago that the later period ends
		// on.
		XMLInfo old = Store.find(XMLInfo.class, drop("nfe-autorizada.xml", 872, 8, null));
		old.setDataRecebida(new Date(System.currentTimeMillis() - 400L * 24 * 3600 * 1000));
		Store.save(old);
		// received on the day a year ago and on the day after it, at 10:00
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		// The day is advanced after each pass, so number 9 is dated a year ago at 10:00 and number
		// 10 the next day at 10:00.
		for (int numero = 9; numero <= 10; numero++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			XMLInfo info = Store.find(XMLInfo.class, drop("nfe-autorizada.xml", 872, numero, null));
			info.setDataRecebida(day.getTime());
			Store.save(info);
		}
		type("Serie", "872");
		String[] status = { "Recebidas", "Nao Validadas", "Nao Validadas Sem XML", "Canceladas", "Canceladas Sem XML",
				"Validadas", "Validadas Sem XML" };
		for (int i = 0; i < status.length; i++) {
			choose("Status", status[i]);
			// Each status was set on exactly one drop, so status i lists only number i+1.
			search("[872 - " + (i + 1) + "]");
		}
		choose("Status", "Todos");
		// Numbers 8 to 10 carry old reception dates and stay out of the list until a Periodo is
		// chosen.
		search("[872 - 1, 872 - 2, 872 - 3, 872 - 4, 872 - 5, 872 - 6, 872 - 7]");
		choose("Empresa Receptora", "22222222000191: TTI Logistica Ltda");
		// Only the rows from the cancelled sample belong to this recipient.
		search("[872 - 2, 872 - 4, 872 - 6]");
		choose("Empresa Receptora", "Todos");
		type("Numero Inicial", "3");
		type("Numero Final", "5");
		search("[872 - 3, 872 - 4, 872 - 5]");
		type("Numero Final", "");
		ui.click("Periodo");
		// The year part of the date widget is found as the div whose trimmed text has four
		// characters.
		WebElement year = field("Data de Inicio").findElement(By.xpath(".//div[string-length(normalize-space(text()))=4]"));
		year.click();
		new Actions(ui.driver()).sendKeys(Keys.ARROW_DOWN, Keys.ARROW_DOWN).perform();
		// The start year is moved two steps, far enough to take in number 8 at 400 days; Numero
		// Inicial 3 still drops 1 and 2. The list is sorted as strings, so "872 - 10" comes before
		// "872 - 3".
		search("[872 - 10, 872 - 3, 872 - 4, 872 - 5, 872 - 6, 872 - 7, 872 - 8, 872 - 9]");
		// the period ends on the day a year ago: its day is searched whole, the day after it not
		field("Data de Fim").findElement(By.xpath(".//div[string-length(normalize-space(text()))=4]")).click();
		new Actions(ui.driver()).sendKeys(Keys.ARROW_DOWN).perform();
		search("[872 - 8, 872 - 9]");
	}

	@Test
	public void rowMenuReprocessesShowsTheHistoryAndDownloadsTheXml() throws Exception {
		drop("nfe-autorizada.xml", 873, 1, ESTADO_XML.NAO_VALIDADA);
		drop("nfe-autorizada.xml", 873, 2, ESTADO_XML.VALIDADA_SEMXML);
		type("Serie", "873");
		search("[873 - 1, 873 - 2]");
		// a right click below the rows, with no row selected, offers no download
		new Actions(ui.driver()).moveToElement(ui.find("873 - 2"), 0, 100).contextClick().perform();
		ui.waitText("Historico Consulta");
		assertFalse(ui.hasText("Baixar XML Web Service"));
		// Escape closes the context menu without choosing an entry.
		new Actions(ui.driver()).sendKeys(Keys.ESCAPE).perform();
		menu("873 - 1", "Reprocessar NF-e");
		ui.click("OK");
		// The state is shown in the list, so its text disappearing marks the reprocessing as
		// applied.
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> !ui.hasText("NAO_VALIDADA"));
		menu("873 - 1", "Historico Consulta");
		ui.waitText("Historico do XML: Chave XML 873 - 1");
		new Actions(ui.driver()).sendKeys(Keys.ESCAPE).perform();
		// each closed menu is released: none of their entries stays in the page
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> d.findElements(By.xpath("//*[text()='Historico Consulta']")).isEmpty());
		// Number 2 carries a key made up by drop, which is why SEFAZ reports it as not found.
		menu("873 - 2", "Baixar XML Web Service");
		ui.click("Continuar");
		ui.waitText("Documento nao encontrado na SEFAZ");
		ui.click("OK");
		// These two keys decode to serie 1, numbers 150 and 151: after NFe, the digits at 22 to 33
		// read "001000000150" and "001000000151". Resetting them to a fresh reception date puts
		// them in today's default search.
		String ws = semXml("NFe35261233333333000191550010000001501482917368");
		String portal = semXml("NFe35261255555555000191550010000001511735192045");
		try {
			type("Serie", "1");
			type("Numero Inicial", "150");
			type("Numero Final", "151");
			// The finally block resets both records again, so a later run can download them once
			// more.
			search("[1 - 150, 1 - 151]");
			menu("1 - 150", "Baixar XML Web Service");
			ui.click("Continuar");
			ui.waitText("XML baixado com sucesso");
			ui.click("OK");
			ui.click("1 - 150");
			// Selecting the row first and then double-clicking it opens its detail tab, which
			// shows the key; the Consulta NF-e tab is clicked next to go back.
			new Actions(ui.driver()).doubleClick(ui.find("1 - 150")).perform();
			ui.waitText("Chave: " + ws);
			ui.click("Consulta NF-e");
			captcha(portal, "XXXXX");
			ui.waitText("Codigo da imagem incorreto, baixe o XML novamente");
			ui.click("OK");
			captcha(portal, null);
			ui.waitText("XML baixado com sucesso");
			// The correct code must leave the record VALIDADA in the store, not only show the
			// success message.
			assertEquals(ESTADO_XML.VALIDADA, Store.find(XMLInfo.class, portal).getEstado());
		} finally {
			semXml(ws);
			semXml(portal);
		}
	}

	@Test
	public void operacoesDownloadTheListedRowsAsPdfExcelAndTxt() throws Exception {
		// substring(3) drops the "NFe" prefix and leaves the 44-digit key that the reports print.
		String autorizada = drop("nfe-autorizada.xml", 874, 1, null).substring(3);
		String cancelada = drop("nfe-cancelada.xml", 874, 2, null).substring(3);
		type("Serie", "874");
		search("[874 - 1, 874 - 2]");
		String pdf;
		try (PdfReader reader = new PdfReader(download("Gerar PDF da Consulta", "relatorio.pdf"))) {
			// Only page 1 is read, so both rows must fit on the first page of the PDF.
			pdf = new PdfTextExtractor(reader).getTextFromPage(1);
		}
		String xls;
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(download("Gerar Excel da Consulta", "relatorio.xls")))) {
			xls = new ExcelExtractor(book).getText();
		}
		String txt = new String(download("Gerar TXT da Consulta", "relatorio.txt"), StandardCharsets.UTF_8);
		for (String report : new String[] { pdf, xls, txt }) {
			// The report text is the failure message, so a failing run shows what was actually
			// generated.
			assertTrue(report, report.contains(autorizada) && report.contains(cancelada));
		}
	}

	@Test
	public void aReceivedNFeAppearsInTheOpenList() throws Exception {
		// another session's listener is bound on the registry while it lives, and released when its page is closed
		List<String> names = listeners();
		TTIRec other = TTIRec.open();
		List<String> added = listeners();
		added.removeAll(names);
		// The new session must add exactly one listener name to the registry.
		assertEquals(1, added.size());
		// what the page sends when it is closed (Chromium drops the synchronous request of a closing page)
		((JavascriptExecutor) other.driver()).executeScript("rwt.widgets.Display.getCurrent()._onUnload()");
		other.close();
		// Release is polled for up to 100 × 100 ms, that is 10 seconds.
		for (int i = 0; i < 100 && listeners().contains(added.get(0)); i++) {
			Thread.sleep(100);
		}
		assertFalse(listeners().contains(added.get(0)));
		// Epoch seconds modulo 10^9 fit the nine-digit number field of the key and change between
		// runs; for example 1700000123 s gives 700000123.
		int numero = (int) (System.currentTimeMillis() / 1000 % 1000000000);
		drop("nfe-autorizada.xml", 875, numero, null);
		// No search is run: the row must arrive through the push alone.
		ui.waitText("875 - " + numero);

		// once the list is closed, the next push reaches none of its widgets
		ui.find("Consulta NF-e").findElement(By.xpath("./following-sibling::div[last()]")).click();
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> !ui.hasText("Empresa Receptora"));
		File log = new File("tests/target/app.log");
		// The log length before the drop marks where the output of this push begins.
		long seen = log.length();
		drop("nfe-autorizada.xml", 875, numero + 1, null);
		// The fixed sleep gives the push time to be attempted, then settle lets any request it
		// caused finish before the log is read.
		Thread.sleep(5000);
		ui.settle();
		String pushed = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) seen);
		assertFalse(pushed, pushed.contains("NFeXMLListViewClone"));
	}

	@Test
	public void aSearchTheServerFailsShowsItsError() throws Exception {
		// the server cannot be reached while the search runs
		Remote remote = TTIRec.serverDown();
		try {
			// once the first search has let go of the screen (or has itself met the outage)
			new WebDriverWait(ui.driver(), Duration.ofSeconds(30)).ignoring(ElementClickInterceptedException.class).until(d -> {
				if (!ui.hasText("Problema na consulta das notas")) {
					ui.find("Procurar").click();
				}
				return true;
			});
			ui.waitText("Problema na consulta das notas");
		} finally {
			// This re-exports the same object and rebinds it, so later tests reach the server
			// again.
			TTIRec.serverBack(remote);
		}
	}

	/** The names of the listeners bound on the registry. */
	private static List<String> listeners() throws Exception {
		List<String> names = new ArrayList<String>();
		// The registry is read on the default RMI port, 1099.
		for (String n : LocateRegistry.getRegistry(Registry.REGISTRY_PORT).list()) {
			if (n.startsWith("reclistener")) {
				names.add(n);
			}
		}
		return names;
	}

	/** Drops a copy of the sample with its own serie and number (and key) into the inbox; state: set after. */
	private static String drop(String sample, int serie, int numero, ESTADO_XML state) throws Exception {
		String xml = TTIRec.sample(sample);
		// The 44 digits after Id="NFe" are taken as the sample's key.
		String key = xml.replaceAll("(?s).*Id=\"NFe(\\d{44})\".*", "$1");
		// Characters 22 to 33 of the key become serie and number padded to 3 and 9 digits; for
		// example serie 872 and number 3 give "872000000003".
		String id = "NFe" + key.substring(0, 22) + String.format("%03d%09d", serie, numero) + key.substring(34);
		// The prefixed key is replaced first, then the bare key, and then the first serie and nNF
		// tags, so the document agrees with its new id.
		xml = xml.replace("NFe" + key, id).replace(key, id.substring(3)).replaceFirst("<serie>\\d+</serie>", "<serie>" + serie + "</serie>")
				.replaceFirst("<nNF>\\d+</nNF>", "<nNF>" + numero + "</nNF>");
		TTIRec.receive(xml, id + ".xml");
		// The state is written only after receive returns, when the server has taken the file and
		// the record can be found.
		if (state != null) {
			XMLInfo info = Store.find(XMLInfo.class, id);
			info.setEstado(state);
			Store.save(info);
		}
		return id;
	}

	/** The row's menu item (right click on the row). */
	private void menu(String row, String item) {
		WebElement cell = ui.find(row);
		// The cell is clicked before the context click so that the row is selected when the menu
		// acts.
		cell.click();
		new Actions(ui.driver()).contextClick(cell).perform();
		ui.click(item);
	}

	/** Puts a document that SEFAZ holds back in the state the server seeds it with, received now. */
	private static String semXml(String id) {
		XMLInfo info = Store.find(XMLInfo.class, id);
		// The record is stored back as VALIDADA_SEMXML with a reception date of now.
		info.setEstado(ESTADO_XML.VALIDADA_SEMXML);
		info.setDataRecebida(new Date());
		Store.save(info);
		return id;
	}

	/** Baixar XML Portal on the row 1 - 151 (key id), then the captcha's code (null: the right one). */
	@SuppressWarnings("unchecked")
	private void captcha(String id, String code) throws Exception {
		menu("1 - 151", "Baixar XML Portal");
		ui.click("Continuar");
		ui.waitText("Codigo NF-e: 1 - 151");
		if (code == null) {
			Field codes = Sefaz.class.getDeclaredField("CODES");
			codes.setAccessible(true);
			// The code is read from the server's private CODES table by reflection, keyed by the
			// 44-digit key without "NFe".
			code = ((Hashtable<String, String>) codes.get(null)).get(id.substring(3));
		}
		List<WebElement> inputs = ui.driver().findElements(By.tagName("input"));
		// The last input on the page is used as the captcha's field, because it belongs to the
		// dialog opened last.
		inputs.get(inputs.size() - 1).sendKeys(code);
		ui.click("Confirmar");
	}

	/** Operações > item: the file that the browser then downloads. */
	private byte[] download(String item, String filename) throws Exception {
		// A new directory for every download means an earlier file of the same name can never be
		// mistaken for this one.
		File dir = Files.createTempDirectory("downloads").toFile();
		((ChromeDriver) ui.driver()).executeCdpCommand("Browser.setDownloadBehavior",
				Map.of("behavior", "allow", "downloadPath", dir.getAbsolutePath()));
		ui.click("Operações");
		ui.click(item);
		File file = new File(dir, filename);
		// The file is polled for up to 200 × 100 ms, that is 20 seconds; if it never appears,
		// readAllBytes throws.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		return Files.readAllBytes(file.toPath());
	}

	/** The widget beside the label. */
	private WebElement field(String label) {
		// find waits for the label to be visible before the XPath looks up its neighbour.
		ui.find(label);
		return ui.driver().findElement(By.xpath("//div[normalize-space(text())='" + label + "']/../following-sibling::div[1]"));
	}

	private void type(String label, String text) {
		WebElement input = field(label).findElement(By.tagName("input"));
		input.click();
		// Select-all and backspace clear any earlier text first, so an empty text, as in the
		// Numero Final step, just empties the field.
		input.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, text);
	}

	/** Opens the combo and clicks the item, going down (then up) the list until it shows. */
	private void choose(String label, String item) {
		field(label).click();
		// The loop presses Arrow Down for its first 8 passes and Arrow Up for the next 8; if the
		// item never shows, it returns without choosing anything.
		for (int i = 0; i < 16; i++) {
			for (WebElement e : ui.driver().findElements(By.xpath("//div[normalize-space(text())='" + item + "']"))) {
				if (e.isDisplayed()) {
					e.click();
					return;
				}
			}
			new Actions(ui.driver()).sendKeys(i < 8 ? Keys.ARROW_DOWN : Keys.ARROW_UP).perform();
		}
	}

	/** Procurar; the listed rows ("serie - numero", sorted) must become the expected ones. */
	private void search(String expected) {
		ui.click("Procurar");
		try {
			new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> rows().equals(expected));
		} catch (Exception e) {
			// On a timeout the comparison is made once more with assertEquals, so the failure
			// shows expected and actual rows.
			assertEquals(expected, rows());
		}
	}

	private String rows() {
		List<String> rows = new ArrayList<String>();
		for (WebElement e : ui.driver().findElements(By.xpath("//div[contains(text(),' - ')]"))) {
			// Only texts that are exactly digits, " - ", digits count as rows, which leaves out
			// other texts containing a dash.
			if (e.getText().trim().matches("\\d+ - \\d+")) {
				rows.add(e.getText().trim());
			}
		}
		Collections.sort(rows);
		// The list's toString gives the "[a, b]" form that the expected strings use.
		return rows.toString();
	}
}
