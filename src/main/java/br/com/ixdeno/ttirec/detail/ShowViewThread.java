/*
 * Runnable that shows NFeDetailView under the given secondary id in the window's active page and
 * prints any failure.
 */
package br.com.ixdeno.ttirec.detail;

import br.com.ixdeno.ttirec.views.NFeDetailView;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ShowViewThread implements Runnable {

	private IWorkbenchWindow window;

	private String name;

	public ShowViewThread(IWorkbenchWindow window, String name) {
		super();
		this.window = window;
		this.name = name;
	}

	public void run() {
		try {
			// VIEW_VISIBLE makes the view visible without activating it, so keyboard focus stays
			// where it was.
			window.getActivePage().showView(NFeDetailView.ID, name,
					IWorkbenchPage.VIEW_VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
