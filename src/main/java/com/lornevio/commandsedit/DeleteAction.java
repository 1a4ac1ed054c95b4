/*
 * Swing action that asks for a yes/no confirmation naming the step through describe, then deletes
 * the selected step of the selected route through the table model. Afterwards it keeps a row
 * selected near where the deleted one was.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * An action to delete the selected Step from the selected Route.
 */
final class DeleteAction extends AbstractAction {

    private CEMainFrame frame;

    DeleteAction(CEMainFrame frame) {
        this.frame = frame;
        this.putValue(Action.NAME, "Delete");
        this.putValue(Action.SHORT_DESCRIPTION, this.getValue(Action.NAME));
        this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(1));
        this.putValue(Action.SMALL_ICON, CEMainFrame.deleteIcon);
        this.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Check that there is a selected row.
        Route selectedTemplate = (Route) this.frame.templateList.getSelectedValue();
        if (selectedTemplate != null) {
            int selectedRow = this.frame.commandTable.getSelectedRow();
            if (selectedRow >= 0) {
                // The table row index is used directly as the index into the route's step list, so
                // table rows and steps stay in the same order.
                Step deletableStep = (Step) selectedTemplate.getSteps().get(selectedRow);
                // The dialog title is the look and feel's default option pane title; closing the
                // dialog counts as no.
                int ret = JOptionPane.showConfirmDialog(this.frame, String.format("Delete Action '%s'?", deletableStep.describe()),
                        UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    this.frame.tableModel.removeStep(selectedRow);
                    // After deletion, select the next row.
                    if ((selectedRow = Math.min(selectedRow, this.frame.tableModel.getRowCount() - 1)) >= 0) {
                        this.frame.commandTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                    }
                }
            }
        }
    }

}
