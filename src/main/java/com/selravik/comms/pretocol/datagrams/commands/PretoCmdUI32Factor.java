/*
 * Scales the value of PretoCmdUI32 by a fixed factor. Reads multiply the long raw value and round
 * to the factor's decimals, and writes divide, round and send the big-endian bytes of an int.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

import java.math.BigDecimal;

public class PretoCmdUI32Factor extends PretoCmdUI32 {
    private double factor;

    public PretoCmdUI32Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor) {
        this(group, ins, hasIdDevice, idDevice, data, factor, null);
    }
    
    public PretoCmdUI32Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
        this.factor = factor;
    }

    @Override
    public Object getVal() {
        Object val = super.getVal();
        
        if(null == val) {
            return null;
        } else {
            // The cast needs the parent's value to be a Long. For example, raw 4000000000 at
            // factor 0.001 reads as 4000000.0.
            return PretoCmdI8Factor.round((long) val * factor, BigDecimal.valueOf(factor).scale());
        }
    }
    
    public double getFactor() {
        return factor;
    }

    @Override
    public void setVal(Object data) {
        // The long from Math.round is cast to int, so the quotient must fit in an int. data must
        // be a boxed Double.
        int valueToSend = (int) Math.round((double)data/factor);
        byte[] dataToSend = NumberByte.intToByteBigEndian(valueToSend);
        recreatePacket(dataToSend);
    }
    
}
