/*
 * Holds the single shared mapping from "column=Class#method" lines to TreeLeaf entries, keyed by
 * PACKAGE_PREFIX + Class + "#" + method. getINSTANCE creates the instance on first use and reads
 * the file again on every call. Each line is parsed on its own; a malformed line prints a trace
 * and is skipped. IntegratorSelectionManager reads the entries to find the database column for a
 * selected getter.
 */
package br.com.ixdeno.ttirec.datamodel.integrator;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Hashtable;

public class ReadConfigFile {
	
	/**
	 * Also stripped from class labels by IntegratorSelectionManager.
	 */
	public static String PACKAGE_PREFIX = "br.com.ixdeno.versao200."; 
	
	
	private static String PATH = "C:\\mapping.txt";
	
	private static ReadConfigFile INSTANCE = null;
	
	/**
	 * Entries accumulate across reads: a repeated key keeps the last line, and a line removed from
	 * the file stays until the map is replaced.
	 */
	private Hashtable<String, TreeLeaf> leafmapping = new Hashtable<>();
	
	private String path;
	
	
	
	/**
	 * Rereads the file on each call. A read failure only prints a trace, and the instance is still
	 * returned.
	 */
	public static ReadConfigFile getINSTANCE() {
		
		if(INSTANCE==null){
			INSTANCE = new ReadConfigFile(PATH);
			
		} 
		try {
			INSTANCE.readFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return INSTANCE;
		
	}

	private ReadConfigFile(String path){
		
		this.path = path;
		
	}
	
	/**
	 * Each line, the first included, is passed to createTreeLeaf before the next is read.
	 */
	public void readFile() throws Exception{
		
		 FileInputStream f = new FileInputStream(this.path);
	      DataInputStream dis = new DataInputStream(f);
          String line = dis.readLine();
          while (line  != null){
              createTreeLeaf(line);
        	  line = dis.readLine();  
          }
          f.close();
        
	}

	private TreeLeaf createTreeLeaf(String line) {
		
		try{
		System.out.println(line);
		
		
		// An empty line is skipped. A line lacking "=" or "#" fails on array indexing and is
		// skipped by the catch.
		if(line==null || line.isEmpty()) return null;
		
		// For example, "VALOR = Ide#getNNF" gives column "VALOR", class "Ide" and method "getNNF".
		// Spaces beside "#" are not trimmed and stay in the names.
		String[] parts = line.trim().split("\\=");
		
		String columnname = parts[0].trim();
		String classsdata = parts[1].trim();

		String[] parts2 = classsdata.trim().split("\\#");
		String classname = parts2[0];
		String methodname = parts2[1];
		
		// Only nameclasse and columnname are used by lookups; id and label are fixed.
		TreeLeaf newleaf =  new TreeLeaf("1", "1" ,methodname );
		newleaf.setColumnname(columnname);
		
		 leafmapping.put(PACKAGE_PREFIX+classname +"#"+ methodname, newleaf);
		
		
		
		
		
		} catch(Exception e ){
			e.printStackTrace();
		}

		// Always returns null; the result is the put into leafmapping.
		return null;
	}

	public Hashtable<String, TreeLeaf> getLeafmapping() {
		return leafmapping;
	}

	/**
	 * Later reads add their entries to the map given here.
	 */
	public void setLeafmapping(Hashtable<String, TreeLeaf> leafmapping) {
		this.leafmapping = leafmapping;
	}
	
	


}
