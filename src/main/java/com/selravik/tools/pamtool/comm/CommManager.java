package com.selravik.tools.pamtool.comm;

import com.selravik.common.updater.UpdaterFile;
import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.camatocol.CamatoCmdHdl;
import com.selravik.comms.camatocol.cmd.CamatoCmdDoubleMulti;
import com.selravik.comms.camatocol.cmd.CamatoCmdLongMulti;
import com.selravik.comms.common.CmdHdl;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.common.hwdrivers.can.lawicelusbw682.PretoHalCanUsbLawicel682;
import com.selravik.comms.common.hwdrivers.comserial.PretoHalSerial;
import com.selravik.comms.pretocol.PretoCmdHandler;
import com.selravik.comms.pretocol.datagrams.PretoMode;
import com.selravik.comms.pretocol.datagrams.PretocolSegmentFormatException;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdString;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdErrorException;
import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.PAMException;
import com.selravik.tools.pamtool.model.Timeouts;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         CommMAnager.
 * 
 *         Singleton. gestiona los paquetes entre la applicacion y la clase que
 *         comunica con el dispositivo. todos los comandos son pasados por aqui.
 */

public class CommManager {
	private static final String Nipa_0779 = "0779"; //$NON-NLS-1$
	private static final String Nipa_0743 = "0743"; //$NON-NLS-1$
	private static final String Nipa_0795 = "0795"; //$NON-NLS-1$
	private static final String Nipa_7503 = "7503";
	private static final String Nipa_7505 = "7505";
	private static final String Nipa_7506 = "7506";
	private static final String Nipa_7507 = "7507";

	/**
	 * Static so the static isPretocol can inspect it. Every instance method uses this one shared
	 * handler.
	 */
	private static CmdHdl cmdHdl;
	private CmdFactory cmdFactory;
	private byte[] canAddress;
	private int canSpeed;
	private Timeouts timeout;
	private Logger logger = LoggerFactory.getLogger("pamtool.comm");
	/**
	 * 115200 is used for Pretocol serial and is also handed to the CAN adapter. 19200 belongs to
	 * Camato ODS and 9600 to Camato ODX.
	 */
	private static final int baud_115200 = 115200;
	private static final int baud_19200 = 19200;
	private static final int baud_9600 = 9600;

	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	private String logMessage;

	private static CommManager instance = null;

	/**
	 * si no esta instanciado crea una nueva clase del comManager.
	 * 
	 * @return retornamos la unica instancia static.
	 */
	public static CommManager getInstance() {
		if (instance == null)
			instance = new CommManager();
		return instance;
	}

	/**
	 * constructor, es privado para que no se pueda sobrescribir la instancia
	 */
	private CommManager() {
	}

	/**
	 * mandamos el mensage al gui.
	 * 
	 * @param logMessage
	 */
	private void setLogMessage(String logMessage) {
		// The message is fired before being stored so listeners get the previous message as the
		// old value. PropertyChangeSupport does not fire when old and new are equal and non-null,
		// so a repeated identical message reaches no listener.
		support.firePropertyChange(Messages.getString("CommManager.0"), this.logMessage, logMessage);
		this.logMessage = logMessage;
	}

	/**
	 * adds a property change.
	 * 
	 * @param pcl
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	/**
	 * remove a property change.
	 * 
	 * @param pcl
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}

	/**
	 * Inicia el hal, Empezando por pretocolo.
	 *
	 * @param commPort          -- puerto a conectar.
	 * @param communicationType -- tipo de comunicación.
	 * @return un String array [nipa, fwVer, commSpeed]
	 * @throws ClassCastException
	 * @throws PktFormatException
	 * @throws CmdNotFoundException
	 * @throws HALComException
	 */
	public String[] init(String commPort, CommType communicationType)
			throws ClassCastException, PktFormatException, CmdNotFoundException, HALComException {

		String nipa = null;
		String fwVer = null;
		String commSpeed = null;

		try {
			// default connection is pretocol

			cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_0779, CmdFactory.FW_UNKNOWN);
			switch (communicationType) {
			case SERIAL:
				cmdHdl = new PretoCmdHandler(new PretoHalSerial(commPort, baud_115200), PretoMode.MASTER, null, 0);
				cmdHdl.startComms();
				nipa = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlNIPA), 30)
						.getVal();
				logger.debug("Trying serial connection.... Nipa: " + nipa);
				commSpeed = String.valueOf(baud_115200);
				break;
			case CANBUS:
				cmdHdl = new PretoCmdHandler(
						new PretoHalCanUsbLawicel682(commPort, baud_115200, canSpeed, canAddress),
						PretoMode.MASTER, null, 0);
				cmdHdl.startComms();
				// CAN gets a much longer wait for the first reply than serial does (1800 against
				// 30).
				nipa = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlNIPA),
						1800).getVal();
				logger.debug("Trying canbus connection.... Nipa: " + nipa);
				commSpeed = String.valueOf(baud_115200);
				break;
			default:
				setLogMessage(Messages.getString("CommManager.commTypeNotSetted"));
				break;
			}

			// seleccionamos la factory segun el nipa
			switch (nipa) {
			case Nipa_0779:
				break;
			case Nipa_0743:
				cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_0743, CmdFactory.FW_UNKNOWN);
				break;
			case Nipa_7503:
			case Nipa_7505:
			case Nipa_7506:
			case Nipa_7507:
				cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_ODX600, CmdFactory.FW_UNKNOWN);
				break;
			default:
				System.out.println(Messages.getString("CommManager.UnknownNipa") + nipa
						+ Messages.getString("CommManager.exclamation")); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
		} catch (HALComException | CmdErrorException | PktFormatException e) {
			// try with camato serial, default baud rate. only with serial, not with canbus.
			if (communicationType != CommType.CANBUS) {
				try {

					// If no handler was ever built, PortNotFound is thrown into the next catch,
					// whose same check throws again, so nipa ends as null.
					if (cmdHdl != null) {
						// The running handler is stopped before a new one opens the same port at
						// another speed.
						cmdHdl.stopComms();
						cmdHdl = new CamatoCmdHdl(new PretoHalSerial(commPort, baud_19200));
						cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODS, CmdFactory.FW_10);
						cmdHdl.startComms();

						nipa = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlNIPA),
								10).getVal();

						commSpeed = String.valueOf(baud_19200);

					} else
						throw new HALComException(Messages.getString("CommManager.Error.PortNotFound"));
				} catch (HALComException | CmdErrorException | PktFormatException e1) {
					// try with camato serial, low baud rate.
					try {
						if (cmdHdl != null) {
							cmdHdl.stopComms();
							cmdHdl = new CamatoCmdHdl(new PretoHalSerial(commPort, baud_9600));
							cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODX, CmdFactory.FW_10);
							cmdHdl.startComms();
							nipa = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlNIPA),
									500).getVal();
							// Only the ODX path reads a firmware version, so fwVer is non-null
							// only for ODX devices.
							fwVer = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlFwVersion),
									500).getVal();
							// NIPA 0795 has always 0040 fwVer.
							if (nipa.equals(Nipa_0795)) {
								fwVer = "0040";
							}
							// The factory is fetched again with the real firmware version. FW_10
							// only served to build the version query. The 0795 override above runs
							// first, so the conversion always sees "0040" for that NIPA.
							cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODX, CmdFactory.strFwVerToByte(fwVer));

							commSpeed = String.valueOf(baud_9600);
						} else
							throw new HALComException(Messages.getString("CommManager.Error.PortNotFound"));
					} catch (HALComException | CmdErrorException | PktFormatException e2) {
						// Every attempt failed. A null nipa is how callers see that no device
						// answered, and commSpeed also stays null because it is only set after a
						// reply.
						nipa = null;
					} catch (ClassCastException e4) {
						e4.printStackTrace();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				} catch (ClassCastException e3) {
					e3.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClassCastException e5) {
			e5.printStackTrace();
		}
		// The order is fixed as [nipa, fwVer, commSpeed], and callers index into it.
		return new String[] { nipa, fwVer, commSpeed };
	}

	/**
	 * Inicia el hal, por el tipo de dispositivo le pasamos los parametros.
	 *
	 * @param commPort          -- puerto, si es serial o canbus.
	 * @param communicationType -- tipo de comunicación. CAN o SERIAL
	 * @param deviceType        -- tipo de dispo. para saber si es pretocol, camato
	 *                          o baudrate.
	 * @param nipa
	 * @return un String array [nipa, fwVer, commSpeed]
	 * @throws HALComException
	 */
	public String[] init(String commPort, CommType communicationType, byte deviceType, String nipa)
			throws HALComException {

		String fwVer = null;
		String commSpeed = null;

		try {
			// No NIPA query is sent here. The caller supplies nipa, and deviceType alone picks the
			// protocol and speed. An unmatched deviceType opens nothing, leaves the previous
			// handler in place and returns a null commSpeed.
			switch (deviceType) {
			case CmdFactory.PRETO_0779:
			case CmdFactory.PRETO_0743:
			case CmdFactory.PRETO_ODX600:
				switch (communicationType) {
				case SERIAL:
					cmdHdl = new PretoCmdHandler(new PretoHalSerial(commPort, baud_115200), PretoMode.MASTER, null,
							0);
					cmdHdl.startComms();
					logger.debug("Trying serial connection.... Nipa: " + nipa);
					commSpeed = String.valueOf(baud_115200);
					break;
				case CANBUS:
					cmdHdl = new PretoCmdHandler(
							new PretoHalCanUsbLawicel682(commPort, baud_115200, canSpeed, canAddress),
							PretoMode.MASTER, null, 0);
					cmdHdl.startComms();
					logger.debug("Trying canbus connection.... Nipa: " + nipa);
					commSpeed = String.valueOf(baud_115200);
					break;
				default:
					setLogMessage(Messages.getString("CommManager.commTypeNotSetted"));
					break;
				}
				// seleccionamos la factory segun el nipa
				switch (nipa) {
				case Nipa_0779:
					cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_0779, CmdFactory.FW_UNKNOWN);
					break;
				case Nipa_0743:
					cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_0743, CmdFactory.FW_UNKNOWN);
					break;
				case Nipa_7503:
				case Nipa_7505:
				case Nipa_7506:
				case Nipa_7507:
					cmdFactory = CmdFactory.getInstance(CmdFactory.PRETO_ODX600, CmdFactory.FW_UNKNOWN);
					break;
				default:
					System.out.println(Messages.getString("CommManager.UnknownNipa") + nipa
							+ Messages.getString("CommManager.exclamation")); //$NON-NLS-1$ //$NON-NLS-2$
					break;
				}

				break;
			case CmdFactory.CAMATO_ODS:
				// Camato ODS sends no query at all, so fwVer is returned null.
				cmdHdl = new CamatoCmdHdl(new PretoHalSerial(commPort, baud_19200));
				cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODS, CmdFactory.FW_10);
				cmdHdl.startComms();

				commSpeed = String.valueOf(baud_19200);
				break;
			case CmdFactory.CAMATO_ODX:
				cmdHdl = new CamatoCmdHdl(new PretoHalSerial(commPort, baud_9600));
				cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODX, CmdFactory.FW_10);
				cmdHdl.startComms();
				fwVer = (String) cmdHdl.sendCmd(cmdFactory.createCmd(CmdFactory.paramGnrlFwVersion),
						500).getVal();

				cmdFactory = CmdFactory.getInstance(CmdFactory.CAMATO_ODX, CmdFactory.strFwVerToByte(fwVer));
				commSpeed = String.valueOf(baud_9600);
				break;
			default:
				break;
			}
		} catch (HALComException | PktFormatException | ClassCastException | CmdErrorException
				| CmdNotFoundException e) {
			// All listed failures, including a bad cast, reach the caller as HALComException with
			// the original as cause.
			throw new HALComException(e.getMessage(), e);
		}
		return new String[] { nipa, fwVer, commSpeed };
	}

	/*
	 * ####### Operadores #######
	 *
	 */

	/**
	 * Tiempos de espera para las comunicaciones. no tenemos nipas, necesitamos un
	 * timeout para generar las acciones.
	 *
	 * @param timeoutProduct
	 */
	public void setTimeout(Timeouts timeoutProduct) {
		// Must be called before updateDato, the sendCommand overloads and the bootloader and
		// watchdog calls, since they all read this timeout.
		timeout = timeoutProduct;
	}

	/**
	 * obtener el nipa del producto.
	 * 
	 * @return nipa del producto.
	 * @throws HALComException
	 * @throws ClassCastException
	 * @throws PktFormatException
	 * @throws CmdErrorException
	 * @throws CmdNotFoundException
	 */
	public String getNipa() throws HALComException, ClassCastException, PktFormatException, CmdErrorException,
			CmdNotFoundException {
		// The casts expect the factory to give a PretoCmdString for the NIPA key. Anything else
		// surfaces as ClassCastException.
		PretoCmdString cmdTx = (PretoCmdString) cmdFactory.createCmd(CmdFactory.paramGnrlNIPA);
		PretoCmdString cmdRx = (PretoCmdString) cmdHdl.sendCmd(cmdTx, 100);

		return (String) cmdRx.getVal();
	}

	public String[] sendRawCommand(byte[] rawBytes, int tout) {

		String[] rawStr = null;
		try {
			rawStr = cmdHdl.sendRawCmd(rawBytes, tout);
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (HALComException | PktFormatException | PretocolSegmentFormatException e) {
			// On communication or format errors, the sent bytes and the error text are returned in
			// place of a reply. A ClassCastException returns null. The bytes are decoded with the
			// platform default charset.
			rawStr = new String[] { new String(rawBytes), e.getMessage() };
		}
		return rawStr;
	}

	/**
	 * manda un comando query para actualizar los datos.
	 *
	 * @param dato
	 */
	public void updateDato(Dato dato) {

		Cmd cmdTx = null;
		try {
			// An unknown command key writes an error text into the dato and skips sending. A cast
			// or packet error while creating leaves the dato unchanged.
			cmdTx = cmdFactory.createCmd(dato.getCommandKey());
		} catch (ClassCastException | PktFormatException e1) {
			e1.printStackTrace();
			logger.error("Error updating dato", e1); //$NON-NLS-1$
		} catch (CmdNotFoundException e) {
			logger.error(Messages.getString("CommManager.CommandNotFound") + dato.getName(), e); //$NON-NLS-1$
			dato.setValue(Messages.getString("CommManager.CmdInternalError"));
		}
		if (cmdTx != null) {
			try {
				logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
				Cmd cmdRx = cmdHdl.sendCmd(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.CMD));
				if (cmdRx == null) {
					logger.info("Rx: is null!!"); //$NON-NLS-1$
				} else {
					logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
					// Camato multi-value replies are checked first because they are formatted
					// through toStringVal. Any other reply with a value is passed raw, and a null
					// value becomes "Invalid packet".
					if (cmdRx instanceof CamatoCmdDoubleMulti) {
						dato.setValue(((CamatoCmdDoubleMulti) cmdRx).toStringVal());
					} else if (cmdRx instanceof CamatoCmdLongMulti) {
						dato.setValue(((CamatoCmdLongMulti) cmdRx).toStringVal());
					} else if (cmdRx.getVal() != null) {
						dato.setRawValue(cmdRx.getVal());
					} else {
						String errMsg = "Invalid packet"; //$NON-NLS-1$
						dato.setValue(errMsg);
						logger.error(errMsg);
					}
					// Listeners are told only when a reply arrived. A null reply is logged but not
					// published.
					setLogMessage(cmdRx.toString());
				}
			} catch (HALComException e) {
				dato.setValue(e.getMessage());
				logger.error(e.getMessage());
				setLogMessage(e.getMessage());
			} catch (CmdErrorException e) {
				String s = e.getErrMsg();
				dato.setValue(s);
				logger.error(s);
				setLogMessage(s);
			} catch (ClassCastException | CmdNotFoundException e) {
				e.printStackTrace();
			} catch (PktFormatException e) {
				String s = Messages.getString("CommManager.ErrPktContent");
				dato.setValue(s);
				logger.error(s + ": " + e.getErrMsg()); //$NON-NLS-1$
				setLogMessage(s + ": " + e.getErrMsg()); //$NON-NLS-1$
			} catch (NumberFormatException e) {
				dato.setValue(Messages.getString("CommManager.ErrPktContent"));
				logger.error(e.getMessage());
				setLogMessage(e.getMessage());
			}
		}
	}

	/**
	 * El comando no puede ser set.
	 * 
	 * @throws PretoCmdErrorException
	 */
	public void sendCommand(Cmd cmdTx, Cmd cmdRx) throws HALComException, PretoCmdErrorException, ClassCastException,
			CmdErrorException, PktFormatException, CmdNotFoundException {
		// The request is published to listeners before it is sent, so the GUI shows it even when
		// sending fails.
		setLogMessage(cmdTx.toString());
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		// Assigning cmdRx replaces only the local reference. The caller's object is never filled,
		// and the reply is only logged and published.
		cmdRx = cmdHdl.sendCmd(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.CMD));
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
		setLogMessage(cmdRx.toString());
	}

	/**
	 * El comando no puede ser set.Se puede definir el timeout de espera
	 * personalizado
	 * 
	 * @throws PretoCmdErrorException
	 */
	public Cmd sendCommand(Cmd cmdTx, int timeOut) throws HALComException, PretoCmdErrorException, ClassCastException,
			CmdErrorException, PktFormatException, CmdNotFoundException {
		setLogMessage(cmdTx.toString());
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		Cmd cmdRx = cmdHdl.sendCmd(cmdTx, timeOut);
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
		setLogMessage(cmdRx.toString());
		return cmdRx;
	}

	/**
	 * Envia un commando de configuración.
	 *
	 * @param dato
	 * @throws ClassCastException
	 * @throws PktFormatException
	 * @throws CmdErrorException
	 * @throws PretoCmdErrorException
	 * @throws CmdNotFoundException
	 * @throws HALComException
	 */
	public void sendDatoConfig(DatoConfigurable dato) throws HALComException, PretoCmdErrorException,
			ClassCastException, PktFormatException, CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(dato.getSetCommandKey());
		cmdTx.setVal(dato.getValue());
		setLogMessage(cmdTx.toString());
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		Cmd cmdRx = cmdHdl.sendCmd(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.CMD));
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
		setLogMessage(cmdRx.toString());
	}

	/**
	 * Envia un soft reset.
	 * 
	 * @throws ClassCastException
	 * @throws PktFormatException
	 * @throws CmdErrorException
	 * @throws PretoCmdErrorException
	 * @throws CmdNotFoundException
	 * @throws HALComException
	 */
	public void sendSoftReset() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {

		// 0 -> soft
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);
		cmdTx.setVal(0);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);

		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * Envia un hard reset.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 *
	 */
	public void sendHardReset() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {
		// 1 -> hard
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);
		cmdTx.setVal(1);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);

		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * cierra el port.
	 * 
	 * @throws InterruptedException
	 */
	public void closePort() throws InterruptedException {
		logger.info(Messages.getString("CommManager.ClosingPort"));
		if (cmdHdl != null)
			cmdHdl.stopComms();
	}

	/**
	 * open port.
	 * 
	 * @throws HALComException
	 */
	public void openPort() throws HALComException {
		logger.info(Messages.getString("CommManager.OpeningPort"));
		// Assumes a handler exists. openPort before any init fails on the null handler, unlike
		// closePort, which checks.
		cmdHdl.startComms();
	}

	/**
	 * envia un acquire status.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendAcquireStatus() throws HALComException, PretoCmdErrorException, ClassCastException,
			PktFormatException, CmdErrorException, CmdNotFoundException {

		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscBtldrStatus);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.miscBtldrStatus);

		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * comando para mandar el erase all.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws PretoCmdErrorException
	 * @throws ClassCastException
	 * @throws HALComException
	 */
	public void sendEraseAll() throws HALComException, PretoCmdErrorException, ClassCastException, CmdErrorException,
			PktFormatException, CmdNotFoundException {

		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscBtldrEraseAll);
		// sendCommand also logs Tx and Rx, so each appears twice in the log.
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		// Erase all gets a fixed wait of 1200 instead of the configured timeout.
		Cmd cmdRx = sendCommand(cmdTx, 1200);
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
	}

	/**
	 * Envia cada una de las entradas que tiene el archivo. envia tags
	 * 
	 * @param updFile
	 * @throws PretoCmdErrorException
	 * @throws ClassCastException
	 * @throws PktFormatException
	 * @throws CmdNotFoundException
	 * @throws HALComException
	 */
	public void sendFile(UpdaterFile updFile)
			throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException, CmdNotFoundException {
		((PretoCmdHandler) cmdHdl).sendCommandUpdate(updFile, timeout.getTimeout(Timeouts.TIMEOUT.BLDR) * 3);
	}

	/**
	 * Envia el mensaje de finish app. es para dar el final de la actualizacion.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendFinishApp() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscBtldrFinishApp);
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		Cmd cmdRx = sendCommand(cmdTx, 300);
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
	}

	/**
	 * envia a cargar la app.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws PretoCmdErrorException
	 * @throws ClassCastException
	 * @throws HALComException
	 */
	public void sendLoadApp() throws HALComException, PretoCmdErrorException, ClassCastException, CmdErrorException,
			PktFormatException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscBtldrLoadApp);
		logger.info("Tx: " + cmdTx.toString()); //$NON-NLS-1$
		// Loading the app gets the longest fixed wait here (5000).
		Cmd cmdRx = sendCommand(cmdTx, 5000);
		logger.info("Rx: " + cmdRx.toString()); //$NON-NLS-1$
	}

	/**
	 * envia a app desde btldr.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendGoToApp() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscBtldrGoToApp);
		// Go-to-app is sent with value 1.
		cmdTx.setVal(1);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.miscBtldrGoToApp);
		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * envia a set factory mode
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendFactoryMode() throws HALComException, PretoCmdErrorException, ClassCastException,
			PktFormatException, CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.calibFactrySystemModeSet);
		// Value 0 selects factory mode, and sendAppMode sends 1 with the same command.
		cmdTx.setVal(0);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.calibFactrySystemModeSet);
		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * envia app mode
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendAppMode() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.calibFactrySystemModeSet);
		cmdTx.setVal(1);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.calibFactrySystemModeSet);
		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * envia a setear product name.
	 * 
	 * @param productName
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendClientProdName(String productName) throws HALComException, PretoCmdErrorException,
			ClassCastException, PktFormatException, CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.paramGnrlClientProdNameSet);
		cmdTx.setVal(productName);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.paramGnrlClientProdNameSet);
		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * chequea que el protocolo sea pretocolo.
	 * 
	 * @return true -> si es pretocolo. false -> si es camato.
	 * @throws PAMException
	 */
	public static boolean isPretocol() throws PAMException {
		// Before any init the handler is null and matches neither type, so this throws.
		if (cmdHdl instanceof PretoCmdHandler)
			return true;
		else if (cmdHdl instanceof CamatoCmdHdl)
			return false;
		else {
			throw new PAMException(Messages.getString("CommManager.UnknownDevice"));
		}
	}

	/**
	 * Envia el comando de reset.
	 * 
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws PretoCmdErrorException
	 * @throws HALComException
	 */
	public void sendReset() throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException,
			CmdErrorException, CmdNotFoundException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);
		// This differs from the soft and hard resets only in the value sent.
		cmdTx.setVal(111.1);
		Cmd cmdRx = cmdFactory.createCmd(CmdFactory.actionGnrlReset);
		sendCommand(cmdTx, cmdRx);
	}

	/**
	 * cargamos el adress de canbus.
	 * 
	 * @param canAdress -- dirección canbus.
	 */
	public void setCanAdress(byte[] canAdress) {
		// The array reference is stored as given. Address and speed must be set before a CANBUS
		// init, because they are read when the CAN handler is built.
		this.canAddress = canAdress;
	}

	/**
	 * cargamos la velocidad canbus.
	 * 
	 * @param canSpeed -- velocidad del canbus.
	 */
	public void setCanSpeed(Integer canSpeed) {
		// A null argument throws NullPointerException on unboxing.
		this.canSpeed = canSpeed;
	}

	/**
	 * envia el mensaje para requerir el log del programa.
	 * 
	 * @return - string con todos los logs del sistema
	 * @throws PktFormatException
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws HALComException
	 * @throws PretoCmdErrorException
	 * @throws ClassCastException
	 */
	public String requestLogs() throws ClassCastException, PktFormatException, CmdNotFoundException,
			PretoCmdErrorException, HALComException, CmdErrorException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscWdgNumLogEntries);
		Cmd cmdRx;

		cmdRx = sendCommand(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.BLDR));
		// The order is entry count, then header, then one request per entry index from 0 to
		// logNum-1. A count of 0 or less returns the header followed by a single newline.
		int logNum = (Integer) cmdRx.getVal();

		cmdTx = cmdFactory.createCmd(CmdFactory.miscWdgLogEntryHeader);
		cmdRx = sendCommand(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.BLDR));
		String header = cmdRx.getVal().toString();

		String logs = "";
		for (int i = 0; i < logNum; i++) {
			cmdTx = cmdFactory.createCmd(CmdFactory.miscWdgLogEntry);

			// The entry index goes out as two big-endian bytes, e.g. index 258 becomes 0x01 0x02.
			byte[] data = NumberByte.shortToByteBigEndian((short) i);

			((PretoCmdString) cmdTx).setRawData(data);
			cmdRx = sendCommand(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.BLDR));
			// Each entry is trimmed and ends with its own newline.
			logs = logs + cmdRx.getVal().toString().trim() + "\n";
		}
		return header + "\n" + logs;

	}

	/**
	 * obtenemos la cantidad de watchdog.
	 * 
	 * @return objeto.
	 * @throws CloneNotSupportedException
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws HALComException
	 */
	public Object getWdgCount() throws HALComException, ClassCastException, PktFormatException, CmdErrorException,
			CmdNotFoundException, CloneNotSupportedException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscWdgWdgCount);
		Cmd cmdRx = cmdTx.clone();
		// This goes straight to the handler, so unlike sendCommand nothing is logged or published
		// to listeners.
		cmdRx = cmdHdl.sendCmd(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.BLDR));
		return cmdRx.getVal();
	}

	/**
	 * conseguimos la cantidad de reset por watchdog.
	 * 
	 * @return el objeto.
	 * @throws CloneNotSupportedException
	 * @throws CmdNotFoundException
	 * @throws CmdErrorException
	 * @throws PktFormatException
	 * @throws ClassCastException
	 * @throws HALComException
	 */
	public Object getResetCount() throws HALComException, ClassCastException, PktFormatException, CmdErrorException,
			CmdNotFoundException, CloneNotSupportedException {
		Cmd cmdTx = cmdFactory.createCmd(CmdFactory.miscWdgRstCount);
		Cmd cmdRx = cmdTx.clone();
		// Same as getWdgCount: sent directly, with no log entry and no listener event.
		cmdRx = cmdHdl.sendCmd(cmdTx, timeout.getTimeout(Timeouts.TIMEOUT.BLDR));
		return cmdRx.getVal();
	}

}
