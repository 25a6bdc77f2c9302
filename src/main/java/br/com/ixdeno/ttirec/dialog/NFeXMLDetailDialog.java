/*
 * Shows one NF-e in a tabbed window. The first tab holds emitter, recipient, totals and transport
 * groups, the second has one expandable product panel per det entry, and the third holds the
 * authorization protocol fields. createContents builds every widget and then calls fillControls,
 * which copies values from the TNFe into the text fields, so fillControls must run after those
 * fields exist. The protocol fields are created and filled only when the query text given to the
 * constructor is not null, and fillControls cuts their values out of that text by tag position.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.ttirec.tela.DadosProdutoTela;
import br.com.ixdeno.versao200.TNFe;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NFeXMLDetailDialog extends ApplicationWindow{

	/**
	 * Emitter and recipient fields, created in createContents and filled by fillControls.
	 */
	private Text tcnpjemit;
	private Text trazaoemit;
	private Text tfantasiaemit;
	private Text tieemit;
	private Text tcnpjdest;
	private Text tnomedest;
	private Text tiedest;
	
	private TNFe nfe;
	/**
	 * Totals and transport fields; their values are taken as text straight from ICMSTot and
	 * Transp.
	 */
	private Text ttotalnf;
	private Text ttotalicms;
	private Text ttransp;
	private Text tcnpjtransp;
	private Text tnometransp;
	private Text ttotalfrete;
	private Text ttotaldesc;
	
	/**
	 * Raw protocol response text. When it is null, the third tab gets no control and the three
	 * protocol fields below are never created.
	 */
	private String query;
	private Text numprotocol;
	private Text dataprotocol;
	private Text digestvalue;
	
	public NFeXMLDetailDialog(Shell parentShell, TNFe nfe, String query) {
		super(parentShell);
		this.nfe = nfe;
		this.query = query;
		// Only a close box and a title bar, so the window cannot be resized, minimised or
		// maximised.
		setShellStyle(SWT.CLOSE | SWT.TITLE);
	}
	
	protected Point getInitialSize() {
		return new Point(800, 800);
	}
	
	protected Point getInitialLocation(Point initialSize) {
		return new Point(200, 0);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);
		shell.setText("Detalhes da NF-e: "+nfe.getInfNFe().getId());
	}
	
	/**
	 * Copies values into the text fields one section at a time. Each section has its own
	 * try/catch, so an exception in one section (for example a null dest element) is printed and
	 * the later sections are still filled. Emitter and recipient fields are set only when the
	 * value is not null.
	 */
	private void fillControls(){
		try{
			if(nfe.getInfNFe().getEmit().getCNPJ() != null){
				this.tcnpjemit.setText(nfe.getInfNFe().getEmit().getCNPJ());
			}
			if(nfe.getInfNFe().getEmit().getXNome() != null){
				this.trazaoemit.setText(nfe.getInfNFe().getEmit().getXNome());
			}
			if(nfe.getInfNFe().getEmit().getXFant() != null){
				this.tfantasiaemit.setText(nfe.getInfNFe().getEmit().getXFant());
			}
			if(nfe.getInfNFe().getEmit().getIE() != null){
				this.tieemit.setText(nfe.getInfNFe().getEmit().getIE());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// only one of CNPJ/CPF is set; the missing one appends "null", which is stripped
			this.tcnpjdest.setText((nfe.getInfNFe().getDest().getCNPJ()
					+ nfe.getInfNFe().getDest().getCPF()).replace("null", ""));
			if(nfe.getInfNFe().getDest().getXNome() != null){
				this.tnomedest.setText(nfe.getInfNFe().getDest().getXNome());
			}
			if(nfe.getInfNFe().getDest().getIE() != null){
				this.tiedest.setText(nfe.getInfNFe().getDest().getIE());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Totals are copied as given. A null value makes SWT's setText throw, and the catch
			// then skips the remaining total fields.
			this.ttotalnf.setText(nfe.getInfNFe().getTotal().getICMSTot().getVNF());
			this.ttotalicms.setText(nfe.getInfNFe().getTotal().getICMSTot().getVICMS());
			this.ttotalfrete.setText(nfe.getInfNFe().getTotal().getICMSTot().getVFrete());
			this.ttotaldesc.setText(nfe.getInfNFe().getTotal().getICMSTot().getVDesc());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// The transporter's CNPJ/CPF and name are filled only when a transporta element
			// exists; the CNPJ/CPF pair is joined the same way as the recipient's.
			this.ttransp.setText(nfe.getInfNFe().getTransp().getModFrete());
		if(nfe.getInfNFe().getTransp().getTransporta() != null){
			this.tcnpjtransp.setText((nfe.getInfNFe().getTransp().getTransporta().getCNPJ()
					+ nfe.getInfNFe().getTransp().getTransporta().getCPF()).replace("null", ""));
			this.tnometransp.setText(nfe.getInfNFe().getTransp().getTransporta().getXNome());
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			if(query != null){
				// Each value is the text between the end of the opening tag and the start of the
				// closing tag. For "<nProt>123</nProt>", pos1 is 0, the value starts at 0+7 and
				// ends at pos2 = 10, giving "123". Only the first occurrence of each tag is used.
				// If both tags are missing, substring(6, -1) throws, the catch prints the error,
				// and the later protocol fields stay empty.
				int pos1 = query.indexOf("<nProt>");
				int pos2 = query.indexOf("</nProt>");
				String value = query.substring(pos1+"<nProt>".length(), pos2);
				this.numprotocol.setText(value);
				pos1 = query.indexOf("<dhRecbto>");
				pos2 = query.indexOf("</dhRecbto>");
				value = query.substring(pos1+"<dhRecbto>".length(), pos2);
				this.dataprotocol.setText(value);
				pos1 = query.indexOf("<digVal>");
				pos2 = query.indexOf("</digVal>");
				value = query.substring(pos1+"<digVal>".length(), pos2);
				this.digestvalue.setText(value);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds all three tabs inside a TabFolder that fills the window, then fills the fields from
	 * the TNFe.
	 */
	@Override
	protected Control createContents(Composite parent) {
		// SWT does not allow one GridData to be shared by several controls, so each text field
		// gets its own instance; this is why several objects with the same width appear below.
		GridData g50 = new GridData();
		g50.widthHint = 50;
		GridData g70 = new GridData();
		g70.widthHint = 70;
		GridData g100 = new GridData();
		g100.widthHint = 100;
		GridData g200 = new GridData();
		g200.widthHint = 200;
		GridData g300 = new GridData();
		g300.widthHint = 300;
		TabFolder folder = new TabFolder(parent, SWT.V_SCROLL | SWT.SHADOW_OUT);
		FillLayout fl = new FillLayout(SWT.VERTICAL);
		// A vertical FillLayout on the parent makes the single TabFolder take up the whole window
		// area.
		parent.setLayout(fl);
		Composite header = new Composite(folder, SWT.BORDER | SWT.WRAP);
		header.setLayout(new GridLayout(1, true));
		header.setSize(200, 200);
		TabItem tabItem = new TabItem(folder, SWT.V_SCROLL);
		tabItem.setText("Dados NFe");
		tabItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		tabItem.setControl(header);
		// With two columns, each label sits to the left of its text field on the same row.
		GridLayout gl = new GridLayout(2, false);
		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Group groupemit = new Group(header, SWT.NONE);
		groupemit.setLayout(gl);
		groupemit.setText("Dados Emitente");
		groupemit.setFont(boldFont);
		GridData g0100 = new GridData();
		g0100.widthHint = 100;
		Label l = new Label(groupemit, SWT.NONE);
		l.setFont(boldFont);
		l.setText("CNPJ:");
		// Only this CNPJ field is created read-only; the other fields are editable.
		tcnpjemit = new Text(groupemit, SWT.READ_ONLY | SWT.BORDER);
		tcnpjemit.setLayoutData(g0100);
		l = new Label(groupemit, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Razao Social:");
		trazaoemit = new Text(groupemit, SWT.BORDER);
		trazaoemit.setLayoutData(g300);
		GridData g0300 = new GridData();
		g0300.widthHint = 300;
		l = new Label(groupemit, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Nome Fantasia:");
		tfantasiaemit = new Text(groupemit, SWT.BORDER);
		tfantasiaemit.setLayoutData(g0300);
		l = new Label(groupemit, SWT.NONE);
		l.setFont(boldFont);
		l.setText("IE:");
		tieemit = new Text(groupemit, SWT.BORDER);
		tieemit.setLayoutData(g100);
		GridLayout g0l = new GridLayout(2, false);
		Group groupdest = new Group(header, SWT.SHADOW_IN);
		groupdest.setLayout(g0l);
		groupdest.setText("Dados Destinatario");
		groupdest.setFont(boldFont);
		GridData g02100 = new GridData();
		g02100.widthHint = 100;
		l = new Label(groupdest, SWT.NONE);
		l.setFont(boldFont);
		l.setText("CNPJ/CPF:");
		tcnpjdest = new Text(groupdest, SWT.BORDER);
		tcnpjdest.setLayoutData(g02100);
		GridData g01300 = new GridData();
		g01300.widthHint = 300;
		l = new Label(groupdest, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Nome: ");
		tnomedest = new Text(groupdest, SWT.BORDER);
		tnomedest.setLayoutData(g01300);
		GridData g01100 = new GridData();
		g01100.widthHint = 100;
		l = new Label(groupdest, SWT.NONE);
		l.setFont(boldFont);
		l.setText("IE:");
		tiedest = new Text(groupdest, SWT.BORDER);
		tiedest.setLayoutData(g01100);
		Group grouptotal = new Group(header, SWT.NONE);
		// Four columns hold two label/field pairs per row: note total and ICMS on the first row,
		// freight and discount on the second.
		GridLayout gridLayout = new GridLayout(4, false);
		grouptotal.setFont(boldFont);
		grouptotal.setLayout(gridLayout);
		grouptotal.setText("Total");
		l = new Label(grouptotal, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Total da Nota:");
		GridData ga100 = new GridData();
		ga100.widthHint = 100;
		ttotalnf = new Text(grouptotal, SWT.BORDER);
		ttotalnf.setLayoutData(ga100);
		GridData gb100 = new GridData();
		gb100.widthHint = 100;
		l = new Label(grouptotal, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Total ICMS:");
		ttotalicms = new Text(grouptotal, SWT.BORDER);
		ttotalicms.setLayoutData(gb100);
		l = new Label(grouptotal, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Valor do Frete:");
		GridData gc100 = new GridData();
		gc100.widthHint = 100;
		ttotalfrete = new Text(grouptotal, SWT.BORDER);
		ttotalfrete.setLayoutData(gc100);
		l = new Label(grouptotal, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Valor de Desconto:");
		GridData gd100 = new GridData();
		gd100.widthHint = 100;
		ttotaldesc = new Text(grouptotal, SWT.BORDER);
		ttotaldesc.setLayoutData(gd100);
		Group grouptransp = new Group(header, SWT.NONE);
		grouptransp.setText("Dados da Transportadora");
		grouptransp.setFont(boldFont);
		GridLayout g1 = new GridLayout(2, false);
		grouptransp.setLayout(g1);
		l = new Label(grouptransp, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Modo Frete:");
		ttransp = new Text(grouptransp, SWT.BORDER);
		ttransp.setLayoutData(g50);
		l = new Label(grouptransp, SWT.NONE);
		l.setFont(boldFont);
		l.setText("CNPJ:");
		GridData ge100 = new GridData();
		ge100.widthHint = 100;
		tcnpjtransp = new Text(grouptransp, SWT.BORDER);
		tcnpjtransp.setLayoutData(ge100);
		l = new Label(grouptransp, SWT.NONE);
		l.setFont(boldFont);
		l.setText("Nome:");
		GridData ga300 = new GridData();
		ga300.widthHint = 300;
		tnometransp = new Text(grouptransp, SWT.BORDER);
		tnometransp.setLayoutData(ga300);
		TabItem tabItem2 = new TabItem(folder, SWT.V_SCROLL);
		tabItem2.setText("Dados dos Produtos");
		tabItem2.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		// This control is replaced by the composite of the items inside createProds.
		tabItem2.setControl(header);
		createProds(nfe, folder, tabItem2);
		
		TabItem tabItem3 = new TabItem(folder, SWT.V_SCROLL);
		tabItem3.setText("Protocolo de Autorizacao");
		tabItem3.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		// Without query, this tab has no control, and fillControls skips the protocol section
		// because numprotocol and the other two fields are never created.
		if(query != null){
			createProtocol(folder, tabItem3);
		}
		
		// Must come after all the tabs are built, because it writes into the Text fields created
		// above.
		fillControls();
		return parent;
	}

	/**
	 * Creates the protocol group directly in the folder and makes it the tab's control;
	 * fillControls fills its three fields later.
	 */
	private void createProtocol(Composite parent, TabItem protocolTab) {
		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Group groupprot = new Group(parent, SWT.NONE);
		groupprot.setText("Dados do Protocol");
		groupprot.setFont(boldFont);
		GridLayout g1 = new GridLayout(2, false);
		groupprot.setLayout(g1);
		new Label(groupprot, SWT.NONE).setText("No de Protocolo");
		numprotocol = new Text(groupprot, SWT.BORDER);
		new Label(groupprot, SWT.NONE).setText("Data e hora de autorização");
		dataprotocol = new Text(groupprot, SWT.BORDER);
		new Label(groupprot, SWT.NONE).setText("Digest Value");
		digestvalue = new Text(groupprot, SWT.BORDER);
		protocolTab.setControl(groupprot);
	}

	/**
	 * Adds one expand item per det, each 300 px tall, under the label and count text, and makes
	 * their composite the tab's control.
	 */
	private void createProds(TNFe nfe, Composite parent, TabItem prodTab) {
		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Composite prods = new Composite(parent, SWT.NONE);
		prods.setLayout(new GridLayout(2, false));
		Label l = new Label(prods, SWT.NONE);
		l.setText("Numero de itens:");
		l.setFont(boldFont);
		Text t = new Text(prods, SWT.BORDER);
		t.setText(""+nfe.getInfNFe().getDet().size());
		List<TNFe.InfNFe.Det> dets = nfe.getInfNFe().getDet();
		ExpandBar expand = new ExpandBar(prods, SWT.V_SCROLL);
		expand.setSize(660, 500);
		// The bar spans both grid columns and grabs the remaining space, so the product panels sit
		// below the count row.
		expand.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// Holds all items in det order. The Expand listeners below iterate this list, and it is
		// final so that the anonymous classes can capture it.
		final Vector<ExpandItem> itens = new Vector<ExpandItem>(); 
		int counter = 0;
		for (TNFe.InfNFe.Det det : dets) {
			DadosProdutoTela dadosprod = new DadosProdutoTela(expand, SWT.BORDER, det);
			// counter equals the number of items already added, so each new item is inserted at
			// the end and the item order matches the det order.
			ExpandItem line = new ExpandItem(expand, SWT.NONE, counter);
			line.setControl(dadosprod);
			line.setHeight(300);
			line.setText("Produto: "+det.getProd().getCProd()+" - "+det.getProd().getXProd());
			itens.add(line);
			counter++;
		}
		// keep only the expanded item open
		expand.addListener(SWT.Expand, 
				new Listener() {
					// event.item is the item being expanded. Every other item in itens is
					// collapsed and that one is set expanded, so at most one panel is open at a
					// time.
					public void handleEvent(final Event event) {
						try{
						ExpandItem expanded = (ExpandItem)event.item;
							System.out.println(expanded.getText());
							for (ExpandItem item : itens) {
								if(!item.equals(expanded)){
									item.setExpanded(false);
								} else {
									item.setExpanded(true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
		for (ExpandItem item : itens) {
			// The same collapse logic is also registered on each item, so an Expand event raised
			// on an item runs it as well.
			item.addListener(SWT.Expand, 
					new Listener() {
						public void handleEvent(final Event event) {
							try{
							ExpandItem expanded = (ExpandItem)event.item;
								System.out.println(expanded.getText());
								for (ExpandItem item : itens) {
									if(!item.equals(expanded)){
										item.setExpanded(false);
									} else {
										item.setExpanded(true);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
		// Replaces the header composite that was set before the call, so this tab shows the
		// product list.
		prodTab.setControl(prods);
	}
	
}
