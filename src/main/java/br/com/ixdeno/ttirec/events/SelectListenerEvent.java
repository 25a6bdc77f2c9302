/*
 * Handles double-clicks in a tree viewer. Each double-click expands the tree fully down to the
 * detail element stored in ClientSession, refreshes the viewer, and opens a detail view when that
 * element is not null. Selection changes are accepted but do nothing.
 */
package br.com.ixdeno.ttirec.events;

import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.views.NFeDetailView;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * This one object serves as both the selection listener and the double-click listener, so its view
 * counter is shared by every double-click on the viewer.
 */
public class SelectListenerEvent implements ISelectionChangedListener,
		IDoubleClickListener {

	private IWorkbenchPage page;

	private TreeViewer treeviewer;
	
	/**
	 * Contador usado para gerar ids distintos para as views de detalhe.
	 */
	private int counter = 0;

	/**
	 * 
	 * @param page
	 * @param treeviewer
	 */
	public SelectListenerEvent(IWorkbenchPage page, TreeViewer treeviewer) {
		super();
		this.page = page;
		this.treeviewer = treeviewer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse
	 * .jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		try {
			// The element to reveal comes from the shared ClientSession, not from the event, so
			// the session detail must already be set when the double-click arrives.
			this.treeviewer.expandToLevel(
					ClientSession.getInstance().getDetail(), TreeViewer.ALL_LEVELS);
			this.treeviewer.refresh();
			
			if (ClientSession.getInstance().getDetail() != null) {
				// Each opened view gets a new secondary id, "View0" and then "View1", so every
				// double-click opens a separate detail view instead of reusing one.
				page.showView(NFeDetailView.ID, "View" + counter++, IWorkbenchPage.VIEW_VISIBLE);
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org
	 * .eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}

}
