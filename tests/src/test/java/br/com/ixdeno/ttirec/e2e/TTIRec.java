package br.com.ixdeno.ttirec.e2e;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Remote;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

import br.com.ixdeno.cterec.server.Server;

/**
 * Starts what a user runs, once per test JVM: the TTIRec server stand-in (in this JVM, on the RMI
 * registry at localhost:1099), the application from bundle/target/runtime on 127.0.0.1:PORT, and
 * drives a headless Chromium at /ttirec.
 */
public final class TTIRec {

	static final int PORT = 18080;
	static final File WORK = new File("tests/target/ttirec-work");

	private static Process app;

	private final WebDriver driver;

	private TTIRec(WebDriver driver) {
		this.driver = driver;
	}

	static synchronized void startAll() throws Exception {
		if (app != null) {
			return;
		}
		System.setProperty("ttirec.work", WORK.getPath());
		Server.start();
		File conf = new File("tests/target/configuration").getAbsoluteFile();
		conf.mkdirs();
		Files.copy(new File("bundle/target/runtime/configuration/config.ini").toPath(),
				new File(conf, "config.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// started in its runtime folder as README says: the captcha image is read from there
		ProcessBuilder pb = new ProcessBuilder("java", "-Djava.rmi.server.hostname=127.0.0.1",
				"-Dorg.osgi.service.http.port=" + PORT, "-jar", "plugins/org.eclipse.osgi.jar",
				"-configuration", conf.getPath(), "-data", new File("tests/target/workspace").getAbsolutePath(),
				"-consoleLog", "-clean");
		pb.directory(new File("bundle/target/runtime"));
		pb.redirectErrorStream(true).redirectOutput(new File("tests/target/app.log"));
		app = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(app::destroyForcibly));
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url()).openConnection();
				if (c.getResponseCode() == 200) {
					return;
				}
			} catch (Exception e) {
				// not up yet
			}
			Thread.sleep(500);
		}
		throw new IllegalStateException("the application did not start: see tests/target/app.log");
	}

	/** The text of a sample document of the stand-in (stubs/server/data/samples). */
	static String sample(String name) throws Exception {
		return new String(Files.readAllBytes(new File("stubs/server/data/samples/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** Drops xml into the stand-in's inbox as name (written whole, then moved in); returns once the server took it. */
	static void receive(String xml, String name) throws Exception {
		File part = new File(WORK, name + ".part");
		Files.write(part.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		File file = new File(WORK, "inbox/" + name);
		Files.move(part.toPath(), file.toPath());
		for (int i = 0; i < 200 && file.exists(); i++) {
			Thread.sleep(100);
		}
	}

	/** Takes the stand-in's manager off the network, so that the application cannot reach the server; serverBack undoes it. */
	static Remote serverDown() throws Exception {
		Field manager = Server.class.getDeclaredField("manager");
		manager.setAccessible(true);
		Remote remote = (Remote) manager.get(null);
		UnicastRemoteObject.unexportObject(remote, true);
		return remote;
	}

	static void serverBack(Remote remote) throws Exception {
		Field registry = Server.class.getDeclaredField("registry");
		registry.setAccessible(true);
		((Registry) registry.get(null)).rebind("ttirec", UnicastRemoteObject.exportObject(remote, 0));
	}

	static String url() {
		return "http://127.0.0.1:" + PORT + "/ttirec";
	}

	/** A new browser session on the login screen; the window is tall so that a list shows all of the day's rows. */
	static TTIRec open() throws Exception {
		startAll();
		System.setProperty(ChromeDriverService.CHROME_DRIVER_EXE_PROPERTY, "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic",
				"--no-first-run", "--disable-background-networking", "--disable-component-update",
				"--disable-sync", "--window-size=1400,4000",
				"--user-data-dir=" + Files.createTempDirectory("chromium"));
		TTIRec t = new TTIRec(new ChromeDriver(options));
		t.driver.get(url());
		t.waitText("Confirmar");
		return t;
	}

	void close() {
		driver.quit();
	}

	void login(String login, String senha) {
		List<WebElement> inputs = driver.findElements(By.tagName("input"));
		inputs.get(0).clear();
		inputs.get(0).sendKeys(login);
		inputs.get(1).clear();
		inputs.get(1).sendKeys(senha);
		click("Confirmar");
	}

	/** The innermost visible element whose own text is text. */
	WebElement find(String text) {
		settle();
		return new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
			for (WebElement e : d.findElements(By.xpath("//*[normalize-space(text())=" + quote(text) + "]"))) {
				if (e.isDisplayed()) {
					return e;
				}
			}
			return null;
		});
	}

	void click(String text) {
		find(text).click();
		settle();
	}

	/** Waits until no request of the page to the application is under way: the page shows its answer. */
	void settle() {
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> Boolean.TRUE.equals(((JavascriptExecutor) d)
				.executeScript("return !rwt.remote.Connection.getInstance()._requestPending")));
	}

	void waitText(String text) {
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> pageText().contains(text));
	}

	boolean hasText(String text) {
		return pageText().contains(text);
	}

	String pageText() {
		return (String) ((JavascriptExecutor) driver).executeScript("return document.body.innerText");
	}

	WebDriver driver() {
		return driver;
	}

	/** A screenshot in tests/target, to see what a failed test saw. */
	void shot(String name) {
		try {
			File png = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
			Files.copy(png.toPath(), new File("tests/target/" + name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String quote(String s) {
		return s.contains("'") ? "\"" + s + "\"" : "'" + s + "'";
	}
}
