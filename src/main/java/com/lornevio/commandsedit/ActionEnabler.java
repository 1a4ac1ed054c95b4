/*
 * Keeps the dialog's select button and two actions enabled only while a row of the dialog's table
 * is selected, by listening to the table's selection changes.
 */
package com.lornevio.commandsedit;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the select button and the actions of the dialog
 * when a table row is selected.
 */
final class ActionEnabler implements ListSelectionListener {

    private VariableSelectionDialog dialog;
    private Action deleteAction;
    private Action renameAction;

    ActionEnabler(VariableSelectionDialog dialog, Action deleteAction, Action renameAction) {
        this.dialog = dialog;
        this.deleteAction = deleteAction;
        this.renameAction = renameAction;
    }

    @Override
    public final void valueChanged(ListSelectionEvent evt) {
        // Intermediate events during a drag are skipped. getSelectedRow returns -1 when nothing is
        // selected, which disables all three.
        if (!evt.getValueIsAdjusting()) {
            int row = dialog.table.getSelectedRow();
            dialog.selectButton.setEnabled(row >= 0);
            deleteAction.setEnabled(row >= 0);
            renameAction.setEnabled(row >= 0);
        }
    }
}
