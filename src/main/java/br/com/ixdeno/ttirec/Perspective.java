/*
 * Builds the main perspective's layout: the editor area is hidden, and one folder that fills the
 * page shows ClassifierView and has room for more ClassifierView and NFeDetailView instances.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.NFeDetailView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective.
 */
public class Perspective implements IPerspectiveFactory {
	/**
	 * OpenViewAction matches this ID to pick the back-arrow icon and to switch here without a
	 * reset.
	 */
	public static final String ID = "TTIRec.perspective";

	/**
	 * Create the initial layout.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// Placing the folder at TOP of the editor area with ratio 1.0f gives it the whole page;
		// the ":*" placeholders accept any secondary-id instance of those views.
		IFolderLayout left = layout.createFolder("messages", IPageLayout.TOP,
				1.0f, editorArea);
		left.addPlaceholder(ClassifierView.ID + ":*");
		left.addPlaceholder(NFeDetailView.ID + ":*");
		left.addView(ClassifierView.ID);

	}
}
