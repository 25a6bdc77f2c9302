/*
 * Sets up the NF-e perspective's page: the editor area is hidden and one folder takes the whole
 * page, opening the NF-e XML list view.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.ttirec.views.NFeDetailView;
import br.com.ixdeno.ttirec.views.NFeXMLListViewClone;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class NFePerspective implements IPerspectiveFactory {
	
	public static final String ID = NFePerspective.class.getCanonicalName();
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
	
		
		String editor = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
	    
		IFolderLayout folder= layout.createFolder("messages", 
				IPageLayout.TOP , 1.0f, editor);
		
		// The ":*" suffix matches any secondary id, so extra list and detail instances open in
		// this same folder.
		folder.addPlaceholder(NFeXMLListViewClone.ID + ":*");
		folder.addPlaceholder(NFeDetailView.ID + ":*");
		folder.addView(NFeXMLListViewClone.ID);
		
	}
}
