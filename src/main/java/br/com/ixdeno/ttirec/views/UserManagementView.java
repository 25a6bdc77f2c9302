/*
 * Edits one Usuario at a time. The usuario field is the record on screen, and show() replaces it
 * when Procurar picks a user, when Novo is pressed or after a removal. Salvar copies every text
 * field, checked CNPJ row and permission box back into that same object before sending it to the
 * client. Remover sends the object as it stands, so it acts on the record last shown or saved and
 * not on unsaved edits. The CNPJ rows and permission boxes are built once, from the client's full
 * CNPJ table and the fixed key arrays.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.ttirec.dialog.ChooseListDialog;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Cadastro de usuarios: finds a user through ChooseListDialog, or starts a new one, and saves or
 * removes it. The permission keys are the ones LoginView reads from Usuario.getProp().
 */
public class UserManagementView extends ViewPart {
	public static final String ID = UserManagementView.class.getCanonicalName();

	/**
	 * PERMISSOES and PERMISSOES_TEXTO are matched by index and hold eight entries each.
	 * checkpermissoes uses the same indexes, so a new key needs its label at the same position.
	 */
	private static final String[] PERMISSOES = { "nfe", "cte", "users", "barras", "email", "extrator", "avanzada", "relatorios" };
	private static final String[] PERMISSOES_TEXTO = { "Consulta NF-e", "Consulta CT-e", "Usuarios", "Consulta por chave",
			"Contas de e-mail", "Extrator XML", "Busca Avancada", "Relatorios" };

	/**
	 * Starts as an empty Usuario, so pressing Salvar before any search or Novo fills in and saves
	 * this first object.
	 */
	private Usuario usuario = new Usuario();
	private Text textLogin;
	private Text textNome;
	private Text textSenha;
	private Text textConta;
	private Table tablecnpjs;
	private Button[] checkpermissoes = new Button[PERMISSOES.length];

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(3, false));

		Group groupdados = new Group(parent, SWT.NONE);
		groupdados.setText("Dados do Usuario");
		groupdados.setLayout(new GridLayout(2, false));
		groupdados.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		new Label(groupdados, SWT.NONE).setText("Login");
		textLogin = new Text(groupdados, SWT.BORDER);
		textLogin.setLayoutData(new GridData(200, SWT.DEFAULT));
		new Label(groupdados, SWT.NONE).setText("Nome");
		textNome = new Text(groupdados, SWT.BORDER);
		textNome.setLayoutData(new GridData(200, SWT.DEFAULT));
		new Label(groupdados, SWT.NONE).setText("Senha");
		textSenha = new Text(groupdados, SWT.BORDER | SWT.PASSWORD);
		textSenha.setLayoutData(new GridData(200, SWT.DEFAULT));
		new Label(groupdados, SWT.NONE).setText("Conta de E-mail Padrao");
		textConta = new Text(groupdados, SWT.BORDER);
		textConta.setLayoutData(new GridData(200, SWT.DEFAULT));

		Group groupcnpjs = new Group(parent, SWT.NONE);
		groupcnpjs.setText("Empresas (CNPJ)");
		groupcnpjs.setLayout(new GridLayout(1, false));
		groupcnpjs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The CHECK style gives every row a checkbox, and the checked rows are what Salvar stores
		// as the user's CNPJs.
		tablecnpjs = new Table(groupcnpjs, SWT.BORDER | SWT.CHECK | SWT.V_SCROLL);
		GridData gdtable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdtable.heightHint = 150;
		gdtable.widthHint = 300;
		tablecnpjs.setLayoutData(gdtable);
		Hashtable<String, CNPJData> allcnpjdata = TTIRecClient.getInstance().getAllCNPJData();
		// Copying into a TreeMap orders the rows by the table's keys, because Hashtable iteration
		// order is unspecified.
		for (CNPJData cnpjdata : new TreeMap<>(allcnpjdata).values()) {
			TableItem item = new TableItem(tablecnpjs, SWT.NONE);
			item.setText(cnpjdata.getCnpj() + ": " + cnpjdata.getXName());
			// The bare CNPJ is kept as the item data, so saving and showing compare against it
			// rather than against the "CNPJ: name" label.
			item.setData(cnpjdata.getCnpj());
		}

		Group groupperm = new Group(parent, SWT.NONE);
		groupperm.setText("Permissoes");
		groupperm.setLayout(new GridLayout(1, false));
		groupperm.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		for (int i = 0; i < PERMISSOES.length; i++) {
			checkpermissoes[i] = new Button(groupperm, SWT.CHECK);
			checkpermissoes[i].setText(PERMISSOES_TEXTO[i]);
		}

		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(4, false));

		Button procurar = new Button(buttons, SWT.BORDER);
		procurar.setText("Procurar");
		procurar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog starts with an empty list and gets the current text of the login
				// field.
				ChooseListDialog dialog = new ChooseListDialog(getSite().getShell(), new ArrayList<Object>(), textLogin.getText());
				dialog.setBlockOnOpen(true);
				dialog.open();
				// A null selection leaves both the form and the current record untouched.
				if (dialog.getSelected() != null) {
					// The cast requires the dialog's choices to be Usuario objects.
					show((Usuario) dialog.getSelected());
				}
			}
		});

		Button novo = new Button(buttons, SWT.BORDER);
		novo.setText("Novo");
		novo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Novo only swaps in a blank record and clears the form; nothing is sent until
				// Salvar is pressed.
				show(new Usuario());
			}
		});

		Button salvar = new Button(buttons, SWT.BORDER);
		salvar.setText("Salvar");
		salvar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The login text is also used as the id, so editing the login changes the id that
				// is sent with the record.
				usuario.setId(textLogin.getText());
				usuario.setLogin(textLogin.getText());
				usuario.setNome(textNome.getText());
				usuario.setSenha(textSenha.getText());
				usuario.setDefaultaccount(textConta.getText());
				// Rows are scanned in table order, so the saved array follows the sorted CNPJ
				// order and not the order in which boxes were checked.
				ArrayList<String> cnpjs = new ArrayList<String>();
				for (TableItem item : tablecnpjs.getItems()) {
					if (item.getChecked())
						cnpjs.add((String) item.getData());
				}
				usuario.setCnpjs(cnpjs.toArray(new String[cnpjs.size()]));
				// Every key is written as "true" or "false", so unchecked permissions are stored
				// explicitly. show() treats any other value, including a missing one, as
				// unchecked.
				Hashtable<String, String> prop = new Hashtable<String, String>();
				for (int i = 0; i < PERMISSOES.length; i++) {
					prop.put(PERMISSOES[i], String.valueOf(checkpermissoes[i].getSelection()));
				}
				usuario.setProp(prop);
				try {
					TTIRecClient.getInstance().saveUser(usuario);
				} catch (Exception e1) {
					// The cause's message is used when a cause exists, otherwise the exception's
					// own. usuario already holds the copied form values even though the save
					// failed.
					MessageDialog.openError(getSite().getShell(), "Cadastro Usuario", (e1.getCause() != null ? e1.getCause() : e1).getLocalizedMessage());
					return;
				}
				MessageDialog.openInformation(getSite().getShell(), "Cadastro Usuario", "Usuario salvo: " + usuario.getId());
			}
		});

		Button remover = new Button(buttons, SWT.BORDER);
		remover.setText("Remover");
		remover.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					TTIRecClient.getInstance().removeUsuario(usuario);
				} catch (Exception e1) {
					// Here the stack trace also goes to standard error, while Salvar only shows
					// the dialog.
					e1.printStackTrace();
					MessageDialog.openError(getSite().getShell(), "Cadastro Usuario", (e1.getCause() != null ? e1.getCause() : e1).getLocalizedMessage());
					return;
				}
				MessageDialog.openInformation(getSite().getShell(), "Cadastro Usuario", "Usuario removido: " + usuario.getId());
				// The form resets to a blank record, so a second click does not send the removed
				// user again.
				show(new Usuario());
			}
		});
	}

	/** Fills the fields from user, which then becomes the one that Salvar and Remover act on. */
	private void show(Usuario user) {
		usuario = user;
		// Null fields are shown as empty text because SWT's setText rejects null. The login box
		// shows the id, which matches Salvar writing the login text into both.
		textLogin.setText(user.getId() == null ? "" : user.getId());
		textNome.setText(user.getNome() == null ? "" : user.getNome());
		textSenha.setText(user.getSenha() == null ? "" : user.getSenha());
		textConta.setText(user.getDefaultaccount() == null ? "" : user.getDefaultaccount());
		// CNPJs the user holds that have no row in the table are not shown. The next Salvar
		// rebuilds the list from the rows, so those CNPJs are dropped.
		java.util.List<String> cnpjs = user.getCnpjs() == null ? new ArrayList<String>() : Arrays.asList(user.getCnpjs());
		for (TableItem item : tablecnpjs.getItems()) {
			item.setChecked(cnpjs.contains(item.getData()));
		}
		// A null prop map clears every permission box.
		Hashtable<String, String> prop = user.getProp() == null ? new Hashtable<String, String>() : user.getProp();
		for (int i = 0; i < PERMISSOES.length; i++) {
			checkpermissoes[i].setSelection("true".equals(prop.get(PERMISSOES[i])));
		}
	}

	@Override
	public void setFocus() {
	}
}
