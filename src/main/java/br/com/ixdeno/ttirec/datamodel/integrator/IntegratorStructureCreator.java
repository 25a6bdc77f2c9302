/*
 * Builds a tree of TreeNode and TreeLeaf describing the getters of the versao200 binding classes
 * by reflection, with labels from a key=value file. The constructor loads that file into tablemap
 * with lower-cased keys. visit walks a class's declared getters: String and Integer getters become
 * leaves, getDet becomes a "Dados do Produto" node for Det, and other non-List types become nodes
 * that are visited in turn. createDescr and createDescr2 turn a dotted path into the key form and
 * return the mapped label or a fallback.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import br.com.ixdeno.versao200.TLocal;
import br.com.ixdeno.versao200.TNFe;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

public class IntegratorStructureCreator {

	/**
	 * Maps a lower-cased, underscore-joined class or getter path to its display label.
	 */
	private Hashtable<String, String> tablemap = new Hashtable();
	
	public IntegratorStructureCreator(){
		
		loadResource();
		
		System.out.println(tablemap.toString());
		
		
	}
	
	@SuppressWarnings("deprecation")
	private void loadResource(){
		
		 FileInputStream f = null;
		try {
			// If this file is missing, tablemap stays empty and every label falls back to its
			// name.
			f = new FileInputStream("C:\\map.txt");
		
	      DataInputStream dis = new DataInputStream(f);
	      String line = dis.readLine();
	      while (line != null){
	    	  
	    	  // Lines without "=" or without a value are skipped; keys are lower-cased so
	    	  // createDescr and createDescr2 can match them.
	    	  if(line.contains("=")){
	    		  
	    		  // Only the text between the first and second "=" is kept as the value, so
	    		  // "a=b=c" stores "b".
	    		  String[] parts = line.split("=");
	    		  if(parts.length > 1)
	    			  tablemap.put(parts[0].trim().toLowerCase(), parts[1].trim());
	    		 
	    	  }
        	  line = dis.readLine(); 
		      
	      }
	      dis.close();
	      f.close();
	      
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(f != null) f.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns a fixed three-level tree that uses neither reflection nor tablemap.
	 */
	public TreeNode createRoot(){
		
		TreeNode root = new TreeNode("root", "root","root");
		
		TreeNode tNFe = new TreeNode("1", "TNFe","TNFe");
		
		TreeLeaf infNFe = new TreeLeaf("2", "InfNFe", "InfNFe");
		
		tNFe.addChild(infNFe);
		root.addChild(tNFe);
		
		return root;
		
	}
	
	/**
	 * Looks up the key lower-cased, as loadResource stores keys; an unmapped name is returned as
	 * given.
	 */
	public String createDescr(String descr){
		
		 String inf = "br.com.ixdeno.versao200.TNFe.InfNFe.";
		
		 // Traces as: "br.com.ixdeno.versao200.TNFe.InfNFe.Ide.NNF" becomes "Ide.NNF", then
		 // "Ide_NNF", and is looked up as "ide_nnf".
		 descr = descr.replace(inf, "");
		 
		 String classname =  descr.replace(".", "_");
		 System.out.println(classname);

		 String descr1 = null;
		 
		 if(tablemap.containsKey(classname.toLowerCase())){
			 descr1 = tablemap.get(classname.toLowerCase());
		 }else{
			 descr1 = classname ;
		 }

		 
		 return descr1;

		
	}

	/**
	 * Same lookup as createDescr, but an unmapped name is returned lower-cased.
	 */
	public String createDescr2(String descr){
		
		 String inf = "br.com.ixdeno.versao200.TNFe.InfNFe.";
		 
		 descr = descr.replace(inf, "");
		 
		 // Lower-casing here means a name with no mapping also comes back lower-cased.
		 String classname =  descr.replace(".", "_").toLowerCase();
		 System.out.println(classname);

		 String descr1 = null;
		 
		 if(tablemap.containsKey(classname)){
			 descr1 = tablemap.get(classname);
		 }else{
			 descr1 = classname ;
		 }

		 
		 return descr1;

		
	}

	
	public void visit(Class clazz, TreeNode node) {

		// getDeclaredMethods skips inherited getters and returns them in no fixed order, so
		// sibling order in the tree is not stable.
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {

			// Only no-argument methods starting with "get" are taken; "is" getters are left out.
			if ((method.getParameterTypes().length == 0)
					&& (method.getName().startsWith("get"))) {

				if ((!method.getReturnType().equals(
						TLocal.class))
						&& (!method.getReturnType().equals(
								TNFe.InfNFe.Cana.class))
						&& (!method.getReturnType().equals(
								TNFe.InfNFe.Avulsa.class))) {

					// Any other return type, a primitive included, becomes a node and is visited.
					// A type with no getters yields an empty node.
					if (method.getReturnType().equals(String.class)
							|| method.getReturnType().equals(Integer.class)
							|| method.getReturnType().equals(List.class)) {

						
						
						// List element types are erased at runtime, so only getDet is expanded,
						// with Det named explicitly; other lists are left out.
						if (method.getReturnType().getCanonicalName().equals("java.util.List")) {

							if(method.getName().equals("getDet")){
								String descr = method.getReturnType().getCanonicalName();

								descr = createDescr(descr);
								
								TreeNode child = new TreeNode(TNFe.InfNFe.Det.class.getName() ,"Dados do Produto",TNFe.InfNFe.Det.class.getName());

								node.addChild(child);

								visit(TNFe.InfNFe.Det.class, child);

								
							}
							

						} else {
							// replace removes every "get", not just the prefix, so "getTarget"
							// yields "Tar".
							String descr = clazz.getCanonicalName() + "."
									+ method.getName().replace("get", "");
							
							descr = createDescr(descr);
							// The getter name becomes the leaf's nameclasse, which
							// IntegratorSelectionManager joins with the parent's nameclasse.
							TreeLeaf leaf = new TreeLeaf(method.getName(), descr, method.getName());
							node.addChild(leaf);

						}

					} else {

						String descr = method.getReturnType().getCanonicalName();

						descr = createDescr(descr);

						// getName gives the binary name, with "$" before nested classes, so
						// mapping-file class names must use that form, e.g. "TNFe$InfNFe$Ide".
						TreeNode child = new TreeNode(method.getReturnType()
								.getName(), descr, method.getReturnType()
								.getName());

						node.addChild(child);

						visit(method.getReturnType(), child);
					}

				}
			}
		}
	}

	 public static void main( String[] args )
	{  
		 
		 IntegratorStructureCreator t = new  IntegratorStructureCreator();
		 
		 TreeNode root = new TreeNode("root", "root","root");
		 
		 // Walks the consulta package's TNFe under a throwaway root; the tree is not kept, so a
		 // run shows only the printed output.
		 t.visit(br.com.ixdeno.versao200.consulta.TNFe.class, root);
		 
		 
		
}

	
	
	
	
	
	
	
	
	
}
