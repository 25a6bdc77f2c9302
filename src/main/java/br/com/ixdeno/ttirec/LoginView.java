/*
 * Builds a login form inside an Eclipse view and, on confirm, authenticates through the remote
 * client. It then stores the user in the client session and rebuilds the shared toolbar and menus
 * from the user's permission flags. Finally it switches the active page to the perspective of the
 * first granted module. A support button and label are added only when the client reports one
 * specific version value.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.ttirec.dialog.SuporteDialog;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.LoadImagens;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class LoginView extends ViewPart {
    
    public static String ID = LoginView.class.getSimpleName()+".view";

    private Text passwordText;
    private Text loginText;
    private Button btnButton;

    public void createPartControl(Composite parent) {
        // Two columns: the login panel goes in the first and the support composite built near the
        // end of this method goes in the second.
        parent.setLayout(new GridLayout(2, false));
        
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        GridData layoutData = new GridData();
        // Top alignment plus grabbing excess width keeps the form centered at the top of its
        // column however wide the view gets.
        layoutData.verticalAlignment = SWT.TOP;
        layoutData.horizontalAlignment = SWT.CENTER;
        layoutData.grabExcessHorizontalSpace = true;
        panel.setLayoutData(layoutData);
        
        // Logo
        Label logoLabel = new Label(panel, SWT.WRAP);
        logoLabel.setImage(LoadImagens.loadImage("tti.gif"));
        GridData logoLayoutData = new GridData();
        logoLayoutData.horizontalSpan = 2;
        logoLayoutData.horizontalAlignment = SWT.CENTER;
        logoLabel.setLayoutData(logoLayoutData);

        // Titulo
        Label titleLabel = new Label(panel, SWT.NONE);
        titleLabel.setText("    TTIRec\n NF-e/CT-e");
        // A Font created here is an operating-system resource that the label does not own, so the
        // dispose listener below frees it together with the label.
        final Font titleFont = new Font(titleLabel.getDisplay(), "Verdana", 20, SWT.BOLD);
        titleLabel.setFont(titleFont);
        titleLabel.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                titleFont.dispose();
            }
        });
        GridData titleLayoutData = new GridData();
        titleLayoutData.horizontalSpan = 2;
        titleLayoutData.horizontalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(titleLayoutData);
        
        // Login
        Label userLabel = new Label(panel, SWT.NONE);
        userLabel.setText("Usuario:");
        loginText = new Text(panel, SWT.BORDER | SWT.SINGLE);
        loginText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Initial focus is set only here, because setFocus below is empty.
        loginText.setFocus();
        
        // Senha
        Label passwordLabel = new Label(panel, SWT.NONE);
        passwordLabel.setText("Senha:");
        passwordText = new Text(panel, SWT.PASSWORD | SWT.BORDER);
        passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Botao
        
        Button confirmButton = new Button(panel, SWT.BORDER);
        confirmButton.setText("Confirmar");
        confirmButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Both fields are read at click time, so each press uses whatever is currently
                // typed.
                String login = loginText.getText();
                String pass = passwordText.getText();
                Usuario user = null;
                try {
                    // Any failure, remote or otherwise, shows an error and returns before the
                    // session is touched.
                    user = TTIRecClient.getInstance().findUser(login, pass);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Uses toString when there is no localized message, then strips the RMI
                    // wrapper prefixes so the dialog shows only the nested server text.
                    String message = e1.getLocalizedMessage() != null ? e1.getLocalizedMessage() : e1.toString();
                    message = message.replace("RemoteException occurred in server thread;" +
                    		" nested exception is: \n", "");
                    message = message.replace("java.rmi.RemoteException:", "");
                    MessageDialog.openError(null, "Erro de login", message);
                    return;
                }
                
                if (user == null) {
                	 MessageDialog.openError(null, "Erro de login", "Usuario nao encontrado no cadastro do TTIRec");
                }
                else if (!user.getSenha().equals(passwordText.getText())) {
                    MessageDialog.openError(null, "Erro de login", "Senha incorreta");
                }
                else {
                    // The session user is set only after both checks pass.
                    ClientSession.getInstance().setUser(user);
                    
                    // Restringir acesso do usuario
                    
                    Hashtable<String, Action> permiss = ClientSession.getInstance().getPermisions();
                    IToolBarManager toolbar = ClientSession.getInstance().getToolBar();
                    // The toolbar and operations menu are emptied first so actions from a previous
                    // login do not stay visible.
                    toolbar.removeAll();
                    MenuManager filemenu = ClientSession.getInstance().getFileMenu();
                    MenuManager opmenu = ClientSession.getInstance().getOpMenu();
                    opmenu.removeAll();
                    Hashtable<String, String> userperms = user.getProp();
                    System.out.println(userperms.toString());
                    // perspectiveid keeps the first granted module, so the order of the checks
                    // below sets the priority: nfe, cte, users, barras, extrator, relatorios. For
                    // example, a user with cte and relatorios both "true" lands on the CT-e
                    // perspective.
                    String perspectiveid = null;
                    // Set by either nfe or cte; it adds the shared report and export actions once
                    // after all checks.
                    boolean apearexporconsultas = false;
                    
                    // A permission counts only when its value is exactly the string "true"; a
                    // missing key or values such as "TRUE" or "1" grant nothing.
                    if (userperms.containsKey("nfe") && 
                            userperms.get("nfe").equals("true")) {
                        toolbar.add(permiss.get("nfe"));
                        filemenu.add(permiss.get("nfe"));
                        apearexporconsultas = true;
                        if (perspectiveid == null) {
                            perspectiveid = NFePerspective.ID;
                        }
                    }
                    
                    if (userperms.containsKey("cte") && 
                            userperms.get("cte").equals("true")) {
                        toolbar.add(permiss.get("cte"));
                        filemenu.add(permiss.get("cte"));
                        apearexporconsultas = true;
                        if (perspectiveid == null) {
                            perspectiveid = CTePerspective.ID;
                        }
                    }
                    
                    if (userperms.containsKey("users") && 
                            userperms.get("users").equals("true")) {
                        toolbar.add(permiss.get("users"));
                        filemenu.add(permiss.get("users"));
                        if (perspectiveid == null) {
                            perspectiveid = SystemConfigurationPerspective.ID;
                        }
                    }
                    if (userperms.containsKey("barras") && 
                            userperms.get("barras").equals("true")) {
                        toolbar.add(permiss.get("barras"));
                        filemenu.add(permiss.get("barras"));
                        if (perspectiveid == null) {
                            perspectiveid = QueryNFePerpective.ID;
                        }
                    }
                    // E-mail adds actions but never chooses a perspective.
                    if (userperms.containsKey("email") && 
                            userperms.get("email").equals("true")) {
                        toolbar.add(permiss.get("email"));
                        filemenu.add(permiss.get("email"));
                    }
                    if (userperms.containsKey("extrator") && 
                            userperms.get("extrator").equals("true")) {
                        toolbar.add(permiss.get("extrator"));
                        filemenu.add(permiss.get("extrator"));
                        if (perspectiveid == null) {
                            perspectiveid = ExtractorPerspective.ID;
                        }
                    }
                    // The advanced option goes only into the operations menu, never the toolbar or
                    // file menu.
                    if (userperms.containsKey("avanzada") && 
                            userperms.get("avanzada").equals("true")) {
                        opmenu.add(permiss.get("avanzada"));
                    }
                    if (userperms.containsKey("relatorios") && 
                            userperms.get("relatorios").equals("true")) {
                        toolbar.add(permiss.get("reports"));
                        filemenu.add(permiss.get("reports"));
                        if (perspectiveid == null) {
                            perspectiveid = ReportsPerspective.ID;
                        }
                    }
                    
                    
                    // Added once even when both nfe and cte are granted, since the flag is a
                    // single boolean.
                    if (apearexporconsultas) {
                        opmenu.add(permiss.get("relatorio"));
                        opmenu.add(permiss.get("relatorioexcel"));
                        opmenu.add(permiss.get("txtfile"));
                    }
                    
                    // update(true) forces the managers to rebuild their widgets so the removals
                    // and additions above become visible.
                    toolbar.update(true);
                    filemenu.update(true);
                    opmenu.update(true);
                    
                    // The support menu is hidden once a user has logged in.
                    ClientSession.getInstance().getSuporteMenu().setVisible(false);
                    
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                    IWorkbenchPage page = window.getActivePage();
                    IPerspectiveRegistry registry = workbench.getPerspectiveRegistry();
                    // Only e-mail or advanced search allowed: no perspective of its own, the page stays.
                    if (perspectiveid != null) {
                        IPerspectiveDescriptor perspective = registry.findPerspectiveWithId(perspectiveid);
                        page.setPerspective(perspective);
                        // The reset reapplies the perspective factory's initial layout, so views
                        // the user had rearranged in it return to their defaults.
                        page.resetPerspective();
                    }
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        GridData confirmLayoutData = new GridData();
        confirmLayoutData.horizontalSpan = 2;
        confirmLayoutData.horizontalAlignment = SWT.CENTER;
        confirmButton.setLayoutData(confirmLayoutData);
        
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, true, 1, 1));
        composite.setLayout(new GridLayout(1, false));
        
        // The support button and label are created only for this one version value; otherwise the
        // second column stays empty.
        String version = TTIRecClient.getInstance().getVersion();
        
        if (version != null && "abbott".equals(version)) {
            btnButton = new Button(composite, SWT.BORDER);
            GridData gd_btnButton = new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
            // Fixes the button at 50 pixels high regardless of its image size.
            gd_btnButton.heightHint = 50;
            btnButton.setLayoutData(gd_btnButton);
            
            btnButton.setImage(LoadImagens.loadImage("SYSTEM.png"));
            btnButton.addSelectionListener(new SelectionListener() {
                
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The dialog is parented to whichever shell is active on the current display
                    // when the button is pressed.
                    SuporteDialog d = new SuporteDialog(Display.getCurrent().getActiveShell());
                    d.open();
                }
                
                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            
            Label lblContatoParaSuoprte = new Label(composite, SWT.NONE);
            lblContatoParaSuoprte.setText("Contato \n Suporte");
        }
    }

    /**
     * Left empty, so activating the view does not move focus; the user field only gets focus when
     * the controls are first created.
     */
    public void setFocus() {
    }
    
    /**
     * Joins directory and file name with "/", so ("img", "tti.gif") reads "img/tti.gif" and
     * decodes it on the default display. The returned Image is an operating-system resource that
     * the caller must dispose.
     */
    private Image loadImage(String path, String name) {
        // load the image from a file in the given directory
        File file = new File(path + "/" + name);
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Image image = new Image(Display.getDefault(), stream);
        try {
            // Closing the stream after the Image constructor is enough because the constructor has
            // already read all the image data.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
    
}
