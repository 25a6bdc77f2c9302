/*
 * Builds JFace actions with a label, an icon and a shared id. The icon string picks its source by
 * suffix: names ending in .gif or .png are loaded through LoadImagens, and anything else is looked
 * up as a workbench shared-image key. createActionDelegator wraps a TTIActionDelegator in a
 * TTIAction, so running the action forwards to the delegator.
 */
package br.com.ixdeno.ttirec.actions;

import br.com.ixdeno.ttirec.util.LoadImagens;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ActionFactory 
{
	public static Action createAction()
	{
		return null;
	}
	
	public static Action createChangePerspectiveAction(String perspectiveId,String label,String imageId)
	{
		Action action = 
			new Action() 
			{
				public void run() 
				{
				}
			};
			
			action.setText(label);
			// Every action from this factory gets the same id and definition id, so the id alone
			// does not tell them apart.
			action.setId("TTIAction.delegator");
			action.setActionDefinitionId("TTIAction.delegator");
					
			Image image = null;
			
			if ( ! imageId.endsWith(".gif")  &&  ! imageId.endsWith(".png"))
			{
				image = 
					PlatformUI.getWorkbench().getSharedImages().getImage(imageId);
			}
			else
			{
			 	image = LoadImagens.loadImage(imageId);
			}
			
			ImageDescriptor descriptor = ImageDescriptor.createFromImage(image);
			action.setImageDescriptor(descriptor);
			
		return action;

	}
	
	private static int counter = 0;
	
	public static Action createActionDelegator(TTIActionDelegator delegator,String label,String imageId)
	{
		TTIAction action = new TTIAction(delegator);
		
		counter++;
		action.setText(label);
		action.setDescription(label);
		action.setId("TTIAction.delegator");
		action.setActionDefinitionId("TTIAction.delegator");
				
		Image image = null;
		
		if ( ! imageId.endsWith(".gif")  &&  ! imageId.endsWith(".png"))
		{
			image = 
				PlatformUI.getWorkbench().getSharedImages().getImage(imageId);
		}
		else
		{
		 	image = LoadImagens.loadImage(imageId);
		}
		
		// A null image, for example from an unknown shared-image key, is replaced by the info task
		// icon.
		if(image!=null)
		{
			ImageDescriptor descriptor = ImageDescriptor.createFromImage(image);
			action.setImageDescriptor(descriptor);
		}
		else
		{
			Image infoImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
			
			ImageDescriptor descriptor = ImageDescriptor.createFromImage(infoImage);
			action.setImageDescriptor(descriptor);
		}
		
		return action;
	}

}
