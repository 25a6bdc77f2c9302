/*
 * Acts as an RMI listener that the remote manager calls back, routing each notification to a
 * CallbackNotify looked up by key. The constructor runs init, which finds "ttirec" in the local
 * registry, exports this object, binds it under a per-instance name and passes the stub to the
 * manager. It then starts a server push session and unexports and unbinds when the UI session is
 * destroyed. Callbacks must be registered under the keys the notify methods use, or the lookup
 * yields null and the call fails inside a catch that only prints the error.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.cterec.downloader.NewCaptchaEvent;
import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.cterec.notifier.ListenerXMLInfo;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;

public class RECListener implements ListenerXMLInfo {

	private Vector<String> cnpjs;
	/**
	 * A Hashtable, so it rejects null keys or callbacks.
	 */
	private Hashtable<String, CallbackNotify> callbacks;
	
	public RECListener() {
		this.callbacks = new Hashtable<String, CallbackNotify>();
		init();
		
		// Server push lets UI changes made from RMI callback threads reach the browser without a
		// user request.
		new ServerPushSession().start(); 
		// The registry name and the export live as long as the UI session.
		RWT.getUISession().addUISessionListener(new UISessionListener() {
			public void beforeDestroy(UISessionEvent event) {
				try {
					// Force-unexports even with calls in progress; the unbind uses the same
					// toString-based name as the rebind in init.
					UnicastRemoteObject.unexportObject(RECListener.this, true);
					LocateRegistry.getRegistry("localhost").unbind("reclistener"+RECListener.this.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void registerCallback(String key, CallbackNotify callback) {
		callbacks.put(key, callback);
	}
	
	@Override
	public void notify(XMLInfo info) throws RemoteException {
		try {
			System.out.println("Notify NFe:"+info.getId());
			System.out.println("Notify NFe:"+info.getEstado().toString());
			
			// The two checks are independent; a type other than NFE or CTE is only logged.
			if (XMLInfo.XML_TYPE.NFE.equals(info.getType())) {
				CallbackNotify callback = callbacks.get(XMLInfo.XML_TYPE.NFE.toString());
				callback.processNotify(info);
			} 
			if (XMLInfo.XML_TYPE.CTE.equals(info.getType())) {
				CallbackNotify callback = callbacks.get(XMLInfo.XML_TYPE.CTE.toString());
				callback.processNotify(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void init() {
		try {
			Registry reg = LocateRegistry.getRegistry("localhost");
			TTIRecManager mng = (TTIRecManager)reg.lookup("ttirec");
			// Registro do servidor do servico
	        ListenerXMLInfo stub = (ListenerXMLInfo)UnicastRemoteObject.exportObject(this, 0);

			// The toString suffix gives each instance its own registry name, and rebind replaces
			// any earlier binding under it.
			reg.rebind("reclistener"+this.toString(), this);
			mng.registry(stub);
			
			System.out.println("listener started and register");
		} catch (RemoteException e) {
			// If the registry or "ttirec" is missing, this object is never exported and no
			// notifications arrive.
			e.printStackTrace();
		} catch (NotBoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyEvent(TTIEvent event) throws RemoteException {
		System.out.println(event.toString());
		// Other event types are only printed.
		if (event instanceof NewCaptchaEvent) {
			NewCaptchaEvent captcha = (NewCaptchaEvent)event;
			String keyxml = captcha.getKeyxml();
			// Example: key "123" becomes "NFe123" while "NFe123" stays as it is, so captcha
			// callbacks must be registered with the prefix.
			if (!keyxml.startsWith("NFe")) {
				keyxml = "NFe"+keyxml;
			}

			System.out.println("notify keyxml:"+keyxml);
			CallbackNotify callback = callbacks.get(keyxml);
			try {
				callback.processNotify(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notifyEvent(OpClientLog opclient) throws RemoteException {
		System.out.println(opclient.toString());
		try {
			// Every client log goes to the single callback registered under "xmldownloader".
			CallbackNotify callback = callbacks.get("xmldownloader");
			callback.processNotify(opclient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
