/*
 * Shows the details of one received NF-e record and offers actions on it. The constructor takes
 * the detail model and the selected XMLInfo from ClientSession. restart instead reloads the model
 * from the session, looks up the record through TTIRecClient by the model's description, and
 * clears the session detail. createPartControl draws the banner fields (subject, sender,
 * recipients, attachment, date received, key, SEFAZ status). It also wires buttons that call
 * TTIRecClient for protocol lookup, reprocessing, XML retrieval and PDF dialogs. Every handler
 * reads the info field, so what the view shows and acts on is the record held when the controls
 * were built.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.dialog.NFeXMLDetailDialog;
import br.com.ixdeno.ttirec.dialog.PDFDialog;
import br.com.ixdeno.ttirec.dialog.SendEmailDialog;
import br.com.ixdeno.ttirec.events.HistorySelectionEvent;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.versao200.TNFe;

import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class NFeDetailView extends ViewPart {

	public static final String ID = NFeDetailView.class.getCanonicalName();

	/**
	 * Cloned detail model; its name is used as the view title and tab name.
	 */
	private MessageDetail message;
	/**
	 * The record every banner field and button handler reads; when it is null, no controls are
	 * built.
	 */
	private XMLInfo info;

	public NFeDetailView() {
		try {
			// With no detail in the session, message and info stay null and createPartControl shows
			// nothing.
			if (ClientSession.getInstance().getDetail() == null) {
				return;
			}
			// Works on a clone of the session detail, not on the session object itself.
			this.message = (MessageDetail) ClientSession.getInstance()
					.getDetail().clone();
			info = ClientSession.getInstance()
					.getInfoselect();
			// The title and part name are set here only when a selected record exists.
			if (info != null) {
				setTitle(message.getName());
				setPartName(message.getName());
				dispose();
			} else {
				System.out.println("info dont found:" + info);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * clone model
	 */
	public void restart() {
		try {
			// Requires ClientSession to hold a detail; calling clone on a null detail would throw
			// before anything changes.
			this.message = (MessageDetail) ClientSession.getInstance()
					.getDetail().clone();
			// Looks up the record by the model's description rather than taking the session's
			// selected info.
			info = TTIRecClient.getInstance().findInfo(
					message.getDescription());
			// Consumes the session detail, so a view constructed afterwards finds no detail and
			// stays empty.
			ClientSession.getInstance().setDetail(null);
			setTitle(message.getName());
			setPartName(message.getName());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void createPartControl(Composite parent) {
		// No detail or no selected record: there is nothing to show.
		if (info == null) {
			return;
		}
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		Composite banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 2;
		banner.setLayout(layout);

		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(banner, SWT.WRAP);
		l.setText("Assunto:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		if (message != null) {
			l.setText(info.getSubject());
		}

		l = new Label(banner, SWT.WRAP);
		l.setText("De:");
		l.setFont(boldFont);
		Link from = new Link(banner, SWT.NONE);
		// Wraps the value in an anchor so the whole text is clickable.
		from.setText("<a>" + info.getFromEmail() + "</a>");
		from.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MessageDialog.openInformation(getSite().getShell(),
						"Not Implemented",
						"Imagine the address book or a new message being created now.");
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Para:");
		l.setFont(boldFont);
		Link to = new Link(banner, SWT.NONE);
		to.setText("<a>" + info.getToEmails() + "</a>");
		to.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MessageDialog.openInformation(getSite().getShell(),
						"Not Implemented",
						"Imagine the address book or a new message being created now.");
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Anexo:");
		l.setFont(boldFont);
		Link linkfile = new Link(banner, SWT.NONE);
		linkfile.setText("<a>" + info.getNamefile() + "</a>");
		linkfile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Call PDFDialog:" + info.getId());
				// Opens the same PDFDialog as the DANFE button at the end, differing only in the
				// "xmlnfe" type argument.
				PDFDialog ed = new PDFDialog(getSite().getShell(), info.getId(), "xmlnfe","" );
				ed.open();
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Data Recebida:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		// Date.toGMTString formats the received date in GMT, not local time.
		l.setText( info.getDataRecebida().toGMTString());

		l = new Label(banner, SWT.WRAP);
		l.setText("Dados da nota:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		l.setText(message.getName() + " Chave: " + info.getId());
		l = new Label(banner, SWT.WRAP);
		l.setText("Estado:");
		l.setFont(boldFont);

		// Nested four-column row: the status label, the Detalhes link and two empty labels fill
		// one row.
		Composite op0 = new Composite(banner, SWT.NONE);
		op0.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));

		GridLayout layout0 = new GridLayout();
		layout0.numColumns = 4;
		op0.setLayout(layout0);
		l = new Label(op0, SWT.WRAP);
		if (info.getMessageSefaz() != null) {
			l.setText(info.getMessageSefaz());
		}
		l.setFont(boldFont);
		
		Link link = new Link(op0, SWT.NONE);
		link.setText("<a>Detalhes</a>");
		new Label(op0, SWT.NONE);
		new Label(op0, SWT.NONE);

		link.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				System.out.println("Mostrando detalhes");
				String xmlprotocol = null;
				try {
					xmlprotocol = TTIRecClient.getInstance().findXMLProtocol(info.getId());
				} catch (Exception e2) {
					e2.printStackTrace();
					MessageDialog.openError(getSite().getShell(), "Protocolo XML", e2.getLocalizedMessage());
					return;
				}
				
				if(xmlprotocol != null){
					// Shows just the infProt element; without it the whole protocol is shown.
					int pos1 = xmlprotocol.indexOf("<infProt>");
					int pos2 = xmlprotocol.indexOf("</infProt>");
					if (pos1 != -1 && pos2 != -1) {
						// For "<x><infProt>a</infProt></x>", pos1 is 3 and pos2 is 13, so
						// substring(3, 23) gives "<infProt>a</infProt>".
						xmlprotocol = xmlprotocol.substring(pos1, pos2 + "</infProt>".length());
					}
					MessageDialog.openInformation(getSite().getShell(), "Protocolo XML", xmlprotocol);					
				} else {
					MessageDialog.openError(getSite().getShell(), "Protocolo XML", 
							"Protocolo nao encontrado, reprocessando NF-e");
					// The error dialog blocks, so the reprocess request is sent only after the
					// user closes it.
					TTIRecClient.getInstance().reprocess(info.getId());					
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Operações:");
		l.setFont(boldFont);
		Composite op = new Composite(banner, SWT.NONE);
		op.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));

		GridLayout layout1 = new GridLayout();
		// Five columns hold the five operation buttons on one row.
		layout1.numColumns = 5;
		op.setLayout(layout1);

		Button estadob2 = new Button(op, SWT.BORDER);
		estadob2.setText("Histórico");
		estadob2.addSelectionListener(new HistorySelectionEvent(info));
		Button estadob3 = new Button(op, SWT.BORDER);
		estadob3.setText("Reprocessar");
		estadob3.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				TTIRecClient.getInstance().reprocess(info.getId());
				// A null parent shell means this confirmation is not tied to the view's window.
				MessageDialog.openInformation(null, message.getName(),
						"Reprocessamento da NF-e enviado");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button estadob4 = new Button(op, SWT.BORDER);
		estadob4.setText("Responder");
		estadob4.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Stores this record in the session as the one to reply to, then opens the send
				// dialog, which blocks until closed.
				ClientSession.getInstance().setCreateEmail(info);
				System.out.println("Call");
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window1 = workbench
						.getActiveWorkbenchWindow();
				SendEmailDialog hd = new SendEmailDialog(window1.getShell());
				hd.setBlockOnOpen(true);
				hd.open();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button estadob5 = new Button(op, SWT.BORDER);
		estadob5.setText("Detalhes da NF-e");
		estadob5.addSelectionListener(new SelectionListener() {

			// Both unmarshallers are created on the first click and reused for later clicks on
			// this button.
			private Unmarshaller umnfe;
			private Unmarshaller umrec;

			public void widgetSelected(SelectionEvent e) {
				try {
					String xml = TTIRecClient.getInstance().findXML(info.getId());
					// Gives a bare NFe root element the NF-e namespace, so its elements are in the
					// namespace the unmarshaller expects.
					xml = xml.replace("<NFe>", "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");
					String xmlprot = TTIRecClient.getInstance().findXMLProtocol(info.getId());
					if (umnfe == null) {
						umnfe = JAXBContext.newInstance("br.com.ixdeno.versao200")
								.createUnmarshaller();
					}
					if (umrec == null) {
						umrec = JAXBContext.newInstance(
								"br.com.ixdeno.versao200.consulta").createUnmarshaller();
					}
					// Keeps only the NFe element: from "<nfeProc><NFe
					// ...>...</NFe><protNFe/></nfeProc>" it keeps the text from "<NFe" through
					// "</NFe>". Without both markers, the whole text is parsed.
					int pos1 = xml.indexOf("<NFe");
					int pos2 = xml.indexOf("</NFe>");

					if (pos1 != -1 && pos2 != -1) {
						xml = xml.substring(pos1, pos2 + "</NFe>".length());
					}
					StringReader r = new StringReader(xml);
					JAXBElement<TNFe> jaxbnfe = (JAXBElement<TNFe>) umnfe
							.unmarshal(r);
					
					NFeXMLDetailDialog dialog = new NFeXMLDetailDialog(
							getSite().getShell(), jaxbnfe.getValue(),xmlprot);
					// Non-blocking, so the detail dialog can stay open while the view is still
					// used.
					dialog.setBlockOnOpen(false);
					dialog.open();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button estadob6 = new Button(op, SWT.BORDER);
		estadob6.setText("Visualizar DANFE");
		estadob6.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Same dialog as the attachment link, asked for the "pdf" rendering of the record.
				PDFDialog ed = new PDFDialog(getSite().getShell(), info.getId(), "pdf","" );
				ed.open();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		l = new Label(top, SWT.WRAP);
		l.setText("Mensagem do fornecedor:");
		l.setFont(boldFont);
		Text text = new Text(top, SWT.MULTI | SWT.WRAP);
		if (info.getMessage() != null) {
			text.setText(info.getMessage());
		}
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		l = new Label(top, SWT.WRAP);
		l.setText("Observacao da NF-e");
		l.setFont(boldFont);
		Text textobs = new Text(top, SWT.MULTI | SWT.WRAP);
		textobs.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Sets the title again here in case restart changed the message.
		setTitle(message.getName());
		setPartName(message.getName());
	}

	public void setFocus() {

	}

}
