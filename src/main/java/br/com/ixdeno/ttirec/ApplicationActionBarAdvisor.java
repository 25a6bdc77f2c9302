/*
 * Creates the window's actions, then leaves the menus and toolbar for ClientSession to fill. The
 * workbench calls makeActions before fillMenuBar and fillCoolBar, so the action fields are set by
 * the time fillMenuBar puts them into a table keyed by permission name. fillMenuBar builds three
 * empty top-level menus and hands them to the ClientSession singleton along with that table.
 * fillCoolBar does the same with one empty toolbar, so per-user menu content is decided outside
 * this class.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.dialog.DirectoryDialog;
import br.com.ixdeno.ttirec.dialog.EmailDialog;
import br.com.ixdeno.ttirec.dialog.QueryDialog;
import br.com.ixdeno.ttirec.dialog.SuporteDialog;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.LoadImagens;
import br.com.ixdeno.ttirec.views.IntegratorTableView;

import java.util.Hashtable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of the
 * actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{

    private ActionFactory.IWorkbenchAction exitAction;
    private Action aboutAction;
    private ActionFactory.IWorkbenchAction newWindowAction;

    /**
     * Each of these is built in makeActions from the window, a label and a view or perspective id,
     * and is registered so it is disposed with the window.
     */
    private OpenViewAction openEmailAction;
    private OpenViewAction openDirAction;
    private OpenViewAction openSearch;
    private OpenViewAction openConfigurationAction;
    private OpenViewAction openMessagesAction;
    private Action messagePopupAction;

    private OpenViewAction showNFePerspective;
    private OpenViewAction showCTePerspective;

    private OpenViewAction queryWindowAction;

    private OpenViewAction queryHeaders;
    private OpenViewAction excelrel;
    private OpenViewAction txtfile;

    private OpenViewAction extractorAction;
    private OpenViewAction advancedsearch;
    private OpenViewAction reportview;

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
    {
	super(configurer);
    }

    protected void makeActions(final IWorkbenchWindow window)
    {
	// Creates the actions and registers them.
	// Registering is needed to ensure that key bindings work.
	// Registering also provides automatic disposal of the actions when
	// the window is closed.

	exitAction = ActionFactory.QUIT.create(window);
	register(exitAction);

	// The support action's icon is loaded as an SWT Image from SYSTEM.png and wrapped in a
	// descriptor, because Action takes an ImageDescriptor.
	Image image = LoadImagens.loadImage("SYSTEM.png");
	ImageDescriptor descriptor = ImageDescriptor.createFromImage(image);
	// run executes on the UI thread, where Display.getCurrent returns this session's display; the
	// support dialog opens on whichever shell is active at that moment.
	aboutAction = new Action("Contato para suporte", descriptor)
	{
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void run()
	    {
		SuporteDialog d = new SuporteDialog(Display.getCurrent().getActiveShell());
		d.open();
	    }
	};
	// Gives the support action the CMD_OPEN command id from ICommandIds.
	aboutAction.setId(ICommandIds.CMD_OPEN);
	register(aboutAction);

	newWindowAction = ActionFactory.OPEN_NEW_WINDOW.create(window);
	register(newWindowAction);

	advancedsearch = new OpenViewAction(window,"Busca Avan\u00e7ada", IntegratorTableView.ID);
	register(advancedsearch);

	openEmailAction = new OpenViewAction(window, "Gerenciamento de contas de E-mail", EmailDialog.ID);
	register(openEmailAction);

	openDirAction = new OpenViewAction(window, "Gerenciamento de diretorios", DirectoryDialog.ID);
	register(openDirAction);

	openSearch = new OpenViewAction(window, "Busca de NFe", QueryDialog.ID);
	register(openSearch);

	openConfigurationAction = new OpenViewAction(window, "Configuracao do Sistema", SystemConfigurationPerspective.ID);
	register(openConfigurationAction);

	openMessagesAction = new OpenViewAction(window, "Controle XML", Perspective.ID);
	register(openMessagesAction);

	showNFePerspective = new OpenViewAction(window, "Consulta NF-e", NFePerspective.ID);
	register(showNFePerspective);

	showCTePerspective = new OpenViewAction(window, "Consulta CT-e", CTePerspective.ID);
	register(showCTePerspective);

	// This action has the same label as showNFePerspective, so only the target id tells the two
	// apart.
	queryWindowAction = new OpenViewAction(window, "Consulta NF-e",QueryNFePerpective.ID);
	register(queryWindowAction);

	extractorAction = new OpenViewAction(window, "Extractor XML",ExtractorPerspective.ID);
	register(extractorAction);

	messagePopupAction = new MessagePopupAction("Open Message", window);
	register(messagePopupAction);


	// These three targets are literal ids rather than class constants; "relatorioexcel" and
	// "txtfile" are also the keys these actions get in the permission table.
	queryHeaders = new OpenViewAction(window, "Gerar PDF da Consulta", "br.com.ixdeno.ttiocrviewerweb.TTIOCRPerspective");
	register(queryHeaders);
	
	
	excelrel= new OpenViewAction(window,"Gerar Excel da Consulta","relatorioexcel");
	register(excelrel);

	txtfile= new OpenViewAction(window,"Gerar TXT da Consulta","txtfile");
	register(txtfile);
	
	reportview = new OpenViewAction(window, "Relatorios", ReportsPerspective.ID);
	register(reportview);
    }

    protected void fillMenuBar(IMenuManager menuBar)
    {
	// The second argument of each MenuManager is its id; the & marks the mnemonic letter in the
	// label.
	MenuManager fileMenu = new MenuManager("&Arquivo", "file");
	MenuManager operacacoes = new MenuManager("&Opera\u00e7\u00f5es", "build");
	MenuManager suporteMenu = new MenuManager("&Suporte", "help");

	menuBar.add(fileMenu);
	menuBar.add(operacacoes);
	// The "additions" marker sits between Operações and Suporte, giving contributed menus a slot
	// before the support menu.
	menuBar.add(new GroupMarker("additions"));
	menuBar.add(suporteMenu);

	// Hashtable rejects null values, so every field put here must already have been created by
	// makeActions or put throws NullPointerException.
	Hashtable<String, Action> permisions = new Hashtable<String, Action>();
	permisions.put("nfe", showNFePerspective);
	permisions.put("cte", showCTePerspective);
	permisions.put("email", openEmailAction);
	permisions.put("users", openConfigurationAction);
	// "barras" maps to queryWindowAction (the NF-e query window), whose label duplicates
	// showNFePerspective's.
	permisions.put("barras", queryWindowAction);
	permisions.put("extrator", extractorAction);
	permisions.put("avanzada", advancedsearch);
	permisions.put("relatorio", queryHeaders);
	permisions.put("relatorioexcel",excelrel);
	permisions.put("reports", reportview);
	permisions.put("contatos", aboutAction);
	permisions.put("txtfile", txtfile);
	// The menus stay empty here; ClientSession keeps the action table and the menu references so
	// actions can be added per permission.
	ClientSession.getInstance().setActions(permisions);
	ClientSession.getInstance().setFileMenu(fileMenu);
	ClientSession.getInstance().setOpMenu(operacacoes);

	suporteMenu.add(aboutAction);
	// The support menu already holds aboutAction but starts hidden; its visibility is left to
	// whoever reads it from ClientSession.
	suporteMenu.setVisible(false);
	ClientSession.getInstance().setsuporteMenu(suporteMenu);
    }

    protected void fillCoolBar(ICoolBarManager coolBar)
    {
	// The toolbar is flat and shows text to the right of images; it starts empty and is exposed
	// only through ClientSession.
	IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
	coolBar.add(new ToolBarContributionItem(toolbar, "main"));
	ClientSession.getInstance().setToolBar(toolbar);
    }


}
