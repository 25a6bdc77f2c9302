/*
 * Stand-in for the TTIRec server (outside code): seeds the store from the data folder, binds the
 * Manager as "ttirec" on an RMI registry it creates on localhost:1099 and receives the XML files
 * dropped into the inbox folder. Run with -Djava.rmi.server.hostname=127.0.0.1.
 */
package br.com.ixdeno.cterec.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.SMTPInfo;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;

public final class Server {

	private static Registry registry;
	private static Manager manager;

	private Server() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("TTIRec (stand-in): \"ttirec\" em localhost:1099, inbox " + Settings.inboxDir().getAbsolutePath());
	}

	/** Seeds, binds "ttirec" and starts the inbox watcher; returns once bound, does nothing the second time. */
	public static synchronized void start() throws Exception {
		if (registry != null) {
			return;
		}
		Settings.inboxDir().mkdirs();
		seed();
		manager = new Manager();
		TTIRecManager stub = (TTIRecManager) UnicastRemoteObject.exportObject(manager, 0);
		registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		registry.rebind("ttirec", stub);
		Thread watcher = new Thread(Server::watch, "ttirec-inbox");
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void seed() throws Exception {
		for (String[] row : rows("empresas.csv")) {
			XmlReader.register(row[0], row[2], Empresa.TIPO_EMPRESA.valueOf(row[1]));
		}
		for (String[] row : rows("usuarios.csv")) {
			if (Store.find(Usuario.class, row[0]) == null) {
				Usuario user = new Usuario();
				user.setId(row[0]);
				user.setLogin(row[0]);
				user.setSenha(row[1]);
				user.setNome(row[2]);
				user.setCnpjs(row[3].split(","));
				Hashtable<String, String> prop = new Hashtable<String, String>();
				for (String p : row[4].split(",")) {
					prop.put(p, "true");
				}
				user.setProp(prop);
				user.setDefaultaccount(row[5]);
				Store.save(user);
			}
		}
		// the documents that SEFAZ holds are known to the server without their XML
		for (File doc : Settings.sefazDir().listFiles((dir, name) -> name.endsWith(".xml"))) {
			XMLInfo info = XmlReader.read(doc);
			if (Store.find(XMLInfo.class, info.getId()) == null) {
				info.setEstado(XMLInfo.ESTADO_XML.VALIDADA_SEMXML);
				Store.save(info);
			}
		}
		for (String[] row : rows("smtp.csv")) {
			SMTPInfo smtp = new SMTPInfo();
			smtp.setAccountname(row[0]);
			smtp.setFromEmail(row[1]);
			smtp.setHost(Settings.smtpHost());
			smtp.setPort(Settings.smtpPort());
			Store.save(smtp);
		}
	}

	/** The rows of a ';' separated file of the data folder; '#' lines are comments. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(Settings.dataDir(), name).toPath())) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split(";", -1));
			}
		}
		return rows;
	}

	/** Every second: each .xml file of the inbox is received and deleted (kept as .erro when it fails). */
	private static void watch() {
		while (true) {
			File[] files = Settings.inboxDir().listFiles((dir, name) -> name.endsWith(".xml"));
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					try {
						Inbox.receive(file);
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
						file.renameTo(new File(file.getPath() + ".erro"));
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
