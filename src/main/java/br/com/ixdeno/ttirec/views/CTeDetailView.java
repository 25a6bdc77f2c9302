/*
 * Shows the details of one CT-e message in a workbench view and offers actions on it. The
 * constructor, or restart, copies the selected MessageDetail and its XMLInfo out of ClientSession
 * into the message and info fields. createPartControl then builds a banner of label/value rows
 * from those two fields, plus buttons and links. At click time these call TTIRecClient (reprocess,
 * findXML, findXMLProtocol) or open dialogs, always keyed by info.getId(). Both fields must be set
 * before createPartControl runs, since it reads them directly.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.cte.xml.TCTe;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.dialog.CTeXMLDetailDialog;
import br.com.ixdeno.ttirec.dialog.PDFDialog;
import br.com.ixdeno.ttirec.dialog.SendEmailDialog;
import br.com.ixdeno.ttirec.events.HistorySelectionEvent;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;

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

public class CTeDetailView extends ViewPart
{
	/**
	 * Holds the fully qualified class name, br.com.ixdeno.ttirec.views.CTeDetailView.
	 */
	public static final String ID = CTeDetailView.class.getCanonicalName();

	/**
	 * Message detail
	 */
	private MessageDetail message;

	/**
	 * XML record of the selected CT-e; supplies the addresses, attachment name, dates, SEFAZ
	 * message and the key every action sends.
	 */
	private XMLInfo info;

	/**
	 * Fills the fields only when the session holds a detail; otherwise message and info stay null.
	 */
	public CTeDetailView()
	{
		// Pega a chave que foi escolhida na hora da seleção.
		try
		{
			if (ClientSession.getInstance().getDetail() != null)
			{
				// Keeps the object returned by clone rather than the session's own instance.
				message = (MessageDetail) ClientSession.getInstance().getDetail().clone();
				// Here info is taken from the session's current selection, whereas restart looks
				// it up by the message description.
				info = ClientSession.getInstance().getInfoselect();
				setTitle(message.getName());
				setPartName(message.getName());
				dispose();
			}

		}
		catch (CloneNotSupportedException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Requires a detail in the session, since clone is called on it unchecked. After copying, it
	 * clears that detail, so each selection is consumed by one restart.
	 */
	public void restart()
	{
		try
		{
			message = (MessageDetail) ClientSession.getInstance().getDetail().clone();
			// Looks up the XMLInfo through the client, using the message description as the lookup
			// value.
			info = TTIRecClient.getInstance().findInfo(message.getDescription());
			ClientSession.getInstance().setDetail(null);
			setTitle(message.getName());
			setPartName(message.getName());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lays out a single-column top composite with zero margins: the banner first, then the
	 * supplier message and the observation boxes, which share the remaining height.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout gl_top = new GridLayout();
		gl_top.marginHeight = 0;
		gl_top.marginWidth = 0;
		top.setLayout(gl_top);
		Composite banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		GridLayout gl_banner = new GridLayout();
		gl_banner.marginHeight = 5;
		gl_banner.marginWidth = 10;
		// Two columns pair each bold label with its value. The textless label created right after
		// "Assunto:" fills that row's value cell, which keeps later pairs aligned.
		gl_banner.numColumns = 2;
		banner.setLayout(gl_banner);
		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l;
		l = new Label(banner, SWT.WRAP);
		l.setText("Assunto:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		l = new Label(banner, SWT.WRAP);
		l.setText("De:");
		l.setFont(boldFont);
		Link link;
		link = new Link(banner, SWT.NONE);
		// Wrapping the text in <a> makes the Link widget render it as a clickable anchor.
		link.setText("<a>" + info.getFromEmail() + "</a>");
		link.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				MessageDialog.openInformation(getSite().getShell(), "Not Implemented", "Imagine the address book or a new message being created now.");
			}
		});
		l = new Label(banner, SWT.WRAP);
		l.setText("Para:");
		l.setFont(boldFont);
		Link link1 = new Link(banner, SWT.NONE);
		// Shows the recipients as the collection's toString output, all inside one anchor.
		link1.setText("<a>" + info.getToEmails().toString() + "</a>");
		link1.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				MessageDialog.openInformation(getSite().getShell(), "Not Implemented", "Imagine the address book or a new message being created now.");
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Anexo:");
		l.setFont(boldFont);
		Link link2 = new Link(banner, SWT.NONE);
		link2.setText("<a>" + info.getNamefile() + "</a>");
		link2.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				System.out.println("Call PDFDialog:" + info.getId());
				// Opens the attachment with the "xmlcte" type; the DACTE button uses "pdf" with
				// the same key.
				PDFDialog ed = new PDFDialog(getSite().getShell(), info.getId(), "xmlcte", "");
				ed.open();
			}
		});

		// Data
		l = new Label(banner, SWT.WRAP);
		l.setText("Data Recebida:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		// Shows the received date in GMT string form.
		l.setText(info.getDataRecebida().toGMTString());
		l = new Label(banner, SWT.WRAP);
		l.setText("Dados da nota:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		l.setText(message.getName() + " Chave: " + info.getId());

		// Estado
		l = new Label(banner, SWT.WRAP);
		l.setText("Estado:");
		l.setFont(boldFont);

		// Nested four-column composite in the value cell, holding the SEFAZ status label and the
		// Detalhes link.
		Composite op0 = new Composite(banner, SWT.NONE);
		op0.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		GridLayout gl_op0 = new GridLayout();
		gl_op0.numColumns = 4;
		op0.setLayout(gl_op0);

		l = new Label(op0, SWT.WRAP);
		// The label stays empty when there is no SEFAZ message.
		if(info.getMessageSefaz() != null)
			l.setText(info.getMessageSefaz());
		l.setFont(boldFont);
		
		Link link3  = new Link(op0, SWT.NONE);
		
		
		
		
		link3.setText("<a>Detalhes</a>");
		link3.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				System.out.println("Mostrando detalhes");
				String xmlprotocol = null;
				try
				{
					// Any failure is only printed and leaves xmlprotocol null, which leads to the
					// error-and-reprocess branch below.
					xmlprotocol = TTIRecClient.getInstance().findXMLProtocol(info.getId());
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
				if (xmlprotocol != null)
				{
					// Narrows the text to the infProt element. For
					// "<protCTe><infProt>A</infProt></protCTe>", adding "</infProt>".length(),
					// which is 10, to pos2 keeps the closing tag, giving "<infProt>A</infProt>".
					// If either tag is missing, the whole string is shown.
					int pos1 = xmlprotocol.indexOf("<infProt>");
					int pos2 = xmlprotocol.indexOf("</infProt>");
					if ((pos1 != -1) && (pos2 != -1))
					{
						xmlprotocol = xmlprotocol.substring(pos1, pos2 + "</infProt>".length());
					}
					MessageDialog.openInformation(getSite().getShell(), "Protocolo XML", xmlprotocol);
				}
				else
				{
					// A missing protocol both reports the error and asks the client to reprocess
					// the same key.
					MessageDialog.openError(getSite().getShell(), "Protocolo XML", "Protocolo nao encontrado, reprocessando CT-e");
					TTIRecClient.getInstance().reprocess(info.getId());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Operacoes
		l = new Label(banner, SWT.WRAP);
		l.setText("Operações:");
		l.setFont(boldFont);

		// Composite que iremos colocar as operações. Ele inclui as opções:
		// Historico, Reprocessar, Responder, Detalhes do CT-e e Visualizar DACTE.
		Composite op = new Composite(banner, SWT.NONE);
		op.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		// Criando layout para compor as opcoes na tela
		GridLayout gl_op = new GridLayout();
		// Five columns place the five operation buttons on a single row.
		gl_op.numColumns = 5;
		op.setLayout(gl_op);
		// Cria o botao de Historico
		Button estadob2 = new Button(op, SWT.BORDER);

		// Coloca um texto no botao
		estadob2.setText("Histórico");

		// The history listener receives the same info object that this view displays.
		estadob2.addSelectionListener(new HistorySelectionEvent(info));
		// Cria o botao de Reprocessamento
		Button estadob3 = new Button(op, SWT.BORDER);
		// Coloca um texto no botao
		estadob3.setText("Reprocessar");
		// Adiciona um listener para o evento no botao
		estadob3.addSelectionListener(new SelectionListener()
		{
			/**
			 * Envia a chave do CT-e para ser reprocessada.
			 */
			public void widgetSelected(SelectionEvent e)
			{
				TTIRecClient.getInstance().reprocess(info.getId());
				// The confirmation opens with a null parent shell and the message name as its
				// title.
				MessageDialog.openInformation(null, message.getName(), "Reprocessamento do CT-e enviado");
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});
		// Botao para responder
		Button estadob4 = new Button(op, SWT.BORDER);
		estadob4.setText("Responder");
		estadob4.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Puts info into the session before the dialog opens. The dialog blocks until it
				// is closed.
				ClientSession.getInstance().setCreateEmail(info);

				System.out.println("Call");
				// Opens a new SendEmail dialog, and waits for it to close.
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				SendEmailDialog hd = new SendEmailDialog(window.getShell());
				hd.setBlockOnOpen(true);
				hd.open();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});
		// Cria o botao de Detalhes do CT-e
		Button estadob5 = new Button(op, SWT.BORDER);
		// Coloca um texto no botao
		estadob5.setText("Detalhes do CT-e");
		// Adiciona um listener para o evento no botao
		estadob5.addSelectionListener(new SelectionListener()
		{
			// Created lazily on the first click and reused by later clicks on this button.
			private Unmarshaller umcte;

			/**
			 * Busca o XML do CT-e e o protocolo e abre o dialogo de detalhes.
			 */
			public void widgetSelected(SelectionEvent e)
			{
				String xml;
				try
				{
					xml = TTIRecClient.getInstance().findXML(info.getId());
					String xmlprot = TTIRecClient.getInstance().findXMLProtocol(info.getId());
					if (umcte == null)
						umcte = JAXBContext.newInstance("br.com.ixdeno.sefaz.cte.xml").createUnmarshaller();
					// Keeps only the CTe element. For "<cteProc><CTe>X</CTe><protCTe/></cteProc>",
					// pos2 plus "</CTe>".length(), which is 6, yields "<CTe>X</CTe>". Without both
					// tags, the full text is unmarshalled.
					int pos1 = xml.indexOf("<CTe");
					int pos2 = xml.indexOf("</CTe>");
					if ((pos1 != -1) && (pos2 != -1))
					{
						xml = xml.substring(pos1, pos2 + "</CTe>".length());
					}
					StringReader r = new StringReader(xml);
					// The unmarshalled value and the raw protocol text go to the detail dialog,
					// which opens without blocking.
					JAXBElement<TCTe> jaxbcte = (JAXBElement<TCTe>) umcte.unmarshal(r);
					CTeXMLDetailDialog dialog = new CTeXMLDetailDialog(getSite().getShell(), jaxbcte.getValue(), xmlprot);
					dialog.setBlockOnOpen(false);
					dialog.open();
				}
				catch (RemoteException e1)
				{
					e1.printStackTrace();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});

		// Visualizar PDF
		Button estadob6 = new Button(op, SWT.BORDER);
		// Coloca um texto no botao
		estadob6.setText("Visualizar DACTE");
		// Adiciona um listener para o evento no botao
		estadob6.addSelectionListener(new SelectionListener()
		{
			/**
			 * Abre o DACTE do CT-e em PDF.
			 */
			public void widgetSelected(SelectionEvent e)
			{
				PDFDialog ed = new PDFDialog(getSite().getShell(), info.getId(), "pdf", "");
				ed.open();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});

		// Mensagem do fornecedor.
		l = new Label(top, SWT.WRAP);
		l.setText("Mensagem do fornecedor:");
		l.setFont(boldFont);
		Text text = new Text(top, SWT.MULTI | SWT.WRAP);
		// The text box stays empty when the supplier sent no message.
		if (info.getMessage() != null)
			text.setText(info.getMessage());
		text.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Observacoes
		l = new Label(top, SWT.WRAP);
		l.setText("Observacao do CT-e");
		l.setFont(boldFont);

		// The observation box is created empty and given its share of the vertical space.
		Text textobs = new Text(top, SWT.MULTI | SWT.WRAP);
		textobs.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Sets the title again after the controls are built, from the same message name.
		setTitle(message.getName());
		setPartName(message.getName());

	}
	/**
	 * Gives focus to no control.
	 */
	public void setFocus()
	{
	}

}
