/*
 * Manages e-mail accounts. A form collects one account's protocol, server, credentials, inbox name
 * and flags, a table lists the stored accounts, and buttons add or remove accounts through the
 * TTIRecClient singleton. After a successful call, each handler refreshes the table by setting a
 * new EmailTableContentProvider, whose constructor fetches every account again. A failed remote
 * call shows an error dialog and returns before any form reset or table refresh.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Emails;
import br.com.ixdeno.ttirec.data.EmailData;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class EmailDialog extends ApplicationWindow {
	public static String ID = "EmailDialog";
	private Button checkSsl;
	private Button checkDelete;
	private Text account;
	private Combo typeserver;
	private Text user;
	private Text senha;
	private Text inbox;
	private Button addAccount;
	private Text server;

	/**
	 * Header order must match the column indexes read in EmailTableLabelProvider.getColumnText;
	 * for example, "Apagar" is index 6 there.
	 */
	private String columnNames[] = { "Nome", "Nome servidor", "Tipo Servidor",
			"Usuario", "Empresa", "Nome Caixa", "Apagar" };

	private TableViewer tableviewer;
	private Button removeAccount;

	public EmailDialog(Shell parentShell) {
		super(parentShell);
		// Close box and title bar only, so the window is not resizable and has no minimize or
		// maximize.
		setShellStyle(SWT.CLOSE | SWT.TITLE);
	}

	protected Point getInitialSize() {
		return new Point(800, 560);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);
		super.configureShell(shell);
		shell.setText("Gerenciamento de contas de e-mail");
	}

	@Override
	protected Control createContents(final Composite parent) {
		final Composite grid = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		grid.setLayout(gl);
		GridData g2 = new GridData();
		g2.horizontalSpan = 2;
		g2.horizontalAlignment = SWT.CENTER;
		Group groupDados = new Group(grid, SWT.NONE);
		groupDados.setText("Dados da Conta");
		GridLayout ggl1 = new GridLayout(2, false);
		groupDados.setLayout(ggl1);
		// Like the other dialogs, the two-column group pairs each label with the next widget, so
		// creation order sets the layout.
		groupDados.setLayoutData(g2);
		new Label(groupDados, SWT.NONE).setText("Nome da conta");
		account = new Text(groupDados, SWT.BORDER);
		account.setLayoutData(new GridData(100, 20));
		new Label(groupDados, SWT.NONE).setText("Tipo servidor");
		// Entry 0 is a placeholder, refused by the add handler, which lowercases the chosen or typed
		// entry and stores it as the protocol.
		typeserver = new Combo(groupDados, SWT.NONE);
		typeserver.add("Selecione");
		typeserver.add("POP");
		typeserver.add("POP3");
		typeserver.add("IMAP");
		typeserver.add("IMAP4");
		typeserver.add("SMTP");
		typeserver.select(0);
		new Label(groupDados, SWT.NONE).setText("Nome servidor");
		server = new Text(groupDados, SWT.BORDER);
		server.setLayoutData(new GridData(200, 20));
		new Label(groupDados, SWT.NONE).setText("Usuario");
		user = new Text(groupDados, SWT.BORDER);
		user.setLayoutData(new GridData(100, 20));
		new Label(groupDados, SWT.NONE).setText("Senha");
		senha = new Text(groupDados, SWT.PASSWORD | SWT.BORDER);
		senha.setLayoutData(new GridData(100, 20));
		new Label(groupDados, SWT.NONE).setText("Nome Caixa");
		inbox = new Text(groupDados, SWT.BORDER);
		inbox.setLayoutData(new GridData(100, 20));
		// The checkboxes and the Adicionar button follow in grid order: the SSL box and Apagar
		// Mensagens share one row, and Adicionar starts the next.
		checkSsl = new Button(groupDados, SWT.CHECK);
		checkSsl.setText("SSL");
		checkDelete = new Button(groupDados, SWT.CHECK);
		checkDelete.setText("Apagar Mensagens");
		addAccount = new Button(groupDados, SWT.BORDER);
		addAccount.setText("Adicionar");

		// Tabela com contas de e-mail

		IContentProvider provider = new EmailTableContentProvider();
		IBaseLabelProvider labelProvider = new EmailTableLabelProvider();
		tableviewer = new TableViewer(grid);
		tableviewer.setContentProvider(provider);
		tableviewer.setLabelProvider(labelProvider);
		Table table = tableviewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData g3 = new GridData();
		g3.horizontalSpan = 2;
		g3.heightHint = 100;
		table.setLayoutData(g3);
		// Columns are created before setInput, so rows are built against all seven columns.
		tableviewer.setColumnProperties(initColumnProp(table));
		// EmailTableContentProvider.getElements ignores its input and returns the list it already
		// loaded; passing this only gives the viewer an input object.
		tableviewer.setInput(this);
		removeAccount = new Button(grid, SWT.BORDER);
		removeAccount.setText("Remover");

		// Botão remover
		removeAccount.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent evt) {
				// A TableViewer returns a StructuredSelection, so the cast holds. With nothing
				// selected, the first element is null and the handler returns.
				ISelection sel = tableviewer.getSelection();
				StructuredSelection ss = (StructuredSelection) sel;
				EmailData obj = (EmailData) ss.getFirstElement();
				if (obj == null) {
					return;
				}
				// Only the id is set on the Emails object sent for removal.
				Emails e = new Emails();
				e.setId(obj.getId());
				try {
					TTIRecClient.getInstance().removeEmail(e);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					MessageDialog.openError(getParentShell(),
							"Removendo Email", "Problemas removendo email. Erro:"
									+ e1.getLocalizedMessage());
					return;
				}
				System.out.println(obj.getClass().getCanonicalName());
				// Setting a new content provider makes the viewer refresh from the new provider,
				// whose constructor fetches the list again, so the removed row drops out.
				IContentProvider provider = new EmailTableContentProvider();
				IBaseLabelProvider labelProvider = new EmailTableLabelProvider();

				tableviewer.setContentProvider(provider);
				tableviewer.setLabelProvider(labelProvider);
			}
		});
		// The removeAccount field is reused for the "Editar" button, so from here on it refers to
		// Editar. The remove listener stays on the first button, where it was already attached.
		removeAccount = new Button(grid, SWT.BORDER);
		removeAccount.setText("Editar");

		// Botão adicionar
		addAccount.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The check compares the combo's text, not its index. Typed text equal to
				// "Selecione" is refused like the placeholder, and any other typed text is
				// accepted.
				if (typeserver.getItem(0).equals(typeserver.getText())) {
					MessageDialog.openError(getParentShell(), "Salvando Email", "Selecione o tipo servidor");
					return;
				}
				// Only the server type is checked. The other fields are copied as they are, and
				// choosing "IMAP4" stores the protocol "imap4".
				Emails email = new Emails();
				email.setProtocolo(typeserver.getText().toLowerCase());
				email.setServidorpop3(server.getText());
				email.setSenha(senha.getText());
				email.setUsuario(user.getText());
				email.setSslconnection(checkSsl.getSelection());
				email.setDeleteemail(checkDelete.getSelection());
				email.setInboxname(inbox.getText());
				email.setEmailid(account.getText());
				email.setAutenticador(true);
				try {
					TTIRecClient.getInstance().saveEmail(email);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					MessageDialog.openError(getParentShell(),
							"Salvando Email", "Problemas salvando email. Erro:"
									+ e1.getLocalizedMessage());
					return;
				}
				// On success, the form returns to its starting state (placeholder selected, texts
				// empty, boxes unchecked) and then the table is refreshed. On failure the handler
				// has already returned, so the typed values remain.
				MessageDialog.openInformation(getParentShell(),
						"Salvando Email", "Email salvado com sucesso");
				typeserver.select(0);
				server.setText("");
				senha.setText("");
				user.setText("");
				checkSsl.setSelection(false);
				checkDelete.setSelection(false);
				inbox.setText("");
				account.setText("");

				IContentProvider provider = new EmailTableContentProvider();
				IBaseLabelProvider labelProvider = new EmailTableLabelProvider();

				tableviewer.setContentProvider(provider);
				tableviewer.setLabelProvider(labelProvider);
			}
		});

		return parent;
	}

	/**
	 * Creates seven columns in columnNames order: Nome at 110 pixels, the next five at 120, and
	 * Apagar at 50. Returns the headers for use as column properties.
	 */
	private String[] initColumnProp(Table table) {
		TableColumn tc = new TableColumn(table, 16777300);
		tc.setText(columnNames[0]);
		tc.setWidth(110);
		tc.setAlignment(SWT.LEFT);

		TableColumn tc1 = new TableColumn(table, 16777300);
		tc1.setText(columnNames[1]);
		tc1.setWidth(120);
		tc1.setAlignment(SWT.LEFT);

		TableColumn tc3 = new TableColumn(table, 16777300);
		tc3.setText(columnNames[2]);
		tc3.setWidth(120);
		tc3.setAlignment(SWT.LEFT);

		TableColumn tc4 = new TableColumn(table, 16777300);
		tc4.setText(columnNames[3]);
		tc4.setWidth(120);
		tc4.setAlignment(SWT.LEFT);

		TableColumn tc5 = new TableColumn(table, 16777300);
		tc5.setText(columnNames[4]);
		tc5.setWidth(120);
		tc5.setAlignment(SWT.LEFT);

		TableColumn tc6 = new TableColumn(table, 16777300);
		tc6.setText(columnNames[5]);
		tc6.setWidth(120);
		tc6.setAlignment(SWT.LEFT);

		TableColumn tc7 = new TableColumn(table, 16777300);
		tc7.setText(columnNames[6]);
		tc7.setWidth(50);
		tc7.setAlignment(SWT.LEFT);
		return columnNames;
	}

}
