/*
 * End-to-end browser tests for the NF-e detail window and for Consulta CT-e. Each test uses drop
 * to rewrite a sample's key and number and put it in the server inbox, then logs in and drives the
 * page by its visible texts. ok closes each message dialog and waits for it to be gone, so that
 * later waits cannot match a dialog that is still closing. fetch downloads what a browser frame
 * points at, so the served XML or PDF can be checked. SmtpSink is a one-message SMTP server whose
 * port is put in the ttirec.smtp.port system property, which close clears.
 */
package br.com.ixdeno.ttirec.e2e;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.server.Store;

/** The NF-e detail (opened by a double click on a row of Consulta NF-e) and Consulta CT-e. */
public class DetailTest {

	/**
	 * A new browser session for each test, opened in open and closed in close.
	 */
	private TTIRec ui;

	@Before
	public void open() throws Exception {
		ui = TTIRec.open();
	}

	@After
	public void close() {
		ui.shot(getClass().getSimpleName());
		ui.close();
		// The SMTP port set by nfeDetail is cleared so that it does not carry over to later tests
		// in the same JVM.
		System.clearProperty("ttirec.smtp.port");
	}

	@Test
	public void nfeDetail() throws Exception {
		// Each pair replaces the number inside the key and in nNF, so the row shows "1 - 401". The
		// 404 copy also gives its infProt an Id attribute.
		drop("nfe-autorizada.xml", "35261233333333000191550010000001011482136710", "35261233333333000191550010000004011482136710",
				"<nNF>101</nNF>", "<nNF>401</nNF>");
		drop("nfe-sem-protocolo.xml", "35261233333333000191550010000001031156023848", "35261233333333000191550010000004031156023848",
				"<nNF>103</nNF>", "<nNF>403</nNF>");
		drop("nfe-autorizada.xml", "35261233333333000191550010000001011482136710", "35261233333333000191550010000004041482136710",
				"<nNF>101</nNF>", "<nNF>404</nNF>", "<infProt>", "<infProt Id=\"ID135260000101001\">");
		// A record saved straight to the store in the VALIDADA_SEMXML state, with no file behind
		// it, so number 402 has a row but no XML to show.
		XMLInfo semxml = new XMLInfo();
		semxml.setId("NFe35261233333333000191550010000004021482136710");
		semxml.setType(XMLInfo.XML_TYPE.NFE);
		semxml.setEstado(XMLInfo.ESTADO_XML.VALIDADA_SEMXML);
		semxml.setCnpjEmitente("33333333000191");
		semxml.setCnpjDestinatario("11111111000191");
		semxml.setDataRecebida(new Date());
		Store.save(semxml);
		ui.login("admin", "admin123");

		doubleClick("1 - 402");
		ok("Esta NF-e n\u00e3o possui XML para visualizar");
		ui.waitText("Historico do XML: Chave XML 1 - 402");
		closeWindow("Historico do XML");
		// Number 403 comes from the sample without a protocol, so Detalhes reports the missing
		// protocol.
		doubleClick("1 - 403");
		ui.click("Detalhes");
		ok("Protocolo nao encontrado, reprocessando NF-e");
		// a protocol whose infProt carries its Id: the whole protocol is shown
		ui.click("Consulta NF-e");
		doubleClick("1 - 404");
		ui.waitText("Chave: NFe35261233333333000191550010000004041482136710");
		ui.click("Detalhes");
		ok("<nProt>135260000101001</nProt>");

		ui.click("Consulta NF-e");
		doubleClick("1 - 401");
		ui.waitText("NF-e 1-401");
		ui.waitText("[11111111000191@localhost]");
		ui.waitText("100 - Autorizado o uso da NF-e");
		ui.click("Detalhes");
		ok("<nProt>135260000101001</nProt>");
		ui.click("Hist\u00f3rico");
		ui.waitText("Historico do XML: Chave XML 1 - 401");
		closeWindow("Historico do XML");
		ui.click("Reprocessar");
		ok("Reprocessamento da NF-e enviado");

		SmtpSink smtp = new SmtpSink();
		// The property is set before Responder and Enviar are clicked, so that the send can find
		// the sink's port.
		System.setProperty("ttirec.smtp.port", String.valueOf(smtp.socket.getLocalPort()));
		ui.click("Responder");
		WebElement to = input("33333333000191@localhost");
		// Ctrl+A followed by Delete empties the prefilled recipient, so the first Enviar must fail
		// with the missing-recipient message.
		to.sendKeys(Keys.CONTROL + "a", Keys.DELETE);
		ui.click("Enviar");
		ok("Informe um destinatario");
		to.sendKeys("compras@localhost");
		ui.click("Enviar");
		ok("Mensagem enviado com sucesso");
		// Waits up to 10 s for the sink thread to end, that is, for QUIT or a closed connection,
		// before received is read.
		smtp.join(10000);
		assertTrue(smtp.received.toString(), smtp.received.toString().contains("Subject: RE: NF-e 1-401"));

		ui.click("Detalhes da NF-e");
		input("Fornecedor Alfa S.A.");
		ui.click("Dados dos Produtos");
		ui.find("Numero de itens:");
		input("2");
		ui.click("Produto: ALFA-1001 - PARAFUSO SEXTAVADO ACO INOX M8 X 30MM");
		input("PARAFUSO SEXTAVADO ACO INOX M8 X 30MM");
		ui.shot("DetailTest-nfe");
		closeWindow("Detalhes da NF-e: NFe35261233333333000191550010000004011482136710");
		ui.click("nfe-autorizada.xml");
		// Clicking the file name opens a frame whose src contains type=xml; its content must be
		// the rewritten 401 copy.
		assertTrue(fetch("type=xml").contains("<nNF>401</nNF>"));
		closeWindow("NF-e: NFe35261233333333000191550010000004011482136710");
		ui.click("Visualizar DANFE");
		assertTrue(fetch("type=pdf").startsWith("%PDF"));
	}

	@Test
	public void cteSearchRowMenuDetailAndPush() throws Exception {
		drop("cte-autorizado.xml", "35261244444444000191570010000003011620485178", "35261244444444000191570010000005011620485178",
				"<nCT>301</nCT>", "<nCT>501</nCT>");
		ui.login("admin", "admin123");
		ui.waitText("Empresa Receptora");
		ui.click("Arquivo");
		ui.click("Consulta CT-e");
		ui.find("1 - 501");
		// The Serie input is the element after the label's parent, or an input inside that
		// element.
		WebElement serie = ui.find("Serie").findElement(By.xpath("../following-sibling::*[1]/descendant-or-self::input"));
		// Every dropped CT-e has series 1, so series 2 finds none of them.
		serie.sendKeys("2");
		ui.click("Procurar");
		ok("Nenhum conhecimento encontrado");
		serie.sendKeys(Keys.BACK_SPACE, "1");
		ui.find("Empresa Remetente").findElement(By.xpath("../following-sibling::*[1]")).click();
		ui.click("33333333000191: Fornecedor Alfa S.A.");
		// a period from today to today searches today whole
		ui.click("Periodo");
		ui.click("Procurar");
		new Actions(ui.driver()).contextClick(ui.find("1 - 501")).perform();
		ui.click("Reprocessar CT-e");
		ok("Reprocessamento da nota enviado");
		// a number not yet received, so that its row can only come from the push
		long pushed = System.currentTimeMillis() / 1000 % 100000000;
		drop("cte-autorizado.xml", "35261244444444000191570010000003011620485178", "3526124444444400019157001" + String.format("%09d", pushed) + "1620485178",
				"<nCT>301</nCT>", "<nCT>" + pushed + "</nCT>");
		// No Procurar is clicked after the drop, so the row has to show up in the list that is
		// already open.
		ui.find("1 - " + pushed);
		// a complement CT-e has no infCTeNorm, so no cargo
		TTIRec.receive(TTIRec.sample("cte-autorizado.xml").replace("35261244444444000191570010000003011620485178", "35261244444444000191570010000005021620485178")
				.replace("<nCT>301</nCT>", "<nCT>502</nCT>").replace("<tpCTe>0</tpCTe>", "<tpCTe>1</tpCTe>")
				.replaceAll("(?s)<infCTeNorm>.*</infCTeNorm>", "<infCteComp><chave>35261244444444000191570010000005011620485178</chave></infCteComp>"), "cte-complemento.xml");
		// Only checks that the detail window of a CT-e with no cargo opens and closes.
		doubleClick("1 - 502");
		ui.click("Detalhes do CT-e");
		closeWindow("Detalhes do CT-e: CTe35261244444444000191570010000005021620485178");
		ui.click("Consulta CT-e");

		doubleClick("1 - 501");
		ui.click("Detalhes");
		ok("<nProt>135260000301004</nProt>");
		ui.click("Hist\u00f3rico");
		ui.waitText("Historico do XML: Chave XML 1 - 501");
		closeWindow("Historico do XML");
		ui.click("Detalhes do CT-e");
		input("11111111000191");
		// The components of the service value are expected in one field, joined as "name Valor:
		// amount".
		input("FRETE PESO Valor: 85.00PEDAGIO Valor: 12.50");
		ui.click("Detalhes da Carga");
		ui.find("Quantidade de Carga do CT-e:");
		input("2");
		ui.click("Carga: 1");
		input("155.5000");
		ui.shot("DetailTest-cte");
		closeWindow("Detalhes do CT-e: CTe35261244444444000191570010000005011620485178");
		ui.click("cte-autorizado.xml");
		assertTrue(fetch("type=xml").contains("<nCT>501</nCT>"));
		closeWindow("CT-e: CTe35261244444444000191570010000005011620485178");
		ui.click("Visualizar DACTE");
		// fetch decoded the PDF as ISO-8859-1, which maps each byte to one char, so getBytes with
		// the same charset gives back the original bytes.
		String dacte = new PdfTextExtractor(new PdfReader(fetch("type=pdf").getBytes(StandardCharsets.ISO_8859_1))).getTextFromPage(1);
		assertTrue(dacte, dacte.contains("DACTE") && dacte.contains("PEDAGIO"));
	}

	/** Waits for the message, closes its dialog with OK and waits until it is gone. */
	private void ok(String message) {
		ui.waitText(message);
		ui.click("OK");
		// Waits up to 20 s for the text to disappear, so the next waitText cannot match this
		// dialog.
		new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> !ui.hasText(message));
	}

	/** The text served at the src of the browser frame whose src contains part. */
	private String fetch(String part) throws Exception {
		// Polls the page's iframes until one src contains part; returning null keeps the wait
		// going. String.valueOf turns a missing src into "null" instead of throwing.
		WebElement frame = new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> {
			for (WebElement f : d.findElements(By.tagName("iframe"))) {
				if (String.valueOf(f.getAttribute("src")).contains(part)) {
					return f;
				}
			}
			return null;
		});
		// A separate HTTP request made outside the browser, so none of the browser's cookies are
		// sent with it.
		HttpURLConnection c = (HttpURLConnection) new URL(frame.getAttribute("src")).openConnection();
		try (InputStream in = c.getInputStream()) {
			// ISO-8859-1 turns each byte into one char, so a binary PDF survives the round trip
			// through String.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** The input or text area showing value. */
	private WebElement input(String value) {
		// The script returns the first input or textarea whose value equals value and whose
		// offsetParent is set, which leaves out hidden ones. When none matches it returns
		// undefined, which reaches Java as null, so the wait tries again.
		return new WebDriverWait(ui.driver(), Duration.ofSeconds(20)).until(d -> (WebElement) ((JavascriptExecutor) d).executeScript(
				"return Array.from(document.querySelectorAll('input, textarea')).find(i => i.value == arguments[0] && i.offsetParent)", value));
	}

	private void closeWindow(String title) {
		// The window's close control is taken to be the last div after its title.
		ui.find(title).findElement(By.xpath("./following-sibling::div[last()]")).click();
	}

	private void doubleClick(String text) {
		new Actions(ui.driver()).doubleClick(ui.find(text)).perform();
	}

	/** An SMTP server on a free port that takes one message: received holds the whole talk once it has ended. */
	private static final class SmtpSink extends Thread {

		/**
		 * Port 0 lets the system choose a free port; getLocalPort reports it.
		 */
		final ServerSocket socket = new ServerSocket(0);
		/**
		 * A StringBuffer, since the sink thread writes it and the test thread reads it after join.
		 */
		final StringBuffer received = new StringBuffer();

		SmtpSink() throws Exception {
			// A daemon thread, so a sink that nobody connects to does not keep the JVM running.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			// Accepts a single connection, so only one message is taken.
			try (Socket s = socket.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.print("220 sink\r\n");
				out.flush();
				boolean data = false;
				// Stops at QUIT or at end of stream; the QUIT line itself is not recorded.
				for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
					received.append(line).append('\n');
					// Outside DATA every line gets a reply. Inside DATA, message lines get none
					// until the lone ".". For example "DATA" sets data and answers 354; the body
					// lines pass silently; "." sets data false and answers 250.
					if (!data || line.equals(".")) {
						data = line.startsWith("DATA");
						out.print(data ? "354 go\r\n" : "250 ok\r\n");
						out.flush();
					}
				}
				out.print("221 bye\r\n");
				out.flush();
			} catch (Exception e) {
				// A failure is appended to received, so the assertion message shows it.
				received.append(e);
			}
		}
	}

	/** A sample of stubs/server/data/samples with its texts replaced, dropped into the inbox; returns once the server took it. */
	private static void drop(String sample, String... replaces) throws Exception {
		String xml = TTIRec.sample(sample);
		// replaces is read as (old, new) pairs; an odd count throws
		// ArrayIndexOutOfBoundsException. Each replace changes every occurrence.
		for (int i = 0; i < replaces.length; i += 2) {
			xml = xml.replace(replaces[i], replaces[i + 1]);
		}
		// The file keeps the sample's name, which is the name the tests later click in the NF-e
		// and CT-e windows.
		TTIRec.receive(xml, sample);
	}
}
