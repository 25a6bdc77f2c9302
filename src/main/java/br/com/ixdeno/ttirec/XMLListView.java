/*
 * Shows XML records in a table and re-queries them from a filter bar. Buscar reads the date range
 * (today, or the two pickers), calls TTIRecClient.findXML with the emitter and recipient CNPJ set
 * through the setters, and stores the result in ClientSession as the selected list. It then calls
 * restart, which rebuilds the table from that session list. Before the first search, the table
 * shows the session's selected list as it was when the view was constructed.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.datamodel.TableContetProvider;
import br.com.ixdeno.ttirec.datamodel.TableLabelProvider;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class XMLListView extends ViewPart {

	public static String ID = "XMLListView.view";

	private TableViewer tableviewer;
	/**
	 * Read once when the view is constructed; restart replaces it with the session's current list.
	 */
	private List<XMLInfo> infos = ClientSession.getInstance().getSelected();
	private DateTime dateIni;
	private DateTime dateFim;
	private Text numero;
	private Text serie;
	private Button checkinterval;
	private Button checktoday;
	/**
	 * Set only through setCnpjemit and setCnpjdest; if neither is called before Buscar, findXML
	 * receives null for both.
	 */
	private String cnpjemit;
	private String cnpjdest;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		GridLayout parentgl = new GridLayout(1,false);
		parent.setLayout(parentgl);
		IContentProvider provider = new TableContetProvider(infos);
		TableLabelProvider labelProvider = new TableLabelProvider();
		Group query = new Group(parent, SWT.BORDER);
		// Nine columns for seven controls (two radios, two labels, two pickers and the button), so
		// the whole filter stays on one row.
		GridLayout grid = new GridLayout(9, false);
		query.setLayout(grid);
		query.setText("Filtro");
		checktoday = new Button(query, SWT.RADIO);
		checktoday.setText("Hoje");
		// Radio buttons in the same parent are exclusive in SWT. "Hoje" starts selected, so the
		// pickers are ignored until "Periodo" is chosen.
		checktoday.setSelection(true);
		checkinterval = new Button(query, SWT.RADIO);
		checkinterval.setText("Periodo");
		Label li = new Label(query, SWT.NONE);
		li.setText("Data de Inicio");
		dateIni = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);
		Label lf = new Label(query, SWT.NONE);
		lf.setText("Data de Fim");
		dateFim = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);
		Button button = new Button(query, SWT.BORDER);
		button.setText("Buscar");
		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Date d1 = null;
				Date d2 = null;
				// Today mode uses the current instant, time of day included, for both bounds;
				// period mode builds local-midnight dates from the pickers.
				if (getChecktoday().getSelection()) {
					d1 = Calendar.getInstance().getTime();
					d2 = Calendar.getInstance().getTime();
				} else {
					 // DateTime gives the full year, while this Date constructor counts years from
					 // 1900; both use zero-based months, so only the year is shifted.
					 d1 = new Date(getDateIni().getYear()-1900, getDateIni().getMonth(), getDateIni().getDay());
					 d2 = new Date(getDateFim().getYear()-1900, getDateFim().getMonth(), getDateFim().getDay());
				}
				System.out.println(d1.toGMTString());
				System.out.println(d2.toGMTString());
				System.out.println(cnpjemit);
				System.out.println(cnpjdest);
				// The result replaces the shared session list, so other readers of ClientSession
				// see it too, before restart refreshes this table.
				List<XMLInfo> selected = TTIRecClient.getInstance().findXML(cnpjemit,cnpjdest,
						null,d1, d2, -1, -1, -1,null);
				ClientSession.getInstance().setSelected(selected);
				restart();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		// The content provider is built around the infos list as it is here; setInput(this)
		// triggers the first fill, and restart later swaps providers instead of changing the
		// input.
		tableviewer = new TableViewer(parent);
		tableviewer.setContentProvider(provider);
		tableviewer.setLabelProvider(labelProvider);
		Table table = tableviewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Fixed size hint of 800 by 600 pixels for the table.
		GridData gd = new GridData(800, 600);
		table.setLayoutData(gd);
		tableviewer.setColumnProperties(labelProvider.initColumnProp(table));
		tableviewer.setInput(this);
		// Registering the viewer as the site's selection provider makes table selections visible
		// to the workbench selection service.
		getSite().setSelectionProvider(tableviewer);
	}

	public TableViewer getTableviewer() {
		return tableviewer;
	}

	public void setFocus() {

	}

	/**
	 * Rereads the session list and installs a new TableContetProvider for it before refresh,
	 * because the current provider was built around the previous list.
	 */
	public void restart() {
		System.out.println("Restartando!");
		infos = ClientSession.getInstance().getSelected();
		IContentProvider provider = new TableContetProvider(infos);
		tableviewer.setContentProvider(provider);
		tableviewer.refresh();
	}

	public DateTime getDateIni() {
		return dateIni;
	}

	public DateTime getDateFim() {
		return dateFim;
	}
	
	public Button getCheckinterval() {
		return checkinterval;
	}

	public Button getChecktoday() {
		return checktoday;
	}

	public String getCnpjemit() {
		return cnpjemit;
	}

	public void setCnpjemit(String cnpjemit) {
		this.cnpjemit = cnpjemit;
	}

	public String getCnpjdest() {
		return cnpjdest;
	}

	public void setCnpjdest(String cnpjdest) {
		this.cnpjdest = cnpjdest;
	}
	
	
}
