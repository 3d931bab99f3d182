/*
 * Reads and writes a signed one-byte value. getVal decodes the byte after the optional device-id
 * byte, and setVal sends the lowest byte of an int.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

public class PretoCmdI8 extends PretoCmd {

    public PretoCmdI8(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
        this(group, ins, hasIdDevice, idDevice, data, null);
    }
    
    public PretoCmdI8(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
    }
    
    @Override
    public Object getVal() {
        Object val;
        int offset = 0;
        if(hasIdDevice) {
            offset = 1;
        }
        
        // Yields null, not an exception, when no byte sits at the offset, as with empty data or
        // data holding only the id byte.
        if((offset) < pretoPacket.getData().length) {
            val = NumberByte.bytesBEToInt8(pretoPacket.getData(), offset);
        } else {
            val = null;
        }
        
        return val;
    }

    @Override
    public void setVal(Object data) {
        byte[] dataToSend = NumberByte.intToByteBigEndian((int)data);
        byte[] aux = new byte[1];
        // Index 3 of the big-endian form is the low byte, so 300 (0x12C) is sent as 0x2C and -1 as
        // 0xFF.
        aux[0] = dataToSend[3];
        recreatePacket(aux);
    }

}
