package com.selravik.common.updater;

import com.selravik.common.CrcEasy;

/**
 * One updater message. Which fields hold values depends on the constructor used; the rest keep 0
 * or null.
 */
public class UpdaterBlock {

	public enum UpdaterCmd {
		CMD_START,
		CMD_BLOCK,
		CMD_FINISH,
		CMD_CHECK
	}

	UpdaterCmd cmd;

	int fileSize;
	int blockSize;
	int num;
	byte crc;
	byte[] data;
	byte[] md5;
	String fileVersion;

	/**
	 * Constructor for command CMD_BLOCK.
	 * 
	 * @param cmd command type
	 * @param size block size
	 * @param num block number
	 * @param data block data
	 */
	public UpdaterBlock(UpdaterCmd cmd, int size, int num, byte[] data) {
		this.cmd = cmd;
		blockSize = size;
		this.num = num;

		if (data == null) {
			data = null;
		}
		else {
			// The copy keeps the block independent of later changes to the caller's array. With
			// null data, the data field stays null and crc stays 0.
			this.data = data.clone();

			crc = CrcEasy.calcCrc(data, size);
		}
	}

	/**
	 * Constructor for command CMD_FINISH.
	 * 
	 * @param cmd command type
	 * @param md5 md5 key
	 */
	public UpdaterBlock(UpdaterCmd cmd, byte[] md5) {
		this.cmd = cmd;
		this.md5 = md5.clone();
	}

	/**
	 * Constructor for command CMD_START.
	 * 
	 * @param cmd command type
	 * @param fileSize size of the file
	 * @param blockSize size of the block
	 * @param md5 md5 key
	 * @param fileVersion file version
	 */
	public UpdaterBlock(UpdaterCmd cmd, int fileSize, int blockSize, byte[] md5, String fileVersion) {
		this.cmd = cmd;
		this.blockSize = blockSize;
		this.fileSize = fileSize;
		this.md5 = md5.clone();
		this.fileVersion = new String(fileVersion);
	}

	/**
	 * Constructor for command CMD_CHECK.
	 * 
	 * @param cmd command type
	 * @param fileVersion file version to check
	 */
	public UpdaterBlock(UpdaterCmd cmd, String fileVersion) {
		this.cmd = cmd;
		this.fileVersion = new String(fileVersion);
	}

	/**
	 * Setter for the crc.
	 * 
	 * @param crc calculated CRC for the block data
	 */
	public void setCrc(byte crc) {
		this.crc = crc;
	}

	/**
	 * Same value as getBlockSize. For CMD_BLOCK it is this block's length, which is shorter for
	 * the last block. For CMD_START it is the transfer block size.
	 */
	public int getSize() {

		return blockSize;
	}

	public int getNum() {
	
		return num;
	}

	public byte getCrc() {
	
		return crc;
	}

	public byte[] getData() {
	
		return data;
	}

	public UpdaterCmd getCmd() {
	
		return cmd;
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

	public String getFileVersion() {
	
		return fileVersion;
	}

}
