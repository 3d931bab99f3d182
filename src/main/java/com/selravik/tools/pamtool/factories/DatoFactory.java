/*
 * Builds a table of device data-point templates once and hands out fresh copies of them on
 * request. The private constructor fills hashListDato, mapping each public static DatoKey to a
 * template holding a display name, a unit, a description and the command keys used to read the
 * value and, for configurable kinds, to write it. getInstance creates the single factory lazily.
 * The createDato overloads all lead to the five-argument variant, which looks up the template,
 * widens the numeric bounds to Double and builds a new object of the same kind. Read-only values
 * use DatoMonitor or DatoMonitorEnum; writable ones use the DatoConfigurable kinds for int, long,
 * double, string and enum values.
 */
package com.selravik.tools.pamtool.factories;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoConfigurableDouble;
import com.selravik.tools.pamtool.model.DatoConfigurableEnum;
import com.selravik.tools.pamtool.model.DatoConfigurableInt;
import com.selravik.tools.pamtool.model.DatoConfigurableLong;
import com.selravik.tools.pamtool.model.DatoConfigurableString;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.DatoMonitor;
import com.selravik.tools.pamtool.model.DatoMonitorEnum;
import com.selravik.tools.pamtool.model.EnumPair;
import com.selravik.tools.pamtool.model.Representation;

/**
 * Holds one shared template table; callers reach it through getInstance because the constructor is
 * private.
 */
public class DatoFactory {

	/**
	 * Left null until the first getInstance call. Static fields are initialized in declaration
	 * order, so creating the factory right here would run the constructor before the DatoKey
	 * constants below are assigned, and every put would receive a null key. Deferring creation to
	 * getInstance means all keys exist before the constructor reads them.
	 */
	private static DatoFactory instance = null;

	/**
	 * Builds the factory and its whole template table on the first call, and returns that same
	 * object on every later call, so all callers work from one set of templates.
	 */
	public static DatoFactory getInstance() {
		if (instance == null)
			instance = new DatoFactory();
		return instance;
	}

	/**
	 * Lookup keys for hashListDato; the text passed to each matches its field name. The
	 * constructor registers a template under a key, and createDato needs that same key to find the
	 * template again.
	 */
	public static final DatoKey PretocolVersion = new DatoKey("PretocolVersion");
	public static final DatoKey MaxPacketSize = new DatoKey("MaxPacketSize");
	public static final DatoKey NipaKey = new DatoKey("NipaKey");
	public static final DatoKey PicturePathKey = new DatoKey(
			"PicturePathKey");
	public static final DatoKey PDFdatasheet = new DatoKey(
			"PDFdatasheet");
	public static final DatoKey HWVersionKey = new DatoKey(
			"HWVersionKey");
	public static final DatoKey FWVersionKey = new DatoKey(
			"FWVersionKey");
	public static final DatoKey BldrVersionKey = new DatoKey(
			"BldrVersionKey");
	public static final DatoKey ManufProdNameKey = new DatoKey(
			"ManufProdNameKey");
	public static final DatoKey ClientProdNameKey = new DatoKey(
			"ClientProdNameKey");
	public static final DatoKey SerialNumberKey = new DatoKey(
			"SerialNumberKey");
	public static final DatoKey ManufDateKey = new DatoKey(
			"ManufDateKey");
	public static final DatoKey BootTimeKey = new DatoKey(
			"BootTimeKey");
	public static final DatoKey AppNameKey = new DatoKey(
			"AppNameKey");
	/**
	 * Three temperature keys whose templates share one label, so only the key, or a name passed to
	 * createDato, tells their copies apart.
	 */
	public static final DatoKey Temp001Key = new DatoKey("Temp001Key");
	public static final DatoKey Temp002Key = new DatoKey("Temp002Key");
	public static final DatoKey Temp003Key = new DatoKey("Temp003Key");
	

	/**
	 * From here the key names carry config, mntr and calib prefixes. The template registered in
	 * the constructor decides the actual kind and its commands, not the prefix.
	 */
	public static final DatoKey configPeripMaxTemp001 = new DatoKey("configPeripMaxTemp001");
	public static final DatoKey FanSpeed001SETKey = new DatoKey("FanSpeed001SETKey");
	public static final DatoKey VoutStatus001SETKey = new DatoKey("VoutStatus001SETKey");
	public static final DatoKey MntrOutDcVout001Key = new DatoKey("MntrOutDcVout001Key");
	public static final DatoKey mntrInDcVin001Key = new DatoKey("mntrInDcVin001Key");
	public static final DatoKey configInDcUVLO001 = new DatoKey("configInDcUVLO001");
	public static final DatoKey configInDcUVLOAlrm001 = new DatoKey("configInDcUVLOAlrm001");
	public static final DatoKey configInDcUVS001 = new DatoKey("configInDcUVS001");
	public static final DatoKey configInDcOVLO001 = new DatoKey("configInDcOVLO001");
	public static final DatoKey configInDcOVS001 = new DatoKey("configInDcOVS001");

	public static final DatoKey mntrInDcIin001 = new DatoKey("mntrInDcIin001");
	public static final DatoKey mntrInDcVinRipple001 = new DatoKey("mntrInDcVinRipple001");
	public static final DatoKey configOutAcFinitStart001 = new DatoKey("configOutAcFinitStart001");
	public static final DatoKey configOutAcSoftStartCycles001 = new DatoKey("configOutAcSoftStartCycles001");
	public static final DatoKey configOutAcSoftStopCycles001 = new DatoKey("configOutAcSoftStopCycles001");
	public static final DatoKey configOutAcRampUpCycles001 = new DatoKey("configOutAcRampUpCycles001");
	public static final DatoKey configOutAcRampDownCycles001 = new DatoKey("configOutAcRampDownCycles001");
	public static final DatoKey configOutAcVoutSts001 = new DatoKey("configOutAcVoutSts001");
	public static final DatoKey configOutAcVout001 = new DatoKey("configOutAcVout001");
	public static final DatoKey configOutAcFoutNom001 = new DatoKey("configOutAcFoutNom001");
	public static final DatoKey configOutAcVoutRMS001 = new DatoKey("configOutAcVoutRMS001");
	public static final DatoKey configOutAcIoutMax001 = new DatoKey("configOutAcIoutMax001");
	public static final DatoKey configOutAcIoutAlrm001 = new DatoKey("configOutAcIoutAlrm001");
	public static final DatoKey configOutAcForcedFout001 = new DatoKey("configOutAcForcedFout001");
	public static final DatoKey configOutAcForcedVout001 = new DatoKey("configOutAcForcedVout001");
	public static final DatoKey configOutAcForcedFoutVF001 = new DatoKey("configOutAcForcedFoutVF001");
	public static final DatoKey configOutAcForcedPhaseOutOrder001 = new DatoKey("configOutAcForcedPhaseOutOrder001");
	public static final DatoKey configOutAcMidPwrFreq001 = new DatoKey("configOutAcMidPwrFreq001");
	public static final DatoKey configOutAcVoutInitSts001 = new DatoKey("configOutAcVoutInitSts001");
	public static final DatoKey configOutAcVoutMode001 = new DatoKey("configOutAcVoutMode001");
	public static final DatoKey mntrOutAcVoutSts001 = new DatoKey("mntrOutAcVoutSts001");
	public static final DatoKey mntrOutAcVout001 = new DatoKey("mntrOutAcVout001");
	public static final DatoKey mntrOutAcIout001 = new DatoKey("mntrOutAcIout001");
	public static final DatoKey mntrOutAcPout001 = new DatoKey("mntrOutAcPout001");
	public static final DatoKey mntrOutAcFoutNom001 = new DatoKey("mntrOutAcFoutNom001");
	public static final DatoKey mntrOutAcVoutRMS001 = new DatoKey("mntrOutAcVoutRMS001");
	public static final DatoKey mntrOutAcIoutRMS001 = new DatoKey("mntrOutAcIoutRMS001");
	public static final DatoKey mntrOutAcFout001 = new DatoKey("mntrOutAcFout001");
	public static final DatoKey mntrOutAcVoutSetPoint001 = new DatoKey("mntrOutAcVoutSetPoint001");
	
	public static final DatoKey VoutToggleDelaySETKey = new DatoKey("VoutToggleDelaySETKey");
	public static final DatoKey configPropCfgInAll = new DatoKey("configPropCfgInAll");
	public static final DatoKey configPropSbyEnable = new DatoKey("configPropSbyEnable");
	public static final DatoKey configPropSbyCurrent = new DatoKey("configPropSbyCurrent");
	public static final DatoKey configPropSbyTholdTime = new DatoKey("configPropSbyTholdTime");
	public static final DatoKey configPropSbyWkUpTime = new DatoKey("configPropSbyWkUpTime");
	public static final DatoKey configPropPoiOffDel = new DatoKey("configPropPoiOffDel");
	public static final DatoKey configPropVoutOnDel = new DatoKey("configPropVoutOnDel");
	public static final DatoKey configPropCanSpeed = new DatoKey("configPropCanSpeed");
	public static final DatoKey configPropCanRxAddr = new DatoKey("configPropCanRxAddr");
	public static final DatoKey mntrPropMntrAll = new DatoKey("mntrPropMntrAll");
	public static final DatoKey mntrPropVBus = new DatoKey("mntrPropVBus");
	
	/**
	 * Four numbered sets of battery keys, 001 to 004. Each set covers status, full capacity,
	 * charge level, time to full, time to empty, current and voltage.
	 */
	public static final DatoKey BatStatus001Key = new DatoKey("BatStatus001Key");
	public static final DatoKey BatStatus002Key = new DatoKey("BatStatus002Key");
	public static final DatoKey BatStatus003Key = new DatoKey("BatStatus003Key");
	public static final DatoKey BatStatus004Key = new DatoKey("BatStatus004Key");
	public static final DatoKey BatFullCapacity001Key = new DatoKey("BatFullCapacity001Key");
	public static final DatoKey BatFullCapacity002Key = new DatoKey("BatFullCapacity002Key");
	public static final DatoKey BatFullCapacity003Key = new DatoKey("BatFullCapacity003Key");
	public static final DatoKey BatFullCapacity004Key = new DatoKey("BatFullCapacity004Key");
	public static final DatoKey BatChargelvl001Key = new DatoKey("BatChargelvl001Key");
	public static final DatoKey BatChargelvl002Key = new DatoKey("BatChargelvl002Key");
	public static final DatoKey BatChargelvl003Key = new DatoKey("BatChargelvl003Key");
	public static final DatoKey BatChargelvl004Key = new DatoKey("BatChargelvl004Key");
	public static final DatoKey BatTimeToFull001Key = new DatoKey("BatTimeToFull001Key");
	public static final DatoKey BatTimeToFull002Key = new DatoKey("BatTimeToFull002Key");
	public static final DatoKey BatTimeToFull003Key = new DatoKey("BatTimeToFull003Key");
	public static final DatoKey BatTimeToFull004Key = new DatoKey("BatTimeToFull004Key");
	public static final DatoKey BatTimeToEmpty001Key = new DatoKey("BatTimeToEmpty001Key");
	public static final DatoKey BatTimeToEmpty002Key = new DatoKey("BatTimeToEmpty002Key");
	public static final DatoKey BatTimeToEmpty003Key = new DatoKey("BatTimeToEmpty003Key");
	public static final DatoKey BatTimeToEmpty004Key = new DatoKey("BatTimeToEmpty004Key");
	public static final DatoKey BatCurrent001Key = new DatoKey("BatCurrent001Key");
	public static final DatoKey BatCurrent002Key = new DatoKey("BatCurrent002Key");
	public static final DatoKey BatCurrent003Key = new DatoKey("BatCurrent003Key");
	public static final DatoKey BatCurrent004Key = new DatoKey("BatCurrent004Key");
	public static final DatoKey BatVoltatge001Key = new DatoKey("BatVoltatge001Key");
	public static final DatoKey BatVoltatge002Key = new DatoKey("BatVoltatge002Key");
	public static final DatoKey BatVoltatge003Key = new DatoKey("BatVoltatge003Key");
	public static final DatoKey BatVoltatge004Key = new DatoKey("BatVoltatge004Key");
	/**
	 * Registered at the end of the constructor as a configurable int that is read and written
	 * through PretoCmdFactory commands.
	 */
	public static final DatoKey calibFactSysMode = new DatoKey("calibFactSysMode");

	public static final DatoKey calibFactVinOffset = new DatoKey("calibFactVinOffset");
	public static final DatoKey calibPropVBusGain = new DatoKey("calibPropVBusGain");
	public static final DatoKey calibPropILGain = new DatoKey("calibPropILGain");

	/**
	 * Template table, filled once by the constructor and only read afterwards. The shown methods
	 * never return a stored template; createDato always returns a new object built from one.
	 */
	private DatoHash hashListDato;

	/**
	 * Registers one template per supported key. DatoMonitor and DatoMonitorEnum take name, unit,
	 * description and one read command. The DatoConfigurable kinds take a read command followed by
	 * a write command, and the enum kinds also take their code-to-label pairs.
	 */
	private DatoFactory() {
		hashListDato = new DatoHash();

		// General device and protocol values. Names come from Messages where a lookup key exists;
		// the protocol version and packet size use literal labels.
		hashListDato.put(PretocolVersion, new DatoMonitor("Pretocol Version", "", "", PretoCmdFactory.miscProtVersion));
		hashListDato.put(MaxPacketSize, new DatoMonitor("Max Packet size", "", "", PretoCmdFactory.miscProtMaxPacketSize));
		hashListDato.put(NipaKey, new DatoMonitor(Messages.getString("DatoFactory.Nipa"), "", "", PretoCmdFactory.paramGnrlNIPA));
		// Both templates use the two-argument DatoMonitor constructor with no command key, so
		// createDato later rebuilds them with the same two-argument form.
		hashListDato.put(PicturePathKey, new DatoMonitor(Messages.getString("DatoFactory.PicturePath"), ""));
		hashListDato.put(PDFdatasheet, new DatoMonitor(Messages.getString("DatoFactory.PdfPath"), ""));
		hashListDato.put(HWVersionKey, new DatoMonitor(Messages.getString("DatoFactory.HwVersion"), "", "", PretoCmdFactory.paramGnrlHwVersion));
		hashListDato.put(FWVersionKey, new DatoMonitor(Messages.getString("DatoFactory.FWVersion"), "", "", PretoCmdFactory.paramGnrlFwVersion));
		// Product names can be read and written, so they use DatoConfigurableString with both a
		// get command and a set command.
		hashListDato.put(ManufProdNameKey, new DatoConfigurableString(Messages.getString("DatoFactory.ManufName"), "", "", PretoCmdFactory.paramGnrlManufProdNameGet, PretoCmdFactory.paramGnrlManufProdNameSet));
		hashListDato.put(ClientProdNameKey, new DatoConfigurableString(Messages.getString("DatoFactory.ClientName"), "", "", PretoCmdFactory.paramGnrlClientProdNameGet, PretoCmdFactory.paramGnrlClientProdNameSet));	
		// Boot time is the only value in this general group that has a unit, s.
		hashListDato.put(BootTimeKey, new DatoMonitor(Messages.getString("DatoFactory.BootTime"), "s", "", PretoCmdFactory.paramGnrlBootTime));
		hashListDato.put(AppNameKey, new DatoMonitor(Messages.getString("DatoFactory.AppName"), "", "", PretoCmdFactory.paramGnrlAppName));
		hashListDato.put(BldrVersionKey, new DatoMonitor(Messages.getString("DatoFactory.BootloaderVer"), "", "", PretoCmdFactory.paramGnrlBootVersion));
		
		// Output and input DC voltage, then three temperature readings. All three temperatures use
		// the DatoFactory.Temp label and the unit string K.
		hashListDato.put(MntrOutDcVout001Key, new DatoMonitor("Vo(dc)", "V", "Voltage output", PretoCmdFactory.mntrOutDcVout001));
		hashListDato.put(mntrInDcVin001Key, new DatoMonitor("Vi(dc)", "V", "Voltage input", PretoCmdFactory.mntrInDcVin001));
		hashListDato.put(Temp001Key, new DatoMonitor(Messages.getString("DatoFactory.Temp"), "K", "", PretoCmdFactory.mntrPrpTemp001));
		hashListDato.put(Temp002Key, new DatoMonitor(Messages.getString("DatoFactory.Temp"), "K", "", PretoCmdFactory.mntrPrpTemp002));
		hashListDato.put(Temp003Key, new DatoMonitor(Messages.getString("DatoFactory.Temp"), "K", "", PretoCmdFactory.mntrPrpTemp003));
		// Each battery status template maps raw codes 0 to 3 to DISCONNECTED, CHARGING,
		// DISCHARGING and CALIBRATING. The four templates differ only in label key and read
		// command, and each builds its own EnumPair array.
		hashListDato.put(BatStatus001Key, new DatoMonitorEnum(
				Messages.getString("DatoFactory.BatteryState1"), "", "Battery status", PretoCmdFactory.mntrBatStatus001,
				new EnumPair[] { new EnumPair(Integer.valueOf(0), "DISCONNECTED"),
								new EnumPair(Integer.valueOf(1), "CHARGING"),
								new EnumPair(Integer.valueOf(2), "DISCHARGING"),
								new EnumPair(Integer.valueOf(3), "CALIBRATING")
							}));
		hashListDato.put(BatStatus002Key, new DatoMonitorEnum(
				Messages.getString("DatoFactory.BatteryState2"), "", "Battery status", PretoCmdFactory.mntrBatStatus002,
				new EnumPair[] { new EnumPair(Integer.valueOf(0), "DISCONNECTED"),
								new EnumPair(Integer.valueOf(1), "CHARGING"),
								new EnumPair(Integer.valueOf(2), "DISCHARGING"),
								new EnumPair(Integer.valueOf(3), "CALIBRATING")
							}));
		hashListDato.put(BatStatus003Key, new DatoMonitorEnum(
				Messages.getString("DatoFactory.BatteryState3"), "", "Battery status", PretoCmdFactory.mntrBatStatus003,
				new EnumPair[] { new EnumPair(Integer.valueOf(0), "DISCONNECTED"),
								new EnumPair(Integer.valueOf(1), "CHARGING"),
								new EnumPair(Integer.valueOf(2), "DISCHARGING"),
								new EnumPair(Integer.valueOf(3), "CALIBRATING")
							}));
		hashListDato.put(BatStatus004Key, new DatoMonitorEnum(
				Messages.getString("DatoFactory.BatteryState4"), "", "Battery status", PretoCmdFactory.mntrBatStatus004,
				new EnumPair[] { new EnumPair(Integer.valueOf(0), "DISCONNECTED"),
								new EnumPair(Integer.valueOf(1), "CHARGING"),
								new EnumPair(Integer.valueOf(2), "DISCHARGING"),
								new EnumPair(Integer.valueOf(3), "CALIBRATING")
								}));
		// Numeric battery readings, four per quantity, each tied to the read command with the
		// matching index.
		hashListDato.put(BatFullCapacity001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCapacity1"), "mAh", "Battery capacity", PretoCmdFactory.mntrBatFullCap001));
		hashListDato.put(BatFullCapacity002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCapacity2"), "mAh", "Battery capacity", PretoCmdFactory.mntrBatFullCap002));
		hashListDato.put(BatFullCapacity003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCapacity3"), "mAh", "Battery capacity", PretoCmdFactory.mntrBatFullCap003));
		hashListDato.put(BatFullCapacity004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCapacity4"), "mAh", "Battery capacity", PretoCmdFactory.mntrBatFullCap004));
		hashListDato.put(BatChargelvl001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCharge1"), "%" , "Battery charge level", PretoCmdFactory.mntrBatChargeLvl001));
		hashListDato.put(BatChargelvl002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCharge2"), "%" , "Battery charge level", PretoCmdFactory.mntrBatChargeLvl002));
		hashListDato.put(BatChargelvl003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCharge3"), "%" , "Battery charge level", PretoCmdFactory.mntrBatChargeLvl003));
		hashListDato.put(BatChargelvl004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCharge4"), "%" , "Battery charge level", PretoCmdFactory.mntrBatChargeLvl004));
		hashListDato.put(BatCurrent001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCurr1"), "A" , "Battery current level", PretoCmdFactory.mntrBatCurrent001));
		hashListDato.put(BatCurrent002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCurr2"), "A" , "Battery current level", PretoCmdFactory.mntrBatCurrent002));
		hashListDato.put(BatCurrent003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCurr3"), "A" , "Battery current level", PretoCmdFactory.mntrBatCurrent003));
		hashListDato.put(BatCurrent004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryCurr4"), "A" , "Battery current level", PretoCmdFactory.mntrBatCurrent004));
		hashListDato.put(BatVoltatge001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryVolt1"), "V" , "Battery voltage", PretoCmdFactory.mntrBatVoltatge001));
		hashListDato.put(BatVoltatge002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryVolt2"), "V" , "Battery voltage", PretoCmdFactory.mntrBatVoltatge002));
		hashListDato.put(BatVoltatge003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryVolt3"), "V" , "Battery voltage", PretoCmdFactory.mntrBatVoltatge003));
		hashListDato.put(BatVoltatge004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryVolt4"), "V" , "Battery voltage", PretoCmdFactory.mntrBatVoltatge004));
		hashListDato.put(BatTimeToFull001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToFull1"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToFull001));
		hashListDato.put(BatTimeToFull002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToFull2"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToFull002));
		hashListDato.put(BatTimeToFull003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToFull3"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToFull003));
		hashListDato.put(BatTimeToFull004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToFull4"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToFull004));
		hashListDato.put(BatTimeToEmpty001Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToEmpty1"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToEmpty001));
		hashListDato.put(BatTimeToEmpty002Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToEmpty2"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToEmpty002));
		hashListDato.put(BatTimeToEmpty003Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToEmpty3"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToEmpty003));
		hashListDato.put(BatTimeToEmpty004Key, new DatoMonitor(Messages.getString("DatoFactory.BatteryTimeToEmpty4"), "min", "Battery time to deplete", PretoCmdFactory.mntrBatTimeToEmpty004));

			
		// Fan speed and DC Vout status take their commands from PretoCmdFactory. The entries after
		// them, up to the calibration gains, use CmdFactory.
		hashListDato.put(FanSpeed001SETKey, new DatoConfigurableInt(Messages.getString("DatoFactory.FanSpeed1"), "%", "Fan speed", PretoCmdFactory.configPrphFanSpeedGet001, PretoCmdFactory.configPrphFanSpeedSet001));
		// The pairs map the CmdFactory vout_on and vout_off codes to the labels ON and OFF.
		hashListDato.put(VoutStatus001SETKey, new DatoConfigurableEnum(Messages.getString("DatoFactory.VoutStatus"), "", "Voltage output status", PretoCmdFactory.configOutDcVoutStatusGet001, PretoCmdFactory.configOutDcVoutStatusSet001,new EnumPair[] {
				new EnumPair(CmdFactory.vout_on, "ON"),
				new EnumPair(CmdFactory.vout_off, "OFF")
		}));
		
		// A null first command key gives a template with a write command but no read command, and
		// createDato passes that null on to the copy. UVLO, UVLO alarm and UVS are set-only, while
		// OVLO and OVS below have both commands.
		hashListDato.put(configInDcUVLO001, new DatoConfigurableDouble("UVLO(dc)","V","",null,CmdFactory.configInDcUVLOSet001));
		hashListDato.put(configInDcUVLOAlrm001, new DatoConfigurableDouble("UVLOAlrm(dc)","V","",null,CmdFactory.configInDcUVLOAlrmSet001));
		hashListDato.put(configInDcUVS001, new DatoConfigurableDouble("UVS(dc)","V","",null,CmdFactory.configInDcUVSSet001));
		hashListDato.put(configInDcOVLO001, new DatoConfigurableDouble("OVLO(dc)","V","",CmdFactory.configInDcOVLOGet001,CmdFactory.configInDcOVLOSet001));
		hashListDato.put(configInDcOVS001, new DatoConfigurableDouble("OVS(dc)","V","",CmdFactory.configInDcOVSGet001,CmdFactory.configInDcOVSSet001));
		// Set-only AC output status using the voutAC_on and voutAC_off codes. The same two codes
		// back VoutInitSts, and they reappear, with two more codes, in the monitored AC status.
		hashListDato.put(configOutAcVoutSts001, new DatoConfigurableEnum("VoutSts(ac)","","",null,CmdFactory.configOutAcVoutStsSet001,new EnumPair[] {
				new EnumPair(CmdFactory.voutAC_on, "ON"),
				new EnumPair(CmdFactory.voutAC_off, "OFF")
		}));
		// Vout(ac) has both read and write commands. The AC frequencies, currents, cycle counts
		// and enums that follow, through VoutMode, are all set-only.
		hashListDato.put(configOutAcVout001, new DatoConfigurableDouble("Vout(ac)","V","",CmdFactory.configOutAcVoutGet001,CmdFactory.configOutAcVoutSet001));
		hashListDato.put(configOutAcFoutNom001, new DatoConfigurableDouble("FoutNom","Hz","",null,CmdFactory.configOutAcFoutNomSet001));
		hashListDato.put(configOutAcVoutRMS001, new DatoConfigurableDouble("VoutRMS(ac)","V","",null,CmdFactory.configOutAcVoutRMSSet001));
		hashListDato.put(configOutAcIoutMax001, new DatoConfigurableDouble("IoutMax(ac)","A","",null,CmdFactory.configOutAcIoutMaxSet001));
		hashListDato.put(configOutAcIoutAlrm001, new DatoConfigurableDouble("IoutAlrm(ac)","A","",null,CmdFactory.configOutAcIoutAlrmSet001));
		hashListDato.put(configOutAcFinitStart001, new DatoConfigurableDouble("FinitStart","Hz","",null,CmdFactory.configOutAcFinStartSet001));
		// Cycle counts are ints with an empty unit, so createDato narrows their bounds with
		// intValue.
		hashListDato.put(configOutAcSoftStartCycles001, new DatoConfigurableInt("SoftStartCycles","","",null,CmdFactory.configOutAcSoftStartCyclesSet001));
		hashListDato.put(configOutAcSoftStopCycles001, new DatoConfigurableInt("SoftStopCycles","","",null,CmdFactory.configOutAcSoftStopCyclesSet001));
		hashListDato.put(configOutAcRampUpCycles001, new DatoConfigurableInt("RampUpCycles","","",null,CmdFactory.configOutAcRampUpCyclesSet001));
		hashListDato.put(configOutAcRampDownCycles001, new DatoConfigurableInt("RampDownCycles","","",null,CmdFactory.configOutAcRampDownCyclesSet001));
		hashListDato.put(configOutAcForcedFout001, new DatoConfigurableDouble("ForcedFout","Hz","",null,CmdFactory.configPropForcedFoutSet001));
		hashListDato.put(configOutAcForcedVout001, new DatoConfigurableDouble("ForcedVout(ac)","V","",null,CmdFactory.configPropForcedVoutSet001));
		hashListDato.put(configOutAcForcedFoutVF001, new DatoConfigurableDouble("ForcedFoutVF","Hz","",null,CmdFactory.configPropForcedFoutVFSet001));
		// Two-value enums for phase order and voltage mode, each mapping a CmdFactory code to its
		// label.
		hashListDato.put(configOutAcForcedPhaseOutOrder001, new DatoConfigurableEnum("ForcedPhaseOutOrder","","",null,CmdFactory.configPropForcedPhaseOutOrderSet001,new EnumPair[] {
				new EnumPair(CmdFactory.phaseOrder_RST, "RST"),
				new EnumPair(CmdFactory.phaseOrder_SRT, "SRT")
		}));
		hashListDato.put(configOutAcMidPwrFreq001, new DatoConfigurableDouble("MidPwrFreq","Hz","",null,CmdFactory.configPropMidPwrFreqSet001));
		hashListDato.put(configOutAcVoutInitSts001, new DatoConfigurableEnum("VoutInitSts","","",null,CmdFactory.configOutAcVoutInitStsSet001,new EnumPair[] {
				new EnumPair(CmdFactory.voutAC_on, "ON"),
				new EnumPair(CmdFactory.voutAC_off, "OFF")
		}));
		hashListDato.put(configOutAcVoutMode001, new DatoConfigurableEnum("VoutMode","","",null,CmdFactory.configPropVoutModeSet001,new EnumPair[] {
				new EnumPair(CmdFactory.camatoVoutMode_MidPower, "MidPower"),
				new EnumPair(CmdFactory.camatoVoutMode_PinMode, "PinMode")
		}));
		// Temperature limit in the unit string K, with both read and write commands.
		hashListDato.put(configPeripMaxTemp001, new DatoConfigurableDouble("MaxTemp","K","",CmdFactory.configPrphMaxTempGet001,CmdFactory.configPrphMaxTempSet001));
		// Standby settings, all readable and writable: an ON/OFF enum, a current in A and two
		// times in s stored as ints.
		hashListDato.put(configPropSbyEnable, new DatoConfigurableEnum("SbyEnable","","",CmdFactory.configPropSbyEnableGet,CmdFactory.configPropSbyEnableSet,new EnumPair[] {
				new EnumPair(CmdFactory.sb_on, "ON"),
				new EnumPair(CmdFactory.sb_off, "OFF")
		}));
		hashListDato.put(configPropSbyCurrent, new DatoConfigurableDouble("SbyCurrent","A","",CmdFactory.configPropSbyCurrentGet,CmdFactory.configPropSbyCurrentSet));
		hashListDato.put(configPropSbyTholdTime, new DatoConfigurableInt("SbyTholdTime","s","",CmdFactory.configPropSbyTholdTimeGet,CmdFactory.configPropSbyTholdTimeSet));
		hashListDato.put(configPropSbyWkUpTime, new DatoConfigurableInt("SbyWkupTime","s","",CmdFactory.configPropSbyWkupTimeGet,CmdFactory.configPropSbyWkupTimeSet));
		// Two delay times in sec, stored as doubles, unlike the int standby times above.
		hashListDato.put(configPropPoiOffDel, new DatoConfigurableDouble("POI_OFF_del_time","sec","",CmdFactory.configPropPoiOffDelGet,CmdFactory.configPropPoiOffDelSet));
		hashListDato.put(configPropVoutOnDel, new DatoConfigurableDouble("Vout_ON_del_time","sec","",CmdFactory.configPropVoutOnDelGet,CmdFactory.configPropVoutOnDelSet));
		// CAN speed is chosen from nine fixed codes. Each label is only the number, with Kbps held
		// once as the unit.
		hashListDato.put(configPropCanSpeed, new DatoConfigurableEnum("Baud rate speed","Kbps","",CmdFactory.configPropCfgCanSpeedGet,CmdFactory.configPropCfgCanSpeedSet,
				new EnumPair[] {
				new EnumPair(CmdFactory.Kbps_10, "10"),
				new EnumPair(CmdFactory.Kbps_20, "20"),
				new EnumPair(CmdFactory.Kbps_50, "50"),
				new EnumPair(CmdFactory.Kbps_100, "100"),
				new EnumPair(CmdFactory.Kbps_125, "125"),
				new EnumPair(CmdFactory.Kbps_250, "250"),
				new EnumPair(CmdFactory.Kbps_500, "500"),
				new EnumPair(CmdFactory.Kbps_800, "800"),
				new EnumPair(CmdFactory.Kbps_1000, "1000")
		}));
		// The CAN receive address is a long. It is the only template in the constructor given
		// Representation.HEXA.
		hashListDato.put(configPropCanRxAddr, new DatoConfigurableLong("RX address","","",CmdFactory.configPropCfgCanRxAddrGet,CmdFactory.configPropCfgCanRxAddrSet,Representation.HEXA));
		// Read-only DC input and AC output readings. All are DatoMonitor except the AC output
		// status, which is a DatoMonitorEnum.
		hashListDato.put(mntrInDcIin001, new DatoMonitor("Iin(dc)","A","",CmdFactory.mntrInDcIin001));
		hashListDato.put(mntrInDcVinRipple001, new DatoMonitor("VinRipple(dc)","V","",CmdFactory.mntrInDcVinRipple001));
		// The monitored AC status adds overload and short-circuit codes to the ON/OFF pair used by
		// the settings, giving four labels.
		hashListDato.put(mntrOutAcVoutSts001, new DatoMonitorEnum("VoutSts(ac)","V","",CmdFactory.mntrOutAcVoutSts001,new EnumPair[] {
				new EnumPair(CmdFactory.voutAC_on, "ON"),
				new EnumPair(CmdFactory.voutAC_off, "OFF"),
				new EnumPair(CmdFactory.voutAC_OverLoad, "Overload"),
				new EnumPair(CmdFactory.voutAC_Shortcircuit, "Overload or shortcircuit")
		}));
		hashListDato.put(mntrOutAcVout001, new DatoMonitor("Vout(ac)","V","",CmdFactory.mntrOutAcVout001));
		hashListDato.put(mntrOutAcIout001, new DatoMonitor("Iout(ac)","A","",CmdFactory.mntrOutAcIout001));
		hashListDato.put(mntrOutAcPout001, new DatoMonitor("Pout(ac)","W","",CmdFactory.mntrOutAcPout001));
		hashListDato.put(mntrOutAcFoutNom001, new DatoMonitor("FoutNom(ac)","Hz","",CmdFactory.mntrOutAcFoutNom001));
		hashListDato.put(mntrOutAcVoutRMS001, new DatoMonitor("VoutRMS(ac)","V","",CmdFactory.mntrOutAcVoutRMS001));
		hashListDato.put(mntrOutAcIoutRMS001, new DatoMonitor("IoutRMS(ac)","A","",CmdFactory.mntrOutAcIoutRMS001));
		hashListDato.put(mntrOutAcFout001, new DatoMonitor("CurrentFout(ac)","Hz","",CmdFactory.mntrOutAcFout001));
		hashListDato.put(mntrOutAcVoutSetPoint001, new DatoMonitor("VoutSetPoint(ac)","V","",CmdFactory.mntrOutAcVoutSetPoint001));
		hashListDato.put(mntrPropVBus, new DatoMonitor("VBus","V","",CmdFactory.mntrPropVBus));
		// Calibration values, readable and writable as doubles; the two gains have no unit.
		hashListDato.put(calibFactVinOffset, new DatoConfigurableDouble("VinOffset(dc)","V","",CmdFactory.calibFactryVinOffsetGet,CmdFactory.calibFactryVinOffsetSet));
		hashListDato.put(calibPropVBusGain, new DatoConfigurableDouble("VBusGain","","",CmdFactory.calibPropVBusGainGet,CmdFactory.calibPropVBusGainSet));
		hashListDato.put(calibPropILGain, new DatoConfigurableDouble("ILGain","","",CmdFactory.calibPropILGainGet,CmdFactory.calibPropILGainSet));

		// Serial number is a long, manufacture date is a string whose unit field holds the format
		// text YYYYWWxxxx, and system mode is an int. All three use PretoCmdFactory commands.
		hashListDato.put(SerialNumberKey, new DatoConfigurableLong(Messages.getString("DatoFactory.SerialNumber"), "", "", PretoCmdFactory.paramGnrlSerialNumGet, PretoCmdFactory.paramGnrlSerialNumSet));
		hashListDato.put(ManufDateKey, new DatoConfigurableString(Messages.getString("DatoFactory.ManufDate"), "YYYYWWxxxx", "", PretoCmdFactory.paramGnrlManufDateGet, PretoCmdFactory.paramGnrlManufDateSet));
		hashListDato.put(calibFactSysMode, new DatoConfigurableInt(Messages.getString("DatoFactory.SystemMode"), "", "", PretoCmdFactory.calibFactrySystemModeGet, PretoCmdFactory.calibFactrySystemModeSet));

	}

	/**
	 * Copies the template for key with no name override and zero bounds. Configurable numeric and
	 * string kinds get min, default and max of 0; monitor and enum kinds ignore the bounds.
	 */
	protected Dato createDato(DatoKey key) {
		return createDato(key, null, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	}

	/**
	 * Copies the template with zero bounds, then replaces its command key with cmdKey through the
	 * variant that calls setCommandKey.
	 */
	protected Dato createDato(DatoKey key, CmdKey cmdKey) {
		return createDato(key, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), cmdKey);
	}

	/**
	 * Copies the template with zero bounds and renames the copy when name is non-null, for example
	 * to tell apart the three temperature templates that share one label.
	 */
	protected Dato createDato(DatoKey key, String name) {
		return createDato(key, name, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
	}

	/**
	 * Builds a zero-bounds copy under name, then sets its value and unit from the given strings.
	 * The key must have a template that createDato can copy; otherwise d is null and the setValue
	 * call throws NullPointerException.
	 */
	protected Dato createDato(DatoKey key, String name, String value, String units) {
		Dato d;

		d = createDato(key, name, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

		// setValue and setUnit act on the new copy, not on the template stored in hashListDato.
		d.setValue(value);
		d.setUnit(units);

		return d;
	}

	/**
	 * Copies the template with the given bounds and keeps the template's name.
	 */
	protected Dato createDato(DatoKey key, Object min, Object def, Object max) {
		return createDato(key, null, min, def, max);
	}

	/**
	 * Same as the bounds-only variant, but setCommandKey then replaces the read command copied
	 * from the template. The override runs on the copy after it is built, so the stored template
	 * keeps its own command key.
	 */
	protected Dato createDato(DatoKey key, Object min, Object def, Object max, CmdKey cmdKey) {
		Dato d;

		d = createDato(key, null, min, def, max);

		d.setCommandKey(cmdKey);

		return d;
	}

	/**
	 * The copy routine every other overload reaches. It reads the template for key and widens
	 * Integer and Long bounds to Double. It then tests the template's kind in a fixed order and
	 * calls the matching constructor with the template's name, units, description and command
	 * keys, plus bounds converted to that kind's number type. Monitor and enum kinds ignore the
	 * bounds. If no branch matches, it prints an error to standard error and returns null.
	 */
	protected Dato createDato(DatoKey key, String name, Object min, Object def, Object max) {
		Dato ret = null, origin = hashListDato.get(key);

		// Integer and Long bounds become Double so each branch below needs only one cast; a Double
		// passes through untouched. For example, Integer 100 becomes 100.0 and Long 7 becomes 7.0.
		// Any other type, such as Float, stays as it is, and the Double casts in the configurable
		// number and string branches then throw ClassCastException.
		if (min instanceof Integer) {
			min = Double.valueOf(((Integer) min).intValue());
		} else if (min instanceof Long) {
			min = Double.valueOf(((Long) min).longValue());
		}

		// Same widening for the default. A null default stays null, which only the double branch
		// accepts.
		if (def instanceof Integer) {
			def = Double.valueOf(((Integer) def).intValue());
		} else if (def instanceof Long) {
			def = Double.valueOf(((Long) def).longValue());
		}

		// Same widening for the upper bound. Like min, it must be non-null for every configurable
		// number and string kind.
		if (max instanceof Integer) {
			max = Double.valueOf(((Integer) max).intValue());
		} else if (max instanceof Long) {
			max = Double.valueOf(((Long) max).longValue());
		}

		// The enum monitor test comes before the plain monitor test, and the first match wins. An
		// enum monitor template is therefore rebuilt with the pairs from getEnumPairArray.
		if (origin instanceof DatoMonitorEnum) {
			DatoMonitorEnum d = (DatoMonitorEnum) origin;

			ret = new DatoMonitorEnum(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), d.getEnumPairArray());
		} else if (origin instanceof DatoMonitor) {
			// A template built without a command key is rebuilt with the two-argument constructor,
			// so only its name and units carry over. Otherwise the description and read command
			// are passed too.
			if (origin.getCommandKey() == null)
				ret = new DatoMonitor(origin.getName(), origin.getUnits());
			else
				ret = new DatoMonitor(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey());
		} else if (origin instanceof DatoConfigurableInt) {
			// Bounds are narrowed with intValue, which truncates toward zero: min 0.9 becomes 0
			// and max 99.7 becomes 99. min, def and max must all be non-null here, because each is
			// unboxed.
			ret = new DatoConfigurableInt(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), ((DatoConfigurable) origin).getSetCommandKey(),
					((Double) min).intValue(),((Double) def).intValue(),((Double) max).intValue());
		} else if (origin instanceof DatoConfigurableLong) {
			// Long bounds arrive as Double and are narrowed back with longValue; min, def and max
			// must be non-null.
			ret = new DatoConfigurableLong(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), ((DatoConfigurable) origin).getSetCommandKey(),
					((Double) min).longValue(),((Double) def).longValue(),((Double) max).longValue());
		} else if (origin instanceof DatoConfigurableDouble) {
			// Only this branch allows a null def: the ternary passes null through instead of
			// unboxing it. min and max are still unboxed and must be non-null.
			ret = new DatoConfigurableDouble(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), ((DatoConfigurable) origin).getSetCommandKey(),
					((Double) min).doubleValue(),def != null ? Double.valueOf(((Double) def).doubleValue()) : def,((Double) max).doubleValue());
		} else if (origin instanceof DatoConfigurableString) {
			// String templates also take int bounds, narrowed with intValue the same way as the
			// int branch.
			ret = new DatoConfigurableString(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), ((DatoConfigurable) origin).getSetCommandKey(),
					((Double) min).intValue(),((Double) def).intValue(),((Double) max).intValue());
		} else if (origin instanceof DatoConfigurableEnum) {
			// Enum settings ignore min, def and max and take the template's code-to-label pairs
			// from getEnumPairArray.
			ret = new DatoConfigurableEnum(origin.getName(), origin.getUnits(), origin.getDescription(), origin.getCommandKey(), ((DatoConfigurable) origin).getSetCommandKey(),
					((DatoConfigurableEnum) origin).getEnumPairArray());
		}

		// ret is still null when the lookup gave null or a template of a kind none of the branches
		// names. The message is printed and null goes back to the caller.
		if (ret == null) {
			System.err.println(Messages.getString("DatoFactory.DatoNullError"));
		} else {
			// A null name keeps the template's label; a non-null name replaces it on the copy
			// after construction.
			if (name != null)
				ret.setName(name);
		}

		// Returns the new copy or null. The overloads that call setValue, setUnit or setCommandKey
		// on this result need it to be non-null.
		return ret;
	}
}
