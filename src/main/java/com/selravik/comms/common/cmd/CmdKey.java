/*
 * Command identifier with an optional text label, compared by object identity.
 */
package com.selravik.comms.common.cmd;

public class CmdKey
{
    String text;
    
    public CmdKey(String text)
    {
        this.text = text;
    }
    
    public CmdKey()
    {
        
    }
}
