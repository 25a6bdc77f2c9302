/*
 * Eager JFace tree content provider over MessageContainer and MessageDetail nodes: containers
 * supply their children, and every node finds its parent through the back link that
 * MessageContainer.addChild sets.
 */
package br.com.ixdeno.ttirec.datamodel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewPart;

public class CNPJTreeContentProvider implements
		IStructuredContentProvider, ITreeContentProvider {

	private MessageContainer root;
	
	public CNPJTreeContentProvider() 
	{
		
	}
	
	public Object[] getElements(Object input) 
	{
		// A view part as input means the tree starts at the root field; a null root gives an empty
		// array, because getChildren answers only for containers.
		if(input instanceof IViewPart)
		{
			return getChildren(root);
		}
		else
		{
			return getChildren(input);
		}
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	public Object[] getChildren(Object parent) 
	{
		if (parent instanceof MessageContainer) 
		{
			MessageContainer c = (MessageContainer) parent;
			return c.getChilds();
		}
		return new Object[0];
	}

	public Object getParent(Object child) 
	{
		// MessageContainer extends MessageDetail, so containers report their parent here too.
		if (child instanceof MessageDetail) 
		{
			MessageDetail c = (MessageDetail) child;
			return c.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object parent) 
	{
		if (parent instanceof MessageContainer) 
		{
			MessageContainer c = (MessageContainer) parent;
			return c.hasChild();
		}
		return false;
	}
}
