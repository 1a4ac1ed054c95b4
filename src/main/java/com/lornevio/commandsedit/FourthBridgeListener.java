/*
 * Listener that forwards an action event to the dialog's selectNoneAndClose.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FourthBridgeListener implements ActionListener
{
	private VariableSelectionDialog owner;
	
	
	FourthBridgeListener(VariableSelectionDialog variableSelectionDialog)
	{
		this.owner = variableSelectionDialog;
	}
	
	
	/**
	 * The event itself is ignored, so every source wired here triggers the same call.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		VariableSelectionDialog.selectNoneAndClose(owner);
	}
}
