/*
 * Holds the state of one RAP UI session: the user and login, the message list and current detail,
 * the XML selection, and the tree viewer, toolbar, menus and action table that other parts of the
 * UI store here and read back. getInstance hands out one instance per UI session through RAP's
 * SingletonUtil, so callers in the same session share these fields and each other session gets its
 * own instance. Nearly all members are plain accessors; getCNPJSessionAllowed and getSelected
 * build their values lazily on first use.
 */
package br.com.ixdeno.ttirec.session;

import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.datamodel.integrator.TreeLeaf;
import br.com.ixdeno.ttirec.listener.RECListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.SingletonUtil;

/**
 * Singleton que mantem os dados gerenciados do usuario em sessao.
 *
 */
public class ClientSession {

	private String login;

	private MessageDetail detail;

	private Vector<MessageDetail> messages;

	private List<XMLInfo> selected;

	private TreeViewer viewer;

	private XMLInfo createEmail;

	private Usuario user;

	private boolean finished;

	private TreeLeaf integratorselected;

	private Vector<String> vcnpjs;

	/**
	 * RAP creates the instance on the first request within the current UI session, so this has to
	 * be called from a thread that has a UI session context.
	 */
	public static ClientSession getInstance() {
		return SingletonUtil.getSessionInstance(ClientSession.class);
	}

	/**
	 * Builds the list once and caches it, from the user's CNPJs followed by the user's login: a
	 * user with CNPJs A and B and login L yields [A, B, L]. Later calls return the same Vector
	 * even after setUser is given another user, and a user must be set before the first call or
	 * getUser() dereferences null. Duplicates are kept as added.
	 */
	public Vector<String> getCNPJSessionAllowed() {
		if (vcnpjs == null) {
			vcnpjs = new Vector<String>();
			for (String c : this.getUser().getCnpjs()) {
				vcnpjs.add(c);
			}
			vcnpjs.add(this.user.getLogin());
		}
		return vcnpjs;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public MessageDetail getDetail() {
		return detail;
	}

	public void setDetail(MessageDetail detail) {
		this.detail = detail;
	}

	public Vector<MessageDetail> getMessages() {
		return messages;
	}

	public void setMessages(Vector<MessageDetail> messages) {
		this.messages = messages;
	}

	/**
	 * Never returns null: a missing list is replaced by an empty ArrayList that is stored, so
	 * items added to the returned list stay in the session.
	 */
	public List<XMLInfo> getSelected() {
		if (selected == null) {
			selected = new ArrayList<XMLInfo>();
		}
		return selected;
	}

	public void setSelected(List<XMLInfo> selected) {
		this.selected = selected;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void setViewer(TreeViewer viewer) {
		this.viewer = viewer;
	}

	public XMLInfo getCreateEmail() {
		return createEmail;
	}

	public void setCreateEmail(XMLInfo createEmail) {
		this.createEmail = createEmail;
	}

	public Usuario getUser() {
		return user;
	}

	public void setUser(Usuario user) {
		this.user = user;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public TreeLeaf getIntegratorselected() {
		return integratorselected;
	}

	public void setIntegratorselected(TreeLeaf integratorselected) {
		this.integratorselected = integratorselected;
	}

	/**
	 * Created along with the session instance, so getListener returns a listener before any
	 * setListener call.
	 */
	private RECListener listener = new RECListener();

	public RECListener getListener() {
		return listener;
	}

	public void setListener(RECListener listener) {
		this.listener = listener;
	}

	private XMLInfo infoselect;

	public XMLInfo getInfoselect() {
		return infoselect;
	}

	public void setInfoselect(XMLInfo infoselect) {
		this.infoselect = infoselect;
	}

	private IToolBarManager toolBar;

	public void setToolBar(IToolBarManager toolBar) {
		this.toolBar = toolBar;
	}

	public IToolBarManager getToolBar() {
		return this.toolBar;
	}

	private Hashtable<String, Action> permisions;

	/**
	 * Writes the same field as setPermisions; either call replaces the table that getPermisions
	 * returns.
	 */
	public void setActions(Hashtable<String, Action> permisions) {
		this.permisions = permisions;
	}

	public Hashtable<String, Action> getPermisions() {
		return permisions;
	}

	public void setPermisions(Hashtable<String, Action> permisions) {
		this.permisions = permisions;

	}

	private MenuManager fileMenu;

	public void setFileMenu(MenuManager fileMenu) {
		this.fileMenu = fileMenu;
	}

	public MenuManager getFileMenu() {
		return fileMenu;
	}

	private MenuManager opMenu;

	public void setOpMenu(MenuManager operacacoes) {
		this.opMenu = operacacoes;
	}

	public MenuManager getOpMenu() {
		return this.opMenu;
	}

	private MenuManager suporteMenu;

	public void setsuporteMenu(MenuManager suporteMenu) {
		this.suporteMenu = suporteMenu;
	}

	public MenuManager getSuporteMenu() {
		return suporteMenu;
	}
}
