package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.handler.DownloaderHandler;

import org.eclipse.rwt.RWT;
import org.eclipse.rwt.lifecycle.IEntryPoint;
import org.eclipse.rwt.service.IServiceHandler;
import org.eclipse.rwt.service.IServiceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Entry point of the application: registers the download service handler
 * and starts the workbench.
 */
public class Application implements IEntryPoint
{
    @Override
    public int createUI()
    {
        // The time zone property is set before the display and workbench exist, so anything
        // reading the default zone afterwards sees this value.
        System.getProperties().put("user.timezone","GMT-3");
        Display display = PlatformUI.createDisplay();
        
        WorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor();
        IServiceManager manager = RWT.getServiceManager();
        IServiceHandler handler = new DownloaderHandler();
        System.out.println("Registering handler:" + handler.getClass());
        // Requests carrying this handler id are routed to the DownloaderHandler; the id must match
        // what clients use.
        manager.registerServiceHandler("downloader", handler);

        return PlatformUI.createAndRunWorkbench(display, advisor);

    }
}
