/*
 * Supplies the rows of the history table. The constructor asks the TTIRecClient singleton for the
 * XMLLogHistory list of the given XMLInfo, and getElements returns that list as an array, whatever
 * input the viewer passes.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLLogHistory;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class HistoryTableContentProvider implements IStructuredContentProvider {

	private List<XMLLogHistory> history;
	private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private XMLInfo info;
	
	public HistoryTableContentProvider(XMLInfo info) {
		this.info = info;
		this.history = TTIRecClient.getInstance().findHistory(info);
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getElements(Object inputElement) {
		// The list is fetched only once, in the constructor; this call just converts it to an
		// array.
		return this.history.toArray();
	}

}
