/*
 * Runs a document search when its button is pressed. It turns the two CNPJ combos into optional
 * CNPJ filters, asks TTIRecClient for records issued between 01/01/2010 and now, and then keeps
 * only those whose series and number match the text fields. An empty result shows an information
 * message and stops there. Otherwise the matches go into the client's buffer table and the
 * ClientSession selection, the list view is shown and restarted, a tree update is queued on the UI
 * thread, and the owning window is closed if there is one.
 */
package br.com.ixdeno.ttirec.events;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.XMLListView;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.listener.TreeStructureCreator;
import br.com.ixdeno.ttirec.listener.UIUpdateTreeView;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Classe que implementar o filtro no TreeView.
 * 
 */
public class SearchEvent implements SelectionListener {

	/**
	 * Objeto Combo utilizado para o filtro de cnpj (destinatário)
	 */
	private Combo reveivedcnpj;

	/**
	 * Objeto Combo utilizado para o filtro de cnpj (emitente).
	 */
	private Combo sendercnpj;

	/**
	 * Objeto Text contendo o numero a ser filtrado.
	 */
	private Text numero;
	
	/**
	 * Objeto Text contendo a serie a ser filtrada.
	 */
	private Text serie;

	private IWorkbenchPage page;

	private Vector<Empresa> receiveds;
	
	private Vector<Empresa> senders;
	
	private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

	private ApplicationWindow window;

	/**
	 * @param window
	 * @param reveivedcnpj
	 * @param sendercnpj
	 * @param numero
	 * @param serie
	 * @param page
	 * @param receiveds
	 * @param senders
	 */
	public SearchEvent(ApplicationWindow window, Combo reveivedcnpj,
			Combo sendercnpj, Text numero, Text serie, IWorkbenchPage page,
			Vector<Empresa> receiveds, Vector<Empresa> senders) {
		super();
		this.reveivedcnpj = reveivedcnpj;
		this.sendercnpj = sendercnpj;
		this.numero = numero;
		this.serie= serie;
		this.page = page;
		this.receiveds = receiveds;
		this.senders = senders;
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		String cnpjEmit = null;
		if (!sendercnpj.getItem(sendercnpj.getSelectionIndex()).equals("Todos")) {
			int i = sendercnpj.getSelectionIndex();
			Empresa empresa = senders.get(i);
			cnpjEmit = empresa.getCnpj();
		}

		String cnpjDes = null;
		if (!reveivedcnpj.getItem(reveivedcnpj.getSelectionIndex()).equals(
				"Todos")) {
			int i = reveivedcnpj.getSelectionIndex();
			Empresa empresa = receiveds.get(i);
			cnpjDes = empresa.getCnpj();
		}

		// The range starts from a fixed date parsed here; if parsing fails, d1 stays null and is
		// passed on as null.
		Date d1 = null;
		try {
			d1 = df.parse("01/01/2010");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date d2 = Calendar.getInstance().getTime();

		String serie = null;
		// Passing the text through parseInt normalizes it, so "007" becomes "7" and compares equal
		// to the record's series; empty or non-numeric text leaves null, meaning no series filter.
		try {
			serie = ""+Integer.parseInt(this.serie.getText());
		} catch (Exception ignored) {

		}
		
		String numero = null;
		try {
			// The number field gets the same treatment: "0042" becomes "42", and anything
			// unparsable disables the number filter.
			numero =""+Integer.parseInt(this.numero.getText());
		} catch (Exception ignored) {

		}

		// Only the CNPJs and the date range are given to the server query here; series and number
		// are applied locally in the loop below.
		List<XMLInfo> xmls = TTIRecClient.getInstance().findXML(cnpjEmit,
				cnpjDes, null, d1, d2, -1, -1, -1, null);
		
		List<XMLInfo> filtered = new ArrayList<XMLInfo>();
		for (XMLInfo info2 : xmls) {
			System.out.println("Serie:" + info2.getSerie());
			System.out.println("Numero:" +info2.getNumero());
			
			boolean serieequal = true;
			boolean numberequal = true;
			
			// A field with no filter keeps its flag true, so a record is dropped only when a given
			// filter value differs from the record's value.
			if (serie != null && !serie.isEmpty()) serieequal = serie.equals("" +info2.getSerie());
			if (numero != null && !numero.isEmpty()) numberequal= numero.equals("" +info2.getNumero());
			
			if (serieequal && numberequal) {
				filtered.add(info2);
			}
		}
		
		// Returning here leaves the buffer, session, views and window unchanged when nothing
		// matched.
		if (filtered != null && filtered.isEmpty()) {
			MessageDialog.openInformation(null, "Resultado da busca", "Nenhuma nota encontrada para a busca");
			return;
		}
		
		// The buffer and the session selection are set before the view is shown, so restart() sees
		// the new results.
		TTIRecClient.getInstance().makeBufferTable(filtered);
		try {
			ClientSession.getInstance().setSelected(filtered);
			// The fixed secondary id "view1" makes the workbench return the same list view
			// instance on each search instead of opening another.
			XMLListView listview = (XMLListView) page.showView(XMLListView.ID,
					"view1", IWorkbenchPage.VIEW_VISIBLE);
			listview.restart();
		} catch (PartInitException e1) {
			e1.printStackTrace();
		}

		new TreeStructureCreator();
		// The tree update is queued asynchronously with this instance, which exposes its combos
		// and company vectors through the getters below.
		this.reveivedcnpj.getDisplay()
		.asyncExec(
				new UIUpdateTreeView(this, null, null));

		
		// The window is null when this search runs outside a dialog window, and in that case
		// nothing is closed.
		if (this.window != null) {
			this.window.close();
		}
	}
	
	/**
	 * @return the reveivedcnpj
	 */
	public Combo getReveivedcnpj() {
		// These accessors let the UIUpdateTreeView, which is given this instance, reach the combos
		// and their parallel company vectors.
		return reveivedcnpj;
	}

	/**
	 * @return the sendercnpj
	 */
	public Combo getSendercnpj() {
		return sendercnpj;
	}

	/**
	 * @return the receiveds
	 */
	public Vector<Empresa> getReceiveds() {
		return receiveds;
	}

	/**
	 * @return the senders
	 */
	public Vector<Empresa> getSenders() {
		return senders;
	}

	
}
