/*
 * Builds an advanced-search view over NF-e data: a tree of the TNFe class structure fills a tree
 * viewer, and a two-column form collects search criteria. Each added criterion puts a display
 * string in the list and a matching XPath-like expression in tablequery, keyed by that string;
 * removing a criterion drops both. Search writes the table to a file, sends it to
 * TTIRecClient.findForXPath, and either stores the results in ClientSession and restarts every
 * open NFeXMLListViewClone, or shows a "not found" message. The add handler reads the tree leaf
 * selected in ClientSession, so a leaf must be selected before a criterion is added.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.ttirec.datamodel.integrator.IntegratorSelectionManager;
import br.com.ixdeno.ttirec.datamodel.integrator.IntegratorStructureCreator;
import br.com.ixdeno.ttirec.datamodel.integrator.IntegratorTreeContentProvider;
import br.com.ixdeno.ttirec.datamodel.integrator.IntegratorTreeLabelProvider;
import br.com.ixdeno.ttirec.datamodel.integrator.TreeLeaf;
import br.com.ixdeno.ttirec.datamodel.integrator.TreeNode;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.versao200.TNFe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

public class IntegratorTableView extends ViewPart {

	public static String ID = IntegratorTableView.class.getCanonicalName();

	private TreeViewer treeviewer;
	private IntegratorStructureCreator creator = new IntegratorStructureCreator();

	private Text parenttag;

	private Text tag;

	private Text value;

	private Combo opcombo;

	private List criterios;

	private Button search;

	/**
	 * Maps each displayed criterion to its query expression; only this table is sent to the
	 * search, and the list widget is for display.
	 */
	private Hashtable<String, String> tablequery = new Hashtable<String, String>();

	/**
	 * This is a callback that will allow us to create the viewer and initialise
	 * it.
	 */
	public void createPartControl(Composite parent) {

		treeviewer = new TreeViewer(parent);
		treeviewer
				.setContentProvider(new IntegratorTreeContentProvider());
		treeviewer.setLabelProvider(new IntegratorTreeLabelProvider());

		treeviewer.getTree().setHeaderVisible(true);

		TreeNode root = new TreeNode("root", "root", "root");

		// Now let's traverse through the classes hierarchy...
		creator.visit(TNFe.class, root);

		treeviewer.setInput(root);

		treeviewer.refresh();

		Group dados = new Group(parent, SWT.BORDER);

		dados.setText("Informação da Busca");
		// Two columns, so each label sits beside its control; the two buttons share one row, and
		// the empty label at the end pushes the search button into the second column.
		GridLayout gl = new GridLayout(2, false);
		dados.setLayout(gl);

		GridData gd = new GridData();
		gd.widthHint = 300;

		GridData gd1 = new GridData();
		gd1.widthHint = 300;

		new Label(dados, SWT.NONE).setText("Informação");
		parenttag = new Text(dados, SWT.BORDER);
		parenttag.setLayoutData(gd);

		new Label(dados, SWT.NONE).setText("Campo");
		tag = new Text(dados, SWT.BORDER);
		tag.setLayoutData(gd1);

		new Label(dados, SWT.NONE).setText("Operador");
		opcombo = new Combo(dados, SWT.READ_ONLY);
		opcombo.add("Selecione");
		opcombo.add("igual");
		opcombo.add("maior ou igual");
		opcombo.add("menor ou igual");
		// Preselects "igual" and disables the combo, so every criterion uses "igual" while the
		// combo stays disabled.
		opcombo.select(1);
		opcombo.setEnabled(false);

		new Label(dados, SWT.NONE).setText("Valor");
		value = new Text(dados, SWT.BORDER);
		value.setLayoutData(gd1);

		Button b = new Button(dados, SWT.BORDER);
		b.setText("Remover Criterio");
		b.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int index = criterios.getSelectionIndex();
				if (index == -1) {
					return;
				}
				String critera = criterios.getItem(index);
				// The table holds one entry per distinct display string, so adding the same
				// criterion twice leaves two list items but one table entry; removing either drops
				// that entry and the first matching list item.
				tablequery.remove(critera);
				criterios.remove(critera);
				System.out.println(tablequery.toString());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button b2add = new Button(dados, SWT.BORDER);
		b2add.setText("Adicionar Criterio");

		new Label(dados, SWT.NONE).setText("Criterios");
		criterios = new List(dados, SWT.BORDER);
		GridData gd12 = new GridData();
		gd12.widthHint = 300;
		gd12.heightHint = 200;
		criterios.setLayoutData(gd12);
		
		b2add.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String op = opcombo.getItem(opcombo.getSelectionIndex());
				// With Informação "emit", Campo "CNPJ" and Valor "123", this yields "emit [CNPJ
				// 'igual' 123]".
				String criteria = parenttag.getText() + " [" + tag.getText() + " '"+ op +"' " + value.getText() + "]"; 
				criterios.add(criteria); 
				criterios.redraw();
				// the query for the selected tree leaf, keyed by its displayed criterion
				TreeLeaf leaf = ClientSession.getInstance().getIntegratorselected();
				String campo = firstToLowerCase(leaf.getNameclasse());
				// For a leaf "getCNPJ" under a parent named "Emit", with value "123", this builds
				// "Emit[ nfe:CNPJ '%igual%'123]"; there is no space between the closing quote and
				// the value.
				String xpathquery = leaf.getParent().getNameclasse()+"[ " + campo + " '%"+op+"%'" + value.getText() +"]"; 
				tablequery.put(criteria, xpathquery);
				System.out.println(tablequery.toString());
			}
			private String firstToLowerCase(String s) {
				// replace removes every "get" in the name, not just a prefix. "getValorTotal"
				// becomes "valorTotal" and then "nfe:valorTotal". The listed acronyms keep their
				// case, so "getCNPJ" gives "nfe:CNPJ".
				s = s.replace("get" ,"");
				if(!s.equals("CNPJ") && !s.equals("IE") && !s.equals("CST") && !s.equals("CFOP") && !s.equals("CRT")){
					s = s.substring(0, 1).toLowerCase() + s.substring(1);	
				}
				return "nfe:" + s;
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		new Label(dados, SWT.NONE).setText("");
		search = new Button(dados, SWT.BORDER);
		search.setText("Procurar");
		search.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				try {
					// Serializes the whole criteria table to a fixed file before querying; a write
					// failure is only printed, and the search still runs.
					ObjectOutputStream oos = new ObjectOutputStream(
							new FileOutputStream(new File("C:/query.txt")));
					oos.writeObject(tablequery);
					oos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Vector<XMLInfo> result = TTIRecClient.getInstance()
						.findForXPath(tablequery);
				// abrir lista
				if (!result.isEmpty()) {
					ClientSession.getInstance().setSelected(result);
					// Refreshes every NFeXMLListViewClone already open on the page, so the results
					// appear only in list views that are already open.
					IViewPart[] views = getSite().getPage().getViews();
					for (IViewPart v : views) {
						if (v instanceof NFeXMLListViewClone) {
							final NFeXMLListViewClone vv = (NFeXMLListViewClone) v;
							vv.restart();
							getSite().getPage().bringToTop(vv);
						}
					}
				} else {
					MessageDialog.openInformation(getSite().getShell(),
							"Busca Avançada", "Nenuma mensagem encontrada");
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		// None of the View's methods are called before createPartControl(),
		// so for all other methods the return value is null. This means that
		// getSite() always returns a valid value.
		getSite().setSelectionProvider(treeviewer);
		IntegratorSelectionManager.registerListener(this);
	}

	public void setFocus() {

	}

	/**
	 * Returns the "Informação" field (parenttag) under this accessor name; the getters and setters
	 * below map tag and value the same way.
	 */
	public Text getClassname() {
		return parenttag;
	}

	public void setClassname(Text classname) {
		this.parenttag = classname;
	}

	public Text getMethodname() {
		return tag;
	}

	public void setMethodname(Text methodname) {
		this.tag = methodname;
	}

	public Text getDatabasecolumn() {
		return value;
	}

	public void setDatabasecolumn(Text databasecolumn) {
		this.value = databasecolumn;
	}

}
