/*
 * Stand-in for the TTIRec server (outside code): sends a message through an SMTP account, the
 * document's XML attached. See README.md, "Stand-ins".
 */
package br.com.ixdeno.cterec.server;

import br.com.ixdeno.cterec.emailsender.SMTPMessage;
import br.com.ixdeno.cterec.persistence.SMTPInfo;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class Mailer {

	private Mailer() {
	}

	/** From the account's address, through Settings.smtpHost()/smtpPort() without authentication. */
	public static void send(String accountname, SMTPMessage message) throws Exception {
		SMTPInfo account = Store.find(SMTPInfo.class, accountname);
		if (account == null) {
			throw new Exception("Conta de e-mail nao encontrada: " + accountname);
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", Settings.smtpHost());
		props.put("mail.smtp.port", String.valueOf(Settings.smtpPort()));
		MimeMessage mail = new MimeMessage(Session.getInstance(props));
		mail.setFrom(new InternetAddress(account.getFromEmail()));
		for (String to : message.getTos()) {
			mail.addRecipient(Message.RecipientType.TO, new InternetAddress(to.trim()));
		}
		if (message.getCcs() != null) {
			for (String cc : message.getCcs()) {
				// a Cc that is also a To is not sent twice
				if (!message.getTos().contains(cc)) {
					mail.addRecipient(Message.RecipientType.CC, new InternetAddress(cc.trim()));
				}
			}
		}
		mail.setSubject(message.getSubject(), "UTF-8");
		mail.setSentDate(new Date());
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(message.getMessage() == null ? "" : message.getMessage(), "UTF-8");
		parts.addBodyPart(text);
		File xml = message.getXmlInfo() == null ? null : new File(Settings.xmlDir(), message.getXmlInfo().getId() + ".xml");
		if (xml != null && xml.exists()) {
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.attachFile(xml, "application/xml", null);
			parts.addBodyPart(attachment);
		}
		mail.setContent(parts);
		Transport.send(mail);
	}
}
