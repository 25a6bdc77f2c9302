/*
 * Stand-in for the TTIRec server (outside code): receives an NF-e/CT-e XML file, as the real
 * server does with the XML attached to an e-mail.
 */
package br.com.ixdeno.cterec.server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLLogHistory;

public final class Inbox {

	private Inbox() {
	}

	/** Parses xml, stores its XMLInfo and the file as xmlDir/<id>.xml, logs it and pushes it. */
	public static synchronized XMLInfo receive(File xml) {
		try {
			XMLInfo info = XmlReader.read(xml);
			Settings.xmlDir().mkdirs();
			Files.copy(xml.toPath(), new File(Settings.xmlDir(), info.getId() + ".xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
			info = Store.save(info);
			history(info);
			Notifier.push(info);
			return info;
		} catch (Exception e) {
			throw new IllegalStateException("XML nao recebido: " + xml.getName() + ": " + e, e);
		}
	}

	/** A history entry with the document's current state. */
	static void history(XMLInfo info) {
		XMLLogHistory h = new XMLLogHistory();
		h.setKeyxml(info.getId());
		h.setDate(new Date());
		h.setEstado(info.getEstado());
		h.setFileName(info.getNamefile());
		Store.save(h);
	}
}
