/*
 * Swing action that moves the selected step of the command table one row down through the table
 * model, then reselects the moved step at its new row.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action to move the selected Step of the selected Route down by one.
 */
final class MoveDownAction extends AbstractAction {

    private CEMainFrame frame;

    MoveDownAction(CEMainFrame frame) {
        this.frame = frame;
        this.putValue(Action.NAME, "Move down");
        this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
        this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(1));
        this.putValue(Action.SMALL_ICON, CEMainFrame.moveDownIcon);
        this.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        int index = this.frame.tableModel.moveStepDown(this.frame.commandTable.getSelectedRow());
        // The model returns -1 when no route is shown or no row is selected, and in that case the
        // selection is left alone.
        if (index >= 0) {
            this.frame.commandTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }
}
