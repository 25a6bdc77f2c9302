/*
 * Extends TreeLeaf with an ordered list of children, so a node can be a child of another node and
 * tree code can treat both the same way.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import java.util.ArrayList;
import java.util.List;

public class TreeNode extends TreeLeaf {
	
	private List<TreeLeaf> childs = new ArrayList<>();

	
	
	
	public TreeNode(String id, String label, String nameclasse) {
		super(id, label, nameclasse);
	}




	public List<TreeLeaf> getChilds() {
		return childs;
	}




	public void setChilds(List<TreeLeaf> childs) {
		this.childs = childs;
	}
	
	
	public void addChild(TreeLeaf leaf){
		
		// Setting parent first keeps leaf.getParent() in step with the list. A leaf added to two
		// nodes keeps only the last parent.
		leaf.setParent(this);
		childs.add(leaf);
		
	}
	
	public void removeChild(TreeLeaf leaf){
		
		// Leaves the removed leaf's parent pointing at this node.
		childs.remove(leaf);
		
	}
	
	
	
}
