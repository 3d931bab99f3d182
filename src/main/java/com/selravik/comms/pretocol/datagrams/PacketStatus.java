package com.selravik.comms.pretocol.datagrams;

/**
 * Posibles valores de los estados de los mensajes.
 * 
 */
public enum PacketStatus {
	/**
	 * Codes are single bits so several can be OR-ed into one result; SENT is zero, meaning no bit
	 * is set.
	 */
	SENT(0x00), ACKED(0x01), PETCL_ERR(0x02), WAIT(0x04), APP_ERROR(0x08), TIMEOUT(0x100);

	/**
	 * @param status
	 *            para inicializar esta propiedad, necesaria para poder utilizar
	 *            la enumeración.
	 */
	private PacketStatus(int status) {
		this.status = status;
	}

	/**
	 * @return el código de estado
	 */
	public int getStatusCode() {
		return status;
	}

	private int status;
}
