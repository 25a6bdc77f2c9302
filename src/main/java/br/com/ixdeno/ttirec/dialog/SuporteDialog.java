/*
 * Shows a small, fixed-size support contact window: a centred title, phone and e-mail text in
 * large bold Verdana, and a Fechar button that closes it.
 */
package br.com.ixdeno.ttirec.dialog;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SuporteDialog extends ApplicationWindow {

	private static final long serialVersionUID = 1L;
	private Shell parentShell;

	public SuporteDialog(Shell parentShell) {
		super(parentShell);
		this.parentShell = parentShell;
		// With only SWT.TITLE the shell has no close box or resize border, so the Fechar button is
		// the way to close it.
		setShellStyle(SWT.TITLE);
	}
	
	protected Point getInitialSize() {
		return new Point(330, 170);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		// Requires a non-null parent shell. The x position is half the parent's width minus 200,
		// so a 1000-pixel-wide parent gives x = 300; y is fixed at 170.
		return new Point(this.parentShell.getSize().x /2 -200, 170);
	}
	
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);

		super.configureShell(shell);
		shell.setText("Contato Suporte");
	}

	protected Control createContents(Composite parent) {

		GridLayout gl = new GridLayout(1, false);
		parent.setLayout(gl);
		
		GridData gd_title = new GridData();
		gd_title.horizontalAlignment = SWT.CENTER;
		Label labeltitle = new Label(parent, SWT.NONE);
		labeltitle.setText("Contato para Suporte");
		// Each label creates its own Font, which SWT does not free with the label; they are
		// disposed with the window.
		labeltitle.setFont(new Font(labeltitle.getDisplay(), "Verdana", 18, SWT.BOLD));
		// Centres the title within the single grid column.
		labeltitle.setLayoutData(gd_title);
		
		Label labelpabx = new Label(parent, SWT.NONE);
		labelpabx.setText("PABX: (00) 0000-0000      \n"+"            (00) 00000-0000             ");
		labelpabx.setFont(new Font(labeltitle.getDisplay(), "Verdana", 16, SWT.BOLD));
		
		Label labeleemail = new Label(parent, SWT.NONE);
		labeleemail.setText("Email: suporte@empresa.example");
		labeleemail.setFont(new Font(labeltitle.getDisplay(), "Verdana", 16, SWT.BOLD));
		parent.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				labeltitle.getFont().dispose();
				labelpabx.getFont().dispose();
				labeleemail.getFont().dispose();
			}
		});
		
		
		GridData gdsep = new GridData();
		gdsep.widthHint = 300;
		
		
		GridData gd_btn = new GridData();
		gd_btn.horizontalAlignment = SWT.CENTER;
		gd_btn.widthHint = 150;
		Button sair = new Button(parent, SWT.BORDER);
		sair.setText("Fechar");
		sair.setLayoutData(gd_btn);
		sair.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				SuporteDialog.this.close();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		// Gives the Fechar button initial focus, so keyboard activation closes the window.
		sair.setFocus();
		
		return parent;

	}
	
}
