/*
 * Base for work run through TTIJob. TTIJob runs execute with its progress monitor, and after the
 * job ends TTIJobFactory calls executeOnOK or executeOnError on a display thread, according to the
 * result's status code.
 */
package br.com.ixdeno.ttirec.ttiuirap.jobs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;

public abstract class TTIJobDelegator {
	
	protected Display display;
	
	public TTIJobDelegator(Display display) {
		this.display = display;
	}
	
	public abstract void execute(IProgressMonitor monitor) throws Exception;
	public abstract void executeOnOK(IStatus status) throws Exception;
	public abstract void executeOnError(IStatus status) throws Exception;

	public Display getDisplay() {
		return display;
	}
	public void setDisplay(Display display) {
		this.display = display;
	}
	
}
