/*
 * Swing action that asks in turn for the distance index and the exit/X number used when steps are
 * played, and stores each value in the frame.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * An action to edit configuration settings.
 */
final class ConfigurationAction extends AbstractAction {

    private CEMainFrame frame;

    ConfigurationAction(CEMainFrame frame) {
        this.frame = frame;
        this.putValue(Action.NAME, "Configuration");
        this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
        this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(1));
        this.putValue(Action.SMALL_ICON, CEMainFrame.gearIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        String response;
        response = JOptionPane.showInputDialog(this.frame, "Distance", String.valueOf(this.frame.distance));
        // Cancelling the first dialog also skips the second one.
        if (response == null) {
            return;
        }
        try {
            // Text that is not an integer, for example "abc", keeps the old distance, and the
            // action still goes on to the second question.
            this.frame.distance = Integer.valueOf(response);
        }
        catch (NumberFormatException ex) {
            // just ignore
        }
        response = JOptionPane.showInputDialog(this.frame, "exit/X", String.valueOf(this.frame.exitNumber));
        if (response == null) {
            return;
        }
        try {
            // This number becomes the ordinal used for %X and %exit words; cancelling or entering
            // text that is not an integer leaves it unchanged.
            this.frame.exitNumber = Integer.valueOf(response);
        }
        catch (NumberFormatException ex) {
            // just ignore
        }
    }

}
