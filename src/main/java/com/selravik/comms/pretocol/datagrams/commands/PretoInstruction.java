/*
 * Gives each instruction a byte code, which getCode returns. The name prefixes form blocks whose
 * codes mostly start at 0x10, so one code belongs to many constants and cannot identify an
 * instruction on its own. Codes within a block may also skip values.
 */
package com.selravik.comms.pretocol.datagrams.commands;

public enum PretoInstruction {
    /**
     * The MISC_PROTOCOL codes skip 0x11, so 0x12 follows 0x10.
     */
    MISC_PROTOCOL_VERSION((byte) 0x10),
    MISC_PROTOCOL_MAX_DATA_LEN((byte) 0x12),
    MISC_PROTOCOL_RESTART((byte) 0x13),
    MISC_PROTOCOL_BAUDRATE((byte) 0x14),
    MISC_WDG_VER((byte) 0x10),
    MISC_WDG_RST_COUNT((byte) 0x11),
    MISC_WDG_WDG_COUNT((byte) 0x12),
    MISC_WDG_NUM_LOG_ENTRIES((byte) 0x13),
    MISC_WDG_LOG_ENTRY((byte) 0x14),
    MISC_WDG_LOG_ENTRY_HEADER((byte) 0x15),
    /**
     * MISC_BTLDR_GOTO_APP shares 0x10 with MISC_WDG_VER and MISC_PROTOCOL_VERSION, so a lookup by
     * code alone would match more than one constant.
     */
    MISC_BTLDR_GOTO_APP((byte) 0x10),
    MISC_BTLDR_STATUS((byte) 0x11),
    MISC_BTLDR_NEW_APP((byte) 0x12),
    MISC_BTLDR_DATA((byte) 0x13),
    MISC_BTLDR_FINISH((byte) 0x14),
    MISC_BTLDR_LOAD_APP((byte) 0x15),
    MISC_BTLDR_DELETE((byte) 0x16),
    MISC_BTLDR_ERASE_ALL((byte) 0x17),
    ACT_GEN_RESET((byte)0x10), // 16
    ACT_GEN_GO_TO_DEF_VALS((byte)0x11), // 17
    ACT_WDG_DEL_ALL_LOG_ENTRIES((byte)0x10), // 16
    PRM_GEN_FW_VER((byte)0x10), // 16
    PRM_GEN_BTLDR_VER((byte)0x11), // 17
    PRM_GEN_HW_VER((byte)0x12), // 18
    PRM_GEN_NIPA((byte)0x13), // 19
    PRM_GEN_MANUF_PROD_NAME((byte)0x14), // 20
    PRM_GEN_CLIENT_PROD_NAME((byte)0x15), // 21
    PRM_GEN_SERIAL_NUM((byte)0x16), // 22
    PRM_GEN_MANUF_DATE((byte)0x17), // 23
    PRM_GEN_TIME_UTC((byte)0x18), // 24
    PRM_GEN_TIME_LOCAL((byte)0x19), // 25
    PRM_GEN_BOOT_TIME((byte)0x1A), // 26
    PRM_GEN_APP_NAME((byte)0x1B), // 27
    /**
     * The CFG_IN_AC block starts at 0x11 and has no 0x14.
     */
    CFG_IN_AC_UVLO((byte)0x11), // 17
    CFG_IN_AC_UVLO_ALRM((byte)0x12), // 18
    CFG_IN_AC_UVS((byte)0x13), // 19
    CFG_IN_AC_OVLO((byte)0x15), // 21
    CFG_IN_AC_OVS((byte)0x16), // 22
    CFG_OUT_DC_STATUS((byte)0x10), // 16
    CFG_OUT_AC_VOUT_STS((byte)0x10), // 16
    CFG_OUT_AC_VOUT((byte)0x11), // 17
    CFG_OUT_AC_FOUT_NOM((byte)0x15), // 21
    CFG_OUT_AC_IOUT_MAX((byte)0x18), // 24
    CFG_OUT_AC_SOFT_START_CYCLES((byte)0x21), // 33
    CFG_PERIP_FAN_SPEED((byte)0x11), // 17
    CFG_PERIP_MAX_TEMP((byte)0x12), // 18
    MNT_PERIP_FAN_SPEED((byte)0x10), // 16
    MNT_PERIP_TEMP((byte)0x11), // 17
    /**
     * The MNT_BAT block is contiguous, from 0x10 through 0x16.
     */
    MNT_BAT_STATUS((byte)0x10), // 16
    MNT_BAT_FULL_CAP((byte)0x11), // 17
    MNT_BAT_CHARGE_LVL((byte)0x12), // 18
    MNT_BAT_CURRENT((byte)0x13), // 19
    MNT_BAT_VOLATGE((byte)0x14), // 20
    MNT_BAT_TIME_TO_FULL((byte)0x15), // 21
    MNT_BAT_TIME_TO_EMPTY((byte)0x16), // 22
    MNT_IN_DC_VIN((byte)0x10), // 16
    MNT_IN_DC_IIN((byte)0x12), // 18
    /**
     * MNT_OUT_DC_VOUT, MNT_OUT_AC_VOUT_STS and MNT_IN_DC_VIN all use 0x10.
     */
    MNT_OUT_DC_VOUT((byte)0x10), // 16
    MNT_OUT_AC_VOUT_STS((byte)0x10), // 16
    MNT_OUT_AC_VOUT((byte)0x11), // 17
    MNT_OUT_AC_IOUT((byte)0x13), // 19
    MNT_OUT_AC_POUT((byte)0x14), // 20
    /**
     * MNT_PERIPHERAL_TEMP and MNT_PERIP_TEMP both carry 0x11, so either one yields the same byte
     * from getCode.
     */
    MNT_PERIPHERAL_TEMP((byte)0x11), // 17
    CALIB_FACTORY_SYS_MODE((byte)0x10), // 16
    CALIB_FACTORY_VIN_OFFSET((byte)0x11), // 17
    CALIB_TEST_WDG_STS((byte)0x10); // 16
    
    private byte instruction;
    
    private PretoInstruction(byte instruction) {
        this.instruction = instruction;
    }
    
    /**
     * Returns the byte as declared, with no group attached, for example 0x1A (26) for
     * PRM_GEN_BOOT_TIME.
     */
    public byte getCode() {
        return instruction;
    }
    
}
