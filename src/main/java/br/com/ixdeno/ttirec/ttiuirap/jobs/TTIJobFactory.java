package br.com.ixdeno.ttirec.ttiuirap.jobs;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

/**
 * Builds and schedules TTIJobs and routes their final status back to the delegator.
 */
public class TTIJobFactory {
	
	public static TTIJob createJob(String name, TTIJobDelegator delegator, boolean async) {		
		return new TTIJob(name, delegator, async);
	}
	
	public static void executeUserJob(String name, final TTIJobDelegator delegator, boolean async) {
		TTIJob job = createJob(name, delegator, async);
		job.setUser(true);
		// Taken here, on the thread that starts the job; done runs on a worker thread.
		final Display current = Display.getCurrent();
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {				
				Display display = delegator.getDisplay();
				 // Falls back first to the calling thread's display, then to the default one, when
				 // the delegator's display was disposed; with none left alive no callback can run.
				 if ( display.isDisposed() ) {
					display = current;
				}
				if ( display == null || display.isDisposed() ) {
					display = Display.getDefault();
				}
				if ( display == null || display.isDisposed() ) {
					return;
				}
				display.syncExec(new Runnable() {
					public void run() {
						try {
							// Only the OK and cancel codes are dispatched; a result with any other
							// code calls neither callback.
							if ( event.getResult().getCode() == Status.OK_STATUS.getCode() ) {
								delegator.executeOnOK(event.getResult());
							} else if ( event.getResult().getCode() == Status.CANCEL_STATUS.getCode() ) {
								delegator.executeOnError(event.getResult());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		job.schedule();
	}

}
