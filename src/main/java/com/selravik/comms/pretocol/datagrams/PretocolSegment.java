package com.selravik.comms.pretocol.datagrams;

import com.selravik.common.utils.crc.CRCccitt;

/**
 * Define el formato de un segmento.
 * 
 *
 */
public class PretocolSegment {
	/**
	 * Flag bits of the header's third byte; 0x01 to 0x08 have the same values as the matching
	 * PacketStatus codes.
	 */
	public static final byte FLAG_ACK = 0x01;
	public static final byte FLAG_PETCL_ERR = 0x02;
	public static final byte FLAG_WAIT = 0x04;
	public static final byte FLAG_APP_ERR = 0x08;
	public static final byte FLAG_HELLO = 0x10;
	public static final byte FLAG_REQUEST = 0x20;

	private static final int CRC_LEN = 2;
	/**
	 * Frame layout: group, instruction, flags, data length, data, then a two-byte CRC with the
	 * high byte first.
	 */
	private static final int HEADER_LEN = 4;

	private static final int OFF_GRP = 0;
	private static final int OFF_INS = 1;
	private static final int OFF_FLAGS = 2;
	private static final int OFF_LEN = 3;
	private static final int OFF_DATA = 4;

	public byte getGroup() {
		return buff[OFF_GRP];
	}

	public byte getIns() {
		return buff[OFF_INS];
	}

	public byte getFlags() {
		return buff[OFF_FLAGS];
	}

	public byte[] getData() {

		// The length byte is read unsigned, so data holds 0 to 255 bytes.
		byte[] data = new byte[buff[OFF_LEN] & 0xFF];
		System.arraycopy(buff, OFF_DATA, data, 0, data.length);
		return data;
	}

	/**
	 * Construye un segmento a partir del paquete recibido, es necesario indicar los flags que
	 * quedaran registrados en el segmento.
	 * 
	 * @param pak
	 *            paquete que contendrá el mensaje
	 * @param flags
	 *            flags que se añaden al mensage
	 */
	public PretocolSegment(PretocolPacket pak, byte flags) {
		/*
		 * asignamos el tamaño para el array de bytes.
		 */
		buff = new byte[HEADER_LEN + pak.getData().length + CRC_LEN];
		buff[OFF_GRP] = pak.getGroup();
		buff[OFF_INS] = pak.getIns();
		buff[OFF_FLAGS] = flags;
		// The length field is one byte, so data must stay within 255 bytes for the frame to be
		// read back.
		buff[OFF_LEN] = (byte) pak.getData().length;
		System.arraycopy(pak.getData(), 0, buff, OFF_DATA, pak.getData().length);

		// The CRC covers header and data, which is everything except the two CRC bytes.
		short crc = CRCccitt.calc(buff, buff.length - CRC_LEN);

		// Stored big-endian: the high byte goes at length-2 and the low byte goes last.
		buff[buff.length - 1] = (byte) (crc & 0xFF);
		buff[buff.length - 2] = (byte) (crc >> 8);
	}

	/**
	 * Constructor que crea el segmento a partir del array principal y su tamaño.
	 * 
	 * @param data
	 *            array origen
	 * @param len
	 *            tamaño del array
	 * @throws PretocolSegmentFormatException
	 *             en caso de error.
	 */
	public PretocolSegment(byte[] data, int len) throws PretocolSegmentFormatException {

		// The length byte at offset 3 must be present before it is read.
		if (len < HEADER_LEN) {
			throw new PretocolSegmentFormatException("Header incomplet.");
		}

		int totalLength = HEADER_LEN + (data[OFF_LEN] & 0xFF) + CRC_LEN;

		// Rejects both truncated frames and trailing bytes; e.g. 3 data bytes require len 9.
		if (totalLength != len) {
			throw new PretocolSegmentFormatException("Segment lenght is not valid.");
		}

		// Only the first len bytes are checked, so the source array may be longer than the frame.
		short crc = CRCccitt.calc(data, len - CRC_LEN);

		if ((data[len - CRC_LEN] != (byte) (crc >> 8)) || (data[len - 1] != (byte) (crc & 0xFF))) {
			throw new PretocolSegmentFormatException(String.format("Invalid CRC, expected was %02X|%02X calculated is %02X|%02X.",
					data[len - 2], data[len - 1], (byte) (crc >> 8), (byte) (crc & 0xFF)));
		}

		// Copies only the frame, so later reuse of the caller's receive array does not alter the
		// segment.
		buff = new byte[len];
		System.arraycopy(data, 0, buff, 0, len);

	}

	/**
	 * Obtiene la referencia al buffer donde se almacena el contenido del segmento.
	 * 
	 * @return referencia al array que contiene todos los valores.
	 */
	public byte[] getBuff() {
		// Returns the internal array; writing to it changes the segment without updating its CRC.
		return buff;
	}

	/**
	 * Referencia al array donde se guarda todo el contenido del segmento.
	 */
	private byte[] buff;
}
