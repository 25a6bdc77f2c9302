package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobDelegator;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rwt.RWT;
import org.eclipse.rwt.widgets.Upload;
import org.eclipse.rwt.widgets.UploadAdapter;
import org.eclipse.rwt.widgets.UploadEvent;
import org.eclipse.rwt.widgets.UploadItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

	private Upload upload;
	private Browser browser;

	public UploadFileView() {
		super();
	}
	public void createPartControl(Composite parent) {
		
		parent.setLayout(new GridLayout(2, false));
		new Label(parent, SWT.NONE).setText("Planilha a Processar");
		this.upload= new Upload(parent, SWT.BORDER);
		upload.setBrowseButtonText("Buscar Planilha");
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
						upload.performUpload();
						System.out.println("chamandou upload 2");
					}});
				TTIJobFactory.executeUserJob(
						"processando planilha", new TTIJobDelegator(getSite().getShell()
								.getDisplay()) {
							@Override
							public void executeOnOK(IStatus status)
									throws Exception {
								UploadFileView.this.chegou=false;
								System.out.println("agora baixamos");
								RWT.getRequest().getRequestURL().toString();
								String url = RWT.getRequest().getRequestURL().toString();
								url = url+"@";
								url = url.replace("ttirec@", "");
								url = url+"ttirec?custom_service_handler=downloader&id="+fileinserver+"&type=downxls&file=xls";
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
								// wait until the uploaded sheet has been processed
								while(!chegou){
									monitor.worked(10);
									Thread.sleep(100);
								}

							}
						}, false);
				
				
				
			}});
		upload.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent event) {
				
			}});
		upload.addUploadListener(new UploadAdapter() {
			public void uploadFinished(final UploadEvent uploadEvent) {
				System.out.println("## total: "+uploadEvent.getUploadedTotal());
				handleUploadFinished(upload);
			}
			public void uploadInProgress(final UploadEvent uploadEvent) {
				System.out.println("## partial: "+uploadEvent.getUploadedParcial());
				System.out.println("## total: "+uploadEvent.getUploadedTotal());
				long parcial = uploadEvent.getUploadedParcial();
				long total = uploadEvent.getUploadedTotal();
			}
			public void uploadException( final UploadEvent uploadEvent ) {
				final Exception exc = uploadEvent.getUploadException();
				if( exc != null ) {
					MessageDialog.openError( Display.getCurrent().getActiveShell(), "Error", exc.getMessage() );
				}
			}
		});
		browser = new Browser(parent, SWT.NONE);
		browser.setLayoutData(new GridData(0,0));
		
		GridData gdupload = new GridData();
		gdupload.widthHint=300;
		upload.setLayoutData(gdupload);
	}
	private boolean chegou = false; 
	private String fileinserver;

	private void handleUploadFinished( final Upload upload ) {
		String lastFileUploaded = upload.getLastFileUploaded();
		UploadItem uploadItem = upload.getUploadItem();
		System.out.println( "filename     : " + uploadItem.getFileName() );
		System.out.println( "path         : " + uploadItem.getFilePath() );
		System.out.println( "content-type : " + uploadItem.getContentType() );
		System.out.println( "stream       : " + uploadItem.getFileInputStream() );
		MessageDialog.openInformation( upload.getShell(), "File uploaded", lastFileUploaded );
		InputStream inputStream;
		inputStream = uploadItem.getFileInputStream();
		try {
			if( inputStream != null ) {
				inputStream.close();
			}
		} catch( final IOException e ) {
			e.printStackTrace();
		}
		TTIRecClient.getInstance().processExcel(uploadItem.getFilePath());
		File f = new File(uploadItem.getFilePath()) ;
		if(f.exists()){
			chegou=true;
			fileinserver = f.getAbsolutePath();
		}  
		// Prepare for the next upload
		upload.reset();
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
