/*
 * An empty view part: it adds no widgets, and its ID is its fully qualified class name.
 */
package br.com.ixdeno.ttirec;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class BannerView extends ViewPart {

	public static String ID = BannerView.class.getCanonicalName();
	
	public BannerView() {

	}

	@Override
	public void createPartControl(Composite parent) {

	}

	@Override
	public void setFocus() {

	}

}
