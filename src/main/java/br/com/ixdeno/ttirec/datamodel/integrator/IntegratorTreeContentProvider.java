package br.com.ixdeno.ttirec.datamodel.integrator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree of TreeNode/TreeLeaf elements; the input is the root node, whose children form the top
 * level. The TreeNode checks come first because TreeNode extends TreeLeaf.
 */
public class IntegratorTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof TreeNode) {
			return ((TreeNode) parent).getChilds().toArray();
		}
		return new Object[0];
	}

	public Object getParent(Object child) {
		if (child instanceof TreeLeaf) {
			return ((TreeLeaf) child).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof TreeNode) {
			return !((TreeNode) parent).getChilds().isEmpty();
		}
		return false;
	}
}
