package br.com.ixdeno.ttirec;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action bound to the "open message" command: shows a message dialog.
 */
public class MessagePopupAction extends Action {

	private final IWorkbenchWindow window;

	public MessagePopupAction(String text, IWorkbenchWindow window) {
		super(text);
		this.window = window;
		setId(ICommandIds.CMD_OPEN_MESSAGE);
		// The command id lets the key binding of the command reach this action once it is
		// registered.
		setActionDefinitionId(ICommandIds.CMD_OPEN_MESSAGE);
	}

	@Override
	public void run() {
		MessageDialog.openInformation(window.getShell(), "Mensagem", "Abrir mensagem");
	}
}
