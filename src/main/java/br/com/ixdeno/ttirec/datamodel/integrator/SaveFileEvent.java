/*
 * Ignores plain selection and, on a default selection, gets the shared mapping through
 * ReadConfigFile.getINSTANCE, which reads the mapping file again first.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SaveFileEvent implements SelectionListener {

	@Override
	public void widgetSelected(SelectionEvent e) {
		

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
		Hashtable<String, TreeLeaf> mappingtable = ReadConfigFile.getINSTANCE().getLeafmapping();
		
		Vector<String> columnnames = new Vector<>();
		Vector<String> methodnames = new Vector<>();
		
		
		
		
		for(String s:mappingtable.keySet()){
			
			
			
			
			
		}

	}

}
