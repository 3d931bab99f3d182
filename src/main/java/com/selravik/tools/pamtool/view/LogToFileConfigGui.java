/*
 * Shows a modal dialog that sets where log CSV files go and when logging stops: after a total time
 * or after a number of readings. Settings are kept in PAMConfiguration under the key constants.
 * loadLastConfig reads them into cached fields. applyConfig copies those fields into the widgets
 * when the dialog opens, and the public getters serve them to callers. init must run before open,
 * because open shows the shell that init builds. Save checks the input, writes every key, re-reads
 * the stored values, and turns logging on through Controller when a stop condition is set.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.controller.PAMConfiguration;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single shared dialog, reached through getInstance; the private constructor leaves all set-up to
 * init.
 */
public class LogToFileConfigGui {
	
	/**
	 * Keys for PAMConfiguration: TIMELIMIT and NUMBERLIMIT hold "true" or "false", TIME holds a
	 * total in seconds, and NUMBER holds the readings count as text.
	 */
	protected static final String CSVFILE = "CSVFILE";
	protected static final String CSVFOLDER = "CSVFOLDER";
	protected static final String TIMELIMIT = "TIMELIMIT";
	protected static final String NUMBERLIMIT = "NUMBERLIMIT";
	protected static final String TIME = "TIME";
	protected static final String NUMBER = "NUMBER";
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LogToFileConfigGui instance = null;
	/**
	 * Static and replaced each time init runs, so open, the handlers and the close calls all act
	 * on the shell from the latest init.
	 */
	private static Shell child;
	/**
	 * Stops open from reopening a shell that is already showing; Save, Cancel and the shell's
	 * Close event each set it back to false.
	 */
	private boolean open = false;
	private static Logger logger = LoggerFactory.getLogger("pamtool.view");
	private Text txtFolder;
	private Composite compositeStopConditionNumber;
	private Composite compositeStopConditionTime;
	private Spinner spinnerReadings;
	private Button btnNumOfReadings;
	private Button btnTime;
	private PAMConfiguration properties;
	private Spinner spinnerDays;
	private Spinner spinnerHours;
	private Spinner spinnerMinutes;
	private Spinner spinnerSeconds;
	/**
	 * Values cached by the last loadLastConfig call. applyConfig and the public getters read
	 * these, not the widgets, so they give saved settings rather than unsaved edits.
	 */
	private String csvFileName;
	private String csvFolder;
	private String btnTimeString;
	private String btnNumOfReadingsString;
	private String seconds;
	private String readings;
	private Text txtFileName;
	
	public static LogToFileConfigGui getInstance() {
		if (instance == null) {
			instance = new LogToFileConfigGui();
		}
		return instance;
	}
	
	private LogToFileConfigGui() {
	}
	
	/**
	 * Builds every widget on a new application-modal shell, then fills the cached fields from
	 * stored settings; the widgets only get those values later, when open calls applyConfig.
	 */
	public void init(Shell parent, PAMConfiguration properties) {
		this.properties = properties;
		child = new Shell(parent, SWT.TITLE | SWT.MIN | SWT.APPLICATION_MODAL);
		child.setSize(500, 400);
		child.setText("Log to file config - PAMTool");
		child.setImage(SWTResourceManager.getImage(ImportGui.class,
				"/images/icons/premiumIcono.png"));
		
		Monitor primary = child.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = child.getBounds();
		
		// Centres the shell on the primary monitor: a 1920x1080 monitor at 0,0 and a 500x400 shell
		// give x = (1920-500)/2 = 710 and y = (1080-400)/2 = 340.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		
		child.setLocation(x, y);
		
		child.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite mainComposite = new Composite(child, SWT.NONE);
		mainComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// Two columns: the settings block and both stop-condition panels span both columns, while
		// Save and Cancel share the last row.
		mainComposite.setLayout(new GridLayout(2, false));
		
		// ------------ MAIN CONFIG ----------------
		Composite compositeMainConfig = new Composite(mainComposite, SWT.BORDER);
		FormLayout fl_composite = new FormLayout();
		fl_composite.marginWidth = 10;
		fl_composite.marginHeight = 10;
		compositeMainConfig.setLayout(fl_composite);
		compositeMainConfig.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		Label lblFolderLocation = new Label(compositeMainConfig, SWT.NONE);
		FormData fd_lblFolderLocation = new FormData();
		fd_lblFolderLocation.top = new FormAttachment(0, 0);
		fd_lblFolderLocation.left = new FormAttachment(0, 0);
		lblFolderLocation.setLayoutData(fd_lblFolderLocation);
		lblFolderLocation.setText("Location:");
		
		Label lblFileNameFormat = new Label(compositeMainConfig, SWT.NONE);
		FormData fd_lblFileNameFormat = new FormData();
		fd_lblFileNameFormat.top = new FormAttachment(lblFolderLocation, 10, SWT.BOTTOM);
		fd_lblFileNameFormat.right = new FormAttachment(100, 0);
		lblFileNameFormat.setLayoutData(fd_lblFileNameFormat);
		// Shows the suffix that getCsvFileName adds after the base name typed in txtFileName.
		lblFileNameFormat.setText("_log_YYYYMMDD_HHMMSS.csv");
		
		Button btnFolder = new Button(compositeMainConfig, SWT.NONE);
		btnFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				logger.debug("Button browse is pressed");
				DirectoryDialog dialog = new DirectoryDialog(child, SWT.NONE);
				dialog.setFilterPath(".");
				dialog.setText("Select folder to store logs");
				dialog.setMessage("Message TESTTTT");
				// open returns null when the dialog is cancelled, so the folder text keeps its
				// earlier value.
				String fileName = dialog.open();
				if (fileName != null) {
					txtFolder.setText(fileName);
				}
				logger.debug("File selected is: " + txtFolder.getText());
			}
		});
		FormData fd_btnBrowse = new FormData();
		fd_btnBrowse.top = new FormAttachment(0, -5);
		fd_btnBrowse.right = new FormAttachment(100, 0);
		btnFolder.setLayoutData(fd_btnBrowse);
		btnFolder.setText("Folder...");
		
		Label lblFileNameBase = new Label(compositeMainConfig, SWT.NONE);
		FormData fd_lblFileNameBase = new FormData();
		fd_lblFileNameBase.top = new FormAttachment(lblFolderLocation, 10, SWT.BOTTOM);
		fd_lblFileNameBase.left = new FormAttachment(0, 0);
		lblFileNameBase.setLayoutData(fd_lblFileNameBase);
		lblFileNameBase.setText("File name:");
		
		Label lblStopCondition = new Label(compositeMainConfig, SWT.NONE);
		lblStopCondition.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblStopCondition = new FormData();
		fd_lblStopCondition.top = new FormAttachment(lblFileNameBase, 10);
		fd_lblStopCondition.left = new FormAttachment(lblFileNameBase, 0, SWT.LEFT);
		lblStopCondition.setLayoutData(fd_lblStopCondition);
		lblStopCondition.setText("STOP CONDITION");
		
		txtFolder = new Text(compositeMainConfig, SWT.BORDER | SWT.RIGHT);
		FormData fd_txtFolder = new FormData();
		fd_txtFolder.top = new FormAttachment(0, -3);
		// Both text fields start from the "File name:" label, so they begin at the same x.
		fd_txtFolder.left = new FormAttachment(lblFileNameBase, 6);
		fd_txtFolder.right = new FormAttachment(btnFolder, -6);
		txtFolder.setLayoutData(fd_txtFolder);
		
		txtFileName = new Text(compositeMainConfig, SWT.BORDER | SWT.RIGHT);
		FormData fd_txtFileName = new FormData();
		fd_txtFileName.top = new FormAttachment(lblFileNameBase, -3, SWT.TOP);
		fd_txtFileName.right = new FormAttachment(lblFileNameFormat, -6);
		fd_txtFileName.left = new FormAttachment(lblFileNameBase, 6);
		txtFileName.setLayoutData(fd_txtFileName);
		
		// ------------ STOP CONDITION -----------
		
		btnTime = new Button(compositeMainConfig, SWT.RADIO);
		// Radio buttons in one composite exclude each other, and SWT sends a selection event to
		// the deselected button too, so each handler acts only when its own button is now
		// selected.
		btnTime.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnTime.getSelection()) {
					stopNumberSetEnabled(false);
					stopTimeSetEnabled(true);
				}
			}
		});
		FormData fd_btnTime = new FormData();
		fd_btnTime.left = new FormAttachment(lblFolderLocation, 0, SWT.LEFT);
		fd_btnTime.top = new FormAttachment(lblStopCondition, 6);
		btnTime.setLayoutData(fd_btnTime);
		btnTime.setText("Time");
		// Time is the default stop condition.
		btnTime.setSelection(true);
		
		btnNumOfReadings = new Button(compositeMainConfig, SWT.RADIO);
		btnNumOfReadings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnNumOfReadings.getSelection()) {
					stopNumberSetEnabled(true);
					stopTimeSetEnabled(false);
				}
			}
		});
		
		FormData fd_btnNumOfReadings = new FormData();
		fd_btnNumOfReadings.top = new FormAttachment(btnTime, 0, SWT.TOP);
		fd_btnNumOfReadings.left = new FormAttachment(btnTime, 10, SWT.RIGHT);
		btnNumOfReadings.setLayoutData(fd_btnNumOfReadings);
		btnNumOfReadings.setText("Num of readings");
		// The call order sets the grid order: the time panel sits above the readings panel.
		initCompStopConditionTime(mainComposite);
		initCompStopConditionNumber(mainComposite);
		
		// ----------- BUTTONS --------------
		Button btnSave = new Button(mainComposite, SWT.NONE);
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Save runs only when the selected condition has a nonzero value; the close
				// happens before the re-read, so the new values are stored before any logging
				// starts.
				if (hasConfiguration()) {
					saveProperties();
					open = false;
					child.close();
					// Re-reading refreshes the cached fields that the getters serve, so logging
					// starts with the values just written.
					if (loadLastConfig()) { // saved configuration has a stop condition
						Controller.getInstance().setLogging(true);
					}
				} else {
					PrincipalGui.showErrorMessageBox("Empty configuration cannot be saved,"
							+ " please add some configuration or cancel this operation.");
				}
			}
		});
		btnSave.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		btnSave.setText("Save");
		
		Button btnCancel = new Button(mainComposite, SWT.NONE);
		btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing is written, so the cached fields keep the last saved values.
				open = false;
				child.close();
			}
		});
		btnCancel.setText("Cancel");
		
		// ----------- ADD EVENT LISTENER -----------
		child.addListener(SWT.Close, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				open = false;
				logger.debug("LogToFile shell is closed");
			}
		});
		
		// Starting state, with the time panel enabled and the readings panel greyed out;
		// applyConfig may change this on open.
		btnTime.setSelection(true);
		stopNumberSetEnabled(false);
		
		// Only fills the cached fields; the return value is not needed here.
		loadLastConfig();
	}
	
	/**
	 * Enables or disables each child of the time panel while the panel itself stays enabled.
	 */
	private void stopTimeSetEnabled(boolean enabled) {
		for (Control control : compositeStopConditionTime.getChildren()) {
			control.setEnabled(enabled);
		}
	}
	
	private void stopNumberSetEnabled(boolean enabled) {
		for (Control control : compositeStopConditionNumber.getChildren()) {
			control.setEnabled(enabled);
		}
	}
	
	/**
	 * Builds the readings panel, with a title, a label and one spinner, as a full-width row of the
	 * main grid.
	 */
	public void initCompStopConditionNumber(Composite Parent) {
		compositeStopConditionNumber =
				new Composite(Parent, SWT.BORDER);
				compositeStopConditionNumber.setBackground(SWTResourceManager
						.getColor(SWT.COLOR_WIDGET_BACKGROUND));
				FormLayout fl_compositeStopCondition = new FormLayout();
				fl_compositeStopCondition.marginWidth = 10;
				fl_compositeStopCondition.marginHeight = 10;
				compositeStopConditionNumber.setLayout(fl_compositeStopCondition);
				GridData gd_compositeStopCondition =
						new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
						// With a zero height hint and vertical grab, the panel asks for no height
						// of its own and takes a share of any spare vertical space.
						gd_compositeStopCondition.heightHint = 0;
						compositeStopConditionNumber.setLayoutData(gd_compositeStopCondition);
						
						Label lblNumLimit = new Label(compositeStopConditionNumber, SWT.NONE);
						FormData fd_lblNumLimit = new FormData();
						fd_lblNumLimit.top = new FormAttachment(0);
						fd_lblNumLimit.left = new FormAttachment(0);
						lblNumLimit.setLayoutData(fd_lblNumLimit);
						lblNumLimit.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
						lblNumLimit.setText("Readings limit");
						
						Label lblDays = new Label(compositeStopConditionNumber, SWT.NONE);
						FormData fd_lblDays = new FormData();
						fd_lblDays.top = new FormAttachment(lblNumLimit, 6);
						fd_lblDays.left = new FormAttachment(lblNumLimit, 0, SWT.LEFT);
						lblDays.setLayoutData(fd_lblDays);
						lblDays.setText("Readings");
						
						spinnerReadings = new Spinner(compositeStopConditionNumber, SWT.BORDER);
						FormData fd_spinnerReadings = new FormData();
						fd_spinnerReadings.top = new FormAttachment(lblDays, 6);
						fd_spinnerReadings.left = new FormAttachment(lblNumLimit, 0, SWT.LEFT);
						spinnerReadings.setLayoutData(fd_spinnerReadings);
						compositeStopConditionNumber.pack();
	}
	
	/**
	 * Builds the time panel: a title, then a row of four labels above a row of four spinners for
	 * days, hours, minutes and seconds.
	 */
	public void initCompStopConditionTime(Composite Parent) {
		compositeStopConditionTime =
		new Composite(Parent, SWT.BORDER);
		compositeStopConditionTime.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		FormLayout fl_compositeStopCondition = new FormLayout();
		fl_compositeStopCondition.marginWidth = 10;
		fl_compositeStopCondition.marginHeight = 10;
		compositeStopConditionTime.setLayout(fl_compositeStopCondition);
		GridData gd_compositeStopCondition =
				new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
				gd_compositeStopCondition.heightHint = 0;
				compositeStopConditionTime.setLayoutData(gd_compositeStopCondition);
				
				Label lblTimeLimit = new Label(compositeStopConditionTime, SWT.NONE);
				FormData fd_lblTimeLimit = new FormData();
				fd_lblTimeLimit.top = new FormAttachment(0);
				fd_lblTimeLimit.left = new FormAttachment(0);
				lblTimeLimit.setLayoutData(fd_lblTimeLimit);
				lblTimeLimit.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTimeLimit.setText("Time limit");
				
				Label lblDays = new Label(compositeStopConditionTime, SWT.NONE);
				FormData fd_lblDays = new FormData();
				fd_lblDays.top = new FormAttachment(lblTimeLimit, 6);
				fd_lblDays.left = new FormAttachment(lblTimeLimit, 0, SWT.LEFT);
				lblDays.setLayoutData(fd_lblDays);
				lblDays.setText("Days");
				
				spinnerDays = new Spinner(compositeStopConditionTime, SWT.BORDER);
				FormData fd_spinnerDays = new FormData();
				fd_spinnerDays.top = new FormAttachment(lblDays, 6);
				fd_spinnerDays.left = new FormAttachment(lblTimeLimit, 0, SWT.LEFT);
				spinnerDays.setLayoutData(fd_spinnerDays);
				
				spinnerHours = new Spinner(compositeStopConditionTime, SWT.BORDER);
				FormData fd_spinnerHours = new FormData();
				// Each spinner is attached to the days spinner's top or bottom, and each label to
				// the days label's top or bottom, which keeps each group on a single row.
				fd_spinnerHours.bottom = new FormAttachment(spinnerDays, 0, SWT.BOTTOM);
				fd_spinnerHours.left = new FormAttachment(spinnerDays, 6);
				spinnerHours.setLayoutData(fd_spinnerHours);
				
				spinnerMinutes = new Spinner(compositeStopConditionTime, SWT.BORDER);
				FormData fd_spinnerMinutes = new FormData();
				fd_spinnerMinutes.top = new FormAttachment(spinnerDays, 0, SWT.TOP);
				fd_spinnerMinutes.left = new FormAttachment(spinnerHours, 6);
				spinnerMinutes.setLayoutData(fd_spinnerMinutes);
				
				spinnerSeconds = new Spinner(compositeStopConditionTime, SWT.BORDER);
				FormData fd_spinnerSeconds = new FormData();
				fd_spinnerSeconds.top = new FormAttachment(spinnerDays, 0, SWT.TOP);
				fd_spinnerSeconds.left = new FormAttachment(spinnerMinutes, 6);
				spinnerSeconds.setLayoutData(fd_spinnerSeconds);
				
				Label lblHours = new Label(compositeStopConditionTime, SWT.NONE);
				FormData fd_lblHours = new FormData();
				fd_lblHours.bottom = new FormAttachment(lblDays, 0, SWT.BOTTOM);
				fd_lblHours.left = new FormAttachment(spinnerHours, 0, SWT.LEFT);
				lblHours.setLayoutData(fd_lblHours);
				lblHours.setText("Hours");
				
				Label lblMinutes = new Label(compositeStopConditionTime, SWT.NONE);
				FormData fd_lblMinutes = new FormData();
				fd_lblMinutes.top = new FormAttachment(lblDays, 0, SWT.TOP);
				fd_lblMinutes.left = new FormAttachment(spinnerMinutes, 0, SWT.LEFT);
				lblMinutes.setLayoutData(fd_lblMinutes);
				lblMinutes.setText("Minutes");
				
				Label lblSeconds = new Label(compositeStopConditionTime, SWT.NONE);
				FormData fd_lblSeconds = new FormData();
				fd_lblSeconds.bottom = new FormAttachment(lblDays, 0, SWT.BOTTOM);
				fd_lblSeconds.left = new FormAttachment(spinnerSeconds, 0, SWT.LEFT);
				lblSeconds.setLayoutData(fd_lblSeconds);
				lblSeconds.setText("Seconds");
				
				compositeStopConditionTime.pack();
	}
	
	/**
	 * Writes all six keys each time, including the value of the unselected condition, so both
	 * amounts are kept when the user switches between them.
	 */
	public void saveProperties() {
		properties.setProperty(CSVFILE, txtFileName.getText());
		properties.setProperty(CSVFOLDER, txtFolder.getText());
		// Flags are stored as the text "true" or "false", which loadLastConfig and the getters
		// compare against.
		properties.setProperty(TIMELIMIT, (btnTime.getSelection()) ? "true" : "false");
		properties.setProperty(NUMBERLIMIT, (btnNumOfReadings.getSelection()) ? "true" : "false");
		properties.setProperty(TIME, String.valueOf(calculateSeconds()));
		properties.setProperty(NUMBER, spinnerReadings.getText());
	}
	
	/**
	 * Overwrites every cached field, then returns true only if both flags exist and at least one
	 * is "true". For example, TIMELIMIT "false" with NUMBERLIMIT "true" returns true, and a
	 * missing flag returns false.
	 */
	public boolean loadLastConfig() {
		csvFileName = properties.loadProperty(CSVFILE);
		csvFolder = properties.loadProperty(CSVFOLDER);
		btnTimeString = properties.loadProperty(TIMELIMIT);
		seconds = properties.loadProperty(TIME);
		btnNumOfReadingsString = properties.loadProperty(NUMBERLIMIT);
		readings = properties.loadProperty(NUMBER);
		if (btnTimeString == null || btnNumOfReadingsString == null) {
			return false;
		}
		if (!btnTimeString.equals("true") && !btnNumOfReadingsString.equals("true")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Copies each non-null cached value into its widget; a null value leaves that widget as it is.
	 */
	private void applyConfig 
		// Set values if configuration was saved before
		() {
			if (csvFolder != null) {
				txtFolder.setText(csvFolder);
			}
			if (csvFileName != null) {
				txtFileName.setText(csvFileName);
			}
			if (btnTimeString != null && btnTimeString.equals("true")) {
				btnNumOfReadings.setSelection(false);
				btnTime.setSelection(true);
				stopNumberSetEnabled(false);
				stopTimeSetEnabled(true);
			}
			if (seconds != null) {
				fromSecondsToSpinners(seconds);
			}
			// This block runs after the time block, so when both flags are "true" the readings
			// condition ends up selected.
			if (btnNumOfReadingsString != null && btnNumOfReadingsString.equals("true")) {
				btnNumOfReadings.setSelection(true);
				btnTime.setSelection(false);
				stopNumberSetEnabled(true);
				stopTimeSetEnabled(false);
			}
			if (readings != null) {
				spinnerReadings.setSelection(Integer.valueOf(readings));
			}
	}
	
	/**
	 * Splits a total into the four spinners: 90061 gives 90061 % 60 = 1 second, 1501 % 60 = 1
	 * minute, 25 % 24 = 1 hour and 1 day.
	 */
	private void fromSecondsToSpinners(String seconds) {
		
		int auxInteger = Integer.valueOf(seconds);
		spinnerSeconds.setSelection(auxInteger % 60);
		auxInteger /= 60;
		spinnerMinutes.setSelection(auxInteger % 60);
		auxInteger /= 60;
		spinnerHours.setSelection(auxInteger % 24);
		auxInteger /= 24;
		// Days take whatever is left, with no upper limit applied here.
		spinnerDays.setSelection(auxInteger);		 
	}
	
	/**
	 * The reverse of fromSecondsToSpinners: 1 day, 1 hour, 1 minute and 1 second give hours 24*1+1
	 * = 25, minutes 60*25+1 = 1501, and seconds 60*1501+1 = 90061.
	 */
	private int calculateSeconds() {
		int hours = 24 * Integer.valueOf(spinnerDays.getText()) +
				Integer.valueOf(spinnerHours.getText());
		int minutes = 60	 * hours + Integer.valueOf(spinnerMinutes.getText());
		int seconds = 60 * minutes + Integer.valueOf(spinnerSeconds.getText());
		return seconds;
	}
	
	/**
	 * Checks only the selected condition. With Time selected and every spinner at 0, the first
	 * test fails and the second is skipped because its button is not selected, so the result is
	 * false and Save shows the error box.
	 */
	private boolean hasConfiguration() {
		if (btnTime.getSelection() && calculateSeconds() != 0) {
			return true;
		}
		if (btnNumOfReadings.getSelection() && Integer.valueOf(spinnerReadings.getText()) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds folder/base_log_<date>_<time>.csv with a timestamp taken at each call, so calls made
	 * in different seconds give different names.
	 */
	public String getCsvFileName() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String finalName = csvFileName + "_log_" + sdf.format(cal.getTime()) + ".csv";
		// Paths.get joins folder and name with the platform separator.
		Path path = Paths.get(csvFolder, finalName);
		return path.toString();
	}
	
	/**
	 * Reads the cached flag, which a true result from loadLastConfig guarantees is present.
	 */
	public boolean isTimeLimit() {
		return btnTimeString.equals("true");
	}
	
	public boolean isReadingsLimit() {
		return btnNumOfReadingsString.equals("true");
	}
	
	/**
	 * Parses the cached TIME text, a total in seconds as written by saveProperties.
	 */
	public int getSeconds() {
		return Integer.valueOf(seconds);
	}
	
	public int getReadings() {
		return Integer.valueOf(readings);
	}
	
	/**
	 * applyConfig runs each time the dialog is shown, so the widgets show the last loaded
	 * settings, not edits abandoned by Cancel.
	 */
	public void open() {
		if (!open) {
			child.open();
			applyConfig();
			logger.debug("Import shell is opened");
			open = true;
		}
	}
	
}
