/*
 * Lazy content provider for a company tree. A node's children are fetched from TTIRecClient only
 * when the viewer asks for an index beyond the children already loaded. Under an ALPHA node the
 * loading branches add issuer (EMITENTE) containers, and under an issuer they add its associated
 * recipient (DESTINATARIO) containers; both lists are filtered by the CNPJ selected in combodest.
 * New nodes are added to the MessageContainer model first and then pushed into the viewer with
 * replace.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.listener.TreeStructureCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPage;

public class MyLazyTreeContentProvider implements ILazyTreeContentProvider
{
	private TreeViewer viewer;
	private TreeStructureCreator creator;
	private IWorkbenchPage page;
	private Combo combodest;
	private Combo comboemit;

	public MyLazyTreeContentProvider(IWorkbenchPage page,TreeViewer viewer, TreeStructureCreator creator,MessageContainer[] elements,Combo combodest,Combo comboemit) 
	{
		this.viewer = viewer;
		this.creator = creator;
		this.page = page;
		this.combodest = combodest;
		this.comboemit = comboemit;
	}

	public Object getParent(Object element) 
	{
		// MessageContainer extends MessageDetail, so this first check also answers for containers.
		if (element instanceof MessageDetail) 
		{
			MessageDetail m = (MessageDetail)element;
			return m.getParent();
		} 
		else if(element instanceof MessageContainer)
		{
			MessageContainer m = (MessageContainer)element;
			
			return m.getParent();
		}
		return null;
	}

	public void updateChildCount(Object element, int currentChildCount) 
	{
		
		System.out.println("updateChildCount "+element.getClass().getCanonicalName());
		
		// Examples: a container with 3 children reports 3, one with none reports 1, and a
		// MessageDetail reports 1; the count passed in is not consulted.
		int length = 1;
		
		if (element instanceof MessageContainer) 
		{
			MessageContainer node = (MessageContainer) element;
			if (node.getChilds().length == 0) 
			{
				// An empty container reports one child, so once it is expanded the viewer calls
				// updateElement with index 0, which lies past its children and starts the load.
				length = 1;
			} 
			else 
			{
				length = (node.getChilds()).length;
			}
		} 
		else 
		{
			// A leaf also reports one child; updateElement for a leaf finds no MessageContainer
			// and only sets the finish flag.
			length = 1;
		}

		viewer.setChildCount(element, length);	
	}

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	private void showXMLInfoList(MessageContainer c ,List<XMLInfo> selected)
	{
		if(c.getTipoEmpresa().equals(Empresa.TIPO_EMPRESA.DESTINATARIO.toString()))
		{
			
		}
	}
	
	/**
	 * Checks run in order: an index within the known children returns that child; otherwise ALPHA
	 * nodes whose parent is described "root" load issuers, and EMITENTE nodes load their
	 * associated recipients.
	 */
	public void updateElement(Object parent, int index) 
	{
		System.out.println("updateElement#parent:"+parent.toString());
		System.out.println("updateElement#index:"+index);
		
		Object element = null;
		
		if(parent instanceof MessageContainer)
		{
			try 
			{
				MessageContainer parentNode = (MessageContainer)parent;
				MessageContainer superparent = parentNode.getParent();
				
				if(superparent!=null)
				{
					System.out.println("*************************** "+superparent.getDescription());					
				}

				if (index < (parentNode.getChilds()).length) 
				{
					System.out.println("entrou0");
					
					element = (parentNode.getChilds())[index];
				} 
				else if(superparent.getDescription().equals("root"))
				{
					System.out.println("entrou1");
					
					if(parentNode.getTipoEmpresa().equals("ALPHA"))
					{
						String interval = parentNode.getName();
						
						List<Empresa> dests = TTIRecClient.getInstance().findAlphabeticalEmit(interval);
						
						String selecteddestcnpj = combodest.getItem(combodest.getSelectionIndex());

						if(!selecteddestcnpj.equals("Todos"))
						{
							System.out.println("Filtering emits/dests");

							// Items have the form "cnpj: name", so "11222333000144: Name" yields
							// "11222333000144".
							selecteddestcnpj = selecteddestcnpj.split(":")[0].trim();
							
							Empresa emp = new Empresa();
							emp.setCnpj(selecteddestcnpj);
							emp.setTipo(Empresa.TIPO_EMPRESA.DESTINATARIO);
							
							List<Empresa> intsets = TTIRecClient.getInstance().getEmpresasAssoc(emp);
							
							List<Empresa> remove = new ArrayList<Empresa>();
							
							// Issuers not associated with the selected recipient are collected
							// first and removed afterwards, so the list is not modified during the
							// for-each loop; matching relies on Empresa.equals.
							for (Empresa empresa : dests) 
							{
								if(!intsets.contains(empresa))
								{
									remove.add(empresa);
								}
							}
							
							for (Empresa empresa : remove) 
							{
								dests.remove(empresa);
							}							
						}							
						
						for (Empresa empresadest : dests) 
						{
							System.out.println("empresadest "+empresadest.getNome());
							
							// Each issuer becomes an EMITENTE container whose description holds
							// its CNPJ, which the issuer branch below reads back.
							MessageContainer container2 = new MessageContainer(empresadest.getNome(),empresadest.getCnpj(),Empresa.TIPO_EMPRESA.EMITENTE.toString());
							
							parentNode.addChild(container2);
						}
						
						int counter = 0;
						
						// Refreshes this node's count from the children just added, then places
						// each child at its index with a count of one, so each child can expand
						// and load in turn.
						updateChildCount(parentNode, dests.size());
						
						for (MessageDetail c : parentNode.getChilds())
						{
							MessageContainer mc = (MessageContainer) c;
						
							viewer.replace(parentNode, counter, mc);
							updateChildCount(c, 1);
							
							counter++;						
						}
						
						return;
					}
				} 
				else if(parentNode.getTipoEmpresa().equals(Empresa.TIPO_EMPRESA.EMITENTE.toString()))
				{
					// Reached for a node past its loaded children whose grandparent is not
					// described "root"; the description of this node is the issuer CNPJ.
					System.out.println("Second Level emit:");
					
					Empresa emp = new Empresa();
					emp.setCnpj(parentNode.getDescription());
					emp.setTipo(Empresa.TIPO_EMPRESA.EMITENTE);
					
					List<Empresa> dests = TTIRecClient.getInstance().getEmpresasAssoc(emp);
					
					String selectedcnpj = combodest.getItem(combodest.getSelectionIndex());

					if(!selectedcnpj.equals("Todos"))
					{
						selectedcnpj = selectedcnpj.split(":")[0].trim();
					}
					
					System.out.println("selectedcnpj:"+selectedcnpj);
					
					for (Empresa empresadest : dests) 
					{
						System.out.println(empresadest.getNome());
						if(selectedcnpj.equals("Todos") || empresadest.getCnpj().equals(selectedcnpj))
						{
							MessageContainer container2 = new MessageContainer(empresadest.getNome(),empresadest.getCnpj(),Empresa.TIPO_EMPRESA.DESTINATARIO.toString());
							
							// With this child in place, index 0 of the recipient is an existing
							// child, so expanding the recipient shows that child instead of
							// starting a load.
							container2.addChild(new MessageDetail("123","123","123"));
							parentNode.addChild(container2);							
						}
					}
					
					int counter = 0;
					
					// The count comes from the children actually added, which can be fewer than
					// dests after filtering.
					updateChildCount(parentNode, dests.size());
					
					for (MessageDetail c : parentNode.getChilds())
					{
						MessageContainer mc = (MessageContainer) c;
						
						viewer.replace(parentNode, counter, mc);
						
						counter++;						
					}
					
					return;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// A failed load puts no child in the tree and leaves the finish flag unset.
				return;
			}
		}

		// Reached for a known child, or when no loading branch applied, e.g. under a leaf; in the
		// latter case element is null and there is no child to put in the tree.
		if(element != null)
		{
			viewer.replace(parent, index, element);
			updateChildCount(element, 1);
		}

		// Set on every call that neither loads nor fails, including lookups of children already
		// loaded.
		TTIRecClient.setFinish(true);
	}
	
	private MessageDetail createMessageDetail(XMLInfo info)
	{
		// Builds a leaf labelled "Nota <serie> - <numero>" from the parts KeyXmlManager reads out
		// of the XML id, and keeps that id as both description and id.
		KeyXmlManager key = new KeyXmlManager(info.getId());
		
		MessageDetail detail = new br.com.ixdeno.ttirec.datamodel.MessageDetail("Nota "+key.getSerie()+" - "+key.getNumeroNota(),info.getId(),"leaf");
		detail.setId(info.getId());
		
		return detail;
	}
	
	@Override
	public void dispose() 
	{

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{

	}
}
