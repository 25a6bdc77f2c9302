package evtador;

import br.com.ixdeno.ttirec.LoginView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective factory of the initial window; its layout shows only the login view.
 */
public class Perspective implements IPerspectiveFactory {  

    /**
     * The login view fills the page as a standalone view without title; the editor area is hidden.
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addStandaloneView(LoginView.ID, false, IPageLayout.TOP, 1.0f, layout.getEditorArea());
    }
    
}
