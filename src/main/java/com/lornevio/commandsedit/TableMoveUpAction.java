/*
 * Moves the selected command-table row up one place and keeps the selection on it at its new
 * index. It starts disabled.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class TableMoveUpAction extends AbstractAction
{
	private CEMainFrame frame;
	
	
	TableMoveUpAction(CEMainFrame frame)
	{
		this.frame = frame;
		
		putValue(Action.NAME, "Move up");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.moveUpIcon);
		setEnabled(false);
	}

	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int currentRow;
		// moveStepUp returns the row's new index, or a negative value when nothing moved, and then
		// the selection is left alone.
		if((currentRow = frame.tableModel.moveStepUp(frame.commandTable.getSelectedRow())) >= 0)
		{
			frame.commandTable.getSelectionModel().setSelectionInterval(currentRow, currentRow);
		}
	}
}
