/*
 * Stand-in for the TTIRec server (outside code): pushes to the registered ListenerXMLInfo stubs;
 * a listener whose call fails is dropped.
 */
package br.com.ixdeno.cterec.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.ixdeno.cterec.notifier.ListenerXMLInfo;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;

public final class Notifier {

	private interface Call {
		void on(ListenerXMLInfo listener) throws Exception;
	}

	private static final List<ListenerXMLInfo> listeners = new CopyOnWriteArrayList<ListenerXMLInfo>();

	private Notifier() {
	}

	static void add(ListenerXMLInfo listener) {
		listeners.add(listener);
	}

	public static void push(XMLInfo info) {
		each(l -> l.notify(info));
	}

	public static void push(TTIEvent event) {
		each(l -> l.notifyEvent(event));
	}

	public static void push(OpClientLog log) {
		each(l -> l.notifyEvent(log));
	}

	private static void each(Call call) {
		for (ListenerXMLInfo l : listeners) {
			try {
				call.on(l);
			} catch (Exception e) {
				System.out.println("Listener removido: " + e);
				listeners.remove(l);
			}
		}
	}
}
