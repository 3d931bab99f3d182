package com.selravik.common;

public class CrcEasy
{
    /**
     * Calculates the 8-bit XOR of the first len bytes
     *
     * @param data
     * @param len
     * @return byte
     */
    public static byte calcCrc(final byte[] data, int len)
    {
        // With len 0 the result is 0; a len past the end of data throws.
        byte crc = 0;
        for (int i = 0; i < len; i++)
        {
            crc ^= data[i];
        }
        return crc;
    }
}
