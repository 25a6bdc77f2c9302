/*
 * Lays out the CT-e perspective with the editor area hidden. One folder, given a ratio of 1.0
 * against the editor area, shows the CT-e XML list view. It also reserves slots for further list
 * and detail views.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.CTeXMLListViewClone;
import br.com.ixdeno.ttirec.views.NFeDetailView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CTePerspective implements IPerspectiveFactory
{

    public static String ID = CTePerspective.class.getCanonicalName();

    @Override
    public void createInitialLayout(IPageLayout layout)
    {

	final String editorArea = layout.getEditorArea();
	layout.setEditorAreaVisible(false);

	final IFolderLayout viewFolderRight = layout
		.createFolder("messages", IPageLayout.TOP,
			1.0f, editorArea);
	// The ":*" suffix matches any secondary id, so every instance of these views opened with a
	// secondary id is placed in this folder.
	viewFolderRight.addPlaceholder(CTeXMLListViewClone.ID
		+ ":*");
	viewFolderRight.addPlaceholder(NFeDetailView.ID + ":*");
	viewFolderRight.addView(CTeXMLListViewClone.ID);
    }
    

}
