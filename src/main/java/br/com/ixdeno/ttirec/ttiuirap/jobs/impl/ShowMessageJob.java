/*
 * Runs ten one-second steps, printing each and reporting 10 progress units per step, then shows an
 * OK dialog or an error dialog with the status message.
 */
package br.com.ixdeno.ttirec.ttiuirap.jobs.impl;

import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ShowMessageJob extends TTIJobDelegator{

	public ShowMessageJob(Display display) {
		super(display);
	}

	@Override
	public void execute(IProgressMonitor monitor) throws Exception {
		for(int i = 1; i <= 10; i++){
			System.out.println("Exec: "+i);
			Thread.sleep(1000);
			// The monitor may be null, so progress is reported only when one is given.
			if(monitor != null){
				monitor.worked(10);
			}
		}
	}

	@Override
	public void executeOnOK(IStatus status) throws Exception {
		MessageDialog.openInformation(display.getActiveShell(), "TTIJobDelegator", "OK");
	}

	@Override
	public void executeOnError(IStatus status) throws Exception {
		MessageDialog.openError(display.getActiveShell(), "TTIJobDelegator", "ERROR: "+status.getMessage());
	}

}
