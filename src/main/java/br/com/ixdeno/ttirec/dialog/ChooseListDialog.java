/*
 * Lets the user search users by login and name fragments and pick one by double-clicking a table
 * row. The Procurar button builds a query string from both fields and runs it through the
 * TTIRecClient singleton. It then swaps the result into the table's content provider; a null or
 * empty result shows an error and clears the table. A double-click stores the row's data object,
 * readable afterwards through getSelected, and closes the window. If no row is selected, it shows
 * a notice and the window stays open.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ChooseListDialog extends ApplicationWindow{	
	private TableViewer tableelement;
	private List<Object> elements;
	/**
	 * Data object of the chosen row; null until a double-click finds a selected row.
	 */
	private Object selected;
	private Shell parentShell;
	private Text textLogin;
	private Text textNome;
	/**
	 * Optional text placed in the login field once the contents are built; it does not start a
	 * search.
	 */
	private String prelogin;

	public ChooseListDialog(Shell parentShell,List<Object> elements,String prelogin) {
		super(parentShell);
		this.parentShell = parentShell;		
		this.elements  = elements;
		this.prelogin = prelogin;
		setShellStyle(SWT.CLOSE | SWT.TITLE);
	}

	/**
	 * Return the initial size of the window.
	 */
	protected Point getInitialSize() {
		return(new Point(500, 400));
	}		

	@Override
	protected Point getInitialLocation(Point initialSize) {		
		// Places the window 300 pixels left of the parent's horizontal middle, e.g. a parent 1000
		// pixels wide gives x = 200.
		return(new Point(parentShell.getSize().x/2 - 300, 50));
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);		
		super.configureShell(shell);						
		shell.setText("Procurar Usuario");
	}

	@Override
	protected Control createContents(Composite parent) {

		GridLayout layout = new GridLayout(2,false);
		parent.setLayout(layout);
		
		// deslogin and the later deslabel are empty labels that fill grid cells, shifting the
		// controls after them by one cell in the two-column grid.
		Label deslogin = new Label(parent, SWT.NONE);
		Label lblLogin = new Label(parent, SWT.NONE);
		lblLogin.setText("Login");
		
		textLogin = new Text(parent, SWT.BORDER);
		GridData gd_textlogin = new GridData();
		gd_textlogin.widthHint = 150;
		textLogin.setLayoutData(gd_textlogin);
		
		Label lblNome = new Label(parent, SWT.NONE);
		lblNome.setText("Nome");
		
		textNome = new Text(parent, SWT.BORDER);
		GridData gd_textnome = new GridData();
		gd_textnome.widthHint = 300;
		textNome.setLayoutData(gd_textnome);

		Label deslabel = new Label(parent, SWT.NONE);
		
		Composite buttons = new Composite(parent, SWT.NONE);
		GridLayout layoutbuttons = new GridLayout(2,false);
		buttons.setLayout(layoutbuttons);

		tableelement = new TableViewer(parent);

		GridData tableData = new GridData();
		tableData.heightHint = 200;
		// The table spans both columns below the button row.
		tableData.horizontalSpan = 2;
		tableelement.getTable().setLayoutData(tableData);
		tableelement.getTable().setHeaderVisible(true);
		tableelement.getTable().setLinesVisible(true);

		ChooseTableLabelProvider labelprovider = new ChooseTableLabelProvider();
		ChooseTableContentProvider contentprovider = new ChooseTableContentProvider(elements);

		// The label provider sets up the table columns and returns their property names for the
		// viewer.
		tableelement.setColumnProperties(labelprovider.initColumnProp(tableelement.getTable()));
		tableelement.setContentProvider(contentprovider);
		tableelement.setLabelProvider(labelprovider);
		// setInput makes the viewer ask the content provider for its first rows.
		tableelement.setInput(this);

		Button search = new Button(buttons, SWT.BORDER);
		search.setText("Procurar");
		search.addSelectionListener(new SelectionListener() {
			
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// quotes are doubled so the typed text stays inside the string literals
				String query = "SELECT u from Usuario as u WHERE u.id like '%"+
				textLogin.getText().replace("'", "''")+"%' AND u.nome like '%"+
						textNome.getText().replace("'", "''")+"%'";
				
				List list = TTIRecClient.getInstance().findUsuarios(query);
				
				if(list==null || list.isEmpty()){
					MessageDialog.openError(parentShell, "Cadatro Usuario", "Usuario nao encontrado");					
					// The empty list replaces the rows, so the table is cleared instead of keeping
					// the previous search's rows.
					list = new ArrayList();
				}	
				ChooseTableContentProvider content = (ChooseTableContentProvider)tableelement.getContentProvider();
				content.setElements(list);
				// refresh makes the viewer read the new list from the content provider.
				tableelement.refresh();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {			
			}
		});

		Button exit = new Button(buttons, SWT.BORDER);
		exit.setText("Sair");
		exit.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {			
			}
		});

		tableelement.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Reset first, so that no selected row leaves null; with several rows selected,
				// the last one wins.
				setSelected(null);
				final TableItem[] selected = tableelement.getTable().getSelection();
				for (final TableItem item : selected) {
					System.out.println(item.getClass().getCanonicalName());
					setSelected(item.getData());					
				}
				if(getSelected()==null){
					MessageDialog.openInformation(getParentShell(), "Sele\u00e7\u00e3o", "Nenhum elemento selecionado");					
					// The window stays open for a choice.
					return;
				}else{
					close();
				}
				close();
			}
		});

		tableelement.getTable().setFocus();		
		
		if(this.prelogin!=null)
			textLogin.setText(prelogin);
		
		return super.createContents(parent);
	}

	public Object getSelected() {
		return selected;
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}

}
