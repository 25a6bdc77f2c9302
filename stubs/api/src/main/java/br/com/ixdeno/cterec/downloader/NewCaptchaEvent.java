/*
 * Stand-in for the TTIRec server's client API (outside code), written from its callers in this
 * repository. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.downloader;

import br.com.ixdeno.sefaz.remote.events.TTIEvent;

/**
 * Pushed when a portal download step has a result for a key: the text shown to the user.
 */
public class NewCaptchaEvent extends TTIEvent {

	private static final long serialVersionUID = 1L;

	private String keyxml;
	private String filepatcha;

	public NewCaptchaEvent(String keyxml, String filepatcha) {
		this.keyxml = keyxml;
		this.filepatcha = filepatcha;
	}

	public String getKeyxml() {
		return keyxml;
	}

	public String getFilepatcha() {
		return filepatcha;
	}

	@Override
	public String toString() {
		return "NewCaptchaEvent " + keyxml + ": " + filepatcha;
	}
}
