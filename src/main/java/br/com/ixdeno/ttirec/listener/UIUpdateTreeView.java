/*
 * Refreshes the search widgets and the session selection for one note as a Runnable. When run, it
 * adds every company, by type, to the event's sender or receiver widget and model list. It then
 * records info as selected in ClientSession and removes it from TTIRecClient's last list. A
 * failure while filling the widgets is logged at INFO level, and the selection step still runs.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.log.MyLogger;
import br.com.ixdeno.ttirec.datamodel.MyTreeLabelProvider;
import br.com.ixdeno.ttirec.events.SearchEvent;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.util.List;
import java.util.logging.Level;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class UIUpdateTreeView implements Runnable{

	
	private XMLInfo info;
	private SearchEvent event;
	private IWorkbenchPage page;
	
	public UIUpdateTreeView(SearchEvent event, XMLInfo info, IWorkbenchPage page) {
		this.info = info;
		this.event = event;
		this.page = page;
	}

	@Override
	public void run() {
            ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
            DecoratingLabelProvider decoratedLabelProvider =
            new DecoratingLabelProvider(new MyTreeLabelProvider(),labelDecorator);
            /* pass info to UI */
            List<Empresa> emps = TTIRecClient.getInstance().getAllEmpresas();
            try {
                if(event != null){

                    // Each company is shown as "CNPJ: name", and companies of any other type are
                    // left out.
                    for (Empresa empresa : emps) {
                        if(empresa.getTipo().equals(Empresa.TIPO_EMPRESA.EMITENTE)){
                            event.getSendercnpj().add(empresa.getCnpj()+": "+empresa.getNome());
                            event.getSenders().add(empresa);
                        }else if(empresa.getTipo().equals(Empresa.TIPO_EMPRESA.DESTINATARIO)){
                            event.getReveivedcnpj().add(empresa.getCnpj()+": "+empresa.getNome()); 
                            event.getReceiveds().add(empresa);
                        }
                    }
                    /* refresh sender and receiver lists */
                    event.getSendercnpj().redraw();
                    event.getReveivedcnpj().redraw();
                }
            } catch (Exception e) {
                MyLogger.getLog().log(Level.INFO, e.getLocalizedMessage(), e);
            }

            // An entry equal to info is removed before info is added again below.
            if(ClientSession.getInstance().getSelected().contains(info)){
                System.out.println("Register deleted");
                ClientSession.getInstance().getSelected().remove(info);
            }

            ClientSession.getInstance().getSelected().add(info);

            // A note that is now in the selection is taken out of the client's last list if it is
            // there.
            if(TTIRecClient.getInstance().getLastlistxmlinfo().contains(info)){
                System.out.println("Register deleted 2 ");
                TTIRecClient.getInstance().getLastlistxmlinfo().remove(info);
            }
	}

}
