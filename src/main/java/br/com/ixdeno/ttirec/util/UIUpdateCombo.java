/*
 * Runnable that selects a given combo index and redraws the combo; ComboSelectionPosition queues
 * it through asyncExec.
 */
package br.com.ixdeno.ttirec.util;

import org.eclipse.swt.widgets.Combo;

public class UIUpdateCombo implements Runnable{
	
	private Combo combo;
	private int pos;
	
	public UIUpdateCombo(Combo combo, int pos) {
		this.combo = combo;
		this.pos = pos;
	}
	
	@Override
	public void run() {
		combo.select(pos);
		combo.redraw();
	}

}
