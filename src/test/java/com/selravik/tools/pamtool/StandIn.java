package com.selravik.tools.pamtool;

import com.selravik.tools.pamtool.comm.CommType;
import com.selravik.tools.pamtool.controller.Controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the device stand-in of stubs/ on a pty pair, as stubs/device.sh does, for the tests:
 * the tool's end is /dev/ttyPAM0.
 */
public class StandIn implements AutoCloseable {

	public static final String PORT = "ttyPAM0";

	private final Process socat;
	private final Process device;
	private final List<String> output = new ArrayList<String>();

	public StandIn(String... args) throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + PORT, "pty,raw,echo=0,link=/dev/ttySIM0")
				.redirectErrorStream(true).start();
		for (int i = 0; i < 50 && !Files.exists(Paths.get("/dev/ttySIM0")); i++) {
			Thread.sleep(100);
		}
		List<String> cmd = new ArrayList<String>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
				"com.selravik.stubs.DeviceStandIn", "ttySIM0", PORT));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged, so error lines also land in output and show in waitFor's failure
		// message.
		device = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(device.getInputStream()));
		// A thread drains the output so the child never blocks on a full pipe. output is locked
		// because waitFor reads it at the same time.
		Thread readerThread = new Thread(() -> {
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					synchronized (output) {
						output.add(line);
					}
				}
			} catch (IOException e) {
				// the stand-in ended
			}
		});
		readerThread.setDaemon(true);
		readerThread.start();
		// The constructor returns only once "ready" is printed, and throws AssertionError after 20
		// s.
		waitFor("ready", 20);
	}

	/** Waits until the stand-in prints a line containing the text, and returns that line */
	public String waitFor(String text, int seconds) throws InterruptedException {
		// Polls every 100 ms, so seconds * 10 tries. Every line printed so far is searched, so
		// text printed earlier is found at once.
		for (int i = 0; i < seconds * 10; i++) {
			synchronized (output) {
				for (String line : output) {
					if (line.contains(text)) {
						return line;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("The stand-in did not print '" + text + "': " + output);
	}

	static String java() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** Connects as the window's Start does, and returns the line speed found */
	public static String connect(CommType type) {
		Controller.getInstance().setComm(PORT);
		Controller.getInstance().setCommunicationType(type);
		return Controller.getInstance().discoverDevice(null);
	}

	/** Runs PAMTool's command line as a user does, and returns its exit code and output */
	public static Object[] runCli(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// readAllBytes blocks until the process closes its output, which keeps the pipe from
		// filling; the 60 s wait only starts after that.
		String out = new String(p.getInputStream().readAllBytes());
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("PAMTool did not end: " + out);
		}
		// The exit code is cast to a byte, so a negative code compares as, for example, (byte) -3.
		return new Object[] { (byte) p.exitValue(), out };
	}

	@Override
	public void close() throws Exception {
		device.destroy();
		device.waitFor(5, TimeUnit.SECONDS);
		socat.destroy();
		socat.waitFor(5, TimeUnit.SECONDS);
		// Removes links socat may leave behind, so the next StandIn's wait does not find a stale
		// /dev/ttySIM0.
		Files.deleteIfExists(Paths.get("/dev/" + PORT));
		Files.deleteIfExists(Paths.get("/dev/ttySIM0"));
	}
}
