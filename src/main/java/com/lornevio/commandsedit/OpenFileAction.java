/*
 * Swing action that shows the frame's file chooser as a modal open dialog and hands the chosen
 * file to the frame's open method.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

final class OpenFileAction extends AbstractAction {
    private CEMainFrame frame;

    OpenFileAction(final CEMainFrame mainFrame) {
        frame = mainFrame;
        putValue(NAME, "Open...");
        putValue(SHORT_DESCRIPTION, getValue(NAME));
        putValue(DISPLAYED_MNEMONIC_INDEX_KEY, 1);
        putValue(SMALL_ICON, CEMainFrame.openIcon);
    }

    @Override
    public final void actionPerformed(final ActionEvent ev) {
        // Using the frame as parent makes the dialog modal over the main window.
        final int choice = frame.getFileChooser().showOpenDialog(frame);
        // Cancel or error returns leave nothing opened.
        if (choice == JFileChooser.APPROVE_OPTION) {
            // Reads the selection back from the same chooser the dialog used.
            frame.open(frame.getFileChooser().getSelectedFile());
        }
    }
}
