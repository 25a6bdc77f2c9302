/*
 * Shows a captcha image read from a fixed file path, with a text field for the answer, a confirm
 * button, a hidden progress bar and a status label. Confirming sends the key, the typed code and
 * the CNPJ to the TTIRecClient singleton, then reveals the progress bar and shows
 * "Processando...". A RemoteException opens an error dialog instead and leaves the progress bar
 * hidden.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CaptchaDialog extends ApplicationWindow{	
	protected Object result;
	protected Shell shell;
	private Shell parentShell;
	/**
	 * Key string, parsed in configureShell for the title and sent with the typed code on confirm.
	 */
	private String keyxml;
	private ProgressBar pbar;
	private Label status;
	private ComboViewer recipientcnpj;
	private String cnpj;

	public CaptchaDialog(Shell parentShell, String keyxml,String cnpj) {
		super(parentShell);
		this.parentShell = parentShell;
		this.keyxml = keyxml;
		this.cnpj = cnpj;
		setShellStyle(SWT.TITLE);		
	}

	/**
	 * Return the initial size of the window.
	 */
	protected Point getInitialSize() {
		return(new Point(250, 300));
	}		

	@Override
	protected Point getInitialLocation(Point initialSize) {		
		// Places the window 130 pixels left of the parent's horizontal middle, e.g. a parent 1000
		// pixels wide gives x = 370.
		return(new Point(parentShell.getSize().x/2 - 130, 100));
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);		
		super.configureShell(shell);				
		KeyXmlManager key = new KeyXmlManager(keyxml);		
		// KeyXmlManager parses the key; its series and number form the title.
		shell.setText("Codigo NF-e: "+key.getSerie()+" - "+key.getNumeroNota());
	}

	/**
	 * Returns null if the file cannot be opened or decoded. The stream is closed in a separate
	 * try, so a failed close still returns the decoded image. Needs the shell to exist, since the
	 * Image is created on its display.
	 */
	public Image loadCaptcha(String filename){
		File file = new File(filename);
		InputStream stream = null;
		Image image = null;
		try {
			stream = new FileInputStream(file);
			image = new Image(getShell().getDisplay(),stream);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		try{
			if (stream != null) stream.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	@Override
	protected Control createContents(Composite parent) {

		GridLayout layout = new GridLayout(1,false);
		parent.setLayout(layout);

		Label lblNewLabel = new Label(parent, SWT.NONE);
		lblNewLabel.setText("New Label");

		Image capt = loadCaptcha("C:\\captcha.png");
		lblNewLabel.setImage(capt);

		final Text code = new Text(parent, SWT.BORDER);

		Button confirm = new Button(parent, SWT.NONE);
		confirm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try{
					TTIRecClient.getInstance().settingCode(keyxml, code.getText(),cnpj);

					// pbar and status are assigned further down in createContents, before any
					// click can happen.
					pbar.setVisible(true);
					status.setText("Processando...");

				}catch (RemoteException e1) {
					e1.printStackTrace();
					MessageDialog.openError(getShell(), "Captcha", e1.getLocalizedMessage());
				}
			}					
		});	
		confirm.setText("Confirmar");

		pbar = new ProgressBar(parent, SWT.INDETERMINATE);
		pbar.setVisible(false);

		status = new Label(parent, SWT.NONE);
		// The blank text gives the label a width at the first layout, so later status text has
		// room.
		status.setText("                         ");
		return parent;
	}
}
