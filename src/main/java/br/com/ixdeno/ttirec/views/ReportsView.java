/*
 * Builds a report screen with two groups. The period group has start and end dates, a read-only
 * report-type combo and a generate button; the selection group has a list of the user's receiving
 * companies, a list of chosen receivers and a viewer of chosen supplier companies. Rows move
 * between lists by text drag and drop: the drag source packs the selected rows into one
 * "|"-separated string, and each drop target splits it and adds the rows it does not already show.
 * Supplier rows are backed by a Vector of Empresa held as the viewer's input, which the drop,
 * removal and search handlers edit in step with the list widget.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.ttirec.dialog.BuscaEmpressas;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;
import br.com.ixdeno.ttirec.ttiuirap.jobs.impl.GenerateReportJobDelegator;
import br.com.ixdeno.ttirec.util.ListSelectionPosition;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

@SuppressWarnings("restriction")
public class ReportsView extends ViewPart {
	/**
	 * The view ID is the fully qualified class name.
	 */
	public static final String ID = ReportsView.class.getCanonicalName();
	private List selcnpjsemits;
	private List selcnpjsdest;
	private List listcnpjsdest; //LISTA DE TODOS CNPJS DESTINATARIOS - CNPJS DA CONTA
	private DateTime dateIni;
	private DateTime dateFim;
	private Combo typereport;
	private Button maisempressas;
	/**
	 * Viewer over selcnpjsemits; its input Vector of Empresa is the supplier list's model, so
	 * element i of the vector matches row i of the widget.
	 */
	private ListViewer listvv;
	private Label labelfornselect;
	private Label labelforn;
	private Browser browserdown;
	private Label labeldest;
	private Label labeldestselect;
	private Group groupsel;
	public ReportsView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		GridLayout gridll = new GridLayout(1, true);
		parent.setLayout(gridll);

		GridLayout parentlayout = new GridLayout(2, false);

		GridData gd2 = new GridData();
		gd2.widthHint = 150;

		Group groupdata = new Group(parent, SWT.NONE);
		groupdata.setText("Periodo");
		// Eight columns put the period controls on one row: two label/date pairs, the type label
		// and combo, the button and a trailing empty label.
		groupdata.setLayout(new GridLayout(8, false));
		new Label(groupdata, SWT.NONE).setText("Data de Inicio");
		dateIni = new DateTime(groupdata, SWT.BORDER
				| SWT.DROP_DOWN);
		new Label(groupdata, SWT.NONE).setText("Data de Fim");
		dateFim = new DateTime(groupdata, SWT.BORDER | SWT.DROP_DOWN);

		new Label(groupdata, SWT.NONE).setText("Tipo Relatorio");
		typereport = new Combo(groupdata, SWT.READ_ONLY);
		typereport.add("NF-e com XML recebido");
		typereport.add("Quantidade de NF-e validadas detalhada");
		typereport.add("Quantidade de NF-e validadas ");
		// Starts on index 0, so the read-only combo holds a selection from the outset.
		typereport.select(0);
		
		Button btnGerar = new Button(groupdata, SWT.BORDER);
		btnGerar.setText("Gerar Relatorio");

		// Fills the eighth cell of the period row.
		new Label(groupdata, SWT.NONE);
		

		groupsel = new Group(parent, SWT.NONE);
		groupsel.setText("Seleção de Empresas");
		// Four columns: the four labels created next fill the first row and the four list and
		// button widgets fill the second, so creation order decides which label sits over which
		// widget.
		groupsel.setLayout(new GridLayout(4, false));
		GridData gdselect= new GridData();
		gdselect.verticalAlignment = SWT.FILL;
		gdselect.horizontalAlignment = SWT.FILL;
		gdselect.grabExcessHorizontalSpace = true;
		gdselect.grabExcessVerticalSpace = true;
		groupsel.setLayoutData(gdselect);


		GridData gdlist = new GridData();
		gdlist.heightHint = 200;
		gdlist.widthHint = 200;
		gdlist.verticalAlignment = SWT.FILL;
		gdlist.grabExcessHorizontalSpace = true;
		gdlist.horizontalAlignment = SWT.FILL;


		// Creation order sets the columns: receivers, chosen receivers, chosen suppliers, then the
		// column of the search button; the texts set afterwards do not change placement.
		labeldest = new Label(groupsel, SWT.NONE);
		labeldestselect = new Label(groupsel, SWT.NONE);
		labelfornselect = new Label(groupsel, SWT.NONE);
		labelfornselect.setText("Fornecedores Selecionados");
		labelforn = new Label(groupsel, SWT.NONE);
		labelforn.setText("Lista de Empresas Fornecedoras");


		labeldest.setText("Lista de Empresas Receptoras");
		labeldestselect.setText("Receptoras Selecionados");

		
		// The receiver list allows multi-selection, so one drag can carry several rows; the two
		// chosen lists are single-selection, and their drag-removal handlers read one selection
		// index.
		listcnpjsdest = new List(groupsel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		selcnpjsdest = new List(groupsel, SWT.BORDER | SWT.V_SCROLL| SWT.H_SCROLL);
		selcnpjsemits = new List(groupsel, SWT.BORDER | SWT.V_SCROLL| SWT.H_SCROLL);
		maisempressas = new Button(groupsel, SWT.BORDER);
		maisempressas.setText("Procurar Empresas");

		listvv = new ListViewer(selcnpjsemits);
		// Renders each Empresa as "cnpj: nome", the same form as the rows dragged from the
		// receiver list, so the text-based duplicate check on drop compares like with like; any
		// other object shows as empty text.
		listvv.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
		if (element instanceof Empresa) {
					Empresa emp = (Empresa) element;
					return emp.getCnpj() + ": "
							+ emp.getNome();
				}
				return "";
			}
		});
		listvv.setContentProvider(new ArrayContentProvider());
		// Starts with an empty Vector that the later handlers cast back from getInput and change
		// in place.
		listvv.setInput(new Vector<Empresa>());

		GridData gd_mais = new GridData(2048);
		gd_mais.verticalAlignment = SWT.TOP;
		maisempressas.setLayoutData(gd_mais);
		listcnpjsdest.setLayoutData(gdlist);

		GridData gdsel = new GridData();
		gdsel.widthHint = 200;
		gdsel.verticalAlignment = SWT.FILL;
		gdsel.grabExcessHorizontalSpace = true;
		gdsel.horizontalAlignment = SWT.FILL;
		gdsel.grabExcessVerticalSpace = true;
		selcnpjsdest.setLayoutData(gdsel);

		GridData gdsel1 = new GridData();
		gdsel1.widthHint = 200;
		gdsel1.verticalAlignment = SWT.FILL;
		gdsel1.grabExcessHorizontalSpace = true;
		gdsel1.horizontalAlignment = SWT.FILL;
		gdsel1.grabExcessVerticalSpace = true;
		selcnpjsemits.setLayoutData(gdsel1);

		// Row 0 is the literal "Todas", followed by one "cnpj: name" row per CNPJ of the logged-in
		// user, read from the client's table; with no user, only "Todas" is listed.
		Usuario user = ClientSession.getInstance().getUser();
		Hashtable<String, CNPJData> allcnpjdata = TTIRecClient.getInstance().getAllCNPJData();
		listcnpjsdest.add("Todas");
		if (user!=null) {
			String[] cnpjs = user.getCnpjs();
			for (String c : cnpjs) {
				CNPJData cnpjdata = allcnpjdata.get(c);
				listcnpjsdest.add(cnpjdata.getCnpj()+": "+ cnpjdata.getXName()); 
			}
		}
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		// The supplier list accepts text drops, moved or copied.
		DropTarget dtarget = new DropTarget(selcnpjsemits,DND.DROP_MOVE | DND.DROP_COPY);
		TextTransfer textTransfer = TextTransfer.getInstance();
		types = new Transfer[] { textTransfer };
		dtarget.setTransfer(types);
		dtarget.addDropListener(new DropTargetListener() {
			@Override
			public void dropAccept(DropTargetEvent event) {}
			@Override
			public void drop(DropTargetEvent event) {
				System.out.println("********* drop" + event.data);
				// Splits the dropped text on "|" and, for each non-blank entry not already a row,
				// creates an Empresa whose CNPJ is the text before the first ":" and whose name is
				// the trimmed rest; for example "123: ACME" gives CNPJ "123" and name "ACME". A
				// repeated entry shows a dialog instead, and the viewer is refreshed once after
				// the loop.
				String[] newcnpj = event.data.toString().split("\\|");
				String[] items = selcnpjsemits.getItems();
				Vector<String> vitems = new Vector<String>();
				for(String item:items){
					vitems.add(item);
				}
				for(String cnpj: newcnpj){
					if(!cnpj.trim().isEmpty())
						if(!vitems.contains(cnpj)) {
							// Added to the viewer's companies, so that its items and that list stay in step
							Empresa emp = new Empresa();
							emp.setCnpj(cnpj.split(":")[0]);
							emp.setNome(cnpj.substring(cnpj.indexOf(":") + 1).trim());
							((Vector<Empresa>) listvv.getInput()).add(emp);
						}
						else 
							MessageDialog.openConfirm(null, "Cadastro Usuarios","CNPJ ja registrado para o usuario:"+cnpj);
				}
				listvv.refresh();

			}

			@Override
			public void dragOver(DropTargetEvent event) {}

			@Override
			public void dragOperationChanged(final DropTargetEvent event) {}
			@Override
			public void dragLeave(final DropTargetEvent event) {}
			@Override
			public void dragEnter(final DropTargetEvent event) {}});


		DragSource dsourceremove = new DragSource(selcnpjsemits,DND.DROP_MOVE | DND.DROP_COPY);
		dsourceremove.setTransfer(types);
		dsourceremove.addDragListener(new DragSourceListener() {
			@Override
			public void dragStart(DragSourceEvent event) {}
			@Override
			public void dragSetData(DragSourceEvent event) {}
			@Override
			public void dragFinished(DragSourceEvent event) {
				// When a drag out of the supplier list ends, removes the selected row from the
				// widget and the same index from the input vector, keeping the two aligned by
				// position.
				int position = selcnpjsemits.getSelectionIndex();
				selcnpjsemits.remove(position);
				Vector<Empresa> empss = (Vector<Empresa>) listvv.getInput();
				empss.remove(position);
			}
		});

		final Transfer t[] = new Transfer[1];
		t[0] = TextTransfer.getInstance();
		// Dragging from the receiver list supplies the text that the drop targets split.
		DragSource dsource = new DragSource(listcnpjsdest, DND.DROP_MOVE | DND.DROP_COPY);
		dsource.setTransfer(types);
		dsource.addDragListener(new DragSourceListener() {
			@Override
			public void dragStart(DragSourceEvent event) {
			}
			@Override
			public void dragSetData(DragSourceEvent event) {
				System.out.println("dragSetData");
				String[] selected = listcnpjsdest.getSelection();
				String transferdata = "";
				for(String item:selected){
					// Prepends each selected row plus "|": selecting "A" then "B" yields "A|" and
					// then "B|A|", so rows arrive in reverse order with a trailing separator,
					// which split discards as a trailing empty string.
					transferdata=item+"|"+transferdata;
				}
				event.data=transferdata;
			}
			@Override
			public void dragFinished(DragSourceEvent event) {

			}
		});



		DropTarget dtarget1 = new DropTarget(selcnpjsdest,DND.DROP_MOVE | DND.DROP_COPY);
		textTransfer = TextTransfer.getInstance();
		t[0] = textTransfer;
		dtarget1.setTransfer(types);
		dtarget1.addDropListener(new DropTargetListener() {
			@Override
			public void dropAccept(DropTargetEvent event) {}
			@Override
			public void drop(DropTargetEvent event) {
				System.out.println("********* drop" + event.data);
				// This exact text arises when "Todas" alone is dragged; every row of the receiver
				// list, "Todas" itself included, is then added instead of the dragged text.
				if(event.data.toString().equals("Todas|")){
					String[] newcnpj = listcnpjsdest.getItems();
					String[] items = selcnpjsdest.getItems();
					Vector<String> vitems = new Vector<String>();
					for(String item:items){
						vitems.add(item);
					}
					for(String cnpj: newcnpj){
						if(!cnpj.trim().isEmpty())
							if(!vitems.contains(cnpj))
								selcnpjsdest.add(cnpj);
							else 
								MessageDialog.openConfirm(null, "Relatorios ","CNPJ ja registrado:"+cnpj);
					}
				}else{
					// Otherwise each non-blank dropped entry is added as it is, unless it is
					// already present, in which case a dialog names it.
					String[] newcnpj = event.data.toString().split("\\|");
					String[] items = selcnpjsdest.getItems();
					Vector<String> vitems = new Vector<String>();
					for(String item:items){
						vitems.add(item);
					}
					for(String cnpj: newcnpj){
						if(!cnpj.trim().isEmpty())
							if(!vitems.contains(cnpj))
								selcnpjsdest.add(cnpj);
							else 
								MessageDialog.openConfirm(null, "Relatorios ","CNPJ ja registrado:"+cnpj);
					}
				}

			}

			@Override
			public void dragOver(DropTargetEvent event) {
			}

			@Override
			public void dragOperationChanged(final DropTargetEvent event) {}
			@Override
			public void dragLeave(final DropTargetEvent event) {}
			@Override
			public void dragEnter(final DropTargetEvent event) {}});



		DragSource dsourceremove2 = new DragSource(selcnpjsdest,DND.DROP_MOVE | DND.DROP_COPY);
		dsourceremove2.setTransfer(types);
		dsourceremove2.addDragListener(new DragSourceListener() {
			@Override
			public void dragStart(DragSourceEvent event) {}
			@Override
			public void dragSetData(DragSourceEvent event) {}
			@Override
			public void dragFinished(DragSourceEvent event) {
				// Removes the dragged-out row from the chosen receivers once the drag finishes;
				// this list has no backing model to update.
				selcnpjsdest.remove(selcnpjsdest.getSelectionIndex());
			}
		});


		final Display display = getSite().getShell().getDisplay();
		btnGerar.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Starts a user job that receives the display and this view, whose getters expose
				// the dates, combo, lists and browser.
				TTIJobFactory.executeUserJob(
						"gerar relatorio...", new GenerateReportJobDelegator(display,
								ReportsView.this), false);
			}
		});


		ListSelectionPosition sel2 = new ListSelectionPosition(listcnpjsdest);
		listcnpjsdest.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent event) {
				// Each key press passes the typed character, as a one-character string, to the
				// helper built on the receiver list.
				sel2.select(new String(new char[] { event.character }));
			}
		});

		maisempressas.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the company search dialog for supplier-type companies with an empty
				// starting list; setBlockOnOpen makes open return only after the dialog closes, so
				// its selection can be read right after.
				BuscaEmpressas dialoglist = new BuscaEmpressas(getSite().getShell(),new ArrayList<>(),Empresa.TIPO_EMPRESA.EMITENTE);
				dialoglist.setBlockOnOpen(true);
				dialoglist.open();
				Vector<Empresa> listempresasel = dialoglist.getEmpresas();
				Vector<Empresa> alreadyempssas = (Vector<Empresa>) listvv.getInput();
				// A search that returns null or an empty result leaves the supplier list
				// unchanged.
				if(listempresasel==null||listempresasel.isEmpty()){
					return;
				}
				// Adds only companies not already in the vector, using Vector.contains and
				// therefore Empresa equality; resetting the input and refreshing redraws the list.
				for(Empresa emp: listempresasel){
					if(!alreadyempssas.contains(emp))
						alreadyempssas.add(emp);
				}
				listvv.setInput(alreadyempssas);
				listvv.refresh();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}});

		this.typereport.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent event) {
				// Indexes 0 to 2, the combo's three entries, each make the whole selection group
				// visible again.
				int pos = typereport.getSelectionIndex();
				switch(pos){
				case 0:
					showControls();
					break;
				case 1:
					showControls();
					break;
				case 2:
					showControls();
					break;
				case 3:
					showControls();
					break;
				case 4:
					showControls();
					break;
				}
			}});

		// The browser gets a zero-size layout so it takes no visible space; getBrowserdown exposes
		// it.
		browserdown = new Browser(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.widthHint = 0;
		gd.heightHint = 0;
		browserdown.setLayoutData(gd);
	}

	private void hideControls(){
		labeldest.setVisible(false);
		labeldestselect.setVisible(false);
		listcnpjsdest.setVisible(false);
		selcnpjsdest.setVisible(false);
		labelforn.setVisible(false);
		selcnpjsemits.setVisible(false);
		maisempressas.setVisible(false);
		labelfornselect.setVisible(false);
		groupsel.setVisible(false);
	}
	private void showControls(){
		labeldest.setVisible(true);
		labeldestselect.setVisible(true);
		listcnpjsdest.setVisible(true);
		selcnpjsdest.setVisible(true);
		labelforn.setVisible(true);
		selcnpjsemits.setVisible(true);
		maisempressas.setVisible(true);
		labelfornselect.setVisible(true);
		groupsel.setVisible(true);
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	@Override
	public void setFocus() {
	}

	public DateTime getDateIni() {
		return dateIni;
	}

	public DateTime getDateFim() {
		return dateFim;
	}

	public List getSelcnpjsemits() {
		return selcnpjsemits;
	}

	public Combo getTypereport() {
		return typereport;
	}

	public Browser getBrowserdown() {
		return browserdown;
	}

	public List getSelcnpjsdest() {
		return selcnpjsdest;
	}
}
