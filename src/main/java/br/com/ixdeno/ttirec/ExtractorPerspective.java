/*
 * Lays out the Extrator XML perspective by anchoring a folder on the editor area, putting the
 * extractor view in it and then splitting the upload view off that folder.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.ExtractorView;
import br.com.ixdeno.ttirec.views.UploadFileView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Extrator XML: the extractor view fills the page, with the spreadsheet upload view below it.
 */
public class ExtractorPerspective implements IPerspectiveFactory {

	public static final String ID = ExtractorPerspective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The editor area stays in the layout only as the anchor for the folder, and hiding it
		// leaves all of the space to the views.
		layout.setEditorAreaVisible(false);
		IFolderLayout folder = layout.createFolder("messages", IPageLayout.TOP,
				1.0f, editorArea);
		folder.addView(ExtractorView.ID);
		// The split is made against the folder id "messages", so the folder keeps 75% of its
		// height and the upload view below gets the remaining quarter.
		layout.addView(UploadFileView.ID, IPageLayout.BOTTOM, 0.75f, "messages");
	}
}
