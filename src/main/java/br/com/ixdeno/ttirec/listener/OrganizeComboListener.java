/*
 * Rebuilds the tree viewer's contents whenever a combo item is chosen. Indices 0, 1 and 2 take a
 * fresh root from one of the TreeStructureCreator builders. Any other index, including the -1 SWT
 * reports when nothing is selected, gets an empty container. Each branch then installs a new
 * decorating label provider, sets the root as input and refreshes.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.ttirec.datamodel.MessageContainer;
import br.com.ixdeno.ttirec.datamodel.MyTreeLabelProvider;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.PlatformUI;

public class OrganizeComboListener extends SelectionAdapter {
	/**
	 * Overwritten on every selection, so the root passed to the constructor lasts only until the
	 * first one.
	 */
	private MessageContainer root;
	private Combo combo;
	private TreeViewer viewer;
	private Button searchb;
	
	/**
	 * Created once per listener and reused for every selection.
	 */
	private TreeStructureCreator creator;
	
	public OrganizeComboListener(MessageContainer root, Combo combo, TreeViewer viewer, Button searchb) {
		this.root = root;
		this.combo = combo;
		this.viewer = viewer;
		this.searchb = searchb;
		
		this.creator = new TreeStructureCreator();
	}
		
	public void widgetSelected(SelectionEvent e) {
		System.out.println(combo.getSelectionIndex());
		if (combo.getSelectionIndex() == 0) {
			root = creator.createFirstAlphabeticalLevel();
			
			// The label provider is rebuilt each time, wrapping the tree labels with the
			// workbench's decorator so decorations appear on the new nodes.
			ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(); 	
			DecoratingLabelProvider provider = new DecoratingLabelProvider(new MyTreeLabelProvider(), labelDecorator);
			viewer.setLabelProvider(provider);
			viewer.setInput(root);
			viewer.refresh();
		} else if (combo.getSelectionIndex() == 1) {
			root = creator.createFirstLabelInvert();
			
			ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(); 	
			DecoratingLabelProvider provider = new DecoratingLabelProvider(new MyTreeLabelProvider(), labelDecorator);
			viewer.setLabelProvider(provider);
			viewer.setInput(root);
			viewer.refresh();
		} else if (combo.getSelectionIndex() == 2) {
			root = creator.createTreeForDate();
			
			ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(); 	
			DecoratingLabelProvider provider = new DecoratingLabelProvider(new MyTreeLabelProvider(), labelDecorator);
			viewer.setLabelProvider(provider);
			viewer.setInput(root);
			viewer.refresh();
		} else {
			// The fallback leaves the viewer showing an empty tree rather than the previous one.
			root = new MessageContainer("root", "root");
			
			ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(); 	
			DecoratingLabelProvider provider = new DecoratingLabelProvider(new MyTreeLabelProvider(), labelDecorator);
			viewer.setLabelProvider(provider);
			viewer.setInput(root);
			viewer.refresh();			
		}		
	}
	
}
