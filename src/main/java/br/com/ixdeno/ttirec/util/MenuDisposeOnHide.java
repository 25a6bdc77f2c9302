package br.com.ixdeno.ttirec.util;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class MenuDisposeOnHide implements Listener {

	/**
	 * Hide listener of a popup menu built for one click: the menu is released once it closes,
	 * through asyncExec so that the chosen entry has run first.
	 */
	@Override
	public void handleEvent(Event event) {
		final Widget menu = event.widget;
		event.display.asyncExec(new Runnable() {
			public void run() {
				menu.dispose();
			}
		});
	}

}
