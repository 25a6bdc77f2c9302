/*
 * Shows one parsed CT-e object, and an optional authorization response string, in a resizable
 * window. createContents builds a tab folder with three tabs. The first holds the issuer,
 * recipient, totals and carrier groups. The second is the cargo tab built by createProds. The
 * third is the protocol tab, which gets content from createProtocol only when the response string
 * is non-null. fillControls runs last because it writes into the Text fields that these builders
 * assign. Each of its blocks has its own try/catch, so when part of the document is absent, only
 * that block's fields stay blank.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.sefaz.cte.xml.TCTe;
import br.com.ixdeno.sefaz.cte.xml.TCTe.InfCte.InfCTeNorm.InfCarga;
import br.com.ixdeno.sefaz.cte.xml.TCTe.InfCte.InfCTeNorm.InfCarga.InfQ;
import br.com.ixdeno.sefaz.cte.xml.TCTe.InfCte.VPrest.Comp;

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

public class CTeXMLDetailDialog extends ApplicationWindow {

	private Text tcnpjemit;
	private Text trazaoemit;
	private Text tfantasiaemit;
	private Text tieemit;

	private Text tcnpjdest;
	private Text tnomedest;
	private Text tiedest;

	/**
	 * Source document read by configureShell for the title, by createContents through createProds
	 * for the cargo tab, and by fillControls.
	 */
	private TCTe cte;
	private Text ttotalprest;
	private Text tvalorreceber;
	private Text ttransp;
	private Text tcnpjtransp;
	private Text tnometransp;
	private Text ttotalfrete;
	private Text ttotaldesc;

	/**
	 * Raw authorization response text; when null, createContents gives the protocol tab no control
	 * and fillControls skips the protocol block.
	 */
	private String query;
	/**
	 * These three fields are assigned only in createProtocol, so they stay null whenever query is
	 * null.
	 */
	private Text numprotocol;
	private Text dataprotocol;
	private Text digestvalue;

	public CTeXMLDetailDialog(Shell parentShell, TCTe cte, String query) {
		super(parentShell);
		this.cte = cte;
		this.query = query;
		// Only this constructor sets the shell style; the one-argument constructor keeps the
		// ApplicationWindow default.
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE);		
	}

	public CTeXMLDetailDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed 800 by 800 pixel window, whatever the content needs.
		return(new Point(800, 800));
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return(new Point(200, 0));
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setMenu(null);
		shell.setMenuBar(null);		
		// The title shows the Id attribute of infCte.
		shell.setText("Detalhes do CT-e: "+cte.getInfCte().getId());
	}
	private void fillControls(){
		try{
			// Each field is written only when its getter returns non-null, since SWT's
			// Text.setText rejects null.
			if(cte.getInfCte().getEmit().getCNPJ()!=null) tcnpjemit.setText(cte.getInfCte().getEmit().getCNPJ());
			if(cte.getInfCte().getEmit().getXNome()!=null) trazaoemit.setText(cte.getInfCte().getEmit().getXNome());
			if(cte.getInfCte().getEmit().getXFant()!=null) tfantasiaemit.setText(cte.getInfCte().getEmit().getXFant());			
			if(cte.getInfCte().getEmit().getIE()!=null) tieemit.setText(cte.getInfCte().getEmit().getIE());
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Both getters are concatenated and the text "null" is removed, so the identifier that
			// is present is shown. For example, a CNPJ of 12345678000190 with no CPF gives
			// "12345678000190null", which becomes "12345678000190".
			tcnpjdest.setText((""+cte.getInfCte().getDest().getCNPJ()+cte.getInfCte().getDest().getCPF()).replace("null", ""));
			if(cte.getInfCte().getDest().getXNome()!=null) tnomedest.setText(cte.getInfCte().getDest().getXNome());			
			if(cte.getInfCte().getDest().getIE()!=null) tiedest.setText(cte.getInfCte().getDest().getIE());			
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// These two values are set without a null check; if either is null, setText throws and
			// the rest of this block, including the freight text, is skipped.
			ttotalprest.setText(cte.getInfCte().getVPrest().getVTPrest());
			tvalorreceber.setText(cte.getInfCte().getVPrest().getVRec());			
			String frete = "";
			List<Comp> comps = cte.getInfCte().getVPrest().getComp();
			for (Comp comp : comps) {
				// Components are appended with no separator, e.g. components A with 10.00 and B
				// with 5.00 give "A Valor: 10.00B Valor: 5.00".
				frete = frete + comp.getXNome()+" Valor: "+comp.getVComp();
			}			
			ttotalfrete.setText(frete);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// extract the protocol fields from the query response XML
			if(query!=null){
				int pos1 = query.indexOf("<nProt>");
				int pos2 = query.indexOf("</nProt>");
				// The start index skips the opening tag, e.g. for "<nProt>123</nProt>" at index 0,
				// pos1 + 7 = 7 and pos2 = 10, giving "123". If a tag is absent, indexOf returns -1
				// and substring throws, so this field and every later protocol field stay empty.
				String value = query.substring(pos1+"<nProt>".length(),pos2);
				numprotocol.setText(value);				
				pos1 = query.indexOf("<dhRecbto>");
				pos2 = query.indexOf("</dhRecbto>");
				value = query.substring(pos1+"<dhRecbto>".length(),pos2);
				dataprotocol.setText(value);
				pos1 = query.indexOf("<digVal>");
				pos2 = query.indexOf("</digVal>");
				value = query.substring(pos1+"<digVal>".length(),pos2);
				digestvalue.setText(value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected Control createContents(Composite parent) {


		// Width hints in pixels, used below as layout data for the Text fields in the data tab.
		GridData data50 = new GridData();
		data50.widthHint = 50;

		GridData data70 = new GridData();
		data70.widthHint = 70;

		GridData data150 = new GridData();
		data150.widthHint = 150;

		GridData data200 = new GridData();
		data200.widthHint = 200;

		GridData data300 = new GridData();
		data300.widthHint = 300;

		// create a TabFolder
		TabFolder folder = new TabFolder(parent, SWT.V_SCROLL | SWT.SHADOW_OUT);

		// FillLayout on the parent stretches the single TabFolder over the whole window.
		FillLayout fillLayout =  new FillLayout(SWT.VERTICAL);		
		parent.setLayout(fillLayout);

		// Control of the first tab; its one-column grid stacks the issuer, recipient, totals and
		// carrier groups.
		Composite header = new Composite(folder, SWT.BORDER | SWT.WRAP);
		header.setLayout(new GridLayout(1, true));
		header.setSize(200, 200);



		TabItem detailTab = new TabItem(folder, SWT.V_SCROLL);
		detailTab.setText("Dados CT-e");
		detailTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		detailTab.setControl(header);

		// Two columns, one label and one field per row; the issuer and recipient groups both use
		// this one layout object.
		GridLayout layout = new GridLayout(2,false);

		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Group groupemit = new Group(header,SWT.NONE);
		groupemit.setLayout(layout);
		groupemit.setText("Dados Emitente");
		groupemit.setFont(boldFont);				

		Label label = new Label(groupemit, SWT.NONE);
		label.setFont(boldFont);
		label.setText("CNPJ:");
		tcnpjemit = new Text(groupemit, SWT.BORDER | SWT.READ_ONLY);
		tcnpjemit.setLayoutData(data150);

		label = new Label(groupemit, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Razao Social:");
		trazaoemit = new Text(groupemit, SWT.BORDER);
		trazaoemit.setLayoutData(data300);

		label = new Label(groupemit, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Nome Fantasia:");
		tfantasiaemit = new Text(groupemit, SWT.BORDER);
		tfantasiaemit.setLayoutData(data300);

		label = new Label(groupemit, SWT.NONE);
		label.setFont(boldFont);
		label.setText("IE:");
		tieemit = new Text(groupemit, SWT.BORDER);
		tieemit.setLayoutData(data150);

		Group groupdest = new Group(header, SWT.SHADOW_IN);
		groupdest.setLayout(layout);
		groupdest.setText("Dados Destinatario");
		groupdest.setFont(boldFont);				

		label = new Label(groupdest, SWT.NONE);
		label.setFont(boldFont);
		label.setText("CNPJ/CPF:");
		tcnpjdest = new Text(groupdest, SWT.BORDER);
		tcnpjdest.setLayoutData(data150);			


		label = new Label(groupdest, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Nome: ");
		tnomedest = new Text(groupdest, SWT.BORDER);
		tnomedest.setLayoutData(data300);					

		label = new Label(groupdest, SWT.NONE);
		label.setFont(boldFont);
		label.setText("IE:");
		tiedest = new Text(groupdest, SWT.BORDER);
		tiedest.setLayoutData(data150);

		/**
		 * Total
		 */
		Group grouptotal = new Group(header, SWT.NONE);
		// Four columns put two label and field pairs on each row.
		GridLayout layouttotal = new GridLayout(4,false);
		grouptotal.setFont(boldFont);
		grouptotal.setLayout(layouttotal);
		GridData dataTotal = new GridData();
		grouptotal.setLayoutData(dataTotal);
		grouptotal.setText("Total");

		label = new Label(grouptotal, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Valor Total da presta\u00e7\u00e3o:");
		ttotalprest = new Text(grouptotal, SWT.BORDER);
		ttotalprest.setLayoutData(data150);

		label = new Label(grouptotal, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Valor a receber:");
		tvalorreceber = new Text(grouptotal, SWT.BORDER);
		tvalorreceber.setLayoutData(data150);

		label = new Label(grouptotal, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Valor do Frete:");
		ttotalfrete = new Text(grouptotal, SWT.BORDER);
		ttotalfrete.setLayoutData(data150);

		Group grouptransp = new Group(header, SWT.NONE);
		grouptransp.setText("Dados da Transportadora");
		grouptransp.setFont(boldFont);
		GridLayout layouttransp = new GridLayout(2, false);
		grouptransp.setLayout(layouttransp);

		label = new Label(grouptransp, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Modo Frete:");
		ttransp = new Text(grouptransp, SWT.BORDER);
		ttransp.setLayoutData(data50);

		label = new Label(grouptransp, SWT.NONE);
		label.setFont(boldFont);
		label.setText("CNPJ:");
		tcnpjtransp = new Text(grouptransp, SWT.BORDER);
		tcnpjtransp.setLayoutData(data150);

		label = new Label(grouptransp, SWT.NONE);
		label.setFont(boldFont);
		label.setText("Nome:");
		tnometransp = new Text(grouptransp, SWT.BORDER);
		tnometransp.setLayoutData(data300);


		/**
		 * Prods
		 */
		TabItem prodTab = new TabItem(folder, SWT.V_SCROLL);
		prodTab.setText("Detalhes da Carga");
		prodTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		prodTab.setControl(header);
		// createProds replaces this tab's control with its own cargo composite.
		createProds(cte,folder,prodTab);

		/**
		 *  Protocol
		 */

		TabItem protocolTab = new TabItem(folder, SWT.V_SCROLL);
		protocolTab.setText("Protocolo de Autorizacao");
		protocolTab.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
		// Without a response string the protocol tab is still created but left with no control.
		if(query!=null){
			createProtocol(folder, protocolTab);
		}

		// Must come after every builder above, because it fills the Text fields they create.
		fillControls();

		return parent;
	}

	/**
	 * Builds a two-column group of label and Text pairs as the protocol tab's control, assigning
	 * the three protocol fields that fillControls fills later.
	 */
	private void createProtocol(TabFolder folder, TabItem protocolTab) {

		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);		

		// Parented to the folder, because SWT requires a TabItem's control to be a child of its
		// TabFolder.
		Group groupprot = new Group(folder,SWT.NONE);
		groupprot.setText("Dados do Protocol");
		groupprot.setFont(boldFont);
		GridLayout layoutprot = new GridLayout(2,false);
		groupprot.setLayout(layoutprot);

		Label prot = new Label(groupprot, SWT.NONE);
		prot.setText("No de Protocolo");
		numprotocol = new Text(groupprot, SWT.BORDER);

		Label dhrecbto = new Label(groupprot, SWT.NONE);
		dhrecbto.setText("Data e hora de autoriza\u00e7\u00e3o");
		dataprotocol = new Text(groupprot, SWT.BORDER);

		Label digval = new Label(groupprot, SWT.NONE);
		digval.setText("Digest Value");
		digestvalue = new Text(groupprot, SWT.BORDER);

		protocolTab.setControl(groupprot);
	}

	/**
	 * Builds the cargo tab: a field with the count of measured quantities (InfQ) and an ExpandBar
	 * holding one collapsible group per quantity, showing its unit code, measure type and amount.
	 */
	private void createProds(final TCTe cte,TabFolder folder,TabItem prodTab) {

		Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);		

		Composite carga = new Composite(folder, SWT.NONE);
		carga.setLayout(new GridLayout(2, false));
		Label labelqcarga = new Label(carga, SWT.NONE);
		labelqcarga.setText("Quantidade de Carga do CT-e:");
		labelqcarga.setFont(boldFont);
		// a CT-e without normal data (complement, annulment) has no cargo
		InfCarga infocarga = cte.getInfCte().getInfCTeNorm() != null ? cte.getInfCte().getInfCTeNorm().getInfCarga() : new InfCarga();
		
		Text qty = new Text(carga, SWT.BORDER);
		// Shows the number of quantity entries, which equals the number of expand items created
		// below.
		qty.setText(""+infocarga.getInfQ().size());
		
		final List<InfQ> dets = infocarga.getInfQ();

		final ExpandBar expand = new ExpandBar (carga, SWT.V_SCROLL);
		expand.setSize(660, 400);	
		// Spans both grid columns and grows in both directions to take the remaining space.
		expand.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		// Holds every created item so that the expand listeners can collapse all but one.
		final Vector<ExpandItem> itens = new Vector<ExpandItem>();

		int counter = 0;
		for (TCTe.InfCte.InfCTeNorm.InfCarga.InfQ det : dets) {

			final Group detailscarga = new Group (expand, SWT.NONE);							
			detailscarga.setLayout(new GridLayout (2, false));			

			Label labelunid = new Label(detailscarga, SWT.NONE);
			labelunid.setText("Codigo unidade de medida: ");
			Text cunid = new Text(detailscarga, SWT.BORDER | SWT.READ_ONLY);
			cunid.setText(det.getCUnid());

			Label labeltpmed = new Label(detailscarga, SWT.NONE);
			labeltpmed.setText("Tipo de medida: ");
			Text tpmed = new Text(detailscarga, SWT.BORDER | SWT.READ_ONLY);
			tpmed.setText(det.getTpMed());

			Label labelqc = new Label(detailscarga, SWT.NONE);
			labelqc.setText("Quantidade de medida: ");
			Text qcarga = new Text(detailscarga, SWT.BORDER | SWT.READ_ONLY);
			qcarga.setText(det.getQCarga());
			
			// counter is the insertion index, so items keep list order; titles count from 1, e.g.
			// the third entry is "Carga: 3".
			ExpandItem line = new ExpandItem (expand, SWT.NONE,counter);
			line.setControl(detailscarga);
			// Fixed height of 130 pixels for the three label and field rows.
			line.setHeight(130);
			line.setText("Carga: "+(counter+1));			
						
			itens.add(line);
			counter++;
		}
		
		// keep only the item being expanded open
		expand.addListener(SWT.Expand, new Listener() {
			public void handleEvent(Event event) {
				try {
					ExpandItem expanded = (ExpandItem)event.item;

					System.out.println(expanded.getText());

					// Expanding item 2 of 3, for example, collapses items 1 and 3 and sets item 2
					// expanded.
					for (ExpandItem item : itens) {
						if(!item.equals(expanded)){
							item.setExpanded(false);
						}
						else{
							item.setExpanded(true);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		for (ExpandItem item : itens) {
			// Each item gets the same handler as the bar, so it runs for an expand event on
			// either.
			item.addListener(SWT.Expand, new Listener() {
				public void handleEvent(Event event) {
					try {
						ExpandItem expanded = (ExpandItem)event.item;

						System.out.println(expanded.getText());

						for (ExpandItem item : itens) {
							if(!item.equals(expanded)){
								item.setExpanded(false);
							}
							else{
								item.setExpanded(true);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		prodTab.setControl(carga);
	}
}
