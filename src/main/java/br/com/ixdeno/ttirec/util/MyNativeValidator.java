package br.com.ixdeno.ttirec.util;

import org.eclipse.swt.widgets.Text;

public class MyNativeValidator {

	/**
	 * True when the field holds something other than blanks.
	 */
	public static boolean hasValue(Text text) {
		return text.getText().trim().length() > 0;
	}
}
