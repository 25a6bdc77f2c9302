/*
 * Builds, from a ReportsView, the property map that TTIRecClient.createRelatorio turns into a
 * report file. On success it points the view's download browser at a URL for that file. The
 * constructor reads every widget and fixes the map according to the report-type position. execute
 * only makes the server call and advances the monitor, and executeOnOK or executeOnError reports
 * the outcome.
 */
package br.com.ixdeno.ttirec.ttiuirap.jobs.impl;

import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.views.ReportsView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Display;

public class GenerateReportJobDelegator extends TTIJobDelegator {

	private ReportsView view;
	private Hashtable<String, Object> props;
	private File filereport;
	private int position;

	public GenerateReportJobDelegator(Display display, ReportsView view) {
		super(display);
		this.view = view;

		// Recuperar Parametros
		this.props = new Hashtable<String, Object>();

		// Listar CNPJS Destinatarios
		Vector<String> cnpjs = new Vector<String>();
		// Recipient CNPJs are stored under 'cnpjs' for every position, each keeping only the text
		// before its first colon.
		for (String item : this.view.getSelcnpjsdest().getItems()) {
			item = item.split(":")[0];
			cnpjs.add(item);
		}
		this.props.put("cnpjs", cnpjs);

		// Pegar informação da view e colocar em map, para enviar resto para o
		// servidor
		Date d1 = new Date(
				this.view.getDateIni().getYear() - 1900,
				this.view.getDateIni().getMonth(),
				this.view.getDateIni().getDay());
		Date d2 = new Date(this.view.getDateFim().getYear() - 1900,
				this.view.getDateFim().getMonth(), this.view.getDateFim()
						.getDay());
		// Dates are sent as yyyy-MM-dd text. For example, a DateTime with year Y, month index 0
		// and day 5 becomes Y-01-05, because the month index is zero-based.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.props.put("d1", sdf.format(d1));
		this.props.put("d2", sdf.format(d2));

		// Gerando a composicao do type para  o servidor
		position = this.view.getTypereport().getSelectionIndex();
		
		// Relatorio de recebidas
		if (position == 0) {
			// Position 0 stores issuer CNPJs under 'cnpjsemit', while positions 1 and 2 use the
			// key 'cnpjemit'.
			this.props.put("typerelatorio", "recebidas");
			Vector<String> emitss = new Vector<String>();

			for (String item : this.view.getSelcnpjsemits().getItems()) {
				item = item.split(":")[0];
				emitss.add(item);
			}
			
			this.props.put("cnpjsemit", emitss);
		}		
		
		// Set between the position branches. Position 0 and any unmatched position, including -1
		// when nothing is selected, keep 'relatorio'; positions 1 and 2 overwrite it below.
		this.props.put("type", "relatorio");
		
		// Export para XLS - Tipo Quantitativo
		if (position == 1) {
			// Stored with an empty value next to 'typerelatorio' ttirec; the type is then switched
			// to 'excelquanti'.
			this.props.put("excelquanti", "");
			this.props.put("typerelatorio", "ttirec");

			Vector<String> emitss = new Vector<String>();

			for (String item : this.view.getSelcnpjsemits().getItems()) {
				item = item.split(":")[0];
				emitss.add(item);
			}
			
			
			
			this.props.put("cnpjemit", emitss);
			this.props.put("type", "excelquanti");
		}
		
		// Relatorio quantitativo simples
		if (position == 2) {
			// Same layout as position 1, but the marker key and the type are 'excelquantisimples'.
			this.props.put("excelquantisimples", "");
			this.props.put("typerelatorio", "ttirec");

			Vector<String> emitss = new Vector<String>();

			for (String item : this.view.getSelcnpjsemits().getItems()) {
				item = item.split(":")[0];
				emitss.add(item);
			}
			
			
			
			this.props.put("cnpjemit", emitss);
			this.props.put("type", "excelquantisimples");
		}
				
	}
	
	
	@Override
	public void execute(IProgressMonitor monitor) throws Exception {
		monitor.worked(30);
		// Pauses 300 ms between the first two progress steps; the three steps add up to the 100
		// units TTIJob began with.
		Thread.sleep(300);
		monitor.worked(30);
		filereport = TTIRecClient.getInstance().createRelatorio(props);
		monitor.worked(40);
		monitor.isCanceled(); 
	}
	
	@Override
	public void executeOnOK(IStatus status) throws Exception {
		
		// A null file from the server is reported as no document found.
		if (filereport == null) {
			MessageDialog.openError(null, "Relatorios", "Nenhuma NFe-e encontrado para gerar relatorio");

		} else {
			// Appending '@' makes the replace remove 'ttirec' only where it ends the request URL,
			// so '/base/ttirec' becomes '/base/'. The downloader query, with the report's absolute
			// path as id, is then added.
			String url = RWT.getRequest().getRequestURL().toString();
			url +="@";
			url = url.replace("ttirec@", "");
			url += "ttirec?servicehandler=downloader&id="+filereport.getAbsolutePath()+"&type=xls&file=";
			
			// The URL goes to the view's browser widget rather than to a dialog.
			this.view.getBrowserdown().setUrl(url);
		}
	}

	@Override
	public void executeOnError(IStatus status) throws Exception {
		MessageDialog.openError(display.getActiveShell(), "Relatorios",
				"Problema na geracao do relatorio:" + status.getMessage());
		
	}
	
}
