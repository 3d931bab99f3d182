package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

public class PretoCmdI32 extends PretoCmd {

	/**
	 * Constructor sin clave de comando
	 */
	public PretoCmdI32(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
		this(group, ins, hasIdDevice, idDevice, data, null);
	}

	/**
	 * Constructor
	 * 
	 * @param cmdKey
	 *            Necesario para acceder a los datos
	 */
	public PretoCmdI32(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
		super(group, ins, hasIdDevice, idDevice, data, cmdKey);
	}

	/**
	 * 
	 * @return el valor de 32 bits leído del paquete, o null si no hay datos
	 */
	@Override
	public Object getVal() {
		Object value;
		int offset = 0;
		if (hasIdDevice) {
			offset = 1;
		}
		// Null when no byte follows the optional device id; otherwise four bytes are read
		// big-endian from that offset.
		if ((offset) < (pretoPacket.getData().length)) {
			value = NumberByte.bytesBEToInt32(pretoPacket.getData(), offset);
		} else {
			value = null;
		}
		return value;
	}

	@Override
	public void setVal(Object data) {
		// The value must be an Integer; its four big-endian bytes replace the packet value.
		byte[] dataToSend = NumberByte.intToByteBigEndian((int) data);
		recreatePacket(dataToSend);
	}
}
