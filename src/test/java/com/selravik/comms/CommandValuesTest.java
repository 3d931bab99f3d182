/*
 * Checks how command objects turn values into data and back: factor-scaled integer commands of
 * three widths, a binary command that carries a leading id byte, Camato commands that pack several
 * numbers as fixed-width digits, and that building a Camato error from a command leaves the next
 * command created unchanged.
 */
package com.selravik.comms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selravik.comms.camatocol.cmd.CamatoCmd;
import com.selravik.comms.camatocol.cmd.CamatoCmdDoubleMulti;
import com.selravik.comms.camatocol.cmd.CamatoCmdErrorException;
import com.selravik.comms.camatocol.cmd.CamatoCmdLongMulti;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdBin;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdI16Factor;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdI32Factor;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdUI8Factor;

import org.junit.jupiter.api.Test;

class CommandValuesTest {

	@Test
	void signedFactorValuesRoundLikeTheUnsignedOnes() {
		PretoCmdI32Factor i32 = new PretoCmdI32Factor((byte) 0x41, (byte) 0x10, true, 1, null, 0.001);
		// In double arithmetic 48.3 / 0.001 lands just below 48300, so the value reads back as
		// 48.3 only if the scaled integer is rounded rather than cut.
		i32.setVal(48.3);
		assertEquals(48.3, i32.getVal());
		PretoCmdI16Factor i16 = new PretoCmdI16Factor((byte) 0x41, (byte) 0x10, false, 0, null, 0.01);
		i16.setVal(-2.3);
		assertEquals(-2.3, i16.getVal());
		// A 16-bit value is carried in two data bytes.
		assertEquals(2, i16.getData().length);
		PretoCmdUI8Factor ui8 = new PretoCmdUI8Factor((byte) 0x41, (byte) 0x10, false, 0, null, 0.5);
		// With factor 0.5, the value 1.5 matches the integer 3.
		ui8.setVal(1.5);
		assertEquals(1.5, ui8.getVal());
	}

	@Test
	void binaryValueCarriesTheDeviceIdOnce() throws Exception {
		PretoCmdBin bin = new PretoCmdBin((byte) 0x41, (byte) 0x10, true, 3, null) {};
		bin.setVal(new byte[] { 5, 6 });
		// The id 3 given to the constructor comes first, once, followed by the value bytes.
		assertArrayEquals(new byte[] { 3, 5, 6 }, bin.getPretoPacket().getData());
	}

	@Test
	void camatoMultiValuesArePackedDigitForDigit() throws Exception {
		CamatoCmd doubles = new CamatoCmdDoubleMulti(CamatoCmd.REQ_TYPE, CamatoCmd.CFG_SET_FUNC, (byte) 'V', null, 3, 4) {};
		doubles.setVal(new double[] { 1.15, 2.0005 });
		// Each number gets three integer and four decimal digits, with no separator: 1.15 gives
		// 001.1500 and 2.0005 gives 002.0005.
		assertEquals("001.1500002.0005", new String(doubles.getPkt().getData()));
		CamatoCmd longs = new CamatoCmdLongMulti(CamatoCmd.REQ_TYPE, CamatoCmd.CFG_SET_FUNC, (byte) 'V', null, 4) {};
		longs.setVal(new long[] { 12, 7 });
		assertEquals("00120007", new String(longs.getPkt().getData()));
	}

	@Test
	void camatoErrorReplyLeavesTheNextRequestAlone() throws Exception {
		CmdFactory factory = CmdFactory.getInstance(CmdFactory.CAMATO_ODS, CmdFactory.FW_10);
		CamatoCmd get = (CamatoCmd) factory.createCmd(CmdFactory.configInDcUVLOGet001);
		CamatoCmdErrorException err = new CamatoCmdErrorException(get.getPkt(), get.getCmdKey(), "Invalid value");
		assertEquals("Invalid value", err.getErrMsg());
		CamatoCmd next = (CamatoCmd) factory.createCmd(CmdFactory.configInDcUVLOGet001);
		// The second command is compared with a fixed frame, so anything that building the
		// exception left in the factory would show up here.
		assertEquals("PRl1", new String(next.getPkt().getFrame()));
	}
}
