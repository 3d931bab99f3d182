/*
 * Checks that a PAMConfiguration write keeps the other keys and reaches the file at once, as a
 * fresh instance reads both back. It also checks that IOManager ends every line it writes with a
 * newline.
 */
package com.selravik.tools.pamtool.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The window's settings file, and the files the log export writes */
class PAMConfigurationTest {

	@TempDir
	Path dir;

	@Test
	void settingKeepsTheOtherSettingsAndEveryWriteReachesTheFile() throws Exception {
		Path file = Files.writeString(dir.resolve("config.properties"), "port=ttyPAM0\n");
		// The writing instance is dropped without any save call, so the value must already be in
		// the file when setProperty returns.
		new PAMConfiguration(file.toString()).setProperty("speed", "115200");
		PAMConfiguration read = new PAMConfiguration(file.toString());
		assertEquals("ttyPAM0", read.loadProperty("port"));
		assertEquals("115200", read.loadProperty("speed"));

		IOManager log = new IOManager(dir.resolve("wdgLogs.log").toString());
		log.writeLine("Resets;1");
		log.writeLine("WdgResets;0");
		log.closeFile();
		// The last line also ends with \n, so no line is written without its ending.
		assertEquals("Resets;1\nWdgResets;0\n", Files.readString(dir.resolve("wdgLogs.log")));
	}
}
