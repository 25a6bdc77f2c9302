/*
 * Turns the account list from TTIRecClient into EmailData rows for a table viewer. The constructor
 * fetches all accounts once and converts each one. getElements then returns that snapshot whatever
 * the input is, so new data appears only when a new provider is set or setEmails replaces the
 * list.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Emails;
import br.com.ixdeno.ttirec.data.EmailData;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EmailTableContentProvider implements IStructuredContentProvider {

	private Vector<EmailData> emails = new Vector<EmailData>();

	/**
	 * Both empresa and name take the account's emailid, so the Nome and Empresa columns show the
	 * same text. Apagar becomes "true" or "false" through string concatenation.
	 */
	public EmailTableContentProvider() {
		List<Emails> list = TTIRecClient.getInstance().getAllEmails();
		for (Emails email : list)  {
			EmailData ed = new EmailData();
			ed.setId(email.getId());
			ed.setEmpresa(email.getEmailid());
			ed.setName(email.getEmailid());
			ed.setUser(email.getUsuario());
			ed.setServer(email.getServidorpop3());
			ed.setType(email.getProtocolo());
			ed.setApagar(email.isDeleteemail()+"");
			ed.setNomecaixa(email.getInboxname());
			this.emails.add(ed);
		}
	}
	public Object[] getElements(Object inputElement) {
		return this.emails.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Vector<EmailData> getEmails() {
		return this.emails;
	}

	/**
	 * Replaces the list that getElements returns; the viewer shows it on its next refresh.
	 */
	public void setEmails(Vector<EmailData> emails) {
		this.emails = emails;
	}

}
