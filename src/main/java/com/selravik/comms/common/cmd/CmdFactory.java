/*
 * Defines one shared set of command keys and value slots, and a single process-wide factory that
 * turns a key, with or without a payload, into a Cmd. Callers pick the protocol and firmware
 * bucket through getInstance(byte, byte). It clears the cached factory, stores both bytes in
 * static fields and then runs the no-argument getInstance. While the cache is empty, that method
 * calls the Preto or Camato factory's own getInstance, chosen by the protocol byte, and then
 * returns whatever the static instance field holds. strFwVerToByte turns a decimal firmware
 * version string into the bucket byte expected as the second argument.
 */
package com.selravik.comms.common.cmd;

import com.selravik.comms.camatocol.cmd.CamatoCmdFactory;
import com.selravik.comms.common.cmd.hash.CmdFactoryHash;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;

/**
 * Abstract base for the protocol-specific factories. The keys below are static fields of this
 * class, so one CmdKey object names a command whichever protocol factory is active. Each subclass
 * implements createCmd to decide which Cmd it builds for a given key.
 */
public abstract class CmdFactory
{
    /**********************************************************************************/
    // COMANDOS

    // MISC. Protocol
    public static final CmdKey miscProtVersion = new CmdKey();
    /**
     * Like every key in this class, this one is built with the no-argument constructor, so its
     * text stays null. CmdKey overrides neither equals nor hashCode, so a key matches only itself.
     * Callers must pass these exact static objects, never fresh CmdKey instances.
     */
    public static final CmdKey miscProtMaxPacketSize = new CmdKey();
    public static final CmdKey miscProtBaudrate = new CmdKey();

    // MISC. Debug
    public static final CmdKey miscWdgVer = new CmdKey();
    public static final CmdKey miscWdgRstCount = new CmdKey();
    // WDG
    public static final CmdKey miscWdgWdgCount = new CmdKey();
    public static final CmdKey miscWdgNumLogEntries = new CmdKey();
    public static final CmdKey miscWdgLogEntry = new CmdKey();
    public static final CmdKey miscWdgLogEntryHeader = new CmdKey();

    // MISC. Updates
    public static final CmdKey miscBtldrGoToApp = new CmdKey();
    public static final CmdKey miscBtldrStatus = new CmdKey();
    public static final CmdKey miscBtldrNewApp = new CmdKey();
    public static final CmdKey miscAddDataFromApp = new CmdKey();
    public static final CmdKey miscBtldrFinishApp = new CmdKey();
    public static final CmdKey miscBtldrLoadApp = new CmdKey();
    public static final CmdKey miscBtldrDeleteApp = new CmdKey();

    public static final CmdKey miscBtldrEraseAll = new CmdKey();
    // MISC. PROPRIETARY
    public static final CmdKey miscPropTxCanAddr = new CmdKey();
    public static final CmdKey miscPropRxCanAddr = new CmdKey();
    public static final CmdKey miscPropCanSpeed = new CmdKey();
    public static final CmdKey miscPropCanMask = new CmdKey();

    // ACTIONS
    // ACTIONS. General
    public static final CmdKey actionGnrlReset = new CmdKey();
    public static final CmdKey actionGnrlGoToDefVals = new CmdKey();

    // ACTIONS. Watchdog
    public static final CmdKey actionWdgDelAllLogEntries = new CmdKey();

    // PARAM
    // PARAM. General
    public static final CmdKey paramGnrlFwVersion = new CmdKey();
    public static final CmdKey paramGnrlBootVersion = new CmdKey();
    public static final CmdKey paramGnrlHwVersion = new CmdKey();
    public static final CmdKey paramGnrlNIPA = new CmdKey();
    // PARAM. Manufacturer data
    public static final CmdKey paramGnrlManufProdNameGet = new CmdKey();
    public static final CmdKey paramGnrlManufProdNameSet = new CmdKey();
    public static final CmdKey paramGnrlClientProdNameGet = new CmdKey();
    public static final CmdKey paramGnrlClientProdNameSet = new CmdKey();
    public static final CmdKey paramGnrlSerialNumGet = new CmdKey();
    public static final CmdKey paramGnrlSerialNumSet = new CmdKey();
    public static final CmdKey paramGnrlManufDateGet = new CmdKey();
    public static final CmdKey paramGnrlManufDateSet = new CmdKey();
    // PARAM. Runtime data
    public static final CmdKey paramGnrlBootTime = new CmdKey();
    public static final CmdKey paramGnrlAppName = new CmdKey();
    public static final CmdKey paramGnrlCurTimeLocal = new CmdKey();

    // CONFIG
    // CONFIG. Input DC UVLO
    public static final CmdKey configInDcUVLOGet001 = new CmdKey();
    public static final CmdKey configInDcUVLOSet001 = new CmdKey();
    public static final CmdKey configInDcUVLOAlrmGet001 = new CmdKey();
    public static final CmdKey configInDcUVLOAlrmSet001 = new CmdKey();
    public static final CmdKey configInDcUVSSet001 = new CmdKey();
    public static final CmdKey configInDcUVSGet001 = new CmdKey();
    // CONFIG. Input DC OVLO
    public static final CmdKey configInDcOVLOSet001 = new CmdKey();
    public static final CmdKey configInDcOVLOGet001 = new CmdKey();
    public static final CmdKey configInDcOVSSet001 = new CmdKey();
    public static final CmdKey configInDcOVSGet001 = new CmdKey();
    // Out DC STS
    public static final CmdKey configOutDcVoutStatusGet001 = new CmdKey();
    public static final CmdKey configOutDcVoutStatusSet001 = new CmdKey();
    // CONFIG. Input AC Vin min
    public static final CmdKey configInAcVinMinGet001 = new CmdKey();
    public static final CmdKey configInAcVinMinSet001 = new CmdKey();
    public static final CmdKey configInAcVinMinAlrmGet001 = new CmdKey();
    public static final CmdKey configInAcVinMinAlrmSet001 = new CmdKey();
    // CONFIG. Vout out
    public static final CmdKey configOutAcVoutStsGet001 = new CmdKey();
    public static final CmdKey configOutAcVoutStsSet001 = new CmdKey();
    public static final CmdKey configOutAcVoutGet001 = new CmdKey();
    public static final CmdKey configOutAcVoutSet001 = new CmdKey();
    public static final CmdKey configOutAcFoutNomGet001 = new CmdKey();
    public static final CmdKey configOutAcFoutNomSet001 = new CmdKey();
    public static final CmdKey configOutAcVoutRMSGet001 = new CmdKey();
    public static final CmdKey configOutAcVoutRMSSet001 = new CmdKey();
    public static final CmdKey configOutAcIoutMaxGet001 = new CmdKey();
    public static final CmdKey configOutAcIoutMaxSet001 = new CmdKey();
    public static final CmdKey configOutAcIoutAlrmGet001 = new CmdKey();
    public static final CmdKey configOutAcIoutAlrmSet001 = new CmdKey();
    public static final CmdKey configOutAcFinitStartGet001 = new CmdKey();
    public static final CmdKey configOutAcFinStartSet001 = new CmdKey();
    public static final CmdKey configOutAcSoftStartCyclesGet001 = new CmdKey();
    public static final CmdKey configOutAcSoftStartCyclesSet001 = new CmdKey();
    public static final CmdKey configOutAcSoftStopCyclesGet001 = new CmdKey();
    public static final CmdKey configOutAcSoftStopCyclesSet001 = new CmdKey();
    public static final CmdKey configOutAcRampUpCyclesGet001 = new CmdKey();
    public static final CmdKey configOutAcRampUpCyclesSet001 = new CmdKey();
    public static final CmdKey configOutAcRampDownCyclesGet001 = new CmdKey();
    public static final CmdKey configOutAcRampDownCyclesSet001 = new CmdKey();
    public static final CmdKey configOutAcVoutInitStsGet001 = new CmdKey();
    public static final CmdKey configOutAcVoutInitStsSet001 = new CmdKey();
    // CONFIG. Peripheral
    // Fans
    public static final CmdKey configPrphFanSpeedGet001 = new CmdKey();
    public static final CmdKey configPrphFanSpeedSet001 = new CmdKey();
    public static final CmdKey configPrphMaxTempGet001 = new CmdKey();
    public static final CmdKey configPrphMaxTempSet001 = new CmdKey();

    // PROPRIETARY
    public static final CmdKey configPropOutTgleDelayGet = new CmdKey();
    public static final CmdKey configPropOutTgleDelaySet = new CmdKey();
    public static final CmdKey configPropCfgInAllSet = new CmdKey();
    public static final CmdKey configPropCfgCanSpeedGet = new CmdKey();
    public static final CmdKey configPropCfgCanSpeedSet = new CmdKey();
    public static final CmdKey configPropCfgCanRxAddrGet = new CmdKey();
    public static final CmdKey configPropCfgCanRxAddrSet = new CmdKey();
    public static final CmdKey configPropSbyEnableGet = new CmdKey();
    public static final CmdKey configPropSbyEnableSet = new CmdKey();
    public static final CmdKey configPropSbyCurrentGet = new CmdKey();
    public static final CmdKey configPropSbyCurrentSet = new CmdKey();
    public static final CmdKey configPropSbyTholdTimeGet = new CmdKey();
    public static final CmdKey configPropSbyTholdTimeSet = new CmdKey();
    public static final CmdKey configPropForcedFoutSet001 = new CmdKey();
    public static final CmdKey configPropForcedVoutSet001 = new CmdKey();
    public static final CmdKey configPropForcedFoutVFSet001 = new CmdKey();
    public static final CmdKey configPropForcedPhaseOutOrderSet001 = new CmdKey();
    public static final CmdKey configPropMidPwrFreqGet001 = new CmdKey();
    public static final CmdKey configPropMidPwrFreqSet001 = new CmdKey();
    public static final CmdKey configPropVoutModeGet001 = new CmdKey();
    public static final CmdKey configPropVoutModeSet001 = new CmdKey();
    public static final CmdKey configPropSbyWkupTimeGet = new CmdKey();
    public static final CmdKey configPropSbyWkupTimeSet = new CmdKey();
    public static final CmdKey configPropAutoChangeVoutOnSet = new CmdKey();
    public static final CmdKey configPropAutoChangeVoutOffSet = new CmdKey();
    public static final CmdKey configPropMidPwrCfgSet = new CmdKey();
    public static final CmdKey configPropPoiOffDelGet = new CmdKey();
    public static final CmdKey configPropPoiOffDelSet = new CmdKey();
    public static final CmdKey configPropVoutOnDelGet = new CmdKey();
    public static final CmdKey configPropVoutOnDelSet = new CmdKey();

    // MNTR
    // MNTR. Input: DC
    public static final CmdKey mntrInDcVin001 = new CmdKey();
    public static final CmdKey mntrInDcIin001 = new CmdKey();
    public static final CmdKey mntrInDcVinRipple001 = new CmdKey();
    // MNTR. Output: DC/AC
    public static final CmdKey mntrOutDcVout001 = new CmdKey();
    public static final CmdKey mntrInAcVin001 = new CmdKey();
    public static final CmdKey mntrInAcVinRipple001 = new CmdKey();
    public static final CmdKey mntrOutAcVoutSts001 = new CmdKey();
    public static final CmdKey mntrOutAcVout001 = new CmdKey();
    public static final CmdKey mntrOutAcIout001 = new CmdKey();
    public static final CmdKey mntrOutAcPout001 = new CmdKey();
    public static final CmdKey mntrOutAcFoutNom001 = new CmdKey();
    public static final CmdKey mntrOutAcVoutRMS001 = new CmdKey();
    public static final CmdKey mntrOutAcIoutRMS001 = new CmdKey();
    public static final CmdKey mntrOutAcFout001 = new CmdKey();
    public static final CmdKey mntrOutAcVoutSetPoint001 = new CmdKey();
    // MNTR. Batteries
    public static final CmdKey mntrBatStatus001 = new CmdKey();
    public static final CmdKey mntrBatStatus002 = new CmdKey();
    public static final CmdKey mntrBatStatus003 = new CmdKey();
    public static final CmdKey mntrBatStatus004 = new CmdKey();

    /**
     * Each numbered suffix is a separate object, not an index into a collection. Choosing the 003
     * variant means naming mntrBatFullCap003 directly, because no lookup by number exists in this
     * class.
     */
    public static final CmdKey mntrBatFullCap001 = new CmdKey();
    public static final CmdKey mntrBatFullCap002 = new CmdKey();
    public static final CmdKey mntrBatFullCap003 = new CmdKey();
    public static final CmdKey mntrBatFullCap004 = new CmdKey();

    public static final CmdKey mntrBatCurrent001 = new CmdKey();
    public static final CmdKey mntrBatCurrent002 = new CmdKey();
    public static final CmdKey mntrBatCurrent003 = new CmdKey();
    public static final CmdKey mntrBatCurrent004 = new CmdKey();

    public static final CmdKey mntrBatVoltatge001 = new CmdKey();
    public static final CmdKey mntrBatVoltatge002 = new CmdKey();
    public static final CmdKey mntrBatVoltatge003 = new CmdKey();
    public static final CmdKey mntrBatVoltatge004 = new CmdKey();

    public static final CmdKey mntrBatChargeLvl001 = new CmdKey();
    public static final CmdKey mntrBatChargeLvl002 = new CmdKey();
    public static final CmdKey mntrBatChargeLvl003 = new CmdKey();
    public static final CmdKey mntrBatChargeLvl004 = new CmdKey();

    public static final CmdKey mntrBatTimeToFull001 = new CmdKey();
    public static final CmdKey mntrBatTimeToFull002 = new CmdKey();
    public static final CmdKey mntrBatTimeToFull003 = new CmdKey();
    public static final CmdKey mntrBatTimeToFull004 = new CmdKey();
    
    public static final CmdKey mntrBatTimeToEmpty001 = new CmdKey();
    public static final CmdKey mntrBatTimeToEmpty002 = new CmdKey();
    public static final CmdKey mntrBatTimeToEmpty003 = new CmdKey();
    public static final CmdKey mntrBatTimeToEmpty004 = new CmdKey();
    
    public static final CmdKey mntrPrpTemp001 = new CmdKey();
    public static final CmdKey mntrPrpTemp002 = new CmdKey();
    public static final CmdKey mntrPrpTemp003 = new CmdKey();

    public static final CmdKey mntrPropMntAll = new CmdKey();
    public static final CmdKey mntrPropVBus = new CmdKey();

    // CALIB	
    public static final CmdKey calibFactrySystemModeGet = new CmdKey();
    public static final CmdKey calibFactrySystemModeSet = new CmdKey();
    public static final CmdKey calibFactryVinOffsetGet = new CmdKey();
    public static final CmdKey calibFactryVinOffsetSet = new CmdKey();
    public static final CmdKey calibTestWdgStsGet = new CmdKey();
    public static final CmdKey calibTestWdgStsSet = new CmdKey();
    public static final CmdKey calibPropMinChgProtGet = new CmdKey();
    public static final CmdKey calibPropMinChgProtSet = new CmdKey();
    public static final CmdKey calibPropVBusGainGet = new CmdKey();
    public static final CmdKey calibPropVBusGainSet = new CmdKey();
    public static final CmdKey calibPropILGainGet = new CmdKey();
    public static final CmdKey calibPropILGainSet = new CmdKey();
    public static final CmdKey calibPropIoutMaxSet = new CmdKey();

    // TIME TO DESCARGE - CARGA
    public static final CmdKey mntrBatTimeToFinish001 = new CmdKey();
    public static final CmdKey mntrBatTimeToFinish002 = new CmdKey();
    public static final CmdKey mntrBatTimeToFinish003 = new CmdKey();
    public static final CmdKey mntrBatTimeToFinish004 = new CmdKey();

    public static final CmdKey config0743MatlabTrick = new CmdKey();
    // ERROR
    public static final CmdKey errorPreto = new CmdKey();
    public static final CmdKey errorApp = new CmdKey();

    /**********************************************************************************/
    // VALORES

    // ON-OFF
    public static Object vout_on;
    public static Object vout_off;
    public static Object sb_on;
    public static Object sb_off;
    public static Object freqout_50;
    public static Object freqout_60;

    /**
     * Before assignment these read as null, and a reference comparison between two unassigned
     * slots then succeeds. Until they are filled, slots such as Kbps_10 and Kbps_20 cannot be told
     * apart.
     */
    public static Object Kbps_10;
    public static Object Kbps_20;
    public static Object Kbps_50;
    public static Object Kbps_100;
    public static Object Kbps_125;
    public static Object Kbps_250;
    public static Object Kbps_500;
    public static Object Kbps_800;
    public static Object Kbps_1000;

    // WORK MOD AC
    public static Object voutAC_on;
    public static Object voutAC_off;
    public static Object voutAC_OverLoad;
    public static Object voutAC_Shortcircuit;

    // Phases order
    public static Object phaseOrder_RST;
    public static Object phaseOrder_SRT;

    public static Object camatoVoutMode_PinMode;
    public static Object camatoVoutMode_MidPower;
	
    /**********************/
    /* INSTANCIA COMUN */
    protected CmdFactoryHash hashMapFactory;

    /**
     * Cached factory shared by every caller. It is null at start and after remInstance, and null
     * makes the next getInstance() dispatch again. It is returned exactly as stored, and nothing
     * in this class sets it to a non-null value.
     */
    protected static CmdFactory instance = null;

    /**********************/
    public static final byte PRETO_0779 = 0;
    public static final byte PRETO_0743 = 1;
    public static final byte PRETO_ODX600 = 4;
    public static final byte CAMATO_ODS = 2;
    public static final byte CAMATO_ODX = 3;

    /**
     * Firmware buckets returned by strFwVerToByte. FW_10 shares the value 0 with PRETO_0779, so a
     * swapped pair of arguments to getInstance(byte, byte) still compiles and runs.
     */
    public static final byte FW_10 = 0;
    public static final byte FW_20_30 = 1;
    public static final byte FW_OVER_30 = 2;
    public static final byte FW_UNKNOWN = -1;

    /**
     * Protocol used when getInstance() runs before any getInstance(byte, byte) call. It selects
     * the Preto branch.
     */
    private static final byte DEFAULT_PROTOCOL = PRETO_0779;

    /**
     * Changing this alone does not switch factories while instance is non-null, because
     * getInstance() then skips the switch entirely.
     */
    protected static byte protocol = DEFAULT_PROTOCOL;
    /**
     * Holds 0, the same value as FW_10, until getInstance(byte, byte) stores a bucket. This class
     * never reads it, so only subclasses can act on it.
     */
    protected static byte fwVer;

    /**
     * Returns the cached factory and creates one only when the cache is null. It does not create
     * the factory itself. It calls the matching subclass factory's getInstance for its side
     * effects, ignores that call's result, and returns this class's own instance field.
     */
    public static CmdFactory getInstance() throws ClassCastException,
            PktFormatException {
        // With a factory already cached, the protocol field is not consulted, so a later protocol
        // change has no effect through this method.
        if (null == instance) {
            switch (protocol) {
            case PRETO_0779:
            case PRETO_0743:
            case PRETO_ODX600:
                // The returned factory is discarded, so the result below is whatever that call
                // left in the instance field.
                PretoCmdFactory.getInstance();
                break;
            case CAMATO_ODS:
            case CAMATO_ODX:
                CamatoCmdFactory.getInstance();
                break;
            // An unknown code, for example 5, only prints a line to standard output. No exception
            // is thrown, and with the cache still null the method returns null.
            default:
                System.out.println("Non-existent protocol " + protocol + "!");
                break;
            }
        }

        // May be null, either after an unknown protocol or when the dispatched call did not fill
        // the field, so callers should check before use.
        return instance;
    }

    /**
     * Switches to a protocol and firmware bucket and always rebuilds the factory. Both parameters
     * are stored unchecked: a bad protocol byte surfaces only as the printed message and a null
     * result.
     */
    public static CmdFactory getInstance(byte protocol, byte fwVer)
            throws ClassCastException, PktFormatException {
        // Clearing first forces the null check in getInstance() to dispatch again. Without it, the
        // previously cached factory would be returned no matmatter which protocol was just
        // requested.
        remInstance();

        // The class name is needed because the parameters shadow the static fields of the same
        // names.
        CmdFactory.protocol = protocol;
        CmdFactory.fwVer = fwVer;
        return getInstance();
    }

    /**
     * Only empties the cache. The stored protocol and fwVer are left as they are, so a following
     * getInstance() reuses them.
     */
    private static void remInstance() {
        instance = null;
    }

    /**********************/

    public abstract Cmd createCmd(CmdKey key) throws ClassCastException,
            PktFormatException, CmdNotFoundException;

    /**
     * Both overloads, the one without and the one with a payload, are abstract. Each subclass maps
     * a key to a Cmd and declares CmdNotFoundException for keys it cannot build.
     * ClassCastException is unchecked, so listing it only documents that it may occur.
     */
    public abstract Cmd createCmd(CmdKey key, Object payload)
            throws ClassCastException, PktFormatException,
            CmdNotFoundException;

    /**
     * Maps a decimal version string to a bucket: up to 10 gives FW_10, 11 through 30 gives
     * FW_20_30, and anything above gives FW_OVER_30. A null string gives FW_UNKNOWN.
     */
    public static byte strFwVerToByte(String fwVer) {
        byte fw;

        if (null != fwVer) {
            // Integer.valueOf accepts only an optional sign followed by decimal digits. Input such
            // as "2.1", " 20" or "" throws NumberFormatException, which this method does not
            // catch.
            int fwNum = Integer.valueOf(fwVer);

            // Trace: "10" parses to 10 and lands here as FW_10, "25" gives FW_20_30 and "31" gives
            // FW_OVER_30. Negative input such as "-5" also counts as FW_10.
            if (fwNum <= 10) {
                fw = FW_10;
            } else if ((fwNum > 10) && (fwNum <= 30)) {
                fw = FW_20_30;
            } else {
                fw = FW_OVER_30;
            }
        } else {
            // FW_UNKNOWN is -1, outside the 0 to 2 range of the other buckets.
            fw = FW_UNKNOWN;
        }

        return fw;
    }
}
