/*
 * An SWT workbench view for looking up fiscal document access keys and browsing the client's
 * operation log. Typing a full key sends a query through the TTIRecClient singleton, then reloads
 * the log table from the same client. Double-clicking a row looks up the stored XMLInfo, puts it
 * and a MessageDetail into the ClientSession singleton, and opens the matching detail view. The
 * log-entry callback waits for a captcha image, then asks for a CNPJ and shows the captcha dialog.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.datamodel.optable.OpTableContentProvider;
import br.com.ixdeno.ttirec.datamodel.optable.OpTableLabelProvider;
import br.com.ixdeno.ttirec.dialog.CNPJDialog;
import br.com.ixdeno.ttirec.dialog.CaptchaDialog;
import br.com.ixdeno.ttirec.listener.CallbackNotify;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class QueryNFeView extends ViewPart implements CallbackNotify {

	/**
	 * Holds the fully qualified class name, in the same role as the NFeDetailView.ID and
	 * CTeDetailView.ID values passed to showView below.
	 */
	public static String ID = QueryNFeView.class.getCanonicalName();
	private Text keyXml;
	/**
	 * Created in createPartControl after the key listener is attached, so the listener may only
	 * use it once the view is fully built.
	 */
	private TableViewer tableview;
	
	public QueryNFeView() {
		
	}

	public void createPartControl(Composite parent) {
	
		Composite grid =  new Composite(parent,SWT.None);
		GridLayout gl = new GridLayout(2,false);
		grid.setLayout(gl);
		
		Group groupDados = new Group(grid,SWT.None);
		groupDados.setText("Consulta");
		// Two columns, so the label and the key field share one row.
		GridLayout ggl1 = new GridLayout(2,false);
		groupDados.setLayout(ggl1);
		GridData gd1 = new GridData();
		gd1.verticalAlignment = SWT.TOP;
		gd1.heightHint = 400;
		groupDados.setLayoutData(gd1);
		
		Label key =  new Label(groupDados,SWT.None);
		key.setText("Chave XML");
			
		keyXml = new Text(groupDados,SWT.BORDER);
		GridData gg = new GridData();
		gg.widthHint = 400;
		keyXml.setLayoutData(gg);
		
		// A complete access key (44 digits) triggers the query automatically
		keyXml.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
			
				if(keyXml.getText()!=null && !keyXml.getText().isEmpty()) {
					if(keyXml.getText().length() == 44) {
						KeyXmlManager key =  new KeyXmlManager(keyXml.getText());
						String modelo = key.getModelo();
						String keyquery = "";
						// The model read from the key picks the prefix: "57" gives "CTe" plus the
						// key and "55" gives "NFe" plus the key. Any other model leaves the query
						// string empty, and it is still sent.
						if("57".equals(modelo))
							keyquery = "CTe"+keyXml.getText();
						if("55".equals(modelo))
							keyquery = "NFe"+keyXml.getText();
						try {
							// TTIRecClient answers null when the server call failed: the key stays
							// in the field and the log is not reloaded.
							if (TTIRecClient.getInstance().makeQuery(keyquery) == null) {
								MessageDialog.openError(getSite().getShell(), "Consulta XML", "Problema na consulta da chave no servidor");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						List<OpClientLog> elements = TTIRecClient.getInstance().getOpLogs();
						OpTableContentProvider contentprovider = (OpTableContentProvider) tableview.getContentProvider();
						contentprovider.setElements(elements);
						tableview.refresh();
						// Clearing the field fires this listener again, but the empty-text check
						// above makes that second call do nothing.
						keyXml.setText("");
						keyXml.setFocus();
					}
				}
				
				
					
			}
        });
		
		
		keyXml.setFocus();
		
		// The button starts hidden; when pressed, it clears the key field and returns focus to it
		// through setFocus.
		Button b =  new Button(groupDados,SWT.BORDER);
		b.setText("Limpar");
		GridData gb =  new GridData();
		gb.horizontalSpan = 2;
		b.setVisible(false);
		
		b.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
					keyXml.setText("");
					setFocus();
			}
		
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
		});;
		
		
		getSite().getPage().bringToTop(this);
		
		// The table goes inside the same two-column group as the label and the key field.
		tableview = new TableViewer(groupDados, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		List<OpClientLog> elements = TTIRecClient.getInstance().getOpLogs();
		
		OpTableContentProvider contentprovider = new OpTableContentProvider(elements);
		OpTableLabelProvider labelprovider =  new OpTableLabelProvider();
		Table table = tableview.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gdtable = new GridData();
		gdtable.heightHint =300;
		tableview.getTable().setLayoutData(gdtable);
		tableview.setColumnProperties(labelprovider.initColumnProp(this.tableview.getTable()));
		tableview.setLabelProvider(labelprovider);
		tableview.setContentProvider(contentprovider);
		// The viewer's input is this view, while the rows come from the list held by the content
		// provider. The key listener replaces that list through setElements before it calls
		// refresh.
		tableview.setInput(this);
		
		tableview.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				
				StructuredSelection struct = (StructuredSelection) event.getSelection();
				// Only the first selected row is used.
				OpClientLog opinfo = (OpClientLog) struct.getFirstElement();
				if(opinfo.getKeyxml().startsWith("NFe")) {
					XMLInfo info = TTIRecClient.getInstance().findXMLInfo(opinfo.getKeyxml());
					// NF-e rows accept an XML in either the VALIDADA or the NAO_VALIDADA state. A
					// missing XMLInfo, or any other state, shows the "no XML received" message.
					if(info == null || !info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA) && !info.getEstado().equals(XMLInfo.ESTADO_XML.NAO_VALIDADA)) {
						MessageDialog.openInformation(getSite().getShell(), "Consulta XML", "Esta chave n\u00e3o possui XML recebido");
						return;
					}
					ClientSession.getInstance().setInfoselect(info);
					// The prefix is stripped so that KeyXmlManager sees the bare key. For example,
					// an id of "NFe" followed by 44 digits becomes just the 44 digits, which gives
					// the series and number for the title.
					KeyXmlManager key =  new KeyXmlManager(info.getId().replace("NFe", "").replace("CTe", ""));
					MessageDetail c = new MessageDetail("NF-e "+key.getSerie()+" - "+key.getNumeroNota(),info.getId(),"leaf");
					ClientSession.getInstance().setDetail(c);
					try {
						IWorkbenchPage page1=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						 // The XML id is passed as the secondary id, so each key opens its own
						 // detail view instance instead of reusing one.
						 page1.showView(NFeDetailView.ID, info.getId(), IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
					
				}
				else {
					XMLInfo info = TTIRecClient.getInstance().findXMLInfo(opinfo.getKeyxml());
					// Every row not prefixed "NFe" is treated as a CT-e, and its detail opens only
					// when the XML state is VALIDADA.
					if(info != null && info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA)) {
						KeyXmlManager key =  new KeyXmlManager(info.getId().replace("NFe", "").replace("CTe", ""));
						MessageDetail c = new MessageDetail("CT-e "+key.getSerie()+" - "+key.getNumeroNota(),info.getId(),"leaf");
						ClientSession.getInstance().setDetail(c);
						ClientSession.getInstance().setInfoselect(info);
						try {
							IWorkbenchPage page1=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							page1.showView(CTeDetailView.ID, info.getId(), IWorkbenchPage.VIEW_ACTIVATE);
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
					else
					{
						MessageDialog.openInformation(getSite().getShell(), "Consulta XML", "Esta chave n\u00e3o possui XML recebido");
					}
				}
			}
		});
		
	
	
	}

	@Override
	public void setFocus() {
		keyXml.setFocus();
	}

	/**
	 * XMLInfo notifications are ignored by this view.
	 */
	@Override
	public void processNotify(XMLInfo info) throws Exception {
		
	}

	@Override
	public void processNotify(final OpClientLog log) throws Exception {
		
		// The wait and the dialogs run on the display thread, because the dialogs need it.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Polls once a second until the captcha image file exists, for at most 30 seconds.
				File f = new File("C:\\captcha.png");
				
				// Wait until the captcha image has been written
				int tries = 0;
				while(true)
				{
					if(f.exists())
						break;
					else if(tries++ == 30) {
						MessageDialog.openError(getSite().getShell(), "Baixar XML","Nao foi possivel conectar com o portal da SEFAZ");
						return;
					}
					else
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				
			
				CNPJDialog cnpj = new CNPJDialog(getSite().getShell());
				// Because the dialog blocks on open, cnpj() is read only after the user closes it.
				cnpj.setBlockOnOpen(true);
				cnpj.open();
				CaptchaDialog dialog = new CaptchaDialog(getSite().getShell(),log.getKeyxml(),cnpj.cnpj());
				dialog.open();
			}
		});
		
	}

	/**
	 * TTIEvent notifications are ignored by this view.
	 */
	@Override
	public void processNotify(TTIEvent event) throws Exception {
		
	}

}
