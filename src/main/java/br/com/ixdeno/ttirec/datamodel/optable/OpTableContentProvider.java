package br.com.ixdeno.ttirec.datamodel.optable;

import br.com.ixdeno.cterec.persistence.OpClientLog;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the query log table; the viewer input is ignored.
 */
public class OpTableContentProvider implements IStructuredContentProvider {

	private List<OpClientLog> elements;

	public OpTableContentProvider(List<OpClientLog> elements) {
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
	public void setElements(List<OpClientLog> elements) {
		this.elements = elements;
	}
}
