/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.log;

import java.util.logging.Logger;

public class MyLogger {

	public static Logger getLog() {
		return Logger.getLogger("ttirec");
	}
}
