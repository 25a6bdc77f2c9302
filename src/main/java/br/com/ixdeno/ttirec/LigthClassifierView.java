/*
 * A view part with no widgets: both overrides are empty.
 */
package br.com.ixdeno.ttirec;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class LigthClassifierView extends ViewPart
{

    @Override
    public void createPartControl(Composite parent)
    {

    }

    @Override
    public void setFocus()
    {

    }
}
