/*
 * Builds the NFe query layout: the editor area is hidden, and one full-page folder opens
 * QueryNFeView, with placeholders so that NFe and CTe detail views, including secondary-id
 * instances, open in the same folder.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.CTeDetailView;
import br.com.ixdeno.ttirec.views.NFeDetailView;
import br.com.ixdeno.ttirec.views.QueryNFeView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class QueryNFePerpective implements IPerspectiveFactory {

	/**
	 * The ID is the class's canonical name, so moving or renaming the class changes the ID that
	 * OpenViewAction matches and looks up.
	 */
	public static String ID = QueryNFePerpective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		IFolderLayout left = layout.createFolder("messages", IPageLayout.TOP,
				1.0f, editorArea);
		left.addPlaceholder(QueryNFeView.ID + ":*");
		left.addPlaceholder(NFeDetailView.ID + ":*");
		left.addPlaceholder(CTeDetailView.ID + ":*");
		left.addView(QueryNFeView.ID);
	}
}
