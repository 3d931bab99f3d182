/*
 * Reads and writes an unsigned 32-bit value, overriding PretoCmdI32. getVal decodes a long from
 * the byte after the optional device-id byte, and setVal encodes the number it is given as a
 * big-endian long.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

public class PretoCmdUI32 extends PretoCmdI32 {
    
    public PretoCmdUI32(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
        this(group, ins, hasIdDevice, idDevice, data, null);
    }
    
    public PretoCmdUI32(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
    }

    @Override
    public Object getVal() {
        Object val = 0;
        int offset = 0;
        
        if(hasIdDevice) {
            offset = 1;
        }
        // Null when no byte sits at that offset.
        if((offset) < pretoPacket.getData().length) {
            val = NumberByte.bytesBEToLong(pretoPacket.getData(), offset);
        } else {
            val = null;
        }
        
        return val;
    }

    @Override
    public void setVal(Object data) {
        // Parsing toString accepts an Integer, a Long or the text "5", but a Double's "5.0" throws
        // NumberFormatException.
        byte[] dataToSend = NumberByte.longToByteBigEndian(Long.valueOf(data.toString()));
        recreatePacket(dataToSend);
    }
    
}
