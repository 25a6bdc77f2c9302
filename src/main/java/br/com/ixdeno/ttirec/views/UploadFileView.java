/*
 * Lets a user upload a spreadsheet, has the client process it, and then makes a hidden browser
 * fetch the resulting file. Pressing the button queues the upload submission on the UI thread and
 * starts a job that polls a volatile flag. The upload listener either runs handleUploadFinished on
 * the display thread, which processes the stored file, records its path and sets the flag, or, in
 * uploadFailed, clears the path and sets the flag. When the job ends normally, executeOnOK resets
 * the flag and builds a download URL from the recorded path for the browser.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;

import java.io.File;
import java.net.URLEncoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.fileupload.DiskFileUploadReceiver;
import org.eclipse.rap.fileupload.FileDetails;
import org.eclipse.rap.fileupload.FileUploadEvent;
import org.eclipse.rap.fileupload.FileUploadHandler;
import org.eclipse.rap.fileupload.FileUploadListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.FileUpload;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class UploadFileView extends ViewPart {
	public static final String ID = "br.com.ixdeno.ttirec.views.UploadFileView"; //$NON-NLS-1$

	private FileUpload upload;
	private DiskFileUploadReceiver receiver;
	private FileUploadHandler uploadHandler;
	private Browser browser;

	public UploadFileView() {
		super();
	}
	public void createPartControl(Composite parent) {
		
		// Two columns: the label and the upload widget, then an empty label and the button, then
		// the browser.
		parent.setLayout(new GridLayout(2, false));
		new Label(parent, SWT.NONE).setText("Planilha a Processar");
		this.upload= new FileUpload(parent, SWT.BORDER);
		upload.setText("Buscar Planilha");
		receiver = new DiskFileUploadReceiver();
		uploadHandler = new FileUploadHandler(receiver);
		final Display display = parent.getDisplay();
		new Label(parent, SWT.NONE);
		Button submit = new Button(parent, SWT.BORDER);
		submit.setText("Processar Planilha");
		submit.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					@Override
					public void run() {
						System.out.println("chamandou upload"); 
						// Sends the chosen file to the handler's URL, where the disk receiver
						// stores it; asyncExec defers this until after the selection listener has
						// returned.
						upload.submit(uploadHandler.getUploadUrl());
						System.out.println("chamandou upload 2");
					}});
				TTIJobFactory.executeUserJob(
						"processando planilha", new TTIJobDelegator(getSite().getShell()
								.getDisplay()) {
							@Override
							public void executeOnOK(IStatus status)
									throws Exception {
								// Clearing the flag first makes the next submission wait again.
								UploadFileView.this.chegou=false;
								// a failed upload or processing leaves no file to download
								if (fileinserver == null) return;
								System.out.println("agora baixamos");
								String url = RWT.getRequest().getRequestURL().toString();
								// The "@" marks the end of the URL so that only a trailing
								// "ttirec" is removed: ".../app/ttirec" becomes ".../app/ttirec@",
								// then ".../app/", before the downloader query is appended; the
								// file path is form-encoded as the id.
								url = url+"@";
								url = url.replace("ttirec@", "");
								url = url+"ttirec?servicehandler=downloader&id="+URLEncoder.encode(fileinserver, "UTF-8")+"&type=downxls&file=xls";
								System.out.println(url);
								browser.setUrl(url);
							}

							@Override
							public void executeOnError(IStatus status)
									throws Exception {
							}

							@Override
							public void execute(IProgressMonitor monitor)
									throws Exception {
								// wait until the uploaded sheet has been processed, or has failed, or the job is cancelled
								while(!chegou && !monitor.isCanceled()){
									// Reports 10 units every 100 ms until the flag is set or the
									// job is cancelled.
									monitor.worked(10);
									Thread.sleep(100);
								}

							}
						}, false);
				
				
				
			}});
		// The upload handler calls these on the upload request's thread, so the UI work goes to
		// the display.
		uploadHandler.addUploadListener(new FileUploadListener() {
			public void uploadFinished(final FileUploadEvent uploadEvent) {
				System.out.println("## total: "+uploadEvent.getContentLength());
				display.asyncExec(new Runnable() {
					public void run() {
						handleUploadFinished(uploadEvent);
					}});
			}
			public void uploadProgress(final FileUploadEvent uploadEvent) {
				System.out.println("## partial: "+uploadEvent.getBytesRead());
				System.out.println("## total: "+uploadEvent.getContentLength());
			}
			public void uploadFailed( final FileUploadEvent uploadEvent ) {
				final Exception exc = uploadEvent.getException();
				// Clears the path before releasing the waiting job, so executeOnOK finds nothing
				// to download; the dialog appears only when the event carries an exception.
				fileinserver = null;
				chegou = true;
				if( exc != null ) {
					display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openError( display.getActiveShell(), "Error", exc.getMessage() );
						}});
				}
			}
		});
		browser = new Browser(parent, SWT.NONE);
		// A zero-size layout keeps the download browser out of sight.
		browser.setLayoutData(new GridData(0,0));
		
		GridData gdupload = new GridData();
		gdupload.widthHint=300;
		upload.setLayoutData(gdupload);
	}
	/**
	 * Written on the upload and display threads and read on the job thread; volatile makes each
	 * write visible to the polling loop.
	 */
	private volatile boolean chegou = false; 
	/**
	 * Absolute path of the processed spreadsheet, or null after a failure.
	 */
	private String fileinserver;

	private void handleUploadFinished( final FileUploadEvent uploadEvent ) {
		// Takes the file name from the event's first file and the stored path from the last file
		// the receiver wrote.
		FileDetails uploadItem = uploadEvent.getFileDetails()[0];
		File[] targetFiles = receiver.getTargetFiles();
		String lastFileUploaded = uploadItem.getFileName();
		String filePath = targetFiles[targetFiles.length - 1].getAbsolutePath();
		System.out.println( "filename     : " + uploadItem.getFileName() );
		System.out.println( "path         : " + filePath );
		System.out.println( "content-type : " + uploadItem.getContentType() );
		MessageDialog.openInformation( upload.getShell(), "File uploaded", lastFileUploaded );
		// Processes the file at the stored path; that same path is offered for download only if
		// the file still exists there afterwards.
		TTIRecClient.getInstance().processExcel(filePath);
		File f = new File(filePath) ;
		// Both branches set the flag, so the waiting job ends either way.
		if(f.exists()){
			chegou=true;
			fileinserver = f.getAbsolutePath();
		} else {
			fileinserver = null;
			chegou = true;
		}
		System.out.println("chegou!!");
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		IToolBarManager toolbarManager = getViewSite().getActionBars()
				.getToolBarManager();
	}

	private void initializeMenu() {
		IMenuManager menuManager = getViewSite().getActionBars()
				.getMenuManager();
	}

	@Override
	public void setFocus() {
	}
}
