/*
 * Builds protocol command objects by copying prototypes held in a keyed table. The static
 * getInstance sets shared enum values and then hands creation to a protocol-specific subclass
 * chosen by the inherited protocol field. The shared constructor fills the inherited
 * hashMapFactory with one prototype per command. Each prototype carries its group code (getter or
 * setter variant), instruction code, device-id flag and id, optional preset data and, for scaled
 * types, a factor. The createCmd overloads resolve a key, given directly or derived from a
 * received packet, then copy the matching prototype into a fresh command and optionally set its
 * value.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import static com.selravik.comms.pretocol.datagrams.commands.PretoGroup.*;
import static com.selravik.comms.pretocol.datagrams.commands.PretoInstruction.*;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;
import com.selravik.comms.pretocol.datagrams.commands.hash.PretoCmdFactoryHash;

/**
 * Abstract, so only the protocol subclasses named in getInstance are built; they run this
 * constructor to get the common command table and share the lookup logic below.
 */
public abstract class PretoCmdFactory extends CmdFactory {
	
  /**
   * Assigns fixed numbers to the shared enum-like fields before any factory exists. Each on/off
   * pair gets 0 and 1 in that order, and the nine bit-rate steps get 0 through 8 in ascending
   * order, so Kbps_10 is 0, Kbps_125 is 4 and Kbps_1000 is 8. getInstance runs it on every call
   * that finds no instance yet.
   */
  public static void configEnumValues() {
    vout_on = 0;
    vout_off = 1;
    sb_on = 0;
    sb_off = 1;
    Kbps_10 = 0;
    Kbps_20 = 1;
    Kbps_50 = 2;
    Kbps_100 = 3;
    Kbps_125 = 4;
    Kbps_250 = 5;
    Kbps_500 = 6;
    Kbps_800 = 7;
    Kbps_1000 = 8;
  }
	
  /**
   * Lazily sets up the factory for the current protocol value. The subclass getInstance result is
   * discarded; the value returned is the inherited instance field, read after the switch has run.
   */
  public static CmdFactory getInstance() {
    if (instance == null) {
      configEnumValues();
      // Each case hands creation to exactly one subclass, so the order of the cases has no effect
      // on which factory is chosen.
      switch (protocol) {
        case PRETO_0779: PretoCmdFactory0779.getInstance();break;
        case PRETO_0743: PretoCmdFactory0743.getInstance();break;
        case PRETO_ODX600: PretoCmdFactoryODX6000.getInstance(); break;
        // An unrecognised protocol only prints a message and creates nothing. The method then
        // returns whatever instance holds, and the next call repeats both the check and the enum
        // setup.
        default: System.out.println("Non-existent protocol " + protocol + "!");
      }
    }
    return instance;		
  }	
	
  /**
   * Every entry is stored under its own key. A getter and a setter for the same instruction code,
   * such as the two manufacturer product-name entries, are therefore separate prototypes that
   * differ only in the group's getter() or setter() code. The table is created with the argument
   * 95 before the first put.
   */
  protected PretoCmdFactory() {
    /*
    MISC group.
    */
    hashMapFactory = new PretoCmdFactoryHash(95);
    // Entries built with false and 0 carry no device id. When a packet arrives for them,
    // createCmd(PretocolPacket) is expected to look them up with id 0 rather than with a data
    // byte.
    hashMapFactory.put(miscProtVersion, new PretoCmdString(MISC_PROTOCOL.getter(),
	    MISC_PROTOCOL_VERSION.getCode(), false, 0, null));
    hashMapFactory.put(
	    miscProtMaxPacketSize, new PretoCmdUI16(MISC_PROTOCOL.getter(),
	    MISC_PROTOCOL_MAX_DATA_LEN.getCode(), false, 0, null));
    // The baud-rate entry sits on the setter side only; no getter prototype is registered for that
    // instruction, so a getter key for it has no entry here.
    hashMapFactory.put(miscProtBaudrate, new PretoCmdUI8(MISC_PROTOCOL.setter(),
	    MISC_PROTOCOL_BAUDRATE.getCode(), false, 0, null));
    hashMapFactory.put(miscWdgVer, new PretoCmdUI8(MISC_WDG.getter(),
	    MISC_WDG_VER.getCode(), false, 0, null));
    hashMapFactory.put(miscWdgRstCount, new PretoCmdUI16(MISC_WDG.getter(),
	    MISC_WDG_RST_COUNT.getCode(), false, 0, null));
    hashMapFactory.put(miscWdgWdgCount, new PretoCmdUI16(MISC_WDG.getter(),
	    MISC_WDG_WDG_COUNT.getCode(), false, 0, null));
    hashMapFactory.put(miscWdgNumLogEntries, new PretoCmdUI16(MISC_WDG.getter(),
	    MISC_WDG_NUM_LOG_ENTRIES.getCode(), false, 0, null));
    hashMapFactory.put(miscWdgLogEntry, new PretoCmdString(MISC_WDG.getter(),
	    MISC_WDG_LOG_ENTRY.getCode(), false, 0, null));
    hashMapFactory.put(
	    miscWdgLogEntryHeader, new PretoCmdString(MISC_WDG.getter(),
	    MISC_WDG_LOG_ENTRY_HEADER.getCode(), false, 0, null));
    // The byte array holding 1 becomes the prototype's data, and createCmd passes it on through
    // getData() to every command built from this entry. Entries given null have no preset data.
    hashMapFactory.put(miscBtldrStatus, new PretoCmdI32(MISC_BOOTLOADER.getter(),
	    MISC_BTLDR_STATUS.getCode(), false, 0,
	    new byte[] {1}));
    hashMapFactory.put(miscBtldrNewApp, new PretoCmdString(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_NEW_APP.getCode(), false, 0, null));
    hashMapFactory.put(miscAddDataFromApp, new PretoCmdString(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_DATA.getCode(), false, 0, null));
    hashMapFactory.put(miscBtldrFinishApp, new PretoCmdUI8(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_FINISH.getCode(), false, 0,
	    new byte[] {1}));
    hashMapFactory.put(miscBtldrLoadApp, new PretoCmdUI8(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_LOAD_APP.getCode(), false, 0, new byte[] {1}));
    hashMapFactory.put(miscBtldrDeleteApp, new PretoCmdUI8(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_DELETE.getCode(), false, 0,
	    new byte[] {1}));
    hashMapFactory.put(miscBtldrEraseAll, new PretoCmdI32(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_ERASE_ALL.getCode(), false, 0, null));
    hashMapFactory.put(miscBtldrGoToApp, new PretoCmdUI8(MISC_BOOTLOADER.setter(),
	    MISC_BTLDR_GOTO_APP.getCode(), false, 0, null));
    /*
    ACT group.
    */
    hashMapFactory.put(actionGnrlReset, new PretoCmdUI8(ACT_GENERAL.setter(),
	    ACT_GEN_RESET.getCode(), false, 0, null));
    // The ACT entries are setter-side UI8 commands with no device id and no preset data. Each
    // needs only its key to be built.
    hashMapFactory.put(actionGnrlGoToDefVals, new PretoCmdUI8(ACT_GENERAL.setter(),
	    ACT_GEN_GO_TO_DEF_VALS.getCode(), false, 0, null));
    hashMapFactory.put(actionWdgDelAllLogEntries, new PretoCmdUI8(ACT_WDG.setter(),
	    ACT_WDG_DEL_ALL_LOG_ENTRIES.getCode(), false, 0, null));
    /*
    PRM group.
    */
    hashMapFactory.put(paramGnrlFwVersion, new PretoCmdString(PRM_GENERAL.getter(), PRM_GEN_FW_VER.getCode(), false,
	    0, null));
    hashMapFactory.put(paramGnrlBootVersion, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_BTLDR_VER.getCode(), false,
	    0, null));
    hashMapFactory.put(paramGnrlHwVersion, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_HW_VER.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlNIPA, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_NIPA.getCode(), false,
	    0, null));
    hashMapFactory.put(paramGnrlManufProdNameGet, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_MANUF_PROD_NAME.getCode(), false, 0, null));
    // This setter reuses the instruction code of the getter above it; only the group code taken
    // from setter() tells the two apart.
    hashMapFactory.put(paramGnrlManufProdNameSet, new PretoCmdString(PRM_GENERAL.setter(),
	    PRM_GEN_MANUF_PROD_NAME.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlClientProdNameGet, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_CLIENT_PROD_NAME.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlClientProdNameSet, new PretoCmdString(PRM_GENERAL.setter(),
	    PRM_GEN_CLIENT_PROD_NAME.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlBootTime, new PretoCmdUI32(PRM_GENERAL.getter(),
	    PRM_GEN_BOOT_TIME.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlAppName, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_APP_NAME.getCode(), false, 0, null));
    hashMapFactory.put(
	    paramGnrlSerialNumGet, new PretoCmdUI32(PRM_GENERAL.getter(),
	    PRM_GEN_SERIAL_NUM.getCode(), false, 0, null));
    hashMapFactory.put(
	    paramGnrlSerialNumSet, new PretoCmdUI32(PRM_GENERAL.setter(),
	    PRM_GEN_SERIAL_NUM.getCode(), false, 0, null));
    hashMapFactory.put(paramGnrlManufDateGet, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_MANUF_DATE.getCode(),
	    false, 0, null));
    hashMapFactory.put(paramGnrlManufDateSet, new PretoCmdString(PRM_GENERAL.setter(),
	    PRM_GEN_MANUF_DATE.getCode(),
	    false, 0, null));
    hashMapFactory.put(paramGnrlCurTimeLocal, new PretoCmdString(PRM_GENERAL.getter(),
	    PRM_GEN_TIME_LOCAL.getCode(),
	    false, 0, null));
    /*
    CFG group.
    */
    hashMapFactory.put(configInDcUVLOGet001, new PretoCmdI32Factor(
	    CFG_IN_DC.getter(),
	    CFG_IN_AC_UVLO.getCode(), true, 1, null,
	    0.001));
    // The CFG and MON entries set the device-id flag with id 1, so their keys depend on the id
    // taken from a packet. The last argument is the factor kept by the prototype and copied into
    // each command built from it. These entries use 0.001, while the temperature entries use 0.01.
    hashMapFactory.put(configInDcUVLOSet001, new PretoCmdI32Factor(
	    CFG_IN_DC.setter(),
	    CFG_IN_AC_UVLO.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcUVLOAlrmGet001, new PretoCmdI32Factor(
	    CFG_IN_DC.getter(),
	    CFG_IN_AC_UVLO_ALRM.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcUVLOAlrmSet001, new PretoCmdI32Factor(
	    CFG_IN_DC.setter(),
	    CFG_IN_AC_UVLO_ALRM.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcUVSGet001, new PretoCmdI32Factor(
	    CFG_IN_DC.getter(),
	    CFG_IN_AC_UVS.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcUVSSet001, new PretoCmdI32Factor(
	    CFG_IN_DC.setter(),
	    CFG_IN_AC_UVS.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcOVLOGet001, new PretoCmdI32Factor(
	    CFG_IN_DC.getter(),
	    CFG_IN_AC_OVLO.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcOVLOSet001, new PretoCmdI32Factor(
	    CFG_IN_DC.setter(),
	    CFG_IN_AC_OVLO.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcOVSGet001, new PretoCmdI32Factor(
	    CFG_IN_DC.getter(),
	    CFG_IN_AC_OVS.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configInDcOVSSet001, new PretoCmdI32Factor(
	    CFG_IN_DC.setter(),
	    CFG_IN_AC_OVS.getCode(), true, 1, null,
	    0.001));
    // The status entries use plain UI8 with no factor argument. Their values are therefore built
    // without the scaling that the Factor types carry.
    hashMapFactory.put(configOutDcVoutStatusGet001, new PretoCmdUI8(
	    CFG_OUT_DC.getter(),
	    CFG_OUT_DC_STATUS.getCode(),
	    true, 1, null));
    hashMapFactory.put(configOutDcVoutStatusSet001, new PretoCmdUI8(
	    CFG_OUT_DC.setter(),
	    CFG_OUT_DC_STATUS.getCode(),
	    true, 1, null));
    hashMapFactory.put(configOutAcVoutStsGet001, new PretoCmdUI8(
	    CFG_OUT_AC.getter(),
	    CFG_OUT_AC_VOUT_STS.getCode(),
	    true, 1, null));
    hashMapFactory.put(configOutAcVoutStsSet001, new PretoCmdUI8(
	    CFG_OUT_AC.setter(),
	    CFG_OUT_AC_VOUT_STS.getCode(),
	    true, 1, null));
    hashMapFactory.put(configOutAcVoutGet001, new PretoCmdI32Factor(
	    CFG_OUT_AC.getter(),
	    CFG_OUT_AC_VOUT.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcVoutSet001, new PretoCmdI32Factor(
	    CFG_OUT_AC.setter(),
	    CFG_OUT_AC_VOUT.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcFoutNomGet001, new PretoCmdUI32Factor(
	    CFG_OUT_AC.getter(),
	    CFG_OUT_AC_FOUT_NOM.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcFoutNomSet001, new PretoCmdUI32Factor(
	    CFG_OUT_AC.setter(),
	    CFG_OUT_AC_FOUT_NOM.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcIoutMaxGet001, new PretoCmdI32Factor(
	    CFG_OUT_AC.getter(),
	    CFG_OUT_AC_IOUT_MAX.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcIoutMaxSet001, new PretoCmdI32Factor(
	    CFG_OUT_AC.setter(),
	    CFG_OUT_AC_IOUT_MAX.getCode(), true, 1, null,
	    0.001));
    hashMapFactory.put(configOutAcSoftStartCyclesGet001, new PretoCmdUI16(
	    CFG_OUT_AC.getter(),
	    CFG_OUT_AC_SOFT_START_CYCLES.getCode(),
	    true, 1, null));
    hashMapFactory.put(configOutAcSoftStartCyclesSet001, new PretoCmdUI16(
	    CFG_OUT_AC.setter(),
	    CFG_OUT_AC_SOFT_START_CYCLES.getCode(),
	    true, 1, null));
    hashMapFactory.put(configPrphFanSpeedGet001,
	    new PretoCmdUI8(CFG_PERIPHERAL.getter(), CFG_PERIP_FAN_SPEED.getCode(),
	    true, 1, null));
    hashMapFactory.put(configPrphFanSpeedSet001,
	    new PretoCmdUI8(CFG_PERIPHERAL.setter(), CFG_PERIP_FAN_SPEED.getCode(),
	    true, 1, null));
    hashMapFactory.put(configPrphMaxTempGet001, new PretoCmdUI16Factor(
	    CFG_PERIPHERAL.getter(),
	    CFG_PERIP_MAX_TEMP.getCode(), true, 1, null,
	    0.01));
    hashMapFactory.put(configPrphMaxTempSet001, new PretoCmdUI16Factor(
	    CFG_PERIPHERAL.setter(),
	    CFG_PERIP_MAX_TEMP.getCode(), true, 1, null,
	    0.01));
    /*
    MON group.
    */
    hashMapFactory.put(mntrInDcVin001, new PretoCmdI32Factor(
	    MNT_IN_DC.getter(),
	    MNT_IN_DC_VIN.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrInDcIin001, new PretoCmdI32Factor(
	    MNT_IN_DC.getter(),
	    MNT_IN_DC_IIN.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrOutDcVout001, new PretoCmdI32Factor(
	    MNT_OUT_DC.getter(),
	    MNT_OUT_DC_VOUT.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrOutAcVoutSts001, new PretoCmdUI8(
	    MNT_OUT_AC.getter(),
	    MNT_OUT_AC_VOUT_STS.getCode(),
	    true, 1, null));
    hashMapFactory.put(mntrOutAcVout001, new PretoCmdI32Factor(
	    MNT_OUT_AC.getter(),
	    MNT_OUT_AC_VOUT.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrOutAcIout001, new PretoCmdI32Factor(
	    MNT_OUT_AC.getter(),
	    MNT_OUT_AC_IOUT.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrOutAcPout001, new PretoCmdI32Factor(
	    MNT_OUT_AC.getter(),
	    MNT_OUT_AC_POUT.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrBatStatus001, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_STATUS.getCode(),
	    true, 1, null));
    // The battery entries repeat the same group and instruction with ids 1 to 4, so four
    // prototypes share the wire codes and differ only in idDevice. createCmd(PretocolPacket)
    // passes the packet's first data byte as the id, so a byte of 2 is what selects this id-2
    // entry over the id-1 one.
    hashMapFactory.put(mntrBatStatus002, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_STATUS.getCode(),
	    true, 2, null));	  
    hashMapFactory.put(mntrBatStatus003, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_STATUS.getCode(),
	    true, 3, null));
    hashMapFactory.put(mntrBatStatus004, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_STATUS.getCode(),
	    true, 4, null));
    hashMapFactory.put(mntrBatFullCap001, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_FULL_CAP.getCode(),
	    true, 1, null));
    hashMapFactory.put(mntrBatFullCap002, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_FULL_CAP.getCode(),
	    true, 2, null));  
    hashMapFactory.put(mntrBatFullCap003, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_FULL_CAP.getCode(),
	    true, 3, null));
    hashMapFactory.put(mntrBatFullCap004, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_FULL_CAP.getCode(),
	    true, 4, null));
    hashMapFactory.put(mntrBatChargeLvl001, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CHARGE_LVL.getCode(),
	    true, 1, null));
    hashMapFactory.put(mntrBatChargeLvl002, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CHARGE_LVL.getCode(),
	    true, 2, null));	
    hashMapFactory.put(mntrBatChargeLvl003, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CHARGE_LVL.getCode(),
	    true, 3, null));
    hashMapFactory.put(mntrBatChargeLvl004, new PretoCmdUI8(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CHARGE_LVL.getCode(),
	    true, 4, null));    
    hashMapFactory.put(mntrBatCurrent001, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CURRENT.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrBatCurrent002, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CURRENT.getCode(),
	    true, 2, null, 0.001));	  
    hashMapFactory.put(mntrBatCurrent003, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CURRENT.getCode(),
	    true, 3, null, 0.001));
    hashMapFactory.put(mntrBatCurrent004, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_CURRENT.getCode(),
	    true, 4, null, 0.001));	  
    hashMapFactory.put(mntrBatVoltatge001, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_VOLATGE.getCode(),
	    true, 1, null, 0.001));
    hashMapFactory.put(mntrBatVoltatge002, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_VOLATGE.getCode(),
	    true, 2, null, 0.001));	  
    hashMapFactory.put(mntrBatVoltatge003, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_VOLATGE.getCode(),
	    true, 3, null, 0.001));
    hashMapFactory.put(mntrBatVoltatge004, new PretoCmdI32Factor(
	    MNT_BATTERY.getter(),
	    MNT_BAT_VOLATGE.getCode(),
	    true, 4, null, 0.001));	  
    hashMapFactory.put(mntrBatTimeToFull001, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_FULL.getCode(),
	    true, 1, null));
    hashMapFactory.put(mntrBatTimeToFull002, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_FULL.getCode(),
	    true, 2, null));  
    hashMapFactory.put(mntrBatTimeToFull003, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_FULL.getCode(),
	    true, 3, null));
    hashMapFactory.put(mntrBatTimeToFull004, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_FULL.getCode(),
	    true, 4, null));
    hashMapFactory.put(mntrBatTimeToEmpty001, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_EMPTY.getCode(),
	    true, 1, null));
    hashMapFactory.put(mntrBatTimeToEmpty002, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_EMPTY.getCode(),
	    true, 2, null));
    hashMapFactory.put(mntrBatTimeToEmpty003, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_EMPTY.getCode(),
	    true, 3, null));
    hashMapFactory.put(mntrBatTimeToEmpty004, new PretoCmdUI32(
	    MNT_BATTERY.getter(),
	    MNT_BAT_TIME_TO_EMPTY.getCode(),
	    true, 4, null));
    // The peripheral temperature entries use ids 1 to 3 and factor 0.01, unlike the battery
    // entries with ids 1 to 4 and factor 0.001.
    hashMapFactory.put(mntrPrpTemp001, new PretoCmdUI16Factor(
	    MNT_PERIPHERAL.getter(),
	    MNT_PERIPHERAL_TEMP.getCode(),
	    true, 1, null, 0.01));
    hashMapFactory.put(mntrPrpTemp002, new PretoCmdUI16Factor(
	    MNT_PERIPHERAL.getter(),
	    MNT_PERIPHERAL_TEMP.getCode(),
	    true, 2, null, 0.01));
    hashMapFactory.put(mntrPrpTemp003, new PretoCmdUI16Factor(
	    MNT_PERIPHERAL.getter(),
	    MNT_PERIPHERAL_TEMP.getCode(),
	    true, 3, null, 0.01));
    /*
    Calib group.
    */
    hashMapFactory.put(calibFactrySystemModeGet, new PretoCmdUI8(
	    CALIB_FACTORY.getter(),
	    CALIB_FACTORY_SYS_MODE.getCode(),
	    false, 0, null));
    // The calibration entries carry no device id, even though two of them use the same Factor type
    // as the CFG temperature entries.
    hashMapFactory.put(calibFactrySystemModeSet, new PretoCmdUI8(
	    CALIB_FACTORY.setter(),
	    CALIB_FACTORY_SYS_MODE.getCode(),
	    false, 0, null));
    hashMapFactory.put(calibFactryVinOffsetGet, new PretoCmdUI16Factor(
	    CALIB_FACTORY.getter(),
	    CALIB_FACTORY_VIN_OFFSET.getCode(),
	    false, 0, null, 0.001));
    hashMapFactory.put(calibFactryVinOffsetSet, new PretoCmdUI16Factor(
	    CALIB_FACTORY.setter(),
	    CALIB_FACTORY_VIN_OFFSET.getCode(),
	    false, 0, null, 0.001));	
    hashMapFactory.put(calibTestWdgStsGet, new PretoCmdUI8(
	    CALIB_TEST.getter(),
	    CALIB_TEST_WDG_STS.getCode(),
	    false, 0, null));
    hashMapFactory.put(calibTestWdgStsSet, new PretoCmdUI8(
	    CALIB_TEST.setter(),
	    CALIB_TEST_WDG_STS.getCode(),
	    false, 0, null));
  }

  /**
   * Passing null means the two-argument overload skips setVal, so the command keeps only what its
   * prototype gave it.
   */
  @Override
  public Cmd createCmd(CmdKey cmdKey) throws ClassCastException, PktFormatException, CmdNotFoundException {
    return createCmd(cmdKey, null);
  }

  /**
   * Derives the key from a received packet. The group and instruction come from the packet's
   * accessors. The id is 0 when the hash reports no id for that pair, and otherwise it is the
   * packet's first data byte. When an id is expected, getData() must hold at least one byte, or
   * the index access throws before any lookup is made.
   */
  public Cmd createCmd(PretocolPacket pkt) throws ClassCastException, PktFormatException, CmdNotFoundException {
    return createCmd(((PretoCmdFactoryHash)hashMapFactory).
	  getCmdKey(pkt.getGroup(), pkt.getIns(), 
		  (false == ((PretoCmdFactoryHash)hashMapFactory).
			  hasCmdId(pkt.getGroup(), pkt.getIns()))?
		  0 : pkt.getData()[0]));
  }
  /**
   * Builds a new command object on each call from the stored prototype's getters, so setting a
   * value on the result does not touch the prototype object in the table. Each copy also receives
   * the cmdKey it was looked up by.
   */
  @Override
  public Cmd createCmd(CmdKey cmdKey, Object val) throws ClassCastException, PktFormatException, CmdNotFoundException {
    PretoCmd ret = null;
    // The cast throws ClassCastException if the stored value is not a PretoCmd. If get yields
    // null, every instanceof test below is false and the method ends in CmdNotFoundException.
    PretoCmd origin = (PretoCmd)hashMapFactory.get(cmdKey);
    // Each Factor type is tested before its plain counterpart. If a Factor class extends the plain
    // one, this order lets the more specific check win so the factor is kept; swapping a pair
    // would then build the plain type and drop the factor.
    if (origin instanceof PretoCmdUI8Factor) {
	  ret = new PretoCmdUI8Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(), origin.getData(), 
		  ((PretoCmdUI8Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdUI8) {
	  ret = new PretoCmdUI8(origin.getGroup(), origin.getIns(),
		  origin.getHasIdDevice(), origin.getIdDevice(),
		  origin.getData(), cmdKey);	  
    } else if (origin instanceof PretoCmdI8Factor) {
	  ret = new PretoCmdI8Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(), origin.getData(),
		  ((PretoCmdI8Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdI8) {
	  ret = new PretoCmdI8(origin.getGroup(), origin.getIns(),
	          origin.getHasIdDevice(), origin.getIdDevice(), 
	          origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdUI16Factor) {
	  ret = new PretoCmdUI16Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(), origin.getData(), 
		  ((PretoCmdUI16Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdUI16) {
	  ret = new PretoCmdUI16(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(),
		  origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdI16Factor) {
	  ret = new PretoCmdI16Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(),
		  origin.getData(), ((PretoCmdI16Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdI16) {
	  ret = new PretoCmdI16(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(),
		  origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdUI32Factor) {
	  ret = new PretoCmdUI32Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(), origin.getData(), 
		  ((PretoCmdUI32Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdUI32) {
      ret = new PretoCmdUI32(origin.getGroup(), origin.getIns(),
	      origin.getHasIdDevice(), origin.getIdDevice(), 
	      origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdI32Factor) {
	  ret = new PretoCmdI32Factor(origin.getGroup(), origin.getIns(), 
		  origin.getHasIdDevice(), origin.getIdDevice(),
		  origin.getData(), ((PretoCmdI32Factor)origin).getFactor(), cmdKey);
    } else if (origin instanceof PretoCmdI32) {
      ret = new PretoCmdI32(origin.getGroup(), origin.getIns(), 
	      origin.getHasIdDevice(), origin.getIdDevice(),
	      origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdString) {
      ret = new PretoCmdString(origin.getGroup(), origin.getIns(),
	      origin.getHasIdDevice(), origin.getIdDevice(), 
	      origin.getData(), cmdKey);
    } else if (origin instanceof PretoCmdBin) {
      ret = new PretoCmdBin(origin.getGroup(), origin.getIns(),
	      origin.getHasIdDevice(), origin.getIdDevice(), 
	      origin.getData(), cmdKey);
    }
    // ret is null here when the key has no prototype, or when the prototype's class matches none
    // of the listed types, such as a PretoCmd subclass not in the chain.
    if (ret == null) {
	  throw new CmdNotFoundException("Command not found, check the CommandFactory");
    }    
    // Only a non-null val is applied. As a result, createCmd(CmdKey) and a call with null give the
    // same unvalued command.
    if (null != val) {
      ret.setVal(val);
    }
    // The caller receives its own copy; two calls with the same key return two distinct objects.
    return ret;
  }	
}
