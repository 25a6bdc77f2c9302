package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.handler.DownloaderHandler;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.rap.rwt.service.ServiceHandler;
import org.eclipse.rap.rwt.service.ServiceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Entry point of the application: registers the download service handler
 * and starts the workbench.
 */
public class Application implements EntryPoint
{
    @Override
    public int createUI()
    {
        // The time zone property is set before the display and workbench exist, so anything
        // reading the default zone afterwards sees this value.
        System.getProperties().put("user.timezone","GMT-3");
        Display display = PlatformUI.createDisplay();
        
        WorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor();
        ServiceManager manager = RWT.getServiceManager();
        ServiceHandler handler = new DownloaderHandler();
        System.out.println("Registering handler:" + handler.getClass());
        // Requests carrying this handler id are routed to the DownloaderHandler; the id must match
        // what clients use. The handler is registered for the whole application, so the one of an
        // earlier session is replaced (registering a taken id throws).
        manager.unregisterServiceHandler("downloader");
        manager.registerServiceHandler("downloader", handler);

        return PlatformUI.createAndRunWorkbench(display, advisor);

    }
}
