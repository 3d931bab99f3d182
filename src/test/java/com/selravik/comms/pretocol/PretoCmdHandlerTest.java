/*
 * Runs a master and a slave PretoCmdHandler over a socat pty pair, building fresh ones for each
 * test and stopping both, with socat, afterwards. The slave's callback answers each command with
 * ACKED through sendCmdResp. The tests cover a get over a plain serial line and over a shell
 * console, a slave restart, errors from a stopped master, and a firmware update that fails when a
 * block reply carries data.
 */
package com.selravik.comms.pretocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.common.updater.UpdaterFile;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.common.hwdrivers.comserial.PretoHalSerial;
import com.selravik.comms.common.hwdrivers.shellserial.PretoHalComShellSerial;
import com.selravik.comms.pretocol.datagrams.PacketStatus;
import com.selravik.comms.pretocol.datagrams.PretoMode;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A master and a slave of the library on the two ends of a pty pair */
@Timeout(60)
class PretoCmdHandlerTest {

	private Process socat;
	private PretoCmdHandler master;
	private PretoCmdHandler slave;

	@BeforeEach
	void ptyPair() throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyLIBM0", "pty,raw,echo=0,link=/dev/ttyLIBS0").start();
		// Waits up to 50 × 100 ms for socat to create the slave link before any handler opens it.
		for (int i = 0; i < 50 && !Files.exists(Paths.get("/dev/ttyLIBS0")); i++) {
			Thread.sleep(100);
		}
		// Sets the factory up for the 0779 product with unknown firmware; the tests then call the
		// no-argument getInstance().
		CmdFactory.getInstance(CmdFactory.PRETO_0779, CmdFactory.FW_UNKNOWN);
	}

	@AfterEach
	void close() throws Exception {
		// The handlers are stopped while the pty pair still exists; socat goes last.
		master.stopComms();
		slave.stopComms();
		socat.destroy();
		socat.waitFor(5, TimeUnit.SECONDS);
	}

	/** The slave answers a get with whether the factory decoded it as the command sent */
	private String exchange(IntFunction<HALCom> hal, int tout) throws Exception {
		// The callback reads the slave field only when a command arrives, which is after this
		// assignment, so it can reply through the same handler.
		slave = new PretoCmdHandler(hal.apply(1), PretoMode.SLAVE, cmd -> {
			try {
				// The reply is "value of true" only when the decoded key matches the one the
				// master sent, so the master's result shows the decoding as well as the round
				// trip.
				cmd.setVal("value of " + ((PretoCmd) cmd).getCmdKey().equals(CmdFactory.paramGnrlAppName));
				cmd.getPretoPacket().setResult(PacketStatus.ACKED.getStatusCode());
				slave.sendCmdResp(cmd);
			} catch (Exception e) {
				// The callback cannot throw checked exceptions, so they are wrapped.
				throw new IllegalStateException(e);
			}
		}, 50);
		slave.startComms();
		master = new PretoCmdHandler(hal.apply(0), PretoMode.MASTER, null, 0);
		master.startComms();
		return (String) master.sendCmd(CmdFactory.getInstance().createCmd(CmdFactory.paramGnrlAppName), tout).getVal();
	}

	/** The master's (0) or the slave's (1) end of the pair, as a serial line or a shell console */
	private static HALCom line(int side, boolean shell) {
		String port = side == 0 ? "ttyLIBM0" : "ttyLIBS0";
		try {
			return shell ? new PretoHalComShellSerial(port, 115200, 20) : new PretoHalSerial(port, 115200);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static HALCom serial(int side) {
		return line(side, false);
	}

	@Test
	void slaveAnswersAGetOverSerial() throws Exception {
		assertEquals("value of true", exchange(PretoCmdHandlerTest::serial, 500));
	}

	@Test
	void slaveAnswersAgainAfterARestartAndAClosedMasterPortIsAnError() throws Exception {
		exchange(PretoCmdHandlerTest::serial, 500);
		slave.stopComms();
		slave.startComms();
		assertEquals("value of true", master.sendCmd(CmdFactory.getInstance().createCmd(CmdFactory.paramGnrlAppName), 500).getVal());
		master.stopComms();
		// After stopComms, both the command path and the raw-bytes path fail with HALComException.
		assertThrows(HALComException.class, () -> master.sendCmd(CmdFactory.getInstance().createCmd(CmdFactory.paramGnrlAppName), 500));
		assertThrows(HALComException.class, () -> master.sendRawCmd(new byte[] { 0x20, 0x13 }, 500));
	}

	@Test
	void updateFailsWhenTheDeviceRejectsABlock() throws Exception {
		slave = new PretoCmdHandler(serial(1), PretoMode.SLAVE, cmd -> {
			try {
				// Every command is acknowledged, but replies to miscAddDataFromApp carry the
				// one-byte data {1}, which the master has to treat as a rejection for the
				// assertion below to pass.
				if (cmd.getCmdKey().equals(PretoCmdFactory.miscAddDataFromApp)) {
					cmd.getPretoPacket().setData(new byte[] { 1 });
				}
				cmd.getPretoPacket().setResult(PacketStatus.ACKED.getStatusCode());
				slave.sendCmdResp(cmd);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 50);
		slave.startComms();
		master = new PretoCmdHandler(serial(0), PretoMode.MASTER, null, 0);
		master.startComms();
		// 300 zero bytes in 64-byte blocks make four full blocks and one of 44.
		UpdaterFile image = new UpdaterFile(Files.write(Files.createTempFile("app", ".bin"), new byte[300]).toString(), 64, "1.0");
		assertThrows(HALComException.class, () -> master.sendCommandUpdate(image, 500));
	}

	@Test
	void slaveAnswersAGetOverAShellConsole() throws Exception {
		// The shell console gets a timeout of 2000, where the plain serial line gets 500.
		assertEquals("value of true", exchange(side -> line(side, true), 2000));
	}
}
