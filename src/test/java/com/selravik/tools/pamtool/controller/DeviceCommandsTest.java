/*
 * Runs the device commands end to end against a StandIn device: firmware update and the factory
 * file through the MainDev command line, and resets, factory mode, bootloader jumps and raw
 * packets through the Controller. Each case opens a StandIn in try-with-resources, connects or
 * runs the CLI, then checks the CLI's result pair (exit byte, output text) or the line the device
 * reports through waitFor. The controller comes from Controller.getInstance, and every block that
 * connects ends with stopComm before the next StandIn opens.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.tools.pamtool.StandIn;
import com.selravik.tools.pamtool.comm.CommType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Update tab, Commands dialog and Reset, Calibration and Developer tabs (MainDev), and their CLI options */
@Timeout(120)
class DeviceCommandsTest {

	/**
	 * Entry class that runCli starts for each CLI case in this file.
	 */
	private static final String MAIN_DEV = "com.selravik.tools.pamtool.MainDev";

	@TempDir
	Path dir;

	private final Controller controller = Controller.getInstance();

	/** How the stand-in names the value a set command stores */
	private static String setOf(CmdKey key) throws Exception {
		PretoCmd cmd = (PretoCmd) PretoCmdFactory.getInstance().createCmd(key);
		// Masking the group with 0xF7 clears bit 0x08, so for a group 0x28 and instruction 0x13
		// this gives "Set 2013". The key is built the same way in DeviceStandIn.answer, which
		// prints each stored set as "Set KEY = value".
		return String.format("Set %02X%02X", cmd.getGroup() & 0xF7, cmd.getIns());
	}

	@Test
	void firmwareUpdateSendsTheWholeImage() throws Exception {
		byte[] image = new byte[1000];
		// A seeded Random gives the same 1000 bytes on every run, so a failing image can be
		// replayed.
		new Random(7).nextBytes(image);
		Path bin = dir.resolve("fw.bin");
		Files.write(bin, image);
		try (StandIn device = new StandIn("0779")) {
			Object[] res = StandIn.runCli(MAIN_DEV, "-c", StandIn.PORT, "-u", bin.toString(), "-v");
			// res[0] is the CLI exit byte and res[1] its output, which is also shown as the
			// failure message.
			assertEquals((byte) 0, res[0], (String) res[1]);
			assertTrue(((String) res[1]).contains("Updated"), (String) res[1]);
			// The device reports bytes received, the announced size and whether its MD5 matches.
			// %032x keeps leading zeros and prints lowercase, so the expected text has the same 32
			// hex digits the device prints.
			assertTrue(device.waitFor("Image received", 5).endsWith("1000 of 1000 bytes, MD5 "
					+ String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(image)))
					+ " matches"));
			Object[] missing = StandIn.runCli(MAIN_DEV, "-c", StandIn.PORT, "-u", dir.resolve("none.bin").toString());
			// The test expects exit byte -3 when the image path does not exist.
			assertEquals((byte) -3, missing[0], (String) missing[1]);
		}
	}

	@Test
	void resetsFactoryModeBootloaderAndRawCommands() throws Exception {
		try (StandIn device = new StandIn("0779")) {
			StandIn.connect(CommType.SERIAL);
			// resets asked while the line is held elsewhere are skipped, and give back no permit they never took
			assertTrue(controller.getDataSemaphore());
			controller.sendSoftReset();
			controller.sendHardReset();
			controller.releaseSemaphore();
			controller.sendSoftReset();
			// Soft and hard reset use the same command and differ only in the stored value: 0 for
			// soft, 1 for hard.
			assertTrue(device.waitFor(setOf(PretoCmdFactory.actionGnrlReset), 5).endsWith(" = 0"));
			controller.sendHardReset();
			device.waitFor(setOf(PretoCmdFactory.actionGnrlReset) + " = 1", 5);
			// Turning factory mode on shows as 0 on the system-mode command, and turning it off
			// shows as 1.
			controller.setFactoryMode(true);
			device.waitFor(setOf(PretoCmdFactory.calibFactrySystemModeSet) + " = 0", 5);
			controller.setFactoryMode(false);
			device.waitFor(setOf(PretoCmdFactory.calibFactrySystemModeSet) + " = 1", 5);
			// goToBootloader reports success as a boolean; goToApp returns nothing, so its effect
			// is checked as the value 1 on the go-to-app command.
			assertTrue(controller.goToBootloader());
			controller.goToApp();
			device.waitFor(setOf(PretoCmdFactory.miscBtldrGoToApp) + " = 1", 5);

			// makePretoPacket takes group and instruction as hex, spaces allowed, and returns the
			// sent and received packet text. The reply here is ACKED with five data bytes ([05]):
			// the NIPA 0779 as ASCII digits and a trailing zero.
			String[] nipa = controller.makePretoPacket("20 13");
			assertTrue(nipa[0].endsWith("20-13[00]"), nipa[0]);
			assertTrue(nipa[1].endsWith("ACKED>20-13[05]3037373900"), nipa[1]);
			String[] unknown = controller.makePretoPacket("2077");
			// An instruction the device does not know is answered with APP_ERROR and one data byte
			// ([01]) holding the error code.
			assertTrue(unknown[1].contains("APP_ERROR>20-77[01]20"), unknown[1]);
			// Three hex digits do not make whole bytes, and the reply text is then Invalid
			// command.
			assertEquals("Invalid command", controller.makePretoPacket("201")[1]);
			controller.stopComm();
		}
		try (StandIn device = new StandIn("7111")) {
			StandIn.connect(CommType.SERIAL);
			controller.sendReset();
			// With NIPA 7111, sendReset is expected to show as a set of parameter 8 to 111.1
			// rather than as the Pretocol reset command.
			device.waitFor("Set 8 = 111.1", 5);
			String[] nipa = controller.makeCamatoPacket("PRLM");
			// The reply to PRLM must carry the NIPA 7111, and the three-character PRL is refused
			// as Invalid command.
			assertTrue(nipa[1].contains("7111"), nipa[1]);
			assertEquals("Invalid command", controller.makeCamatoPacket("PRL")[1]);
			controller.stopComm();
		}
	}

	@Test
	void factoryFileIsAppliedFromTheCommandLine() throws Exception {
		Path xml = dir.resolve("factory.xml");
		try (StandIn device = new StandIn("0779")) {
			StandIn.connect(CommType.SERIAL);
			// Config and spec values are read before exporting, so the file holds the device's
			// current values and a header that matches this product.
			controller.requestConfigValues();
			controller.requestSpecValues();
			controller.exportConfig(xml.toString());
			// The connection is stopped before the CLI opens the same port.
			controller.stopComm();
			// A CALIB section is spliced in just before the closing DEVICE tag, and each of its
			// three entries carries apply="yes".
			Files.writeString(xml, Files.readString(xml).replace("</DEVICE>",
					"<CALIB><PARAM id=\"ManufDateKey\" value=\"2026490001\" apply=\"yes\"/>"
					+ "<PARAM id=\"ManufProdNameKey\" value=\"PAM-779\" apply=\"yes\"/>"
					+ "<PARAM id=\"SerialNumberKey\" value=\"123456\" apply=\"yes\"/></CALIB></DEVICE>"));
			Object[] res = StandIn.runCli(MAIN_DEV, "-c", StandIn.PORT, "--factory", xml.toString(), "-v");
			assertEquals((byte) 0, res[0], (String) res[1]);
			assertTrue(((String) res[1]).contains("Configured with factory"), (String) res[1]);
			// waitFor looks for the product name among the set lines the device prints.
			device.waitFor("= PAM-779", 5);
		}
	}
}
