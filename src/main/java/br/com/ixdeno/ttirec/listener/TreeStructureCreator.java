/*
 * Builds the MessageContainer trees for the note browser from the companies (Empresa) and received
 * notes (XMLInfo) fetched through the TTIRecClient singleton. The no-argument tree methods load
 * every company and every note since a fixed start date. They then pass them to overloads that
 * index the notes in nested Hashtables by emitter CNPJ, destination CNPJ or receive-time bucket,
 * and turn each index level into a container level with MessageDetail leaves. The label methods
 * build only a first level: emitter or destination companies, or alphabetical ranges of company
 * names whose boundaries calculateSets computes. Today's notes are those received after a cutoff
 * eight hours before the call.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.datamodel.MessageContainer;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;

public class TreeStructureCreator {  
	
	/**
	 * The singleton client is the only data source, and every tree and label method queries it
	 * again on each call.
	 */
	private TTIRecClient client = TTIRecClient.getInstance();
	
	/**
	 * Shared formatter used both to parse the fixed query start date and to label the date groups
	 * as day/month/year.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy") ;
	
	
	/**
	 * Builds an emitter-first tree over all companies and every note received from the fixed start
	 * date until now; the -1 and null filter arguments go to findXML as given.
	 */
	public MessageContainer createTreeForCNPJ(){
		List<Empresa> empresas = client.getAllEmpresas();
                List<XMLInfo> infos = null;
                      try {
                          infos = client.findXML(null, null, null, df.parse("01/01/2010"), Calendar.getInstance().getTime(), -1,-1 ,-1 , null);
                      } catch (ParseException ex) {
                          ex.printStackTrace();
                      }        
                return createTreeForCNPJ(infos, empresas);
        }
	
	/**
	 * Runs the same query as createTreeForCNPJ() but groups the result destination-first.
	 */
	public MessageContainer createTreeForCNPJDest(){
		List<Empresa> empresas = client.getAllEmpresas();
                List<XMLInfo> infos = null;
                      try {
                          infos = client.findXML(null, null, null, df.parse("01/01/2010"), Calendar.getInstance().getTime(), -1,-1 ,-1 , null);
                      } catch (ParseException ex) {
                          ex.printStackTrace();
                      }        
                return createTreeForCNPJDestinatario(infos, empresas);
        }
	
	/**
	 * Runs the same query and groups the notes into receive-time buckets.
	 */
	public MessageContainer createTreeForDate(){
		List<Empresa> empresas = client.getAllEmpresas();
                List<XMLInfo> infos = null;
                      try {
                          infos = client.findXML(null, null, null, df.parse("01/01/2010"), Calendar.getInstance().getTime(), -1,-1 ,-1 , null);
                      } catch (ParseException ex) {
                          ex.printStackTrace();
                      }        
		return createTreeForDate(infos, empresas);
	}
	
	/**
	 * Resets the client's finish flag, then picks the emitter candidates. When cnpjDest is given,
	 * they are the companies associated with it, looked up through a DESTINATARIO-typed Empresa
	 * that carries only that CNPJ; otherwise they are all emitters. A null cnpjEmit returns the
	 * plain alphabetical range level instead.
	 */
	public MessageContainer createFirstLabelAlphabetical(String cnpjEmit, String cnpjDest){
		TTIRecClient.setFinish(false);
		System.out.println("***************** createFirstLabel(String cnpjEmit, String cnpjDest) ");
		MessageContainer root = new MessageContainer("root", "root");
		
		List<Empresa> empresasemit = null;
                if(cnpjDest != null){
                    System.out.println("Finding assoc:"+cnpjDest);
                    Empresa emp = new Empresa();
                    emp.setCnpj(cnpjDest);
                    emp.setTipo(Empresa.TIPO_EMPRESA.DESTINATARIO);
                    empresasemit = client.getEmpresasAssoc(emp);
                }else{
                    empresasemit = client.getAllEmitEmpresa(); 
                }
                
                if(cnpjEmit == null){
                    return createFirstAlphabeticalLevel();
                }
                
                boolean found = false;
                // Each EMITENTE whose CNPJ equals cnpjEmit gets its own "A - Z" range node with
                // the company beneath it, so the filtered tree has the same two levels as the
                // range tree.
                for (Empresa empresa : empresasemit) {
                    if((empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE) && (empresa.getCnpj().equals(cnpjEmit)) && (cnpjEmit != null))) {
                    String firstletter = "a";
                    String endletter = "z";

                    String label = firstletter+" - "+endletter;
                    label = label.toUpperCase();
                    MessageContainer mc = new MessageContainer(firstletter+" - "+endletter, label , "ALPHA");
                    root.addChild(mc);

                        MessageContainer container = new MessageContainer(empresa.getNome(), empresa.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
                        mc.addChild(container);

                        found = true;
                    }else if((empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE) && (cnpjEmit == null))){
                    String firstletter = "a";
                    String endletter = "z";

                    String label = firstletter+" - "+endletter;
                    label = label.toUpperCase();

                    MessageContainer mc = new MessageContainer(firstletter+" - "+endletter, label , "ALPHA");
                    root.addChild(mc);

                        MessageContainer container = new MessageContainer(empresa.getNome(), empresa.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
                        mc.addChild(container);
                        found = true;
                    }
                }
                // MessageDialog.openInformation blocks until the user closes the dialog; the root,
                // which has no children in this case, is returned afterwards.
                if(!found){
                    MessageDialog.openInformation(null, "Busca de notas", "Nenhuma nota encontrada");
                }
		return root;
	}
	
	
	/**
	 * Builds a flat level of emitter nodes: only the EMITENTE whose CNPJ equals cnpjEmit, or every
	 * EMITENTE when cnpjEmit is null.
	 */
	public MessageContainer createFirstLabel(String cnpjEmit, String cnpjDest){
		TTIRecClient.setFinish(false);
		System.out.println("***************** createFirstLabel(String cnpjEmit, String cnpjDest) ");
		MessageContainer root = new MessageContainer("root", "root");
		
		List<Empresa> empresasemit = client.getAllEmitEmpresa();
		for (Empresa empresa : empresasemit) {
				if(
                                        (empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE) && (empresa.getCnpj().equals(cnpjEmit) && (cnpjEmit != null))) ||
                                        (empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE) && (cnpjEmit == null))
					)
				{
				MessageContainer container = new MessageContainer(empresa.getNome(), empresa.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
				root.addChild(container);
			}
		}
		
		return root;
	}
        
        /**
         * Returns the first character of s moved back by one char value, so "d" gives "c" and "{"
         * gives "z"; an empty s throws ArrayIndexOutOfBoundsException.
         */
        private String previousChar(String s) {
            return new String(new char[] { (char)(s.toCharArray()[0] - 1) });
        }
	
	//Cria os agrupamentos de letras para a busca de nomes;
        //um grupo fecha ao atingir 25 empresas
        public List<String> calculateSets(List<Empresa> empresas){
            // Counts companies per first letter and walks the letters in sorted order, adding up
            // their counts. When the running total reaches 25, the current letter becomes a new
            // range start and the total resets. The result always begins with "a" and ends with
            // "{", and createFirstAlphabeticalLevel turns it into ranges.
            List<String> sets = new ArrayList<String>();
            
            int setSize = 0;
            int MAX_SIZE = 25;
            
            // Holds one bucket of companies per first letter; each list is put back after every
            // add, which only matters when the list was just created.
            Hashtable<String, List<Empresa>> alphaemits = new Hashtable<String, List<Empresa>>();
		for (Empresa empresa : empresas){
		
			// Keys are lower-cased first letters without their accents, so "Acme", "acme" and
			// "Ácme" land in the same bucket; an empty name throws here.
			String firstletter = Normalizer.normalize(empresa.getNome().toLowerCase(), Normalizer.Form.NFD).substring(0,1);
			List<Empresa> list  = alphaemits.get(firstletter);
				if(list == null){
					list = new ArrayList<Empresa>();
				}
			
				list.add(empresa);
			
			alphaemits.put(firstletter, list);
		}
		
		Set<String> letterkeys = alphaemits.keySet();
		
		List<String> alphabeticalletters = new ArrayList<String>();
		
		
		for (String string : letterkeys) {
			alphabeticalletters.add(string);
		}
		
		// The keys are already lower case, so this is a plain order by char value in which digits
		// and most punctuation sort before "a".
		Comparator comparator = new Comparator<String>() {
			
			@Override
			public int compare(String o1, String o2) {
				return (o1.toLowerCase().compareTo(o2.toLowerCase()));	
			}
		};
			// Sort
		Collections.sort(alphabeticalletters,comparator);
                // Keys before "a" (digits, punctuation) count in the first range and keys after "z"
                // in the last; only "b" to "z" become boundaries, which keeps the ranges in order.
                sets.add("a");
                // Example: counts a=10, b=10, c=8, d=30, e=5 give running totals 10, 20 and then
                // 28, where "c" is added and the total resets; then 30, where "d" is added and it
                // resets again; then 5. The result is [a, c, d, {].
                for(String initletter : alphabeticalletters) {
                    int currentSetSize = alphaemits.get(initletter).size();
                    if (setSize == 0) {
                        setSize = currentSetSize;
                    } else {
                        setSize = setSize + currentSetSize;
                    }
                    if (setSize >= MAX_SIZE) {
                        // When a letter is skipped here, for instance "a" or one already present,
                        // setSize is not reset and keeps growing until a letter that passes the
                        // check closes the group.
                        if (!sets.contains(initletter.toLowerCase()) && initletter.compareTo("a") > 0 && initletter.compareTo("z") <= 0) {
                            sets.add(initletter.toLowerCase());
                            setSize = 0;
                        }
                    }
                }
             // Sentinel just after "z", so that previousChar makes the last range end at "z".
             sets.add("{");
             
		return sets;
        }
        
        
        /**
         * Turns the client's stored boundaries into one ALPHA node per consecutive pair, each
         * ending one character before the next start. With [a, c, d, {] this gives "a - b"
         * labelled "A - B", "c - c" labelled "C" and "d - z" labelled "D - Z". A list with fewer
         * than two entries yields a root with no children.
         */
        public MessageContainer createFirstAlphabeticalLevel()
            {
                MessageContainer root = new MessageContainer("root", "root");
                
                List<String> sets = TTIRecClient.getInstance().getSets();
                
                for (int i = 0; i < (sets.size()-1); i++) {
                    
                    /*
                     * To avoid the next set overlap the first letter 
                     * of the next set is never taken otherwise the previou must be taken
                     */
                    
                    String firstletter = sets.get(i);
                    String endletter = previousChar(sets.get((i+1)));
                    
                    String label = "";
                    if(firstletter.equals(endletter)){
                        label = firstletter;
                    }else
                        label = firstletter+" - "+endletter;
                    label = label.toUpperCase();
                    MessageContainer mc = new MessageContainer(firstletter+" - "+endletter, label , "ALPHA");
                    root.addChild(mc);
                }
            
                return root;}
        
	/**
	 * Builds a flat level of all companies typed EMITENTE, with no filter.
	 */
	public MessageContainer createFirstLabel(){
			System.out.println("*************************** createFirstLabel ");
			MessageContainer root = new MessageContainer("root", "root");
			
			List<Empresa> empresasemit = client.getAllEmitEmpresa();
			
				for (Empresa emitente : empresasemit) 
				{
					if(emitente.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE))
					{
						MessageContainer container = new MessageContainer(emitente.getNome(), 
								emitente.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
						root.addChild(container);
					}
				}
			return root;
	}
	
	/**
	 * Mirrors createFirstLabel() for companies typed DESTINATARIO.
	 */
	public MessageContainer createFirstLabelInvert(){
		MessageContainer root = new MessageContainer("root", "root");
		
		List<Empresa> empresasdest = client.getAllDestEmpresa();
			
		for (Empresa destientes : empresasdest) 
		{
			if(destientes.getTipo().equals(Empresa.TIPO_EMPRESA.DESTINATARIO))
			{
				MessageContainer container = new MessageContainer(destientes.getNome(), 
						destientes.getCnpj(), Empresa.TIPO_EMPRESA.DESTINATARIO.toString());
				root.addChild(container);
			}
		}
		return root;
	}

	/**
	 * Builds the levels emitter → destination → today/previous → note. Both lookup tables hold
	 * every company by CNPJ, so a CNPJ resolves whatever the company's type, and a duplicate CNPJ
	 * keeps the last company. Hashtable refuses null keys and values, so a company or note with a
	 * null CNPJ throws NullPointerException.
	 */
	public MessageContainer createTreeForCNPJ(Collection<XMLInfo> infos, List<Empresa> empresas) {
		MessageContainer root = new MessageContainer("root", "root");
		Hashtable<String, Empresa> senderEmp = new Hashtable<String, Empresa>();
		Hashtable<String, Empresa> senderDest = new Hashtable<String, Empresa>();
		for (Empresa empresa : empresas) {
			senderDest.put(empresa.getCnpj(), empresa);
			senderEmp.put(empresa.getCnpj(), empresa);
		}
		long todaylong = Calendar.getInstance().getTimeInMillis() - (28800000);// eight hours before now
		// Notes received after this instant count as today's: for a call at 15:00, a note from
		// 09:00 goes under today and one from 06:00 under previous notes.
		Date today = new Date(todaylong);	
		
		Hashtable<String, Hashtable<String, Vector<XMLInfo>>> table2 = new Hashtable<String,Hashtable<String, Vector<XMLInfo>>>();
		// Groups the notes as emitter CNPJ → destination CNPJ → notes; the put calls store newly
		// created inner tables and lists.
		for (XMLInfo info : infos) {
			Hashtable<String, Vector<XMLInfo>> table = table2.get(info.getCnpjEmitente());
			if(table==null)
				table = new Hashtable<String,Vector<XMLInfo>>();
			Vector<XMLInfo> list = table.get(info.getCnpjDestinatario());
				if(list==null)
					list = new Vector<XMLInfo>();
			list.add(info);
			table.put(info.getCnpjDestinatario(), list);
			table2.put(info.getCnpjEmitente(), table);
		}
		// Iteration follows Hashtable order, so sibling nodes are not sorted. An emitter CNPJ with
		// no matching company is dropped together with all its notes, while an emitter whose
		// destinations are all unknown still gets a node with no children.
		for (String cnpjEmpresaEmit : table2.keySet()) 
		{
			Hashtable<String, Vector<XMLInfo>> table = table2.get(cnpjEmpresaEmit);
			Empresa empEmit = senderEmp.get(cnpjEmpresaEmit);
			if(empEmit == null){
				continue;
			}
			MessageContainer empresaEmitContainer = new MessageContainer(empEmit.getNome(), 
					empEmit.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
			for (String cnpjEmpresaDest : table.keySet()) 
			{
				Empresa empDest = senderDest.get(cnpjEmpresaDest);
				if(empDest == null){
					continue;
				}
				MessageContainer empresaDestContainer = new MessageContainer(empDest.getNome(), 
					empDest.getCnpj(), Empresa.TIPO_EMPRESA.DESTINATARIO.toString());
				Vector<XMLInfo> list = table.get(cnpjEmpresaDest);
				if(list != null)
				{
						// Both groups are added even when one of them holds no notes.
						MessageContainer todaycontainer = new MessageContainer("Notas de Hoje", "container");
						MessageContainer otherscontainer = new MessageContainer("Notas Anteriores", "");
						for (XMLInfo info : list) {
							if(info.getDataRecebida().after(today))
								todaycontainer.addChild(createMessageDetail(info));
							else
								otherscontainer.addChild(createMessageDetail(info));
						}
						
						empresaDestContainer.addChild(todaycontainer);
						empresaDestContainer.addChild(otherscontainer);
						empresaEmitContainer.addChild(empresaDestContainer);
					}
			}
			root.addChild(empresaEmitContainer);
		}
		
		return root;
	}
	
	
	/**
	 * Works like createTreeForCNPJ with the roles swapped: destination → emitter → today/previous
	 * → note. Both lookup tables hold the same entries, so using senderEmp for destinations and
	 * senderDest for emitters finds the same companies.
	 */
	public MessageContainer createTreeForCNPJDestinatario(Collection<XMLInfo> infos, List<Empresa> empresas) {
		MessageContainer root = new MessageContainer("root", "root");
		Hashtable<String, Empresa> senderEmp = new Hashtable<String, Empresa>();
		Hashtable<String, Empresa> senderDest = new Hashtable<String, Empresa>();
		for (Empresa empresa : empresas) {
			senderDest.put(empresa.getCnpj(), empresa);
			senderEmp.put(empresa.getCnpj(), empresa);
		}
		long todaylong = Calendar.getInstance().getTimeInMillis() - (28800000);// eight hours before now
		Date today = new Date(todaylong);	
		
		Hashtable<String, Hashtable<String, Vector<XMLInfo>>> table2 = new Hashtable<String,Hashtable<String, Vector<XMLInfo>>>();
		for (XMLInfo info : infos) {
			Hashtable<String, Vector<XMLInfo>> table = table2.get(info.getCnpjDestinatario());
			if(table==null)
				table = new Hashtable<String,Vector<XMLInfo>>();
			Vector<XMLInfo> list = table.get(info.getCnpjEmitente());
				if(list==null)
					list = new Vector<XMLInfo>();
			list.add(info);
			table.put(info.getCnpjEmitente(), list);
			table2.put(info.getCnpjDestinatario(), table);
		}
		for (String cnpjDestNew : table2.keySet()) 
		{
			Hashtable<String, Vector<XMLInfo>> table = table2.get(cnpjDestNew);
			Empresa empDest = senderEmp.get(cnpjDestNew);
			if(empDest == null){
				continue;
			}
			MessageContainer empresaDestContainer = new MessageContainer(empDest.getNome(), 
					empDest.getCnpj(), Empresa.TIPO_EMPRESA.DESTINATARIO.toString());
			for (String cnpjEmitNew : table.keySet()) 
			{
				Empresa empEmit = senderDest.get(cnpjEmitNew);
				if(empEmit == null){
					continue;
				}
				MessageContainer empresaEmitContainer = new MessageContainer(empEmit.getNome(), 
					empEmit.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
				Vector<XMLInfo> list = table.get(cnpjEmitNew);
				if(list != null)
				{
						MessageContainer todaycontainer = new MessageContainer("Notas de Hoje", "container");
						MessageContainer otherscontainer = new MessageContainer("Notas Anteriores", "");
						for (XMLInfo info : list) {
							if(info.getDataRecebida().after(today))
								todaycontainer.addChild(createMessageDetail(info));
							else
								otherscontainer.addChild(createMessageDetail(info));
						}
						
						empresaEmitContainer.addChild(todaycontainer);
						empresaEmitContainer.addChild(otherscontainer);
						empresaDestContainer.addChild(empresaEmitContainer);
					}
			}
			root.addChild(empresaDestContainer);
		}
		return root;
	}
	/**
	 * This method groups messages information per day,
	 * in at most three groups: today, yesterday and older.
	 */
	public MessageContainer createTreeForDate(Collection<XMLInfo> infos, List<Empresa> empresas) {
		// Notes are filed under one of three Date keys and then by emitter CNPJ; each emitter node
		// holds its notes directly, without the today/previous split.
		MessageContainer root = new MessageContainer("root", "root");
		Hashtable<String, Empresa> senderEmp = new Hashtable<String, Empresa>();
		Hashtable<String, Empresa> senderDest = new Hashtable<String, Empresa>();
		for (Empresa empresa : empresas) {
			senderDest.put(empresa.getCnpj(), empresa);
			senderEmp.put(empresa.getCnpj(), empresa);
		}
		long todaylong = Calendar.getInstance().getTimeInMillis() - (28800000);// eight hours before now
		Date today = new Date(todaylong);	
		// Steps 24 hours back from the cutoff; the third key steps back twice and labels the group
		// that holds all older notes.
		Date yesterday = new Date(todaylong-86400000L);	
		Date beforeyesterday = new Date(todaylong-172800000L);
		Vector<Date> dates = new Vector<Date>();
		dates.add(today);
		dates.add(yesterday);
		dates.add(beforeyesterday);
		
		Hashtable<Date, Hashtable<String, Vector<XMLInfo>>> table2 = new Hashtable<Date,Hashtable<String, Vector<XMLInfo>>>();
		for (XMLInfo info : infos) {
			// This first lookup is replaced in every branch below.
			Hashtable<String, Vector<XMLInfo>> table = table2.get(today);
			if(info.getDataRecebida().after(today)){
				table = table2.get(today);
				if(table==null)
					table = new Hashtable<String,Vector<XMLInfo>>();
				table2.put(today, table);
				Vector<XMLInfo> list = table.get(info.getCnpjEmitente());
					if(list==null)
						list = new Vector<XMLInfo>();
				list.add(info);
				table.put(info.getCnpjEmitente(), list);
				continue;
			}
			// Covers notes received strictly between the two marks; any other note falls through
			// to the oldest bucket.
			if(info.getDataRecebida().after(yesterday)
					&& info.getDataRecebida().before(today)){
				table = table2.get(yesterday);
				if(table==null)
					table = new Hashtable<String,Vector<XMLInfo>>();
				table2.put(yesterday, table);
				
				Vector<XMLInfo> list = table.get(info.getCnpjEmitente());
					if(list==null)
						list = new Vector<XMLInfo>();
				
				list.add(info);				
				table.put(info.getCnpjEmitente(), list);
				continue;
			}
			table = table2.get(beforeyesterday);
			if(table==null)
				table = new Hashtable<String,Vector<XMLInfo>>();
			table2.put(beforeyesterday, table);
			Vector<XMLInfo> list = table.get(info.getCnpjEmitente());
				if(list==null)
					list = new Vector<XMLInfo>();
			
			list.add(info);
			table.put(info.getCnpjEmitente(), list);
		}
		System.out.println(table2.toString());
		// Date groups come out in Hashtable order, not by date. Each group is labelled with df, so
		// the oldest shows the day two steps before the cutoff. Buckets that receive no notes are
		// never created.
		for (Date date : table2.keySet())
		{
			MessageContainer dataConteiner = new MessageContainer(df.format(date), "data");
			Hashtable<String,Vector<XMLInfo>> table = table2.get(date);
			if(table!= null)
			{
				for (String cnpjEmpresaEmit : table.keySet()) 
				{
						// The notes are keyed by emitter CNPJ; as in the CNPJ trees, an emitter
						// with no Empresa is left out with its notes.
						Empresa empEmit = senderEmp.get(cnpjEmpresaEmit);
						if(empEmit == null){
							continue;
						}
						
						MessageContainer empresaEmitContainer = new MessageContainer(empEmit.getNome(), 
						empEmit.getCnpj(), Empresa.TIPO_EMPRESA.EMITENTE.toString());
						Vector<XMLInfo> list = table.get(cnpjEmpresaEmit);
						if(list != null)
						{
							for (XMLInfo info : list) {
								empresaEmitContainer.addChild(createMessageDetail(info));
							}
							
						}
						dataConteiner.addChild(empresaEmitContainer);
				}
			}
			root.addChild(dataConteiner);
		}
		return root;
	}

	
	/**
	 * KeyXmlManager reads the series and note number from the note's id to build a label like
	 * "Nota <serie> - <numero>", and the leaf also carries that id.
	 */
	private MessageDetail createMessageDetail(XMLInfo info){
		KeyXmlManager key = new KeyXmlManager(info.getId());
		MessageDetail detail = new MessageDetail("Nota "+key.getSerie()+" - "+key.getNumeroNota(), info.getId(), "leaf");
		detail.setId(info.getId());
		return detail;
	}
}
