/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.manager;

import br.com.ixdeno.cterec.emailsender.SMTPMessage;
import br.com.ixdeno.cterec.notifier.ListenerXMLInfo;
import br.com.ixdeno.cterec.persistence.Emails;
import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.SMTPInfo;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLLogHistory;
import br.com.ixdeno.sefaz.remote.CNPJData;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The TTIRec server, bound as "ttirec" on the RMI registry.
 */
public interface TTIRecManager extends Remote {

	Usuario findUser(String login, String pass) throws RemoteException;

	void saveUser(Usuario user) throws RemoteException;

	Hashtable<String, Object> genericCall(Hashtable<String, Object> params) throws RemoteException;

	List<XMLInfo> findXMLInfo(String cnpjEmit, String cnpjDest, Date d1, Date d2, Hashtable<String, Object> props) throws RemoteException;

	Vector<XMLInfo> findXML(String id, Hashtable<String, String> props) throws RemoteException;

	String findXML(String id) throws RemoteException;

	String findXMLProtocol(String id) throws RemoteException;

	List<XMLLogHistory> findHistory(XMLInfo info) throws RemoteException;

	void reprocess(String id) throws RemoteException;

	List<Empresa> getAllEmpresas() throws RemoteException;

	List<Empresa> getAllDestEmpresas() throws RemoteException;

	List<Empresa> getAllEmitEmpresas() throws RemoteException;

	List<Empresa> getAlphabetialEmitEmpresas(String interval) throws RemoteException;

	List<Empresa> getEmpresasAssoc(Empresa emp) throws RemoteException;

	List<Empresa> findEmpresa(String cnpj, String razaosocial, Hashtable<String, Object> params) throws RemoteException;

	List<Empresa> empresasLFU(String login) throws RemoteException;

	void registerEmpresaLFU(String login, Empresa emp) throws RemoteException;

	Vector<String> getAllowedCNPJ() throws RemoteException;

	Hashtable<String, CNPJData> getAllCNPJData() throws RemoteException;

	List<String> getSets() throws RemoteException;

	List<Emails> getAllEmails() throws RemoteException;

	void saveEmail(Emails email) throws RemoteException;

	void removeEmail(Emails email) throws RemoteException;

	List<SMTPInfo> getAllSMTPAccounts() throws RemoteException;

	void sendMessage(String nameaccount, SMTPMessage message) throws RemoteException;

	String makeQuery(String key, String cnpj, Hashtable<String, String> props) throws RemoteException;

	List<OpClientLog> getLastsOps(String login, Date date) throws RemoteException;

	File createZipFile(Vector<String> cnpjsemit, Vector<String> cnpjsdest, Date d1, Date d2, Hashtable<String, String> props) throws RemoteException;

	File createRelatorio(Hashtable<String, Object> params) throws RemoteException;

	byte[] downloadFile(File file) throws RemoteException;

	byte[] downloadPDF(String id) throws RemoteException;

	void registry(ListenerXMLInfo listener) throws RemoteException;
}
