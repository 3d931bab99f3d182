/*
 * Writes two bytes from the middle of an array to the CAN adapter stream and checks that only
 * those two, as hex 0102, reach the single frame sent.
 */
package com.selravik.comms.common.hwdrivers.can.lawicelusbw682;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PretoCanUsbLawice682OutputStreamTest {

	@Test
	void onlyTheGivenRangeGoesIntoTheFrame() throws Exception {
		ByteArrayOutputStream adapter = new ByteArrayOutputStream();
		new PretoCanUsbLawice682OutputStream(adapter, new byte[] { 7, 'E' - 0x30, 1 }).write(new byte[] { 9, 1, 2, 9 }, 1, 2);
		assertEquals("t7E120102\r", adapter.toString());
	}
}
