/*
 * Shows a modal dialog that loads a configuration XML file, compares each configurable parameter
 * with the current product's cached values and lets the user apply the differences. Browse picks a
 * file and Refresh reloads the last path. Both go through importDatos, which resets the table, has
 * the Controller parse the file, then calls fillTable to build one row per configuration key with
 * an icon in the third column. Custom measure and paint listeners draw those icons from a map
 * keyed by row index. Apply hands the trimmed imported set to the Controller and sends it, while
 * Abort discards it. A single instance needs init before open.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.factories.DatoHash;
import com.selravik.tools.pamtool.factories.XmlFactoryException;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoKey;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ImportGui {
	private static ImportGui instance = null;
	private static Shell child;
	private boolean open = false;
	private Label text;
	private Table table;
	private Button btnApplyChanges;
	/**
	 * Holds the result of the last import; fillTable removes entries equal to current values, so
	 * what remains is what Apply sends. It is null before any import, while a new file loads and
	 * after Abort.
	 */
	private DatoHash importedDatos;
	/**
	 * Maps a table row index to the icon drawn in imageColumn; table rows are rebuilt from index
	 * 0, so a new import overwrites earlier entries by index.
	 */
	private HashMap<Integer, Image> imageDict = new HashMap<Integer, Image>();
	/**
	 * Last path returned by the file dialog, null if the dialog was cancelled; Refresh reuses it.
	 */
	protected String fileRoute;
	/**
	 * Index of the third column, the accepted-state column, where icons are painted.
	 */
	private static final int imageColumn = 2;
	private static Logger logger = LoggerFactory.getLogger("pamtool.view");

	public static ImportGui getInstance() {
		if (instance == null) {
			instance = new ImportGui();
		}
		return instance;
	}

	private ImportGui() {
	}

	public void init(Shell parent) {
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		child = new Shell(parent, SWT.TITLE | SWT.MIN | SWT.APPLICATION_MODAL);
		child.setText("Import config - PAMTool");
		child.setImage(SWTResourceManager.getImage(ImportGui.class, "/images/icons/premiumIcono.png"));
		child.setMinimumSize(new Point(500, 500));
		child.setSize(500, 500);
		
		Monitor primary = child.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = child.getBounds();
		// Centers the shell on the primary monitor; for example, a 1920x1080 monitor at the origin
		// and a 500x500 shell give x = 710 and y = 290.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		child.setLocation(x, y);
		
		child.setLayout(new FillLayout(SWT.HORIZONTAL));
		Composite composite = new Composite(child, SWT.NONE);
		GridLayout gl_composite = new GridLayout(3, false);
		gl_composite.marginWidth = 10;
		gl_composite.marginHeight = 10;
		composite.setLayout(gl_composite);

		text = new Label(composite, SWT.BORDER);
		text.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		text.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		text.setToolTipText(Messages.getString("ImportGui.text.toolTipText"));
		text.setText(Messages.getString("ImportGui.text.text"));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowse = new Button(composite, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				logger.debug("Button browse is pressed");
				// The table is emptied before the dialog opens; if the dialog is cancelled,
				// fileRoute becomes null and importDatos does nothing, so the table stays empty.
				if(table.getItems() != null) {									//if you import a new config file reset the table
					table.removeAll();
				}
				FileDialog dialog = new FileDialog(child, SWT.NONE);
				dialog.setFilterExtensions(new String[] { "*.xml" });
				dialog.setFilterPath(".");
				fileRoute = dialog.open();
				logger.debug("Route selected is: " + fileRoute);
				importDatos(fileRoute);
			}
		});
		GridData gd_btnBrowse = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_btnBrowse.widthHint = 80;
		btnBrowse.setLayoutData(gd_btnBrowse);
		btnBrowse.setToolTipText(Messages.getString("ImportGui.btnBrowse.toolTipText"));
		btnBrowse.setText(Messages.getString("ImportGui.btnBrowse.text"));

		Button btnRefresh = new Button(composite, SWT.NONE);
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				logger.debug("Button refresh is pressed");
				// Re-reads the same path so edits made to the file since the last load are picked
				// up; a null path is ignored.
				importDatos(fileRoute);
			}
		});
		GridData gd_btnRefresh = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnRefresh.widthHint = 60;
		btnRefresh.setLayoutData(gd_btnRefresh);
		btnRefresh.setText(Messages.getString("ImportGui.btnRefresh.text"));
		
		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Widens each measured cell by the row's icon width and makes the row at least the icon
		// height plus 2 pixels tall; the lookup relies on fillTable having stored an icon for
		// every row index.
		table.addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Rectangle rect = imageDict.get(table.indexOf((TableItem) event.item)).getBounds();
				event.width += rect.width;
				event.height = Math.max(event.height, rect.height + 2);
			}
		});
		
		table.addListener(SWT.PaintItem,new Listener(){
			@Override
			public void handleEvent(Event event) {
			// Centers the icon in the cell: the offset is columnWidth/2 - imageWidth/2. For
			// example, a 121-pixel column and a 16-pixel icon give 60 - 8 = 52, so the icon is
			// drawn at event.x + 52. If the offset is zero or less, the icon is drawn at the
			// cell's origin; the vertical offset works the same way using row height.
			if (event.index == imageColumn) {
					Image tmpImage = imageDict.get(table.indexOf((TableItem) event.item));
					int tmpWidth = 0;
					int tmpHeight = 0;
					int tmpX = 0;
					int tmpY = 0;
					tmpWidth = table.getColumn(event.index).getWidth();
					tmpHeight = ((TableItem) event.item).getBounds().height;
					tmpX = tmpImage.getBounds().width;
					tmpX = tmpWidth / 2 - tmpX / 2;
					tmpY = tmpImage.getBounds().height;
					tmpY = tmpHeight / 2 - tmpY / 2;
					
					if (tmpX <= 0) {
						tmpX = event.x;
					} else {
						tmpX += event.x;
					}
					
					if (tmpY <= 0) {
						tmpY = event.y;
					} else {
						tmpY += event.y;
					}
					event.gc.drawImage(tmpImage, tmpX, tmpY);
				}
			}
		});
		
		TableColumn tblclmnName = new TableColumn(table, SWT.LEFT);
		tblclmnName.setWidth(185);
		tblclmnName.setText(Messages.getString("ImportGui.tblclmnName.text"));

		TableColumn tblclmnValue = new TableColumn(table, SWT.CENTER);
		tblclmnValue.setWidth(164);
		tblclmnValue.setText(Messages.getString("ImportGui.tblclmnValue.text"));

		TableColumn tblclmnAccepted = new TableColumn(table, SWT.CENTER);
		tblclmnAccepted.setWidth(121);
		tblclmnAccepted.setText(Messages.getString("ImportGui.tblclmnAccepted.text"));
		// Empty filler label in the first grid column, so Apply and Abort sit in columns two and
		// three.
		new Label(composite, SWT.NONE);

		btnApplyChanges = new Button(composite, SWT.NONE);
		btnApplyChanges.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				logger.debug("btn Apply changes in import shell is pressed");
				// By now importedDatos holds only entries that differ from current values, and
				// Apply is enabled only when all of them passed checkValue.
				Controller.setConfig(importedDatos);
				Controller.sendNewConfig(false);
				open=false;
				child.close();
			}
		});
		btnApplyChanges.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnApplyChanges.setText(Messages.getString("ImportGui.btnApplyChanges.text"));
		// Stays disabled until fillTable finds at least one valid change and no invalid one.
		btnApplyChanges.setEnabled(false);

		Button btnAbort = new Button(composite, SWT.NONE);
		btnAbort.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				logger.debug("button abort in import shell is pressed");
				child.close();
				open=false;
				importedDatos = null;
			}
		});
		GridData gd_btnAbort = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnAbort.widthHint = 60;
		btnAbort.setLayoutData(gd_btnAbort);
		btnAbort.setText(Messages.getString("ImportGui.btnAbort.text"));
		
		child.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				open = false;
				logger.debug("Import shell is closed");
			}
		});
	}

	/**
	 * Ignores a null path. Otherwise it clears the table, discards the previous import, disables
	 * Apply and shows only the part after the last separator; for example, on Windows
	 * "C:\cfg\a.xml" becomes "a.xml". On any parse or read failure a message box is shown and the
	 * table stays empty with Apply disabled.
	 */
	private void importDatos(String fileRoute) {
		if (fileRoute != null) {
			table.removeAll();
			// what an earlier file imported is no longer shown, so it is no longer applied
			importedDatos = null;
			btnApplyChanges.setEnabled(false);
			text.setText(fileRoute.substring(fileRoute.lastIndexOf(File.separator) + 1));	// show only the namefile
			try {
				importedDatos = Controller.getInstance().importConfig(fileRoute,false);
				fillTable();
			} catch (ParserConfigurationException | XPathExpressionException e) {
				PrincipalGui.showErrorMessageBox("An unexpected error happened while trying to load the file, try again."
												+"\nIf the error persist contact Premium SA");
				logger.error("An unexpected error happened while trying to load the file, try again.\\nIf the error persist contact Premium SA", e);
			} catch (SAXException e) {
				// Shows the text after the first colon of the parser message; if there is no
				// colon, indexOf returns -1 and the substring starts at 0, so the whole message is
				// shown.
				String error = e.getMessage().substring(e.getMessage().indexOf(":") + 1);
				PrincipalGui.showErrorMessageBox(	"Error parsing XML configuration file. Error is: " + error);
				logger.error("Error parsing XML configuration file. Error is: ", e);
			} catch (XmlFactoryException e1) {
				logger.warn("XmlFactoryException", e1);
				PrincipalGui.showErrorMessageBox(e1.getMessage());
			} catch (IOException | URISyntaxException e) {
				PrincipalGui.showErrorMessageBox("An error happened while trying to load the file, check that the file name is correct and try again");
				logger.error("An error happened while trying to load the file, check that the file name is correct and try again", e);
			} 
		}
	}

	/**
	 * Builds one row per configuration key of the current product with the name, the imported or
	 * current value and an icon. An imported value equal to the current one gets the equal icon
	 * and is dropped from importedDatos. A differing value that passes checkValue gets a tick and
	 * is counted. One that fails gets a cross and marks the import invalid. A key absent from the
	 * file shows its current value greyed out with the equal icon.
	 */
	private void fillTable() {
		Image tickImage = SWTResourceManager.getImage(ImportGui.class, "/images/icons/greenTick.png");
		Image crossImage = SWTResourceManager.getImage(ImportGui.class, "/images/icons/redCross.png");
		Image equalImage = SWTResourceManager.getImage(ImportGui.class, "/images/icons/equal.png");
		boolean invalid = false;
		int toApplyCount = 0;
		for (DatoKey dk : Controller.getInstance().getProduct().getProdParams().getConfigKeys()) {
			DatoConfigurable dato = (DatoConfigurable) importedDatos.get(dk);
			// Assumes the product cache holds a DatoConfigurable for every configuration key,
			// since it is cast and read without a null check.
			DatoConfigurable actualDato = (DatoConfigurable) Controller.getInstance().getProduct().getCacheDatos().get(dk);
			int c = 0;
			TableItem tableItemAux = new TableItem(table, SWT.NONE);
			tableItemAux.setText(c++, actualDato.getName());

			if (dato != null) { 										//es un dato importado
				tableItemAux.setText(c++, dato.getValueAsString());
				if (actualDato.getValueAsString().equals(dato.getValueAsString())) {		//si el valor del dato es el mismo que el actual
					imageDict.put(table.indexOf(tableItemAux), equalImage);					//no hace falta importar el dato, usar el anterior si se quiere
					importedDatos.remove(dk);
				} else {
					if (dato.checkValue(dato.getValueAsString())) {
						imageDict.put(table.indexOf(tableItemAux), tickImage);
						toApplyCount++;
					} else {
						btnApplyChanges.setEnabled(false);
						invalid = true;
						imageDict.put(table.indexOf(tableItemAux), crossImage);
					}
				}
			} else {
				tableItemAux.setText(c++, actualDato.getValueAsString());
				tableItemAux.setForeground(child.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				tableItemAux.setBackground(child.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER));

				imageDict.put(table.indexOf(tableItemAux), equalImage);
			}
		}
		// For example, 3 ticks and no cross enable Apply; any cross disables it; all-equal rows
		// leave the count at 0 and keep it disabled.
		btnApplyChanges.setEnabled(!invalid && toApplyCount>0);
	}

	/**
	 * init must have run first, since child is created there; the flag stops a second open while
	 * the shell is shown.
	 */
	public void open() {
		if (!open) {
			child.open();
			logger.debug("Import shell is opened");
			open = true;
		}
	}
}
