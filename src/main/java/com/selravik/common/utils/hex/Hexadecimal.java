package com.selravik.common.utils.hex;

public class Hexadecimal
{
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a hexadecimal text, two digits a byte, either case, into its bytes
     *
     * @param s hexadecimal text
     * @return byte[]
     */
    public static byte[] hexStringToByteArray(String s)
    {
        // An odd last digit is dropped: "ABC" gives the single byte 0xAB.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            // Character.digit gives -1 for a character that is not a hex digit; it is not rejected
            // here.
            data[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) + Character.digit(s.charAt(2 * i + 1), 16));
        }
        return data;
    }

    /**
     * Converts bytes into hexadecimal text, two upper-case digits a byte, no separators
     *
     * @param bytes
     * @return String
     */
    public static String byteArrayToHexString(byte[] bytes)
    {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask after the shift undoes sign extension: byte -1 (0xFF) gives "FF", not an
            // index out of range.
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(text);
    }
}
