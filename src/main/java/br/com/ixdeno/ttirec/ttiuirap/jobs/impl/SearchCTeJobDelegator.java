package br.com.ixdeno.ttirec.ttiuirap.jobs.impl;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.datamodel.CTeTableContentLazyProvider;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.views.CTeXMLListViewClone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;

public class SearchCTeJobDelegator extends TTIJobDelegator {
	
	private CTeXMLListViewClone view;
	private Date d1;
	private Date d2;
	private String cnpjdestselected;
	private String cnpjemitselectd;
	private List<XMLInfo> selected;
	private boolean firsttime;
	private String cnpjremselectd;
	
	/**
	 * Each of these stays -1 when its text box does not parse as a whole number, and is passed to
	 * findXML as it is.
	 */
	private Integer serie = -1;
	private Integer numeroini = -1;
	private Integer numerofim = -1;	
	
	public SearchCTeJobDelegator(Display display, CTeXMLListViewClone view, boolean firsttime) {
		super(display);
		this.view = view;
		this.firsttime = firsttime;

		// Get Dates
		if ( this.view.getChecktoday().getSelection() == true) {
			// With the today box checked, the range runs from midnight today to midnight tomorrow.
			// Date normalises day+1, so the last day of a month rolls into the next month.
			Date dtmp = Calendar.getInstance().getTime();
			d1 = new Date(dtmp.getYear(), dtmp.getMonth(), dtmp.getDate());
			d2 = new Date(dtmp.getYear(), dtmp.getMonth(), dtmp.getDate()+1);			
		} else {
			// The end date takes the end of its day, so the last chosen day is searched too.
			d1 = convertData(this.view.getDateIni(), true);
			d2 = convertData(this.view.getDateFim(), false);
			
		}
		
		// Get CNPJs Receipent
		cnpjdestselected = this.view.getRecipientcnpj().getCombo().getItem(this.view.getRecipientcnpj().getCombo().getSelectionIndex());
		if ( cnpjdestselected.equals("Todos") ) {
			cnpjdestselected = null;
		} else {
			 String[] splits = cnpjdestselected.split(":");
			 if ( splits.length >= 1 ) {
				 cnpjdestselected = splits[0];
			 }
		}

		// Get CNPJs Sender
		cnpjemitselectd = view.getSendercnpj().getItem(this.view.getSendercnpj().getSelectionIndex());
		// Same rule for the sender combo, which is read directly rather than through a viewer.
		if ( cnpjemitselectd.equals("Todos") ) {
			cnpjemitselectd = null;
		} else {
			String[] splits = cnpjemitselectd.split(":");
			 if ( splits.length >= 1 ) {
				 cnpjemitselectd = splits[0];
			 }
		}
		
		// Get CNPJs Rem
		cnpjremselectd = view.getRemcnpj().getCombo().getItem(this.view.getRemcnpj().getCombo().getSelectionIndex());
		// Same rule for the third CNPJ combo, whose value is passed to findXML as the third CNPJ
		// argument.
		if ( cnpjremselectd.equals("Todos") ) {
			cnpjremselectd = null;
		} else {
			String[] splits = cnpjremselectd.split(":");
			 if ( splits.length >= 1 ) {
				 cnpjremselectd = splits[0];
			 }
		}
		
		
		// Empty or non-numeric text makes the Integer constructor throw NumberFormatException; it
		// is swallowed, so the field keeps -1.
		try {
			serie = new Integer(this.view.getSerie().getText());
		} catch (Exception e) {
		}
		
		try {
			numeroini = new Integer(this.view.getTextnuminicial().getText());
		} catch (Exception e) {
		}
		
		try {
			numerofim = new Integer(this.view.getTextnumfinal().getText());
		} catch (Exception e) {
		}
		
		// The chosen filters are printed to standard output on every construction.
		System.out.println(d1.toGMTString());
		System.out.println(d2.toGMTString());
		System.out.println(cnpjdestselected);
		System.out.println(cnpjemitselectd);
		System.out.println(serie);
		System.out.println(numeroini);
		System.out.println(numerofim);
		
		
	}

	@Override
	public void execute(IProgressMonitor monitor) throws Exception {
		try {
			monitor.worked(50);
			// Errors are printed and end the job with an error, so executeOnError runs instead of
			// executeOnOK; TTIRecClient answers null when the server call failed.
			selected = TTIRecClient.getInstance().findXML(cnpjemitselectd, cnpjdestselected, cnpjremselectd, d1, d2, serie, numeroini, numerofim, XMLInfo.XML_TYPE.CTE);
			if ( selected == null ) {
				throw new Exception("Servidor nao respondeu a consulta");
			}
			monitor.worked(50);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Maps the status combo index to a one-state list. Index 0 gives null, which means no state
	 * filter in executeOnOK. Indexes 1 to 7 give RECEBIDA through VALIDADA_SEMXML. Any other
	 * index, including -1, gives an empty list, which filters out every document.
	 */
	public Vector<XMLInfo.ESTADO_XML> convertToV(Combo combo) {
		Vector<XMLInfo.ESTADO_XML> status = new Vector<XMLInfo.ESTADO_XML>();
		int sel = combo.getSelectionIndex();
		switch (sel) {
		case 0:
			status = null;
			break;
		case 1:
			status.add(XMLInfo.ESTADO_XML.RECEBIDA);
			break;
		case 2:
			status.add(XMLInfo.ESTADO_XML.NAO_VALIDADA);
			break;
		case 3:
			status.add(XMLInfo.ESTADO_XML.NAO_VALIDADA_SEMXML);
			break;
		case 4:
			status.add(XMLInfo.ESTADO_XML.CANCELADA);
			break;
		case 5:
			status.add(XMLInfo.ESTADO_XML.CANCELADA_SEMXML);
			break;
		case 6:
			status.add(XMLInfo.ESTADO_XML.VALIDADA);
			break;
		case 7:
			status.add(XMLInfo.ESTADO_XML.VALIDADA_SEMXML);
			break;
		default:
			break;
		}
		return status;
	}	
	
	@Override
	public void executeOnOK(IStatus status) throws Exception {		
		// Selecionador do estado
		Vector<XMLInfo.ESTADO_XML> statuslist = convertToV(this.view.getStatus());
		// With a state list, only documents whose state is in it are kept; for example, index 4
		// keeps only CANCELADA documents.
		if ( statuslist != null ) {
			List<XMLInfo> filtered = new ArrayList<XMLInfo>();
			for ( XMLInfo info: selected) {
				if ( statuslist.contains(info.getEstado()) ) {
					filtered.add(info);
				}
			}
			// After a search that is not the first, an empty result is stored in the session,
			// reported, and shown as an empty table. On the first search, an empty result falls
			// through without a message.
			if ( filtered.isEmpty() && !this.firsttime ) {
				ClientSession.getInstance().setSelected(filtered);
				MessageDialog.openInformation(null, "Consulta CT-e", "Nenhum conhecimento encontrado");
				view.getTableviewer().setContentProvider(new CTeTableContentLazyProvider(new ArrayList<XMLInfo>(), view.getTableviewer()));
				view.getTableviewer().setItemCount(0);
				view.getTableviewer().refresh();
				return;
			}
			ClientSession.getInstance().setSelected(filtered);
			// A new content provider is built over the list and the item count is set to its size,
			// so the lazy table asks for exactly those rows.
			view.getTableviewer().setContentProvider(new CTeTableContentLazyProvider(filtered, view.getTableviewer()));
			view.getTableviewer().setItemCount(filtered.size());			
			view.getTableviewer().refresh();
			
		} else {
			// Without a state filter, the server's list is used as it is, with the same
			// empty-result handling.
			if ( selected.isEmpty() && !this.firsttime ) {
				ClientSession.getInstance().setSelected(selected);
				MessageDialog.openInformation(null, "Consulta CT-e", "Nenhum conhecimento encontrado");
				view.getTableviewer().setContentProvider(new CTeTableContentLazyProvider(new ArrayList<XMLInfo>(), view.getTableviewer()));
				view.getTableviewer().setItemCount(0);
				view.getTableviewer().refresh();
				return;
			}
			ClientSession.getInstance().setSelected(selected);
			view.getTableviewer().setContentProvider(new CTeTableContentLazyProvider(selected, view.getTableviewer()));
			view.getTableviewer().setItemCount(selected.size());			
			view.getTableviewer().refresh();
			
		}
	}
	
	/**
	 * Same index-to-state mapping as convertToV, including null for index 0 and an empty list for
	 * unmatched indexes.
	 */
	public Vector<XMLInfo.ESTADO_XML> convertTo(Combo combo) {
		Vector<XMLInfo.ESTADO_XML> status = new Vector<XMLInfo.ESTADO_XML>();
		int sel = combo.getSelectionIndex();
		switch (sel) {
		case 0:
			status = null;
			break;
		case 1:
			status.add(XMLInfo.ESTADO_XML.RECEBIDA);
			break;
		case 2:
			status.add(XMLInfo.ESTADO_XML.NAO_VALIDADA);
			break;
		case 3:
			status.add(XMLInfo.ESTADO_XML.NAO_VALIDADA_SEMXML);
			break;
		case 4:
			status.add(XMLInfo.ESTADO_XML.CANCELADA);
			break;
		case 5:
			status.add(XMLInfo.ESTADO_XML.CANCELADA_SEMXML);
			break;
		case 6:
			status.add(XMLInfo.ESTADO_XML.VALIDADA);
			break;
		case 7:
			status.add(XMLInfo.ESTADO_XML.VALIDADA_SEMXML);
			break;
		default:
			break;
		}
		return status;
	}	

	@Override
	public void executeOnError(IStatus status) throws Exception {
		MessageDialog.openError(display.getActiveShell(), "Consulta CT-e", "Problema na consulta dos conhecimentos:" + status.getMessage());
	}
	
	/**
	 * floor=true gives midnight of the chosen day; otherwise midnight at the end of it.
	 */
	private Date convertData(DateTime date, boolean floor) {
		Date d1 = null;
		if ( floor ) {
			d1 = new Date(date.getYear()-1900, date.getMonth(), date.getDay());
			d1.setHours(0);
		} else {
			// Day+1 at hour 0 is the midnight that ends the chosen day. Date rolls an overflowing
			// day into the next month, so day 30 of a 30-day month becomes day 1 of the following
			// month.
			d1 = new Date(date.getYear()-1900, date.getMonth(), date.getDay()+1);
			d1.setHours(0);
		}
		return d1;
	}
	
	
	

}
