/*
 * Adds a new command row just below the selected row and selects it. When no row is selected, -1
 * is passed instead.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class NewTableRowAction extends AbstractAction
{
	private CEMainFrame frame;
	

	NewTableRowAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "New...");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.newIcon);
		setEnabled(false);
	}
	

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int selectedRow = frame.commandTable.getSelectedRow();
		
		int indexToSelect;
		
		// Example: with row 3 selected, insertStep gets 4. A negative return leaves the selection as
		// it was.
		if((indexToSelect = frame.tableModel.insertStep(selectedRow >= 0 ? selectedRow + 1 : -1)) >= 0)
		{
			frame.commandTable.getSelectionModel().setSelectionInterval(indexToSelect, indexToSelect);
		}
	}
}
