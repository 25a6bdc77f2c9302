/*
 * Starts a file download by opening a minimized, zero-size window that holds a Browser pointed at
 * the application's "downloader" service handler. The constructor stores the file and its type,
 * and configureShell minimizes the shell and keeps a reference to it. createContents then builds
 * the handler URL from the current RWT request and loads it in the browser.
 */
package br.com.ixdeno.ttirec.dialog;

import java.io.File;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DownloadDialog extends ApplicationWindow {
	
	private Browser browser;
	private String params;
	private Shell localshell;
	private File filedownload;
	private String filetype;
	
	
	public DownloadDialog(Shell parentShell, String params, File filedownload, String filetype) {
		super(parentShell);
		this.params=params;
		this.filedownload=filedownload;
		this.filetype=filetype;
	}
	
	/**
	 * A zero size, together with minimizing, keeps the window out of view while the browser loads
	 * the URL.
	 */
	protected Point getInitialSize() {
		return new Point(0,0);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 200);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		super.setShellStyle(SWT.MIN);
		shell.setMinimized(true);
		this.localshell=shell;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		String ip = null;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if (ip==null) ip="localhost";
		String url = RWT.getRequest().getRequestURL().toString();
		url+="@";
		url = url.replace("ttirec@", "");
		// The id parameter carries the file's absolute path and the file parameter its type, both
		// URL-encoded.
		url+="ttirec?servicehandler=downloader&id="+URLEncoder.encode(filedownload.getAbsolutePath(), StandardCharsets.UTF_8)
				+"&type=down&file="+URLEncoder.encode(filetype, StandardCharsets.UTF_8);
		System.out.println(url);
		browser = new Browser(parent, SWT.NONE);
		browser.setUrl(url.trim());
		// The shell is minimized again once the browser exists, so it stays minimized after its
		// contents are created.
		getShell().setMinimized(true);
		return parent;
	}
}
