/*
 * Drives the shell console reader through a pipe and checks that it decodes delimited hex frames
 * after a stray end delimiter, after its receive buffer has filled, and after a long run of text
 * outside any frame.
 */
package com.selravik.comms.common.hwdrivers.shellserial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The shell console reader, fed through a pipe as the serial port feeds it */
@Timeout(20)
class PretoShellInputStreamTest {

	/** Reads until the byte looked for arrives */
	private static void await(PretoShellInputStream in, byte wanted) throws Exception {
		// Reads in chunks of the reader's buffer size and polls every millisecond until a chunk
		// holds the wanted byte; the class timeout ends the loop if that byte never comes.
		byte[] buff = new byte[PretoShellInputStream.BUFFER_RX_LEN];
		while (true) {
			int n = in.read(buff);
			for (int i = 0; i < n; i++) {
				if (buff[i] == wanted) {
					return;
				}
			}
			Thread.sleep(1);
		}
	}

	@Test
	void readerGoesOnPastStaleDelimitersAFullBufferAndNoise() throws Exception {
		PipedOutputStream wire = new PipedOutputStream();
		PretoShellInputStream in = new PretoShellInputStream(new PipedInputStream(wire, 8192));
		wire.write("<preto_fin><preto_ini>01<preto_fin>".getBytes());
		await(in, (byte) 1);

		String big = "<preto_ini>" + "00".repeat(1000) + "<preto_fin>";
		for (int i = 1; i <= 3; i++) {
			wire.write(big.getBytes());
			// Each frame carries 1000 zero bytes, so the count waited for grows 1000, 2000, 3000
			// but is capped at BUFFER_RX_LEN, the most a read returns.
			while (in.available() < Math.min(1000 * i, PretoShellInputStream.BUFFER_RX_LEN)) {
				Thread.sleep(1);
			}
		}
		assertEquals(PretoShellInputStream.BUFFER_RX_LEN, in.read(new byte[3000]));
		wire.write("<preto_ini>02<preto_fin>".getBytes());
		await(in, (byte) 2);

		wire.write(("x".repeat(5000) + "<preto_ini>03<preto_fin>").getBytes());
		await(in, (byte) 3);
		in.close();
		wire.close();
	}
}
