/*
 * Deletes the variable in the selected table row after a yes/no confirmation that names it, then
 * moves the selection to a neighbouring row.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

final class DeleteVariableAction extends AbstractAction
{
	private VariableSelectionDialog owner;
	
	
	DeleteVariableAction(VariableSelectionDialog owner)
	{
		super();
		
		this.owner = owner;
		
		putValue(Action.NAME, "Delete");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.deleteIcon);
		setEnabled(false);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int row;
		if((row = owner.table.getSelectedRow()) >= 0)
		{
			if(JOptionPane.showConfirmDialog(
				owner, 
				String.format("Delete Variable '%s'?", owner.model.getNames().get(row)), 
				UIManager.getString("OptionPane.titleText"), 
				JOptionPane.YES_NO_OPTION
			) == JOptionPane.YES_OPTION)
			{
				owner.model.removeVariable(row);
				// Clamp to the new last row. With three rows, deleting row 2 leaves two and
				// selects row 1. Emptying the table gives -1, so nothing is selected.
				if((row = Math.min(row, owner.model.getRowCount() - 1)) >= 0)
				{
					owner.table.getSelectionModel().setSelectionInterval(row, row);
				}
			}
		}
	}
}
