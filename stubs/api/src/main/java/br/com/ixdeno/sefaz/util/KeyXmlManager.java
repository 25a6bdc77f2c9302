/*
 * Stand-in for the SEFAZ library's access-key reader (outside code), written from its callers in
 * this repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.util;

/**
 * Reads the fields of a 44-digit NF-e/CT-e access key, given with or without its "NFe"/"CTe"
 * prefix: cUF(2) AAMM(4) CNPJ(14) mod(2) serie(3) nNF(9) tpEmis(1) cNF(8) cDV(1).
 */
public class KeyXmlManager {

	private final String key;

	public KeyXmlManager(String key) {
		String digits = key.trim();
		if (digits.startsWith("NFe") || digits.startsWith("CTe")) {
			digits = digits.substring(3);
		}
		if (!digits.matches("\\d{44}")) {
			throw new IllegalArgumentException("Chave de acesso invalida: " + key);
		}
		this.key = digits;
	}

	public String getModelo() {
		return key.substring(20, 22);
	}

	/** The serie without its leading zeros. */
	public String getSerie() {
		return String.valueOf(Integer.parseInt(key.substring(22, 25)));
	}

	/** The number without its leading zeros. */
	public String getNumeroNota() {
		return String.valueOf(Long.parseLong(key.substring(25, 34)));
	}
}
