package br.com.ixdeno.ttirec.dialog;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows, in a browser, a document served by the downloader
 * service handler.
 * 
 */
public class PDFDialog extends ApplicationWindow{

	private Browser browser;
	
	/**
	 * Value passed as the id parameter to the downloader.
	 */
	private String key;
	private String type;
	private String file;
	
	/**
	 * 
	 * @param parent parent window
	 * @param key id of the file
	 * @param type down, xmlnfe or xmlcte
	 * @param file name of the file or report
	 */
	public PDFDialog(Shell parent, String key, String type, String file) {
		super(parent);
		this.key = key;
		this.type = type;
		this.file = file;
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
	}
	
	protected Point getInitialSize() {
		return new Point(800, 600);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if("down".equals(type)){
			shell.setText("Relatorio: " + key);
		} else if ("xmlnfe".equals(type)){
			shell.setText("NF-e: " + key);
			// Both XML kinds are sent to the downloader as type "xml". The shell title is set
			// first, so it still shows which kind was asked for.
			type = "xml";
		} else if ("xmlcte".equals(type)){
			shell.setText("CT-e: " + key);
			type = "xml";
		}
	}
	
	@Override
	protected Control createContents(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		// This local address is computed but not used in the URL.
		String ip = null;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ip == null) {
			ip = "localhost";
		}
		String url = RWT.getRequest().getRequestURL().toString();
		url = url+"@";
		url = url.replace("ttirec@", "");
		// The id, type and file values are URL-encoded; the downloader's getParameter decodes them.
		url = url + "ttirec?servicehandler=downloader&id="+URLEncoder.encode(this.key, StandardCharsets.UTF_8)
				+"&type="+URLEncoder.encode(this.type, StandardCharsets.UTF_8)+"&file="+URLEncoder.encode(this.file, StandardCharsets.UTF_8);
		System.out.println(url);
		
		browser = new Browser(parent, SWT.NONE);
		browser.setUrl(url.trim());
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace=true;
		gd.grabExcessVerticalSpace=true;
		gd.horizontalAlignment=SWT.FILL;
		gd.verticalAlignment=SWT.FILL;
		browser.setLayoutData(gd);
		return parent;
	}
}
