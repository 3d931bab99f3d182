/*
 * Receives commands the other side sends on its own, already decoded from packets.
 */
package com.selravik.comms.pretocol;

import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;

public interface PretoCmdHdlRxListener
{
    public void onRxCmdEvent(PretoCmd rxCmd);
}
