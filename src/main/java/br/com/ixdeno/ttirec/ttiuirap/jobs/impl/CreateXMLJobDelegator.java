/*
 * Reads a date range, issuer and recipient CNPJ lists and an XML type from an ExtractorView when
 * it is built. In execute it asks TTIRecClient for a zip of the matching XML files. On success it
 * opens a download dialog for that zip and empties the view's selection lists. The constructor
 * reads widgets, so it runs while the view is alive; execute only uses the captured fields and
 * stores filezip for executeOnOK.
 */
package br.com.ixdeno.ttirec.ttiuirap.jobs.impl;

import br.com.ixdeno.ttirec.dialog.DownloadDialog;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.views.ExtractorView;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CreateXMLJobDelegator extends TTIJobDelegator {
	
	private ExtractorView view;
	private Date d1;
	private Date d2;
	private Hashtable<String, String> props;
	private Vector<String> cnpjsemit;
	private Vector<String> cnpjsdest;
	private File filezip;
	
	public CreateXMLJobDelegator(Display display, ExtractorView view) {
		super(display);			
		
		this.view = view;
		// DateTime gives the full year and a zero-based month, which is the same month base Date
		// uses, so only the year needs an offset: a year Y is passed to Date's constructor as
		// Y-1900.
		d1 = new Date(this.view.getDateIni().getYear()-1900, this.view.getDateIni().getMonth(), this.view.getDateIni().getDay());
		d2 = new Date(this.view.getDateFim().getYear()-1900, this.view.getDateFim().getMonth(), this.view.getDateFim().getDay());
		
		// Recuperar CNPJs selecionados
		cnpjsemit = new Vector<String>();
		// Stops at a 'Todas' entry, so later entries are not sent; if 'Todas' is the first entry,
		// the issuer list stays empty. Each kept item is cut at its first colon and trimmed, e.g.
		// '123 : Name' gives '123'.
		for (String item: this.view.getSelcnpjsemits().getItems()) {
			if ("Todas".equals(item)) {
				break;
			}
			cnpjsemit.add(item.split(":")[0].trim());
		}
		
		cnpjsdest = new Vector<String>();
		// Here a 'Todas' entry instead adds every CNPJ of the full recipient list, after any
		// entries collected before it.
		for (String item: this.view.getSelcnpjsdest().getItems()) {
			if ("Todas".equals(item)) {
				for (String cnpj: this.view.getListcnpjsdest().getItems()) {
					cnpjsdest.add(cnpj.split(":")[0].trim());
				}
				break;
			}
			cnpjsdest.add(item.split(":")[0].trim());
		}
		
		props = new Hashtable<String, String>();
		// Needs an XML type selected, because getItem rejects the index -1 that getSelectionIndex
		// returns when nothing is selected.
		props.put("type", this.view.getXmltype().getItem(this.view.getXmltype().getSelectionIndex()));		
		
	}

	@Override
	public void execute(IProgressMonitor monitor) throws Exception {
		// The two 50-unit steps fill the 100 units that TTIJob began the task with.
		monitor.worked(50);		

		// Executar Método Servidor
		filezip = TTIRecClient.getInstance().createZipFile(cnpjsemit, cnpjsdest, d1, d2, props);		
		
		monitor.worked(50);
	}

	@Override
	public void executeOnOK(IStatus status) throws Exception {
		// A null zip from the server is reported as no matching XML.
		if ( filezip == null ) {
			MessageDialog.openError(null, "Extractor XML", "Nenhum XML encontrado para a consulta");
		} else {			
			try {
				DownloadDialog dialog = new DownloadDialog(null, null, filezip, "zip");
				// Opened without blocking, so open returns at once and the shell can be minimized
				// before the confirmation is shown.
				dialog.setBlockOnOpen(false);
				dialog.open();
				dialog.getShell().setMinimized(true);
				MessageDialog.openConfirm(display.getActiveShell(), "Extrator XML", "Arquivo Zipado com os XML gerado com sucesso");
				// The selection lists are cleared only on this success path, so a failed run keeps
				// the user's choices.
				this.view.getSelcnpjsdest().removeAll();
				this.view.getSelcnpjsemits().removeAll();
				this.view.getSelcnpjsdest().redraw();
				this.view.getSelcnpjsemits().redraw();
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(null, "Extrator XML", "Problemas na geração do arquivo zipado:"+e.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public void executeOnError(IStatus status) throws Exception {
		MessageDialog.openError(display.getActiveShell(), "Extrator XML", "Problemas na geração do arquivo zipado:" + status.getMessage());
	}	
	
}
