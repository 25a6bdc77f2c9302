package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Empresa;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the company search table; the viewer input is ignored.
 */
public class EmpresaTableContentProvider implements IStructuredContentProvider {

	private List<Empresa> elements;

	public EmpresaTableContentProvider(List<Empresa> elements) {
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
	public void setElements(List<Empresa> elements) {
		this.elements = elements;
	}
}
