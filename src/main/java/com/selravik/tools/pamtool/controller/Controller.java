/*
 * Runs one device session for the GUI. It opens the link through CommManager, builds a Product
 * whose cached Dato values mirror the device parameters, and moves a background CommThread and
 * ProgressBarThread between their states. A single fair permit (semData) serialises device
 * exchanges: reads, writes, resets, firmware updates and log export take it before calling
 * CommManager and release it afterwards. A Timer wakes the comm thread through the commRequest
 * monitor and the progress thread through progressKey. State and error changes reach listeners as
 * "appState" and "errorMessage" property change events. setComm must store the port before
 * discoverDevice uses it.
 */
package com.selravik.tools.pamtool.controller;

import com.selravik.common.updater.UpdaterFile;
import com.selravik.common.updater.UpdaterFileException;
import com.selravik.common.utils.datastructures.HashBiMap;
import com.selravik.common.utils.hex.Hexadecimal;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.pretocol.datagrams.PacketStatus;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdErrorException;
import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.comm.CommManager;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.factories.ConfigXmlFactory;
import com.selravik.tools.pamtool.factories.DatoFactory;
import com.selravik.tools.pamtool.factories.DatoHash;
import com.selravik.tools.pamtool.factories.ProductFactory;
import com.selravik.tools.pamtool.factories.ProductNotFoundException;
import com.selravik.tools.pamtool.factories.XmlFactoryException;
import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.PAMException;
import com.selravik.tools.pamtool.model.Product;
import com.selravik.tools.pamtool.threads.CommThread;
import com.selravik.tools.pamtool.threads.ProgressBarThread;
import com.selravik.tools.pamtool.view.LogToFileConfigGui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Singleton reached through getInstance. The product and the two worker threads are static, so the
 * static methods sendNewConfig and setConfig can use them without an instance.
 */
public class Controller {
	
	/**
	 * Created on the first getInstance call and kept for the rest of the run.
	 */
	private static Controller 		controller 				= null;
	private ProductFactory 			pf;
	/**
	 * Replaced on each successful discoverDevice, or by setProduct. Every request and send method
	 * reads its key lists and cached Dato values from here.
	 */
	private static Product 			product;
	/**
	 * Started by the first connectDevice and reused on later connects. It waits on commRequest
	 * between ticks.
	 */
	private static CommThread 		commThread;
	private static ProgressBarThread progressBarRefresher;
	private CommManager 			commManager;
	private static Logger 			logger 					= LoggerFactory.getLogger("pamtool.controller");
	private AppState 				appState;
	private String 					errorMessage;
	/**
	 * Stays SERIAL until setCommunicationType changes it. discoverDevice passes it to
	 * CommManager.init.
	 */
	private CommType 				communicationType 		= CommType.SERIAL;
	
	/**
	 * One permit with fair ordering, so blocked callers get the link in arrival order. The timer
	 * tick only probes it with tryAcquire.
	 */
	private final Semaphore 		semData 				= new Semaphore(1, true);
	
	/**
	 * Shared by both periodic tasks. After killRefresher cancels it, Timer.schedule throws
	 * IllegalStateException, so sysTickStart cannot run again on this instance.
	 */
	private Timer 					timer 					= new Timer();
	private TimerTask 				sysTickTask;
	private TimerTask 				updateProgressTask;
	/**
	 * Tick interval in milliseconds from the last sysTickStart. The progress task runs at one 75th
	 * of it.
	 */
	private int 					period;
	
	private String 					updFile;
	private String 					productName;
	private String 					commPort;
	
	/**
	 * Links GUI table rows to the Dato each row shows, in both directions. connectDevice empties
	 * it on each connect.
	 */
	private HashBiMap<TableItem, Dato> hashTItemDato 		= new HashBiMap<TableItem, Dato>();
	
	/**
	 * Monitor passed to ProgressBarThread. The progress timer task calls notify on it to wake that
	 * thread.
	 */
	private Object 					progressKey 			= new Object();
	/**
	 * Monitor passed to CommThread. The tick task calls notify on it to start the next automatic
	 * exchange.
	 */
	private Object 					commRequest 			= new Object();
	
	private PropertyChangeSupport 	support;
	
	/**
	 * Both stay null until discoverDevice gets product data from the device. A null nipa is what
	 * marks the discovery as failed.
	 */
	private String 					nipa;
	private String 					fwVer;
	
	/**
	 * While true, requestMonitorValues appends each reading cycle as one line to the log file.
	 */
	private boolean 				logging;

	public static Controller getInstance() {
		if (controller == null)
			controller = new Controller();
		return controller;
	}

	/**
	 * Takes the CommManager singleton once, so every device call here goes through the same
	 * manager.
	 */
	private Controller() {
		commManager = CommManager.getInstance();

		// Implements a pattern observer
		support = new PropertyChangeSupport(this);
	}
	
	public String getNipa() {
		return nipa;
	}
	
	public String getFwVer() {
		return fwVer;
	}
	
	public boolean isLogging() {
		return logging;
	}
	
	/**
	 * Flips the flag while holding the permit, so it never changes in the middle of a
	 * requestMonitorValues cycle. When enabling, it sets a limit, configures the logger and writes
	 * the header before LOGGING is announced.
	 */
	public void setLogging(boolean logging) {
		if (this.getDataSemaphore()) {
			this.logging = logging;
			
			LogToFileConfigGui logInfoGui = LogToFileConfigGui.getInstance();
			
			// Configure the logger depending the user choice
			if (logging) {
				// The readings limit is checked first, so it wins when both options report true.
				// If neither is set, no limit is configured.
				if (logInfoGui.isReadingsLimit())	LogToFileController.configureByReadings(logInfoGui.getReadings());
				else if (logInfoGui.isTimeLimit())	LogToFileController.configureByTime(logInfoGui.getSeconds());

				LogToFileController.configureLogger();

				LogToFileController.writeHeader();
				this.setAppState(AppState.LOGGING);
			}
			else {
				this.setAppState(AppState.STOP_LOGGING);
			}
		}
		
		this.releaseSemaphore();
	}

	/**
	 * Fires before storing, so listeners get the previous state as oldValue. PropertyChangeSupport
	 * sends nothing when old and new values are equal and non-null, so setting the same state
	 * twice notifies only once.
	 */
	public void setAppState(AppState appState) {
		support.firePropertyChange("appState", this.appState, appState);
		this.appState = appState;
	}
	
	/**
	 * The field is reset to "" after firing, so each call compares against "". Example: two calls
	 * with "X" both fire, because the old value is "" each time, whereas keeping "X" would
	 * suppress the second.
	 */
	public void setErrorMessage(String errorMessage) {
		support.firePropertyChange("errorMessage", this.errorMessage, errorMessage);
		this.errorMessage = "";
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}
	
	/**
	 * Opens the link and builds the Product. It returns the link speed reported by the device, or
	 * null when discovery fails. nipa and fwVer are cleared first, so any failure below leaves
	 * nipa null and falls into the failure branch of the second try block.
	 */
	public String discoverDevice(String nipa) {
		this.nipa = null;
		this.fwVer = null;
		String commSpeed = null;

		try {
			String[] prodData;
			
			// With no NIPA given, CommManager works out the device type itself. Otherwise the type
			// is chosen from the number.
			if (nipa == null) 
				prodData = commManager.init(commPort, communicationType);
			else {
				// A non-numeric NIPA throws NumberFormatException, which none of the catches below
				// handle.
				int nipaInt = Integer.valueOf(nipa);
				byte deviceType = CmdFactory.PRETO_0779;
				// 743 is tested first, so it maps to PRETO_0743 even though it lies in the
				// CAMATO_ODX range. Because && binds tighter than ||, the next test reads as
				// (726..795 except 779) or 7403..7427. Examples: "750" gives CAMATO_ODX, "7120"
				// gives CAMATO_ODS, and "779" or "800" keep the PRETO_0779 default.
				if (nipaInt == 743) 														deviceType = CmdFactory.PRETO_0743;
				else if (nipaInt >= 726 && nipaInt <= 795 && nipaInt != 779 || nipaInt >= 7403 && nipaInt <= 7427) deviceType = CmdFactory.CAMATO_ODX;
				else if (nipaInt >= 7111 && nipaInt <= 7167) 								deviceType = CmdFactory.CAMATO_ODS;
				
				prodData = commManager.init(commPort, communicationType, deviceType, nipa);
			}
			
			// The product data array holds NIPA at index 0, firmware version at 1 and link speed
			// at 2.
			this.nipa = prodData[0];
			this.fwVer = prodData[1];
			commSpeed = prodData[2];

		} catch (ClassCastException | PktFormatException | CmdNotFoundException e) {
			e.printStackTrace();
		} catch (HALComException e) {
			// The error message and INIT_FAILED go out here. Because nipa is still null, the block
			// below then sends the generic failure message and closes the port as well.
			this.setErrorMessage(e.getMessage());
			this.setAppState(AppState.INIT_FAILED);
		}

		logger.debug(Messages.getString("Controller.tryConnectPort") + commPort); //$NON-NLS-1$

		try {
			pf = ProductFactory.getInstance();
			if (this.nipa != null) {
				// The product is chosen from the NIPA and the firmware version converted to a
				// byte. The NIPA cache entry then gets the discovered value, and the device
				// timeout is applied before START is announced.
				product = pf.createProduct(this.nipa, CmdFactory.strFwVerToByte(fwVer));
				product.getCacheDatos().get(DatoFactory.NipaKey).setValue(this.nipa);
				logger.info(Messages.getString("Controller.DeviceConnected") + this.nipa + Messages.getString("Controller.wthFwVer") + fwVer); //$NON-NLS-1$
				commManager.setTimeout(product.getTimeout());
				this.setAppState(AppState.START);
			} 
			else {
				this.setErrorMessage(Messages.getString("Controller.ConnectionNotPossibleMessage")); //$NON-NLS-1$
				this.stopComm();
				this.setAppState(AppState.INIT_FAILED);
			}
		} catch (ProductNotFoundException | PAMException e) {
			logger.error(e.getMessage());
			this.setErrorMessage(Messages.getString("Controller.ConnectionNotPossibleMessage")); //$NON-NLS-1$
			this.stopComm();
			this.setAppState(AppState.INIT_FAILED);
		}
		return commSpeed;
	}

	public void setComm(String commPort) {
		this.commPort = commPort;
	}

	/**
	 * Starts the comm thread once and then asks it to initialise the device. The 10 ms sleep gives
	 * a new thread time to start waiting before the state change reaches it.
	 */
	public void connectDevice() {
		// Run the comm thread and init the device
		if (commThread == null) {
			commThread = new CommThread(commRequest);
			commThread.start();
			// give the time to the thread to get into wait state
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		commThread.changeStateToInitDevice();

		// Run the progress bar refresher
		if (progressBarRefresher == null) {
			progressBarRefresher = new ProgressBarThread(progressKey);
			progressBarRefresher.start();
		}
		
		// Swapped for a map built on a new empty HashMap, so rows from a previous device are not
		// linked to the new product's Dato objects.
		hashTItemDato = hashTItemDato.create(new HashMap<TableItem, Dato>());
	}

	public void addTableItemdato(TableItem tableItem, Dato dato) {
		// Include the TableItem in the hashTableItemDato if the Dato is not already included in the Hash
		if (!hashTItemDato.containsValue(dato)) {
			hashTItemDato.put(tableItem, dato);
		}
	}
	
	public HashBiMap<TableItem, Dato> getTableItemHash() {
		return hashTItemDato;
	}

	public void setCommunicationType(CommType communicationType) {
		this.communicationType = communicationType;
	}
	
	public CommType getCommunicationType() {
		return communicationType;
	}

	// If call acquire return true, else false
	public boolean getDataSemaphore() {
		// Blocks until the permit is free. When the thread is interrupted while waiting, it logs
		// the error and returns false without holding the permit.
		try {
			semData.acquire();
			return true;
		} catch (InterruptedException e) {
			logger.error(Messages.getString("Controller.ErrorGtingSemaphore")); //$NON-NLS-1$
			return false;
		}
	}

	public void releaseSemaphore() {
		semData.release();
	}

	/**
	 * Requests the filtered 'monitor' {@link Dato} to the device 
	 * 
	 */
	public void requestMonitorValues() {
		// Values are joined with ';' and the trailing separator is cut before writing. Example:
		// readings 12.5 and 3 give "12.5;3;", which is written as "12.5;3".
		String logLine = "";
		
		if (getDataSemaphore()) {
			// Synchronising on the filtered key list stops any code that locks the same list from
			// changing it during the loop.
			synchronized (product.getFilteredMonitorKeys()) {
				for (DatoKey dk : product.getFilteredMonitorKeys()) {
					Dato dato = product.getCacheDatos().get(dk);
					
					// Communicate with the device only if the dato is checked (show it in GUI)
					if (dato.isChecked()) {
						commManager.updateDato(dato);
						if (logging) logLine += dato.getValueAsString()+";";
					}
					
					// Delay between commands
					try {
						// The product's command delay is applied after every key, including
						// unchecked ones that were not sent.
						Thread.sleep(product.getDelayCmd());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		this.releaseSemaphore();
		
		if (logging && !logLine.isEmpty())	LogToFileController.logToFile(logLine.substring(0, logLine.length()-1));
	}


	public void requestConfigValues() {
		if (getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getConfigKeys()) {
				Dato dato = product.getCacheDatos().get(dk);
				// Entries without a device command are set to "-" instead of being read. The spec,
				// calibration and connection reads below skip such entries and leave their cached
				// value unchanged.
				if (dato.getCommandKey() != null) {
					commManager.updateDato(dato);
				} else {
					dato.setValue("-"); //$NON-NLS-1$
				}
			}
		}
		this.releaseSemaphore();
	}

	public void requestSpecValues() {
		if (getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getSpecKeys()) {
				Dato d = product.getCacheDatos().get(dk);
				if (d.getCommandKey() != null) {
					commManager.updateDato(d);
				}
			}
		}
		this.releaseSemaphore();
	}
	
	public void requestCalibValues() {
		if (getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getCalibKeys()) {
				Dato d = product.getCacheDatos().get(dk);
				if (d.getCommandKey() != null) {
					commManager.updateDato(d);
				}
			}
		}
		this.releaseSemaphore();
	}
	
	public void requestConnectionValues() {
		if (getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getConnectionKeys()) {
				Dato d = product.getCacheDatos().get(dk);
				if (d.getCommandKey() != null) {
					commManager.updateDato(d);
				}
			}
		}
		this.releaseSemaphore();
	}
	
	public boolean isPretocol() throws PAMException {
		return CommManager.isPretocol();
	}

	/**
	 * Puts both threads in automatic mode and replaces any earlier tasks, so a new period never
	 * runs beside the old one. Both tasks start at once.
	 */
	private void sysTickStart(int period) {
		commThread.changeStateToAutomatic();
		progressBarRefresher.setStateToAutomatic();
		this.period = period;

		if (sysTickTask != null) sysTickTask.cancel();
		sysTickTask = new TimerTask() {
			@Override
			public void run() {
				// tryAcquire skips a tick while another exchange holds the link instead of
				// queueing it. The permit is released straight after notify, so it only checks
				// that the link is idle. notify must be called inside synchronized, as
				// Object.notify requires.
				if (semData.tryAcquire()) {
					synchronized (commRequest) {
						commRequest.notify();
						semData.release();
					}
				}
			}
		};

		if (updateProgressTask != null) updateProgressTask.cancel();
		updateProgressTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (progressKey) {
					progressKey.notify();
				}
			}
		};

		timer.schedule(sysTickTask, 0, this.period);
		// Example: a 1500 ms period gives a 20 ms progress tick, 75 ticks per cycle. Periods below
		// 75 make this 0, which Timer.schedule rejects with IllegalArgumentException.
		timer.schedule(updateProgressTask, 0, this.period / 75);
	}

	/**
	 * Does nothing until connectDevice has created the comm thread. The progress thread's mode is
	 * left unchanged.
	 */
	public void sysTickStop() {
		if (commThread != null) {
			if (sysTickTask != null) sysTickTask.cancel();
			if (updateProgressTask != null) updateProgressTask.cancel();
			
			commThread.changeStateToPause();
		}
	}
	
	/**
	 * Holds the permit while the ticks stop and the port closes, so no exchange is in flight at
	 * close. An interrupt while closing is reported as STOP_FAILED with its message.
	 */
	public void stopComm() {
		this.getDataSemaphore();
		
		sysTickStop();
		// close the comm port
		try {
			commManager.closePort();
			this.setAppState(AppState.STOP);
		} catch (InterruptedException e) {
			this.setAppState(AppState.STOP_FAILED);
			support.firePropertyChange("errorMessage", "", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		this.releaseSemaphore();
	}

	/**
	 * Ends the workers for good. The timer is cancelled, and each thread is told to stop and
	 * waited for up to one second.
	 */
	public void killRefresher() throws InterruptedException {
		if (commThread != null) {
			timer.cancel();

			commThread.changeStateToStop();
			commThread.join(1000);

			progressBarRefresher.setStateToStop();
			progressBarRefresher.join(1000);
		}
	}

	public void setGeneralRefresh(int milis) {
		sysTickStart(milis);
	}

	public int getPeriod() {
		return this.period;
	}

	public Product getProduct() {
		return product;
	}

	public void setProgressbarStateManual() {
		progressBarRefresher.setStateToManual();
	}
	
	public void setProgressbarStateAuto() {
		progressBarRefresher.setStateToAutomatic();
	}

	/**
	 * The manual methods below only change the comm thread's state; that thread does the work.
	 * They need connectDevice to have created it.
	 */
	public void manualGetAllData() {
		commThread.changeStateToStartComms();
	}

	public void manualGetConfigValues() {
		commThread.changeStateToLoadConfigData();
	}

	public void manualGetMonitorData() {
		commThread.changeStateToLoadMonitorData();
	}

	public void manualGetSpecsData() {
		commThread.changeStateToLoadSpecs();
		// Also switches the progress bar to manual mode.
		progressBarRefresher.setStateToManual();
	}
	
	public void manualGetCalibValues() {
		commThread.changeStateToLoadCalibData();
	}

	public static void sendNewConfig(boolean resetConnection) {
		// The reset flag is set before the state change that starts the send.
		if (resetConnection) commThread.setFlagResetConnection();
		commThread.changeStateToSendData();
	}
	
	public void sendNewCalibConfig() {
		commThread.changeStateToLoadCalibData();
		
	}
	
	/**
	 * Keeps the name for setClientProdName, which the comm thread runs. The state change is made
	 * while holding the permit.
	 */
	public void sendNewClientProdName(String prodName) {
		this.productName = prodName;
		if (this.getDataSemaphore())
			commThread.changeStateToSendClientProdName();
		this.releaseSemaphore();
	}
	
	/**
	 * Only records the file and switches states. The transfer itself happens in
	 * updateFirmwareFromThread.
	 */
	public void updateFirmware(String updaterFilePath) throws UpdaterFileException, HALComException, InterruptedException {
		updFile = updaterFilePath;
		
		commThread.changeStateToSendUpdate();
		this.setAppState(AppState.UPDATING);
	}
	
	public void setUpdFile(String updaterFilePath) {
		this.updFile = updaterFilePath;		
	}
	
	/**
	 * Config entries are sent first, then action entries. Each pending flag is cleared before its
	 * send, so a failed value is not retried unless flagged again. Returns false if any send
	 * failed, and true when nothing was pending. Each failure sends its own error message.
	 */
	public boolean sendDataToUpdate() {
		boolean correct = true;

		if (this.getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getConfigKeys()) {
				Dato dato = product.getCacheDatos().get(dk);
				if (dato instanceof DatoConfigurable) {
					if (((DatoConfigurable) dato).getHasToUpdate()) {
						try {
							((DatoConfigurable) dato).setHasToUpdate(false);
							commManager.sendDatoConfig((DatoConfigurable) dato);
						} catch (HALComException | ClassCastException | CmdNotFoundException e1) {
							logger.error("something went wrong when trying to send new configuration value of dato: " + dato, e1); //$NON-NLS-1$
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						} catch (CmdErrorException e3) {
							logger.error(e3.getErrMsg(), e3);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato + " due to an invalid value."
									+ "\nREMEMBER! Parameters marked with * can only be configured with the device output switched off.");
							correct = false;
						} catch (PktFormatException e2) {
							logger.error(e2.getErrMsg(), e2);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						}
					}
				}
			}

			for (DatoKey dk : product.getProdParams().getActionKeys()) {
				Dato dato = product.getCacheDatos().get(dk);
				if (dato instanceof DatoConfigurable) {
					if (((DatoConfigurable) dato).getHasToUpdate()) {
						try {
							((DatoConfigurable) dato).setHasToUpdate(false);
							commManager.sendDatoConfig((DatoConfigurable) dato);
						} catch (HALComException | ClassCastException | CmdNotFoundException e1) {
							logger.error("something went wrong when trying to send new configuration value of dato: " + dato, e1); //$NON-NLS-1$
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						} catch (CmdErrorException e3) {
							logger.error(e3.getErrMsg(), e3);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato + " due to an invalid value."
									+ "\nREMEMBER! Parameters marked with * can only be configured with the device output switched off.");
							correct = false;
						} catch (PktFormatException e2) {
							logger.error(e2.getErrMsg(), e2);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						}
					}
				}
			}
		}
		this.releaseSemaphore();
		
		return correct;
	}
	
	/**
	 * Starts at false, so it returns false when no calibration value is pending. Each send sets
	 * the result, so it reflects the last attempted Dato. Example: A fails and then B succeeds,
	 * giving true.
	 */
	public boolean sendCalibDataToUpdate() {
		boolean correct = false;
		
		if (this.getDataSemaphore()) {
			for (DatoKey dk : product.getProdParams().getCalibKeys()) {
				Dato dato = product.getCacheDatos().get(dk);
				if (dato instanceof DatoConfigurable) {
					if (((DatoConfigurable) dato).getHasToUpdate()) {
						try {
							((DatoConfigurable) dato).setHasToUpdate(false);
							commManager.sendDatoConfig((DatoConfigurable) dato);
							correct = true;
						} catch (HALComException | ClassCastException | CmdNotFoundException e1) {
							logger.error("something went wrong when trying to send new configuration value of dato: " + dato, e1); //$NON-NLS-1$
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						} catch (CmdErrorException e3) {
							logger.error(e3.getErrMsg(), e3);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato + " due to an invalid value."
									+ "\nREMEMBER! Parameters marked with * can only be configured with the device output switched off.");
							correct = false;
						} catch (PktFormatException e2) {
							logger.error(e2.getErrMsg(), e2);
							this.setErrorMessage("Could not modify configuration value of dato: " + dato);
							correct = false;
						}
					}
				}
			}
		}
		this.releaseSemaphore();
		
		return correct;
	}
	
	/**
	 * Returns a two-string result. For input that is too short or odd-length it returns the
	 * cleaned input and an invalid-command text. Otherwise it returns whatever sendRawCommand
	 * gives.
	 */
	public String[] makePretoPacket(String command) {
		String[] pakStrings = new String[2];
		
		command = command.replaceAll("\\s",""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// At least four hex digits in whole pairs are needed, since each pair becomes one byte.
		// Example: "01 02" becomes "0102", which is two bytes.
		if (command.length() < 4 || command.length() % 2 != 0) {
			pakStrings[0] = command;
			pakStrings[1] = Messages.getString("Controller.invalidCommand"); //$NON-NLS-1$
		}
		else {
			command = command.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
			byte[] cmd = Hexadecimal.hexStringToByteArray(command);
			
			pakStrings = commManager.sendRawCommand(cmd, 1000);
		}
		
		return pakStrings;
	}
	
	/**
	 * Unlike the hex variant, the text is sent as its own characters in the platform default
	 * charset, so odd lengths are accepted.
	 */
	public String[] makeCamatoPacket(String command) {
		String[] pakStrings = new String[2];
		
		command = command.replaceAll("\\s",""); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (command.length() < 4) {
			pakStrings[0] = command;
			pakStrings[1] = Messages.getString("Controller.invalidCommand"); //$NON-NLS-1$
		}
		else {
			command = command.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
			byte[] cmd = command.getBytes();
			
			pakStrings = commManager.sendRawCommand(cmd, 1000);
		}
		
		return pakStrings;
	}

	
	public void sendSoftReset() {
		// tryAcquire drops the request quietly while another exchange holds the link. The hard
		// reset and plain reset below do the same.
		if (semData.tryAcquire()) {
			try {
				commManager.sendSoftReset();
			} catch (HALComException | PktFormatException | CmdErrorException e) {
				this.setErrorMessage(Messages.getString("SecondaryShell.errSoftReset")); //$NON-NLS-1$
				logger.error("Could not perform the soft reset", e); //$NON-NLS-1$
			} catch (ClassCastException | CmdNotFoundException e1) {
				e1.printStackTrace();
			}
			this.releaseSemaphore();
		}
	}
	
	public void sendHardReset() {
		if (semData.tryAcquire()) {
			try {
				commManager.sendHardReset();
			} catch (HALComException | PktFormatException | CmdErrorException e) {
				this.setErrorMessage(Messages.getString("SecondaryShell.errHardReset")); //$NON-NLS-1$
				logger.error("Could not perform the hard reset", e); //$NON-NLS-1$
			} catch (ClassCastException | CmdNotFoundException e1) {
				e1.printStackTrace();
			}
			this.releaseSemaphore();
		}
	}
	
	public void sendReset() {
		if (semData.tryAcquire()) {
			try {
				commManager.sendReset();
			} catch (HALComException | CmdErrorException e) {
				logger.error(e.getMessage(), e);
				this.setErrorMessage(Messages.getString("Controller.CouldNotPerformReset")); //$NON-NLS-1$
				e.printStackTrace();
			} catch (ClassCastException | PktFormatException | CmdNotFoundException e1) {
				e1.printStackTrace();
			}
			this.releaseSemaphore();
		}
	}
	
	/**
	 * Puts the device in the bootloader, then erases, sends the file, finishes, loads and starts
	 * the application, and waits 120 ms. goToBootloader takes and releases the permit itself, so
	 * the permit is taken again only after it returns. When the bootloader is not reached, this
	 * returns false without changing the state.
	 */
	public boolean updateFirmwareFromThread() {
		UpdaterFile updFile = null;
		boolean updSuccessful = false;
		short dataDefaultLen = 113;
		
		try {
			// Reading the update file comes first, so an unreadable file fails with
			// UpdaterFileException before any command reaches the device.
			updFile = new UpdaterFile(this.updFile, dataDefaultLen, "1.0");
			
			updSuccessful = goToBootloader();
			
			if (updSuccessful) {
				if (this.getDataSemaphore()) {
					commManager.sendEraseAll();
					commManager.sendFile(updFile);
					commManager.sendFinishApp();
					commManager.sendLoadApp();
					commManager.sendGoToApp();
					
					try {
						Thread.sleep(120);
					} catch (InterruptedException e) {
						// ignored
					}
				}
				this.releaseSemaphore();
				this.setAppState(AppState.UPD_FINISHED);
			}
		} catch (HALComException | PktFormatException | CmdNotFoundException | ClassCastException | CmdErrorException e) {
			this.releaseSemaphore();

			String errorMessage = Messages.getString("Controller.CouldNotUpdate"); //$NON-NLS-1$
			
			logger.error(errorMessage , e);
			
			this.setAppState(AppState.UPD_FAILED);
			this.setErrorMessage(errorMessage);
			
			updSuccessful = false;
		} catch (UpdaterFileException e) {
			this.setAppState(AppState.UPD_FAILED);
			logger.error(Messages.getString("Controller.ErrorUpdatingFw"), e); //$NON-NLS-1$
			this.setErrorMessage(Messages.getString("Controller.ErrorUpdatingFw") + e.getMessage()); //$NON-NLS-1$
		}

		return updSuccessful;
	}
	
	/**
	 * true asks the device for factory mode and false for application mode, both while holding the
	 * permit. Communication failures are reported through the error message.
	 */
	public void setFactoryMode(boolean factory) {
		if (this.getDataSemaphore()) {
			if (factory) {
				try {
					commManager.sendFactoryMode();
				} catch (HALComException | CmdErrorException | PktFormatException e) {
					this.setErrorMessage(Messages.getString("Gui.errSetFactory")); //$NON-NLS-1$
					logger.error("Could not enter factory mode", e); //$NON-NLS-1$
				} catch (ClassCastException | CmdNotFoundException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					commManager.sendAppMode();
				} catch (HALComException | CmdErrorException | PktFormatException e) {
					this.setErrorMessage(Messages.getString("Gui.errSetApp")); //$NON-NLS-1$
					logger.error("Could not enter aplication mode", e); //$NON-NLS-1$
				} catch (ClassCastException | CmdNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
		this.releaseSemaphore();
	}

	/**
	 * Sends the name stored by sendNewClientProdName. It takes no permit itself.
	 */
	public void setClientProdName() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException, CmdErrorException, CmdNotFoundException {
		commManager.sendClientProdName(productName);
	}
	
	/**
	 * Holds the permit for up to 100 rounds. Each round sends a soft reset, whose failures are
	 * only logged, followed by up to 10 bootloader commands with value 0. It succeeds on the first
	 * reply whose result equals the ACKED status code; at worst that is 1000 commands.
	 */
	public boolean goToBootloader() {
		boolean bldr = false;
		int count = 0;

		if (this.getDataSemaphore()) {
			while (count < 100 && !bldr) {
				PretoCmd cmdRx = null;
				try {
					commManager.sendSoftReset();
				} catch (HALComException | ClassCastException | PktFormatException | CmdErrorException | CmdNotFoundException e1) {
					String errorMessage = Messages.getString("Controller.ErrorGoingBldr2"); //$NON-NLS-1$
					logger.warn(errorMessage, e1);
				}

				for (int i = 0; i < 10; i++) {
					try {
						Cmd cmdTx = PretoCmdFactory.getInstance().createCmd(PretoCmdFactory.miscBtldrGoToApp);
						cmdTx.setVal(0);

						cmdRx = (PretoCmd) commManager.sendCommand(cmdTx, 5);

						if (cmdRx != null) {
							if (cmdRx.getPretoPacket().getResult() == PacketStatus.ACKED.getStatusCode()) {
								bldr = true;
								break;
							}
						}
					} catch (ClassCastException | PktFormatException | CmdNotFoundException | HALComException | CmdErrorException e) {
						//Recovering try - the excepcion should not be thrown 
					}
				}

				count++;
			}
		}
		this.releaseSemaphore();

		return bldr;
	}
	
	/**
	 * Subtracting 0x30, the code of '0', turns each digit character into its value. Example: "12"
	 * gives {1, 2}. Non-digit characters give values outside 0..9.
	 */
	public void setCanAdress(String canAdress) {
		byte[] array = canAdress.getBytes();

		for (int i = 0; i < array.length; i++)
			array[i] -= 0x30;

		commManager.setCanAdress(array);
	}

	public void setCanSpeed(int canSpeed) {
		commManager.setCanSpeed(canSpeed);
	}

	public void goToApp() throws PretoCmdErrorException, ClassCastException, HALComException, PktFormatException, CmdErrorException, CmdNotFoundException {
		commManager.sendGoToApp();
	}
	
	// Export spec values, device logs and configuration into a zip file
	public void exportLogs(String fileRoute) {
		// The permit is taken on the calling thread and released by the export thread once device
		// data is gathered. Config export and zipping run after the release.
		this.getDataSemaphore();
		
		Thread exportThread = new Thread() {
			public void run() {
				String logs = ""; //$NON-NLS-1$
				
				try {
					IOManager logWriter = new IOManager("logs/wdgLogs.log"); //$NON-NLS-1$
					
					// Old .xml files are removed so the zip holds only this export's
					// configuration.
					logWriter.deleteFilesWithExtension("logs", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
					
					// Monitor data is not exported

					//Spec data is exported
					for (DatoKey dk : product.getProdParams().getSpecKeys()) {
						Dato dato = product.getCacheDatos().get(dk);
						logs += dato.getName() + ";" + dato.getValueAsString() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}

					// Reset counts, boot time and internal logs are added only over Pretocol, and
					// the log file is written only in that case.
					if (isPretocol()) {
						//Export number of resets and WDG resets
						logs += "Resets;" + commManager.getResetCount().toString() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
						logs += "WdgResets;" + commManager.getWdgCount().toString() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
						
						//Export boot time
						Dato dato = product.getCacheDatos().get(DatoFactory.BootTimeKey);
						logs += dato.getName() + ";" + dato.getValueAsString() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						
						//Export internal logs
						logs += commManager.requestLogs();
						
						logWriter.openFile();
						logWriter.writeLine(logs);
						logWriter.closeFile();
					}

					releaseSemaphore();
				} catch (ClassCastException | PktFormatException | CmdNotFoundException | HALComException | CmdErrorException e) {
					e.printStackTrace();
					releaseSemaphore();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
					releaseSemaphore();
				}
				
				//Export configuration
				String route;
				// Over Pretocol the config file is named by serial number. Otherwise it is named
				// by NIPA followed by firmware version.
				if (controller.isPretocol())	route = ("logs/" + controller.getProduct().getCacheDatos().get(DatoFactory.SerialNumberKey).getValueAsString()+".xml"); //logs/SerialNumber.xml //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				else							route = ("logs/" + controller.getNipa() + controller.getProduct().getCacheDatos().get(DatoFactory.FWVersionKey).getValueAsString()+".xml"); //logs/nipaFwVersion.xml //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				exportConfig(route);
				
				//Pack all data in a zip
				try {
					// Packs the whole logs directory into the chosen file.
					ZipFile.pack("logs", fileRoute); //$NON-NLS-1$
				} catch (IOException e) {
					logger.error("IOError while zipping files", e); //$NON-NLS-1$
					e.printStackTrace();
				} catch (PAMException e) {
					logger.error("PamException", e); //$NON-NLS-1$
					setErrorMessage(e.getMessage());
				}
				
				//Delete unnecessary files
				if (logs != null) new File("logs/wdgLogs.log").delete(); //$NON-NLS-1$
				if (logs != null) new File(route).delete();
			} // end of run() method definition 
		}; // end of thread block

		exportThread.start();
	}
	
	/**
	 * XML errors are not rethrown. They go to the log and out as an error message.
	 */
	public void exportConfig(String fileRoute) {
		try {
			ConfigXmlFactory.generateXmlFile(fileRoute, product);
		} catch (ParserConfigurationException | TransformerException e) {
			this.setErrorMessage("An unexpected error happened while trying to load the file, try again."
					+ "\nIf the error persist contact Example Corp"); //$NON-NLS-1$
			logger.error("An unexpected error happened while trying to load the file, try again." //$NON-NLS-1$
					+ "\nIf the error persist contact Example Corp", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Only parses the file against the current product and does not change it; setConfig applies
	 * the result. The factory flag goes straight to the parser.
	 */
	public DatoHash importConfig(String fileRoute, boolean factory) throws XmlFactoryException, XPathExpressionException, ParserConfigurationException, SAXException, IOException, URISyntaxException {

		return new ConfigXmlFactory().processXmlFile(fileRoute, product, factory);
	}
	
	/**
	 * Copies each imported value into the cached Dato and marks it pending, so the next
	 * sendDataToUpdate or sendCalibDataToUpdate sends it. Both sides must be DatoConfigurable,
	 * otherwise the casts throw ClassCastException.
	 */
	public static void setConfig(DatoHash importedDatos) {
		for (DatoKey dk : importedDatos.keySet()) {
			DatoConfigurable importedDato = (DatoConfigurable) importedDatos.get(dk);

			DatoConfigurable dato = (DatoConfigurable) product.getCacheDatos().get(dk);
			dato.setValue(importedDato.getValue());
			dato.setHasToUpdate(true);
		}
	}

	
	protected void setProduct(Product product) { 
		Controller.product = product;
	}
	
	/**
	 * Looks the entry up by string key and throws PAMException when it is missing.
	 */
	public String getDatoValue(String optionValue) throws PAMException {
		Dato dato = Controller.getInstance().getProduct().getCacheDatos().get(optionValue);

		if (dato == null) throw new PAMException("Dato not found"); //$NON-NLS-1$

		return dato.getValueAsString();
	}
	
	/**
	 * Covers every monitor key, not only the filtered list, with one toString per line.
	 */
	public String getAllValues() {
		String ret = "";
		
		for (DatoKey dk : product.getProdParams().getMonitorKeys()) {
			Dato dato = product.getCacheDatos().get(dk);
			ret += dato + "\n";
		}

		return ret;
	}

}
