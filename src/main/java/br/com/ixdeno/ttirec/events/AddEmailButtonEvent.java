package br.com.ixdeno.ttirec.events;

import br.com.ixdeno.ttirec.data.EmailData;
import br.com.ixdeno.ttirec.dialog.EmailTableContentProvider;

import java.util.Vector;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Classe que implementa o evento de um botão para alimentar uma lista de
 * emails.
 * 
 */
public class AddEmailButtonEvent implements SelectionListener {
	
	/**
	 * Tabela que irá conter os emails.
	 */
	private TableViewer table;
	
	/**
	 * Construtor padrão.
	 * 
	 * @param table
	 * @param emails
	 */
	public AddEmailButtonEvent(TableViewer table, Vector<EmailData> emails) {
		this.table = table;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		// Each click appends a fresh entry with the same fixed values, so repeated clicks give
		// duplicate rows.
		EmailData e = new EmailData();
		e.setName("teste");
		e.setPassword("<password>");
		e.setType("POP3");
		e.setServer("pop.mail.example");
		e.setUser("usuario");
		e.setEmpresa("Empresa Exemplo");
		
		// The cast assumes the viewer's content provider is an EmailTableContentProvider; any
		// other provider throws ClassCastException here.
		EmailTableContentProvider content = (EmailTableContentProvider) table.getContentProvider();
		// The new entry only reaches the provider's list, so refresh is needed for the table to
		// show it.
		content.getEmails().add(e);
		table.refresh();
		
	}

}
