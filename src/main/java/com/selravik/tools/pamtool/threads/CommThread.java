/*
 * Runs device communication on a background thread so the GUI thread only requests work. Callers
 * set a state string and notify the shared commRequest monitor; run() waits on that monitor and,
 * on each wakeup, dispatches on the current state, calling Controller to read or write device data
 * and then PrincipalGui to refresh widgets. previousState holds the state before the last change,
 * which lets one-shot actions return to AUTOMATIC polling afterwards. The pause, manual and
 * automatic setters change the state without notifying, so they only take effect at the next
 * wakeup; the loop exits once STOP is set and notified.
 */
package com.selravik.tools.pamtool.threads;

import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.view.PrincipalGui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommThread extends Thread {
	
	public static final String INIT = "Init";
	public static final String START = "Start";
	public static final String STOP = "Stop";
	public static final String PAUSE = "Pause";
	public static final String MANUAL = "Manual";
	public static final String SPECSMANUAL = "SpecsManual";
	public static final String CONFIGMANUAL = "ConfigManual";
	public static final String AUTOMATIC = "Automatic";
	public static final String SEND = "Send";
	public static final String CALIB = "Calib";
	public static final String UPDATE = "Update";
	public static final String CLIENTNAMECONFIG = "ClientNameConfig";
	
	/**
	 * Monitor for every wait and notify in this class; the constructor replaces this default with
	 * the caller's object, so other code holding the same object can also wake the loop.
	 */
	private Object commRequest = new Object();
	private Controller controller;
	/**
	 * Starting in MANUAL means a wakeup before any state change reads and shows monitor values.
	 */
	private String state = MANUAL;
	private String previousState = MANUAL;
	/**
	 * Set through setFlagResetConnection and read only by the SEND case, where together with a
	 * successful send it forces a soft reset and disconnection.
	 */
	private boolean resetConnection;
	
	private static Logger logger = LoggerFactory.getLogger("pamtool.threads");

	public CommThread(Object commRequest) {
		this.controller = Controller.getInstance();
		this.commRequest = commRequest;
	}

	/**
	 * Does not record previousState; the notify wakes the loop so its while condition sees STOP
	 * and run() returns.
	 */
	public void changeStateToStop() {
		this.state = STOP;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToInitDevice() {
		this.state = INIT;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToStartComms() {
		this.previousState = this.state;
		this.state = START;
		synchronized (commRequest) {
			commRequest.notify();
		}
		// The progress bar update runs on the caller's thread, after the worker has been woken.
		PrincipalGui.manualUpdateProgressBar();
	}
	
	public synchronized void changeStateToLoadMonitorData() {
		this.previousState = this.state;
		this.state = MANUAL;
		synchronized (commRequest) {
			commRequest.notify();
		}
		PrincipalGui.manualUpdateProgressBar();
	}						  
		   
	public synchronized void changeStateToLoadSpecs() {
		this.previousState = this.state;
		this.state = SPECSMANUAL;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToLoadConfigData() {
		this.previousState = this.state;
		this.state = CONFIGMANUAL;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToSendData() {
		this.previousState = this.state;
		this.state = SEND;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToLoadCalibData() {
		this.previousState = this.state;
		this.state = CALIB;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}

	@Override
	public void run() {
		
		// Names the worker after its class so it can be told apart in thread listings.
		currentThread().setName(this.getClass().getName());
		
		while (state != STOP) {
			
			// The whole switch runs while holding commRequest, so a setter's synchronized notify
			// block waits until the current action finishes; wait() releases the monitor only
			// while idle.
			synchronized (commRequest) {
				try {
					commRequest.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
				switch (this.state) {
				case INIT:
					// A null speed leaves the combo unchanged, while the indefinite progress bar
					// is hidden in both cases.
					String commSpeed = controller.discoverDevice(null);
					if(commSpeed != null) {
						PrincipalGui.setComboSpeed(commSpeed);
					}	
					PrincipalGui.showIndefiniteProgressBar(false);
					break;
				case PAUSE:
					PrincipalGui.resetProgressBar();
					break;
				case STOP:
					break;
				case START://cuando se usa connect
					controller.requestMonitorValues();
					controller.requestSpecValues();
					controller.requestConfigValues();
					controller.requestCalibValues();
					// Connection values are only requested, and later refreshed, when the product
					// defines connection keys.
					if(controller.getProduct().getProdParams().getConnectionKeys() != null)controller.requestConnectionValues();
					PrincipalGui.refreshMonitorValues();
					PrincipalGui.refreshConfigValues();
					PrincipalGui.refreshInfoTabValues();
					if(controller.getProduct().getProdParams().getConnectionKeys() != null)PrincipalGui.refreshConnectionValues();
					PrincipalGui.resetProgressBar();
					PrincipalGui.blockRefreshButton(false);
					PrincipalGui.blockStopButton(false);
					break;
				case UPDATE://cuando se usa updateFirmware desde thread
					boolean updSuccessful = controller.updateFirmwareFromThread();
					// Specs are re-read only after a successful update, so the info tab shows the
					// device as it is after the update.
					if(updSuccessful) {
						controller.requestSpecValues();
						PrincipalGui.refreshInfoTabValues();
					}
					break;
				case MANUAL://cuando se usa el refresh manual
					// The refresh button stays disabled while the read runs and is enabled again
					// once the values are shown.
					PrincipalGui.blockRefreshButton(true);
					controller.requestMonitorValues();
					PrincipalGui.refreshMonitorValues();
					PrincipalGui.blockRefreshButton(false);
					PrincipalGui.resetProgressBar();
					break;
				case SPECSMANUAL:// changeStateToLoadSpecs
					PrincipalGui.blockSpecsRefreshButton(true);
					controller.requestSpecValues();
					PrincipalGui.refreshInfoTabValues();
					PrincipalGui.blockSpecsRefreshButton(false);
					// Returning to AUTOMATIC restores polling on later wakeups; otherwise the
					// state stays SPECSMANUAL and a later wakeup without a state change repeats
					// the specs read.
					if(this.previousState == AUTOMATIC) {
						this.state = AUTOMATIC;
						controller.setProgressbarStateAuto();
					}
					break;
				case CONFIGMANUAL:
					controller.requestConfigValues();
					PrincipalGui.refreshConfigValues();
					if(this.previousState == AUTOMATIC) {
						this.state = AUTOMATIC;
						controller.setProgressbarStateAuto();
					}
					PrincipalGui.blockConfigRefreshButton(false);
					break;
				case SEND:
					// The confirmation appears only on success, but config values are re-read
					// either way so the GUI shows what the device holds.
					boolean correct = controller.sendDataToUpdate();
					if (correct) PrincipalGui.showMessageBox("New config has been applied");
					controller.requestConfigValues();
					PrincipalGui.refreshConfigValues();
					if(this.previousState == AUTOMATIC) {
						this.state = AUTOMATIC;
						controller.setProgressbarStateAuto();
					}
					PrincipalGui.unblockSendChangesButton();
					// Only after a successful send with the flag set: the device is soft reset,
					// the user is told to reconnect, the view moves to the first tab and
					// communication stops.
					if(resetConnection&correct) {
						controller.sendSoftReset();
						PrincipalGui.showMessageBox("Connection config data has been modified. \nThe tool needs to reconect");
						PrincipalGui.moveToTab(0);
						controller.stopComm();
					}
					break;
				case CALIB:
					controller.sendCalibDataToUpdate();
					controller.requestSpecValues();
					PrincipalGui.refreshInfoTabValues();
					PrincipalGui.refreshCalibValues();
					PrincipalGui.unblockSendChangesButton();
					break;
				case AUTOMATIC:
					PrincipalGui.resetProgressBar();
					controller.requestMonitorValues();
					PrincipalGui.refreshMonitorValues();
					break;
				case CLIENTNAMECONFIG:
					try {
						controller.setClientProdName();
					} catch (HALComException | CmdErrorException | PktFormatException | ClassCastException | CmdNotFoundException e) {
						logger.error("something went wrong when trying to set the client product name", e);
						PrincipalGui.showErrorMessageBox("Could not modify the client product name, possibly due to being too long");
					}
					// The previous state is restored first so a non-automatic caller goes back to
					// its earlier action; the error path still re-reads specs to show the name the
					// device kept.
					this.state = this.previousState;
					controller.requestSpecValues();
					PrincipalGui.refreshInfoTabValues();
					if(this.previousState == AUTOMATIC) {
						this.state = AUTOMATIC;
						controller.setProgressbarStateAuto();
					}
					break;
				default:
					System.err.println("ERROR: THREAD RUNNING IN DEFAULT");
				}
			}
			
		}

	}

	/**
	 * Neither synchronized nor notifying: the PAUSE case only resets the progress bar at the next
	 * wakeup.
	 */
	public void changeStateToPause() {
		this.previousState = this.state;
		this.state = PAUSE;
	}
	
	/**
	 * Changes state without a notify, so the monitor read happens at the next wakeup.
	 */
	public synchronized void changeStateToManual() {
		this.previousState = this.state;
		this.state = MANUAL;
	}
	
	public synchronized void changeStateToSendUpdate() {
		this.previousState = this.state;
		this.state = UPDATE;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	public synchronized void changeStateToSendClientProdName() {
		this.previousState = this.state;
		this.state = CLIENTNAMECONFIG;
		synchronized (commRequest) {
			commRequest.notify();
		}
	}
	
	/**
	 * Records the prior state without notifying; each later wakeup then performs one monitor poll
	 * after resetting the progress bar.
	 */
	public synchronized void changeStateToAutomatic() {
		this.previousState = this.state;
		this.state = AUTOMATIC;
	}
	
	/**
	 * Makes the next successful SEND end in a soft reset and disconnection.
	 */
	public void setFlagResetConnection() {
		this.resetConnection = true;
	}
}
