/*
 * Rebuilds a tree viewer's input from a filter event when run: it asks TreeStructureCreator for
 * the alphabetical or emitter-filtered root from the event's emitter and destination CNPJs, sets
 * that root as the input and refreshes the viewer.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.ttirec.datamodel.MessageContainer;
import br.com.ixdeno.ttirec.events.FilterEvent;

import org.eclipse.jface.viewers.TreeViewer;

public class UIUpdateTreeViewFilter implements Runnable {
	
	private TreeViewer tree;	
	private TreeStructureCreator creator;	
	private FilterEvent event;	
	public UIUpdateTreeViewFilter(TreeViewer tree, TreeStructureCreator creator, FilterEvent event) {		
	this.tree = tree;		this.creator = creator;		this.event = event;	
	}	
    @Override
    public void run() {		
        MessageContainer root = creator.createFirstLabelAlphabetical(event.getCnpjEmit(), event.getCnpjDes());		
        tree.setInput(root);		
        tree.refresh();	
        }
}
