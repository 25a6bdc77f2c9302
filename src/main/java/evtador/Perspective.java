package evtador;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective factory for the application; the initial layout is left empty.
 */
public class Perspective implements IPerspectiveFactory {  

    /**
     * Nothing is added to the layout, so the window starts with no views or editors.
     */
    public void createInitialLayout(IPageLayout layout) {
    }
    
}
