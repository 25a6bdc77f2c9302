/*
 * Maps each EmailData row to the seven text cells of the e-mail account table and supplies no
 * images.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.ttirec.data.EmailData;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EmailTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The column index selects the field in the same order as EmailDialog's headers, and an index
	 * outside 0 to 6 gives null. Elements must be EmailData, as EmailTableContentProvider
	 * supplies, or the cast fails.
	 */
	public String getColumnText(Object element, int columnIndex) {
		EmailData data = (EmailData) element;
		String result = null;
		if (columnIndex == 0)
			result = data.getName();
		if (columnIndex == 1)
			result = data.getServer();
		if (columnIndex == 2)
			result = data.getType();
		if (columnIndex == 3)
			result = data.getUser();
		if (columnIndex == 4)
			result = data.getEmpresa();
		if (columnIndex == 5)
			result = data.getNomecaixa();
		if (columnIndex == 6)
			result = data.getApagar();
		return result;
	}
}
