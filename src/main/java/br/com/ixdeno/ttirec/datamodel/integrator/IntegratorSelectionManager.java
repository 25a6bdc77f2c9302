/*
 * Listens to workbench selections and fills the integrator view's fields when a plain TreeLeaf is
 * chosen. The chosen leaf is stored in ClientSession. Its database column is found in
 * ReadConfigFile's leafmapping under the key "parent nameclasse#leaf nameclasse". registerListener
 * builds one listener for a view and attaches it to the active window's selection service.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.views.IntegratorTableView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IntegratorSelectionManager implements ISelectionListener {

	private IntegratorTableView view;
	
	private ReadConfigFile reader;
	
	public IntegratorSelectionManager(IntegratorTableView view){
		
		this.view = view;
		
		reader = ReadConfigFile.getINSTANCE(); 
		try {
			// getINSTANCE has already read the file, so this read puts the same keys again. A
			// failed read only prints a trace.
			reader.readFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		if (selection instanceof TreeSelection) {

			TreeSelection sel = (TreeSelection) selection;

			// Compares exact class names, so a TreeNode is ignored even though it extends
			// TreeLeaf.
			if (sel.getFirstElement().getClass().getCanonicalName().equals(TreeLeaf.class.getCanonicalName())) {

				
				
				TreeLeaf leaf = (TreeLeaf)sel.getFirstElement();
				
				ClientSession.getInstance().setIntegratorselected(leaf);
				
				// The parent is whichever node last added this leaf through TreeNode.addChild.
				TreeNode parent = leaf.getParent();
				
				System.out.println(reader.getLeafmapping().toString());
				
				System.out.println(parent.getNameclasse()+"#"+leaf.getNameclasse());
				
				// ReadConfigFile stores keys as PACKAGE_PREFIX + class + "#" + method. For
				// example, the line "COL=X#getY" matches a leaf named getY whose parent nameclasse
				// is PACKAGE_PREFIX + "X".
				TreeLeaf leafdata = reader.getLeafmapping().get(parent.getNameclasse()+"#"+leaf.getNameclasse());
				
				
				
    			try{
    				this.view.getClassname().setText(parent.getLabel().replace(ReadConfigFile.PACKAGE_PREFIX, "") );
					this.view.getMethodname().setText(leaf.getLabel());

    				// Clears the field for an unmapped leaf, so the previous leaf's column is not
    				// left showing.
    				if(leafdata!=null && leafdata.getColumnname()!=null){
    					this.view.getDatabasecolumn().setText(leafdata.getColumnname());
    				}else{
    					this.view.getDatabasecolumn().setText("");
    				}
    			} catch(Exception e){
    				e.printStackTrace();
    			}
    			
    			

			}
			
		}

	}
	
	/**
	 * Needs an active workbench window, since getActiveWorkbenchWindow returns null when none is
	 * active. Each call adds another listener, and each listener reads the mapping file again.
	 */
	public static void registerListener(IntegratorTableView view){
		
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelectionService selectionService = window.getSelectionService();
		
		selectionService.addSelectionListener(new IntegratorSelectionManager(view));
		
		
	}
}
