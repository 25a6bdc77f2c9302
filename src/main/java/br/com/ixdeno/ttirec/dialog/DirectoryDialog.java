/*
 * Shows a window where the user picks a receiving company and sees the storage folder and
 * file-name pattern for its XML. createContents lays out a labelled group inside a two-column grid
 * and adds a selection listener to the company combo. That listener fills the folder and pattern
 * fields with fixed values for entries 1 and 2. Both fields stay editable text, so the user can
 * still change the filled values.
 */
package br.com.ixdeno.ttirec.dialog;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DirectoryDialog extends ApplicationWindow {
	public static String ID="DirectoryDialog";
	private Combo receipet;
	private Text pasta;
	private Button button;
	private Text formato;
	public DirectoryDialog(Shell parentShell) {
		super(parentShell);
	}
	/**
	 * Fixed 640 by 200 size, placed at 200,0 by getInitialLocation.
	 */
	protected Point getInitialSize() {
		return new Point(640, 200);
	}
	@Override
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}

	@Override
	protected void configureShell(Shell shell) {
		// Menu and menu bar are cleared before the superclass configures the shell, then the title
		// is set.
		shell.setMenu(null);
		shell.setMenuBar(null);
		super.configureShell(shell);
		shell.setText("Gerenciamento de diretorios");
	}
	
	@Override
	protected Control createContents(final Composite parent) {
		final Composite grid = new Composite(parent, SWT.NONE);
		// The outer grid has two columns; g2 makes the group span both and centres it.
		GridLayout gl = new GridLayout(2,false);
		grid.setLayout(gl);
		GridData g2 = new GridData();
		g2.horizontalSpan=2;
		g2.horizontalAlignment=SWT.CENTER;
		Group groupDados = new Group(grid, SWT.NONE);
		groupDados.setText("Armazenamento do XML");
		GridLayout ggl1 = new GridLayout(2, false);
		groupDados.setLayout(ggl1);
		groupDados.setLayoutData(g2);
		// The group's two-column layout pairs each label with the widget created after it. Adding
		// a widget out of order shifts every later label into the wrong column.
		new Label(groupDados, SWT.NONE).setText("Empresa Receptora");
		receipet = new Combo(groupDados, SWT.NONE);
		// Entry 0 "Selecione" is a placeholder. The listener maps entries by index, so reordering
		// the items changes which folder and pattern each one gets.
		receipet.add("Selecione");
		receipet.add("Empresa Receptora 1");
		receipet.add("Empresa Receptora 2");
		receipet.select(0);
		new Label(groupDados, SWT.NONE).setText("Pasta Armazenamento");
		pasta = new Text(groupDados, SWT.BORDER);   
		pasta.setLayoutData(new GridData(400, 20));
		new Label(groupDados, SWT.NONE).setText("Formato do nome do arquivo");
		formato = new Text(groupDados, SWT.BORDER);   
		formato.setLayoutData(new GridData(300, 20));
		button = new Button(groupDados, SWT.BORDER);
		button.setText("Confirmar");
		receipet.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Only indexes 1 and 2 change the fields; index 0 or any other value leaves the
				// current text in place.
				int index = receipet.getSelectionIndex();
				if (index==1) {
					pasta.setText("C:\\TTINFe\\Empressa1");
					// The pattern uses %name% placeholders. Entry 1 uses %cnpjemitente% where
					// entry 2 uses %cnpjdest%, and both end with %serie% and %numero%.
					formato.setText("NFe_%cnpjemitente%_%serie%_%numero%.xml");
				}
				if (index==2) {
					pasta.setText("C:\\TTINFe\\Empressa2");
					formato.setText("NFe_%cnpjdest%_%serie%_%numero%.xml");
				}
			}});
		
		
		// The parent, not the inner grid, is returned as the contents control.
		return parent;
	}
}
