package com.selravik.comms.pretocol.datagrams;

import com.selravik.common.utils.hex.Hexadecimal;

/**
 * Paquete de pretocol: grupo, instrucción, datos y resultado. Separa el contenido del mensaje
 * de la codificación de un {@link PretocolSegment segmento}.
 */
public class PretocolPacket {
	private byte ins;
	private byte group;
	private byte[] data = new byte[0];
	/*
	 * Combinación de los códigos de PacketStatus del paquete
	 */
	private int result;

	/**
	 * Devuelve el resultado en forma de String
	 * 
	 * @param result
	 *            a representar
	 * @return String con la lista de valores que hay cuando son varios.
	 */
	protected static String getResultString(int result) {
		StringBuffer response = new StringBuffer(20);
		// SENT is zero, so it is matched by equality rather than by a bit test, and it appears
		// only when no other bit is set.
		if (result == PacketStatus.SENT.getStatusCode()) {
			response.append("SENT|");
		}
		// Each set bit adds its name plus a separator; e.g. 0x09 gives "ACKED|APP_ERROR".
		if ((result & PacketStatus.ACKED.getStatusCode()) == PacketStatus.ACKED.getStatusCode()) {
			response.append("ACKED|");
		}
		if ((result & PacketStatus.PETCL_ERR.getStatusCode()) == PacketStatus.PETCL_ERR.getStatusCode()) {
			response.append("PETCL_ERROR|");
		}
		if ((result & PacketStatus.TIMEOUT.getStatusCode()) == PacketStatus.TIMEOUT.getStatusCode()) {
			response.append("TIMEOUT|");
		}
		if ((result & PacketStatus.APP_ERROR.getStatusCode()) == PacketStatus.APP_ERROR.getStatusCode()) {
			response.append("APP_ERROR|");
		}
		// Removes the trailing separator; with no match the string stays empty.
		if (response.length() > 0) {
			response.deleteCharAt(response.length() - 1);
		}
		return response.toString();
	}

	/**
	 * Constructor vacío
	 */
	public PretocolPacket() {
	}

	/**
	 * Crea un paquete con el grupo, comando y datos indicados
	 * 
	 * @param group
	 *            al que pertenece el paquete
	 * @param ins
	 *            instrucción dentro del grupo
	 * @param data
	 *            del paquete
	 */
	public PretocolPacket(byte group, byte ins, byte[] data) {
		this.group = group;
		this.ins = ins;
		if (data != null) {
			// Copied so later changes to the caller's array do not alter the packet; a null
			// argument keeps the empty array.
			this.data = data.clone();
		}
	}

	/**
	 * Construye el paquete a partir de un segmento.
	 * 
	 * @param segment
	 *            segmento que contiene el paquete.
	 */
	public PretocolPacket(PretocolSegment segment) {
		this.group = segment.getGroup();
		this.ins = segment.getIns();
		// The segment builds a new array on each call, so the packet does not share the segment
		// buffer.
		this.data = segment.getData();

		// The flags are mapped one by one to status codes; HELLO and REQUEST are not carried into
		// the result.
		result = 0;
		if ((segment.getFlags() & PretocolSegment.FLAG_ACK) == PretocolSegment.FLAG_ACK) {
			this.result |= PacketStatus.ACKED.getStatusCode();
		}
		if ((segment.getFlags() & PretocolSegment.FLAG_PETCL_ERR) == PretocolSegment.FLAG_PETCL_ERR) {
			this.result |= PacketStatus.PETCL_ERR.getStatusCode();
		}
		if ((segment.getFlags() & PretocolSegment.FLAG_APP_ERR) == PretocolSegment.FLAG_APP_ERR) {
			this.result |= PacketStatus.APP_ERROR.getStatusCode();
		}
		if ((segment.getFlags() & PretocolSegment.FLAG_WAIT) == PretocolSegment.FLAG_WAIT) {
			this.result |= PacketStatus.WAIT.getStatusCode();
		}

	}

	/**
	 * Construye un paquete a partir de un array.
	 * 
	 * @throws ArrayIndexOutOfBoundsException
	 *             si el {@code array[]} indicado no llega a {@code array[1]}
	 * 
	 * @param array
	 *            el byte[ ] que se transformará en el paquete.
	 */
	public PretocolPacket(byte[] array) throws ArrayIndexOutOfBoundsException {
		// The layout is group, instruction, then data; a two-byte array yields empty data, and
		// shorter arrays throw.
		group = array[0];
		ins = array[1];
		data = new byte[array.length - 2];
		for (int i = 2; array.length > i; i++) {
			data[i - 2] = array[i];
		}
	}

	/**
	 * 
	 * @return grupo del comando
	 */
	public byte getGroup() {
		return group;
	}

	/**
	 * @param group
	 *            El group asigna al paquete
	 */
	public void setGroup(byte group) {
		this.group = group;
	}

	/**
	 * @return el comando o instruccion
	 */
	public byte getIns() {
		return ins;
	}

	/**
	 * @param ins
	 *            El ins a asignar
	 */
	public void setIns(byte ins) {
		this.ins = ins;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		// Returns the internal array, not a copy.
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Obtiene un String representativo del pretocol packet.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer(200);
		// With TIMEOUT set only the status is printed, without group, instruction or data.
		if ((result & PacketStatus.TIMEOUT.getStatusCode()) == PacketStatus.TIMEOUT.getStatusCode()) {
			ret.append(new String(String.format("<%25s>", getResultString(result))));
		} else {
			// The status is right-aligned in 25 characters; e.g. ACKED with group 0x01 and
			// instruction 0x10 starts "<--------------------ACKED>01-10". Bytes print as two
			// unsigned hex digits and the length in decimal.
			ret.append(new String(String.format("<%25s>%02X-%02X[%02d]%s", getResultString(result), group, ins, getData().length,
					Hexadecimal.byteArrayToHexString(getData()))));
		}
		String response = ret.toString();
		// Every space becomes a dash, including the padding.
		response = response.replace(' ', '-');
		return response;
	}

	/**
	 * @return el resultado
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param result
	 *            defines el resultado de los packetStatus
	 */
	public void setResult(int result) {
		this.result = result;
	}

}
