/*
 * A small window that lists each CNPJ of the logged-in user, with its name from TTIRecClient, in a
 * read-only combo. Continuar stores the chosen CNPJ and closes the window, and the caller then
 * reads it through cnpj().
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.util.Hashtable;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CNPJDialog extends ApplicationWindow {

	private static final long serialVersionUID = 1L;

	private ComboViewer recipientcnpj;

	/**
	 * Holds the chosen CNPJ, or null when the window closed without a choice.
	 */
	private String cnpj;

	private Shell parentShell;

	public CNPJDialog(Shell parentShell)	{
		super(parentShell);
		this.parentShell = parentShell;
		this.setShellStyle(SWT.TITLE);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(348, 111);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// A parent 1000 pixels wide puts the left edge at 500 - 130 = 370, 200 pixels down.
		return new Point(parentShell.getSize().x / 2 - 130, 200);
	}

	@Override
	protected void configureShell(Shell shell) {
		// Removes any menu or menu bar before the base class configures the shell.
		shell.setMenu(null);
		shell.setMenuBar(null);
		super.configureShell(shell);
		shell.setText("Selecione CNPJ ");
	}

	@Override
	protected Control createContents(final Composite parent) {
		// Reset each time the contents are built, so a reopened window does not report an earlier
		// choice.
		cnpj = null;

		final GridLayout gl = new GridLayout(1, false);
		parent.setLayout(gl);

		recipientcnpj = new ComboViewer(parent, SWT.READ_ONLY);

		Usuario user = ClientSession.getInstance().getUser();
		Hashtable<String, CNPJData> allcnpjdata = TTIRecClient.getInstance().getAllCNPJData();
		if (user != null) {
			// Each user CNPJ is looked up in the table of all CNPJ data, and the item shows its
			// number and name.
			for (String c : user.getCnpjs()) {
				CNPJData cnpjdata = allcnpjdata.get(c);
				recipientcnpj.add(cnpjdata.getCnpj() + ": " + cnpjdata.getXName());
			}
		}

		Button b = new Button(parent, SWT.BORDER);
		b.setText("Continuar");
		b.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex is -1 when the combo holds no items: the window closes with no
				// CNPJ chosen, as the shell has no close button.
				if (recipientcnpj.getCombo().getSelectionIndex() < 0) {
					close();
					return;
				}
				final String item = recipientcnpj.getCombo().getItem(
						recipientcnpj.getCombo().getSelectionIndex());
				// items are "cnpj: name"; keep only the cnpj part
				cnpj = item.split(":")[0];
				close();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Preselects the first CNPJ, so Continuar returns it unless the user picks another one.
		recipientcnpj.getCombo().select(0);

		return parent;
	}
	
	/**
	 * Meant to be read after the window closes; it returns null if nothing was chosen.
	 */
	public String cnpj() {
		return cnpj;
	}
}
