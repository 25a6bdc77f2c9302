/*
 * Shows the product fields of one TNFe.InfNFe.Det entry as a grid of labels and text boxes. The
 * constructor first builds every widget through initialize and createGroupProdutoServico, then
 * stores the det and copies its product values into the boxes with fillControls; that order
 * matters because fillControls writes into widgets that exist only after they are created.
 * Placement comes purely from creation order inside a seven-column GridLayout, where each label
 * and box takes the next cell and horizontalSpan widens a box over several cells.
 */
package br.com.ixdeno.ttirec.tela;

import br.com.ixdeno.versao200.TNFe;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DadosProdutoTela extends Composite {
	private Group groupProdutoServico = null;
	private Label labelCodigo = null;
	private Text textCodigo = null;
	private Label labelDescricao = null;
	private Text textDescricao = null;
	private Label labelEan = null;
	private Text textEan = null;
	private Label labelNcm = null;
	private Text textNcm = null;
	private Label labelExTipi = null;
	private Text textExTipi = null;
	private Button buttonPesquisar = null;
	private Label labelCfop = null;
	private Text textCfop = null;
	private Label labelGenero = null;
	private Text textGenero = null;
	private Label labelUnComercial = null;
	private Text textUnComercial = null;
	private Label labelQtdComercial = null;
	private Text textQtdComercial = null;
	private Label labelValorComercial = null;
	private Text textValorComercial = null;
	private Label labelUnTtributaria = null;
	private Text textUnTributaria = null;
	private Label labelQtdTributario = null;
	private Text textQtdTributario = null;
	private Label labelValorTributario = null;
	private Text textValorTributario = null;
	private Label labelEanTributario = null;
	private Text textEanTributario = null;
	private Label labelTotalFrete = null;
	private Text textTotalFrete = null;
	private Label labelTotalSeguro = null;
	private Text textTotalSeguro = null;
	private Label labelDesconto = null;
	private Text textDesconto = null;
	private Label labelValorBruto = null;
	private Text textValorBruto = null;
	private Label labelProdutoEspecifico = null;

	private TNFe.InfNFe.Det det;

	private Combo comboProdutoEspecifico = null;

	/**
	 * det must be non-null and carry a non-null product, since fillControls reads det.getProd()
	 * straight away; det is assigned only after initialize, so nothing in initialize may read it.
	 */
	public DadosProdutoTela(Composite parent, int style, TNFe.InfNFe.Det det) {
		super(parent, style);
		initialize();
		this.det = det;
		fillControls();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The group's GridData (780 by 250 hint) takes effect once this composite's one-column
		// GridLayout lays it out.
		createGroupProdutoServico();
		this.setSize(new org.eclipse.swt.graphics.Point(700, 450));
		this.setLayout(new GridLayout());
	}

	/**
	 * NCM, freight and insurance are checked for null and their boxes stay empty when absent; the
	 * other values go straight to Text.setText, which in SWT throws IllegalArgumentException on
	 * null, so those product values have to be present. Only these eleven boxes are written; EAN,
	 * Ex TIPI, Genero, the units, EAN Tributario and Desconto keep their empty text.
	 */
	private void fillControls() {
		this.textCodigo.setText(det.getProd().getCProd());
		this.textDescricao.setText(det.getProd().getXProd());
		if (det.getProd().getNCM() != null) {
			this.textNcm.setText(det.getProd().getNCM());
		}
		// Quantities and unit values are shown as the strings the det holds, with no number
		// formatting.
		this.textQtdComercial.setText(det.getProd().getQCom());
		this.textQtdTributario.setText(det.getProd().getQTrib());
		if (det.getProd().getVFrete() != null) {
			this.textTotalFrete.setText(det.getProd().getVFrete());
		}
		if (det.getProd().getVSeg() != null) {
			this.textTotalSeguro.setText(det.getProd().getVSeg());
		}
		this.textCfop.setText(det.getProd().getCFOP());

		this.textValorComercial.setText(det.getProd().getVUnCom());
		this.textValorTributario.setText(det.getProd().getVUnTrib());
		this.textValorBruto.setText(det.getProd().getVProd());
	}

	/**
	 * This method initializes groupProdutoServico
	 * 
	 */
	private void createGroupProdutoServico() {
		// The GridData objects are built first and attached as each widget is created; each
		// control needs its own instance, since a GridLayout must not share one GridData among
		// several controls.
		GridData gridData29 = new GridData();
		gridData29.widthHint = 160;
		gridData29.horizontalSpan = 6;
		GridData gridData28 = new GridData();
		gridData28.widthHint = 160;
		gridData28.horizontalSpan = 6;
		GridData gridData25 = new GridData();
		gridData25.widthHint = 150;
		GridData gridData23 = new GridData();
		gridData23.widthHint = 160;
		GridData gridData15 = new GridData();
		gridData15.widthHint = 160;
		GridData gridData13 = new GridData();
		gridData13.horizontalSpan = 2;
		gridData13.widthHint = 120;
		GridData gridData11 = new org.eclipse.swt.layout.GridData();
		gridData11.horizontalAlignment = GridData.END;
		GridData gridData9 = new org.eclipse.swt.layout.GridData();
		gridData9.horizontalAlignment = GridData.END;
		GridData gridData8 = new org.eclipse.swt.layout.GridData();
		gridData8.horizontalIndent = 1;
		gridData8.widthHint = 120;
		gridData8.horizontalSpan = 2;
		GridData gridData7 = new org.eclipse.swt.layout.GridData();
		gridData7.horizontalAlignment = GridData.CENTER;
		GridData gridData6 = new org.eclipse.swt.layout.GridData();
		gridData6.widthHint = 130;
		GridData gridData5 = new org.eclipse.swt.layout.GridData();
		gridData5.widthHint = 130;
		GridData gridData2 = new org.eclipse.swt.layout.GridData();
		gridData2.horizontalSpan = 6;
		gridData2.widthHint = 350;
		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		gridData1.widthHint = 130;
		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.widthHint = 120;
		gridData.horizontalSpan = 2;
		GridData gridData41 = new GridData();
		gridData41.widthHint = 160;
		gridData41.horizontalSpan = 4;
		GridData groupProdutoServicogridData10 = new GridData();
		groupProdutoServicogridData10.widthHint = 160;
		GridData groupProdutoServicogridData4 = new GridData();
		groupProdutoServicogridData4.horizontalSpan = 2;
		groupProdutoServicogridData4.widthHint = 120;
		GridData groupProdutoServicogridData3 = new GridData();
		groupProdutoServicogridData3.widthHint = 130;
		GridData groupProdutoServicogridData14 = new GridData();
		groupProdutoServicogridData14.horizontalSpan = 3;
		groupProdutoServicogridData14.widthHint = 300;
		GridData groupProdutoServicogridData = new GridData();
		groupProdutoServicogridData.widthHint = 160;
		GridLayout groupProdutoServicogridLayout = new GridLayout();
		// Seven columns, and every row below adds up to seven cells, e.g. row one is the Codigo
		// label, its box, the Descricao label, its box spanning three, and the search button:
		// 1+1+1+3+1 = 7.
		groupProdutoServicogridLayout.numColumns = 7;
		GridData groupProdutoServicogridData17 = new GridData();
		groupProdutoServicogridData17.widthHint = 780;
		groupProdutoServicogridData17.heightHint = 250;
		groupProdutoServico = new Group(this, SWT.NONE);
		groupProdutoServico.setText("Produtos e Servi\u00e7os");
		groupProdutoServico.setLayout(groupProdutoServicogridLayout);
		groupProdutoServico.setLayoutData(groupProdutoServicogridData17);
		labelCodigo = new Label(groupProdutoServico, SWT.NONE);
		labelCodigo.setText("Codigo");
		textCodigo = new Text(groupProdutoServico, SWT.BORDER);
		textCodigo.setLayoutData(groupProdutoServicogridData);
		labelDescricao = new Label(groupProdutoServico, SWT.NONE);
		labelDescricao.setText("Descri\u00e7\u00e3o");
		textDescricao = new Text(groupProdutoServico, SWT.BORDER);
		textDescricao.setLayoutData(groupProdutoServicogridData14);
		buttonPesquisar = new Button(groupProdutoServico, SWT.NONE);
		buttonPesquisar.setText("Pesquisar");
		buttonPesquisar.setLayoutData(gridData7);
		// Hidden, but without GridData.exclude it still holds the seventh cell of row one, so the
		// EAN label starts row two.
		buttonPesquisar.setVisible(false);
		// Row two: EAN, NCM and Ex TIPI pairs, with the Ex TIPI label right-aligned and its box
		// spanning two cells, 1+1+1+1+1+2 = 7.
		labelEan = new Label(groupProdutoServico, SWT.NONE);
		labelEan.setText("EAN  ");
		textEan = new Text(groupProdutoServico, SWT.BORDER);
		textEan.setLayoutData(groupProdutoServicogridData10);
		labelNcm = new Label(groupProdutoServico, SWT.NONE);
		labelNcm.setText("NCM  ");
		textNcm = new Text(groupProdutoServico, SWT.BORDER);
		textNcm.setLayoutData(groupProdutoServicogridData3);
		labelExTipi = new Label(groupProdutoServico, SWT.NONE);
		labelExTipi.setText("Ex TIPI");
		labelExTipi.setLayoutData(gridData11);
		textExTipi = new Text(groupProdutoServico, SWT.BORDER);
		textExTipi.setLayoutData(groupProdutoServicogridData4);
		labelCfop = new Label(groupProdutoServico, SWT.NONE);
		labelCfop.setText("CFOP ");
		// Must run here so that the CFOP field comes straight after its label in the grid order.
		createTextCfop();
		// Row three: the CFOP pair plus Genero, whose box spans four cells to close the row
		// (1+1+1+4).
		labelGenero = new org.eclipse.swt.widgets.Label(groupProdutoServico,
				SWT.NONE);
		labelGenero.setText("G\u00eanero ");
		textGenero = new org.eclipse.swt.widgets.Text(groupProdutoServico,
				SWT.BORDER);
		textGenero.setLayoutData(gridData41);
		// Rows four and five mirror each other: commercial and taxable unit, quantity and unit
		// value, each closed by a value box spanning two cells.
		labelUnComercial = new Label(groupProdutoServico, SWT.NONE);
		labelUnComercial.setText("*Un.Comercial");
		textUnComercial = new Text(groupProdutoServico, SWT.BORDER);
		textUnComercial.setLayoutData(gridData15);
		labelQtdComercial = new Label(groupProdutoServico, SWT.NONE);
		labelQtdComercial.setText("Qtd.Comercial");
		textQtdComercial = new Text(groupProdutoServico, SWT.BORDER);
		textQtdComercial.setLayoutData(gridData1);
		labelValorComercial = new Label(groupProdutoServico, SWT.NONE);
		labelValorComercial.setText("* Valor  Unit.Comercial");
		textValorComercial = new Text(groupProdutoServico, SWT.BORDER);
		textValorComercial.setLayoutData(gridData);
		labelUnTtributaria = new Label(groupProdutoServico, SWT.NONE);
		labelUnTtributaria.setText("*Un.Tributario");
		textUnTributaria = new Text(groupProdutoServico, SWT.BORDER);
		textUnTributaria.setLayoutData(gridData23);
		labelQtdTributario = new Label(groupProdutoServico, SWT.NONE);
		labelQtdTributario.setText("Qtd.Tributario");
		textQtdTributario = new Text(groupProdutoServico, SWT.BORDER);
		textQtdTributario.setLayoutData(gridData6);
		labelValorTributario = new Label(groupProdutoServico, SWT.NONE);
		labelValorTributario.setText("Valor Unit.Tributario");
		textValorTributario = new Text(groupProdutoServico, SWT.BORDER);
		textValorTributario.setLayoutData(gridData13);
		// The EAN Tributario box spans six cells, so it fills a row alone with its label.
		labelEanTributario = new Label(groupProdutoServico, SWT.NONE);
		labelEanTributario.setText("EAN Tributario");
		textEanTributario = new Text(groupProdutoServico, SWT.BORDER);
		textEanTributario.setLayoutData(gridData2);
		// Row seven: freight, insurance and discount pairs; the discount label is right-aligned
		// and its box spans two cells.
		labelTotalFrete = new Label(groupProdutoServico, SWT.NONE);
		labelTotalFrete.setText("Total Frete");
		textTotalFrete = new Text(groupProdutoServico, SWT.BORDER);
		textTotalFrete.setLayoutData(gridData25);
		labelTotalSeguro = new Label(groupProdutoServico, SWT.NONE);
		labelTotalSeguro.setText("Total Seguro");
		textTotalSeguro = new Text(groupProdutoServico, SWT.BORDER);
		textTotalSeguro.setLayoutData(gridData5);
		labelDesconto = new Label(groupProdutoServico, SWT.NONE);
		labelDesconto.setText("Desconto");
		labelDesconto.setLayoutData(gridData9);
		textDesconto = new Text(groupProdutoServico, SWT.BORDER);
		textDesconto.setLayoutData(gridData8);
		// The gross-value box also spans six cells, so the Produto Especifico label after it
		// starts a new row.
		labelValorBruto = new Label(groupProdutoServico, SWT.NONE);
		labelValorBruto.setText("*Valor Total.Bruto");
		textValorBruto = new Text(groupProdutoServico, SWT.BORDER);
		textValorBruto.setLayoutData(gridData28);
		labelProdutoEspecifico = new Label(groupProdutoServico, SWT.NONE);
		labelProdutoEspecifico.setText("Produto Especifico");
	}

	private void createTextCfop() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 140;
		// Created as a child of groupProdutoServico, so that field must already exist when this
		// runs.
		textCfop = new Text(groupProdutoServico, SWT.BORDER);
		textCfop.setLayoutData(gridData4);
	}

	/**
	 * This method initializes comboProdutoEspecifico
	 * 
	 */
	private void createComboProdutoEspecifico() {
		GridData gridData42 = new GridData();
		gridData42.widthHint = 145;
		comboProdutoEspecifico = new Combo(groupProdutoServico, SWT.NONE);
		comboProdutoEspecifico.setLayoutData(gridData42);
	}

	/**
	 * Overrides Control.getSize to report a fixed 600 by 600 whatever bounds setSize or a layout
	 * gave the panel, so code asking this composite for its size gets these numbers, not the 700
	 * by 450 set in initialize.
	 */
	public Point getSize() {
		return new Point(600, 600);
	}
}
