package br.com.ixdeno.ttirec.dialog;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the choose list table; the viewer input is ignored.
 */
public class ChooseTableContentProvider implements IStructuredContentProvider {

	private List<Object> elements;

	public ChooseTableContentProvider(List<Object> elements) {
		this.elements = elements;
	}

	public Object[] getElements(Object inputElement) {
		return this.elements.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * A new list takes effect on the next getElements call, such as a viewer refresh.
	 */
	public void setElements(List<Object> elements) {
		this.elements = elements;
	}
}
