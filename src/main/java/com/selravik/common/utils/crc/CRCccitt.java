package com.selravik.common.utils.crc;

public class CRCccitt
{
    /**
     * Calculates the CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) of the first len bytes
     *
     * @param data
     * @param len
     * @return short
     */
    public static short calc(final byte[] data, int len)
    {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++)
        {
            // Each byte goes into the high half of the register; the 0xFF mask keeps a negative
            // byte from sign-extending into the upper bits.
            crc ^= (0xFF & data[i]) << 8;
            for (int j = 0; j < 8; j++){ if ((crc & 0x8000) != 0){ crc = (crc << 1) ^ 0x1021; }else{ crc = crc << 1; } }
        }
        // The shifts let bits above 16 build up in the int; they never reach the low 16 bits and
        // are dropped only here.
        return (short)(crc & 0xFFFF);
    }
}
