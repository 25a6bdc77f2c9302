package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;

public interface CallbackNotify {
	public void processNotify(XMLInfo info) throws Exception;
	public void processNotify(OpClientLog info) throws Exception;
	public void processNotify(TTIEvent event) throws Exception;

	/**
	 * Takes every push and does nothing: the callback of a list that was closed.
	 */
	public static final CallbackNotify NONE = new CallbackNotify() {
		public void processNotify(XMLInfo info) {}
		public void processNotify(OpClientLog info) {}
		public void processNotify(TTIEvent event) {}
	};

}
