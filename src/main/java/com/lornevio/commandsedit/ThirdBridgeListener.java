/*
 * Listener that also forwards an action event to the dialog's closeDialog.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThirdBridgeListener implements ActionListener
{
	private VariableSelectionDialog owner;
	
	
	ThirdBridgeListener(VariableSelectionDialog variableSelectionDialog)
	{
		this.owner = variableSelectionDialog;
	}
	
	
	/**
	 * The event itself is ignored, so every source wired here triggers the same call.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		VariableSelectionDialog.closeDialog(owner);
	}
}
