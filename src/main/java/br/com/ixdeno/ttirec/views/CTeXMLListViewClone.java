/*
 * Builds an Eclipse view that lists CT-e records in a virtual, lazily filled table, topped by
 * filters for the recipient, remetente and transport companies, status, series, number range and
 * date. A search runs as a background user job that is handed the display and this view. One job
 * starts when the controls are built, and another starts on each press of "Procurar"; the public
 * getters expose the filter widgets to whoever holds the view. Live CT-e records arrive through
 * processNotify(XMLInfo), which is registered as the session listener's CTE callback at the end of
 * createPartControl and replaced by CallbackNotify.NONE in dispose. Right-clicking a row offers to
 * reprocess the selected rows, and double-clicking opens a detail view for rows that have XML.
 */
package br.com.ixdeno.ttirec.views;

import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.sefaz.remote.events.TTIEvent;
import br.com.ixdeno.sefaz.util.KeyXmlManager;
import br.com.ixdeno.ttirec.datamodel.CTeTableContentLazyProvider;
import br.com.ixdeno.ttirec.datamodel.MessageDetail;
import br.com.ixdeno.ttirec.datamodel.TableLabelProvider;
import br.com.ixdeno.ttirec.dialog.BuscaEmpressas;
import br.com.ixdeno.ttirec.listener.CallbackNotify;
import br.com.ixdeno.ttirec.listener.TTIRecClient;
import br.com.ixdeno.ttirec.session.ClientSession;
import br.com.ixdeno.ttirec.ttiuirap.jobs.TTIJobFactory;
import br.com.ixdeno.ttirec.ttiuirap.jobs.impl.SearchCTeJobDelegator;
import br.com.ixdeno.ttirec.util.ComboSelectionPosition;
import br.com.ixdeno.ttirec.util.MenuDisposeOnHide;
import br.com.ixdeno.ttirec.util.LoadImagens;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class CTeXMLListViewClone extends ViewPart implements CallbackNotify {

    public static String ID = CTeXMLListViewClone.class.getCanonicalName();
    private TableViewer tableviewer;

    private List<XMLInfo> infos = ClientSession.getInstance().getSelected();

    private DateTime dateIni;
    private DateTime dateFim;

    private Text numero;
    private Text serie;
    private Button checkinterval;
    private Button checktoday;

    /**
     * The view never assigns cnpjemit or cnpjdest itself; they change only through setCnpjemit and
     * setCnpjdest.
     */
    private String cnpjemit;
    private String cnpjdest;
    private ComboViewer sendercnpj;
    private ComboViewer recipientcnpj;
    private ComboViewer remcnpj;
    private TTIRecClient client = TTIRecClient.getInstance();
    private Combo status;
    private Composite composite;
    private Text textserie;
    private Text textnuminicial;
    private Text textnumfinal;

    @Override
    public void createPartControl(Composite parent) {

        // A single column stacks the company group, the date group and the table from top to
        // bottom.
        GridLayout parentgl = new GridLayout(1, false);
        parent.setLayout(parentgl);

        final TableLabelProvider labelProvider = new TableLabelProvider();

        // The width hint of 160 is only a preferred size, because the combo also fills its cell
        // and takes extra horizontal space.
        GridData sizecnpjcombo = new GridData();
        sizecnpjcombo.widthHint = 160;
        sizecnpjcombo.horizontalAlignment = GridData.FILL;
        sizecnpjcombo.grabExcessHorizontalSpace = true;

        Group cnpjgroup = new Group(parent, SWT.None);
        cnpjgroup.setText("CNPJ");
        // Ten controls are created in this group, so eleven columns keep them all on one row.
        GridLayout glcnpj = new GridLayout(11, false);
        cnpjgroup.setLayout(glcnpj);

        GridData gdcnpj = new GridData();
        gdcnpj.horizontalAlignment = GridData.FILL;
        gdcnpj.grabExcessHorizontalSpace = true;
        cnpjgroup.setLayoutData(gdcnpj);

        GridData gdlabel = new GridData();
        gdlabel.widthHint = 100;
        gdlabel.heightHint = 15;
        gdlabel.verticalAlignment = GridData.CENTER;

        final Label labeldest = new Label(cnpjgroup, SWT.None);
        labeldest.setText("Empresa Receptora");

        // Read-only, so a company can only be chosen from the list; the button beside it adds new
        // ones through a search dialog.
        recipientcnpj = new ComboViewer(cnpjgroup, SWT.READ_ONLY);
        recipientcnpj.getCombo().setLayoutData(sizecnpjcombo);
        new ComboSelectionPosition(recipientcnpj.getCombo());
        final Button lastrecipient = new Button(cnpjgroup, SWT.BORDER);
        lastrecipient.setImage(LoadImagens.loadImage("Add.png"));
        lastrecipient.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog blocks until it closes, so getEmpresas is read only after the user is
                // done; only the first chosen company is used.
                BuscaEmpressas dialoglist = new BuscaEmpressas(getSite().getShell(), new ArrayList<>(), Empresa.TIPO_EMPRESA.DESTINATARIO);

                dialoglist.setBlockOnOpen(true);

                dialoglist.open();
                Vector<Empresa> listempresasel = dialoglist.getEmpresas();
                if (listempresasel != null && (!listempresasel.isEmpty())) {

                    Empresa empresasel = listempresasel.get(0);
                    // The company is recorded under a per-user key made of the user id plus "dest"
                    // (for example, user id 7 gives "7dest"), and the combo list is then reread
                    // from that same key.
                    TTIRecClient.getInstance().registerEmpresaLRU(ClientSession.getInstance().getUser().getId() + "dest", empresasel);
                    List<Empresa> empresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId() + "dest");
                    Empresa todos = new Empresa();
                    todos.setCnpj("");
                    todos.setNome("Todos");
                    empresas.add(0, todos);
                    // Clears the raw combo items, including the plain string added earlier, before
                    // the viewer repopulates from the new list.
                    recipientcnpj.getCombo().removeAll();
                    recipientcnpj.setInput(empresas);
                    recipientcnpj.refresh();
                    // JFace matches the selection against the new input by equality, so the chosen
                    // company is selected only if the reread list holds an equal Empresa.
                    StructuredSelection selection = new StructuredSelection(empresasel);
                    recipientcnpj.setSelection(selection);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // SWT layout data may not be shared between controls, so each combo gets its own GridData
        // even when the values match.
        GridData sizecnpjcombo2 = new GridData();
        sizecnpjcombo2.widthHint = 160;
        sizecnpjcombo2.horizontalAlignment = GridData.FILL;
        sizecnpjcombo2.grabExcessHorizontalSpace = true;        

        Label labelrem = new Label(cnpjgroup, SWT.None);
        labelrem.setText("Empresa Remetente");

        remcnpj = new ComboViewer(cnpjgroup, SWT.READ_ONLY);
        remcnpj.getCombo().setLayoutData(sizecnpjcombo2);

        Label labeltransp = new Label(cnpjgroup, SWT.None);
        labeltransp.setText("Empresa Transportadora");

        sendercnpj = new ComboViewer(cnpjgroup, SWT.READ_ONLY);
        new ComboSelectionPosition(sendercnpj.getCombo());
        final Button lastsender = new Button(cnpjgroup, SWT.BORDER);
        lastsender.setImage(LoadImagens.loadImage("Add.png"));
        lastsender.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same flow as the recipient button, but with the EMITENTE type and the per-user
                // "emit" key, and it fills sendercnpj.
                BuscaEmpressas dialoglist = new BuscaEmpressas(getSite().getShell(), new ArrayList<>(), Empresa.TIPO_EMPRESA.EMITENTE);
                dialoglist.setBlockOnOpen(true);
                dialoglist.open();
                Vector<Empresa> listempresasel = dialoglist.getEmpresas();
                if (listempresasel != null && (!listempresasel.isEmpty())) {
                    System.out.println("results:" + listempresasel.toString());
                    
                    Empresa empresasel = listempresasel.get(0);
                    TTIRecClient.getInstance().registerEmpresaLRU(ClientSession.getInstance().getUser().getId() + "emit", empresasel);
                    List<Empresa> empresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId() + "emit");
                    Empresa todos = new Empresa();
                    todos.setCnpj("");
                    todos.setNome("Todos");
                    empresas.add(0, todos);
                    sendercnpj.getCombo().removeAll();
                    sendercnpj.setInput(empresas);
                    sendercnpj.refresh();
                    StructuredSelection selection = new StructuredSelection(empresasel);
                    sendercnpj.setSelection(selection);
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Unlike the other two combos, this one has no width hint and is sized only by fill and
        // grab.
        GridData sizecnpjcombo3 = new GridData();
        sizecnpjcombo3.horizontalAlignment = GridData.FILL;
        sizecnpjcombo3.grabExcessHorizontalSpace = true;
        sendercnpj.getCombo().setLayoutData(sizecnpjcombo3);

        Label statuslabel = new Label(cnpjgroup, SWT.NONE);
        statuslabel.setText("Status");
        status = new Combo(cnpjgroup, SWT.BORDER | SWT.READ_ONLY);
        status.add("Todos");
        status.add("Recebidos");
        status.add("Nao Validados");
        status.add("Nao Validados Sem XML");
        status.add("Cancelados");
        status.add("Cancelados Sem XML");
        status.add("Validados");
        status.add("Validados Sem XML");

        status.select(0);
        GridData gdstatus = new GridData();
        gdstatus.widthHint = 80;
        status.setLayoutData(gdstatus);

        Group query = new Group(parent, SWT.None);
        // Ten columns match the ten controls added to this group below, including the two empty
        // filler labels, so they share one row.
        GridLayout grid = new GridLayout(10, false);
        query.setLayout(grid);
        query.setText("Data");
        GridData gdquery = new GridData();
        gdquery.horizontalAlignment = GridData.FILL;
        gdquery.grabExcessHorizontalSpace = true;
        query.setLayoutData(gdquery);

        //valor todos no combo do recebedor
        recipientcnpj.add("Todos");
        // The recipient list comes from the per-user "dest" key, the same one the Add button
        // updates.
        List<Empresa> allempresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId() + "dest");
        Empresa todos2 = new Empresa();
        todos2.setCnpj("");
        todos2.setNome("Todos");
        allempresas.add(0, todos2);
        recipientcnpj.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof Empresa) {
                    Empresa empresa = (Empresa) element;
                    if ("Todos".equals(empresa.getNome())) {
                        return "Todos";
                    } else {
                        return empresa.getCnpj() + ": " + empresa.getNome();
                    }
                }
                return element.toString();
            }
        });
        recipientcnpj.setContentProvider(new ArrayContentProvider());
        recipientcnpj.setInput(allempresas);
        recipientcnpj.getCombo().select(0);

        recipientcnpj.getCombo().select(0);
        //valor todos no combo do emissor
        List<Empresa> empresas = TTIRecClient.getInstance().empresasLFU(ClientSession.getInstance().getUser().getId() + "emit");
        Empresa todos1 = new Empresa();
        todos1.setCnpj("");
        todos1.setNome("Todos");
        empresas.add(0, todos1);
        sendercnpj.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof Empresa) {
                    Empresa empresa = (Empresa) element;
                    if ("Todos".equals(empresa.getNome())) {
                        return "Todos";
                    } else {
                        return empresa.getCnpj() + ": " + empresa.getNome();
                    }
                }
                return element.toString();
            }
        });
        sendercnpj.setContentProvider(new ArrayContentProvider());
        sendercnpj.setInput(empresas);
        sendercnpj.getCombo().select(0);

        //valor todos no combo do remetente
        List<Empresa> rememp = TTIRecClient.getInstance().getAllRem();
        Empresa todos = new Empresa();
        todos.setCnpj("");
        todos.setNome("Todos");
        rememp.add(0, todos);
        remcnpj.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof Empresa) {
                    Empresa empresa = (Empresa) element;
                    if ("Todos".equals(empresa.getNome())) {
                        return "Todos";
                    } else {
                        return empresa.getCnpj() + ": " + empresa.getNome();
                    }
                }
                return element.toString();
            }
        });
        remcnpj.setContentProvider(new ArrayContentProvider());
        remcnpj.setInput(rememp);
        remcnpj.getCombo().select(0);

        // serie and number range filters
        composite = new Composite(query, SWT.NONE);
        composite.setLayout(new GridLayout(6, false));

        Label lblSerie = new Label(composite, SWT.NONE);
        lblSerie.setText("Serie");

        textserie = new Text(composite, SWT.BORDER);
        GridData gd_textserie = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_textserie.widthHint = 50;
        textserie.setLayoutData(gd_textserie);
        // The series takes at most 3 characters, and each number field below takes at most 9;
        // nothing here checks that the text is numeric.
        textserie.setTextLimit(3);

        Label label = new Label(composite, SWT.NONE);
        label.setText("Numero Inicial");

        textnuminicial = new Text(composite, SWT.BORDER);
        GridData gd_textnuminicial = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_textnuminicial.widthHint = 80;
        textnuminicial.setLayoutData(gd_textnuminicial);
        textnuminicial.setTextLimit(9);

        Label label_1 = new Label(composite, SWT.NONE);
        label_1.setText("Numero Final");

        textnumfinal = new Text(composite, SWT.BORDER);
        GridData gd_textnumfinal = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_textnumfinal.widthHint = 80;
        textnumfinal.setLayoutData(gd_textnumfinal);
        textnumfinal.setTextLimit(9);

        // Both radio buttons share the parent "query", so SWT makes them exclusive; "Hoje" starts
        // selected.
        checktoday = new Button(query, SWT.RADIO);
        checktoday.setText("Hoje");
        checktoday.setSelection(true);

        checkinterval = new Button(query, SWT.RADIO);
        checkinterval.setText("Periodo");

        Label labeldataini = new Label(query, SWT.None);
        labeldataini.setText("Data de Inicio");

        // A DateTime starts at the current date, so both ends of the period default to today.
        dateIni = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);

        Label labeldatafim = new Label(query, SWT.None);
        labeldatafim.setText("Data de Fim");

        dateFim = new DateTime(query, SWT.BORDER | SWT.DROP_DOWN);
        Button button = new Button(query, SWT.BORDER);
        button.setText("Procurar");

        new Label(query, SWT.None);
        new Label(query, SWT.None);

        button.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Unlike the search started at the end of createPartControl, this job gets false
                // as its third constructor argument.
                TTIJobFactory.executeUserJob("Consulta CT-e", new SearchCTeJobDelegator(getSite().getShell().getDisplay(), CTeXMLListViewClone.this, false), false);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });

        // SWT.VIRTUAL with a lazy content provider creates rows on demand, so the row count must
        // be set explicitly with setItemCount here and after each change in processNotify.
        tableviewer = new TableViewer(parent, SWT.VIRTUAL | SWT.BORDER);
        // The provider starts with an empty list of its own; processNotify edits that list through
        // getInfos.
        final CTeTableContentLazyProvider provider = new CTeTableContentLazyProvider(new ArrayList<XMLInfo>(), tableviewer);
        tableviewer.setContentProvider(provider);
        tableviewer.setLabelProvider(labelProvider);

        Table table = tableviewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        GridData gd = new GridData();
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;

        table.setLayoutData(gd);

        // The label provider builds the table columns and returns the property names the viewer
        // uses for them.
        tableviewer.setColumnProperties(labelProvider.initColumnProp(table));
        tableviewer.setItemCount(0);
        // The view itself is passed as input; the rows come from the provider's own list.
        tableviewer.setInput(this);
        tableviewer.getTable().addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }

            @Override
            public void mouseDown(MouseEvent e) {
            }

            @Override
            public void mouseUp(MouseEvent e) {
                // Button 3 is the right mouse button. A new popup menu is built on every release
                // and released once it closes, after the chosen entry has run.
                if (e.button == 3) {
                    System.out.println("criar menu");
                    Menu menu = new Menu(tableviewer.getTable().getShell(), SWT.POP_UP);
                    menu.addListener(SWT.Hide, new MenuDisposeOnHide());
                    MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText("Reprocessar CT-e");
                    item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_SYNCED));

                    item.addListener(SWT.Selection, new Listener() {
                        @Override
                        public void handleEvent(Event e) {
                            // Each selected row's record id is sent for reprocessing one call at a
                            // time, and then one confirmation is shown whatever the count, even
                            // with no row selected.
                            TableItem[] selecteditens = tableviewer.getTable().getSelection();
                            for (TableItem item : selecteditens) {
                                XMLInfo info = (XMLInfo) item.getData();
                                TTIRecClient.getInstance().reprocess(info.getId());
                            }
                            MessageDialog.openInformation(null, "Consulta CT-e", "Reprocessamento da nota enviado");
                        }
                    });

                    // The popup is placed at the click, turned from table into display coordinates.
                    menu.setLocation(tableviewer.getTable().toDisplay(e.x, e.y));
                    menu.setVisible(true);

                }
            }
        });

        tableviewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Only the first selected record is opened.
                StructuredSelection struct = (StructuredSelection) event.getSelection();

                XMLInfo info = (XMLInfo) struct.getFirstElement();
                // The three "SEMXML" states mark records that have no XML, so nothing can be shown
                // and an error is reported.
                if (info.getEstado().equals(XMLInfo.ESTADO_XML.VALIDADA_SEMXML) || info.getEstado().equals(XMLInfo.ESTADO_XML.CANCELADA_SEMXML) || info.getEstado().equals(XMLInfo.ESTADO_XML.NAO_VALIDADA_SEMXML)) {
                    MessageDialog.openError(getSite().getShell(), "Detalhes CT-e", "Este CT-e n\u00e3o possui XML para visualizar");
                } else {
                    // The title is built from the series and number that KeyXmlManager derives
                    // from the record id, in the form "CT-e <serie> - <numero>".
                    KeyXmlManager key = new KeyXmlManager(info.getId());
                    MessageDetail c = new MessageDetail("CT-e " + key.getSerie() + " - " + key.getNumeroNota(), info.getId(), "leaf");
                    // The detail and the selected record are stored in the session before
                    // showView, so they are already set when the detail view opens.
                    ClientSession.getInstance().setDetail(c);
                    ClientSession.getInstance().setInfoselect(info);
                    IWorkbenchPage page;
                    try {
                        page = getSite().getPage();

                        // The CT-e id serves as the secondary view id, so each CT-e gets its own
                        // detail view instance, while opening the same id again reactivates it.
                        page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                        page.showView(CTeDetailView.ID, info.getId(), IWorkbenchPage.VIEW_ACTIVATE);
                    } catch (PartInitException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The first search runs as soon as the controls exist, with true as the third constructor
        // argument.
        TTIJobFactory.executeUserJob("Consulta CT-e", new SearchCTeJobDelegator(getSite().getShell().getDisplay(), this, true), false);
        // From here on, CT-e notifications for the session come to processNotify(XMLInfo) until
        // dispose swaps the callback.
        ClientSession.getInstance().getListener().registerCallback(XMLInfo.XML_TYPE.CTE.toString(), this);

    }

    @Override
    public void processNotify(final XMLInfo info) throws Exception {
        // Skips the update when the display is already gone; widgets may be touched only on the UI
        // thread, so the change is queued with asyncExec.
        if (!getSite().getShell().getDisplay().isDisposed()) {
            System.out.println("Treating :" + info.getId());
            getSite().getShell().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    CTeTableContentLazyProvider content = (CTeTableContentLazyProvider) tableviewer.getContentProvider();
                    // An equal record already in the list is removed before adding, so an update
                    // moves it to the end: for [A, B, C], a notification for B gives [A, C, B].
                    if (content.getInfos().contains(info)) {
                        content.getInfos().remove(info);
                    }

                    content.getInfos().add(info);
                    // In a virtual table the new size must be set before refresh, or an added
                    // record would have no row.
                    tableviewer.setItemCount(content.getInfos().size());
                    tableviewer.refresh();
                }
            });
        }
    }

    /**
     * A closed list takes no more CT-e pushes: its callback is replaced by one that does nothing.
     */
    @Override
    public void dispose() {
        ClientSession.getInstance().getListener().registerCallback(XMLInfo.XML_TYPE.CTE.toString(), CallbackNotify.NONE);
        super.dispose();
    }

    /**
     * Event notifications are ignored by this view.
     */
    @Override
    public void processNotify(TTIEvent event) throws Exception {

    }

    /**
     * Client log notifications are ignored by this view.
     */
    @Override
    public void processNotify(OpClientLog log) throws Exception {

    }

    /**
     * @return the tableviewer
     */
    public TableViewer getTableviewer() {
        return tableviewer;
    }

    @Override
    public void setFocus() {

        // Focus goes to the recipient combo, the first filter in the view.
        recipientcnpj.getCombo().setFocus();

    }

    public void restart() {
    }

    /**
     * @return the dateIni
     */
    public DateTime getDateIni() {
        return dateIni;
    }

    /**
     * @return the dateFim
     */
    public DateTime getDateFim() {
        return dateFim;
    }

    public Button getCheckinterval() {
        return checkinterval;
    }

    public Button getChecktoday() {
        return checktoday;
    }

    public String getCnpjemit() {
        return cnpjemit;
    }

    public void setCnpjemit(String cnpjemit) {
        this.cnpjemit = cnpjemit;
    }

    public String getCnpjdest() {
        return cnpjdest;
    }

    public void setCnpjdest(String cnpjdest) {
        this.cnpjdest = cnpjdest;
    }

    /**
     * Returns the raw Combo and not the viewer, unlike getRecipientcnpj and getRemcnpj.
     */
    public Combo getSendercnpj() {
        return sendercnpj.getCombo();
    }

    public ComboViewer getRecipientcnpj() {
        return recipientcnpj;
    }

    public ComboViewer getRemcnpj() {
        return remcnpj;
    }

    public Combo getStatus() {
        return status;
    }

    /**
     * Returns the series input, textserie.
     */
    public Text getSerie() {
        return textserie;
    }

    /**
     * @return the textnuminicial
     */
    public Text getTextnuminicial() {
        return textnuminicial;
    }

    /**
     * @return the textnumfinal
     */
    public Text getTextnumfinal() {
        return textnumfinal;
    }

}
