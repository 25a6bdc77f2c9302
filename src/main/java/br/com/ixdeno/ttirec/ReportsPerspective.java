/*
 * Lays out the Relatorios perspective as one folder, anchored on the hidden editor area, that
 * holds only the reports view.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.ReportsView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Relatorios: the reports view fills the page.
 */
public class ReportsPerspective implements IPerspectiveFactory {

	public static final String ID = ReportsPerspective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// Nothing else is split off this folder, so at ratio 1.0 it takes the whole place of the
		// editor area.
		IFolderLayout folder = layout.createFolder("messages", IPageLayout.TOP,
				1.0f, editorArea);
		folder.addView(ReportsView.ID);
	}
}
