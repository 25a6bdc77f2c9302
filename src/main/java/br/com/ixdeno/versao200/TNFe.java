/*
 * JAXB binding classes for the NF-e document. TNFe wraps the required infNFe group, and the nested
 * static classes follow the XML nesting: ide, emit, dest, the det items with their prod, total
 * with ICMSTot, and transp with transporta. With FIELD access the unmarshaller writes the
 * protected fields directly, so the classes offer getters only and no setters. Every value,
 * amounts and dates included, is kept as the raw text of its element. The required flags do not by
 * themselves make a missing element fail during unmarshalling.
 */
package br.com.ixdeno.versao200;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;

/**
 * Tipo Nota Fiscal Eletronica (leiaute 2.00). Only the groups and fields that the NF-e detail
 * dialog and the advanced search tree read are bound; the other elements of the document are
 * skipped when unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TNFe", propOrder = {
	"infNFe"
})
public class TNFe {

	// A document without infNFe still unmarshals unless schema validation is switched on, and this
	// field is then null.
	@XmlElement(required = true)
	protected TNFe.InfNFe infNFe;

	public TNFe.InfNFe getInfNFe() {
		return infNFe;
	}

	/**
	 * Informacoes da NF-e: ide, emit, dest, det, total and transp; Id is "NFe" plus the access key.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"ide",
		"emit",
		"dest",
		"det",
		"total",
		"transp"
	})
	public static class InfNFe {

		@XmlElement(required = true)
		protected TNFe.InfNFe.Ide ide;
		@XmlElement(required = true)
		protected TNFe.InfNFe.Emit emit;
		// dest carries no required flag and may be null, so readers check it before calling its
		// getters.
		protected TNFe.InfNFe.Dest dest;
		@XmlElement(required = true)
		protected List<TNFe.InfNFe.Det> det;
		@XmlElement(required = true)
		protected TNFe.InfNFe.Total total;
		@XmlElement(required = true)
		protected TNFe.InfNFe.Transp transp;
		// @XmlID makes this attribute the object's identity for IDREF resolution within the same
		// document; its text is kept as is.
		@XmlAttribute(name = "Id", required = true)
		@XmlID
		protected String id;

		public TNFe.InfNFe.Ide getIde() {
			return ide;
		}

		public TNFe.InfNFe.Emit getEmit() {
			return emit;
		}

		public TNFe.InfNFe.Dest getDest() {
			return dest;
		}

		/**
		 * The live list of the items (created on first access).
		 */
		public List<TNFe.InfNFe.Det> getDet() {
			if (det == null) {
				det = new ArrayList<TNFe.InfNFe.Det>();
			}
			return this.det;
		}

		public TNFe.InfNFe.Total getTotal() {
			return total;
		}

		public TNFe.InfNFe.Transp getTransp() {
			return transp;
		}

		public String getId() {
			return id;
		}

		/**
		 * Identificacao da NF-e.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"natOp",
			"mod",
			"serie",
			"nnf",
			"dEmi"
		})
		public static class Ide {

			@XmlElement(required = true)
			protected String natOp;
			@XmlElement(required = true)
			protected String mod;
			@XmlElement(required = true)
			protected String serie;
			// The name attribute maps the element nNF onto this field, so renaming the field alone
			// keeps the binding intact.
			@XmlElement(name = "nNF", required = true)
			protected String nnf;
			// Held as the raw date text; no date type or time zone is applied.
			@XmlElement(required = true)
			protected String dEmi;

			public String getNatOp() {
				return natOp;
			}

			public String getMod() {
				return mod;
			}

			public String getSerie() {
				return serie;
			}

			// The getter names follow the element names, such as nNF, rather than the field names,
			// such as nnf.
			public String getNNF() {
				return nnf;
			}

			public String getDEmi() {
				return dEmi;
			}
		}

		/**
		 * Identificacao do emitente.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"cnpj",
			"xNome",
			"xFant",
			"ie"
		})
		public static class Emit {

			// CNPJ is optional and is null when the element is absent. The name attribute is
			// needed because the element is upper case.
			@XmlElement(name = "CNPJ")
			protected String cnpj;
			@XmlElement(required = true)
			protected String xNome;
			// A field without @XmlElement binds to an element of the same name and is optional, as
			// xFant is.
			protected String xFant;
			@XmlElement(name = "IE", required = true)
			protected String ie;

			public String getCNPJ() {
				return cnpj;
			}

			public String getXNome() {
				return xNome;
			}

			public String getXFant() {
				return xFant;
			}

			public String getIE() {
				return ie;
			}
		}

		/**
		 * Identificacao do Fisco Emitente (NF-e avulsa); not bound.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Avulsa {
		}

		/**
		 * Identificacao do destinatario: CNPJ or CPF.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"cnpj",
			"cpf",
			"xNome",
			"ie"
		})
		public static class Dest {

			// CNPJ and CPF are both optional and are read separately; nothing here requires
			// exactly one of them, so readers check each for null.
			@XmlElement(name = "CNPJ")
			protected String cnpj;
			@XmlElement(name = "CPF")
			protected String cpf;
			@XmlElement(required = true)
			protected String xNome;
			@XmlElement(name = "IE", required = true)
			protected String ie;

			public String getCNPJ() {
				return cnpj;
			}

			public String getCPF() {
				return cpf;
			}

			public String getXNome() {
				return xNome;
			}

			public String getIE() {
				return ie;
			}
		}

		/**
		 * Dados dos detalhes da NF-e (one item).
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"prod"
		})
		public static class Det {

			@XmlElement(required = true)
			protected TNFe.InfNFe.Det.Prod prod;
			// nItem is an attribute of det and is kept as text, so ordering items needs a numeric
			// parse: as strings, "10" sorts before "9".
			@XmlAttribute(name = "nItem", required = true)
			protected String nItem;

			public TNFe.InfNFe.Det.Prod getProd() {
				return prod;
			}

			public String getNItem() {
				return nItem;
			}

			/**
			 * Dados dos produtos e servicos da NF-e.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
				"cProd",
				"xProd",
				"ncm",
				"cfop",
				"qCom",
				"vUnCom",
				"vProd",
				"qTrib",
				"vUnTrib",
				"vFrete",
				"vSeg"
			})
			public static class Prod {

				@XmlElement(required = true)
				protected String cProd;
				@XmlElement(required = true)
				protected String xProd;
				@XmlElement(name = "NCM")
				protected String ncm;
				@XmlElement(name = "CFOP", required = true)
				protected String cfop;
				// Quantities and values keep their XML decimal text exactly; "12.50", for example,
				// stays "12.50" with its trailing zero.
				@XmlElement(required = true)
				protected String qCom;
				@XmlElement(required = true)
				protected String vUnCom;
				@XmlElement(required = true)
				protected String vProd;
				@XmlElement(required = true)
				protected String qTrib;
				@XmlElement(required = true)
				protected String vUnTrib;
				// These fields carry no annotation, so they are optional and null when the item
				// has no such element.
				protected String vFrete;
				protected String vSeg;

				public String getCProd() {
					return cProd;
				}

				public String getXProd() {
					return xProd;
				}

				public String getNCM() {
					return ncm;
				}

				public String getCFOP() {
					return cfop;
				}

				public String getQCom() {
					return qCom;
				}

				public String getVUnCom() {
					return vUnCom;
				}

				public String getVProd() {
					return vProd;
				}

				public String getQTrib() {
					return qTrib;
				}

				public String getVUnTrib() {
					return vUnTrib;
				}

				public String getVFrete() {
					return vFrete;
				}

				public String getVSeg() {
					return vSeg;
				}
			}
		}

		/**
		 * Dados dos totais da NF-e.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"icmsTot"
		})
		public static class Total {

			// The name attribute maps the element ICMSTot onto the field icmsTot.
			@XmlElement(name = "ICMSTot", required = true)
			protected TNFe.InfNFe.Total.ICMSTot icmsTot;

			public TNFe.InfNFe.Total.ICMSTot getICMSTot() {
				return icmsTot;
			}

			/**
			 * Totais referentes ao ICMS.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
				"vicms",
				"vFrete",
				"vDesc",
				"vnf"
			})
			public static class ICMSTot {

				@XmlElement(name = "vICMS", required = true)
				protected String vicms;
				// Unlike Prod's vFrete, this total vFrete is marked required.
				@XmlElement(required = true)
				protected String vFrete;
				@XmlElement(required = true)
				protected String vDesc;
				@XmlElement(name = "vNF", required = true)
				protected String vnf;

				public String getVICMS() {
					return vicms;
				}

				public String getVFrete() {
					return vFrete;
				}

				public String getVDesc() {
					return vDesc;
				}

				public String getVNF() {
					return vnf;
				}
			}
		}

		/**
		 * Dados dos transportes da NF-e.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"modFrete",
			"transporta"
		})
		public static class Transp {

			@XmlElement(required = true)
			protected String modFrete;
			// transporta is optional, so getTransporta can return null even when transp itself is
			// present.
			protected TNFe.InfNFe.Transp.Transporta transporta;

			public String getModFrete() {
				return modFrete;
			}

			public TNFe.InfNFe.Transp.Transporta getTransporta() {
				return transporta;
			}

			/**
			 * Dados do transportador: CNPJ or CPF.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
				"cnpj",
				"cpf",
				"xNome"
			})
			public static class Transporta {

				@XmlElement(name = "CNPJ")
				protected String cnpj;
				@XmlElement(name = "CPF")
				protected String cpf;
				// xNome is optional here, unlike in Emit and Dest.
				protected String xNome;

				public String getCNPJ() {
					return cnpj;
				}

				public String getCPF() {
					return cpf;
				}

				public String getXNome() {
					return xNome;
				}
			}
		}

		/**
		 * Informacoes de registro de aquisicao de cana; not bound.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Cana {
		}
	}
}
