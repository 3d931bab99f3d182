package com.selravik.common.utils.numbers;

import java.nio.ByteBuffer;

/**
 * NumberByte class implements the convert methods used from byte
 * buffer to numbers and otherwise.
 */
public class NumberByte {

    /**
     * Get the Int value from 4 byte bytes passed as big-endian
     * @param b3
     * @param b2
     * @param b1
     * @param b0
     * @return Int value
     */
    public static int bytesToIntBigEndian(byte b3, byte b2, byte b1, byte b0) {
        int n = 0;
        // Each byte is sign-extended to int before the shift, so the mask is required. (byte)0x80
        // alone becomes 0xFFFFFF80, and only the mask cuts it back to 0x80.
        n |= (b3<<24) & 0xff000000;
        n |= (b2<<16) & 0x00ff0000;
        n |= (b1<<8)  & 0x0000ff00;
        n |= (b0<<0)  & 0x000000ff;

        return n;
    }

    /**
     * Get the Int value from 2 byte bytes passed as big-endian
     * @param b1
     * @param b0
     * @return Int value
     */
    public static int bytesToIntBigEndian(byte b1, byte b0) {
        // The high bytes are zero, so the result is always 0 to 65535. For example, 0xFF, 0xFE
        // gives 65534.
        return bytesToIntBigEndian((byte) 0, (byte) 0, b1, b0);
    }

    /**
     * Get the Int value from byte buffer.
     * @param data Byte buffer
     * @param off Offset to start reading (buffer[0] as default value)
     * @return Int value associated to a byte buffer
     */
    public static int bytesBEToInt32(final byte[] data, final int off) {
        int n = 0;
        // Needs four bytes starting at off. A shorter array throws ArrayIndexOutOfBoundsException.
        n |= (data[off+0] << 24) & 0xff000000;
        n |= (data[off+1] << 16) & 0x00ff0000;
        n |= (data[off+2] <<  8) & 0x0000ff00;
        n |= (data[off+3] <<  0) & 0x000000ff;

        return n;
    }

    /**
     * Get the Int value from byte buffer.
     * @param data Byte buffer
     * @return Int value associated to a byte buffer
     */
    public static int  bytesBEToInt32(final byte[] data){
        return bytesBEToInt32(data, 0);
    }

    /**
     * Get the unsigned Int value from byte buffer.
     * @param data Byte buffer
     * @param off Offset to start reading
     * @return long value associated to a byte buffer.
     */
    public static long bytesBEToUnsignedInt32(final byte[] data, final int off){
        long val = bytesBEToInt32(data, off);
        // Widening keeps the sign, so the mask is required. Bytes FF FF FF FF give -1 as an int
        // and 4294967295 here.
        final long valRes = 0xFFFFFFFFL & val;

        return valRes;

    }

    /**
     * Get the Short value from byte buffer.
     * @param data Byte buffer
     * @param off Offset to start reading (buffer[0] as default value)
     * @return Short value associated to a byte buffer
     */
    public static short bytesBEToInt16(final byte[] data, final int off){
        short n = 0;
        // The compound |= narrows to short implicitly, so 0xFF, 0xFF yields -1, not 65535.
        n |= (data[off+0] << 8) & 0xff00;
        n |= (data[off+1] << 0) & 0x00ff;

        return n;
    }

    /**
     * Get the Short value from byte buffer.
     * @param data Byte buffer
     * @return Short value associated to a byte buffer
     */
    public static short bytesBEToInt16(final byte[] data){
        return bytesBEToInt16(data, 0);
    }

    /**
     * Get the unsigned Short value from byte buffer.
     * @param data Byte buffer
     * @param offset Offset to start reading
     * @return int value associated to a byte buffer.
     */
    public static int bytesBEToUnsignedInt16(final byte[] data, int offset){
        int val = bytesBEToInt16(data, offset);
        // Undoes the sign extension of the short, so -1 becomes 65535.
        val = 0xFFFF & val;

        return val;

    }

    /**
     * Get the Byte value from byte buffer.
     * @param data
     * @param offset
     * @return byte value associated to a byte buffer
     */
    public static byte bytesBEToInt8(final byte[] data, final int offset){
        // A single byte has no byte order. The value is returned signed, from -128 to 127.
        return data[offset];
    }

    /**
     * Get the unsigned Byte value from byte buffer.
     * @param data
     * @param offset
     * @return int value associated to a byte buffer
     */
    public static int bytesBEToUnsignedInt8(final byte[] data, final int offset){
        int val = bytesBEToInt8(data, offset);
        val = 0xFF & val;

        return val;
    }

    /**
     * Get the byte buffer from int value.
     * @param val Integer value
     * @return Byte buffer associated to a int value
     */
    public static byte[] intToByteBigEndian(final int val){
        final byte[] bytes = ByteBuffer.allocate(4).putInt(val).array();
        return bytes;
    }
    
    /**
     * Get the byte buffer from short value.
     * @param val Short value
     * @return Byte buffer associated to a short value
     */
    public static byte[] shortToByteBigEndian(final short val){
        final byte[] bytes = ByteBuffer.allocate(2).putShort(val).array();
        return bytes;
    }

    /**
     * Get the 4 byte buffer from the lower 32 bits of a long value.
     * @param value long value
     * @return Byte buffer associated to a long value
     */
    public static byte[] longToByteBigEndian(long value){
        final byte[] bytes = new byte[4];
        // Only the low 32 bits survive. For example, 0x100000001L gives {0, 0, 0, 1}.
        for( int i = 3; 0 <= i;  i--){
            bytes[i] = (byte) (value & 0xFF );
            value >>= 8;
        }
        return bytes;
    }
    
    /**
     * Get the long value from byte buffer, reading from offset to the end.
     * @param data Byte buffer
     * @param offset Offset to start reading
     * @return Long value associated to a byte buffer
     */
    public static long bytesBEToLong(final byte[] data, final int offset)
    {
        long result = 0;
 
        // Reads through to the end of the array. Beyond eight bytes, the earliest bytes are
        // shifted out. An offset at or past the end returns 0.
        for (int i = offset; i < data.length; i++) {
            result <<= 8;
            result |= (data[i] & 0xFF);
        }
 
        return result;
    }
}
