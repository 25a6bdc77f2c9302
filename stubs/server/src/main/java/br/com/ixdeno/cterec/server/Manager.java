/*
 * Stand-in for the TTIRec server (outside code): the TTIRecManager bound as "ttirec". Failures
 * reach the client as RemoteException with the message only (server classes stay here).
 */
package br.com.ixdeno.cterec.server;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import br.com.ixdeno.cterec.emailsender.SMTPMessage;
import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.cterec.notifier.ListenerXMLInfo;
import br.com.ixdeno.cterec.persistence.Emails;
import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.SMTPInfo;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLLogHistory;
import br.com.ixdeno.sefaz.remote.CNPJData;

public class Manager implements TTIRecManager {

	/** How often a login (or login+"emit"/"dest") chose a company: empresasLFU, most used first. */
	@Entity(name = "EmpresaUso")
	public static class EmpresaUso implements Serializable {
		private static final long serialVersionUID = 1L;
		@Id @GeneratedValue
		Long id;
		String login;
		Long empresa;
		int usos;
	}

	private interface Work<T> {
		T run() throws Exception;
	}

	private static <T> T call(Work<T> work) throws RemoteException {
		try {
			return work.run();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	@Override
	public Usuario findUser(String login, String pass) throws RemoteException {
		return call(() -> Store.find(Usuario.class, login));
	}

	@Override
	public void saveUser(Usuario user) throws RemoteException {
		call(() -> Store.save(user));
	}

	@Override
	public Hashtable<String, Object> genericCall(Hashtable<String, Object> params) throws RemoteException {
		return call(() -> {
			Hashtable<String, Object> ret = new Hashtable<String, Object>();
			if (params.containsKey("findXMLInfo")) {
				XMLInfo info = Store.find(XMLInfo.class, params.get("findXMLInfo"));
				if (info != null) {
					ret.put("retfindXMLInfo", info);
				}
			}
			if (params.containsKey("findAllRem")) {
				ret.put("retfindAllRem", empresas(Empresa.TIPO_EMPRESA.REMITENTE, "", ""));
			}
			if (params.containsKey("findAllDest")) {
				ret.put("retfindAllDest", empresas(Empresa.TIPO_EMPRESA.DESTINATARIO, "", ""));
			}
			if (params.containsKey("getRemetente")) {
				ret.put("getRemetente", empresas(Empresa.TIPO_EMPRESA.REMITENTE, (String) params.get("cnpj"), (String) params.get("razaosocial")));
			}
			if (params.containsKey("getDestinatario")) {
				ret.put("getDestinatario", empresas(Empresa.TIPO_EMPRESA.DESTINATARIO, (String) params.get("cnpj"), (String) params.get("razaosocial")));
			}
			if (params.containsKey("queryUsers")) {
				ret.put("queryUsers", Store.list((String) params.get("queryUsers")));
			}
			if (params.containsKey("removeUsuario")) {
				String id = ((Usuario) params.get("removeUsuario")).getId();
				if (id == null || Store.find(Usuario.class, id) == null) {
					throw new IllegalArgumentException("Usuario nao encontrado no cadastro do TTIRec");
				}
				Store.remove(Usuario.class, id);
			}
			if (params.containsKey("version")) {
				ret.put("version", Settings.version());
			}
			if (params.containsKey("xmldownloadws")) {
				ret.put("xmldownloadws", Sefaz.downloadWS((String) params.get("xmldownloadws"), (String) params.get("cnpj")));
			}
			if (params.containsKey("xmldownload")) {
				Sefaz.downloadPortal((String) params.get("xmldownload"), (String) params.get("cnpj"));
			}
			if (params.containsKey("settingcode")) {
				Sefaz.settingCode((String) params.get("settingcode"), (String) params.get("code"), (String) params.get("cnpj"));
			}
			if (params.containsKey("enviarevento")) {
				System.out.println("enviarevento: " + params);
			}
			if (params.containsKey("fillexcel")) {
				Documents.fillExcel((String) params.get("fillexcel"));
			}
			return ret;
		});
	}

	/** Companies of one type whose CNPJ and name contain the given parts. */
	private static List<Empresa> empresas(Empresa.TIPO_EMPRESA tipo, String cnpj, String razaosocial) {
		return Store.list("SELECT e FROM Empresa e WHERE e.tipo = ?1 AND e.cnpj LIKE ?2 AND UPPER(e.nome) LIKE ?3 ORDER BY e.nome",
				tipo, "%" + cnpj.trim() + "%", "%" + razaosocial.trim().toUpperCase() + "%");
	}

	/** The documents received (dataRecebida) in [d1, d2] with the client's filters; 0 or less is "any". */
	@Override
	public List<XMLInfo> findXMLInfo(String cnpjEmit, String cnpjDest, Date d1, Date d2, Hashtable<String, Object> props) throws RemoteException {
		return call(() -> {
			List<Object> values = new ArrayList<Object>(Arrays.asList(props.get("type"), d1, d2, Arrays.asList((String[]) props.get("CNPJS"))));
			StringBuilder jpql = new StringBuilder("SELECT x FROM XMLInfo x WHERE x.type = ?1 AND x.dataRecebida BETWEEN ?2 AND ?3 AND x.cnpjDestinatario IN ?4");
			filter(jpql, values, "x.cnpjEmitente =", cnpjEmit != null && !cnpjEmit.isEmpty(), cnpjEmit);
			filter(jpql, values, "x.cnpjDestinatario =", cnpjDest != null && !cnpjDest.isEmpty(), cnpjDest);
			filter(jpql, values, "x.cnpjRemetente =", props.containsKey("remcnpj"), props.get("remcnpj"));
			filter(jpql, values, "x.serie =", (Integer) props.get("serie") > 0, props.get("serie"));
			filter(jpql, values, "x.numero >=", (Integer) props.get("nini") > 0, props.get("nini"));
			filter(jpql, values, "x.numero <=", (Integer) props.get("nfim") > 0, props.get("nfim"));
			return Store.list(jpql.append(" ORDER BY x.dataRecebida").toString(), values.toArray());
		});
	}

	private static void filter(StringBuilder jpql, List<Object> values, String condition, boolean given, Object value) {
		if (given) {
			values.add(value);
			jpql.append(" AND ").append(condition).append(" ?").append(values.size());
		}
	}

	@Override
	public Vector<XMLInfo> findXML(String id, Hashtable<String, String> props) throws RemoteException {
		return call(() -> Sefaz.findByXPath(props));
	}

	@Override
	public String findXML(String id) throws RemoteException {
		return call(() -> xml(id));
	}

	private static String xml(String id) throws Exception {
		return new String(Files.readAllBytes(new File(Settings.xmlDir(), id + ".xml").toPath()), StandardCharsets.UTF_8);
	}

	/** The protNFe / protCTe element of the stored XML, as written there; null when it has none. */
	@Override
	public String findXMLProtocol(String id) throws RemoteException {
		return call(() -> {
			String xml = xml(id);
			String tag = id.startsWith("CTe") ? "protCTe" : "protNFe";
			int start = xml.indexOf("<" + tag);
			int end = xml.indexOf("</" + tag + ">");
			return start < 0 || end < 0 ? null : xml.substring(start, end + tag.length() + 3);
		});
	}

	@Override
	public List<XMLLogHistory> findHistory(XMLInfo info) throws RemoteException {
		return call(() -> Store.list("SELECT h FROM XMLLogHistory h WHERE h.keyxml = ?1 ORDER BY h.date", info.getId()));
	}

	/** Reads the stored XML again: state, protocol and SEFAZ message. */
	@Override
	public void reprocess(String id) throws RemoteException {
		call(() -> {
			XMLInfo read = XmlReader.read(new File(Settings.xmlDir(), id + ".xml"));
			XMLInfo info = Store.find(XMLInfo.class, id);
			info.setEstado(read.getEstado());
			info.setProtocolo(read.getProtocolo());
			info.setMessageSefaz(read.getMessageSefaz());
			info = Store.save(info);
			Inbox.history(info);
			Notifier.push(info);
			return null;
		});
	}

	@Override
	public List<Empresa> getAllEmpresas() throws RemoteException {
		return call(() -> Store.list("SELECT e FROM Empresa e ORDER BY e.nome"));
	}

	@Override
	public List<Empresa> getAllDestEmpresas() throws RemoteException {
		return call(() -> empresas(Empresa.TIPO_EMPRESA.DESTINATARIO, "", ""));
	}

	@Override
	public List<Empresa> getAllEmitEmpresas() throws RemoteException {
		return call(() -> empresas(Empresa.TIPO_EMPRESA.EMITENTE, "", ""));
	}

	/**
	 * Emitters whose name starts with a letter of the interval, e.g. "a - l", accents dropped; names
	 * before "A" (digits) lie in the first interval and names after "Z" in the last.
	 */
	@Override
	public List<Empresa> getAlphabetialEmitEmpresas(String interval) throws RemoteException {
		return call(() -> {
			String letters = interval.trim().toUpperCase();
			List<Empresa> found = new ArrayList<Empresa>();
			for (Empresa e : empresas(Empresa.TIPO_EMPRESA.EMITENTE, "", "")) {
				char c = (char) Math.min(Math.max(Normalizer.normalize(e.getNome().toUpperCase(), Normalizer.Form.NFD).charAt(0), 'A'), 'Z');
				if (c >= letters.charAt(0) && c <= letters.charAt(letters.length() - 1)) {
					found.add(e);
				}
			}
			return found;
		});
	}

	@Override
	public List<String> getSets() throws RemoteException {
		return new ArrayList<String>(Arrays.asList("a", "e", "i", "m", "q", "u", "{"));
	}

	/** For a recipient, the emitters that sent it documents; for an emitter, its recipients. */
	@Override
	public List<Empresa> getEmpresasAssoc(Empresa emp) throws RemoteException {
		return call(() -> {
			boolean dest = Empresa.TIPO_EMPRESA.DESTINATARIO.equals(emp.getTipo());
			return Store.list("SELECT DISTINCT e FROM Empresa e, XMLInfo x WHERE e.tipo = ?1 AND "
					+ (dest ? "e.cnpj = x.cnpjEmitente AND x.cnpjDestinatario = ?2" : "e.cnpj = x.cnpjDestinatario AND x.cnpjEmitente = ?2"),
					dest ? Empresa.TIPO_EMPRESA.EMITENTE : Empresa.TIPO_EMPRESA.DESTINATARIO, emp.getCnpj());
		});
	}

	@Override
	public List<Empresa> findEmpresa(String cnpj, String razaosocial, Hashtable<String, Object> params) throws RemoteException {
		return call(() -> empresas(Empresa.TIPO_EMPRESA.EMITENTE, cnpj, razaosocial));
	}

	@Override
	public List<Empresa> empresasLFU(String login) throws RemoteException {
		return call(() -> Store.list("SELECT e FROM EmpresaUso u, Empresa e WHERE u.empresa = e.id AND u.login = ?1 ORDER BY u.usos DESC", login));
	}

	@Override
	public void registerEmpresaLFU(String login, Empresa emp) throws RemoteException {
		call(() -> {
			List<EmpresaUso> usos = Store.list("SELECT u FROM EmpresaUso u WHERE u.login = ?1 AND u.empresa = ?2", login, emp.getId());
			EmpresaUso uso = usos.isEmpty() ? new EmpresaUso() : usos.get(0);
			uso.login = login;
			uso.empresa = emp.getId();
			uso.usos++;
			return Store.save(uso);
		});
	}

	@Override
	public Vector<String> getAllowedCNPJ() throws RemoteException {
		return call(() -> {
			Vector<String> cnpjs = new Vector<String>();
			for (String[] row : Server.rows("cnpjs.csv")) {
				cnpjs.add(row[0]);
			}
			return cnpjs;
		});
	}

	@Override
	public Hashtable<String, CNPJData> getAllCNPJData() throws RemoteException {
		return call(() -> {
			Hashtable<String, CNPJData> data = new Hashtable<String, CNPJData>();
			for (String[] row : Server.rows("cnpjs.csv")) {
				data.put(row[0], new CNPJData(row[0], row[1]));
			}
			return data;
		});
	}

	@Override
	public List<Emails> getAllEmails() throws RemoteException {
		return call(() -> Store.list("SELECT e FROM Emails e ORDER BY e.id"));
	}

	@Override
	public void saveEmail(Emails email) throws RemoteException {
		call(() -> Store.save(email));
	}

	@Override
	public void removeEmail(Emails email) throws RemoteException {
		call(() -> {
			Store.remove(Emails.class, email.getId());
			return null;
		});
	}

	@Override
	public List<SMTPInfo> getAllSMTPAccounts() throws RemoteException {
		return call(() -> Store.list("SELECT s FROM SMTPInfo s"));
	}

	@Override
	public void sendMessage(String nameaccount, SMTPMessage message) throws RemoteException {
		call(() -> {
			Mailer.send(nameaccount, message);
			return null;
		});
	}

	@Override
	public String makeQuery(String key, String cnpj, Hashtable<String, String> props) throws RemoteException {
		return call(() -> Sefaz.makeQuery(key, cnpj, props));
	}

	@Override
	public List<OpClientLog> getLastsOps(String login, Date date) throws RemoteException {
		return call(() -> Sefaz.lastOps(login, date));
	}

	@Override
	public File createZipFile(Vector<String> cnpjsemit, Vector<String> cnpjsdest, Date d1, Date d2, Hashtable<String, String> props) throws RemoteException {
		return call(() -> Documents.zip(cnpjsemit, cnpjsdest, d1, d2, props));
	}

	@Override
	public File createRelatorio(Hashtable<String, Object> params) throws RemoteException {
		return call(() -> Documents.relatorio(params));
	}

	@Override
	public byte[] downloadFile(File file) throws RemoteException {
		return call(() -> Files.readAllBytes(file.toPath()));
	}

	@Override
	public byte[] downloadPDF(String id) throws RemoteException {
		return call(() -> Documents.danfe(xml(id)));
	}

	@Override
	public void registry(ListenerXMLInfo listener) throws RemoteException {
		Notifier.add(listener);
	}
}
