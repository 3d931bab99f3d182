/*
 * Handles a press of the start button: it saves the settings, gives the controller the chosen port
 * (and, for CAN bus, the address and speed), locks the connection controls, shows an indefinite
 * progress bar and then starts the connection.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.comm.CommType;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Start button: connects to the device with the selected port and, for CAN bus, its address and speed.
 */
class StartButtonListener extends SelectionAdapter {

    @Override
    public void widgetSelected(SelectionEvent event) {
        PrincipalGui.logger.info("Pressed the start button"); //$NON-NLS-1$
        PrincipalGui.saveProperties();
        // The combo's selection index picks from comPorts, so the two must list the ports in the
        // same order.
        PrincipalGui.controller.setComm(PrincipalGui.comPorts.get(PrincipalGui.comboCom.getSelectionIndex()).getSystemName());
        if (PrincipalGui.controller.getCommunicationType() == CommType.CANBUS) {
            // Pads with zeros and keeps the last three characters: "7E1" stays "7E1", "a" becomes
            // "00A", "1234" becomes "234".
            String canAdress = ("000" + PrincipalGui.txtCanAdress.getText().toUpperCase()); //$NON-NLS-1$
            PrincipalGui.controller.setCanAdress(canAdress.substring(canAdress.length() - 3));
            PrincipalGui.controller.setCanSpeed(PrincipalGui.comboCanSpeed.getSelectionIndex());
        }
        PrincipalGui.btnStart.setEnabled(false);
        PrincipalGui.comboCom.setEnabled(false);
        PrincipalGui.btnRefreshCommPorts.setEnabled(false);
        PrincipalGui.btnSerie.setEnabled(false);
        PrincipalGui.btnCan.setEnabled(false);
        PrincipalGui.txtCanAdress.setEnabled(false);
        PrincipalGui.comboCanSpeed.setEnabled(false);
        PrincipalGui.showIndefiniteProgressBar(true);
        PrincipalGui.controller.connectDevice();
    }
}
