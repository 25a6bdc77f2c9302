/*
 * Builds a reply form for the e-mail held in the session's XMLInfo. From comes from the user's
 * default SMTP account, fetched through TTIRecClient; To comes from the original sender; Subject
 * gets an "RE: " prefix; and the body quotes the original message under a separator. Clicking
 * Enviar packs the fields into an SMTPMessage and sends it remotely under the default account's
 * name. Success shows a notice and closes the window, while a RemoteException shows an error and
 * leaves it open.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.emailsender.SMTPMessage;
import br.com.ixdeno.cterec.persistence.SMTPInfo;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.MyNativeValidator;

import java.rmi.RemoteException;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SendEmailDialog extends ApplicationWindow{
	public static String ID = SendEmailDialog.class.getCanonicalName();
	/**
	 * Read once at construction, so the session must hold the e-mail before this dialog is
	 * created; a null here surfaces as an exception in createContents, caught by its outer catch.
	 */
	private XMLInfo info = ClientSession.getInstance().getCreateEmail();
    private Text assunto, from, to, messaget;

    
    public SendEmailDialog(Shell parentShell) {
		super(parentShell);
	}
    
    protected Point getInitialSize() {
		return new Point(700, 600);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}
    
    protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);
		super.configureShell(shell);
		shell.setText("Enviar e-mail de resposta");
    }
	
	protected Control createContents(Composite parent) {
		// Any exception while building is printed and parent is still returned, so the window can
		// open with only the widgets made up to that point.
		try{
			GridLayout glp = new GridLayout(1, true);
			parent.setLayout(glp);
			
			GridData dg = new GridData();
			dg.widthHint = 20;
			GridData dg1 = new GridData();
			dg1.widthHint = 300;
			GridData dg2 = new GridData();
			dg2.widthHint = 400;

			GridLayout gl = new GridLayout(2, false);
			// This local Group shadows the info field, which is why the field is reached as
			// this.info below and as SendEmailDialog.this.info in the listener.
			Group info = new Group(parent, SWT.BORDER);
			info.setLayout(gl);
			info.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			info.setText("Dados E-mail");
			
			Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

			Label l1 = new Label(info, SWT.WRAP);
			l1.setText("De:");
			l1.setFont(boldFont);
			// EMAIL DE RESPOSTA
			from = new Text(info, SWT.BORDER | SWT.WRAP);
			from.setLayoutData(dg1);
			SMTPInfo defaultaccount = null;
			// A RemoteException is printed and leaves defaultaccount null, so From stays empty.
			try {
				defaultaccount = TTIRecClient.getInstance().getSMTPAcccount(ClientSession.getInstance().getUser().getDefaultaccount());
			} catch (RemoteException e2) {
				e2.printStackTrace();
			}
			if(defaultaccount!=null){
				from.setText(defaultaccount.getFromEmail());
			}
			Label l = new Label(info, SWT.WRAP);
			l.setText("Para:");
			l.setFont(boldFont);
			to = new Text(info, SWT.BORDER | SWT.WRAP);
			to.setLayoutData(dg1);
			if(this.info.getFromEmail()!=null){
				to.setText(this.info.getFromEmail().toString());
			}
			
			l = new Label(info, SWT.WRAP);
			l.setFont(boldFont);
			l.setText("Assunto:");
			assunto = new Text(info, SWT.BORDER);
			assunto.setLayoutData(dg2);
			if(this.info.getSubject()!=null){
				assunto.setText("RE: "+this.info.getSubject());
			}
			l = new Label(info, SWT.WRAP);
			l.setFont(boldFont);
			l.setText("Arquivo da nota:");
			
			l = new Label(info, SWT.WRAP);
			if(this.info.getNamefile()!=null){
				l.setText(this.info.getNamefile());
			}
			
			
			// In the two-column grid, the send and cancel buttons share the row after the
			// file-name pair.
			Button sendbutton = new Button(info, SWT.BORDER);
			sendbutton.setText("Enviar");
			sendbutton.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					SMTPMessage message = new SMTPMessage();
					// The comma-split list becomes the To recipients, e.g. "a@x, b@y" gives
					// ["a@x", "b@y"]; there are no Cc recipients.
					if(MyNativeValidator.hasValue(to)){
						message.setCcs(new Vector<String>());
						message.setTos(splitText(to.getText()));
						message.setMessage(messaget.getText());
						message.setSubject(assunto.getText());
						message.setXmlInfo(SendEmailDialog.this.info);
						String nameaccount = ClientSession.getInstance().getUser().getDefaultaccount();
						try {
							TTIRecClient.getInstance().sendEmail(nameaccount, message);
						} catch (RemoteException e1) {
							// Returning here skips the success notice and the close, so the user
							// can edit and try again.
							MessageDialog.openError(SendEmailDialog.this.getShell(), "Envio e-mail","Problemas no envio de email:"+e1.getLocalizedMessage());
							return;
						}
						MessageDialog.openInformation(SendEmailDialog.this.getShell(), "Envio e-mail","Mensagem enviado com sucesso");
						SendEmailDialog.this.close();
						
					}else{
						MessageDialog.openInformation(SendEmailDialog.this.getShell(), "Envio e-mail","Informe um destinatario");
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			
			Button cancelbutton = new Button(info, SWT.BORDER);
			cancelbutton.setText("Cancelar");
			cancelbutton.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					SendEmailDialog.this.close();
					
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			
			
			
			Group message = new Group(parent, SWT.BORDER);
			GridLayout gl2 = new GridLayout(2, false);
			message.setLayout(gl2);
			message.setText("Mensagem");
			messaget = new Text(message,SWT.MULTI);
			messaget.setLayoutData(new GridData(600, 300));
			
			// A null original message becomes an empty quote, leaving two blank lines and the
			// separator.
			messaget.setText("\n\n--------------------------------------------------\n"+splitLine(this.info.getMessage()));
			messaget.setFocus();
		}catch(Exception e){
			e.printStackTrace();
		}
		return parent;

	}
	
	/**
	 * Re-wraps text on single spaces: each word is appended with a trailing space and counts its
	 * length plus one. Once the running count reaches 100, a newline follows that word and the
	 * count restarts. A line can pass 100 characters, because the break comes after the word that
	 * crosses the limit; for example, twenty 4-letter words count 5 each and break right after the
	 * twentieth, at exactly 100.
	 */
	private String splitLine(String line){
		if(line == null){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String[] tokens = line.split(" ");
		int linesize = 0;
		for (String word : tokens) {
			sb.append(word+" ");
			linesize += word.length()+1;
			if(linesize >= 100){
				sb.append('\n');
				linesize = 0;
			}
		}
		return sb.toString();
	}
	
	/**
	 * String.split drops trailing empty pieces, so "a@x," yields just ["a@x"], while "a@x,,b@y"
	 * keeps an empty string between the two addresses.
	 */
	private Vector<String> splitText(String text){
		Vector<String> mails = new Vector<String>();
		String[] emails = text.split(",");
		for (String email : emails) {
			mails.add(email.trim());
		}
		return mails;
	}
}
