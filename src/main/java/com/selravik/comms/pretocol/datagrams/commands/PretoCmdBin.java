/*
 * A command whose value is the raw payload bytes that follow the optional device id byte.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

import java.util.Arrays;

public class PretoCmdBin extends PretoCmd {

	protected PretoCmdBin(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
		super(group, ins, hasIdDevice, idDevice, data, cmdKey);
	}

	protected PretoCmdBin(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
		super(group, ins, hasIdDevice, idDevice, data);
	}

	@Override
	public Object getVal() {

		byte[] tmp = pretoPacket.getData();

		final int from = (true == hasIdDevice) ? 1 : 0;

		byte[] val = Arrays.copyOfRange(tmp, from, tmp.length);

		return val;
	}

	@Override
	public void setVal(Object val) throws ClassCastException, PktFormatException {

		byte[] _val;
		int from;

		if (true == hasIdDevice) {
			_val = new byte[1 + ((byte[]) val).length];
			_val[0] = (byte) getIdDevice();
			from = 1;
		} else {
			_val = new byte[((byte[]) val).length];
			from = 0;
		}

		System.arraycopy(val, 0, _val, from, ((byte[]) val).length);

		// copyOfRange drops the id prefix built above, and recreatePacket adds it back from
		// idDevice. The payload ends up as the id byte, if any, followed by a copy of val. A val
		// that is not a byte[] throws ClassCastException.
		recreatePacket(Arrays.copyOfRange(_val, from, _val.length));
	}
}
