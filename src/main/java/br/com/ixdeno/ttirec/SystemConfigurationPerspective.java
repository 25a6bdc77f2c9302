/*
 * Builds the configuration layout: the editor area is hidden, and a full-page "config" folder
 * shows UserManagementView, with a placeholder for NFeDetailView instances.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.NFeDetailView;
import br.com.ixdeno.ttirec.views.UserManagementView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SystemConfigurationPerspective implements IPerspectiveFactory {

	/**
	 * As in QueryNFePerpective, the ID follows the canonical class name, so it changes if the
	 * class is moved or renamed.
	 */
	public static String ID = SystemConfigurationPerspective.class
			.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		IFolderLayout left = layout.createFolder("config", IPageLayout.TOP,
				1.0f, editorArea);
		left.addPlaceholder(NFeDetailView.ID + ":*");
		left.addView(UserManagementView.ID);
	}
}
