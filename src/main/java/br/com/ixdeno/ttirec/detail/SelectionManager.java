/*
 * Reacts to workbench selection changes by opening or refreshing views for the selected item. A
 * selected XMLInfo opens an NFeDetailView whose secondary id is the note id. A MessageDetail
 * resets the perspective and restarts the detail view. A MessageContainer of destinatario or
 * emitente type queries TTIRecClient and refreshes the XMLListView. In every branch the chosen
 * detail or list is first stored in the ClientSession singleton, and only then is the view shown
 * or restarted, because the views read their data from that session.
 */
package br.com.ixdeno.ttirec.detail;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.XMLListView;
import br.com.ixdeno.ttirec.datamodel.MessageContainer;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.views.NFeDetailView;
import br.com.ixdeno.ttirec.views.NFeXMLListViewClone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SelectionManager implements ISelectionListener {

	/**
	 * Incremented once per container selection that reaches its query block. No code in this class
	 * reads it.
	 */
	private int counter;

	private IWorkbench workbench;

	private IWorkbenchWindow window;

	private IWorkbenchPage page;

	/**
	 * Filled by extractMessage. It is never cleared, so repeated calls keep appending.
	 */
	private Vector<MessageDetail> treemessages = new Vector<MessageDetail>();

	/**
	 * Only parses the fixed start date of the emitente query.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The workbench and active window are captured once, at construction. Views are opened on the
	 * given page, except in the clone-view branch.
	 */
	public SelectionManager(IWorkbenchPage page) {
		super();
		workbench = PlatformUI.getWorkbench();
		window = workbench.getActiveWorkbenchWindow();
		this.page = page;
	}

	/**
	 * The selection is cast to IStructuredSelection without a check. Every branch matches the
	 * exact canonical class name, so subclasses of XMLInfo, MessageDetail or MessageContainer
	 * never match.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		System.out.println("Part:"
				+ part.getClass().getCanonicalName());
		IStructuredSelection sselection = (IStructuredSelection) selection;
		Object firstElement = sselection.getFirstElement();
		// This branch handles XMLInfo picked in that specific part. It returns early so the
		// general XMLInfo branch below does not open the view a second time.
		if (part.getClass().getCanonicalName().equals(
				"br.com.ixdeno.ttirec.XMLListViewClone")) {
			if (firstElement != null) {
				if (firstElement.getClass().getCanonicalName().equals(
						"br.com.ixdeno.cterec.persistence.XMLInfo")) {
					XMLInfo info = (XMLInfo) firstElement;
					KeyXmlManager key = new KeyXmlManager(info.getId());
					// The title reads "Nota <serie> - <numero>". The note id serves as the
					// secondary view id, so each note gets its own detail view instance.
					MessageDetail c = new MessageDetail("Nota "
							+ key.getSerie() + " - " + key.getNumeroNota(),
							info.getId(), "leaf");
					ClientSession.getInstance().setDetail(c);
					try {
						NFeXMLListViewClone viewtree = (NFeXMLListViewClone) part;
						viewtree.getTableviewer().setSelection(null);
						 IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						// VIEW_CREATE creates the view without making it visible, so bringToTop is
						// what brings it forward.
						IViewPart view = activePage.showView(NFeDetailView.ID,
								 info.getId(), IWorkbenchPage.VIEW_CREATE);
						page.bringToTop(view);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
		if (firstElement != null) {
			if (firstElement.getClass().getCanonicalName().equals(
					"br.com.ixdeno.cterec.persistence.XMLInfo")) {
				// Handles XMLInfo selected in any other part, the same way but on the stored page.
				XMLInfo info = (XMLInfo) firstElement;
				KeyXmlManager key = new KeyXmlManager(info.getId());
				MessageDetail c = new MessageDetail("Nota " + key.getSerie()
						+ " - " + key.getNumeroNota(), info.getId(), "leaf");
				ClientSession.getInstance().setDetail(c);
				try {
					IViewPart view = page.showView(NFeDetailView.ID,
							info.getId(), IWorkbenchPage.VIEW_CREATE);
page.bringToTop(view);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		}
		if (firstElement != null) {
			if (firstElement.getClass().getCanonicalName().equals(
					"br.com.ixdeno.ttirec.datamodel.MessageDetail")) {
				MessageDetail c = (MessageDetail) firstElement;
				System.out.println("Select from XMLList: " + c.getDescription());
				ClientSession.getInstance().setDetail(c);
				try {
					// The perspective is reset before the detail view is shown. restart then makes
					// the view reload the detail just stored in the session.
					page.resetPerspective();
					IViewPart view = page.showView(NFeDetailView.ID);
					if (view instanceof NFeDetailView) {
						NFeDetailView currentview = (NFeDetailView) view;
						currentview.restart();
					}
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		}
		if (firstElement != null) {
			if (firstElement
					.getClass()
					.getCanonicalName()
					.equals(
							"br.com.ixdeno.ttirec.datamodel.MessageContainer")) {
				MessageContainer c = (MessageContainer) firstElement;
				if (c.getTipoEmpresa().equals(
						Empresa.TIPO_EMPRESA.DESTINATARIO.toString())) {
					System.out.println("Selection Manager item:"
							+ c.getDescription());
					// The container's parent supplies the emitter description. A container without
					// a parent throws here, and the outer catch reports the error.
					MessageContainer parent = c.getParent();
					List<XMLInfo> selected;
					try {
						System.out.println(c.getDescription());
						System.out.println(parent.getDescription());
						try {
							XMLListView listview = (XMLListView) page
									.showView(XMLListView.ID, "view1",
											IWorkbenchPage.VIEW_VISIBLE);
							Date d1 = null;
							Date d2 = null;
							// With "today" checked, both bounds are the current instant. Otherwise
							// the year is offset by 1900 as the Date constructor requires, so 2015
							// becomes 115, and the month and day are passed through unchanged.
							if (listview.getChecktoday().getSelection()) {
								d1 = Calendar.getInstance().getTime();
								d2 = Calendar.getInstance().getTime();
							} else {
								d1 = new Date(
										listview.getDateIni().getYear() - 1900,
										listview.getDateIni().getMonth(),
										listview.getDateIni().getDay());
								d2 = new Date(
										listview.getDateFim().getYear() - 1900,
										listview.getDateFim().getMonth(),
										listview.getDateFim().getDay());
							}
							System.out.println(d1.toGMTString());
							System.out.println(d2.toGMTString());
							listview.setCnpjdest(c.getDescription());
							listview.setCnpjemit(parent.getDescription());
							// For destinatario, the parent description is passed first and the
							// container's own description second. This is the reverse of the
							// emitente query below.
							selected = TTIRecClient
									.getInstance().findXML(
											parent.getDescription(),
											c.getDescription(), null,
											d1,
											d2,
											-1,
											-1,
											-1,
											null
											);
							ClientSession.getInstance().setSelected(selected);
							listview.restart();
						} catch (PartInitException e) {
							e.printStackTrace();
						}
						counter++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The emitente query always covers the range from 2010-01-01 to now, ignoring the
				// list view's date widgets. When the parent type is "ALPHA", the empty list is
				// published instead, so the list view restarts empty.
				if (c.getTipoEmpresa().equals(
						Empresa.TIPO_EMPRESA.EMITENTE.toString())) {
					System.out.println("Selection Manager item emitente:"
							+ c.getDescription());
					MessageContainer parent = c.getParent();
					List<XMLInfo> selected;
					try {
						System.out.println(c.getDescription());
						System.out.println(parent.getDescription());

						selected = new ArrayList<XMLInfo>();
						if (!parent.getTipoEmpresa().equals("ALPHA")) {
							selected = TTIRecClient
									.getInstance()
									.findXML(
											c.getDescription(),
											parent.getDescription(),
											null,
											sdf.parse("2010-01-01"),
											Calendar.getInstance().getTime(),
											-1,
											-1,
											-1,
											null
											);
						}
						// The list is stored before the view is shown and restarted, so restart
						// sees the new records.
						ClientSession.getInstance().setSelected(selected);

						try {
							XMLListView listview = (XMLListView) page
									.showView(XMLListView.ID, "view1",
											IWorkbenchPage.VIEW_VISIBLE);
							listview.restart();
						} catch (PartInitException e) {
							e.printStackTrace();
						}
						counter++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Walks the tree depth-first. Children that are exactly MessageContainer are recursed into but
	 * not collected, exactly MessageDetail children are added, and any other subclass is skipped.
	 */
	public void extractMessage(MessageContainer c) {
		MessageDetail[] childs = c.getChilds();
		for (MessageDetail mm : childs) {
			if (mm.getClass().getCanonicalName().equals(
					"br.com.ixdeno.ttirec.datamodel.MessageContainer")) {
				MessageContainer msg = (MessageContainer) mm;
				extractMessage(msg);
			}
			if (mm.getClass().getCanonicalName().equals(
					"br.com.ixdeno.ttirec.datamodel.MessageDetail")) {
				treemessages.add(mm);
			}
		}
	}

	/**
	 * Each call adds a new listener, so calling it twice makes every selection be handled twice.
	 * An active workbench window is required, because the selection service is taken from it.
	 */
	public static void registerListener(IWorkbenchPage page) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelectionService selectionService = window.getSelectionService();
		selectionService.addSelectionListener(new SelectionManager(page));
	}

}
