/*
 * Menu or toolbar action bound to one target ID. When run, it opens a modal dialog, switches the
 * active page to a perspective, builds a report download for each open NFeXMLListViewClone, or
 * shows the integrator view, depending on that ID. The constructor picks the icon by testing the
 * same IDs, and run re-tests the ID in a chain of independent if statements, so an ID that matches
 * none of them does nothing. Run needs a logged-in user in ClientSession and works on the
 * workbench's active window and page rather than the window passed in. Report branches pass header
 * fields and table rows to TTIRecClient.createRelatorio and give the view's getMinbr widget a
 * downloader URL for the returned file.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.dialog.DirectoryDialog;
import br.com.ixdeno.ttirec.dialog.EmailDialog;
import br.com.ixdeno.ttirec.dialog.HistoryDialog;
import br.com.ixdeno.ttirec.dialog.QueryDialog;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.LoadImagens;
import br.com.ixdeno.ttirec.views.IntegratorTableView;
import br.com.ixdeno.ttirec.views.NFeXMLListViewClone;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * An action to open a specific view in the active window.
 */
public class OpenViewAction extends Action {
	private final IWorkbenchWindow window;

	private int instanceNum = 0;

	private final String viewId;

	/**
	 * Sets the label and the shared CMD_OPEN id and command definition, then chooses the icon.
	 * EMAIL.gif is the default, and each matching ID test below replaces it, so if two tests
	 * matched, the later one would win. Images come either from LoadImagens by file name or from
	 * the workbench's shared images.
	 */
	public OpenViewAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId(ICommandIds.CMD_OPEN);
		setActionDefinitionId(ICommandIds.CMD_OPEN);
		Image nimg = LoadImagens.loadImage("EMAIL.gif");
		ImageDescriptor idesc = ImageDescriptor.createFromImage(nimg);
		setImageDescriptor(idesc);
		if (this.viewId.equals(ReportsPerspective.ID)) {
			Image img = LoadImagens.loadImage("reports.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(DirectoryDialog.ID)) {
			Image img = PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_OBJ_FOLDER);
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(HistoryDialog.ID)) {
			Image img = PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_ETOOL_HOME_NAV);
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(QueryDialog.ID)) {
			Image img = PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_DEF_VIEW);
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(SystemConfigurationPerspective.ID)) {
			Image img = LoadImagens.loadImage("USUARIOS.gif");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(Perspective.ID)) {
			Image img = PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_TOOL_BACK);
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(NFePerspective.ID)) {
			Image img = LoadImagens.loadImage("C NF-e.jpg");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(CTePerspective.ID)) {
			Image img = LoadImagens.loadImage("C CT-e.jpg");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(QueryNFePerpective.ID)) {
			Image img = LoadImagens.loadImage("BINOCULOS.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(ExtractorPerspective.ID)) {
			Image img = LoadImagens.loadImage("upload2.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		// This perspective ID is compared as a literal string, and run uses the same literal to
		// select the PDF report branch.
		if (this.viewId.equals("br.com.ixdeno.ttiocrviewerweb.TTIOCRPerspective")) {
			Image img = LoadImagens.loadImage("PDF_FILE.GIF");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals(IntegratorTableView.ID)) {
			Image img = LoadImagens.loadImage("advsearch.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		// "relatorioexcel" and "txtfile" are not view or perspective IDs here; run treats them as
		// Excel and text report requests.
		if (this.viewId.equals("relatorioexcel")) {
			Image img = LoadImagens.loadImage("excel.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
		if (this.viewId.equals("txtfile")) {
			Image img = LoadImagens.loadImage("txtfile.png");
			ImageDescriptor desc = ImageDescriptor.createFromImage(img);
			setImageDescriptor(desc);
		}
	}

	/**
	 * Reads an image file from disk into a new Image. If the file cannot be opened, the stream
	 * stays null and the Image constructor throws.
	 */
	private Image loadImage(String path, String image) {
		File fimage = new File(path + "/" + image);
		InputStream is = null;
		try {
			is = new FileInputStream(fimage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Image bimage = new Image(Display.getDefault(), is);
		// The stream is closed only after the Image constructor has read it; failures here are
		// only printed.
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bimage;
	}

	/**
	 * Does nothing unless ClientSession has a user. The ID tests are not joined with else, so each
	 * branch whose test matches runs in turn.
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		if (ClientSession.getInstance().getUser() == null)
			return;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// With setBlockOnOpen(true), open() returns only after the dialog closes, so run ends
		// after the user is done with it; the next three dialogs follow the same pattern.
		if (this.viewId.equals(EmailDialog.ID)) {
			final EmailDialog ed = new EmailDialog(window.getShell());
			ed.setBlockOnOpen(true);
			ed.open();
		}
		if (this.viewId.equals(DirectoryDialog.ID)) {
			final DirectoryDialog dd = new DirectoryDialog(window.getShell());
			dd.setBlockOnOpen(true);
			dd.open();
		}
		if (this.viewId.equals(HistoryDialog.ID)) {
			final HistoryDialog hd = new HistoryDialog(window.getShell(),
					null, null);
			hd.setBlockOnOpen(true);
			hd.open();
		}
		if (this.viewId.equals(QueryDialog.ID)) {
			final QueryDialog hd = new QueryDialog(window.getShell(), null,
					window.getActivePage());
			hd.setBlockOnOpen(true);
			hd.open();
		}
		// setPerspective followed by resetPerspective rebuilds the perspective from its factory's
		// createInitialLayout, dropping views the user moved or closed; the perspective branches
		// after this one repeat the pair.
		if (this.viewId.equals(SystemConfigurationPerspective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(SystemConfigurationPerspective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
				// Unlike the other perspective branches, this one switches without resetting, so
				// the main perspective keeps its current arrangement.
				if (this.viewId.equals(Perspective.ID)) {
					IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
					IWorkbenchPage page1 = window1.getActivePage();
					IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
					IPerspectiveDescriptor descr = reg.findPerspectiveWithId(Perspective.ID);
					page1.setPerspective(descr);
				}
		if (this.viewId.equals(NFePerspective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(NFePerspective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
		if (this.viewId.equals(CTePerspective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(CTePerspective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
		if (this.viewId.equals(QueryNFePerpective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(QueryNFePerpective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
		if (this.viewId.equals(ExtractorPerspective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(ExtractorPerspective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
		if (this.viewId.equals(ReportsPerspective.ID)) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IPerspectiveRegistry reg = workbench.getPerspectiveRegistry();
			IPerspectiveDescriptor descr = reg
					.findPerspectiveWithId(ReportsPerspective.ID);
			page1.setPerspective(descr);
			page1.resetPerspective();
		}
		// Excel report: for each NFeXMLListViewClone open on the active page, gathers filter
		// values and table rows, asks TTIRecClient for the file and sets a download URL. The
		// perspective is reset after the loop, even when no such view was found.
		if (viewId.equals("relatorioexcel")) {
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IViewPart[] viewss = page1.getViews();
			for (IViewPart view : viewss) {
				if (view instanceof NFeXMLListViewClone) {
					NFeXMLListViewClone nfeview = ((NFeXMLListViewClone) view);
					// The header holds the query time in GMT, the fixed page strings "1" of "3",
					// the texts of the two CNPJ widgets and the chosen date range.
					Hashtable<String, String> headerdata = new Hashtable<String, String>();
					headerdata.put("dataconsulta", Calendar.getInstance()
							.getTime().toGMTString());
					headerdata.put("paginanumero", "1");
					headerdata.put("totalpagina", "3");
					// The selected item of each read-only combo; empty when nothing is selected.
					headerdata.put("emitente", nfeview.getSendercnpj().getText());
					headerdata.put("destinatario", nfeview
							.getRecipientcnpj().getCombo().getText());
					// SWT DateTime reports the full year and a zero-based month. The deprecated
					// Date constructor counts years from 1900 and also uses zero-based months, so
					// only the year is shifted. The result is local midnight of the picked day.
					headerdata.put("datainicio", new Date(nfeview.getDateIni()
							.getYear() - 1900,
							nfeview.getDateIni().getMonth(), nfeview
									.getDateIni().getDay()).toGMTString());
					headerdata.put("datafim", new Date(nfeview.getDateFim()
							.getYear() - 1900, nfeview.getDateFim().getMonth(),
							nfeview.getDateFim().getDay()).toGMTString());
					// Each row's data is cast to XMLInfo, so a table item carrying any other data
					// object ends in ClassCastException.
					Vector<XMLInfo> infoss = new Vector<XMLInfo>();
					for (TableItem ti : nfeview.getTableviewer().getTable()
							.getItems()) {
						infoss.add((XMLInfo) ti.getData());
					}
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("header", headerdata);
					params.put("infos", infoss);
					params.put("type", "xls");
					// On failure the stack trace is printed and an error dialog shows the message;
					// the loop then goes on to the next view.
					try {
						File filedown = TTIRecClient.getInstance()
								.createRelatorio(params);
						String url = RWT.getRequest().getRequestURL()
								.toString();
						// Appending "@" and removing "ttirec@" strips a trailing "ttirec" from the
						// request URL. For example, ".../ttirec" becomes ".../ttirec@", then
						// ".../", then ".../ttirec?servicehandler=downloader&id=<absolute
						// path>&type=xls&file=". A URL not ending in "ttirec" keeps the "@".
						url = url + "@";
						url = url.replace("ttirec@", "");
						url = url + "ttirec?"
								+ "servicehandler=downloader";
						url = url + "&id=" + filedown.getAbsolutePath();
						url = url + "&type=xls" + "&file=";
						// The URL is handed to the view's getMinbr widget; the id parameter
						// carries the generated file's absolute path on the server.
						nfeview.getMinbr().setUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.openError(window.getShell(), "Relatorios",
								"Problema na geracao do relatorio:" + e.getMessage());
					}
				}
			}
			page1.resetPerspective();
		}
		// Uses the same report flow as the Excel branch but asks for a pdf (txt for "txtfile"), with
		// type=down&file=pdf (txt) in the URL. This branch does not reset the perspective.
		if (viewId.equals("br.com.ixdeno.ttiocrviewerweb.TTIOCRPerspective") || viewId.equals("txtfile")) {
			// The same type string goes into the report parameters and into the URL's file
			// parameter.
			String type = viewId.equals("txtfile") ? "txt" : "pdf";
			IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page1 = window1.getActivePage();
			IViewPart[] viewss = page1.getViews();
			for (IViewPart view : viewss) {
				if (view instanceof NFeXMLListViewClone) {
					NFeXMLListViewClone nfeview = ((NFeXMLListViewClone) view);
					Hashtable<String, String> headerdata = new Hashtable<String, String>();
					headerdata.put("dataconsulta", Calendar.getInstance()
							.getTime().toGMTString());
					headerdata.put("paginanumero", "1");
					headerdata.put("totalpagina", "3");
					headerdata.put("emitente", nfeview.getSendercnpj().getText());
					headerdata.put("destinatario", nfeview
							.getRecipientcnpj().getCombo().getText());
					headerdata.put("datainicio", new Date(nfeview.getDateIni()
							.getYear() - 1900,
							nfeview.getDateIni().getMonth(), nfeview
									.getDateIni().getDay()).toGMTString());
					headerdata.put("datafim", new Date(nfeview.getDateFim()
							.getYear() - 1900, nfeview.getDateFim().getMonth(),
							nfeview.getDateFim().getDay()).toGMTString());
					Vector<XMLInfo> infoss = new Vector<XMLInfo>();
					for (TableItem ti : nfeview.getTableviewer().getTable()
							.getItems()) {
						infoss.add((XMLInfo) ti.getData());
					}
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("header", headerdata);
					params.put("infos", infoss);
					params.put("type", type);
					try {
						File filedown = TTIRecClient.getInstance()
								.createRelatorio(params);
						String url = RWT.getRequest().getRequestURL()
								.toString();
						url = url + "@";
						url = url.replace("ttirec@", "");
						url = url + "ttirec?"
								+ "servicehandler=downloader";
						url = url + "&id=" + filedown.getAbsolutePath();
						url = url + "&type=down" + "&file=" + type;
						nfeview.getMinbr().setUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.openError(window.getShell(), "Relatorios",
								"Problema na geracao do relatorio:" + e.getMessage());
					}
				}
			}
		}
		// Opens or activates the IntegratorTableView instance with the secondary id
		// "advancedsearch". Any failure only prints a stack trace.
		if (viewId.equals(IntegratorTableView.ID)) {
			try {
				IWorkbenchWindow window1 = workbench.getActiveWorkbenchWindow();
				IWorkbenchPage page1 = window1.getActivePage();
				page1.showView(IntegratorTableView.ID, "advancedsearch",
						IWorkbenchPage.VIEW_ACTIVATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
