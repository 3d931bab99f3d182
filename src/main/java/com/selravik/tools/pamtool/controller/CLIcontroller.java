/*
 * Parses the command-line arguments with Apache Commons CLI, then either starts the graphical
 * interface or runs one headless operation against the shared Controller singleton: firmware
 * update, XML configuration, factory configuration or parameter printing. Every path ends in
 * System.exit, and the exit status comes from the CLIErrorCode fields, so scripts can tell
 * options, communication and XML failures apart. While running headless the class also listens for
 * property changes: appState failures end the process, and errorMessage and logMessage events are
 * logged and echoed when -v was given.
 */
package com.selravik.tools.pamtool.controller;

import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.tools.pamtool.Config;
import com.selravik.tools.pamtool.comm.CommManager;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.factories.ProductNotFoundException;
import com.selravik.tools.pamtool.factories.XmlFactoryException;
import com.selravik.tools.pamtool.model.PAMException;
import com.selravik.tools.pamtool.view.PrincipalGui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * This class represents the NO GUI version of the program and works as an
 * interface to the controller. It also handles its arguments are invoke
 * the actions requested.
 * 
 * 
 */
public class CLIcontroller implements PropertyChangeListener {

	private String[] args;
	
	/**
	 * developVer decides whether the --factory option exists; it is also passed to the GUI,
	 * together with log, when "-g yes" is chosen.
	 */
	private boolean developVer, log;
	
	/**
	 * Holds the last state received through propertyChange; only stateChanged reads it.
	 */
	private AppState appState;
	
	private String errorMessage;
	
	/**
	 * Set from -v in runApp before the first call to print; until then print writes nothing.
	 */
	private boolean verbose;
	
	private String logMessage;
	
	private static Logger logger = LoggerFactory.getLogger("pamtool.view");
	
	/**
	 * These are the process exit statuses. The negative codes are listed in the help text and
	 * passed to System.exit, while 0 is used for success.
	 */
	private CLIErrorCode unknownError = new CLIErrorCode("Uknown error", -1);
	
	private CLIErrorCode optionsError = new CLIErrorCode("Options error", -2);

	private CLIErrorCode ComsError = new CLIErrorCode("Coms error", -3);
	
	private CLIErrorCode XMLError = new CLIErrorCode("XML import config error", -4);
	
	/**
	 * Printed only through print, so it appears only in verbose mode.
	 */
	private static String DESCRIPTION = "PAMTool\nVersion " + Config.version + ", " + Config.date + "\nAcme Industries 2018\n";
	
	private Options configureOptions() {

		// Options whose third argument is true take a value, so -g, -c, -n, -u, --config,
		// --factory and -p each expect one, while -v and -h are plain flags.
		Options options = new Options();
		options.addOption("g", "gui", true, "Execute GUI");
		options.addOption("c", "com", true, "Select in which comm port is the device connected");
		options.addOption("n", "nipa", true, "Provide the nipa of the device connected if known");
		options.addOption("u", "upd", true, "Update firmware");
		options.addOption(null, "config", true, "Apply Xml configuration file");
		// Without the develop flag the parser does not know --factory, so passing it makes parse
		// throw and runApp exits with the options error code.
		if(developVer)
			options.addOption(null, "factory", true, "Apply Xml factory configuration file");
		options.addOption("p", "param", true, "Print selected param");
		options.addOption("v", "verbose", false, "Report logs to the used stdout");
		options.addOption("h", "help", false, "Show help.");
		return options;
	}

	/**
	 * Creates and initializes the CLIControler
	 * @param args command line arguments given in the call
	 * @param developVer if the program is lounched in DevelopVersion or not
	 * @param log if the program logs are shown or not
	 */
	public CLIcontroller(String[] args, boolean developVer, boolean log) {
		this.developVer = developVer;
		this.log = log;
		this.args = args;
	}

	/**
	 * Run the application with the arguments the class was initialized with
	 * @throws ClassCastException thrown by {@link com.selravik.tools.pamtool.factories.XMLFactory XMLFactory}
	 * @throws PktFormatException 
	 * @throws CmdNotFoundException 
	 * @throws ProductNotFoundException 
	 */
	public void runApp() throws ClassCastException, PktFormatException, CmdNotFoundException, ProductNotFoundException {
			
		CommandLineParser parser = new DefaultParser();
		Options options = configureOptions();
    	try {
    		// Parsing has to come first because the verbose flag below depends on it. A
    		// ParseException, for example from an unknown option or a missing value, goes to the
    		// catch block.
    		CommandLine line = parser.parse(options, args);
    		verbose = line.hasOption("v");
    		print(DESCRIPTION);
    		if(line.hasOption("h")) {
    			printHelp(options);
    			System.exit(0);
    		} 
    		else if (line.hasOption("g")) {
        		// -g takes a value: "yes" opens the GUI, "no" behaves as if -g were absent, and
        		// anything else prints the help and exits with -2.
        		if(line.getOptionValue("g").equals("yes")) {
        			openGui();
        			System.exit(0);
        		} else if(line.getOptionValue("g").equals("no")) {
        			runNoGui(line, options);
        		} else {
        			printHelp(options);
        			System.exit(optionsError.getCode());
        		}
        	} else
        		runNoGui(line, options); 
    	} catch(ParseException | URISyntaxException e) {
    		logger.error("Error parsing parameters", e);
    		print(DESCRIPTION);
    		// verbose is still false when parsing fails, so the description above is not shown and
    		// the parser's message goes straight to stderr.
    		System.err.println(e.getMessage());
    		printHelp(options);
    		System.exit(optionsError.getCode());
    	}
    	// Reached when the chosen operation returns normally, as after --config or -p. It is also
    	// reached when -c was given with none of -u, --config, --factory or -p, which only
    	// discovers the device.
    	System.exit(0);
		
	}
	
	/** Prints the text given in the verbose mode
	 * @param text text to print
	 */
	private void print(String text) {
		if(verbose) System.out.println(text);
	}
	
	/** Executes the cli without gui
	 * @param line arguments in a CommandLine class
	 * @param options options in a Options class
	 * @throws ClassCastException  thrown by {@link com.selravik.tools.pamtool.factories.XMLFactory XMLFactory}
	 * @throws PktFormatException 
	 * @throws CmdNotFoundException 
	 * @throws URISyntaxException 
	 */
	private void runNoGui(CommandLine line, Options options) throws ClassCastException, PktFormatException, CmdNotFoundException, URISyntaxException {
		
    	// Every headless operation needs a port; without -c the help is printed and the process
    	// exits with -2.
    	if(line.hasOption("c")) {
    		String port = line.getOptionValue("c");

    		Controller.getInstance().setComm(port);
    		// The port and channel type are set before discoverDevice, which receives the -n
    		// value, or null when the caller does not give one.
    		Controller.getInstance().setCommunicationType(CommType.SERIAL);
    		if(line.hasOption("n")) {
    			String nipa = line.getOptionValue("n");
        		Controller.getInstance().discoverDevice(nipa);
    		} else
    			Controller.getInstance().discoverDevice(null);
    		// Counts the requested operations so that exactly one runs. With two or more nothing
    		// is done and the process exits with -2; with zero the method just returns.
    		int ops = 0;
    		if(line.hasOption("u")) ops++;
    		if(line.hasOption("config")) ops++;
    		if(line.hasOption("factory")) ops++;
    		if(line.hasOption("p")) ops++;
    		if(ops == 1) {
    			if(line.hasOption("u") && line.getOptionValue("u") != null) {
    				// Every branch of the update path ends the process: 0 on success, -3 if the
    				// bootloader cannot be entered or the update fails, and -2 if the product
    				// lacks pretocol support.
    				if(Controller.getInstance().isPretocol()) {
			    		print("Updating with file: " + line.getOptionValue("u"));
			    		if(Controller.getInstance().goToBootloader()) {
			    			// The update file is set only after goToBootloader succeeds and before
			    			// updateFirmwareFromThread runs; that call reports success as a
			    			// boolean.
			    			Controller.getInstance().setUpdFile(line.getOptionValue("u"));
			    			if (false == Controller.getInstance().updateFirmwareFromThread()) {
			    				print("Not Updated");
			    				System.exit(ComsError.getCode());
			    			}
			    			print("Updated");
			    			System.exit(0);
			    		} else {
			    			print("Not Updated");
			    			System.exit(ComsError.getCode());
			    		}
    				} else {
    					print("The option -u is not posible for products that do not support pretocol");
    					System.exit(optionsError.getCode());
    				}
    			}
	    		if(line.hasOption("config") && line.getOptionValue("config") != null) {

	    			print("Configuring with file: " + line.getOptionValue("config"));
	    			
		    		boolean correct = true;
					try {
						// The imported configuration is stored through the static
						// Controller.setConfig before sendDataToUpdate sends it. Any parsing or IO
						// exception exits with -4, and so does a false result from the send.
						Controller.setConfig(Controller.getInstance().importConfig(line.getOptionValue("config"), false));
						correct = Controller.getInstance().sendDataToUpdate();
					} catch (XPathExpressionException | XmlFactoryException | ParserConfigurationException
							| SAXException e) {
						logger.error("Error configuring file", e);
						print(e.getMessage());
						System.exit(XMLError.getCode());
					} catch (IOException e) {
						logger.error("Error configuring file", e);
						print(e.getMessage());
						System.exit(XMLError.getCode());
					}
					if(!correct) {
						print(XMLError.getDescription());
						System.exit(XMLError.getCode());
					} else {
						print("Configured");
					}
	    		} 
	    		
	    		if(line.hasOption("factory") && line.getOptionValue("factory") != null) {

	    			print("configuring with factory file: " + line.getOptionValue("factory"));

	    			boolean correct = false;
					try {
						// Factory mode is switched on before importing with the factory flag and
						// off again after sending. correct becomes true only when sendDataToUpdate
						// and then sendCalibDataToUpdate both return true, so a failure in either
						// exits with -4.
						Controller.getInstance().setFactoryMode(true);
						Controller.setConfig(Controller.getInstance().importConfig(line.getOptionValue("factory"), true));
						if(Controller.getInstance().sendDataToUpdate())
							correct = Controller.getInstance().sendCalibDataToUpdate();
						Controller.getInstance().setFactoryMode(false);
					} catch (XPathExpressionException | XmlFactoryException | ParserConfigurationException
							| SAXException e) {
						logger.error("Error configuring with factory XML", e);
						print(e.getMessage());
						System.exit(XMLError.getCode());
					} catch (IOException e) {
						logger.error("Error configuring with factory XML", e);
						print(e.getMessage());
						System.exit(XMLError.getCode());
					}
					if(!correct) {
						print(XMLError.getDescription());
						System.exit(XMLError.getCode());
					} else {
						print("Configured with factory");
					}
		    	}
					
	    		if(line.hasOption("p") && line.getOptionValue("p") != null) {
	    			// Fresh monitor values are requested before reading. The result goes straight
	    			// to System.out, so it is printed even without -v: "all" prints every value
	    			// followed by a newline, and any other key prints that single value without
	    			// one.
	    			Controller.getInstance().requestMonitorValues();
					if(line.getOptionValue("p").equals("all")) {
						System.out.println(Controller.getInstance().getAllValues());
					} else {
						try {
							System.out.print(Controller.getInstance().getDatoValue(line.getOptionValue("p")));
						} catch (PAMException e) {
							print("There is no dato with the key: " + line.getOptionValue("p"));
							System.exit(optionsError.getCode());
						}
					}
					
		    	}
					
    		} else if(ops > 1) {
    			print("Only one of the options -u, -x or -p can be selected at the same time");
    			System.exit(optionsError.getCode());
    		} 
    	}
    	else {
    		printHelp(options);
    		System.exit(optionsError.getCode());
    	}
	}

	/** Prints the help in the screen
	 * @param options options in a Options class
	 */
	private void printHelp(Options options) {
		
		// Each code is left-aligned in a 17-character column so the descriptions line up; for
		// example "-2" is followed by 15 spaces and then "Options error".
		HelpFormatter formatter = new HelpFormatter();

		System.out.println("<-------------------------------------------");
		formatter.printHelp("PAMTool_vAX.X.X.jar", options, true);
		System.out.println("ERROR CODES:\n " +
			String.format("%-17s",unknownError.getCode()) + unknownError.getDescription() + "\n" +
			" " + String.format("%-17s",optionsError.getCode()) + optionsError.getDescription() + "\n" +
			" " + String.format("%-17s",ComsError.getCode()) + ComsError.getDescription() + "\n" +
			" " + String.format("%-17s",XMLError.getCode()) + XMLError.getDescription());
		System.out.println("------------------------------------------->");

	}

	private void openGui() {
		PrincipalGui myGui = new PrincipalGui(Config.version, log, developVer);
		// Listeners move from this object to the GUI on both Controller and CommManager, so state
		// changes, errors and log messages reach the window instead of the console.
		Controller.getInstance().removePropertyChangeListener(this);
		CommManager.getInstance().removePropertyChangeListener(this);
		Controller.getInstance().addPropertyChangeListener(myGui);
		CommManager.getInstance().addPropertyChangeListener(myGui);
		myGui.startGUi();
	}

	/*
	 * Mètode que crida el Controller per notificar els canvis.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.
	 * PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Dispatches on the property name. appState values are cast to AppState and acted on;
		// errorMessage strings are logged as errors and logMessage strings as info, and both are
		// also echoed in verbose mode. Any other property name is ignored.
		String property = evt.getPropertyName();
		if (property.equals("appState")) {
			appState = (AppState) evt.getNewValue();
			stateChanged();
		} else if (property.equals("errorMessage")) {
			errorMessage = (String) evt.getNewValue();
			logger.error(errorMessage);
			print(errorMessage);
		} else if (property.equals("logMessage")) {
			logMessage = (String) evt.getNewValue();
			print(logMessage);
			logger.info(logMessage);
		}
		
	}

	private void stateChanged() {
		// INIT_FAILED and UPD_FAILED end the process with -3 while a headless run is still
		// waiting. Every other state, including STOP_FAILED, is ignored.
		switch (appState) {
			case INIT_FAILED:
				System.exit(ComsError.getCode());
				break;
			case UPD_FAILED:
				System.exit(ComsError.getCode());
				break;
			case STOP_FAILED:
				break;
			default:
		}

	}

}
