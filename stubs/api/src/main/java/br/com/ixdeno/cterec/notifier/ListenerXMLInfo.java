/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.notifier;

import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Call-back that a client exports over RMI and registers with the server.
 */
public interface ListenerXMLInfo extends Remote {

	void notify(XMLInfo info) throws RemoteException;

	void notifyEvent(TTIEvent event) throws RemoteException;

	void notifyEvent(OpClientLog opclient) throws RemoteException;
}
