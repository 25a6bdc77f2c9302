package br.com.ixdeno.ttirec.events;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.ttirec.dialog.ProgressDialog;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.listener.TreeStructureCreator;
import br.com.ixdeno.ttirec.listener.UIUpdateTreeViewFilter;

import java.text.SimpleDateFormat;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Classe que implementar o filtro no TreeView.
 * 
 */
public class FilterEvent implements SelectionListener {

	/**
	 * Refencia para tree
	 */
	private TreeViewer tree;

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

	private SimpleDateFormat df;

	private ApplicationWindow window;

	private String cnpjEmit;

	private String cnpjDes;
	
	private ProgressBar progress;

	/**
	 * 
	 * @param window
	 * @param treeviewer
	 * @param reveivedcnpj
	 * @param sendercnpj
	 * @param numero
	 * @param serie
	 * @param page
	 * @param receiveds
	 * @param senders
	 * @param progress
	 */
	public FilterEvent(ApplicationWindow window, TreeViewer treeviewer,
			Combo reveivedcnpj, Combo sendercnpj, Text numero, Text serie,
			IWorkbenchPage page, Vector<Empresa> receiveds,
			Vector<Empresa> senders, ProgressBar progress) {
		super();

		this.tree = treeviewer;
		this.reveivedcnpj = reveivedcnpj;
		this.sendercnpj = sendercnpj;
		this.numero = numero;
		this.serie = serie;
		this.page = page;
		this.receiveds = receiveds;
		this.senders = senders;
		this.window = window;
		this.progress = progress;
		df = new SimpleDateFormat("dd/MM/yyyy");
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

		this.cnpjEmit = null;
		// A selection must exist, and the combo items must line up by index with the senders
		// vector, because the same index is used for both.
		if (!sendercnpj.getItem(sendercnpj.getSelectionIndex()).equals("Todos")) {
			this.cnpjEmit = senders.get(sendercnpj.getSelectionIndex()).getCnpj();
		}

		this.cnpjDes = null;
		// This follows the same rule as the sender combo, with the receiveds vector indexed in
		// parallel to this combo's items.
		if (!reveivedcnpj.getItem(reveivedcnpj.getSelectionIndex()).equals(
				"Todos")) {
			this.cnpjDes = receiveds.get(reveivedcnpj.getSelectionIndex())
					.getCnpj();
		}

		System.out.println("Launch search");
		TreeStructureCreator creator = new TreeStructureCreator();
		
		// asyncExec returns at once and runs the update later on the display thread; passing this
		// lets the update read the CNPJs just set through getCnpjEmit and getCnpjDes.
		tree.getTree().getDisplay().asyncExec(new UIUpdateTreeViewFilter(tree, creator, this));

	}

	public String getCnpjEmit() {
		return cnpjEmit;
	}

	public String getCnpjDes() {
		return cnpjDes;
	}

	/**
	 * The dialog is opened before the runnable is built so that its progress bar and display
	 * already exist when the closure captures them.
	 */
	private Runnable createRunnable(Shell shell) {
		final ProgressDialog pd = new ProgressDialog(shell);
		pd.setBlockOnOpen(false);
		pd.open();

		final ProgressBar progressBar = pd.getProgress();
		final Display display = progressBar.getDisplay();

		return new Runnable() {
			@Override
			public void run() {

				System.out.println("Chamou");

				// The bar starts at 50 and rises by 10 on each pass, giving 50, 60, 70 and so on,
				// until TTIRecClient.isFinish() returns true.
				int counter = 50;

				boolean end = false;
				while (!end) {

					// The counter is copied into a final local because the inner runnable may only
					// capture effectively final values.
					final int selection = counter;
					counter += 10;

					end = TTIRecClient.isFinish();

					// syncExec blocks this loop until the UI thread has applied the value, so at
					// most one update is pending at a time.
					display.syncExec(new Runnable() {

						@Override
						public void run() {
							// The dialog may be closed while the loop is still running, and a
							// disposed bar must not be touched.
							if (!progressBar.isDisposed()) {
								progressBar.setSelection(selection);
							}
						}

					});

				}

			}
		};
	}
}
