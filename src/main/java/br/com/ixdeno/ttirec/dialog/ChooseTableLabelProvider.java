/*
 * Supplies the cells of a JFace table that lists Usuario rows and builds that table's columns.
 * getColumnText puts the id in column 0 and the name in column 1. initColumnProp creates three
 * left-aligned columns on a given Table and returns their header names for use as column
 * properties. Images and colors return null, so the viewer's defaults apply.
 */
package br.com.ixdeno.ttirec.dialog;

import br.com.ixdeno.cterec.persistence.Usuario;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ChooseTableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * An element that is not a Usuario, or a column index other than 0 or 1 (such as the third
	 * "Outro" column), gives an empty string.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result = "";
		if (element instanceof Usuario) {
			Usuario usuario =(Usuario)element;
			
			switch (columnIndex) {
				case 0:
					result = usuario.getId(); break;
				case 1:
					result = usuario.getNome(); break;
			}
		}
		return result;
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}

	private String columnNames[] = {"Codigo", "Nome", "Outro"};
	
	/**
	 * Columns are created in array order, so index 0 is "Codigo" at 110 pixels, matching the
	 * indexes read in getColumnText. Each call appends three more columns to the table.
	 */
	public String[] initColumnProp(Table table) {
		TableColumn tc = new TableColumn(table, 16777300);
		tc.setText(columnNames[0]);
		tc.setWidth(110);
		tc.setAlignment(SWT.LEFT);
		TableColumn tc1 = new TableColumn(table, 16777300);
		tc1.setText(columnNames[1]);
		tc1.setWidth(240);
		tc1.setAlignment(SWT.LEFT);
		TableColumn tc3 = new TableColumn(table, 16777300);
		tc3.setText(columnNames[2]);
		tc3.setWidth(110);
		tc3.setAlignment(SWT.LEFT);
		return columnNames;
	}
}
