/*
 * Stand-in for the TTIRec server (outside code): what it asks of SEFAZ (query a key, download a
 * document by web service or through the portal with a captcha), answered from the folder
 * Settings.sefazDir() (see its README.txt); the query log and the advanced search. See README.md,
 * "Stand-ins".
 */
package br.com.ixdeno.cterec.server;

import br.com.ixdeno.cterec.downloader.NewCaptchaEvent;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

public final class Sefaz {

	/** The captcha code waiting for each key (44 digits). */
	private static final Hashtable<String, String> CODES = new Hashtable<String, String>();

	private static final Random RANDOM = new Random();

	/** A criterion of IntegratorTableView: "<class of the parent>[ nfe:<field> '%<op>%'<value>]". */
	private static final Pattern CRITERION = Pattern.compile("(.*)\\[ (?:\\w+:)?(\\S+) '%(.*?)%'(.*)\\]", Pattern.DOTALL);

	private static final String LOWER_NAME = "translate(local-name(), 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')";

	private Sefaz() {
	}

	/** "OK" once the document that SEFAZ gives for the key has been received, else the reason. */
	public static String downloadWS(String key, String cnpj) {
		try {
			File document = new File(Settings.sefazDir(), digits(key) + ".xml");
			if (!document.exists()) {
				String status = status(key);
				return status == null ? "Documento nao encontrado na SEFAZ" : "Documento nao disponivel para download na SEFAZ: " + status;
			}
			File copy = new File(new File(Settings.workDir(), "sefaz"), document.getName());
			copy.getParentFile().mkdirs();
			Files.copy(document.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Inbox.receive(copy);
			return "OK";
		} catch (Exception e) {
			e.printStackTrace();
			return "Erro no download do XML: " + e.getMessage();
		}
	}

	/**
	 * Draws a captcha with a new code for the key into Settings.captchaFile(), where the
	 * application waits for it.
	 */
	public static void downloadPortal(String key, String cnpj) {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			code.append(letters.charAt(RANDOM.nextInt(letters.length())));
		}
		try {
			BufferedImage image = new BufferedImage(200, 70, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(236, 236, 228));
			g.fillRect(0, 0, 200, 70);
			g.setStroke(new BasicStroke(2));
			for (int i = 0; i < 8; i++) {
				g.setColor(new Color(RANDOM.nextInt(160) + 60, RANDOM.nextInt(160) + 60, RANDOM.nextInt(160) + 60));
				g.drawLine(RANDOM.nextInt(200), RANDOM.nextInt(70), RANDOM.nextInt(200), RANDOM.nextInt(70));
			}
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
			for (int i = 0; i < code.length(); i++) {
				g.setColor(new Color(RANDOM.nextInt(90), RANDOM.nextInt(90), RANDOM.nextInt(120)));
				double angle = (RANDOM.nextDouble() - 0.5) * 0.5;
				int x = 14 + i * 36;
				int y = 48 + RANDOM.nextInt(10) - 5;
				g.rotate(angle, x + 12, y - 12);
				g.drawString(String.valueOf(code.charAt(i)), x, y);
				g.rotate(-angle, x + 12, y - 12);
			}
			g.dispose();
			File png = Settings.captchaFile().getAbsoluteFile();
			png.getParentFile().mkdirs();
			File partial = new File(png.getPath() + ".part");
			ImageIO.write(image, "png", partial);
			CODES.put(digits(key), code.toString());
			// moved in one step: a client waiting for the image never reads half of it
			Files.move(partial.toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			e.printStackTrace();
			Notifier.push(new NewCaptchaEvent(key, "Nao foi possivel conectar com o portal da SEFAZ: " + e.getMessage()));
		}
	}

	/** The code typed for the key's captcha: right, the document is downloaded; the result is pushed. */
	public static void settingCode(String key, String code, String cnpj) {
		String expected = CODES.remove(digits(key));
		Settings.captchaFile().delete();
		String text;
		if (expected == null || code == null || !expected.equalsIgnoreCase(code.trim())) {
			text = "Codigo da imagem incorreto, baixe o XML novamente";
		} else {
			String result = downloadWS(key, cnpj);
			text = "OK".equals(result) ? "XML baixado com sucesso" : result;
		}
		Notifier.push(new NewCaptchaEvent(key, text));
	}

	/**
	 * What SEFAZ says of the key (with its prefix, as the client sends it) and the state of its
	 * document in TTIRec; the query is recorded for props "login" and pushed.
	 */
	public static String makeQuery(String key, String cnpj, Hashtable<String, String> props) {
		String status;
		try {
			status = sefazStatus(key);
		} catch (Exception e) {
			e.printStackTrace();
			status = "Erro na consulta a SEFAZ: " + e.getMessage();
		}
		XMLInfo info = Store.find(XMLInfo.class, key);
		status = status + " | TTIRec: " + (info == null ? "chave nao registrada" : info.getEstado());
		OpClientLog log = new OpClientLog();
		log.setLogin(props.get("login"));
		log.setKeyxml(key);
		log.setStatus(status);
		log.setDateUpdate(new Date());
		Notifier.push(Store.save(log));
		return status;
	}

	/** The user's queries of the date's day, newest first. */
	public static List<OpClientLog> lastOps(String login, Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return Store.list("SELECT o FROM OpClientLog o WHERE o.login = ?1 AND o.dateUpdate >= ?2 ORDER BY o.dateUpdate DESC", login, day.getTime());
	}

	/**
	 * The NF-e stored in Settings.xmlDir() whose XML meets every criterion: the field (element or
	 * attribute, any namespace, any case) below an element named after the field's class (a
	 * named type such as TEndereco, or the tree's root, gives no parent: anywhere), compared with
	 * the value.
	 */
	public static Vector<XMLInfo> findByXPath(Hashtable<String, String> criteria) {
		Vector<XMLInfo> found = new Vector<XMLInfo>();
		File[] files = Settings.xmlDir().listFiles((dir, name) -> name.startsWith("NFe") && name.endsWith(".xml"));
		if (files == null) {
			return found;
		}
		Arrays.sort(files);
		XPath xpath = XPathFactory.newInstance().newXPath();
		for (File file : files) {
			try {
				Element root = Documents.root(file);
				boolean all = true;
				for (String criterion : criteria.values()) {
					all = all && matches(xpath, root, criterion);
				}
				XMLInfo info = all ? Store.find(XMLInfo.class, file.getName().replace(".xml", "")) : null;
				if (info != null) {
					found.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return found;
	}

	private static boolean matches(XPath xpath, Element root, String criterion) throws Exception {
		Matcher m = CRITERION.matcher(criterion);
		if (!m.matches()) {
			return false;
		}
		String parent = m.group(1).substring(Math.max(m.group(1).lastIndexOf('.'), m.group(1).lastIndexOf('$')) + 1).trim();
		String field = m.group(2).toLowerCase();
		String op = m.group(3);
		String value = m.group(4).trim();
		String compare = "maior ou igual".equals(op) ? "number(.) >= number($v)"
				: "menor ou igual".equals(op) ? "number(.) <= number($v)" : "normalize-space(.) = $v or number(.) = number($v)";
		String test = "[" + LOWER_NAME + " = $f][" + compare + "]";
		String where = "root".equals(parent) || parent.matches("T[A-Z].*") ? "//" : "//*[" + LOWER_NAME + " = $p]/";
		xpath.setXPathVariableResolver(name -> "p".equals(name.getLocalPart()) ? parent.toLowerCase()
				: "f".equals(name.getLocalPart()) ? field : value);
		return (Boolean) xpath.evaluate("boolean(" + where + "*" + test + " | " + where + "@*" + test + ")", root, XPathConstants.BOOLEAN);
	}

	/** The key's 44 digits. */
	private static String digits(String key) {
		return key.replace("NFe", "").replace("CTe", "").trim();
	}

	/** The status text of a key that SEFAZ knows without giving its document (status.properties). */
	private static String status(String key) throws Exception {
		Properties status = new Properties();
		File file = new File(Settings.sefazDir(), "status.properties");
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				status.load(reader);
			}
		}
		return status.getProperty(digits(key));
	}

	/** cStat - xMotivo of the key's protocol: the SEFAZ folder, its status list, else the stored XML. */
	private static String sefazStatus(String key) throws Exception {
		File document = new File(Settings.sefazDir(), digits(key) + ".xml");
		String status = document.exists() ? null : status(key);
		if (status != null) {
			return status;
		}
		if (!document.exists()) {
			document = new File(Settings.xmlDir(), key + ".xml");
		}
		Element prot = document.exists() ? Documents.first(Documents.root(document), "infProt") : null;
		if (prot != null) {
			return Documents.text(prot, "cStat") + " - " + Documents.text(prot, "xMotivo");
		}
		return "217 - Rejeicao: " + (key.startsWith("CTe") ? "CT-e" : "NF-e") + " nao consta na base de dados da SEFAZ";
	}
}
