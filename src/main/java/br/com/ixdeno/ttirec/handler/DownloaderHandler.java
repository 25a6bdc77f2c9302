/*
 * Serves files and documents for an RWT service request, picking the branch by the "type"
 * parameter. "pdf" asks the remote manager for a PDF by id and shows it inline, and "xml" returns
 * the stored XML with a namespace added to the bare NFe root tag. "xls", "down" and "downxls"
 * treat the id as a file path, and the manager reads it only after inFolder confirms the path lies
 * under the temp folder. A failed check or a null result gives an HTML error page with status 200,
 * and the "file" parameter sets the content-type suffix and the download name.
 */
package br.com.ixdeno.ttirec.handler;

import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.ttirec.listener.TTIRecClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.rap.rwt.service.ServiceHandler;

public class DownloaderHandler implements ServiceHandler {
	
	/**
	 * Bound once when the handler is created; every branch checks it for null, and when it is null
	 * nothing at all is written to the response.
	 */
	private TTIRecManager manager = TTIRecClient.bindManager("localhost");

	/**
	 * Folder of the files served by path (types xls, down and downxls): the server, on this
	 * machine, writes its reports and zips there, and the uploaded spreadsheets land there.
	 */
	private static final File FOLDER = new File(System.getProperty("java.io.tmpdir"));

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		
		String id = req.getParameter("id");
		String type = req.getParameter("type");
		String file = req.getParameter("file");
		
		System.out.println("[NFe id]: "+id);
		System.out.println("[NFe type]: "+type);
		System.out.println("[NFe file]: "+file);
		
		byte[] pdfbytes = null;
		// A type matching none of the five branches leaves the response untouched.
		if (type.equals("pdf")) {
			if (manager != null) {
				pdfbytes = manager.downloadPDF(id);
				
				if (pdfbytes != null) {
					// The bytes are written only after every header is set, because writing can
					// commit the response and headers set later would be dropped.
					ServletOutputStream out = res.getOutputStream();
					res.setStatus(HttpServletResponse.SC_OK);
					res.addHeader("content-type", "application/pdf");
					res.setContentType("application/pdf");
					res.setContentLength(pdfbytes.length);
					res.setCharacterEncoding("UTF-8");
					// "inline" asks the browser to display the PDF rather than save it, under a
					// fixed name whatever the id.
					res.addHeader("Content-Disposition", "inline; filename=" + "relatorio.pdf");
					out.write(pdfbytes);
				} else {
					res.setStatus(HttpServletResponse.SC_OK);
					res.addHeader("content-type", "text/html");
					res.setCharacterEncoding("UTF-8");
					res.getWriter().println("<h1>Problemas na criação do PDF</h1>");
				}
			}
		}
		else if (type.equals("xls")) {
			if (manager != null) {
				// Here the id is a file path, and the manager is never asked to read a path that
				// resolves outside FOLDER.
				File filexls = new File(id);
				pdfbytes = inFolder(filexls) ? manager.downloadFile(filexls) : null;
				
				if (pdfbytes != null) {
					ServletOutputStream out = res.getOutputStream();
					res.setStatus(HttpServletResponse.SC_OK);
					res.addHeader("content-type", "application/octet-stream");
					res.setHeader("content-disposition", "attachment;filename=" + "relatorio.xls");
					res.setContentType("application/octet-stream");
					res.setContentLength(pdfbytes.length);
					res.setCharacterEncoding("UTF-8");
					out.write(pdfbytes);
				} else {
					res.setStatus(HttpServletResponse.SC_OK);
					res.addHeader("content-type", "text/html");
					res.setCharacterEncoding("UTF-8");
					res.getWriter().println("<h1>Problemas na criação do PDF</h1>");
				}
			}
		}
		else if (type.equals("xml")) {
			if (manager != null) {
				String xml = manager.findXML(id);
				// Only a literal "<NFe>" gets the xmlns attribute; an NFe tag that already carries
				// attributes is left unchanged.
				xml = xml.replace("<NFe>", "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");

				res.setStatus(HttpServletResponse.SC_OK);
				res.addHeader("content-type", "text/xml");
				res.setCharacterEncoding("UTF-8");
				res.getWriter().println(xml);
			}
		} else if (type.equals("down")) {
			if (manager != null) {
				File filedown = new File(id);
				byte[] filebytes = inFolder(filedown) ? manager.downloadFile(filedown) : null;
				if (filebytes == null) {
					// The error page is already written, so returning skips the headers and body
					// below.
					notFound(res);
					return;
				}
				
				ServletOutputStream out = res.getOutputStream();
				res.setStatus(HttpServletResponse.SC_OK);
				
				// The file parameter is the MIME subtype, e.g. file=zip gives "application/zip";
				// it also picks the download name below. A value other than zip, pdf, xls or txt
				// sets no Content-Disposition.
				res.addHeader("content-type", "application/"+file);
				res.setContentType("application/"+file);
				
				res.setContentLength(filebytes.length);
				res.setCharacterEncoding("UTF-8");
				if ("zip".equals(file)) {
					res.setHeader("Content-Disposition", "attachment; filename=\"" + filedown.getName() + "\"");
				}
				if ("pdf".equals(file)) {
					res.setHeader("Content-Disposition", "attachment; filename=\"relatorio.pdf\"");
				}
				if ("xls".equals(file)) {
					// Example: id "/tmp/rel.xls" with file=xls downloads as
					// "rel.xls_PROCESSADO.xls".
					res.setHeader("Content-Disposition", "attachment; filename=\"" + filedown.getName() + "_PROCESSADO.xls\"");
				}
				if ("txt".equals(file)) {
					res.setHeader("Content-Disposition", "attachment; filename=\"relatorio.txt\"");
				}
				
				out.write(filebytes);
			} 
		} else if (type.equals("downxls")) {
			if (manager != null) {
				File filedown = new File(id);
				// The processed file sits beside the id's file with a "PROCESSADO_" prefix, e.g.
				// "/tmp/a/x.xls" becomes "/tmp/a/PROCESSADO_x.xls"; the folder check runs on this
				// derived path.
				File fileprocessed = new File(filedown.getParentFile().getAbsolutePath()+"/PROCESSADO_"+filedown.getName());
				byte[] filebytes = inFolder(fileprocessed) ? manager.downloadFile(fileprocessed) : null;
				if (filebytes == null) {
					notFound(res);
					return;
				}
				
				ServletOutputStream out = res.getOutputStream();
				res.setStatus(HttpServletResponse.SC_OK);
				
				res.addHeader("content-type", "application/"+file);
				res.setContentType("application/"+file);
				
				res.setContentLength(filebytes.length);
				res.setCharacterEncoding("UTF-8");
				if ("xls".equals(file)) {
					res.setHeader("Content-Disposition", "attachment; filename=\"PROCESSADO_" + filedown.getName() + "\"");
				}
				
				out.write(filebytes);
			} 
		} 

	}

	/** The error page for a file that can't be served. */
	private static void notFound(HttpServletResponse res) throws IOException {
		// Uses status 200 like the other error pages; callers return right after it so nothing
		// else is written.
		res.setStatus(HttpServletResponse.SC_OK);
		res.addHeader("content-type", "text/html");
		res.setCharacterEncoding("UTF-8");
		res.getWriter().println("<h1>Problemas na criação do arquivo</h1>");
	}

	/** Whether the file, its links and ".." resolved, lies inside FOLDER. */
	private static boolean inFolder(File file) throws IOException {
		// The trailing separator keeps a sibling such as "/tmp2" from matching the prefix "/tmp",
		// and FOLDER itself also fails because its path lacks that separator.
		return file.getCanonicalPath().startsWith(FOLDER.getCanonicalPath() + File.separator);
	}

	/**
	 * Sizes the buffer from file.length() and makes a single read into it; any exception is
	 * printed and null is returned.
	 */
	public byte[] downloadPDF(File file) throws Exception {
		try {
			byte[] buffer = new byte[(int) file.length()];
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
			input.read(buffer, 0, buffer.length);
			input.close();
			return (buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return (null);
		}
	}
}
