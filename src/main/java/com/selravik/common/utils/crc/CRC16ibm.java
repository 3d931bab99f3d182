package com.selravik.common.utils.crc;

public class CRC16ibm
{
    /**
     * Calculates the CRC-16-IBM checksum over all bytes except the last two
     *
     * @param data
     * @return short
     */
    public static short calc(final byte[] data)
    {
        int checksum = 0xFFFF;
        int aux;
        // Stops two bytes short of the end. An array of two bytes or fewer skips the loop and
        // returns the initial 0xFFFF, which is -1 as a short.
        for (int i = 0; i < data.length - 2; i++)
        {
            aux = 0xFF & data[i];
            checksum ^= aux;
            for (int j = 8; j > 0; j--){ if ((checksum & 0x0001) == 1){ checksum = (checksum >> 1) ^ 0xA001; }else{ checksum = (checksum >> 1); } }
        }
        return (short)(checksum & 0xFFFF);
    }
}
