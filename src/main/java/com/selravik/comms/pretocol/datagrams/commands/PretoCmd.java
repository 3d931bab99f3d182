/*
 * Wraps a PretocolPacket as a typed command. The payload is an optional one-byte device id
 * followed by the value bytes. Subclasses read the value with getVal and write it with setVal,
 * then rebuild the packet through recreatePacket, which keeps the group, the instruction and the
 * id setting.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;

public abstract class PretoCmd extends Cmd {

	protected PretocolPacket pretoPacket;
	protected boolean hasIdDevice;
	protected int idDevice;

	/**
	 * The payload length is one for the id plus data.length. With neither an id nor data, the
	 * array stays empty, so the packet never holds null data. Example: id 0x105 with data {0x0A,
	 * 0x0B} gives {0x05, 0x0A, 0x0B}, because the cast keeps only the low byte.
	 */
	private void createPacket(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
		int lenData = 0;
		int offsetData = 0;

		byte[] dataToSend = new byte[0];

		if (hasIdDevice) {
			lenData++;
		}
		if (data != null) {
			lenData += data.length;
		}
		if (lenData > 0) {
			dataToSend = new byte[lenData];
		}
		if (hasIdDevice) {
			dataToSend[offsetData] = (byte) idDevice;
			offsetData++;
		}
		if (data != null) {
			System.arraycopy(data, 0, dataToSend, offsetData, data.length);
		}

		pretoPacket = new PretocolPacket(group, ins, dataToSend);

		this.hasIdDevice = hasIdDevice;

		// Without the flag the stored id is reset to 0, so getIdDevice then reports 0.
		if (hasIdDevice) {
			this.idDevice = idDevice;
		} else {
			this.idDevice = 0;
		}

	}

	protected PretoCmd(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
		super(cmdKey);
		createPacket(group, ins, hasIdDevice, idDevice, data);
	}

	protected PretoCmd(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
		this(group, ins, hasIdDevice, idDevice, data, null);
	}

	public byte getGroup() {
		return pretoPacket.getGroup();
	}

	public byte getIns() {
		return pretoPacket.getIns();
	}

	/**
	 * When hasIdDevice is set, the first byte is stripped, so the packet must hold at least that
	 * byte, as it does after createPacket.
	 */
	public byte[] getData() {
		if (hasIdDevice) {
			byte[] data = new byte[pretoPacket.getData().length - 1];
			System.arraycopy(pretoPacket.getData(), 1, data, 0, data.length);
			return data;
		} else {
			return pretoPacket.getData();
		}
	}

	public PretocolPacket getPretoPacket() {
		return pretoPacket;
	}
	
	/**
	 * The new packet is read with the current hasIdDevice, so its data must follow the same
	 * id-then-value layout.
	 */
	public void setPretocolPacket(PretocolPacket pretoPacket) {
		this.pretoPacket = pretoPacket;
	}

	public int getIdDevice() {
		return idDevice;
	}

	public void recreatePacket(byte[] data) {
		createPacket(pretoPacket.getGroup(), pretoPacket.getIns(), hasIdDevice, idDevice, data);
	}

	public boolean getHasIdDevice() {
		return hasIdDevice;
	}

	@Override
	public String toString() {
		return pretoPacket.toString();
	}

	/**
	 * Devuelve si un grupo es de lectura o escritura
	 * 
	 * @param group
	 *            a comprobar
	 * @return true si es lectura, false si es escritura
	 */
	public static boolean isGetGroup(byte group) {
		// A clear bit 0x08 marks a read group: 0x07 reads as a read, and 0x0F as a write.
		return 0 == (group & 0x08);
	}
}
