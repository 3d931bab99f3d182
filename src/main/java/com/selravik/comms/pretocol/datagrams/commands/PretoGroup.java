/*
 * Maps each command group to its byte code. getter returns the code as declared, and setter
 * derives a second code from it.
 */
package com.selravik.comms.pretocol.datagrams.commands;

public enum PretoGroup {
    MISC_PROTOCOL((byte) 0x01),
    MISC_WDG((byte) 0x02),
    MISC_BOOTLOADER((byte) 0x03),
    MISC_PROP((byte) 0x07),
    ACT_GENERAL((byte) 0x10), // 16
    ACT_WDG((byte) 0x11), // 17
    PRM_GENERAL((byte) 0x20), // 32
    CFG_IN_DC((byte) 0x30),
    CFG_OUT_DC((byte) 0x31),
    CFG_IN_AC((byte) 0x32),
    CFG_OUT_AC((byte) 0x33),
    CFG_PERIPHERAL((byte) 0x35),
    CFG_PROPRIETARY((byte) 0x37),
    /**
     * Constants are not in code order (0x44 comes before 0x40), so ordinal() does not follow the
     * code.
     */
    MNT_BATTERY((byte) 0x44),
    MNT_IN_DC((byte) 0x40),
    MNT_OUT_DC((byte) 0x41),
    MNT_OUT_AC((byte) 0x43),
    MNT_PERIPHERAL((byte) 0x45),
    MNT_PROPIETARY((byte) 0x47),
    CALIB_FACTORY((byte) 0x50),
    CALIB_TEST((byte) 0x51),
    CALIB_PROP((byte) 0x57);
    
    private byte group;
    
    private PretoGroup(byte group) {
        this.group = group;
    }
    
    public byte getter() {
        return this.group;
    }
    
    // the write code of a group is its read code plus 8
    public byte setter() {
        // CFG_IN_AC 0x32 gives 0x3A, and the largest code, 0x57, gives 0x5F, so the cast never
        // wraps.
        return (byte)(this.group + 0x08);
    }
}
