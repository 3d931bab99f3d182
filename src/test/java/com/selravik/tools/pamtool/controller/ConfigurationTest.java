/*
 * Checks the configuration values of the Controller singleton against the device StandIn: reading
 * them, range checks on entry, sending edited values with sendDataToUpdate and reading them back,
 * and the input limits of Camato products built without a device. Each test that connects stops
 * the controller in finally, so the next test starts disconnected.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.tools.pamtool.StandIn;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.factories.DatoFactory;
import com.selravik.tools.pamtool.factories.DatoHash;
import com.selravik.tools.pamtool.factories.ProductFactory;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.PAMException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Detail tab's configuration table: read, edit within min and max, Apply, read back */
@Timeout(120)
class ConfigurationTest {

	private final Controller controller = Controller.getInstance();

	private void connect() {
		StandIn.connect(CommType.SERIAL);
		// Requests the configuration values right after connecting, so the table holds the
		// device's values before a test reads them.
		controller.requestConfigValues();
	}

	/** What the table does when a value is entered: checked, then marked to send */
	private static void enter(DatoConfigurable dato, String value) {
		assertTrue(dato.checkValue(value), value);
		dato.setValue(value);
		dato.setHasToUpdate(true);
	}

	@Test
	void pretocolValueIsCheckedAppliedAndReadBack() throws Exception {
		try (StandIn device = new StandIn("0779")) {
			connect();
			DatoConfigurable fan = (DatoConfigurable) controller.getProduct().getCacheDatos().get(DatoFactory.FanSpeed001SETKey);
			assertEquals("0", fan.getValueAsString());
			assertFalse(fan.checkValue("101"));
			// Text that is not a number makes checkValue throw NumberFormatException instead of
			// returning false.
			assertThrows(NumberFormatException.class, () -> fan.checkValue("fast"));
			assertThrows(NumberFormatException.class, () -> fan.checkValue(""));

			enter(fan, "55");
			assertTrue(controller.sendDataToUpdate());
			// The local value is zeroed first, so the 55 seen next can only come from the device's
			// reply.
			fan.setValue(0);
			controller.requestConfigValues();
			assertEquals("55", fan.getValueAsString());
			device.waitFor("Set ", 5);
		} finally {
			controller.stopComm();
		}
	}

	@Test
	void camatoInputLimitsFollowTheProductAndAnUnknownOneIsRefused() throws Exception {
		ProductFactory products = ProductFactory.getInstance();
		DatoHash ods12V = products.createProduct("7111", CmdFactory.FW_UNKNOWN).getCacheDatos();
		// The 7111 product with unknown firmware rejects 9.0 for its UVLO input, while the 0795
		// with firmware 0040 accepts 400.0 for UVS, so the limits follow the product.
		assertFalse(((DatoConfigurable) ods12V.get(DatoFactory.configInDcUVLO001)).checkValue("9.0"));
		DatoHash odx400V = products.createProduct("0795", CmdFactory.strFwVerToByte("0040")).getCacheDatos();
		assertTrue(((DatoConfigurable) odx400V.get(DatoFactory.configInDcUVS001)).checkValue("400.0"));
		// An unknown product code fails with PAMException.
		assertThrows(PAMException.class, () -> products.createProduct("7404", CmdFactory.FW_10));
	}

	@Test
	void camatoValueIsAppliedAndReadBack() throws Exception {
		try (StandIn device = new StandIn("7111")) {
			connect();
			DatoConfigurable vout = (DatoConfigurable) controller.getProduct().getCacheDatos().get(DatoFactory.configOutAcVoutRMS001);
			// 250.0 is outside the allowed output range and is refused before anything is sent.
			assertFalse(vout.checkValue("250.0"));
			enter(vout, "230.5");
			assertTrue(controller.sendDataToUpdate());
			// ODS parameters are set-only: the device holds what was sent
			assertEquals("Set 4 = 230.5", device.waitFor("Set 4", 5));
		} finally {
			controller.stopComm();
		}
	}
}
