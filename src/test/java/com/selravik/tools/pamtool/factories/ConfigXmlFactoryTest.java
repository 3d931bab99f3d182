/*
 * Exercises configuration export and import and the log export. A config XML written on one
 * connection is imported into a fresh one, and the Main CLI's --config applies the same file. A
 * file from another NIPA or with a broken schema is refused, and exported logs arrive as a zip.
 * Each connection is a StandIn opened in try-with-resources, and connectAndReadFan fills the
 * product's cached values before any export or import.
 */
package com.selravik.tools.pamtool.factories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.tools.pamtool.StandIn;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.controller.Controller;
import com.selravik.tools.pamtool.model.DatoConfigurable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Tools > Export and Import configuration, the CLI's --config, and Help > Export logs */
@Timeout(120)
class ConfigXmlFactoryTest {

	private static final String MAIN = "com.selravik.tools.pamtool.Main";

	@TempDir
	Path dir;

	private final Controller controller = Controller.getInstance();

	private DatoConfigurable connectAndReadFan() {
		StandIn.connect(CommType.SERIAL);
		controller.requestConfigValues();
		controller.requestSpecValues();
		// The cast holds only if the cached datum for FanSpeed001SETKey is configurable, and the
		// cache is filled only by the two requests above.
		return (DatoConfigurable) controller.getProduct().getCacheDatos().get(DatoFactory.FanSpeed001SETKey);
	}

	@Test
	void exportedConfigurationIsImportedIntoAnotherConnection() throws Exception {
		String xml = dir.resolve("config.xml").toString();
		try (StandIn device = new StandIn("0779")) {
			DatoConfigurable fan = connectAndReadFan();
			// Only the cached value changes and nothing is sent, so the export carries 42 while
			// the device keeps its own value.
			fan.setValue(42);
			controller.exportConfig(xml);
			controller.stopComm();
		}
		assertTrue(Files.readString(Path.of(xml)).contains("id=\"FanSpeed001SETKey\""));
		try (StandIn device = new StandIn("0779")) {
			DatoConfigurable fan = connectAndReadFan();
			// A fresh StandIn starts the fan speed at 0, so reading 42 later shows the import took
			// effect.
			assertEquals("0", fan.getValueAsString());
			// setConfig makes the imported file current and sendDataToUpdate writes it to the
			// device. The second requestConfigValues reads back what the device now stores.
			Controller.setConfig(controller.importConfig(xml, false));
			assertTrue(controller.sendDataToUpdate());
			controller.requestConfigValues();
			assertEquals("42", fan.getValueAsString());
			controller.stopComm();
		}
		// the command line applies the same file
		try (StandIn device = new StandIn("0779")) {
			Object[] res = StandIn.runCli(MAIN, "-c", StandIn.PORT, "--config", xml, "-v");
			assertEquals((byte) 0, res[0], (String) res[1]);
			assertTrue(((String) res[1]).contains("Configured"), (String) res[1]);
			// Any printed set line is enough here, since the values themselves are checked in the
			// block above.
			device.waitFor("Set ", 5);
		}
	}

	@Test
	void fileOfAnotherNipaOrBrokenSchemaIsRefused() throws Exception {
		String xml = dir.resolve("config.xml").toString();
		String broken = dir.resolve("broken.xml").toString();
		// A DEVICE root with only an empty CONFIGURATION stands as the broken schema.
		Files.writeString(Path.of(broken), "<DEVICE rev_xml_conf=\"1.0\"><CONFIGURATION/></DEVICE>");
		try (StandIn device = new StandIn("0743")) {
			connectAndReadFan();
			controller.exportConfig(xml);
			controller.stopComm();
		}
		try (StandIn device = new StandIn("0779")) {
			connectAndReadFan();
			XmlFactoryException wrongNipa = assertThrows(XmlFactoryException.class, () -> controller.importConfig(xml, false));
			// The file was exported from NIPA 0743 and is imported on 0779, so the message must
			// name the file's NIPA.
			assertTrue(wrongNipa.getMessage().contains("0743"), wrongNipa.getMessage());
			assertThrows(XmlFactoryException.class, () -> controller.importConfig(broken, false));
			controller.stopComm();
			Object[] res = StandIn.runCli(MAIN, "-c", StandIn.PORT, "--config", broken);
			// Through the CLI the same broken file gives exit byte -4, after stopComm has freed
			// the connection.
			assertEquals((byte) -4, res[0], (String) res[1]);
		}
	}

	@Test
	void logsAreExportedAsZip() throws Exception {
		File zip = dir.resolve("logs.zip").toFile();
		try (StandIn device = new StandIn("0779")) {
			connectAndReadFan();
			controller.exportLogs(zip.getPath());
			// exportLogs returns before the zip is complete. The loop waits up to 100 × 100 ms =
			// 10 s until the zip exists and logs/wdgLogs.log is gone.
			for (int i = 0; i < 100 && (!zip.exists() || new File("logs/wdgLogs.log").exists()); i++) {
				Thread.sleep(100);
			}
			controller.stopComm();
		}
		try (ZipFile entries = new ZipFile(zip)) {
			List<String> names = new ArrayList<String>();
			Collections.list(entries.entries()).forEach(e -> names.add(e.getName()));
			assertTrue(names.contains("wdgLogs.log"), names.toString());
			assertTrue(names.contains("0.xml"), names.toString());
			String wdg = new String(entries.getInputStream(entries.getEntry("wdgLogs.log")).readAllBytes());
			assertTrue(wdg.contains("Resets;0") && wdg.contains("WdgResets;0"), wdg);
			// Entry 0 reads 1000;16, that is 1000 × (0 + 1) and 0x10 + 0 in decimal, and it
			// follows the header line directly.
			assertTrue(wdg.contains("Time;Code;Description\n1000;16;Stand-in log entry 0"), wdg);
		}
		// The working copy logs/0.xml, relative to the working directory, must be deleted once it
		// has been zipped.
		assertFalse(new File("logs/0.xml").exists());
	}
}
