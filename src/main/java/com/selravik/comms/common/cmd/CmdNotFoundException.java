/*
 * Checked exception whose message is kept only in its own field: read it through getErrMsg,
 * because getMessage returns null.
 */
package com.selravik.comms.common.cmd;

public class CmdNotFoundException extends Exception
{
    private static final long serialVersionUID = -2261014278505499958L;

    private String errMsg;

    public CmdNotFoundException(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public String getErrMsg()
    {
        return errMsg;
    }
}
