package com.selravik.tools.pamtool.controller;

import com.selravik.tools.pamtool.view.PrincipalGui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class represents the IO manager that handles the manipulation of the
 * files needed by the application such as the configuration file an CSV log
 * files
 * 
 *
 */
public class IOManager {

	private String fileName;
	private FileReader fileReader;
	private FileWriter fileWriter;
	private BufferedWriter bufferedWriter;
	private BufferedReader bufferedReader;

	/**
	 * Creates and initializes the IOManager needed to deal with the file of the
	 * given {@code fileName}
	 */
	public IOManager(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Opens the file for extracting the info, creating it if it does not exist
	 * 
	 * @return reader of the file
	 */
	public BufferedReader openFile() {
		// A missing file is created empty, so a first run reads no properties instead of failing.
		try {
			fileReader = new FileReader(fileName);
		} catch (FileNotFoundException e) {
			File f = new File(fileName);
			try {
				f.createNewFile();
				fileReader = new FileReader(fileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		bufferedReader = new BufferedReader(fileReader);
		return bufferedReader;
	}

	/**
	 * Opens with append false, truncating the file, so the caller must write the whole content
	 * again.
	 */
	protected BufferedWriter getBufferedWriter() {
		try {
			fileWriter = new FileWriter(fileName, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bufferedWriter = new BufferedWriter(fileWriter);
		return bufferedWriter;
	}

	/**
	 * Writes the given {@code text} to the file
	 * 
	 * @param text Text to write in the file
	 */
	public void write(String text) {
		try {
			// one writer serves every write until the file is closed
			if (null == bufferedWriter) {
				try {
					// Unlike getBufferedWriter(), this opens in append mode, so existing lines are
					// kept.
					fileWriter = new FileWriter(fileName, true);
				} catch (IOException e) {
					PrincipalGui.addLog(e.getMessage());
					return;
				}
				bufferedWriter = new BufferedWriter(fileWriter);
			}
			bufferedWriter.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Relies on write() having opened bufferedWriter; the line separator is the platform one.
	 */
	public void writeLine(String line) {
		write(line);
		try {
			bufferedWriter.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The extension is matched as a name suffix, e.g. ".csv". A missing folder or a path that is
	 * not a folder gives a null list, and nothing is deleted.
	 */
	public void deleteFilesWithExtension(String dir, String ext) {
		File folder = new File(dir);
		File[] fList = folder.listFiles();
		if (fList == null)
			return;
	
		for (int i = 0; i < fList.length; i++) {
			if (fList[i].getName().endsWith(ext)) 
				 fList[i].delete();
		}
	}

	/**
	 * Closes the file and its input and output streams
	 */
	public void closeFile() {
		try {
			if (null != fileReader)
				fileReader.close();
			if (null != bufferedReader)
				bufferedReader.close();
			if (null != bufferedWriter)
				bufferedWriter.close();
			if (null != fileWriter)
				fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared so that the next write() reopens the file in append mode.
		bufferedWriter = null;
	}

}
