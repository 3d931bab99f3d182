/*
 * Builds a wire segment from a packet, checks its header, length and CRC bytes, and parses it back
 * into a packet; then checks that a segment with a changed byte or too few bytes is refused.
 */
package com.selravik.comms.pretocol.datagrams;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PretocolSegmentTest {

	@Test
	void segmentIsBuiltAndParsedBack() throws Exception {
		PretocolPacket sent = new PretocolPacket((byte) 0x20, (byte) 0x13, new byte[] { 1, 2, 3 });
		PretocolSegment seg = new PretocolSegment(sent, PretocolSegment.FLAG_ACK);
		byte[] wire = seg.getBuff();
		// CRC-16/CCITT (0x1021, 0xFFFF) of the header and data, high byte first
		assertEquals(0x20, wire[0]);
		assertEquals(3, wire[3]);
		// Three data bytes follow a four-byte header at indexes 0 to 3, so the CRC sits at indexes
		// 7 and 8, here 0x1BE0.
		assertEquals((byte) 0x1B, wire[7]);
		assertEquals((byte) 0xE0, wire[8]);

		PretocolPacket received = new PretocolPacket(new PretocolSegment(wire, wire.length));
		assertEquals(0x13, received.getIns());
		assertArrayEquals(new byte[] { 1, 2, 3 }, received.getData());
		assertEquals(PacketStatus.ACKED.getStatusCode(), received.getResult());
		assertTrue(received.toString().endsWith("ACKED>20-13[03]010203"));
	}

	@Test
	void corruptedOrShortSegmentIsRefused() {
		byte[] wire = new PretocolSegment(new PretocolPacket((byte) 0x20, (byte) 0x13, new byte[] { 7 }), (byte) 0).getBuff();
		byte[] corrupted = wire.clone();
		// With a four-byte header, index 4 is the data byte 7, so flipping its low bit leaves the
		// CRC unmatched.
		corrupted[4] ^= 0x01;
		assertThrows(PretocolSegmentFormatException.class, () -> new PretocolSegment(corrupted, corrupted.length));
		assertThrows(PretocolSegmentFormatException.class, () -> new PretocolSegment(wire, wire.length - 1));
		assertThrows(PretocolSegmentFormatException.class, () -> new PretocolSegment(wire, 3));
	}
}
