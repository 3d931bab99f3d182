package com.selravik.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selravik.comms.camatocol.cmd.CamatoCmd;
import com.selravik.comms.camatocol.cmd.CamatoCmdErrorException;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdI16Factor;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdI32Factor;

import org.junit.jupiter.api.Test;

class CommandValuesTest {

	@Test
	void signedFactorValuesRoundLikeTheUnsignedOnes() {
		PretoCmdI32Factor i32 = new PretoCmdI32Factor((byte) 0x41, (byte) 0x10, true, 1, null, 0.001);
		i32.setVal(48.3);
		assertEquals(48.3, i32.getVal());
		PretoCmdI16Factor i16 = new PretoCmdI16Factor((byte) 0x41, (byte) 0x10, false, 0, null, 0.01);
		i16.setVal(-2.3);
		assertEquals(-2.3, i16.getVal());
	}

	@Test
	void camatoErrorReplyLeavesTheNextRequestAlone() throws Exception {
		CmdFactory factory = CmdFactory.getInstance(CmdFactory.CAMATO_ODS, (byte) 0);
		CamatoCmd get = (CamatoCmd) factory.createCmd(CmdFactory.configInDcUVLOGet001);
		CamatoCmdErrorException err = new CamatoCmdErrorException(get.getPkt(), get.getCmdKey(), "Invalid value");
		assertEquals("Invalid value", err.getErrMsg());
		CamatoCmd next = (CamatoCmd) factory.createCmd(CmdFactory.configInDcUVLOGet001);
		assertEquals("PRl1", new String(next.getPkt().getFrame()));
	}
}
