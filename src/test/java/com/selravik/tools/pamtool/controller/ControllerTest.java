/*
 * Drives the Controller and CommManager singletons as the window's buttons do, against the device
 * StandIn over serial and CAN, and against a port that does not exist. A listener registered on
 * both records each property change as name=value, so the tests check state changes, log lines and
 * error messages through the events these objects fire.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravik.tools.pamtool.StandIn;
import com.selravik.tools.pamtool.comm.CommManager;
import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.factories.DatoFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** What the window's Start, Refresh, Information and Stop run, against the device stand-in */
@Timeout(120)
class ControllerTest {

	private final Controller controller = Controller.getInstance();
	private final List<String> events = new ArrayList<String>();
	/**
	 * A single list collects the events from both sources, in the order they arrive.
	 */
	private final PropertyChangeListener listener = evt -> events.add(evt.getPropertyName() + "=" + evt.getNewValue());

	@BeforeEach
	void listen() {
		controller.addPropertyChangeListener(listener);
		CommManager.getInstance().addPropertyChangeListener(listener);
	}

	@AfterEach
	void unlisten() {
		// Both objects outlive the test instance, so the listener is removed to keep later tests
		// from writing into this list.
		controller.removePropertyChangeListener(listener);
		CommManager.getInstance().removePropertyChangeListener(listener);
	}

	@Test
	void serialConnectMonitorInformationAndDisconnect() throws Exception {
		// The second argument comes back as the firmware version read by requestSpecValues.
		try (StandIn device = new StandIn("0743", "0213")) {
			assertEquals("115200", StandIn.connect(CommType.SERIAL));
			assertTrue(events.contains("appState=START"), events.toString());
			assertEquals("0743", controller.getNipa());
			assertTrue(controller.isPretocol());

			controller.requestMonitorValues();
			assertEquals("0.0", controller.getDatoValue("Temp001Key"));
			// the Log tab shows the traffic
			assertTrue(events.stream().anyMatch(e -> e.startsWith("logMessage=") && e.contains("ACKED")), events.toString());

			// The name is sent to the device first and then read back among the spec values.
			CommManager.getInstance().sendClientProdName("Plant 7");
			controller.requestSpecValues();
			assertEquals("0213", controller.getProduct().getCacheDatos().get(DatoFactory.FWVersionKey).getValueAsString());
			assertEquals("Plant 7", controller.getProduct().getCacheDatos().get(DatoFactory.ClientProdNameKey).getValueAsString());

			controller.stopComm();
			assertTrue(events.contains("appState=STOP"), events.toString());
		}
	}

	@Test
	void canConnectWithAddressAndSpeed() throws Exception {
		try (StandIn device = new StandIn("0779", "--can")) {
			// Address and speed are set before connecting, as the start button does, because
			// StandIn.connect sets only the port and the type.
			controller.setCanAdress("7E1");
			controller.setCanSpeed(4);
			assertEquals("115200", StandIn.connect(CommType.CANBUS));
			assertEquals("0779", controller.getNipa());
			controller.requestMonitorValues();
			assertNotNull(controller.getDatoValue("Temp001Key"));
			controller.stopComm();
		}
	}

	@Test
	void wrongSerialOrCanPortFailsWithMessage() {
		controller.setComm("nosuchport");
		controller.setCommunicationType(CommType.SERIAL);
		controller.discoverDevice(null);
		assertTrue(events.contains("appState=INIT_FAILED"), events.toString());
		assertTrue(events.stream().anyMatch(e -> e.startsWith("errorMessage=Connection not possible")), events.toString());
		// Cleared so that the CAN check below sees only the events from its own attempt.
		events.clear();
		controller.setCommunicationType(CommType.CANBUS);
		controller.discoverDevice(null);
		assertTrue(events.contains("appState=INIT_FAILED"), events.toString());
	}
}
