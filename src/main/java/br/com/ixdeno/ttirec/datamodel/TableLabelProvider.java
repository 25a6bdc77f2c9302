/*
 * Supplies the text and colours for each XMLInfo row of a six-column JFace table. The constructor
 * loads every company from TTIRecClient into a map keyed by CNPJ, so the emitter column can show a
 * company name. initColumnProp adds the columns in the order of columnNames, and that order must
 * match the indexes in getColumnText. The protocol string is split on a space: column 4 shows the
 * part before the space, and column 3 shows the part after it, reformatted as a date. The
 * background comes from the row's ESTADO_XML, and dispose frees the four colours this provider
 * creates.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableLabelProvider extends LabelProvider implements
		ITableLabelProvider, IColorProvider

{
	
	private List<Empresa> empresas; 

	/**
	 * Parses the timestamp after the space in the protocol, in the form year-month-day, a literal
	 * T, then hours:minutes:seconds.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * Filled once in the constructor, so a company added later is missing until a new provider is
	 * built. A company whose getCnpj is null would make Hashtable.put throw NullPointerException.
	 */
	Hashtable<String, Empresa> empresastable ;

	// Backgrounds that are not system colors, created once with the provider and disposed with it.
	private Color rosa = new Color(Display.getCurrent(),255,124,128);
	private Color rosaclaro = new Color(Display.getCurrent(),253,181,193);
	private Color laranja = new Color(Display.getCurrent(),255,127,0);
	private Color amarelo = new Color(Display.getCurrent(),254,254,34);

	public TableLabelProvider() {

		empresas = TTIRecClient.getInstance().getAllEmpresas();
		this.empresastable = new Hashtable();
		for(Empresa emp: empresas){
			empresastable.put(emp.getCnpj(),emp);
		}
	}

	/**
	 * Inclui propriedade a todas as colunas da tabela
	 * 
	 * @param table
	 */
	public String[] initColumnProp(Table table) {


		// Each column is created in columnNames order, so table column i shows getColumnText index
		// i. Reordering these blocks without changing the switch would put text under the wrong
		// header.
		TableColumn columnSerie = new TableColumn(table, 16777300);
		columnSerie.setText(columnNames[0]);
		columnSerie.setWidth(110);
		columnSerie.setAlignment(SWT.LEFT);
		
		
		TableColumn   columnCnpj= new TableColumn(table, 16777300);
		columnCnpj.setText(columnNames[1]);
		columnCnpj.setWidth(300);
		columnCnpj.setAlignment(SWT.LEFT);

		TableColumn   dataRc= new TableColumn(table, 16777300);
		dataRc.setText(columnNames[2]);
		dataRc.setWidth(170);
		dataRc.setAlignment(SWT.LEFT);

		TableColumn  dataAut= new TableColumn(table, 16777300);
		dataAut.setText(columnNames[3]);
		dataAut.setWidth(150);
		dataAut.setAlignment(SWT.LEFT);
		

		TableColumn  protcol = new TableColumn(table, 16777300);
		protcol.setText(columnNames[4]);
		protcol.setWidth(150);
		protcol.setAlignment(SWT.LEFT);
		
		TableColumn  status = new TableColumn(table, 16777300);
		status.setText(columnNames[5]);
		status.setWidth(170);
		status.setAlignment(SWT.LEFT);
		
		return columnNames;
	

	}

	/**
	 * Instance field initialisers run before the constructor body, so this array is set before
	 * initColumnProp can be called.
	 */
	private String[] columnNames = { "Serie - Numero", "CNPJ Emitente",
			"Data Recebida", "Data de Autorização", "Protocolo" ,"Status" };

	
	private SimpleDateFormat df = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Unlike df, this pattern has two spaces between date and time, so column 3 is spaced
	 * differently from column 2.
	 */
	private SimpleDateFormat dfh = new SimpleDateFormat(
	"dd/MM/yyyy  HH:mm:ss");


	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {

		// Every element must be an XMLInfo; any other type fails here with ClassCastException.
		XMLInfo info = (XMLInfo) element;

		String result = null;
		switch (columnIndex) {

		case 0:

			// Strips every "CTe" and "NFe" from the id so KeyXmlManager gets the key alone to read
			// series and number from.
			KeyXmlManager key = new KeyXmlManager(info.getId().replace("CTe", "").replace("NFe", ""));

			result = key.getSerie() + " - "+ key.getNumeroNota();
			
			break;
		case 1:
			// When the CNPJ has no matching Empresa, get returns null and getNome throws; a null
			// CNPJ makes Hashtable.get throw. Either way the catch shows the CNPJ alone.
			try {
			result = info.getCnpjEmitente()
					+ ": "
					+ empresastable.get(info.getCnpjEmitente())
							.getNome();
			} catch(Exception e ){
				result = info.getCnpjEmitente(); 
			}
			break;
		case 2:

			result = df.format(info.getDataRecebida());

			break;

		case 3:
			
			result =" ";
			try{
			// If anything below fails, result keeps its last value. A null protocol leaves null,
			// which becomes "", and a protocol with no space leaves the whole raw string.
			result = info.getProtocolo();

			String[] partes = result.split(" ");
			

			result = dfh.format(sdf2.parse(partes[1]));
			} catch(Exception e ){
				
			}
			// Removes literal "null" text. For example, "135 null" fails to parse, stays "135
			// null", and is shown as "135 ".
			if(result!=null) result = result.replace("null", "");
			else result = ""; 

			break;

		case 4:
			
			result =" ";
			try{
			result = info.getProtocolo();

			String[] partes = result.split(" ");
			// Keeps the text before the first space, so "135 ..." shows "135" and a protocol with
			// no space is shown whole. A null protocol fails at split and is shown as "".
			result = partes[0] ;
			} catch(Exception e ){
				
			}
			if(result!=null) result = result.replace("null", "");
			else result = "";

			break;

			
			
		case 5:
			

			// Shows the state's toString, so a row with no state fails here.
			result = info.getEstado().toString();
			break;
			
		default:

			result = "";
			break;

		}

		return result;

	}

	@Override
	public Color getBackground(Object element) {

		XMLInfo info = (XMLInfo) element;
		// White is kept for any state not matched below.
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		
		//RECEBIDA, VALIDADA, VALIDADA_SEMXML,CANCELADA_SEMXML, NAO_VALIDADA, NAO_VALIDADA_SEMXML,CANCELADA,XML_ALTERADO,ERRO_ASSINATURA
		if (info.getEstado().equals(XMLInfo.ESTADO_XML.RECEBIDA)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
		}
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
		}
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.CANCELADA)) {
			// CANCELADA and CANCELADA_SEMXML share this colour.
			color = rosa;
				
		}	
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.NAO_VALIDADA)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		} 
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.XML_ALTERADO)  
				|| info.getEstado().equals(XMLInfo.ESTADO_XML.ERRO_ASSINATURA)) {
			
			// XML_ALTERADO and ERRO_ASSINATURA share this colour.
			color = rosaclaro;
		}
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.NAO_VALIDADA_SEMXML)) {
			color = laranja;
		}
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML)) {
			color = amarelo;
		}
		else if (info.getEstado().equals(XMLInfo.ESTADO_XML.CANCELADA_SEMXML)) {
			color = rosa;
		}

		return color;

	}

	@Override
	public Color getForeground(Object element) {
		XMLInfo info = (XMLInfo) element;
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);

		if (info.getEstado().equals(XMLInfo.ESTADO_XML.RECEBIDA)) {
			// White text only for RECEBIDA, to read against its blue background.
			color = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}

		return color;
	}

	@Override
	public void dispose() {
		// Only the colours this provider created are disposed. Colours from getSystemColor belong
		// to the Display and must not be disposed.
		rosa.dispose();
		rosaclaro.dispose();
		laranja.dispose();
		amarelo.dispose();
		super.dispose();
	}

}
