/*
 * Swing action that asks the main frame to save, passing false. It starts disabled, so other code
 * must enable it before it can fire.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAction extends AbstractAction {
    private CEMainFrame frame;

    SaveAction(final CEMainFrame mainFrame) {
        frame = mainFrame;
        putValue(NAME, "Save");
        putValue(SHORT_DESCRIPTION, getValue(NAME));
        // Index 1 underlines the 'a' of "Save".
        putValue(DISPLAYED_MNEMONIC_INDEX_KEY, 1);
        putValue(SMALL_ICON, CEMainFrame.saveIcon);
        setEnabled(false);
    }

    @Override
    public final void actionPerformed(final ActionEvent ev) {
        frame.save(false);
    }
}
