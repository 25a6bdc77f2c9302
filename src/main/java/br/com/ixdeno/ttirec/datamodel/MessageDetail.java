/*
 * Tree node that carries a name, a description and a company type, and exposes them to the Eclipse
 * Properties view through IPropertySource. The three properties are read, tested, reset and
 * written by matching the string ids below. A write also refreshes the node in the viewer field
 * when that field is set. MessageContainer subclasses this class to add children, and parent holds
 * the back link to the owning container.
 */
package br.com.ixdeno.ttirec.datamodel;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class MessageDetail implements IPropertySource 
{
	/**
	 * These are the property ids the property sheet passes back as the id argument; each one maps
	 * to one field.
	 */
	private static final String PROP_ID_DESCRIPTION = "description";
	private static final String PROP_ID_NAME = "name";
	private static final String PROP_ID_TIPO = "tipoEmpresa";

	private String name;
	private String id;
	private String description;
	private MessageContainer parent;
	private TreeViewer viewer;
	private String tipoEmpresa;

	/**
	 * Argument order is name, description, type; the three-argument MessageContainer constructor
	 * passes its CNPJ as the description.
	 */
	public MessageDetail(String name, String description,String tipoEmpresa) {
		this.name = name;
		this.description = description;
		this.tipoEmpresa = tipoEmpresa;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public MessageContainer getParent() {
		return parent;
	}

	public void setParent(MessageContainer parent) {
		this.parent = parent;
	}
	
	/*----------------------------IPropertySource ----------------*/
	
	@Override
	public Object getEditableValue() {
		return this;
	}
	
	
	public String getTipoEmpresa() {
		return tipoEmpresa;
	}

	public void setTipoEmpresa(String tipoEmpresa) {
		this.tipoEmpresa = tipoEmpresa;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return new IPropertyDescriptor[] {
				new TextPropertyDescriptor(PROP_ID_NAME, "Name"),
				new TextPropertyDescriptor(PROP_ID_DESCRIPTION, "Description"),
				new TextPropertyDescriptor(PROP_ID_TIPO, "Tipo Empresa"), };
	}

	@Override
	public Object getPropertyValue(Object id) {
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {

		boolean result = false;
		if (PROP_ID_NAME.equals(id)) {
			// A property counts as set only when its field is non-null and non-empty; unknown ids
			// give false.
			result = name != null && !"".equals(name);
		} else if (PROP_ID_DESCRIPTION.equals(id)) {
			result = description != null && !"".equals(description);
		} else if (PROP_ID_TIPO.equals(id)) {
			result = tipoEmpresa != null && !"".equals(tipoEmpresa);
		}
		return result;
	}

	@Override
	public void resetPropertyValue(Object id) {

		if (PROP_ID_NAME.equals(id)) 
		{
			// Reset writes an empty string, not null, so isPropertySet reports false afterwards.
			name = "";
		} 
		else if (PROP_ID_DESCRIPTION.equals(id)) 
		{
			description = "";
		} 
		else if (PROP_ID_TIPO.equals(id)) 
		{
			tipoEmpresa = "";
		}

	}

	public void setPropertyValue(Object id, Object value) 
	{
		if (PROP_ID_NAME.equals(id)) 
		{
			// The value must be a String or the cast throws; an unknown id changes nothing but
			// still triggers the refresh.
			name = (String) value;
		} 
		else if (PROP_ID_DESCRIPTION.equals(id)) 
		{
			description = (String) value;
		} 
		else if (PROP_ID_TIPO.equals(id)) 
		{
			tipoEmpresa = (String) value;
		}

		update(this);
	}

	private void update(MessageDetail msg) 
	{
		// no viewer is attached to this element
		if (viewer != null)
		{
			viewer.update(msg, null);
		}
	}	

	public Object clone() throws CloneNotSupportedException 
	{
		// Copies only the name, description and type: the id, parent and viewer are not carried
		// over, and a MessageContainer clones to a plain MessageDetail without children.
		return new MessageDetail(name, description,tipoEmpresa);
	}
}
