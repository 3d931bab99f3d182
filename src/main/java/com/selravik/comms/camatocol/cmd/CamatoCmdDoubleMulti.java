package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * Class to represent the multiple double command values.
 */
public class CamatoCmdDoubleMulti extends CamatoCmdDouble {

	/**
	 * CamatoCmdDoubleMulti constructor to build the objects without setting command
	 * key.
	 * 
	 * @param cmdType  CamatoCmd.REQ_TYPE or CamatoCmd.RESP_TYPE
	 * @param func     Function Camato command name
	 * @param param    Parameter to apply to function
	 * @param val      Value associated to the command
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDoubleMulti(final byte cmdType, final byte func, final byte param, final Object val,
			final int valIntLen, final int valFloatLen) throws ClassCastException, PktFormatException {
		this(cmdType, func, param, val, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDoubleMulti constructor to build the objects.
	 * 
	 * @param cmdType  CamatoCmd.REQ_TYPE or CamatoCmd.RESP_TYPE
	 * @param func     Function Camato command name
	 * @param param    Parameter to apply to function
	 * @param val      Value associated to the command
	 * @param cmdKey   with double command type attribute
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDoubleMulti(final byte cmdType, final byte func, final byte param, final Object val,
			final CmdKey cmdKey, final int valIntLen, final int valFloatLen)
			throws ClassCastException, PktFormatException {
		// Uses CamatoCmdDouble constructor to build the CamatoCmdDoubleMulti
		super(cmdType, func, param, val, cmdKey, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDoubleMulti constructor to build the objects.
	 * 
	 * @param pkt      Packet used to build the CamatoCmdDoubleMulti
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDoubleMulti(final CamatoPkt pkt, final int valIntLen, final int valFloatLen) {
		this(pkt, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDoubleMulti constructor to build the objects.
	 * 
	 * @param pkt      Packet used to build the CamatoCmdDoubleMulti
	 * @param cmdKey   with double command type attribute
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDoubleMulti(final CamatoPkt pkt, final CmdKey cmdKey, final int valIntLen,
			final int valFloatLen) {
		// Calls constructor in abstract class
		super(pkt, cmdKey, valIntLen, valFloatLen);
	}

	/**
	 * Method to get command value as a double array.
	 * 
	 * @return double array with the values.
	 */
	@Override
	public Object getVal() {
		// Splits the data in "name=value" lines
		String[] valuesStr = new String(this.pkt.getData()).split("\r");
		// New double array to store the values
		double[] values = new double[valuesStr.length];

		// Convert the string array to double values array
		int i = 0;
		// Data is split on CR. Each line needs an '=', and only the text between the first '=' and
		// any second one is parsed. A line without '=', or empty data, throws
		// ArrayIndexOutOfBoundsException. Trailing empty lines are dropped by split. For example,
		// "S=230.1\rT=229.8" gives {230.1, 229.8}.
		for (String str : valuesStr) {
			values[i++] = Double.valueOf(str.split("=")[1]);
		}

		return values;
	}

	/**
	 * Method to set packet data for the CamatoPkt object from the value attribute.
	 * 
	 * @param Object
	 */
	@Override
	public void setVal(final Object val) throws ClassCastException, PktFormatException {
		// Check double format before set val data
		if (isDoubleArrayFormatOK((double[]) val, this.valIntLen, this.valFloatLen)) {
			// Written as concatenated fixed-width fields, with no names or CR separators.
			this.pkt.setData(doubleArrayToByteArray((double[]) val, this.valIntLen, this.valFloatLen));
		} else {
			StringBuilder sb = new StringBuilder();
			int i = 0;

			// Creates a string of the double array
			sb.append("[");
			for (double v : (double[]) val) {
				sb.append(String.valueOf(v) + (++i >= ((double[]) val).length ? "" : ", "));
			}
			sb.append("]");

			// Double format is not OK
			throw new PktFormatException("Wrong double format: " + sb.toString());
		}
	}

	/**
	 * Method to get values as a string.
	 * 
	 * @return String with the phase labelled values separated by " / ".
	 */
	public String toStringVal() {
		// Defines the string length taking into account value length and decimal
		// separator
		final int valLen = 9 + (3 * this.valIntLen) + 3 + (3 * this.valFloatLen) + 6;
		// The capacity is only a hint; the builder grows as needed.
		StringBuilder sb = new StringBuilder(valLen);
		// Labels are assigned to values in order, and a fourth value throws
		// ArrayIndexOutOfBoundsException. i is already incremented when the separator test runs,
		// so " / " follows only the first two values: "S: 230.1 / T: 229.8 / R: 231.0".
		char[] phases = new char[] { 'S', 'T', 'R' };
		int i = 0;

		// Gets every double value and converts to string
		for (double v : (double[]) this.getVal()) {
			sb.append(phases[i++] + ": " + String.valueOf(v) + (i < 3 ? " / " : ""));
		}

		return sb.toString();
	}
}
