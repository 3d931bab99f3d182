package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * Class to represent the single double command values.
 */
public class CamatoCmdDouble extends CamatoCmd {

	/**
	 * CamatoCmdDouble constructor to build the objects without setting command key.
	 * 
	 * @param cmdType  CamatoCmd.REQ_TYPE or CamatoCmd.RESP_TYPE
	 * @param func     Function Camato command name
	 * @param param    Parameter to apply to function
	 * @param val      Value associated to the command
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDouble(final byte cmdType, final byte func, final byte param, final Object val,
			final int valIntLen, final int valFloatLen) throws ClassCastException, PktFormatException {
		this(cmdType, func, param, val, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDouble constructor to build the objects.
	 * 
	 * @param cmdType  CamatoCmd.REQ_TYPE or CamatoCmd.RESP_TYPE
	 * @param func     Function Camato command name
	 * @param param    Parameter to apply to function
	 * @param val      Value associated to the command
	 * @param cmdKey   with double command type attribute
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDouble(final byte cmdType, final byte func, final byte param, final Object val,
			final CmdKey cmdKey, final int valIntLen, final int valFloatLen)
			throws ClassCastException, PktFormatException {
		// Uses CamatoCmd constructor to build the CamatoCmdDouble
		super(cmdType, func, param, val, cmdKey, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDouble constructor to build the objects.
	 * 
	 * @param pkt      Packet used to build the CamatoCmd
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDouble(final CamatoPkt pkt, final int valIntLen, final int valFloatLen) {
		this(pkt, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmdDouble constructor to build the objects.
	 * 
	 * @param pkt      Packet used to build the CamatoCmd
	 * @param cmdKey   with double command type attribute
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmdDouble(final CamatoPkt pkt, final CmdKey cmdKey, final int valIntLen, final int valFloatLen) {
		// Calls constructor in abstract class
		super(pkt, cmdKey, valIntLen, valFloatLen);
	}

	/**
	 * Method to get command value for a single double.
	 * 
	 * @return Object with the Double value.
	 */
	@Override
	public Object getVal() throws NumberFormatException {
		double doubleVal;

		// Double.valueOf trims surrounding whitespace and accepts leading zeros, so "012.50" reads
		// as 12.5.
		try {
			// Gets the value and converts it to double
			doubleVal = Double.valueOf(new String(this.pkt.getData()));
		} catch (NumberFormatException e) {
			// The rethrown message carries the whole frame, not just the data field.
			throw new NumberFormatException("Wrong frame format: " + new String(this.pkt.getFrame()));
		}

		// If data field is empty, returns null, otherwise returns the obtained value
		return null == this.pkt.getData() ? null : Double.valueOf(doubleVal);
	}

	/**
	 * Method to set packet data for the CamatoPkt object from the value attribute.
	 * 
	 * @param Object
	 */
	@Override
	public void setVal(final Object val) throws ClassCastException, PktFormatException {
		// Check double format before set val data
		if (isDoubleFormatOK((Double) val, this.valIntLen, this.valFloatLen)) {
			// Only the data field is replaced; the header, function and parameter stay. val must
			// be a boxed Double, or ClassCastException is thrown. It is checked against the same
			// lengths used at construction.
			this.pkt.setData(doubleToByteArray((Double) val, this.valIntLen, this.valFloatLen));
		} else {
			// Double format is not OK
			throw new PktFormatException("Wrong double format: " + val);
		}
	}
}
