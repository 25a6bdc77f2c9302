/*
 * Builds a filter panel above a virtual tree. It holds a sort combo, sender and receiver company
 * combos filled from TTIRecClient, and a Filtrar button. One FilterEvent serves both the button
 * and the Enter key in either company combo, and it shares the combos and the senders/receiveds
 * vectors with the tree's lazy content provider. The tree becomes the site's selection provider
 * and is stored in ClientSession.
 */
package br.com.ixdeno.ttirec;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.ttirec.datamodel.MessageContainer;
import br.com.ixdeno.ttirec.datamodel.MyLazyTreeContentProvider;
import br.com.ixdeno.ttirec.datamodel.MyTreeLabelProvider;
import br.com.ixdeno.ttirec.detail.SelectionManager;
import br.com.ixdeno.ttirec.dialog.QueryDialog;
import br.com.ixdeno.ttirec.events.FilterEvent;
import br.com.ixdeno.ttirec.listener.OrganizeComboListener;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.listener.TreeStructureCreator;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.util.ComboSelectionPosition;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.ViewPart;

public class ClassifierView extends ViewPart {

    /**
     * LigthPerpective refers to this view through this constant.
     */
    public static String ID = "TTIRec.view.classifier";

    private TreeViewer viewer;
    private MessageContainer rootInvisible;
    private Combo combo;
    private Combo reveivedcnpj;
    private Combo sendercnpj;
    private Button search;
    private Vector<Empresa> receiveds;
    private Vector<Empresa> senders;
    private TTIRecClient client;

    /**
     * The vectors are created here, before createPartControl appends to them; the TTIRecClient
     * singleton is kept for loading the company lists.
     */
    public ClassifierView() {

	createTreeContent();
	client = TTIRecClient.getInstance();

	receiveds = new Vector<Empresa>();
	senders = new Vector<Empresa>();
    }

    public void createTreeContent() {

    }

    @Override
    public void createPartControl(Composite parent) {

	// Two columns let each label sit beside its control; widgets with horizontalSpan 2 take a full
	// row.
	GridLayout layout = new GridLayout(2,false);
	parent.setLayout(layout);

	Label label2 = new Label(parent,SWT.NONE);
	label2.setText("Ordenar por");
	combo = new Combo(parent,SWT.NONE);

	combo.add("CNPJ Emitente");

	// SET UP OF GRID VIEW DATA
	GridData gd = new GridData();
	gd.heightHint = 280;
	gd.widthHint = 380;
	gd.horizontalSpan=2;

	GridData gd2 = new GridData();
	gd2.heightHint = 20;
	gd2.widthHint = 360;
	gd2.horizontalSpan=2;

	GridData gd3 = new GridData();
	gd3.heightHint = 20;
	gd3.widthHint = 180;
	gd3.horizontalSpan=2;

	// With SWT.VIRTUAL, tree items are created on demand by the lazy content provider, starting
	// from the item count set after the input.
	viewer = new TreeViewer(parent,SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);

	Label emite = new Label(parent,SWT.NONE);
	emite.setText("Empresa Emitente");

	sendercnpj = new Combo(parent,SWT.READ_ONLY);
	sendercnpj.setLayoutData(gd2);

	Label destina = new Label(parent,SWT.NONE);
	destina.setText("Empresa Receptora");

	reveivedcnpj = new Combo(parent,SWT.READ_ONLY);
	reveivedcnpj.setLayoutData(gd2);

	Empresa e = new Empresa();
	e.setCnpj("Todos");
	e.setNome("Todos");
	//combo que seleciona o emitente
	sendercnpj.add("Todos");
	senders.add(e);
	//combo que seleciona o destinatario
	reveivedcnpj.add("Todos");
	receiveds.add(e);

	// Each company is listed as "cnpj: nome", for example "X: Y" for cnpj X and name Y, and is
	// added to the vector in the same order.
	List<Empresa> empresas = client.getAllEmitEmpresa();
	for (Empresa empresa: empresas)
	{
	    sendercnpj.add(empresa.getCnpj()+": "+empresa.getNome());
	    senders.add(empresa);
	}

	empresas= client.getAllDestEmpresa();
	for (Empresa empresadest: empresas)
	{
	    reveivedcnpj.add(empresadest.getCnpj()+": "+empresadest.getNome());
	    receiveds.add(empresadest);
	}

	// Each combo has its own ComboSelectionPosition, which the key listeners below feed with every
	// typed character.
	final ComboSelectionPosition sel1 = new ComboSelectionPosition(sendercnpj);
	final ComboSelectionPosition sel2 = new ComboSelectionPosition(reveivedcnpj);

	search = new Button(parent,SWT.BORDER);
	search.setText("Filtrar");


	// The event is built once, so the button and both Enter handlers filter with the same widgets,
	// page and vectors.
	final FilterEvent event = new FilterEvent(null,viewer,reveivedcnpj,sendercnpj,null,null,getSite().getPage(),receiveds,senders,null);
	sendercnpj.addKeyListener(new KeyListener(){

	    @Override
	    public void keyReleased(KeyEvent e){

	    }

	    @Override
	    public void keyPressed(KeyEvent e)
	    {
		// e.character holds one char; for keys with no character it is '\0', and that still
		// reaches select.
		String str = new String(new char[]{e.character});
		sel1.select(str);
		// Enter triggers the filter with a null selection event.
		if(e.keyCode==SWT.CR)
		{
		    event.widgetSelected(null);
		}
	    }

	});
	reveivedcnpj.addKeyListener(new KeyListener(){

	    @Override
	    public void keyReleased(KeyEvent e){

	    }

	    @Override
	    public void keyPressed(KeyEvent e){
		String str = new String(new char[]{e.character});
		sel2.select(str);
		if(e.keyCode==SWT.CR)
		{
		    event.widgetSelected(null);
		}
	    }
	});

	search.addSelectionListener(event);

	// ESCUTADORES PARA A COMBOBOX E BOTAO
	OrganizeComboListener listenerCombo = new OrganizeComboListener(rootInvisible, combo, viewer,search);
	combo.addSelectionListener(listenerCombo);

	// CRIA A ARVORE DE VISUALIZACAO PRINCIPAL
	viewer.getTree().setLayoutData(gd);

	// The same TreeStructureCreator that builds the root is handed to the content provider.
	TreeStructureCreator treecontent = new TreeStructureCreator();
	MessageContainer root = treecontent.createFirstAlphabeticalLevel();
	viewer.setContentProvider(new MyLazyTreeContentProvider(getSite().getPage(),viewer,treecontent,null,reveivedcnpj,sendercnpj));
	viewer.setInput(root);
	// A virtual tree needs its top-level item count set explicitly; here it is the number of root
	// children.
	viewer.getTree().setItemCount(root.getChilds().length);

	IBaseLabelProvider labelProvider = new MyTreeLabelProvider();
	viewer.setLabelProvider(labelProvider);


	// CRIA OS ESCUTADORES DE DUPLO CLIQUE DA ARVORE
	viewer.addDoubleClickListener(new IDoubleClickListener() {

	    @Override
	    public void doubleClick(DoubleClickEvent event) {

		// TreeViewer reports its selection as a TreeSelection, which is what this cast relies on.
		TreeSelection item = (TreeSelection) event.getSelection();

		item.getFirstElement();

	    }
	});

	getSite().setSelectionProvider(viewer);
	final IWorkbenchPage page = getSite().getPage();
	SelectionManager.registerListener(page);

	combo.addSelectionListener(new SelectionListener() {

	    @Override
	    public void widgetSelected(SelectionEvent e) {
		// Index 3 of the sort combo opens QueryDialog with this viewer and page.
		if (combo.getSelectionIndex() == 3) {
		    QueryDialog ed = new QueryDialog(combo.getShell(),
			    viewer,page);
		    ed.open();
		}
	    }

	    @Override
	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});

	combo.select(0);
	sendercnpj.setFocus();
	sendercnpj.select(0);
	reveivedcnpj.select(0);

	search.setVisible(true);

	// The viewer is published through the ClientSession singleton for code outside this view.
	ClientSession.getInstance().setViewer(viewer);
    }

    @Override
    public void setFocus() {

    }
}
