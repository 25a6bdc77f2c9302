/*
 * Supplies the cell text and row background for a table of OpClientLog entries with four columns:
 * series and number, access key, query date and status. initColumnProp builds the SWT columns in
 * the same order as the column indexes that getColumnText switches on. Row colour comes from
 * looking up the XMLInfo state for the row's key through TTIRecClient. The provider owns one
 * Color, which dispose releases.
 */
package br.com.ixdeno.ttirec.datamodel.optable;

import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLInfo.ESTADO_XML;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class OpTableLabelProvider extends LabelProvider implements
		ITableLabelProvider, IColorProvider {
	/**
	 * Uses HH, the 24-hour field, so 14:05 shows as 14:05.
	 * SimpleDateFormat is not thread-safe, so this instance must only be used from the UI thread.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Background of cancelled rows, created once with the provider and disposed with it.
	 */
	private Color cancelada = new Color(Display.getCurrent(), 255, 124, 128);

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The element is cast without a type check. Any exception, including a ClassCastException, is
	 * swallowed, and whatever result held at that point is returned, which is the empty string
	 * when nothing was assigned.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result = "";
		try {
			OpClientLog info;
			info = (OpClientLog) element;
			switch (columnIndex) {
			case 0:
				try {
					// The "NFe" and "CTe" markers are removed before parsing. If parsing fails, or
					// the key is null so replace throws, the raw key is shown instead.
					KeyXmlManager key = new KeyXmlManager(info.getKeyxml()
							.replace("NFe", "").replace("CTe", ""));
					result = key.getSerie() + " - " + key.getNumeroNota();
				} catch (Exception e) {
					result = info.getKeyxml();
				}
				break;
			case 1:
				result = "";
				// A row with no key shows a message asking the user to type the access key.
				if (info.getKeyxml() != null) {
					result = info.getKeyxml();
				} else {
					result = "N\u00e3o foi poss\u00edvel efetuar a consulta: Digite a chave de acesso";
				}
				break;
			case 2:
				result = "";
				// A row with no update date leaves the cell blank instead of failing in format.
				if (info.getDateUpdate() != null) {
					result = df.format(info.getDateUpdate());
				} else {
					result = "";
				}
				break;
			case 3:
				result = "";
				try {
					result = info.getStatus();
				} catch (Exception e) {
				}
				break;
			default:
				result = "";
				break;
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * The XMLInfo lookup runs on every call. VALIDADA gives green, CANCELADA and CANCELADA_SEMXML
	 * give the pink-red field, NAO_VALIDADA and NAO_VALIDADA_SEMXML give red, and VALIDADA_SEMXML
	 * gives yellow. Other states, a missing record, or a non-OpClientLog element return null,
	 * which keeps the default background.
	 */
	public Color getBackground(Object element) {
		if (element instanceof OpClientLog) {
			OpClientLog opinfo = (OpClientLog) element;
			XMLInfo xmlinfo = TTIRecClient.getInstance().findXMLInfo(
					opinfo.getKeyxml());
			if (xmlinfo != null) {
				if (xmlinfo.getEstado().equals(ESTADO_XML.VALIDADA)) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
				} else if (xmlinfo.getEstado().equals(ESTADO_XML.CANCELADA)
						|| xmlinfo.getEstado().equals(
								ESTADO_XML.CANCELADA_SEMXML)) {
					return cancelada;
				} else if (xmlinfo.getEstado().equals(
						ESTADO_XML.NAO_VALIDADA_SEMXML)
						|| xmlinfo.getEstado().equals(ESTADO_XML.NAO_VALIDADA)) {
					return Display.getCurrent().getSystemColor(
							SWT.COLOR_RED);
				} else if (xmlinfo.getEstado().equals(
						ESTADO_XML.VALIDADA_SEMXML)) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
				}
			}
		}
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}

	public void dispose() {
		// Only the field colour is disposed here. The system colours belong to the Display and
		// must not be disposed.
		cancelada.dispose();
		super.dispose();
	}

	/**
	 * Header order must match the case numbers in getColumnText: index 0 is series and number,
	 * through index 3, which is status.
	 */
	private String[] columnNames = new String[] { "Serie - Numero",
			"Chave XML",
			"Data Consulta",
			"Status"
	};

	/**
	 * Creates the four columns with widths of 110, 300, 130 and 300 pixels. It returns the header
	 * array so callers can reuse it, for example as column properties.
	 */
	public String[] initColumnProp(Table table) {
		TableColumn column = new TableColumn(table, 16777300);
		column.setText(columnNames[0]);
		column.setWidth(110);
		column.setAlignment(SWT.LEFT);

		TableColumn column2 = new TableColumn(table, 16777300);
		column2.setText(columnNames[1]);
		column2.setWidth(300);
		column2.setAlignment(SWT.LEFT);

		TableColumn column3 = new TableColumn(table, 16777300);
		column3.setText(columnNames[2]);
		column3.setWidth(130);
		column3.setAlignment(SWT.LEFT);

		TableColumn column4 = new TableColumn(table, 16777300);
		column4.setText(columnNames[3]);
		column4.setWidth(300);
		column4.setAlignment(SWT.LEFT);

		return columnNames;

	}

}
