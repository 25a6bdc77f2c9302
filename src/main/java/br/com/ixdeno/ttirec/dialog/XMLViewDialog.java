package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.rmi.RemoteException;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class XMLViewDialog extends ApplicationWindow {

	private static final long serialVersionUID = 1L;
	private Browser browser;
	private XMLInfo info;

	public XMLViewDialog(XMLInfo info, Shell parentShell) {
		super(parentShell);
		// This clears the menus of the parent shell, not of this dialog's own shell.
		parentShell.setMenu(null);
		parentShell.setMenuBar(null);
		this.info = info;
		setShellStyle(SWT.TITLE | SWT.RESIZE);
	}
	
	protected Point getInitialSize() {
		return new Point(800, 640);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("XML");
		shell.setMenu(null);
		shell.setMenuBar(null);
	}

	protected Control createContents(Composite parent) {
		String xml = null;
		try {
			// A RemoteException shows its message, a null result an empty page.
			xml = TTIRecClient.getInstance().findXML(info.getId());
		} catch (RemoteException e) {
			e.printStackTrace();
			xml = "Problemas buscando o XML: " + e.getLocalizedMessage();
		}
		if (xml == null) {
			xml = "";
		}
		// Ampersands and angle brackets are escaped so the browser shows the XML as text, entity
		// references included, instead of parsing it as HTML.
		xml = xml.replaceAll("&", "&amp;");
		xml = xml.replaceAll("<", "&lt;");
		xml = xml.replaceAll(">", "&gt;");
		browser = new Browser(parent, SWT.NONE);
		browser.setText(xml);
		
		return parent;
	}
}
