package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

import java.math.BigDecimal;

public class PretoCmdI16Factor extends PretoCmdI16 {
	/**
	 * factor used to multiply the read data and divide the sent data.
	 */
	private double factor;

	/**
	 * Constructor sin clave de comando
	 * 
	 * @param factor
	 *            factor de escala del valor
	 */
	public PretoCmdI16Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor) {
		this(group, ins, hasIdDevice, idDevice, data, factor, null);
	}

	/**
	 * Constructor
	 * 
	 * @param cmdKey
	 *            Necesario para acceder a los datos
	 */
	public PretoCmdI16Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor, CmdKey cmdKey) {
		super(group, ins, hasIdDevice, idDevice, data, cmdKey);
		this.factor = factor;
	}

	/**
	 * 
	 * @return un double con el valor calculado de: (va_read_from_packet) * (weightFactor)
	 */
	@Override
	public Object getVal() {
		Object val = super.getVal();
		Object result;
		if (null == val) {
			result = null;
		} else {
			// Raw value times the factor, rounded to the factor's decimal places; e.g. raw 1234
			// with 0.01 gives 12.34.
			result = PretoCmdI8Factor.round(((short) val) * factor, BigDecimal.valueOf(factor).scale());
		}
		return result;
	}
	
	public double getFactor() {
		return factor;
	}

	/**
	 * 
	 * @param data
	 *            valor double que se divide por el factor antes de enviarlo
	 */
	@Override
	public void setVal(Object data) {
		// The value must be a Double; it is divided by the factor and rounded, e.g. 12.34 with
		// 0.01 sends 1234.
		double val = (double) data;
		// The short cast keeps the low 16 bits, so results outside -32768..32767 wrap.
		short valToSend = (short) Math.round(val / factor);
		byte[] dataToSend = NumberByte.shortToByteBigEndian(valToSend);
		recreatePacket(dataToSend);
	}
}
