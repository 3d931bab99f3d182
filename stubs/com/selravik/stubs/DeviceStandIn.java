package com.selravik.stubs;

import com.selravik.common.utils.crc.CRCccitt;
import com.selravik.common.utils.hex.Hexadecimal;
import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.camatocol.CamatoCmdHdl;
import com.selravik.comms.camatocol.cmd.CamatoCmd;
import com.selravik.comms.camatocol.cmd.CamatoCmdDoubleMulti;
import com.selravik.comms.camatocol.cmd.CamatoCmdLong;
import com.selravik.comms.camatocol.cmd.CamatoCmdLongMulti;
import com.selravik.comms.camatocol.cmd.CamatoCmdString;
import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.CmdHdl;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.can.lawicelusbw682.PretoHalCanUsbLawicel682;
import com.selravik.comms.common.hwdrivers.comserial.PretoHalSerial;
import com.selravik.comms.common.hwdrivers.shellserial.PretoHalComShellSerial;
import com.selravik.comms.pretocol.PretoCmdHandler;
import com.selravik.comms.pretocol.datagrams.PacketStatus;
import com.selravik.comms.pretocol.datagrams.PretoMode;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdString;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdUI8;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdErrorApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the power product (and, with --can, for the Lawicel CANUSB adapter): no device is
 * attached to these machines. It plays a product on its end of a pseudo-terminal pair made by
 * stubs/device.sh, answering PAMTool as a product would.
 * <ul>
 * <li>Pretocol products (0779, 0743, 7503-7507) run on the library's own slave mode: a get answers the
 * value held for that command, a set stores it, the bootloader rebuilds the image it is sent.</li>
 * <li>Camato products (ODS 7111-7167 at 19200, ODX 0726-0795 and 7403-7427 at 9600) answer only while
 * the tool's line is at their speed.</li>
 * </ul>
 * Usage: DeviceStandIn PORT TOOL_PORT NIPA [FW] [--can | --shell]
 */
public class DeviceStandIn {

	private static final int SLAVE_TOUT_PER_BYTE = 20;

	private final String toolPort;
	private final String nipa;
	private final String fwVer;
	/** Values held by the device: raw reply data by command */
	private final Map<String, byte[]> values = new HashMap<String, byte[]>();

	private PretoCmdHandler handler;
	private ByteArrayOutputStream image;
	private byte[] imageMd5;
	private int imageSize;
	/** A shell that runs the stty lines, and its output */
	private Process stty;
	private BufferedReader sttyOut;

	DeviceStandIn(String toolPort, String nipa, String fwVer) {
		this.toolPort = toolPort;
		this.nipa = nipa;
		this.fwVer = fwVer;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: DeviceStandIn PORT TOOL_PORT NIPA [FW] [--can | --shell]");
			System.exit(2);
		}
		String mode = args[args.length - 1];
		boolean can = mode.equals("--can");
		boolean shell = mode.equals("--shell");
		String fw = (args.length > 3 && !args[3].startsWith("--")) ? args[3] : null;
		int nipaNum = Integer.parseInt(args[2]);
		DeviceStandIn device = new DeviceStandIn(args[1], args[2], fw);

		boolean pretocol = args[2].equals("0779") || args[2].equals("0743") || (nipaNum >= 7503 && nipaNum <= 7507);
		if (!pretocol && nipaNum >= 7111 && nipaNum <= 7167) {
			device.runCamato(args[0], 19200, CmdFactory.CAMATO_ODS, CmdFactory.FW_10);
		} else if (!pretocol && ((nipaNum >= 726 && nipaNum <= 795) || (nipaNum >= 7403 && nipaNum <= 7427))) {
			String odxFw = (fw == null || args[2].equals("0795")) ? "0040" : fw;
			device.runCamato(args[0], 9600, CmdFactory.CAMATO_ODX, CmdFactory.strFwVerToByte(odxFw));
		} else {
			// the factory is chosen from the NIPA as CommManager.init does
			byte protocol = args[2].equals("0743") ? CmdFactory.PRETO_0743 : (nipaNum >= 7503 && nipaNum <= 7507) ? CmdFactory.PRETO_ODX600 : CmdFactory.PRETO_0779;
			CmdFactory.getInstance(protocol, CmdFactory.FW_UNKNOWN);
			device.runPretocol(pretoHal(args[0], can, shell), pretoHal(args[1], can, shell));
		}
	}

	/** The line to a Pretocol master: serial, behind a Lawicel CANUSB adapter, or a shell serial console */
	private static HALCom pretoHal(String port, boolean can, boolean shell) throws Exception {
		if (can) {
			return new PretoHalCanUsbLawicel682(port, 115200, 4, new byte[] { 7, 'E' - 0x30, 1 });
		} else if (shell) {
			return new PretoHalComShellSerial(port, 115200, 20);
		}
		return new PretoHalSerial(port, 115200);
	}

	/**
	 * Sends itself a NIPA request from the tool's end, as the tool does, then closes that end: the first
	 * pass through its reading, answering and writing code is slow, and the tool waits only some 30 ms.
	 */
	private static void askItself(CmdHdl tool) throws Exception {
		tool.startComms();
		tool.sendCmd(CmdFactory.getInstance().createCmd(CmdFactory.paramGnrlNIPA), 5000);
		tool.stopComms();
	}

	// ---------------------------------------------------------------- Pretocol

	private void runPretocol(HALCom hal, HALCom toolHal) throws Exception {
		handler = new PretoCmdHandler(hal, PretoMode.SLAVE, this::answer, SLAVE_TOUT_PER_BYTE) {
			@Override
			public void onRxPktEvent(PretocolPacket rxPkt) {
				try {
					super.onRxPktEvent(rxPkt);
				} catch (Exception e) {
					// a command the factory does not know: app error, command not supported
					PretoCmd err = new PretoCmdUI8(rxPkt.getGroup(), rxPkt.getIns(), false, 0,
							new byte[] { (byte) (int) PretoCmdErrorApp.CMD_NOT_SUPPORTED });
					reply(err, PacketStatus.ACKED.getStatusCode() | PacketStatus.APP_ERROR.getStatusCode());
				}
			}
		};
		handler.startComms();
		askItself(new PretoCmdHandler(toolHal, PretoMode.MASTER, null, 0));
		System.out.println("Pretocol device " + nipa + " ready");
		Thread.currentThread().join();
	}

	private void answer(PretoCmd cmd) {
		byte[] data = cmd.getPretoPacket().getData();
		String key = String.format("%02X%02X", cmd.getGroup() & 0xF7, cmd.getIns())
				+ (cmd.getHasIdDevice() ? "/" + (data[0] & 0xFF) : "");
		CmdKey cmdKey = cmd.getCmdKey();
		byte[] rxData = cmd.getData();

		if (cmdKey == CmdFactory.miscBtldrNewApp) {
			imageSize = NumberByte.bytesBEToInt32(rxData, 0);
			imageMd5 = Arrays.copyOfRange(rxData, 4, 20);
			image = new ByteArrayOutputStream();
		} else if (cmdKey == CmdFactory.miscAddDataFromApp) {
			cmd.getPretoPacket().setData(new byte[] { acceptBlock(rxData) ? (byte) 0 : (byte) 1 });
		} else if (cmdKey == CmdFactory.miscBtldrFinishApp && image != null) {
			checkImage();
		} else if (cmdKey == CmdFactory.miscWdgNumLogEntries) {
			setValue(cmd, 3);
		} else if (cmdKey == CmdFactory.miscWdgLogEntryHeader) {
			setValue(cmd, "Time;Code;Description");
		} else if (cmdKey == CmdFactory.miscWdgLogEntry) {
			int index = NumberByte.bytesBEToUnsignedInt16(rxData, 0);
			setValue(cmd, (1000 * (index + 1)) + ";" + (0x10 + index) + ";Stand-in log entry " + index);
		} else if (!PretoCmd.isGetGroup(cmd.getGroup())) {
			values.put(key, data.clone());
			System.out.println("Set " + key + " = " + cmd.getVal());
		} else if (values.containsKey(key)) {
			cmd.getPretoPacket().setData(values.get(key).clone());
		} else {
			if (cmdKey == CmdFactory.paramGnrlNIPA) {
				setValue(cmd, nipa);
			} else if (cmdKey == CmdFactory.paramGnrlFwVersion) {
				setValue(cmd, fwVer == null ? "0100" : fwVer);
			} else if (cmd instanceof PretoCmdString) {
				setValue(cmd, "Stand-in");
			} else {
				setValue(cmd, 0);
			}
			values.put(key, cmd.getPretoPacket().getData().clone());
		}
		reply(cmd, PacketStatus.ACKED.getStatusCode());
	}

	/** Sets a start value of the command's own type: an integer, or a double for the types with a factor */
	private static void setValue(PretoCmd cmd, Object val) {
		try {
			cmd.setVal(val);
		} catch (ClassCastException e) {
			try {
				cmd.setVal(((Integer) val).doubleValue());
			} catch (Exception e1) {
				cmd.recreatePacket(new byte[0]);
			}
		} catch (Exception e) {
			cmd.recreatePacket(new byte[0]);
		}
	}

	private void reply(PretoCmd cmd, int result) {
		cmd.getPretoPacket().setResult(result);
		try {
			handler.sendCmdResp(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A data block: [01][offset 4][len 2][CRC 2][bytes]; it must come at the next offset with a good CRC */
	private boolean acceptBlock(byte[] block) {
		if (image == null || block.length < 9) {
			return false;
		}
		int offset = NumberByte.bytesBEToInt32(block, 1);
		int len = NumberByte.bytesBEToUnsignedInt16(block, 5);
		short crc = NumberByte.bytesBEToInt16(block, 7);
		byte[] bytes = Arrays.copyOfRange(block, 9, block.length);
		if (offset != image.size() || len != bytes.length || crc != CRCccitt.calc(bytes, bytes.length)) {
			System.out.println("Block refused at offset " + offset);
			return false;
		}
		image.write(bytes, 0, bytes.length);
		return true;
	}

	private void checkImage() {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(image.toByteArray());
			System.out.println("Image received: " + image.size() + " of " + imageSize + " bytes, MD5 "
					+ Hexadecimal.byteArrayToHexString(md5).toLowerCase() + (Arrays.equals(md5, imageMd5) ? " matches" : " does not match"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- Camato

	private void runCamato(String port, int speed, byte protocol, byte fw) throws Exception {
		CmdFactory factory = CmdFactory.getInstance(protocol, fw);
		// the factory's commands by function and parameter
		Map<String, CamatoCmd> commands = new HashMap<String, CamatoCmd>();
		PrintStream out = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		for (Field field : CmdFactory.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == CmdKey.class) {
				try {
					CamatoCmd cmd = (CamatoCmd) factory.createCmd((CmdKey) field.get(null));
					commands.put(new String(cmd.getPkt().getFunc()) + new String(cmd.getPkt().getParam()), cmd);
				} catch (Exception e) {
					// not a command of this product
				}
			}
		}

		System.setOut(out);
		PretoHalSerial hal = new PretoHalSerial(port, speed);
		hal.openPort();
		stty = new ProcessBuilder("sh").redirectErrorStream(true).start();
		sttyOut = new BufferedReader(new InputStreamReader(stty.getInputStream()));
		new Thread(() -> {
			try {
				askItself(new CamatoCmdHdl(new PretoHalSerial(toolPort, speed)));
				System.out.println("Camato device " + nipa + " ready at " + speed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		byte[] buff = new byte[256];
		int len = 0;
		int quiet = 0;
		while (true) {
			int n = hal.getIn().read(buff, len, buff.length - len);
			if (n > 0) {
				len += n;
				quiet = 0;
			} else if (len > 0 && ++quiet >= 4) {
				// a whole request has come when the line pauses
				String request = new String(buff, 0, len);
				len = 0;
				if (request.startsWith("PR") && request.length() >= 4 && lineSpeed() == speed) {
					String reply = answerCamato(request, commands);
					if (reply != null) {
						hal.getOut().write(reply.getBytes());
					}
				}
			}
			Thread.sleep(1);
		}
	}

	private String answerCamato(String request, Map<String, CamatoCmd> commands) throws Exception {
		char func = request.charAt(2);
		char param = request.charAt(3);
		String data = request.substring(4);
		if ((func == CamatoCmd.CFG_SET_FUNC || func == CamatoCmd.CFG_SET_FORCE_FUNC || func == CamatoCmd.CFG_SET_FACTORY) && !data.isEmpty()) {
			try {
				Double.parseDouble(data);
			} catch (NumberFormatException e) {
				return "ERR";
			}
			values.put(String.valueOf(param), data.getBytes());
			System.out.println("Set " + param + " = " + data);
			return "OK";
		}
		CamatoCmd cmd = commands.get("" + func + param);
		if (cmd == null) {
			return "ERR";
		}
		byte[] value = values.get(String.valueOf(param));
		if (param == CamatoPkt.MNTR_NIPA) {
			value = nipa.getBytes();
		} else if (param == CamatoPkt.MNTR_FW_VER) {
			value = (fwVer == null ? "0040" : fwVer).getBytes();
		} else if (cmd instanceof CamatoCmdLongMulti) {
			value = multi(new String[] { "S", "T", "R" }, "230");
		} else if (cmd instanceof CamatoCmdDoubleMulti) {
			value = multi(new String[] { "S", "T", "R" }, "1.50");
		} else if (value == null) {
			cmd.setVal(cmd instanceof CamatoCmdString ? "0" : cmd instanceof CamatoCmdLong ? (Object) 0L : (Object) 0.0);
			value = cmd.getPkt().getData();
		}
		// the get value of a long command is 4 digits
		if (value.length == 5 && cmd instanceof CamatoCmdLong) {
			value = String.format("%04d", (long) Double.parseDouble(new String(value))).getBytes();
		}
		return "PT" + param + new String(value);
	}

	/** Three "X=value" items split by CR, padded with zeros to the 25 characters of a 28-long reply */
	private static byte[] multi(String[] names, String value) {
		String[] items = new String[3];
		for (int i = 0; i < 3; i++) {
			items[i] = value;
		}
		int i = 0;
		while (String.join("", items).length() < 17) {
			items[i++ % 3] = "0" + items[(i - 1) % 3];
		}
		return (names[0] + "=" + items[0] + "\r" + names[1] + "=" + items[1] + "\r" + names[2] + "=" + items[2]).getBytes();
	}

	/** The speed the tool has set on its end of the line, as a real product would need it, read by the long-lived shell */
	private int lineSpeed() {
		try {
			stty.getOutputStream().write(("stty -F /dev/" + toolPort + " speed\n").getBytes());
			stty.getOutputStream().flush();
			return Integer.parseInt(sttyOut.readLine().trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
