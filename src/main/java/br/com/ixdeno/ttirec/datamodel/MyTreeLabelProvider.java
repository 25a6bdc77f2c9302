/*
 * Supplies the icon and the text for each node of the company tree, choosing by node class and,
 * for containers, by the type string. Recipient, ALPHA and issuer containers get the folder,
 * element and default-view icons from the workbench shared images. Plain MessageDetail leaves get
 * the file icon, and any other object gets the add icon.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.Empresa;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class MyTreeLabelProvider implements ILabelProvider 
{
	@Override
	public Image getImage(Object element) 
	{
		// Shared images belong to the workbench, so this provider does not dispose them.
		IWorkbench workbench = PlatformUI.getWorkbench();
		ISharedImages sharedImages = workbench.getSharedImages();
		
		if (element instanceof MessageContainer) 
		{
			Image image = null;
			MessageContainer container = (MessageContainer)element;

			
			if (container.getTipoEmpresa().equals(Empresa.TIPO_EMPRESA.DESTINATARIO.toString()))
			{
				image = sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
			}
			else if (container.getTipoEmpresa().equals("ALPHA"))
			{
				image = sharedImages.getImage(ISharedImages.IMG_OBJ_ELEMENT);
			}	
			else if (container.getTipoEmpresa().equals(Empresa.TIPO_EMPRESA.EMITENTE.toString()))
			{
				image = sharedImages.getImage(ISharedImages.IMG_DEF_VIEW);
			}					
			
			// A container of any other type gets no icon.
			return image;
		}
		else if(element instanceof MessageDetail) 
		{
			return sharedImages.getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return sharedImages.getImage(ISharedImages.IMG_OBJ_ADD);
	}

	@Override
	public String getText(Object element) 
	{
		if (element instanceof MessageContainer) 
		{
			MessageContainer d = (MessageContainer)element;
			
			if(d.getTipoEmpresa().equals("ALPHA"))
			{
				return d.getDescription();			
			}
			else
			{
				// For issuer and recipient nodes the description is the CNPJ, so the text reads
				// like "11222333000144: Name".
				return d.getDescription()+": "+d.getName();			
			}
		}
		else if(element instanceof MessageDetail) 
		{
			MessageDetail d = (MessageDetail)element;
			return d.getName();
		}
		return "12345678";
	}

	@Override
	public void addListener(ILabelProviderListener listener) 
	{

	}

	@Override
	public void dispose() 
	{

	}

	@Override
	public boolean isLabelProperty(Object element, String property) 
	{
		// False tells the viewer that no property change alters a label.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) 
	{

	}
}
