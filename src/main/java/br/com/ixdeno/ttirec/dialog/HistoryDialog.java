/*
 * Opens a fixed-size window that lists the recorded history of one XML document in a three-column
 * table. createContents titles a group with the document's key, read through KeyXmlManager. It
 * then wires a TableViewer to HistoryTableContentProvider, which loads the rows once from
 * TTIRecClient, and to HistoryTableLabelProvider, which turns each XMLLogHistory into the number,
 * date and status cells. The columns are created before setInput, so the label provider has column
 * indexes to fill.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class HistoryDialog extends ApplicationWindow{
	
	public static String ID = "HistoryDialog";
	
	/**
	 * Header texts in column order. initColumnProp also returns this array as the viewer's column
	 * properties, so indexes 0, 1 and 2 match the columnIndex cases in the label provider.
	 */
	private String[] columnNames = new String[]{"Numero", "Data", "Status"};
	private TableViewer tableviewer;
	private XMLInfo info;
	
	/**
	 * Only info is kept, and both the rows and the group title come from it.
	 */
	public HistoryDialog(Shell parentShell, MessageDetail message, XMLInfo info) {
		super(parentShell);
		this.info = info;
	}

	protected Point getInitialSize() {
		return new Point(350, 400);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(300, 0);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);
		super.configureShell(shell);
		shell.setText("Historico do XML");
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite grid = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		grid.setLayout(gl);
		GridData g2 = new GridData();
		g2.grabExcessHorizontalSpace=true;
		g2.horizontalSpan=2;
		g2.horizontalAlignment = GridData.FILL;
		Group groupDados = new Group(grid, SWT.NONE);
		// The group title is built from the series and the note number that KeyXmlManager extracts
		// from the document's id.
		KeyXmlManager key = new KeyXmlManager(info.getId());
		String dadosnota = "Chave XML " +key.getSerie() + " - " +key.getNumeroNota();
		groupDados.setText("Historico do XML: " + dadosnota);
		GridLayout ggl = new GridLayout(2, false);
		groupDados.setLayout(ggl);
		groupDados.setLayoutData(g2);
		
		IContentProvider provider = new HistoryTableContentProvider(info);
		IBaseLabelProvider labelProvider = new HistoryTableLabelProvider();
		tableviewer = new TableViewer(groupDados);
		tableviewer.setContentProvider(provider);
		tableviewer.setLabelProvider(labelProvider);
		Table table = tableviewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData g3 = new GridData();
		g3.horizontalAlignment=GridData.FILL;
		g3.grabExcessHorizontalSpace=true;
		g3.horizontalSpan=2;
		g3.heightHint = 300;
		table.setLayoutData(g3);
		tableviewer.setColumnProperties(initColumnProp(table));
		// The input object is never read. The content provider ignores it and returns the history
		// it loaded in its constructor, so this call only starts the table fill.
		tableviewer.setInput(this);
		return parent;
	}
	
	/**
	 * Adds the three columns in the order of columnNames, with widths of 50, 120 and 120 pixels,
	 * all left-aligned.
	 */
	private String[] initColumnProp(Table table){
		TableColumn tc = new TableColumn(table, 16777300);
		tc.setText(columnNames[0]);
		tc.setWidth(50);
		tc.setAlignment(SWT.LEFT);
		
		TableColumn tc1 = new TableColumn(table, 16777300);
		tc1.setText(columnNames[1]);
		tc1.setWidth(120);
		tc1.setAlignment(SWT.LEFT);
		
		TableColumn tc3 = new TableColumn(table, 16777300);
		tc3.setText(columnNames[2]);
		tc3.setWidth(120);
		tc3.setAlignment(SWT.LEFT);
		return this.columnNames;
	}
}
