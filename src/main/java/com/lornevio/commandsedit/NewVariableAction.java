/*
 * Creates a variable from a name typed into a dialog, prefilled with New, and selects its row.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

final class NewVariableAction extends AbstractAction
{
	private VariableSelectionDialog owner;
	
	
	NewVariableAction(VariableSelectionDialog owner)
	{
		super();
		
		this.owner = owner;
		
		putValue(Action.NAME, "New...");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.newIcon);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		String name;
		
		int index;
		
		// The && short-circuits, so addVariable runs only when the dialog was not cancelled. A
		// negative index leaves the selection untouched.
		if((name = JOptionPane.showInputDialog(owner, "Name", "New")) != null && (index = owner.model.addVariable(name)) >= 0)
		{
			owner.table.getSelectionModel().setSelectionInterval(index, index);
		}
	}
}
