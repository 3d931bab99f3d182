package com.selravik.comms.pretocol.datagrams.commands;

public enum PretoGroup {
    MISC_PROTOCOL(Byte.valueOf((byte) 0x01)),
    MISC_WDG(Byte.valueOf((byte) 0x02)),
    MISC_BOOTLOADER(Byte.valueOf((byte) 0x03)),
    MISC_PROP(Byte.valueOf((byte) 0x07)),
    ACT_GENERAL(Byte.valueOf((byte)0x10)), // 16
    ACT_WDG(Byte.valueOf((byte)0x11)), // 17
    PRM_GENERAL(Byte.valueOf((byte)0x20)), // 32
    CFG_IN_DC(Byte.valueOf((byte)0x30)),
    CFG_OUT_DC(Byte.valueOf((byte)0x31)),
    CFG_IN_AC(Byte.valueOf((byte)0x32)),
    CFG_OUT_AC(Byte.valueOf((byte)0x33)),
    CFG_PERIPHERAL(Byte.valueOf((byte)0x35)),
    CFG_PROPRIETARY(Byte.valueOf((byte)0x37)),
    MNT_BATTERY(Byte.valueOf((byte)0x44)),
    MNT_IN_DC(Byte.valueOf((byte)0x40)),
    MNT_OUT_DC(Byte.valueOf((byte)0x41)),
    MNT_OUT_AC(Byte.valueOf((byte)0x43)),
    MNT_PERIPHERAL(Byte.valueOf((byte)0x45)),
    MNT_PROPIETARY(Byte.valueOf((byte)0x47)),
    CALIB_FACTORY(Byte.valueOf((byte)0x50)),
    CALIB_TEST(Byte.valueOf((byte)0x51)),
    CALIB_PROP(Byte.valueOf((byte)0x57));
    
    private byte group;
    
    private PretoGroup(byte group) {
        this.group = group;
    }
    
    public byte getter() {
        return this.group;
    }
    
    // the write code of a group is its read code plus 8
    public byte setter() {
        return (byte)((byte)this.group + 0x08);
    }
}
