/*
 * Builds the Extrator XML form and hands it to a background job. createPartControl creates the
 * widgets, fills the two source lists from the session user's CNPJs and from the client's company
 * list, and wires the buttons. The widgets are the only state this view holds. Extrair passes the
 * view itself, together with the display, to a new CreateXMLJobDelegator. The getters expose the
 * live widgets and return null until createPartControl has run.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.ttirec.dialog.BuscaEmpressas;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;
import br.com.ixdeno.ttirec.ttiuirap.jobs.impl.CreateXMLJobDelegator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * Extrator XML: period, XML type (NF-e/CT-e), recipients and suppliers. CreateXMLJobDelegator reads
 * every item of the two "selected" lists; a double click on a company list adds the item to the
 * list beside it, a double click on a selected item removes it.
 */
public class ExtractorView extends ViewPart {
	public static final String ID = ExtractorView.class.getCanonicalName();
	private List selcnpjsemits;
	private List selcnpjsdest;
	private List listcnpjsdest; //LISTA DE TODOS CNPJS DESTINATARIOS - CNPJS DA CONTA
	private List listcnpjsemits; //EMPRESAS FORNECEDORAS MAIS USADAS
	private DateTime dateIni;
	private DateTime dateFim;
	private Combo xmltype;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, true));

		Group groupdata = new Group(parent, SWT.NONE);
		groupdata.setText("Periodo");
		// Seven columns put both date labels and pickers, the type label and combo, and the
		// Extrair button on a single row.
		groupdata.setLayout(new GridLayout(7, false));
		new Label(groupdata, SWT.NONE).setText("Data de Inicio");
		dateIni = new DateTime(groupdata, SWT.BORDER | SWT.DROP_DOWN);
		new Label(groupdata, SWT.NONE).setText("Data de Fim");
		dateFim = new DateTime(groupdata, SWT.BORDER | SWT.DROP_DOWN);

		new Label(groupdata, SWT.NONE).setText("Tipo XML");
		xmltype = new Combo(groupdata, SWT.READ_ONLY);
		xmltype.add("NF-e");
		xmltype.add("CT-e");
		// NF-e is index 0, so the combo always starts with a selection, and the read-only style
		// means only these two texts can be chosen.
		xmltype.select(0);

		Button btnExtrair = new Button(groupdata, SWT.BORDER);
		btnExtrair.setText("Extrair");

		Group groupsel = new Group(parent, SWT.NONE);
		groupsel.setText("Seleção de Empresas");
		// Four columns make the four header labels the first row, so each list created below falls
		// under its own label in the same order.
		groupsel.setLayout(new GridLayout(4, false));
		groupsel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		new Label(groupsel, SWT.NONE).setText("Lista de Empresas Receptoras");
		new Label(groupsel, SWT.NONE).setText("Receptoras Selecionadas");
		new Label(groupsel, SWT.NONE).setText("Lista de Empresas Fornecedoras");
		new Label(groupsel, SWT.NONE).setText("Fornecedores Selecionados");

		listcnpjsdest = new List(groupsel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		selcnpjsdest = new List(groupsel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		listcnpjsemits = new List(groupsel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		selcnpjsemits = new List(groupsel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// All four lists get the same 200 by 200 hint and grab extra space, so they share any
		// width and height the view gains.
		for (List list : new List[] { listcnpjsdest, selcnpjsdest, listcnpjsemits, selcnpjsemits }) {
			GridData gdlist = new GridData(SWT.FILL, SWT.FILL, true, true);
			gdlist.heightHint = 200;
			gdlist.widthHint = 200;
			list.setLayoutData(gdlist);
		}
		// Three empty labels fill the first three cells of the next row, so the search button
		// lands in the fourth column, under the selected suppliers list.
		new Label(groupsel, SWT.NONE);
		new Label(groupsel, SWT.NONE);
		new Label(groupsel, SWT.NONE);
		Button maisempressas = new Button(groupsel, SWT.BORDER);
		maisempressas.setText("Procurar Empresas");

		// The user and the CNPJ table are read once, at creation. Later changes to either do not
		// appear until the view is created again.
		Usuario user = ClientSession.getInstance().getUser();
		Hashtable<String, CNPJData> allcnpjdata = TTIRecClient.getInstance().getAllCNPJData();
		// "Todas" is added first to both source lists, so it sits at index 0 and can be moved to a
		// selected list like any company entry.
		listcnpjsdest.add("Todas");
		for (String c : user.getCnpjs()) {
			CNPJData cnpjdata = allcnpjdata.get(c);
			// Entries take the form "CNPJ: name". Suppliers and searched companies use the same
			// format, so the indexOf checks catch the same company arriving from either source.
			listcnpjsdest.add(cnpjdata.getCnpj() + ": " + cnpjdata.getXName());
		}
		listcnpjsemits.add("Todas");
		for (Empresa emp : TTIRecClient.getInstance().empresasLFU(user.getId())) {
			listcnpjsemits.add(emp.getCnpj() + ": " + emp.getNome());
		}

		addMove(listcnpjsdest, selcnpjsdest);
		addMove(listcnpjsemits, selcnpjsemits);

		maisempressas.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog starts with an empty list and the emitter type. It blocks until it is
				// closed, so getEmpresas is read only after the user has finished with it.
				BuscaEmpressas dialoglist = new BuscaEmpressas(getSite().getShell(), new ArrayList<>(), Empresa.TIPO_EMPRESA.EMITENTE);
				dialoglist.setBlockOnOpen(true);
				dialoglist.open();
				Vector<Empresa> listempresasel = dialoglist.getEmpresas();
				// A null result leaves the selected suppliers as they are.
				if (listempresasel == null) {
					return;
				}
				// Found companies go straight into the selected suppliers, and any entry whose
				// text is already there is skipped; the source list is not changed.
				for (Empresa emp : listempresasel) {
					if (selcnpjsemits.indexOf(emp.getCnpj() + ": " + emp.getNome()) < 0)
						selcnpjsemits.add(emp.getCnpj() + ": " + emp.getNome());
				}
			}
		});

		// The display is taken once, at creation, and passed to every job that Extrair starts.
		final Display display = getSite().getShell().getDisplay();
		btnExtrair.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TTIJobFactory.executeUserJob("extrair XML...", new CreateXMLJobDelegator(display, ExtractorView.this), false);
			}
		});
	}

	/** A double click on from adds its item to selected; a double click on selected removes it. */
	private void addMove(final List from, final List selected) {
		// widgetDefaultSelected is the List's default-selection event (double click or Enter), so
		// a single click only highlights an entry.
		from.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				String item = from.getItem(from.getSelectionIndex());
				// indexOf compares the whole text, so each entry appears at most once in selected,
				// and adding it does not take it out of from.
				if (selected.indexOf(item) < 0)
					selected.add(item);
			}
		});
		selected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Removal works by the highlighted index, and the entry stays in its source list,
				// so it can be added again.
				selected.remove(selected.getSelectionIndex());
			}
		});
	}

	@Override
	public void setFocus() {
	}

	/**
	 * These return the live widgets rather than values, so callers see their current state and, as
	 * SWT requires, must read them on the UI thread.
	 */
	public DateTime getDateIni() {
		return dateIni;
	}

	public DateTime getDateFim() {
		return dateFim;
	}

	public List getSelcnpjsemits() {
		return selcnpjsemits;
	}

	public List getSelcnpjsdest() {
		return selcnpjsdest;
	}

	public List getListcnpjsdest() {
		return listcnpjsdest;
	}

	public Combo getXmltype() {
		return xmltype;
	}
}
