package com.selravik.comms.pretocol;

import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.common.hwdrivers.shellserial.PretoShellInputStream;
import com.selravik.comms.pretocol.datagrams.PacketStatus;
import com.selravik.comms.pretocol.datagrams.PretoMode;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;
import com.selravik.comms.pretocol.datagrams.PretocolSegment;
import com.selravik.comms.pretocol.datagrams.PretocolSegmentFormatException;
import com.selravik.comms.pretocol.datagrams.commands.error.PretoCmdError;

import java.io.IOException;

/**
 * Sends packets as segments over HALCom. In MASTER mode each send waits for a reply; in SLAVE mode
 * a thread reads incoming packets and hands them to rxListener.
 */
public class PretocolHandler
{
    private HALCom halCom;
    private PretoMode mode;
    private Thread slaveThread = new Thread(new Runnable() {@ Override public void run() { rxSlaveTask(); } });
    private volatile boolean slaveThreadKill;
    private PretoHdlRxListener rxListener;
    private int slaveToutPerByte;

    public PretocolHandler(HALCom halCom, PretoMode mode, PretoHdlRxListener rxListener, int slaveToutPerByte)
    {
        this.halCom = halCom;
        this.mode = mode;
        this.rxListener = rxListener;
        this.slaveToutPerByte = slaveToutPerByte;
    }

    protected void startComms() throws HALComException
    {
        // The port is opened in both modes; the result of openPort is ignored.
        halCom.openPort();
        if (true == PretoMode.SLAVE.equals(mode))
        {
            if (false == slaveThread.isAlive())
            {
                slaveThreadKill = false;
                // A finished Thread cannot be started again, so each start creates a new one.
                slaveThread = new Thread(new Runnable() {@ Override public void run() { rxSlaveTask(); } });
                slaveThread.start();
            }
        }
    }

    protected void stopComms() throws InterruptedException
    {
        if (true == slaveThread.isAlive())
        {
            slaveThreadKill = true;
            // Gives the loop up to 100 ms to see the flag, then interrupts so a pending sleep ends
            // at once.
            slaveThread.join(100);
            slaveThread.interrupt();
        }

        halCom.closePort();
    }

    private void txPkt(PretocolPacket txPkt) throws IOException
    {
        PretocolSegment seg = new PretocolSegment(txPkt, (byte)txPkt.getResult());

        byte[] buffRx = new byte[PretoShellInputStream.BUFFER_RX_LEN];
        int buffRxOff = 0;

        // discard any pending input before sending
        if (halCom.getIn().available()>0)
        {
            // A single read of up to BUFFER_RX_LEN bytes, the size of the PretoShellInputStream
            // queue.
            halCom.getIn().read(buffRx, buffRxOff, PretoShellInputStream.BUFFER_RX_LEN-buffRxOff);
        }

        // send
        byte[] data = seg.getBuff();
        halCom.getOut().write(data);
    }

    private PretocolPacket rxPkt(PretocolPacket txPkt, int tout) throws IOException, InterruptedException, HALComException
    {
        PretocolPacket rxPkt = null;

        byte[] buffRx = new byte[PretoShellInputStream.BUFFER_RX_LEN];
        int buffRxOff = 0;

        boolean timeout = false;
        boolean valid = false;
        int rxBytes;
        int totalTimeout = 0;

        // Each pass sleeps 1 ms and counts one step, so the wait lasts at least tout ms. Bytes
        // accumulate until the whole buffer parses.
        while (false==timeout && false==valid)
        {
            if (halCom.getIn().available()>0)
            {
                rxBytes = halCom.getIn().read(buffRx, buffRxOff, PretoShellInputStream.BUFFER_RX_LEN-buffRxOff);
                buffRxOff += rxBytes;

                try
                {
                    PretocolSegment p = new PretocolSegment(buffRx, buffRxOff);
                    rxPkt = new PretocolPacket(p);
                    valid = true;
                }
                catch (PretocolSegmentFormatException e)
                {
                    // If data arrived but never parsed before the timeout, this PETCL_ERR result
                    // remains and "Invalid packet" is thrown below.
                    rxPkt = new PretocolPacket(txPkt.getGroup(), txPkt.getIns(), txPkt.getData());
                    rxPkt.setResult(PacketStatus.PETCL_ERR.getStatusCode());
                }
            }

            Thread.sleep(1);

            if (++totalTimeout >= tout)
                timeout = true;
        }

        //check for timeout error
        if (false == valid && buffRxOff == 0)
        {
            rxPkt = new PretocolPacket();
            rxPkt.setResult(PacketStatus.TIMEOUT.getStatusCode());
        }

        //check for other error
        if (rxPkt.getResult() != PacketStatus.ACKED.getStatusCode())
        {
            if (rxPkt.getResult() == PacketStatus.TIMEOUT.getStatusCode())
            {
                String err_str = "Timeout waiting response.";
                throw new HALComException(err_str);
            }
            else if (rxPkt.getResult() == (PacketStatus.ACKED.getStatusCode()|PacketStatus.PETCL_ERR.getStatusCode()))
            {
                byte err_data;
                if (rxPkt.getData().length==1)
                    err_data = rxPkt.getData()[0];
                else if (rxPkt.getData().length>1)
                    err_data = rxPkt.getData()[1];
                else
                    throw new HALComException("Invalid packet");//Pretocol packet was NOT valid

                String err_str = PretoCmdError.getErrorMsg(err_data);
                if (err_str.equals(PretoCmdError.UNKNOWN_ERR))
                    throw new HALComException(err_str);
            }
            else if (rxPkt.getResult() == PacketStatus.PETCL_ERR.getStatusCode())
            {
                throw new HALComException("Invalid packet");//Pretocol packet was NOT valid
            }
        }

        return rxPkt;
    }

    private PretocolPacket processRxSlavePkt(byte[] buff, int len)
    {
        PretocolPacket pkt = null;

        try
        {
            PretocolSegment p = new PretocolSegment(buff, len);
            pkt = new PretocolPacket(p);
        }
        catch (PretocolSegmentFormatException e){}

        return pkt;
    }

    /**
     * Returns a packet once the received bytes parse. Returns null once the kill flag is set, or
     * after slaveToutPerByte idle 1 ms steps following a partial frame; e.g. 50 drops it after 50
     * ms of silence. With nothing received it waits until killed.
     */
    private PretocolPacket rxPktSlave() throws IOException, InterruptedException
    {
        PretocolPacket pkt = null;

        byte[] buffRx = new byte[PretoShellInputStream.BUFFER_RX_LEN];
        int buffRxOff = 0;
        int rxBytes;
		int tout_per_byte = 0;

		while (null==pkt && slaveToutPerByte>tout_per_byte && false==slaveThreadKill)
		{
            if (0<halCom.getIn().available())
			{
                rxBytes = halCom.getIn().read(buffRx, buffRxOff, PretoShellInputStream.BUFFER_RX_LEN-buffRxOff);
                if (0<rxBytes)
				{
					tout_per_byte = 0;
                    buffRxOff += rxBytes;
					pkt = processRxSlavePkt(buffRx, buffRxOff);
                }
				else if (0<buffRxOff)
					tout_per_byte++;
            }
			else if (0<buffRxOff)
				tout_per_byte++;

            Thread.sleep(1);
        }

        return pkt;
    }

    protected void sendPacket(PretocolPacket txPkt) throws IOException
    {
        txPkt(txPkt);
    }

    /**
     * Synchronized so that request and reply exchanges do not interleave on the port.
     */
    protected synchronized PretocolPacket sendPacket(PretocolPacket pakTx, int timeoutMs) throws IOException, InterruptedException, HALComException
    {
        PretocolPacket pakRes = null;
        // The segment takes its status byte from the result, so outgoing requests carry SENT.
        pakTx.setResult(PacketStatus.SENT.getStatusCode());

        txPkt(pakTx);

        // In SLAVE mode no reply is awaited and null is returned.
        if (true == PretoMode.MASTER.equals(mode))
        {
            pakRes = rxPkt(pakTx, timeoutMs);
        }

        return pakRes;
    }

    private void rxSlaveTask()
    {
        System.out.println("Starting slave thread...");
        // An I/O error or interrupt ends only one attempt; the loop retries until the kill flag is
        // set.
        while (false == slaveThreadKill)
        {
            PretocolPacket rxPkt = null;

            try
            {
                rxPkt = rxPktSlave();
            }
            catch (IOException | InterruptedException e)
            {
                e.printStackTrace();
            }

            if (null != rxPkt)
            {
                try
                {
                    rxListener.onRxPktEvent(rxPkt);
                }
                catch (ClassCastException | PktFormatException e)
                {
                    e.printStackTrace();
                }
                catch (CmdNotFoundException e1)
                {
                    System.out.println(e1.getErrMsg());
                }
            }
        }
    }
}
