/*
 * Scales the signed byte of PretoCmdI8 by a fixed factor. Reads multiply the raw value and round
 * it, and writes divide by the factor and round to a whole raw value before keeping its low byte.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.cmd.CmdKey;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PretoCmdI8Factor extends PretoCmdI8 {
    
    private double factor;

    public PretoCmdI8Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor) {
        this(group, ins, hasIdDevice, idDevice, data, factor, null);
    }
    
    public PretoCmdI8Factor(byte group, byte ins, boolean hasIdDevice, int idDevice, byte[] data, double factor, CmdKey cmdKey) {
        super(group, ins, hasIdDevice, idDevice, data, cmdKey);
        this.factor = factor;
    }
    
    @Override
    public Object getVal() {
        Object val = super.getVal();
        
        if(null == val) {
            return null;
        } else {
            // Rounds to as many decimal places as the factor has: factor 0.1 has scale 1, so raw
            // 123 reads as 12.3.
            return round((int) val * factor, BigDecimal.valueOf(factor).scale());
        }
    }
    
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 rather than the
        // 2.67 that the exact binary value would give.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
    
    public double getFactor() {
        return factor;
    }

    @Override
    public void setVal(Object data) {
        byte[] dataToSend;

        // data must be a boxed Double. For example, 12.34 at factor 0.1 gives 123.4, which is sent
        // as 123.
        dataToSend = NumberByte.intToByteBigEndian((int) Math.round((double)data/factor));
        byte[] aux = new byte[1];
        aux[0] = dataToSend[3];
        recreatePacket(aux);
    }
    
}
