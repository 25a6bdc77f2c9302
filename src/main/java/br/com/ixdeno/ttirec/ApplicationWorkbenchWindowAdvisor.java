/*
 * Configures each workbench window. The window gets its action bars from
 * ApplicationActionBarAdvisor and has its size and chrome set before it opens, then is maximized
 * once open. Closing asks for confirmation; on yes the HTTP session is invalidated and the browser
 * is redirected to the request URL, so the user has to log in again.
 */
package br.com.ixdeno.ttirec;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {

	super(configurer);
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
    {

	return new ApplicationActionBarAdvisor(configurer);
    }

    @Override
    public void preWindowOpen()
    {

	// Coloca a barra de ferramentas e tamanho da janela
	IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
	// This size applies only until postWindowOpen maximizes the shell.
	configurer.setInitialSize(new Point(950, 600));
	configurer.setShowCoolBar(true);
	configurer.setShowStatusLine(true);
	configurer.setShowProgressIndicator(true);
	// Without SWT.MIN in this mask, the shell has no minimize button.
	configurer.setShellStyle(SWT.TITLE | SWT.RESIZE | SWT.MAX);
	configurer.setTitle("TTI Rec - Sistema de Recebimento de NF-e/CT-e");
    }

    public void postWindowOpen()
    {
	IWorkbench workbench = PlatformUI.getWorkbench();
	Display display = workbench.getDisplay();
	// Relies on the window that has just opened being the display's active shell.
	Shell shell = display.getActiveShell();
	shell.setMaximized(true);
    }

    @Override
    public boolean preWindowShellClose() {
	IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
	// Returning false from this method cancels the close, so answering Cancelar keeps the window
	// open.
	boolean answer =	openExitConfirm(configurer.getWindow().getShell(),"Sair do TTIRec ","Deseja sair do TTIRec?, ser\u00e1 necess\u00e1rio se logar novamente");	 
	if(answer){
	    HttpServletResponse  response = RWT.getResponse();
	    try {
		System.out.println(RWT.getRequest().getRequestURL());
		// The session is invalidated before the redirect, so the redirected request gets a new
		// session and the login again.
		RWT.getRequest().getSession().invalidate();
		response.sendRedirect(response.encodeRedirectURL(RWT.getRequest().getRequestURL().toString()));
	    } catch (IOException e) {
		e.printStackTrace();
	    }

	    return true;
	}else{
	    return false;
	}
    }

    /**
     * Button 0, Confirmar, is the default; any other return code, including 1 for Cancelar, counts
     * as no.
     */
    public static boolean openExitConfirm(Shell parent, String title, String message) {
	MessageDialog dialog = new MessageDialog(parent, title, null, message, MessageDialog.QUESTION, new String[] { "Confirmar", "Cancelar" }, 0);
	if (dialog.open() == 0) {
	    return true;
	} else {
	    return false;
	}
    }

}
