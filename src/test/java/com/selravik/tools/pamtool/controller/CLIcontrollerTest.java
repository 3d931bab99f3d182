/*
 * Runs PAMTool's Main as a separate process with real arguments and checks its exit codes and
 * printed output: help, a port that does not exist, and the monitor values of Pretocol and Camato
 * products served by the device StandIn.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.tools.pamtool.StandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The command line, run as a user runs it, against the device stand-in */
@Timeout(120)
class CLIcontrollerTest {

	private static final String MAIN = "com.selravik.tools.pamtool.Main";

	@Test
	void helpPrintsUsageAndErrorCodes() throws Exception {
		Object[] res = StandIn.runCli(MAIN, "-h");
		assertEquals((byte) 0, res[0]);
		assertTrue(((String) res[1]).contains("-c,--com <arg>"), (String) res[1]);
		assertTrue(((String) res[1]).contains(" -3               Coms error"), (String) res[1]);
	}

	@Test
	void wrongPortExitsWithComsError() throws Exception {
		Object[] res = StandIn.runCli(MAIN, "-c", "nosuchport", "-p", "all");
		// runCli casts the exit status to a byte, so an exit of -3, which the system reports as
		// 253, compares equal to (byte) -3.
		assertEquals((byte) -3, res[0], (String) res[1]);
		// Naming the product with -n does not change the outcome when the port is missing.
		Object[] known = StandIn.runCli(MAIN, "-c", "nosuchport", "-n", "0779", "-p", "all");
		assertEquals((byte) -3, known[0], (String) known[1]);
	}

	@Test
	void pretocolMonitorValuesAllOneAndWithKnownNipa() throws Exception {
		try (StandIn device = new StandIn("0779")) {
			Object[] all = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-p", "all");
			assertEquals((byte) 0, all[0], (String) all[1]);
			assertTrue(((String) all[1]).contains("Battery 1 status;DISCONNECTED;"), (String) all[1]);
			Object[] one = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-p", "Temp001Key");
			// A single key prints only its value, without the name;value;unit line that -p all
			// gives.
			assertEquals("0.0", ((String) one[1]).trim());
			Object[] known = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-n", "0779", "-p", "Temp001Key");
			assertEquals("0.0", ((String) known[1]).trim());
			Object[] unknownKey = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-p", "NoSuchKey");
			// An unknown key exits with -2, not the -3 of a coms error.
			assertEquals((byte) -2, unknownKey[0], (String) unknownKey[1]);
		}
	}

	@Test
	void camatoOdsAndOdxMonitorValues() throws Exception {
		try (StandIn device = new StandIn("7111")) {
			Object[] res = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-p", "all");
			assertEquals((byte) 0, res[0], (String) res[1]);
			assertTrue(((String) res[1]).contains("Pout(ac);0;W"), (String) res[1]);
		}
		// The first StandIn is closed before the second opens, since both use the same pty link
		// names.
		try (StandIn device = new StandIn("0795")) {
			Object[] res = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-p", "all");
			assertTrue(((String) res[1]).contains("IoutRMS(ac);S: 1.5 / T: 1.5 / R: 1.5;A"), (String) res[1]);
			Object[] known = StandIn.runCli(MAIN, "-c", StandIn.PORT, "-n", "0795", "-p", "NipaKey");
			assertEquals("0795", ((String) known[1]).trim(), (String) known[1]);
		}
	}
}
