/*
 * Tree node that holds an ordered list of MessageDetail children and keeps each child's parent
 * link in step with that list.
 */
package br.com.ixdeno.ttirec.datamodel;

import java.util.ArrayList;
import java.util.List;

public class MessageContainer extends MessageDetail 
{
	private List<MessageDetail> childs = new ArrayList<MessageDetail>();
	
	public MessageContainer(String name,String tipoEmpresa) 
	{
		// The name argument is stored as the description, and the name is left empty.
		super("", name,tipoEmpresa);
	}

	public MessageContainer(String name,String cnpj,String tipoEmpresa) 
	{
		super(name, cnpj,tipoEmpresa);
	}
	
	public void addChild(MessageDetail child) 
	{
		childs.add(child);
		child.setParent(this);
	}
	
	public void removeChild(MessageDetail child) 
	{
		childs.remove(child);
		child.setParent(null);
	}
	
	/**
	 * Returns a fresh array on each call, so changing the array does not alter the list.
	 */
	public MessageDetail[] getChilds() 
	{
		MessageDetail[] c = new MessageDetail[childs.size()];
		childs.toArray(c);
		return c;
	}
	
	public boolean hasChild() 
	{
		if (childs.size() > 0) 
		{
			return true;
		}
		return false;
	}
}
