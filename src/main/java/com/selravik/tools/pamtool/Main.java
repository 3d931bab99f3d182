package com.selravik.tools.pamtool;

import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.tools.pamtool.comm.CommManager;
import com.selravik.tools.pamtool.controller.CLIcontroller;
import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.factories.ProductNotFoundException;
import com.selravik.tools.pamtool.view.PrincipalGui;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the main class
 */
public class Main
{
	// Log tab shown
	public static final boolean LOG_TAB = true;
	// Development tab shown
	public static final boolean DEV_TAB = false;

	/**
	 * The real main
	 * Starts the GUI without arguments, otherwise the command line
	 * @param args the arguments used like commands
	 */
	public static void main(String[] args) throws ClassCastException, PktFormatException, CmdNotFoundException, ProductNotFoundException
	{
		// **** LOCALIZATION ****
		// LANGUAGE
		Locale.setDefault(Locale.US); // Language
		
		// If creating the logger fails, only a message box is shown and startup continues.
		try
		{
			// Calling a logger
			final Logger logger = LoggerFactory.getLogger("pamtool");
			logger.info("---------------------INITIALIZATION OF PAMTOOL---------------------");
			
		}
		catch(Exception e)
		{
			PrincipalGui.showErrorMessageBox("Privilage errors");
		}
		
			// No arguments start the GUI. Any argument starts the command line instead.
			if(args.length==0)
			{
				// Here beggins the static instance of the gui.
				PrincipalGui myGui = new PrincipalGui(Config.version, Main.LOG_TAB, Main.DEV_TAB);
				
				//Controller is one observable for the JFrame
				Controller.getInstance().addPropertyChangeListener(myGui);
				// Listeners are added before starting, so the first change events are not missed.
				CommManager.getInstance().addPropertyChangeListener(myGui);
				myGui.startGUi();
			}
			else
			{
				// CLIcontroller takes DEV_TAB before LOG_TAB, the reverse of the PrincipalGui
				// order.
				CLIcontroller cli = new CLIcontroller(args, Main.DEV_TAB, Main.LOG_TAB );
				Controller.getInstance().addPropertyChangeListener(cli);
				CommManager.getInstance().addPropertyChangeListener(cli);
						
				cli.runApp();
			}
			
	}
}
