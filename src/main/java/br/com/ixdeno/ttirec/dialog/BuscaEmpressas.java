/*
 * A company search window that lists results in a table. The Buscar button runs a background job
 * through TTIJobFactory. The job asks TTIRecClient for companies matching the typed CNPJ/CPF and
 * company name. Which query it uses depends on the tipo given to the constructor, and it sorts the
 * results by name. When the job succeeds, the content provider gets the new list and the viewer
 * refreshes. Selecionar or a double-click collects the selected rows into the empresa vector and
 * closes the window, so the caller reads getEmpresas after the window has closed.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class BuscaEmpressas extends ApplicationWindow {

	private Text textcnpj;
	private Text textrazao;

	private Composite composite;
	private Button btnBuscar;
	private Button btnLimpar;

	/**
	 * Set only by a selection attempt. It stays null if the window is left with Sair before any
	 * attempt, and it is an empty Vector if the last attempt found no selected rows.
	 */
	private Vector<Empresa> empresa;

	/**
	 * The initial list shown in the table, handed to the content provider when the contents are
	 * built.
	 */
	private List<Empresa> empresas;

	private Shell parentShell;

	private TableViewer tableviewer;

	private Button btnSair;

	private Button btnSel;

	private Empresa.TIPO_EMPRESA tipo;

	public BuscaEmpressas(Shell parentShell, List<Empresa> empresas, Empresa.TIPO_EMPRESA tipo) {
		super(parentShell);
		this.empresas = empresas;
		this.parentShell = parentShell;
		this.tipo = tipo;
		this.setShellStyle(SWT.CLOSE | SWT.TITLE);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 420);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Places the 600-wide window so that it is centred on the parent's width, 50 pixels down;
		// a parent 1000 pixels wide gives x = 500 - 300 = 200.
		return new Point(parentShell.getSize().x / 2 - 300, 50);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Busca Empressa");
	}

	@Override
	protected Control createContents(Composite parent) {

		parent.setLayout(new GridLayout(2, false));

		// An empty label that fills one cell of the two-column grid so the next widgets land in
		// the intended columns.
		new Label(parent, SWT.NONE);

		Label lblNewLabel = new Label(parent, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("CNPJ/CPF");

		textcnpj = new Text(parent, SWT.BORDER);
		GridData gd_text = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_text.widthHint = 150;
		textcnpj.setLayoutData(gd_text);
		// 14 characters fits a CNPJ written as digits only.
		textcnpj.setTextLimit(14);

		Label lblNewLabel_1 = new Label(parent, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText("Razão Social");

		textrazao = new Text(parent, SWT.BORDER);
		textrazao.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(parent, SWT.NONE);

		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));

		btnBuscar = new Button(composite, SWT.NONE);
		btnBuscar.setText("Buscar");

		btnLimpar = new Button(composite, SWT.NONE);
		btnLimpar.setText("Limpar");

		btnSair = new Button(composite, SWT.NONE);
		btnSair.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		btnSair.setText("Sair");

		btnSel = new Button(composite, SWT.NONE);
		btnSel.setText("Selecionar");
		btnSel.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each row's data is the Empresa the label provider rendered, so the cast recovers
				// the company object.
				TableItem[] selected = tableviewer.getTable().getSelection();
				empresa = new Vector<Empresa>();
				for (TableItem i : selected) {
					Empresa emp = (Empresa) i.getData();
					empresa.add(emp);
				}
				// Stay open with a message rather than close with nothing chosen.
				if (empresa.isEmpty()) {
					MessageDialog.openInformation(getParentShell(), "Busca Empresa", "Nenhuma empresa selecionada");
				} else {
					close();
				}
			}
		});

		Label lblResultados = new Label(parent, SWT.NONE);
		lblResultados.setText("Resultados");

		tableviewer = new TableViewer(parent);
		tableviewer.setColumnProperties(new String[] { "Codigo", "Nome", "Outro" });

		Table table = tableviewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		EmpresaTableLabelProvider labelprovider = new EmpresaTableLabelProvider();

		// The label provider creates the table columns and returns their property names, which
		// replace the ones set above.
		tableviewer.setColumnProperties(labelprovider.initColumnProp(tableviewer.getTable()));

		tableviewer.setLabelProvider(labelprovider);
		tableviewer.setContentProvider(new EmpresaTableContentProvider(empresas));

		tableviewer.setInput(this);

		tableviewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Same collection and close rule as the Selecionar button.
				TableItem[] selected = tableviewer.getTable().getSelection();
				empresa = new Vector<Empresa>();
				for (TableItem i : selected) {
					Empresa emp = (Empresa) i.getData();
					empresa.add(emp);
				}
				if (empresa.isEmpty()) {
					MessageDialog.openInformation(getParentShell(), "Busca Empresa", "Nenhuma empresa selecionada");
				} else {
					close();
				}
			}
		});

		btnBuscar.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {

				TTIJobFactory.executeUserJob("procurando empresa...", new TTIJobDelegator(parentShell.getDisplay()) {

					// Starts as an empty list, so if tipo matches none of the three branches in
					// execute the sort still has a list to work on.
					private List<Empresa> searchempresas = new ArrayList<Empresa>();

					// Read here, when Buscar is pressed, so execute uses the values typed at that
					// moment and does not read the Text widgets itself.
					private final String cnpj = textcnpj.getText();
					private final String razao = textrazao.getText();

					@Override
					public void executeOnOK(IStatus status) throws Exception {
						// A null or empty result is replaced by an empty list after the message,
						// so the table is cleared rather than given null.
						if (searchempresas == null || searchempresas.isEmpty()) {
							MessageDialog.openInformation(BuscaEmpressas.this.getShell(), "Busca Empresa", "Nenhuma empresa encontrada");
							searchempresas = new ArrayList<Empresa>();
						}

						EmpresaTableContentProvider content = (EmpresaTableContentProvider) tableviewer
								.getContentProvider();
						content.setElements(searchempresas);

						tableviewer.refresh();
					}

					@Override
					public void executeOnError(IStatus status) throws Exception {
						// On error the table keeps its previous rows; only the message is shown.
						if (searchempresas == null || searchempresas.isEmpty()) {
							MessageDialog.openInformation(BuscaEmpressas.this.getShell(), "Busca Empresa", "Nenhuma empresa encontrada");
						}
					}

					@Override
					public void execute(IProgressMonitor monitor) throws Exception {
						// Four steps of 25 add up to 100 units of progress around the query and
						// the sort.
						monitor.worked(25);
						monitor.worked(25);
						if (tipo.equals(Empresa.TIPO_EMPRESA.EMITENTE)) {
							searchempresas = TTIRecClient.getInstance().findEmpresa(cnpj, razao, null);
						}
						if (tipo.equals(Empresa.TIPO_EMPRESA.REMITENTE)) {
							searchempresas = TTIRecClient.getInstance().getRemitente(cnpj, razao);
						}
						if (tipo.equals(Empresa.TIPO_EMPRESA.DESTINATARIO)) {
							searchempresas = TTIRecClient.getInstance().getDestinatario(cnpj, razao);
						}
						monitor.worked(25);
						// Orders the results by name using String.compareTo, so the order is
						// case-sensitive.
						Collections.sort(searchempresas, new Comparator<Empresa>() {
							@Override
							public int compare(Empresa o1, Empresa o2) {
								return o1.getNome().compareTo(o2.getNome());
							}
						});
						monitor.worked(25);
					}
				}, false);
			}
		});

		btnLimpar.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears both filters and empties the table, but leaves the last selection stored
				// in empresa.
				textcnpj.setText("");
				textrazao.setText("");
				EmpresaTableContentProvider content = (EmpresaTableContentProvider) tableviewer.getContentProvider();
				content.setElements(new ArrayList<Empresa>());
				tableviewer.refresh();
			}

		});
		// Puts the cursor in the CNPJ field when the window opens.
		textcnpj.setFocus();
		return parent;
	}

	/**
	 * Returns the companies chosen by the last selection attempt, or null if none was made.
	 */
	public Vector<Empresa> getEmpresas() {
		return empresa;
	}
}
