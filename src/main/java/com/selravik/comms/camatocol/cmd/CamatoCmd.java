package com.selravik.comms.camatocol.cmd;

import java.math.BigDecimal;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * Abstract class to define as a Camato command.
 */
public abstract class CamatoCmd extends Cmd {

	// Command type definitions
	public static final byte REQ_TYPE = 0;
	/**
	 * buildPktHeader switches on these two values, so they must stay distinct.
	 */
	public static final byte RESP_TYPE = REQ_TYPE + 1;

	// Packet header definition
	private static final byte[] REQ_HEADER = { 0x50, 0x52 };
	/**
	 * buildPktHeader returns these arrays themselves, not copies.
	 */
	private static final byte[] RESP_HEADER = { 0x50, 0x54 };

	// Might be defined as Camato command functions
	// Function MNTR is used to get the monitored parameters
	public static final byte MNTR_FUNC = 0x4C;
	// Function to set config param value
	public static final byte CFG_SET_FUNC = 0x47;
	// Function to get config param value
	public static final byte CFG_GET_FUNC = 0x6C;
	// Function to force selected param on unit
	public static final byte CFG_SET_FORCE_FUNC = 0x4D;
	// Function to factory reset
	public static final byte CFG_SET_FACTORY = 0x66;

	// Packet associated with the command
	protected CamatoPkt pkt;

	// Integer and float value lengths
	protected int valIntLen;
	/**
	 * These are the digit counts before and after the decimal point. They drive both the range
	 * checks and the zero padding of outgoing values.
	 */
	protected int valFloatLen;

	/**
	 * CamatoCmd constructor using optional parameter val to build the packet data,
	 * without setting command key.
	 * 
	 * @param cmdType  CMDREQ or CMDRESP
	 * @param func     Function to execute
	 * @param param    Parameter to apply to function
	 * @param val      can be a single int, long, double or string cmd value
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmd(final byte cmdType, final byte func, final byte param, final Object val, final int valIntLen,
			final int valFloatLen) throws ClassCastException, PktFormatException {
		this(cmdType, func, param, val, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmd constructor using optional parameter val to build the packet data.
	 * 
	 * @param cmdType  CMDREQ or CMDRESP
	 * @param func     Function to execute
	 * @param param    Parameter to apply to function
	 * @param val      can be a single int, long, double or string cmd value
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmd(final byte cmdType, final byte func, final byte param, final Object val, final CmdKey cmdKey,
			final int valIntLen, final int valFloatLen) throws ClassCastException, PktFormatException {
		super(cmdKey);

		// Creates the class attributes
		this.valIntLen = valIntLen;
		this.valFloatLen = valFloatLen;
		// The header is built first, so an unknown cmdType throws before val is checked.
		byte[] header = buildPktHeader(cmdType);
		byte[] data = null;

		// If val is set, builds the packet data array
		if (null != val) {
			// buildPktData reads valIntLen and valFloatLen, so they must be assigned above this
			// call. It dispatches on the runtime subclass, which is already fixed while this
			// constructor runs.
			data = buildPktData(val);
		}

		// Create packet
		this.pkt = new CamatoPkt(header, func, param, data);
	}

	/**
	 * CamatoCmd constructor using built CamatoPkt.
	 * 
	 * @param pkt      instance to build the CamatoCmd
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmd(final CamatoPkt pkt, final int valIntLen, final int valFloatLen) {
		this(pkt, null, valIntLen, valFloatLen);
	}

	/**
	 * CamatoCmd constructor using built CamatoPkt.
	 * 
	 * @param pkt      instance to build the CamatoCmd
	 * @param cmdKey class attribute
	 * @param valIntLen integer value length in order to create packet
	 * @param valFloatLen floater value length in order to create packet
	 */
	protected CamatoCmd(final CamatoPkt pkt, final CmdKey cmdKey, final int valIntLen, final int valFloatLen) {
		super(cmdKey);
		this.pkt = pkt;
		this.valIntLen = valIntLen;
		this.valFloatLen = valFloatLen;
	}

	/**
	 * Method to check if array of double format is OK depending of packet integer
	 * and float lengths.
	 * 
	 * @param values array of doubles to check
	 * @param intLen integer length
	 * @param floatLen float length
	 * @return boolean "true" when OK and "false" otherwise.
	 */
	protected static boolean isDoubleArrayFormatOK(final double[] values, final int intLen, final int floatLen) {
		// An empty array passes the check. The loop stops at the first failing element.
		boolean formatOK = true;

		// Calls the single double check for each array double element
		for (double v : values) {
			formatOK = isDoubleFormatOK(v, intLen, floatLen);
			if (false == formatOK)
				break;
		}

		return formatOK;
	}

	/**
	 * Method to check if single double format is OK depending of packet integer
	 * and float lengths.
	 * 
	 * @param value double to check
	 * @param intLen integer length
	 * @param floatLen float length
	 * @return boolean "true" when OK and "false" otherwise.
	 */
	protected static boolean isDoubleFormatOK(final double value, final int intLen, final int floatLen) {
		// Gets the decimal part of the number
		long temp = (long) (value * Math.pow(10, floatLen)) - (long) value * ((long) Math.pow(10, floatLen));

		// Checks the double value to see if it is in range according to format param
		return 0.0 <= value && Math.pow(10, intLen) > value
				&& floatLen + 2 >= String.valueOf(temp / Math.pow(10, floatLen)).length();
	}

	/**
	 * Method to check if array of long format is OK depending of packet integer
	 * length.
	 * 
	 * @param values array of long to check
	 * @param len packet length
	 * @return boolean "true" when OK and "false" otherwise.
	 */
	protected static boolean isLongArrayFormatOK(final long[] values, final int len) {
		// Same rule as the double version: an empty array passes, and the first failure stops the
		// loop.
		boolean formatOK = true;

		// Calls the single long check for each array long element
		for (long v : values) {
			formatOK = isLongFormatOK(v, len);
			if (false == formatOK)
				break;
		}

		return formatOK;
	}

	/**
	 * Method to check if single long format is OK depending of packet integer
	 * length.
	 * 
	 * @param value long to check
	 * @param len integer length
	 * @return boolean "true" when OK and "false" otherwise.
	 */
	protected static boolean isLongFormatOK(final long value, final int len) {
		// Checks the long value to see if it is in range according to format param
		return 0 <= value && (long) Math.pow(10, len) > value;
	}

	/**
	 * Method to check if string format is OK.
	 * 
	 * @param value string to check
	 * @return boolean "true" when OK and "false" otherwise.
	 */
	protected static boolean isStringFormatOK(final String value) {
		// Checks the string has at least two characters
		return 2 <= value.length();
	}

	/**
	 * Method to get byte array passing a double array depending on packet integer
	 * and float length.
	 * 
	 * @param values array of double to convert into array of byte
	 * @param intLen integer length
	 * @param floatLen float length
	 * @return byte array resulting of conversion.
	 */
	protected static byte[] doubleArrayToByteArray(final double[] values, final int intLen, final int floatLen) {
		// Values are concatenated as fixed-width fields with no separator. With intLen 3 and
		// floatLen 2, {1.5, 12.25} becomes "001.50012.25". An empty array returns null.
		byte[] data = null;

		for (double v : values) {
			byte[] temp = doubleToByteArray(v, intLen, floatLen);
			byte[] dataTemp = null;

			if (null != data) {
				// Create a temp array with the previous value in order to add value to data
				dataTemp = new byte[data.length];
				// The buffer is reallocated for each element, so every step copies all the earlier
				// bytes.
				System.arraycopy(data, 0, dataTemp, 0, dataTemp.length);
				// Creates a new array of bytes with the configured length
				data = new byte[dataTemp.length + temp.length];
				// Copy dataTemp into data
				System.arraycopy(dataTemp, 0, data, 0, dataTemp.length);
			} else {
				data = new byte[temp.length];
			}
			// Copy temp at dataTemp lenght offset in data
			System.arraycopy(temp, 0, data, (null == dataTemp ? 0 : dataTemp.length), temp.length);
		}

		return data;
	}

	/**
	 * Method to get byte array passing a double depending on packet integer
	 * and float length.
	 * 
	 * @param val double to convert into array of byte
	 * @param intLen integer length
	 * @param floatLen float length
	 * @return byte array resulting of conversion.
	 */
	protected static byte[] doubleToByteArray(final double val, final int intLen, final int floatLen) {
		// Gets the integer part of the double
		String s = String.valueOf((long) val);
		// Creates string builder to construct the double to string
		StringBuilder sb = new StringBuilder();

		// Creates the integer string from the double
		if (0 < intLen) {
			// Adds missing '0' depending of integer length
			while (intLen > (sb.length() + s.length()))
				sb.append('0');
			// Appends char values to the string builder
			int i = 0, offset = 0;
			// Sets the index for start copying depending on string index value or receiver
			// length param value
			offset = 0 <= intLen - s.length() ? 0 : Math.abs(intLen - s.length());
			// Copies the last n received chars (if more are received) into the final string
			while (intLen > sb.length()) {
				// When the integer part has more digits than intLen, offset skips the leading
				// ones. For example, 1234 with intLen 3 gives "234".
				sb.append(s.charAt(offset + i++));
			}
		} else {
			// If receiver integer length is 0 or less appends '0' char
			sb.append('0');
		}

		// Creates the float string if len is defined
		if (0 < floatLen) {
			// The point is written only when floatLen is positive. Otherwise the field holds
			// integer digits only.
			sb.append('.');
			int i = 0;

			// Gets the decimal part of the number
			long temp = new BigDecimal(String.valueOf(val)).movePointRight(floatLen).longValue() - (long) val * ((long) Math.pow(10, floatLen));
			// Converts double to a string and length
			s = BigDecimal.valueOf(temp, floatLen).toPlainString();
			// Copies into the string the float chars and adds missing '0' depending of
			// float length
			while (0 < floatLen - i) {
				// s always has the form "0.dd", since temp scaled back is below one, so the digits
				// start at index 2 and missing places are filled with '0'. Building from
				// String.valueOf(val) keeps 0.1 as "0.1" instead of its binary expansion, and
				// longValue truncates rather than rounds. With lengths 3 and 2, 12.5 gives
				// "012.50" and 1.239 gives "001.23".
				sb.append(2 + i < s.length() ? s.charAt(2 + i) : '0');
				i++;
			}
		}

		// getBytes uses the platform default charset. The field holds only digits and '.'.
		return sb.toString().getBytes();
	}

	/**
	 * Method to get byte array passing a long array depending on packet integer
	 * length.
	 * 
	 * @param values array of long to convert into array of byte
	 * @param len integer length
	 * @return byte array resulting of conversion.
	 */
	protected static byte[] longArrayToByteArray(final long[] values, final int len) {
		// Same layout as the double version. With len 3, {7, 42} gives "007042". An empty array
		// returns null.
		byte[] data = null;

		for (long v : values) {
			byte[] temp = longToByteArray(v, len);
			byte[] dataTemp = null;

			if (null != data) {
				// Create a temp array with the previous value in order to add value to data
				dataTemp = new byte[data.length];
				System.arraycopy(data, 0, dataTemp, 0, dataTemp.length);
				// Creates a new array of bytes with the configured length
				data = new byte[dataTemp.length + temp.length];
				// Copy dataTemp into data
				System.arraycopy(dataTemp, 0, data, 0, dataTemp.length);
			} else {
				data = new byte[temp.length];
			}
			// Copy temp at dataTemp lenght offset in data
			System.arraycopy(temp, 0, data, (null == dataTemp ? 0 : dataTemp.length), temp.length);
		}

		return data;
	}

	/**
	 * Method to get byte array passing a long depending on packet integer
	 * length.
	 * 
	 * @param val long to convert into array of byte
	 * @param len long attribute length
	 * @return byte array resulting of conversion.
	 */
	protected static byte[] longToByteArray(final long val, final int len) {
		// Gets the integer part of the long
		String s = String.valueOf(val);
		// Creates string builder to construct the long to string
		StringBuilder sb = new StringBuilder();

		// Adds missing '0' depending of integer length
		while (len > (s.length() + sb.length()))
			sb.append('0');
		// Appends char values to the string builder
		int i = 0, offset = 0;
		// Sets the index for start copying depending on string index value or receiver
		// length param value
		offset = 0 <= len - s.length() ? 0 : Math.abs(len - s.length());
		// Copies the last n received chars (if more are received) into the final string
		while (len > sb.length()) {
			// Keeps the last len digits and pads on the left with '0'. With len 3, 5 gives "005"
			// and 12345 gives "345". A len of 0 or less gives an empty array.
			sb.append(s.charAt(offset + i++));
		}

		return sb.toString().getBytes();
	}

	/**
	 * Method to build the packet header according cmdType value to request or
	 * response.
	 * 
	 * @param cmdType type of command to build: CamatoCmd.REQ_TYPE or CamatoCmd.RESP_TYPE
	 * @return byte array with the built header.
	 */
	private static byte[] buildPktHeader(final byte cmdType) throws PktFormatException {
		byte[] header = null;

		// Selects the header depending of the command type
		switch (cmdType) {
		case REQ_TYPE:
			header = REQ_HEADER;
			break;
		case RESP_TYPE:
			header = RESP_HEADER;
			break;
		default:
			// Unknown cmd type
			throw new PktFormatException("Unknown cmdType " + cmdType);
		}

		return header;
	}

	/**
	 * Method to build the packet data from val depending on the command type.
	 * 
	 * @return byte array with the built data.
	 */
	private byte[] buildPktData(final Object val) throws ClassCastException, PktFormatException {
		byte[] data = null;

		// In case a single val is set and depending on packet length, is transformed as
		// byte array
		if (this instanceof CamatoCmdDouble) {
			// The Multi classes extend their single-value class, so they must be tested first
			// inside that branch.
			if (this instanceof CamatoCmdDoubleMulti) {
				// If double array is OK, builds the byte array, otherwise raise
				// PktFormatException
				if (isDoubleArrayFormatOK((double[]) val, valIntLen, valFloatLen)) {
					data = doubleArrayToByteArray((double[]) val, valIntLen, valFloatLen);
				} else {
					StringBuilder sb = new StringBuilder();
					int i = 0;

					// Creates a string of the double array
					sb.append("[");
					for (double v : (double[]) val) {
						// The array is rendered only for the exception message.
						sb.append(String.valueOf(v) + (++i >= ((double[]) val).length ? "" : ", "));
					}
					sb.append("]");

					throw new PktFormatException("Wrong double format: " + sb.toString());
				}
			} else {
				// If double is OK, builds the byte array, otherwise raise PktFormatException
				if (isDoubleFormatOK((Double) val, valIntLen, valFloatLen)) {
					// The cast needs a boxed Double. A Long or Integer val throws
					// ClassCastException.
					data = doubleToByteArray((Double) val, valIntLen, valFloatLen);
				} else {
					throw new PktFormatException("Wrong double format: " + val);
				}
			}
		} else if (this instanceof CamatoCmdLong) {
			if (this instanceof CamatoCmdLongMulti) {
				// If long array is OK, builds the byte array, otherwise raise PktFormatException
				if (isLongArrayFormatOK((long[]) val, valIntLen)) {
					data = longArrayToByteArray((long[]) val, valIntLen);
				} else {
					StringBuilder sb = new StringBuilder();
					int i = 0;

					// Creates a string of the long array
					sb.append("[");
					for (long v : (long[]) val) {
						sb.append(String.valueOf(v) + (++i >= ((long[]) val).length ? "" : ", "));
					}
					sb.append("]");

					throw new PktFormatException("Wrong long format: " + sb.toString());
				}
			} else {
				// If long is OK, builds the byte array, otherwise raise PktFormatException
				if (isLongFormatOK((Long) val, valIntLen)) {
					data = longToByteArray((Long) val, valIntLen);
				} else {
					throw new PktFormatException("Wrong long format: " + val);
				}
			}
		} else if (this instanceof CamatoCmdString) {
			// If string is OK, builds the byte array, otherwise raise PktFormatException
			if (isStringFormatOK((String) val)) {
				// Strings are sent as they are, without padding to valIntLen.
				data = ((String) val).getBytes();
			} else {
				throw new PktFormatException("Wrong string format: " + val);
			}
		}

		// A subclass matching none of the branches gets null data.
		return data;
	}

	/**
	 * Method to get a Packet class attribute.
	 * 
	 * @return packet attribute.
	 */
	public CamatoPkt getPkt() {
		return this.pkt;
	}

	/**
	 * Method to set a Packet class attribute.
	 * 
	 * @param pkt packet to set
	 */
	public void setPkt(final CamatoPkt pkt) {
		// Replacing the packet is how a reply is attached to a command built from a key.
		this.pkt = pkt;
	}

	/**
	 * Method to convert the object in to a string.
	 * 
	 * @return String val of the object
	 */
	@Override
	public String toString() {
		return this.pkt.toString();
	}
}
