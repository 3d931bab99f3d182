/*
 * Checks logging of monitor readings to CSV with a count limit. Dialog settings are written into a
 * PAMConfiguration and loaded through LogToFileConfigGui, then three monitor requests are made
 * against a limit of two. The dialog is initialised with a real SWT Display and Shell. The finally
 * block stops the connection and disposes the shell even when an assertion fails.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.tools.pamtool.StandIn;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.view.LogToFileConfigGui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Detail tab "Log to file": the saved dialog settings, then one CSV line a reading until the limit */
@Timeout(120)
class LogToFileControllerTest {

	@TempDir
	Path dir;

	@Test
	void readingsAreLoggedUntilTheLimit() throws Exception {
		Controller controller = Controller.getInstance();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		File settings = dir.resolve("config.properties").toFile();
		// The settings file is kept in the temp folder. TIMELIMIT false and NUMBERLIMIT true with
		// NUMBER 2 leave the reading count as the only stop condition.
		PAMConfiguration properties = new PAMConfiguration(settings.getPath());
		properties.setProperty("CSVFOLDER", dir.toString());
		properties.setProperty("CSVFILE", "run");
		properties.setProperty("TIMELIMIT", "false");
		properties.setProperty("NUMBERLIMIT", "true");
		properties.setProperty("NUMBER", "2");
		LogToFileConfigGui.getInstance().init(shell, properties);

		try (StandIn device = new StandIn("0779")) {
			StandIn.connect(CommType.SERIAL);
			// loadLastConfig must report true once the saved settings are read back.
			assertTrue(LogToFileConfigGui.getInstance().loadLastConfig());
			controller.setLogging(true);
			// Three requests against a limit of two: the third arrives after logging has stopped,
			// so isLogging must be false and the file holds two data rows.
			for (int i = 0; i < 3; i++) {
				controller.requestMonitorValues();
			}
			assertFalse(controller.isLogging());
		} finally {
			controller.stopComm();
			shell.dispose();
		}

		// Exactly one run_log_*.csv file must exist, so a second file would fail the test.
		File[] csv = dir.toFile().listFiles((d, name) -> name.startsWith("run_log_") && name.endsWith(".csv"));
		assertEquals(1, csv.length);
		List<String> lines = Files.readAllLines(csv[0].toPath());
		// Lines may come before the header, so its index is found by the PC Time prefix. A size of
		// header + 3 means the file ends with the header and two readings.
		int header = lines.indexOf(lines.stream().filter(l -> l.startsWith("PC Time")).findFirst().get());
		assertTrue(lines.get(header).contains(";Vi(dc)(V)"), lines.toString());
		assertEquals(header + 3, lines.size(), lines.toString());
		int columns = lines.get(header).split(";").length;
		// Splitting with -1 keeps trailing empty fields, so a reading with blank last columns
		// still counts as many fields as the header.
		assertEquals(columns, lines.get(header + 1).split(";", -1).length, lines.toString());
	}
}
