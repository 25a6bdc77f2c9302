/*
 * Adapts a TTIActionDelegator to a JFace Action: running the action calls execute on the
 * delegator, and any exception is printed instead of propagated.
 */
package br.com.ixdeno.ttirec.actions;

import org.eclipse.jface.action.Action;

public class TTIAction extends Action 
{
	private TTIActionDelegator delegator;
	
	public TTIAction(TTIActionDelegator delegator)
	{
		super();
		this.delegator = delegator;
	}
	
	public void run() 
	{	
		try 
		{
			this.delegator.execute();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public TTIActionDelegator getDelegator() 
	{
		return delegator;
	}
}
