/*
 * Listener that forwards an action event to the dialog's closeDialog.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondBridgeListener implements ActionListener
{
	private VariableSelectionDialog owner;
	
	
	SecondBridgeListener(VariableSelectionDialog variableSelectionDialog)
	{
		this.owner = variableSelectionDialog;
	}
	
	
	/**
	 * The event itself is ignored, so every source wired here triggers the same call.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		VariableSelectionDialog.closeDialog(owner);
	}
}
