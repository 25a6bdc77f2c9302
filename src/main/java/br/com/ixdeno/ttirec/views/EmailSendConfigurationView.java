/*
 * Registers a placeholder Eclipse view that has an id but builds no controls and ignores focus
 * requests.
 */
package br.com.ixdeno.ttirec.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class EmailSendConfigurationView extends ViewPart {

	public static String ID = EmailSendConfigurationView.class.getCanonicalName();
	
	@Override
	public void createPartControl(Composite parent) {
		

	}

	@Override
	public void setFocus() {

	}

}
