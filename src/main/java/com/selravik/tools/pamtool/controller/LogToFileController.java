/*
 * Writes semicolon-separated log lines through a logger built for the CSV file chosen in
 * LogToFileConfigGui, and stops file logging after either a number of seconds or a number of
 * written readings. All state is static, so configureLogger must run before writeHeader or
 * logToFile; abort clears whichever limit is active.
 */
package com.selravik.tools.pamtool.controller;

import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.view.LogToFileConfigGui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;

public class LogToFileController {
	
	private static TimerTask logTask;
	
	private static Timer timer;
	
	// -1 means no readings limit is configured
	private static int counter = -1;
	
	private static Logger logger;
	
	public static void configureByTime(int seconds) {
		
		timer = new Timer();
		logTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Controller.getInstance().setLogging(false);
			}
		};
		// The delay is in milliseconds, so 30 seconds schedules the task at 30000 ms. The task
		// cancels its own timer and turns logging off.
		timer.schedule(logTask, seconds*1000);
		
	}
	
	public static void configureByReadings(int readings) {
		counter = readings;
	}
	
	/**
	 * With configureByReadings(3), three logToFile calls count 3, 2, 1, 0; at 0 logging stops and
	 * the counter goes back to -1. A limit of 0 steps straight to -1 and so never stops logging.
	 */
	public static void decrementCounter() {
		if(counter != -1) {
			counter--;
		}
		if(counter == 0) {
			Controller.getInstance().setLogging(false);
			counter = -1;
		}
	}
	
	public static boolean isCounterConfigured() {
		if(counter != -1)
			return true;
		return false;
	}
	public static void logToFile(String logLine) {
		
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,SSS");

		logger.info(sdf.format(cal.getTime()) + ";"  + logLine);
		decrementCounter();
	}
	
	public static void configureLogger() {
	    logger = LogbackConfigurator.createLoggerFor(LogToFileConfigGui.getInstance().getCsvFileName());
	}
	
	public static void writeHeader() {
		String header = "";
		// With n monitor columns, each data row has n+1 fields: the time plus n values. A spec
		// line "name;value" plus n-1 extra semicolons also has n+1 fields; for example, n=4 gives
		// "name;value;;;".
		int semicolons = Controller.getInstance().getProduct().getFilteredMonitorKeys().size()-1;
		for(DatoKey dk : Controller.getInstance().getProduct().getProdParams().getSpecKeys()) {
			Dato dato = Controller.getInstance().getProduct().getCacheDatos().get(dk);
			header = header + String.format("%s;%s", dato.getName(), dato.getValueAsString());
			for(int i = 0; i < semicolons; i++) {
				header = header + ";";
			}
			header += "\n";
		}
		header += "PC Time(HH:mm:ss,SSS)";
		for(DatoKey dk : Controller.getInstance().getProduct().getFilteredMonitorKeys()) {
			Dato dato = Controller.getInstance().getProduct().getCacheDatos().get(dk);
			header += String.format(";%s(%s)", dato.getName(), dato.getUnits());
		}
		logger.info(header);
		
	}
	
	public static void abort() {
		if(timer != null)
			timer.cancel();
		if(counter != -1) {
			counter = -1;	
		}
	}
}
