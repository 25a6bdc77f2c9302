/*
 * Opens a fixed-size window, titled Progress, whose only content is a horizontal progress bar on a
 * 0 to 100 scale; callers reach the bar through getProgress to set its value.
 */
package br.com.ixdeno.ttirec.dialog;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends ApplicationWindow{

	private ProgressBar progress;
	
	public ProgressDialog(Shell parentShell) {
		super(parentShell);
	}
	
	protected Point getInitialSize() {
		return new Point(350, 400);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(300, 0);
	}
	
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);

		super.configureShell(shell);
		shell.setText("Progress");
	}
	
	protected Control createContents(Composite parent) {
		GridLayout gl = new GridLayout(1, false);
		parent.setLayout(gl);
		this.progress = new ProgressBar(parent, SWT.HORIZONTAL);
		// The minimum stays at SWT's default of 0, so a selection value reads directly as a
		// percent.
		progress.setMaximum(100);
		return parent;
	}

	/**
	 * Returns null until createContents has run, which happens when the window is created or
	 * opened.
	 */
	public ProgressBar getProgress() {
		return progress;
	}

	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}
	
}
