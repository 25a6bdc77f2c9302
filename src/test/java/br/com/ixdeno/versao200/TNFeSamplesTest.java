package br.com.ixdeno.versao200;

import static org.junit.Assert.assertEquals;

import br.com.ixdeno.sefaz.cte.xml.TCTe;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.junit.Test;

/**
 * Reads the stand-in server's sample documents (stubs/server/data/samples) the way NFeDetailView
 * and CTeDetailView do and checks what the detail dialogs show.
 */
public class TNFeSamplesTest {

	/** The samples folder; surefire runs in bundle/ and sets basedir to it. */
	private static String read(String name) throws Exception {
		File samples = new File(System.getProperty("basedir", "bundle"), "../stubs/server/data/samples");
		return new String(Files.readAllBytes(new File(samples, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nfeAutorizada() throws Exception {
		String xml = read("nfe-autorizada.xml");
		xml = xml.replace("<NFe>", "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");
		Unmarshaller umnfe = JAXBContext.newInstance("br.com.ixdeno.versao200").createUnmarshaller();
		JAXBContext.newInstance("br.com.ixdeno.versao200.consulta").createUnmarshaller();
		int pos1 = xml.indexOf("<NFe");
		int pos2 = xml.indexOf("</NFe>");
		xml = xml.substring(pos1, pos2 + "</NFe>".length());
		JAXBElement<TNFe> jaxbnfe = (JAXBElement<TNFe>) umnfe.unmarshal(new StringReader(xml));
		TNFe.InfNFe inf = jaxbnfe.getValue().getInfNFe();

		assertEquals("NFe35261233333333000191550010000001011482136710", inf.getId());
		assertEquals("Fornecedor Alfa S.A.", inf.getEmit().getXNome());
		assertEquals("33333333000191", inf.getEmit().getCNPJ());
		assertEquals("TTI Comercio Ltda", inf.getDest().getXNome());
		assertEquals(2, inf.getDet().size());
		assertEquals("PARAFUSO SEXTAVADO ACO INOX M8 X 30MM", inf.getDet().get(0).getProd().getXProd());
		assertEquals("5102", inf.getDet().get(1).getProd().getCFOP());
		assertEquals("730.00", inf.getTotal().getICMSTot().getVNF());
		assertEquals("Transportadora Beta Ltda", inf.getTransp().getTransporta().getXNome());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cteAutorizado() throws Exception {
		String xml = read("cte-autorizado.xml");
		Unmarshaller um = JAXBContext.newInstance("br.com.ixdeno.sefaz.cte.xml").createUnmarshaller();
		int pos1 = xml.indexOf("<CTe");
		int pos2 = xml.indexOf("</CTe>");
		xml = xml.substring(pos1, pos2 + "</CTe>".length());
		JAXBElement<TCTe> jaxbcte = (JAXBElement<TCTe>) um.unmarshal(new StringReader(xml));
		TCTe.InfCte inf = jaxbcte.getValue().getInfCte();

		assertEquals("Transportadora Beta Ltda", inf.getEmit().getXNome());
		assertEquals("97.50", inf.getVPrest().getVTPrest());
		List<TCTe.InfCte.VPrest.Comp> comps = inf.getVPrest().getComp();
		assertEquals(2, comps.size());
		assertEquals("PEDAGIO", comps.get(1).getXNome());
		assertEquals("12.50", comps.get(1).getVComp());
		List<TCTe.InfCte.InfCTeNorm.InfCarga.InfQ> infq = inf.getInfCTeNorm().getInfCarga().getInfQ();
		assertEquals(2, infq.size());
		assertEquals("PESO BRUTO", infq.get(0).getTpMed());
		assertEquals("155.5000", infq.get(0).getQCarga());
		assertEquals("03", infq.get(1).getCUnid());
	}
}
