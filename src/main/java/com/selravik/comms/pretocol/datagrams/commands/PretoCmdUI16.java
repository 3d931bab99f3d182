/*
 * Reads and writes an unsigned 16-bit big-endian value, overriding PretoCmdI16. getVal decodes
 * from the byte after the optional device-id byte, and setVal sends the two low bytes of an int.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

public class PretoCmdUI16 extends PretoCmdI16 {

    public PretoCmdUI16(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data) {
        this(group, ins, hasIdDevice, idDevice, data, null);
    }
    
    public PretoCmdUI16(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
    }

    @Override
    public Object getVal() {
        Object val = 0;
        int offset = 0;
        
        if(hasIdDevice) {
            offset = 1;
        }
        // Null when no byte sits at that offset, for example with empty data.
        if((offset) < pretoPacket.getData().length) {
            val = NumberByte.bytesBEToUnsignedInt16(pretoPacket.getData(), offset);
        } else {
            val = null;
        }
        
        return val;
    }

    @Override
    public void setVal(Object data) {
        int valToSend;
        byte[] dataToSend;
        
        valToSend = (int)data;
        dataToSend = NumberByte.intToByteBigEndian(valToSend);
        // Bytes 2 and 3 of the big-endian form are the low 16 bits, so 65535 goes as FF FF and
        // 65536 as 00 00.
        recreatePacket(new byte[]{dataToSend[2], dataToSend[3]});
        
    }
    
}
