/*
 * Swing action that tells the main frame to save, passing true where the plain Save action passes
 * false.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAsAction extends AbstractAction {
    private CEMainFrame frame;

    SaveAsAction(final CEMainFrame mainFrame) {
        frame = mainFrame;
        putValue(NAME, "Save as...");
        putValue(SHORT_DESCRIPTION, getValue(NAME));
        // Index 1 underlines the 'a' of "Save as...".
        putValue(DISPLAYED_MNEMONIC_INDEX_KEY, 1);
        // saveAs does not have an icon
    }

    @Override
    public final void actionPerformed(final ActionEvent ev) {
        frame.save(true);
    }
}
