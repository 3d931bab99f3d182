/*
 * Compresses every regular file under a directory tree into one zip file, replacing any existing
 * file at the target path. Entry names are paths relative to the source directory with separators
 * changed to '/'; for example, logs\a\b.csv under source logs becomes a/b.csv. A file that fails
 * to copy is logged and reported in a message box, and the walk continues with the next file.
 */
package com.selravik.tools.pamtool.controller;

import com.selravik.tools.pamtool.model.PAMException;
import com.selravik.tools.pamtool.view.PrincipalGui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipFile {
	
	private static Logger logger = LoggerFactory.getLogger("pamtool.controller");
	
	@SneakyThrows
	public static void pack(String sourceDirPath, String zipOutFilePath) throws IOException {
		File file = new File(zipOutFilePath);
		// The old file has to be deleted first because Files.createFile fails when the file
		// already exists. If the delete fails, a PAMException naming the file is thrown.
		if(file.exists()) {
			if(!file.delete())
				throw new PAMException(file.getName()+" could not be deleted, close the other programs that might be using it.");
		}
		final Path zipFilePath = Files.createFile(Paths.get(zipOutFilePath));
	    try (final ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(zipFilePath))) {
		    final Path sourcePath = Paths.get(sourceDirPath);
		    Files.walk(sourcePath).filter(path -> !Files.isDirectory(path)).forEach(sourceFile -> {
		    	ZipEntry zipEntry = new ZipEntry(sourcePath.relativize(sourceFile).toString().replace(File.separatorChar, '/'));
		    	try {
		    		zipOut.putNextEntry(zipEntry);
		    		Files.copy(sourceFile, zipOut);
		    		zipOut.closeEntry();
		    	} catch (IOException e) {
		    		logger.error("Problem putting zip entry", e);
		    		PrincipalGui.showErrorMessageBox("There was some error compressing the file "+zipEntry.getName());
		    	}
	        });
	    }
	}
}
