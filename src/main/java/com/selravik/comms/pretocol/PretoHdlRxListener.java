/*
 * Packet-level receive callback. PretoCmdHandler implements it and passes itself to
 * PretocolHandler, and the exceptions cover packets that cannot become commands.
 */
package com.selravik.comms.pretocol;

import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.pretocol.datagrams.PretocolPacket;

/*
 * Comm Layer
 */
interface PretoHdlRxListener
{
    void onRxPktEvent(PretocolPacket rxPkt) throws ClassCastException, PktFormatException, CmdNotFoundException;
}
