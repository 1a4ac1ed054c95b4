/*
 * Renames the variable in the selected table row through an input dialog.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

final class RenameVariableAction extends AbstractAction
{
	private VariableSelectionDialog owner;
	
	
	RenameVariableAction(VariableSelectionDialog owner)
	{
		super();
		
		this.owner = owner;
		
		putValue(Action.NAME, "Rename...");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		setEnabled(false);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		String oldName, newName;

		int row;

		if((row = owner.table.getSelectedRow()) >= 0)
		{
			oldName = (String)owner.model.getNames().get(row);
			
			// The dialog shows the name with every asterisk removed, e.g. speed* as speed.
			// renameVariable still receives the stored name with its asterisks. Cancel leaves the
			// variable unchanged.
			if((newName = JOptionPane.showInputDialog(owner, "Name", oldName.replaceAll("\\*", ""))) != null)
			{
				owner.model.renameVariable(oldName, newName);
			}
		}
	}
}
