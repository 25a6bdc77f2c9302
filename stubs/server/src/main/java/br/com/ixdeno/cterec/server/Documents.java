/*
 * Stand-in for the TTIRec server (outside code): the DANFE of an NF-e, the reports, the zip of the
 * stored XML files and the filled spreadsheet. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.server;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.util.KeyXmlManager;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class Documents {

	private static final String[] LIST_COLUMNS = { "Serie", "Numero", "Chave", "CNPJ Emitente", "Emitente",
			"CNPJ Destinatario", "Destinatario", "Data Emissao", "Data Recebida", "Estado", "Protocolo" };

	private static final String[] FILL_COLUMNS = { "Serie", "Numero", "CNPJ Emitente", "Emitente",
			"CNPJ Destinatario", "Destinatario", "Estado", "Data Emissao" };

	private Documents() {
	}

	/** DANFE of an NF-e (the NFe or nfeProc XML); the DACTE of a CT-e. */
	public static byte[] danfe(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		if (first(root, "infCte") != null) {
			return dacte(root);
		}
		Element inf = first(root, "infNFe");
		Element ide = first(inf, "ide");
		Element emit = first(inf, "emit");
		Element dest = first(inf, "dest");
		Element tot = first(inf, "ICMSTot");
		Element prot = first(root, "infProt");
		String key = inf.getAttribute("Id").replace("NFe", "");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document pdf = new Document(PageSize.A4, 24, 24, 24, 24);
		PdfWriter writer = PdfWriter.getInstance(pdf, out);
		pdf.open();

		PdfPTable head = new PdfPTable(new float[] { 4, 3, 5 });
		head.setWidthPercentage(100);
		PdfPCell emitcell = new PdfPCell();
		emitcell.addElement(new Paragraph(text(emit, "xNome"), new Font(Font.HELVETICA, 10, Font.BOLD)));
		emitcell.addElement(new Paragraph(text(emit, "xLgr") + ", " + text(emit, "nro") + " - " + text(emit, "xBairro")
				+ "\n" + text(emit, "xMun") + " - " + text(emit, "UF") + "  CEP " + text(emit, "CEP")
				+ "\nFone " + text(emit, "fone"), small()));
		head.addCell(emitcell);
		PdfPCell danfecell = new PdfPCell();
		danfecell.addElement(new Paragraph("DANFE", new Font(Font.HELVETICA, 14, Font.BOLD)));
		danfecell.addElement(new Paragraph("Documento Auxiliar da Nota Fiscal Eletronica\n0 - Entrada / 1 - Saida: "
				+ text(ide, "tpNF") + "\nN. " + text(ide, "nNF") + "  Serie " + text(ide, "serie"), small()));
		head.addCell(danfecell);
		PdfPCell keycell = new PdfPCell();
		Barcode128 barcode = new Barcode128();
		barcode.setCode(key);
		barcode.setFont(null);
		barcode.setBarHeight(30);
		keycell.addElement(new Chunk(barcode.createImageWithBarcode(writer.getDirectContent(), null, null), 0, 0, true));
		keycell.addElement(new Paragraph("Chave de acesso\n" + key.replaceAll("(\\d{4})", "$1 ").trim()
				+ "\nProtocolo de autorizacao: " + text(prot, "nProt") + " " + text(prot, "dhRecbto"), small()));
		head.addCell(keycell);
		head.addCell(field("Natureza da operacao", text(ide, "natOp"), PdfPCell.ALIGN_LEFT));
		head.addCell(field("Inscricao estadual", text(emit, "IE"), PdfPCell.ALIGN_LEFT));
		head.addCell(field("CNPJ", cnpj(text(emit, "CNPJ")), PdfPCell.ALIGN_LEFT));
		pdf.add(head);
		if ("2".equals(text(ide, "tpAmb"))) {
			pdf.add(new Paragraph("SEM VALOR FISCAL - EMITIDA EM AMBIENTE DE HOMOLOGACAO", new Font(Font.HELVETICA, 8, Font.BOLD)));
		}

		pdf.add(title("DESTINATARIO / REMETENTE"));
		PdfPTable desttable = new PdfPTable(new float[] { 6, 3, 2 });
		desttable.setWidthPercentage(100);
		desttable.addCell(field("Nome / Razao social", text(dest, "xNome"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("CNPJ / CPF", cnpj(text(dest, "CNPJ") + text(dest, "CPF")), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("Data da emissao", date(text(ide, "dEmi") + text(ide, "dhEmi")), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("Endereco", text(dest, "xLgr") + ", " + text(dest, "nro"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("Bairro", text(dest, "xBairro"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("CEP", text(dest, "CEP"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("Municipio", text(dest, "xMun"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("UF", text(dest, "UF"), PdfPCell.ALIGN_LEFT));
		desttable.addCell(field("Inscricao estadual", text(dest, "IE"), PdfPCell.ALIGN_LEFT));
		pdf.add(desttable);

		pdf.add(title("CALCULO DO IMPOSTO"));
		PdfPTable taxes = new PdfPTable(5);
		taxes.setWidthPercentage(100);
		String[][] totals = { { "vBC", "Base de calculo do ICMS" }, { "vICMS", "Valor do ICMS" },
				{ "vBCST", "Base de calculo ICMS ST" }, { "vST", "Valor do ICMS ST" },
				{ "vProd", "Valor total dos produtos" }, { "vFrete", "Valor do frete" }, { "vSeg", "Valor do seguro" },
				{ "vDesc", "Desconto" }, { "vIPI", "Valor do IPI" }, { "vNF", "Valor total da nota" } };
		for (String[] total : totals) {
			taxes.addCell(field(total[1], number(text(tot, total[0]), 2), PdfPCell.ALIGN_RIGHT));
		}
		pdf.add(taxes);

		Element transp = first(inf, "transp");
		pdf.add(title("TRANSPORTADOR / VOLUMES TRANSPORTADOS"));
		PdfPTable carrier = new PdfPTable(new float[] { 6, 2, 3 });
		carrier.setWidthPercentage(100);
		carrier.addCell(field("Nome / Razao social", text(first(transp, "transporta"), "xNome"), PdfPCell.ALIGN_LEFT));
		carrier.addCell(field("Frete por conta", text(transp, "modFrete"), PdfPCell.ALIGN_LEFT));
		carrier.addCell(field("CNPJ / CPF", cnpj(text(first(transp, "transporta"), "CNPJ")), PdfPCell.ALIGN_LEFT));
		pdf.add(carrier);

		pdf.add(title("DADOS DOS PRODUTOS / SERVICOS"));
		PdfPTable items = new PdfPTable(new float[] { 3, 9, 3, 2, 2, 1.5f, 2.5f, 3, 3, 3, 2.5f, 2 });
		items.setWidthPercentage(100);
		items.setHeaderRows(1);
		for (String column : new String[] { "Codigo", "Descricao", "NCM", "CST", "CFOP", "Un", "Qtd", "V. Unit",
				"V. Total", "BC ICMS", "V. ICMS", "Aliq." }) {
			items.addCell(new Phrase(column, new Font(Font.HELVETICA, 6, Font.BOLD)));
		}
		NodeList dets = inf.getElementsByTagNameNS("*", "det");
		for (int i = 0; i < dets.getLength(); i++) {
			Element det = (Element) dets.item(i);
			Element icms = first(det, "ICMS");
			String[] values = { text(det, "cProd"), text(det, "xProd"), text(det, "NCM"), text(icms, "orig") + text(icms, "CST") + text(icms, "CSOSN"),
					text(det, "CFOP"), text(det, "uCom"), number(text(det, "qCom"), 4), number(text(det, "vUnCom"), 4),
					number(text(det, "vProd"), 2), number(text(icms, "vBC"), 2), number(text(icms, "vICMS"), 2),
					number(text(icms, "pICMS"), 2) };
			for (int c = 0; c < values.length; c++) {
				PdfPCell cell = new PdfPCell(new Phrase(values[c], small()));
				cell.setHorizontalAlignment(c < 6 ? PdfPCell.ALIGN_LEFT : PdfPCell.ALIGN_RIGHT);
				items.addCell(cell);
			}
		}
		pdf.add(items);

		pdf.add(title("DADOS ADICIONAIS"));
		PdfPTable extra = new PdfPTable(1);
		extra.setWidthPercentage(100);
		extra.addCell(field("Informacoes complementares", text(inf, "infCpl"), PdfPCell.ALIGN_LEFT));
		pdf.add(extra);
		pdf.close();
		return out.toByteArray();
	}

	/** The DACTE of a CT-e: key, protocol, the parties, the price components and the cargo. */
	private static byte[] dacte(Element root) throws Exception {
		Element inf = first(root, "infCte");
		Element ide = first(inf, "ide");
		Element prot = first(root, "infProt");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document pdf = new Document(PageSize.A4, 24, 24, 24, 24);
		PdfWriter.getInstance(pdf, out);
		pdf.open();
		pdf.add(new Paragraph("DACTE", new Font(Font.HELVETICA, 14, Font.BOLD)));
		pdf.add(new Paragraph("Documento Auxiliar do Conhecimento de Transporte Eletronico\nN. " + text(ide, "nCT")
				+ "  Serie " + text(ide, "serie") + "\nChave de acesso " + inf.getAttribute("Id").replace("CTe", "")
				+ "\nProtocolo de autorizacao: " + text(prot, "nProt") + " " + text(prot, "dhRecbto"), small()));
		PdfPTable parties = new PdfPTable(new float[] { 6, 3 });
		parties.setWidthPercentage(100);
		for (String[] party : new String[][] { { "emit", "Emitente" }, { "rem", "Remetente" }, { "dest", "Destinatario" } }) {
			Element element = first(inf, party[0]);
			parties.addCell(field(party[1], text(element, "xNome"), PdfPCell.ALIGN_LEFT));
			parties.addCell(field("CNPJ / CPF", cnpj(text(element, "CNPJ") + text(element, "CPF")), PdfPCell.ALIGN_LEFT));
		}
		pdf.add(parties);
		pdf.add(title("COMPONENTES DO VALOR DA PRESTACAO"));
		PdfPTable values = new PdfPTable(4);
		values.setWidthPercentage(100);
		NodeList comps = inf.getElementsByTagNameNS("*", "Comp");
		for (int i = 0; i < comps.getLength(); i++) {
			values.addCell(field(text((Element) comps.item(i), "xNome"), number(text((Element) comps.item(i), "vComp"), 2), PdfPCell.ALIGN_RIGHT));
		}
		values.addCell(field("Valor total da prestacao", number(text(inf, "vTPrest"), 2), PdfPCell.ALIGN_RIGHT));
		values.completeRow();
		pdf.add(values);
		pdf.add(title("INFORMACOES DA CARGA"));
		PdfPTable cargo = new PdfPTable(3);
		cargo.setWidthPercentage(100);
		NodeList quantities = inf.getElementsByTagNameNS("*", "infQ");
		for (int i = 0; i < quantities.getLength(); i++) {
			Element q = (Element) quantities.item(i);
			cargo.addCell(field("Unidade", text(q, "cUnid"), PdfPCell.ALIGN_LEFT));
			cargo.addCell(field("Tipo de medida", text(q, "tpMed"), PdfPCell.ALIGN_LEFT));
			cargo.addCell(field("Quantidade", number(text(q, "qCarga"), 4), PdfPCell.ALIGN_RIGHT));
		}
		pdf.add(cargo);
		pdf.close();
		return out.toByteArray();
	}

	/**
	 * The rows the client listed ("infos", "header", "type" xls/pdf/txt) or a ReportsView report
	 * ("typerelatorio", "cnpjs", "cnpjsemit"/"cnpjemit", "d1", "d2"); null when it has no rows.
	 */
	@SuppressWarnings("unchecked")
	public static File relatorio(Hashtable<String, Object> params) throws Exception {
		Hashtable<String, String> names = names();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String title;
		String[] columns = LIST_COLUMNS;
		List<String> lines = new ArrayList<String>();
		List<String[]> rows = new ArrayList<String[]>();
		String format = "xls";
		if (params.containsKey("infos")) {
			Hashtable<String, String> header = (Hashtable<String, String>) params.get("header");
			title = "Relatorio da Consulta de NF-e";
			lines.add("Data da consulta: " + header.get("dataconsulta"));
			lines.add("Emitente: " + header.get("emitente"));
			lines.add("Destinatario: " + header.get("destinatario"));
			lines.add("Periodo: " + header.get("datainicio") + " a " + header.get("datafim"));
			for (XMLInfo info : (Vector<XMLInfo>) params.get("infos")) {
				rows.add(listRow(info, names));
			}
			format = (String) params.get("type");
		} else {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = day.parse((String) params.get("d1"));
			Date d2 = day.parse((String) params.get("d2"));
			Vector<String> dest = (Vector<String>) params.get("cnpjs");
			Vector<String> emit = (Vector<String>) (params.containsKey("cnpjsemit") ? params.get("cnpjsemit") : params.get("cnpjemit"));
			List<XMLInfo> infos = find(XMLInfo.XML_TYPE.NFE, d1, d2, cnpjs(dest), cnpjs(emit));
			lines.add("Periodo: " + df.format(d1) + " a " + df.format(d2));
			if ("recebidas".equals(params.get("typerelatorio"))) {
				title = "NF-e com XML recebido";
				for (XMLInfo info : infos) {
					if (!info.getEstado().name().endsWith("_SEMXML")) {
						rows.add(listRow(info, names));
					}
				}
			} else {
				boolean detail = params.containsKey("excelquanti");
				title = detail ? "Quantidade de NF-e validadas detalhada" : "Quantidade de NF-e validadas";
				columns = detail ? new String[] { "CNPJ Destinatario", "Destinatario", "CNPJ Emitente", "Emitente", "Data", "Quantidade" }
						: new String[] { "CNPJ Destinatario", "Destinatario", "CNPJ Emitente", "Emitente", "Quantidade" };
				TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
				for (XMLInfo info : infos) {
					if (info.getEstado() == XMLInfo.ESTADO_XML.VALIDADA || info.getEstado() == XMLInfo.ESTADO_XML.VALIDADA_SEMXML) {
						counts.merge(info.getCnpjDestinatario() + "\t" + info.getCnpjEmitente()
								+ (detail ? "\t" + day.format(info.getDataRecebida()) : ""), 1, Integer::sum);
					}
				}
				int total = 0;
				for (Map.Entry<String, Integer> count : counts.entrySet()) {
					String[] group = count.getKey().split("\t");
					List<String> row = new ArrayList<String>();
					row.add(group[0]);
					row.add(name(names, group[0]));
					row.add(group[1]);
					row.add(name(names, group[1]));
					if (detail) {
						row.add(df.format(day.parse(group[2])));
					}
					row.add(String.valueOf(count.getValue()));
					rows.add(row.toArray(new String[0]));
					total += count.getValue();
				}
				if (total > 0) {
					String[] row = new String[columns.length];
					Arrays.fill(row, "");
					row[0] = "Total";
					row[columns.length - 1] = String.valueOf(total);
					rows.add(row);
				}
			}
		}
		if (rows.isEmpty()) {
			return null;
		}
		File file = File.createTempFile("relatorio_", "." + format, reportsDir());
		if ("pdf".equals(format)) {
			writePdf(file, title, lines, columns, rows);
		} else if ("txt".equals(format)) {
			try (PrintWriter txt = new PrintWriter(file, "UTF-8")) {
				txt.println(title);
				for (String line : lines) {
					txt.println(line);
				}
				txt.println();
				txt.println(String.join(";", columns));
				for (String[] row : rows) {
					txt.println(String.join(";", row));
				}
			}
		} else {
			writeXls(file, title, lines, columns, rows);
		}
		return file;
	}

	/**
	 * The stored XML files of the documents of the type ("NF-e"/"CT-e") received in the period, of
	 * the recipients (the client has already replaced "Todas" by each of them) and of the senders
	 * (none: all); null when there is none.
	 */
	public static File zip(Vector<String> cnpjsemit, Vector<String> cnpjsdest, Date d1, Date d2, Hashtable<String, String> props) throws Exception {
		String type = String.valueOf(props.get("type")).toUpperCase().replace("-", "");
		XMLInfo.XML_TYPE xmltype = type.contains("CTE") ? XMLInfo.XML_TYPE.CTE : type.contains("NFE") ? XMLInfo.XML_TYPE.NFE : null;
		List<File> files = new ArrayList<File>();
		for (XMLInfo info : find(xmltype, d1, d2, cnpjs(cnpjsdest), cnpjs(cnpjsemit))) {
			File xml = new File(Settings.xmlDir(), info.getId() + ".xml");
			if (xml.exists()) {
				files.add(xml);
			}
		}
		if (files.isEmpty()) {
			return null;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		File file = File.createTempFile("XML_" + day.format(d1) + "_" + day.format(d2) + "_", ".zip", reportsDir());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (File xml : files) {
				zip.putNextEntry(new ZipEntry(xml.getName()));
				Files.copy(xml.toPath(), zip);
				zip.closeEntry();
			}
		}
		return file;
	}

	/**
	 * Fills each row of the uploaded .xls that holds a 44-digit access key with what the server
	 * knows of it (columns after the last used one) and writes PROCESSADO_<name> beside it.
	 */
	public static void fillExcel(String filename) throws Exception {
		File file = new File(filename);
		HSSFWorkbook book;
		try (FileInputStream in = new FileInputStream(file)) {
			book = new HSSFWorkbook(in);
		}
		Hashtable<String, String> names = names();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		DataFormatter formatter = new DataFormatter();
		for (Sheet sheet : book) {
			int start = 0;
			for (Row row : sheet) {
				start = Math.max(start, row.getLastCellNum());
			}
			for (Row row : sheet) {
				String key = null;
				for (Cell cell : row) {
					String digits = formatter.formatCellValue(cell).replaceAll("\\D", "");
					if (digits.length() == 44) {
						key = digits;
						break;
					}
				}
				String[] values = FILL_COLUMNS;
				if (key != null) {
					KeyXmlManager manager = new KeyXmlManager(key);
					String emit = key.substring(6, 20);
					XMLInfo info = Store.find(XMLInfo.class, ("57".equals(manager.getModelo()) ? "CTe" : "NFe") + key);
					values = new String[] { manager.getSerie(), manager.getNumeroNota(), emit, name(names, emit),
							info == null ? "" : info.getCnpjDestinatario(), info == null ? "" : name(names, info.getCnpjDestinatario()),
							info == null ? "Chave nao encontrada no TTIRec" : info.getEstado().toString(),
							info == null || info.getDataEmissao() == null ? "" : df.format(info.getDataEmissao()) };
				} else if (row.getRowNum() != sheet.getFirstRowNum()) {
					continue;
				}
				for (int i = 0; i < values.length; i++) {
					row.createCell(start + i).setCellValue(values[i]);
				}
			}
		}
		try (OutputStream out = new FileOutputStream(new File(file.getAbsoluteFile().getParentFile(), "PROCESSADO_" + file.getName()))) {
			book.write(out);
		}
		book.close();
	}

	/** Root element of an XML file, namespace aware (look elements up by local name). */
	static Element root(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file).getDocumentElement();
	}

	/** First element below parent with that local name, whatever its namespace; null if none. */
	static Element first(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		NodeList list = parent.getElementsByTagNameNS("*", name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** Text of the first element below parent with that local name; "" if none. */
	static String text(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	private static List<XMLInfo> find(XMLInfo.XML_TYPE type, Date d1, Date d2, Set<String> dest, Set<String> emit) {
		Calendar end = Calendar.getInstance();
		end.setTime(d2);
		end.add(Calendar.DAY_OF_MONTH, 1);
		List<XMLInfo> found = new ArrayList<XMLInfo>();
		List<XMLInfo> infos = Store.list("SELECT x FROM XMLInfo x WHERE x.dataRecebida >= ?1 AND x.dataRecebida < ?2 ORDER BY x.dataRecebida", d1, end.getTime());
		for (XMLInfo info : infos) {
			if ((type == null || type == info.getType()) && dest.contains(info.getCnpjDestinatario())
					&& (emit.isEmpty() || emit.contains(info.getCnpjEmitente()))) {
				found.add(info);
			}
		}
		return found;
	}

	private static Set<String> cnpjs(Vector<String> items) {
		Set<String> cnpjs = new HashSet<String>();
		for (String item : items) {
			cnpjs.add(item.trim());
		}
		cnpjs.remove("Todas");
		return cnpjs;
	}

	private static Hashtable<String, String> names() {
		Hashtable<String, String> names = new Hashtable<String, String>();
		List<Empresa> empresas = Store.list("SELECT e FROM Empresa e");
		for (Empresa empresa : empresas) {
			if (empresa.getCnpj() != null && empresa.getNome() != null) {
				names.put(empresa.getCnpj(), empresa.getNome());
			}
		}
		return names;
	}

	private static String name(Hashtable<String, String> names, String cnpj) {
		return cnpj == null || !names.containsKey(cnpj) ? "" : names.get(cnpj);
	}

	private static String[] listRow(XMLInfo info, Hashtable<String, String> names) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return new String[] { String.valueOf(info.getSerie()), String.valueOf(info.getNumero()),
				info.getId().replace("NFe", "").replace("CTe", ""), text(info.getCnpjEmitente()), name(names, info.getCnpjEmitente()),
				text(info.getCnpjDestinatario()), name(names, info.getCnpjDestinatario()),
				info.getDataEmissao() == null ? "" : df.format(info.getDataEmissao()),
				info.getDataRecebida() == null ? "" : df.format(info.getDataRecebida()), text(info.getEstado()),
				text(info.getProtocolo()) };
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/** In the temp folder: the application serves downloads by path from there only (DownloaderHandler). */
	private static File reportsDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "ttirec-reports").getAbsoluteFile();
		dir.mkdirs();
		return dir;
	}

	private static void writeXls(File file, String title, List<String> lines, String[] columns, List<String[]> rows) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet("Relatorio");
			CellStyle bold = book.createCellStyle();
			org.apache.poi.ss.usermodel.Font font = book.createFont();
			font.setBold(true);
			bold.setFont(font);
			int r = 0;
			Cell titlecell = sheet.createRow(r++).createCell(0);
			titlecell.setCellValue(title);
			titlecell.setCellStyle(bold);
			for (String line : lines) {
				sheet.createRow(r++).createCell(0).setCellValue(line);
			}
			r++;
			int[] widths = new int[columns.length];
			Row header = sheet.createRow(r++);
			for (int c = 0; c < columns.length; c++) {
				Cell cell = header.createCell(c);
				cell.setCellValue(columns[c]);
				cell.setCellStyle(bold);
				widths[c] = columns[c].length();
			}
			for (String[] values : rows) {
				Row row = sheet.createRow(r++);
				for (int c = 0; c < values.length; c++) {
					row.createCell(c).setCellValue(values[c]);
					widths[c] = Math.max(widths[c], values[c].length());
				}
			}
			for (int c = 0; c < columns.length; c++) {
				sheet.setColumnWidth(c, Math.min(widths[c] + 2, 80) * 256);
			}
			book.write(out);
		}
	}

	private static void writePdf(File file, String title, List<String> lines, String[] columns, List<String[]> rows) throws Exception {
		Document pdf = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
		try (OutputStream out = new FileOutputStream(file)) {
			PdfWriter.getInstance(pdf, out);
			pdf.open();
			pdf.add(new Paragraph(title, new Font(Font.HELVETICA, 12, Font.BOLD)));
			for (String line : lines) {
				pdf.add(new Paragraph(line, new Font(Font.HELVETICA, 8)));
			}
			pdf.add(new Paragraph(" "));
			PdfPTable table = new PdfPTable(columns.length);
			table.setWidthPercentage(100);
			table.setHeaderRows(1);
			if (columns == LIST_COLUMNS) {
				table.setWidths(new float[] { 2, 3, 15.5f, 6, 7, 6, 7, 5.5f, 5.5f, 5, 6 });
			}
			for (String column : columns) {
				table.addCell(new Phrase(column, new Font(Font.HELVETICA, 7, Font.BOLD)));
			}
			for (String[] row : rows) {
				for (String value : row) {
					table.addCell(new Phrase(value, new Font(Font.HELVETICA, 7)));
				}
			}
			pdf.add(table);
			pdf.close();
		}
	}

	private static Font small() {
		return new Font(Font.HELVETICA, 7);
	}

	private static Paragraph title(String text) {
		Paragraph title = new Paragraph(text, new Font(Font.HELVETICA, 7, Font.BOLD));
		title.setSpacingBefore(4);
		title.setSpacingAfter(2);
		return title;
	}

	private static PdfPCell field(String label, String value, int align) {
		Paragraph content = new Paragraph(label + "\n", new Font(Font.HELVETICA, 5));
		content.add(new Chunk(value, new Font(Font.HELVETICA, 8)));
		PdfPCell cell = new PdfPCell(content);
		cell.setHorizontalAlignment(align);
		cell.setPaddingBottom(3);
		return cell;
	}

	private static String number(String value, int decimals) {
		if (value.isEmpty()) {
			return "";
		}
		DecimalFormat format = new DecimalFormat(decimals == 2 ? "#,##0.00" : "#,##0.0000", new DecimalFormatSymbols(new Locale("pt", "BR")));
		return format.format(new BigDecimal(value));
	}

	private static String cnpj(String cnpj) {
		return cnpj.matches("\\d{14}") ? cnpj.replaceAll("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5") : cnpj;
	}

	private static String date(String date) {
		return date.length() >= 10 ? date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4) : date;
	}
}
