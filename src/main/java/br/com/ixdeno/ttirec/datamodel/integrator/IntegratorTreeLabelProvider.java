/*
 * Gives integrator tree elements their icon and text: a folder icon for TreeNode, a file icon for
 * TreeLeaf, and each one's label. TreeNode is tested before TreeLeaf because it extends TreeLeaf.
 * The listener methods do nothing, and isLabelProperty returns false, so property changes never
 * ask for a relabel.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class IntegratorTreeLabelProvider implements ILabelProvider {

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getImage(Object element) {
		// Shared workbench images are owned by the workbench, so dispose has nothing to free.
		IWorkbench workbench = PlatformUI.getWorkbench();
		ISharedImages sharedImages = workbench.getSharedImages();

		Image image = null;
		// If the TreeLeaf test came first, every TreeNode would pass it and get the file icon.
		if (element instanceof TreeNode) {
			image = sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
			return image;
		}
		if (element instanceof TreeLeaf) {
			image = sharedImages.getImage(ISharedImages.IMG_OBJ_FILE);
			return image;
		}
		
		image = sharedImages.getImage(ISharedImages.IMG_OBJ_ADD);
		return image;
	}
	

	@Override
	public String getText(Object element) {

		if (element instanceof TreeNode) {

			TreeNode node = (TreeNode) element;
			return node.getLabel();

		}
		if (element instanceof TreeLeaf) {
			TreeLeaf leaf = (TreeLeaf) element;

			return leaf.getLabel();
		} else {
			// Any other element is shown with this fixed text and the add icon from getImage.
			return "12345678";
		}
	}

}
