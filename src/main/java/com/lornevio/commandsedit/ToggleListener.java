/*
 * Copies the checked state of the dialog's onlyUsed checkbox into its model's onlyUsed filter each
 * time the checkbox fires an action.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the onlyUsed checkbox of the variable selection dialog
 * to toggle the model filter.
 */
final class ToggleListener implements ActionListener {

    private VariableSelectionDialog dialog;

    ToggleListener(VariableSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.model.setUsedOnly(dialog.onlyUsedCheckBox.isSelected());
    }

}
