package br.com.ixdeno.ttirec.ttiuirap.jobs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.rap.rwt.RWT;

/**
 * Eclipse job that runs a delegator's work; when async is set the work is queued on the display
 * thread and run returns without waiting for it, the job ending when the queued work has run.
 */
public class TTIJob extends Job {
	
	private String name;
	private TTIJobDelegator delegator;
	private boolean async;
	
	public TTIJob(String name, TTIJobDelegator delegator, boolean async) {
		super(name);
		this.name = name;
		this.delegator = delegator;
		this.async = async;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		monitor.beginTask("Executando " + name + "...", 100);
		if (async) {
			delegator.getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						delegator.execute(monitor);
						done(Status.OK_STATUS);
					} catch (Exception e2) {
						e2.printStackTrace();
						IStatus cancelStatus = Status.CANCEL_STATUS;
						done(new Status(cancelStatus.getSeverity(), cancelStatus.getPlugin(), cancelStatus.getCode(),
								e2.getLocalizedMessage(), e2));
					}
				}
			});
			return ASYNC_FINISH;
		} else {
			try {
				RWT.getUISession(delegator.getDisplay()).exec(new Runnable() {
					public void run() {
						try {
							delegator.execute(monitor);
						} catch (Exception e) {
							// Handed to the catch below, which turns it into the error status.
							throw new RuntimeException(e.getLocalizedMessage(), e);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Reuses the cancel status severity, plugin and code so the done listener routes
				// this failure to executeOnError.
				IStatus cancelStatus = Status.CANCEL_STATUS;
				return new Status(cancelStatus.getSeverity(), cancelStatus.getPlugin(), cancelStatus.getCode(),
						e.getLocalizedMessage(), e);
			}
		}
		// Checked only after the work has returned.
		if (monitor.isCanceled()) { 
			return Status.CANCEL_STATUS; 
		} 
		monitor.done();
		return Status.OK_STATUS;
	}
	
}
