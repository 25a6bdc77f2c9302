/*
 * Labels each Empresa as its CNPJ, a colon and its name, the form MyLazyTreeContentProvider splits
 * on the colon; other elements get the default text.
 */
package br.com.ixdeno.ttirec.datamodel;

import br.com.ixdeno.cterec.persistence.Empresa;

import org.eclipse.jface.viewers.LabelProvider;

public class EmpresaComboLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof Empresa) {
            Empresa empresa = (Empresa) element;
            return empresa.getCnpj() + ": " + empresa.getNome();
        }

        return super.getText(element);
    }
}
