/*
 * Lays out a page with the editor area hidden. ClassifierView is pinned on the left as a
 * standalone view with its title shown, taking about 42% of the width. A folder above the editor
 * area only reserves slots for NFeDetailView instances with any secondary id.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.NFeDetailView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class LigthPerpective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		final String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(  ClassifierView.ID, true, IPageLayout.LEFT, 0.42f, editorArea);

		// Folder that receives the detail views.
		final IFolderLayout viewFolderRight = layout
				.createFolder("messages",
						IPageLayout.TOP, 0.5f, editorArea);
		viewFolderRight.addPlaceholder(NFeDetailView.ID
				+ ":*");

	}

}
