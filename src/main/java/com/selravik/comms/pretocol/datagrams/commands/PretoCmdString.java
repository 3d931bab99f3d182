/*
 * Treats a command's whole data as ISO-8859-1 text that ends in one terminator byte. setVal
 * appends a zero byte after the encoded text, and getVal decodes every byte and then drops the
 * last character.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.CmdKey;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class PretoCmdString extends PretoCmd {
    
    public PretoCmdString(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
        this(group, ins, hasIdDevice, idDevice, data, null);
    }
    
    public PretoCmdString(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
    }

    @Override
    public Object getVal() {
        String val;
        
        try {
            val = new String(pretoPacket.getData(), "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            System.out.println("error encoding");
            val = new String(pretoPacket.getData());
        }
        
        // drop the trailing terminator byte
        if(val.length() > 0)
            val = val.substring(0, val.length() - 1);
        
        return val;
    }

    @Override
    public void setVal(Object data) {
        // Characters outside ISO-8859-1 are encoded as '?', and each character takes one byte.
        byte[] charArr = ((String)data).getBytes(StandardCharsets.ISO_8859_1);
        // The extra slot stays 0 because of Java's array default, so "AB" is sent as 41 42 00.
        byte[] dataToSend = new byte[charArr.length + 1];
        System.arraycopy(charArr, 0, dataToSend, 0, charArr.length);
        recreatePacket(dataToSend);
    }
    
    /**
     * Stores the bytes as given, without recreatePacket, and getVal still removes their last byte.
     */
    public void setRawData(byte[] data) {
        pretoPacket.setData(data);
    }
}
