package com.selravik.tools.pamtool.view;

import com.fazecast.jSerialComm.SerialPort;
import com.selravik.common.updater.UpdaterFileException;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.tools.pamtool.Config;
import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.controller.AppState;
import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.controller.LogToFileController;
import com.selravik.tools.pamtool.controller.PAMConfiguration;
import com.selravik.tools.pamtool.factories.DatoFactory;
import com.selravik.tools.pamtool.factories.ProductFactory;
import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoConfigurableEnum;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.DatoMonitor;
import com.selravik.tools.pamtool.model.EnumPair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives appState, errorMessage and logMessage changes through propertyChange. One instance
 * builds the window, but after construction all widgets, maps and the controller reference sit in
 * static fields shared by every static method here.
 */
public class PrincipalGui implements PropertyChangeListener {

    public static enum GuiState {
        UPD_FAILED, INIT_FAILED, STOP, START, UPDATING
    }

    /**
     * Preference store built in the constructor from Config.prefs. It must exist before initShell
     * runs, because refreshCommPorts and loadLastConfig read it while the first tab is being
     * built.
     */
    private static PAMConfiguration properties;

    /**
     * The only serial speed listed at start; setComboSpeed may append further speeds later.
     */
    private static final String baudRate = "115200"; //$NON-NLS-1$
    /**
     * Labels for the CAN speed combo. Only the selected index is persisted under CANSPEEDINDEX, so
     * reordering or inserting entries here changes what a previously saved index selects.
     */
    private static final String[] canSpeed = { "10 kbps", "20 kbps", "50 kbps", "100 kbps", "125 kbps", "250 kbps", //$NON-NLS-1$
            "500 kbps", "800 kbps", "1000 kbps" }; //$NON-NLS-1$

    private String version;
    private boolean logTab;
    /**
     * Static copy of the devTab flag; when false, both the developer tab and the calibration tab
     * are disposed right after being built.
     */
    private static boolean developVer;
    private String logMessage;
    protected static boolean logging = false;

    // variables declaration
    static Logger logger = LoggerFactory.getLogger("pamtool.view");
    static Controller controller;
    private static Shell shell;
    private static CommandsGui sShell;
    private static Display display;
    /**
     * General-tab cells keyed by Dato key. loadGeneralMonitor fills it, refreshGeneralTabValues
     * reads it, and defaultDraw disposes every item for the current product's general keys.
     */
    private static HashMap<DatoKey, PersonalizedItem> pIHash;
    /**
     * Info-tab spec rows keyed by Dato key; replaced with a new map on each loadSpecsTab call and
     * disposed item by item in defaultDraw.
     */
    private static HashMap<DatoKey, SpecItem> specItems;
    /**
     * Port list kept index-aligned with the items of comboCom, so a combo selection index is also
     * a valid index into this list.
     */
    static ArrayList<ComPort> comPorts;
    /**
     * Last state received through propertyChange. The close listener and the tab listener read it
     * to decide whether closing or polling is allowed, and stateChanged switches on it.
     */
    private static AppState appState;
    private static String errorMessage;
    private static TabFolder tabFolder;
    private static Composite compositeRefresh;
    private static GridData gd_composite_MonitorSup;
    private static Label lblProductName;
    private static Label lblProductimageLogo;
    private static Label lblProductimageProduct;
    static Button btnStart;
    private static Button btnStop;
    static Combo comboCom;
    private static Combo comboSpeed;
    static Button btnCan;
    static Button btnSerie;
    static Button btnRefreshCommPorts;
    private static Label lblSpeed;
    private static Label lblCanSpeed;
    private static Label lblCanAdress;
    private static Label lblCanAdressBeggin;
    static Text txtCanAdress;
    static Combo comboCanSpeed;
    private static Button lblPdfImage;
    private static TabItem tbtMonitor;
    private static ScrolledComposite scrolledCompositeMonitor;
    private static Button btnManual;
    static Button btnRefresh;
    private static Button btn1S;
    private static Button btn2S;
    private static Button btn5S;
    private static Button btn10S;
    private static ProgressBar progressBar;
    /**
     * Running total shared by updateProgressBar and incrementSendProgressBar, so both bars advance
     * from one counter. resetProgressBar sets it back to 0; resetSendProgressBar only clears its
     * bar and leaves this value.
     */
    private static int progress = 0;
    private static ScrolledComposite scrolledCompositeDetail;
    private static Table tableMonitor;
    private static Table tableConfig;
    private static TableCursor cursorConfig;
    private static ControlEditor editorConfig;
    private static Button btnRefreshConfig;
    private static Button btnCommands;
    private static Button btnReset;
    private static Button btnAplicarCambios;
    private static ProgressBar progressBarApplyChanges;
    /**
     * Enum editors laid over configuration rows. Kept so refreshTable can reset them to the blank
     * entry and defaultDraw can dispose them, since they are separate controls and not part of any
     * row.
     */
    private static ArrayList<CCombo> comboConfigList;
    /**
     * Stays null until printTableConnection runs, which happens only for products that have
     * connection keys; defaultDraw checks for that before disposing.
     */
    private static ArrayList<CCombo> comboConnectList;
    private static Table tableConnection;
    private static Label lblTitleSpecsInfo;
    private static TabItem tbtmConnection;
    private static TableCursor cursorConnection;
    private static ControlEditor editorConnection;
    private static Button btnApplyChangesConnection;
    private static Button btnRefreshConnection;
    private static TabItem tbtmInfo;
    private static Composite compositeInfo;
    private static Button btnRefreshSpecs;
    private static Text txtClientProdName;
    private static Label lblClientProdName;
    private static Button btnApplyNameChange;
    private static Button btnChooseFile;
    private static Text txtChosenfile;
    private static Label lblFileNameValue;
    private static Label lblUpdateInfo;
    private static ProgressBar progressBarUpdate;
    private static TabItem tbtmUpdate;
    private static Button btnActualizar;
    /**
     * Column widths in pixels shared by the configuration, connection and calibration tables; the
     * table widths below are derived from them.
     */
    private static int configTableNameWidth = 235;
    private static int configTableValueWidth = 75;
    private static int configTableConfiguredWidth = 75;
    private static int configTableMinWidth = 70;
    private static int configTableMaxWidth = 70;
    private static int configTableDefWidth = 50;
    private static int configTableUnitsWidth = 90;
    private static int monitorTableNameWidth = 120;
    private static int monitorTableValueWidth = 150;
    private static int monitorTableUnitsWidth = 60;
    /**
     * 120 + 150 + 60 = 330 pixels, used as the layout width of the monitor table.
     */
    private static int monitorTableWidth = monitorTableNameWidth + monitorTableValueWidth + monitorTableUnitsWidth;
    /**
     * 235 + 75 + 75 + 70 + 70 + 50 + 90 = 665, minus 17 gives 648 pixels for the configuration and
     * connection tables. The calibration table uses this minus the default column, 648 - 50 = 598.
     */
    private static int configTableWidth = configTableNameWidth + configTableValueWidth + configTableConfiguredWidth
            + configTableMinWidth + configTableMaxWidth + configTableDefWidth + configTableUnitsWidth - 17;
    private static TabItem tbtmLog;
    private static List logList;
    private static TabItem tbtmDeveloper;
    private static Combo comboCmdLineDev;
    private static ScrolledComposite scrolledCompositeCalib;
    private static Composite compositeCalib;
    private static Label lblCalibTab;
    private static Table tableCalib;
    private static TableCursor cursorCalib;
    private static ControlEditor editorCalib;
    private static TabItem tbtmCalibration;
    private static Button btnFactoryMode;
    private static Button btnApplyChanges;
    private static Button btnGoToBootloader;
    private static Button btnRefreshCalib;
    private static Composite composite_Monitor;
    private static Composite composite_MonitorSup;
    private static Composite GVComposite;
    private static Color green;
    private static Color red;
    private static Color white;
    private static Color black;
    private static Color light_gray;
    private static Color dark_gray;
    private static Label lblFwVersionValue;
    private static Button btnGoToApp;
    private static Label lblFwVersionValueToUpd;
    /**
     * Preference keys: LASTPORT holds a system port name, COMTYPE a CommType constant name,
     * CANADRESS the hex text as typed, CANSPEEDINDEX a combo index as text, and LASTDIR the last
     * firmware folder with its trailing separator.
     */
    protected static final String LASTPORT = "LASTPORT"; //$NON-NLS-1$
    protected static final String COMTYPE = "COMTYPE"; //$NON-NLS-1$
    protected static final String CANADRESS = "CANADRESS"; //$NON-NLS-1$
    protected static final String CANSPEEDINDEX = "CANSPEEDINDEX"; //$NON-NLS-1$
    protected static final String LASTDIR = "DIRECTORY"; //$NON-NLS-1$
    /**
     * Index of the editable value column. In the configuration, connection and calibration tables
     * the configured value is always in valueColumn + 1; the monitor table writes live values into
     * this column itself.
     */
    private static final int valueColumn = 1;
    /**
     * Only its length is used, limiting the CAN address field to three characters.
     */
    private static final String MAXCANADRESS = "7FF"; //$NON-NLS-1$
    private static Button btnShowFiltered;
    private static Button btnSelectAll;
    private static MenuItem mntmExportConfig;
    private static MenuItem mntmImportConfig;
    private static MenuItem mntmExportLogs;
    /**
     * The nine general-value cells in row-major order; loadGeneralMonitor fills them by position,
     * one per general key.
     */
    private static ArrayList<Composite> compositeGridArray;
    private static Button btnLogToFile;
    private static Label lblCommand;
    private static Composite compositeDev;
    private static Button btnStopLogToFile;

    /**
     * Create Principal window.
     * 
     * @param version Software version
     * @param logTab if the log tab is visible
     * @param devTab if the developer tab is visible
     */
    public PrincipalGui(String version, boolean logTab, boolean devTab) {
        this.version = version;
        this.logTab = logTab;
        developVer = devTab;
        // The controller singleton must be assigned before initShell, because building the monitor
        // tab already calls controller.setCommunicationType through loadLastConfig.
        controller = Controller.getInstance();
        properties = new PAMConfiguration(Config.prefs);
        initShell();
        // Editing listeners are attached after initShell because the three tables, their cursors
        // and their editors are only created inside it; calling these earlier would pass nulls.
        initListeners(tableConfig, cursorConfig, editorConfig);
        initListeners(tableConnection, cursorConnection, editorConnection);
        initListeners(tableCalib, cursorCalib, editorCalib);
        // Hover tooltips are attached only to the monitor table, showing the description of the
        // Dato mapped to the hovered row.
        addToolTip(tableMonitor);
    }

    /**
     * Start graphical user interface.
     */
    public void startGUi() {
        // Runs the standard SWT read-and-dispatch loop on the calling thread, which must be the
        // thread that created the Display in initShell, because SWT only accepts widget calls from
        // that thread.
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Reached when the shell is disposed directly; an ordinary window close exits the process
        // from the close listener before the loop ends.
        logger.info("---------------------CLOSING PAMTOOL---------------------"); //$NON-NLS-1$
        display.dispose();
        System.exit(0);
    }

    /**
     * Initialize graphical user interface.
     */
    private void initShell() {

        // Variables declaration
        display = new Display();
        // Creating the Display here makes the constructor's thread the UI thread that every later
        // asyncExec and syncExec in this class runs on.
        shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
        shell.setText("PAMTool" + " - v" + version); //$NON-NLS-1$ //$NON-NLS-2$
        shell.setImage(SWTResourceManager.getImage(PrincipalGui.class, "/images/icons/premiumIcono.png")); //$NON-NLS-1$
        shell.setSize(1200, 700);
        shell.setMinimumSize(540, 300);
        Monitor primary = display.getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();
        // Centres the window on the primary monitor; for a 1920-pixel-wide monitor at x 0, x = 0 +
        // (1920 - 1200) / 2 = 660.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
        shell.setLayout(new GridLayout(1, false));
        // Closing is refused while a firmware update is running by clearing event.doit and showing
        // a notice; in any other state System.exit ends the process at once.
        shell.addListener(SWT.Close, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (appState == AppState.UPDATING) {
                    showMessageBox(Messages.getString("Gui.updateOngoing") //$NON-NLS-1$
                            + Messages.getString("Gui.waitUpdateToClose")); //$NON-NLS-1$
                    event.doit = false;
                } else {
                    System.exit(0);
                }
            }
        });

        tabFolder = new TabFolder(shell, SWT.NONE);

        // Entering the update, calibration or developer tab while connected stops periodic polling
        // through sysTickStop, disables the rate buttons and forces Manual. Returning to any other
        // tab in those states re-enables the rate buttons and manual refresh, but Manual stays
        // selected until the user picks a rate.
        tabFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Moved to the tab " + event.item); //$NON-NLS-1$
                if ((event.item == tbtmUpdate) || (event.item == tbtmCalibration) || (event.item == tbtmDeveloper)) {
                    if ((appState == AppState.START) || (appState == AppState.UPD_FINISHED)) {
                        controller.sysTickStop();
                        radioButtonsEnable(false);
                        btnManual.setSelection(true);
                        btn1S.setSelection(false);
                        btn2S.setSelection(false);
                        btn5S.setSelection(false);
                        btn10S.setSelection(false);
                        lblUpdateInfo.setText(""); //$NON-NLS-1$
                        resetProgressBar();
                    }
                } else if ((appState == AppState.START) || (appState == AppState.UPD_FINISHED)) {
                    if (tbtMonitor != null) {
                        radioButtonsEnable(true);
                    }
                }
            }
        });

        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Tabs are created in this order and a TabFolder numbers its items by creation order,
        // which moveToTab relies on; disposing the optional tabs below shifts the index of every
        // tab created after them.
        initMenuBar();

        initMonitorizationTab();

        initParameterizationTab();

        initConnectionTab();

        initInfoTab();

        initUpdateTab();

        initLogTab();

        // The log tab is always built, so logList is always assigned for the many methods that
        // append to it; without the logTab flag only its TabItem is disposed.
        if (logTab == false) {
            tbtmLog.dispose();
        }

        initDevelopersTab();

        // The developer and calibration tabs are built unconditionally so their fields are
        // assigned for stateChanged, then their TabItems are removed when devTab was false.
        if (developVer == false) {
            tbtmDeveloper.dispose();
        }

        initCalibrationTab();

        if (developVer == false) {
            tbtmCalibration.dispose();
        }

        // The log-to-file dialog is initialised once here with the shell and preferences; the
        // log-to-file button calls init again before each open.
        LogToFileConfigGui.getInstance().init(shell, properties);
    }

    /**
     * Initialize the menu bar.
     */
    private static void initMenuBar() {
        // Declaration and Initialization
        Menu menu = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menu);

        MenuItem mntmDevice = new MenuItem(menu, SWT.CASCADE);
        mntmDevice.setText(Messages.getString("Gui.Tools")); //$NON-NLS-1$

        // configurations
        Menu menuDevice = new Menu(mntmDevice);
        mntmDevice.setMenu(menuDevice);

        // Both configuration items and the log export start disabled; stateChanged enables them on
        // START, and their handlers read product data from controller.getProduct().
        mntmExportConfig = new MenuItem(menuDevice, SWT.NONE);
        mntmExportConfig.setText("Export configuration");
        mntmExportConfig.setEnabled(false);
        mntmExportConfig.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                FileDialog dialog = new FileDialog(shell, SWT.SAVE);
                dialog.setFilterNames(new String[] { "XML Files", "All Files (*.*)" });
                dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });
                dialog.setFilterPath(".");
                Date d = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String textDate = format.format(d);
                String fileName = "";
                // Pretocol products use the serial number as the name stem; others use the getNipa
                // value followed by the firmware version. Both add an underscore, a
                // yyyyMMdd_HHmmss timestamp and .xml.
                if (controller.isPretocol()) {
                    fileName = controller.getProduct().getCacheDatos().get(DatoFactory.SerialNumberKey).getValueAsString()
                            + "_" + textDate + ".xml";
                } else {
                    fileName = controller.getNipa()
                            + controller.getProduct().getCacheDatos().get(DatoFactory.FWVersionKey).getValueAsString()
                            + "_"
                            + textDate + ".xml";
                }
                dialog.setFileName(fileName);

                // open returns null when the dialog is cancelled, in which case nothing is
                // exported.
                String fileRoute = dialog.open();
                if (fileRoute != null) {
                    // The extension is appended only when .xml appears nowhere in the path, so
                    // 'config' becomes 'config.xml' while 'a.xml.bak' is kept as typed.
                    if (fileRoute.indexOf(".xml") == -1) {
                        fileRoute = fileRoute + ".xml";
                    }
                    controller.exportConfig(fileRoute);
                }
            }
        });

        mntmImportConfig = new MenuItem(menuDevice, SWT.NONE);
        mntmImportConfig.setText("Import configuration");
        mntmImportConfig.setEnabled(false);
        mntmImportConfig.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // ImportGui is a singleton; init binds it to this shell before every open.
                ImportGui importGui = ImportGui.getInstance();
                importGui.init(shell);
                importGui.open();
            }
        });

        MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
        mntmHelp.setText(Messages.getString("Gui.Help")); //$NON-NLS-1$

        Menu menuHelp = new Menu(mntmHelp);
        mntmHelp.setMenu(menuHelp);

        mntmExportLogs = new MenuItem(menuHelp, SWT.NONE);
        mntmExportLogs.setText(Messages.getString("Gui.mntmExportLogs.text"));
        mntmExportLogs.setEnabled(false);
        mntmExportLogs.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                FileDialog dialog = new FileDialog(shell, SWT.SAVE);
                dialog.setFilterNames(new String[] { "Zip Files", "All Files (*.*)" });
                dialog.setFilterExtensions(new String[] { "*.zip", "*.*" });
                dialog.setFilterPath(".");
                Date d = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String textDate = format.format(d);
                String fileName = "";
                // Same naming rule as the configuration export, ending in _logs.zip instead of
                // .xml.
                if (controller.isPretocol()) {
                    fileName = controller.getProduct().getCacheDatos().get(DatoFactory.SerialNumberKey).getValueAsString()
                            + "_"
                            + textDate + "_logs.zip";
                } else {
                    fileName = controller.getNipa()
                            + controller.getProduct().getCacheDatos().get(DatoFactory.FWVersionKey).getValueAsString()
                            + "_"
                            + textDate + "_logs.zip";
                }
                dialog.setFileName(fileName);
                String fileRoute = dialog.open();
                // Appends .zip under the same contains rule as the .xml check; a cancelled dialog
                // skips both steps.
                if ((fileRoute != null) && (fileRoute.indexOf(".zip") == -1)) {
                    fileRoute = fileRoute + ".zip";
                }
                if (fileRoute != null) {
                    controller.exportLogs(fileRoute);
                }
            }
        });

        // The help and about entries are always enabled because they need no connected product.
        MenuItem mntmAyuda = new MenuItem(menuHelp, SWT.NONE);
        mntmAyuda.setText(Messages.getString("Gui.Help")); //$NON-NLS-1$
        mntmAyuda.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                HelpGui help = HelpGui.getInstance();
                help.init(shell);
                help.open();
            }
        });

        MenuItem mntmAbout = new MenuItem(menuHelp, SWT.NONE);
        mntmAbout.setText(Messages.getString("Gui.mntmAbout.text"));
        mntmAbout.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                AboutGui about = AboutGui.getInstance();
                about.init(shell);
                about.open();
            }
        });
    }

    private static void initMonitorizationTab() {
        // Initialization
        tbtMonitor = new TabItem(tabFolder, SWT.NONE);
        tbtMonitor.setText(Messages.getString("Gui.General")); //$NON-NLS-1$
        // The monitor area sits inside a ScrolledComposite whose content and minimum size are set
        // only at the end of this method, after every child exists.
        scrolledCompositeMonitor = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tbtMonitor.setControl(scrolledCompositeMonitor);
        scrolledCompositeMonitor.setExpandHorizontal(true);
        scrolledCompositeMonitor.setExpandVertical(true);

        composite_Monitor = new Composite(scrolledCompositeMonitor, SWT.NONE);
        tbtMonitor.setControl(scrolledCompositeMonitor);
        composite_Monitor.setLayout(new GridLayout(1, false));

        composite_MonitorSup = new Composite(composite_Monitor, SWT.NONE);
        composite_MonitorSup.setLayout(new FormLayout());
        gd_composite_MonitorSup = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        // Fixed 220-pixel height for the connection strip; the general-values area below it takes
        // the remaining space.
        gd_composite_MonitorSup.heightHint = 220;
        composite_MonitorSup.setLayoutData(gd_composite_MonitorSup);

        // The logo and the product image occupy the same spot: the logo is attached 20 pixels
        // below the product image's top and aligned with its left edge. FormLayout resolves
        // attachments at layout time, so referring to a label created afterwards works.
        lblProductimageLogo = new Label(composite_MonitorSup, SWT.LEFT);
        FormData fd_lblProductimage = new FormData();
        lblProductimageLogo.setLayoutData(fd_lblProductimage);
        lblProductimageLogo.setImage(
                SWTResourceManager.getImage(PrincipalGui.class, "/images/products/Premium.png")); //$NON-NLS-1$
        lblProductimageLogo.pack();

        lblProductimageProduct = new Label(composite_MonitorSup, SWT.LEFT);
        fd_lblProductimage.top = new FormAttachment(lblProductimageProduct, 20, SWT.TOP);
        fd_lblProductimage.left = new FormAttachment(lblProductimageProduct, 0, SWT.LEFT);
        FormData fd_lblProductimageLogo = new FormData();
        fd_lblProductimageLogo.top = new FormAttachment(0, 30);
        fd_lblProductimageLogo.left = new FormAttachment(0, 30);
        lblProductimageProduct.setLayoutData(fd_lblProductimageLogo);
        lblProductimageProduct.pack();
        // The product image stays hidden until printGeneralSpecs sets it on START; defaultDraw
        // hides it again and shows the logo.
        lblProductimageProduct.setVisible(false);

        Label lblSeparatorV = new Label(composite_MonitorSup, SWT.SEPARATOR | SWT.VERTICAL);
        FormData fd_lblSeparatorV = new FormData();
        fd_lblSeparatorV.top = new FormAttachment(0);
        // The vertical separator sits 600 pixels left of the strip's right edge, and the COM
        // controls are attached to its right side.
        fd_lblSeparatorV.right = new FormAttachment(100, -600);
        fd_lblSeparatorV.bottom = new FormAttachment(100);
        lblSeparatorV.setLayoutData(fd_lblSeparatorV);

        Label lblCom = new Label(composite_MonitorSup, SWT.NONE);
        FormData fd_lblCom = new FormData();
        fd_lblCom.left = new FormAttachment(lblSeparatorV, 55);
        fd_lblCom.top = new FormAttachment(0, 50);
        lblCom.setLayoutData(fd_lblCom);
        lblCom.setText("COM"); //$NON-NLS-1$

        comboCom = new Combo(composite_MonitorSup, SWT.READ_ONLY);
        comboCom.setToolTipText(Messages.getString("Gui.selectCOM")); //$NON-NLS-1$
        FormData fd_comboCom = new FormData();
        fd_comboCom.top = new FormAttachment(lblCom, -3, SWT.TOP);
        fd_comboCom.left = new FormAttachment(lblCom, 6);
        fd_comboCom.width = 300;
        comboCom.setLayoutData(fd_comboCom);
        // Ports are listed before loadLastConfig runs, and properties must already be set because
        // refreshCommPorts reads the last used port.
        refreshCommPorts();

        // lblSpeed and lblCanAdress both sit 27 pixels under the COM label; showComTypeParameters
        // keeps only one of them visible at a time.
        lblSpeed = new Label(composite_MonitorSup, SWT.NONE);
        FormData fd_lblSpeed = new FormData();
        fd_lblSpeed.right = new FormAttachment(lblCom, 0, SWT.RIGHT);
        fd_lblSpeed.top = new FormAttachment(lblCom, 27);
        lblSpeed.setLayoutData(fd_lblSpeed);
        lblSpeed.setText(Messages.getString("PrincipalGui.lblSpeed.text")); //$NON-NLS-1$
        lblSpeed.pack();

        comboSpeed = new Combo(composite_MonitorSup, SWT.READ_ONLY);
        // Disabled read-only combo that only displays the link speed.
        comboSpeed.setEnabled(false);
        comboSpeed.setItems(baudRate);
        FormData fd_textSpeed = new FormData();
        fd_textSpeed.top = new FormAttachment(lblSpeed, -3, SWT.TOP);
        fd_textSpeed.right = new FormAttachment(comboCom, 0, SWT.RIGHT);
        fd_textSpeed.left = new FormAttachment(comboCom, 0, SWT.LEFT);
        comboSpeed.setLayoutData(fd_textSpeed);

        lblCanAdress = new Label(composite_MonitorSup, SWT.NONE);
        FormData fd_lblCanAdress = new FormData();
        fd_lblCanAdress.right = new FormAttachment(lblCom, 0, SWT.RIGHT);
        fd_lblCanAdress.top = new FormAttachment(lblCom, 27);
        lblCanAdress.setLayoutData(fd_lblCanAdress);
        lblCanAdress.setText(Messages.getString("Gui.lblCanAdress.text")); //$NON-NLS-1$
        lblCanAdress.pack();

        lblCanAdressBeggin = new Label(composite_MonitorSup, SWT.NONE);
        FormData fd_lblCanAdressBeggin = new FormData();
        fd_lblCanAdressBeggin.left = new FormAttachment(comboSpeed, 0, SWT.LEFT);
        fd_lblCanAdressBeggin.right = new FormAttachment(comboSpeed, 15, SWT.LEFT);
        fd_lblCanAdressBeggin.top = new FormAttachment(lblCanAdress, 0, SWT.TOP);
        lblCanAdressBeggin.setLayoutData(fd_lblCanAdressBeggin);
        lblCanAdressBeggin.setText("0x"); //$NON-NLS-1$

        txtCanAdress = new Text(composite_MonitorSup, SWT.BORDER);
        txtCanAdress.setToolTipText(Messages.getString("Gui.txtCanAdress.toolTipText")); //$NON-NLS-1$
        // Caps input at three characters, the length of MAXCANADRESS.
        txtCanAdress.setTextLimit(MAXCANADRESS.length());
        txtCanAdress.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
                // Validation applies only in CAN mode. A non-empty entry must parse as
                // hexadecimal, so 'A5' enables Start while 'G1' queues an error box, clears the
                // field and disables Start; the clear re-enters this listener with empty text,
                // which keeps Start disabled.
                if (btnCan.getSelection()) {
                    if (!txtCanAdress.getText().equals("")) { //$NON-NLS-1$
                        try {
                            Integer.parseInt(txtCanAdress.getText(), 16);
                            btnStart.setEnabled(true);
                        } catch (NumberFormatException e) {
                            showErrorMessageBox(Messages.getString("Gui.addressMustHex")); //$NON-NLS-1$
                            txtCanAdress.setText(""); //$NON-NLS-1$
                            btnStart.setEnabled(false);
                        }
                    } else {
                        btnStart.setEnabled(false);
                    }
                }
            }
        });
        FormData fd_canAdress = new FormData();
        fd_canAdress.top = new FormAttachment(lblCanAdressBeggin, -3, SWT.TOP);
        fd_canAdress.right = new FormAttachment(comboSpeed, 0, SWT.RIGHT);
        fd_canAdress.left = new FormAttachment(lblCanAdressBeggin, 0);
        txtCanAdress.setLayoutData(fd_canAdress);

        lblCanSpeed = new Label(composite_MonitorSup, SWT.NONE);
        FormData fd_lblCanSpeed = new FormData();
        fd_lblCanSpeed.right = new FormAttachment(lblCom, 0, SWT.RIGHT);
        fd_lblCanSpeed.top = new FormAttachment(lblCanAdress, 27);
        lblCanSpeed.setLayoutData(fd_lblCanSpeed);
        lblCanSpeed.setText(Messages.getString("PrincipalGui.lblCanSpeed.text")); //$NON-NLS-1$
        lblCanSpeed.pack();

        comboCanSpeed = new Combo(composite_MonitorSup, SWT.READ_ONLY);
        comboCanSpeed.setToolTipText(Messages.getString("Gui.comboCanSpeed.toolTipText")); //$NON-NLS-1$
        comboCanSpeed.setItems(canSpeed);
        FormData fd_textCanSpeed = new FormData();
        fd_textCanSpeed.top = new FormAttachment(lblCanSpeed, -3, SWT.TOP);
        fd_textCanSpeed.right = new FormAttachment(comboSpeed, 0, SWT.RIGHT);
        fd_textCanSpeed.left = new FormAttachment(comboSpeed, 0, SWT.LEFT);
        comboCanSpeed.setLayoutData(fd_textCanSpeed);

        btnStop = new Button(composite_MonitorSup, SWT.NONE);
        btnStop.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NONE)); //$NON-NLS-1$
        btnStop.setToolTipText(Messages.getString("Gui.btnStop.toolTipText")); //$NON-NLS-1$
        btnStop.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Pressed the stop button"); //$NON-NLS-1$
                addLog(Messages.getString("Controller.ClosingPort")); //$NON-NLS-1$
                controller.stopComm();
                resetProgressBar();
            }
        });
        // Stop stays disabled until blockStopButton(false) is called.
        btnStop.setEnabled(false);
        FormData fd_btnStop = new FormData();
        fd_btnStop.right = new FormAttachment(comboCanSpeed, 0, SWT.RIGHT);
        fd_btnStop.top = new FormAttachment(comboCanSpeed, 15, SWT.BOTTOM);
        // Selects the single fixed baud rate entry.
        comboSpeed.select(0);
        btnStop.setLayoutData(fd_btnStop);
        btnStop.setText(Messages.getString("PrincipalGui.btnStop.text")); //$NON-NLS-1$

        btnStart = new Button(composite_MonitorSup, SWT.FLAT);
        btnStart.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NONE)); //$NON-NLS-1$
        btnStart.setToolTipText(Messages.getString("Gui.btnStart.toolTipText")); //$NON-NLS-1$
        FormData fd_btnStart = new FormData();
        fd_btnStart.right = new FormAttachment(btnStop, -15, SWT.LEFT);
        fd_btnStart.top = new FormAttachment(btnStop, 0, SWT.TOP);
        btnStart.setLayoutData(fd_btnStart);
        // Start is the shell's default button, so Return in a control that lets the traversal
        // through would press it; the traverse listeners on the developer combo, table cursors and
        // inline editors block that.
        shell.setDefaultButton(btnStart);
        btnStart.setText(Messages.getString("PrincipalGui.btnStart.text")); //$NON-NLS-1$
        btnStart.addSelectionListener(new StartButtonListener());

        btnRefreshCommPorts = new Button(composite_MonitorSup, SWT.NONE);
        btnRefreshCommPorts.setToolTipText(Messages.getString("Gui.btnRefreshCommPorts.toolTipText")); //$NON-NLS-1$
        btnRefreshCommPorts.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Pressed refresh comm ports button"); //$NON-NLS-1$
                refreshCommPorts();
            }
        });
        FormData fd_btnRefreshCommPorts = new FormData();
        fd_btnRefreshCommPorts.left = new FormAttachment(comboCom, 15);
        fd_btnRefreshCommPorts.top = new FormAttachment(lblCom, -5, SWT.TOP);
        btnRefreshCommPorts.setLayoutData(fd_btnRefreshCommPorts);
        btnRefreshCommPorts.setText(Messages.getString("Gui.Refresh")); //$NON-NLS-1$

        lblPdfImage = new Button(composite_MonitorSup, SWT.NONE);
        lblPdfImage.setToolTipText(Messages.getString("Gui.lblPdfimage.toolTipText")); //$NON-NLS-1$
        lblPdfImage.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Opens the datasheet path from the product cache with the system's associated
                // program; the button stays hidden and disabled until a product is loaded.
                Program.launch(controller.getProduct().getCacheDatos().get(DatoFactory.PDFdatasheet).getValueAsString());
            }
        });
        lblPdfImage.setVisible(false);
        lblPdfImage.setEnabled(false);
        lblPdfImage.setImage(
                SWTResourceManager.getImage(PrincipalGui.class, "/images/icons/pdfDownload.png")); //$NON-NLS-1$
        FormData fd_lblPdfimage = new FormData();
        fd_lblPdfimage.top = new FormAttachment(0, 60);
        fd_lblPdfimage.left = new FormAttachment(lblProductimageLogo, 40);
        lblPdfImage.setLayoutData(fd_lblPdfimage);

        btnSerie = new Button(composite_MonitorSup, SWT.RADIO);
        btnSerie.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // SWT sends selection events to a radio button both when it turns on and when it
                // turns off, so the getSelection check keeps only the button being chosen.
                if (btnSerie.getSelection()) {
                    controller.setCommunicationType(CommType.SERIAL);
                    showComTypeParameters(CommType.SERIAL);
                    btnStart.setEnabled(true);
                }
            }
        });
        btnSerie.setSelection(true);
        FormData fd_btnSerie = new FormData();
        fd_btnSerie.top = new FormAttachment(comboCom, -25, SWT.TOP);
        fd_btnSerie.left = new FormAttachment(comboCom, 0, SWT.LEFT);
        btnSerie.setLayoutData(fd_btnSerie);
        btnSerie.setText(Messages.getString("Gui.btnSerie.text")); //$NON-NLS-1$

        btnCan = new Button(composite_MonitorSup, SWT.RADIO);
        btnCan.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                if (btnCan.getSelection()) {
                    // In CAN mode Start depends on having an address; the modify listener on
                    // txtCanAdress keeps it in step as the text changes.
                    controller.setCommunicationType(CommType.CANBUS);
                    showComTypeParameters(CommType.CANBUS);
                    if (!txtCanAdress.getText().equals("")) { //$NON-NLS-1$
                        btnStart.setEnabled(true);
                    } else {
                        btnStart.setEnabled(false);
                    }
                }
            }
        });
        FormData fd_btnCan = new FormData();
        fd_btnCan.top = new FormAttachment(btnSerie, 0, SWT.TOP);
        fd_btnCan.left = new FormAttachment(btnSerie, 23);
        btnCan.setLayoutData(fd_btnCan);
        btnCan.setText(Messages.getString("Gui.btnCan.text")); //$NON-NLS-1$

        // Runs after both radio buttons and all CAN widgets exist, because it sets their selection
        // and visibility, and its setText on the address triggers the modify listener above.
        loadLastConfig();

        // Separator
        Label lblSeparator = new Label(composite_Monitor, SWT.SEPARATOR | SWT.HORIZONTAL);
        lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // General values
        GVComposite = new Composite(composite_Monitor, SWT.NONE);
        GVComposite.setLayout(new FormLayout());
        GridData gd_GVComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_GVComposite.minimumHeight = 150;
        GVComposite.setLayoutData(gd_GVComposite);

        // GV Title
        Label lblParmetros = new Label(GVComposite, SWT.WRAP);
        FormData fd_lblParmetros = new FormData();
        fd_lblParmetros.top = new FormAttachment(0, 10);
        fd_lblParmetros.left = new FormAttachment(0, 40);
        lblParmetros.setLayoutData(fd_lblParmetros);
        lblParmetros.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        lblParmetros.setText(Messages.getString("Gui.Parameters")); //$NON-NLS-1$
        lblParmetros.pack();

        // GV Specs
        Composite composite = new Composite(GVComposite, SWT.NONE);
        FormData fd_composite = new FormData();
        fd_composite.bottom = new FormAttachment(0, 311);
        fd_composite.right = new FormAttachment(0, 1142);
        fd_composite.top = new FormAttachment(0, 41);
        fd_composite.left = new FormAttachment(0, 10);
        composite.setLayoutData(fd_composite);
        composite.setLayout(new GridLayout(5, false));

        // 3x3 grid
        generateCompositeGrid(composite, 3, 3);

        // Filled later by loadGeneralMonitor; created here so defaultDraw and
        // refreshGeneralTabValues always find a map.
        pIHash = new HashMap<DatoKey, PersonalizedItem>();

        // compositeRefresh is a child of the shell, not of the tab folder, so the product name,
        // rate buttons and progress bars stay visible under every tab.
        compositeRefresh = new Composite(shell, SWT.NONE);
        GridData gd_compositeRefresh = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_compositeRefresh.minimumWidth = 1000;
        gd_compositeRefresh.heightHint = 67;
        compositeRefresh.setLayoutData(gd_compositeRefresh);
        compositeRefresh.setLayout(new FormLayout());

        // Manual refresh
        btnRefresh = new Button(compositeRefresh, SWT.NONE);
        FormData fd_btnRefresh = new FormData();
        fd_btnRefresh.right = new FormAttachment(100, -10);
        fd_btnRefresh.bottom = new FormAttachment(100, -10);
        btnRefresh.setLayoutData(fd_btnRefresh);
        btnRefresh.setToolTipText(Messages.getString("Gui.btnRefresh.toolTipText")); //$NON-NLS-1$
        btnRefresh.setEnabled(false);
        btnRefresh.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button manual refresh pressed"); //$NON-NLS-1$
                // Adds 100 to the shared progress counter so the bar reads full at once, then asks
                // the controller for one round of monitor data.
                updateProgressBar(100);
                controller.manualGetMonitorData();
            }
        });
        btnRefresh.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btnRefresh.setText(Messages.getString("Gui.Refresh")); //$NON-NLS-1$

        // Progress bar
        progressBar = new ProgressBar(compositeRefresh, SWT.SMOOTH);
        progressBar.setState(SWT.NORMAL);

        FormData fd_progressBar = new FormData();
        fd_progressBar.bottom = new FormAttachment(btnRefresh, -6, SWT.TOP);
        fd_progressBar.right = new FormAttachment(btnRefresh, 0, SWT.RIGHT);
        progressBar.setLayoutData(fd_progressBar);

        // Progress bar update file
        progressBarUpdate = new ProgressBar(compositeRefresh, SWT.INDETERMINATE);
        FormData fd_progressBarUpdate = new FormData();
        fd_progressBarUpdate.bottom = new FormAttachment(btnRefresh, -6, SWT.TOP);
        fd_progressBarUpdate.right = new FormAttachment(btnRefresh, 0, SWT.RIGHT);
        progressBarUpdate.setLayoutData(fd_progressBarUpdate);
        // Indeterminate bar placed exactly over progressBar; stateChanged and
        // showIndefiniteProgressBar show one and hide the other around firmware updates.
        progressBarUpdate.setVisible(false);

        // Radio button 'manual'
        btnManual = new Button(compositeRefresh, SWT.RADIO);
        FormData fd_btnManual = new FormData();
        fd_btnManual.right = new FormAttachment(btnRefresh, -6);
        fd_btnManual.top = new FormAttachment(btnRefresh, 3, SWT.TOP);
        btnManual.setSelection(true);
        btnManual.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Manual stops the periodic tick and enables the refresh button; the else branch
                // handles the deselection event sent when another rate is chosen.
                if (btnManual.getSelection()) {
                    logger.info("Button manual mode pressed"); //$NON-NLS-1$
                    controller.sysTickStop();
                    btnRefresh.setEnabled(true);
                    resetProgressBar();
                } else {
                    btnRefresh.setEnabled(false);
                }
            }
        });
        btnManual.setEnabled(false);
        btnManual.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btnManual.setLayoutData(fd_btnManual);
        btnManual.setText(Messages.getString("Gui.Manual")); //$NON-NLS-1$

        // Radio button '10s'
        btn10S = new Button(compositeRefresh, SWT.RADIO);
        FormData fd_btn10S = new FormData();
        fd_btn10S.right = new FormAttachment(btnManual, -6);
        fd_btn10S.top = new FormAttachment(btnManual, 0, SWT.TOP);
        btn10S.setLayoutData(fd_btn10S);
        btn10S.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button 10s pressed"); //$NON-NLS-1$
                btnRefresh.setEnabled(false);
                // Periods are given in milliseconds; checkMinReqTime disables any rate shorter
                // than the estimated time to read every selected monitor value.
                controller.setGeneralRefresh(10000);
            }
        });
        btn10S.setEnabled(false);
        btn10S.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btn10S.setText("10 s"); //$NON-NLS-1$

        // Radio button '5s'
        btn5S = new Button(compositeRefresh, SWT.RADIO);
        FormData fd_btn5S = new FormData();
        fd_btn5S.top = new FormAttachment(btn10S, 0, SWT.TOP);
        fd_btn5S.right = new FormAttachment(btn10S, -6);
        btn5S.setLayoutData(fd_btn5S);
        btn5S.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button 5s pressed"); //$NON-NLS-1$
                btnRefresh.setEnabled(false);
                controller.setGeneralRefresh(5000);
            }
        });
        btn5S.setEnabled(false);
        btn5S.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btn5S.setText("5 s"); //$NON-NLS-1$

        // Radio button '2s'
        btn2S = new Button(compositeRefresh, SWT.RADIO);
        FormData fd_btn2S = new FormData();
        fd_btn2S.top = new FormAttachment(btn5S, 0, SWT.TOP);
        fd_btn2S.right = new FormAttachment(btn5S, -6);
        btn2S.setLayoutData(fd_btn2S);
        btn2S.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button 2s pressed"); //$NON-NLS-1$
                btnRefresh.setEnabled(false);
                controller.setGeneralRefresh(2000);
            }
        });
        btn2S.setText("2 s"); //$NON-NLS-1$
        btn2S.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btn2S.setEnabled(false);

        // Radio button '1s'
        btn1S = new Button(compositeRefresh, SWT.RADIO);
        FormData fd_btn1S = new FormData();
        fd_btn1S.right = new FormAttachment(btn2S, -6);
        fd_btn1S.top = new FormAttachment(btn2S, 0, SWT.TOP);
        btn1S.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                if (btn1S.getSelection()) {
                    logger.info("Button 1s pressed"); //$NON-NLS-1$
                    controller.setGeneralRefresh(1000);
                    btnRefresh.setEnabled(false);
                }
            }
        });
        btn1S.setEnabled(false);
        btn1S.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NONE)); //$NON-NLS-1$
        btn1S.setLayoutData(fd_btn1S);
        btn1S.setText("1 s"); //$NON-NLS-1$

        // Refresh rate label
        Label lblRefresh = new Label(compositeRefresh, SWT.WRAP);
        lblRefresh.setText(Messages.getString("Gui.RefreshRate")); //$NON-NLS-1$
        lblRefresh.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblRefresh = new FormData();
        fd_lblRefresh.top = new FormAttachment(progressBar, 0, SWT.TOP);
        fd_lblRefresh.left = new FormAttachment(btn1S, 0, SWT.LEFT);
        lblRefresh.setLayoutData(fd_lblRefresh);

        lblProductName = new Label(compositeRefresh, SWT.WRAP);
        lblProductName.setText(Messages.getString("Gui.Device")); //$NON-NLS-1$
        FormData fd_lblProductName = new FormData();
        fd_lblProductName.width = 150;
        fd_lblProductName.top = new FormAttachment(0, 18);
        fd_lblProductName.left = new FormAttachment(0, 10);
        lblProductName.setLayoutData(fd_lblProductName);
        lblProductName.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$

        // Content and minimum size are set last; below 1120 by 500 pixels the scrolled composite
        // shows scroll bars instead of shrinking the content.
        scrolledCompositeMonitor.setContent(composite_Monitor);
        scrolledCompositeMonitor.setExpandHorizontal(true);
        scrolledCompositeMonitor.setExpandVertical(true);
        scrolledCompositeMonitor.setMinSize(1120, 500);
    }

    /**
     * Generates a grid of nxm Composites with size depending on the available space. Saves all the composites in an array.
     * 
     * @param rows number of rows in the grid
     * @param columns number of columns in the grid
     */
    private static void generateCompositeGrid(Composite composite, int rows, int columns) {
        // Each row adds ten children to the five-column grid: cell, spacer, cell, spacer, cell
        // fill one grid line and five spacers fill the next. Cells therefore land in columns 1, 3
        // and 5 with a blank line between rows of cells; for 3 by 3 that is 30 children and nine
        // cells stored row-major.
        compositeGridArray = new ArrayList<Composite>();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                Composite compo = new Composite(composite, SWT.NONE);
                compo.setLayout(new FormLayout());
                GridData grid = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
                grid.minimumWidth = 300;
                grid.minimumHeight = 100;
                compo.setLayoutData(grid);
                compositeGridArray.add(compo);
                new Label(composite, SWT.NONE);
            }
            // Empty labels to add consistency
            new Label(composite, SWT.NONE);
            new Label(composite, SWT.NONE);
            new Label(composite, SWT.NONE);
            new Label(composite, SWT.NONE);
        }
    }

    /**
     * Save the last COM port selected, the CommType used, the CAN address and the selected CAN speed.
     */
    static void saveProperties() {
        // Requires a selected port, since the combo index is used directly as an index into
        // comPorts, which refreshCommPorts keeps aligned; with no ports the index is -1 and get
        // throws IndexOutOfBoundsException. The CAN fields are saved even in serial mode.
        properties.setProperty(LASTPORT, comPorts.get(comboCom.getSelectionIndex()).getSystemName());
        properties.setProperty(COMTYPE, controller.getCommunicationType().toString());
        properties.setProperty(CANADRESS, txtCanAdress.getText());
        properties.setProperty(CANSPEEDINDEX, String.valueOf(comboCanSpeed.getSelectionIndex()));
    }

    /**
     * Set visibility of the serial or CAN bus parameters.
     * 
     * @param communicationType: Serial or CAN bus
     */
    private static void showComTypeParameters(CommType communicationType) {
        // SERIAL shows only the speed row; CANBUS shows the address with its 0x prefix and the CAN
        // speed row.
        switch (communicationType) {
        case SERIAL:
            comboSpeed.setVisible(true);
            lblSpeed.setVisible(true);
            lblCanAdress.setVisible(false);
            lblCanAdressBeggin.setVisible(false);
            txtCanAdress.setVisible(false);
            lblCanSpeed.setVisible(false);
            comboCanSpeed.setVisible(false);
            break;
        case CANBUS:
            comboSpeed.setVisible(false);
            lblSpeed.setVisible(false);
            lblCanAdress.setVisible(true);
            lblCanAdressBeggin.setVisible(true);
            txtCanAdress.setVisible(true);
            lblCanSpeed.setVisible(true);
            comboCanSpeed.setVisible(true);
            break;
        // Any other value, such as NONE, only reports an error and leaves the current visibility
        // as it is.
        default:
            showErrorMessageBox(Messages.getString("Gui.commTypeInvalid")); //$NON-NLS-1$
            logger.error(communicationType + " is not a valid comm type");
            break;
        }
        composite_MonitorSup.layout();
    }

    /**
     * Load the last configuration set (the communication type, CAN bus address and speed). All this information is captured from the properties file.
     */
    private static void loadLastConfig() {
        // No stored type means NONE. A stored name must match a CommType constant exactly, because
        // valueOf throws IllegalArgumentException for any other text.
        String comType = properties.loadProperty(COMTYPE);
        CommType lastCOMTYPE = CommType.NONE;
        if (comType != null) {
            lastCOMTYPE = CommType.valueOf(comType);
        }

        String lastCANSPEED = properties.loadProperty(CANSPEEDINDEX);
        String lastCANADRESS = properties.loadProperty(CANADRESS);

        // NONE and any unlisted type fall back to serial, the same as the default radio selection;
        // the CAN case leaves Start to the address modify listener.
        switch (lastCOMTYPE) {
        case SERIAL:
            btnStart.setEnabled(true);
            btnSerie.setSelection(true);
            btnCan.setSelection(false);
            controller.setCommunicationType(lastCOMTYPE);
            showComTypeParameters(CommType.SERIAL);
            btnStart.setEnabled(true);
            break;
        case CANBUS:
            btnSerie.setSelection(false);
            btnCan.setSelection(true);
            controller.setCommunicationType(lastCOMTYPE);
            showComTypeParameters(CommType.CANBUS);
            break;
        default:
        case NONE:
            btnStart.setEnabled(true);
            btnSerie.setSelection(true);
            btnCan.setSelection(false);
            controller.setCommunicationType(CommType.SERIAL);
            showComTypeParameters(CommType.SERIAL);
            break;
        }

        // The saved index is applied as is; Combo.select ignores indices outside the list, such as
        // the -1 saved when nothing was selected, leaving the combo without a selection.
        if (lastCANSPEED != null) {
            int lastCanSpeedIndex = Integer.valueOf(lastCANSPEED);
            comboCanSpeed.select(lastCanSpeedIndex);
        } else {
            comboCanSpeed.select(0);
        }

        // The address is set last, after CAN mode is chosen, so the modify listener validates it
        // and can enable Start.
        if (lastCANADRESS != null) {
            txtCanAdress.setText(lastCANADRESS);
        }
    }

    /**
     * Captures all the COM ports in the PC and adds them to the COM ports combo.
     */
    private static void refreshCommPorts() {
        // The saved system name decides which entry is preselected; without a saved port or a
        // match, the first entry is chosen.
        String lastCOM = properties.loadProperty(LASTPORT);
        int lastCOMPos = 0;
        comPorts = new ArrayList<ComPort>();
        SerialPort[] pList = SerialPort.getCommPorts();
        String[] sList = new String[pList.length];
        for (int i = 0; i < pList.length; i++) {
            comPorts.add(new ComPort(pList[i].getSystemPortName(), pList[i].getDescriptivePortName()));
            // The shown text replaces a literal '(*)' in the descriptive name with the system port
            // name; names without that marker are shown unchanged.
            sList[i] = pList[i].getDescriptivePortName().replace("(*)", pList[i].getSystemPortName());
            // If several ports share the saved system name the last one wins, because the loop
            // keeps going after a match.
            if (pList[i].getSystemPortName().equals(lastCOM)) {
                lastCOMPos = i;
            }
        }

        comboCom.setItems(sList);
        // With no ports found the combo is empty and selecting index 0 has no effect.
        comboCom.select(lastCOMPos);
    }

    /**
     * Disposes all the Labels, CComboses and TableItems generated dynamically. Also resets images and the refresh rate selection.
     */
    private static void defaultDraw() {
        // Undoes what START built and resets the refresh controls to Manual. The product must
        // still be set, because the general and spec keys are read from it, and every key must
        // have an item in pIHash and specItems, since each lookup is disposed without a null
        // check.
        lblProductName.setText(Messages.getString("Gui.Device")); //$NON-NLS-1$
        lblProductName.pack();
        lblProductimageLogo.setVisible(true);
        lblProductimageProduct.setVisible(false);
        btnManual.setSelection(true);
        btn1S.setSelection(false);
        btn2S.setSelection(false);
        btn5S.setSelection(false);
        btn10S.setSelection(false);

        for (DatoKey dk : (controller.getProduct().getProdParams().getGeneralKeys())) {
            pIHash.get(dk).dispose();
        }

        for (DatoKey dk : (controller.getProduct().getProdParams().getSpecKeys())) {
            specItems.get(dk).dispose();
        }
        lblFileNameValue.setText(""); //$NON-NLS-1$
        txtChosenfile.setText(""); //$NON-NLS-1$
        lblFwVersionValue.setText(""); //$NON-NLS-1$
        // The refresh-specs button is created anew by loadSpecsTab on the next START, so it is
        // disposed here rather than disabled.
        btnRefreshSpecs.dispose();

        // The firmware target label and the client-name widgets are only populated or created for
        // Pretocol products.
        if (controller.isPretocol()) {
            lblFwVersionValueToUpd.setText(""); //$NON-NLS-1$
            btnApplyNameChange.dispose();
            txtClientProdName.dispose();
            lblClientProdName.dispose();
        }

        for (CCombo combo : comboConfigList) {
            combo.dispose();
        }

        // comboConnectList stays null for products without connection keys, because
        // printTableConnection never ran for them.
        if (comboConnectList != null) {
            for (CCombo combo : comboConnectList) {
                combo.dispose();
            }
        }

        // Rows are disposed table by table; the enum combos above are separate controls laid over
        // the rows and had to be disposed on their own.
        for (TableItem row : tableConfig.getItems()) {
            row.dispose();
        }

        for (TableItem row : tableConnection.getItems()) {
            row.dispose();
        }

        for (TableItem row : tableMonitor.getItems()) {
            row.dispose();
        }
        for (TableItem row : tableCalib.getItems()) {
            row.dispose();
        }
    }

    /**
     * Changes the refresh rate switches state.
     * 
     * @param enabled: true -> enable.
     */
    private static void radioButtonsEnable(boolean enabled) {
        // syncExec runs the body at once when called on the UI thread and otherwise blocks the
        // caller until the UI thread has run it. The manual refresh button follows the same flag
        // as the rate buttons.
        display.syncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    btn1S.setEnabled(enabled);
                }
                btn2S.setEnabled(enabled);
                btn5S.setEnabled(enabled);
                btn10S.setEnabled(enabled);
                btnManual.setEnabled(enabled);
                btnRefresh.setEnabled(enabled);
            }
        });
    }

    /**
     * Initialize detail tab: configuration and monitorization tables and their buttons.
     */
    private static void initParameterizationTab() {

        // Shared colors: green marks changed or pending rows and is exactly what the apply
        // handlers look for; light and dark gray mark unchecked monitor rows. System colors belong
        // to the display and are not disposed here.
        green = SWTResourceManager.getColor(204, 255, 204);
        red = display.getSystemColor(SWT.COLOR_RED);
        white = display.getSystemColor(SWT.COLOR_WHITE);
        black = display.getSystemColor(SWT.COLOR_BLACK);
        light_gray = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        dark_gray = display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);

        TabItem tbtmParametrizacin = new TabItem(tabFolder, SWT.NONE);
        tbtmParametrizacin.setText(Messages.getString("Gui.Detail")); //$NON-NLS-1$
        scrolledCompositeDetail = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        scrolledCompositeDetail.setLayoutData(new FormData());
        scrolledCompositeDetail.setExpandHorizontal(true);
        scrolledCompositeDetail.setExpandVertical(true);
        Composite compositeDetalle = new Composite(scrolledCompositeDetail, SWT.NONE);
        tbtmParametrizacin.setControl(scrolledCompositeDetail);
        compositeDetalle.setLayout(new FormLayout());

        tableConfig = new Table(compositeDetalle, SWT.BORDER | SWT.MULTI);
        FormData fd_table = new FormData();
        fd_table.width = configTableWidth;
        fd_table.left = new FormAttachment(0, 10);
        fd_table.bottom = new FormAttachment(100, -66);
        tableConfig.setLayoutData(fd_table);
        tableConfig.setHeaderVisible(true);
        tableConfig.setLinesVisible(true);

        TableColumn tblclmnConfigName = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnConfigName.setWidth(configTableNameWidth);
        tblclmnConfigName.setText(Messages.getString("Gui.Parameter")); //$NON-NLS-1$

        TableColumn tblclmnValor = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnValor.setWidth(configTableValueWidth);
        tblclmnValor.setText(Messages.getString("Gui.Value")); //$NON-NLS-1$

        TableColumn tblclmnRead = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnRead.setWidth(configTableConfiguredWidth);
        tblclmnRead.setText(Messages.getString("Gui.clmnConfigured")); //$NON-NLS-1$

        TableColumn tblclmnMin = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnMin.setWidth(configTableMinWidth);
        tblclmnMin.setText(Messages.getString("Gui.Min")); //$NON-NLS-1$

        TableColumn tblclmnMax = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnMax.setWidth(configTableMaxWidth);
        tblclmnMax.setText(Messages.getString("Gui.Max")); //$NON-NLS-1$

        TableColumn tblclmnDefault = new TableColumn(tableConfig, SWT.CENTER);
        tblclmnDefault.setWidth(configTableDefWidth);
        tblclmnDefault.setText(Messages.getString("Gui.Default")); //$NON-NLS-1$

        TableColumn tblclmnUnidades_1 = new TableColumn(tableConfig, SWT.NONE);
        tblclmnUnidades_1.setWidth(configTableUnitsWidth);
        tblclmnUnidades_1.setText(Messages.getString("Gui.Units")); //$NON-NLS-1$

        // The TableCursor tracks the focused cell, and editorConfig places the inline Text editor
        // over it when tableListener opens one.
        cursorConfig = new TableCursor(tableConfig, SWT.NONE);
        cursorConfig.setBackground(SWTResourceManager.getColor(26));
        cursorConfig.setForeground(SWTResourceManager.getColor(24));
        editorConfig = new ControlEditor(cursorConfig);

        Label lblValoresActuales = new Label(compositeDetalle, SWT.NONE);
        fd_table.top = new FormAttachment(lblValoresActuales, 6);
        lblValoresActuales.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        FormData fd_lblValoresActuales = new FormData();
        fd_lblValoresActuales.left = new FormAttachment(0, 10);
        fd_lblValoresActuales.top = new FormAttachment(0, 10);
        lblValoresActuales.setLayoutData(fd_lblValoresActuales);
        lblValoresActuales.setText(Messages.getString("Gui.Settings")); //$NON-NLS-1$

        // CHECK style gives each monitor row a checkbox that decides whether its key is in the
        // product's filtered monitor list, which refreshMonitorValues and checkMinReqTime use.
        tableMonitor = new Table(compositeDetalle, SWT.BORDER | SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION);
        FormData fd_table_1 = new FormData();
        fd_table_1.width = monitorTableWidth;
        fd_table_1.bottom = new FormAttachment(tableConfig, 0, SWT.BOTTOM);
        fd_table_1.top = new FormAttachment(tableConfig, 0, SWT.TOP);
        fd_table_1.right = new FormAttachment(100, -10);
        tableMonitor.setLayoutData(fd_table_1);
        tableMonitor.setHeaderVisible(true);
        tableMonitor.setLinesVisible(true);
        tableMonitor.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Checkbox toggles and plain row clicks both arrive here, as does the synthetic
                // event from the tooltip label; the handler mirrors whatever the checkbox now
                // shows, so a plain click only re-applies the current state.
                DatoKey datoKey = ((DatoMonitor) Controller.getInstance().getTableItemHash().get(((TableItem) event.item))).getKey();
                if (((TableItem) event.item).getChecked()) {
                    selectTableItem(((TableItem) event.item), datoKey);
                } else {
                    deselectTableItem(((TableItem) event.item), datoKey);
                }
            }
        });

        TableColumn tblclmnName = new TableColumn(tableMonitor, SWT.CENTER);
        tblclmnName.setWidth(monitorTableNameWidth);
        tblclmnName.setText(Messages.getString("Gui.Parameter")); //$NON-NLS-1$

        TableColumn tblclmnValue = new TableColumn(tableMonitor, SWT.NONE);
        tblclmnValue.setWidth(monitorTableValueWidth);
        tblclmnValue.setText(Messages.getString("Gui.Value")); //$NON-NLS-1$

        TableColumn tblclmnUnits = new TableColumn(tableMonitor, SWT.LEFT);
        tblclmnUnits.setWidth(monitorTableUnitsWidth);
        tblclmnUnits.setText(Messages.getString("Gui.Units")); //$NON-NLS-1$

        editorConfig.grabHorizontal = true;
        editorConfig.grabVertical = true;

        Label lblValoresModificables = new Label(compositeDetalle, SWT.NONE);
        lblValoresModificables.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        FormData fd_lblValoresModificables = new FormData();
        fd_lblValoresModificables.top = new FormAttachment(lblValoresActuales, 0, SWT.TOP);
        fd_lblValoresModificables.left = new FormAttachment(tableMonitor, 0, SWT.LEFT);
        lblValoresModificables.setLayoutData(fd_lblValoresModificables);
        lblValoresModificables.setText(Messages.getString("Gui.Monitorization")); //$NON-NLS-1$
        btnAplicarCambios = new Button(compositeDetalle, SWT.NONE);
        btnAplicarCambios.setToolTipText(Messages.getString("Gui.btnAplicarCambios.toolTipText")); //$NON-NLS-1$
        btnAplicarCambios.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button apply new config pressed"); //$NON-NLS-1$
                // Scans every row registered in the controller's map, not only this table, and
                // treats any green row as a pending change. Colors are cleared before sending, so
                // a second press finds nothing green and sends nothing.
                boolean update = false;
                for (Iterator<TableItem> iterator = controller.getTableItemHash().keySet().iterator(); iterator
                        .hasNext();) {
                    TableItem tableItem = iterator.next();
                    if (tableItem.getBackground().equals(green)) {
                        update = true;
                        tableItem.setBackground(null);
                    }
                }
                if (update) {
                    progressBarApplyChanges.setSelection(100);
                    btnAplicarCambios.setEnabled(false);
                    // The button stays disabled until unblockSendChangesButton runs; this handler
                    // passes false to sendNewConfig where the connection tab passes true.
                    Controller.sendNewConfig(false);
                }
            }
        });
        btnAplicarCambios.setEnabled(false);
        FormData fd_btnAplicarCambios = new FormData();
        fd_btnAplicarCambios.left = new FormAttachment(tableConfig, 0, SWT.LEFT);
        fd_btnAplicarCambios.top = new FormAttachment(tableConfig, 11);
        btnAplicarCambios.setLayoutData(fd_btnAplicarCambios);
        btnAplicarCambios.setText(Messages.getString("Gui.ApplyChanges")); //$NON-NLS-1$

        progressBarApplyChanges = new ProgressBar(compositeDetalle, SWT.NONE);
        FormData fd_progressBar_1 = new FormData();
        fd_progressBar_1.height = 23;
        fd_progressBar_1.width = 100;
        fd_progressBar_1.bottom = new FormAttachment(btnAplicarCambios, -1, SWT.BOTTOM);
        fd_progressBar_1.left = new FormAttachment(btnAplicarCambios, 6);
        progressBarApplyChanges.setLayoutData(fd_progressBar_1);

        btnRefreshConfig = new Button(compositeDetalle, SWT.NONE);
        btnRefreshConfig.setToolTipText(Messages.getString("Gui.btnRefreshConfig.toolTipText")); //$NON-NLS-1$
        btnRefreshConfig.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button refresh config values pressed"); //$NON-NLS-1$
                // Disabled while the read is requested; blockConfigRefreshButton or stateChanged
                // enables it again.
                btnRefreshConfig.setEnabled(false);
                controller.manualGetConfigValues();
            }
        });
        btnRefreshConfig.setEnabled(false);
        FormData fd_btnRefresh_1 = new FormData();
        fd_btnRefresh_1.top = new FormAttachment(btnAplicarCambios, 0, SWT.TOP);
        fd_btnRefresh_1.right = new FormAttachment(tableConfig, 0, SWT.RIGHT);
        btnRefreshConfig.setLayoutData(fd_btnRefresh_1);
        btnRefreshConfig.setText(Messages.getString("Gui.Refresh")); //$NON-NLS-1$

        btnCommands = new Button(compositeDetalle, SWT.NONE);
        FormData fd_btnButtons = new FormData();
        fd_btnButtons.top = new FormAttachment(btnAplicarCambios, 0, SWT.TOP);
        fd_btnButtons.left = new FormAttachment(progressBarApplyChanges, 207);
        fd_btnButtons.right = new FormAttachment(btnRefreshConfig, -19);
        btnCommands.setLayoutData(fd_btnButtons);
        btnCommands.setText(Messages.getString("Gui.Commands")); //$NON-NLS-1$
        btnCommands.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button commands pressed"); //$NON-NLS-1$
                // CommandsGui is a singleton bound to this shell before each open.
                sShell = CommandsGui.getInstance();
                sShell.init(shell);
                sShell.open();
            };
        });
        btnCommands.setEnabled(false);

        // btnCommands and btnReset use identical attachments and so overlap; stateChanged hides
        // btnCommands for non-Pretocol products and btnReset for Pretocol ones.
        btnReset = new Button(compositeDetalle, SWT.NONE);
        FormData fd_btnReset = new FormData();
        fd_btnReset.top = new FormAttachment(btnAplicarCambios, 0, SWT.TOP);
        fd_btnReset.left = new FormAttachment(progressBarApplyChanges, 207);
        fd_btnReset.right = new FormAttachment(btnRefreshConfig, -19);
        btnReset.setLayoutData(fd_btnReset);
        btnReset.setText(Messages.getString("Gui.Reset")); //$NON-NLS-1$
        btnReset.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button reset pressed"); //$NON-NLS-1$
                controller.sendReset();
            };
        });
        btnReset.setEnabled(false);

        btnSelectAll = new Button(compositeDetalle, SWT.CHECK);
        btnSelectAll.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NONE));
        btnSelectAll.setSelection(true);
        btnSelectAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Changes only rows whose checkbox differs from the target, so each key is added
                // or removed once and the other rows keep their colors.
                if (btnSelectAll.getSelection()) {
                    for (TableItem tItem : tableMonitor.getItems()) {
                        DatoKey datoKey = ((DatoMonitor) Controller.getInstance().getTableItemHash().get(tItem)).getKey();
                        if (!tItem.getChecked()) {
                            selectTableItem(tItem, datoKey);
                        }
                    }
                } else {
                    for (TableItem tItem : tableMonitor.getItems()) {
                        DatoKey datoKey = ((DatoMonitor) Controller.getInstance().getTableItemHash().get(tItem)).getKey();
                        if (tItem.getChecked()) {
                            deselectTableItem(tItem, datoKey);
                        }
                    }
                }
            };
        });
        FormData fd_btnSelectAll = new FormData();
        fd_btnSelectAll.top = new FormAttachment(lblValoresActuales, 6, SWT.TOP);
        fd_btnSelectAll.left = new FormAttachment(lblValoresModificables, 23);
        btnSelectAll.setLayoutData(fd_btnSelectAll);
        btnSelectAll.setText(Messages.getString("PrincipalGui.btnSelectAll.text"));

        btnShowFiltered = new Button(compositeDetalle, SWT.CHECK);
        btnShowFiltered.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Rebuilds the monitor table: rows are removed from the controller's map before
                // disposal so no stale TableItem keys remain, then either only the filtered keys
                // or all monitor keys are printed.
                for (TableItem row : tableMonitor.getItems()) {
                    controller.getTableItemHash().remove(row);
                    row.dispose();
                }
                // With all keys shown, unchecked rows still appear, greyed by printTable from each
                // Dato's checked flag.
                if (btnShowFiltered.getSelection()) {
                    printTable(tableMonitor, controller.getProduct().getFilteredMonitorKeys());
                } else {
                    printTable(tableMonitor, controller.getProduct().getProdParams().getMonitorKeys());
                }
            }
        });
        FormData fd_btnShowFiltered = new FormData();
        fd_btnShowFiltered.top = new FormAttachment(btnSelectAll, 0, SWT.TOP);
        fd_btnShowFiltered.right = new FormAttachment(tableMonitor, 0, SWT.RIGHT);
        btnShowFiltered.setLayoutData(fd_btnShowFiltered);
        btnShowFiltered.setText(Messages.getString("PrincipalGui.btnFilter.text"));

        btnLogToFile = new Button(compositeDetalle, SWT.NONE);
        btnLogToFile.setText(Messages.getString("PrincipalGui.btnLogToFile.text"));
        btnLogToFile.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                LogToFileConfigGui logToFileConfigGui = LogToFileConfigGui.getInstance();
                logToFileConfigGui.init(shell, properties);
                logToFileConfigGui.open();
            };
        });
        btnLogToFile.setEnabled(false);
        FormData fd_btnLogToFile = new FormData();
        fd_btnLogToFile.top = new FormAttachment(btnAplicarCambios, 0, SWT.TOP);
        fd_btnLogToFile.left = new FormAttachment(tableMonitor, 0, SWT.LEFT);
        btnLogToFile.setLayoutData(fd_btnLogToFile);

        btnStopLogToFile = new Button(compositeDetalle, SWT.NONE);
        btnStopLogToFile.setLayoutData(new FormData());
        btnStopLogToFile.setText("Stop");
        btnStopLogToFile.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Stops logging in the controller and aborts the file logger; the LOGGING and
                // STOP_LOGGING cases of stateChanged switch which of the two buttons is enabled.
                controller.setLogging(false);
                LogToFileController.abort();
            }
        });
        btnStopLogToFile.setEnabled(false);
        FormData fd_btnStopLogToFile = new FormData();
        fd_btnStopLogToFile.top = new FormAttachment(btnAplicarCambios, 0, SWT.TOP);
        fd_btnStopLogToFile.right = new FormAttachment(tableMonitor, 0, SWT.RIGHT);
        btnStopLogToFile.setLayoutData(fd_btnStopLogToFile);

        scrolledCompositeDetail.setContent(compositeDetalle);
        scrolledCompositeDetail.setExpandHorizontal(true);
        scrolledCompositeDetail.setExpandVertical(true);
        // Below 1100 by 400 pixels the detail tab scrolls instead of shrinking.
        scrolledCompositeDetail.setMinSize(1100, 400);
    }

    /**
     * Changes background color of the item to the unselected state
     * 
     * @param item
     * @param datoKey
     */
    protected static void deselectTableItem(TableItem item, DatoKey datoKey) {
        // Holds the filtered-key list's lock while it removes the key, greys the row, clears the
        // Dato's checked flag and rechecks the allowed rates, so code that locks the same list
        // sees all of these change together. The Dato flag is what printTable uses to restore the
        // check when rows are rebuilt.
        synchronized (controller.getProduct().getFilteredMonitorKeys()) {
            controller.getProduct().getFilteredMonitorKeys().remove(datoKey);
            item.setForeground(dark_gray);
            item.setBackground(light_gray);
            item.setChecked(false);
            controller.getProduct().getCacheDatos().get(datoKey).setChecked(false);
            checkMinReqTime();
        }
    }

    /**
     * Changes background color of the item to the selected state
     * 
     * @param item
     * @param datoKey
     */
    protected static void selectTableItem(TableItem item, DatoKey datoKey) {
        synchronized (controller.getProduct().getFilteredMonitorKeys()) {
            // The contains check keeps each key in the list once even if a row is selected twice,
            // for example by the checkbox and then by Select all.
            if (!controller.getProduct().getFilteredMonitorKeys().contains(datoKey)) {
                controller.getProduct().getFilteredMonitorKeys().add(datoKey);
            }
            item.setBackground(white);
            item.setForeground(black);
            item.setChecked(true);
            controller.getProduct().getCacheDatos().get(datoKey).setChecked(true);
            checkMinReqTime();
        }
    }

    private static void checkMinReqTime() {
        // Estimates one polling round as the number of filtered keys times the product's minimum
        // command time, in the same units as the periods given to setGeneralRefresh. With 12 keys
        // and a minimum of 150 the total is 1800, so 1 s is disabled and 2 s, 5 s and 10 s stay
        // enabled.
        double maxTime = controller.getProduct().getFilteredMonitorKeys().size()
                * controller.getProduct().getMinCmdTime();
        // Each rate stays enabled when the estimate equals its period exactly; an estimate of 1000
        // still allows 1 s.
        if (maxTime > 10000) {
            btn10S.setEnabled(false);
        } else {
            btn10S.setEnabled(true);
        }
        if (maxTime > 5000) {
            btn5S.setEnabled(false);
        } else {
            btn5S.setEnabled(true);
        }
        if (maxTime > 2000) {
            btn2S.setEnabled(false);
        } else {
            btn2S.setEnabled(true);
        }
        if (maxTime > 1000) {
            btn1S.setEnabled(false);
        } else {
            btn1S.setEnabled(true);
        }
    }

    /**
     * Initialize connection settings tab: TabItem, Composites, Labels, Table and Buttons.
     */
    private static void initConnectionTab() {

        tbtmConnection = new TabItem(tabFolder, SWT.NONE);
        tbtmConnection.setText(Messages.getString("Gui.tbtmConnection.text")); //$NON-NLS-1$
        ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tbtmConnection.setControl(scrolledComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        Composite compositeConnection = new Composite(scrolledComposite, SWT.NONE);
        compositeConnection.setLayout(new FormLayout());

        Label lblConnectionSettings = new Label(compositeConnection, SWT.NONE);
        lblConnectionSettings.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        FormData fd_lblConnectionSettings = new FormData();
        fd_lblConnectionSettings.top = new FormAttachment(0, 10);
        fd_lblConnectionSettings.left = new FormAttachment(0, 10);
        lblConnectionSettings.setLayoutData(fd_lblConnectionSettings);
        lblConnectionSettings.setText(Messages.getString("Gui.lblConnectionSettings.text")); //$NON-NLS-1$

        // Same seven-column layout and width as the configuration table, so refreshTable can use
        // the same column plan for both.
        tableConnection = new Table(compositeConnection, SWT.BORDER | SWT.MULTI);
        FormData fd_table = new FormData();
        fd_table.width = configTableWidth;
        fd_table.top = new FormAttachment(lblConnectionSettings, 6);
        fd_table.left = new FormAttachment(0, 10);
        fd_table.bottom = new FormAttachment(100, -66);
        tableConnection.setLayoutData(fd_table);
        tableConnection.setHeaderVisible(true);
        tableConnection.setLinesVisible(true);

        TableColumn tblclmnParmetro = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnParmetro.setWidth(configTableNameWidth);
        tblclmnParmetro.setText(Messages.getString("Gui.Parameter")); //$NON-NLS-1$

        TableColumn tblclmnValor = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnValor.setWidth(configTableValueWidth);
        tblclmnValor.setText(Messages.getString("Gui.Value")); //$NON-NLS-1$

        TableColumn tblclmnRead = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnRead.setWidth(configTableConfiguredWidth);
        tblclmnRead.setText(Messages.getString("Gui.clmnConfigured")); //$NON-NLS-1$

        TableColumn tblclmnMin = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnMin.setWidth(configTableMinWidth);
        tblclmnMin.setText(Messages.getString("Gui.Min")); //$NON-NLS-1$

        TableColumn tblclmnMax = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnMax.setWidth(configTableMaxWidth);
        tblclmnMax.setText(Messages.getString("Gui.Max")); //$NON-NLS-1$

        TableColumn tblclmnDefault = new TableColumn(tableConnection, SWT.CENTER);
        tblclmnDefault.setWidth(configTableDefWidth);
        tblclmnDefault.setText(Messages.getString("Gui.Default")); //$NON-NLS-1$

        TableColumn tblclmnUnidades_1 = new TableColumn(tableConnection, SWT.NONE);
        tblclmnUnidades_1.setWidth(configTableUnitsWidth);
        tblclmnUnidades_1.setText(Messages.getString("Gui.Units")); //$NON-NLS-1$

        cursorConnection = new TableCursor(tableConnection, SWT.NONE);
        cursorConnection.setBackground(SWTResourceManager.getColor(26));
        cursorConnection.setForeground(SWTResourceManager.getColor(24));
        editorConnection = new ControlEditor(cursorConnection);
        editorConnection.grabHorizontal = true;
        editorConnection.grabVertical = true;

        btnApplyChangesConnection = new Button(compositeConnection, SWT.NONE);
        btnApplyChangesConnection.setEnabled(false);
        btnApplyChangesConnection.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button apply new connection config pressed"); //$NON-NLS-1$
                // Same green-row scan over every registered row as the detail tab's apply button,
                // ending in sendNewConfig(true) and a disabled button until
                // unblockSendChangesButton runs.
                boolean update = false;
                for (Iterator<TableItem> iterator = controller.getTableItemHash().keySet().iterator(); iterator
                        .hasNext();) {
                    TableItem tableItem = iterator.next();
                    if (tableItem.getBackground().equals(green)) {
                        update = true;
                        tableItem.setBackground(null);
                    }
                }
                if (update) {
                    btnApplyChangesConnection.setEnabled(false);
                    Controller.sendNewConfig(true);
                }
            }
        });
        FormData fd_btnApplyChanges_1 = new FormData();
        fd_btnApplyChanges_1.top = new FormAttachment(tableConnection, 11);
        fd_btnApplyChanges_1.left = new FormAttachment(lblConnectionSettings, 0, SWT.LEFT);
        btnApplyChangesConnection.setLayoutData(fd_btnApplyChanges_1);
        btnApplyChangesConnection.setText(Messages.getString("Gui.btnApplyChanges_1.text")); //$NON-NLS-1$

        btnRefreshConnection = new Button(compositeConnection, SWT.NONE);
        btnRefreshConnection.setEnabled(false);
        FormData fd_btnRefresh_1 = new FormData();
        fd_btnRefresh_1.top = new FormAttachment(tableConnection, 11);
        fd_btnRefresh_1.right = new FormAttachment(tableConnection, 0, SWT.RIGHT);
        btnRefreshConnection.setLayoutData(fd_btnRefresh_1);
        btnRefreshConnection.setText(Messages.getString("Gui.btnRefresh_1.text")); //$NON-NLS-1$

        scrolledComposite.setContent(compositeConnection);
        // The minimum size follows the composite's preferred size, so scroll bars appear once the
        // window is smaller than the table and buttons need.
        scrolledComposite.setMinSize(compositeConnection.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    }

    /**
     * Initialize information tab: TabItem, Composites and Labels.
     */
    private static void initInfoTab() {
        // Declaration and Initialization

        tbtmInfo = new TabItem(tabFolder, SWT.NONE);
        tbtmInfo.setText(Messages.getString("Gui.tabInformation")); //$NON-NLS-1$
        ScrolledComposite scrolledComposite_2 = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tbtmInfo.setControl(scrolledComposite_2);
        scrolledComposite_2.setExpandHorizontal(true);
        scrolledComposite_2.setExpandVertical(true);
        tbtmInfo.setControl(scrolledComposite_2);
        compositeInfo = new Composite(scrolledComposite_2, SWT.NONE);
        compositeInfo.setLayout(new FormLayout());

        // The title label is the anchor under which loadSpecsTab chains the first spec row.
        lblTitleSpecsInfo = new Label(compositeInfo, SWT.NONE);
        lblTitleSpecsInfo.setText(Messages.getString("Gui.Device")); //$NON-NLS-1$
        lblTitleSpecsInfo.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        FormData fd_lblTitleSpecsInfo = new FormData();
        fd_lblTitleSpecsInfo.left = new FormAttachment(0, 10);
        fd_lblTitleSpecsInfo.top = new FormAttachment(0, 10);
        lblTitleSpecsInfo.setLayoutData(fd_lblTitleSpecsInfo);

        scrolledComposite_2.setContent(compositeInfo);
        scrolledComposite_2.setExpandHorizontal(true);
        scrolledComposite_2.setExpandVertical(true);
        scrolledComposite_2.setMinSize(600, 400);
    }

    /**
     * Initialize update tab: TabItem, Composites, Labels, File browse and Buttons.
     */
    private static void initUpdateTab() {
        tbtmUpdate = new TabItem(tabFolder, SWT.NONE);
        tbtmUpdate.setText(Messages.getString("Gui.Update")); //$NON-NLS-1$

        ScrolledComposite scrolledComposite_2 = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tbtmUpdate.setControl(scrolledComposite_2);
        scrolledComposite_2.setExpandHorizontal(true);
        scrolledComposite_2.setExpandVertical(true);

        tbtmUpdate.setControl(scrolledComposite_2);

        Composite compositeUpdate = new Composite(scrolledComposite_2, SWT.NONE);
        compositeUpdate.setLayout(new FormLayout());

        Label lblTitleUpdFw = new Label(compositeUpdate, SWT.NONE);
        FormData fd_lblTitleUpdFw = new FormData();
        fd_lblTitleUpdFw.top = new FormAttachment(0, 10);
        fd_lblTitleUpdFw.left = new FormAttachment(0, 10);
        lblTitleUpdFw.setLayoutData(fd_lblTitleUpdFw);
        lblTitleUpdFw.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        lblTitleUpdFw.setText(Messages.getString("Gui.UpdateFw")); //$NON-NLS-1$
        lblTitleUpdFw.pack();

        Label lblFwVersion = new Label(compositeUpdate, SWT.NONE);
        lblFwVersion.setText("Current firmware version");
        lblFwVersion.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblFwVersion = new FormData();
        fd_lblFwVersion.top = new FormAttachment(lblTitleUpdFw, 6);
        fd_lblFwVersion.left = new FormAttachment(lblTitleUpdFw, 0, SWT.LEFT);
        lblFwVersion.setLayoutData(fd_lblFwVersion);

        // Bordered read-only labels for the current and target firmware versions;
        // refreshInfoTabValues fills the first and the file chooser fills the second.
        lblFwVersionValue = new Label(compositeUpdate, SWT.BORDER);
        lblFwVersionValue.setBackground(SWTResourceManager.getColor(19));
        lblFwVersionValue.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblFwVersionValue = new FormData();
        fd_lblFwVersionValue.top = new FormAttachment(lblFwVersion, 3, SWT.TOP);
        fd_lblFwVersionValue.left = new FormAttachment(0, 250);
        fd_lblFwVersionValue.width = 250;
        lblFwVersionValue.setLayoutData(fd_lblFwVersionValue);

        Label label = new Label(compositeUpdate, SWT.SEPARATOR | SWT.HORIZONTAL);
        FormData fd_label = new FormData();
        fd_label.right = new FormAttachment(lblFwVersionValue, 0, SWT.RIGHT);
        fd_label.left = new FormAttachment(lblTitleUpdFw, 0, SWT.LEFT);
        fd_label.top = new FormAttachment(lblFwVersionValue, 15);
        label.setLayoutData(fd_label);

        Label lblFwVersionToUpd = new Label(compositeUpdate, SWT.NONE);
        lblFwVersionToUpd.setText("Firmware version to send");
        lblFwVersionToUpd.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblFwVersionToUpd = new FormData();
        fd_lblFwVersionToUpd.top = new FormAttachment(label, 15);
        fd_lblFwVersionToUpd.left = new FormAttachment(lblTitleUpdFw, 0, SWT.LEFT);
        lblFwVersionToUpd.setLayoutData(fd_lblFwVersionToUpd);

        lblFwVersionValueToUpd = new Label(compositeUpdate, SWT.BORDER);
        lblFwVersionValueToUpd.setBackground(SWTResourceManager.getColor(19));
        lblFwVersionValueToUpd.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblFwVersionValueToUpd = new FormData();
        fd_lblFwVersionValueToUpd.top = new FormAttachment(lblFwVersionToUpd, 3, SWT.TOP);
        fd_lblFwVersionValueToUpd.left = new FormAttachment(0, 250);
        fd_lblFwVersionValueToUpd.width = 250;
        lblFwVersionValueToUpd.setLayoutData(fd_lblFwVersionValueToUpd);

        Label lblFileName = new Label(compositeUpdate, SWT.NONE);
        lblFileName.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NONE)); //$NON-NLS-1$
        FormData fd_lblFileName = new FormData();
        fd_lblFileName.left = new FormAttachment(0, 10);
        fd_lblFileName.top = new FormAttachment(lblFwVersionToUpd, 6);
        lblFileName.setLayoutData(fd_lblFileName);
        lblFileName.setText(Messages.getString("Gui.FileName")); //$NON-NLS-1$

        lblFileNameValue = new Label(compositeUpdate, SWT.BORDER);
        lblFileNameValue.setBackground(SWTResourceManager.getColor(19));
        FormData fd_lblFileNameValue = new FormData();
        fd_lblFileNameValue.top = new FormAttachment(lblFileName, 3, SWT.TOP);
        fd_lblFileNameValue.left = new FormAttachment(lblFwVersionValueToUpd, 0, SWT.LEFT);
        fd_lblFileNameValue.width = 250;
        lblFileNameValue.setLayoutData(fd_lblFileNameValue);

        Label lblTriaElFitxer = new Label(compositeUpdate, SWT.NONE);
        FormData fd_lblTriaElFitxer = new FormData();
        fd_lblTriaElFitxer.top = new FormAttachment(lblFileName, 6);
        fd_lblTriaElFitxer.left = new FormAttachment(lblFileName, 0, SWT.LEFT);
        lblTriaElFitxer.setLayoutData(fd_lblTriaElFitxer);
        lblTriaElFitxer.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NONE)); //$NON-NLS-1$
        lblTriaElFitxer.setText(Messages.getString("Gui.FileToSend")); //$NON-NLS-1$
        lblTriaElFitxer.pack();

        txtChosenfile = new Text(compositeUpdate, SWT.BORDER);
        FormData fd_txtChosenfile = new FormData();
        fd_txtChosenfile.right = new FormAttachment(lblFileNameValue, 0, SWT.RIGHT);
        fd_txtChosenfile.top = new FormAttachment(lblFileNameValue, 6);
        fd_txtChosenfile.left = new FormAttachment(lblFileNameValue, 0, SWT.LEFT);
        txtChosenfile.setLayoutData(fd_txtChosenfile);

        btnChooseFile = new Button(compositeUpdate, SWT.FLAT);
        btnChooseFile.setToolTipText(Messages.getString("Gui.btnChooseFile.toolTipText")); //$NON-NLS-1$
        btnChooseFile.setEnabled(false);
        btnChooseFile.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button choose file to update pressed"); //$NON-NLS-1$
                FileDialog dialog = new FileDialog(shell, SWT.NONE);
                dialog.setFilterExtensions(new String[] { "*.bin" }); //$NON-NLS-1$
                // The dialog opens in the folder saved from the previous successful choice, when
                // there is one.
                String lastPath = properties.loadProperty(LASTDIR);
                if (lastPath != null) {
                    dialog.setFilterPath(lastPath);
                }
                String text = dialog.open();

                if (text != null) {
                    try {
                        // Reads the whole file and decodes it with the platform default charset
                        // only to search for the version markers.
                        byte[] inputFile = Files.readAllBytes(new File(text).toPath());
                        String parsedFile = new String(inputFile);
                        // The version is the text between '$S$' and the next '$E$' after it; a
                        // file containing '...$S$2.1.0$E$...' shows '2.1.0' and enables Update.
                        int start = parsedFile.indexOf("$S$");
                        int end = parsedFile.indexOf("$E$", start);
                        if (start != -1 && end != -1) {
                            lblFwVersionValueToUpd.setText(
                                    parsedFile.substring(start + 3, end));
                            btnActualizar.setEnabled(true);
                        } else {
                            // Without both markers the user must confirm: OK enables Update and
                            // Cancel disables it, while the target version label keeps its
                            // previous text.
                            MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                            messageBox.setText("Warning");
                            messageBox.setMessage("This file doesn't include a version watermark, are you sure you want to apply it?");
                            int buttonID = messageBox.open();
                            switch (buttonID) {
                                case SWT.OK:
                                    btnActualizar.setEnabled(true);
                                    break;
                                case SWT.CANCEL:
                                    btnActualizar.setEnabled(false);
                                    break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showErrorMessageBox("Could not read the file " + text);
                        // A read failure returns before the folder and file name are saved, so the
                        // previously chosen file stays shown.
                        return;
                    }
                    // Stores the path up to and including the last separator, so 'fw/v2/app.bin'
                    // with '/' as separator stores 'fw/v2/' and shows 'app.bin' as the file name.
                    properties.setProperty(LASTDIR, text.substring(0, text.lastIndexOf(File.separator) + 1)); //$NON-NLS-1$
                    txtChosenfile.setText(text);
                    lblFileNameValue.setText(text.substring(text.lastIndexOf(File.separator) + 1));
                }
            }
        });
        FormData fd_btnChooseFile = new FormData();
        fd_btnChooseFile.top = new FormAttachment(txtChosenfile, 0, SWT.TOP);
        fd_btnChooseFile.left = new FormAttachment(txtChosenfile, 20);
        btnChooseFile.setLayoutData(fd_btnChooseFile);
        btnChooseFile.setText(Messages.getString("Gui.BrowseFile")); //$NON-NLS-1$

        btnActualizar = new Button(compositeUpdate, SWT.NONE);
        btnActualizar.setToolTipText(Messages.getString("Gui.btnActualizar.toolTipText")); //$NON-NLS-1$
        btnActualizar.setEnabled(false);
        btnActualizar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button update firmware pressed"); //$NON-NLS-1$
                try {
                    // The path comes from the editable text field rather than the dialog result,
                    // so a path typed there is used as is. Failures go to the logger and the log
                    // list instead of a dialog; this handler already runs on the UI thread, so
                    // logList is touched directly.
                    controller.updateFirmware(txtChosenfile.getText());
                } catch (UpdaterFileException | HALComException | InterruptedException e) {
                    logger.error(Messages.getString("Gui.errUpdating")); //$NON-NLS-1$
                    logList.add(e.getMessage());

                }
            }
        });
        FormData fd_btnActualizar = new FormData();
        fd_btnActualizar.top = new FormAttachment(btnChooseFile, 10);
        fd_btnActualizar.left = new FormAttachment(btnChooseFile, 0, SWT.LEFT);
        btnActualizar.setLayoutData(fd_btnActualizar);
        btnActualizar.setText(Messages.getString("Gui.Update")); //$NON-NLS-1$

        lblUpdateInfo = new Label(compositeUpdate, SWT.NONE);
        FormData fd_lblPathUpdFile = new FormData();
        fd_lblPathUpdFile.top = new FormAttachment(btnActualizar, 6);
        fd_lblPathUpdFile.left = new FormAttachment(btnActualizar, 0, SWT.LEFT);
        lblUpdateInfo.setLayoutData(fd_lblPathUpdFile);
        lblUpdateInfo.pack();

        scrolledComposite_2.setContent(compositeUpdate);
        scrolledComposite_2.setExpandHorizontal(true);
        scrolledComposite_2.setExpandVertical(true);
        scrolledComposite_2.setMinSize(600, 400);
    }

    /**
     * Initialize Log tab: TabItem, Composites, Labels and the log list.
     */
    private static void initLogTab() {
        // Declaration and Initialization
        tbtmLog = new TabItem(tabFolder, SWT.NONE);
        tbtmLog.setText(Messages.getString("Gui.Log")); //$NON-NLS-1$

        Composite composite = new Composite(tabFolder, SWT.NONE);
        tbtmLog.setControl(composite);
        composite.setLayout(new GridLayout(1, false));

        Label lblResultadoComunicaciones = new Label(composite, SWT.NONE);
        lblResultadoComunicaciones.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        lblResultadoComunicaciones.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$
        lblResultadoComunicaciones.setText(Messages.getString("Gui.CommLog")); //$NON-NLS-1$

        // Collects the texts of addLog, showErrorMessageBox and showMessageBox; addLog also
        // scrolls it by selecting the newest line.
        logList = new List(composite, SWT.BORDER | SWT.V_SCROLL);
        logList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    }

    /**
     * Initialize developers screen
     */
    private static void initDevelopersTab() {
        tbtmDeveloper = new TabItem(tabFolder, SWT.NONE);
        tbtmDeveloper.setText("Developer");

        // Container
        compositeDev = new Composite(tabFolder, SWT.NONE);
        tbtmDeveloper.setControl(compositeDev);
        compositeDev.setLayout(new GridLayout(3, false));
        List devList = new List(compositeDev, SWT.BORDER | SWT.V_SCROLL);
        devList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        lblCommand = new Label(compositeDev, SWT.NONE);
        lblCommand.setFont(SWTResourceManager.getFont("@Arial Unicode MS", 13, SWT.BOLD)); //$NON-NLS-1$
        lblCommand.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        lblCommand.setText(Messages.getString("Gui.Command")); //$NON-NLS-1$
        comboCmdLineDev = new Combo(compositeDev, SWT.BORDER);
        comboCmdLineDev.setToolTipText(Messages.getString("Gui.WriteYourComm")); //$NON-NLS-1$
        comboCmdLineDev.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                // Enter with non-empty text sends it as a raw command: Pretocol products build the
                // packet with makePretoPacket and others with makeCamatoPacket.
                if (((event.keyCode == SWT.CR) || (event.keyCode == SWT.KEYPAD_CR)) && !comboCmdLineDev.getText().equals("")) {
                    String[] pakStrings;
                    if (controller.isPretocol()) {
                        pakStrings = controller.makePretoPacket(comboCmdLineDev.getText());
                    } else {
                        pakStrings = controller.makeCamatoPacket(comboCmdLineDev.getText());
                    }
                    // A non-null result must hold at least two strings; both are appended and the
                    // list is scrolled to the last one.
                    if (pakStrings != null) {
                        devList.add(pakStrings[0]);
                        devList.add(pakStrings[1]);
                        devList.setSelection(devList.getItemCount() - 1);
                        devList.showSelection();
                    }

                    // Every sent command is appended to the combo's history, repeats included, and
                    // selected so it can be edited and sent again.
                    comboCmdLineDev.add(comboCmdLineDev.getText());
                    comboCmdLineDev.select(comboCmdLineDev.getItemCount() - 1);
                    comboCmdLineDev.setFocus();
                }
            }
        });
        // GTK gives Return to the window's default button unless the field keeps it
        comboCmdLineDev.addTraverseListener(event -> event.doit = event.doit && event.detail != SWT.TRAVERSE_RETURN);
        comboCmdLineDev.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    }

    /**
     * Initialize calibration tab: TabItem, Composites, Labels, Table and Buttons.
     */
    private static void initCalibrationTab() {
        tbtmCalibration = new TabItem(tabFolder, SWT.NONE);
        tbtmCalibration.setText(Messages.getString("Gui.tbtmCalibration.text")); //$NON-NLS-1$
        scrolledCompositeCalib = new ScrolledComposite(tabFolder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tbtmCalibration.setControl(scrolledCompositeCalib);
        scrolledCompositeCalib.setExpandHorizontal(true);
        scrolledCompositeCalib.setExpandVertical(true);
        compositeCalib = new Composite(scrolledCompositeCalib, SWT.NONE);
        compositeCalib.setLayout(new FormLayout());

        lblCalibTab = new Label(compositeCalib, SWT.NONE);
        FormData fd_lblCalibTab = new FormData();
        fd_lblCalibTab.right = new FormAttachment(0, 138);
        fd_lblCalibTab.top = new FormAttachment(0, 10);
        fd_lblCalibTab.left = new FormAttachment(0, 10);
        lblCalibTab.setLayoutData(fd_lblCalibTab);
        lblCalibTab.setText(Messages.getString("Gui.lblCalibTab.text")); //$NON-NLS-1$
        lblCalibTab.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD)); //$NON-NLS-1$

        tableCalib = new Table(compositeCalib, SWT.BORDER | SWT.MULTI);
        FormData fd_tableCalib = new FormData();
        // 648 - 50 = 598 pixels: the configuration width without the default column, which this
        // table does not have.
        fd_tableCalib.width = configTableWidth - configTableDefWidth;
        fd_tableCalib.top = new FormAttachment(lblCalibTab, 6);
        fd_tableCalib.left = new FormAttachment(lblCalibTab, 0, SWT.LEFT);
        fd_tableCalib.bottom = new FormAttachment(100, -65);
        tableCalib.setLayoutData(fd_tableCalib);
        tableCalib.setLinesVisible(true);
        tableCalib.setHeaderVisible(true);
        // Editing stays off until the factory mode checkbox is ticked.
        tableCalib.setEnabled(false);

        TableColumn tableColumn = new TableColumn(tableCalib, SWT.CENTER);
        tableColumn.setWidth(configTableNameWidth);
        tableColumn.setText(Messages.getString("Gui.Parameter")); //$NON-NLS-1$

        TableColumn tblclmnValor = new TableColumn(tableCalib, SWT.CENTER);
        tblclmnValor.setWidth(configTableValueWidth);
        tblclmnValor.setText(Messages.getString("Gui.Value")); //$NON-NLS-1$

        TableColumn tblclmnRead = new TableColumn(tableCalib, SWT.CENTER);
        tblclmnRead.setWidth(configTableConfiguredWidth);
        tblclmnRead.setText(Messages.getString("Gui.clmnConfigured")); //$NON-NLS-1$

        TableColumn tblclmnMin = new TableColumn(tableCalib, SWT.CENTER);
        tblclmnMin.setWidth(configTableMinWidth);
        tblclmnMin.setText(Messages.getString("Gui.Min")); //$NON-NLS-1$

        TableColumn tblclmnMax = new TableColumn(tableCalib, SWT.CENTER);
        tblclmnMax.setWidth(configTableMaxWidth);
        tblclmnMax.setText(Messages.getString("Gui.Max")); //$NON-NLS-1$

        TableColumn tblclmUnits = new TableColumn(tableCalib, SWT.NONE);
        tblclmUnits.setWidth(configTableUnitsWidth);
        tblclmUnits.setText(Messages.getString("Gui.clmnUnits")); //$NON-NLS-1$

        cursorCalib = new TableCursor(tableCalib, SWT.NONE);
        cursorCalib.setForeground(SWTResourceManager.getColor(24));
        cursorCalib.setBackground(SWTResourceManager.getColor(26));
        editorCalib = new ControlEditor(cursorCalib);
        editorCalib.grabHorizontal = true;
        editorCalib.grabVertical = true;

        btnApplyChanges = new Button(compositeCalib, SWT.NONE);
        btnApplyChanges.setEnabled(false);
        btnApplyChanges.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button apply calib values pressed"); //$NON-NLS-1$
                // Same green-row scan over every registered row; reuses the detail tab's progress
                // bar and sends through sendNewCalibConfig.
                boolean update = false;
                for (Iterator<TableItem> iterator = controller.getTableItemHash().keySet().iterator(); iterator
                        .hasNext();) {
                    TableItem tableItem = iterator.next();
                    if (tableItem.getBackground().equals(green)) {
                        update = true;
                        tableItem.setBackground(null);
                    }
                }
                if (update) {
                    progressBarApplyChanges.setSelection(100);
                    btnApplyChanges.setEnabled(false);
                    controller.sendNewCalibConfig();
                }
            }
        });

        FormData fd_btnApplyChanges = new FormData();
        fd_btnApplyChanges.top = new FormAttachment(tableCalib, 11);
        fd_btnApplyChanges.left = new FormAttachment(lblCalibTab, 0, SWT.LEFT);
        btnApplyChanges.setLayoutData(fd_btnApplyChanges);
        btnApplyChanges.setText(Messages.getString("Gui.btnApplyChanges.text")); //$NON-NLS-1$

        btnFactoryMode = new Button(compositeCalib, SWT.CHECK);
        btnFactoryMode.setEnabled(false);
        btnFactoryMode.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Factory mode gates both the table and the apply button. stateChanged enables the
                // checkbox on START only for Pretocol products.
                boolean factory = btnFactoryMode.getSelection();
                logger.info("Button Factory mode pressed"); //$NON-NLS-1$
                controller.setFactoryMode(factory);
                tableCalib.setEnabled(factory);
                btnApplyChanges.setEnabled(factory);
            }
        });

        FormData fd_btnFactoryMode = new FormData();
        fd_btnFactoryMode.top = new FormAttachment(tableCalib, 11);
        fd_btnFactoryMode.right = new FormAttachment(tableCalib, 0, SWT.RIGHT);
        btnFactoryMode.setLayoutData(fd_btnFactoryMode);
        btnFactoryMode.setText(Messages.getString("Gui.btnNewButton.text")); //$NON-NLS-1$

        btnRefreshCalib = new Button(compositeCalib, SWT.NONE);
        btnRefreshCalib.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                logger.info("Button refresh calib pressed"); //$NON-NLS-1$
                controller.manualGetCalibValues();
            }
        });
        btnRefreshCalib.setEnabled(false);
        FormData fd_btnRefreshCalib = new FormData();
        fd_btnRefreshCalib.top = new FormAttachment(tableCalib, 11);
        fd_btnRefreshCalib.left = new FormAttachment(btnApplyChanges, 36);
        btnRefreshCalib.setLayoutData(fd_btnRefreshCalib);
        btnRefreshCalib.setText(Messages.getString("Gui.btnRefresh_1.text")); //$NON-NLS-1$

        btnGoToBootloader = new Button(compositeCalib, SWT.NONE);
        btnGoToBootloader.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                logger.info("Button goToBootloader pressed"); //$NON-NLS-1$
                // After the switch the spec data is requested again so the info tab and firmware
                // label show the device's new values.
                controller.goToBootloader();
                controller.manualGetSpecsData();
            }
        });
        btnGoToBootloader.setEnabled(false);
        FormData fd_btnGotobootloader = new FormData();
        fd_btnGotobootloader.bottom = new FormAttachment(btnApplyChanges, 0, SWT.BOTTOM);
        fd_btnGotobootloader.left = new FormAttachment(btnRefreshCalib, 69);
        btnGoToBootloader.setLayoutData(fd_btnGotobootloader);
        btnGoToBootloader.setText(Messages.getString("Gui.btnGotobootloader.text")); //$NON-NLS-1$

        btnGoToApp = new Button(compositeCalib, SWT.NONE);
        btnGoToApp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                logger.info("Button goToBootloader pressed"); //$NON-NLS-1$
                try {
                    controller.goToApp();
                    controller.manualGetSpecsData();
                } catch (HALComException | CmdErrorException | PktFormatException e1) {
                    showErrorMessageBox("Could not enter App");
                    logger.error("Could not enter App", e1);
                } catch (ClassCastException | CmdNotFoundException e2) {
                    e2.printStackTrace();
                }

            }
        });
        btnGoToApp.setEnabled(false);
        FormData fd_btnGoToApp = new FormData();
        fd_btnGoToApp.bottom = new FormAttachment(btnApplyChanges, 0, SWT.BOTTOM);
        fd_btnGoToApp.left = new FormAttachment(btnGoToBootloader, 31);
        btnGoToApp.setLayoutData(fd_btnGoToApp);
        btnGoToApp.setText(Messages.getString("Gui.btnGoToApp.text")); //$NON-NLS-1$

        scrolledCompositeCalib.setContent(compositeCalib);
        scrolledCompositeCalib.setExpandHorizontal(true);
        scrolledCompositeCalib.setExpandVertical(true);
        scrolledCompositeCalib.setMinSize(1000, 400);
    }

    /**
     * Generate and initialize spaces with the general specifications of the product. Uses Hashmap to know what labels correspond to which parameter.
     */
    public static void loadGeneralMonitor() {
        // Queued on the UI thread. The i-th general key goes into the i-th grid cell, so a product
        // may have at most nine general keys before compositeGridArray.get throws.
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    int i = 0;
                    for (DatoKey dk : controller.getProduct().getProdParams().getGeneralKeys()) {
                        // Each cell gets a PersonalizedItem with the Dato's name, current value
                        // text and units, stored in pIHash for later refreshes and disposal.
                        Composite compo = compositeGridArray.get(i);
                        pIHash.put(dk, new PersonalizedItem(compo, controller.getProduct().getCacheDatos().get(dk).getName(), controller.getProduct().getCacheDatos().get(dk).getValueAsString(),
                                controller.getProduct().getCacheDatos().get(dk).getUnits()));
                        i++;
                        compo.layout();
                    }
                }
            }
        });
    }

    /**
     * Generate Labels for all the items contained in specs. Uses a Hashmap to know what labels correspond to which parameter.
     */
    public static void loadSpecsTab() {
        // Runs on the caller's thread without asyncExec; stateChanged calls it on the UI thread.
        // Requires at least one spec key, since the client-name and refresh-button attachments
        // look up the last spec row.
        specItems = new HashMap<DatoKey, SpecItem>();
        int i = 0;
        DatoKey previousDk = null;
        for (DatoKey dk : (controller.getProduct().getProdParams().getSpecKeys())) {
            SpecItem spec;
            // Each row is anchored under the previous row's label and the first under the tab
            // title, so rows stack in key order.
            if (i == 0) {
                spec = new SpecItem(compositeInfo, lblTitleSpecsInfo, controller.getProduct().getCacheDatos().get(dk).getName());
            } else {
                spec = new SpecItem(compositeInfo, specItems.get(previousDk).getLabel(), controller.getProduct().getCacheDatos().get(dk).getName());
            }

            specItems.put(dk, spec);
            i++;
            previousDk = dk;
        }
        // Pretocol products also get an editable client product name with its own apply button,
        // aligned with the last spec row's label and value columns.
        if (controller.isPretocol()) {
            lblClientProdName = new Label(compositeInfo, SWT.NONE);
            lblClientProdName.setText(Messages.getString("Gui.clientProdName")); //$NON-NLS-1$
            lblClientProdName.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NONE)); //$NON-NLS-1$
            FormData fd_lblClientProdName = new FormData();
            fd_lblClientProdName.top = new FormAttachment(specItems.get(previousDk).getLabel(), 6);
            fd_lblClientProdName.left = new FormAttachment(specItems.get(previousDk).getLabel(), 0, SWT.LEFT);
            lblClientProdName.setLayoutData(fd_lblClientProdName);
            txtClientProdName = new Text(compositeInfo, SWT.BORDER);
            FormData fd_txtClientProdName = new FormData();
            fd_txtClientProdName.top = new FormAttachment(lblClientProdName, -1, SWT.TOP);
            fd_txtClientProdName.right = new FormAttachment(specItems.get(previousDk).getValue(), 0, SWT.RIGHT);
            fd_txtClientProdName.left = new FormAttachment(specItems.get(previousDk).getValue(), 0, SWT.LEFT);
            txtClientProdName.setLayoutData(fd_txtClientProdName);
            btnApplyNameChange = new Button(compositeInfo, SWT.NONE);
            btnApplyNameChange.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent event) {
                    logger.info("Button send new client prod name pressed"); //$NON-NLS-1$
                    controller.sendNewClientProdName(txtClientProdName.getText());
                }
            });
            btnApplyNameChange.setEnabled(false);
            FormData fd_btnApplyNameChange = new FormData();
            fd_btnApplyNameChange.top = new FormAttachment(lblClientProdName, -3, SWT.TOP);
            fd_btnApplyNameChange.left = new FormAttachment(txtClientProdName, 30);
            btnApplyNameChange.setLayoutData(fd_btnApplyNameChange);
            btnApplyNameChange.setText(Messages.getString("Gui.btnAplicar.text")); //$NON-NLS-1$
        }

        // The refresh button is created disabled and enabled by stateChanged; it sits under the
        // client-name field when that exists, otherwise under the last spec row.
        btnRefreshSpecs = new Button(compositeInfo, SWT.NONE);
        btnRefreshSpecs.setToolTipText(Messages.getString("Gui.btnRefreshSpecs.toolTipText")); //$NON-NLS-1$
        btnRefreshSpecs.setEnabled(false);
        btnRefreshSpecs.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                logger.info("Button refresh specifications pressed"); //$NON-NLS-1$
                controller.manualGetSpecsData();
            }
        });

        FormData fd_btnRefreshSpecs = new FormData();
        fd_btnRefreshSpecs.right = new FormAttachment(specItems.get(previousDk).getValue(), 0, SWT.RIGHT);
        if (controller.isPretocol()) {
            fd_btnRefreshSpecs.top = new FormAttachment(txtClientProdName, 6);
        } else {
            fd_btnRefreshSpecs.top = new FormAttachment(specItems.get(previousDk).getLabel(), 6);
        }
        btnRefreshSpecs.setLayoutData(fd_btnRefreshSpecs);
        btnRefreshSpecs.pack();
        btnRefreshSpecs.setText(Messages.getString("Gui.Refresh")); //$NON-NLS-1$
        // Both composites are laid out again because children were added after their first layout.
        compositeInfo.layout(true);
        compositeRefresh.layout(true);
    }

    /**
     * Refreshes the values shown in the general tab, highlighting the ones that changed.
     */
    public static void refreshGeneralTabValues() {

        // Called inside refreshMonitorValues' UI runnable. Each cell compares its shown text with
        // String.valueOf of the cached value: equal turns white, different turns green for this
        // round.
        for (DatoKey dk : (controller.getProduct().getProdParams().getGeneralKeys())) {
            PersonalizedItem myPI = pIHash.get(dk);

            String piValue = myPI.getValue();
            String datoValue = String.valueOf(controller.getProduct().getCacheDatos().get(dk).getValue());

            // With '12.5' shown and a new cached value of 13.0 the texts differ, so the cell turns
            // green and then shows '13.0'; the next identical round turns it white.
            if (piValue.equals(datoValue)) {
                myPI.setColor(white);
            } else {
                myPI.setColor(green);
            }
            myPI.setValue(String.valueOf(controller.getProduct().getCacheDatos().get(dk).getValue()));
            myPI.getParentComposite().pack();
        }
    }

    /**
     * Refresh and paints the information in the platform specs tab. It gets all the required information from a map which has the specific keys with their values.
     */
    public static void refreshInfoTabValues() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // The product name label becomes the NipaKey value, a hyphen and the app name.
                    String text = controller.getProduct().getCacheDatos().get(DatoFactory.NipaKey).getValueAsString();
                    text = text + "-"
                            + controller.getProduct().getCacheDatos().get(DatoFactory.AppNameKey).getValue();
                    lblProductName.setText(text);
                    lblProductName.pack();

                    for (DatoKey dk : (controller.getProduct().getProdParams().getSpecKeys())) {
                        SpecItem myPI = specItems.get(dk);
                        myPI.setValue(String.valueOf(controller.getProduct().getCacheDatos().get(dk).getValue()));
                    }
                    // The update tab's current firmware field follows the same cached version.
                    lblFwVersionValue.setText(
                            String.valueOf(controller.getProduct().getCacheDatos().get(DatoFactory.FWVersionKey).getValue()));
                }
            }
        });
    }

    /**
     * Increases the progress bar selection.
     * 
     * @param increment how much the progress bar is incremented
     */
    public static void updateProgressBar(int increment) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // The counter is updated inside the UI runnable, so increments queued from
                    // other threads apply in order; a counter of 40 plus an increment of 20 sets
                    // the bar to 60.
                    progress += increment;
                    progressBar.setSelection(progress);
                }
            }
        });
    }

    /**
     * Resets the progress bar selection to 0.
     */
    public static void resetProgressBar() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Zeroes the counter that the send progress bar also uses.
                    progress = 0;
                    progressBar.setSelection(progress);
                }
            }
        });
    }

    /**
     * Resets the progress bar indicating data transmission to the tool.
     */
    public static void resetSendProgressBar() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Clears only this bar; the shared counter keeps its value.
                    progressBarApplyChanges.setSelection(0);
                }
            }
        });
    }

    /**
     * Refresh the manual progress bar, making it reach it's maximum value.
     */
    public static void manualUpdateProgressBar() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Shows the bar full without changing the shared counter.
                    progressBar.setSelection(100);
                }
            }
        });
    }

    /**
     * Fill a Combo with the assigned keys.
     * 
     * @param combo, a combo placed in a table cell.
     * @param row, the part of the table where the combo is located.
     * @param column, value corresponding to the column of the table.
     * @param dato, the enumerated parameter shown in the combo.
     * @param cursor, the cursor of the table.
     */
    private static void initCombo(CCombo combo, TableItem row, int column, DatoConfigurableEnum dato, TableCursor cursor) {
        // Combo items are the enum texts with a blank entry inserted at index 0 and selected, so
        // an untouched combo means no change.
        EnumPair[] enums = dato.getEnumPairArray();
        String[] values = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            values[i] = enums[i].getText();
        }
        combo.setItems(values);
        combo.add("", 0); //$NON-NLS-1$
        combo.select(0);
        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                String currentSelection = combo.getItem(combo.getSelectionIndex());
                // Checks if the item is different than empty and if the selected option is not the same
                // as the one in the table
                if ((!currentSelection.equals(row.getText(valueColumn + 1))) && (combo.getSelectionIndex() != 0)) {
                    // Stores the chosen text in the Dato and flags it for the next apply; with
                    // 'ON' configured, choosing 'OFF' turns the row green, while choosing 'ON' or
                    // the blank clears the flag and paints the row white.
                    dato.setValueFromText(currentSelection);
                    dato.setHasToUpdate(true);
                    row.setBackground(green);
                } else {
                    dato.setHasToUpdate(false);
                    row.setBackground(white);
                }

            }
        });
    }

    /**
     * Listener for the parameterization table (rows) so that we can edit the user value during runtime.
     * 
     * @param table: Table where the parameters will be shown
     * @param cursor: Used to make table rows editable
     * @param editor: Used to paint and edit the rows
     */
    private static void tableListener(Table table, TableCursor cursor, ControlEditor editor) {
        // Only the value column is editable. A Text is created over the cursor's cell for the
        // row's Dato; enum Datos are edited through their combo instead.
        if (cursor.getColumn() == valueColumn) {
            final TableItem row = cursor.getRow();
            // The cast holds because this path is wired only to the configuration, connection and
            // calibration tables, whose rows map to configurable Datos.
            final DatoConfigurable dato = (DatoConfigurable) controller.getTableItemHash().get(row);
            final Text text = new Text(cursor, SWT.NONE);
            text.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent event) {
                    String value = text.getText();
                    // Enter commits; any other key only leaves the typed text in the field.
                    if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
                        // A value equal to the configured one clears the pending change
                        if (text.getText().equals(row.getText(valueColumn + 1))) {
                            dato.setHasToUpdate(false);
                            row.setText(valueColumn, ""); //$NON-NLS-1$
                            row.setBackground(white);
                        } else {
                            try {
                                // An empty entry just closes the editor without changing the Dato.
                                if (text.getText().equals("")) { //$NON-NLS-1$
                                    text.dispose();
                                } else {
                                    // Validates the value before saving it
                                    if (dato.checkValue(value)) {
                                        // A value that checkValue accepts is stored, flagged for
                                        // the next apply and shown on a green row; a rejected one
                                        // colors the field red instead.
                                        dato.setValue(value);
                                        dato.setHasToUpdate(true);
                                        row.setText(valueColumn, value);
                                        row.setBackground(green);
                                        text.dispose();
                                    } else {
                                        text.setBackground(red);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                // A NumberFormatException from checkValue or setValue, such as
                                // letters in a numeric field, is reported in a warning dialog and
                                // the log list.
                                logger.warn(String.format(Messages.getString("Gui.mustBeCorrect"), value)); //$NON-NLS-1$
                                logList.add(e.getMessage());
                                MessageBox error = new MessageBox(shell, SWT.OK);
                                error.setText(Messages.getString("Gui.warning")); //$NON-NLS-1$
                                error.setMessage(String.format(Messages.getString("Gui.mustBeCorrect"), value)); //$NON-NLS-1$
                                error.open();
                            }
                        }
                        // Returning focus to the cursor makes the Text lose focus, and the focus
                        // listener below then disposes it.
                        cursor.setFocus();
                    }
                    // Escape abandons the edit without touching the Dato or the row.
                    if (event.keyCode == SWT.ESC) {
                        text.dispose();
                    }
                }
            });
            // Blocks Return traversal so Enter reaches the key listener instead of pressing the
            // shell's default Start button.
            text.addTraverseListener(event -> event.doit = event.doit && event.detail != SWT.TRAVERSE_RETURN);
            text.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent event) {
                    // Any focus loss closes the editor and discards text not committed with Enter.
                    text.dispose();
                    cursor.setFocus();
                }
            });
            // Enum Datos never get this Text attached or focused, so their edits go through the
            // combo placed by printTableConfig or printTableConnection.
            if (!(dato instanceof DatoConfigurableEnum)) {
                editor.setEditor(text);
                text.setFocus();
            }
        }
    }

    private static void addToolTip(final Table table) {
        // Listener for the tip's label: a click selects the row the tip belongs to and fires a
        // Selection event on the table, which for the monitor table runs its checkbox handler,
        // then falls through to close the tip. Leaving the label also closes it.
        final Listener labelListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                Label label = (Label) event.widget;
                // This is the tip's own shell, shadowing the main window field of the same name.
                Shell shell = label.getShell();
                switch (event.type) {
                case SWT.MouseDown:
                    Event e = new Event();
                    e.item = (TableItem) label.getData("_TABLEITEM"); //$NON-NLS-1$
                    table.setSelection(new TableItem[] { (TableItem) e.item });
                    table.notifyListeners(SWT.Selection, e);
                    // fall through
                case SWT.MouseExit:
                    shell.dispose();
                    break;
                }
            }
        };

        Listener tableListener = new Listener() {
            // Tip state held by this listener, one per table; at most one tip exists at a time.
            Shell tip = null;
            Label label = null;

            @Override
            public void handleEvent(Event event) {
                switch (event.type) {
                // Table disposal, a key press or any mouse move closes an open tip.
                case SWT.Dispose:
                case SWT.KeyDown:
                case SWT.MouseMove: {
                    if (tip == null)
                        break;
                    tip.dispose();
                    tip = null;
                    label = null;
                    break;
                }
                case SWT.MouseHover: {
                    TableItem item = table.getItem(new Point(event.x, event.y));
                    if (item != null) {
                        // The description comes from the Dato mapped to the hovered row in the
                        // controller's map.
                        String description = ((Dato) Controller.getInstance().getTableItemHash().get(item)).getDescription();
                        // Rows with an empty description show no tip; an older tip still open is
                        // disposed before a new one is made.
                        if (!description.equals("")) {
                            if (tip != null && !tip.isDisposed())
                                tip.dispose();
                            tip = new Shell(shell, SWT.ON_TOP | SWT.TOOL);
                            tip.setLayout(new FillLayout());
                            label = new Label(tip, SWT.NONE);
                            label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                            label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                            label.setData("_TABLEITEM", item); //$NON-NLS-1$
                            label.setText(description);
                            label.addListener(SWT.MouseExit, labelListener);
                            label.addListener(SWT.MouseDown, labelListener);
                            Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                            // Places the tip one row height below the hover point, converted to
                            // screen coordinates.
                            Point pt = table.toDisplay(event.x, event.y + item.getBounds().height);
                            tip.setBounds(pt.x, pt.y, size.x, size.y);
                            tip.setVisible(true);
                        }
                    }
                    break;
                }
                }
            }
        };
        // Listens on the table itself for disposal, keys, moves and hovers; the tip's label has
        // its own listener.
        table.addListener(SWT.Dispose, tableListener);
        table.addListener(SWT.KeyDown, tableListener);
        table.addListener(SWT.MouseMove, tableListener);
        table.addListener(SWT.MouseHover, tableListener);
    }

    private static void initListeners(final Table table, final TableCursor cursor, final ControlEditor editor) {
        // Return traversal is blocked so pressing Enter on a cell does not press the default Start
        // button.
        cursor.addTraverseListener(event -> event.doit = event.doit && event.detail != SWT.TRAVERSE_RETURN);
        // Enter on the cursor arrives as default selection and opens the editor through
        // tableListener.
        cursor.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                tableListener(table, cursor, editor);
            }
        });
        // A mouse press on a cell also opens the editor, so a single click starts editing a value
        // cell.
        cursor.addMouseListener(MouseListener.mouseDownAdapter(e -> {
            tableListener(table, cursor, editor);
        }));
    }

    private static void stateChanged() {
        // Runs on the UI thread from propertyChange and switches on the appState field as it
        // stands when the runnable runs.
        switch (appState) {
        case START:
            // Initialize specifications (empty labels)
            loadSpecsTab();
            // Load table with config values
            printTableConfig();
            // Load table with monitor values
            printTableMonitor();
            // Load table with connection values
            if (controller.getProduct().getProdParams().getConnectionKeys() != null) {
                // Products without connection keys get no connection rows, and comboConnectList
                // stays null.
                printTableConnection();
            }
            // Load table with calib values
            printTableCalib();
            // Add the product image
            printGeneralSpecs();
            // Generate and fill up the space with general info of the product
            loadGeneralMonitor();
            // The print and load calls above only queued their work, except loadSpecsTab, so rows,
            // image and general cells are created after this method returns, in queue order.
            controller.manualGetAllData();

            // Enables the rate buttons and manual refresh; checkMinReqTime at the end of this case
            // then disables rates that are too short.
            radioButtonsEnable(true);
            btnCommands.setEnabled(true);
            btnReset.setEnabled(true);
            btnAplicarCambios.setEnabled(true);
            btnApplyChangesConnection.setEnabled(true);
            btnRefreshSpecs.setEnabled(true);
            btnRefreshConfig.setEnabled(true);
            btnActualizar.setEnabled(true);
            btnChooseFile.setEnabled(true);
            btnApplyChanges.setEnabled(true);
            btnFactoryMode.setEnabled(true);
            btnApplyChangesConnection.setEnabled(true);
            btnRefreshConnection.setEnabled(true);
            btnGoToApp.setEnabled(true);
            mntmExportConfig.setEnabled(true);
            mntmImportConfig.setEnabled(true);
            mntmExportLogs.setEnabled(true);
            comboCmdLineDev.setEnabled(true);
            btnLogToFile.setEnabled(true);

            // The command hint shows the input syntax for the active protocol, and the developer
            // tab is laid out again for the longer label.
            if (controller.isPretocol()) {
                btnApplyNameChange.setEnabled(true);
                lblCommand.setText(Messages.getString("Gui.Command") + " [Group][Instruction] Ex (NIPA): 20 13"); //$NON-NLS-1$
                lblCommand.pack();
                compositeDev.layout();
            } else {
                lblCommand.setText(Messages.getString("Gui.Command") + " [Header][Function][Parameter] Ex {NIPA}: P R L M"); //$NON-NLS-1$
                lblCommand.pack();
                compositeDev.layout();

            }
            btnRefreshCalib.setEnabled(true);
            btnGoToBootloader.setEnabled(true);
            lblPdfImage.setEnabled(true);
            // Non-Pretocol products lose the update tab for the rest of the run, since a disposed
            // TabItem is not recreated, and lose the command, bootloader, app and factory-mode
            // controls. Pretocol products hide reset and the datasheet button.
            if (!controller.isPretocol()) {
                if (controller.getProduct().getCacheDatos().get(DatoFactory.PDFdatasheet) == null) {
                    lblPdfImage.setVisible(false);
                }
                btnGoToApp.setEnabled(false);
                btnGoToBootloader.setEnabled(false);
                tbtmUpdate.dispose();
                btnCommands.setVisible(false);
                btnFactoryMode.setEnabled(false);
            } else {
                btnReset.setVisible(false);
                lblPdfImage.setVisible(false);
            }
            // Recomputes the allowed rates from the filtered monitor keys after all rate buttons
            // were turned on.
            checkMinReqTime();
            break;
        case INIT_FAILED:
            // Returns to the disconnected layout: connection controls on, device controls off.
            // Unlike STOP it leaves tables and spec items untouched.
            btnStart.setEnabled(true);
            comboCom.setEnabled(true);
            btnRefreshCommPorts.setEnabled(true);
            btnSerie.setEnabled(true);
            btnCan.setEnabled(true);
            txtCanAdress.setEnabled(true);
            comboCanSpeed.setEnabled(true);

            // Rate buttons and manual refresh are disabled through the synchronous helper, then
            // the polling bar is cleared.
            radioButtonsEnable(false);
            lblPdfImage.setVisible(false);
            btnStop.setEnabled(false);
            btnRefreshConfig.setEnabled(false);
            btnAplicarCambios.setEnabled(false);
            btnApplyChangesConnection.setEnabled(false);
            btnChooseFile.setEnabled(false);
            btnCommands.setEnabled(false);
            btnReset.setEnabled(false);
            btnActualizar.setEnabled(false);
            btnApplyChangesConnection.setEnabled(false);
            btnRefreshConnection.setEnabled(false);
            btnGoToApp.setEnabled(false);
            btnLogToFile.setEnabled(false);

            btnRefreshCalib.setEnabled(false);
            btnGoToBootloader.setEnabled(false);
            comboCmdLineDev.setEnabled(false);
            lblPdfImage.setEnabled(false);
            mntmExportConfig.setEnabled(false);
            mntmImportConfig.setEnabled(false);
            mntmExportLogs.setEnabled(false);
            resetProgressBar();
            break;
        case UPD_FAILED:
            // Restores what UPDATING disabled and shows the failure text; btnApplyNameChange is
            // only created for Pretocol products.
            lblUpdateInfo.setText(Messages.getString("Gui.errUpdating")); //$NON-NLS-1$
            lblUpdateInfo.pack();
            progressBar.setVisible(true);
            progressBarUpdate.setVisible(false);
            btnApplyNameChange.setEnabled(true);
            btnRefreshConfig.setEnabled(true);
            tabFolder.setEnabled(true);
            btnRefreshSpecs.setEnabled(true);
            btnChooseFile.setEnabled(true);
            mntmExportConfig.setEnabled(true);
            mntmImportConfig.setEnabled(true);
            mntmExportLogs.setEnabled(true);
            checkMinReqTime();
            break;
        case STOP:
            // defaultDraw reads the product's key lists to find the items to dispose, so
            // controller.getProduct() must still be set when STOP arrives.
            defaultDraw();
            btnStart.setEnabled(true);
            comboCom.setEnabled(true);
            btnRefreshCommPorts.setEnabled(true);
            btnSerie.setEnabled(true);
            btnCan.setEnabled(true);
            txtCanAdress.setEnabled(true);
            comboCanSpeed.setEnabled(true);

            radioButtonsEnable(false);
            lblPdfImage.setVisible(false);
            btnStop.setEnabled(false);
            btnRefreshConfig.setEnabled(false);
            btnAplicarCambios.setEnabled(false);
            btnApplyChangesConnection.setEnabled(false);
            btnChooseFile.setEnabled(false);
            btnCommands.setEnabled(false);
            btnReset.setEnabled(false);
            btnActualizar.setEnabled(false);
            btnRefreshCalib.setEnabled(false);
            btnGoToBootloader.setEnabled(false);
            comboCmdLineDev.setEnabled(false);
            lblPdfImage.setEnabled(false);
            btnApplyChangesConnection.setEnabled(false);
            btnRefreshConnection.setEnabled(false);
            btnGoToApp.setEnabled(false);
            mntmExportConfig.setEnabled(false);
            mntmImportConfig.setEnabled(false);
            mntmExportLogs.setEnabled(false);
            btnLogToFile.setEnabled(false);
            break;
        case UPDATING:
            // Disables the whole tab folder so no tab can be selected or used during the update,
            // and swaps in the indeterminate bar; the close listener refuses to close in this
            // state.
            lblUpdateInfo.setText(Messages.getString("Gui.UpdatingMessage")); //$NON-NLS-1$
            lblUpdateInfo.pack();
            progressBar.setVisible(false);
            progressBarUpdate.setVisible(true);
            btnApplyNameChange.setEnabled(false);
            btnRefreshConfig.setEnabled(false);
            tabFolder.setEnabled(false);
            btnRefreshSpecs.setEnabled(false);
            btnChooseFile.setEnabled(false);
            mntmExportConfig.setEnabled(false);
            mntmImportConfig.setEnabled(false);
            mntmExportLogs.setEnabled(false);
            break;
        case UPD_FINISHED:
            // Re-enables the controls UPDATING disabled plus commands, apply and update, and
            // restores the normal progress bar.
            btnCommands.setEnabled(true);
            btnAplicarCambios.setEnabled(true);
            btnActualizar.setEnabled(true);
            lblUpdateInfo.setText("Update finished!"); //$NON-NLS-1$
            lblUpdateInfo.pack();
            tabFolder.setEnabled(true);
            btnRefreshSpecs.setEnabled(true);
            btnChooseFile.setEnabled(true);
            btnRefreshConfig.setEnabled(true);
            btnApplyNameChange.setEnabled(true);
            progressBar.setVisible(true);
            progressBarUpdate.setVisible(false);
            btnGoToBootloader.setEnabled(true);
            mntmExportConfig.setEnabled(true);
            mntmImportConfig.setEnabled(true);
            mntmExportLogs.setEnabled(true);
            break;
        case LOGGING:
            // While logging to a file the monitor selection is frozen: the table, Select all and
            // filter toggle are disabled and only the stop button is enabled.
            btnLogToFile.setEnabled(false);
            tableMonitor.setEnabled(false);
            btnSelectAll.setEnabled(false);
            btnShowFiltered.setEnabled(false);
            btnStopLogToFile.setEnabled(true);
            break;
        case STOP_LOGGING:
            // Leaving file logging reverses the LOGGING case exactly.
            btnLogToFile.setEnabled(true);
            tableMonitor.setEnabled(true);
            btnSelectAll.setEnabled(true);
            btnShowFiltered.setEnabled(true);
            btnStopLogToFile.setEnabled(false);
            break;
        default:
        }
    }

    /**
     * Creates all the items that we want to paint in the monitorization table.
     * 
     * @param table
     * @param list
     */
    private static void printTable(Table table, ArrayList<DatoKey> list) {
        // Each row gets name, value text and units in columns 0 to 2.
        int c;
        for (DatoKey dk : list) {
            Dato dato = controller.getProduct().getCacheDatos().get(dk);
            c = 0;
            TableItem tableItemAux = new TableItem(tableMonitor, SWT.NONE);
            tableItemAux.setText(c++, dato.getName());
            tableItemAux.setText(c++, dato.getValueAsString());
            tableItemAux.setText(c++, dato.getUnits());

            // Checked Datos get a ticked box with default colors; others stay unticked with the
            // grey colors that deselectTableItem uses.
            if (dato.isChecked()) {
                tableItemAux.setChecked(true);
            } else {
                tableItemAux.setForeground(dark_gray);
                tableItemAux.setBackground(light_gray);
            }
            // Registering the row lets the checkbox, tooltip, Select all and refresh code find its
            // Dato.
            Controller.getInstance().addTableItemdato(tableItemAux, dato);
        }

    }

    public static void printTableMonitor() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Prints every monitor key; the filter toggle may later rebuild the table with
                    // only the filtered keys.
                    printTable(tableMonitor, controller.getProduct().getProdParams().getMonitorKeys());
                }
            }
        });
    }

    /**
     * Creates all the items that we want to paint in the calibration table.
     */
    public static void printTableCalib() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    int c;
                    // Calibration rows leave value and configured blank until refreshCalibValues
                    // fills columns 2 to 4; limits are written with String.valueOf.
                    for (DatoKey dk : (controller.getProduct().getProdParams().getCalibKeys())) {
                        c = 0;
                        DatoConfigurable d = (DatoConfigurable) controller.getProduct().getCacheDatos().get(dk);
                        TableItem tableItem = new TableItem(tableCalib, SWT.NONE);
                        tableItem.setText(c++, d.getName());
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        tableItem.setText(c++, String.valueOf(d.getMinValue()));
                        tableItem.setText(c++, String.valueOf(d.getMaxValue()));
                        tableItem.setText(c++, d.getUnits());
                        controller.addTableItemdato(tableItem, d);
                    }
                }
            }
        });

    }

    /**
     * Creates all the items that we want to paint in the configuration table.
     */
    public static void printTableConfig() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    int c;
                    // Rebuilds comboConfigList, then adds one row per configuration key followed
                    // by one row per action key, all in the same table.
                    comboConfigList = new ArrayList<CCombo>();
                    for (DatoKey dk : (controller.getProduct().getProdParams().getConfigKeys())) {
                        c = 0;
                        TableItem tableItem = new TableItem(tableConfig, SWT.NONE);
                        DatoConfigurable d = (DatoConfigurable) controller.getProduct().getCacheDatos().get(dk);
                        // Enum Datos get a read-only CCombo laid over the value cell by a
                        // TableEditor; tableListener skips its Text editor for them.
                        if (d instanceof DatoConfigurableEnum) {
                            CCombo comboConfig = new CCombo(tableConfig, SWT.READ_ONLY);
                            TableEditor tableEditor = new TableEditor(tableConfig);
                            tableEditor.grabHorizontal = true;
                            initCombo(comboConfig, tableItem, valueColumn, (DatoConfigurableEnum) d, cursorConfig);
                            tableEditor.setEditor(comboConfig, tableItem, valueColumn);
                            comboConfigList.add(comboConfig);
                        }
                        tableItem.setText(c++, d.getName());
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        // Limits use '#.#', at most one decimal and no trailing zero, so 12.345
                        // shows '12.3' and 3.0 shows '3'; a missing limit shows '-'.
                        DecimalFormat df = new DecimalFormat("#.#"); //$NON-NLS-1$
                        if (d.getMinValue() != null) {
                            tableItem.setText(c++, df.format(d.getMinValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getMaxValue() != null) {
                            tableItem.setText(c++, df.format(d.getMaxValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getDefaultValue() != null) {
                            tableItem.setText(c++, df.format(d.getDefaultValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }

                        tableItem.setText(c++, d.getUnits());
                        controller.addTableItemdato(tableItem, d);
                    }
                    // Action keys follow the configuration keys in the same table, built the same
                    // way apart from how limits are formatted.
                    for (DatoKey dk : (controller.getProduct().getProdParams().getActionKeys())) {
                        c = 0;
                        TableItem tableItem = new TableItem(tableConfig, SWT.NONE);
                        DatoConfigurable d = (DatoConfigurable) controller.getProduct().getCacheDatos().get(dk);
                        if (d instanceof DatoConfigurableEnum) {
                            CCombo comboConfig = new CCombo(tableConfig, SWT.READ_ONLY);
                            TableEditor tableEditor = new TableEditor(tableConfig);
                            tableEditor.grabHorizontal = true;
                            initCombo(comboConfig, tableItem, valueColumn, (DatoConfigurableEnum) d, cursorConfig);
                            tableEditor.setEditor(comboConfig, tableItem, valueColumn);
                            comboConfigList.add(comboConfig);
                        }
                        tableItem.setText(c++, d.getName());
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        // Action rows format limits with String.valueOf instead, so a Double 3.0
                        // shows as '3.0'.
                        if (d.getMinValue() != null) {
                            tableItem.setText(c++, String.valueOf(d.getMinValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getMaxValue() != null) {
                            tableItem.setText(c++, String.valueOf(d.getMaxValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getDefaultValue() != null) {
                            tableItem.setText(c++, String.valueOf(d.getDefaultValue()));
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }

                        tableItem.setText(c++, d.getUnits());
                        controller.addTableItemdato(tableItem, d);
                    }
                }
            }
        });

    }

    /**
     * Creates all the items that we want to paint in the connection table.
     */
    public static void printTableConnection() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    int c;
                    // Created fresh on each call so defaultDraw and refreshTable see only the
                    // combos of the current rows.
                    comboConnectList = new ArrayList<CCombo>();
                    for (DatoKey dk : (controller.getProduct().getProdParams().getConnectionKeys())) {
                        c = 0;
                        TableItem tableItem = new TableItem(tableConnection, SWT.NONE);
                        DatoConfigurable d = (DatoConfigurable) controller.getProduct().getCacheDatos().get(dk);
                        if (d instanceof DatoConfigurableEnum) {
                            CCombo comboConnection = new CCombo(tableConnection, SWT.READ_ONLY);
                            TableEditor tableEditor = new TableEditor(tableConnection);
                            tableEditor.grabHorizontal = true;
                            initCombo(comboConnection, tableItem, valueColumn, (DatoConfigurableEnum) d, cursorConnection);
                            tableEditor.setEditor(comboConnection, tableItem, valueColumn);
                            comboConnectList.add(comboConnection);
                        }
                        tableItem.setText(c++, d.getName());
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        tableItem.setText(c++, ""); //$NON-NLS-1$
                        // Connection limits use the Dato's own string forms; a missing limit shows
                        // '-'.
                        if (d.getMinValue() != null) {
                            tableItem.setText(c++, d.getMinAsString());
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getMaxValue() != null) {
                            tableItem.setText(c++, d.getMaxAsString());
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }
                        if (d.getDefaultValue() != null) {
                            tableItem.setText(c++, d.getDefaultAsString());
                        } else {
                            tableItem.setText(c++, "-"); //$NON-NLS-1$
                        }

                        tableItem.setText(c++, d.getUnits());
                        controller.addTableItemdato(tableItem, d);
                    }
                }
            }
        });
    }

    /**
     * Creates the product image label and adds it to the pamtool.
     */
    public static void printGeneralSpecs() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Sets the product image and moves the datasheet button next to it
                    lblProductimageProduct
                            .setImage(SWTResourceManager.getImage(PrincipalGui.class,
                                    (String) controller.getProduct().getCacheDatos().get(DatoFactory.PicturePathKey).getValue()));
                    lblProductimageProduct.pack();
                    lblProductimageProduct.setVisible(true);
                    lblProductimageLogo.setVisible(false);
                    // The datasheet button is re-anchored to the product image, bottom-aligned and
                    // 39 pixels to its right, then the strip is laid out again.
                    FormData fd_lblPdfimage = new FormData();
                    fd_lblPdfimage.bottom = new FormAttachment(lblProductimageProduct, 0, SWT.BOTTOM);
                    fd_lblPdfimage.left = new FormAttachment(lblProductimageProduct, 39, SWT.RIGHT);
                    lblPdfImage.setLayoutData(fd_lblPdfimage);
                    composite_MonitorSup.layout(true);
                }
            }
        });
    }

    /**
     * Updates the rows of the given table with the cached values of the given keys.
     * 
     * @param table
     * @param list
     */
    public static void refreshTable(Table table, java.util.List<DatoKey> list) {
        // Only monitor rows turn green on change. For the configuration and connection tables
        // every enum combo is reset to its blank entry.
        boolean blink = false;
        if (table == tableMonitor) {
            blink = true;
        } else if (table == tableConfig) {
            for (CCombo combo : comboConfigList) {
                combo.select(0);
            }
        } else if (table == tableConnection) {
            for (CCombo combo : comboConnectList) {
                combo.select(0);
            }
        }

        // Keys without a row in this table cannot be refreshed, since the row lookup below comes
        // from the rows printed earlier.
        for (DatoKey dkey : list) {
            int column;
            int numColumnsToEdit;
            Dato dato = controller.getProduct().getCacheDatos().get(dkey);
            // Finds the row through the inverse of the controller's row-to-Dato map, so the Dato
            // must already have been printed into a table.
            TableItem tItem = controller.getTableItemHash().inverse().get(dato);
            // Column plan: monitor writes the value into column 1; connection writes it into
            // column 2; configuration and calibration write value, min and max into columns 2, 3
            // and 4.
            if (table.equals(tableMonitor)) {
                column = valueColumn;
                numColumnsToEdit = 1;
            } else if (table.equals(tableConnection)) {
                column = valueColumn + 1;
                numColumnsToEdit = 1;
            } else {
                column = valueColumn + 1;
                numColumnsToEdit = 3;
                // Configuration and calibration also clear the edit cell in column 1, removing the
                // text of a committed but not yet sent edit.
                tItem.setText(valueColumn, ""); //$NON-NLS-1$
            }
            for (int j = 0; numColumnsToEdit > j; j++) {
                String valueTable = tItem.getText(column);
                String value = null;
                switch (j) {
                case 0:
                    value = dato.getValueAsString();
                    break;
                case 1: {
                    Object minVal = ((DatoConfigurable) dato).getMinValue();
                    String minStr;
                    // Float and Double limits use '###0.0##' with default-locale symbols, one to
                    // three decimals: 2.5 shows '2.5', 3.0 shows '3.0' and 1.23456 shows '1.235';
                    // in a comma-decimal locale 2.5 shows '2,5'.
                    if ((minVal instanceof Double) || (minVal instanceof Float)) {
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                        NumberFormat nf = new DecimalFormat("###0.0##", otherSymbols); //$NON-NLS-1$ 
                        minStr = nf.format(minVal);
                    } else {
                        minStr = String.valueOf(minVal);
                    }
                    value = minStr;
                    break;
                }
                case 2: {
                    Object maxVal = ((DatoConfigurable) dato).getMaxValue();
                    String maxStr;
                    if ((maxVal instanceof Double) || (maxVal instanceof Float)) {
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                        NumberFormat nf = new DecimalFormat("###0.0##", otherSymbols); //$NON-NLS-1$ 
                        maxStr = nf.format(maxVal);
                    } else {
                        maxStr = String.valueOf(maxVal);
                    }
                    value = maxStr;
                    break;
                }
                }
                // A null value string is shown as '-'.
                if (value == null) {
                    value = "-"; //$NON-NLS-1$
                }
                // Only a cell whose text changed is rewritten. When unchanged, a checked monitor
                // row returns to white, clearing an earlier green blink; rows in the other tables
                // have no checkbox, so their color is kept.
                if (!value.equals(valueTable)) {
                    tItem.setText(column, value);
                    if (blink) {
                        tItem.setBackground(green);
                    }
                } else {
                    // Only the rows checked in the monitor table are reset to white
                    if (tItem.getChecked()) {
                        tItem.setBackground(white);
                    }
                }
                // Moves to the next column for the min and max passes.
                column = column + 1;
            }
        }
    }

    public static void refreshConfigValues() {
        try {
            // Reloads min, default and max for the product from getNipa and the firmware version
            // on the caller's thread, before queuing the table refresh. A NumberFormatException
            // there is logged at debug level and the table still refreshes with the limits it has.
            ProductFactory.updateMinDefMaxDatos(controller.getNipa(), CmdFactory.strFwVerToByte(controller.getFwVer()), controller.getProduct());
        } catch (NumberFormatException e) {
            logger.debug("error in a packet with a format unexpected", e);
        }

        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    refreshTable(tableConfig, controller.getProduct().getProdParams().getConfigKeys());
                }
            }
        });
    }

    public static void refreshMonitorValues() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Only keys checked in the monitor table are refreshed; the general tab is
                    // refreshed in the same UI runnable.
                    refreshGeneralTabValues();
                    refreshTable(tableMonitor, controller.getProduct().getFilteredMonitorKeys());
                }
            }
        });
    }

    public static void refreshCalibValues() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    refreshTable(tableCalib, controller.getProduct().getProdParams().getCalibKeys());
                }
            }
        });
    }

    public static void refreshConnectionValues() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    refreshTable(tableConnection, controller.getProduct().getProdParams().getConnectionKeys());
                }
            }
        });
    }

    /**
     * Blocks or unblocks the refresh button in the information tab.
     * 
     * @param block
     */
    public static void blockSpecsRefreshButton(boolean block) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Inverted flag: true disables the button and false enables it.
                    btnRefreshSpecs.setEnabled(!block);
                }
            }
        });
    }

    /**
     * Blocks or unblocks the manual refresh button.
     * 
     * @param block
     */
    public static void blockRefreshButton(boolean block) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    btnRefresh.setEnabled(!block);
                }
            }
        });
    }

    /**
     * Unblocks "aplicar cambios" buttons so the user can send new parameters.
     */
    public static void unblockSendChangesButton() {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Re-enables all three apply buttons together and clears the send bar,
                    // whichever send finished.
                    btnAplicarCambios.setEnabled(true);
                    btnApplyChanges.setEnabled(true);
                    btnApplyChangesConnection.setEnabled(true);
                    resetSendProgressBar();
                }
            }
        });
    }

    /**
     * Adds a message to the LogList
     * 
     * @param message
     */
    public static void addLog(final String message) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Null messages are ignored; selecting the last line scrolls the list to it.
                    if (message != null) {
                        logList.add(message);
                        logList.setSelection(logList.getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Adds the serial speed to the speed combo and selects it if it is not already there.
     * 
     * @param speed
     */
    public static void setComboSpeed(final String speed) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Adds and selects a speed only when absent: with only '115200' listed, '9600'
                    // is appended and selected, while '115200' changes nothing, not even the
                    // selection.
                    boolean found = false;
                    for (String item : comboSpeed.getItems()) {
                        if (item.equals(speed)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        comboSpeed.add(speed);
                        comboSpeed.select(comboSpeed.getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Increase the progress bar selection indicating data transmission state.
     * 
     * @param increment how much the progress bar is incremented
     */
    public static void incrementSendProgressBar(int increment) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Shares the counter with updateProgressBar, so the send bar continues from
                    // whatever total that bar reached unless resetProgressBar ran in between.
                    progress += increment;
                    progressBarApplyChanges.setSelection(progress);
                }
            }
        });
    }

    /**
     * Show Progress bar depending if it's processing firmware update.
     * 
     * @param show true to show the indeterminate progress bar
     */
    public static void showIndefiniteProgressBar(boolean show) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                // true shows the indeterminate bar in place of the normal one; false restores the
                // normal bar.
                if (show) {
                    progressBar.setVisible(false);
                    progressBarUpdate.setVisible(true);
                } else {
                    progressBar.setVisible(true);
                    progressBarUpdate.setVisible(false);
                }
            }
        });
    }

    /**
     * Blocks or unblocks the "refresh" button in the detail tab.
     * 
     * @param block
     */
    public static void blockConfigRefreshButton(boolean block) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Inverted flag: true disables the detail tab's refresh button.
                    btnRefreshConfig.setEnabled(!block);
                }
            }
        });
    }

    /**
     * Blocks or unblocks the "stop" button in the main tab.
     * 
     * @param block
     */
    public static void blockStopButton(boolean block) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Inverted flag: true disables Stop.
                    btnStop.setEnabled(!block);
                }
            }
        });
    }

    /**
     * Shows the error message on a popup with the error text.
     * 
     * @param errorString: The string that has to be shown on the popup window.
     */
    public static void showErrorMessageBox(final String errorString) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // The text also goes to the log list. The dialog is modal, so this runnable
                    // waits in open until it is dismissed while other events keep being
                    // dispatched.
                    logList.add(errorString);
                    MessageBox error = new MessageBox(shell, SWT.OK);
                    error.setText("Error"); //$NON-NLS-1$
                    error.setMessage(errorString);
                    error.open();
                }
            }
        });
    }

    /**
     * Shows a message box with the text from a string.
     * 
     * @param message: The string that has to be shown on the popup window.
     */
    public static void showMessageBox(final String message) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // Same as the error box with an Info title; used by the close listener to
                    // refuse closing during an update.
                    logList.add(message);
                    MessageBox box = new MessageBox(shell, SWT.OK);
                    box.setText("Info"); //$NON-NLS-1$
                    box.setMessage(message);
                    box.open();
                }
            }
        });
    }

    /**
     * Opens the given tab.
     * 
     * @param tabIndex: Index of the tab.
     */
    public static void moveToTab(final int tabIndex) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (!shell.isDisposed()) {
                    // The index counts tabs still present, in creation order; each disposed log,
                    // developer, calibration or update tab moves every later tab down by one.
                    tabFolder.setSelection(tabIndex);
                }
            }
        });
    }

    /**
     * Retrieve the messages from the observables (App state, error message and log messages) and call corresponding methods.
     * 
     * @param evt Object associated to the message, could be a String or num.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        // appState is stored on the caller's thread and stateChanged is queued for the UI thread;
        // the runnable captures nothing, so it acts on whatever appState holds when it runs.
        if (property.equals("appState")) {
            appState = (AppState) evt.getNewValue();
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    if (!shell.isDisposed()) {
                        stateChanged();
                    }
                }
            });
        } else if (property.equals("errorMessage")) {
            // Errors and log messages are passed to the queued dialog and log helpers; other
            // property names are ignored.
            errorMessage = (String) evt.getNewValue();
            showErrorMessageBox(errorMessage);
        } else if (property.equals("logMessage")) {
            logMessage = (String) evt.getNewValue();
            addLog(logMessage);
        }
    }

}
