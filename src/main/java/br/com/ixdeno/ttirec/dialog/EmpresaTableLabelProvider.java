/*
 * Supplies the text for a JFace table of Empresa rows and builds its three columns. getColumnText
 * shows the CNPJ in column 0 and the name in column 1. Images and colors return null, leaving the
 * viewer's defaults. initColumnProp creates the columns and returns their headers for use as
 * column properties.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Empresa;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class EmpresaTableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * For an Empresa, any other column index, including 2, gives an empty string. For any other
	 * element the result is null, whereas ChooseTableLabelProvider returns an empty string in both
	 * cases.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof Empresa) {
			Empresa empresa = (Empresa)element;
			
			String result = "";
			switch (columnIndex) {
				case 0:
					result = empresa.getCnpj(); break;
				case 1:
					result = empresa.getNome(); break;
			}
			return result;		
		}
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}

	private String columnNames[] = {"CNPJ/CPF", "Nome", "Outro"};
	
	/**
	 * Columns are created in header order at 150, 300 and 110 pixels, and the same array is
	 * returned. Each call appends three more columns to the table.
	 */
	public String[] initColumnProp(Table table) {
		TableColumn tc = new TableColumn(table, 16777300);
		tc.setText(columnNames[0]);
		tc.setWidth(150);
		tc.setAlignment(SWT.LEFT);
		TableColumn tc1 = new TableColumn(table, 16777300);
		tc1.setText(columnNames[1]);
		tc1.setWidth(300);
		tc1.setAlignment(SWT.LEFT);
		TableColumn tc3 = new TableColumn(table, 16777300);
		tc3.setText(columnNames[2]);
		tc3.setWidth(110);
		tc3.setAlignment(SWT.LEFT);
		return columnNames;
	}
}
