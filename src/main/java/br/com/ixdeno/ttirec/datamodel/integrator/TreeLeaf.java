/*
 * Holds one item of the integrator tree. The label is what the tree shows. nameclasse is joined
 * with the parent's nameclasse to build mapping keys. columnname is set from the mapping file.
 * parent is assigned by TreeNode.addChild, so a leaf built alone has none.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

public class TreeLeaf {
	

	private String id;
	
	private String label;
	
	private String nameclasse;
	
	private String columnname;
	

	private TreeNode parent;




	public TreeLeaf(String id, String label, String nameclasse) {
		super();
		this.id = id;
		this.label = label;
		this.nameclasse = nameclasse;
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNameclasse() {
		return nameclasse;
	}

	public void setNameclasse(String nameclasse) {
		this.nameclasse = nameclasse;
	}

	

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}


	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}


	@Override
	public String toString() {
		
		// Example: a leaf named getNNF under a node with nameclasse X prints "X[getNNF]".
		if(this.parent!=null){
			return parent.getNameclasse()+"["+nameclasse+"]";
		}else{
			return "["+nameclasse+"]";
		}
		
		
		
	}
	
	

}
