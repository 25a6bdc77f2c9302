/*
 * Feeds a virtual TableViewer from a list of XMLInfo rows: the viewer asks for one row index at a
 * time, and updateElement places the list item with that index there.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.XMLInfo;

import java.util.List;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class CTeTableContentLazyProvider implements ILazyContentProvider 
{
	private List<XMLInfo> infos;
	private TableViewer tableviewer;
	
	
	public CTeTableContentLazyProvider(List<XMLInfo> infos,TableViewer tableviewer) 
	{
		this.infos = infos;
		this.tableviewer = tableviewer;
	}
	public void dispose() 
	{

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{

	}

	public void updateElement(int index) 
	{
		// Indices past the end of the list are ignored, leaving that row unfilled.
		if(index<this.infos.size())
		{
			tableviewer.replace(infos.get(index), index);
		}

	}
	public List<XMLInfo> getInfos() 
	{
		return infos;
	}
	/**
	 * Only swaps the list; the table is neither refreshed nor resized.
	 */
	public void setInfos(List<XMLInfo> infos) 
	{
		this.infos = infos;
	}	

}
