/*
 * Stand-in for the SEFAZ library's CT-e bindings (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.cte.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;

/**
 * Tipo Conhecimento de Transporte Eletronico (CT-e 1.04): only the members the CT-e detail dialog
 * reads; the other elements of the document are skipped when unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTe", propOrder = {
	"infCte"
})
public class TCTe {

	@XmlElement(required = true)
	protected TCTe.InfCte infCte;

	public TCTe.InfCte getInfCte() {
		return infCte;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"emit",
		"dest",
		"vPrest",
		"infCTeNorm"
	})
	public static class InfCte {

		@XmlElement(required = true)
		protected TCTe.InfCte.Emit emit;
		protected TCTe.InfCte.Dest dest;
		@XmlElement(required = true)
		protected TCTe.InfCte.VPrest vPrest;
		protected TCTe.InfCte.InfCTeNorm infCTeNorm;
		@XmlAttribute(name = "Id", required = true)
		@XmlID
		protected String id;

		public TCTe.InfCte.Emit getEmit() {
			return emit;
		}

		public TCTe.InfCte.Dest getDest() {
			return dest;
		}

		public TCTe.InfCte.VPrest getVPrest() {
			return vPrest;
		}

		public TCTe.InfCte.InfCTeNorm getInfCTeNorm() {
			return infCTeNorm;
		}

		public String getId() {
			return id;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"cnpj",
			"ie",
			"xNome",
			"xFant"
		})
		public static class Emit {

			@XmlElement(name = "CNPJ", required = true)
			protected String cnpj;
			@XmlElement(name = "IE", required = true)
			protected String ie;
			@XmlElement(required = true)
			protected String xNome;
			protected String xFant;

			public String getCNPJ() {
				return cnpj;
			}

			public String getIE() {
				return ie;
			}

			public String getXNome() {
				return xNome;
			}

			public String getXFant() {
				return xFant;
			}
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"cnpj",
			"cpf",
			"ie",
			"xNome"
		})
		public static class Dest {

			@XmlElement(name = "CNPJ")
			protected String cnpj;
			@XmlElement(name = "CPF")
			protected String cpf;
			@XmlElement(name = "IE")
			protected String ie;
			@XmlElement(required = true)
			protected String xNome;

			public String getCNPJ() {
				return cnpj;
			}

			public String getCPF() {
				return cpf;
			}

			public String getIE() {
				return ie;
			}

			public String getXNome() {
				return xNome;
			}
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"vtPrest",
			"vRec",
			"comp"
		})
		public static class VPrest {

			@XmlElement(name = "vTPrest", required = true)
			protected String vtPrest;
			@XmlElement(required = true)
			protected String vRec;
			@XmlElement(name = "Comp")
			protected List<TCTe.InfCte.VPrest.Comp> comp;

			public String getVTPrest() {
				return vtPrest;
			}

			public String getVRec() {
				return vRec;
			}

			public List<TCTe.InfCte.VPrest.Comp> getComp() {
				if (comp == null) {
					comp = new ArrayList<TCTe.InfCte.VPrest.Comp>();
				}
				return this.comp;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
				"xNome",
				"vComp"
			})
			public static class Comp {

				@XmlElement(required = true)
				protected String xNome;
				@XmlElement(required = true)
				protected String vComp;

				public String getXNome() {
					return xNome;
				}

				public String getVComp() {
					return vComp;
				}
			}
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"infCarga"
		})
		public static class InfCTeNorm {

			@XmlElement(required = true)
			protected TCTe.InfCte.InfCTeNorm.InfCarga infCarga;

			public TCTe.InfCte.InfCTeNorm.InfCarga getInfCarga() {
				return infCarga;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
				"infQ"
			})
			public static class InfCarga {

				@XmlElement(required = true)
				protected List<TCTe.InfCte.InfCTeNorm.InfCarga.InfQ> infQ;

				public List<TCTe.InfCte.InfCTeNorm.InfCarga.InfQ> getInfQ() {
					if (infQ == null) {
						infQ = new ArrayList<TCTe.InfCte.InfCTeNorm.InfCarga.InfQ>();
					}
					return this.infQ;
				}

				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = {
					"cUnid",
					"tpMed",
					"qCarga"
				})
				public static class InfQ {

					@XmlElement(required = true)
					protected String cUnid;
					@XmlElement(required = true)
					protected String tpMed;
					@XmlElement(required = true)
					protected String qCarga;

					public String getCUnid() {
						return cUnid;
					}

					public String getTpMed() {
						return tpMed;
					}

					public String getQCarga() {
						return qCarga;
					}
				}
			}
		}
	}
}
