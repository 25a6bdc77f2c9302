/*
 * Turns each XMLLogHistory row into three cell strings for the history table and supplies no
 * images.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.XMLLogHistory;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class HistoryTableLabelProvider extends LabelProvider implements ITableLabelProvider{

	/**
	 * Running count for column 0. It starts at 0 and rises by one on every column-0 request, so
	 * rows are numbered 0, 1, 2 in the order the table asks for them.
	 */
	private int counter;
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	public String getColumnText(Object element, int columnIndex) {
		XMLLogHistory his = (XMLLogHistory)element;
		String result = "";
		if(columnIndex == 0){
			result = ""+(counter);
			counter++;
		}
		if(columnIndex == 1){
			result = his.getDate().toGMTString();
		}
		if(columnIndex == 2){
			if(his.getEstado() != null){
				result = his.getEstado().toString();
			} else {
				// When there is no state, the status cell falls back to the file name.
				result = his.getFileName();
			}
		}
		return result;
	}

}
