/*
 * Writes a 10-byte image to a temporary folder and checks the XML that UpdaterFile's start, data,
 * finish and check blocks turn into through UpdaterXmlFactory.
 */
package com.selravik.common.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selravik.common.updater.xml.UpdaterXmlFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdaterFileTest {

	@Test
	void blocksTurnIntoUpdaterXml(@TempDir Path dir) throws Exception {
		Path bin = dir.resolve("app.bin");
		Files.write(bin, "0123456789".getBytes());
		// With 4-byte blocks, 10 bytes split as 4 + 4 + 2, giving three blocks; block 3 is the
		// short one, so numbering starts at 1.
		UpdaterFile file = new UpdaterFile(bin.toString(), 4, "1.0");
		assertEquals(3, file.getNumBlocks());
		// md5sum of "0123456789" is 781e5e245d69b566979b86e28d23f2c7
		assertEquals("<SETSWPSU><START bsize=\"4\" fname=\"app.bin\" fsize=\"10\" md5=\"eB5eJF1ptWaXm4bijSPyxw==\"/></SETSWPSU>",
				UpdaterXmlFactory.toXml(file.getBlockStart()));
		// '8' ^ '9' = 0x01, the last block is short
		assertEquals("<SETSWPSU><BLOCK bnum=\"3\" bsize=\"2\" crc=\"01\"/></SETSWPSU>", UpdaterXmlFactory.toXml(file.getBlockData(3)));
		assertEquals("<SETSWPSU><FINISH md5=\"eB5eJF1ptWaXm4bijSPyxw==\"/></SETSWPSU>", UpdaterXmlFactory.toXml(file.getBlockFinish()));
		// The check block names the file only, not its folder path.
		assertEquals("<SETSWPSU><CHECK fname=\"app.bin\"/></SETSWPSU>", UpdaterXmlFactory.toXml(file.getBlockCheck()));
	}
}
