/*
 * Eager table content provider that ignores the viewer input and returns the current XMLInfo list
 * as an array.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.XMLInfo;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TableContetProvider implements IStructuredContentProvider 
{
	private List<XMLInfo> infos;
	
	public TableContetProvider(List<XMLInfo> infos) 
	{
		this.infos = infos;
	}
	
	@Override
	public Object[] getElements(Object inputElement) 
	{
		return this.infos.toArray();
	}

	@Override
	public void dispose() 
	{
	
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{

	}
	public List<XMLInfo> getInfos() 
	{
		return infos;
	}
	/**
	 * The new list appears only after the viewer next asks for elements, for example on refresh.
	 */
	public void setInfos(List<XMLInfo> infos) 
	{
		this.infos = infos;
	}	

}
