/*
 * Runs an NF-e search against the server as a job and loads the result into the view's table. The
 * constructor reads every filter from the view's widgets when the job is created: a date range,
 * emitter and recipient CNPJ, series and a number range. execute then queries TTIRecClient with
 * these filters and keeps the answer in selected. executeOnOK narrows that list by the view's
 * status combo, stores it in ClientSession and sets it as the table content. The firsttime flag
 * suppresses the empty-result dialog.
 */
package br.com.ixdeno.ttirec.ttiuirap.jobs.impl;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLInfo.ESTADO_XML;
import br.com.ixdeno.cterec.persistence.XMLInfo.XML_TYPE;
import br.com.ixdeno.ttirec.datamodel.TableContetProvider;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.views.NFeXMLListViewClone;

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

public class SearchNFeJobDelegator extends TTIJobDelegator {

	private NFeXMLListViewClone view;
	private Date d1;
	private Date d2;
	private String cnpjdestselected;
	private String cnpjemitselectd;
	private Integer serie = -1;
	private Integer numeroini = -1;
	private Integer numerofim = -1;
	private List<XMLInfo> selected;
	private boolean firsttime;

	public SearchNFeJobDelegator(Display display, NFeXMLListViewClone view,
			boolean firstime) {
		super(display);
		this.view = view;
		this.firsttime = firstime;
		// With the today box checked, the range runs from today's midnight to the next midnight;
		// the Date(year, month, day) constructor takes getYear's years-since-1900 back unchanged
		// and rolls day + 1 past a month's end into the next month.
		if (view.getChecktoday().getSelection()) {
			// Hoje
			d1 = Calendar.getInstance().getTime();
			d1 = new Date(d1.getYear(), d1.getMonth(), d1.getDate());
			d2 = new Date(d1.getYear(), d1.getMonth(), d1.getDate() + 1);
		} else {
			// Periodo escolhido
			d1 = convertData(this.view.getDateIni(), true);
			d2 = convertData(this.view.getDateFim(), false);
		}
		cnpjdestselected = this.view.getRecipientcnpj().getCombo().getItem(
				this.view.getRecipientcnpj().getCombo().getSelectionIndex());
		if (cnpjdestselected.equals("Todos")) {
			cnpjdestselected = null;
		} else {
			String[] splits = cnpjdestselected.split(":");
			if (splits.length >= 1) {
				cnpjdestselected = splits[0];
			}
		}

		// The sender combo is parsed the same way as the recipient combo.
		cnpjemitselectd = this.view.getSendercnpj().getItem(
				this.view.getSendercnpj().getSelectionIndex());
		if (cnpjemitselectd.equals("Todos")) {
			cnpjemitselectd = null;
		} else {
			String[] splits = cnpjemitselectd.split(":");
			if (splits.length >= 1) {
				cnpjemitselectd = splits[0];
			}
		}

		// Campos vazios ou nao numericos mantem o valor padrao -1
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

		// Prints the filters as read to standard output.
		System.out.println(d1.toGMTString());
		System.out.println(d2.toGMTString());
		System.out.println(cnpjdestselected);
		System.out.println(cnpjemitselectd);
		System.out.println(this.serie);
		System.out.println(this.numeroini);
		System.out.println(this.numerofim);
	}

	@Override
	public void execute(IProgressMonitor monitor) throws Exception {
		try {

			// Progress rises by 30, 30 and 40 units, 100 in all, with a half-second pause before
			// the server query; unset filters reach findXML as null or -1.
			monitor.worked(30);
			Thread.sleep(500);
			monitor.worked(30);
			/**
			 * Efetua pesquisa no servidor.
			 */
			selected = TTIRecClient.getInstance().findXML(cnpjemitselectd,
					cnpjdestselected, null, d1, d2, serie, numeroini,
					numerofim, XML_TYPE.NFE);
			// TTIRecClient answers null when the server call failed.
			if (selected == null) {
				throw new Exception("Servidor nao respondeu a consulta");
			}
			monitor.worked(40);

		} catch (Exception e) {
			e.printStackTrace();
			// Ends the job with an error, so executeOnError runs instead of executeOnOK.
			throw e;
		}
	}

	/**
	 * Index 0 returns null, meaning no status filter, and indexes 1 to 7 each give a single state;
	 * any other index, such as -1 with nothing selected, gives an empty vector, which then filters
	 * out every result.
	 */
	public Vector<ESTADO_XML> convertToV(Combo combo) {
		Vector<ESTADO_XML> status = new Vector<ESTADO_XML>();
		int sel = combo.getSelectionIndex();
		switch (sel) {
		case 0:
			status = null;
			break;
		case 1:
			status.add(ESTADO_XML.RECEBIDA);
			break;
		case 2:
			status.add(ESTADO_XML.NAO_VALIDADA);
			break;
		case 3:
			status.add(ESTADO_XML.NAO_VALIDADA_SEMXML);
			break;
		case 4:
			status.add(ESTADO_XML.CANCELADA);
			break;
		case 5:
			status.add(ESTADO_XML.CANCELADA_SEMXML);
			break;
		case 6:
			status.add(ESTADO_XML.VALIDADA);
			break;
		case 7:
			status.add(ESTADO_XML.VALIDADA_SEMXML);
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Carrega resultado da busca no servidor...
	 */
	@Override
	public void executeOnOK(IStatus status) throws Exception {
		
		// selected is not null here, because execute throws when findXML returns null; a null
		// statuslist skips filtering and shows the whole list.
		Vector<ESTADO_XML> statuslist = convertToV(this.view.getStatus());
		if (statuslist != null) {
			List<XMLInfo> filtered = new ArrayList<XMLInfo>();
			for (XMLInfo info : selected) {
				if (statuslist.contains(info.getEstado())) {
					filtered.add(info);
				}
			}
			// On the first run an empty result shows no dialog and falls through to load the empty
			// list; on later runs the dialog opens and the table gets a new empty list.
			if (filtered.isEmpty() && !firsttime) {
				ClientSession.getInstance().setSelected(filtered);
				MessageDialog.openInformation(null, "Consulta NF-e",
						"Nenhuma nota encontrada");
				this.view.getTableviewer().setContentProvider(
						new TableContetProvider(new ArrayList<XMLInfo>()));
				this.view.getTableviewer().refresh();
				return;
			}

			ClientSession.getInstance().setSelected(filtered);
			this.view.getTableviewer().setContentProvider(
					new TableContetProvider(filtered));
			this.view.getTableviewer().refresh();
			return;
		}

		// The unfiltered list gets the same empty-result handling.
		if (selected.isEmpty() && !firsttime) {
			ClientSession.getInstance().setSelected(selected);
			MessageDialog.openInformation(null, "Consulta NF-e",
					"Nenhuma nota encontrada");
			this.view.getTableviewer().setContentProvider(
					new TableContetProvider(new ArrayList<XMLInfo>()));
			this.view.getTableviewer().refresh();
			return;
		}

		ClientSession.getInstance().setSelected(selected);
		this.view.getTableviewer().setContentProvider(
				new TableContetProvider(selected));
		this.view.getTableviewer().refresh();
	}

	/**
	 * Maps the status combo exactly as convertToV does: index 0 gives null, 1 to 7 one state each,
	 * any other an empty vector.
	 */
	public Vector<ESTADO_XML> convertTo(Combo combo) {
		Vector<ESTADO_XML> status = new Vector<ESTADO_XML>();
		int sel = combo.getSelectionIndex();
		switch (sel) {
		case 0:
			status = null;
			break;
		case 1:
			status.add(ESTADO_XML.RECEBIDA);
			break;
		case 2:
			status.add(ESTADO_XML.NAO_VALIDADA);
			break;
		case 3:
			status.add(ESTADO_XML.NAO_VALIDADA_SEMXML);
			break;
		case 4:
			status.add(ESTADO_XML.CANCELADA);
			break;
		case 5:
			status.add(ESTADO_XML.CANCELADA_SEMXML);
			break;
		case 6:
			status.add(ESTADO_XML.VALIDADA);
			break;
		case 7:
			status.add(ESTADO_XML.VALIDADA_SEMXML);
			break;
		default:
			break;
		}
		return status;
	}

	@Override
	public void executeOnError(IStatus status) throws Exception {
		// The error dialog shows the status message after a fixed prefix.
		MessageDialog.openError(display.getActiveShell(), "Consulta NF-e",
				"Problema na consulta das notas:" + status.getMessage());
	}

	/**
	 * DateTime.getYear gives the full year, so 1900 is subtracted for Date, which counts years
	 * from 1900; months pass unchanged because both count from 0. The local d1 shadows the field.
	 */
	private Date convertData(DateTime date, boolean floor) {
		Date d1 = null;
		if (floor) {
			d1 = new Date(date.getYear() - 1900, date.getMonth(), date.getDay());
			d1.setHours(0);
		} else {
			// The upper bound is 00:00 of the day after the chosen end date, so it covers the
			// whole end day, as d2 does for Hoje.
			d1 = new Date(date.getYear() - 1900, date.getMonth(),
					date.getDay() + 1);
			d1.setHours(0);
		}
		return d1;
	}
}
