/*
 * Builds an Eclipse view that lists NF-e XML records in a table and lets the user filter,
 * reprocess, inspect and download them. createPartControl stacks three areas (company and status
 * filters, series/number/date query fields, then the table) and queues a first search job;
 * "Procurar" queues another, and the job gets this view and reads the filters back through the
 * getters. The view registers itself with the session listener for NF-e pushes and "xmldownloader"
 * events, merging pushed records into the table on the UI thread, and dispose swaps both
 * registrations for a no-op callback. Downloads copy the table selection into selecteditens, and
 * downloadForItem then walks it one index at a time, moving to the next index only after the
 * current one succeeds.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.downloader.NewCaptchaEvent;
import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.datamodel.TableContetProvider;
import br.com.ixdeno.ttirec.datamodel.TableLabelProvider;
import br.com.ixdeno.ttirec.dialog.BuscaEmpressas;
import br.com.ixdeno.ttirec.dialog.CNPJDialog;
import br.com.ixdeno.ttirec.dialog.CaptchaDialog;
import br.com.ixdeno.ttirec.dialog.HistoryDialog;
import br.com.ixdeno.ttirec.listener.CallbackNotify;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;
import br.com.ixdeno.ttirec.ttiuirap.jobs.impl.SearchNFeJobDelegator;
import br.com.ixdeno.ttirec.util.ComboSelectionPosition;
import br.com.ixdeno.ttirec.util.MenuDisposeOnHide;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists NF-e XML records with filters for recipient, sender, status, series, number range and
 * date. It registers itself as a callback so pushed XMLInfo updates refresh the table and captcha
 * events show a message.
 */
public class NFeXMLListViewClone extends ViewPart implements CallbackNotify {

	/**
	 * The view id is the fully qualified class name.
	 */
	public static String ID = NFeXMLListViewClone.class.getCanonicalName();

	private TableViewer tableviewer;

	/**
	 * Read from the session when the view object is constructed, before createPartControl runs;
	 * the table's first content provider is built over this list.
	 */
	private List<XMLInfo> infos = ClientSession.getInstance().getSelected();
	
	private DateTime dateIni;
	private DateTime dateFim;
	
	private Text numero;
	private Text serie;

	private Button checkinterval;
	private Button checktoday;
	/**
	 * Set and read only through the accessors further down; nothing in this class assigns either
	 * value itself.
	 */
	private String cnpjemit;
	private String cnpjdest;
	private Combo sendercnpj;
	private ComboViewer recipientcnpj;
	
	private TTIRecClient client = TTIRecClient.getInstance();
	private Combo status;
	private Label lblSerie;
	private Text textserie;
	private Text textnuminicial;
	private Text textnumfinal;
	private Composite composite;
	private boolean ended;

	/**
	 * A browser sized to zero by its layout data, so it takes no visible room; it is reachable
	 * through getMinbr.
	 */
	private Browser minbr;

	/**
	 * Snapshot of the table selection, taken when a download item is chosen; downloadForItem
	 * indexes into it by position, so it must be set before the first call and stay unchanged
	 * while a download chain runs.
	 */
	private TableItem[] selecteditens;
	
	@Override
	public void createPartControl(final Composite parent) {
		
		// One column, so the filter groups, the table and the browser stack top to bottom.
		GridLayout parentgl = new GridLayout(1, false);
		parent.setLayout(parentgl);
		
		final IContentProvider provider = new TableContetProvider(infos);
		final TableLabelProvider labelProvider = new TableLabelProvider();
		
		// Each combo gets its own GridData, because SWT layout data objects must not be shared
		// between controls.
		GridData sizecnpjcombo = new GridData();
		sizecnpjcombo.widthHint = 250;	
		sizecnpjcombo.horizontalAlignment = SWT.FILL;
		sizecnpjcombo.grabExcessHorizontalSpace = true;
		
		GridData sizecnpjcombo2 = new GridData();
		sizecnpjcombo2.widthHint = 250;	
		sizecnpjcombo2.horizontalAlignment = SWT.FILL;
		sizecnpjcombo2.grabExcessHorizontalSpace = true;
		
		
		/** Parte de cima - CNPJS */
		Group cnpjgroup = new Group(parent, SWT.NONE);
		// Seven columns fit the seven controls added below on a single row: label, recipient
		// combo, label, sender combo, search button, label, status combo.
		GridLayout glcnpj = new GridLayout(7, false);
		cnpjgroup.setLayout(glcnpj);
		GridData gdcnpj = new GridData();
		gdcnpj.horizontalAlignment = SWT.FILL;
		gdcnpj.grabExcessHorizontalSpace = true;
		cnpjgroup.setLayoutData(gdcnpj);
		
		
		new Label(cnpjgroup,SWT.NONE).setText("Empresa Receptora");		
		this.recipientcnpj = new ComboViewer(cnpjgroup,SWT.READ_ONLY);
		recipientcnpj.getCombo().setLayoutData(sizecnpjcombo);
		new ComboSelectionPosition(recipientcnpj.getCombo());
			
		new Label(cnpjgroup,SWT.NONE).setText("Empresa Fornecedora");
		sendercnpj = new Combo(cnpjgroup, SWT.READ_ONLY);
		sendercnpj.setLayoutData(sizecnpjcombo2);
		new ComboSelectionPosition(sendercnpj);
		
		final Button searchbtn = new Button(cnpjgroup, SWT.BORDER);
		searchbtn.setText("Mais Empresas...");
		
		new Label(cnpjgroup,SWT.NONE).setText("Status");
		status = new Combo(cnpjgroup,SWT.READ_ONLY | SWT.BORDER);
		status.add("Todos");
		status.add("Recebidas");
		status.add("Nao Validadas");
		status.add("Nao Validadas Sem XML");
		status.add("Canceladas");
		status.add("Canceladas Sem XML");
		status.add("Validadas");
		status.add("Validadas Sem XML");
		status.select(0);
		
		/** Parte do meio - Query */
		final Group query = new Group(parent, SWT.NONE);
		// Ten columns hold the eight controls added below on one row: the series/number composite,
		// two radios, two labels, two dates and the search button.
		GridLayout grid = new GridLayout(10, false);
		query.setLayout(grid);
		
		GridData gdquery = new GridData();
		gdquery.horizontalAlignment = SWT.FILL;
		gdquery.grabExcessHorizontalSpace = true;
		query.setLayoutData(gdquery);
		
		this.recipientcnpj.add("Todos");
		Usuario user = ClientSession.getInstance().getUser();
		Hashtable<String, CNPJData> allcnpjdata = TTIRecClient.getInstance().getAllCNPJData();
		
		if (user != null){
			String[] cnpjs = user.getCnpjs();
			for (String cnpjCode : cnpjs) {
				CNPJData cnpjdata = allcnpjdata.get(cnpjCode);
				this.recipientcnpj.add(cnpjdata.getCnpj()+": "+cnpjdata.getXName());
			}
		}
		this.recipientcnpj.getCombo().select(0);
		
		this.sendercnpj.add("Todos");
		List<Empresa> empresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId());
		
		Empresa todos = new Empresa();
		todos.setCnpj("");
		todos.setNome("Todos");
		empresas.add(0, todos);
		
		final ComboViewer comboviewer = new ComboViewer(this.sendercnpj);
		comboviewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				if (element instanceof Empresa){
					Empresa empresaemit = (Empresa) element;
					
					if ("Todos".equals(empresaemit.getNome())){
						return "Todos";
					}
					
					return empresaemit.getCnpj()+": "+empresaemit.getNome();
				}
				return element.toString();
			}
			
		});
		comboviewer.setContentProvider(new ArrayContentProvider());
		comboviewer.setInput(empresas);
		
		this.sendercnpj.select(0);
		
		// Opens a blocking company search and takes the first company picked. That company is
		// recorded in the user's usage list, and the list is reloaded with the placeholder again.
		// The combo is then rebuilt and the picked company selected.
		searchbtn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				BuscaEmpressas dialoglist = new BuscaEmpressas(NFeXMLListViewClone.this.getSite().getShell(),
						new ArrayList<>(), Empresa.TIPO_EMPRESA.EMITENTE);
				dialoglist.setBlockOnOpen(true);
				dialoglist.open();
				
				Vector<Empresa> listempresasel = dialoglist.getEmpresas();
				
				// A null or empty result leaves the sender combo unchanged.
				if (listempresasel != null && !listempresasel.isEmpty()){
					Empresa empresasel = listempresasel.get(0);
					TTIRecClient.getInstance().registerEmpresaLRU(ClientSession.getInstance().getUser().getId(), empresasel);
					
					List<Empresa> empresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId());
					Empresa todos = new Empresa();
					todos.setCnpj("");
					todos.setNome("Todos");
					empresas.add(0, todos);
					
					comboviewer.getCombo().removeAll();
					comboviewer.setInput(empresas);
					comboviewer.refresh();
					
					// The viewer matches this selection against the reloaded list's elements, so
					// it only shows if an equal Empresa is present there.
					StructuredSelection selection = new StructuredSelection(new Object[]{empresasel});
					comboviewer.setSelection(selection);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		// Six columns hold the three label/text pairs for series, first number and last number.
		this.composite = new Composite(query, SWT.NONE);
		this.composite.setLayout(new GridLayout(6, false));
		this.lblSerie = new Label(this.composite, SWT.NONE);
		this.lblSerie.setText("Serie");
		this.textserie = new Text(this.composite, SWT.BORDER);
		GridData gd_textserie = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textserie.widthHint = 50;
		this.textserie.setLayoutData(gd_textserie);
		// Series input is capped at 3 characters; the two number fields below are capped at 9.
		this.textserie.setTextLimit(3);
		Label label = new Label(this.composite, SWT.NONE);
		label.setText("Numero Inicial");
		this.textnuminicial = new Text(this.composite, SWT.BORDER);
		GridData gd_textnuminicial = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textnuminicial.widthHint = 80;
		this.textnuminicial.setLayoutData(gd_textnuminicial);
		this.textnuminicial.setTextLimit(9);
		Label label_1 = new Label(this.composite, SWT.NONE);
		label_1.setText("Numero Final");
		this.textnumfinal = new Text(this.composite, SWT.BORDER);
		GridData gd_textnumfinal = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textnumfinal.widthHint = 80;
		this.textnumfinal.setLayoutData(gd_textnumfinal);
		this.textnumfinal.setTextLimit(9);
		
		// Both radios share a parent, so SWT keeps them mutually exclusive; "Hoje" starts
		// selected.
		this.checktoday = new Button(query, SWT.RADIO);
		this.checktoday.setText("Hoje");
		this.checktoday.setSelection(true);
		
		this.checkinterval = new Button(query, SWT.RADIO);
		this.checkinterval.setText("Periodo");
		new Label(query, SWT.NONE).setText("Data de Inicio");
		this.dateIni = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);
		dateIni.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		new Label(query, SWT.NONE).setText("Data de Fim");
		this.dateFim = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);
		
		Button button = new Button(query, SWT.BORDER);
		button.setText("Procurar");
		button.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Differs from the startup search only in the last constructor argument, false
				// here instead of true.
				TTIJobFactory.executeUserJob("Consulta NF-e", new SearchNFeJobDelegator(getSite().getShell().getDisplay(), NFeXMLListViewClone.this, false), false);				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		
		// Queued before the table below exists; the job reaches the widgets only through this
		// view.
		TTIJobFactory.executeUserJob("Consulta NF-e", new SearchNFeJobDelegator(getSite().getShell().getDisplay(), NFeXMLListViewClone.this, true), false);	
		
		tableviewer = new TableViewer(parent);
		tableviewer.setContentProvider(provider);
		tableviewer.setLabelProvider(labelProvider);
		final Table table = tableviewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		GridData gd = new GridData();
		gd.verticalAlignment = SWT.FILL;
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		table.setLayoutData(gd);
		
		tableviewer.setColumnProperties(labelProvider.initColumnProp(table));
		
		// The view itself is the input; the rows come from the content provider built over infos.
		tableviewer.setInput(this);
		
		tableviewer.getTable().addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// Button 3 is the right mouse button; a fresh popup menu is built on every
				// right-click and disposed when hidden.
				if (e.button == 3){
					TableItem[] sells = tableviewer.getTable().getSelection();
					// False for an empty selection, so no download item is offered with nothing to
					// download.
					boolean hasJustSemXML = sells.length > 0;
					// Stays true only if every selected row is VALIDADA_SEMXML; with two rows, one
					// VALIDADA_SEMXML and one CANCELADA_SEMXML, it ends false and both download
					// items are left out.
					for (TableItem item : sells){
						XMLInfo info = (XMLInfo) item.getData();
						if (!info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML)){
							hasJustSemXML = false;
						}
					}
					
					final Menu menu = new Menu(tableviewer.getTable().getShell(), SWT.POP_UP);
					menu.addListener(SWT.Hide, new MenuDisposeOnHide());
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					item.setText("Reprocessar NF-e");
					
					item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_SYNCED));
					item.addListener(SWT.Selection, new Listener() {
						
						@Override
						public void handleEvent(Event e) {
							// Rows in VALIDADA_SEMXML are skipped; the confirmation is shown
							// whether or not any request was sent.
							TableItem[] selecteditens = tableviewer.getTable().getSelection();
							for (TableItem item : selecteditens){
								XMLInfo info = (XMLInfo) item.getData();
								if (!info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML)){
									TTIRecClient.getInstance().reprocess(info.getId());
								}
							}
							MessageDialog.openInformation(null, "Consulta NF-e", "Reprocessamento da nota enviado");
						}
					});
					
					
					item = new MenuItem(menu, SWT.PUSH);
					item.setText("Historico Consulta");
					item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
					item.addListener(SWT.Selection, new Listener() {
						
						@Override
						public void handleEvent(Event e) {
							// One blocking history dialog per selected row, opened one after
							// another.
							TableItem[] selecteditens = tableviewer.getTable().getSelection();
							
							for (TableItem item : selecteditens){
								XMLInfo info = (XMLInfo) item.getData();
								HistoryDialog hd = new HistoryDialog(getSite().getShell(), null, info);
								hd.setBlockOnOpen(true);
								hd.open();
							}
						}
					});
					
					if (hasJustSemXML){
					
						item = new MenuItem(menu, SWT.PUSH);
						item.setText("Baixar XML Web Service");
						item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD));
						item.addListener(SWT.Selection, new Listener() {
							
							@Override
							public void handleEvent(Event event) {
								// Starts the web-service chain at index 0 over the current
								// selection.
								selecteditens = tableviewer.getTable().getSelection();
								downloadForItem(0, true);
							}
						});	
					}
					
					if (hasJustSemXML){
					
						item = new MenuItem(menu, SWT.PUSH);
						item.setText("Baixar XML Portal");
						item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD));
						item.addListener(SWT.Selection, new Listener() {
							
							@Override
							public void handleEvent(Event event) {
								// Same chain through the portal path, which needs a captcha for
								// each record.
								selecteditens = tableviewer.getTable().getSelection();
								downloadForItem(0, false);
							}
						});	
					}
					
					// At the click point, turned from table into display coordinates.
					menu.setLocation(tableviewer.getTable().toDisplay(e.x, e.y));
					menu.setVisible(true);
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});

		
		tableviewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event){
				// Only the first selected record is opened.
				StructuredSelection struct = (StructuredSelection) event.getSelection();
				XMLInfo info = (XMLInfo) struct.getFirstElement();
				
				// Records without XML show an error and then their history, and the detail view is
				// not opened.
				if (info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML) || 
					info.getEstado().equals(XMLInfo.ESTADO_XML.CANCELADA_SEMXML) ||
					info.getEstado().equals(XMLInfo.ESTADO_XML.NAO_VALIDADA_SEMXML)){
					
					MessageDialog.openError(getSite().getShell(), "Detalhes NF-e", "Esta NF-e n\u00e3o possui XML para visualizar");
					HistoryDialog hd = new HistoryDialog(getSite().getShell(), null, info);
					hd.setBlockOnOpen(true);
					hd.open();
					return;
				}
				
				// The session must hold the record and its detail before showView, since the
				// detail view is opened after they are stored. Example: a key with series 1 and
				// number 123 gives the label "NF-e 1 - 123".
				ClientSession.getInstance().setInfoselect(info);
				KeyXmlManager key = new KeyXmlManager(info.getId());
				MessageDetail detail = new MessageDetail("NF-e "+key.getSerie()+" - "+key.getNumeroNota(), info.getId(),"leaf");
				ClientSession.getInstance().setDetail(detail);
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					// The record id is the secondary id, so each NF-e opens its own view instance
					// instead of replacing another.
					page.showView(NFeDetailView.ID, info.getId(), IWorkbenchPage.VIEW_ACTIVATE);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
				
			}

		});
		
		// Registrations are keyed by name; dispose overwrites these same two keys.
		ClientSession.getInstance().getListener().registerCallback(XMLInfo.XML_TYPE.NFE.toString(), this);
		ClientSession.getInstance().getListener().registerCallback("xmldownloader", this);
		
		this.minbr = new Browser(parent, SWT.NONE);
		// Width and height hints of zero keep the browser out of sight.
		GridData gdbrowser = new GridData(0,0);
		
		minbr.setLayoutData(gdbrowser);
		
	}

	/**
	 * A closed list takes no more pushes: its callbacks are replaced by one that does nothing.
	 */
	@Override
	public void dispose() {
		// Registering under the same keys replaces this view, so pushes after close no longer
		// touch disposed widgets.
		ClientSession.getInstance().getListener().registerCallback(XMLInfo.XML_TYPE.NFE.toString(), CallbackNotify.NONE);
		ClientSession.getInstance().getListener().registerCallback("xmldownloader", CallbackNotify.NONE);
		super.dispose();
	}

	public Browser getMinbr() {
		return minbr;
	}
	
	
	@Override
	public void processNotify(XMLInfo info) throws Exception {
		// Pushes may arrive off the UI thread, so the table change is posted with asyncExec;
		// nothing is posted once the display is disposed.
		if (!getSite().getShell().getDisplay().isDisposed()){
			System.out.println("Treating :"+info.getId());
			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					TableContetProvider content = (TableContetProvider) tableviewer.getContentProvider();
					// An equal record is removed before appending, so an update moves to the end
					// of the list instead of appearing twice.
					if (content.getInfos().contains(info)){
						content.getInfos().remove(info);
					}
					content.getInfos().add(info);
					tableviewer.refresh();
				}
			});
		}
		
	}
	
	@Override
	public void processNotify(OpClientLog log) throws Exception {
		
	}
	

	public TableViewer getTableviewer() {
		return tableviewer;
	}

	@Override
	public void setFocus() {
		recipientcnpj.getCombo().setFocus();
	}

	public void restart() {
		System.out.println("Restartando update list!");
		// A new content provider is built over the session's current selection; the infos field
		// keeps the list read at construction.
		tableviewer.setContentProvider(new TableContetProvider(ClientSession.getInstance().getSelected()));
		tableviewer.refresh();
		// An empty index array clears the table selection.
		tableviewer.getTable().setSelection(new int[0]);
		recipientcnpj.getCombo().setFocus();
		tableviewer.getTable().redraw();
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

	public Combo getSendercnpj() {
		return sendercnpj;
	}

	public ComboViewer getRecipientcnpj() {
		return recipientcnpj;
	}

	public Combo getStatus() {
		return status;
	}

	public Text getTextnuminicial() {
		return textnuminicial;
	}

	public Text getTextnumfinal() {
		return textnumfinal;
	}

	public Text getSerie() {
		return textserie;
	}

	@Override
	public void processNotify(TTIEvent event) throws Exception {
		// Every event delivered here is expected to be a NewCaptchaEvent; any other type fails
		// this cast before anything is posted.
		final NewCaptchaEvent ne = (NewCaptchaEvent) event;
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				
				// The event's text is shown in a confirmation dialog on the UI thread; the answer
				// is not used.
				MessageDialog.openConfirm(NFeXMLListViewClone.this.getSite().getShell(), "Baixar XML", ne.getFilepatcha());
				
			}
		});
		
		
	}

	public void downloadForItem(final int pos, final boolean ws) {
		
		
		// pos indexes selecteditens; a row not in VALIDADA_SEMXML ends the chain at once without
		// moving on to later rows.
		final XMLInfo info = (XMLInfo) selecteditens[pos].getData();
		if (!info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML)) return;
		
		CNPJDialog cnpj = new CNPJDialog(NFeXMLListViewClone.this.getSite().getShell());
		cnpj.setBlockOnOpen(true);
		cnpj.open();
		
		// A cancelled or empty CNPJ entry ends the chain.
		if (cnpj.cnpj() == null || cnpj.cnpj().isEmpty()){
			return;
		}
		
		System.out.println("processando download:"+info.getId());
		
		final TTIRecClient client = TTIRecClient.getInstance();
		
		if (ws){
			try {
				// The web-service path is synchronous: only the exact result "OK" counts as
				// success, and any other text is shown as the error and ends the chain.
				String result = client.downloadXMLWS(info.getId(), cnpj.cnpj());
				
				if (!"OK".equals(result)){
					MessageDialog.openError(getSite().getShell(), "Baixar NF-e:"+info.getId(), result);
					return;
				}
				MessageDialog.openInformation(getSite().getShell(), "Baixar NF-e:"+info.getId(), "XML baixado com sucesso");
				
				// On success the next index is processed. With three selected rows all returning
				// "OK", indexes 0, 1 and 2 run in turn, each asking for a CNPJ first.
				int newposs = pos+1;
				if (newposs < selecteditens.length){
					downloadForItem(newposs, ws);
				}
				
			} catch (RemoteException e) {
				// A remote failure is only printed, and the chain stops at this row.
				e.printStackTrace();
			}
			return;
		}
		
		try {
			// The portal download runs on its own thread, so the wait for the captcha file below
			// can proceed meanwhile.
			Thread t = new Thread(new Runnable() {
					
				@Override
				public void run() {
					try {
						System.out.println("iniciando thread processando download:"+info.getId());
						client.downloadXML(info.getId(), cnpj.cnpj());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});

			t.start();
			
		}catch(Exception e){
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), "Baixar NF-e", e.getLocalizedMessage());
		}
		
	
		System.out.println("esperando: "+info.getId());
		
		// Polls up to 30 seconds for the captcha image fetched from the portal
		File captchafile = new File("C:\\captcha.png");
		boolean findcpatcha = false;
		for (int i=0;i<30;i++){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (captchafile.exists() && captchafile.length() !=0){
				findcpatcha = true;
				break;
			}
		}
		
		// With no captcha file after 30 tries, an error is shown and the chain stops.
		if (!findcpatcha){
			MessageDialog.openError(getSite().getShell(), "Baixar XML","Nao foi possivel conectar com o portal da SEFAZ");
			return;
		}
		
		final CaptchaDialog dialog = new CaptchaDialog(getSite().getShell(), info.getId(), cnpj.cnpj());
		
		// blockOnOpen is left unset, so JFace's default makes open return at once and the callback
		// below is registered while the dialog is still showing.
		dialog.open();
		
		// The callback is keyed by the record id. Only a NewCaptchaEvent acts on it: it closes the
		// captcha dialog, shows the event's text and then continues with the next index. Other
		// notifications are ignored.
		ClientSession.getInstance().getListener().registerCallback(info.getId(), new CallbackNotify() {
			
			@Override
			public void processNotify(OpClientLog log) throws Exception {}
			
			@Override
			public void processNotify(XMLInfo info) throws Exception {}
			
			@Override
			public void processNotify(final TTIEvent event) throws Exception {
				if (event instanceof NewCaptchaEvent){
					getSite().getShell().getDisplay().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							dialog.close();
							NewCaptchaEvent captcha = (NewCaptchaEvent) event;
							MessageDialog.openInformation(getSite().getShell(), "Baixar XML", captcha.getFilepatcha());
							int newposs = pos+1;
							if (newposs < selecteditens.length){
								downloadForItem(newposs, ws);
							}
						}
					});
				}
			}
		});
		
	}
}
