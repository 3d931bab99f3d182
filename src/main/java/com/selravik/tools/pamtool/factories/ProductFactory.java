/*
 * Builds a table of reference Product objects keyed by ProductKey constants, and hands out new
 * Product instances for a nipa string and firmware byte by looking that table up. The private
 * constructor fills the table. Three builders assemble the fixed 0779, 0743 and ODX6000 products.
 * createProductCamato instead derives a ProductInfo from the nipa (type plus nominal input
 * voltage, output voltage and output current). It passes that ProductInfo down a chain of builders
 * that add datos to one shared DatoHash and key lists, scaling limits from those nominals.
 * getInstance must run before createProduct, which only reads what construction stored;
 * updateMinDefMaxDatos adjusts limits on an existing product.
 */
package com.selravik.tools.pamtool.factories;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoConfigurableDouble;
import com.selravik.tools.pamtool.model.DatoConfigurableEnum;
import com.selravik.tools.pamtool.model.DatoConfigurableInt;
import com.selravik.tools.pamtool.model.DatoConfigurableLong;
import com.selravik.tools.pamtool.model.DatoConfigurableString;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.DatoMonitorEnum;
import com.selravik.tools.pamtool.model.EnumPair;
import com.selravik.tools.pamtool.model.PAMException;
import com.selravik.tools.pamtool.model.Product;
import com.selravik.tools.pamtool.model.ProductParams;
import com.selravik.tools.pamtool.model.Timeouts;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class ProductFactory factory of products.
 */
public class ProductFactory {

	/** The product hash. */
	private HashMap<ProductKey, Product> productHash = new HashMap<>(50,1);

	/** The instance. */
	private static ProductFactory instance = null;

	/** The Constant Blackned Product key. */
	public static final ProductKey blackned_0779   = new ProductKey("0779", "Personal");
	
	/** The Constant Canbus Product key. */
	public static final ProductKey canbus_0743   = new ProductKey("0743", "");
	
	/** The Constant ODX6000 7503 key. */
	public static final ProductKey ODX6000_7503   = new ProductKey("7503", "");
	
	/** The Constant ODX6000 7505 key. */
	public static final ProductKey ODX6000_7505   = new ProductKey("7505", "");
	
	/** The Constant ODX6000 7506 key. */
	public static final ProductKey ODX6000_7506   = new ProductKey("7506", "");
	
	/** The Constant ODX6000 7507 key. */
	public static final ProductKey ODX6000_7507   = new ProductKey("7507", "");
	
	/** The Constant ODS15_7111 key. */
	public static final ProductKey camatoODS15_7111   = new ProductKey("7111", "ODS-1500");
	
	/** The Constant ODS15_7113 key. */
	public static final ProductKey camatoODS15_7113   = new ProductKey("7113", "ODS-1500");
	
	/** The Constant ODS15_7114 key. */
	public static final ProductKey camatoODS15_7114   = new ProductKey("7114", "ODS-1500");
	
	/** The Constant ODS15_7115 key. */
	public static final ProductKey camatoODS15_7115   = new ProductKey("7115", "ODS-1500");
	
	/** The Constant ODS15_7116 key. */
	public static final ProductKey camatoODS15_7116   = new ProductKey("7116", "ODS-1500");
	
	/** The Constant ODS15_7117 key. */
	public static final ProductKey camatoODS15_7117   = new ProductKey("7117", "ODS-1500");
	
	/** The Constant ODS15_7121 key. */
	public static final ProductKey camatoODS15_7121   = new ProductKey("7121", "ODS-1500");
	
	/** The Constant ODS15_7123 key. */
	public static final ProductKey camatoODS15_7123   = new ProductKey("7123", "ODS-1500");
	
	/** The Constant ODS15_7124 key. */
	public static final ProductKey camatoODS15_7124   = new ProductKey("7124", "ODS-1500");
	
	/** The Constant ODS15_7125 key. */
	public static final ProductKey camatoODS15_7125   = new ProductKey("7125", "ODS-1500");
	
	/** The Constant ODS15_7126 key. */
	public static final ProductKey camatoODS15_7126   = new ProductKey("7126", "ODS-1500");
	
	/** The Constant ODS15_7127 key. */
	public static final ProductKey camatoODS15_7127   = new ProductKey("7127", "ODS-1500");
	
	/** The Constant ODS30_7153 key. */
	public static final ProductKey camatoODS30_7153   = new ProductKey("7153", "ODS-3000");
	
	/** The Constant ODS30_7154 key. */
	public static final ProductKey camatoODS30_7154   = new ProductKey("7154", "ODS-3000");
	
	/** The Constant ODS30_7155 key. */
	public static final ProductKey camatoODS30_7155   = new ProductKey("7155", "ODS-3000");
	
	/** The Constant ODS30_7156 key. */
	public static final ProductKey camatoODS30_7156   = new ProductKey("7156", "ODS-3000");
	
	/** The Constant ODS30_7157 key. */
	public static final ProductKey camatoODS30_7157   = new ProductKey("7157", "ODS-3000");
	
	/** The Constant ODS30_7163 key. */
	public static final ProductKey camatoODS30_7163   = new ProductKey("7163", "ODS-3000");
	
	/** The Constant ODS30_7164 key. */
	public static final ProductKey camatoODS30_7164   = new ProductKey("7164", "ODS-3000");
	
	/** The Constant ODS30_7165 key. */
	public static final ProductKey camatoODS30_7165   = new ProductKey("7165", "ODS-3000");
	
	/** The Constant ODS30_7167 key. */
	public static final ProductKey camatoODS30_7167   = new ProductKey("7167", "ODS-3000");
	
	/** The Constant ODX13_0726 key. */
	public static final ProductKey camatoODX13_0726   = new ProductKey("0726", "ODX-1300");
	
	/** The Constant ODX13_0762 key. */
	public static final ProductKey camatoODX13_0762   = new ProductKey("0762", "ODX-1300");
	
	/** The Constant ODX13_0775 key. */
	public static final ProductKey camatoODX13_0775   = new ProductKey("0775", "ODX-1300");
	
	/** The Constant ODX13_0776 key. */
	public static final ProductKey camatoODX13_0776   = new ProductKey("0776", "ODX-1300");
	
	/** The Constant ODX13_0774 key. */
	public static final ProductKey camatoODX13_0774   = new ProductKey("0774", "ODX-1300");
	
	/** The Constant 0788 key. */
	public static final ProductKey camato_0788   = new ProductKey("0788", "3 Phase Inverter 0778");
	
	/** The Constant 0795 key. */
	public static final ProductKey camato_0795   = new ProductKey("0795", "");
	
	/** The Constant ODX30_7403_FWU30 key. */
	public static final ProductKey camatoODX30_7403_FWU30   = new ProductKey("7403", "ODX-3000");
	
	/** The Constant ODX30_7403_FWO30 key. */
	public static final ProductKey camatoODX30_7403_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX30_7404_FWU30 key. */
	public static final ProductKey camatoODX30_7404_FWU30   = new ProductKey("7404", "ODX-3000");
	
	/** The Constant ODX30_7404_FWO30 key. */
	public static final ProductKey camatoODX30_7404_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX30_7405_FWU30 key. */
	public static final ProductKey camatoODX30_7405_FWU30   = new ProductKey("7405", "ODX-3000");
	
	/** The Constant ODX30_7405_FWO30 key. */
	public static final ProductKey camatoODX30_7405_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX30_7406_FWU30 key. */
	public static final ProductKey camatoODX30_7406_FWU30   = new ProductKey("7406", "ODX-3000");
	
	/** The Constant ODX30_7406_FWO30 key. */
	public static final ProductKey camatoODX30_7406_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX30_7407_FWU30 key. */
	public static final ProductKey camatoODX30_7407_FWU30   = new ProductKey("7407", "ODX-3000");
	
	/** The Constant ODX30_7407_FWO30 key. */
	public static final ProductKey camatoODX30_7407_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX30_7413_FWU30 key. */
	public static final ProductKey camatoODX30_7413_FWU30   = new ProductKey("7413", "ODX-3000");
	
	/** The Constant ODX30_7413_FWO30 key. */
	public static final ProductKey camatoODX30_7413_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX45_7425_FWU30 key. */
	public static final ProductKey camatoODX45_7425_FWU30   = new ProductKey("7425", "ODX-4500");
	
	/** The Constant ODX45_7425_FWO30 key. */
	public static final ProductKey camatoODX45_7425_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX45_7426_FWU30 key. */
	public static final ProductKey camatoODX45_7426_FWU30   = new ProductKey("7426", "ODX-4500");
	
	/** The Constant ODX45_7426_FWO30 key. */
	public static final ProductKey camatoODX45_7426_FWO30   = new ProductKey("", "");
	
	/** The Constant ODX45_7427_FWU30 key. */
	public static final ProductKey camatoODX45_7427_FWU30   = new ProductKey("7427", "ODX-4500");
	
	/** The Constant ODX45_7427_FWO30 key. */
	public static final ProductKey camatoODX45_7427_FWO30   = new ProductKey("", "");
	
	/**
	 * Product type.
	 */
	enum ProductType{
		/**
		 * genProductInfo maps each numeric nipa onto one of these constants. The constructor sends
		 * only CAMATO_ nipas through createProductCamato; the PRETO_ products come from their own
		 * builders, which take no ProductInfo.
		 */
		PRETO_BLACKNED,
		PRETO_CANBUS,
		PRETO_ODX6000,
		CAMATO_ODS1500,
		CAMATO_ODS3000,
		CAMATO_ODX1300,
		/**
		 * CAMATO_0778 is the type genProductInfo assigns to nipa 788, so its builder is
		 * createProduct0788 and getCamatoAppName gives it the label '3 Phase Inverter 0778'.
		 */
		CAMATO_0778,
		CAMATO_0795,
		CAMATO_ODX3000,
		CAMATO_ODX4500,
		/**
		 * Assigned by genProductInfo to any nipa outside its listed values. createProductCamato
		 * then matches no case, leaves the product null and throws ProductNotFoundException, and
		 * getVinNomByNipa prints an unknown device type message and returns -1.
		 */
		PROD_TYPE_UNKNOWN		
	}	
		
	/**
	 * Gets the singleton instance.
	 *
	 * @return the single instance of ProductFactory
	 */
	public static ProductFactory getInstance() throws ProductNotFoundException{
		// Builds the single factory lazily on the first call. Construction builds every reference
		// product, so a ProductNotFoundException from any builder propagates out of here and
		// leaves instance null, and the next call retries the whole construction.
		if (instance == null)
			instance = new ProductFactory();
		return instance;
	}
	
	/**
	 * Gets the product hash.
	 *
	 * @return the product hash
	 */
	public HashMap<ProductKey, Product> getProductHash() {
		// Returns the factory's own map, not a copy, so entries a caller adds or removes change
		// what later createProduct calls find.
		return productHash;
	}
	
	/**
	 * Gets the camato product application name.
	 *
	 * @param prodType the product type
	 * @return the camato application name
	 */
	private String getCamatoAppName( ProductType prodType ){
		
		String appName;
		
		// Maps the product type to the string that createProductCamato stores in the AppNameKey
		// dato, for example 'ODX3000' for nipa 7403. Types without a case, which include
		// CAMATO_0795 and every PRETO_ value, get 'Unknown'.
		switch( prodType ){
		case CAMATO_ODS1500:
			appName = "ODS1500";
			break;
		case CAMATO_ODS3000:
			appName = "ODS3000";
			break;
		case CAMATO_ODX1300:
			appName = "ODX1300";
			break;
		case CAMATO_0778:
			appName = "3 Phase Inverter 0778";
			break;
		case CAMATO_ODX3000:
			appName = "ODX3000";
			break;
		case CAMATO_ODX4500:
			appName = "ODX4500";
			break;
		default:
			appName = "Unknown";
			break;
		}
		return appName;
	}
	
	/**
	 * Gets the nominal input voltage value by Nipa.
	 *
	 * @param pi the product info
	 * @param nipa the nipa
	 * @return the nominal input voltage by nipa
	 */
	private static double getVinNomByNipa( ProductInfo pi, String nipa ){
		
		// The nipa must be non-empty: charAt(length-1) on an empty string throws
		// StringIndexOutOfBoundsException. Only the ODS1500, ODS3000, ODX3000 and ODX4500 branch
		// reads this last character; the other branches match the whole string.
		char lastNipaChar = nipa.charAt(nipa.length()-1);
		double val;
		
		switch( pi.prodType ){
		case CAMATO_ODS1500: 
		case CAMATO_ODS3000: 
		case CAMATO_ODX3000:
		case CAMATO_ODX4500: 
			// For these four types the last digit alone selects the nominal input voltage.
			// Example: nipa 7154 ends in '4', so val is 36.0; 7403 ends in '3', giving 24.0; 7127
			// ends in '7', giving 110.0.
			switch( lastNipaChar ){
			case '1':
				val = 12.0;
				break;
			case '3':
				val = 24.0;
				break;
			case '4':
				val = 36.0;
				break;
			case '5':	
				val = 48.0;
				break;
			case '6':
				val = 72.0;
				break;
			case '7':
				val = 110.0;					
				break;
			default:
				// -1 marks an unrecognised ending. Nothing is thrown, only a message is printed on
				// standard output, so the caller receives -1 as viNom and every limit scaled from
				// it follows that value, e.g. viNom*0.9 = -0.9.
				val = -1;
				System.out.println("Unkown nipa termination " + lastNipaChar + "!");
				break;
			}
			break;
		case CAMATO_ODX1300:	
			// ODX1300 matches the full string, so the leading zero matters: '0726' yields 72.0,
			// while '726' would fall to the default and give -1. The constructor always passes the
			// zero-padded form.
			switch( nipa ){
			
				case "0726":
					val = 72.0;
					break;
				case "0775":
				case "0776":
					val = 24.0;
					break;
				case "0762":
				case "0774":
					val = 110.0;
					break;
				default:
					val = -1;
					System.out.println("Unkown nipa " + nipa + "!");
					break;
			}
			break;
		case CAMATO_0778:
			switch( nipa ){
			
				case "0788":
					val = 110.0;
					break;
				default:
					val = -1;
					System.out.println("Unkown nipa " + nipa + "!");
					break;
			}
			break;
			
		// 0795 is the only nipa of this type and maps to 400.0. createProductODXDiffThan1300 turns
		// that into a start-voltage maximum of 400*1.25 = 500.0, and createProduct0795 into a UVLO
		// alarm maximum of 360.0.
		case CAMATO_0795:
			switch( nipa ){
			
				case "0795":
					val = 400.0;
				break;
				
				default:
					val = -1;
					System.out.println("Unkown nipa " + nipa + "!");
					break;				
			}
			break;
			
		// Reached for PRETO_ODX6000 and PROD_TYPE_UNKNOWN, because genProductInfo skips this call
		// only for PRETO_BLACKNED and PRETO_CANBUS. viNom is then -1 and a message naming the type
		// is printed.
		default:
			val = -1;
			System.out.println("Unkown device type " + pi.prodType + "!");
			break;
		}
		return val;
	}
	
	/**
	 * Gen product info.
	 *
	 * @param nipa the nipa
	 * @return the product info
	 */
	private static ProductInfo genProductInfo( String nipa ){

		// Parses the nipa as decimal, so leading zeros drop: '0779' becomes 779, which is why the
		// 07xx tests below compare against three-digit numbers. Non-numeric text or a null nipa
		// throws NumberFormatException.
		int numNipa = Integer.valueOf(nipa);

		ProductInfo pi = new ProductInfo();
		
		// The branches test single values and inclusive ranges that do not overlap, so their order
		// does not change the result. Each CAMATO branch fixes prodType plus the nominal output
		// voltage voNom and output current ioNom that the builders scale from. Example: 7115 lies
		// in 7113..7117, giving CAMATO_ODS1500, 230.0 and 6.5.
		if( 7111 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODS1500; 
			pi.voNom = 230.0;
			pi.ioNom = 5.2;			
		}
		else if( 7113 <= numNipa && 7117 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODS1500;
			pi.voNom = 230.0;
			pi.ioNom = 6.5;
		}
		else if( 7121 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODS1500;
			pi.voNom = 120.0;
			pi.ioNom = 10.0;
		}
		else if( 7123 <= numNipa && 7127 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODS1500;
			pi.voNom = 120.0;
			pi.ioNom = 12.5;
		}
		else if( 7153 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODS3000;  
			pi.voNom = 230.0;
			pi.ioNom = 10.4;
		}
		else if( 7154 <= numNipa && 7157 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODS3000; 
			pi.voNom = 230.0;
			pi.ioNom = 13.0;
		}	
		else if( 7163 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODS3000; 
			pi.voNom = 120.0;
			pi.ioNom = 20.0;
		}
		else if( 7164 <= numNipa && 7167 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODS3000;
			pi.voNom = 120.0;
			pi.ioNom = 20.8;
		}
		else if( 726 == numNipa || 762 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODX1300;
			pi.voNom = 250.0;
			pi.ioNom = 4.5;
		}
		else if( 774 <= numNipa && 776 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODX1300;
			pi.voNom = 400.0;
			pi.ioNom = 2.8;
		}
		else if( 788 == numNipa ){
			pi.prodType = ProductType.CAMATO_0778;
			pi.voNom = 200.0;
			pi.ioNom = 8.0;
		}
		else if( 795 == numNipa ){
			pi.prodType = ProductType.CAMATO_0795;
			pi.voNom = 400.0;
			pi.ioNom = 6.0;
		}
		else if( 7403 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODX3000;
			pi.voNom = 400.0;
			pi.ioNom = 3.46;
		}
		else if( 7404 <= numNipa && 7407 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODX3000;
			pi.voNom = 400.0;
			pi.ioNom = 4.33;
		}
		else if( 7413 == numNipa ){
			pi.prodType = ProductType.CAMATO_ODX3000;
			pi.voNom = 230.0;
			pi.ioNom = 6.0;
		}
		else if( 7425 <= numNipa && 7427 >= numNipa ){
			pi.prodType = ProductType.CAMATO_ODX4500;
			pi.voNom = 400.0;
			pi.ioNom = 6.5;
		}
		else if( 779 == numNipa ){
			// The PRETO_ branches set only prodType; voNom, ioNom and viNom keep whatever
			// ProductInfo starts with. The builders for these products take no ProductInfo, and
			// updateMinDefMaxDatos does nothing for these types.
			pi.prodType = ProductType.PRETO_BLACKNED;
		}
		else if( 743 == numNipa ){
			pi.prodType = ProductType.PRETO_CANBUS;
		}
		else if( (7505 <= numNipa && numNipa <= 7507) || numNipa == 7503 ){
			pi.prodType = ProductType.PRETO_ODX6000;
		}
		else
			pi.prodType = ProductType.PROD_TYPE_UNKNOWN;
		
		// viNom is computed for every type except the two that receive nothing else. PRETO_ODX6000
		// and unknown nipas therefore still call getVinNomByNipa and get -1 from its default
		// branch.
		if( ProductType.PRETO_BLACKNED != pi.prodType && ProductType.PRETO_CANBUS != pi.prodType)
			pi.viNom = getVinNomByNipa( pi, nipa );
			
		return pi;
	}

	/**
	 * Creates the blackned product.
	 *
	 * @return the blacked product
	 */
	private Product createProduct0779 () {

		// Each product builder follows one pattern: create datos through DatoFactory into a fresh
		// DatoHash, then list their keys in the category lists that ProductParams receives. A key
		// may appear in several lists, as Temp001Key does in both the monitor and general lists,
		// but its dato is stored once in the cache.
		DatoHash cacheDatos = new DatoHash();
		DatoFactory df = DatoFactory.getInstance();

		ArrayList<DatoKey> calibKeys = new ArrayList<>();
		ArrayList<DatoKey> specKeys = new ArrayList<>();
		ArrayList<DatoKey> monitorKeys = new ArrayList<>();
		ArrayList<DatoKey> configKeys = new ArrayList<>();
		ArrayList<DatoKey> generalKeys = new ArrayList<>();
		ArrayList<DatoKey> actionKeys = new ArrayList<>();
				
		cacheDatos.put(DatoFactory.BootTimeKey, df.createDato(DatoFactory.BootTimeKey));
		cacheDatos.put(DatoFactory.NipaKey, df.createDato(DatoFactory.NipaKey));
		cacheDatos.put(DatoFactory.MaxPacketSize, df.createDato(DatoFactory.MaxPacketSize));
		cacheDatos.put(DatoFactory.PretocolVersion, df.createDato(DatoFactory.PretocolVersion));
		cacheDatos.put(DatoFactory.PicturePathKey, df.createDato(DatoFactory.PicturePathKey));
		cacheDatos.put(DatoFactory.PDFdatasheet, df.createDato(DatoFactory.PDFdatasheet));
		cacheDatos.put(DatoFactory.HWVersionKey, df.createDato(DatoFactory.HWVersionKey));
		cacheDatos.put(DatoFactory.FWVersionKey, df.createDato(DatoFactory.FWVersionKey));
		cacheDatos.put(DatoFactory.ClientProdNameKey, df.createDato(DatoFactory.ClientProdNameKey,0,4,20));
		cacheDatos.put(DatoFactory.BootTimeKey, df.createDato(DatoFactory.BootTimeKey));
		cacheDatos.put(DatoFactory.AppNameKey, df.createDato(DatoFactory.AppNameKey));
		cacheDatos.put(DatoFactory.BldrVersionKey, df.createDato(DatoFactory.BldrVersionKey));
		cacheDatos.put(DatoFactory.ManufDateKey, df.createDato(DatoFactory.ManufDateKey,10,0,19));
		cacheDatos.put(DatoFactory.BatCurrent001Key, df.createDato(DatoFactory.BatCurrent001Key));
		cacheDatos.put(DatoFactory.BatCurrent002Key, df.createDato(DatoFactory.BatCurrent002Key));
		cacheDatos.put(DatoFactory.BatCurrent003Key, df.createDato(DatoFactory.BatCurrent003Key));
		cacheDatos.put(DatoFactory.BatCurrent004Key, df.createDato(DatoFactory.BatCurrent004Key));
		cacheDatos.put(DatoFactory.BatVoltatge001Key, df.createDato(DatoFactory.BatVoltatge001Key));
		cacheDatos.put(DatoFactory.BatVoltatge002Key, df.createDato(DatoFactory.BatVoltatge002Key));
		cacheDatos.put(DatoFactory.BatVoltatge003Key, df.createDato(DatoFactory.BatVoltatge003Key));
		cacheDatos.put(DatoFactory.BatVoltatge004Key, df.createDato(DatoFactory.BatVoltatge004Key));
		
		// The lists hold only keys, so ManufProdNameKey and SerialNumberKey can be listed here
		// before their datos are put further down. Every listed key must have been put in the
		// cache before the Product is built.
		specKeys.add(DatoFactory.NipaKey);
		specKeys.add(DatoFactory.PretocolVersion);
		specKeys.add(DatoFactory.MaxPacketSize);
		specKeys.add(DatoFactory.HWVersionKey);
		specKeys.add(DatoFactory.FWVersionKey);
		specKeys.add(DatoFactory.ManufProdNameKey);
		specKeys.add(DatoFactory.ManufDateKey);
		specKeys.add(DatoFactory.ClientProdNameKey);
		specKeys.add(DatoFactory.SerialNumberKey);
		specKeys.add(DatoFactory.AppNameKey);
		specKeys.add(DatoFactory.BldrVersionKey);

		cacheDatos.put(DatoFactory.MntrOutDcVout001Key, df.createDato(DatoFactory.MntrOutDcVout001Key));
		cacheDatos.put(DatoFactory.mntrInDcVin001Key, df.createDato(DatoFactory.mntrInDcVin001Key));
		cacheDatos.put(DatoFactory.Temp001Key, df.createDato(DatoFactory.Temp001Key, "Temp (int)"));
		cacheDatos.put(DatoFactory.Temp002Key, df.createDato(DatoFactory.Temp002Key, "Temp (ext 1)"));
		cacheDatos.put(DatoFactory.Temp003Key, df.createDato(DatoFactory.Temp003Key, "Temp (ext 2)"));
		cacheDatos.put(DatoFactory.BatStatus001Key, df.createDato(DatoFactory.BatStatus001Key));
		cacheDatos.put(DatoFactory.BatStatus002Key, df.createDato(DatoFactory.BatStatus002Key));
		cacheDatos.put(DatoFactory.BatStatus003Key, df.createDato(DatoFactory.BatStatus003Key));
		cacheDatos.put(DatoFactory.BatStatus004Key, df.createDato(DatoFactory.BatStatus004Key));
		cacheDatos.put(DatoFactory.BatFullCapacity001Key, df.createDato(DatoFactory.BatFullCapacity001Key));
		cacheDatos.put(DatoFactory.BatFullCapacity002Key, df.createDato(DatoFactory.BatFullCapacity002Key));
		cacheDatos.put(DatoFactory.BatFullCapacity003Key, df.createDato(DatoFactory.BatFullCapacity003Key));
		cacheDatos.put(DatoFactory.BatFullCapacity004Key, df.createDato(DatoFactory.BatFullCapacity004Key));
		cacheDatos.put(DatoFactory.BatChargelvl001Key, df.createDato(DatoFactory.BatChargelvl001Key));
		cacheDatos.put(DatoFactory.BatChargelvl002Key, df.createDato(DatoFactory.BatChargelvl002Key));
		cacheDatos.put(DatoFactory.BatChargelvl003Key, df.createDato(DatoFactory.BatChargelvl003Key));
		cacheDatos.put(DatoFactory.BatChargelvl004Key, df.createDato(DatoFactory.BatChargelvl004Key));
		cacheDatos.put(DatoFactory.BatTimeToFull001Key, df.createDato(DatoFactory.BatTimeToFull001Key));
		cacheDatos.put(DatoFactory.BatTimeToFull002Key, df.createDato(DatoFactory.BatTimeToFull002Key));
		cacheDatos.put(DatoFactory.BatTimeToFull003Key, df.createDato(DatoFactory.BatTimeToFull003Key));
		cacheDatos.put(DatoFactory.BatTimeToFull004Key, df.createDato(DatoFactory.BatTimeToFull004Key));
		cacheDatos.put(DatoFactory.BatTimeToEmpty001Key, df.createDato(DatoFactory.BatTimeToEmpty001Key));
		cacheDatos.put(DatoFactory.BatTimeToEmpty002Key, df.createDato(DatoFactory.BatTimeToEmpty002Key));
		cacheDatos.put(DatoFactory.BatTimeToEmpty003Key, df.createDato(DatoFactory.BatTimeToEmpty003Key));
		cacheDatos.put(DatoFactory.BatTimeToEmpty004Key, df.createDato(DatoFactory.BatTimeToEmpty004Key));
		
		// Monitor keys cover the boot time, output and input voltage, three temperatures, and four
		// channels each of battery status, full capacity, charge level, time to full, time to
		// empty, current and voltage, 34 keys in all.
		monitorKeys.add(DatoFactory.BootTimeKey);
		monitorKeys.add(DatoFactory.MntrOutDcVout001Key);
		monitorKeys.add(DatoFactory.mntrInDcVin001Key);
		monitorKeys.add(DatoFactory.Temp001Key);
		monitorKeys.add(DatoFactory.Temp002Key);
		monitorKeys.add(DatoFactory.Temp003Key);
		monitorKeys.add(DatoFactory.BatStatus001Key);
		monitorKeys.add(DatoFactory.BatStatus002Key);		
		monitorKeys.add(DatoFactory.BatStatus003Key);
		monitorKeys.add(DatoFactory.BatStatus004Key);
		monitorKeys.add(DatoFactory.BatFullCapacity001Key);
		monitorKeys.add(DatoFactory.BatFullCapacity002Key);
		monitorKeys.add(DatoFactory.BatFullCapacity003Key);
		monitorKeys.add(DatoFactory.BatFullCapacity004Key);
		monitorKeys.add(DatoFactory.BatChargelvl001Key);
		monitorKeys.add(DatoFactory.BatChargelvl002Key);
		monitorKeys.add(DatoFactory.BatChargelvl003Key);
		monitorKeys.add(DatoFactory.BatChargelvl004Key);
		monitorKeys.add(DatoFactory.BatTimeToFull001Key);
		monitorKeys.add(DatoFactory.BatTimeToFull002Key);
		monitorKeys.add(DatoFactory.BatTimeToFull003Key);
		monitorKeys.add(DatoFactory.BatTimeToFull004Key);
		monitorKeys.add(DatoFactory.BatTimeToEmpty001Key);
		monitorKeys.add(DatoFactory.BatTimeToEmpty002Key);
		monitorKeys.add(DatoFactory.BatTimeToEmpty003Key);
		monitorKeys.add(DatoFactory.BatTimeToEmpty004Key);
		monitorKeys.add(DatoFactory.BatCurrent001Key);
		monitorKeys.add(DatoFactory.BatCurrent002Key);		
		monitorKeys.add(DatoFactory.BatCurrent003Key);
		monitorKeys.add(DatoFactory.BatCurrent004Key);
		monitorKeys.add(DatoFactory.BatVoltatge001Key);
		monitorKeys.add(DatoFactory.BatVoltatge002Key);		
		monitorKeys.add(DatoFactory.BatVoltatge003Key);
		monitorKeys.add(DatoFactory.BatVoltatge004Key);
		
		// The general list is a subset of the monitor keys: output and input voltage, the first
		// temperature and the four battery currents.
		generalKeys.add(DatoFactory.MntrOutDcVout001Key);		
		generalKeys.add(DatoFactory.mntrInDcVin001Key);
		generalKeys.add(DatoFactory.Temp001Key);
		generalKeys.add(DatoFactory.BatCurrent001Key);
		generalKeys.add(DatoFactory.BatCurrent002Key);		
		generalKeys.add(DatoFactory.BatCurrent003Key);
		generalKeys.add(DatoFactory.BatCurrent004Key);		
	
		// Calibration
		cacheDatos.put(DatoFactory.ManufProdNameKey, (DatoConfigurableString) df.createDato(DatoFactory.ManufProdNameKey, 3,0,19));
		// The L suffix keeps 0xFFFFFFFF a long; as an int literal it would be -1. The serial
		// number bounds are therefore 0 and 4294967295. If the factory returns another subtype,
		// the cast throws ClassCastException while the factory is being constructed.
		cacheDatos.put(DatoFactory.SerialNumberKey, (DatoConfigurableLong) df.createDato(DatoFactory.SerialNumberKey, 0l, 0l, (long)0xFFFFFFFFL));		
		
		calibKeys.add(DatoFactory.ManufDateKey);
		calibKeys.add( DatoFactory.ManufProdNameKey );
		calibKeys.add( DatoFactory.SerialNumberKey );

		// This dato is built directly instead of through DatoFactory. It pairs PretoCmdFactory's
		// toggle-delay get and set commands with the long values 0, 0 and 60000, in the unit "ms".
		cacheDatos.put(DatoFactory.VoutToggleDelaySETKey, new DatoConfigurableLong("Output toggle delay", "ms",
				"Output toggle delay", PretoCmdFactory.configPropOutTgleDelayGet,
				PretoCmdFactory.configPropOutTgleDelaySet, 0L, 0l, 60000L));		
		// The casts require DatoFactory's overloads to return the configurable subtypes: an int
		// dato with the values 0, 0 and 100 for the fan speed, and an enum for the output status.
		// Any other subtype throws ClassCastException.
		cacheDatos.put(DatoFactory.FanSpeed001SETKey, (DatoConfigurableInt) df.createDato(DatoFactory.FanSpeed001SETKey, "Fan Speed", 0, 0, 100));
		cacheDatos.put(DatoFactory.VoutStatus001SETKey, (DatoConfigurableEnum) df.createDato(DatoFactory.VoutStatus001SETKey, "Vout status"));						

		configKeys.add( DatoFactory.VoutStatus001SETKey );
		configKeys.add( DatoFactory.FanSpeed001SETKey );
		configKeys.add(DatoFactory.VoutToggleDelaySETKey);

		// cacheDatos.get must find the PicturePathKey dato put above; without that put this line
		// would throw NullPointerException. The datasheet line that follows depends on its own put
		// in the same way.
		cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/0779.jpg");
		cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/52_es0128.pdf");
		
		// ProductParams receives the lists in the order general, monitor, config, action, a fifth
		// argument passed as null, spec and calibration. actionKeys stays empty for this product.
		ProductParams productParams = new ProductParams(generalKeys, monitorKeys, configKeys, actionKeys, null, specKeys, calibKeys);
		Timeouts timeouts = new Timeouts(50, 50);

		// createProduct later reads these last two arguments back through getMinCmdTime and
		// getDelayCmd. They are 6.5 and 0 here, against 20.0 and 20 for 0743, 15.0 and 1 for
		// ODX6000, and 30.0 and 15 in every CAMATO builder.
		return new Product(cacheDatos, productParams, timeouts, 6.5, 0);		
		
	}
	
	/**
	 * Creates the canbus product.
	 *
	 * @return the canbus product
	 */
	private Product createProduct0743 () {

		DatoHash cacheDatos = new DatoHash();
		DatoFactory df = DatoFactory.getInstance();

		ArrayList<DatoKey> specKeys = new ArrayList<>();
		ArrayList<DatoKey> calibKeys = new ArrayList<>();
		ArrayList<DatoKey> monitorKeys = new ArrayList<>();
		ArrayList<DatoKey> configKeys = new ArrayList<>();
		ArrayList<DatoKey> generalKeys = new ArrayList<>();
		ArrayList<DatoKey> connectionKeys = new ArrayList<>();
		ArrayList<DatoKey> actionKeys = new ArrayList<>();
				
		cacheDatos.put(DatoFactory.BootTimeKey, df.createDato(DatoFactory.BootTimeKey));
		cacheDatos.put(DatoFactory.NipaKey, df.createDato(DatoFactory.NipaKey));
		cacheDatos.put(DatoFactory.MaxPacketSize, df.createDato(DatoFactory.MaxPacketSize));
		cacheDatos.put(DatoFactory.PretocolVersion, df.createDato(DatoFactory.PretocolVersion));
		cacheDatos.put(DatoFactory.PicturePathKey, df.createDato(DatoFactory.PicturePathKey));
		cacheDatos.put(DatoFactory.PDFdatasheet, df.createDato(DatoFactory.PDFdatasheet));
		cacheDatos.put(DatoFactory.FWVersionKey, df.createDato(DatoFactory.FWVersionKey));
		cacheDatos.put(DatoFactory.ClientProdNameKey, df.createDato(DatoFactory.ClientProdNameKey));
		cacheDatos.put(DatoFactory.BootTimeKey, df.createDato(DatoFactory.BootTimeKey));
		cacheDatos.put(DatoFactory.AppNameKey, df.createDato(DatoFactory.AppNameKey));
		cacheDatos.put(DatoFactory.BldrVersionKey, df.createDato(DatoFactory.BldrVersionKey));
		cacheDatos.put(DatoFactory.ManufDateKey, df.createDato(DatoFactory.ManufDateKey,10,0,19));
		
		specKeys.add(DatoFactory.NipaKey);
		specKeys.add(DatoFactory.PretocolVersion);
		specKeys.add(DatoFactory.MaxPacketSize);
		specKeys.add(DatoFactory.FWVersionKey);
		specKeys.add(DatoFactory.ManufProdNameKey);
		specKeys.add(DatoFactory.ManufDateKey);
		specKeys.add(DatoFactory.ClientProdNameKey);
		specKeys.add(DatoFactory.SerialNumberKey);
		specKeys.add(DatoFactory.AppNameKey);
		specKeys.add(DatoFactory.BldrVersionKey);

		// Connection
		cacheDatos.put( DatoFactory.configPropCanSpeed, df.createDato(DatoFactory.configPropCanSpeed));
		// The receive address dato is created from three integers, 1, 0x321 and 0xFFF (801 and
		// 4095 in decimal).
		cacheDatos.put( DatoFactory.configPropCanRxAddr, df.createDato(DatoFactory.configPropCanRxAddr, 1, 0x321, 0xFFF));
		
		connectionKeys.add( DatoFactory.configPropCanSpeed );
		connectionKeys.add( DatoFactory.configPropCanRxAddr );
		
		// Configuracion
		cacheDatos.put(DatoFactory.configInDcUVLO001, df.createDato(DatoFactory.configInDcUVLO001, 18, 19, 23, CmdFactory.configInDcUVLOGet001 ));
		cacheDatos.put(DatoFactory.configInDcUVLOAlrm001, df.createDato(DatoFactory.configInDcUVLOAlrm001, 16, 19, 23, CmdFactory.configInDcUVLOAlrmGet001 ));
		cacheDatos.put(DatoFactory.configInDcUVS001, df.createDato(DatoFactory.configInDcUVS001, 19, 24, 30, CmdFactory.configInDcUVSGet001));
		cacheDatos.put(DatoFactory.configInDcOVLO001, df.createDato(DatoFactory.configInDcOVLO001, 30, 33, 36));
		cacheDatos.put(DatoFactory.configInDcOVS001, df.createDato(DatoFactory.configInDcOVS001, 29, 32, 35));
		// recreateDatoToEnum replaces the factory's dato with an enum of two choices:
		// CmdFactory.vout_on shown as ON and vout_off shown as OFF. The output status monitor
		// below uses the same pairs.
		cacheDatos.put(DatoFactory.configOutAcVoutSts001, recreateDatoToEnum(DatoFactory.configOutAcVoutSts001, new EnumPair[] {new EnumPair(CmdFactory.vout_on,"ON"), new EnumPair(CmdFactory.vout_off,"OFF")}));
		cacheDatos.put(DatoFactory.configOutAcVout001, df.createDato(DatoFactory.configOutAcVout001, 120, 230, 230));
		cacheDatos.put(DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 25, 50, 60, CmdFactory.configOutAcFoutNomGet001));
		cacheDatos.put(DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, 1, 6.8, 6.8, CmdFactory.configOutAcIoutMaxGet001));
		cacheDatos.put(DatoFactory.configOutAcSoftStartCycles001, df.createDato(DatoFactory.configOutAcSoftStartCycles001, 5, 55, 55, CmdFactory.configOutAcSoftStartCyclesGet001));
		// Two of the three values add 273.15 to a figure, giving 323.15 for 50 and 373.15 for 100.
		// The first two arguments are equal here, as in several neighbouring datos.
		cacheDatos.put(DatoFactory.configPeripMaxTemp001, df.createDato(DatoFactory.configPeripMaxTemp001, 50+273.15, 50+273.15, 100+273.15));
		cacheDatos.put(DatoFactory.configPropSbyEnable, df.createDato(DatoFactory.configPropSbyEnable,0,0,1));
		cacheDatos.put(DatoFactory.configPropSbyCurrent, df.createDato(DatoFactory.configPropSbyCurrent, 0.05,0.05,0.25));
		cacheDatos.put(DatoFactory.configPropSbyTholdTime, df.createDato(DatoFactory.configPropSbyTholdTime, 5,10,20));
		cacheDatos.put(DatoFactory.configPropSbyWkUpTime, df.createDato(DatoFactory.configPropSbyWkUpTime, 5,30,120));
		
		configKeys.add(DatoFactory.configInDcUVLO001);
		configKeys.add(DatoFactory.configInDcUVLOAlrm001);
		configKeys.add(DatoFactory.configInDcUVS001);
		configKeys.add(DatoFactory.configInDcOVLO001);
		configKeys.add(DatoFactory.configInDcOVS001);
		configKeys.add(DatoFactory.configOutAcVoutSts001);
		configKeys.add(DatoFactory.configOutAcVout001);
		configKeys.add(DatoFactory.configOutAcFoutNom001);
		configKeys.add(DatoFactory.configOutAcIoutMax001);
		configKeys.add(DatoFactory.configOutAcSoftStartCycles001);
		configKeys.add(DatoFactory.configPeripMaxTemp001);
		configKeys.add(DatoFactory.configPropSbyEnable);
		configKeys.add(DatoFactory.configPropSbyCurrent);
		configKeys.add(DatoFactory.configPropSbyTholdTime);
		configKeys.add(DatoFactory.configPropSbyWkUpTime);
				
		// Monitor
		cacheDatos.put(DatoFactory.mntrInDcVin001Key, df.createDato(DatoFactory.mntrInDcVin001Key));
		cacheDatos.put(DatoFactory.mntrInDcIin001, df.createDato(DatoFactory.mntrInDcIin001));
		cacheDatos.put(DatoFactory.mntrOutAcVoutSts001, recreateDatoToEnum(DatoFactory.mntrOutAcVoutSts001, new EnumPair[] {new EnumPair(CmdFactory.vout_on,"ON"), new EnumPair(CmdFactory.vout_off,"OFF")}));
		cacheDatos.put(DatoFactory.mntrOutAcVout001, df.createDato(DatoFactory.mntrOutAcVout001));
		cacheDatos.put(DatoFactory.mntrOutAcIout001, df.createDato(DatoFactory.mntrOutAcIout001));
		cacheDatos.put(DatoFactory.mntrOutAcPout001, df.createDato(DatoFactory.mntrOutAcPout001));
		// The same Temp001Key..Temp003Key keys get labels that differ from 0779's (int, ext 1, ext
		// 2), so each product shows its own name for a shared key.
		cacheDatos.put(DatoFactory.Temp001Key, df.createDato(DatoFactory.Temp001Key, "Temp (env)"));
		cacheDatos.put(DatoFactory.Temp002Key, df.createDato(DatoFactory.Temp002Key, "Temp (pri)"));
		cacheDatos.put(DatoFactory.Temp003Key, df.createDato(DatoFactory.Temp003Key, "Temp (sec)"));
		cacheDatos.put(DatoFactory.mntrPropVBus, df.createDato(DatoFactory.mntrPropVBus));
		
		monitorKeys.add(DatoFactory.BootTimeKey);
		monitorKeys.add(DatoFactory.mntrInDcVin001Key);
		monitorKeys.add(DatoFactory.mntrInDcIin001);
		monitorKeys.add(DatoFactory.mntrOutAcVoutSts001);
		monitorKeys.add(DatoFactory.mntrOutAcVout001);
		monitorKeys.add(DatoFactory.mntrOutAcIout001);
		monitorKeys.add(DatoFactory.mntrOutAcPout001);
		monitorKeys.add(DatoFactory.Temp001Key);
		monitorKeys.add(DatoFactory.Temp002Key);		
		monitorKeys.add(DatoFactory.Temp003Key);
		monitorKeys.add(DatoFactory.mntrPropVBus);
		
		// General monitor datos showed to the user
		generalKeys.add(DatoFactory.mntrOutAcVout001);			
		generalKeys.add(DatoFactory.mntrInDcVin001Key);
		generalKeys.add(DatoFactory.Temp001Key);
		generalKeys.add(DatoFactory.Temp002Key);
		generalKeys.add(DatoFactory.Temp003Key);
	
		// Calibration
		cacheDatos.put(DatoFactory.ManufProdNameKey, (DatoConfigurableString) df.createDato(DatoFactory.ManufProdNameKey, 3,0,19));
		cacheDatos.put(DatoFactory.SerialNumberKey, (DatoConfigurableLong) df.createDato(DatoFactory.SerialNumberKey, 0l, 0l, (long)0xFFFFFFFFL));
		// Calibration adds three factory datos on top of the manufacturer name, serial number and
		// manufacturing date that 0779 and ODX6000 also have.
		cacheDatos.put(DatoFactory.calibFactVinOffset, df.createDato(DatoFactory.calibFactVinOffset));
		cacheDatos.put(DatoFactory.calibPropVBusGain, df.createDato(DatoFactory.calibPropVBusGain));
		cacheDatos.put(DatoFactory.calibPropILGain, df.createDato(DatoFactory.calibPropILGain));
		
		calibKeys.add(DatoFactory.ManufDateKey);
		calibKeys.add( DatoFactory.ManufProdNameKey );
		calibKeys.add( DatoFactory.SerialNumberKey );
		calibKeys.add(DatoFactory.calibFactVinOffset);
		calibKeys.add(DatoFactory.calibPropVBusGain);
		calibKeys.add(DatoFactory.calibPropILGain);


		cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/0743.jpg");
		cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/52_es0128.pdf");
		
		ProductParams productParams = new ProductParams(generalKeys, monitorKeys, configKeys, actionKeys, null, specKeys, calibKeys);
		// Timeouts(200, 200) is four times the 50, 50 of 0779 and ODX6000. CAMATO products use 100
		// for ODS and 150 for the ODX builders.
		Timeouts timeouts = new Timeouts(200, 200);

		return new Product(cacheDatos, productParams, timeouts, 20.0, 20);		
		
	}
	
	/**
	 * Update minimum default maximum datos of a Camato ODX with firmware type 2.
	 *
	 * @param p the product
	 * @throws NumberFormatException the number format exception
	 */
	private static void updateMinDefMaxDatosCamatoODXO30( Product p ) throws NumberFormatException
	{
		((DatoConfigurable) p.getCacheDatos().get(DatoFactory.configInDcUVLOAlrm001)).setMinValue(Double.parseDouble(((DatoConfigurable) p.getCacheDatos().get(DatoFactory.configInDcUVLO001)).getValueAsString()));
		((DatoConfigurable) p.getCacheDatos().get(DatoFactory.configOutAcIoutAlrm001)).setMaxValue(Double.parseDouble(((DatoConfigurable) p.getCacheDatos().get(DatoFactory.configOutAcIoutMax001)).getValueAsString()));
	}	
	
	/**
	 * Update minimum default maximum datos.
	 *
	 * @param nipa the nipa
	 * @param fwType the firmware type
	 * @param p the product
	 */
	public static void updateMinDefMaxDatos( String nipa, byte fwType, Product p )
	{
		// The public way to adjust limits once the firmware type is known. It rebuilds ProductInfo
		// from the nipa, so the nipa must parse as an integer, then overwrites fwType and
		// delegates. An unknown nipa prints a message inside genProductInfo and then changes
		// nothing.
		ProductInfo pi = ProductFactory.genProductInfo(nipa);
		pi.fwType = fwType;
		ProductFactory.updateMinDefMaxDatos(pi, p);
	}

	/**
	 * Update minimum default maximum datos.
	 *
	 * @param pi It is important to note that ProductInfo.fwType contains the firmware version of the device.
	 * @param p the product
	 */
	private static void updateMinDefMaxDatos( ProductInfo pi, Product p )
	{
		// Only CAMATO_ODX3000 and CAMATO_ODX4500 with firmware CmdFactory.FW_OVER_30 alter the
		// product. Every other type and firmware value leaves p untouched.
		switch( pi.prodType ){
		case PRETO_BLACKNED:
		case PRETO_CANBUS:			
			break;
			
		case CAMATO_ODS1500:
		case CAMATO_ODS3000:
		case CAMATO_ODX1300:		
			break;
		case CAMATO_0778:
			break;
		case CAMATO_0795:
			break;
			
		case CAMATO_ODX3000:
		case CAMATO_ODX4500:
					
			switch( pi.fwType ){
			case CmdFactory.FW_20_30:
			case CmdFactory.FW_UNKNOWN:		
				break;
				
			case CmdFactory.FW_OVER_30:
				// Two limits are tied to current values: the UVLO alarm minimum becomes the UVLO
				// dato's value, and the output-current alarm maximum becomes the maximum output
				// current's value, both parsed from getValueAsString. p must hold all four datos
				// as DatoConfigurable, which the FWO30 build path provides. A non-numeric value
				// throws NumberFormatException to the caller.
				ProductFactory.updateMinDefMaxDatosCamatoODXO30(p);			
				break;
				
			default:
				
				break;
			}
			break;
		default:
			
			break;
		}		
	}
	
	/**
	 * Gets the vin max start from nipa for standard odx.
	 *
	 * @param lastNipaNum the last nipa num
	 * @return the vin max start from nipa for standard odx
	 */
	private Object getVinMaxStartFromNipaForODXStd( int lastNipaNum ){
		
		Object val;
		
		// Picks the start-voltage maximum for the standard ODX types from the nipa's last digit;
		// the trailing comments give the matching nominal input. Example: 7405 ends in 5, giving
		// 59.8. Digits without a case, such as 8 for 0788, return null, which is why the return
		// type is Object.
		switch( lastNipaNum ){
		case 1: //12V
			val = 14.9;
			break;
		case 3: //24V
			val = 29.9;
			break;
		case 4: //36V
			val = 44.9;
			break;
		case 5: //48V
			val = 59.8;
			break;
		case 6: //72V
			val = 89.7;
			break;
		case 7: //110V
			val = 137.4;
			break;
		default:
			val = null;
			break;
		}
		return val;	
	}
	
	/**
	 * Adds the get command key.
	 *
	 * @param cacheDatos the cache datos
	 * @param datoKey the dato key
	 * @param getCmdKey the get command key
	 * @return the dato
	 */
	private Dato addGetCmdKey( DatoHash cacheDatos, DatoKey datoKey, CmdKey getCmdKey ){
		
		// The dato must already be in cacheDatos, otherwise d is null and setCommandKey throws
		// NullPointerException. The get command is set on the cached object itself, and the same
		// reference is returned, so callers that put it back store the identical object.
		Dato d = cacheDatos.get(datoKey);
		d.setCommandKey(getCmdKey);
			
		return d;
	}

	/**
	 * Recreate dato configuration by datoKey and add a getCommand to it.
	 *
	 * @param datoKey the dato key
	 * @param min the min
	 * @param def the default value
	 * @param max the max
	 * @param getCmdKey the get command key
	 * @return the dato
	 */
	private Dato recreateDatoConfig( DatoKey datoKey, Object min, Object def, Object max, CmdKey getCmdKey ){
	
		// A fresh factory dato supplies the name, units, description and set-command key. These
		// are copied into a new DatoConfigurableDouble together with the given get command and
		// limits. The factory dato must be a DatoConfigurable. min and max must arrive as boxed
		// Double values: passing an Integer such as 1 instead of 1.0 makes the double cast throw
		// ClassCastException.
		Dato d = DatoFactory.getInstance().createDato(datoKey);
		
		return (Dato) new DatoConfigurableDouble(d.getName(),d.getUnits(),d.getDescription(),getCmdKey,((DatoConfigurable)d).getSetCommandKey(),(double)min,def,(double)max);
	}
	
	/**
	 * Recreate dato to enum.
	 *
	 * @param datoKey the dato key
	 * @param enumPair pair of values to populate the Enum.
	 * @return the dato
	 */
	private Dato recreateDatoToEnum( DatoKey datoKey, EnumPair[] enumPair ){
		
		Dato d = DatoFactory.getInstance().createDato(datoKey);
		
		// A configurable source keeps both its get and set command keys in a DatoConfigurableEnum.
		// Anything else is rebuilt as a DatoMonitorEnum with only the get command, so the key
		// passed in decides which kind comes back.
		if( d instanceof DatoConfigurable )
			return new DatoConfigurableEnum(d.getName(),d.getUnits(),d.getDescription(),d.getCommandKey(),((DatoConfigurable)d).getSetCommandKey(),enumPair);
		else //Its a datoMonitor
			return new DatoMonitorEnum(d.getName(),d.getUnits(),d.getDescription(),d.getCommandKey(),enumPair);
	}
	
	/**
	 * Creates a ODS product base.
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from Nipa
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProductODS( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams )
	{
		DatoFactory df = DatoFactory.getInstance();

		// Example for 7154 (viNom 36.0): minimum 36*0.7 = 25.2, maximum 36*1.25 = 45.0. Nipas
		// ending in 1 (7111 and 7121, nominal 12.0) use a fixed minimum of 10.0 instead of 8.4.
		cacheDatos.put(DatoFactory.configInDcUVLO001, df.createDato(DatoFactory.configInDcUVLO001, 1==lastNipaNum?10.0:pi.viNom*0.7,null, pi.viNom*1.25)); 			// Vdc min (-30%), Vdc max (+25%)
		// The alarm's upper bound is 90% of viNom, for example 32.4 for a 36.0 input; its lower
		// bound is 0.
		cacheDatos.put(DatoFactory.configInDcUVLOAlrm001, df.createDato(DatoFactory.configInDcUVLOAlrm001, 0, null, (double)pi.viNom*0.9)); 											// Vdc alarma (-10%)
		// For voNom 230.0 the output voltage ranges from 184.0 to 241.5; for voNom 120.0 it ranges
		// from 96.0 to 126.0.
		cacheDatos.put(DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, (double)(0.80*pi.voNom), null, (double)(1.05*pi.voNom))); 	// Vout min (-20%), Vout max (+5%)
		// Example 7154 (ioNom 13.0): 2.6 to 13.0. Unlike the FWO30 and 0795 builders, this minimum
		// is not rounded to one decimal.
		cacheDatos.put(DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, (double)(0.20*pi.ioNom), null, (double)pi.ioNom)); 		// Iout min (+20%) ,Iout max (+ 100%)
		// The nominal frequency is offered only as the enum choices 50 and 60, built from
		// CmdFactory.freqout_50 and freqout_60, instead of as a numeric range.
		cacheDatos.put(DatoFactory.configOutAcFoutNom001, recreateDatoToEnum(DatoFactory.configOutAcFoutNom001, new EnumPair[] {new EnumPair(CmdFactory.freqout_50,"50"), new EnumPair(CmdFactory.freqout_60,"60")}));
		cacheDatos.put(DatoFactory.configOutAcIoutAlrm001, df.createDato(DatoFactory.configOutAcIoutAlrm001, 0, null, (double)pi.ioNom)); 								// Iout min (+ 0%) ,Iout max (+ 100%)
		
		prodParams.getConfigKeys().add(DatoFactory.configInDcUVLO001);
		prodParams.getConfigKeys().add(DatoFactory.configInDcUVLOAlrm001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcVoutRMS001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutMax001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFoutNom001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutAlrm001);

		cacheDatos.put(DatoFactory.mntrInDcVin001Key, df.createDato(DatoFactory.mntrInDcVin001Key));
		cacheDatos.put(DatoFactory.mntrOutAcIoutRMS001, df.createDato(DatoFactory.mntrOutAcIoutRMS001));	
		cacheDatos.put(DatoFactory.mntrOutAcPout001, df.createDato(DatoFactory.mntrOutAcPout001));
		cacheDatos.put(DatoFactory.Temp001Key, df.createDato(DatoFactory.Temp001Key, "Temp (int)", null, "\u00baC"));
		
		prodParams.getMonitorKeys().add(DatoFactory.mntrInDcVin001Key);
		prodParams.getMonitorKeys().add(DatoFactory.mntrOutAcIoutRMS001);
		prodParams.getMonitorKeys().add(DatoFactory.mntrOutAcPout001);
		prodParams.getMonitorKeys().add(DatoFactory.Temp001Key);
		
		// General Monitor
		prodParams.getGeneralKeys().add(DatoFactory.mntrOutAcVoutRMS001);
		prodParams.getGeneralKeys().add(DatoFactory.mntrInDcVin001Key);
		prodParams.getGeneralKeys().add(DatoFactory.mntrOutAcIoutRMS001);
		prodParams.getGeneralKeys().add(DatoFactory.Temp001Key);
		
		Timeouts timeouts = new Timeouts(100, 100);
		
		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
		
	}
	
	/**
	 * Creates an ODX product base for firmware types 0 and 1.
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from last nipa number
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProductODXStd_FWU30( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams ){
		
		DatoFactory df = DatoFactory.getInstance();
		
		// The output voltage maximum depends only on voNom: 232 when it equals 230.0 (7413) and
		// 405 otherwise (voNom 400.0 for the other ODX3000 and ODX4500 nipas). The minimum is 50.
		cacheDatos.put(DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, 50, null, pi.voNom==230.0?232:405));
		// Example 7403 (ioNom 3.46): 0.692 to 3.46. The FWO30 builder rounds the same minimum to
		// 0.7.
		cacheDatos.put(DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, (double)(0.2*pi.ioNom), null, (double)(pi.ioNom))); 		// Iout min (+20%) ,Iout max (+ 100%)
		// On this path the nominal frequency is a numeric range from 16 to 75, not the ODS enum;
		// FWO30 lowers the minimum to 5.
		cacheDatos.put(DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 16, null, 75));
		cacheDatos.put(DatoFactory.configOutAcIoutAlrm001, df.createDato(DatoFactory.configOutAcIoutAlrm001, 0, null, (double)pi.ioNom)); 								// Iout min (+ 0%) ,Iout max (+ 100%)
		cacheDatos.put(DatoFactory.configOutAcFinitStart001, df.createDato(DatoFactory.configOutAcFinitStart001, 16, null, 75));
		
		prodParams.getConfigKeys().add(DatoFactory.configOutAcVoutRMS001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutMax001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFoutNom001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutAlrm001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFinitStart001);
		
		// No get-command keys are attached on this path, so the datos keep whatever DatoFactory
		// gave them and the ramp datos keep their null get key.
		Timeouts timeouts = new Timeouts(150, 150);
		
		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
	}
	
	/**
	 * Creates an ODX product base for firmware type 2.
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from last nipa number
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProductODXStd_FWO30( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams ){
				
		DatoFactory df = DatoFactory.getInstance();
				
		// addGetCmdKey needs each dato already cached. configInDcUVLO001, configInDcUVS001 and
		// both ramp datos come from createProductODXDiffThan1300, configInDcUVLOAlrm001 from
		// createProductODXStd, and configOutAcVoutSts001 from createProductCamato. Reaching this
		// builder without those steps would throw NullPointerException.
		cacheDatos.put(DatoFactory.configInDcUVLO001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVLO001, CmdFactory.configInDcUVLOGet001));
		cacheDatos.put(DatoFactory.configInDcUVLOAlrm001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVLOAlrm001, CmdFactory.configInDcUVLOAlrmGet001));
		cacheDatos.put(DatoFactory.configOutAcVoutSts001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcVoutSts001, CmdFactory.configOutAcVoutStsGet001));
		cacheDatos.put(DatoFactory.configInDcUVS001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVS001, CmdFactory.configInDcUVSGet001));
		// createProductODXDiffThan1300 built the ramp datos with a null get key; these two calls
		// give them their get commands.
		cacheDatos.put(DatoFactory.configOutAcRampUpCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampUpCycles001, CmdFactory.configOutAcRampUpCyclesGet001));
		cacheDatos.put(DatoFactory.configOutAcRampDownCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampDownCycles001, CmdFactory.configOutAcRampDownCyclesGet001));
				
		cacheDatos.put(DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, 50, null, pi.voNom==230.0?232:405,CmdFactory.configOutAcVoutRMSGet001));
		// Math.round(10*x)/10.0 rounds the minimum to one decimal. Example 7404 (ioNom 4.33):
		// 0.2*4.33 = 0.866, times 10 is 8.66, which rounds to 9, so the minimum is 0.9 while the
		// maximum stays 4.33.
		cacheDatos.put(DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, (double)(Math.round(10*(0.2*pi.ioNom))/10.0), null, (double)(pi.ioNom),CmdFactory.configOutAcIoutMaxGet001)); 		// Iout min (+20%) ,Iout max (+ 100%)
		
		// This firmware path takes frequency limits of 5 to 75 with a get command, where FWU30
		// uses 16 to 75 without one.
		cacheDatos.put(DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 5, null, 75,CmdFactory.configOutAcFoutNomGet001));
		cacheDatos.put(DatoFactory.configOutAcIoutAlrm001, df.createDato(DatoFactory.configOutAcIoutAlrm001, 0, null, (double)pi.ioNom,CmdFactory.configOutAcIoutAlrmGet001)); 								// Iout min (+ 0%) ,Iout max (+ 100%)
		cacheDatos.put(DatoFactory.configOutAcFinitStart001, df.createDato(DatoFactory.configOutAcFinitStart001, 5, null, 75,CmdFactory.configOutAcFinitStartGet001));
		
		// The forced datos get no get command, and their keys go into the action list below
		// instead of the config list.
		cacheDatos.put(DatoFactory.configOutAcForcedFout001, df.createDato(DatoFactory.configOutAcForcedFout001, 5, null, 75));
		cacheDatos.put(DatoFactory.configOutAcForcedVout001, df.createDato(DatoFactory.configOutAcForcedVout001, 50, null, pi.voNom==230.0?232:405));
		cacheDatos.put(DatoFactory.configOutAcForcedFoutVF001, df.createDato(DatoFactory.configOutAcForcedFoutVF001, 5, null, 75));
		cacheDatos.put(DatoFactory.configOutAcForcedPhaseOutOrder001, df.createDato(DatoFactory.configOutAcForcedPhaseOutOrder001, 111.1, null, 222.2));
		
		cacheDatos.put(DatoFactory.configOutAcMidPwrFreq001, df.createDato(DatoFactory.configOutAcMidPwrFreq001, 5, null, 75,CmdFactory.configPropMidPwrFreqGet001));
		
		// The initial output status takes the values 0.0 and 999.9 and a get command, yet its key
		// is listed under actions further down.
		cacheDatos.put(DatoFactory.configOutAcVoutInitSts001, df.createDato(DatoFactory.configOutAcVoutInitSts001, 0.0, null, 999.9,CmdFactory.configOutAcVoutInitStsGet001));		
		cacheDatos.put(DatoFactory.configOutAcVoutMode001, df.createDato(DatoFactory.configOutAcVoutMode001, 111.1, null, 222.2,CmdFactory.configPropVoutModeGet001));
				
		prodParams.getConfigKeys().add(DatoFactory.configOutAcVoutRMS001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutMax001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFoutNom001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcIoutAlrm001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFinitStart001);
		
		prodParams.getActionKeys().add(DatoFactory.configOutAcForcedFout001);
		prodParams.getActionKeys().add(DatoFactory.configOutAcForcedVout001);
		prodParams.getActionKeys().add(DatoFactory.configOutAcForcedFoutVF001);
		prodParams.getActionKeys().add(DatoFactory.configOutAcForcedPhaseOutOrder001);
		
		// Config and action keys are appended in call order, so the mid-power frequency and the
		// output mode follow the five config keys above, and the initial output status ends the
		// action list.
		prodParams.getConfigKeys().add(DatoFactory.configOutAcMidPwrFreq001);
		prodParams.getActionKeys().add(DatoFactory.configOutAcVoutInitSts001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcVoutMode001);
		
		Timeouts timeouts = new Timeouts(150, 150);
		
		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
	}
	
	/**
	 * Creates a ODX1300 product base.
	 *
	 * @param pi the product information
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProductODX1300( ProductInfo pi, DatoHash cacheDatos, ProductParams prodParams )
	{
		DatoFactory df = DatoFactory.getInstance();
				
		// Monitor
		cacheDatos.put(DatoFactory.Temp001Key, df.createDato(DatoFactory.Temp001Key, "Temp (int)",null,"\u00baC"));
		prodParams.getMonitorKeys().add(DatoFactory.Temp001Key);
		
		// Config
		cacheDatos.put(DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, 50, null, pi.voNom));
		cacheDatos.put(DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 5, null, 63));
		
		// Config
		prodParams.getConfigKeys().add(DatoFactory.configOutAcVoutRMS001);
		prodParams.getConfigKeys().add(DatoFactory.configOutAcFoutNom001);
		
		Timeouts timeouts = new Timeouts(150, 150);

		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
	}
	
	/**
	 * Creates a 0788 product base.
	 *
	 * @param pi the product information
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProduct0788(ProductInfo pi, DatoHash cacheDatos, ProductParams prodParams) {
		
		DatoFactory df = DatoFactory.getInstance();
		
		// The same ordering rule as in the FWO30 builder applies. configInDcUVLOAlrm001 is not
		// touched here because no earlier step of the 0788 path puts it.
		cacheDatos.put( DatoFactory.configInDcUVLO001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVLO001, CmdFactory.configInDcUVLOGet001) );
		cacheDatos.put( DatoFactory.configOutAcVoutSts001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcVoutSts001, CmdFactory.configOutAcVoutStsGet001));
		cacheDatos.put( DatoFactory.configInDcUVS001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVS001, CmdFactory.configInDcUVSGet001));
		cacheDatos.put( DatoFactory.configOutAcRampUpCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampUpCycles001, CmdFactory.configOutAcRampUpCyclesGet001));
		cacheDatos.put( DatoFactory.configOutAcRampDownCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampDownCycles001, CmdFactory.configOutAcRampDownCyclesGet001));		
		// The soft-start dato is rebuilt as a DatoConfigurableDouble. 1.0 and 20.0 are written as
		// doubles because recreateDatoConfig casts its Object limits to double.
		cacheDatos.put( DatoFactory.configOutAcSoftStartCycles001, recreateDatoConfig(DatoFactory.configOutAcSoftStartCycles001, 1.0, null, 20.0, CmdFactory.configOutAcSoftStartCyclesGet001));
		cacheDatos.put( DatoFactory.configPropPoiOffDel, df.createDato(DatoFactory.configPropPoiOffDel,1,null,999.9) );
		cacheDatos.put( DatoFactory.configPropVoutOnDel, df.createDato(DatoFactory.configPropVoutOnDel,1,null,999.9) );
		
		// For 0788 voNom is 200.0, not 230.0, so the maximum is 405. The output current on the
		// next line runs from 0.2*8.0 = 1.6 to 8.0.
		cacheDatos.put( DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, 50, null, pi.voNom==230.0?232:405,CmdFactory.configOutAcVoutRMSGet001));
		cacheDatos.put( DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, (double)(0.2*pi.ioNom), null, (double)(pi.ioNom),CmdFactory.configOutAcIoutMaxGet001)); 		// Iout min (+20%) ,Iout max (+ 100%)
		
		cacheDatos.put( DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 16, null, 75,CmdFactory.configOutAcFoutNomGet001));
		cacheDatos.put( DatoFactory.configOutAcIoutAlrm001, df.createDato(DatoFactory.configOutAcIoutAlrm001, 0, null, (double)pi.ioNom,CmdFactory.configOutAcIoutAlrmGet001)); 								// Iout min (+ 0%) ,Iout max (+ 100%)
		cacheDatos.put( DatoFactory.configOutAcFinitStart001, df.createDato(DatoFactory.configOutAcFinitStart001, 16, null, 75,CmdFactory.configOutAcFinitStartGet001));
		
		cacheDatos.put( DatoFactory.configOutAcForcedFout001, df.createDato(DatoFactory.configOutAcForcedFout001, 16, null, 75));
		cacheDatos.put( DatoFactory.configOutAcForcedVout001, df.createDato(DatoFactory.configOutAcForcedVout001, 50, null, pi.voNom==230.0?232:405));
		cacheDatos.put( DatoFactory.configOutAcForcedFoutVF001, df.createDato(DatoFactory.configOutAcForcedFoutVF001, 16, null, 75));
		cacheDatos.put( DatoFactory.configOutAcForcedPhaseOutOrder001, df.createDato(DatoFactory.configOutAcForcedPhaseOutOrder001, 111.1, null, 222.2));
		
		prodParams.getConfigKeys().add( DatoFactory.configPropPoiOffDel );
		prodParams.getConfigKeys().add( DatoFactory.configPropVoutOnDel );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcSoftStartCycles001 );
		
		prodParams.getConfigKeys().add( DatoFactory.configOutAcVoutRMS001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcIoutMax001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcFoutNom001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcIoutAlrm001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcFinitStart001 );
		
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedFout001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedVout001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedFoutVF001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedPhaseOutOrder001 );
		
		Timeouts timeouts = new Timeouts(150, 150);

		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
	}

	/**
	 * Creates a 0795 product base.
	 *
	 * @param pi the product information
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProduct0795(ProductInfo pi, DatoHash cacheDatos, ProductParams prodParams) {
		
		DatoFactory df = DatoFactory.getInstance();
		
		// The 0795 path has no createProductODXStd step, so the UVLO alarm is created here first:
		// viNom 400.0 gives a maximum of 360.0. The addGetCmdKey calls below then find it present.
		cacheDatos.put( DatoFactory.configInDcUVLOAlrm001, df.createDato(DatoFactory.configInDcUVLOAlrm001, 0, null, (double)pi.viNom*0.9)); 											// Vdc alarma (-10%)
		
		cacheDatos.put( DatoFactory.configInDcUVLO001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVLO001, CmdFactory.configInDcUVLOGet001) );
		cacheDatos.put( DatoFactory.configInDcUVLOAlrm001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVLOAlrm001, CmdFactory.configInDcUVLOAlrmGet001) );
		cacheDatos.put( DatoFactory.configOutAcVoutSts001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcVoutSts001, CmdFactory.configOutAcVoutStsGet001));
		cacheDatos.put( DatoFactory.configInDcUVS001, addGetCmdKey(cacheDatos, DatoFactory.configInDcUVS001, CmdFactory.configInDcUVSGet001));
		cacheDatos.put( DatoFactory.configOutAcRampUpCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampUpCycles001, CmdFactory.configOutAcRampUpCyclesGet001));
		cacheDatos.put( DatoFactory.configOutAcRampDownCycles001, addGetCmdKey(cacheDatos, DatoFactory.configOutAcRampDownCycles001, CmdFactory.configOutAcRampDownCyclesGet001));		
		
		// 0795 uses a fixed maximum of 460 instead of the 232 or 405 choice. The forced voltage
		// below still uses that choice, which gives 405 for voNom 400.0.
		cacheDatos.put( DatoFactory.configOutAcVoutRMS001, df.createDato(DatoFactory.configOutAcVoutRMS001, 50, null, 460,CmdFactory.configOutAcVoutRMSGet001));
		// ioNom 6.0 gives 1.2 after rounding, with 6.0 as the maximum.
		cacheDatos.put( DatoFactory.configOutAcIoutMax001, df.createDato(DatoFactory.configOutAcIoutMax001, (double)(Math.round(10*(0.2*pi.ioNom))/10.0), null, (double)(pi.ioNom),CmdFactory.configOutAcIoutMaxGet001)); 		// Iout min (+20%) ,Iout max (+ 100%)
		
		cacheDatos.put( DatoFactory.configOutAcFoutNom001, df.createDato(DatoFactory.configOutAcFoutNom001, 16, null, 75,CmdFactory.configOutAcFoutNomGet001));
		cacheDatos.put( DatoFactory.configOutAcIoutAlrm001, df.createDato(DatoFactory.configOutAcIoutAlrm001, 0, null, (double)pi.ioNom,CmdFactory.configOutAcIoutAlrmGet001)); 								// Iout min (+ 0%) ,Iout max (+ 100%)
		cacheDatos.put( DatoFactory.configOutAcFinitStart001, df.createDato(DatoFactory.configOutAcFinitStart001, 16, null, 75,CmdFactory.configOutAcFinitStartGet001));
		
		cacheDatos.put( DatoFactory.configOutAcForcedFout001, df.createDato(DatoFactory.configOutAcForcedFout001, 16, null, 75));
		cacheDatos.put( DatoFactory.configOutAcForcedVout001, df.createDato(DatoFactory.configOutAcForcedVout001, 50, null, pi.voNom==230.0?232:405));
		cacheDatos.put( DatoFactory.configOutAcForcedFoutVF001, df.createDato(DatoFactory.configOutAcForcedFoutVF001, 16, null, 75));
		cacheDatos.put( DatoFactory.configOutAcForcedPhaseOutOrder001, df.createDato(DatoFactory.configOutAcForcedPhaseOutOrder001, 111.1, null, 222.2));
		
		cacheDatos.put( DatoFactory.configOutAcMidPwrFreq001, df.createDato(DatoFactory.configOutAcMidPwrFreq001, 16, null, 75,CmdFactory.configPropMidPwrFreqGet001));			
		cacheDatos.put( DatoFactory.configOutAcVoutInitSts001, df.createDato(DatoFactory.configOutAcVoutInitSts001, 0.0, null, 999.9,CmdFactory.configOutAcVoutInitStsGet001));		
		cacheDatos.put( DatoFactory.configOutAcVoutMode001, df.createDato(DatoFactory.configOutAcVoutMode001, 111.1, null, 222.2,CmdFactory.configPropVoutModeGet001));
		
		prodParams.getConfigKeys().add( DatoFactory.configOutAcVoutRMS001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcIoutMax001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcFoutNom001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcIoutAlrm001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcFinitStart001 );
		
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedFout001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedVout001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedFoutVF001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcForcedPhaseOutOrder001 );
		
		prodParams.getConfigKeys().add( DatoFactory.configOutAcMidPwrFreq001 );
		prodParams.getActionKeys().add( DatoFactory.configOutAcVoutInitSts001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcVoutMode001 );
		
		Timeouts timeouts = new Timeouts(150, 150);

		return new Product(cacheDatos, prodParams, timeouts, 30.0, 15);
	}
	
	/**
	 * Creates a ODX3000 base product..
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from last nipa number
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return a product
	 */
	private Product createProductODXStd( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams )
	{
		DatoFactory df = DatoFactory.getInstance();

		Product product = null;
		
		// Example 7405 (viNom 48.0): 0.9*48 = 43.2 as the alarm maximum.
		cacheDatos.put( DatoFactory.configInDcUVLOAlrm001, df.createDato(DatoFactory.configInDcUVLOAlrm001, 0, null, (double)pi.viNom*0.9)); 											// Vdc alarma (-10%)
		
		prodParams.getConfigKeys().add( DatoFactory.configInDcUVLOAlrm001 );
		
		// The firmware byte chooses the limit set: FW_10 and FW_20_30 share the FWU30 builder, and
		// FW_OVER_30 uses FWO30. Any other value prints a message and returns null, which
		// createProductCamato turns into ProductNotFoundException.
		switch ( pi.fwType ) {
			case CmdFactory.FW_10:
				product = createProductODXStd_FWU30(pi, lastNipaNum, cacheDatos, prodParams);
				break;
			case CmdFactory.FW_20_30:
				product = createProductODXStd_FWU30(pi, lastNipaNum, cacheDatos, prodParams);
				break;
			case CmdFactory.FW_OVER_30:
				product = createProductODXStd_FWO30(pi, lastNipaNum, cacheDatos, prodParams);
				break;
			default:
				System.out.println("Non-existent firmware type" + pi.fwType + "!\n");
				break;
		}
		
		return product;
	}

	/**
	 * Creates the ODX products for all nipa except ODX1300.
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from from nipa
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return an ODX product
	 */
	private Product createProductODXDiffThan1300( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams )
	{
		DatoFactory df = DatoFactory.getInstance();
		Product product = null;

		// Reached for CAMATO_0778, CAMATO_0795, CAMATO_ODX3000 and CAMATO_ODX4500. Everything put
		// here is common to all four before the type-specific builder runs.
		cacheDatos.put(DatoFactory.mntrOutAcFout001, df.createDato(DatoFactory.mntrOutAcFout001));
		cacheDatos.put(DatoFactory.mntrInDcVin001Key, df.createDato(DatoFactory.mntrInDcVin001Key));
		cacheDatos.put(DatoFactory.mntrOutAcIoutRMS001, df.createDato(DatoFactory.mntrOutAcIoutRMS001));
		cacheDatos.put(DatoFactory.mntrInDcVinRipple001, df.createDato(DatoFactory.mntrInDcVinRipple001));
		cacheDatos.put(DatoFactory.Temp001Key, df.createDato(DatoFactory.Temp001Key, "Temp (int)"));
		cacheDatos.put(DatoFactory.mntrOutAcVoutSetPoint001, df.createDato(DatoFactory.mntrOutAcVoutSetPoint001));
		
		// Monitor
		prodParams.getMonitorKeys().add(DatoFactory.mntrOutAcFout001);
		prodParams.getMonitorKeys().add(DatoFactory.mntrInDcVin001Key);
		prodParams.getMonitorKeys().add(DatoFactory.mntrOutAcIoutRMS001);
		prodParams.getMonitorKeys().add(DatoFactory.mntrInDcVinRipple001);
		prodParams.getMonitorKeys().add(DatoFactory.Temp001Key);
		prodParams.getMonitorKeys().add(DatoFactory.mntrOutAcVoutSetPoint001);
		
		// General Monitor
		prodParams.getGeneralKeys().add(DatoFactory.mntrOutAcVoutRMS001);
		prodParams.getGeneralKeys().add(DatoFactory.mntrInDcVin001Key);
		prodParams.getGeneralKeys().add(DatoFactory.mntrOutAcIoutRMS001);
		prodParams.getGeneralKeys().add(DatoFactory.Temp001Key);
		
		// Configuración diferente a ODX 1300
		cacheDatos.put(DatoFactory.configInDcUVLO001, df.createDato(DatoFactory.configInDcUVLO001, 1==lastNipaNum?10.0:pi.viNom*0.7,null, pi.viNom*1.25)); 			// Vdc min (-30%), Vdc max (+25%)
		
		// The lower bound is 10.6 for nipas ending in 1, else 75% of viNom (36.0 for 7405). The
		// upper bound is 137.4 for CAMATO_0778, viNom*1.25 (500.0) for CAMATO_0795, else the
		// last-digit table (59.8 for 7405). Double.valueOf keeps the conditional typed as Object,
		// so a null from the table is passed on instead of being unboxed.
		cacheDatos.put(DatoFactory.configInDcUVS001,df.createDato(DatoFactory.configInDcUVS001,1==lastNipaNum?10.6:(double)pi.viNom*0.75,null,(ProductType.CAMATO_0778==pi.prodType?Double.valueOf(137.4):ProductType.CAMATO_0795==pi.prodType?Double.valueOf(pi.viNom*1.25):getVinMaxStartFromNipaForODXStd(lastNipaNum) ) ));
		
		// The ramp datos are rebuilt with a null get-command key and limits 1 to 100 (up) and 2 to
		// 100 (down). The 0788, 0795 and FWO30 builders attach get commands later through
		// addGetCmdKey.
		DatoConfigurable dato8 = (DatoConfigurable) df.createDato(DatoFactory.configOutAcRampUpCycles001);
		cacheDatos.put(DatoFactory.configOutAcRampUpCycles001, new DatoConfigurableDouble(dato8.getName(), dato8.getUnits(), dato8.getDescription(), null, dato8.getSetCommandKey(), 1.0, null, 100.0));
		dato8 = (DatoConfigurable) df.createDato(DatoFactory.configOutAcRampDownCycles001);
		cacheDatos.put(DatoFactory.configOutAcRampDownCycles001, new DatoConfigurableDouble(dato8.getName(), dato8.getUnits(), dato8.getDescription(), null, dato8.getSetCommandKey(), 2.0, null, 100.0));
	
		prodParams.getConfigKeys().add( DatoFactory.configInDcUVLO001 );
		prodParams.getConfigKeys().add( DatoFactory.configInDcUVS001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcRampUpCycles001 );
		prodParams.getConfigKeys().add( DatoFactory.configOutAcRampDownCycles001 );
						
		// The default case covers ODX3000 and ODX4500, whose final build depends on the firmware
		// type.
		switch( pi.prodType ){
		case CAMATO_0778:
			product = createProduct0788(pi, cacheDatos, prodParams);
			break;
		case CAMATO_0795:
			product = createProduct0795(pi, cacheDatos, prodParams);
			break;	
		default:
			product = createProductODXStd(pi, lastNipaNum, cacheDatos, prodParams);
			break;
		}
					
		return product;		
	}

	/**
	 * Creates the ODX products for all nipa.
	 *
	 * @param pi the product information
	 * @param lastNipaNum extracted value from from nipa
	 * @param cacheDatos cache of product datos
	 * @param prodParams product parameters
	 * @return an ODX product
	 */
	private Product createProductODX( ProductInfo pi, int lastNipaNum, DatoHash cacheDatos, ProductParams prodParams )
	{
		Product product = null;

		// Separates ODX1300 from every other type routed here: 0778, 0795, ODX3000 and ODX4500.
		switch( pi.prodType ){
		case CAMATO_ODX1300:
			product = createProductODX1300( pi, cacheDatos, prodParams );
			break;
		default:
			product = createProductODXDiffThan1300( pi, lastNipaNum, cacheDatos, prodParams );
			break;
		}
		return product;
	}
	
	/**
	 * Creates the Camato product.
	 *
	 * @param nipa the nipa of the product
	 * @param fwVer is the firmware version
	 * @return a Product for the Nipa and fwVer specified
	 */
	private Product createProductCamato( String nipa, byte fwVer ) throws ProductNotFoundException
	{
		// One DatoHash and one set of key lists is created here and passed down the builders,
		// which all add to them.
		DatoHash cacheDatos = new DatoHash();

		ArrayList<DatoKey> calibKeys = new ArrayList<>();
		ArrayList<DatoKey> specKeys = new ArrayList<>();
		ArrayList<DatoKey> monitorKeys = new ArrayList<>();
		ArrayList<DatoKey> configKeys = new ArrayList<>();
		ArrayList<DatoKey> generalKeys = new ArrayList<>();
		ArrayList<DatoKey> actionKeys = new ArrayList<>();

		Product product = null;
		
		DatoFactory df = DatoFactory.getInstance();

		// Generamos la lista de propiedades del Producto en función del nipa
		ProductInfo pi = ProductFactory.genProductInfo(nipa);
		// fwVer only changes the outcome for ODX3000 and ODX4500, where createProductODXStd
		// switches on it. The constructor passes -1 for every other nipa.
		pi.fwType = fwVer;
		
		// Critical info.
		cacheDatos.put(DatoFactory.NipaKey, df.createDato(DatoFactory.NipaKey));
		cacheDatos.put(DatoFactory.PicturePathKey, df.createDato(DatoFactory.PicturePathKey));
		cacheDatos.put(DatoFactory.PDFdatasheet, df.createDato(DatoFactory.PDFdatasheet));
		cacheDatos.put(DatoFactory.FWVersionKey, df.createDato(DatoFactory.FWVersionKey));
		
		specKeys.add(DatoFactory.NipaKey);
		specKeys.add(DatoFactory.FWVersionKey);
		
		// Takes the last digit as an int, e.g. 3 for 7403 and 8 for 0788. A non-digit final
		// character throws NumberFormatException.
		int lastNipaNum = Integer.parseInt(Character.toString( nipa.charAt(nipa.length()-1)));
		
		// Configuración por defecto que tienen en común los ODS y ODX
		cacheDatos.put(DatoFactory.configOutAcVoutSts001, df.createDato(DatoFactory.configOutAcVoutSts001, "Output state", 0.0, null, 999.9));
		configKeys.add(DatoFactory.configOutAcVoutSts001);
		
		// Monitor
		cacheDatos.put(DatoFactory.mntrOutAcVoutRMS001, df.createDato(DatoFactory.mntrOutAcVoutRMS001));
		cacheDatos.put(DatoFactory.mntrOutAcFoutNom001, df.createDato(DatoFactory.mntrOutAcFoutNom001));
		cacheDatos.put(DatoFactory.mntrOutAcVoutSts001, df.createDato(DatoFactory.mntrOutAcVoutSts001));
		
		monitorKeys.add(DatoFactory.mntrOutAcVoutRMS001);
		monitorKeys.add(DatoFactory.mntrOutAcVoutSts001);
		monitorKeys.add(DatoFactory.mntrOutAcFoutNom001);
		
		// Seeds the AppNameKey dato with getCamatoAppName's string, passed between two nulls.
		cacheDatos.put(DatoFactory.AppNameKey, df.createDato(DatoFactory.AppNameKey,null,getCamatoAppName(pi.prodType),null));
		
		// prodParams wraps the lists created above; the builders below add more keys through its
		// getters.
		ProductParams prodParams = new ProductParams( generalKeys, monitorKeys, configKeys, actionKeys, null, specKeys, calibKeys );
		
		switch( pi.prodType )
		{
		case CAMATO_ODS1500:
			cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/ODS-1500.jpg");
			cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/29_es0106.pdf");
			product = createProductODS( pi, lastNipaNum, cacheDatos, prodParams );
			break;
		case CAMATO_ODS3000:
			cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/ODS-3000.jpg");
			cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/30_es0414.pdf");		
			product = createProductODS( pi, lastNipaNum, cacheDatos, prodParams );
			break;
			
		case CAMATO_ODX1300:
			cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/ODX-1300.jpg");
			cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/56_es0820.pdf");
			product = createProductODX( pi, lastNipaNum, cacheDatos, prodParams );
			break;
			
		// For 0778 and 0795 only the picture path is set; the datasheet dato keeps whatever
		// DatoFactory gave it.
		case CAMATO_0778:
			cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/0788.jpg");
			product = createProductODX( pi, lastNipaNum, cacheDatos, prodParams );
			break;
		case CAMATO_0795:
			cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/0795.jpg");
			product = createProductODX( pi, lastNipaNum, cacheDatos, prodParams );
			break;			
		case CAMATO_ODX3000:
		case CAMATO_ODX4500:

			if( ProductType.CAMATO_ODX3000 == pi.prodType ){
				cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/ODX-3000.jpg");
				cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/38_es0428.pdf");				
			}				
			else {
				cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/ODX-4500.jpg");
				cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/55_es0121.pdf");				
			}
			product = createProductODX( pi, lastNipaNum, cacheDatos, prodParams );
			break;
			
		default:
			// PRETO_ types and PROD_TYPE_UNKNOWN arrive here, and product stays null.
			System.out.println("Non-existent device type" + pi.prodType + "!\n");
			break;
		}
		
		// A null product means either a type with no case above or a firmware byte
		// createProductODXStd rejects. Both surface as ProductNotFoundException, which aborts the
		// factory constructor.
		if( product == null )
			throw new ProductNotFoundException("Product with nipa " + nipa + " and fwVer " + fwVer + " not supported!");
		
		return product;
	}
	
	/**
	 * Creates the factory and builds every known product.
	 *
	 * @throws ProductNotFoundException if a product cannot be built
	 */
	private ProductFactory() throws ProductNotFoundException {
		
		// Fills the reference table with 52 put calls. HashMap(50, 1) rounds its capacity up to
		// 64, and with load factor 1 it resizes only after 64 entries, so this table never
		// resizes. A builder that throws stops construction, and getInstance returns no factory.
		productHash.put(blackned_0779, createProduct0779());				// Blackned
		productHash.put(canbus_0743, createProduct0743());								// Canbus
		productHash.put(ODX6000_7503, createProductODX6000());
		productHash.put(ODX6000_7505, createProductODX6000());
		productHash.put(ODX6000_7506, createProductODX6000());
		productHash.put(ODX6000_7507, createProductODX6000());
		// Non-ODX CAMATO nipas pass (byte)-1 because their build path never switches on the
		// firmware type.
		productHash.put(camatoODS15_7111, createProductCamato("7111",(byte)-1));
		productHash.put(camatoODS15_7113, createProductCamato("7113",(byte)-1));
		productHash.put(camatoODS15_7114, createProductCamato("7114",(byte)-1));
		productHash.put(camatoODS15_7115, createProductCamato("7115",(byte)-1));
		productHash.put(camatoODS15_7116, createProductCamato("7116",(byte)-1));
		productHash.put(camatoODS15_7117, createProductCamato("7117",(byte)-1));
		productHash.put(camatoODS15_7121, createProductCamato("7121",(byte)-1));
		productHash.put(camatoODS15_7123, createProductCamato("7123",(byte)-1));
		productHash.put(camatoODS15_7124, createProductCamato("7124",(byte)-1));
		productHash.put(camatoODS15_7125, createProductCamato("7125",(byte)-1));
		productHash.put(camatoODS15_7126, createProductCamato("7126",(byte)-1));
		productHash.put(camatoODS15_7127, createProductCamato("7127",(byte)-1));
		productHash.put(camatoODS30_7153, createProductCamato("7153",(byte)-1));
		productHash.put(camatoODS30_7154, createProductCamato("7154",(byte)-1));
		productHash.put(camatoODS30_7155, createProductCamato("7155",(byte)-1));
		productHash.put(camatoODS30_7156, createProductCamato("7156",(byte)-1));
		productHash.put(camatoODS30_7157, createProductCamato("7157",(byte)-1));
		productHash.put(camatoODS30_7163, createProductCamato("7163",(byte)-1));
		productHash.put(camatoODS30_7164, createProductCamato("7164",(byte)-1));
		productHash.put(camatoODS30_7165, createProductCamato("7165",(byte)-1));
		productHash.put(camatoODS30_7167, createProductCamato("7167",(byte)-1));
		productHash.put(camatoODX13_0726, createProductCamato("0726",(byte)-1));
		productHash.put(camatoODX13_0762, createProductCamato("0762",(byte)-1));
		productHash.put(camatoODX13_0775, createProductCamato("0775",(byte)-1));
		productHash.put(camatoODX13_0776, createProductCamato("0776",(byte)-1));
		productHash.put(camatoODX13_0774, createProductCamato("0774",(byte)-1));
		productHash.put(camato_0788, createProductCamato("0788",(byte)-1));
		productHash.put(camato_0795, createProductCamato("0795",(byte)-1));
		// Each ODX3000 and ODX4500 nipa is built twice, with (byte)1 and (byte)2, once for each
		// key of its pair. createProductODXStd routes the two bytes through its firmware switch.
		productHash.put(camatoODX30_7403_FWU30, createProductCamato("7403",(byte)1));
		productHash.put(camatoODX30_7403_FWO30, createProductCamato("7403",(byte)2));
		productHash.put(camatoODX30_7404_FWU30, createProductCamato("7404",(byte)1));
		productHash.put(camatoODX30_7404_FWO30, createProductCamato("7404",(byte)2));
		productHash.put(camatoODX30_7405_FWU30, createProductCamato("7405",(byte)1));
		productHash.put(camatoODX30_7405_FWO30, createProductCamato("7405",(byte)2));
		productHash.put(camatoODX30_7406_FWU30, createProductCamato("7406",(byte)1));
		productHash.put(camatoODX30_7406_FWO30, createProductCamato("7406",(byte)2));
		productHash.put(camatoODX30_7407_FWU30, createProductCamato("7407",(byte)1));
		productHash.put(camatoODX30_7407_FWO30, createProductCamato("7407",(byte)2));
		productHash.put(camatoODX30_7413_FWU30, createProductCamato("7413",(byte)1));
		productHash.put(camatoODX30_7413_FWO30, createProductCamato("7413",(byte)2));
		productHash.put(camatoODX45_7425_FWU30, createProductCamato("7425",(byte)1));
		productHash.put(camatoODX45_7425_FWO30, createProductCamato("7425",(byte)2));
		productHash.put(camatoODX45_7426_FWU30, createProductCamato("7426",(byte)1));
		productHash.put(camatoODX45_7426_FWO30, createProductCamato("7426",(byte)2));
		productHash.put(camatoODX45_7427_FWU30, createProductCamato("7427",(byte)1));
		productHash.put(camatoODX45_7427_FWO30, createProductCamato("7427",(byte)2));		
	}
	
	/**
	 * Creates the Preto ODX6000 product.
	 *
	 */
	private Product createProductODX6000() {
				
		// Reuses the 0779 picture path and datasheet and the same spec and calibration datos. It
		// monitors only the boot time and has no config datos.
		DatoHash cacheDatos = new DatoHash();
		DatoFactory df = DatoFactory.getInstance();

		ArrayList<DatoKey> calibKeys = new ArrayList<>();
		ArrayList<DatoKey> specKeys = new ArrayList<>();
		ArrayList<DatoKey> monitorKeys = new ArrayList<>();
		ArrayList<DatoKey> configKeys = new ArrayList<>();
		ArrayList<DatoKey> generalKeys = new ArrayList<>();
		ArrayList<DatoKey> actionKeys = new ArrayList<>();
		
		cacheDatos.put(DatoFactory.PretocolVersion, df.createDato(DatoFactory.PretocolVersion));		
		cacheDatos.put(DatoFactory.MaxPacketSize, df.createDato(DatoFactory.MaxPacketSize));	
		cacheDatos.put(DatoFactory.FWVersionKey, df.createDato(DatoFactory.FWVersionKey));
		cacheDatos.put(DatoFactory.BldrVersionKey, df.createDato(DatoFactory.BldrVersionKey));
		cacheDatos.put(DatoFactory.HWVersionKey, df.createDato(DatoFactory.HWVersionKey));
		cacheDatos.put(DatoFactory.NipaKey, df.createDato(DatoFactory.NipaKey));
		
		cacheDatos.put(DatoFactory.ClientProdNameKey, df.createDato(DatoFactory.ClientProdNameKey,0,4,20));
		cacheDatos.put(DatoFactory.ManufDateKey, df.createDato(DatoFactory.ManufDateKey,10,0,19));
	
		cacheDatos.put(DatoFactory.BootTimeKey, df.createDato(DatoFactory.BootTimeKey));
		cacheDatos.put(DatoFactory.AppNameKey, df.createDato(DatoFactory.AppNameKey));
		
		cacheDatos.put(DatoFactory.PicturePathKey, df.createDato(DatoFactory.PicturePathKey));
		cacheDatos.put(DatoFactory.PDFdatasheet, df.createDato(DatoFactory.PDFdatasheet));

		specKeys.add(DatoFactory.PretocolVersion);
		specKeys.add(DatoFactory.MaxPacketSize);
		specKeys.add(DatoFactory.FWVersionKey);
		specKeys.add(DatoFactory.BldrVersionKey);
		specKeys.add(DatoFactory.HWVersionKey);
		specKeys.add(DatoFactory.NipaKey);
		specKeys.add(DatoFactory.ManufProdNameKey);
		specKeys.add(DatoFactory.ClientProdNameKey);
		specKeys.add(DatoFactory.SerialNumberKey);
		specKeys.add(DatoFactory.ManufDateKey);
		
		monitorKeys.add(DatoFactory.BootTimeKey);
		
		cacheDatos.put(DatoFactory.ManufProdNameKey, (DatoConfigurableString) df.createDato(DatoFactory.ManufProdNameKey, 3,0,19));
		cacheDatos.put(DatoFactory.SerialNumberKey, (DatoConfigurableLong) df.createDato(DatoFactory.SerialNumberKey, 0l, 0l, (long)0xFFFFFFFFL));

		calibKeys.add(DatoFactory.ManufDateKey);
		calibKeys.add( DatoFactory.ManufProdNameKey );
		calibKeys.add( DatoFactory.SerialNumberKey );
		
		cacheDatos.get(DatoFactory.PicturePathKey).setValue("/images/products/0779.jpg");
		cacheDatos.get(DatoFactory.PDFdatasheet).setValue("http://www.manufacturer.example/web/upload/productos/52_es0128.pdf");
		
		ProductParams productParams = new ProductParams(generalKeys, monitorKeys, configKeys, actionKeys, null, specKeys, calibKeys);
		Timeouts timeouts = new Timeouts(50, 50);

		return new Product(cacheDatos, productParams, timeouts, 15.0, 1);
	}

	/**
	 * Creates a product depending on its nipa and firmware version.
	 *
	 * @param nipa the nipa
	 * @param fwVer the firmware version
	 * @return the product
	 */
	public Product createProduct(String nipa, byte fwVer ) throws PAMException {		
		
		// Se obtiene el producto de referencia.
		Product origin = productHash.get( getProductKeyFromNipaAndFwVer(nipa,fwVer) );
		// getProductKeyFromNipaAndFwVer returns null for a null nipa or for an ODX firmware byte
		// it does not match. No null key is ever put, so productHash.get(null) yields null and
		// this PAMException reports it.
		if( null == origin ){
			throw new PAMException("Product not found for nipa: " + nipa + " and fwVer: " + fwVer);
		}

		// Se crea el nuevo producto a partir de la referencia.
		Product res = new Product(	origin.getCacheDatos(),
				origin.getProdParams(),
				origin.getTimeout(),
				origin.getMinCmdTime(),
				origin.getDelayCmd() );		

		// Every call returns a new Product object, built from what the reference product's getters
		// return.
		return res;
	}

	/**
	 * Translates a nipa and firmware byte into one of the key constants the constructor used, so
	 * lookups use the exact key instances stored in productHash. Unknown numeric nipas throw
	 * PAMException; nipas that have only one product ignore fwVer.
	 */
	private ProductKey getProductKeyFromNipaAndFwVer( String nipa, byte fwVer ) throws PAMException
	{
		ProductKey key = null;
		
		if( nipa != null ){
			// Uses the same decimal parse as genProductInfo: '0788' and '788' both reach case 788,
			// and non-numeric text throws NumberFormatException, not PAMException.
			int numNipa = Integer.valueOf(nipa);
		
			switch( numNipa ){
				
				case 7111:
					key = camatoODS15_7111;
					break;		
				case 7113:
					key = camatoODS15_7113;
					break;
				case 7114:
					key = camatoODS15_7114;
					break;
				case 7115:
					key = camatoODS15_7115;
					break;
				case 7116:
					key = camatoODS15_7116;
					break;
				case 7117:
					key = camatoODS15_7117;
					break;
				case 7121:
					key = camatoODS15_7121;
					break;	
				case 7123:
					key = camatoODS15_7123;
					break;
				case 7124:
					key = camatoODS15_7124;
					break;
				case 7125:
					key = camatoODS15_7125;
					break;
				case 7126:
					key = camatoODS15_7126;
					break;
				case 7127:
					key = camatoODS15_7127;
					break;	
				case 7153:
					key = camatoODS30_7153;
					break;
				case 7154:
					key = camatoODS30_7154;
					break;
				case 7155:
					key = camatoODS30_7155;
					break;
				case 7156:
					key = camatoODS30_7156;
					break;
				case 7157:
					key = camatoODS30_7157;
					break;
				case 7163:
					key = camatoODS30_7163;
					break;
				case 7164:
					key = camatoODS30_7164;
					break;	
				case 7165:
					key = camatoODS30_7165;
					break;
				case 7167:
					key = camatoODS30_7167;
					break;
				case 726:
					key = camatoODX13_0726;
					break;
				case 762:
					key = camatoODX13_0762;
					break;
				case 775:
					key = camatoODX13_0775;
					break;
				case 776:
					key = camatoODX13_0776;
					break;
				case 774:
					key = camatoODX13_0774;
					break;
	
				case 7503:
					key = ODX6000_7503;
					break;
				case 7505:
					key = ODX6000_7505;
					break;
				case 7506:
					key = ODX6000_7506;
					break;
				case 7507:
					key = ODX6000_7507;
					break;
					
				case 779:
					key =	blackned_0779;
					break;
					
				case 743:
					key = canbus_0743;
					break;	
					
				case 788: // 0788
					key = camato_0788;
					break;
					
				case 795: // 0795
					key = camato_0795;
					break;
					
				// For ODX nipas the firmware byte picks one key of the pair: FW_20_30 gives the
				// FWU30 key and FW_OVER_30 the FWO30 key. Any other value leaves key null, so
				// createProduct throws.
				case 7403: // ODX-3000
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX30_7403_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7403_FWO30;
					break;
					
				case 7404: // ODX-3000
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX30_7404_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7404_FWO30;
					break;
					
				case 7405: // ODX-3000
					// This case compares with >=, so every fwVer up to FW_20_30 selects the FWU30
					// key. The other ODX cases except 7427 need an exact match; 7427 behaves like
					// this one.
					if( CmdFactory.FW_20_30 >= fwVer ) // firmware types up to 1 use the FWU30 product
						key = camatoODX30_7405_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7405_FWO30;
					break;
	
				case 7406: // ODX-3000
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX30_7406_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7406_FWO30;
					break;
					
				case 7407: // ODX-3000
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX30_7407_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7407_FWO30;
					break;					
					
				case 7413: // ODX-3000
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX30_7413_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX30_7413_FWO30;
					break;					
					
				case 7425: // ODX-4500
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX45_7425_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX45_7425_FWO30;
					break;
					
				case 7426: // ODX-4500
					if( CmdFactory.FW_20_30 == fwVer )
						key = camatoODX45_7426_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX45_7426_FWO30;
					break;
					
				case 7427: // ODX-4500
					if( CmdFactory.FW_20_30 >= fwVer ) // firmware types up to 1 use the FWU30 product
						key = camatoODX45_7427_FWU30;
					else if( CmdFactory.FW_OVER_30 == fwVer )
						key = camatoODX45_7427_FWO30;
					
					break;					
					// Every nipa the constructor builds has a case above, so reaching here means
					// the nipa has no reference product.
					default:
					throw new PAMException("Product not found for nipa: " + nipa + " and fwVer: " + fwVer);
			}							
		}
		
		// The key is null only for a null nipa or an unmatched ODX firmware byte.
		return key;
	}
}
