/*
 * Stand-in for the TTIRec server (outside code): its settings, read from system properties.
 */
package br.com.ixdeno.cterec.server;

import java.io.File;

public final class Settings {

	private Settings() {
	}

	/** -Dttirec.data: the seed data folder (default stubs/server/data, from the repository root). */
	public static File dataDir() {
		return new File(System.getProperty("ttirec.data", "stubs/server/data"));
	}

	/** -Dttirec.work: the runtime folder (default target/ttirec-work beside the data folder). */
	public static File workDir() {
		return new File(System.getProperty("ttirec.work", new File(dataDir().getParentFile(), "target/ttirec-work").getPath()));
	}

	/** XML files dropped here are received. */
	public static File inboxDir() {
		return new File(workDir(), "inbox");
	}

	/** Each received document, stored as <XMLInfo.id>.xml. */
	public static File xmlDir() {
		return new File(workDir(), "xml");
	}

	/** Plays SEFAZ: documents and protocols keyed by access key. */
	public static File sefazDir() {
		return new File(dataDir(), "sefaz");
	}

	/**
	 * -Dttirec.captcha: where the portal's captcha image is written; the application reads the file
	 * named "C:\\captcha.png" in its working folder (default: the runtime folder of README's start).
	 */
	public static File captchaFile() {
		return new File(System.getProperty("ttirec.captcha", "bundle/target/runtime/C:\\captcha.png"));
	}

	/** -Dttirec.version ("abbott" shows the support button on the login screen). */
	public static String version() {
		return System.getProperty("ttirec.version", "1.0");
	}

	/** -Dttirec.smtp.host */
	public static String smtpHost() {
		return System.getProperty("ttirec.smtp.host", "localhost");
	}

	/** -Dttirec.smtp.port */
	public static int smtpPort() {
		return Integer.parseInt(System.getProperty("ttirec.smtp.port", "2525"));
	}
}
