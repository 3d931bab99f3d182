/*
 * Turns commands into Pretocol packets and back. sendCmd hands a command's packet to
 * PretocolHandler, waits up to a timeout for the reply, and maps the reply's result code to a new
 * command or an exception. Packets the other side sends unprompted arrive through onRxPktEvent,
 * become commands through the factory and go to the listener. A firmware update sends a new-app
 * header command, then every file block in order, and stops at the first block not accepted.
 * startComms and stopComms pass straight to the PretocolHandler.
 */
package com.selravik.comms.pretocol;

import com.selravik.common.updater.UpdaterFile;
import com.selravik.common.updater.UpdaterFileException;
import com.selravik.common.utils.crc.CRCccitt;
import com.selravik.common.utils.numbers.NumberByte;
import com.selravik.comms.common.CmdHdl;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.pretocol.datagrams.PacketStatus;
import com.selravik.comms.pretocol.datagrams.PretoMode;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;
import com.selravik.comms.pretocol.datagrams.PretocolSegmentFormatException;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdString;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdError;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdErrorApp;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdErrorException;

import java.io.IOException;

public class PretoCmdHandler extends CmdHdl implements PretoHdlRxListener
{
    PretocolHandler pretoHdl;
    private PretoCmdHdlRxListener rxListener;

    public PretoCmdHandler(HALCom halCom, PretoMode mode, PretoCmdHdlRxListener rxListener, int slaveToutPerByte)
    {
        this.pretoHdl = new PretocolHandler(halCom, mode, this, slaveToutPerByte);
        this.rxListener = rxListener;
    }

    /**
     * Takes the error code from a one-byte payload, or from the second byte of a two-byte one. For
     * data {0x05, 0x12} it returns 0x12. Any other length yields CMD_FORMAT_INVALID.
     */
    private byte checkError(PretocolPacket pretoPacket)
    {
        byte err_data;
        if (pretoPacket.getData().length == 1)
            err_data = pretoPacket.getData()[0];
        else if (pretoPacket.getData().length == 2)
            err_data = pretoPacket.getData()[1];
        else
            err_data = (byte)(int)PretoCmdErrorApp.CMD_FORMAT_INVALID;

        return err_data;
    }

    /**
     * For unsolicited packets the factory picks the command type from the packet itself.
     */
    private Cmd fromPktToCmd(PretocolPacket pakRx) throws ClassCastException, PktFormatException, CmdNotFoundException
    {
        Cmd cmdRx = ((PretoCmdFactory)PretoCmdFactory.getInstance()).createCmd(pakRx);
        ((PretoCmd)cmdRx).setPretocolPacket(pakRx);

        return cmdRx;
    }

    /**
     * For replies, the command type comes from the sent command's key, not from the reply. Only a
     * plain ACKED result yields a command. ACKED combined with APP_ERROR or PETCL_ERR, or a WAIT
     * result, throws PretoCmdErrorException. Any other result throws HALComException.
     */
    private Cmd fromPktToCmd(Cmd txCmd, PretocolPacket pakRx) throws PretoCmdErrorException, ClassCastException, PktFormatException, CmdNotFoundException, HALComException
    {
        Cmd cmdRx = null;

        if (pakRx.getResult() == PacketStatus.ACKED.getStatusCode())
        {
            cmdRx = PretoCmdFactory.getInstance().createCmd(txCmd.getCmdKey());
            ((PretoCmd)cmdRx).setPretocolPacket(pakRx);
        }
        else if (pakRx.getResult() == (PacketStatus.ACKED.getStatusCode() | PacketStatus.APP_ERROR.getStatusCode()))
        {
            throw new PretoCmdErrorException(checkError(pakRx), PretoCmdError.ERROR_APP, txCmd.getCmdKey());
        }
        else if (pakRx.getResult() == (PacketStatus.ACKED.getStatusCode() | PacketStatus.PETCL_ERR.getStatusCode()))
        {
            throw new PretoCmdErrorException(checkError(pakRx), PretoCmdError.ERROR_PTCL, txCmd.getCmdKey());
        }
        else if (pakRx.getResult() == PacketStatus.WAIT.getStatusCode())
        {
            // WAIT is reported as an application error, with the code taken the same way as for
            // real errors.
            throw new PretoCmdErrorException(checkError(pakRx), PretoCmdError.ERROR_APP, txCmd.getCmdKey());
        }
        else
            throw new HALComException("Packet result unknown");

        return cmdRx;
    }

    @Override
    public Cmd sendCmd(Cmd txCmd, int tout) throws PretoCmdErrorException, HALComException, ClassCastException, PktFormatException, CmdNotFoundException
    {
        PretocolPacket pakRx = null;
        try
        {
            // txCmd must be a PretoCmd, or this cast throws ClassCastException.
            pakRx = pretoHdl.sendPacket(((PretoCmd)txCmd).getPretoPacket(), tout);
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
            // Send failures and interruption are converted by sendError and rethrown.
            throw sendError(e);
        }

        return fromPktToCmd(txCmd, pakRx);
    }

    /**
     * Sends the packet without a timeout and without waiting for or decoding a reply. An
     * IOException goes straight to the caller.
     */
    public void sendCmdResp(Cmd txCmd) throws IOException
    {
        PretocolPacket pretoPkt = ((PretoCmd)txCmd).getPretoPacket();
        pretoHdl.sendPacket(pretoPkt);
    }

    @Override
    public String[] sendRawCmd(byte[] rawCmd, int tout) throws ClassCastException, PktFormatException, HALComException, PretocolSegmentFormatException
    {
        PretocolPacket rxPkt = null;
        PretocolPacket txPkt = null;
        try
        {
            txPkt = new PretocolPacket(rawCmd);
            rxPkt = pretoHdl.sendPacket(txPkt, tout);
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
            throw sendError(e);
        }

        // Returns the text form of the sent packet and the reply packet, in that order.
        return new String[]{txPkt.toString(),rxPkt.toString()};
    }

    /**
     * Returns the reply packet as received, without checking its result code.
     */
    public PretocolPacket sendPacket(PretocolPacket pakTx, int timeout) throws HALComException
    {
        PretocolPacket pakRx = null;
        try
        {
            pakRx = pretoHdl.sendPacket(pakTx, timeout);
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
            throw sendError(e);
        }
        return pakRx;
    }

    public void sendCommandUpdate(UpdaterFile updFile, int timeout) throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException, CmdNotFoundException
    {
        //send new app command
        byte[] data_new_app = new byte[4+16+updFile.getFileName().getBytes().length+1];
        int curOff = 0;

        byte[] byteFileSize = NumberByte.intToByteBigEndian(updFile.getFileSize());
        System.arraycopy(byteFileSize, 0, data_new_app,curOff, byteFileSize.length);
        curOff += byteFileSize.length;

        byte[] md5 = updFile.getMd5();
        System.arraycopy(md5, 0, data_new_app,curOff, md5.length);
        curOff += md5.length;

        int fileNameLen = updFile.getFileName().getBytes().length;
        System.arraycopy(updFile.getFileName().getBytes(),0, data_new_app,curOff, fileNameLen);
        curOff += fileNameLen;

        data_new_app[curOff] = 0;//end of the string
        curOff += 1;

        PretoCmdString cmdTx;
        cmdTx = (PretoCmdString)PretoCmdFactory.getInstance().createCmd(PretoCmdFactory.miscBtldrNewApp);
        cmdTx.getPretoPacket().setData(data_new_app);

        // The reply is discarded. Only an error result, which sendCmd throws, stops the update
        // before any block is sent.
        sendCmd(cmdTx, timeout);

        //send updater file
        sendUpdateFile(updFile, timeout);
    }

    private void sendUpdateFile(UpdaterFile updFile, int timeout) throws HALComException, PretoCmdErrorException, ClassCastException, PktFormatException, CmdNotFoundException
    {
        try
        {
            int dataOff = 0;
            // One command object is reused for every block, and its data is replaced on each pass.
            PretoCmdString cmdTx = (PretoCmdString)PretoCmdFactory.getInstance().createCmd(PretoCmdFactory.miscAddDataFromApp);
            // Blocks are numbered from 1 to getNumBlocks inclusive.
            for (int i = 1; i <= updFile.getNumBlocks(); i++)
            {
                byte[] dataImage = updFile.getBlockData(i).getData();

                // Block layout: byte 0 is 1, bytes 1-4 hold the big-endian offset, 5-6 the length,
                // 7-8 the CRC-CCITT of the data, and the data starts at 9. A 256-byte block gives
                // 265 bytes.
                byte[] data = new byte[1 + 4 + 2 + 2 + dataImage.length];

                data[0] = 1;//Field F0

                System.arraycopy(dataImage, 0, data, 9, dataImage.length);//Field F5-Fn

                System.arraycopy(NumberByte.shortToByteBigEndian((short) dataImage.length), 0, data, 5, 2);//Field F3

                short crcData = CRCccitt.calc(dataImage, (short) dataImage.length);
                System.arraycopy(NumberByte.shortToByteBigEndian(crcData), 0, data, 7, 2);//Field F4

                System.arraycopy(NumberByte.intToByteBigEndian(dataOff), 0, data, 1, 4);//Field F1

                cmdTx.getPretoPacket().setData(data);

                PretoCmdString cmdRx = (PretoCmdString) sendCmd(cmdTx, timeout);

                if (cmdRx.getPretoPacket().getResult() == PacketStatus.ACKED.getStatusCode())
                {
                    if (cmdRx.getPretoPacket().getResult() == PacketStatus.ACKED.getStatusCode())
                    {
                        // A first reply byte of 0 means the block was accepted. Any other value
                        // aborts the update with that status.
                        if (cmdRx.getPretoPacket().getData()[0] == 0)
                        {
                            // The offset advances by the fixed block size rather than the bytes
                            // just sent, so block i goes out at offset (i-1) times the block size.
                            dataOff += updFile.getBlockSize();
                        }
                        else
                            throw new HALComException("Block " + i + " rejected with status " + cmdRx.getPretoPacket().getData()[0]);
                    }
                }
                else
                    throw new HALComException("Block " + i + " not acknowledged");
            }
        }
        catch (UpdaterFileException e1)
        {
            // Errors reading the updater file are rethrown as HALComException, with the original
            // kept as the cause.
            System.err.println("Error sending updater file. " + e1.getMessage());
            System.err.flush();
            throw new HALComException("Error sending updater file. " + e1.getMessage(), e1);
        }
    }

    @Override
    public void startComms() throws HALComException
    {
        pretoHdl.startComms();
    }

    @Override
    public void stopComms() throws InterruptedException
    {
        pretoHdl.stopComms();
    }

    @Override
    public void onRxPktEvent(PretocolPacket rxPkt) throws ClassCastException, PktFormatException, CmdNotFoundException
    {
        // Factory and cast exceptions are not caught here and propagate to the caller of
        // onRxPktEvent.
        rxListener.onRxCmdEvent((PretoCmd)fromPktToCmd(rxPkt));
    }
}
