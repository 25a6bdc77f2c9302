/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.sefaz.remote.events;

import java.io.Serializable;

/**
 * Base type of the events that the server pushes to its listeners.
 */
public class TTIEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
