package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.ttirec.events.SearchEvent;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.ComboSelectionPosition;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

public class QueryDialog extends ApplicationWindow {
	public static String ID = "QueryDialog";
	/**
	 * These run parallel to the combos: item i of sendercnpj is senders.get(i), and item i of
	 * reveivedcnpj is receiveds.get(i).
	 */
	private Vector<Empresa> receiveds, senders;
	private Combo combo, reveivedcnpj, sendercnpj;
	private Button search;
	private Text serie, numero;
	private TTIRecClient client;
	/**
	 * This initializer runs before the constructor body, so the session's viewer wins and the
	 * constructor argument is used only when the session has none.
	 */
	private TreeViewer viewer = ClientSession.getInstance().getViewer();
	private IWorkbenchPage page;

	public QueryDialog(Shell parentShell, TreeViewer viewer,
			IWorkbenchPage page) {
		super(parentShell);
		if (this.viewer == null) {
			this.viewer = viewer;
		}
		this.page = page;
		client = TTIRecClient.getInstance();
		this.senders = new Vector<Empresa>();
		this.receiveds = new Vector<Empresa>();
	}

	protected Point getInitialSize() {
		return new Point(500, 300);
	}

	protected Point getInitialLocation(Point initialSize) {
		return new Point(300, 100);
	}

	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);
		shell.setText("Busca de NFe");
		super.configureShell(shell);
	}

	protected Control createContents(Composite parent) {
		GridLayout gl = new GridLayout(2, false);
		parent.setLayout(gl);
		GridData gd2 = new GridData();
		gd2.heightHint = 20;
		gd2.widthHint = 380;
		gd2.horizontalSpan = 2;
		GridData gd3 = new GridData();
		gd3.heightHint = 20;
		gd3.widthHint = 180;
		gd3.horizontalSpan = 2;

		new Label(parent, SWT.NONE).setText("Empresa Emitente");
		sendercnpj = new Combo(parent, SWT.READ_ONLY);
		sendercnpj.setLayoutData(gd2);
		new Label(parent, SWT.NONE).setText("Empresa Receptora");
		reveivedcnpj = new Combo(parent, SWT.READ_ONLY);
		reveivedcnpj.setLayoutData(gd2);

		Empresa todos = new Empresa();
		todos.setCnpj("Todos");
		todos.setNome("Todos");
		sendercnpj.add("Todos");
		senders.add(todos);
		reveivedcnpj.add("Todos");
		receiveds.add(todos);
		List<Empresa> empresas = client.getAllEmpresas();
		// Companies whose type is neither EMITENTE nor DESTINATARIO go into neither combo nor
		// vector, so the index alignment holds.
		for (Empresa empresa : empresas) {
			if (empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE)) {
				sendercnpj.add(empresa.getCnpj() + ": " + empresa.getNome());
				senders.add(empresa);
			} else if (empresa.getTipo().equals(Empresa.TIPO_EMPRESA.DESTINATARIO)) {
				reveivedcnpj.add(empresa.getCnpj() + ": " + empresa.getNome());
				receiveds.add(empresa);
			}
		}
		final ComboSelectionPosition sel1 = new ComboSelectionPosition(
				sendercnpj);
		final ComboSelectionPosition sel2 = new ComboSelectionPosition(
				reveivedcnpj);

		sendercnpj.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// For keys with no character, such as arrows, SWT gives e.character as 0, and that
				// one-character string is passed on as well.
				sel1.select(new String(new char[] { e.character }));
			}
		});
		reveivedcnpj.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				sel2.select(new String(new char[] { e.character }));
			}
		});

		new Label(parent, SWT.NONE).setText("Serie da nota");
		serie = new Text(parent, SWT.BORDER);
		serie.setLayoutData(gd3);

		new Label(parent, SWT.NONE).setText("Numero da nota");
		numero = new Text(parent, SWT.BORDER);
		numero.setLayoutData(gd3);
		search = new Button(parent, SWT.BORDER);
		search.setText("Procurar");
		search.addSelectionListener(new SearchEvent(this, reveivedcnpj,
				sendercnpj, numero, serie, page, receiveds, senders));

		sendercnpj.select(0);
		reveivedcnpj.select(0);

		// Returns the superclass's result rather than parent itself.
		return super.createContents(parent);
	}

}
