/*
 * Advances the GUI progress bar from its own thread: each notify on the shared progressKey wakes
 * run(), which moves the bar by 2 while in "Automatic" and does nothing in "Manual" or "Stop".
 * setStateToAutomatic does not notify, so advances come from other holders of progressKey;
 * stopping sets "Stop" and notifies so the loop ends.
 */
package com.selravik.tools.pamtool.threads;

import com.selravik.tools.pamtool.view.PrincipalGui;

public class ProgressBarThread extends Thread  {
	
	private String state = "Manual";
	private Object progressKey;
	
	public ProgressBarThread(Object progressKey) {
		this.progressKey = progressKey;
	}

	@Override
	public void run() {
	
		currentThread().setName(this.getClass().getName());
		
		while(state != "Stop"){

			synchronized (progressKey) {
				try {
					progressKey.wait();
				} catch (InterruptedException e) {
					PrincipalGui.addLog(e.getMessage());
				}
				switch (this.state) {
				case "Automatic":
					PrincipalGui.updateProgressBar(2);
					break;
				case "Manual":
					break;
				case "Stop":
					break;
				default:
					System.err.println("PROGRESSBAR THREAD ERROR: DEFAULT STATE");
					break;
				}
			}
		}
		
		
	}
	
	public void setStateToStop() {
		this.state = "Stop";
		synchronized (progressKey) {
			progressKey.notify();
		}
	}
	public void setStateToManual() {
		this.state = "Manual";
		synchronized (progressKey) {
			progressKey.notify();
		}
	}
	public void setStateToAutomatic() {
		this.state = "Automatic";
	}
}
