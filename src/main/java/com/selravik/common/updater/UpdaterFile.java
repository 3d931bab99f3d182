package com.selravik.common.updater;

import com.selravik.common.updater.UpdaterBlock.UpdaterCmd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Splits one file into numbered blocks and builds its START, CHECK and FINISH messages, all
 * computed once at construction.
 */
public class UpdaterFile {

	private static final int PRZ_REVISION_OFF = 8;
	private static final int PRZ_REVISION_LEN = 16;
	
	private File file;

	private int fileSize;
	private int blockSize;
	private int numBlocks;
	private byte[] md5;
	private ArrayList<UpdaterBlock> blockList;

	private UpdaterBlock blockStart;
	private UpdaterBlock blockCheck;
	private UpdaterBlock blockFinish;
	
	private String revision;

	/**
	 * Method that will compose the Updater File to be send to the UE.
	 * 
	 * @param blockSize same block size as UE.
	 * @param revision revision to be used for the file.
	 * 
	 * @throws UpdaterFileException If an internal error occours.
	 */
	private void composeUpdaterFile(int blockSize, String revision) throws UpdaterFileException {
		// Block bounds below are cut with this length, not with data.length.
		fileSize = (int) file.length();

		byte[] data;

		try {
			data = Files.readAllBytes(file.toPath());
		}
		catch (IOException e) {
			throw new UpdaterFileException("Error reading data from file.", e.getCause());
		}

		// If is given a custom revision, we will use it instead of real
		this.revision = revision;

		// Compose the MD5 key
		MessageDigest md5Obj;
		try {
			md5Obj = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			throw new UpdaterFileException("Error calcualting MD5", e.getCause());
		}

		md5Obj.update(data);
		md5 = md5Obj.digest();

		// Check size of the blocks and create a list of BLOCKs
		this.blockSize = blockSize;
		// Rounds up: 1000 bytes with blockSize 256 give 3 full blocks plus one of 232 bytes. A
		// blockSize of 0 throws ArithmeticException, and an empty file gives no blocks.
		numBlocks = fileSize / blockSize;
		if (fileSize % blockSize != 0) {
			numBlocks++;
		}

		blockList = new ArrayList<UpdaterBlock>();
		int newBlockSize;
		byte[] blockData;
		for (int i = 0; i < numBlocks; i++) {

			// Every block except the last has exactly blockSize bytes.
			if (i != numBlocks - 1) {
				newBlockSize = this.blockSize;
				blockData = Arrays.copyOfRange(data, i * this.blockSize, (i+1) * this.blockSize);
			}
			else {
				newBlockSize = fileSize - i * this.blockSize;
				blockData = Arrays.copyOfRange(data, i * this.blockSize, fileSize);
			}

			// Block numbers start at 1, matching getBlockData.
			blockList.add(new UpdaterBlock(UpdaterCmd.CMD_BLOCK, newBlockSize, i+1, blockData));

		}

		// Compose start, check and finish block
		blockStart = new UpdaterBlock(UpdaterCmd.CMD_START, fileSize, this.blockSize, md5, file.getName());
		// START and CHECK both carry the file name in fileVersion, not the revision.
		blockCheck = new UpdaterBlock(UpdaterCmd.CMD_CHECK, getFileName());
		blockFinish = new UpdaterBlock(UpdaterCmd.CMD_FINISH, md5);
	}

	/**
	 * Constructor for UpdaterFile. <br>
	 * By default this constructor will use the real revision stored in the file header.
	 *
	 * @param pathName filepath
	 * @param blockSize size of the block that it will be used
	 * 
	 * @throws UpdaterFileException If an internal error occours.
	 */
	public UpdaterFile(String pathName, int blockSize) throws UpdaterFileException {
		file = new File(pathName);

		if (file.exists() == false) {
			throw new UpdaterFileException("Error file " + file.getAbsolutePath() + " doesn't exists.");
		}

		fileSize = (int) file.length();

		byte[] data;

		try {
			data = Files.readAllBytes(file.toPath());
		}
		catch (IOException e) {
			throw new UpdaterFileException("Error reading data from file.", e.getCause());
		}

		StringBuilder sbRev = new StringBuilder();
		// Reads at most 16 bytes from offset 8 and stops at the first zero byte or the end of the
		// data. A file of 8 bytes or fewer gives an empty revision.
		for (int i = 0; i < PRZ_REVISION_LEN && i + PRZ_REVISION_OFF < data.length; i++) {
			if (data[i + PRZ_REVISION_OFF] == 0) {
				break;
			}
			sbRev.append((char)data[i + PRZ_REVISION_OFF]);
		}
		revision = sbRev.toString();

		// The revision read from the header is what getRevision returns.
		composeUpdaterFile(blockSize, revision);
	}

	/**
	 * Constructor for UpdaterFile.
	 *
	 * @param pathName filepath
	 * @param blockSize size of the block that it will be used
	 * @param revision custom revision that will be used
	 * @throws UpdaterFileException If an internal error occours.
	 */
	public UpdaterFile(String pathName, int blockSize, String revision) throws UpdaterFileException {
		file = new File(pathName);

		if (file.exists() == false) {
			throw new UpdaterFileException("Error file " + file.getAbsolutePath() + " doesn't exists.");
		}

		// The given revision replaces the header text, and the header is not read.
		composeUpdaterFile(blockSize, revision);
	}

	public String getRevision() {

		return revision;
	}

	public String getFileName() {

		return(file.getName());
	}

	/**
	 * Method to get the given BLOCK by number.
	 * 
	 * @param blockNum block number, starting from 1
	 * @return the requested block
	 * 
	 * @throws UpdaterFileException if anything goes wrong.
	 */
	public UpdaterBlock getBlockData(int blockNum) throws UpdaterFileException {

		// Valid numbers run from 1 to numBlocks, so for an empty file every request is rejected.
		if (blockNum < 1 || blockNum > numBlocks) {
			throw new UpdaterFileException("Try to get a invalid block index. " + 
					"Reques " + blockNum + ", but vali drange is from 1 to " + numBlocks + ".");
		}

		return blockList.get(blockNum - 1);
	}

	public UpdaterBlock getBlockStart() {

		return blockStart;
	}

	public UpdaterBlock getBlockCheck() {

		return blockCheck;
	}

	public UpdaterBlock getBlockFinish() {

		return blockFinish;
	}

	public int getNumBlocks() {

		return numBlocks;
	}

	public int getFileSize() {

		return fileSize;
	}

	public int getBlockSize() {

		return blockSize;
	}

	public byte[] getMd5() {

		return md5;
	}
}
