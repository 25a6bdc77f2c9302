/*
 * Opens the history dialog for one XMLInfo record when the associated widget is selected. The
 * record is fixed at construction, and the dialog is parented to the active workbench window's
 * shell and shown modally.
 */
package br.com.ixdeno.ttirec.events;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.dialog.HistoryDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Classe que define o evento para abertura do histórico de uma nota.
 * 
 */
public class HistorySelectionEvent implements SelectionListener {

	/**
	 * This is the record whose history the dialog will show on every selection of this listener.
	 */
	private XMLInfo info;

	/**
	 * 
	 * @param info
	 */
	public HistorySelectionEvent(XMLInfo info) {
		super();
		this.info = info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// The second constructor argument is passed as null, and the dialog gets only the parent
		// shell and the record.
		HistoryDialog hd = new HistoryDialog(window.getShell(), null, this.info);
		// Blocking on open makes open() return only after the user closes the dialog.
		hd.setBlockOnOpen(true);
		hd.open();
	}

}
